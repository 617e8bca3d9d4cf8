/*
 * Unit checks of salon rules on world 1, stage 1, set up before each test by BoardRulesTest's own
 * setup. The tests drive the board cells and controllers directly with fixed update steps rather
 * than through the running MIDlet. They check that each upgrade level shortens the groomer's and
 * helper's walks, that the stage's bonus breed pays double, that a dog turned away at the exit
 * adds no pay, and that building one station changes the dogs' last wish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The rules behind the shop's purchases and the pay, beyond BoardRulesTest, on the board of world 1. */
public class SalonRulesTest {
    @Before
    public void stageOneOfWorldOne() throws Exception {
        new BoardRulesTest().stageOneOfWorldOne();
    }

    @Test
    public void eachUpgradeShortensTheWalksOfTheGroomerAndOfTheHelper() {
        GameController2.characterPanel = new CharacterPanel();
        GameController2.helper = new DogLaneController();
        // Starting at the maximum lets level 0's step counts pass the comparison.
        int[] last = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        for (int level = 0; level <= 3; level++) {
            CharacterPanel.setLevel(level);
            CharacterPanel.resetState();
            CharacterPanel.select(3); // from its place by station 2
            int groomer = 0;
            // Counts 50-unit updates until the panel leaves state 1, that is, until the walk ends.
            for (; CharacterPanel.panelState == 1; groomer++) {
                GameController2.characterPanel.update(50);
            }
            DogLaneController.setLevel(level);
            DogLaneController.resetLevelState();
            Board2 dog = new Board2();
            dog.initWithWishes(3, Board.cells[0], 2);
            Board.cells[3].addItem(dog);
            // Updating station 3 for its full service time serves the dog, which puts it in the
            // helper's hands.
            Board.cells[3].update(Config.serviceTimes[0]); // served: the helper takes it to the exit
            int helper = 0;
            // Steps the helper until the dog reaches cell 10.
            for (; !Board.cells[10].hasItems(); helper++) {
                GameController2.helper.update(50);
            }
            // Empties the exit, so the next level's walk is measured the same way.
            Board.cells[10].removeSelected();
            // Each level must need strictly fewer steps than the one before, for both walks.
            assertTrue(groomer < last[0] && helper < last[1]);
            last = new int[] {groomer, helper};
        }
    }

    @Test
    public void theStagesBonusBreedPaysDoubleAtTheExit() {
        Config.applyStage(2, 2); // breed 9 is the bonus
        int[] pay = new int[2];
        for (int i = 0; i < 2; i++) {
            int gold = GameController2.getGold();
            Board2 dog = new Board2();
            // Breed 8 on the first pass, then breed 9, the bonus.
            dog.initWithWishes(8 + i, Board.cells[0], 2);
            Board.cells[10].addItem(dog);
            Board.cells[10].consume();
            Board.cells[10].removeSelected();
            pay[i] = GameController2.getGold() - gold;
        }
        assertEquals(2 * pay[0], pay[1]);
    }

    @Test
    public void aHappyDogTheTakenExitTurnsAwayAddsNothingToThePay() {
        int[] pay = new int[2];
        for (int i = 0; i < 2; i++) {
            int gold = GameController2.getGold();
            Board2 dog = new Board2(), happy = new Board2();
            dog.initWithWishes(3, Board.cells[0], 2);
            happy.initWithWishes(3, Board.cells[0], 2);
            happy.setPatience(Board2.maxPatience);
            Board.cells[10].addItem(dog);
            // On the second pass the exit already holds a dog and must refuse the happy one, so
            // consume pays for one dog, as on the first pass.
            assertFalse(i == 1 && Board.cells[10].addItem(happy));
            Board.cells[10].consume();
            Board.cells[10].removeSelected();
            pay[i] = GameController2.getGold() - gold;
        }
        assertEquals(pay[0], pay[1]);
    }

    @Test
    public void aFoodBowlOnTheBoardMakesSomeDogsWantFoodLast() throws Exception {
        Field wants = Board2.class.getDeclaredField("wishes");
        wants.setAccessible(true);
        Config.clear(); // dogs that never stop coming
        boolean[] hungry = new boolean[2];
        for (int bowl = 0; bowl < 2; bowl++) {
            for (int dog = 0; dog < 20; dog++) {
                ItemInventory.clearItems();
                // Advancing one arrival period brings a new dog into cell 0.
                Board.update(Config.arrivalTime);
                int[] q = (int[]) wants.get(Board.cells[0].getSelected());
                // The wishes array holds two counts, q[0] and q[1], with the wishes starting at
                // index 2. This index picks the last wish and checks whether it is 3.
                hungry[bowl] |= q[2 + q[0] + q[1] - 1] == 3;
            }
            Board.cells[4].set(3, 4, 0); // built in the shop
            Board.refresh();
        }
        // Across 20 dogs, none ends on that wish before the station is built, and at least one
        // does after.
        assertFalse(hungry[0]);
        assertTrue(hungry[1]);
    }
}
