/*
 * Runs its tests in name order on one emulator. The first test opens the table from the main menu
 * with the rows already stored. The others clear and refill the shared scoreNames and scoreValues
 * vectors by reflection. The tests check that sortScores orders scores from high to low and cuts
 * the table to five rows, and, by setting score and screenState 15 and pressing RSK, which final
 * scores reach name entry.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J9: the high-score table, and the rules under it: the sort, the five-row cut, who gets in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoresTest {

    @BeforeClass
    public static void mainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    private static Vector names() throws Exception {
        return (Vector) Emulator.get("scoreNames");
    }

    private static Vector scores() throws Exception {
        return (Vector) Emulator.get("scoreValues");
    }

    @Test
    public void a_tableShowsFiveRowsHighestFirst() throws Exception {
        Emulator.keys(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        assertEquals(9, Emulator.state());
        assertEquals(5, scores().size());
        for (int i = 1; i < 5; i++) {
            assertEquals(true, ((Integer) scores().elementAt(i - 1)).intValue() >= ((Integer) scores().elementAt(i)).intValue());
        }
        Emulator.press(Emulator.RSK);
        assertEquals(1001, Emulator.state());
    }

    @Test
    public void sortKeepsNamesWithTheirScoresAndCutsToFive() throws Exception {
        Emulator.call("clearScores");
        // Seven entries with a tie at 30: after the sort five remain, 50 40 30 30 20. a and b are
        // on top and d is last, so each name moved with its score, and 10 and 5 were cut.
        Emulator.call("addScore", "e", Integer.valueOf(10));
        Emulator.call("addScore", "a", Integer.valueOf(50));
        Emulator.call("addScore", "c", Integer.valueOf(30));
        Emulator.call("addScore", "f", Integer.valueOf(5));
        Emulator.call("addScore", "b", Integer.valueOf(40));
        Emulator.call("addScore", "d", Integer.valueOf(20));
        Emulator.call("addScore", "x", Integer.valueOf(30));
        Emulator.call("sortScores", scores(), names());
        assertEquals(5, scores().size());
        assertEquals("[50, 40, 30, 30, 20]", scores().toString());
        assertEquals("a", names().elementAt(0));
        assertEquals("b", names().elementAt(1));
        assertEquals("d", names().elementAt(4));
    }

    @Test
    public void scoreBelowTheTableGoesToTheMainMenu() throws Exception {
        Emulator.call("clearScores");
        // With one stored row of 500, a score of 499 goes to the main menu (state 3), while 500 is
        // let into name entry (10).
        Emulator.call("addScore", "a", Integer.valueOf(500));
        Emulator.set("score", Integer.valueOf(499));
        Emulator.set("screenState", Integer.valueOf(15));
        Emulator.press(Emulator.RSK);
        assertEquals(3, Emulator.state());
        Emulator.set("score", Integer.valueOf(500));
        Emulator.set("screenState", Integer.valueOf(15));
        Emulator.press(Emulator.RSK);
        assertEquals("an equal score still gets in", 10, Emulator.state());
        // LSK leaves name entry for the table without adding a row, so the names vector still
        // holds one entry.
        Emulator.press(Emulator.LSK);
        assertEquals("LSK skips the entry", 9, Emulator.state());
        assertEquals(1, names().size());
    }
}
