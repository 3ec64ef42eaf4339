/*
 * Runs the in-level message overlay. startLevel sizes a message box below the HUD, queues up to
 * three text slots and starts a chained slide-in of the HUD. update then advances the slide, pages
 * through each slot's text via TextPanel, and deactivates the view once the slots run out. init
 * must run first, because it allocates the layout slot, the tweens and the slot array that every
 * other method uses. flushBuffer and playSlot save and restore the panel so that a slot can be
 * resumed later.
 */
import javax.microedition.lcdui.Graphics;

public final class GameView
{
  /**
   * Set once every queued slot has been paged through; startLevel clears it.
   */
  private static boolean finished;

  /** Clears the whole screen before drawing. */
  public static boolean fullClear = false;

  /** Layout table slot used by the text panel. */
  private static int panelSlot;

  /** Main layout of the interface. */
  private static BlockLayout hud;

  private static int margin = 20;

  /**
   * tracks[0] supplies the HUD x position on every frame and links to tracks[1] through its next
   * field.
   */
  private static Tween[] tracks;

  /** Requested resource IDs indexed by request index. */
  private static int[] slotIds;

  /** Index of the current slot. */
  private static int slotIndex;

  /** Indicates whether the interface can be displayed. */
  public static boolean active;

  /** Indicates whether the screen texts are hidden. */
  private static boolean hidden = false;

  public static void init()
  {
    panelSlot = LayoutTable.allocateSlot();

    MessageBox.width = 0;
    MessageBox.height = 0;
    MessageBox.visible = true;

    /* Layout used for displaying the interface. */
    hud = new BlockLayout();

    tracks = new Tween[3];

    for (int n = 0; n < 3; n++)
    {
      tracks[n] = new Tween();
    }

    // -1 marks an empty slot; update stops paging at the first -1 or after the third slot.
    slotIds = new int[] { -1, -1, -1 };

    slotIndex = 0;

    active = false;
  }

  public static void clearScreen()
  {
    InputPoller.prepare(8, 0);
  }

  public static void updateHud()
  {
    hud.prepare(8, 0);
  }

  public static void flushBuffer()
  {
    /* Keep the text panel state so that it can be restored later. */
    TextPanel.saveState(buffer);
  }

  public static void playSlot()
  {
    /* Reload the current slot from the saved text panel state. */
    loadSlot(slotIds[slotIndex], true);
  }

  private static void loadSlot
  (
    int slot, boolean useBuffer
  )
  {
    // The text area sits 6 pixels inside the box on every side, so width and height shrink by 12.
    // For example, a box 300 wide gives a text area 288 wide starting at x + 6.
    LayoutTable.xs[panelSlot] = MessageBox.x + 6;
    LayoutTable.widths[panelSlot] = MessageBox.width - 12;

    LayoutTable.ys[panelSlot] = MessageBox.y + 6;
    LayoutTable.heights[panelSlot] = MessageBox.height - 12;

    if (!useBuffer)
    {
      TextPanel.show(ResourceArchive.readString(slot + 570360129), panelSlot, true, false, false, hidden);
    }
    else
    {
      /* Restore the saved panel state. */
      TextPanel.restore(ResourceArchive.readString(slot + 570360129), panelSlot, buffer);
    }

    /* The string resource is not needed anymore. */
    ResourceArchive.evict(slot + 570360129);
  }

  public static void startLevel(
    int stage,
    int level,
    int first,
    int second,
    int third
  )
  {
    slotIds[0] = first;
    // Only the first slot is set while the box is laid out; the real second and third IDs are
    // stored at the end, after loadSlot has run.
    slotIds[1] = slotIds[2] = -1;

    /* Start with the first request. */
    slotIndex = 0;

    /* Hide the texts if the level is less than 0. */
    hidden = (level < 0);

    /* Activate the view. */
    active = true;
    finished = false;

    /* Update the HUD by showing the current level. */
    hud.setLevel(level + 1);

    hud.layout();

    MessageBox.color = 0x307701;
    MessageBox.x = 10;
    MessageBox.width = ViewState.screenWidth - 20;

    // The box fills the screen below the HUD height plus 10, and y puts its bottom 20 pixels above
    // the screen edge. For example, screen height 320 and metrics[5] 40 give height 270, y 30, and
    // a HUD margin of 30 - 26 = 4.
    MessageBox.height = ViewState.screenHeight - (hud.metrics[5] + 10);

    MessageBox.visible = false;
    MessageBox.y = ViewState.screenHeight - (MessageBox.height + 20);
    margin = MessageBox.y - ((hud.metrics[5] << 1) / 3);

    loadSlot(first, false);

    tracks[0].start(-hud.metrics[4], -(hud.metrics[4] / 6), 600, 0);

    // tracks[1] takes its start from tracks[0].value shifted right by 10 bits, and the next link
    // chains it after tracks[0].
    tracks[1].start(tracks[0].value >> 10, MessageBox.x << 1, 350, 400);

    tracks[0].next = tracks[1];

    tracks[1].next = null;

    hud.setPosition(tracks[0].position(), margin);

    slotIds[0] = first;
    slotIds[1] = second;

    slotIds[2] = third;

    /* Start with the first request. */
    slotIndex = 0;
  }

  public static void update(int elapsed)
  {
    if (!active)
    {
      return;
    }

    if (finished)
    {
      if (tracks[0].isFinished())
      {
        active = false;

        KeyInput.reset();
        KeyInput.pressedKeys = 0;
      }
      else
      {
        tracks[0].update(elapsed);
      }
    }
    else
    {
      /* Update the current position for tracks. */
      if (!tracks[0].isFinished())
      {
        tracks[0].update(elapsed);

        if (tracks[0].isFinished())
        {
          /* Show the message box once the track has arrived. */
          MessageBox.visible = true;
        }
      }

      // Text only advances once the slide-in has arrived. When a slot's text is finished, the next
      // non-empty slot is loaded; otherwise the view shuts down and pending key state is cleared.
      if (tracks[0].isFinished())
      {
        /* Check if the current slot has more slides. */
        TextPanel.advance();

        if (TextPanel.finished)
        {
          slotIndex++;

          /* No more slots to show. */
          if ((slotIndex == slotIds.length) || (slotIds[slotIndex] == -1))
          {
            finished = true;

            MessageBox.visible = false;

            active = false;

            KeyInput.reset();
            KeyInput.pressedKeys = 0;
          }
          else
          {
            loadSlot(slotIds[slotIndex], false);
          }
        }
      }
    }

    hud.setPosition(tracks[0].position(), margin);

    /* Update HUD state. */
    hud.update(elapsed);
  }

  public static void render(Graphics g)
  {
    if (!active)
    {
      return;
    }

    if (fullClear)
    {
      g.setColor(0);
      g.fillRect(0, 0, ViewState.screenWidth, ViewState.screenHeight);
    }

    /* Draw the message box and its text. */
    if (MessageBox.visible)
    {
      if (!hidden)
      {
        if (MessageBox.visible)
        {
          final int width = MessageBox.width;

          // The box is 8 pixels taller than MessageBox.height, so centring moves y up by 4 while x
          // stays unchanged. The 3-pixel border comes from filling the inner rectangle black over
          // the coloured one.
          final int height = MessageBox.height + 8;

          /* Center horizontally. */
          final int x = MessageBox.x + ((MessageBox.width - width) / 2);

          /* Center vertically. */
          final int y = MessageBox.y + ((MessageBox.height - height) / 2);

          /* Draw the box border. */
          g.setColor(MessageBox.color);
          g.fillRect(x, y, width, height);

          /* Clear the inner area. */
          g.setColor(0);

          g.fillRect(x + 3, y + 3, width - (3 << 1), height - (3 << 1));
        }
      }

      TextPanel.paint(g);
    }

    /* Draw the interface on top. */
    if (!hidden)
    {
      hud.paint(g);
    }
  }

  /**
   * Holds the TextPanel state that flushBuffer saves and playSlot restores.
   */
  private static int[] buffer = new int[10];
}
