import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    int currentState;
    public static Graphics screenGraphics;
    public static int backX0;
    public static int backY0;
    public static int backX1;
    public static int backY1;
    short[][][] mapTiles;
    int camX;
    int camY;
    int cursorX;
    public static long startTime;
    public static long currentTime;
    public static long frameDelta;
    int activeCount;
    public static int gameMode3;
    int clipX;
    Graphics bufferGraphics;
    public static int cameraY;
    byte[][] chances;

    Sprite[] sprites;
    public static boolean imagesReady;
    public static Image backgroundImage3;
    public static Image backgroundImage2, scoreboardImage, iconImage, cursorImage;
    public static int boardSize;
    public static int awayTeamIndex;

    public static int fieldMargin;
    public static int awaySide;
   
    int phase;
    int gameMode2;
    boolean alertActive;
    int currentPosition;
    int[] unitType;
    int[] prevUnitType;
    int[] velX;
    int[] velY;
    int[] accumX;
    int[] accumY;
    int[] facing;
    int[] defaultFlags;
    int[] animFlag;
    int[] posX;
    int[] posY;
    int[] spriteX;
    /** Sprite Y coordinate (screen space) for units. */
    int[] spriteY;
    int[] targetX2;
    int[] targetY2;
    int[] destX;
    int[] destY;

    int[] groupIds;
    byte[] pathIndex;
    long[] cooldown2;

    /** Current target indices for each unit. */
    int[] targetIndex;
    int[] activeFlag2;
    int[] hitTimer;
    int[] modeIndex;
    int[] entityRadius;
    short[][] animTables;
    int[] actionCount;
    int[][][] actions;
    int[] actionIndex;
    int[] attackTimer;
    int[] moveSpeed;
    int[] attackRange;
    int[] facingDirection;
    byte[] animStep2;
    /**
     * Drops every per-unit array so that it can be garbage collected. sprites, canUseSide,
     * canMoveKind, flagB and faction are kept. The unit methods dereference these arrays, so they
     * must be allocated again before use.
     */
    public final void clearUnitArrays() {
        chances = (byte[][]) null;
        unitType = null;
        prevUnitType = null;
        velX = null;
        velY = null;
        accumX = null;
        accumY = null;
        facing = null;
        defaultFlags = null;
        animFlag = null;
        posX = null;
        posY = null;
        spriteX = null;
        spriteY = null;
        targetX2 = null;
        targetY2 = null;
        destX = null;
        destY = null;
        groupIds = null;
        pathIndex = null;
        cooldown2 = null;
        targetIndex = null;
        activeFlag2 = null;
        hitTimer = null;
        modeIndex = null;
        entityRadius = null;
        animTables = (short[][]) null;
        actionCount = null;
        actions = (int[][][]) null;
        actionIndex = null;
        attackTimer = null;
        moveSpeed = null;
        attackRange = null;
        animStep2 = null;
        facingDirection = null;
        angleValue = null;
        needsRefresh2 = null;
        activeFlags = null;
        isActive = null;
        unitFlags = null;
        unitKind = null;
        pathLength = null;
        animKind = null;
        attackFlag2 = null;
        pathX = (int[][]) null;
        pathY = (int[][]) null;
        cooldowns = null;
        counterValues = null;
        extraValues = null;
    }

    int[] angleValue;
    boolean[] needsRefresh2;
    boolean[] activeFlags;
    boolean[] isActive;
    int[] unitFlags;
    int[] unitKind;
    int[] pathLength;
    int[] animKind;
    int[] attackFlag2;
    int[][] pathX;
    int[][] pathY;
    int[] cooldowns;
    int[] counterValues;
    int[] extraValues;
    int[] canUseSide;
    int[] canMoveKind;
    int[] flagB;
    int[] faction;

    /**
     * Fills sprites 0..6 as regular units and sprite 7 with the last flag set, all using variant
     * (boardSize*2 + fieldMargin). For example, boardSize 3 and fieldMargin 1 give 7. imagesReady
     * stays true only while these sprites are being created.
     */
    public final void buildTeamSprites() {
        imagesReady = true;
        for (int j = 0; j < 7; j++) sprites[j] = createSprite(0, 6, true, 0, (boardSize << 1) + fieldMargin, false);
        sprites[7] = createSprite(0, 6, true, 0, (boardSize << 1) + fieldMargin, true);
        imagesReady = false;
    }

    /**
     * The away team's counterpart fills slots 8..14 and 15 with side 1 and variant
     * (awayTeamIndex*2 + awaySide).
     */
    public final void buildAwaySprites() {
        imagesReady = true;
        for (int j = 8; j < 15; j++) sprites[j] = createSprite(0, 6, true, 1, (awayTeamIndex << 1) + awaySide, false);
        sprites[15] = createSprite(0, 6, true, 1, (awayTeamIndex << 1) + awaySide, true);
        imagesReady = false;
    }

    /**
     * Sets up a unit for a side. targetIndex -1 means it has no target. The starting facing is 1
     * when canMoveKind for the side is 0, and 4 otherwise.
     */
    public final void initUnit(int i, int side) {
        groupIds[i] = side;
        activeFlag2[i] = 0;
        hitTimer[i] = 0;
        targetIndex[i] = -1;
        if (canMoveKind[groupIds[i]] == 0) facing[i] = 1; else facing[i] = 4;
        pathIndex[i] = 0;
        activeFlags[i] = false;
        cooldown2[i] = 0L;
        resetCounters(i);
    }

    /**
     * Runs one frame for a unit and returns true only when the unit is active and was drawn. When
     * active, the unit's screen position, animation and index are written into mapTiles at
     * [currentPosition][slot]. When inactive, field 0 of that entry is set to -1 instead.
     */
    public final boolean updateUnit(int idx, int slot) {
        if (isActive[idx]) {
            if (phase == 3) {
                // In phase 3 only the listed types count down their cooldown and run
                // updateUnitState. Every other active type is sent to state 39 if its facing is 8,
                // or state 38 otherwise.
                if (unitType[idx] == 2 || unitType[idx] == 3 || unitType[idx] == 4 || unitType[idx] == 10 || unitType[idx] == 11 || unitType[idx] == 41 || unitType[idx] == 42 || unitType[idx] == 12 || unitType[idx] == 36 || unitType[idx] == 39 || unitType[idx] == 40 || unitType[idx] == 16 || unitType[idx] == 17 || unitType[idx] == 38) {
                    if (cooldown2[idx] > 0L) {
                        cooldown2[idx] -= frameDelta;
                        // Clamps at zero so that a frameDelta larger than the remaining cooldown
                        // does not leave a negative value.
                        if (cooldown2[idx] < 0L) cooldown2[idx] = 0L;
                    }
                    updateUnitState(idx);
                } else if (facing[idx] == 8) setPhase(idx, 39); else setPhase(idx, 38);
            }
            mapTiles[currentPosition][slot][0] = (short)spriteX[idx];
            mapTiles[currentPosition][slot][1] = (short)spriteY[idx];
            mapTiles[currentPosition][slot][2] = (short)sprites[idx].animCode;
            mapTiles[currentPosition][slot][3] = (short)sprites[idx].animId;
            mapTiles[currentPosition][slot][4] = (short)idx;
            if (flagB[groupIds[idx]] == 0 && activeFlag2[idx] == 1) deselectSlot(0);
        }
        // Animation frames stop advancing while phase is 8 or currentState is 14. Drawing still
        // takes place.
        if (phase != 8) if (currentState != 14) sprites[idx].advanceFrame();
        if (isActive[idx]) {
            sprites[idx].draw(screenGraphics);
            return true;
        }
        // An inactive unit from group 1 may still have a player marker drawn, but only in
        // gameMode2 2 while alertActive is set.
        if (gameMode2 == 2 && groupIds[idx] == 1 && canUseSide[1] == 1) if (alertActive) drawPlayerSprite(screenGraphics, spriteX[idx], spriteY[idx], 4, isActiveMotion(idx) ? 2 : 0);
        mapTiles[currentPosition][slot][0] = -1;
        return false;
    }

    /** Draws a small filled ellipse centred at (x, y). */
    public final void drawShadow(Graphics graphics, int x, int y) {
        // 2703361 is the RGB value 0x294001.
        graphics.setColor(2703361);
        graphics.fillArc(x - 7, y - 3, 14, 6, 0, 360);
    }

    public final boolean needsRefresh(int i) {
        if (unitType[i] == 8) return needsRefresh2[i];
        return true;
    }

    /** Picks the sprite animation from the unit's type and facing; skipped when nothing changed since the last saved state. */
    public final void updateAnimation(int i) {
        // Returns early when type, facing and velocity all equal the values last stored by
        // saveUnitState, so the sprite keeps its current animation. Any of the four changing
        // forces a new pick.
        if (unitType[i] == prevUnitType[i] && facing[i] == defaultFlags[i] && velX[i] == accumX[i] && velY[i] == accumY[i]) return;
        // Starts from the sprite's current animation, so a type or facing value with no matching
        // case keeps playing what it already shows.
        int anim = sprites[i].animCode;
        switch (unitType[i]) {
            case 0:
                switch (facing[i]) {
                    case 6: anim = 13; break;
                    case 3: anim = 11; break;
                    case 2: anim = 12; break;
                    case 12: anim = 15; break;
                    case 8: anim = 8; break;
                    case 1: anim = 10; break;
                    case 4: anim = 14; break;
                    case 9: anim = 9; break;
                }
                break;
            case 1:
                switch (facing[i]) {
                    case 6: anim = 5; break; case 3: anim = 3; break; case 12: anim = 7; break; case 2: anim = 4; break;
                    case 8: anim = 0; break; case 1: anim = 2; break; case 4: anim = 6; break; case 9: anim = 1; break;
                }
                break;
            case 2:
                switch (facing[i]) {
                    case 6: anim = 28; break; case 12: anim = 27; break; case 3: anim = 25; break; case 2: anim = 26; break;
                    case 8: anim = 22; break; case 1: anim = 24; break; case 4: anim = 28; break; case 9: anim = 23; break;
                }
                break;
            case 3:
                // Both branches set animFlag to 1. An odd facing value chooses 85 and an even one
                // chooses 81.
                if ((facing[i] & 1) != 0) { animFlag[i] = 1; anim = 85; }
                else if ((facing[i] & 1) == 0) { animFlag[i] = 1; anim = 81; }
                break;
            case 4:
                // Kind 0 in faction 0 always takes the first table. Otherwise the animFlag left
                // from earlier decides which table is used.
                if (unitKind[i] == 0 && faction[groupIds[i]] == 0) animFlag[i] = 1;
                if (animFlag[i] == 1) {
                    switch (facing[i]) {
                        case 6: anim = 120; break; case 3: anim = 126; break; case 12: anim = 122; break;
                        case 2: anim = 119; break; case 8: anim = 123; break; case 1: anim = 125; break; case 4: anim = 121; break; case 9: anim = 124; break;
                    }
                } else {
                    switch (facing[i]) {
                        case 6: anim = 35; break; case 3: anim = 33; break; case 12: anim = 37; break;
                        case 2: anim = 34; break; case 8: anim = 30; break; case 1: anim = 32; break; case 4: anim = 36; break; case 9: anim = 31; break;
                    }
                }
                break;
            case 5:
                switch (facing[i]) {
                    case 4: anim = 87; break; case 1: anim = 88; break; default: anim = 87; break;
                }
                break;
            case 6: anim = 42; break;
            case 7:
                if (velX[i] == 0 && velY[i] == 0) { anim = 41; } else {
                    switch (facing[i]) {
                        case 6: anim = 49; break; case 3: anim = 47; break; case 12: anim = 49; break; case 2: anim = 48; break;
                        case 8: anim = 46; break; case 1: anim = 47; break; case 4: anim = 49; break; case 9: anim = 47; break;
                    }
                }
                break;
            case 8: anim = 40; break;
            case 9:
                switch (facing[i]) {
                    case 2: case 3: case 1: anim = 51; break; case 9: case 8: anim = 50; break;
                    default: anim = 51; break;
                }
                break;
            case 10:
                animFlag[i] = 0;
                switch (facing[i]) {
                    case 6: anim = 27; break; case 2: anim = 26; break; case 3: anim = 25; break; case 12: anim = 29; break;
                    case 8: anim = 22; break; case 1: anim = 24; break; case 4: anim = 28; break; case 9: anim = 23; break;
                }
                break;
            case 11:
                // the unit and its target face opposite ways
                if (targetIndex[i] >= 0 && ((facing[targetIndex[i]] & 4) != 0 && (facing[i] & 1) != 0 || (facing[targetIndex[i]] & 1) != 0 && (facing[i] & 4) != 0 || (facing[targetIndex[i]] & 8) != 0 && (facing[i] & 2) != 0 || (facing[targetIndex[i]] & 2) != 0 && (facing[i] & 8) != 0)) {
                    animFlag[i] = 1;
                    switch (facing[i]) {
                        case 6: anim = 80; break; case 3: anim = 86; break; case 12: anim = 82; break; case 2: anim = 79; break;
                        case 8: anim = 83; break; case 1: anim = 85; break; case 4: anim = 81; break; case 9: anim = 84; break;
                    }
                } else {
                    animFlag[i] = 0;
                    switch (facing[i]) {
                        case 6: anim = 76; break; case 3: anim = 74; break; case 12: anim = 78; break; case 2: anim = 75; break;
                        case 8: anim = 71; break; case 1: anim = 73; break; case 4: anim = 77; break; case 9: anim = 72; break;
                    }
                }
                break;
            case 12:
                // The second table is used only while the sprite's current animId lies in
                // 119..126, the range type 4 sets when animFlag is 1.
                if (sprites[i].animId >= 119 && sprites[i].animId <= 126) {
                    switch (facing[i]) {
                        case 6: anim = 135; break; case 3: anim = 141; break; case 12: anim = 137; break; case 2: anim = 134; break;
                        case 8: anim = 138; break; case 1: anim = 140; break; case 4: anim = 136; break; case 9: anim = 139; break;
                    }
                } else {
                    switch (facing[i]) {
                        case 6: anim = 104; break; case 3: anim = 102; break; case 12: anim = 106; break; case 2: anim = 103; break;
                        case 8: anim = 99; break; case 1: anim = 101; break; case 4: anim = 105; break; case 9: anim = 100; break;
                    }
                }
                break;
            case 13:
                switch (facing[i]) {
                    case 6: anim = 38; break; case 3: anim = 39; break; case 12: anim = 38; break; case 2: anim = 117; break;
                    case 8: anim = 118; break; case 1: anim = 39; break; case 4: anim = 38; break; case 9: anim = 39; break;
                }
                break;
            case 17:
                anim = (facing[i] & 1) != 0 ? 19 : 18;
                break;
            case 16:
                if (unitKind[i] == 3) { anim = (facing[i] & 1) != 0 ? 21 : 20; } else { anim = (facing[i] & 1) != 0 ? 17 : 16; }
                break;
            case 19:
                switch (facing[i]) {
                    case 6: anim = 66; break;
                    case 2: anim = 66; break;
                    case 3: anim = 67; break;
                    case 12: anim = 70; break; case 8: anim = 70; break; case 1: anim = 68; break; case 4: anim = 87; break;
                    case 9: anim = 69; break;
                }
                break;
            case 20: anim = 2; break;
            case 21: anim = (facing[i] & 1) != 0 ? 88 : 87; break;
            case 22:
                switch (facing[i]) {
                    case 1: anim = 53; break; case 2: case 3: anim = 54; break; case 8: case 9: anim = 52; break;
                    default: anim = 53; break;
                }
                break;
            case 24:
                if ((facing[i] & 1) != 0) { if ((facing[i] & 8) != 0) anim = 56; else anim = 55; }
                else if ((facing[i] & 8) != 0) anim = 131; else anim = 132;
                break;
            case 25:
            case 26:
                // Picks the animation by whether the unit is right or left of its target. This
                // reads posX at targetIndex[i], so the unit must have a target index of zero or
                // more here.
                if (posX[i] - posX[targetIndex[i]] > 0) anim = 8; else anim = 12;
                break;
            case 27: anim = 43; break;
            case 28: anim = 44; break;
            case 29: anim = 45; break;
            case 30: anim = velX[i] < 0 ? 108 : 107; break;
            case 31:
                if ((facing[i] & 1) != 0) { if ((facing[i] & 8) != 0) anim = 56; else anim = 55; }
                else if ((facing[i] & 8) != 0) anim = 131; else anim = 132;
                break;
            case 32: anim = 2; break;
            case 35: anim = 89; break;
            case 36:
                // Only the unit returned by getActiveUnit gets the 57-based set. Every other unit
                // gets the 62-based set, both offset by facingDirection. For example,
                // facingDirection 2 gives 59 for the active unit and 64 for the others.
                if (i == getActiveUnit()) anim = 57 + facingDirection[i]; else anim = 62 + facingDirection[i];
                break;
            case 37:
                if ((facing[i] & 1) != 0) { if ((facing[i] & 8) != 0) { anim = 129; } else if ((facing[i] & 2) != 0) anim = 130; else anim = 39; }
                else if ((facing[i] & 8) != 0) anim = 127; else if ((facing[i] & 2) != 0) anim = 128; else anim = 38;
                break;
            case 38:
                switch (facing[i]) {
                    case 6: anim = 142; break; case 3: anim = 146; break; case 12: anim = 143; break; case 2: anim = 144; break;
                    case 8: anim = 145; break; case 1: anim = 148; break; case 4: anim = 133; break; case 9: anim = 147; break;
                }
                break;
            case 39: anim = 149; break;
            case 40: anim = 151; break;
            case 41:
                animFlag[i] = 0;
                switch (facing[i]) {
                    case 6: case 3: case 2: anim = 96; break; case 12: case 8: case 9: anim = 97; break; case 1: anim = 24; break; case 4: anim = 154; break;
                }
                break;
            case 42:
                // the unit and its target face opposite ways
                if (targetIndex[i] >= 0 && ((facing[targetIndex[i]] & 4) != 0 && (facing[i] & 1) != 0 || (facing[targetIndex[i]] & 1) != 0 && (facing[i] & 4) != 0 || (facing[targetIndex[i]] & 8) != 0 && (facing[i] & 2) != 0 || (facing[targetIndex[i]] & 2) != 0 && (facing[i] & 8) != 0)) {
                    animFlag[i] = 1;
                    switch (facing[i]) {
                        case 6: case 3: case 2: anim = 94; break; case 12: case 8: case 9: anim = 92; break; case 1: anim = 91; break; case 4: anim = 155; break;
                    }
                } else {
                    animFlag[i] = 0;
                    switch (facing[i]) {
                        // For facings 12, 8 and 9, an animation already between 95 and 97 is left
                        // alone, and the same holds for facing 1 with 155 to 156. This lets a
                        // running sequence in that range continue instead of restarting at its
                        // first value.
                        case 6: case 3: case 2: anim = 93; break; case 12: case 8: case 9: if (anim < 95 || anim > 97) anim = 95; break; case 1: if (anim < 155 || anim > 156) anim = 155; break; case 4: anim = 91; break;
                    }
                }
                break;
        }
        // Clears the one-shot refresh request once an animation has been picked. needsRefresh
        // reads this flag only for type 8.
        if (needsRefresh2[i]) { needsRefresh2[i] = false; }
        sprites[i].setAnim(anim);
    }

    /**
     * Puts a unit back at its start point (targetX2, targetY2) with zero velocity. prevUnitType
     * and defaultFlags are cleared so the updateAnimation call at the end is not skipped as
     * unchanged.
     */
    public final void resetUnit(int idx) {
        pathIndex[idx] = 0;
        posX[idx] = targetX2[idx];
        posY[idx] = targetY2[idx];
        destX[idx] = posX[idx];
        destY[idx] = posY[idx];
        velY[idx] = velX[idx] = accumX[idx] = accumY[idx] = 0;
        defaultFlags[idx] = 0;
        prevUnitType[idx] = 0;
        cooldown2[idx] = 0L;
        resetCounters(idx);
        updateSpriteState(idx);
        // A side whose canUseSide entry is 0 gets flag bit 8 and faces 1. Any other side faces 4.
        if (canUseSide[groupIds[idx]] == 0) { unitFlags[idx] |= 8; facing[idx] = 1; } else { facing[idx] = 4; }
        if (activeFlag2[idx] == 1) unitFlags[idx] |= 0x8000;
        if (gameMode2 == 2) setPhase(idx, 16);
        else {
            // Unit kinds not listed here keep whatever phase they already had.
            switch (unitKind[idx]) {
                case 19: case 0: case 2: case 8: case 9: case 12: case 13: case 15: case 17: case 18: setPhase(idx, 16); break;
                case 21: case 23: case 24: case 7: case 22: case 6: setPhase(idx, 17); break;
                case 3: case 10: setPhase(idx, 16); break;
                case 1: setPhase(idx, 16); break;
                case 16: setPhase(idx, 27); break;
            }
        }
        updateAnimation(idx);
    }

    public final void tickSprite(int i) { sprites[i].restart(); }

    public final void updateSpriteState(int i) { sprites[i].finish(); }

    /**
     * Records the state that updateAnimation compares against on its next call. This must run
     * after each animation pick, or the early return can never fire.
     */
    public final void saveUnitState(int i) {
        accumX[i] = velX[i];
        accumY[i] = velY[i];
        defaultFlags[i] = facing[i];
        prevUnitType[i] = unitType[i];
        destX[i] = posX[i];
        destY[i] = posY[i];
    }
}
