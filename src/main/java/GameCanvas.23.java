import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics bufferGraphics;
    public static String statusText;
    public static long frameStart;
    public static long frameEnd;
    public static long frameDelta;
    public static int frameCount;
    public static int tickCount;
    public static int[] keyStates;
    public static int gameMode3;
    public static int gameState;
    public static int subState;
    public static boolean paused;
    public static long pauseStart;
    public static long totalTime;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int cameraX;
    public static int cameraY;
    public static int selection;
    public static int menuIndex;
    int scrollX;
    int scrollY;
    int scrollTargetX;
    int scrollTargetY;
    int scrollSpeed;
    public static int loadStep;
    public static int loadTotal;
    public static Sprite cursorSprite;
    int animTick;
    public static Image pitchImage;
    public static Image fontImage;
    public static Image iconImage;
    public static Image logoImage;
    public static Image ballImage;
    public static Image shadowImage;
    public static Image arrowImage;
    public static Image cursorImage;
    public static Image panelImage;
    public static Image backgroundImage;
    public static Sprite ballSprite;
    public static Sprite markerSprite;
    public static byte[] resourceData;
    public static byte[] textData;
    int selectedOption;
    int menuAction;
    boolean flipped;
    int gameMode2;
    int curPlayer;
    int angle;
    int ballPosition;
    int activeUnit;
    int baseX2;
    int baseY2;
    int commandFlags;
    byte[][] chances;
    int[] unitType;
    int[] velX;
    int[] velY;
    int[] facing;
    int[] posX;
    int[] posY;
    int[] targetX2;
    int[] targetY2;
    int[] destX;
    int[] destY;
    int[] groupIds;
    int[] targetIndex;
    int[] activeFlag2;
    int[] hitTimer;
    int[] attackTimer;
    short[][] animTables;
    int[][][] actions;
    int[] pushVelX;
    int[] pushVelY;
    int[] attackRange;
    byte[] animStep2;
    boolean[] activeFlags;
    int[] unitFlags;
    Sprite[] sprites;
    int[] unitKind;
    int[] pathLength;
    int[] animKind;
    int[] attackFlag2;
    int[][] pathX;
    int[][] pathY;
    int[] cooldowns;
    int[] counterValues;
    int[] extraValues;
    int[] firstOf;
    int[] groupIndex;
    int[] baseX3;
    int[] baseY3;
    int[] botLevel;
    int[] groupSpawned;
    boolean[] grounded;
    int[] bonusA;
    int[] bonusB;
    int[] groupDelays;
    int[] groupOffsets;
    short[][][] cellStats;
    byte[] scores;
    int[] groupScores;
    int[] canUseSide;
    int[] canMoveKind;
    int[] downCounts;
    int[] attemptCounts;
    int[] doubleHits;
    byte[][] frameData;
    int[] flagA;
    int[] flagB;
    int[] faction;
    int[] groupFrame;
    short[] groupPosX;
    int activeCount;
    int[] groupWaitTime;

    public void setUnitTarget(int unit, int phase) {
        // The unit only advances its fling logic when it has no target or is already in this
        // phase. Any other case stops its velocity and switches it to the phase.
        if (targetIndex[unit] < 0 || unitType[unit] == phase) {
            if (isReady(unit)) {
                if (targetIndex[unit] >= 0) {
                    stepsToward(unit, targetIndex[unit], 50);
                    jumpToScroll(unit, targetX2[unit], targetY2[unit]);
                } else {
                    targetX2[unit] = 1140;
                    // This adds to the existing target y instead of assigning it, so a repeated
                    // call keeps pushing the target further down.
                    targetY2[unit] += posY[unit] + 464;
                    // The masked random value is non-negative, so the remainder is 0 or 1, which
                    // mirrors the fixed x target about 0 half the time.
                    if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 == 1) {
                        targetX2[unit] *= -1;
                    }
                }
                baseX2 = posX[unit];
                baseY2 = posY[unit];
                activeUnit = unit;
                // For faction 1 at group frame 30 or 31 the fling aims 46 units to the side,
                // mirrored when flipped, and uses a speed of 30 instead of 50.
                if (faction[groupIds[unit]] == 1) {
                    int offsetX = 0;
                    if (groupFrame[groupIds[unit]] == 31 || groupFrame[groupIds[unit]] == 30) {
                        offsetX = 46;
                        if (this.flipped) {
                            offsetX = -46;
                        }
                    }
                    startFling(targetX2[unit] + offsetX, targetY2[unit], 30);
                } else {
                    startFling(targetX2[unit], targetY2[unit], 50);
                }
                int[] flags = unitFlags;
                // -513 clears bit 512, the same bit that setActiveUnit sets on the active unit.
                flags[unit] = flags[unit] & -513;
                firstOf[groupIds[unit]] = -1;
                activeFlags[unit] = true;
            }
            // The phase is reset only when the sprite animation ends. Until then, each call
            // repeats the fling setup as long as isReady holds.
            if (sprites[unit].isFinished()) {
                setPhase(unit, 0);
                activeFlags[unit] = false;
                return;
            }
            return;
        }
        velX[unit] = 0;
        velY[unit] = 0;
        setPhase(unit, phase);
    }

    public int compareDistance(int unit, int other) {
        int squaredDistance = squaredDistance(posX[unit], posY[unit], posX[other], posY[other]);
        // The sign encodes direction: the result is positive when the other unit is no closer to
        // its destination than to this unit, and negative otherwise.
        if (squaredDistance <= squaredDistance(posX[unit], posY[unit], destX[other], destY[other])) {
            return squaredDistance;
        }
        return -squaredDistance;
    }

    public void setUnitStance(int unit, int stance) {
        int[] flags = unitFlags;
        // -113 clears bits 16, 32 and 64, so at most one stance bit stays set. Any stance other
        // than 0 to 2 leaves none set.
        flags[unit] = flags[unit] & -113;
        if (stance == 0) {
            int[] flags2 = unitFlags;
            flags2[unit] = flags2[unit] | 16;
        } else if (stance == 1) {
            int[] flags3 = unitFlags;
            flags3[unit] = flags3[unit] | 32;
        } else if (stance == 2) {
            int[] flags4 = unitFlags;
            flags4[unit] = flags4[unit] | 64;
        }
    }

    /**
     * hitTimer counts how many units target this one. Bit 4 stays set while the count is above
     * zero.
     */
    public void lockUnit(int unit) {
        hitTimer[unit] = hitTimer[unit] + 1;
        unitFlags[unit] = unitFlags[unit] | 4;
    }

    public void releaseUnitLock(int unit) {
        // The zero check keeps the count from going negative; bit 4 is cleared only when the last
        // holder releases.
        if (hitTimer[unit] > 0) {
            hitTimer[unit] = hitTimer[unit] - 1;
            if (hitTimer[unit] == 0) {
                unitFlags[unit] = unitFlags[unit] & -5;
            }
        }
    }

    public void setTargetIndex(int unit, int target) {
        // The lock on the old target must be released before it is replaced, or that unit would
        // keep bit 4 forever. Passing -1 clears the target.
        if (targetIndex[unit] != -1) {
            releaseUnitLock(targetIndex[unit]);
        }
        targetIndex[unit] = target;
        if (targetIndex[unit] != -1) {
            lockUnit(targetIndex[unit]);
        }
    }

    public void setActiveUnit(int unit) {
        if (getActiveUnit() != -1) {
            int[] flags = unitFlags;
            int activeUnit2 = getActiveUnit();
            flags[activeUnit2] = flags[activeUnit2] & -513;
        }
        firstOf[groupIds[unit]] = unit;
        // groupIndex maps a group to its opponent, so at most one group holds an active unit at a
        // time.
        firstOf[groupIndex[groupIds[unit]]] = -1;
        int[] flags2 = unitFlags;
        flags2[unit] = 512 | flags2[unit];
        commandFlags &= -5;
    }

    public int findAttackSlot(int unit) {
        int findFreeSlot = -1;
        // Search order: the anim kind 1 slot for faction 1 with flagA 2, then kind 17 for faction
        // 4 or the faction 0/flagA 3 case, then kind 16, then the first free slot.
        if (flagB[groupIds[unit]] == 0 && faction[groupIds[unit]] == 1 && flagA[groupIds[unit]] == 2) {
            for (int k = 0; k < 8; k++) {
                if (animKind[(groupIds[unit] * 8) + k] == 1) {
                    findFreeSlot = (groupIds[unit] * 8) + k;
                    break;
                }
            }
        }
        if (faction[groupIds[unit]] == 4 || (flagB[groupIds[unit]] == 0 && faction[groupIds[unit]] == 0 && flagA[groupIds[unit]] == 3)) {
            for (int k = 0; k < 8; k++) {
                if (unitKind[(groupIds[unit] * 8) + k] == 17) {
                    findFreeSlot = (groupIds[unit] * 8) + k;
                    break;
                }
            }
        }
        if (findFreeSlot == -1) {
            for (int k = 0; k < 8; k++) {
                if (unitKind[(groupIds[unit] * 8) + k] == 16) {
                    findFreeSlot = (groupIds[unit] * 8) + k;
                    break;
                }
            }
        }
        if (findFreeSlot == -1) {
            findFreeSlot = findFreeSlot(groupIds[unit]);
        }
        // If findFreeSlot also returns -1, this indexes -1 and throws, so the group needs at least
        // one unit of kind 0, 15 or 17.
        int distance = squaredDistance(posX[unit], posY[unit], posX[findFreeSlot], posY[findFreeSlot]);
        // 5184 is 72 squared, so a target within 72 units is made active directly. A farther one
        // makes the view snap 46 units above the target instead.
        if (distance < 5184) {
            setActiveUnit(findFreeSlot);
            if (grounded[groupIds[unit]]) {
                selectLeader(findFreeSlot);
            }
        } else {
            startSnap(posX[findFreeSlot], posY[findFreeSlot] - 46, 30);
            firstOf[groupIds[unit]] = -1;
            commandFlags &= -2;
        }
        return findFreeSlot;
    }

    public boolean separateUnits(int unit, int other) {
        // Units never push against themselves or against their own group's kind-0 unit.
        if (unit == other || (unitKind[other] == 0 && groupIds[unit] == groupIds[other])) {
            return false;
        }
        if (velX[unit] == 0 && velY[unit] == 0 && pushVelX[unit] == 0 && pushVelY[unit] == 0) {
            return false;
        }
        int distSq = squaredDistance(posX[unit], posY[unit], posX[other], posY[other]);
        // 1225 is 35 squared. Overlapping units are pushed apart to a spacing of 35: at length 20
        // with dx 20, the push in x is 15.
        if (distSq >= 1225) {
            return false;
        }
        int dx = posX[unit] - posX[other];
        int dy = posY[unit] - posY[other];
        int length = sqrt((dx * dx) + (dy * dy));
        if (length != 0) {
            int pushX = (dx * (35 - length)) / length;
            int pushY = (dy * (35 - length)) / length;
            int[] xs = posX;
            xs[unit] = xs[unit] + pushX;
            int[] ys = posY;
            ys[unit] = ys[unit] + pushY;
            // If the push lands exactly on the destination, a 5-unit sideways nudge keeps the unit
            // from treating the move as finished.
            if (posX[unit] == destX[unit] && posY[unit] == destY[unit]) {
                if (Math.abs(velX[unit]) > Math.abs(velY[unit])) {
                    int[] ys2 = posY;
                    ys2[unit] = ys2[unit] - 5;
                } else {
                    int[] xs2 = posX;
                    xs2[unit] = xs2[unit] + 5;
                }
            }
        } else {
            // Units at the same spot have no direction to push along, so x is shifted by the full
            // 35.
            int[] xs3 = posX;
            xs3[unit] = xs3[unit] + 35;
        }
        return true;
    }

    public boolean tryRetreat(int unit, boolean wide) {
        int choice;
        int[] flags = unitFlags;
        // The flag is set even when the retreat is refused.
        flags[unit] = flags[unit] | 4194304;
        // Below y 964 the unit never retreats. Otherwise the chance is 1 in 2 when wide is set and
        // always when it is not, since choices 2 and 3 return false.
        if (posY[unit] > 964) {
            choice = 2;
        } else if (wide) {
            choice = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 4 + 0;
        } else {
            choice = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0;
        }
        if (choice >= 2) {
            return false;
        }
        if (choice == 0) {
            setPhase(unit, 9);
        } else if (choice == 1) {
            setPhase(unit, 22);
        }
        steerUnit(unit, attackTimer[unit]);
        advanceUnit(unit, 0, 0);
        return true;
    }

    public void allocateGroupArrays() {
        this.firstOf = new int[2];
        this.groupIndex = new int[2];
        this.baseX3 = new int[2];
        this.baseY3 = new int[2];
        this.botLevel = new int[2];
        this.groupSpawned = new int[2];
        this.grounded = new boolean[2];
        this.bonusA = new int[2];
        this.bonusB = new int[2];
        this.groupDelays = new int[2];
        this.groupOffsets = new int[2];
        this.cellStats = new short[2][][];
        this.scores = new byte[2];
        this.groupScores = new int[2];
        this.canUseSide = new int[2];
        this.canMoveKind = new int[2];
        this.downCounts = new int[2];
        this.attemptCounts = new int[2];
        this.doubleHits = new int[2];
        // 69 frames: 0 to 66 are formations, and 67 and 68 are the choice tables that pickFrame
        // reads.
        this.frameData = new byte[69][];
        this.flagA = new int[2];
        this.flagB = new int[2];
        this.faction = new int[2];
        this.groupFrame = new int[2];
        this.groupPosX = new short[2];
        this.groupWaitTime = new int[2];
    }

    public void loadAllFrames() {
        boolean last = false;
        for (int i = 0; i < 69; i++) {
            // Only the final read gets the last flag, presumably so the resource source can be
            // closed after it.
            if (i == 68) {
                last = true;
            }
            this.frameData[i] = readResource(0 + i, last, 7);
        }
        System.gc();
    }

    public void releaseGroupArrays() {
        this.firstOf = null;
        this.groupIndex = null;
        this.baseX3 = null;
        this.baseY3 = null;
        this.botLevel = null;
        this.groupSpawned = null;
        this.grounded = null;
        this.bonusA = null;
        this.bonusB = null;
        this.groupDelays = null;
        this.groupOffsets = null;
        // groupWaitTime is not released here and survives until the next allocation.
        this.cellStats = (short[][][]) null;
        this.groupScores = null;
        this.scores = null;
        this.canUseSide = null;
        this.canMoveKind = null;
        this.downCounts = null;
        this.attemptCounts = null;
        this.doubleHits = null;
        this.frameData = (byte[][]) null;
        this.flagA = null;
        this.flagB = null;
        this.faction = null;
        this.groupFrame = null;
        this.groupPosX = null;
    }

    public void resetGroup(int group) {
        this.botLevel[group] = 0;
        this.firstOf[group] = -1;
        this.groupDelays[group] = 0;
        this.groupOffsets[group] = 0;
        // Mode 3 starts with no downs; every other mode starts at 3.
        if (gameMode3 == 3) {
            this.downCounts[group] = 0;
        } else {
            this.downCounts[group] = 3;
        }
        this.groupWaitTime[group] = 1000;
        for (int k = 0; k < 8; k++) {
            initUnit((group * 8) + k, group);
        }
        // All 56 animation tables are rebuilt on every group reset, not only this group's.
        for (int k = 0; k < 56; k++) {
            this.animTables[k] = new short[12];
        }
    }

    public void updateGroup(int group, long time) {
        for (int k = 0; k < 8; k++) {
            int[] flags = this.unitFlags;
            int unit = (group * 8) + k;
            // -50331649 clears bits 16777216 and 33554432 before tickUnit, which may set them
            // again for this frame.
            flags[unit] = flags[unit] & -50331649;
            tickUnit((group * 8) + k, this.botLevel[group], time);
            if ((this.unitFlags[(group * 8) + k] & 16777216) != 0) {
                updateUnit((group * 8) + k);
            } else if (this.activeFlag2[(group * 8) + k] == 1 && gameMode2 == 3 && this.canUseSide[group] == 1) {
                updateUnit((group * 8) + k);
            }
            if ((this.unitFlags[(group * 8) + k] & 33554432) != 0) {
                tryIdleAttack((group * 8) + k);
            }
        }
    }

    public void setGroupFrame(int group, int frame) {
        this.groupFrame[group] = frame;
        loadGroupData(group, this.frameData[frame]);
    }

    // Layout: flagB, faction, unit count, then per unit kind, path length, path points (x, y as 16-bit pairs),
    // anim kind and, for anim kind 7, a 16-bit cooldown; an optional leader block follows when flagB is 1.
    public void loadGroupData(int group, byte[] data) {
        // Every slot field is cleared and then read again for each of the count units, so the
        // reads must stay in this order; a count above 8 spills into the next group's slots.
        int leader = 0;
        int offset = 0;
        this.flagB[group] = data[offset++];
        this.faction[group] = data[offset++];
        byte count = data[offset++];
        for (int slot = group * 8; slot < (group * 8) + count; slot++) {
            this.unitKind[slot] = 0;
            this.pathLength[slot] = 0;
            this.animKind[slot] = 0;
            this.attackFlag2[slot] = 0;
            this.pathX[slot] = null;
            this.pathY[slot] = null;
            this.cooldowns[slot] = 0;
            this.counterValues[slot] = 0;
            this.extraValues[slot] = 0;
            this.unitKind[slot] = data[offset++];
            this.pathLength[slot] = data[offset++];
            // These three writes go to the leader slot found so far, 0 until a kind-0 unit has
            // been read. Any leader block at the end then overwrites the same slot.
            this.attackFlag2[leader] = -1;
            this.counterValues[leader] = -1;
            this.extraValues[leader] = -1;
            this.pathX[slot] = new int[this.pathLength[slot]];
            this.pathY[slot] = new int[this.pathLength[slot]];
            for (int point = 0; point < this.pathLength[slot]; point++) {
                // Each coordinate is a big-endian 16-bit value cast to short, so it is
                // sign-extended. For example the bytes 0xFF 0xCE give -50, not 65486.
                this.pathX[slot][point] = (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                offset += 2;
                // In flipped mode the x coordinate is mirrored after it is read and before y is
                // read; the offset has already moved past the x pair.
                if (this.flipped) {
                    int[] path = this.pathX[slot];
                    path[point] = path[point] * (-1);
                }
                // In mode 2 the y axis is negated, so a stored 100 becomes -100.
                if (gameMode2 == 2) {
                    this.pathY[slot][point] = -1 * (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                } else {
                    this.pathY[slot][point] = (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                }
                offset += 2;
            }
            this.animKind[slot] = data[offset++];
            if (this.unitKind[slot] == 0) {
                leader = slot;
            }
            if (this.animKind[slot] == 7) {
                this.cooldowns[slot] = (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                offset += 2;
            }
        }
        // The leader block is read only when flagB is 1 and its presence byte is 1; otherwise the
        // -1 values set above stay in place.
        if (this.flagB[group] == 1 && data[offset++] == 1) {
            this.attackFlag2[leader] = data[offset++];
            this.counterValues[leader] = data[offset++];
            this.extraValues[leader] = data[offset];
        }
    }

    public void spawnGroup(int group, int formation, int x, int y) {
        int offsetY;
        if (gameMode3 == 3) {
            refreshGroupTargets(0, this.canUseSide[0]);
        }
        // The eight slot offsets form a fixed formation around the base. offsetY shifts it 180
        // units toward side 0's or side 1's half.
        int[] offsetsX = {50, -50, 120, -120, -120, 120, -50, 50};
        int[] offsetsY = {180, 180, 150, 150, 45, 45, -30, -30};
        int[] facings = {4, 4, 12, 6, 3, 9, 1, 1};
        this.botLevel[group] = 0;
        this.baseX3[group] = x;
        this.baseY3[group] = y;
        this.groupSpawned[group] = 0;
        this.groupPosX[group] = (short) formation;
        this.groupDelays[group] = 0;
        this.groupOffsets[group] = 0;
        this.firstOf[group] = -1;
        this.activeCount = -1;
        if (this.canUseSide[group] == 0) {
            offsetY = -180;
        } else {
            offsetY = 180;
        }
        setGroupFrame(group, formation);
        for (int k = 0; k < 8; k++) {
            resetUnit2((group * 8) + k);
            int frame = findFrameIndex(group, k, this.unitKind[(group * 8) + k]);
            if (frame < 0) {
                frame = k;
            }
            // Each group owns 28 cellStats rows, so group 1 indices start at 28.
            this.attackRange[(group * 8) + k] = frame + (group * 28);
            this.animStep2[(group * 8) + k] = (byte) this.cellStats[group][frame][0];
            this.chances[(group * 8) + k] = new byte[9];
            // Chance bytes come from cellStats columns 8 to 16 in order.
            this.chances[(group * 8) + k][0] = (byte) this.cellStats[group][frame][8];
            this.chances[(group * 8) + k][1] = (byte) this.cellStats[group][frame][9];
            this.chances[(group * 8) + k][2] = (byte) this.cellStats[group][frame][10];
            this.chances[(group * 8) + k][3] = (byte) this.cellStats[group][frame][11];
            this.chances[(group * 8) + k][4] = (byte) this.cellStats[group][frame][12];
            this.chances[(group * 8) + k][5] = (byte) this.cellStats[group][frame][13];
            this.chances[(group * 8) + k][6] = (byte) this.cellStats[group][frame][14];
            this.chances[(group * 8) + k][7] = (byte) this.cellStats[group][frame][15];
            this.chances[(group * 8) + k][8] = (byte) this.cellStats[group][frame][16];
            if (this.grounded[group] && this.animKind[(group * 8) + k] == 9) {
                selectSlot(this.groupSpawned[group], (group * 8) + k);
                int[] spawned = this.groupSpawned;
                spawned[group] = spawned[group] + 1;
            }
            if (gameMode2 != 2 && this.unitKind[(group * 8) + k] == 6) {
                this.firstOf[group] = (group * 8) + k;
                this.commandFlags |= 1;
            }
            this.targetX2[(group * 8) + k] = this.baseX3[group];
            this.targetY2[(group * 8) + k] = this.baseY3[group] + offsetY;
            this.posX[(group * 8) + k] = this.baseX3[group] + offsetsX[k];
            this.posY[(group * 8) + k] = this.baseY3[group] + offsetsY[k] + offsetY;
            placeUnit((group * 8) + k);
            this.facing[(group * 8) + k] = facings[k];
            setPhase((group * 8) + k, 0);
            updateAnimation((group * 8) + k);
            this.sprites[(group * 8) + k].reset();
            // Kind 17 targets sit 69 units above the base; in faction 5, kind 8 targets sit 116
            // below.
            if (this.unitKind[(group * 8) + k] == 17) {
                int[] targetsY = this.targetY2;
                int unit = (group * 8) + k;
                targetsY[unit] = targetsY[unit] - 69;
            } else if (this.faction[group] == 5 && this.unitKind[(group * 8) + k] == 8) {
                int[] targetsY2 = this.targetY2;
                int unit2 = (group * 8) + k;
                targetsY2[unit2] = targetsY2[unit2] + 116;
            }
        }
        // Actions start only after every unit has been placed, so an action can read the positions
        // of all its group mates.
        for (int k = 0; k < 8; k++) {
            startAction(this.actions[(group * 8) + k][0], (group * 8) + k);
        }
        this.botLevel[group] = 3;
    }

    public void refreshGroupTargets(int group, int side) {
        boolean picked = false;
        this.grounded[group] = true;
        // Only one group can be grounded at a time.
        this.grounded[this.groupIndex[group]] = false;
        for (int k = 0; k < 8; k++) {
            setFlag((group * 8) + k, 0);
            if (side == 0) {
                if (this.faction[group] == 2 || this.faction[group] == 4) {
                    if (this.unitKind[(group * 8) + k] == 15 || this.unitKind[(group * 8) + k] == 17) {
                        setFlag((group * 8) + k, 1);
                    }
                } else if (this.unitKind[(group * 8) + k] == 6) {
                    setFlag((group * 8) + k, 1);
                }
            } else if (!picked && (this.unitKind[(group * 8) + k] == 13 || this.unitKind[(group * 8) + k] == 12)) {
                picked = true;
                setFlag((group * 8) + k, 1);
            }
        }
    }

    public void selectLeader(int leader) {
        for (int k = 0; k < 8; k++) {
            // This compares against k from 0 to 7, so only leaders in group 0 get the flag and bit
            // 32768.
            if (leader == k) {
                setFlag(k, 1);
                int[] flags = this.unitFlags;
                flags[k] = flags[k] | 32768;
            } else {
                setFlag(k, 0);
            }
        }
        this.curPlayer = leader;
    }

    public int squaredDistance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (dx * dx) + (dy * dy);
    }

    public int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return sqrt((dx * dx) + (dy * dy));
    }

    public int findFreeSlot(int group) {
        for (int k = 0; k < 8; k++) {
            if (this.unitKind[(group * 8) + k] == 0 || this.unitKind[(group * 8) + k] == 17 || this.unitKind[(group * 8) + k] == 15) {
                return (group * 8) + k;
            }
        }
        return -1;
    }

    public int findSpecialSlot(int group) {
        for (int k = 0; k < 8; k++) {
            if (this.unitKind[(group * 8) + k] == 16) {
                return (group * 8) + k;
            }
        }
        return -1;
    }

    public int getActiveUnit() {
        if (this.firstOf[0] != -1) {
            return this.firstOf[0];
        }
        if (this.firstOf[1] != -1) {
            return this.firstOf[1];
        }
        return -1;
    }

    public void finishGroupMove(int group) {
        if (this.botLevel[group] == 0) {
            resetGroupSlots(group);
        }
        refreshSelections();
        this.botLevel[group] = 2;
    }

    public void resetGroupSlots(int group) {
        for (int k = 0; k < 8; k++) {
            resetUnit((group * 8) + k);
        }
        this.botLevel[group] = 1;
    }

    public void startGroupGuard(int group) {
        this.botLevel[group] = 1;
        for (int k = 0; k < 8; k++) {
            tickSprite((group * 8) + k);
        }
    }

    public void startGroupAttack(int group) {
        this.botLevel[group] = 2;
        for (int k = 0; k < 8; k++) {
            updateSpriteState((group * 8) + k);
        }
    }

    public boolean isGroupAtTarget(int group) {
        for (int k = 0; k < 8; k++) {
            // This uses &&, so a unit counts as arrived when either its x or its y matches its
            // target.
            if (this.posX[(group * 8) + k] != this.targetX2[(group * 8) + k] && this.posY[(group * 8) + k] != this.targetY2[(group * 8) + k]) {
                return false;
            }
            switch (this.unitType[(group * 8) + k]) {
                case 0:
                case 16:
                case 17:
                case 27:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    public boolean checkAndReset(int group) {
        boolean isGroupAtTarget = isGroupAtTarget(group);
        resetGroupSlots(group);
        return isGroupAtTarget;
    }

    public int pickFrame(int group) {
        if (gameMode2 == 2 && group == 1) {
            if (this.canUseSide[group] == 0) {
                return 0;
            }
            return 64;
        } else if (gameMode2 == 3 && group == 1) {
            if (this.canUseSide[group] == 0) {
                return 60;
            }
            return 62;
        } else if (group == 0) {
            // Choosing frame 61 for group 0 switches to mode 4; leaving mode 4 on side 0 goes back
            // to mode 1.
            if (this.menuAction == 61) {
                gameMode2 = 4;
            } else if (gameMode2 == 4 && this.canUseSide[group] == 0) {
                gameMode2 = 1;
            }
            return this.menuAction;
        } else if (gameMode2 == 4) {
            if (this.canUseSide[group] == 0) {
                return 61;
            }
            return 63;
        } else if (this.canUseSide[group] == 0) {
            return chooseFrame(this.frameData[67], group);
        } else {
            return chooseFrame(this.frameData[68], group);
        }
    }

    public void issueGroupOrder() {
        int frame = pickFrame(0);
        if (gameMode2 == 2) {
            if (this.canUseSide[0] == 0) {
                spawnGroup(0, frame, 0, -464);
            } else {
                spawnGroup(0, frame, 0, -116);
            }
        } else if (this.flagB[0] == 0 && this.faction[0] == 1 && this.flagA[0] == 0) {
            gameMode2 = 4;
            spawnGroup(0, frame, this.angle, this.ballPosition);
        } else if (this.faction[0] == 4) {
            gameMode2 = 3;
            spawnGroup(0, frame, this.angle, this.ballPosition);
            if (this.canUseSide[0] == 0) {
                spawnGroup(1, 62, this.angle, this.ballPosition);
            }
        } else if (this.canUseSide[0] == 0) {
            spawnGroup(0, frame, this.angle, this.ballPosition);
        } else {
            // Side 1 spawns 72 units further along y from the ball position.
            spawnGroup(0, frame, this.angle, this.ballPosition + 72);
        }
        refreshGroupTargets(0, this.canUseSide[0]);
    }
}
