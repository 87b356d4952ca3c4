package com.garbevio.lovehearts;

import static com.garbevio.lovehearts.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// jobs 1 (start), 2 (main menu), 3 (new game), 6 (pause and continue) and 9 (exit), in this order in one emulator
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndMenuTest
{
  @Test
  public void test1StartShowsTheSplashesThenTheMenuOnAKey() throws Exception {
    GameScreen game = start();
    SplashScreen splash = (SplashScreen) game.scene;
    assertEquals(SplashScreen.STATE_LOGO, splash.phase);
    // The splash starts in the logo phase with 20 heart sprites.
    assertEquals(20, splash.entities.size());
    waitFor(() -> splash.phase == SplashScreen.STATE_MENU);
    Sprite heart = (Sprite) splash.entities.elementAt(0);
    // By the menu phase, the first heart has moved off the screen's centre.
    assertTrue(heart.posX != GameScreen.screenWidth / 2 || heart.posY != GameScreen.screenHeight / 2);
    assertSame(game, display().getCurrent());
    // UP maps to bit 1 in keyBit, and the test expects any key to open the menu.
    press(key(Canvas.UP));
    waitFor(() -> display().getCurrent() == GameScreen.mainMenu);
  }

  @Test
  public void test2MainMenuHoldsItsFourItems() {
    String[] items = { "New game", "Continue", "Submit score", "Exit" };
    assertEquals(items.length, GameScreen.mainMenu.size());
    for (int i = 0; i < items.length; i++) assertEquals(items[i], GameScreen.mainMenu.getString(i));
  }

  public static int pixel(Image screen, int x, int y) {
    int[] argb = new int[1];
    screen.getRGB(argb, 0, 1, x, y, 1, 1);
    // getRGB gives ARGB, and the mask drops the alpha so only the colour is compared: 0xFF33AA33
    // becomes 0x33AA33.
    return argb[0] & 0xFFFFFF;
  }

  @Test
  public void test3NewGameLoadsLevelOneAndStartsAgainFromIt() throws Exception {
    choose(GameMIDlet.MENU_NEW_GAME);
    // The first new game goes through LoadingScreen, since no GameScreen2 exists yet.
    assertTrue(BaseScreen.game.scene instanceof LoadingScreen);
    waitFor(() -> BaseScreen.game.scene instanceof GameScreen2 && display().getCurrent() == BaseScreen.game);
    GameScreen2 g2 = GameScreen2.instance;
    assertEquals(1, g2.level);
    assertEquals(GameScreen2.STATE_WAITING, g2.state);

    Image screen = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
    // Painting into an offscreen image lets the test read back the ground, player and catcher
    // pixels.
    BaseScreen.game.paint(screen.getGraphics());
    assertEquals(0x33AA33, pixel(screen, GameScreen.screenWidth / 2, GameScreen.screenHeight - 2));
    assertEquals(0x2233CC, pixel(screen, g2.player.posX, GameScreen2.groundY - 2));
    assertEquals(0xCC22CC, pixel(screen, g2.catcher.posX, GameScreen2.groundY - 2));

    // The changed score and lives and a fresh startLevel must all be undone by the next new game,
    // which reuses the same GameScreen2.
    g2.player.score = 9;
    g2.player.livesLeft = 1;
    g2.startLevel();
    g2 = newGame();
    assertSame(GameScreen2.instance, g2);
    assertEquals(1, g2.level);
    assertEquals(0, g2.player.score);
    assertEquals(3, g2.player.livesLeft);
  }

  @Test
  public void test4SoftKeyPausesAndContinuePlaysOn() throws Exception {
    GameScreen2 g2 = newGame();
    pause(g2);
    Sprite cloud = (Sprite) g2.entities.elementAt(0);
    int x = cloud.posX;
    // Five ticks with no cloud movement show that the paused game is not updated.
    Thread.sleep(5 * GameScreen.TICK_MS);
    assertEquals(x, cloud.posX);

    choose(GameMIDlet.MENU_CONTINUE);
    assertEquals(GameScreen2.STATE_PLAYING, g2.state);
    waitFor(() -> display().getCurrent() == BaseScreen.game);
    waitFor(() -> cloud.posX != x);
  }

  @Test
  public void test5ExitEndsTheMidlet() throws Exception {
    Object midlet = BaseScreen.game.midlet;
    choose(GameMIDlet.MENU_EXIT);
    // running is already false when choose returns, since commandAction calls destroyApp directly.
    assertFalse(BaseScreen.game.running);
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
