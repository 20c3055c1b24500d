/*
 * Runs the score computation through the emulator and checks the progress count, the tune it
 * starts and the result text chosen by the score. It also covers the progress screen's soft keys,
 * stopping the count, and TextPanel wrapping and scrolling on its own. Screen 1 is the progress
 * screen and screen 3 the result panel. text() rejoins the panel's wrapped lines with single
 * spaces so they compare with the string table's text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Computing the score, the progress screen and the result panel, through MainMidlet in
 * MicroEmulator.
 */
public class ResultTest extends Emulator {
    private int progress() throws Exception {
        return ((Integer) field(this.canvas, "progress")).intValue();
    }

    private static String text(TextPanel panel) throws Exception {
        Vector lines = (Vector) field(panel, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            text.append(i == 0 ? "" : " ").append(lines.elementAt(i));
        }
        return text.toString();
    }

    /**
     * "a" on 1 March 1980 and "b" on 1 January 1980: rows 1 and 11 of dateTable give 75, the
     * weekdays differ (Saturday, Tuesday), and the names' sums 7 and 8 differ in parity: -3.
     */
    private void computeScore72() throws Exception {
        // LEFT_SOFT answers yes and '2' types "a"; DOWN and RIGHT focus the month, and two UPs
        // make March; two RIGHTs reach the second name, where '2' twice within a second cycles to
        // "b"; LEFT_SOFT computes.
        press(LEFT_SOFT, '2', DOWN, RIGHT, UP, UP, RIGHT, RIGHT, '2', '2', LEFT_SOFT);
    }

    @Test
    public void computeCountsUpAndShowsTheResultText() throws Exception {
        forgetMusic();
        computeScore72();
        assertEquals(1, screen(this.canvas));
        assertEquals("/e.mid", playing());
        // The task steps every 20 ms, so 72 steps take about 1.5 s, well within waitFor's 10 s
        // limit.
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return progress() == 72;
            }
        });
        assertEquals(72, MainCanvas.getDateScore(this.canvas));
        // FIRE on the progress screen opens the result panel with the text t7 for this score;
        // LEFT_SOFT returns to screen 1.
        press(FIRE);
        assertEquals(3, screen(this.canvas));
        assertEquals(AppConfig.getString("t7", "/s.bin"), text((TextPanel) field(this.canvas, "listPanel")));
        press(LEFT_SOFT);
        assertEquals(1, screen(this.canvas));
    }

    /**
     * "a" on 1 December 1980 and "a" on 5 May 1980, both Mondays: rows 10 and 3 of dateTable give
     * 93, plus 5 for the weekdays and 5 for the names, 103 in all.
     */
    @Test
    public void aScoreAbove100ShowsTheTopText() throws Exception {
        // Eleven of the UPs take the first month from 1 to 12, December; the two RIGHTs then reach
        // the second name at focus 4.
        press(LEFT_SOFT, '2', DOWN, RIGHT, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, RIGHT, RIGHT);
        // Four UPs make the second month 5; after RIGHT to the day, four more make it day 5, and
        // LEFT_SOFT computes.
        press('2', DOWN, RIGHT, UP, UP, UP, UP, RIGHT, UP, UP, UP, UP, LEFT_SOFT);
        assertEquals(1, screen(this.canvas));
        assertEquals(103, MainCanvas.getDateScore(this.canvas));
        // The panel already holds t9's text while the progress screen is still showing.
        assertEquals(AppConfig.getString("t9", "/s.bin"), text((TextPanel) field(this.canvas, "listPanel")));
    }

    /**
     * Yes on the prompt asks for one tune and computing at once for another, while the first still
     * loads.
     */
    @Test
    public void tunesAskedForInQuickSuccessionLeaveOnePlayerOpen() throws Exception {
        press(LEFT_SOFT, LEFT_SOFT);
        // The pause and the wait let both loads finish: no thread's stack trace may still mention
        // MusicPlayer.
        Thread.sleep(100);
        waitFor(new Condition() {
            public boolean holds() {
                for (Iterator stacks = Thread.getAllStackTraces().values().iterator(); stacks.hasNext();) {
                    if (Arrays.toString((Object[]) stacks.next()).indexOf("MusicPlayer") >= 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The emulator's player list must then hold one entry, not one for each tune asked for.
        assertEquals(1, ((List) field(MIDletBridge.class, "players")).size());
    }

    @Test
    public void progressScreenGoesBackWithTheInputKeptOrQuits() throws Exception {
        computeScore72();
        forgetMusic();
        // LEFT_SOFT on the progress screen goes back to the form and asks for /s.mid again, while
        // the name "a" and month 3 are kept.
        press(LEFT_SOFT);
        assertEquals(0, screen(this.canvas));
        assertEquals("/s.mid", playing());
        assertEquals("a", ((MenuButton) field(this.canvas, "firstNameField")).getText());
        assertEquals(3, ((NumberSpinner) field(this.canvas, "firstMonthSpinner")).getValue());
        // LEFT_SOFT on the form computes again; RIGHT_SOFT on the progress screen then ends the
        // MIDlet.
        press(LEFT_SOFT);
        assertEquals(1, screen(this.canvas));
        press(RIGHT_SOFT);
        assertNull(MainMidlet.instance);
    }

    @Test
    public void anyKeyStopsTheCount() throws Exception {
        computeScore72();
        // '0' stands for any key here: it stops the count without leaving screen 1. The 300 ms
        // pause is fifteen 20 ms steps, so progress would have moved if the task had run on.
        press('0');
        assertEquals(1, screen(this.canvas));
        int stoppedAt = progress();
        Thread.sleep(300);
        assertEquals(stoppedAt, progress());
        assertTrue(stoppedAt < 72);
    }

    @Test
    public void panelWrapsToItsWidthAndScrollsWithinItsLines() throws Exception {
        // 64 is FACE_PROPORTIONAL with plain style and medium size. The width exactly fits "three
        // four", which wrap still allows because it splits only when a line is strictly wider.
        Font font = Font.getFont(64, 0, 0);
        String text = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen";
        TextPanel panel = new TextPanel(0, 0, font.stringWidth("three four"), font.getHeight() * 3, text, font, null, 1);
        Vector lines = (Vector) field(panel, "lines");
        assertEquals(text, text(panel));
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // Each line must fit the width or be a single over-wide word.
            assertTrue(line, font.stringWidth(line) <= font.stringWidth("three four") || line.indexOf(' ') < 0);
        }
        assertEquals("three four", lines.elementAt(1));
        assertFalse(panel.canScrollUp());
        // 1 is Canvas.UP; at the top it leaves topLine at 0.
        panel.scroll(1);
        assertEquals(0, ((Integer) field(panel, "topLine")).intValue());
        int steps = 0;
        while (panel.canScrollDown()) {
            // 6 is Canvas.DOWN; with three lines visible, it steps until the last line shows,
            // lines.size() - 3 times.
            panel.scroll(6);
            steps++;
        }
        assertEquals(lines.size() - 3, steps);
        // One more DOWN at the bottom leaves topLine where it is.
        panel.scroll(6);
        assertEquals(lines.size() - 3, ((Integer) field(panel, "topLine")).intValue());
        assertTrue(panel.canScrollUp());
    }
}
