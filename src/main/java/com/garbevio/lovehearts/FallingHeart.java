/*
 * Moves one heart sprite a tick at a time and picks its behaviour by type. Splash hearts bounce,
 * handed hearts go once above the top, falling hearts are caught by GameScreen2's player or break
 * on the ground into two halves, and halves last a fixed number of ticks.
 */
package com.garbevio.lovehearts;

// type 0: a splash heart bouncing about the screen; type 1: a heart handed to the catcher, rising away;
// type 2: a heart falling from the sky; type 3: a half of a broken heart on the ground
public class FallingHeart extends Sprite
{
  public static final int TYPE_SPLASH = 0;
  public static final int TYPE_HANDED = 1;
  public static final int TYPE_FALLING = 2;
  public static final int TYPE_BROKEN = 3;

  public static final int FRAME_TICKS = 3;
  public static final int BROKEN_TICKS = 20;

  public int type;

  public FallingHeart(BaseScreen b, PixelImage[] frames, int kind, int x, int y, int type)
  {
    super(b, frames, kind);
    this.posX = x;
    this.posY = y;
    this.type = type;
  }

  public void move(int kcode)
  {
    this.posX += this.velocityX;
    this.posY += this.velocityY;
    this.animTick += 1;
    // Each frame is held FRAME_TICKS ticks and the cycle wraps: animTick 7 with 2 frames gives 7 /
    // 3 = 2, and 2 % 2 = frame 0.
    this.frameIndex = this.animTick / FRAME_TICKS % this.frameCount;

    switch (this.type) {
      case TYPE_SPLASH:
        // Only the velocity is flipped, not the position, so a heart past an edge comes back on
        // the following ticks.
        if ((this.posX < 0) || (this.posX + this.width > GameScreen.screenWidth)) this.velocityX = -this.velocityX;
        if ((this.posY < 0) || (this.posY + this.height > GameScreen.screenHeight)) this.velocityY = -this.velocityY;
        break;
      case TYPE_HANDED:
        if (this.posY + this.height < 0) remove();
        break;
      case TYPE_FALLING:
        GameScreen2 g2 = GameScreen2.instance;
        if (intersects(g2.player)) g2.player.catchHeart(this);
        // The contains check means a heart already removed on this tick, such as a caught one,
        // makes no halves and costs no life.
        if ((this.posY + this.height >= GameScreen2.groundY) && (g2.entities.contains(this))) {
          remove();
          for (int i = 0; i < g2.brokenHeartFrames.length; i++) {
            FallingHeart half = new FallingHeart(g2, new PixelImage[] { g2.brokenHeartFrames[i] }, this.kind, this.posX + i * 5, GameScreen2.groundY - this.height, TYPE_BROKEN);
            // Half 0 starts at posX and drifts left at -1; half 1 starts 5 pixels to the right and
            // drifts right at +1.
            half.velocityX = i * 2 - 1;
          }
          g2.player.tickDeath();
        }
        break;
      case TYPE_BROKEN:
        if (this.animTick >= BROKEN_TICKS) remove();
    }
  }
}
