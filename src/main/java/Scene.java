/*
 * The level's entities: scripts with a cell on the map. update counts the level time (the level is
 * lost when GameFlow.budget is spent) and tells an entity when the cursor reaches its cell; tick
 * runs the scripts. Entities with flag 0 are drawn. The debug switches show the entity list
 * (menuVisible) and the entity outlines (debugView).
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Scene
{
  public static boolean menuVisible = false;

  public static boolean debugView = false;

  private static Script scene;

  /** The cursor cell last seen, x * 256 + y. */
  private static int lastCell = -1;

  public static void load(Script script)
  {
    scene = script;

    lastCell = -1;
  }

  /** Sends an event to the scripts with this id. */
  public static void spawn(int id, int event)
  {
    for (int n = 0; n < Script.all.size(); n++)
    {
      Script script = (Script) Script.all.elementAt(n);

      if (script.id() == id)
      {
        script.receive(event);
      }
    }
  }

  public static void addEntity(int id, int x, int y)
  {
    Script.create(id, x, y, (byte) -1, (byte) 0).receive(Script.SPAWN);
  }

  public static void update(int elapsed)
  {
    Counter.value += elapsed;

    if (Counter.value >= GameFlow.budget)
    {
      GameFlow.returnCode = 108;
    }

    int cell = (Cursor.x * 256) + Cursor.y;

    if (cell != lastCell)
    {
      lastCell = cell;

      for (int n = 0; n < Script.all.size(); n++)
      {
        Script script = (Script) Script.all.elementAt(n);

        if ((script.x == Cursor.x) && (script.y == Cursor.y))
        {
          script.receive(Script.CONTACT);
        }
      }
    }
  }

  public static void tick()
  {
    for (int n = 0; n < Script.all.size(); n++)
    {
      ((Script) Script.all.elementAt(n)).run();
    }
  }

  public static void render(Graphics g)
  {
    int w = TileCache.tileWidth;
    int h = TileCache.tileHeight;

    for (int n = 0; n < Script.all.size(); n++)
    {
      Script script = (Script) Script.all.elementAt(n);

      if (Flags.has(script.getFlags(), 0))
      {
        g.setColor(0xDD2200);
        g.fillRect((script.x * w) + 3, (script.y * h) + 3, w - 6, h - 6);
      }

      if (debugView && script.isEnabled())
      {
        g.setColor(0x00FFFF);
        g.drawRect(script.x * w, script.y * h, w - 1, h - 1);
      }
    }

    Cursor.render(g);

    /* The debug texts. */
    StringBuffer text = new StringBuffer();

    if (menuVisible)
    {
      text.append("scene ").append(scene.id()).append(':');

      for (int n = 0; n < Script.all.size(); n++)
      {
        text.append(' ').append(((Script) Script.all.elementAt(n)).id());
      }
    }

    if (InputPoller.menuOpen)
    {
      text.append(" steps ").append(InputPoller.done).append('/').append(InputPoller.steps);
    }

    if (Options.enabled)
    {
      text.append(" at ").append(Cursor.x).append(',').append(Cursor.y).append(" t ").append(Counter.value);
    }

    StateController.font.drawString(g, text.toString(), 2, 2, Graphics.TOP | Graphics.LEFT);
  }

  public static void clear()
  {
    scene = null;

    lastCell = -1;
  }

  /**
   * Shows the loading scene: its entities (a count, then id, x and y for each) are spawned and
   * run for {@code duration} ms, then dropped.
   */
  public static void show(DataInputStream in, int duration)
  {
    try
    {
      for (int n = in.readByte(); n > 0; n--)
      {
        addEntity(in.readShort(), in.readByte(), in.readByte());
      }

      in.close();
    }
    catch (IOException e)
    {
    }

    for (int time = 0; time < duration; time += 20)
    {
      tick();

      ThreadUtil.sleep(20L);
    }

    Script.reset();
  }
}
