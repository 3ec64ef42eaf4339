/** Time spent in the level, in GameFlow's time units. */
public final class Counter
{
  public static int value = 0;
}
