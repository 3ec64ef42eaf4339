/*
 * The MIDlet: creates the canvas once, reads the settings and starts the loop. A pause during play
 * shows the continue prompt (state 110) on the next frame, which holds the level until select.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet
{
  protected void startApp()
  {
    if (ViewState.canvas == null)
    {
      ViewState.canvas = new MainCanvas(this);

      ViewState.readSettings(this);

      /* Ask for the language at the first start. */
      ResourceArchive.selectBlock("multi");

      Display.getDisplay(this).setCurrent(ViewState.canvas);

      new Thread(ViewState.canvas).start();
    }
    else
    {
      Display.getDisplay(this).setCurrent(ViewState.canvas);
    }
  }

  protected void pauseApp()
  {
    ViewState.canvas.resume();
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  /** Leaves the game, opening ViewState.pendingUrl first when it is set. */
  public void exit()
  {
    if (ViewState.pendingUrl != null)
    {
      try
      {
        platformRequest(ViewState.pendingUrl);
      }
      catch (Exception e)
      {
      }
    }

    notifyDestroyed();
  }
}
