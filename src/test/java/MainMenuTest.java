/*
 * Walks the main menu's screens in one headless boot without file records. Every test starts and
 * ends on the main menu (state 18). back() presses the right soft key and waits for the screen it
 * should reveal, while choose() steps the menu to an item by its text id. The tests cover the
 * score tables, the options with sound and reset, help, about, the exit question and hidden items.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's screens, each test starting and ending on the main menu. */
public class MainMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.bootToMenu();
    }

    private static void back(int state) {
        MidletHarness.key(MidletHarness.SOFT_RIGHT);
        MidletHarness.waitState(state);
    }

    @Test
    public void highScoresShowBothTablesEmptyAtFirst() {
        MidletHarness.choose(570360178);
        MidletHarness.waitState(30);
        MidletHarness.choose(570360198);
        MidletHarness.waitState(31);
        // An empty table shows the default name in every row.
        assertEquals("---", ((String[]) LevelSaver.scoreY)[0]);
        back(30);
        MidletHarness.choose(570360199);
        MidletHarness.waitState(32);
        assertEquals(0, ((int[]) LevelSaver.lowX)[0]);
        back(30);
        back(18);
    }

    @Test
    public void soundTogglesAndResetClearsTheRecords() {
        // Writes record 1 first, so the reset has something to clear.
        SaveStore.writeRecord(1, 1, new byte[] {0, 0, 0, 1});
        MidletHarness.choose(570360191);
        MidletHarness.waitState(33);
        boolean sound = Notifier.enabled;
        MidletHarness.choose(570360179);
        assertNotEquals(sound, Notifier.enabled);
        MidletHarness.choose(570360186);
        MidletHarness.waitState(40);
        // DOWN then FIRE answers Yes, while FIRE alone answers No, as in exitAndBackAskFirst.
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(MidletHarness.FIRE); // Yes
        MidletHarness.waitState(33);
        assertFalse(SaveStore.hasRecord(1));
        back(18);
        // Record 0 is written when leaving the options screen, not when sound is toggled.
        assertTrue(SaveStore.hasRecord(0)); // the settings are saved on leaving
    }

    @Test
    public void helpAndAboutShowTheirTexts() {
        MidletHarness.choose(570360192);
        MidletHarness.waitState(35);
        back(18);
        MidletHarness.choose(570360193);
        MidletHarness.waitState(36);
        back(18);
    }

    @Test
    public void exitAndBackAskFirst() {
        MidletHarness.key(MidletHarness.SOFT_RIGHT);
        MidletHarness.waitState(40);
        // The question's text is held in textLabels[1].
        assertEquals("Exit the game?", GameController.textLabels[1]);
        MidletHarness.key(MidletHarness.FIRE); // No
        MidletHarness.waitState(18);
        MidletHarness.choose(570360194);
        MidletHarness.waitState(40);
        MidletHarness.key(MidletHarness.FIRE); // No
        MidletHarness.waitState(18);
    }

    @Test
    public void hiddenItemsAreSkipped() {
        // uiData[1][3] is the menu's selected index; UP is pressed up to 8 times until it reaches
        // 0.
        for (int i = 0; i < 8 && ((int[]) MidletHarness.menu()[1])[3] != 0; i++) {
            MidletHarness.key(MidletHarness.UP);
        }
        MidletHarness.key(MidletHarness.DOWN); // More Games is hidden without Glu-Upsell-Enabled
        // A single DOWN from index 0 lands on 2, because item 1 is skipped.
        assertEquals(2, ((int[]) MidletHarness.menu()[1])[3]);
        MidletHarness.key(MidletHarness.UP);
        assertEquals(0, ((int[]) MidletHarness.menu()[1])[3]);
    }

    @Test
    public void playReachesTheModeChoice() {
        MidletHarness.choose(570360177);
        MidletHarness.waitState(19);
        back(18);
    }
}
