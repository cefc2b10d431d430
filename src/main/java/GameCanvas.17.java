import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;

    public static String message;

    public static long startTime;
    public static long currentTime;

    public static int frameCounter2;

    public static int level;
    public static int bottomLabelIndex;

    public static int cursorY2;

    public static int focusIndex2;

    public static boolean paused;
    public static boolean paused2;

    public static int[] scoreTable;

    public static int animationMode;
    public static int gameMode3;

    public static int enemyCount;
    public static int frameDelayMillis;

    public static int selected;
    public static int cursor;
    public static int drawingPage;

    public static boolean paused3;

    public static int phase2;

    public static boolean activeFlag3;

    public static int speed;

    public static long elapsedTime;
    public static long elapsedA;

    public static int depthLevel;
    public static int gridWidth;

    int hitOffsetX;

    public static Image frameImage;
    public static Image iconImage;
    public static Image bannerImage;
    public static Image cursorImage;

    int barBottom;
    int gameMode2;

    int lastIndex;

    boolean alertActive;

    int moveCount;

    int baseYDelta;
    int baseY2;

    /**
     * Target position given to the unit that handleAttack picks as its new target.
     */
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
    int[] targetX2;
    int[] targetY2;
    int[] destY;
    int[] groupIds;
    byte[] pathIndex;
    int[] targetIndex;
    int[] activeFlag2;
    int[] hitTimer;
    int[] modeIndex;
    int[] entityRadius;
    int[] unitFlags;
    Sprite[] sprites;
    int[] unitKind;
    int[] pathLength;
    int[] animKind;
    int[] attackFlag2;
    int[][] pathX;
    int[][] pathY;
    int[] counterValues;
    int[] firstOf;
    int[] groupIndex;
    int[] baseX3;
    int[] baseY3;
    boolean[] grounded;
    int[] canUseSide;
    int[] flagA;


    int[] flagB;
    int[] faction;
    int[] groupFrame;
    int activeUnit2;

    /**
     * Pick the next target position for a unit from the average position of the
     * units of the indexed group that lie at least 23 below it and within range.
     * With none in range, or near the side edges, the unit heads 232 further down.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void planMove( int[] data, int i )
    {
        long sumX = 0L;
        long sumY = 0L;
        long accum = 0L;
        int count = 0;
        targetX2[i] = posX[i];
        targetY2[i] = posY[i];
        // This is the fallback target, 23 below the unit, used when no branch below replaces it.
        targetY2[i] += 23;

        for( int k = 0; k < 8; k++ )
        {
            // Each group owns 8 consecutive unit slots, starting at its index times 8.
            int other = groupIndex[groupIds[i]] * 8 + k;
            long dist = squaredDistance( posX[other], posY[other], posX[i], posY[i] );

            // Only units at least 23 below this one and within squared distance 32400 (180 units)
            // count toward the average; the rest are skipped.
            if( posY[other] < posY[i] + 23 || dist >= 32400L )
            {
                continue;
            }

            count++;
            sumX += posX[other];
            sumY += posY[other];

        }

        // The zero-sum test stands in for count == 0, so the divisions below never run with count
        // 0. A group whose in-range units average exactly (0, 0) is also treated as having none.
        if( sumX == 0L && sumY == 0L || Math.abs( posX[i] ) > 736 )
        {
            targetX2[i] = posX[i];
            targetY2[i] = posY[i] + 232;
            setPhase( i, 1 );
        }
        else if( ( unitFlags[i] & 0x400000 ) != 0 )
        {
            // count is at least 1 here, because the sums are nonzero only after some unit was
            // counted.
            long avgX = sumX / count;
            long avgY = sumY / count;
            int centerX = (int)avgX;
            int centerY = (int)avgY;
            int dx = centerX - posX[i];
            int dy = centerY - posY[i];

            int offsetX;
            int offsetY;
            if( dx < 0 )
            {
                // The offset mixes dx and dy with the constant 116. For example, dx = -40 and dy =
                // 60 give shift = -76, offsetX = 56 and offsetY = 76.
                int shift = -116 - dx;
                offsetX = 116 - dy;
                offsetY = -shift;
            }
            else
            {
                // For example, dx = 40 and dy = 60 give shift = 76, offsetX = -56 and offsetY =
                // 76.
                int shift = 116 - dx;
                offsetX = dy - 116;
                offsetY = shift;
            }

            targetX2[i] = posX[i] + offsetX;
            targetY2[i] = posY[i] + offsetY;

            // Unit type 22 keeps its current phase when it takes the offset target.
            if( unitType[i] != 22 )
            {
                setPhase( i, 1 );
            }
        }
        else if( tryRetreat( i, true ) )
        {
            return;
        }

        // This clamp means planMove never sets a target above the unit's current y.
        if( targetY2[i] < posY[i] )
        {
            targetY2[i] = posY[i];
        }

        steerUnit( i, entityRadius[i] );
        advanceUnit( i, 0, 0 );
    }

    /**
     * Score the guard action: 98 for the active unit at or past its group's
     * base line, 90 for the active unit before it, 0 for any other unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	computed score for the current unit
     */
    public final int scoreGuard( int[] data, int i )
    {
        // getActiveUnit() may be -1, and then no unit matches, so every unit scores 0.
        if( i == getActiveUnit() )
        {
            if( posY[i] >= baseY3[groupIds[i]] )
            {
                data[2] = 98;
            }
            else
            {
                data[2] = 90;
            }
        }
        else
        {
            data[2] = 0;
        }
        return data[2];
    }

    /**
     * Pick a target within range and move toward it. Without a target the unit
     * keeps following its path, or goes idle at the end of it.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void chooseAction( int[] data, int i )
    {
        // Bit 1 is a one-shot request to follow the path. It is cleared before followPath runs, so
        // it fires only once.
        if( ( unitFlags[i] & 1 ) != 0 )
        {
            unitFlags[i] &= 0xfffffffe;
            followPath( i );
        }

        // Once the active unit is below barBottom, the search always uses the wide radius (squared
        // 129600, that is 360) and may replace the current target.
        if( getActiveUnit() >= 0 && posY[getActiveUnit()] > barBottom )
        {
            setTargetIndex( i, findClosestUnit( i, 195, 6, 129600, -1, 0 ) );
        }
        else if( targetIndex[i] == -1 )
        {
            // The near radius (squared 32400, that is 180) is tried first, and the wide radius
            // only if it finds nothing.
            setTargetIndex( i, findClosestUnit( i, 195, 6, 32400, -1, 0 ) );
            if( targetIndex[i] == -1 )
            {
                setTargetIndex( i, findClosestUnit( i, 195, 6, 129600, -1, 0 ) );
            }
        }

        if( targetIndex[i] >= 0 )
        {
            // A negative result from moveTowardTarget ends the step without advancing the unit.
            if( moveTowardTarget( i, 1, 0, entityRadius[i] ) < 0 )
            {
                return;
            }

            advanceUnit( i, 0, 0 );
            return;
        }

        // pathIndex is a byte, so it can only compare correctly with paths of up to 127 points.
        if( pathIndex[i] < pathLength[i] - 1 )
        {
            advanceUnit( i, 3, 0 );
            setPhase( i, 1 );
            steerUnit( i, entityRadius[i] );
        }
        else
        {
            setPhase( i, 0 );
        }
    }

    /**
     * Score the support action from the current action id and from the group
     * and position of the active unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	computed score value
     */
    public final int scoreSupport2( int[] data, int i )
    {
        data[2] = 0;
        int active = getActiveUnit();
        if( data[1] == 11 )
        {
            data[2] += 80;
        }

        if( active >= 0 && groupIds[active] == groupIds[i] )
        {
            data[2] += 5;
        }

        // The second +5 needs the same group as the first, so the score can reach 90 only when
        // data[1] is 11.
        if( active >= 0 && active != i && groupIds[active] == groupIds[i] && posY[active] > barBottom )
        {
            data[2] += 5;
        }

        // The clamp keeps the score within 0..100. The additions here reach at most 90, so it
        // never triggers on its own.
        if( data[2] > 100 )
        {
            data[2] = 100;
        }

        return data[2];
    }

    /**
     * Move a unit either straight up or down along its evade course or toward
     * its target, depending on its movement flags.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void chooseRetreat( int[] data, int i )
    {
        // A faction-4 group whose indexed group has no first unit goes idle once the unit is below
        // baseY2.
        if( firstOf[groupIndex[groupIds[i]]] == -1 && faction[groupIds[i]] == 4 && baseY2 < posY[i] )
        {
            setPhase( i, 0 );
            return;
        }

        if( cooldownTicks != 0L && baseYDelta > 0 )
        {
            data[3] = 1;
        }

        boolean flag = false;
        // Bits 1 and 2 together switch the unit to evade mode: both are cleared and 0x800 is set.
        if( ( unitFlags[i] & 1 ) != 0 && ( unitFlags[i] & 2 ) != 0 )
        {
            unitFlags[i] &= 0xfffffffc;
            unitFlags[i] |= 0x800;
            followPath( i );
        }

        if( ( unitFlags[i] & 0x800 ) != 0 )
        {
            flag = true;
        }
        else
        {
            if( moveTowardTarget( i, 33, 0, entityRadius[i] ) < 0 )
            {
                return;
            }

            // Kind 6 units in gameMode2 3 move toward the target but do not advance this step.
            if( unitKind[i] == 6 && gameMode2 == 3 )
            {
                return;
            }

            advanceUnit( i, 0, 0 );
            unitFlags[i] |= 0x1000000;
        }

        if( flag )
        {
            targetX2[i] = posX[i];
            // canUseSide chooses the evade direction: 0 means 232 down, otherwise 232 up.
            if( canUseSide[groupIds[i]] == 0 )
            {
                targetY2[i] = posY[i] + 232;
            }
            else
            {
                targetY2[i] = posY[i] - 232;
            }

            // Evade mode ends near baseY2 while an alert is active, and always ends after one step
            // for faction 4.
            if( ( Math.abs( posY[i] - baseY2 ) < 232 && alertActive ) || faction[groupIds[i]] == 4 )
            {
                unitFlags[i] &= 0xfffff7ff;
            }

            setPhase( i, 1 );

            // data[3] == 1 (cooldown with a positive baseYDelta) allows the full steering radius.
            // Otherwise the radius is quartered.
            if( data[3] == 1 )
            {
                steerUnit( i, entityRadius[i] );
            }
            else
            {
                steerUnit( i, entityRadius[i] >> 2 );
            }

            advanceUnit( i, 0, 0 );
        }
    }

    /**
     * Score the block action from the unit's group role and the group of the
     * active unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the block action
     */
    public final int scoreBlock( int[] data, int i )
    {
        data[2] = 0;
        // Factions 2 and 4 get +95 only when the active unit is outside their group. The two
        // checks cannot both apply, so the result is 95, -95 or 0.
        if( ( faction[groupIds[i]] == 2 || faction[groupIds[i]] == 4 ) && ( getActiveUnit() < 0 || getActiveUnit() >= 0 && groupIds[getActiveUnit()] != groupIds[i] ) )
        {
            data[2] += 95;
        }

        if( getActiveUnit() >= 0 && groupIds[getActiveUnit()] == groupIds[i] )
        {
            data[2] -= 95;
        }

        return data[2];
    }

    /**
     * Move a unit of the troop along its path. Units with any of the flags 0xf0
     * also update their distance band to the nearest unit of the indexed group.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void advanceTroop( int[] data, int i )
    {
        boolean flag = false;

        // The mask is 0xf0, so any of bits 16, 32, 64 or 128 enables the distance band update.
        if( ( unitFlags[i] & (64 + 32 + 16 + 128) ) != 0 )
        {
            int nearest = 0;
            for( int k = 0; k < 8; k++ )
            {
                int other = groupIndex[groupIds[i]] * 8 + k;
                int dist;
                // nearest == 0 doubles as "unset", so a unit at distance 0, such as the unit
                // itself, never wins a later comparison. Whichever unit comes after it takes the
                // slot.
                if( ( dist = squaredDistance( posX[i], posY[i], posX[other], posY[other] ) ) < nearest || nearest == 0 )
                {
                    nearest = dist;
                }
            }

            // The bands are squared distances: 1296 is 36 units and 5184 is 72 units.
            if( nearest < 1296 )
            {
                modeIndex[i] = 0;
            }
            else if( nearest < 5184 )
            {
                modeIndex[i] = 1;
            }
            else
            {
                modeIndex[i] = 2;
            }
        }

        // lastIndex is the unit picked by handleAttack. It heads straight for its target instead
        // of following a path.
        if( i == lastIndex )
        {
            steerUnit( i, entityRadius[i] );
            setPhase( i, 1 );
            advanceUnit( i, 0, 0 );
        }
        else
        {
            if( ( unitFlags[i] & 1 ) != 0 )
            {
                unitFlags[i] &= 0xfffffffe;
                if( ( unitFlags[i] & 2 ) != 0 )
                {
                    unitFlags[i] &= 0xfffffffd;
                    unitFlags[i] |= 0x800;
                    followPath( i );
                }
            }

            if( ( unitFlags[i] & 0x800 ) != 0 )
            {
                flag = true;
            }

            if( flag )
            {
                steerUnit( i, entityRadius[i] );
                advanceUnit( i, 3, 0 );

                // Evade mode ends at the end of the path or at the horizontal limits ±736.
                if( pathIndex[i] >= pathLength[i] - 1 || posX[i] <= -736 || posX[i] >= 736 )
                {
                    unitFlags[i] &= 0xfffff7ff;
                }
            }
            else
            {
                // Beyond y ±1196 the unit stops and goes idle.
                if( posY[i] <= -1196 || posY[i] >= 1196 )
                {
                    setPhase( i, 0 );
                }
                else if( posX[i] <= -680 || posX[i] >= 680 )
                {
                    targetX2[i] = posX[i];
                    targetY2[i] = posY[i] + 232;
                    steerUnit( i, entityRadius[i] );
                    advanceUnit( i, 0, 0 );
                }
                else
                {
                    // The path needs at least two points here, since index pathLength - 2 is read.
                    // A final segment pointing upward parks the unit in phase 21.
                    if( pathIndex[i] == pathLength[i] - 1 && pathY[i][pathLength[i] - 1] < pathY[i][pathLength[i] - 2] )
                    {
                        velX[i] = 0;
                        velY[i] = 0;
                        setPhase( i, 21 );
                    }
                    else
                    {
                        // The unit keeps moving in the direction of the last path segment,
                        // starting from its current position.
                        targetX2[i] = posX[i] + ( pathX[i][pathLength[i] - 1] - pathX[i][pathLength[i] - 2] );
                        targetY2[i] = posY[i] + ( pathY[i][pathLength[i] - 1] - pathY[i][pathLength[i] - 2] );
                        steerUnit( i, entityRadius[i] );
                        setPhase( i, 1 );
                        advanceUnit( i, 0, 0 );
                    }
                }
            }
        }

        // Bit 0x1000000 is set on every path through this method, including the idle ones.
        unitFlags[i] |= 0x1000000;
    }

    /**
     * Score the cover action. The active unit itself always scores 0.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the cover action
     */
    public final int scoreCover( int[] data, int i )
    {
        data[2] = 0;

        if( i == getActiveUnit() )
        {
            return 0;
        }

        // +50 applies only when the active unit is the group's free slot unit, or when there is no
        // active unit at all.
        if( faction[groupIds[i]] != 3 && canUseSide[groupIds[i]] == 0 && ( getActiveUnit() == findFreeSlot( groupIds[i] ) || getActiveUnit() == -1 ) )
        {
            data[2] += 50;
        }

        if( data[1] == 9 )
        {
            data[2] += 30;
        }

        if( pathIndex[i] < pathLength[i] - 1 )
        {
            data[2] += 20;
        }

        // The parts add up to at most 100, so this clamp is only a guard.
        if( data[2] > 100 )
        {
            data[2] = 100;
        }

        return data[2];
    }

    /**
     * Let the group leader pick a target and close in on it. Other members of
     * the group either stop or are marked with flag 0x2000000.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void engageTarget( int[] data, int i )
    {
        // data[4] counts the steps in this action. It is forced to 40 when no target is found,
        // which makes the +30 term of scoreWait depend on the other conditions.
        data[4]++;

        // Faction 0 always makes the current unit the secondary active unit, even when it is not
        // the leader.
        if( faction[groupIds[i]] == 0 )
        {
            activeUnit2 = i;
        }

        if( ( unitFlags[i] & 1 ) != 0 && pathLength[i] > 1 )
        {
            unitFlags[i] &= 0xfffffffe;
            if( ( unitFlags[i] & 2 ) != 0 )
            {
                unitFlags[i] |= 0x800;
                followPath( i );
            }
        }

        // Only the group leader, firstOf of the group, looks for a target. Other members stop or
        // are marked 0x2000000.
        if( i != firstOf[groupIds[i]] )
        {
            if( data[3] == 1 && ( unitFlags[i] & 0x200 ) == 0 )
            {
                setPhase( i, 0 );
            }
            else
            {
                unitFlags[i] |= 0x2000000;
            }
            return;
        }

        setTargetIndex( i, findClosestUnit( i, 168, 1, 0, -1, 0 ) );
        if( targetIndex[i] == -1 )
        {
            unitFlags[i] |= 0x8000;
            data[4] = 40;
            return;
        }

        // Types 8 and 26, and units without a real path, walk directly to the target. Other units
        // keep following their path.
        if( unitType[i] == 8 || unitType[i] == 26 || pathLength[i] <= 1 )
        {
            if( attackFlag2[i] == 0 )
            {
                moveTowardTarget( i, 2, 0, entityRadius[i] );
                advanceUnit( i, 0, 0 );
            }
        }
        else
        {
            steerUnit( i, entityRadius[i] );
            setPhase( i, 1 );
            advanceUnit( i, 5, 0 );
        }

        int dist = squaredDistance( posX[i], posY[i], posX[targetIndex[i]], posY[targetIndex[i]] );
        if( attackFlag2[i] == 0 )
        {
            // Squared distance 5184 is 72 units. Within it, the target becomes the active unit and
            // the leader enters phase 25.
            if( dist < 5184 && data[3] == 0 )
            {
                setActiveUnit( targetIndex[i] );
                setPhase( i, 25 );
                activeUnit2 = targetIndex[i];
                if( grounded[groupIds[i]] )
                {
                    selectLeader( targetIndex[i] );
                }
            }
        }
        else if( pathIndex[i] >= pathLength[i] - 1 && i == firstOf[groupIds[i]] && groupFrame[groupIds[i]] != 26 )
        {
            setUnitTarget( i, 26 );
            data[3] = 1;
        }
    }

    /**
     * Score the wait action from the unit's group role, flags, target and the
     * counter at index 4 of the state array.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the wait action
     */
    public final int scoreWait( int[] data, int i )
    {
        data[2] = 0;

        if( faction[groupIds[i]] == 1 )
        {
            data[2] += 60;
        }

        if( ( ( unitFlags[i] & 2 ) != 0 || targetIndex[i] >= 0 || data[4] < 40 ) && ( groupFrame[groupIds[i]] != 26 || pathIndex[i] < pathLength[i] - 1 || i != firstOf[groupIds[i]] ) )
        {
            data[2] += 30;
        }

        if( data[2] > 100 )
        {
            data[2] = 100;
        }

        return data[2];
    }

    /**
     * Run the attack step of a unit. The group leader follows its path toward
     * its target; a unit with flag 0x200 picks a new target.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void handleAttack( int[] data, int i )
    {
    	// flagA 4 makes every unit of the group, other than type 3, drop into phase 3 before any
    	// other attack logic runs.
    	if (flagA[groupIds[i]] == 4) {
    		if (unitType[i] != 3) {
    			setPhase (i, 3);
    		}
    		return;
    	}
        if( ( unitFlags[i] & 2 ) != 0 )
        {
            followPath( i );
        }

        // Bit 4 of commandFlags marks followers with 0x2000000. It is cleared once a unit has been
        // given to lastIndex.
        if( ( pathIndex[i] < pathLength[i] - 1 || pathLength[i] == 1 ) && i != firstOf[groupIds[i]] && ( commandFlags & 4 ) != 0 )
        {
            unitFlags[i] |= 0x2000000;
        }

        if( pathIndex[i] < pathLength[i] - 1 && i == firstOf[groupIds[i]] )
        {
            // data[4] == 1 means the leader is steering toward the counter point. Any other value
            // sends the leader into phase 7 without a target.
            if( data[4] == 1 )
            {
                steerUnit( i, entityRadius[i] );
                if( counterValues[i] == pathIndex[i] )
                {
                    // Type 0 resets data[4] when it reaches the counter index instead of engaging.
                    if( unitType[i] == 0 )
                    {
                        data[4] = 0;
                    }
                    else
                    {
                        setTargetIndex( i, counterValues[i] );
                        setPhase( i, 25 );
                    }
                }
                else
                {
                    setPhase( i, 1 );
                }
            }
            else
            {
                setTargetIndex( i, -1 );
                steerUnit( i, 15 );
                unitFlags[i] |= 8;
                setPhase( i, 7 );
            }
            advanceUnit( i, 5, 7 );
        }
        else if( ( unitFlags[i] & 0x200 ) != 0 )
        {
            if( unitType[i] != 8 && targetIndex[i] == -1 )
            {
                setPhase( i, 7 );
                velX[i] = 0;
                velY[i] = 0;
                setTargetIndex( i, seekEnemy( data, i ) );
            }


            // The picked unit becomes lastIndex and receives the stored targetX and targetY as its
            // destination.
            if( targetIndex[i] >= 0 )
            {
                lastIndex = targetIndex[i];
                commandFlags &= 0xfffffffb;
                setUnitTarget( i, 8 );
                targetX2[lastIndex] = targetX;
                targetY2[lastIndex] = targetY;
                activeUnit2 = targetIndex[i];
            }
        }
        else
        {
            setPhase( i, 0 );
        }
        data[3]++;
    }

    /**
     * Score the defend action. Returns -1 while gameMode2 is 4.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	computed score for the defend action
     */
    public final int scoreDefend2( int[] data, int i )
    {
        data[2] = 0;
        if( faction[groupIds[i]] == 0 )
        {
            data[2] += 60;
        }
        // chances[i][0] must not be 0, or this division throws. The limit shrinks as the chance
        // grows: for example, 40 gives 100.
        if( data[3] < 4000 / chances[i][0] && targetIndex[i] != i && faction[groupIds[i]] != 26 )
        {
            data[2] += 30;
        }
        if( data[2] > 100 )
        {
            data[2] = 100;
        }
        // This check runs after the score is computed and stored, so data[2] still holds the score
        // when -1 is returned.
        if( gameMode2 == 4 )
        {
            return -1;
        }
        return data[2];
    }

    /**
     * Pick a unit of the same group with animKind 9 that is not in a special
     * motion and lacks flag 0x40000. The lowest hitTimer (at most 3) wins; on a
     * tie the greater distance wins.
     *
     * @param i	index of the unit being processed
     * @param flag	if set, also accept units that have not reached the end of their path
     * @return	index of the chosen unit or -1 if none
     */
    public final int findNearestEnemy( int i, boolean flag )
    {
        int bestDist = 0;
        int count = 0;
        // Starting bestTimer at 3 rejects any unit whose hitTimer is above 3.
        int bestTimer = 3;
        int best = -1;
        for( int k = 0; k < 8; k++ )
        {
            // This searches the unit's own group (groupIds times 8), unlike the other loops, which
            // use groupIndex.
            int other = groupIds[i] * 8 + k;
            if( isSpecialMotion( other ) || animKind[other] != 9 || ( unitFlags[other] & 0x40000 ) != 0 )
            {
                continue;
            }
            int dist = squaredDistance( posX[i], posY[i], posX[other], posY[other] );
            // A lower hitTimer wins, and on an equal timer the farther unit wins. Without flag,
            // units still on their path are skipped.
            if( bestTimer < hitTimer[other] || bestTimer == hitTimer[other] && bestDist >= dist || pathIndex[other] < pathLength[other] - 1 && !flag )
            {
                continue;
            }
            best = other;
            bestDist = dist;
            bestTimer = hitTimer[other];
        }

        return best;
    }

    /**
     * Check the units of the indexed group for one close to this unit, adjust
     * the state on the first one found and then pick a unit with
     * findNearestEnemy.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     * @return	index of the selected unit or -1 if none
     */
    public final int seekEnemy( int[] data, int i )
    {
        int dist = 0;
        int count = 0;
        boolean flag = false;
        for( int k = 0; k < 8; k++ )
        {
            int other = groupIndex[groupIds[i]] * 8 + k;
            // 34992 is the squared distance limit. Only the first unit within it counts, because
            // of the break below.
            if( ( dist = squaredDistance( posX[i], posY[i], posX[other], posY[other] ) ) > 34992 )
            {
                continue;
            }
            // This changes the real position: the unit moves up by 1 each time a close unit is
            // found.
            posY[i]--;
            if( moveCount == 50 )
            {
                data[3] += 80;
            }
            else if( !grounded[groupIds[i]] )
            {
                flag = true;
            }
            break;
        }

        return findNearestEnemy( i, flag );
    }

    /**
     * Move a unit toward its target and set its facing. When the unit is farther
     * from the group's free slot unit than the target is, it heads for the point
     * halfway between them. Without a target it follows its path or picks one.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void orderMove( int[] data, int i )
    {
        if( ( unitFlags[i] & 1 ) != 0 )
        {
            unitFlags[i] &= 0xfffffffe;
            followPath( i );
        }

        if( targetIndex[i] == -1 )
        {
            setTargetIndex( i, findClosestUnit( i, 195, 6, 0x1fa40, -1, 0 ) );
        }

        if( targetIndex[i] >= 0 )
        {
            unitFlags[i] &= 0xfffffff7;

            // findFreeSlot is called again for every coordinate. It is assumed to return the same
            // valid index every time during this step.
            int ownDist = squaredDistance( posX[i], posY[i], posX[findFreeSlot( groupIds[i] )], posY[findFreeSlot( groupIds[i] )] );
            int targetDist = squaredDistance( posX[targetIndex[i]], posY[targetIndex[i]], posX[findFreeSlot( groupIds[i] )], posY[findFreeSlot( groupIds[i] )] );

            // When the unit is farther from the free slot unit than its target is, it moves to the
            // midpoint between the target and that unit. For example, a target at x 100 and the
            // free slot at x 20 give x 60.
            if( ownDist > targetDist )
            {
                targetX2[i] = posX[targetIndex[i]] - posX[findFreeSlot( groupIds[i] )];
                targetY2[i] = posY[targetIndex[i]] - posY[findFreeSlot( groupIds[i] )];
                // The arithmetic shift rounds negative halves toward minus infinity: -5 >> 1 is
                // -3.
                targetX2[i] = targetX2[i] >> 1;
                targetY2[i] = targetY2[i] >> 1;
                targetX2[i] += posX[findFreeSlot( groupIds[i] )];
                targetY2[i] += posY[findFreeSlot( groupIds[i] )];
                setPhase( i, 1 );
                steerUnit( i, entityRadius[i] );
                targetDist = squaredDistance( posX[i], posY[i], posX[targetIndex[i]], posY[targetIndex[i]] );
                // Squared distance 1296 is 36 units. A successful tryEngage ends the step before
                // the facing is updated.
                if( targetDist <= 1296 && tryEngage( i, targetIndex[i] ) )
                {
                    return;
                }

            }
            else
            {
                if( moveTowardTarget( i, 1, 0, entityRadius[i] ) < 0 )
                {
                    return;
                }
            }
            advanceUnit( i, 0, 0 );
            // The old facing is kept in defaultFlags before being rebuilt.
            defaultFlags[i] = facing[i];

            int dx = posX[targetIndex[i]] - posX[i];
            int dy = posY[targetIndex[i]] - posY[i];

            // The facing bits are 1 down, 2 right, 4 up and 8 left. Diagonals combine two bits,
            // and facing 0 falls back to down.
            facing[i] = 0;
            if( dy < 0 )
            {
                facing[i] |= 4;
            }
            else if( dy > 0 )
            {
                facing[i] |= 1;
            }

            if( dx > 0 )
            {
                facing[i] |= 2;
            }
            else if( dx < 0 )
            {
                facing[i] |= 8;
            }

            if( facing[i] == 0 )
            {
                facing[i] |= 1;
                return;
            }
        }
        else
        {
            if( pathIndex[i] < pathLength[i] - 1 )
            {
                advanceUnit( i, 5, 0 );
                steerUnit( i, entityRadius[i] );
                // Kind 21 faces diagonally down-right (3) or down-left (9) relative to the group's
                // base x. Kinds 1 and 2 face only right or left.
                if( unitKind[i] == 21 )
                {
                    if( posX[i] > baseX3[groupIds[i]] )
                    {
                        facing[i] = 3;
                    }
                    else if( posX[i] <= baseX3[groupIds[i]] )
                    {
                        facing[i] = 9;
                    }
                    return;
                }

                if( unitKind[i] == 1 || unitKind[i] == 2 )
                {
                    if( posX[i] > baseX3[groupIds[i]] )
                    {
                        facing[i] = 2;
                    }
                    else if( posX[i] <= baseX3[groupIds[i]] )
                    {
                        facing[i] = 8;
                    }
                    return;
                }

                facing[i] = 1;
                return;
            }
            if( firstOf[groupIds[i]] < 0 )
            {
                setPhase( i, 0 );
                return;
            }

            if( targetIndex[i] == -1 )
            {
                int bestScore = 999999999;
                int score = 0;
                for( int k = 0; k < 8; k++ )
                {
                    int other = groupIndex[groupIds[i]] * 8 + k;
                    if( targetIndex[other] != findFreeSlot( groupIds[i] ) && activeFlag2[other] != 1 && animKind[other] != 6 )
                    {
                        continue;
                    }
                    // The score is the distance to the free slot unit scaled by hitTimer. A
                    // hitTimer of 0 gives 0, which always wins, and large products can overflow
                    // int.
                    score = squaredDistance( posX[findFreeSlot( groupIds[i] )], posY[findFreeSlot( groupIds[i] )], posX[other], posY[other] );
                    score *= hitTimer[other];
                    if( score < bestScore )
                    {
                        bestScore = score;
                        setTargetIndex( i, other );
                    }
                }

            }

            if( targetIndex[i] >= 0 )
            {
                if( moveTowardTarget( i, 1, 0, entityRadius[i] ) < 0 )
                {
                    return;
                }
                advanceUnit( i, 0, 0 );
                return;
            }

            setPhase( i, 0 );
            return;
        }
    }

    /**
     * Score the retreat action from the current action id, the unit's group
     * role and the active unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit making the decision
     * @return	score for the retreat action
     */
    public final int scoreRetreatBonus( int[] data, int i )
    {
        data[2] = 0;
        if( data[1] == 8 )
        {
            data[2] += 80;
        }
        if( faction[groupIds[i]] != 3 && canUseSide[groupIds[i]] == 0 && getActiveUnit() != findFreeSlot( groupIds[i] ) && getActiveUnit() >= 0 )
        {
            if( data[1] == 9 )
            {
                data[2] += 20;
            }
        }
        if( data[2] > 100 )
        {
            data[2] = 100;
        }
        return data[2];
    }

    /**
     * Handle a reserve unit. Depending on its group and on the distance to its
     * target it stays idle, is marked with flag 0x2000000, or starts moving.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
	public final void handleReserve(final int[] data, final int i) {
        // A group with flagB 0 and a matching faction and flagA pair stays idle.
        if ((
                this.flagB[this.groupIds[i]] == 0 &&
                        ((
                                faction[this.groupIds[i]] == 1 && this.flagA[this.groupIds[i]] == 2) ||
                                (faction[this.groupIds[i]] == 0 && this.flagA[this.groupIds[i]] == 3)))) {
            setPhase(i, 0);
            return;
        }
        if (faction[this.groupIds[i]] == 4) {
            // Without flag 0x200, faction 4 waits on its first step and is marked 0x2000000.
            if (data[3] == 0 && (this.unitFlags[i] & 0x200) == 0) {
                this.unitFlags[i] |= 0x2000000;
                return;
            }
            if ((this.unitFlags[i] & 0x200) != 0) {
                // Squared 129600 is 360 units from the group base: beyond it phase 20, otherwise
                // phase 6.
                if (squaredDistance(this.baseX3[this.groupIds[i]], this.baseY3[this.groupIds[i]], this.posX[i], this.posY[i]) > 129600) {
                    setPhase(i, 20);
                } else {
                    // A type 6 unit whose sprite frame has reached 3 starts moving at once instead
                    // of holding phase 6.
                    if (this.unitType[i] == 6 && this.sprites[i].frame >= 3) {
                        beginMove(data, i);
                        return;
                    }
                    setPhase(i, 6);
                }
                this.targetX2[i] = this.posX[i];
                this.targetY2[i] = this.posY[i] + 23;
                steerUnit(i, this.entityRadius[i]);
                advanceUnit(i, 0, 0);
                return;
            }
            if (this.sprites[i].isFinished()) {
                setPhase(i, 0);
                return;
            }
        } else {
            if (data[3] == 0) {
                // moveTowardTarget returns a squared distance. The cut-offs 2592 and 11664 decide
                // between starting a move, phase 6 and phase 1.
                final int dist = moveTowardTarget(i, 32, 0, this.entityRadius[i]);
                advanceUnit(i, 0, 0);
                if (dist < 2592 && data[3] == 0) {
                    beginMove(data, i);
                    return;
                }
                if (dist < 11664) {
                    setPhase(i, 6);
                    return;
                }
                setPhase(i, 1);
                return;
            }
            setPhase(i, 0);
        }
    }

    /**
     * Score the hold action from the unit's group role and the counter at
     * index 3 of the state array.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the hold action
     */
    public final int scoreHold2( int[] data, int i )
    {
        data[2] = 0;
        if( faction[groupIds[i]] == 2 || faction[groupIds[i]] == 4 )
        {
            data[2] += 40;
        }
        if( data[3] == 0 )
        {
            data[2] += 60;
        }
        return data[2];
    }

    /**
     * Store three values at indexes 4, 5 and 6 of the state array.
     *
     * @param data		AI state array of the unit
     * @param i		index of the unit being processed
     * @param value1	value stored at index 4
     * @param value2	value stored at index 5
     * @param value3	value stored at index 6
     */
    public final void setBonuses( int[] data, int i, int value1, int value2, int value3 )
    {
        data[4] = value1;
        data[5] = value2;
        data[6] = value3;
    }

}
