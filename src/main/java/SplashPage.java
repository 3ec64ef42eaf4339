/** The splash page: an image that stays until its time is up or select is pressed. */
public final class SplashPage
{
  /** The page table row: kind, image, exit action. */
  public static int[] params;

  public static int elapsed;

  public static BitmapFont image;

  public static void setup(int[] row)
  {
    params = row;

    elapsed = 0;

    image = new BitmapFont(ResourceArchive.readResource(0x02000000 | row[1]));

    MessageBar.setLabels(0, 0);
  }
}
