import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;
    public static String message;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    public static int frameCounter2;
    public static int level;
    public static int bottomLabelIndex;
    public static int gameMode3;
    public static boolean paused3;
    public static int iconOffset;
    public static int baseX;
    public static int fieldMaxY;
    public static int ballX;
    public static int scrollOffset;
    public static boolean needsRedraw;
    public static boolean activeFlag;
    int menuTimer;
    int[] playLabels = {343, 349, 356};
    int[] quarterLabels = {1320, 1324, 1328, 1332};
    int[] downLabels = {604, 611, 615, 590, 619, 611, 615, 590, 623, 615, 611, 590, 628, 615, 356, 634, 586, 590, 594, 597,
            492, 486, 590, 644};
    int[] teamLabels = {455, 463, 471, 514, 523, 503};
    // x/y pairs of the highlighted position for each cell
    int[] positionTable = {550, -45, -550, -25, 325, -25, 550, -45, -550, -25, -375, -25, 550, -45, 550, -45, 260, -25, 0,
            -325, -550, -25, 550, -45, -550, -25, 260, -25, -375, -25};
    public static Sprite textSprite;
    int barTop;
    int menuAction;
    String[] menuLabels;
    String[] infoLines;
    String infoTitle;
    int infoRow;
    boolean flipped;
    String[] labels;
    String homeLabel;
    String awayLabel;
    Image homeLogo;
    Image awayLogo;
    int animEvent;
    int phase;
    int gameMode2;
    int choiceIndex;
    int currentCellY;
    int currentCellZ;
    byte[] cellMap;
    byte[] formationCounts;
    long cooldown;
    int blinkMode;
    boolean finished;
    boolean blinkEnabled;
    int quarter;
    int cursorPhase;
    int fuse;
    int ballPosition;
    Sprite formationSprite;
    Image iconImage2;
    Image frameImage2;
    Image cornerImage;
    int[] groupIds;
    int[] animKind;
    int[][] pathX;
    int[][] pathY;
    int[] cooldowns;
    int[] bonusA;
    int[] bonusB;
    short[][][] cellStats;
    byte[] scores;
    int[] groupScores;
    int[] canUseSide;
    int[] downCounts;
    int[] faction;

    public final void setPlayerColor2(int unit) {
        int j2 = 1;
        if (flipped)
            j2 = -1;
        // When canUseSide[0] is 1, only the cooldown decides the colour, and the method returns
        // before the animKind rules and the highlighted-cell check.
        if (canUseSide[0] == 1) {
            if (cooldowns[unit] > 0)
                screenGraphics.setColor(12895232);
            else
                screenGraphics.setColor(12582912);
            return;
        }

        // Colour precedence is animKind 10, then 9, then animKind 1 for a unit whose group has
        // faction 1, then the default. The highlighted-cell check below can still override all of
        // these.
        if (animKind[unit] == 10)
            screenGraphics.setColor(12582912);
        else if (animKind[unit] == 9)
            screenGraphics.setColor(255);
        else if (animKind[unit] == 1 && faction[groupIds[unit]] == 1)
            screenGraphics.setColor(16744512);
        else
            screenGraphics.setColor(12895232);
        // positionTable holds x/y pairs, so cell n reads entries 2n and 2n+1. The stored x is
        // compared against the unit's first path x multiplied by j2, so a flipped field (j2 = -1)
        // mirrors the x test. The override colour applies only when choiceIndex is 0.
        if (positionTable[currentCellY * 2] == pathX[unit][0] * j2 && positionTable[currentCellY * 2 + 1] == pathY[unit][0]
                && choiceIndex == 0)
            screenGraphics.setColor(40960);
    }

    public final void paintTeamSelect(Graphics graphics) {
        // All the full-screen paint methods draw only while needsRedraw is set and then clear it.
        // A caller must set the flag again whenever shown data changes, or the screen stays stale.
        if (needsRedraw) {
            render(graphics);
            drawScoreboard();
            drawTabShape(graphics, 0, 84, 128, 20, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 64, 128, 20, 12582912, 4194304, 8388608, 10485760);
            graphics.drawImage(homeLogo, 25, 64, 3);
            graphics.drawImage(awayLogo, 103, 64, 3);
            drawText(graphics, infoTitle, 64, 79, 12, 1);
            drawText(graphics, getString(410), 17, 97, 12, 1);
            drawText(graphics, getString(417), 112, 97, 12, 1);
            drawGridPanel(graphics, 0, 102, 128, 44, 11053256, 7368863, 0, 16777215);
            for (int k1 = 0; k1 < 3; k1++) {
                // teamLabels is read three entries at a time starting at (animEvent - 8) * 3, so
                // only animEvent 8 or 9 stays inside its six entries.
                drawText(graphics, getString(teamLabels[k1 + (animEvent - 8) * 3]), 64, 132 + k1 * 12 - 16, 12, 1);
                // infoLines needs at least six entries: the left column uses 0 to 2 and the right
                // column uses 3 to 5.
                drawText(graphics, infoLines[k1], 16, 132 + k1 * 12 - 16, 12, 1);
                drawText(graphics, infoLines[k1 + 3], 112, 132 + k1 * 12 - 16, 12, 1);
            }

            paintPlaySelect(graphics);
            // The flag is cleared only after paintPlaySelect, so the bottom bar belongs to the
            // same single redraw.
            needsRedraw = false;
        }
    }

    public final void paintPlaySelect(Graphics graphics) {
        drawStripes(graphics, 0, 140, 128, 20, 12582912, 4194304, 8388608, 10485760);
        drawStripedBox(graphics, 0, 140, 24, 20, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
        drawStripedBox(graphics, 103, 140, 24, 20, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
        drawText(graphics, getString(149), 64, 155, 12, 1);
    }

    public final void paintKickSelect(Graphics graphics) {
        if (needsRedraw) {
            render(graphics);
            drawScoreboard();
            drawTabShape(graphics, 0, 108, 128, 32, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 88, 128, 20, 12582912, 4194304, 8388608, 10485760);
            graphics.drawImage(homeLogo, 25, 88, 3);
            graphics.drawImage(awayLogo, 103, 88, 3);
            drawText(graphics, infoTitle, 64, 103, 12, 1);
            drawText(graphics, getString(410), 32, 121, 12, 1);
            drawText(graphics, getString(417), 96, 121, 12, 1);
            drawText(graphics, infoLines[0], 32, 133, 12, 1);
            drawText(graphics, infoLines[1], 96, 133, 12, 1);
            graphics.setColor(12434647);
            graphics.fillRect(64, 112, 2, 22);
            graphics.fillRect(2, 122, 124, 2);
            paintPlaySelect(graphics);
            needsRedraw = false;
        }
    }

    public final void paintFormation(Graphics graphics) {
        if (needsRedraw) {
            render(graphics);
            drawScoreboard();
            drawTabShape(graphics, 0, 89, 128, 48, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 69, 128, 20, 12582912, 4194304, 8388608, 10485760);
            graphics.drawImage(homeLogo, 25, 69, 3);
            graphics.setColor(12434647);
            for (int k1 = 32; k1 <= 96; k1 += 32)
                graphics.fillRect(k1, 107, 2, 24);
            graphics.fillRect(2, 107, 124, 2);
            graphics.fillRect(2, 119, 124, 2);
            drawText(graphics, infoTitle, 64, 84, 12, 1);
            // A negative infoRow hides the player row and its divider. Any value of 0 or more must
            // be a valid index into both labels and cellStats[0].
            if (infoRow >= 0) {
                graphics.fillRect(64, 95, 2, 24);
                // The font style is shared through the static textSprite, so each bold section
                // resets it to 0 afterwards. Without the reset, later text would inherit the bold
                // style.
                textSprite.font.style = 1;
                drawText(graphics, labels[infoRow], 5, 104, 12, 4);
                drawText(graphics, new StringBuffer().append("#").append(cellStats[0][infoRow][0]).toString(), 96, 104, 12,
                        1);
                textSprite.font.style = 0;
            }
            for (int l1 = 0; l1 < 4; l1++) {
                // downLabels is read four entries per animEvent, so its 24 entries allow animEvent
                // 0 to 5.
                drawText(graphics, getString(downLabels[l1 + animEvent * 4]), 16 + l1 * 32, 118, 12, 1);
                drawText(graphics, infoLines[l1], 16 + l1 * 32, 130, 12, 1);
            }
            paintPlaySelect(graphics);
            needsRedraw = false;
        }
    }

    public final void paintScoreboard(Graphics graphics) {
        if (needsRedraw) {
            render(graphics);
            fillPanel(graphics, 0, 0, 128, 160, 0);
            drawStripes(graphics, 0, 0, 128, 20, 12582912, 4194304, 8388608, 10485760);
            // Phase 5 picks between two titles depending on finished; every other phase uses a
            // third title.
            if (phase == 5) {
                if (finished)
                    drawText(graphics, getString(163), 64, 15, 12, 1);
                else
                    drawText(graphics, getString(387), 64, 15, 12, 1);
            } else
                drawText(graphics, getString(397), 64, 15, 12, 1);
            drawTabShape(graphics, 0, 30, 128, 26, 7368863, 0, 11053256, 12434647, 14474474);
            drawTabShape(graphics, 0, 56, 128, 20, 7368863, 0, 11053256, 12434647, 14474474);
            graphics.drawImage(homeLogo, 25, 35, 3);
            graphics.drawImage(awayLogo, 103, 35, 3);
            drawText(graphics, getString(410), 35, 70, 12, 1);
            drawText(graphics, getString(417), 93, 70, 12, 1);
            graphics.setColor(12434647);
            graphics.fillRect(64, 83, 2, 10);
            drawGridPanel(graphics, 0, 78, 128, 68, 11053256, 7368863, 0, 16777215);
            drawText(graphics, getString(429), 64, 95, 12, 1);
            drawText(graphics, getString(435), 64, 105, 12, 1);
            drawText(graphics, new StringBuffer().append(getString(455)).append(" ").append(getString(486)).toString(), 64, 115,
                    12, 1);
            drawText(graphics, new StringBuffer().append(getString(463)).append(" ").append(getString(486)).toString(), 64, 125,
                    12, 1);
            drawText(graphics, getString(471), 64, 135, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(scores[0]).toString(), 25, 95, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(scores[1]).toString(), 103, 95, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(groupScores[0]).toString(), 25, 105, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(groupScores[1]).toString(), 103, 105, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusB[0]).toString(), 25, 115, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusB[1]).toString(), 103, 115, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusA[0]).toString(), 25, 125, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusA[1]).toString(), 103, 125, 12, 1);
            // The last row is the sum of the two rows above it for each side.
            drawText(graphics, new StringBuffer().append("").append(bonusB[0] + bonusA[0]).toString(), 25, 135, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusB[1] + bonusA[1]).toString(), 103, 135, 12, 1);
            drawSoftKeys(graphics, -1, 202);
            needsRedraw = false;
        }
    }

    public final void paintEndOfQuarter(Graphics graphics) {
        if (needsRedraw) {
            render(graphics);
            fillPanel(graphics, 0, 0, 128, 160, 0);
            drawTabShape(graphics, 0, 33, 128, 32, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 65, 128, 20, 12582912, 4194304, 8388608, 10485760);
            drawTabShape(graphics, 0, 85, 128, 32, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripedBox(graphics, 1, 85, 10, 30, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
            drawStripedBox(graphics, 116, 33, 10, 30, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
            graphics.drawImage(homeLogo, 98, 45, 3);
            graphics.drawImage(awayLogo, 30, 100, 3);
            drawText(graphics, getString(410), 30, 47, 12, 1);
            drawText(graphics, getString(417), 98, 99, 12, 1);
            textSprite.font.style = 1;
            drawText(graphics, homeLabel, 30, 59, 12, 1);
            drawText(graphics, awayLabel, 98, 111, 12, 1);
            textSprite.font.style = 0;
            // score digits: ones first, tens only when non-zero
            formationSprite.setPosition(64, 52);
            formationSprite.setFrame(scores[0] % 10);
            formationSprite.update();
            formationSprite.paint(graphics);
            if (scores[0] / 10 > 0) {
                formationSprite.setPosition(50, 52);
                formationSprite.setFrame(scores[0] / 10);
                formationSprite.update();
                formationSprite.paint(graphics);
            }
            formationSprite.setPosition(64, 103);
            formationSprite.setFrame(scores[1] % 10);
            formationSprite.update();
            formationSprite.paint(graphics);
            if (scores[1] / 10 > 0) {
                formationSprite.setPosition(50, 103);
                formationSprite.setFrame(scores[1] / 10);
                formationSprite.update();
                formationSprite.paint(graphics);
            }
            // Phase 6 replaces the quarter text, so quarter is not read in that case.
            if (phase == 6)
                drawText(graphics, "END OF GAME", 64, 80, 12, 1);
            else
                drawText(graphics, new StringBuffer().append("END OF ").append(getString(quarterLabels[quarter - 1]))
                        .append(" QUARTER").toString(), 64, 80, 12, 1);
            graphics.setColor(12434647);
            drawSoftKeys(graphics, -1, 202);
            needsRedraw = false;
        }
    }

    public final void paintField(Graphics graphics) {
        String s3 = "GL";
        // The static header section is drawn once per activeFlag request, then the flag is
        // cleared. The lower area below is repainted on every call.
        if (activeFlag) {
            drawTabShape(graphics, 0, 0, 128, 16, 4194304, 0, 8388608, 10485760, 12582912);
            drawTabShape(graphics, 0, 17, 128, 30, 1179744, 0, 7368863, 11053256, 12434647);
            drawText(graphics, getString(287), 64, 13, 9, 1);
            if (gameMode2 != 2)
                drawSoftKeys(graphics, 144, 132);
            else
                drawSoftKeys(graphics, -1, 132);
            graphics.setColor(12434647);
            graphics.drawLine(3, 32, 124, 32);
            graphics.drawLine(55, 21, 55, 39);
            // s3 starts as "GL" and keeps it when barTop is at least 1164 unless the other
            // condition sets "10". Below 1164, fuse / 23 is shown, with 0 (fuse under 23) shown as
            // "IN".
            if (barTop >= 1164) {
                if (Math.abs(barTop) == 60000 || gameMode2 == 2)
                    s3 = "10";
            } else if (fuse / 23 == 0)
                s3 = "IN";
            else
                s3 = new StringBuffer().append("").append(fuse / 23).toString();
            if (blinkMode == 1)
                drawText(graphics, "PAT", 25, 31, 12, 1);
            else {
                // cursorPhase is clamped up to 1 because it indexes quarterLabels at cursorPhase -
                // 1. Values above 4 are not clamped and would run past the four-entry table.
                if (cursorPhase <= 0)
                    cursorPhase = 1;
                drawText(graphics, new StringBuffer().append(getString(quarterLabels[cursorPhase - 1])).append(" & ")
                        .append(s3).toString(), 25, 31, 12, 1);
            }
            // Integer division truncates toward zero, so ballPosition 230 gives 10 and -230 gives
            // -10. Values from -22 to 22 both give 0, which shows as 50 with the downward arrow.
            int yard = ballPosition / 23;
            graphics.setColor(16777215);
            int j1;
            // A negative value counts up from 50 and a positive one counts down, so the label
            // never exceeds 50. For example, -230 shows 40 and 230 also shows 40; only the arrow
            // direction tells them apart.
            if (yard < 0) {
                j1 = 50 + yard;
                drawArrowHead(graphics, 119, 23, 4);
            } else {
                j1 = 50 - yard;
                drawArrowHead(graphics, 119, 26, 1);
            }
            drawText(graphics, new StringBuffer().append("BALL ON ").append(j1).toString(), 80, 31, 12, 1);
            graphics.setColor(1179744);
            graphics.fillRect(0, 46, 128, 12);
            drawBevelBox(graphics, 0, 58, 126, 90, 0, 16777215, 12434647, 14474474, 11053256);
            graphics.setColor(16777215);
            graphics.drawRect(84, 44, 42, 14);
            graphics.setColor(12434647);
            graphics.drawRect(85, 45, 40, 14);
            graphics.setColor(11053256);
            graphics.fillRect(86, 46, 39, 14);
            activeFlag = false;
        }
        // The bevel box and the small frame at 84,44 are drawn again outside the activeFlag block,
        // so they cover whatever the clock and previous frame left there.
        paintClock(graphics, 0);
        drawBevelBox(graphics, 0, 58, 126, 90, 0, 16777215, 12434647, 14474474, 11053256);
        graphics.setColor(16777215);
        graphics.drawRect(84, 44, 42, 14);
        graphics.setColor(12434647);
        graphics.drawRect(85, 45, 40, 14);
        graphics.setColor(11053256);
        graphics.fillRect(86, 46, 39, 14);
        switch (choiceIndex) {
            case 0:
                drawText(graphics, new StringBuffer().append(getString(326)).append(" PLAY").toString(), 10, 56, 12, 4);
                graphics.drawImage(frameImage2, 110, 56, 3);
                break;

            case 1:
                drawText(graphics, new StringBuffer().append(getString(331)).append(" PLAY").toString(), 10, 56, 12, 4);
                graphics.drawImage(iconImage2, 110, 56, 3);
                break;

            case 2:
                drawText(graphics, new StringBuffer().append(getString(335)).append(" PLAY").toString(), 10, 56, 12, 4);
                graphics.drawImage(cornerImage, 110, 56, 3);
                break;
        }
        // The index into menuLabels combines three values: the cellMap entry for the chosen
        // column, the row currentCellY, and currentCellZ times 5. For example,
        // cellMap[choiceIndex] = 10, currentCellY = 2 and currentCellZ = 1 give 10 + 2 + 5 = 17.
        // menuLabels must be long enough for the largest such sum, or this throws.
        menuAction = cellMap[choiceIndex] + currentCellY + currentCellZ * 5;
        drawText(graphics, new StringBuffer().append(menuLabels[menuAction]).append(" ").append(currentCellY + 1)
                .append("/").append(formationCounts[currentCellZ]).toString(), 64, 148, 12, 1);
        if (choiceIndex != 2) {
            // Style 3 is set only for the centred play label and reset immediately, for the same
            // shared-font reason.
            textSprite.font.style = 3;
            drawText(graphics, getString(playLabels[currentCellZ]), 64, 74, 12, 1);
            textSprite.font.style = 0;
        }
        graphics.setColor(0);
        graphics.fillRect(12, 78, 104, 57);
        graphics.setColor(4210752);
        int k1 = 0;
        int i1 = 0;
        // The clip is set to the mini-map rectangle and is not restored here. Everything drawn
        // later in this method, including the later border rectangles, is clipped to this area.
        graphics.setClip(12, 78, 104, 57);
        for (k1 = 12; k1 < 116; k1 += 10)
            for (i1 = 78; i1 < 135; i1 += 10)
                graphics.drawRect(k1, i1, 10, 10);

        setGroupFrame(0, menuAction);
        // Trails and trail markers are skipped entirely in gameMode2 2. Only the eight unit
        // squares are drawn then.
        for (int l1 = 0; l1 < 8; l1++)
            if (gameMode2 != 2)
                drawTrailMarkers(graphics, l1, true);

        for (int i2 = 0; i2 < 8; i2++)
            if (gameMode2 != 2)
                drawTrail(graphics, i2, true);

        for (int j2 = 0; j2 < 8; j2++) {
            int j1 = toMiniMapX(pathX[j2][0]);
            int k2 = toMiniMapY(pathY[j2][0]);
            // When gameMode2 is 2, the mini-map coordinates are scaled to two thirds and shifted
            // by 22, 15. For example, x 60 becomes 40 + 22 = 62.
            if (gameMode2 == 2) {
                j1 = j1 * 2 / 3 + 22;
                k2 = k2 * 2 / 3 + 15;
            }
            // A non-zero canUseSide[0] moves the markers 20 pixels lower, or 60 when gameMode2 is
            // also 2. This is on top of the fixed +20 applied when drawing.
            if (canUseSide[0] != 0) {
                k2 += 20;
                if (gameMode2 == 2)
                    k2 += 40;
            }
            graphics.setColor(16777215);
            // Each unit is a white 3x3 square whose outline is then recoloured by setPlayerColor2,
            // so the fill stays white regardless of state.
            graphics.fillRect(j1 - 1, k2 - 1 + 20, 3, 3);
            setPlayerColor2(j2);
            graphics.drawRect(j1 - 1, k2 - 1 + 20, 3, 3);
            if (animKind[j2] == 12) {
                graphics.setColor(16776960);
                graphics.drawRect(j1 - 3, k2 - 3 + 20, 7, 7);
            }
        }

        // With blinking on, the white border shows for frames where frameCounter2 % 10 is 6 to 9.
        // On the other frames, a double orange border appears only while cooldown is positive.
        if (blinkEnabled && frameCounter2 % 10 > 5 || !blinkEnabled) {
            graphics.setColor(16777215);
            graphics.drawRect(12, 78, 103, 57);
        } else {
            if (cooldown > 0L) {
                graphics.setColor(12895232);
                graphics.drawRect(12, 78, 103, 57);
                graphics.drawRect(13, 79, 101, 55);
            } else {
                graphics.setColor(16777215);
                graphics.drawRect(12, 78, 103, 57);
            }
        }
    }

    public final void paintPlayChoice(Graphics graphics) {
        if (activeFlag) {
            drawTabShape(graphics, 0, 0, 128, 16, 4194304, 0, 8388608, 10485760, 12582912);
            drawTabShape(graphics, 0, 17, 128, 47, 1179744, 0, 7368863, 11053256, 12434647);
            drawText(graphics, getString(287), 64, 13, 9, 1);
            graphics.setColor(0);
            graphics.fillRect(46, 21, 17, 14);
            graphics.fillRect(68, 21, 17, 14);
            textSprite.font.style = 3;
            drawText(graphics, new StringBuffer().append("").append(scores[0]).toString(), 62, 31, 12, 8);
            drawText(graphics, new StringBuffer().append("").append(scores[1]).toString(), 69, 31, 12, 4);
            textSprite.font.style = 0;
            drawText(graphics, "P1", 46, 31, 12, 8);
            drawText(graphics, getString(417), 86, 31, 12, 4);
            int l1 = 0;
            // Each count draws a row of 3x3 boxes 4 pixels apart. Player 0 fills from the left
            // edge and player 1 from the right edge.
            for (l1 = 0; l1 < downCounts[0]; l1++) {
                graphics.setColor(16777088);
                graphics.fillRect(2 + l1 * 4, 26, 3, 3);
                graphics.setColor(0);
                graphics.drawRect(2 + l1 * 4, 26, 3, 3);
            }
            for (l1 = 0; l1 < downCounts[1]; l1++) {
                graphics.setColor(16777088);
                graphics.fillRect(123 - l1 * 4, 26, 3, 3);
                graphics.setColor(0);
                graphics.drawRect(123 - l1 * 4, 26, 3, 3);
            }
            drawSoftKeys(graphics, 138, 132);
            graphics.setColor(12434647);
            graphics.drawLine(2, 34, 124, 34);
            graphics.drawLine(2, 46, 124, 46);
            graphics.drawLine(64, 37, 64, 56);
            String s1;
            // This follows the same rule as paintField, but here s1 is given "GL" explicitly
            // because it has no initial value.
            if (barTop >= 1164) {
                if (Math.abs(barTop) == 60000 || gameMode2 == 2)
                    s1 = "10";
                else
                    s1 = "GL";
            } else if (fuse / 23 == 0)
                s1 = "IN";
            else
                s1 = new StringBuffer().append("").append(fuse / 23).toString();
            if (blinkMode == 1)
                drawText(graphics, "PAT", 30, 45, 12, 1);
            else {
                // This applies the same lower clamp as paintField. The clamped value is written
                // back to the field, so it persists after the frame.
                if (cursorPhase <= 0)
                    cursorPhase = 1;
                drawText(graphics, new StringBuffer().append(getString(quarterLabels[cursorPhase - 1])).append(" & ")
                        .append(s1).toString(), 30, 45, 12, 1);
            }
            int i2 = ballPosition / 23;
            graphics.setColor(16777215);
            int j2;
            if (i2 < 0) {
                j2 = 50 + i2;
                drawArrowHead(graphics, 119, 39, 4);
            } else {
                j2 = 50 - i2;
                drawArrowHead(graphics, 119, 40, 1);
            }
            drawText(graphics, new StringBuffer().append("BALL ON ").append(j2).toString(), 90, 45, 12, 1);
            activeFlag = false;
        }
        paintClock(graphics, 10);
        graphics.setColor(12434647);
        graphics.fillRect(0, 65, 128, 85);
        graphics.setColor(0);
        graphics.drawRect(1, 66, 125, 83);
        // fillPanel is called after the grey fill and outline, so whatever it draws sits on top of
        // them. The highlight and labels are drawn last to stay visible.
        fillPanel(graphics, 0, 65, 128, 85, 0);
        graphics.setColor(12434647);
        // The highlight column is 42 pixels wide per choice, so choiceIndex 0 to 2 covers x 0 to
        // 126.
        graphics.fillRect(choiceIndex * 42, 65, 43, 84);
        drawText(graphics, getString(326), 22, 85, 12, 1);
        drawText(graphics, getString(331), 64, 85, 12, 1);
        drawText(graphics, getString(335), 106, 85, 12, 1);
        // Every column gets the same caption, chosen only by canUseSide[0].
        if (canUseSide[0] == 0) {
            drawText(graphics, getString(310), 22, 95, 12, 1);
            drawText(graphics, getString(310), 64, 95, 12, 1);
            drawText(graphics, getString(310), 106, 95, 12, 1);
        } else {
            drawText(graphics, getString(318), 22, 95, 12, 1);
            drawText(graphics, getString(318), 64, 95, 12, 1);
            drawText(graphics, getString(318), 106, 95, 12, 1);
        }
        graphics.drawImage(frameImage2, 22, 110, 3);
        graphics.drawImage(iconImage2, 64, 110, 3);
        graphics.drawImage(cornerImage, 106, 110, 3);
    }

}
