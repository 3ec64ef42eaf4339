/** The 26-pixel strip above the level: the level number and the time left in seconds. */
import javax.microedition.lcdui.Graphics;

public final class HudOverlay
{
  private static String caption;

  public static void init()
  {
    String[] values = { String.valueOf(GameStateMachine.level + 1) };

    caption = TextUtil.format(ResourceArchive.readString(570360069), values);
  }

  public static void render(Graphics g)
  {
    int y = (26 - StateController.font.height()) / 2;

    StateController.font.drawString(g, caption, 4, y, Graphics.TOP | Graphics.LEFT);

    StateController.font.drawString(g, String.valueOf(Math.max(0, GameFlow.budget - Counter.value) >> 10), ViewState.screenWidth - 4, y, Graphics.TOP | Graphics.RIGHT);
  }
}
