import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics graphics;
    public static String statusText;
    public static long startTime;
    public static long lastFrameTime;
    public static int screenWidth;
    public static int screenHeight;
    public static int frameCount;
    public static long pauseTime;
    public static long elapsedTime;
    public static int keyCode;
    public static int keyState;
    public static int keyPressed;
    public static int keyReleased;
    public static int menuIndex;
    public static int menuCount;
    public static int menuOffset;
    public static int gameState;
    public static int nextState;
    public static int prevState;
    public static int loadStep;
    public static int loadTotal;
    public static int soundId;
    public static int volume;
    public static int language;
    public static int difficulty;
    public static int scrollY;
    public static boolean soundOn;
    public static boolean vibrationOn;
    public static boolean paused;
    public static byte[] saveData;
    public static byte[] textData;
    int cameraY;
    public static Image bufferImage;
    public static Image fieldImage;
    public static Image fontImage;
    public static Image logoImage;
    int gameClock;
    int playType;
    int kickPower;
    boolean ballFree;
    boolean ballTouched;
    int kickerIndex;
    int ballX;
    int ballY;
    int markX;
    int markY;
    long markTimer;
    int ballFlags;
    byte[][] playerData;
    int[] action;
    int[] facing;
    int[] velX;
    int[] velY;
    int[] animFrame;
    int[] animTimer;
    int[] aiState;
    int[] startX;
    int[] startY;
    int[] posX;
    int[] posY;
    int[] prevX;
    int[] prevY;
    int[] destX;
    int[] destY;
    int[] height;
    int[] stamina;
    int[] team;
    byte[] routeStep;
    long[] actionTime;
    int[] target;
    int[] targetSlot;
    int[] blockerCount;
    int[] number;
    int[] speed;
    short[][] frameData;
    int[] skill;
    int[][][] playbook;
    int[] statSpeed;
    int[] statPower;
    int[] statCatch;
    int[] statTackle;
    int[] tackleTimer;
    byte[] stance;
    int[] stunTimer;
    boolean[] visible;
    boolean[] flipped;
    boolean[] userControlled;
    int[] playerFlags;
    Animation[] anims;
    int[] role;
    int[] routeLength;
    int[] fieldPosition;
    int[] assignment;
    int[][] routeX;
    int[][] routeY;
    int[] zoneX;
    int[] zoneY;
    int[] zoneWidth;
    int[] zoneHeight;
    boolean ballInPlay;
    int[] ballHolder;
    int[] opponentTeam;
    int[] teamBaseX;
    int[] teamBaseY;
    boolean[] teamPresetKick;
    int[] teamState;
    int[] teamPlayMode;
    int assignedTarget;

    // Launches the ball from the given player towards a landing point chosen by play type and power.
    public final void startKick(int[] state, int player) {
        // A team with a preset kick keeps the kickPower and state[4] direction already set; only
        // otherwise are both rolled here.
        if (!teamPresetKick[team[player]]) {
            if (playType == 3) {
                // Masking with 0x7fffffff clears the sign bit so the modulo is never negative;
                // play type 3 gives power 8..31.
                kickPower = (GloftRBPF.random.nextInt() & 0x7fffffff) % 24 + 8;
            } else {
                // Other play types give power 16..39.
                kickPower = (GloftRBPF.random.nextInt() & 0x7fffffff) % 24 + 16;
            }
            // Direction is 0 - 1 = -1 or 1 - 1 = 0, so a random kick never drifts towards positive
            // X.
            state[4] = (GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0 - 1;
        }
        int spare = 0;
        // state[6] at 128 makes the |state[6] - 128| deduction in landY zero and puts the arc at
        // 30 + 5 * 2 = 40.
        state[5] = 128;
        state[6] = 128;
        // state[3] = 1 marks the kick as launched; updateKick waits for the animation to finish
        // and then moves to the follow-through.
        state[3] = 1;
        ballInPlay = true;
        ballX = posX[player];
        // The ball starts 23 units below the kicker, while landing is measured from the kicker's
        // own position.
        ballY = posY[player] + 23;
        int fromX = posX[player];
        int fromY = posY[player];
        int landX;
        // Sideways drift is 38 * direction shifted left by 3 (x8, 304 units per step) for most
        // play types, but only by 2 (x4, 152 units) for play types 4 and 2.
        if (playType != 4 && playType != 2) {
            landX = fromX + (state[4] * 38 << 3);
        } else {
            landX = fromX + (state[4] * 38 << 2);
        }
        int landY;
        if (playType == 4) {
            // Play type 4 uses the full power: power 20 gives (20 + 25) * 23 = 1035 units
            // downfield.
            landY = fromY + ((kickPower + 25) * 23 - (Math.abs(state[6] - 128) << 2));
        } else if (playType == 3) {
            // Play type 3 halves the power: power 20 gives (10 + 30) * 23 = 920. Clearing flag 4
            // releases the held-ball state that holdBall sets.
            landY = fromY + (((kickPower >> 1) + 30) * 23 - (Math.abs(state[6] - 128) << 2));
            ballFlags &= ~4;
        } else if (teamPlayMode[team[player]] == 1) {
            // A team in play mode 1 quarters the power: power 20 gives (5 + 28) * 23 = 759.
            landY = fromY + (((kickPower >> 2) + 28) * 23 - (Math.abs(state[6] - 128) << 2));
        } else {
            // Power is capped at 40 only on this path, so the distance tops out at (20 + 55) * 23
            // = 1725.
            if (kickPower > 40) {
                kickPower = 40;
            }
            landY = fromY + (((kickPower >> 1) + 55) * 23 - (Math.abs(state[6] - 128) << 2));
        }
        // state[6] >> 6 picks one of a few arc steps; with state[6] = 128 the arc is 40.
        int arc = 30 + 5 * (state[6] >> 6);
        this.kickerIndex = player;
        ballTouched = false;
        launchBall(landX, landY, arc);
        // Flag 0x10 is set after launchBall; the holder is then cleared so no one on the kicking
        // team is treated as carrying the ball.
        ballFlags |= 0x10;
        playSound(9, false, 1);
        ballHolder[team[player]] = -1;
        playerFlags[player] &= ~0x200;
    }

    public final void updateKick(int[] state, int player) {
        // Phase 1 ends once the kick animation finishes: action 29 plays and possession is
        // dropped. The return skips the catch checks for this frame.
        if (state[3] == 1 && anims[player].isFinished()) {
            state[3]++;
            setAction(player, 29);
            ballHolder[team[player]] = -1;
            playerFlags[player] &= ~0x200;
            return;
        }
        if (state[3] == 0) {
            // 5184 is 72 squared, so the catch starts within 72 units of the ball. Action 28 is
            // excluded so the catch is not restarted every frame.
            if (action[player] != 28 && distanceSq(posX[player], posY[player], ballX, ballY) <= 5184) {
                setAction(player, 28);
                // Catching makes this player the team's holder, sets ball flag 1, clears flag 4
                // and marks the player with 0x200.
                ballHolder[team[player]] = player;
                ballFlags |= 1;
                ballFlags &= ~4;
                playerFlags[player] |= 0x200;
                return;
            }
            // When the catch animation ends, action 27 begins and the phase moves on so
            // startKick's state is reached next.
            if (action[player] == 28 && anims[player].isFinished()) {
                setAction(player, 27);
                state[3]++;
            }
        }
    }

    /**
     * Only a role-16 player scores, at 95; the clamp to 100 keeps the score within the common
     * 0..100 range.
     */
    public final int rateKick(int[] state, int player) {
        state[2] = 0;
        if (role[player] == 16) {
            state[2] += 95;
        }
        if (state[2] > 100) {
            state[2] = 100;
        }
        return state[2];
    }

    public final void holdBall(int[] state, int player) {
        // Acts only when this player is already the team's recorded holder; the ball then follows
        // the player, and state[3] = 1 prevents rateHoldBall from scoring again.
        if (ballHolder[team[player]] == player) {
            playerFlags[player] |= 0x200;
            ballFlags |= 4;
            ballX = posX[player];
            ballY = posY[player];
            giveBall(player);
            state[3] = 1;
        }
    }

    public final int rateHoldBall(int[] state, int player) {
        state[2] = 0;
        // Scores 97 only for the current carrier before the hold has run.
        if (player == getBallCarrier() && state[3] == 0) {
            state[2] += 97;
        }
        return state[2];
    }

    public final void defend(int[] state, int player) {
        int spare = 0;
        int engaged = 0;
        // state[3] = 1 requests a path reset once, on entry to this behaviour.
        if (state[3] == 1) {
            state[3] = 0;
            resetPath(player);
        }
        // Once the carrier has moved past the team's base line in Y, the defender drops the
        // assignment and goes after the ball directly.
        if (getBallCarrier() >= 0 && teamBaseY[team[player]] < posY[getBallCarrier()]) {
            seekTarget(player, 32, 0, speed[player]);
            moveStep(player, 0, 0);
            return;
        }
        int distance;
        if (target[player] == -1) {
            distance = findDefenseTarget(state, player);
        } else {
            distance = seekTarget(player, 2, 0, speed[player]);
        }
        if (distance >= 0) {
            engaged = 1;
            // 1296 is 36 squared. Within 36 units a tackle is tried only on the carrier. The check
            // is > 0, so carrier index 0 never counts here; any other target just sets flag
            // 0x1000000.
            if (distance < 1296) {
                int carrier;
                if ((carrier = getBallCarrier()) > 0 && carrier == target[player]) {
                    if (tryTackle(player, target[player])) {
                        return;
                    }
                } else {
                    playerFlags[player] |= 0x1000000;
                }
            }
        }
        // With no target in reach, a standing defender switches to AI state 4.
        if (engaged != 0) {
            moveStep(player, 0, 0);
        } else if (action[player] == 0) {
            aiState[player] = 4;
        }
        if ((playerFlags[player] & 0x800) != 0) {
            moveStep(player, 1, 0);
        }
    }

    public final int rateDefend(int[] state, int player) {
        state[2] = 0;
        // The score is 50 for mode 7 with no target, plus 41 once findDefenseTarget has reached
        // home and set state[4] = 1.
        if (state[1] == 7 && target[player] == -1) {
            state[2] += 50;
        }
        if (state[4] == 1) {
            state[2] += 41;
        }
        return state[2];
    }

    public final int findDefenseTarget(int[] state, int player) {
        int spare = 0;
        // 518400 is 720 squared, the reach within which the ball or a target is pursued.
        int range = 518400;
        // Home is the last point of the route, taken relative to the team base; the route must
        // hold at least one point.
        int homeX = teamBaseX[team[player]] + routeX[player][routeLength[player] - 1];
        int homeY = teamBaseY[team[player]] + routeY[player][routeLength[player] - 1];
        // A loose ball within range outranks any man assignment.
        if (getBallCarrier() == -1 && distanceSq(posX[player], posY[player], ballX, ballY) < range) {
            int result;
            return result = seekTarget(player, 32, 0, speed[player]);
        }
        if (target[player] == -1) {
            // Prefers field position 9 and falls back to field position 1.
            setTarget(player, findNearestPlayer(player, 200, 9, 0, -1, 0));
        }
        if (target[player] == -1) {
            setTarget(player, findNearestPlayer(player, 200, 1, 0, -1, 0));
        }
        if (target[player] >= 0) {
            int dist;
            // A target is kept while it is near home or has passed the base line; otherwise it is
            // dropped and the defender heads home.
            if ((dist = distanceSq(posX[target[player]], posY[target[player]], homeX, homeY)) < range
                    || teamBaseY[team[player]] < posY[target[player]]) {
                int result;
                return result = seekTarget(player, 6, range, speed[player]);
            }
            setTarget(player, -1);
        }
        if (posX[player] == homeX && posY[player] == homeY) {
            state[4] = 1;
            setAction(player, 0);
        } else {
            destX[player] = homeX;
            destY[player] = homeY;
            setAction(player, 1);
            setSpeed(player, speed[player]);
        }
        // 32767 is returned when nothing was sought, so defend still counts as engaged and keeps
        // moving.
        return 32767;
    }

    public final void runRoute(int[] state, int player) {
        if ((playerFlags[player] & 1) != 0) {
            playerFlags[player] &= ~1;
            resetPath(player);
        }
        // The route points are walked in order. After the last one, play types 3 and 4 seek with
        // mode 34 and others with mode 33. A negative result ends the turn.
        if (routeStep[player] < routeLength[player] - 1) {
            setAction(player, 1);
            setSpeed(player, speed[player]);
            moveStep(player, 1, 0);
        } else {
            if (playType != 4 && playType != 3) {
                if (seekTarget(player, 33, 0, speed[player]) < 0) {
                    return;
                }
            } else {
                if (seekTarget(player, 34, 0, speed[player]) < 0) {
                    return;
                }
                // The quarter speed and the action 35 within 180 units (32400 = 180 squared) are
                // overwritten just below by action 1 and team-based speed, so only the seek result
                // matters here.
                setSpeed(player, speed[player] >> 2);
                if (distanceSq(ballX, ballY, posX[player], posY[player]) < 32400) {
                    setAction(player, 35);
                } else {
                    setAction(player, 1);
                }
            }
            setAction(player, 1);
            // Team 0 finishes its routes at half speed; team 1 runs at full speed.
            if (team[player] == 0) {
                setSpeed(player, speed[player] >> 1);
            } else {
                setSpeed(player, speed[player]);
            }
            moveStep(player, 0, 0);
        }
        playerFlags[player] |= 0x1000000;
    }

    public final int rateRunRoute(int[] state, int player) {
        state[2] = 0;
        int carrier = getBallCarrier();
        // Mode 6 scores 80 only while the opponent has the ball; a player still on route adds 5.
        if (state[1] == 6 && carrier >= 0 && team[carrier] != team[player]) {
            state[2] += 80;
        }
        if (routeStep[player] < routeLength[player] - 1) {
            state[2] += 5;
        }
        return state[2];
    }

    public final void pursueCarrier(int[] state, int player) {
        int spare = 0;
        // The target always follows the current carrier. The first moveStep runs before seeking,
        // so the player can step twice in one frame.
        if (target[player] != getBallCarrier()) {
            setTarget(player, getBallCarrier());
        }
        if (target[player] >= 0) {
            moveStep(player, 0, 0);
            if (target[player] == getBallCarrier()) {
                if (seekTarget(player, 1, 0, speed[player]) < 0) {
                    return;
                }
            } else {
                seekTarget(player, 2, 0, speed[player]);
            }
        } else {
            seekTarget(player, 32, 0, speed[player]);
        }
        moveStep(player, 0, 0);
        playerFlags[player] |= 0x1000000;
    }

    public final int ratePursuit(int[] state, int player) {
        state[2] = 0;
        int holder;
        // Each condition adds 95, so the total can go past 100 when several conditions hold.
        if ((holder = ballHolder[opponentTeam[team[player]]]) >= 0
                && (posY[holder] >= teamBaseY[team[player]] - 23 || ballFree)) {
            state[2] += 95;
        }
        if (teamPlayMode[team[player]] == 1 || teamPlayMode[opponentTeam[team[player]]] == 1) {
            state[2] += 95;
        }
        if ((ballFlags & 8) != 0) {
            state[2] += 95;
        }
        return state[2];
    }

    public final void runBlock(int[] state, int player) {
        if ((playerFlags[player] & 1) != 0) {
            // Flag 1 marks a fresh start; flag 2 also asks for a path reset. Having a target turns
            // flag 1 into the engaged flag 0x4000.
            if ((playerFlags[player] & 2) != 0) {
                resetPath(player);
            }
            if (target[player] >= 0) {
                playerFlags[player] &= ~1;
                playerFlags[player] |= 0x4000;
            }
        }
        int blockTarget;
        if (target[player] == -1 && (blockTarget = findBlockTarget(state, player, true)) >= 0) {
            setTarget(player, blockTarget);
            playerFlags[player] &= ~1;
            playerFlags[player] |= 0x4000;
        }
        if ((playerFlags[player] & 0x4000) != 0) {
            if (target[player] >= 0) {
                // If the target is still short of the base line, the blocker keeps level with it
                // by matching its X velocity, at half speed in the block stance.
                if (posY[target[player]] < teamBaseY[team[player]]) {
                    destX[player] = posX[player] + velX[target[player]];
                    destY[player] = posY[player];
                    setSpeed(player, speed[player] >> 1);
                    setAction(player, 30);
                    if (moveStep(player, 0, 0) == 1) {
                        setAction(player, 0);
                    }
                } else {
                    if (target[player] == getBallCarrier()) {
                        int result;
                        if ((result = seekTarget(player, 1, 0, speed[player])) < 0) {
                            return;
                        }
                    } else {
                        seekTarget(player, 2, 0, speed[player]);
                    }
                    moveStep(player, 0, 0);
                }
            }
        } else {
            destX[player] = posX[player];
            // With no target the blocker steps 23 units forward, up to 116 past the base line;
            // destY is not changed beyond that limit.
            if (posY[player] < teamBaseY[team[player]] + 116) {
                destY[player] = posY[player] + 23;
            }
            playerFlags[player] |= 8;
            setSpeed(player, speed[player] >> 1);
            setAction(player, 30);
            moveStep(player, 0, 0);
        }
        playerFlags[player] |= 0x1000000;
    }

    public final int rateRunBlock(int[] state, int player) {
        state[2] = 0;
        int carrier = getBallCarrier();
        if (state[1] == 5 && carrier >= 0 && team[carrier] != team[player]) {
            state[2] += 85;
        }
        return state[2];
    }

    // Picks the opposing player this blocker should engage, or -1 when none fits.
    public final int findBlockTarget(int[] state, int player, boolean skipEngaged) {
        int result = -1;
        // A running carrier within 46 units of the base line always becomes the block target,
        // ahead of role rules; state[3] is cleared.
        if (getBallCarrier() >= 0 && action[getBallCarrier()] == 1
                && posY[getBallCarrier()] > teamBaseY[team[player]] - 46) {
            state[3] = 0;
            int carrier;
            return carrier = getBallCarrier();
        }
        if (role[player] == 10) {
            // Role 10 picks the opposing role-3 player lined up widest on its own side. The start
            // of 912 from the opposite side lets any real X take over.
            int leftSide = 0;
            int extremeX = -912;
            if (routeX[player][0] < 0) {
                extremeX = 912;
                leftSide = 1;
            }
            int best = -1;
            for (int slot = 0; slot < 8; slot++) {
                int index = opponentTeam[team[player]] * 8 + slot;
                if (role[index] == 3) {
                    if (leftSide != 0) {
                        if (routeX[index][0] < extremeX) {
                            extremeX = routeX[index][0];
                            best = slot;
                        }
                    } else if (routeX[index][0] > extremeX) {
                        extremeX = routeX[index][0];
                        best = slot;
                    }
                }
            }
            if (best == -1) {
                return -1;
            }
            int index;
            return index = opponentTeam[team[player]] * 8 + best;
        }
        int count = 0;
        int rank = 0;
        // rank is this player's 1-based order among its team's field-position-5 players. It stays
        // 0 if the player is not one of them.
        for (int slot = 0; slot < 8; slot++) {
            if (fieldPosition[team[player] * 8 + slot] == 5) {
                count++;
                if (team[player] * 8 + slot == player) {
                    rank = count;
                }
            }
        }
        int counted = 0;
        for (int slot = 0; slot < 8; slot++) {
            int index;
            // The first opposing field-position 9 or 1 player is chosen, skipping those already
            // blocked when skipEngaged is set. Index 0 is never chosen.
            if ((index = opponentTeam[team[player]] * 8 + slot) != 0 && fieldPosition[index] != 3
                    && (fieldPosition[index] == 9 || fieldPosition[index] == 1)) {
                counted++;
                if (!skipEngaged || blockerCount[index] <= 0) {
                    result = index;
                    break;
                }
            }
        }
        // The role-3 pass still counts the earlier matches and can override the first choice. Its
        // first candidate is taken once the count reaches rank.
        for (int slot = 0; slot < 8; slot++) {
            int index;
            if ((index = opponentTeam[team[player]] * 8 + slot) != -1 && role[index] == 3 && ++counted >= rank
                    && (!skipEngaged || blockerCount[index] <= 0)) {
                result = index;
                break;
            }
        }
        return result;
    }

    public final void moveToMark(int[] state, int player) {
        // While markTimer runs, the mark overrides any destination set earlier.
        if (markTimer > 0L) {
            destX[player] = markX;
            destY[player] = markY;
        }
        if (team[player] == 1) {
            playerFlags[player] |= 0x1000000;
        }
        // A user-controlled team-0 player is steered by input only, and the AI does not move it.
        if (userControlled[player] && team[player] == 0) {
            handleUserInput(player);
            setAction(player, 0);
            return;
        }
        // Only Y is compared, so the player arrives once it is level with the mark; after that it
        // goes to AI state 1.
        if (posY[player] != destY[player]) {
            setSpeed(player, speed[player]);
            setAction(player, 1);
            moveStep(player, 0, 0);
            return;
        }
        aiState[player] = 1;
        setAction(player, 0);
    }

    public final int rateMoveToMark(int[] state, int player) {
        state[2] = 0;
        if (teamState[team[player]] == 3 || teamState[team[player]] == 5) {
            state[2] += 50;
        }
        if (getBallCarrier() < 0) {
            state[2] += 50;
        }
        return state[2];
    }

    public final void escortTarget(int[] state, int player) {
        // While escorting, the player stays 10 units to the side given by its first route point.
        // It stops once it has passed the target in Y.
        if (state[3] == 1 && target[player] >= 0) {
            destY[player] = posY[target[player]];
            if (routeX[player][0] < 0) {
                destX[player] = posX[target[player]] - 10;
            } else {
                destX[player] = posX[target[player]] + 10;
            }
            setAction(player, 1);
            setSpeed(player, speed[player]);
            moveStep(player, 0, 0);
            if (posY[player] < posY[target[player]]) {
                setTarget(player, -1);
                state[3] = 0;
            }
            return;
        }
        coverZone(state, player);
        if (action[player] == 0) {
            aiState[player] = 4;
        }
        playerFlags[player] |= 0x1000000;
    }

    public final int rateEscort(int[] state, int player) {
        state[2] = 0;
        if (state[1] == 4) {
            state[2] += 50;
        }
        return state[2];
    }

    public final void coverZone(int[] state, int player) {
        int spare = 0;
        int spare2 = 0;
        int leftSide = 0;
        if (routeX[player][routeLength[player] - 1] < 0) {
            leftSide = 1;
        }
        // Here state[4] is an X boundary. A player past it on its own side, and beyond Y 0, is
        // sent back to ±46 on Y 0 without moving this frame.
        if ((posX[player] >= state[4] && leftSide != 0 || posX[player] <= state[4] && leftSide == 0)
                && posY[player] > 0) {
            destX[player] = 0;
            destY[player] = 0;
            if (leftSide != 0) {
                destX[player] -= 46;
            } else {
                destX[player] += 46;
            }
            setAction(player, 1);
            setSpeed(player, speed[player]);
            return;
        }
        int spare3 = 0;
        for (int slot = 0; slot < 8; slot++) {
            int index = opponentTeam[team[player]] * 8 + slot;
            // Takes the first opponent on the far side of the boundary with Y below 0 and a
            // matching field position or role 0.
            if ((fieldPosition[index] == 9 || fieldPosition[index] == 1 || role[index] == 0)
                    && (posX[index] <= state[4] && leftSide != 0 || posX[index] >= state[4] && leftSide == 0)
                    && posY[index] < 0) {
                setTarget(player, index);
                break;
            }
        }
        if (target[player] >= 0) {
            if (getBallCarrier() == target[player]) {
                if (seekTarget(player, 1, 0, speed[player]) < 0) {
                    return;
                }
            } else {
                seekTarget(player, 2, 0, speed[player]);
            }
            moveStep(player, 0, 0);
            return;
        }
        int homeX = 0;
        int homeY = 0;
        if (leftSide != 0) {
            homeX -= 46;
        } else {
            homeX += 46;
        }
        if (posX[player] == homeX && posY[player] == 0) {
            setAction(player, 0);
            return;
        }
        destX[player] = homeX;
        destY[player] = 0;
        setAction(player, 1);
        setSpeed(player, speed[player]);
        moveStep(player, 0, 0);
    }

    public final boolean retargetBlock(int[] state, int player) {
        int opponent;
        // A held target is swapped for the widest opposing role-3 player. Flags 0x801 are cleared
        // and 0x5000 set.
        if (target[player] >= 0 && (opponent = findWidestOpponent(state, player)) >= 0) {
            setTarget(player, opponent);
            state[3] = 1;
            playerFlags[player] &= ~0x801;
            playerFlags[player] |= 0x5000;
        }
        if (target[player] >= 0 && role[player] == 3
                && destX[player] != routeX[player][0] + teamBaseX[team[player]]) {
            destX[player] = routeX[player][0] + teamBaseX[team[player]];
        }
        return true;
    }

    // Returns the opposing role-3 player lined up farthest out on this player's side, or -1.
    public final int findWidestOpponent(int[] state, int player) {
        int spare = 0;
        int leftSide = 0;
        if (routeX[player][0] < 0) {
            leftSide = 1;
        }
        // Starting from 0 means only opponents strictly past the centre on this side qualify.
        int extremeX = 0;
        int best = -1;
        for (int slot = 0; slot < 8; slot++) {
            if (role[opponentTeam[team[player]] * 8 + slot] == 3) {
                if (leftSide != 0) {
                    if (routeX[opponentTeam[team[player]] * 8 + slot][0] < extremeX) {
                        extremeX = routeX[opponentTeam[team[player]] * 8 + slot][0];
                        best = slot;
                    }
                } else if (routeX[opponentTeam[team[player]] * 8 + slot][0] > extremeX) {
                    extremeX = routeX[opponentTeam[team[player]] * 8 + slot][0];
                    best = slot;
                }
            }
        }
        if (best == -1) {
            return -1;
        }
        int index;
        return index = opponentTeam[team[player]] * 8 + best;
    }

    public final void tackleNearest(int[] state, int player) {
        // Unless the ball is loose or the team is in state 5, the tackler stops in action 16.
        if (!ballFree && teamState[team[player]] != 5) {
            velX[player] = 0;
            velY[player] = 0;
            setAction(player, 16);
            return;
        }
        if (target[player] < 0) {
            setTarget(player, findNearestPlayer(player, 75, 25, 0, -1, -1));
        }
        if (target[player] >= 0) {
            if (seekTarget(player, 1, 0, speed[player]) < 0) {
                return;
            }
            moveStep(player, 0, 0);
        }
    }

    public final int rateTackle(int[] state, int player) {
        state[2] = 0;
        if ((teamState[team[player]] == 3 || teamState[team[player]] == 5)
                && (getBallCarrier() >= 0 && team[getBallCarrier()] == team[player]
                        || Math.abs(gameClock) == Math.abs(-60000))) {
            state[2] += 95;
        }
        return state[2];
    }

    public final void chaseAssigned(int[] state, int player) {
        if (assignedTarget >= 0) {
            setTarget(player, assignedTarget);
        }
        playerFlags[player] |= 0x1000000;
        if (target[player] != -1) {
            // Chasing an assigned target uses a fixed speed of 10 rather than the player's own
            // speed.
            if (seekTarget(player, 1, 0, 10) < 0) {
                return;
            }
        } else {
            if (getBallCarrier() >= 0) {
                destX[player] = posX[player] + velX[getBallCarrier()];
            } else {
                destX[player] = posX[player];
            }
            destY[player] = posY[player];
        }
        if (moveStep(player, 0, 0) == 1) {
            setAction(player, 30);
        }
    }

    public final int rateChaseAssigned(int[] state, int player) {
        state[2] = 0;
        if (fieldPosition[player] == 12) {
            state[2] += 90;
        }
        return state[2];
    }

    public final void initPlayerArrays() {
        // All per-player arrays hold 16 entries, two teams of 8, indexed team * 8 + slot.
        // frameData alone holds 56 entries.
        playerData = new byte[16][];
        action = new int[16];
        facing = new int[16];
        velX = new int[16];
        velY = new int[16];
        animFrame = new int[16];
        animTimer = new int[16];
        aiState = new int[16];
        startX = new int[16];
        startY = new int[16];
        posX = new int[16];
        posY = new int[16];
        prevX = new int[16];
        prevY = new int[16];
        destX = new int[16];
        destY = new int[16];
        height = new int[16];
        stamina = new int[16];
        team = new int[16];
        routeStep = new byte[16];
        actionTime = new long[16];
        target = new int[16];
        targetSlot = new int[16];
        blockerCount = new int[16];
        number = new int[16];
        speed = new int[16];
        frameData = new short[56][];
        skill = new int[16];
        playbook = new int[16][][];
        statSpeed = new int[16];
        statPower = new int[16];
        statCatch = new int[16];
        statTackle = new int[16];
        stance = new byte[16];
        tackleTimer = new int[16];
        stunTimer = new int[16];
        visible = new boolean[16];
        flipped = new boolean[16];
        userControlled = new boolean[16];
        playerFlags = new int[16];
        anims = new Animation[16];
        role = new int[16];
        routeLength = new int[16];
        fieldPosition = new int[16];
        assignment = new int[16];
        routeX = new int[16][];
        routeY = new int[16][];
        zoneX = new int[16];
        zoneY = new int[16];
        zoneWidth = new int[16];
        zoneHeight = new int[16];
    }
}
