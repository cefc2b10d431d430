import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;
    public static String message;
    public static int _toggle;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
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
    public static int cursor;
    public static boolean paused3;
    public static long elapsedA;
    public static int baseX;
    public static int ballX;
    public static int cursorRow;
    public static int budget;
    public static int ammoCount;
    public static int comboCount;
    public static int hitCount;
    public static int crowd;
    public static int difficulty;
    public static int selectedPlayer;
    public static int countP;
    public static int bonusIndex;
    public static int usedPoints;
    public static boolean needsRedraw;
    public static boolean activeFlag;
    public static boolean imagesReady;
    public static byte[] tileData;
    public static long flagBits;
    public static byte[] depthChart;
    public static byte[] statCounters;
    public static byte[] frameTable;
    public static byte[] audioData;
    public static int[] colorTable;
    public static byte[] animationBytes;
    public static int animationStep;
    public static Image backgroundImage;
    public static Image frameImage;
    public static Image backgroundImage2;
    public static Image iconImage;
    public static Image bannerImage;
    public static Image arrowImage;
    public static Image buttonImage;
    public static Image cursorImage;
    public static Image bottomBanner;
    public static GameSprite leftPanel;
    public static GameSprite audioPlayer;
    public static byte[] checksumBytes;
    public static byte[] lineupMap;
    public static Image[] digitImages;
    public static int gameMode;
    public static int value1;
    public static int cameraMode;
    public static int cursorOption;
    public static int optionX;
    public static int menuItemCount;
    public static int optionZ;
    public static int listLimit;
    public static int savedCursor;
    public static int savedScroll;
    public static int savedTeam;
    public static int boardSize;
    public static int awayTeamIndex;
    public static int fieldMargin;
    public static int awaySide;
    public static int cursorX2;
    public static int cursorY;
    public static int focusColumn;
    public static int scrollDepth;
    public static int subRow;
    public static int slotCount;
    public static int subIndex;
    boolean refreshFlag;
    int[] selectionIndices;
    int[] labelIds;
    int[] selectionLimits;
    short[][][] rosterTable;
    short[][] firstStatTable;
    short[][] secondStatTable;
    short[][] thirdStatTable;
    short[][] fourthStatTable;
    short[][] fifthStatTable;
    String currentLabel;
    public static int scrollCounter;
    public static int creditsPageIndex;
    public static long timeoutStart;
    short[][][] standingsRows;
    int[] rankedPlayers;
    public static int pointsLeaderCount;
    public static int yardsLeaderCount;
    public static int passLeaderCount;
    public static int rushLeaderCount;
    public static int pointsAllowedCount;
    public static int yardsAllowedCount;
    public static int passAllowedCount;
    public static int rushAllowedCount;
    public static int pointsLeaderPeers;
    public static int yardsLeaderPeers;
    public static int passLeaderPeers;
    public static int rushLeaderPeers;
    public static int pointsAllowedPeers;
    public static int yardsAllowedPeers;
    public static int passAllowedPeers;
    public static int rushAllowedPeers;
    public static boolean swapSides;
    int visibleRows;
    public static final byte[] slotLimits = {13, 10, 9};
    public static final byte[] benchLimits = {12, 11, 5};
    public static final byte[] groupSizes = {12, 11, 5};
    public static final byte[] categoryRowOffsets = {0, 12, 23};
    public static final byte[] blinkData = {0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
    public static final byte[] blinkPattern = {0, 1, 2, 1, 0};
    int[] optionOffsets = {0, 4, 8, 1, 5, 8, 10, 10, 9, 6, 2, 9, 7, 3};
    int[] formationValues = {0, 1, 4, 5, 8, 8, 10, 10, 9, 9, 6, 7, 2, 3};
    int[] highlightColors = {8388608, 10485760, 12582912, 12582912, 10485760, 8388608};
    int[] menuItemIds = {498, 1238, 1228, 1245, 540, 530, 524, 1285};
    int[] statLabelIds = {2771, 2775, 2780, 2786, 2780, 2775, 2771};
    int[] offensePositionIds = {2149, 2153, 2157, 2217, 2161, 2165, 2169, 2173, 2177, 2181, 2185, 2189, 2193};
    int[] defensePositionIds = {2149, 2153, 2157, 2217, 2161, 2197, 2201, 2213, 2177, 2181};
    int[] specialTeamIds = {2149, 2153, 2157, 2217, 2161, 2165, 2181, 2205, 2209};
    int[] rowLabelIds = {52, 57};
    int[] categoryLabelIds = {1181, 1203, 1211, 1219};
    int[] positionNameIds = {1629, 1639, 1647, 1656, 1662, 1668, 1678, 1686, 1693, 1701, 1711, 1718, 1728, 1734, 1745,
            1754, 1762, 1768, 1776, 1787, 1794, 1803, 1810, 1819, 1828, 1836, 1845, 1851, 1858, 1865, 1875, 1883};
    int[] playerNameIds = {1897, 1901, 1905, 1909, 1913, 1917, 1921, 1925, 1929, 1933, 1937, 1941, 1944, 1948, 1952,
            1956, 1959, 1963, 1967, 49, 1511, 1970, 1973, 1977, 1981, 1985, 1988, 1991, 1995, 1999, 2002, 2006};
    int[] kickerIds = {2456, 2462, 2468};
    int[] teamNameIds = {1203, 1211};
    int[] conferenceIds = {2681, 2687, 2693, 2698};
    int[] divisionFlags = {0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 0, 1,
            0};
    int[] seasonStatIds = {2028, 2104, 2655, 2665, 1211};
    int[] menuSizes = {2, 4, 6, 2, 10};
    public static GameSprite textFont;

    /**
     * Handles one step of the current screen. State 3 resets the team pair and side, state 2 draws
     * the screen for gameMode, state 1 applies input and moves between modes, and state 5 does
     * nothing. In every drawing branch, activeFlag means "repaint the static chrome (title bar,
     * headers)" and needsRedraw means "repaint the data". Both are cleared once drawn, so later
     * frames only redraw the blinking arrows and highlight.
     */
    private void handleScreenStep(int screenState) {
        // Clears the home/away selection and the side toggle, so the team picker always reopens on
        // teams 0 and 0 with the home side active.
        if (screenState == 3) {
            boardSize = 0;
            awayTeamIndex = 0;
            swapSides = false;
            return;
        }
        // Draw the current screen
        if (screenState == 2) {
            switch (gameMode) {
                case 1:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawPageScreen(screenGraphics, cursorX2, cursorY);
                    return;
                case 2:
                    if (needsRedraw) {
                        // baseX is the absolute list index, i.e. the visible row plus the scroll
                        // offset.
                        baseX = cursorOption + optionX;
                        screenGraphics.drawImage(backgroundImage, 0, 0, 0);
                        // The background is painted only while needsRedraw is set. Nothing here
                        // clears the flag, so this branch repeats until input changes the mode.
                        setFrameState(0, true, 2);
                        animationMode = 1;
                        return;
                    }
                    break;
                case 4:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (!paused3) {
                        // The menu text block depends on paused3, which matches the update branch
                        // giving this menu 7 entries when paused3 is false and 8 when it is true.
                        drawMenuPage(screenGraphics, 8, 405);
                        return;
                    }
                    drawMenuPage(screenGraphics, 8, 320);
                    return;
                case 11:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // swapSides picks which of the two team panels is being edited. The
                        // highlight box and the header pill colours move to the right panel when
                        // it is set.
                        if (swapSides) {
                            if (activeFlag) {
                                drawPill(screenGraphics, -20, 20, 64, 13, 1179744, 0);
                                drawPill(screenGraphics, 84, 20, 64, 14, 8388608, 0);
                            }
                            screenGraphics.setColor(14636570);
                            screenGraphics.fillRect(66, 36, 60, 45);
                            screenGraphics.setColor(16773632);
                            screenGraphics.drawRect(67, 37, 57, 42);
                        } else {
                            if (activeFlag) {
                                drawPill(screenGraphics, -20, 20, 64, 13, 8388608, 0);
                                drawPill(screenGraphics, 84, 20, 64, 14, 1179744, 0);
                            }
                            screenGraphics.setColor(14636570);
                            screenGraphics.fillRect(2, 36, 60, 45);
                            screenGraphics.setColor(16773632);
                            screenGraphics.drawRect(3, 37, 57, 42);
                        }
                        // The pill leaves the current colour at the pill colour, which the
                        // following fillRect uses for the stats backdrop.
                        drawPill(screenGraphics, 10, 83, 108, 9, 1179744, 0);
                        screenGraphics.fillRect(0, 96, 128, 43);
                        // Palette 4 is selected only for the two team names and is reset to 0
                        // straight after, so later text keeps the default palette.
                        textFont.spriteData.paletteIndex = 4;
                        drawText(screenGraphics, textOf(positionNameIds[boardSize]), 38, 92, 12, 1);
                        drawText(screenGraphics, textOf(positionNameIds[awayTeamIndex]), 90, 92, 12, 1);
                        textFont.spriteData.paletteIndex = 0;
                        markerSprite.setPosition(20, 107);
                        // checksumBytes holds four bytes per team. Byte 0 is shown as two digits,
                        // the ones digit here and the tens digit below. For example, 87 gives
                        // frame 7 at x=20 and frame 8 at x=8. This assumes the value is between 0
                        // and 99.
                        markerSprite.setFrame(checksumBytes[boardSize * 4] % 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        markerSprite.setPosition(8, 107);
                        markerSprite.setFrame(checksumBytes[boardSize * 4] / 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        markerSprite.setPosition(108, 107);
                        markerSprite.setFrame(checksumBytes[awayTeamIndex * 4] % 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        markerSprite.setPosition(96, 107);
                        markerSprite.setFrame(checksumBytes[awayTeamIndex * 4] / 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        // Rows 1..3 pair categoryLabelIds[1..3] with checksumBytes bytes 1..3 of
                        // each team. The away meter is on the right and the home meter on the
                        // left.
                        for (int row = 1; row < 4; row++) {
                            drawText(screenGraphics, textOf(categoryLabelIds[row]), 64, 106 + row * 10, 12, 1);
                            drawMeter(screenGraphics, 88, 98 + row * 10, 36, 7, 12895232, 16777215, 12582912,
                                    checksumBytes[awayTeamIndex * 4 + row]);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(checksumBytes[awayTeamIndex * 4 + row]).toString(), 108, 106 + row * 10, 12,
                                    1);
                            drawMeter(screenGraphics, 4, 98 + row * 10, 36, 7, 12895232, 16777215, 12582912,
                                    checksumBytes[boardSize * 4 + row]);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(checksumBytes[boardSize * 4 + row]).toString(), 23, 106 + row * 10, 12, 1);
                        }
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1297), 64, 12, 12, 1);
                            markerSprite.setPosition(20, 29);
                            markerSprite.setFrame(34);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            markerSprite.setPosition(98, 29);
                            markerSprite.setFrame(35);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            drawText(screenGraphics, "ROSTER(#)", 64, 147, 12, 1);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    // Colours 8 and 6 of the team's first palette (team*2) fill the animated
                    // background behind each logo.
                    drawSparkleField(screenGraphics, 5, 39, 55, 40, audioPlayer.spriteData.palettes[boardSize * 2][8],
                            audioPlayer.spriteData.palettes[boardSize * 2][6], 0);
                    drawSparkleField(screenGraphics, 69, 39, 55, 40,
                            audioPlayer.spriteData.palettes[awayTeamIndex * 2][8],
                            audioPlayer.spriteData.palettes[awayTeamIndex * 2][6], 1);
                    // digitImages is indexed by team (0..31). Anchor 3 centres the image on the
                    // given point.
                    screenGraphics.drawImage(digitImages[boardSize], 33, 59, 3);
                    screenGraphics.drawImage(digitImages[awayTeamIndex], 95, 59, 3);
                    // This blink colour is overwritten two lines below before anything is drawn
                    // with it.
                    if (frameCounter2 % 20 > 10) {
                        screenGraphics.setColor(16777215);
                    } else {
                        screenGraphics.setColor(11053256);
                    }
                    // Restores the full 128x160 clip, because the sparkle fields may have narrowed
                    // it.
                    screenGraphics.setClip(0, 0, 128, 160);
                    screenGraphics.setColor(8388608);
                    // The four arrows surround whichever panel is active: right panel when
                    // swapSides is set, left otherwise.
                    if (swapSides) {
                        drawArrowHead(screenGraphics, 95, 38, 1);
                        drawArrowHead(screenGraphics, 95, 78, 4);
                        drawArrowHead(screenGraphics, 69, 59, 8);
                        drawArrowHead(screenGraphics, 122, 59, 2);
                        return;
                    }
                    drawArrowHead(screenGraphics, 33, 38, 1);
                    drawArrowHead(screenGraphics, 33, 78, 4);
                    drawArrowHead(screenGraphics, 4, 59, 8);
                    drawArrowHead(screenGraphics, 59, 59, 2);
                    return;
                case 14:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1164), 64, 12, 12, 1);
                            textFont.spriteData.paletteIndex = 1;
                            // fieldMargin and awaySide are 0/1 indices into rowLabelIds, chosen by
                            // the option in the update branch for mode 14.
                            drawText(screenGraphics, textOf(rowLabelIds[fieldMargin]), 26, 140, 12, 1);
                            drawText(screenGraphics, textOf(rowLabelIds[awaySide]), 102, 32, 12, 1);
                            textFont.spriteData.paletteIndex = 0;
                            // Half the logo size, used to place the logo and the marker around a
                            // fixed anchor instead of the image's corner.
                            int homeHalfWidth = digitImages[boardSize].getWidth() >> 1;
                            int homeOffsetY = (digitImages[boardSize].getHeight() >> 1) - 7;
                            screenGraphics.drawImage(digitImages[boardSize], 26 - homeHalfWidth - 5, 48 - homeOffsetY,
                                    0);
                            markerSprite.setPosition(26 - homeHalfWidth, 42 - homeOffsetY);
                            markerSprite.setFrame(34);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            int awayOffsetX = (digitImages[awayTeamIndex].getWidth() >> 1) - 3;
                            int awayHalfHeight = digitImages[awayTeamIndex].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[awayTeamIndex], 102 - awayOffsetX,
                                    112 - awayHalfHeight - 5, 0);
                            markerSprite.setPosition(102 + awayOffsetX - 5, 118 + awayHalfHeight - 1);
                            markerSprite.setFrame(35);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                        }
                        // The sprite palette is team*2 + side, so each team owns two consecutive
                        // palettes, one per side. For example, team 5 on side 1 uses palette 11.
                        audioPlayer.spriteData.paletteIndex = boardSize * 2 + fieldMargin;
                        audioPlayer.setFrame(fieldMargin);
                        audioPlayer.setPosition(21, 110);
                        audioPlayer.paint(screenGraphics);
                        audioPlayer.spriteData.paletteIndex = awayTeamIndex * 2 + awaySide;
                        audioPlayer.setFrame(awaySide);
                        audioPlayer.setPosition(105, 68);
                        audioPlayer.paint(screenGraphics);
                        // Clearing a 30x52 strip to the frame image erases the old option
                        // highlights before they are redrawn.
                        screenGraphics.setClip(50, 80, 30, 52);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        screenGraphics.setColor(6035996);
                        // Four options are listed at 12 px spacing starting at y=82. The one under
                        // the cursor gets style 2.
                        for (int option = 0; option < 4; option++) {
                            if (cursorOption == option) {
                                drawPill(screenGraphics, 60, 82 + option * 12, 8, 8, 8388608, 2);
                            } else {
                                drawPill(screenGraphics, 60, 82 + option * 12, 8, 8, 1179744, 0);
                            }
                            drawText(screenGraphics, new StringBuffer().append("").append(option + 1).toString(), 65,
                                    78 + (option + 1) * 12, 12, 1);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    screenGraphics.setColor(8388608);
                    // The up and down arrows bob using blinkData over a 10-frame cycle. Each is
                    // drawn inside its own 8x8 clip, which is cleared first so the previous
                    // position does not smear.
                    screenGraphics.setClip(60, 69, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    drawArrowHead(screenGraphics, 64, 76 - blinkData[frameCounter2 % 10], 1);
                    screenGraphics.setClip(60, 130, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    drawArrowHead(screenGraphics, 64, 130 + blinkData[frameCounter2 % 10], 4);
                    screenGraphics.setClip(0, 0, 128, 160);
                    // The selected option is repainted every frame with a colour cycling through
                    // the six highlightColors, which gives the pulse effect.
                    drawPill(screenGraphics, 60, 82 + cursorOption * 12, 8, 8, highlightColors[frameCounter2 % 6], 2);
                    drawText(screenGraphics, new StringBuffer().append("").append(cursorOption + 1).toString(), 65,
                            78 + (cursorOption + 1) * 12, 12, 1);
                    return;
                case 16:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 779);
                    return;
                case 18:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawCreditsScreen(screenGraphics);
                    return;
                case 20:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 815);
                    return;
                case 23:
                    {
                        drawOverlayImage(screenGraphics, frameImage);
                        if (needsRedraw) {
                            // The focused team is the list scroll plus the cursor row, and it
                            // drives the logo and stats panel below.
                            boardSize = optionX + cursorOption;
                            drawStatsPanel(screenGraphics);
                        }
                        // The clip confines the sparkle field to the logo box. The full clip is
                        // restored before the logo is drawn.
                        screenGraphics.setClip(3, 36, 36, 40);
                        drawSparkleField(screenGraphics, 3, 36, 36, 40,
                                audioPlayer.spriteData.palettes[boardSize * 2][8],
                                audioPlayer.spriteData.palettes[boardSize * 2][6], 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        int halfWidth = digitImages[boardSize].getWidth() >> 1;
                        int halfHeight = digitImages[boardSize].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[boardSize], 20 - halfWidth, 59 - halfHeight, 0);
                        markerSprite.setPosition(20, 43);
                        markerSprite.setFrame(34);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        drawMenuPage(screenGraphics, 5, 1297);
                        return;
                    }
                case 25:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 895);
                    return;
                case 27:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 943);
                    return;
                case 29:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 1005);
                    return;
                case 31:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 1069);
                    return;
                case 33:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1022), 64, 12, 12, 1);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        // selectionIndices[0] is the team, [1] the unit (0, 1 or 2, choosing the
                        // position list), and [2] the column focus.
                        int halfWidth = digitImages[selectionIndices[0]].getWidth() >> 1;
                        int halfHeight = digitImages[selectionIndices[0]].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[selectionIndices[0]], 19 - halfWidth, 42 - halfHeight, 0);
                        drawText(screenGraphics, new StringBuffer().append(textOf(playerNameIds[selectionIndices[0]]))
                                .append(" ").append(textOf(positionNameIds[selectionIndices[0]])).toString(), 45, 32,
                                13, 4);
                        // rosterTable rows hold fields by index: [0] is shown after '#', [3] is a
                        // text id, [4] is split by 12 into two parts, and [5] is shown plainly.
                        drawText(screenGraphics, new StringBuffer()
                                .append(textOf(rosterTable[selectionIndices[1]][scrollDepth + subRow][3])).append(" #")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][0]).toString(), 118, 42,
                                12, 8);
                        screenGraphics.setClip(60, 45, 68, 10);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Field [4] is printed as quotient and remainder by 12. For example, 74
                        // prints as 6'2".
                        drawText(screenGraphics, new StringBuffer().append("H.")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][4] / 12).append("'")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][4] % 12).append("\" W'")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][5]).append(" P")
                                .toString(), 118, 52, 12, 8);
                        drawPill(screenGraphics, 16, 65, 96, 9, 8388608, 0);
                        drawText(screenGraphics, textOf(categoryLabelIds[selectionIndices[1] + 1]), 64, 75, 12, 1);
                        screenGraphics.setClip(0, 80, 128, 60);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // The row highlight sits at subRow. The column marker sits at subIndex+1
                        // because column 0 is the fixed first column.
                        drawPill(screenGraphics, 4, 100 + subRow * 10 - 10, 120, 9, 7368863, 0);
                        drawPill(screenGraphics, 13 + (subIndex + 1) * 20, 100 + subRow * 10 - 10, 0, 9, 16776960, 0);
                        // Columns 1..5 are a five-wide window starting at slotCount into the
                        // unit's position id list. The caller keeps slotCount at or below the list
                        // length minus 5.
                        for (int column = 1; column < 6; column++) {
                            if (selectionIndices[1] == 0) {
                                labelIds[column] = offensePositionIds[slotCount + column - 1];
                            } else if (selectionIndices[1] == 1) {
                                labelIds[column] = defensePositionIds[slotCount + column - 1];
                            } else if (selectionIndices[1] == 2) {
                                labelIds[column] = specialTeamIds[slotCount + column - 1];
                            }
                        }
                        for (int column = 0; column < 6; column++) {
                            drawText(screenGraphics, textOf(labelIds[column]), 13 + column * 20, 90, 12, 1);
                            for (int row = 0; row < 5; row++) {
                                // The column whose id is 2149 shows a code looked up in
                                // positionAbbreviations. Every other column shows the number, or
                                // '-' when it is 0 or below.
                                if (labelIds[column] == 2149) {
                                    drawText(screenGraphics, positionAbbreviations[rosterTable[selectionIndices[1]][scrollDepth
                                            + row][getRankForCode(labelIds[column])]], 13 + column * 20, 100 + row * 10,
                                            12, 1);
                                } else if (rosterTable[selectionIndices[1]][scrollDepth + row][getRankForCode(
                                        labelIds[column])] > 0) {
                                    drawText(screenGraphics, new StringBuffer().append("")
                                            .append(rosterTable[selectionIndices[1]][scrollDepth + row][getRankForCode(
                                                    labelIds[column])]).toString(), 13 + column * 20, 100 + row * 10,
                                            12, 1);
                                } else {
                                    drawText(screenGraphics, "-", 13 + column * 20, 100 + row * 10, 12, 1);
                                }
                            }
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    // The arrow colour blinks: bright for frames 4..9 of every 10, dim for 0..3.
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    // focusColumn selects which of the three rows (team, unit, table) gets the
                    // arrows.
                    if (focusColumn == 0) {
                        drawArrowHead(screenGraphics, 45, 27, 8);
                        drawArrowHead(screenGraphics, 114, 27, 2);
                        return;
                    }
                    if (focusColumn == 1) {
                        drawArrowHead(screenGraphics, 40, 69, 8);
                        drawArrowHead(screenGraphics, 88, 69, 2);
                        return;
                    }
                    if (focusColumn == 2) {
                        if (frameCounter2 % 10 > 3) {
                            screenGraphics.setColor(8388608);
                        }
                        drawArrowHead(screenGraphics, 64, 80, 1);
                        drawArrowHead(screenGraphics, 64, 140, 4);
                        return;
                    }
                    break;
                case 35:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // optionZ is the team whose schedule is shown.
                        int team = optionZ;
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(827), 64, 12, 12, 1);
                            drawPill(screenGraphics, 4, 58, 120, 9, 8388608, 0);
                            drawText(screenGraphics, textOf(2483), 4, 68, 13, 4);
                            drawText(screenGraphics, textOf(2489), 20, 68, 13, 4);
                            drawText(screenGraphics, textOf(2494), 50, 68, 13, 4);
                            drawText(screenGraphics, textOf(2498), 89, 68, 13, 4);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        int halfWidth = digitImages[team].getWidth() >> 1;
                        int halfHeight = digitImages[team].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[team], 19 - halfWidth, 42 - halfHeight, 0);
                        drawPill(screenGraphics, 44, 43, 106, 9, 7368863, 0);
                        drawText(screenGraphics, textOf(positionNameIds[team]), 45, 32, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2474)).append(" ")
                                .append(textOf(2479)).toString(), 43, 42, 12, 4);
                        drawText(screenGraphics, formatRecord(team), 120, 42, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2494)).append(" ")
                                .append(textOf(2479)).toString(), 43, 52, 12, 4);
                        screenGraphics.setClip(0, 68, 128, 75);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Five schedule rows are visible, starting at scroll offset optionX into
                        // rankedPlayers.
                        for (int row = 0; row < 5; row++) {
                            int rowColor = 7368863;
                            int rowStyle = 0;
                            int rowY = 78 + row * 12;
                            int listIndex = optionX + row;
                            // negative entries are away games
                            int game = rankedPlayers[listIndex];
                            String venue = "VS";
                            // lineupMap stores four bytes per game: [0] home team, [1] away team,
                            // [2] week index, [3] kickoff index. For a home game (positive entry)
                            // the opponent is the away team. For an away game it is the home team.
                            byte opponent = lineupMap[(Math.abs(game) << 2) + 1];
                            if (game < 0) {
                                venue = "@";
                                opponent = lineupMap[Math.abs(game) << 2];
                            }
                            // The week byte indexes weekLabelIds.
                            byte week = lineupMap[(Math.abs(game) << 2) + 2];
                            if (row == cursorOption) {
                                rowColor = 8388608;
                                rowStyle = 1;
                                // The selected row's opponent record replaces the header text at
                                // y=52.
                                drawText(screenGraphics, formatRecord(opponent), 118, 52, 12, 8);
                            }
                            drawPill(screenGraphics, 6, rowY, 0, 9, rowColor, rowStyle);
                            drawPill(screenGraphics, 22, rowY, 15, 9, rowColor, rowStyle);
                            drawPill(screenGraphics, 52, rowY, 21, 9, rowColor, rowStyle);
                            drawPill(screenGraphics, 91, rowY, 25, 9, rowColor, rowStyle);
                            drawText(screenGraphics, new StringBuffer().append("").append(listIndex + 1).toString(), 4,
                                    rowY + 10, 12, 4);
                            drawText(screenGraphics, textOf(weekLabelIds[week]), 20, rowY + 10, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append(venue).append(" ")
                                    .append(textOf(playerNameIds[opponent])).toString(), 50, rowY + 10, 12, 4);
                            // tileData stores ten bytes per game. [0] and [1] are the home and
                            // away scores, and a negative score marks an unplayed game.
                            if (tileData[Math.abs(game) * 10] >= 0) {
                                String result;
                                // The result is taken from the listed team's point of view. A
                                // higher home score is a win for a home game and a loss for an
                                // away game. For example, 21-14 shows W21-14 at home and L21-14
                                // away. The score is always printed home-first.
                                if (tileData[Math.abs(game) * 10] > tileData[Math.abs(game) * 10 + 1]) {
                                    if (game < 0) {
                                        result = "L";
                                    } else {
                                        result = "W";
                                    }
                                } else if (tileData[Math.abs(game) * 10] < tileData[Math.abs(game) * 10 + 1]) {
                                    if (game < 0) {
                                        result = "W";
                                    } else {
                                        result = "L";
                                    }
                                } else {
                                    result = "D";
                                }
                                drawText(screenGraphics, new StringBuffer().append(result)
                                        .append(tileData[Math.abs(game) * 10]).append("-")
                                        .append(tileData[Math.abs(game) * 10 + 1]).toString(), 104, rowY + 10, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 104, rowY + 10, 12, 1);
                            }
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 40, 27, 8);
                    drawArrowHead(screenGraphics, 117, 27, 2);
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 72, 1);
                    drawArrowHead(screenGraphics, 64, 140, 4);
                    return;
                case 37:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // sortAllRows is called before the schedule is read, so the displayed
                        // pages reflect its result.
                        sortAllRows();
                        screenGraphics.drawImage(bannerImage, 64, 39, 3);
                        // Week page optionZ covers games optionZ*16 .. optionZ*16+15. For example,
                        // page 2 lists games 32..47.
                        for (int slot = 0; slot < 16; slot++) {
                            rankedPlayers[slot] = slot + optionZ * 16;
                        }
                        screenGraphics.setClip(0, 71, 128, 60);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Three games are visible per page, each two text lines tall at 20 px
                        // spacing.
                        for (int row = 0; row < 3; row++) {
                            int rowColor = 7368863;
                            int rowY = 79 + row * 20;
                            int listIndex = optionX + row;
                            int game = rankedPlayers[listIndex];
                            byte homeTeam = lineupMap[Math.abs(game) << 2];
                            byte awayTeam = lineupMap[(Math.abs(game) << 2) + 1];
                            byte week = lineupMap[(Math.abs(game) << 2) + 2];
                            byte kickoff = lineupMap[(Math.abs(game) << 2) + 3];
                            if (row == cursorOption) {
                                rowColor = 8388608;
                                screenGraphics.setColor(rowColor);
                                drawText(screenGraphics, textOf(positionNameIds[homeTeam]), 64, 32, 12, 1);
                                drawText(screenGraphics, textOf(positionNameIds[awayTeam]), 64, 56, 12, 1);
                                int homeHalfWidth = digitImages[homeTeam].getWidth() >> 1;
                                int homeHalfHeight = digitImages[homeTeam].getHeight() >> 1;
                                screenGraphics.drawImage(digitImages[homeTeam], 19 - homeHalfWidth,
                                        42 - homeHalfHeight, 0);
                                // ammoCount is compared with each team id here, and matching logos
                                // get marker frame 34.
                                if (homeTeam == ammoCount) {
                                    markerSprite.setPosition(19 - homeHalfWidth, 42 - homeHalfHeight);
                                    markerSprite.setFrame(34);
                                    markerSprite.nextFrame();
                                    markerSprite.paint(screenGraphics);
                                }
                                int awayHalfWidth = digitImages[awayTeam].getWidth() >> 1;
                                int awayHalfHeight = digitImages[awayTeam].getHeight() >> 1;
                                screenGraphics.drawImage(digitImages[awayTeam], 109 - awayHalfWidth,
                                        43 - awayHalfHeight, 0);
                                if (awayTeam == ammoCount) {
                                    markerSprite.setPosition(109 - awayHalfWidth, 43 - awayHalfHeight);
                                    markerSprite.setFrame(34);
                                    markerSprite.nextFrame();
                                    markerSprite.paint(screenGraphics);
                                }
                            }
                            screenGraphics.setColor(rowColor);
                            screenGraphics.fillRect(1, rowY, 27, 18);
                            screenGraphics.fillRect(30, rowY, 28, 18);
                            screenGraphics.fillRect(59, rowY, 30, 18);
                            screenGraphics.fillRect(90, rowY, 35, 18);
                            drawText(screenGraphics, textOf(playerNameIds[homeTeam]), 15, rowY + 9, 12, 1);
                            drawText(screenGraphics, textOf(playerNameIds[awayTeam]), 15, rowY + 18, 12, 1);
                            drawText(screenGraphics, formatRecord(homeTeam), 44, rowY + 9, 12, 1);
                            drawText(screenGraphics, formatRecord(awayTeam), 44, rowY + 18, 12, 1);
                            drawText(screenGraphics, textOf(weekLabelIds[week]), 73, rowY + 9, 12, 1);
                            drawText(screenGraphics, textOf(kickerIds[kickoff]), 73, rowY + 18, 12, 1);
                            // Unlike the schedule screen, the game index is used directly here,
                            // because these entries are never negative.
                            if (tileData[game * 10] >= 0) {
                                drawText(screenGraphics, new StringBuffer().append("").append(tileData[game * 10])
                                        .toString(), 107, rowY + 9, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("").append(tileData[game * 10 + 1])
                                        .toString(), 107, rowY + 18, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 107, rowY + 9, 12, 1);
                                drawText(screenGraphics, "-", 107, rowY + 18, 12, 1);
                            }
                        }
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1088), 64, 12, 12, 1);
                            drawPill(screenGraphics, 2, 61, 124, 9, 8388608, 0);
                            drawText(screenGraphics, textOf(2479), 43, 70, 13, 1);
                            drawText(screenGraphics, textOf(2489), 72, 70, 13, 1);
                            drawText(screenGraphics, textOf(2498), 106, 70, 13, 1);
                        }
                        screenGraphics.setColor(8388608);
                        screenGraphics.fillRect(19, 61, 14, 9);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2486)).append("  ")
                                .append(optionZ + 1).toString(), 1, 70, 13, 4);
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 19, 65, 8);
                    drawArrowHead(screenGraphics, 29, 65, 2);
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 76, 1);
                    drawArrowHead(screenGraphics, 64, 140, 4);
                    return;
                case 39:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        drawTitleBar(screenGraphics, -6, 2, 140);
                        drawText(screenGraphics, textOf(1123), 64, 12, 12, 1);
                        // Two option pills are drawn. Each row is cleared through a 13 px clip
                        // first, so the previous highlight disappears.
                        for (int option = 0; option < 2; option++) {
                            screenGraphics.setClip(0, 103 + option * 12 - 2, 128, 13);
                            screenGraphics.drawImage(frameImage, 0, 0, 0);
                            screenGraphics.setClip(0, 0, 128, 160);
                            if (option == cursorOption) {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 8388608, 2);
                            } else {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 1179744, 0);
                            }
                            if (option == 0) {
                                drawText(screenGraphics, textOf(1140), 64, 103 + option * 12 + 10, 12, 1);
                            } else {
                                drawText(screenGraphics, textOf(1150), 64, 103 + option * 12 + 10, 12, 1);
                            }
                        }
                        sortAllRows();
                        // selectedPlayer is a game index. Its home and away teams come from
                        // lineupMap at selectedPlayer*4 and selectedPlayer*4+1.
                        int homeHalfWidth = digitImages[lineupMap[selectedPlayer << 2]].getWidth() >> 1;
                        int homeHalfHeight = digitImages[lineupMap[selectedPlayer << 2]].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[lineupMap[selectedPlayer << 2]], 19 - homeHalfWidth,
                                42 - homeHalfHeight, 0);
                        int awayHalfWidth = digitImages[lineupMap[(selectedPlayer << 2) + 1]].getWidth() >> 1;
                        int awayHalfHeight = digitImages[lineupMap[(selectedPlayer << 2) + 1]].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[lineupMap[(selectedPlayer << 2) + 1]],
                                109 - awayHalfWidth, 43 - awayHalfHeight, 0);
                        screenGraphics.drawImage(bannerImage, 64, 39, 3);
                        drawText(screenGraphics, textOf(positionNameIds[lineupMap[selectedPlayer << 2]]), 64, 32, 12,
                                1);
                        drawText(screenGraphics, textOf(positionNameIds[lineupMap[(selectedPlayer << 2) + 1]]), 64, 56,
                                12, 1);
                        needsRedraw = false;
                        activeFlag = false;
                        return;
                    }
                    break;
                case 42:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // This clears the 98x10 strip that holds the category title, because the
                        // title changes with optionZ while the rest of the chrome stays.
                        screenGraphics.setClip(25, 54, 98, 10);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(961), 64, 12, 12, 1);
                            screenGraphics.drawImage(arrowImage, 0, 22, 0);
                            int halfWidth = digitImages[ammoCount].getWidth() >> 1;
                            int halfHeight = digitImages[ammoCount].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[ammoCount], 19 - halfWidth, 42 - halfHeight, 0);
                        }
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        drawPill(screenGraphics, 10, 65, 108, 9, 8388608, 0);
                        drawText(screenGraphics, textOf(positionNameIds[ammoCount]), 55, 34, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(seasonStatIds[optionZ]))
                                .append(" STAT").toString(), 64, 74, 12, 1);
                        screenGraphics.setClip(0, 75, 128, 65);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // optionZ picks one of five stat tables (0..4). Each table has its own
                        // column set and row count: 2, 4, 5, 2 and 5 rows, matching menuSizes.
                        if (optionZ == 0) {
                            // Row fields: [0] is printed after '#', [1] is a text id, [3] follows
                            // "AGE", [4] is split by 12, [5] is weight, and [6..10] are the
                            // per-column stats.
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(firstStatTable[optionX + cursorOption][1])).append(" #")
                                    .append(firstStatTable[optionX + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(firstStatTable[optionX + cursorOption][4] / 12).append("'")
                                    .append(firstStatTable[optionX + cursorOption][4] % 12).append(" W.")
                                    .append(firstStatTable[optionX + cursorOption][5]).append("P").append(" AGE ")
                                    .append(firstStatTable[optionX + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2607), 35, 85, 12, 1);
                            drawText(screenGraphics, textOf(2603), 55, 85, 12, 1);
                            drawText(screenGraphics, textOf(2612), 75, 85, 12, 1);
                            drawText(screenGraphics, textOf(2599), 95, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 115, 85, 12, 1);
                            // Only as many rows are drawn as the category has (menuSizes[0] is 2),
                            // so optionX+row stays inside the table when optionX is 0.
                            for (int row = 0; row < 2; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[optionX + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[optionX + row][6]).toString(), 35, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[optionX + row][7]).toString(), 55, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[optionX + row][8]).toString(), 75, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[optionX + row][9]).toString(), 95, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[optionX + row][10]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (optionZ == 1) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(secondStatTable[optionX + cursorOption][1])).append(" #")
                                    .append(secondStatTable[optionX + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(secondStatTable[optionX + cursorOption][4] / 12).append("'")
                                    .append(secondStatTable[optionX + cursorOption][4] % 12).append(" W.")
                                    .append(secondStatTable[optionX + cursorOption][5]).append("P").append(" AGE ")
                                    .append(secondStatTable[optionX + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2607), 35, 85, 12, 1);
                            drawText(screenGraphics, textOf(2603), 55, 85, 12, 1);
                            drawText(screenGraphics, textOf(2612), 75, 85, 12, 1);
                            drawText(screenGraphics, textOf(2599), 95, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 115, 85, 12, 1);
                            for (int row = 0; row < 4; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[optionX + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[optionX + row][6]).toString(), 35, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[optionX + row][7]).toString(), 55, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[optionX + row][8]).toString(), 75, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[optionX + row][9]).toString(), 95, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[optionX + row][10]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (optionZ == 2) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(thirdStatTable[optionX + cursorOption][1])).append(" #")
                                    .append(thirdStatTable[optionX + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(thirdStatTable[optionX + cursorOption][4] / 12).append("'")
                                    .append(thirdStatTable[optionX + cursorOption][4] % 12).append(" W.")
                                    .append(thirdStatTable[optionX + cursorOption][5]).append("P").append(" AGE ")
                                    .append(thirdStatTable[optionX + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2479), 35, 85, 12, 1);
                            drawText(screenGraphics, textOf(2599), 55, 85, 12, 1);
                            drawText(screenGraphics, textOf(2619), 75, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 95, 85, 12, 1);
                            drawText(screenGraphics, textOf(2623), 115, 85, 12, 1);
                            for (int row = 0; row < 5; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[optionX + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[optionX + row][6]).toString(), 35, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[optionX + row][7]).toString(), 55, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[optionX + row][8]).toString(), 75, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[optionX + row][9]).toString(), 95, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[optionX + row][10]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (optionZ == 3) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(fourthStatTable[optionX + cursorOption][1])).append(" #")
                                    .append(fourthStatTable[optionX + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(fourthStatTable[optionX + cursorOption][4] / 12).append("'")
                                    .append(fourthStatTable[optionX + cursorOption][4] % 12).append(" W.")
                                    .append(fourthStatTable[optionX + cursorOption][5]).append("P").append(" AGE ")
                                    .append(fourthStatTable[optionX + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2627), 40, 85, 12, 1);
                            drawText(screenGraphics, textOf(2631), 65, 85, 12, 1);
                            drawText(screenGraphics, textOf(2635), 90, 85, 12, 1);
                            drawText(screenGraphics, textOf(2639), 115, 85, 12, 1);
                            for (int row = 0; row < 2; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[optionX + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[optionX + row][6]).toString(), 40, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[optionX + row][7]).toString(), 65, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[optionX + row][8]).toString(), 90, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[optionX + row][9]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (optionZ == 4) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(fifthStatTable[optionX + cursorOption][1])).append(" #")
                                    .append(fifthStatTable[optionX + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(fifthStatTable[optionX + cursorOption][4] / 12).append("'")
                                    .append(fifthStatTable[optionX + cursorOption][4] % 12).append(" W.")
                                    .append(fifthStatTable[optionX + cursorOption][5]).append("P").append(" AGE ")
                                    .append(fifthStatTable[optionX + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2643), 40, 85, 12, 1);
                            drawText(screenGraphics, textOf(2647), 65, 85, 12, 1);
                            drawText(screenGraphics, textOf(2651), 90, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 115, 85, 12, 1);
                            for (int row = 0; row < 5; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[optionX + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[optionX + row][6]).toString(), 40, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[optionX + row][7]).toString(), 65, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[optionX + row][8]).toString(), 90, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[optionX + row][9]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 25, 69, 8);
                    drawArrowHead(screenGraphics, 108, 69, 2);
                    return;
                case 44:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(974), 64, 12, 12, 1);
                            drawPill(screenGraphics, 45, 60, 68, 18, 8388608, 0);
                            drawText(screenGraphics, textOf(2581), 50, 70, 13, 1);
                            drawText(screenGraphics, textOf(2599), 50, 79, 13, 1);
                            drawText(screenGraphics, textOf(2703), 72, 70, 13, 1);
                            drawText(screenGraphics, textOf(2599), 72, 79, 13, 1);
                            drawText(screenGraphics, textOf(2708), 94, 70, 13, 1);
                            drawText(screenGraphics, textOf(2599), 94, 79, 13, 1);
                            drawText(screenGraphics, new StringBuffer().append(textOf(2713)).append("/").toString(),
                                    116, 70, 13, 1);
                            drawText(screenGraphics, textOf(2717), 116, 79, 13, 1);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        int halfWidth = digitImages[optionX + cursorOption].getWidth() >> 1;
                        int halfHeight = digitImages[optionX + cursorOption].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[optionX + cursorOption], 19 - halfWidth, 42 - halfHeight,
                                0);
                        drawText(screenGraphics, textOf(positionNameIds[optionX + cursorOption]), 42, 31, 12, 4);
                        drawText(screenGraphics, textOf(teamNameIds[optionZ]), 60, 42, 12, 4);
                        screenGraphics.setClip(0, 80, 128, 65);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Five teams are listed per page, starting at scroll offset optionX.
                        for (int row = 0; row < 5; row++) {
                            int rowTotal = 0;
                            int rowCount = 0;
                            int firstTotal = 0;
                            int secondTotal = 0;
                            int points = 0;
                            int gamesPlayed = 0;
                            if (cursorOption == row) {
                                drawPill(screenGraphics, 4, 80 + row * 11, 120, 9, 7368863, 0);
                            }
                            int team = optionX + row;
                            // Each row scans all 256 games to total one team's figures, about
                            // 1,280 game visits per redraw. This runs only when needsRedraw is
                            // set.
                            for (int game = 0; game < 256; game++) {
                                int resultOffset = game * 10;
                                int ownSlot = game << 2;
                                int otherSlot = (game << 2) + 1;
                                // optionZ 1 swaps which lineup slot counts as "own". The home-side
                                // bytes are then read for the team appearing as away, which turns
                                // the "for" totals into "against" totals.
                                if (optionZ == 1) {
                                    ownSlot = otherSlot;
                                    otherSlot = game << 2;
                                }
                                if (lineupMap[ownSlot] == team) {
                                    // A negative score means the game has not been played. Such a
                                    // game adds no points and does not count toward gamesPlayed.
                                    if (tileData[resultOffset + 0] >= 0) {
                                        points += tileData[resultOffset + 0];
                                        gamesPlayed++;
                                    }
                                    short firstValue;
                                    // Bytes 2..3 form a big-endian signed 16-bit value. For
                                    // example, 0x01 and 0x2C give 300. A value with the top bit
                                    // set reads as negative and is skipped as unrecorded.
                                    if ((firstValue = (short) ((tileData[resultOffset + 2] & 0xff) << 8
                                            | tileData[resultOffset + 2 + 1] & 0xff)) >= 0) {
                                        firstTotal += firstValue;
                                    }
                                    short secondValue;
                                    if ((secondValue = (short) ((tileData[resultOffset + 6] & 0xff) << 8
                                            | tileData[resultOffset + 6 + 1] & 0xff)) >= 0) {
                                        secondTotal += secondValue;
                                    }
                                } else if (lineupMap[otherSlot] == team) {
                                    if (tileData[resultOffset + 1] >= 0) {
                                        points += tileData[resultOffset + 1];
                                        gamesPlayed++;
                                    }
                                    short firstValue;
                                    if ((firstValue = (short) ((tileData[resultOffset + 4] & 0xff) << 8
                                            | tileData[resultOffset + 4 + 1] & 0xff)) >= 0) {
                                        firstTotal += firstValue;
                                    }
                                    short secondValue;
                                    if ((secondValue = (short) ((tileData[resultOffset + 8] & 0xff) << 8
                                            | tileData[resultOffset + 8 + 1] & 0xff)) >= 0) {
                                        secondTotal += secondValue;
                                    }
                                }
                            }
                            drawText(screenGraphics, new StringBuffer().append("").append(secondTotal + firstTotal)
                                    .toString(), 50, 90 + row * 11, 13, 1);
                            drawText(screenGraphics, new StringBuffer().append("").append(firstTotal).toString(), 72,
                                    90 + row * 11, 11, 1);
                            drawText(screenGraphics, new StringBuffer().append("").append(secondTotal).toString(), 94,
                                    90 + row * 11, 11, 1);
                            // The average stays 0 when no game has been played, which avoids
                            // dividing by zero.
                            int average = 0;
                            if (gamesPlayed > 0) {
                                average = points / gamesPlayed;
                            }
                            drawText(screenGraphics, new StringBuffer().append("").append(average).toString(), 116,
                                    90 + row * 11, 13, 1);
                            drawText(screenGraphics, textOf(playerNameIds[optionX + row]), 1, 90 + row * 11, 13, 4);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 50, 37, 8);
                    drawArrowHead(screenGraphics, 110, 37, 2);
                    return;
                case 46:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, new StringBuffer().append(textOf(2474)).append(" ")
                                    .append(textOf(985)).toString(), 64, 12, 12, 1);
                            screenGraphics.drawImage(arrowImage, 0, 22, 0);
                            int halfWidth = digitImages[ammoCount].getWidth() >> 1;
                            int halfHeight = digitImages[ammoCount].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[ammoCount], 19 - halfWidth, 42 - halfHeight, 0);
                            drawPill(screenGraphics, 0, 54, 128, 9, 8388608, 0);
                            drawText(screenGraphics, textOf(974), 23, 64, 12, 1);
                            drawText(screenGraphics, textOf(2581), 68, 64, 12, 1);
                            drawText(screenGraphics, textOf(2728), 92, 64, 12, 1);
                            drawText(screenGraphics, textOf(2732), 115, 64, 12, 1);
                        }
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        drawText(screenGraphics, textOf(positionNameIds[ammoCount]), 45, 31, 12, 4);
                        drawText(screenGraphics, textOf(teamNameIds[optionZ]), 58, 42, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2581)).append(" ")
                                .append(textOf(2599)).toString(), 1, 85, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2028)).append(" ")
                                .append(textOf(2599)).toString(), 1, 96, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2104)).append(" ")
                                .append(textOf(2599)).toString(), 1, 107, 12, 4);
                        drawText(screenGraphics, textOf(2587), 1, 118, 12, 4);
                        int firstTotal = 0;
                        int secondTotal = 0;
                        int points = 0;
                        // Same scan as the league table, but only for the user's team (ammoCount).
                        // It totals points, the two 16-bit stats and their sum.
                        for (int game = 0; game < 256; game++) {
                            int resultOffset = game * 10;
                            int ownSlot = game << 2;
                            int otherSlot = (game << 2) + 1;
                            if (optionZ == 1) {
                                ownSlot = otherSlot;
                                otherSlot = game << 2;
                            }
                            if (lineupMap[ownSlot] == ammoCount) {
                                if (tileData[resultOffset + 0] >= 0) {
                                    points += tileData[resultOffset + 0];
                                }
                                short firstValue;
                                if ((firstValue = (short) ((tileData[resultOffset + 2] & 0xff) << 8
                                        | tileData[resultOffset + 2 + 1] & 0xff)) >= 0) {
                                    firstTotal += firstValue;
                                }
                                short secondValue;
                                if ((secondValue = (short) ((tileData[resultOffset + 6] & 0xff) << 8
                                        | tileData[resultOffset + 6 + 1] & 0xff)) >= 0) {
                                    secondTotal += secondValue;
                                }
                            } else if (lineupMap[otherSlot] == ammoCount) {
                                if (tileData[resultOffset + 1] >= 0) {
                                    points += tileData[resultOffset + 1];
                                }
                                short firstValue;
                                if ((firstValue = (short) ((tileData[resultOffset + 4] & 0xff) << 8
                                        | tileData[resultOffset + 4 + 1] & 0xff)) >= 0) {
                                    firstTotal += firstValue;
                                }
                                short secondValue;
                                if ((secondValue = (short) ((tileData[resultOffset + 8] & 0xff) << 8
                                        | tileData[resultOffset + 8 + 1] & 0xff)) >= 0) {
                                    secondTotal += secondValue;
                                }
                            }
                        }
                        screenGraphics.setClip(56, 75, 72, 45);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawText(screenGraphics, new StringBuffer().append("").append(secondTotal + firstTotal)
                                .toString(), 68, 85, 12, 1);
                        drawText(screenGraphics, new StringBuffer().append("").append(firstTotal).toString(), 68, 96,
                                12, 1);
                        drawText(screenGraphics, new StringBuffer().append("").append(secondTotal).toString(), 68, 107,
                                12, 1);
                        drawText(screenGraphics, new StringBuffer().append("").append(points).toString(), 68, 118, 12,
                                1);
                        // The ranks shown come from mode 45's computation. optionZ 0 shows the
                        // "leader" ranks and any other value the "allowed" ranks. In each column
                        // the first four are league-wide and the next four are within the
                        // division.
                        if (optionZ == 0) {
                            drawText(screenGraphics, formatStat(passLeaderCount), 92, 85, 12, 1);
                            drawText(screenGraphics, formatStat(pointsLeaderCount), 92, 96, 12, 1);
                            drawText(screenGraphics, formatStat(yardsLeaderCount), 92, 107, 12, 1);
                            drawText(screenGraphics, formatStat(rushLeaderCount), 92, 118, 12, 1);
                            drawText(screenGraphics, formatStat(pointsLeaderPeers), 115, 85, 12, 1);
                            drawText(screenGraphics, formatStat(yardsLeaderPeers), 115, 96, 12, 1);
                            drawText(screenGraphics, formatStat(passLeaderPeers), 115, 107, 12, 1);
                            drawText(screenGraphics, formatStat(rushLeaderPeers), 115, 118, 12, 1);
                        } else {
                            drawText(screenGraphics, formatStat(passAllowedCount), 92, 85, 12, 1);
                            drawText(screenGraphics, formatStat(pointsAllowedCount), 92, 96, 12, 1);
                            drawText(screenGraphics, formatStat(yardsAllowedCount), 92, 107, 12, 1);
                            drawText(screenGraphics, formatStat(rushAllowedCount), 92, 118, 12, 1);
                            drawText(screenGraphics, formatStat(pointsAllowedPeers), 115, 85, 12, 1);
                            drawText(screenGraphics, formatStat(yardsAllowedPeers), 115, 96, 12, 1);
                            drawText(screenGraphics, formatStat(passAllowedPeers), 115, 107, 12, 1);
                            drawText(screenGraphics, formatStat(rushAllowedPeers), 115, 118, 12, 1);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 45, 37, 8);
                    drawArrowHead(screenGraphics, 110, 37, 2);
                    return;
                case 48:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(994), 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(2525), 5, 82, 12, 4);
                            drawText(screenGraphics, textOf(2535), 5, 94, 12, 4);
                            drawText(screenGraphics, textOf(2547), 5, 106, 12, 4);
                            drawText(screenGraphics, textOf(2558), 5, 118, 12, 4);
                            drawText(screenGraphics, textOf(2574), 5, 128, 12, 4);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        // optionZ 0 is an overall summary with no team logo. Values 1..32 map to
                        // teams 0..31, so the entry count is 33, matching listLimit.
                        if (optionZ > 0) {
                            int halfWidth = digitImages[optionZ - 1].getWidth() >> 1;
                            int halfHeight = digitImages[optionZ - 1].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[optionZ - 1], 19 - halfWidth, 42 - halfHeight, 0);
                            drawText(screenGraphics, textOf(positionNameIds[optionZ - 1]), 45, 31, 12, 4);
                        } else {
                            markerSprite.setPosition(19, 42);
                            markerSprite.setFrame(34);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            drawText(screenGraphics, textOf(1181), 45, 31, 12, 4);
                        }
                        drawText(screenGraphics, textOf(2505), 58, 42, 12, 4);
                        screenGraphics.setClip(80, 60, 52, 60);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawText(screenGraphics, textOf(2518), 5, 70, 12, 4);
                        // statCounters holds six bytes per entry. Bytes 0..2 print as a-b-c and
                        // are also summed as the game count, and bytes 3..5 print on their own.
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[optionZ * 6 + 0])
                                .append("-").append(statCounters[optionZ * 6 + 1]).append("-")
                                .append(statCounters[optionZ * 6 + 2]).toString(), 120, 70, 12, 8);
                        int gamesPlayed = statCounters[optionZ * 6 + 0] + statCounters[optionZ * 6 + 1]
                                + statCounters[optionZ * 6 + 2];
                        int winPercent = 0;
                        // A zero game count leaves the percentage at 0, which avoids dividing by
                        // zero.
                        if (gamesPlayed > 0) {
                            winPercent = statCounters[optionZ * 6 + 0] * 100 / gamesPlayed;
                        }
                        // The integer percentage is printed as a fraction with two decimals. For
                        // example, 3 of 4 gives 75, printed "0.75", and 100 prints "1.00". The "0"
                        // pad covers remainders below 10, so 7 prints "0.07".
                        drawText(screenGraphics, new StringBuffer().append("").append(winPercent / 100).append(".")
                                .append(winPercent % 100 < 10 ? "0" : "").append(winPercent % 100).toString(), 120,
                                82, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[optionZ * 6 + 3])
                                .toString(), 120, 94, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[optionZ * 6 + 4])
                                .toString(), 120, 106, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[optionZ * 6 + 5])
                                .append(" WINS").toString(), 120, 118, 12, 8);
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 50, 37, 8);
                    drawArrowHead(screenGraphics, 120, 37, 2);
                    return;
                case 50:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // bubble sort the division by wins, ties and points
                        int[] sortedOrder = {0, 1, 2, 3};
                        // Sort key = (col1 * 4 + col3) * 1000 + col4. For example, 3, 1 and 120
                        // give (12+1)*1000+120 = 13120. Higher keys go first. This ordering only
                        // holds while col4 stays under 1000.
                        int swapped = 1;
                        while (swapped != 0) {
                            swapped = 0;
                            for (int index = 0; index < 3; index++) {
                                int next = index + 1;
                                if (((standingsRows[optionZ][sortedOrder[index]][1] << 2)
                                        + standingsRows[optionZ][sortedOrder[index]][3]) * 1000
                                        + standingsRows[optionZ][sortedOrder[index]][4]
                                        < ((standingsRows[optionZ][sortedOrder[next]][1] << 2)
                                                + standingsRows[optionZ][sortedOrder[next]][3]) * 1000
                                                + standingsRows[optionZ][sortedOrder[next]][4]) {
                                    int temp = sortedOrder[index];
                                    sortedOrder[index] = sortedOrder[next];
                                    sortedOrder[next] = temp;
                                    swapped = 1;
                                }
                            }
                        }
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, new StringBuffer().append(textOf(341)).append(" ")
                                    .append(textOf(1104)).toString(), 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(5436), 123, 52, 12, 8);
                            drawText(screenGraphics, textOf(5452), 123, 60, 12, 8);
                            drawText(screenGraphics, textOf(5472), 123, 68, 12, 8);
                            drawText(screenGraphics, textOf(2737), 14, 95, 12, 1);
                            drawText(screenGraphics, textOf(2474), 42, 95, 12, 1);
                            drawText(screenGraphics, textOf(2743), 96, 95, 12, 1);
                            drawText(screenGraphics, textOf(2713), 120, 95, 12, 1);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        int halfWidth = digitImages[standingsRows[optionZ][sortedOrder[cursorOption]][0]].getWidth() >> 1;
                        int halfHeight = digitImages[standingsRows[optionZ][sortedOrder[cursorOption]][0]].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[standingsRows[optionZ][sortedOrder[cursorOption]][0]],
                                19 - halfWidth, 42 - halfHeight, 0);
                        drawText(screenGraphics,
                                textOf(positionNameIds[standingsRows[optionZ][sortedOrder[cursorOption]][0]]), 55, 31,
                                12, 4);
                        drawPill(screenGraphics, 10, 70, 108, 9, 8388608, 0);
                        String divisionTitle;
                        // optionZ 0..3 and 4..7 share the same four conference name ids (optionZ %
                        // 4) under two different header ids, which makes up the eight entries in
                        // listLimit.
                        if (optionZ < 4) {
                            divisionTitle = new StringBuffer().append(textOf(2673)).append(" ")
                                    .append(textOf(conferenceIds[optionZ % 4])).toString();
                        } else {
                            divisionTitle = new StringBuffer().append(textOf(2677)).append(" ")
                                    .append(textOf(conferenceIds[optionZ % 4])).toString();
                        }
                        drawText(screenGraphics, divisionTitle, 64, 79, 12, 1);
                        screenGraphics.setClip(0, 95, 128, 49);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        for (int row = 0; row < 4; row++) {
                            if (row == cursorOption) {
                                drawPill(screenGraphics, 8, 97 + row * 9, 112, 8, 7368863, 0);
                            }
                            short team = standingsRows[optionZ][sortedOrder[row]][0];
                            String prefix = "";
                            // Only the top row can get "Z-" or "X-". "Z-" applies when its three
                            // record columns sum to 8. "X-" applies when its col1 exceeds the next
                            // row's col1 plus that row's remaining games out of 8. For example, 6
                            // against 3 with 2 games left gives 6 > 5.
                            if (row == 0) {
                                if (standingsRows[optionZ][sortedOrder[row]][1] + standingsRows[optionZ][sortedOrder[row]][2]
                                        + standingsRows[optionZ][sortedOrder[row]][3] == 8) {
                                    prefix = "Z-";
                                } else if (standingsRows[optionZ][sortedOrder[row]][1] > standingsRows[optionZ][sortedOrder[row
                                        + 1]][1] + (8 - (standingsRows[optionZ][sortedOrder[row + 1]][1]
                                                + standingsRows[optionZ][sortedOrder[row + 1]][2]
                                                + standingsRows[optionZ][sortedOrder[row + 1]][3]))) {
                                    prefix = "X-";
                                }
                            } else if (row < 3 && countUnlocked() > 255) {
                                clearLineup();
                                for (int slot = 0; slot < 12; slot++) {
                                    if (colorTable[slot] == team) {
                                        prefix = "Y-";
                                    }
                                }
                            }
                            int rowY = 105 + row * 9;
                            drawText(screenGraphics, new StringBuffer().append("").append(row + 1).toString(), 14, rowY,
                                    12, 1);
                            drawText(screenGraphics, new StringBuffer().append(prefix)
                                    .append(textOf(positionNameIds[team])).toString(), 21, rowY, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(standingsRows[optionZ][sortedOrder[row]][1]).append("-")
                                    .append(standingsRows[optionZ][sortedOrder[row]][2]).append("-")
                                    .append(standingsRows[optionZ][sortedOrder[row]][3]).toString(), 96, rowY, 12, 1);
                            // These two locals are never read.
                            int extraLeft = 0;
                            int extraRight = 0;
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(standingsRows[optionZ][sortedOrder[row]][4]).toString(), 120, rowY, 12, 1);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 15, 74, 8);
                    drawArrowHead(screenGraphics, 113, 74, 2);
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 83, 1);
                    drawArrowHead(screenGraphics, 64, 135, 4);
                    return;
                case 52:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1035), 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(2760), 96, 53, 12, 1);
                            screenGraphics.drawImage(arrowImage, 0, 22, 0);
                            int halfWidth = digitImages[ammoCount].getWidth() >> 1;
                            int halfHeight = digitImages[ammoCount].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[ammoCount], 19 - halfWidth, 42 - halfHeight, 0);
                        }
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        drawText(screenGraphics, textOf(positionNameIds[ammoCount]), 52, 33, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2749)).append(" ")
                                .append(optionZ + 1).toString(), 60, 43, 12, 4);
                        screenGraphics.setClip(0, 70, 128, 70);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        for (int row = 0; row < 3; row++) {
                            if (cursorOption == row) {
                                drawPill(screenGraphics, 15, 72 + row * 20, 98, 18, 7368863, 0);
                            }
                            drawGridPanel(screenGraphics, textOf(rosterIds[optionZ][optionX + row]), 5, 73 + row * 20,
                                    115, 25, 9, 4);
                            screenGraphics.setColor(16777215);
                            // Each page of challenges owns a 30-bit range of flagBits. For
                            // example, page 1, item 4 is bit 34.
                            int challengeBit = optionZ * 30 + (optionX + row);
                            if ((flagBits & 1 << challengeBit) != 0L) {
                                drawCheckMark(screenGraphics, 140, 84 + row * 20);
                            }
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 56, 38, 8);
                    drawArrowHead(screenGraphics, 120, 38, 2);
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 68, 1);
                    drawArrowHead(screenGraphics, 64, 140, 4);
                    return;
                case 54:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawHelpScreen(screenGraphics);
                    return;
                case 56:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1114), 64, 12, 12, 1);
                        }
                        sortAllRows();
                        screenGraphics.drawImage(bannerImage, 64, 39, 3);
                        screenGraphics.setClip(0, 60, 128, 80);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        int unusedFirst = 0;
                        int unusedSecond = 0;
                        int column;
                        // optionZ below 3 is read as a column directly. Otherwise 4 is subtracted,
                        // so optionZ 4..6 map to columns 0..2, and 3 is the special single-matchup
                        // page.
                        if (optionZ < 3) {
                            column = optionZ;
                        } else {
                            column = optionZ - 4;
                        }
                        int featuredSlot;
                        // Page 3 is a single game whose data sits in depthChart bytes 40..43: two
                        // teams, then their two scores.
                        if (optionZ == 3) {
                            featuredSlot = 40;
                            drawText(screenGraphics, textOf(statLabelIds[3]), 64, 70, 12, 1);
                            screenGraphics.setColor(1179744);
                            screenGraphics.fillRect(21, 105, 3, 27);
                            screenGraphics.fillRect(104, 105, 3, 27);
                            screenGraphics.fillRect(21, 130, 84, 3);
                            screenGraphics.setColor(7368863);
                            screenGraphics.fillRect(22, 106, 1, 25);
                            screenGraphics.fillRect(105, 106, 1, 25);
                            screenGraphics.fillRect(22, 131, 81, 1);
                            for (int box = 0; box < 3; box++) {
                                if (box == 1) {
                                    drawPill(screenGraphics, 50, 95 + 30 * (box % 2), 26, 10, 7368863, 0);
                                } else {
                                    drawPill(screenGraphics, 10 + box * 40, 95 + 30 * (box % 2), 26, 10, 8388608, 0);
                                    drawPill(screenGraphics, 30 + box * 40, 95 + 30 * (box % 2), 4, 10, 12582912, 0);
                                }
                            }
                            if (depthChart[40] >= 0) {
                                drawText(screenGraphics, textOf(playerNameIds[depthChart[40]]), 15, 104, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 15, 104, 12, 1);
                            }
                            if (depthChart[42] >= 0) {
                                drawText(screenGraphics, new StringBuffer().append("").append(depthChart[42]).toString(),
                                        35, 104, 12, 1);
                            }
                            if (depthChart[41] >= 0) {
                                drawText(screenGraphics, textOf(playerNameIds[depthChart[41]]), 98, 104, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 98, 104, 12, 1);
                            }
                            if (depthChart[43] >= 0) {
                                drawText(screenGraphics, new StringBuffer().append("").append(depthChart[43]).toString(),
                                        120, 104, 12, 1);
                            }
                            // The winner's name goes in the bottom box, with the higher score
                            // winning. Equal scores show the second team, and an unplayed game
                            // shows '-'.
                            if (depthChart[42] >= 0) {
                                if (depthChart[42] > depthChart[43]) {
                                    drawText(screenGraphics, textOf(playerNameIds[depthChart[40]]), 64, 135, 12, 1);
                                } else {
                                    drawText(screenGraphics, textOf(playerNameIds[depthChart[41]]), 64, 135, 12, 1);
                                }
                            } else {
                                drawText(screenGraphics, "-", 64, 135, 12, 1);
                            }
                            screenGraphics.drawImage(cursorImage, 64, 95, 3);
                        } else {
                            // featuredSlot is the depthChart offset of the highlighted matchup.
                            // Each matchup takes four bytes, and optionOffsets maps the on-screen
                            // slot to a matchup number. Pages 0..2 use optionOffsets from 0 and
                            // pages 4..6 from 8.
                            featuredSlot = optionOffsets[optionZ / 4 * 8 + cursorOption * 3 + column] * 4;
                            for (int slot = 0; slot < 6; slot++) {
                                // Slots 0..2 are the upper half of the bracket and 3..5 the lower
                                // half, mirrored vertically through direction.
                                int side = slot / 3;
                                int depth;
                                int boxColor;
                                int edgeColor;
                                if (optionZ < 3) {
                                    // Pages below 3 draw the bracket with depth falling from left
                                    // to right. The other pages reverse it, so the final is always
                                    // nearest the centre line.
                                    depth = 2 - slot % 3;
                                    if (column == slot % 3 && side == cursorOption || column == 2 && slot % 3 == 2) {
                                        boxColor = 8388608;
                                        edgeColor = 12582912;
                                    } else {
                                        boxColor = 1179744;
                                        edgeColor = 7368863;
                                    }
                                } else {
                                    depth = slot % 3;
                                    if (column == slot % 3 && side == cursorOption || column == 0 && slot % 3 == 0) {
                                        boxColor = 8388608;
                                        edgeColor = 12582912;
                                    } else {
                                        boxColor = 1179744;
                                        edgeColor = 7368863;
                                    }
                                }
                                int direction;
                                int firstEntry;
                                int secondEntry;
                                if (side == 0) {
                                    direction = -1;
                                    firstEntry = 1;
                                    secondEntry = 0;
                                } else {
                                    direction = 1;
                                    firstEntry = 0;
                                    secondEntry = 1;
                                }
                                int shiftX = 0;
                                // The middle and right columns move left by 3 and 7 px so the 48
                                // px stride still fits inside 128 px.
                                if (slot != 0 && slot != 3) {
                                    shiftX = -3;
                                }
                                if (slot == 2 || slot == 5) {
                                    shiftX = -7;
                                }
                                drawPill(screenGraphics, 5 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 - 6,
                                        24, 10, boxColor, 0);
                                drawPill(screenGraphics, 5 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 + 6,
                                        24, 10, boxColor, 0);
                                drawPill(screenGraphics, 29 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 - 6,
                                        3, 10, edgeColor, 0);
                                drawPill(screenGraphics, 29 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 + 6,
                                        3, 10, edgeColor, 0);
                                // Each matchup is four bytes: two team ids and then their two
                                // scores. Negative values mean the slot is not decided yet and
                                // print '-'.
                                if (depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4 + firstEntry] >= 0) {
                                    drawText(screenGraphics,
                                            textOf(playerNameIds[depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4
                                                    + firstEntry]]), 5 + slot % 3 * 48 + 8 + shiftX - 2,
                                            104 + direction * depth * 14 - 6, 12, 1);
                                } else {
                                    drawText(screenGraphics, "-", 5 + slot % 3 * 48 + 8,
                                            104 + direction * depth * 14 - 6, 12, 1);
                                }
                                if (depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4 + firstEntry + 2] >= 0) {
                                    drawText(screenGraphics, new StringBuffer().append("")
                                            .append(depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4 + firstEntry
                                                    + 2]).toString(), 5 + slot % 3 * 48 + 30 + shiftX - 2,
                                            104 + direction * depth * 14 - 6, 12, 1);
                                }
                                if (depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4 + secondEntry] >= 0) {
                                    drawText(screenGraphics,
                                            textOf(playerNameIds[depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4
                                                    + secondEntry]]), 5 + slot % 3 * 48 + 8 + shiftX - 2,
                                            104 + direction * depth * 14 + 6, 12, 1);
                                } else {
                                    drawText(screenGraphics, "-", 5 + slot % 3 * 48 + 8,
                                            104 + direction * depth * 14 + 6, 12, 1);
                                }
                                if (depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4 + secondEntry + 2] >= 0) {
                                    drawText(screenGraphics, new StringBuffer().append("")
                                            .append(depthChart[optionOffsets[optionZ / 4 * 8 + slot] * 4 + secondEntry
                                                    + 2]).toString(), 5 + slot % 3 * 48 + 30 + shiftX - 2,
                                            104 + direction * depth * 14 + 6, 12, 1);
                                }
                            }
                        }
                        // A negative team byte means the slot is still open, so placeholder text
                        // is shown instead of a logo.
                        if (depthChart[featuredSlot] >= 0) {
                            byte team = depthChart[featuredSlot];
                            int halfWidth = digitImages[team].getWidth() >> 1;
                            int halfHeight = digitImages[team].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[team], 19 - halfWidth, 42 - halfHeight, 0);
                            drawText(screenGraphics, textOf(positionNameIds[team]), 64, 32, 12, 1);
                        } else {
                            drawText(screenGraphics, "T0 BE DECIDED", 64, 32, 12, 1);
                        }
                        if (depthChart[featuredSlot + 1] >= 0) {
                            byte team = depthChart[featuredSlot + 1];
                            int halfWidth = digitImages[team].getWidth() >> 1;
                            int halfHeight = digitImages[team].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[team], 109 - halfWidth, 43 - halfHeight, 0);
                            drawText(screenGraphics, textOf(positionNameIds[team]), 64, 56, 12, 1);
                        } else {
                            drawText(screenGraphics, "T0 BE DECIDED", 64, 56, 12, 1);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    // Only the blink colour is set on this screen. No arrows are drawn, and the
                    // branch falls out of the switch through break.
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                        return;
                    }
                    screenGraphics.setColor(12434647);
                    break;
                case 58:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        drawTitleBar(screenGraphics, -6, 2, 140);
                        drawText(screenGraphics, textOf(1114), 64, 12, 12, 1);
                        for (int option = 0; option < 2; option++) {
                            screenGraphics.setClip(0, 103 + option * 12 - 2, 128, 13);
                            screenGraphics.drawImage(frameImage, 0, 0, 0);
                            screenGraphics.setClip(0, 0, 128, 160);
                            if (option == cursorOption) {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 8388608, 2);
                            } else {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 1179744, 0);
                            }
                            if (option == 0) {
                                drawText(screenGraphics, textOf(1140), 64, 103 + option * 12 + 10, 12, 1);
                            } else {
                                drawText(screenGraphics, textOf(1150), 64, 103 + option * 12 + 10, 12, 1);
                            }
                        }
                        sortAllRows();
                        // countP is a matchup number, so its two teams sit at depthChart[countP*4]
                        // and [countP*4+1].
                        int homeHalfWidth = digitImages[depthChart[countP << 2]].getWidth() >> 1;
                        int homeHalfHeight = digitImages[depthChart[countP << 2]].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[depthChart[countP << 2]], 19 - homeHalfWidth,
                                42 - homeHalfHeight, 0);
                        int awayHalfWidth = digitImages[depthChart[(countP << 2) + 1]].getWidth() >> 1;
                        int awayHalfHeight = digitImages[depthChart[(countP << 2) + 1]].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[depthChart[(countP << 2) + 1]], 109 - awayHalfWidth,
                                43 - awayHalfHeight, 0);
                        screenGraphics.drawImage(bannerImage, 64, 39, 3);
                        drawText(screenGraphics, textOf(positionNameIds[depthChart[countP << 2]]), 64, 32, 12, 1);
                        drawText(screenGraphics, textOf(positionNameIds[depthChart[(countP << 2) + 1]]), 64, 56, 12, 1);
                        needsRedraw = false;
                        activeFlag = false;
                        return;
                    }
                    break;
                case 61:
                    drawOverlayImage(screenGraphics, frameImage);
                    // At most three attribute rows fit, and the count is cut further to slotCount
                    // below.
                    visibleRows = 3;
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1050), 64, 12, 12, 1);
                            screenGraphics.setColor(8388608);
                            screenGraphics.fillRect(0, 89, 128, 9);
                        }
                        screenGraphics.setColor(8388608);
                        screenGraphics.fillRect(104, 89, 24, 9);
                        screenGraphics.setColor(7368863);
                        screenGraphics.fillRect(33, 48, 94, 39);
                        // The mirrored regions (transform 2) put the panel art on the right,
                        // because this screen places the logo at x=109.
                        screenGraphics.drawRegion(arrowImage, 0, 0, 38, 39, 2, 91, 22, 0);
                        screenGraphics.drawRegion(buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 2,
                                0, 23, 0);
                        int halfWidth = digitImages[ammoCount].getWidth() >> 1;
                        int halfHeight = digitImages[ammoCount].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[ammoCount], 109 - halfWidth, 43 - halfHeight, 0);
                        String categoryName;
                        String categoryCode;
                        // The category code is picked by comparing the localised label text, so it
                        // depends on those strings being exactly "OFFENSE" or "DEFENSE".
                        if ((categoryName = textOf(categoryLabelIds[selectionIndices[0] + 1])).equals("OFFENSE")) {
                            categoryCode = "OF";
                        } else if (categoryName.equals("DEFENSE")) {
                            categoryCode = "DE";
                        } else {
                            categoryCode = "SP";
                        }
                        drawText(screenGraphics, new StringBuffer().append(textOf(positionNameIds[ammoCount]))
                                .append(" ").append(categoryCode).toString(), 10, 34, 12, 2);
                        drawText(screenGraphics, textOf(rosterTable[selectionIndices[0]][selectionIndices[1]][3]), 10,
                                42, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append("NUM: #")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][0]).toString(), 43, 57,
                                12, 4);
                        drawText(screenGraphics, new StringBuffer().append("POS: ")
                                .append(positionAbbreviations[rosterTable[selectionIndices[0]][selectionIndices[1]][1]])
                                .toString(), 43, 67, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append("WEIGHT: ")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][5]).append("P")
                                .toString(), 43, 77, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append("HEIGHT: ")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] / 12).append("-")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] % 12).toString(), 43,
                                87, 12, 4);
                        // The points still available are bonusIndex minus usedPoints.
                        drawText(screenGraphics, new StringBuffer().append("TOTAL DEV. POINTS:")
                                .append(bonusIndex - usedPoints).toString(), 20, 98, 12, 4);
                        // Field [1] selects which attributes can be trained and how many there are
                        // (slotCount). Codes not listed keep the previous labelIds and slotCount.
                        switch (rosterTable[selectionIndices[0]][selectionIndices[1]][1]) {
                            case 0:
                                labelIds[0] = 2019;
                                labelIds[1] = 2028;
                                labelIds[2] = 2044;
                                labelIds[3] = 2071;
                                slotCount = 4;
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                                labelIds[0] = 2036;
                                labelIds[1] = 2044;
                                labelIds[2] = 2054;
                                labelIds[3] = 2071;
                                labelIds[4] = 2077;
                                labelIds[5] = 2086;
                                slotCount = 6;
                                break;
                            case 4:
                            case 14:
                                labelIds[0] = 2095;
                                labelIds[1] = 2104;
                                labelIds[2] = 2044;
                                labelIds[3] = 2054;
                                slotCount = 4;
                                break;
                            case 5:
                            case 6:
                                labelIds[0] = 2044;
                                labelIds[1] = 2054;
                                labelIds[2] = 2086;
                                slotCount = 3;
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                                labelIds[0] = 2095;
                                labelIds[1] = 2136;
                                labelIds[2] = 2044;
                                labelIds[3] = 2054;
                                slotCount = 4;
                                break;
                            case 15:
                            case 17:
                                labelIds[0] = 2019;
                                labelIds[1] = 2060;
                                slotCount = 2;
                                break;
                            case 18:
                            case 19:
                                labelIds[0] = 2112;
                                labelIds[1] = 2124;
                                slotCount = 2;
                                break;
                            default:
                                break;
                        }
                        if (slotCount < visibleRows) {
                            visibleRows = slotCount;
                        }
                        screenGraphics.setClip(0, 98, 128, 48);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        for (int row = 0; row < visibleRows; row++) {
                            int barColor = 1179744;
                            int valueColor = 7368863;
                            int buttonColor = 12434647;
                            // The row under the cursor is highlighted only while focus is on the
                            // attribute list (focusColumn 2).
                            if (subRow == row && focusColumn > 1) {
                                barColor = 8388608;
                                valueColor = 10485760;
                                buttonColor = 12582912;
                            }
                            drawPill(screenGraphics, 10, 106 + row * 12, 107, 9, barColor, 0);
                            drawPill(screenGraphics, 94, 106 + row * 12, 24, 9, valueColor, 0);
                            drawPill(screenGraphics, 10, 106 + row * 12, 0, 9, buttonColor, 0);
                            drawPill(screenGraphics, 118, 106 + row * 12, 0, 9, buttonColor, 0);
                            drawText(screenGraphics, textOf(labelIds[row + scrollDepth]), 35, 116 + row * 12, 12, 4);
                            drawText(screenGraphics, "-", 10, 116 + row * 12, 12, 1);
                            drawText(screenGraphics, "+", 118, 116 + row * 12, 12, 1);
                            // Index into the 252-entry adjustment tables is (unit row offset +
                            // player) * 9 + (rank - 8). For example, unit 1 (offset 12), player 2,
                            // rank 10 gives 14*9+2 = 128. The unit sizes 12, 11 and 5 add up to 28
                            // players, and 28 * 9 = 252. getRankForCode is expected to return
                            // 8..16 for these labels.
                            int statIndex = (categoryRowOffsets[selectionIndices[0]] + selectionIndices[1]) * 9
                                    + (getRankForCode(labelIds[scrollDepth + row]) - 8);
                            // The value shown is the base attribute plus the committed bonus
                            // (frameTable) plus the pending bonus (audioData).
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][getRankForCode(
                                            labelIds[row + scrollDepth])] + frameTable[statIndex]
                                            + audioData[statIndex]).toString(), 92, 116 + row * 12, 12, 4);
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    // This is repeated outside needsRedraw so the arrow position stays right on
                    // frames where the data is not redrawn.
                    if (slotCount < visibleRows) {
                        visibleRows = slotCount;
                    }
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    if (focusColumn == 0) {
                        drawArrowHead(screenGraphics, 8, 27, 8);
                        drawArrowHead(screenGraphics, 74, 27, 2);
                    } else if (focusColumn == 1) {
                        drawArrowHead(screenGraphics, 8, 38, 8);
                        drawArrowHead(screenGraphics, 80, 38, 2);
                    } else if (focusColumn == 2) {
                        if (frameCounter2 % 10 > 3) {
                            screenGraphics.setColor(8388608);
                        }
                        drawArrowHead(screenGraphics, 64, 102, 1);
                        // The down arrow sits just below the last visible row, so it moves up when
                        // fewer than three attributes exist.
                        drawArrowHead(screenGraphics, 64, 106 + visibleRows * 12, 4);
                    }
                    screenGraphics.drawImage(bottomBanner, 1, 46, 0);
                    leftPanel.spriteData.paletteIndex = ammoCount * 2;
                    leftPanel.setFrame(0);
                    leftPanel.setPosition(20, 78);
                    leftPanel.nextFrame();
                    // The shadow is drawn before the sprite so the sprite covers it.
                    drawShadow(screenGraphics, 20, 78);
                    leftPanel.paint(screenGraphics);
                    return;
                case 63:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (activeFlag) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(381), 64, 12, 12, 1);
                        }
                        for (int row = 0; row < 7; row++) {
                            // After the first full paint, only the previous and current rows are
                            // cleared and redrawn. Every row is repainted only when activeFlag is
                            // set.
                            if (row == previousOption || row == cursorOption || activeFlag) {
                                screenGraphics.setClip(0, 43 + row * 12 - 2, 128, 13);
                                screenGraphics.drawImage(frameImage, 0, 0, 0);
                                screenGraphics.setClip(0, 0, 128, 160);
                            }
                            if (row == cursorOption) {
                                // The cursor row's label is cached in currentLabel, which the
                                // per-frame highlight below reuses without looking the text up
                                // again.
                                currentLabel = textOf(menuItemIds[row]);
                                drawPill(screenGraphics, 10, 43 + row * 12, 107, 9, 8388608, 2);
                                drawPill(screenGraphics, 77, 43 + row * 12, 40, 9, 12582912, 0);
                                drawText(screenGraphics, getOptionLabel(menuItemIds[row]), 97, 43 + row * 12 + 10, 12,
                                        1);
                                drawText(screenGraphics, currentLabel, 10, 43 + row * 12 + 10, 12, 4);
                            } else if (row == previousOption || activeFlag) {
                                drawPill(screenGraphics, 10, 43 + row * 12, 107, 9, 1179744, 0);
                                drawPill(screenGraphics, 77, 43 + row * 12, 40, 9, 7368863, 0);
                                drawText(screenGraphics, getOptionLabel(menuItemIds[row]), 97, 43 + row * 12 + 10, 12,
                                        1);
                                drawText(screenGraphics, textOf(menuItemIds[row]), 10, 43 + row * 12 + 10, 12, 4);
                            }
                        }
                        needsRedraw = false;
                        activeFlag = false;
                    }
                    // The cursor pill is repainted every frame with colours cycling through the
                    // six highlightColors. The option value and label are redrawn on top of it.
                    drawPill(screenGraphics, 10, 43 + cursorOption * 12, 107, 9, highlightColors[frameCounter2 % 6], 2);
                    drawPill(screenGraphics, 77, 43 + cursorOption * 12, 40, 9, 12582912, 0);
                    drawText(screenGraphics, getOptionLabel(menuItemIds[cursorOption]), 97, 43 + cursorOption * 12 + 10,
                            12, 1);
                    drawText(screenGraphics, currentLabel, 10, 43 + cursorOption * 12 + 10, 12, 4);
                    if (frameCounter2 % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 75, 43 + cursorOption * 12 + 5, 8);
                    drawArrowHead(screenGraphics, 119, 43 + cursorOption * 12 + 5, 2);
                    screenGraphics.setColor(8388608);
                    screenGraphics.setClip(1, 30, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    // The scroll arrows bob through blinkPattern over a 5-frame cycle.
                    drawArrowHead(screenGraphics, 5, 32 - blinkPattern[frameCounter2 % 5] + 4, 1);
                    screenGraphics.setClip(1, 128, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    drawArrowHead(screenGraphics, 5, 128 + blinkPattern[frameCounter2 % 5] + 4 - 1, 4);
                    return;
                case 66:
                    {
                        drawOverlayImage(screenGraphics, frameImage);
                        int unusedIndex = 0;
                        int team;
                        // The roster shown belongs to whichever team the match setup is currently
                        // editing.
                        if (swapSides) {
                            team = awayTeamIndex;
                        } else {
                            team = boardSize;
                        }
                        visibleRows = 3;
                        if (needsRedraw) {
                            if (activeFlag) {
                                drawTitleBar(screenGraphics, -6, 2, 140);
                                drawText(screenGraphics, textOf(1022), 64, 12, 12, 1);
                                screenGraphics.setColor(8388608);
                                screenGraphics.fillRect(0, 83, 128, 9);
                            }
                            screenGraphics.setColor(8388608);
                            screenGraphics.fillRect(104, 83, 24, 9);
                            screenGraphics.setColor(7368863);
                            screenGraphics.fillRect(36, 42, 94, 40);
                            screenGraphics.drawRegion(arrowImage, 0, 0, 38, 39, 2, 91, 22, 0);
                            screenGraphics.drawRegion(buttonImage, 0, 0, buttonImage.getWidth(),
                                    buttonImage.getHeight(), 2, 0, 23, 0);
                            int halfWidth = digitImages[team].getWidth() >> 1;
                            int halfHeight = digitImages[team].getHeight() >> 1;
                            screenGraphics.drawImage(digitImages[team], 109 - halfWidth, 43 - halfHeight, 0);
                            String categoryName;
                            String categoryCode;
                            if ((categoryName = textOf(categoryLabelIds[selectionIndices[0] + 1])).equals("OFFENSE")) {
                                categoryCode = "OF";
                            } else if (categoryName.equals("DEFENSE")) {
                                categoryCode = "DE";
                            } else {
                                categoryCode = "SP";
                            }
                            drawText(screenGraphics, new StringBuffer().append(textOf(positionNameIds[team]))
                                    .append(" ").append(categoryCode).toString(), 5, 32, 12, 2);
                            drawText(screenGraphics, textOf(rosterTable[selectionIndices[0]][selectionIndices[1]][3]),
                                    5, 42, 12, 4);
                            switch (rosterTable[selectionIndices[0]][selectionIndices[1]][1]) {
                                case 0:
                                    labelIds[0] = 2019;
                                    labelIds[1] = 2028;
                                    labelIds[2] = 2044;
                                    labelIds[3] = 2071;
                                    slotCount = 4;
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 7:
                                    labelIds[0] = 2036;
                                    labelIds[1] = 2044;
                                    labelIds[2] = 2054;
                                    labelIds[3] = 2071;
                                    labelIds[4] = 2077;
                                    labelIds[5] = 2086;
                                    slotCount = 6;
                                    break;
                                case 4:
                                case 14:
                                    labelIds[0] = 2095;
                                    labelIds[1] = 2104;
                                    labelIds[2] = 2044;
                                    labelIds[3] = 2054;
                                    slotCount = 4;
                                    break;
                                case 5:
                                case 6:
                                    labelIds[0] = 2044;
                                    labelIds[1] = 2054;
                                    labelIds[2] = 2086;
                                    slotCount = 3;
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                    labelIds[0] = 2095;
                                    labelIds[1] = 2136;
                                    labelIds[2] = 2044;
                                    labelIds[3] = 2054;
                                    slotCount = 4;
                                    break;
                                case 15:
                                case 17:
                                    labelIds[0] = 2019;
                                    labelIds[1] = 2060;
                                    slotCount = 2;
                                    break;
                                case 18:
                                case 19:
                                    labelIds[0] = 2112;
                                    labelIds[1] = 2124;
                                    slotCount = 2;
                                    break;
                                default:
                                    break;
                            }
                            if (slotCount < visibleRows) {
                                visibleRows = slotCount;
                            }
                            screenGraphics.setClip(0, 93, 128, 50);
                            screenGraphics.drawImage(frameImage, 0, 0, 0);
                            screenGraphics.setClip(0, 0, 128, 160);
                            drawText(screenGraphics, new StringBuffer().append("NUM: #")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][0]).toString(), 40,
                                    51, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("POS: ")
                                    .append(positionAbbreviations[rosterTable[selectionIndices[0]][selectionIndices[1]][1]])
                                    .toString(), 40, 61, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("WEIGHT: ")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][5]).append("LBS")
                                    .toString(), 40, 71, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("HEIGHT: ")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] / 12).append("-")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] % 12).toString(),
                                    40, 81, 12, 4);
                            screenGraphics.setColor(8388608);
                            screenGraphics.fillRect(34, 83, 100, 9);
                            drawText(screenGraphics, new StringBuffer().append("OVERALL:")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][7]).toString(), 40,
                                    93, 12, 4);
                            // One bar is drawn per player in the unit, centred on x=64 with 10 px
                            // spacing. The selected player uses the highlight colours.
                            for (int player = 0; player < selectionLimits[1]; player++) {
                                if (player == selectionIndices[1]) {
                                    // Bar height is field [7] * 2 / 7 with integer division. For
                                    // example, 70 gives 20 px and 99 gives 28 px. The bar rises
                                    // from y=130.
                                    drawMeter(screenGraphics, 64 - (selectionLimits[1] * 10 >> 1) + player * 10,
                                            160 - (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7 - 30, 8,
                                            (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7, 12434647,
                                            16777215, 1179744, 100);
                                } else {
                                    drawMeter(screenGraphics, 64 - (selectionLimits[1] * 10 >> 1) + player * 10,
                                            160 - (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7 - 30, 8,
                                            (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7, 12895232,
                                            16777215, 12582912, 100);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(rosterTable[selectionIndices[0]][player][7]).toString(),
                                        64 - (selectionLimits[1] * 10 >> 1) + player * 10 + 4 + 1,
                                        160 - (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7 - 30, 12, 1);
                                // Palette 3 is used only for the position codes under the bars and
                                // is reset right after.
                                textFont.spriteData.paletteIndex = 3;
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(positionAbbreviations[rosterTable[selectionIndices[0]][player][1]])
                                        .toString(), 64 - (selectionLimits[1] * 10 >> 1) + player * 10 + 4 + 1, 140,
                                        12, 1);
                                textFont.spriteData.paletteIndex = 0;
                            }
                            needsRedraw = false;
                            activeFlag = false;
                        }
                        if (slotCount < visibleRows) {
                            visibleRows = slotCount;
                        }
                        if (frameCounter2 % 10 > 3) {
                            screenGraphics.setColor(8388608);
                        } else {
                            screenGraphics.setColor(12434647);
                        }
                        if (focusColumn == 0) {
                            drawArrowHead(screenGraphics, 3, 25, 8);
                            drawArrowHead(screenGraphics, 70, 25, 2);
                        } else if (focusColumn == 1) {
                            drawArrowHead(screenGraphics, 3, 37, 8);
                            drawArrowHead(screenGraphics, 80, 37, 2);
                        }
                        screenGraphics.drawImage(bottomBanner, 0, 42, 0);
                        leftPanel.spriteData.paletteIndex = team * 2;
                        leftPanel.setFrame(0);
                        leftPanel.setPosition(20, 76);
                        leftPanel.nextFrame();
                        drawShadow(screenGraphics, 20, 75);
                        leftPanel.paint(screenGraphics);
                        return;
                    }
                default:
                    break;
            }
            return;
        }
        // Update the current screen from input; entry states fall through into their handlers
        if (screenState == 1) {
            switch (gameMode) {
                case 0:
                    activeFlag = true;
                    level = -1;
                    bottomLabelIndex = 25;
                    resetCursor();
                    menuItemCount = 2;
                    cursorOption = 1;
                    gameMode = 1;
                case 1:
                    tickTimer(8);
                    // Accepting this screen returns to the mode stored in cameraMode by whoever
                    // opened it.
                    if (isKeyHeld(327744)) {
                        resetInput();
                        gameMode = cameraMode;
                        activeFlag = true;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 2:
                    if (isKeyPressed(65600)) {
                        resetInput();
                        gameMode = 3;
                        return;
                    }
                    break;
                case 3:
                    activeFlag = true;
                    level = -1;
                    bottomLabelIndex = 10;
                    resetCursor();
                    if (!paused3) {
                        menuItemCount = 7;
                    } else {
                        menuItemCount = 8;
                    }
                    gameMode = 4;
                    gameMode3 = 0;
                    animationMode = 1;
                case 4:
                    {
                        setFrameState(0, true, 2);
                        tickTimer(8);
                        if (isKeyPressed(327744)) {
                            resetInput();
                            value1 = 3;
                            animationStep = cursorOption + optionX;
                            // Without paused3 the menu has 7 items and index 4 is absent. Indices
                            // from 4 upward are shifted by one so the cases below still match the
                            // 8-item layout.
                            if (!paused3 && animationStep > 3) {
                                animationStep++;
                            }
                            switch (animationStep) {
                                case 0:
                                    gameMode = 62;
                                    cameraMode = 10;
                                    gameMode3 = 0;
                                    break;
                                case 1:
                                    {
                                        resetHits();
                                        setFrameState(2, true, 2);
                                        animationMode = 2;
                                        // ballX 1 means a stored season exists, so the season menu
                                        // (15) is opened. Otherwise the tables are reset and saved
                                        // before team selection (22).
                                        if (ballX == 1) {
                                            gameMode = 15;
                                        } else {
                                            resetTables();
                                            persistState(true);
                                            gameMode = 22;
                                        }
                                        gameMode3 = 1;
                                        break;
                                    }
                                case 2:
                                    gameMode = 24;
                                    break;
                                case 3:
                                    gameMode = 53;
                                    break;
                                case 4:
                                    gameMode = 68;
                                    break;
                                case 5:
                                    gameMode = 62;
                                    cameraMode = 3;
                                    break;
                                case 6:
                                    gameMode = 17;
                                    break;
                                case 7:
                                    // Mode 0 shows a text page (cursorX2 and cursorY select it)
                                    // and then moves to cameraMode when accepted.
                                    gameMode = 0;
                                    cameraMode = 64;
                                    cursorX2 = 395;
                                    cursorY = 187;
                                    break;
                                default:
                                    break;
                            }
                            activeFlag = true;
                            return;
                        }
                        break;
                    }
                case 10:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    boardSize = 0;
                    awayTeamIndex = 1;
                    menuItemCount = 32;
                    gameMode = 11;
                case 11:
                    if (isKeyPressed(41008)) {
                        resetInput();
                        // Toggling sides loads optionX with the newly active team, so scrolling
                        // continues from that team.
                        if (!swapSides) {
                            swapSides = true;
                            optionX = awayTeamIndex;
                        } else {
                            swapSides = false;
                            optionX = boardSize;
                        }
                        activeFlag = true;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(147716)) {
                        needsRedraw = true;
                        // The team index wraps within 0..31 in both directions.
                        if (isKeyPressed(16388)) {
                            resetInput();
                            if (optionX > 0) {
                                optionX--;
                            } else {
                                optionX = 31;
                            }
                        }
                        if (isKeyPressed(131328)) {
                            resetInput();
                            if (optionX < 31) {
                                optionX++;
                            } else {
                                optionX = 0;
                            }
                        }
                        if (swapSides) {
                            awayTeamIndex = optionX;
                        } else {
                            boardSize = optionX;
                        }
                    }
                    // This key opens the roster view for the active team. It does not reset input,
                    // so the key state is left for the next screen.
                    if (isKeyPressed(1024)) {
                        gameMode = 65;
                        activeFlag = true;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameMode = 13;
                        activeFlag = true;
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        swapSides = false;
                        gameMode = 62;
                        activeFlag = true;
                        return;
                    }
                    break;
                case 12:
                    {
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.drawImage(iconImage, 0, 80 - (iconImage.getHeight() >> 1), 0);
                        screenGraphics.drawImage(iconImage, 64, 80 - (iconImage.getHeight() >> 1), 0);
                        screenGraphics.drawImage(bannerImage, 65, 81, 3);
                        screenGraphics.drawImage(backgroundImage2, 0, 145, 0);
                        screenGraphics.setColor(7368863);
                        for (int line = 0; line < 10; line++) {
                            screenGraphics.drawLine(0, 40 + line, 118 - line, 40 + line);
                            screenGraphics.drawLine(10 + line, 120 - line, 128, 120 - line);
                        }
                        drawTitleBar(screenGraphics, 0, 145, 128);
                        // Team names and logos are cached before resources are released, so the
                        // match loader can still use them.
                        homeTeamName = textOf(positionNameIds[boardSize]);
                        awayTeamName = textOf(positionNameIds[awayTeamIndex]);
                        textFont.spriteData.paletteIndex = 1;
                        drawText(screenGraphics, new StringBuffer().append(textOf(playerNameIds[boardSize])).append(".")
                                .append(textOf(positionNameIds[boardSize])).toString(), 2, 49, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(playerNameIds[awayTeamIndex]))
                                .append(".").append(textOf(positionNameIds[awayTeamIndex])).toString(), 123, 120, 12,
                                8);
                        textFont.spriteData.paletteIndex = 0;
                        int homeHalfWidth = digitImages[boardSize].getWidth() >> 1;
                        int homeHalfHeight = digitImages[boardSize].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[boardSize], 24 - homeHalfWidth, 80 - homeHalfHeight, 0);
                        markerSprite.setPosition(24, 32);
                        markerSprite.setFrame(34);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        int awayHalfWidth = digitImages[awayTeamIndex].getWidth() >> 1;
                        int awayHalfHeight = digitImages[awayTeamIndex].getHeight() >> 1;
                        screenGraphics.drawImage(digitImages[awayTeamIndex], 104 - awayHalfWidth, 80 - awayHalfHeight,
                                0);
                        markerSprite.setPosition(104, 129);
                        markerSprite.setFrame(35);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        homeLogo = digitImages[boardSize];
                        awayLogo = digitImages[awayTeamIndex];
                        drawTitleBar(screenGraphics, -6, 2, 140);
                        drawText(screenGraphics, "TEAM MATCHUP", 64, 12, 12, 1);
                        drawText(screenGraphics, "LOADING", 64, 155, 12, 1);
                        animationMode = 0;
                        loadTeamAssets(boardSize);
                        releaseResources();
                        // Control passes to the match loader, and this method returns without
                        // drawing anything else.
                        setPendingCommand(matchLoadingState);
                        return;
                    }
                case 13:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    fieldMargin = 0;
                    awaySide = 1;
                    resetCursor();
                    menuItemCount = 4;
                    gameMode = 14;
                case 14:
                    tickTimer(8);
                    // Each of the four options maps to a (fieldMargin, awaySide) pair. Options 2
                    // and 3 give both teams the same side value.
                    if (needsRedraw) {
                        switch (cursorOption) {
                            case 0:
                                fieldMargin = 0;
                                awaySide = 1;
                                break;
                            case 1:
                                fieldMargin = 1;
                                awaySide = 0;
                                break;
                            case 2:
                                fieldMargin = 0;
                                awaySide = 0;
                                break;
                            case 3:
                                fieldMargin = 1;
                                awaySide = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        // Quick play and exhibition go back to team selection (10). Season and
                        // playoff flows (gameMode3 1 or 4) return to the mode saved in value1.
                        if (gameMode3 != 1 && gameMode3 != 4) {
                            gameMode = 10;
                        } else {
                            gameMode = value1;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // playerAtHome is set only for the flow with gameMode3 0. The season and
                        // playoff flows set it themselves when they pick the home team.
                        if (gameMode3 == 0) {
                            playerAtHome = true;
                        }
                        gameMode = 12;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 15:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 2;
                    gameMode = 16;
                case 16:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetHits();
                        resetInput();
                        gameMode = 3;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameMode3 = 1;
                        // Option 1 shows text page 804 first and then goes to mode 67, which asks
                        // again before resetting the season.
                        switch (cursorOption + optionX) {
                            case 0:
                                gameMode = 19;
                                break;
                            case 1:
                                gameMode = 0;
                                cameraMode = 67;
                                cursorX2 = 804;
                                cursorY = 148;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 17:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    gameMode = 18;
                    creditsPageIndex = 0;
                    timeoutStart = currentTime;
                    resetHits();
                    animationMode = 3;
                case 18:
                    {
                        setFrameState(3, true, 2);
                        if (isKeyPressed(4096)) {
                            resetInput();
                            resetHits();
                            gameMode = 3;
                            activeFlag = true;
                        }
                        if (isKeyPressed(327744)) {
                            resetInput();
                            // Thirteen credit pages (0..12) can be shown. Accepting on the last
                            // page leaves the credits.
                            if (creditsPageIndex < 12) {
                                creditsPageIndex++;
                            } else {
                                resetHits();
                                gameMode = 3;
                            }
                            activeFlag = true;
                        }
                        // advance a page every five seconds
                        if (currentTime - timeoutStart > 5000L) {
                            creditsPageIndex++;
                            timeoutStart = currentTime;
                            activeFlag = true;
                            if (creditsPageIndex >= 13) {
                                resetHits();
                                gameMode = 3;
                                return;
                            }
                        }
                        break;
                    }
                case 19:
                    {
                        // Entering the season menu marks a season as existing and saves it at
                        // once.
                        ballX = 1;
                        persistState(true);
                        activeFlag = true;
                        level = 5;
                        bottomLabelIndex = 10;
                        resetCursor();
                        menuItemCount = 6;
                        gameMode = 20;
                    }
                case 20:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 0;
                        cameraMode = 21;
                        cursorX2 = 815;
                        cursorY = 115;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        activeFlag = true;
                        needsRedraw = true;
                        switch (cursorOption + optionX) {
                            case 0:
                                gameMode = 34;
                                break;
                            case 1:
                                gameMode = 30;
                                break;
                            case 2:
                                gameMode = 28;
                                break;
                            case 3:
                                gameMode = 24;
                                break;
                            case 4:
                                resetHits();
                                gameMode = 26;
                                break;
                            case 5:
                                gameMode = 0;
                                cameraMode = 21;
                                cursorX2 = 815;
                                cursorY = 115;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 21:
                    // This is the exit path from the text page. Option 1 returns to the season
                    // menu and anything else goes back to the main menu.
                    if (cursorOption + optionX == 1) {
                        gameMode = 19;
                        return;
                    }
                    resetHits();
                    gameMode = 3;
                    return;
                case 22:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 32;
                    gameMode = 23;
                case 23:
                    tickTimer(5);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        resetHits();
                        gameMode = 3;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // The chosen list index becomes the user's team. The options menu (62)
                        // then continues to mode 19 through cameraMode.
                        ammoCount = cursorOption + optionX;
                        value1 = 22;
                        gameMode = 62;
                        cameraMode = 19;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 24:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 25;
                    resetCursor();
                    menuItemCount = 2;
                    gameMode = 25;
                case 25:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        if (gameMode3 == 1) {
                            gameMode = 19;
                        } else {
                            gameMode = 3;
                        }
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameMode3 = 3;
                        quickPlayOption = cursorOption + optionX;
                        fieldMargin = 0;
                        awaySide = 1;
                        boardSize = ammoCount;
                        // The opponent is drawn uniformly from 0..30. Masking off the sign bit
                        // keeps the modulo non-negative. The user's own team is not excluded from
                        // the draw.
                        awayTeamIndex = (GloftRBPF.random.nextInt() & 0x7fffffff) % 31 + 0;
                        playerAtHome = true;
                        needsRedraw = true;
                        gameMode = 12;
                        return;
                    }
                    break;
                case 26:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 4;
                    gameMode = 27;
                    animationMode = 4;
                case 27:
                    {
                        setFrameState(1, true, 2);
                        tickTimer(8);
                        if (isKeyPressed(4096)) {
                            resetInput();
                            resetHits();
                            setFrameState(2, true, 2);
                            animationMode = 2;
                            gameMode = 19;
                            activeFlag = true;
                        }
                        if (isKeyPressed(327744)) {
                            resetInput();
                            gameMode3 = 1;
                            switch (cursorOption + optionX) {
                                case 0:
                                    gameMode = 41;
                                    break;
                                case 1:
                                    gameMode = 43;
                                    break;
                                case 2:
                                    gameMode = 45;
                                    break;
                                case 3:
                                    gameMode = 47;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        break;
                    }
                case 28:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 3;
                    gameMode = 29;
                case 29:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 19;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameMode3 = 1;
                        switch (cursorOption + optionX) {
                            case 0:
                                gameMode = 32;
                                break;
                            case 1:
                                gameMode = 51;
                                break;
                            case 2:
                                gameMode = 60;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 30:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 3;
                    gameMode = 31;
                case 31:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 19;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameMode3 = 1;
                        selectedPlayer = -1;
                        switch (cursorOption + optionX) {
                            case 0:
                                gameMode = 36;
                                break;
                            case 1:
                                gameMode = 49;
                                break;
                            case 2:
                                // When all 256 games are unlocked, the season moves on to the
                                // playoff bracket (55) with no playoff slot chosen yet. Otherwise
                                // a confirmation page (cursorY 277) is shown first.
                                if (countUnlocked() == 256) {
                                    gameMode = 55;
                                    countP = -1;
                                    break;
                                }
                                gameMode = 0;
                                cameraMode = 40;
                                cursorX2 = 1123;
                                cursorY = 277;
                                value1 = 30;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 32:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 32;
                    resetCursor();
                    focusColumn = 0;
                    selectionIndices = null;
                    selectionLimits = null;
                    labelIds = null;
                    // The arrays are reallocated for this screen's shape: three selectors and six
                    // column labels. Other screens reuse the same fields with other sizes.
                    selectionIndices = new int[3];
                    selectionLimits = new int[3];
                    labelIds = new int[6];
                    selectionLimits[0] = 32;
                    selectionLimits[1] = 3;
                    selectionLimits[2] = 13;
                    labelIds[0] = 2145;
                    labelIds[1] = 2149;
                    labelIds[2] = 2153;
                    labelIds[3] = 2157;
                    labelIds[4] = 2161;
                    labelIds[5] = 2165;
                    selectionIndices[0] = ammoCount;
                    selectionIndices[1] = 0;
                    selectionIndices[2] = 0;
                    scrollDepth = 0;
                    subRow = 0;
                    slotCount = 0;
                    subIndex = 0;
                    // Loads the roster for the selected team into rosterTable before the first
                    // draw reads it.
                    loadDataBlock(selectionIndices[0]);
                    gameMode = 33;
                case 33:
                    if (isKeyPressed(16388)) {
                        resetInput();
                        if (focusColumn > 0) {
                            // Moving up goes through row, then scroll, then the focus row. Focus
                            // never goes below 0.
                            if (subRow > 0) {
                                subRow--;
                            } else if (scrollDepth > 0) {
                                scrollDepth--;
                            } else {
                                focusColumn--;
                            }
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(131328)) {
                        resetInput();
                        if (focusColumn < 2) {
                            focusColumn++;
                        } else if (subRow < 4) {
                            subRow++;
                        } else if (scrollDepth < benchLimits[selectionIndices[1]] - 5) {
                            scrollDepth++;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        // Changing the team or unit resets every position inside the table, so
                        // stale indices cannot point past a shorter unit.
                        if (selectionIndices[focusColumn] > 0) {
                            if (focusColumn < 2) {
                                selectionIndices[2] = 0;
                                scrollDepth = 0;
                                subRow = 0;
                                slotCount = 0;
                                subIndex = 0;
                            }
                            selectionIndices[focusColumn]--;
                            if (focusColumn == 0) {
                                loadDataBlock(selectionIndices[0]);
                            } else if (focusColumn == 1) {
                                // Changing the unit also changes how many columns the table has.
                                selectionLimits[2] = slotLimits[selectionIndices[1]];
                            } else if (subIndex > 0) {
                                subIndex--;
                            } else if (slotCount > 0) {
                                slotCount--;
                            }
                        } else {
                            // Stepping left from 0 wraps to the last entry. For focusColumn 2 this
                            // sets selectionIndices[2] only, not subIndex or slotCount.
                            selectionIndices[focusColumn] = selectionLimits[focusColumn] - 1;
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(8224)) {
                        resetInput();
                        if (selectionIndices[focusColumn] < selectionLimits[focusColumn] - 1) {
                            if (focusColumn < 2) {
                                selectionIndices[2] = 0;
                                scrollDepth = 0;
                                subRow = 0;
                                slotCount = 0;
                                subIndex = 0;
                            }
                            selectionIndices[focusColumn]++;
                            if (focusColumn == 0) {
                                loadDataBlock(selectionIndices[0]);
                            } else if (focusColumn == 1) {
                                selectionLimits[2] = slotLimits[selectionIndices[1]];
                            } else if (subIndex < 4) {
                                subIndex++;
                            } else if (slotCount < selectionLimits[2] - 5) {
                                slotCount++;
                            }
                        } else {
                            selectionIndices[focusColumn] = 0;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 28;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // Sorts the roster by the stat under the column marker. subIndex+1 skips
                        // the fixed first column.
                        sortRosterBy(getRankForCode(labelIds[subIndex + 1]));
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 34:
                    // Room for 16 schedule entries is allocated.
                    rankedPlayers = new int[16];
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 25;
                    resetCursor();
                    menuItemCount = 16;
                    listLimit = 32;
                    // A non-negative selectedPlayer means the screen is being re-entered from a
                    // game, so the saved cursor, scroll and team are restored.
                    if (selectedPlayer >= 0) {
                        cursorOption = savedCursor;
                        optionX = savedScroll;
                        optionZ = savedTeam;
                    } else {
                        optionZ = ammoCount;
                    }
                    refreshFlag = true;
                    gameMode = 35;
                case 35:
                    if (isKeyPressed(188724) || refreshFlag) {
                        refreshFlag = false;
                        tickTimer(5);
                        // collect the team's games; away games are stored negated
                        int gameCount = 0;
                        // Collects every game that involves team optionZ. A home game is stored as
                        // its index and an away game as the negated index. The count stops at 15,
                        // so any later matches overwrite the last slot. Game 0 cannot be negated
                        // (-0 is 0), so it always reads as a home game.
                        for (int game = 0; game < 256; game++) {
                            if (lineupMap[game << 2] == optionZ) {
                                rankedPlayers[gameCount] = game;
                                if (gameCount < 15) {
                                    gameCount++;
                                }
                            } else if (lineupMap[(game << 2) + 1] == optionZ) {
                                rankedPlayers[gameCount] = -game;
                                if (gameCount < 15) {
                                    gameCount++;
                                }
                            }
                        }
                        selectedPlayer = Math.abs(rankedPlayers[optionX + cursorOption]);
                        // The accept label is hidden for games below countUnlocked() and shown for
                        // games at or above it.
                        if (countUnlocked() <= selectedPlayer) {
                            level = 5;
                            bottomLabelIndex = 25;
                        } else {
                            level = 5;
                            bottomLabelIndex = -1;
                        }
                        screenGraphics.setClip(0, 140, 128, 20);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawStatusLabels(screenGraphics);
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 19;
                        activeFlag = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        selectedPlayer = Math.abs(rankedPlayers[optionX + cursorOption]);
                        savedCursor = cursorOption;
                        savedScroll = optionX;
                        savedTeam = optionZ;
                        value1 = 34;
                        // The positions are saved first so that returning through value1 (34)
                        // restores this list.
                        enterTeamMenu();
                        activeFlag = true;
                        return;
                    }
                    break;
                case 36:
                    rankedPlayers = new int[16];
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 25;
                    resetCursor();
                    menuItemCount = 16;
                    listLimit = 16;
                    if (selectedPlayer >= 0) {
                        cursorOption = savedCursor;
                        optionX = savedScroll;
                        optionZ = savedTeam;
                    } else {
                        // The first visit opens on the first locked game, capped at 255, which is
                        // the last one.
                        selectedPlayer = countUnlocked();
                        if (selectedPlayer > 255) {
                            selectedPlayer = 255;
                        }
                        optionZ = selectedPlayer / 16;
                        // Moves the cursor down to the game's row within the page. The cursor
                        // moves inside the 3 visible rows and then scrolls. For example, game 37
                        // opens page 2, and 5 steps give cursorOption 2 and optionX 3.
                        for (int step = 0; step < selectedPlayer % 16; step++) {
                            if (cursorOption < 2) {
                                cursorOption++;
                            } else if (optionX < menuItemCount - 3) {
                                optionX++;
                            }
                        }
                    }
                    refreshFlag = true;
                    gameMode = 37;
                case 37:
                    if (isKeyPressed(188724) || refreshFlag) {
                        refreshFlag = false;
                        tickTimer(3);
                        // The game index is page * 16 + scroll + row.
                        selectedPlayer = optionZ * 16 + optionX + cursorOption;
                        if (countUnlocked() <= selectedPlayer) {
                            level = 5;
                            bottomLabelIndex = 25;
                        } else {
                            level = 5;
                            bottomLabelIndex = -1;
                        }
                        screenGraphics.setClip(0, 140, 128, 20);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawStatusLabels(screenGraphics);
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 30;
                        activeFlag = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        selectedPlayer = optionZ * 16 + optionX + cursorOption;
                        savedCursor = cursorOption;
                        savedScroll = optionX;
                        savedTeam = optionZ;
                        value1 = 36;
                        enterTeamMenu();
                        activeFlag = true;
                        return;
                    }
                    break;
                case 38:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 2;
                    gameMode = 39;
                case 39:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = value1;
                        activeFlag = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        if (cursorOption + optionX == 0) {
                            // Whichever side the user's team is on becomes the home board side
                            // (boardSize), and playerAtHome records the real venue.
                            if (ammoCount == lineupMap[(selectedPlayer << 2) + 1]) {
                                awayTeamIndex = lineupMap[selectedPlayer << 2];
                                boardSize = lineupMap[(selectedPlayer << 2) + 1];
                                playerAtHome = false;
                                fieldMargin = 1;
                                awaySide = 0;
                            } else {
                                awayTeamIndex = lineupMap[(selectedPlayer << 2) + 1];
                                boardSize = lineupMap[selectedPlayer << 2];
                                playerAtHome = true;
                                fieldMargin = 0;
                                awaySide = 1;
                            }
                            needsRedraw = true;
                            gameMode = 12;
                        } else {
                            rollPlayerRecord(selectedPlayer);
                            gameMode = value1;
                        }
                        activeFlag = true;
                        return;
                    }
                    break;
                case 40:
                    // cursorY still holds the id of the text page that led here, which says which
                    // confirmation was answered. 277 is the one set when the regular season ends.
                    if (cursorY == 277) {
                        if (cursorOption + optionX == 0) {
                            initPlayerRecords(255);
                            rollPlayerRecord(255);
                            persistState(true);
                            gameMode = 55;
                            countP = -1;
                            return;
                        }
                        gameMode = value1;
                        return;
                    }
                    if (cursorY == 257) {
                        if (cursorOption + optionX == 0) {
                            initPlayerRecords(selectedPlayer);
                            rollPlayerRecord(selectedPlayer);
                            persistState(true);
                        }
                        gameMode = value1;
                        return;
                    }
                    if (cursorY == 213) {
                        if (cursorOption + optionX == 0) {
                            initPlayerRecords(selectedPlayer);
                            persistState(true);
                            // If the user's team plays in that game, its match screen (38)
                            // follows. Otherwise control returns to value1.
                            if (userPlaysSeasonGame(selectedPlayer, ammoCount)) {
                                gameMode = 38;
                                return;
                            }
                            gameMode = value1;
                            return;
                        }
                        gameMode = value1;
                        return;
                    }
                    break;
                case 41:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = -1;
                    resetCursor();
                    // The row count follows the stat category. listLimit 5 allows optionZ 0..4,
                    // the five stat tables.
                    menuItemCount = menuSizes[optionZ];
                    listLimit = 5;
                    gameMode = 42;
                    loadStatTables(ammoCount);
                case 42:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 26;
                        // The stat tables are dropped on exit to free memory. They are reloaded by
                        // mode 41.
                        firstStatTable = null;
                        secondStatTable = null;
                        thirdStatTable = null;
                        fourthStatTable = null;
                        fifthStatTable = null;
                        activeFlag = true;
                    }
                    if (isKeyPressed(32768) || isKeyPressed(8192) || isKeyPressed(16) || isKeyPressed(32)) {
                        int category = optionZ;
                        // Two of the four keys step back and the other two step forward, wrapping
                        // within 0..listLimit-1. Only category, menuItemCount and the cursor are
                        // updated here. optionZ itself is left to code elsewhere.
                        if (!isKeyPressed(32768) && !isKeyPressed(16)) {
                            if (category < listLimit - 1) {
                                category++;
                            } else {
                                category = 0;
                            }
                        } else if (category > 0) {
                            category--;
                        } else {
                            category = listLimit - 1;
                        }
                        menuItemCount = menuSizes[category];
                        cursorOption = 0;
                        optionX = 0;
                        needsRedraw = true;
                    }
                    tickTimer(5);
                    return;
                case 43:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = -1;
                    resetCursor();
                    menuItemCount = 32;
                    listLimit = 2;
                    gameMode = 44;
                case 44:
                    tickTimer(5);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 26;
                        activeFlag = true;
                        return;
                    }
                    break;
                case 45:
                    {
                        activeFlag = true;
                        level = 5;
                        bottomLabelIndex = -1;
                        resetCursor();
                        menuItemCount = 1;
                        listLimit = 2;
                        gameMode = 46;
                        pointsLeaderCount = 0;
                        yardsLeaderCount = 0;
                        passLeaderCount = 0;
                        rushLeaderCount = 0;
                        pointsAllowedCount = 0;
                        yardsAllowedCount = 0;
                        passAllowedCount = 0;
                        rushAllowedCount = 0;
                        pointsLeaderPeers = 0;
                        yardsLeaderPeers = 0;
                        passLeaderPeers = 0;
                        rushLeaderPeers = 0;
                        pointsAllowedPeers = 0;
                        yardsAllowedPeers = 0;
                        passAllowedPeers = 0;
                        rushAllowedPeers = 0;
                        // per-team season totals gained and allowed
                        short[] firstStatFor = new short[32];
                        short[] secondStatFor = new short[32];
                        short[] totalStatFor = new short[32];
                        short[] pointsFor = new short[32];
                        short[] firstStatAgainst = new short[32];
                        short[] secondStatAgainst = new short[32];
                        short[] totalStatAgainst = new short[32];
                        short[] pointsAgainst = new short[32];
                        for (int game = 0; game < 256; game++) {
                            int resultOffset = game * 10;
                            int homeSlot = game << 2;
                            int awaySlot = (game << 2) + 1;
                            // Unplayed games (negative score) and unrecorded stats (negative
                            // 16-bit value) are skipped on each side separately.
                            if (tileData[resultOffset + 0] >= 0) {
                                pointsFor[lineupMap[homeSlot]] += tileData[resultOffset + 0];
                                pointsAgainst[lineupMap[awaySlot]] += tileData[resultOffset + 0];
                            }
                            short homeFirst;
                            if ((homeFirst = (short) ((tileData[resultOffset + 2] & 0xff) << 8
                                    | tileData[resultOffset + 2 + 1] & 0xff)) >= 0) {
                                firstStatFor[lineupMap[homeSlot]] += homeFirst;
                                totalStatFor[lineupMap[homeSlot]] += homeFirst;
                                firstStatAgainst[lineupMap[awaySlot]] += homeFirst;
                                totalStatAgainst[lineupMap[awaySlot]] += homeFirst;
                            }
                            short homeSecond;
                            if ((homeSecond = (short) ((tileData[resultOffset + 6] & 0xff) << 8
                                    | tileData[resultOffset + 6 + 1] & 0xff)) >= 0) {
                                secondStatFor[lineupMap[homeSlot]] += homeSecond;
                                totalStatFor[lineupMap[homeSlot]] += homeSecond;
                                secondStatAgainst[lineupMap[awaySlot]] += homeSecond;
                                totalStatAgainst[lineupMap[awaySlot]] += homeSecond;
                            }
                            if (tileData[resultOffset + 1] >= 0) {
                                pointsFor[lineupMap[awaySlot]] += tileData[resultOffset + 1];
                                pointsAgainst[lineupMap[homeSlot]] += tileData[resultOffset + 1];
                            }
                            short awayFirst;
                            if ((awayFirst = (short) ((tileData[resultOffset + 4] & 0xff) << 8
                                    | tileData[resultOffset + 4 + 1] & 0xff)) >= 0) {
                                firstStatFor[lineupMap[awaySlot]] += awayFirst;
                                totalStatFor[lineupMap[awaySlot]] += awayFirst;
                                firstStatAgainst[lineupMap[homeSlot]] += awayFirst;
                                totalStatAgainst[lineupMap[homeSlot]] += awayFirst;
                            }
                            short awaySecond;
                            if ((awaySecond = (short) ((tileData[resultOffset + 8] & 0xff) << 8
                                    | tileData[resultOffset + 8 + 1] & 0xff)) >= 0) {
                                secondStatFor[lineupMap[awaySlot]] += awaySecond;
                                totalStatFor[lineupMap[awaySlot]] += awaySecond;
                                secondStatAgainst[lineupMap[homeSlot]] += awaySecond;
                                totalStatAgainst[lineupMap[homeSlot]] += awaySecond;
                            }
                        }
                        // count teams ranked ahead overall and within the same division
                        for (int team = 0; team < 32; team++) {
                            if (team != ammoCount) {
                                // The counter names do not match the arrays they compare. The
                                // pairing here is what mode 46 displays.
                                if (firstStatFor[team] > firstStatFor[ammoCount]) {
                                    pointsLeaderCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        pointsLeaderPeers++;
                                    }
                                }
                                if (secondStatFor[team] > secondStatFor[ammoCount]) {
                                    yardsLeaderCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        yardsLeaderPeers++;
                                    }
                                }
                                if (totalStatFor[team] > totalStatFor[ammoCount]) {
                                    passLeaderCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        passLeaderPeers++;
                                    }
                                }
                                if (pointsFor[team] > pointsFor[ammoCount]) {
                                    rushLeaderCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        rushLeaderPeers++;
                                    }
                                }
                                if (firstStatAgainst[team] < firstStatAgainst[ammoCount]) {
                                    pointsAllowedCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        pointsAllowedPeers++;
                                    }
                                }
                                if (secondStatAgainst[team] < secondStatAgainst[ammoCount]) {
                                    yardsAllowedCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        yardsAllowedPeers++;
                                    }
                                }
                                if (totalStatAgainst[team] < totalStatAgainst[ammoCount]) {
                                    passAllowedCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        passAllowedPeers++;
                                    }
                                }
                                if (pointsAgainst[team] < pointsAgainst[ammoCount]) {
                                    rushAllowedCount++;
                                    if (divisionFlags[team] == divisionFlags[ammoCount]) {
                                        rushAllowedPeers++;
                                    }
                                }
                            }
                        }
                        // Adding 1 turns "teams ahead" into a rank. For example, no team ahead
                        // gives rank 1 and ties share the same rank.
                        pointsLeaderCount++;
                        yardsLeaderCount++;
                        passLeaderCount++;
                        rushLeaderCount++;
                        pointsAllowedCount++;
                        yardsAllowedCount++;
                        passAllowedCount++;
                        rushAllowedCount++;
                        pointsLeaderPeers++;
                        yardsLeaderPeers++;
                        passLeaderPeers++;
                        rushLeaderPeers++;
                        pointsAllowedPeers++;
                        yardsAllowedPeers++;
                        passAllowedPeers++;
                        rushAllowedPeers++;
                    }
                case 46:
                    tickTimer(1);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 26;
                        activeFlag = true;
                        return;
                    }
                    break;
                case 47:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = -1;
                    resetCursor();
                    menuItemCount = 1;
                    listLimit = 33;
                    gameMode = 48;
                case 48:
                    tickTimer(1);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 26;
                        activeFlag = true;
                        return;
                    }
                    // Any of the four paging keys forces a redraw. The page value itself changes
                    // elsewhere.
                    if (!isKeyPressed(32768) && !isKeyPressed(8192) && !isKeyPressed(16) && !isKeyPressed(32)) {
                        break;
                    }
                    needsRedraw = true;
                    return;
                case 49:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = -1;
                    resetCursor();
                    menuItemCount = 4;
                    listLimit = 8;
                    gameMode = 50;
                    loadStandings();
                case 50:
                    tickTimer(4);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 30;
                        // The standings rows are freed on exit. Mode 49 loads them again with
                        // loadStandings.
                        standingsRows = null;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 51:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = -1;
                    resetCursor();
                    menuItemCount = 10;
                    listLimit = 5;
                    gameMode = 52;
                case 52:
                    tickTimer(3);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 28;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 53:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    gameMode = 54;
                    scrollCounter = 0;
                case 54:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 3;
                        activeFlag = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // The help screen has ten pages (0..9). Accepting on the last page returns
                        // to the main menu.
                        if (scrollCounter < 9) {
                            scrollCounter++;
                        } else {
                            gameMode = 3;
                        }
                        activeFlag = true;
                        return;
                    }
                    break;
                case 55:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 25;
                    resetCursor();
                    menuItemCount = 2;
                    listLimit = 7;
                    refreshFlag = true;
                    gameMode = 56;
                    clearLineup();
                    // A negative countP means no matchup is selected yet, so the bracket opens on
                    // the slot chosen by pickLineupSlot.
                    if (countP < 0) {
                        countP = pickLineupSlot();
                    }
                    // formationValues lists the 14 matchup numbers in screen order, two per page.
                    // This finds the page and row of countP.
                    for (int slot = 0; slot < 14; slot++) {
                        if (countP == formationValues[slot]) {
                            optionZ = slot / 2;
                            cursorOption = slot % 2;
                        }
                    }
                case 56:
                    if (isKeyPressed(188724) || refreshFlag) {
                        refreshFlag = false;
                        tickTimer(2);
                        countP = formationValues[optionZ * 2 + cursorOption];
                        // The accept label is shown only when both teams are known and the matchup
                        // is at or after pickLineupSlot.
                        if (depthChart[countP << 2] >= 0 && depthChart[(countP << 2) + 1] >= 0
                                && pickLineupSlot() <= countP) {
                            level = 5;
                            bottomLabelIndex = 25;
                        } else {
                            level = 5;
                            bottomLabelIndex = -1;
                        }
                        screenGraphics.setClip(0, 140, 128, 20);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawStatusLabels(screenGraphics);
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 30;
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        countP = formationValues[optionZ * 2 + cursorOption];
                        value1 = 55;
                        gameMode3 = 4;
                        enterSecondOptionsMenu();
                        activeFlag = true;
                        return;
                    }
                    break;
                case 57:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 2;
                    gameMode = 58;
                case 58:
                    tickTimer(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = value1;
                        activeFlag = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        if (cursorOption + optionX == 0) {
                            // Same home/away rule as the regular-season match screen, but the
                            // teams come from depthChart.
                            if (ammoCount == depthChart[(countP << 2) + 1]) {
                                awayTeamIndex = depthChart[countP << 2];
                                boardSize = depthChart[(countP << 2) + 1];
                                playerAtHome = false;
                                fieldMargin = 1;
                                awaySide = 0;
                            } else {
                                awayTeamIndex = depthChart[(countP << 2) + 1];
                                boardSize = depthChart[countP << 2];
                                playerAtHome = true;
                                fieldMargin = 0;
                                awaySide = 1;
                            }
                            needsRedraw = true;
                            gameMode = 12;
                        } else {
                            rollTeamRecord(countP);
                            gameMode = value1;
                        }
                        activeFlag = true;
                        return;
                    }
                    break;
                case 59:
                    if (cursorY == 257) {
                        if (cursorOption + optionX == 0) {
                            initTeamRecords(countP);
                            rollTeamRecord(countP);
                            persistState(true);
                        }
                        gameMode = value1;
                        return;
                    }
                    if (cursorY == 213) {
                        if (cursorOption + optionX == 0) {
                            initTeamRecords(countP);
                            persistState(true);
                            if (isDraftableTeam(countP, ammoCount)) {
                                gameMode = 57;
                                return;
                            }
                            gameMode = value1;
                            return;
                        }
                        gameMode = value1;
                        return;
                    }
                    break;
                case 60:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 94;
                    resetCursor();
                    focusColumn = 0;
                    selectionIndices = null;
                    selectionLimits = null;
                    labelIds = null;
                    selectionIndices = new int[2];
                    selectionLimits = new int[2];
                    labelIds = new int[9];
                    selectionLimits[0] = 3;
                    selectionLimits[1] = groupSizes[0];
                    selectionIndices[0] = 0;
                    selectionIndices[1] = 0;
                    scrollDepth = 0;
                    subRow = 0;
                    bonusIndex = 0;
                    // Each completed challenge bit adds 1 + challenge / 10 + 2 * cursorRow points.
                    // For example, challenge 23 with cursorRow 1 adds 1 + 2 + 2 = 5.
                    for (int challenge = 0; challenge < 50; challenge++) {
                        if ((flagBits & 1 << challenge) != 0L) {
                            bonusIndex += 1 + challenge / 10 + (cursorRow << 1);
                        }
                    }
                    // The pending adjustments start at zero each visit and stay uncommitted until
                    // accept.
                    audioData = new byte[252];
                    // computeChecksum is called each time the pending adjustments change.
                    computeChecksum();
                    loadDataBlock(ammoCount);
                    gameMode = 61;
                case 61:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 28;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // Accept adds the pending adjustments into the committed table byte by
                        // byte and then saves. Back (4096) leaves without adding them.
                        for (int stat = 0; stat < 252; stat++) {
                            frameTable[stat] = (byte) (frameTable[stat] + audioData[stat]);
                        }
                        persistState(true);
                        gameMode = 28;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(16388)) {
                        resetInput();
                        if (focusColumn > 0) {
                            if (subRow > 0) {
                                subRow--;
                            } else if (scrollDepth > 0) {
                                scrollDepth--;
                            } else {
                                focusColumn--;
                            }
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(131328)) {
                        resetInput();
                        int rowLimit;
                        // The cursor moves within at most three visible rows, and then the list
                        // scrolls up to slotCount - 3.
                        if ((rowLimit = slotCount) > 3) {
                            rowLimit = 3;
                        }
                        if (focusColumn < 2) {
                            focusColumn++;
                        } else if (subRow < rowLimit - 1) {
                            subRow++;
                        } else if (scrollDepth < slotCount - 3) {
                            scrollDepth++;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        // On the selector rows, left and right cycle the unit or player. Changing
                        // the unit resets the player and sets the new unit size.
                        if (focusColumn < 2) {
                            if (selectionIndices[focusColumn] > 0) {
                                selectionIndices[focusColumn]--;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = groupSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            } else {
                                selectionIndices[focusColumn] = selectionLimits[focusColumn] - 1;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = groupSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            }
                        } else {
                            int statIndex = (categoryRowOffsets[selectionIndices[0]] + selectionIndices[1]) * 9
                                    + (getRankForCode(labelIds[scrollDepth + subRow]) - 8);
                            // Only pending points can be taken back. A pending value of 0 stops
                            // the decrement.
                            if (audioData[statIndex] > 0) {
                                audioData[statIndex]--;
                                computeChecksum();
                            }
                        }
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(8224)) {
                        resetInput();
                        if (focusColumn < 2) {
                            if (selectionIndices[focusColumn] < selectionLimits[focusColumn] - 1) {
                                selectionIndices[focusColumn]++;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = groupSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            } else {
                                selectionIndices[focusColumn] = 0;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = groupSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            }
                        } else {
                            int statIndex = (categoryRowOffsets[selectionIndices[0]] + selectionIndices[1]) * 9
                                    + (getRankForCode(labelIds[scrollDepth + subRow]) - 8);
                            // A point is added only while the resulting attribute stays below 100
                            // and spent points are below the earned total.
                            if (audioData[statIndex] + frameTable[statIndex]
                                    + rosterTable[selectionIndices[0]][selectionIndices[1]][getRankForCode(
                                            labelIds[subRow + scrollDepth])] < 100 && usedPoints < bonusIndex) {
                                audioData[statIndex]++;
                                computeChecksum();
                            }
                        }
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 62:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = 10;
                    resetCursor();
                    menuItemCount = 7;
                    gameMode = 63;
                    animationMode = 1;
                case 63:
                    {
                        setFrameState(0, true, 2);
                        if (isKeyPressed(32784)) {
                            changeOption(-1, menuItemIds[cursorOption]);
                            needsRedraw = true;
                        }
                        if (isKeyPressed(8224)) {
                            changeOption(1, menuItemIds[cursorOption]);
                            needsRedraw = true;
                        }
                        tickTimer(8);
                        if (isKeyPressed(4096)) {
                            resetInput();
                            // Back returns to the caller: cameraMode 3 means the main menu, and
                            // gameMode3 1 means the season team picker.
                            if (cameraMode == 3) {
                                gameMode = 3;
                            } else if (gameMode3 == 1) {
                                gameMode = 22;
                            } else {
                                gameMode = 3;
                            }
                            activeFlag = true;
                        }
                        if (isKeyPressed(327744)) {
                            resetInput();
                            value1 = 62;
                            // Accept continues to the destination queued in cameraMode, and value1
                            // records that it came from the options menu.
                            gameMode = cameraMode;
                            activeFlag = true;
                            return;
                        }
                        break;
                    }
                case 64:
                    if (cursorOption + optionX == 1) {
                        gameMode = 3;
                        return;
                    }
                    // The bit in _toggle flips each time this confirmation is left with an option
                    // other than 1.
                    _toggle ^= 1;
                    return;
                case 65:
                    activeFlag = true;
                    level = 5;
                    bottomLabelIndex = -1;
                    resetCursor();
                    focusColumn = 0;
                    selectionIndices = null;
                    selectionLimits = null;
                    labelIds = null;
                    selectionIndices = new int[2];
                    selectionLimits = new int[2];
                    labelIds = new int[9];
                    selectionLimits[0] = 3;
                    selectionLimits[1] = groupSizes[0];
                    selectionIndices[0] = 0;
                    selectionIndices[1] = 0;
                    scrollDepth = 0;
                    subRow = 0;
                    // The roster opened is the team currently being edited on the team selection
                    // screen.
                    if (swapSides) {
                        loadDataBlock(awayTeamIndex);
                    } else {
                        loadDataBlock(boardSize);
                    }
                    gameMode = 66;
                case 66:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        gameMode = 10;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(16388)) {
                        resetInput();
                        if (focusColumn > 0) {
                            focusColumn--;
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(131328)) {
                        resetInput();
                        // Focus is limited to the two selector rows, because this view has no
                        // editable list.
                        if (focusColumn < 1) {
                            focusColumn++;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        if (focusColumn < 2 && selectionIndices[focusColumn] > 0) {
                            selectionIndices[focusColumn]--;
                            if (focusColumn == 0) {
                                selectionLimits[1] = groupSizes[selectionIndices[focusColumn]];
                                selectionIndices[1] = 0;
                            }
                        }
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(8224)) {
                        resetInput();
                        if (focusColumn < 2 && selectionIndices[focusColumn] < selectionLimits[focusColumn] - 1) {
                            selectionIndices[focusColumn]++;
                            if (focusColumn == 0) {
                                selectionLimits[1] = groupSizes[selectionIndices[focusColumn]];
                                selectionIndices[1] = 0;
                            }
                        }
                        needsRedraw = true;
                    }
                    break;
                case 67:
                    if (cursorOption + optionX == 0) {
                        resetTables();
                        persistState(true);
                        gameMode = 22;
                        return;
                    }
                    gameMode = 15;
                    return;
                case 68:
                    {
                        // Resources are released and memory collected before the match loader is
                        // queued, which leaves room for the level assets.
                        releaseResources();
                        screenGraphics.setColor(0);
                        screenGraphics.fillRect(0, 0, 128, 160);
                        drawText(screenGraphics, "LOADING", 64, 152, 12, 1);
                        System.gc();
                        screenGraphics.setColor(6316128);
                        screenGraphics.drawRect(32, 153, 64, 2);
                        // Sets cursor to 1 and saves state before the loading command is queued.
                        cursor = 1;
                        persistState(true);
                        setPendingCommand(mainLoadingState);
                        return;
                    }
                default:
                    break;
            }
            return;
        }
        if (screenState == 5) {
            return;
        }
    }
}
