import javax.microedition.lcdui.Graphics;

/** The screen behind the start pages: black, with the title image at the top. */
public final class Background
{
  private static BitmapFont title;

  public static void clear(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, ViewState.screenWidth, ViewState.screenHeight);
  }

  public static void paintTitle(Graphics g)
  {
    if (title == null)
    {
      title = new BitmapFont(ResourceArchive.readResource(33554689));
    }

    title.drawAligned(g, ViewState.centerX, 4, Graphics.TOP | Graphics.HCENTER);
  }
}
