import java.io.DataInputStream;
import java.io.IOException;

/**
 * One tile sheet: the frame size (bytes) and a frame count (byte), then the x and y of each frame
 * in the sheet image (shorts).
 */
public final class Tile
{
  public int width;
  public int height;

  public short[] frameX;
  public short[] frameY;

  /** The sheet image. */
  public BitmapFont font;

  public Tile(DataInputStream in) throws IOException
  {
    width = in.readByte();
    height = in.readByte();

    int count = in.readByte();

    frameX = new short[count];
    frameY = new short[count];

    for (int n = 0; n < count; n++)
    {
      frameX[n] = in.readShort();
      frameY[n] = in.readShort();
    }
  }
}
