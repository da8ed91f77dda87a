package unnamed;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Most of this screen's state is static and shared, and reset() puts it back to empty. Instance
 * fields are reached through getInstance(), even from instance methods.
 */
public final class GameScreen extends Screen {

	public static int statusCode;
	public static int countdown;
	public short state = 0;
	public static long completeTimer;
	public static String statusText;
	public static int bossTimer;
	public static Vector playerList;
	public static Vector activeEffects2;
	public static Vector messages2;
	private int scrollOffset;
	public int selectedTab;
	public int scrollTop;
	public int scrollMax;
	public int itemCount;
	private static GameScreen instance;
	public int selectedIndex;
	public static int panelWidth;
	public static int panelHeight;
	public static int panelX;
	public static int panelY;
	private static int barCount;
	public static int lastTargetId;
	public static byte[][] flagGrid;
	public ItemSlot[] slots;
	public static Vector activeEffects;
	public static Vector chatLog;
	public static Vector effects;
	public static int[][] mapCells;
	public static Clan clan;
	public static FloatText[][] sprites;
	public static FloatText[] monsters;
	public static BagEntry[] bagSlots;
	public MenuItem pendingCommand;
	public Vector messages = new Vector();
	public Vector[] tabLists = { new Vector(), new Vector() };
	public Vector[] guildLists = { new Vector(), new Vector() };
	public static boolean durabilityBroken;
	public static ListEntry[] monsters2;
	private int pageCount = 1;
	private Image mapImage;
	private int[] mapTiles;
	private int mapCols;
	private int mapRows;
	private int contentWidth;
	private int contentExtent;
	private int contentX;
	private int contentY;
	public int tileSize;
	public int[][] gridCells;

	/**
	 * Applies each stat's change once, then moves the old value up to the new one, so a second
	 * call applies zero. For example, with [0]=10 and [1]=13, applyStatChange(i, 3) runs and [0]
	 * becomes 13. valueHistory is moved up without applying anything.
	 */
	public final void updateHistory() {
		int index = 0;

		for (int count = getInstance().statHistory.length; index < count; ++index) {
			applyStatChange((byte) index,
					getInstance().statHistory[index][1] - getInstance().statHistory[index][0]);
			(getInstance()).statHistory[index][0] = (getInstance()).statHistory[index][1];
		}

		(getInstance()).valueHistory[0] = (getInstance()).valueHistory[1];
	}

	/**
	 * Source 0 names a bag item and every other value names a storage slot. The command ids 137
	 * and 138 tell the two confirmations apart. selectedIndex must be valid for the chosen array.
	 */
	public final void confirmDiscard(int source) {
		if (source == 0) {
			DialogManager.showConfirm(new StringBuffer().append(PlayerState.getInstance().bagItems[this.selectedIndex].name)
					.append(" sẽ được vứt bỏ ra khỏi hành trang của bạn. Bạn có đồng ý không?")
					.toString(), new MenuItem(0, 137, -1));
		} else {
			DialogManager.showConfirm(new StringBuffer()
							.append(this.slots[this.selectedIndex].name)
							.append(" sẽ được vứt bỏ ra khỏi Kho của bạn. Bạn có đồng ý không?")
							.toString(), new MenuItem(0, 138, -1));
		}

	}

	public static void reset() {
		lastTargetId = -1;

		// Every player-list entry is set to -1, not removed, so the array keeps its length.
		for (int i = 0; i < PlayerState.getInstance().playerList.length; ++i) {
			PlayerState.getInstance().playerList[i] = -1;
		}

		durabilityBroken = false;
		countdown = 0;
		completeTimer = 0L;
		getInstance().buffs.removeAllElements();
		(getInstance()).slots = null;
		(getInstance()).inventorySlots = null;
		PlayerState.getInstance().clan = null;
		PlayerState.getInstance().bagItems = null;
		chatLog = new Vector();
		activeEffects2 = new Vector();
		(getInstance()).messages = new Vector();
		(getInstance()).tabLists = new Vector[] { new Vector(), new Vector() };
		(getInstance()).guildLists = new Vector[] { new Vector(), new Vector() };
		// This gives three rows that are all null until filled.
		mapCells = new int[3][];
		sprites = null;
		monsters = null;
		Config.active = false;
		DialogManager.menu.visible = false;
		// These vectors are cleared in place and must already exist. messages2 is the only one
		// checked for null.
		activeEffects.removeAllElements();
		effects.removeAllElements();
		PlayerState.getInstance().effectQueue.removeAllElements();
		PlayerState.getInstance().ready = false;
		playerList.removeAllElements();
		monsters2 = null;
		if (messages2 != null) {
			messages2.removeAllElements();
		}
		bagSlots = null;
		Cache.entries.removeAllElements();
	}

	public static void loadGameData() {
		panelWidth = 210;
		panelHeight = 260;
		panelX = Screen.centerX - (panelWidth >> 1);
		panelY = Screen.centerY - (panelHeight >> 1) - 5;
		// The width is held to at least 176 so the bar count stays positive. At 176 it is
		// (78-73)/5 = 1. At 240 it is 240*78/176 = 106, and (106-73)/5 = 6.
		int width = Screen.screenWidth < 176 ? 176 : Screen.screenWidth;
		barCount = ((width * 78 / 176) - 73) / 5;
		FloatText.initTexts();
		getInstance();
		GameScreen screen = instance;

		try {
			// Each row holds the pixel centre of a tile cell as x, y, then an id. With tileSize
			// 16, cell (7,16) gives 120, 264. tileSize must be set before this runs, or every
			// centre collapses to 0.
			screen.gridCells = new int[10][3];
			screen.gridCells[0][0] = (7 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[0][1] = (16 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[0][2] = 0;
			screen.gridCells[1][0] = (5 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[1][1] = (17 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[1][2] = 1;
			screen.gridCells[2][0] = (10 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[2][1] = (11 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[2][2] = 2;
			screen.gridCells[3][0] = (2 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[3][1] = (15 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[3][2] = 3;
			screen.gridCells[4][0] = (5 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[4][1] = (14 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[4][2] = 4;
			screen.gridCells[5][0] = (8 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[5][1] = (13 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[5][2] = 5;
			screen.gridCells[6][0] = (10 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[6][1] = (14 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[6][2] = 6;
			screen.gridCells[7][0] = (12 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[7][1] = (15 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[7][2] = 7;
			screen.gridCells[8][0] = (2 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[8][1] = (12 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[8][2] = 11;
			screen.gridCells[9][0] = (5 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[9][1] = (10 * screen.tileSize) + (screen.tileSize >> 1);
			screen.gridCells[9][2] = 12;
			screen.mapImage = Util.loadImage("/Image/map.png");
			screen.mapCols = 14;
			screen.mapRows = 19;
			screen.contentWidth = screen.mapCols * screen.tileSize;
			screen.contentExtent = screen.mapRows * screen.tileSize;
			screen.contentX = Screen.centerX - (screen.contentWidth >> 1);
			screen.contentY = Screen.centerY - (screen.contentExtent >> 1);
			screen.mapTiles = new int[screen.mapCols * screen.mapRows];
			// If the resource is absent the stream is null and the read fails. Any failure here is
			// only logged, so later fields can be left unset.
			InputStream input = "".getClass().getResourceAsStream("/map");

			for (short i = 0; i < screen.mapTiles.length; i++) {
				// read() returns -1 at end of stream, so a short file fills the rest of the tiles
				// with -1.
				screen.mapTiles[i] = input.read();
			}
		} catch (Exception e) {
			System.out.println("loadMap_error");
		}

		byte[] settings;
		// The record must hold at least two bytes, and flagGrid must have at least two columns.
		// Neither is caught by the try above.
		if ((settings = Util.loadRecord("caidat")) != null) {
			int index = 0;

			// the saved record fills the last two columns of both rows
			for (byte column = (byte) (flagGrid[0].length - 2);
					column < flagGrid[0].length; ++column) {
				flagGrid[1][column] = flagGrid[0][column] = settings[index++];
			}

			System.out.println("GameScr_loadFirst");
		}

		TileMap.cloudX = new int[3];
		TileMap.cloudY = new int[3];
		TileMap.cloudX[0] = Screen.centerX + 30;
		TileMap.cloudY[0] = Screen.centerY - 80;
		TileMap.cloudX[1] = Screen.anchorX;
		TileMap.cloudY[1] = Screen.centerY - 50;
		TileMap.cloudX[2] = Screen.centerX;
		TileMap.cloudY[2] = Screen.centerY - 100;
	}

	/**
	 * Lays out up to 10 slots, filling each column of five before moving to the next. Slots past
	 * the tenth keep their old positions.
	 */
	public final void arrangeSlots() {
		if (this.slots == null) {
			return;
		} else {
			short index = 0;

			for (byte column = 0; column < 2; ++column) {
				for (byte row = 0; row < 5; ++row) {
					if (index == this.slots.length) {
						return;
					}

					(this.slots[index]).posX = panelX + 6 + (column * 29);
					(this.slots[index]).posY = panelY + 41 + (row * 25);
					(this.slots[index]).buildLines(true);
					(this.slots[index]).iconIndex = index++;
				}
			}

		}
	}

	/**
	 * Lays out 8 columns by 5 rows, row by row.
	 */
	private void arrangeInventory() {
		if (this.slots == null) {
			return;
		} else {
			short index = 0;

			for (byte row = 0; row < 5; ++row) {
				for (byte column = 0; column < 8; ++column) {
					if (index == this.slots.length) {
						return;
					}

					(this.slots[index]).posX = panelX + 6 + (column * 25);
					(this.slots[index]).posY = panelY + 41 + (row * 25);
					(this.slots[index]).buildLines(false);
					(this.slots[index]).iconIndex = index++;
					// every 40 items start the next page at the top-left cell
					if (index % 40 == 0) {
						// Setting the column to -1 lets ++column bring it back to 0. Item 40
						// therefore lands where item 0 did, and every page reuses the same cells.
						row = 0;
						column = -1;
					}
				}
			}

			if (pageCount != 0) {
				return;
			} else {
				return;
			}
		}
	}

	/**
	 * Only the first player with partyState above 9 is lowered by 10. All others are left
	 * unchanged.
	 */
	public static void consumeCharge() {
		for (int i = 0; i < playerList.size(); ++i) {
			PlayerState player;
			if ((player = (PlayerState) playerList.elementAt(i)).partyState > 9) {
				player.partyState -= 10;
				return;
			}
		}

	}

	public final void buildMainMenu() {
		Vector menuItems = new Vector();
		// On map 101 the menu offers only the last item.
		if (TileMap.mapId != 101) {
			if (this.tabLists[0].size() > 0 || this.tabLists[1].size() > 0) {
				menuItems.addElement(new MenuItem("Tin nhắn", 166, -1));
			}

			menuItems.addElement(new MenuItem("Nhân vật", 139, -1));
			if (this.messages.size() > 0) {
				menuItems.addElement(new MenuItem("Party", 140, -1));
			}

			// The combat toggle needs clan[7].id set, a map other than 0 or 2, and level 5 or
			// more. Its label follows pkMode.
			if (PlayerState.getInstance().clan[7].id != -1 && TileMap.mapId != 0
					&& TileMap.mapId != 2 && PlayerState.getInstance().level >= 5) {
				if (PlayerState.getInstance().pkMode == 0) {
					menuItems.addElement(new MenuItem("Chiến đấu", 187, -1));
				} else {
					menuItems.addElement(new MenuItem("Yên bình", 188, -1));
				}
			}

			menuItems.addElement(new MenuItem("Chat", 145, -1));
			menuItems.addElement(new MenuItem("Bản đồ", 146, -1));
			menuItems.addElement(new MenuItem("Nạp Tiền", 162, -1));
			menuItems.addElement(new MenuItem("Ngũ Trân Các", 147, -1));
			menuItems.addElement(new MenuItem("Khác", 148, -1));
		}

		menuItems.addElement(new MenuItem("Thoát", 149, -1));
		DialogManager.menu.show(menuItems, 0);
	}

	/**
	 * A match needs both the id and the partyState to agree.
	 */
	private boolean isPartyMember(int playerId, int partyState) {
		byte i = 0;

		while (i < this.messages.size()) {
			PartyMember member;
			if ((member = (PartyMember) this.messages.elementAt(i)).playerId == playerId) {
				if (member.partyState == partyState) {
					return true;
				}

				++i;
				continue;
			}

			++i;
		}

		return false;
	}

	/**
	 * With no clan loaded this is false. A match needs both the id and the exact name.
	 */
	private static boolean hasRelation(int playerId, String playerName) {
		if (clan == null) {
			return false;
		} else {
			int count = clan.members.length;

			for (int i = 0; i < count; i++) {
				ClanMember member;
				if (playerId == (member = clan.members[i]).id && playerName.compareTo(member.name) == 0) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * With no clan loaded, an index of -1, or an index past the end, this counts as a match.
	 */
	private static boolean matchesEntry(int playerId, String playerName, int memberIndex) {
		if (clan == null) {
			return true;
		} else {
			return memberIndex == -1 || memberIndex >= clan.members.length || playerId == clan.members[memberIndex].id && playerName.compareTo(clan.members[memberIndex].name) == 0;
		}
	}

	/**
	 * Only the first list is searched.
	 */
	private boolean isFriend(int playerId) {
		if (this.guildLists == null || this.guildLists[0] == null
				|| this.guildLists[0].size() == 0) {
			return false;
		} else {
			for (int i = 0; i < this.guildLists[0].size(); ++i) {
				if (((ClanMember) getInstance().guildLists[0].elementAt(i)).id == playerId) {
					return true;
				}
			}

			return false;
		}
	}

	private void openPlayerMenu() {
		// An out-of-range selection or a null entry opens no menu.
		if (PartyMember.selectedIndex >= 0 && PartyMember.selectedIndex < PartyMember.visiblePlayers.size()) {
			PlayerState player;
			if ((player = (PlayerState) PartyMember.visiblePlayers.elementAt(PartyMember.selectedIndex)) == null) {
				return;
			} else {
				Vector menuItems = new Vector();
				// Both players must be level 5 or more, and the target must have pkMode 0.
				if (PlayerState.getInstance().clan[7].id != -1 && player.pkMode == 0
						&& TileMap.mapId != 0 && TileMap.mapId != 2
						&& PlayerState.getInstance().level >= 5 && player.level >= 5) {
					menuItems.addElement(new MenuItem("Đồ sát", 178, player.id));
				}

				if (PlayerState.getInstance().pkMode != 1 && player.pkMode != 1) {
					// An invite is offered when there is no party, or when this player's
					// partyState is above 9 and the target is not already listed.
					if (this.messages.size() == 0 || this.messages.size() > 0
							&& PlayerState.getInstance().partyState > 9
							&& !this.isPartyMember(player.id, player.partyState)) {
						menuItems.addElement(new MenuItem("Mời party", 151, player.id));
					}

					// Asking to join is offered only when this player has no party entries.
					if (this.messages.size() == 0 && player.partyState > 9) {
						menuItems.addElement(new MenuItem("Xin gia nhập Party", 152, player.id));
					}
				}

				if (PlayerState.getInstance().clanId != 0
						&& !hasRelation(player.id, player.name)) {
					menuItems.addElement(new MenuItem("Mời gia nhập Đoàn", 153, player.id));
				}

				menuItems.addElement(new MenuItem("Giao dịch", 180, player.id));
				menuItems.addElement(new MenuItem("Truyền âm", 154, player.id));
				if (!this.isFriend(player.id)) {
					menuItems.addElement(new MenuItem("Kết giao", 155, player.id));
				}

				menuItems.addElement(new MenuItem("Xem thông tin", 156, player.id));
				DialogManager.menu.show(menuItems, 2);
			}
		}
	}
}
