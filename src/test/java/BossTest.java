/*
 * Plays one paid run on stage 9: it marks the game paid, walks the menus into the level and fights
 * until the boss text freezes play. It then fights the boss down and checks the ending screen and
 * that the saved game was deleted. The @After hook clears the paid flag so later tests in the same
 * JVM start unpaid.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** J7: stage 9 (bought by this test's own call), the boss text, the boss fight and the ending. */
public class BossTest {

    @After
    public void unpaid() {
        SmsSender.setPaidForTest(false);
    }

    @Test
    public void bossTextFightAndEnding() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        SmsSender.setPaidForTest(true);
        Emulator.keys(Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE);
        Emulator.keys(Emulator.LSK, Emulator.RSK, Emulator.LSK, Emulator.RSK, Emulator.RSK);
        assertEquals(1002, Emulator.state());
        // Ten RIGHT presses push the level cursor to its far end, which the assertion after the
        // start expects to be stage 9.
        for (int i = 0; i < 10; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.keys(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitFor(13, 10000);
        assertEquals("关卡十一", 9, Emulator.intOf("stage"));
        Emulator.press(Emulator.RSK);
        // A saved game is made here so the last assertion can show that the ending deletes it.
        Emulator.call("saveGame");

        // fightStep pages text with 5 only while gameFrozen is true, so this loop stops as soon as
        // the boss text opens and leaves it showing for the checks below.
        long end = System.currentTimeMillis() + 60000;
        while (!((Boolean) Emulator.get("gameFrozen")).booleanValue() && System.currentTimeMillis() < end) {
            Emulator.fightStep();
        }
        assertTrue("the boss text shows", ((Boolean) Emulator.get("gameFrozen")).booleanValue());
        assertTrue(((String) ((Vector) Emulator.get("textLines")).elementAt(0)).startsWith("\u9996\u9886"));
        Emulator.press(Emulator.FIRE);
        assertFalse("5 closes it", ((Boolean) Emulator.get("gameFrozen")).booleanValue());

        // State 5 is play; the loop ends when the fight leaves it, which the next assertions
        // expect to be state 6 with actor 5, the boss, at no health.
        Emulator.fightWhile(5, 150000);
        assertTrue("the boss falls", Emulator.ints("actorTimer")[5] <= 0);
        assertEquals(6, Emulator.state());
        Emulator.press(Emulator.FIRE);
        assertEquals("the ending", 14, Emulator.state());
        assertTrue(((String) ((Vector) Emulator.get("textLines")).elementAt(0)).startsWith("\u606d\u559c"));
        assertFalse("the saved game is deleted", ((Boolean) Emulator.call("hasSavedGame")).booleanValue());
    }
}
