/*
 * Calls GameCanvas's static rule methods directly on walkers, machines, panels and triggers built
 * by hand. Before each test, the lists are emptied, graphics is pointed at a fresh 176x220
 * off-screen image, and level, lives and givingUp are reset, so each test begins on an empty level
 * 0 with 4 lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, with the frame loop stopped so the test alone drives them. */
public class RulesTest
{
  static GameCanvas canvas;

  @BeforeClass
  public static void stopTheLoop()
  {
    canvas = Phone.title();
    GameCanvas.running = false;
    // The sleep lets a frame already under way finish before the tests change the shared statics.
    Phone.sleep(300);
  }

  @Before
  public void emptyLevel()
  {
    GameCanvas.clearLists();
    GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
    GameCanvas.level = 0;
    GameCanvas.lives = 4;
    GameCanvas.givingUp = false;
  }

  static Sprite walker(int x, int y, int velX, int velY)
  {
    Sprite walker = new Sprite(x, y, velX, velY, (byte) 0, 0, -1);
    GameCanvas.actors.add(walker);
    return walker;
  }

  static Sprite machine(int x, int y, int kind, int state)
  {
    Sprite machine = new Sprite(x, y, 0, 0, (byte) kind, 1, 5);
    machine.state = state;
    GameCanvas.actors.add(machine);
    return machine;
  }

  /**
   * Counts the final call that returns false too, so an effect whose 11th update returns false
   * gives 11.
   */
  static int updatesUntilDone(Bullet effect)
  {
    int updates = 1;
    while (effect.update())
    {
      updates++;
    }
    return updates;
  }

  @Test
  public void bulletKindsEndOrHandOver()
  {
    // Kind 0 ends on its 11th update. Kind 3 runs 30 updates and turns into kind 2 with
    // frameOffset 32. Kind 10 becomes kind 7 within 15 updates, then ends on the 15th after that.
    // Kind 5 finishes on its 20th update, which still returns true. Kind 8 is unfinished after 200
    // updates.
    Bullet puff = new Bullet(0, 0, (byte) 0);
    assertEquals(11, updatesUntilDone(puff));
    assertTrue(puff.finished);

    Bullet dust = new Bullet(0, 0, (byte) 3);
    for (int i = 0; i < 30; i++)
    {
      assertTrue(dust.update());
    }
    assertEquals(2, dust.kind);
    assertEquals(32, dust.frameOffset);

    Bullet blast = new Bullet(0, 0, (byte) 10);
    for (int i = 0; i < 15; i++)
    {
      blast.update();
    }
    assertEquals(7, blast.kind);
    assertEquals(15, updatesUntilDone(blast));

    Bullet spark = new Bullet(0, 0, (byte) 5);
    for (int i = 0; i < 19; i++)
    {
      spark.update();
    }
    assertFalse(spark.finished);
    assertTrue(spark.update());
    assertTrue(spark.finished);

    Bullet signal = new Bullet(0, 0, (byte) 8);
    for (int i = 0; i < 200; i++)
    {
      assertTrue(signal.update());
    }
    assertFalse(signal.finished);
  }

  @Test
  public void panelHitTestOverlapsAndStyleThreeLetsTypeFivePass()
  {
    Panel wall = new Panel(20, 20, 40, 40, 0, (byte) 5);
    // A box that reaches the panel's corner at 20,20 counts as a hit, one starting at x 61 does
    // not, and a style-3 panel lets type 5 through a box it otherwise overlaps.
    assertTrue(wall.hitTest(10, 10, 10, 10, 0));
    assertFalse(wall.hitTest(61, 30, 10, 10, 0));
    Panel ground = new Panel(20, 20, 40, 40, 0, (byte) 3);
    assertTrue(ground.hitTest(30, 30, 5, 5, 0));
    assertFalse(ground.hitTest(30, 30, 5, 5, 5));
  }

  @Test
  public void collideSolidsLandsBumpsTurnsAndStyleThreeDestroys()
  {
    GameCanvas.solids.add(new Panel(20, 60, 80, 20, 0, (byte) 5));
    Sprite lander = walker(40, 45, 0, 1);
    Sprite jumper = walker(60, 75, 0, -2);
    Sprite runner = walker(10, 65, 1, 0);
    // A falling walker is set down on the panel and stopped, a rising one under it is set back
    // below and stopped, and one walking into its side is pushed back and turned from velX 1 to
    // -1; a walker landing on a style-3 panel dies and costs one life.
    GameCanvas.collideSolids();
    assertEquals(39, lander.posY);
    assertEquals(0, lander.velY);
    assertEquals(80, jumper.posY);
    assertEquals(0, jumper.velY);
    assertEquals(3, runner.posX);
    assertEquals(-1, runner.velX);

    emptyLevel();
    GameCanvas.solids.add(new Panel(20, 60, 80, 20, 0, (byte) 3));
    Sprite victim = walker(40, 45, 0, 1);
    GameCanvas.collideSolids();
    assertTrue(victim.dead);
    assertEquals(3, GameCanvas.lives);
  }

  @Test
  public void keyedMachinesActOnTheWalkersTheyTouch()
  {
    // keyHeld[5] with keyLatched[5] false is a fresh press: the first update toggles the turret
    // and sets the latch, so a second update with the key still held does not toggle again; the
    // latch is cleared by hand afterwards.
    GameCanvas.keyHeld[5] = true;
    GameCanvas.keyLatched[5] = false;
    Sprite turret = machine(64, 28, 7, 0);
    GameCanvas.updateActors();
    GameCanvas.updateActors();
    GameCanvas.keyHeld[5] = false;
    assertEquals("one press, one toggle", 1, turret.state);
    assertTrue(GameCanvas.keyLatched[5]);
    GameCanvas.keyLatched[5] = false;

    // With its shot lowered to 75, the turret blocks a walker heading right at x 50, which is
    // turned and put back to 48.
    turret.targetY = 75;
    turret.shotY = 75;
    Sprite blocked = walker(50, 54, 1, 0);
    GameCanvas.updateActors();
    assertEquals(-1, blocked.velX);
    assertEquals(48, blocked.posX);

    emptyLevel();
    // A kind-4 machine in state 1 with its timer running throws a touching walker to its shotX,
    // sets that walker to state 99 and goes to state 2.
    Sprite soldier = machine(50, 54, 4, 1);
    soldier.timer = 10;
    soldier.shotX = 100;
    soldier.shotY = 20;
    Sprite thrown = walker(55, 54, 1, 0);
    GameCanvas.updateActors();
    assertEquals(99, thrown.state);
    assertEquals(100, thrown.posX);
    assertEquals(2, soldier.state);

    emptyLevel();
    // A kind-8 machine reaching down to targetY 40 gives a walker under it state 2 and a carried
    // shot.
    Sprite light = machine(50, 20, 8, 1);
    light.timer = 10;
    light.targetX = 50;
    light.targetY = 40;
    light.shotY = 24;
    Sprite signalled = walker(50, 45, 0, 0);
    GameCanvas.updateActors();
    assertEquals(2, signalled.state);
    assertNotNull(signalled.carriedShot);

    emptyLevel();
    // The kind-9 pole blocks a walker at y 60 but not one at y 98, below targetY 80.
    Sprite bomb = machine(92, 44, 9, 1);
    bomb.targetY = 80;
    bomb.shotY = 80;
    Sprite underPole = walker(80, 60, 1, 0);
    Sprite pastPole = walker(80, 98, 1, 0);
    GameCanvas.updateActors();
    assertEquals(-1, underPole.velX);
    assertEquals("the pole reaches down to targetY only", 1, pastPole.velX);

    emptyLevel();
    // A kind-10 machine halves a touching walker's box width from 16 to 8 and sets state 4; the
    // next update restores width 16 and state 0.
    Sprite tank = machine(50, 40, 10, 1);
    tank.timer = 10;
    Sprite shrunk = walker(55, 45, 0, 0);
    GameCanvas.updateActors();
    assertEquals(4, shrunk.state);
    assertEquals(8, shrunk.boxWidth);
    GameCanvas.updateActors();
    assertEquals(0, shrunk.state);
    assertEquals(16, shrunk.boxWidth);
  }

  @Test
  public void triggersActOnTheWalkersTheyTouch()
  {
    // A type-1 trigger removes the walker it touches, type 2 gives it the trigger's own velocity
    // (2, -3), type 7 gives it state 5 and a shot and leaves the list, and type 5 kills it for one
    // life.
    GameCanvas.triggers.add(new Enemy(100, 40, 0, 0, (byte) 1, -1));
    GameCanvas.triggers.add(new Enemy(20, 40, 2, -3, (byte) 2, -1));
    GameCanvas.triggers.add(new Enemy(60, 40, 0, 0, (byte) 7, -1));
    GameCanvas.triggers.add(new Enemy(60, 90, 60, 90, (byte) 5, -1));
    Sprite leaving = walker(100, 40, 0, 0);
    Sprite turned = walker(20, 40, 0, 0);
    Sprite armed = walker(60, 40, 0, 0);
    Sprite shot = walker(60, 90, 0, 0);
    GameCanvas.updateTriggers();
    assertTrue(leaving.dead);
    assertEquals(2, turned.velX);
    assertEquals(-3, turned.velY);
    assertEquals(5, armed.state);
    assertNotNull(armed.carriedShot);
    assertEquals("the type 7 trigger is used up", 3, GameCanvas.triggers.count);
    assertTrue(shot.dead);
    assertEquals(3, GameCanvas.lives);
  }

  @Test
  public void addScoreCarriesIntoTheScoreText()
  {
    // Digits run most significant first: 5+7=12 leaves 2 and carries 1, 9+1+1=11 leaves 1 and
    // carries 1, and 9+1=10 leaves 0 and carries into the third digit, so 000995 becomes 001012.
    GameCanvas.scoreDigits = new int[] {0, 0, 0, 9, 9, 5};
    GameCanvas.addScore(0, 0, 0, 0, 1, 7);
    GameCanvas.computeScoreText();
    assertEquals(1012, GameCanvas.score);
    assertEquals("001012", GameCanvas.scoreText);
  }

  @Test
  public void drawWrappedTextBreaksAtSemicolonsAndPages()
  {
    // The return value is the offset where the next page starts, or -1 when all the text fit; with
    // room for one line, ONE;TWO breaks after the semicolon at offset 4 and the rest then fits,
    // while ONE TWO fits at once.
    int line = GameCanvas.font.getHeight();
    GameCanvas.texts[5] = new StringBuffer("ONE;TWO");
    assertEquals(4, GameCanvas.drawWrappedText(0, 0, 5, 170, line, 0));
    assertEquals(-1, GameCanvas.drawWrappedText(0, 0, 5, 170, line, 4));
    GameCanvas.texts[5] = new StringBuffer("ONE TWO");
    assertEquals(-1, GameCanvas.drawWrappedText(0, 0, 5, 170, line, 0));
  }

  @Test
  public void readTextLineSplitsAtNewlinesAndBars()
  {
    // Line numbers count from 1.
    assertEquals("first", canvas.readTextLine("/lines", 1));
    assertEquals("second", canvas.readTextLine("/lines", 2));
    assertEquals("third", canvas.readTextLine("/lines", 3));
  }

  @Test
  public void objectListKeepsTheEntriesBelowARemoval()
  {
    ObjectList list = new ObjectList();
    for (int i = 0; i < 5; i++)
    {
      list.add(Integer.valueOf(i));
    }
    // Walking down from the end removes entries 3 and then 1, so the entries still to be visited
    // never shift.
    for (int i = list.count; --i >= 0;)
    {
      if (i % 2 == 1)
      {
        list.remove(i);
      }
    }
    assertEquals(3, list.count);
    assertEquals("0 2 4", list.get(0) + " " + list.get(1) + " " + list.get(2));
  }

  @Test
  public void savingWithNoLivesKeepsTheRecord() throws Exception
  {
    // With lives at 0, saveProgress leaves the stored record as it was read before.
    String record = Phone.record();
    GameCanvas.level = 9;
    GameCanvas.lives = 0;
    GameCanvas.saveProgress();
    assertEquals(record, Phone.record());
  }

  @Test
  public void imageLoaderPutsThePaletteBack()
  {
    // Loads an indexed image through GameCanvas.loader and reads back the pixel at 5,5, which has
    // its expected color only if load has put the shared palette chunk back.
    Image image = GameCanvas.loader.load("/po1");
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
    assertEquals(0xE6781E, pixel[0] & 0xFFFFFF);
  }
}
