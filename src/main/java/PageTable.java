/*
 * One row per menu page. The first entry is the page kind: 0 dialog (text, back action, ok
 * action), 1 menu (back action, then a label and an action per item; 0 takes the label from the
 * action), 3 title card (text), 4 splash (image, exit action). Texts are the low bits of string
 * ids in the chosen language's block.
 */
public final class PageTable
{
  private static final int[][] PAGES =
  {
    /* 0: sound question. */
    { 0, 0x120, 1008, 1007 },
    /* 1: main menu. */
    { 1, 1000, 0x110, 1016, 0x111, -3, 0x112, 5, 0x113, -5, 0x114, 17, 0x115, 1001 },
    /* 2: pause menu. */
    { 1, 1005, 0x116, 1005, 0x117, 1006, 0x111, -3, 0x118, 1002, 0x115, 1001 },
    /* 3: options. */
    { 1, -2, 0, 1003, 0, 1004, 0x119, 6, 0x11A, 1011, 0x11B, 1013, 0x11C, -2 },
    /* 4: options during play. */
    { 1, -2, 0, 1003, 0, 1004, 0x11C, -2 },
    /* 5: help. */
    { 0, 0x122, -2, -2 },
    /* 6: language. */
    { 1, -3, 0, 3000, 0, 3001 },
    null,
    null,
    /* 9: level list. */
    { 1, -2, 0x139, 2000, 0x13A, 2001, 0x13B, 2002, 0x13C, 2003, 0x13D, 2004 },
    null,
    /* 11: splash. */
    { 4, 0x102, -2 },
    /* 12: game over. */
    { 1, 1002, 0x117, 1006, 0x118, 1002 },
    /* 13: level complete. */
    { 1, 1002, 0x11D, 1010, 0x118, 1002 },
    null,
    /* 15: game complete. */
    { 1, 1002, 0x118, 1002 },
    null,
    /* 17: full version. */
    { 1, -2, 0x11E, -4, 0x11F, -7, 0x11C, -2 },
  };

  public static int[] get(int page)
  {
    return PAGES[page];
  }
}
