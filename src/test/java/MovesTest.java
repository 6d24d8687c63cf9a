/*
 * Drives the hero through one free-level fight and checks its moves against game fields read from
 * the emulator. Position must grow while a direction key is held. A tap on down followed by 5 must
 * set attackAction to 10 and spend energy that climbs back to 100, while right held with 5 must
 * give 7. The star key must turn on powerMode for 30 health, and right tapped twice must put the
 * hero's action state at 3. The @BeforeClass setup runs once before the test and writes 6 into
 * actorSound for actors 4 to 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** J3: walking, running, the attacks and the special move of the hero. */
public class MovesTest {

    @BeforeClass
    public static void play() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();
        // An empty arena: the enemies are taken off the board so that no hit changes the figures.
        for (int i = 4; i <= 6; i++) {
            Emulator.bytes("actorSound")[i] = 6;
        }
    }

    /**
     * The hero's index into the shared per-actor arrays, the same slot used for posY and
     * actionStates.
     */
    private static int x() throws Exception {
        return Emulator.ints("posX")[Emulator.hero()];
    }

    private static int action() throws Exception {
        return Emulator.bytes("actionStates")[Emulator.hero()];
    }

    /** Taps the first key and presses the second 50 ms after its release, well within 300 ms. */
    private static void tapThenHold(int first, int second) throws Exception {
        Emulator.display().keyPressed(first);
        Thread.sleep(50);
        Emulator.display().keyReleased(first);
        Thread.sleep(50);
        Emulator.display().keyPressed(second);
    }

    /**
     * Polls at most 40 times, 25 ms apart, about one second, and returns quietly on timeout, so a
     * miss is reported by the assertion that follows.
     */
    private static void waitUntil(String field, Object wanted) throws Exception {
        for (int i = 0; i < 40 && !wanted.equals(Emulator.get(field)); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void movesAttacksAndSpecial() throws Exception {
        int x = x();
        int y = Emulator.ints("posY")[Emulator.hero()];
        // Each hold is followed straight away by a comparison with the position taken before it,
        // so any movement in that direction passes.
        Emulator.hold('6', 400);
        assertTrue("walks right", x() > x);
        Emulator.hold('8', 300);
        assertTrue("walks down", Emulator.ints("posY")[Emulator.hero()] > y);

        // A tap on down, then 5 within the 300 ms window.
        tapThenHold('8', '5');
        // 5 is released only once attacking turns true, so attackAction is read after the attack
        // has begun.
        waitUntil("attacking", Boolean.TRUE);
        Emulator.display().keyReleased('5');
        assertEquals("punch", 10, Emulator.intOf("attackAction"));
        assertTrue("the punch spends energy", Emulator.intOf("energy") < 100);
        // Two seconds are allowed for the spent energy to climb back to its full 100.
        Thread.sleep(2000);
        assertEquals("energy refills", 100, Emulator.intOf("energy"));

        // Right and 5 are held together here, with no tap first, which must give the kick (7)
        // rather than the punch (10).
        Emulator.display().keyPressed('6');
        Emulator.display().keyPressed('5');
        waitUntil("attacking", Boolean.TRUE);
        Emulator.display().keyReleased('5');
        Emulator.display().keyReleased('6');
        assertEquals("kick", 7, Emulator.intOf("attackAction"));
        Thread.sleep(1000);

        // Health is read just before the star key so the drop can be checked as exactly 30.
        int health = Emulator.heroHealth();
        Emulator.press('*');
        assertTrue("special move", ((Boolean) Emulator.get("powerMode")).booleanValue());
        assertEquals("costs 30 health while the levels are unpaid", health - 30, Emulator.heroHealth());
        Thread.sleep(2500);

        x = x();
        // The second press of the same key within the window is what starts a run; the loop then
        // waits up to 20 times 50 ms for action state 3.
        tapThenHold('6', '6');
        for (int i = 0; i < 20 && action() != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals("a direction twice runs", 3, action());
        Emulator.display().keyReleased('6');
        assertTrue(x() > x);
    }
}
