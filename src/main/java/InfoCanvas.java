/*
 * The world score list. Each time it is shown it fetches the list from the JAD attribute
 * World-Scores-URL, one line per entry, best first, and highlights row selected (1-based).
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Each showing starts a fetch thread that replaces rows and message; paint draws whichever is
 * current, and the thread's closing repaint brings the result on screen.
 */
final class InfoCanvas extends FullCanvas implements Runnable {

    /**
     * 1-based; at its starting 0 no row is highlighted until down is pressed.
     */
    int selected;
    Vector rows = new Vector();
    //shown instead of the rows while loading or after a failure
    String message;

    ShinyDiscoBalls_N60 midlet;

    InfoCanvas(ShinyDiscoBalls_N60 midlet) {
        this.midlet = midlet;
    }

    public void showNotify() {
        // The waiting text is set before the thread starts, so the first paint shows it instead of
        // a list from an earlier showing.
        message = "KUTING...";
        new Thread(this).start();
    }

    public void run() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(midlet.getAppProperty("World-Scores-URL"));
            InputStream in = connection.openInputStream();
            Vector lines = new Vector();
            StringBuffer line = new StringBuffer();
            int c;
            // Bytes are read one at a time and each is cast to a char; end of stream (-1) also
            // closes a line, so a last line with no newline is kept.
            do {
                c = in.read();
                if (c == '\n' || c == -1) {
                    String text = line.toString().trim();
                    // Blank and whitespace-only lines are dropped and take no row.
                    if (text.length() > 0) {
                        lines.addElement(text);
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
            // rows is replaced only after the whole body is read, so a failure keeps the earlier
            // list hidden behind the error text.
            rows = lines;
            message = null;
        } catch (Exception e) {
            message = "Aloqa xatosi!";
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
        repaint();
    }

    public void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        TextRenderer.drawText(g, "Dunyo achkosi", getWidth() / 2, 10, 20, 0, TextRenderer.selectedImage);
        if (message != null) {
            TextRenderer.drawText(g, message, getWidth() / 2, getHeight() / 2, 20);
        } else {
            for (int i = 0; i < rows.size(); i++) {
                // Rows start 30 pixels down and 12 apart: row 3 (i = 2) is drawn at y = 54.
                TextRenderer.drawText(g, (String) rows.elementAt(i), 10, 30 + i * 12, 0, 0,
                        i + 1 == selected ? TextRenderer.selectedImage : TextRenderer.normalImage);
            }
        }
        TextRenderer.drawText(g, "Orqa", getWidth() - 30, getHeight() - 20, 20);
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1: //up
                if (selected > 1) {
                    selected--;
                }
                break;
            case Canvas.KEY_NUM8:
            case -2: //down
                // With an empty list, down never moves the highlight off 0.
                if (selected < rows.size()) {
                    selected++;
                }
                break;
            case Canvas.KEY_POUND:
            case -7: //right soft key
                // State 2 is the main menu; it is set before setCurrent so GameCanvas paints the
                // menu from its first frame.
                ShinyDiscoBalls_N60.state = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
        }
        repaint();
    }
}
