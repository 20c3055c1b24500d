import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The canvas size the layout is drawn for, the soft key codes, and the string table.
 */
public final class AppConfig {
    static int width;
    static int height;
    static int leftSoftKey;
    static int rightSoftKey;
    /**
     * Fill colour of the name fields.
     */
    static int nameFieldColor;
    private static String stringsResource = null;
    private static Hashtable strings = null;

    static void init() {
        // The layout is drawn for 176x208.
        width = 176;
        height = 208;
        leftSoftKey = -6;
        rightSoftKey = -7;
        nameFieldColor = 0;
    }

    /**
     * Returns the text for key from resource, a UTF-8 file of "key=value" lines, or null if it
     * has none. The last resource read is kept.
     */
    static String getString(String key, String resource) {
        if (!resource.equals(stringsResource)) {
            strings = readStrings(resource);
            stringsResource = resource;
        }
        return (String) strings.get(key);
    }

    private static Hashtable readStrings(String resource) {
        Hashtable table = new Hashtable();
        try {
            InputStreamReader reader = new InputStreamReader(AppConfig.class.getResourceAsStream(resource), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                if (c == -1 || c == '\n') {
                    String text = line.toString();
                    int split = text.indexOf('=');
                    if (split > 0) {
                        table.put(text.substring(0, split), text.substring(split + 1));
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception ex) {
        }
        return table;
    }

    /**
     * Scales value out of max to 0..size.
     */
    static int scale(int value, int max, int size) {
        return value * size / max;
    }
}
