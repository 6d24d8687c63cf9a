import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * J6: the board sections cleared, the end of the stage opens the purchase offer while the levels
 * are unpaid; paid by this test's own call, the next stage follows, and its end shows the stats.
 */
public class StageEndTest {

    @After
    public void unpaid() {
        SmsSender.setPaidForTest(false);
    }

    @Test
    public void clearedStageOffersPurchaseThenStatsAndNextStage() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();
        Emulator.fightWhile(5, 150000);
        assertEquals("the purchase offer at the end of the stage", 74, Emulator.state());
        assertEquals(1, Emulator.intOf("branchChoice"));
        for (int i = 1; i < 3; i++) {
            assertEquals("every section opened", 1, Emulator.bytes("actorFlagB")[i]);
        }

        SmsSender.setPaidForTest(true);
        Emulator.keys(Emulator.LSK, Emulator.RSK, Emulator.LSK, Emulator.RSK);
        assertEquals(2, GameScreen.chapter);
        Emulator.waitFor(13, 10000);
        assertEquals("关卡二 follows", 0, Emulator.intOf("stage"));
        Emulator.press(Emulator.RSK);
        Emulator.fightWhile(5, 150000);
        assertEquals("完成的层级", 6, Emulator.state());
        assertEquals(1, Emulator.intOf("stage"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(13, 10000);
    }
}
