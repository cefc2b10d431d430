import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics graphics;
    public static String statusText;
    public static long startTime;
    public static long currentTime;
    public static long lastFrameTime;
    public static int screenState;
    public static int nextScreenState;
    public static int keyState;
    public static int keyRepeat;
    public static boolean paused;
    public static int language;
    public static int gameMode;
    public static int pullCount;
    public static int textBank;
    public static boolean soundOn;
    public static int phase2;
    public static boolean activeFlag3;
    public static int speed;
    public static long elapsedTime;
    public static long elapsedA;
    public static int soundMode;
    public static int musicMode;
    public static int vibrationSetting;
    public static int selectedPlayer;
    public static boolean imagesReady;
    public static byte[] dataBuffer;
    public static byte[] secondaryBuffer;
    public static byte[] animationBytes;
    public static byte[] alternateBytes;
    public static Sprite mainSprite;
    private static final int loadMenuHash = "LoadMenu".hashCode();
    int hitOffsetX;
    int hitOffsetY;
    public static Image splashImage;
    public static Image scoreboardImage;
    public static Image iconImage;
    public static Image bannerImage;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int boardSize;
    public static int fieldMargin;
    int tick;
    private static final int igpHash = "IGP".hashCode();
    public static boolean hiddenFlag;
    private static final int inGameHash = "InGame".hashCode();
    public static long lastEventTime;
    public static int cutsceneStep;
    public static int cutsceneStep2;
    public static int fieldDirection;
    int[] playerX;
    int[] playerBaseX;
    int[][] resourceOffsets;
    int openPack;
    InputStream packStream;
    int packPosition;
    private static boolean[] nonInterruptible;
    private static int currentSound;
    private static long soundEndTime;
    public static int activeSound;
    public static Sprite defaultFont;
    public static Sprite currentFont;
    Sprite bgLayer;
    Sprite bubbleRight;
    Sprite playerBar;
    int cameraVelX;
    int cameraVelY;
    byte[] order;
    int subPhase;
    boolean coinTossMine;
    int currentState;
    int weatherMode;
    Sprite ballSprite;
    Sprite[] poseSprites;
    Sprite[] kickSprites;
    Sprite kickerSprite;
    Image tileSheet;
    Image iconSheet;
    Image panelImage;
    int[] scratch;
    private static Object[] soundData;
    public static Player[] players;

    // load menu stuff
    private void stepLoadMenu(int step) {
        if (step == 1) {
            switch (hitOffsetY) {
                case 0:
                    iconImage = null;
                    bannerImage = null;
                    allocateUnitArrays();
                    hitOffsetY++;
                    break;
                case 1:
                    loadScoreboard();
                    hitOffsetY++;
                    break;
                case 2:
                    loadIcons();
                    hitOffsetY++;
                    break;
                case 3:
                    playerBar = loadSprite(0, 2, true, false);
                    panelImage = loadImage(1, false, 2);
                    iconSheet = loadImage(2, false, 2);
                    hitOffsetY++;
                    break;
                case 4:
                    if (gameMode != 3) {
                        tileSheet = loadImage(3, false, 2);
                        ballSprite = loadSprite(4, 2, true, false);
                        kickerSprite = loadSprite(5, 2, true, false);
                    }
                    hitOffsetY++;
                    break;
                case 5:
                    if (gameMode != 3) {
                        imagesReady = true;
                        poseSprites = new Sprite[6];
                        for (int i2 = 0; i2 < 6; i2++)
                            poseSprites[i2] = loadSpriteSized(6, 2, true, 0, (boardSize << 1) + fieldMargin, false);
                        poseSprites[5] = loadSpriteSized(6, 2, true, 0, (boardSize << 1) + fieldMargin, true);
                        imagesReady = false;
                    } else {
                        initSprites();
                        initSprites2();
                        subPhase = 0;
                        coinTossMine = false;
                        imagesReady = true;
                        bgLayer = loadSprite(2, 3, true, false);
                        imagesReady = false;
                        bubbleRight = loadSprite(2, 3, true, true);
                        bgLayer.setFrame(0);
                        bubbleRight.setFrame(1);
                    }
                    hitOffsetY++;
                    break;
                case 6:
                    if (gameMode != 3) {
                        imagesReady = true;
                        kickSprites = new Sprite[4];
                        for (int i2 = 0; i2 < 4; i2++)
                            kickSprites[i2] = loadSpriteSized(7, 2, true, 0, 0, false);
                        kickSprites[3] = loadSpriteSized(7, 2, true, 0, 0, true);
                        imagesReady = false;
                    } else {
                        loadAndStore(7, false, 10);
                        loadAndStore(8, false, 10);
                        loadAndStore(9, false, 10);
                        loadAndStore(10, false, 10);
                        loadAndStore(11, false, 10);
                        loadAndStore(12, false, 10);
                        loadAndStore(13, false, 10);
                        loadAndStore(14, false, 10);
                        loadAndStore(15, false, 10);
                    }
                    hitOffsetY++;
                    break;
                case 7:
                    animationBytes = readBytes(0, true, 4);
                    hitOffsetY++;
                    break;
                case 8:
                    if (pullCount == 0) {
                        pullCount = 1;
                        weatherMode = 0;
                    } else weatherMode = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21) % 3;
                    if (gameMode == 1 && weatherMode == 2 && selectedPlayer < 175)
                        weatherMode = 0;
                    switch (weatherMode) {
                        case 0:
                            setupLayout(1, 0, 5);
                            break;
                        case 1:
                            setupLayout(1, 2, 5);
                            break;
                        case 2:
                            setupLayout(1, 3, 5);
                            break;
                    }
                    order = new byte[16];
                    hitOffsetY++;
                    break;
                case 9:
                    createBuffer();
                    allocateGroupArrays();
                    hitOffsetY++;
                    break;
                case 10:
                    loadAndStore(0, false, 10);
                    loadAndStore(1, false, 10);
                    loadAndStore(2, false, 10);
                    loadAndStore(3, true, 10);
                    setPendingCommand(inGameHash);
                    currentState = 0;
                    hitOffsetY++;
                    break;
            }
            System.gc();
            return;
        }
        if (step == 2) {
            int i1;
            if ((i1 = hitOffsetX) <= 0) i1 = hitOffsetY + 4;
            if (hiddenFlag) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 128, 160);
                hiddenFlag = false;
            }
            graphics.setColor(0xff8c50);
            graphics.fillRect(6, 146, ((118 * hitOffsetY) / i1) - 4, 10);
            graphics.drawImage(scoreboardImage, 6 + (((118 * hitOffsetY) / i1) - 4), 151, 3);
            drawText(graphics, "LOADING", 64, 155, 12, 1);
            return;
        } else {
            if (step == 3) {
                hitOffsetY = 0;
                hitOffsetX = 11;
                hiddenFlag = false;
                animationBytes = null;
            }
            if (step == 5) System.gc();
            return;
        }
    }

    private void stepInGame(int step) {
        if (step == 1) {
            updateSound();
            if (phase2 > 0) {
                if (currentTime - elapsedA > elapsedTime) {
                    resetStats();
                    playSound(phase2, activeFlag3, speed);
                    phase2 = -1;
                }
            }
            return;
        }
        if (step == 2)
            ;
        else if (step == 3) {
            jumpToScroll(0, 2000);
            lastEventTime = currentTime;
            cutsceneStep = 0;
            cutsceneStep2 = 0;
            cameraVelX = 0;
            cameraVelY = 2000;
            // field direction
            if (((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0) % 2 == 0)
                fieldDirection = 0;
            else
                fieldDirection = 384;
            playerBaseX = new int[16];
            playerX = new int[16];
        } else if (step == 5)
            ;
    }

    private void stepIgpLoad(int step) {
        if (step == 1) {
            switch (hitOffsetY++) {
                case 0:
                case 1:
                case 2:
                    MenuScreen.headerImages[hitOffsetY - 1] = loadImage(hitOffsetY - 1, false, 11);
                    break;
                case 3:
                    MenuScreen.frameTopImage = loadImage(3, false, 11);
                    MenuScreen.frameMiddleImage = loadImage(4, false, 11);
                    MenuScreen.frameBottomImage = loadImage(5, false, 11);
                    break;
                case 4:
                    MenuScreen.arrowLeftImage = loadImage(6, false, 11);
                    MenuScreen.arrowRightImage = loadImage(7, false, 11);
                    MenuScreen.cursorImage = loadImage(8, false, 11);
                    break;
                case 5:
                    for (int i1 = 0; i1 < 3; i1++)
                        MenuScreen.itemImages[i1] = loadImage(i1 + 9, false, 11);
                    for (int j1 = 0; j1 < 3; j1++) MenuScreen.selectedItemImages[j1] = loadImage(j1 + 12, false, 11);
                    MenuScreen.itemImages[3] = loadImage(15, false, 11);
                    MenuScreen.selectedItemImages[3] = MenuScreen.itemImages[3];
                    break;
                case 6:
                    MenuScreen.softKeySelectImage = loadImage(16, false, 11);
                    MenuScreen.softKeyBackImage = loadImage(17, false, 11);
                    animationBytes = readBytes(18, true, 11);
                    break;
                case 7:
                    setPendingCommand(igpHash);
                    break;
            }
            System.gc();
            return;
        }
        if (step == 2) {
            int i1;
            if ((i1 = hitOffsetX) <= 0) i1 = hitOffsetY + 4;
            graphics.setColor(0);
            graphics.fillRect(0, 0, 128, 160);
            drawText(graphics, "LOADING", 64, 152, 12, 1);
            System.gc();
            graphics.setColor(6316128);
            graphics.drawRect(32, 153, 64, 2);
            graphics.setColor(0xff8c50);
            graphics.fillRect(32, 153, ((64 * hitOffsetY) / i1) - 4, 2);
            graphics.setColor(6316128);
            graphics.drawRect(32, 153, 64, 2);
            return;
        } else {
            if (step == 3) {
                hitOffsetY = 0;
                hitOffsetX = 8;
                MenuScreen.headerImages = new Image[3];
                MenuScreen.itemImages = new Image[4];
                MenuScreen.selectedItemImages = new Image[4];
            }
            if (step == 5)
                ;
            return;
        }
    }

    private void stepMenu(int state) {
        if (state == 1) {
            MenuScreen.handleKeys(graphics);
            if (MenuScreen.selected == MenuScreen.itemCount)
                setPendingCommand(loadMenuHash);
            return;
        }
        if (state == 2) {
            MenuScreen.paint(graphics);
            return;
        }
        if (state == 3) {
            MenuScreen.initMenu();
            return;
        }
        if (state == 5)
            MenuScreen.releaseImages();
    }

    // reads one entry of a resource pack; the pack stream stays open for sequential reads
    public final byte[] readBytes(int index, boolean closeAfter, int pack) {
        int[] offsets;
        int offset = (offsets = resourceOffsets[pack])[index << 1];
        int size = offsets[(index << 1) + 1];
        if (this.openPack != pack) {
            if (packStream != null) {
                closePack();
            }
            this.openPack = pack;
        }
        if (packStream == null) {
            packStream = openResource(getPackName(pack));
            packStream.mark(0);
            packPosition = 0;
        }
        int skip;
        if ((skip = offset - packPosition) >= 0) {
            try {
                packStream.skip(skip);
                byte[] bytes = new byte[size];
                packStream.read(bytes, 0, size);
                if (closeAfter) {
                    closePack();
                } else if (!imagesReady) {
                    packPosition += skip + size;
                }
                return bytes;
            } catch (Exception e1) {
                return null;
            }
        }
        return null;
    }

    public final void closePack() {
        try {
            packStream.close();
        } catch (Exception e1) {}
        packStream = null;
        packPosition = 0;
    }

    // reads the size table at the head of each pack and builds offset/size pairs
    public final void loadPackIndex() {
        if (resourceOffsets != null) {
            return;
        }
        try {
            resourceOffsets = new int[12][];
            for (int pack = 0; pack < 12; pack++) {
                int count = getPackEntryCount(pack);
                packStream = openResource(getPackName(pack));
                int position = 0;
                int offset = count << 2;
                int[] entries = new int[count << 1];
                resourceOffsets[pack] = entries;
                for (int k = 0; k < count << 1; k += 2) {
                    entries[k] = offset;
                    entries[k + 1] = (packStream.read() & 0xff) << 24;
                    entries[k + 1] |= (packStream.read() & 0xff) << 16;
                    entries[k + 1] |= (packStream.read() & 0xff) << 8;
                    entries[k + 1] |= packStream.read() & 0xff;
                    offset += entries[k + 1];
                }
                packStream.close();
                packStream = null;
            }
            return;
        } catch (Exception e1) {
            return;
        }
    }

    public final Sprite loadSprite(int index, int pack, boolean flag, boolean flipped) {
        Sprite sprite = null;
        try {
            sprite = new Sprite(getResourceStream(index, flipped, pack), getSpriteFlags(pack, index), flag);
        } catch (Exception e1) {}
        return sprite;
    }

    public final Sprite loadSpriteSized(int index, int pack, boolean flag, int x, int y, boolean flipped) {
        Sprite sprite = null;
        try {
            sprite = new Sprite(getResourceStream(index, flipped, pack), getSpriteFlags(pack, index), flag, x, y);
        } catch (Exception e1) {}
        return sprite;
    }

    public final Image loadImage(int index, boolean flipped, int pack) {
        Image image = null;
        try {
            image = Image.createImage(getResourceStream(index, flipped, pack));
        } catch (Exception e1) {}
        return image;
    }

    // zero-terminated string from the loaded text bytes
    public static final String getString(int offset) {
        int end = offset;
        int length = 0;
        String result = "";
        byte[] source;
        if (textBank == 1) {
            source = alternateBytes;
        } else {
            source = animationBytes;
        }
        if (source != null) {
            while (source[end] != 0) {
                end++;
                length++;
            }
            for (int k = 0; k < length; k++) {
                result = new StringBuffer().append(result).append((char) source[offset + k]).toString();
            }
        }
        return result;
    }

    // length of the zero-terminated string at offset, terminator included
    public final int getStringSize(int offset) {
        int end = offset;
        int length = 0;
        String result = "";
        if (animationBytes != null) {
            while (animationBytes[end] != 0) {
                end++;
                length++;
            }
            for (int k = 0; k < length; k++) {
                result = new StringBuffer().append(result).append((char) animationBytes[offset + k]).toString();
            }
        }
        return length + 1;
    }

    // integer square root
    public final int isqrt(int value) {
        int root = 0;
        for (int bit = 268435456; bit != 0; bit >>= 2) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= value) {
                value -= trial;
                root += bit;
            }
        }
        return root;
    }

    public final void loadAndStore(int index, boolean closeAfter, int pack) {
        setSoundData(readBytes(index, closeAfter, pack), index);
    }

    public static final void setSoundData(byte[] bytes, int index) {
        soundData[index] = bytes;
    }

    public static final void vibrate(int duration) {
        if (vibrationSetting == 0) {
            Display.getDisplay(GloftRBPF.instance).vibrate(duration);
        }
    }

    public static final void prepareSound(int index, boolean loop, int format) {
        if (players[index] != null) {
            soundData[index] = null;
            return;
        }
        if (soundData[index] == null) {
            return;
        }
        try {
            String mimeType = "audio/midi";
            switch (format) {
                case 0:
                    mimeType = "audio/x-wav";
                    break;
                case 1:
                    mimeType = "audio/amr";
                    break;
                case 2:
                    mimeType = "audio/midi";
                    break;
                default:
                    break;
            }
            Player player = Manager.createPlayer(new ByteArrayInputStream((byte[]) soundData[index]), mimeType);
            if (loop) {
                player.setLoopCount(-1);
            }
            player.realize();
            players[index] = player;
            soundData[index] = null;
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        } catch (MediaException e1) {
            e1.printStackTrace();
            return;
        }
    }

    public static final void freeSound(int index) {
        Player player;
        if ((player = players[index]) == null) {
            soundData[index] = null;
            return;
        }
        try {
            player.stop();
        } catch (MediaException e1) {
            e1.printStackTrace();
        }
        player.close();
        players[index] = null;
        if (index == currentSound) {
            soundEndTime = currentTime;
        }
        if (index == activeSound) {
            activeSound = -1;
        }
    }

    // remembers a sound to be started after the given delay
    public static final boolean scheduleSound(int index, boolean loop, int format, long delay) {
        phase2 = index;
        activeFlag3 = loop;
        speed = format;
        elapsedTime = delay;
        elapsedA = currentTime;
        return true;
    }

    public static final boolean playSound(int index, boolean loop, int format) {
        if (soundMode == 1) {
            return true;
        }
        if (index == getPlayingSound()) {
            return false;
        }
        if (players[index] == null && soundData[index] != null) {
            prepareSound(index, loop, format);
        }
        if (players[index] == null) {
            return false;
        }
        Player player = players[index];
        if (currentSound != -1 && currentSound != index && players[currentSound] != null && (nonInterruptible[currentSound] || soundEndTime + 0L > currentTime)) {
            return false;
        }
        try {
            player.start();
            currentSound = index;
            if (activeSound == -1) {
                activeSound = currentSound;
            }
            return true;
        } catch (MediaException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    public static final int getPlayingSound() {
        if (currentSound != -1 && players[currentSound] != null) {
            if (soundEndTime + 0L > currentTime) {
                return currentSound;
            }
            return -1;
        }
        return -1;
    }

    public static final void stopSound(int index) {
        if (index < 0) {
            return;
        }
        Player player;
        if ((player = players[index]) == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e1) {
            e1.printStackTrace();
        }
        players[index].deallocate();
        if (index == currentSound) {
            soundEndTime = currentTime;
        }
    }

    public final void loadDefaultFont() {
        defaultFont = loadSprite(1, 0, false, false);
        setFont(defaultFont);
    }

    public final void setFont(Sprite font) {
        currentFont = font;
    }

    // draws text with the current font; \u0001 skips the next char, \u0002 takes the next char as a frame index
    public static final void drawText(Graphics g, String text, int x, int y, int size, int anchor) {
        int spacing = 0;
        int top = y - currentFont.data.frameModules[2];
        if ((anchor & 0x2b) != 0) {
            measureText(text);
            if ((anchor & 8) != 0) {
                x -= currentFont.data.textWidth;
            } else if ((anchor & 1) != 0) {
                x -= currentFont.data.textWidth >> 1;
            }
            if ((anchor & 0x20) != 0) {
                top -= currentFont.data.textHeight;
            } else if ((anchor & 2) != 0) {
                top -= currentFont.data.textHeight >> 1;
            }
        }
        int penX = x;
        int penY = top;
        int lineIndex = 0;
        int start = currentFont.data.substringStart >= 0 ? currentFont.data.substringStart : 0;
        int end = currentFont.data.substringEnd >= 0 ? currentFont.data.substringEnd : text.length();
        int pos = 0 + start;
        int drawn = 0;
        for (int k = start; k < end; k++) {
            char charAt = text.charAt(pos);
            pos++;
            if (charAt == ' ') {
                penX += (currentFont.data.moduleSizes[0] & 0xff) + currentFont.data.frameModules[1] - 2;
            } else if (charAt == '\n') {
                penX = x;
                penY += currentFont.data.lineSpacing + (currentFont.data.moduleSizes[1] & 0xff);
            } else {
                int frame;
                if (charAt < ' ') {
                    if (charAt == '\u0001') {
                        k++;
                        text.charAt(pos);
                        pos++;
                        continue;
                    }
                    if (charAt != '\u0002') {
                        continue;
                    }
                    k++;
                    frame = (byte) text.charAt(pos) & 0xff;
                    pos++;
                    if (frame == 255) {
                        frame = 0;
                    }
                } else if ((frame = toFontIndex(charAt)) >= currentFont.data.getModuleCount(0)) {
                    frame = 0;
                }
                int module = (currentFont.data.frameModules[frame << 2] & 0xff) << 1;
                currentFont.data.paintModule(g, currentFont, 0, frame, penX, penY, 0, 0);
                penX += (currentFont.data.moduleSizes[module] & 0xff) - currentFont.data.frameModules[(frame << 2) + 1] - 1;
            }
        }
    }

    // draws part of a string; '|' starts a new line, '_' toggles underline, '\\' is skipped
    public static final void drawStringRange(Graphics g, String text, int start, int length, int x, int y, int lineHeight, int anchor) {
        if (length == 0) {
            return;
        }
        int end = start + length < text.length() ? start + length : text.length();
        int penX = x;
        int penY = y;
        int width = getTextWidth(text, start, length);
        int underline = 0;
        if ((anchor & 8) != 0) {
            penX -= width;
        } else if ((anchor & 1) != 0) {
            penX -= width >> 1;
        }
        for (int k = start; k < end; k++) {
            char charAt;
            int charWidth;
            switch (charAt = text.charAt(k)) {
                case ' ':
                    charWidth = 4;
                    break;
                case '\\':
                    continue;
                case '_':
                    underline = underline == 0 ? 1 : 0;
                    continue;
                case '|':
                    {
                        int lineWidth = getTextWidth(text, k + 1, end);
                        if ((anchor & 8) != 0) {
                            penX = x - lineWidth;
                        } else if ((anchor & 1) != 0) {
                            penX = x - (lineWidth >> 1);
                        } else {
                            penX = x;
                        }
                        penY += lineHeight;
                        continue;
                    }
                default:
                    {
                        int frame;
                        if ((frame = toFontIndex(charAt)) < currentFont.data.getModuleCount(0)) {
                            charWidth = getCharWidth(charAt);
                            currentFont.data.paintModule(g, currentFont, 0, frame, penX, penY, 0, 0);
                            break;
                        }
                        charWidth = 4;
                        break;
                    }
            }
            if (underline != 0) {
                int color = g.getColor();
                g.setColor(0);
                g.drawLine(penX, penY + 1, penX + charWidth, penY + 1);
                g.setColor(color);
            }
            penX += charWidth + 1;
        }
    }

    public static final int drawTextBox(Graphics g, String text, int x, int y, int width, int height, int lineHeight, int anchor) {
        return drawTextBoxRange(g, text, 0, text.length(), x, y, width, height, lineHeight, anchor);
    }
}
