/*
 * Tests the game in play by driving it through Play's key presses and frames, then checking static
 * fields of the game classes, some of them private and read by reflection through Play.get. Every
 * test but tweensRunInAChain begins from Play.start, which clears save slots 1 and 2 and builds a
 * new midlet and canvas. Many tests set statics such as level, returnCode or ViewState.features by
 * hand to reach a branch without playing up to it.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** Scripts, entities, message box, the level's end, pause, interruption and cheats. */
public class ScriptJobs
{
  /**
   * The pendingEvent value the tests expect once the action is raised; when nothing is pending
   * they compare against -1 instead.
   */
  private static final int ACTION = 0x0B0001A1;

  @Test
  public void heldSelectReachesTheSoundEntity() throws Exception
  {
    // playFree pages the opening message box away first, so SELECT reaches the scene and not the
    // box.
    Play.playFree();

    // The event is set two frames into the press while the key is still held, and the release
    // clears it again within two frames.
    Play.canvas.keyPressed(Play.SELECT);
    Play.frames(2);
    assertEquals(ACTION, Play.get(ActionTracker.class, "pendingEvent"));

    Play.canvas.keyReleased(Play.SELECT);
    Play.frames(2);
    assertEquals(-1, Play.get(ActionTracker.class, "pendingEvent"));
  }

  @Test
  public void messageBoxPagesItsSlotsAndHoldsTheScene()
  {
    Play.play();
    assertTrue(GameView.active);
    assertFalse(MessageBox.visible);

    /* It slides in; the scene waits. */
    int time = Counter.value;
    // Counter.value is taken before the 95 frames, so any advance of the scene's time while the
    // box slides in fails the assert.
    Play.frames(95);
    assertTrue(MessageBox.visible);
    assertEquals(time, Counter.value);

    // The box has two pages: the first SELECT only turns the page, and the second closes it and
    // clears GameView.active.
    Play.key(Play.SELECT);
    assertTrue(GameView.active);

    Play.key(Play.SELECT);
    assertFalse(GameView.active);
    assertFalse(MessageBox.visible);
  }

  @Test
  public void reachingTheExitWinsAndNextLevelFollows()
  {
    Play.playFree();
    // Five RIGHT and DOWN pairs walk to the exit, which puts the controller in state 109.
    for (int n = 0; n < 5; n++)
    {
      Play.keys(new int[] { Play.RIGHT, Play.DOWN });
    }
    assertEquals(109, StateController.state);

    // With ViewState.features[2] left as the settings read it, no progress is saved and
    // SaveData.read(1, 1) stays null.
    Play.frames(67);
    assertEquals(104, StateController.state);
    assertEquals(13, GameStateManager.currentState);
    assertNull(SaveData.read(1, 1));

    // SELECT on page 13 starts the next level, and until stops at 101, its intro, with level now
    // 1.
    Play.key(Play.SELECT);
    Play.until(101, 10);
    assertEquals(1, GameStateMachine.level);
  }

  @Test
  public void winWithoutTrialSavesProgress()
  {
    Play.playFree();
    // Clearing features[2] and setting returnCode to 109 by hand skips the walk; 70 frames later
    // slot 1 row 1 holds level 0 in its first byte.
    ViewState.features[2] = false;
    GameFlow.returnCode = 109;
    Play.frames(70);

    assertEquals(0, SaveData.read(1, 1)[0]);
  }

  @Test
  public void finalLevelAndTrialBranches()
  {
    Play.mainMenu();

    // Each branch is reached by setting level and calling applyState directly: 104 gives page 15
    // on level 4 and -8 on level 2.
    GameStateMachine.level = 4;
    StateController.applyState(104);
    assertEquals(15, GameStateManager.currentState);

    GameStateMachine.level = 2;
    StateController.applyState(104);
    assertEquals(-8, GameStateManager.currentState);

    // After 106, update(0) returns 15 while features[2] is set; with it cleared and level 4 it
    // returns 107, and one frame in 107 shows page 1.
    StateController.applyState(106);
    assertEquals(15, GameStateMachine.update(0));

    ViewState.features[2] = false;
    GameStateMachine.level = 4;
    assertEquals(107, GameStateMachine.update(0));
    StateController.applyState(107);
    Play.frames(1);
    assertEquals(1, GameStateManager.currentState);
  }

  @Test
  public void pauseKeepsTheMessageBoxAndResumes() throws Exception
  {
    Play.play();
    // The 95 frames bring the box in, and the following SELECT turns it to its second slot before
    // RIGHT_SOFT pauses.
    Play.frames(95);
    Play.key(Play.SELECT);

    Play.key(Play.RIGHT_SOFT);
    assertEquals(8, StateController.state);
    assertEquals(2, GameStateManager.currentState);

    /* Resumed on the second slot, with the labels shown again (two frames ago). */
    Play.key(Play.SELECT);
    assertEquals(102, StateController.state);
    // hintTimer is private, so it is read through Play.get; its exact value ties the test to the
    // number of frames since the resume.
    assertEquals(1970, Play.get(GameFlow.class, "hintTimer"));

    assertTrue(GameView.active);
    Play.key(Play.SELECT);
    assertFalse(GameView.active);

    /* Main menu, then level 1 from the level list's second row: the pause menu opens on Resume. */
    Play.keys(new int[] { Play.RIGHT_SOFT, Play.DOWN, Play.DOWN, Play.DOWN, Play.SELECT });
    // Slot 1 row 1 is written by hand so that the level list has the second row chosen below.
    SaveData.write(1, 1, new byte[] { 4 });
    Play.keys(new int[] { Play.SELECT, Play.SELECT, Play.DOWN, Play.SELECT });
    Play.begin();
    assertEquals(1, GameStateMachine.level);

    Play.key(Play.RIGHT_SOFT);
    assertEquals(0, Play.get(MenuPage.class, "selected"));
    Play.key(Play.SELECT);
    assertEquals(102, StateController.state);

    /* Options and back: the pause menu's row is kept. */
    Play.keys(new int[] { Play.RIGHT_SOFT, Play.DOWN, Play.DOWN, Play.SELECT });
    // The extra frame lets the options page (4) take effect; RIGHT_SOFT there returns to page 2,
    // with row 2, the one DOWN, DOWN chose, still selected.
    Play.frames(1);
    assertEquals(4, GameStateManager.currentState);
    Play.key(Play.RIGHT_SOFT);
    Play.frames(1);
    assertEquals(2, GameStateManager.currentState);
    assertEquals(2, Play.get(MenuPage.class, "selected"));
  }

  @Test
  public void interruptionHoldsTheLevelUntilContinued()
  {
    Play.playFree();
    Play.key(Play.RIGHT);
    // Both values are taken before pauseApp so the asserts below can show that neither moved
    // during the 100 frames.
    int time = Counter.value;
    int played = ViewState.playTime;

    /* Paused by the host: the level, its time and the play time stand still while frames run. */
    Play.midlet.pauseApp();
    Play.frames(100);
    assertEquals(110, StateController.state);
    assertEquals(8, ViewState.mode);
    assertEquals(time, Counter.value);
    assertEquals(played, ViewState.playTime);

    // After startApp, SELECT continues from the pause back to 102 and sets ViewState.resumed.
    Play.midlet.startApp();
    Play.key(Play.RIGHT);
    assertEquals(1, Cursor.x);
    Play.key(Play.SELECT);
    assertEquals(102, StateController.state);
    assertTrue(ViewState.resumed);

    /* Outside play a pause changes nothing. */
    Play.key(Play.RIGHT_SOFT);
    // The pause menu (state 8) is already up, so the host pause must leave the state at 8.
    Play.midlet.pauseApp();
    Play.frames(2);
    assertEquals(8, StateController.state);
  }

  @Test
  public void cheatKeys()
  {
    Play.playFree();
    // Presses of key 48 are checked in turn: Scene.menuVisible, then InputPoller.menuOpen, then
    // Options.enabled, and after the fourth none is set.
    GameFlow.cheatEnabled = true;

    Play.key(48);
    assertTrue(Scene.menuVisible);
    Play.key(48);
    assertTrue(InputPoller.menuOpen);
    Play.key(48);
    assertTrue(Options.enabled);
    Play.key(48);
    assertFalse(Scene.menuVisible || InputPoller.menuOpen || Options.enabled);

    Play.key(52);
    assertTrue(Scene.debugView);

    // STAR is pressed and never released, so the 50 press that follows acts with it held and ends
    // the level in 109.
    Play.canvas.keyPressed(Play.STAR);
    Play.key(50);
    assertEquals(109, StateController.state);
  }

  @Test
  public void scriptsWaitForTheirEvent() throws Exception
  {
    Play.playFree();
    // Only the post that matches both event 3 and 0x6F makes run raise ACTION; each mismatching
    // post leaves pendingEvent at -1.
    Script sound = Script.create(21, -1, -1, (byte) 3, (byte) 0);

    /* Another event, or another key's, does not wake it. */
    Script.post(3, 0x84);
    sound.run();
    Script.post(4, 0x6F);
    sound.run();
    assertEquals(-1, Play.get(ActionTracker.class, "pendingEvent"));

    Script.post(3, 0x6F);
    sound.run();
    assertEquals(ACTION, Play.get(ActionTracker.class, "pendingEvent"));

    // Script 20 at 2, 2 reacts to Script.CONTACT by setting returnCode to 109.
    Script exit = Script.create(20, 2, 2, (byte) -1, (byte) 0);
    Script.post(-1, Script.CONTACT);
    exit.run();
    assertEquals(109, GameFlow.returnCode);
  }

  @Test
  public void soundGateNeedsMapOrFlag5() throws Exception
  {
    Play.playFree();

    // The same script 201 is passed twice: with last byte 0 nothing is raised, with 0x20, which is
    // bit 5, ACTION is raised.
    MessageFilter.handleEvent(Script.create(201, -1, -1, (byte) -1, (byte) 0), 0, new short[] { 0, 1 });
    assertEquals(-1, Play.get(ActionTracker.class, "pendingEvent"));

    MessageFilter.handleEvent(Script.create(201, -1, -1, (byte) -1, (byte) 0x20), 0, new short[] { 0, 1 });
    assertEquals(ACTION, Play.get(ActionTracker.class, "pendingEvent"));
  }

  @Test
  public void tweensRunInAChain()
  {
    Tween first = new Tween();
    Tween second = new Tween();
    // Traced by the asserts: after 100 the first has reached 10; 100 more spend 50 on the second's
    // delay and 50 of its 100, so -5 + 25 / 2 truncates to 7; 50 more reach 20 and end the chain.
    first.start(0, 10, 100, 0);
    second.start(-5, 20, 100, 50);
    first.next = second;

    first.update(100);
    assertEquals(10, first.position());
    assertFalse(first.isFinished());

    first.update(100);
    assertEquals(7, first.position());

    first.update(50);
    assertEquals(20, first.position());
    assertTrue(first.isFinished());
  }
}
