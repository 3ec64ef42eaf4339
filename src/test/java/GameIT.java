/*
 * Runs the game's tests as the host runs the game: the emulator starts the packaged JAR, and each
 * test class is loaded with a fresh copy of the game's classes through the emulator's MIDlet class
 * loader (the only loader that resolves the game's resources), then run there with JUnit.
 */
import java.io.File;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

import static org.junit.Assert.assertTrue;

public class GameIT
{
  @BeforeClass
  public static void startEmulator() throws Exception
  {
    Headless.main(new String[] { System.getProperty("game.jar") });

    for (int n = 0; (n < 100) && (MIDletBridge.getCurrentMIDlet() == null); n++)
    {
      Thread.sleep(100);
    }
  }

  /** Loads the class through a new MIDlet class loader over the JAR and the test classes. */
  static Class load(String name) throws Exception
  {
    MIDletClassLoader loader = new MIDletClassLoader(GameIT.class.getClassLoader());

    MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
    config.setDelegationType("delegating");
    loader.configure(config, false);

    /* These must be the ones JUnit and the emulator use, not copies, as the emulator does too. */
    String[] shared = { "org.junit.Test", "org.junit.Before", "org.microemu.MIDletBridge", "org.microemu.Injected", "org.microemu.app.util.MIDletThread", "org.microemu.app.util.MIDletTimer", "org.microemu.app.util.MIDletTimerTask" };

    for (int n = 0; n < shared.length; n++)
    {
      loader.disableClassPreporcessing(shared[n]);
    }

    loader.addURL(new File(System.getProperty("game.jar")).toURI().toURL());
    loader.addURL(new File(System.getProperty("test.classes")).toURI().toURL());

    /* The game's resources resolve through this loader, as through the one of a started MIDlet. */
    MIDletResourceLoader.classLoader = loader;

    return loader.loadClass(name);
  }

  /** Runs each test method of the class with a fresh copy of the game. */
  private static void run(String name) throws Exception
  {
    StringBuffer report = new StringBuffer();

    int passed = 0;
    int failed = 0;

    for (Method method : load(name).getMethods())
    {
      if (method.getAnnotation(Test.class) == null)
      {
        continue;
      }

      Result result = new JUnitCore().run(Request.method(load(name), method.getName()));

      for (Failure failure : result.getFailures())
      {
        report.append(failure.getTestHeader()).append(": ").append(failure.getTrace()).append('\n');
      }

      passed += result.getRunCount() - result.getFailureCount();
      failed += result.getFailureCount();
    }

    System.out.println(name + " " + passed + " passed, " + failed + " failed");

    assertTrue(report.toString(), (failed == 0) && (passed > 0));
  }

  /** The game started by the emulator reaches the language list. */
  @Test
  public void gameStartsInTheHost() throws Exception
  {
    ClassLoader game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();

    Class controller = game.loadClass("StateController");

    int state = 0;

    for (int n = 0; (n < 100) && (state != 3); n++)
    {
      Thread.sleep(100);

      state = controller.getField("state").getInt(null);
    }

    assertTrue("state " + state, state == 3);
  }

  @Test
  public void startJobs() throws Exception
  {
    run("StartJobs");
  }

  @Test
  public void menuJobs() throws Exception
  {
    run("MenuJobs");
  }

  @Test
  public void levelJobs() throws Exception
  {
    run("LevelJobs");
  }

  @Test
  public void scriptJobs() throws Exception
  {
    run("ScriptJobs");
  }
}
