/*
 * A text dialog. show takes the text and two actions: the right soft key or clear runs the first
 * (back), and select or the left soft key pages through the text and, after the last page, runs
 * the second (ok).
 */
import javax.microedition.lcdui.Graphics;

public final class DialogPage
{
  private static int backAction;
  private static int okAction;

  public static void setup(int[] row)
  {
    show(ResourceArchive.readString(0x21FF0000 | row[1]), row[2], row[3]);
  }

  public static void show(String text, int back, int ok)
  {
    backAction = back;
    okAction = ok;

    MessageBar.setLabels(0x21FF0108, 0x21FF0121);

    MessageBar.setLayoutSlot(TextPanel.slot, false);

    TextPanel.show(text, TextPanel.slot, false, true, true, false);
  }

  public static void update(int elapsed)
  {
    if (KeyInput.isPressed(0x200000 | 0x400000))
    {
      GameStateManager.getActionLabel(backAction);

      return;
    }

    TextPanel.advance();

    if (TextPanel.finished)
    {
      TextPanel.finished = false;

      GameStateManager.getActionLabel(okAction);
    }
  }

  public static void paint(Graphics g)
  {
    TextPanel.paint(g);

    MessageBar.render(g);
  }
}
