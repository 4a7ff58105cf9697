/*
 * Builds each story level from 0 to 30 and both score stages, 99 and 100, skips each intro, taps
 * keys 1 to 9 for up to three rounds while play lasts, and goes back to the title. System.out and
 * System.err are captured, and anything printed fails the test except lines naming MIDlet class or
 * ChangeCallsClassVisitor, so an exception trace makes it fail.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LayoutTest
{
  /** Goes back to the title from play, the ending or the score screen. */
  static void leave()
  {
    // Each screen has its own way out: * from play, 5 through the ending, and the right soft key
    // from the score screen; any other state just waits a frame.
    while (GameCanvas.state != 3)
    {
      switch (GameCanvas.state)
      {
        case 5: Phone.tap('*'); break;
        case 6: Phone.tap('5'); break;
        case 9: Phone.tap(Phone.RIGHT_SOFT); break;
        default: Phone.frames(1);
      }
    }
  }

  @Test
  public void everyLevelBuildsAndPlaysWithItsKeysWithoutAnException()
  {
    Phone.title();
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(printed, true));
    System.setErr(new PrintStream(printed, true));
    int[] levels = new int[33];
    for (int i = 0; i < 31; i++)
    {
      levels[i] = i;
    }
    levels[31] = 99;
    levels[32] = 100;
    for (int level : levels)
    {
      if (level < 99)
      {
        Phone.newGame(level);
      }
      else
      {
        Phone.tap('1', "mode select", () -> GameCanvas.menuMode == 1);
        Phone.tap(level == 99 ? '2' : '3', "the score stage", () -> GameCanvas.state == 5);
      }
      // Level 30 opens on the ending (state 6) instead of play (state 5).
      assertEquals(level == 30 ? 6 : 5, GameCanvas.state);
      PlayTest.skipIntro();
      for (int round = 0; round < 3 && GameCanvas.state == 5; round++)
      {
        for (char key = '1'; key <= '9'; key++)
        {
          Phone.tap(key);
        }
      }
      out.println("level " + level + ": " + GameCanvas.actors.count + " actors, lives " + GameCanvas.lives);
      leave();
    }
    System.setOut(out);
    assertEquals("", printed.toString().replaceAll("(?m)^.*(MIDlet class|ChangeCallsClassVisitor).*\n", ""));
  }
}
