import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it creates the one GameScreen and puts it on the display.
 */
public class MainMidlet extends MIDlet {
    static MainMidlet instance;
    static GameScreen canvas;

    public MainMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            // The splash opens only when spriteSheet is already set; it swaps in /s.png at its end.
            try {
                GameScreen.spriteSheet = Image.createImage("/m.png");
            } catch (IOException e) {
                GameScreen.spriteSheet = null;
            }
            canvas = new GameScreen();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    static void quit() {
        canvas.stopMusic();
        instance.notifyDestroyed();
    }
}
