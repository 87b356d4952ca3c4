/*
 * Stand-in for the game's high-score server, which is not rebuilt: a small HTTP server on localhost
 * that takes ScoreSubmitter's POST, undoes its xorEncode and answers 200 with the nick and score it read.
 * Usage: java scoreserver.ScoreServer [port]   (8765 by default, the port that the shipped JAD names)
 */
package scoreserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.garbevio.lovehearts.ScoreSubmitter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer implements HttpHandler
{
  public static final int STAMP_LENGTH = 5;

  public static HttpServer start(int port) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new ScoreServer());
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
  }

  /** XOR with ScoreSubmitter.XOR_KEY, invert, and drop the stamp at each end. */
  public static String decode(byte[] body) throws Exception {
    for (int i = 0; i < body.length; i++) {
      body[i] = (byte) ~(body[i] ^ ScoreSubmitter.XOR_KEY[i % ScoreSubmitter.XOR_KEY.length]);
    }
    String query = new String(body, "ISO-8859-1");
    return query.substring(STAMP_LENGTH, query.length() - STAMP_LENGTH);
  }

  public static String param(String query, String name) {
    int start = query.indexOf(name + "=") + name.length() + 1;
    int end = query.indexOf('&', start);
    return query.substring(start, end < 0 ? query.length() : end);
  }

  public void handle(HttpExchange exchange) {
    try {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      for (int ch; (ch = in.read()) != -1; ) body.write(ch);
      String query = decode(body.toByteArray());
      byte[] reply = ("Thanks " + URLDecoder.decode(param(query, "nick"), "ISO-8859-1") + ", score " + param(query, "score") + " saved").getBytes("ISO-8859-1");
      exchange.sendResponseHeaders(200, reply.length);
      OutputStream out = exchange.getResponseBody();
      out.write(reply);
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
      exchange.close();
    }
  }
}
