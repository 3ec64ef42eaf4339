/*
 * The screen between the menu and play: the level caption, the loading progress and, once
 * ViewState.mode is set, the prompt to start (6) or continue (8), which select answers.
 */
import javax.microedition.lcdui.Graphics;

public final class IntroScreen
{
  private static boolean loading;

  public static void start()
  {
    Interlude.start();

    // Only a start with no pending scene loads a level; otherwise the screen just shows its
    // caption and prompt.
    loading = (GameFlow.pendingScene == -1);

    if (loading)
    {
      GameFlow.startLevel(GameStateMachine.level);
    }
  }

  public static void update(int ticks)
  {
    if (loading)
    {
      // Cleared first so that the asset load runs once, on the first frame after start, which then
      // ends the interlude.
      loading = false;

      GameFlow.loadAssets();

      Interlude.stop();
    }

    // The select key starts or continues play only after ViewState.mode has been set.
    if ((ViewState.mode != 0) && KeyInput.isPressed(16777216))
    {
      Interlude.stop();

      GameStateMachine.stopped = false;
    }
  }

  public static void paint(Graphics g)
  {
    GameFont font = StateController.font;

    g.setColor(0);
    g.fillRect(0, 0, ViewState.screenWidth, ViewState.screenHeight);

    String[] values = { String.valueOf(GameStateMachine.level + 1) };

    font.drawString(g, TextUtil.format(ResourceArchive.readString(570360069), values), ViewState.centerX, ViewState.screenHeight / 4, Graphics.TOP | Graphics.HCENTER);

    /* The loading progress. */
    int width = ViewState.screenWidth / 2;

    font.drawString(g, ResourceArchive.readString(570360068), ViewState.centerX, ViewState.centerY - font.height() - 4, Graphics.TOP | Graphics.HCENTER);

    g.setColor(0x307701);
    g.drawRect(ViewState.centerX - (width / 2), ViewState.centerY, width, 6);
    // Multiplying before dividing keeps the integer fill exact: width 120 with 3 of 8 steps done
    // fills 45 pixels.
    g.fillRect(ViewState.centerX - (width / 2), ViewState.centerY, width * InputPoller.done / InputPoller.steps, 6);

    // With features[0] set the prompt blinks with blinkOn; without it the prompt stays shown.
    if ((ViewState.mode != 0) && (StateController.blinkOn || !ViewState.features[0]))
    {
      // Mode 6 picks the start prompt; any other nonzero mode picks the continue prompt.
      font.drawString(g, ResourceArchive.readString((ViewState.mode == 6) ? 570360070 : 570360071), ViewState.centerX, ViewState.screenHeight * 3 / 4, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
