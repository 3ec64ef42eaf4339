/*
 * A level's map. Level n's data stream holds the TileCache header, then the map: columns and rows
 * (bytes), and for each cell a tile sheet (byte, -1 for none) and a frame (byte). isDone feeds
 * the tile loading one step per call, then reads the map.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Level
{
  public static int columns;
  public static int rows;

  private static byte[] cells;

  private static DataInputStream data;

  public static void load(int index)
  {
    unload();

    data = ResourceArchive.openStream(0x03000160 + index);
  }

  public static boolean isDone()
  {
    if (cells != null)
    {
      return true;
    }

    if (!TileCache.loadTiles(data))
    {
      return false;
    }

    try
    {
      columns = data.readByte();
      rows = data.readByte();

      byte[] map = new byte[columns * rows * 2];

      data.readFully(map);

      data.close();

      cells = map;
    }
    catch (IOException e)
    {
      columns = 0;
      rows = 0;

      cells = new byte[0];
    }

    return true;
  }

  public static void unload()
  {
    cells = null;

    columns = 0;
    rows = 0;
  }

  public static void render(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, ViewState.screenWidth, ViewState.screenHeight);

    if (cells == null)
    {
      return;
    }

    for (int n = 0; n < columns * rows; n++)
    {
      if (cells[n * 2] >= 0)
      {
        TileCache.drawTile(g, (short) ((n % columns) * TileCache.tileWidth), (short) ((n / columns) * TileCache.tileHeight), cells[n * 2], cells[(n * 2) + 1]);
      }
    }
  }
}
