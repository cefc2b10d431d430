/*
 * Drives a paged menu of external addresses read from application properties, plus an exit prompt.
 * init reads thirteen property slots through getUrl, keeps the usable ones and lays out pages in a
 * fixed order: single pages, then one list page per group, then a sports page and an operator
 * page. update handles keys each frame, moving the page or the list highlight and storing a chosen
 * address in GameCanvas.platformUrl. paint draws the current page fully only when
 * GameCanvas.needsRedraw is set, and animates the arrows and blinking bars on every call. All
 * state is static, so init must run first, and the images must be loaded before paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
    /**
     * Index of the current page, from 0 to itemCount-1; pages run singles first, then group1,
     * group2, sports and operator, each present only if init found it.
     */
    public static int selected;
    /**
     * Page index of the sports page, or -1 when slot 11 held no usable value.
     */
    public static int sportsIndex;
    /**
     * Highlighted line within the visible part of a group list, 0 to visibleRows-1; reset to 0 on
     * every page change.
     */
    public static int row;
    /**
     * First group entry shown; with at most four entries per group and visibleRows capped at the
     * entry count, count minus visibleRows is 0, so this stays 0.
     */
    public static int scrollOffset;
    /**
     * Pending page step, -1 or 1 after a key press, applied and cleared by update once 300 ms have
     * passed; 0 when none is queued.
     */
    public static int moveDirection;
    public static int singleCount;
    public static int group1Count;
    public static int visibleRows1;
    public static int group2Count;
    public static int visibleRows2;
    public static int itemCount;
    public static int group1Index;
    public static int group2Index;
    public static int operatorIndex;
    /**
     * Compacted lists of the slots that survived init: entry k holds the slot number shown at
     * position k, and the matching Count field says how many entries are filled.
     */
    public static int[] singleItems;
    public static int[] group1Items;
    public static int[] group2Items;
    public static String[] singleUrls;
    public static String[] group1Urls;
    public static String[] group2Urls;
    public static String url;
    public static Image[] singleIcons;
    public static Image[] group1Icons;
    public static Image[] group2Icons;
    public static Image okIcon;
    public static Image leftArrow;
    public static Image leftArrowActive;
    public static Image rightArrow;
    public static Image rightArrowActive;
    public static Image backIcon;
    public static Image altHeaderImage;
    public static Image titleImage;
    /**
     * exitConfirm switches both paint and update to the exit prompt; exitChoice is set only by
     * confirming in that prompt.
     */
    public static boolean exitConfirm;
    public static boolean exitChoice;
    public static boolean operatorEnabled;
    /**
     * GameCanvas.currentTime of the last page-step key press; paint and update both measure the
     * 300 ms window from it.
     */
    public static long lastMoveTime;
    /**
     * Text ids for GameCanvas.textOf, indexed by slot number rather than by compacted position.
     */
    static int[] singleTextIds;
    static int[] group1TextIds;
    static int[] group2TextIds;

    MenuScreen()
    {
    }

    static
    {
        singleTextIds = new int[]{
            0, 36, 76
        };
        group1TextIds = new int[]{
            135, 144, 160, 220
        };
        group2TextIds = new int[]{
            189, 195, 205, 235
        };
    }
    /**
     * Rebuilds the page list from the properties. A single slot is dropped only on "del", so a
     * "no" or empty single still gets a page, just without an OK action; group and sports slots
     * need a value other than "del", "no" or "". For example, slots 0-2 returning "", "del" and an
     * address give singleItems [0, 2] with singleCount 2; one usable group1 entry then makes
     * group1Index 2 and itemCount 3.
     */
    public static final void init()
    {
        selected = 0;
        moveDirection = 0;
        row = 0;
        singleCount = 0;
        group1Count = 0;
        group2Count = 0;
        // -1 marks an absent page; selected never goes negative, so comparisons against a missing
        // page's index never match.
        group1Index = -1;
        group2Index = -1;
        sportsIndex = -1;
        operatorIndex = -1;
        visibleRows1 = 4;
        visibleRows2 = 4;
        GameCanvas.platformUrl = null;
        singleItems = new int[3];
        singleUrls = new String[3];
        group1Items = new int[4];
        group2Items = new int[4];
        group1Urls = new String[4];
        group2Urls = new String[4];

        int i;
        for(i = 0; i < 3; ++i) {
            singleUrls[i] = getUrl(i);
            if(!singleUrls[i].equals("del")) {
                singleItems[singleCount] = i;
                singleCount++;
            }
        }

        for(i = 0; i < 4; ++i) {
            // Group1 uses property slots 3-6 and group2 slots 7-10, hence i + 3 and i + 7.
            group1Urls[i] = getUrl(i + 3);
            if(!group1Urls[i].equals("del") && !group1Urls[i].equals("no") && !group1Urls[i].equals("")) {
                group1Items[group1Count] = i;
                group1Count++;
            }

            group2Urls[i] = getUrl(i + 7);
            if(!group2Urls[i].equals("del") && !group2Urls[i].equals("no") && !group2Urls[i].equals("")) {
                group2Items[group2Count] = i;
                group2Count++;
            }
        }

        // Page indices are handed out in this order, which fixes the order in which page steps
        // visit the pages.
        itemCount = singleCount;
        if(group1Count > 0) {
            group1Index = itemCount;
            itemCount++;
        }

        if(group2Count > 0) {
            group2Index = itemCount;
            itemCount++;
        }

        url = getUrl(11);
        if(!url.equals("del") && !url.equals("no") && !url.equals("")) {
            sportsIndex = itemCount;
            itemCount++;
        }

        // The operator page is listed unless its value is "del", but operatorEnabled, which
        // controls the OK icon and the blinking bar, also needs a value other than "no" and "".
        url = getUrl(12);
        operatorEnabled = false;
        if(!url.equals("del")) {
            operatorIndex = itemCount;
            itemCount++;
        }

        if(!url.equals("no") && !url.equals("")) {
            operatorEnabled = true;
        }

        // Caps each list height at its entry count so paint never reads past the filled entries;
        // two entries give visibleRows1 = 2.
        if(visibleRows1 > group1Count)
            visibleRows1 = group1Count;
        if(visibleRows2 > group2Count)
            visibleRows2 = group2Count;
        GameCanvas.needsRedraw = true;
    }

    /**
     * Draws either the exit prompt or the current page. The animated parts are redrawn on every
     * call inside narrow clips, so the rest of the screen keeps its last full drawing. When
     * selected equals itemCount, as after update's loading branch, nothing at all is drawn.
     */
    public static final void paint(Graphics g)
    {
        if(exitConfirm)
        {
            if(GameCanvas.needsRedraw)
            {
                drawBackground(g);
                g.setClip(0, 0, 128, 160);
                g.drawImage(titleImage, 64, 2, Graphics.TOP | Graphics.HCENTER);
                GameCanvas.fontSprite.data.palette = 0;
                GameCanvas.drawTextBox(g, "EXIT GAME, ARE YOU SURE?", 64, 80, 128, 30, 10, 1);
                GameCanvas.drawText(g, "YES", 2, 158, 12, 4);
                GameCanvas.drawText(g, "NO", 126, 158, 12, 8);
            }
            // Cleared even when nothing was drawn, so the prompt is painted once and then left on
            // screen.
            GameCanvas.needsRedraw = false;
        }
        else
        {
            if(selected < itemCount)
            {
                int px;
                String pageUrl;
                if(GameCanvas.needsRedraw)
                {
                    drawBackground(g);
                    if(selected < singleCount)
                    {
                        g.drawImage(singleIcons[singleItems[selected]], 64, 5, Graphics.TOP | Graphics.HCENTER);
                        GameCanvas.drawTextBox(g, GameCanvas.textOf(singleTextIds[singleItems[selected]]), 64, 130, 128, 30, 10, 1);
                        row = 0;
                    }
                    else if(selected == group1Index)
                    {
                        g.drawImage(titleImage, 64, 2, Graphics.TOP | Graphics.HCENTER);
                        GameCanvas.fontSprite.data.palette = 2;
                        GameCanvas.drawText(g, GameCanvas.textOf(124), 64, 35, 12, 1);
                        GameCanvas.fontSprite.data.palette = 0;
                        for(px = 0; px < visibleRows1; ++px)
                        {
                            // Rows are 25 pixels apart from y 40; row 1 puts the icon at y 68 and
                            // its highlight frame at y 63, 25 pixels tall.
                            g.drawImage(group1Icons[group1Items[px + scrollOffset]], 28, 40 + px * 25 + 3, Graphics.TOP | Graphics.LEFT);
                            GameCanvas.drawTextBox(g, GameCanvas.textOf(group1TextIds[group1Items[px + scrollOffset]]), 50, 41 + px * 25 + 3, 50, 30, 10, 20);
                            if(px == row)
                            {
                                g.setColor(16711680);
                                g.drawRect(23, 40 + px * 25 - 2, 82, 25);
                            }
                        }
                    }
                    else if(selected == group2Index)
                    {
                        g.drawImage(titleImage, 64, 2, Graphics.TOP | Graphics.HCENTER);
                        GameCanvas.fontSprite.data.palette = 2;
                        GameCanvas.drawText(g, GameCanvas.textOf(177), 64, 35, 12, 1);
                        GameCanvas.fontSprite.data.palette = 0;
                        for(px = 0; px < visibleRows2; ++px)
                        {
                            g.drawImage(group2Icons[group2Items[px + scrollOffset]], 28, 40 + px * 25 + 3, Graphics.TOP | Graphics.LEFT);
                            GameCanvas.drawTextBox(g, GameCanvas.textOf(group2TextIds[group2Items[px + scrollOffset]]), 50, 41 + px * 25 + 3, 50, 30, 10, 20);
                            if(px == row)
                            {
                                g.setColor(16711680);
                                g.drawRect(23, 40 + px * 25 - 2, 82, 25);
                            }
                        }
                    }
                    else if(selected == sportsIndex)
                    {
                        g.drawImage(altHeaderImage, 64, 2, Graphics.TOP | Graphics.HCENTER);
                        GameCanvas.fontSprite.data.palette = 2;
                        GameCanvas.drawText(g, GameCanvas.textOf(253), 64, 80, 12, 1);
                        GameCanvas.drawText(g, GameCanvas.textOf(262), 64, 92, 12, 1);
                        GameCanvas.fontSprite.data.palette = 0;
                    }
                    else if(selected == operatorIndex)
                    {
                        g.drawImage(titleImage, 64, 2, Graphics.TOP | Graphics.HCENTER);
                        GameCanvas.fontSprite.data.palette = 2;
                        GameCanvas.drawText(g, GameCanvas.textOf(276), 64, 35, 12, 1);
                        GameCanvas.fontSprite.data.palette = 0;
                        GameCanvas.drawText(g, GameCanvas.textOf(295), 64, 70, 12, 1);
                        GameCanvas.fontSprite.data.palette = 4;
                        GameCanvas.drawText(g, GameCanvas.textOf(304), 64, 82, 12, 1);
                        GameCanvas.fontSprite.data.palette = 0;
                        GameCanvas.drawText(g, GameCanvas.textOf(320), 64, 94, 12, 1);
                        GameCanvas.drawText(g, GameCanvas.textOf(331), 64, 106, 12, 1);
                    }

                    g.drawImage(backIcon, 126, 158, Graphics.BOTTOM | Graphics.RIGHT);
                    GameCanvas.needsRedraw = false;
                    GameCanvas.fullRedraw = false;
                }

                // horizontal bounce offset for the side arrows
                px = Math.abs(Math.abs((int)GameCanvas.currentTime) / 50 % 14 - 7) - 3;
                // On single pages the strip from y 66 to 93 is repainted on each call: background
                // first, then the icon again within the clip, so the blinking box can vanish
                // without a full redraw.
                if(selected < singleCount)
                {
                    g.setClip(0, 66, 128, 28);
                    drawBackground(g);
                    g.drawImage(singleIcons[singleItems[selected]], 64, 5, Graphics.TOP | Graphics.HCENTER);
                    // The blinking box and the OK icon appear only for a usable address; a "no" or
                    // empty single shows its page without them.
                    if((pageUrl = getUrl(singleItems[selected])) != null && !pageUrl.equals("no") && !pageUrl.equals(""))
                    {
                        if(GameCanvas.frameTicks % 10 > 3)
                        {
                            g.setColor(16711680);
                            g.fillRect(34, 70, 60, 20);
                            GameCanvas.drawTextBox(g, GameCanvas.textOf(105), 64, 72, 60, 30, 10, 3);
                        }

                        g.setClip(0, 0, 128, 160);
                        g.drawImage(okIcon, 2, 158, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                else
                {
                    // Other pages only repaint the two 21-pixel-wide strips at the screen edges,
                    // erasing the arrows' previous bounce position.
                    g.setClip(0, 66, 21, 28);
                    drawBackground(g);
                    g.setClip(107, 66, 21, 28);
                    drawBackground(g);
                    g.setClip(0, 0, 128, 160);
                    // The OK icon is withheld only on an operator page whose value is "no" or
                    // empty.
                    if(selected == operatorIndex && operatorEnabled || selected != operatorIndex)
                        g.drawImage(okIcon, 2, 158, Graphics.BOTTOM | Graphics.LEFT);
                }

                g.setClip(0, 0, 128, 160);
                // The Active arrow pair appears once 300 ms have passed since lastMoveTime; during
                // a pending page step the other pair is shown.
                if(GameCanvas.currentTime - lastMoveTime > 300L)
                {
                    // px ranges from -3 to 4: currentTime/50 % 14 gives 0-13; subtracting 7 and
                    // taking the absolute value gives 7 down to 0 and back; then 3 is subtracted.
                    // At 0 ms px is 4 and at 350 ms it is -3, a 700 ms cycle.
                    g.drawImage(leftArrowActive, 4 - px, 80, Graphics.LEFT | Graphics.VCENTER);
                    g.drawImage(rightArrowActive, 124 + px, 80, Graphics.RIGHT | Graphics.VCENTER);
                }
                else
                {
                    g.drawImage(leftArrow, 4 - px, 80, Graphics.LEFT | Graphics.VCENTER);
                    g.drawImage(rightArrow, 124 + px, 80, Graphics.RIGHT | Graphics.VCENTER);
                }

                // The blink uses GameCanvas.frameTicks % 10: on for values 4-9 and off for 0-3, in
                // which case the bar area is repainted with the background.
                if(selected == sportsIndex || selected == operatorIndex && operatorEnabled)
                {
                    if(GameCanvas.frameTicks % 10 > 3)
                    {
                        g.setColor(16711680);
                        g.fillRect(9, 140, 110, 12);
                        GameCanvas.drawTextBox(g, GameCanvas.textOf(343), 64, 142, 110, 30, 10, 3);
                    }
                    else
                    {
                        g.setClip(9, 140, 110, 12);
                        drawBackground(g);
                        g.setClip(0, 0, 128, 160);
                    }
                }
            }

        }
    }

    /**
     * Reads input for one frame. In the exit prompt, mask 4096 cancels it, while 327744 sets
     * exitChoice and leaves the prompt open for the caller. Otherwise, on group pages the list
     * keys move the highlight, 4096 leaves the menu, 327744 picks an address, and the page-step
     * keys queue a move.
     */
    public static final void update(Graphics g)
    {
        if(exitConfirm)
        {
            if(GameCanvas.isKeyHeld(4096))
            {
                GameCanvas.resetInput();
                exitConfirm = false;
                GameCanvas.needsRedraw = true;
            }
            else if(GameCanvas.isKeyHeld(327744)) {
                GameCanvas.resetInput();
                exitChoice = true;
            }

        } else {
            if(selected == group1Index || selected == group2Index) {
                // up
                if(GameCanvas.isKeyHeld(16388)) {
                    GameCanvas.resetInput();
                    // Moving up from the top row wraps to the last visible row; with three
                    // entries, row becomes 2 and scrollOffset becomes 3 - 3 = 0.
                    if(row > 0) {
                        --row;
                    } else if(scrollOffset > 0) {
                        --scrollOffset;
                    } else if(selected == group2Index) {
                        row = visibleRows2 - 1;
                        scrollOffset = group2Count - visibleRows2;
                    } else {
                        row = visibleRows1 - 1;
                        scrollOffset = group1Count - visibleRows1;
                    }

                    GameCanvas.needsRedraw = true;
                // down
                } else if(GameCanvas.isKeyHeld(131328)) {
                    GameCanvas.resetInput();
                    int visibleRows = 0;
                    if(selected == group2Index) {
                        visibleRows = visibleRows2;
                    } else {
                        visibleRows = visibleRows1;
                    }

                    // This local itemCount shadows the static field of the same name and holds
                    // only the current group's length.
                    int itemCount = 0;
                    if(selected == group2Index) {
                        itemCount = group2Count;
                    } else {
                        itemCount = group1Count;
                    }

                    // Moving down from the last visible row wraps back to row 0, mirroring the up
                    // case.
                    if(row < visibleRows - 1) {
                        ++row;
                    } else if(scrollOffset < itemCount - visibleRows) {
                        ++scrollOffset;
                    } else {
                        row = 0;
                        scrollOffset = 0;
                    }

                    GameCanvas.needsRedraw = true;
                }
            }

            if(GameCanvas.isKeyHeld(4096)) {
                GameCanvas.resetInput();
                GameCanvas.menuScreen = 3;
                // The loading screen is drawn straight into g here, outside paint, with
                // GameCanvas.menuScreen set to 3.
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                GameCanvas.drawText(g, "LOADING", 64, 152, 12, 1);
                System.gc();
                g.setColor(6316128);
                g.drawRect(32, 153, 64, 2);
                // Setting selected to itemCount makes paint skip all page drawing, so this loading
                // screen stays up.
                selected = itemCount;
            }

            if(GameCanvas.isKeyHeld(327744)) {
                // Group entries use the highlighted row as the position in the compacted list,
                // then add 3 or 7 to reach the property slot; group1Items [1, 3] with row 1 reads
                // slot 6. Any other case, including selected == itemCount, yields "", so no prompt
                // opens.
                if(selected < singleCount) {
                    GameCanvas.platformUrl = getUrl(singleItems[selected]);
                } else if(selected == group1Index && group1Count > 0) {
                    GameCanvas.platformUrl = getUrl(group1Items[row] + 3);
                } else if(selected == group2Index && group2Count > 0) {
                    GameCanvas.platformUrl = getUrl(group2Items[row] + 7);
                } else if(selected == sportsIndex) {
                    GameCanvas.platformUrl = getUrl(11);
                } else if(selected == operatorIndex) {
                    GameCanvas.platformUrl = getUrl(12);
                } else {
                    GameCanvas.platformUrl = "";
                }

                // Exit confirmation opens only for an address with a usable value; the chosen
                // address stays in GameCanvas.platformUrl for the caller to use once exitChoice is
                // set.
                if(!GameCanvas.platformUrl.equals("no") && !GameCanvas.platformUrl.equals("del") && !GameCanvas.platformUrl.equals("")) {
                    GameCanvas.resetInput();
                    exitConfirm = true;
                    exitChoice = false;
                    GameCanvas.needsRedraw = true;
                }
            }
            // Only one step is queued: a second press within 300 ms overwrites moveDirection and
            // restarts the delay instead of adding a step.
            if(GameCanvas.isKeyHeld(32784)) {
                GameCanvas.resetInput();
                lastMoveTime = GameCanvas.currentTime;
                moveDirection = -1;
                GameCanvas.needsRedraw = true;
            } else if(GameCanvas.isKeyHeld(8224)) {
                GameCanvas.resetInput();
                lastMoveTime = GameCanvas.currentTime;
                moveDirection = 1;
                GameCanvas.needsRedraw = true;
            }

            // the page only changes once the arrow animation has run for 300 ms
            if(GameCanvas.currentTime - lastMoveTime > 300L && moveDirection != 0) {
                // The step wraps both ways; with itemCount 4, +1 from 3 lands on 0 and -1 from 0
                // lands on 3.
                selected += moveDirection;
                if(selected > itemCount - 1) {
                    selected = 0;
                } else if(selected < 0) {
                    selected = itemCount - 1;
                }

                moveDirection = 0;
                GameCanvas.needsRedraw = true;
                row = 0;
                scrollOffset = 0;
            }
        }

    }

    /**
     * Nulls every image field of this class. singleIcons needs at least three slots and both group
     * icon arrays at least four, and paint must not run again until the images are reloaded.
     */
    public static final void releaseImages()
    {
        int i;
        for(i = 0; i < 3; ++i)
            singleIcons[i] = null;

        okIcon = null;
        leftArrow = null;
        leftArrowActive = null;
        rightArrow = null;
        rightArrowActive = null;
        backIcon = null;
        for(i = 0; i < 4; ++i) {
            group1Icons[i] = null;
            group2Icons[i] = null;
        }

        titleImage = null;
        altHeaderImage = null;
    }

    // Vertical gradient: top colour to middle colour, then back from the middle towards the top colour.
    public static final void drawBackground(Graphics g)
    {
        int topRed = 0;
        int topGreen = 0;
        int topBlue = 0;
        int topColor = 0;
        int midColor = 250;
        // The sports page uses its own colour pair; every other page and the exit prompt share the
        // default pair.
        if(selected == sportsIndex) {
            topColor = 5405;
            midColor = 31625;
        }

        // Splits each packed colour into 8-bit channels; the red shift has no mask, so the colours
        // must fit in 24 bits.
        int tr = topColor >> 16;
        int tg = topColor >> 8 & 255;
        int tb = topColor & 255;
        int mr = midColor >> 16;
        int mg = midColor >> 8 & 255;
        int mb = midColor & 255;
        int dr = mr - tr;
        int dg = mg - tg;
        int db = mb - tb;
        int curR = tr;
        int curG = tg;
        int curB = tb;
        int gradStep = 0;
        // This local row shadows the static highlight row, which drawing the background leaves
        // untouched.
        int row = 0;
        while(row < 160) {
            // Rows 0-79 blend from the top colour toward the middle colour by row/80, so row 40
            // adds half of each difference. At row 80 the base becomes the middle colour with step
            // 0. From row 81 the step goes negative, so row 120 is the middle colour minus half
            // the difference, and row 159 ends near the top colour.
            if(row < 80) {
                gradStep = row;
            } else if(row == 80) {
                curR = mr;
                curG = mg;
                curB = mb;
                gradStep = 0;
            } else {
                gradStep = 80 - row;
            }

            int lineR = curR + dr * gradStep / 80;
            int lineG = curG + dg * gradStep / 80;
            int lineB = curB + db * gradStep / 80;
            g.setColor((lineR << 16) | (lineG << 8) | lineB);
            // Lines span the full 128-pixel width; the caller's clip limits what actually changes,
            // which is how paint repaints small strips.
            g.drawLine(0, row, 128, row);
            ++row;
        }

    }

    public static final String getUrl(int index)
    {
        // Maps slots 0-12 to fixed property names and lower-cases the value, so "DEL" or "No"
        // match the checks in init and update. A missing property, or an index outside 0-12, gives
        // "" and never null.
        String result = "";
        switch(index) {
            case 0:
                result = GloftRBPF.instance.getAppProperty("URL-ASP3");
                break;
            case 1:
                result = GloftRBPF.instance.getAppProperty("URL-MDPL");
                break;
            case 2:
                result = GloftRBPF.instance.getAppProperty("URL-BB06");
                break;
            case 3:
                result = GloftRBPF.instance.getAppProperty("URL-WH-GANG");
                break;
            case 4:
                result = GloftRBPF.instance.getAppProperty("URL-WH-BRBO");
                break;
            case 5:
                result = GloftRBPF.instance.getAppProperty("URL-WH-TO07");
                break;
            case 6:
                result = GloftRBPF.instance.getAppProperty("URL-WH");
                break;
            case 7:
                result = GloftRBPF.instance.getAppProperty("URL-BS-AND1");
                break;
            case 8:
                result = GloftRBPF.instance.getAppProperty("URL-BS-RG07");
                break;
            case 9:
                result = GloftRBPF.instance.getAppProperty("URL-BS-MHMP");
                break;
            case 10:
                result = GloftRBPF.instance.getAppProperty("URL-BS");
                break;
            case 11:
                result = GloftRBPF.instance.getAppProperty("URL-SPORTS");
                break;
            case 12:
                result = GloftRBPF.instance.getAppProperty("URL-OPERATOR");
        }

        if(result != null) {
            return result.toLowerCase();
        } else {
            return "";
        }
    }
}
