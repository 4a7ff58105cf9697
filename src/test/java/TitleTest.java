/*
 * Checks the title menu: 2 opens help, which pages through texts[4] on select until the title
 * returns. A new game builds the saved level with four lives and an intro banner that 5 pages
 * through.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest
{
  @Test
  public void helpShowsTextFourAPageAtATimeThenTheTitle()
  {
    GameCanvas canvas = Phone.title();
    Phone.tap('2', "the help screen", () -> GameCanvas.state == 7 && !GameCanvas.redraw);
    int pages = 1;
    // selected holds the offset where the next help page starts and is negative once the text is
    // done; each page must move it forward, and there must be at least three pages and at most
    // nine.
    assertTrue("the first page ends inside texts[4]", canvas.selected > 0);
    while (GameCanvas.state == 7)
    {
      int offset = canvas.selected;
      Phone.tap(Phone.SELECT, "the next page", () -> GameCanvas.state == 3 || !GameCanvas.redraw && canvas.selected != offset);
      if (GameCanvas.state == 7)
      {
        assertTrue(canvas.selected < 0 || canvas.selected > offset);
      }
      pages++;
      assertTrue(pages < 10);
    }
    assertEquals(3, GameCanvas.state);
    assertTrue(pages > 2);
  }

  @Test
  public void newGameBuildsTheSavedLevelWithFourLivesAndItsIntro()
  {
    Phone.newGame(0);
    assertEquals(0, GameCanvas.level);
    assertEquals(4, GameCanvas.lives);
    assertEquals(11, GameCanvas.bannerIndex);
    assertTrue(GameCanvas.slideTimer > 0);

    int pages = 0;
    while (GameCanvas.bannerIndex == 11)
    {
      int scroll = GameCanvas.scrollPos;
      Phone.tap('5', "the banner's next page", () -> GameCanvas.bannerIndex < 0 || GameCanvas.scrollPos != scroll);
      pages++;
    }
    assertEquals(0, GameCanvas.slideTimer);

    Phone.tap('*');
    Phone.newGame(2);
    // Leaving level 2 and resuming with 1 shows its intro again, and the left soft key ends the
    // intro at once.
    Phone.tap(Phone.RIGHT_SOFT, "the title", () -> GameCanvas.state == 3);
    Phone.tap('1', "the intro again", () -> GameCanvas.state == 5);
    assertTrue(GameCanvas.slideTimer > 0);
    Phone.tap(Phone.LEFT_SOFT, "the intro's end", () -> GameCanvas.slideTimer == 0);
    assertEquals(5, GameCanvas.state);
  }
}
