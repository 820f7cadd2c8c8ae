/*
 * Shows the finished game's name, country and score. OK ranks the entry into the top five, saves
 * the record, sends the entry to the world list and opens the score table.
 */
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class ScoreForm extends Form implements CommandListener {

    TextField nameField = new TextField("Ism", "", 10, TextField.ANY);
    StringItem countryItem = new StringItem("Mamlakat", "");
    StringItem scoreItem = new StringItem("Achko", "");
    /**
     * The score as a number, kept apart from scoreItem's text so commandAction can rank it.
     */
    int score;

    ShinyDiscoBalls_N60 midlet;

    ScoreForm(ShinyDiscoBalls_N60 midlet) {
        super("Achko");
        this.midlet = midlet;
        append(nameField);
        append(countryItem);
        append(scoreItem);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    /**
     * The name field stays editable, so the name ranked later may differ from the one passed in
     * here.
     */
    void recordScore(int score, String name) {
        this.score = score;
        nameField.setString(name);
        countryItem.setText("" + midlet.nameEntry.country);
        scoreItem.setText("" + score);
    }

    //shows the latest game's score, put in slot 5 of the table
    void show() {
        recordScore(midlet.gameCanvas.playerScores[5], midlet.nameEntry.name);
        ShinyDiscoBalls_N60.state = 11;
        midlet.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        GameCanvas menu = midlet.gameCanvas;
        final String name = nameField.getString();
        final String country = countryItem.getText();
        final int entry = score;
        // Slot 5 is written first so that save stores the latest entry even when it does not make
        // the top five.
        menu.playerNames[5] = name;
        menu.playerScores[5] = entry;
        // A tie enters above the older entry, and the fifth place drops out.
        for (int i = 0; i < 5; i++) {
            // Example: with a top five of 50, 40, 30, 20, 10 and entry 30, the loop stops at i =
            // 2, moves 30 and 20 to slots 3 and 4, drops 10, and gives 50, 40, 30, 30, 20. An
            // entry below all five leaves slots 0 to 4 alone.
            if (entry >= menu.playerScores[i]) {
                for (int j = 4; j > i; j--) {
                    menu.playerNames[j] = menu.playerNames[j - 1];
                    menu.playerScores[j] = menu.playerScores[j - 1];
                }
                menu.playerNames[i] = name;
                menu.playerScores[i] = entry;
                break;
            }
        }
        // Passing recordData back keeps the board statistics that follow '$' in the saved record.
        RecordStorage.save(midlet.recordData);
        // The upload runs on its own thread so the score table opens without waiting for the
        // network; name, country and score are captured in final locals for it.
        new Thread() {
            public void run() {
                send(name + "\n" + country + "\n" + entry);
            }
        }.start();
        // viewState 0 with state 23 opens the score table, the same state the main menu's score
        // item leads to.
        menu.viewState = 0;
        ShinyDiscoBalls_N60.state = 23;
        midlet.display.setCurrent(menu);
    }

    //posts one entry to the world list
    private void send(String body) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(midlet.getAppProperty("World-Scores-URL"));
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "text/plain");
            OutputStream out = connection.openOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the response code makes the request complete before the connection is
            // closed; the code itself is not used.
            connection.getResponseCode();
        } catch (Exception e) {
            System.out.println("World score not sent: " + e);
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }
}
