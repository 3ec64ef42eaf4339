/** The loading progress: poll takes one step and answers whether all are done. */
public final class InputPoller
{
  public static int steps = 1;

  public static int done = 0;

  /** Debug switch: the steps are shown during play. */
  public static boolean menuOpen = false;

  public static void prepare(int count, int start)
  {
    steps = count;

    done = start;
  }

  public static boolean poll()
  {
    if (done < steps)
    {
      done++;
    }

    return done >= steps;
  }
}
