/*
 * Paged text in a LayoutTable slot: the text is wrapped to the slot's width and cut into pages of
 * the lines that fit its height. advance turns the page on a select press and sets finished after
 * the last one. saveState and restore keep the page for GameView.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextPanel
{
  /** Slot of the menu dialogs. */
  public static int slot;

  /** Set once the last page was left. */
  public static boolean finished;

  private static int shownSlot;

  private static Vector lines = new Vector();

  private static int page;
  private static int pageLines;

  private static boolean top;
  private static boolean centred;
  private static boolean prompt;
  private static boolean hidden;

  public static void init()
  {
    slot = LayoutTable.allocateSlot();
  }

  /**
   * Shows {@code text} in slot {@code index}: from the top of the slot or centred in its height,
   * lines centred or from the left, with a mark while more pages follow; hidden text is not drawn.
   */
  public static void show(String text, int index, boolean fromTop, boolean centre, boolean more, boolean hide)
  {
    shownSlot = index;

    top = fromTop;
    centred = centre;
    prompt = more;
    hidden = hide;

    page = 0;
    finished = false;

    GameFont font = GameStateManager.font;

    pageLines = Math.max(1, LayoutTable.heights[index] / lineHeight());

    lines.removeAllElements();

    int start = 0;

    while (start <= text.length())
    {
      int end = text.indexOf('\n', start);

      if (end < 0)
      {
        end = text.length();
      }

      /* Wrap the paragraph at spaces. */
      String line = "";

      int n = start;

      while (n < end)
      {
        int space = text.indexOf(' ', n);

        int wordEnd = ((space < 0) || (space > end)) ? end : space;

        String word = text.substring(n, wordEnd);

        String joined = (line.length() == 0) ? word : (line + " " + word);

        if ((line.length() > 0) && (font.stringWidth(joined) > LayoutTable.widths[index]))
        {
          lines.addElement(line);

          line = word;
        }
        else
        {
          line = joined;
        }

        n = wordEnd + 1;
      }

      lines.addElement(line);

      start = end + 1;
    }
  }

  public static void saveState(int[] buffer)
  {
    buffer[0] = page;
    buffer[1] = (top ? 1 : 0) | (centred ? 2 : 0) | (prompt ? 4 : 0) | (hidden ? 8 : 0);
  }

  public static void restore(String text, int index, int[] buffer)
  {
    show(text, index, (buffer[1] & 1) != 0, (buffer[1] & 2) != 0, (buffer[1] & 4) != 0, (buffer[1] & 8) != 0);

    page = buffer[0];
  }

  private static int pageCount()
  {
    return (lines.size() + pageLines - 1) / pageLines;
  }

  /** Turns the page on a select press. */
  public static void advance()
  {
    if (KeyInput.isPressed(16777216))
    {
      if (page + 1 < pageCount())
      {
        page++;
      }
      else
      {
        finished = true;
      }
    }
  }

  private static int lineHeight()
  {
    return GameStateManager.font.height() + 2;
  }

  public static void paint(Graphics g)
  {
    if (hidden)
    {
      return;
    }

    GameFont font = GameStateManager.font;

    int first = page * pageLines;
    int count = Math.min(pageLines, lines.size() - first);

    int x = LayoutTable.xs[shownSlot];
    int y = LayoutTable.ys[shownSlot];

    if (!top)
    {
      y += (LayoutTable.heights[shownSlot] - (count * lineHeight())) / 2;
    }

    for (int n = 0; n < count; n++)
    {
      String line = (String) lines.elementAt(first + n);

      if (centred)
      {
        font.drawString(g, line, x + (LayoutTable.widths[shownSlot] / 2), y + (n * lineHeight()), Graphics.TOP | Graphics.HCENTER);
      }
      else
      {
        font.drawString(g, line, x, y + (n * lineHeight()), Graphics.TOP | Graphics.LEFT);
      }
    }

    /* A mark at the bottom while more pages follow. */
    if (prompt && (page + 1 < pageCount()))
    {
      int markX = x + LayoutTable.widths[shownSlot] - 8;
      int markY = LayoutTable.ys[shownSlot] + LayoutTable.heights[shownSlot] - 4;

      g.setColor(0xAADD00);

      g.fillTriangle(markX - 4, markY - 4, markX + 4, markY - 4, markX, markY);
    }
  }
}
