/*
 * Plays the ball board through the real MIDlet: the suite launches to the menu once, each test
 * starts a new game, sets BallCanvas fields directly and advances it with Phone.board or
 * Phone.boardUntil. Checks read the grid, score, phase and pixels of Phone.screenImage. Row 0 is
 * the bottom of each column and balls fall toward it; cells hold colours 1 to 5, 0 for a matched
 * ball and negative values when empty. Phases seen: 0 waiting, 1 filling, 2 dropping, 3 closing
 * columns, 4 checking moves, 9 cleared board, 10 game over.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ball board, played through the real MIDlet. */
public class BoardTest {

    /**
     * Shared across tests; each one relies on Phone.newGame in freshBoard, not a new MIDlet, for a
     * clean board.
     */
    static ShinyDiscoBalls_N60 game;
    static BallCanvas board;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.launchToMenu();
        board = game.ballCanvas;
    }

    @Before
    public void freshBoard() throws Exception {
        Phone.newGame();
    }

    @Test
    public void newGameShowsTheInstructionsThenAFullBoard() throws Exception {
        // Setting the state before setCurrent lets the first paint already draw the main menu.
        ShinyDiscoBalls_N60.state = 2;
        game.display.setCurrent(game.gameCanvas);
        // Forces the first item's label, which other tests can leave reading Continue or Takror.
        game.gameCanvas.mainMenuItems[0] = "Boshlash";
        Phone.press(Phone.SELECT);
        Phone.menu(1);
        // State 20 is the instruction page; a second SELECT leaves it for the board.
        assertEquals(20, ShinyDiscoBalls_N60.state);
        assertTrue(Phone.shows("Siz hozir", 150, 120, 20));
        Phone.press(Phone.SELECT);
        assertSame(board, game.display.getCurrent());
        // 21 rows of 16 columns, each ball a colour from 1 to 5.
        assertEquals(21, board.grid.length);
        for (int row = 0; row < 21; row++) {
            assertEquals(16, board.grid[row].length);
            for (int col = 0; col < 16; col++) {
                assertTrue(board.grid[row][col] >= 1 && board.grid[row][col] <= 5);
            }
        }
        // The cursor starts at column 0, row 20, the top row.
        assertEquals(0, board.cursorColumn);
        assertEquals(20, board.cursorRow);
        assertEquals(0, board.score);
        Phone.board(1);
        // every ball of the bottom row is drawn
        assertEquals(16 * 13, Phone.lit(16, 273 + 6, 16 * 13));
    }

    @Test
    public void cursorMovesOneCellAndWrapsAtEveryEdge() throws Exception {
        // Left from column 0 wraps to 15, and right from 15 back to 0.
        Phone.press(Phone.LEFT);
        assertEquals(15, board.cursorColumn);
        Phone.press(Phone.RIGHT);
        assertEquals(0, board.cursorColumn);
        // 54 and 52 are the codes of keys 6 and 4: right twice, then left, so 0, 1, 2, 1.
        Phone.press(54, 54, 52);
        assertEquals(1, board.cursorColumn);
        // Up from row 20 wraps to row 0, so up raises the row number; down from 0 wraps to 20.
        Phone.press(Phone.UP);
        assertEquals(0, board.cursorRow);
        Phone.press(Phone.DOWN);
        assertEquals(20, board.cursorRow);
        // 56 and 50 are keys 8 and 2: 20 to 19 to 18, then back up to 19.
        Phone.press(56, 56, 50);
        assertEquals(19, board.cursorRow);
    }

    @Test
    public void pickedGroupClearsScoresDropsAndClosesColumns() throws Exception {
        // column 0 all 3s and the bottom three of column 1, a pair of 4s at the top right
        board.grid = Phone.grid("33", "33", "33");
        for (int row = 0; row < 21; row++) {
            board.grid[row][0] = 3;
        }
        board.grid[20][14] = 4;
        board.grid[20][15] = 4;
        // Column 2 is not touched by the pick, so it must arrive unchanged in column 1 once the
        // empty column closes.
        int[] oldColumn2 = column(board.grid, 2);
        board.cursorColumn = 0;
        board.cursorRow = 0;
        Phone.press(Phone.SELECT);
        assertEquals(1, board.phase);
        Phone.boardUntil(0);
        // The group is all 21 balls of column 0 plus three in column 1, 24 in all, scored as its
        // square: 24 × 24 = 576.
        assertEquals(24 * 24, board.score);
        // old column 1 dropped by three and moved to column 0; column 2 moved to column 1
        for (int row = 0; row < 18; row++) {
            // 18 balls remain in old column 1, each down three rows; with the background 1 + (row
            // + col) % 2, the ball now at row came from row + 3 of column 1, giving 1 + (row + 3 +
            // 1) % 2.
            assertEquals(1 + (row + 3 + 1) % 2, board.grid[row][0]);
        }
        // Row 18, just above the 18 remaining balls, is empty.
        assertTrue(board.grid[18][0] < 0);
        assertArrayEquals(oldColumn2, column(board.grid, 1));
        // The 4s shift one column left, so one now sits in column 13, and column 15 is left empty.
        assertEquals(4, board.grid[20][13]);
        assertTrue(board.grid[0][15] < 0);

        // a lone ball changes nothing
        int[][] before = copy(board.grid);
        board.cursorColumn = 5;
        board.cursorRow = 5;
        Phone.press(Phone.SELECT);
        // A ball with no equal neighbour starts nothing: phase stays 0 and three frames change
        // neither score nor grid.
        Phone.board(3);
        assertEquals(0, board.phase);
        assertEquals(24 * 24, board.score);
        assertArrayEquals(before, board.grid);
    }

    @Test
    public void gameEndShowsGameOverThenUpdatedStatistics() throws Exception {
        // the only pair is at the top of column 0
        board.grid = Phone.grid();
        // The cursor starts at column 0, row 20, so SELECT picks this pair at once.
        board.grid[20][0] = 3;
        board.grid[19][0] = 3;
        // Statistics as after one game of 2, so this game's 4 (a pair, 2 × 2) raises best and
        // average but not lowest.
        board.gamesPlayed = 1;
        board.bestScore = 2;
        board.lowestScore = 2;
        board.averageScore = 2;
        Phone.press(Phone.SELECT);
        Phone.boardUntil(10);
        assertEquals(10, board.phase);
        Phone.board(1);
        assertEquals(0xA02020, pixel(120, 160));
        // SELECT on the game-over screen records the game and switches to the statistics view,
        // mode 1.
        Phone.press(Phone.SELECT);
        assertEquals(1, board.mode);
        assertEquals(2, board.gamesPlayed);
        assertEquals(4, board.bestScore);
        assertEquals(2, board.lowestScore);
        // Average is (2 × 1 + 4) / 2 = 3.
        assertEquals(3, board.averageScore);
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, the split the time line must show.
        board.totalTime = 3725;
        Phone.board(1);
        assertTrue(Phone.shows("1soat/ 2daq./ 5soniya", 120, 187, 20));
        assertTrue(Phone.shows("2", 160, 97, 20));
    }

    @Test
    public void lowestAndAverageOverSeveralGames() throws Exception {
        // From zero games the first score sets lowest, although lowestScore starts at 0.
        board.gamesPlayed = 0;
        board.lowestScore = 0;
        board.bestScore = 0;
        board.averageScore = 0;
        int[] scores = {16, 10, 22, 0};
        int[] lowest = {16, 10, 10, 0};
        // Averages are integer means: 16, 26 / 2 = 13, 48 / 3 = 16, 48 / 4 = 12; a score of 0
        // still becomes the new lowest.
        int[] average = {16, 13, 16, 12};
        int[] best = {16, 16, 22, 22};
        for (int i = 0; i < scores.length; i++) {
            board.mode = 0;
            board.phase = 10;
            board.score = scores[i];
            // Mode 0 in phase 10 is the game-over screen, so each SELECT records scores[i] as one
            // more game.
            Phone.press(Phone.SELECT);
            assertEquals(i + 1, board.gamesPlayed);
            assertEquals(lowest[i], board.lowestScore);
            assertEquals(average[i], board.averageScore);
            assertEquals(best[i], board.bestScore);
        }
    }

    @Test
    public void gameGoesOnWithAPairLeftAfter156Cleared() throws Exception {
        board.grid = Phone.grid("33");
        // 156 cleared balls do not end the game while a pair is left; the move check returns to
        // phase 0.
        board.totalCleared = 156;
        board.phase = 4;
        board.pendingCount = 0;
        Phone.board(1);
        assertEquals(0, board.phase);
    }

    @Test
    public void noMovesCheckAtEdgesAndCorners() throws Exception {
        // Each entry gives row and column of two cells forming the only pair: corners, edges and
        // the middle, both across and up.
        int[][] pairs = {
            {20, 0, 20, 1}, {20, 15, 19, 15}, {0, 0, 1, 0}, {0, 15, 0, 14},
            {10, 0, 11, 0}, {10, 15, 9, 15}, {0, 7, 0, 8}, {20, 7, 19, 7}, {10, 7, 10, 8},
        };
        for (int[] pair : pairs) {
            board.grid = Phone.grid();
            board.grid[pair[0]][pair[1]] = 5;
            board.grid[pair[2]][pair[3]] = 5;
            board.phase = 4;
            board.pendingCount = 0;
            Phone.board(1);
            assertEquals("pair at " + pair[0] + "," + pair[1], 0, board.phase);
        }
        // With no pair left and the board not cleared, the check ends the game in phase 10.
        board.grid = Phone.grid();
        board.phase = 4;
        board.pendingCount = 0;
        Phone.board(1);
        assertEquals(10, board.phase);
        // a cleared board ends with the phase 9 screen
        board.totalCleared = 21 * 16;
        board.phase = 4;
        Phone.board(1);
        assertEquals(9, board.phase);
    }

    @Test
    public void floodFillReachesAWindingGroup() throws Exception {
        // a group of 3s that winds back left and down, so the fill takes several frames
        board.grid = Phone.grid("3333", "3223", "3233", "3");
        board.cursorColumn = 0;
        board.cursorRow = 0;
        Phone.press(Phone.SELECT);
        // Capped at 20 frames, so a fill that never finishes fails the test instead of hanging it.
        for (int i = 0; i < 20 && board.phase == 1; i++) {
            Phone.board(1);
        }
        assertEquals(2, board.phase);
        // Row by row from the bottom, 4 + 2 + 3 + 1 = 10 threes, scored 10 × 10 = 100.
        assertEquals(10, board.matchCount);
        assertEquals(100, board.score);
    }

    @Test
    public void columnWithSeveralHolesDropsIntoPlace() throws Exception {
        board.grid = Phone.grid();
        int[] old = column(board.grid, 3);
        // Four holes marked 0 in column 3, with pendingCount matching their number.
        board.grid[0][3] = 0;
        board.grid[2][3] = 0;
        board.grid[3][3] = 0;
        board.grid[6][3] = 0;
        board.pendingCount = 4;
        board.phase = 2;
        Phone.boardUntil(3);
        int[] want = new int[21];
        int n = 0;
        for (int row = 0; row < 21; row++) {
            if (row != 0 && row != 2 && row != 3 && row != 6) {
                want[n++] = old[row];
            }
        }
        // The 17 remaining balls pack down to rows 0 to 16 in their old order, and the four rows
        // above read -1.
        for (int row = 0; row < 17; row++) {
            assertEquals("row " + row, want[row], board.grid[row][3]);
        }
        for (int row = 17; row < 21; row++) {
            assertEquals(-1, board.grid[row][3]);
        }
    }

    @Test
    public void emptyColumnsAtTheRightEdgeCloseUp() throws Exception {
        board.grid = Phone.grid();
        int[] last = column(board.grid, 15);
        for (int row = 0; row < 21; row++) {
            // Column 14 is emptied, leaving a gap with one full column on its right.
            board.grid[row][14] = -1;
        }
        board.phase = 3;
        board.pendingCount = 0;
        board.fallCount = 0;
        Phone.boardUntil(4);
        // The last column slides left into the gap, and the vacated column 15 is filled with -2.
        assertArrayEquals(last, column(board.grid, 14));
        for (int row = 0; row < 21; row++) {
            assertEquals(-2, board.grid[row][15]);
        }
    }

    @Test
    public void fiveDigitScoreIsDrawnDigitByDigit() throws Exception {
        board.score = 40721;
        Phone.board(1);
        int[] digits = {4, 0, 7, 2, 1};
        for (int i = 0; i < 5; i++) {
            int[] want = new int[9 * 12];
            int[] got = new int[9 * 12];
            Image.createImage("/sn" + digits[i] + ".png").getRGB(want, 0, 9, 0, 0, 9, 12);
            // Each digit is a 9 × 12 image placed 10 pixels apart from x = 60 at y = 292 and
            // compared pixel for pixel with its /sn image.
            Phone.screenImage.getRGB(got, 0, 9, 60 + i * 10, 292, 9, 12);
            assertArrayEquals("digit " + i, want, got);
        }
    }

    @Test
    public void pauseShowsTheBarStopsSoundsAndHoldsTheCursor() throws Exception {
        int[] move = new int[2];
        int[] clear = new int[2];
        // Index 0 rises with each sound played; index 1 is expected to rise when the pause stops
        // the sounds.
        game.movePlayer = Phone.countingPlayer(move);
        game.clearPlayer = Phone.countingPlayer(clear);
        game.muted = 0;
        Phone.board(1);
        // # toggles pause; the paused frame draws a grey bar, 0xC8C8C8 at (2, 152).
        Phone.press(Phone.POUND);
        assertTrue(board.paused);
        Phone.board(1);
        assertEquals(0xC8C8C8, pixel(2, 152));
        assertTrue(move[1] > 0);
        assertTrue(clear[1] > 0);
        // While paused, moves and picks are ignored, so the cursor stays at column 0, row 20 and
        // no move sound plays.
        Phone.press(Phone.LEFT, Phone.UP, Phone.SELECT);
        assertEquals(0, board.cursorColumn);
        assertEquals(20, board.cursorRow);
        assertEquals(0, move[0]);
        Phone.press(Phone.POUND);
        assertFalse(board.paused);
        // After resuming, moves work again: left wraps to column 15 and plays one move sound.
        Phone.press(Phone.LEFT);
        assertEquals(15, board.cursorColumn);
        assertEquals(1, move[0]);
    }

    @Test
    public void hostPauseReleasesImagesAndResumeBringsThemBack() throws Exception {
        // pauseApp drops the ball images and pauses the board; startApp's resume path shows the
        // current screen again, which must reload them.
        game.pauseApp();
        assertTrue(board.paused);
        assertNull(board.ballImages);
        game.startApp();
        Phone.settle();
        assertFalse(board.paused);
        assertNotNull(board.ballImages);
        Phone.board(1);
        assertEquals(16 * 13, Phone.lit(16, 273 + 6, 16 * 13));
    }

    /**
     * The mask drops the alpha byte so colours compare as 0xRRGGBB.
     */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        Phone.screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static int[] column(int[][] grid, int col) {
        int[] values = new int[grid.length];
        for (int row = 0; row < grid.length; row++) {
            values[row] = grid[row][col];
        }
        return values;
    }

    /**
     * Each row is cloned, so later changes to the grid do not reach the copy.
     */
    static int[][] copy(int[][] grid) {
        int[][] c = new int[grid.length][];
        for (int row = 0; row < grid.length; row++) {
            c[row] = grid[row].clone();
        }
        return c;
    }
}
