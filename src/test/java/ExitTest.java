/*
 * Checks the exit path: UP wraps the menu to its last item, Chiqish, SELECT sets state 26, and the
 * next paint must release the transition image and end the MIDlet. The timer's cancel then returns
 * false because destroyApp already cancelled it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Timer;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void chiqishReleasesTheTransitionAndEndsTheMidlet() throws Exception {
        ShinyDiscoBalls_N60 game = Phone.launchToMenu();
        // a running timer, for destroyApp to cancel
        game.timer = new FrameTimer(game);
        new Timer().schedule(game.timer, 60000);
        Phone.press(Phone.UP);
        assertEquals("Chiqish", game.gameCanvas.mainMenuItems[game.gameCanvas.mainMenuSelection]);
        Phone.press(Phone.SELECT);
        assertEquals(26, ShinyDiscoBalls_N60.state);
        game.gameCanvas.paint(Phone.screen);
        assertNull(game.transition.image);
        assertFalse("destroyApp cancelled the timer", game.timer.cancel());
        assertNotSame("notifyDestroyed handed the phone back", game, MIDletBridge.getCurrentMIDlet());
    }
}
