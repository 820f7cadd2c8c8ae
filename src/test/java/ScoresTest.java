/*
 * Starts the world score HTTP server on a port the system picks, then launches one game pointed at
 * it; every test shares that game through static fields. Before each test a known table of six
 * scores from 50 down to 0 is copied in, a fresh board is started, and the board is moved to its
 * finished phase. Tests then drive keys and commands through name entry, the country picker, the
 * score form and the world list. They check the ranked table, the layout of the saved record and
 * what the server lists. post and worldList talk to the server directly over HTTP.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEInputMethod;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The score table, its saved record and the world list, with the world score stand-in running. */
public class ScoresTest {

    static HttpServer server;
    static String url;
    static ShinyDiscoBalls_N60 game;
    static GameCanvas menu;
    static BallCanvas board;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from the server's
        // address to build the URL the game is given.
        server = WorldScoreServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/scores";
        // The game is launched once for the whole class, so state carries between tests; the
        // @Before step restores the table each time.
        game = Phone.launchToMenu(url);
        menu = game.gameCanvas;
        board = game.ballCanvas;
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Each test starts on the statistics page with this exact table, whatever earlier tests
     * recorded.
     */
    @Before
    public void tableAndFinishedGame() throws Exception {
        String[] names = {"A", "B", "C", "D", "E", "F"};
        int[] scores = {50, 40, 30, 20, 10, 0};
        System.arraycopy(names, 0, menu.playerNames, 0, 6);
        System.arraycopy(scores, 0, menu.playerScores, 0, 6);
        Phone.newGame();
        // the game is over: its statistics page
        board.phase = 10;
        Phone.press(Phone.SELECT);
    }

    @Test
    public void addYourScoreThroughNameCountryAndForm() throws Exception {
        board.score = 30;
        Phone.press(Phone.POUND);
        // The record ends with the statistics after $, in the order
        // best/lowest*average~games(time), e.g. $@90/10*40~3(3725).
        assertTrue(RecordStorage.load().endsWith("$@" + board.bestScore + "/" + board.lowestScore + "*"
                + board.averageScore + "~" + board.gamesPlayed + "(" + board.totalTime + ")"));
        Phone.menu(1);
        assertSame(game.nameEntry, game.display.getCurrent());
        assertEquals("Ismingiz", game.nameEntry.getTitle());
        game.nameEntry.setString("Ali");
        // A null command with the entry itself stands for the player confirming; state 99999 keeps
        // the menu canvas current for the country picker.
        game.nameEntry.commandAction(null, game.nameEntry);
        Phone.settle();
        assertEquals(99999, ShinyDiscoBalls_N60.state);
        assertSame(menu, game.display.getCurrent());

        // the letter groups wrap between a and z; the strip scrolls from group 15 on
        Phone.press(Phone.LEFT);
        // LEFT from group 0 wraps to 25, and RIGHT from 25 wraps back to 0.
        assertEquals(25, menu.countryGroup);
        Phone.press(Phone.RIGHT);
        assertEquals(0, menu.countryGroup);
        // Twenty RIGHTs from group 0 reach group 20, u. With the strip scrolled, g is drawn in the
        // plain sheet at x 50 and u in the selected sheet at x 190.
        for (int i = 0; i < 20; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.menu(1);
        assertTrue(Phone.showsIn(Phone.screenImage, "g", 50, 76, 20, TextRenderer.normalImage));
        assertTrue(Phone.showsIn(Phone.screenImage, "u", 190, 76, 20, TextRenderer.selectedImage));
        // countries wrap within the row
        Phone.press(Phone.UP);
        assertEquals("other", menu.countries[20][menu.countrySelection]);
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals("Ukraine", game.nameEntry.country);
        assertEquals(11, ShinyDiscoBalls_N60.state);
        assertSame(game.scoreForm, game.display.getCurrent());
        assertEquals("Ali", game.scoreForm.nameField.getString());
        assertEquals("Ukraine", game.scoreForm.countryItem.getText());
        assertEquals("30", game.scoreForm.scoreItem.getText());

        game.scoreForm.commandAction(null, game.scoreForm);
        Phone.settle();
        assertArrayEquals(new String[] {"A", "B", "Ali", "C", "D", "Ali"}, menu.playerNames);
        assertArrayEquals(new int[] {50, 40, 30, 30, 20, 30}, menu.playerScores);
        // Each name/score pair has its own separators:
        // name@score/name*score~name^score(name)score!name#score%name&score, then $ and the
        // statistics.
        assertTrue(RecordStorage.load().startsWith("A@50/B*40~Ali^30(C)30!D#20%Ali&30$@"));
        assertEquals(23, ShinyDiscoBalls_N60.state);
        assertSame(menu, game.display.getCurrent());
        Phone.menu(1);
        assertTrue(Phone.shows("Ali", 87, 195, 0));
        // The game sends the score in the background, so worldList polls the server until the name
        // appears.
        assertTrue(worldList().contains("Ali (Ukraine) 30\n"));
    }

    @Test
    public void nameTypedOnTheKeyboardReachesNameEntry() throws Exception {
        // The shared name entry still holds text from earlier tests, so it is cleared first.
        game.nameEntry.reset();
        board.score = 30;
        Phone.press(Phone.POUND);
        // the paint that follows the menu being shown, then a queued paint
        Phone.menu(2);
        assertSame(game.nameEntry, game.display.getCurrent());
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).clipboardPaste("Ali");
        assertEquals("Ali", game.nameEntry.getString());
    }

    @Test
    public void newGameFromStatisticsShowsTheScoreFormFirst() throws Exception {
        board.score = 25;
        // SELECT on the statistics page opens the score form at once with the finished score, and
        // zeroes score and mode for the next board.
        Phone.press(Phone.SELECT);
        assertSame(game.scoreForm, game.display.getCurrent());
        assertEquals(11, ShinyDiscoBalls_N60.state);
        assertEquals("25", game.scoreForm.scoreItem.getText());
        assertEquals(0, board.score);
        assertEquals(0, board.mode);
        game.scoreForm.commandAction(null, game.scoreForm);
        assertArrayEquals(new int[] {50, 40, 30, 25, 20, 25}, menu.playerScores);
        // The fourth pair sits between ( and ), then ! follows its score, so this finds the new 25
        // just below the 30.
        assertTrue(RecordStorage.load().contains("^30(" + menu.playerNames[3] + ")25!"));
    }

    @Test
    public void emptyNameIsRecorded() throws Exception {
        board.score = 60;
        Phone.press(Phone.POUND);
        Phone.menu(1);
        game.nameEntry.setString("");
        game.nameEntry.commandAction(null, game.nameEntry);
        Phone.press(Phone.SELECT);
        game.scoreForm.commandAction(null, game.scoreForm);
        assertEquals("", menu.playerNames[0]);
        assertEquals(60, menu.playerScores[0]);
        assertTrue(RecordStorage.load().startsWith("@60/A*50~"));
    }

    @Test
    public void rankingTiesPushOutTheLastAndLowScoresStayOut() throws Exception {
        // 10 ties E's score: T takes fifth place and E leaves the table. The following 5 then
        // changes only the sixth slot.
        game.scoreForm.recordScore(10, "T");
        game.scoreForm.commandAction(null, game.scoreForm);
        assertArrayEquals(new String[] {"A", "B", "C", "D", "T", "T"}, menu.playerNames);
        game.scoreForm.recordScore(5, "N");
        game.scoreForm.commandAction(null, game.scoreForm);
        assertArrayEquals(new String[] {"A", "B", "C", "D", "T", "N"}, menu.playerNames);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 5}, menu.playerScores);
    }

    @Test
    public void savedRecordParsesWithAndWithoutStatistics() throws Exception {
        // A record with no $ part leaves recordData as it was. With one, recordData becomes
        // everything from the $ on, minus the $ itself.
        game.recordData = "kept";
        menu.loadScores("U@9/V*8~W^7(X)6!Y#5%Z&4");
        assertArrayEquals(new String[] {"U", "V", "W", "X", "Y", "Z"}, menu.playerNames);
        assertArrayEquals(new int[] {9, 8, 7, 6, 5, 4}, menu.playerScores);
        assertEquals("kept", game.recordData);
        menu.loadScores("A@5/B*4~C^3(D)2!E#1%F&0$@90/10*40~3(3725)");
        assertArrayEquals(new int[] {5, 4, 3, 2, 1, 0}, menu.playerScores);
        assertEquals("@90/10*40~3(3725)", game.recordData);
        board.parseRecord(game.recordData);
        assertArrayEquals(new int[] {90, 10, 40, 3, 3725},
                new int[] {board.bestScore, board.lowestScore, board.averageScore, board.gamesPlayed, board.totalTime});
    }

    @Test
    public void worldScoresListBestFirstWithAMovingHighlight() throws Exception {
        // 99999 is posted so Zed heads the sorted list whatever other tests have posted.
        post("Zed\nChile\n99999");
        post("Bo\nPeru\n5");
        ShinyDiscoBalls_N60.state = 2;
        game.display.setCurrent(menu);
        menu.mainMenuSelection = 4;
        // Item 4 opens state 24 and # returns to the menu. SELECT then reopens it and * shows the
        // info canvas, which fetches the list while message is set.
        Phone.press(Phone.SELECT);
        assertEquals(24, ShinyDiscoBalls_N60.state);
        Phone.press(Phone.POUND);
        assertEquals(2, ShinyDiscoBalls_N60.state);
        Phone.press(Phone.SELECT, Phone.STAR);
        assertSame(game.infoCanvas, game.display.getCurrent());
        InfoCanvas info = game.infoCanvas;
        for (int i = 0; i < 100 && info.message != null; i++) {
            Thread.sleep(50);
        }
        assertEquals("1. Zed (Chile) 99999", info.rows.elementAt(0));
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < info.rows.size(); i++) {
            String row = (String) info.rows.elementAt(i);
            // The score is the text after the last space of each row; scores must never rise down
            // the list.
            int score = Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1));
            assertTrue(score <= last);
            last = score;
        }
        // The selection counts from 1, so the first row is highlighted and UP there stays at 1.
        assertEquals(1, info.selected);
        info.paint(Phone.screen);
        assertTrue(Phone.showsIn(Phone.screenImage, "1. Zed (Chile) 99999", 10, 30, 0, TextRenderer.selectedImage));
        Phone.press(Phone.UP);
        assertEquals(1, info.selected);
        for (int i = 0; i < info.rows.size() + 1; i++) {
            // One press more than there are rows shows that DOWN stops at the last row instead of
            // wrapping.
            Phone.press(Phone.DOWN);
        }
        assertEquals(info.rows.size(), info.selected);
        Phone.press(Phone.UP);
        assertEquals(info.rows.size() - 1, info.selected);
        Phone.press(Phone.POUND);
        assertEquals(2, ShinyDiscoBalls_N60.state);
        assertSame(menu, game.display.getCurrent());
    }

    static void post(String body) throws Exception {
        // The body is name, country and score on separate lines; the server answers 200 only when
        // the third line parses as an integer, else 400.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The world list, once the game's background send has arrived. */
    static String worldList() throws Exception {
        // Starting from "" forces at least one fetch. After up to 100 tries of 50 ms, the last
        // list fetched is returned even without the name.
        String list = "";
        for (int i = 0; i < 100 && !list.contains("Ali"); i++) {
            Thread.sleep(50);
            try (InputStream in = new URL(url).openStream()) {
                list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return list;
    }
}
