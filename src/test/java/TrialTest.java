/*
 * Drives the game through MidletHarness with scripted steps to check the demo limits, the licence
 * check and the purchase and upsell flows against a local StubServer that answers "1" on /mrc and
 * /ap. Before each test, startStub starts StubServer in a child JVM, reads its first output line
 * to build the base URL and makes a fresh temporary home directory. stopStub destroys that process
 * afterwards. Each test passes JAD lines to run, which adds an English locale and returns the
 * harness summary that the test checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The trial, the licence check and the upgrade and upsell flows, against the local stand-in. */
public class TrialTest {
    private Process stub;
    private String server;
    private File home;

    @Before
    public void startStub() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The argument "0" makes the server bind to a port the system picks, so parallel or
        // repeated runs do not collide.
        stub = new ProcessBuilder(java, "stubs/StubServer.java", "0").redirectErrorStream(true).start();
        // readLine blocks until the server prints "listening on <port>"; the port is the text
        // after the last space.
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        server = "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1);
        // A new home per test keeps saved state from one test out of the next.
        home = Files.createTempDirectory("dogdash-home").toFile();
    }

    @After
    public void stopStub() {
        stub.destroy();
    }

    private String run(String script, String... jad) throws Exception {
        String[] lines = new String[jad.length + 1];
        // Setting the locale skips the language menu that StartTest has to pass through first.
        lines[0] = "Glu-Locale: en";
        System.arraycopy(jad, 0, lines, 1, jad.length);
        return MidletHarness.run(home, MidletHarness.jad(lines), script);
    }

    // the licence check on, against the stand-in
    private String mrc() {
        // The stub's /mrc always answers "1", so this check always refuses.
        return "Glu-Mrc-Enabled: true\nGlu-Mrc-Game-Id: 1\nMRC-Server: " + server + "/mrc";
    }

    // to the main menu, then Play > Career > tutorial > character: the demo text
    private static final String TO_MENU = "S40 K-5 S9 K-5 S18 ";
    private static final String TO_DEMO_TEXT = TO_MENU + "K-5 S19 K-5 S21 K-5 S22 K-5 ";

    @Test
    public void refusedLicenceWithoutTheDemoDeniesAccess() throws Exception {
        String summary = run("W3000", mrc());
        assertTrue(summary, summary.startsWith("state=2 ") && summary.endsWith("screen=Access Denied"));
    }

    @Test
    public void demoPlaysAreCountedAcrossRestartsThenExpire() throws Exception {
        String demo = "Glu-Demo-Enabled: true\nGlu-Demo-Play-Limit: 1";
        // Both runs share one home directory, so the play used by the first run is still counted
        // in the second.
        assertTrue(run(TO_DEMO_TEXT + "S41 K-5 S103", demo, mrc()).startsWith("state=103 "));
        // the one play is used: the expired text, then the upgrade question
        assertTrue(run(TO_DEMO_TEXT + "S43 K-5 S40", demo, mrc()).startsWith("state=40 sound=false plays=0"));
    }

    @Test
    public void timeLimitStopsTheGame() throws Exception {
        String summary = run(TO_DEMO_TEXT + "S41 K-5 S103 K-5 S107 K-5 S104 S43", "Glu-Demo-Enabled: true\nGlu-Demo-Time-Limit: 1500");
        assertTrue(summary, summary.startsWith("state=43 "));
    }

    @Test
    public void phoneNumberNeedsTenDigitsAndTheStandInAnswersUnpaid() throws Exception {
        // main menu > Buy Game > Yes > the first upgrade option > the phone number
        String toNumber = TO_MENU + "K-2 K-2 K-2 K-2 K-2 K-5 S40 K-2 K-5 S40 K-5 S50 ";
        // The stub's /ap answers "1" to any number, so the purchase ends unpaid.
        String summary = run(toNumber + "K49 K50 K51 K52 K53 K-5 S52 K-7 S50 K54 K55 K56 K57 K48 K-5 S51",
                "Glu-Demo-Enabled: true", mrc(), "Glu-AP-URL: " + server + "/ap?", "Glu-AP-Phone-Number-Text: Number for %0s");
        assertTrue(summary, summary.startsWith("state=51 ") && summary.contains("paid=false"));
    }

    @Test
    public void upsellAsksThenLeavesOrShowsTheAddress() throws Exception {
        String upsell = "Glu-Upsell-Enabled: true\nGlu-Upsell-URL: " + server + "/games";
        // With the push WAP type, the upsell ends the session rather than showing the address page
        // that the second run reaches.
        String push = run(TO_MENU + "K-2 K-5 S40 K-2 K-5 S48 W300", upsell, "Glu-Wap-Type: push");
        assertTrue(push, push.startsWith("state=48 ") && push.endsWith("screen=ended"));
        String page = run(TO_MENU + "K-2 K-5 S45", upsell);
        assertTrue(page, page.startsWith("state=45 "));
    }

    @Test
    public void gameLimitStopsAfterTheAllowedStages() throws Exception {
        // the cheat corners add 1000 to the score and end stage 1 as complete; stage 2 is past the limit
        String summary = run(TO_DEMO_TEXT + "S41 K-5 S103 K-5 S107 K-5 S104 T170010 T10010 S108 K-5 S106 K-5 S43",
                "Glu-Demo-Enabled: true\nGlu-Demo-Game-Limit: 1\nGlu-Cheats-Enable: true");
        assertTrue(summary, summary.startsWith("state=43 "));
    }
}
