/*
 * Draws the game's menu panels and lays out the unit and skill lists that those panels show.
 * paintCurrent switches on the mode field and draws one panel per mode inside the shared static
 * rectangle panelX, panelY, panelWidth and panelHeight, often handing off to helper painters; tab
 * and selectedIndex pick the sub-page and the highlighted entry. The static layout helpers give
 * each entry a column from its type and a row from its order, then store per-column counts that
 * later index remapping relies on. The setup methods showSkillMenu and initGuildForm prepare the
 * state and the soft-key commands that go with one panel.
 */
package game;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameMenu extends Screen {
        public static int                   selectedId;
        public static int                   selectedType;
        public short                        flags                    = 0;
        public static long                  lastTime;
        public static String                statusText;
        public static int                   messageCount;
        public static Vector                players;
        public static Vector                npcs;
        private int                         pendingIndex;
        public int                          offsetX;
        public int                          totalBytes;
        public int                          lineHeight;
        public Sequence                     menu;
        /**
         * Selects which panel paintCurrent draws. The value -1, the value 1 and any value without
         * a case draw nothing.
         */
        public int                          mode                     = -1;
        public int[]                        selectedEntry            = new int[2];
        /**
         * Sub-page index within a mode. In mode 0 it picks the tab title and the content branch,
         * and in mode 9 it picks which of the two marketTabs lists is listed and which header cell
         * is left unfilled.
         */
        public int                          tab;
        /**
         * The value -1 means no entry is highlighted. Several titles pass 1 instead of -1 as their
         * last argument in that case, and mode 9 and paintSkills compare against it to choose the
         * entry to mark.
         */
        public int                          selectedIndex;
        /**
         * Panel rectangle shared by every windowed mode. sortArmy and sortSlots also position
         * entries relative to panelX and panelY, so moving the panel needs a fresh sort to keep
         * entries inside it.
         */
        public static int                   panelWidth;
        public static int                   panelHeight;
        public static int                   panelX;
        public static int                   panelY;
        private InputField                  inputField;
        public Actor2                       previewActor             = new Actor2();
        public boolean                      showTooltip;
        public static Vector                chatLog;
        public static Popup                 popup;
        /**
         * Skill entries laid out by sortSlots and painted by paintSkills. paintSkills skips null
         * elements, but sortSlots dereferences every element.
         */
        public static Animation[]           animations2;
        public Sequence                     extraCommand;
        public Sequence                     backButton;
        /**
         * Two message lists for mode 9. Tab 0 holds String[] entries directly. Tab 1 holds ChatTab
         * objects, and only the first String[] in each one's lines vector is drawn.
         */
        public Vector[]                     marketTabs               = { new Vector(), new Vector() };
        public int[]                        info                     = new int[2];
        /**
         * Five quick slots. Element [i][0] is the number drawn inside slot i on tab 1 of mode 0.
         */
        public int[][]                      quickItems               = new int[5][2];
        /**
         * Mode 20 multiplies this by 25 for the derived amount shown under the input field, so
         * quantity 4 displays 100.
         */
        public int                          quantity                 = 1;
        private int                         boxWidth                 = 160;
        private int                         boxHeight                = 70;
        /**
         * These centre the 160x70 box on screen: boxX = centerX - 80 and boxY = centerY - 35. They
         * rely on boxWidth and boxHeight being initialised first, which their declaration order
         * ensures.
         */
        private int                         boxX                     = Screen.centerX - (boxWidth >> 1);
        private int                         boxY                     = Screen.centerY - (boxHeight >> 1);
        /**
         * Created by initGuildForm. Mode 8 reads their y and paints them, so they must exist
         * before that mode is drawn.
         */
        private InputField                  bar1;
        private InputField                  bar2;
        /**
         * Per-column entry counts written by sortSlots, one byte for each of the three columns.
         */
        private static byte[]               buffer                   = new byte[3];

        /**
         * Draws the panel for the current mode. The clip is reset first so that a narrower clip
         * left by an earlier paint does not cut off this panel; mode 9, for example, narrows the
         * clip to its list area.
         */
        private void paintCurrent(Graphics g) {
                Utils.resetClip(g);
                switch (mode) {
                case 0:
                        DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitle(g, Resources.tabTitles[tab], panelX + (panelWidth >> 1), panelY + 5,
                                        selectedIndex == -1 ? 1 : -1);
                        // Plain and mirrored arrows sit 50 px on either side of the title centre.
                        // For ticks whose value mod 10 is 5 to 9, each arrow shifts 2 px toward
                        // the centre, so they move back and forth every five ticks.
                        g.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 50 + (DialogManager.tick % 10 > 4 ? 2 : 0),
                                        panelY + 13, Graphics.VCENTER | Graphics.RIGHT);
                        g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(),
                                        Sprite.TRANS_MIRROR,
                                        panelX + (panelWidth >> 1) + 50 - (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 13,
                                        Graphics.VCENTER | Graphics.LEFT);
                        switch (tab) {
                        case 0:
                                Actor2.getInstance().paintInfo(g, panelX, panelY, panelWidth, panelHeight);
                                return;
                        case 1: {
                                // Top is raised 10 px above the panel. barTop = height - 72 is
                                // measured from that top and positions the quick bar near the
                                // bottom of the panel.
                                int left = panelX;
                                int top = panelY - 10;
                                int width = panelWidth;
                                int height = panelHeight;
                                int barTop = height - 10 - 62;
                                g.setColor(Colors.borderColor);
                                g.drawRect(left + 1, top + 36, width - 3, 125);
                                g.setColor(Colors.lineColor);
                                // Two columns of four stat icons, placed 23 px apart vertically.
                                // The right column starts half of the inner width (width - 20) to
                                // the right of the left one.
                                for (byte i = 0; i < 4; i++) {
                                        Resources.icons.draw(i + 8, left + 10, top + 45 + i * 23, 0, 0, g);
                                        Resources.icons.draw(i + 13, left + 10 + (width - 20 >> 1), top + 45 + i * 23, 0, 0, g);
                                }
                                Resources.icons.draw(12, left + 10, top + 137, 0, 0, g);
                                Resources.icons.draw(29, left + 10 + (width - 20 >> 1), top + 137, 0, 0, g);
                                // Each value is drawn 18 px right of its icon and 6 px lower, in
                                // the same row order as the icons above.
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().level)).toString(),
                                                left + 28, top + 45 + 6, 0, 6);
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().attack)).append(" ").toString(),
                                                left + 28, top + 45 + 23 + 6, 0, 6);
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().defense)).append(" ").toString(),
                                                left + 28, top + 45 + 46 + 6, 0, 6);
                                TextUtil.drawString(g,
                                                new StringBuffer(String.valueOf(Actor2.getInstance().hp)).append("/")
                                                                .append(Actor2.getInstance().maxHp).toString(),
                                                left + 28, top + 45 + 69 + 6, 0, 6);
                                TextUtil.drawString(g,
                                                new StringBuffer(String.valueOf(Actor2.getInstance().mp)).append("/")
                                                                .append(Actor2.getInstance().maxMp).toString(),
                                                left + 28, top + 45 + 92 + 6, 0, 6);
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().agility)).toString(),
                                                left + 28 + (width - 20 >> 1), top + 45 + 6, 0, 6);
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().critical)).toString(),
                                                left + 28 + (width - 20 >> 1), top + 45 + 23 + 6, 0, 6);
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().dodge)).toString(),
                                                left + 28 + (width - 20 >> 1), top + 45 + 46 + 6, 0, 6);
                                TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().accuracy)).toString(),
                                                left + 28 + (width - 20 >> 1), top + 45 + 69 + 6, 0, 6);
                                // experience as a percentage with one decimal digit
                                int percent = Actor2.getInstance().exp * 100 / Actor2.getInstance().maxExp;
                                // The tenths digit is the remainder of exp above the whole
                                // percent, times 10, divided by maxExp/100 rounded to the nearest
                                // whole. For example, exp 1234 and maxExp 5000 give percent 24 and
                                // (1234 - 1200) * 10 / 50 = 6, so the panel shows 24.6%.
                                int fraction = (Actor2.getInstance().exp - percent * Actor2.getInstance().maxExp / 100) * 10
                                                / (Actor2.getInstance().maxExp / 100 + (Actor2.getInstance().maxExp % 100 >= 50 ? 1 : 0));
                                TextUtil.drawString(g,
                                                new StringBuffer(String.valueOf(percent)).append(".").append(Utils.formatNumber(fraction))
                                                                .append("%").toString(),
                                                left + 28 + (width - 20 >> 1), top + 45 + 92 + 6, 0, 6);
                                // Spacing between the five quick slots is (width - 44) / 4. For
                                // width 200 this is 39, so slot boxes start at 14, 53, 92, 131 and
                                // 170 px from the left edge.
                                int slotSpacing = width - 20 - 24 >> 2;
                                DialogManager.painter.drawPanel(g, left, top + barTop - 28, width, 108);
                                // Five header icons sit above the slots, using the same spacing
                                // but starting 10 px further right than the boxes.
                                Resources.icons.draw(8, left + 24, top + barTop - 25 + 22, 0, 3, g);
                                Resources.icons.draw(9, left + 24 + slotSpacing * 1, top + barTop - 25 + 22, 0, 3, g);
                                Resources.icons.draw(12, left + 24 + slotSpacing * 2, top + barTop - 25 + 22, 0, 3, g);
                                Resources.icons.draw(11, left + 24 + slotSpacing * 3, top + barTop - 25 + 22, 0, 3, g);
                                Resources.icons.draw(21, left + 24 + slotSpacing * 4, top + barTop - 25 + 22, 0, 3, g);
                                // selectedIndex values 5 to 9 refer to these slot boxes, so slot i
                                // uses the highlight colour when selectedIndex - 5 equals i.
                                // Values 0 to 4 refer to the header icons above.
                                for (byte i = 0; i < 5; i++) {
                                        g.setColor(Colors.borderColor);
                                        g.drawRect(left + 14 + i * slotSpacing, top + barTop + 24 - 5, 20, 20);
                                        TextUtil.drawString(g, new StringBuffer(String.valueOf(getInstance().quickItems[i][0])).toString(),
                                                        left + 12 + i * slotSpacing + 12, top + barTop + 24 + 5 - 12 + 12,
                                                        selectedIndex - 5 == i ? 2334210 : Colors.textColor, 3);
                                }
                                // An index below 5 puts a 14x14 cursor on a header icon. Higher
                                // indexes frame the slot box with a 21x21 cursor and place arrows
                                // 2 px outside its left and right edges.
                                if (selectedIndex >= 0) {
                                        if (selectedIndex < 5) {
                                                DialogManager.painter.drawCursor(g, left + 18 + selectedIndex * slotSpacing, top + barTop - 10, 14, 14);
                                        } else {
                                                DialogManager.painter.drawCursor(g, left + 14 + (selectedIndex - 5) * slotSpacing,
                                                                top + barTop + 24 - 5, 21, 21);
                                                g.drawImage(Resources.arrowImage, left + 15 + (selectedIndex - 5) * slotSpacing - 2,
                                                                top + barTop + 24 - 5 + 12, Graphics.VCENTER | Graphics.RIGHT);
                                                g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(),
                                                                Resources.arrowImage.getHeight(), Sprite.TRANS_MIRROR,
                                                                left + 14 + (selectedIndex - 5) * slotSpacing + 20 + 2, top + barTop + 24 - 5 + 12,
                                                                Graphics.VCENTER | Graphics.LEFT);
                                        }
                                }
                                DialogManager.painter.drawTitle(g, new StringBuffer(String.valueOf(info[0])).toString(),
                                                left + (width >> 1), top + height - 15, 2334210);
                                // The tooltip is as wide as its first line plus 10 px, and as tall
                                // as 15 px per line plus 35. It sits just above the bar and is
                                // centred near the selected slot, with selectedIndex used directly
                                // as the tooltip array index.
                                if (showTooltip) {
                                        int tipWidth = TextUtil.font.stringWidth(Resources.tooltipLines[selectedIndex][0]) + 10;
                                        int tipHeight = Resources.tooltipLines[selectedIndex].length * 15 + 35;
                                        int tipY = top + barTop - tipHeight;
                                        int tipX;
                                        // The clamps keep the tooltip on screen: first the left
                                        // edge is held at 0 or more, then the right edge at
                                        // screenWidth or less. If the tooltip is wider than the
                                        // screen, the second clamp wins and it starts left of 0.
                                        if ((tipX = left + 9 + selectedIndex * slotSpacing - (tipWidth >> 1)) < 0) {
                                                tipX = 0;
                                        }
                                        if (tipX + tipWidth > Screen.screenWidth) {
                                                tipX = Screen.screenWidth - tipWidth;
                                        }
                                        DialogManager.painter.drawTooltip(g, tipX, tipY, tipWidth, tipHeight,
                                                        Resources.tooltipTitles[selectedIndex], Resources.tooltipLines[selectedIndex]);
                                }
                                return;
                        }
                        // Tab 2 shows the slot grid and tab 3 shows the trade list. Any other tab
                        // draws only the window, the title and the arrows.
                        case 2:
                                paintSlots(g, panelX, panelY, panelWidth, panelHeight);
                                return;
                        case 3:
                                paintTradeList(g, panelX, panelY, panelWidth, panelHeight);
                                break;
                        default:
                                break;
                        }
                        return;

                case 1:
                        return;

                case 2:
                        paintTabs(g);
                        return;

                case 3:
                        drawSkillTree(g);
                        return;

                case 4:
                        paintFriendTab(g);
                        return;

                case 5:
                        paintPanel(g);
                        return;

                case 6:
                        paintTrade(g);
                        return;

                case 7:
                        // Uses the same frame as tab 0 of mode 0, but shows previewActor's info
                        // instead of the player's own actor.
                        DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitle(g, Resources.tabTitles[tab], panelX + (panelWidth >> 1), panelY + 5,
                                        selectedIndex == -1 ? 1 : -1);
                        previewActor.paintInfo(g, panelX, panelY, panelWidth, panelHeight);
                        return;

                case 8:
                        // A fixed 160x80 panel is centred on screen. Each label is aligned 70 px
                        // left of centre at the vertical position of its input field, so it lines
                        // up with the field beside it.
                        DialogManager.painter.drawPanel(g, Screen.centerX - 80, Screen.centerY - 50, 160, 80);
                        TextUtil.drawBoldString(g, "\u0110\u0103ng k\u00fd th\u00e0nh l\u1eadp \u0111o\u00e0n", Screen.centerX,
                                        Screen.centerY - 50 + 10, 0, 17);
                        TextUtil.drawString(g, "T\u00ean \u0111o\u00e0n: ", Screen.centerX - 70, bar1.y, 0, Graphics.LEFT | Graphics.VCENTER);
                        TextUtil.drawString(g, "Slogan: ", Screen.centerX - 70, bar2.y, 0, Graphics.LEFT | Graphics.VCENTER);
                        bar1.paint(g);
                        bar2.paint(g);
                        return;

                case 9:
                        DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitleBar(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitle(g, "Tin nh\u1eafn", panelX + (panelWidth >> 1), panelY + 3, -1);
                        g.setColor(Colors.borderColor);
                        g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, panelHeight - 40);
                        // The two header cells share the inner width. Tabs other than the active
                        // one are filled with a background colour and outlined, while the active
                        // one is left unfilled.
                        int cellWidth = (panelWidth - 3) / 2;
                        for (byte i = 0; i < marketTabs.length; i++) {
                                if (i != tab) {
                                        g.setColor(13812886);
                                        g.fillRect(panelX + 1 + i * cellWidth, panelY + 19, cellWidth + 1, 16);
                                        g.setColor(Colors.borderColor);
                                        g.drawRect(panelX + 1 + i * cellWidth, panelY + 19, cellWidth + 1, 16);
                                }
                                TextUtil.drawString(g, Resources.messageTabTitles[i], panelX + 1 + i * cellWidth + (cellWidth >> 1),
                                                panelY + 19 + 8, 0, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        int paramY = 0;
                        // The clip confines entries to the list box, so entries pushed past its
                        // bottom by paramY are cut off instead of overlapping the frame.
                        g.setClip(panelX + 5, panelY + 43, panelWidth - 10, panelHeight - 50);
                        for (int i = 0; i < marketTabs[tab].size(); i++) {
                                String[] lines;

                                if (tab == 0) {
                                        lines = (String[]) marketTabs[tab].elementAt(i);
                                } else {
                                        lines = (String[]) ((ChatTab) marketTabs[tab].elementAt(i)).lines.firstElement();
                                }
                                if (selectedIndex == i) {
                                        // The highlight covers 13 px per line plus 6 px of
                                        // padding, and starts 3 px above the entry's first text
                                        // line.
                                        DialogManager.painter.drawSelection(g, panelX, panelY + 47 + paramY, panelWidth, lines.length * 13 + 6);
                                }
                                for (int j = 0; j < lines.length; j++) {
                                        TextUtil.drawString(g, lines[j], panelX + 10, panelY + 50 + paramY + j * 13, 0, 0);
                                }
                                // Lines inside an entry are 13 px apart, but the offset advances
                                // 15 px per line. A three-line entry therefore moves the next one
                                // down 45 px, leaving a gap between entries.
                                paramY += lines.length * 15;
                        }
                        return;

                case 10:
                        paintOverview(g);
                        return;

                case 11:
                        paintSettings(g);
                        return;

                case 12:
                        // Like tab 0 of mode 0, but with a title bar, always the first tab title,
                        // and the title placed 3 px higher.
                        DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitleBar(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitle(g, Resources.tabTitles[0], panelX + (panelWidth >> 1), panelY + 2,
                                        selectedIndex == -1 ? 1 : -1);
                        Actor2.getInstance().paintInfo(g, panelX, panelY, panelWidth, panelHeight);
                        return;

                case 13:
                        paintStats(g);
                        return;

                case 14:
                        paintTopUp(g);
                        return;

                case 15:
                        paintSkills(g);
                        return;

                case 17:
                        Camera.draw(g);
                        return;

                case 18:
                        DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitleBar(g, panelX, panelY, panelWidth, panelHeight);
                        DialogManager.painter.drawTitle(g,
                                        mode == 18 ? "L\u1ef1a ch\u1ecdn v\u0169 kh\u00ed c\u01b0\u1eddng h\u00f3a"
                                                        : "L\u1ef1a ch\u1ecdn y trang c\u01b0\u1eddng h\u00f3a",
                                        panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
                        Actor2.getInstance().paintInfo(g, panelX, panelY, panelWidth, panelHeight);
                        return;

                case 19:
                        paintRankTab(g);
                        return;

                case 20:
                        // The box is stretched 20 px above and below its base rectangle. The
                        // currency icon is placed left of the centred amount, offset by half the
                        // amount's text width plus 4 px, so it sits just before the number
                        // whatever its length.
                        DialogManager.painter.drawWindow(g, boxX, boxY - 20, boxWidth, boxHeight + 40);
                        DialogManager.painter.drawTitle(g, "\u0110\u1ed5i Ng\u0169 K\u1ef3 B\u1ed1i", Screen.centerX, boxY - 10, -1);
                        Resources.currencyIcons.draw(0,
                                        Screen.centerX - (TextUtil.font.stringWidth(new StringBuffer(String.valueOf(Actor2.getInstance().currencies[1])).toString()) >> 1) - 4,
                                        boxY + 15, 0, 10, g);
                        TextUtil.drawString(g, new StringBuffer(String.valueOf(Actor2.getInstance().currencies[1])).toString(), Screen.centerX,
                                        boxY + 15, 0, 3);
                        TextUtil.drawString(g, "S\u1ed1 l\u01b0\u1ee3ng: ", boxX + 10, boxY + 30, 0, 0);
                        TextUtil.drawString(g, "V\u00e0ng: ", boxX + 10, boxY + 55, 0, 0);
                        TextUtil.drawString(g, new StringBuffer(String.valueOf(quantity * 25)).toString(), boxX + 95,
                                        boxY + 55, 0, 5);
                        // inputField is dereferenced here, so it must be non-null whenever mode is
                        // 20.
                        inputField.paint(g);
                        return;

                case 21:
                        paintKillerList(g);
                        return;

                case 22:
                        DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                        // Adds its own title, then reuses the same slot grid that tab 2 of mode 0
                        // shows.
                        DialogManager.painter.drawTitle(g, "Ch\u1ecdn chi\u00eau th\u1ee9c", panelX + (panelWidth >> 1), panelY + 5,
                                        selectedIndex == -1 ? 1 : -1);
                        paintSlots(g, panelX, panelY, panelWidth, panelHeight);
                        return;

                case 23:
                        paintPagedItems(g);
                        return;

                case 24:
                        paintTabContent(g);
                        return;

                case 25:
                        paintTabContent(g);
                        // The price dialog is drawn over the tab content, so the order of these
                        // two calls decides which one ends up on top.
                        drawPriceDialog(g, false);
                        break;

                case 100:
                        drawInventoryPanel(g);
                        return;

                default:
                        break;
                }
        }

        /**
         * Opens the skill page. It calls setMenuLinks with 15, the value that paintCurrent routes
         * to paintSkills, then replaces the soft keys: no left command, back on the right, and a
         * new centre command with id 175.
         */
        public final void showSkillMenu() {
                setMenuLinks(15, 0);
                leftCommand = null;
                rightCommand = backButton;
                centerCommand = new Sequence("H\u1ecdc", 175, -1);
        }

        /**
         * Draws the skill window: title bar, inner panel, connector lines, rank icon, each
         * non-null entry of animations2, and finally the cursor and details of the selected entry
         * so they appear on top.
         */
        private void paintSkills(Graphics g) {
                DialogManager.painter.drawWindow(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitleBar(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, "Chi\u00eau th\u1ee9c", panelX + (panelWidth >> 1), panelY + 2,
                                selectedIndex == -1 ? 1 : -1);
                DialogManager.painter.drawPanel(g, panelX, panelY + 22, panelWidth, panelHeight - 22);
                // connector lines between the rank icon and the skill columns
                g.setColor(10768911);
                // drawRect with a width or height of 0 draws a single line. Two horizontal runs,
                // each (panelWidth - 70) / 2 long, start at the left column and at the centre, and
                // three short vertical stubs drop from them.
                g.drawRect(panelX + 17 + 9, panelY + 31 + 7, panelWidth - 34 - 36 >> 1, 0);
                g.drawRect(panelX + (panelWidth >> 1) + 9, panelY + 31 + 7, panelWidth - 34 - 36 >> 1, 0);
                g.drawRect(panelX + 17 + 9, panelY + 31 + 7, 0, 15);
                g.drawRect(panelX + (panelWidth >> 1), panelY + 41 + 7, 0, 5);
                g.drawRect(panelX + panelWidth - 17 - 9, panelY + 31 + 7, 0, 15);
                // Rank 5 draws no icon. Every other rank draws icon 22 + rank at the centre.
                if (Actor2.getInstance().rank != 5) {
                        Resources.icons.draw(22 + Actor2.getInstance().rank, panelX + (panelWidth >> 1) - 7, panelY + 31, 0, 0, g);
                }
                if (animations2 != null && animations2.length != 0) {
                        int length = animations2.length;
                        for (byte i = 0; i < length; i++) {
                                if (animations2[i] != null) {
                                        animations2[i].paint(g);
                                }
                        }
                        // Any value of selectedIndex other than -1 indexes animations2 directly,
                        // so it must stay below the array length.
                        if (selectedIndex != -1 && animations2[selectedIndex] != null) {
                                DialogManager.painter.drawCursor(g, animations2[selectedIndex].x, animations2[selectedIndex].y, 24, 24);
                                animations2[selectedIndex].paintDetails(g);
                        }
                }
        }

        /**
         * Builds the two 90x16 input fields used by mode 8, stacked 18 px apart near the screen
         * centre. The first field gets focus and must be created before its command is bound to
         * the right soft key. Back goes on the left, and a centre command with id 176 is added.
         */
        public final void initGuildForm() {
                bar1 = new InputField();
                bar1.width = 90;
                bar1.height = 16;
                bar1.x = Screen.centerX - 20;
                bar1.y = Screen.centerY - 10;
                bar2 = new InputField();
                bar2.width = 90;
                bar2.height = 16;
                bar2.x = Screen.centerX - 20;
                bar2.y = Screen.centerY + 8;
                bar1.focused = true;
                mode = 8;
                rightCommand = bar1.command;
                leftCommand = backButton;
                centerCommand = new Sequence(0, 176, -1);
        }

        // Lays the units out in three columns by type, then regroups the array in column order.
        public static void sortArmy() {
                if (getInstance().bagSlots == null) {
                        return;
                }

                // Counts of entries per column. Type 3 shares column 2 with type 2, so only three
                // counters are needed.
                byte count[] = new byte[3];
                int len = getInstance().bagSlots.length;
                for (int i = 0; i < len; i++) {
                        // An entry's row is the number of same-column entries seen before it. x =
                        // panelX + 16 + column * 78 and y = panelY + 48 + row * 27. For example,
                        // types 0, 1, 0, 3 give rows 0, 0, 1, 0 in columns 0, 1, 0, 2.
                        getInstance().bagSlots[i].row = count[getInstance().bagSlots[i].type == 3 ? 2 : getInstance().bagSlots[i].type]++;
                        getInstance().bagSlots[i].x = (panelX + 15) + (((getInstance().bagSlots[i].type == 3 ? 2 : getInstance().bagSlots[i].type) * 78) + 1);
                        getInstance().bagSlots[i].y = (panelY + 48) + (27 * getInstance().bagSlots[i].row);
                        getInstance().bagSlots[i].layout();
                }
                // The finished counts are published to Animation.typeCounts, because the remap
                // below turns rows into flat indexes using them.
                for (byte b = 0; b < 3; b = (byte) (b + 1)) {
                        Animation.typeCounts[b] = count[b];
                }

                // remap slot references to the indices the units get after regrouping
                for (int i = 0; i < getInstance().slotIds.length; i++) {
                        // References outside the current array are left unchanged and are not
                        // sent.
                        if (getInstance().slotIds[i] < 0 || getInstance().slotIds[i] >= getInstance().bagSlots.length) {
                                continue;
                        }
                        int type = getInstance().bagSlots[getInstance().slotIds[i]].type;
                        if (type == 3) {
                                type = 2;
                        }
                        // The new index is the row plus the sizes of all earlier columns. With
                        // counts {2, 1, 1}, a column-1 unit at row 0 becomes 2 and a column-2 unit
                        // at row 0 becomes 3.
                        switch (type) {
                        case 0:
                                getInstance().slotIds[i] = getInstance().bagSlots[getInstance().slotIds[i]].row;
                                break;

                        case 1:
                                getInstance().slotIds[i] = getInstance().bagSlots[getInstance().slotIds[i]].row + Animation.typeCounts[0];
                                break;

                        case 2:
                                getInstance().slotIds[i] = getInstance().bagSlots[getInstance().slotIds[i]].row + Animation.typeCounts[0] + Animation.typeCounts[1];
                                break;

                        default:
                                break;
                        }
                        // Each remapped reference is reported through NetworkClient as soon as it
                        // is computed, with one sendSlot call per reference.
                        NetworkClient.getInstance().sendSlot(i, getInstance().slotIds[i]);
                }
                // Three passes fill temp in column order: type 0 or below, then type 1, then type
                // 2 or above. Within a column the original order is kept, which matches the row
                // numbers the remap above assumed.
                Animation temp[] = new Animation[len];
                int j = 0;
                for (int i = 0; i < len; i++) {
                        if (getInstance().bagSlots[i].type <= 0) {
                                temp[j] = getInstance().bagSlots[i].copy();
                                temp[j].x = getInstance().bagSlots[i].x;
                                temp[j++].y = getInstance().bagSlots[i].y;
                        }
                }

                for (int i = 0; i < len; i++) {
                        if (getInstance().bagSlots[i].type == 1) {
                                temp[j] = getInstance().bagSlots[i].copy();
                                temp[j].x = getInstance().bagSlots[i].x;
                                temp[j++].y = getInstance().bagSlots[i].y;
                        }
                }

                for (int i = 0; i < len; i++) {
                        if (getInstance().bagSlots[i].type >= 2) {
                                temp[j] = getInstance().bagSlots[i].copy();
                                temp[j].x = getInstance().bagSlots[i].x;
                                temp[j++].y = getInstance().bagSlots[i].y;
                        }
                }

                // The regrouped copies are written back with their computed x and y, then laid out
                // again so each unit's drawn position follows its coordinates.
                for (int i = 0; i < len; i++) {
                        getInstance().bagSlots[i] = temp[i].copy();
                        getInstance().bagSlots[i].x = temp[i].x;
                        getInstance().bagSlots[i].y = temp[i].y;
                        getInstance().bagSlots[i].layout();
                }
        }

        /**
         * Gives the entries of animations2 the same column-and-row layout as sortArmy, but does
         * not regroup them or remap references. Its per-column counts go into buffer rather than
         * Animation.typeCounts.
         */
        public static void sortSlots() {
                if (animations2 == null) {
                        return;
                }

                byte count[] = new byte[3];
                int templen = animations2.length;
                for (int i = 0; i < templen; i++) {
                        animations2[i].row = count[animations2[i].type == 3 ? 2 : animations2[i].type]++;
                        animations2[i].x = (panelX + 15) + (((animations2[i].type == 3 ? 2 : animations2[i].type) * 78) + 1);
                        animations2[i].y = (panelY + 48) + (27 * animations2[i].row);
                        animations2[i].layout();
                }
                for (byte b = 0; b < 3; b = (byte) (b + 1)) {
                        buffer[b] = count[b];
                }
        }

        // Closes the first gap (-1 followed by a used entry) by shifting the rest left.
        public static void removeEmptyEntry() {
                if (Actor2.getInstance().skillSlots == null) {
                        return;
                }

                int len = Actor2.getInstance().skillSlots.length;
                byte count = 0;
                // The loop stops at the first -1 whose next entry is used. If it reaches the last
                // index without finding such a pair, the method returns with nothing changed; a
                // single-element array always returns here.
                for (count = 0; count < len; count++) {
                        if (Actor2.getInstance().skillSlots[count] == -1 && count + 1 < len && Actor2.getInstance().skillSlots[count + 1] != -1) {
                                break;
                        }
                        if (count == len - 1) {
                                return;
                        }
                }
                // Everything after the gap shifts left by one and the last slot becomes -1,
                // closing one gap per call. For example, {4, -1, -1, 7} becomes {4, -1, 7, -1},
                // and a second call would give {4, 7, -1, -1}.
                for (int i = count + 1; i < len; i++) {
                        Actor2.getInstance().skillSlots[i - 1] = Actor2.getInstance().skillSlots[i];
                }
                Actor2.getInstance().skillSlots[len - 1] = -1;
                return;
        }

        /**
         * Negative ids return null. The player's own actor is checked first, then players is
         * searched linearly and the first Actor2 with a matching id is returned, or null if none
         * matches.
         */
        public static Actor2 findPlayerById(int userid) {
                if (userid < 0) {
                        return null;
                }
                if (userid == Actor2.getInstance().id) {
                        return Actor2.getInstance();
                }
                for (int i = 0; i < GameMenu.players.size(); i++) {
                        if (((Actor2) GameMenu.players.elementAt(i)).id == userid) {
                                return ((Actor2) GameMenu.players.elementAt(i));
                        }
                }

                return null;
        }

        /**
         * Returns the position of the first bag slot whose id matches. It returns -1 for a null or
         * empty bag, a negative id, or no match.
         */
        public static int indexOfUnit(int nUnitId) {
                if (getInstance().bagSlots == null) {
                        return -1;
                }
                int nSize;
                if ((nSize = getInstance().bagSlots.length) == 0) {
                        return -1;
                }

                if (nUnitId < 0) {
                        return -1;
                }

                for (byte n = 0; n < nSize; n = (byte) (n + 1)) {
                        if (nUnitId == getInstance().bagSlots[n].id) {
                                return n;
                        }
                }
                return -1;
        }
}
