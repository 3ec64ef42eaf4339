/*
 * Drives the menu pages. changeState maps a requested page number to a page table row and sets up
 * the dialog, menu, overlay or splash page, while negative numbers build text dialogs from string
 * resources. update runs the active page, then applies at most one deferred request per call: a
 * pending page command first, otherwise a pending action code that pages set through
 * getActionLabel. Actions change pages, toggle audio, or hand control to
 * StateController.applyState, and paint draws the same page that update runs.
 */
import javax.microedition.lcdui.Graphics;

public final class GameStateManager
{
  public static BitmapFont highlight;

  /** Key sequence that turns the cheat on. */
  private static final int[] keyMasks = new int[] { 8192, 131072, 8192, 8192, 131072, 8192, 8192 };

  public static void initialize()
  {
    /* No page is shown yet. */
    currentState = -1;

    MenuPage.init();
    TextPanel.init();

    MessageBar.loadFont();

    // -1 and ACTION_NONE both mean that nothing is pending.
    pendingCommand = -1;
    pendingAction = ACTION_NONE;

    font = StateController.font;

    /* Fetch the highlight drawn behind the selected menu entry. */
    byte[] data = ResourceArchive.readResource(33554854);

    highlight = new BitmapFont(data);
    highlight.load(data, 1);
  }

  public static void shutdownMenu()
  {
    MessageBar.release();
  }

  public static void resume()
  {
    MessageBar.showMessage = false;
    MessageBar.textOffset = MessageBar.font.getHeight();

    MenuPage.reset();

    changeState(0);
  }

  public static void changeState(int state)
  {
    /* Close the menu page before another page is shown. */
    if (currentState != state)
    {
      // Pages 1 and 2 share MenuPage, so it is closed when leaving either one for a different page
      // and reopened below when entering one.
      if ((currentState == 2) || (currentState == 1))
      {
        MenuPage.close();
      }
    }

    // Requests -2 and -3 depend on the caller. While StateController is at 100 or above, or at 8,
    // -2 becomes 2 and -3 becomes 4; otherwise they become 1 and 3.
    boolean modalRequest = ((StateController.state >= 100) || (StateController.state == 8));

    if (state == -2)
    {
      currentState = (modalRequest) ? 2 : 1;
    }
    else
    if (state == -3)
    {
      currentState = (modalRequest) ? 4 : 3;
    }
    else
    {
      currentState = state;
    }

    /* Check if a regular page is requested. */
    if (currentState >= 0)
    {
      // The first entry of a page table row selects the page kind: 0 dialog, 1 menu, 3 overlay, 4
      // splash. pageMode keeps it so that update and paint route to the same page.
      pageMode = PageTable.get(currentState)[0];

      int[] page = PageTable.get(currentState);

      // Any partial cheat sequence is dropped on every page change.
      keyIndex = 0;

      if (page[0] == MODE_DIALOG)
      {
        DialogPage.setup(page);
      }
      else
      if (page[0] == MODE_MENU)
      {
        MenuPage.setup(page);
      }
      else
      if (page[0] == MODE_OVERLAY)
      {
        Overlay.show(page[1]);
      }
      else
      if (pageMode == MODE_SPLASH)
      {
        SplashPage.setup(page);
      }

      if ((currentState == 2) || (currentState == 1))
      {
        MenuPage.open();
      }
    }
    else
    {
      /* Negative states show a text dialog. */
      pageMode = MODE_DIALOG;

      if (currentState == -4)
      {
        if (ViewState.licenseType.equals("2"))
        {
          DialogPage.show(ResourceArchive.readString(570360247), -2, 1009);
        }
        else
        {
          String help = TextUtil.replace(ResourceArchive.readString(570360255), "|", "\n");

          DialogPage.show(TextUtil.replace(help, "%0s", ViewState.buyUrl), -2, 1009);
        }
      }
      else
      if (currentState == -6)
      {
        String help = TextUtil.replace(ResourceArchive.readString(570360249), "|", "\n");

        DialogPage.show(help, 1001, 1014);

        ViewState.playTime = 0;
      }
      else
      if (currentState == -8)
      {
        String help = TextUtil.replace(ResourceArchive.readString(570360249), "|", "\n");

        DialogPage.show(help, 1001, 1014);

        ViewState.playTime = 0;
      }
      else
      if (currentState == -7)
      {
        /* Compose an appropriate alert according to active restrictions. */
        ViewState.limitsText = ResourceArchive.readString(570360236) + "|";

        // Each non-zero limit appends one formatted line, and the | separators become newlines
        // below. The whole text is then formatted again with the plays left and the time limit in
        // seconds; for example, a limit of 120000 ms shows as 120.
        if (ViewState.levelLimit != 0)
        {
          String[] values = { String.valueOf(ViewState.levelLimit) };

          ViewState.limitsText += TextUtil.format(ResourceArchive.readString(570360238), values);
        }

        if (ViewState.playTimeLimit != 0)
        {
          String[] values = { String.valueOf(ViewState.playTimeLimit / 1000) };

          ViewState.limitsText += TextUtil.format(ResourceArchive.readString(570360243), values);
        }

        if (ViewState.playLimit != 0)
        {
          String[] values = { String.valueOf(ViewState.playsLeft) };

          ViewState.limitsText += TextUtil.format(ResourceArchive.readString(570360254), values);
        }

        final String[] values = { String.valueOf(ViewState.playsLeft), String.valueOf(ViewState.playTimeLimit / 1000) };

        final String help = TextUtil.format(TextUtil.replace(ViewState.limitsText, "|", "\n"), values);

        DialogPage.show(help, -2, 1012);
      }
      else
      if (currentState == -5)
      {
        String help = TextUtil.replace(ResourceArchive.readString(570360248), "|", "\n");

        DialogPage.show(help, -2, 1014);
      }
    }
  }

  public static void update(int elapsed)
  {
    if (pageMode == MODE_OVERLAY)
    {
      Overlay.update(elapsed);
    }
    else
    if (pageMode == MODE_MENU)
    {
      MenuPage.update(elapsed);
    }
    else
    if (pageMode == MODE_DIALOG)
    {
      /* Track the cheat key sequence. */
      if (ViewState.cheatsEnabled)
      {
        if ((currentState == 5) && (KeyInput.keyStates != 0))
        {
          // A correct key advances the index, and after all seven masks the cheat turns on and the
          // index wraps to 0. A wrong key restarts the count at 1 if it is the first mask of the
          // sequence, otherwise at 0.
          if (KeyInput.isPressed(keyMasks[keyIndex]))
          {
            keyIndex++;

            if (keyIndex >= keyMasks.length)
            {
              /* The whole sequence was entered. */
              keyIndex = 0;

              GameFlow.cheatEnabled = true;

              EventQueue.play(184549813, false);
            }
          }
          else
          {
            /* A wrong key may still start a new sequence. */
            keyIndex = KeyInput.isPressed(keyMasks[0]) ? 1 : 0;
          }
        }
      }
      DialogPage.update(elapsed);
    }
    else
    /* Update screen and leave it when the time is up or on key press. */
    if (pageMode == MODE_SPLASH)
    {
      final int lastCounter = SplashPage.elapsed;

      SplashPage.elapsed += elapsed;

      boolean finished = false;

      // The timer triggers only on the frame that crosses 3000 ms, so it fires once. A press of
      // one key mask without the other can end the page sooner.
      if ((lastCounter < 3000) && (SplashPage.elapsed >= 3000))
      {
        finished = true;
      }

      MessageBar.addScroll(elapsed);

      if (finished || (KeyInput.isPressed(16777216) && (!KeyInput.isPressed(4194304))))
      {
        // getActionLabel stores the splash page's exit action as pendingAction, which the block
        // below applies in this same call when no command is pending.
        getActionLabel(SplashPage.params[2]);

        if (SplashPage.params[2] == -2)
        {
          EventQueue.load(184549801);
          EventQueue.play(184549801, false);
        }
      }
    }

    // A stored page command has priority; a pending action waits until the next call.
    if (pendingCommand != -1)
    {
      /* Change the state using the stored command. */
      changeState(pendingCommand);

      pendingCommand = -1;
    }
    else
    if (pendingAction != ACTION_NONE)
    {
      /* Change the state using the stored action. */
      if (pendingAction < ACTION_NONE)
      {
        /* Change the page. */
        pendingCommand = pendingAction;

        // Actions below 1000 are page numbers, so they become a command that the next call
        // applies. dispatchPending leaves the splash page if it is showing.
        dispatchPending();
      }
      else
      if (pendingAction == 1001)
      {
        StateController.applyState(11);
      }
      else
      if (pendingAction == 1003)
      {
        /* Toggle the sound effects. */
        AudioSettings.setSoundOn(!AudioSettings.isSoundOn());

        if (AudioSettings.isSoundOn())
        {
          EventQueue.play(184549813, false);
        }
        else
        {
          EventQueue.stopSounds();
        }

        /* Update the menu entries. */
        MenuPage.refreshLabels();
      }
      else
      if (pendingAction == 1004)
      {
        /* Toggle the music. */
        AudioSettings.setMusicOn(!AudioSettings.isMusicOn());

        if (AudioSettings.isMusicOn())
        {
          EventQueue.playMusic();
        }

        /* Update the menu entries. */
        MenuPage.refreshLabels();
      }
      else
      if (pendingAction == 1007)
      {
        pendingCommand = 11;

        dispatchPending();

        AudioSettings.setSoundOn(true);
      }
      else
      if (pendingAction == 1008)
      {
        pendingCommand = 11;

        dispatchPending();

        AudioSettings.setSoundOn(false);
      }
      else
      if (pendingAction == 1005)
      {
        /* Return to game. */
        StateController.applyState(9);
      }
      else
      if (pendingAction == 1006)
      {
        StateController.applyState(10);
      }
      else
      if (pendingAction == 1002)
      {
        StateController.applyState(6);
      }
      else
      if (pendingAction == 1009)
      {
        ViewState.pendingUrl = (ViewState.licenseType.equals("2") ? ViewState.buyUrl : null);

        StateController.applyState(11);
      }
      else
      if (pendingAction == 1014)
      {
        ViewState.pendingUrl = ViewState.infoUrl;

        StateController.applyState(11);
      }
      else
      if (pendingAction == 1010)
      {
        if (StateController.state == 104)
        {
          StateController.applyState(106);
        }
      }
      else
      if (pendingAction == 1012)
      {
        openSelectedItem();
      }
      else
      if (pendingAction == 1016)
      {
        // When the limits feature is on, this action shows a dialog instead: -6 when a play limit
        // exists and no plays are left, otherwise -7, which lists the limits.
        if (ViewState.features[2])
        {
          /* No plays left, or show the active limits. */
          if ((ViewState.playLimit != 0) && (ViewState.playsLeft <= 0))
          {
            pendingCommand = -6;
          }
          else
          {
            pendingCommand = -7;
          }
        }
        else
        {
          openSelectedItem();
        }
      }
      else
      if (pendingAction == 1011)
      {
        SaveData.clear(1);

        pendingCommand = -2;

        dispatchPending();
      }
      else
      if (pendingAction == 1013)
      {
        SaveData.write(1, 1, new byte[] { 4 });
      }
      else
      if ((pendingAction >= 2000) && (pendingAction < 3000))
      {
        // Actions from 2000 to 2999 select a level; for example, 2003 starts level 3.
        GameStateMachine.level = pendingAction - 2000;

        StateController.applyState(7);
      }
      else
      if (pendingAction >= 3000)
      {
        ResourceArchive.selectBlock(ResourceArchive.resourceNames[pendingAction - 3000]);
      }

      /* Reset the pending action after the code above executed. */
      pendingAction = ACTION_NONE;
    }
  }

  public static void paint(Graphics g)
  {
    g.setColor(0x000000);
    g.fillRect(0, 0, ViewState.screenWidth, ViewState.screenHeight);

    if (pageMode == MODE_OVERLAY)
    {
      Overlay.render(g);
    }
    else
    if (pageMode == MODE_MENU)
    {
      MenuPage.paint(g);
    }
    else
    if (pageMode == MODE_DIALOG)
    {
      DialogPage.paint(g);
    }
    else
    if (pageMode == MODE_SPLASH)
    {
      g.setColor(0);

      g.fillRect(0, 0, ViewState.screenWidth, ViewState.screenHeight);

      if (SplashPage.image != null)
      {
        int x = (ViewState.screenWidth - SplashPage.image.getWidth()) / 2;
        int y = (ViewState.screenHeight - SplashPage.image.getHeight()) / 2;

        SplashPage.image.drawAligned(g, x, y, Graphics.TOP | Graphics.LEFT);
      }

      MessageBar.render(g);
    }
  }

  public static String getActionLabel(int action)
  {
    // Besides returning the label, this queues the action for update; getLabel alone changes
    // nothing.
    pendingAction = action;

    return getLabel(action);
  }

  public static String getLabel(int action)
  {
    int index = 0;

    // Only the sound and music actions have labels, chosen by the current on or off setting; any
    // other action returns null.
    if (action == 1003)
    {
      index = (AudioSettings.isSoundOn() ? 570360105 : 570360106);
    }
    else
    if (action == 1004)
    {
      index = (AudioSettings.isMusicOn() ? 570360107 : 570360108);
    }
    else
    {
      return null;
    }

    return ResourceArchive.readString(index);
  }

  private static void openSelectedItem()
  {
    // -1 means no saved level, so play starts at level 0; otherwise page 9 is queued.
    int savedLevel = GameStateMachine.readSavedLevel();

    /* Start the initial level if nothing was saved. */
    if (savedLevel == -1)
    {
      GameStateMachine.level = 0;

      StateController.applyState(7);

      return;
    }

    pendingCommand = 9;

    dispatchPending();
  }

  private static void dispatchPending()
  {
    // Acts only while the splash page is active: it turns the scroll message on when the splash
    // exit action is -2, and drops the splash image.
    if (pageMode == MODE_SPLASH)
    {
      if (SplashPage.params[2] == -2)
      {
        MessageBar.showMessage = true;
      }

      /* Leave the splash page. */
      MessageBar.largeMessage = false;
      SplashPage.image = null;
    }
  }

  /** Font shared with the state controller. */
  public static GameFont font;

  /** Page modes. */
  private static final int MODE_DIALOG  = 0;
  private static final int MODE_MENU    = 1;
  private static final int MODE_OVERLAY = 3;
  private static final int MODE_SPLASH  = 4;

  private static final int ACTION_NONE = 1000;

  private static int pageMode;
  private static int pendingCommand;

  private static int pendingAction;

  /** Current page state. */
  public static int currentState;
  private static int keyIndex = 0;
}
