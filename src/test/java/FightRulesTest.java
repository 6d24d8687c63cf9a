/*
 * Starts one emulator for the whole class, enters stage 7 and presses RSK to reach state 300, the
 * paused game. Each test then calls GameScreen's methods directly by reflection and edits its
 * arrays in place. All tests share that one level, so several of them undo what they change:
 * grenades back to 0, animations back to 0, thrownActor back to -1, and level 7 reloaded after the
 * bad index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the fight, on stage 7 as loaded from l.b, with the game paused: walls and
 * board edges, pick-ups, the animation clock, enemy hits, thrown crates and a bad level index.
 */
public class FightRulesTest {

    @BeforeClass
    public static void pausedFight() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();
        Emulator.press(Emulator.RSK);
        assertEquals(300, Emulator.state());
    }

    /**
     * Rect has only its no-argument constructor, so this helper builds and sets a box in one call.
     */
    private static Rect rect(int x, int y, int w, int h) {
        Rect r = new Rect();
        r.set(x, y, w, h);
        return r;
    }

    @Test
    public void collisionWithBoardEdgeAndCrate() throws Exception {
        // y 60 lies outside this level's play area and y 160 is open floor. The last argument TRUE
        // makes checkCollision also record a crate it touches.
        assertTrue("outside the play area", ((Boolean) Emulator.call("checkCollision", rect(20, 60, 16, 4), Boolean.TRUE)).booleanValue());
        assertFalse("open floor", ((Boolean) Emulator.call("checkCollision", rect(20, 160, 16, 4), Boolean.TRUE)).booleanValue());
        // A 4x4 box at 62,121 overlaps actor 9, the crate, so a hit is reported and grabCandidate
        // holds 9. The same box with FALSE sets grabCandidate back to -1.
        assertTrue(((Boolean) Emulator.call("checkCollision", rect(62, 121, 4, 4), Boolean.TRUE)).booleanValue());
        assertEquals("the crate is remembered for a grab", 9, Emulator.intOf("grabCandidate"));
        Emulator.call("checkCollision", rect(62, 121, 4, 4), Boolean.FALSE);
        assertEquals(-1, Emulator.intOf("grabCandidate"));
    }

    @Test
    public void pickupHealsUpToHundredAndWeaponsNeedFive() throws Exception {
        int hero = Emulator.hero();
        // Health 90 plus the item would pass 100, and the pick-up caps it at 100. actorSound 6
        // then marks actor 7 as taken, and fightStep also skips actors with that value.
        Emulator.ints("actorTimer")[hero] = 90;
        assertTrue(((Boolean) Emulator.call("checkPickup", rect(92, 152, 4, 4), Boolean.FALSE)).booleanValue());
        assertEquals("health is capped at 100", 100, Emulator.heroHealth());
        assertEquals(6, Emulator.bytes("actorSound")[7]);
        assertFalse("a taken item is gone", ((Boolean) Emulator.call("checkPickup", rect(92, 152, 4, 4), Boolean.FALSE)).booleanValue());

        // The item at 102,110 is taken only when the second argument, the 5 key held, is TRUE, and
        // it gives 5 grenades. grenades is zeroed afterwards so other tests start without them.
        assertFalse("no weapon without 5 held", ((Boolean) Emulator.call("checkPickup", rect(102, 110, 4, 4), Boolean.FALSE)).booleanValue());
        assertTrue(((Boolean) Emulator.call("checkPickup", rect(102, 110, 4, 4), Boolean.TRUE)).booleanValue());
        assertEquals(5, Emulator.intOf("grenades"));
        Emulator.set("grenades", Integer.valueOf(0));
    }

    @Test
    public void animationAdvancesWhenItsFrameTimeRunsOut() throws Exception {
        int hero = Emulator.hero();
        int[][][] durations = (int[][][]) Emulator.get("frameDurations");
        int frames = durations[0][10].length;
        Byte punch = Byte.valueOf((byte) 10);
        Byte set = Byte.valueOf((byte) 0);
        // The first call starts animation 10 of set 0: the frame index goes to 0 and actorHp is
        // loaded with frame 0's duration, so actorHp works as the frame's countdown.
        assertFalse(((Boolean) Emulator.call("advanceFrame", Integer.valueOf(hero), set, punch)).booleanValue());
        assertEquals(0, Emulator.bytes("frameIndices")[hero]);
        assertEquals(durations[0][10][0], Emulator.ints("actorHp")[hero]);
        boolean done = false;
        int calls = 0;
        // Later calls count that time down. The check assumes each call takes off at most 240, so
        // with a 480 duration, frame 1 may appear only after more than 2 calls. A true result
        // means the last frame ended and the index wrapped to 0, and the 1000-call cap bounds the
        // loop.
        while (!done && calls < 1000) {
            done = ((Boolean) Emulator.call("advanceFrame", Integer.valueOf(hero), set, punch)).booleanValue();
            calls++;
            if (Emulator.bytes("frameIndices")[hero] == 1 && calls < 1000 && frames > 1) {
                assertTrue("a frame lasts its duration", calls > durations[0][10][0] / 240);
            }
        }
        assertTrue("the last frame wraps to 0", done);
        assertEquals(0, Emulator.bytes("frameIndices")[hero]);
        // Animation 0 puts the hero back to its first animation for the tests that follow.
        Emulator.call("advanceFrame", Integer.valueOf(hero), set, Byte.valueOf((byte) 0));
    }

    @Test
    public void everyAnimationHasOneDurationPerFrame() throws Exception {
        int[][][] durations = (int[][][]) Emulator.get("frameDurations");
        int[][][][] anims = (int[][][][]) Emulator.get("animSets");
        // For every set and animation, the frame list and the duration list must both exist and
        // have the same length.
        for (int set = 0; set < anims.length; set++) {
            for (int anim = 0; anim < anims[set].length; anim++) {
                assertTrue("set " + set + " animation " + anim, anims[set][anim] != null && durations[set][anim] != null);
                assertEquals("set " + set + " animation " + anim, anims[set][anim].length, durations[set][anim].length);
            }
        }
    }

    @Test
    public void heroHitDealsOnlyItsActionsDamage() throws Exception {
        int hero = Emulator.hero();
        int foe = 4;
        // The hero faces right, in action 8 on frame 1 with actorFlagB 1. The enemy stands 10 px
        // to its right on the same row, awake with actorSound 1, in action 0 and with actorRange
        // 0. A single updateCombat should then land exactly one blow.
        Emulator.bytes("facing")[hero] = 1;
        Emulator.bytes("actionStates")[hero] = 8;
        Emulator.bytes("frameIndices")[hero] = 1;
        Emulator.bytes("actorFlagB")[hero] = 1;
        Emulator.ints("posX")[foe] = Emulator.ints("posX")[hero] + 10;
        Emulator.ints("posY")[foe] = Emulator.ints("posY")[hero];
        Emulator.bytes("actorSound")[foe] = 1;
        Emulator.bytes("actionStates")[foe] = 0;
        Emulator.ints("actorRange")[foe] = 0;
        Emulator.ints("actorTimer")[foe] = 100;
        Emulator.call("updateCombat");
        // Integer arithmetic: boostLevel 128 gives 64 * 128 / 256 = 32, leaving 68.
        assertEquals("action 8 takes 64 * boostLevel / 256", 100 - 64 * Emulator.intOf("boostLevel") / 256, Emulator.ints("actorTimer")[foe]);
        // Both actors go back to animation 0 of their own sets, the enemy's set being actorFlagC,
        // so this setup does not carry into the next test.
        Emulator.call("advanceFrame", Integer.valueOf(hero), Byte.valueOf((byte) 0), Byte.valueOf((byte) 0));
        Emulator.call("advanceFrame", Integer.valueOf(foe), Byte.valueOf(Emulator.bytes("actorFlagC")[foe]), Byte.valueOf((byte) 0));
    }

    @Test
    public void armedEnemyOnItsLastFrameHitsOnce() throws Exception {
        int hero = Emulator.hero();
        int foe = 4;
        // actorFlagC is the enemy's animation set, used to find the last frame of its action 4.
        int kind = Emulator.bytes("actorFlagC")[foe];
        int[][][][] anims = (int[][][][]) Emulator.get("animSets");
        Emulator.ints("actorTimer")[hero] = 100;
        Emulator.ints("posX")[foe] = Emulator.ints("posX")[hero] + 5;
        Emulator.ints("posY")[foe] = Emulator.ints("posY")[hero];
        Emulator.bytes("actorSound")[foe] = 1;
        Emulator.bytes("actionStates")[foe] = 4;
        Emulator.bytes("frameIndices")[foe] = (byte) (anims[kind][4].length - 1);
        // A large actorHp keeps the enemy on its last frame, and actorFlagB 1 arms it. The damage
        // expected is the enemy's actorMode value.
        Emulator.ints("actorHp")[foe] = 1000;
        Emulator.bytes("actorFlagB")[foe] = 1;
        Emulator.call("updateCombat");
        int damage = Emulator.bytes("actorMode")[foe];
        assertEquals(100 - damage, Emulator.heroHealth());
        assertEquals("disarmed once it lands", 0, Emulator.bytes("actorFlagB")[foe]);
        // The enemy is now disarmed, so a second update must not strike again, and health stays at
        // 100 minus damage.
        Emulator.call("updateCombat");
        assertEquals(100 - damage, Emulator.heroHealth());
    }

    @Test
    public void thrownCrateHurtsTheEnemyItMeets() throws Exception {
        int foe = 4;
        int crate = 9;
        Emulator.bytes("actorSound")[foe] = 1;
        Emulator.ints("actorTimer")[foe] = 100;
        // The crate sits 7 px left of the enemy and 22 px above it, where its box meets the
        // enemy's. thrownActor 9 makes updateCombat treat it as flying, and it is reset to -1
        // right away.
        Emulator.ints("posX")[crate] = Emulator.ints("posX")[foe] - 7;
        Emulator.ints("posY")[crate] = Emulator.ints("posY")[foe] - 22;
        Emulator.set("thrownActor", Integer.valueOf(crate));
        Emulator.call("updateCombat");
        Emulator.set("thrownActor", Integer.valueOf(-1));
        assertEquals("a crate takes 80", 20, Emulator.ints("actorTimer")[foe]);
    }

    @Test
    public void levelIndexPastTheTableLeavesNoLevel() throws Exception {
        // Index 11 is past the level table, so loadLevel stops with posX left null. Reloading
        // level 7 restores its 10 actors for the tests that run later.
        Emulator.call("loadLevel", Integer.valueOf(11));
        assertNull("the loader stops without throwing", Emulator.get("posX"));
        Emulator.call("loadLevel", Integer.valueOf(7));
        assertEquals(10, Emulator.ints("posX").length);
    }
}
