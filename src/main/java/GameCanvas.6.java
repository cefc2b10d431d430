import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;
    public static String message;
    public static long startTimeMs;
    public static int keyCode;
    public static int frameCount;
    public static int currentState;
    public static int nextState;
    public static boolean isPaused;
    public static int keyState;
    public static boolean isPointerPressed;
    public static int frameCounter;
    public static long lastFrameTimeMs;
    public static long lastUpdateTimeMs;
    public static int deviceWidth;
    public static int deviceHeight;
    public static int mouseX;
    public static int mouseY;
    public static int oldMouseX;
    public static int oldMouseY;
    public static int secondCounter;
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
    public static int cameraX;
    public static int mapHeight;
    public static Image backgroundImage3;
    public static short[] tileMap;
    public static Image overlayImage;
    public static Image frameImage;
    public static Image iconImage;
    public static Image panelBackImage;
    public static Image cursorImage;
    public static Image bannerImage;
    public static Sprite menuSprite;
    public static Sprite iconSprite;
    public static byte[] menuData;
    public static byte[] iconData;
    public static Image[] cachedImages;
    int scrollMode;
    int[] markerPositions = {550, -45, -550, -25, 325, -25, 550, -45, -550, -25, -375, -25, 550, -45, 550, -45, 260, -25, 0, -325,
            -550, -25, 550, -45, -550, -25, 260, -25, -375, -25};
    public static Sprite textSprite;
    Sprite playerBar;
    int ballTargetX;
    int ballTargetY;
    int cameraVelX;
    int cameraVelY;
    int scrollDX;
    int scrollDY;
    long boundFlags;
    int barTop;
    int barBottom;
    int mapPixelHeight;
    int mapPixelWidth;
    int viewportX;
    int viewportY;
    int lockX;
    int lockY;
    int lockWidth;
    int lockHeight;
    boolean clipLocked;
    boolean flipped;
    int gameState;
    int gameMode2;
    int selectionLock;
    int markerIndex;
    int tipOffTimer;
    int tipOffStep;
    long stateTimer;
    boolean tipOffDone;
    long shotClockMs;
    boolean overtime;
    boolean shotClockExpired;
    int quarter;
    int inputMode;
    long gameClockMs;
    long shotResetMs;
    boolean shotClockPending;
    boolean shotClockFrozen;
    Sprite hintSprite;
    Image panelImage;
    int[] playerRoles;
    int[] playerStates;
    int[][] pathX;
    int[][] pathY;
    int[] cooldowns;
    int[] sideFlags;
    int[] roleFlags;

    public final void updateScroll2() {
        if(this.cameraVelX != this.ballTargetX) {
        // Moves one sixteenth of the remaining distance per frame; once that rounds to 0, half the
        // distance is used so the camera still converges. Example: a gap of 40 gives 2, a gap of
        // 10 gives 0 then 5.
        this.scrollDX = this.cameraVelX - this.ballTargetX >> 4;
        if(this.scrollDX == 0)
            this.scrollDX = this.cameraVelX - this.ballTargetX >> 1;
        }
        if(this.cameraVelY != this.ballTargetY) {
        this.scrollDY = this.cameraVelY - this.ballTargetY >> 4;
        if(this.scrollDY == 0)
            this.scrollDY = this.cameraVelY - this.ballTargetY >> 1;
        }
        updateScroll();
    }

    public final int toViewX(int i) {
        return (i - viewportX) - 23;
    }

    public final int toViewY(int i) {
        return (i - viewportY) - 57;
    }

    public final int toMiniMapX(int i) {
        int j;
        // World x runs from -1140 to 1140 and is scaled onto 128 pixels. Example: x 0 maps to 64.
        j = ((i + 1140) * 128) / 2280;
        return j;
    }

    public final int toMiniMapY(int i) {
        int j;
        if(gameMode2 != 2) {
            j = 95 + ((2280 + (-i * 4)) * 84) / 4560;
            if(j < 95)
                j = 95;
        } else {
            j = 80 + ((2280 + (-i * 4)) * 84) / 4560;
            if(j < 10)
                j = 44;
        }
        return (j - 17) * 128 / 176;
    }

    public final int worldToViewX(int i) {
        int j;
        // Same world range scaled to the tile map's pixel width, then shifted into view
        // coordinates.
        j = ((i + 1140) * mapPixelWidth) / 2280;
        return j - viewportX;
    }

    public final int worldToViewY(int i) {
        int j;
        // World y runs 4560 units high with positive y toward the top of the map, hence 2280 minus
        // y.
        j = ((2280 - i) * mapPixelHeight) / 4560;
        return j - viewportY;
    }

    public final boolean isInsideBounds(int x, int y) {
        if(y >= 0 && y <= 180)
        {
            if(x >= -5 && x <= 133)
                return true;
            else
                return false;
        } else
        {
            return false;
        }
    }

    public final void reverseScroll() {
        cameraVelX = -cameraVelX;
        cameraVelY = -cameraVelY;
        barTop = -barTop;
        barBottom = -barBottom;
        scrollDX = 0;
        scrollDY = 0;
    }

    public final void clampScrollFlags() {
        boundFlags = 0L;
        // Clamps the target to the playfield and records which edges were hit: 4 left, 8 right,
        // 0x20 bottom, 0x10 top. The bottom case returns early, so only one vertical bit is ever
        // set.
        if(ballTargetX <= -800) {
            boundFlags |= 4L;
            ballTargetX = -800;
        } else
        if(ballTargetX >= 800 - 0) {
            boundFlags |= 8L;
            ballTargetX = 800 - 0;
        }
        if(ballTargetY <= -2000) {
            boundFlags |= 0x20L;
            ballTargetY = -2000;
            return;
        }
        if(ballTargetY >= 2000) {
            boundFlags |= 0x10L;
            ballTargetY = 2000;
        }
    }

    public final void clampViewport() {
        // Centers the 128x160 screen on the target: 64 and 80 are half the screen size. The result
        // is then clamped so the view never leaves the map.
        viewportX = (((ballTargetX + 1140) * mapPixelWidth) / 2280 - 0) - 64;
        viewportY = (((-ballTargetY + 2280) * mapPixelHeight) / 4560 - 0) - 80;
        if(viewportX < 0) {
            viewportX = 0;
            scrollDX = 0;
        }
        if(viewportY < 0) {
            viewportY = 0;
            scrollDY = 0;
        }
        if(viewportX + 128 > mapPixelWidth)
            viewportX = mapPixelWidth - 128;
        if(viewportY + 160 > mapPixelHeight)
            viewportY = mapPixelHeight - 160;
    }

    // Header holds the map width and height in tiles, followed by one 16-bit entry per tile.
    public final void loadTileMap(byte data[], Image image) {
        int i = 0;
        cameraX = ((data[i] & 0xff) << 8) + (data[i + 1] & 0xff);
        i += 2;
        mapHeight = ((data[i] & 0xff) << 8) + (data[i + 1] & 0xff);
        i += 2;
        ballTargetX = 0;
        ballTargetY = 0;
        cameraVelX = 0;
        cameraVelY = 0;
        scrollDX = 0;
        scrollDY = 0;
        boundFlags = 0L;
        // Tiles are 8 pixels square, hence the shifts by 3.
        mapPixelHeight = mapHeight << 3;
        mapPixelWidth = cameraX << 3;
        int j;
        // Expects cameraX*mapHeight two-byte entries after the 4-byte header; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        tileMap = new short[j = cameraX * mapHeight];
        for(int k = 0; k < j; k++) {
            // The high byte is not masked, so it keeps its sign; the sum still equals the signed
            // 16-bit value. Example: bytes 0xE0 0x05 give -8187, whose low 13 bits are tile 5 and
            // bits 13-14 transform 3.
            tileMap[k] = (short) ((data[i] << 8) + (data[i + 1] & 0xff));
            i += 2;
        }

        backgroundImage3 = image;
    }

    // Redraws into the tile buffer only the rows and columns that scrolled into view.
    public final void updateViewportTiles() {
        clampScrollFlags();
        clampViewport();
        int tileX = viewportX >> 3;
        int tileY = viewportY >> 3;
        // activeCount and cursorX hold the previous viewport pixel position, and camY and camX the
        // previous tile column and row.
        int prevTileX = activeCount >> 3;
        int prevTileY = cursorX >> 3;
        if(tileX == camY && tileY == camX) {
            camY = tileX;
            camX = tileY;
            activeCount = viewportX;
            cursorX = viewportY;
            return;
        }
        // A full redraw happens on first use (both previous tile coordinates -1) or when the jump
        // is at least a whole buffer width (19 tiles) or height (23 tiles), since no old tiles can
        // be reused then.
        if(camY == -1 && camX == -1 || Math.abs(tileX - prevTileX) >= 19 || Math.abs(tileY - prevTileY) >= 23)
        {
            drawTileRegion(tileX, tileY, tileX + 19, tileY + 23);
        } else
        {
            // For an incremental scroll, min is the smaller and max the larger of the old and new
            // tile positions, so the newly exposed strips lie between them.
            int minCol = viewportX >= activeCount ? prevTileX : tileX;
            int minRow = viewportY >= cursorX ? prevTileY : tileY;
            int maxCol = tileX + prevTileX - minCol;
            int maxRow = tileY + prevTileY - minRow;
            // Scrolling right exposes columns at the far edge, 19 tiles past the left one;
            // scrolling left exposes them at the new left edge.
            int colStart = activeCount < viewportX ? minCol + 19 : minCol;
            int colEnd = colStart - minCol + maxCol;
            // A sub-tile move can leave an empty column range; widening it by one repaints the
            // column that is partly exposed.
            if(colStart == colEnd)
                if(viewportX > activeCount)
                    colStart--;
                else
                if(viewportX < activeCount)
                    colEnd++;
            int rowStart = cursorX <= viewportY ? maxRow : minRow;
            drawTileRegion(colStart, rowStart, colEnd, rowStart + 23);
            int stripColStart = maxCol;
            int stripColEnd = minCol + 19;
            int stripRowStart = cursorX < viewportY ? minRow + 23 : minRow;
            int stripRowEnd = cursorX < viewportY ? maxRow + 23 : maxRow;
            // Same one-row widening for a vertical scroll that stays within a tile row.
            if(stripRowStart == stripRowEnd)
                if(viewportY > cursorX)
                    stripRowStart--;
                else
                if(viewportY < cursorX)
                    stripRowEnd++;
            drawTileRegion(stripColStart, stripRowStart, stripColEnd, stripRowEnd);
        }
        camY = tileX;
        camX = tileY;
        activeCount = viewportX;
        cursorX = viewportY;
    }

    // Each tile entry: low 13 bits are the tile index, bits 13-14 the drawing transform.
    public final void drawTile(Graphics g, int i, int j, int k) {
        int tileIndex = tileMap[i] & 0x1fff;
        int transform = (tileMap[i] & 0x6000) >> 13;
        int rows;
        int cols;
        int tileSize = 8;
        int x = (cols = tileIndex % 6) << 3;
        int y = (rows = tileIndex / 6) << 3;
        // Tile indices of 48 and above (row 8 onward in a 6-column sheet) come from panelImage,
        // wrapped into its first 64 pixel rows.
        if(rows >= 8) {
            g.drawRegion(panelImage, x, y%64, tileSize, tileSize, transform, j, k, 0);
        } else {
            g.drawRegion(backgroundImage3, x, y, tileSize, tileSize, transform, j, k, 0);
        }
    }

    public final void drawTileRegion(int i, int j, int k, int l) {
        // The end column and row are exclusive and clipped to the map size; an empty range draws
        // nothing.
        if(k > cameraX)
            k = cameraX;
        if(l > mapHeight)
            l = mapHeight;
        if(i == k || j == l) {
            return;
        }
        bufferGraphics.setClip(0, 0, 152, 184);
        for(int col = i; col < k; col++) {
            for(int row = j; row < l; row++) {
                int index = col + row * cameraX;
                // The buffer wraps: tile positions are taken modulo the 152x184 buffer, so each
                // map tile always lands in the same buffer cell and scrolling only overwrites
                // stale cells.
                int x = (col << 3) % 152;
                int y = (row << 3) % 184;
                drawTile(bufferGraphics, index, x, y);
            }

        }

    }

    /**
     * Because the buffer wraps, the visible area is stitched from up to four pieces of it.
     * Example: viewportX 160 gives i 8, so the buffer is drawn at x -8 for the first 144 columns
     * and its left 8 columns are drawn again at x 144.
     */
    public final void drawBackgroundTiles() {
        int i = viewportX % 152;
        int j = viewportY % 184;
        int k = 152 - i;
        int l = 152 - k;
        int m = 184 - j;
        int n = 184 - m;
        drawClippedImage(0, 0, k, m, 0 - i, 0 - j);
        drawClippedImage(0 + k, 0, l, m, 0 + k, 0 - j);
        drawClippedImage(0, 0 + m, k, n, 0 - i, 0 + m);
        drawClippedImage(0 + k, 0 + m, l, n, 0 + k, 0 + m);
        screenGraphics.setClip(0, 0, 128, 160);
    }

    public final void drawClippedImage(int i, int j, int k, int l, int imageX, int imageY) {
        // Trims the rectangle to the current clip area; a rectangle fully outside it is skipped.
        if(i < clipX) {
            k -= clipX - i;
            i = clipX;
        }
        if(j < clipY) {
            l -= clipY - j;
            j = clipY;
        }
        if(i + k > clipX + clipWidth)
            k = clipX + clipWidth - i;
        if(j + l > clipY + clipHeight)
            l = clipY + clipHeight - j;
        if(k <= 0 || l <= 0)
            return;
        // While clipLocked is set, the fixed lock rectangle overrides the computed clip.
        if(clipLocked)
            screenGraphics.setClip(lockX, lockY, lockWidth, lockHeight);
        else
            screenGraphics.setClip(i, j, k, l);
        screenGraphics.drawImage(buffer, imageX, imageY, 0);
    }

    /**
     * Linear blend from color i to j by step k out of l, with k clamped to 0..l; l must be
     * nonzero. The result always has full alpha.
     */
    public final int blendColor(int i, int j, int k, int l) {
        if(k < 0)
            k = 0;
        if(k > l)
            k = l;
        int r1 = i >> 16 & 0xff;
        int g1 = i >> 8 & 0xff;
        int b1 = i & 0xff;
        int r2 = j >> 16 & 0xff;
        int g2 = j >> 8 & 0xff;
        int b2 = j & 0xff;
        int r = r1 + ((r2 - r1) * k) / l;
        int b = b1 + ((b2 - b1) * k) / l;
        return 0xff000000 + (r << 16) + ((g1 + ((g2 - g1) * k) / l << 8) + b);
    }

    /**
     * Tip-off sequence driven by tipOffStep; tipOffTimer advances 5 per frame, so each timed step
     * lasts about 11 frames (23 in step 3). Step 2 waits for the animation to finish.
     */
    public final void drawTipOff(Graphics g, int mode) {
        if (mode == 1) {
            paintBackground(g);
        }
        switch (tipOffStep) {
            case 0:
                tipOffTimer += 5;
                if (tipOffTimer > 50) {
                    tipOffTimer = 0;
                    tipOffStep++;
                    return;
                }
                break;
            case 1:
                playerBar.setAnimation(18);
                playerBar.setPosition(64, 80);
                playerBar.update();
                playerBar.paint(g);
                drawJumpCircle(g, sideFlags[0], 30, tipOffTimer);
                tipOffTimer += 5;
                if (tipOffTimer > 50) {
                    tipOffStep++;
                    tipOffTimer = 0;
                    playerBar.setAnimation(19);
                    return;
                }
                break;
            case 2:
                playerBar.update();
                playerBar.paint(g);
                if (playerBar.isFinished()) {
                    tipOffStep++;
                    tipOffTimer = 0;
                    return;
                }
                break;
            case 3:
                playerBar.setAnimation(18);
                playerBar.setPosition(64, 80);
                playerBar.update();
                playerBar.paint(g);
                drawJumpCircle(g, sideFlags[1], 30, tipOffTimer);
                tipOffTimer += 5;
                hintSprite.setPosition(64, 130);
                if (mode == 1) {
                    hintSprite.setPosition(64, 140);
                    if (inputMode == 4) {
                        hintSprite.setAnimation(23);
                    }
                    hintSprite.update();
                    hintSprite.paint(g);
                } else if (tipOffTimer > 80) {
                    hintSprite.setAnimation(37);
                    hintSprite.update();
                    hintSprite.paint(g);
                } else if (tipOffTimer > 50 && tipOffTimer <= 80) {
                    hintSprite.setAnimation(36);
                    hintSprite.update();
                    hintSprite.paint(g);
                }
                if (tipOffTimer > 110) {
                    tipOffStep++;
                    return;
                }
                break;
            case 4:
                if (mode == 1) {
                    // Only the first pass through step 4 in mode 1 starts play if tipOffDone is
                    // not set; afterwards control passes to state 9.
                    if (!tipOffDone) {
                        beginPlay();
                    }
                    gameState = 9;
                    return;
                }
                stateTimer = 0L;
                break;
            default:
                break;
        }
    }

    public final void releaseImages() {
        overlayImage = null;
        frameImage = null;
        iconImage = null;
        panelBackImage = null;
        cursorImage = null;
        bannerImage = null;
        iconSprite.release();
        iconSprite = null;
        menuSprite.release();
        menuSprite = null;
        iconData = null;
        menuData = null;
        // Assumes cachedImages holds at least 32 entries; iconSprite and menuSprite must be
        // non-null here or release throws.
        for (int i = 0; i < 32; i++) {
            cachedImages[i] = null;
        }
        releaseResource(0);
        releaseResource(1);
        releaseResource(2);
        releaseResource(3);
        System.gc();
    }

    public final void drawJumpCircle(Graphics g, int side, int offset, int height) {
        int first = 0;
        int second = 1;
        if (side != 1) {
            first = 1;
            second = 0;
            // The clip height grows with tipOffTimer, revealing the circle upward from y 105 or
            // downward from y 55 depending on side.
            g.setClip(49, 105 - tipOffTimer, 30, tipOffTimer);
        } else {
            g.setClip(49, 55, 30, height);
        }
        playerBar.setAnimation(20 + first);
        playerBar.update();
        playerBar.paint(g);
        g.setClip(0, 0, 128, 160);
        hintSprite.setPosition(64, 80 - offset);
        hintSprite.setAnimation(34 + first);
        hintSprite.update();
        hintSprite.paint(g);
        hintSprite.setPosition(64, 80 + offset);
        hintSprite.setAnimation(34 + second);
        hintSprite.update();
        hintSprite.paint(g);
    }

    public final void drawProgressBar(Graphics g, int x, int y, int width, int height, int borderColor, int backColor,
            int fillColor, int percent) {
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        g.setColor(fillColor);
        // percent is expected in 0..100; the fill width is integer-scaled from it.
        g.fillRect(x, y, width * percent / 100, height);
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
    }

    public final void drawRoundedBanner(Graphics g, int x, int y, int width, int height, int color, int lineMode) {
        g.setColor(color);
        int offset = 0;
        g.fillRect(x, y, width, height);
        g.fillArc(x - height, y, height << 1, height << 1, 90, 90);
        g.fillArc(x + width - height, y - height, height << 1, height << 1, 270, 90);
        if (lineMode == 1) {
            g.drawLine(x, y - 2, 128, y - 2);
            g.drawLine(0, y + height + 1, x + width + 2, y + height + 1);
            return;
        }
        if (lineMode == 2) {
            g.drawLine(x, y - 2, x + 2 + width + height, y - 2);
            g.drawLine(x - height - 2, y + height + 1, x + width + 2, y + height + 1);
        }
    }

    public final void drawBeveledBox(Graphics g, int x, int y, int width, int height, int shadowColor, int outerColor,
            int lightColor, int innerColor, int fillColor) {
        g.setColor(shadowColor);
        g.drawRect(x + 1, y + 1, width, height);
        g.setColor(outerColor);
        g.drawRect(x, y, width, height);
        g.setColor(lightColor);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(innerColor);
        g.drawRect(x + 2, y + 2, width - 3, height - 3);
        g.setColor(fillColor);
        g.fillRect(x + 2, y + 2, width - 3, height - 3);
    }

    public final void drawButtonBox(Graphics g, int x, int y, int width, int height, int bottomColor, int borderColor,
            int fillColor, int extraColor, int highlightColor) {
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
        g.setColor(bottomColor);
        g.fillRect(x, y + height, width, 3);
        g.fillRect(x + 1, y + height - 5, width - 3, 2);
        g.setColor(highlightColor);
        g.drawLine(x + 1, y + 3, x + width - 3, y + 3);
        g.setColor(borderColor);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    public final void drawStripedPanel(Graphics g, int x, int y, int width, int height, int baseColor, int borderColor,
            int stripeColor, int bandColor, int midColor, int edgeColor) {
        int stripe = height / 4;
        g.setColor(bandColor);
        g.fillRect(x, y, width, stripe >> 1);
        g.setColor(stripeColor);
        g.fillRect(x, y + (stripe >> 1), width, stripe);
        g.setColor(bandColor);
        g.fillRect(x, stripe + y + (stripe >> 1), width, stripe);
        g.setColor(midColor);
        g.fillRect(x, stripe * 2 + y + (stripe >> 1), width, stripe);
        g.setColor(edgeColor);
        g.fillRect(x, stripe * 3 + y + (stripe >> 1), width, stripe >> 1);
        g.setColor(baseColor);
        g.fillRect(x, y + height - (stripe >> 2), width, stripe >> 2);
        g.setColor(edgeColor);
        g.drawLine(x + 1, y, x + 1, stripe * 3 + y + (stripe >> 1));
        g.setColor(stripeColor);
        g.drawLine(x + width - 1, y + (stripe >> 1), x + width - 1, y + (stripe >> 1) - 1 + stripe * 3);
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
    }

    public final void drawBandedPanel(Graphics g, int x, int y, int width, int height, int backColor, int firstColor,
            int secondColor, int thirdColor) {
        int band = height / 4;
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        g.setColor(firstColor);
        g.fillRect(x, y + (band >> 1), width, band);
        g.setColor(secondColor);
        g.fillRect(x, band + y + (band >> 1), width, band);
        g.setColor(thirdColor);
        g.fillRect(x, band * 2 + y + (band >> 1), width, band);
    }

    public final void drawNetPanel(Graphics g, int x, int y, int width, int height, int backColor, int topColor,
            int edgeColor, int gridColor) {
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        g.setColor(topColor);
        g.fillRect(x, y, width, 5);
        g.setColor(gridColor);
        int cellX = x;
        int count = 0;
        g.setClip(x, y, width, height - 2);
        for (; cellX < x + width; cellX += 10) {
            for (int cellY = y + 5; cellY < y + height; cellY += 10) {
                g.drawRect(cellX, cellY, 10, 10);
            }
        }
        g.setColor(topColor);
        int topX = x;
        g.setClip(x, y, width, 20);
        for (; topX < x + width; topX += 10) {
            for (int topY = y + 5; topY < y + 20; topY += 10) {
                g.drawRect(topX, topY, 10, 10);
            }
        }
        g.setClip(x, y, width, 5);
        g.setColor(edgeColor);
        for (int edgeX = x; edgeX < x + width; edgeX += 10) {
            g.drawRect(edgeX, y, 10, 6);
        }
        g.setClip(0, 0, 128, 160);
        g.setColor(topColor);
        g.fillRect(x, y + height - 3, width, 2);
    }

    public final void drawClock(Graphics g, int offsetY) {
        if (offsetY == 0) {
            offsetY = -4;
        }
        String resetText = "";
        g.setColor(7368863);
        g.fillRect(14, 37 + offsetY + 1, 40, 8);
        g.fillRect(70, 37 + offsetY + 1, 55, 8);
        String gameSeconds;
        // Seconds are zero-padded to two digits, so 65000 ms reads 1:05.
        if (10L > gameClockMs / 1000L % 60L) {
            gameSeconds = new StringBuffer().append("0").append(gameClockMs / 1000L % 60L).toString();
        } else {
            gameSeconds = new StringBuffer().append("").append(gameClockMs / 1000L % 60L).toString();
        }
        if (overtime) {
            drawText(g, new StringBuffer().append(gameClockMs / 1000L / 60L).append(":").append(gameSeconds).append(" OT").toString(), 25,
                    46 + offsetY, 12, 1);
        } else {
            drawText(g,
                    new StringBuffer().append(gameClockMs / 1000L / 60L).append(":").append(gameSeconds).append(" Q").append(quarter)
                    .toString(), 25, 46 + offsetY, 12, 1);
        }
        if (sideFlags[0] == 1) {
            // When under 21 seconds, any pending expiry is raised once and the reset countdown is
            // shown in brackets; otherwise the reset value is held at 20000 ms.
            if (shotClockMs / 1000L % 60L < 21L) {
                shotClockFrozen = false;
                if (shotClockPending) {
                    shotClockPending = false;
                    shotClockExpired = true;
                }
                if (shotResetMs / 1000L % 60L < 10L) {
                    resetText = new StringBuffer().append(" [0").append(shotResetMs / 1000L % 60L).append("]").toString();
                } else {
                    resetText = new StringBuffer().append(" [").append(shotResetMs / 1000L % 60L).append("]").toString();
                }
            } else {
                shotResetMs = 20000L;
            }
        }
        String shotSeconds;
        if (10L > shotClockMs / 1000L % 60L) {
            shotSeconds = new StringBuffer().append("0").append(shotClockMs / 1000L % 60L).toString();
        } else {
            shotSeconds = new StringBuffer().append("").append(shotClockMs / 1000L % 60L).toString();
        }
        // Below 7 seconds the shot clock blinks.
        if (shotClockMs / 1000L % 60L >= 7L || shotClockMs % 1000L <= 500L) {
            if (!shotClockFrozen && shotResetMs % 1000L > 500L) {
                g.setColor(1179744);
            }
            textSprite.font.colorIndex = 3;
            drawText(g, new StringBuffer().append(":").append(shotSeconds).append(resetText).toString(), 90, 46 + offsetY, 12, 1);
            textSprite.font.colorIndex = 0;
        }
    }

    public final void setPlayerColor(int index) {
        int direction = 1;
        if (flipped) {
            direction = -1;
        }
        if (sideFlags[0] == 1) {
            if (cooldowns[index] > 0) {
                screenGraphics.setColor(16777088);
                return;
            }
            screenGraphics.setColor(10485760);
            return;
        }
        if (playerStates[index] == 10) {
            screenGraphics.setColor(10485760);
        } else if (playerStates[index] == 9) {
            screenGraphics.setColor(8421568);
        } else if (playerStates[index] == 1 && roleFlags[playerRoles[index]] == 1) {
            screenGraphics.setColor(16763060);
        } else {
            screenGraphics.setColor(16777088);
        }
        // The marker table stores x,y pairs; x is compared after mirroring by direction so a
        // flipped court matches the same markers.
        if (markerPositions[markerIndex * 2] == pathX[index][0] * direction && markerPositions[markerIndex * 2 + 1] == pathY[index][0] && selectionLock == 0) {
            screenGraphics.setColor(4243520);
        }
    }
}
