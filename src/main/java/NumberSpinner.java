import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A number field: UP and DOWN step its value by one within min..max. Every other key is left to
 * the canvas.
 */
public final class NumberSpinner {
    private int x;
    private int y;
    private int width;
    private int height;
    private int min;
    private int max;
    private int value;
    private GlyphFont font;
    private MainCanvas canvas;

    /**
     * The last int is 3 and the boolean true at every call; they select nothing here.
     */
    public NumberSpinner(int x, int y, int width, int height, int min, int max, int value, GlyphFont font, MainCanvas canvas, int fixed1, boolean fixed2) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.min = min;
        this.max = max;
        this.value = value;
        this.font = font;
        this.canvas = canvas;
    }

    public boolean handleKey(int keyCode, int gameAction) {
        if (gameAction == Canvas.UP) {
            if (this.value < this.max) {
                this.value++;
            }
            return true;
        }
        if (gameAction == Canvas.DOWN) {
            if (this.value > this.min) {
                this.value--;
            }
            return true;
        }
        return false;
    }

    public int getValue() {
        return this.value;
    }

    public void draw(Graphics g, boolean focused) {
        char[] chars = String.valueOf(this.value).toCharArray();
        this.font.drawChars(g, this.x + (this.width - this.font.measure(chars)) / 2, this.y + (this.height - this.font.getHeight()) / 2, chars, 0);
        this.canvas.drawFocusFrame(g, this.x, this.y, this.width, this.height, focused);
    }
}
