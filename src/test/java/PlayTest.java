/*
 * Plays the game through its keys: clearing level 0 by turning the turrets, running out of walkers
 * on level 2, giving up, and leaving to the title and resuming. After each test, * is tapped if
 * play is still on, so the next test starts from the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PlayTest
{
  /** Ends the intro and closes the level's banner with 5. */
  static void skipIntro()
  {
    // A negative bannerIndex means no banner is open; 5 is tapped until both the slide timer and
    // the banner are done.
    while (GameCanvas.state == 5 && (GameCanvas.slideTimer > 0 || GameCanvas.bannerIndex >= 0))
    {
      Phone.tap('5');
    }
  }

  @After
  public void backToTitle()
  {
    if (GameCanvas.state == 5)
    {
      Phone.tap('*');
    }
    Phone.waitFor("the title", () -> GameCanvas.state == 3);
  }

  @Test
  public void clearingLevelZeroBuildsLevelOneAndSavesIt() throws Exception
  {
    Phone.newGame(0);
    skipIntro();
    Sprite middle = (Sprite) GameCanvas.actors.get(1);
    Sprite left = (Sprite) GameCanvas.actors.get(0);
    // One press of 5 turns the middle turret (actor 1) to state 0 and the left one (actor 0) to
    // state 1; a second press swaps them back.
    Phone.tap('5', "the turrets to turn", () -> middle.state == 0);
    assertEquals(1, left.state);
    Phone.waitFor("the middle turret to retract", () -> middle.shotY <= middle.homeY);
    assertEquals(middle.homeY, middle.shotY);
    Phone.tap('5', "the turrets to turn back", () -> middle.state == 1);
    assertEquals(0, left.state);

    // Let the walkers past the left turret while the middle one is down, then out while it is up.
    int most = 0;
    long end = System.currentTimeMillis() + 120000;
    while (GameCanvas.level == 0 && System.currentTimeMillis() < end)
    {
      List<Sprite> walkers = Phone.walkers();
      most = Math.max(most, walkers.size());
      boolean toGate = walkers.stream().anyMatch(w -> w.posX > 26 && w.posX < 48);
      boolean toExit = walkers.stream().anyMatch(w -> w.posX > 68 && w.posX < 90);
      boolean out = walkers.stream().anyMatch(w -> w.posX > 68);
      boolean shut = walkers.stream().allMatch(w -> w.posX < 18);
      // With the middle turret in state 1, tap when a walker is between x 26 and 48 and none is
      // past 68; otherwise tap when one is between 68 and 90 or every walker is left of 18.
      if (middle.state == 1 ? toGate && !out : toExit || shut)
      {
        Phone.tap('5');
      }
      else
      {
        Phone.frames(1);
      }
    }
    Phone.waitFor("level one", () -> GameCanvas.level == 1 && GameCanvas.state == 5);
    // Four walkers were seen at once and none was lost, so lives stays 4 and the record reads
    // level 1, lives 4, an empty name and unlocked 0.
    assertEquals(4, most);
    assertEquals(4, GameCanvas.lives);
    assertEquals("1 4  0", Phone.record());
  }

  @Test
  public void tooFewSurvivorsBuildsTheLevelAgainWithItsStartingLives()
  {
    Phone.newGame(2);
    skipIntro();
    // Level 2 is left unplayed until lives drops under minLives; the rebuild brings spawnBudget
    // and lives back to 4.
    Phone.waitFor("the walkers to fall", () -> GameCanvas.lives < GameCanvas.minLives);
    Phone.waitFor("the rebuild", () -> GameCanvas.spawnBudget == 4 && GameCanvas.state == 5);
    assertEquals(2, GameCanvas.level);
    assertEquals(4, GameCanvas.lives);
  }

  @Test
  public void givingUpExplodesTheWalkersAndBuildsTheSameLevel()
  {
    Phone.newGame(0);
    skipIntro();
    Phone.waitFor("a walker", () -> GameCanvas.spawned > 0);
    // 0 opens the give-up dialog (actionId 15); the right soft key closes it with no walker
    // exploding (state 3), and the left soft key confirms.
    Phone.tap('0', "the give-up dialog", () -> GameCanvas.actionId == 15);
    Phone.tap(Phone.RIGHT_SOFT, "the dialog to close", () -> GameCanvas.actionId < 0);
    assertEquals(5, GameCanvas.state);
    assertTrue(Phone.walkers().stream().noneMatch(w -> w.state == 3));

    Phone.tap('0', "the give-up dialog", () -> GameCanvas.actionId == 15);
    Phone.tap(Phone.LEFT_SOFT, "the walkers to explode", () -> GameCanvas.givingUp);
    assertTrue(Phone.walkers().stream().allMatch(w -> w.state == 3));
    Phone.waitFor("the rebuild", () -> !GameCanvas.givingUp && GameCanvas.state == 5);
    assertEquals(0, GameCanvas.level);
    assertEquals(4, GameCanvas.lives);
    assertEquals(4, GameCanvas.spawnBudget);
  }

  @Test
  public void leavingPlayShowsTheTitleAndKeyOneResumes()
  {
    Phone.newGame(0);
    skipIntro();
    ObjectList actors = GameCanvas.actors;
    Object turret = actors.get(0);
    // Each of *, the left soft key and the right soft key leads to the title, and 1 resumes: actor
    // 0 is the same object, so the level was not rebuilt.
    for (int key : new int[] {'*', Phone.LEFT_SOFT, Phone.RIGHT_SOFT})
    {
      Phone.tap(key);
      Phone.waitFor("the title", () -> GameCanvas.state == 3);
      Phone.tap('1', "play again", () -> GameCanvas.state == 5);
      assertSame(turret, actors.get(0));
    }
    GameCanvas.midlet.pauseApp();
    assertEquals(3, GameCanvas.state);
  }
}
