import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public static Graphics screenGraphics;
    public static String message;
    public static int blinkToggle;
    public static long startTime;
    public static long currentTime;
    public static int animationMode;
    public static int enemyCount;
    public static int frameDelayMillis;
    public static boolean paused3;
    public static long elapsedA;
    public static int baseX;
    public static int baseY;
    public static int depthLevel;
    public static int ballX;
    public static int cursorRow;
    public static int budget;
    public static int ammoCount;
    public static int comboCount;
    public static int hitCount;
    public static int difficulty;
    public static boolean needsRedraw;
    public static boolean activeFlag;
    public static boolean imagesReady;
    public static byte[] tileData;
    public static int gameMode;
    int bonusSlot;
    public static int frameCounter;
    int menuAction;
    String[] infoLines;
    String infoTitle;
    int infoRow;
    int animEvent;
    int choiceState;
    int[] inputHistory;
    boolean menuEnabled;
    boolean keepOverlay;
    long inputTimeout;
    long lastInput;
    long lastHitTime;
    boolean dialogClosing;
    boolean hasHeadline;
    boolean hasSubtitle;
    boolean resumeFlag;
    int currentState;
    int previousState;
    int quarter;
    int cursorPhase;
    long gameClock;
    long timeLimit;
    int fuse;
    int angle;
    int ballPosition;
    int missCount;
    int attempts;
    int activeIndex;
    int pairX;
    int lineTotal;
    boolean skipLapInfo;
    boolean skipTimeInfo;
    boolean skipTurnInfo;
    boolean ready;
    boolean medalA;
    boolean medalB;
    boolean medalC;
    boolean medalD;
    boolean medalE;
    int rounds;
    int hitsA;
    int hitsB;
    int hitsC;
    int baseX2;
    int baseY2;
    int[] targetX2;
    int[] targetY2;
    short[][] animTables;
    int[] pathLength;
    int[] animKind;
    int[][] pathX;
    int[][] pathY;
    int[] cooldowns;
    int[] bonusA;
    int[] bonusB;
    byte[] scores;
    int[] canUseSide;
    int[] downCounts;
    int[] attemptCounts;
    int[] doubleHits;

    /**
     * Builds the stats overlay text. The checks run in a fixed order and each one that matches
     * overwrites animEvent, infoTitle and infoLines, so the last matching check wins; any match
     * switches to state 20.
     */
    public final void buildInfoLines() {
        try {
            animEvent = -1;
            infoLines = null;
            // A fresh six-entry array each call, so lines left unset by the winning check stay
            // null rather than keeping an earlier check's text.
            infoLines = new String[6];
            if (gameClock < 60000L && quarter % 2 == 0 && !skipLapInfo) {
                animEvent = 6;
                infoTitle = textOf(553);
                infoLines[0] = (new StringBuffer()).append("").append(downCounts[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(downCounts[1]).toString();
            }
            // timeLimit >> 1 is half the limit, so this matches while the clock is under half of
            // it.
            if (gameClock < timeLimit >> 1 && !skipTimeInfo) {
                animEvent = 7;
                infoTitle = (new StringBuffer()).append(textOf(471)).append(" ").append(textOf(486)).toString();
                infoLines[0] = (new StringBuffer()).append("").append(bonusA[0] + bonusB[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(bonusA[1] + bonusB[1]).toString();
            }
            if (quarter % 2 == 0 && !skipTurnInfo) {
                animEvent = 8;
                infoTitle = (new StringBuffer()).append(textOf(471)).append(" ").append(textOf(310)).toString();
                infoLines[0] = (new StringBuffer()).append("").append(bonusB[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(bonusA[0]).toString();
                infoLines[2] = (new StringBuffer()).append("").append(bonusB[0] + bonusA[0]).toString();
                infoLines[3] = (new StringBuffer()).append("").append(bonusB[1]).toString();
                infoLines[4] = (new StringBuffer()).append("").append(bonusA[1]).toString();
                infoLines[5] = (new StringBuffer()).append("").append(bonusB[1] + bonusA[1]).toString();
            }
            // The percentage is taken only when doubleHits is above zero, which here implies a
            // nonzero attempt count; otherwise "0%" is shown with no division.
            if (attemptCounts[0] + attemptCounts[1] >= 3 && !ready) {
                animEvent = 9;
                infoTitle = (new StringBuffer()).append(textOf(446)).append(" ").append(textOf(503)).toString();
                infoLines[0] = (new StringBuffer()).append("").append(attemptCounts[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(doubleHits[0]).toString();
                if (doubleHits[0] > 0) {
                    infoLines[2] = (new StringBuffer()).append(doubleHits[0] * 100 / attemptCounts[0]).append("%").toString();
                } else {
                    infoLines[2] = "0%";
                }
                infoLines[3] = (new StringBuffer()).append("").append(attemptCounts[1]).toString();
                infoLines[4] = (new StringBuffer()).append("").append(doubleHits[1]).toString();
                if (doubleHits[1] > 0) {
                    infoLines[5] = (new StringBuffer()).append(doubleHits[1] * 100 / attemptCounts[1]).append("%").toString();
                } else {
                    infoLines[5] = "0%";
                }
            }
            // The row scan keeps the last matching row in infoRow, since later rows overwrite
            // earlier ones.
            for (int i = 0; i < 28; i++) {
                if (!medalC && animTables[i][6] >= 100 && animTables[i][7] > 0) {
                    animEvent = 0;
                    infoTitle = (new StringBuffer()).append(textOf(455)).append(" ").append(textOf(503)).toString();
                    infoRow = i;
                    infoLines[0] = (new StringBuffer()).append("").append(animTables[i][7]).toString();
                    infoLines[1] = (new StringBuffer()).append("").append(animTables[i][6]).toString();
                    // Average to one decimal in integer maths: columns 6 = 250 and 7 = 8 give 2500
                    // / 8 = 312, shown as "31.2".
                    infoLines[2] = (new StringBuffer()).append(animTables[i][6] * 10 / animTables[i][7] / 10).append(".").append(animTables[i][6] * 10 / animTables[i][7] % 10).toString();
                    infoLines[3] = (new StringBuffer()).append("").append(animTables[i][5]).toString();
                }
                if (!medalD && animTables[i][9] >= 100 && animTables[i][7] > 0) {
                    animEvent = 1;
                    infoTitle = (new StringBuffer()).append(textOf(535)).append(" ").append(textOf(503)).toString();
                    infoRow = i;
                    infoLines[0] = (new StringBuffer()).append("").append(animTables[i][7]).toString();
                    infoLines[1] = (new StringBuffer()).append("").append(animTables[i][9]).toString();
                    infoLines[2] = (new StringBuffer()).append(animTables[i][9] * 10 / animTables[i][7] / 10).append(".").append(animTables[i][9] * 10 / animTables[i][7] % 10).toString();
                    infoLines[3] = (new StringBuffer()).append("").append(animTables[i][4]).toString();
                }
                // Only the first two rows are checked here, and the column 8 percentage falls back
                // to "0%" when column 7 is zero.
                if (!medalE && i < 2 && animTables[i][9] >= 200) {
                    animEvent = 2;
                    infoTitle = (new StringBuffer()).append(textOf(463)).append(" ").append(textOf(503)).toString();
                    infoRow = i;
                    infoLines[0] = (new StringBuffer()).append("").append(animTables[i][8]).toString();
                    if (animTables[i][7] > 0) {
                        infoLines[1] = (new StringBuffer()).append(animTables[i][8] * 100 / animTables[i][7]).append("%").toString();
                    } else {
                        infoLines[1] = "0%";
                    }
                    infoLines[2] = (new StringBuffer()).append("").append(animTables[i][9]).toString();
                    infoLines[3] = (new StringBuffer()).append("").append(animTables[i][4]).toString();
                }
            }

            if (rounds >= 3 && rounds % 2 == 1 && !medalA) {
                animEvent = 4;
                infoTitle = (new StringBuffer()).append(textOf(477)).append(" ").append(textOf(503)).toString();
                infoRow = -1;
                infoLines[0] = (new StringBuffer()).append("").append(rounds).toString();
                infoLines[1] = (new StringBuffer()).append("").append(hitsA).toString();
                infoLines[2] = (new StringBuffer()).append("").append(hitsB).toString();
                infoLines[3] = (new StringBuffer()).append("").append(hitsC).toString();
            }
            // With medalB unset this check always matches, so it overrides every earlier one and
            // the overlay always opens.
            if (!medalB) {
                animEvent = 5;
                infoTitle = textOf(572);
                infoRow = activeIndex;
                infoLines[0] = (new StringBuffer()).append("").append(attempts).toString();
                infoLines[1] = (new StringBuffer()).append("").append(missCount).toString();
                if (pairX == 0) {
                    infoLines[2] = (new StringBuffer()).append(lineTotal).append("Y P.").toString();
                } else {
                    infoLines[2] = (new StringBuffer()).append(lineTotal).append("Y RUN").toString();
                }
                String s2;
                // Seconds are zero-padded to two digits; 65000 ms shows as "1:05".
                if (10L > gameClock / 1000L % 60L) {
                    s2 = (new StringBuffer()).append("0").append(gameClock / 1000L % 60L).toString();
                } else {
                    s2 = (new StringBuffer()).append("").append(gameClock / 1000L % 60L).toString();
                }
                infoLines[3] = (new StringBuffer()).append(gameClock / 1000L / 60L).append(":").append(s2).toString();
            }
            if (animEvent >= 0) {
                // previousState is not overwritten while the overlay is already open, so closing
                // it still returns to the state before the first overlay.
                if (currentState != 20) {
                    previousState = currentState;
                }
                needsRedraw = true;
                currentState = 20;
                lastHitTime = currentTime;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return;
    }

    // Picks a table entry from the block chosen by phase, fuse band and random rolls
    public final int randomCell(byte[] cellTable, int side) {
        int cellType = 0;
        int baseIdx  = 0;
        int offset   = 0;

        // Offset stays 0 for side 0 and for side 1 when it is level or ahead.
        if (side == 1 && scores[1] < scores[0]) {
            offset = 1;
        }

        int fuseBand;
        // Smaller fuse values give a higher band, so fuse 0 to 23 uses band 3 and anything above
        // 139 uses band 0.
        if (fuse <= 23) {
            fuseBand = 3;
        } else if (fuse <= 69) {
            fuseBand = 2;
        } else if (fuse <= 139) {
            fuseBand = 1;
        } else {
            fuseBand = 0;
        }

        if (cursorPhase < 2) {
            baseIdx = 0;
        } else if (cursorPhase == 2) {
            baseIdx = 81;
        } else if (cursorPhase > 2) {
            baseIdx = 189;
        }

        // The block start is baseIdx plus 27 per fuse band plus 0 or 9 at random; e.g. phase 2,
        // fuse 50 (band 2), roll 1 gives 81 + 54 + 9 = 144. Each 9-entry block holds a cutoff at
        // its first slot and two 4-entry groups, with the cells at offsets 1 to 3 and 6 to 8.
        int base = baseIdx + fuseBand * 27
                + 9 * ((GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0);

        int roll   = (GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 0;
        // For side 1 when it trails on score, the cutoff is halved by the shift, so the roll
        // passes it more often and the second group (base + 5) is picked more often.
        int cutoff = cellTable[base] >> offset;
        if (roll > cutoff) {
            base += 5;
        }
        // The masked roll gives 1 to 3, so the slot at base itself, which holds the cutoff, is
        // never returned as a cell.
        cellType = cellTable[base + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 3 + 1)];

        return cellType;
    }

    // Keeps the last three distinct inputs while the input window is open
    public final boolean recordInput(int keyCode) {
        // A key pressed after the window has run out only reopens it and asks for a redraw; that
        // key is not recorded and false is returned.
        if (inputTimeout <= 0L) {
            inputTimeout = 1800L;
            requestRedraw();
            return false;
        } else {
            // Repeating the last key neither records it nor extends the window, so holding one key
            // cannot keep the window open.
            if (lastInput != keyCode) {
                inputHistory[0] = inputHistory[1];
                inputHistory[1] = inputHistory[2];
                inputHistory[2] = keyCode;
                inputTimeout = 1800L;
                lastInput = keyCode;
            }
            return true;
        }
    }

    // Draws an arrow head pointing in the given direction, 3 pixels off (tx, ty)
    // dirs: 1=up 2=right 3=up-right 4=down 6=down-right 8=left 9=up-left 12=down-left
    public final void drawArrowHead(Graphics g, int tx, int ty, int dir)
    {
        // Directions combine as bits (1 up, 2 right, 4 down, 8 left), which is why diagonals are
        // 3, 6, 9 and 12; any other value draws nothing.
        switch(dir)
        {
        case 1:
            ty -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty + 1, tx + 1, ty + 1);
            g.drawLine(tx - 2, ty + 2, tx + 2, ty + 2);
            return;

        case 4:
            ty += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty - 1, tx + 1, ty - 1);
            g.drawLine(tx - 2, ty - 2, tx + 2, ty - 2);
            return;

        case 8:
            tx -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx + 1, ty - 1, tx + 1, ty + 1);
            g.drawLine(tx + 2, ty - 2, tx + 2, ty + 2);
            return;

        case 2:
            tx += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty - 1, tx - 1, ty + 1);
            g.drawLine(tx - 2, ty - 2, tx - 2, ty + 2);
            return;

        case 3:
            ty -= 3;
            tx += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty, tx, ty + 1);
            g.drawLine(tx - 2, ty, tx, ty + 2);
            g.drawLine(tx - 3, ty, tx, ty + 3);
            return;

        case 6:
            ty += 3;
            tx += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty, tx, ty - 1);
            g.drawLine(tx - 2, ty, tx, ty - 2);
            g.drawLine(tx - 3, ty, tx, ty - 3);
            return;

        case 9:
            ty -= 3;
            tx -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx + 1, ty, tx, ty + 1);
            g.drawLine(tx + 2, ty, tx, ty + 2);
            g.drawLine(tx + 3, ty, tx, ty + 3);
            return;

        case 12:
            ty += 3;
            tx -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx + 1, ty, tx, ty - 1);
            g.drawLine(tx + 2, ty, tx, ty - 2);
            g.drawLine(tx + 3, ty, tx, ty - 3);
            return;
        }
    }

    // Draws a two-line bar across the arrow direction, 3 pixels off (tx, ty)
    public final void drawArrowShadow(Graphics g, int tx, int ty, int dir)
    {
        // The bar sits 2 pixels back from the tip drawn by drawArrowHead, and lies across the
        // arrow's direction.
        switch(dir)
        {
        case 1:
            ty = ty - 3 + 2;
            g.drawLine(tx - 3, ty, tx + 3, ty);
            g.drawLine(tx - 3, ty + 1, tx + 3, ty + 1);
            return;

        case 4:
            ty = ty + 3 - 2;
            g.drawLine(tx - 3, ty, tx + 3, ty);
            g.drawLine(tx - 3, ty - 1, tx + 3, ty - 1);
            return;

        case 8:
            tx = (tx - 3) + 2;
            g.drawLine(tx, ty - 3, tx, ty + 3);
            g.drawLine(tx + 1, ty - 3, tx + 1, ty + 3);
            return;

        case 2:
            tx = tx + 3 - 2;
            g.drawLine(tx, ty - 3, tx, ty + 3);
            g.drawLine(tx - 1, ty - 3, tx - 1, ty + 3);
            return;

        case 3:
            ty -= 3;
            tx += 3;
            g.drawLine(tx - 3, ty, tx, ty + 3);
            g.drawLine(tx - 3 - 1, ty, tx, ty + 3 + 1);
            return;

        case 6:
            ty += 3;
            tx += 3;
            g.drawLine(tx - 3, ty, tx, ty - 3);
            g.drawLine(tx - 3 - 1, ty, tx, ty - 3 - 1);
            return;

        case 9:
            ty -= 3;
            tx -= 3;
            g.drawLine(tx + 3, ty, tx, ty + 3);
            g.drawLine(tx + 3 + 1, ty, tx, ty + 3 + 1);
            return;

        case 12:
            ty += 3;
            tx -= 3;
            g.drawLine(tx + 3, ty, tx, ty - 3);
            g.drawLine(tx + 3 + 1, ty, tx, ty - 3 - 1);
            return;
        }
    }

    // Fills the area with diagonal hatching; style 1 adds a black-white-black border
    public final void drawGridPanel(Graphics g, int x, int y, int w, int h, int style)
    {
        g.setClip(x, y, w, h);
        g.setColor(0x202020);
        // The hatching is drawn across the full 128 x 160 screen starting 160 pixels to the left
        // so the diagonals cover every column; the clip limits it to the panel, and the clip is
        // reset to the full screen afterwards.
        int startX = -160;
        int endX = 0;
        while(startX < 128)
        {
            g.drawLine(startX, 0, endX, 160);
            startX += 2;
            endX += 2;
        }

        if(style == 1)
        {
            g.setColor(0);
            // Three nested rectangles, each 1 pixel further in, give the black-white-black border;
            // w and h must be at least 5 for the inner one.
            g.drawRect(x, y, w - 1, h - 1);
            g.setColor(0xffffff);
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
            g.setColor(0);
            g.drawRect(x + 2, y + 2, w - 5, h - 5);
        }
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Draws a path as connected segments, thickened to 3 x 3 on the main view, and then a head at
     * the last point. Paths with fewer than two points draw nothing.
     */
    public final void drawTrail(Graphics g, int ballIdx, boolean minimap)
    {
        int pointCount = pathLength[ballIdx];
        int point = 1;
        int fromX = 0;
        int fromY = 0;
        int toX = 0;
        int toY = 0;
        int worldX = pathX[ballIdx][0];
        int worldY = pathY[ballIdx][0];
        int offsetX = 0;
        int offsetY = 0;
        int direction = 0;
        int shadowY = 0;
        // On the main view the path is shifted by the scroll offsets; on the minimap only a
        // vertical offset is used, 40 when canUseSide[0] is 1 and 20 otherwise.
        if(!minimap)
        {
            worldX += angle;
            worldY += ballPosition;
        } else
        if(canUseSide[0] == 1)
            shadowY = 20;
        shadowY += 20;
        int headStyle;
        if(animKind[ballIdx] == 9)
            headStyle = 0;
        else
            headStyle = 1;
        if(pointCount > 1)
        {
            for(; point <= pointCount - 1; point++)
            {
                int prevX = worldX;
                int prevY = worldY;
                setPlayerColor2(ballIdx);
                if(minimap)
                {
                    worldX = pathX[ballIdx][point];
                    worldY = pathY[ballIdx][point];
                    fromX = toMiniMapX(prevX);
                    fromY = toMiniMapY(prevY);
                    toX = toMiniMapX(worldX);
                    toY = toMiniMapY(worldY);
                    g.drawLine(fromX + offsetX, fromY + offsetY + shadowY, toX + offsetX, toY + offsetY + shadowY);
                } else
                {
                    worldX = pathX[ballIdx][point] + angle;
                    worldY = pathY[ballIdx][point] + ballPosition;
                    fromX = worldToViewX(prevX);
                    fromY = worldToViewY(prevY);
                    toX = worldToViewX(worldX);
                    toY = worldToViewY(worldY);
                    for(offsetX = -1; offsetX <= 1; offsetX++)
                    {
                        for(offsetY = -1; offsetY <= 1; offsetY++)
                            g.drawLine(fromX + offsetX, fromY + offsetY + 20, toX + offsetX, toY + offsetY + 20);

                    }

                }
            }

            // The direction comes from the last segment only. Screen y grows downward, so toY
            // below fromY gives the down bit; a zero-length segment falls back to up.
            int deltaX = fromX - toX;
            int deltaY = fromY - toY;
            if(deltaX < 0)
                direction = 2;
            else
            if(deltaX > 0)
                direction = 8;
            if(deltaY < 0)
                direction |= 4;
            else
            if(deltaY > 0)
                direction |= 1;
            if(direction == 0)
                direction = 1;
            setPlayerColor(ballIdx);
            // Kind 9 gets an arrow tip and returns; other kinds get the bar, but only when there
            // is no cooldown or canUseSide[0] is 0.
            if(headStyle == 0)
            {
                drawArrowHead(g, toX, toY + 20, direction);
                return;
            }
            if(cooldowns[ballIdx] == 0 || canUseSide[0] == 0)
                drawArrowShadow(g, toX, toY + shadowY, direction);
        }
    }

    public final void drawTrailMarkers(Graphics g, int ballIdx, boolean minimap)
    {
        int pathLim = pathLength[ballIdx];
        int point = 1;
        int fromX = 0;
        int fromY = 0;
        int toX = 0;
        int toY = 0;
        int worldX = pathX[ballIdx][0];
        int worldY = pathY[ballIdx][0];
        int shadowY = 0;
        if(!minimap)
        {
            worldX += angle;
            worldY += ballPosition;
        } else
        if(canUseSide[0] == 1)
            shadowY = 20;
        shadowY += 20;
        int offsetX = 0;
        int offsetY = 0;
        if(pathLim > 1)
        {
            for(; point <= pathLim - 1; point++)
            {
                int prevX = worldX;
                int prevY = worldY;
                setPlayerColor2(ballIdx);
                if(minimap)
                {
                    worldX = pathX[ballIdx][point];
                    worldY = pathY[ballIdx][point];
                    fromX = toMiniMapX(prevX);
                    fromY = toMiniMapY(prevY);
                    toX = toMiniMapX(worldX);
                    toY = toMiniMapY(worldY);
                    g.drawLine(fromX + offsetX, fromY + offsetY + shadowY, toX + offsetX, toY + offsetY + shadowY);
                } else
                {
                    worldX = pathX[ballIdx][point] + angle;
                    worldY = pathY[ballIdx][point] + ballPosition;
                    fromX = worldToViewX(prevX);
                    fromY = worldToViewY(prevY);
                    toX = worldToViewX(worldX);
                    toY = worldToViewY(worldY);
                    for(offsetX = -1; offsetX <= 1; offsetX++)
                    {
                        for(offsetY = -1; offsetY <= 1; offsetY++)
                            g.drawLine(fromX + offsetX, fromY + offsetY, toX + offsetX, toY + offsetY);

                    }

                }
            }

            // A cooldown ring grows with the cooldown value and is scaled by 128 / 176; e.g.
            // cooldown 16 on the main view gives a 14-pixel outer disc and an 11-pixel inner one.
            if(cooldowns[ballIdx] > 0 && canUseSide[0] == 1)
                if(minimap)
                {
                    g.setColor(0xc4c400);
                    // The minimap ring uses a quarter of the cooldown for its size, so it is about
                    // a quarter as wide as the main-view ring.
                    g.fillArc(toX - (cooldowns[ballIdx] >> 3) - 1 + 4, toY + offsetY + shadowY - (cooldowns[ballIdx] >> 3) - 1 + 10 - 2, ((cooldowns[ballIdx] >> 2) + 2) * 128 / 176, ((cooldowns[ballIdx] >> 2) + 2) * 128 / 176, 0, 360);
                    g.setColor(0xffff80);
                    g.fillArc(toX - (cooldowns[ballIdx] >> 3) + 4, toY + offsetY + shadowY - (cooldowns[ballIdx] >> 3) + 10 - 2, (cooldowns[ballIdx] >> 2) * 128 / 176, (cooldowns[ballIdx] >> 2) * 128 / 176, 0, 360);
                    g.setColor(0xc4c400);
                    g.drawLine(fromX + offsetX, fromY + offsetY + shadowY, toX + offsetX, toY + offsetY + shadowY);
                } else
                {
                    g.setColor(0xc4c400);
                    g.fillArc(toX - (cooldowns[ballIdx] >> 1) - 1, toY - (cooldowns[ballIdx] >> 1) - 1 + 10, (cooldowns[ballIdx] + 2) * 128 / 176, (cooldowns[ballIdx] + 2) * 128 / 176, 0, 360);
                    g.setColor(0xffff80);
                    g.fillArc(toX - (cooldowns[ballIdx] >> 1), toY - (cooldowns[ballIdx] >> 1) + 10, cooldowns[ballIdx] * 128 / 176, cooldowns[ballIdx] * 128 / 176, 0, 360);
                    g.setColor(0xc4c400);
                    for(int lineX = -1; lineX <= 1; lineX++)
                    {
                        for(int lineY = -1; lineY <= 1; lineY++)
                            g.drawLine(worldToViewX(targetX2[ballIdx]) + lineX, worldToViewY(targetY2[ballIdx]) + lineY, toX + lineX, toY + lineY);

                    }

                }
        }
    }

    /**
     * Handles leaving the overlay or menu. With menus off, it restores the saved state and snaps
     * the scroll back; in menus the subtitle and headline prompts are handled first, then actions
     * 7, 8 and 6, which each return at once.
     */
    public final int updateState()
    {
        resetInput();
        if(menuEnabled)
        {
            if(hasSubtitle)
            {
                hasSubtitle = false;
                if(menuAction == 0)
                {
                    menuEnabled = false;
                    // Confirming the subtitle prompt goes straight to state 13 in mode 3 instead
                    // of returning to the saved state.
                    currentState = 13;
                    gameMode = 3;
                    needsRedraw = true;
                    activeFlag = true;
                    dialogClosing = true;
                } else
                {
                    enterHelpMenu();
                }
            } else
            if(hasHeadline)
            {
                hasHeadline = false;
                if(menuAction == 0)
                    blinkToggle ^= 1;
                else
                    enterHelpMenu();
            } else
            {
                if(menuAction == 7)
                {
                    enterSecondOptionsMenu();
                    return 0;
                }
                if(menuAction == 8)
                {
                    enterOptionsMenu();
                    return 0;
                }
                if(menuAction == 6)
                {
                    needsRedraw = true;
                    menuEnabled = true;
                    activeFlag = true;
                    frameCounter = 0;
                    currentState = 22;
                    return 0;
                }
                // choiceState 0 resumes play at the saved state with the scroll reset to the saved
                // base; any other value resets the whole game.
                if(choiceState == 0)
                {
                    currentState = previousState;
                    setScrollTarget(baseX2, baseY2);
                    snapScrollToTarget();
                    resetScrollDelta();
                    dialogClosing = true;
                } else
                {
                    resetGameState();
                }
                needsRedraw = true;
                activeFlag = true;
                keepOverlay = false;
            }
        } else
        {
            if(difficulty == 1)
                resumeFlag = false;
            currentState = previousState;
            setScrollTarget(baseX2, baseY2);
            snapScrollToTarget();
            resetScrollDelta();
            needsRedraw = true;
            activeFlag = true;
            dialogClosing = true;
        }
        return 0;
    }

    /**
     * Clears flags 7 to 15 and turns off the animation mode; the order of 11 and 12 has no shown
     * effect.
     */
    public final void resetStats()
    {
        resetFlag(7);
        resetFlag(8);
        resetFlag(9);
        resetFlag(10);
        resetFlag(12);
        resetFlag(11);
        resetFlag(13);
        resetFlag(14);
        resetFlag(15);
        animationMode = 0;
    }
}
