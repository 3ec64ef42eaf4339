/*
 * Drives level play through Play with key presses and frame counts, then checks the static state
 * of the game's classes, reading private fields by reflection through Play.get. GameIT loads this
 * class with a fresh copy of the game for each test method, so no static state carries over
 * between tests. Frame counts stand for time, so changing the time a frame takes moves the points
 * where the asserts hold.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import static org.junit.Assert.*;

/** Level start, loading, title card, play view, time budget and play-time limit. */
public class LevelJobs
{
  @Test
  public void levelStartShowsIntroThenPlay() throws Exception
  {
    Play.mainMenu();
    // Play on the main menu, then SELECT on the limits page, starts level 0.
    Play.keys(new int[] { Play.SELECT, Play.SELECT });
    Play.until(101, 10);
    Play.frames(1);

    assertFalse(Interlude.running);
    // Level 0's map is seven columns wide, and its first tile sheet is loaded.
    assertEquals(7, Level.columns);
    assertNotNull(((Tile[]) Play.get(TileCache.class, "tiles"))[0]);

    /* No prompt before 2000 units; select does nothing yet. */
    Play.key(Play.SELECT);
    assertEquals(0, ViewState.mode);
    assertEquals(101, StateController.state);

    Play.frames(70);
    // Mode 6 is the start prompt; SELECT then moves from state 101 to 102.
    assertEquals(6, ViewState.mode);

    Play.key(Play.SELECT);
    assertEquals(102, StateController.state);
  }

  @Test
  public void titleCardHoldsPlayAndItsClock()
  {
    Play.mainMenu();
    Play.keys(new int[] { Play.SELECT, Play.SELECT });
    Play.until(101, 10);
    Play.frames(70);
    Play.key(Play.SELECT);

    // While the title card is up, neither playTime nor the level counter moves; after 110 frames
    // it is gone and playTime runs.
    assertTrue(Overlay.isActive());
    Play.frames(90);
    assertTrue(Overlay.isActive());
    assertEquals(0, ViewState.playTime);
    assertEquals(0, Counter.value);

    Play.frames(20);
    assertFalse(Overlay.isActive());
    assertTrue(ViewState.playTime > 0);
  }

  @Test
  public void cursorMovesOneCellAndStaysOnTheMap()
  {
    Play.playFree();

    Play.key(Play.RIGHT);
    assertEquals(1, Cursor.x);

    // The second LEFT would give x = -1 and UP a negative y, so both edges hold at 0.
    Play.keys(new int[] { Play.LEFT, Play.LEFT, Play.UP });
    assertEquals(0, Cursor.x);
    assertEquals(0, Cursor.y);

    for (int n = 0; n < 9; n++)
    {
      // Presses past the last row leave the cursor on that row.
      Play.key(Play.DOWN);
    }
    assertEquals(Level.rows - 1, Cursor.y);
  }

  @Test
  public void labelTimerKeepsItsLastFrame() throws Exception
  {
    Play.play();
    GameFlow.showHint();

    /* Each frame takes half of its 30 ms. */
    Play.frames(133);
    assertEquals(5, Play.get(GameFlow.class, "hintTimer"));

    /* The last frame keeps them at 0, the next hides them. */
    Play.frames(1);
    assertEquals(0, Play.get(GameFlow.class, "hintTimer"));
    Play.frames(1);
    assertEquals(-1, Play.get(GameFlow.class, "hintTimer"));
  }

  @Test
  public void spentBudgetLosesThenRestart()
  {
    Play.playFree();
    assertEquals(60 << 10, GameFlow.budget);

    // This is 16 short of the 61440 budget, so one frame's time reaches it: Scene.update sets
    // returnCode 108, and the state follows one frame later.
    Counter.value = GameFlow.budget - 16;
    Play.frames(1);
    assertEquals(102, StateController.state);

    Play.frames(1);
    assertEquals(108, StateController.state);

    Play.frames(67);
    // This is game-over row 12. Its first item is action 1006, which restarts level 0 with the
    // counter at zero; its second is 1002, the main menu.
    assertEquals(12, GameStateManager.currentState);

    Play.key(Play.SELECT);
    Play.until(101, 10);
    Play.frames(1);
    assertEquals(0, GameStateMachine.level);
    assertEquals(0, Counter.value);
    assertEquals(7, Level.columns);
  }

  @Test
  public void gameOverMainMenu()
  {
    Play.playFree();
    Counter.value = GameFlow.budget;
    Play.frames(70);

    // DOWN picks row 12's second item; the level is unloaded, so columns is 0 again.
    Play.keys(new int[] { Play.DOWN, Play.SELECT });
    assertEquals(6, StateController.state);
    assertEquals(1, GameStateManager.currentState);
    assertEquals(0, Level.columns);
  }

  @Test
  public void playTimeLimitOpensTheNotice()
  {
    Play.playFree();
    ViewState.playTime = ViewState.playTimeLimit;
    Play.frames(1);

    // The reached limit ends play on notice page -8 and sets playTime back to 0.
    assertEquals(15, StateController.state);
    assertEquals(-8, GameStateManager.currentState);
    assertEquals(0, ViewState.playTime);
  }

  @Test
  public void tilesLoadStepByStepAndKeepSheets() throws Exception
  {
    Play.start();

    /* Level 1 uses sheets 0 and 1: the header, one step per sheet, then done. */
    Level.load(1);
    assertFalse(Level.isDone());
    assertFalse(Level.isDone());
    assertFalse(Level.isDone());
    assertTrue(Level.isDone());

    Tile[] tiles = (Tile[]) Play.get(TileCache.class, "tiles");
    Tile kept = tiles[1];

    /* Level 2 uses sheet 1 only: sheet 0 is dropped, sheet 1 kept. */
    Level.load(2);
    assertFalse(Level.isDone());
    assertTrue(Level.isDone());
    assertNull(tiles[0]);
    assertSame(kept, tiles[1]);

    /* A header with more sheets than before gets a longer array. */
    DataInputStream header = new DataInputStream(new ByteArrayInputStream(new byte[] { 3, 1, 0 }));
    // loadTiles returns false while steps remain; the header's first byte becomes the sheet count,
    // 3.
    while (!TileCache.loadTiles(header))
    {
    }
    assertEquals(3, ((Tile[]) Play.get(TileCache.class, "tiles")).length);
  }
}
