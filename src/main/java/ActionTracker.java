/**
 * Forwards action events to audio and remembers one action. dispatchEvent turns the offset ID back
 * into an index: index 0 is remembered while on, cleared when off, and played when sound is on.
 * Any off event restarts music while music is enabled. activate dispatches index 0, then replays a
 * remembered action that is above 0.
 */
public final class ActionTracker
{
  public static final void dispatchEvent(final int actionOffset, final boolean state)
  {
    final int actionID = (actionOffset - ActionTracker.ACTION_OFFSET);

    /* Remember the first action while it is on. */
    if ((actionID >= 0) && (actionID < 1))
    {
      if (state)
      {
        ActionTracker.pendingEvent = actionOffset;
      }
      else
      {
        ActionTracker.pendingEvent = -1;
      }
    }

    if (AudioSettings.isSoundOn())
    {
      if ((actionID >= 0) && (actionID < 1))
      {
        EventQueue.play(actionOffset, state);
      }
    }

    if (AudioSettings.isMusicOn())
    {
      if (!state)
      {
        EventQueue.playMusic();
      }
    }
  }

  public static final void clearEvent()
  {
    EventQueue.stopSounds();

    ActionTracker.pendingEvent = -1;
  }

  private static int pendingEvent = -1;

  public static final void activate()
  {
    ViewState.resumed = true;

    ActionTracker.dispatchEvent(ActionTracker.ACTION_OFFSET, true);

    /* Replay the remembered action. */
    if (pendingEvent > 0)
    {
      ActionTracker.dispatchEvent(pendingEvent, true);
    }
  }

  static final int ACTION_OFFSET = 184549793;

}
