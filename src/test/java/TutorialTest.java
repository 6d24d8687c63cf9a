/*
 * Enters the tutorial: four FIRE from the main menu reach the question, state 1004, and FIRE
 * answers yes. After state 13 and RSK the fight runs stage 10 with textLines whose first line
 * starts with the expected prefix. The 0 key flips the paused field, and the tutorial's in-game
 * menu lists altOptionItems, whose first entry must lead to stage 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** J14: hero 1 · 是 starts the tutorial stage with its text, 0 toggles it, and its own in-game menu. */
public class TutorialTest {

    @Test
    public void tutorialStageTextToggleAndMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.keys(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        assertEquals("是否进入教程?", 1004, Emulator.state());
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(13, 10000);
        assertEquals(10, Emulator.intOf("stage"));
        Emulator.press(Emulator.RSK);
        assertEquals(5, Emulator.state());
        assertTrue(((Vector) Emulator.get("textLines")).size() > 0);
        assertTrue(((String) ((Vector) Emulator.get("textLines")).elementAt(0)).startsWith("\u6559\u7a0b"));

        // The assertion ties the paused field to the shown text, so 0 must invert whatever value
        // it had, either way.
        boolean shown = ((Boolean) Emulator.get("paused")).booleanValue();
        Emulator.press('0');
        assertEquals("0 toggles the text", !shown, ((Boolean) Emulator.get("paused")).booleanValue());

        Emulator.press(Emulator.LSK);
        assertEquals(17, Emulator.state());
        // FIRE picks this first entry of the tutorial's own menu, and the stage loaded afterwards
        // must be 7.
        assertEquals("\u8fdb\u5165\u6e38\u620f", ((Vector) Emulator.get("altOptionItems")).elementAt(0));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(13, 10000);
        assertEquals("进入游戏 leaves the tutorial for stage 7", 7, Emulator.intOf("stage"));
    }
}
