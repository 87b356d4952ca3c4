/*
 * Plays level 1 in an emulator started once for the class. The tests cover catching and handing
 * over a heart, letting hearts break until game over, and the sheet swap after a hand-over. Each
 * test begins with newGame and then sets the fields it needs directly.
 */
package com.garbevio.lovehearts;

import static com.garbevio.lovehearts.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 4 (play), 5 (miss and game over) and 7 (second sprite sheets)
public class PlayTest
{
  @BeforeClass
  public static void startGame() throws Exception {
    start();
  }

  /** Makes GameScreen2 drop a heart at once and returns it. */
  public static FallingHeart spawn(GameScreen2 g2) throws Exception {
    int count = g2.entities.size();
    // Zeroing the time of the last drop makes the next drop due at once; the count taken before it
    // lets the wait see the new heart arrive.
    g2.lastHeartTime = 0L;
    waitFor(() -> g2.entities.size() > count);
    return (FallingHeart) g2.entities.lastElement();
  }

  @Test
  public void caughtHeartHandedOverScoresAndTheTargetStartsTheNextLevel() throws Exception {
    GameScreen2 g2 = newGame();
    PlayerSprite player = g2.player;
    // One short of the target, so the single hand-over below finishes the level.
    player.score = g2.levelTarget - 1;
    FallingHeart heart = spawn(g2);
    walkTo(heart.posX + heart.width / 2);
    waitFor(() -> player.heartsLeft == 1);
    assertFalse(g2.entities.contains(heart));

    walkTo(PlayerSprite.catchX);
    // Holding RIGHT for five ticks at catchX shows that the player stops there.
    press(key(Canvas.RIGHT));
    Thread.sleep(5 * GameScreen.TICK_MS);
    assertEquals(PlayerSprite.catchX, player.posX);
    release(key(Canvas.RIGHT));

    press(key(Canvas.FIRE));
    waitFor(() -> g2.level == 2);
    assertEquals(GameScreen2.STATE_WAITING, g2.state);
    // The score reaches levelTarget, which the test expects to be 6 on level 1.
    assertEquals(6, player.score);
    assertEquals(0, player.heartsLeft);
    assertEquals(Walker.SUBSTATE_TAKING, g2.catcher.subState);
    assertEquals(FallingHeart.TYPE_HANDED, ((FallingHeart) g2.entities.lastElement()).type);
    release(key(Canvas.FIRE));
    waitFor(() -> g2.catcher.subState == Walker.SUBSTATE_WAITING);
  }

  @Test
  public void heartsOnTheGroundCostLivesUntilGameOver() throws Exception {
    GameScreen2 g2 = newGame();
    PlayerSprite player = g2.player;
    // With three hearts already carried, the player stands under the heart without taking it, so
    // it reaches the ground.
    player.heartsLeft = 3;
    FallingHeart first = spawn(g2);
    walkTo(first.posX + first.width / 2);
    waitFor(() -> player.livesLeft == 2);
    assertEquals(3, player.heartsLeft);
    FallingHeart half = (FallingHeart) g2.entities.lastElement();
    assertEquals(FallingHeart.TYPE_BROKEN, half.type);
    // The last entity is the second half, so both halves were made, in order.
    assertSame(g2.brokenHeartFrames[1], half.frames[0]);
    waitFor(() -> !g2.entities.contains(half));

    // Two more uncaught hearts take the last two lives.
    spawn(g2);
    spawn(g2);
    waitFor(() -> player.state == PlayerSprite.STATE_DEAD);
    assertEquals(0, player.livesLeft);
    assertEquals(GameScreen2.STATE_GAME_OVER, g2.state);
    assertEquals(Walker.SUBSTATE_GAME_OVER, g2.catcher.subState);

    pause(g2);
    choose(GameMIDlet.MENU_CONTINUE);
    // Continue keeps a dead player's game in game over.
    assertEquals(GameScreen2.STATE_GAME_OVER, g2.state);
  }

  @Test
  public void holdingFireAfterAHandOverSwapsInTheSecondSheets() throws Exception {
    GameScreen2 g2 = newGame();
    PlayerSprite player = g2.player;
    // The first pixel of each sheet tells the old sheets from the new ones.
    short tommy = player.frames[0].pixels[0];
    short kim = g2.catcher.frames[0].pixels[0];
    player.heartsLeft = 1;
    walkTo(PlayerSprite.catchX);
    press(key(Canvas.FIRE));
    waitFor(() -> player.score == 1);
    long handedOver = System.currentTimeMillis();
    waitFor(() -> g2.catcher.frames[0].pixels[0] != kim);
    // The catcher's sheet changes no sooner than 140 ticks, that is 7000 ms, after the hand-over.
    assertTrue(System.currentTimeMillis() - handedOver >= 140 * GameScreen.TICK_MS);
    assertNotEquals(tommy, player.frames[0].pixels[0]);
    release(key(Canvas.FIRE));
  }
}
