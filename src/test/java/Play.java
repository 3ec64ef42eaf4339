/*
 * Drives the game as the MIDlet does: a canvas, the settings read through a GameMidlet, and frames
 * stepped through MainCanvas with key presses and releases between them. Each frame is drawn.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

public class Play
{
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8, STAR = 42;

  public static MainCanvas canvas;

  public static GameMidlet midlet;

  private static Image screen = Image.createImage(176, 220);

  /** A new game from its start, up to the language list. */
  public static void start()
  {
    SaveData.clear(1);
    SaveData.clear(2);

    /* Made on a thread of its own, so that its MIDlet context does not replace the running one's. */
    Thread thread = new Thread()
    {
      public void run()
      {
        midlet = new GameMidlet();
      }
    };
    thread.start();
    try
    {
      thread.join();
    }
    catch (InterruptedException e)
    {
    }

    canvas = new MainCanvas(midlet);

    ViewState.canvas = canvas;
    ViewState.readSettings(midlet);

    ResourceArchive.selectBlock("multi");

    frames(3);
  }

  /** English chosen: the sound question (page 0). */
  public static void menu()
  {
    start();
    key(SELECT);
    until(12, 20);
  }

  /** Sound on, the splash skipped: the main menu (page 1). */
  public static void mainMenu()
  {
    menu();
    key(SELECT);
    key(SELECT);
    frames(2);
  }

  /** Level 0 started from the main menu and its title card ended: play (state 102). */
  public static void play()
  {
    mainMenu();
    key(SELECT);
    key(SELECT);
    begin();
  }

  /** The level that was started: its intro and title card ended (state 102). */
  public static void begin()
  {
    until(101, 10);
    frames(70);
    key(SELECT);
    frames(110);
  }

  /** The message box paged to its end. */
  public static void playFree()
  {
    play();
    while (GameView.active)
    {
      key(SELECT);
      frames(30);
    }
  }

  public static void frames(int n)
  {
    for (int i = 0; i < n; i++)
    {
      canvas.step(30);

      StateController.draw(screen.getGraphics());
    }
  }

  /** Steps frames until the state is reached, at most n. */
  public static void until(int state, int n)
  {
    for (int i = 0; (i < n) && (StateController.state != state); i++)
    {
      frames(1);
    }
  }

  /** Presses and releases a key, one frame each. */
  public static void key(int code)
  {
    canvas.keyPressed(code);
    frames(1);
    canvas.keyReleased(code);
    frames(1);
  }

  /** Presses the keys one after the other. */
  public static void keys(int[] codes)
  {
    for (int n = 0; n < codes.length; n++)
    {
      key(codes[n]);
    }
  }

  /** A private static field of the game. */
  public static Object get(Class type, String name) throws Exception
  {
    Field field = type.getDeclaredField(name);

    field.setAccessible(true);

    return field.get(null);
  }
}
