/*
 * Drives the score upload from the name form: the game's HTTP request reaches a local ScoreServer
 * through the http.proxyHost and http.proxyPort properties, and OK is fired straight at the canvas
 * with the name set in the form. One test checks the fields the server prints; the other points
 * the proxy at a port with no listener and still expects the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ScoreUploadTest
{
  /** Plays score stage A until lives run out and opens the name form on the score screen. */
  static void playToTheNameForm()
  {
    Phone.title();
    GameCanvas.unlocked = 1;
    Phone.tap('1', "mode select", () -> GameCanvas.menuMode == 1);
    Phone.tap('2', "score stage A", () -> GameCanvas.state == 5);
    Phone.waitFor("the score screen", () -> GameCanvas.state == 9);
    Phone.tap(Phone.LEFT_SOFT, "the name form", () -> GameCanvas.state == 10);
  }

  static void proxyTo(int port)
  {
    // These properties send this JVM's plain HTTP requests through localhost on the given port.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", Integer.toString(port));
  }

  static void ok(String name)
  {
    NameInputForm.nameField.setString(name);
    // Calls commandAction with the form that is showing, as pressing OK on it would.
    GameCanvas.midlet.canvas.commandAction(NameInputForm.okCommand, GameCanvas.midlet.display.getCurrent());
    Phone.waitFor("the title", () -> GameCanvas.state == 3);
  }

  @Test
  public void okSendsTheScoreToTheLeaderboardThenShowsTheTitle() throws Exception
  {
    HttpServer server = ScoreServer.start(0);
    proxyTo(server.getAddress().getPort());
    Phone.title();
    GameCanvas.playerName = "OLD";
    playToTheNameForm();
    assertTrue(GameCanvas.midlet.display.getCurrent() instanceof NameInputForm);
    assertEquals("OLD", NameInputForm.nameField.getString());

    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(printed, true));
    ok("ANN B");
    System.setOut(out);
    server.stop(0);
    String fields = printed.toString();
    // scp carries scoreText, the score as six zero-padded digits.
    assertTrue(fields, fields.contains("gid=38, cid=1, cpw=PASSWORD, sgd=1, pid=ANN B, score="
        + GameCanvas.score + ", scp=" + GameCanvas.scoreText + ","));
    assertEquals(GameCanvas.score, Integer.parseInt(GameCanvas.scoreText));
    assertEquals("ANN B", GameCanvas.playerName);
    if (GameCanvas.lives != 0)
    {
      // saveProgress writes nothing when lives is exactly 0
      assertTrue(Phone.record().contains(" ANN B "));
    }
  }

  @Test
  public void withNoServerTheUploadStillEndsOnTheTitle() throws Exception
  {
    // Binding and then closing a socket gives a local port with nothing listening, so the upload
    // cannot connect.
    ServerSocket socket = new ServerSocket(0);
    proxyTo(socket.getLocalPort());
    socket.close();
    playToTheNameForm();
    ok("ANN");
    assertEquals(3, GameCanvas.state);
  }
}
