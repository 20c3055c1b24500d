/*
 * Creates the single MainCanvas on the first startApp and shows it, keeping a static instance for
 * other classes; AppConfig.init runs in the constructor, before any canvas exists.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {
    public static MainMidlet instance = null;
    private MainCanvas canvas = null;

    public MainMidlet() {
        instance = this;
        AppConfig.init();
    }

    public static MainMidlet getInstance() {
        return instance;
    }

    public void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas();
        }
        Display.getDisplay(getInstance()).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Clears instance after notifyDestroyed, so getInstance returns null from then on.
     */
    static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
