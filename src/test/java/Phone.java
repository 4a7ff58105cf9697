import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet once per test JVM without a window and presses keys
 * through the canvas, as the phone does.
 */
public final class Phone
{
  /**
   * Negative codes the canvas receives for the soft keys, select and the d-pad. Digits and * are
   * passed as their characters.
   */
  public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, LEFT = -3, RIGHT = -4;

  public static synchronized GameCanvas start()
  {
    // The MIDlet starts once per JVM. Later tests reuse it in whatever state the previous test
    // left it.
    if (GameCanvas.midlet == null)
    {
      // The system class loader makes the tests and the MIDlet share the same static GameCanvas
      // fields.
      Headless.main(new String[] {"--appclassloader", "system", "Startup"});
    }
    waitFor("the frame loop", () -> GameCanvas.midlet != null && GameCanvas.running);
    return GameCanvas.midlet.canvas;
  }

  /** Starts the game and waits for the title menu. */
  public static GameCanvas title()
  {
    GameCanvas canvas = start();
    waitFor("the title", () -> GameCanvas.state == 3);
    return canvas;
  }

  /** From the title, starts a story game as a record holding this level would. */
  public static void newGame(int level)
  {
    title();
    // Pretend the record holds this level and no level is in progress, so key 1 builds it fresh
    // instead of resuming.
    GameCanvas.savedLevel = level;
    GameCanvas.inLevel = false;
    // Once anything is unlocked, key 1 opens mode select first, and its entry 1 is the story game.
    if (GameCanvas.unlocked > 0)
    {
      tap('1', "mode select", () -> GameCanvas.menuMode == 1);
    }
    // State 6 is accepted too, since level 30 goes straight to the ending.
    tap('1', "the level", () -> GameCanvas.state == 5 || GameCanvas.state == 6);
  }

  /** The walkers now on screen: actors with no key of their own. */
  public static List<Sprite> walkers()
  {
    List<Sprite> walkers = new ArrayList<Sprite>();
    for (int i = 0; i < GameCanvas.actors.count; i++)
    {
      Sprite actor = (Sprite) GameCanvas.actors.get(i);
      // A negative lane marks a walker; machines are tied to a key lane.
      if (actor.lane < 0)
      {
        walkers.add(actor);
      }
    }
    return walkers;
  }

  /** The level, lives, name and unlocked that the saved record holds. */
  public static String record() throws Exception
  {
    SaveFile data = new SaveFile("Mechanics");
    // Fields are read in the order the game writes them. With no record yet, input is null and
    // this throws.
    return data.input.readInt() + " " + data.input.readInt() + " " + data.input.readUTF() + " " + data.input.readInt();
  }

  public static void waitFor(String what, BooleanSupplier condition)
  {
    // Every wait gives up after 30 seconds with an AssertionError naming what it waited for.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
      {
        throw new AssertionError("timed out waiting for " + what);
      }
      sleep(2);
    }
  }

  /** Waits until the frame loop has drawn n more frames. */
  public static void frames(int n)
  {
    for (int i = 0; i < n; i++)
    {
      // frameStart changes once per frame, so each pass waits for exactly one new frame.
      long frame = GameCanvas.frameStart;
      waitFor("a frame", () -> GameCanvas.frameStart != frame);
    }
  }

  /** Key events reach the canvas between frames, serially with paint, as on the phone. */
  public static void press(int key)
  {
    GameCanvas canvas = GameCanvas.midlet.canvas;
    GameCanvas.midlet.display.callSerially(() -> canvas.keyPressed(key));
  }

  public static void release(int key)
  {
    GameCanvas canvas = GameCanvas.midlet.canvas;
    GameCanvas.midlet.display.callSerially(() -> canvas.keyReleased(key));
  }

  /** Holds the key until the game has seen it for two frames, then lets it go. */
  public static void tap(int key)
  {
    press(key);
    frames(2);
    release(key);
    frames(1);
  }

  /** Holds the key until the condition holds and one more frame has run, then lets it go. */
  public static void tap(int key, String what, BooleanSupplier condition)
  {
    press(key);
    waitFor(what, condition);
    frames(1);
    release(key);
    frames(1);
  }

  static void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
    }
  }
}
