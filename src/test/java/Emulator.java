import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's Headless runner before each test, presses the default
 * device's keys and reads the canvas's private state.
 */
abstract class Emulator {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int CLEAR = -8;

    protected MainCanvas canvas;

    interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void startMidlet() throws Exception {
        this.canvas = start("memory");
    }

    /**
     * rms is "memory" for a new empty record store, or "file" for the one kept under user.home.
     */
    static MainCanvas start(String rms) throws Exception {
        Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "MainMidlet"});
        final MainMidlet midlet = MainMidlet.instance;
        waitFor(new Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() instanceof MainCanvas;
            }
        });
        return (MainCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Hands the keys to the emulator as its window does, and waits until its event thread has
     * delivered them or the MIDlet has ended.
     */
    static void press(int... keyCodes) throws Exception {
        MainMidlet midlet = MainMidlet.instance;
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // Taken before the keys, which may end the MIDlet and its context.
        Display current = Display.getDisplay(midlet);
        for (int keyCode : keyCodes) {
            display.keyPressed(keyCode);
            display.keyReleased(keyCode);
        }
        final boolean[] delivered = new boolean[1];
        current.callSerially(new Runnable() {
            public void run() {
                delivered[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return delivered[0] || MainMidlet.instance == null;
            }
        });
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * A private field of owner, or a private static field when owner is a Class.
     */
    static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static int screen(MainCanvas canvas) throws Exception {
        return ((Integer) field(canvas, "screenState")).intValue();
    }

    /**
     * The last resource that MusicPlayer was asked to play since forgetMusic.
     */
    static String playing() throws Exception {
        return (String) field(MusicPlayer.class, "resourceName");
    }

    static void forgetMusic() throws Exception {
        Field field = MusicPlayer.class.getDeclaredField("resourceName");
        field.setAccessible(true);
        field.set(null, null);
    }
}
