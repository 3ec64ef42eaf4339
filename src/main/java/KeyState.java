/** The held keys as GameFlow last saw them; their changes become script events. */
public final class KeyState
{
  public static int state;
}
