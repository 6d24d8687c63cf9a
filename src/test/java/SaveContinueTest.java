/*
 * Covers the saved game in record store "C". Leaving a fight through the in-game menu's fifth
 * entry stores it and sets hasSave, and 游戏 · 继续 brings back stage, score, lives and hero position.
 * The tests share one emulator and run in name order, so each starts where the last ended. Test a
 * saves and continues twice, b round-trips writeGameState and readGameState through a byte array,
 * c checks that a deleted or empty store means no save, and d checks that endGame removes a save
 * just made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J13: 主菜单 in play stores the game in "C"; 游戏 · 继续 brings it back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveContinueTest {

    @BeforeClass
    public static void mainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    private static void saveToMainMenu() throws Exception {
        // LSK opens the in-game menu, and four DOWN then FIRE pick its fifth entry, which must
        // land on the main menu, state 3.
        Emulator.keys(Emulator.LSK, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(3, Emulator.state());
    }

    private static void continueGame() throws Exception {
        // FIRE opens the game menu, whose cursor must start on 继续 (0) when a save exists; after up
        // to 10 s for state 13, RSK returns to the fight.
        Emulator.keys(Emulator.FIRE);
        assertEquals("继续 is offered first", 0, Emulator.intOf("menuCursor"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(13, 10000);
        Emulator.press(Emulator.RSK);
        assertEquals(5, Emulator.state());
    }

    @Test
    public void a_mainMenuSavesAndContinueRestores() throws Exception {
        Emulator.startFreeLevel();
        Emulator.hold('8', 300);
        // Score and lives are set to values a fresh free level does not start with, so restoring
        // them proves they came from the save.
        Emulator.set("score", Integer.valueOf(321));
        Emulator.set("lives", Integer.valueOf(2));
        int x = Emulator.ints("posX")[Emulator.hero()];
        int y = Emulator.ints("posY")[Emulator.hero()];
        saveToMainMenu();
        assertTrue(((Boolean) Emulator.get("hasSave")).booleanValue());

        continueGame();
        assertEquals(7, Emulator.intOf("stage"));
        assertEquals(321, Emulator.intOf("score"));
        assertEquals(2, Emulator.intOf("lives"));
        assertEquals(x, Emulator.ints("posX")[Emulator.hero()]);
        assertEquals(y, Emulator.ints("posY")[Emulator.hero()]);

        // A second save after walking right must replace the first, so the continued position is
        // the later x.
        Emulator.hold('6', 500);
        int later = Emulator.ints("posX")[Emulator.hero()];
        saveToMainMenu();
        continueGame();
        assertEquals("the newer save is the one continued", later, Emulator.ints("posX")[Emulator.hero()]);
    }

    @Test
    public void b_gameStateReadsBackAsWritten() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The state goes into an in-memory stream; score and the hero's actorTimer slot are then
        // changed, which is how this test alters health, and reading back must restore both.
        Emulator.call("writeGameState", new DataOutputStream(bytes));
        int health = Emulator.heroHealth();
        int score = Emulator.intOf("score");
        Emulator.set("score", Integer.valueOf(score + 99));
        Emulator.ints("actorTimer")[Emulator.hero()] = health - 7;
        Emulator.call("readGameState", new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(score, Emulator.intOf("score"));
        assertEquals(health, Emulator.heroHealth());
    }

    @Test
    public void c_missingOrEmptySaveStoreMeansNoSavedGame() throws Exception {
        // Two cases count as no save: the store deleted, and store "C" created and closed with no
        // record in it.
        Emulator.call("deleteSavedGame");
        assertFalse(((Boolean) Emulator.call("hasSavedGame")).booleanValue());
        RecordStore.openRecordStore("C", true).closeRecordStore();
        assertFalse(((Boolean) Emulator.call("hasSavedGame")).booleanValue());
    }

    @Test
    public void d_gameOverAfterASaveToTheMainMenuDeletesIt() throws Exception {
        // Waits up to 10 s for state 13 and leaves it with RSK to get back into a fight before
        // saving.
        Emulator.waitFor(13, 10000);
        Emulator.press(Emulator.RSK);
        saveToMainMenu();
        assertTrue(((Boolean) Emulator.get("hasSave")).booleanValue());
        Emulator.call("endGame");
        assertFalse(((Boolean) Emulator.call("hasSavedGame")).booleanValue());
    }
}
