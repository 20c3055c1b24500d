import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: the glyphs stand side by side in one image. A '\n' in chars starts the image's
 * next row of glyphs; widths belong to the other characters, in order. Characters the font does
 * not hold are 0 wide and draw nothing.
 */
public final class GlyphFont {
    private Image image;
    private char[] chars;
    private short[] widths;
    private int[] glyphX;
    private int[] glyphY;
    private int glyphHeight;

    /**
     * The last two arguments are 0 and 5 at every call and select nothing here.
     */
    public GlyphFont(Image image, char[] chars, short[] widths, int fixed1, int fixed2) {
        this.image = image;
        this.widths = widths;
        this.chars = new char[widths.length];
        this.glyphX = new int[widths.length];
        this.glyphY = new int[widths.length];
        int rows = 1;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                rows++;
            }
        }
        this.glyphHeight = image.getHeight() / rows;
        int x = 0;
        int y = 0;
        int n = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                x = 0;
                y += this.glyphHeight;
            } else {
                this.chars[n] = chars[i];
                this.glyphX[n] = x;
                this.glyphY[n] = y;
                x += widths[n];
                n++;
            }
        }
    }

    private int indexOf(char c) {
        for (int i = 0; i < this.chars.length; i++) {
            if (this.chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    public int getHeight() {
        return this.glyphHeight;
    }

    public int measure(char[] text) {
        return charWidth(text, 0, text.length);
    }

    public int charWidth(char[] text, int offset, int length) {
        int width = 0;
        for (int i = offset; i < offset + length; i++) {
            int index = indexOf(text[i]);
            if (index >= 0) {
                width += this.widths[index];
            }
        }
        return width;
    }

    /**
     * Draws c with its top left corner at (x, y). It leaves the clip set to the glyph.
     */
    public void drawGlyph(Graphics g, int x, int y, char c) {
        int index = indexOf(c);
        if (index < 0) {
            return;
        }
        g.setClip(x, y, this.widths[index], this.glyphHeight);
        g.drawImage(this.image, x - this.glyphX[index], y - this.glyphY[index], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws text from offset on, side by side, the first glyph's top left corner at (x, y).
     */
    public void drawChars(Graphics g, int x, int y, char[] text, int offset) {
        for (int i = offset; i < text.length; i++) {
            drawGlyph(g, x, y, text[i]);
            x += charWidth(text, i, 1);
        }
    }
}
