/*
 * A menu page: up and down move the selection, scrolling when the items do not fit; select runs
 * the item's action and the right soft key the page's back action. Labels of the sound and music
 * items come from GameStateManager.getLabel, of the language items from the index. saveState
 * keeps the selection, which open brings back, but for the pause menu entered from play.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuPage
{
  private static int slot;

  private static int backAction;

  private static int[] labelIds;
  private static int[] actions;
  private static String[] labels;

  private static int selected;
  private static int first;
  private static int saved;

  public static void init()
  {
    slot = LayoutTable.allocateSlot();
  }

  public static void reset()
  {
    selected = 0;
    saved = 0;
  }

  public static void setup(int[] row)
  {
    backAction = row[1];

    int count = 0;

    labelIds = new int[(row.length - 2) / 2];
    actions = new int[labelIds.length];

    for (int n = 2; n < row.length; n += 2)
    {
      /* The level list ends at the level after the saved one, and in the trial below its level limit. */
      if ((row[n + 1] >= 2000) && (row[n + 1] < 3000) && ((row[n + 1] - 2000 > GameStateMachine.readSavedLevel() + 1)
          || (ViewState.features[2] && (ViewState.levelLimit != 0) && (row[n + 1] - 2000 >= ViewState.levelLimit))))
      {
        continue;
      }

      labelIds[count] = row[n];
      actions[count] = row[n + 1];

      count++;
    }

    labels = new String[count];

    selected = 0;
    first = 0;

    refreshLabels();

    MessageBar.setLabels(0x21FF0108, 0x21FF0121);
  }

  public static void refreshLabels()
  {
    for (int n = 0; n < labels.length; n++)
    {
      if (actions[n] >= 3000)
      {
        labels[n] = ResourceArchive.resourceLabels[actions[n] - 3000];
      }
      else
      {
        String label = GameStateManager.getLabel(actions[n]);

        labels[n] = (label != null) ? label : ResourceArchive.readString(0x21FF0000 | labelIds[n]);
      }
    }
  }

  public static void saveState()
  {
    saved = selected;
  }

  public static void open()
  {
    /* Entered from play (state 8 is stored after this), the pause menu opens on its first row. */
    selected = (StateController.state >= 100) ? 0 : Math.min(saved, labels.length - 1);
  }

  public static void close()
  {
    saveState();
  }

  private static int rowHeight()
  {
    return GameStateManager.font.height() * 5 / 4;
  }

  public static void update(int elapsed)
  {
    if (KeyInput.isPressed(256) && (selected > 0))
    {
      selected--;
    }
    else
    if (KeyInput.isPressed(128) && (selected < labels.length - 1))
    {
      selected++;
    }
    else
    if (KeyInput.isPressed(16777216))
    {
      GameStateManager.getActionLabel(actions[selected]);
    }
    else
    if (KeyInput.isPressed(2097152))
    {
      GameStateManager.getActionLabel(backAction);
    }
  }

  public static void paint(Graphics g)
  {
    MessageBar.setLayoutSlot(slot, false);

    int rows = Math.max(1, Math.min(labels.length, LayoutTable.heights[slot] / rowHeight()));

    /* Scroll so that the selection is in the window. */
    if (selected < first)
    {
      first = selected;
    }

    if (selected >= first + rows)
    {
      first = selected - rows + 1;
    }

    int y = LayoutTable.ys[slot] + ((LayoutTable.heights[slot] - (rows * rowHeight())) / 2);

    for (int n = 0; n < rows; n++)
    {
      int item = first + n;

      if (item == selected)
      {
        GameStateManager.highlight.drawAligned(g, ViewState.centerX, y + (n * rowHeight()), Graphics.TOP | Graphics.HCENTER);
      }

      GameStateManager.font.drawString(g, labels[item], ViewState.centerX, y + (n * rowHeight()) + (rowHeight() / 8), Graphics.TOP | Graphics.HCENTER);
    }

    g.setColor(0xAADD00);

    /* Arrows show that more items lie above or below. */
    if (first > 0)
    {
      g.fillTriangle(ViewState.centerX - 5, y - 2, ViewState.centerX + 5, y - 2, ViewState.centerX, y - 7);
    }

    if (first + rows < labels.length)
    {
      int bottom = y + (rows * rowHeight());

      g.fillTriangle(ViewState.centerX - 5, bottom + 2, ViewState.centerX + 5, bottom + 2, ViewState.centerX, bottom + 7);
    }

    MessageBar.render(g);
  }
}
