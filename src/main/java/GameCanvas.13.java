import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Match screen for a football game; most state is static and shared, and updateFrame advances and
 * paints one frame per call.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;
    public static String statusText;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    public static int frameCounter;
    public static boolean running;
    public static int selectedItem;
    public static int gameMode3;
    public static int enemyCount;
    public static int round;
    public static int cursor;
    public static long elapsedTime;
    public static int scrollOffset;
    public static int budget;
    public static int difficulty;
    public static int seasonSlot;
    public static int cupSlot;
    public static boolean needsRedraw;
    public static byte[] highScoreBytes;
    public static byte[] paletteData;
    public static long flagBits;
    public static byte[] cupScores;
    public static byte[] recordStats;
    public static byte[] saveBuffer;
    public static byte[] settingsBytes;
    public static int menuIndex;
    int anchorX;
    int anchorY;
    int boxWidth;
    int boxHeight;
    int scrollPos;
    int scrollMax;
    public static int keyCode;
    public static int keyState;
    public static int[] keyQueue;
    public static int pointerX;
    public static int pointerY;
    public static short[] textOffsets;
    public static Image backgroundImage2;
    public static Image buttonImage;
    public static Image cursorImage;
    public static Sprite audioPlayer;
    public static byte[] checksumBytes;
    public static int gameMode;
    public static int nextGameMode;
    public static int boardSize;
    Sprite pageLayer;
    Sprite hudLayer;
    Sprite dialogSprite;
    Sprite bgLayer;
    Sprite bubbleRight;
    Sprite playerBar;
    int ballTargetX;
    int ballTargetY;
    int focusIndex;
    String[] labels;
    Image homeLogo;
    Image awayLogo;
    int phase;
    int gameMode2;
    int dragState;
    int autoPlayTimer;
    int maxAutoPlayTicks;
    int idleTicks;
    int extraPassA;
    int actionCode;
    byte[] cellMap;
    byte[] buttonData;
    byte[] formationCounts;
    byte[] backupSpriteFrame;
    byte[] backupSpriteX;
    byte[] backupSpriteY;
    int[] inputHistory;
    boolean confirmPending;
    long pauseTimer;
    long holdTimer;
    boolean alertActive;
    boolean cursorVisible;
    boolean bossMode;
    boolean introDone;
    boolean canPlay;
    boolean flipped2;
    long cooldown;
    boolean dialogOpen;
    boolean finished;
    boolean resumeFlag;
    long lastKeyTime;
    int currentState;
    int previousState;
    int quarter;
    int cursorPhase;
    long gameClock;
    boolean canRetreat;
    boolean submitted;
    int bonusScore;
    int attempts;
    boolean bonusActive;
    boolean toggle;
    short[][][] mapTiles;
    boolean clockStopped;
    Sprite formationSprite;
    Image iconSheet;
    Image panelImage;
    int baseX;
    int baseY;
    long cooldownTicks;
    boolean hasSeenHint;
    Sprite arrowSprite;
    Sprite coinLayer;
    int[] velX;
    int[] velY;
    int[] posX;
    int[] posY;
    int[] targetX;
    int[] targetY;
    int[] groupIds;
    int[] targetIndex;
    short[][] animTables;
    Sprite[] sprites;
    int[] sideTargets;
    int[] botLevel;
    int[] bonusA;
    int[] bonusB;
    short[][][] cellStats;
    byte[] scores;
    int[] canUseSide;

    // Frees the match resources before leaving the game screen.
    public final void releaseResources2() {
        cellMap = null;
        buttonData = null;
        formationCounts = null;
        backupSpriteFrame = null;
        backupSpriteX = null;
        backupSpriteY = null;
        inputHistory = null;
        // Releases the numbered resources before the sprites; 4 and 6 are not included in this
        // list.
        startPlay(7);
        startPlay(8);
        startPlay(9);
        startPlay(10);
        startPlay(11);
        startPlay(12);
        startPlay(13);
        startPlay(14);
        startPlay(15);
        startPlay(0);
        startPlay(1);
        startPlay(2);
        startPlay(3);
        startPlay(5);
        if (arrowSprite != null) {
            arrowSprite.dispose();
            arrowSprite = null;
        }
        if (coinLayer != null) {
            coinLayer.dispose();
            coinLayer = null;
        }
        if (pageLayer != null) {
            pageLayer.dispose();
            pageLayer = null;
        }
        if (hudLayer != null) {
            hudLayer.dispose();
            hudLayer = null;
        }
        if (dialogSprite != null) {
            dialogSprite.dispose();
            dialogSprite = null;
        }
        if (playerBar != null) {
            playerBar.dispose();
            playerBar = null;
        }
        if (bgLayer != null) {
            bgLayer.dispose();
            bgLayer = null;
        }
        if (bubbleRight != null) {
            bubbleRight.dispose();
            bubbleRight = null;
        }
        // Only slots 0 and 8 are disposed; the other slots are just cleared, which relies on those
        // entries sharing the sprites in slots 0 and 8.
        if (sprites[0] != null) {
            sprites[0].dispose();
        }
        if (sprites[8] != null) {
            sprites[8].dispose();
        }
        for (int i = 0; i < 16; i++) {
            sprites[i] = null;
        }
        mapTiles = (short[][][]) null;
        homeLogo = null;
        awayLogo = null;
        iconSheet = null;
        labels = null;
        panelImage = null;
        releaseBackground();
        releaseGroupArrays();
        // The garbage collector is requested once every reference has been dropped, before the
        // final buffer is released.
        System.gc();
        releaseBuffer();
    }

    // Sets achievement bits from the per-player stats and the final score.
    public final void unlockAchievements() {
        // Also unused locals; only i8, i11, i12, i13 and i14 feed the checks below.
        int i7 = 0;
        int i8 = 0;
        int i9 = 0;
        int i10 = 0;
        int i11 = 0;
        int i12 = 0;
        int i13 = 0;
        // Bits 8 and 16 are always set, so calling this marks them regardless of any stats.
        flagBits |= 8L;
        flagBits |= 16L;
        int i14 = 0;
        int i15 = 0;
        for (int i16 = 0; i16 < 28; i16++) {
            // i/28 is always 0 for i below 28, so this reads cellStats[0][i]; value 15 excludes a
            // unit from the i8, i11 and i14 sums.
            if (cellStats[i16 / 28][i16 % 28][1] != 15) {
                i8 += animTables[i16][0];
                i11 += animTables[i16][3];
                if (animTables[i16][3] >= 3) {
                    flagBits |= 32L;
                }
                i14 += animTables[i16][1];
            }
            if (animTables[i16][6] >= 100) {
                flagBits |= 131072L;
            }
            if (animTables[i16][6] >= 150) {
                flagBits |= 128L;
            }
            if (animTables[i16][6] >= 200) {
                flagBits |= 4096L;
            }
            // Only units with a non-zero entry count toward the i12 total.
            if (cellStats[i16 / 28][i16 % 28][1] != 0) {
                i12 += animTables[i16][9];
                if (animTables[i16][9] >= 100) {
                    flagBits |= 4194304L;
                }
                if (animTables[i16][9] >= 200) {
                    flagBits |= 131072L;
                }
            }
            if (animTables[i16][5] >= 1) {
                flagBits |= 512L;
            }
            if (animTables[i16][5] >= 3) {
                flagBits |= 2097152L;
            }
            if (animTables[i16][4] >= 1) {
                flagBits |= 1024L;
            }
            if (animTables[i16][4] >= 2) {
                flagBits |= 8388608L;
            }
            if (animTables[i16][10] >= 5) {
                flagBits |= 2048L;
            }
            if (animTables[i16][11] >= 5) {
                flagBits |= 268435456L;
            }
            if (animTables[i16][11] >= 10) {
                flagBits |= 1L;
            }
            i13 += animTables[i16][8];
        }
        int i17;
        // i17 equals i8, so bit 64 is set at 3 or more, and also by the i11 check below.
        if ((i17 = 0 + i8) >= 3) {
            flagBits |= 64L;
        }
        if (i17 >= 5) {
            flagBits |= 32768L;
        }
        if (i14 == 0) {
            flagBits |= 32L;
        }
        if (i11 > 0) {
            flagBits |= 64L;
        }
        if (i11 > 2) {
            flagBits |= 2048L;
        }
        if (i8 > 0) {
            flagBits |= 256L;
        }
        if (i12 >= 200) {
            flagBits |= 262144L;
        }
        if (i12 >= 300) {
            flagBits |= 1048576L;
        }
        if (i12 >= 400) {
            flagBits |= 1073741824L;
        }
        if (i12 >= 500) {
            flagBits |= 16384L;
        }
        // Several thresholds OR the same bit, e.g. 16384 for either i12 >= 500 or a combined bonus
        // of 250 or more; one condition is enough.
        if (scores[1] < 7) {
            flagBits |= 8192L;
        }
        if (scores[1] <= 0) {
            flagBits |= 256L;
        }
        // scores are bytes, so the 21-point margin is computed on values from -128 to 127.
        if (scores[0] - scores[1] >= 21) {
            flagBits |= 16777216L;
        }
        if (bonusB[0] + bonusA[0] >= 250) {
            flagBits |= 16384L;
        }
        if (bonusB[0] + bonusA[0] >= 350) {
            flagBits |= 65536L;
        }
        if (bonusB[1] + bonusA[1] < 150) {
            flagBits |= 134217728L;
        }
        if (i13 >= 25) {
            flagBits |= 16L;
        }
    }

    public final boolean updateFrame() {
        boolean flag = true;
        // The help menu is reachable in every phase except the three end-of-period screens, and it
        // takes the whole frame.
        if (phase != 4 && phase != 5 && phase != 6 && isKeyHeld(262144)) {
            enterHelpMenu();
            return true;
        }
        if (pauseTimer > 0L) {
            // Timers count down by the frame's elapsed time and clamp at zero, so checks below can
            // test for <= 0 without going negative.
            pauseTimer -= frameDelta;
            if (pauseTimer < 0L) {
                pauseTimer = 0L;
            }
            // While the pause timer runs, the unit simulation further down is skipped for this
            // frame.
            flag = false;
        }
        if (holdTimer > 0L) {
            holdTimer -= frameDelta;
            if (holdTimer < 0L) {
                holdTimer = 0L;
            }
        }
        switch (phase) {
            case 0 :
                handleKeys();
                // Starts the bonus sequence once per match, in even quarters when the clock drops
                // below 121 seconds; the clock is reset to exactly 120000 so the condition does
                // not fire again.
                if (!bonusActive && gameMode2 != 2 && gameClock < 120999L &&
                    quarter % 2 == 0 && actionCode != 10 && !clockStopped) {
                    bonusActive = true;
                    canRetreat = false;
                    actionCode = 27;
                    phase = 3;
                    gameClock = 120000L;
                }
                if (canUseSide[0] == 0) {
                    // The 2000 ms gap since the last key press keeps one long press from
                    // triggering the action again on the next frame.
                    if (isKeyHeld(65600) &&
                        currentTime - lastKeyTime > 2000L) {
                        if (gameMode2 == 1) {
                            canRetreat = true;
                        }
                        resetInput();
                        if (introDone) {
                            introDone = false;
                        }
                        boolean firstDone = checkAndReset(0);
                        boolean secondDone = checkAndReset(1);
                        if (firstDone && secondDone) {
                            canPlay = false;
                            attempts++;
                            pauseTimer = 0L;
                            flag = true;
                            if (gameMode2 == 1) {
                                resetRound();
                            } else {
                                phase = 7;
                                if (gameMode2 == 2) {
                                    sideTargets[0] = -1;
                                    sideTargets[1] = -1;
                                }
                                // The scroll start position depends on cursorVisible: -696 versus
                                // -464 on the Y axis.
                                if (cursorVisible) {
                                    baseX = 0;
                                    baseY = -696;
                                    cooldownTicks = 0L;
                                } else {
                                    baseX = 0;
                                    baseY = -464;
                                    cooldownTicks = 0L;
                                }
                                dialogOpen = false;
                                // Keeps previousState pointing at the screen before 15, so
                                // reentering 15 does not overwrite it with itself.
                                if (currentState != 15) {
                                    previousState = currentState;
                                }
                                needsRedraw = true;
                                dragState = 0;
                                currentState = 15;
                            }
                        } else if (cooldown > 4000L) {
                            cooldown -= 3000L;
                        } else {
                            cooldown = 1000L;
                        }
                    }
                } else {
                    if (isKeyHeld(65600) &&
                        currentTime - lastKeyTime > 2000L) {
                        boolean firstDone = checkAndReset(0);
                        boolean secondDone = checkAndReset(1);
                        if (!firstDone || !secondDone) {
                            if (cooldown > 4000L) {
                                cooldown -= 3000L;
                            } else {
                                cooldown = 1000L;
                            }
                            resetInput();
                        }
                    }
                    if (isGroupAtTarget(1)) {
                        if (bonusScore <= 0) {
                            canPlay = false;
                            pauseTimer = 0L;
                            flag = true;
                            resetRound();
                            canRetreat = true;
                            if (introDone) {
                                introDone = false;
                            }
                        } else {
                            // bonusScore counts down in milliseconds once group 1 has reached its
                            // target; the round resets only after it runs out.
                            bonusScore = (int) (bonusScore - frameDelta);
                        }
                    }
                }
                break;
            case 2 :
                resumeFlag = false;
                easeScroll();
                break;
            case 3 : {
                flag = false;
                int activeUnit;
                if (actionCode == 10 && !bossMode &&
                    (activeUnit = getActiveUnit()) >= 0) {
                    int group = groupIds[activeUnit];
                    easeScroll();
                    // Each group holds 8 consecutive units, so group g covers indices g*8 to
                    // g*8+7.
                    for (int unit = group * 8; unit < group * 8 + 8; unit++) {
                        handleUnitHit(unit);
                    }
                }
                updateFling(frameDelta);
                // The play result can be skipped by key only during the first 3000 ms of the 20000
                // ms hold; otherwise it ends when the timer expires.
                if ((isKeyHeld(65600) && holdTimer < 17000L) ||
                    holdTimer <= 0L) {
                    recordPlayStats();
                    maxAutoPlayTicks = 0;
                    autoPlayTimer = 0;
                    if ((actionCode == 32 || cooldown <= 0L) &&
                        clockStopped) {
                        phase = 9;
                    } else {
                        phase = 10;
                    }
                }
                break;
            }
            case 4 :
                flag = false;
                // Key mask 327744 combines 262144 with 65600, so either the help or the action key
                // advances past these screens.
                if (isKeyHeld(327744)) {
                    resetInput();
                    quarter++;
                    resetPlayClock();
                    actionCode = -1;
                    focusIndex = -1;
                    resetDrive();
                }
                break;
            case 5 :
                flag = false;
                if (isKeyHeld(327744)) {
                    resetInput();
                    if (!finished) {
                        quarter++;
                    }
                    loadStage(2);
                    actionCode = -1;
                    focusIndex = -1;
                    currentState = 31;
                }
                break;
            case 6 :
                flag = false;
                if (isKeyHeld(262144)) {
                    resetInput();
                    // The first press only shows the scoreboard; the second press stores the
                    // result and leaves the screen.
                    if (submitted) {
                        if (gameMode3 == 4) {
                            currentState = 25;
                        } else {
                            currentState = 13;
                        }
                        if (gameMode3 == 1) {
                            // Result of the match: both scores, then two 16-bit totals per side
                            if (flipped2) {
                                // Each season slot takes 10 bytes: two scores, then four 16-bit
                                // totals; flipped2 decides which side's values come first so the
                                // player's side always lands in the same place.
                                highScoreBytes[seasonSlot * 10] = scores[0];
                                highScoreBytes[seasonSlot * 10 + 1] = scores[1];
                                // Totals are stored big-endian, high byte first; a value of 300
                                // becomes 0x01 then 0x2C, and anything above 65535 loses its upper
                                // bits.
                                highScoreBytes[seasonSlot * 10 + 2] =
                                        (byte) (bonusA[0] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 2 + 1] =
                                        (byte) (bonusA[0] & 0xFF);
                                highScoreBytes[seasonSlot * 10 + 4] =
                                        (byte) (bonusA[1] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 4 + 1] =
                                        (byte) (bonusA[1] & 0xFF);
                                highScoreBytes[seasonSlot * 10 + 6] =
                                        (byte) (bonusB[0] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 6 + 1] =
                                        (byte) (bonusB[0] & 0xFF);
                                highScoreBytes[seasonSlot * 10 + 8] =
                                        (byte) (bonusB[1] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 8 + 1] =
                                        (byte) (bonusB[1] & 0xFF);
                            } else {
                                highScoreBytes[seasonSlot * 10] = scores[1];
                                highScoreBytes[seasonSlot * 10 + 1] = scores[0];
                                highScoreBytes[seasonSlot * 10 + 2] =
                                        (byte) (bonusA[1] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 2 + 1] =
                                        (byte) (bonusA[1] & 0xFF);
                                highScoreBytes[seasonSlot * 10 + 4] =
                                        (byte) (bonusA[0] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 4 + 1] =
                                        (byte) (bonusA[0] & 0xFF);
                                highScoreBytes[seasonSlot * 10 + 6] =
                                        (byte) (bonusB[1] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 6 + 1] =
                                        (byte) (bonusB[1] & 0xFF);
                                highScoreBytes[seasonSlot * 10 + 8] =
                                        (byte) (bonusB[0] >>> 8);
                                highScoreBytes[seasonSlot * 10 + 8 + 1] =
                                        (byte) (bonusB[0] & 0xFF);
                            }
                            // Add this match's stats to the stored 16-bit totals
                            for (int i = 0; i < 336; i++) {
                                // Each stat is a big-endian 16-bit value at byte 2*i and 2*i+1;
                                // 336 entries cover 28 units times 12 stats, so paletteData must
                                // hold at least 672 bytes.
                                short stored = (short) (((paletteData[
                                        i << 1] & 0xFF) << 8) | (paletteData[
                                        (i << 1) + 1] & 0xFF));
                                // The sum is cast to short, so a total past 32767 wraps to a
                                // negative value instead of saturating.
                                short total = (short) (animTables[i / 12][i % 12] +
                                        stored);
                                paletteData[i << 1] = (byte)(total >>> 8);
                                paletteData[(i << 1) + 1] =
                                        (byte)(total & 0xFF);
                            }
                            gameMode = nextGameMode;
                        } else if (gameMode3 == 4) {
                            if (flipped2) {
                                // Cup entries take 4 bytes per slot; only bytes 2 and 3 receive
                                // the scores here, ordered by flipped2 the same way as the season
                                // record.
                                cupScores[cupSlot * 4 + 2] = scores[0];
                                cupScores[cupSlot * 4 + 3] = scores[1];
                            } else {
                                cupScores[cupSlot * 4 + 2] = scores[1];
                                cupScores[cupSlot * 4 + 3] = scores[0];
                            }
                            gameMode = nextGameMode;
                        } else {
                            gameMode = 3;
                        }
                    } else {
                        submitted = true;
                        needsRedraw = true;
                    }
                    // Per-result counters are kept twice: once overall at index 0..5 and once in a
                    // 6-byte block per board size, starting at (boardSize + 1) * 6.
                    if (scores[0] > scores[1]) {
                        recordStats[0]++;
                        recordStats[(boardSize + 1) * 6 + 0]++;
                        // Index 5 counts the current win streak; a loss sets it back to 0 and a
                        // tie leaves it unchanged.
                        recordStats[5]++;
                        recordStats[(boardSize + 1) * 6 + 5]++;
                        byte diff;
                        if ((diff = (byte)(scores[0] - scores[1])) > recordStats[3]) {
                            recordStats[3] = diff;
                        }
                        if (diff > recordStats[(boardSize + 1) * 6 + 3]) {
                            recordStats[(boardSize + 1) * 6 + 3] = diff;
                        }
                    } else if (scores[0] < scores[1]) {
                        recordStats[1]++;
                        recordStats[(boardSize + 1) * 6 + 1]++;
                        recordStats[5] = 0;
                        recordStats[(boardSize + 1) * 6 + 5] = 0;
                        byte diff;
                        // On a loss diff is negative, so this only replaces recordStats[4] when
                        // the existing value is lower still, e.g. -3 replaces -5 but not 0.
                        if ((diff = (byte)(scores[0] - scores[1])) > recordStats[4]) {
                            recordStats[4] = diff;
                        }
                        if (diff > recordStats[(boardSize + 1) * 6 + 4]) {
                            recordStats[(boardSize + 1) * 6 + 4] = diff;
                        }
                    } else {
                        recordStats[2]++;
                        recordStats[(boardSize + 1) * 6 + 2]++;
                    }
                    // Runs on both key presses of the result screen, so the result counters are
                    // incremented twice per match: once when submitted flips to true and again on
                    // the next press.
                    persistState(true);
                }
                break;
            case 7 :
                resumeFlag = false;
                flag = true;
                resetRound();
                break;
            case 8 :
                resetSlots();
                if (holdTimer <= 0L) {
                    phase = 2;
                    swapSides();
                    resetBuffers();
                    if (gameMode2 != 2) {
                        setScrollTarget(baseX, baseY);
                        snapScrollToTarget();
                        resetScrollDelta();
                    }
                }
                break;
            case 9 :
                flag = false;
                // The period only ends once the clock has expired and no action 10 is in progress;
                // otherwise the drive is reset and play continues.
                if (gameClock <= 0L && actionCode != 10) {
                    needsRedraw = true;
                    if (quarter == 2) {
                        phase = 5;
                        resetStats();
                        queueEffect(15, false, 1);
                    } else if (quarter == 4) {
                        // A tied cup match after quarter 4 goes to the score screen with finished
                        // set, so quarter is not advanced further there.
                        if (gameMode3 == 4 && scores[0] == scores[1]) {
                            finished = true;
                            phase = 5;
                        } else {
                            // Achievements are only evaluated in game mode 1, before the result
                            // screen is shown.
                            if (gameMode3 == 1) {
                                unlockAchievements();
                            }
                            phase = 6;
                        }
                    } else {
                        phase = 4;
                    }
                } else {
                    resetDrive();
                    break;
                }
                break;
            case 10 :
                // Reads as: cursorPhase is 4 with no alert, or cursorPhase is 5; then, for most
                // actions, the animation plays until those conditions change.
                if (!(cursorPhase != 4 || alertActive) ||
                    cursorPhase == 5) {
                    if (actionCode != 11 && actionCode != 10 &&
                        actionCode != 33 && actionCode != 27) {
                        flag = false;
                        paintAnimation(screenGraphics, 1);
                        break;
                    }
                }
                flag = false;
                if (!introDone) {
                    advanceTurn();
                }
                phase = 9;
                break;
            default :
                break;
        }
        // Phase 8 skips the simulation so the side swap and scroll reset happen on a still field.
        if (flag && phase != 8) {
            for (int i = 0; i < 16; i++) {
                saveUnitState(i);
            }
            // Groups 0 and 1 alternate which one moves as a group and which updates entities, so
            // neither side always moves first.
            if (toggle) {
                updateGroup(0, frameDelta);
                updateEntities(1, frameDelta);
                toggle = false;
            } else {
                updateGroup(1, frameDelta);
                updateEntities(0, frameDelta);
                toggle = true;
            }
            if (botLevel[1] == 2) {
                updateAllPairs();
            }
            updateFling(frameDelta);
            int active;
            if ((active = getActiveUnit()) >= 0) {
                if (!hasSeenHint) {
                    hasSeenHint = true;
                }
                if (canUseSide[groupIds[active]] == 1) {
                    canRetreat = true;
                }
            }
            // A landing is only checked outside the result and transition phases, so it cannot
            // start twice during one play.
            if (phase != 3 && phase != 9 &&
                phase != 10 && phase != 8 && resolveLanding()) {
                phase = 3;
                resetStats();
                if (actionCode == 10) {
                    queueEffect(11, false, 1);
                    if (canUseSide[0] == 0) {
                        startTimedEffect(14, false, 2, 1500L);
                    } else {
                        startTimedEffect(12, false, 2, 1500L);
                    }
                } else {
                    queueEffect(7, false, 1);
                }
                if (gameClock <= 0L) {
                    holdTimer = 0L;
                } else {
                    holdTimer = 2000L;
                    if (actionCode == 10 && !bossMode) {
                        int unit = getActiveUnit();
                        if (unit >= 0) {
                            // The kicked unit aims one X step ahead and five Y steps ahead of its
                            // current position.
                            targetX[unit] = posX[unit] + velX[unit];
                            targetY[unit] = posY[unit] + 5 * velY[unit];
                            // Scatter the rest of the unit's group around its target
                            int group;
                            for (int i = (group = groupIds[unit]) * 8;
                                 i < group * 8 + 8; i++) {
                                targetIndex[i] = -1;
                                if (i != unit) {
                                    // Random offsets: X spreads from -99 to +99 around the target
                                    // and Y from 0 to 99 behind it; the mask clears the sign bit
                                    // so % never gives a negative value.
                                    targetX[i] = targetX[unit] -
                                            ((GloftRBPF.random.nextInt() & 2147483647)
                                                    % 200 - 100);
                                    targetY[i] = targetY[unit] -
                                            ((GloftRBPF.random.nextInt() & 2147483647)
                                                    % 100 + 0);
                                }
                            }
                            botLevel[0] = 1;
                            // Replaces the 2000 ms hold set above with 20000 ms while the group
                            // runs to its new targets.
                            holdTimer = 20000L;
                        }
                    }
                }
                dialogOpen = false;
                clearSelection();
            }
            if (idleTicks == 0) {
                if (actionCode != 25 ||
                    gameMode2 == 3) {
                    // A successful slam start ends the frame at once, skipping all painting below.
                    if (tryStartSlam()) {
                        return true;
                    }
                }
            }
        }
        // The end-of-quarter and score screens replace the field render; phase 10 paints its
        // animation in the switch instead.
        if (phase == 4) {
            paintEndOfQuarter(screenGraphics);
        } else if (phase == 5) {
            paintScoreboard(screenGraphics);
        } else if (phase == 6) {
            if (submitted) {
                paintScoreboard(screenGraphics);
            } else {
                paintEndOfQuarter(screenGraphics);
            }
        } else if (phase != 10) {
            render(screenGraphics);
        }
        if (phase == 8) {
            if (gameMode2 != 2 &&
                gameMode2 != 3 && !confirmPending) {
                extraPassA = 1;
                formationSprite.setPosition(64, 30);
                formationSprite.setAnimation(18);
                formationSprite.update();
                formationSprite.paint(screenGraphics);
            }
            paintAnimation(screenGraphics, 0);
        }
        drawScoreboard();
        return true;
    }

    // Draws the end-zone logo when the view is near either end of the field.
    public final void drawBackground(Graphics graphics) {
        // flipped2 chooses which logo is drawn; the anchor value 3 centres it on the point.
        if (flipped2) {
            // Logos sit at Y = ±1280 and X = ±700; they are drawn only once the ball is past ±780
            // in Y, and in most branches only when it is more than 200 away from the centre in X.
            if (ballTargetY < -780) {
                if (ballTargetX < 0) {
                    graphics.drawImage(homeLogo, worldToViewX(-700),
                            worldToViewY(-1280), 3);
                } else {
                    graphics.drawImage(homeLogo, worldToViewX(700),
                            worldToViewY(-1280), 3);
                }
            } else if (ballTargetY > 780) {
                if (ballTargetX < -200) {
                    graphics.drawImage(homeLogo, worldToViewX(-700),
                            worldToViewY(1280), 3);
                } else if (ballTargetX > 200) {
                    graphics.drawImage(homeLogo, worldToViewX(700),
                            worldToViewY(1280), 3);
                }
            }
        } else {
            if (ballTargetY < -780) {
                if (ballTargetX < -200) {
                    graphics.drawImage(awayLogo, worldToViewX(-700),
                            worldToViewY(-1280), 3);
                } else if (ballTargetX > 200) {
                    graphics.drawImage(awayLogo, worldToViewX(700),
                            worldToViewY(-1280), 3);
                }
            } else if (ballTargetY > 780) {
                if (ballTargetX < -200) {
                    graphics.drawImage(awayLogo, worldToViewX(-700),
                            worldToViewY(1280), 3);
                } else if (ballTargetX > 200) {
                    graphics.drawImage(awayLogo, worldToViewX(700),
                            worldToViewY(1280), 3);
                }
            }
        }
    }
}
