import javax.microedition.lcdui.Graphics;

/**
 * A name field. Keys 1 to 9 type the letters of smallFont phone style; the same key again within
 * a second cycles the last letter through that key's letters. The clear key erases the last
 * letter. Every other key is left to the canvas.
 */
public final class MenuButton {
    private static final String[] KEY_LETTERS = new String[]{".,", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    private static final int CLEAR_KEY = -8;
    private static final long CYCLE_MILLIS = 1000;
    public int fillColor = 0;
    private int x;
    private int y;
    private int width;
    private int height;
    private GlyphFont font;
    private MainCanvas canvas;
    private StringBuffer text = new StringBuffer();
    private int lastKey = 0;
    private int letterIndex = 0;
    private long lastKeyTime = 0;

    /**
     * The int after height is 15, the last int 3 and the boolean true at every call; they select
     * nothing here.
     */
    public MenuButton(int x, int y, int width, int height, int fixed1, GlyphFont font, MainCanvas canvas, int fixed2, boolean fixed3) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.canvas = canvas;
    }

    public boolean handleKey(int keyCode) {
        if (keyCode == CLEAR_KEY) {
            if (this.text.length() > 0) {
                this.text.setLength(this.text.length() - 1);
            }
            this.lastKey = 0;
            return true;
        }
        if (keyCode < '1' || keyCode > '9') {
            return false;
        }
        String letters = KEY_LETTERS[keyCode - '1'];
        long now = System.currentTimeMillis();
        if (keyCode == this.lastKey && now - this.lastKeyTime < CYCLE_MILLIS) {
            this.letterIndex = (this.letterIndex + 1) % letters.length();
            this.text.setCharAt(this.text.length() - 1, letters.charAt(this.letterIndex));
        } else {
            this.letterIndex = 0;
            this.text.append(letters.charAt(0));
        }
        this.lastKey = keyCode;
        this.lastKeyTime = now;
        return true;
    }

    public String getText() {
        return this.text.toString();
    }

    public void draw(Graphics g, boolean focused) {
        g.setClip(0, 0, AppConfig.width, AppConfig.height);
        g.setColor(this.fillColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        char[] chars = this.text.toString().toCharArray();
        // Text wider than the field shows its end, where the typing is.
        int start = 0;
        while (this.font.charWidth(chars, start, chars.length - start) > this.width - 8) {
            start++;
        }
        this.font.drawChars(g, this.x + 4, this.y + (this.height - this.font.getHeight()) / 2, chars, start);
        this.canvas.drawFocusFrame(g, this.x, this.y, this.width, this.height, focused);
    }
}
