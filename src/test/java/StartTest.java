/*
 * Starts the game, which must show state 19 first; answering the sound question with RSK must
 * reach the main menu, state 3, and leave record 1 of store "A" with a nonzero first byte, meaning
 * sound on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J1: splash, the sound question, the loading bar, 5, the main menu. */
public class StartTest {

    @Test
    public void startReachesMainMenuAndStoresSoundChoice() throws Exception {
        Emulator.start();
        assertEquals(19, Emulator.state());
        Emulator.answerSoundQuestion(Emulator.RSK);
        assertEquals(3, Emulator.state());
        RecordStore settings = RecordStore.openRecordStore("A", false);
        assertTrue("sound on stored", settings.getRecord(1)[0] != 0);
        settings.closeRecordStore();
    }
}
