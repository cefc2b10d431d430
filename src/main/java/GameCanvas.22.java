import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private static final int MOVE_ACTIVE = 1;
    private static final int MOVE_COOLDOWN = 4;

    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    public static int frameCounter2;
    public static int level;
    public static int gameMode3;
    public static String message;
    public static int selected;
    public static int drawingPage;
    public static boolean paused3;
    public static int phase2;
    public static boolean activeFlag3;
    public static int speed;
    public static long elapsedTime;
    public static int baseX;
    public static int depthLevel;
    public static long flagBits;
    public static int animationStep;
    public static int cameraY;
    public static int gridWidth;
    public static int gridHeight;
    public static int animSteps;
    public static Sprite currentMap;
    int hitOffsetX;
    public static Image iconImage;
    public static Image bannerImage;
    public static Image cursorImage;
    int barBottom;
    boolean hasTarget;
    int phase;
    int gameMode2;
    int difficulty2;
    int randRange;
    int lastIndex;
    int idleTicks;
    boolean attackFlag;
    boolean confirmPending;
    boolean cardShown;
    int cursorPhase;
    boolean canRetreat;
    int ballPosition;
    int currentUnit;
    int attackerUnit;
    int hitStreak;
    int activeUnit;
    int baseXDelta;
    int baseYDelta;
    int baseX2;
    int baseY2;
    int targetX;
    int targetY;
    long cooldownTicks;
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
    byte[] pathIndex;
    long[] cooldown2;
    int[] targetIndex;
    int[] activeFlag2;
    int[] entityRadius;
    int[] unitFlags;
    int[] unitKind;
    int[] pathLength;
    int[] animKind;
    int[][] pathX;
    int[][] pathY;
    int[] firstOf;
    int[] groupIndex;
    int[] baseX3;
    int[] baseY3;
    int[] botLevel;
    boolean[] grounded;
    int[] canUseSide;
    int[] faction;

    /**
     * Runs one decision step for a unit. Nothing is done while the MOVE_COOLDOWN command bit is
     * set, and the main logic runs only when no unit is active.
     */
    public final void updateUnit(final int unit) {
        int dist3 = 0;
        if ((this.commandFlags & MOVE_COOLDOWN) != 0x0) {
            return;
        }
        if (this.getActiveUnit() == -1) {
            dist3 = this.squaredDistance(this.posX[unit], this.posY[unit], this.baseX2, this.baseY2);
            if (this.unitKind[unit] != 15) {
                // 1296 is 36 squared and 5184 is 72 squared. These are close and near radii
                // measured around baseX2/baseY2.
                if (dist3 <= 1296 && this.cooldownTicks < 300L) {
                    this.setPhase(unit, MOVE_COOLDOWN | MOVE_ACTIVE);
                }
                else if (dist3 <= 5184 && this.getActiveUnit() == -1) {
                    if (this.cooldownTicks < 600L && this.cooldownTicks > 150L && this.squaredDistance(this.targetX, this.targetY, this.posX[unit], this.posY[unit]) > 1296) {
                        this.setPhase(unit, 35);
                    }
                    else if (this.cooldownTicks > 0L) {
                        if (this.velX[unit] == 0 && this.velY[unit] == 0) {
                            this.setPhase(unit, 21);
                        }
                        else if (this.cooldownTicks < 1200L) {
                            this.setPhase(unit, 19);
                        }
                    }
                }
            }
            if (this.cooldownTicks > 0L && this.cooldownTicks < 300L || this.unitType[unit] == 35 && this.cooldownTicks < 600L) {
                if (this.unitKind[unit] != 15) {
                    int randomDistance = 0;
                    // The modulo below needs randRange >= 1, and it is clamped to at least 3.
                    // randomDistance is then 3000 plus a multiple of 1296, for example 3000 +
                    // 2*1296 = 5592.
                    if (this.randRange < 3) {
                        this.randRange = 3;
                    }
                    try {
                        // The AND with Integer.MAX_VALUE clears the sign bit so that the modulo is
                        // never negative.
                        randomDistance = 3000 + ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % (this.randRange - 0) + 0) * 1296;
                    }
                    catch (Exception ex) {
                        randomDistance = 3000;
                    }
                    // Sides with canUseSide 1, and group 1, always use the larger radius of 15000.
                    if (this.canUseSide[this.groupIds[unit]] == 1 || this.groupIds[unit] == 1) {
                        randomDistance = 15000;
                    }
                    if (dist3 < randomDistance) {
                        if (this.canUseSide[this.groupIds[unit]] == 0 && this.faction[this.groupIds[unit]] == 0 && this.unitKind[unit] != 0 && this.unitKind[unit] != 3 && this.unitKind[unit] != 17 && this.unitKind[unit] != 15 && this.lastIndex != unit) {
                            return;
                        }
                        if (this.canUseSide[this.groupIds[unit]] == 1) {
                            if (this.unitKind[unit] == 21 || this.unitKind[unit] == 24 || this.unitKind[unit] == 4 || this.unitKind[unit] == 12 || this.unitKind[unit] == 13 || this.unitKind[unit] == 23 || this.unitKind[unit] == 14) {
                                return;
                            }
                            // The higher difficulty2 is, the less often this return is taken. For
                            // example, with difficulty2 2 the return happens when the roll (0 to
                            // 9) is below 5, which is half the time.
                            if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 10 + 0 < 7 - this.difficulty2) {
                                return;
                            }
                            if (this.targetY2[unit] > 1164) {
                                return;
                            }
                        }
                        // This takes control of the ball. It records the unit as its group's
                        // first, clears the opposing group's first and sets command bit 1.
                        if (this.canUseSide[this.groupIds[unit]] == 1 && this.activeUnit >= 0 && (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 > this.chances[this.activeUnit][1] || this.canUseSide[this.groupIds[unit]] == 0) {
                            this.firstOf[this.groupIds[unit]] = unit;
                            this.firstOf[this.groupIndex[this.groupIds[unit]]] = -1;
                            this.commandFlags |= 0x1;
                            this.unitFlags[unit] |= 0x200;
                            this.cardShown = false;
                            if (this.grounded[this.groupIds[unit]] && this.faction[this.groupIds[unit]] != 4) {
                                this.selectLeader(unit);
                            }
                            this.unitFlags[unit] &= 0xFEFFFFFF;
                            if (this.canUseSide[this.groupIds[unit]] != 1 || this.faction[this.groupIndex[this.groupIds[unit]]] != 0) {
                                if (this.groupIds[unit] == 0) {
                                    ++this.hitStreak;
                                    // Reaching five consecutive captures by group 0 sets flag bit
                                    // 0x1000.
                                    if (this.hitStreak >= 5) {
                                        GameCanvas.flagBits |= 0x1000L;
                                    }
                                }
                                // Advance is measured in units of 23 from the group base Y. For
                                // example, a delta of 713 gives 31, which is over the 30
                                // threshold.
                                final int advance = (this.posY[unit] - this.baseY3[this.groupIds[unit]]) / 23;
                                if (GameCanvas.gameMode3 == 1 && this.canUseSide[0] == 0) {
                                    if (advance > 30) {
                                        GameCanvas.flagBits |= 4L;
                                    }
                                    if (advance > 50) {
                                        GameCanvas.flagBits |= 0x4000000L;
                                    }
                                }
                            }
                            else {
                                this.currentUnit = unit;
                                if (this.groupIds[unit] == 1) {
                                    this.hitStreak = 0;
                                }
                            }
                        }
                    }
                }
            }
            else if (this.cooldownTicks == 0L && (this.commandFlags & 0x19) != 0x0) {
                this.confirmPending = true;
                this.attackFlag = false;
                if (dist3 <= 1296) {
                    if (this.gameMode2 == 3 && this.canUseSide[this.groupIds[unit]] == 0) {
                        this.canRetreat = false;
                        this.phase = 3;
                        this.cursorPhase = 1;
                        this.swapSides();
                        this.idleTicks = 1;
                    }
                    else if (this.gameMode2 == 2 && this.canUseSide[this.groupIds[unit]] == 1) {
                        this.canRetreat = false;
                        this.phase = 3;
                        this.cursorPhase = 1;
                        // When the base is beyond -1141, the target Y is moved to -696.
                        if (this.baseY2 < -1141) {
                            this.setTarget(1, this.baseX2, -696);
                        }
                        else {
                            this.setTarget(1, this.baseX2, this.baseY2);
                        }
                        this.idleTicks = 1;
                    }
                    else {
                        this.firstOf[this.groupIds[unit]] = unit;
                        this.firstOf[this.groupIndex[this.groupIds[unit]]] = -1;
                        this.commandFlags |= 0x1;
                        this.unitFlags[unit] |= 0x200;
                        if (this.grounded[this.groupIds[unit]]) {
                            this.selectLeader(unit);
                        }
                        this.unitFlags[unit] &= 0xFEFFFFFF;
                        this.cardShown = false;
                    }
                }
            }
        }
        // Math.abs(-60000) is 60000, which marks the bar as unset. It is filled from the active
        // unit's Y once there is one.
        if (this.barBottom == Math.abs(-60000) && this.getActiveUnit() >= 0) {
            this.ballPosition = this.posY[this.getActiveUnit()];
            this.barBottom = this.ballPosition;
        }
    }

    /**
     * Succeeds only when the unit's group has no first unit and the unit is within 144 (squared
     * 20736) of the base. It claims the group and clears the MOVE_COOLDOWN command bit.
     */
    public final boolean tryIdleAttack(final int unit) {
        if (this.firstOf[this.groupIds[unit]] == -1 && this.squaredDistance(this.posX[unit], this.posY[unit], this.baseX2, this.baseY2) <= 20736) {
            this.setPhase(unit, MOVE_COOLDOWN | MOVE_ACTIVE);
            this.firstOf[this.groupIds[unit]] = unit;
            this.commandFlags |= 0x1;
            this.commandFlags &= 0xFFFFFFFB;
            this.unitFlags[unit] |= 0x200;
            this.unitFlags[unit] &= 0xFDFFFFFF;
            if (this.grounded[this.groupIds[unit]]) {
                this.selectLeader(unit);
            }
            return true;
        }
        return false;
    }

    /**
     * The unit always gets 0x100000. The target also gets it when a 0-99 roll falls below
     * chances[unit][1].
     */
    public final void resetCombat(final int unit, final int target) {
        this.unitFlags[unit] |= 0x100000;
        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 < this.chances[unit][1]) {
            this.unitFlags[target] |= 0x100000;
        }
        this.cooldown2[unit] = 0L;
        this.cooldown2[target] = 0L;
        this.setTargetIndex(target, unit);
    }

    public final void bounceUnits(final int unit, final int target) {
        // A roll of 1 to 9 that is below 6 happens 5 times in 9. It flags the unit with a 2000
        // cooldown. Otherwise the target is flagged with 4500.
        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 9 + 1 < 6) {
            this.unitFlags[unit] |= 0x100000;
            this.cooldown2[unit] = 2000L;
            this.cooldown2[target] = 2000L;
        }
        else {
            this.unitFlags[target] |= 0x100000;
            this.cooldown2[unit] = 4500L;
            this.cooldown2[target] = 4500L;
        }
        Math.abs(this.posX[unit] - this.posX[target]);
        Math.abs(this.posY[unit] - this.posY[target]);
        // The unit is placed one step beside the target on one axis, and the two are set to face
        // each other (2/8 horizontally, 1/4 vertically).
        if ((this.facing[unit] & 0x4) == 0x0 && (this.facing[unit] & 0x1) == 0x0) {
            this.posY[unit] = this.posY[target];
            if (this.posX[unit] > this.posX[target]) {
                this.posX[unit] = this.posX[target] + 1;
                this.facing[unit] = 2;
                this.facing[target] = 8;
            }
            else {
                this.posX[unit] = this.posX[target] - 1;
                this.facing[unit] = 8;
                this.facing[target] = 2;
            }
        }
        else {
            this.posX[unit] = this.posX[target];
            if (this.posY[unit] > this.posY[target]) {
                this.posY[unit] = this.posY[target] + 1;
                this.facing[unit] = 4;
                this.facing[target] = 1;
            }
            else {
                this.posY[unit] = this.posY[target] - 1;
                this.facing[unit] = 1;
                this.facing[target] = 4;
            }
        }
        this.setPhase(unit, 13);
        this.setPhase(target, 13);
        this.setTargetIndex(target, unit);
        // Copies the cooldown so both units leave the clash together. Both are also stopped and
        // marked 0x40000.
        this.cooldown2[target] = this.cooldown2[unit];
        this.unitFlags[target] |= 0x40000;
        this.velX[target] = 0;
        this.velY[target] = 0;
        this.unitFlags[unit] |= 0x40000;
        this.velX[unit] = 0;
        this.velY[unit] = 0;
    }

    public final void attackUnit(final int attacker, final int target) {
        // Hits 80% of the time. Targets already marked 0x40000 are not knocked again.
        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 < 80) {
            if ((this.unitFlags[target] & 0x40000) == 0x0) {
                this.setTargetIndex(target, attacker);
                if (this.velX[target] * this.velX[target] + this.velY[target] * this.velY[target] < this.entityRadius[target] * this.entityRadius[target] && target != this.findFreeSlot(this.groupIds[target])) {
                    this.setPhase(target, 11);
                    playEvent(10, false, 1);
                }
                else {
                    this.setPhase(target, 42);
                    playEvent(13, false, 1);
                }
                this.attackerUnit = attacker;
                if (!this.hasTarget) {
                    setDelay(800);
                    this.hasTarget = true;
                }
            }
            // A roll above 98 happens 1 time in 100. It flings the target along the attacker's
            // velocity times 10, clamped to plus or minus 852 in X and plus or minus 1392 in Y.
            if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 > 98 && Math.abs(this.posY[target]) < 1164) {
                this.firstOf[this.groupIndex[this.groupIds[attacker]]] = -1;
                int flingX = this.posX[target] + this.velX[attacker] * 10;
                int flingY = this.posY[target] + this.velY[attacker] * 10;
                this.cardShown = true;
                if (flingY > 1392) {
                    flingY = 1392;
                }
                else if (flingY < -1392) {
                    flingY = -1392;
                }
                if (flingX > 852) {
                    flingX = 852;
                }
                else if (flingX < -852) {
                    flingX = -852;
                }
                this.activeUnit = -1;
                this.startFling(flingX, flingY, 30);
                this.unitFlags[target] &= 0xFFFFFDFF;
                this.entityRadius[target] += 3;
                this.commandFlags |= 0x8;
            }
        }
        // A slow attacker (speed below its radius) enters phase 10 and a fast one enters phase 41.
        // Either way it stops.
        if (this.velX[attacker] * this.velX[attacker] + this.velY[attacker] * this.velY[attacker] < this.entityRadius[attacker] * this.entityRadius[attacker]) {
            this.setPhase(attacker, 10);
        }
        else {
            this.setPhase(attacker, 41);
        }
        this.velX[attacker] = 0;
        this.velY[attacker] = 0;
    }

    public final void engageUnit(final int unit, final int target) {
        // Against unitType 9, 22 or 31, failing the chances[unit][3] roll marks the unit 0x80000,
        // which tryEngage then refuses.
        if ((this.unitType[target] == 9 || this.unitType[target] == 22 || this.unitType[target] == 31) && (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 > this.chances[unit][3]) {
            this.unitFlags[unit] |= 0x80000;
            return;
        }
        // When neither unit is the active one, a clash happens. Otherwise, unitType 2 resets the
        // combat and other types attack.
        boolean noBallCarrier = false;
        if (target != this.getActiveUnit() && unit != this.getActiveUnit()) {
            noBallCarrier = true;
        }
        if (this.unitType[unit] == 2) {
            if ((this.facing[unit] & 0x4) != 0x0) {
                this.posY[unit] = this.posY[target] + 1;
            }
            this.resetCombat(unit, target);
        }
        else if (noBallCarrier) {
            this.bounceUnits(unit, target);
        }
        else {
            if ((this.facing[unit] & 0x4) != 0x0) {
                this.posY[unit] = this.posY[target] + 1;
            }
            this.attackUnit(unit, target);
        }
    }

    /**
     * Returns false, and does nothing, when phase is 0, the target is -1, both are on the same
     * side, or either unit is busy or blocked.
     */
    public final boolean tryEngage(final int unit, final int target) {
        if (this.phase == 0) {
            return false;
        }
        if (target == -1) {
            return false;
        }
        if (this.groupIds[unit] == this.groupIds[target]) {
            return false;
        }
        if (this.isActiveMotion(unit)) {
            return false;
        }
        if (this.isSpecialMotion(target)) {
            return false;
        }
        if ((this.unitFlags[unit] & 0x80000) != 0x0) {
            return false;
        }
        if (this.targetIndex[unit] != target) {
            this.setTargetIndex(unit, target);
        }
        this.engageUnit(unit, target);
        return true;
    }
    
    /**
     * Moves a unit one velocity step toward targetX2/targetY2. It returns 1 when the unit has
     * arrived and no path continuation was taken, otherwise 0.
     */
    public final int advanceUnit(final int unit, final int flags, final int phase) {
        final int posX = this.posX[unit];
        final int posY = this.posY[unit];
        int nextX = this.posX[unit] + this.velX[unit];
        int nextY = this.posY[unit] + this.velY[unit];
        this.updateMoveState(unit);
        if ((this.unitFlags[unit] & 0x2000) != 0x0) {
            // This continues along the direction of the last path segment, offset from the current
            // position. It needs pathLength >= 2.
            this.targetX2[unit] = this.posX[unit] + (this.pathX[unit][this.pathLength[unit] - 1] - this.pathX[unit][this.pathLength[unit] - 2]);
            this.targetY2[unit] = this.posY[unit] + (this.pathY[unit][this.pathLength[unit] - 1] - this.pathY[unit][this.pathLength[unit] - 2]);
            this.posX[unit] = nextX;
            this.posY[unit] = nextY;
            return 0;
        }
        boolean movingX = this.posX[unit] != this.targetX2[unit];
        boolean movingY = this.posY[unit] != this.targetY2[unit];
        if (movingX) {
            // If the step would pass the target on this axis, the unit lands exactly on the target
            // and that axis counts as arrived.
            if ((posX < this.targetX2[unit] && nextX > this.targetX2[unit]) || (posX > this.targetX2[unit] && nextX < this.targetX2[unit])) {
                movingX = false;
                this.posX[unit] = this.targetX2[unit];
            }
            else {
                this.posX[unit] = nextX;
            }
        }
        if (movingY) {
            if ((posY < this.targetY2[unit] && nextY > this.targetY2[unit]) || (posY > this.targetY2[unit] && nextY < this.targetY2[unit])) {
                movingY = false;
                this.posY[unit] = this.targetY2[unit];
            }
            else {
                this.posY[unit] = nextY;
            }
        }
        // An axis with zero velocity snaps to the target only once the other axis has arrived, so
        // a stalled axis cannot keep the unit moving forever.
        if (this.velX[unit] == 0 && !movingY) {
            movingX = false;
            this.posX[unit] = this.targetX2[unit];
        }
        if (this.velY[unit] == 0 && !movingX) {
            movingY = false;
            this.posY[unit] = this.targetY2[unit];
        }
        if (!movingX && !movingY) {
            // Flag 1: move on to the next waypoint while one remains. followPath sets the new
            // target and velocity.
            if ((flags & 0x1) != 0x0 && this.pathIndex[unit] < this.pathLength[unit] - 1) {
                this.posX[unit] = this.targetX2[unit];
                this.posY[unit] = this.targetY2[unit];
                ++this.pathIndex[unit];
                this.followPath(unit);
                return 0;
            }
            // Flag 2: at the end, switch to free running (0x2000) along the last segment's
            // direction. Later calls then take the early branch above.
            if ((flags & 0x2) != 0x0) {
                this.unitFlags[unit] |= 0x2000;
                if (this.velX[unit] == 0 && this.velY[unit] == 0) {
                    this.targetX2[unit] = this.posX[unit] + (this.pathX[unit][this.pathLength[unit] - 1] - this.pathX[unit][this.pathLength[unit] - 2]);
                    this.targetY2[unit] = this.posY[unit] + (this.pathY[unit][this.pathLength[unit] - 1] - this.pathY[unit][this.pathLength[unit] - 2]);
                    nextX = this.posX[unit] + this.velX[unit];
                    nextY = this.posY[unit] + this.velY[unit];
                }
                ++this.pathIndex[unit];
                this.posX[unit] = nextX;
                this.posY[unit] = nextY;
                return 0;
            }
            // Flag 4: at the end, snap to the target, advance the index and enter the given phase.
            // The method returns 1 only here or when no flag applies.
            if ((flags & 0x4) != 0x0) {
                this.posX[unit] = this.targetX2[unit];
                this.posY[unit] = this.targetY2[unit];
                ++this.pathIndex[unit];
                this.setPhase(unit, phase);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Searches only the 8 slots of one group (group*8 to group*8+7) and returns the nearest match
     * or -1. Flag 8 removes the range limit. Flag 4 squares maxDistance, so pass it as a plain
     * distance in that case.
     */
    public final int findClosestUnit(final int unit, final int flags, final int kind, int maxDistance, final int ignored, final int other) {
        int bestDistance = Integer.MAX_VALUE;
        int best = -1;
        if ((flags & 0x8) != 0x0) {
            maxDistance = Integer.MAX_VALUE;
        }
        else if ((flags & 0x4) != 0x0) {
            maxDistance *= maxDistance;
        }
        int group;
        if ((flags & 0x40) != 0x0) {
            group = this.groupIndex[this.groupIds[unit]];
        }
        else {
            group = this.groupIds[unit];
        }
        for (int j = 0; j < 8; ++j) {
            final int candidate = group * 8 + j;
            // Flag 1 accepts any kind. Otherwise flag 0x80 compares animKind and its absence
            // compares unitKind. Flag 0x100 requires the candidate to target `other` or be active.
            // Flag 2 excludes units that have unitFlags bit 4 set.
            if (!this.isSpecialMotion(candidate) && candidate != unit && ((flags & 0x1) != 0x0 || ((flags & 0x80) != 0x0 && this.animKind[candidate] == kind) || ((flags & 0x80) == 0x0 && this.unitKind[candidate] == kind)) && ((flags & 0x100) == 0x0 || this.targetIndex[candidate] == other || this.activeFlag2[candidate] != 0) && ((flags & 0x2) == 0x0 || (this.unitFlags[candidate] & 0x4) == 0x0)) {
                int distance;
                // With 0x200 and a valid `other`, every candidate gets the same distance (unit to
                // other), so the first eligible slot wins.
                if ((flags & 0x200) != 0x0 && other >= 0) {
                    distance = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[other], this.posY[other]);
                }
                else if ((flags & 0x400) != 0x0) {
                    distance = this.squaredDistance(this.pathX[unit][this.pathLength[unit] - 1], this.pathY[unit][this.pathLength[unit] - 1], this.posX[candidate], this.posY[candidate]);
                }
                else {
                    distance = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[candidate], this.posY[candidate]);
                }
                if (distance <= maxDistance) {
                    // Flag 0x10 keeps only candidates at least as close to the unit as the unit is
                    // to that candidate's destination.
                    if ((flags & 0x10) == 0x0 || distance <= this.squaredDistance(this.posX[unit], this.posY[unit], this.destX[candidate], this.destY[candidate])) {
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = candidate;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Return codes: -2 out of range or too close, -3 target in a special motion, -5
     * compareDistance rejects, -6 engaged. Otherwise the squared distance is returned.
     */
    public final int moveTowardTarget(final int unit, final int flags, int dist, final int speed) {
        this.steerUnit(unit, speed);
        this.setPhase(unit, 1);
        if ((flags & 0x20) != 0x0) {
            final int activeUnit = this.getActiveUnit();
            int aimX;
            int aimY;
            int aimVelX;
            int aimVelY;
            if (activeUnit >= 0) {
                aimX = this.posX[activeUnit];
                aimY = this.posY[activeUnit];
                aimVelX = this.velX[activeUnit];
                aimVelY = this.velY[activeUnit];
                this.setTargetIndex(unit, activeUnit);
            }
            else {
                aimX = this.baseX2;
                aimY = this.baseY2;
                aimVelX = this.baseXDelta;
                aimVelY = this.baseYDelta;
                this.setTargetIndex(unit, -1);
            }
            if ((flags & 0x4) != 0x0) {
                if ((flags & 0x8) != 0x0) {
                    dist *= dist;
                }
                // In the aim-at-active-unit branch, -2 means the unit is already inside the range.
                // In the other branch, -2 means the target is beyond the range.
                if (this.squaredDistance(this.posX[unit], this.posY[unit], aimX, aimY) < dist) {
                    return -2;
                }
            }
            // Leads the aim point by one frame of the aim's velocity.
            final int leadX = aimX + aimVelX;
            final int leadY = aimY + aimVelY;
            this.targetX2[unit] = leadX;
            this.targetY2[unit] = leadY;
            if (this.targetIndex[unit] >= 0 && (flags & 0x1) != 0x0) {
                final int squaredDistance = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[this.targetIndex[unit]], this.posY[this.targetIndex[unit]]);
                // 5184 is 72 squared. This is the same contact radius used in updateUnit.
                if (squaredDistance <= 5184) {
                    if (this.tryEngage(unit, this.targetIndex[unit])) {
                        return -6;
                    }
                }
                else if (squaredDistance <= 20736 && ((this.unitFlags[unit] & 0x200000) == 0x0)) {
                    this.unitFlags[unit] |= 0x200000;
                }
                return squaredDistance;
            }
            return this.squaredDistance(this.posX[unit], this.posY[unit], this.baseX2, this.baseY2);
        }
        else {
            if (this.isSpecialMotion(this.targetIndex[unit])) {
                return -3;
            }
            if ((flags & 0x4) != 0x0) {
                if ((flags & 0x8) != 0x0) {
                    dist *= dist;
                }
                if (this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[this.targetIndex[unit]], this.posY[this.targetIndex[unit]]) > dist) {
                    return -2;
                }
            }
            if ((flags & 0x10) != 0x0 && this.compareDistance(unit, this.targetIndex[unit]) <= 0) {
                return -5;
            }
            final int leadX = this.posX[this.targetIndex[unit]] + this.velX[this.targetIndex[unit]];
            final int leadY = this.posY[this.targetIndex[unit]] + this.velY[this.targetIndex[unit]];
            this.targetX2[unit] = leadX;
            this.targetY2[unit] = leadY;
            final int squaredDistance2 = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[this.targetIndex[unit]], this.posY[this.targetIndex[unit]]);
            if (squaredDistance2 <= 5184 && ((flags & 0x1) != 0x0 || this.firstOf[this.groupIndex[this.groupIds[unit]]] == this.targetIndex[unit])) {
                if (this.tryEngage(unit, this.targetIndex[unit])) {
                    return -6;
                }
            }
            else if ((flags & 0x2) != 0x0) {
                if (this.velX[this.targetIndex[unit]] == 0 && this.velY[this.targetIndex[unit]] == 0 && squaredDistance2 < 1296) {
                    this.setPhase(unit, 0);
                }
                else {
                    // When chasing near a stopped target the unit halts. Otherwise it steers at
                    // three quarters of the speed.
                    this.steerUnit(unit, 3 * speed >> 2);
                }
            }
            else if (squaredDistance2 <= 20736 && ((this.unitFlags[unit] & 0x200000) == 0x0) && (flags & 0x1) != 0x0 && this.targetIndex[unit] == this.getActiveUnit()) {
                this.unitFlags[unit] |= 0x200000;
            }
            return squaredDistance2;
        }
    }

    public final int steerUnit(final int unit, final int speed) {
        int dx = this.targetX2[unit] - this.posX[unit];
        int dy = this.targetY2[unit] - this.posY[unit];
        int integerSqrt;
        int wantX;
        int wantY;
        // Distances below 4 (for example dx=2, dy=2, root 2) snap straight to the target only for
        // units flagged 0x800 or on a side with botLevel 3. Every other unit stops, so it never
        // overshoots by a full speed step.
        if ((integerSqrt = this.integerSqrt(dx * dx + dy * dy)) > 3) {
            wantX = dx * speed / integerSqrt;
            wantY = dy * speed / integerSqrt;
        }
        else if ((this.unitFlags[unit] & 0x800) != 0x0 || this.botLevel[this.groupIds[unit]] == 3) {
            if (integerSqrt > 0) {
                wantX = dx;
                wantY = dy;
            }
            else {
                wantX = 0;
                wantY = 0;
            }
        }
        else {
            wantX = 0;
            wantY = 0;
        }
        // speed changes by at most 3 per step unless the direction flips
        if ((this.velX[unit] ^ wantX) < 0) {
            this.velX[unit] = wantX;
        }
        else if (Math.abs(this.velX[unit]) < Math.abs(wantX)) {
            this.velX[unit] += ((wantX < 0) ? -1 : 1) * 3;
        }
        else if (Math.abs(this.velX[unit]) > Math.abs(wantX)) {
            final int sign = (this.velX[unit] < 0) ? -1 : 1;
            this.velX[unit] -= sign * 3;
            // If stepping down by 3 crossed zero (for example 2 becoming -1), the velocity clamps
            // to 0 rather than reversing.
            if ((sign ^ this.velX[unit]) < 0) {
                this.velX[unit] = 0;
            }
        }
        if ((this.velY[unit] ^ wantY) < 0) {
            this.velY[unit] = wantY;
        }
        else if (Math.abs(this.velY[unit]) < Math.abs(wantY)) {
            this.velY[unit] += ((wantY < 0) ? -1 : 1) * 3;
        }
        else if (Math.abs(this.velY[unit]) > Math.abs(wantY)) {
            final int sign = (this.velY[unit] < 0) ? -1 : 1;
            this.velY[unit] -= sign * 3;
            if ((sign ^ this.velY[unit]) < 0) {
                this.velY[unit] = 0;
            }
        }
        return integerSqrt;
    }

    /**
     * The farther the point (dy), the smaller randRange becomes. dy is capped at 1500. The aim
     * extends 23 past the point, and Y is clamped to plus or minus 1356. A zero distance would
     * divide by zero.
     */
    public final int aimAtPoint(final int unit, final int x, int y) {
        final int dx = x - this.posX[unit];
        int dy = y - this.posY[unit];
        if (dy > 1500) {
            this.randRange = 2 + (2 - this.difficulty2);
            dy = 1500;
            y = this.posY[unit] + 1500;
        }
        else if (dy > 750) {
            this.randRange = 3 + (2 - this.difficulty2);
        }
        else {
            this.randRange = 4 + (2 - this.difficulty2);
        }
        final int integerSqrt = this.integerSqrt(dx * dx + dy * dy);
        this.targetX2[unit] = x + dx * 23 / integerSqrt;
        this.targetY2[unit] = y + dy * 23 / integerSqrt;
        if (this.targetY2[unit] > 1356) {
            this.targetY2[unit] = 1356;
        }
        if (this.targetY2[unit] < -1356) {
            this.targetY2[unit] = -1356;
        }
        return integerSqrt;
    }

    public final int stepsToward(final int unit, final int target, final int speed) {
        // Converts speed into a per-step length. For example, speed 10 gives 10*1760*232/10/54545
        // = 7. A speed below 2 gives 0, and the division on the next line would then throw.
        final int stepLength = speed * 1760 * 232 / 10 / 54545;
        final int targetPosX = this.posX[target];
        final int targetPosY = this.posY[target];
        int steps;
        // At 15 steps or more, three extra steps of target motion are added, so the aim leads
        // further on long passes.
        if ((steps = this.distance(this.posX[unit], this.posY[unit], targetPosX, targetPosY) / stepLength) >= 15) {
            steps += 3;
        }
        final int aimX = targetPosX + this.velX[target] * steps;
        final int aimY = targetPosY + this.velY[target] * steps;
        this.targetX2[unit] = aimX;
        this.targetY2[unit] = aimY;
        return steps;
    }

    /**
     * Moves on through waypoints, relative to the group base, until one needs steering. It does
     * nothing when unit flag 0x1000 is set.
     */
    public final void followPath(final int unit) {
        if ((this.unitFlags[unit] & 0x1000) == 0x0) {
            while (true) {
                if (this.pathIndex[unit] < this.pathLength[unit] - 1) {
                    this.targetX2[unit] = this.baseX3[this.groupIds[unit]] + this.pathX[unit][this.pathIndex[unit] + 1];
                    this.targetY2[unit] = this.baseY3[this.groupIds[unit]] + this.pathY[unit][this.pathIndex[unit] + 1];
                }
                // A positive result means the waypoint is still at a distance. Reaching zero means
                // it has been reached, so the loop takes the next one.
                if (this.steerUnit(unit, this.entityRadius[unit]) > 0) {
                    this.setPhase(unit, 1);
                    return;
                }
                if (this.pathIndex[unit] >= this.pathLength[unit] - 1) {
                    return;
                }
                ++this.pathIndex[unit];
            }
        }
    }
}
