/*
 * Asks both canvases for a redraw on every run; the MIDlet runs it every 100 ms. ticks counts
 * seconds of board play, advanced by BallCanvas.
 */
import java.util.TimerTask;

final class FrameTimer extends TimerTask {

    int ticks;

    ShinyDiscoBalls_N60 midlet;

    FrameTimer(ShinyDiscoBalls_N60 midlet) {
        this.midlet = midlet;
    }

    public void run() {
        midlet.gameCanvas.requestRepaint();
        midlet.ballCanvas.requestRepaint();
    }
}
