/*
 * Submits scores through the main menu and reads the reply shown on the result form. The tests run
 * in name order. The first runs before any game with nothing listening on port 8765, the second
 * after a game with ScoreServer answering, and the third against a server that sends its reply in
 * two writes.
 */
package com.garbevio.lovehearts;

import static com.garbevio.lovehearts.Emulator.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import scoreserver.ScoreServer;

// job 8 (submit score), first before any game with no server listening, then after a game to the stand-in server
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubmitScoreTest
{
  public static String submit(String name) throws Exception {
    // The left soft key leaves the game for the main menu; if the menu is already showing, the
    // wait passes at once.
    if (display().getCurrent() == BaseScreen.game) press(GameScreen.SOFT_KEY_LEFT);
    waitFor(() -> display().getCurrent() == GameScreen.mainMenu);
    choose(GameMIDlet.MENU_SUBMIT_SCORE);
    waitFor(() -> display().getCurrent() == GameScreen2.highScoreScreen);
    GameScreen2.highScoreScreen.setString(name);
    command(GameScreen2.highScoreScreen.submitCommand);
    waitFor(() -> display().getCurrent() instanceof Form);
    // The result form's first item holds either the server's reply or the failure text.
    String reply = ((StringItem) ((Form) display().getCurrent()).get(0)).getText();
    // Back on the result form is handled by HighScoreScreen and returns to the main menu, ready
    // for the next submit.
    command(GameScreen2.highScoreScreen.backCommand);
    waitFor(() -> display().getCurrent() == GameScreen.mainMenu);
    return reply;
  }

  @Test
  public void test1WithNoServerTheUploadFails() throws Exception {
    start();
    assertEquals("The upload failed.", submit("Ann"));
  }

  @Test
  public void test2ScoreReachesTheServerAndItsReplyShows() throws Exception {
    HttpServer server = ScoreServer.start(8765);
    try {
      newGame().player.score = 4;
      // ScoreServer's reply repeats the name and score that it read from the upload.
      assertEquals("Thanks Ann, score 4 saved", submit("Ann"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void test3AReplyThatArrivesInTwoPartsShowsWhole() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
    server.createContext("/", exchange -> {
      // The declared length 10 matches the two 5-byte writes, and the pause between them checks
      // that the reply is read until all of it arrives.
      exchange.sendResponseHeaders(200, 10);
      OutputStream out = exchange.getResponseBody();
      out.write("Thank".getBytes());
      out.flush();
      try { Thread.sleep(500); } catch (InterruptedException e) { }
      out.write("s Ann".getBytes());
      out.close();
    });
    server.start();
    try {
      assertEquals("Thanks Ann", submit("Ann"));
    } finally {
      server.stop(0);
    }
  }
}
