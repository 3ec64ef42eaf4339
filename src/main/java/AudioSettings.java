/** The sound and music switches. */
public final class AudioSettings
{
  /**
   * Both switches start on and live in static fields; EventQueue reads sound before each play and
   * music before playing the level's tracks.
   */
  private static boolean soundOn = true;
  private static boolean musicOn = true;

  public static boolean isSoundOn()
  {
    return soundOn;
  }

  public static void setSoundOn(boolean on)
  {
    soundOn = on;
  }

  public static boolean isMusicOn()
  {
    return musicOn;
  }

  public static void setMusicOn(boolean on)
  {
    musicOn = on;
  }
}
