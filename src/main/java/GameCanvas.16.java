import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static Graphics screenGraphics;
    public static String splashText;
    public static long bootStartMillis;
    public static long currentTime;
    public static long bootDeltaMillis;
    public static int integerSqrtCallCount;
    public static int gameState;
    public static int actionPanelRow;
    public static int actionPanelColumn;
    public static int actionPanelAnchorX;
    public static boolean actionPanelVisible;
    public static boolean pauseActive;
    public static int[] actionModeOpenState;
    public static int currentPlayerTeam;
    public static int convoyAlertTimerMs;
    public static int difficultyIndex;
    public static int sceneryModeMaybe;
    public static int playerUnitCount;
    public static int freeUnitsBitfield;
    public static int speedRunTimerMs;
    public static boolean panelVisible;
    public static int revealSourceTeamId;
    public static boolean cameraLocked;
    public static long lastTickTime;
    public static long pauseStartTime;
    public static int quicknessScore;
    public static int playerActionIndex;
    public static int trayAutoCloseMs;
    public static int arenaSize;
    public static int cameraScrollSpeed;
    public static int gameOverReason;
    public static int sessionTimeMs;
    public static int totalKillCount;
    public static int playerKillCount;
    public static int shotsMissedCount;
    public static int selected;
    public static int obstaclesCount;
    public static int selectedResultSlot;
    public static int pendingAwardTimerMs;
    public static boolean trayIsOpen;
    public static boolean trayFreezeActive;
    public static byte[] fontData;
    public static byte[] levelData;
    public static byte[] imageData;
    public static short[] objectTable;
    public static int objectCount;
    public static Sprite gameFont;
    int tickCount;
    int tickDelay;
    public static Image backgroundImage;
    public static Image overlayImage;
    public static Image iconImage;
    public static long lastEventTime;
    public static int cutsceneStep;
    public static boolean cutsceneDone;
    int[] paletteColors = {0xC00000, 0xA0E0E0, 0xFFFF80};
    int gameMode2;
    int choiceIndex;
    int currentCellY;
    int currentCellZ;
    byte[] cellMap;
    byte[] formationCounts;
    boolean attackFlag;
    boolean cardShown;
    int cursorPhase;
    int ballPosition;
    boolean initialized;
    int cellX;
    int cellY;
    int cellZ;
    short[][][] mapTiles;
    int gridRow;
    int currentPosition;
    int gridPhase;
    short[][] particles;
    int[][] snowFlakes;
    int weatherMode;
    int baseXDelta;
    int baseYDelta;
    int prevVelocityX;
    int prevVelocityY;
    int swipeDirection;
    int baseX2;
    int baseY2;
    int targetX;
    int targetY;
    int gapX;
    int pointerX;
    int aimPhase;
    int screenX;
    int screenY;
    long flingTime;
    long cooldownTicks;
    int frameOffsetA;
    int frameOffsetB;
    int distanceUnits;
    int commandFlags;
    boolean isFlinging;
    boolean isSnapping;
    boolean hasSeenHint;
    boolean isHovering;
    Sprite arrowSprite;
    Sprite coinLayer;
    int stepSize;
    int pendingShots;
    int[] unitCosts;
    int[] unitType;
    int[] posX;
    int[] posY;
    int[] velocityX;
    int[] velocityY;
    int[] unitValues;
    int[] groupIds;
    int[] targetIndex;
    int[] activeFlag2;
    int[] entityRadius;
    int[] unitFlags;
    int[] pathLength;
    int[] animKind;
    int[] attackFlag2;
    int[][] pathX;
    int[][] pathY;
    int[] unitKinds;
    int[] firstOf;
    int[] groupIndex;
    int[] baseX3;
    int[] baseY3;
    boolean[] grounded;
    int[] canUseSide;
    byte[][] frameData;

    // Drifting coloured specks, tiled 4x over a 128x160 area.
    public final void renderRain(Graphics g) {
        if (snowFlakes == null) {
            snowFlakes = new int[30][];
            for (int i = 0; i < 30; i++) {
                snowFlakes[i] = new int[4];
                // Flakes start at x 0..31; the tiling pass repeats each one at 32-pixel column
                // offsets.
                snowFlakes[i][0] = (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0;
                // Spread starting rows evenly down the 160-pixel height (row i of 30 starts near
                // 160*i/30) plus up to 4 pixels of jitter, so the first frame is already filled.
                snowFlakes[i][1] = (160 * i) / 30 + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 5 + 0);
                // Size is 1..3 pixels square.
                snowFlakes[i][2] = ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 20 + 0) % 3 + 1;
                // Colour is picked at random from the three-entry paletteColors.
                snowFlakes[i][3] = paletteColors[(GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 3 + 0];
            }
        }
        for (int j = 0; j < 30; j++) {
            // Horizontal drift of -3..+2 pixels per frame; x may go negative, which the draw loop
            // wraps.
            snowFlakes[j][0] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 6 - 3;
            // Any value mod 1 is 0, so every flake falls exactly 1 pixel per frame.
            snowFlakes[j][1] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 1 + 1;
            // Past the bottom edge, respawn near the top with a new x; size and colour are kept.
            if (snowFlakes[j][1] > 160) {
                snowFlakes[j][0] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0);
                snowFlakes[j][1] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 5 + 0);
            }
        }
        // Four passes shifted 40 pixels down and 32 pixels right make the 30 flakes cover the
        // 128x160 area.
        for (int i = 0; i < 4; i++) {
            int y = i * 40;
            for (int j = 0; j < 30; j++) {
                g.setColor(snowFlakes[j][3]);
                int dx;
                // A negative x only gets one +128, so drift below -128 would still leave a
                // negative remainder.
                if ((dx = snowFlakes[j][0] + i * 32) < 0) {
                    dx += 128;
                }
                // The y wraps modulo 160, so flakes shifted by a later pass reappear at the top.
                g.fillRect(dx % 128, (snowFlakes[j][1] + y) % 160, snowFlakes[j][2], snowFlakes[j][2]);
            }
        }
    }

    /**
     * Only moves the particles; renderParticles draws them and relies on this method having built
     * the array first.
     */
    public final void renderSnow(Graphics g) {
        if (weatherMode == 0) {
            return;
        }
        // Built lazily on the first call with weather on, with starting rows spread down the
        // 160-pixel height.
        if (particles == null) {
            particles = new short[20][];
            for (int i = 0; i < 20; i++) {
                particles[i] = new short[2];
                particles[i][0] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0);
                particles[i][1] = (short) ((160 * i) / 20 + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 8 + 0));
            }
        }
        for (int j = 0; j < 20; j++) {
            // Mode 1 falls straight and fast (5 pixels per frame, x jitter -1..0); mode 2 drifts
            // sideways and falls 1..2 pixels.
            if (weatherMode == 1) {
                particles[j][0] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 2 - 1;
                particles[j][1] += 5;
            } else if (weatherMode == 2) {
                particles[j][0] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 6 - 3;
                particles[j][1] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 2 + 1;
            }
            // Respawn near the top once past the 160-pixel bottom edge.
            if (particles[j][1] > 160) {
                particles[j][0] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0);
                particles[j][1] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 8 + 0);
            }
        }
    }

    /**
     * Sets the cell coordinates once on the first call, then republishes them to choiceIndex,
     * currentCellY and currentCellZ on every call.
     */
    public final void updateCellGrid() {
        if (!initialized) {
            initialized = true;
            // Phase 4 hard-codes the cell and is reapplied below on every call, so it overrides
            // any earlier value.
            if (cursorPhase == 4) {
                if (gameMode2 == 4) {
                    cellX = 2;
                    cellY = 0;
                    cellZ = 0;
                    formationCounts[0] = 1;
                    cellMap[2] = 61;
                } else {
                    cellX = 2;
                    // The row depends on whether ballPosition has reached 464.
                    if (ballPosition >= 464) {
                        cellY = 1;
                    } else {
                        cellY = 0;
                    }
                    cellZ = 0;
                    formationCounts[0] = 2;
                }
            } else if (canUseSide[0] == 0) {
                // The frame code packs three coordinates above an offset of 2: cellX = (i-2)/15,
                // cellZ = ((i-2)%15)/5, cellY = (i-2)%5. For example, i = 40 gives 38 and so cell
                // (2, 3, 0).
                int i = readFrameCode(frameData[67], 0);
                cellX = (i - 2) / 15;
                cellY = (i - 2) % 5;
                cellZ = ((i - 2) % 15 / 5);
            } else {
                // Same packing for the other side, with an offset of 32 and a stride of 14. For
                // example, i = 50 gives 18 and so cell (1, 3, 0).
                int i = readFrameCode(frameData[68], 0);
                cellX = (i - 32) / 14;
                cellY = (i - 32) % 5;
                cellZ = ((i - 32) % 14 / 5);
            }
        }
        if (cursorPhase == 4) {
            if (gameMode2 == 4) {
                cellX = 2;
                cellY = 0;
                cellZ = 0;
                formationCounts[0] = 1;
                cellMap[2] = 61;
            } else {
                cellX = 2;
                if (ballPosition >= 464) {
                    cellY = 1;
                } else {
                    cellY = 0;
                }
                cellZ = 0;
                formationCounts[0] = 2;
            }
        }
        currentCellY = cellY;
        choiceIndex = cellX;
        currentCellZ = cellZ;
    }

    /**
     * Draws the particles advanced by renderSnow; particles must already exist, so renderSnow has
     * to run first with the same non-zero weatherMode.
     */
    public final void renderParticles(Graphics g) {
        if (weatherMode == 0) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            int y = i * 40;
            for (int j = 0; j < 20; j++) {
                if (weatherMode == 1) {
                    g.setColor(10264224);
                } else if (weatherMode == 2) {
                    g.setColor(15789292);
                }
                int dx;
                // Same wraparound tiling as renderRain: four passes offset by 32 px in x and 40 px
                // in y.
                if ((dx = particles[j][0] + i * 32) < 0) {
                    dx += 128;
                }
                g.fillRect(dx % 128, (particles[j][1] + y) % 160, 1, 2);
            }
        }
    }

    public final void updateBlinkIndicator() {
        if (selected == 0) {
            screenGraphics.setColor(0xFF8040);
            drawArrowHead(screenGraphics, 122, 151, 2);
        }
        // Advances the cutscene after 6 seconds without an event, on the key mask, or when
        // selected is 1; lastEventTime restarts the timer.
        if (currentTime - lastEventTime > 6000L || isKeyHeld(0x50040) || selected == 1) {
            resetInput();
            cutsceneDone = false;
            lastEventTime = currentTime;
            cutsceneStep++;
            screenGraphics.setColor(0xA8A8C8);
            drawArrowHead(screenGraphics, 122, 151, 2);
        }
    }

    public final void initSprites() {
        arrowSprite = createSprite(0, 3, true, true);
        coinLayer = createSprite(0, 3, true, true);
        resetTouchState();
    }

    /**
     * Returns true only when the pointer is on screen and no unit is active; slot 16 of the
     * current mapTiles row records the drawn arrow, and x = -1 marks it hidden.
     */
    public final boolean updateTouchHover(Graphics g) {
        int x = baseX2;
        int y = baseY2;
        // The shadow sprite is lifted by the remaining flight height.
        int offset = (int) (y - (cooldownTicks >> stepSize));
        computeSwipeDirection();
        updateSwipeFrames();
        screenX = worldToViewX(x);
        screenY = worldToViewY(offset);
        // The view y is clamped to the bottom edge, so the lifted sprite never goes below row 160.
        if (screenY > 160) {
            screenY = 160;
        }
        if ((cooldownTicks) > 0L && getActiveUnit() == -1) {
            if (isInsideBounds(screenX, screenY)) {
                coinLayer.setPosition(screenX, screenY);
                coinLayer.update();
                coinLayer.paint(g);
            }
        }
        pointerX = worldToViewX(baseX2);
        aimPhase = worldToViewY(baseY2);
        isHovering = isInsideBounds(pointerX, aimPhase);
        if (isHovering && getActiveUnit() == -1) {
            arrowSprite.setPosition(pointerX + 2, aimPhase + 2);
            arrowSprite.update();
            arrowSprite.paint(g);
            mapTiles[currentPosition][16][0] = (short) pointerX;
            mapTiles[currentPosition][16][1] = (short) aimPhase;
            mapTiles[currentPosition][16][2] = (short) arrowSprite.animation;
            mapTiles[currentPosition][16][3] = (short) arrowSprite.frame;
            return true;
        } else {
            mapTiles[currentPosition][16][0] = -1;
            return false;
        }
    }

    /**
     * At rest it uses idle frames 8..12; in flight it uses frames 0..7 per direction; after
     * landing but still rolling it uses frames 13/14.
     */
    public final void updateSwipeFrames() {
        if (baseYDelta == 0 && baseXDelta == 0) {
            switch (swipeDirection) {
                case 1:
                    frameOffsetA = 9;
                    frameOffsetB = 1;
                    if (gameMode2 == 2) {
                        frameOffsetA = 8;
                    }
                    break;
                case 2:
                    frameOffsetA = 10;
                    frameOffsetB = 3;
                    break;
                case 4:
                    frameOffsetA = 11;
                    frameOffsetB = 5;
                    break;
                case 8:
                    frameOffsetA = 12;
                    frameOffsetB = 7;
                    break;
            }
            coinLayer.setAnimation(frameOffsetB);
            arrowSprite.setAnimation(frameOffsetA);
            return;
        }
        if ((cooldownTicks) > 0L) {
            switch (swipeDirection) {
                case 1:
                    frameOffsetA = 0;
                    frameOffsetB = 1;
                    break;
                case 2:
                    frameOffsetA = 2;
                    frameOffsetB = 3;
                    break;
                case 4:
                    frameOffsetA = 4;
                    frameOffsetB = 5;
                    break;
                case 8:
                    frameOffsetA = 6;
                    frameOffsetB = 7;
                    break;
            }
        } else {
            // Rolling frames use only two facings: 14 for directions 1, 2 and 4, and 13 for the
            // rest.
            if (swipeDirection == 1 || swipeDirection == 2 || swipeDirection == 4) {
                frameOffsetA = 14;
                frameOffsetB = 5;
            } else {
                frameOffsetA = 13;
                frameOffsetB = 7;
            }
        }
        coinLayer.setAnimation(frameOffsetB);
        arrowSprite.setAnimation(frameOffsetA);
    }

    /**
     * The elapsed argument is not used; each call is one fixed step. flingTime falls by 10 per
     * step and feeds cooldownTicks, giving a parabolic rise and fall.
     */
    public final void updateFling(long elapsed) {
        if (isFlinging || isSnapping) {
            // An active unit cancels any fling or snap at once.
            if (getActiveUnit() != -1) {
                isFlinging = false;
                isSnapping = false;
                flingTime = 0L;
                cooldownTicks = 0L;
                return;
            }
            flingTime += (-10L);
            cooldownTicks += flingTime;
            baseX2 += baseXDelta;
            baseY2 += baseYDelta;
            // Landing happens within 50 units of the target on both axes, or when the height
            // reaches zero.
            if ((baseX2 >= targetX - 50 && baseX2 <= targetX + 50 && baseY2 >= targetY - 50 && baseY2 <= targetY + 50) || cooldownTicks <= 0L) {
                flingTime = 0L;
                cooldownTicks = 0L;
            }
            if (cooldownTicks == 0L) {
                // Queued extra shots chain a new fling from the landing point, up to 60 units off
                // in x and 50 units per remaining shot in y; the y direction is reversed in mode
                // 2.
                if (pendingShots > 0) {
                    if (gameMode2 == 2) {
                        startFling(baseX2 + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 120 - 60), (baseY2) + -1 * pendingShots * 50, (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 15 + 10);
                    } else {
                        startFling(baseX2 + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 120 - 60), (baseY2) + pendingShots * 50, (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 15 + 10);
                    }
                    pendingShots--;
                } else {
                    flingTime = 0L;
                    cooldownTicks = 0L;
                    // After landing, keep rolling with damped velocity until it stops.
                    if (baseXDelta != 0 || baseYDelta != 0) {
                        // Once the speed is at or below half its launch value, both axes halve
                        // each step; before that x keeps 90% while y halves.
                        if (Math.abs(baseXDelta) <= Math.abs(prevVelocityX / 2) && Math.abs(baseYDelta) <= Math.abs(prevVelocityY / 2)) {
                            baseXDelta = (baseXDelta / 2);
                            baseYDelta = (baseYDelta / 2);
                        } else {
                            baseXDelta = 9 * baseXDelta / 10;
                            baseYDelta = (baseYDelta / 2);
                        }
                    } else {
                        // Only when both deltas have decayed to zero does the fling end.
                        isFlinging = false;
                    }
                }
            }
        }
    }

    public final void resetTouchState() {
        pointerX = 0;
        aimPhase = 0;
        commandFlags = 0;
        baseXDelta = 0;
        baseYDelta = 0;
        flingTime = 0L;
        prevVelocityX = 0;
        prevVelocityY = 0;
        swipeDirection = 1;
        baseX2 = 0;
        baseY2 = 0;
        cooldownTicks = 0L;
        targetX = 0;
        targetY = 0;
        isFlinging = false;
        isSnapping = false;
        hasSeenHint = false;
        attackFlag = false;
    }

    public final void computeSwipeDirection() {
        if (baseYDelta == 0 && baseXDelta == 0) {
            swipeDirection = 1;
            return;
        }
        // The shift means a negative baseXDelta always passes this test, so any leftward motion
        // reads as direction 1.
        if (Math.abs(baseYDelta) > (baseXDelta << 1)) {
            swipeDirection = 1;
            return;
        }
        if (Math.abs(baseXDelta) > (baseYDelta << 1)) {
            swipeDirection = 2;
            return;
        }
        if ((baseXDelta > 0 && baseYDelta > 0) || (baseXDelta < 0 && baseYDelta < 0)) {
            swipeDirection = 4;
            return;
        }
        swipeDirection = 8;
    }

    public final void startFling(int tx, int ty, int power) {
        gapX = baseY2;
        targetX = tx;
        targetY = ty;
        computeVelocity(power);
        prevVelocityX = baseXDelta;
        prevVelocityY = baseYDelta;
        // The initial upward speed is half of distanceUnits*10, so the height climbs and returns
        // to about zero when the distance is covered.
        flingTime = Math.abs((distanceUnits * (-10)) >> 1);
        commandFlags &= ~1;
        cooldownTicks = 36L;
        // In modes 2 and 3 a fresh fling queues 1..2 follow-up shots unless cardShown is set.
        if (pendingShots == 0 && (gameMode2 == 2 || gameMode2 == 3) && !cardShown) {
            pendingShots = (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 2 + 1;
        }
        isFlinging = true;
        isSnapping = false;
        hasSeenHint = false;
    }

    public final void startSnap(int tx, int ty, int power) {
        targetX = tx;
        targetY = ty;
        computeVelocity(power);
        prevVelocityX = baseXDelta;
        prevVelocityY = baseYDelta;
        // The +1 gives a snap a slightly longer arc than a fling over the same distance.
        flingTime = Math.abs(((distanceUnits + 1) * (-10)) >> 1);
        cooldownTicks = 15L;
        isFlinging = false;
        isSnapping = true;
        hasSeenHint = false;
        currentPosition = 0;
        gridRow = 0;
        gridPhase = 1;
    }

    public final void computeVelocity(int power) {
        if (power == 0) {
            baseXDelta = 0;
            baseYDelta = 0;
            return;
        }
        // Speed scales linearly with power: 1760*232/10/54545 is about 0.75, so power 20 gives a
        // speed of 14. Power below 2 gives a speed of 0, and the division in the next step then
        // throws.
        int speed = (power * 1760 * 232 / 10) / 54545;
        int dx = targetX - baseX2;
        int dy = targetY - baseY2;
        int dist;
        // A target equal to the current position stops motion instead of dividing by zero.
        if ((dist = integerSqrt(dx * dx + dy * dy)) == 0) {
            baseXDelta = 0;
            baseYDelta = 0;
            distanceUnits = 0;
            return;
        }
        // distanceUnits is the number of steps to reach the target; it picks the arc shift used as
        // stepSize (0..2, capped at 3).
        distanceUnits = (dist / speed);
        if (distanceUnits < 30) {
            stepSize = (distanceUnits / 10);
        } else {
            stepSize = 3;
        }
        // The velocity is the unit direction times the speed, truncated toward zero per axis.
        baseXDelta = speed * dx / dist;
        baseYDelta = speed * dy / dist;
    }

    /**
     * Rebuilds the length table on every call; type must be 1..20, and the array length comes from
     * the table (for example, type 10 gives length 4).
     */
    public final int[] createUnit(int type, int side) {
        int i = 1;
        // Command array length per command type (index 0 unused).
        int[] costs = {3, 3, 3, 3, 3, 4, 5, 5, 4, 7, 4, 4, 5, 3, 3, 5, 6, 6, 6, 3};
        unitCosts = new int[21];
        while (i < 21) {
            unitCosts[i] = costs[i - 1];
            i++;
        }
        int[] unit = new int[unitCosts[type]];
        unit[0] = type;
        unit[1] = side;
        switch (type) {
            case 6:
                unit[3] = 0;
                break;
            case 7:
                unit[3] = 0;
                unit[4] = 0;
                break;
            case 8:
                unit[3] = 0;
                unit[4] = 0;
                break;
            case 10:
                unit[3] = 0;
                unit[4] = 0;
                // Type 10 arrays are only 4 long (table entry 4), so writing index 5 or 6 throws.
                unit[5] = 0;
                unit[6] = 0;
                break;
            case 11:
                unit[3] = 0;
                break;
            case 13:
                unit[3] = 1;
                break;
            case 19:
                // Type 19 has length 3, so index 4 is out of range.
                unit[4] = 0;
                break;
        }
        return unit;
    }

    /**
     * Resets per-command fields when a command starts for a unit; flag bits 0x1 and 0x2 ask
     * updateUnitState to re-path.
     */
    public final void applyUnitAction(int[] cmd, int unit) {
        switch (cmd[0]) {
            case 5:
                unitFlags[unit] |= 0x3;
                return;
            case 6:
                return;
            case 7:
                cmd[3] = 0;
                cmd[4] = 0;
                return;
            case 8:
                cmd[3] = 0;
                if (attackFlag2[unit] == 3) {
                    cmd[4] = 1;
                    return;
                } else {
                    cmd[4] = 0;
                    return;
                }
            case 9:
                unitFlags[unit] |= 0x1;
                setTargetIndex(unit, -1);
                return;
            case 10:
                cmd[4] = 0;
                cmd[5] = 0;
                cmd[6] = 0;
                return;
            case 12:
                cmd[3] = 0;
                return;
            case 13:
                cmd[3] = 1;
                cmd[4] = 0;
                return;
            case 16:
                setTargetIndex(unit, -1);
                cmd[3] = 1;
                cmd[4] = baseY3[groupIds[unit]];
                return;
            case 17:
                cmd[5] = 0;
                return;
            case 18:
                cmd[3] = 0;
                // The return point is the group base plus the last path y minus 46, and 116 to the
                // side opposite the path's starting x.
                cmd[5] = baseY3[groupIds[unit]] + pathY[unit][pathLength[unit] - 1] - 46;
                cmd[4] = baseX3[groupIds[unit]];
                if (pathX[unit][0] < 0) {
                    cmd[4] -= 116;
                } else {
                    cmd[4] += 116;
                }
                return;
            case 19:
                unitFlags[unit] |= 0x2;
                setTargetIndex(unit, -1);
                cmd[5] = 0;
                return;
        }
    }

    /**
     * Dispatches by command type to the scorer; unknown types score -1.
     */
    public final int queryUnitAction(int[] cmd, int unit) {
        switch (cmd[0]) {
            case 1:
                return getUnitBonus(cmd, unit);
            case 2:
                return scoreUnitTarget(cmd, unit);
            case 3:
                return scoreGuard(cmd, unit);
            case 4:
                return scoreSupport2(cmd, unit);
            case 5:
                return scoreCover(cmd, unit);
            case 6:
                return scoreBlock(cmd, unit);
            case 7:
                return scoreWait(cmd, unit);
            case 8:
                return scoreDefend2(cmd, unit);
            case 9:
                return scoreRetreatBonus(cmd, unit);
            case 10:
                return scoreHold2(cmd, unit);
            case 11:
                return scoreAttackPriority(cmd, unit);
            case 12:
                return scoreTargetDistance(cmd, unit);
            case 13:
                return scoreEscape(cmd, unit);
            case 14:
                return scoreRetreat(cmd, unit);
            case 15:
                return scoreDefend(cmd, unit);
            case 16:
                return scoreCharge(cmd, unit);
            case 17:
                return scoreCapture(cmd, unit);
            case 18:
                return scoreHold(cmd, unit);
            case 19:
                return scoreSupport(cmd, unit);
            case 20:
                return scoreSpecial(cmd, unit);
            default:
                return -1;
        }
    }

    /**
     * Records the command type in unitKinds before dispatch, so it is set even for unknown types.
     */
    public final void startUnitAction(int[] cmd, int unit) {
        unitKinds[unit] = cmd[0];
        switch (cmd[0]) {
            case 1:
                updateUnitTarget(cmd, unit);
                return;
            case 2:
                updateUnitState(cmd, unit);
                return;
            case 3:
                planMove(cmd, unit);
                return;
            case 4:
                chooseAction(cmd, unit);
                return;
            case 5:
                advanceTroop(cmd, unit);
                return;
            case 6:
                chooseRetreat(cmd, unit);
                return;
            case 7:
                engageTarget(cmd, unit);
                return;
            case 8:
                handleAttack(cmd, unit);
                return;
            case 9:
                orderMove(cmd, unit);
                return;
            case 10:
                handleReserve(cmd, unit);
                return;
            case 11:
                tryAttackTarget(cmd, unit);
                return;
            case 12:
                releaseTarget(cmd, unit);
                return;
            case 13:
                planUnitAction(cmd, unit);
                return;
            case 14:
                advanceAlongPath(cmd, unit);
                return;
            case 15:
                moveToTarget(cmd, unit);
                return;
            case 16:
                planAttackMove(cmd, unit);
                return;
            case 17:
                resumeWaitingUnit(cmd, unit);
                return;
            case 18:
                handleReturnMove(cmd, unit);
                return;
            case 19:
                planGuard(cmd, unit);
                return;
            case 20:
                planFollow(cmd, unit);
                return;
        }
    }

    public final void updateUnitTarget(int[] cmd, int unit) {
        if (canUseSide[groupIds[unit]] == 1) {
            if (getActiveUnit() >= 0 && posY[getActiveUnit()] > baseY3[groupIds[unit]]) {
                setTargetIndex(unit, getActiveUnit());
            }
        } else {
            setTargetIndex(unit, findClosestUnit(unit, 67, 25, 1296, -1, 0));
        }
        if (targetIndex[unit] >= 0) {
            if (moveTowardTarget(unit, 1, 0, entityRadius[unit]) < 0) {
                return;
            }
            advanceUnit(unit, 0, 0);
        }
    }

    public final int getUnitBonus(int[] cmd, int unit) {
        int elapsed = 0;
        if (animKind[unit] == 0) {
            elapsed += 80;
        }
        return elapsed;
    }

    public final void updateUnitState(int[] cmd, int unit) {
        if ((unitFlags[unit] & 0x1) != 0) {
            unitFlags[unit] &= ~0x1;
            if ((unitFlags[unit] & 0x2) != 0) {
                unitFlags[unit] |= 0x800;
                followPath(unit);
            }
        }
        // The comparison with 512 just tests bit 0x200.
        if (grounded[groupIds[unit]] && (unitFlags[unit] & 0x200) == 512) {
            if (activeFlag2[unit] == 0) {
                selectLeader(unit);
            }
        }
        if (firstOf[groupIds[unit]] != unit) {
            // Followers steer with half the radius; the group's first unit uses three quarters of
            // it.
            steerUnit(unit, entityRadius[unit] >> 1);
        } else {
            steerUnit(unit, (3 * (entityRadius[unit])) >> 2);
        }
        if (unitType[unit] != 22) {
            setPhase(unit, 1);
        }
        if ((unitFlags[unit] & 0x800) != 0) {
            if (advanceUnit(unit, 3, 0) == 1) {
                unitFlags[unit] &= ~0x800;
            }
        } else {
            // With no path-follow pending, the velocity is the last path segment; the path needs
            // at least two points.
            velocityX[unit] = pathX[unit][pathLength[unit] - 1] - pathX[unit][pathLength[unit] - 2];
            velocityY[unit] = pathY[unit][pathLength[unit] - 1] - pathY[unit][pathLength[unit] - 2];
            advanceUnit(unit, 0, 0);
        }
        unitFlags[unit] |= 0x2000000;
        if ((unitFlags[unit] & 0x400000) == 0) {
            int remaining = 0;
            int taken = 0;
            // Look for a group member ahead of this unit within a distance of 108.
            for (int i = 0; i < 8; i++) {
                int index = groupIndex[groupIds[unit]] * 8 + i;
                int distance = squaredDistance(posX[index], posY[index], posX[unit], posY[unit]);
                // 11664 is 108 squared, so this compares squared distances without a square root.
                if (posY[index] >= posY[unit] && distance < 11664) {
                    ++taken;
                    break;
                }
            }
            if (taken > 0 && tryRetreat(unit, true)) {
                return;
            }
        }
    }

    public final int scoreUnitTarget(int[] cmd, int unit) {
        int bonus = 0;
        if (cmd[1] == 1) {
            bonus += 80;
        }
        if (Math.abs(posX[unit]) < 736) {
            bonus += 5;
        }
        if (unit == getActiveUnit()) {
            bonus += 6;
        }
        // The total bonus is capped at 100, and it is also stored in cmd[2].
        if (bonus > 100) {
            bonus = 100;
        }
        cmd[2] = bonus;
        return bonus;
    }
}
