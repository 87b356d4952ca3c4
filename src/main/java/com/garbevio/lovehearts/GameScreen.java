/*
 * Owns the screen. The constructor records its size and hands itself to BaseScreen and Sprite
 * through their static game fields. run calls the current scene's update every TICK_MS until
 * running is cleared, paint draws that scene, and key presses and releases keep keyState as a
 * bitmask built by keyBit.
 */
package com.garbevio.lovehearts;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

// the canvas that runs the current scene
public class GameScreen extends Canvas
  implements Runnable
{
  public static final int TICK_MS = 50;
  public static final int SOFT_KEY_LEFT = -6;
  public static final int SOFT_KEY_RIGHT = -7;

  /**
   * Set once in the constructor from the full-screen size, so the constructor must run before
   * anything reads them.
   */
  public static int screenWidth;
  public static int screenHeight;
  public static Random random = new Random();
  public static List mainMenu;

  public MIDlet midlet;
  public Display display;
  public BaseScreen scene;
  public Vector sprites = new Vector();
  public int keyState = 0;
  public boolean running = true;

  public GameScreen(MIDlet midlet)
  {
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
    this.midlet = midlet;
    this.display = Display.getDisplay(midlet);
    BaseScreen.game = this;
    Sprite.game = this;
  }

  public void addSprite(Sprite s) {
    this.sprites.addElement(s);
  }

  public void paintSprites(Graphics g, int ox, int oy) {
    for (int i = 0; i < this.sprites.size(); i++) {
      ((Sprite)this.sprites.elementAt(i)).draw(g, ox, oy);
    }
  }

  public void paint(Graphics g) {
    this.scene.paint(g);
  }

  public void run() {
    // The sleep comes after each update, so a tick lasts TICK_MS plus the update's own time; an
    // interrupt ends the loop.
    while (this.running) {
      this.scene.update();
      try {
        Thread.sleep(TICK_MS);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  // LEFT 8, RIGHT 0x10, FIRE 0x20, the soft keys 64; any other key 1
  public int keyBit(int keyCode) {
    // Soft keys are tested before getGameAction, so they map to 64 whatever game action the device
    // gives them.
    if ((keyCode == SOFT_KEY_LEFT) || (keyCode == SOFT_KEY_RIGHT)) return 64;
    switch (getGameAction(keyCode)) {
      case LEFT: return 8;
      case RIGHT: return 0x10;
      case FIRE: return 0x20;
    }
    // Every unmapped key shares bit 1, so releasing one of them clears the bit even while another
    // is held.
    return 1;
  }

  protected void keyPressed(int keyCode) {
    // Holding LEFT and FIRE gives 8 | 0x20 = 0x28; releasing LEFT clears only its own bit, leaving
    // 0x20.
    this.keyState |= keyBit(keyCode);
  }

  protected void keyReleased(int keyCode) {
    this.keyState &= ~keyBit(keyCode);
  }
}
