/*
 * The opening screen. It shows a logo on white for two seconds, then the menu image over a burst
 * of hearts flying out from the screen centre. A key press in either phase switches the display to
 * the main menu. reset drops the screen's sprites and images.
 */
package com.garbevio.lovehearts;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// type 1
public class SplashScreen extends BaseScreen
{
  public static final int STATE_LOGO = 0;
  public static final int STATE_MENU = 1;
  public static final int COLOR_WHITE = 0xFFFFFF;
  public static final int FILL_COLOR = 16777215;
  public static final int SPACING_PX = 20;
  public static final int SPLASH_DURATION_MS = 2000;
  public PixelImage menuSplash;
  public PixelImage logoSplash;
  public PixelImage[] heartFrames;
  public long startTime = 0L;

  public int phase = 0;

  public SplashScreen()
  {
    this.screenType = BaseScreen.TYPE_SPLASH;

    try
    {
      this.logoSplash = new PixelImage("splash0.png");
      this.menuSplash = new PixelImage("menuSplash.png");
      PixelImage imageHeart = new PixelImage("heart.png");
      heartFrames = new PixelImage[3];
      for (int i = 0; i < heartFrames.length; i++)
        heartFrames[i] = new PixelImage(imageHeart, i * 11, 0, 11, 11);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Twenty hearts, all starting at the centre of the screen.
    for (int i = 0; i < 20; i++) {
      FallingHeart fh = new FallingHeart(this, this.heartFrames, 10, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 0);

      // nextInt can be negative, so % 5 gives -4 to 4. The zero checks below turn 0 into 1, so
      // every heart moves on both axes.
      fh.velocityX = (GameScreen.random.nextInt() % 5);
      fh.velocityY = (GameScreen.random.nextInt() % 5);
      if (fh.velocityX == 0) fh.velocityX = 1;
      if (fh.velocityY == 0) fh.velocityY = 1;
    }
    this.startTime = System.currentTimeMillis();
  }

  public void update()
  {
    // The phase changes only once, from logo to menu.
    if ((this.phase == STATE_LOGO) &&
      (System.currentTimeMillis() - this.startTime >= SPLASH_DURATION_MS)) {
      this.phase = STATE_MENU;
    }

    // Hearts keep moving during the logo phase, but paint draws them only in the menu phase.
    for (int i = 0; i < this.entities.size(); i++) {
      Sprite s = (Sprite)this.entities.elementAt(i);
      s.move(s.getInput());
    }
    if (BaseScreen.game.keyState != 0) {
      // Cleared so the press is not seen again when this screen runs next.
      BaseScreen.game.keyState = 0;
      BaseScreen.game.display.setCurrent(GameScreen.mainMenu);
    }

    BaseScreen.game.repaint();
    BaseScreen.game.serviceRepaints();
  }

  public void paint(Graphics g)
  {
    switch (this.phase) {
      case STATE_LOGO:
        g.setColor(FILL_COLOR);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        this.logoSplash.draw(g, GameScreen.screenWidth / 2 - this.logoSplash.width / 2, GameScreen.screenHeight / 2 - this.logoSplash.height / 2, 0);

        break;
      case STATE_MENU:
        g.setColor(FILL_COLOR);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        BaseScreen.game.paintSprites(g, 0, 0);
        // Drawn after the sprites, so the menu image covers the hearts where they overlap.
        this.menuSplash.draw(g, GameScreen.screenWidth / 2 - this.menuSplash.width / 2, GameScreen.screenHeight / 2 - this.menuSplash.height / 2, 0);
    }
  }

  public void reset()
  {
    this.entities = new Vector();
    BaseScreen.game.sprites = new Vector();
    this.logoSplash = null;
    this.menuSplash = null;
    this.heartFrames = null;
  }
}
