/*
 * Shows a centred "Loading" label while a background thread builds GameScreen2, whose constructor
 * loads and slices every image. Once that constructor returns, run makes the new screen the game's
 * scene. Meanwhile update moves any entities and forces a repaint.
 */
package com.garbevio.lovehearts;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends BaseScreen
  implements Runnable
{
  public static final int BACKGROUND_COLOR = 0xF49E9C;

  public LoadingScreen()
  {
    new Thread(this).start();
  }

  public void update() {
    for (int i = 0; i < this.entities.size(); i++) {
      Sprite s = (Sprite)this.entities.elementAt(i);
      s.move(s.getInput());
    }

    BaseScreen.game.repaint();
    BaseScreen.game.serviceRepaints();
  }

  public void paint(Graphics g)
  {
    g.setColor(BACKGROUND_COLOR);
    g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

    Font f = Font.getFont(64, 0, 0);

    g.setColor(0);
    g.drawString("Loading", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 - f.getHeight() / 2, 17);


    g.setColor(16777215);
    // The white copy 1 px up and left of the black one gives a shadowed label.
    g.drawString("Loading", GameScreen.screenWidth / 2 - 1, GameScreen.screenHeight / 2 - f.getHeight() / 2 - 1, 17);
  }

  public void run()
  {
    GameScreen2 s = new GameScreen2();
    BaseScreen.game.scene = s;
  }
}
