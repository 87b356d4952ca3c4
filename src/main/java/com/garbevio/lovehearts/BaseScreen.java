/*
 * Base for the game's screens: it holds the screen's sprites and a type tag, offers empty update
 * and paint hooks, and reset clears both sprite lists.
 */
package com.garbevio.lovehearts;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BaseScreen
{
  public static final byte TYPE_SPLASH = 1;
  public static final byte TYPE_GAME = 2;
  public static GameScreen game;
  public Sprite overlay = null;

  public Vector entities = new Vector();
  public int screenType = 0;


  public void update()
  {
  }

  public void paint(Graphics g)
  {
  }

  public void reset() {
    this.entities = new Vector();
    BaseScreen.game.sprites = new Vector();
  }
}
