/*
 * Controls the player character. move reads key bits, walks in 10-bit fixed point clamped between
 * 0 and catchX, and picks an animation from the state and the hearts held. catchHeart stacks
 * caught hearts up to three. dropHeart hands one to the catcher when close enough, adding a point
 * and possibly starting the next level through GameScreen2.instance. tickDeath ends the game when
 * lives reach zero.
 */
package com.garbevio.lovehearts;

public class PlayerSprite extends Sprite
{
  public static final int STATE_IDLE = 0;

  public static final int STATE_CAUGHT = 1;

  public static final int STATE_DEAD = 2;

  /**
   * 4 << 10 = 4096 fixed units, which is 4 pixels per move.
   */
  public static final int WALK_SPEED = 4 << FIXED_SHIFT;

  public static final int ANIM_HOLD = 3;

  public static int catchX = 0;

  /**
   * dropHeart needs |posX - catcher.posX| < 20. Since move caps posX at catchX = catcher.posX -
   * catcher.width, a 16-wide catcher means the player must stand within 3 px of that cap.
   */
  public static int catchRange = 20;

  public int state = 0;

  public int facing = 0;

  public int heartsLeft = 0;

  public int score = 0;

  public int livesLeft = 3;

  public int dropTicks = 0;

  /**
   * Rows are indexed by animation, and each lists the frame indexes cycled by animTick.
   */
  public static int[][] ANIM_FRAMES = { { 6, 7 }, { 4, 5 }, { 6 }, { 4 }, { 8 }, { 0, 1 }, { 2, 3 }, { 2 }, { 0 }, { 9, 10 } };

  public PlayerSprite(BaseScreen b, PixelImage[] frames, int kind, int x, int y)
  {
    super(b, frames, kind);
    this.posX = x;
    this.posY = y;

    this.xFixed = (x << Sprite.FIXED_SHIFT);
    this.yFixed = (y << Sprite.FIXED_SHIFT);

    this.offsetX = (-(this.width / 2));

    this.frameDelayMs = 150L;

    this.facing = 2;
    this.frameIndex = 6;
  }

  public int getInput()
  {
    return Sprite.game.keyState;
  }

  public void catchHeart(FallingHeart heart) {
    if (this.heartsLeft < 3) {
      // Moving lastFrameTime back a full delay makes the next move advance the frame at once.
      this.lastFrameTime -= this.frameDelayMs;
      this.heartsLeft += 1;
      heart.remove();
    }
  }

  public void dropHeart() {
    // No drop while already caught, which is what holding the drop key keeps the player in, or
    // with no hearts, or when out of range.
    if ((this.state == STATE_CAUGHT) || (this.heartsLeft <= 0) || (Math.abs(this.posX - GameScreen2.instance.catcher.posX) >= catchRange)) return;
    this.dropTicks = 0;
    this.score += 1;
    this.heartsLeft -= 1;
    // posX - offsetX is posX + width / 2, the sprite's right edge. The heart rises from there with
    // speed -3.
    FallingHeart fh = new FallingHeart(GameScreen2.instance, GameScreen2.instance.heartFrames, 30, this.posX - this.offsetX, this.posY, 1);

    fh.velocityY = -3;
    this.facing = 5;
    this.posX = catchX;
    this.xFixed = (catchX << Sprite.FIXED_SHIFT);

    this.state = STATE_CAUGHT;
    GameScreen2.instance.catcher.subState = 1;
    // Tested for equality against the cumulative score. The score rises by one per drop, so the
    // target is hit exactly.
    if (this.score == GameScreen2.instance.levelTarget)
      GameScreen2.instance.startLevel();
  }

  public void tickDeath()
  {
    this.livesLeft -= 1;
    // Only the decrement that lands exactly on 0 ends the game.
    if (this.livesLeft != 0) return;
    GameScreen2.instance.endGame();
    this.state = STATE_DEAD;
  }

  public void move(int kcode)
  {
    if (this.state != STATE_DEAD) {
      if ((kcode & 0x8) > 0) {
        this.velocityX = (-WALK_SPEED);
        this.lastFrameTime -= this.frameDelayMs;
        this.facing = 2;
      }
      if ((kcode & 0x10) > 0) {
        this.velocityX = WALK_SPEED;
        this.lastFrameTime -= this.frameDelayMs;
        this.facing = 5;
      }

      // While the drop bit stays set, dropHeart returns early, so the state stays CAUGHT.
      // Releasing it returns the player and the catcher to idle.
      if ((kcode & 0x20) > 0) {
        dropHeart();
      } else if (this.state == STATE_CAUGHT) {
        this.state = STATE_IDLE;
        GameScreen2.instance.catcher.subState = 0;
      }
    }

    // Clamped to [0, catchX << 10]. For example, with catchX 100 and xFixed 102000, a step of
    // +4096 gives 106096, which is capped to 102400.
    this.xFixed = Math.min(catchX << Sprite.FIXED_SHIFT, Math.max(0, this.xFixed + this.velocityX));

    this.yFixed += this.velocityY;

    this.posX = (this.xFixed >> Sprite.FIXED_SHIFT);
    this.posY = (this.yFixed >> Sprite.FIXED_SHIFT);

    switch (this.state) {
      case STATE_IDLE:
        if (this.heartsLeft == 0) {
          if (this.velocityX > 0)
            this.animation = 1;
          else if (this.velocityX < 0)
            this.animation = 0;
          else if (this.facing == 2)
            this.animation = 2;
          else if (this.facing == 5)
            this.animation = 3;
        }
        else {
          if (this.velocityX > 0)
            this.animation = 5;
          else if (this.velocityX < 0)
            this.animation = 6;
          else if (this.facing == 2)
            this.animation = 7;
          else if (this.facing == 5)
            this.animation = 8;
        }
        break;
      case STATE_CAUGHT:
        this.dropTicks += 1;
        // Holding the drop key for 150 updates after a drop swaps both characters' frames.
        if (this.dropTicks >= 150) GameScreen2.instance.loadNakedSprites();
        this.animation = 4; break;
      case STATE_DEAD:
        this.animation = 9;
    }

    if (System.currentTimeMillis() - this.lastFrameTime >= this.frameDelayMs) {
      // Masking to 16 bits keeps animTick non-negative for the modulo. With animation 1 ({4, 5})
      // and animTick 7, 7 % 2 = 1 picks frame 5.
      this.animTick = (this.animTick + 1 & 0xFFFF);

      this.frameIndex = ANIM_FRAMES[this.animation][this.animTick % ANIM_FRAMES[this.animation].length];

      this.lastFrameTime = System.currentTimeMillis();
    }

    // Velocity resets each move, so the player walks only while a direction bit is held. If both
    // bits are set, right wins because it is applied last.
    this.velocityX = 0;
  }
}
