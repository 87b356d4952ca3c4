/*
 * A text box of up to 16 characters for the player's name. Submit hands the JAD's Score-URL and
 * Score-Game properties, the name, and the current game's score and level to a new ScoreSubmitter.
 * onUploadResponse then shows the result on a form whose Back returns to the main menu.
 */
package com.garbevio.lovehearts;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// asks the player's name and submits the current game's score to the server that the JAD names
public class HighScoreScreen extends TextBox
  implements CommandListener, UploadListener
{
  public static final String URL_PROPERTY = "Score-URL";
  public static final String GAME_PROPERTY = "Score-Game";

  public Command submitCommand = new Command("Submit", Command.OK, 1);
  public Command backCommand = new Command("Back", Command.BACK, 1);

  public HighScoreScreen()
  {
    super("Your name", "", 16, TextField.ANY);
    addCommand(this.submitCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == this.submitCommand) {
      GameScreen2 g2 = GameScreen2.instance;
      new ScoreSubmitter(this, BaseScreen.game.midlet.getAppProperty(URL_PROPERTY), BaseScreen.game.midlet.getAppProperty(GAME_PROPERTY),
        getString(), g2 == null ? 0 : g2.player.score, g2 == null ? 0 : g2.level);
    } else {
      // Any other command returns to the main menu. This includes Back on the result form, which
      // also uses this listener.
      BaseScreen.game.display.setCurrent(GameScreen.mainMenu);
    }
  }

  public void onUploadResponse(int result, byte[] body)
  {
    Form outcome = new Form("Submit score");
    // The reply is turned into text with the platform's default encoding; on failure the body is
    // not read.
    outcome.append(result == ScoreSubmitter.RESULT_SUCCESS ? new String(body) : "The upload failed.");
    outcome.addCommand(this.backCommand);
    outcome.setCommandListener(this);
    BaseScreen.game.display.setCurrent(outcome);
  }
}
