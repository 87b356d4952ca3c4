package com.garbevio.lovehearts;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// starts the game in the headless emulator, as its start command does, and plays it through the emulator's key events
public class Emulator
{
  public static GameScreen start() throws Exception {
    Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "src/main/jad/game.jad", GameMIDlet.class.getName() });
    waitFor(() -> BaseScreen.game != null && display().getCurrent() == BaseScreen.game);
    return BaseScreen.game;
  }

  public static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  public static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  public static int key(int gameAction) {
    return BaseScreen.game.getKeyCode(gameAction);
  }

  public static void press(int keyCode) throws Exception {
    display().keyPressed(keyCode);
    waitFor(() -> BaseScreen.game.keyState != 0 || display().getCurrent() != BaseScreen.game);
  }

  public static void release(int keyCode) throws Exception {
    display().keyReleased(keyCode);
    waitFor(() -> (BaseScreen.game.keyState & BaseScreen.game.keyBit(keyCode)) == 0);
  }

  /** Holds LEFT or RIGHT until the player reaches x, or the end of its way. */
  public static void walkTo(int x) throws Exception {
    PlayerSprite p = GameScreen2.instance.player;
    boolean right = p.posX < x;
    int k = key(right ? Canvas.RIGHT : Canvas.LEFT);
    press(k);
    waitFor(() -> right ? p.posX >= Math.min(x - 2, PlayerSprite.catchX) : p.posX <= Math.max(x + 2, 0));
    release(k);
  }

  /** The soft key during play: waits for the main menu over the paused game. */
  public static void pause(GameScreen2 g2) throws Exception {
    press(GameScreen.SOFT_KEY_RIGHT);
    waitFor(() -> display().getCurrent() == GameScreen.mainMenu && g2.state == GameScreen2.STATE_PAUSED);
  }

  public static void choose(int menuItem) {
    GameScreen.mainMenu.setSelectedIndex(menuItem, true);
    display().commandAction(List.SELECT_COMMAND, GameScreen.mainMenu);
  }

  public static void command(Command c) {
    display().commandAction(c, display().getCurrent());
  }

  /** New game from the main menu, then waits for level 1 to start playing. */
  public static GameScreen2 newGame() throws Exception {
    if (display().getCurrent() == BaseScreen.game) press(GameScreen.SOFT_KEY_LEFT);
    release(GameScreen.SOFT_KEY_LEFT);
    choose(GameMIDlet.MENU_NEW_GAME);
    waitFor(() -> BaseScreen.game.scene instanceof GameScreen2 && GameScreen2.instance.state == GameScreen2.STATE_PLAYING);
    return GameScreen2.instance;
  }
}
