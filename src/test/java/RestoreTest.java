/*
 * Fills the score table and the five statistics on a running game and saves them with # on the
 * board. It then builds a second MIDlet and calls startApp. The test checks that this second
 * instance loads the same six names, six scores and statistics from the saved record.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RestoreTest {

    @Test
    public void freshStartRestoresTheTableAndTheStatistics() throws Exception {
        ShinyDiscoBalls_N60 game = Phone.launchToMenu();
        String[] names = {"Ali", "Bo", "Cy", "Di", "Ed", "Fay"};
        int[] scores = {90, 70, 50, 30, 10, 5};
        System.arraycopy(names, 0, game.gameCanvas.playerNames, 0, 6);
        System.arraycopy(scores, 0, game.gameCanvas.playerScores, 0, 6);
        Phone.newGame();
        BallCanvas board = game.ballCanvas;
        board.gamesPlayed = 3;
        board.bestScore = 90;
        board.lowestScore = 10;
        board.averageScore = 40;
        board.totalTime = 3725;
        board.mode = 1;
        // # on the statistics page saves them with the table
        Phone.press(Phone.POUND);

        // Its timer is cancelled straight after startApp, so this instance paints no frames beside
        // the launched game; only the state loaded at start is checked.
        ShinyDiscoBalls_N60 fresh = new ShinyDiscoBalls_N60();
        fresh.startApp();
        fresh.timer.cancel();
        assertArrayEquals(names, fresh.gameCanvas.playerNames);
        assertArrayEquals(scores, fresh.gameCanvas.playerScores);
        BallCanvas restored = fresh.ballCanvas;
        assertArrayEquals(new int[] {3, 90, 10, 40, 3725}, new int[] {restored.gamesPlayed, restored.bestScore,
                restored.lowestScore, restored.averageScore, restored.totalTime});
    }
}
