package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Screen {
    public static int screenState;
    public static int subState;
    public short transitionPhase = 0;
    public static long stateChangedTime;
    public static String topicTitle;
    public static int visibleCount;
    public static Vector serverList;
    public static Vector activeEffects2;
    public static Vector deposits;
    public int screenId = -1;
    public int[] selectedSlots = new int[2];
    public int tabIndex;
    public int selectedIndex;
    public int focus;
    public int redrawFlagA;
    public int equipIndex;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static byte[][] flagGrid;
    public Widget bottomBar;
    public Widget confirmMenu2;
    public int[] slotBindings = {-1, -1, -1, -1, -1, -1};
    public ItemSlot2[] slots;
    public ItemSlot2[][] cells = new ItemSlot2[2][17];
    public ItemSlot2[] inventorySlots;
    public static CharacterData selectedCharacter;
    public static FloatText[] monsters;
    public Sequence actionButton1;
    public ClanMember[] tabs = {new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember()};
    private int firstVisible;
    private int lastVisible;
    public BagItem[] bagItems;
    public Widget consignField;
    public Widget cardField;
    private int pageCount = 1;
    public int quantity = 1;
    private int boxWidth = 160;
    private int boxHeight = 70;
    public int mode;
    private int panelX2 = Screen.centerX - (boxWidth >> 1);
    private int panelY2 = Screen.centerY - (boxHeight >> 1);
    public int priceIndex;
    public boolean consigning;
    private int[] colors;

    private void paintPager(Graphics g) {
        // Example: panelHeight 200 gives bodyHeight 139, so the body is drawn 103 tall starting 33
        // below the top.
        int bodyHeight = panelHeight - 10 - 51;
        DialogManager.frames.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBody(g, panelX, panelY + 33, panelWidth, bodyHeight - 36);
        if (slots != null && slots != null && slots.length > 0) {
            int length = slots.length;
            for (int i = 0; i < length; ++i) {
                if (i < slots.length) {
                    slots[i].drawIcon(g, focus == 0 ? selectedIndex : -1, false);
                }
            }
        }

        // Style 1 marks the title as focused, which happens while selectedIndex is -1.
        DialogManager.frames.drawString(g, String.valueOf(tabIndex + 1) + "/" + pageCount, panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
        if (pageCount > 1) {
            // Both arrows move 2 px toward the centre for 5 of every 10 ticks. Anchor 10 is
            // RIGHT|VCENTER, and the right arrow is the same image mirrored with transform 2 and
            // anchor 6, LEFT|VCENTER.
            g.drawImage(Resources.arrows, panelX + (panelWidth >> 1) - 50 + (DialogManager.tickCount % 10 > 4 ? 2 : 0), panelY + 10, 10);
            g.drawRegion(Resources.arrows, 0, 0, Resources.arrows.getWidth(), Resources.arrows.getHeight(), 2, panelX + (panelWidth >> 1) + 50 - (DialogManager.tickCount % 10 > 4 ? 2 : 0), panelY + 10, 6);
        }

        PlayerState.getInstance().drawWindow(g, panelX, panelY, panelWidth, panelHeight, 20);
        if (focus == 0) {
            // selectedIndex can be -1 when the title is selected. Any exception from the lookup is
            // dropped, so no box is drawn.
            try {
                slots[selectedIndex].drawBox(g, true);
            } catch (Exception e) {
            }
        }

        if (consigning) {
            paintPriceBox(g);
        }
    }

    private void paintTitledList(Graphics g) {
        int bodyHeight = panelHeight - 10 - 51;
        DialogManager.frames.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBody(g, panelX, panelY + 33, panelWidth, bodyHeight - 36);
        DialogManager.frames.drawString(g, "Ngũ Trân Các", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
        if (pageCount > 1) {
            g.drawImage(Resources.arrows, panelX + (panelWidth >> 1) - 55 + (DialogManager.tickCount % 10 > 4 ? 2 : 0), panelY + 10, 10);
            g.drawRegion(Resources.arrows, 0, 0, Resources.arrows.getWidth(), Resources.arrows.getHeight(), 2, panelX + (panelWidth >> 1) + 55 - (DialogManager.tickCount % 10 > 4 ? 2 : 0), panelY + 10, 6);
        }

        if (inventorySlots != null && inventorySlots.length > 0) {
            int length = inventorySlots.length;
            for (int i = 0; i < length; ++i) {
                if (i < inventorySlots.length) {
                    inventorySlots[i].drawIcon(g, focus == 0 ? selectedIndex : -1, false);
                }
            }

            PlayerState.getInstance().drawWindow(g, panelX, panelY, panelWidth, panelHeight, 20);
            if (focus == 0 && selectedIndex >= 0) {
                inventorySlots[selectedIndex].drawBox(g, true);
            }
        }

        // paintPriceBox returns at once unless consigning is set.
        paintPriceBox(g);
    }

    private void paintDeposit(Graphics g) {
        DialogManager.frames.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawString(g, "Nạp tiền", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
        DialogManager.frames.drawBody(g, panelX, panelY + 20, panelWidth, panelHeight - 20);
        if (deposits == null || deposits.size() == 0) {
            return;
        }

        // Rows are 30 px apart with a 25 px highlight, and scrolling is applied by translating
        // against the scroller offset.
        g.setClip(panelX, panelY + 25, panelWidth, panelHeight - 30);
        g.translate(0, -ListScroller.getInstance().offset);
        int size = deposits.size();
        for (byte i = 0; i < size; ++i) {
            if (i == selectedIndex) {
                DialogManager.frames.drawHighlight(g, panelX + 1, panelY + 31 + i * 30, panelWidth - 2, 25);
            }
            TextRenderer.drawTextAt(g, ((ChatBubble) deposits.elementAt(i)).lines[0], panelX + 5, panelY + 37 + i * 30, 0, 0);
        }

        // card entry box for the selected deposit option
        if (consigning) {
            int boxY = Screen.centerY - 50;
            DialogManager.frames.drawPanel(g, Screen.centerX - 85, boxY, 170, 100);
            // While consigning, selectedIndex must point at an existing deposit entry.
            TextRenderer.drawText(g, ((ChatBubble) deposits.elementAt(selectedIndex)).lines[0], Screen.centerX, boxY + 10, 0, 17);
            TextRenderer.drawTextAt(g, "Seri", Screen.centerX - 80, consignField.y, 0, 6);
            TextRenderer.drawTextAt(g, "Mã thẻ", Screen.centerX - 80, cardField.y, 0, 6);
            consignField.paint(g);
            cardField.paint(g);
        }
    }

    private static void paintGuide(Graphics g) {
        int lineY = 50;
        // The height is rounded down to a multiple of 10. Example: screenHeight 320 and
        // bottomBarHeight 25 give 255, which becomes 250.
        int height = (Screen.screenHeight - 40 - Screen.bottomBarHeight) / 10;
        height *= 10;
        DialogManager.frames.drawPanel(g, Screen.centerX - 110, 20, 220, height);
        TextRenderer.drawText(g, "Hướng dẫn", Screen.centerX, 35, 0, 3);
        g.setClip(Screen.centerX - 110, 45, 220, height - 36);
        g.translate(0, -ListScroller.getInstance().offset);
        int sectionCount = Resources.guideLines.length;
        for (int section = 0; section < sectionCount; ++section) {
            int lineCount = Resources.guideLines[section].length;
            for (int line = 0; line < lineCount; ++line) {
                TextRenderer.drawTextAt(g, Resources.guideLines[section][line], Screen.centerX - 100, lineY, 0, 0);
                // Lines are 15 px apart, and each section adds another 5 px after its last line.
                lineY += 15;
            }

            lineY += 5;
        }

    }

    private void paintSettings(Graphics g) {
        // panel height rounded up to a multiple of 10
        int height = 220 - Colors.contentOffset;
        if (height % 10 != 0) {
            // Example: contentOffset 5 gives 215, which becomes 210 + 10 = 220.
            height = ((220 - Colors.contentOffset) / 10 * 10) + 10;
        } else {
            height = 220 - Colors.contentOffset;
        }

        int left = Screen.centerX - 95;
        int top = Screen.centerY - (height >> 1);
        DialogManager.frames.drawPanel(g, left, top, 190, height);
        TextRenderer.drawText(g, "Cài đặt", Screen.centerX, top + 12, 0, 3);
        // Rows come from flagGrid[0], so settingLabels and settingValues need at least that many
        // entries. flagGrid[0][i] picks which value text is shown.
        int count = flagGrid[0].length;
        for (byte i = 0; i < count; ++i) {
            TextRenderer.drawTextAt(g, Resources.settingLabels[i], left + 10, top + 26 + i * 22, 0, 0);
            g.setColor(Colors.border);
            g.drawRect(left + 100, top + 25 + i * 22, 70, 16);
            if (selectedIndex == i) {
                DialogManager.frames.drawFrame(g, left + 100, top + 25 + i * 22, 70, 16);
                g.drawImage(Resources.arrows, left + 97, top + 33 + i * 22, 10);
                g.drawRegion(Resources.arrows, 0, 0, Resources.arrows.getWidth(), Resources.arrows.getHeight(), 2, left + 174, top + 33 + i * 22, 6);
            }
            TextRenderer.drawTextAt(g, Resources.settingValues[i][flagGrid[0][i]], left + 135, top + 33 + i * 22, 0, 3);
        }
    }

    private void paintTrade(Graphics g) {
        if (redrawFlagA == 0) {
            return;
        }

        int bodyHeight = panelHeight - 10 - 51;
        // Earlier painters leave a scroll translation on the Graphics; subtracting the current
        // translation puts drawing back at the screen origin before the trade panel is laid out.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        DialogManager.frames.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBody(g, panelX, panelY + 18, panelWidth, bodyHeight - 20);
        g.setColor(Colors.border);
        g.drawRect(panelX + 1, panelY + 33, panelWidth / 2 - 2, bodyHeight - 10);
        for (byte side = 0; side < 2; ++side) {
            int last = cells[side].length - 1;
            for (int i = 0; i < last; ++i) {
                // -focus equal to side maps focus 0 to the left grid and focus -1 to the right
                // grid, so only the focused side passes selectedIndex for highlighting.
                cells[side][i].drawIcon(g, -focus == side ? selectedIndex : -1, false);
            }

            g.setColor(Colors.fill);
            g.fillRect(cells[side][last].posX, cells[side][last].posY, 99, 20);
        }

        // Cell 16 on either side is the amount box, not an item, so it gets a 100x21 frame here
        // instead of an icon box. Focus 1 is excluded because -focus would then index cells[-1].
        if (selectedIndex == 16 && focus != 1) {
            DialogManager.frames.drawFrame(g, cells[-focus][selectedIndex].posX - 1, cells[-focus][selectedIndex].posY - 1, 100, 21);
        }

        TextRenderer.drawText(g, new StringBuffer(String.valueOf(selectedSlots[0])).toString(), cells[0][16].posX + 50, cells[0][16].posY + 10, 14408732, 3);
        TextRenderer.drawText(g, new StringBuffer(String.valueOf(selectedSlots[1])).toString(), cells[1][16].posX + 50, cells[1][16].posY + 10, 14408732, 3);
        DialogManager.frames.drawString(g, "Giao dịch", panelX + (panelWidth >> 1), panelY + 2, -1);
        // A value of 2 marks a side as done; redrawFlagA is used for the left side and equipIndex
        // for the right.
        TextRenderer.drawTextAt(g, redrawFlagA == 2 ? "Xong" : "Chưa xong", panelX + 48, cells[1][16].posY + 27, 0, 3);
        TextRenderer.drawTextAt(g, equipIndex == 2 ? "Xong" : "Chưa xong", panelX + panelWidth - 48, cells[1][16].posY + 27, 0, 3);
        PlayerState.getInstance().drawWindow(g, panelX, panelY, panelWidth, panelHeight, 19);
        if (selectedIndex != -1) {
            // Kind -1 is an empty cell, which has no detail box.
            if (focus == 0 && cells[0][selectedIndex].kind != -1) {
                cells[0][selectedIndex].drawBox(g, false);
            }

            if (focus == -1 && cells[1][selectedIndex].kind != -1) {
                cells[1][selectedIndex].drawBox(g, false);
            }

        }
    }

    private void paintPriceBox(Graphics g) {
        if (!consigning) {
            return;
        }

        DialogManager.frames.drawPanel(g, panelX2, panelY2, boxWidth, boxHeight);
        DialogManager.frames.drawString(g, mode == 0 ? "Vàng" : "Ngũ Kỳ Bối", Screen.centerX, panelY2 + 5, priceIndex == 0 ? 1 : -1);
        TextRenderer.drawTextAt(g, "Số lượng: ", panelX2 + 10, panelY2 + 27, 0, 0);
        int price;
        // Screen 13 takes its prices from inventorySlots, the list drawn by paintTitledList. Other
        // screens use slots, and either way selectedIndex must be a valid slot.
        if (screenId == 13) {
            // The unit price for the chosen currency is multiplied by quantity. Example:
            // bonusPair[mode] 50 and quantity 3 shows 150.
            price = inventorySlots[selectedIndex].bonusPair[mode] * quantity;
        } else {
            price = slots[selectedIndex].bonusPair[mode] * quantity;
        }

        TextRenderer.drawTextAt(g, "Giá: ", panelX2 + 10, panelY2 + 45, 0, 0);
        TextRenderer.drawTextAt(g, new StringBuffer().append(price).toString(), panelX2 + 95, panelY2 + 45, 0, 5);
        confirmMenu2.paint(g);
    }

    private void paintTabs(Graphics g, int x, int y, int width, int height) {
        g.setColor(10768911);
        // The shift binds looser than subtraction, so this is (width - 70) / 2. Example: width 176
        // gives 53.
        g.drawRect(x + 17 + 9, y + 32, width - 34 - 36 >> 1, 0);
        g.drawRect(x + (width >> 1) + 9, y + 32, width - 34 - 36 >> 1, 0);
        g.drawRect(x + 17 + 9, y + 32, 0, 15);
        g.drawRect(x + (width >> 1), y + 42, 0, 5);
        g.drawRect(x + width - 17 - 9, y + 32, 0, 15);
        // Map index 5 has no icon, and other maps use frame 22 + mapIndex.
        if (PlayerState.getInstance().mapIndex != 5) {
            Resources.mapIcons.drawFrame(22 + PlayerState.getInstance().mapIndex, x + (width >> 1) - 7, y + 25, 0, 0, g);
        }

        if (getInstance().bagItems == null) {
            return;
        }

        int itemCount = bagItems.length;
        for (byte i = 0; i < itemCount; ++i) {
            g.setColor(0);
            g.fillRect(getInstance().bagItems[i].slotX, getInstance().bagItems[i].slotY, 17, 13);
            getInstance().bagItems[i].paint(g);
        }

        // shortcut numbers over the bound items
        int bindingCount = slotBindings.length;
        for (byte i = 0; i < bindingCount; ++i) {
            // Bindings pointing past the current bag are skipped. Shortcut numbers are shown as 1
            // to 6.
            if (slotBindings[i] != -1 && slotBindings[i] < bagItems.length) {
                TextRenderer.drawTextAt(g, new StringBuffer(String.valueOf(i + 1)).toString(), getInstance().bagItems[slotBindings[i]].slotX - 2, getInstance().bagItems[slotBindings[i]].slotY + 12, 0, 10);
            }
        }

        DialogManager.frames.drawString(g, new StringBuffer(String.valueOf(getInstance().gold)).toString(), x + (width >> 1), y + height - 25, -1);
        if (selectedIndex != -1) {
            DialogManager.frames.drawFrame(g, getInstance().bagItems[selectedIndex].slotX, getInstance().bagItems[selectedIndex].slotY, 24, 24);
        }

        // A focusIndex of -1 means no bag item has focus.
        if (BagItem.focusIndex != -1) {
            getInstance().bagItems[BagItem.focusIndex].paintFocus(g);
        }

    }

    private void paintItemList(Graphics g, int x, int y, int width, int height) {
        DialogManager.frames.drawBody(g, x, y + 36, width, height - 36);
        g.setClip(x + 5, y + 43, width - 10, height - 52);
        g.translate(0, -ListScroller.getInstance().offset);
        int rowY = y + 50;
        for (int i = 0; i < activeEffects2.size(); ++i) {
            Topic topic = (Topic) activeEffects2.elementAt(i);
            g.setColor(topic.expanded ? 622371 : Colors.border);
            g.drawRect(x + 5, rowY, 10, 10);
            g.fillRect(x + 7, rowY + 2, 7, 7);
            TextRenderer.drawTextAt(g, topic.title, x + 23, rowY + 5, colors[topic.level / 2], 6);
            if (selectedIndex == i) {
                g.drawImage(Resources.selector, x + 10, rowY + 7, 36);
            }

            if (topic.expanded && topic.entries != null) {
                rowY += 13;
                int entryCount = topic.entries.length;
                for (int j = 0; j < entryCount; ++j) {
                    TextRenderer.drawTextAt(g, topic.entries[j], x + 23, rowY + 5, colors[topic.level >> 1], 6);
                    rowY += 13;
                }

                // The entry loop advances one row too far, so this step pulls rowY back onto the
                // last entry. Example: an expanded topic with 2 entries starting at r ends at
                // r+26, its separator at r+43 and the next topic at r+51. A collapsed topic takes
                // 25.
                rowY -= 13;
            }

            g.setColor(Colors.border);
            g.drawRect(x + 5, rowY + 17, width, 0);
            rowY += 25;
        }

    }

    private void paintKillList(Graphics g) {
        DialogManager.frames.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.frames.drawBorder(g, panelX, panelY, panelWidth, panelHeight);

        // Five tabs, each 41 px wide. Tabs with active 1 are filled over the grey, and the current
        // tab gets neither the grey fill nor a border.
        for (byte i = 0; i < 5; ++i) {
            if (i != tabIndex) {
                g.setColor(13812886);
                g.fillRect(panelX + 2 + i * 41, panelY + 21, 41, 15);
            }

            g.setColor(14408732);
            if (tabs[i].active == 1) {
                g.fillRect(panelX + 2 + i * 41, panelY + 21, 41, 15);
            }

            Resources.tabIcons.drawFrame(i + 4, panelX + 22 + i * 41, panelY + 28, 0, 3, g);
            if (i != tabIndex) {
                g.setColor(Colors.border);
                g.drawRect(panelX + 2 + i * 41, panelY + 21, 41, 15);
            }
        }

        DialogManager.frames.drawString(g, Resources.tabTitles[tabIndex], panelX + (panelWidth >> 1), panelY + 3, focus == -1 ? 1 : -1);
        if (tabIndex == 4) {
            // The icon is placed left of the right-aligned balance by measuring the text width
            // first.
            Resources.numberSprites.drawFrame(0, panelX + panelWidth - 12 - TextRenderer.font.stringWidth(new StringBuffer(String.valueOf(PlayerState.getInstance().balances[1])).toString()), panelY + 10, 0, 10, g);
            TextRenderer.drawTextAt(g, new StringBuffer(String.valueOf(PlayerState.getInstance().balances[1])).toString(), panelX + panelWidth - 10, panelY + 10, 0, 10);
        }

        g.setColor(Colors.border);
        g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, panelHeight - 38);
        g.drawRect(panelX + 1, panelY + panelHeight - 20, panelWidth - 3, 18);
        bottomBar.paint(g);
        // Tab 3 shows a column header and starts 13 px lower to make room for it. All other tabs
        // are plain text lines.
        switch (tabIndex) {
            case 0:
            case 1:
            case 2:
            case 4:
                paintTextLines(g, panelX + 10, panelY + 45, panelWidth - 20, panelHeight - 73);
                return;
            case 3:
                paintColumns(g, panelX + 10, panelY + 58, panelWidth - 20, panelHeight - 84);
                break;
            default:
                break;
        }

    }

    private void paintTextLines(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.translate(0, -ListScroller.getInstance().offset);
        // An empty tab returns with the clip and translation already set.
        if (tabs[tabIndex].items.size() <= 0) {
            return;
        }

        for (int i = 0; i < tabs[tabIndex].items.size(); ++i) {
            TextRenderer.drawTextAt(g, tabs[tabIndex].items.elementAt(i).toString(), x, y + i * 14, 0, 0);
        }

    }

    // Picks the visible range of at most five columns and splits the panel width among them.
    private void layoutColumns(Vector columns) {
        int size = columns.size();
        firstVisible = selectedIndex;
        // The visible window is five columns starting at the selection, pulled back when it would
        // run past the end. Example: 7 columns with selectedIndex 4 gives 2..7.
        lastVisible = firstVisible + 5;
        if (lastVisible > size) {
            lastVisible = size;
            firstVisible = lastVisible - 5;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }

        int count;
        // With fewer than four columns the width is split evenly and the leftover goes to the last
        // column. Example: panelWidth 211 and 3 columns gives 69, 69, 70.
        if ((count = columns.size()) < 4) {
            for (byte i = 0; i < count; ++i) {
                ((ClanMember) columns.elementAt(i)).width = (panelWidth - 3) / count;
            }

            ((ClanMember) columns.lastElement()).width += (panelWidth - 3) % count;
        } else {
            ((ClanMember) columns.elementAt(selectedIndex)).width = 52;
            // The selected column is fixed at 52 and the others share what is left after 52 plus 3
            // border pixels. Example: panelWidth 210 gives (155 >> 2) = 38 with remainder 3.
            int narrowWidth = (panelWidth - 55) >> 2;

            for (int index = firstVisible; index < lastVisible; ++index) {
                if (index != selectedIndex) {
                    ((ClanMember) columns.elementAt(index)).width = narrowWidth;
                }
            }

            int remainder = (panelWidth - 55) % 4;

            // Remainder pixels go to the first visible columns one each, and this can include the
            // selected column.
            for (byte i = 0; i < remainder; ++i) {
                ((ClanMember) columns.elementAt(i + firstVisible)).width++;
            }

        }
    }

    private void paintColumns(Graphics g, int x, int y, int width, int height) {
        // The clip is widened to the full screen so the header row above the list area is not cut
        // off by a clip left from an earlier draw.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        if (tabs[tabIndex].items.size() > 0) {
            g.setColor(Colors.border);
            g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, 16);
        }

        int offsetX = 0;
        for (int index = firstVisible; index < lastVisible; ++index) {
            ClanMember column = (ClanMember) tabs[tabIndex].items.elementAt(index);
            if (index != selectedIndex) {
                g.setColor((column.active == 1) ? 14408732 : 13812886);
                g.fillRect(panelX + 1 + offsetX, panelY + 38, column.width - 1, 16);
                g.setColor(Colors.border);
                g.drawRect(panelX + 1 + offsetX, panelY + 38, column.width - 1, 16);
            } else if (focus == 1) {
                DialogManager.frames.drawFrame(g, panelX + 2 + offsetX, panelY + 39, column.width - 3, 14);
            }

            // Columns narrower than the selected width of 52 show only the first two characters
            // plus "..", so any label drawn narrow needs at least two characters.
            TextRenderer.drawTextAt(g, (column.width < 52) ? (new StringBuffer(String.valueOf(column.label.substring(0, 2))).append("..").toString()) : column.label, panelX + 2 + offsetX + (column.width >> 1), panelY + 47, 0, 3);
            offsetX += column.width;
        }

        g.setClip(x, y, width, height);
        g.translate(0, -ListScroller.getInstance().offset);
        // Entries of the selected column are drawn only while selectedIndex is inside the column
        // list.
        if (selectedIndex < tabs[tabIndex].items.size()) {
            ClanMember selected = (ClanMember) tabs[tabIndex].items.elementAt(selectedIndex);
            for (int i = 0; i < selected.items.size(); ++i) {
                TextRenderer.drawTextAt(g, selected.items.elementAt(i).toString(), x, y + i * 14, 0, 0);
            }
        }

    }

}
