import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static Graphics screenGraphics;
    public static String message;
    public static long startTime;
    public static long frameDelta;
    public static int selected;
    public static int originX;
    public static int originY;

    int clipY;
    int clipWidth;
    int clipHeight;

    Image buffer;
    Graphics bufferGraphics;

    public static int cameraY;
    public static int gridWidth;
    public static int[] colorTable2;
    public static int[] highScores;
    public static int cameraX;
    public static Image backgroundImage3;
    public static short[] tileMap;

    int barBottom;
    int phase;
    int actionCode;
    int cursorPhase;
    boolean canRetreat;
    boolean bonusActive2;
    int ballPosition;

    int baseX2;
    int baseY2;

    // Unit properties
    int[] unitType;
    int[] velX;
    int[] velY;
    int[] accumX;
    int[] accumY;
    int[] posX;
    int[] posY;
    int[] targetX2;
    int[] targetY2;
    int[] groupIds;
    long[] cooldown2;
    int[] activeFlag2;
    int[] actionCount;
    int[][][] actions;
    int[] actionIndex;
    int[] unitFlags;
    int[] unitKind;
    int[] animKind;
    boolean hasTarget2;

    int[] firstOf;
    int[] canUseSide;
    int[] flagA;
    int[] flagB;
    int[] faction;

    /**
     * Advances one unit by dt. The cooldown is decremented first, and then updateUnitState may end
     * the tick early. Side 1 and 3 units are driven by input, side 2 units by the automatic logic.
     * Any other side only gets the cooldown, group-base and flag-2 bookkeeping.
     */
    public final void tickUnit( int unit, int side, long dt ) {
        // The cooldown only counts down while positive. It is clamped at zero so that a large dt
        // cannot leave it negative, which would read as an extra charge on later checks.
        if ( cooldown2[unit] > 0 ) {
            cooldown2[unit] -= dt;

            if ( cooldown2[unit] < 0 )
                cooldown2[unit] = 0;
        }

        // When updateUnitState returns true, the unit is done for this tick. The base position and
        // flag 2 are then left untouched too.
        if ( updateUnitState( unit ) ) {
            return;
        }

        if ( side == 3 || side == 1 ) {
            // Manual control needs three things: the unit's group allows it, the unit's flag is 1,
            // and key 308 is held. Failing any of them routes the unit to handleUnitHit instead.
            if ( canUseSide[groupIds[unit]] == 1
                    && activeFlag2[unit] == 1 && isKeyHeld( 308 ) ) {
                updateUnitMove( unit );

                // The target is snapped to where the move left the unit, so it does not keep
                // steering toward an older target.
                targetX2[unit] = posX[unit];
                targetY2[unit] = posY[unit];

                // This block runs only when the unit is above ballPosition. ballPosition then
                // moves by 116 per tick, and both bonus flags and one cursorPhase step are spent.
                if ( posY[unit] < ballPosition ) {
                    phase = 3;
                    actionCode = 32;

                    cursorPhase--;
                    ballPosition += 116;
                    canRetreat = false;
                    bonusActive2 = false;

                    // ballPosition is clamped to the range -1141..1141 before barBottom copies it.
                    // For example, 1100 + 116 = 1216 is cut back to 1141.
                    if ( ballPosition < -1141 )
                        ballPosition = -1141;

                    if ( ballPosition > 1141 )
                        ballPosition = 1141;

                    barBottom = ballPosition;
                }
            } else {
                handleUnitHit( unit );
            }
        } else if ( side == 2 ) {
            // The automatic action chooser runs when any of these holds: the unit's flag is not 1,
            // flag 0x8000 is set, a kind 17 unit's group flagA is not 3, or a kind 15 unit has no
            // target. Otherwise the unit acts by its kind.
            if ( activeFlag2[unit] != 1
                    || ( ( unitFlags[unit] & 0x8000 ) != 0 )
                    || ( ( unitKind[unit] == 17 ) && ( flagA[groupIds[unit]] != 3 ) )
                    || ( ( unitKind[unit] == 15 ) && !hasTarget2 ) ) {
                // Automatically select the best action

                selectBestOption( unit );

                // The chosen action is started on every tick this branch runs, not only when the
                // choice changes.
                startUnitAction( actions[unit][actionIndex[unit]], unit );

                // Flag 0x8000 is cleared only after a key press. For animKind 9 units, bit 0x200
                // must also be set. Until then the unit stays on automatic selection.
                if ( ( unitFlags[unit] & 0x8000 ) != 0 && hasKeyPressed() ) {
                    if ( animKind[unit] != 9 || ( unitFlags[unit] & 0x200 ) != 0 )
                        unitFlags[unit] &= ~0x8000;
                }
            } else {
                switch ( unitKind[unit] ) {
                    case 0:
                    case 17:
                        updateUnitAi( unit );
                        break;

                    // A kind 6 unit with unitType 17 uses its skill instead of moving. Any other
                    // kind 6 unit falls through to the case below on purpose.
                    case 6:
                        if ( unitType[unit] == 17 ) {
                            activateSkill( unit );
                            break;
                        }

                        // otherwise handled like kinds 15, 18 and 19
                    case 18:
                    case 19:
                    case 15:
                        // Flag 0x01000000 is set before the move, so updateUnitMove sees it on
                        // this same call.
                        unitFlags[unit] |= 0x01000000;
                        updateUnitMove( unit );
                        break;

                    case 16:
                        startUnitAction( actions[unit][actionIndex[unit]], unit );
                        break;

                    default:
                        updateUnitMove( unit );
                        break;
                }
            }
        }

        // Only the group's first unit updates baseX2/baseY2. This takes its position after this
        // tick's movement.
        if ( firstOf[groupIds[unit]] == unit ) {
            baseX2 = posX[unit];
            baseY2 = posY[unit];
        }

        // Flag 2 lasts one tick at most. It is cleared at the end of every tick that reaches this
        // point.
        if ( ( unitFlags[unit] & 0x0000002 ) != 0 ) {
            unitFlags[unit] &= ~2;
        }
    }

    /**
     * Scores every action in the unit's list and keeps the first one with the highest score. Ties
     * go to the lower index, because only a strictly greater score replaces the best.
     */
    public final void selectBestOption( int unit ) {
        int actionScore2;
        // bestScore starts at 0, so an action is chosen only if it scores above zero. If nothing
        // scores above zero, index 0 is picked.
        int bestScore = 0;
        int bestIdx = 0;

        for ( int i = 0; i < actionCount[unit]; ++i ) {
            actionScore2 = queryUnitAction( actions[unit][i], unit );

            if ( bestScore < actionScore2 ) {
                bestIdx = i;
                bestScore = actionScore2;
            }
        }

        // applyUnitAction runs only on a real change of index, so calling this every tick does not
        // re-apply the current action.
        if ( bestIdx != actionIndex[unit] ) {
            actionIndex[unit] = bestIdx;
            applyUnitAction( actions[unit][actionIndex[unit]], unit );
        }
    }

    public final void setFlag( int unit, int flag ) {
        activeFlag2[unit] = flag;
    }
    /**
     * Frees the unit's action list and then rebuilds it for the unit's current kind.
     */
    public final void resetUnit2( int unit ) {
        releaseActions( unit );
        loadActionSet( unit );
    }

    /**
     * Builds the action list for the unit's kind and picks the starting index. Some kinds are
     * first remapped: 4 becomes 21 or 24 depending on canUseSide, 6 becomes 10 when the group can
     * use the side, 14 becomes 23, 11 and 12 become 13, and 5 becomes 22. After this, unitKind
     * holds the remapped value.
     */
    public final void loadActionSet( int unit ) {
        if ( canUseSide[groupIds[unit]] == 0 ) {
            if ( unitKind[unit] == 4 ) {
                unitKind[unit] = 21;
            }
        } else {
            if ( unitKind[unit] == 4 ) {
                unitKind[unit] = 24;
            }

            if ( unitKind[unit] == 6 ) {
                unitKind[unit] = 10;
            }
        }

        if ( unitKind[unit] == 14 ) {
            unitKind[unit] = 23;
        }

        if ( unitKind[unit] == 12 || unitKind[unit] == 11 ) {
            unitKind[unit] = 13;
        }

        if ( unitKind[unit] == 5 ) {
            unitKind[unit] = 22;
        }

        // Each case sets actionCount and allocates exactly that many slots. The actionIndex it
        // picks must stay below that count. A kind with no case here (for example 20) leaves
        // actions[unit] unchanged, and the applyUnitAction call at the end reads it as it is.
        switch (unitKind[unit]) {
            case 0:
            actionCount[unit] = 7;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(7, animKind[unit]);
            actions[unit][1] = createUnit(8, animKind[unit]);
            actions[unit][2] = createUnit(3, animKind[unit]);
            actions[unit][3] = createUnit(19, animKind[unit]);
            actions[unit][4] = createUnit(14, animKind[unit]);
            actions[unit][5] = createUnit(4, animKind[unit]);
            actions[unit][6] = createUnit(15, animKind[unit]);

            // Factions 3 and 5 take precedence over the animKind- or faction-based choice.
            // Factions not listed keep whatever actionIndex already held, which is -1 after
            // releaseActions.
            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 3;
            } else {
                switch ( faction[groupIds[unit]] ) {
                    case 0:
                        actionIndex[unit] = 1;
                        break;

                    case 1:
                        actionIndex[unit] = 0;
                        break;
                }
            }
            break;

        case 1:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(2, animKind[unit]);
            actions[unit][1] = createUnit(3, animKind[unit]);
            actions[unit][2] = createUnit(9, animKind[unit]);
            actions[unit][3] = createUnit(4, animKind[unit]);
            actions[unit][4] = createUnit(5, animKind[unit]);
            actions[unit][5] = createUnit(15, animKind[unit]);
            actions[unit][6] = createUnit(19, animKind[unit]);
            actions[unit][7] = createUnit(1, animKind[unit]);
            actions[unit][8] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 6;
            } else {
                // animKind values not listed leave actionIndex unchanged. After releaseActions
                // that is -1, and the final applyUnitAction lookup would then fail.
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 7;
                        break;

                    case 1:
                        actionIndex[unit] = 0;
                        break;

                    case 8:
                        actionIndex[unit] = 2;
                        break;

                    case 9:
                        actionIndex[unit] = 4;
                        break;

                    case 11:
                        actionIndex[unit] = 3;
                        break;
                }
            }

            break;

        case 2:
            actionCount[unit] = 10;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(2, animKind[unit]);
            actions[unit][1] = createUnit(3, animKind[unit]);
            actions[unit][2] = createUnit(9, animKind[unit]);
            actions[unit][3] = createUnit(4, animKind[unit]);
            actions[unit][4] = createUnit(5, animKind[unit]);
            actions[unit][5] = createUnit(19, animKind[unit]);
            actions[unit][6] = createUnit(15, animKind[unit]);
            actions[unit][7] = createUnit(1, animKind[unit]);
            actions[unit][8] = createUnit(6, animKind[unit]);
            actions[unit][9] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 5;
            } else {
                if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 8;
                } else {
                    switch ( animKind[unit] ) {
                        case 0:
                            actionIndex[unit] = 4;
                            break;

                        case 1:
                            actionIndex[unit] = 0;
                            break;

                        case 8:
                            actionIndex[unit] = 2;
                            break;

                        case 9:
                            actionIndex[unit] = 4;
                            break;

                        case 11:
                            actionIndex[unit] = 3;
                            break;
                    }
                }
            }
            break;

        case 3:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(5, animKind[unit]);
            actions[unit][1] = createUnit(3, animKind[unit]);
            actions[unit][2] = createUnit(4, animKind[unit]);
            actions[unit][3] = createUnit(15, animKind[unit]);
            actions[unit][4] = createUnit(2, animKind[unit]);
            actions[unit][5] = createUnit(9, animKind[unit]);
            actions[unit][6] = createUnit(19, animKind[unit]);
            actions[unit][7] = createUnit(1, animKind[unit]);
            actions[unit][8] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 6;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 7;
                        break;

                    case 1:
                        actionIndex[unit] = 4;
                        break;

                    // animKind 8 falls through on purpose and shares index 2 with animKind 11.
                    case 8:

                    case 11:
                        actionIndex[unit] = 2;
                        break;

                    case 9:
                        actionIndex[unit] = 0;
                        break;
                }
            }
            break;

        case 6:
            actionCount[unit] = 7;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(12, animKind[unit]);
            actions[unit][1] = createUnit(9, animKind[unit]);
            actions[unit][2] = createUnit(4, animKind[unit]);
            actions[unit][3] = createUnit(6, animKind[unit]);
            actions[unit][4] = createUnit(15, animKind[unit]);
            actions[unit][5] = createUnit(20, animKind[unit]);
            actions[unit][6] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 2 ) {
                actionIndex[unit] = 3;
            } else {
                if ( animKind[unit] == 12 )
                {
                    actionIndex[unit] = 5;
                } else {
                    actionIndex[unit] = 0;
                }
            }
            break;

        case 7:
            actionCount[unit] = 10;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(5, animKind[unit]);
            actions[unit][1] = createUnit(3, animKind[unit]);
            actions[unit][2] = createUnit(9, animKind[unit]);
            actions[unit][3] = createUnit(4, animKind[unit]);
            actions[unit][4] = createUnit(19, animKind[unit]);
            actions[unit][5] = createUnit(15, animKind[unit]);
            actions[unit][6] = createUnit(2, animKind[unit]);
            actions[unit][7] = createUnit(1, animKind[unit]);
            actions[unit][8] = createUnit(6, animKind[unit]);
            actions[unit][9] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 4;
            } else {
                if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 8;
                } else {
                    switch ( animKind[unit] ) {
                        case 0:
                            actionIndex[unit] = 7;
                            break;

                        case 1:
                            actionIndex[unit] = 6;
                            break;

                        case 8:
                            actionIndex[unit] = 2;
                            break;

                        case 11:
                            actionIndex[unit] = 3;
                            break;

                        case 9:
                            actionIndex[unit] = 0;
                            break;
                    }
                }
            }
            break;

        case 8:
            actionCount[unit] = 10;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(13, animKind[unit]);
            actions[unit][1] = createUnit(16, animKind[unit]);
            actions[unit][2] = createUnit(18, animKind[unit]);
            actions[unit][3] = createUnit(15, animKind[unit]);
            actions[unit][4] = createUnit(6, animKind[unit]);
            actions[unit][5] = createUnit(3, animKind[unit]);
            actions[unit][6] = createUnit(14, animKind[unit]);
            actions[unit][7] = createUnit(17, animKind[unit]);
            actions[unit][8] = createUnit(20, animKind[unit]);
            actions[unit][9] = createUnit(4, animKind[unit]);

            if ( faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 7;
            } else {
                if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 4;
                } else {
                    switch ( animKind[unit] ) {
                        case 7:
                            actionIndex[unit] = 0;
                            break;

                        case 5:
                            actionIndex[unit] = 1;
                            break;

                        case 4:
                            actionIndex[unit] = 2;
                            break;

                        case 6:
                            actionIndex[unit] = 6;
                            break;

                        case 12:
                            actionIndex[unit] = 8;
                            break;
                    }
                }
            }
            break;

        case 9:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(13, animKind[unit]);
            actions[unit][1] = createUnit(16, animKind[unit]);
            actions[unit][2] = createUnit(18, animKind[unit]);
            actions[unit][3] = createUnit(15, animKind[unit]);
            actions[unit][4] = createUnit(6, animKind[unit]);
            actions[unit][5] = createUnit(3, animKind[unit]);
            actions[unit][6] = createUnit(14, animKind[unit]);
            actions[unit][7] = createUnit(19, animKind[unit]);
            actions[unit][8] = createUnit(4, animKind[unit]);

            if ( faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 7;
            } else {
                if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 4;
                } else {
                    switch ( animKind[unit] ) {
                        case 7:
                            actionIndex[unit] = 0;
                            break;

                        case 5:
                            actionIndex[unit] = 1;
                            break;

                        case 4:
                            actionIndex[unit] = 2;
                            break;

                        case 6:
                            actionIndex[unit] = 6;
                            break;
                    }
                }
            }
            break;

        case 10:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(14, animKind[unit]);
            actions[unit][1] = createUnit(16, animKind[unit]);
            actions[unit][2] = createUnit(18, animKind[unit]);
            actions[unit][3] = createUnit(19, animKind[unit]);
            actions[unit][4] = createUnit(15, animKind[unit]);
            actions[unit][5] = createUnit(3, animKind[unit]);
            actions[unit][6] = createUnit(13, animKind[unit]);
            actions[unit][7] = createUnit(6, animKind[unit]);
            actions[unit][8] = createUnit(4, animKind[unit]);

            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 3;
            } else {
                if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 7;
                } else {
                    switch ( animKind[unit] ) {
                        case 7:
                            actionIndex[unit] = 6;
                            break;

                        case 5:
                            actionIndex[unit] = 1;
                            break;

                        case 4:
                            actionIndex[unit] = 2;
                            break;

                        case 6:
                            actionIndex[unit] = 0;
                            break;
                    }
                }
            }
            break;

        // Kind 12 shares this list with 13, although the remap above already turns 12 into 13.
        case 12:

        case 13:
            actionCount[unit] = 11;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(13, animKind[unit]);
            actions[unit][1] = createUnit(18, animKind[unit]);
            actions[unit][2] = createUnit(15, animKind[unit]);
            actions[unit][3] = createUnit(16, animKind[unit]);
            actions[unit][4] = createUnit(6, animKind[unit]);
            actions[unit][5] = createUnit(3, animKind[unit]);
            actions[unit][6] = createUnit(14, animKind[unit]);
            actions[unit][7] = createUnit(19, animKind[unit]);
            actions[unit][8] = createUnit(1, animKind[unit]);
            actions[unit][9] = createUnit(20, animKind[unit]);
            actions[unit][10] = createUnit(4, animKind[unit]);

            if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                actionIndex[unit] = 4;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 0;
                        break;

                    case 4:
                        actionIndex[unit] = 1;
                        break;

                    case 5:
                        actionIndex[unit] = 3;
                        break;

                    case 6:
                        actionIndex[unit] = 6;
                        break;

                    case 7:
                        actionIndex[unit] = 0;
                        break;

                    case 12:
                        actionIndex[unit] = 9;
                        break;
                }
            }
            break;

        case 15:

        case 17:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(10, animKind[unit]);
            actions[unit][1] = createUnit(6, animKind[unit]);
            actions[unit][2] = createUnit(8, animKind[unit]);
            actions[unit][3] = createUnit(14, animKind[unit]);
            actions[unit][4] = createUnit(4, animKind[unit]);
            actions[unit][5] = createUnit(15, animKind[unit]);

            // Only kind 17 in a group with flagA 3, faction 0 and flagB 0 starts on index 2. Every
            // other kind 15 or 17 unit starts on index 0.
            if ( unitKind[unit] == 17
                    && flagA[groupIds[unit]] == 3
                    && faction[groupIds[unit]] == 0
                    && flagB[groupIds[unit]] == 0 ) {
                actionIndex[unit] = 2;
            } else {
                actionIndex[unit] = 0;
            }
            break;

        case 16:
            actionCount[unit] = 1;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(11, animKind[unit]);
            actionIndex[unit] = 0;
            break;

        case 18:

        case 19:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(17, animKind[unit]);
            actions[unit][1] = createUnit(3, animKind[unit]);
            actions[unit][2] = createUnit(19, animKind[unit]);
            actions[unit][3] = createUnit(14, animKind[unit]);
            actions[unit][4] = createUnit(4, animKind[unit]);
            actions[unit][5] = createUnit(15, animKind[unit]);
            actionIndex[unit] = 0;
            break;

        case 21:
            actionCount[unit] = 8;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(9, animKind[unit]);
            actions[unit][1] = createUnit(4, animKind[unit]);
            actions[unit][2] = createUnit(6, animKind[unit]);
            actions[unit][3] = createUnit(5, animKind[unit]);
            actions[unit][4] = createUnit(15, animKind[unit]);
            actions[unit][5] = createUnit(1, animKind[unit]);
            actions[unit][6] = createUnit(3, animKind[unit]);
            actions[unit][7] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                actionIndex[unit] = 2;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 5;
                        break;

                    case 8:
                        actionIndex[unit] = 0;
                        break;

                    case 11:
                        actionIndex[unit] = 1;
                        break;

                    case 9:
                        actionIndex[unit] = 3;
                        break;
                }
            }

            break;

        case 22:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(9, animKind[unit]);
            actions[unit][1] = createUnit(4, animKind[unit]);
            actions[unit][2] = createUnit(19, animKind[unit]);
            actions[unit][3] = createUnit(15, animKind[unit]);
            actions[unit][4] = createUnit(1, animKind[unit]);
            actions[unit][5] = createUnit(14, animKind[unit]);

            if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 || faction[groupIds[unit]] == 3 ) {
                actionIndex[unit] = 2;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 4;
                        break;

                    case 8:
                        actionIndex[unit] = 0;
                        break;

                    case 11:
                        actionIndex[unit] = 1;
                        break;
                }
            }
            break;

        case 23:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(14, animKind[unit]);
            actions[unit][1] = createUnit(6, animKind[unit]);
            actions[unit][2] = createUnit(3, animKind[unit]);
            actions[unit][3] = createUnit(19, animKind[unit]);
            actions[unit][4] = createUnit(4, animKind[unit]);
            actions[unit][5] = createUnit(15, animKind[unit]);

            if ( faction[groupIds[unit]] == 2 || faction[groupIds[unit]] == 4 ) {
                actionIndex[unit] = 1;
            } else {
                actionIndex[unit] = 0;
            }
            break;

        case 24:
            actionCount[unit] = 7;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createUnit(14, animKind[unit]);
            actions[unit][1] = createUnit(19, animKind[unit]);
            actions[unit][2] = createUnit(3, animKind[unit]);
            actions[unit][3] = createUnit(13, animKind[unit]);
            actions[unit][4] = createUnit(15, animKind[unit]);
            actions[unit][5] = createUnit(1, animKind[unit]);
            actions[unit][6] = createUnit(4, animKind[unit]);

            if ( faction[groupIds[unit]] == 3 || faction[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 1;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 5;
                        break;

                    case 6:
                        actionIndex[unit] = 0;
                        break;

                    case 7:
                        actionIndex[unit] = 3;
                        break;
                }
            }

            break;
        } // Ende switch

        // The starting action is applied once here, after the list has been built.
        applyUnitAction( actions[unit][actionIndex[unit]], unit );
    }

    /**
     * Sets the index and count to -1, which means no action list. Code that walks the list must
     * call loadActionSet before using it again. Calling this twice in a row is harmless, because
     * the loop does not run when the count is -1.
     */
    public final void releaseActions( int unit ) {
        actionIndex[unit] = -1;

        for ( int i = 0; i < actionCount[unit]; ++i ) {
            actions[unit][i] = null;
        }

        actions[unit] = null;
        actionCount[unit] = -1;

        System.gc();
    }

    /**
     * Here 'action' is used as the unit index into actions and actionIndex.
     */
    public final void applyAction( int action, int side, int targetSide, int targetUnit ) {
        setBonuses( actions[action][actionIndex[action]], action, side, targetSide, targetUnit );
    }

    /**
     * Switching the unit to type 0 also stops it by zeroing both velocities.
     */
    public final void setPhase( int unit, int newMode ) {
        unitType[unit] = newMode;

        if ( unitType[unit] == 0 ) {
            velX[unit] = 0;
            velY[unit] = 0;
        }
    }

    /**
     * Sets the flags to exactly 0x03, which drops every other bit including 0x8000. It also zeroes
     * velocity and the subpixel accumulators.
     */
    public final void resetCounters( int unit ) {
        unitFlags[unit] = 0x03;

        velX[unit] = 0;
        velY[unit] = 0;

        accumX[unit] = 0;
        accumY[unit] = 0;
    }

    /**
     * True only for unitType 2, 3, 4, 10, 11, 12, 13, 41 and 42.
     */
    public final boolean isActiveMotion( int unit ) {
        if ( unitType[unit] == 3
                || unitType[unit] == 4
                || unitType[unit] == 2
                || unitType[unit] == 10
                || unitType[unit] == 11
                || unitType[unit] == 41
                || unitType[unit] == 42
                || unitType[unit] == 12
                || unitType[unit] == 13 ) {
            return true;
        }

        return false;
    }

    /**
     * True for unitType 3, 4, 12 or 13, or whenever flag 0x40000 is set, whatever the type.
     */
    public final boolean isSpecialMotion( int unit ) {
        if ( unitType[unit] == 3
                || unitType[unit] == 4
                || unitType[unit] == 13
                || unitType[unit] == 12
                || ( ( unitFlags[unit] & 0x40000 ) != 0 ) ) {
            return true;
        }

        return false;
    }
}
