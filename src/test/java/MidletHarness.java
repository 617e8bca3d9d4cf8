import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.microemu.app.Headless;

/**
 * Runs GluMIDlet_DogDash as MicroEmulator runs it (headless) and plays keys on its canvas.
 * In this JVM (boot), or in a child JVM with file records that outlive it (run), for restarts.
 */
public final class MidletHarness {
    /**
     * Key codes as the canvas receives them. The scripts of run use the same numbers, and digits
     * go by their character codes, so K49 is the key '1'.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** A JAD of the test's own: the full game's plain settings, and these lines. */
    public static File jad(String... extra) throws Exception {
        // The file is removed only when this JVM ends, so a child JVM started by run can still
        // read it by path.
        File file = File.createTempFile("dogdash", ".jad");
        file.deleteOnExit();
        StringBuilder text = new StringBuilder("MIDlet-Name: Doggie Dash\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: Glu Mobile\n"
                + "MIDlet-1: Doggie Dash,,GluMIDlet_DogDash\nGlu-Sound-Manager: midp20\n");
        for (String e : extra) {
            text.append(e).append('\n');
        }
        try (FileWriter w = new FileWriter(file)) {
            w.write(text.toString());
        }
        return file;
    }

    /**
     * With file records the store lives in files under user.home, which run sets per test, so a
     * later run can read what an earlier one saved; otherwise the records end with the JVM.
     */
    public static void boot(File jad, boolean fileRecords) {
        if (fileRecords) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--propertiesjad", jad.getPath(), "GluMIDlet_DogDash"});
        } else {
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "GluMIDlet_DogDash"});
        }
    }

    /** Boots with the English locale and waits for the main menu. */
    public static void bootToMenu(String... extra) throws Exception {
        String[] lines = new String[extra.length + 1];
        lines[0] = "Glu-Locale: en";
        System.arraycopy(extra, 0, lines, 1, extra.length);
        boot(jad(lines), false);
        // At the sound question (40), FIRE alone answers No. Yes needs DOWN first, as in
        // StartTest.
        waitState(40);
        key(FIRE);
        waitState(9);
        key(FIRE);
        waitState(18);
    }

    /**
     * The 150 ms after the release give the game time to act on this key before the next one
     * comes.
     */
    public static void key(int code) {
        GameMain.canvas.keyPressed(code);
        GameMain.canvas.keyReleased(code);
        pause(150);
    }

    public static void tap(int x, int y) {
        GameMain.canvas.pointerPressed(x, y);
        pause(150);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitState(int state) {
        // Polls every 20 ms for at most 20 s, then waits 150 ms more once the state is reached.
        long end = System.currentTimeMillis() + 20000;
        while (GameController.currentState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + GameController.currentState + ", waited for " + state);
            }
            pause(20);
        }
        pause(150);
    }

    /** Presses a key, then waits for the state it leads to. */
    public static void keyTo(int code, int state) {
        GameMain.canvas.keyPressed(code);
        GameMain.canvas.keyReleased(code);
        waitState(state);
    }

    /** A field of the game's own state. */
    public static Object get(Class<?> owner, String field) {
        try {
            // Static fields only. On an instance field, f.get(null) throws NullPointerException,
            // which this catch does not turn into an AssertionError.
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the panel shown. */
    public static String panelText() {
        return new String(((char[][]) get(MenuPanel.class, "characters"))[0]);
    }

    /** The frame that the game paints now: its pixels, row by row. */
    public static int[] screen() {
        int w = GameMain.bufferWidth, h = GameMain.bufferHeight;
        javax.microedition.lcdui.Image frame = javax.microedition.lcdui.Image.createImage(w, h);
        // Painting holds GameMain.midlet's monitor, so code synchronized on it cannot run in the
        // middle of this frame.
        synchronized (GameMain.midlet) {
            GameController.paint(frame.getGraphics());
        }
        int[] rgb = new int[w * h];
        frame.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    /** An int of GameController2's own state. */
    public static int game(String field) {
        // The field must hold an int: reflection boxes it, and any other type fails this cast.
        return (Integer) get(GameController2.class, field);
    }

    /** Plays on until done (90 s at most), closing the panels that stop the game (tips, notices) as a player does. */
    public static void playUntil(java.util.function.BooleanSupplier done) {
        // done is checked first in each round. Only while it is still false does leaving play
        // (104) or passing 90 s fail.
        for (long end = System.currentTimeMillis() + 90000; !done.getAsBoolean(); pause(50)) {
            if (GameController.currentState != 104 || System.currentTimeMillis() > end) {
                throw new AssertionError("not done, state " + GameController.currentState);
            }
            // A nonzero alertKind means a panel is open, and FIRE closes it.
            if (game("alertKind") != 0) {
                key(FIRE);
            }
        }
    }

    /** Main menu > Play > Career: the tutorial text the first time (21), else the level select (24). */
    public static void toCareer(int state) {
        choose(570360177);
        waitState(19);
        choose(570360200);
        waitState(state);
    }

    /** A saved career from the level select at the stage reached: start, intro, the shop (110), closed: play (104). */
    public static void playCareer(int state) {
        toCareer(24);
        keyTo(FIRE, 103);
        keyTo(FIRE, 107);
        keyTo(FIRE, 110);
        if (state == 104) {
            keyTo(SOFT_RIGHT, 104);
        }
    }

    /** With Glu-Cheats-Enable, taps end the stage in play (1000 points first for a complete one): its dialog, the result. */
    public static void endStage(boolean complete) {
        if (complete) {
            tap(170, 10);
        }
        tap(10, 10);
        waitState(108);
        keyTo(FIRE, 106);
    }

    /** Pauses the play (closing its panels first) if not paused yet, then Quit, Yes: the main menu. */
    public static void quit() {
        // State 39 is the pause menu. Before SOFT_RIGHT it waits until no panel is open (alertKind
        // 0).
        if (GameController.currentState != 39) {
            playUntil(() -> game("alertKind") == 0);
            keyTo(SOFT_RIGHT, 39);
        }
        choose(570360182);
        waitState(40);
        // State 40 is also the sound question, so the label is what tells this is the quit dialog.
        if (!"Quit to the main menu?".equals(GameController.textLabels[1])) {
            throw new AssertionError(GameController.textLabels[1]);
        }
        key(DOWN);
        keyTo(FIRE, 18);
    }

    /**
     * Saves a career in record 1 as the game does (GameController2.saveGame): reached this world and stage, every tip
     * seen, these coins (also the gold so far), and the stations 1-3 of the stage standing at level 0, no other.
     */
    public static void saveCareer(int world, int stage, int coins) {
        // Bytes not written stay 0. Ints sit at 0 (1), 4 (coins), 8 (gold), 12 (world), 16 (stage)
        // and 120 (the tips' bits). Per-stage coins start at 137, 4 bytes apart, and per-stage
        // stations start at 237, 11 bytes apart.
        byte[] record = new byte[540];
        ByteCodec.writeInt(record, 0, 1);
        ByteCodec.writeInt(record, 4, coins);
        ByteCodec.writeInt(record, 8, coins);
        ByteCodec.writeInt(record, 12, world);
        ByteCodec.writeInt(record, 16, stage);
        ByteCodec.writeInt(record, 120, 0xFFFFFF);
        // World 1, stage 2 gives slot 1: its coins go at 141 and its cells from 248. A slot above
        // 24 would put its coins at 237 or beyond, over the station bytes.
        int slot = (world - 1) * 5 + stage - 1;
        ByteCodec.writeInt(record, 137 + 4 * slot, coins);
        for (int cell = 0; cell < 9; cell++) { // the game keeps a stage's cells two bytes apart
            // The first three cells stand at level 0, and the other six get -1 (not standing).
            record[237 + 11 * slot + 2 * cell] = (byte) (cell < 3 ? 0 : -1);
        }
        SaveStore.writeRecord(1, 1, record);
    }

    /** Chooses the main-menu item with this text id (the menu's own up/down keys). */
    public static void choose(int textId) {
        Object[] menu = menu();
        int[] ids = (int[]) menu[0];
        // menu[1][3] is read as the selected index, and an index past the ids counts as no match.
        // After ids.length + 1 presses without reaching the item, it fails.
        for (int tries = 0; ((int[]) menu[1])[3] >= ids.length || ids[((int[]) menu[1])[3]] != textId; tries++) {
            if (tries > ids.length) {
                throw new AssertionError("no item " + textId);
            }
            key(DOWN);
        }
        key(FIRE);
    }

    static Object[] menu() {
        return (Object[]) get(GameController.class, "uiData");
    }

    /**
     * A child JVM runs the MIDlet with file records under home, plays the script
     * ("K-5" a key, "T10020" a tap at 10,20, "S18" wait for a state, "W500" wait ms), then prints one summary line
     * (the tables: the best career and challenge scores).
     */
    public static String run(File home, File jad, String script) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"),
                "MidletHarness", jad.getPath(), script).redirectErrorStream(true).start();
        String summary = null;
        // The whole output is read, with stderr merged in, so the child never blocks on a full
        // pipe. The last SUMMARY line wins.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null;) {
                if (line.startsWith("SUMMARY ")) {
                    summary = line.substring(8);
                }
            }
        }
        p.waitFor();
        if (summary == null) {
            throw new AssertionError("the child run printed no summary");
        }
        return summary;
    }

    public static void main(String[] args) {
        boot(new File(args[0]), true);
        String failed = "";
        try {
            // Steps are split on single spaces. The letter picks the action and the rest is a
            // signed int: T170010 taps at 170,10, and any letter other than K, T or S pauses.
            for (String step : args[1].split(" ")) {
                int value = Integer.parseInt(step.substring(1));
                switch (step.charAt(0)) {
                    case 'K': key(value); break;
                    case 'T': tap(value / 1000, value % 1000); break;
                    case 'S': waitState(value); break;
                    default: pause(value); break;
                }
            }
        } catch (Throwable t) {
            // A failed step is noted in the summary instead of thrown, so the summary line is
            // still printed.
            failed = " failed=" + t.getMessage();
        }
        String screen;
        try {
            // Once the MIDlet has ended, reading the display can throw. That case is reported as
            // screen=ended.
            javax.microedition.lcdui.Displayable current = javax.microedition.lcdui.Display.getDisplay(GameMain.midlet).getCurrent();
            screen = current == GameMain.canvas ? "game" : current == null ? "none" : current.getTitle();
        } catch (RuntimeException ended) {
            screen = "ended";
        }
        // Tests compare the first 19 characters ("state=48 sound=true"), so state and sound must
        // stay first, in this order.
        System.out.println("SUMMARY state=" + GameController.currentState + " sound=" + Notifier.enabled + " plays=" + GameMain.demoPlaysUsed
                + " paid=" + GameMain.soundEnabled + " tables=" + ((int[]) LevelSaver.scoreX)[0] + "/" + ((int[]) LevelSaver.lowX)[0]
                + " screen=" + screen + failed);
        System.exit(0);
    }
}
