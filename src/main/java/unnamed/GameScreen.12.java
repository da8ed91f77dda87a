package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * Draws the game's screens (panels, tabs, lists and pop-ups) and holds helpers
 * that lay out bag slots, close gaps among quick slots and look up players and units.
 */
public final class GameScreen extends Screen {

    public static int pageIndex2;
    public static int countdown;

    public short status = 0;

    public static long completeTimer;

    public static String statusText;

    public static int bossTimer;
    public static Vector playerList;

    public static Vector messages2;

    private int frameIndex;

    public int rowCount;

    public int scrollIndex;

    public int scrollLimit;

    public Sequence backButton;

    public int screenId = -1;

    public int[] cursor = new int[2];

    public int tabIndex;

    public int selectedIndex;

    public static int panelWidth;

    public static int panelHeight;

    public static int panelX;

    public static int panelY;

    private Widget amountInput;

    public PlayerState hero = new PlayerState();

    public boolean tooltipVisible;

    public static Vector activeEffects;

    public static CharacterData clan;

    public static BagItem[] bagSlots;

    public Sequence actionButton1;

    public Sequence backMenu;

    public Vector[] tabLists = {
        new Vector(), new Vector()
    };

    public int[] counters = new int[2];

    public int[][] itemStacks = new int[5][2];

    public int quantity = 1;

    private int boxWidth = 160;

    private int boxHeight = 70;

    private int panelX2 = centerX - (boxWidth >> 1);

    private int panelY2 = centerY - (boxHeight >> 1);

    private Widget guildNameField;

    private Widget filterInput;

    private static byte[] bagCounts;

    private void drawScreen(Graphics g) {
        // The clip is reset first because the message list (screen 9) narrows it and returns
        // without restoring it, so the next frame would otherwise be clipped to that list.
        Utils.resetClip(g);
        switch (screenId) {
            case 0:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                // The title gets 1 while nothing is selected (selectedIndex == -1) and -1
                // otherwise; every titled panel here follows the same rule.
                DialogManager.painter.drawTitle(g, Resources.titles[tabIndex], panelX + (panelWidth >> 1), panelY + 5, selectedIndex == -1 ? 1 : -1);

                // The arrows move 2 px toward the title for 5 frames out of every 10. Anchor 10 is
                // RIGHT|VCENTER, and the right arrow is the same image drawn with transform 2
                // (mirror) and anchored LEFT|VCENTER.
                g.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 50 + (DialogManager.frameCount % 10 > 4 ? 2 : 0), panelY + 13, 10);
                g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + (panelWidth >> 1) + 50 - (DialogManager.frameCount % 10 > 4 ? 2 : 0), panelY + 13, 6);

                switch (tabIndex) {
                    case 0:
                        PlayerState.getInstance().drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                        return;
                    case 1: {
                        int x = panelX;
                        int y = panelY - 10;
                        int width = panelWidth;
                        int height = panelHeight;
                        // Example: with a panel height of 200, listTop is 128, and the slot box
                        // starts at y + 100.
                        int listTop = height - 10 - 62;
                        g.setColor(Colors.border);
                        g.drawRect(x + 1, y + 36, width - 3, 125);
                        g.setColor(Colors.fill);
                        // There are four rows of stat icons 23 px apart: frames 8 to 11 on the
                        // left and 13 to 16 in the right column. The text below uses the same 45 +
                        // k * 23 + 6 offsets, so icons and values stay in line.
                        for (byte row = 0; row < 4; row++) {
                            Resources.icons.drawFrame(row + 8, x + 10, y + 45 + row * 23, 0, 0, g);
                            Resources.icons.drawFrame(row + 13, x + 10 + (width - 20 >> 1), y + 45 + row * 23, 0, 0, g);
                        }
                        // This fifth row sits at 45 + 4 * 23 = 137, which continues the grid
                        // above.
                        Resources.icons.drawFrame(12, x + 10, y + 137, 0, 0, g);
                        Resources.icons.drawFrame(29, x + 10 + (width - 20 >> 1), y + 137, 0, 0, g);

                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().level).toString(), x + 28, y + 45 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().attack).append(" ").toString(), x + 28, y + 45 + 23 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().defense).append(" ").toString(), x + 28, y + 45 + 46 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().hp).append("/").append(PlayerState.getInstance().maxHp).toString(), x + 28, y + 45 + 69 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().mp).append("/").append(PlayerState.getInstance().maxMp).toString(), x + 28, y + 45 + 92 + 6, 0, 6);

                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().points).toString(), x + 28 + (width - 20 >> 1), y + 45 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().accuracy).toString(), x + 28 + (width - 20 >> 1), y + 45 + 23 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().evasion).toString(), x + 28 + (width - 20 >> 1), y + 45 + 46 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().critical).toString(), x + 28 + (width - 20 >> 1), y + 45 + 69 + 6, 0, 6);

                        // experience shown as a percentage with one decimal place
                        int percent = PlayerState.getInstance().exp * 100 / PlayerState.getInstance().maxExp;
                        // The remainder is divided by maxExp / 100 rounded to the nearest unit.
                        // Example: exp 1234 and maxExp 5000 give percent 24, a remainder of 1234 -
                        // 1200 = 34, and 340 / 50 = 6, shown as "24.6%". With maxExp 250 the
                        // divisor is 2 + 1 = 3.
                        int decimal = (PlayerState.getInstance().exp - percent * PlayerState.getInstance().maxExp / 100) * 10
                                / (PlayerState.getInstance().maxExp / 100 + (PlayerState.getInstance().maxExp % 100 >= 50 ? 1 : 0));
                        TextRenderer.drawText(g, new StringBuffer().append(percent).append(".").append(Utils.formatDigit(decimal)).append("%").toString(), x + 28 + (width - 20 >> 1), y + 45 + 92 + 6, 0, 6);

                        // Shift binds looser than minus, so this is (width - 44) / 4. Five slots
                        // at offsets 0 to 4 * slotWidth span the inner width. Example: width 220
                        // gives 44.
                        int slotWidth = width - 20 - 24 >> 2;
                        DialogManager.painter.drawBox(g, x, y + listTop - 28, width, 108);
                        Resources.icons.drawFrame(8, x + 24, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(9, x + 24 + slotWidth * 1, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(12, x + 24 + slotWidth * 2, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(11, x + 24 + slotWidth * 3, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(21, x + 24 + slotWidth * 4, y + listTop - 25 + 22, 0, 3, g);
                        for (byte slot = 0; slot < 5; slot++) {
                            g.setColor(Colors.border);
                            g.drawRect(x + 14 + slot * slotWidth, y + listTop + 24 - 5, 20, 20);
                            // Only the box whose index equals selectedIndex - 5 is drawn in the
                            // other colour.
                            TextRenderer.drawText(g, new StringBuffer().append(getInstance().itemStacks[slot][0]).toString(),
                                    x + 12 + slot * slotWidth + 12, y + listTop + 24 + 5 - 12 + 12,
                                    selectedIndex - 5 == slot ? 2334210 : Colors.text, 3);
                        }
                        // selectedIndex 0 to 4 marks an icon in the upper row, and 5 to 9 marks
                        // the count box selectedIndex - 5 with arrows on both sides.
                        if (selectedIndex >= 0) {
                            if (selectedIndex < 5) {
                                DialogManager.painter.drawSelection(g, x + 18 + selectedIndex * slotWidth, y + listTop - 10, 14, 14);
                            } else {
                                DialogManager.painter.drawSelection(g, x + 14 + (selectedIndex - 5) * slotWidth, y + listTop + 24 - 5, 21, 21);
                                g.drawImage(Resources.arrowImage, x + 15 + (selectedIndex - 5) * slotWidth - 2, y + listTop + 24 - 5 + 12, 10);
                                g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2,
                                        x + 14 + (selectedIndex - 5) * slotWidth + 20 + 2, y + listTop + 24 - 5 + 12, 6);
                            }
                        }
                        DialogManager.painter.drawTitle(g, new StringBuffer().append(counters[0]).toString(), x + (width >> 1), y + height - 15, 2334210);
                        if (tooltipVisible) {
                            // The tooltip sits above the list and is centred on the selected
                            // column. The last clamp runs after the left one, so the right screen
                            // edge wins when both apply.
                            int tipWidth = TextRenderer.font.width(Resources.tooltipLines[selectedIndex][0]) + 10;
                            int tipHeight = Resources.tooltipLines[selectedIndex].length * 15 + 35;
                            int tipY = y + listTop - tipHeight;
                            int tipX = x + 9 + selectedIndex * slotWidth - (tipWidth >> 1);
                            if (tipX < 0) {
                                tipX = 0;
                            }
                            if (tipX + tipWidth > screenWidth) {
                                tipX = screenWidth - tipWidth;
                            }
                            DialogManager.painter.drawTooltip(g, tipX, tipY, tipWidth, tipHeight, Resources.tooltipTitles[selectedIndex], Resources.tooltipLines[selectedIndex]);
                        }
                        return;
                    }
                    case 2:
                        drawSkillPanel(g, panelX, panelY, panelWidth, panelHeight);
                        return;
                    case 3:
                        drawTab3(g, panelX, panelY, panelWidth, panelHeight);
                        return;
                }
                return;
            case 1:
                return;
            case 2:
                drawScreen2(g);
                return;
            case 3:
                drawScreen3(g);
                return;
            case 4:
                drawScreen4(g);
                return;
            case 5:
                drawScreen5(g);
                return;
            case 6:
                drawScreen6(g);
                return;
            case 7:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);

                DialogManager.painter.drawTitle(g, Resources.titles[tabIndex], panelX + (panelWidth >> 1), panelY + 5, selectedIndex == -1 ? 1 : -1);

                hero.drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 8:
                DialogManager.painter.drawBox(g, centerX - 80, centerY - 50, 160, 80);
                TextRenderer.drawLargeText(g, "Đăng ký thành lập đoàn", centerX, centerY - 50 + 10, 0, 17);

                TextRenderer.drawText(g, "Tên đoàn: ", centerX - 70, guildNameField.y, 0, 6);
                TextRenderer.drawText(g, "Slogan: ", centerX - 70, filterInput.y, 0, 6);

                guildNameField.paint(g);
                filterInput.paint(g);
                return;
            case 9:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, "Tin nhắn", panelX + (panelWidth >> 1), panelY + 3, -1);
                g.setColor(Colors.border);
                g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, panelHeight - 40);

                int i;
                int tabWidth = (panelWidth - 3) / 2;
                for (i = 0; i < tabLists.length; i++) {
                    if (i != tabIndex) {
                        g.setColor(13812886);
                        g.fillRect(panelX + 1 + i * tabWidth, panelY + 19, tabWidth + 1, 16);
                        g.setColor(Colors.border);
                        g.drawRect(panelX + 1 + i * tabWidth, panelY + 19, tabWidth + 1, 16);

                    }
                    // Both tab labels are drawn. Only the tab that is not selected gets the shaded
                    // fill and outline, which leaves the current tab open.
                    TextRenderer.drawText(g, Resources.messageTabNames[i], panelX + 1 + i * tabWidth + (tabWidth >> 1), panelY + 19 + 8, 0, 3);
                }
                int offsetY = 0;
                // The clip keeps long lists inside the frame. drawScreen resets it at the start of
                // the next frame.
                g.setClip(panelX + 5, panelY + 43, panelWidth - 10, panelHeight - 50);
                for (i = 0; i < tabLists[tabIndex].size(); i++) {
                    // Tab 0 holds String[] entries directly. Tab 1 holds ClanMember entries whose
                    // first members element is the String[] to show.
                    String[] lines;

                    if (tabIndex == 0) {
                        lines = (String[]) tabLists[tabIndex].elementAt(i);
                    } else {
                        lines = (String[]) ((ClanMember) tabLists[tabIndex].elementAt(i)).members.firstElement();
                    }
                    if (selectedIndex == i) {
                        // The highlight and the text use 13 px per line, but the list advances 15
                        // px per line.
                        DialogManager.painter.drawHighlight(g, panelX, panelY + 47 + offsetY, panelWidth, lines.length * 13 + 6);
                    }
                    for (int j = 0; j < lines.length; j++) {
                        TextRenderer.drawText(g, lines[j], panelX + 10, panelY + 50 + offsetY + j * 13, 0, 0);
                    }
                    offsetY += lines.length * 15;
                }
                return;
            case 10:
                drawScreen10(g);
                return;
            case 11:
                drawScreen11(g);
                return;
            case 12:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, Resources.titles[0], panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
                PlayerState.getInstance().drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 13:
                drawScreen13(g);
                return;
            case 14:
                drawScreen14(g);
                return;
            case 15:
                drawSkillScreen(g);
                return;
            case 17:
                TileMap.drawMap(g);
                return;
            case 18:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, screenId == 18 ? "Lựa chọn vũ khí cường hóa" : "Lựa chọn y trang cường hóa", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);

                PlayerState.getInstance().drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 19:
                drawScreen19(g);
                return;
            case 20:
                DialogManager.painter.drawPanel(g, panelX2, panelY2 - 20, boxWidth, boxHeight + 40);
                DialogManager.painter.drawTitle(g, "Đổi Ngũ Kỳ Bối", centerX, panelY2 - 10, -1);

                // The coin's right edge is placed 4 px left of where the centred amount begins, so
                // the icon moves with the number's width.
                Resources.coinIcons.drawFrame(0, centerX - (TextRenderer.font.width(new StringBuffer().append(PlayerState.getInstance().currencies[1]).toString()) >> 1) - 4, panelY2 + 15, 0, 10, g);

                TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().currencies[1]).toString(), centerX, panelY2 + 15, 0, 3);

                TextRenderer.drawText(g, "Số lượng: ", panelX2 + 10, panelY2 + 30, 0, 0);
                TextRenderer.drawText(g, "Vàng: ", panelX2 + 10, panelY2 + 55, 0, 0);

                // The gold shown is always 25 per unit of quantity.
                TextRenderer.drawText(g, new StringBuffer().append(quantity * 25).toString(), panelX2 + 95, panelY2 + 55, 0, 5);

                amountInput.paint(g);
                return;
            case 21:
                drawScreen21(g);
                return;
            case 22:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, "Chọn chiêu thức", panelX + (panelWidth >> 1), panelY + 5, selectedIndex == -1 ? 1 : -1);
                drawSkillPanel(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 23:
                drawScreen23(g);
                return;
            case 24:
                drawScreen24(g);
                return;
            case 25:
                // Screen 25 is screen 24 with the popup painted over it, so the popup must come
                // second.
                drawScreen24(g);
                drawPopup(g, false);
                return;
            case 100:
                drawScreen100(g);
                return;
        }
    }

    public final void openLearnMenu() {
        // Screen 15 is painted by drawSkillScreen.
        openScreen(15, 0);

        leftCommand = null;
        rightCommand = backMenu;
        centerCommand = new Sequence("Học", 175, -1);
    }

    private void drawSkillScreen(Graphics g) {
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawTitle(g, "Chiêu thức", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);

        DialogManager.painter.drawBox(g, panelX, panelY + 22, panelWidth, panelHeight - 22);
        g.setColor(10768911);
        g.drawRect(panelX + 17 + 9, panelY + 31 + 7, panelWidth - 34 - 36 >> 1, 0);
        g.drawRect(panelX + (panelWidth >> 1) + 9, panelY + 31 + 7, panelWidth - 34 - 36 >> 1, 0);
        g.drawRect(panelX + 17 + 9, panelY + 31 + 7, 0, 15);
        g.drawRect(panelX + (panelWidth >> 1), panelY + 41 + 7, 0, 5);
        g.drawRect(panelX + panelWidth - 17 - 9, panelY + 31 + 7, 0, 15);

        // Class 5 has no class icon. Other classes use frame 22 + classId.
        if (PlayerState.getInstance().classId != 5) {
            Resources.icons.drawFrame(22 + PlayerState.getInstance().classId, panelX + (panelWidth >> 1) - 7, panelY + 31, 0, 0, g);
        }
        if (bagSlots == null || bagSlots.length == 0) {
            return;
        }
        int length = bagSlots.length;
        int i;
        for (i = 0; i < length; i++) {
            if (bagSlots[i] != null) {
                bagSlots[i].paint(g);
            }
        }
        // -1 means nothing is selected. Any other value is read as an index into bagSlots.
        if (selectedIndex != -1 && bagSlots[selectedIndex] != null) {
            DialogManager.painter.drawSelection(g, bagSlots[selectedIndex].x, bagSlots[selectedIndex].y, 24, 24);

            bagSlots[selectedIndex].paintInfo(g);
        }
    }

    public final void openGuildRegister() {
        guildNameField = new Widget();
        guildNameField.width = 90;
        guildNameField.height = 16;
        guildNameField.x = centerX - 20;
        guildNameField.y = centerY - 10;
        filterInput = new Widget();
        filterInput.width = 90;
        filterInput.height = 16;
        filterInput.x = centerX - 20;
        filterInput.y = centerY + 8;

        // Typing starts in the name field. The right soft key is bound to that field's own
        // command.
        guildNameField.focused = true;

        // Case 8 of drawScreen reads both fields' y positions, so both widgets are created before
        // the screen id is set.
        screenId = 8;
        rightCommand = guildNameField.command;
        leftCommand = backMenu;
        centerCommand = new Sequence(0, 176, -1);
    }

    // Lays the bag items out in three columns by type (type 3 shares the last column),
    // remaps the quick slot bindings and sorts the items column by column.
    public static void arrangeArmy() {
        if (getInstance().bagItems == null) {
            return;
        }
        // Columns are indexed by type, with type 3 folded into column 2. Each column counts its
        // own rows.
        byte[] columnCounts = new byte[3];
        int length = getInstance().bagItems.length;
        for (int i = 0; i < length; i++) {
            getInstance().bagItems[i].row = columnCounts[getInstance().bagItems[i].type == 3 ? 2 : getInstance().bagItems[i].type]++;

            // Example: the third type-1 item gets row 2, x = panelX + 94 and y = panelY + 102.
            getInstance().bagItems[i].x = panelX + 15 + (getInstance().bagItems[i].type == 3 ? 2 : getInstance().bagItems[i].type) * 78 + 1;

            getInstance().bagItems[i].y = panelY + 48 + 27 * getInstance().bagItems[i].row;

            getInstance().bagItems[i].layout();
        }
        // The counts are stored before remapping because the binding offsets below read them.
        for (byte column = 0; column < 3; column++) {
            BagItem.typeCounts[column] = columnCounts[column];
        }
        // Each binding still holds an old index into bagItems. It becomes the item's index after
        // the sort: its row plus the counts of the earlier columns. Example: counts {3, 2, 4} and
        // a column-2 item in row 1 give 1 + 3 + 2 = 6. This must run before the sort, while old
        // indices still point at the right items. Out-of-range bindings such as -1 are left as
        // they are and are not sent.
        for (int slot = 0; slot < getInstance().slotBindings.length; slot++) {
            if (getInstance().slotBindings[slot] >= 0 && getInstance().slotBindings[slot] < getInstance().bagItems.length) {
                int column;
                if ((column = getInstance().bagItems[getInstance().slotBindings[slot]].type) == 3) {
                    column = 2;
                }
                switch (column) {
                    case 0:
                        getInstance().slotBindings[slot] = getInstance().bagItems[getInstance().slotBindings[slot]].row;
                        break;
                    case 1:
                        getInstance().slotBindings[slot] = getInstance().bagItems[getInstance().slotBindings[slot]].row + BagItem.typeCounts[0];
                        break;
                    case 2:
                        getInstance().slotBindings[slot] = getInstance().bagItems[getInstance().slotBindings[slot]].row + BagItem.typeCounts[0] + BagItem.typeCounts[1];
                        break;
                }
                NetworkClient.getInstance().setQuickSlot(slot, getInstance().slotBindings[slot]);
            }
        }
        // Three passes take type <= 0, then 1, then >= 2. Every type falls into one pass, so
        // sorted is filled completely. Order within a column is kept, which makes each new index
        // equal row plus column offset, as the remap assumed. x and y are set explicitly after
        // each copy.
        BagItem[] sorted = new BagItem[length];
        int count = 0;
        int index;
        for (index = 0; index < length; index++) {
            if (getInstance().bagItems[index].type <= 0) {
                sorted[count] = getInstance().bagItems[index].copy();
                sorted[count].x = getInstance().bagItems[index].x;
                sorted[count++].y = getInstance().bagItems[index].y;
            }
        }
        for (index = 0; index < length; index++) {
            if (getInstance().bagItems[index].type == 1) {
                sorted[count] = getInstance().bagItems[index].copy();
                sorted[count].x = getInstance().bagItems[index].x;
                sorted[count++].y = getInstance().bagItems[index].y;
            }
        }
        for (index = 0; index < length; index++) {
            if (getInstance().bagItems[index].type >= 2) {
                sorted[count] = getInstance().bagItems[index].copy();

                sorted[count].x = getInstance().bagItems[index].x;
                sorted[count++].y = getInstance().bagItems[index].y;
            }
        }
        // The items are copied back and laid out again with their new positions.
        for (index = 0; index < length; index++) {
            getInstance().bagItems[index] = sorted[index].copy();
            getInstance().bagItems[index].x = sorted[index].x;
            getInstance().bagItems[index].y = sorted[index].y;

            getInstance().bagItems[index].layout();
        }
    }

    public static void arrangeUnits() {
        if (bagSlots == null) {
            return;
        }
        // This uses the same column layout as arrangeArmy but stores the counts in bagCounts.
        // There is no sort and no binding update.
        byte[] columnCounts = new byte[3];
        int length = bagSlots.length;
        for (int i = 0; i < length; i++) {
            bagSlots[i].row = columnCounts[bagSlots[i].type == 3 ? 2 : bagSlots[i].type]++;

            bagSlots[i].x = panelX + 15 + (bagSlots[i].type == 3 ? 2 : bagSlots[i].type) * 78 + 1;

            bagSlots[i].y = panelY + 48 + 27 * bagSlots[i].row;

            bagSlots[i].layout();
        }
        for (byte column = 0; column < 3; column++) {
            bagCounts[column] = columnCounts[column];
        }
    }

    // Closes the first gap among the quick slots by moving the following slots one place forward.
    public static void compactSlots() {
        if (PlayerState.getInstance().quickSlots == null) {
            return;
        }
        int length = PlayerState.getInstance().quickSlots.length;
        byte gap;
        // The loop stops at the first -1 that is followed directly by a used slot. It reaching the
        // last index means there is no such gap, and nothing changes. Example: [4, -1, -1, 7]
        // stops at 2 and becomes [4, -1, 7, -1]. Only one step happens per call, so full packing
        // can take several calls.
        for (gap = 0; gap < length && (PlayerState.getInstance().quickSlots[gap] != -1 || gap + 1 >= length || PlayerState.getInstance().quickSlots[gap + 1] == -1); gap++) {
            if (gap == length - 1) {
                return;
            }
        }
        for (int i = gap + 1; i < length; i++) {
            PlayerState.getInstance().quickSlots[i - 1] = PlayerState.getInstance().quickSlots[i];
        }
        PlayerState.getInstance().quickSlots[length - 1] = -1;
    }

    public static PlayerState findPlayerById(int id) {
        // Negative ids never match anyone.
        if (id < 0) {
            return null;
        }
        // The local player is checked before playerList. null means no match.
        if (id == PlayerState.getInstance().id) {
            return PlayerState.getInstance();
        }
        for (int i = 0; i < playerList.size(); i++) {
            if (((PlayerState) playerList.elementAt(i)).id == id) {
                return (PlayerState) playerList.elementAt(i);
            }
        }
        return null;
    }

    /**
     * The result is an index into bagItems. It is -1 when there are no items, the id is negative
     * or nothing matches.
     */
    public static int findUnitIndex(int id) {
        if (getInstance().bagItems == null) {
            return -1;
        }
        int length;
        if ((length = getInstance().bagItems.length) == 0 || id < 0) {
            return -1;
        }
        for (byte index = 0; index < length; index++) {
            if (id == getInstance().bagItems[index].id) {
                return index;
            }
        }
        return -1;
    }
}
