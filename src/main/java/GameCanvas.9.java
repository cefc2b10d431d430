import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static boolean paused;
    public static boolean exited;

    // Game state variables
    public static int animationMode;
    public static int gameMode;
    public static int cursor;
    public static int level;
    public static int speed;
    public static int phase;
    public static int phase2;

    public static long startTime;
    public static long currentTime;
    public static int frameCounter2;

    // UI positioning
    public static int visibleRows1;
    public static int cursorOption;

    // Selection indices
    public static int selectedIndex;
    int sparkleCount;
    public static int cursorOption2;
    int bonusSlot;
    int[] selectionIndices;
    public static int[] counters;

    // Player data tables
    short[][][] playerTable;
    short[][] rosterGroupOne;
    short[][] rosterGroupTwo;
    short[][] rosterGroupThree;
    short[][] rosterGroupFour;
    short[][] rosterGroupFive;

    public static Graphics screenGraphics;
    public static Image frameImage;

    // Status flags
    public static boolean needsRedraw;
    public static boolean activeFlag;

    // Game settings
    public static int baseX;
    public static int baseY;
    public static int depthLevel;
    public static int energyLevel;
    public static int boardSize;
    public static int fieldMaxY;
    public static int budget;
    public static int comboCount;
    public static int hitCount;
    public static int crowd;
    public static int difficulty;
    public static int selectedPlayer;
    public static int bonusIndex;
    public static int checksum;

    // Menu labels
    int[] categoryLabelIds = {1181, 1203, 1211, 1219};
    int[] labelIdsA = {1278, 1281};
    int[] labelIdsB = {1265, 1272};
    int[] labelIdsC = {610, 617, 621};
    int[] labelIdsD = {641, 648, 655};
    int[] labelIdsF = {1312, 1320, 1328, 1338, 1346, 1355, 1363, 1374, 1384, 1391, 1398, 1406, 1416, 1424, 1437, 1450, 1462,
            1468, 1478, 1490, 1502, 1511, 1515, 1523, 1536, 1547, 1557, 1571, 1579, 1589, 1599, 1609};
    int[] labelIdsG = {280, 283};
    int[] labelIdsH = {267, 274};

    // Data arrays
    public static final byte[] benchLimits = {12, 11, 5};
    public static final byte[] blinkWave = {0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
    public static byte[] paletteData;
    public static byte[] frameTable;
    public static byte[] audioData;
    public static byte[] checksumBytes;

    // Message strings
    String currentLabel;

    int rankCode;

    // Color arrays
    int[] blinkColors = {
            0x800000, 0xA00000, 0xC00000, 0xC00000, 0xA00000, 0x800000
    };

    public static Sprite sprite;
    long cellsX;
    long cellsY;
    long cellFlags;


    // Each sparkle keeps a 4-bit slot in cellsX, cellsY and cellFlags; mask picks which 32-bit half is used.
    public final void drawSparkleField(Graphics g, int x, int y, int w, int h, int c1, int c2, int mask) {
        g.setColor(c1);
        g.fillRect(x, y, w - 1, h - 1);
        g.setColor(c2);
        for (int i = x + 1; i < x + w - 1; i += 2) {
            for (int j = y + 1; j < y + h - 1; j += 2) {
                g.fillRect(i, j, 1, 1);
            }
        }

        // Each pass of this loop walks one 4-bit slot: k steps by 4 through bits 0..31 when mask
        // is 0 or 32..63 when mask is 1, so a half holds 8 sparkles and mask must be 0 or 1.
        int i = 0, j = 0;
        for (int k = mask << 5; k < (mask + 1 << 5); k += 4) {
            i = (int) ((this.cellsX & 0xFL << k) >> k & 0xF);
            j = (int) ((this.cellsY & 0xFL << k) >> k & 0xF);
            // The low 3 bits of a slot are the brightness step m (0..7); bit 3 is the rising flag
            // n, kept in place as 8 rather than shifted down.
            int m = (int) ((this.cellFlags & 0x7L << k) >> k & 0xF);
            int n = (int) ((this.cellFlags & 0x8L << k) >> k & 0xF);
            // An idle slot (m == 0) restarts with a 5-in-25 (20%) chance per frame, beginning to
            // brighten from step 1.
            if (m == 0 && (GloftRBPF.random.nextInt() & 0x7fffffff) % 25 + 0 < 5) {
                n = 8;
                m = 1;
                // The new column is 0..6 plus 8 for the odd slots of each byte, so a 32-bit half
                // spreads its sparkles over two columns of 8 cells; for k = 4, k % 32 / 8 % 2 = 0
                // and for k = 8 it is 1.
                i = (GloftRBPF.random.nextInt() & 0x7fffffff) % 7 + 0 + k % 32 / 8 % 2 * 8;
                // The new row is 0..6 plus 8 when the slot lies in the upper 16 bits of the half,
                // e.g. k = 20 gives 20 / 16 = 1, so a half covers a 2 x 2 grid of 8-cell blocks.
                j = (GloftRBPF.random.nextInt() & 0x7fffffff) % 7 + 0 + k % 32 / 16 * 8;
            }

            if (m != 0) {
                // Brightness m out of 7 blends from c2 towards -1 (all bits set); blendColor is
                // assumed to take a step and a step count in that order.
                g.setColor(blendColor(c2, -1, m, 7));
                // Cells are 3 px apart horizontally and 2 px vertically; with i = 0 the pixel
                // lands at x + 9, so i up to 14 stays inside a field about 54 px wide.
                g.fillRect(x + 1 + 12 + 3 * i - 5, y + 1 + 6 + 2 * j, 1, 1);
            }

            // While rising the step climbs each frame; once it reaches 7 the flag clears and it
            // falls back to 0, where the slot becomes idle again.
            if (n == 8) {
                m++;
            } else if (m > 0) {
                m--;
            }

            if (m == 7) {
                n = 0;
            }

            // Clear the whole 4-bit slot in all three words before writing back, otherwise old
            // bits would OR into the new values; the casts to long keep shifts above 31 from
            // wrapping.
            this.cellsX &= (15L << k ^ 0xFFFFFFFFFFFFFFFFL);
            this.cellsY &= (15L << k ^ 0xFFFFFFFFFFFFFFFFL);
            this.cellFlags &= (15L << k ^ 0xFFFFFFFFFFFFFFFFL);
            this.cellsX |= ((long) i << k);
            this.cellsY |= ((long) j << k);
            this.cellFlags |= ((long) m << k);
            // n is 8 or 0, so it sets only bit 3 of the slot and cannot disturb the 3-bit step
            // written just before.
            this.cellFlags |= ((long) n << k);
        }
    }

    // Draws the four stat meters of the current board entry
    public final void drawStatsPanel(Graphics g) {
        int i = 0, j = 0;
        g.setColor(0x120060);
        g.fillRect(i + 2, j + 35, 124, 41);
        // The strip at y 25..32 is restored from the cached frame image so the title can be
        // redrawn without painting the whole screen.
        g.setClip(0, 25, 128, 8);
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 128, 160);
        // leftArrowActive is set only around the drawText call and reset to 0 after it, so it acts
        // as a text-style switch for that one call.
        sprite.menu.leftArrowActive = 1;
        drawText(g, getText(labelIdsF[boardSize]), 64, 33, 12, 1);
        sprite.menu.leftArrowActive = 0;
        for (i = 0; i < 4; i++) {
            drawText(g, getText(categoryLabelIds[i]), 64, 45 + i * 10, 12, 1);
            // checksumBytes holds four stat values per board entry, at boardSize * 4 + i;
            // boardSize must stay below the length of labelIdsF (32).
            drawMeter(g, 88, 37 + i * 10, 36, 7, 0xC4C400, 0xFFFFFF, 0xC00000, checksumBytes[boardSize * 4 + i]);
            drawText(g, "" + checksumBytes[boardSize * 4 + i], 108, 45 + i * 10, 12, 1);
        }

    }

    /**
     * Maps an option code to the label for its current value. The codes that also accept input
     * wrap their value into range first, so a stale out-of-range value cannot index past the
     * two-entry tables.
     */
    public final String getOptionLabel(int code) {
        String label;
        switch (code) {
            case 361:
                if (difficulty < 0) {
                    difficulty = 1;
                } else if (difficulty > 1) {
                    difficulty = 0;
                }
                label = getText(labelIdsG[difficulty]);
                break;

            case 247:
                if (crowd < 0) {
                    crowd = 1;
                } else if (crowd > 1) {
                    crowd = 0;
                }
                label = getText(labelIdsG[crowd]);
                break;

            case 1245:
                if (crowd < 0) {
                    crowd = 1;
                } else if (crowd > 1) {
                    crowd = 0;
                }
                label = getText(labelIdsA[crowd]);
                break;

            case 224:
                // These cases index their table without wrapping and rely on adjustOption having
                // kept the value at 0 or 1.
                label = getText(labelIdsG[baseY]);
                break;

            case 231:
                label = getText(labelIdsG[baseX]);
                break;

            case 237:
                label = getText(labelIdsG[depthLevel]);
                break;

            case 258:
                label = getText(labelIdsH[comboCount]);
                break;

            case 1256:
                label = getText(labelIdsB[comboCount]);
                break;

            case 1228:
                label = getText(labelIdsA[hitCount]);
                break;

            case 1238:
                label = getText(labelIdsD[fieldMaxY]);
                break;

            case 498:
                label = getText(labelIdsC[energyLevel]);
                break;

            case 530:
                label = getText(labelIdsA[depthLevel]);
                break;

            case 524:
                label = getText(labelIdsA[baseX]);
                break;

            case 540:
                label = getText(labelIdsA[baseY]);
                break;

            default:
                label = getText(labelIdsA[0]);
                break;
        }
        return label;
    }


    /**
     * Steps an option by delta and wraps it at both ends, so any delta of -1 or +1 cycles through
     * the values; a larger delta may land one past the far end and still be reset.
     */
    public final void adjustOption(int delta, int code) {
        switch (code) {
            case 498:
                // Energy level
                energyLevel += delta;
                if (energyLevel < 0) {
                    energyLevel = 2;
                } else if (energyLevel > 2) {
                    energyLevel = 0;
                }
                break;

            case 361:
                // Difficulty
                difficulty += delta;
                if (difficulty < 0) {
                    difficulty = 1;
                } else if (difficulty > 1) {
                    difficulty = 0;
                }
                break;

            case 1245:
            case 247:
                // Crowd
                crowd += delta;
                if (crowd < 0) {
                    crowd = 1;
                } else if (crowd > 1) {
                    crowd = 0;
                }
                break;

            case 224:
            case 540:
                // Base Y
                baseY += delta;
                if (baseY < 0) {
                    baseY = 1;
                } else if (baseY > 1) {
                    baseY = 0;
                }
                break;

            case 231:
                // Base X
                baseX += delta;
                if (baseX < 0) {
                    baseX = 1;
                } else if (baseX > 1) {
                    baseX = 0;
                }
                break;

            case 237:
            case 530:
                // Depth level
                depthLevel += delta;
                if (depthLevel < 0) {
                    depthLevel = 1;
                } else if (depthLevel > 1) {
                    depthLevel = 0;
                }
                // Changing depth pauses for waitFrames(800) before returning.
                waitFrames(800);
                break;

            case 258:
            case 1256:
                // Combo count
                comboCount += delta;
                if (comboCount < 0) {
                    comboCount = 1;
                } else if (comboCount > 1) {
                    comboCount = 0;
                }
                break;

            case 1228:
                // Hit count
                hitCount += delta;
                if (hitCount < 0) {
                    hitCount = 1;
                } else if (hitCount > 1) {
                    hitCount = 0;
                }
                break;

            case 1238:
                // Field max Y
                fieldMaxY += delta;
                if (fieldMaxY < 0) {
                    fieldMaxY = 2;
                } else if (fieldMaxY > 2) {
                    fieldMaxY = 0;
                }
                break;

            case 524:
                // Base X (second entry)
                baseX += delta;
                if (baseX < 0) {
                    baseX = 1;
                } else if (baseX > 1) {
                    baseX = 0;
                }

                // This entry also refreshes the layout, calls checkReady and sets animationMode to
                // 1 after the change; keep that order when moving it.
                refreshLayout();

                checkReady(0, true, 2);


                animationMode = 1;
                break;
        }
    }

    /**
     * Draws a vertically centred list of up to maxRows entries starting from code and walking with
     * nextStep. Rows sit 12 px apart around y 80, shifted 30 px down in gameMode 23.
     */
    public final void drawRankList(Graphics g, int maxRows, int code) {

        int i = 0;
        int k = visibleRows1;
        // k is the number of rows drawn, capped at maxRows; all row positions use 80 - k * 12 / 2
        // so the block stays centred, e.g. k = 4 puts row 0 at y 56.
        if (k > maxRows) {
            k = maxRows;
        }
        int j = 0;
        int m = 0;
        if (gameMode == 23) {
            j = 30;
        }

        // The full list repaints only when needsRedraw is set. Otherwise just the arrows and the
        // highlighted row are redrawn each frame, using currentLabel and rankCode cached by the
        // last full pass.
        if (needsRedraw) {
            if (activeFlag) {
                drawTitleBar(g, -6, 2, 140);
                drawText(g, getText(code), 64, 12, 12, 1);
            }
            // Skips cursorOption2 + 1 codes before the first visible row, so the list scrolls by
            // moving its start code.
            for (int n = 0; n < (cursorOption2 + 1); n++) {
                code += nextStep(code);
            }
            for (int n = 0; n < k; n++) {
                // A row is repainted only when it is the sparkle row or the cursor row, or when
                // activeFlag forces all rows; the background strip is restored first so text does
                // not stack up.
                if (n == sparkleCount || n == cursorOption || activeFlag) {
                    g.setClip(i + 0, j + 80 - k * 12 / 2 + n * 12 - 2, 128, 13);
                    g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 128, 160);
                }
                if (n == cursorOption) {
                    currentLabel = getText(code);
                    rankCode = code;
                    drawPill(g, i + 30, j + 80 - k * 12 / 2 + n * 12, 87, 9, 0x800000, 1);

                    // Code 366 carries a "NEW!" tag unless cursor is 1, drawn in style 3 before
                    // the label itself.
                    if (rankCode == 366) {
                        if (cursor != 1) {
                            sprite.menu.leftArrowActive = 3;
                            drawText(g, "NEW!", i + 102, j + 80 - k * 12 / 2 + n * 12 + 10, 12, 4);
                        }
                        sprite.menu.leftArrowActive = 1;
                        drawText(g, currentLabel, i + 30, j + 80 - k * 12 / 2 + n * 12 + 10, 12, 4);
                    } else {
                        drawText(g, currentLabel, i + 30, j + 80 - k * 12 / 2 + n * 12 + 10, 12, 4);
                    }
                } else if (n == sparkleCount || activeFlag) {
                    drawPill(g, i + 20, j + 80 - k * 12 / 2 + n * 12, 87, 9, 0x120060, 0);
                    if (code == 366) {
                        if (cursor != 1) {
                            sprite.menu.leftArrowActive = 3;
                            drawText(g, "NEW!", i + 90, j + 80 - k * 12 / 2 + n * 12 + 10, 12, 4);
                        }
                        sprite.menu.leftArrowActive = 1;
                        drawText(g, getText(code), i + 20, j + 80 - k * 12 / 2 + n * 12 + 10, 12, 4);
                    } else {
                        drawText(g, getText(code), i + 20, j + 80 - k * 12 / 2 + n * 12 + 10, 12, 4);
                    }
                }
                sprite.menu.leftArrowActive = 0;
                code += nextStep(code);
            }

            // Both flags clear after one full pass, so the next call repaints only the cursor row
            // unless something sets them again.
            activeFlag = false;

            needsRedraw = false;
        }

        g.setColor(8388608);
        g.setClip(i + 4 - 3, j + 12 + 80 - k * 12 / 2 + m * 12 - 13, 8, 8);
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The up and down arrows bob by blinkWave, a 10-frame wave of 0..4 px, and move in
        // opposite directions.
        drawArrowHead(g, 5, j + 12 + 80 - k * 12 / 2 + m * 12 - 6 - blinkWave[frameCounter2 % 10], 1);
        g.setClip(i + 4 - 3, j - 8 + 80 - k * 12 / 2 + (k - 1) * 12 + 9 + 4, 8, 8);
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawArrowHead(g, 5, j - 8 + 80 - k * 12 / 2 + (k - 1) * 12 + 9 + 4 + blinkWave[frameCounter2 % 10], 4);
        g.setClip(0, 0, 128, 160);

        // The highlight cycles through the 6 blinkColors by frame, and the NEW! tag shows only on
        // frame phases 4..9 of each 10, so it blinks.
        drawPill(g, i + 30, j + 80 - k * 12 / 2 + cursorOption * 12, 87, 9, blinkColors[frameCounter2 % 6], 1);
        if (rankCode == 366) {
            if (cursor != 1) {
                if (frameCounter2 % 10 > 3) {
                    sprite.menu.leftArrowActive = 3;
                    drawText(g, "NEW!", i + 102, j + 80 - k * 12 / 2 + cursorOption * 12 + 10, 12, 4);
                }
            }
            sprite.menu.leftArrowActive = 1;
            drawText(g, currentLabel, i + 30, j + 80 - k * 12 / 2 + cursorOption * 12 + 10, 12, 4);
        } else {
            drawText(g, currentLabel, i + 30, j + 80 - k * 12 / 2 + cursorOption * 12 + 10, 12, 4);
        }
        sprite.menu.leftArrowActive = 0;

    }


    /**
     * Draws the overlay only on a forced repaint, then sets needsRedraw so the next drawRankList
     * redraws the rows over it.
     */
    public final void drawOverlayImage(Graphics g, Image image) {
        if (activeFlag) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawStatusLabels(g);
            needsRedraw = true;
        }

    }


    /**
     * Unknown codes fall through to level 0, the same as 2145.
     */
    public final int getRankForCode(int code) {
        int level = 0;
        switch (code) {
            case 2145:
                level = 0;
                break;

            case 2149:
                level = 1;
                break;

            case 2153:
                level = 6;
                break;

            case 2157:
                level = 7;
                break;

            case 2161:
            case 2013:
                level = 8;
                break;

            case 2165:
            case 2019:
                level = 9;
                break;

            case 2169:
            case 2060:
            case 2028:
                level = 10;
                break;

            case 2173:
            case 2036:
                level = 11;
                break;

            case 2177:
            case 2044:
                level = 12;
                break;

            case 2181:
            case 2054:
                level = 13;
                break;

            case 2185:
            case 2071:
                level = 14;
                break;

            case 2189:
            case 2077:
                level = 15;
                break;

            case 2193:
            case 2086:
                level = 16;
                break;

            case 2197:
            case 2095:
                level = 9;
                break;

            case 2201:
            case 2104:
                level = 10;
                break;

            case 2205:
            case 2112:
                level = 11;
                break;

            case 2209:
            case 2124:
                level = 12;
                break;

            case 2213:
            case 2136:
                level = 11;
                break;

            case 2217:
                level = 2;
                break;

        }
        return level;
    }


    public final void computeChecksum() {
        checksum = 0;
        // Sums the first 252 bytes of both tables as signed values, so each table must hold at
        // least 252 entries.
        for (int k = 0; k < 252; k++) {
            this.checksum += frameTable[k] + audioData[k];
        }
    }


    /**
     * Loads five stat groups from a block of 19-byte records and 24-byte paletteData records, both
     * picked by statGroupIndices. Each record gives a byte, a big-endian short, three bytes and a
     * second short.
     */
    public final void loadStatTables(int offset) {
        byte[] data = readBlock(0 + offset, true, 8);
        rosterGroupOne = new short[2][];
        for (int q = 0; q < 2; q++) {
            rosterGroupOne[q] = new short[11];
            int idx = statGroupIndices[0][q];
            int j = idx * 19;
            rosterGroupOne[q][0] = (short) data[j++];
            rosterGroupOne[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupOne[q][2] = (short) data[j++];
            rosterGroupOne[q][3] = (short) data[j++];
            rosterGroupOne[q][4] = (short) data[j++];
            rosterGroupOne[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            rosterGroupOne[q][6] = (short) (((paletteData[idx * 24 + 16] & 0xFF) << 8) | (paletteData[idx * 24 + 16 + 1] & 0xFF));
            rosterGroupOne[q][7] = (short) (((paletteData[idx * 24 + 14] & 0xFF) << 8) | (paletteData[idx * 24 + 14 + 1] & 0xFF));
            short conv = 0;
            if (rosterGroupOne[q][7] > 0) {
                // Column 8 holds column 6 as a percentage of column 7, e.g. 30 of 120 gives 25. It
                // stays 0 when the divisor is zero or negative, which avoids a division by zero.
                conv = (short) ((rosterGroupOne[q][6] * 100) / rosterGroupOne[q][7]);
            }
            rosterGroupOne[q][8] = conv;
            rosterGroupOne[q][9] = (short) (((paletteData[idx * 24 + 18] & 0xFF) << 8) | (paletteData[idx * 24 + 18 + 1] & 0xFF));
            rosterGroupOne[q][10] = (short) (((paletteData[idx * 24 + 8] & 0xFF) << 8) | (paletteData[idx * 24 + 8 + 1] & 0xFF));
        }
        rosterGroupTwo = new short[4][];
        for (int q = 0; q < 4; q++) {
            rosterGroupTwo[q] = new short[11];
            int idx = (int) statGroupIndices[1][q];
            int j = idx * 19;
            this.rosterGroupTwo[q][0] = (short) data[j++];
            this.rosterGroupTwo[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            this.rosterGroupTwo[q][2] = (short) data[j++];
            this.rosterGroupTwo[q][3] = (short) data[j++];
            this.rosterGroupTwo[q][4] = (short) data[j++];
            // Unlike the other groups, the high byte here is not masked, so it keeps its sign when
            // shifted; the result is the same after the cast to short.
            this.rosterGroupTwo[q][5] = (short) (((data[j]) << 8) | (data[j + 1] & 0xFF));
            rosterGroupTwo[q][6] = (short) (((paletteData[idx * 24 + 16] & 0xFF) << 8) | (paletteData[idx * 24 + 16 + 1] & 0xFF));
            rosterGroupTwo[q][7] = (short) (((paletteData[idx * 24 + 14] & 0xFF) << 8) | (paletteData[idx * 24 + 14 + 1] & 0xFF));
            short conv = 0;
            if (rosterGroupTwo[q][7] > 0) {
                conv = (short) ((rosterGroupTwo[q][6] * 100) / rosterGroupTwo[q][7]);
            }
            rosterGroupTwo[q][8] = conv;
            rosterGroupTwo[q][9] = (short) (((paletteData[idx * 24 + 18] & 0xFF) << 8) | (paletteData[idx * 24 + 18 + 1] & 0xFF));
            rosterGroupTwo[q][10] = (short) (((paletteData[idx * 24 + 8] & 0xFF) << 8) | (paletteData[idx * 24 + 8 + 1] & 0xFF));
        }
        rosterGroupThree = new short[6][];
        for (int q = 0; q < 6; q++) {
            rosterGroupThree[q] = new short[11];
            int idx = statGroupIndices[2][q];
            int j = idx * 19;
            rosterGroupThree[q][0] = (short) data[j++];
            rosterGroupThree[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupThree[q][2] = (short) data[j++];
            rosterGroupThree[q][3] = (short) data[j++];
            rosterGroupThree[q][4] = (short) data[j++];
            rosterGroupThree[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            // The third group reads its paletteData fields at other offsets than groups one and
            // two, so the columns differ in meaning between groups.
            rosterGroupThree[q][6] = (short) (((paletteData[idx * 24 + 22] & 0xFF) << 8) | (paletteData[idx * 24 + 22 + 1] & 0xFF));
            rosterGroupThree[q][7] = (short) (((paletteData[idx * 24 + 18] & 0xFF) << 8) | (paletteData[idx * 24 + 18 + 1] & 0xFF));
            short conv = 0;
            if (rosterGroupThree[q][7] > 0) {
                conv = (short) ((rosterGroupThree[q][6] * 100) / rosterGroupThree[q][7]);
            }
            rosterGroupThree[q][8] = conv;
            rosterGroupThree[q][9] = (short) (((paletteData[idx * 24 + 8] & 0xFF) << 8) | (paletteData[idx * 24 + 8 + 1] & 0xFF));
            rosterGroupThree[q][10] = (short) (((paletteData[idx * 24 + 2] & 0xFF) << 8) | (paletteData[idx * 24 + 2 + 1] & 0xFF));
        }
        rosterGroupFour = new short[2][];
        for (int q = 0; q < 2; q++) {
            // Groups four and five have 10 columns and no derived percentage column.
            rosterGroupFour[q] = new short[10];
            int idx = statGroupIndices[3][q];
            int j = idx * 19;
            rosterGroupFour[q][0] = (short) data[j++];
            rosterGroupFour[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupFour[q][2] = (short) data[j++];
            rosterGroupFour[q][3] = (short) data[j++];
            rosterGroupFour[q][4] = (short) data[j++];
            rosterGroupFour[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            rosterGroupFour[q][6] = (short) (((paletteData[idx * 24 + 0] & 0xFF) << 8) | (paletteData[idx * 24 + 0 + 1] & 0xFF));
            rosterGroupFour[q][7] = (short) (((paletteData[idx * 24 + 2] & 0xFF) << 8) | (paletteData[idx * 24 + 2 + 1] & 0xFF));
            rosterGroupFour[q][8] = (short) (((paletteData[idx * 24 + 4] & 0xFF) << 8) | (paletteData[idx * 24 + 4 + 1] & 0xFF));
            rosterGroupFour[q][9] = (short) (((paletteData[idx * 24 + 6] & 0xFF) << 8) | (paletteData[idx * 24 + 6 + 1] & 0xFF));
        }
        rosterGroupFive = new short[10][];
        for (int q = 0; q < 10; q++) {
            rosterGroupFive[q] = new short[10];
            int idx = statGroupIndices[4][q];
            int j = idx * 19;
            rosterGroupFive[q][0] = (short) data[j++];
            rosterGroupFive[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupFive[q][2] = (short) data[j++];
            rosterGroupFive[q][3] = (short) data[j++];
            rosterGroupFive[q][4] = (short) data[j++];
            rosterGroupFive[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            rosterGroupFive[q][6] = (short) (((paletteData[idx * 24 + 4] & 0xFF) << 8) | (paletteData[idx * 24 + 4 + 1] & 0xFF));
            rosterGroupFive[q][7] = (short) (((paletteData[idx * 24 + 6] & 0xFF) << 8) | (paletteData[idx * 24 + 6 + 1] & 0xFF));
            rosterGroupFive[q][8] = (short) (((paletteData[idx * 24 + 0] & 0xFF) << 8) | (paletteData[idx * 24 + 0 + 1] & 0xFF));
            rosterGroupFive[q][9] = (short) (((paletteData[idx * 24 + 10] & 0xFF) << 8) | (paletteData[idx * 24 + 10 + 1] & 0xFF));

        }
    }

    public final void drawCaret(Graphics g, int i, int j) {
        g.drawLine((i - 1), (j - 3), (i), (j));
        g.drawLine((i + 6), j - 8, i, j);
        g.drawLine((i - 1), (j - 4), (i), (j - 1));
        g.drawLine((i + 6), (j - 9), i, (j - 1));
    }


    public final void loadDataBlock(int offset) {
        byte[] data = readBlock(offset + 0, true, 8);


        applyBlock(data);

    }


    /**
     * Bubble sort that puts the current group's rows in descending order of the given column,
     * repeating passes until one makes no swap. Only the first benchLimits entries for that group
     * (12, 11 or 5) are compared, so selectionIndices[1] must be 0..2.
     */
    public final void sortRowsByColumn(int column) {
        boolean swapped = true;
        short[] temp = null;
        while (swapped) {
            swapped = false;
            for (int j = 0; j < benchLimits[selectionIndices[1]] - 1; j++) {
                if (playerTable[selectionIndices[1]][j][column] < playerTable[selectionIndices[1]][j + 1][column]) {
                    // Swaps whole row arrays rather than copying values, so references to a row
                    // follow it to its new place.
                    temp = playerTable[selectionIndices[1]][j];
                    playerTable[selectionIndices[1]][j] = playerTable[selectionIndices[1]][j + 1];
                    playerTable[selectionIndices[1]][j + 1] = temp;
                    swapped = true;
                }
            }
        }
    }


}
