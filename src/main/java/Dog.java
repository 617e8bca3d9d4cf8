import javax.microedition.lcdui.Graphics;

public final class Dog {
    
    public static final int[] slotOrder = {3,6,5,4,9,2,8,1,0,7};
    public static int cursor = 1;

    private int soundFlag = 1;
    public int phase = 1;
    private Scene scene;
    private int sceneIndex;

    private int level = 7;
    public static int maxLevel = 10;
    private int threshold = 10000;
    private int elapsed;

    boolean active;
    boolean fastMode;
    boolean bonus = false;

    private int[] slots;
    private int lastAction;

    int stage;
    int kind;
    private boolean ready;

    public Animation background;
    public Animation overlay;
    public Animation frame;
    private Animation meter;
    private Animation extra;

    private static Animation pauseScreen;
    private boolean paused = false;

    public int offsetX;

    private static Sprite iconSlot0;
    private static Sprite iconSlot1;
    private static Sprite iconSlot2;
    private static Sprite iconSlot3;
    private static Sprite iconBonus;
    private static Sprite iconMarker;

    private boolean finished = false;
    public boolean running;
    private int drawX = 0;
    private int drawY = 0;
    private int labelX = 0;
    private int labelY = 0;
    private int spriteFrame = 0;
public static final int[] stageOffsets =
      { 26,       // stage 0
        30,       // stage 1
        44,       // stage 2
        33,       // stage 3
        29,       // stage 4
        24,       // stage 5
        24,       // stage 6
        24,       // stage 7
        24,       // stage 8
        24 };     // stage 9

    public static void loadIcons() {
        if (iconSlot0 == null) iconSlot0 = new Sprite(Localisation.loadBytes(33555115));
        if (iconSlot1 == null) iconSlot1 = new Sprite(Localisation.loadBytes(33555107));
        if (iconSlot2 == null) iconSlot2 = new Sprite(Localisation.loadBytes(33554999));
        if (iconSlot3 == null) iconSlot3 = new Sprite(Localisation.loadBytes(33554969));
        if (iconBonus == null) iconBonus = new Sprite(Localisation.loadBytes(33554970));
        if (iconMarker == null) iconMarker = new Sprite(Localisation.loadBytes(33555042));
        if (pauseScreen == null) {
            pauseScreen = new Animation();
            pauseScreen.set(5, 0);
        }
    }

    public final void startStage(int stage, Scene scene) {
        startStageWithMode(stage, scene, -1);
    }

    public final void startStageWithMode(int newStage, Scene newScene, int mode) {
        // Reset all state for new stage
        scene = null;
        sceneIndex = 0;
        level = 7;
        threshold = 10000;
        elapsed = 0;
        bonus = false;
        fastMode = false;
        active = false;
        lastAction = 0;
        ready = false;
        soundFlag = 1;
        phase = 1;

        // Clear all references
        frame = null;
        overlay = null;
        background = null;
        meter = null;
        extra = null;

        // Reset state
        finished = false;
        paused = false;
        running = true;

        // Initialize for new stage
        stage = newStage;

        // Create components
        background = new Animation();
        overlay = new Animation();
        frame = new Animation();
        extra = new Animation();

        // Initialize based on stage
        switch (stage) {
            case 0:
                background.set(20, 0);
                overlay.set(22, 0);
                frame.set(21, 0);
                extra.set(38, 0);
                break;
            case 1:
                background.set(17, 0);
                overlay.set(19, 0);
                frame.set(18, 0);
                extra.set(37, 0);
                break;
            case 2:
                background.set(14, 0);
                overlay.set(16, 0);
                frame.set(15, 0);
                extra.set(36, 0);
                break;
            case 3:
                background.set(8, 0);
                overlay.set(10, 0);
                frame.set(9, 0);
                extra.set(35, 0);
                break;
            case 4:
                background.set(11, 0);
                overlay.set(13, 0);
                frame.set(12, 0);
                extra.set(34, 0);
                break;
            case 5:
                background.set(23, 2);
                overlay.set(27, 2);
                frame.set(25, 2);
                extra.set(33, 0);
                break;
            case 6:
                background.set(23, 0);
                overlay.set(27, 0);
                frame.set(25, 2);
                extra.set(32, 0);
                break;
            case 7:
                background.set(23, 6);
                overlay.set(27, 6);
                frame.set(25, 2);
                extra.set(31, 0);
                break;
            case 8:
                background.set(24, 0);
                overlay.set(28, 0);
                frame.set(25, 2);
                extra.set(30, 0);
                break;
            case 9:
                background.set(23, 4);
                overlay.set(27, 4);
                frame.set(25, 2);
                extra.set(29, 0);
                break;
        }
        setAnimation(0, 0);

        if (stage == 0 || stage == 1 || stage == 2 || stage == 3 || stage == 4) {
            kind = 0;
        } else {
            kind = 1;
        }

        scene = newScene;

        // Initialize slots
        if (slots == null) slots = IntQueue.create(5);
        else IntQueue.reset(slots);

        // Random slot generation if mode is negative
        if (mode < 0) {
            boolean any = false;
            if (rollChance()) { addSlot(0); any = true; }
            if (rollChance()) { addSlot(1); any = true; }
            if (rollChance()) { addSlot(2); any = true; }
            if (!any) addSlot(2);
        } else {
            switch (mode) {
                case 0: addSlot(0); break;
                case 1: addSlot(1); break;
                case 2: addSlot(2); break;
                case 3: addSlot(0); addSlot(1); break;
                case 4: addSlot(0); addSlot(2); break;
                case 5: addSlot(1); addSlot(2); break;
                case 6: addSlot(0); addSlot(1); addSlot(2); break;
            }
        }
        updateFrame();

        switch (kind) {
            case 0: offsetX = 24; break;
            case 1: offsetX = 19; break;
        }

        computeThreshold(1);

        if (meter == null) {
            meter = new Animation();
            meter.set(6, 0);
        }

        int rounded = level;
        if (level % 2 == 1) rounded = level + 1;
        meter.setIndex(12 + (rounded / 2 - 1));
    }

    public static void unloadUnused() {
        if (!inWindow(4)) {
            Resources.unload(11,0);
            Resources.unload(11,1);
            Resources.unload(13,0);
            Resources.unload(34,0);
        }
        if (!inWindow(0)) {
            Resources.unload(20,0);
            Resources.unload(20,1);
            Resources.unload(22,0);
            Resources.unload(38,0);
        }
        if (!inWindow(2)) {
            Resources.unload(14,0);
            Resources.unload(14,1);
            Resources.unload(16,0);
            Resources.unload(36,0);
        }
        if (!inWindow(5)) {
            Resources.unload(23,2);
            Resources.unload(23,3);
            Resources.unload(27,2);
            Resources.unload(33,0);
        }
        if (!inWindow(6)) {
            Resources.unload(23,0);
            Resources.unload(23,1);
            Resources.unload(27,0);
            Resources.unload(32,0);
        }
        if (!inWindow(8)) {
            Resources.unload(24,0);
            Resources.unload(24,1);
            Resources.unload(28,0);
            Resources.unload(30,0);
        }
        if (!inWindow(7)) {
            Resources.unload(23,6);
            Resources.unload(23,7);
            Resources.unload(27,6);
            Resources.unload(31,0);
        }
        if (!inWindow(9)) {
            Resources.unload(23,4);
            Resources.unload(23,5);
            Resources.unload(27,4);
            Resources.unload(29,0);
        }
        if (!inWindow(3)) {
            Resources.unload(8,0);
            Resources.unload(8,1);
            Resources.unload(10,0);
            Resources.unload(35,0);
        }
        if (!inWindow(1)) {
            Resources.unload(17,0);
            Resources.unload(17,1);
            Resources.unload(19,0);
            Resources.unload(37,0);
        }
        System.gc();
    }

    public static void preloadAll() {
        if (inWindow(4) && !Resources.isLoaded(11,0)) {
            System.gc();
            Resources.load(11,0);
            Resources.load(11,1);
            Resources.load(13,0);
            Resources.load(34,0);
            System.gc();
        }
        if (inWindow(0) && !Resources.isLoaded(20,0)) {
            Resources.load(20,0);
            Resources.load(20,1);
            Resources.load(22,0);
            Resources.load(38,0);
        }
        if (inWindow(2) && !Resources.isLoaded(14,0)) {
            Resources.load(14,0);
            Resources.load(14,1);
            Resources.load(16,0);
            Resources.load(36,0);
            System.gc();
        }
        if (inWindow(5) && !Resources.isLoaded(23,2)) {
            Resources.load(23,2);
            Resources.load(23,3);
            Resources.load(27,2);
            Resources.load(33,0);
            System.gc();
        }
        if (inWindow(6) && !Resources.isLoaded(23,0)) {
            Resources.load(23,0);
            Resources.load(23,1);
            Resources.load(27,0);
            Resources.load(32,0);
            System.gc();
        }
        if (inWindow(8) && !Resources.isLoaded(24,0)) {
            Resources.load(24,0);
            Resources.load(24,1);
            Resources.load(28,0);
            Resources.load(30,0);
            System.gc();
        }
        if (inWindow(7) && !Resources.isLoaded(23,6)) {
            Resources.load(23,6);
            Resources.load(23,7);
            Resources.load(27,6);
            Resources.load(31,0);
            System.gc();
        }
        if (inWindow(9) && !Resources.isLoaded(23,4)) {
            Resources.load(23,4);
            Resources.load(23,5);
            Resources.load(27,4);
            Resources.load(29,0);
            System.gc();
        }
        if (inWindow(3) && !Resources.isLoaded(8,0)) {
            Resources.load(8,0);
            Resources.load(8,1);
            Resources.load(10,0);
            Resources.load(35,0);
            System.gc();
        }
        if (inWindow(1) && !Resources.isLoaded(17,0)) {
            Resources.load(17,0);
            Resources.load(17,1);
            Resources.load(19,0);
            Resources.load(37,0);
            System.gc();
        }
        // Resources shared by all stages
        Resources.load(12,0);
        Resources.load(15,0);
        Resources.load(25,2);
        Resources.load(18,0);
        Resources.load(9,0);
        Resources.load(26,0);
        Resources.load(21,0);
        System.gc();
        Resources.load(5,0);
        Resources.load(6,0);
    }

    private static boolean inWindow(int stageId) {
        boolean found = false;
        int start = cursor - 10;
        if (start < 0) start = 0;
        for (int i = start; i <= cursor; i++) {
            if (slotOrder[i] == stageId) { found = true; break; }
        }
        return found;
    }

    private static boolean rollChance() {
        int r = Rand.next(0, 1);
        if (r > 0) return true;
        return false;
    }

    public static int nextSlot(int side) {
        int start = cursor - 10;
        boolean shifted = false;
        if (start < 0) { start = 0; }
        int idx = Rand.next(start, cursor);
        int result = slotOrder[idx];
        if (side == 0 && isHighSlot(result) == 1) shifted = true;
        else if (side == 1 && isHighSlot(result) == 0) shifted = true;
        if (shifted) {
            if (idx == cursor) result = slotOrder[idx - 1];
            else if (idx % 2 > 0) result = slotOrder[idx - 1];
            else result = slotOrder[idx + 1];
        }
        return result;
    }

    public static int randomSlot(int stageId) {
        int r = Rand.next(0, 2);
        if (stageId == 2) r += 3;
        return r;
    }

    public final void setScene(Scene target) {
        scene = target;
        elapsed = 0;
    }

    public final void clearScene() {
        scene = null;
        elapsed = 0;
    }

    public final Scene getScene() {
        return scene;
    }

    final void addSlot(int type) {
        if (IntQueue.isEmpty(slots)) {
            if (type == 0) phase = 0;
            else if (type == 1) soundFlag = 0;
        } else if (type == 1) {
            phase = 0;
            soundFlag = 0;
        }
        IntQueue.add(slots, type);
    }

    final int peekSlot() {
        return IntQueue.isEmpty(slots) ? -1 : IntQueue.first(slots);
    }

    public final void clearSlots() {
        IntQueue.clear(slots);
    }

    public final void onPress() {
        active = true;
        fastMode = scene instanceof Cell && ((Cell)scene).kind == 4;
        boolean isTypeThree = scene != null && scene instanceof Cell && ((Cell)scene).kind == 3;
        if (!isTypeThree) setPhase(1);
    }

    public final void onRelease(int type) {
        active = false;
        lastAction = -1;
        int slot = peekSlot();
        if (!fastMode) {
            if (type == 0) {
                phase = 1;
                if (slot == 1) soundFlag = 0;
                else phase = 1;
            } else if (type == 2) {
                phase = 2;
            } else {
                soundFlag = 1;
                phase = 1;
            }
            updateFrame();
        }
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int newLevel) {
        if (newLevel > maxLevel) newLevel = maxLevel;
        if (newLevel < 0) newLevel = 0;
        if (level < newLevel) {
            if (newLevel % 2 == 0) meter.setIndex(2 + (newLevel / 2 - 1));
        } else if (level > newLevel) {
            if (newLevel % 2 == 0) meter.setIndex(7 + (5 - newLevel / 2 - 1));
            else if (newLevel == 1) meter.setIndex(11);
            GameController2.showAlert(64);
        }
        level = newLevel;
    }

    public final void addLevel(int delta) {
        setLevel(level + delta);
    }

    public final void computeThreshold(int extra) {
        if (extra <= 0) extra = 1;
        threshold = Config.speed * Config.levelScale[stage] * extra / 50;
    }

    private void setPhase(int newPhase) {
        if (sceneIndex == newPhase) return;
        sceneIndex = newPhase;
        switch (newPhase) {
            case 1: setAnimation(2, 0); break;
            case 2: setAnimation(3, 0); break;
            case 3: setAnimation(1, 0); break;
        }
    }

    public final void update(int delta) {
        if (paused) {
            pauseScreen.update(delta);
        } else {
            ready = true;
            if (active && !fastMode) {
                elapsed = 0;
                ready = false;
            }
            if (ready) {
                elapsed += delta;
                if (elapsed > threshold) {
                    setLevel(level - 1);
                    elapsed = 0;
                }
            }
            if (active && !fastMode && lastAction == 3) bonus = true;
            if (scene != null) {
                if (fastMode || !active) {
                    if (level >= 6) setPhase(2);
                    else if (level <= 2) setPhase(3);
                    else if (level <= 4) setPhase(1);
                    else setPhase(0);
                }
            }
            background.update(delta);
            if (scene instanceof ItemInventory) extra.update(delta);
            if (phase == 2) overlay.update(delta);
            frame.update(delta);
            meter.update(delta);
        }
    }

    public final int getKind() {
        return kind;
    }

    public final void draw(Graphics g, int x, int y) {
        draw(g, x, y, true);
    }

    public final void draw(Graphics g, int x, int y, boolean useBonus) {
        if (paused) {
            pauseScreen.setPosition(x, y);
            pauseScreen.paint(g);
        } else {
            if (scene != Board.cells[10]) drawSlots(g, x, y, useBonus);
            background.setPosition(x, y);
            if (phase == 2) overlay.setPosition(x, y);
            background.paint(g);
            if (phase == 2) overlay.paint(g);
            frame.setPosition(x, y);
            if (soundFlag == 0) frame.paint(g);
            if (scene != Board.cells[10]) drawMeter(g, x, y);
            if (scene instanceof ItemInventory) {
                extra.setPosition(x - 3, y + 55);
                extra.paint(g);
            }
        }
    }

    public final void drawSlots(Graphics g, int baseX, int baseY, boolean showBonus) {
        drawX = baseX;
        drawY = baseY - stageOffsets[stage] - iconSlot0.height() / 2;
        if (active && !fastMode) drawY = baseY - stageOffsets[5] - iconSlot0.height() / 2;
        if (slots != null && slots[1] > 0) {
            if (slots[1] > 1) {
                drawX += iconSlot0.width() / 2 * slots[1] / 2;
                if (slots[1] % 2 == 0) drawX -= iconSlot0.width() / 4;
            }
            for (int i = slots[1] - 1; i >= 0; i--) {
                int slotType = slots[1] == 0 ? -1 : slots[i + 2 + slots[0]];
                if (slotType == 0) iconSlot0.draw(g, drawX, drawY, 3);
                else if (slotType == 1) iconSlot1.draw(g, drawX, drawY, 3);
                else if (slotType == 2) iconSlot2.draw(g, drawX, drawY, 3);
                else if (slotType == 3) iconSlot3.draw(g, drawX, drawY, 3);
                if (slotType == 7 && showBonus) iconBonus.draw(g, drawX, drawY, 3);
                drawX -= iconSlot0.width() / 2;
            }
        }
    }

    public final void drawMeter(Graphics g, int x, int y) {
        labelX = x + offsetX / 2 + iconMarker.width() / 2;
        labelY = y;
        meter.setPosition(labelX, labelY);
        meter.paint(g);
    }

    public final boolean isFinishedMenu() {
        if (paused && pauseScreen.isDone()) {
            paused = false;
            return true;
        }
        return false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void pause() {
        if (!paused) {
            GameController2.showAlert(16384);
            paused = true;
            pauseScreen.setIndex(0);
        }
    }

    public final void restorePhase() {
        switch (sceneIndex) {
            case 1: setAnimation(2, 0); break;
            case 2: setAnimation(3, 0); break;
            case 3: setAnimation(1, 0); break;
        }
    }

    public final void handleKey(int key) {
        if (key == 3 && peekSlot() == 3) setAnimation(4, 0);
        else setAnimation(0, 0);
    }

    private void updateFrame() {
        spriteFrame = 0;
        if (phase == 0) {
            if (stage == 5) spriteFrame = 3;
            else if (stage == 9) spriteFrame = 5;
            else if (stage == 7) spriteFrame = 7;
            else spriteFrame = 1;
        } else if (stage == 5) spriteFrame = 2;
        else if (stage == 9) spriteFrame = 4;
        else if (stage == 7) spriteFrame = 6;
        background.setState(spriteFrame);
    }

    public final void setAnimation(int anim, int direction) {
        background.set(anim, true, direction);
        overlay.set(anim, true, direction);
        frame.set(anim, true, direction);
        if (scene instanceof ItemInventory) {
            if (sceneIndex == 2 && ((Cell)scene).kind == 7) extra.set(2, true, direction);
            else if (sceneIndex == 3) extra.set(3, true, direction);
            else extra.set(0, true, direction);
        }
    }

    public final void advance() {
        if (!finished) {
            addLevel(1);
            finished = true;
        }
    }

    private static int isHighSlot(int type) {
        return type < 5 ? 0 : 1;
    }

    public static int mapKey(int idx) {
        switch (idx) {
            case 0: return 570360228;
            case 1: return 570360227;
            case 2: return 570360225;
            case 4: return 570360223;
            case 5: return 570360222;
            case 7: return 570360229;
            case 8: return 570360226;
            case 9: return 570360224;
        }
        return 570360222;
    }
}
