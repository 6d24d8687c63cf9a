/*
 * Opens help (state 100) and about (200) from the main menu. It checks that the page keys move
 * currentPage and that RSK returns to the menu entry it came from. It then opens help from the
 * in-game menu (101) and returns to 17. Last, it paginates a short text that ends in the separator
 * | and paints it onto an off-screen 176x208 image.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** J11: help pages, about, and help from the in-game menu. */
public class HelpAboutTest {

    @Test
    public void helpPagesAboutAndHelpInPlay() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        // Starting from entry 0, two DOWNs select entry 2, where the cursor must be again after
        // RSK.
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals("帮助", 100, Emulator.state());
        Emulator.keys(Emulator.DOWN, Emulator.DOWN);
        assertEquals(2, Emulator.intOf("currentPage"));
        Emulator.press(Emulator.UP);
        assertEquals(1, Emulator.intOf("currentPage"));
        Emulator.press(Emulator.RSK);
        assertEquals(3, Emulator.state());
        assertEquals("back at the same entry", 2, Emulator.intOf("menuCursor"));

        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertEquals("关于", 200, Emulator.state());
        Emulator.press(Emulator.RSK);
        assertEquals(3, Emulator.state());
        assertEquals(3, Emulator.intOf("menuCursor"));

        // Three UPs bring the cursor from entry 3 back to entry 0, because startFreeLevel begins
        // with FIRE on the current entry.
        Emulator.keys(Emulator.UP, Emulator.UP, Emulator.UP);
        Emulator.startFreeLevel();
        Emulator.keys(Emulator.LSK, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(101, Emulator.state());
        Emulator.press(Emulator.RSK);
        assertEquals("back to the in-game menu", 17, Emulator.state());

        Emulator.set("helpText", "ab|");
        Emulator.call("paginate", "ab|", Byte.valueOf((byte) 8), Byte.valueOf((byte) 9));
        Emulator.set("currentPage", Integer.valueOf(0));
        // A text ending in a line break paints without reading past its end.
        Emulator.call("paintPagedText", Image.createImage(176, 208).getGraphics());
    }
}
