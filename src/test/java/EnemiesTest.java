/*
 * Starts stage 7 from a new game and keeps the hero on the first enemy's row until that enemy's
 * hit lowers the hero's health. It then sets the hero's health to 1 so the next hit costs a life,
 * and checks the refill and the blinking time. Last it fights actor 4 until its health reaches 0
 * and checks that the score grew.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4: an enemy comes and hits, a life is lost, and the hero's blows fell the enemy for points. */
public class EnemiesTest {

    /** Stands on the row of the first enemy until its hit lowers the hero's health. */
    private static void waitForHit(int health, long timeout) throws Exception {
        // Only the row is matched: the hero moves up or down in 60 ms taps until it is within 2 px
        // of actor 4's y, then waits for the enemy to walk up and strike.
        long end = System.currentTimeMillis() + timeout;
        while (Emulator.heroHealth() >= health && System.currentTimeMillis() < end) {
            int dy = Emulator.ints("posY")[4] - Emulator.ints("posY")[Emulator.hero()];
            if (Math.abs(dy) > 2) {
                Emulator.hold(dy < 0 ? '2' : '8', 60);
            } else {
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void enemyHitsTakesALifeAndFallsToTheHero() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();

        waitForHit(100, 40000);
        assertTrue("the enemy's hit lowers the hero's health", Emulator.heroHealth() < 100);

        // Field.get returns the game's own array, so this write changes the hero's live health.
        Emulator.ints("actorTimer")[Emulator.hero()] = 1;
        long end = System.currentTimeMillis() + 40000;
        // Each pass waits at most 500 ms for a drop below the current health, so the hero keeps
        // being put back on the enemy's row until a life is lost.
        while (Emulator.intOf("lives") == 3 && System.currentTimeMillis() < end) {
            waitForHit(Emulator.heroHealth(), 500);
        }
        assertEquals("a life is lost", 2, Emulator.intOf("lives"));
        assertEquals("health refilled", 100, Emulator.heroHealth());
        assertTrue("blinking invulnerable time", Emulator.intOf("invulnTime") > 0);

        int score = Emulator.intOf("score");
        end = System.currentTimeMillis() + 60000;
        while (Emulator.ints("actorTimer")[4] > 0 && System.currentTimeMillis() < end) {
            Emulator.fightWhile(5, 1000);
        }
        assertTrue("the enemy falls", Emulator.ints("actorTimer")[4] <= 0);
        assertTrue("the score grows", Emulator.intOf("score") > score);
    }
}
