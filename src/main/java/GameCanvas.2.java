import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is static, so every instance of this canvas shares it, and it persists between the
 * splash and loading states.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public static Graphics screenGraphics;
    public static String message;
    public static long startTime;
    public static long currentTime;
    public static int touchdownBonus;
    public static int possessionIndex;
    public static int maxScore;
    public static int scoringSide;
    public static boolean paused;
    public static boolean gameStarted;
    public static int[] teamCount;
    public static int superBowlCount;
    public static int gamePhase;
    public static int teamId;
    public static int frameDelay;
    public static int scoreIncrement;
    public static int currentPlayerIndex;
    public static int homeTeamIndex;
    public static boolean bettingDatabaseLoaded;
    public static int depthLevel;
    public static int humanTeamIndex;
    public static boolean loadFlag;
    public static byte[] gameData;
    public static byte[] kickStats;
    public static int mapHeight;
    public static Sprite loadingSprite;
    /**
     * The id is the hashCode of this literal, so any change to the text changes the command value
     * passed to setPendingCommand.
     */
    private static final int LOAD_MENU_ID = "LoadMenu".hashCode();
    int offsetY;
    int offsetYBase;
    public static Image titleImage;
    public static Image menuImage;
    public static Image mapAnimation1;
    public static Image backgroundImage;
    public static Image panelImage;
    public static Image frameImage;
    public static Image iconImage;
    public static Image defaultTextColor;
    public static Image arrowImage;
    public static Image fieldImage;
    public static Sprite cursorSprite;
    public static Sprite overlaySprite;
    public static byte[] playerData;
    public static byte[] teamData;
    public static Image[] logoImages;
    /**
     * Derived the same way as LOAD_MENU_ID; it is scheduled by the last loading step.
     */
    private static final int MENU_GAME_ID = "MenuGame".hashCode();
    public static int gameMode;
    public static int menuPhase;
    public static int cameraMode;
    public static int cursorX2;
    public static int cursorY;
    int[][] fieldGrid;
    public static Sprite fontSprite;
    Sprite fieldSprite;
    String[] positionNames;
    Sprite separator2;
    Sprite positionSprite;
    Image disqualifiedTeams;
    Image teamColor1;
    Image teamColor2;
    Image background;

    // The lookup tables below map an index to a resource id; any other index yields -1.
    public static final int resourceId11(int index)
    {
        switch (index)
        {
        case 0:
            return 11;
        case 1:
            return 12;
        case 2:
            return 13;
        case 3:
            return 14;
        case 4:
            return 15;
        case 5:
            return 16;
        case 6:
            return 17;
        case 7:
            return 18;
        case 8:
            return 19;
        case 9:
            return 20;
        case 10:
            return 21;
        case 11:
            return 22;
        case 12:
            return 23;
        case 13:
            return 24;
        case 14:
            return 25;
        case 15:
            return 26;
        case 16:
            return 27;
        case 17:
            return 28;
        case 18:
            return 29;
        case 19:
            return 30;
        case 20:
            return 31;
        case 21:
            return 32;
        case 22:
            return 33;
        case 23:
            return 34;
        case 24:
            return 35;
        case 25:
            return 36;
        case 26:
            return 37;
        case 27:
            return 38;
        case 28:
            return 39;
        case 29:
            return 40;
        case 30:
            return 41;
        case 31:
            return 42;
        case 32:
            return 43;
        case 33:
            return 44;
        case 34:
            return 45;
        case 35:
            return 46;
        case 36:
            return 47;
        case 37:
            return 48;
        case 38:
            return 49;
        case 39:
            return 50;
        case 40:
            return 51;
        case 41:
            return 52;
        case 42:
            return 53;
        case 43:
            return 54;
        case 44:
            return 55;
        case 45:
            return 56;
        case 46:
            return 57;
        default:
            return -1;
        }
    }

    /**
     * Index 0..7 maps to 59..66, which is index + 59; indexes outside that range give -1.
     */
    public static final int resourceId59(int index)
    {
        switch (index)
        {
        case 0:
            return 59;
        case 1:
            return 60;
        case 2:
            return 61;
        case 3:
            return 62;
        case 4:
            return 63;
        case 5:
            return 64;
        case 6:
            return 65;
        case 7:
            return 66;
        default:
            return -1;
        }
    }

    public static final int resourceId67(int index)
    {
        switch (index)
        {
        case 0:
            return 67;
        case 1:
            return 68;
        case 2:
            return 69;
        default:
            return -1;
        }
    }

    public static final int resourceId70(int index)
    {
        switch (index)
        {
        case 0:
            return 70;
        default:
            return -1;
        }
    }

    public static final int resourceId71(int index)
    {
        switch (index)
        {
        case 0:
            return 71;
        case 1:
            return 72;
        case 2:
            return 73;
        case 3:
            return 74;
        default:
            return -1;
        }
    }

    public static final int resourceId58(int index)
    {
        switch (index)
        {
        case 0:
            return 58;
        default:
            return -1;
        }
    }

    /**
     * Index 0..68 maps to 80..148, which is index + 80. For example, index 10 gives 90.
     */
    public static final int resourceId80(int index)
    {
        switch (index)
        {
        case 0:
            return 80;
        case 1:
            return 81;
        case 2:
            return 82;
        case 3:
            return 83;
        case 4:
            return 84;
        case 5:
            return 85;
        case 6:
            return 86;
        case 7:
            return 87;
        case 8:
            return 88;
        case 9:
            return 89;
        case 10:
            return 90;
        case 11:
            return 91;
        case 12:
            return 92;
        case 13:
            return 93;
        case 14:
            return 94;
        case 15:
            return 95;
        case 16:
            return 96;
        case 17:
            return 97;
        case 18:
            return 98;
        case 19:
            return 99;
        case 20:
            return 100;
        case 21:
            return 101;
        case 22:
            return 102;
        case 23:
            return 103;
        case 24:
            return 104;
        case 25:
            return 105;
        case 26:
            return 106;
        case 27:
            return 107;
        case 28:
            return 108;
        case 29:
            return 109;
        case 30:
            return 110;
        case 31:
            return 111;
        case 32:
            return 112;
        case 33:
            return 113;
        case 34:
            return 114;
        case 35:
            return 115;
        case 36:
            return 116;
        case 37:
            return 117;
        case 38:
            return 118;
        case 39:
            return 119;
        case 40:
            return 120;
        case 41:
            return 121;
        case 42:
            return 122;
        case 43:
            return 123;
        case 44:
            return 124;
        case 45:
            return 125;
        case 46:
            return 126;
        case 47:
            return 127;
        case 48:
            return 128;
        case 49:
            return 129;
        case 50:
            return 130;
        case 51:
            return 131;
        case 52:
            return 132;
        case 53:
            return 133;
        case 54:
            return 134;
        case 55:
            return 135;
        case 56:
            return 136;
        case 57:
            return 137;
        case 58:
            return 138;
        case 59:
            return 139;
        case 60:
            return 140;
        case 61:
            return 141;
        case 62:
            return 142;
        case 63:
            return 143;
        case 64:
            return 144;
        case 65:
            return 145;
        case 66:
            return 146;
        case 67:
            return 147;
        case 68:
            return 148;
        default:
            return -1;
        }
    }

    /**
     * Index 0..31 maps to 149..180, which is index + 149.
     */
    public static final int resourceId149(int index)
    {
        switch (index)
        {
        case 0:
            return 149;
        case 1:
            return 150;
        case 2:
            return 151;
        case 3:
            return 152;
        case 4:
            return 153;
        case 5:
            return 154;
        case 6:
            return 155;
        case 7:
            return 156;
        case 8:
            return 157;
        case 9:
            return 158;
        case 10:
            return 159;
        case 11:
            return 160;
        case 12:
            return 161;
        case 13:
            return 162;
        case 14:
            return 163;
        case 15:
            return 164;
        case 16:
            return 165;
        case 17:
            return 166;
        case 18:
            return 167;
        case 19:
            return 168;
        case 20:
            return 169;
        case 21:
            return 170;
        case 22:
            return 171;
        case 23:
            return 172;
        case 24:
            return 173;
        case 25:
            return 174;
        case 26:
            return 175;
        case 27:
            return 176;
        case 28:
            return 177;
        case 29:
            return 178;
        case 30:
            return 179;
        case 31:
            return 180;
        default:
            return -1;
        }
    }

    public static final int resourceId75(int index)
    {
        switch (index)
        {
        case 0:
            return 75;
        case 1:
            return 76;
        case 2:
            return 77;
        case 3:
            return 78;
        case 4:
            return 79;
        default:
            return -1;
        }
    }

    /**
     * Index 0..15 maps to 181..196, which is index + 181.
     */
    public static final int resourceId181(int index)
    {
        switch (index)
        {
        case 0:
            return 181;
        case 1:
            return 182;
        case 2:
            return 183;
        case 3:
            return 184;
        case 4:
            return 185;
        case 5:
            return 186;
        case 6:
            return 187;
        case 7:
            return 188;
        case 8:
            return 189;
        case 9:
            return 190;
        case 10:
            return 191;
        case 11:
            return 192;
        case 12:
            return 193;
        case 13:
            return 194;
        case 14:
            return 195;
        case 15:
            return 196;
        default:
            return -1;
        }
    }

    /**
     * Index 0..18 maps to 197..215, which is index + 197.
     */
    public static final int resourceId197(int index)
    {
        switch (index)
        {
        case 0:
            return 197;
        case 1:
            return 198;
        case 2:
            return 199;
        case 3:
            return 200;
        case 4:
            return 201;
        case 5:
            return 202;
        case 6:
            return 203;
        case 7:
            return 204;
        case 8:
            return 205;
        case 9:
            return 206;
        case 10:
            return 207;
        case 11:
            return 208;
        case 12:
            return 209;
        case 13:
            return 210;
        case 14:
            return 211;
        case 15:
            return 212;
        case 16:
            return 213;
        case 17:
            return 214;
        case 18:
            return 215;
        default:
            return -1;
        }
    }

    // Startup loading state: 3 initialises, 1 advances a loading step, 2 paints, 5 cleans up.
    private void initSplashState(int event)
    {
        if (event == 3)
        {
            // mapHeight is used here as the splash step counter: 0 loads assets, 1 places the
            // sprite, 2 plays the animation, and 3 builds the tables and queues the menu.
            mapHeight = 0;
            fieldGrid = (int[][]) null;
            touchdownBonus = possessionIndex = -1;
            humanTeamIndex = -1;
            // This scans slots 0..12. A slot that is present counts toward bettingDatabaseLoaded
            // unless its value is "del". From slot 3 on, "no" and the empty string also do not
            // count. The flag is only ever set here, never cleared.
            for (int slot = 0; slot < 13; slot++)
            {
                String string;
                if ((string = SaveStore.readSlot(slot)) != null)
                {
                    if (slot < 3)
                    {
                        if (!string.equals("del"))
                            bettingDatabaseLoaded = true;
                    }
                    else if (!string.equals("del") && !string.equals("no") && !string.equals(""))
                        bettingDatabaseLoaded = true;
                }
            }
            // resetState runs after the scan, so whatever it resets does not undo
            // bettingDatabaseLoaded or frameDelay unless it touches those fields itself.
            frameDelay = 80;
            resetState();
        }
        else if (event == 2)
        {
            if (mapHeight == 1)
            {
                // At step 1 the whole 128x160 screen is filled white, 16777215 being 0xFFFFFF.
                screenGraphics.setColor(16777215);
                screenGraphics.fillRect(0, 0, 128, 160);
            }
            else if (mapHeight == 2)
            {
                screenGraphics.setColor(16777215);
                // Only the band from y=45 to y=105 is cleared, so the animation repaints over its
                // own area without wiping the rest of the screen.
                screenGraphics.fillRect(0, 45, 128, 60);
                loadingSprite.update();
                loadingSprite.paint(screenGraphics);
                // Once the animation finishes, the splash moves on from step 2 to step 3. The
                // one-second sleep holds the last frame on screen, and it blocks the thread that
                // is painting.
                if (loadingSprite.isFinished())
                {
                    loadingSprite.setAnimation(1);
                    loadingSprite.update();
                    // The font style is switched to 1 just for this text and then set back to 0,
                    // so later text keeps the default style.
                    fontSprite.font.style = 1;
                    drawText(screenGraphics, "PLEASE WAIT", 64, 152, 12, 1);
                    fontSprite.font.style = 0;
                    mapHeight++;
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch (Exception exception)
                    {
                    }
                }
            }
        }
        else if (event == 1)
        {
            // Each update event moves the splash forward by at most one step. Step 2 is advanced
            // only by the paint branch above.
            if (mapHeight == 0)
            {
                loadHudAssets();
                loadingSprite = loadSprite(0, 0, true, false);
                loadLayout();
                positionSprite = loadSpriteAt(2, 0, true, 0, 0, false);
                mapAnimation1 = loadImage(3, false, 0);
                teamColor1 = loadImage(4, false, 0);
                teamColor2 = loadImage(5, false, 0);
                background = loadImage(6, false, 0);
                disqualifiedTeams = loadImage(7, false, 0);
                fieldSprite = loadSprite(8, 0, true, false);
                separator2 = loadSprite(9, 0, true, false);
                kickStats = loadBytes(10, true, 0);
                mapHeight++;
            }
            else if (mapHeight == 1)
            {
                loadingSprite.setAnimation(0);
                loadingSprite.setPosition(64, 90);
                loadingSprite.update();
                mapHeight++;
            }
            else if (mapHeight == 3)
            {
                // The order matters: index i names position i, so any code that indexes
                // positionNames depends on this order.
                positionNames = new String[25];
                positionNames[0] = "QB";
                positionNames[1] = "RB";
                positionNames[2] = "FB";
                positionNames[3] = "WR";
                positionNames[4] = "T";
                positionNames[5] = "G";
                positionNames[6] = "C";
                positionNames[7] = "TE";
                positionNames[8] = "FS";
                positionNames[9] = "SS";
                positionNames[10] = "CB";
                positionNames[11] = "LB";
                positionNames[12] = "B";
                positionNames[13] = "OLB";
                positionNames[14] = "E";
                positionNames[15] = "K";
                positionNames[16] = "H";
                positionNames[17] = "P";
                positionNames[18] = "PR";
                positionNames[19] = "KR";
                positionNames[20] = "LS";
                positionNames[21] = "OT";
                positionNames[22] = "OG";
                positionNames[23] = "DE";
                positionNames[24] = "DT";
                defaultPlayerName();
                // If persist(false) returns false, depthLevel falls back to 1.
                if (!persist(false))
                    depthLevel = 1;
                gameMode = 0;
                cameraMode = 2;
                cursorX2 = 62;
                cursorY = 101;
                screenGraphics.setColor(6316128);
                // The empty progress-bar outline is drawn here so that it is already visible
                // before the loading state's first paint.
                screenGraphics.drawRect(32, 153, 64, 2);
                setPendingCommand(LOAD_MENU_ID);
            }
        }
        else if (event == 5)
        {
            resetState();
            System.gc();
        }
    }

    // Loads the game resources step by step, drawing a progress bar.
    private void initLoadingState(int event)
    {
        if (event == 3)
        {
            // offsetYBase counts completed loading steps, and offsetY is the total used to scale
            // the bar. With offsetY at 10, the bar reaches full width after ten steps.
            offsetYBase = 0;
            offsetY = 10;
            System.gc();
        }
        else if (event == 2)
        {
            int offsetYMax;
            // If offsetY is not positive, the total falls back to offsetYBase + 4 so that the
            // division below never uses zero.
            if ((offsetYMax = offsetY) <= 0)
                offsetYMax = offsetYBase + 4;
            if (loadingSprite != null)
            {
                screenGraphics.setColor(16777215);
                screenGraphics.fillRect(0, 0, 128, 160);
                loadingSprite.setPosition(64, 90);
                loadingSprite.setAnimation(1);
                loadingSprite.update();
                loadingSprite.paint(screenGraphics);
                fontSprite.font.style = 1;
                drawText(screenGraphics, "PLEASE WAIT", 64, 152, 12, 1);
                fontSprite.font.style = 0;
                mapHeight++;
            }
            screenGraphics.setColor(6316128);
            screenGraphics.drawRect(32, 153, 64, 2);
            screenGraphics.setColor(16747600);
            // The multiplication happens before the integer division. For example, with 5 of 10
            // steps done, the width is 64*5/10 - 4 = 28 pixels.
            screenGraphics.fillRect(32, 153, 64 * offsetYBase / offsetYMax - 4, 2);
            // The outline is redrawn after the fill so the border stays on top of the filled bar.
            screenGraphics.setColor(6316128);
            screenGraphics.drawRect(32, 153, 64, 2);
        }
        else if (event == 1)
            switch (offsetYBase)
            {
            case 0:
                screenGraphics.setColor(6316128);
                screenGraphics.drawRect(32, 153, 64, 2);
                loadFlag = false;
                // Resource 0 is loaded but its result is not kept.
                loadImage(0, false, 1);
                backgroundImage = loadImage(1, false, 1);
                titleImage = loadImage(2, false, 1);
                offsetYBase++;
                break;
            case 1:
                menuImage = loadImage(3, false, 1);
                offsetYBase++;
                break;
            case 2:
                panelImage = loadImage(4, false, 1);
                frameImage = loadImage(5, false, 1);
                offsetYBase++;
                break;
            case 3:
                iconImage = loadImage(6, false, 1);
                defaultTextColor = loadImage(7, false, 1);
                arrowImage = loadImage(8, false, 1);
                offsetYBase++;
                break;
            case 4:
                // Resources 9..40 are the 32 logos, so fieldImage follows at 41, then the two
                // sprites at 42 and 43.
                logoImages = new Image[32];
                for (int i = 0; i < 32; i++)
                    logoImages[i] = loadImage(9 + i, false, 1);
                fieldImage = loadImage(41, false, 1);
                overlaySprite = loadSprite(42, 1, false, false);
                cursorSprite = loadSprite(43, 1, false, false);
                offsetYBase++;
                break;
            case 5:
                playerData = loadBytes(44, false, 1);
                teamData = loadBytes(45, false, 1);
                offsetYBase++;
                break;
            case 6:
                gameData = loadBytes(46, true, 1);
                offsetYBase++;
                break;
            case 7:
                // This step loads resource 46 again and rebuilds the logo array. Only the last
                // logo (i == 31) passes true as the second argument.
                gameData = loadBytes(46, true, 1);
                offsetYBase++;
                logoImages = new Image[32];
                for (int i = 0; i < 32; i++)
                    logoImages[i] = loadImage(9 + i, i == 31, 1);
                break;
            case 8:
                // Resources 0..6 are preloaded. Only the last call passes true.
                preloadResource(0, false, 10);
                preloadResource(1, false, 10);
                preloadResource(2, false, 10);
                preloadResource(3, false, 10);
                preloadResource(4, false, 10);
                preloadResource(5, false, 10);
                preloadResource(6, true, 10);
                offsetYBase++;
                break;
            case 9:
                // The menu is queued only after every earlier step has finished, so everything
                // loaded above is in place before it starts.
                setPendingCommand(MENU_GAME_ID);
                offsetYBase++;
                break;
        }
        else if (event == 5)
        {
            // The sprite is released and the field is cleared so the collector can reclaim it. The
            // null check makes a repeated cleanup event harmless.
            if (loadingSprite != null)
            {
                loadingSprite.release();
                loadingSprite = null;
                System.gc();
            }
        }
    }
}
