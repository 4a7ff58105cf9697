/*
 * Posts one score to a leaderboard server from a background thread. The static setters store the
 * game, subgame, client id and password. submitScore() then builds the form-encoded body and
 * target URL into static fields, and start() or restart() launches run(), which posts requestBody
 * to scoreUrl once, reads the reply into response and closes the connection. submitScore() has to
 * come before start(), because run() only reads what submitScore() left behind. All of this state
 * is static, so every instance shares one request and one running flag.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Submits a score to the leaderboard server with an HTTP POST.
 */
public final class ScoreSubmitter implements Runnable 
{
  /**
   * -99 marks an unset id; submitScore() builds nothing while gameId or clientId still holds it.
   */
  private static int gameId = -99;
  // subgame ID
  private static int sgdId = -99;
  private static int clientId = -99;
  private static String password = "";
  private static String version = "11";
  private static String baseUrl = "http://www.scores.example/";
  private static String response;
  private static Thread worker;
  private static String scoreUrl;
  public static String requestBody;
  
  /**
   * Static, so one thread ending clears it for all instances; finished belongs to each instance
   * and is set when run() ends its attempt.
   */
  private static boolean running;
  boolean finished;
  
  // creates new ScoreSubmitter object
  public ScoreSubmitter()
  {
    worker = null;
  }
  
  public static final void setGameId(int id)
  {
    gameId = id;
  }
  
  public static final void setSgdId(int id)
  {
    sgdId = id;
  }
  
  
  public static final void setClientId(int id)
  {
    // the required unique ID
    clientId = id;
  }
  
  public static final void setPassword(String pass)
  {
    // the required client password
    password = pass;
  }
  
  // reset and restart the submitter
  public final void restart()
  {
    // drop the old thread
    finished = false;
    // Clearing worker lets start() create a fresh thread, and an older thread still inside run()
    // no longer matches worker at its next loop check.
    worker = null;
    start( );
  }
  
  // start submitter thread if none is running
  public final void start()
  {
    if(worker == null)
    {
      // start it
      worker = new Thread(this);
      running = true;
      worker.start();
    }
  }

  public static final void submitScore(String userName, int score, String scoreCheck)
  {
    if (clientId == -99) return;
    if (password == "") return;
    if (gameId == -99) return;
    
    String str = "gid=" + gameId;
    str += "&cid="+clientId;
    str += "&cpw="+ encodeValue(password);
    // The sgd pair is sent only for a non-negative subgame id, so the default -99 leaves it out.
    if (sgdId >= 0)
    {
      str += "&sgd="+sgdId;
    }
    str += "&pid="+encodeValue(userName);
    str += "&score="+ Integer.toString(score);
    str += "&scp="+encodeValue(scoreCheck);
    str += "&rxv="+version;

    // Nothing is sent here; the body waits in requestBody until run() picks it up.
    scoreUrl = baseUrl + "rxscadd.php";
    requestBody = str;
  }
  
  // percent-encodes a value for an application/x-www-form-urlencoded body
  private static String encodeValue(String value)
  {
    // String.valueOf turns a null argument into the text null, so a null name is still sent.
    String s = String.valueOf(value);
    byte[] bytes;
    try
    {
      bytes = s.getBytes("UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      bytes = s.getBytes();
    }
    String hex = "0123456789ABCDEF";
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      int c = bytes[i] & 0xff;
      // Letters, digits and - _ . * are kept, and every other byte becomes %XX in upper-case hex:
      // a space gives %20, & gives %26, and a non-ASCII character gives one escape per UTF-8 byte.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '-' || c == '_' || c == '.' || c == '*')
      {
        out.append((char) c);
      }
      else
      {
        out.append('%');
        out.append(hex.charAt(c >> 4));
        out.append(hex.charAt(c & 0x0f));
      }
    }
    return out.toString();
  }
  
  public final void run()
  {
    HttpConnection con = null;
    DataInputStream dis = null;
    DataOutputStream dos = null;
    StringBuffer sb = new StringBuffer();
    
    response = "";

    Thread thisThread = Thread.currentThread();

    // perform data post
    while (worker == thisThread && running)
    {
      try
      {
        // After encodeValue the body is plain ASCII, so the default charset yields the same bytes.
        byte[] b = requestBody.getBytes();
        
        con = (HttpConnection) Connector.open(scoreUrl);
        
        con.setRequestMethod(HttpConnection.POST);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // deliver post data
        dos = con.openDataOutputStream();
        dos.write(b);
        dos.close();
        
        // get response
        int ch; 
        dis = new DataInputStream(con.openInputStream());
        
        // Each byte read is appended as one char until the end of the stream.
        while ((ch = dis.read()) != -1)
        {
          sb.append((char)ch);
        }
        
        response = sb.toString();
        
        try
        {
          if (response != "")
          {
            // get return type
            int returnCode = Integer.parseInt(response.substring(0, 3));
            // get data
            response.substring(4, response.length());
          }
        }
        catch (Exception e)
        {
          // ignore response errors
        }
      }
      catch (Exception e)
      {
        running = false;
      }
      finally
      {
        // Each close sits in its own try, so a failure in one still lets the others run.
        try
        {
          if (con != null)
          {
            con.close();
            con = null;
          }
        }
        catch (IOException ioe)
        {
        }
        try
        {
          if (dis != null)
          {
            dis.close();
            dis = null;
          }
        }
        catch (IOException ioe)
        {
        }
        try
        {
          if (dos != null)
          {
            dos.close();
            dos = null;
          }
        }
        catch (IOException ioe)
        {
        }
        // Clearing running here ends the loop after a single attempt, whether it succeeded or not.
        running = false;
        finished = true;
      }
    }
  }
  
  
}
