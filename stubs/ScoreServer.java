// Stand-in for the game's leaderboard server, which is not rebuilt here: a small HTTP server on
// this machine that takes the score POST to /rxscadd.php, prints one line with the fields it got
// and answers as ScoreSubmitter reads an answer: a three-digit code, a space and a short text.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer implements HttpHandler
{
  private static final String[] REQUIRED = {"gid", "cid", "cpw", "pid", "score"};

  public static void main(String[] args) throws IOException
  {
    start(Integer.parseInt(args[0]));
  }

  public static HttpServer start(int port) throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/rxscadd.php", new ScoreServer());
    server.start();
    return server;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    InputStream in = exchange.getRequestBody();
    int ch;
    while ((ch = in.read()) != -1)
    {
      body.write(ch);
    }
    Map<String, String> fields = new LinkedHashMap<String, String>();
    for (String pair : body.toString("UTF-8").split("&"))
    {
      int equals = pair.indexOf('=');
      if (equals > 0)
      {
        fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
      }
    }
    System.out.println("score received: " + fields);

    String answer = "200 score stored";
    for (String name : REQUIRED)
    {
      if (!fields.containsKey(name))
      {
        answer = "400 missing " + name;
      }
    }
    byte[] bytes = answer.getBytes("UTF-8");
    exchange.sendResponseHeaders(200, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
