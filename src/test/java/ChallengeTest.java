/*
 * Drives the challenge mode through the headless MIDlet harness, with records kept as files under
 * a temporary home so that a later child run can read what this run saved. Setup boots with cheats
 * on, answers the opening question and waits for the main menu (state 18), where each test starts.
 * The first test seeds a career save that limits which worlds can be picked, then walks back
 * through every screen to the menu. The second plays a Hard challenge to its end, tallies the lost
 * hearts between frames, and then restarts to see the score table persist.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The challenge, on file records that a restart reads. */
public class ChallengeTest {
    private static final int FIRE = MidletHarness.FIRE, SOFT_RIGHT = MidletHarness.SOFT_RIGHT;
    private static File home;

    @BeforeClass
    public static void start() throws Exception {
        // user.home must be set before boot, because the file records are written under it. The
        // second test passes the same directory to the child run so that it reads them.
        home = Files.createTempDirectory("dogdash-home").toFile();
        System.setProperty("user.home", home.getPath());
        // The true argument turns on file records, and the cheats line makes the tap at 170,10 in
        // play award points.
        MidletHarness.boot(MidletHarness.jad("Glu-Locale: en", "Glu-Cheats-Enable: true"), true);
        MidletHarness.waitState(40);
        // The opening question (40) leads to state 9 and then to the main menu (18).
        MidletHarness.keyTo(FIRE, 9);
        MidletHarness.keyTo(FIRE, 18);
    }

    /**
     * Lives left, the maximum minus those lost: 5 at the start of a Hard challenge, as asserted
     * below.
     */
    private static int hearts() {
        return MidletHarness.game("maxDogsLost") - MidletHarness.game("dogsLost");
    }

    @Test
    public void onlyReachedWorldsPlayTheChosenDifficultyCountsAndBackShowsTheScreenBefore() {
        // A career that has reached world 2, stage 1, so world 2 is the last world offered.
        MidletHarness.saveCareer(2, 1, 0);
        MidletHarness.choose(570360177);
        MidletHarness.waitState(19);
        MidletHarness.choose(570360201);
        MidletHarness.waitState(20);
        assertEquals(5, ((String[]) MidletHarness.get(Fonts.class, "lines")).length);
        assertEquals(1, Fonts.getSelection()); // world 2, the last reached
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(FIRE);
        // A plain pause instead of waitState, because the state is expected to stay 20.
        MidletHarness.pause(300);
        assertEquals(20, GameController.currentState); // world 3 is not reached
        MidletHarness.key(MidletHarness.UP);
        int[] worlds = MidletHarness.screen();
        MidletHarness.keyTo(FIRE, 23);
        int[] difficulties = MidletHarness.screen();
        MidletHarness.keyTo(SOFT_RIGHT, 20);
        // Back from the difficulty screen must repaint the world list pixel for pixel as it was.
        assertArrayEquals(worlds, MidletHarness.screen());
        MidletHarness.keyTo(FIRE, 23);
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(MidletHarness.DOWN);
        // Two DOWN presses from the first difficulty land on the third, which sets configMode to
        // 2.
        MidletHarness.keyTo(FIRE, 22);
        assertEquals(2, Config.configMode); // Hard
        MidletHarness.keyTo(SOFT_RIGHT, 23);
        assertArrayEquals(difficulties, MidletHarness.screen());
        MidletHarness.keyTo(SOFT_RIGHT, 20);
        MidletHarness.keyTo(SOFT_RIGHT, 19);
        // Backs out through every screen to the main menu, so that the other test starts there.
        MidletHarness.keyTo(SOFT_RIGHT, 18);
    }

    @Test
    public void eachUnhappyDogCostsAHeartTheLastEndsTheGameAndItsScoreMakesTheTableThatOutlivesARestart() throws Exception {
        MidletHarness.choose(570360177);
        MidletHarness.waitState(19);
        MidletHarness.choose(570360201);
        MidletHarness.waitState(20);
        MidletHarness.keyTo(FIRE, 23); // the world selected
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.key(MidletHarness.DOWN);
        MidletHarness.keyTo(FIRE, 22); // Hard
        MidletHarness.keyTo(FIRE, 103);
        MidletHarness.keyTo(FIRE, 104);
        assertEquals(5, hearts());
        MidletHarness.tap(170, 10); // the cheat: 1000 points
        MidletHarness.playUntil(() -> Board.cells[0].hasItems());
        Board2 first = Board.cells[0].getSelected();
        // A trip to state 110 and back to play must leave the same dog selected at the front of
        // the row.
        MidletHarness.keyTo(MidletHarness.SOFT_LEFT, 110);
        MidletHarness.keyTo(SOFT_RIGHT, 104);
        assertSame(first, Board.cells[0].getSelected());
        assertEquals(1000, GameController2.gold);
        List<Object> row = new ArrayList<>();
        int[] lost = {0};
        // Each poll compares the dogs now in the row with those of the previous poll. Any dog that
        // has left must match a newly lost heart and have zero patience. For example, if 3 dogs
        // become 2 and one more heart is gone, then gone is 1 and the leftover dog must have
        // patience 0.
        MidletHarness.playUntil(() -> { // the dogs wait in the row until they leave
            List<Object> now = new ArrayList<>();
            int gone;
            // This is the lock screen() holds while painting, so the list and the heart count come
            // from the same frame.
            synchronized (GameMain.midlet) { // between two frames
                now.addAll(ItemInventory.items);
                // Hearts lost since the start, minus those already tallied in earlier polls.
                gone = 5 - hearts() - lost[0];
            }
            row.removeAll(now);
            assertEquals(gone, row.size());
            row.forEach(dog -> assertEquals(0, ((Board2) dog).getPatience()));
            lost[0] += gone;
            row.clear();
            row.addAll(now);
            // Returning true on state 105 ends playUntil before its check that play is still in
            // state 104.
            return GameController.currentState == 105;
        });
        assertEquals(5, lost[0]);
        MidletHarness.keyTo(FIRE, 32);
        // The challenge table holds the cheat's 1000 at its top, under the groomer played.
        assertEquals(1000, ((int[]) LevelSaver.lowX)[0]);
        assertEquals("Jack", ((String[]) LevelSaver.lowY)[0]);
        MidletHarness.keyTo(FIRE, 18);
        // The summary's tables field is scoreX[0]/lowX[0], so "0/1000" means the career table is
        // empty and the challenge best was read back from file.
        String restart = MidletHarness.run(home, MidletHarness.jad("Glu-Locale: en"), "S40"); // read at the start
        assertTrue(restart, restart.contains(" tables=0/1000 "));
    }
}
