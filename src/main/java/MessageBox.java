/** The box that GameView shows its text in. */
public final class MessageBox
{
  public static int x;
  public static int y;

  public static int width;
  public static int height;

  public static int color;

  public static boolean visible;
}
