/*
 * Parses server item streams into a fixed 40-slot ItemInfo array and paints several list panels
 * inside one panel rectangle held in static fields: a two-tab friend list, a two-tab ranking list,
 * a killer list and a four-tab guild panel. The paint methods only read data that other code
 * places in friendLists, entries, animList, guildMembers and cameraRef. Scrolling comes from the
 * ScrollState singleton, whose offset shifts rows up. showMessage picks a Guild into cursor2 and
 * sets fadeFlag. paintPanel then draws that guild as a dialog over the panel, so showMessage must
 * run first, and the selected index must already be valid for animList.
 */
package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameMenu extends Screen {

	public static int activeTab;
	public static String message;
	public int offsetY;
	public int rowCount2;
	public int tabIndex;
	public int selectedIndex;

	public int focusSide;

	public int category;

	public static int panelWidth;
	public static int panelHeight;
	public static int panelX;
	public static int panelY;

	/**
	 * Always 40 slots, filled by the load methods in stream order; a 41st record throws inside the
	 * try, which leaves the array partly filled.
	 */
	public ItemInfo[] shopItems;

	/**
	 * Holds Guild objects; tab 2 and its selection index it directly, while tab 1 reaches it
	 * through guildMembers.
	 */
	public static Vector animList;

	/**
	 * One row per category, each holding positions in animList; a null row paints as an empty
	 * list.
	 */
	public static int[][] guildMembers;

	/**
	 * Guild shown on guild tabs 0 and 3; when null those tabs draw only their headers and frames.
	 */
	public static Guild cameraRef;

	private MenuItem menuOpen;

	public MenuItem menu;

	/**
	 * Two lists indexed by tabIndex in paintFriendTab, one per tab.
	 */
	public Vector[] friendLists = { new Vector(), new Vector() };

	/**
	 * ChatTab rows used by the rank and killer panels; null makes both methods stop after drawing
	 * their frames.
	 */
	public Vector entries;
	private int pageCount = 1;

	/**
	 * Set by showMessage; while true, paintPanel draws cursor2 as a dialog on top of the current
	 * tab.
	 */
	private boolean fadeFlag;

	private Guild cursor2;

	/**
	 * Reads a page-count byte, then fixed-layout records back to back until the stream is
	 * exhausted. Each record goes to the next slot through initFull, which is passed 0 for its
	 * third and seventh arguments. Any exception skips both the layout and the close, and only
	 * prints a message.
	 */
	public final void loadItemVuKhi(DataInputStream dataStream)
	{
		try
		{
			pageCount = dataStream.readByte();
			shopItems = new ItemInfo[40];
			for (int i = 0; i < shopItems.length; i++)
				shopItems[i] = new ItemInfo();
			int index = 0;
			// The stream has no record count, so the loop depends on available() dropping to 0
			// exactly at the end of the last record.
			while (dataStream.available() > 0)
			{
				shopItems[index++].initFull(dataStream.readShort(), dataStream.readUTF(), (byte)0, dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), (short)0, dataStream.readShort(), dataStream.readShort(), dataStream.readByte(), dataStream.readInt(), dataStream.readInt(), dataStream.readByte(), dataStream.readByte(), dataStream.readByte());
				// Copies slot 1 into slot 0 of bonus, so after a record whose bonus is {0, 12}
				// both entries read 12.
				shopItems[index - 1].bonus[0] = shopItems[index - 1].bonus[1];
				// The description string and short are present in the stream only when subtype is
				// not -1; if they are skipped or read when absent, every later record shifts.
				if (shopItems[index - 1].subtype != -1)
					shopItems[index - 1].setDesc(dataStream.readUTF(), dataStream.readShort());
			}
			// Runs only after every record is in place, because the layout depends on the final
			// slot contents.
			layoutSlotsCompact();
			dataStream.close();
		}
		catch (Exception err)
		{
			System.out.println("GameScr_onLoadItemVuKhi: ERROR");
		}
	}

	/**
	 * Same stream shape as loadItemVuKhi, but each record is read through initOther with a
	 * different field order; its ninth argument and its last argument are fixed at 0.
	 */
	public final void loadItemQuanAo(DataInputStream dataStream)
	{
		try
		{
			pageCount = dataStream.readByte();
			shopItems = new ItemInfo[40];
			for (int i = 0; i < shopItems.length; i++)
				shopItems[i] = new ItemInfo();
			int index = 0;
			while (dataStream.available() > 0)
			{
				shopItems[index++].initOther(dataStream.readShort(), dataStream.readUTF(), dataStream.readShort(), dataStream.readByte(), dataStream.readByte(), dataStream.readByte(), dataStream.readShort(), dataStream.readShort(), (short)0, dataStream.readShort(), dataStream.readInt(), dataStream.readInt(), dataStream.readByte(), dataStream.readByte(), dataStream.readByte(), dataStream.readShort(), (byte)0);
				shopItems[index - 1].bonus[0] = shopItems[index - 1].bonus[1];
				if (shopItems[index - 1].subtype != -1)
					shopItems[index - 1].setDesc(dataStream.readUTF(), dataStream.readShort());
			}
			layoutSlotsCompact();
			dataStream.close();
		}
		catch (Exception err)
		{
			System.out.println("GameScr_onLoadItemQuanAo: ERROR");
		}
	}

	/**
	 * Reads a tabIndex byte and a page-count byte, then records that each start with a type byte
	 * choosing the field layout. Slots fill in stream order, and empty markers keep their
	 * positions.
	 */
	public final void loadItemKho(DataInputStream dataStream)
	{
		try
		{
			tabIndex = dataStream.readByte();
			pageCount = dataStream.readByte();
			shopItems = new ItemInfo[40];
			for (int i = 0; i < shopItems.length; i++)
				shopItems[i] = new ItemInfo();
			int index = 0;
			byte itemType;
			while (dataStream.available() > 0)
			{
				// -1 marks an empty slot
				if ((itemType = dataStream.readByte()) == -1)
				{
					// Advancing without reading leaves a blank ItemInfo in the slot, so later
					// items keep their positions. For example, the bytes -1, -1 followed by a type
					// 4 record put that item in slot 2.
					index++;
					continue;
				}
				// Types 0, 1, 2, 3, 5 and 7 share the initOther layout, type 4 uses initFull, type
				// 6 uses initSimple and type 8 uses initBasic; each of these cases moves index on
				// by one.
				switch (itemType)
				{
				case 0:
				case 1:
				case 2:
				case 3:
				case 5:
				case 7:
					shopItems[index].initOther(dataStream.readShort(), dataStream.readUTF(), dataStream.readShort(), dataStream.readByte(), dataStream.readByte(), dataStream.readByte(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readInt(), dataStream.readInt(), dataStream.readByte(), dataStream.readByte(), dataStream.readByte(), dataStream.readShort(), dataStream.readByte());
					// A repairPrice byte follows only the initOther and initFull layouts, not
					// types 6 or 8.
					shopItems[index++].repairPrice = dataStream.readByte();
					break;
				case 4:
					shopItems[index].initFull(dataStream.readShort(), dataStream.readUTF(), dataStream.readByte(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readByte(), dataStream.readInt(), dataStream.readInt(), dataStream.readByte(), dataStream.readByte(), dataStream.readByte());
					shopItems[index++].repairPrice = dataStream.readByte();
					break;
				case 6:
					shopItems[index++].initSimple(dataStream.readShort(), dataStream.readUTF(), dataStream.readByte(), dataStream.readShort(), dataStream.readByte(), dataStream.readInt(), dataStream.readInt(), dataStream.readByte());
					break;
				case 8:
					shopItems[index++].initBasic(dataStream.readShort(), dataStream.readUTF(), dataStream.readShort(), dataStream.readShort(), dataStream.readShort(), dataStream.readInt(), dataStream.readInt(), dataStream.readByte(), dataStream.readByte());
					break;
				}
				// The index is decremented here because the case above has already moved index
				// past the slot it just filled.
				if (shopItems[index - 1].subtype != -1)
					shopItems[index - 1].setDesc(dataStream.readUTF(), dataStream.readShort());
			}
			layoutSlotsCompact();
			dataStream.close();
		}
		catch (Exception err)
		{
			System.out.println("GameScr_onLoadItemKho: ERROR");
		}
	}

	/**
	 * Draws two icon tabs, a title chosen by tabIndex, and the friendLists row for that tab. Each
	 * row shows an icon, a name and, on tab 0 only, a value unless it is -1.
	 */
	private void paintFriendTab(Graphics g)
	{
		Clock.painter.fillPanel(g, panelX, panelY, panelWidth, panelHeight);
		Clock.painter.drawPanelFrame(g, panelX, panelY, panelWidth, panelHeight);

		// Splits the inner width in two. With a panelWidth of 210, w is 103, so the tabs start at
		// panelX+2 and panelX+105.
		int w = (panelWidth - 3) / 2;
		for (byte i = 0; i < 2; i++)
		{
			// Only the inactive tab is filled and outlined, so the active tab blends into the
			// panel.
			if (i != this.tabIndex)
			{
				g.setColor(13812886);
				g.fillRect(panelX + 2 + i * w, panelY + 19, w, 15);
			}
			Resources.tabIcons.drawFrame(13 + i, panelX + 2 + i * w + (w >> 1), panelY + 19 + 7, 0, 3, g);
			if (i != this.tabIndex)
			{
				g.setColor(ScreenLayout.borderColor);
				g.drawRect(panelX + 2 + i * w, panelY + 19, w, 15);
			}
		}

		Clock.painter.drawTitle(g, this.tabIndex == 0 ? "Hảo hữu" : "Sát nhân", panelX + (panelWidth >> 1), panelY + 2, -1);

		g.setColor(ScreenLayout.borderColor);
		g.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
		g.setClip(panelX + 5, panelY + 40, panelWidth - 10, panelHeight - 40);

		// Row i is centred at panelY+40+h/2+i*h. The highlight starts (h-2)/2 above that centre
		// and is h-2 tall; with h=18 it covers panelY+41+18i to panelY+57+18i, leaving a 1 px gap
		// between rows.
		int h = ScrollState.defaultValue;
		// The translate is applied after the clip is set, so rows scrolled above the list frame
		// are cut off rather than drawn over the tabs.
		g.translate(0, -ScrollState.getInstance().offset);
		int count = this.friendLists[this.tabIndex].size();
		for (int i = 0; i < count; i++)
		{
			ChatTab friend = (ChatTab)this.friendLists[this.tabIndex].elementAt(i);
			if (this.selectedIndex == i)
			{
				Clock.painter.drawHighlight(g, panelX + 1, panelY + 40 + (h >> 1) + i * h - (h - 2 >> 1), panelWidth - 3, h - 2);
			}
			Resources.smallIcons.drawFrame(friend.iconId, panelX + 10, panelY + 40 + (h >> 1) + i * h, 0, 6, g);
			TextUtil.drawString(g, friend.name, panelX + 22, panelY + 40 + (h >> 1) + i * h, 0, 6);

			if (this.tabIndex != 1 && friend.value != -1)
			{
				TextUtil.drawString(g, new StringBuffer(String.valueOf(friend.value)).toString(), panelX + panelWidth - 10, panelY + 40 + (h >> 1) + i * h, 0, 10);
			}
		}
	}
	/**
	 * Same tab and row geometry as paintFriendTab, but with text labels. Both tabs list the same
	 * entries vector, and every row shows its value unless it is -1.
	 */
	private void paintRankTab(Graphics g)
	{
		Clock.painter.fillPanel(g, panelX, panelY, panelWidth, panelHeight);
		Clock.painter.drawPanelFrame(g, panelX, panelY, panelWidth, panelHeight);

		int w = (panelWidth - 3) / 2;
		for (int i = 0; i < 2; i++)
		{
			if (i != this.tabIndex)
			{
				g.setColor(13812886);
				g.fillRect(panelX + 2 + i * w, panelY + 19, w, 15);
			}
			TextUtil.drawString(g, i == 0 ? "Cao thủ" : "Đại gia", panelX + 2 + i * w + (w >> 1), panelY + 19 + 7, 0, 3);
			if (i != this.tabIndex)
			{
				g.setColor(ScreenLayout.borderColor);
				g.drawRect(panelX + 2 + i * w, panelY + 19, w, 15);
			}
		}

		Clock.painter.drawTitle(g, "Bảng top", panelX + (panelWidth >> 1), panelY + 2, -1);

		g.setColor(ScreenLayout.borderColor);
		g.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
		g.setClip(panelX + 5, panelY + 42, panelWidth - 10, panelHeight - 45);

		if (this.entries == null)
			return;

		// The translate happens only after the null check, so an empty panel is never shifted.
		g.translate(0, -ScrollState.getInstance().offset);

		int h = ScrollState.defaultValue;
		int count = this.entries.size();
		for (int i = 0; i < count; i++)
		{
			ChatTab entry = (ChatTab)this.entries.elementAt(i);
			if (selectedIndex == i)
			{
				Clock.painter.drawHighlight(g, panelX + 1, panelY + 40 + (h >> 1) + i * h - (h - 2 >> 1), panelWidth - 3, h - 2);
			}

			Resources.smallIcons.drawFrame(entry.iconId, panelX + 10, panelY + 40 + (h >> 1) + i * h, 0, 6, g);
			TextUtil.drawString(g, entry.name, panelX + 22, panelY + 40 + (h >> 1) + i * h, 0, 6);

			if (entry.value != -1)
			{
				TextUtil.drawString(g, new StringBuffer(String.valueOf(entry.value)).toString(), panelX + panelWidth - 10, panelY + 40 + (h >> 1) + i * h, 0, 10);
			}
		}
	}
	/**
	 * Replaces the tabs with two column headers (name on the left, count on the right) and lists
	 * entries with the same row geometry as the rank panel.
	 */
	private void paintKillerList(Graphics g)
	{
		Clock.painter.fillPanel(g, panelX, panelY, panelWidth, panelHeight);
		Clock.painter.drawPanelFrame(g, panelX, panelY, panelWidth, panelHeight);

		TextUtil.drawString(g, "Tên", panelX + 10, panelY + 19 + 7, 0, 6);
		TextUtil.drawString(g, "Sl.nạn nhân", panelX + panelWidth - 10, panelY + 19 + 7, 0, 10);

		Clock.painter.drawTitle(g, "Danh sách sát nhân", panelX + (panelWidth >> 1), panelY + 2, -1);

		g.setColor(ScreenLayout.borderColor);
		g.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
		g.setClip(panelX + 5, panelY + 42, panelWidth - 10, panelHeight - 45);

		if (this.entries == null)
			return;

		g.translate(0, -ScrollState.getInstance().offset);

		int h = ScrollState.defaultValue;
		int count = this.entries.size();
		for (int i = 0; i < count; i++)
		{
			ChatTab entry = (ChatTab)this.entries.elementAt(i);
			if (selectedIndex == i)
			{
				Clock.painter.drawHighlight(g, panelX + 1, panelY + 40 + (h >> 1) + i * h - (h - 2 >> 1), panelWidth - 3, h - 2);
			}

			Resources.smallIcons.drawFrame(entry.iconId, panelX + 10, panelY + 40 + (h >> 1) + i * h, 0, 6, g);
			TextUtil.drawString(g, entry.name, panelX + 22, panelY + 40 + (h >> 1) + i * h, 0, 6);

			if (entry.value != -1)
			{
				TextUtil.drawString(g, new StringBuffer(String.valueOf(entry.value)).toString(), panelX + panelWidth - 10, panelY + 40 + (h >> 1) + i * h, 0, 10);
			}
		}
	}

	/**
	 * Opens the guild detail dialog over paintPanel and swaps the soft-key commands. The picked
	 * Guild is the object stored in animList, so overwriting members[0] and infoLines changes that
	 * list entry itself, not a copy.
	 */
	public final void showMessage(String str1, String str2)
	{
		this.fadeFlag = true;
		leftCommand = null;
		centerCommand = menuOpen;
		rightCommand = new MenuItem(2, 174, -1);

		// The selectedIndex must be in range for animList on tab 2 and for the current
		// guildMembers row elsewhere, otherwise elementAt or the array access throws before
		// fadeFlag is cleared.
		if (tabIndex == 2)
		{
			// On tab 2, selectedIndex indexes animList directly. Elsewhere it goes through the
			// guildMembers row for the current category.
			cursor2 = (Guild)animList.elementAt(this.selectedIndex);
		}
		else
		{
			cursor2 = (Guild)animList.elementAt(guildMembers[category][this.selectedIndex]);
		}
		cursor2.members[0] = new ChatTab();
		cursor2.members[0].name = str1;
		// Wraps to panelWidth-20 because the dialog text starts at panelX+10, leaving 10 px on
		// each side.
		cursor2.infoLines = TextUtil.wrapText(str2, panelWidth - 20);
	}

	/**
	 * Draws four 52 px icon tabs using frames 9 to 12, a title whose last argument depends on
	 * focusSide, and then the body for tabIndex. The selection highlight appears only while
	 * focusSide is 1.
	 */
	private void paintPanel(Graphics g)
	{
		Clock.painter.fillPanel(g, panelX, panelY, panelWidth, panelHeight);
		Clock.painter.drawPanelFrame(g, panelX, panelY, panelWidth, panelHeight);

		for (byte i = 0; i < 4; i++)
		{
			if (i != this.tabIndex)
			{
				g.setColor(13812886);
				g.fillRect(panelX + 2 + i * 52, panelY + 18 + 1, 52, 15);
			}
			Resources.tabIcons.drawFrame(i + 9, panelX + 2 + i * 52 + 26, panelY + 6 + 20, 0, 3, g);
			if (i != this.tabIndex)
			{
				g.setColor(ScreenLayout.borderColor);
				g.drawRect(panelX + 2 + i * 52, panelY + 19, 52, 15);
			}
		}

		Clock.painter.drawTitle(g, Resources.guildTabTitles[this.tabIndex], panelX + (panelWidth >> 1), panelY + 2, this.focusSide == 0 ? 1 : -1);

		int len;
		g.setColor(ScreenLayout.borderColor);
		g.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
		// Each case sets its own clip. Only tabs 0, 2 and 3 translate by the scroll offset.
		switch (this.tabIndex)
		{
		// Two sub-tabs: category 0 lists cameraRef members in 18 px rows starting at panelY+67,
		// and category 1 shows the guild summary and its text lines.
		case 0:
			int w = (panelWidth - 3) / 2;
			len = Resources.guildSubTabTitles[this.tabIndex].length;
			for (byte i = 0; i < len; i++)
			{
				if (i != this.category)
				{
					g.setColor(13812886);
					g.fillRect(panelX + 1 + i * w, panelY + 37, w + 1, 16);
					g.setColor(ScreenLayout.borderColor);
					g.drawRect(panelX + 1 + i * w, panelY + 37, w + 1, 16);
				}
				TextUtil.drawString(g, Resources.guildSubTabTitles[this.tabIndex][i], panelX + 1 + i * w + (w >> 1), panelY + 37 + 8, 0, 3);
			}

			g.setClip(panelX + 5, panelY + 55, panelWidth - 10, panelHeight - 60);
			g.translate(0, -ScrollState.getInstance().offset);

			if (cameraRef == null)
			{
				break;
			}
			if (this.category == 0)
			{
				len = cameraRef.members.length;
				for (short i = 0; i < len; i++)
				{
					if (this.focusSide == 1 && this.selectedIndex == i)
					{
						Clock.painter.drawHighlight(g, panelX + 1, panelY + 58 + 9 + i * 18 - 8, panelWidth - 3, 16);
					}

					Resources.smallIcons.drawFrame(cameraRef.members[i].iconId, panelX + 10, panelY + 58 + 9 + i * 18, 0, 6, g);
					TextUtil.drawString(g, cameraRef.members[i].name, panelX + 22, panelY + 58 + 9 + i * 18, 0, 6);

					if (this.tabIndex != 1)
					{
						// A member's value indexes guildRoleNames, so it must be within that
						// array's bounds.
						TextUtil.drawString(g, Resources.guildRoleNames[cameraRef.members[i].value], panelX + panelWidth - 10, panelY + 58 + 9 + i * 18, 0, 10);
					}
				}				
			}
			else
			{
				TextUtil.drawString(g, new StringBuffer("Điểm đoàn: ").append(cameraRef.points).toString(), panelX + 10, panelY + 60, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Cấp độ danh vọng: ").append(cameraRef.level).toString(), panelX + 10, panelY + 60 + 15, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Số thành viên: ").append(cameraRef.memberCount).toString(), panelX + 10, panelY + 60 + 30, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Đoàn chủ: ").append(cameraRef.members[0].name).toString(), panelX + 10, panelY + 60 + 45, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Ngân khố: ").append(cameraRef.treasury).append(" vàng").toString(), panelX + 10, panelY + 60 + 60, 0, 0);
	
				len = cameraRef.infoLines.length;
				for (byte i = 0; i < len; i++)
				{
					TextUtil.drawString(g, cameraRef.infoLines[i], panelX + 10, panelY + 140 + i * 15, 0, 0);
				}
	
				len = cameraRef.notes.length;
				for (byte i = 0; i < len; i++)
				{
					TextUtil.drawString(g, cameraRef.notes[i], panelX + 10, panelY + 170 + i * 11, ScreenLayout.borderColor, 0);
				}
	
				TextUtil.drawString(g, new StringBuffer("1 điểm Đoàn=").append(cameraRef.goldPerPoint).append(" vàng").toString(), panelX + 10, panelY + 192, ScreenLayout.borderColor, 0);
			}

			break;
		// Three sub-tabs of width pw, with the last one 1 px narrower. With a panelWidth of 210,
		// pw is 69, and the tabs start at +1, +70 and +139, the last one 68 px wide.
		case 1:
			int pw = (panelWidth - 2) / 3;
			len = Resources.guildSubTabTitles[this.tabIndex].length;
			for (byte i = 0; i < len; i++)
			{
				if (i != this.category)
				{
					g.setColor(13812886);
					g.fillRect(panelX + 1 + i * pw, panelY + 37, pw - (i == 2 ? 1 : 0), 16);
					g.setColor(ScreenLayout.borderColor);
					g.drawRect(panelX + 1 + i * pw, panelY + 37, pw - (i == 2 ? 1 : 0), 16);
				}
				TextUtil.drawString(g, Resources.guildSubTabTitles[this.tabIndex][i], panelX + 1 + i * pw + (pw >> 1), panelY + 37 + 8, 0, 3);
			}
			// Without a translate, these 53 px guild blocks do not move with the scroll offset.
			g.setClip(panelX + 5, panelY + 45, panelWidth - 10, panelHeight - 50);
			if (guildMembers[this.category] != null)
			{
				len = guildMembers[this.category].length;
			}
			else
			{
				len = 0;
			}
			for (int i = 0; i < len; i++)
			{
				// Maps the row position to an animList position through the guildMembers row of
				// the current category.
				Guild sect = (Guild)animList.elementAt(guildMembers[this.category][i]);
				if (this.focusSide == 1 && i == this.selectedIndex)
				{
					Clock.painter.drawHighlight(g, panelX, panelY + 59 + i * 53, panelWidth, 53);
				}

				TextUtil.drawTitleString(g, sect.name, panelX + 10, panelY + 66 + i * 53, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Thành viên: ").append(sect.memberCount).toString(), panelX + 10, panelY + 66 + 13 + i * 53, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Level: ").append(sect.level).toString(), panelX + 10, panelY + 66 + 26 + i * 53, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Điểm: ").append(sect.points).toString(), panelX + panelWidth - 10, panelY + 66 + 13 + i * 53, 0, 24);
				TextUtil.drawString(g, new StringBuffer("Ngân khố: ").append(sect.treasury).toString(), panelX + panelWidth - 10, panelY + 66 + 26 + i * 53, 0, 24);
			}
			break;
		// Lists every guild in animList in 53 px blocks starting at panelY+43, shifted by the
		// scroll offset.
		case 2:
			g.setClip(panelX + 5, panelY + 40, panelWidth - 10, panelHeight - 45);
			g.translate(0, -ScrollState.getInstance().offset);
			len = animList.size();

			for (int i = 0; i < len; i++)
			{
				Guild sect = (Guild)animList.elementAt(i);
				if (this.focusSide == 1 && i == this.selectedIndex)
				{
					Clock.painter.drawHighlight(g, panelX, panelY + 43 + i * 53, panelWidth, 53);
				}

				TextUtil.drawTitleString(g, sect.name, panelX + 10, panelY + 50 + i * 53, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Thành viên: ").append(sect.memberCount).toString(), panelX + 10, panelY + 50 + 13 + i * 53, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Level: ").append(sect.level).toString(), panelX + 10, panelY + 50 + 26 + i * 53, 0, 0);
				TextUtil.drawString(g, new StringBuffer("Điểm: ").append(sect.points).toString(), panelX + panelWidth - 10, panelY + 50 + 13 + i * 53, 0, 24);
				TextUtil.drawString(g, new StringBuffer("Ngân khố: ").append(sect.treasury).toString(), panelX + panelWidth - 10, panelY + 50 + 26 + i * 53, 0, 24);
			}

			break;
		case 3:
			if (cameraRef == null)
			{
				break;
			}
			g.setClip(panelX + 5, panelY+40, panelWidth - 10, panelHeight - 45);
			g.translate(0, -ScrollState.getInstance().offset);
			// Each log entry is drawn through toString, one line every 15 px.
			len = cameraRef.logs.size();
			for (int i = 0; i < len; i++)
			{
				TextUtil.drawString(g, cameraRef.logs.elementAt(i).toString(), panelX + 10, panelY + 40 + i * 15, 0, 0);
			}
			break;
		}

		// Resets the clip to the full screen, because the tab bodies narrowed it and the dialog
		// extends beyond the list area. The text stays positioned from panelY rather than from the
		// dialog's top.
		if (this.fadeFlag)
		{
			g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
			Clock.painter.drawDialog(g, panelX, Screen.centerY - 69, panelWidth, 174);
			TextUtil.drawString(g, new StringBuffer("Điểm đoàn: ").append(this.cursor2.points).toString(), panelX + 10, panelY + 60, 0, 0);
			TextUtil.drawString(g, new StringBuffer("Cấp độ danh vọng: ").append(this.cursor2.level).toString(), panelX + 10, panelY + 60 + 15, 0, 0);
			TextUtil.drawString(g, new StringBuffer("Số thành viên: ").append(this.cursor2.memberCount).toString(), panelX + 10, panelY + 60 + 30, 0, 0);
			TextUtil.drawString(g, new StringBuffer("Đoàn chủ: ").append(this.cursor2.members[0].name).toString(), panelX + 10, panelY + 60 + 45, 0, 0);
			TextUtil.drawString(g, new StringBuffer("Ngân khố: ").append(this.cursor2.treasury).append(" vàng").toString(), panelX + 10, panelY + 60 + 60, 0, 0);

			// infoLines comes from the wrapText call in showMessage and is drawn every 15 px from
			// panelY+145.
			int l2 = this.cursor2.infoLines.length;
			for (byte i = 0; i < l2; i++)
			{
				TextUtil.drawString(g, this.cursor2.infoLines[i], panelX + 10, panelY + 145 + i*15, 0, 0);
			}
		}
	}

}
