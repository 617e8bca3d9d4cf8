import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The career, each test from the main menu back to it. */
public class CareerTest {
    private static final int FIRE = MidletHarness.FIRE, SOFT_RIGHT = MidletHarness.SOFT_RIGHT;

    @BeforeClass
    public static void start() throws Exception {
        // Cheats on, which ChallengeTest's tap on the score uses.
        MidletHarness.bootToMenu("Glu-Cheats-Enable: true");
    }

    // The first cell of a kind: the waiting row (6), else the station of a service (0-3)
    private static int cell(int kind) {
        for (int i = 0; ; i++) {
            if (Board.cells[i].kind == kind) {
                return i;
            }
        }
    }

    private static Board2 waitingDog() {
        // Blocks until the first dog reaches the row.
        MidletHarness.playUntil(() -> Board.cells[0].hasItems());
        return Board.cells[0].getSelected();
    }

    @Test
    public void firstCareerTeachesChoosesAGroomerAndAServedDogPaysAtTheExit() {
        // No saved career, so the tutorial and the groomer choice come first.
        SaveStore.deleteRecord(1);
        MidletHarness.toCareer(21);
        MidletHarness.keyTo(FIRE, 22);
        MidletHarness.key(MidletHarness.RIGHT);
        MidletHarness.keyTo(MidletHarness.SOFT_LEFT, 103);
        assertEquals(1, GameController2.playerSide); // Kate
        MidletHarness.keyTo(FIRE, 107);
        MidletHarness.keyTo(FIRE, 104); // no shop before the first stage
        assertEquals("Dogs are arriving! Serve them before they lose patience. Press 5 to go on.", MidletHarness.panelText()); // the first tip
        Board2 dog = waitingDog();
        // In each frame where the dog is at rest and the character idle, press the digit of its
        // cell. Carried, that is the station of its next want; otherwise, the cell it is at.
        MidletHarness.playUntil(() -> { // from the row (0) to the station of its next want, and up again
            Scene at = dog.getScene();
            boolean carried = at == GameController2.characterPanel;
            if (at != null && !at.isFree && CharacterPanel.panelState == 0 && dog.nextWish() != 7
                    && (carried || !GameController2.characterPanel.hasItems())) {
                MidletHarness.key('0' + cell(carried ? dog.nextWish() : ((Cell) at).kind));
            }
            return GameController2.gold > 0; // done: the helper walks it to the exit, where it pays
        });
        // The gold earned is both the score and the coins.
        assertEquals(GameController2.gold, MidletHarness.game("score"));
        assertEquals(GameController2.gold, MidletHarness.game("coins"));
        MidletHarness.quit();
    }

    // The result closed: a stage loads, the shop opens before it, closed: play
    private static void playNext(int stage) {
        MidletHarness.keyTo(FIRE, 103);
        assertEquals(stage, MidletHarness.game("stageIndex"));
        // Record 1 of the career store holds the stage at byte offset 16.
        assertEquals(stage, ByteCodec.readInt(SaveStore.readRecord(1, 1), 16)); // the stage reached, saved
        MidletHarness.keyTo(FIRE, 107);
        MidletHarness.keyTo(FIRE, 110);
        MidletHarness.keyTo(SOFT_RIGHT, 104);
    }

    @Test
    public void aFailedStageIsPlayedAgainAndACompleteOneIsSavedAndTheNextOpensWithTheShop() {
        MidletHarness.saveCareer(1, 2, 0);
        MidletHarness.playCareer(104);
        MidletHarness.endStage(false);
        assertEquals("Stage failed", MidletHarness.get(MenuPanel.class, "title"));
        playNext(2);
        MidletHarness.endStage(true);
        assertEquals("Stage complete!", MidletHarness.get(MenuPanel.class, "title"));
        playNext(3);
        MidletHarness.quit();
    }

    @Test
    public void levelSelectListsTheStagesAndALockedOneDoesNotStart() {
        MidletHarness.saveCareer(1, 2, 0);
        MidletHarness.toCareer(24);
        assertEquals(5 * 6, ((String[]) MidletHarness.get(Fonts.class, "lines")).length); // worlds and their stages
        assertEquals(2, Fonts.getSelection()); // at the stage reached, 1-2
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(FIRE);
        // Time to change state if it were going to. Staying at 24 shows the stage did not start.
        MidletHarness.pause(300);
        assertEquals(24, GameController.currentState); // 1-3 is locked
        MidletHarness.keyTo(SOFT_RIGHT, 19);
        MidletHarness.keyTo(SOFT_RIGHT, 18);
    }

    @Test
    public void pauseResumesTheSamePlayOrQuitsAfterAsking() {
        MidletHarness.saveCareer(1, 2, 0);
        MidletHarness.playCareer(104);
        Board2 dog = waitingDog();
        MidletHarness.keyTo(SOFT_RIGHT, 39);
        MidletHarness.keyTo(FIRE, 104); // Resume
        // The same dog is still first in the row, so resuming keeps the play rather than
        // restarting it.
        assertSame(dog, Board.cells[0].getSelected());
        MidletHarness.quit();
    }

    @Test
    public void theLastStageEndsWithTheFinalMessageAndTheCareerTable() {
        MidletHarness.saveCareer(5, 5, 5000);
        MidletHarness.playCareer(104);
        MidletHarness.endStage(true);
        MidletHarness.keyTo(FIRE, 117);
        MidletHarness.keyTo(FIRE, 31);
        assertEquals(6000, ((int[]) LevelSaver.scoreX)[0]);
        assertEquals("Stage 5-5", ((String[]) LevelSaver.scoreY)[0]);
        MidletHarness.keyTo(FIRE, 18);
    }

    @Test
    public void tapsOnADogAStationAndTheSoftKeyDoWhatTheirKeysDo() {
        MidletHarness.saveCareer(1, 2, 0);
        MidletHarness.playCareer(104);
        Board2 dog = waitingDog();
        // x = 175.
        MidletHarness.tap(19 + 4 * 39, Board.cellPos[0][1] - 16); // the row's first dog, at its right end
        MidletHarness.playUntil(() -> dog.getScene() == GameController2.characterPanel);
        int at = cell(dog.nextWish());
        // Ten pixels below the station's position.
        MidletHarness.tap(Board.cellPos[at][0], Board.cellPos[at][1] + 10);
        MidletHarness.playUntil(() -> dog.getScene() == Board.cells[at]);
        MidletHarness.tap(GameMain.bufferWidth - 4, GameMain.bufferHeight - 4); // the right soft key
        MidletHarness.waitState(39);
        MidletHarness.quit();
    }
}
