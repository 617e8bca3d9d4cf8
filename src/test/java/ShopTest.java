/*
 * Plays the shop that opens before a stage, in one boot with cheats enabled. Before each test a
 * career saved at world 1, stage 2 with 250 coins is loaded, and the level select leads to the
 * shop (state 110). After each test the right soft key starts play (104), and quit() returns to
 * the main menu. Prices and costs are read from Config's tables so the expected coins follow them,
 * and decoration is checked by comparing painted pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shop before a stage, each test in it from a saved career at 1-2 with 250 coins. */
public class ShopTest {
    private static final int FIRE = MidletHarness.FIRE, SOFT_RIGHT = MidletHarness.SOFT_RIGHT;

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.bootToMenu("Glu-Cheats-Enable: true");
    }

    @Before
    public void toTheShop() {
        MidletHarness.saveCareer(1, 2, 250);
        MidletHarness.playCareer(110);
    }

    @After
    public void toTheMainMenu() {
        MidletHarness.keyTo(SOFT_RIGHT, 104);
        MidletHarness.quit();
    }

    private static int coins() {
        return MidletHarness.game("coins");
    }

    @Test
    public void buildingOrRaisingAStationTakesItsPriceNoBuysNothingAndTheCompleteStageSavesIt() {
        // Cost to build a station and to raise it one level, for the first kind.
        int build = Config.cellCostTable[0][0], raise = Config.cellCostTable[0][1];
        MidletHarness.keyTo(FIRE, 109);
        // saveCareer stands only stations 1-3, so cell 7 holds nothing (kind -1).
        MidletHarness.key('7'); // the bath's place, nothing built yet
        MidletHarness.keyTo(FIRE, 114);
        assertEquals("Cost: $" + build, MidletHarness.panelText());
        // Declining returns to 109 without building or spending anything.
        MidletHarness.keyTo(SOFT_RIGHT, 109); // No
        assertEquals(-1, Board.cells[7].kind);
        assertEquals(250, coins());
        MidletHarness.keyTo(FIRE, 114);
        MidletHarness.keyTo(FIRE, 109); // Yes
        assertEquals(0, Board.cells[7].kind);
        assertEquals(250 - build, coins());
        // Cell 1 stands at level 0 from the saved career, so this offers the upgrade.
        MidletHarness.key('1'); // the bath at 1 stands: raised
        MidletHarness.keyTo(FIRE, 114);
        assertEquals("Upgrade Cost: $" + raise, MidletHarness.panelText());
        MidletHarness.keyTo(FIRE, 109);
        assertEquals(1, Board.cells[1].getLevel());
        assertEquals(250 - build - raise, coins());
        MidletHarness.keyTo(SOFT_RIGHT, 110);
        MidletHarness.keyTo(SOFT_RIGHT, 104);
        // The complete stage with the 1000-point cheat writes the next stage, these stations and
        // the coins to record 1.
        MidletHarness.endStage(true);
        MidletHarness.keyTo(FIRE, 103);
        MidletHarness.keyTo(FIRE, 107);
        MidletHarness.keyTo(FIRE, 110);
        MidletHarness.keyTo(SOFT_RIGHT, 104);
        MidletHarness.quit();
        // The stations and coins now come from that save: 250 minus both prices plus the 1000
        // earned.
        MidletHarness.playCareer(110); // 1-3 from record 1: its stations are set up anew from it
        assertEquals(0, Board.cells[7].kind);
        assertEquals(1, Board.cells[1].getLevel());
        assertEquals(250 - build - raise + 1000, coins());
    }

    @Test
    public void groomerUpgradesRaiseALevelOnlyWithEnoughCoins() {
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.keyTo(FIRE, 112);
        MidletHarness.keyTo(FIRE, 115); // Jack, the groomer played
        MidletHarness.keyTo(FIRE, 112);
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.keyTo(FIRE, 116); // Kate, his helper
        MidletHarness.keyTo(FIRE, 112);
        assertEquals(1, CharacterPanel.getLevel());
        assertEquals(1, DogLaneController.getLevel());
        // Each character's first upgrade costs upgradeCosts[0], and two were bought.
        int left = 250 - 2 * Config.upgradeCosts[0];
        assertEquals(left, coins());
        MidletHarness.keyTo(FIRE, 115);
        // A pause instead of waitState, because the purchase must not move to another state.
        MidletHarness.key(FIRE); // the next level costs more than is left
        MidletHarness.pause(300);
        assertEquals(115, GameController.currentState);
        assertEquals(1, CharacterPanel.getLevel());
        assertEquals(left, coins());
        MidletHarness.keyTo(SOFT_RIGHT, 112);
        MidletHarness.keyTo(SOFT_RIGHT, 110);
    }

    @Test
    public void decoratingChangesThatPartOfTheSalonAndBackLeavesIt() {
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.keyTo(FIRE, 111);
        // The top-left pixel of the frame is taken to show the ceiling.
        int ceiling = MidletHarness.screen()[0];
        MidletHarness.keyTo(FIRE, 113); // the ceilings
        // Backing out of the choice without a selection leaves the ceiling unchanged.
        MidletHarness.keyTo(SOFT_RIGHT, 111);
        assertEquals(ceiling, MidletHarness.screen()[0]);
        MidletHarness.keyTo(FIRE, 113);
        // RIGHT moves to another style, and FIRE applies it.
        MidletHarness.key(MidletHarness.RIGHT);
        MidletHarness.keyTo(FIRE, 111);
        assertNotEquals(ceiling, MidletHarness.screen()[0]);
        MidletHarness.keyTo(SOFT_RIGHT, 110);
    }
}
