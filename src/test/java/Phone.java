import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Launches the real MIDlet in MicroEmulator's headless host and drives its canvases by hand. */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, STAR = 42, POUND = 35;

    static ShinyDiscoBalls_N60 game;
    static Image screenImage;
    static Graphics screen;

    /** Starts the game once per JVM, with World-Scores-URL at the given URL. */
    static ShinyDiscoBalls_N60 launch(String scoresUrl) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: ShinyDiscoBalls_N60, , ShinyDiscoBalls_N60\nMIDlet-Name: ShinyDiscoBalls_N60\n"
                + "MIDlet-Vendor: Example Games\nMIDlet-Version: 1.2\nWorld-Scores-URL: " + scoresUrl + "\n");
        out.close();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                "--propertiesjad", jad.getPath(), "ShinyDiscoBalls_N60"});
        game = (ShinyDiscoBalls_N60) MIDletBridge.getCurrentMIDlet();
        // The game's own timer drives the loading bar and the fade up to the intro; the tests
        // paint every frame after that by hand.
        for (int i = 0; i < 200 && ShinyDiscoBalls_N60.state != 1; i++) {
            Thread.sleep(50);
        }
        game.timer.cancel();
        Thread.sleep(200);
        screenImage = Image.createImage(240, 320);
        screen = screenImage.getGraphics();
        return game;
    }

    /** Starts the game with nothing listening at its world score URL. */
    static ShinyDiscoBalls_N60 launch() throws Exception {
        return launch("http://127.0.0.1:" + freePort() + "/scores");
    }

    /** From the intro to the main menu, as the player does with select. */
    static void mainMenu() {
        game.gameCanvas.keyPressed(SELECT);
        menu(2);
    }

    /** How many pixels of the last painted frame are not black in a row from x to x + width. */
    static int lit(int x, int y, int width) {
        int[] row = new int[width];
        screenImage.getRGB(row, 0, width, x, y, width, 1);
        int count = 0;
        for (int i = 0; i < width; i++) {
            if ((row[i] & 0xffffff) != 0) {
                count++;
            }
        }
        return count;
    }

    static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    static void menu(int frames) {
        for (int i = 0; i < frames; i++) {
            game.gameCanvas.paint(screen);
        }
    }

    static void board(int frames) {
        for (int i = 0; i < frames; i++) {
            game.ballCanvas.paint(screen);
        }
    }
}
