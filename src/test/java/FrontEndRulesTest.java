/*
 * Unit checks of helpers called directly, without running the MIDlet: text templates, flag parsing
 * and bit packing, the high-score table's order and its round trip through a data stream, and the
 * int encoding used in records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class FrontEndRulesTest {
    @Test
    public void templatesFlagsAndQuestionLines() {
        // Each %Ns is replaced by element N of the array.
        assertEquals("Doggie Dash\nVersion 1.2\n\nGlu\na\nb",
                PropertyParser.format("%0s\nVersion %1s\n\n%2s\n%3s\n%4s", new String[] {"Doggie Dash", "1.2", "Glu", "a", "b"}));
        // "|" is turned into a line break first, then the placeholder is filled.
        assertEquals("Visit\nx.com", PropertyParser.replace(PropertyParser.replace("Visit|%0s", "|", "\n"), "%0s", "x.com"));
        // Leading space and case do not matter, and null reads as false.
        assertTrue(PropertyParser.parseFlag(" TRUE"));
        assertFalse(PropertyParser.parseFlag(null));
        // Bit i is set for each true entry: 1 + 4 = 5.
        assertEquals(5, MenuFlags.pack(new boolean[] {true, false, true}));
    }

    @Test
    public void highScoresKeepTheBestInOrderAndSurviveTheRecord() throws Exception {
        LevelSaver.defaultName = "---";
        LevelSaver.reset();
        // Six scores for a five-row table, so the lowest does not make it.
        for (int score : new int[] {300, 100, 500, 200, 400, 50}) {
            if (LevelSaver.canSave(score, 1)) {
                LevelSaver.save(score, "s" + score, 1);
            }
        }
        // 100 only ties the lowest row, which is not enough to enter.
        assertFalse(LevelSaver.canSave(100, 1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LevelSaver.save(new DataOutputStream(bytes));
        LevelSaver.reset();
        LevelSaver.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, (int[]) LevelSaver.lowX);
        assertEquals("s500", ((String[]) LevelSaver.lowY)[0]);
        // The other table stays empty after the load.
        assertEquals(0, ((int[]) LevelSaver.scoreX)[0]);
    }

    @Test
    public void recordIntsRoundTrip() {
        byte[] record = new byte[8];
        ByteCodec.writeInt(record, 4, -123456789);
        assertEquals(-123456789, ByteCodec.readInt(record, 4));
    }
}
