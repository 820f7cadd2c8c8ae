import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Launches the real MIDlet in MicroEmulator's headless host and drives it as a player does. */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, STAR = 42, POUND = 35;

    static ShinyDiscoBalls_N60 game;
    static Image screenImage;
    static Graphics screen;

    /** Starts the game (once per JVM) with World-Scores-URL at the given URL; returns at the intro. */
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
        for (int i = 0; i < 600 && ShinyDiscoBalls_N60.state != 1; i++) {
            Thread.sleep(50);
        }
        game.timer.cancel();
        Thread.sleep(200);
        settle();
        screenImage = Image.createImage(240, 320);
        screen = screenImage.getGraphics();
        return game;
    }

    /** Starts the game (nothing listening at its world score URL, unless given) and opens the main menu. */
    static ShinyDiscoBalls_N60 launchToMenu() throws Exception {
        return launchToMenu("http://127.0.0.1:" + freePort() + "/scores");
    }

    static ShinyDiscoBalls_N60 launchToMenu(String scoresUrl) throws Exception {
        launch(scoresUrl);
        press(SELECT);
        menu(2);
        return game;
    }

    /** Waits until the host has handled every screen change and repaint asked for so far. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            game.display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(5, TimeUnit.SECONDS);
            Displayable current = game.display.getCurrent();
            if (current instanceof Canvas) {
                ((Canvas) current).serviceRepaints();
            }
        }
    }

    /** Presses the keys, one after another, on whichever canvas is shown. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            settle();
            Displayable current = game.display.getCurrent();
            if (current == game.ballCanvas) {
                game.ballCanvas.keyPressed(key);
            } else if (current == game.infoCanvas) {
                game.infoCanvas.keyPressed(key);
            } else {
                game.gameCanvas.keyPressed(key);
            }
        }
        settle();
    }

    static void menu(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            settle();
            game.gameCanvas.paint(screen);
        }
        settle();
    }

    static void board(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            settle();
            game.ballCanvas.paint(screen);
        }
        settle();
    }

    /** From the main menu, the first item and the instructions page to a fresh board. */
    static void newGame() throws InterruptedException {
        // the state first: the host may paint the menu as soon as it is shown
        ShinyDiscoBalls_N60.state = 2;
        game.display.setCurrent(game.gameCanvas);
        game.gameCanvas.mainMenuSelection = 0;
        game.gameCanvas.mainMenuItems[0] = "Boshlash";
        game.gameCanvas.continueEnabled = false;
        press(SELECT);
        menu(1);
        press(SELECT);
    }

    /** Plays the board's frames until its phase is the one given. */
    static void boardUntil(int phase) throws InterruptedException {
        for (int i = 0; i < 200 && game.ballCanvas.phase != phase; i++) {
            board(1);
        }
    }

    /** A board of the given rows, bottom row last, each row a string of colour digits; '.' for -2. */
    static int[][] grid(String... rows) {
        int[][] grid = new int[21][16];
        for (int row = 0; row < 21; row++) {
            for (int col = 0; col < 16; col++) {
                // a checkerboard of colours 1 and 2, no touching pair, under the rows given
                grid[row][col] = 1 + (row + col) % 2;
            }
        }
        for (int i = 0; i < rows.length; i++) {
            for (int col = 0; col < rows[i].length(); col++) {
                char c = rows[i].charAt(col);
                grid[rows.length - 1 - i][col] = c == '.' ? -2 : c - '0';
            }
        }
        return grid;
    }

    /** A player that counts how often start and stop are called. */
    static Player countingPlayer(final int[] startsAndStops) {
        return (Player) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        startsAndStops[0]++;
                    } else if (method.getName().equals("stop")) {
                        startsAndStops[1]++;
                    }
                    return null;
                });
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

    /**
     * Whether the last painted frame shows exactly this text in the white glyphs at x, y (anchor
     * as TextRenderer takes it): inside the text's box, white pixels match glyph pixels.
     */
    static boolean shows(String text, int x, int y, int anchor) {
        return showsIn(screenImage, text, x, y, anchor, TextRenderer.normalImage);
    }

    static boolean showsIn(Image frame, String text, int x, int y, int anchor, Image sheet) {
        Image expected = Image.createImage(240, 320);
        Graphics g = expected.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        TextRenderer.drawText(g, text, x, y, anchor, 0, sheet);
        int width = text.length() * 6;
        int left = Math.max(0, anchor == 0 ? x : x - width / 2);
        width = Math.min(width, 240 - left);
        int[] want = new int[width * 10];
        int[] got = new int[width * 10];
        expected.getRGB(want, 0, width, left, y, width, 10);
        frame.getRGB(got, 0, width, left, y, width, 10);
        int glyph = sheet == TextRenderer.normalImage ? 0xffffff : 0xffff00;
        for (int i = 0; i < want.length; i++) {
            if (((want[i] & 0xffffff) == glyph) != ((got[i] & 0xffffff) == glyph)) {
                return false;
            }
        }
        return true;
    }

    static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
