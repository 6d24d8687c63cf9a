/*
 * Checks the options screen (state 8) and the settings record that saveSettings keeps as record 1
 * of store "A", where byte 0 is nonzero for sound on and byte 1 is the volume. The tests share one
 * emulator started once and run in name order, so each begins on the screen the previous one left.
 * Test a ends on the main menu with changed settings stored, b starts a level from there, c forces
 * the options state directly, and d deletes store "A" to check the defaults.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J10: the options panel, what 存储 keeps in record store "A", and what RSK throws away. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {

    @BeforeClass
    public static void mainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    /**
     * Opens "A" without creating it and reads record 1, so it throws if the game has not yet
     * written its settings.
     */
    private static byte[] stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("A", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    private static boolean soundOn() throws Exception {
        return ((Boolean) Emulator.get("soundOn")).booleanValue();
    }

    @Test
    public void a_optionsToggleMusicChangeVolumeAndStore() throws Exception {
        // From the main menu, DOWN then FIRE opens the options, asserted as state 8.
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertEquals(8, Emulator.state());
        boolean sound = soundOn();
        int volume = Emulator.intOf("volume");
        // The cursor starts on the music row, where RIGHT flips sound on or off.
        Emulator.press(Emulator.RIGHT);
        assertEquals("music toggled", !sound, soundOn());
        // On the volume row each step is 5: from 50, LEFT, LEFT, RIGHT gives 45, 40, 45, a net
        // change of minus 5.
        Emulator.keys(Emulator.DOWN, Emulator.LEFT, Emulator.LEFT, Emulator.RIGHT);
        assertEquals("volume -5 -5 +5", volume - 5, Emulator.intOf("volume"));
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        assertEquals("存储 leaves for the main menu", 3, Emulator.state());
        assertEquals(!sound, stored()[0] != 0);
        assertEquals(volume - 5, stored()[1]);

        // The main menu cursor stays on the options entry, so FIRE alone reopens state 8.
        Emulator.keys(Emulator.FIRE);
        assertEquals("the same entry is still chosen", 8, Emulator.state());
        // These changes are made and then left with RSK, and both fields must still hold the
        // values stored before, so RSK undoes unsaved edits in memory as well.
        Emulator.keys(Emulator.RIGHT, Emulator.DOWN, Emulator.RIGHT);
        Emulator.press(Emulator.RSK);
        assertEquals(3, Emulator.state());
        assertEquals("RSK discards", !sound, soundOn());
        assertEquals(volume - 5, Emulator.intOf("volume"));
    }

    @Test
    public void b_panelFromTheInGameMenuReturnsToIt() throws Exception {
        // Test a left the main menu cursor on the options entry; it is put back to 0 before
        // startFreeLevel navigates.
        Emulator.set("menuCursor", Integer.valueOf(0));
        Emulator.startFreeLevel();
        // Opened from the in-game menu, the options panel is state 18 rather than 8, and leaving
        // it returns to the in-game menu, state 17.
        Emulator.keys(Emulator.LSK, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(18, Emulator.state());
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(17, Emulator.state());
    }

    @Test
    public void c_volumeStaysWithinZeroToHundred() throws Exception {
        // State and cursor are set directly onto the volume row, so RIGHT at 100 and LEFT at 0
        // test the clamping without navigation.
        Emulator.set("screenState", Integer.valueOf(8));
        Emulator.set("optionCursor", Integer.valueOf(1));
        Emulator.set("volume", Byte.valueOf((byte) 100));
        Emulator.press(Emulator.RIGHT);
        assertEquals(100, Emulator.intOf("volume"));
        Emulator.set("volume", Byte.valueOf((byte) 0));
        Emulator.press(Emulator.LEFT);
        assertEquals(0, Emulator.intOf("volume"));
    }

    @Test
    public void d_settingsReadBackAsWrittenAndDefaultWhenMissing() throws Exception {
        // A round trip: false and 35 are saved, memory is overwritten with true and 80, and
        // loadSettings must bring back the saved pair.
        Emulator.set("soundOn", Boolean.FALSE);
        Emulator.set("volume", Byte.valueOf((byte) 35));
        Emulator.call("saveSettings");
        Emulator.set("soundOn", Boolean.TRUE);
        Emulator.set("volume", Byte.valueOf((byte) 80));
        Emulator.call("loadSettings");
        assertEquals(false, soundOn());
        assertEquals(35, Emulator.intOf("volume"));

        // With the store deleted, loadSettings must fall back to sound on and volume 50 and write
        // them, which stored() then reads back.
        RecordStore.deleteRecordStore("A");
        Emulator.call("loadSettings");
        assertEquals("defaults when the store is missing", true, soundOn());
        assertEquals(50, Emulator.intOf("volume"));
        assertEquals("and the store is seeded", 50, stored()[1]);
    }
}
