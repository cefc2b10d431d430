import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;
    public static String message;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    public static int frameCounter;
    public static int level;
    public static int bottomLabelIndex;
    public static int cursorY2;
    public static int cursorX;
    public static boolean paused;
    public static int[] scratchValues;
    public static int animationMode;
    public static int gameMode;
    public static int enemyCount;
    public static int frameDelayMillis;
    public static int drawingPage;
    public static boolean soundEnabled;
    public static int speed;
    public static long elapsedA;
    public static long elapsedB;
    public static int baseX;
    public static int replayOption;
    public static int baseY;
    public static int fieldMaxY;
    public static int cursorRow;
    public static int ammoCount;
    public static int crowd;
    public static int countP;
    public static int hintSetting;
    public static int opponentIndex;
    public static int pendingChange;
    public static boolean needsRedraw;
    public static boolean activeFlag;
    public static boolean imagesReady;
    public static byte[] tileData;
    public static byte[] paletteData;
    public static long lastFrameTime;
    public static byte[] statCounters;
    public static byte[] frameTable;
    public static byte[] audioData;
    public static int[] colorTable;
    public static byte[] animationBytes;
    int clipWidth;
    Image buffer;
    public static int gridHeight;
    public static short[] tileMap;
    public static int animSteps;
    public static Sprite currentMap;
    private static final int loadMenuHash = "LoadMenu".hashCode();
    public static Image scoreboardImage;
    public static Image bannerImage;
    public static Image arrowImage;
    public static Image bottomBanner;
    public static Sprite leftPanel;
    public static int homeTeamIndex;
    public static int awayTeamIndex;
    public static int fieldMargin;
    public static int helpPage;
    public static long moveTimer;
    public static int introStep;
    public static long attractTimer;
    public static int attractStep;
    public static boolean attractDone;
    public static int pullCount;
    public static int rowOffset;
    public static int fieldDirection;
    int[] lineupY;
    int[] lineupX;
    int[] poseStep;
    int[] poseX;
    int[] poseY;
    int[] cutsceneTextIds = {2393, 2444, 2499};
    int[] cutsceneXs = {143, 158, 221, 236, 158, 221};
    int[] cutsceneYs = {295, 285, 285, 295, 320, 320};
    int[] poseFramesA = {4, 2, 3, 5, 15, 14};
    int[] poseFramesB = {0, 0, 1, 1, 21, 20};
    int[] introStartX = {700, 850, 1000, 625, 750, 875, 575, 700, 825, 950};
    int[] introStartY = {1575, 1575, 1525, 1450, 1450, 1450, 1350, 1350, 1350, 1350};
    int[] kickXs = {129, 140, 240, 170};
    int[] kickYs = {335, 340, 330, 340};
    int[] kickFrames = {0, 1, 3, 6};
    int[] menuTextIds = {207, 247, 361, 224, 237, 231, 193, 3019, 214};
    int[] resultTextIdsA = {2542, 2596, 2656};
    int[] resultTextIdsB = {2837, 2885, 2947};
    int[] resultTextIdsC = {2711, 2742, 2789};
    int[] tipTextIds = {1336, 1349, 1378, 1414, 1454, 1505, 1526, 1574, 1628, 1655, 1717, 1781, 1792, 1822, 1857, 1911, 1945,
            1984, 2013, 2041, 2093, 2152, 2173, 2233, 2299, 2350};
    public static Sprite fontSprite;
    Sprite markerSprite;
    Sprite dialogOpen;
    Sprite dialogClosing;
    Sprite hudSprite;
    int cameraX;
    int cameraY;
    int scrollDeltaX;
    int scrollDeltaY;
    int ballTargetX;
    int ballTargetY;
    int menuAction;
    int menuItemCount;
    int menuIndex;
    int autoAdvanceDelay;
    String[] menuLabels;
    String menuTitle;
    int messageFrame;
    long stateStartTime;
    boolean flipped;
    int animEvent;
    int eventMask;
    int phase;
    int playType;
    int dragPos;
    int dragDepth;
    int dragState;
    int dragDirection;
    int choiceIndex;
    int currentCellY;
    int currentCellZ;
    int foulType;
    int resultIndex;
    boolean homeWon;
    int savedCellY;
    int savedChoiceIndex;
    int savedCellZ;
    int returnState;
    int extraPassA;
    int extraPassB;
    int actionCode;
    byte[] cellMap;
    byte[] buttonData;
    byte[] formationCounts;
    byte[] backupSpriteFrame;
    byte[] backupSpriteX;
    byte[] backupSpriteY;
    int lastSelected;
    boolean refresh;
    boolean passStarted;
    long cooldownTimer;
    long holdTimer;
    boolean deepKickoff;
    boolean timeoutCalled;
    boolean cpuTimeout;
    boolean timeoutAllowed;
    boolean menuEnabled;
    boolean keepRedrawing;
    boolean swapRows;
    byte[] order;
    int sidePick;
    int subPhase;
    int coinFlipResult;
    long playClock;
    long lastHitTime;
    boolean ballInAir;
    boolean fieldDirty;
    boolean playersDirty;
    boolean hasHeadline;
    boolean hasSubtitle;
    boolean coinTossMine;
    boolean periodEnded;
    boolean resetPlayClock;
    boolean pendingClockStop;
    boolean playActive;
    boolean confirming;
    long fadeStart;
    int currentState;
    int previousState;
    int quarter;
    int clockStage;
    long gameClock;
    long opponentClock;
    int targetDistance;
    boolean gameClockRunning;
    boolean playClockActive;
    int ballSpotX;
    int ballSpotY;
    int cpuSnapDelay;
    int initialSide;
    boolean twoMinuteWarning;
    boolean kickInfoShown;
    boolean skipTimeInfo;
    boolean skipTurnInfo;
    boolean turnInfoShown;
    boolean medalA;
    boolean medalB;
    boolean medalC;
    boolean medalD;
    boolean medalE;
    short[][][] replayFrames;
    int replayStart;
    int replayPos;
    int replayEnd;
    int replayDelay;
    boolean replayPaused;
    boolean demoMode;
    Sprite coinSprite;
    Sprite messageSprite;
    Sprite[] poseSprites;
    Sprite[] kickSprites;
    Sprite kickerSprite;
    Sprite resultSprite;
    Image resultImage;
    Image standImage;
    Image iconSheet;
    int savedScrollX;
    int savedScrollY;
    int kickerX;
    int kickerY;
    long refreshTimer;
    Sprite ballSprite;
    int[] spriteX;
    int[] spriteY;
    Sprite[] playerSprites;
    boolean playEnded;
    byte[] scores;
    int[] canUseSide;
    int[] timeoutsLeft;

    /**
     * Advances the per-frame state machine on currentState: each case draws its screen, reads keys
     * and may switch to another state. A state change takes effect on the next call, except where
     * a case falls through. Unknown states release resources and queue the menu command.
     */
    public final void updateScreen() {
        switch (currentState) {
            case 0:
                if (gameMode == 3) {
                    scoreboardImage = null;
                    currentState = 21;
                    System.gc();
                    return;
                }
                currentState = 30;
                playSound(5, false, 1);
                playSoundAfter(5, false, 1, 500L);
                return;
            case 1:
                eventMask = 0;
                currentState = 19;
                return;
            case 2:
                playActive = false;
                passStarted = false;
                ballInAir = false;
                playEnded = false;
                currentState = 12;
                preparePlay();
                return;
            case 4:
                replayPos = 0;
                replayStart = 0;
                replayEnd = 1;
                currentState = 2;
                if (playType != 2 && playType != 4) {
                    // With clockStage 4, no timeout called and no two-minute warning, a 6-second
                    // transition is started instead of resetting the play clock.
                    if (clockStage == 4 && !timeoutCalled && !twoMinuteWarning) {
                        if (!demoMode) {
                            startTransition(21, 6000);
                        }
                    } else if (resetPlayClock) {
                        playClock = 40000L;
                        resetPlayClock = false;
                        gameClockRunning = false;
                        if (pendingClockStop) {
                            pendingClockStop = false;
                        }
                    }
                    // The two-minute warning fires once per even quarter (2 and 4) when the clock
                    // first drops under 2:01. The clock snaps to exactly 2:00, and clockStage is
                    // stepped back to make up for the stage consumed here.
                    if (!twoMinuteWarning && playType != 2 && gameClock < 120999L && quarter % 2 == 0
                            && actionCode != 10 && !demoMode) {
                        twoMinuteWarning = true;
                        gameClockRunning = false;
                        startTransition(27, 6000);
                        gameClock = 120000L;
                        clockStage--;
                        return;
                    }
                }
                break;
            case 8: // Coin toss
                switch (subPhase) {
                    case 0:
                        loadAllFrames();
                        resetGroup(0);
                        resetGroup(1);
                        setSlotValue(0, homeTeamIndex);
                        setSlotValue(1, awayTeamIndex);
                        for (byte b = 0; b < 16; b++) {
                            order[b] = b;
                        }
                        eventMask = 0;
                        menuEnabled = false;
                        enterPauseMenu();
                        subPhase++;
                        coinSprite.setFrame(0);
                        needsRedraw = true;
                        break;
                    case 1:
                        coinSprite.setFrame(1);
                        if (needsRedraw) {
                            updateViewportTiles();
                            drawBackgroundTiles();
                            drawBanner(screenGraphics, 0, 2, 128);
                            drawLabel(screenGraphics, menuTitle, 64, 12, 12, 1);
                            drawHud(screenGraphics);
                            needsRedraw = false;
                        }
                        invalidateArea(50, 40, 40, 60);
                        coinSprite.setPosition(64, 80);
                        coinSprite.nextFrame();
                        coinSprite.paint(screenGraphics);
                        if (coinSprite.isFinished() || isKeyPressed(65600)) {
                            resetInput();
                            coinSprite.setFrame(0);
                            // The sign bit is masked off before the modulo, so the result is
                            // always 0 or 1. Of 0..20 there are 11 even and 10 odd values, so 0
                            // comes up slightly more often.
                            coinFlipResult = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21 + 0) % 2;
                            subPhase++;
                            needsRedraw = true;
                        }
                        break;
                    case 2: // Heads or tails
                        if (needsRedraw) {
                            updateViewportTiles();
                            drawBackgroundTiles();
                            drawHud(screenGraphics);
                            drawBanner(screenGraphics, 0, 2, 128);
                            drawLabel(screenGraphics, menuTitle, 64, 12, 12, 1);
                            drawLabel(screenGraphics, getString(149), 64, 32, 12, 1);
                            coinSprite.setPosition(64, 125);
                            coinSprite.setFrame(2 + coinFlipResult);
                            coinSprite.nextFrame();
                            coinSprite.paint(screenGraphics);
                            coinSprite.setFrame(0);
                            if (coinFlipResult == menuAction) {
                                messageSprite.setPosition(64, 95);
                                messageSprite.setFrame(28);
                                messageSprite.nextFrame();
                                messageSprite.paint(screenGraphics);
                            } else {
                                messageSprite.setPosition(64, 95);
                                messageSprite.setFrame(29);
                                messageSprite.nextFrame();
                                messageSprite.paint(screenGraphics);
                            }
                            if (coinFlipResult == 0)
                                drawLabel(screenGraphics, getString(5), 64, 150, 12, 1);
                            else
                                drawLabel(screenGraphics, getString(11), 64, 150, 12, 1);
                            needsRedraw = false;
                        }
                        if (hasKeyPressed()) {
                            resetInput();
                            subPhase++;
                        }
                        break;
                    case 3: // Right or wrong?
                        if (coinFlipResult == menuAction) {
                            coinTossMine = true;
                            openTossChoice();
                        } else {
                            sidePick = 1;
                            coinTossMine = false;
                            // On a lost call the result is flipped again, and case 4 uses it to
                            // pick the side the opponent takes.
                            coinFlipResult = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21 + 0) % 2;
                        }
                        subPhase++;
                        break;
                    case 4:
                        if (coinTossMine) {
                            switch (menuAction) {
                                case 0:
                                    sidePick = 0;
                                    break;
                                case 1:
                                    sidePick = 1;
                                    break;
                                default:
                                    break;
                            }
                        } else if (coinFlipResult == 0) {
                            sidePick = 1;
                        } else {
                            sidePick = 0;
                        }
                        coinSprite.release();
                        coinSprite = null;
                        System.gc();
                        currentState = 11;
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                if (canUseSide[0] == 1) {
                    if (phase == 0) {
                        if (isKeyHeld(3072)) {
                            resetInput();
                            handleMenuKey();
                        }
                    } else if (isKeyHeld(3072)) {
                        resetInput();
                        handleMenuKey();
                    }
                }
                // timeoutAllowed is cleared once either side takes a timeout, so at most one
                // timeout can happen per window.
                if (timeoutAllowed) {
                    if (isKeyHeld(1) && timeoutsLeft[0] > 0) {
                        resetInput();
                        timeoutsLeft[0]--;
                        timeoutAllowed = false;
                        playClockActive = false;
                        gameClockRunning = false;
                        timeoutCalled = true;
                        actionCode = 31;
                        phase = 3;
                        if (playType == 3)
                            playType = 1;
                    }
                    // The opponent may call a timeout when it is behind late in a half.
                    if (timeoutsLeft[1] > 0 && quarter % 2 == 0 && scores[1] < scores[0] && gameClock < 90000L
                            && !cpuTimeout) {
                        timeoutsLeft[1]--;
                        if (quarter < 3 || (GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0 == 1)
                            cpuTimeout = true;
                        timeoutAllowed = false;
                        playClockActive = false;
                        gameClockRunning = false;
                        timeoutCalled = true;
                        actionCode = 31;
                        phase = 3;
                        if (playType == 3)
                            playType = 1;
                    }
                }
                // A refresh needs refreshTimer left, and the play must be a kick (type 2) or a
                // type 3 play on the side that can act.
                if (isKeyHeld(64) && refreshTimer > 0L && (canUseSide[0] == 1 && playType == 3 || playType == 2)) {
                    resetInput();
                    refresh = true;
                }
                updateFrame();
                return;
            case 11:
                resetPlay();
                startQuarter();
                resetDrive();
                return;
            case 12:
                extraPassA = 0;
                extraPassB = 0;
                if (periodEnded) {
                    periodEnded = false;
                    gameClockRunning = true;
                }
                // In gameMode 3 the menu choice sets the play type: 61 and 63 give type 4 from a
                // fixed yard line, and 60 and 62 give type 3.
                if (gameMode == 3 && (menuAction == 61 || menuAction == 63)) {
                    playType = 4;
                    ballSpotX = 0;
                    ballSpotY = computeYardLine(1, 3);
                }
                if (gameMode == 3 && (menuAction == 60 || menuAction == 62)) {
                    playType = 3;
                }
                drawCursor2();
                issueGroupOrder();
                if (playType == 0) {
                    playType = 1;
                }
                chooseNearest();
                currentState = 9;
                phase = 0;
                cooldownTimer = 1000L;
                // The opponent snaps after 2 or 3 s, but only if the play clock has more than 4 s
                // left; otherwise it snaps at once.
                if (playClock > 4000L) {
                    cpuSnapDelay = 2000 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0) * 1000;
                } else {
                    cpuSnapDelay = 0;
                }
                if (gameMode != 3) {
                    prepareBoard();
                    fieldDirty = true;
                    playersDirty = true;
                }
                if (playType == 2) {
                    int kickY;
                    // A deep kickoff starts the camera 232 units further back (-696 instead of
                    // -464).
                    if (deepKickoff) {
                        kickY = -696;
                    } else {
                        kickY = -464;
                    }
                    jumpToScroll(0, kickY);
                    // -60000 puts the target line off the field, so no target is drawn for kicks
                    // or for type 3 plays.
                    ballTargetX = -60000;
                    ballTargetY = -60000;
                    return;
                }
                jumpToScroll(ballSpotX, ballSpotY);
                if (playType == 3) {
                    ballTargetX = -60000;
                    ballTargetY = -60000;
                } else {
                    // The target line lies targetDistance ahead of the ball spot. It is measured
                    // on the Y axis but stored in ballTargetX.
                    ballTargetX = targetDistance + ballSpotY;
                    ballTargetY = ballSpotY;
                }
                playClockActive = true;
                return;
            case 14:
                // The inner check repeats the outer one and is always true here.
                if (menuIndex == 0) {
                    if (menuIndex == 0) {
                        messageFrame = -1;
                        if (frameCounter % 20 > 10)
                            screenGraphics.setColor(8388608);
                        else
                            screenGraphics.setColor(12434647);
                        // Menu rows are stacked up from y=150 at 12 pixels each. The first row
                        // sits at 150 - count*12, and the arrows go just above the first row and
                        // just below the last.
                        drawArrowHead(screenGraphics, 64, 150 - menuItemCount * 12 + 0 - 5 + 0, 1);
                        drawArrowHead(screenGraphics, 64, 150 - menuItemCount * 12 + (menuItemCount - 1) * 12 + 15, 4);
                    }
                    // Move up or down the menu.
                    if (isKeyPressed(131328)) {
                        lastSelected = menuAction;
                        resetInput();
                        if (menuAction < menuItemCount - 1)
                            menuAction++;
                        else
                            menuAction = 0;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(16388)) {
                        lastSelected = menuAction;
                        resetInput();
                        if (menuAction > 0)
                            menuAction--;
                        else
                            menuAction = menuItemCount - 1;
                        needsRedraw = true;
                    }
                    if (menuEnabled) {
                        if (isKeyPressed(32784)) {
                            lastSelected = menuAction;
                            resetInput();
                            adjustOption(-1, menuTextIds[menuAction]);
                            needsRedraw = true;
                        }
                        if (isKeyPressed(8224)) {
                            lastSelected = menuAction;
                            resetInput();
                            adjustOption(1, menuTextIds[menuAction]);
                            needsRedraw = true;
                        }
                    }
                }
                if (needsRedraw) {
                    if (activeFlag) {
                        if (previousState == 8) {
                            updateViewportTiles();
                            drawBackgroundTiles();
                            drawHud(screenGraphics);
                        } else {
                            render(screenGraphics);
                            drawGridPanel(screenGraphics, 0, 0, 128, 160, 0);
                        }
                    }
                    if (menuIndex == 0) {
                        if (activeFlag) {
                            drawBanner(screenGraphics, 0, 2, 128);
                            drawLabel(screenGraphics, menuTitle, 64, 12, 12, 1);
                            drawLabel(screenGraphics, getString(3001), 64, 32, 12, 1);
                        }
                        for (int i = 0; i < menuItemCount; i++) {
                            if (i == menuAction) {
                                drawPill(screenGraphics, 10, 150 - menuItemCount * 12 + i * 12 + 0, 107, 9, 8388608, 0);
                            } else if (i == lastSelected || activeFlag) {
                                drawPill(screenGraphics, 10, 150 - menuItemCount * 12 + i * 12 + 0, 107, 9, 1179744, 0);
                            }
                            // Only the middle rows take a left/right value. Row 0 and the last
                            // three rows show a plain label.
                            if (menuEnabled && i != 0 && i < menuItemCount - 3) {
                                if (i == menuAction || i == lastSelected || activeFlag)
                                    drawLabel(screenGraphics, new StringBuffer().append(menuLabels[i]).append(": ")
                                            .append(getOptionLabel(menuTextIds[i])).toString(), 64,
                                            150 - menuItemCount * 12 + i * 12 + 10 + 0, 12, 1);
                                if (i == menuAction) {
                                    screenGraphics.setColor(16777088);
                                    drawArrowHead(screenGraphics, 10, 150 - menuItemCount * 12 + i * 12 + 5 + 0, 8);
                                    drawArrowHead(screenGraphics, 117, 150 - menuItemCount * 12 + i * 12 + 5 + 0, 2);
                                }
                            } else if (i == menuAction || i == lastSelected || activeFlag) {
                                drawLabel(screenGraphics, menuLabels[i], 64, 150 - menuItemCount * 12 + i * 12 + 10 + 0, 12, 1);
                            }
                        }
                        if (hasHeadline) {
                            drawCaptionBox(screenGraphics, getString(3060), 64, 50, 160, 30, 10, 1);
                        } else if (hasSubtitle) {
                            drawCaptionBox(screenGraphics, getString(3081), 64, 50, 128, 30, 10, 1);
                        }
                    } else if (menuIndex == 1) {
                        messageSprite.setPosition(64, 80);
                        messageSprite.setFrame(messageFrame);
                        messageSprite.nextFrame();
                        messageSprite.paint(screenGraphics);
                        // Pick a tip text to go with the shown message.
                        int tipIndex = -1;
                        switch (messageFrame) {
                            case 10:
                                // Tip indices select entries of tipTextIds, which has 26 entries
                                // (0..25). Every value chosen here stays within that range, as
                                // long as foulType stays 0..14.
                                tipIndex = 11 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0);
                                break;
                            case 11:
                                if (extraPassA == 1) {
                                    tipIndex = 5;
                                    break;
                                }
                                if (extraPassB == 1) {
                                    tipIndex = 6;
                                    break;
                                }
                                tipIndex = 7 + foulType;
                                break;
                            case 14:
                                tipIndex = 0;
                                break;
                            case 15:
                                tipIndex = 1 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 3 + 0);
                                break;
                            case 16:
                                // A modulo of 1 is always 0, so this always gives 17.
                                tipIndex = 17 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 1 + 0);
                                break;
                            case 17:
                                tipIndex = 23;
                                break;
                            case 19:
                                tipIndex = 24;
                                break;
                            case 20:
                                tipIndex = 14;
                                break;
                            case 22:
                                tipIndex = 25;
                                break;
                            case 23:
                                tipIndex = 22;
                                break;
                            case 24:
                                tipIndex = 15;
                                break;
                            default:
                                break;
                        }
                        // Tips are hidden when hintSetting is 1 or in gameMode 3.
                        if (hintSetting == 1 || gameMode == 3) {
                            tipIndex = -1;
                        }
                        if (tipIndex >= 0) {
                            drawTabShape(screenGraphics, 0, 112, 128, 48, 7368863, 0, 11053256, 12434647, 14474474);
                            screenGraphics.drawImage(iconSheet, 2, 112, 0);
                            drawCaptionBox(screenGraphics, getString(tipTextIds[tipIndex]), 45, 116, 79, 49, 8, 4);
                        }
                    }
                    // Repainting continues while keepRedrawing or a caption is shown. Otherwise
                    // the screen is drawn once and then left alone.
                    if (!keepRedrawing && !hasHeadline && !hasSubtitle) {
                        activeFlag = false;
                        needsRedraw = false;
                    }
                }
                if (isKeyHeld(65600)) {
                    updateState();
                }
                // On the message page the state moves on by itself after autoAdvanceDelay ms,
                // timed from stateStartTime.
                if (autoAdvanceDelay > 0 && currentTime - stateStartTime > autoAdvanceDelay && menuIndex == 1) {
                    updateState();
                    return;
                }
                break;
            case 15: {
                int slotIndex = -1;
                int playerObjectX = 0;
                int playerObjectY = 0;
                if (isKeyHeld(262144)) {
                    resetInput();
                    enterHelpMenu();
                    return;
                }
                switch (playType) {
                    case 2: // kick
                        playerObjectX = kickerX;
                        playerObjectY = kickerY;
                        break;
                    case 3:
                        // Which marker sits on the player depends on the play type: the kicker for
                        // kicks, a free slot for type 3, and the ball carrier for type 4, drawn 2
                        // pixels higher.
                        slotIndex = findFreeSlot(0);
                        playerObjectX = spriteX[slotIndex];
                        playerObjectY = spriteY[slotIndex];
                        break;
                    case 4:
                        slotIndex = findBallCarrier(0);
                        playerObjectX = spriteX[slotIndex];
                        playerObjectY = spriteY[slotIndex] - 2;
                        break;
                    default:
                        break;
                }
                switch (dragState) {
                    // Aiming sways dragPos back and forth over 0..6, one step every other frame.
                    // The fire key fixes the aim and starts charging.
                    case 0: // align
                        dragDepth = 0;
                        if (frameCounter % 2 == 0) {
                            if (dragDirection == 0) {
                                dragPos++;
                                if (dragPos > 6) {
                                    dragPos = 6;
                                    dragDirection = 1;
                                }
                            } else {
                                dragPos--;
                                if (dragPos < 0) {
                                    dragPos = 0;
                                    dragDirection = 0;
                                }
                            }
                            needsRedraw = true;
                        }
                        if (isKeyPressed(65600)) {
                            resetInput();
                            dragDirection = 0;
                            dragState = 1;
                            needsRedraw = true;
                        }
                        break;
                    case 1: // charge
                        // Power climbs 2 per frame up to 12 and 4 per frame above that, capped at
                        // 48, and then falls the same way. The second press fires with direction
                        // dragPos - 3, which ranges from -3 to 3.
                        if (dragDirection == 0) {
                            if (dragDepth >= 12) {
                                dragDepth += 4;
                            } else {
                                dragDepth += 2;
                            }
                            if (dragDepth > 48) {
                                dragDepth = 48;
                                dragDirection = 1;
                            }
                        } else {
                            if (dragDepth >= 12) {
                                dragDepth -= 4;
                            } else {
                                dragDepth -= 2;
                            }
                            if (dragDepth < 0) {
                                dragDepth = 0;
                                dragDirection = 0;
                            }
                        }
                        if (isKeyPressed(65600)) {
                            resetInput();
                            currentState = 9;
                            int blockerSlotIdx = findFreeSlot(currentSide());
                            applyAction(blockerSlotIdx, dragPos - 3, 128, 128);
                        }
                        break;
                    default:
                        break;
                }
                if (dragState == 0) {
                    if (needsRedraw) {
                        render(screenGraphics);
                        if (playType == 4) {
                            markerSprite.setFrame(12);
                            markerSprite.setPosition(worldToViewX(0), 8);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                        }
                        hudSprite.setPosition(playerObjectX, playerObjectY);
                        hudSprite.setFrame(dragPos);
                        hudSprite.nextFrame();
                        hudSprite.paint(screenGraphics);
                        drawKickHud(screenGraphics);
                        if (slotIndex > -1) {
                            highlightPlayer(slotIndex, 15 - slotIndex);
                        }
                        needsRedraw = false;
                        return;
                    }
                    break;
                }
                if (needsRedraw) {
                    render(screenGraphics);
                    needsRedraw = false;
                } else {
                    // Without a full redraw, only the band around the power bar is marked dirty,
                    // to save repainting the field.
                    invalidateArea(30, playerObjectY - 45, 68, 55);
                }
                hudSprite.setFrame(dragPos);
                hudSprite.setPosition(playerObjectX, playerObjectY);
                hudSprite.nextFrame();
                hudSprite.paint(screenGraphics);
                // The power bar is drawn clipped to the current charge.
                hudSprite.setFrame(dragPos + 7);
                hudSprite.setPosition(playerObjectX, playerObjectY);
                // The clip lets only dragDepth pixels of the bar frame show, just above the
                // player, so the fill grows upward with the charge.
                screenGraphics.setClip(0, playerObjectY - 10 - dragDepth, 128, dragDepth);
                hudSprite.nextFrame();
                hudSprite.paint(screenGraphics);
                screenGraphics.setClip(0, 0, 128, 160);
                drawKickHud(screenGraphics);
                if (slotIndex > -1) {
                    highlightPlayer(slotIndex, 15 - slotIndex);
                    return;
                }
                break;
            }
            case 17:
                // previousState is set after currentState, so both become 4 and the replay returns
                // to state 4.
                currentState = 4;
                previousState = currentState;
                // A replay is offered only when replayOption is 0 and after certain messages:
                // frame 10 when the side cannot act, or frame 14 when it can.
                if ((canUseSide[0] == 0 && messageFrame == 10 || canUseSide[0] == 1 && messageFrame == 14)
                        && replayOption == 0) {
                    replayPos = replayStart;
                    // The replay stops one frame before the current write index. Index -1 wraps to
                    // 59, the last slot of the 60-frame ring.
                    replayEnd--;
                    if (replayEnd == -1)
                        replayEnd = 59;
                    replayDelay = 125;
                    currentState = 18;
                    replayPaused = false;
                    return;
                }
                break;
            case 18: {
                if (isKeyPressed(65600))
                    replayPaused = !replayPaused;
                if (isKeyPressed(131328) && replayDelay < 250)
                    replayDelay += 25;
                if (isKeyPressed(16388) && replayDelay > 0)
                    replayDelay -= 25;
                // rewind
                if (isKeyPressed(32784)) {
                    // Rewind steps back two frames but never past replayStart. The second test
                    // covers a position that has wrapped below the start; for example with start
                    // 58 and pos 1, 1 - 58 + 60 = 3 frames in, so it still steps back.
                    if (replayPos >= replayStart && replayPos - replayStart <= 2
                            || replayPos < replayStart && replayPos - replayStart + 60 <= 2) {
                        replayPos = replayStart;
                    } else {
                        replayPos -= 2;
                        if (replayPos < 0)
                            replayPos += 60;
                    }
                    replayPaused = true;
                }
                // fast forward
                if (isKeyPressed(8224)) {
                    // Fast forward stops at replayEnd in the same way, with +60 covering an end
                    // that has wrapped past zero.
                    if (replayPos <= replayEnd && replayEnd - replayPos <= 2
                            || replayPos > replayEnd && replayEnd - replayPos + 60 <= 2) {
                        replayPos = replayEnd;
                    } else {
                        replayPos = (replayPos + 2) % 60;
                    }
                    replayPaused = true;
                }
                // Leaves when playback has reached the end and the 1500 ms hold has run out, or at
                // once on either exit key. The saved scroll is then restored.
                if (replayPos == replayEnd && holdTimer == 0L || isKeyPressed(262144) || isKeyPressed(2048)) {
                    resetInput();
                    currentState = previousState;
                    setScrollTarget(savedScrollX, savedScrollY);
                    snapScrollToTarget();
                    resetScrollDelta();
                }
                // Entry 17 of a replay frame holds the camera position.
                cameraX = replayFrames[replayPos][17][0];
                cameraY = replayFrames[replayPos][17][1];
                updateViewportTiles();
                drawBackgroundTiles();
                for (int slot = 0; slot < 16; slot++) {
                    // A negative x marks an empty player slot in that frame. Entry 4 holds the
                    // sprite index to draw with.
                    if (replayFrames[replayPos][slot][0] >= 0) {
                        short spriteIndex = replayFrames[replayPos][slot][4];
                        playerSprites[spriteIndex].setFrame(replayFrames[replayPos][slot][2]);
                        playerSprites[spriteIndex].transform = replayFrames[replayPos][slot][3];
                        playerSprites[spriteIndex].setPosition(replayFrames[replayPos][slot][0], replayFrames[replayPos][slot][1]);
                        drawShadow(screenGraphics, replayFrames[replayPos][slot][0], replayFrames[replayPos][slot][1]);
                        playerSprites[spriteIndex].paint(screenGraphics);
                    }
                }
                if (replayFrames[replayPos][16][0] != -1) {
                    ballSprite.setFrame(replayFrames[replayPos][16][2]);
                    ballSprite.transform = replayFrames[replayPos][16][3];
                    ballSprite.setPosition(replayFrames[replayPos][16][0], replayFrames[replayPos][16][1]);
                    ballSprite.paint(screenGraphics);
                }
                if (!replayPaused && replayPos != replayEnd) {
                    replayPos = ++replayPos % 60;
                }
                // While frames remain, the hold is kept at 1.5 s. It only counts down once the end
                // is reached, so the last frame stays on screen for that long.
                if (replayPos != replayEnd) {
                    holdTimer = 1500L;
                }
                if (holdTimer > 0L) {
                    holdTimer -= frameDelta;
                    if (holdTimer < 0L) {
                        holdTimer = 0L;
                    }
                }
                try {
                    // The replay rate comes from sleeping replayDelay ms, 0 to 250 in steps of 25,
                    // on top of the normal frame time. A larger delay plays slower.
                    Thread.sleep(replayDelay);
                } catch (Exception ignored) {
                }
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 128, 17);
                screenGraphics.fillRect(0, 143, 128, 17);
                int posWrapped;
                // Unwraps both positions relative to replayStart so the progress bar is linear.
                // For example start 50, pos 5 and end 10 give 15 of 20 frames, filling 40*15/20 =
                // 30 of 40 pixels.
                if ((posWrapped = replayPos) < replayStart) {
                    posWrapped += 60;
                }
                int elapsedFrames = posWrapped - replayStart;
                int endWrapped;
                if ((endWrapped = replayEnd) < replayStart) {
                    endWrapped += 60;
                }
                int totalFrames = endWrapped - replayStart;
                // totalFrames is 0 when replayEnd equals replayStart, and the division would then
                // throw ArithmeticException.
                for (int step = 0; step < 40 * elapsedFrames / totalFrames; step++) {
                    screenGraphics.setColor(blendColor(40960, 8388608, step, 40));
                    screenGraphics.fillRect(31 + step, 2, 1, 10);
                }
                screenGraphics.setColor(16777215);
                screenGraphics.drawRect(30, 2, 39, 10);
                hudSprite.setFrame(14);
                hudSprite.setPosition(1, 2);
                hudSprite.paint(screenGraphics);
                hudSprite.setFrame(15);
                hudSprite.setPosition(71, 2);
                hudSprite.paint(screenGraphics);
                if (replayPaused) {
                    hudSprite.setFrame(16);
                } else {
                    hudSprite.setFrame(17);
                }
                hudSprite.setPosition(101, 2);
                hudSprite.paint(screenGraphics);
                if (frameCounter % 10 > 3) {
                    fontSprite.text.style = 2;
                    drawLabel(screenGraphics, getString(224), 64, 30, 12, 1);
                    fontSprite.text.style = 0;
                }
                drawSoftKeys(screenGraphics, -1, 0);
                return;
            }
            case 19:
                currentState = 17;
                if (actionCode >= 0) {
                    startTransition(actionCode, 6000);
                    actionCode = -1;
                    return;
                }
                break;
            case 20:
                switch (animEvent) {
                    case 0:
                        medalC = true;
                        paintFormation(screenGraphics);
                        break;
                    case 1:
                        medalD = true;
                        paintFormation(screenGraphics);
                        break;
                    case 2:
                        medalE = true;
                        paintFormation(screenGraphics);
                        break;
                    case 3:
                        paintFormation(screenGraphics);
                        break;
                    case 4:
                        medalA = true;
                        paintFormation(screenGraphics);
                        break;
                    case 5:
                        medalB = true;
                        paintFormation(screenGraphics);
                        break;
                    case 6:
                        kickInfoShown = true;
                        paintKickSelect(screenGraphics);
                        break;
                    case 7:
                        skipTimeInfo = true;
                        paintKickSelect(screenGraphics);
                        break;
                    case 8:
                        skipTurnInfo = true;
                        paintTeamSelect(screenGraphics);
                        break;
                    case 9:
                        turnInfoShown = true;
                        paintTeamSelect(screenGraphics);
                        break;
                    default:
                        break;
                }
                // The notice stays up until a key press or 5 s after lastHitTime, then goes back
                // to previousState.
                if (!hasKeyPressed() && currentTime - lastHitTime <= 5000L)
                    break;
                resetInput();
                currentState = previousState;
                return;
            case 21:
                loadAllFrames();
                resetGroup(0);
                resetGroup(1);
                setSlotValue(0, homeTeamIndex);
                setSlotValue(1, awayTeamIndex);
                for (byte b = 0; b < 16; b++)
                    order[b] = b;
                eventMask = 0;
                if (initialSide == 0)
                    sidePick = 0;
                else
                    sidePick = 1;
                if (coinSprite != null) {
                    coinSprite.release();
                    coinSprite = null;
                }
                System.gc();
                currentState = 11;
                return;
            case 22:
                if (needsRedraw && activeFlag) {
                    render(screenGraphics);
                    drawGridPanel(screenGraphics, 0, 0, 128, 160, 0);
                    drawSoftKeys(screenGraphics, 144, 202);
                }
                paintHelpPages(screenGraphics);
                if (isKeyHeld(4096)) {
                    resetInput();
                    menuAction = 0;
                    currentState = 14;
                    needsRedraw = true;
                    activeFlag = true;
                }
                // Confirm moves through ten help pages (0..9); confirming on the last page goes
                // back to the menu.
                if (isKeyHeld(327744)) {
                    resetInput();
                    if (helpPage < 9)
                        helpPage++;
                    else {
                        menuAction = 0;
                        currentState = 14;
                    }
                    needsRedraw = true;
                    activeFlag = true;
                    return;
                }
                break;
            case 25:
                if (scores[0] > scores[1]) {
                    homeWon = true;
                } else {
                    homeWon = false;
                }
                releaseResources();
                // Gives 0, 1 or 2 and picks one entry of the three result text arrays. The mask
                // clears the sign bit so the remainder is never negative; 21 values reduce to 7 of
                // each.
                resultIndex = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21 + 0) % 3;
                if (homeWon) {
                    if (opponentIndex == 10) {
                        resultImage = loadImage(3, false, 9);
                        resultSprite = loadSpriteAt(4, 9, true, 0, homeTeamIndex * 2 + fieldMargin, true);
                    } else {
                        resultImage = loadImage(1, false, 9);
                        resultSprite = loadSpriteAt(2, 9, true, 0, homeTeamIndex * 2 + fieldMargin, true);
                    }
                } else {
                    resultImage = loadImage(0, true, 9);
                }
                needsRedraw = true;
                currentState = 28;
                // fall through
            case 28: // Home team win/loss
                if (needsRedraw) {
                    screenGraphics.setColor(0);
                    screenGraphics.fillRect(0, 0, 128, 160);
                    if (homeWon) {
                        if (opponentIndex == 10) {
                            screenGraphics.drawImage(resultImage, 0, 0, 0);
                            resultSprite.setPosition(63, 107);
                            resultSprite.setFrame(0);
                            resultSprite.nextFrame();
                            resultSprite.paint(screenGraphics);
                            fontSprite.text.style = 3;
                            drawLabel(screenGraphics, getString(85), 64, 20, 12, 1);
                            fontSprite.text.style = 0;
                            drawCaptionBox(screenGraphics, getString(resultTextIdsB[resultIndex]), 64, 105, 128, 45, 10, 1);
                        } else {
                            screenGraphics.drawImage(resultImage, 64, 70, 3);
                            resultSprite.setPosition(87, 118);
                            resultSprite.setFrame(0);
                            resultSprite.nextFrame();
                            resultSprite.paint(screenGraphics);
                            fontSprite.text.style = 3;
                            drawLabel(screenGraphics, getString(85), 64, 20, 12, 1);
                            fontSprite.text.style = 0;
                            drawCaptionBox(screenGraphics, getString(resultTextIdsA[resultIndex]), 64, 105, 128, 45, 10, 1);
                        }
                        resultSprite.release();
                        resultSprite = null;
                    } else {
                        screenGraphics.drawImage(resultImage, 64, 65, 3);
                        fontSprite.text.style = 3;
                        drawLabel(screenGraphics, getString(102), 64, 20, 12, 1);
                        fontSprite.text.style = 0;
                        drawCaptionBox(screenGraphics, getString(resultTextIdsC[resultIndex]), 64, 105, 128, 45, 10, 1);
                    }
                    drawLabel(screenGraphics, getString(202), 2, 155, 12, 4);
                    needsRedraw = false;
                }
                if (isKeyHeld(327744)) {
                    resultImage = null;
                    drawLabel(screenGraphics, "LOADING", 64, 152, 12, 1);
                    animationBytes = null;
                    System.gc();
                    screenGraphics.setColor(6316128);
                    screenGraphics.drawRect(32, 153, 64, 2);
                    setPendingCommand(loadMenuHash);
                    return;
                }
                break;
            case 26:
                if (isKeyPressed(262144)) {
                    resetInput();
                    savedCellY = currentCellY;
                    savedChoiceIndex = choiceIndex;
                    savedCellZ = currentCellZ;
                    // buttonData is copied into all three backup arrays before the help screen
                    // opens, so the selection can be put back on return. returnState marks where
                    // to come back to.
                    for (int i = 0; i < 3; i++) {
                        backupSpriteX[i] = buttonData[i];
                        backupSpriteFrame[i] = buttonData[i];
                        backupSpriteY[i] = buttonData[i];
                    }
                    returnState = 26;
                    enterHelpMenu();
                    needsRedraw = true;
                    activeFlag = true;
                    return;
                }
                if (isKeyPressed(4096)) {
                    resetInput();
                    autoSelectPlay();
                    currentState = 27;
                    activeFlag = true;
                    needsRedraw = true;
                    return;
                }
                // When the play clock runs out, or the opponent's clock runs out on its turn, the
                // screen closes. In the opponent's case a play is chosen automatically first.
                if (playClockActive && playClock <= 0L || canUseSide[0] == 1 && opponentClock <= 0L) {
                    if (canUseSide[0] == 1 && opponentClock <= 0L) {
                        autoSelectPlay();
                        // The play id is built from the category offset plus the row, plus five
                        // per column. This matches the up to 5 formations per column set below.
                        menuAction = cellMap[choiceIndex] + currentCellY + currentCellZ * 5;
                        applyPlay(0, menuAction);
                    }
                    resetInput();
                    currentState = previousState;
                    setScrollTarget(savedScrollX, savedScrollY);
                    snapScrollToTarget();
                    resetScrollDelta();
                    playClockActive = true;
                }
                if (isKeyPressed(65600)) {
                    resetInput();
                    currentState = 27;
                    // formationCounts gives the number of rows in each column. Category 2 has one
                    // column of 1 or 2 entries, and the other categories have three columns. Cells
                    // are reset so they stay inside the new counts.
                    if (choiceIndex == 2) {
                        if (playType == 4 && canUseSide[0] == 0)
                            formationCounts[0] = 1;
                        else
                            formationCounts[0] = 2;
                        currentCellZ = 0;
                        currentCellY = 0;
                    } else if (canUseSide[0] == 0) {
                        formationCounts[0] = 5;
                        formationCounts[1] = 5;
                        formationCounts[2] = 5;
                        currentCellZ = 0;
                        currentCellY = 0;
                    } else {
                        formationCounts[0] = 5;
                        formationCounts[1] = 5;
                        formationCounts[2] = 4;
                        currentCellZ = 0;
                        currentCellY = 0;
                    }
                    activeFlag = true;
                    needsRedraw = true;
                    return;
                }
                if (isKeyPressed(8224)) {
                    resetInput();
                    choiceIndex++;
                    currentCellY = 0;
                    if (choiceIndex > 2)
                        choiceIndex = 0;
                    needsRedraw = true;
                }
                if (isKeyPressed(32784)) {
                    resetInput();
                    choiceIndex--;
                    currentCellY = 0;
                    if (choiceIndex < 0)
                        choiceIndex = 2;
                    needsRedraw = true;
                }
                if (needsRedraw) {
                    paintCategoryScreen(screenGraphics);
                    needsRedraw = false;
                }
                if (frameCounter % 10 > 3) {
                    screenGraphics.setColor(8388608);
                } else {
                    screenGraphics.setColor(12434647);
                }
                drawArrowHead(screenGraphics, 7, 108, 8);
                drawArrowHead(screenGraphics, 121, 108, 2);
                if (frameCounter % 10 > 3) {
                    screenGraphics.setColor(12895232);
                } else {
                    screenGraphics.setColor(16777215);
                }
                // The three category boxes are 42 pixels apart, so choiceIndex 0..2 puts the box
                // at x = 0, 42 or 84.
                screenGraphics.drawRect(choiceIndex * 42, 65, 43, 84);
                tickClocks();
                paintClock(screenGraphics, 10);
                if (playClock <= 0L && gameClock > 0L) {
                    messageFrame = -1;
                    messageSprite.setPosition(64, 80);
                    messageSprite.setFrame(17);
                    messageSprite.nextFrame();
                    messageSprite.paint(screenGraphics);
                    return;
                }
                break;
            case 27:
                if (isKeyPressed(262144)) {
                    resetInput();
                    for (int j = 0; j < 3; j++) {
                        backupSpriteX[j] = buttonData[j];
                        backupSpriteFrame[j] = buttonData[j];
                        backupSpriteY[j] = buttonData[j];
                    }
                    savedCellY = currentCellY;
                    savedChoiceIndex = choiceIndex;
                    savedCellZ = currentCellZ;
                    returnState = 27;
                    enterHelpMenu();
                    needsRedraw = true;
                    activeFlag = true;
                    return;
                }
                if (isKeyPressed(4096) && playType != 2) {
                    resetInput();
                    currentState = 26;
                    needsRedraw = true;
                    activeFlag = true;
                    return;
                }
                if (isKeyPressed(2048) && playType != 2) {
                    resetInput();
                    flipped = !flipped;
                    needsRedraw = true;
                    activeFlag = true;
                }
                if (isKeyPressed(1024) && playType != 2) {
                    resetInput();
                    autoSelectPlay();
                    needsRedraw = true;
                    activeFlag = true;
                }
                if (isKeyPressed(65600) || playClockActive && playClock <= 0L
                        || canUseSide[0] == 1 && opponentClock <= 0L) {
                    resetInput();
                    // The first confirm, or a timeout, starts a 500 ms fade. Repeated presses do
                    // not restart it, and the state only closes after the fade.
                    if (!confirming) {
                        fadeStart = currentTime;
                        confirming = true;
                        frameCounter = 0;
                    }
                }
                if (confirming && currentTime - fadeStart > 500L) {
                    currentState = previousState;
                    setScrollTarget(savedScrollX, savedScrollY);
                    snapScrollToTarget();
                    resetScrollDelta();
                    playClockActive = true;
                    confirming = false;
                    fadeStart = currentTime;
                }
                if (confirming) {
                    needsRedraw = true;
                } else {
                    if (isKeyPressed(8224)) {
                        resetInput();
                        currentCellY++;
                        // Row selection wraps within formationCounts of the current column.
                        // Columns wrap over 0..2, and only outside category 2.
                        if (currentCellY > formationCounts[currentCellZ] - 1)
                            currentCellY = 0;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        currentCellY--;
                        if (currentCellY < 0)
                            currentCellY = formationCounts[currentCellZ] - 1;
                        needsRedraw = true;
                    }
                    if (choiceIndex != 2) {
                        if (isKeyPressed(131328)) {
                            resetInput();
                            currentCellZ++;
                            currentCellY = 0;
                            if (currentCellZ > 2)
                                currentCellZ = 0;
                            needsRedraw = true;
                        }
                        if (isKeyPressed(16388)) {
                            resetInput();
                            currentCellZ--;
                            currentCellY = 0;
                            if (currentCellZ < 0)
                                currentCellZ = 2;
                            needsRedraw = true;
                        }
                    }
                }
                if (playType != 2) {
                    // The inner check repeats the outer one, so the else branch never runs.
                    if (playType != 2) {
                        drawSoftKeys(screenGraphics, 144, 132);
                    } else {
                        drawSoftKeys(screenGraphics, -1, 132);
                    }
                    // The clip limits the alternating caption to the soft-key strip at the bottom
                    // of the screen.
                    screenGraphics.setClip(36, 150, 58, 10);
                    if (frameCounter % 20 > 10) {
                        drawLabel(screenGraphics, "COACH (#)", 64, 160, 12, 1);
                    } else {
                        drawLabel(screenGraphics, "FLIP (*)", 64, 160, 12, 1);
                    }
                    screenGraphics.setClip(0, 0, 128, 160);
                }
                if (needsRedraw) {
                    paintPlayScreen(screenGraphics);
                    needsRedraw = false;
                }
                if (frameCounter % 10 > 3) {
                    screenGraphics.setColor(8388608);
                } else {
                    screenGraphics.setColor(12434647);
                }
                drawArrowHead(screenGraphics, 7, 105, 8);
                drawArrowHead(screenGraphics, 119, 105, 2);
                if (choiceIndex != 2) {
                    drawArrowHead(screenGraphics, 64, 65, 1);
                    drawArrowHead(screenGraphics, 64, 74, 4);
                }
                tickClocks();
                paintClock(screenGraphics, 0);
                if (playClock <= 0L && gameClock > 0L) {
                    messageFrame = -1;
                    screenGraphics.setClip(0, 0, 128, 160);
                    messageSprite.setPosition(64, 80);
                    messageSprite.setFrame(17);
                    messageSprite.nextFrame();
                    messageSprite.paint(screenGraphics);
                    return;
                }
                break;
            case 30: // Intro cutscene
                updateViewportTiles();
                drawBackgroundTiles();
                drawOverlay(screenGraphics);
                switch (attractStep) {
                    case 3:
                        // In steps 3 to 5 the lineup alternates between the two rows of 8 (sprites
                        // 0..7 and 8..15). swapRows decides which row comes first.
                        if (swapRows) {
                            rowOffset = 8;
                            break;
                        }
                        rowOffset = 0;
                        break;
                    case 4:
                    case 5:
                        if (swapRows) {
                            rowOffset = 0;
                            break;
                        }
                        rowOffset = 8;
                        break;
                    default:
                        break;
                }
                if (attractStep >= 2 && attractStep <= 6) {
                    if (attractStep >= 3 && attractStep <= 5) {
                        for (int num = rowOffset; num < rowOffset + 8; num++) {
                            drawShadow(screenGraphics, toViewX(lineupX[num] - 73 + fieldDirection), toViewY(lineupY[num]) + 22);
                            playerSprites[num].setPosition(toViewX(lineupX[num] - 73 + fieldDirection), toViewY(lineupY[num] + 22));
                            playerSprites[num].nextFrame();
                            playerSprites[num].paint(screenGraphics);
                        }
                    }
                    screenGraphics.drawRegion(standImage, 0, 0, standImage.getWidth(), standImage.getHeight(),
                            0, toViewX(96 + fieldDirection), toViewY(246), 0);
                    screenGraphics.drawRegion(standImage, 0, 0, standImage.getWidth(), standImage.getHeight(),
                            2, toViewX(160 + standImage.getWidth() - 73 + 9 + fieldDirection), toViewY(246), 0);
                    for (int num = 0; num < 6; num++) {
                        poseSprites[num].setPosition(toViewX(cutsceneXs[num] - 73 + fieldDirection),
                                toViewY(cutsceneYs[num] + 22));
                        if (attractStep > 3 && attractStep < 6) {
                            poseSprites[num].setFrame(poseFramesA[num]);
                        } else {
                            poseSprites[num].setFrame(poseFramesB[num]);
                        }
                        poseSprites[num].nextFrame();
                        drawShadow(screenGraphics, toViewX(cutsceneXs[num] - 73 + fieldDirection),
                                toViewY(cutsceneYs[num] + 22));
                        poseSprites[num].paint(screenGraphics);
                    }
                    if (attractStep == 4 || attractStep == 5) {
                        if (attractStep >= 5) {
                            kickerSprite.setFrame(1);
                        } else {
                            kickerSprite.setFrame(0);
                            stopSound(5);
                            stopSound(6);
                            playSound(4, false, 1);
                        }
                        kickerSprite.setPosition(toViewX(95 + fieldDirection), toViewY(332));
                        kickerSprite.nextFrame();
                        kickerSprite.paint(screenGraphics);
                        kickerSprite.setPosition(toViewX(142 + fieldDirection), toViewY(332));
                        if (attractStep >= 5)
                            kickerSprite.nextFrame();
                        kickerSprite.paint(screenGraphics);
                    }
                    for (int num = 0; num < 4; num++) {
                        kickSprites[num].setPosition(toViewX(kickXs[num] - 73 + fieldDirection), toViewY(kickYs[num] + 22));
                        kickSprites[num].setFrame(kickFrames[num]);
                        kickSprites[num].nextFrame();
                        drawShadow(screenGraphics, toViewX(kickXs[num] - 73 + fieldDirection), toViewY(kickYs[num] + 22));
                        kickSprites[num].paint(screenGraphics);
                    }
                }
                if (attractStep > 5) {
                    drawHud(screenGraphics);
                }
                if (attractStep > 6 && attractStep < 10) {
                    if (hintSetting == 1) {
                        fontSprite.text.style = 2;
                        drawLabel(screenGraphics, "LOADING", 64, 152, 12, 1);
                        fontSprite.text.style = 0;
                        screenGraphics.setColor(10485760);
                        // The loading bar grows with attractStep 7..9, 64*step/10 - 4 pixels wide,
                        // giving 40, 47 and 53 pixels.
                        screenGraphics.fillRect(32, 153, 64 * attractStep / 10 - 4, 2);
                        screenGraphics.setColor(6316128);
                        screenGraphics.drawRect(32, 153, 64, 2);
                    } else {
                        drawTabShape(screenGraphics, 0, 112, 128, 48, 7368863, 0, 11053256, 12434647, 14474474);
                        screenGraphics.drawImage(iconSheet, 2, 112, 0);
                        // attractStep - 7 maps steps 7..9 onto the three cutscene texts.
                        drawCaptionBox(screenGraphics, getString(cutsceneTextIds[attractStep - 7]), 45, 116, 79, 49, 8, 4);
                    }
                }
                switch (attractStep) {
                    case 0:
                        paintScoreboard(screenGraphics);
                        if (currentTime - attractTimer > 3000L) {
                            if (fieldDirection > 0) {
                                scrollDeltaX = 665;
                                scrollDeltaY = 1950;
                            } else {
                                scrollDeltaX = -700;
                                scrollDeltaY = 1950;
                            }
                            attractTimer = currentTime;
                            attractStep++;
                        }
                        break;
                    case 1:
                        updateScroll();
                        if (currentTime - attractTimer > 3000L) {
                            if (fieldDirection > 0) {
                                scrollDeltaX = 665;
                                scrollDeltaY = 1500;
                            } else {
                                scrollDeltaX = -700;
                                scrollDeltaY = 1500;
                            }
                            attractTimer = currentTime;
                            attractStep++;
                        }
                        break;
                    case 2:
                        updateScroll();
                        if (currentTime - attractTimer > 3500L) {
                            snapScrollToTarget();
                            attractTimer = currentTime;
                            // Line up the players for the entrance.
                            for (int num = 0; num < 16; num++) {
                                playerSprites[num].setFrame(6);
                                if (num % 2 == 1) {
                                    lineupX[num] = 187;
                                    lineupY[num] = 250;
                                    playerSprites[num].nextFrame();
                                    playerSprites[num].nextFrame();
                                    playerSprites[num].nextFrame();
                                } else {
                                    lineupX[num] = 198;
                                    lineupY[num] = 250;
                                }
                            }
                            stopSound(5);
                            stopSound(4);
                            playSound(6, false, 1);
                            attractStep++;
                        }
                        break;
                    case 3:
                    case 5:
                        // In step 5, once the second player of the row passes y=330, a one-time
                        // pull animation runs. pullCount goes 0, then 1 while it plays, then 2
                        // when it ends, and movement pauses while it is 1.
                        if (attractStep == 5 && pullCount == 0 && lineupY[rowOffset + 1] > 330) {
                            pullCount++;
                            stopSound(4);
                            stopSound(6);
                            stopSound(5);
                            playerSprites[rowOffset].setFrame(61);
                            playerSprites[rowOffset + 1].setFrame(58);
                            playerSprites[rowOffset + 2].setFrame(62);
                        }
                        if (pullCount != 1) {
                            // The leader moves 2 per frame and each follower only when more than
                            // 32 units behind the one in front, which spaces the line out. The
                            // step ends once the last player is past y=450.
                            for (int num = rowOffset; num < rowOffset + 8; num++) {
                                if (num == rowOffset) {
                                    lineupY[num] += 2;
                                } else if (lineupY[num - 1] - lineupY[num] > 32) {
                                    lineupY[num] += 2;
                                }
                            }
                            if (lineupY[rowOffset + 8 - 1] > 450) {
                                attractStep++;
                                attractTimer = currentTime;
                                scrollDeltaX = 0;
                                scrollDeltaY = 0;
                            }
                            break;
                        }
                        if (playerSprites[rowOffset + 1].isFinished()) {
                            playerSprites[rowOffset].setFrame(6);
                            playerSprites[rowOffset + 1].setFrame(6);
                            playerSprites[rowOffset + 2].setFrame(6);
                            pullCount++;
                        }
                        break;
                    case 4:
                        if (kickerSprite.isFinished()) {
                            stopSound(4);
                            stopSound(6);
                            playSound(5, false, 1);
                            attractStep++;
                        }
                        break;
                    case 6:
                        updateScroll();
                        if (currentTime - attractTimer > 4000L) {
                            attractStep++;
                            snapScrollToTarget();
                            attractTimer = currentTime;
                            attractDone = false;
                        }
                        break;
                    case 7:
                        // attractDone makes the release or load work run only once per step, while
                        // stepLoading is called every frame.
                        if (!attractDone) {
                            kickerSprite.release();
                            releaseSprite(4);
                            releaseSprite(6);
                            kickSprites[0].release();
                            kickerSprite = null;
                            for (int num = 0; num < 4; num++) {
                                kickSprites[num] = null;
                            }
                            scoreboardImage = null;
                            standImage = null;
                            System.gc();
                            attractDone = true;
                        }
                        stepLoading();
                        break;
                    case 8:
                        if (!attractDone) {
                            releaseBuffer();
                            initSprites();
                            subPhase = 0;
                            coinTossMine = false;
                            imagesReady = true;
                            // imagesReady is set only around the first load, so the two dialog
                            // sprites load differently.
                            dialogOpen = loadSprite(2, 3, true, false);
                            imagesReady = false;
                            dialogClosing = loadSprite(2, 3, true, true);
                            dialogOpen.setFrame(0);
                            dialogClosing.setFrame(1);
                            System.gc();
                            attractDone = true;
                        }
                        stepLoading();
                        break;
                    case 9:
                        preloadFrames(7, false, 10);
                        preloadFrames(8, false, 10);
                        preloadFrames(9, false, 10);
                        preloadFrames(10, false, 10);
                        preloadFrames(11, false, 10);
                        preloadFrames(12, false, 10);
                        preloadFrames(13, false, 10);
                        preloadFrames(14, false, 10);
                        preloadFrames(15, false, 10);
                        System.gc();
                        currentState = 8;
                        break;
                    default:
                        break;
                }
                if (attractStep < 6) {
                    paintField(screenGraphics);
                    drawLabel(screenGraphics, getString(0), 2, 159, 12, 4);
                    // Skipping the intro goes straight to step 7, which frees the cutscene
                    // resources. The view is redrawn so the screen is complete before loading.
                    if (isKeyHeld(327744)) {
                        stopSound(4);
                        stopSound(6);
                        stopSound(5);
                        attractTimer = currentTime;
                        scrollDeltaX = 0;
                        scrollDeltaY = 0;
                        snapScrollToTarget();
                        updateViewportTiles();
                        drawBackgroundTiles();
                        drawOverlay(screenGraphics);
                        drawHud(screenGraphics);
                        attractStep = 7;
                        return;
                    }
                }
                break;
            case 31:
                if (introStep > 0) {
                    updateViewportTiles();
                    drawBackgroundTiles();
                    drawOverlay(screenGraphics);
                    if (introStep < 5) {
                        for (int num = 0; num < 6; num++) {
                            poseSprites[num].setPosition(worldToViewX(poseX[num]), worldToViewY(poseY[num]));
                            // Left and right frames are swapped when the field is mirrored.
                            if (fieldDirection != 1) {
                                // The script is 10 steps of 6 poses, stored at index num +
                                // step*10. Frames 12 and 13 are swapped when fieldDirection is -1.
                                if (introPoseScript[num + poseStep[num] * 10] == 13) {
                                    poseSprites[num].setFrame(12);
                                } else if (introPoseScript[num + poseStep[num] * 10] == 12) {
                                    poseSprites[num].setFrame(13);
                                } else {
                                    poseSprites[num].setFrame(introPoseScript[num + poseStep[num] * 10]);
                                }
                            } else {
                                poseSprites[num].setFrame(introPoseScript[num + poseStep[num] * 10]);
                            }
                            if (introStep > 2) {
                                // Script frames 12 and 13 move a player 3 units sideways in the
                                // field direction, and frames 16 and 17 move it 3 units
                                // vertically. Each player's step wraps after 9.
                                switch (introPoseScript[num + poseStep[num] * 10]) {
                                    case 12:
                                        poseX[num] -= 3 * fieldDirection;
                                        break;
                                    case 13:
                                        poseX[num] += 3 * fieldDirection;
                                        break;
                                    case 16:
                                        poseY[num] += 3;
                                        break;
                                    case 17:
                                        poseY[num] -= 3;
                                        break;
                                    default:
                                        break;
                                }
                                if (poseSprites[num].isFinished()) {
                                    poseStep[num]++;
                                    if (poseStep[num] > 9) {
                                        poseStep[num] = 0;
                                    }
                                }
                            }
                            poseSprites[num].nextFrame();
                            drawShadow(screenGraphics, worldToViewX(poseX[num]), worldToViewY(poseY[num]));
                            poseSprites[num].paint(screenGraphics);
                        }
                    }
                    drawLabel(screenGraphics, getString(0), 2, 159, 12, 4);
                    // Skipping frees the pose arrays and stops the intro sounds before going to
                    // state 4.
                    if (isKeyHeld(327744)) {
                        poseStep = null;
                        poseX = null;
                        poseY = null;
                        stopSound(0);
                        stopSound(1);
                        stopSound(5);
                        currentState = 4;
                        return;
                    }
                }
                switch (introStep) {
                    case 0:
                        scrollDeltaX = 0;
                        scrollDeltaY = 0;
                        snapScrollToTarget();
                        poseStep = new int[6];
                        poseX = new int[6];
                        poseY = new int[6];
                        // Picks the field direction as +1 or -1. Start X values are mirrored by
                        // multiplying with it.
                        if (((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0) % 2 == 0)
                            fieldDirection = 1;
                        else
                            fieldDirection = -1;
                        scrollDeltaX = 800 * fieldDirection;
                        scrollDeltaY = 1500;
                        for (int j = 0; j < 6; j++) {
                            poseX[j] = introStartX[j] * fieldDirection;
                            poseY[j] = introStartY[j];
                        }
                        moveTimer = currentTime;
                        introStep++;
                        break;
                    case 1:
                        updateScroll();
                        if (currentTime - moveTimer > 3000L) {
                            prepareBoard2();
                            playSound(5, false, 1);
                            snapScrollToTarget();
                            moveTimer = currentTime;
                            introStep++;
                        }
                        break;
                    case 2:
                        if (currentTime - moveTimer > 3000L) {
                            stopSound(5);
                            if (fieldDirection == 1)
                                playSound(0, false, 2);
                            else
                                playSound(1, false, 2);
                            moveTimer = currentTime;
                            introStep++;
                        }
                        break;
                    case 3:
                        // The show runs for 20 s before the camera moves away.
                        if (currentTime - moveTimer > 20000L) {
                            if (fieldDirection == 1) {
                                stopSound(0);
                            } else {
                                stopSound(1);
                            }
                            playSound(5, true, 1);
                            scrollDeltaX = 0;
                            scrollDeltaY = 2000;
                            moveTimer = currentTime;
                            introStep++;
                        }
                        break;
                    case 4:
                        updateScroll();
                        if (currentTime - moveTimer > 3000L) {
                            poseStep = null;
                            poseX = null;
                            poseY = null;
                            snapScrollToTarget();
                            moveTimer = currentTime;
                            introStep++;
                        }
                        break;
                    case 5:
                        paintScoreboard(screenGraphics);
                        if (currentTime - moveTimer > 3000L) {
                            stopSound(5);
                            currentState = 4;
                        }
                        break;
                    default:
                        break;
                }
                if (introStep > 1) {
                    paintField(screenGraphics);
                    return;
                }
                break;
            default:
                releaseResources();
                animationBytes = null;
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 128, 160);
                drawLabel(screenGraphics, "LOADING", 64, 152, 12, 1);
                System.gc();
                screenGraphics.setColor(6316128);
                screenGraphics.drawRect(32, 153, 64, 2);
                setPendingCommand(loadMenuHash);
                break;
        }
    }
}
