package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Game screen: loads the weapon, clothing and storage item lists from a data stream and paints
// the tabbed panels for friends, rankings, the kill list and the guild views.
public final class GameScreen extends Screen {

    public static int counter;
    public static String title;
    public int pageIndex3, totalPages, tabIndex, selectedRow, focus, pageIndex;
    public static int panelWidth, panelHeight;
    public static int panelX, panelY;

    public ItemSlot2[] slots;
    public static Vector chatLog;
    public static int[][] mapCells;
    public static CharacterData clan;
    // One list per tab of the friends / killers panel.
    public Vector[] guildLists = {new Vector<>(), new Vector<>()};
    public Vector guildList;
    private boolean isLoaded;

    private void paintTwoTabs(Graphics graphics) {
        UiSkin.panelStyle.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        UiSkin.panelStyle.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        // Two tabs share the width minus the 3 px border. With panelWidth 175 each tab is 86 px,
        // starting at panelX + 2 and panelX + 88.
        int tabWidth = (panelWidth - 3) / 2;

        for (byte i = 0; i < 2; ++i) {
            // Only inactive tabs are filled and outlined. The active tab stays open onto the list
            // below.
            if (i != tabIndex) {
                graphics.setColor(13812886);
                graphics.fillRect(panelX + 2 + i * tabWidth, panelY + 19, tabWidth, 15);
            }

            Resources.tabIcons.drawFrame(i + 13, panelX + 2 + i * tabWidth + (tabWidth >> 1), panelY + 19 + 7, 0, 3, graphics);
            if (i != tabIndex) {
                graphics.setColor(Colors.accent);
                graphics.drawRect(panelX + 2 + i * tabWidth, panelY + 19, tabWidth, 15);
            }
        }

        UiSkin.panelStyle.drawTitle(graphics, (tabIndex == 0 ? "Hảo hữu" : "Sát nhân"),
                panelX + (panelWidth >> 1), panelY + 2, -1);
        graphics.setColor(Colors.accent);
        graphics.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
        graphics.setClip(panelX + 5, panelY + 40, panelWidth - 10, panelHeight - 40);
        byte rowHeight = ListScroller.defaultSpeed;
        // The translation and clip set here stay in effect after return. Later painting on this
        // Graphics must reset them.
        graphics.translate(0, -ListScroller.getInstance().offset);
        int count = guildLists[tabIndex].size();

        for (int rowIndex = 0; rowIndex < count; ++rowIndex) {
            ClanMember member = (ClanMember) guildLists[tabIndex].elementAt(rowIndex);
            if (selectedRow == rowIndex) {
                // Subtraction binds tighter than the shift, so this is (rowHeight - 2) >> 1. With
                // rowHeight 20, row 0 is centred at panelY + 50 and the highlight spans panelY +
                // 41 to panelY + 59, 18 px high.
                UiSkin.panelStyle.drawHighlight(graphics, panelX + 1, panelY + 40 + (rowHeight >> 1) + rowIndex * rowHeight - (rowHeight - 2 >> 1),
                        panelWidth - 3, rowHeight - 2);
            }

            Resources.rowIcons.drawFrame(member.iconId, panelX + 10, panelY + 40 + (rowHeight >> 1) + rowIndex * rowHeight,
                    0, 6, graphics);
            TextRenderer.drawText(graphics, member.name, panelX + 22,
                    panelY + 40 + (rowHeight >> 1) + rowIndex * rowHeight, 0, 6);
            // A value of -1 means no number is shown. The second tab never shows the value column.
            if (tabIndex != 1 && member.value != -1) {
                TextRenderer.drawText(graphics, new StringBuffer(String.valueOf(member.value)).toString(),
                        panelX + panelWidth - 10, panelY + 40 + (rowHeight >> 1) + rowIndex * rowHeight, 0, 10);
            }
        }

    }

    private MenuItem hintButton;

    private int pageCount = 1;

    public final void loadWeapons(DataInputStream stream) {
        try {
            // Overwrites the default page count of 1 with the count sent first in the stream.
            pageCount = stream.readByte();
            // Every load replaces the whole array with 40 fresh slots. Slots not filled by the
            // stream stay blank.
            slots = new ItemSlot2[40];

            for (short i = 0; i < slots.length; i++) {
                slots[i] = new ItemSlot2();
            }

            int slotIndex = 0;
            // Reads records until the stream is drained. At most 40 records fit. A 41st throws
            // inside the try, which skips both arrangeInventory and close.
            while (stream.available() > 0) {
                // Java evaluates arguments left to right, so the order of these reads is the
                // record layout on the wire. Reordering parameters or reads misaligns every later
                // field.
                slots[slotIndex++].initWeapon(stream.readShort(), stream.readUTF(), (byte) 0, stream.readShort(), stream.readShort(),
                        stream.readShort(), (short) 0, stream.readShort(), stream.readShort(), stream.readByte(),
                        stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(), stream.readByte());
                // Sets durability[0] of the slot just filled from its durability[1].
                slots[slotIndex - 1].durability[0] = slots[slotIndex - 1].durability[1];

                // The category set by the init call decides whether a trailing UTF string and
                // short follow. So the length of each record depends on its own contents.
                if (slots[slotIndex - 1].category != -1) {
                    slots[slotIndex - 1].setExtraInfo(stream.readUTF(), stream.readShort());
                }
            }

            arrangeInventory();
            stream.close();
        } catch (Exception e) {
            System.out.println("GameScr_onLoadItemVuKhi: ERROR");
        }
    }

    public final void loadClothes(DataInputStream stream) {
        try {
            pageCount = stream.readByte();
            slots = new ItemSlot2[40];

            for (short i = 0; i < slots.length; i++) {
                slots[i] = new ItemSlot2();
            }

            int slotIndex = 0;
            while (stream.available() > 0) {
                slots[slotIndex++].initClothing(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readByte(),
                        stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), (short) 0,
                        stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(),
                        stream.readByte(), stream.readShort(), (byte) 0);
                slots[slotIndex - 1].durability[0] = slots[slotIndex - 1].durability[1];

                if (slots[slotIndex - 1].category != -1) {
                    slots[slotIndex - 1].setExtraInfo(stream.readUTF(), stream.readShort());
                }
            }

            arrangeInventory();
            stream.close();
        } catch (Exception e) {
            System.out.println("GameScr_onLoadItemQuanAo: ERROR");
        }
    }

    public final void loadStorage(DataInputStream stream) {
        try {
            // The storage stream starts with the tab byte, then the page count. Both are consumed
            // before any slot record.
            tabIndex = stream.readByte();
            pageCount = stream.readByte();
            slots = new ItemSlot2[40];

            for (short i = 0; i < slots.length; i++) {
                slots[i] = new ItemSlot2();
            }

            int slotIndex = 0;
            while (stream.available() > 0) {
                byte category;
                // -1 marks an empty slot
                if ((category = stream.readByte()) == -1) {
                    slotIndex++;
                    continue;
                }

                switch (category) {
                    case 0, 1, 2, 3, 5, 7 ->
                            {
                                // Unlike loadClothes, storage records carry the ninth and the last
                                // argument on the wire instead of fixed zeros, so this read
                                // sequence is two fields longer.
                                slots[slotIndex].initClothing(stream.readShort(), stream.readUTF(), stream.readShort(),
                                        stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(),
                                        stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(),
                                        stream.readByte(), stream.readByte(), stream.readShort(), stream.readByte());
                                // Clothing and weapon records in storage end with one extra byte
                                // after the init fields. Compact and stat items (6 and 8) have no
                                // such byte.
                                slots[slotIndex++].repairPrice = stream.readByte();
                            }
                    case 4 ->
                            {
                                // Unlike loadWeapons, the third and seventh arguments are read
                                // from the stream here rather than passed as 0.
                                slots[slotIndex].initWeapon(stream.readShort(), stream.readUTF(), stream.readByte(),
                                        stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(),
                                        stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), stream.readByte(),
                                        stream.readByte(), stream.readByte());
                                slots[slotIndex++].repairPrice = stream.readByte();
                            }
                    case 6 ->
                            slots[slotIndex++].initCompactItem(stream.readShort(), stream.readUTF(), stream.readByte(),
                                    stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), stream.readByte());
                    case 8 ->
                            slots[slotIndex++].initStatItem(stream.readShort(), stream.readUTF(), stream.readShort(),
                                    stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(),
                                    stream.readByte());
                }

                // slotIndex has already been advanced, so slotIndex - 1 is the slot just filled.
                if (slots[slotIndex - 1].category != -1) {
                    slots[slotIndex - 1].setExtraInfo(stream.readUTF(), stream.readShort());
                }
            }

            arrangeInventory();
            stream.close();
        } catch (Exception e) {
            System.out.println("GameScr_onLoadItemKho: ERROR");
        }
    }

    private void paintRankings(Graphics graphics) {
        UiSkin.panelStyle.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        UiSkin.panelStyle.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        int tabWidth = (panelWidth - 3) / 2;

        for (byte tab = 0; tab < 2; ++tab) {
            if (tab != tabIndex) {
                graphics.setColor(13812886);
                graphics.fillRect(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15);
            }
            TextRenderer.drawText(graphics, tab == 0 ? "Cao thủ" : "Đại gia",
                    panelX + 2 + tab * tabWidth + (tabWidth >> 1), panelY + 19 + 7, 0, 3);
            if (tab != tabIndex) {
                graphics.setColor(Colors.accent);
                graphics.drawRect(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15);
            }
        }
        UiSkin.panelStyle.drawTitle(graphics, "Bảng top", panelX + (panelWidth >> 1), panelY + 2, -1);
        graphics.setColor(Colors.accent);
        graphics.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
        graphics.setClip(panelX + 5, panelY + 42, panelWidth - 10, panelHeight - 45);
        // With no list loaded, the frame and tabs are still drawn but no rows. The clip is left
        // set.
        if (guildList == null) return;

        // The scroll translation is applied after setClip, so the clip stays in screen coordinates
        // while rows scroll under it.
        graphics.translate(0, -ListScroller.getInstance().offset);
        byte rowHeight = ListScroller.defaultSpeed;
        int count = guildList.size();

        for (int entryIndex = 0; entryIndex < count; ++entryIndex) {
            ClanMember entry = (ClanMember) guildList.elementAt(entryIndex);

            if (selectedRow == entryIndex) {
                UiSkin.panelStyle.drawHighlight(graphics, panelX + 1, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight - (rowHeight - 2 >> 1),
                        panelWidth - 3, rowHeight - 2);
            }

            Resources.rowIcons.drawFrame(entry.iconId, panelX + 10, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight,
                    0, 6, graphics);
            TextRenderer.drawText(graphics, entry.name, panelX + 22,
                    panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight, 0, 6);

            if (entry.value != -1) {
                TextRenderer.drawText(graphics, new StringBuffer(String.valueOf(entry.value)).toString(),
                        panelX + panelWidth - 10, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight, 0, 10);
            }
        }
    }

    private void paintKillList(Graphics graphics) {
        UiSkin.panelStyle.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        UiSkin.panelStyle.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        TextRenderer.drawText(graphics, "Tên", panelX + 10, panelY + 19 + 7, 0, 6);
        TextRenderer.drawText(graphics, "Sl.nạn nhân", panelX + panelWidth - 10, panelY + 19 + 7, 0, 10);
        UiSkin.panelStyle.drawTitle(graphics, "Danh sách sát nhân", panelX + (panelWidth >> 1), panelY + 2, -1);
        graphics.setColor(Colors.accent);
        graphics.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
        graphics.setClip(panelX + 5, panelY + 42, panelWidth - 10, panelHeight - 45);
        if (guildList == null) return;

        graphics.translate(0, -ListScroller.getInstance().offset);
        byte rowHeight = ListScroller.defaultSpeed;
        int count = guildList.size();

        for (int entryIndex = 0; entryIndex < count; ++entryIndex) {
            ClanMember entry = (ClanMember) guildList.elementAt(entryIndex);

            if (selectedRow == entryIndex) {
                UiSkin.panelStyle.drawHighlight(graphics, panelX + 1, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight - (rowHeight - 2 >> 1),
                        panelWidth - 3, rowHeight - 2);
            }

            Resources.rowIcons.drawFrame(entry.iconId, panelX + 10, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight,
                    0, 6, graphics);
            TextRenderer.drawText(graphics, entry.name, panelX + 22,
                    panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight, 0, 6);

            if (entry.value != -1) {
                TextRenderer.drawText(graphics, new StringBuffer(String.valueOf(entry.value)).toString(),
                        panelX + panelWidth - 10, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight, 0, 10);
            }
        }
    }

    private CharacterData selectedEntry;

    /**
     * Marks the popup as shown for paintGuildPanel. The entry's first member is replaced by a new
     * ClanMember named with the title, which changes the shared entry in chatLog itself.
     */
    public final void showEntryPopup(String title, String message) {
        isLoaded = true;
        popupData = null;
        hintTarget = hintButton;
        popupMenu = new MenuItem(2, 174, -1);

        if (tabIndex == 1) {
            // On tab 1 the row indexes chatLog directly. Otherwise it goes through mapCells for
            // the current page.
            selectedEntry = (CharacterData) chatLog.elementAt(selectedRow);
        } else {
            selectedEntry = (CharacterData) chatLog.elementAt(mapCells[pageIndex][selectedRow]);
        }

        selectedEntry.members[0] = new ClanMember();
        selectedEntry.members[0].name = title;
        // Wraps to the panel width minus 10 px margins on each side, matching the x + 10 text
        // indent used in the popup.
        selectedEntry.descriptionLines = TextRenderer.wrapText(message, panelWidth - 20);
    }

    public MenuItem actionButton1;

    private void paintGuildPanel(Graphics graphics) {
        UiSkin.panelStyle.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        UiSkin.panelStyle.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);

        byte tab;
        // Four guild tabs of a fixed 52 px each, 208 px in all, independent of panelWidth.
        for (tab = 0; tab < 4; ++tab) {
            if (tab != tabIndex) {
                graphics.setColor(13812886);
                graphics.fillRect(panelX + 2 + tab * 52, panelY + 18 + 1, 52, 15);
            }

            Resources.tabIcons.drawFrame(tab + 9, panelX + 2 + tab * 52 + 26, panelY + 6 + 20, 0, 3, graphics);
            if (tab != tabIndex) {
                graphics.setColor(Colors.accent);
                graphics.drawRect(panelX + 2 + tab * 52, panelY + 19, 52, 15);
            }
        }

        UiSkin.panelStyle.drawTitle(graphics, Resources.guildTabTitles[tabIndex], panelX + (panelWidth >> 1), panelY + 2, focus == 0 ? 1 : -1);
        graphics.setColor(Colors.accent);
        graphics.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
        int pageWidth;
        int length;
        int entryIndex;
        switch (tabIndex) {
            case 0:
                // Two sub-tabs split the inner width. Each fill is one pixel wider so neighbouring
                // outlines share an edge.
                pageWidth = (panelWidth - 3) / 2;
                length = Resources.guildSubTabLabels[tabIndex].length;

                for (tab = 0; tab < length; ++tab) {
                    if (tab != pageIndex) {
                        graphics.setColor(13812886);
                        graphics.fillRect(panelX + 1 + tab * pageWidth, panelY + 37, pageWidth + 1, 16);
                        graphics.setColor(Colors.accent);
                        graphics.drawRect(panelX + 1 + tab * pageWidth, panelY + 37, pageWidth + 1, 16);
                    }

                    TextRenderer.drawText(graphics, Resources.guildSubTabLabels[tabIndex][tab], panelX + 1 + tab * pageWidth + (pageWidth >> 1), panelY + 37 + 8, 0, 3);
                }

                graphics.setClip(panelX + 5, panelY + 55, panelWidth - 10, panelHeight - 60);
                graphics.translate(0, -ListScroller.getInstance().offset);
                if (clan != null) {
                    short characterIndex;
                    if (pageIndex == 0) {
                        entryIndex = clan.members.length;

                        for (characterIndex = 0; characterIndex < entryIndex; ++characterIndex) {
                            if (focus == 1 && selectedRow == characterIndex) {
                                // Member rows are 18 px apart. The 16 px highlight starts 8 px
                                // above the row centre.
                                UiSkin.panelStyle.drawHighlight(graphics, panelX + 1, panelY + 58 + 9 + characterIndex * 18 - 8, panelWidth - 3, 16);
                            }

                            Resources.rowIcons.drawFrame(clan.members[characterIndex].iconId, panelX + 10, panelY + 58 + 9 + characterIndex * 18,
                                    0, 6, graphics);
                            TextRenderer.drawText(graphics, clan.members[characterIndex].name, panelX + 22, panelY + 58 + 9 + characterIndex * 18, 0, 6);
                            if (tabIndex != 1) {
                                // The member's value indexes memberRankNames, so it must lie
                                // within that array.
                                TextRenderer.drawText(graphics, Resources.memberRankNames[clan.members[characterIndex].value],
                                        panelX + panelWidth - 10, panelY + 58 + 9 + characterIndex * 18, 0, 10);
                            }
                        }
                    } else {
                        TextRenderer.drawText(graphics, new StringBuffer("Điểm đoàn: ").append(clan.points).toString(), panelX + 10, panelY + 60, 0, 0);
                        TextRenderer.drawText(graphics, new StringBuffer("Cấp độ danh vọng: ").append(clan.fameLevel).toString(), panelX + 10, panelY + 60 + 15, 0, 0);
                        TextRenderer.drawText(graphics, new StringBuffer("Số thành viên: ").append(clan.memberCount).toString(), panelX + 10, panelY + 60 + 30, 0, 0);
                        // members[0] must exist whenever the summary page is shown.
                        TextRenderer.drawText(graphics, new StringBuffer("Đoàn chủ: ").append(clan.members[0].name).toString(), panelX + 10, panelY + 60 + 45, 0, 0);
                        TextRenderer.drawText(graphics, new StringBuffer("Ngân khố: ").append(clan.treasury).append(" vàng").toString(), panelX + 10, panelY + 60 + 60, 0, 0);
                        entryIndex = clan.descriptionLines.length;

                        for (byte line = 0; line < entryIndex; ++line) {
                            TextRenderer.drawText(graphics, clan.descriptionLines[line], panelX + 10, panelY + 140 + line * 15, 0, 0);
                        }

                        entryIndex = clan.noteLines.length;

                        for (byte line = 0; line < entryIndex; ++line) {
                            TextRenderer.drawText(graphics, clan.noteLines[line], panelX + 10, panelY + 170 + line * 11, Colors.accent, 0);
                        }

                        TextRenderer.drawText(graphics, new StringBuffer("1 điểm Đoàn=").append(clan.goldPerPoint).append(" vàng").toString(),
                                panelX + 10, panelY + 192, Colors.accent, 0);
                    }
                }
                break;
            case 1:
                // Here length holds the sub-tab width and pageWidth the sub-tab count, the reverse
                // of case 0. Three tabs share the width minus 2 px.
                length = (panelWidth - 2) / 3;
                pageWidth = Resources.guildSubTabLabels[tabIndex].length;

                for (tab = 0; tab < pageWidth; ++tab) {
                    if (tab != pageIndex) {
                        graphics.setColor(13812886);
                        // The third sub-tab is one pixel narrower so it does not cover the right
                        // border.
                        graphics.fillRect(panelX + 1 + tab * length, panelY + 37, length - (tab == 2 ? 1 : 0), 16);
                        graphics.setColor(Colors.accent);
                        graphics.drawRect(panelX + 1 + tab * length, panelY + 37, length - (tab == 2 ? 1 : 0), 16);
                    }

                    TextRenderer.drawText(graphics, Resources.guildSubTabLabels[tabIndex][tab],
                            panelX + 1 + tab * length + (length >> 1), panelY + 37 + 8, 0, 3);
                }

                int rowCount;
                CharacterData characterData;
                // No scroll translation is applied in this case, so these rows do not follow
                // ListScroller.
                graphics.setClip(panelX + 5, panelY + 45, panelWidth - 10, panelHeight - 50);
                if (mapCells[pageIndex] != null) {
                    rowCount = mapCells[pageIndex].length;

                    for (entryIndex = 0; entryIndex < rowCount; ++entryIndex) {
                        // mapCells[pageIndex] holds indices into chatLog, not the entries
                        // themselves.
                        characterData = (CharacterData) chatLog.elementAt(mapCells[pageIndex][entryIndex]);

                        if (focus == 1 && entryIndex == selectedRow) {
                            UiSkin.panelStyle.drawHighlight(graphics, panelX, panelY + 59 + entryIndex * 53, panelWidth, 53);
                        }

                        TextRenderer.drawBoldText(graphics, characterData.name, panelX + 10, panelY + 66 + entryIndex * 53, 0, 0);
                        TextRenderer.drawText(graphics, new StringBuffer("Thành viên: ").append(characterData.memberCount).toString(), panelX + 10, panelY + 66 + 13 + entryIndex * 53, 0, 0);
                        TextRenderer.drawText(graphics, new StringBuffer("Level: ").append(characterData.fameLevel).toString(), panelX + 10, panelY + 66 + 26 + entryIndex * 53, 0, 0);
                        TextRenderer.drawText(graphics, new StringBuffer("Điểm: ").append(characterData.points).toString(), panelX + panelWidth - 10, panelY + 66 + 13 + entryIndex * 53, 0, 24);
                        TextRenderer.drawText(graphics, new StringBuffer("Ngân khố: ").append(characterData.treasury).toString(), panelX + panelWidth - 10, panelY + 66 + 26 + entryIndex * 53, 0, 24);
                    }
                }
                break;
            case 2:
                graphics.setClip(panelX + 5, panelY + 40, panelWidth - 10, panelHeight - 45);
                graphics.translate(0, -ListScroller.getInstance().offset);
                entryIndex = chatLog.size();

                // Shows every chatLog entry, with the same 53 px cards as case 1 but starting 16
                // px higher.
                for (length = 0; length < entryIndex; ++length) {
                    CharacterData entry = (CharacterData) chatLog.elementAt(length);

                    if (focus == 1 && length == selectedRow) {
                        UiSkin.panelStyle.drawHighlight(graphics, panelX, panelY + 43 + length * 53, panelWidth, 53);
                    }

                    TextRenderer.drawBoldText(graphics, entry.name, panelX + 10, panelY + 50 + length * 53, 0, 0);
                    TextRenderer.drawText(graphics, new StringBuffer("Thành viên: ").append(entry.memberCount).toString(), panelX + 10, panelY + 50 + 13 + length * 53, 0, 0);
                    TextRenderer.drawText(graphics, new StringBuffer("Level: ").append(entry.fameLevel).toString(), panelX + 10, panelY + 50 + 26 + length * 53, 0, 0);
                    TextRenderer.drawText(graphics, new StringBuffer("Điểm: ").append(entry.points).toString(), panelX + panelWidth - 10, panelY + 50 + 13 + length * 53, 0, 24);
                    TextRenderer.drawText(graphics, new StringBuffer("Ngân khố: ").append(entry.treasury).toString(), panelX + panelWidth - 10, panelY + 50 + 26 + length * 53, 0, 24);
                }
                break;
            case 3:
                if (clan != null) {
                    graphics.setClip(panelX + 5, panelY + 40, panelWidth - 10, panelHeight - 45);
                    graphics.translate(0, -ListScroller.getInstance().offset);
                    pageWidth = clan.log.size();

                    // Log lines are 15 px apart. Nothing is drawn while clan is null.
                    for (entryIndex = 0; entryIndex < pageWidth; ++entryIndex) {
                        TextRenderer.drawText(graphics, clan.log.elementAt(entryIndex).toString(), panelX + 10, panelY + 40 + entryIndex * 15, 0, 0);
                    }
                }
        }
        if (isLoaded) {
            // The clip is widened to the whole screen so the popup can extend past the list area.
            // Any translation set by the cases above still applies.
            graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            // The box is anchored on the screen centre, while its text lines below are placed from
            // panelY.
            UiSkin.panelStyle.drawPopupBox(graphics, panelX, Screen.centerY - 69, panelWidth, 174);
            TextRenderer.drawText(graphics, new StringBuffer("Điểm đoàn: ").append(selectedEntry.points).toString(), panelX + 10, panelY + 60, 0, 0);
            TextRenderer.drawText(graphics, new StringBuffer("Cấp độ danh vọng: ").append(selectedEntry.fameLevel).toString(), panelX + 10, panelY + 60 + 15, 0, 0);
            TextRenderer.drawText(graphics, new StringBuffer("Số thành viên: ").append(selectedEntry.memberCount).toString(), panelX + 10, panelY + 60 + 30, 0, 0);
            TextRenderer.drawText(graphics, new StringBuffer("Đoàn chủ: ").append(selectedEntry.members[0].name).toString(), panelX + 10, panelY + 60 + 45, 0, 0);
            TextRenderer.drawText(graphics, new StringBuffer("Ngân khố: ").append(selectedEntry.treasury).append(" vàng").toString(), panelX + 10, panelY + 60 + 60, 0, 0);
            entryIndex = selectedEntry.descriptionLines.length;

            // Description lines are 15 px apart, starting 145 px below the panel top.
            for (byte line = 0; line < entryIndex; ++line) {
                TextRenderer.drawText(graphics, selectedEntry.descriptionLines[line], panelX + 10, panelY + 145 + line * 15, 0, 0);
            }
        }
    }

}
