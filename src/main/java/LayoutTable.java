/** Screen areas (slots) that pages and views place their text in. */
public final class LayoutTable
{
  public static int[] types;
  public static int[] xs;
  public static int[] ys;
  public static int[] widths;
  public static int[] heights;

  public static int slotCount;

  public static int allocateSlot()
  {
    return slotCount++;
  }
}
