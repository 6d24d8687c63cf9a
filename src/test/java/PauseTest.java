/*
 * Runs one fight through pause and the in-game menu, using the hero's x position after walking
 * right as a marker. An unchanged x after RSK and after 继续 shows the fight went on where it was,
 * while an x of 30 after 重新开始 shows the level started over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J12: RSK pauses and resumes; LSK opens the in-game menu, where 继续 resumes and 重新开始 restarts. */
public class PauseTest {

    @Test
    public void pauseMenuResumeAndRestart() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();
        // Walking right for 600 ms takes the hero past x 30, so a later return to 30 can be told
        // apart from no change.
        Emulator.hold('6', 600);
        int x = Emulator.ints("posX")[Emulator.hero()];
        assertTrue(x > 30);

        Emulator.press(Emulator.RSK);
        assertEquals("暂停中", 300, Emulator.state());
        Emulator.press(Emulator.RSK);
        assertEquals(5, Emulator.state());
        assertEquals("the fight resumes where it was", x, Emulator.ints("posX")[Emulator.hero()]);

        Emulator.press(Emulator.LSK);
        assertEquals("in-game menu", 17, Emulator.state());
        Emulator.press(Emulator.FIRE);
        assertEquals("继续", 5, Emulator.state());
        assertEquals("without a restart", x, Emulator.ints("posX")[Emulator.hero()]);

        // LSK, DOWN, FIRE picks the second menu entry; the test waits up to 10 s for state 13,
        // then RSK brings back the fight, state 5.
        Emulator.keys(Emulator.LSK, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(13, 10000);
        Emulator.press(Emulator.RSK);
        assertEquals(5, Emulator.state());
        assertEquals("重新开始 puts the hero back at the start", 30, Emulator.ints("posX")[Emulator.hero()]);
    }
}
