/*
 * A first start writes level 0, lives 4, an empty name and unlocked 0; once a record is written
 * field by field in that order, startApp reads it back into savedLevel, lives, playerName and
 * unlocked.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SavedProgressTest
{
  @Test
  public void aStartWritesTheDefaultsThenReadsBackTheRecord() throws Exception
  {
    Phone.title();
    assertEquals("0 4  0", Phone.record());

    SaveFile data = new SaveFile("Mechanics");
    data.output.writeInt(7);
    data.output.writeInt(3);
    data.output.writeUTF("ANN");
    data.output.writeInt(1);
    data.close();
    GameCanvas.midlet.startApp();
    assertEquals(7, GameCanvas.savedLevel);
    assertEquals(3, GameCanvas.lives);
    assertEquals("ANN", GameCanvas.playerName);
    assertEquals(1, GameCanvas.unlocked);
  }
}
