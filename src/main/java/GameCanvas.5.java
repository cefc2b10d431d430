import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas
extends Canvas
implements Runnable {
    public static Graphics screenGraphics;
    public static String message;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    public static int animationMode;
    public static boolean paused;
    public static boolean paused2;
    public static int[] counterTable;
    public static int frameDelayMillis;
    public static int gameMode3;
    public static int enemyCount;
    public static int cursor;
    public static int focusIndex2;
    public static int savedOption;
    public static boolean activeFlag3;
    public static long elapsedTime;
    public static int baseX;
    public static int baseY;
    public static int depthLevel;
    public static int energyLevel;
    public static int difficulty;
    public static int ballX;
    public static int cursorRow;
    public static int budget;
    public static int ammoCount;
    public static int comboCount;
    public static int hitCount;
    public static int crowd;
    public static int selected;
    public static int selectedPlayer;
    public static int countP;
    public static byte[] tileData;
    public static byte[] paletteData;
    public static long flagBits;
    public static byte[] depthChart;
    public static byte[] statCounters;
    public static byte[] frameTable;
    int camX;
    int camY;
    int cursorX;
    int activeCount;
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    Image buffer;
    Graphics bufferGraphics;
    public static Image backgroundImage3;
    int bonusSlot;
    public static Sprite fontSprite;
    Sprite pageLayer;
    Sprite hudLayer;
    Sprite dialogSprite;
    Sprite iconSprite;
    boolean[] slotActive;
    int[] slotPlayer;
    int activeCount2;
    int spriteType;
    int ballTargetX;
    int ballTargetY;
    int cameraVelX;
    int cameraVelY;
    int scrollDX;
    int scrollDY;
    int barTop;
    int barBottom;
    int lockX;
    int lockY;
    int lockWidth;
    int lockHeight;
    boolean clipLocked;
    boolean hasTarget;
    int phase;
    int gameMode2;
    int curPlayer;
    int actionCode;
    int baseY2;
    int targetY;
    int[] unitType;
    int[] spriteX;
    int[] spriteY;
    int[] modeIndex;
    boolean[] isActive;
    int[] firstOf;
    int[] botLevel;
    int[] faction;

    /**
     * Lays out s[start, start+length) in lines 8 pixels tall inside a maxWidth by maxHeight box,
     * breaking after the last space that still fits. With bit 0x10000 in flags nothing is drawn
     * and the number of lines is returned. Otherwise it returns the index where the next page
     * should start once the box is full, or -1 when all the text was placed.
     */
    public static final int drawWrappedText(Graphics g, String s, int start, int length, int x, int y, int maxWidth, int maxHeight, int align, int flags) {
        // Clamps the end to the string length, so a length running past the end simply stops at
        // the last character.
        int end = s.length() < start + length ? s.length() : start + length;
        int lineStart = start;
        int breakPos = 0;
        int lineWidth = 0;
        int wordWidth = 0;
        int lineCount = 0;
        int highlight = 0;
        int bottom = y + maxHeight;
        // In count-only mode the layout still runs, so the line count matches exactly what a real
        // draw would produce.
        int countOnly = (flags & 0x10000) != 0 ? 1 : 0;
        // The first baseline sits one line height below y, and each break moves it down another 8
        // pixels.
        int lineY = y + 8;
        int i = start;
        while (i < end) {
            char c = s.charAt(i);
            boolean isBreak = false;
            int skipDraw = (flags & 4 & 8) != 0 ? 1 : 0;
            switch (c) {
                case ' ': {
                    // A space closes the current word into the line width and counts as 4 pixels
                    // plus 1 of spacing. stringWidth uses the same total of 5, so measuring and
                    // wrapping agree.
                    lineWidth += wordWidth + 4 + 1;
                    breakPos = i;
                    wordWidth = 0;
                    break;
                }
                // '^' forces a break and switches the font to palette 4 until that line is drawn.
                // It is reset to 0 right after the draw, so only one line is highlighted.
                case '^': {
                    highlight = 1;
                    fontSprite.fontData.palette = 4;
                    isBreak = true;
                    breakPos = i;
                    wordWidth = 0;
                    skipDraw = 0;
                    break;
                }
                // '`' is a hard line break; like '^' it is never drawn because the line ends just
                // before it.
                case '`': {
                    isBreak = true;
                    breakPos = i;
                    wordWidth = 0;
                    skipDraw = 0;
                    break;
                }
                // These marker characters take no width. They are still passed to drawSubstring as
                // part of the line.
                case '+': 
                case '%': 
                case '\\': 
                case '_': {
                    break;
                }
                default: {
                    wordWidth += GameCanvas.glyphWidth(c) + 1;
                }
            }
            // A word that overflows breaks at the last recorded space. If the line has no space
            // yet, breakPos still holds an earlier value, so the line comes out empty.
            if (lineWidth + wordWidth > maxWidth) {
                isBreak = true;
            }
            // The last character moves breakPos past itself so the final partial line is drawn
            // including that character.
            if (i == end - 1) {
                breakPos = i + 1;
                isBreak = true;
                skipDraw = 0;
            }
            if (isBreak) {
                ++lineCount;
                // Empty spans are skipped, for example two breaks in a row, so drawSubstring is
                // never called with a length of zero.
                if (skipDraw == 0 && breakPos - lineStart > 0 && countOnly == 0) {
                    GameCanvas.drawSubstring(g, s, lineStart, breakPos - lineStart, x, lineY, 0, flags | 0x20000);
                    if (highlight == 1) {
                        fontSprite.fontData.palette = 0;
                        highlight = 0;
                    }
                }
                // The next line starts after the break character, so the space or marker itself is
                // never drawn at the start of a line.
                lineStart = breakPos + 1;
                lineWidth = 0;
                lineY += 8;
                // The box is full. A caller that pages through text passes the returned lineStart
                // back in as start to continue.
                if (lineY >= bottom) {
                    if (countOnly != 0) {
                        return lineCount;
                    }
                    if (lineStart < end) {
                        return lineStart;
                    }
                    return -1;
                }
            }
            ++i;
        }
        if (countOnly != 0) {
            return lineCount;
        }
        return -1;
    }

    /**
     * Width in pixels of one glyph: the first byte of its module size pair, minus 2 pixels of
     * padding baked into the font.
     */
    public static final int glyphWidth(int ch) {
        int index = GameCanvas.toFontIndex(ch);
        return (fontSprite.fontData.moduleSizes[(index << 1) + 0] & 255) - 2;
    }

    /**
     * Pixel width of a substring with the same spacing rules as drawWrappedText. A '|' ends the
     * measurement early, so only the text before it counts.
     */
    public static final int stringWidth(String string, int start, int length) {
        int end = string.length() < start + length ? string.length() : start + length;
        int width = 0;
        int i = start;
        while (i < end) {
            char c = string.charAt(i);
            switch (c) {
                case ' ': {
                    width += 5;
                    break;
                }
                case '_': {
                    break;
                }
                case '|': {
                    return width;
                }
                default: {
                    width += GameCanvas.glyphWidth(c) + 1;
                }
            }
            ++i;
        }
        return width;
    }

    /**
     * Maps a character code to a glyph index in the font, whose first glyph is the space (32 maps
     * to 0). Codes from 127 up go through the table below. Any code not listed becomes '?', which
     * gives index 31.
     */
    public static final int toFontIndex(int ch) {
        if (ch >= 127) {
            // Latin-1 uppercase letters 192..221 are first shifted up by 32 onto their lowercase
            // forms, so both cases share a glyph.
            if (ch >= 192 && ch <= 221) {
                ch += 32;
            }
            switch (ch) {
                case 127: {
                    ch = 159;
                    break;
                }
                case 156: {
                    ch = 153;
                    break;
                }
                case 158: {
                    ch = 158;
                    break;
                }
                case 161: {
                    ch = 156;
                    break;
                }
                case 169: {
                    ch = 159;
                    break;
                }
                case 188: {
                    ch = 133;
                    break;
                }
                case 189: {
                    ch = 148;
                    break;
                }
                case 190: {
                    ch = 149;
                    break;
                }
                case 191: {
                    ch = 157;
                    break;
                }
                case 192: {
                    ch = 130;
                    break;
                }
                case 193: {
                    ch = 129;
                    break;
                }
                case 194: {
                    ch = 131;
                    break;
                }
                case 195: {
                    ch = 132;
                    break;
                }
                case 196: {
                    ch = 128;
                    break;
                }
                case 199: {
                    ch = 135;
                    break;
                }
                case 200: {
                    ch = 137;
                    break;
                }
                case 201: {
                    ch = 136;
                    break;
                }
                case 202: {
                    ch = 138;
                    break;
                }
                case 204: {
                    ch = 140;
                    break;
                }
                case 205: {
                    ch = 139;
                    break;
                }
                case 206: {
                    ch = 141;
                    break;
                }
                case 209: {
                    ch = 142;
                    break;
                }
                case 210: {
                    ch = 145;
                    break;
                }
                case 211: {
                    ch = 144;
                    break;
                }
                case 212: {
                    ch = 147;
                    break;
                }
                case 213: {
                    ch = 146;
                    break;
                }
                case 214: {
                    ch = 143;
                    break;
                }
                case 217: {
                    ch = 152;
                    break;
                }
                case 218: {
                    ch = 151;
                    break;
                }
                case 220: {
                    ch = 150;
                    break;
                }
                case 223: {
                    ch = 134;
                    break;
                }
                case 224: {
                    ch = 130;
                    break;
                }
                case 225: {
                    ch = 129;
                    break;
                }
                case 226: {
                    ch = 131;
                    break;
                }
                case 227: {
                    ch = 132;
                    break;
                }
                case 228: {
                    ch = 128;
                    break;
                }
                case 231: {
                    ch = 135;
                    break;
                }
                case 232: {
                    ch = 137;
                    break;
                }
                case 233: {
                    ch = 136;
                    break;
                }
                case 234: {
                    ch = 138;
                    break;
                }
                case 236: {
                    ch = 140;
                    break;
                }
                case 237: {
                    ch = 139;
                    break;
                }
                case 238: {
                    ch = 141;
                    break;
                }
                case 241: {
                    ch = 142;
                    break;
                }
                case 242: {
                    ch = 145;
                    break;
                }
                case 243: {
                    ch = 144;
                    break;
                }
                case 244: {
                    ch = 147;
                    break;
                }
                case 245: {
                    ch = 146;
                    break;
                }
                case 246: {
                    ch = 143;
                    break;
                }
                case 247: {
                    ch = 158;
                    break;
                }
                case 249: {
                    ch = 152;
                    break;
                }
                case 250: {
                    ch = 151;
                    break;
                }
                case 252: {
                    ch = 150;
                    break;
                }
                default: {
                    ch = 63;
                }
            }
        }
        // Turns the adjusted code into a zero-based glyph index. For example, 'A' (65) becomes 33.
        return ch - 32;
    }

    /**
     * Stores the pixel width of s and the font line height in fontData. Width is the widest of the
     * lines separated by '\n'. When rangeStart or rangeEnd is non-negative, only that part of s is
     * measured.
     */
    public static final void measureText(String s) {
        fontSprite.fontData.textWidth = 0;
        fontSprite.fontData.textHeight = fontSprite.fontData.moduleSizes[5] & 255;
        int width = 0;
        int start = fontSprite.fontData.rangeStart >= 0 ? fontSprite.fontData.rangeStart : 0;
        int end = fontSprite.fontData.rangeEnd >= 0 ? fontSprite.fontData.rangeEnd : s.length();
        int pos = 0 + start;
        for (int i = start; i < end; ++i) {
            int moduleOffset;
            char c = s.charAt(pos);
            // Only the low byte is used, so characters above 255 fold onto Latin-1 codes.
            int ch = c & 255;
            ++pos;
            if (ch == 32) {
                // A space adds the width of module 0 plus the font's letter spacing
                // (frameModules[1]), each minus 2 pixels of padding.
                width += (fontSprite.fontData.moduleSizes[0] & 255) - 2 + fontSprite.fontData.frameModules[1] - 2;
            } else if (ch == 10) {
                if (width > fontSprite.fontData.textWidth) {
                    fontSprite.fontData.textWidth = width;
                }
                width = 0;
            } else {
                int frame;
                if (ch < 32) {
                    // control code 1 skips the next char, 2 takes the next char as a raw frame index
                    if (ch == 1) {
                        // The counter and the read position both move, so the skipped character is
                        // neither measured nor read as a glyph.
                        ++i;
                        ++pos;
                        continue;
                    }
                    if (ch != 2) continue;
                    ++i;
                    c = s.charAt(pos);
                    frame = c & 255;
                    ++pos;
                } else {
                    frame = GameCanvas.toFontIndex(ch);
                }
                // Frame indexes that are out of range fall back to frame 0, and so do module
                // offsets, so bad input never reads past the font tables.
                if (frame >= fontSprite.fontData.getFrameCount(0)) {
                    frame = 0;
                }
                if ((moduleOffset = (fontSprite.fontData.frameModules[frame << 2] & 255) << 1) >= fontSprite.fontData.moduleCount << 1) {
                    moduleOffset = 0;
                }
                // Glyph width plus the font's inter-glyph spacing, with the 2-pixel padding
                // removed from each term.
                width += (fontSprite.fontData.moduleSizes[moduleOffset] & 255) - 2 - (fontSprite.fontData.frameModules[(frame << 2) + 1] - 2) + (fontSprite.fontData.frameModules[4] - 2);
            }
        }
        if (width > fontSprite.fontData.textWidth) {
            fontSprite.fontData.textWidth = width;
        }
        // Takes back the spacing added after the last glyph, so the width covers only visible
        // pixels. An empty string stays at 0.
        if (fontSprite.fontData.textWidth > 0) {
            fontSprite.fontData.textWidth -= fontSprite.fontData.frameModules[1] - 2;
        }
    }

    /**
     * Resets progress counters and rebuilds every table that persistState saves, with the sizes it
     * expects: 2560, 45, 672, 200 and 252 bytes.
     */
    public static final void resetTables() {
        GameCanvas.ballX = 0;
        GameCanvas.cursorRow = 0;
        GameCanvas.budget = 0;
        GameCanvas.hitCount = 0;
        GameCanvas.crowd = 0;
        GameCanvas.ammoCount = 0;
        GameCanvas.selectedPlayer = -1;
        GameCanvas.countP = -1;
        GameCanvas.flagBits = 0L;
        GameCanvas.tileData = new byte[2560];
        int tileIndex = 0;
        while (tileIndex < 2560) {
            // In each group of 10 tile bytes, the first 2 start at -1 and the other 8 start at 0.
            // For example, indexes 0, 1, 10 and 11 become -1.
            if (tileIndex % 10 < 2) {
                GameCanvas.tileData[tileIndex] = -1;
            } else {
                GameCanvas.tileData[tileIndex] = 0;
            }
            ++tileIndex;
        }
        GameCanvas.depthChart = new byte[45];
        int depthIndex = 0;
        while (depthIndex < 45) {
            GameCanvas.depthChart[depthIndex] = -1;
            ++depthIndex;
        }
        GameCanvas.paletteData = new byte[672];
        int paletteIndex = 0;
        while (paletteIndex < 672) {
            GameCanvas.paletteData[paletteIndex] = 0;
            ++paletteIndex;
        }
        GameCanvas.statCounters = new byte[200];
        int statIndex = 0;
        while (statIndex < 200) {
            GameCanvas.statCounters[statIndex] = 0;
            ++statIndex;
        }
        GameCanvas.frameTable = new byte[252];
        int frameIndex = 0;
        while (frameIndex < 252) {
            GameCanvas.frameTable[frameIndex] = 0;
            ++frameIndex;
        }
    }

    /**
     * Writes (save true) or reads the single record of the "FootBall2D" store. It returns false if
     * the store fails or if the record is missing or shorter than 3750 bytes.
     */
    public static final boolean persistState(boolean save) {
        RecordStore store;
        try {
            RecordEnumeration enumeration = (store = RecordStore.openRecordStore("FootBall2D", true)).enumerateRecords(null, null, false);
            if (save) {
                // record layout: 17 header bytes, tiles, palette, 4 flag bytes, stats, depth chart, frame table
                byte[] data = new byte[3750];
                // Header fields are cast to one signed byte each, so only values from -128 to 127
                // come back unchanged on load.
                data[0] = (byte) baseX;
                data[1] = (byte) baseY;
                data[2] = (byte) depthLevel;
                data[3] = (byte) energyLevel;
                data[4] = (byte) difficulty;
                data[5] = (byte) ballX;
                data[6] = (byte) cursorRow;
                data[7] = (byte) budget;
                data[8] = (byte) ammoCount;
                data[12] = (byte) comboCount;
                data[13] = (byte) hitCount;
                data[14] = (byte) crowd;
                data[15] = (byte) selected;
                data[16] = (byte) savedOption;
                if (tileData != null) {
                    for (int i = 0; i < 2560; i++) {
                        data[i + 16 + 1] = tileData[i];
                    }
                }
                if (tileData != null) {
                    for (int i = 0; i < 672; i++) {
                        data[i + 16 + 1 + 2560] = paletteData[i];
                    }
                }
                for (int i = 0; i < 4; i++) {
                    // Only the low 32 bits of flagBits are stored, least significant byte first at
                    // offsets 3249..3252. Bits above 31 are lost after a save and load.
                    data[3249 + i] = (byte) (flagBits >> i * 8 & 0xffL);
                }
                if (statCounters != null) {
                    for (int i = 0; i < 200; i++) {
                        // Offsets follow the layout: stats at 3253, depth chart at 3453, and the
                        // frame table at 3498..3749, which ends exactly at 3750.
                        data[i + 16 + 1 + 2560 + 672 + 4] = statCounters[i];
                    }
                }
                if (depthChart != null) {
                    for (int i = 0; i < 45; i++) {
                        data[i + 16 + 1 + 2560 + 672 + 4 + 200] = depthChart[i];
                    }
                }
                if (frameTable != null) {
                    for (int i = 0; i < 252; i++) {
                        data[i + 16 + 1 + 2560 + 672 + 4 + 200 + 45] = frameTable[i];
                    }
                }
                // Overwrites the first existing record instead of adding another, so the store
                // keeps a single save slot.
                if (enumeration.hasNextElement()) {
                    store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } else {
                try {
                    // On an empty store this throws InvalidRecordIDException, which is reported as
                    // "no save" below.
                    byte[] record = store.getRecord(enumeration.nextRecordId());
                    // A shorter record is rejected before any field is touched, so a partial load
                    // never mixes old and new state.
                    if (record.length < 3750) {
                        return false;
                    }
                    baseX = record[0];
                    baseY = record[1];
                    depthLevel = record[2];
                    energyLevel = record[3];
                    difficulty = record[4];
                    ballX = record[5];
                    cursorRow = record[6];
                    budget = record[7];
                    ammoCount = record[8];
                    comboCount = record[12];
                    hitCount = record[13];
                    crowd = record[14];
                    selected = record[15];
                    savedOption = record[16];
                    tileData = new byte[2560];
                    for (int i = 0; i < 2560; i++) {
                        tileData[i] = record[i + 16 + 1];
                    }
                    paletteData = new byte[672];
                    for (int i = 0; i < 672; i++) {
                        paletteData[i] = record[i + 16 + 1 + 2560];
                    }
                    flagBits = 0L;
                    for (int i = 0; i < 4; i++) {
                        // The mask undoes sign extension, so bytes of 0x80 and above rebuild the
                        // same bit pattern.
                        flagBits |= ((long) record[3249 + i] & 0xffL) << i * 8;
                    }
                    statCounters = new byte[200];
                    for (int i = 0; i < 200; i++) {
                        statCounters[i] = record[i + 16 + 1 + 2560 + 672 + 4];
                    }
                    depthChart = new byte[45];
                    for (int i = 0; i < 45; i++) {
                        depthChart[i] = record[i + 16 + 1 + 2560 + 672 + 4 + 200];
                    }
                    frameTable = new byte[252];
                    for (int i = 0; i < 252; i++) {
                        frameTable[i] = record[i + 16 + 1 + 2560 + 672 + 4 + 200 + 45];
                    }
                } catch (InvalidRecordIDException e) {
                    enumeration.reset();
                    return false;
                }
            }
        } catch (RecordStoreException e) {
            return false;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {}
        System.gc();
        return true;
    }

    public final void initSprites2() {
        this.slotPlayer = new int[5];
        this.slotActive = new boolean[5];
        this.pageLayer = this.loadSprite(1, 3, true, 0, 0, true);
        this.hudLayer = this.loadSprite(1, 3, true, 1, 1, true);
        this.dialogSprite = this.loadSprite(1, 3, true, 2, 2, false);
        this.activeCount2 = 0;
        this.clearSelection();
    }

    /**
     * Draws the current player's marker when they are not active, then one marker per selected
     * slot, unless faction[0] is 1.
     */
    public final boolean drawActors(Graphics graphics) {
        if (!this.isActive[this.curPlayer]) {
            this.drawPlayerSprite(graphics, this.spriteX[this.curPlayer], this.spriteY[this.curPlayer], 0, 0);
        }
        int slot = 0;
        while (slot < 5) {
            if (this.slotActive[slot] && this.faction[0] != 1) {
                this.drawPlayerSprite(graphics, this.spriteX[this.slotPlayer[slot]], this.spriteY[this.slotPlayer[slot]], 1, slot);
            }
            ++slot;
        }
        return true;
    }

    /**
     * Each call increments the count, even when the slot was already active. deselectSlot
     * decrements only for active slots and clamps the count at 0.
     */
    public final void selectSlot(int slot, int player) {
        ++this.activeCount2;
        this.slotActive[slot] = true;
        this.slotPlayer[slot] = player;
    }

    public final void deselectSlot(int slot) {
        if (this.slotActive[slot]) {
            --this.activeCount2;
            if (this.activeCount2 < 0) {
                this.activeCount2 = 0;
            }
            this.slotPlayer[slot] = -1;
            this.slotActive[slot] = false;
        }
    }

    public final void clearSelection() {
        this.activeCount2 = 0;
        int slot = 0;
        while (slot < 5) {
            this.slotPlayer[slot] = -1;
            this.slotActive[slot] = false;
            ++slot;
        }
    }

    public final void refreshSelections() {
        int slot = 0;
        while (slot < 5) {
            if (this.slotPlayer[slot] != -1) {
                this.setUnitStance(this.slotPlayer[slot], slot);
            }
            ++slot;
        }
    }

    /**
     * Draws a player marker. When the player is off the 128x160 screen, the marker is pinned to
     * the nearest edge or corner and points that way. Region bits are 1, 2 or 4 for left, inside
     * or right, plus 8, 16 or 32 for above, inside or below.
     */
    public final void drawPlayerSprite(Graphics graphics, int x, int y, int kind, int slot) {
        int region = 0;
        int frame = 0;
        int iconRow = 0;
        if (x < 0) {
            ++region;
        } else if (x > 128) {
            region += 4;
        } else {
            region += 2;
        }
        if (y < 0) {
            region += 8;
        } else if (y > 160) {
            region += 32;
        } else {
            region += 16;
        }
        if (kind == 0) {
            iconRow = 4;
            this.spriteType = 1;
        } else if (kind == 4) {
            iconRow = 4;
            this.spriteType = slot;
        } else if (kind == 1) {
            iconRow = slot;
            if (this.phase == 0) {
                this.spriteType = 2;
            } else if (this.unitType[this.slotPlayer[slot]] == 4 || this.unitType[this.slotPlayer[slot]] == 13) {
                this.spriteType = 0;
            } else {
                this.spriteType = this.modeIndex[this.slotPlayer[slot]];
            }
        } else if (kind == 3) {
            iconRow = 5;
            this.spriteType = 2;
        }
        int drawX = x;
        int drawY = y;
        if (kind != 3) {
            // Region 18 (fully on screen) has no case, so the marker is drawn at its real position
            // with frame 0. For example, x = -5 and y = 50 give 1 + 16 = 17: pinned to x = 0 and
            // drawn with frame 2.
            switch (region) {
                case 9: {
                    drawX = 0;
                    drawY = 0;
                    frame = 1;
                    break;
                }
                case 10: {
                    drawY = 0;
                    frame = 0;
                    break;
                }
                case 12: {
                    drawX = 128;
                    drawY = 0;
                    frame = 7;
                    break;
                }
                case 17: {
                    drawX = 0;
                    frame = 2;
                    break;
                }
                case 20: {
                    drawX = 128;
                    frame = 6;
                    break;
                }
                case 33: {
                    drawX = 0;
                    drawY = 160;
                    frame = 3;
                    break;
                }
                case 34: {
                    drawY = 160;
                    frame = 4;
                    break;
                }
                case 36: {
                    drawX = 128;
                    drawY = 160;
                    frame = 5;
                    break;
                }
            }
            if (iconRow == 4) {
                // Kinds 0 and 4 use a second set of eight direction frames that starts at 13.
                frame += 13;
            }
        } else {
            // Kind 3 picks a frame by vertical distance: 8 if the distance is over 580, 9 if over
            // 232, otherwise 10.
            int distance = Math.abs(this.baseY2 - this.targetY);
            if (distance > 580) {
                frame = 8;
            } else if (distance > 232) {
                frame = 9;
            } else {
                frame = 10;
            }
        }
        if (this.gameMode2 == 2 && kind == 3) {
            this.pageLayer.setFrame(11);
            this.pageLayer.update();
            this.pageLayer.setPosition(44, 20);
            this.pageLayer.paint(graphics);
            this.pageLayer.setPosition(84, 20);
            this.pageLayer.paint(graphics);
        }
        switch (this.spriteType) {
            case 0: {
                this.pageLayer.setFrame(frame);
                this.pageLayer.setPosition(drawX, drawY);
                this.pageLayer.update();
                this.pageLayer.paint(graphics);
                break;
            }
            case 1: {
                this.hudLayer.setFrame(frame);
                this.hudLayer.setPosition(drawX, drawY);
                this.hudLayer.update();
                this.hudLayer.paint(graphics);
                break;
            }
            case 2: {
                if (kind != 4) {
                    this.dialogSprite.setFrame(frame);
                } else {
                    // For corner arrows, the position is kept 7 pixels inside the screen so the
                    // sprite is not cut off.
                    if (region == 9 || region == 12 || region == 33 || region == 36) {
                        if (drawX < 7) {
                            drawX = 7;
                        } else if (drawX > 121) {
                            drawX = 121;
                        }
                        if (drawY < 7) {
                            drawY = 7;
                        } else if (drawY > 153) {
                            drawY = 153;
                        }
                    }
                    // Maps edge frames 13..20 onto dialog frames 21..24, two directions per frame.
                    this.dialogSprite.setFrame(21 + (frame - 13) / 2);
                }
                this.dialogSprite.setPosition(drawX, drawY);
                this.dialogSprite.update();
                this.dialogSprite.paint(graphics);
                break;
            }
        }
        // Only slot markers (rows 0..3) get the per-slot icon, from an 8-frame row per slot.
        if (iconRow < 4) {
            this.iconSprite.setFrame(iconRow * 8 + frame);
            this.iconSprite.setPosition(drawX, drawY);
            this.iconSprite.update();
            this.iconSprite.paint(graphics);
        }
    }

    public final void setupLayout(int dataId, int imageId, int pack) {
        this.camY = -1;
        this.camX = -1;
        this.activeCount = -1;
        this.cursorX = -1;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = 128;
        this.clipHeight = 160;
        // -60000 marks the bars as unset.
        this.barTop = -60000;
        this.barBottom = -60000;
        this.loadTileMap(this.loadResource(dataId, true, pack), this.loadImage(imageId, true, pack));
        System.gc();
    }

    /**
     * clipLocked is on only while drawBackgroundTiles runs, so the lock rectangle applies to this
     * single redraw.
     */
    public final void setTargetView(int x, int y, int width, int height) {
        this.lockX = x;
        this.lockY = y;
        this.lockWidth = width;
        this.lockHeight = height;
        this.clipLocked = true;
        this.drawBackgroundTiles();
        this.clipLocked = false;
    }

    public final void createBuffer() {
        // The buffer is 24 pixels larger than the 128x160 screen in each dimension, which leaves a
        // 12-pixel margin on every side.
        this.buffer = Image.createImage(152, 184);
        this.bufferGraphics = this.buffer.getGraphics();
        System.gc();
    }

    public final void releaseBuffer() {
        this.buffer = null;
        this.bufferGraphics = null;
        backgroundImage3 = null;
        System.gc();
    }

    public final void resetScrollDelta() {
        this.scrollDX = 0;
        this.scrollDY = 0;
    }

    public final void snapScrollToTarget() {
        this.ballTargetX = this.cameraVelX;
        this.ballTargetY = this.cameraVelY;
    }

    /**
     * A (0, 0) target is ignored. The vertical target is offset by mode, phase and the first
     * unit's position, so the view leads ahead of the play.
     */
    public final void setScrollTarget(int targetX, int targetY) {
        if (targetX != 0 || targetY != 0) {
            this.cameraVelX = targetX;
            if (this.gameMode2 == 3 && (this.phase == 0 || this.phase == 7)) {
                this.cameraVelY = targetY - 120;
                return;
            }
            if (this.actionCode == 10 || this.gameMode2 == 4 || this.gameMode2 == 3) {
                this.cameraVelY = targetY;
                return;
            }
            if (this.firstOf[0] >= 0 && this.botLevel[0] == 2) {
                if (this.isTopmost(this.firstOf[0])) {
                    this.cameraVelY = targetY - 140;
                    return;
                }
                if (this.isBottommost(this.firstOf[0])) {
                    this.cameraVelY = targetY + 160;
                    return;
                }
                this.cameraVelY = targetY + 20;
                return;
            }
            if (this.firstOf[1] >= 0 && this.botLevel[1] == 2) {
                if (this.isTopmost(this.firstOf[1])) {
                    this.cameraVelY = targetY - 140;
                    return;
                }
                if (this.isBottommost(this.firstOf[1])) {
                    this.cameraVelY = targetY + 180;
                    return;
                }
                this.cameraVelY = targetY + 20;
                return;
            }
            this.cameraVelY = targetY;
        }
    }

    /**
     * Moves the camera straight to the target with no easing and zero leftover velocity.
     */
    public final void jumpToScroll(int targetX, int targetY) {
        this.cameraVelX = targetX;
        this.cameraVelY = targetY;
        this.scrollDX = 0;
        this.scrollDY = 0;
        this.snapScrollToTarget();
        this.clampViewport();
    }

    public final void updateScroll() {
        // Clamps the per-frame step to ±150 horizontally and ±50 vertically.
        if (this.scrollDX < -150) {
            this.scrollDX = -150;
        } else if (this.scrollDX > 150) {
            this.scrollDX = 150;
        }
        if (this.scrollDY < -50) {
            this.scrollDY = -50;
        } else if (this.scrollDY > 50) {
            this.scrollDY = 50;
        }
        if (this.scrollDX != 0) {
            this.ballTargetX += this.scrollDX;
        }
        if (this.scrollDY != 0) {
            this.ballTargetY += this.scrollDY;
        }
        if (this.hasTarget) {
            // While a target exists, a jitter from -6 to 5 pixels per axis is added each frame,
            // which makes the view shake.
            this.ballTargetX += (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 12 - 6;
            this.ballTargetY += (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 12 - 6;
        }
    }

    /**
     * Each frame covers half the remaining distance. For example, a gap of 100 gives steps of 50,
     * then 25 and so on, within the clamps in updateScroll. After the gap closes, the last step is
     * kept until a new gap appears.
     */
    public final void easeScroll() {
        if (this.cameraVelX != this.ballTargetX) {
            this.scrollDX = this.cameraVelX - this.ballTargetX >> 1;
        }
        if (this.cameraVelY != this.ballTargetY) {
            this.scrollDY = this.cameraVelY - this.ballTargetY >> 1;
        }
        this.updateScroll();
    }
}
