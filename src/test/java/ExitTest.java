/*
 * Picks a main-menu entry by pressing UP once and then FIRE, expects screen state 0, and after
 * half a second checks that the running MIDlet is no longer MainMidlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J17: 退出 ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.keys(Emulator.UP, Emulator.FIRE);
        assertEquals(0, Emulator.state());
        Thread.sleep(500);
        assertNotSame("the emulator's launcher replaces the ended game", MainMidlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
