/*
 * Runs the heart-catching game. The constructor cuts sprite sheets into frames and lays out the
 * ground and score panels. resetWorld rebuilds the clouds, player and catcher, and startLevel
 * opens each level in a waiting state. update handles the pause key and leaves waiting after a
 * delay. While playing it spawns falling hearts on a timer, and unless paused it moves every
 * entity. paint draws the background, sprites, score and lives panels, a state banner and three
 * heart slots. PlayerSprite calls back into startLevel, endGame and loadNakedSprites through the
 * static instance.
 */
package com.garbevio.lovehearts;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// type 2
public class GameScreen2 extends BaseScreen
{
  public static final int STATE_WAITING = 0;
  public static final int STATE_PLAYING = 1;
  public static final int STATE_GAME_OVER = 2;
  public static final int STATE_PAUSED = 3;

  public static final int BACKGROUND_COLOR = 0xF49E9C;
  public static final int MIN_HEART_INTERVAL_MS = 1000;
  public static final int BASE_HEART_INTERVAL_MS = 5000;
  public static final int INTERVAL_STEP_MS = 300;
  /**
   * After startLevel, the level banner shows for this many milliseconds before hearts start to
   * spawn.
   */
  public static final int READY_DELAY_MS = 2500;


  /**
   * Top of the grass strip. Player and catcher are placed with their feet here. It is static and
   * is recomputed by each constructor.
   */
  public static int groundY = 0;

  /**
   * Evaluated once, when the class is initialised, from the screen height at that moment. Clouds
   * start at a y in [0, cloudYRange).
   */
  public static int cloudYRange = GameScreen.screenHeight / 3;

  public static int cloudCount = 6;

  /**
   * Set by the constructor so that PlayerSprite and spawnHeart can reach the running game.
   */
  public static GameScreen2 instance;

  public PixelImage[] heartFrames;

  public PixelImage[] cloudImages;

  public PixelImage[] tommyFrames;

  public PixelImage[] kimFrames;

  public PixelImage[] brokenHeartFrames;

  public PixelImage[] panelFrames;

  public PixelImage transparentHeart;

  public PixelImage grass;
  public PixelImage gradient;

  public static HighScoreScreen highScoreScreen = new HighScoreScreen();

  public PlayerSprite player;

  public Walker catcher;

  /**
   * Starts at 0, so the first heart spawns on the first playing update, because the elapsed time
   * then far exceeds any interval.
   */
  public long lastHeartTime = 0L;


  public long stateStartTime = 0L;

  public int[] panelX;
  public int panelY;
  public int baseSpeed;

  public int level = 0;
  public int state;
  /**
   * Cumulative score at which the current level ends. It is checked by PlayerSprite.dropHeart.
   */
  public int levelTarget = 0;

  /**
   * Guards loadNakedSprites so the swap happens once. resetWorld does not clear it, so later
   * worlds are built from the replaced frames.
   */
  public boolean nakedLoaded;

  public GameScreen2()
  {
    screenType = BaseScreen.TYPE_GAME;

    instance = this;
    try {
      PixelImage imageHeart = new PixelImage("heart.png");
      heartFrames = new PixelImage[3];
      for (int i = 0; i < heartFrames.length; i++) {
        // The sheet holds 11x11 cells side by side, so frame i starts at x = i * 11 (frame 2 at x
        // 22).
        heartFrames[i] = new PixelImage(imageHeart, i * 11, 0, 11, 11);
      }

      // The frames copied their own pixels, so the full sheet is no longer needed.
      imageHeart = null;

      grass = new PixelImage("grass.png");
      gradient = new PixelImage("gradient.png");
      cloudImages = new PixelImage[2];
      for (int i = 0; i < cloudImages.length; i++) {
        cloudImages[i] = new PixelImage("cloud" + i + ".png");
      }

      PixelImage ti = new PixelImage("tommy.png");

      tommyFrames = new PixelImage[11];
      for (int i = 0; i < this.tommyFrames.length; i++) {
        // Eleven 16x23 cells, which matches the frame indexes 0 to 10 used by
        // PlayerSprite.ANIM_FRAMES.
        tommyFrames[i] = new PixelImage(ti, i * 16, 0, 16, 23);
      }
      ti = null;

      PixelImage di = new PixelImage("kim.png");
      kimFrames = new PixelImage[4];
      for (int i = 0; i < kimFrames.length; i++) {
        kimFrames[i] = new PixelImage(di, i * 16, 0, 16, 24);
      }
      di = null;

      PixelImage bhi = new PixelImage("broken.heart.png");
      brokenHeartFrames = new PixelImage[2];
      brokenHeartFrames[0] = new PixelImage(bhi, 0, 0, 6, 11);
      brokenHeartFrames[1] = new PixelImage(bhi, 5, 0, 5, 11);
      bhi = null;

      PixelImage scoreImage = new PixelImage("panel.png");
      panelFrames = new PixelImage[2];
      for (int i = 0; i < panelFrames.length; i++) {
        panelFrames[i] = new PixelImage(scoreImage, i * 22, 0, 22, 12);
      }

      scoreImage = null;

      transparentHeart = new PixelImage("transheart.png");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Places the grass so that its bottom meets the bottom of the screen.
    groundY = GameScreen.screenHeight - grass.height;

    baseSpeed = 30;

    // Centres the panels in the grass strip, 2 px lower. For example, with screen height 208,
    // grass height 20 and panel height 12: 2 + 188 + 10 - 6 = 194.
    panelY = 2 + (groundY + (GameScreen.screenHeight - groundY) / 2) - panelFrames[0].height / 2;

    panelX = new int[2];
    panelX[0] = 10;
    // Leaves a 20 px margin on the right. The lives count is drawn right-aligned at screenWidth -
    // 8, inside that margin.
    panelX[1] = GameScreen.screenWidth
            - (panelFrames[0].width + 20);
    // On screens shorter than 128 px the ground sits 3 px above the bottom and the panels move
    // down 5 px.
    if (GameScreen.screenHeight < 128) {
      groundY = GameScreen.screenHeight - 3;
      panelY += 5;
    }

    // Needs groundY, the frames and the panel layout set above.
    resetWorld();
  }

  public void resetWorld()
  {
    this.entities = new Vector();
    BaseScreen.game.sprites = new Vector();
    for (int i = 0; i < cloudCount; i++) {
      // Constructing a Walker registers it through the Sprite constructor, so no reference has to
      // be kept. The start x is in [0, screenWidth).
      Sprite cloud = new Walker(this, this.cloudImages, 10, Math.abs(GameScreen.random.nextInt()) % GameScreen.screenWidth, Math.abs(GameScreen.random.nextInt()) % cloudYRange, 0);
      // Speed 1 or 2, and frame 0 or 1, which picks one of the two cloud images.
      cloud.velocityX = (Math.abs(GameScreen.random.nextInt()) % 2 + 1);
      cloud.frameIndex = (Math.abs(GameScreen.random.nextInt()) % 2);
    }

    if (player != null) {
      player.remove();
    }

    // Centred horizontally, since PlayerSprite draws with offsetX of minus half the width, and
    // standing on groundY.
    player = new PlayerSprite(this, tommyFrames, 20, GameScreen.screenWidth / 2, groundY - tommyFrames[0].height);

    catcher = new Walker(this, kimFrames, 22, GameScreen.screenWidth - kimFrames[0].width / 2 - (5), groundY - kimFrames[0].height, 1);

    // PlayerSprite.move clamps the player at or below this x, dropHeart snaps the player to it,
    // and spawnHeart uses it as the upper bound for the heart x.
    PlayerSprite.catchX = (catcher.posX - catcher.width);
    // Set to 0 so that startLevel raises it to 1.
    this.level = 0;
    startLevel();
  }

  public void loadNakedSprites()
  {
    if (this.nakedLoaded) return;
    this.nakedLoaded = true;
    try
    {
      tommyFrames = null;
      kimFrames = null;
      PixelImage ti = new PixelImage("tommy.naked.png");

      tommyFrames = new PixelImage[11];
      for (int i = 0; i < tommyFrames.length; i++) {
        tommyFrames[i] = new PixelImage(ti, i * 16, 0, 16, 23);
      }
      ti = null;

      PixelImage di = new PixelImage("kim.naked.png");
      kimFrames = new PixelImage[4];
      for (int i = 0; i < kimFrames.length; i++) {
        kimFrames[i] = new PixelImage(di, i * 16, 0, 16, 24);
      }
      di = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // The sprites keep the arrays they were built with, so the new frames are copied into those
    // arrays. Only reassigning the fields would leave the sprites showing the old frames.
    for (int i = 0; i < this.player.frames.length; i++) {
      this.player.frames[i] = tommyFrames[i];
    }
    for (int i = 0; i < this.catcher.frames.length; i++)
      this.catcher.frames[i] = kimFrames[i];
  }

  public void startLevel()
  {
    this.state = STATE_WAITING;
    this.stateStartTime = System.currentTimeMillis();
    this.level += 1;
    // Level 1 needs a total score of 6, level 2 needs 14, and level 3 needs 24. The score is not
    // reset between levels.
    this.levelTarget = (this.level * (5 + this.level));
  }

  public void endGame() {
    // PlayerSprite sets the catcher's subState to 0 and 1 for idle and caught. Game over uses 2.
    this.catcher.subState = 2;
    this.state = STATE_GAME_OVER;
  }

  public void update()
  {
    // Key bit 64 pauses the game. keyState is cleared so the same press is not read again, and the
    // display switches to the main menu.
    if ((BaseScreen.game.keyState & 64) > 0) {
      BaseScreen.game.keyState = 0;
      BaseScreen.game.display.setCurrent(GameScreen.mainMenu);
      this.state = STATE_PAUSED;
    }

    switch (this.state) {
      case STATE_WAITING:
        // With stateStartTime t, the first update at or after t + 2500 ms switches to playing.
        if (System.currentTimeMillis() - this.stateStartTime >= READY_DELAY_MS) this.state = STATE_PLAYING;
        break;
      case STATE_PLAYING:
        spawnHeart(this.level);
        break;
      case STATE_GAME_OVER:
    }

    // Paused freezes all movement, but repainting continues so the PAUSED banner is drawn.
    if (this.state != STATE_PAUSED) {
      for (int i = 0; i < this.entities.size(); i++) {
        Sprite s = (Sprite)this.entities.elementAt(i);
        s.move(s.getInput());
      }
    }

    BaseScreen.game.repaint();
    // serviceRepaints makes the queued paint finish before update returns.
    BaseScreen.game.serviceRepaints();
  }

  public void spawnHeart(int level)
  {
    // Level 1 waits 4700 ms and level 13 waits 1100 ms. From level 14 the 1000 ms floor applies.
    long interval = Math.max(MIN_HEART_INTERVAL_MS, BASE_HEART_INTERVAL_MS - level * INTERVAL_STEP_MS);

    if (System.currentTimeMillis() - this.lastHeartTime >= interval) {
      this.lastHeartTime = System.currentTimeMillis();
      // The x lies in [0, catchX), the range the player can walk, and the heart starts at the top
      // with downward speed 3.
      FallingHeart fh = new FallingHeart(instance, instance.heartFrames, 30, Math.abs(GameScreen.random.nextInt()) % PlayerSprite.catchX, 0, 2);

      fh.velocityY = 3;
    }
  }

  public void paintBackground(Graphics g)
  {
    // screenWidth / width + 1 tiles cover any remainder. For example, a 128-wide screen with
    // 20-wide grass gets 7 tiles spanning 140.
    for (int k = 0; k < GameScreen.screenWidth / this.grass.width + 1; k++) {
      this.grass.draw(g, k * this.grass.width, groundY, 0);
      // The gradient strip sits directly above the grass.
      this.gradient.draw(g, k * this.gradient.width, groundY - this.gradient.height, 0);
    }
  }

  public void paint(Graphics g)
  {
    g.setColor(BACKGROUND_COLOR);
    g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    paintBackground(g);

    BaseScreen.game.paintSprites(g, 0, 0);

    this.panelFrames[0].draw(g, panelX[0], panelY, 0);
    this.panelFrames[1].draw(g, panelX[1], panelY, 0);
    g.setColor(16777215);
    // Proportional face, plain style, small size.
    Font f = Font.getFont(64, 0, 8);
    g.setFont(f);
    // Anchor 20 is TOP|LEFT. The text sits right of the left panel and is vertically centred on it
    // by subtracting half the font height.
    g.drawString("" + this.player.score, panelX[0] + this.panelFrames[0].width + 4, panelY + this.panelFrames[1].height / 2 - f.getHeight() / 2, 20);

    // Anchor 24 is TOP|RIGHT. The value is clamped so the count never shows below 0.
    g.drawString("" + Math.max(0, this.player.livesLeft), GameScreen.screenWidth - 8, panelY + this.panelFrames[1].height / 2 - f.getHeight() / 2, 24);

    if (this.state == STATE_WAITING) {
      f = Font.getFont(64, 0, 0);
      g.setFont(f);
      // Anchor 17 is TOP|HCENTER. The level line sits one font height above centre and "Get
      // ready!" sits half a height below.
      drawShadowedText(g, "Level: " + this.level, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 - f.getHeight(), 17);


      drawShadowedText(g, "Get ready!", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + f.getHeight() / 2, 17);
    }
    else if (this.state == STATE_GAME_OVER) {
      f = Font.getFont(64, 0, 0);
      g.setFont(f);
      drawShadowedText(g, "Game Over", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 - f.getHeight() / 2, 17);
    }
    else if (this.state == STATE_PAUSED) {
      f = Font.getFont(64, 0, 0);
      g.setFont(f);
      drawShadowedText(g, "PAUSED", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 - f.getHeight() / 2, 17);
    }

    // Three slots at the top left. Slot i shows a full heart while heartsLeft > i, otherwise the
    // outline, spaced by the outline width plus 2.
    int oX = 3;
    int oY = 3;
    for (int i = 0; i < 3; i++) {
      PixelImage pi = null;
      if (this.player.heartsLeft > i)
        pi = this.heartFrames[0];
      else
        pi = this.transparentHeart;
      pi.draw(g, oX + i * (this.transparentHeart.width + 2), oY, 0);
    }
  }

  /**
   * Draws black text 1 px down and right first, then white text on top, to give a drop shadow.
   */
  public void drawShadowedText(Graphics g, String s, int x, int y, int anchor)
  {
    g.setColor(0);
    g.drawString(s, x + 1, y + 1, anchor);
    g.setColor(16777215);
    g.drawString(s, x, y, anchor);
  }
}
