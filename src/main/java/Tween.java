/*
 * A value that moves from a start to an end over a time, after a delay. value is fixed point
 * (shifted left by 10). A tween with a next one hands on to it once it arrives; position and
 * isFinished follow the chain.
 */
public final class Tween
{
  public int value;

  public Tween next;

  private int from;
  private int to;

  private int duration;
  private int delay;
  private int time;

  public void start(int start, int end, int length, int wait)
  {
    from = start << 10;
    to = end << 10;

    duration = length;
    delay = wait;
    time = 0;

    value = from;
  }

  private boolean arrived()
  {
    return time >= duration;
  }

  public boolean isFinished()
  {
    return arrived() && ((next == null) || next.isFinished());
  }

  public void update(int elapsed)
  {
    if (arrived())
    {
      if (next != null)
      {
        next.update(elapsed);
      }

      return;
    }

    if (delay > 0)
    {
      delay -= elapsed;

      if (delay > 0)
      {
        return;
      }

      elapsed = -delay;
      delay = 0;
    }

    time = Math.min(duration, time + elapsed);

    value = from + (int) (((long) (to - from) * time) / duration);
  }

  /** The chain's current value in whole units. */
  public int position()
  {
    if (arrived() && (next != null) && (next.time > 0))
    {
      return next.position();
    }

    return value >> 10;
  }
}
