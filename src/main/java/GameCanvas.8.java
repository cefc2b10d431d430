import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Paint code for the help, confirmation and about pages, and the code that prepares the menu states.
public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics screenGraphics;
    public static String messageText;
    public static long startTime;
    public static long currentTime;
    public static int animTick;
    public static int rightSoftKey;
    public static int leftSoftKey;
    public static int pressedKey;
    public static int releasedKey;
    public static boolean keyPressed;
    public static boolean keyReleased;
    public static int gameMode;
    public static int drawingPage;
    public static boolean soundEnabled;
    public static int soundVolume;
    public static int scrollX;
    public static int scrollY;
    public static int targetX;
    public static int targetY;
    public static int cameraX;
    public static int cameraY;
    public static int cameraSpeed;
    public static int fieldWidth;
    public static int fieldHeight;
    public static int rewardIndex;
    public static int altRewardIndex;
    public static int pendingAction;
    public static boolean needsRedraw;
    public static boolean activeFlag;
    public static byte[] altRewardTable;
    public static Image backgroundImage;
    public static Image titleCapImage;
    public static Image dividerImage;
    public static byte[] rewardTable;
    public static Image[] rewardIcons;
    public static int confirmSelection;
    public static int cursorRow;
    public static int cursorColumn;
    public static int scrollOffset;
    public static int scrollTarget;
    String confirmLabel;
    public static int frameCounter;
    public static int creditsPage;
    public static final byte[] bounceOffsets = {0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
    int[] pulseColors = {8388608, 10485760, 12582912, 12582912, 10485760, 8388608};
    int[] rewardNameIds = {1629, 1639, 1647, 1656, 1662, 1668, 1678, 1686, 1693, 1701, 1711, 1718, 1728, 1734, 1745, 1754, 1762,
            1768, 1776, 1787, 1794, 1803, 1810, 1819, 1828, 1836, 1845, 1851, 1858, 1865, 1875, 1883};
    int[] menuTextIds = {207, 247, 361, 224, 237, 231, 193, 3019, 214};
    public static GameSprite uiSprite;
    int menuAction;
    int menuItemCount2;
    int menuIndex;
    int autoAdvanceDelay;
    String[] menuLabels;
    String infoTitle;
    int focusIndex;
    long stateStartTime;
    int matchPhase;
    int menuPhase;
    int menuStep;
    int menuCounter;
    int modeFlag;
    int savedStep;
    int savedPhase;
    int savedCounter;
    int savedState;
    byte[] slotValues;
    byte[] slotTypes;
    byte[] slotCounts;
    byte[] savedSlotTypes;
    byte[] savedSlotValues;
    byte[] savedSlotCounts;
    boolean bonusUnlocked;
    boolean playMenuOpen;
    boolean menuEnabled;
    boolean keepOverlay;
    long roundTime;
    boolean hasHeadline;
    boolean hasSubtitle;
    int currentState;
    int previousState;
    int selectedMode;
    long turnTime;
    boolean resumed;
    GameSprite ballSprite;
    int[] tempValues;
    GameSprite[] sprites;
    byte[] modeFlags;
    int[] sideFlags;

    /**
     * The whole page is painted only when needsRedraw is set, and the flag is cleared at the end,
     * so later frames leave the screen untouched until something asks for a redraw.
     */
    public final void paintHelpPages(Graphics graphics) {
        if (needsRedraw) {
            // activeFlag adds the title bar only on the first paint after a menu is entered; it is
            // cleared at the end, so turning pages repaints only the panel.
            if (activeFlag) {
                this.drawTitleBar(graphics, -6, 2, 140);
                this.drawText(graphics, "TUTORIAL", 64, 12, 12, 1);
            }
            this.drawGridPanel(graphics, 1, 20, 127, 120, 1);
            // drawingPage is raised while the page body is drawn and set back to 0 before the
            // footer, so anything that reads it sees 1 only for the help body.
            GameCanvas.drawingPage = 1;
            switch (frameCounter) {
                case 0:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(64), 64, 34, 12, 1);
                    // Rows 4 to 7 show numbers 6 to 9, so the labels skip 5; row 0 reads "1" and
                    // row 4 reads "6".
                    for (int item = 0; item < 8; item++) {
                        if (item > 3) {
                            this.drawText(graphics, new StringBuffer().append(item + 2).append("").toString(), 14, 50 + item * 10, 12,
                                    1);
                        } else {
                            this.drawText(graphics, new StringBuffer().append(item + 1).append("").toString(), 14, 50 + item * 10, 12,
                                    1);
                        }
                    }

                    uiSprite.textStyle.alignment = 1;
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(7)).toString(), 29, 50, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(15)).toString(), 29, 60, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(18)).toString(), 29, 70, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(27)).toString(), 29, 80, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(32)).toString(), 29, 90, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(38)).toString(), 29, 100, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(48)).toString(), 29, 110, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.getText(0)).append(
                                    GameCanvas.getText(53)).toString(), 29, 120, 12, 4);
                    break;
                case 1:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(82), 64, 34, 12, 1);
                    this.drawText(graphics, "5", 9, 50, 12, 1);
                    this.drawText(graphics, "*", 9, 60, 12, 1);
                    this.drawText(graphics, "0", 9, 70, 12, 1);
                    this.drawText(graphics, "#", 9, 80, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.getText(193)).toString(), 14, 50, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.getText(207)).toString(), 14, 60, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.getText(227)).toString(), 14, 70, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.getText(247)).toString(), 14, 80, 12, 4);
                    break;
                case 2:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(
                            graphics,
                            GameCanvas.getText(82),
                            64, 34, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(262), 64, 39, 115, 30, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(313), 64, 69, 115, 50, 10, 1);
                    break;
                case 3:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(106), 64, 34, 12, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(392), 64, 44, 115, 30, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(415), 64, 74, 115, 30, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(460), 64, 104, 115, 30, 10, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawText(graphics, GameCanvas.getText(207), 64, 44, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(227), 64, 74, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(247), 64, 104, 12, 1);
                    break;
                case 4:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(129), 64, 34, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(490), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(567), 64, 78, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(618), 64, 110, 115, 45, 10, 1);
                    break;
                case 5:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(129), 64, 34, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(793), 14, 100, 12, 4);
                    this.drawText(graphics, GameCanvas.getText(799), 14, 110, 12, 4);
                    this.drawText(graphics, GameCanvas.getText(806), 14, 120, 12, 4);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(650), 64, 40, 115, 50, 10, 1);
                    this.drawText(graphics, GameCanvas.getText(753), 44, 100, 12, 4);
                    this.drawText(graphics, GameCanvas.getText(759), 44, 110, 12, 4);
                    this.drawText(graphics, GameCanvas.getText(776), 44, 120, 12, 4);
                    break;
                case 6:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(145), 64, 34, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(1162), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(810), 64, 65, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(876), 64, 100, 115, 30, 10, 1);
                    break;
                case 7:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(157), 64, 34, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(919), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(981), 64, 80, 115, 45, 10, 1);
                    break;
                case 8:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(157), 64, 34, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(1057), 64, 40, 115, 45, 10, 1);
                    break;
                case 9:
                    uiSprite.textStyle.alignment = 4;
                    this.drawText(graphics, GameCanvas.getText(173), 64, 34, 12, 1);
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(1135), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(1162), 64, 60, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.getText(1207), 64, 85, 115, 45, 10, 1);
            }
            GameCanvas.drawingPage = 0;
            // Alignment is reset to 0 for the footer; pages leave it at 1 or 4, and later text
            // would otherwise take that value.
            uiSprite.textStyle.alignment = 0;
            // The footer is hard-coded to 10 pages, which matches frameCounter 0 to 9 in the
            // switch; adding a page means changing both.
            this.drawText(graphics,
                    new StringBuffer().append("PAGE ").append(frameCounter + 1).append("/").append(10).toString(), 64, 138,
                    12, 1);
            activeFlag = false;
            needsRedraw = false;
        }
    }

    public final void enterHelpMenu() {
        this.menuAction = 0;
        this.menuItemCount2 = 9;
        // Clearing menuLabels before the new array is built drops the old labels first; the array
        // is then sized from menuItemCount2.
        this.menuLabels = null;
        this.infoTitle = GameCanvas.getText(61);
        this.menuLabels = new String[this.menuItemCount2];
        for (int index = 0; index < this.menuItemCount2; index++) {
            this.menuLabels[index] = GameCanvas.getText(menuTextIds[index]);
        }
        this.menuIndex = 0;
        this.menuAction = 0;
        needsRedraw = true;
        this.menuEnabled = true;
        this.keepOverlay = true;
        // Guarding against state 14 keeps previousState pointing at the screen that first opened a
        // menu; without it, moving from one menu to another would make the menu its own return
        // target and the way back would be lost.
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        activeFlag = true;
        this.currentState = 14;
    }

    public final void enterOptionsMenu() {
        this.hasHeadline = true;
        this.menuItemCount2 = 2;
        this.menuLabels = null;
        // The id sums come to 214, 3053 and 3057, ids that menuTextIds and enterSecondOptionsMenu
        // also use.
        this.infoTitle = GameCanvas.getText(87 + 127);
        this.menuLabels = new String[this.menuItemCount2];
        this.menuLabels[0] = GameCanvas.getText(1525 + 1528);
        this.menuLabels[1] = GameCanvas.getText(2019 + 1038);
        this.menuIndex = 0;
        this.menuAction = 1;
        needsRedraw = true;
        this.menuEnabled = true;
        this.keepOverlay = false;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        activeFlag = true;
        this.currentState = 14;
    }

    public final void enterSecondOptionsMenu() {
        this.hasSubtitle = true;
        this.menuItemCount2 = 2;
        this.menuLabels = null;
        this.infoTitle = GameCanvas.getText(3019);
        this.menuLabels = new String[this.menuItemCount2];
        this.menuLabels[0] = GameCanvas.getText(3053);
        this.menuLabels[1] = GameCanvas.getText(3057);
        this.menuIndex = 0;
        this.menuAction = 1;
        needsRedraw = true;
        this.menuEnabled = true;
        this.keepOverlay = false;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        activeFlag = true;
        this.currentState = 14;
    }

    public final void enterPauseMenu() {
        this.menuAction = 0;
        this.menuItemCount2 = 2;
        this.menuLabels = null;
        this.infoTitle = GameCanvas.getText(51);
        this.menuLabels = new String[this.menuItemCount2];
        this.menuLabels[0] = GameCanvas.getText(5);
        this.menuLabels[1] = GameCanvas.getText(11);
        this.menuIndex = 0;
        this.menuAction = 0;
        // Unlike the options menus, pause and game-over do not set menuEnabled or keepOverlay, so
        // those keep whatever values they had before.
        needsRedraw = true;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        activeFlag = true;
        this.currentState = 14;
    }

    public final void enterGameOverMenu() {
        this.menuAction = 0;
        this.menuItemCount2 = 2;
        this.menuLabels = null;
        this.infoTitle = GameCanvas.getText(51);
        this.menuLabels = new String[this.menuItemCount2];
        this.menuLabels[0] = GameCanvas.getText(72);
        this.menuLabels[1] = GameCanvas.getText(77);
        this.menuIndex = 0;
        this.menuAction = 0;
        needsRedraw = true;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        activeFlag = true;
        this.currentState = 14;
    }

    public final void enterPlayMenu() {
        this.playMenuOpen = true;
        this.menuAction = 0;
        this.menuItemCount2 = 67;
        this.menuLabels = null;
        this.menuLabels = new String[this.menuItemCount2];
        // The labels follow each other in the text table; each step skips the span of the previous one.
        int textId = 649;
        // The loop count must match menuItemCount2 (67); getStringSpan gives the length of each
        // entry, so ids are found by walking the table, for example an entry at 649 with span 12
        // puts the next one at 661.
        for (int index = 0; index < 67; index++) {
            this.menuLabels[index] = GameCanvas.getText(textId);
            textId = this.getStringSpan(textId) + textId;
        }
        if (GameCanvas.gameMode == 3) {
            this.modeFlags[0] = 0;
            this.modeFlags[1] = 0;
        }
        // A savedState of 0 means nothing is pending, so the slots are set up from scratch; any
        // other value restores the saved snapshot and returns to that state.
        if (this.savedState == 0) {
            if (this.sideFlags[0] == 0) {
                this.slotTypes[0] = 15;
                this.slotTypes[1] = 15;
                this.slotTypes[2] = 2;
                this.slotValues[0] = 2;
                this.slotValues[1] = 17;
                this.slotValues[2] = 60;
                this.slotCounts[0] = 5;
                this.slotCounts[1] = 5;
                this.slotCounts[2] = 5;
            } else {
                this.slotTypes[0] = 14;
                this.slotTypes[1] = 14;
                this.slotTypes[2] = 2;
                this.slotValues[0] = 32;
                this.slotValues[1] = 46;
                this.slotValues[2] = 62;
                this.slotCounts[0] = 5;
                this.slotCounts[1] = 5;
                this.slotCounts[2] = 4;
            }
            // previousState is overwritten only when not already in state 26, so opening this menu
            // again from itself keeps the original state to return to.
            if (this.currentState != 26) {
                this.previousState = this.currentState;
            }
            this.currentState = 26;
            GameCanvas.resetInput();
            activeFlag = true;
            needsRedraw = true;
            this.turnTime = 20000L;
            // roundTime is reset to 40000 only when this is not a resumed entry, so a resumed
            // round keeps its remaining time, while turnTime is always reset to 20000.
            if (!this.resumed) {
                this.roundTime = 40000L;
            }
            // This branch and the next one switch to state 27 and return early, so the
            // selectedMode and menuPhase handling below runs only when matchPhase is neither 4 nor
            // 2.
            if (this.matchPhase == 4) {
                this.menuPhase = 2;
                this.resumed = true;
                this.menuCounter = 0;
                if (this.sideFlags[0] == 0) {
                    this.slotCounts[0] = 1;
                    this.slotValues[2] = 61;
                    this.menuStep = 0;
                } else {
                    this.slotCounts[0] = 2;
                    this.menuStep = 1;
                }
                this.currentState = 27;
                return;
            }
            if (this.matchPhase == 2) {
                this.resumed = false;
                this.menuPhase = 2;
                this.menuStep = 0;
                if (this.sideFlags[0] == 0) {
                    if (this.bonusUnlocked) {
                        this.menuAction = 66;
                        this.slotTypes[2] = 1;
                        this.slotCounts[0] = 1;
                        this.slotValues[2] = 66;
                    } else {
                        this.menuAction = 0;
                        this.slotTypes[2] = 2;
                        this.slotCounts[0] = 2;
                        this.slotValues[2] = 0;
                    }
                } else {
                    this.menuAction = 64;
                    this.slotTypes[2] = 2;
                    this.slotCounts[0] = 2;
                    this.slotValues[2] = 64;
                }
                this.menuCounter = 0;
                this.currentState = 27;
                return;
            }
            // With selectedMode 4 the phase is forced to 2 and the state stays 26; otherwise a
            // leftover phase 2 is reset to 0 so the menu starts from its first step.
            if (this.selectedMode == 4) {
                this.menuPhase = 2;
                this.menuStep = 0;
                this.currentState = 26;
            } else if (this.menuPhase == 2) {
                this.menuPhase = 0;
                this.menuStep = 0;
            }
            this.resumed = true;
            return;
        }
        // Restore the state that was saved before the menu was left.
        GameCanvas.resetInput();
        // Taking the restore path pins previousState to 12, whatever state was current before the
        // call.
        this.previousState = 12;
        // Each pass writes slotTypes[slot] three times, so only the last assignment, from
        // savedSlotCounts, is kept; slotValues and slotCounts are not touched by this restore.
        for (int slot = 0; slot < 3; slot++) {
            this.slotTypes[slot] = this.savedSlotValues[slot];
            this.slotTypes[slot] = this.savedSlotTypes[slot];
            this.slotTypes[slot] = this.savedSlotCounts[slot];
        }
        this.menuStep = this.savedStep;
        this.menuPhase = this.savedPhase;
        this.menuCounter = this.savedCounter;
        this.currentState = this.savedState;
        // Clearing savedState means the next call takes the fresh-setup branch unless a state is
        // saved again first.
        this.savedState = 0;
        activeFlag = true;
        needsRedraw = true;
    }

    public final void drawHexagonSprites(Graphics graphics) {
        // The offsets place six points around the view position of world origin, three on the left
        // (x -40, -60, -40) and three mirrored on the right, with y going -20, 0, 20.
        int[] offsetX = {-40, -60, -40, 40, 60, 40};
        int[] offsetY = {-20, 0, 20, 20, 0, -20};
        int[] frameIds = {13, 12, 11, 9, 8, 15};
        for (int slot = 0; slot < 6; slot++) {
            // slot / 3 * 8 gives sprite 0 for slots 0 to 2 and sprite 8 for slots 3 to 5, so one
            // sprite is moved, reframed and painted three times per side; each paint must happen
            // before the next setPosition.
            this.sprites[slot / 3 * 8].setPosition(this.worldToViewX(0) + offsetX[slot],
                    this.worldToViewY(0) + offsetY[slot]);
            this.sprites[slot / 3 * 8].setFrame(frameIds[slot]);
            this.sprites[slot / 3 * 8].update();
            this.drawShadow(graphics, this.worldToViewX(0) + offsetX[slot],
                    this.worldToViewY(0) + offsetY[slot]);
            this.sprites[slot / 3 * 8].paint(graphics);
        }

        // The ball is painted last, so it sits above the six sprites and their shadows.
        this.ballSprite.setPosition(this.worldToViewX(0), this.worldToViewY(0));
        this.ballSprite.update();
        this.ballSprite.paint(graphics);
    }

    public final void startTransition(int focus, int delay) {
        // In gameMode 3 the transition is ignored unless modeFlag is 2; in every other mode it
        // always runs.
        if (GameCanvas.gameMode != 3 || this.modeFlag == 2) {
            this.focusIndex = focus;
            // menuIndex 1 together with stateStartTime and autoAdvanceDelay marks state 14 as a
            // timed screen rather than a list; stateStartTime must come from currentTime so the
            // delay is measured from now.
            this.menuIndex = 1;
            this.stateStartTime = GameCanvas.currentTime;
            this.autoAdvanceDelay = delay;
            this.menuAction = 0;
            needsRedraw = true;
            if (this.currentState != 14) {
                this.previousState = this.currentState;
            }
            activeFlag = true;
            this.currentState = 14;
        }
    }

    public final void drawTitleBar(Graphics graphics, int x, int y, int width) {
        graphics.drawImage(titleCapImage, x, y, 0);
        graphics.drawImage(titleCapImage, x + width - 15, y, 0);
        graphics.setColor(0);
        // The bar is black, with white lines on its top edge and 11 pixels lower; 15 is taken as
        // the cap width, so the right cap is drawn at x + width - 15.
        graphics.fillRect(x + 6, y, width - 12, 14);
        graphics.setColor(16777215);
        graphics.drawLine(x + 6, y, x + 6 + width - 12, y);
        graphics.drawLine(x + 6, y + 15 - 4, x + 6 + width - 12, y + 15 - 4);
    }

    public final void drawSoftKeys(Graphics graphics) {
        // A negative text id hides that soft key, so -1 turns a key label off.
        if (rightSoftKey >= 0) {
            this.drawTitleBar(graphics, 78, 147, 50);
            this.drawText(graphics, GameCanvas.getText(rightSoftKey), 103, 157, 12, 1);
        }
        if (leftSoftKey >= 0) {
            this.drawTitleBar(graphics, 0, 147, 50);
            this.drawText(graphics, GameCanvas.getText(leftSoftKey), 25, 157, 12, 1);
        }
    }

    public final void drawSoftKeyBar(Graphics graphics, int rightTextId, int leftTextId) {
        this.drawStripes(graphics, 0, 150, 128, 10, 12582912, 4194304, 8388608, 10485760);
        this.drawStripedBox(graphics, 34, 150, 60, 10, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
        if (rightTextId >= 0) {
            this.drawText(graphics, GameCanvas.getText(rightTextId), 123, 160, 9, 8);
        }
        if (leftTextId >= 0) {
            this.drawText(graphics, GameCanvas.getText(leftTextId), 5, 160, 9, 4);
        }
    }

    public final void resetSelection() {
        confirmSelection = 0;
        cursorRow = 0;
        cursorColumn = 0;
        scrollOffset = 0;
        scrollTarget = 0;
    }

    public final void paintConfirmDialog(Graphics graphics, int titleId, int messageId) {
        int offsetY = 0;
        int column = 0;
        int row = 0;
        // Message 257 shows the two reward icons above the text, so everything moves down.
        if (messageId == 257) {
            offsetY = 35;
        }
        if (needsRedraw) {
            this.drawTitleBar(graphics, -6, 2, 140);
            this.drawText(graphics, GameCanvas.getText(titleId), 64, 12, 12, 1);
            if (messageId == 257) {
                this.refreshBackdrop();
                byte leftItem;
                byte rightItem;
                if (GameCanvas.gameMode == 4) {
                    // Reward tables hold four bytes per entry (index << 2), with the left and
                    // right items in the first two; index 3 reads bytes 12 and 13. A negative byte
                    // means no item, so the icon and name are skipped.
                    leftItem = altRewardTable[altRewardIndex << 2];
                    rightItem = altRewardTable[(altRewardIndex << 2) + 1];
                } else {
                    leftItem = rewardTable[rewardIndex << 2];
                    rightItem = rewardTable[(rewardIndex << 2) + 1];
                }
                if (leftItem >= 0) {
                    // The shifts halve the icon size so the icon is centred on (19, 42) or (109,
                    // 43), for example a 20x16 icon is drawn from (9, 34) on the left.
                    int halfWidth = rewardIcons[leftItem].getWidth() >> 1;
                    int halfHeight = rewardIcons[leftItem].getHeight() >> 1;
                    graphics.drawImage(rewardIcons[leftItem], 19 - halfWidth, 42 - halfHeight, 0);
                }
                if (rightItem >= 0) {
                    int halfWidth = rewardIcons[rightItem].getWidth() >> 1;
                    int halfHeight = rewardIcons[rightItem].getHeight() >> 1;
                    graphics.drawImage(rewardIcons[rightItem], 109 - halfWidth, 43 - halfHeight, 0);
                }
                graphics.drawImage(dividerImage, 64, 39, 3);
                if (leftItem >= 0) {
                    this.drawText(graphics, GameCanvas.getText(rewardNameIds[leftItem]), 64, 32, 12, 1);
                }
                if (rightItem >= 0) {
                    this.drawText(graphics, GameCanvas.getText(rewardNameIds[rightItem]), 64, 56, 12, 1);
                }
            }
            if (messageId >= 0) {
                this.drawTextBox(graphics, GameCanvas.getText(messageId), 64, offsetY + 30 + 0, 128, 30, 10, 1);
            }
            for (int option = 0; option < 2; option++) {
                // Each option row is first repainted from the background through a 13-pixel clip
                // so the old pill is wiped, then the clip is reset to the full 128x160 screen
                // before the pill and text are drawn.
                graphics.setClip(0, offsetY + 80 - 12 + option * 12 + 0 - 2, 128, 13);
                graphics.drawImage(backgroundImage, 0, 0, 0);
                graphics.setClip(0, 0, 128, 160);
                if (option == confirmSelection) {
                    this.drawPill(graphics, 45, offsetY + 80 - 12 + option * 12 + 0, 38, 9, 8388608, 2);
                } else {
                    this.drawPill(graphics, 45, offsetY + 80 - 12 + option * 12 + 0, 38, 9, 1179744, 0);
                }
                if (option == 0) {
                    this.drawText(graphics, GameCanvas.getText(45), 64, offsetY + 80 - 12 + option * 12 + 10 + 0, 12, 1);
                } else {
                    this.drawText(graphics, GameCanvas.getText(49), 64, offsetY + 80 - 12 + option * 12 + 10 + 0, 12, 1);
                }
            }
        }
        // This part runs every frame, not just on redraw: the arrows bounce and the selected pill
        // pulses, so their small areas are cleared from the background each time to avoid trails.
        graphics.setColor(8388608);
        graphics.setClip(60, offsetY + 80 - 12 + 0 - 11 + 0 + 0, 8, 8);
        graphics.drawImage(backgroundImage, 0, 0, 0);
        // animTick % 10 walks bounceOffsets from 0 up to 4 and back; the up arrow moves up and the
        // down arrow moves down by the same amount, so they move apart and back together.
        this.drawArrowHead(graphics, 64, offsetY + 80 - 12 + 0 - 4 - bounceOffsets[animTick % 10] + 0 + 0, 1);
        graphics.setClip(60, offsetY + 80 - 12 + 12 + 9 + 4 + 0 - 0, 8, 8);
        graphics.drawImage(backgroundImage, 0, 0, 0);
        this.drawArrowHead(graphics, 64, offsetY + 80 - 12 + 12 + 9 + 4 + bounceOffsets[animTick % 10] + 0 - 0, 4);
        graphics.setClip(0, 0, 128, 160);
        // pulseColors has six entries, so the highlight color cycles every six ticks; it is
        // painted over the pill from the redraw pass, so the label must be drawn again after it.
        this.drawPill(graphics, 45, offsetY + 80 - 12 + confirmSelection * 12 + 0, 38, 9, pulseColors[animTick % 6], 2);
        // The label has to follow confirmSelection, which is 0 for text 45 and 1 for text 49, the
        // same mapping used in the option loop above.
        if (confirmSelection == 1) {
            this.confirmLabel = GameCanvas.getText(49);
        } else {
            this.confirmLabel = GameCanvas.getText(45);
        }
        this.drawText(graphics, this.confirmLabel, 64, offsetY + 80 - 12 + confirmSelection * 12 + 10 + 0, 12, 1);
    }

    public final void paintAboutPages(Graphics graphics) {
        if (needsRedraw) {
            this.drawTitleBar(graphics, -6, 2, 140);
            this.drawText(graphics, GameCanvas.getText(389), 64, 12, 12, 1);
            // A creditsPage outside 0 to 12 draws only the title, but the redraw flags are still
            // cleared.
            switch (creditsPage) {
                case 0:
                    this.drawText(graphics, GameCanvas.getText(694), 64, 42, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(706), 64, 52, 12, 1);
                    this.drawText(graphics, "a 2007 BRIGHTFORGE", 64, 62, 12, 1);
                    this.drawText(graphics,
                            new StringBuffer().append("VER. ")
                            .append(((MIDlet) GloftRBPF.instance).getAppProperty("MIDlet-Version")).toString(), 64, 70, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(724), 64, 92, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(741), 64, 102, 12, 1);
                    this.drawText(graphics, GameCanvas.getText(758), 64, 112, 12, 1);
                    break;
                case 1:
                    // Alignment 1 set on page 1 is not reset here, so later about pages and other
                    // text inherit it.
                    uiSprite.textStyle.alignment = 1;
                    this.drawTextBox(graphics, GameCanvas.getText(4290), 64, 40, 160, 110, 10, 1);
                    break;
                case 2:
                    this.drawTextBox(graphics, GameCanvas.getText(4357), 64, 40, 160, 130, 10, 1);
                    break;
                case 3:
                    this.drawTextBox(graphics, GameCanvas.getText(4431), 64, 30, 160, 130, 10, 1);
                    break;
                case 4:
                    this.drawTextBox(graphics, GameCanvas.getText(4530), 64, 30, 160, 130, 10, 1);
                    break;
                case 5:
                    this.drawTextBox(graphics, GameCanvas.getText(4632), 64, 30, 160, 130, 10, 1);
                    break;
                case 6:
                    this.drawTextBox(graphics, GameCanvas.getText(4713), 64, 30, 160, 150, 10, 1);
                    break;
                case 7:
                    this.drawTextBox(graphics, GameCanvas.getText(4830), 64, 30, 160, 150, 10, 1);
                    break;
                case 8:
                    this.drawTextBox(graphics, GameCanvas.getText(4977), 64, 30, 160, 140, 10, 1);
                    break;
                case 9:
                    this.drawTextBox(graphics, GameCanvas.getText(5044), 64, 30, 160, 140, 10, 1);
                    break;
                case 10:
                    this.drawTextBox(graphics, GameCanvas.getText(5119), 64, 30, 160, 140, 10, 1);
                    break;
                case 11:
                    this.drawTextBox(graphics, GameCanvas.getText(5189), 64, 30, 160, 140, 10, 1);
                    break;
                case 12:
                    this.drawTextBox(graphics, GameCanvas.getText(5311), 64, 30, 160, 140, 10, 1);
                    break;
                default:
                    break;
            }
            needsRedraw = false;
            activeFlag = false;
        }
    }
}
