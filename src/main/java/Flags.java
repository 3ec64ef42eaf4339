/**
 * Tests bit number bit of flags, so bit 3 checks the mask 0x8.
 */
public final class Flags
{
  public static boolean has(int flags, int bit)
  {
    return (flags & (1 << bit)) != 0;
  }
}
