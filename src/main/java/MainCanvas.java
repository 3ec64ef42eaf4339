/*
 * The game's canvas and loop: key events go to KeyInput, each frame hands the key presses to
 * KeyInput, ticks StateController with the elapsed ms and repaints. A frame and the key events are
 * synchronized on the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable
{
  private final GameMidlet midlet;

  private boolean resumePending;

  public MainCanvas(GameMidlet midlet)
  {
    this.midlet = midlet;
  }

  public void run()
  {
    long last = System.currentTimeMillis();

    while (StateController.state != 11)
    {
      long now = System.currentTimeMillis();

      if (ViewState.resumed)
      {
        ViewState.resumed = false;

        last = now;
      }

      step((int) (now - last));

      last = now;

      repaint();
      serviceRepaints();

      ThreadUtil.sleep(30L);
    }

    midlet.exit();
  }

  /** One frame. */
  public synchronized void step(int elapsed)
  {
    if (resumePending && (StateController.state == 102))
    {
      StateController.applyState(110);
    }

    resumePending = false;

    KeyInput.nextFrame();

    StateController.tick(elapsed);
  }

  /** The system paused the game: during play, the next frame shows the continue prompt. */
  public void resume()
  {
    resumePending = true;
  }

  protected synchronized void keyPressed(int keyCode)
  {
    KeyInput.keyPressed(keyCode);
  }

  protected synchronized void keyReleased(int keyCode)
  {
    KeyInput.keyReleased(keyCode);
  }

  protected void hideNotify()
  {
    GameStateMachine.paused = true;
  }

  protected synchronized void paint(Graphics g)
  {
    StateController.draw(g);
  }
}
