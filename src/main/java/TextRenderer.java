/*
 * The bitmap font. A glyph sheet is one row of 95 equal cells for ASCII 32 to 126; any other
 * character draws as a blank cell. Anchor 0 starts the line at x, any other anchor centres it on x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class TextRenderer {

    static Image normalImage, selectedImage;

    static {
        try {
            normalImage = Image.createImage("/font.png");
            selectedImage = Image.createImage("/fontsel.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor, 0, normalImage);
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor, int spacing, Image sheet) {
        int cellWidth = sheet.getWidth() / 95;
        int cellHeight = sheet.getHeight();
        int step = cellWidth + spacing;
        if (anchor != 0) {
            x -= (text.length() * step - spacing) / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i);
            if (c > 32 && c <= 126) {
                g.drawRegion(sheet, (c - 32) * cellWidth, 0, cellWidth, cellHeight, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
            }
            x += step;
        }
    }
}
