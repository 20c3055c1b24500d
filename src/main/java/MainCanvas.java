/*
 * Runs every screen of the MIDlet from the single screenState field: a start prompt about sound, a
 * form with two name fields and two year/month/day spinner sets, a pop-up menu, a progress screen
 * and scrollable text panels. keyPressed routes each key by screenState, changes state and calls
 * render, which redraws the whole frame for the new state and flushes it. On the left soft key or
 * star, computeDateScore turns both dates and both names into dateScore, a text is chosen by its
 * tens digit, and render starts a ProgressTask for the progress screen. The volume is kept in a
 * one-record store "s" and is read before the menu labels are built.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends GameCanvas {
    /**
     * Drives both drawing and key handling: 0 form, 1 progress screen, 2 menu over the form, 3
     * text panel over the progress screen, 4 and 5 text panels over the form, 6 start prompt.
     */
    private int screenState = 0;
    /**
     * Image fonts: smallFont for the name fields, digitFont for the spinners, percentFont for the
     * percentage on the progress screen.
     */
    private GlyphFont smallFont = null;
    private GlyphFont digitFont = null;
    private GlyphFont percentFont = null;
    private Font font = null;
    private MenuButton firstNameField = null;
    private MenuButton secondNameField = null;
    private NumberSpinner firstDaySpinner = null;
    private NumberSpinner secondDaySpinner = null;
    private NumberSpinner firstMonthSpinner = null;
    private NumberSpinner secondMonthSpinner = null;
    private NumberSpinner firstYearSpinner = null;
    private NumberSpinner secondYearSpinner = null;
    /**
     * Text shown in states 3, 4 and 5; a new TextPanel replaces it whenever another text is
     * opened.
     */
    private TextPanel listPanel = null;
    private Image backgroundImage = null;
    private Image progressBackground = null;
    private Image headerImage = null;
    private Image tileImage = null;
    private Image frameImage = null;
    /**
     * Holds /b1.png to /b14.png at indices 0 to 13; render picks one of a pair of indices by
     * state.
     */
    private Image[] buttonImages = new Image[14];
    /**
     * Labels of the pop-up menu; the entry at soundItemIndex is rebuilt when the volume changes,
     * so key handling finds rows by their string keys, not by position.
     */
    private String[] menuItems = null;
    /**
     * Box of the pop-up menu, computed once in the constructor and anchored 2 px from the
     * bottom-right screen corner.
     */
    private int menuX = 0;
    private int menuY = 0;
    private int menuWidth = 0;
    private int menuHeight = 0;
    /**
     * Highlighted menu row; it wraps between 0 and menuItems.length - 1 and is reset to 0 each
     * time the menu opens.
     */
    private int selectedIndex = 0;
    private int padding = 0;
    /**
     * Table value for both dates, plus 5 on a shared weekday, plus matchScore; given the table
     * contents it lies between 5 - 3 = 2 and 93 + 5 + 5 = 103.
     */
    private int dateScore;
    /**
     * Number shown with a percent sign on the progress screen; written only through setProgress.
     */
    private int progress;
    /**
     * Worker started by render in states 1 and 3 while this is null; keyPressed clears it before
     * each new result so the next one gets a fresh task.
     */
    private ProgressTask progressTask = null;
    /**
     * 0 to 7 from top to bottom: first name field, first year, month, day,
     * second name field, second year, month, day.
     */
    private int focusedControl = 0;
    /**
     * Volume and player live in static fields of MusicPlayer, so this instance shares them with
     * any other.
     */
    MusicPlayer music = new MusicPlayer();
    /**
     * Texts of the start prompt: the title centred, yesText above the left soft key and noText
     * above the right one.
     */
    private String titleText = null;
    private String yesText = null;
    private String noText = null;
    /**
     * Row of menuItems rewritten by updateSoundItem; set to 1 to match the order in which the
     * constructor builds the labels.
     */
    private int soundItemIndex = 0;
    // {first day as month*100+day, last day, row in dateTable}
    private int[][] dateRanges = new int[][]{{120, 218, 0}, {219, 320, 1}, {321, 420, 2}, {421, 520, 3}, {521, 621, 4}, {622, 722, 5}, {723, 822, 6}, {823, 922, 7}, {923, 1022, 8}, {1023, 1122, 9}, {1123, 1221, 10}, {1222, 1231, 11}, {101, 119, 11}};
    /**
     * Indexed as [row of the first date][row of the second date], both rows coming from
     * rangeLookup; the cell is the base of dateScore.
     */
    private int[][] dateTable = new int[][]{{90, 53, 42, 32, 89, 90, 32, 55, 85, 20, 80, 40}, {62, 65, 40, 65, 25, 85, 42, 31, 35, 90, 39, 75}, {52, 40, 56, 76, 32, 10, 85, 52, 15, 53, 72, 10}, {34, 64, 74, 89, 35, 65, 61, 90, 77, 23, 41, 87}, {86, 25, 43, 33, 75, 15, 35, 40, 86, 33, 27, 37}, {37, 27, 44, 76, 64, 75, 52, 75, 22, 84, 63, 13}, {5, 89, 80, 32, 56, 55, 76, 20, 62, 32, 86, 52}, {65, 30, 25, 91, 42, 72, 52, 60, 52, 66, 33, 92}, {90, 32, 27, 76, 80, 30, 66, 55, 57, 72, 77, 27}, {15, 78, 65, 26, 50, 85, 42, 65, 71, 25, 41, 53}, {90, 40, 75, 93, 5, 65, 89, 30, 77, 31, 42, 66}, {5, 75, 20, 44, 25, 40, 52, 80, 26, 57, 83, 90}};
    /**
     * Id of the single settings record; stays -1 until loadSettings or resetRecordStore sets it,
     * and saveSettings writes to it.
     */
    static int recordId = -1;

    /**
     * Loads all images and fonts, reads the stored volume, sizes the menu and shows the start
     * prompt. A missing image leaves its field null; only the button images print a stack trace on
     * failure.
     */
    public MainCanvas() {
        // Key events are not suppressed, so input reaches keyPressed.
        super(false);
        setFullScreenMode(true);
        try {
            this.backgroundImage = Image.createImage("/1.png");
        } catch (Exception ex) {
        }
        try {
            this.progressBackground = Image.createImage("/2.png");
        } catch (Exception ex) {
        }
        try {
            this.headerImage = Image.createImage("/3.png");
        } catch (Exception ex) {
        }
        try {
            this.tileImage = Image.createImage("/4.png");
        } catch (Exception ex) {
        }
        try {
            this.frameImage = Image.createImage("/5.png");
        } catch (Exception ex) {
        }
        Image fontImage1 = null;
        try {
            fontImage1 = Image.createImage("/f1.png");
        } catch (Exception ex) {
        }
        Image fontImage2 = null;
        try {
            fontImage2 = Image.createImage("/f2.png");
        } catch (Exception ex) {
        }
        Image fontImage3 = null;
        try {
            fontImage3 = Image.createImage("/f3.png");
        } catch (Exception ex) {
        }
        for (int i = 1; i <= 14; i++) {
            try {
                this.buttonImages[i - 1] = Image.createImage(new StringBuffer().append("/b").append(i).append(".png").toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.smallFont = new GlyphFont(fontImage1, "abcdefghijklm.\nnopqrstuvwxyz,".toCharArray(), new short[]{10, 10, 9, 11, 11, 11, 10, 13, 9, 10, 13, 11, 15, 4, 12, 10, 10, 11, 12, 9, 11, 11, 12, 14, 11, 11, 10, 5}, 0, 5);
        this.digitFont = new GlyphFont(fontImage2, "0123456789".toCharArray(), new short[]{11, 11, 11, 11, 11, 11, 11, 11, 11, 11}, 0, 5);
        this.percentFont = new GlyphFont(fontImage3, "0123456789%".toCharArray(), new short[]{28, 21, 27, 28, 25, 29, 27, 26, 29, 27, 29}, 0, 5);
        // Gap between the menu box edge and its rows.
        this.padding = 6;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Must run before menuItems is built, because the sound label embeds
        // MusicPlayer.getVolume().
        loadSettings();
        // Row 1 is the sound label; a volume of 0 shows the "off" text, any other value its number
        // and a percent sign, e.g. "50%".
        this.menuItems = new String[]{AppConfig.getString("ins", "/s.bin"), new StringBuffer().append(AppConfig.getString("snd", "/s.bin")).append(" ").append(MusicPlayer.getVolume() == 0 ? AppConfig.getString("off", "/s.bin") : new StringBuffer().append(MusicPlayer.getVolume()).append("%").toString()).toString(), AppConfig.getString("exi", "/s.bin"), AppConfig.getString("bck", "/s.bin")};
        for (int i = 0; i < this.menuItems.length; i++) {
            int w = this.font.stringWidth(this.menuItems[i]);
            if (this.menuWidth < w) {
                this.menuWidth = w;
            }
        }
        // The sound label changes width as the volume changes, so the box is also made wide enough
        // for the " 100%" and "off" variants and stays fixed while the volume cycles.
        int fullWidth = this.font.stringWidth(new StringBuffer().append(AppConfig.getString("snd", "/s.bin")).append(" 100%").toString());
        if (this.menuWidth < fullWidth) {
            this.menuWidth = fullWidth;
        }
        int offWidth = this.font.stringWidth(new StringBuffer().append(AppConfig.getString("snd", "/s.bin")).append(AppConfig.getString("off", "/s.bin")).toString());
        if (this.menuWidth < offWidth) {
            this.menuWidth = offWidth;
        }
        // Adds padding on both sides and 4 px more; e.g. a widest label of 80 px gives 80 + 12 + 4
        // = 96.
        this.menuWidth += (this.padding * 2) + 4;
        // One font line per row plus top and bottom padding; e.g. 4 rows with a 16 px font give 64
        // + 12 = 76.
        this.menuHeight = this.menuItems.length * this.font.getHeight() + (this.padding * 2);
        this.menuX = (AppConfig.width - this.menuWidth) - 2;
        this.menuY = (AppConfig.height - this.menuHeight) - 2;
        createButtons();
        // The app opens on the start prompt; keyPressed leaves it for the form after one key.
        this.screenState = 6;
        this.titleText = AppConfig.getString("sws", "/s.bin");
        this.yesText = AppConfig.getString("yes", "/s.bin");
        this.noText = AppConfig.getString("no", "/s.bin");
        this.soundItemIndex = 1;
        render();
    }

    /**
     * Places the eight form controls at fixed pixel positions, first person at y 67 and 96, second
     * person at y 127 and 156. Years run 1800 to 2100 from 1980, months 1 to 12 and days 1 to 31
     * whatever the month.
     */
    private void createButtons() {
        this.firstNameField = new MenuButton(24, 67, 128, 25, 15, this.smallFont, this, 3, true);
        this.firstNameField.fillColor = AppConfig.nameFieldColor;
        this.firstYearSpinner = new NumberSpinner(29, 96, 50, 25, 1800, 2100, 1980, this.digitFont, this, 3, true);
        this.firstMonthSpinner = new NumberSpinner(85, 96, 28, 25, 1, 12, 1, this.digitFont, this, 3, true);
        this.firstDaySpinner = new NumberSpinner(119, 96, 28, 25, 1, 31, 1, this.digitFont, this, 3, true);
        this.secondNameField = new MenuButton(24, 127, 128, 25, 15, this.smallFont, this, 3, true);
        this.secondNameField.fillColor = AppConfig.nameFieldColor;
        this.secondYearSpinner = new NumberSpinner(29, 156, 50, 25, 1800, 2100, 1980, this.digitFont, this, 3, true);
        this.secondMonthSpinner = new NumberSpinner(85, 156, 28, 25, 1, 12, 1, this.digitFont, this, 3, true);
        this.secondDaySpinner = new NumberSpinner(119, 156, 28, 25, 1, 31, 1, this.digitFont, this, 3, true);
    }

    // Fills the bar upwards from y 123 with the tile image, i pixels high
    private void drawProgress(Graphics g, int i) {
        // Tile count is i divided by the tile height, rounded up; e.g. 25 px with 10 px tiles
        // needs 3 tiles, and the clip cuts the top one to 5 px.
        int j = i / this.tileImage.getHeight();
        if (i % this.tileImage.getHeight() != 0) {
            j++;
        }
        // The clip covers only the filled strip, so the stacked tiles stop exactly at y 123.
        g.setClip(120, 123 - i, this.tileImage.getWidth(), i);
        for (int k = 0; k < j; k++) {
            g.drawImage(this.tileImage, 120, (123 - i) + (this.tileImage.getHeight() * k), Graphics.TOP | Graphics.LEFT);
        }
        // The clip is reset first so the frame image is not cut by the strip clip.
        g.setClip(0, 0, AppConfig.width, AppConfig.height);
        g.drawImage(this.frameImage, 120, 112, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Redraws the whole screen for screenState into the GameCanvas buffer and flushes it;
     * keyPressed calls it after each state change.
     */
    private void render() {
        Graphics g = getGraphics();
        switch (this.screenState) {
            case 0:
            case 2:
            case 4:
            case 5:
                // States 0, 2, 4 and 5 share the form; focus frames appear only in state 0, so
                // under the menu or a panel no control looks focused.
                g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.firstNameField.draw(g, this.focusedControl == 0 && this.screenState == 0);
                this.firstYearSpinner.draw(g, this.focusedControl == 1 && this.screenState == 0);
                this.firstMonthSpinner.draw(g, this.focusedControl == 2 && this.screenState == 0);
                this.firstDaySpinner.draw(g, this.focusedControl == 3 && this.screenState == 0);
                this.secondNameField.draw(g, this.focusedControl == 4 && this.screenState == 0);
                this.secondYearSpinner.draw(g, this.focusedControl == 5 && this.screenState == 0);
                this.secondMonthSpinner.draw(g, this.focusedControl == 6 && this.screenState == 0);
                this.secondDaySpinner.draw(g, this.focusedControl == 7 && this.screenState == 0);
                g.setClip(0, 0, AppConfig.width, AppConfig.height);
                // Soft-key images switch between the pair 2 and 12 on the plain form and 3 and 13
                // under an overlay.
                g.drawImage(this.buttonImages[this.screenState == 0 ? 2 : 3], 7, 189, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.buttonImages[this.screenState == 0 ? 12 : 13], 168, 189, Graphics.TOP | Graphics.RIGHT);
                if (this.screenState == 2) {
                    drawMenu(g);
                }
                if (this.screenState == 4 || this.screenState == 5) {
                    drawListScreen(g);
                }
                break;
            case 1:
            case 3:
                g.setColor(0);
                g.drawImage(this.progressBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawCenteredText(g, new StringBuffer().append(this.progress).append("%").toString().toCharArray());
                g.setClip(0, 0, AppConfig.width, AppConfig.height);
                // drawProgress fills upward from y 123 by the height that AppConfig.scale gives
                // for progress, 100 and 75.
                drawProgress(g, AppConfig.scale(this.progress, 100, 75));
                // Images 0, 6 and 4 are used in state 1; 1, 7 and 5 are used under the panel in
                // state 3.
                g.drawImage(this.buttonImages[this.screenState == 1 ? 0 : 1], 7, 189, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.buttonImages[this.screenState == 1 ? 6 : 7], 69, 189, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.buttonImages[this.screenState == 1 ? 4 : 5], 168, 189, Graphics.TOP | Graphics.RIGHT);
                if (this.screenState == 3) {
                    drawListScreen(g);
                }
                // Starts the worker only once per result; later redraws in states 1 and 3 keep the
                // running task.
                if (this.progressTask == null) {
                    this.progressTask = new ProgressTask(this, this.dateScore);
                    new Thread(this.progressTask).start();
                    break;
                }
                break;
            case 6:
                // Start prompt: black screen, white title in the middle, and the two answer texts
                // at the bottom corners.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, AppConfig.width, AppConfig.height);
                g.setColor(255, 255, 255);
                g.drawString(this.titleText, AppConfig.width / 2, AppConfig.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString(this.yesText, 2, AppConfig.height - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(this.noText, AppConfig.width - 2, AppConfig.height - 1, Graphics.BOTTOM | Graphics.RIGHT);
                break;
        }
        flushGraphics();
    }

    // Draws the characters overlapping and rising diagonally, centred around (121, 128)
    private void drawCenteredText(Graphics g, char[] line) {
        // line.length * -4 / 2 is negative, so both offsets move the start down and right; e.g.
        // "57%" gives y = 128 + 6 = 134 and x = 121 - width / 2 + 6.
        int y = 128 - ((line.length * -4) / 2);
        int x = (121 - (this.percentFont.measure(line) / 2)) - ((line.length * -4) / 2);
        for (int i = 0; i < line.length; i++) {
            this.percentFont.drawGlyph(g, x, y, line[i]);
            // Each next glyph starts 4 px before the end of the last one and 4 px higher, which
            // undoes the start offsets over the whole string.
            x += this.percentFont.charWidth(line, i, 1) - 4;
            y -= 4;
        }
    }

    /**
     * Draws the box, then one font line per row; the selected row first gets a bar filled across
     * the inner width, then its label is drawn over it in white.
     */
    private void drawMenu(Graphics g) {
        drawPanel(g, this.menuX, this.menuY, this.menuWidth, this.menuHeight, 16777215);
        g.setColor(16777215);
        g.setFont(this.font);
        for (int i = 0; i < this.menuItems.length; i++) {
            if (this.selectedIndex == i) {
                g.setColor(14627840);
                g.fillRect(this.menuX + this.padding, this.menuY + this.padding + (this.font.getHeight() * i), this.menuWidth - (this.padding * 2), this.font.getHeight());
                g.setColor(16777215);
            }
            // Each label is right-aligned 2 px inside the padding.
            g.drawString(this.menuItems[i], (this.menuX + this.menuWidth) - this.padding - 2, this.menuY + this.padding + (this.font.getHeight() * i), Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void drawListScreen(Graphics g) {
        // The panel keeps 10 px at left, right and bottom and starts at y 24; e.g. a height of 208
        // gives a 174 px panel ending at 198.
        drawPanel(g, 10, 24, AppConfig.width - 20, AppConfig.height - 34, 14627840);
        g.drawImage(this.headerImage, AppConfig.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
        this.listPanel.draw(g);
        int buttonY = AppConfig.height - 10;
        g.drawImage(this.buttonImages[0], 10 + 1, buttonY - 1, Graphics.BOTTOM | Graphics.LEFT);
        // Arrow images switch between 8 and 9 for up and between 10 and 11 for down by whether the
        // panel can scroll that way; the up arrow sits at listPanel.arrowY.
        g.drawImage(this.buttonImages[this.listPanel.canScrollUp() ? 9 : 8], (AppConfig.width - 10) - 1, this.listPanel.arrowY, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(this.buttonImages[this.listPanel.canScrollDown() ? 11 : 10], (AppConfig.width - 10) - 1, buttonY - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * The two overlapping fills draw a rectangle with each corner pixel left out; two nested
     * outlines in color are then drawn 2 and 3 px inside.
     */
    private static void drawPanel(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(5833780);
        g.fillRect(x + 1, y, width - 2, height);
        g.fillRect(x, y + 1, width, height - 2);
        g.setColor(color);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);
        g.drawRect(x + 3, y + 3, width - 7, height - 7);
    }

    /**
     * Horizontal inset of text inside the list panel; the panel text starts at x 10 + 6 = 16 and
     * loses 12 px of width.
     */
    private static int getMargin() {
        return 6;
    }

    /**
     * Handles one key for the current screenState. Soft keys are compared by absolute value, so a
     * code of either sign matches, and star and pound act as the left and right soft keys on most
     * screens.
     */
    protected final void keyPressed(int keyCode) {
        int action;
        boolean leftSoft = Math.abs(keyCode) == Math.abs(AppConfig.leftSoftKey);
        boolean rightSoft = Math.abs(keyCode) == Math.abs(AppConfig.rightSoftKey);
        try {
            // getGameAction throws for a code that is not a valid key; 999 matches none of the
            // game actions tested below.
            action = getGameAction(keyCode);
        } catch (Exception ex) {
            action = 999;
        }
        switch (this.screenState) {
            case 0:
                boolean handled = false;
                // The focused control sees the key first; only a key it reports as unhandled
                // reaches the soft-key and navigation checks.
                switch (this.focusedControl) {
                    case 0:
                        handled = this.firstNameField.handleKey(keyCode);
                        break;
                    case 1:
                        handled = this.firstYearSpinner.handleKey(keyCode, action);
                        break;
                    case 2:
                        handled = this.firstMonthSpinner.handleKey(keyCode, action);
                        break;
                    case 3:
                        handled = this.firstDaySpinner.handleKey(keyCode, action);
                        break;
                    case 4:
                        handled = this.secondNameField.handleKey(keyCode);
                        break;
                    case 5:
                        handled = this.secondYearSpinner.handleKey(keyCode, action);
                        break;
                    case 6:
                        handled = this.secondMonthSpinner.handleKey(keyCode, action);
                        break;
                    case 7:
                        handled = this.secondDaySpinner.handleKey(keyCode, action);
                        break;
                }
                if (!handled) {
                    if (leftSoft || keyCode == Canvas.KEY_STAR) {
                        int dateResult = computeDateScore();
                        // Both are cleared so a new text is built and render starts a new worker
                        // for this result.
                        this.listPanel = null;
                        this.progressTask = null;
                        if (dateResult == 0) {
                            // Plays at priority 100; MusicPlayer drops a request whose priority is
                            // below the last one it accepted.
                            music.play("/e.mid", 1, 100);
                            int score = this.dateScore;
                            // Clamping keeps the key to one digit: 100 and above become 99 and give
                            // "t9", 0 becomes 1 and gives "t0", and 57 gives "t5".
                            if (score >= 100) {
                                score = 99;
                            }
                            if (score == 0) {
                                score = 1;
                            }
                            // The panel fits inside the frame that drawListScreen draws: below the
                            // header image and above the bottom button row.
                            this.listPanel = new TextPanel(10 + getMargin(), this.headerImage.getHeight(), (AppConfig.width - 20) - (getMargin() * 2), (AppConfig.height - ((this.headerImage.getHeight() + 10) + this.buttonImages[0].getHeight())) - 2, AppConfig.getString(new StringBuffer().append("t").append(score / 10).toString(), "/s.bin"), this.font, null, 1);
                            this.screenState = 1;
                        } else {
                            // On failure the '#' in the "wd" text becomes the digit of the failing
                            // date, e.g. -2 gives '2', and state 5 shows it over the form.
                            this.listPanel = new TextPanel(10 + getMargin(), this.headerImage.getHeight(), (AppConfig.width - 20) - (getMargin() * 2), (AppConfig.height - ((this.headerImage.getHeight() + 10) + this.buttonImages[0].getHeight())) - 2, AppConfig.getString("wd", "/s.bin").replace('#', String.valueOf(Math.abs(dateResult)).charAt(0)), this.font, null, 1);
                            this.screenState = 5;
                        }
                        // Uses the same value that drawPanel fills with.
                        this.listPanel.backgroundColor = 5833780;
                    } else if (rightSoft || keyCode == Canvas.KEY_POUND) {
                        // Opens the menu with the first row highlighted.
                        this.screenState = 2;
                        this.selectedIndex = 0;
                    } else {
                        // Focus wraps between 0 and 7.
                        switch (action) {
                            case Canvas.UP:
                            case Canvas.LEFT:
                                this.focusedControl--;
                                if (this.focusedControl < 0) {
                                    this.focusedControl = 7;
                                    break;
                                }
                                break;
                            case Canvas.RIGHT:
                            case Canvas.DOWN:
                                this.focusedControl++;
                                if (this.focusedControl > 7) {
                                    this.focusedControl = 0;
                                    break;
                                }
                                break;
                        }
                    }
                }
                render();
                return;
            case 1:
                // Every key in state 1 sets stopRequested on the running task, including keys that
                // change nothing else.
                this.progressTask.stopRequested = true;
                if (leftSoft || keyCode == Canvas.KEY_STAR) {
                    this.screenState = 0;
                    music.play("/s.mid", 1, 100);
                    render();
                    return;
                } else if (rightSoft || keyCode == Canvas.KEY_POUND) {
                    MainMidlet.quit();
                    return;
                } else if (action == Canvas.FIRE) {
                    this.screenState = 3;
                    render();
                    return;
                } else {
                    return;
                }
            case 2:
                // Up and down wrap around the menu rows.
                if (action == Canvas.DOWN) {
                    this.selectedIndex++;
                    if (this.selectedIndex == this.menuItems.length) {
                        this.selectedIndex = 0;
                    }
                } else if (action == Canvas.UP) {
                    this.selectedIndex--;
                    if (this.selectedIndex == -1) {
                        this.selectedIndex = this.menuItems.length - 1;
                    }
                } else if (action == Canvas.FIRE || rightSoft || keyCode == Canvas.KEY_POUND) {
                    // The "ins" row opens the "ids" text over the form in state 4.
                    if (this.menuItems[this.selectedIndex].equals(AppConfig.getString("ins", "/s.bin"))) {
                        this.screenState = 4;
                        this.listPanel = null;
                        this.listPanel = new TextPanel(10 + getMargin(), this.headerImage.getHeight(), (AppConfig.width - 20) - (getMargin() * 2), (AppConfig.height - ((this.headerImage.getHeight() + 10) + this.buttonImages[0].getHeight())) - 2, AppConfig.getString("ids", "/s.bin"), this.font, null, 1);
                        this.listPanel.backgroundColor = 5833780;
                    }
                    if (this.menuItems[this.selectedIndex].equals(AppConfig.getString("bck", "/s.bin"))) {
                        this.screenState = 0;
                    } else if (this.menuItems[this.selectedIndex].startsWith(AppConfig.getString("snd", "/s.bin"))) {
                        // Volume goes up in steps of 10 and returns to 0 after 100; e.g. 90
                        // becomes 100, then 0, then 10.
                        music.setVolume(MusicPlayer.getVolume() < 100 ? MusicPlayer.getVolume() + 10 : 0);
                        updateSoundItem();
                        // Stores the new volume in the settings record right away.
                        saveSettings();
                        render();
                    } else if (this.menuItems[this.selectedIndex].equals(AppConfig.getString("exi", "/s.bin"))) {
                        MainMidlet.quit();
                    }
                }
                render();
                return;
            case 3:
                // Only the left soft key leaves the panel; other keys scroll it.
                if (leftSoft) {
                    this.screenState = 1;
                } else {
                    this.listPanel.scroll(action);
                }
                render();
                return;
            case 4:
            case 5:
                if (leftSoft) {
                    this.screenState = 0;
                } else {
                    this.listPanel.scroll(action);
                }
                render();
                return;
            case 6:
                // The left soft key turns sound on, at 50 if it was 0, and plays the start tune;
                // any other key sets the volume to 0. Both then open the form.
                if (leftSoft) {
                    if (MusicPlayer.getVolume() == 0) {
                        music.setVolume(50);
                    }
                    music.play("/s.mid", 1, 100);
                } else {
                    music.setVolume(0);
                }
                updateSoundItem();
                this.screenState = 0;
                render();
                return;
            default:
                return;
        }
    }

    private void updateSoundItem() {
        // Builds the label in the same format as the constructor, e.g. "snd" text, a space and
        // "60%", or the "off" text at 0.
        this.menuItems[this.soundItemIndex] = new StringBuffer().append(AppConfig.getString("snd", "/s.bin")).append(" ").append(MusicPlayer.getVolume() == 0 ? AppConfig.getString("off", "/s.bin") : new StringBuffer().append(MusicPlayer.getVolume()).append("%").toString()).toString();
    }

    /**
     * Resets the clip to the full screen and, when focused, draws a two-pixel white outline just
     * inside the given box; nothing is drawn otherwise.
     */
    public final void drawFocusFrame(Graphics g, int x, int y, int width, int height, boolean focused) {
        g.setClip(0, 0, AppConfig.width, AppConfig.height);
        if (focused) {
            g.setColor(16777215);
            g.drawRect(x, y, width - 1, height - 1);
            g.drawRect(x + 1, y + 1, width - 3, height - 3);
        }
    }

    public final int getBackState() {
        return 3;
    }

    public final int getNextState() {
        return 1;
    }

    // Returns 0 on success, -1 if the first date fails and -2 if the second one does
    private int computeDateScore() {
        // Stays -1 while the first date is built; after that any exception, including one from
        // dateScore, is reported as -2.
        int result = -1;
        try {
            // getInstance starts from the current time, so only day, month and year change; the
            // second date reuses the same instance.
            Calendar cal = Calendar.getInstance();
            // MONTH is zero-based.
            cal.set(Calendar.DATE, this.firstDaySpinner.getValue());
            cal.set(Calendar.MONTH, this.firstMonthSpinner.getValue() - 1);
            cal.set(Calendar.YEAR, this.firstYearSpinner.getValue());
            Date firstDate = new Date(cal.getTime().getTime());
            result = -2;
            cal.set(Calendar.DATE, this.secondDaySpinner.getValue());
            cal.set(Calendar.MONTH, this.secondMonthSpinner.getValue() - 1);
            cal.set(Calendar.YEAR, this.secondYearSpinner.getValue());
            this.dateScore = dateScore(firstDate, new Date(cal.getTime().getTime()));
        } catch (Exception e) {
            return result;
        }
        // The name adjustment is added only after both dates have been scored.
        this.dateScore += matchScore(this.firstNameField.getText(), this.secondNameField.getText());
        return 0;
    }

    /**
     * Gives +3 when both sums have the same parity, otherwise -3, and 2 more when their last
     * digits match; e.g. "ab" (15) and "c" (9) give 3, so results are -3, 3 or 5.
     */
    private int matchScore(String a, String b) {
        int score = 0;
        int aSum = charSum(a);
        int bSum = charSum(b);
        if (aSum % 2 == bSum % 2) {
            score += 3;
        } else {
            score -= 3;
        }
        if (aSum % 10 == bSum % 10) {
            score += 2;
        }
        return score;
    }

    /**
     * Adds the last decimal digit of each character code; e.g. "ab" gives 97 % 10 + 98 % 10 = 15,
     * and an empty string gives 0.
     */
    private static int charSum(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            sum += s.charAt(i) % 10;
        }
        return sum;
    }

    /**
     * Picks the table cell for the rows of both dates and adds 5 when both fall on the same
     * weekday; e.g. rows 2 and 6 give dateTable[2][6] = 85, or 90 on a shared weekday.
     */
    private int dateScore(Date first, Date second) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(first);
        int dayOfWeek1 = cal.get(Calendar.DAY_OF_WEEK);
        int index1 = rangeLookup(cal.get(Calendar.DATE), cal.get(Calendar.MONTH));
        cal.setTime(second);
        int dayOfWeek2 = cal.get(Calendar.DAY_OF_WEEK);
        int index2 = rangeLookup(cal.get(Calendar.DATE), cal.get(Calendar.MONTH));
        int score = this.dateTable[index1][index2];
        if (dayOfWeek1 == dayOfWeek2) {
            score += 5;
        }
        return score;
    }

    // Maps a day and a zero-based month to a row of dateTable
    private int rangeLookup(int day, int month) {
        // March 25 arrives as month 2 and gives 325, inside 321 to 420, row 2; January 5 gives
        // 105, matched by the last entry, row 11.
        int point = ((month + 1) * 100) + day;
        for (int i = 0; i < this.dateRanges.length; i++) {
            if (point >= this.dateRanges[i][0] && point <= this.dateRanges[i][1]) {
                System.out.println(this.dateRanges[i][2]);
                return this.dateRanges[i][2];
            }
        }
        // Falls back to row 0 when no range contains the day.
        return 0;
    }

    /**
     * Overwrites record recordId in store "s" with the volume as one int. The store is opened
     * without creating it, and any exception is swallowed.
     */
    private void saveSettings() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("s", false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new DataOutputStream(baos).writeInt(MusicPlayer.getVolume());
            rs.setRecord(recordId, baos.toByteArray(), 0, baos.toByteArray().length);
            rs.closeRecordStore();
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reads the first record enumerated in store "s" and takes its first int as the volume,
     * keeping its id in recordId for saveSettings. Any failure, such as a missing store, goes to
     * resetRecordStore and leaves the volume as it was.
     */
    private void loadSettings() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("s", false);
            recordId = rs.enumerateRecords(null, null, false).nextRecordId();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(recordId)));
            music.setVolume(dis.readInt());
            rs.closeRecordStore();
        } catch (Exception ex) {
            resetRecordStore();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Deletes store "s" if present and recreates it with one record holding 50, pointing recordId
     * at it; the player's volume is not changed here.
     */
    private static void resetRecordStore() {
        try {
            RecordStore.deleteRecordStore("s");
        } catch (Exception ex) {
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("s", true);
            if (rs.getNumRecords() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                new DataOutputStream(baos).writeInt(50);
                recordId = rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Static helpers give code outside the class access to one canvas's progress, render and
     * dateScore; setProgress returns the value it stored.
     */
    static int setProgress(MainCanvas canvas, int value) {
        canvas.progress = value;
        return value;
    }

    static void redraw(MainCanvas canvas) {
        canvas.render();
    }

    static int getDateScore(MainCanvas canvas) {
        return canvas.dateScore;
    }
}
