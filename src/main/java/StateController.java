/*
 * Runs the top-level program states. tick advances the current state once per frame and, when a
 * step asks for another state, hands it to applyState, which does that state's entry work and
 * stores it. States 1 to 16 cover start-up, category selection, loading and the menu, while 100
 * and above belong to GameStateMachine, which updates and draws them. needsRedraw decides whether
 * GameStateManager pages are updated and drawn on top.
 */
import javax.microedition.lcdui.Graphics;

public final class StateController
{
  /** Whether the menu pages are updated and drawn. */
  public static boolean needsRedraw = false;

  /**
   * Opens a menu page from any state without calling applyState. The state becomes 8 when leaving
   * a game state of 100 or more, otherwise 6.
   */
  public static void enterState(int state)
  {
    GameStateManager.changeState(state);

    needsRedraw = true;

    KeyInput.reset();

    StateController.state = (StateController.state >= 100) ? 8 : 6;
  }

  /** Current status. */
  public static int state = 1;

  /**
   * The first switch runs entry work for the requested number. The second part then either passes
   * 100 and above to GameStateMachine, or runs menu-side entry work and marks a repaint. The
   * stored state is always the request, possibly rewritten by the first switch.
   */
  public static final void applyState(int state)
  {
    switch (state)
    {
      case 6:
      case 15:
      {
        /* Clear the previous progress. */
        GameStateMachine.resetGame();

        GameStateManager.shutdownMenu();

        Interlude.stop();

        GameStateManager.resume();

        // 15 is the play-time expiry sent by tick: the menu opens on the -8 notice dialog and the
        // timer resets, while 6 opens page 1.
        if (state == 15)
        {
          /* The play time is over. */
          GameStateManager.changeState(-8);

          ViewState.playTime = 0;
        }
        else
        {
          GameStateManager.changeState(1);
        }

        EventQueue.load(184549801);

        EventQueue.play(184549801, false);

        needsRedraw = true;

        break;
      }

      case 8:
      {
        EventQueue.stopSounds();

        if (GameView.active)
        {
          GameView.flushBuffer();
        }

        MenuPage.saveState();

        GameStateManager.changeState(2);

        needsRedraw = true;

        KeyInput.reset();

        break;
      }

      case 9:
      {
        // Here state is the parameter, so 102 becomes the request that is handed to
        // GameStateMachine and stored at the end. The saved text slot is replayed and the
        // remembered action resumed.
        needsRedraw = false;

        /* Return to the game. */
        state = 102;

        KeyInput.reset();

        KeyInput.pressedKeys = 0;

        GameFlow.showHint();

        if (GameView.active)
        {
          GameView.playSlot();
        }

        ActionTracker.activate();

        break;
      }

      case 10:
      {
        needsRedraw = false;

        // As in case 9, the request is rewritten to game state 105.
        state = 105;
        break;
      }

      case 12:
      {
        if (ViewState.silentStart)
        {
          AudioSettings.setSoundOn(false);

          GameStateManager.changeState(11);
        }
        else
        {
          GameStateManager.changeState(0);
        }

        needsRedraw = true;

        break;
      }

      default:
        break;
    }

    /* State is managed by the game state machine. */
    if (state >= 100)
    {
      GameStateMachine.setState(state);
    }
    else
    {
      switch (state)
      {
        case 5:
        {
          ViewState.openDialog(0);

          break;
        }

        case 7:
        {
          /* Count down the remaining plays when they are limited. */
          if (ViewState.features[2] && (ViewState.playLimit > 0))
          {
            // Each game start uses one play and writes the new count to save record 2 as a single
            // byte.
            ViewState.playsLeft--;

            SaveData.write(2, 1, new byte[] { (byte) ViewState.playsLeft });
          }

          KeyInput.pressedKeys = 0;

          needsRedraw = false;

          break;
        }

        default:
          break;
      }

      ViewState.repaintNeeded = true;
    }

    StateController.state = state;
  }

  public static void tick(int ticks)
  {
    /* Make the prompt blink. */
    if (ViewState.features[0])
    {
      // The counter runs from 0 to 9 and wraps. blinkOn turns on at 3 and off at 9, so the prompt
      // is on for 6 ticks out of every 10.
      blinkCounter++;

      if (blinkCounter >= BLINK_DURATION)
      {
        blinkCounter = 0x00;
      }

      if (blinkCounter == BLINK_VISIBLE_START)
      {
        blinkOn = true;
      }

      if (blinkCounter == BLINK_HIDDEN_START)
      {
        blinkOn = false;
      }
    }

    if ((state == 101) || Interlude.running)
    {
      IntroScreen.update(ticks);
    }

    // While the interlude runs, only the intro advances.
    if (Interlude.running)
    {
      return;
    }

    if (needsRedraw)
    {
      GameStateManager.update(ticks);
    }

    // 0 means no change; any other value is applied through applyState at the end.
    int pendingState = 0;

    if (state >= 100)
    {
      boolean skipTick = false;

      if (state >= 102)
      {
        if (ViewState.features[2] && (ViewState.playTimeLimit > 0))
        {
          /* Count the play time while the game is shown. */
          if (!Overlay.isActive())
          {
            // Play time counts only while no popup is open and the game view is not in full-clear
            // mode. Once it passes the limit, the game step is skipped and 15 is applied.
            if (!GameView.active || !GameView.fullClear)
            {
              ViewState.playTime += ticks;

              if ((ViewState.playTimeLimit > 0) && (ViewState.playTime > ViewState.playTimeLimit))
              {
                skipTick = true;

                pendingState = 15;
              }
            }
          }
        }
      }

      if (!skipTick)
      {
        pendingState = GameStateMachine.update(ticks);
      }
    }

    switch (state)
    {
      default:
        break;

      case 1:
      {
        state = 2;

        break;
      }

      /* Set up the screen and the category list. */
      case 2:
      {
        ResourceArchive.loadIndex();

        ViewState.setFullScreen(false);

        ViewState.setScreenSize(ViewState.canvas.getWidth(), ViewState.canvas.getHeight());

        ViewState.initLayout();

        font = new GameFont(144116330587488521L);

        /* Let the user choose a category if none is selected yet. */
        if (ResourceArchive.activeBlock == -1)
        {
          // With no block chosen, the category list is built. rowHeight is 5/4 of the font height,
          // so 16 gives 20, and the visible row count is the screen height in rows minus 2, capped
          // at the label count, for example 320 / 20 - 2 = 14.
          pendingState = 3;

          final int width = ViewState.screenWidth;
          final int height = ViewState.screenHeight;

          selectedRow = 0;

          ResourceArchive.activeBlock = 0;

          menuBoxBounds = new int[4];

          rowHeight = font.height() * 5 / 4;

          final int maxVisibleItems = Math.min((height / rowHeight) - 2, ResourceArchive.resourceLabels.length);

          visibleRows = new int[maxVisibleItems];

          for (int n = 0; n < ResourceArchive.resourceLabels.length; n++)
          {
            if (n < maxVisibleItems)
            {
              visibleRows[n] = n;
            }

            final int w = font.stringWidth(ResourceArchive.resourceLabels[n]);

            menuBoxBounds[2] = Math.max(w, menuBoxBounds[2]);
          }

          // The box is as wide as the longest label plus two font heights and is centred on the
          // screen.
          menuBoxBounds[2] += (font.height() << 1);
          menuBoxBounds[3]  = (maxVisibleItems * rowHeight);

          menuBoxBounds[0]  = (width / 2) - (menuBoxBounds[2] >> 1);
          menuBoxBounds[1]  = (height    / 2) - (menuBoxBounds[3] >> 1);

          break;
        }

        pendingState = 16;

        break;
      }

      /* Category selection. */
      case 3:
      {
        if (KeyInput.isPressed(16777216))
        {
          // Confirming goes to 16, which moves on to loading in state 4 on the next tick.
          pendingState = 16;

          break;
        }

        if (KeyInput.isPressed(256))
        {
          // activeBlock is the absolute label index and selectedRow the highlighted row in the
          // window. Moving up either moves the highlight or, at the top row, shifts every visible
          // index down by one to scroll.
          if (ResourceArchive.activeBlock > 0)
          {
            ResourceArchive.activeBlock--;

            if (selectedRow > 0)
            {
              selectedRow--;

              break;
            }

            /* Scroll up. */
            if (selectedRow == 0)
            {
              for (int n = 0; n < visibleRows.length; n++)
              {
                visibleRows[n]--;
              }
            }
          }

          break;
        }

        if (KeyInput.isPressed(128) && (ResourceArchive.activeBlock < (ResourceArchive.resourceLabels.length - 1)))
        {
          // Moving down mirrors this: the highlight moves until the last row, then the window
          // scrolls by raising every visible index.
          ResourceArchive.activeBlock++;

          if (selectedRow < (visibleRows.length - 1))
          {
            selectedRow++;

            break;
          }

          /* Scroll down. */
          if (selectedRow == (visibleRows.length - 1))
          {
            for (int n = 0; n < visibleRows.length; n++)
            {
              visibleRows[n]++;
            }
          }
        }

        break;
      }

      case 4:
      {
        /* Free resources used by the category selector. */
        visibleRows = null;

        menuBoxBounds = null;

        EventQueue.load(184549813);

        EventQueue.load(0);

        ResourceArchive.noCache = true;

        ThreadUtil.sleep(10L);

        Interlude.start();

        /* Preload the strings. */
        ResourceArchive.readString(570360068).toCharArray();
        ResourceArchive.readString(570360069).toCharArray();
        ResourceArchive.readString(570360070).toCharArray();
        ResourceArchive.readString(570360071).toCharArray();
        ResourceArchive.readString(570360072).toCharArray();
        ResourceArchive.readString(570360097).toCharArray();

        // The layout table is reset to seven entries before the views are built, because
        // GameView.init allocates its slot from this table.
        LayoutTable.xs = new int[7];
        LayoutTable.ys = new int[7];

        LayoutTable.widths = new int[7];
        LayoutTable.heights = new int[7];

        LayoutTable.slotCount = 0;

        /* Initialize the views. */
        GameStateManager.initialize();

        GameStateManager.shutdownMenu();

        GameView.init();

        showLoadingScreen();

        // Loading continues with 13, which resumes the menu and then applies 12 to open the first
        // page.
        pendingState = 13;

        break;
      }

      case 5:
      {
        /* Wait until no request remains. */
        if (ViewState.requests[0] == null)
        {
          // Once requests[0] is null, 6 opens the menu page.
          pendingState = 6;
        }

        break;
      }

      case 7:
      {
        EventQueue.stopSounds();

        EventQueue.release();

        ViewState.prepareGame();

        pendingState = 100;

        break;
      }

      case 13:
      {
        GameStateManager.resume();

        needsRedraw = true;

        /* Start the menu. */
        pendingState = 12;

        break;
      }

      case 16:
      {
        pendingState = 4;

        break;
      }
    }

    if (pendingState != 0)
    {
      applyState(pendingState);
    }
  }

  public static void draw(Graphics g)
  {
    if ((state == 101) || Interlude.running)
    {
      IntroScreen.paint(g);

      Overlay.render(g);

      return;
    }

    if (state >= 100)
    {
      GameStateMachine.render(g);
    }
    else
    {
      switch (state)
      {
      case 3:
      {
        /* Show the category list. */
        Background.clear(g);

        Background.paintTitle(g);

        g.setColor(0);
        // The highlight sits at the selected row: a black fill, dark green outer and inner
        // outlines, and a bright middle outline.
        g.fillRect(menuBoxBounds[0], menuBoxBounds[1] + (selectedRow * rowHeight), menuBoxBounds[2], rowHeight);

        g.setColor(0x003300);

        g.drawRect(menuBoxBounds[0], menuBoxBounds[1] + (selectedRow * rowHeight), menuBoxBounds[2], rowHeight);
        g.drawRect(menuBoxBounds[0] + 2, menuBoxBounds[1] + (selectedRow * rowHeight) + 2, menuBoxBounds[2] - 4, rowHeight - 4);

        g.setColor(0xAADD00);

        g.drawRect(menuBoxBounds[0] + 1, menuBoxBounds[1] + (selectedRow * rowHeight) + 1, menuBoxBounds[2] - 2, rowHeight - 2);

        for (int n = 0; n < visibleRows.length; n++)
        {
          font.drawString(g, ResourceArchive.resourceLabels[visibleRows[n]], ViewState.centerX, menuBoxBounds[1] + (n * rowHeight) + (rowHeight / 8), Graphics.TOP | Graphics.HCENTER);
        }

        /* Render navigation indicators relative to the visible list of items. */
        final int indicatorDistance = rowHeight / 2;

        // The up arrow shows when the first visible index, activeBlock - selectedRow, is above 0.
        // The down arrow shows while labels remain past the window; for example, 20 labels, 14
        // rows and first index 3 give 6 > 3.
        if (ResourceArchive.activeBlock > selectedRow)
        {
          final int centerX = ViewState.centerX;
          final int top = menuBoxBounds[1] - indicatorDistance;

          // Six lines widening by 2 pixels each form a triangle; the one below points the other
          // way.
          for (int n = 0; n < 6; n++)
          {
            g.drawLine(centerX - n, top + n, centerX + n, top + n);
          }
        }

        if ((ResourceArchive.resourceLabels.length - visibleRows.length) > (ResourceArchive.activeBlock - selectedRow))
        {
          final int centerX = ViewState.centerX;
          final int top = menuBoxBounds[1] + menuBoxBounds[3] + indicatorDistance;

          for (int n = 0; n < 6; n++)
          {
            g.drawLine(centerX - n, top - n, centerX + n, top - n);
          }
        }

        // The prompt follows the swapped soft-key side, inset by the key margins.
        if (KeyInput.mirrored)
        {
          /* Show the prompt on the right margin. */
          font.drawString(g, "{", ViewState.screenWidth - (font.stringWidth("{") / 2) - KeyInput.rightMargin, ViewState.screenHeight - (font.height() / 2), Graphics.BOTTOM | Graphics.RIGHT);

          break;
        }

        /* Show the prompt on the left margin. */
        font.drawString(g, "{", (font.stringWidth("{") / 2) + KeyInput.leftMargin, ViewState.screenHeight - (font.height() / 2), Graphics.BOTTOM | Graphics.LEFT);

        break;
      }

      case 1:
      case 2:
      case 4:
      {
        Background.clear(g);

        Background.paintTitle(g);

        /* Show the loading message. */
        g.setColor(0xFFFFFF);

        g.drawString("...", ViewState.centerX, ViewState.centerY, Graphics.TOP | Graphics.HCENTER);

        break;
      }

      default:
        break;
      }
    }

    /* Draw the menu page. */
    if (needsRedraw)
    {
      GameStateManager.paint(g);
    }

    // Drawn over everything only in state 12 on page 17 with the limits feature on; the clip is
    // reset first.
    if (ViewState.features[2] && (state == 12) && (GameStateManager.currentState == 17) && (GameStateManager.font != null))
    {
      g.setClip(0, 0, ViewState.screenWidth, ViewState.screenHeight);

      GameStateManager.font.drawString(g, ResourceArchive.readString(570360239), ViewState.screenWidth / 2, ViewState.screenHeight - GameStateManager.font.height() - 10, Graphics.TOP | Graphics.HCENTER);
    }
  }

  /** Bounds of the category list box: x, y, width, height. */
  private static int[] menuBoxBounds;

  /** Main menu entries. */
  public static final String[] menuLabels = new String[4];

  /**
   * Row within the window, not the label index, which is activeBlock.
   */
  private static int selectedRow;

  private static int rowHeight;

  /**
   * Label index shown on each row of the category list window.
   */
  private static int[] visibleRows;

  private static final int BLINK_HIDDEN_START  = 9;
  private static final int BLINK_VISIBLE_START = 3;

  private static final int BLINK_DURATION = 10;

  public static boolean blinkOn = false;

  /**
   * Turns caching back on after state 4 disabled it for preloading, shows the loading scene from a
   * stream, frees that resource and stops the interlude.
   */
  public static void showLoadingScreen()
  {
    ThreadUtil.sleep(20L);

    ResourceArchive.noCache = false;

    /* Show the loading scene. */
    Scene.show(ResourceArchive.openStream(50332082), 200);

    ResourceArchive.evict(50332082);

    Interlude.stop();
  }

  public static GameFont font;

  private static int blinkCounter = 0;
}
