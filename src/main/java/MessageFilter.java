/**
 * Reads an action ID and its state from a short array at the given address and forwards them to
 * ActionTracker as an offset ID. The offset equals ActionTracker's base, so ID 0 maps to its
 * tracked action. Negative IDs are dropped, a non-zero filterMode limits which IDs pass, and
 * dispatch happens only when the script is enabled or has flag 5.
 */
final class MessageFilter
{
  public static final void handleEvent(Script script, int address, short[] state)
  {
    short actionID = state[address++];
    short actionState = state[address];

    int actionOffset = actionID + ActionTracker.ACTION_OFFSET;

    /* While a filter mode is set, only certain actions pass through. */
    if (filterMode == 1)
    {
      if ((actionOffset != 0) && (actionOffset != ActionTracker.ACTION_OFFSET))
      {
        return;
      }
    }
    else
    if (filterMode == 2)
    {
      if (actionOffset != 0)
      {
        return;
      }
    }
    else
    if (filterMode == 3)
    {
      if (actionOffset != 0)
      {
        return;
      }
    }

    if (actionID < 0)
    {
      return;
    }

    if (actionID < 0)
    {
      ActionTracker.clearEvent();

      return;
    }

    if (script.isEnabled() || Flags.has(script.getFlags(), 5))
    {
      /* Dispatch. */
      ActionTracker.dispatchEvent(actionOffset, (actionState == 1));
    }
  }

  /** Non-zero values restrict which actions pass through. */
  public static int filterMode = 0;
}
