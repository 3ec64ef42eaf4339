/*
 * Walks the menu pages by key presses, then checks which page GameStateManager shows, the labels
 * MenuPage builds and what reaches SaveData and ViewState. A test's DOWN count selects an entry of
 * a PageTable row. In the main row, index 0 leads to play, 1 to options, 2 to help, 4 to the
 * full-version page and 5 exits. Expected URLs and limits are the readSettings defaults used when
 * the manifest lacks an attribute.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** Menu pages, actions, sound, saves and the trial limits. */
public class MenuJobs
{
  @Test
  public void soundQuestionNoThenSplashEndsOnTime()
  {
    Play.menu();
    // RIGHT_SOFT takes dialog row 0's back action, 1008, which turns sound off and moves on to
    // splash row 11.
    Play.key(Play.RIGHT_SOFT);
    Play.frames(1);

    assertFalse(AudioSettings.isSoundOn());
    assertEquals(11, GameStateManager.currentState);

    // The splash is still up after 96 frames in all and gone by 106, when main page 1 shows.
    Play.frames(95);
    assertEquals(11, GameStateManager.currentState);

    Play.frames(10);
    assertEquals(1, GameStateManager.currentState);
    assertTrue(MessageBar.showMessage);
  }

  @Test
  public void soundQuestionYesThenSplashEndsOnSelect()
  {
    Play.mainMenu();

    assertTrue(AudioSettings.isSoundOn());
    assertEquals(1, GameStateManager.currentState);
  }

  @Test
  public void menuSelectionIsKeptAcrossPages()
  {
    Play.mainMenu();

    /* Help, then back: the selection stays on Help. */
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.SELECT });
    Play.frames(1);
    assertEquals(5, GameStateManager.currentState);

    // Help's back action is -2, which leads to page 1. The next SELECT reopens help, so the main
    // page kept index 2.
    Play.key(Play.RIGHT_SOFT);
    Play.frames(1);
    assertEquals(1, GameStateManager.currentState);

    Play.key(Play.SELECT);
    Play.frames(1);
    assertEquals(5, GameStateManager.currentState);
  }

  @Test
  public void optionsToggleLabelsAndSaves() throws Exception
  {
    Play.mainMenu();
    Play.keys(new int[] { Play.DOWN, Play.SELECT });
    Play.frames(1);
    assertEquals(3, GameStateManager.currentState);

    // In row 3 the sound and music items have label 0, so their texts come from actions 1003 and
    // 1004.
    String[] labels = (String[]) Play.get(MenuPage.class, "labels");
    assertEquals("Sound: on", labels[0]);

    Play.key(Play.SELECT);
    assertEquals("Sound: off", ((String[]) Play.get(MenuPage.class, "labels"))[0]);

    Play.keys(new int[] { Play.DOWN, Play.SELECT });
    assertEquals("Music: off", ((String[]) Play.get(MenuPage.class, "labels"))[1]);

    /* Unlock levels writes 4, reset progress clears the store and goes back. */
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.DOWN, Play.SELECT });
    // Three DOWNs from music reach index 4, action 1013; the UP below lands on 1011.
    assertEquals(4, SaveData.read(1, 1)[0]);

    Play.keys(new int[] { Play.UP, Play.SELECT });
    Play.frames(1);
    assertNull(SaveData.read(1, 1));
    assertEquals(1, GameStateManager.currentState);
  }

  @Test
  public void languagePageSwitchesTexts() throws Exception
  {
    Play.mainMenu();
    // DOWN, SELECT opens options, where two DOWNs reach index 2, action 6, the language page.
    Play.keys(new int[] { Play.DOWN, Play.SELECT, Play.DOWN, Play.DOWN, Play.SELECT });
    Play.frames(1);
    assertEquals(6, GameStateManager.currentState);
    assertEquals("Deutsch", ((String[]) Play.get(MenuPage.class, "labels"))[1]);

    Play.keys(new int[] { Play.DOWN, Play.SELECT });
    // The second item, action 3001, switches the string block to 1.
    assertEquals(1, ResourceArchive.activeBlock);

    // Row 6's back action is -3, which outside state 8 maps to options; its labels are now in the
    // new block.
    Play.key(Play.RIGHT_SOFT);
    Play.frames(1);
    assertEquals(3, GameStateManager.currentState);
    assertEquals("Ton: an", ((String[]) Play.get(MenuPage.class, "labels"))[0]);
  }

  @Test
  public void helpPagesAndCheatSequence() throws Exception
  {
    Play.mainMenu();
    ViewState.cheatsEnabled = true;
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.SELECT });
    Play.frames(1);

    /* A wrong key in between restarts the sequence. */
    Play.keys(new int[] { 52, 56, 52, 48, 52, 56, 52, 52, 56, 52 });
    assertFalse(GameFlow.cheatEnabled);

    Play.key(52);
    assertTrue(GameFlow.cheatEnabled);

    /* The help text is longer than its area: select turns its pages, then goes back. */
    Play.key(Play.SELECT);
    assertEquals(1, Play.get(TextPanel.class, "page"));
    // Pressing is capped at ten times and stops once help has left page 5.
    for (int n = 0; (n < 10) && (GameStateManager.currentState == 5); n++)
    {
      Play.key(Play.SELECT);
    }
    assertEquals(1, GameStateManager.currentState);
  }

  @Test
  public void infoExitsToItsUrl()
  {
    Play.mainMenu();
    // Index 3 is action -5. After two SELECTs the game is in exit state 11, with the info URL
    // pending.
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.DOWN, Play.SELECT, Play.SELECT });
    assertEquals(11, StateController.state);
    assertEquals("http://localhost/info", ViewState.pendingUrl);
  }

  @Test
  public void buyExitsToItsUrl()
  {
    Play.mainMenu();
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.DOWN, Play.DOWN, Play.SELECT });
    Play.frames(1);
    assertEquals(17, GameStateManager.currentState);
    // Both SELECTs start on row 17's first item, action -4, and end in exit state 11 with the buy
    // URL.
    Play.keys(new int[] { Play.SELECT, Play.SELECT });
    assertEquals(11, StateController.state);
    assertEquals("http://localhost/buy", ViewState.pendingUrl);
  }

  @Test
  public void exitEndsTheGame()
  {
    Play.mainMenu();
    // Index 5 is action 1001, so the game ends with no URL to open.
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.DOWN, Play.DOWN, Play.DOWN, Play.SELECT });
    assertEquals(11, StateController.state);
    assertNull(ViewState.pendingUrl);
  }

  @Test
  public void playShowsLimitsThenUsesAPlay()
  {
    Play.mainMenu();
    Play.key(Play.SELECT);
    Play.frames(1);
    assertEquals(-7, GameStateManager.currentState);
    // The default limits read back as Level-Limit 3, Play-Limit 10 and Play-Time-Limit 600000 ms,
    // shown as 600 s.
    assertEquals("Trial version limits:|Levels: 3|Play time: 600 s|Plays left: 10|", ViewState.limitsText);

    Play.key(Play.SELECT);
    assertEquals(0, GameStateMachine.level);
    assertTrue(StateController.state >= 100);
    // Starting a game uses one play, so store 2 holds 10 - 1 = 9.
    assertEquals(9, SaveData.read(2, 1)[0]);
  }

  @Test
  public void playOpensLevelListAfterProgress() throws Exception
  {
    Play.mainMenu();
    // Saved progress 0 sends the SELECT below to level list row 9 instead of straight to level 0.
    SaveData.write(1, 1, new byte[] { 0 });
    Play.keys(new int[] { Play.SELECT, Play.SELECT });
    Play.frames(1);
    assertEquals(9, GameStateManager.currentState);

    /* Levels up to the saved one + 1. */
    assertEquals(2, ((String[]) Play.get(MenuPage.class, "labels")).length);

    /* All unlocked: without the trial all five, in the trial those below its level limit. */
    SaveData.write(1, 1, new byte[] { 4 });
    // With features[2] false the trial limits are off; changeState(9) rebuilds the labels from
    // store 1.
    ViewState.features[2] = false;
    GameStateManager.changeState(9);
    assertEquals(5, ((String[]) Play.get(MenuPage.class, "labels")).length);

    ViewState.features[2] = true;
    GameStateManager.changeState(9);
    // In the trial, level limit 3 cuts the five levels down to three.
    assertArrayEquals(new String[] { "First steps", "Two rooms", "Long hall" }, (String[]) Play.get(MenuPage.class, "labels"));
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.DOWN, Play.SELECT });
    assertEquals(2, GameStateMachine.level);
  }

  @Test
  public void noPlaysLeftShowsTheTrialNotice()
  {
    Play.mainMenu();
    ViewState.playsLeft = 0;
    Play.key(Play.SELECT);
    Play.frames(1);
    // With no plays left, Play leads to page -6 instead of limits page -7.
    assertEquals(-6, GameStateManager.currentState);
  }

  @Test
  public void longMenuScrolls() throws Exception
  {
    Play.mainMenu();
    // An 80-pixel-high screen makes four DOWNs scroll the main list.
    ViewState.setScreenSize(176, 80);
    Play.keys(new int[] { Play.DOWN, Play.DOWN, Play.DOWN, Play.DOWN });
    assertTrue(((Integer) Play.get(MenuPage.class, "first")).intValue() > 0);
  }

  @Test
  public void backMapsByState()
  {
    Play.mainMenu();
    // -3 depends on StateController.state: it gives page 3 from the menus and page 4 in state 8,
    // where -2 gives pause page 2.
    GameStateManager.changeState(-3);
    assertEquals(3, GameStateManager.currentState);

    StateController.state = 8;
    GameStateManager.changeState(-3);
    assertEquals(4, GameStateManager.currentState);
    GameStateManager.changeState(-2);
    assertEquals(2, GameStateManager.currentState);
  }

  @Test
  public void pageCommandBeforeAction()
  {
    Play.mainMenu();
    // After getActionLabel(5), page 5 appears on the second update, not the first.
    GameStateManager.getActionLabel(5);
    GameStateManager.update(0);
    assertEquals(1, GameStateManager.currentState);
    GameStateManager.update(0);
    assertEquals(5, GameStateManager.currentState);
  }
}
