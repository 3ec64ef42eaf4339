/*
 * Tests the opening sequence and ResourceArchive: the title and language list driven by keys
 * through Play, loading and the sound question, strings per language block, a hand-made block
 * written to the test classes directory, and the resource cache. Tests that read that block call
 * writeBlock before Play.start.
 */
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;

import static org.junit.Assert.*;

/** Start, language list, loading, and the archive's rules. */
public class StartJobs
{
  @Test
  public void startShowsTitleThenLanguageList()
  {
    // State 1 is asserted before Play.start steps any frame.
    Play.canvas = null;
    assertEquals(1, StateController.state);

    Play.start();

    // Three frames after start the state is 3, the language list, with two labels from the multi
    // block.
    assertEquals(3, StateController.state);
    assertEquals(2, ResourceArchive.resourceLabels.length);
    assertEquals("English", ResourceArchive.resourceLabels[0]);
  }

  @Test
  public void languageListMovesAndConfirms() throws Exception
  {
    Play.start();

    // DOWN moves selectedRow and makes that row's block active at once.
    Play.key(Play.DOWN);
    assertEquals(1, ResourceArchive.activeBlock);
    assertEquals(1, Play.get(StateController.class, "selectedRow"));

    /* The last row stays. */
    Play.key(Play.DOWN);
    assertEquals(1, ResourceArchive.activeBlock);

    Play.key(Play.UP);
    assertEquals(0, ResourceArchive.activeBlock);
    assertEquals(0, Play.get(StateController.class, "selectedRow"));

    /* Confirmed: 16, then loading (4). */
    Play.key(Play.LEFT_SOFT);
    assertEquals(4, StateController.state);
  }

  @Test
  public void loadingLeadsToSoundQuestion()
  {
    Play.menu();

    // menu ends on state 12 with page 0, no Interlude running and caching left on.
    assertEquals(12, StateController.state);
    assertEquals(0, GameStateManager.currentState);
    assertFalse(Interlude.running);
    assertFalse(ResourceArchive.noCache);
    assertEquals("Play with sound?", ResourceArchive.readString(0x21FF0120));
  }

  @Test
  public void silentStartSkipsSoundQuestion()
  {
    Play.start();
    // silentStart is set after start but before SELECT confirms the language, and the game then
    // ends on page 11 with sound off.
    ViewState.silentStart = true;

    Play.key(Play.SELECT);
    Play.until(12, 20);

    assertEquals(11, GameStateManager.currentState);
    assertFalse(AudioSettings.isSoundOn());
  }

  @Test
  public void stringsComeFromTheChosenLanguage()
  {
    Play.start();

    // The same id reads a different string in each block that selectBlock picks by name.
    ResourceArchive.selectBlock("de");
    assertEquals("Spielen", ResourceArchive.readString(0x21FF0110));

    ResourceArchive.selectBlock("en");
    assertEquals("Play", ResourceArchive.readString(0x21FF0110));

    /* An unknown name falls back to the first block. */
    ResourceArchive.selectBlock("fr");
    assertEquals(0, ResourceArchive.activeBlock);
  }

  /** Writes archive block 0x7f: consecutive ids from 0x10 with wide offsets, entry 0x11 empty. */
  private static void writeBlock() throws Exception
  {
    // The block is written as a file named 7f in the directory given by the test.classes property.
    DataOutputStream out = new DataOutputStream(new FileOutputStream(System.getProperty("test.classes") + "/7f"));
    out.writeShort(0xC000);
    out.writeShort(3);
    out.writeShort(0x10);

    // 22 bytes are the three shorts (6) and four offsets (16), so the first offset points at the
    // first data byte; offsets 22, 25, 25 and 27 cut abcde into abc for 0x10, nothing for 0x11 and
    // de for 0x12.
    int header = 4 + 6 + 4 + 2 + 6;
    out.writeInt(header);
    out.writeInt(header + 3);
    out.writeInt(header + 3);
    out.writeInt(header + 5);
    out.writeBytes("abcde");
    out.close();
  }

  @Test
  public void archiveBlockRules() throws Exception
  {
    writeBlock();
    Play.start();
    // With noCache on, each read goes to the block file, so the asserts below read through
    // writeBlock's offsets.
    ResourceArchive.noCache = true;

    assertEquals("de", ResourceArchive.readString(0x207F0012));

    /* An earlier entry reopens the block. */
    assertEquals("abc", ResourceArchive.readString(0x207F0010));

    /* An empty entry is an empty string. */
    assertEquals("", ResourceArchive.readString(0x207F0011));

    /* Class-6 ids go through the index table. */
    ResourceArchive.selectBlock("en");
    assertEquals("Play with sound?", ResourceArchive.readString(0x06000000));
  }

  @Test
  public void cacheAndEviction() throws Exception
  {
    writeBlock();
    Play.start();

    /* A string in the cache is read again as bytes. */
    assertEquals("de", ResourceArchive.readString(0x207F0012));
    // readResource returns the cached string as its bytes.
    assertEquals("de", new String(ResourceArchive.readResource(0x207F0012)));

    // A cached resource comes back as the same array; an id differing only in its top byte leaves
    // it, the exact id evicts it, and with noCache set every read gives a new array.
    byte[] title = ResourceArchive.readResource(0x02000101);
    assertSame(title, ResourceArchive.readResource(0x02000101));

    ResourceArchive.evictCache(new int[] { 0x42000101 });
    assertSame(title, ResourceArchive.readResource(0x02000101));

    ResourceArchive.evictCache(new int[] { 0x02000101 });
    assertNotSame(title, ResourceArchive.readResource(0x02000101));

    ResourceArchive.noCache = true;
    title = ResourceArchive.readResource(0x02000101);
    assertNotSame(title, ResourceArchive.readResource(0x02000101));
  }
}
