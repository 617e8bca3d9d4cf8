/*
 * Drives the in-game screens as a state machine over states 100 to 117: loading, stage intro
 * dialogs, play on a 3x3 board of cells with an item bar, a build-and-upgrade screen, a shop,
 * results and a final screen. runState is called once when a state is entered and sets up key
 * sets, MenuPanel dialogs, touch regions and the nextState to follow a confirmation. updateState
 * is called every frame and returns the next state number, and paint draws whatever the current
 * state shows. All data is static and shared by these three paths, including selectedCell, the
 * score, coins and gold counters, the sprites loaded across load steps, and the touch region
 * groups that the setup helpers enable and disable. saveGame writes progress as a fixed byte
 * layout in record 1, and enterPhase(0) reads that same layout back, so the two must change
 * together.
 */
import javax.microedition.lcdui.Graphics;

public final class GameController2 {

    /**
     * Created once in load step 6. Board is otherwise used through its static members, and a
     * non-null value here makes later loads call Board.resetCells instead of Board.init.
     */
    private static Board boardState;
    /**
     * Created on the first pass through load step 11, then updated, moved and painted every play
     * frame. Its level is read and written through static CharacterPanel methods.
     */
    public static CharacterPanel characterPanel;
    /**
     * Holds 0 or 1. It decides whether screen 115 or screen 116 upgrades CharacterPanel, and it
     * picks the status text before state 38. It is stored in the save record.
     */
    public static int playerSide;
    /**
     * Created in load step 11 next to characterPanel, then updated, moved and rendered in every
     * play frame of state 104.
     */
    public static DogLaneController helper;
    /**
     * Drawn over cells of kind 5 while Cell.showMarker is set. It is loaded in load step 12.
     */
    private static Sprite markerSprite = null;
    /**
     * Gold snapshot taken when a gameMode 1 run ends or after the final stage. It is handed to
     * LevelSaver and is printed in the status text of state 106.
     */
    public static int lastGold;
    public static String statusText;
    /**
     * The state that updateState returns once a pending message or result dialog is confirmed.
     * runState sets it, and the 105/106 handler sets it again.
     */
    private static int nextState;
    /**
     * Only indices 6 and 7 are used. They hold the buffer width and height captured in state 100,
     * which are used to centre pendingText. resetCaches drops the array.
     */
    private static int[] savedSize;
    /**
     * Set whenever a confirmation hands back state 38 or 18, and cleared by resetCaches.
     */
    public static boolean pendingSwitch;
    /**
     * Cleared by runState. While it is set, updateState pushes the current state through
     * runSubState and returns 39.
     */
    public static boolean interrupted;
    /**
     * Holds two flags. Entry 0 means pendingText is on screen and updateState waits for a
     * confirming key. Entry 1 means the progress display is switched off on the next update.
     */
    private static boolean[] stageFlags;
    /**
     * Message drawn over the screen at the end of runState. State 103 sets it, and it is cleared
     * once the player confirms.
     */
    private static String pendingText;
    /**
     * The top, middle and bottom band sprites are tiled as the three background bands in paint.
     * enterPhase(0) and the shop in state 113 replace them with pictures taken from the Config id
     * tables.
     */
    private static Sprite topBarSprite;
    private static Sprite midBarSprite;
    private static Sprite bottomBarSprite;
    private static Sprite reqIcon;
    /**
     * Its height is the height of the bottom bar, and most layout maths subtracts it from the
     * buffer height. It must therefore be loaded (load step 5) before paint, getSoftKeyY or
     * setupScreen run.
     */
    public static Sprite softKeyBar;
    private static Sprite softKeyIcon;
    private static Sprite timeIcon;
    private static Sprite goalIcon;
    /**
     * Drawn behind the status line at getSoftKeyY on the build screen.
     */
    private static Sprite cursorSprite;
    private static Sprite gaugeLabel;
    private static Sprite scoreLabel;
    private static Sprite goldLabel;
    private static Sprite levelLabel;
    private static Sprite leftKeyLabel;
    public static Sprite rightKeyLabel;
    private static Sprite menuFrame;
    private static Sprite softLeftKey;
    private static Sprite selectKey;
    private static Sprite menuTitle;
    /**
     * Drawn directly above the menu title strip by paintSoftKeys. The shop replaces it when a foot
     * id is chosen.
     */
    private static Sprite hudBase;
    /**
     * Corner cursor. paintCursor draws it once plainly and then as three more frames around the
     * selected cell.
     */
    public static Sprite selectionSprite;
    private static Sprite heartBar;
    private static Sprite heartIcon;
    /**
     * Holds indices 0 to 10 and is filled by cacheSprite from getCellSprite. Entry i is the
     * picture of board cell i at its current state, or stays null where the slot has no cell type.
     */
    public static Sprite[] cellSprites;
    /**
     * Next-step picture shown in the purchase message of state 114. It is set when a cell is
     * chosen on the build screen.
     */
    private static Sprite selectedIcon;
    /**
     * Rows are indexed by Board.cellTypes. Column 0 is the unbuilt picture and column level+1 the
     * built one, so a type-0 cell at level 1 shows [0][2] and its upgrade preview is [0][3]. Rows
     * 0 to 2 fill all five columns, rows 3 to 5 fill two, and rows 6 to 8 stay empty.
     */
    private static Sprite[][] spriteTable;
    public static int bonusPoints;
    public static int tally;
    /**
     * Stage score in gameMode 0, compared with targetScore and goalScore. addGold raises it
     * together with gold and coins.
     */
    private static int score;
    /**
     * Spendable money for building cells and buying upgrades. It is also stored per stage slot in
     * the save record.
     */
    private static int coins;
    public static int gold;
    /**
     * savedCoins and savedGold are snapshots taken in enterPhase(0). When a stage is failed, score
     * is set back to savedCoins and gold to savedGold before the stage reloads.
     */
    private static int savedCoins;
    private static int savedGold;
    /**
     * Raised by loseDog. In gameMode 1 the run ends once it reaches maxDogsLost, and paintHud
     * draws one heart for each remaining life.
     */
    private static int dogsLost = 0;
    public static int dogsServed = 0;
    /**
     * paintHud redraws the bottom bar only while this is set, then clears it. Any change to a
     * counter shown there must set it, or the old value stays on screen.
     */
    public static boolean needsRedraw = true;
    private static GameFont numberFont;
    public static GameFont labelFont;
    /**
     * gameMode 0 plays numbered stages against a target score and uses the save record. gameMode 1
     * plays until maxDogsLost dogs are lost, opens menu 110 from the menu key and never reads or
     * writes the save record.
     */
    public static int gameMode = 0;
    /**
     * worldIndex and stageIndex each run from 1 to 5. The slot number (worldIndex - 1) * 5 +
     * stageIndex - 1 then runs from 0 to 24; for example, world 2 stage 3 is slot 7.
     */
    private static int worldIndex = 1;
    private static int stageIndex = 1;
    /**
     * Furthest world and stage reached. They are read from the save record and only move forward
     * in saveGame.
     */
    public static int worldMax = 0;
    public static int stageMax = 0;
    /**
     * targetScore is the score needed to pass a stage. goalScore is the mark that records the
     * stage in clearedStages and replaces the target in the HUD once the target is met.
     */
    public static int targetScore;
    public static int goalScore;
    private static int maxDogsLost = 5;
    /**
     * Step counter for state 101 (15 steps) and state 102 (4 phases). One step runs per update, so
     * the progress bar can move between steps.
     */
    private static int loadStep = 0;
    /**
     * Bit set of alerts already shown. showAlert skips any bit that is set, and the mask is saved
     * and loaded, so each message appears once across sessions.
     */
    private static int unlockMask = 0;
    /**
     * The alert bit currently shown, or 0 when there is none. While it is non-zero, handleAlert
     * takes the frame's input in play and on the build screen.
     */
    private static int alertKind = 0;
    /**
     * Set to 3000 when an alert starts and reduced by the elapsed time while the alert is up.
     */
    private static int alertTimer = 0;
    /**
     * World of the previous enterPhase(0) call. The background bands are reloaded when the world
     * changes.
     */
    private static int lastWorld = 1;
    /**
     * Set to 3000 when the alert chain 8192, 131072, 262144 finishes. It counts down by the
     * elapsed time only while it is between 1 and 3000.
     */
    private static int bonusTimer = 0;
    /**
     * Has 25 entries, one per slot. An entry becomes true when that stage ends with score at least
     * goalScore. The array is allocated in state 100 and saved as 25 ints.
     */
    public static boolean[] clearedStages;
    /**
     * Enables the corner touch shortcuts checked at the start of updateState.
     */
    public static boolean touchHold = false;
    /**
     * Forces the background bands to load on the first enterPhase(0), even when the world and
     * stage are unchanged.
     */
    private static boolean firstRun = true;
    /**
     * Set by enterPhase(3). State 104 schedules the intro notification once and then clears the
     * flag.
     */
    public static boolean introPending = true;
    /**
     * Per-slot bytes used by saveGame. Entries 0 to 8 are cell levels, with -1 for an empty cell.
     * Entries 9 and 10 are the CharacterPanel and DogLaneController levels.
     */
    private static byte[][] cellStates;
    /**
     * Coins held at each stage slot. They are copied from the save record and then updated for the
     * current slot in saveGame.
     */
    private static int[] cellCosts;
    /**
     * A 540-byte buffer reused between saves and zeroed before each one. The written layout fills
     * the first 512 bytes.
     */
    private static byte[] saveBuffer;
    /**
     * Board cursor. Values 1 to 9 are the 3x3 cells in row-major order, and 0 is the item bar
     * below the board.
     */
    public static int selectedCell = 1;
    /**
     * Holds 1 while the cursor has moved onto the item bar. It is cleared when a cell is picked.
     */
    public static int cellSelectPending = 0;
    /**
     * Set in any frame where the cell-8 key was pressed. A down press in that same frame then does
     * not move the cursor off the board.
     */
    private static boolean wrapFlag = false;
    public static boolean paintEnabled = true;
    /**
     * A value of 0 means not yet computed; getSoftKeyY fills it on first use.
     */
    private static int softKeyYCache;
    /**
     * Captured at the start of every enterPhase call. prevWorld receives stageIndex and prevStage
     * receives worldIndex, and paintHud prints prevStage, a dash, then prevWorld.
     */
    public static int prevWorld;
    public static int prevStage;
    /**
     * Holds -1 until paintHud first needs it. It then becomes 0 with swapped soft keys, or
     * menuFrame width minus softLeftKey width otherwise, and is added to every HUD x position.
     */
    private static int hudXOffset = -1;
    /* touch region group keys */
    private static final Object mainGroup = new Object();
    private static final Object cellGroup = new Object();
    private static final Object softKeyGroup = new Object();
    private static final Object touchGroup = new Object();
    /**
     * Region arrays, one per group. Each is registered with TouchInput.setGroup under its key
     * object and rebuilt when its screen needs new positions.
     */
    private static TouchRegion[] mainClips;
    private static TouchRegion[] cellClips;
    private static TouchRegion[] softKeyClips;
    private static TouchRegion[] touchClips;
    /**
     * Entry i is the input code that selects cell i, and updateState tests the same codes; for
     * example, 524288 picks cell 1 and 1048576 picks the item bar. A touch region posting
     * clipFlags[i] therefore acts like the matching key.
     */
    private static final int[] clipFlags = new int[]{1048576,
                524288,
                262144,
                131072,
                65536,
                32768,
                16384,
                8192,
                4096,
                2048};
    private static final Object listGroup = new Object();
    private static TouchRegion[] listClips;
    private static final Object hudGroup = new Object();
    private static TouchRegion[] hudClips;
    /**
     * jackAnim serves index 0 and kateAnim serves any other index. getCharacterAnim creates each
     * one on first use and then keeps it.
     */
    private static Pointer jackAnim;
    private static Pointer kateAnim;

    /**
     * Runs the loading phase chosen by i. Phase 0 restores the stage from the save record or the
     * config, phase 1 rebuilds cellSprites, and phases 2 and 3 unload and preload Board2
     * resources. State 102 calls phases 0 to 3 in order, one per frame, and load steps 7 to 10 do
     * the same. A garbage collection follows every call.
     */
    private static void enterPhase(int i) {
        // Taken before phase 0 can reset the world and stage to 1, so the HUD label keeps the
        // position that was entered.
        prevWorld = stageIndex;
        prevStage = worldIndex;

        switch (i) {
            case 0 -> {
                Board.reset();
                alertKind = 0;
                // gameMode 1 takes the world's config and fresh sprites without reading the save
                // record. Setting unlockMask to 16777215 sets the low 24 bits, so showAlert can
                // only show alert 65536, which ignores the mask.
                if (gameMode == 1) {
                    Config.applyLevel(worldIndex, true);
                    Config.clear();
                    hudBase = new Sprite(
                            Localisation.loadBytes(Config.footIds[0]));
                    midBarSprite = new Sprite(
                            Localisation.loadBytes(Config.headIds[0]));
                    topBarSprite = new Sprite(
                            Localisation.loadBytes(Config.headIds[0] + 33554857
                            - 33554877));
                    bottomBarSprite = new Sprite(Localisation.loadBytes(Config.bodyIds[0]));
                    unlockMask = 16777215;

                } else {
                    // Record 1 holds progress, read at fixed offsets that must match saveGame. The
                    // order is version, coins, gold, worldMax, stageMax, 25 cleared flags,
                    // unlockMask, playerSide, two levels and one padding byte, with per-slot data
                    // starting at byte 137.
                    if (SaveStore.hasRecord(1)) {
                        byte[] data = SaveStore.readRecord(1, 1);
                        int offset = 0;
                        int version = ByteCodec.readInt(data, 0);
                        offset += 4;
                        // Only version 1 is understood. Any other version restarts the game at
                        // world 1 stage 1.
                        if (version == 1) {
                            coins = ByteCodec.readInt(data, 4);
                            offset += 4;
                            gold = ByteCodec.readInt(data, 8);
                            offset += 4;
                            worldMax = ByteCodec.readInt(data, 12);
                            offset += 4;
                            stageMax = ByteCodec.readInt(data, 16);
                            offset += 4;

                            for (int row = 0; row < 5; ++row) {
                                for (int col = 0; col < 5; ++col) {
                                    int cleared = ByteCodec.readInt(data, offset);
                                    // Any positive int counts as cleared.
                                    clearedStages[row * 5 + col] = cleared > 0;
                                    offset += 4;
                                }
                            }

                            unlockMask = ByteCodec.readInt(data, offset);
                            offset += 4;
                            playerSide = ByteCodec.readInt(data, offset);
                            offset += 4;
                            CharacterPanel.setLevel(ByteCodec.readInt(data, offset));
                            offset += 4;
                            DogLaneController.setLevel(ByteCodec.readInt(data, offset));
                            offset += 4;
                            // Skips the padding byte, which leaves the offset at 137, where the 25
                            // per-slot coin ints begin.
                            ++offset;
                            // Slot numbers work as in the field comments: world 2 stage 3 gives 7.
                            // Saved per-stage data is restored only after the first stage of a
                            // world, and only up to one slot past the furthest saved stage.
                            // Otherwise the world's config starts fresh.
                            int stageSlot = (worldIndex - 1) * 5 + stageIndex - 1;
                            int lastSlot = (worldMax - 1) * 5 + stageMax - 1;
                            if (stageIndex != 1 && stageSlot <= lastSlot + 1) {
                                Config.applyLevel(worldIndex, false);

                                // Reads all 25 entries so the offset lands after the coin table,
                                // keeping only the current slot's coins.
                                for (int slot = 0; slot < 25; ++slot) {
                                    if (stageSlot == slot) {
                                        coins = ByteCodec.readInt(data, offset);
                                    }
                                    offset += 4;
                                }

                                // Each slot takes 11 bytes: nine cell levels, with -1 for an empty
                                // cell, then two more bytes. For the current slot those two bytes
                                // go to the level setters, and either way the offset moves on by
                                // two.
                                for (int slot = 0; slot < 25; ++slot) {
                                    for (int cell = 0; cell < 9; ++cell) {
                                        if (stageSlot == slot) {
                                            byte level;
                                            if ((level = data[offset + cell]) != -1) {
                                                // Cells are numbered from 1, so the byte at index
                                                // cell fills Board.cells[cell + 1] at the saved
                                                // level.
                                                Board.cells[cell + 1].set(Board.cellTypes[cell + 1],
                                                        cell + 1, level);
                                            } else {
                                                Board.cells[cell + 1].reset();
                                            }
                                        }
                                        ++offset;
                                    }

                                    if (stageSlot == slot) {
                                        CharacterPanel.setLevel(data[offset + 9]);
                                        ++offset;
                                        DogLaneController.setLevel(data[offset + 10]);
                                        ++offset;
                                    } else {
                                        ++offset;
                                        ++offset;
                                    }
                                }
                                ItemInventory.clearItems();
                            } else {
                                Config.applyLevel(worldIndex, true);
                            }
                        } else {
                            // An unknown record version resets the game to the start of world 1
                            // and keeps the rest of the loaded header.
                            stageIndex = 1;
                            worldIndex = 1;
                            Config.applyLevel(1, true);
                        }
                    } else {
                        // Without a record, play starts at world 1 stage 1 with no alert marked as
                        // shown.
                        stageIndex = 1;
                        worldIndex = 1;
                        unlockMask = 0;
                        Config.applyLevel(worldIndex, true);
                    }

                    Config.applyStage(worldIndex, stageIndex);
                    // The first stage of a world starts with empty counters and cleared character
                    // levels. Gold is zeroed only in world 1, so it carries from one world into
                    // the next.
                    if (stageIndex == 1) {
                        coins = 0;
                        score = 0;
                        tally = 0;
                        bonusPoints = 0;
                        CharacterPanel.clearState();
                        DogLaneController.clearLevel();
                        if (worldIndex == 1) {
                            gold = 0;
                        }
                    }

                    dogsLost = 0;
                    dogsServed = 0;
                    // These snapshots let a failed stage be retried from the values it started
                    // with.
                    savedGold = gold;
                    savedCoins = coins;
                    // Background bands are reloaded only on a world change, on a world's first
                    // stage or on the first run. A shop choice therefore persists through the
                    // later stages of a world.
                    if (lastWorld != worldIndex || stageIndex == 1 || firstRun) {
                        firstRun = false;
                        hudBase = new Sprite(
                                Localisation.loadBytes(Config.footIds[0]));
                        midBarSprite = new Sprite(
                                Localisation.loadBytes(Config.headIds[0]));
                        topBarSprite = new Sprite(
                                Localisation.loadBytes(Config.headIds[0] + 33554857
                                - 33554877));
                        bottomBarSprite = new Sprite(Localisation.loadBytes(Config.bodyIds[0]));
                    }

                    lastWorld = worldIndex;
                }
            }
            case 1 -> {
                // Reuses the array when it exists, nulling each entry first. Slots for which
                // getCellSprite returns null then do not keep an old picture.
                if (cellSprites == null) {
                    cellSprites = new Sprite[11];
                } else {
                    for (i = 0; i < cellSprites.length; ++i) {
                        cellSprites[i] = null;
                    }
                }

                for (i = 0; i < 11; ++i) {
                    cacheSprite(i);
                }
            }
            case 2 -> Board2.unloadUnused();
            case 3 -> {
                Board2.preloadAll();
                // Makes state 104 schedule the intro notification again for this stage.
                introPending = true;
            }
            default -> {
            }
        }
        System.gc();
    }

    /**
     * Writes progress to record 1 in the version-1 layout. It first reads the existing per-slot
     * coin and cell tables so other stages keep their data. It then overwrites the current slot
     * from the board, CharacterPanel and DogLaneController, and writes the header, the cleared
     * flags and both tables. The layout must stay in step with the reader in enterPhase(0).
     */
    private static void saveGame() {
        cellStates = new byte[25][11];
        for (int slot = 0; slot < 25; ++slot) {
            for (int entry = 0; entry < 11; ++entry) {
                // -1 marks an empty cell. Slots with no saved record keep that value.
                cellStates[slot][entry] = -1;
            }
        }
        cellCosts = new int[25];
        int currentSlot = (worldIndex - 1) * 5 + stageIndex - 1;
        if (SaveStore.hasRecord(1)) {
            byte[] data = SaveStore.readRecord(1, 1);
            int offset = 0;
            int version = ByteCodec.readInt(data, 0);
            offset += 4;
            if (version == 1) {
                // These skips add up to the 137-byte header, version included, so the loops below
                // start at the per-slot coin table.
                offset += 4;
                offset += 100;
                offset += 4;
                offset += 4;
                offset += 4;
                offset += 4;
                ++offset;
                offset += 4;
                offset += 4;
                offset += 4;

                for (int slot = 0; slot < 25; ++slot) {
                    cellCosts[slot] = ByteCodec.readInt(data, offset);
                    offset += 4;
                }

                for (int slot = 0; slot < 25; ++slot) {
                    for (int entry = 0; entry < 11; ++entry) {
                        cellStates[slot][entry] = data[offset + entry];
                        ++offset;
                    }
                }
            }
        }

        // Board cells 1 to 9 map to entries 0 to 8. Empty cells, and cells with kind -1, store -1.
        for (int cell = 0; cell < 9; ++cell) {
            if (Board.cells[cell + 1] != null && Board.cells[cell + 1].kind != -1) {
                cellStates[currentSlot][cell] = (byte) Board.cells[cell + 1].getLevel();
            } else {
                cellStates[currentSlot][cell] = -1;
            }
        }

        // Levels are cast to byte, so they must fit in -128 to 127.
        cellStates[currentSlot][9] = (byte) CharacterPanel.getLevel();
        cellStates[currentSlot][10] = (byte) DogLaneController.getLevel();
        // The coins held at save time become this slot's stored coins.
        cellCosts[currentSlot] = coins;
        if (saveBuffer == null) {
            saveBuffer = new byte[540];
        } else {
            for (int index = 0; index < saveBuffer.length; ++index) {
                saveBuffer[index] = 0;
            }
        }

        int offset = 0;
        ByteCodec.writeInt(saveBuffer, 0, 1);
        offset += 4;
        ByteCodec.writeInt(saveBuffer, 4, coins);
        offset += 4;
        ByteCodec.writeInt(saveBuffer, 8, gold);
        offset += 4;

        // worldMax and stageMax only move forward. The current stage is written as the furthest
        // one only when its slot is beyond the saved furthest slot. For example, a save at 1-5
        // (slot 4) followed by saving at 2-1 (slot 5) writes 2 and 1.
        int stageSlot = (worldIndex - 1) * 5 + stageIndex - 1;
        int lastSlot = (worldMax - 1) * 5 + stageMax - 1;
        if (stageSlot > lastSlot) {
            ByteCodec.writeInt(saveBuffer, 12, worldIndex);
        } else {
            ByteCodec.writeInt(saveBuffer, 12, worldMax);
        }
        offset += 4;

        if (stageSlot > lastSlot) {
            ByteCodec.writeInt(saveBuffer, 16, stageIndex);
        } else {
            ByteCodec.writeInt(saveBuffer, 16, stageMax);
        }
        offset += 4;

        for (int row = 0; row < 5; ++row) {
            int rowStart = row * 5;

            for (int col = 0; col < 5; ++col) {
                int cleared;
                if (clearedStages[rowStart + col]) {
                    cleared = 1;
                } else {
                    cleared = 0;
                }

                ByteCodec.writeInt(saveBuffer, offset, cleared);
                offset += 4;
            }
        }

        ByteCodec.writeInt(saveBuffer, offset, unlockMask);
        offset += 4;
        ByteCodec.writeInt(saveBuffer, offset, playerSide);
        offset += 4;
        ByteCodec.writeInt(saveBuffer, offset, CharacterPanel.getLevel());
        offset += 4;
        ByteCodec.writeInt(saveBuffer, offset, DogLaneController.getLevel());
        offset += 4;
        // Padding byte; the header ends at offset 137.
        saveBuffer[offset] = 0;
        ++offset;

        for (int slot = 0; slot < 25; ++slot) {
            ByteCodec.writeInt(saveBuffer, offset, cellCosts[slot]);
            offset += 4;
        }

        // The offset ends at 137 + 100 + 275 = 512, leaving the rest of the 540-byte buffer zero.
        for (int slot = 0; slot < 25; ++slot) {
            for (int entry = 0; entry < 11; ++entry) {
                saveBuffer[entry + offset] = cellStates[slot][entry];
                ++offset;
            }
        }

        SaveStore.writeRecord(1, 1, saveBuffer);
    }

    /**
     * Stores the current picture for a cell slot. The old entry is left in place when
     * getCellSprite returns null.
     */
    private static void cacheSprite(int index) {
        Sprite sprite;
        if ((sprite = getCellSprite(index)) != null) {
            cellSprites[index] = sprite;
        }
    }

    /**
     * Returns the picture of the next build step for a cell: column 1 for an unbuilt slot, or
     * column level+2 for a built one. It returns null when the index is past the board, the slot
     * has no type, or the cell is at its maximum level. Screen 109 shows a price only when this is
     * non-null.
     */
    private static Sprite getOverlaySprite(int index) {
        if (index > Board.cells.length - 1) {
            return null;
        } else if (Board.cellTypes[index] == -1) {
            return null;
        } else if (Board.cells[index] != null && Board.cells[index].kind != -1) {
            if (Board.cells[index].getLevel() >= Board.cells[index].getMax()) {
                return null;
            }
            return spriteTable[Board.cellTypes[index]][Board.cells[index].getLevel() + 2];
        } else {
            return spriteTable[Board.cellTypes[index]][1];
        }
    }

    /**
     * Returns the picture of a cell as it stands: column 0 when unbuilt, column level+1 when
     * built. It returns null for an out-of-range index, an untyped slot, or a level above the
     * maximum. For example, a type-1 cell at level 2 gives spriteTable[1][3].
     */
    public static Sprite getCellSprite(int index) {
        if (index > Board.cells.length - 1) {
            return null;
        } else if (Board.cellTypes[index] == -1) {
            return null;
        } else if (Board.cells[index] != null && Board.cells[index].kind != -1) {
            if (Board.cells[index].getLevel() > Board.cells[index].getMax()) {
                return null;
            }
            return spriteTable[Board.cellTypes[index]][Board.cells[index].getLevel() + 1];
        } else {
            return spriteTable[Board.cellTypes[index]][0];
        }
    }

    /**
     * Returns the price of the next build step for cells 1 to 9. A built cell gives its own
     * value(), an unbuilt one the first entry of its type's cost table. An out-of-range index or
     * an untyped slot gives -1.
     */
    private static int getCellCost(int index) {
        if (index <= 9 && index >= 1) {
            if (Board.cellTypes[index] == -1) {
                return -1;
            } else if (Board.cells[index] != null && Board.cells[index].kind != -1) {
                return Board.cells[index].value();
            } else {
                return Config.cellCostTable[Board.cellTypes[index]][0];
            }
        }
        return -1;
    }

    /**
     * One reward raises all three counters at once: total gold, stage score and spendable coins.
     */
    public static void addGold(int i) {
        gold += i;
        score += i;
        coins += i;
        needsRedraw = true;
    }

    public static int getGold() {
        return gold;
    }

    public static void loseDog() {
        ++dogsLost;
        needsRedraw = true;
    }

    /**
     * Drops the message state so that no stale pendingText or switch flag survives, then collects
     * garbage.
     */
    public static void resetCaches() {
        savedSize = null;
        pendingText = null;
        pendingSwitch = false;
        GameMain.collectGarbage();
    }

    /**
     * Also places Board2.cursor at 1 for gameMode 0 and at 9 for any other mode.
     */
    public static void setGameMode(int mode) {
        if (mode == 0) {
            Board2.cursor = 1;
        } else {
            Board2.cursor = 9;
        }
        gameMode = mode;
    }

    public static void setWorld(int i) {
        worldIndex = i;
    }

    public static void setStage(int world) {
        stageIndex = world;
    }

    /**
     * Sets up a state when it is entered. This covers the key set, MenuPanel dialogs or menus,
     * touch regions, and nextState for the states that wait on a confirmation. After the switch,
     * any pendingText is drawn centred, and updateState then holds the state until a key confirms
     * it.
     */
    public static void runState(int state) {
        interrupted = false;
        needsRedraw = true;
        switch (state) {
            case 100 -> {
                (savedSize = new int[10])[6] = GameMain.bufferWidth;
                savedSize[7] = GameMain.bufferHeight;
                stageFlags = new boolean[2];
                // Kept across restarts, so loaded or earned progress survives a new game session
                // in memory.
                if (clearedStages == null) {
                    clearedStages = new boolean[25];
                }
            }
            // Full load. Progress starts at 0 and advances over 15 load steps in updateState.
            case 101 -> {
                loadStep = 0;
                Input.setKeys(0);
                Fonts.setViewport(GameMain.halfBufferWidth,
                        GameMain.halfBufferHeight, GameMain.bufferWidth
                        * 2 / 3, 10, 16);
                Fonts.setMessage(Localisation.getText(570360184));
                Fonts.progress = 0;
                Fonts.showProgress = true;
            }
            // Reload between stages. Progress advances over four enterPhase calls.
            case 102 -> {
                loadStep = 0;
                Notifier.clear();
                Input.setKeys(0);
                Fonts.setViewport(GameMain.halfBufferWidth,
                        GameMain.halfBufferHeight, GameMain.bufferWidth
                        * 2 / 3, 10, 16);
                Fonts.setMessage(Localisation.getText(570360184));
                Fonts.progress = 0;
                Fonts.showProgress = true;
            }
            // The pendingText set here is shown at the end of runState. After confirmation,
            // gameMode 0 goes to the stage dialog 107 and any other mode goes straight to play in
            // 104.
            case 103 -> {
                Input.clearKeys();
                pendingText = Localisation.getText(570360362);
                setupClip();
                if (gameMode == 0) {
                    nextState = 107;
                } else {
                    nextState = 104;
                }
                Input.setKeys(1);
            }
            case 104 -> {
                Fonts.showProgress = false;
                // The intro notification is scheduled once after each enterPhase(3).
                if (introPending) {
                    resetNotifier(184550034);
                    introPending = false;
                }

                if (gameMode == 0) {
                    Input.setKeys(8);
                } else {
                    Input.setKeys(24);
                }

                Input.scrollOffset = -20;
                needsRedraw = true;
                // unlockMask skips alerts already shown. Alert 8192 is also requested at world 1
                // stage 2.
                showAlert(1);
                if (worldIndex == 1 && stageIndex == 2) {
                    showAlert(8192);
                }

                // showAlert may already have opened a message. The play touch regions are built
                // here only when no panel is open.
                if (!MenuPanel.isActive()) {
                    setupScreen(104, true);
                }

                // A panel in mode 5 or 7 gets key set 0, the same set used while loading.
                if (MenuPanel.isActive() && MenuPanel.getMode() == 5 || MenuPanel.isActive() && MenuPanel.getMode() == 7) {
                    Input.setKeys(0);
                }
            }
            case 105 -> {
                Fonts.showProgress = false;
                Input.setKeys(1);
                Input.scrollOffset = -20;
                needsRedraw = true;
                // Result panel for a gameMode 1 game over. It moves on to 38 when LevelSaver
                // accepts lastGold, and to 18 otherwise.
                MenuPanel.showResult(worldIndex, stageIndex, score, gold, dogsServed, dogsLost);
                setupClip();
                if (gameMode == 1 && LevelSaver.canSave(lastGold, gameMode)) {
                    if (playerSide == 0) {
                        statusText = Localisation.getText(570360459);
                    } else {
                        statusText = Localisation.getText(570360427);
                    }
                    nextState = 38;
                } else {
                    nextState = 18;
                    GameController.resetRedraw();
                }
            }
            // Stage result. In gameMode 1 a qualifying lastGold is saved before moving to 38. In
            // gameMode 0, nextState starts as a reload (102) and the 105/106 handler may replace
            // it. The locals hold the values passed to showResult.
            case 106 -> {
                Fonts.showProgress = false;
                resetNotifier(-1);
                statusText = new StringBuffer().append(" ").append(lastGold).toString();
                int world = worldIndex;
                int stage = stageIndex;
                int score = GameController2.score;
                int totalGold = gold;
                if (gameMode == 1) {
                    if (LevelSaver.canSave(lastGold, gameMode)) {
                        LevelSaver.save(lastGold, statusText, gameMode);
                        GameMain.saveSavedState();
                        nextState = 38;
                    } else {
                        nextState = 18;
                        GameController.resetRedraw();
                    }
                } else {
                    nextState = 102;
                }
                MenuPanel.showResult(world, stage, score, totalGold, dogsServed, dogsLost);
                setupClip();
            }
            case 107 -> {
                Fonts.showProgress = false;
                Input.setKeys(3);
                Input.scrollOffset = -20;
                needsRedraw = true;
                // The dialog text id depends on the slot: base plus 2 × slot. For example, world 1
                // stage 3 (slot 2) uses base + 4.
                MenuPanel.showDialog(570360064 + 2 * ((worldIndex - 1) * 5 + stageIndex - 1));
                setupClip();
            }
            case 108 -> {
                Fonts.showProgress = false;
                Input.setKeys(3);
                Input.scrollOffset = -20;
                needsRedraw = true;
                // Uses the same per-slot rule as 107 with a different base. It is shown when a
                // gameMode 0 stage reaches targetScore.
                MenuPanel.showDialog(570360114 + 2 * ((worldIndex - 1) * 5 + stageIndex - 1));
                setupClip();
            }
            case 109 -> {
                Fonts.showProgress = false;
                Input.setKeys(3);
                Input.scrollOffset = -20;
                needsRedraw = true;
                cellSelectPending = 0;
                // The build screen cannot start on the item bar, so 0 is moved to cell 8, the
                // middle of the bottom row.
                if (selectedCell == 0) {
                    selectedCell = 8;
                }
                setupScreen(109, true);
            }
            case 110 -> {
                Fonts.showProgress = false;
                Input.setKeys(3);
                Input.scrollOffset = -20;
                needsRedraw = true;
                // Each option id is what MenuPanel.update returns when that option is chosen. The
                // 110 handler switches on these same ids.
                int[] optionTexts = new int[]{570360414, 570360351, 570360434};
                MenuPanel.showOptions(Localisation.getText(570360447), optionTexts);
                // Builds one touch row per option, so the row count must equal the array length.
                showItemMenu(optionTexts.length);
            }
            case 111 -> {
                Fonts.showProgress = false;
                Input.setKeys(3);
                Input.scrollOffset = -20;
                needsRedraw = true;
                int[] optionTexts = new int[]{570360356, 570360405, 570360365};
                MenuPanel.showOptions(Localisation.getText(570360447), optionTexts);
                showItemMenu(optionTexts.length);
            }
            case 112 -> {
                Fonts.showProgress = false;
                Input.setKeys(6);
                Input.scrollOffset = -20;
                needsRedraw = true;
                int[] optionTexts = new int[]{570360459, 570360427};
                MenuPanel.showOptions(Localisation.getText(570360447), optionTexts);
                showItemMenu(optionTexts.length);
            }
            // State 113 keeps the list and touch regions that the 111 handler already set up.
            case 113 -> Fonts.showProgress = false;
            case 114 -> {
                Fonts.showProgress = false;
                Input.setKeys(3);
                Input.scrollOffset = -20;
                needsRedraw = true;
                String prefix = "";
                // The prefix text is added only for built cells of types 0, 1 or 2.
                if ((Board.cellTypes[selectedCell] == 0 || Board.cellTypes[selectedCell] == 2 || Board.cellTypes[selectedCell] == 1) && Board.cells[selectedCell] != null && Board.cells[selectedCell].kind != -1) {
                    prefix = Localisation.getText(570360371);
                }

                MenuPanel.showMessage(
                        selectedIcon,
                        Localisation.getText(Board.cellNames[Board.cellTypes[selectedCell]]),
                        new StringBuffer()
                        .append(prefix)
                        .append(Localisation.getText(570360451))
                        .append("$")
                        .append(getCellCost(selectedCell))
                        .toString());
                setupClip();
            }
            // Upgrade screen for one of the two characters. With playerSide 0 this state shows
            // CharacterPanel, with playerSide 1 DogLaneController. The price line uses
            // upgradeCosts at the current level, with one text when coins cover it and another
            // when they do not. Once the level is past the end of the table, a maxed message is
            // shown instead.
            case 115 -> {
                Fonts.showProgress = false;
                String text = null;
                String message = null;
                if (playerSide == 0) {
                    text = Localisation.getText(570360459);
                    if (CharacterPanel.getLevel() < Config.upgradeCosts.length) {
                        int i = 570360450;
                        if (coins >= Config.upgradeCosts[CharacterPanel.getLevel()]) {
                            i = 570360379;
                        }

                        message = new StringBuffer().append(Localisation.getText(570360371)).append(Localisation.getText(570360451)).append("$").append(Config.upgradeCosts[CharacterPanel.getLevel()]).append("\n").append(Localisation.getText(i)).toString();
                    } else {
                        message = new StringBuffer().append("\n\n").append(Localisation.getText(570360332)).toString();
                    }

                    MenuPanel.showMessage(null, text, message);
                    setupClip();
                } else if (playerSide == 1) {
                    text = Localisation.getText(570360459);
                    if (DogLaneController.getLevel() < Config.upgradeCosts.length) {
                        int i = 570360450;
                        if (coins >= Config.upgradeCosts[DogLaneController.getLevel()]) {
                            i = 570360379;
                        }

                        message = new StringBuffer().append(Localisation.getText(570360371)).append(Localisation.getText(570360451)).append("$").append(Config.upgradeCosts[DogLaneController.getLevel()]).append("\n").append(Localisation.getText(i)).toString();
                    } else {
                        message = new StringBuffer().append("\n\n").append(Localisation.getText(570360332)).toString();
                    }

                    MenuPanel.showMessage(null, text, message);
                    setupClip();
                }
            }
            // Mirror of 115 with the side test inverted and a different title. The purchase code
            // in updateState uses the same mapping.
            case 116 -> {
                Fonts.showProgress = false;
                String text = null;
                String message = null;
                if (playerSide == 1) {
                    text = Localisation.getText(570360427);
                    if (CharacterPanel.getLevel() < Config.upgradeCosts.length) {
                        int i = 570360450;
                        if (coins >= Config.upgradeCosts[CharacterPanel.getLevel()]) {
                            i = 570360379;
                        }

                        message = new StringBuffer().append(Localisation.getText(570360371)).append(Localisation.getText(570360451)).append("$").append(Config.upgradeCosts[CharacterPanel.getLevel()]).append("\n").append(Localisation.getText(i)).toString();
                    } else {
                        message = new StringBuffer().append("\n\n").append(Localisation.getText(570360332)).toString();
                    }

                    MenuPanel.showMessage(null, text, message);
                    setupClip();
                } else if (playerSide == 0) {
                    text = Localisation.getText(570360427);
                    if (DogLaneController.getLevel() < Config.upgradeCosts.length) {
                        int i = 570360450;
                        if (coins >= Config.upgradeCosts[DogLaneController.getLevel()]) {
                            i = 570360379;
                        }

                        message = new StringBuffer().append(Localisation.getText(570360371)).append(Localisation.getText(570360451)).append("$").append(Config.upgradeCosts[DogLaneController.getLevel()]).append("\n").append(Localisation.getText(i)).toString();
                    } else {
                        message = new StringBuffer().append("\n\n").append(Localisation.getText(570360332)).toString();
                    }

                    MenuPanel.showMessage(null, text, message);
                    setupClip();
                }
            }
            // Final confirmation after passing world 5 stage 5. The 117 handler decides between 38
            // and 18 when it closes.
            case 117 -> {
                Fonts.showProgress = false;
                nextState = 18;
                GameController.resetRedraw();
                MenuPanel.showConfirm(570360431);
            }
            default -> {
            }
        }

        // Message overlay, centred on the saved buffer size. It uses key set 0 until the player
        // confirms, and stageFlags[0] makes updateState wait.
        if (pendingText != null) {
            Fonts.showProgress = true;
            Fonts.setViewport(
                    savedSize[6] >>> 1,
                    savedSize[7] >>> 1, 0, 0, 432);
            Fonts.drawText(pendingText, null);
            Input.setKeys(0);
            stageFlags[0] = true;
        }

    }

    /**
     * Clears pending notifications and schedules id i when i is non-negative. Passing -1 only
     * clears.
     */
    private static void resetNotifier(int i) {
        Notifier.clear();
        if (i >= 0) {
            Notifier.schedule(i);
        }

    }

    /**
     * Leaves the item-bar flag set unless it was 1, so picking a cell ends the item-bar selection.
     */
    private static void clearMoveFlag() {
        if (cellSelectPending == 1) {
            cellSelectPending = 0;
        }

    }

    /**
     * Called each frame. Its argument serves as the elapsed time for alerts, timers and the update
     * and move calls. It returns the state to switch to, or 0 to stay. An interrupt pushes the
     * current state and returns 39, and a shown pendingText blocks until confirmed. Otherwise the
     * per-state handler below runs, and any move to 104 resets the key set for the mode.
     */
    public static int updateState(int state) {
        int next = 0;
        int state2 = GameController.currentState;

        if (interrupted) {
            runSubState(state2);
            return 39;
        } else {

            // Set when a message was confirmed on the previous update, so the progress display is
            // hidden one frame later.
            if (stageFlags[1]) {
                Fonts.showProgress = false;
                stageFlags[1] = false;
            }

            if (stageFlags[0]) {
                // Any key confirms, except in state 103, where only code 16777216 or code 32768
                // does.
                boolean confirmed = Input.keyState != 0;
                if (GameController.currentState == 103) {
                    confirmed = Input.isPressed(16777216) || Input.isPressed(32768);
                }

                if (confirmed) {
                    if ((next = nextState) == 38 || next == 18) {
                        pendingSwitch = true;
                    }

                    pendingText = null;
                    stageFlags[0] = false;
                    stageFlags[1] = true;
                }

                // Returns 0 while still waiting.
                return next;
            } else {
                // corner touches: top right adds 1000 to every counter, top left jumps to state 108
                if (touchHold && TouchInput.touchActive) {
                    if (TouchInput.touchX
                            <= GameMain.bufferWidth && TouchInput.touchX > GameMain.bufferWidth - 50 && TouchInput.touchY >= 0 && TouchInput.touchY <= 50) {
                        score += 1000;
                        coins += 1000;
                        gold += 1000;
                        needsRedraw = true;
                    }

                    // Any open panel's alert is dropped before jumping, so it does not block the
                    // screen that follows.
                    if (TouchInput.touchX >= 0 && TouchInput.touchX <= 50 && TouchInput.touchY >= 0 && TouchInput.touchY <= 50) {
                        if (MenuPanel.isActive()) {
                            alertKind = 0;
                        }

                        return 108;
                    }
                }

                switch (state2) {
                    case 100 -> next = 101;
                    // One load step runs per frame. Steps 0 to 5 load config and sprites only when
                    // they are missing. Step 6 resets counters and the board, steps 7 to 10 run
                    // enterPhase, and steps 11 to 14 set up characters, cursor sprites, fonts and
                    // play touch regions.
                    case 101 -> {
                        switch (loadStep) {
                            case 0 -> {
                                Config.init();
                                Resources.load();
                            }
                            case 1 -> {
                                MenuPanel.initSprites();
                                Board2.loadIcons();
                            }
                            case 2 -> {
                                if (topBarSprite == null) {
                                    // Localisation.loading brackets each batch of resource loads.
                                    Localisation.loading = true;
                                    topBarSprite = new Sprite(
                                            Localisation.loadBytes(33554857));
                                    midBarSprite = new Sprite(
                                            Localisation.loadBytes(33554877));
                                    bottomBarSprite = new Sprite(
                                            Localisation.loadBytes(33554897));
                                    Localisation.loading = false;
                                }
                            }
                            case 3 -> {
                                if (heartBar == null) {
                                    Localisation.loading = true;
                                    leftKeyLabel = new Sprite(
                                            Localisation.loadBytes(33555054));
                                    rightKeyLabel = new Sprite(
                                            Localisation.loadBytes(33555047));
                                    gaugeLabel = new Sprite(
                                            Localisation.loadBytes(587137559));
                                    selectKey = new Sprite(
                                            Localisation.loadBytes(587137594));
                                    scoreLabel = new Sprite(
                                            Localisation.loadBytes(587137696));
                                    goldLabel = new Sprite(
                                            Localisation.loadBytes(587137550));
                                    levelLabel = new Sprite(
                                            Localisation.loadBytes(587137577));
                                    softLeftKey = new Sprite(Localisation.loadBytes(33555052));
                                    menuFrame = new Sprite(Localisation.loadBytes(33555086));
                                    heartBar = new Sprite(Localisation.loadBytes(33555088));
                                    heartIcon = new Sprite(Localisation.loadBytes(33555015));
                                    new Sprite(Localisation.loadBytes(33554994));
                                    Localisation.loading = false;
                                }
                            }
                            case 4 -> {
                                Localisation.loading = true;
                                if (spriteTable == null) {
                                    spriteTable = new Sprite[9][5];
                                    spriteTable[0][0] = new Sprite(
                                            Localisation.loadBytes(33555102));
                                    spriteTable[0][1] = new Sprite(
                                            Localisation.loadBytes(33555014));
                                    spriteTable[0][2] = new Sprite(
                                            Localisation.loadBytes(33554983));
                                    spriteTable[0][3] = new Sprite(
                                            Localisation.loadBytes(33554964));
                                    spriteTable[0][4] = new Sprite(
                                            Localisation.loadBytes(33554957));
                                    spriteTable[1][0] = new Sprite(
                                            Localisation.loadBytes(33555045));
                                    spriteTable[1][1] = new Sprite(
                                            Localisation.loadBytes(33555043));
                                    spriteTable[1][2] = new Sprite(
                                            Localisation.loadBytes(33555063));
                                    spriteTable[1][3] = new Sprite(
                                            Localisation.loadBytes(33555010));
                                    spriteTable[1][4] = new Sprite(
                                            Localisation.loadBytes(33555024));
                                    spriteTable[2][0] = new Sprite(
                                            Localisation.loadBytes(33555011));
                                    spriteTable[2][1] = new Sprite(
                                            Localisation.loadBytes(33555008));
                                    spriteTable[2][2] = new Sprite(
                                            Localisation.loadBytes(33555061));
                                    spriteTable[2][3] = new Sprite(
                                            Localisation.loadBytes(33555091));
                                    spriteTable[2][4] = new Sprite(
                                            Localisation.loadBytes(33554951));
                                    spriteTable[3][0] = new Sprite(
                                            Localisation.loadBytes(33555101));
                                    spriteTable[3][1] = new Sprite(
                                            Localisation.loadBytes(33554962));
                                    spriteTable[4][0] = new Sprite(
                                            Localisation.loadBytes(33554965));
                                    spriteTable[4][1] = new Sprite(
                                            Localisation.loadBytes(33555103));
                                    spriteTable[5][0] = new Sprite(
                                            Localisation.loadBytes(33555089));
                                    spriteTable[5][1] = new Sprite(
                                            Localisation.loadBytes(33554993));
                                }
                            }
                            case 5 -> {
                                if (menuTitle == null) {
                                    menuTitle = new Sprite(Localisation.loadBytes(33555044));
                                }

                                if (reqIcon == null) {
                                    reqIcon = new Sprite(Localisation.loadBytes(33554878));
                                }

                                if (softKeyBar == null) {
                                    softKeyBar = new Sprite(Localisation.loadBytes(33555060));
                                    softKeyIcon = new Sprite(Localisation.loadBytes(33554988));
                                    timeIcon = new Sprite(Localisation.loadBytes(587137619));
                                    goalIcon = new Sprite(Localisation.loadBytes(587137608));
                                }

                                if (cursorSprite == null) {
                                    cursorSprite = new Sprite(Localisation.loadBytes(33555059));
                                }

                                Localisation.loading = false;
                            }
                            case 6 -> {
                                dogsLost = 0;
                                dogsServed = 0;
                                coins = 0;
                                gold = 0;
                                score = 0;
                                tally = 0;
                                bonusPoints = 0;
                                // The board height leaves room for the menu title strip and the
                                // soft key bar, so the sprites from step 5 must already exist.
                                int boardHeight = GameMain.bufferHeight - menuTitle.height() - softKeyBar.height();
                                if (boardState == null) {
                                    boardState = new Board();
                                    Board.init(GameMain.bufferWidth, boardHeight);
                                } else {
                                    Board.resetCells();
                                }
                            }
                            case 7 -> enterPhase(0);
                            case 8 -> enterPhase(1);
                            case 9 -> enterPhase(2);
                            case 10 -> enterPhase(3);
                            case 11 -> {
                                if (characterPanel == null) {
                                    characterPanel = new CharacterPanel();
                                }

                                if (helper == null) {
                                    helper = new DogLaneController();
                                }

                                // In gameMode 0, character levels are kept when a later stage of a
                                // world resumes. gameMode 1 always starts from cleared levels.
                                CharacterPanel.resetState();
                                DogLaneController.resetLevelState();
                                if (gameMode != 1) {
                                    if (stageIndex == 1) {
                                        CharacterPanel.clearState();
                                        DogLaneController.clearLevel();
                                    }
                                } else {
                                    CharacterPanel.clearState();
                                    DogLaneController.clearLevel();
                                }
                            }
                            case 12 -> {
                                Localisation.loading = true;
                                if (selectionSprite == null) {
                                    selectionSprite = new Sprite(Localisation.loadBytes(33554973), 15);
                                }

                                if (markerSprite == null) {
                                    markerSprite = new Sprite(Localisation.loadBytes(33555013));
                                }

                                Localisation.loading = false;
                            }
                            case 13 -> {
                                if (numberFont == null) {
                                    numberFont = new GameFont(144118095819047454L);
                                    labelFont = new GameFont(144117872480748144L);
                                }
                            }
                            case 14 -> setupScreen(104, true);
                            default -> {
                            }
                        }

                        // After each step, progress is 100 × step / 15, so step 6 gives 40. The
                        // fifteenth step hands over to 103.
                        System.gc();
                        ++loadStep;
                        if (loadStep == 15) {
                            next = 103;
                            Input.clearKeys();
                        } else {
                            Fonts.progress = 100 * loadStep / 15;
                        }
                    }
                    case 102 -> {
                        // Phases run in order 0 to 3, showing progress 25, 50 and 75 before
                        // handing over to 103.
                        enterPhase(loadStep);
                        ++loadStep;
                        if (loadStep == 4) {
                            next = 103;
                            Input.clearKeys();
                        } else {
                            Fonts.progress = 100 * loadStep / 4;
                        }
                    }
                    case 104 -> {
                        boolean backPressed = Input.isPressed(2097152);
                        boolean menuPressed = Input.isPressed(4194304);
                        // The back key is ignored while a panel in mode 5 or 7 is shown.
                        if (MenuPanel.isActive() && MenuPanel.getMode() == 5 || MenuPanel.isActive() && MenuPanel.getMode() == 7) {
                            backPressed = false;
                        }

                        if (!backPressed && !interrupted) {
                            // The menu key opens menu 110 only in gameMode 1.
                            if (menuPressed && gameMode == 1) {
                                next = 110;
                            } else {
                                // While an alert is up it takes the whole frame. break leaves the
                                // state switch, so the end-of-level checks further down are
                                // skipped for that frame.
                                if (handleAlert(state)) {
                                    break;
                                }
                                if (!MenuPanel.isActive() && !interrupted) {
                                    // main game input
                                    int pressedCell = -1;
                                    wrapFlag = false;

                                    // A number key selects its cell and acts on it in the same
                                    // press. pressedCell records that action.
                                    if (Input.isPressed(524288)) {
                                        selectedCell = pressedCell = 1;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(262144)) {
                                        selectedCell = pressedCell = 2;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(131072)) {
                                        selectedCell = pressedCell = 3;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(65536)) {
                                        selectedCell = pressedCell = 4;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(32768)) {
                                        selectedCell = pressedCell = 5;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(16384)) {
                                        selectedCell = pressedCell = 6;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(8192)) {
                                        selectedCell = pressedCell = 7;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(4096)) {
                                        selectedCell = pressedCell = 8;
                                        clearMoveFlag();
                                        wrapFlag = true;
                                    } else if (Input.isPressed(2048)) {
                                        selectedCell = pressedCell = 9;
                                        clearMoveFlag();
                                    } else if (Input.isPressed(1048576)) {
                                        // Pressing the item-bar key while already on the bar
                                        // cycles the item selection.
                                        if (selectedCell == 0) {
                                            ItemInventory.cycleSelection(1, true);
                                        }
                                        selectedCell = pressedCell = 0;
                                        cellSelectPending = 1;
                                    }

                                    // directional moves that would leave the 3x3 grid sideways or upwards are ignored
                                    if ((selectedCell != 1 && selectedCell != 4 && selectedCell != 7 || !Input.isPressed(64))
                                            && (selectedCell != 1 && selectedCell != 2 && selectedCell != 3 || !Input.isPressed(256))
                                            && (selectedCell != 3 && selectedCell != 6 && selectedCell != 9 || !Input.isPressed(32))) {
                                        if (selectedCell != 7 && selectedCell != 8 && selectedCell != 9 || !Input.isPressed(128)) {
                                            // On the item bar, up returns to cell 8 and right or
                                            // left step through items. On the board, codes 64 and
                                            // 32 move one column and codes 256 and 128 move one
                                            // row; for example, up from 5 gives 2.
                                            if (selectedCell == 0) {
                                                if (Input.isPressed(256)) {
                                                    selectedCell = 8;
                                                    cellSelectPending = 0;
                                                } else if (Input.isPressed(32)) {
                                                    ItemInventory.selectNext(0);
                                                } else if (Input.isPressed(64)) {
                                                    ItemInventory.selectNext(1);
                                                }
                                            } else if (Input.isPressed(64)) {
                                                --selectedCell;
                                            } else if (Input.isPressed(32)) {
                                                ++selectedCell;
                                            } else if (Input.isPressed(256)) {
                                                selectedCell -= 3;
                                            } else if (Input.isPressed(128)) {
                                                selectedCell += 3;
                                            }
                                        } else if (!wrapFlag) {
                                            // moving down off the bottom row leaves the board
                                            selectedCell = 0;
                                            cellSelectPending = 1;
                                        }
                                    }

                                    // The select key acts on the cell under the cursor.
                                    // pressedCell stays -1 in frames with no selection.
                                    if (Input.isPressed(16777216)) {
                                        pressedCell = selectedCell;
                                    }
                                    if (pressedCell != -1) {
                                        CharacterPanel.select(pressedCell);
                                    }

                                    // Every actor updates before any of them moves, each using the
                                    // same elapsed time.
                                    characterPanel.update(state);
                                    helper.update(state);
                                    Board.update(state);

                                    // The update loop covers cells 1 to 10, while the move loop
                                    // below covers every index of Board.cells.
                                    for (int i = 1; i < 11; ++i) {
                                        if (Board.cells[i] != null && Board.cells[i].kind != -1) {
                                            Board.cells[i].update(state);
                                        }
                                    }

                                    int elapsed = state;
                                    characterPanel.move(elapsed);
                                    helper.move(elapsed);

                                    for (int i = 0; i < Board.cells.length; ++i) {
                                        if (Board.cells[i] != null && Board.cells[i].kind != -1) {
                                            Board.cells[i].move(elapsed);
                                        }
                                    }

                                    if (bonusTimer > 0 && bonusTimer <= 3000) {
                                        bonusTimer -= state;
                                    }
                                }
                            }
                        } else {
                            // Back pushes 104 as a sub-state and leaves with 39, clearing
                            // notifications and all touch groups except the soft keys.
                            runSubState(104);
                            next = 39;
                            Notifier.clear();
                            clearTouchGroups();
                        }

                        // End checks. gameMode 1 ends once dogsLost reaches maxDogsLost, keeping
                        // gold as lastGold. gameMode 0 ends once Board.allArrived is set and the
                        // board is empty, going to 108 at or above targetScore and to 106 below
                        // it.
                        if (gameMode == 1 && dogsLost >= maxDogsLost) {
                            next = 105;
                            lastGold = gold;
                        } else if (gameMode == 0 && Board.allArrived && Board.isEmpty()) {
                            if (score >= targetScore) {
                                next = 108;
                            } else {
                                next = 106;
                            }
                        }
                    }
                    // Result screens close when MenuPanel.update returns 0.
                    case 105, 106 -> {
                        if (interrupted) {
                            runSubState(state2);
                            next = 39;
                            Notifier.clear();
                        } else if (MenuPanel.update() == 0) {
                            if (gameMode == 0) {
                                // Failed stage: the counters go back to their stage-start
                                // snapshots and the same stage reloads.
                                if (score < targetScore) {
                                    score = savedCoins;
                                    gold = savedGold;
                                    nextState = 102;
                                } else {
                                    // Reaching goalScore marks the finished slot as cleared before
                                    // the position advances.
                                    if (score >= goalScore) {
                                        clearedStages[(worldIndex - 1) * 5 + stageIndex - 1] = true;
                                    }

                                    int finishedWorld = worldIndex;
                                    int finishedStage = stageIndex;
                                    // After stage 5 comes stage 1 of the next world, so 2-5
                                    // becomes 3-1.
                                    if (++stageIndex > 5) {
                                        ++worldIndex;
                                        stageIndex = 1;
                                    }

                                    // Past world 5 the position stays at 5-5. Progress is saved
                                    // and the final screen 117 follows.
                                    if (worldIndex > 5) {
                                        worldIndex = 5;
                                        stageIndex = 5;
                                        saveGame();
                                        nextState = 117;
                                    } else {
                                        // When LevelSaver accepts gold, an entry labelled with a
                                        // text and the finished world and stage, such as "… 1-3",
                                        // is saved before the stage save.
                                        if (score >= targetScore && LevelSaver.canSave(gold, gameMode)) {
                                            statusText = new StringBuffer()
                                                    .append(Localisation.getText(570360453))
                                                    .append(" ")
                                                    .append(finishedWorld)
                                                    .append("-")
                                                    .append(finishedStage)
                                                    .toString();
                                            LevelSaver.save(gold, statusText, gameMode);
                                            GameMain.saveSavedState();
                                        }

                                        saveGame();
                                        nextState = 102;
                                    }
                                }
                            }

                            // In gameMode 1, nextState keeps the value chosen in runState, either
                            // 38 or 18.
                            if ((next = nextState) == 38 || next == 18) {
                                pendingSwitch = true;
                            }
                        }
                    }
                    case 107 -> {
                        if (interrupted) {
                            runSubState(state2);
                            next = 39;
                            Notifier.clear();
                        } else if (MenuPanel.update() == 0) {
                            // After the intro dialog, stage 1 starts play directly, while later
                            // stages open menu 110 first.
                            if (stageIndex == 1) {
                                next = 104;
                            } else {
                                next = 110;
                            }
                        }
                    }
                    case 108 -> {
                        if (interrupted) {
                            runSubState(state2);
                            next = 39;
                            Notifier.clear();
                        } else if (MenuPanel.update() == 0) {
                            next = 106;
                        }
                    }
                    // Build screen. Back returns to the menu. Select opens the purchase
                    // confirmation when the cell can take another step and coins cover its cost.
                    // Other keys move the cursor.
                    case 109 -> {
                        boolean backPressed = Input.isPressed(2097152);
                        boolean selectPressed = Input.isPressed(4194304) || Input.isPressed(16777216);
                        if (interrupted) {
                            runSubState(109);
                            next = 39;
                            Notifier.clear();
                        } else if (!handleAlert(state)) {
                            // Alert 4096 and a world-specific alert are requested every frame;
                            // unlockMask keeps each from showing twice.
                            showAlert(4096);
                            if (worldIndex == 2) {
                                showAlert(512);
                            } else if (worldIndex == 3) {
                                showAlert(2048);
                            } else if (worldIndex == 4) {
                                showAlert(1024);
                            }

                            if (backPressed) {
                                next = 110;
                            } else if (selectPressed) {
                                // An untyped slot, a maxed cell or an unaffordable price leaves
                                // the state unchanged.
                                if (Board.cellTypes[selectedCell] != -1) {
                                    if (Board.cells[selectedCell] != null && Board.cells[selectedCell].kind != -1) {
                                        if (Board.cells[selectedCell].getLevel() < Board.cells[selectedCell].getMax() && coins >= getCellCost(selectedCell)) {
                                            if (getOverlaySprite(selectedCell) != null) {
                                                selectedIcon = getOverlaySprite(selectedCell);
                                            }

                                            next = 114;
                                        }
                                    } else if (selectedCell >= 1 && selectedCell <= 9 && coins >= getCellCost(selectedCell)) {
                                        if (getOverlaySprite(selectedCell) != null) {
                                            selectedIcon = getOverlaySprite(selectedCell);
                                        }

                                        next = 114;
                                    }
                                }
                            } else {
                                if (Input.isPressed(524288)) {
                                    selectedCell = 1;
                                } else if (Input.isPressed(262144)) {
                                    selectedCell = 2;
                                } else if (Input.isPressed(131072)) {
                                    selectedCell = 3;
                                } else if (Input.isPressed(65536)) {
                                    selectedCell = 4;
                                } else if (Input.isPressed(32768)) {
                                    selectedCell = 5;
                                } else if (Input.isPressed(16384)) {
                                    selectedCell = 6;
                                } else if (Input.isPressed(8192)) {
                                    selectedCell = 7;
                                } else if (Input.isPressed(4096)) {
                                    selectedCell = 8;
                                } else if (Input.isPressed(2048)) {
                                    selectedCell = 9;
                                }

                                // Uses the same edge rules as play, with two differences: moving
                                // down from the bottom row is clamped to 9, and anything below 1
                                // becomes 0. For example, down from 8 gives 11, which becomes 9.
                                if ((selectedCell != 1 && selectedCell != 4 && selectedCell != 7 || !Input.isPressed(64))
                                        && (selectedCell != 1 && selectedCell != 2 && selectedCell != 3 || !Input.isPressed(256))
                                        && (selectedCell != 3 && selectedCell != 6 && selectedCell != 9 || !Input.isPressed(32))) {
                                    if (Input.isPressed(64)) {
                                        --selectedCell;
                                    } else if (Input.isPressed(32)) {
                                        ++selectedCell;
                                    } else if (Input.isPressed(256)) {
                                        selectedCell -= 3;
                                    } else if (Input.isPressed(128)) {
                                        selectedCell += 3;
                                    }

                                    if (selectedCell > 9) {
                                        selectedCell = 9;
                                    }

                                    if (selectedCell < 1) {
                                        selectedCell = 0;
                                    }
                                }
                            }
                        }
                    }
                    case 110 -> {
                        if (interrupted) {
                            runSubState(110);
                            next = 39;
                            Notifier.clear();
                        } else {
                            // A result of 0, or id 570360440, resumes play. In gameMode 0 this
                            // also resets score to 0.
                            switch (MenuPanel.update()) {
                                case 0, 570360440 -> {
                                    next = 104;
                                    if (gameMode == 0) {
                                        score = 0;
                                    }
                                }
                                case 570360351 -> {
                                    next = 112;
                                }
                                case 570360414 -> next = 109;
                                case 570360434 -> next = 111;
                                default -> {
                                }
                            }
                        }
                    }
                    case 111 -> {
                        if (interrupted) {
                            runSubState(111);
                            next = 39;
                            Notifier.clear();
                        } else {
                            switch (MenuPanel.update()) {
                                case 0, 570360377 -> next = 110;
                                case 570360356 -> {
                                    // Each category lists its Config id table. The chosen id comes
                                    // back from MenuPanel.update in state 113.
                                    MenuPanel.showList(Localisation.getText(570360447), Config.bodyIds);
                                    showShopMenu(Config.bodyIds.length);
                                    next = 113;
                                }
                                case 570360365 -> {
                                    MenuPanel.showList(Localisation.getText(570360447), Config.footIds);
                                    showShopMenu(Config.footIds.length);
                                    next = 113;
                                }
                                case 570360405 -> {
                                    MenuPanel.showList(Localisation.getText(570360447), Config.headIds);
                                    showShopMenu(Config.headIds.length);
                                    next = 113;
                                }
                                default -> {
                                }
                            }
                        }
                    }
                    case 112 -> {
                        if (interrupted) {
                            runSubState(112);
                            next = 39;
                            Notifier.clear();
                        } else {
                            switch (MenuPanel.update()) {
                                case 0, 570360377 -> next = 110;
                                case 570360427 -> next = 116;
                                case 570360459 -> next = 115;
                                default -> {
                                }
                            }
                        }
                    }
                    // The returned id is checked against the first four head ids, the first four
                    // body ids and the first three foot ids. A head id replaces both the mid band
                    // and the top band, with the top id shifted as in enterPhase. A body id
                    // replaces the bottom band and a foot id replaces hudBase. Any other non-zero
                    // result keeps the list open.
                    case 113 -> {
                        if (interrupted) {
                            runSubState(113);
                            next = 39;
                            Notifier.clear();
                        } else {
                            int choice;
                            if ((choice = MenuPanel.update()) == 0) {
                                next = 111;
                            } else if (choice != Config.headIds[0] && choice != Config.headIds[1] && choice != Config.headIds[2] && choice != Config.headIds[3]) {
                                if (choice != Config.bodyIds[0] && choice != Config.bodyIds[1] && choice != Config.bodyIds[2] && choice != Config.bodyIds[3]) {
                                    if (choice == Config.footIds[0] || choice == Config.footIds[1] || choice == Config.footIds[2]) {
                                        hudBase = new Sprite(Localisation.loadBytes(choice));
                                        next = 111;
                                    }
                                } else {
                                    bottomBarSprite = new Sprite(Localisation.loadBytes(choice));
                                    next = 111;
                                }
                            } else {
                                midBarSprite = new Sprite(Localisation.loadBytes(choice));
                                topBarSprite = new Sprite(Localisation.loadBytes(choice + 33554857 - 33554877));
                                next = 111;
                            }
                        }
                    }
                    // A result of 1 confirms the purchase. The cost is taken, a built cell goes up
                    // one level and an empty slot is created at level 0. Its picture is then
                    // recached and Board.refresh runs before returning to the build screen.
                    case 114 -> {
                        if (interrupted) {
                            runSubState(114);
                            next = 39;
                            Notifier.clear();
                        } else {
                            int choice;
                            if ((choice = MenuPanel.update()) == 0) {
                                next = 109;
                            } else if (choice == 1) {
                                coins -= getCellCost(selectedCell);
                                if (Board.cells[selectedCell] != null && Board.cells[selectedCell].kind != -1) {
                                    Board.cells[selectedCell].setLevel(Board.cells[selectedCell].getLevel() + 1);
                                } else {
                                    Board.cells[selectedCell].set(Board.cellTypes[selectedCell],
                                            selectedCell, 0);
                                }

                                cacheSprite(selectedCell);
                                Board.refresh();
                                next = 109;
                            }
                        }
                    }
                    // Purchase for the upgrade screens, using the same side mapping as runState.
                    // 115 with playerSide 0 and 116 with playerSide 1 upgrade CharacterPanel; the
                    // other pairs upgrade DogLaneController. Buying needs a level of at most 2 and
                    // enough coins. Otherwise the same state is returned.
                    case 115, 116 -> {
                        if (interrupted) {
                            runSubState(state2);
                            next = 39;
                            Notifier.clear();
                        } else {
                            int choice;
                            if ((choice = MenuPanel.update()) == 0) {
                                next = 112;
                            } else if (choice == 1) {
                                if (state2 != 116 || playerSide == 1) {
                                    if (state2 != 115 || playerSide == 0) {
                                        if (CharacterPanel.getLevel() <= 2 && Config.upgradeCosts[CharacterPanel.getLevel()] <= coins) {
                                            coins -= Config.upgradeCosts[CharacterPanel.getLevel()];
                                            CharacterPanel.buyItem();
                                            next = 112;
                                        } else {
                                            next = state2;
                                        }
                                    } else if (DogLaneController.getLevel() <= 2 && Config.upgradeCosts[DogLaneController.getLevel()] <= coins) {
                                        coins -= Config.upgradeCosts[DogLaneController.getLevel()];
                                        DogLaneController.incrementLevel();
                                        next = 112;
                                    } else {
                                        next = state2;
                                    }
                                } else if (DogLaneController.getLevel() <= 2 && Config.upgradeCosts[DogLaneController.getLevel()] <= coins) {
                                    coins -= Config.upgradeCosts[DogLaneController.getLevel()];
                                    DogLaneController.incrementLevel();
                                    next = 112;
                                } else {
                                    next = state2;
                                }
                            }
                        }
                    }
                    // Closing the final screen passes gold through LevelSaver, the same way as a
                    // gameMode 1 game over.
                    case 117 -> {
                        if (interrupted) {
                            runSubState(state2);
                            next = 39;
                            Notifier.clear();
                        } else if (MenuPanel.update() == 0) {
                            lastGold = gold;
                            if (LevelSaver.canSave(lastGold, gameMode)) {
                                if (playerSide == 0) {
                                    statusText = Localisation.getText(570360459);
                                } else {
                                    statusText = Localisation.getText(570360427);
                                }

                                next = 38;
                            } else {
                                next = 18;
                                GameController.resetRedraw();
                            }
                        }
                    }
                    default -> {
                    }
                }

                // Every move into play restores the mode's key set, whichever handler chose it.
                if (next == 104) {
                    if (gameMode == 0) {
                        Input.setKeys(8);
                    } else {
                        Input.setKeys(24);
                    }
                }

                return next;
            }
        }
    }

    /**
     * Shows the message for one alert bit, once. It runs only when the bit is not yet in
     * unlockMask and no alert is up, except for 65536, which always runs. The bit is recorded,
     * alertTimer is set to 3000 and the text is chosen by bit. Bits 8192, 131072 and 262144 only
     * record themselves and clear alertKind at once. A dismiss touch region is set up afterwards.
     */
    public static void showAlert(int alert) {
        if ((unlockMask & alert) == 0 && alertKind == 0 || alert == 65536) {
            unlockMask |= alert;
            alertKind = alert;
            alertTimer = 3000;
            switch (alertKind) {
                case 1 -> {
                    MenuPanel.showText(PropertyParser.format(Localisation.getText(570360396), new String[]{Localisation.getText(570360164)}), false);
                }
                case 2 -> MenuPanel.showTextById(570360372, true);
                case 4 -> MenuPanel.showTextById(570360357, true);
                case 8 ->
                    MenuPanel.showText(PropertyParser.format(Localisation.getText(570360415), new String[]{Localisation.getText(570360164)}), false);
                case 16 -> MenuPanel.showTextById(570360401, false);
                case 32 -> MenuPanel.showTextById(570360382, true);
                case 64 -> MenuPanel.showTextById(570360438, true);
                case 128 -> MenuPanel.showTextById(570360463, false);
                case 256 -> MenuPanel.showTextById(570360490, false);
                case 512 -> MenuPanel.showTextById(570360374, false);
                case 1024 -> MenuPanel.showTextById(570360331, false);
                case 2048 -> MenuPanel.showTextById(570360355, false);
                case 4096 -> MenuPanel.showTextById(570360455, false);
                case 8192 -> alertKind = 0;
                case 16384 -> MenuPanel.showTextById(570360411, true);
                case 32768 -> MenuPanel.showTextById(570360426, true);
                case 65536 -> {
                    // The breed message appears only when Config.bonusBreed is set, and it
                    // switches keys to set 0 while shown.
                    if (Config.bonusBreed != -1) {
                        MenuPanel.showTextPair(570360221, Board2.breedName(Config.bonusBreed));
                        Input.setKeys(0);
                    }
                    needsRedraw = true;
                }
                case 131072 -> alertKind = 0;
                case 262144 -> alertKind = 0;
                default -> {
                }
            }
            System.out.println("setting touch for messages");
            setupClip();
        }
        needsRedraw = true;
    }

    /**
     * While an alert is up, updates its panel, reduces alertTimer by the elapsed time and returns
     * true, so the caller skips normal input. A result of 0 closes the alert and may chain the
     * next: 8192 leads to 131072, 131072 to 262144 (which then starts bonusTimer), and 1 to 2. Any
     * result other than -1 restores the key set and touch regions for the current screen.
     */
    private static boolean handleAlert(int elapsed) {
        if (alertKind != 0) {
            int choice = MenuPanel.update();
            alertTimer -= elapsed;
            if (choice == 0) {
                needsRedraw = true;
                int finished = alertKind;
                alertKind = 0;
                if (finished == 8192) {
                    showAlert(131072);
                } else if (finished == 131072) {
                    showAlert(262144);
                } else if (finished == 262144) {
                    bonusTimer = 3000;
                } else if (finished == 1) {
                    showAlert(2);
                }
            }

            if (choice != -1) {
                // States 109 to 116 use key set 24 even in gameMode 0.
                if (gameMode == 0 && (GameController.currentState < 109 || GameController.currentState > 116)) {
                    Input.setKeys(8);
                } else {
                    Input.setKeys(24);
                }
            }

            if (gameMode == 0 && MenuPanel.isActive() && MenuPanel.getMode() == 5) {
                Input.setKeys(0);
            }

            if (choice != -1) {
                if (GameController.currentState == 104) {
                    setupScreen(104, true);
                    System.out.println("checkpoint 2");
                } else {
                    setupScreen(109, true);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Pushes state i onto GameController's stack without changing the current state. The current
     * state is set to i only for the pushState call, then restored.
     */
    private static void runSubState(int i) {
        int newState = GameController.currentState;
        GameController.currentState = i;
        GameController.pushState();
        GameController.currentState = newState;
    }

    /**
     * Draws one frame. It tiles the three background bands, then draws content by state: 104 to
     * 108 show play, 109 and 114 the build screen, and 110 to 113 and 115 to 117 the board with
     * soft keys. The HUD, board icons and any open panel are drawn last.
     */
    public static void paint(Graphics graphics) {
        int state = GameController.currentState;
        // Nothing is painted here for states below 104.
        if (state < 104) {
            return;
        }
        // Play content is clipped to stop above the soft key bar.
        int clipHeight = GameMain.bufferHeight - softKeyBar.height();
        Graphics g = graphics;
        graphics.setClip(0, 0, GameMain.bufferWidth, clipHeight);
        // background strips
        MathUtil.drawTiled(g, topBarSprite, 0, bottomBarSprite.height(), GameMain.bufferWidth, topBarSprite.height());
        MathUtil.drawTiled(g, midBarSprite, 0, bottomBarSprite.height() + topBarSprite.height(), GameMain.bufferWidth, GameMain.bufferHeight - bottomBarSprite.height() + topBarSprite.height());
        MathUtil.drawTiled(g, bottomBarSprite, 0, 0, GameMain.bufferWidth, bottomBarSprite.height());

        if (state >= 104 && state <= 108) {
            paintCells(graphics);
            if (selectedCell != 0) {
                paintCursor(graphics);
            }
            // The character with the smaller posY is drawn first, so the one lower on screen
            // overlaps it.
            if (CharacterPanel.posY < DogLaneController.posY) {
                characterPanel.paint(graphics);
                helper.render(graphics);
            } else {
                helper.render(graphics);
                characterPanel.paint(graphics);
            }
            Board.paintBase(graphics);
            paintSoftKeys(graphics);
            Board.paintBars(graphics);
            Board.paintHighlights(graphics);
            graphics.setClip(GameMain.bufferWidth - 36, GameMain.bufferHeight - softKeyBar.height(), GameMain.bufferWidth, GameMain.bufferHeight);
            graphics.setClip(0, 0, GameMain.bufferWidth, GameMain.bufferHeight - softKeyBar.height());
        } else if (state != 109 && state != 114) {
            if (state >= 110) {
                paintCells(graphics);
                paintSoftKeys(graphics);
            }
        } else {
            Graphics pieceGraphics = graphics;

            // The build screen draws every cell picture, including unbuilt slots, so the player
            // can see what each slot offers.
            for (int index = 1; index <= 9; ++index) {
                if (cellSprites[index] != null) {
                    cellSprites[index].draw(pieceGraphics, Board.cellPos[index][0], Board.cellPos[index][1], 3);
                }
            }

            // A price is shown over the selected cell only when a next build step exists.
            if (getOverlaySprite(selectedCell) != null) {
                int px = Board.cellPos[selectedCell][0];
                int py = Board.cellPos[selectedCell][1];
                GameController.font
                        .drawString(
                                pieceGraphics,
                                new StringBuffer()
                                .append("$")
                                .append(getCellCost(selectedCell))
                                .toString(),
                                px,
                                py,
                                3);
            }

            // The status line checks, in order, for an untyped slot, a maxed cell, then whether
            // coins cover the price.
            String text = null;
            if (cellSprites[selectedCell] == null) {
                text = Localisation.getText(570360416);
            } else if (Board.cells[selectedCell].kind != -1 && Board.cells[selectedCell].getLevel() >= Board.cells[selectedCell].getMax()) {
                text = Localisation.getText(570360332);
            } else if (coins >= getCellCost(selectedCell)) {
                text = Localisation.getText(570360379);
            } else {
                text = Localisation.getText(570360450);
            }

            cursorSprite.draw(pieceGraphics, GameMain.bufferWidth / 2, getSoftKeyY(), 3);
            GameController.font.drawString(pieceGraphics, text, GameMain.bufferWidth / 2, getSoftKeyY(), 3);
            paintSoftKeys(graphics);
            if (selectedCell != 0) {
                paintCursor(graphics);
            }
        }

        paintHud(graphics);
        Board.paintIcons(graphics);
        if (MenuPanel.isActive()) {
            MenuPanel.paint(graphics);
        }

        ClipState.clipToScreen(graphics);
    }

    /**
     * Draws the current picture of each built cell 1 to 9, centred on its position. Kind 5 may add
     * the marker, and kinds outside 0 to 5 are not drawn. Board labels go on top.
     */
    private static void paintCells(Graphics g) {
        Cell cell = null;
        for (int i = 1; i <= 9; ++i) {
            if ((cell = Board.cells[i]) != null && cell.kind != -1) {
                if (cell.kind == 0) {
                    cellSprites[i].draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                } else if (cell.kind == 1) {
                    cellSprites[i].draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                } else if (cell.kind == 2) {
                    cellSprites[i].draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                } else if (cell.kind == 5) {
                    cellSprites[i].draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                    if (Cell.showMarker) {
                        markerSprite.draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                    }
                } else if (cell.kind == 4) {
                    cellSprites[i].draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                } else if (cell.kind == 3) {
                    cellSprites[i].draw(g, Board.cellPos[i][0], Board.cellPos[i][1], 3);
                }
            }
        }

        Board.paintLabels(g);
    }

    /**
     * Y position of the build-screen status line: buffer height minus one and a half soft key
     * bars, minus the menu title. With a 320-pixel buffer, a 30-pixel bar and a 20-pixel title
     * this gives 320 - 30 - 15 - 20 = 255. A computed 0 would be recomputed on every call.
     */
    public static int getSoftKeyY() {
        if (softKeyYCache == 0) {
            softKeyYCache = GameMain.bufferHeight - softKeyBar.height();
            softKeyYCache -= softKeyBar.height() / 2;
            softKeyYCache -= menuTitle.height();
        }
        return softKeyYCache;
    }

    /**
     * Draws the menu title strip centred on the top edge of the soft key bar, with hudBase
     * left-aligned directly above the strip.
     */
    private static void paintSoftKeys(Graphics g) {
        menuTitle.draw(g, GameMain.bufferWidth / 2, GameMain.bufferHeight - softKeyBar.height(), 33);
        hudBase.draw(g, 0, GameMain.bufferHeight - softKeyBar.height() - menuTitle.height(), 36);
    }

    /**
     * Lives are drawn every frame. The rest of the bottom bar is drawn only when needsRedraw is
     * set, and the flag is then cleared. The method first places frames and soft-key labels by
     * state and panel mode, then the counters. gameMode 0 shows world-stage, score and the target
     * or goal; gameMode 1 shows gold and coins; gameMode 0 menu screens show coins.
     */
    private static void paintHud(Graphics g) {
        if ((GameController.currentState < 109 || GameController.currentState > 116) && gameMode == 1) {
            heartBar.draw(g, 0, GameMain.bufferHeight - softKeyBar.height(), 36);

            // Draws one heart per remaining life, 10 pixels apart from x = 6. With 2 of 5 lost,
            // three hearts go at 6, 16 and 26.
            for (int i = 0; i < maxDogsLost - dogsLost; ++i) {
                heartIcon.draw(g, 6 + i * 10, GameMain.bufferHeight - softKeyBar.height(), 36);
            }
        }

        if (!needsRedraw) {
            return;
        }

        needsRedraw = false;
        ClipState.clipToScreen(g);
        // horizontal shift of the HUD values
        if (hudXOffset == -1) {
            if (Input.swapSoftKeys) {
                hudXOffset = 0;
            } else {
                hudXOffset = menuFrame.width() - softLeftKey.width();
            }
        }

        // The frame is drawn at both corners, then drawn again under a clip so only part of it
        // shows next to the soft key label.
        if (Input.swapSoftKeys) {
            menuFrame.draw(g, GameMain.bufferWidth, GameMain.bufferHeight, 40);
            menuFrame.draw(g, 0, GameMain.bufferHeight, 36);

            g.setClip(softLeftKey.width() - softLeftKey.width() / 2, 0, GameMain.bufferWidth, GameMain.bufferHeight);
            menuFrame.draw(g, softLeftKey.width(), GameMain.bufferHeight, 40);
            g.setClip(0, 0, GameMain.bufferWidth, GameMain.bufferHeight);
        } else {
            menuFrame.draw(g, 0, GameMain.bufferHeight, 36);
            menuFrame.draw(g, GameMain.bufferWidth, GameMain.bufferHeight, 40);

            g.setClip(
                    GameMain.bufferWidth - softLeftKey.width(),
                    0, GameMain.bufferWidth - softLeftKey.width()
                    + softLeftKey.width() / 2, GameMain.bufferHeight);
            menuFrame.draw(g,
                    GameMain.bufferWidth - softLeftKey.width(),
                    GameMain.bufferHeight, 36);
            g.setClip(0, 0, GameMain.bufferWidth, GameMain.bufferHeight);
        }

        // Result and final screens show the right-hand label. Other screens show a left-hand label
        // unless the open panel's mode hides it.
        if (GameController.currentState != 106 && GameController.currentState != 117 && GameController.currentState != 105) {
            if (GameController.currentState < 109) {
                if (!MenuPanel.isActive() || MenuPanel.getMode() != 5 && MenuPanel.getMode() != 3 && MenuPanel.getMode() != 7) {
                    Sprite sprite = softLeftKey;
                    paintLabel(g, sprite, false, false);
                }
            } else if (!MenuPanel.isActive() || MenuPanel.getMode() != 5) {
                Sprite sprite = leftKeyLabel;
                paintLabel(g, sprite, false, false);
            }
        } else {
            Sprite rightSprite = rightKeyLabel;
            paintLabel(g, rightSprite, true, false);
        }

        if (Input.swapSoftKeys) {
            if (gameMode == 0) {
                softKeyBar.draw(g, softLeftKey.width(), GameMain.bufferHeight, 36);
            } else {
                softKeyIcon.draw(g, softLeftKey.width(), GameMain.bufferHeight, 36);
                paintLabel(g, selectKey, true, true);
            }
        } else if (gameMode == 0) {
            softKeyBar.draw(g, menuFrame.width(), GameMain.bufferHeight, 36);
        } else {
            softKeyIcon.draw(g, menuFrame.width(), GameMain.bufferHeight,
                    36);
            paintLabel(g, selectKey, true, true);
        }

        if (gameMode == 0) {
            scoreLabel.draw(g, 70 + hudXOffset, GameMain.bufferHeight
                    - softKeyBar.height() + 10, 17);
            numberFont.drawString(g, new StringBuffer()
                    .append(String.valueOf(prevStage)).append("-")
                    .append(String.valueOf(prevWorld)).toString(), 70
                    + hudXOffset, GameMain.bufferHeight - 9, 3);
        }

        if (gameMode == 1) {
            levelLabel.draw(g, 120 + hudXOffset, GameMain.bufferHeight
                    - softKeyBar.height() + 10, 17);
            numberFont.drawString(g, new StringBuffer().append("").append(
                    gold).toString(), 120 + hudXOffset, GameMain.bufferHeight
                    - 9, 3);
            goldLabel.draw(g, 170 + hudXOffset, GameMain.bufferHeight
                    - softKeyBar.height() + 10, 17);
            numberFont
                    .drawString(g, new StringBuffer().append("").append(
                            coins).toString(), 170 + hudXOffset,
                            GameMain.bufferHeight - 9, 3);
        } else if (GameController.currentState < 109) {
            goldLabel.draw(g, 120 + hudXOffset, GameMain.bufferHeight
                    - softKeyBar.height() + 10, 17);
            numberFont.drawString(g, new StringBuffer().append("").append(
                    score).toString(), 120 + hudXOffset, GameMain.bufferHeight
                    - 9, 3);
            int shownTarget = targetScore;
            // Once targetScore is reached, goalScore is shown in its place, with the goal icon
            // instead of the time icon.
            if (score >= targetScore) {
                shownTarget = goalScore;
                goalIcon.draw(g, 170 + hudXOffset, GameMain.bufferHeight
                        - softKeyBar.height() + 10, 17);
            } else {
                timeIcon.draw(g, 170 + hudXOffset, GameMain.bufferHeight
                        - softKeyBar.height() + 10, 17);
            }
            numberFont
                    .drawString(g, new StringBuffer().append("").append(
                            shownTarget).toString(), 170 + hudXOffset,
                            GameMain.bufferHeight - 9, 3);

        } else {

            goldLabel.draw(g, 120 + hudXOffset, GameMain.bufferHeight
                    - softKeyBar.height() + 10, 17);
            numberFont.drawString(g, new StringBuffer().append("").append(
                    coins).toString(), 120 + hudXOffset, GameMain.bufferHeight
                    - 9, 3);
        }

        if (GameController.currentState == 109) {
            if (!MenuPanel.isActive() || MenuPanel.getMode() != 5) {
                paintLabel(g, leftKeyLabel, false, false);
                paintLabel(g, gaugeLabel, true, true);
            }

        } else if (GameController.currentState >= 114) {
            if (GameController.currentState == 117 && MenuPanel.getMode() == 8) {
                paintLabel(g, rightKeyLabel, true, false);
            } else {
                paintLabel(g, leftKeyLabel, false, false);
                paintLabel(g, gaugeLabel, true, true);
            }
        } else if (GameController.currentState >= 110) {
            paintLabel(g, leftKeyLabel, false, false);
            paintLabel(g, rightKeyLabel, true, false);
        }

        if (MenuPanel.isActive() && MenuPanel.getMode() == 3) {
            paintLabel(g, rightKeyLabel, true, false);
        }

        if (gameMode == 1 && GameController.currentState == 105 && MenuPanel.getMode() == 4) {
            paintLabel(g, rightKeyLabel, true, false);
        }
    }

    /**
     * paints labels for soft keys
     */
    private static void paintLabel(Graphics g, Sprite labelImg, boolean side,
            boolean hasGauge) {
        // side picks the right edge normally and the left edge when soft keys are swapped. With
        // hasGauge, menuFrame is drawn first and the label is centred on it; otherwise the label
        // sits at the corner.
        if (!Input.swapSoftKeys && side || Input.swapSoftKeys && !side) {
            if (hasGauge) {
                menuFrame.draw(g, 0, GameMain.bufferHeight, 36);
                labelImg.draw(g, menuFrame.width() / 2,
                        GameMain.bufferHeight - menuFrame.height() / 2, 3);
                return;
            }
            labelImg.draw(g, 0, GameMain.bufferHeight, 36);
            return;
        }
        if (hasGauge) {
            menuFrame.draw(g, GameMain.bufferWidth,
                    GameMain.bufferHeight, 40);
            labelImg.draw(g, GameMain.bufferWidth
                    - menuFrame.width() / 2,
                    GameMain.bufferHeight - menuFrame.height() / 2, 3);
            return;
        }
        labelImg.draw(g, GameMain.bufferWidth,
                GameMain.bufferHeight, 40);

    }

    /**
     * paints cursor for selected cell
     */
    private static void paintCursor(Graphics g) {
        int halfW;
        int halfH;
        // The cursor's half size comes from the built cell if there is one, otherwise from the
        // cell picture on the build screen, and otherwise from a sixth of cell 1's picture.
        if (Board.cells[selectedCell] != null && Board.cells[selectedCell].kind != -1) {
            halfW = Board.cells[selectedCell].getWidth() / 2;
            halfH = Board.cells[selectedCell].getHeight() / 2;
        } else if ((GameController.currentState == 109 || GameController.currentState == 114) && cellSprites[selectedCell] != null) {
            halfW = cellSprites[selectedCell].width() / 2;
            halfH = cellSprites[selectedCell].height() / 2;
        } else {
            halfW = cellSprites[1].width() / 6;
            halfH = cellSprites[1].height() / 6;
        }

        // Four marks form the cursor corners. The plain draw goes at the top-left, one pixel
        // further out, and frames 2, 1 and 3 go to the top-right, bottom-left and bottom-right.
        selectionSprite.draw(g, Board.cellPos[selectedCell][0] - halfW - 1, Board.cellPos[selectedCell][1] - halfH - 1, 3);
        selectionSprite.drawFrame(g, Board.cellPos[selectedCell][0] + halfW, Board.cellPos[selectedCell][1] - halfH, 3, 2);
        selectionSprite.drawFrame(g, Board.cellPos[selectedCell][0] - halfW, Board.cellPos[selectedCell][1] + halfH, 3, 1);
        selectionSprite.drawFrame(g, Board.cellPos[selectedCell][0] + halfW, Board.cellPos[selectedCell][1] + halfH, 3, 3);
    }

    /**
     * Rebuilds or re-enables touch regions for a screen. Screen 104 gets one region per built cell
     * plus five item-bar slots; screen 109 gets one region per cell picture. rebuild forces new
     * regions, while without it existing ones are only re-enabled. The two soft-key regions are
     * built once and enabled at the end of every call.
     */
    public static void setupScreen(int i, boolean rebuild) {

        TouchInput.disableGroup(mainGroup);
        TouchInput.disableGroup(cellGroup);
        TouchInput.disableGroup(listGroup);
        TouchInput.disableGroup(hudGroup);
        TouchInput.disableGroup(touchGroup);
        if (i == 104) {
            // touch regions for the board cells and the item bar
            if (alertKind != 0) {
                setupClip();
            } else {
                if (mainClips == null || rebuild) {
                    if (mainClips != null) {
                        TouchInput.clearGroup(mainGroup);
                    }

                    int count = 0;

                    for (int cell = 1; cell <= 9; ++cell) {
                        if (Board.cells[cell] != null && Board.cells[cell].kind != -1) {
                            ++count;
                        }
                    }

                    mainClips = new TouchRegion[count + 5];
                    int index = 0;

                    for (int cell = 1; cell <= 9; ++cell) {
                        if (Board.cells[cell] != null && Board.cells[cell].kind != -1) {
                            mainClips[index] = TouchRegion.create(
                                    Board.cellPos[cell][0]
                                    - cellSprites[cell].width() / 2,
                                    Board.cellPos[cell][1]
                                    - cellSprites[cell].height() / 2,
                                    cellSprites[cell].width(),
                                    cellSprites[cell].height());
                            // Touching a cell posts the same code as its number key, so
                            // updateState handles both the same way.
                            TouchRegion.setAction(mainClips[index], 0, clipFlags[cell]);
                            ++index;
                        }
                    }

                    // Item slots run leftwards from x = 195 in 39-pixel steps, landing at x 156,
                    // 117, 78, 39 and 0 and posting type-1 actions 0 to 4. The loop variable only
                    // counts the five passes.
                    int right = 195;
                    int action = 0;

                    for (int slot = 9; slot < 14; ++slot) {
                        mainClips[index] = TouchRegion.create(right - 39, GameMain.bufferHeight - softKeyBar.height() - menuTitle.height() / 2 * 3, 39, menuTitle.height());
                        right -= 39;
                        TouchRegion.setAction(mainClips[index], 1, action);
                        TouchInput.setGroup(mainGroup, mainClips);
                        TouchInput.enableGroup(mainGroup);
                        ++action;
                        ++index;
                    }
                } else {
                    TouchInput.enableGroup(mainGroup);
                }
            }
        } else if (i == 109) { // touch regions for selecting cells to build or upgrade

            if (cellClips != null && !rebuild) {
                TouchInput.enableGroup(cellGroup);
            } else {
                if (cellClips != null) {
                    TouchInput.clearGroup(cellGroup);
                }

                int count = 0;

                for (int cell = 0; cell < cellSprites.length; ++cell) {
                    if (cellSprites[cell] != null) {
                        ++count;
                    }
                }

                cellClips = new TouchRegion[count];
                int index = 0;

                for (int cell = 0; cell < cellSprites.length; ++cell) {
                    if (cellSprites[cell] != null) {
                        cellClips[index] = TouchRegion.create(
                                Board.cellPos[cell][0]
                                - cellSprites[cell].width() / 2,
                                Board.cellPos[cell][1]
                                - cellSprites[cell].height() / 2,
                                cellSprites[cell].width(),
                                cellSprites[cell].height());
                        TouchRegion.setAction(cellClips[index], 0, clipFlags[cell]);
                        ++index;
                    }
                }

                TouchInput.setGroup(cellGroup, cellClips);
                TouchInput.enableGroup(cellGroup);
            }
        }

        // Built once, using the soft-key layout at that moment. Menu code 4194304 sits at the left
        // corner normally and at the right when keys are swapped; back code 2097152 takes the
        // other corner.
        if (softKeyClips == null) {
            softKeyClips = new TouchRegion[2];
            if (Input.swapSoftKeys) {
                softKeyClips[0] = TouchRegion.create(GameMain.bufferWidth - softLeftKey.width(),
                        GameMain.bufferHeight - softLeftKey.height(),
                        softLeftKey.width(), softLeftKey.height());

                softKeyClips[1] = TouchRegion.create(0, GameMain.bufferHeight - leftKeyLabel.height(),
                        leftKeyLabel.width(), leftKeyLabel.height());
            } else {
                softKeyClips[0] = TouchRegion.create(0, GameMain.bufferHeight
                        - leftKeyLabel.height(), leftKeyLabel.width(),
                        leftKeyLabel.height());

                softKeyClips[1] = TouchRegion.create(GameMain.bufferWidth
                        - softLeftKey.width(), GameMain.bufferHeight
                        - softLeftKey.height(), softLeftKey.width(),
                        softLeftKey.height());
            }
            TouchRegion.setAction(softKeyClips[0], 0, 4194304);
            TouchRegion.setAction(softKeyClips[1], 0, 2097152);
            TouchInput.setGroup(softKeyGroup, softKeyClips);
            System.out.println("****** initing softkeys done");

        }

        TouchInput.enableGroup(softKeyGroup);
    }

    /**
     * Touch rows for a vertical option list. Each row is the font height plus 4 pixels tall,
     * starting at MenuPanel's first item y and posting type-1 actions 10, 11 and onwards. The play
     * regions are disabled and the soft keys stay enabled.
     */
    private static void showItemMenu(int listClipsSize) {
        TouchInput.disableGroup(mainGroup);
        TouchInput.disableGroup(cellGroup);
        TouchInput.disableGroup(hudGroup);
        TouchInput.disableGroup(touchGroup);
        if (listClips != null) {
            TouchInput.clearGroup(listGroup);
        }

        listClips = new TouchRegion[listClipsSize];
        int itemY = MenuPanel.getFirstItemY();
        int action = 10;

        for (int index = 0; index < listClipsSize; ++index) {
            listClips[index] = TouchRegion.create(MenuPanel.getPanelX(), itemY, MenuPanel.getPanelWidth(), MenuPanel.font.getHeight() + 4);
            itemY += MenuPanel.font.getHeight() + 4;
            TouchRegion.setAction(listClips[index], 1, action);
            ++action;
        }

        TouchInput.setGroup(listGroup, listClips);
        TouchInput.enableGroup(listGroup);
        TouchInput.enableGroup(softKeyGroup);

    }

    /**
     * Touch cells for a horizontal item list laid side by side from MenuPanel's left item edge,
     * with actions from 10 upwards. A final square button centred near the panel bottom posts
     * 16777216, the same code as the select key.
     */
    private static void showShopMenu(int listClipsSize) {
        TouchInput.disableGroup(mainGroup);
        TouchInput.disableGroup(cellGroup);
        TouchInput.disableGroup(hudGroup);
        TouchInput.disableGroup(touchGroup);
        if (listClips != null) {
            TouchInput.clearGroup(listGroup);
        }

        listClips = new TouchRegion[listClipsSize + 1];

        int itemX = MenuPanel.getItemsLeft();
        int itemY = MenuPanel.getTextTop();
        int action = 10;

        for (int listIndex = 0; listIndex < listClipsSize; ++listIndex) {
            listClips[listIndex] = TouchRegion.create(itemX, itemY, MenuPanel
                    .getItemWidth(listIndex), MenuPanel.getItemHeight(listIndex));
            itemX += MenuPanel.getItemWidth(listIndex);
            TouchRegion.setAction(listClips[listIndex], 1, action);
            ++action;
        }

        listClips[listClips.length - 1] = TouchRegion.create(MenuPanel.getCenterX() - MenuPanel.getButtonWidth() / 2, MenuPanel.getBottom() - MenuPanel.getButtonWidth(), MenuPanel.getButtonWidth(), MenuPanel.getButtonWidth());
        TouchRegion.setAction(listClips[listClips.length - 1], 0, 16777216);

        TouchInput.setGroup(listGroup, listClips);
        TouchInput.enableGroup(listGroup);
        TouchInput.enableGroup(softKeyGroup);
    }

    /**
     * Enables one region covering the screen above the bottom bar, posting 16777216, which message
     * screens use for dismissing. It is built once, sized from Input.keyLabel when the game's own
     * labels are not loaded yet. In states 101 to 109 the soft-key regions are turned off.
     */
    public static void setupClip() {
        if (GameController.currentState > 100 && GameController.currentState <= 109) {
            TouchInput.disableGroup(softKeyGroup);
        }

        TouchInput.disableGroup(mainGroup);
        TouchInput.disableGroup(cellGroup);
        TouchInput.disableGroup(listGroup);
        TouchInput.disableGroup(touchGroup);

        if (hudClips == null) {
            hudClips = new TouchRegion[1];
            int height;
            if (leftKeyLabel == null) {
                height = GameMain.bufferHeight - Input.keyLabel.height();
            } else {
                height = GameMain.bufferHeight - softKeyBar.height();
            }

            hudClips[0] = TouchRegion.create(0, 0, GameMain.bufferWidth, height);
            TouchRegion.setAction(hudClips[0], 0, 16777216);
            TouchInput.setGroup(hudGroup, hudClips);
        }

        TouchInput.enableGroup(hudGroup);
    }

    /**
     * Splits the area above two key-label heights into left and right halves that post type-1
     * actions 100 and 101. The regions are built once, and all other groups except the soft keys
     * are disabled first.
     */
    public static void setupTouchAreas() {
        clearTouchGroups();
        if (touchClips == null) {
            touchClips = new TouchRegion[2];
            touchClips[0] = TouchRegion.create(0, 0, GameMain.bufferWidth / 2, GameMain.bufferHeight - (Input.keyLabel.height() << 1));
            TouchRegion.setAction(touchClips[0], 1, 100);
            touchClips[1] = TouchRegion.create(GameMain.bufferWidth / 2, 0, GameMain.bufferWidth / 2, GameMain.bufferHeight - (Input.keyLabel.height() << 1));
            TouchRegion.setAction(touchClips[1], 1, 101);
            TouchInput.setGroup(touchGroup, touchClips);
            System.out.println("touch for char select added");
        }

        TouchInput.enableGroup(touchGroup);
    }

    /**
     * Disables every group except the soft keys.
     */
    public static void clearTouchGroups() {
        TouchInput.disableGroup(mainGroup);
        TouchInput.disableGroup(cellGroup);
        TouchInput.disableGroup(listGroup);
        TouchInput.disableGroup(hudGroup);
        TouchInput.disableGroup(touchGroup);
    }

    /**
     * Returns the animation for index 0, or the one for any other index, creating it and loading
     * its resources only on first use. Every call moves it to Board.positions[2] or
     * Board.positions[1] and calls set(3, false, 0) on it.
     */
    public static Pointer getCharacterAnim(int i) {
        if (i == 0) {
            if (jackAnim == null) {
                jackAnim = new Pointer();
                Resources.load(0, 0);
                jackAnim.set(0, 0);
            }

            jackAnim.setPosition(Board.positions[2][0], Board.positions[2][1]);
            jackAnim.set(3, false, 0);
            return jackAnim;
        } else {
            if (kateAnim == null) {
                kateAnim = new Pointer();
                Resources.load(1, 0);
                kateAnim.set(1, 0);
            }

            kateAnim.setPosition(Board.positions[1][0], Board.positions[1][1]);
            kateAnim.set(3, false, 0);
            return kateAnim;
        }
    }
}
