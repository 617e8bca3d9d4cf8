import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A first start as a new player sees it: language, sound question, splash, loading, main menu. */
public class StartTest {
    @Test
    public void startReachesTheMainMenu() throws Exception {
        // No extra lines, so no Glu-Locale, and the records are kept in memory only.
        MidletHarness.boot(MidletHarness.jad(), false);
        MidletHarness.waitState(4); // no Glu-Locale: the language menu comes first
        MidletHarness.key(MidletHarness.FIRE);
        MidletHarness.waitState(40);
        assertEquals("Enable sound?", GameController.textLabels[1]);
        // DOWN, then FIRE, answers Yes. FIRE alone would answer No.
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(MidletHarness.FIRE); // Yes
        MidletHarness.waitState(9);
        assertTrue(Notifier.enabled);
        MidletHarness.key(MidletHarness.FIRE);
        MidletHarness.waitState(18);
        assertEquals(100, Fonts.progress); // the loading bar ran to its end
    }
}
