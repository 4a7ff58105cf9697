/*
 * Presses key 3 on the title, then checks that the frame loop stops and that the emulator's
 * current MIDlet is no longer the game's.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void keyThreeStopsTheLoopAndEndsTheMidlet()
  {
    Phone.title();
    Phone.press('3');
    Phone.waitFor("the loop to stop", () -> !GameCanvas.running);
    Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameCanvas.midlet);
    assertNotSame(GameCanvas.midlet, MIDletBridge.getCurrentMIDlet());
  }
}
