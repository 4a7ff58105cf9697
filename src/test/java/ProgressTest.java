/*
 * Checks the unlocks: building level 18 opens mode select and its stage entries, clearing level 29
 * shows the ending and opens level select, and score stage A scores until lives run out. Each test
 * sets unlocked directly before it starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ProgressTest
{
  @After
  public void backToTitle()
  {
    if (GameCanvas.state == 5)
    {
      Phone.tap('*');
    }
    Phone.waitFor("the title", () -> GameCanvas.state == 3);
  }

  /** From the main menu, opens mode select and takes the entry on this key. */
  static void mode(int key, byte state)
  {
    Phone.tap('1', "mode select", () -> GameCanvas.menuMode == 1);
    Phone.tap(key, "the entry", () -> GameCanvas.state == state);
  }

  @Test
  public void buildingLevelEighteenUnlocksModeSelect() throws Exception
  {
    Phone.title();
    // With unlocked at 0, newGame takes 1 straight into the level without mode select.
    GameCanvas.unlocked = 0;
    Phone.newGame(18);
    assertEquals(1, GameCanvas.unlocked);
    assertEquals(20, GameCanvas.bannerIndex);
    assertEquals("18 4  1", Phone.record());

    Phone.tap(Phone.RIGHT_SOFT, "the title", () -> GameCanvas.state == 3);
    Phone.tap('1', "mode select", () -> GameCanvas.menuMode == 1);
    // With unlocked 1, mode select has three entries and 4 goes back to the main menu; entry 1
    // resumes level 18 and entry 2 builds level 99, while entry 3 builds level 100 only once
    // unlocked is 2.
    Phone.waitFor("three entries", () -> GameCanvas.subState == 3);
    Phone.tap('4', "the main menu", () -> GameCanvas.menuMode == 0);
    mode('1', (byte) 5);
    assertEquals(18, GameCanvas.level);
    Phone.tap('*');
    mode('2', (byte) 5);
    assertEquals(99, GameCanvas.level);
    Phone.tap('*');
    GameCanvas.unlocked = 2;
    mode('3', (byte) 5);
    assertEquals(100, GameCanvas.level);
  }

  @Test
  public void clearingLevelTwentyNineShowsTheEndingAndUnlocksLevelSelect() throws Exception
  {
    Phone.title();
    GameCanvas.unlocked = 1;
    Phone.newGame(29);
    Phone.waitFor("the ending", () -> GameCanvas.state == 6);
    assertEquals(2, GameCanvas.unlocked);
    assertTrue("the first star is placed too", GameCanvas.starX[0] > 0);
    // 5 steps through the ending until the title shows; the record then holds level 0, lives 4, an
    // empty name and unlocked 2.
    while (GameCanvas.state == 6)
    {
      Phone.tap('5');
    }
    assertEquals(3, GameCanvas.state);
    assertEquals("0 4  2", Phone.record());

    Phone.tap('1', "mode select", () -> GameCanvas.menuMode == 1);
    // With unlocked 2, mode select has four entries; in a story game the right key goes to the
    // next level and the left key back, and the left key at level 0 stays on 0.
    Phone.waitFor("four entries", () -> GameCanvas.subState == 4);
    Phone.tap('1', "a story game", () -> GameCanvas.state == 5);
    assertEquals(0, GameCanvas.level);
    Phone.tap(Phone.RIGHT, "the next level", () -> GameCanvas.level == 1 && GameCanvas.state == 5);
    Phone.tap(Phone.LEFT, "the level before", () -> GameCanvas.level == 0 && GameCanvas.state == 5);
    Phone.tap(Phone.LEFT);
    Phone.frames(2);
    assertEquals(0, GameCanvas.level);
  }

  @Test
  public void scoreStageCountsRemovedWalkersUntilLivesRunOut()
  {
    Phone.title();
    GameCanvas.unlocked = 1;
    mode('2', (byte) 5);
    // Score stage A gives one life; the score comes in steps of 10, and scoreText shows it as six
    // zero-padded digits. Leaving by the right soft key sends nothing, so requestBody stays null.
    assertEquals(1, GameCanvas.lives);
    Phone.waitFor("a walker removed", () -> GameCanvas.scoreDigits[4] > 0);
    Phone.waitFor("the score screen", () -> GameCanvas.state == 9);
    assertTrue(GameCanvas.score > 0);
    assertEquals(0, GameCanvas.score % 10);
    assertEquals(String.format("%06d", GameCanvas.score), GameCanvas.scoreText);
    Phone.tap(Phone.RIGHT_SOFT, "the title", () -> GameCanvas.state == 3);
    assertNull(ScoreSubmitter.requestBody);
  }
}
