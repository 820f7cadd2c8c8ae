/*
 * The picture on the white fades between screens. stage is 1 once the picture is loaded and 0
 * otherwise, in which case GameCanvas skips the fades. count is the number of fades shown.
 */
import javax.microedition.lcdui.Image;

final class Transition {

    int stage;
    Image image;
    int count;

    Transition() {
        try {
            image = Image.createImage("/trans.png");
            stage = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void release() {
        image = null;
    }
}
