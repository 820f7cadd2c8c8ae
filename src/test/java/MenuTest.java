/*
 * Drives the main and pause menus through the real MIDlet, reading the global state after each
 * key. Before each test mainMenu puts the game back on the main menu, state 2, with the first item
 * selected. Items 1, 3 and 5 open pages in states 21, 23 and 25, which SELECT leaves for state 2;
 * STAR on the board opens the pause menu, state 100. A new game passes through the fade state
 * 88888 and the instruction page, state 20, before the board.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main and pause menus and their pages, through the real MIDlet. */
public class MenuTest {

    static ShinyDiscoBalls_N60 game;
    static GameCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.launchToMenu();
        menu = game.gameCanvas;
    }

    @Before
    public void mainMenu() throws Exception {
        // the state first: the host may paint the menu as soon as it is shown
        ShinyDiscoBalls_N60.state = 2;
        game.display.setCurrent(menu);
        menu.mainMenuSelection = 0;
        // as every way from the board back to the menu leaves it
        menu.viewState = 0;
        Phone.settle();
    }

    @Test
    public void upAndDownMoveOverTheSevenItemsAndWrap() throws Exception {
        Phone.press(Phone.UP);
        // Seven items, 0 to 6: up from 0 wraps to 6, and down from 6 back to 0.
        assertEquals(6, menu.mainMenuSelection);
        Phone.menu(1);
        // Items sit 20 pixels apart from y = 120, so item 6 is at 240 and item 2 at 160; the
        // selected item uses the highlight sheet.
        assertTrue(Phone.showsIn(Phone.screenImage, "Chiqish", 150, 240, 20, TextRenderer.selectedImage));
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.mainMenuSelection);
        // Keys 8, 8, 2 move the selection 0, 1, 2, 1.
        Phone.press(56, 56, 50);
        assertEquals(1, menu.mainMenuSelection);
    }

    @Test
    public void helpAboutAndScorePagesOpenAndReturn() throws Exception {
        int[] items = {1, 5, 3};
        String[] titles = {"Yordam", "O'yin haqida", "Achkolar"};
        // The score page title sits one pixel lower and is centred at x = 120 instead of 150.
        int[] titleY = {120, 120, 121};
        for (int i = 0; i < items.length; i++) {
            menu.mainMenuSelection = items[i];
            Phone.press(Phone.SELECT);
            assertEquals(20 + items[i], ShinyDiscoBalls_N60.state);
            Phone.menu(1);
            assertTrue(titles[i], Phone.shows(titles[i], i == 2 ? 120 : 150, titleY[i], 20));
            Phone.press(Phone.SELECT);
            assertEquals(2, ShinyDiscoBalls_N60.state);
        }
    }

    @Test
    public void soundToggleSwapsTheLabelAndSilencesTheBoard() throws Exception {
        int[] move = new int[2];
        int[] clear = new int[2];
        menu.mainMenuSelection = 2;
        Phone.press(Phone.SELECT);
        assertEquals("Ovoz yo'q", menu.mainMenuItems[2]);
        // The label swaps and muted becomes 1, which must silence both board sounds.
        assertEquals(1, game.muted);
        Phone.menu(1);
        assertTrue(Phone.showsIn(Phone.screenImage, "Ovoz yo'q", 150, 160, 20, TextRenderer.selectedImage));
        Phone.newGame();
        // These counting players stay installed through the second round, so its counts add to
        // these zeros.
        game.movePlayer = Phone.countingPlayer(move);
        game.clearPlayer = Phone.countingPlayer(clear);
        playAMoveAndAClear();
        assertEquals(0, move[0]);
        assertEquals(0, clear[0]);

        ShinyDiscoBalls_N60.state = 2;
        game.display.setCurrent(menu);
        menu.mainMenuSelection = 2;
        Phone.press(Phone.SELECT);
        assertEquals("Ovoz bor", menu.mainMenuItems[2]);
        assertEquals(0, game.muted);
        Phone.newGame();
        playAMoveAndAClear();
        // The one DOWN press gives exactly one move sound; the clear may play more than once.
        assertEquals(1, move[0]);
        assertTrue(clear[0] > 0);
    }

    private static void playAMoveAndAClear() throws Exception {
        // A pair of 3s at row 0, columns 0 and 1; DOWN plays a move sound, the cursor is then put
        // onto the pair, and SELECT clears it before waiting for phase 0.
        game.ballCanvas.grid = Phone.grid("33");
        Phone.press(Phone.DOWN);
        game.ballCanvas.cursorRow = 0;
        Phone.press(Phone.SELECT);
        Phone.boardUntil(0);
    }

    @Test
    public void pauseMenuContinuesRestartsLeavesAndExits() throws Exception {
        Phone.newGame();
        BallCanvas board = game.ballCanvas;
        int[][] grid = board.grid;
        board.score = 42;
        // STAR from the board opens the pause menu, state 100.
        Phone.press(Phone.STAR);
        Phone.menu(1);
        assertEquals(100, ShinyDiscoBalls_N60.state);
        // Continue
        Phone.press(Phone.SELECT);
        // Continue returns to the same board with its grid array untouched.
        assertSame(board, game.display.getCurrent());
        assertSame(grid, board.grid);
        // Yangi o'yin: the fade, the instructions, a fresh board
        Phone.press(Phone.STAR, Phone.DOWN, Phone.SELECT);
        assertEquals(88888, ShinyDiscoBalls_N60.state);
        // 24 frames carry the fade through to the instruction page.
        Phone.menu(24);
        assertEquals(20, ShinyDiscoBalls_N60.state);
        Phone.press(Phone.SELECT);
        assertSame(board, game.display.getCurrent());
        // A fresh game builds a new grid array and zeroes the score.
        assertNotSame(grid, board.grid);
        assertEquals(0, board.score);
        // Bosh menyu, then the menu's Continue resumes the same board
        grid = board.grid;
        board.score = 7;
        // The third pause item leads to the main menu, whose first item then reads Continue and
        // resumes the same grid and score.
        Phone.press(Phone.STAR, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(2, ShinyDiscoBalls_N60.state);
        assertEquals("Continue", menu.mainMenuItems[0]);
        Phone.menu(1);
        Phone.press(Phone.SELECT);
        assertSame(board, game.display.getCurrent());
        assertSame(grid, board.grid);
        assertEquals(7, board.score);
        // Chiqish
        Phone.press(Phone.STAR, Phone.UP, Phone.SELECT);
        // UP wraps to the last pause item, which sets the exit state 26.
        assertEquals(26, ShinyDiscoBalls_N60.state);
    }

    @Test
    public void takrorStartsAFreshGameThroughTheFade() throws Exception {
        // a finished game: its statistics page, then # for the score entry
        Phone.newGame();
        // Mode 1 is the statistics view of a finished game; after # the first main item reads
        // Takror.
        game.ballCanvas.mode = 1;
        Phone.press(Phone.POUND);
        Phone.menu(1);
        assertEquals("Takror", menu.mainMenuItems[0]);
        // back at the main menu
        mainMenu();
        int[][] grid = game.ballCanvas.grid;
        // Takror goes through the fade and the instructions like a new game and yields a new grid.
        Phone.press(Phone.SELECT);
        assertEquals(88888, ShinyDiscoBalls_N60.state);
        Phone.menu(24);
        assertEquals(20, ShinyDiscoBalls_N60.state);
        Phone.press(Phone.SELECT);
        assertSame(game.ballCanvas, game.display.getCurrent());
        assertNotSame(grid, game.ballCanvas.grid);
    }

    @Test
    public void fullScreenImageStatesDrawTheIntroAfterTheMenuDroppedIt() throws Exception {
        for (int i = 0; i < 2; i++) {
            // States 17 and 18 turn into 9 and 10 within two frames; a lit 240-pixel line at y =
            // 160 shows the image spans the screen, and SELECT moves either to 910.
            ShinyDiscoBalls_N60.state = 17 + i;
            Phone.menu(2);
            assertEquals(9 + i, ShinyDiscoBalls_N60.state);
            assertEquals(240, Phone.lit(0, 160, 240));
            Phone.press(Phone.SELECT);
            Phone.menu(1);
            assertEquals(910, ShinyDiscoBalls_N60.state);
        }
    }

    @Test
    public void worldScoresWithNothingListeningShowTheErrorAndGoOn() throws Exception {
        // Item 4 leads to the world scores; with no server answering, the fetch must fail.
        menu.mainMenuSelection = 4;
        Phone.press(Phone.SELECT, Phone.STAR);
        InfoCanvas info = game.infoCanvas;
        assertSame(info, game.display.getCurrent());
        // Waits up to 100 × 50 ms, five seconds, for the fetch thread to replace the waiting text.
        for (int i = 0; i < 100 && "KUTING...".equals(info.message); i++) {
            Thread.sleep(50);
        }
        assertEquals("Aloqa xatosi!", info.message);
        info.paint(Phone.screen);
        // The message is centred on the 240 × 320 screen, at (120, 160).
        assertTrue(Phone.shows("Aloqa xatosi!", 120, 160, 20));
        // # leaves the list for the main menu, state 2.
        Phone.press(Phone.POUND);
        assertEquals(2, ShinyDiscoBalls_N60.state);
        assertSame(menu, game.display.getCurrent());
    }
}
