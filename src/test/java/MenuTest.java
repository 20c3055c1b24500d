/*
 * Opens the menu from the form with RIGHT_SOFT and checks the selection wrapping, the instructions
 * screen and its scrolling, and exit. It also checks that the sound item's steps persist through
 * the file record store. Screen 2 is the menu and screen 4 the instructions; menuItems[1] holds
 * the sound label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The menu: instructions, the sound setting kept in the record store, exit, back.
 */
public class MenuTest extends Emulator {
    private int selected() throws Exception {
        return ((Integer) field(this.canvas, "selectedIndex")).intValue();
    }

    private String soundLabel() throws Exception {
        return ((String[]) field(this.canvas, "menuItems"))[1];
    }

    @Test
    public void menuSelectsWrapsAndShowsTheInstructions() throws Exception {
        press(FIRE, RIGHT_SOFT);
        assertEquals(2, screen(this.canvas));
        // UP from the first of four items wraps to index 3, and DOWN wraps back to 0.
        press(UP);
        assertEquals(3, selected());
        press(DOWN);
        assertEquals(0, selected());
        // Selecting item 3 returns to the form, screen 0.
        press(UP, FIRE);
        assertEquals(0, screen(this.canvas));
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(4, screen(this.canvas));
        TextPanel panel = (TextPanel) field(this.canvas, "listPanel");
        assertTrue(panel.canScrollDown());
        press(DOWN);
        assertTrue(panel.canScrollUp());
        // LEFT_SOFT leaves the instructions for the form, not the menu.
        press(LEFT_SOFT);
        assertEquals(0, screen(this.canvas));
    }

    @Test
    public void soundSettingStepsAndIsReadBackAtTheNextStart() throws Exception {
        // A store left by an earlier run goes, so that only this run's choice can be read back.
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        // Each emulator suite folder may hold an s.rs store; deleting them makes the start below
        // begin with an empty store.
        for (int i = 0; suites != null && i < suites.length; i++) {
            new File(suites[i], "s.rs").delete();
        }
        this.canvas = start("file");
        // LEFT_SOFT answers the prompt, RIGHT_SOFT opens the menu, and DOWN selects the sound
        // item.
        press(LEFT_SOFT, RIGHT_SOFT, DOWN);
        this.canvas.music.setVolume(90);
        // From 90, one FIRE gives 100, the next turns the sound off, and the next gives 10: steps
        // of ten that wrap past 100 through off.
        press(FIRE);
        assertEquals("Sound 100%", soundLabel());
        press(FIRE);
        assertEquals("Sound off", soundLabel());
        press(FIRE);
        assertEquals("Sound 10%", soundLabel());
        assertEquals(2, screen(this.canvas));
        // Only the record store can bring the 10 back.
        this.canvas.music.setVolume(100);
        this.canvas = start("file");
        assertEquals(10, MusicPlayer.getVolume());
        assertEquals("Sound 10%", soundLabel());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        // FIRE answers no; in the menu, two DOWNs select item 2, exit, and press returns once
        // instance is null.
        press(FIRE, RIGHT_SOFT, DOWN, DOWN, FIRE);
        assertNull(MainMidlet.instance);
    }
}
