/*
 * Runs the front-end state machine of a MIDP game: start-up, language choice, splash animation,
 * resource loading, menus, confirmation dialogs, score tables and a demo upgrade flow. Every state
 * numbered 100 or more is handed to GameController2. tick is called with the elapsed milliseconds,
 * reads key and touch input, picks a next state and passes it to enterState. enterState cleans up
 * the old screen, may redirect the target, and builds the new screen's text, viewport and menu
 * data in uiData. paint draws the current state and then lets Fonts and MenuSystem draw on top.
 * Back navigation uses stateStack: pushState records the current state and menu selection before a
 * forward move, and entering state 1 pops it.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

public final class GameController {
    /**
     * Menu returned by the last mode-0 MenuSystem.process call. Its element 0 holds the item ids,
     * and its element 1 holds the {flags, flags, source, selection} array, whose index 3 tick
     * reads as the selected item. tick and paint forward it to MenuSystem every frame. pushState
     * also reads it, so a menu must exist before anything is pushed.
     */
    private static Object[] uiData;
    /**
     * Text slots addressed by negative ids, since resolveText maps an id below zero to
     * textLabels[-id]. Index 0 holds the raw dialog text. Indexes 1 and 2 hold its two lines,
     * shown through the header ids -1 and -2. Index 3 backs the main-menu item -3, and indexes 5
     * and 6 hold the options-mode buttons -5 and -6.
     */
    public static final String[] textLabels = new String[7];
    private static boolean firstLaunch = true;
    private static boolean optionsMode = false;
    private static boolean upgradeAvailable = false;
    /**
     * Starts at 2, so the first tick steps straight to 3, which does the one-time setup.
     */
    public static int currentState = 2;
    public static GameFont font;
    /**
     * Records whether the last dialog answer was the 570360456 button; states 7 and 8 copy it into
     * Notifier.enabled.
     */
    private static boolean confirmSelected;
    /**
     * Targets of the confirmation dialog (state 40): yesState is used when 570360456 is chosen,
     * and defaultState otherwise. Leaving state 40 puts them back to 0 and 1, so a dialog whose
     * caller sets nothing returns through the stack.
     */
    private static int yesState;
    private static int defaultState = 1;
    /**
     * Copied into defaultState by the upgrade prompt (42), and by the upgrade options (49) when
     * upgradeAvailable is false.
     */
    private static int fallbackState;
    private static String messageText;
    private static String selectedText;
    // Each entry packs a state in the low 16 bits and its menu selection in the high 16 bits
    private static int[] stateStack = new int[10];
    /**
     * Number of used stateStack entries. Several screens force it to 0 or 1 to shape back
     * navigation, and enterState adds bit 2 to the key mode while it is above zero and no upgrade
     * is offered.
     */
    private static int stackDepth = 0;
    /**
     * Milliseconds accumulated while Input.buttonOffset is positive; every 500 ms the offset is
     * set to -20.
     */
    private static int elapsedTime;
    /**
     * Where the splash sprite is drawn this frame. tick resets both to startX/startY each frame,
     * and only state 9 moves them.
     */
    private static int drawX;
    private static int drawY;
    /**
     * Splash geometry set on entering state 9. centerOffset is half of buffer width plus sprite
     * width, and it is the horizontal distance covered by the slide-in. swayRange is the vertical
     * margin above the centred sprite and is the height of the bounce.
     */
    private static int centerOffset;
    private static int swayRange;
    private static int animTime;
    private static int startX;
    private static int startY;
    /**
     * Unlock progress read from record 1 in state 19. pageCount is the highest open world and
     * pageIndex the highest open stage in it. The level grid accepts cell indexes up to (pageCount
     * - 1) * 6 + pageIndex, and state 34 resets both to 1.
     */
    private static int pageCount = 0;
    private static int pageIndex = 0;
    /**
     * Counters for the state 12 progress bar: loadResources sets loadTotal to 58 and raises
     * loadedCount once per image it builds.
     */
    private static int loadedCount;
    private static int loadTotal;
    /**
     * Index of the next image to show while enterState(14) steps through frameSprites; it is reset
     * to 0 once all have been shown.
     */
    private static int loadIndex;
    private static Sprite dogSprite;
    private static Sprite currentSprite;
    private static Sprite titleSprite;
    /**
     * Reused array. States 9 to 11 hold the three splash frames in it, loadResources replaces it
     * with the loaded images that state 14 shows, and it is set to null afterwards.
     */
    private static Sprite[] frameSprites;
    public static Sprite logoSprite;
    public static Sprite highlightSprite;
    /**
     * Set once the main menu has been shown. When it is false on a later visit to state 18 and
     * notifications are enabled, the menu schedules 184549948 again. It is cleared by resetRedraw
     * and by item 570360182 in state 39.
     */
    private static boolean needsRedraw;
    /**
     * Argument arrays kept across frames so tick and paint allocate nothing per frame; tickArgs[0]
     * carries the frame delta.
     */
    private static final Object[] tickArgs = {new int[1]};
    private static final Object[] paintArgs = new Object[1];
    /**
     * True only for the start-up notification dialog built from state 6. It places that dialog in
     * the screen centre at full width instead of near the bottom, and states 7 and 8 clear it.
     */
    public static boolean loadingScreen = false;
    /**
     * Set on the main menu while GameController2.touchHold holds, by the clear key or by a touch
     * in the 50 by 50 corner at the origin. Once set, the level grid lets any cell be started.
     */
    public static boolean autoAdvance = false;
    /**
     * Write position in GameMain.charBuffer for the phone-number entry, kept between 0 and 9.
     */
    private static int inputLength = 0;

    /**
     * Clearing the flag lets the next main-menu visit schedule notification 184549948 again.
     */
    public static final void resetRedraw() {
        needsRedraw = false;
    }

    /**
     * Switches to nextState in three passes: cleanup keyed on the state being left, redirection of
     * the target, then setup of the target's screen and key mode. In the redirection pass, state 1
     * pops the stack and several targets turn into the dialog, a message or another screen.
     * Targets of 100 and above go to GameController2.runState with an empty stack. The local
     * selection is non-zero only when a pop restored it, so a menu reopens on the item it was left
     * on.
     */
    private static void enterState(int nextState) {
        Input.inputDirty = true;
        // A pending switch from the game side is resolved by dropping its caches before any new
        // screen is built.
        if (GameController2.pendingSwitch) {
            GameController2.resetCaches();
        }
        int selection = 0;
        // The cleanup uses the state being left and runs before redirection, so it applies
        // whatever the target finally becomes.
        switch (currentState) {
            case 22:
            case 21: {
                GameController2.clearTouchGroups();
                break;
            }
            case 33: {
                GameMain.saveSavedState();
                break;
            }
            // Leaving the dialog clears its text and restores yesState 0 and defaultState 1, so
            // the next dialog starts from these values unless its caller sets them.
            case 40: {
                textLabels[0] = null;
                yesState = 0;
                defaultState = 1;
                break;
            }
            default: {
                break;
            }
        }
        int inputMode = 0;
        switch (nextState) {
            // State 1 means "go back": the top entry is unpacked into a state from the low 16 bits
            // and a selection from the high 16 bits. For example, the entry 33 | 2 << 16 = 131105
            // restores state 33 with its third item selected. With an empty stack the target stays
            // 1.
            case 1: {
                optionsMode = false;
                if (currentState == 22 || currentState == 21) {
                    MenuPanel.hide();
                }
                if (stackDepth > 0) {
                    int entry = stateStack[--stackDepth];
                    nextState = entry & 0xFFFF;
                    selection = entry >>> 16;
                }
                break;
            }
            // Start-up notification question, shown as a dialog whose yes leads to 7 and whose
            // other answer leads to 8. Both end in the splash, with confirmSelected deciding
            // Notifier.enabled.
            case 6: {
                yesState = 7;
                defaultState = 8;
                textLabels[0] = Localisation.getText(570360353);
                nextState = 40;
                loadingScreen = true;
                break;
            }
            // Each entry into 14 shows the next loaded image and advances loadIndex. After the
            // last one the images are dropped and the target becomes 17, which moves to the main
            // menu on the next tick.
            case 14: {
                if (loadIndex < frameSprites.length) {
                    currentSprite = frameSprites[loadIndex];
                    ++loadIndex;
                    break;
                }
                frameSprites = null;
                loadIndex = 0;
                currentSprite = null;
                nextState = 17;
                break;
            }
            // Game start. Without featureFlags[2], loading screen 37 is kept. With it, a set play
            // limit with no plays left shows the expired message (43), and anything else shows
            // screen 41 first.
            case 37: {
                if (!GameMain.featureFlags[2]) break;
                if (GameMain.demoPlayLimit != 0 && GameMain.demoPlaysUsed <= 0) {
                    messageText = GameMain.demoPlayExpiredText;
                    nextState = 43;
                    break;
                }
                nextState = 41;
                break;
            }
            // Upgrade prompt, built as a dialog whose yes exits through 46 with the demo URL and
            // whose other answer goes to fallbackState. stackDepth is set to 1 so back is offered.
            // With featureFlags[1], yes opens the upgrade options (49) instead.
            case 42: {
                selectedText = GameMain.demoUrl;
                textLabels[0] = GameMain.demoUpgradePrompt;
                yesState = 46;
                defaultState = fallbackState;
                nextState = 40;
                stackDepth = 1;
                optionsMode = false;
                if (!GameMain.featureFlags[1]) break;
                textLabels[0] = GameMain.demoUpgradePrompt;
                yesState = 49;
                nextState = 40;
                break;
            }
            // Progress reset: records 0 to 3 are deleted, saved levels are cleared, and unlocks
            // return to world 1 stage 1. The target then becomes 1, which is popped by the
            // re-entry at the end of this method.
            case 34: {
                for (int record = 0; record < 4; record++) {
                    SaveStore.deleteRecord(record);
                }
                LevelSaver.clear();
                GameController2.stageMax = 1;
                GameController2.worldMax = 1;
                pageCount = pageIndex = 1;
                GameController2.clearedStages = null;
                nextState = 1;
                break;
            }
            // A push-type wapType gets a dialog offering the upsell URL through 46. Any other type
            // shows screen 45, whose text has %0s replaced by selectedText.
            case 44: {
                if ("push".equals(GameMain.wapType)) {
                    selectedText = GameMain.upsellUrl;
                    textLabels[0] = Localisation.getText(570360232);
                    yesState = 46;
                    nextState = 40;
                    break;
                }
                nextState = 45;
                break;
            }
            // Upgrade options dialog. optionsMode makes state 40 show textLabels[6] and
            // textLabels[5] as its buttons and route the answer to the phone entry or the exit URL
            // instead of yesState/defaultState.
            case 49: {
                optionsMode = true;
                selectedText = GameMain.demoUrl;
                textLabels[0] = "Upgrade Options";
                yesState = 46;
                if (!upgradeAvailable) {
                    defaultState = fallbackState;
                    nextState = 40;
                    break;
                }
                defaultState = 48;
                nextState = 40;
                break;
            }
            default: {
                break;
            }
        }
        // States of 100 and up belong to GameController2, and the stack is emptied before handing
        // over.
        if (nextState >= 100) {
            stackDepth = 0;
            GameController2.runState(nextState);
        } else {
            // Every front-end screen starts from the small font; the dialog below may switch to
            // titleFont.
            Fonts.currentFont = Fonts.smallFont;
            switch (nextState) {
                // Splash setup. The dog image yields three frames: two sub-images cut at x 60 and
                // x 79, plus the whole image. With a 240-wide buffer and a 60-wide sprite,
                // centerOffset is (240 + 60) >> 1 = 150 and startX is (240 - 60) / 2 = 90.
                case 9: {
                    Fonts.hintVisible = false;
                    int height = dogSprite.height();
                    frameSprites = new Sprite[3];
                    frameSprites[0] = new Sprite(dogSprite, 0, 60, height);
                    frameSprites[1] = new Sprite(dogSprite, 0, 79, height);
                    frameSprites[2] = dogSprite;
                    animTime = 0;
                    centerOffset = GameMain.bufferWidth + dogSprite.width() >> 1;
                    swayRange = (GameMain.bufferHeight - height) / 2;
                    startX = (GameMain.bufferWidth - dogSprite.width()) / 2;
                    startY = swayRange;
                    Notifier.schedule(184549953);
                    break;
                }
                // World select. The option list opens on index pageCount - 1, so the cursor starts
                // on the highest unlocked world, counting from zero.
                case 20: {
                    int world = pageCount - 1;
                    // The viewport's second argument puts the list's lower edge two button offsets
                    // above the buffer bottom.
                    Fonts.setViewport(0, GameMain.bufferHeight - 2 * Input.buttonOffset, 0, 0, 393);
                    Fonts.drawOptions(new String[]{Localisation.getText(570360210), Localisation.getText(570360211), Localisation.getText(570360212), Localisation.getText(570360213), Localisation.getText(570360214)}, MenuFlags.pack(new boolean[]{true, true, true, true, true}), Localisation.getText(570360202), world);
                    Fonts.numberVisible = false;
                    inputMode = 1;
                    Fonts.hintVisible = true;
                    break;
                }
                // Score table. When reached from the post-game state 38, the stack is emptied, and
                // select then leads to the main menu because tick checks for an empty stack.
                case 32: {
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.bufferHeight - font.getHeight(), GameMain.bufferWidth * 3 / 4, 0, 152);
                    Fonts.drawAt(LevelSaver.lowX, LevelSaver.lowY, "High Scores");
                    if (currentState == 38) {
                        stackDepth = 0;
                        inputMode = 1;
                    }
                    break;
                }
                // Same as 32 but anchored at the LevelSaver score position instead of the low
                // position.
                case 31: {
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.bufferHeight - font.getHeight(), GameMain.bufferWidth * 3 / 4, 0, 152);
                    Fonts.drawAt(LevelSaver.scoreX, LevelSaver.scoreY, "High Scores");
                    if (currentState == 38) {
                        stackDepth = 0;
                        inputMode = 1;
                    }
                    break;
                }
                // Frame-cycling step of the splash: animTime now counts shown frames rather than
                // milliseconds.
                case 10: {
                    animTime = 0;
                    drawX = startX;
                    drawY = startY;
                    DelayTimer.reset();
                    break;
                }
                // Options menu. buildMenu reads the top of the stack, so a state must have been
                // pushed before entering 33.
                case 33: {
                    buildMenu(-5, selection);
                    inputMode = 4;
                    break;
                }
                // Start of the wipe transition: timer 1 is started with 1000, and notification
                // 184549953 is swapped for 184549948.
                case 13: {
                    animTime = 0;
                    Fonts.hintVisible = false;
                    DelayTimer.start(1, 1000);
                    Notifier.clear();
                    Notifier.cancel(184549953);
                    Notifier.schedule(184549948);
                    break;
                }
                // Confirmation dialog. textLabels[0] is split at the first '|', so "A|B" gives
                // textLabels[1] = "A" and textLabels[2] = "B", shown by the header ids -1 and -2.
                // If either line is wider than the buffer, the dialog uses titleFont instead of
                // smallFont.
                case 40: {
                    String label = textLabels[0];
                    String firstLine = label;
                    String secondLine = null;
                    int separator;
                    if (label != null && (separator = label.indexOf('|')) != -1) {
                        firstLine = label.substring(0, separator);
                        secondLine = label.substring(separator + 1);
                    }
                    textLabels[1] = firstLine;
                    textLabels[2] = secondLine;
                    int firstWidth = 0;
                    if (textLabels[1] != null && textLabels[1].length() != 0) {
                        firstWidth = Fonts.smallFont.charsWidth(textLabels[1].toCharArray());
                    }
                    int secondWidth = 0;
                    if (textLabels[2] != null && textLabels[2].length() != 0) {
                        secondWidth = Fonts.smallFont.charsWidth(textLabels[2].toCharArray());
                    }
                    if (firstWidth <= GameMain.bufferWidth && secondWidth <= GameMain.bufferWidth) {
                        Fonts.currentFont = Fonts.smallFont;
                    } else {
                        Fonts.currentFont = Fonts.titleFont;
                    }
                    // Default buttons are these two ids, and tick treats the second as yes.
                    // optionsMode swaps them for textLabels[6] and textLabels[5].
                    int leftLabel = 570360376;
                    int rightLabel = 570360456;
                    if (loadingScreen) {
                        createMenuData(GameMain.halfBufferWidth, GameMain.halfBufferHeight, GameMain.bufferWidth, 408);
                    } else {
                        createMenuData(GameMain.halfBufferWidth, GameMain.bufferHeight - 2 * Input.buttonOffset, 0, 408);
                    }
                    if (optionsMode) {
                        textLabels[6] = GameMain.demoInfoText;
                        textLabels[5] = GameMain.apUnlimitedText;
                        leftLabel = -6;
                        rightLabel = -5;
                    }
                    uiData = MenuSystem.process(0, 0, new Object[]{new int[]{leftLabel, rightLabel}, new int[]{3, 3, -6, selection}, new int[]{-1, -2}}, null);
                    // Key mode 3 is used only for the upgrade options and the dialog whose text is
                    // 570360187, and mode 1 for the rest. label must not be null here.
                    if (!label.equals("Upgrade Options") && !label.equals(Localisation.getText(570360187))) {
                        inputMode = 1;
                        break;
                    }
                    inputMode = 3;
                    break;
                }
                case 30: {
                    createMenuData(GameMain.halfBufferWidth, GameMain.bufferHeight - 2 * Input.buttonOffset, 0, 408);
                    int flags = MenuFlags.pack(new boolean[]{true, true});
                    uiData = MenuSystem.process(0, 0, new Object[]{new int[]{570360198, 570360199}, new int[]{flags, flags, -2, selection}, new int[]{570360197, 32767}}, null);
                    inputMode = 1;
                    break;
                }
                case 36: {
                    // About text: the localized template is filled from the six strings by
                    // PropertyParser.format.
                    String text = PropertyParser.format(Localisation.getText(570360481), new String[]{"Doggie Dash", GameMain.midletVersion, Localisation.getText(570360460), Localisation.getText(570360180), Localisation.getText(570360181), "$Name: DOGDASH_20090317-1225_J $"});
                    Fonts.setViewport(0, GameMain.bufferHeight - Fonts.smallFont.getHeight(), 0, GameMain.bufferHeight - Fonts.smallFont.getHeight() * 3, 264);
                    Fonts.drawText(text, "About");
                    break;
                }
                case 23: {
                    createMenuData(GameMain.halfBufferWidth, GameMain.bufferHeight - 2 * Input.buttonOffset, 0, 408);
                    int flags = MenuFlags.pack(new boolean[]{true, true, true});
                    uiData = MenuSystem.process(0, 0, new Object[]{new int[]{570360204, 570360205, 570360206}, new int[]{flags, flags, -2, selection}, new int[]{570360203, 32767}}, null);
                    inputMode = 3;
                    break;
                }
                // Level grid of 30 cells, six per world row. The cursor opens on (pageCount - 1) *
                // 6 + pageIndex; for world 2 stage 3 that is cell 9.
                case 24: {
                    int level = (pageCount - 1) * 6 + pageIndex;
                    Fonts.setViewport(0, GameMain.bufferHeight - font.getHeight(), 0, GameMain.bufferHeight - 2 * Input.buttonOffset, 264);
                    Fonts.drawOptions(new String[]{Localisation.getText(570360210), Localisation.getText(570360215), Localisation.getText(570360216), Localisation.getText(570360217), Localisation.getText(570360218), Localisation.getText(570360219), Localisation.getText(570360211), Localisation.getText(570360215), Localisation.getText(570360216), Localisation.getText(570360217), Localisation.getText(570360218), Localisation.getText(570360219), Localisation.getText(570360212), Localisation.getText(570360215), Localisation.getText(570360216), Localisation.getText(570360217), Localisation.getText(570360218), Localisation.getText(570360219), Localisation.getText(570360213), Localisation.getText(570360215), Localisation.getText(570360216), Localisation.getText(570360217), Localisation.getText(570360218), Localisation.getText(570360219), Localisation.getText(570360214), Localisation.getText(570360215), Localisation.getText(570360216), Localisation.getText(570360217), Localisation.getText(570360218), Localisation.getText(570360219)}, MenuFlags.pack(new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true}), Localisation.getText(570360202), level);
                    Fonts.numberVisible = true;
                    inputMode = 1;
                    Fonts.hintVisible = true;
                    break;
                }
                case 35: {
                    Fonts.setViewport(0, GameMain.bufferHeight - Fonts.smallFont.getHeight(), 0, GameMain.bufferHeight - Fonts.smallFont.getHeight() * 3, 264);
                    String text = PropertyParser.format(Localisation.getText(570360190), new String[]{Localisation.getText(570360398)});
                    Fonts.drawText(text, "Instructions");
                    break;
                }
                // Text panel shown before the comparison panel; leaving it or 22 clears the touch
                // groups, and going to state 1 from either hides the panel.
                case 21: {
                    Fonts.hintVisible = false;
                    MenuPanel.initSprites();
                    MenuPanel.showTextById(570360220, false);
                    GameController2.setupClip();
                    inputMode = 1;
                    break;
                }
                case 22: {
                    Fonts.hintVisible = false;
                    MenuPanel.initSprites();
                    MenuPanel.showComparison(Localisation.getText(570360207), new int[]{570360208, 570360209});
                    GameController2.setupTouchAreas();
                    inputMode = 3;
                    break;
                }
                // Main menu. The title and highlight images load only on the first visit and stay
                // cached in the static fields.
                case 18: {
                    if (titleSprite == null) {
                        Localisation.loading = true;
                        titleSprite = new Sprite(ResourceLoader.getResourceBytes(33555034));
                        highlightSprite = new Sprite(ResourceLoader.getResourceBytes(33555012));
                        Localisation.loading = false;
                    }
                    Fonts.drawBanner(titleSprite);
                    createMenuData(GameMain.halfBufferWidth, GameMain.bufferHeight - 2 * Input.getButtonHeight(), 0, 408);
                    // Item 2 is visible only with featureFlags[0], and item 7 (id -3, text from
                    // textLabels[3]) only with featureFlags[2].
                    int flags = MenuFlags.pack(new boolean[]{true, GameMain.featureFlags[0], true, true, true, true, GameMain.featureFlags[2], true});
                    uiData = MenuSystem.process(0, 0, new Object[]{new int[]{570360177, 570360230, 570360178, 570360191, 570360192, 570360193, -3, 570360194}, new int[]{flags, flags, -2, selection}, new int[]{32767, 32767}}, null);
                    selectedText = null;
                    inputMode = 3;
                    // The main menu is the root, so the stack is emptied; back here opens the
                    // 570360187 dialog instead of popping.
                    stackDepth = 0;
                    // Notification 184549948 is scheduled only on a later visit with notifications
                    // enabled and needsRedraw false. The first visit only updates the flags.
                    if (firstLaunch || needsRedraw || !Notifier.enabled) {
                        if (firstLaunch) {
                            firstLaunch = false;
                            needsRedraw = true;
                        }
                        break;
                    }
                    Notifier.schedule(184549948);
                    needsRedraw = true;
                    break;
                }
                case 39: {
                    createMenuData(GameMain.halfBufferWidth, GameMain.bufferHeight - 2 * Input.getButtonHeight(), 0, 408);
                    int flags = MenuFlags.pack(new boolean[]{true, true, true, true});
                    uiData = MenuSystem.process(0, 0, new Object[]{new int[]{570360195, 570360191, 570360192, 570360182}, new int[]{flags, flags, -3, selection}, new int[]{570360183, 32767}}, null);
                    inputMode = 1;
                    break;
                }
                // Language list. Source -1 makes resolveText take the texts from
                // Localisation.labelNames instead of from the ids.
                case 4: {
                    createMenuData(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 240);
                    uiData = MenuSystem.process(0, 0, new Object[]{Localisation.languageKeys, new int[]{MenuFlags.packCount(Localisation.languageKeys.length), MenuFlags.packCount(Localisation.languageKeys.length), -1, selection}, null}, null);
                    inputMode = 1;
                    break;
                }
                case 11: {
                    currentSprite = dogSprite;
                    DelayTimer.start(1, 800);
                    break;
                }
                // Loading screen. The message sits below the dog image, and the loader thread is
                // started; tick watches GameMain.threads[0] to know when it ends.
                case 12: {
                    Fonts.setViewport(GameMain.halfBufferWidth, startY + dogSprite.height() + font.getHeight() + 10, dogSprite.width(), 10, 16);
                    Fonts.setMessage(Localisation.getText(570360184));
                    GameMain.startMidletThread();
                    break;
                }
                // Shown for a single frame: tick moves straight on to state 100, which starts the
                // game in GameController2.
                case 37: {
                    Fonts.drawText("Loading...", null);
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight + 20, 0, 0, 240);
                    stackDepth = 0;
                    Input.touchCount = 0;
                    break;
                }
                case 14: {
                    // The last entry into 14 sets currentSprite to null while redirecting to 17,
                    // so nothing is drawn then.
                    if (currentSprite == null) break;
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 816);
                    Fonts.drawSprite(currentSprite);
                    break;
                }
                // Reads saved progress from record 1. When the int at offset 0 is 1, pageCount is
                // read at 12, pageIndex at 16, and 25 ints from offset 20, five stages per world,
                // where a value above 0 marks a cleared stage. For example, world 2 stage 3
                // (zero-based) sits at 20 + (2 * 5 + 3) * 4 = 72. A missing record or another
                // first value falls back to world 1 stage 1.
                case 19: {
                    if (SaveStore.hasRecord(1)) {
                        byte[] data = SaveStore.readRecord(1, 1);
                        int offset = 0;
                        if (ByteCodec.readInt(data, 0) == 1) {
                            offset += 12;
                            pageCount = ByteCodec.readInt(data, 12);
                            offset += 4;
                            pageIndex = ByteCodec.readInt(data, 16);
                            offset += 4;
                            if (GameController2.clearedStages == null) {
                                GameController2.clearedStages = new boolean[25];
                            }
                            for (int world = 0; world < 5; world++) {
                                int base = world * 5;
                                for (int stage = 0; stage < 5; stage++) {
                                    int value = ByteCodec.readInt(data, offset);
                                    GameController2.clearedStages[base + stage] = value > 0;
                                    offset += 4;
                                }
                            }
                        } else {
                            pageCount = 1;
                            pageIndex = 1;
                        }
                    } else {
                        pageCount = 1;
                        pageIndex = 1;
                    }
                    createMenuData(GameMain.halfBufferWidth, GameMain.bufferHeight - 2 * Input.buttonOffset, 0, 408);
                    int flags = MenuFlags.pack(new boolean[]{true, true});
                    uiData = MenuSystem.process(0, 0, new Object[]{new int[]{570360200, 570360201}, new int[]{flags, flags, -2, selection}, new int[]{570360177, 32767}}, null);
                    inputMode = 1;
                    break;
                }
                // Pre-game screen showing demoPlayExpiredText with each '|' turned into a line
                // break. Select writes the play record and starts the game.
                case 41: {
                    String text = PropertyParser.replace(GameMain.demoPlayExpiredText, "|", "\n");
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 240);
                    Fonts.drawText(text, null);
                    stackDepth = 1;
                    inputMode = 3;
                    break;
                }
                // Message screen. For the time-expired prompt the stack is emptied so only select
                // moves on; other messages keep one entry so back works.
                case 43: {
                    String text = PropertyParser.replace(messageText, "|", "\n");
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 240);
                    Fonts.drawText(text, null);
                    if (GameMain.demoTimeExpiredPrompt.equals(messageText)) {
                        stackDepth = 0;
                        inputMode = 1;
                        break;
                    }
                    stackDepth = 1;
                    inputMode = 3;
                    break;
                }
                case 45: {
                    String text = PropertyParser.replace(Localisation.getText(570360231), "|", "\n");
                    String message = PropertyParser.replace(text, "%0s", selectedText);
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 240);
                    Fonts.drawText(message, null);
                    break;
                }
                // Exit states: the stack is cleared and the hint hidden; 46 also copies
                // selectedText to GameMain.exitUrl on the next tick.
                case 46:
                case 48: {
                    Fonts.hintVisible = false;
                    stackDepth = 0;
                    break;
                }
                // Phone-number entry. upgradeMode narrows the select mask in tick, and the prompt
                // is filled with demoUrl and followed by the formatted digits. stackDepth is set
                // to 1 and then the state being left is pushed: the dialog on the first entry, and
                // 50 itself on the redraw entries tick makes while typing.
                case 50: {
                    optionsMode = false;
                    Input.upgradeMode = true;
                    String text = PropertyParser.replace(GameMain.apPhoneNumberText, "|", "\n");
                    String filled = PropertyParser.format(text, new String[]{GameMain.demoUrl});
                    String message = new StringBuffer().append(filled).append("\n\n").append(formatCode()).toString();
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 240);
                    Fonts.drawText(message, null);
                    stackDepth = 1;
                    pushState();
                    inputMode = 3;
                    break;
                }
                // soundEnabled holds the result of pingServer here and picks the success or the
                // failure text.
                case 51: {
                    String text = GameMain.apPhoneNumberFail;
                    if (GameMain.soundEnabled) {
                        text = GameMain.apPhoneNumberSucceed;
                    }
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 240);
                    Fonts.drawText(text, null);
                    stackDepth = 0;
                    inputMode = 1;
                    break;
                }
                // Invalid-number screen; back returns to the entry screen 50.
                case 52: {
                    String text = GameMain.apPhoneNumberError;
                    Fonts.setViewport(GameMain.halfBufferWidth, GameMain.halfBufferHeight, 0, 0, 240);
                    Fonts.drawText(text, null);
                    stackDepth = 1;
                    inputMode = 2;
                    break;
                }
                default: {
                    break;
                }
            }
            // Bit 2 is added to the key mode whenever the stack holds a state and no upgrade is
            // offered.
            if (!upgradeAvailable && stackDepth > 0) {
                inputMode |= 2;
            }
            Input.setKeys(inputMode);
            Fonts.needsPaint = true;
            GameMain.firstFrame = true;
        }
        // A target still equal to 1 was not popped in the redirection pass, as when state 34 sets
        // it. enterState then runs again with currentState unchanged, which repeats the leave
        // cleanup and performs the pop.
        if (nextState != 1) {
            currentState = nextState;
        } else {
            enterState(nextState);
        }
    }

    /**
     * Per-frame driver, called with elapsed milliseconds. It reads the keys once, then either runs
     * the in-game state through GameController2 and applies the demo limits, or handles front-end
     * input. The front-end order is back, special screens, generic menu select, dialog results,
     * then per-state timers and start-up steps. The last non-zero next is passed to enterState
     * once, after which the menu gets the delta.
     */
    public static void tick(int delta) {
        Fonts.advance(delta);
        int frameState = Fonts.frameState;
        boolean backPressed = Input.isPressed(8388608);
        boolean selectPressed;
        // 16809984 includes bit 32768, which state 50 reads as the digit 5. upgradeMode therefore
        // uses 16777216 so that digit does not also count as select.
        if (!Input.upgradeMode) {
            selectPressed = Input.isPressed(16809984);
        } else {
            selectPressed = Input.isPressed(16777216);
        }
        boolean clearPressed = Input.isPressed(512);
        int next = 0;
        drawX = startX;
        drawY = startY;
        // autoAdvance can only be set while the main menu is showing; it stays set afterwards.
        if (GameController2.touchHold && clearPressed && currentState == 18) {
            autoAdvance = true;
        }
        if (TouchInput.touchActive && GameController2.touchHold && currentState == 18 && TouchInput.touchX >= 0 && TouchInput.touchX <= 50 && TouchInput.touchY >= 0 && TouchInput.touchY <= 50) {
            autoAdvance = true;
        }
        if (currentState >= 100) {
            // Elapsed time accumulates only while the button offset is positive. Once past 500 ms,
            // the offset becomes -20 and 500 ms is taken off the total.
            if (Input.buttonOffset > 0 && (elapsedTime += delta) > 500) {
                elapsedTime -= 500;
                Input.buttonOffset = -20;
            }
            next = GameController2.updateState(delta);
            // Demo limits, which override the state GameController2 returned. Play time counts
            // only in state 104. Exceeding demoTimeLimit, or passing a world above demoGameLimit,
            // sends the game to message 43 with the time-expired prompt. The world-limit path
            // first stores the gold and a status line and saves.
            if (GameMain.featureFlags[2]) {
                if (currentState == 104) {
                    GameMain.demoPlayTotal += delta;
                }
                if (GameMain.demoTimeLimit > 0 && GameMain.demoPlayTotal > GameMain.demoTimeLimit) {
                    messageText = GameMain.demoTimeExpiredPrompt;
                    next = 43;
                }
                if (GameMain.demoGameLimit > 0 && GameController2.prevWorld > GameMain.demoGameLimit) {
                    GameController2.lastGold = GameController2.gold;
                    if (GameController2.gameMode == 0) {
                        // The status line is the localized text followed by stage-world; stage 3
                        // of world 2 gives "<text> 3-2".
                        GameController2.statusText = new StringBuffer().append("").append(Localisation.getText(570360453)).append(" ").append(GameController2.prevStage).append("-").append(GameController2.prevWorld).toString();
                    } else if (GameController2.playerSide == 0) {
                        GameController2.statusText = Localisation.getText(570360459);
                    } else {
                        GameController2.statusText = Localisation.getText(570360427);
                    }
                    GameMain.saveSavedState();
                    messageText = GameMain.demoTimeExpiredPrompt;
                    next = 43;
                }
            }
        } else {
            // Back with a non-empty stack: screens 23, 50 and 52 have fixed parents (20, 49 and
            // 50), and options mode returns to the upgrade prompt. An upgrade flow whose dialog
            // text is not 570360187 ignores back, and everything else pops through state 1. On the
            // main menu with an empty stack, back opens the 570360187 dialog, which with
            // featureFlags[2] leads on to the upgrade prompt.
            if (backPressed) {
                if (stackDepth > 0) {
                    if (currentState == 23) {
                        next = 20;
                    } else if (currentState == 50) {
                        next = 49;
                    } else if (currentState == 52) {
                        next = 50;
                    } else if (optionsMode) {
                        next = 42;
                    } else if (upgradeAvailable && !optionsMode && textLabels[0] != null && !Localisation.getText(570360187).equals(textLabels[0])) {
                        next = 0;
                    } else {
                        next = 1;
                    }
                } else if (currentState == 18) {
                    textLabels[0] = Localisation.getText(570360187);
                    if (GameMain.featureFlags[2]) {
                        fallbackState = 48;
                        yesState = 42;
                        upgradeAvailable = true;
                    } else {
                        yesState = 48;
                    }
                    next = 40;
                    pushState();
                }
            }
            int handled = 0;
            // Select starts a level only when the cell is unlocked. With pageCount 2 and pageIndex
            // 3, cells 0 to 9 are open, and cell 9 gives world 9 / 6 + 1 = 2 and stage 9 % 6 = 3.
            // autoAdvance together with touchHold skips the check. Setting handled keeps the
            // generic menu handler from also acting.
            if (currentState == 24) {
                int selection = Fonts.getSelection();
                if (GameController2.touchHold && autoAdvance && selectPressed) {
                    GameController2.setWorld(selection / 6 + 1);
                    GameController2.setStage(selection % 6);
                    next = 37;
                } else if (selectPressed && selection <= (pageCount - 1) * 6 + pageIndex) {
                    GameController2.setWorld(selection / 6 + 1);
                    GameController2.setStage(selection % 6);
                    next = 37;
                }
                handled = 1;
            } else if (currentState == 20) {
                int world = Fonts.getSelection() + 1;
                if (selectPressed && world <= pageCount) {
                    GameController2.setWorld(world);
                    GameController2.setStage(1);
                    next = 23;
                }
                handled = 1;
            } else if (currentState == 22) {
                int result = 0;
                if (Input.isPressed(8388608)) {
                    if (GameController2.gameMode == 1) {
                        result = 23;
                    } else {
                        result = 1;
                    }
                }
                int choice;
                if ((choice = MenuPanel.update()) != -1) {
                    GameController2.clearTouchGroups();
                    if (choice == 0) {
                        if (GameController2.gameMode == 1) {
                            result = 23;
                        } else {
                            result = 1;
                        }
                    } else if (choice != 570360459 && choice != 1) {
                        GameController2.playerSide = 1;
                        result = 37;
                    } else {
                        GameController2.playerSide = 0;
                        result = 37;
                    }
                }
                next = result;
            } else if (currentState == 21) {
                int result = 0;
                if (Input.isPressed(8388608)) {
                    result = 1;
                }
                int choice = MenuPanel.update();
                if (choice != -1) {
                    result = 22;
                }
                next = result;
            } else if (currentState == 23 && selectPressed) {
                int choice = Fonts.getSelection();
                if (choice == 0) {
                    Config.configMode = 0;
                } else if (choice == 1) {
                    Config.configMode = 1;
                } else {
                    Config.configMode = 2;
                }
                next = 22;
                handled = 1;
            }
            // Generic menu select. choice is the id at the selected index of uiData[0], or 0 when
            // that index lies past the end of the array.
            if (selectPressed && handled == 0 && uiData != null) {
                int index = ((int[]) uiData[1])[3];
                int choice = 0;
                if (((int[]) uiData[0]).length > index) {
                    choice = ((int[]) uiData[0])[index];
                }
                switch (currentState) {
                    // Main-menu items map to fixed screens. Any item not listed, such as
                    // 570360194, opens the same 570360187 dialog as back on this menu, after
                    // pushing the menu.
                    case 18: {
                        upgradeAvailable = false;
                        if (choice == 570360177) {
                            next = 19;
                            break;
                        }
                        if (choice == 570360178) {
                            next = 30;
                            break;
                        }
                        if (choice == 570360191) {
                            next = 33;
                            break;
                        }
                        if (choice == 570360192) {
                            next = 35;
                            break;
                        }
                        if (choice == 570360193) {
                            next = 36;
                            break;
                        }
                        if (choice == 570360230) {
                            next = 44;
                            break;
                        }
                        // The item shown through textLabels[3] has id -3. It opens the upgrade
                        // prompt, whose other answer is state 1.
                        if (GameMain.featureFlags[2] && choice == -3) {
                            fallbackState = 1;
                            next = 42;
                            break;
                        }
                        textLabels[0] = Localisation.getText(570360187);
                        if (GameMain.featureFlags[2]) {
                            fallbackState = 48;
                            yesState = 42;
                            upgradeAvailable = true;
                        } else {
                            yesState = 48;
                        }
                        pushState();
                        next = 40;
                        break;
                    }
                    // Campaign pick: mode 0 goes to the level grid when record 1 exists and to the
                    // text panel 21 otherwise, and mode 1 goes to world select.
                    case 19: {
                        if (choice == 570360200) {
                            GameController2.setGameMode(0);
                            if (SaveStore.hasRecord(1)) {
                                next = 24;
                                break;
                            }
                            if (SaveStore.hasRecord(1)) {
                                next = 22;
                                break;
                            }
                            next = 21;
                            break;
                        }
                        if (choice == 570360201) {
                            GameController2.setGameMode(1);
                            next = 20;
                        }
                        break;
                    }
                    case 20: {
                        int world;
                        if ((world = Fonts.getSelection() + 1) > pageCount) {
                            GameController2.setWorld(world);
                            next = 23;
                        }
                        break;
                    }
                    case 22: {
                        next = 37;
                        break;
                    }
                    case 23: {
                        next = 37;
                        break;
                    }
                    case 24: {
                        int selection = Fonts.getSelection();
                        GameController2.setWorld(selection / 6 + 1);
                        GameController2.setStage(selection % 6);
                        next = 37;
                        break;
                    }
                    // Stage pick: the ids count up from 570360215, so 570360217 gives stage 3,
                    // always in world 0.
                    case 25: {
                        int stage = 1 + (choice - 570360215);
                        GameController2.setWorld(0);
                        GameController2.setStage(stage);
                        next = 37;
                        break;
                    }
                    case 30: {
                        if (choice == 570360198) {
                            next = 31;
                            break;
                        }
                        if (choice == 570360199) {
                            next = 32;
                        }
                        break;
                    }
                    // After a game the stack is empty and select returns to the main menu;
                    // otherwise select does nothing here and back pops.
                    case 31:
                    case 32: {
                        if (stackDepth == 0) {
                            next = 18;
                        }
                        break;
                    }
                    // 570360186 asks for confirmation and resets progress through state 34.
                    // 570360179 flips Notifier.enabled and leaves silent unchanged; switching it
                    // on schedules 184549948, and when the options came from state 39 it also sets
                    // introPending. 570360185 flips silent. The menu is then rebuilt at the same
                    // index so the on/off texts refresh.
                    case 33: {
                        if (choice == 570360186) {
                            textLabels[0] = Localisation.getText(570360188);
                            yesState = 34;
                            next = 40;
                            break;
                        }
                        if (choice == 570360179) {
                            boolean wasEnabled = Notifier.enabled;
                            boolean wasSilent = Notifier.silent;
                            Notifier.enabled = !wasEnabled || false & wasEnabled;
                            Notifier.silent = true & wasSilent;
                            if (wasEnabled) {
                                Notifier.clear();
                            } else {
                                int previous = stateStack[stackDepth - 1] & 0xFFFF;
                                Notifier.schedule(184549948);
                                if (previous == 39) {
                                    GameController2.introPending = true;
                                }
                            }
                        }
                        if (choice == 570360185) {
                            Notifier.silent = !Notifier.silent;
                        }
                        buildMenu(-5, index);
                        break;
                    }
                    // 570360196 confirms a session reset that leads to state 100, and 570360182
                    // asks before leaving to the main menu or, with featureFlags[2], the upgrade
                    // prompt. 570360191 and 570360192 reuse the options and instructions screens.
                    case 39: {
                        upgradeAvailable = false;
                        if (choice == 570360196) {
                            textLabels[0] = Localisation.getText(570360189);
                            GameSession.reset();
                            yesState = 100;
                            next = 40;
                        } else if (choice == 570360192) {
                            next = 35;
                        } else if (choice == 570360191) {
                            next = 33;
                        } else if (choice == 570360182) {
                            textLabels[0] = Localisation.getText(570360189);
                            if (GameMain.featureFlags[2]) {
                                fallbackState = 48;
                                yesState = 42;
                                upgradeAvailable = true;
                            } else {
                                yesState = 18;
                            }
                            needsRedraw = false;
                            next = 40;
                        } else {
                            // Any other item resumes: the screen is set up for 104, and the state
                            // under this menu is popped and entered with the stack then cleared.
                            GameController2.setupScreen(104, false);
                            next = stateStack[--stackDepth] & 0xFFFF;
                            stackDepth = 0;
                        }
                        Input.clearKeys();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // A forward move records the current screen and its selection so state 1 can come
                // back to it.
                if (next != 0) {
                    pushState();
                }
                switch (currentState) {
                    case 4: {
                        // The chosen index selects the string table, and start-up continues at 5.
                        Localisation.setStringIds(Localisation.languageStringIds[((int[]) uiData[1])[3]]);
                        next = 5;
                        break;
                    }
                    // Dialog result. Outside options mode, 570360456 leads to yesState, and any
                    // other answer leads to defaultState and withdraws the upgrade offer.
                    case 40: {
                        if (!optionsMode) {
                            if (choice == 570360456) {
                                next = yesState;
                            } else {
                                next = defaultState;
                                upgradeAvailable = false;
                            }
                            confirmSelected = choice == 570360456;
                            break;
                        }
                        // In options mode the left button (id -6, textLabels[6]) sets
                        // GameMain.initialized, which buildUrl turns into type=mrc. A push-type
                        // wapType exits with the built URL, and other types go to the phone entry.
                        GameMain.initialized = choice == -6;
                        if (GameMain.wapType.equals("push")) {
                            GameMain.exitUrl = buildUrl("");
                            next = 48;
                            break;
                        }
                        next = 50;
                        break;
                    }
                    // Leaving the pre-game screen. Under a play limit, and while layoutDirty is
                    // still false, record 2 is written with one byte holding demoPlaysUsed - 1,
                    // while the field keeps its value. layoutDirty is then set, so later starts
                    // write nothing.
                    case 41: {
                        Notifier.clear();
                        if (GameMain.featureFlags[2] && GameMain.demoPlayLimit > 0 && !GameMain.layoutDirty) {
                            --GameMain.demoPlaysUsed;
                            byte[] data = {(byte) GameMain.demoPlaysUsed};
                            ++GameMain.demoPlaysUsed;
                            SaveStore.writeRecord(2, 1, data);
                        }
                        GameMain.layoutDirty = true;
                        next = 100;
                        break;
                    }
                    case 42: {
                        next = 48;
                        break;
                    }
                    // An acknowledged message leads to the upgrade prompt with 48 as its other
                    // answer. After the time-expired prompt, upgradeAvailable is set, which keeps
                    // bit 2 out of the key mode.
                    case 43: {
                        fallbackState = 48;
                        next = 42;
                        if (messageText.equals(GameMain.demoTimeExpiredPrompt)) {
                            upgradeAvailable = true;
                        }
                        break;
                    }
                    case 49: {
                        next = 43;
                        break;
                    }
                    // The number must be exactly ten characters after trimming spaces at both
                    // ends. It is then sent to the server and the answer kept in soundEnabled;
                    // anything else shows the error screen 52.
                    case 50: {
                        if (new String(GameMain.charBuffer).trim().length() == 10) {
                            GameMain.soundEnabled = pingServer(buildUrl(new String(GameMain.charBuffer)));
                            next = 51;
                            break;
                        }
                        next = 52;
                        break;
                    }
                    case 51: {
                        next = 48;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            switch (currentState) {
                // Moves to 3 without calling enterState; both 2 and 3 paint the "..." screen.
                case 2: {
                    currentState = 3;
                    break;
                }
                // One-time setup: locale, buffer size from the canvas, saved state and fonts. With
                // no language stored (langIndex -1), the language list comes next.
                case 3: {
                    Localisation.resetLocale();
                    GameMain.setActive(false);
                    GameMain.setBufferSize(GameMain.canvas.getWidth(), GameMain.canvas.getHeight());
                    GameMain.loadSavedState();
                    Fonts.setMode(0);
                    Fonts.titleFont = font = new GameFont(-65536L);
                    Fonts.boldFont = new GameFont(144117760811598468L);
                    Fonts.smallFont = new GameFont(144117593307873819L);
                    logoSprite = new Sprite(Localisation.loadBytes(33555070), 5);
                    if (Localisation.langIndex == -1) {
                        next = 4;
                        break;
                    }
                    next = 5;
                    break;
                }
                // Runs once the language is known: it loads the string table and dog image,
                // registers both notification ids, reads the character sets for text entry, and
                // rebuilds the fonts.
                case 5: {
                    Localisation.setStringIds(Localisation.getIntArray(621609464));
                    dogSprite = new Sprite(ResourceLoader.getResourceBytes(33555067));
                    Localisation.unloadImage(33555067);
                    Notifier.register(184549953);
                    Notifier.register(184549948);
                    resetRedraw();
                    Input.nameChars = Localisation.getText(570360470).toCharArray();
                    Input.codeChars = Localisation.getText(570360458).toCharArray();
                    Input.emailChars = Localisation.getText(570360377).toCharArray();
                    Input.phoneChars = Localisation.getText(570360492).toCharArray();
                    Input.promptChars = Localisation.getText(570360484).toCharArray();
                    Input.labelChars = Localisation.getText(570360482).toCharArray();
                    Fonts.titleFont = font = new GameFont(144117709271990905L);
                    Fonts.boldFont = new GameFont(144117760811598468L);
                    Fonts.smallFont = new GameFont(144117593307873819L);
                    next = 6;
                    break;
                }
                // Both answers to the start-up question end here. Notifier.enabled follows the
                // answer, and a yes also turns silent off.
                case 7:
                case 8: {
                    Notifier.enabled = confirmSelected;
                    if (confirmSelected) {
                        Notifier.silent = false;
                    }
                    loadingScreen = false;
                    next = 9;
                    break;
                }
                // Slide-in with bounce; each step adds at most 200 ms. phase runs from -250 to
                // 249, and 62500 is 250 squared, so drawY falls from swayRange to 0 at mid-period.
                // For example, animTime 375 gives phase -125 and drawY of a quarter of swayRange.
                // drawX slides from bufferWidth (animTime 0) to bufferWidth - centerOffset (1500
                // ms), which is 240 - 150 = 90 for a 60-wide sprite on a 240-wide buffer.
                case 9: {
                    animTime += Math.min(delta, 200);
                    if (selectPressed) {
                        next = 12;
                        break;
                    }
                    if (animTime > 1500) {
                        next = 10;
                        break;
                    }
                    int phase = animTime % 500 - 250;
                    drawY = swayRange * (phase * phase) / 62500;
                    drawX = GameMain.bufferWidth - centerOffset + centerOffset * (1500 - animTime) / 1500;
                    currentSprite = frameSprites[0];
                    break;
                }
                // Each time timer 1 reports elapsed, the next of the three frames is shown; after
                // the third, state 11 holds the full image.
                case 10: {
                    if (selectPressed) {
                        next = 12;
                        break;
                    }
                    if (DelayTimer.elapsed(1, delta)) {
                        animTime++;
                    }
                    if (animTime < frameSprites.length) {
                        currentSprite = frameSprites[animTime];
                        break;
                    }
                    next = 11;
                    break;
                }
                case 11: {
                    if (!selectPressed && !DelayTimer.elapsed(1, delta)) {
                        break;
                    }
                    next = 12;
                    break;
                }
                // Progress stays below 100 while the loader thread runs and becomes 100 once
                // threads[0] is null. For example, loadedCount 29 with textOffset 0 gives 2900 /
                // 59 = 49.
                case 12: {
                    if (GameMain.threads[0] == null) {
                        Fonts.progress = 100;
                        next = 13;
                        break;
                    }
                    Fonts.progress = (loadedCount + Localisation.textOffset) * 100 / (loadTotal + 1);
                    break;
                }
                // Until timer 1 fires or select is pressed, animTime grows by delta and thickens
                // the stripes paint draws. After that the dog image is released and image cycling
                // starts.
                case 13: {
                    if (!selectPressed && !DelayTimer.elapsed(1, delta)) {
                        animTime += delta;
                        break;
                    }
                    dogSprite = null;
                    next = 14;
                    break;
                }
                // When Fonts.frameState reaches 6, the state re-enters itself so enterState shows
                // the next loaded image.
                case 14: {
                    if (frameState == 6) {
                        next = 14;
                    }
                    break;
                }
                case 17: {
                    next = 18;
                    break;
                }
                case 37: {
                    Notifier.clear();
                    next = 100;
                    break;
                }
                // After a game: in mode 0 the status is fixed to the pair 5-5. The score is then
                // saved, and the table for the mode is shown.
                case 38: {
                    if (GameController2.gameMode == 0) {
                        GameController2.statusText = new StringBuffer().append(Localisation.getText(570360453)).append(" ").append("").append(5).append("-").append(5).toString();
                    }
                    LevelSaver.save(GameController2.lastGold, GameController2.statusText, GameController2.gameMode);
                    GameMain.saveSavedState();
                    if (GameController2.gameMode == 0) {
                        next = 31;
                        break;
                    }
                    next = 32;
                    break;
                }
                case 46: {
                    GameMain.exitUrl = selectedText;
                    next = 48;
                    break;
                }
                // Digit keys map to the characters '0' to '9', and 32 (a space) means no digit
                // this frame. The clear key blanks the character under the cursor instead.
                case 50: {
                    int key = 32;
                    if (Input.isPressed(512)) {
                        // Backspace. Between 1 and 8 the cursor steps back first. At 9 it steps
                        // back only if position 9 is already blank, so after ten digits the first
                        // clear blanks the tenth and the second blanks the ninth.
                        if (inputLength != 9 && inputLength > 0 || inputLength == 9 && GameMain.charBuffer[inputLength] == ' ') {
                            inputLength--;
                        }
                        GameMain.charBuffer[inputLength] = ' ';
                    } else {
                        if (Input.isPressed(1048576)) {
                            key = 48;
                        } else if (Input.isPressed(524288)) {
                            key = 49;
                        } else if (Input.isPressed(262144)) {
                            key = 50;
                        } else if (Input.isPressed(131072)) {
                            key = 51;
                        } else if (Input.isPressed(65536)) {
                            key = 52;
                        } else if (Input.isPressed(32768)) {
                            key = 53;
                        } else if (Input.isPressed(16384)) {
                            key = 54;
                        } else if (Input.isPressed(8192)) {
                            key = 55;
                        } else if (Input.isPressed(4096)) {
                            key = 56;
                        } else if (Input.isPressed(2048)) {
                            key = 57;
                        }
                        // At most ten characters fit: inputLength stays at 9 after the tenth
                        // digit, so further digits overwrite the last one.
                        if (key != 32) {
                            GameMain.charBuffer[inputLength++] = (char) key;
                            if (inputLength > 9) {
                                inputLength = 9;
                            }
                        }
                    }
                    // Re-enter the state to redraw the phone number being typed
                    if (!backPressed && !selectPressed) {
                        next = 50;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        if (next != 0) {
            enterState(next);
        }
        if (uiData != null) {
            ((int[]) tickArgs[0])[0] = delta;
            MenuSystem.process(0, 3, tickArgs, uiData);
        }
    }

    /**
     * Draws the in-game screen through GameController2 or the front-end state, then the Fonts
     * overlay and, when a menu exists, the menu through MenuSystem mode 2.
     */
    public static void paint(Graphics graphics) {
        if (currentState >= 100) {
            GameController2.paint(graphics);
        } else {
            switch (currentState) {
                case 13: {
                    GameMain.firstFrame = true;
                    graphics.setColor(0);
                    dogSprite.draw(graphics, startX, startY);
                    // The stripe height grows with animTime. For a 90-pixel image at animTime 500:
                    // (90 * 500 << 2) / 1000 / 10 / 3 + 1 = 7 lines per band, drawn in ten bands
                    // spaced a tenth of the image apart.
                    int rows = (dogSprite.height() * animTime << 2) / 1000 / 10 / 3 + 1;
                    for (int i = 0; i < 10; i++) {
                        int lineWidth = dogSprite.width();
                        int lineY = drawY + dogSprite.height() * i / 10;
                        for (int j = 0; j < rows; j++) {
                            graphics.drawLine(drawX, lineY + j, drawX + lineWidth, lineY + j);
                        }
                    }
                    break;
                }
                case 10:
                case 11:
                case 9: {
                    GameMain.firstFrame = true;
                    if (currentSprite == null) break;
                    currentSprite.draw(graphics, drawX, drawY);
                    break;
                }
                case 12: {
                    GameMain.firstFrame = true;
                    dogSprite.draw(graphics, startX, startY);
                    break;
                }
                case 22: {
                    MenuPanel.paint(graphics);
                    break;
                }
                case 21: {
                    ClipState.fill(graphics, 2854116);
                    if (titleSprite != null) {
                        titleSprite.draw(graphics, GameMain.halfBufferWidth, 0, 17);
                        if (highlightSprite != null) {
                            highlightSprite.draw(graphics, GameMain.halfBufferWidth, 0, 17);
                        }
                    }
                    MenuPanel.paint(graphics);
                    break;
                }
                // Start-up states clear to black and show "..." centred horizontally at
                // mid-height.
                case 2:
                case 3:
                case 5: {
                    ClipState.restore(graphics);
                    ClipState.fill(graphics, 0);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString("...", GameMain.halfBufferWidth, GameMain.bufferHeight / 2, 17);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        Fonts.paint(graphics);
        // The flag set by enterState is cleared after the first paint of the new screen.
        if (Input.inputDirty) {
            Input.inputDirty = false;
        }
        if (uiData == null) return;
        paintArgs[0] = graphics;
        MenuSystem.process(0, 2, paintArgs, uiData);
    }

    /**
     * Packs the current state with the menu selection in the high 16 bits, so uiData must hold a
     * menu when this is called.
     */
    public static void pushState() {
        stateStack[stackDepth++] = currentState | ((int[]) uiData[1])[3] << 16;
    }

    /**
     * Seeds Rand with 20, builds one sprite per image id into frameSprites while counting
     * loadedCount for the progress bar, and registers the listed notification ids. It then reads
     * text 570360448 and prepares the panel sprites.
     */
    public static void loadResources() {
        Rand.setSeed(20L);
        int[] stringIds = Localisation.getIntArray(621609465);
        int[] imageIds = Localisation.getIntArray(621609466);
        loadTotal = 58;
        loadedCount = 0;
        Localisation.setStringIds(stringIds);
        Localisation.loading = true;
        frameSprites = new Sprite[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            frameSprites[i] = new Sprite(ResourceLoader.getResourceBytes(imageIds[i]));
            loadedCount++;
        }
        Localisation.loading = false;
        int[] notifierIds = Localisation.getIntArray(621609460);
        for (int i = 0; i < notifierIds.length; i++) {
            Notifier.register(notifierIds[i]);
        }
        Localisation.getText(570360448);
        MenuPanel.initSprites();
    }

    /**
     * Text callback. Mode 0 returns one label per item id; mode 1 returns the two header strings
     * from args[5], or null when there are none. Any other mode returns null.
     */
    public static Object[] resolveText(int id, int mode, Object[] args) {
        if (mode == 0) {
            int source = ((int[]) args[1])[2];
            int[] ids = (int[]) args[0];
            int length = ids.length;
            String[] texts = new String[length];
            for (int i = 0; i < length; i++) {
                String text = null;
                // Source -1 takes the language names by position, and source -5 builds the first
                // two options items as name plus on/off from Notifier. Everything else falls back
                // to the id.
                if (source == -1) {
                    text = Localisation.labelNames[i];
                } else if (source == -5) {
                    if (i == 0) {
                        text = new StringBuffer().append(Localisation.getText(570360179)).append(" ").append(Notifier.enabled ? Localisation.getText(570360175) : Localisation.getText(570360176)).toString();
                    } else if (i == 1) {
                        text = new StringBuffer().append(Localisation.getText(570360185)).append(" ").append(Notifier.silent ? Localisation.getText(570360175) : Localisation.getText(570360176)).toString();
                    }
                }
                if (text == null) {
                    int textId = ids[i];
                    // Non-negative ids are localized, and negative ids index textLabels, so -6
                    // gives textLabels[6].
                    text = textId >= 0 ? Localisation.getText(textId) : textLabels[-textId];
                }
                texts[i] = text;
            }
            return texts;
        }
        if (mode == 1) {
            Object labels = args[5];
            if (labels == null) {
                return null;
            }
            int[] ids = (int[]) labels;
            int first = ids[0];
            int second = ids[1];
            String firstText = first >= 0 ? Localisation.getText(first) : textLabels[-first];
            String secondText = second >= 0 ? Localisation.getText(second) : textLabels[-second];
            return new String[]{firstText, secondText};
        }
        return null;
    }

    /**
     * Mode-1 call with position, width and layout flags for the next menu; callers ignore its
     * result and take the menu from the following mode-0 call.
     */
    private static Object[] createMenuData(int x, int y, int width, int flags) {
        return MenuSystem.process(0, 1, new Object[]{new int[]{x, y, width, 0, flags}}, uiData);
    }

    /**
     * Options menu. It reads the state under it from the stack top, so stackDepth must be at least
     * 1. The reset item is hidden when that state is 39 or featureFlags[2] is set, and the second
     * item is hidden when cheats are enabled.
     */
    private static void buildMenu(int source, int selection) {
        int previous = stateStack[stackDepth - 1] & 0xFFFF;
        boolean resetVisible = true;
        if (previous == 39 || GameMain.featureFlags[2]) {
            resetVisible = false;
        }
        int flags = MenuFlags.pack(new boolean[]{true, !GameMain.cheatsEnabled, resetVisible});
        createMenuData(0, GameMain.bufferHeight - 2 * Input.getButtonHeight(), 0, 392);
        uiData = MenuSystem.process(0, 0, new Object[]{new int[]{570360179, 570360185, 570360186}, new int[]{flags, flags, -5, selection}, new int[]{570360191, 32767}}, null);
    }

    /**
     * Builds apUrl plus type=mrc or type=non_mrc, depending on GameMain.initialized, and the game
     * id. It adds phNo when a number is passed, and placeHolder=null for every wapType except
     * push.
     */
    private static String buildUrl(String phoneNumber) {
        String url;
        if (GameMain.initialized) {
            url = new StringBuffer().append(GameMain.apUrl).append("type=").append("mrc").append("&gid=").append(String.valueOf(GameMain.mrcGameId)).toString();
        } else {
            url = new StringBuffer().append(GameMain.apUrl).append("type=").append("non_mrc").append("&gid=").append(String.valueOf(GameMain.mrcGameId)).toString();
        }
        if (phoneNumber != "") {
            url = new StringBuffer().append(url).append("&phNo=").append(phoneNumber).toString();
        }
        if (!GameMain.wapType.equals("push")) {
            url = new StringBuffer().append(url).append("&placeHolder=null").toString();
        }
        return url;
    }

    /**
     * Sends a GET to url and reads up to six reply bytes, making up to three attempts. A non-200
     * code, an unexpected first byte or an exception each use one attempt, and the third such
     * failure returns false. Connection and stream are closed after every attempt, and an
     * exception while closing makes the call return false.
     */
    private static boolean pingServer(String url) {
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        int tries = 0;
        while (true) {
            try {
                System.out.println(new StringBuffer().append("url call:").append(url).toString());
                httpConnection = (HttpConnection) Connector.open(url);
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpConnection.setRequestProperty("Connection", "close");
                int responseCode = httpConnection.getResponseCode();
                if (responseCode != 200) {
                    System.out.println(new StringBuffer().append("responseCode: ").append(responseCode).toString());
                    if (++tries > 2) {
                        System.out.println(new StringBuffer().append("failing with connection error:").append(httpConnection.getResponseCode()).toString());
                        return false;
                    }
                    continue;
                }
                inputStream = httpConnection.openInputStream();
                byte[] reply = new byte[6];
                inputStream.read(reply);
                // The server answers '0' on success and '1' on refusal
                switch (reply[0]) {
                    case 48:
                        return true;
                    case 49:
                        return false;
                    default:
                        if (++tries > 2) {
                            System.out.println(new StringBuffer().append("failing with response error code:").append(reply[0]).toString());
                            return false;
                        }
                        continue;
                }
            } catch (Exception exception) {
                System.out.println(new StringBuffer().append("1. failing trycount ").append(tries).append(" with exception:").toString());
                exception.printStackTrace();
                if (++tries > 2) {
                    return false;
                }
            } finally {
                try {
                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception exception) {
                    return false;
                }
            }
        }
    }

    /**
     * Lays out the ten entered characters as "1 - (ddd) ddd - dddd", so 5551234567 gives "1 -
     * (555) 123 - 4567". On an exception, the text built so far is returned.
     */
    private static String formatCode() {
        String string = "1 - (";
        try {
            int n;
            for (n = 0; n < 3; ++n) {
                string = new StringBuffer().append(string).append(GameMain.charBuffer[n]).toString();
            }
            string = new StringBuffer().append(string).append(") ").toString();
            for (n = 3; n < 6; ++n) {
                string = new StringBuffer().append(string).append(GameMain.charBuffer[n]).toString();
            }
            string = new StringBuffer().append(string).append(" - ").toString();
            for (n = 6; n < 10; ++n) {
                string = new StringBuffer().append(string).append(GameMain.charBuffer[n]).toString();
            }
            return string;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return string;
        }
    }
}
