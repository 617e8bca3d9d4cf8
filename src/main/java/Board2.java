/*
 * Tracks one on-screen character of a given breed: its layered sprite animations, a patience meter
 * that drains while it waits, and a short queue of wishes drawn as icons above it. initWithWishes
 * resets every per-instance field, picks sprite sets by breed, fills the wish queue and sets the
 * meter and drain threshold. After that, the owner calls update each tick and draw each frame.
 * startService and finishService bracket work at a Scene, and leave and hasLeft run the exit
 * animation. The static methods use cursor and breedOrder to decide which breeds are available,
 * and load or unload each breed's resource group to match.
 */
import javax.microedition.lcdui.Graphics;

public final class Board2 {
    
    /**
     * inWindow and nextBreed only look at entries from max(cursor - 10, 0) up to and including
     * cursor, so raising cursor widens the set of breeds in play.
     */
    public static final int[] breedOrder = {3,6,5,4,9,2,8,1,0,7};
    public static int cursor = 1;

    private int trimmed = 1;
    public int phase = 1;
    private Scene scene;
    private int mood;

    /**
     * Kept within 0..maxPatience by setPatience; update lowers it by one each time elapsed passes
     * threshold.
     */
    private int patience = 7;
    public static int maxPatience = 10;
    private int threshold = 10000;
    private int elapsed;

    /**
     * True between startService and finishService; while true and not in fastMode, patience does
     * not drain.
     */
    boolean active;
    boolean fastMode;
    boolean bonus = false;

    /**
     * Allocated once and reused through CursorCorner.reset on later inits; drawWishes reads the
     * count at index 1 and the entries starting at index 2 plus the value at index 0.
     */
    private int[] wishes;
    private int lastAction;

    int breed;
    int kind;
    private boolean ready;

    public Pointer background;
    public Pointer overlay;
    public Pointer frame;
    private Pointer meter;
    private Pointer extra;

    /**
     * Shared by every instance, so a leave on one board restarts the same animation any other
     * leaving board is showing.
     */
    private static Pointer leavingAnim;
    private boolean leaving = false;

    public int offsetX;

    private static Sprite wishIcon0;
    private static Sprite wishIcon1;
    private static Sprite wishIcon2;
    private static Sprite wishIcon3;
    private static Sprite iconBonus;
    private static Sprite iconMarker;

    private boolean finished = false;
    public boolean running;
    private int drawX = 0;
    private int drawY = 0;
    private int labelX = 0;
    private int labelY = 0;
    private int spriteFrame = 0;
/**
 * Vertical distance above the base y at which drawWishes centres the wish icons, indexed by breed.
 */
public static final int[] breedOffsets =
      { 26,       // breed 0
        30,       // breed 1
        44,       // breed 2
        33,       // breed 3
        29,       // breed 4
        24,       // breed 5
        24,       // breed 6
        24,       // breed 7
        24,       // breed 8
        24 };     // breed 9

    /**
     * Lazy and idempotent. drawWishes, drawMeter and the leaving paths dereference these statics
     * without null checks, so this must run before any of them.
     */
    public static void loadIcons() {
        if (wishIcon0 == null) wishIcon0 = new Sprite(Localisation.loadBytes(33555115));
        if (wishIcon1 == null) wishIcon1 = new Sprite(Localisation.loadBytes(33555107));
        if (wishIcon2 == null) wishIcon2 = new Sprite(Localisation.loadBytes(33554999));
        if (wishIcon3 == null) wishIcon3 = new Sprite(Localisation.loadBytes(33554969));
        if (iconBonus == null) iconBonus = new Sprite(Localisation.loadBytes(33554970));
        if (iconMarker == null) iconMarker = new Sprite(Localisation.loadBytes(33555042));
        if (leavingAnim == null) {
            leavingAnim = new Pointer();
            leavingAnim.set(5, 0);
        }
    }

    public final void init(int breed, Scene scene) {
        initWithWishes(breed, scene, -1);
    }

    /**
     * mode -1 picks random wishes; 0..6 chooses a fixed combination, and any other value leaves
     * the queue empty. scene is cleared first so that setAnimation at the end of the breed switch
     * skips the extra layer; newScene is assigned only afterwards.
     */
    public final void initWithWishes(int newBreed, Scene newScene, int mode) {
        // Reset all state for a new dog
        scene = null;
        mood = 0;
        patience = 7;
        threshold = 10000;
        elapsed = 0;
        bonus = false;
        fastMode = false;
        active = false;
        lastAction = 0;
        ready = false;
        trimmed = 1;
        phase = 1;

        // Clear all references
        frame = null;
        overlay = null;
        background = null;
        meter = null;
        extra = null;

        // Reset state
        finished = false;
        leaving = false;
        running = true;

        // Initialize for new breed
        breed = newBreed;

        // Create components
        background = new Pointer();
        overlay = new Pointer();
        frame = new Pointer();
        extra = new Pointer();

        // Initialize based on breed
        switch (breed) {
            // Each breed uses its own resource ids for the background, overlay and extra layers.
            // Breeds 5-9 share frame set (25,2), and most of them reuse the background group 23
            // with a different state, for example state 2 for breed 5 and state 6 for breed 7.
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

        // Same split as breedSize: breeds 0-4 are kind 0 and breeds 5-9 are kind 1.
        if (breed == 0 || breed == 1 || breed == 2 || breed == 3 || breed == 4) {
            kind = 0;
        } else {
            kind = 1;
        }

        scene = newScene;

        // Initialize wishes
        if (wishes == null) wishes = CursorCorner.create(5);
        else CursorCorner.reset(wishes);

        // Random wishes if mode is negative
        if (mode < 0) {
            // Each of wishes 0, 1 and 2 is added independently when rollChance succeeds; if all
            // three fail, wish 2 is added so the queue is never empty.
            boolean any = false;
            if (rollChance()) { addWish(0); any = true; }
            if (rollChance()) { addWish(1); any = true; }
            if (rollChance()) { addWish(2); any = true; }
            if (!any) addWish(2);
        } else {
            switch (mode) {
                case 0: addWish(0); break;
                case 1: addWish(1); break;
                case 2: addWish(2); break;
                // Modes 3-6 combine the single wishes, e.g. mode 5 queues 1 then 2.
                case 3: addWish(0); addWish(1); break;
                case 4: addWish(0); addWish(2); break;
                case 5: addWish(1); addWish(2); break;
                case 6: addWish(0); addWish(1); addWish(2); break;
            }
        }
        // Must follow the wish setup, because addWish may have set phase to 0, and that changes
        // the background state picked here.
        updateFrame();

        switch (kind) {
            case 0: offsetX = 24; break;
            case 1: offsetX = 19; break;
        }

        // Starts with a multiplier of 1; callers can lengthen the drain interval later by calling
        // computeThreshold with a larger value.
        computeThreshold(1);

        if (meter == null) {
            meter = new Pointer();
            meter.set(6, 0);
        }

        // Odd patience is rounded up before halving. For the starting 7, rounded is 8 and the
        // index is 12 + (4 - 1) = 15.
        int rounded = patience;
        if (patience % 2 == 1) rounded = patience + 1;
        meter.setIndex(12 + (rounded / 2 - 1));
    }

    /**
     * Each block frees the four per-breed resources listed in initWithWishes, plus the second
     * state of its background group, for any breed outside the current cursor window. The frame
     * sets are not touched here.
     */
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

    /**
     * A group is loaded only when its breed is in the window and its first resource is not yet
     * loaded, so calling this repeatedly does not reload a group. The System.gc calls between
     * groups free memory before the next allocations.
     */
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

    /**
     * Linear scan of breedOrder over the window. For example, with cursor 1, only indices 0 and 1
     * are checked, so only breeds 3 and 6 count as in the window.
     */
    private static boolean inWindow(int breed) {
        boolean found = false;
        int start = cursor - 10;
        if (start < 0) start = 0;
        for (int i = start; i <= cursor; i++) {
            if (breedOrder[i] == breed) { found = true; break; }
        }
        return found;
    }

    /**
     * Returns true only when Rand.next yields a positive value.
     */
    private static boolean rollChance() {
        int r = Rand.next(0, 1);
        if (r > 0) return true;
        return false;
    }

    /**
     * Picks a random breed from the window. side 0 expects a small breed (size 0) and side 1 a
     * large one. On a mismatch it takes a neighbouring entry: the previous one when idx is cursor
     * or odd, otherwise the next one. The neighbour's size is not checked again.
     */
    public static int nextBreed(int side) {
        int start = cursor - 10;
        boolean shifted = false;
        if (start < 0) { start = 0; }
        int idx = Rand.next(start, cursor);
        int result = breedOrder[idx];
        if (side == 0 && breedSize(result) == 1) shifted = true;
        else if (side == 1 && breedSize(result) == 0) shifted = true;
        if (shifted) {
            if (idx == cursor) result = breedOrder[idx - 1];
            else if (idx % 2 > 0) result = breedOrder[idx - 1];
            else result = breedOrder[idx + 1];
        }
        return result;
    }

    /**
     * Breed 2 moves the random result up by 3, into a separate range.
     */
    public static int randomSlot(int breed) {
        int r = Rand.next(0, 2);
        if (breed == 2) r += 3;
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

    /**
     * The first wish picks the sprite look: wish 0 sets phase 0 and wish 1 clears trimmed so the
     * frame layer is painted. A wish 1 added after others sets both.
     */
    final void addWish(int wish) {
        if (CursorCorner.isEmpty(wishes)) {
            if (wish == 0) phase = 0;
            else if (wish == 1) trimmed = 0;
        } else if (wish == 1) {
            phase = 0;
            trimmed = 0;
        }
        CursorCorner.add(wishes, wish);
    }

    /**
     * Returns -1 when the queue is empty, so callers can compare the result without checking for
     * emptiness first.
     */
    final int nextWish() {
        return CursorCorner.isEmpty(wishes) ? -1 : CursorCorner.first(wishes);
    }

    public final void removeWish() {
        CursorCorner.removeFirst(wishes);
    }

    /**
     * fastMode is set when the scene is a Cell of kind 4. In that mode update keeps draining
     * patience and keeps picking the mood, even during service. A Cell of kind 3 keeps the current
     * mood animation instead of switching to mood 1.
     */
    public final void startService() {
        active = true;
        fastMode = scene instanceof Cell && ((Cell)scene).kind == 4;
        boolean isTypeThree = scene != null && scene instanceof Cell && ((Cell)scene).kind == 3;
        if (!isTypeThree) setMood(1);
    }

    /**
     * Outside fastMode, the result type picks the new look. Type 0 resets phase to 1 and clears
     * trimmed when the next wish is 1. Type 2 sets phase 2, so the overlay is painted and
     * animated. Any other type restores trimmed 1 and phase 1. updateFrame then refreshes the
     * background state.
     */
    public final void finishService(int type) {
        active = false;
        lastAction = -1;
        int wish = nextWish();
        if (!fastMode) {
            if (type == 0) {
                phase = 1;
                if (wish == 1) trimmed = 0;
                else phase = 1;
            } else if (type == 2) {
                phase = 2;
            } else {
                trimmed = 1;
                phase = 1;
            }
            updateFrame();
        }
    }

    public final int getPatience() {
        return patience;
    }

    /**
     * Clamps to 0..maxPatience and changes the meter only on even values. A rise to 8 gives index
     * 2 + 3 = 5, a fall to 6 gives 7 + (5 - 3 - 1) = 8, and a fall to 1 gives 11. Any drop also
     * calls showAlert(64).
     */
    public final void setPatience(int newPatience) {
        if (newPatience > maxPatience) newPatience = maxPatience;
        if (newPatience < 0) newPatience = 0;
        if (patience < newPatience) {
            if (newPatience % 2 == 0) meter.setIndex(2 + (newPatience / 2 - 1));
        } else if (patience > newPatience) {
            if (newPatience % 2 == 0) meter.setIndex(7 + (5 - newPatience / 2 - 1));
            else if (newPatience == 1) meter.setIndex(11);
            GameController2.showAlert(64);
        }
        patience = newPatience;
    }

    public final void addPatience(int delta) {
        setPatience(patience + delta);
    }

    /**
     * Integer arithmetic with the multiplication done before the division by 50. A multiplier of
     * zero or below is treated as 1.
     */
    public final void computeThreshold(int extra) {
        if (extra <= 0) extra = 1;
        threshold = Config.speed * Config.levelScale[breed] * extra / 50;
    }

    /**
     * Skips the work when the mood is unchanged, so calling it every tick from update does not
     * restart the animation. Mood 0 changes only the stored value.
     */
    private void setMood(int newMood) {
        if (mood == newMood) return;
        mood = newMood;
        switch (newMood) {
            case 1: setAnimation(2, 0); break;
            case 2: setAnimation(3, 0); break;
            case 3: setAnimation(1, 0); break;
        }
    }

    /**
     * While leaving, only the shared exit animation advances, and patience and mood freeze.
     * Otherwise elapsed accumulates delta unless in normal service, and the overflow past
     * threshold is dropped when patience ticks down.
     */
    public final void update(int delta) {
        if (leaving) {
            leavingAnim.update(delta);
        } else {
            ready = true;
            if (active && !fastMode) {
                elapsed = 0;
                ready = false;
            }
            if (ready) {
                elapsed += delta;
                if (elapsed > threshold) {
                    setPatience(patience - 1);
                    elapsed = 0;
                }
            }
            if (active && !fastMode && lastAction == 3) bonus = true;
            if (scene != null) {
                // Mood by patience: 6 or more gives 2, 0-2 gives 3, 3-4 gives 1, and exactly 5
                // gives 0.
                if (fastMode || !active) {
                    if (patience >= 6) setMood(2);
                    else if (patience <= 2) setMood(3);
                    else if (patience <= 4) setMood(1);
                    else setMood(0);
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

    /**
     * The order of the paint calls sets the layering: wishes, background, overlay (phase 2 only),
     * frame (only when trimmed is 0), meter, then the extra layer offset below the base point.
     * Board.cells[10] as the scene hides the wishes and the meter.
     */
    public final void draw(Graphics g, int x, int y, boolean useBonus) {
        if (leaving) {
            leavingAnim.setPosition(x, y);
            leavingAnim.paint(g);
        } else {
            if (scene != Board.cells[10]) drawWishes(g, x, y, useBonus);
            background.setPosition(x, y);
            if (phase == 2) overlay.setPosition(x, y);
            background.paint(g);
            if (phase == 2) overlay.paint(g);
            frame.setPosition(x, y);
            if (trimmed == 0) frame.paint(g);
            if (scene != Board.cells[10]) drawMeter(g, x, y);
            if (scene instanceof ItemInventory) {
                extra.setPosition(x - 3, y + 55);
                extra.paint(g);
            }
        }
    }

    /**
     * Centres n icons spaced half an icon apart and draws them right to left. With width 16 and n
     * 3, drawX starts at base + 12 and steps to +4 and -4. For n 2 the extra w/4 shift gives +4
     * and -4. During normal service the height uses breed 5's offset instead of the breed's own.
     */
    public final void drawWishes(Graphics g, int baseX, int baseY, boolean showBonus) {
        drawX = baseX;
        drawY = baseY - breedOffsets[breed] - wishIcon0.height() / 2;
        if (active && !fastMode) drawY = baseY - breedOffsets[5] - wishIcon0.height() / 2;
        if (wishes != null && wishes[1] > 0) {
            if (wishes[1] > 1) {
                drawX += wishIcon0.width() / 2 * wishes[1] / 2;
                if (wishes[1] % 2 == 0) drawX -= wishIcon0.width() / 4;
            }
            for (int i = wishes[1] - 1; i >= 0; i--) {
                int wish = wishes[1] == 0 ? -1 : wishes[i + 2 + wishes[0]];
                if (wish == 0) wishIcon0.draw(g, drawX, drawY, 3);
                else if (wish == 1) wishIcon1.draw(g, drawX, drawY, 3);
                else if (wish == 2) wishIcon2.draw(g, drawX, drawY, 3);
                else if (wish == 3) wishIcon3.draw(g, drawX, drawY, 3);
                // Entry 7 draws the bonus icon on its own, and only when showBonus is set; the
                // step to the left still happens.
                if (wish == 7 && showBonus) iconBonus.draw(g, drawX, drawY, 3);
                drawX -= wishIcon0.width() / 2;
            }
        }
    }

    public final void drawMeter(Graphics g, int x, int y) {
        // Places the meter to the right of x by half of offsetX plus half the marker icon width;
        // offsetX depends on kind.
        labelX = x + offsetX / 2 + iconMarker.width() / 2;
        labelY = y;
        meter.setPosition(labelX, labelY);
        meter.paint(g);
    }

    /**
     * Returns true exactly once when the exit animation ends, clearing leaving so later calls
     * return false.
     */
    public final boolean hasLeft() {
        if (leaving && leavingAnim.isDone()) {
            leaving = false;
            return true;
        }
        return false;
    }

    public final boolean isLeaving() {
        return leaving;
    }

    /**
     * The guard keeps a repeated call from replaying the alert or rewinding the shared animation.
     */
    public final void leave() {
        if (!leaving) {
            GameController2.showAlert(16384);
            leaving = true;
            leavingAnim.setIndex(0);
        }
    }

    /**
     * Reapplies the animation for the stored mood without setMood's equality check, e.g. after
     * enterStation replaced it.
     */
    public final void restoreMood() {
        switch (mood) {
            case 1: setAnimation(2, 0); break;
            case 2: setAnimation(3, 0); break;
            case 3: setAnimation(1, 0); break;
        }
    }

    public final void enterStation(int station) {
        if (station == 3 && nextWish() == 3) setAnimation(4, 0);
        else setAnimation(0, 0);
    }

    /**
     * Breeds 5, 9 and 7 share background group 23 and need their own pair of states (2/3, 4/5,
     * 6/7). Every other breed uses state 0, or state 1 when phase is 0.
     */
    private void updateFrame() {
        spriteFrame = 0;
        if (phase == 0) {
            if (breed == 5) spriteFrame = 3;
            else if (breed == 9) spriteFrame = 5;
            else if (breed == 7) spriteFrame = 7;
            else spriteFrame = 1;
        } else if (breed == 5) spriteFrame = 2;
        else if (breed == 9) spriteFrame = 4;
        else if (breed == 7) spriteFrame = 6;
        background.setState(spriteFrame);
    }

    /**
     * The extra layer is changed only when the scene is an ItemInventory, which is also cast to
     * Cell here. Mood 2 with a Cell kind of 7 selects animation 2, mood 3 selects 3, and anything
     * else selects 0.
     */
    public final void setAnimation(int anim, int direction) {
        background.set(anim, true, direction);
        overlay.set(anim, true, direction);
        frame.set(anim, true, direction);
        if (scene instanceof ItemInventory) {
            if (mood == 2 && ((Cell)scene).kind == 7) extra.set(2, true, direction);
            else if (mood == 3) extra.set(3, true, direction);
            else extra.set(0, true, direction);
        }
    }

    /**
     * Grants one patience point at most once per init, because finished is reset only in
     * initWithWishes.
     */
    public final void advance() {
        if (!finished) {
            addPatience(1);
            finished = true;
        }
    }

    private static int breedSize(int type) {
        return type < 5 ? 0 : 1;
    }

    /**
     * Breeds without a case, namely 3, 6 and any value out of range, get the same value as breed
     * 5.
     */
    public static int breedName(int breed) {
        switch (breed) {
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
