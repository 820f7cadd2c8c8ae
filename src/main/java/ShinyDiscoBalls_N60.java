/*
 * The MIDlet: the phone starts the game here. It holds the screens, the sounds, the saved record
 * and the timer that repaints the canvases about ten times a second, since both canvases drive
 * themselves from paint().
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class ShinyDiscoBalls_N60 extends MIDlet {

    //the screen state that GameCanvas paints and BallCanvas hands over
    static int state;

    Display display;
    int width, height;
    Font font;

    GameCanvas gameCanvas;
    BallCanvas ballCanvas;
    NameEntry nameEntry;
    ScoreForm scoreForm;
    InfoCanvas infoCanvas;
    Transition transition;

    //intro music, then the board's clear and move sounds
    Player player, clearPlayer, movePlayer;
    //0 while the sound is on
    int muted;

    //the board statistics, saved after the score table
    String recordData;

    FrameTimer timer;

    protected void startApp() {
        if (gameCanvas != null) {
            // Resumed after pauseApp: showing the screen again reloads the board's images.
            display.setCurrent(display.getCurrent());
            return;
        }
        display = Display.getDisplay(this);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        gameCanvas = new GameCanvas(this);
        width = gameCanvas.getWidth();
        height = gameCanvas.getHeight();
        ballCanvas = new BallCanvas(this);
        nameEntry = new NameEntry(this);
        scoreForm = new ScoreForm(this);
        infoCanvas = new InfoCanvas(this);
        transition = new Transition();

        player = createPlayer("/music.mid");
        if (player != null) {
            player.setLoopCount(-1);
        }
        clearPlayer = createPlayer("/clear.mid");
        movePlayer = createPlayer("/move.mid");

        RecordStorage.midlet = this;
        String saved = RecordStorage.load();
        if (saved != null) {
            gameCanvas.loadScores(saved);
            ballCanvas.parseRecord(recordData);
        }

        display.setCurrent(gameCanvas);
        timer = new FrameTimer(this);
        new Timer().schedule(timer, 0, 100);
    }

    private Player createPlayer(String resource) {
        try {
            Player p = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
            p.realize();
            return p;
        } catch (Exception e) {
            System.out.println("No sound " + resource + ": " + e);
            return null;
        }
    }

    protected void pauseApp() {
        ballCanvas.releaseImages();
    }

    protected void destroyApp(boolean unconditional) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
