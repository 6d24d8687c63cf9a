/*
 * Sets up a game one hit from its end: no lives left, health 1 and a score of 2500. The hero is
 * kept on actor 4's row so the enemy finishes it. The test then declines the revive offer, reaches
 * game over, enters a name, and checks both the table and record store "B". Last, the scores are
 * cleared and reloaded from the store, as a restart would do.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J8: the last life lost, the revive offer declined, 游戏结束, the name entry and the stored table. */
public class GameOverTest {

    @Test
    public void lastLifeLostNameEntryStoresTheScore() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();
        // A game near its end: the last life, little health, a score that makes the table.
        Emulator.set("lives", Integer.valueOf(0));
        Emulator.set("extraLifeIndex", Integer.valueOf(9));
        Emulator.set("score", Integer.valueOf(2500));
        Emulator.ints("actorTimer")[Emulator.hero()] = 1;
        // On actor 4's row the enemy can reach the hero without any key presses.
        Emulator.ints("posY")[Emulator.hero()] = Emulator.ints("posY")[4];
        Emulator.waitWhile(5, 40000);
        assertEquals("the revive offer", 74, Emulator.state());
        assertEquals(2, Emulator.intOf("branchChoice"));

        Emulator.press(Emulator.RSK);
        Emulator.waitFor(15, 10000);
        Emulator.press(Emulator.RSK);
        assertEquals("the score makes the table", 10, Emulator.state());
        // The name starts as all a: DOWN turns the first letter into b, RIGHT moves to the second
        // letter, two DOWNs make it c, and FIRE stores bcaaaa.
        Emulator.keys(Emulator.DOWN, Emulator.RIGHT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(9, Emulator.state());
        Vector names = (Vector) Emulator.get("scoreNames");
        Vector scores = (Vector) Emulator.get("scoreValues");
        assertEquals("bcaaaa", names.elementAt(2));
        assertEquals(Integer.valueOf(2500), scores.elementAt(2));
        assertEquals(5, names.size());

        RecordStore store = RecordStore.openRecordStore("B", false);
        boolean stored = false;
        // Every ID from 1 up to getNextRecordID() - 1 is read, because the ID of the new row is
        // not known.
        for (int id = 1; id <= store.getNextRecordID() - 1; id++) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            stored |= in.readUTF().equals("bcaaaa") && in.readInt() == 2500;
        }
        store.closeRecordStore();
        assertTrue("kept in record store B", stored);
        Emulator.call("clearScores");
        Emulator.call("loadScores");
        assertEquals("read back as at a restart", "bcaaaa", ((Vector) Emulator.get("scoreNames")).elementAt(2));
    }
}
