/*
 * Base sprite. It holds animation frames, fixed-point and pixel positions, velocities and a
 * drawing offset. Constructing a sprite registers it with its screen and the game, and remove
 * unregisters it. Subclasses supply getInput and move, and draw places the current frame at the
 * position plus the offset.
 */
package com.garbevio.lovehearts;

import javax.microedition.lcdui.Graphics;

public class Sprite
{
  /**
   * Ten fractional bits: pixel = fixed >> 10, so 1024 units make one pixel and HALF_UNIT = 512 is
   * half a pixel.
   */
  public static int FIXED_SHIFT = 10;
  public static int HALF_UNIT = (1 << FIXED_SHIFT) / 2;

  /**
   * Overwritten by every constructor. remove reads it, so it removes from the screen of the most
   * recently built sprite.
   */
  public static BaseScreen screen;

  public static GameScreen game;

  public PixelImage[] frames;

  public String label;

  public int xFixed;

  public int yFixed;

  public int velocityX;

  public int velocityY;

  public int frameCount;

  public int frameIndex;

  public int posX;

  public int posY;

  public int priority;

  public int depth;

  public int offsetX;

  public int offsetY;

  public int kind;

  public int width;

  public int height;

  public int animTick;

  public int animation;

  public long lastFrameTime;

  public long frameDelayMs;

  public boolean active = true;

  public Sprite(BaseScreen screen, PixelImage[] frames, int kind) {
    this.frames = frames;
    this.kind = kind;

    this.frameCount = frames.length;
    this.frameIndex = 0;

    Sprite.screen = screen;
    screen.entities.addElement(this);
    BaseScreen.game.addSprite(this);

    // Size comes from frame 0 only, and stays 0 if that frame is null.
    if (frames[0] != null) {
      this.width = frames[0].width;
      this.height = frames[0].height;
    }
  }

  public void tick() {
    move(getInput());
  }

  public int getInput() {
    return 0;
  }

  public void remove() {
    screen.entities.removeElement(this);
    BaseScreen.game.sprites.removeElement(this);
  }

  public void move(int kcode)
  {
  }

  public void draw(Graphics g, int ox, int oy) {
    frames[this.frameIndex].draw(g, this.posX + this.offsetX + ox, this.posY + this.offsetY + oy, this.frames[this.frameIndex].anchor);
  }

  public void onTick(int ticks)
  {
  }

  public boolean intersects(Sprite s)
  {
    // Edges count as touching: a sprite at x 0 with width 10 and one at x 10 still intersect on x.
    if (((this.posX + this.offsetX > s.posX + s.width + s.offsetX) || (this.posX + this.width + this.offsetX < s.posX + s.offsetX) || (this.posY + this.offsetY > s.posY + s.height + s.offsetY) || (this.posY + this.height + this.offsetY < s.posY + s.offsetY)))
    {
      return false;
    }


    return true;
  }
}
