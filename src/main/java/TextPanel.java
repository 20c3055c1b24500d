import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped at spaces into lines that fit the width, of which as many as fit the height
 * show; scroll moves it a line at a time.
 */
public final class TextPanel {
    public int backgroundColor = 0;
    /**
     * Where the up arrow's bottom edge goes: level with the bottom of the first line.
     */
    public int arrowY;
    private int x;
    private int y;
    private int width;
    private int height;
    private Font font;
    private Vector lines;
    private int topLine = 0;
    private int visibleLines;

    /**
     * The last two arguments are null and 1 at every call; they select nothing here.
     */
    public TextPanel(int x, int y, int width, int height, String text, Font font, Object fixed1, int fixed2) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.lines = wrap(text, font, width);
        this.visibleLines = height / font.getHeight();
        this.arrowY = y + font.getHeight();
    }

    // A word wider than the width gets a line of its own.
    private static Vector wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            if (line.length() > 0 && font.stringWidth(new StringBuffer().append(line.toString()).append(' ').append(word).toString()) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        return lines;
    }

    public void draw(Graphics g) {
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(this.backgroundColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(16777215);
        g.setFont(this.font);
        for (int i = 0; i < this.visibleLines && this.topLine + i < this.lines.size(); i++) {
            g.drawString((String) this.lines.elementAt(this.topLine + i), this.x, this.y + (this.font.getHeight() * i), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, AppConfig.width, AppConfig.height);
    }

    public void scroll(int gameAction) {
        if (gameAction == Canvas.UP && canScrollUp()) {
            this.topLine--;
        } else if (gameAction == Canvas.DOWN && canScrollDown()) {
            this.topLine++;
        }
    }

    public boolean canScrollUp() {
        return this.topLine > 0;
    }

    public boolean canScrollDown() {
        return this.topLine + this.visibleLines < this.lines.size();
    }
}
