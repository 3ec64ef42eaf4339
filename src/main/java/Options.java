/** The third debug switch: the cursor cell and the time are shown during play. */
public final class Options
{
  public static boolean enabled = false;
}
