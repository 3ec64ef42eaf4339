/*
 * The title card: a text in a box over the screen, which holds play until it ends after a short
 * time or on a select press.
 */
import javax.microedition.lcdui.Graphics;

public final class Overlay
{
  private static boolean active = false;

  private static String text;

  private static int time;

  public static void show(int textId)
  {
    text = ResourceArchive.readString(textId);

    time = 0;

    active = true;
  }

  public static boolean isActive()
  {
    return active;
  }

  public static void update(int elapsed)
  {
    time += elapsed;

    if ((time >= 1500) || KeyInput.isPressed(16777216))
    {
      active = false;
    }
  }

  public static void render(Graphics g)
  {
    if (!active)
    {
      return;
    }

    GameFont font = StateController.font;

    int width = font.stringWidth(text) + 20;
    int height = font.height() + 16;

    g.setColor(0x307701);
    g.fillRect(ViewState.centerX - (width / 2), ViewState.centerY - (height / 2), width, height);

    g.setColor(0);
    g.fillRect(ViewState.centerX - (width / 2) + 3, ViewState.centerY - (height / 2) + 3, width - 6, height - 6);

    font.drawString(g, text, ViewState.centerX, ViewState.centerY - (font.height() / 2), Graphics.TOP | Graphics.HCENTER);
  }
}
