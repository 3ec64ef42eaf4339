/*
 * An image from a PNG resource, drawn whole (drawAligned) or in part (drawFrame). load takes the
 * frame count of the image: getWidth and drawAligned use the first of that many equal frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  private Image image;

  private int frameWidth;

  public BitmapFont(byte[] data)
  {
    load(data, 1);
  }

  public BitmapFont(byte[] data, int frames)
  {
    load(data, frames);
  }

  public void load(byte[] data, int frames)
  {
    image = Image.createImage(data, 0, data.length);

    frameWidth = image.getWidth() / frames;
  }

  public int getWidth()
  {
    return frameWidth;
  }

  public int getHeight()
  {
    return image.getHeight();
  }

  public void drawAligned(Graphics g, int x, int y, int anchor)
  {
    drawFrame(g, 0, frameWidth, image.getHeight(), 0, x, y, anchor);
  }

  /** Draws the part of the image at (srcX, srcY) of the given size. */
  public void drawFrame(Graphics g, int srcX, int width, int height, int srcY, int x, int y, int anchor)
  {
    g.drawRegion(image, srcX, srcY, width, height, 0, x, y, anchor);
  }
}
