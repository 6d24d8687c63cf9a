import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J5: a crate picked up with 5 and thrown with 5, the health item, a weapon held with 5 and used.
 * The level places the health item at 90,150 (object 7), the weapon at 100,105 (object 8) and the
 * crate at 60,100 (object 9).
 */
public class ItemsTest {

    private static long until(long seconds) {
        return System.currentTimeMillis() + seconds * 1000;
    }

    @Test
    public void healthItemWeaponAndCrate() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();

        long end = until(30);
        while (Emulator.intOf("heldActor") != 9 && System.currentTimeMillis() < end) {
            // Beside the crate: the 24 px grab box reaches it, the 16 px body does not.
            Emulator.ints("posX")[Emulator.hero()] = 50;
            Emulator.ints("posY")[Emulator.hero()] = 124;
            Emulator.press('5');
        }
        assertEquals("5 beside the crate picks it up", 9, Emulator.intOf("heldActor"));
        Emulator.hold('5', 300);
        Thread.sleep(1500);
        assertEquals("5 again throws it", -1, Emulator.intOf("heldActor"));
        assertTrue("the crate flies", Emulator.ints("posX")[9] != 60);

        Emulator.press('*');
        Thread.sleep(2500);
        int health = Emulator.heroHealth();
        assertTrue(health <= 70);
        end = until(30);
        while (Emulator.bytes("actorSound")[7] != 6 && System.currentTimeMillis() < end) {
            Emulator.walkTo(98, 156, 3000);
        }
        assertEquals("the health item is taken", 6, Emulator.bytes("actorSound")[7]);
        assertTrue("and heals", Emulator.heroHealth() > health);

        end = until(30);
        while (Emulator.intOf("grenades") == 0 && System.currentTimeMillis() < end) {
            Emulator.walkTo(108, 115, 3000);
            Emulator.hold('5', 300);
        }
        assertEquals("holding 5 on the weapon takes it", 5, Emulator.intOf("grenades"));
        end = until(20);
        while (Emulator.intOf("grenades") > 0 && System.currentTimeMillis() < end) {
            Emulator.hold('5', 100);
        }
        assertEquals("each blow uses one", 0, Emulator.intOf("grenades"));
    }
}
