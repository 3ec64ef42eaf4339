/*
 * A block of numbers read from a data resource (a count byte, then ints) and laid out as a box:
 * values[0] and [1] are its width and height, [2] the text (string id low bits) and [3] the colour
 * of a banner. metrics: [0] x, [1] y, [2] and [3] the position that update moves it to, [4]
 * width, [5] height. Layout 7 holds the level settings ([5] the time budget in seconds), layout 8
 * the HUD banner.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class BlockLayout
{
  public int[] values = new int[0];

  public int[] metrics = new int[6];

  private int level;

  private String text = "";

  public void setOrigin(int x, int y)
  {
    metrics[0] = metrics[2] = x;
    metrics[1] = metrics[3] = y;
  }

  public void load(int id)
  {
    DataInputStream in = ResourceArchive.openStream(0x03000150 + id);

    try
    {
      values = new int[in.readByte()];

      for (int n = 0; n < values.length; n++)
      {
        values[n] = in.readInt();
      }

      in.close();
    }
    catch (IOException e)
    {
    }
  }

  public void build()
  {
    metrics[4] = values[0];
    metrics[5] = values[1];
  }

  public void prepare(int id, int origin)
  {
    setOrigin(origin, origin);

    load(id);

    build();
  }

  public void setLevel(int value)
  {
    level = value;
  }

  /** Builds the box and fits it to the banner text with the level number. */
  public void layout()
  {
    build();

    String[] numbers = { String.valueOf(level) };

    text = TextUtil.format(ResourceArchive.readString(0x21FF0000 | values[2]), numbers);

    metrics[4] = Math.max(metrics[4], StateController.font.stringWidth(text) + 16);
  }

  public void setPosition(int x, int y)
  {
    metrics[2] = x;
    metrics[3] = y;
  }

  public void update(int elapsed)
  {
    metrics[0] = metrics[2];
    metrics[1] = metrics[3];
  }

  public void paint(Graphics g)
  {
    g.setColor(values[3]);
    g.fillRect(metrics[0], metrics[1], metrics[4], metrics[5]);

    StateController.font.drawString(g, text, metrics[0] + metrics[4] - 8, metrics[1] + ((metrics[5] - StateController.font.height()) / 2), Graphics.TOP | Graphics.RIGHT);
  }
}
