import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingBarFadeAndIntroLeadToTheMainMenu() throws Exception {
        ShinyDiscoBalls_N60 game = Phone.launch("http://127.0.0.1:" + Phone.freePort() + "/scores");
        // the timer has driven the loading bar and the fade to the intro
        assertEquals(1, ShinyDiscoBalls_N60.state);
        assertEquals(1, game.transition.count);
        assertSame(game.gameCanvas, game.display.getCurrent());
        assertEquals(240, game.width);
        assertEquals(320, game.height);

        // the same path frame by frame: 60 bar frames, then 24 fade frames
        ShinyDiscoBalls_N60.state = 0;
        game.gameCanvas.progress = 0;
        Phone.menu(59);
        assertEquals(0, ShinyDiscoBalls_N60.state);
        Phone.menu(1);
        assertEquals(8888, ShinyDiscoBalls_N60.state);
        Phone.menu(23);
        assertEquals(8888, ShinyDiscoBalls_N60.state);
        Phone.menu(1);
        assertEquals(1, ShinyDiscoBalls_N60.state);

        Phone.press(Phone.SELECT);
        Phone.menu(1);
        assertEquals(2, ShinyDiscoBalls_N60.state);
        // the first menu frame only drops the intro pictures; the next draws the seven items
        Phone.menu(1);
        Phone.menu(1);
        for (int i = 0; i < 7; i++) {
            assertTrue("item " + i + " drawn", Phone.lit(100, 124 + i * 20, 100) > 0);
            assertEquals(0, Phone.lit(100, 134 + i * 20, 100));
        }
    }
}
