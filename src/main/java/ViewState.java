/*
 * Screen size and layout, the intro prompt mode, and the game's settings. readSettings takes the
 * settings from the JAR manifest; a missing attribute keeps the trial in force.
 */
import javax.microedition.midlet.MIDlet;

public final class ViewState
{
  public static int screenWidth;
  public static int screenHeight;

  public static int centerX;
  public static int centerY;

  public static MainCanvas canvas;

  /** The intro prompt: 0 none, 6 start, 8 continue. */
  public static int mode = 0;

  public static boolean repaintNeeded = false;

  /** Set when play goes on after a stop, so that the loop restarts its clock. */
  public static boolean resumed = false;

  /** Open system dialogs; state 5 waits until requests[0] is gone. */
  public static Object[] requests = new Object[1];

  /** [0] blinking prompt, [1] unused, [2] trial limits. */
  public static boolean[] features = new boolean[3];

  public static String licenseType;
  public static String buyUrl;
  public static String infoUrl;

  /** Level count the trial allows, 0 for no limit. */
  public static int levelLimit;

  /** Game starts the trial allows, 0 for no limit. */
  public static int playLimit;

  /** Play time the trial allows in ms, 0 for no limit. */
  public static int playTimeLimit;

  public static boolean cheatsEnabled;
  public static boolean silentStart;

  public static int playsLeft;
  public static int playTime = 0;

  public static String limitsText;

  /** Opened by the MIDlet when the game exits. */
  public static String pendingUrl;

  public static void readSettings(MIDlet midlet)
  {
    String value = setting(midlet, "Features", "101");

    for (int n = 0; n < features.length; n++)
    {
      features[n] = (n < value.length()) && (value.charAt(n) == '1');
    }

    licenseType = setting(midlet, "License-Type", "2");
    buyUrl = setting(midlet, "Buy-URL", "http://localhost/buy");
    infoUrl = setting(midlet, "Info-URL", "http://localhost/info");
    levelLimit = Integer.parseInt(setting(midlet, "Level-Limit", "3"));
    playLimit = Integer.parseInt(setting(midlet, "Play-Limit", "10"));
    playTimeLimit = Integer.parseInt(setting(midlet, "Play-Time-Limit", "600000"));
    cheatsEnabled = setting(midlet, "Cheats", "0").equals("1");
    silentStart = setting(midlet, "Silent-Start", "0").equals("1");

    byte[] plays = SaveData.read(2, 1);

    playsLeft = (plays != null) ? plays[0] : playLimit;
  }

  private static String setting(MIDlet midlet, String name, String value)
  {
    String found = midlet.getAppProperty(name);

    return (found != null) ? found.trim() : value;
  }

  public static void setScreenSize(int width, int height)
  {
    screenWidth = width;
    screenHeight = height;

    centerX = width / 2;
    centerY = height / 2;
  }

  public static void setFullScreen(boolean full)
  {
    canvas.setFullScreenMode(full);
  }

  /** Makes the layout table; its slots are taken by the pages and views. */
  public static void initLayout()
  {
    LayoutTable.types = new int[7];
    LayoutTable.xs = new int[7];
    LayoutTable.ys = new int[7];
    LayoutTable.widths = new int[7];
    LayoutTable.heights = new int[7];

    LayoutTable.slotCount = 0;
  }

  public static void reset()
  {
    mode = 0;
  }

  public static void setMode(int value)
  {
    mode = value;

    repaintNeeded = true;
  }

  /** No system dialog is used on this host, so nothing stays open. */
  public static void openDialog(int index)
  {
    requests[index] = null;
  }

  /** Play uses the full screen. */
  public static void prepareGame()
  {
    setFullScreen(true);

    setScreenSize(canvas.getWidth(), canvas.getHeight());
  }
}
