/** The player's cell on the map: one cell per direction press, kept on the map. */
import javax.microedition.lcdui.Graphics;

public final class Cursor
{
  public static int x;
  public static int y;

  public static void reset()
  {
    x = 0;
    y = 0;
  }

  /**
   * Takes at most one move per frame, checking up, down, left and right in that order, then clamps
   * into the map; with an empty map (0 columns) both coordinates end at 0.
   */
  public static void update(int elapsed)
  {
    if (KeyInput.isPressed(0x100))
    {
      y--;
    }
    else
    if (KeyInput.isPressed(0x80))
    {
      y++;
    }
    else
    if (KeyInput.isPressed(0x40))
    {
      x--;
    }
    else
    if (KeyInput.isPressed(0x20))
    {
      x++;
    }

    x = Math.max(0, Math.min(x, Level.columns - 1));
    y = Math.max(0, Math.min(y, Level.rows - 1));
  }

  public static void render(Graphics g)
  {
    g.setColor(0xFFFF00);

    // drawRect covers width plus one pixels, hence the minus one; the second rectangle, inset by
    // one, makes the outline two pixels thick.
    g.drawRect(x * TileCache.tileWidth, y * TileCache.tileHeight, TileCache.tileWidth - 1, TileCache.tileHeight - 1);
    g.drawRect((x * TileCache.tileWidth) + 1, (y * TileCache.tileHeight) + 1, TileCache.tileWidth - 3, TileCache.tileHeight - 3);
  }
}
