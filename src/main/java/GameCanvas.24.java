import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas
extends Canvas
implements Runnable {
    public static Graphics screenGraphics;
    public static String message;
    public static int blinkToggle;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    public static int frameCounter2;
    public static int level;
    public static int cursorY2;
    public static int focusIndex2;
    public static boolean paused;
    public static boolean paused2;
    public static int[] scoreTable;
    public static int animationMode;
    public static int gameMode3;
    public static int frameDelayMillis;
    public static int selected;
    public static int cursor;
    public static boolean paused3;
    public static long elapsedTime;
    public static long elapsedA;
    public static int baseX;
    public static int cursorRow;
    public static int budget;
    public static boolean needsRedraw;
    public static boolean activeFlag;
    public static byte[] frameTable;
    public static Image backgroundImage3;
    private static final int startGameHash;
    public static int animSteps;
    public static Sprite currentMap;
    public static Sprite leftPanel;
    public static byte[] lineupMap;
    public static Image[] digitImages;
    public static int gameMode;
    public static int cursorOption;
    public static int optionX;
    int bonusSlot;
    public static boolean hiddenFlag;
    private static boolean[] slotUsed;
    int menuAction;
    int phase;
    int gameMode2;
    int choiceIndex;
    int currentCellY;
    int currentCellZ;
    int savedSpawnX;
    int savedPage;
    int savedLevelStep;
    int choiceState;
    byte[] buttonData;
    byte[] backupSpriteFrame;
    byte[] backupSpriteX;
    byte[] backupSpriteY;
    boolean menuEnabled;
    boolean dialogClosing;
    boolean hasHeadline;
    boolean hasSubtitle;
    int currentState;
    int quarter;
    int cursorPhase;
    int angle;
    int ballPosition;
    boolean autoAdvance;
    int[] velX;
    int[] velY;
    int[] posX;
    int[] posY;
    int[] targetX2;
    int[] targetY2;
    long[] cooldown2;
    int[] activeFlag2;
    int[] entityRadius;
    int[] unitFlags;
    int[] unitKind;
    int[] groupIndex;
    int[] botLevel;
    short[][][] cellStats;
    byte[] scores;
    int[] canUseSide;
    int[] canMoveKind;
    private static Object[] playerLocks;
    public static Player[] players;

    static {
        startGameHash = "StartGame".hashCode();
    }

    public final void updateOpponentTarget() {
        // Mode 2 aims the side-1 unit at a fixed x of 0, with y depending on whether side 1 can
        // use its side.
        if (this.gameMode2 == 2) {
            int targetY;
            if (this.canUseSide[1] == 0) {
                targetY = -464;
            } else {
                targetY = -116;
            }
            this.setUnitTarget(1, this.pickUnitIndex(1), 0, targetY);
            return;
        }
        if (this.gameMode2 == 4) {
            int targetX;
            int targetY;
            if (this.canUseSide[1] == 0) {
                targetX = this.angle;
                targetY = this.ballPosition;
            } else {
                targetX = this.angle;
                targetY = this.ballPosition + 72;
            }
            this.setUnitTarget(1, this.pickUnitIndex(1), targetX, targetY);
            return;
        }
        // In phase 4, when side 1 cannot use its side and the quarter, score or autoAdvance
        // condition holds, gameMode2 switches to 4 at ballPosition 580 or more and to 3 otherwise;
        // the target is still set this frame.
        if (this.cursorPhase == 4) {
            int targetX = this.angle;
            int targetY = this.ballPosition;
            if (this.canUseSide[1] == 1) {
                targetY += 72;
            } else if (this.quarter < 3 || this.scores[1] >= this.scores[0] || this.autoAdvance) {
                if (this.ballPosition >= 580) {
                    this.gameMode2 = 4;
                } else {
                    this.gameMode2 = 3;
                }
            }
            this.setUnitTarget(1, this.pickUnitIndex(1), targetX, targetY);
            return;
        }
        int unit = this.pickUnitIndex(1);
        if (this.canUseSide[1] == 0) {
            this.setUnitTarget(1, unit, this.angle, this.ballPosition);
            return;
        }
        this.setUnitTarget(1, unit, this.angle, this.ballPosition + 72);
    }

    public final void loadTeam(int side, int teamId) {
        this.canMoveKind[side] = teamId;
        // Side 0 gets group 1 and side 1 gets group 0; other sides leave groupIndex unchanged.
        if (side == 0) {
            this.groupIndex[side] = 1;
        } else if (side == 1) {
            this.groupIndex[side] = 0;
        }
        this.parseTeamStats(side, this.loadBytes(teamId, true, 8));
    }

    // Reads 28 records of 17 values; values 3 and 5 are stored as big-endian shorts.
    public final void parseTeamStats(int side, byte[] data) {
        int offset = 0;
        this.cellStats[side] = new short[28][];
        for (int i = 0; i < 28; ++i) {
            this.cellStats[side][i] = new short[17];
            // Single-byte values are sign-extended, so stored bytes 128..255 come out as -128..-1;
            // only the two short fields are read unsigned.
            this.cellStats[side][i][0] = (short) data[offset++];
            this.cellStats[side][i][3] = (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
            offset += 2;
            this.cellStats[side][i][1] = (short) data[offset++];
            this.cellStats[side][i][2] = (short) data[offset++];
            this.cellStats[side][i][4] = (short) data[offset++];
            this.cellStats[side][i][5] = (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
            offset += 2;
            this.cellStats[side][i][6] = (short) data[offset++];
            this.cellStats[side][i][7] = (short) data[offset++];
            // When value 1 is 15, value 8 is forced to 90 and its stored byte is skipped; the
            // offset still advances so the 19-byte record length holds.
            if (this.cellStats[side][i][1] == 15) {
                this.cellStats[side][i][8] = 90;
                ++offset;
            } else {
                this.cellStats[side][i][8] = (short) data[offset++];
                // Values under 70 are raised to 70, so value 8 is never below 70 before the mode
                // bonus is added.
                if (this.cellStats[side][i][8] < 70) {
                    this.cellStats[side][i][8] = 70;
                }
            }
            this.cellStats[side][i][9] = (short) data[offset++];
            this.cellStats[side][i][10] = (short) data[offset++];
            this.cellStats[side][i][11] = (short) data[offset++];
            this.cellStats[side][i][12] = (short) data[offset++];
            this.cellStats[side][i][13] = (short) data[offset++];
            this.cellStats[side][i][14] = (short) data[offset++];
            this.cellStats[side][i][15] = (short) data[offset++];
            this.cellStats[side][i][16] = (short) data[offset++];
            // In modes 1 and 4, values 8..16 get a per-record bonus from frameTable at index i * 9
            // + j, so frameTable needs 28 * 9 = 252 entries; the sum is cast back to short without
            // a range check.
            if (gameMode3 == 1 || gameMode3 == 4) {
                for (int j = 0; j < 9; ++j) {
                    this.cellStats[side][i][8 + j] = (short) (this.cellStats[side][i][8 + j] + frameTable[i * 9 + j]);
                }
            }
        }
    }

    // Returns the record whose kind matches, skipping as many matches as earlier slots already use.
    public final int findUnitForKind(int side, int slotCount, int kind) {
        // Counts how many of the first slotCount slots on this side already hold this kind; that
        // many matching records are skipped so each slot gets a distinct record.
        int used = 0;
        for (int i = 0; i < slotCount; ++i) {
            if (kind == this.unitKind[side * 8 + i]) {
                ++used;
            }
        }
        int matched = 0;
        // With two earlier slots of the same kind, the third matching record is returned; -1 means
        // fewer matching records exist than slots asking for them.
        for (int i = 0; i < 28; ++i) {
            if (this.kindMatches(kind, this.cellStats[side][i][1])) {
                if (matched == used) {
                    return i;
                }
                ++matched;
            }
        }
        return -1;
    }

    public final boolean kindMatches(int kind, int value) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22: {
                return value == kind;
            }
            // Kind 13 also accepts values 12 and 11.
            case 13: {
                return value == 13 || value == 12 || value == 11;
            }
            // Kinds 21, 23 and 24 also accept values 4 and 14; any kind not listed never matches.
            case 21:
            case 23:
            case 24: {
                return value == kind || value == 4 || value == 14;
            }
        }
        return false;
    }

    public final void updateTeamUnits(int side, long delta) {
        for (int i = 0; i < 8; ++i) {
            int unit = side * 8 + i;
            if (this.activeFlag2[unit] == 1) {
                // Clears bits 24 and 25 (0x1000000 and 0x2000000) before a controlled unit
                // updates, so a controlled unit only starts or finishes an action when the update
                // sets them again.
                this.unitFlags[unit] &= 0xfcffffff;
                this.updateControlledUnit(unit, this.botLevel[side], delta);
            } else {
                // The cooldown counts down by frame time and is clamped at zero, never going
                // negative.
                if (this.cooldown2[unit] > 0L) {
                    this.cooldown2[unit] -= delta;
                    if (this.cooldown2[unit] < 0L) {
                        this.cooldown2[unit] = 0L;
                    }
                }
                if (!this.isUnitStopped(unit)) {
                    // Squared distance is compared with squared speed to avoid a square root. Once
                    // the unit is closer than one step it stops being moved, which keeps it from
                    // overshooting the target.
                    int speedSquared = this.velX[unit] * this.velX[unit] + this.velY[unit] * this.velY[unit];
                    if (this.distanceSquared(this.posX[unit], this.posY[unit], this.targetX2[unit], this.targetY2[unit]) >= speedSquared) {
                        this.stepUnitPath(unit, this.entityRadius[unit]);
                        this.updateUnitHeading(unit, this.entityRadius[unit]);
                    }
                }
            }
            if ((this.unitFlags[unit] & 0x1000000) != 0) {
                this.startUnitAction(unit);
            } else if (this.activeFlag2[side * 8 + i] == 1 && this.gameMode2 == 3 && this.canUseSide[side] == 1) {
                this.startUnitAction(side * 8 + i);
            }
            if ((this.unitFlags[unit] & 0x2000000) != 0) {
                this.finishUnitAction(unit);
            }
        }
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
        cursorY2 = 0;
        focusIndex2 = 0;
        paused = false;
        paused2 = true;
        scoreTable = new int[8];
        GameCanvas.resetInput();
        GameCanvas.clearHeld();
        currentTime = System.currentTimeMillis();
        // Bit 0 of blinkToggle keeps run() looping; clearing it ends the loop and shuts the app
        // down.
        blinkToggle |= 1;
        System.gc();
        this.pushCommand(startGameHash);
        players = new Player[16];
        playerLocks = new Object[16];
        slotUsed = new boolean[16];
    }

    public final void run() {
        try {
            // Bit 1 of blinkToggle suppresses painting, both here and in paintFrame.
            while ((blinkToggle & 1) != 0) {
                startTime = currentTime;
                currentTime = System.currentTimeMillis();
                frameDelta = currentTime - startTime;
                ++frameCounter2;
                // Frame time is capped at 100 ms, so a long stall does not turn into one huge
                // simulation step.
                if (frameDelta > 100L) {
                    frameDelta = 100L;
                }
                if ((blinkToggle & 2) == 0) {
                    this.repaint();
                    this.serviceRepaints();
                }
                // The sleep pads the frame out to frameDelayMillis. A negative difference, for
                // example after the clock moves back, skips the sleep.
                long l = currentTime - startTime;
                try {
                    if (l < (long)frameDelayMillis && l >= 0L) {
                        Thread.sleep((long)frameDelayMillis - l);
                    }
                }
                catch (Exception exception) {
                }
                this.openPlatformUrl();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // State is saved and the app destroyed on normal loop exit and after an exception alike.
        this.persistState(true);
        Display.getDisplay(GloftRBPF.instance).setCurrent(null);
        GloftRBPF.instance.destroyApp(true);
    }

    public final void paint(Graphics graphics) {
        try {
            this.paintFrame(graphics);
        }
        catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    public final void paintFrame(Graphics graphics) {
        if ((blinkToggle & 2) != 0) {
            return;
        }
        screenGraphics = graphics;
        // Pending command 3 is dispatched once before the first frame after each pause cycle,
        // because paused2 is set again when a pause is handled.
        if (paused2) {
            this.dispatchPending(3);
            paused2 = false;
        }
        this.dispatchPending(1);
        this.dispatchPending(2);
        if (paused) {
            this.dispatchPending(5);
            paused = false;
            paused2 = true;
            if (cursorY2 != focusIndex2) {
                // cursorY2 moves one step toward focusIndex2 each paused frame, wrapping within
                // 0..7.
                cursorY2 = ++cursorY2 & 7;
            }
        }
    }

    public final void showNotify() {
        selected = 0;
        this.dispatchPending(9);
        activeFlag = true;
        needsRedraw = true;
        this.dialogClosing = true;
        // States 9, 26, 27 and 15 skip the music and menu reset when shown again; outside phases 4
        // to 6 they open the help menu instead.
        if (this.currentState != 9 && this.currentState != 26 && this.currentState != 27 && this.currentState != 15) {
            if (gameMode == 1) {
                cursorOption = 1;
                optionX = 0;
            }
            if (animationMode == 1) {
                GameCanvas.playSound(0, true, 2);
            } else if (animationMode == 2) {
                GameCanvas.playSound(2, true, 2);
            } else if (animationMode == 3) {
                GameCanvas.playSound(3, true, 2);
            } else if (animationMode == 4) {
                GameCanvas.playSound(1, true, 2);
            }
            if (this.menuEnabled) {
                optionX = 0;
                this.menuAction = 0;
                if (this.hasHeadline) {
                    this.menuAction = 1;
                }
                if (this.hasSubtitle) {
                    this.menuAction = 1;
                }
            }
        } else if (this.phase != 4 && this.phase != 5 && this.phase != 6) {
            if (this.currentState == 26 || this.currentState == 27) {
                // Each of the three backup arrays receives the same first three buttonData bytes,
                // and the current cell, page and state are saved before entering help so they can
                // be restored later.
                for (int i = 0; i < 3; ++i) {
                    this.backupSpriteX[i] = this.buttonData[i];
                    this.backupSpriteFrame[i] = this.buttonData[i];
                    this.backupSpriteY[i] = this.buttonData[i];
                }
                this.savedSpawnX = this.currentCellY;
                this.savedPage = this.choiceIndex;
                this.savedLevelStep = this.currentCellZ;
                this.choiceState = this.currentState;
            }
            this.enterHelpMenu();
            return;
        }
    }

    /**
     * Every looping sound channel used here is stopped while the canvas is hidden.
     */
    public final void hideNotify() {
        selected = 1;
        GameCanvas.stopSound(0);
        GameCanvas.stopSound(1);
        GameCanvas.stopSound(2);
        GameCanvas.stopSound(3);
        GameCanvas.stopSound(12);
        GameCanvas.stopSound(14);
        this.dispatchPending(8);
        hiddenFlag = true;
    }

    protected final void keyPressed(int n) {
        GameCanvas.pressKey(this.keyToFlag(n));
        GameCanvas.updateKeys(true);
        this.dispatchPending(6);
    }

    protected final void keyReleased(int n) {
        GameCanvas.releaseKey(this.keyToFlag(n));
        GameCanvas.updateKeys(true);
        this.dispatchPending(7);
    }

    // Maps a device key code to a single bit of the key state mask.
    protected final int keyToFlag(int n) {
        // Digit and '#' and '*' codes are ASCII; negative codes are device soft and direction
        // keys. Unknown keys map to 0, which sets no bit.
        switch (n) {
            case 48: {
                return 1;
            }
            case 49: {
                return 2;
            }
            case 50: {
                return 4;
            }
            case 51: {
                return 8;
            }
            case 52: {
                return 16;
            }
            case 54: {
                return 32;
            }
            case 53: {
                return 64;
            }
            case 55: {
                return 128;
            }
            case 56: {
                return 256;
            }
            case 57: {
                return 512;
            }
            case 35: {
                return 1024;
            }
            case 42: {
                return 2048;
            }
            case -7: {
                return 4096;
            }
            case -5: {
                return 65536;
            }
            case 23: {
                return 524288;
            }
            case 24: {
                return 1048576;
            }
            case -4: {
                return 8192;
            }
            case -3: {
                return 32768;
            }
            case -1: {
                return 16384;
            }
            case -2: {
                return 131072;
            }
            case -6: {
                return 262144;
            }
        }
        return 0;
    }

    public final DataInputStream openResource(String string) {
        return new DataInputStream(GloftRBPF.instance.getClass().getResourceAsStream(new String(string))){};
    }

    public final DataInputStream openStream(int n, boolean bl, int n2) {
        return new DataInputStream(new ByteArrayInputStream(this.loadBytes(n, bl, n2))){};
    }

}
