/*
 * Unit tests that drive the salon's board classes directly through static state, each starting
 * from stage 1 of world 1 as the @Before method sets it up. Time advances by passing milliseconds
 * to update and move, and private statics are read or written by reflection through field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The salon's rules, on the board of world 1 (stations: 1 bath, 2 trim table, 3 dryer). */
public class BoardRulesTest {
    /**
     * Finds a declared field, private ones included, and opens it to reflection; static fields are
     * then used with a null target.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void stageOneOfWorldOne() throws Exception {
        field(GameController2.class, "unlockMask").setInt(null, 0xFFFFFF); // every tip seen: no panels
        Pointer leaving = new Pointer(); // what Board2.loadIcons makes after its pictures
        leaving.set(5, 0);
        field(Board2.class, "leavingAnim").set(null, leaving);
        // Caches the rows of the leaving dog (5) and the patience meter (6) that the board's
        // animations read.
        Resources.load();
        // The buffer and board are sized to 176 before world 1 and its stage 1 are applied and the
        // board is reset.
        GameMain.bufferWidth = 176;
        Board.init(176, 176);
        Config.applyLevel(1, true);
        Config.applyStage(1, 1);
        Board.reset();
    }

    /**
     * The dog gets 3 and the waiting row cells[0]; wants picks its wishes, which callers note as 3
     * for a bath then a trim, 2 for a blow-dry only.
     */
    private static Board2 dog(int wants) {
        Board2 dog = new Board2();
        dog.initWithWishes(3, Board.cells[0], wants);
        return dog;
    }

    @Test
    public void waitingDogsLosePatienceAndLeaveAndTheStageEndsWhenAllHaveComeAndGone() throws Exception {
        assertEquals(50, GameController2.targetScore);
        // Read before play, so the final check counts only this stage's four lost dogs.
        int turns = field(GameController2.class, "dogsLost").getInt(null);
        // Two seconds bring the first dog into the waiting row with patience 7.
        Board.update(2000);
        Board2 first = Board.cells[0].getSelected();
        assertEquals(7, first.getPatience());
        // One millisecond past speed times the breed's levelScale over 50 costs exactly one point;
        // speed 100 and scale 150 would give 300, so a 301 ms move.
        Board.cells[0].move(Config.speed * Config.levelScale[first.breed] / 50 + 1);
        assertEquals(6, first.getPatience());
        // At most 600 half-second steps, with cells[0].move ageing the waiting dogs too, until all
        // have arrived and gone.
        for (int t = 0; t < 600 && !(Board.allArrived && Board.isEmpty()); t++) {
            assertFalse(Board.isEmpty() && Board.allArrived);
            Board.update(500);
            Board.cells[0].move(500);
        }
        assertTrue(Board.allArrived);
        assertTrue(Board.isEmpty());
        assertEquals(0, ItemInventory.items.size());
        assertEquals(turns + 4, field(GameController2.class, "dogsLost").getInt(null));
    }

    @Test
    public void aStationServesADogOnlyTheServiceItWantsNextAndTheCharacterCarriesIt() {
        GameController2.characterPanel = new CharacterPanel();
        CharacterPanel.resetState();
        Board2 dog = dog(3); // a bath, then a trim
        Board.cells[0].addItem(dog);
        // Take the dog from the row, put it at the trim table, take it back, put it at the bath;
        // each selection runs the character in 100 ms steps while panelState is 1.
        int[] steps = {0, 2, 2, 1};
        for (int i = 0; i < steps.length; i++) {
            CharacterPanel.select(steps[i]);
            for (int t = 0; t < 100 && CharacterPanel.panelState == 1; t++) {
                GameController2.characterPanel.update(100);
            }
            if (i == 1) { // put down at the trim table: not what it wants first
                assertSame(dog, Board.cells[2].getSelected());
                assertFalse(Board.cells[2].isFree);
                assertEquals(0, dog.nextWish());
            }
        }
        assertFalse(GameController2.characterPanel.hasItems());
        assertTrue(Board.cells[1].isFree); // bathing: it cannot be taken, the trim is next
        assertEquals(1, dog.nextWish());
        // One millisecond short of serviceTimes[0] the dog is still held; the last millisecond
        // ends the bath.
        Board.cells[1].update(Config.serviceTimes[0] - 1);
        assertTrue(Board.cells[1].isFree);
        Board.cells[1].update(1);
        assertFalse(Board.cells[1].isFree);
        assertEquals(8, dog.getPatience()); // a served dog is happier
    }

    @Test
    public void theHelperWalksAFinishedDogToTheExitWhereItPaysAndGoesHome() {
        Board2 dog = dog(2); // a blow-dry only
        Board.cells[3].addItem(dog);
        // A full service time at the dryer, cells[3], completes its only wish.
        Board.cells[3].update(Config.serviceTimes[0]);
        assertEquals(7, dog.nextWish()); // nothing more: it goes home
        GameController2.helper = new DogLaneController();
        DogLaneController.resetLevelState();
        int gold = GameController2.getGold();
        // The helper runs in 100 ms steps, at most 300, until the exit, cells[10], holds the dog.
        for (int t = 0; t < 300 && !Board.cells[10].hasItems(); t++) {
            GameController2.helper.update(100);
        }
        assertFalse(Board.cells[3].hasItems());
        assertEquals(gold + 10 + 8, GameController2.getGold()); // the fee and a tip of its patience
        // Two seconds at the exit let the paid dog leave.
        Board.cells[10].update(2000);
        assertFalse(Board.cells[10].hasItems());
    }

    @Test
    public void everyWorldStartsWithTheThreeServicesAndEveryBonusBreedCanCome() {
        // In each world, stations 1 to 9 are unbuilt (kind -1) or at level 0, and kinds 0, 1 and 2
        // all appear.
        for (int world = 1; world <= 5; world++) {
            Config.applyLevel(world, true);
            boolean[] built = new boolean[6];
            for (int i = 1; i <= 9; i++) {
                if (Board.cells[i].kind != -1) {
                    built[Board.cells[i].kind] = true;
                    assertEquals(0, Board.cells[i].getLevel());
                }
            }
            assertTrue(built[0] && built[1] && built[2]);
            for (int stage = 1; stage <= 5; stage++) {
                Config.applyStage(world, stage);
                assertTrue(GameController2.targetScore < GameController2.goalScore);
                boolean comes = Config.bonusBreed == -1;
                // Unless the bonus breed is -1, it must be in breedOrder up to and including
                // cursor.
                for (int i = 0; i <= Board2.cursor; i++) {
                    comes |= Board2.breedOrder[i] == Config.bonusBreed;
                }
                assertTrue(world + "-" + stage, comes);
            }
        }
        // Clearing Config under mode 0 and then mode 2 compares them: mode 2 must have smaller
        // arrivalTime and speed.
        Config.configMode = 0;
        Config.clear();
        int easyArrival = Config.arrivalTime;
        int easySpeed = Config.speed;
        Config.configMode = 2;
        Config.clear();
        assertTrue(Config.arrivalTime < easyArrival && Config.speed < easySpeed);
        assertEquals(0, Config.dogCount); // the challenge's dogs never stop coming
    }

    @Test
    public void upgradesCostMoreEachLevelAndTheTopLevelAddsASecondSeat() {
        Cell bath = Board.cells[1];
        assertEquals(3, bath.getMax());
        int price = 0;
        // Each of the three upgrades must raise value(), the price, and no second seat exists
        // before the top.
        for (int level = 0; level < bath.getMax(); level++) {
            assertNull(bath.getItemAt(1));
            assertTrue(bath.value() > price);
            price = bath.value();
            bath.setLevel(level + 1);
        }
        assertTrue(bath.hasNested());
        // The nested cell seats a second dog whose timer starts at serviceTimes[3].
        Board2 first = dog(0);
        Board2 second = dog(0);
        bath.addItem(first);
        bath.getItemAt(1).addItem(second);
        assertTrue(bath.isFree && bath.nested.isFree); // both bathe, faster than at level 0
        assertEquals(Config.serviceTimes[3], ((Cell) bath.nested).timeLeft);
    }

    @Test
    public void theWantsQueueKeepsItsOrderWhenItMovesToTheFront() {
        // A queue of three: removing 0 frees the front, so adding 7 shifts 1 and 2 forward and
        // appends 7.
        int[] q = CursorCorner.create(3);
        CursorCorner.add(q, 0);
        CursorCorner.add(q, 1);
        CursorCorner.add(q, 2);
        CursorCorner.removeFirst(q);
        CursorCorner.add(q, 7); // no room behind: the elements move to the front
        assertEquals(1, CursorCorner.first(q));
        // Board2 reads element i at q[2 + i + q[0]].
        assertEquals(7, q[2 + 2 + q[0]]); // Board2's reading of element 2
        CursorCorner.removeFirst(q);
        CursorCorner.removeFirst(q);
        CursorCorner.removeFirst(q);
        assertTrue(CursorCorner.isEmpty(q));
    }
}
