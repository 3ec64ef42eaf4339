/** The pause between the menu and play while a level loads; only the intro runs meanwhile. */
public final class Interlude
{
  public static boolean running = false;

  public static void start()
  {
    running = true;
  }

  public static void stop()
  {
    running = false;
  }
}
