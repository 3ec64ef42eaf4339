/*
 * A bitmap font. The id's high int names the glyph image, one row of glyphs; the low int names
 * the metrics: the height (byte), the characters covered (UTF) and a width (byte) for each. A
 * character that the font does not cover is drawn as the first one.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameFont
{
  private final BitmapFont glyphs;

  private int lineHeight;

  private String chars;

  private int[] offsets;
  private int[] widths;

  public GameFont(long id)
  {
    glyphs = new BitmapFont(ResourceArchive.readResource((int) (id >> 32)));

    DataInputStream in = ResourceArchive.openStream((int) id);

    try
    {
      lineHeight = in.readByte();

      chars = in.readUTF();

      offsets = new int[chars.length()];
      widths = new int[chars.length()];

      for (int n = 0, x = 0; n < chars.length(); n++)
      {
        offsets[n] = x;
        widths[n] = in.readByte();

        x += widths[n];
      }

      in.close();
    }
    catch (IOException e)
    {
    }
  }

  public int height()
  {
    return lineHeight;
  }

  private int glyph(char c)
  {
    return Math.max(0, chars.indexOf(c));
  }

  /** Glyphs stand one pixel apart. */
  public int stringWidth(String s)
  {
    int width = 0;

    for (int n = 0; n < s.length(); n++)
    {
      width += widths[glyph(s.charAt(n))] + 1;
    }

    return width;
  }

  public void drawString(Graphics g, String s, int x, int y, int anchor)
  {
    if ((anchor & Graphics.HCENTER) != 0)
    {
      x -= stringWidth(s) / 2;
    }
    else
    if ((anchor & Graphics.RIGHT) != 0)
    {
      x -= stringWidth(s);
    }

    if ((anchor & Graphics.BOTTOM) != 0)
    {
      y -= lineHeight;
    }

    for (int n = 0; n < s.length(); n++)
    {
      int i = glyph(s.charAt(n));

      glyphs.drawFrame(g, offsets[i], widths[i], lineHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);

      x += widths[i] + 1;
    }
  }

  /** Draws the text centred on x. */
  public void draw(Graphics g, char[] text, int x, int y)
  {
    drawString(g, new String(text), x, y, Graphics.TOP | Graphics.HCENTER);
  }
}
