/*
 * Sounds: one MMAPI player per sound id, made from the WAV entry named by the id's low 15 bits.
 * Id 0 is no sound. push keeps the level's music tracks, which playMusic plays in a loop. Every
 * player call is guarded, as a phone (or a machine) without audio refuses players.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class EventQueue
{
  private static Hashtable players = new Hashtable();

  /** The level's music tracks, newest last. */
  private static int[] tracks = new int[6];

  private static int pushed = 0;

  public static void load(int id)
  {
    if ((id == 0) || players.containsKey(new Integer(id)))
    {
      return;
    }

    try
    {
      Player player = Manager.createPlayer(ResourceArchive.openStream(id), "audio/x-wav");

      player.realize();

      players.put(new Integer(id), player);
    }
    catch (Exception e)
    {
    }
  }

  public static void play(int id, boolean loop)
  {
    if (!AudioSettings.isSoundOn())
    {
      return;
    }

    load(id);

    Player player = (Player) players.get(new Integer(id));

    if (player == null)
    {
      return;
    }

    try
    {
      player.stop();
      player.setMediaTime(0);
      player.setLoopCount(loop ? -1 : 1);
      player.start();
    }
    catch (Exception e)
    {
    }
  }

  public static void stopSounds()
  {
    for (Enumeration e = players.elements(); e.hasMoreElements();)
    {
      try
      {
        ((Player) e.nextElement()).stop();
      }
      catch (Exception x)
      {
      }
    }
  }

  /** Closes every player. */
  public static void release()
  {
    stopSounds();

    for (Enumeration e = players.elements(); e.hasMoreElements();)
    {
      ((Player) e.nextElement()).close();
    }

    players.clear();
  }

  public static void push(int id)
  {
    tracks[pushed % tracks.length] = id;

    pushed++;
  }

  public static void playMusic()
  {
    if (!AudioSettings.isMusicOn())
    {
      return;
    }

    for (int n = 0; n < tracks.length; n++)
    {
      if (tracks[n] != 0)
      {
        play(tracks[n], true);
      }
    }
  }
}
