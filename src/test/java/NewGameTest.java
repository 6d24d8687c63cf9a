import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J2: 游戏 · 新游戏 · 关卡一 · hero 1 · 否 · RSK on the info page. */
public class NewGameTest {

    @Test
    public void freeLevelStartsStageSevenWithThreeLives() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.startFreeLevel();
        assertEquals(5, Emulator.state());
        assertEquals(7, Emulator.intOf("stage"));
        assertEquals(3, Emulator.intOf("lives"));
        assertEquals(0, Emulator.intOf("score"));
        assertEquals(100, Emulator.heroHealth());
    }
}
