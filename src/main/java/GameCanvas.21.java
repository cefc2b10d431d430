import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static Graphics screenGraphics;

    public static long startTime;

    public static long currentTime;

    public static long frameDelta;

    public static int animationStep;

    public static boolean paused;

    public static int frameCounter;

    public static int animSteps;

    public static int mapHeight;

    public static long lastFrameTime;

    public static int depthLevel;

    public static boolean needsRedraw;

    public static byte[] colorTable;

    public static int scrollOffset;

    int tickRate;

    Graphics bufferGraphics;

    public static int viewX;

    public static int viewY;

    public static int[] colorTable2;

    public static int[] colorTable3;

    public static int mapWidth;

    public static int mapRows;

    public static Image backgroundImage;

    public static short[] tileMap;

    public static int tileCount;

    int gameSpeed;

    public static Image backgroundImage2;

    public static Image backgroundImage3;

    public static Image cursorImage;

    int barBottom;

    boolean hasTarget;

    int difficulty;

    int lastIndex;

    int actionCode;

    int[] inputHistory;

    long holdTimer;

    boolean bossMode;

    long lastInput;

    boolean showCredits;

    int ballPosition;

    int activeUnit;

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

    int[] defaultFlags;

    int[] posX;

    int[] posY;

    int[] destX;

    int[] destY;

    int[] groupIndex;

    byte[] pathIndex;

    long[] cooldown2;

    int[] targetIndex;

    int[] entityRadius;

    int[][][] actions;

    int[] actionIndex;

    int[] attackTimer;

    int[] moveSpeed;

    int[] gridHeight;

    int[] angleValue;

    boolean[] needsRefresh2;

    boolean[] activeFlags;

    int[] unitFlags;

    Sprite[] sprites;

    int[] unitKind;

    int[] animKind;

    int[][] trajectories;

    int[][] pathX;

    int[] firstOf;

    int[] enemyGroup;

    int[] baseX3;

    int[] baseY3;

    boolean[] grounded;

    int[] canUseSide;

    int[] flagA;

    int[] flagB;

    int[] teamType;

    public final void updateMoveState(int unit) {
        // Bit 8 is a one-shot skip: applyBrake sets it, so the frame after braking keeps the old
        // facing and only clears the bit.
        if ((unitFlags[unit] & 8) != 0) {
            unitFlags[unit] &= ~8;
            return;
        }

        // facing is a four-bit direction mask. Bits 2 and 8 carry horizontal direction and bits 1
        // and 4 vertical, so masking with 5 keeps the vertical bits and masking with 10 keeps the
        // horizontal ones.
        if (velX[unit] > 0) {
            facing[unit] = (facing[unit] & 5) | 2;
        } else if (velX[unit] < 0) {
            facing[unit] = (facing[unit] & 5) | 8;
        } else {
            facing[unit] = (facing[unit] & 5);
        }

        if (velY[unit] > 0) {
            facing[unit] = (facing[unit] & 10) | 1;
        } else if (velY[unit] < 0) {
            facing[unit] = (facing[unit] & 10) | 4;
        } else {
            facing[unit] = (facing[unit] & 10);
        }

        // With zero velocity on both axes no direction bit is left, so the unit falls back to its
        // defaultFlags rather than having no facing.
        if (facing[unit] == 0) {
            facing[unit] = defaultFlags[unit];
        }
    }

    public final void initUnit(int unit) {
        resetCounters(unit);

        angleValue[unit] = 50;
        steerUnit(unit, 20);

        updateMoveState(unit);

        // The destination is the group's base plus the first entry of this unit's offset tables.
        // Both trajectories[unit] and pathX[unit] must have at least one element.
        destX[unit] = baseX3[groupIndex[unit]] + trajectories[unit][0];
        destY[unit] = baseY3[groupIndex[unit]] + pathX[unit][0];

        setPhase(unit, 0);
        // -1 means no path step has been taken yet.
        pathIndex[unit] = -1;
        if (actionIndex[unit] >= 0) {
            dispatchCommand(actions[unit][actionIndex[unit]], unit);
        }

        unitFlags[unit] |= 0x4000000;
        // The radius is 20% of the first chance value. For example, 50 gives 10; then 12 at
        // difficulty 1 and 14 at higher difficulties when the unit is in group 1. Integer division
        // truncates, so 7 gives 1.
        entityRadius[unit] = chances[unit][0] * 20 / 100;
        // the second group gets faster on higher difficulty
        if (groupIndex[unit] == 1) {
            if (difficulty != 0) {
                if (difficulty == 1) {
                    entityRadius[unit] = entityRadius[unit] * 120 / 100;
                } else {
                    entityRadius[unit] = entityRadius[unit] * 140 / 100;
                }
            }
        }
        setTargetIndex(unit, -1);
    }

    public final void updateUnitAi(int unit) {
        // Bit 0x400 hands control to direct input; once it is set, the AI branch below is skipped
        // entirely.
        if ((unitFlags[unit] & 0x400) != 0) {
            updateUnitMove(unit);
            return;
        }
        if (teamType[groupIndex[unit]] == 1) {
            // For team type 1, the group leader, an already active unit, or a unit without bit
            // 0x200 is switched to direct control (0x600 sets both 0x200 and 0x400) and acts once
            // from its first action list.
            if (firstOf[groupIndex[unit]] == unit || activeFlags[unit] || (unitFlags[unit] & 0x200) == 0) {
                unitFlags[unit] |= 0x600;
                lookupByIndex(actions[unit][0], unit);
                return;
            }
        } else if (!(firstOf[groupIndex[unit]] == unit || activeFlags[unit] || (unitFlags[unit] & 0x200) == 0)) {
            updateUnitMove(unit);
            return;
        } else {
            // Passing below barBottom while holding bit 0x200 drops the selection and switches the
            // unit to direct control.
            if ((unitFlags[unit] & 0x200) != 0 && posY[unit] > barBottom) {
                clearSelection();
                unitFlags[unit] |= 0x600;
            }
            if (unitType[unit] == 16) {
                followPath(unit);
            }

            if ((unitFlags[unit] & 0x200) == 0 && unitType[unit] != 8) {
                unitFlags[unit] |= 0x2000000;
                return;
            }

            if ((unitFlags[unit] & 0x200) == 0x200 && unitType[unit] == 5) {
                setPhase(unit, 7);
                return;
            }
            if (unitType[unit] == 8) {

                if (isReady(unit)) {
                    // With no target the destination is forced to the right edge, and destY grows
                    // by the unit's posY plus 464 on top of its old value. It is not set to that
                    // sum.
                    if (targetIndex[unit] >= 0) {
                        stepsToward(unit, targetIndex[unit], 50);
                        aimAtPoint(unit, destX[unit], destY[unit]);

                        if (grounded[groupIndex[unit]]) {
                            selectLeader(targetIndex[unit]);
                        }
                        lastIndex = targetIndex[unit];
                    } else {
                        destX[unit] = 1140;
                        destY[unit] += posY[unit] + 464;
                    }

                    baseX2 = posX[unit];
                    // The launch origin sits 23 units below the unit's position.
                    baseY2 = posY[unit] + 23;

                    activeUnit = unit;
                    startFling(destX[unit], destY[unit], 50);

                    // lastIndex keeps its value from earlier calls, so with no target this step
                    // may move the previously chosen unit to the fling target.
                    if (lastIndex >= 0) {
                        destX[lastIndex] = targetX;
                        destY[lastIndex] = targetY;
                    }

                    // Once launched, the group has no leader and this unit loses bit 0x200, so the
                    // launch runs once per selection.
                    firstOf[groupIndex[unit]] = -1;
                    unitFlags[unit] &= ~0x200;
                    activeFlags[unit] = true;
                }

                if (sprites[unit].isFinished()) {
                    setPhase(unit, 0);
                    activeFlags[unit] = false;
                    return;
                }
            } else {
                long command;

                command = -1L;
                // Keys are checked in priority order, and only the first held key picks the
                // command bit.
                if (isKeyHeld(2048)) {
                    command = 16L;
                } else if (isKeyHeld(1)) {
                    command = 32L;
                } else if (isKeyHeld(1024)) {
                    command = 64L;
                } else if (isKeyHeld(65600)) {
                    velX[unit] = 0;
                    velY[unit] = 0;
                    setPhase(unit, 8);
                    clearSelection();
                    setTargetIndex(unit, findNearestEnemy(unit, true));
                } else {
                    applyBrake(unit);
                }

                if (command != -1L) {
                    velX[unit] = 0;
                    velY[unit] = 0;
                    setPhase(unit, 8);
                    clearSelection();
                    setTargetIndex(unit, -1);
                    // Units are stored in blocks of 8 per group, so group g owns indices 8*g to
                    // 8*g+7. The target is stored as the slot number j within that block, not as
                    // the global index.
                    for (int j = 0; j < 8; j++) {
                        if ((unitFlags[8 * groupIndex[unit] + j] & command) != 0L) {
                            setTargetIndex(unit, j);
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void activateSkill(int unit) {
        // Key 64 always triggers this. Without it, a team of type 1 triggers it only when both
        // flagA and flagB are zero.
        if (isKeyHeld(64) || (flagB[groupIndex[unit]] == 0 && teamType[groupIndex[unit]] == 1 && flagA[groupIndex[unit]] == 0)) {
            resetInput();
            unitFlags[unit] |= 0x200;
            int targetIndex2 = findAttackSlot(unit);
            selectLeader(targetIndex2);
        }
    }

    public final void updateUnitMove(int unit) {
        // The step is 3 per frame, doubled to 6 for the active unit.
        int max = 3;
        if (unitType[unit] == 10 || unitType[unit] == 41) {
            return;
        }
        if (getActiveUnit() == unit) {
            max = 6;
        }
        if (isKeyHeld(16398)) {
            // Pressing against the current motion first zeroes the velocity in one frame;
            // acceleration starts on the next frame.
            if (velY[unit] < 0) {
                velY[unit] -= velY[unit];
            } else {
                velY[unit] += max;
            }
        } else if (isKeyHeld(131968)) {
            if (velY[unit] > 0) {
                velY[unit] -= velY[unit];
            } else {
                velY[unit] -= max;
            }
        } else {
            // With no key held, velocity decays by 3 toward zero and is clamped so it never
            // overshoots past zero.
            if (velY[unit] < 0) {
                velY[unit] += 3;
                if (velY[unit] > 0) {
                    velY[unit] = 0;
                }
            } else if (velY[unit] > 0) {
                velY[unit] -= 3;
                if (velY[unit] < 0) {
                    velY[unit] = 0;
                }
            }
        }

        if (isKeyHeld(32914)) {
            if (velX[unit] > 0) {
                velX[unit] -= velX[unit];
            } else {
                velX[unit] -= max;
            }
        } else if (isKeyHeld(8744)) {
            if (velX[unit] < 0) {
                velX[unit] -= velX[unit];
            } else {
                velX[unit] += max;
            }
        } else if (velX[unit] < 0) {
            velX[unit] += 3;
            if (velX[unit] > 0) {
                velX[unit] = 0;
            }
        } else if (velX[unit] > 0) {
            velX[unit] -= 3;
            if (velX[unit] < 0) {
                velX[unit] = 0;
            }
        }

        // The speed cap is 80% of the radius. For example, radius 10 gives a cap of 8.
        applyVelocity(unit, entityRadius[unit] * 4 / 5);
        if (velX[unit] == 0 && velY[unit] == 0) {
            setPhase(unit, 0);
        } else {
            if (unitType[unit] != 2 && unitType[unit] != 9 && unitType[unit] != 30) {
                setPhase(unit, 1);
            }
            updateMoveState(unit);
        }

        // Only the highest-priority held key is forwarded. When no key is held, lastInput becomes
        // -1.
        if (isKeyHeld(512)) {
            applyKeyCode(512);
        } else if (isKeyHeld(256)) {
            applyKeyCode(256);
        } else if (isKeyHeld(128)) {
            applyKeyCode(128);
        } else if (isKeyHeld(32)) {
            applyKeyCode(32);
        } else if (isKeyHeld(64)) {
            applyKeyCode(64);
        } else if (isKeyHeld(16)) {
            applyKeyCode(16);
        } else if (isKeyHeld(8)) {
            applyKeyCode(8);
        } else if (isKeyHeld(4)) {
            applyKeyCode(4);
        } else if (isKeyHeld(2)) {
            applyKeyCode(2);
        } else if (isKeyHeld(1)) {
            applyKeyCode(1);
        } else {
            lastInput = -1L;
        }
        if (canUseSide[groupIndex[unit]] == 1) {
            for (int i = 0; i < 8; i++) {
                int distance;
                // 72*72 compares squared distance, so no square root is needed. The range is 72
                // units for engaging and 144 for the charge below.
                if ((distance = squaredDistance(posX[enemyGroup[groupIndex[unit]] * 8 + i], posY[enemyGroup[groupIndex[unit]] * 8 + i], posX[unit], posY[unit])) <= 72 * 72) {
                    // inputHistory holds the last three key codes, with slot 2 the newest; -1
                    // marks an empty slot. A repeat of the same key does not count as a fresh
                    // press here.
                    if (!isKeyHeld(64) && (inputHistory[2] == -1 || inputHistory[2] != inputHistory[1])) {
                        if (enemyGroup[groupIndex[unit]] * 8 + i == getActiveUnit()) {
                            tryEngage(unit, enemyGroup[groupIndex[unit]] * 8 + i);
                            return;
                        }
                    } else if (unitType[enemyGroup[groupIndex[unit]] * 8 + i] == 0 || unitType[enemyGroup[groupIndex[unit]] * 8 + i] == 1) {
                        tryEngage(unit, enemyGroup[groupIndex[unit]] * 8 + i);
                        return;
                    }
                } else if (velX[unit] != 0 && velY[unit] != 0 && distance <= 144 * 144) {
                    if (isKeyHeld(64)) {
                        setPhase(unit, 2);
                        // 750 is the same cooldown unit used below, where 1500 and 2 to 3 times
                        // 750 appear.
                        cooldown2[unit] = 750L;
                        if (enemyGroup[groupIndex[unit]] * 8 + i == getActiveUnit()) {
                            destX[unit] = posX[enemyGroup[groupIndex[unit]] * 8 + i];
                            setTargetIndex(unit, enemyGroup[groupIndex[unit]] * 8 + i);
                            facing[unit] = facing[targetIndex[unit]];
                            return;
                        } else {
                            destX[unit] = posX[unit] + velX[unit];
                            destY[unit] = posY[unit] + velY[unit];
                            setTargetIndex(unit, -1);
                            return;
                        }
                    }
                }
            }

            if (isKeyHeld(64) && (unitFlags[unit] & 0x80000) == 0) {
                if ((commandFlags & 0x01) != 0) {
                    setPhase(unit, 2);
                    cooldown2[unit] = 750L;
                } else {
                    updateUnit(unit);
                }
            }

            if (isKeyHeld(2048)) {
                facing[unit] = 0x08;
                updateFacing();
                setPhase(unit, 9);
            } else if (isKeyHeld(1024)) {
                facing[unit] = 0x02;
                updateFacing();
                setPhase(unit, 9);
            }

            // three-key combinations
            if (inputHistory[2] != -1 && ((inputHistory[0] == 256 && (inputHistory[1] == 128 || inputHistory[1] == 512) && inputHistory[2] == 256)
                    || (inputHistory[0] == 128 && inputHistory[1] == 16 && inputHistory[2] == 128)
                    || (inputHistory[0] == 512 && inputHistory[1] == 32 && inputHistory[2] == 512))) {
                // A combo whose first or middle key is 128 faces left (bit 8); the others face
                // right (bit 2).
                if (inputHistory[1] == 128 || inputHistory[0] == 128) {
                    facing[unit] = 0x08;
                } else {
                    facing[unit] = 0x02;
                }
                updateFacing();
                setPhase(unit, 9);
                return;
            }
        } else {
            if (isKeyHeld(1)) {
                // Masking with MAX_VALUE clears the sign bit so that % 2 gives 0 or 1, a coin flip
                // between the two facings.
                if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 == 0x01) {
                    facing[unit] = 0x08;
                } else {
                    facing[unit] = 0x02;
                }
                updateFacing();
                setPhase(unit, 9);
            }
            if (isKeyHeld(1024)) {
                updateFacing();
                setPhase(unit, 31);
            }
            if (isKeyHeld(2048)) {
                updateFacing();
                setPhase(unit, 22);
            }

            if (inputHistory[2] != -1) {
                // The same key twice in a row triggers a move chosen by that key: 64 gives phase
                // 31 with a random side, 1 gives phase 2, and anything else gives phase 22.
                if (inputHistory[2] == inputHistory[1]) {
                    if (inputHistory[2] == 64) {
                        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 == 0x01) {
                            facing[unit] = 0x08;
                            setPhase(unit, 31);
                        } else {
                            facing[unit] = 0x02;
                            setPhase(unit, 31);
                        }
                    } else if (inputHistory[2] == 1) {
                        setPhase(unit, 2);
                    } else {
                        setPhase(unit, 22);
                    }
                    updateFacing();
                    return;
                }

                if (((inputHistory[0] == 4 && (inputHistory[1] == 2 || inputHistory[1] == 8) && inputHistory[2] == 4))
                        || (inputHistory[0] == 2 && inputHistory[1] == 16 && inputHistory[2] == 2)
                        || (inputHistory[0] == 8 && inputHistory[1] == 32 && inputHistory[2] == 8)) {
                    if (inputHistory[1] == 2 || inputHistory[0] == 2) {
                        facing[unit] = 0x08;
                    } else {
                        facing[unit] = 0x02;
                    }
                    updateFacing();
                    setPhase(unit, 9);
                }
            }
        }
    }

    public final void applyBrake(int unit) {
        boolean moved = false;
        // Both branches change velocity by the same 3, so the current sign makes no difference.
        if (isKeyHeld(131968)) {
            if (velY[unit] > 0) {
                velY[unit] -= 0x03;
            } else {
                velY[unit] -= 0x03;
            }
        } else if (isKeyHeld(16398)) {
            // moved is set only for downward input or a positive vertical velocity; only that case
            // keeps the walking phase and the radius-based cap.
            moved = true;
            if (velY[unit] < 0) {
                velY[unit] += 0x03;
            } else {
                velY[unit] += 0x03;
            }
        } else if (velY[unit] < 0) {
            velY[unit] += 0x03;
            if (velY[unit] > 0) {
                velY[unit] = 0x00;
            }
        } else if (velY[unit] > 0) {
            moved = true;
            velY[unit] -= 0x03;
            if (velY[unit] < 0) {
                velY[unit] = 0x00;
            }
        }

        if (isKeyHeld(32914)) {
            if (velX[unit] > 0) {
                velX[unit] -= 0x03;
            } else {
                velX[unit] -= 0x03;
            }
        } else if (isKeyHeld(8744)) {
            if (velX[unit] < 0) {
                velX[unit] += 0x03;
            } else {
                velX[unit] += 0x03;
            }
        } else if (velX[unit] < 0) {
            velX[unit] += 0x03;
            if (velX[unit] > 0) {
                velX[unit] = 0x00;
            }
        } else if (velX[unit] > 0) {
            velX[unit] -= 0x03;
            if (velX[unit] < 0) {
                velX[unit] = 0x00;
            }
        }
        // This makes the next updateMoveState call skip its facing update.
        unitFlags[unit] |= 0x08;

        if (moved) {
            applyVelocity(unit, entityRadius[unit]);
            setPhase(unit, 1);
            return;
        }
        // Without downward movement the speed is capped at 15 and the phase becomes 7.
        applyVelocity(unit, 15);
        setPhase(unit, 7);
    }

    public final void applyVelocity(int unit, int limit) {
        // The bitwise AND is nonzero only when the two values share a set bit, which is not the
        // same as both being nonzero. For example, 2 and 1 give 0, so diagonal 2,1 is not reduced.
        // When it applies, the cap drops to 70%.
        if ((velX[unit] & velY[unit]) != 0) {
            limit = limit * 70 / 100;
        }
        if (velX[unit] > limit) {
            velX[unit] = limit;
        } else if (velX[unit] < -limit) {
            velX[unit] = -limit;
        }
        if (velY[unit] > limit) {
            velY[unit] = limit;
        } else if (velY[unit] < -limit) {
            velY[unit] = -limit;
        }

        posX[unit] += velX[unit];
        posY[unit] += velY[unit];

        // The world is clamped to x in -1140 to 1140 and y in -2280 to 2280.
        if (posX[unit] < -1140) {
            posX[unit] = -1140;
        } else if (posX[unit] > 1140) {
            posX[unit] = 1140;
        }

        if (posY[unit] < -2280) {
            posY[unit] = -2280;
        } else if (posY[unit] > 2280) {
            posY[unit] = 2280;
        }
    }

    public final boolean updateUnitState(int unit) {
        // Bit 0x80000 is a lockout that lasts while cooldown2 runs; it is cleared once the
        // cooldown reaches zero.
        if ((unitFlags[unit] & 0x80000) != 0 && cooldown2[unit] == 0L) {
            unitFlags[unit] &= ~0x80000;
        }

        if (!needsRefresh2[unit] && unitType[unit] == 8) {
            needsRefresh2[unit] = sprites[unit].frame >= 2;
        }

        // The return value tells whether the unit is still busy: true keeps the current animation
        // in charge, and false lets normal movement resume.
        switch (unitType[unit]) {
            case 3:
            case 11:
            case 42:
                if (sprites[unit].isFinished()) {
                    hasTarget = false;
                    unitFlags[unit] &= ~0x40100;
                    // The random wait is 2 or 3 times 750, so 1500 or 2250.
                    cooldown2[unit] = ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 + 2) * 750;
                    setPhase(unit, 4);
                    // When the animation finishes, its end offset is added to the unit's position,
                    // so the next phase starts where the animation left the sprite.
                    posX[unit] += sprites[unit].offsetX();
                    posY[unit] += sprites[unit].offsetY();
                }
                return true;
            case 4:
                if (cooldown2[unit] == 0L) {
                    if (canUseSide[groupIndex[unit]] == 0 && (actionCode == 14
                            || actionCode == 15)) {
                        setPhase(unit, 39);
                    } else {
                        setPhase(unit, 12);
                    }
                }
                return true;
            case 9:
            case 31:
                if (sprites[unit].isFinished()) {
                    unitFlags[unit] &= ~0x400000;
                    setPhase(unit, 1);
                    return false;
                }
                applyVelocity(unit, entityRadius[unit]);
                return true;
            case 10:
            case 41:
                if (sprites[unit].isFinished()) {
                    hasTarget = false;
                    unitFlags[unit] &= ~0x40100;

                    cooldown2[unit] =
                            ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 + 2) * 750;
                    setPhase(unit, 4);
                    posX[unit] += sprites[unit].offsetX();
                    posY[unit] += sprites[unit].offsetY();
                } else if (targetIndex[unit] >= 0) {
                    // The shift binds after the addition, so a quarter of the combined velocity of
                    // the unit and its target is added. For example, 6 and 10 add 4.
                    posX[unit] += velX[unit] + velX[targetIndex[unit]] >> 2;
                    posY[unit] += velY[unit] + velY[targetIndex[unit]] >> 2;
                }
                return true;
            case 12:
            case 25:
            case 36:
            case 37:
            case 38:
                if (sprites[unit].isFinished()) {
                    setPhase(unit, 0);
                    return false;
                }
                return true;
            case 24:
                if (sprites[unit].isFinished()) {
                    unitFlags[unit] |= 0x4000000;

                    // The random value is 0 to 99, so values up to 80 give 81 chances in 100 to
                    // recover with a 1500 lockout; otherwise the unit goes to phase 13.
                    if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 <= 80) {
                        unitFlags[unit] &= ~0x40100;

                        unitFlags[unit] |= 0x80000;

                        cooldown2[unit] = 1500L;
                        setPhase(unit, 1);
                        return false;
                    }
                    setPhase(unit, 13);
                }
                return true;
            case 35:
                unitFlags[unit] |= 0x1000000;
                if (sprites[unit].isFinished()) {
                    setPhase(unit, 0);
                    return false;
                }
                return true;
            case 39:
            case 40:
                if (sprites[unit].isFinished()) {
                    setPhase(unit, 38);
                    return false;
                }
                return true;
            default:
                break;
        }
        // Bit 0x40000 marks a hold that ends when cooldown2 reaches zero. Bit 0x100000 then picks
        // phase 3 over a locked-out phase 37.
        if ((unitFlags[unit] & 0x40000) != 0) {
            if (cooldown2[unit] == 0L) {
                unitFlags[unit] &= ~0x40100;
                if ((0x100000 & unitFlags[unit]) != 0) {
                    setPhase(unit, 3);
                } else {
                    unitFlags[unit] |= 0x80000;
                    cooldown2[unit] = 1500L;
                    setPhase(unit, 37);
                }
                setTargetIndex(unit, -1);
                unitFlags[unit] &= ~0x100000;
                attackTimer[unit] = 0x00;
                moveSpeed[unit] = 0x00;
            } else {
                int activeIndex;
                // The > 0 test skips index 0 as well as -1, so a leader at unit 0 never triggers
                // this early release.
                if ((activeIndex = firstOf[enemyGroup[groupIndex[unit]]]) > 0 && unitKind[activeIndex] == 0
                        && teamType[groupIndex[unit]] == 0 && posY[activeIndex] <= ballPosition) {
                    unitFlags[unit] &= ~0x100000;
                    cooldown2[unit] = 0L;
                    if (targetIndex[unit] != -1) {
                        unitFlags[targetIndex[unit]] &= ~0x100000;
                        cooldown2[targetIndex[unit]] = 0L;
                    }
                }
                if (getActiveUnit() == -1 && cooldownTicks == 0L) {
                    cooldown2[unit] = 0L;
                    if (targetIndex[unit] != -1) {
                        cooldown2[targetIndex[unit]] = 0L;
                    }
                }

                if (teamType[groupIndex[unit]] == 0) {
                    for (int i = 0; i < 8; i++) {
                        int u2;
                        u2 = enemyGroup[groupIndex[unit]] * 8 + i;
                        // Enemies of animation kind 6 within 36 units join the hold, copying this
                        // unit's remaining cooldown and stopping in place.
                        if (animKind[u2] == 6) {
                            if ((unitFlags[u2] & 0x40000) == 0) {
                                if (squaredDistance(posX[u2], posY[u2],
                                        posX[unit], posY[unit]) <= 36 * 36) {
                                    setPhase(u2, 13);
                                    setTargetIndex(u2, unit);
                                    cooldown2[u2] = cooldown2[unit];
                                    unitFlags[u2] |= 0x40000;
                                    velX[u2] = 0;
                                    velY[u2] = 0;
                                }
                            }
                        }
                    }
                }

                return targetIndex[unit] >= 0;
            }
            return true;
        } else {
            boolean fw = false;
            if (unitType[unit] == 2) {
                if (targetIndex[unit] >= 0 && 36 * 36
                        >= squaredDistance(posX[unit], posY[unit],
                        posX[targetIndex[unit]], posY[targetIndex[unit]])) {
                    tryEngage(unit, targetIndex[unit]);
                    return true;
                }

                if (velX[unit] == 0 && velY[unit] == 0) {
                    destX[unit] = baseX2;
                    destY[unit] = baseY2;
                    // A stopped unit steers back toward the saved launch origin at twice its
                    // radius.
                    steerUnit(unit, entityRadius[unit] << 1);
                }

                if (!sprites[unit].isFinished()) {
                    applyVelocity(unit, entityRadius[unit] << 1);
                } else {
                    setPhase(unit, 4);
                    cooldown2[unit] =
                            ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 + 2) * 750;
                }
                return true;
            }
            return fw;
        }
    }

    public final void handleUnitHit(int unit) {
        // A positive result from advanceUnit takes the hit path; otherwise the unit keeps moving.
        if (advanceUnit(unit, 0, 0) > 0) {
            if (actionCode != 10 || bossMode) {
                resetUnit(unit);
                return;
            }
            if (unitType[unit] != 36) {
                // Halving holdTimer only happens on the first hit; once the unit is in phase 36
                // this block is skipped.
                holdTimer /= 2L;
                setPhase(unit, 36);
                showCredits = true;
                if (unit == getActiveUnit()) {
                    // The active unit gets a height from 0 to 7, and other units get 0 to 2.
                    gridHeight[unit] = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 8 + 0;
                    return;
                }
                gridHeight[unit] = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 3 + 0;
                return;
            }
        } else {
            if (unitType[unit] == 30) {
                steerUnit(unit, entityRadius[unit]);
                return;
            }
            setPhase(unit, 1);
            steerUnit(unit, 20);
        }
    }

}
