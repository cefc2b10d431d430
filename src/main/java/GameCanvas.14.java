import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics bufferGraphics;
    public static String statusText;
    public static long startTime;
    public static long lastFrameTime;
    public static long elapsedTime;
    public static int frameCounter;
    public static int tickCounter;
    public static int[] valueTable;
    public static int currentScreen;
    public static int gameMode;
    public static int menuIndex;
    public static int menuTop;
    public static int menuCount;
    public static int selectedTeam;
    public static int opponentTeamId;
    public static boolean soundEnabled;
    public static int difficulty;
    public static long randomSeed;
    public static int keyState;
    public static int keyPressed;
    public static int keyReleased;
    public static int keyRepeat;
    public static byte[] saveData;
    public static long achievements;
    public static byte[] resourceData;
    public static byte[] imageData;
    public static byte[] soundData;
    public static int[] palette;
    public static byte[] stringData;
    public static byte[] levelData;
    public static int loadProgress;
    int menuX;
    int menuY;
    int menuWidth;
    int menuHeight;
    int menuSpacing;
    Graphics graphicsContext;
    public static int screenWidth;
    public static int screenHeight;
    public static int[] colorTable;
    public static Image splashImage;
    int pauseSelection;
    public static Image fontImage;
    public static Image iconImage;
    public static Sprite textSprite;
    Sprite cursorSprite;
    Sprite markerSprite;
    int viewX;
    int viewY;
    int firstDownY;
    int scrimmageY;
    int messageId;
    int eventFlags;
    int playPhase;
    int playType;
    int introCounter;
    int previousPlayType;
    int resultTimer;
    int resultStep;
    int promptShown;
    int playResult;
    boolean pendingReset;
    long resultDelay;
    boolean possessionChanged;
    boolean touchdown;
    boolean safety;
    boolean conversionAttempt;
    byte[] drawOrder;
    long playClock;
    int kickoffMode;
    boolean showScoreBar;
    boolean suddenDeath;
    boolean showPlayMarkers;
    boolean showRoutes;
    boolean downsTurnover;
    boolean puntDone;
    boolean showPrompt;
    int gameState;
    int down;
    long gameClock;
    int yardsToGo;
    boolean playActive;
    boolean penaltyPending;
    int spotX;
    int spotY;
    int lastSpotX;
    int lastSpotY;
    int turnoverType;
    long driveTime;
    int driveYards;
    int driveCounter;
    int lastScorer;
    int lastScorerHuman;
    int lastScoreYards;
    boolean hintAvailable;
    boolean redZoneHint;
    boolean scorelessDrive;
    short[][][] replayFrames;
    int replayHead;
    int replayFrame;
    int replayTail;
    boolean inRedZone;
    boolean afterTouchdown;
    int redZoneTrips;
    int redZoneTouchdowns;
    int redZoneFieldGoals;
    int redZonePoints;
    Sprite goalSprite;
    Sprite promptSprite;
    Image arrowImage;
    int markerX1;
    int markerY1;
    int markerX2;
    int markerY2;
    int ballX;
    int ballY;
    int passTargetX;
    int passTargetY;
    int kickStartY;
    int passState;
    long ballVz;
    long ballZ;
    int ballFlags;
    boolean ballLoose;
    int[] playerState;
    int[] homeX;
    int[] homeY;
    int[] routeX;
    int[] routeY;
    int[] posX;
    int[] posY;
    int[] screenX;
    int[] screenY;
    int[] destX;
    int[] destY;
    int[] speedX;
    int[] speedY;
    int[] playerTeam;
    int[] controlState;
    boolean[] onScreen;
    Sprite[] playerSprites;
    int[] playerAction;
    int[] teamSelected;
    int[] opponentTeam;
    int[] playStartY;
    int[] teamControlMode;
    boolean[] teamMarkerHidden;
    byte[] scores;
    int[] tackleCounts;
    int[] teamRole;
    int[] thirdDownCount;
    int[] thirdDownStops;
    int[] teamHuman;

    /**
     * Draws one frame of play and advances the replay ring. Order matters: ground and route lines
     * first, then line markers, ball on the ground, player cursors, shadows and actors back to
     * front, goal posts, airborne ball, HUD and prompts, so later layers overlap earlier ones.
     * Always returns false.
     */
    public final boolean drawGame(Graphics graphics) {
        // record the view position for the replay buffer
        replayFrames[replayFrame][17][0] = (short) viewX;
        replayFrames[replayFrame][17][1] = (short) viewY;
        updateView();
        // With the score bar shown the viewport starts 15 pixels down and is 145 high, so the
        // field never draws under the bar. State 22 always takes the full 128x160 screen.
        if (showScoreBar && gameState != 22) {
            setViewport(0, 15, 128, 145);
            graphics.setClip(0, 15, 128, 145);
        } else {
            graphics.setClip(0, 0, 128, 160);
            resetViewport();
        }
        drawGround(graphics);
        if (showRoutes) {
            for (int player = 0; player < 8; player++) {
                drawRoute(graphics, player, false);
            }
            for (int player = 0; player < 8; player++) {
                drawRouteEnd(graphics, player, false);
            }
        }
        // The yellow first-down line and red scrimmage line are only drawn for play types other
        // than 0, 2, 3 and 4, and outside phases 3, 9 and 10.
        if (playPhase != 3 && playPhase != 9 && playPhase != 10 && playType != 4 && playType != 3 && playType != 2 && playType != 0) {
            // -912 and 912 lie just past the sideline clamp of 852, so the line runs across the
            // whole field. Both ends are clipped to the 0..128 screen.
            int left = toScreenX(-912);
            int right = toScreenX(912);
            if (left < 0) {
                left = 0;
            }
            if (right > 128) {
                right = 128;
            }
            graphics.setColor(16776960);
            graphics.fillRect(left, toScreenY(firstDownY), right, 3);
            graphics.setColor(16711680);
            graphics.fillRect(left, toScreenY(scrimmageY), right, 3);
        }
        // Sorting must happen before the draw loops below, which walk drawOrder from slot 15 down
        // to 0.
        sortDrawOrder();
        // While a pass without a carrier is descending, the camera follows the landing spot
        // instead of the ball, and it is clamped and applied straight away for this frame.
        if (playType == 2 && getBallCarrier() == -1 && playPhase != 8 && ballZ > 0L && ballVz < 0L) {
            focusCamera(passTargetX, passTargetY);
            clampView();
            applyView();
        } else {
            focusCamera(ballX, ballY);
        }
        drawFieldMarks(graphics);
        if (playType == 2 && getBallCarrier() == -1 && passState < 0 && teamRole[0] == 0) {
            drawTargetMarker(graphics, toScreenX(passTargetX), toScreenY(passTargetY), 3, -1);
        }
        // A ball on the ground is drawn under the players. A ball in the air is drawn after them,
        // near the end of the frame.
        if (ballZ == 0L) {
            drawBall(graphics);
        }
        byte controlled = -1;
        // After sorting, slot 15 holds the largest posY, so slots are walked from 15 down to 0.
        // The last player found with control state 1 gets the arrow drawn later.
        for (int slot = 15; slot >= 0; slot--) {
            byte player = drawOrder[slot];
            if (controlState[player] == 1) {
                controlled = player;
            }
            updatePlayer(player);
            // Destinations are clamped to 1356 in y and 852 in x each frame, which keeps running
            // targets inside the field bounds used by checkPlayOver.
            if (destY[player] > 1356) {
                destY[player] = 1356;
            }
            if (destY[player] < -1356) {
                destY[player] = -1356;
            }
            if (destX[player] > 852) {
                destX[player] = 852;
            }
            if (destX[player] < -852) {
                destX[player] = -852;
            }
            screenX[player] = toScreenX(posX[player]);
            screenY[player] = toScreenY(posY[player]);
            onScreen[player] = isOnScreen(screenX[player], screenY[player]);
            if (onScreen[player]) {
                playerSprites[player].setPosition(screenX[player], screenY[player]);
                // Cursor frame 1 marks the selected player of a team when that player is also
                // under control. Marker frame 2 marks a selected player who is not controlled,
                // unless the team's marker is hidden. Cursor frame 0 marks any other controlled
                // player.
                if (player == teamSelected[playerTeam[player]] && controlState[player] == 1) {
                    cursorSprite.setFrame(1);
                    cursorSprite.setPosition(screenX[player], screenY[player]);
                    cursorSprite.nextFrame();
                    cursorSprite.paint(graphics);
                } else if (player == teamSelected[playerTeam[player]] && !teamMarkerHidden[playerTeam[player]]) {
                    markerSprite.setFrame(2);
                    markerSprite.setPosition(screenX[player], screenY[player]);
                    markerSprite.nextFrame();
                    markerSprite.paint(graphics);
                } else if (controlState[player] == 1) {
                    cursorSprite.setFrame(0);
                    cursorSprite.setPosition(screenX[player], screenY[player]);
                    cursorSprite.nextFrame();
                    cursorSprite.paint(graphics);
                }
            }
        }
        for (int slot = 15; slot >= 0; slot--) {
            byte player = drawOrder[slot];
            // Action 16 gets no shadow, and only on-screen players are considered.
            if (onScreen[player] && playerAction[player] != 16) {
                drawShadow(graphics, screenX[player], screenY[player]);
            }
        }
        for (int slot = 15; slot >= 0; slot--) {
            // The second argument counts up from 0 as the slot counts down, so actors get their
            // draw index in back-to-front order.
            drawActor(drawOrder[slot], 15 - slot);
        }
        if (controlled >= 0) {
            // The arrow sits 30 pixels above the controlled player's screen point. Anchor 17 is
            // HCENTER | TOP.
            graphics.drawImage(arrowImage, screenX[controlled], screenY[controlled] - 30, 17);
        }
        drawEffects(graphics);
        drawOverlays(graphics);
        if (showPlayMarkers) {
            drawPlayMarkers(graphics);
        }
        // goal posts near either end zone
        if (viewX > -500 && viewX < 500 && viewY < -980) {
            goalSprite.setFrame(0);
            goalSprite.setPosition(toScreenX(0), toScreenY(-1392) - 10);
            goalSprite.nextFrame();
            goalSprite.paint(graphics);
        } else if (viewX > -500 && viewX < 500 && viewY > 980) {
            goalSprite.setFrame(1);
            goalSprite.setPosition(toScreenX(0), toScreenY(1392) + 20);
            goalSprite.nextFrame();
            goalSprite.paint(graphics);
        }
        if (ballZ > 0L) {
            drawBall(graphics);
        }
        graphics.setColor(16744512);
        drawHud(graphics, 6, 154, 4);
        // The play-clock prompt is skipped on pass plays, in state 14, and once the game clock has
        // run out. Clearing messageId makes it replace any pending message.
        if (playClock <= 0L && playType != 2 && gameState != 14 && gameClock > 0L) {
            messageId = -1;
            promptSprite.setPosition(64, 80);
            promptSprite.setFrame(17);
            promptSprite.nextFrame();
            promptSprite.paint(graphics);
        }
        // Text 371 is drawn in style 2 only during the first two intro counts, and only when team
        // 0 holds role 0. The style is reset to 0 at once so other text is unaffected.
        if ((gameState == 15 || playPhase == 0) && introCounter < 2 && playType != 1 && teamRole[0] == 0) {
            textSprite.font.style = 2;
            drawText(graphics, getText(371), 64, 30, 12, 1);
            textSprite.font.style = 0;
        }
        if (showPrompt) {
            promptSprite.setPosition(64, 30);
            promptSprite.setFrame(12);
            promptSprite.nextFrame();
            promptSprite.paint(graphics);
            promptShown = 1;
        }
        // advance the circular replay buffer of 60 frames
        if (playResult != 10 && playPhase != 9 && playPhase != 8 && playPhase != 10) {
            // When head has caught up with tail, head moves forward first, so the oldest frame is
            // dropped and the ring stays at 60 slots. The slot just recorded at the top is kept
            // until the ring wraps.
            if (replayHead == replayTail) {
                replayHead = ++replayHead % 60;
            }
            replayFrame = ++replayFrame % 60;
            replayTail = ++replayTail % 60;
        }
        graphics.setClip(0, 0, 128, 160);
        return false;
    }

    /**
     * Returns true only when no player of the opposing team has a greater posY. A tie still counts
     * as ahead. The opponent's players sit in slots team*8 .. team*8+7.
     */
    public final boolean isAheadOfOpponents(int player) {
        int opponents = opponentTeam[playerTeam[player]];
        for (int slot = 0; slot < 8; slot++) {
            if (posY[opponents * 8 + slot] > posY[player]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isAheadOfOpponents. Returns true only when no opponent has a smaller posY.
     */
    public final boolean isBehindOpponents(int player) {
        int opponents = opponentTeam[playerTeam[player]];
        for (int slot = 0; slot < 8; slot++) {
            if (posY[opponents * 8 + slot] < posY[player]) {
                return false;
            }
        }
        return true;
    }

    public final int getOffenseSide() {
        if (teamRole[0] == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Selects whichever of players 0..7 has its destination nearest the ball spot. On a tie the
     * lower index wins because the comparison is strict.
     */
    public final void selectNearestToSpot() {
        int best = Integer.MAX_VALUE;
        int nearest = 0;
        for (int player = 0; player < 8; player++) {
            int dist;
            if ((dist = distance(destX[player], destY[player], spotX, spotY)) < best) {
                best = dist;
                nearest = player;
            }
        }
        selectPlayer(nearest);
    }

    /**
     * Only acts when team 0 holds role 1. If that happens with no candidate found, player 0 is
     * selected.
     */
    public final void switchPlayer() {
        int target = 0;
        if (teamRole[0] == 1) {
            // In control mode 2 the pick is the nearest non-controlled player to the ball carrier,
            // or to the pass target when ball flag 1 is clear. If flag 1 is set but there is no
            // carrier, distances are measured from 0,0.
            if (teamControlMode[0] == 2) {
                int best = 99999999;
                int fromX = 0;
                int fromY = 0;
                if ((ballFlags & 1) != 0) {
                    if (getBallCarrier() >= 0) {
                        fromX = posX[getBallCarrier()];
                        fromY = posY[getBallCarrier()];
                    }
                } else {
                    fromX = passTargetX;
                    fromY = passTargetY;
                }
                for (int player = 0; player < 8; player++) {
                    int dist;
                    if ((dist = distance(fromX, fromY, posX[player], posY[player])) < best && controlState[player] != 1) {
                        best = dist;
                        target = player;
                    }
                }
            } else {
                // Otherwise the pick steps forward from the controlled player, wrapping modulo 8
                // through up to six others, and takes the first whose action is not 15, 16 or 17.
                for (int player = 0; player < 8; player++) {
                    if (controlState[player] == 1) {
                        for (int step = 1; step < 7; step++) {
                            int next = (player + step) % 8;
                            int action;
                            if ((action = playerAction[next]) != 15 && action != 17 && action != 16) {
                                target = next;
                                break;
                            }
                        }
                    }
                }
            }
            selectPlayer(target);
        }
    }

    /**
     * Decides whether the current play has ended and records its result, score changes, stats and
     * achievements. Returns true when it has. Field limits used: x ±852, y ±1392 for out of
     * bounds, goal line at 1094, own end-zone line at -1164.
     */
    public final boolean checkPlayOver() {
        boolean playOver = false;
        int carrier;
        if ((carrier = getBallCarrier()) >= 0) {
            if (Math.abs(posX[carrier]) <= 852 && Math.abs(posY[carrier]) <= 1392) {
                // Only the team in role 0 can score by crossing 1094. The field is mirrored on
                // possession change, so it always attacks toward positive y.
                if (posY[carrier] > 1094 && teamRole[playerTeam[carrier]] == 0) {
                    // carrier reached the end zone
                    playOver = true;
                    playActive = false;
                    touchdown = true;
                    // Players 0..7 form team 0. Drive and red-zone stats are kept only for them.
                    if (carrier < 8) {
                        if (inRedZone) {
                            redZoneTouchdowns++;
                        }
                        scorelessDrive = false;
                        driveTime -= gameClock;
                        // Coordinates use 23 units per yard. For example, a start of 0 and an end
                        // of 1150 gives 50 yards. Here driveYards changes from a start y to a yard
                        // count.
                        driveYards = (posY[carrier] - driveYards) / 23;
                        lastScorerHuman = teamHuman[playerTeam[carrier]];
                        lastScoreYards = (posY[carrier] - playStartY[playerTeam[carrier]]) / 23;
                        lastScorer = carrier;
                    }
                    // A carry across the goal on a conversion scores 2 and clears touchdown, so
                    // prepareNextPlay does not set up another extra point.
                    if (conversionAttempt) {
                        scores[playerTeam[carrier]] += 2;
                        touchdown = false;
                        if (carrier < 8 && inRedZone) {
                            redZonePoints += 2;
                        }
                        eventFlags |= 0x40;
                        playResult = 33;
                    } else {
                        playResult = 10;
                        scores[playerTeam[carrier]] += 6;
                        // In sudden death any score zeroes the game clock, which ends the game.
                        if (suddenDeath) {
                            gameClock = 0L;
                        }
                        if (carrier < 8 && inRedZone) {
                            redZonePoints += 6;
                        }
                        if (turnoverType == 1 && playerTeam[carrier] == 0) {
                            achievements |= 2L;
                        }
                        if (turnoverType == 3 && playerTeam[carrier] == 0) {
                            achievements |= 4L;
                        }
                        eventFlags |= 1;
                    }
                } else if (playerState[carrier] == 4) {
                    playOver = true;
                    // Playerstate 4 means the carrier is down. If action 0 is stopped at or behind
                    // the spot the result is 14; short of the line to gain without a change of
                    // possession it is 15.
                    if (playerAction[carrier] == 0 && posY[carrier] <= spotY) {
                        playResult = 14;
                        eventFlags |= 0x80;
                    } else if (yardsToGo > posY[carrier] - spotY && !possessionChanged) {
                        playResult = 15;
                    } else if (playType != 2) {
                        if (playType != 3) {
                            playResult = 11;
                        }
                        if (down == 3) {
                            thirdDownStops[playerTeam[carrier]]++;
                        }
                        tackleCounts[playerTeam[carrier]]++;
                        if (gameMode == 1 && teamHuman[playerTeam[carrier]] == 1) {
                            // Yards gained on the run use 23 units per yard, measured from the
                            // team's play start.
                            int yards = (posY[carrier] - playStartY[playerTeam[carrier]]) / 23;
                            if (teamRole[0] == 0) {
                                if (yards > 20) {
                                    achievements |= 2L;
                                }
                                if (yards > 50) {
                                    achievements |= 0x2000000L;
                                }
                                if (yards > 80) {
                                    achievements |= 0x2000L;
                                }
                            }
                        }
                    } else {
                        playActive = false;
                    }
                    placeBall(1, posX[carrier], posY[carrier]);
                } else if (Math.abs(posX[carrier]) > 852 || Math.abs(posY[carrier]) > 1392) {
                    playOver = true;
                    playResult = 13;
                    playActive = false;
                    placeBall(1, posX[carrier], posY[carrier]);
                }
            } else {
                // carrier ran out of bounds
                if (yardsToGo > posY[carrier] - spotY && !possessionChanged) {
                    playOver = true;
                    playResult = 13;
                    playActive = false;
                } else {
                    playOver = true;
                    if (playType != 3) {
                        playResult = 11;
                    }
                    if (down == 3) {
                        thirdDownStops[playerTeam[carrier]]++;
                    }
                    tackleCounts[playerTeam[carrier]]++;
                    playActive = false;
                }
                placeBall(1, posX[carrier], posY[carrier]);
            }
            // A pending reset for team 0 overrides the result with 25. A ball behind -1164 comes
            // out to the 20-yard spot instead of scoring a safety.
            if (pendingReset && playerTeam[carrier] == 0) {
                playOver = true;
                playResult = 25;
                playActive = false;
                pendingReset = false;
                if (posY[carrier] < -1164) {
                    placeBall(1, posX[carrier], fieldPosition(0, 20));
                } else {
                    placeBall(1, posX[carrier], posY[carrier]);
                }
            } else if (posY[carrier] < -1164 && playOver) {
                // stopped inside own end zone: safety
                showMessage(22, 6000);
                playActive = false;
                down = 1;
                yardsToGo = 232;
                if (suddenDeath) {
                    gameClock = 0L;
                }
                scores[opponentTeam[playerTeam[carrier]]] += 2;
                placeBall(5, posX[carrier], posY[carrier]);
                lastSpotX = spotX;
                lastSpotY = spotY;
                safety = true;
                if (teamRole[0] == 1) {
                    achievements |= 0x10000L;
                }
            }
        } else {
            // With no carrier, a non-pass, non-punt play ends once the ball is on the ground and
            // neither flag 1 nor flag 8 is set and it is not loose, or once it leaves past either
            // end line. A dead kick sets down 6.
            if (playType != 2 && playType != 3 && (ballZ <= 0L && (ballFlags & 9) == 0 && !ballLoose || Math.abs(ballY) > 1392)) {
                playOver = true;
                playActive = false;
                if (playType == 4) {
                    playResult = 16;
                    down = 6;
                } else {
                    playResult = 19;
                }
            }
            if (Math.abs(ballY) > 1392) {
                if (playType == 4) {
                    // A kick past the end line within 72 units of centre is good. It scores 1 on a
                    // conversion and 3 otherwise, credited to whichever team holds role 0.
                    if (Math.abs(ballX) <= 72) {
                        // kick went between the posts
                        if (conversionAttempt) {
                            if (teamRole[0] == 0) {
                                scores[0]++;
                            } else {
                                scores[1]++;
                            }
                            if (inRedZone) {
                                redZoneFieldGoals++;
                                redZonePoints++;
                            }
                            playResult = 24;
                            eventFlags |= 0x100;
                        } else {
                            if (teamRole[0] == 0) {
                                scores[0] += 3;
                            } else {
                                scores[1] += 3;
                            }
                            if (suddenDeath) {
                                gameClock = 0L;
                            }
                            if (inRedZone) {
                                redZoneFieldGoals++;
                                redZonePoints += 3;
                            }
                            playResult = 20;
                            eventFlags |= 2;
                        }
                        playOver = true;
                        playActive = false;
                        if (gameMode == 1 && teamRole[0] == 0) {
                            achievements |= 1L;
                            int kickYards;
                            // Kick distance in yards is the distance to the end line divided by
                            // 23. For example, a kick from 402 gives (1392-402)/23 = 43, which
                            // earns the 40-yard award but not the 50.
                            if ((kickYards = (1392 - Math.abs(kickStartY)) / 23) > 40) {
                                achievements |= 0x8000L;
                            }
                            if (kickYards > 50) {
                                achievements |= 8L;
                            }
                        }
                    } else {
                        playOver = true;
                        playResult = 16;
                        playActive = false;
                    }
                } else if (playType == 3) {
                    playOver = true;
                    playActive = false;
                    if (!afterTouchdown) {
                        playResult = 26;
                        puntDone = true;
                    }
                    // A punt past the end line is downed at y 696 with down 5, which
                    // prepareNextPlay treats as a turnover on downs.
                    down = 5;
                    placeBall(1, ballX, 696);
                } else {
                    playOver = true;
                    if (playType == 2) {
                        playResult = 16;
                    } else {
                        playResult = 19;
                    }
                    playActive = false;
                }
            } else if (Math.abs(ballX) > 852) {
                playOver = true;
                playActive = false;
                if (playType != 3 && playType != 4) {
                    playResult = 19;
                } else {
                    playResult = 13;
                    down = 5;
                }
            }
        }
        // A penalty replaces any result with -1. It gives back the down and moves the spot 116
        // units (5 yards) toward own goal, without letting it go past -1141. scrimmageY takes the
        // unclamped value.
        if (penaltyPending && playClock <= 0L && playType != 2) {
            // five yard penalty, the down is replayed
            playOver = true;
            playResult = -1;
            down--;
            spotY -= 116;
            scrimmageY = spotY;
            playActive = false;
            penaltyPending = false;
            if (spotY < -1141) {
                spotY = -1141;
            }
        } else if (playOver && conversionAttempt) {
            conversionAttempt = false;
        }
        return playOver;
    }

    /**
     * Fires when a defender (role 1) holds the ball, or when a pass is falling before any change
     * of possession. It then moves to phase 8 with a result delay of 10000. Flag 0x10 suppresses
     * this for one check while flag 1 is set.
     */
    public final boolean checkTurnover() {
        int carrier;
        // && binds tighter than ||, so the defender test and the falling-pass test are separate
        // conditions.
        if ((carrier = getBallCarrier()) >= 0 && teamRole[playerTeam[carrier]] == 1 || playType == 2 && !possessionChanged && ballZ > 0L && ballVz < 0L) {
            if ((ballFlags & 0x10) == 0) {
                if ((ballFlags & 1) != 0 && ballZ > 0L) {
                    playActive = false;
                    if (teamRole[0] == 1) {
                        turnoverType = 3;
                    }
                    eventFlags |= 0x10;
                } else if ((ballFlags & 8) != 0) {
                    // Flag 8 is cleared here, so one fumble is counted only once.
                    ballFlags &= ~8;
                    playActive = false;
                    if (turnoverType == 2 && teamRole[0] == 1) {
                        achievements |= 0x80L;
                    }
                    if (teamRole[0] == 1) {
                        turnoverType = 1;
                    } else {
                        turnoverType = 2;
                    }
                    eventFlags |= 0x20;
                }
            } else if ((ballFlags & 1) != 0) {
                ballFlags &= ~0x10;
            }
            playPhase = 8;
            resultDelay = 10000L;
            resultStep = 0;
            resultTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Swaps roles and mirrors every coordinate through the field centre, so the team in role 0
     * always attacks toward +y.
     */
    public final void swapPossession() {
        possessionChanged = true;
        playActive = false;
        int role = teamRole[0];
        teamRole[0] = teamRole[1];
        teamRole[1] = role;
        for (int player = 15; player >= 0; player--) {
            mirrorPlayer(player);
        }
        markerX1 = -markerX1;
        markerY1 = -markerY1;
        markerX2 = -markerX2;
        markerY2 = -markerY2;
        ballX = -ballX;
        ballY = -ballY;
        passTargetX = -passTargetX;
        passTargetY = -passTargetY;
        flipView();
        clampView();
        applyView();
        // Drive stats start when team 0 gains the ball. driveYards holds the spot before
        // mirroring, and checkPlayOver later turns it into yards.
        if (teamRole[0] == 0) {
            driveTime = gameClock;
            driveYards = spotY;
            driveCounter = 0;
        }
        // spotY is negated last so the drive start above keeps the unmirrored value.
        spotY = -spotY;
    }

    public final void mirrorPlayer(int player) {
        homeX[player] = -homeX[player];
        homeY[player] = -homeY[player];
        routeX[player] = -routeX[player];
        routeY[player] = -routeY[player];
        posX[player] = -posX[player];
        posY[player] = -posY[player];
        destX[player] = -destX[player];
        destY[player] = -destY[player];
        speedX[player] = -speedX[player];
        speedY[player] = -speedY[player];
    }

    public final void resetForNewPhase() {
        if (playType == 2) {
            playSound(7, false, 1);
        } else {
            playSound(8, false, 1);
        }
        turnoverType = -1;
        penaltyPending = false;
        showScoreBar = false;
        resetPlayers();
        resetFormation();
        clampView();
        applyView();
        playPhase = 2;
    }

    /**
     * Mode 3 forces mode 6. Mode 1 keeps the given y and puts x on the hash at ±180 by side. Modes
     * 0, 4, 5 and 6 take fixed spots. The result is kept 8 units inside the ±1392 end lines. Modes
     * 2 and 3 leave the spot unchanged.
     */
    public final void placeBall(int mode, int x, int ballY) {
        if (gameMode == 3) {
            mode = 6;
        }
        switch (mode) {
            case 0:
                spotX = 0;
                this.spotY = fieldPosition(0, 30);
                break;
            case 1:
                this.spotY = ballY;
                if (x >= 0) {
                    spotX = 180;
                    break;
                }
                if (x < 0) {
                    spotX = -180;
                }
                break;
            case 4:
                spotX = 0;
                this.spotY = fieldPosition(1, 2);
                break;
            case 5:
                spotX = 0;
                this.spotY = fieldPosition(0, 20);
                break;
            case 6:
                spotX = 0;
                this.spotY = fieldPosition(0, 20);
                break;
            default:
                break;
        }
        if (this.spotY >= 1392) {
            this.spotY = 1384;
        }
        if (this.spotY <= -1392) {
            this.spotY = -1384;
        }
    }

    /**
     * Sets up down, distance and formation for the next snap. A touchdown comes first, then the
     * kickoff after the extra point, then the kick after a safety, and last a normal scrimmage
     * play.
     */
    public final void prepareNextPlay() {
        clearPlayState();
        // The distance left shrinks by the gain since the last spot, measured in field units.
        yardsToGo -= spotY - lastSpotY;
        if (touchdown) {
            playType = 4;
            down = 5;
            yardsToGo = 232;
            afterTouchdown = true;
            placeBall(4, 0, 0);
            setupExtraPoint();
        } else if (afterTouchdown && gameMode != 3) {
            kickoffMode = 0;
            afterTouchdown = false;
            down = 1;
            yardsToGo = 232;
            placeBall(0, 0, 0);
            lastSpotX = spotX;
            lastSpotY = spotY;
            setupKickoff();
        } else if (safety && gameMode != 3) {
            kickoffMode = 0;
            down = 1;
            yardsToGo = 232;
            setupSafetyKick();
        } else {
            kickoffMode = 0;
            previousPlayType = playType;
            playType = 0;
            // The down advances when the line was not reached and possession did not change. Down
            // 5 is forced through as a turnover.
            if (yardsToGo > 0 && !possessionChanged || down == 5) {
                // Mode 3 and result 27 do not use up a down.
                if (gameMode != 3 && playResult != 27) {
                    down++;
                }
                if (down > 4) {
                    downsTurnover = true;
                    changePossessionOnDowns();
                } else if (down == 3) {
                    if (teamRole[0] == 0) {
                        thirdDownCount[0]++;
                    } else {
                        thirdDownCount[1]++;
                    }
                    // hintAvailable is cleared when the total count of third downs is odd.
                    if ((thirdDownCount[1] + thirdDownCount[0]) % 2 == 1) {
                        hintAvailable = false;
                    }
                }
                // The red zone starts at 464, which is 1164 - 700, about 30 yards from the goal
                // line.
                if (spotY >= 464 && teamRole[0] == 0) {
                    redZoneHint = false;
                    inRedZone = true;
                    redZoneTrips++;
                } else {
                    inRedZone = false;
                }
            } else {
                down = 1;
                yardsToGo = 232;
            }
            // first down marker cannot go past the goal line
            if (yardsToGo + spotY > 1164) {
                yardsToGo = 1164 - spotY;
            }
            lastSpotX = spotX;
            lastSpotY = spotY;
        }
        // This runs for every branch, so the touchdown and safety paths also record the current
        // spot as the last spot.
        lastSpotX = spotX;
        lastSpotY = spotY;
        possessionChanged = false;
        touchdown = false;
        if (afterTouchdown) {
            kickoffMode = 1;
        }
    }

    /**
     * The inner loop starts at first, so each pair is tried once, plus each player against itself.
     */
    public final void resolveAllCollisions() {
        for (int first = 0; first < 16; first++) {
            for (int second = first; second < 16; second++) {
                resolveCollision(first, second);
            }
        }
    }

    /**
     * scrimmageY follows the carrier's mirrored posY after the swap.
     */
    public final void changePossessionOnDowns() {
        down = 1;
        yardsToGo = 232;
        swapPossession();
        if (getBallCarrier() > -1) {
            scrimmageY = posY[getBallCarrier()];
        }
    }

    /**
     * Sorted by ascending posY, so drawOrder[15] is the player furthest toward +y.
     */
    public final void sortDrawOrder() {
        // bubble sort by vertical position so nearer players are drawn last
        int swapped = 1;
        while (swapped != 0) {
            swapped = 0;
            for (byte slot = 0; slot < 15; slot++) {
                byte next = (byte) (slot + 1);
                if (posY[drawOrder[slot]] > posY[drawOrder[next]]) {
                    byte held = drawOrder[slot];
                    drawOrder[slot] = drawOrder[next];
                    drawOrder[next] = held;
                    swapped = 1;
                }
            }
        }
    }
}
