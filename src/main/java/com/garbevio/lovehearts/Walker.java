/*
 * Moves clouds to the right with wrap-around, and shows the catcher's subState as her frame.
 */
package com.garbevio.lovehearts;

// type 0: a cloud drifting right; type 1: the catcher, whose frame shows her subState
public class Walker extends Sprite
{
  public static final int TYPE_CLOUD = 0;
  public static final int TYPE_CATCHER = 1;

  public static final int SUBSTATE_WAITING = 0;
  public static final int SUBSTATE_TAKING = 1;
  public static final int SUBSTATE_GAME_OVER = 2;

  public int type;

  public int subState = 0;

  public Walker(BaseScreen b, PixelImage[] frames, int kind, int x, int y, int type)
  {
    super(b, frames, kind);
    this.posX = x;
    this.posY = y;
    this.type = type;
    // The catcher is shifted left by half her width, for example -12 for width 24.
    if (type == TYPE_CATCHER) this.offsetX = (-(this.width / 2));
  }

  public void move(int kcode)
  {
    if (this.type == TYPE_CATCHER) {
      // frames must hold one image per substate, in the order 0 to 2.
      this.frameIndex = this.subState;
      return;
    }
    this.posX += this.velocityX;
    // A cloud past the right edge restarts one frame-width left of 0, so it slides back in from
    // off screen.
    if (this.posX >= GameScreen.screenWidth) this.posX = -this.frames[this.frameIndex].width;
  }
}
