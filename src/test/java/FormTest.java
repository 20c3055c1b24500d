/*
 * Drives the MIDlet through real key presses and checks the sound prompt's answer, the form's
 * focus order and wrapping, typing in the name fields, the spinners' bounds and the string table.
 * As the key traces below show, focus indices run from 0 to 7: the first name, its three spinners,
 * then the second name and its three spinners. Screen 6 is the prompt and screen 0 is the form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start, the sound prompt and the form, through MainMidlet in MicroEmulator.
 */
public class FormTest extends Emulator {
    private int focus() throws Exception {
        return ((Integer) field(this.canvas, "focusedControl")).intValue();
    }

    private String name(String field) throws Exception {
        return ((MenuButton) field(this.canvas, field)).getText();
    }

    private int value(String spinner) throws Exception {
        return ((NumberSpinner) field(this.canvas, spinner)).getValue();
    }

    @Test
    public void startShowsTheSoundPrompt() throws Exception {
        assertEquals(6, screen(this.canvas));
        assertEquals("Play sound?", field(this.canvas, "titleText"));
        assertEquals("Yes", field(this.canvas, "yesText"));
        assertEquals("No", field(this.canvas, "noText"));
    }

    @Test
    public void yesRaisesAStoredZeroAndPlaysTheTune() throws Exception {
        // The volume is set to 0 first, so the 50 seen afterwards can only come from the yes
        // answer; forgetMusic makes playing() reflect only this press.
        this.canvas.music.setVolume(0);
        forgetMusic();
        press(LEFT_SOFT);
        assertEquals(0, screen(this.canvas));
        assertEquals(50, MusicPlayer.getVolume());
        assertEquals("/s.mid", playing());
    }

    @Test
    public void anyOtherKeyAnswersNo() throws Exception {
        this.canvas.music.setVolume(70);
        forgetMusic();
        // FIRE is neither soft key, so it counts as no: the volume drops to 0 from the 70 set and
        // no tune is asked for.
        press(FIRE);
        assertEquals(0, screen(this.canvas));
        assertEquals(0, MusicPlayer.getVolume());
        assertNull(playing());
    }

    @Test
    public void formTakesTwoNamesAndTwoDates() throws Exception {
        press(FIRE);
        // A spinner keeps UP and DOWN, so LEFT and RIGHT move on from it.
        press('2', '3', DOWN, UP, RIGHT, RIGHT, UP, RIGHT);
        assertEquals(4, focus());
        // '9' and '6' give "wm"; DOWN, RIGHT, RIGHT reach focus 7, the second day, which UP raises
        // to 2, while the second year keeps 1980.
        press('9', '6', DOWN, RIGHT, RIGHT, UP);
        assertEquals(7, focus());
        assertEquals("ad", name("firstNameField"));
        assertEquals("wm", name("secondNameField"));
        assertEquals(1981, value("firstYearSpinner"));
        assertEquals(2, value("firstDaySpinner"));
        assertEquals(1980, value("secondYearSpinner"));
        assertEquals(2, value("secondDaySpinner"));
        // Focus wraps both ways.
        press(RIGHT);
        assertEquals(0, focus());
        // A name field does not take UP, so UP at focus 0 moves focus back round to 7.
        press(UP);
        assertEquals(7, focus());
        press(LEFT);
        assertEquals(6, focus());
    }

    @Test
    public void nameFieldTypesCyclesAndErases() throws Exception {
        press(FIRE);
        MenuButton field = (MenuButton) field(this.canvas, "firstNameField");
        // The same key cycles its letters and wraps; another key starts a new letter.
        press('7', '7', '7', '7', '7', '1', '1', '3');
        assertEquals("p,d", field.getText());
        // Waiting past the one-second cycle window makes the next '3' append a new 'd' instead of
        // cycling the last one.
        Thread.sleep(1100);
        press('3');
        assertEquals("p,dd", field.getText());
        // Four letters and five clears: the last clear meets an empty field, is still taken, and
        // focus stays at 0.
        press(CLEAR, CLEAR, CLEAR, CLEAR, CLEAR);
        assertEquals("", field.getText());
        assertEquals(0, focus());
        // The soft keys, '*', '#' and the arrows are not the field's.
        assertFalse(field.handleKey(LEFT_SOFT) || field.handleKey(RIGHT_SOFT) || field.handleKey('*') || field.handleKey('#') || field.handleKey(UP) || field.handleKey(RIGHT));
        // RIGHT_SOFT is left to the canvas, which opens the menu, screen 2.
        press(RIGHT_SOFT);
        assertEquals(2, screen(this.canvas));
    }

    @Test
    public void spinnerStaysWithinItsRange() throws Exception {
        press(FIRE, DOWN, RIGHT);
        // FIRE answers no, and DOWN then RIGHT focus the first month at 2; starting from 1, eleven
        // of the twelve UPs reach 12 and the last is held at the maximum.
        press(UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP);
        assertEquals(12, value("firstMonthSpinner"));
        assertEquals(2, focus());
        // Thirteen DOWNs more than cover 12 down to 1; focus stays at 2 because the spinner takes
        // UP and DOWN itself.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(1, value("firstMonthSpinner"));
        assertEquals(2, focus());
        NumberSpinner month = (NumberSpinner) field(this.canvas, "firstMonthSpinner");
        // 2 and 5 are the MIDP game actions LEFT and RIGHT, which the spinner declines along with
        // the other keys.
        assertFalse(month.handleKey(LEFT, 2) || month.handleKey(RIGHT, 5) || month.handleKey(LEFT_SOFT, 0) || month.handleKey('*', 0) || month.handleKey('#', 0));
    }

    @Test
    public void getStringReadsTheStringTable() {
        assertEquals("Instructions", AppConfig.getString("ins", "/s.bin"));
        assertEquals("Date # is not a valid date. Please correct it.", AppConfig.getString("wd", "/s.bin"));
        // A key missing from the table gives null, not an empty string.
        assertNull(AppConfig.getString("t10", "/s.bin"));
        assertTrue(AppConfig.getString("t9", "/s.bin").length() > 0);
    }
}
