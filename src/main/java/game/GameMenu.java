/*
 * Runs a single menu screen: the constructor lays out touch buttons, a two-sided grid of item
 * slots, text fields and a fixed set of menu commands. The other methods act on the current
 * selection by sending requests through ActionSender, showing dialogs through DialogManager, or
 * editing the chat, friend and avatar lists. Static vectors and tables hold data shared with other
 * screens, and cinitclone resets them. Many methods index lists with selectedIndex, focusSide,
 * tabIndex, category or mode, so callers must keep those fields set and in range before calling.
 */
package game;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Lazily created singleton, obtained through getInstance; most fields are public so other screens
 * can read and set menu state directly.
 */
public final class GameMenu extends Screen {
	/**
	 * Four-entry int tables, filled by cinitclone whenever the static state is reset.
	 */
	private static int[] indexTable;

	private static int[] ringOffsetsB;

	public static int activeTab;

	public static int barY;

	public short flags = 0;

	public static long lastTime;

	public static String message;
	public static String[] helpLines;

	public static int count;
	public static int hoverIndex2;

	public static int messageIndex;

	public static Vector players;

	/**
	 * Holds Friend objects; removeAvById and updateAvById search it by id, and clearSelection
	 * indexes it with selectedIndex.
	 */
	public static Vector avatars;

	public static Vector entries2;

	public static Vector effects;
	public int cameraX;
	public int cameraY;
	private int bossIndex;
	private int hitY;
	private int deltaX;
	private int deltaY;
	public int offsetY;
	public int posY;
	private int dragX;
	private int dragY;
	public int rowCount2;
	public int frameCount;
	public int heightTop;
	public int heightBottom;
	private int dragW;
	private int dragH;
	private int edgeMargin;
	private int cursorX;
	private int cursorY;
	public boolean active;
	private boolean chatPending;
	public boolean closing;
	public boolean dirty;

	public boolean exiting;
	public MenuItem defaultMenu;
	public MenuItem cursor;

	public MenuItem confirmButton;

	private MenuItem menuBack;

	private static GameMenu instance;
	public int mode = -1;
	public int[] cursorPos = new int[2];
	public int tabIndex;
	public int selectedIndex;
	public int focusSide;
	public int category;
	public int kind;
	public int extraSlot;

	public static int panelWidth;

	public static int panelHeight;

	public static int panelX;

	public static int panelY;

	private static int barLevel;

	public static int coinCount;

	public static int damage;

	public static byte[][] flagsGrid;

	public Game bottomBar;

	public Game helpBox;

	private Game inputField;

	public Player chatBuffer = new Player();

	public int action = -1;

	public int[] slotIds = { -1, -1, -1, -1, -1, -1 };

	public Vector activeEffects = new Vector();

	public boolean autoClose;

	public boolean hasItems;

	public ItemInfo[] shopItems;

	/**
	 * Two sides of 17 slots each; the constructor fills a 4x4 grid plus one extra slot per side,
	 * and pairs slotGrid[0][i] with slotGrid[1][i] through a shared slotIndex.
	 */
	public ItemInfo[][] slotGrid = new ItemInfo[2][17];

	public ItemInfo[] inventory;

	public static Vector animations;

	public static Vector animList;

	public static Vector effectList;

	public static int[][] guildMembers;

	public static int lockedSlot;

	public static Guild cameraRef;

	public static Sprite[][] frameGrid;

	public static Sprite[] characters;

	public static Animation[] animations2;

	private MenuItem menuOpen;

	private MenuItem[] buttons = new MenuItem[2];

	private MenuItem cancelButton;

	public MenuItem menu;

	public MenuItem actionButton;

	public MenuItem backButton;

	public MenuItem detailButton;

	private MenuItem lockedButton;

	private MenuItem equipButton;

	public MenuItem infoButton;

	private MenuItem menuSecond;

	public MenuItem menuMove;

	public MenuItem menuMoveAlt;

	private MenuItem menuNote;

	public MenuItem equipPanel;

	private MenuItem buyPanel;

	public MenuItem menuRepairAll;

	private MenuItem chatMenu;

	public MenuItem menuDuel;

	private MenuItem friendsButton;

	public MenuItem chatButton;

	private MenuItem backToListButton;

	public MenuItem menuInfo;

	public MenuItem menuClose;

	private MenuItem menuRetry;

	private MenuItem menuEnhance;

	private MenuItem menuTransfer;

	public MenuItem listButton;

	public MenuItem dropButton;

	private MenuItem menuCancelChoice;

	public MenuItem defaultMenu2;

	public MenuItem menuCancelTrade;

	private MenuItem guildButton;

	private MenuItem menuNo;

	public MenuItem[] memberButtons = new MenuItem[4];

	public MenuItem menuUpdate;

	public MenuItem menuOptions;

	private MenuItem menuCancel;

	private MenuItem cancelLabel;

	private MenuItem closeButton;

	private MenuItem menuBuy;

	private MenuItem menuMenu;

	private MenuItem bagMenu;

	/**
	 * Six chat tabs; addMessage appends wrapped lines to one of them, caps it at 40 lines and sets
	 * its unread flag.
	 */
	public ChatTab[] tabs = { new ChatTab(), new ChatTab(), new ChatTab(),
			new ChatTab(), new ChatTab(), new ChatTab() };

	public Vector members = new Vector();

	// ChatTab lists
	public Vector[] tabLists = { new Vector(), new Vector() }; // Vector<ChatTab>[]

	public Vector[] friendLists = { new Vector(), new Vector() }; // Vector<ChatTab>[]

	public Vector entries;

	private int listTop;

	private int listCursor;

	public static boolean alive;

	public static boolean flagX;

	public Animation[] animationSet;

	public int[] statPoints = new int[6];

	public int[] tabOffsets = new int[2];

	private int step = 1;

	public int[][] positions = new int[5][2];

	public Game buyField;

	public Game cardField;

	public static boolean flagBe;

	public static Enemy[] bosses;

	private static Button bgLeft;
	private static Button bgRight;
	private static Button bgCenter;
	private static Button iconFrame;
	private static Button listStoreE;
	private static Button[] listStores;
	private static Button chatButton2;
	private static Button closeButton2;
	private static Button confirmButton2;

	private int phaseA = 0;

	private int pageCount = 1;
	public int quantity = 1;
	private int boxWidth = 160;
	private int boxHeight = 70;
	public int pendingMode;
	/**
	 * Field initializers run in textual order, so boxWidth and boxHeight must stay declared above
	 * boxX and boxY; with centerX 120 and boxWidth 160, boxX is 120 - 80 = 40.
	 */
	private int boxX = Screen.centerX - (boxWidth >> 1);
	private int boxY = Screen.centerY - (boxHeight >> 1);
	
	public int choice;

	// Trạng thái hiện tại của popup
	public boolean flagShown;
	
	/**
	 * Four labels, parallel to the four entries of costs.
	 */
	private String[] costLabels = { "5 ngày", "10 ngày", "15 ngày", "0 ngày" };

	public int[] costs = new int[4];
	/** Color palette lookup table */
	private int[] colorTable;

	private static Vector pendingList;

	private static int lastSelected;

	public static int activeTool;

	private Image cachedImage;

	private int[] imageData;

	private int viewX;

	private int viewY;

	private int viewWidth;

	private int viewHeight;

	private int scrollStep;

	private int scrollTick;

	public int rowHeight;

	public int[][] grid;

	private int gridIndex;

	public int mapSelection;

	public String[] mapNames;

	private boolean loaded;

	private Guild selectedGuild;

	private Game bar1;

	private Game bar2;

	private static byte[] byteBuffer;

	static {
		// Runs once when the class loads; cinitclone then sets every static default, and it can be
		// called again later to reset them.
		Static.regClass(16);
		cinitclone();
	}

	/**
	 * Replaces each static vector with a new empty one rather than clearing it, so any old
	 * reference kept elsewhere still sees the previous contents.
	 */
	public static void cinitclone() {
		indexTable = new int[] { -1, 2, 1, -2 };
		ringOffsetsB = new int[] { -3, 2, -1, 1 };
		activeTab = -1;
		barY = 0;
		lastTime = 0L;
		count = 0;
		hoverIndex2 = 0;
		players = new Vector();
		avatars = new Vector();
		panelWidth = 170;
		panelHeight = 210;
		coinCount = 0;
		damage = -1;
		flagsGrid = new byte[][] { new byte[8], new byte[8] };
		animations = new Vector();
		animList = new Vector();
		effectList = new Vector();
		guildMembers = new int[3][];
		lockedSlot = -1;
		flagX = false;
		pendingList = new Vector();
		lastSelected = -1;
		activeTool = -1;
		byteBuffer = new byte[3];
	}

	/**
	 * Creates the screen on the first call; each later call returns that same object, so
	 * constructor work happens once.
	 */
	public static GameMenu getInstance() {
		if (instance == null) {
			instance = new GameMenu();
		}
		return instance;
	}

	public GameMenu() {
		(new int[2])[0] = 270582;
		int[] colors = new int[3];
		colors[1] = 13633302;
		colors[2] = 1464005;
		colorTable = colors;
		rowHeight = 16;
		mapSelection = -1;
		mapNames = new String[] { "Làng Đông", "Làng Tây", "Văn Lang", "Chu Diên",
				"Phúc Lộc", "Lục Hải", "Bình Văn", "Vũ Định",
				"Khu an toàn", "Đấu team", "Khu an toàn", "Văn Chấn",
				"Thủy Long động" };
		// Touch layout is a directional pad centred on x 49, y screenHeight - 66, with neighbours
		// one button width away; with width 30 and height 320 the centre is at y 254, up at 224,
		// down at 284, left at x 19 and right at x 79.
		if (DialogManager.touchScreen) {
			int width = Resources.buttonImage.getWidth();

			this.listStoreE = new Button(49, Screen.screenHeight - 66,
					Resources.buttonImage, Resources.buttonPressedImage, 0, 3, 8);
			this.bgLeft = new Button(49, Screen.screenHeight - 66
					- width, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyUp);

			this.bgRight = new Button(49, Screen.screenHeight - 66
					+ width, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyDown);
			this.bgCenter = new Button(49 - width, Screen.screenHeight
					- 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyLeft);

			this.iconFrame = new Button(width + 49, Screen.screenHeight
					- 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyRight);

			// Placed 70 pixels above the left pad button.
			this.confirmButton2 = new Button(this.bgCenter.x, this.bgCenter.y - 70,
					Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyExtra);
			this.listStores = new Button[6];
			// Anchored to the bottom-right corner, shifted by half the attack image and by
			// Layout.bottomOffset.
			this.listStores[5] = new Button(
					Screen.screenWidth - (Resources.attackImage.getWidth() >> 1),
							Screen.screenHeight - Layout.bottomOffset
					- (Resources.attackImage.getHeight() >> 1), Resources.attackImage,
					Resources.attackPressedImage, 0, 3, 6);

			// Stacks five buttons above the attack button, with key codes by + 1 (1 to 5); by 4
			// sits nearest, and each lower index is one more button width up. With attack height
			// 60 and width 30, by 4 is 45 pixels above and by 0 is 165 above.
			for (byte by = 4; by >= 0; by--) {
				this.listStores[by] = new Button(this.listStores[5].x,
						this.listStores[5].y
						- (Resources.attackImage.getHeight() >> 1) - (width >> 1)
						- width * (4 - by), Resources.buttonImage, Resources.buttonPressedImage,
						0, 3, by + 1);
			}
			// Placed to the left of the attack button by its width plus 10; the close button goes
			// 30 pixels further left on the same row.
			this.chatButton2 = new Button(this.listStores[5].x
					- Resources.attackImage.getWidth() - 10,
					this.listStores[5].y, Resources.smallButtonImage, null, 0, 3, 0);
			this.closeButton2 = new Button(this.chatButton2.x - 30,
					this.listStores[5].y, Resources.extraButtonImage, null, 0, 10,
					100);
		}
		// Slot counter shared by both sides, so the paired slots on each row receive the same
		// slotIndex.
		byte index = 0;
		byte by;

		// Four rows of four slots per side, then one last slot per side
		for (by = 0; by < 5; by++) {
			// Row 4 adds only slot 16 on each side and then breaks, giving 16 + 1 = 17 slots,
			// which matches the second dimension of slotGrid.
			if (by == 4) {
				this.slotGrid[0][index] = new ItemInfo();
				this.slotGrid[1][index] = new ItemInfo();
				// Row y works out to panelY + 35 + 25 * row, so row 2 is at panelY + 85. Positions
				// are fixed at construction from the current panelX and panelY, so later panel
				// moves do not move the slots.
				this.slotGrid[0][index].posX = panelX + 3;
				this.slotGrid[0][index].posY = panelY + 56 - 18
						+ by * 25 - 3;
				this.slotGrid[0][index].slotIndex = index;
				this.slotGrid[1][index].posX = panelX + 8 + 100;
				this.slotGrid[1][index].posY = panelY + 56 - 18
						+ by * 25 - 3;
				this.slotGrid[1][index].slotIndex = index;
				// The extra slot does not advance index, so index stays at 16 after the loop.
				break;
			}

			for (byte by2 = 0; by2 < 4; by2++) {
				this.slotGrid[0][index] = new ItemInfo();
				this.slotGrid[1][index] = new ItemInfo();
				this.slotGrid[0][index].posX = panelX + 3
						+ by2 * 25;
				this.slotGrid[0][index].posY = panelY + 56 - 18
						+ by * 25 - 3;
				this.slotGrid[0][index].slotIndex = index;
				// Right-side columns start at panelX + 8 + 100 = panelX + 108, the same x as the
				// extra right slot, and step 25 pixels like the left side.
				this.slotGrid[1][index].posX = panelX + 8
						+ (by2 + 4) * 25;
				this.slotGrid[1][index].posY = panelY + 56 - 18
						+ by * 25 - 3;
				// Incremented only on this second assignment, after both sides have taken the same
				// value.
				this.slotGrid[1][index].slotIndex = index++;
			}
		}
		this.defaultMenu = new MenuItem(3, 66, -1);
		// On touch screens the left soft key is not bound here.
		if (!DialogManager.touchScreen) {
			leftCommand = this.defaultMenu;
		}
		this.bottomBar = new Game();
		this.bottomBar.focused = true;
		this.bottomBar.x = panelX + 2;
		this.bottomBar.y = panelY + panelHeight - 11;
		// With the default panel size 170x210, the bar is 165 wide at y panelY + 199.
		this.bottomBar.width = panelWidth - 5;
		this.bottomBar.height = 16;
		this.helpBox = new Game();
		// Placed inside the centred box at boxX + 65, boxY + 33, and limited to three characters
		// by setMaxLength.
		this.helpBox.x = this.boxX + 65;
		this.helpBox.y = this.boxY + 27 + 6;
		this.helpBox.width = 60;
		this.helpBox.height = 16;
		this.helpBox.inputMode = 1;
		this.helpBox.setMaxLength(3);
		// Only the size and input mode are set here; it has no position yet.
		this.inputField = new Game();
		this.inputField.width = 60;
		this.inputField.height = 16;
		this.inputField.inputMode = 1;

		// Each command is built once with its own number as the second argument; the methods below
		// reuse these objects as left, center or right commands.
		menuTransfer = new MenuItem("Chuyển", 67, -1);
		backButton = new MenuItem(2, 68, -1);
		detailButton = new MenuItem("Mua", 69, -1);
		lockedButton = new MenuItem("Đổi", 71, -1);
		cursor = new MenuItem(2, 72, -1);
		equipButton = new MenuItem("Bán", 73, -1);
		infoButton = new MenuItem("Vứt bỏ", 77, -1);
		menuSecond = new MenuItem("Vứt bỏ", 78, -1);
		menuNote = new MenuItem("Cởi bỏ", 79, -1);
		menuMove = new MenuItem("Chuyển", 80, -1);
		menuMoveAlt = new MenuItem("Chuyển", 82, -1);
		equipPanel = new MenuItem("Sử dụng", 84, -1);
		buyPanel = new MenuItem("Sửa đồ", 85, -1);
		menuRepairAll = new MenuItem("Sửa tất cả", 86, -1);
		dropButton = new MenuItem("Chọn", 87, -1);
		menuCancelChoice = new MenuItem("Hủy", 89, -1);
		defaultMenu2 = new MenuItem("Giao dịch", 90, -1);
		menuCancelTrade = new MenuItem("Hủy giao dịch", 91, -1);
		chatMenu = new MenuItem("Chat", 92, -1);
		menuDuel = new MenuItem("Thách đấu", 93, -1);
		friendsButton = new MenuItem(3, 94, -1);
		chatButton = new MenuItem("Tán gẫu", 98, -1);
		menuOpen = new MenuItem("Gia nhập", 99, -1);
		cancelButton = new MenuItem("Chi tiết", 100, -1);
		buttons[0] = new MenuItem(3, 101, -1);
		buttons[1] = new MenuItem(3, 102, -1);
		guildButton = new MenuItem("Đồng ý", 103, -1);
		menuNo = new MenuItem("Không", 104, -1);
		actionButton = new MenuItem("Chọn", 105, -1);
		menu = new MenuItem("Xóa", 106, -1);
		backToListButton = new MenuItem(0, 107, -1);
		menuRetry = new MenuItem("Tăng lại", 108, -1);
		menuInfo = new MenuItem("Thông tin", 109, -1);
		menuClose = new MenuItem("Đóng", 110, -1);
		memberButtons[0] = new MenuItem("Hành trang", 111, -1);
		memberButtons[1] = new MenuItem("Tiềm năng", 112, -1);
		menuBack = new MenuItem(3, 113, -1);
		confirmButton = new MenuItem("Phím tắt", 114, -1);
		memberButtons[2] = new MenuItem("Chiêu thức", 116, -1);
		memberButtons[3] = new MenuItem("Nhiệm vụ", 118, -1);
		new MenuItem("Auto", 119, -1);
		new MenuItem("Hủy Auto", 120, -1);
		menuEnhance = new MenuItem("Cường hóa", 121, -1);
		listButton = new MenuItem(0, 122, -1);
		menuCancel = new MenuItem("Hủy tất cả", 200, -1);
		menuOptions = new MenuItem("Menu", 197, -1);
		menuUpdate = new MenuItem("Cập nhật", 198, -1);
		cancelLabel = new MenuItem("Treo bán", 199, -1);
		closeButton = new MenuItem(2, 202, -1);
		bagMenu = new MenuItem("Menu", 206, -1);
		menuBuy = new MenuItem("Mua", 205, -1);
		menuMenu = new MenuItem("Menu", 212, -1);
	}

	/**
	 * Does nothing unless selectedIndex is a valid index into entries2. The bubble must have at
	 * least three lines, because lines[2] picks the branch and lines[1] is used as well.
	 */
	public final void openSelected() {
		if (entries2 != null && entries2.size() != 0 && this.selectedIndex >= 0
				&& this.selectedIndex < entries2.size()) {
			ChatBubble cb = (ChatBubble) entries2.elementAt(this.selectedIndex);
			// A "card" entry opens two 120x20 input fields 30 pixels apart around the screen
			// centre, focuses the first and binds fresh soft commands instead of sending anything.
			if(cb.lines[2].compareTo("card") == 0) {
			
				this.buyField = new Game();
				this.buyField.x = Screen.centerX - 40;
				this.buyField.y = Screen.centerY - 5;
				this.buyField.width = 120;
				this.buyField.height = 20;
				this.buyField.init();

				this.cardField = new Game();
				this.cardField.x = Screen.centerX - 40;
				this.cardField.y = Screen.centerY + 25;
				this.cardField.width = 120;
				this.cardField.height = 20;
				this.cardField.init();

				buyField.focused = true;
				rightCommand = buyField.command;
				flagShown = true;
				centerCommand = new MenuItem(0, 123, -1);
				leftCommand = new MenuItem(2, 124, -1);
				return;
			}

			DialogManager.showWait(Resources.waitText);
			Utils.runAsync(cb.lines[1], cb.lines[2]);
		}
	}

	/**
	 * Checks run in order and the first failure wins: a level-5 player asking for map 2 gets the
	 * level message even if map 2 is also the current map. Each failure clears active and shows a
	 * message.
	 */
	private boolean canEnterMap(int mapId) {

		if (Player.getInstance().level < 9 && mapId >= 2) {
			this.active = false;
			DialogManager
					.showMessage("Bạn phải đạt level 9 trở lên mới có thể qua map này.");
			return false;
		}
		if (mapId == Camera.mapId) {
			this.active = false;
			DialogManager.showMessage("Bạn đang ở map này. Bạn không cần phải chuyển");
			return false;
		}

		// Maps 0 and 2 require the peaceful state
		if ((mapId == 0 || mapId == 2)
				&& (Player.getInstance().pkMode == 1 || Player.getInstance().pkMode == 4)) {
			this.active = false;
			DialogManager
					.showMessage("Bạn chỉ có thể chuyển sang map này khi ở trạng thái 'yên bình'");
			return false;
		}

		return true;
	}

	public final void enterMap(int mapId) {

		if (!canEnterMap(mapId)) {
			return;
		}

		// The center command is cleared before the map request goes out.
		this.centerCommand = null;
		ActionSender.getInstance().requestChangeMap(0, mapId);
	}

	/**
	 * Side 0 shifts the sent index by 50, so selectedIndex 3 sends 53 on side 0 and 3 on the other
	 * side.
	 */
	public final void index2() {

		DialogManager.showWait("Xin chờ");

		ActionSender.getInstance().sendSelect(
				this.focusSide == 0 ? 50 + this.selectedIndex : this.selectedIndex);
	}

	/**
	 * Bag and equipment lists are requested only when missing or empty, while the info request is
	 * sent every time. The screen then hides any dialog, enters the given mode and selects row 0.
	 */
	public final void reset(byte move) {
		if (Player.getInstance().bagItems == null || Player.getInstance().bagItems.length == 0) {
			ActionSender.getInstance().requestItems(0, -1, -1);
		}
		if (Player.getInstance().equipItems == null || Player.getInstance().equipItems.length == 0) {
			ActionSender.getInstance().requestItems(1, -1, 0);
		}
		ActionSender.getInstance().requestInfo();

		byte copy = move;
		GameMenu self = this;

		DialogManager.hide();

		Player.getInstance();
		Player.getInstance();

		Player.getInstance();
		Player.getInstance();
		self.enterMode(copy, 0);
		self.leftCommand = null;
		self.centerCommand = null;
		self.selectedIndex = 0;
		// Reads equip slot 0 only when equipItems holds at least one entry. The "Cởi
		// bỏ" command is offered only when that slot's id is not -1.
		if (Player.getInstance().equipItems != null && Player.getInstance().equipItems.length > 0
				&& Player.getInstance().equipItems[0].id != -1) {
			self.centerCommand = self.menuNote;
		}
	}

	/**
	 * Both branches send the map id of the selected party member's mapIndex. The direct form
	 * passes -1 for side and index; otherwise side 0 maps to 1, any other side maps to 0, and
	 * selectedIndex is sent too.
	 */
	public final void sendMapChange(boolean direct, boolean force) {

		if (direct) {
			ActionSender.getInstance().sendMemberAction(
					Camera.getInstance().maps[((PartyMember) PartyMember.list
									.elementAt(PartyMember.selected)).mapIndex].id, -1, -1,
					direct, force);
		} else {

			ActionSender.getInstance().sendMemberAction(Camera.getInstance().maps[
					((PartyMember) PartyMember.list.elementAt(PartyMember.selected)).mapIndex].id,
					this.focusSide == 0 ? 1 : 0, this.selectedIndex,
					direct, force);
		}

	}

	/**
	 * selectedIndex must be a valid index into avatars. After sending command 3 with the friend's
	 * id, the left command becomes menu unless the friend's status is 2; flags, barY and lastTime
	 * are then reset.
	 */
	public final void clearSelection() {
		ActionSender.getInstance().sendFriendCommand(3, ((Friend) avatars.elementAt(this.selectedIndex)).id);
		if (((Friend) avatars.elementAt(this.selectedIndex)).status != 2)
			this.leftCommand = this.menu;
		else
			this.leftCommand = null;
		this.centerCommand = null;
		this.flags = 0;
		barY = 0;
		lastTime = 0L;
	}

	public static void confirmDeleteMission() {
		DialogManager.showConfirm("Bạn có chắc muốn xóa nhiệm vụ này chứ?",
				new MenuItem(0, 125, -1));
	}

	/**
	 * An out-of-range selection only resets the commands to back. Otherwise the entry is sent,
	 * then removed, and the selection is pulled back when it runs past the end: with 3 entries and
	 * index 2, removal leaves 2 entries and index 1.
	 */
	public final void removeEntry(int dir) {
		if (this.selectedIndex < 0 || this.selectedIndex >= this.tabLists[1].size()) {
			this.leftCommand = null;
			this.centerCommand = null;
			this.rightCommand = this.backButton;
			return;
		}
		ActionSender.getInstance().sendTabCommand(dir, ((ChatTab) this.tabLists[1].elementAt(this.selectedIndex)).id);

		if (this.selectedIndex != -1) {
			this.tabLists[1].removeElementAt(this.selectedIndex);
		}
		if (this.selectedIndex >= this.tabLists[1].size() && this.selectedIndex > 0) {
			this.selectedIndex--;
		}
		// Emptying the list leaves only the back command.
		if (this.tabLists[1].size() == 0) {
			this.leftCommand = null;
			this.centerCommand = null;
			this.rightCommand = this.backButton;
		}
	}

	public final void sendItemAction() {
		// On tab 1 the selection is mapped through guildMembers[category] to reach the animList
		// entry; on other tabs selectedIndex indexes animList directly.
		if (this.tabIndex == 1) {
			ActionSender.getInstance().sendGuildCommand(11, ((Guild) animList
					.elementAt(guildMembers[this.category][this.selectedIndex])).id);
		} else {
			ActionSender.getInstance().sendGuildCommand(11, ((Guild) animList.elementAt(this.selectedIndex)).id);
		}
	}

	public static void confirmJoinGroup() {
		DialogManager.showConfirm("Bạn muốn gia nhập đoàn này chứ?", new MenuItem(0, 126, -1));
	}

	public static void showDetailMenu() {

		Vector items = new Vector();

		items.addElement(new MenuItem("Chi tiết", 127, -1));
		items.addElement(new MenuItem("Kết giao", 128, -1));
		// The third option is added only when guildRole is non-zero.
		if (Player.getInstance().guildRole != 0)
			items.addElement(new MenuItem("Trục xuất", 129, -1));

		DialogManager.popupMenu.show(items, 0);

	}

	public static void showGroupMenu() {
		Vector items = new Vector();
		items.addElement(new MenuItem("Đóng góp tiền", 131, -1));
		items.addElement(new MenuItem("Đóng góp điểm", 133, -1));
		// Both labels share number 135; only the text depends on guildRole 2.
		items.addElement(new MenuItem(
				Player.getInstance().guildRole == 2 ? "Giải tán đoàn" : "Rời đoàn", 135, -1));

		DialogManager.popupMenu.show(items, 0);
	}

	public final void sendAccept() {

		ActionSender.getInstance().acceptRequest(((ChatTab) this.friendLists[0].elementAt(this.selectedIndex)).id);

	}

	/**
	 * focusSide and tabIndex are set to 0 first, so mode 4 always reads friendLists[0]. Mode 5
	 * reads the static ChatTab.items, and modes 19 and 21 are bounds-checked against entries. Any
	 * other mode, or a null tab, returns without opening anything.
	 */
	public final void openEntry() {
		this.focusSide = 0;
		this.tabIndex = 0;
		ChatTab tab = null;
		switch (this.mode) {
		case 4:
			tab = ((ChatTab) this.friendLists[this.tabIndex].elementAt(this.selectedIndex));
			break;
		case 5:
			tab = ChatTab.items[this.selectedIndex];

			break;
		case 19:
		case 21:
			if (entries == null || this.selectedIndex < 0 || this.selectedIndex >= entries.size()) {
				return;
			}
			tab = ((ChatTab) entries.elementAt(this.selectedIndex));
			break;
		default:
			return;
		}

		if (tab == null) {
			return;
		}
		// Switches to tab 3 before adding the conversation, then clears the input bar.
		openTab(3);
		addChatMessage(null, tab.id, tab.name);

		bottomBar.setText("");
	}

	/**
	 * Appends a message to a tab's message list with text wrapping.
	 * @param tabIdx tab index
	 * @param text message text
	 */

	public final void addMessage(int tabIdx, String text) {
		// Wrap to fit the panel width minus padding
		String[] lines = TextUtil.wrap(text, GameMenu.panelWidth - 20);

		byte i;

		// Wrapped lines are appended in order, so one message can add several lines.
		for (i = 0; i < lines.length; i++) {
			tabs[tabIdx].lines.addElement(lines[i]);
		}

		// Keep at most 40 lines
		if (tabs[tabIdx].lines.size() > 40) {
			// Removes from the front, keeping the newest 40: 38 existing lines plus 5 new ones
			// drop the 3 oldest.
			while (tabs[tabIdx].lines.size() > 40) {
				tabs[tabIdx].lines.removeElementAt(0);
			}
		}

		// In mode 2 only the viewed tab is marked read. In other modes every tab except 4 is
		// marked unread and sets chatPending.
		if (mode == 2) {
			if (tabIndex == tabIdx) {
				tabs[tabIdx].unread = 0;
			} else {
				tabs[tabIdx].unread = 1;
			}
		} else {
			if (tabIdx != 4) {
				this.chatPending = true;
				tabs[tabIdx].unread = 1;
			}
		}
	}

	/**
	 * Removes only the first Friend with a matching id, then stops.
	 */
	public static void removeAvById(int id) {
		int i = 0;

		while (i < avatars.size()) {
			Friend avatar = (Friend) avatars.elementAt(i);

			if (avatar.id != id) {
				i++;

				continue;
			}

			avatars.removeElementAt(i);

			return;
		}
	}

	/**
	 * Walks the whole list: each Friend with the id is highlighted and its text re-wrapped to
	 * panelWidth - 30 (140 with the default width 170), and every other Friend loses its
	 * highlight.
	 */
	public static void updateAvById(int id, int type, String msgText) {
		int i = 0;

		while (i < avatars.size()) {
			Friend avatar = (Friend) avatars.elementAt(i);

			if (avatar.id == id) {
				avatar.highlighted = true;
				String copy = msgText;
				int typeCopy = type;
				Friend target = avatar;

				avatar.lines = TextUtil.wrap(copy, panelWidth - 30);

			} else {
				avatar.highlighted = false;
			}
			i++;
		}
	}

}
