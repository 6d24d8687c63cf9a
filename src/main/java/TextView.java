import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The fixed 176x208 screen and the page of wrapped text lines that the text screens draw.
 */
public class TextView {
    static int screenWidth = 176;
    static int screenHeight = 208;
    static Font font;
    static int lineHeight;
    static Vector lines = new Vector();
    static int topLine;
    static int bottomLine;

    static void init() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        lineHeight = font.getHeight();
    }

    /**
     * Splits text at each delim and wraps every part to width pixels of f, one character at a time.
     */
    static void setText(String text, Font f, int width, String delim) {
        lines = new Vector();
        topLine = 0;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(delim, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end);
            while (f.stringWidth(part) > width && part.length() > 1) {
                int cut = part.length() - 1;
                while (cut > 1 && f.substringWidth(part, 0, cut) > width) {
                    cut--;
                }
                lines.addElement(part.substring(0, cut));
                part = part.substring(cut);
            }
            lines.addElement(part);
            start = end + delim.length();
        }
    }
}
