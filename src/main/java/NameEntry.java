/*
 * Asks the player's name after a game. OK keeps the name and opens the country picker on
 * GameCanvas; the picker stores the chosen country here.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class NameEntry extends TextBox implements CommandListener {

    String name = "";
    String country = "";

    ShinyDiscoBalls_N60 midlet;

    NameEntry(ShinyDiscoBalls_N60 midlet) {
        super("Ismingiz", "", 10, TextField.ANY);
        this.midlet = midlet;
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    //clears the text box; name keeps the last entered name
    void reset() {
        setString("");
    }

    public void commandAction(Command c, Displayable d) {
        name = getString();
        ShinyDiscoBalls_N60.state = 99999;
        midlet.display.setCurrent(midlet.gameCanvas);
    }
}
