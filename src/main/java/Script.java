/*
 * A small VM over short[] code, one program per script id (data resource 0x200 + id: the entity's
 * flags, then the code). Operations:
 *   0 end, 1 wait for an event, 2 sound (action, state) through MessageFilter, 3 message box
 *   (three text slots, -1 for none), 4 set GameFlow.returnCode, 5 jump, 6 spawn (id, x, y).
 * Events: key press 0x5B + key index, key release 0x70 + key index, SPAWN, CONTACT (the cursor
 * reached the entity). Every script lives in all until reset.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Script
{
  public static final int SPAWN = 169;
  public static final int CONTACT = 170;

  public static Vector all = new Vector();

  private int scriptId;

  private short[] code;

  private int pc = 1;

  /** The event waited for, or -1. */
  private int waiting = -1;

  private boolean ended;

  /** The entity's cell; off the map when negative. */
  public int x;
  public int y;

  private int key;
  private int flags;

  public static Script create(int id, int x, int y, byte key, byte flags)
  {
    Script script = new Script();

    script.scriptId = id;
    script.x = x;
    script.y = y;
    script.key = key;

    DataInputStream in = ResourceArchive.openStream(0x03000200 + id);

    try
    {
      script.code = new short[in.readShort()];

      for (int n = 0; n < script.code.length; n++)
      {
        script.code[n] = in.readShort();
      }

      in.close();
    }
    catch (IOException e)
    {
      script.code = new short[] { 0, 0 };
    }

    script.flags = flags | script.code[0];

    all.addElement(script);

    /* Run up to the first wait, so that no event is missed. */
    script.run();

    return script;
  }

  public int id()
  {
    return scriptId;
  }

  /** An entity is enabled while it stands on the map. */
  public boolean isEnabled()
  {
    return (x >= 0) && (y >= 0);
  }

  public int getFlags()
  {
    return flags;
  }

  public static void reset()
  {
    all.removeAllElements();
  }

  /** Sends an event to the scripts with this key, or to all for -1. */
  public static void post(int target, int event)
  {
    for (int n = 0; n < all.size(); n++)
    {
      Script script = (Script) all.elementAt(n);

      if ((target == -1) || (script.key == target))
      {
        script.receive(event);
      }
    }
  }

  public void receive(int event)
  {
    if (waiting == event)
    {
      waiting = -1;

      pc += 2;
    }
  }

  /** Runs until the script waits or ends. */
  public void run()
  {
    while (!ended && (waiting == -1))
    {
      switch (code[pc])
      {
        case 1:
          waiting = code[pc + 1];
          break;

        case 2:
          MessageFilter.handleEvent(this, pc + 1, code);
          pc += 3;
          break;

        case 3:
          GameView.startLevel(0, GameStateMachine.level, code[pc + 1], code[pc + 2], code[pc + 3]);
          pc += 4;
          break;

        case 4:
          GameFlow.returnCode = code[pc + 1];
          pc += 2;
          break;

        case 5:
          pc = code[pc + 1];
          break;

        case 6:
          Scene.addEntity(code[pc + 1], code[pc + 2], code[pc + 3]);
          pc += 4;
          break;

        default:
          ended = true;
          break;
      }
    }
  }
}
