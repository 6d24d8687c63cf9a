/*
 * Takes the purchase offer (state 74) opened by the locked second level and the locked second hero
 * through a failed and a paid purchase. SmsSender answers unpaid in test a and paid in test b, and
 * @After sets it back to unpaid after each test. The tests run in name order on one emulator, so b
 * starts from the hero select where a ends. GameScreen.chapter rises 0, 1, 2 as level messages are
 * paid, and GameScreen.loaded turns true once the hero is bought. Test b ends by checking that
 * StoryData.open reads both back from their record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J15 and J16: the locked level and hero open the purchase offer; on the unpaid billing stand-in
 * the purchase fails and the offer is declined. The paid path runs only where this test's own call
 * makes the stand-in answer paid.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

    @BeforeClass
    public static void mainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    @After
    public void unpaid() {
        SmsSender.setPaidForTest(false);
    }

    /**
     * Joins TextView.lines with no separator, so a phrase wrapped over two lines still matches
     * with indexOf and the whole result text can be compared for equality.
     */
    private static String text() {
        StringBuffer all = new StringBuffer();
        Vector lines = TextView.lines;
        for (int i = 0; i < lines.size(); i++) {
            all.append(lines.elementAt(i));
        }
        return all.toString();
    }

    @Test
    public void a_lockedChoicesOpenTheOfferAndTheUnpaidPurchaseFails() throws Exception {
        // From the main menu these keys reach the level select, and RIGHT then FIRE pick the
        // second level.
        Emulator.keys(Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE);
        assertEquals("关卡二 is locked", 74, Emulator.state());
        // The digit in the expected text is the count of messages still needed, 2 here and 1 in
        // test b after one paid send.
        assertTrue(text().indexOf("\u8fd8\u9700\u53d1\u90012\u6761") >= 0);

        // LSK accepts the offer; on an unpaid send the result screen is state 72, one RSK returns
        // to the offer, and a second declines it, leaving chapter at 0.
        Emulator.press(Emulator.LSK);
        assertEquals("短信发送失败", 72, Emulator.state());
        assertEquals("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", text());
        Emulator.press(Emulator.RSK);
        assertEquals("the same offer again", 74, Emulator.state());
        Emulator.press(Emulator.RSK);
        assertEquals("declined, back to the level select", 1002, Emulator.state());
        assertEquals(0, GameScreen.chapter);

        // LEFT and FIRE take the first level to the hero select, where RIGHT and FIRE pick the
        // locked second hero.
        Emulator.keys(Emulator.LEFT, Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE);
        assertEquals("hero 2 is locked", 74, Emulator.state());
        assertEquals(0, Emulator.intOf("branchChoice"));
        // Fail, back to the offer, then decline: the test ends on the hero select with loaded
        // still false.
        Emulator.keys(Emulator.LSK, Emulator.RSK, Emulator.RSK);
        assertEquals("declined, back to the hero select", 1003, Emulator.state());
        assertEquals(false, GameScreen.loaded);
    }

    @Test
    public void b_paidLevelsNeedTwoMessagesAndHeroTwoIsBought() throws Exception {
        SmsSender.setPaidForTest(true);
        // From the hero select that test a left, RSK and FIRE reach the level offer again.
        Emulator.keys(Emulator.RSK, Emulator.FIRE);
        assertEquals(74, Emulator.state());
        // Each paid send shows state 71, and RSK reopens the offer until chapter reaches 2: the
        // first send gives 1, the second 2 and moves on to the hero select.
        Emulator.press(Emulator.LSK);
        assertEquals("短信发送成功", 71, Emulator.state());
        Emulator.press(Emulator.RSK);
        assertEquals("the offer reopens", 74, Emulator.state());
        assertEquals(1, GameScreen.chapter);
        assertTrue(text().indexOf("\u8fd8\u9700\u53d1\u90011\u6761") >= 0);
        Emulator.keys(Emulator.LSK, Emulator.RSK);
        assertEquals(2, GameScreen.chapter);
        assertEquals("on to the hero select", 1003, Emulator.state());

        // RIGHT and FIRE pick the second hero, LSK pays for it and RSK leaves the result, after
        // which the second level starts at stage 0.
        Emulator.keys(Emulator.RIGHT, Emulator.FIRE, Emulator.LSK, Emulator.RSK);
        assertEquals(true, GameScreen.loaded);
        Emulator.waitFor(13, 10000);
        assertEquals("关卡二 starts", 0, Emulator.intOf("stage"));

        // The in-memory flags are cleared first, so a chapter of 2 and a loaded of true after
        // StoryData.open can only come from the record store.
        GameScreen.chapter = 0;
        GameScreen.loaded = false;
        StoryData.open();
        assertEquals("the purchases are read back from their record store", 2, GameScreen.chapter);
        assertEquals(true, GameScreen.loaded);
    }
}
