import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Two runs of the MIDlet, one after the other, on the same phone's records. */
public class RestartTest {
    @Test
    public void soundChoiceOutlivesARestartAndExitEndsTheMidlet() throws Exception {
        // Both runs share this home, so the second run reads the records the first one left.
        File home = Files.createTempDirectory("dogdash-home").toFile();
        File jad = MidletHarness.jad("Glu-Locale: en");
        // no sound at the question; Options > Sound turns it on; Back; Exit > Yes
        String first = MidletHarness.run(home, jad, "S40 K-5 S9 K-5 S18 K-2 K-2 K-5 S33 K-5 K-7 S18 K-2 K-2 K-2 K-5 S40 K-2 K-5 S48 W300");
        // The first 19 characters hold state and sound. screen=ended says the MIDlet was gone
        // after Exit > Yes.
        assertEquals("state=48 sound=true", first.substring(0, 19));
        assertTrue(first, first.endsWith("screen=ended"));
        // the next start has read the saved choice before it asks again
        assertEquals("state=40 sound=true", MidletHarness.run(home, jad, "S40").substring(0, 19));
    }
}
