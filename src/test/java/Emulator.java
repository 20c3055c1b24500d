import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's Headless runner, presses the default device's keys on its
 * canvas and reads the canvas's private state.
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

    interface Condition {
        boolean holds() throws Exception;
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

    static void press(MainCanvas canvas, int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
        }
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
