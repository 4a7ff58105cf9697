/*
 * Polls a fresh start every millisecond, recording each new state, and expects states 0, 8 and 3
 * in that order. Then it checks that texts 1 to 25 equal the lines of /loc and that the title,
 * digit, font and sprite images are loaded.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
  @Test
  public void splashThenLoadingBarThenTitleMenuWithEverythingLoaded() throws Exception
  {
    List<Byte> seen = new ArrayList<Byte>();
    Phone.start();
    long end = System.currentTimeMillis() + 30000;
    while (GameCanvas.state != 3 && System.currentTimeMillis() < end)
    {
      if (seen.isEmpty() || seen.get(seen.size() - 1) != GameCanvas.state)
      {
        seen.add(GameCanvas.state);
      }
      Thread.sleep(1);
    }
    seen.add(GameCanvas.state);
    assertEquals("[0, 8, 3]", seen.toString());
    assertEquals(0, GameCanvas.menuMode);

    InputStream in = getClass().getResourceAsStream("/loc");
    String[] lines = new String(in.readAllBytes(), "UTF-8").split("\n");
    String[] texts = new String[25];
    for (int i = 1; i <= 25; i++)
    {
      texts[i - 1] = GameCanvas.texts[i].toString();
    }
    assertArrayEquals(lines, texts);

    for (Image image : new Image[] {GameCanvas.titleImage, GameCanvas.digitImage, GameCanvas.fontImage})
    {
      assertNotNull(image);
    }
    assertEquals(101, GameCanvas.titleImage.getWidth());
    // sprites[4] is not part of the 128-pixel height check.
    for (int i : new int[] {0, 1, 2, 3, 5, 6, 7, 8, 9, 10})
    {
      assertEquals(128, GameCanvas.sprites[i].getHeight());
    }
  }
}
