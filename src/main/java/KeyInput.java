/*
 * Keeps the keys as one bit each. The canvas sets keys (held) and pressedKeys (pressed since the
 * last frame) from its key events; nextFrame hands the presses over to keyStates, which the game
 * reads for the current frame.
 */
public final class KeyInput
{
  /** Keys held down. */
  public static int keys;

  /** Keys pressed since the last frame. */
  public static int pressedKeys;

  /** Keys pressed in this frame. */
  public static int keyStates;

  /** Key target for script events; -1 sends them to all scripts. */
  public static int lastKey = -1;

  /** Soft keys swapped: the labels change sides. */
  public static boolean mirrored = false;

  public static int leftMargin = 2;
  public static int rightMargin = 2;

  /** Key codes of the emulator and the bit of each, in the same order. */
  private static final int[] CODES = { -1, -2, -3, -4, -5, -6, -7, -8, 42, 35 };
  private static final int[] BITS = { 0x100, 0x80, 0x40, 0x20, 0x1000000, 0x1000000, 0x200000, 0x400000, 0x80000, 0x100000 };

  /** The bit of a key code, or 0 for a key the game does not use. */
  public static int bit(int keyCode)
  {
    if ((keyCode >= 48) && (keyCode <= 57))
    {
      return 0x200 << (keyCode - 48);
    }

    for (int n = 0; n < CODES.length; n++)
    {
      if (CODES[n] == keyCode)
      {
        return BITS[n];
      }
    }

    return 0;
  }

  public static void keyPressed(int keyCode)
  {
    keys |= bit(keyCode);
    pressedKeys |= bit(keyCode);
  }

  public static void keyReleased(int keyCode)
  {
    keys &= ~bit(keyCode);
  }

  /** Starts a frame: the presses since the last frame become this frame's. */
  public static void nextFrame()
  {
    keyStates = pressedKeys;
    pressedKeys = 0;
  }

  /**
   * One of the mask's keys went down in this frame, or is held while another key went down (so a
   * held key and a pressed one make a combination).
   */
  public static boolean isPressed(int mask)
  {
    return ((keyStates & mask) != 0) || ((keyStates != 0) && ((keys & mask) != 0));
  }

  /** A key went down in this frame. */
  public static boolean isTapped()
  {
    return keyStates != 0;
  }

  public static void reset()
  {
    keys = 0;
    keyStates = 0;
  }
}
