/*
 * Starts the game once and then acts on the main menu. startApp builds the canvas, the shared menu
 * and the splash scene, shows the canvas and runs its loop on a new thread. New game reuses an
 * existing GameScreen2, Continue only leaves a paused game, and Exit stops the loop before the
 * MIDlet ends.
 */
package com.garbevio.lovehearts;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

// the start class: makes the canvas, the main menu and the splash, and starts the loop
public class GameMIDlet extends MIDlet
  implements CommandListener
{
  public static final int MENU_NEW_GAME = 0;
  public static final int MENU_CONTINUE = 1;
  public static final int MENU_SUBMIT_SCORE = 2;
  public static final int MENU_EXIT = 3;

  public GameScreen game;

  public void startApp()
  {
    // startApp runs again after a pause, so a second call keeps the running game and its thread
    // instead of starting another.
    if (this.game != null) return;
    this.game = new GameScreen(this);
    GameScreen.mainMenu = new List("Menu", Choice.IMPLICIT,
      new String[] { "New game", "Continue", "Submit score", "Exit" }, null);
    GameScreen.mainMenu.setCommandListener(this);
    this.game.scene = new SplashScreen();
    this.game.display.setCurrent(this.game);
    new Thread(this.game).start();
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    this.game.running = false;
  }

  public void commandAction(Command c, Displayable d)
  {
    // The command itself is not read; only the selected item decides what happens.
    switch (GameScreen.mainMenu.getSelectedIndex()) {
      case MENU_NEW_GAME:
        this.game.scene.reset();
        // Only the first new game goes through LoadingScreen; later ones reset the same
        // GameScreen2 in place.
        if (GameScreen2.instance == null)
          this.game.scene = new LoadingScreen();
        else
          GameScreen2.instance.resetWorld();
        this.game.display.setCurrent(this.game);
        break;
      case MENU_CONTINUE:
        GameScreen2 g2 = GameScreen2.instance;
        // Continue changes nothing unless the game is paused, and a dead player resumes into game
        // over rather than play.
        if ((g2 != null) && (g2.state == GameScreen2.STATE_PAUSED))
          g2.state = (g2.player.state == PlayerSprite.STATE_DEAD) ? GameScreen2.STATE_GAME_OVER : GameScreen2.STATE_PLAYING;
        this.game.display.setCurrent(this.game);
        break;
      case MENU_SUBMIT_SCORE:
        this.game.display.setCurrent(GameScreen2.highScoreScreen);
        break;
      case MENU_EXIT:
        // Clearing running lets the loop thread end before the MIDlet is destroyed.
        destroyApp(true);
        notifyDestroyed();
    }
  }
}
