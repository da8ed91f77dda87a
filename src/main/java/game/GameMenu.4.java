/*
 * Per-frame input handling for the game's menu screen: update() turns key presses, held keys and
 * pointer taps into changes of the selected row, slot, tab or field for whichever panel mode is
 * open. Pointer taps are usually mapped onto the same keyPressed flags the keypad sets, so one
 * key-handling path serves both kinds of device. Each handled key flag is cleared in the same
 * frame, so a press acts once. After moving the selection, most panels rebuild the leftKey,
 * middleKey and rightKey soft-key commands to fit the focused entry. Scrolling lists go through
 * the shared ScrollState instance, and super.update() runs at the end of every frame that was not
 * skipped.
 */
package game;

import java.util.Vector;

public final class GameMenu extends Screen {
	public static int menuState;
	public static int barY;
	public short flags = 0;
	public static long lastTime;
	public static String message;
	/**
	 * Wrapped hint text shown after switching chat tabs; null when no hint is up, and a new hint
	 * is only built while it is null.
	 */
	public static String[] helpLines;
	/**
	 * Set to 1 when a chat-tab hint is put up and back to 0 on the next tab change that does not
	 * show one; a hint is only shown while this is 0.
	 */
	public static int hoverIndex2;
	public static int messageIndex;
	public static Vector players;
	/**
	 * ListEntry rows of the quest page; each row is 25 px tall, plus 13 px per line when it is
	 * expanded and has lines.
	 */
	public static Vector questEntries;
	/**
	 * Rows of the list handled in mode 14; that mode does nothing while this is null or empty.
	 */
	public static Vector entries2;
	public static Vector effects;
	public int cameraY;
	public int offsetY;
	public int rowCount2;
	public int frameCount;
	public int heightBottom;
	private int cursorX;
	private int cursorY;
	public boolean active;
	public boolean closing;
	public boolean dirty;
	public boolean exiting;
	public MenuItem defaultMenu;
	public MenuItem secondaryMenu;
	public MenuItem confirmButton;
	private MenuItem menuBack;
	/**
	 * Panel currently open; -1 means no panel, and update() then handles the touch buttons and
	 * updateInput instead.
	 */
	public int mode = -1;
	/**
	 * Meaning depends on the mode: the page of a paged grid, the header tab of a tabbed list, or
	 * the focused row of a form.
	 */
	public int tabIndex;
	/**
	 * Index of the focused entry; in many modes -1 means focus sits on the header or tab row
	 * rather than in the list.
	 */
	public int selected;
	/**
	 * Which grid owns selected: in the trade panel -1 and 0 are the two 17-entry sides of slotGrid
	 * and 1 is the player's bag; in the shop panels 0 is the shop grid and 1 is the bag.
	 */
	public int focusSide;
	/**
	 * Sub-tab of the social panel, kept in 0..tabIndex+1 by the key handling; in mode 100 it also
	 * picks the page request type and, at 4, a different set of soft keys.
	 */
	public int category;
	/**
	 * Trade input is handled only when this is above 0; at 2 the withdraw and offer commands are
	 * withheld and the accept command replaces confirm.
	 */
	public int kind;
	public static int panelWidth;
	public static int panelHeight;
	public static int panelX;
	public static int panelY;
	/**
	 * Only row 0 is used here: one byte per row of the mode 11 list, toggled between 0 and 1.
	 */
	public static byte[][] flagsGrid;
	public InputField bottomBar;
	private InputField inputField;
	public boolean hasItems;
	public ItemSlot[] shopItems;
	/**
	 * Two trade sides of 17 entries each: indices 0..15 form a 4×4 grid and index 16 is the wider
	 * money field.
	 */
	public ItemSlot[][] slotGrid = new ItemSlot[2][17];
	public ItemSlot[] inventory;
	public static Vector animList;
	/**
	 * Guild whose data the social panel shows; several soft-key choices compare its id with list
	 * entries and skip that work while it is null.
	 */
	public static Guild cameraRef;
	public static Actor[] characters;
	public static Item[] animations2;
	private MenuItem menuOpen;
	/**
	 * Left soft key for the first social tab, indexed by category, which stays 0 or 1 on that tab.
	 */
	private MenuItem[] buttons = new MenuItem[2];
	private MenuItem cancelButton;
	public MenuItem questDetailButton;
	public MenuItem questAcceptButton;
	public MenuItem backButton;
	public MenuItem actionButton;
	private MenuItem lockedButton;
	private MenuItem menuSecond;
	public MenuItem infoButton;
	private MenuItem menuCancelTrade;
	public MenuItem menuRetry;
	public MenuItem menuMoveAlt;
	private MenuItem removeButton;
	public MenuItem chatButton;
	private MenuItem confirmPointsButton;
	public MenuItem addPointsButton;
	private MenuItem cancelPointsButton;
	private MenuItem menuMove;
	public MenuItem offerItemButton;
	private MenuItem withdrawItemButton;
	public MenuItem tradeConfirmButton;
	public MenuItem tradeAcceptButton;
	private MenuItem guildButton;
	private MenuItem menuNo;
	public MenuItem removeSlotButton;
	public MenuItem slotInfoButton;
	private MenuItem closeSlotButton;
	private MenuItem placeItemButton;
	private MenuItem closeButton;
	/**
	 * Six chat tabs; the items of tabs[3] are themselves ChatTab objects, one per private chat
	 * partner.
	 */
	public ChatTab[] tabs = {new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab()};
	/**
	 * Two lists for mode 9: entries of list 0 are String[] line arrays, entries of list 1 are
	 * ChatTab objects whose first item is such an array.
	 */
	public Vector[] tabLists = {new Vector<>(), new Vector<>()};
	/**
	 * Two friend lists for mode 4, switched by tabIndex.
	 */
	public Vector[] friendLists = {new Vector<>(), new Vector<>()};
	/**
	 * offsetA and offsetB bound the half-open range of private chat partners laid out in the tab 3
	 * strip.
	 */
	private int offsetA;
	private int offsetB;
	public Item[] bagSlots;
	/**
	 * attackValues[0] holds the stat points still free to spend on the stat page.
	 */
	public int[] attackValues = new int[2];
	/**
	 * One row per stat: [i][0] is the current value and [i][1] the floor that removing points
	 * cannot go below.
	 */
	public int[][] matrix = new int[5][2];
	public InputField buyField;
	public InputField cardField;
	private static TouchButton bgLeft;
	private static TouchButton bgRight;
	private static TouchButton bgCenter;
	private static TouchButton iconFrame;
	private static TouchButton listStoreE;
	private static TouchButton[] listStores;
	private static TouchButton chatButton2;
	private static TouchButton closeButton2;
	private static TouchButton confirmButton2;
	/**
	 * Number of pages of the paged shop grids; page changes only send a request when there is more
	 * than one page.
	 */
	private int pageCount = 1;
	/**
	 * Amount typed in mode 20: 0 while the field is blank, 1 after a non-numeric entry is
	 * rejected.
	 */
	public int quantity = 1;
	/**
	 * Last row of the mode 24 form; tabIndex cycles through 0..pendingMode, and only at 2 is the
	 * buy field part of the form.
	 */
	public int pendingMode;
	/**
	 * Option chosen with Left/Right on the selector row: 0..2 in mode 24, 0..3 in mode 25; mode 23
	 * page requests also carry it.
	 */
	public int choice;
	/**
	 * When set, modes 13, 23 and 100 hand input to handleQuantity, and modes 14 and 24 handle
	 * their input fields instead of their lists.
	 */
	public boolean flagShown;
	/**
	 * When this is 2 and no panel is open, update() skips both the touch buttons and updateInput.
	 */
	public static int activeTool;
	/**
	 * mapPixelWidth, mapPixelHeight, mapX and mapY bound the region the mode 3 cursor may move in.
	 */
	private int mapPixelWidth;
	private int mapPixelHeight;
	private int mapX;
	private int mapY;
	public int rowCount;
	/**
	 * Per hotspot, [0] and [1] are its offsets from mapX and mapY; the spot's centre sits 8 px
	 * right of [0].
	 */
	public int[][] hotspots;
	/**
	 * Hotspot the mode 3 cursor is over, or -1; recomputed every frame.
	 */
	public int hoverIndex;
	/**
	 * While set, the social panel ignores all input.
	 */
	private boolean fadeFlag;
	private InputField bar1;
	private InputField bar2;
	/**
	 * Entry counts per group of the mode 15 list, used the same way Item.categoryCounts is used
	 * for the bag.
	 */
	private static byte[] buffer;

	/**
	 * Runs once per frame; selection state persists in fields between frames, and every branch
	 * clears the key flags it acts on so one press moves the selection one step.
	 */
	public final void update() {
		// Nothing is handled while active or exiting is set or a message dialog or popup covers
		// the screen, and in those frames super.update() is skipped as well.
		if (this.active) {
			return;
		}
		if (MessageDialog.showing || GameCanvas.popup.visible) {
			return;
		}
		if (this.exiting) {
			return;
		}
		if (this.mode > -1) {
			switch (this.mode) {
			case 0: {
				// Taps on the arrow images 50 px either side of the panel centre, 13 px below its
				// top, move focus to the header and inject Left or Right, so the page code below
				// turns the tap into a page change in this same frame.
				if (GameCanvas.pointerClicked) {
					int arrowWidth = Resources.arrowImage.getWidth();
					int arrowHeight = Resources.arrowImage.getHeight();
					if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) - 50 - arrowWidth, panelY + 13 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
						this.selected = -1;
						GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
					}
					if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) + 50, panelY + 13 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
						this.selected = -1;
						GameCanvas.keyPressed[GameCanvas.keyRight] = true;
					}
				}
				switch (this.tabIndex) {
				case 0:
					this.updateCursor();
					break;
				case 1:
					if (GameCanvas.pointerClicked) {
						// Stats are five columns 41 px apart. A tap on a column's upper 14 px box
						// sets column+5 and injects Up, which ends on the top-row entry; a tap on
						// its lower 21 px box sets column and injects Down, which ends on the
						// bottom row. Example: tapping the lower box of column 2 gives 2, Down
						// makes it 7 and shows the confirm and cancel keys.
						for (byte column = 0; column < 5; ++column) {
							if (GameCanvas.isPointerIn(panelX + 18 + column * 41, panelY - 10 + 198 - 20, 14, 14)) {
								this.selected = column + 5;
								GameCanvas.keyPressed[GameCanvas.keyUp] = true;
								break;
							}
							if (GameCanvas.isPointerIn(panelX + 14 + column * 41, panelY - 10 + 198 + 24 - 15, 21, 21)) {
								this.selected = column;
								GameCanvas.keyPressed[GameCanvas.keyDown] = true;
								break;
							}
							// With a bottom-row stat focused, the arrows on either side of its box
							// inject Left or Right, which below remove or add one point.
							if (this.selected >= 5) {
								int arrowWidth = Resources.arrowImage.getWidth();
								int arrowHeight = Resources.arrowImage.getHeight();
								if (GameCanvas.isPointerIn(panelX + 15 + (this.selected - 5) * 41 - 2 - arrowWidth,
										panelY - 10 + 198 + 24 - 15 + 12 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
									GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
									break;
								}
								if (GameCanvas.isPointerIn(panelX + 14 + (this.selected - 5) * 41 + 22,
										panelY - 10 + 198 + 24 - 15 + 12 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
									GameCanvas.keyPressed[GameCanvas.keyRight] = true;
									break;
								}
							}
						}
					}
					// Focus on the header row: handleHeaderKeys takes the keys and the stat grid
					// ignores them.
					if (this.selected == -1) {
						this.handleHeaderKeys();
						break;
					}
					// Down moves from the top row 0..4 to the same column in the bottom row 5..9;
					// the bound keeps a bottom-row entry where it is.
					if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						if (this.selected + 5 < 10) {
							this.selected += 5;
						}
						this.rightKey = this.confirmPointsButton;
						this.leftKey = this.cancelPointsButton;
						this.hasItems = false;
					}
					// Up from the bottom row returns to the top row and offers the add-points key;
					// Up from the top row leaves the grid for the header and clears both soft
					// keys.
					if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						this.leftKey = null;
						if (this.selected > 4) {
							this.selected -= 5;
							this.rightKey = this.addPointsButton;
						} else {
							this.rightKey = null;
							this.selected = -1;
							this.hasItems = false;
						}
					}
					// In the top row Right moves along and wraps 4 to 0. In the bottom row it
					// spends one free point on that stat. Example: entry 7 with 3 free points
					// raises matrix[2][0] by one, leaves 2 free points and calls applyStatPoint(2,
					// 1).
					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						if (this.selected < 5) {
							++this.selected;
							if (this.selected == 5) {
								this.selected = 0;
							}
						} else if (getInstance().attackValues[0] > 0) {
							getInstance().matrix[this.selected - 5][0]++;
							getInstance().attackValues[0]--;
							applyStatPoint(this.selected - 5, 1);
						}
					}
					// In the top row Left wraps 0 to 4. In the bottom row a point is refunded only
					// while the stat is above its floor in matrix[i][1], so points counted in that
					// floor can never be taken back here.
					if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						if (this.selected < 5) {
							--this.selected;
							if (this.selected < 0) {
								this.selected = 4;
							}
						} else if (getInstance().matrix[this.selected - 5][0] > getInstance().matrix[this.selected - 5][1]) {
							getInstance().matrix[this.selected - 5][0]--;
							getInstance().attackValues[0]++;
							applyStatPoint(this.selected - 5, -1);
						}
					}
					break;
				case 2: {
					if (GameCanvas.pointerClicked) {
						// A tap on a 24 px bag slot selects it and sets the soft keys at once,
						// without moving through the key handling.
						int count = this.bagSlots.length;
						for (int i = 0; i < count; ++i) {
							if (GameCanvas.isPointerIn(this.bagSlots[i].x, this.bagSlots[i].y, 24, 24)) {
								this.selected = i;
								this.leftKey = this.confirmButton;
								this.rightKey = new MenuItem(0, 169, -1);
								break;
							}
						}
					}
					if (this.selected == -1) {
						this.handleHeaderKeys();
					} else {
						// The bag is laid out as consecutive groups sized
						// Item.categoryCounts[0..2]. Category 3 is treated as group 2 and -1 as
						// group 0, so group indexes only those three counts.
						byte group;
						if ((group = (byte) getInstance().bagSlots[this.selected].category) == 3) {
							group = 2;
						}
						if (group == -1) {
							group = 0;
						}
						int limit = 0;
						// Down stays inside the current group: limit is the index just past it.
						// Example: counts {6, 4, 5} with entry 7 (group 1) give limit 10, so Down
						// reaches 8 and stops at 9.
						if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							for (byte index = 0; index <= group; ++index) {
								limit += Item.categoryCounts[index];
							}
							if (this.selected < limit - 1) {
								++this.selected;
							}
							Item.detailIndex = -1;
						}
						// Up from the first entry of a group (0, counts[0] or counts[0]+counts[1])
						// leaves the bag for the header and clears the soft keys; otherwise it
						// steps back one entry.
						if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							if (this.selected != 0 && this.selected != Item.categoryCounts[0]
									&& this.selected != Item.categoryCounts[0] + Item.categoryCounts[1]) {
								--this.selected;
							} else {
								this.selected = -1;
								this.rightKey = null;
								this.leftKey = null;
							}
							Item.detailIndex = -1;
						}
						// Right jumps to the same position in the next group, clamped to that
						// group's last entry; if group 1 is empty the jump from group 0 can reach
						// group 2. Example: counts {6, 4, 5}: entry 2 goes to 8, entry 5 would
						// give 11 and is clamped to 9. Group 2 has no right neighbour.
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							if (group != 2) {
								for (byte index = 0; index <= group + 1; ++index) {
									limit += Item.categoryCounts[index];
								}
								if (group == 0 && Item.categoryCounts[1] == 0 && Item.categoryCounts[2] != 0) {
									limit += Item.categoryCounts[2];
								}
								if (this.selected + Item.categoryCounts[group] < limit) {
									this.selected += Item.categoryCounts[group];
								} else {
									this.selected = limit - 1;
								}
							}
							Item.detailIndex = -1;
						}
						// Without Left this leaves the page and skips the detailIndex reset
						// further down, which otherwise runs after Left and after header handling.
						if (!GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							break;
						}
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						// Left moves back by the size of the previous group, or to that group's
						// last entry when the result would land inside the current group. Example:
						// counts {3, 5, 5} with entry 7 give limit 3 and 7-3=4, which is not below
						// 3, so the focus goes to entry 2.
						if (group != 0) {
							for (byte index = 0; index <= group - 1; ++index) {
								limit += Item.categoryCounts[index];
							}
							if (this.selected - Item.categoryCounts[group - 1] < limit) {
								this.selected -= Item.categoryCounts[group - 1];
							} else {
								this.selected = limit - 1;
							}
						}
					}
					Item.detailIndex = -1;
					break;
				}
				case 3: {
					boolean moved = false;
					if (GameCanvas.pointerClicked) {
						// Rows are stacked from 35 px below the panel top, each hit box starting 8
						// px above the row. Example: a collapsed first row spans panelY+27 with
						// height 60-27-8=25; with three expanded lines top gains another 39 and
						// the box is 64 px tall.
						int top = panelY + 35;
						int size = questEntries.size();
						for (int i = 0; i < size; ++i) {
							ListEntry entry = (ListEntry) questEntries.elementAt(i);
							int entryTop = top - 8;
							if (entry.expanded && entry.lines != null) {
								top += entry.lines.length * 13;
							}
							top += 25;
							if (GameCanvas.isPointerIn(panelX, entryTop, panelWidth, top - entryTop - 8)) {
								this.selected = i;
								ScrollState.getInstance().scrollBy(this.selected);
								moved = true;
								break;
							}
						}
					}
					if (this.selected == -1) {
						this.handleHeaderKeys();
						break;
					}
					// An empty quest list sends focus back to the header so the indexing below
					// never runs on it.
					if (questEntries.size() == 0) {
						this.selected = -1;
						break;
					}
					// Down wraps from the last entry to 0, while Up has no wrap: from entry 0 it
					// reaches -1, which is the header.
					if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						moved = true;
						++this.selected;
						if (this.selected >= questEntries.size()) {
							this.selected = 0;
						}
						ScrollState.getInstance().scrollBy(this.selected);
					} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						moved = true;
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						--this.selected;
						ScrollState.getInstance().scrollBy(this.selected);
					}
					// The soft keys are rebuilt only after a move: the detail key unless the
					// entry's status is 2, the accept key unless it is expanded; at -1 both stay
					// empty.
					if (moved) {
						this.leftKey = null;
						this.rightKey = null;
						if (this.selected != -1) {
							if (((ListEntry) questEntries.elementAt(this.selected)).status != 2) {
								this.leftKey = this.questDetailButton;
							}
							if (!((ListEntry) questEntries.elementAt(this.selected)).expanded) {
								this.rightKey = this.questAcceptButton;
							}
						}
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			case 2:
				if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
					GameCanvas.keyPressed[GameCanvas.keyRight] = false;
					// holding * while pressing left/right cycles the private chat partners
					if (this.tabIndex == 3 && GameCanvas.keyHeld[GameCanvas.keyStar] && this.tabs[3].items.size() > 0) {
						++this.selected;
						if (this.selected >= this.tabs[3].items.size()) {
							this.selected = 0;
						}
						((ChatTab) this.tabs[3].items.elementAt(this.selected)).unread = 0;
						this.layoutColumns(this.tabs[3].items);
					} else {
						// Tabs cycle over chatTabTitles in both directions.
						++this.tabIndex;
						if (this.tabIndex >= Resources.chatTabTitles.length) {
							this.tabIndex = 0;
						}
						// Entering tab 3 on a keypad device, or tab 4, shows a wrapped hint when
						// none is up. Any other change clears it, so going straight from tab 3 to
						// tab 4 clears the tab 3 hint instead of showing the tab 4 one.
						if (this.tabIndex == 3 && !GameCanvas.touchScreen && hoverIndex2 == 0 && helpLines == null) {
							helpLines = TextUtil.wrap("Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải", Screen.screenWidth - Camera.sideMargin);
							messageIndex = 0;
							hoverIndex2 = 1;
						} else if (this.tabIndex == 4 && hoverIndex2 == 0 && helpLines == null) {
							helpLines = TextUtil.wrap("Mỗi lần chat thế giới bạn sẽ tốn phí 5NKB", Screen.screenWidth - Camera.sideMargin);
							messageIndex = 0;
							hoverIndex2 = 1;
						} else {
							helpLines = null;
							hoverIndex2 = 0;
						}
						// Only an unread value of exactly 1 is cleared when a tab is entered;
						// showList then rebuilds the list for the new tab.
						if (this.tabs[this.tabIndex].unread == 1) {
							this.tabs[this.tabIndex].unread = 0;
						}
						this.showList();
					}
				} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
					GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
					if (this.tabIndex == 3 && GameCanvas.keyHeld[GameCanvas.keyStar] && this.tabs[3].items.size() > 0) {
						--this.selected;
						if (this.selected < 0) {
							this.selected = this.tabs[3].items.size() - 1;
						}
						((ChatTab) this.tabs[3].items.elementAt(this.selected)).unread = 0;
						this.layoutColumns(this.tabs[3].items);
					} else {
						--this.tabIndex;
						if (this.tabIndex < 0) {
							this.tabIndex = Resources.chatTabTitles.length - 1;
						}
						if (this.tabIndex == 3 && !GameCanvas.touchScreen && hoverIndex2 == 0 && helpLines == null) {
							helpLines = TextUtil.wrap("Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải", Screen.screenWidth - Camera.sideMargin);
							messageIndex = 0;
							hoverIndex2 = 1;
						} else if (this.tabIndex == 4 && hoverIndex2 == 0 && helpLines == null) {
							helpLines = TextUtil.wrap("Mỗi lần chat thế giới bạn sẽ tốn phí 5NKB", Screen.screenWidth - Camera.sideMargin);
							messageIndex = 1;
							hoverIndex2 = 1;
						} else {
							helpLines = null;
							hoverIndex2 = 0;
						}
						if (this.tabs[this.tabIndex].unread == 1) {
							this.tabs[this.tabIndex].unread = 0;
						}
						this.showList();
					}
				}
				// Held keys scroll continuously, one entry per frame, clamped to the list bounds;
				// selected is replaced by whatever scrollBy returns.
				if (GameCanvas.keyHeld[GameCanvas.keyUp]) {
					--this.selected;
					if (this.selected < 0) {
						this.selected = 0;
					}
					this.selected = ScrollState.getInstance().scrollBy(this.selected);
				} else if (GameCanvas.keyHeld[GameCanvas.keyDown]) {
					++this.selected;
					if (this.selected >= ScrollState.getInstance().items.size()) {
						this.selected = ScrollState.getInstance().items.size() - 1;
					}
					this.selected = ScrollState.getInstance().scrollBy(this.selected);
				}
				// Dragging inside the list area sets the scroll target relative to the press
				// point. Example: pressed at y 200 and now at 180, delta is 20, so the target is
				// 20 px past the current offset.
				if (GameCanvas.pointerDragging) {
					if (GameCanvas.isPointerIn(panelX + 10, panelY + 45, panelWidth - 20, panelHeight - 73)) {
						int delta = GameCanvas.pointerPressY - GameCanvas.pointerY;
						ScrollState.getInstance().targetOffset = ScrollState.getInstance().offset + delta;
					}
				}
				if (GameCanvas.pointerClicked) {
					// Five header tabs 41 px wide sit 21 px below the panel top; a tap selects
					// one, takes focus off the bottom input bar and rebuilds the list.
					for (byte tab = 0; tab < 5; ++tab) {
						if (GameCanvas.isPointerIn(panelX + 2 + tab * 41, panelY + 20 + 1, 41, 15)) {
							this.focusSide = -1;
							this.tabIndex = tab;
							this.bottomBar.focused = false;
							this.middleKey = this.backButton;
							this.showList();
						}
					}
					// On tab 3 the partners from offsetA up to offsetB sit side by side, each as
					// wide as its own width field; a tap selects one, clears its unread count and
					// lays the strip out again.
					if (this.tabIndex == 3) {
						int left = 0;
						for (int index = this.offsetA; index < this.offsetB; ++index) {
							ChatTab partner = (ChatTab) this.tabs[this.tabIndex].items.elementAt(index);
							if (GameCanvas.isPointerIn(panelX + 1 + left, panelY + 38, partner.width - 1, 16)) {
								this.selected = index;
								((ChatTab) this.tabs[3].items.elementAt(this.selected)).unread = 0;
								this.layoutColumns(this.tabs[3].items);
								break;
							}
							left += partner.width;
						}
					}
				}
				break;
			case 6:
				if (this.kind > 0) {
					if (GameCanvas.pointerClicked) {
						// Hit tests run for both trade sides and then the bag, and each later hit
						// overwrites focusSide and selected. The money field of each side is 99 px
						// wide and is tested before that side's 24 px slots.
						if (GameCanvas.isPointerOn(this.slotGrid[0][16].x, this.slotGrid[0][16].y, 99, 24)) {
							this.focusSide = 0;
							this.selected = 16;
						} else {
							for (int i = 0; i < this.slotGrid[0].length; ++i) {
								if (GameCanvas.isPointerOn(this.slotGrid[0][i].x, this.slotGrid[0][i].y, 24, 24)) {
									this.focusSide = 0;
									this.selected = i;
									break;
								}
							}
						}
						if (GameCanvas.isPointerOn(this.slotGrid[1][16].x, this.slotGrid[1][16].y, 99, 24)) {
							this.focusSide = -1;
							this.selected = 16;
						}
						for (int i = 0; i < this.slotGrid[1].length; ++i) {
							if (GameCanvas.isPointerOn(this.slotGrid[1][i].x, this.slotGrid[1][i].y, 24, 24)) {
								this.focusSide = -1;
								this.selected = i;
								break;
							}
						}
						int bagSize = Player.getInstance().bag.length;
						for (int i = 0; i < bagSize; ++i) {
							if (GameCanvas.isPointerOn(Player.getInstance().bag[i].x, Player.getInstance().bag[i].y, 24, 24)) {
								this.focusSide = 1;
								this.selected = i;
								break;
							}
						}
					}
					// leftKey is cleared every frame and set again below only when the focused
					// entry offers an action.
					this.leftKey = null;
					switch (this.focusSide) {
					case -1:
						// On side -1, Right at column 3 (entries 3, 7, 11, 15) wraps to column 0
						// of the same row; on the money field it switches to side 0 and keeps 16.
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							if (this.selected == 16) {
								this.focusSide = 0;
							} else if ((this.selected - 3) % 4 == 0) {
								this.selected -= 3;
							} else {
								++this.selected;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							if (this.selected == 16) {
								this.focusSide = 0;
							} else if (this.selected % 4 == 0) {
								this.selected += 3;
								this.focusSide = 0;
							} else {
								--this.selected;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							if (this.selected == 12 || this.selected == 13 || this.selected == 14 || this.selected == 15) {
								this.selected = 16;
							} else if (this.selected < 12) {
								this.selected += 4;
							} else {
								this.focusSide = 1;
								this.selected = 4;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							if (this.selected > 3) {
								this.selected -= 4;
							}
						}
						break;
					case 0:
						// On side 0, Right at column 3 crosses to column 0 of side -1. Example:
						// entry 7 becomes entry 4 on side -1. Left at column 0 wraps within side
						// 0.
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							if (this.selected == 16) {
								this.focusSide = -1;
							} else if ((this.selected - 3) % 4 == 0) {
								this.selected -= 3;
								this.focusSide = -1;
							} else {
								++this.selected;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							if (this.selected == 16) {
								this.focusSide = -1;
							} else if (this.selected % 4 == 0) {
								this.selected += 3;
							} else {
								--this.selected;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							if (this.selected == 12 || this.selected == 13 || this.selected == 14 || this.selected == 15) {
								this.selected = 16;
							} else if (this.selected < 12) {
								this.selected += 4;
							} else {
								this.focusSide = 1;
								this.selected = 0;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							if (this.selected > 3) {
								this.selected -= 4;
							}
						}
						// The withdraw key appears only when kind is not 2 and the focused side 0
						// slot holds an item (itemId other than -1).
						if (this.kind != 2 && this.slotGrid != null && this.slotGrid[0][this.selected].itemId != -1) {
							this.leftKey = this.withdrawItemButton;
						}
						// The right key is chosen only while side 0 has focus; on sides -1 and 1
						// it keeps whatever it held before.
						if (this.focusSide != 0 || this.selected != 16) {
							if (this.kind == 2) {
								this.rightKey = this.tradeAcceptButton;
							} else {
								this.rightKey = this.tradeConfirmButton;
							}
						} else {
							// slot 16 is the money field
							this.rightKey = new MenuItem("Nhập tiền", 8, -1);
						}
						break;
					case 1:
						// Bag navigation treats the bag as rows of 8; Right wraps to 0 at the end
						// of the bag, and Left from 0 leaves for the side 0 money field at index
						// slotGrid[0].length-1, which is 16.
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							++this.selected;
							if (this.selected >= Player.getInstance().bag.length) {
								this.selected = 0;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							--this.selected;
							if (this.selected < 0) {
								this.selected = this.slotGrid[0].length - 1;
								this.focusSide = 0;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							if (this.selected < 16) {
								this.selected += 8;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							if (this.selected > 7) {
								this.selected -= 8;
							} else if (this.selected <= 3) {
								this.focusSide = 0;
								this.selected = 16;
							} else {
								this.selected = 16;
								this.focusSide = -1;
							}
						}
						// The offer key appears only when kind is not 2 and the focused bag slot
						// holds an item.
						if (this.kind != 2 && Player.getInstance().bag != null && Player.getInstance().bag[this.selected].itemId != -1) {
							this.leftKey = this.offerItemButton;
						}
						break;
					default:
						break;
					}
				}
				break;
			case 11:
				if (GameCanvas.pointerClicked) {
					// The box height is 220 minus the top margin, rounded up to a multiple of 10.
					// Example: margin 25 gives 195, stored as 200; margin 20 gives exactly 200.
					int boxHeight = (220 - ScreenLayout.topMargin) % 10 == 0 ? 220 - ScreenLayout.topMargin : (220 - ScreenLayout.topMargin) / 10 * 10 + 10;
					int left = Screen.centerX - 95;
					int top = Screen.centerY - (boxHeight >> 1);
					// Rows are 22 px apart from 25 px below the box top; a tap on a row's 70 px
					// value cell selects it, and the 16 px boxes on either side of the selected
					// row inject Left or Right.
					for (byte row = 0; row < flagsGrid[0].length; ++row) {
						if (GameCanvas.isPointerIn(left + 100, top + 25 + row * 22, 70, 16)) {
							this.selected = row;
							break;
						}
					}
					Resources.arrowImage.getWidth();
					if (GameCanvas.isPointerIn(left + 97 - 16, top + 25 + this.selected * 22 - 8, 16, 16)) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
					}
					if (GameCanvas.isPointerIn(left + 174, top + 25 + this.selected * 22 - 8, 16, 16)) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = true;
					}
				}
				// Up and Down wrap over the rows of flagsGrid[0].
				if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
					GameCanvas.keyPressed[GameCanvas.keyDown] = false;
					++this.selected;
					if (this.selected >= flagsGrid[0].length) {
						this.selected = 0;
					}
				}
				if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
					GameCanvas.keyPressed[GameCanvas.keyUp] = false;
					--this.selected;
					if (this.selected < 0) {
						this.selected = flagsGrid[0].length - 1;
					}
				}
				// Left and Right both flip the selected byte: 0 becomes 1 and any other value
				// becomes 0.
				if (GameCanvas.keyPressed[GameCanvas.keyLeft] || GameCanvas.keyPressed[GameCanvas.keyRight]) {
					GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
					GameCanvas.keyPressed[GameCanvas.keyRight] = false;
					flagsGrid[0][this.selected] = flagsGrid[0][this.selected] == 0 ? (byte) 1 : (byte) 0;
				}
				break;
			case 13:
				// Storage grid: inventory holds every page, page p using entries p*40 to p*40+39
				// in rows of 8, so selected is an absolute index into it.
				if (this.inventory != null) {
					if (this.flagShown) {
						this.handleQuantity();
						break;
					}

					boolean touched = false;
					if (GameCanvas.pointerClicked) {
						int arrowWidth = Resources.arrowImage.getWidth();
						int arrowHeight = Resources.arrowImage.getHeight();
						// Header arrows here sit 55 px either side of the centre, 10 px below the
						// panel top.
						if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) - 55 - arrowWidth, panelY + 10 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
							this.selected = -1;
							GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
						}

						if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) + 55, panelY + 10 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
							this.selected = -1;
							GameCanvas.keyPressed[GameCanvas.keyRight] = true;
						}

						int count = this.inventory.length;
						for (int i = 0; i < count; ++i) {
							if (GameCanvas.isPointerIn(this.inventory[i].x, this.inventory[i].y, 24, 24)) {
								touched = true;
								this.focusSide = 0;
								this.selected = i;
								break;
							}
						}

						int bagSize = Player.getInstance().bag.length;
						for (int i = 0; i < bagSize; ++i) {
							if (GameCanvas.isPointerIn(Player.getInstance().bag[i].x, Player.getInstance().bag[i].y, 24, 24)) {
								touched = true;
								this.focusSide = 1;
								this.selected = i;
								break;
							}
						}
					}
					if (this.selected == -1) {
						// With focus on the header Left and Right change page with wrap-around; a
						// new page is requested and a waiting message shown only when there is
						// more than one page.
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							++this.tabIndex;
							if (this.tabIndex >= this.pageCount) {
								this.tabIndex = 0;
							}

							if (this.pageCount > 1) {
								GameCanvas.showWaiting(Resources.waitingText);
								ActionSender.getInstance().requestPage(7, -1, this.tabIndex);
							}
						}

						if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							--this.tabIndex;
							if (this.tabIndex < 0) {
								this.tabIndex = this.pageCount - 1;
							}

							if (this.pageCount > 1) {
								GameCanvas.showWaiting(Resources.waitingText);
								ActionSender.getInstance().requestPage(7, -1, this.tabIndex);
							}
						}

						// Down enters the grid at the first entry of the current page.
						if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							this.selected = this.tabIndex * 40;
							this.focusSide = 0;
						}
						break;
					}
					// Right past the page's last entry enters bag slot 0, and Left before its
					// first entry returns to the header. Down from the last row drops into the bag
					// column below. Example: page 1, entry 75 fails 75 < 72, so bag slot 75-72=3.
					if (this.focusSide == 0) {
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							++this.selected;
							if (this.selected > 39 + this.tabIndex * 40) {
								this.focusSide = 1;
								this.selected = 0;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							--this.selected;
							if (this.selected < this.tabIndex * 40) {
								this.selected = -1;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							if (this.selected > this.tabIndex * 40 + 7) {
								this.selected -= 8;
							} else {
								this.selected = -1;
							}
						} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							if (this.selected < (this.tabIndex + 1) * 40 - 8) {
								this.selected += 8;
							} else {
								this.focusSide = 1;
								this.selected -= 32 + this.tabIndex * 40;
							}
						}
					} else {
						// Bag-side movement goes to handleNavigation, which is told whether a tap
						// just happened.
						this.handleNavigation(touched);
					}

					// Soft keys follow the focused entry: a bag item of type 8 with state 0 gets
					// menuBack, other bag items the info key, and the break skips the storage-side
					// check; a filled storage slot gets the action key.
					if (this.selected != -1) {
						this.leftKey = null;
						this.rightKey = null;
						if (this.focusSide == 1 && Player.getInstance().bag[this.selected].itemId != -1) {
							if (Player.getInstance().bag[this.selected].type == 8 && Player.getInstance().bag[this.selected].state == 0) {
								this.leftKey = this.menuBack;
							} else {
								this.leftKey = this.infoButton;
							}
							break;
						}

						if (this.focusSide == 0 && this.inventory[this.selected].itemId != -1) {
							this.rightKey = this.actionButton;
						}
					}
				}
				break;
			case 14:
				if (entries2 != null && entries2.size() != 0) {
					if (this.flagShown) {
						// With the input form showing, Up or Down toggles focus between the buy
						// and card fields, and the middle key follows the focused field's command.
						if (GameCanvas.keyPressed[GameCanvas.keyUp] || GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							if (this.buyField.focused) {
								this.buyField.focused = false;
								this.cardField.focused = true;
								this.middleKey = this.cardField.command;
							} else {
								this.buyField.focused = true;
								this.cardField.focused = false;
								this.middleKey = this.buyField.command;
							}
						}

						if (GameCanvas.pointerClicked) {
							// A field's y is its vertical centre, so its hit box starts half its
							// height above y.
							if (GameCanvas.isPointerIn(this.buyField.x, this.buyField.y - (this.buyField.height >> 1), this.buyField.width, this.buyField.height)) {
								this.buyField.focused = true;
								this.cardField.focused = false;
								this.middleKey = this.buyField.command;
							} else if (GameCanvas.isPointerIn(this.cardField.x, this.cardField.y - (this.cardField.height >> 1), this.cardField.width, this.cardField.height)) {
								this.cardField.focused = true;
								this.buyField.focused = false;
								this.middleKey = this.cardField.command;
							}
						}

						// Only the focused field is updated, so typed input goes to that one.
						if (this.buyField.focused) {
							this.buyField.update();
						} else if (this.cardField.focused) {
							this.cardField.update();
						}
					} else {
						if (GameCanvas.pointerClicked) {
							// Rows are 30 px apart from 31 px below the panel top, with 25 px hit
							// boxes; a tap on a new row selects it and scrolls to it.
							for (byte row = 0; row < entries2.size(); ++row) {
								if (GameCanvas.isPointerIn(panelX + 1, panelY + 31 + row * 30, panelWidth - 2, 25)) {
									if (row != this.selected) {
										this.selected = row;
										ScrollState.getInstance().scrollBy(this.selected);
										break;
									}

									// a second tap on the selected row runs its action
									MenuItem.perform(this.rightKey);
									break;
								}
							}
						}
						// Up and Down wrap over the list and keep the focused row scrolled into
						// view.
						if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
							GameCanvas.keyPressed[GameCanvas.keyUp] = false;
							--this.selected;
							if (this.selected < 0) {
								this.selected = entries2.size() - 1;
							}
							ScrollState.getInstance().scrollBy(this.selected);
						}

						if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							++this.selected;
							if (this.selected >= entries2.size()) {
								this.selected = 0;
							}
							ScrollState.getInstance().scrollBy(this.selected);
						}
					}
				}
				break;
			case 15:
				if (animations2 != null && animations2.length != 0) {
					if (GameCanvas.pointerClicked) {
						int count = animations2.length;
						for (int i = 0; i < count; ++i) {
							if (GameCanvas.isPointerIn(animations2[i].x, animations2[i].y, 24, 24)) {
								this.selected = i;
								break;
							}
						}
					}
					// Same grouped layout as the bag, with counts from buffer;
					// animations2[selected] is read before any key, so selected must already be a
					// valid index.
					byte group;
					if ((group = (byte) animations2[this.selected].category) == 3) {
						group = 2;
					}
					if (group == -1) {
						group = 0;
					}

					int limit = 0;
					// Down stays inside the current group; Up only steps back and stops at 0, with
					// no header to return to.
					if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						for (byte index = 0; index <= group; ++index) {
							limit += buffer[index];
						}
						if (this.selected < limit - 1) {
							++this.selected;
						}
					}
					if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						if (this.selected > 0) {
							--this.selected;
						}
					}
					// Right and Left jump between groups exactly as in the bag page, clamping to
					// the neighbouring group's last entry when the jump falls short.
					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						if (group != 2) {
							for (byte index = 0; index <= group + 1; ++index) {
								limit += buffer[index];
							}

							if (group == 0 && buffer[1] == 0 && buffer[2] != 0) {
								limit += buffer[2];
							}

							if (this.selected + buffer[group] < limit) {
								this.selected += buffer[group];
							} else {
								this.selected = limit - 1;
							}
						}
					}
					if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						if (group != 0) {
							for (byte index = 0; index <= group - 1; ++index) {
								limit += buffer[index];
							}

							if (this.selected - buffer[group - 1] < limit) {
								this.selected -= buffer[group - 1];
							} else {
								this.selected = limit - 1;
							}
						}
					}
				}
				break;
			case 21:
				// This mode's per-frame work is done by drawPanel.
				this.drawPanel();
				break;
			case 23: {
				// Shop grid of 40 entries in rows of 8, next to the bag; while the quantity prompt
				// is up it takes all input.
				if (this.flagShown) {
					this.handleQuantity();
					break;
				}

				boolean touched = false;
				if (GameCanvas.pointerClicked) {
					int arrowWidth = Resources.arrowImage.getWidth();
					int arrowHeight = Resources.arrowImage.getHeight();
					if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) - 50 - arrowWidth, panelY + 10 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
						this.selected = -1;
						GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
					}

					if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) + 50, panelY + 10 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
						this.selected = -1;
						GameCanvas.keyPressed[GameCanvas.keyRight] = true;
					}

					int count = this.shopItems.length;
					for (int i = 0; i < count; ++i) {
						// A first tap on a shop slot selects it and a second tap on the same slot
						// runs the current right key.
						if (GameCanvas.isPointerIn(this.shopItems[i].x, this.shopItems[i].y, 24, 24)) {
							touched = true;
							this.focusSide = 0;
							if (this.selected != i) {
								this.selected = i;
							} else {
								MenuItem.perform(this.rightKey);
							}
							break;
						}
					}

					int bagSize = Player.getInstance().bag.length;
					for (int i = 0; i < bagSize; ++i) {
						if (GameCanvas.isPointerIn(Player.getInstance().bag[i].x, Player.getInstance().bag[i].y, 24, 24)) {
							touched = true;
							this.focusSide = 1;
							this.selected = i;
							break;
						}
					}
				}
				if (this.selected == -1) {
					// Page changes request the new page filtered by the id of the selected party
					// member's entity and the current choice, and only when there is more than one
					// page.
					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						++this.tabIndex;
						if (this.tabIndex >= this.pageCount) {
							this.tabIndex = 0;
						}
						if (this.pageCount > 1) {
							GameCanvas.showWaiting(Resources.waitingText);
							ActionSender.getInstance().requestFilteredPage(5, Camera.getInstance().entities[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedIndex)).entityIndex].id, -1, this.tabIndex, this.choice);
						}
					}
					if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						--this.tabIndex;
						if (this.tabIndex < 0) {
							this.tabIndex = this.pageCount - 1;
						}
						if (this.pageCount > 1) {
							GameCanvas.showWaiting(Resources.waitingText);
							ActionSender.getInstance().requestFilteredPage(5, Camera.getInstance().entities[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedIndex)).entityIndex].id, -1, this.tabIndex, this.choice);
						}
					}
					if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						this.selected = 0;
						this.focusSide = 0;
					}
					break;
				}
				// Right past entry 39 enters bag slot 0; Left before 0 and Up from the top row
				// return to the header; Down from the last row drops into the bag. Example: entry
				// 35 becomes bag slot 3.
				if (this.focusSide == 0) {
					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						++this.selected;
						if (this.selected > 39) {
							this.focusSide = 1;
							this.selected = 0;
						}
					} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						--this.selected;
						if (this.selected < 0) {
							this.selected = -1;
						}
					} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						if (this.selected > 7) {
							this.selected -= 8;
						} else {
							this.selected = -1;
						}
					} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						if (this.selected < 32) {
							this.selected += 8;
						} else {
							this.focusSide = 1;
							this.selected -= 32;
						}
					}
					// The right key is cleared, then setMenuLinks rebuilds the soft keys from the
					// focused side and entry; at -1 it is not called.
					this.rightKey = null;
					if (this.selected != -1) {
						this.setMenuLinks(this.focusSide, this.selected);
					}
				} else {
					this.handleNavigation(touched);
					this.setMenuLinks(this.focusSide, this.selected);
				}
				break;
			}
			case 24:
				// Form with rows 0 (input field), 1 (choice selector) and, when pendingMode is 2,
				// 2 (buy field); tabIndex names the focused row.
				if (this.flagShown) {
					if (GameCanvas.pointerClicked) {
						// Taps focus the input field, the buy field (only when it is part of the
						// form) or the selector row; leaving the text fields makes the close
						// command the middle key.
						if (GameCanvas.isPointerIn(this.inputField.x, this.inputField.y - (this.inputField.height >> 1), this.inputField.width, this.inputField.height)) {
							this.tabIndex = 0;
							this.inputField.focused = true;
							this.middleKey = this.inputField.command;
							this.leftKey = this.closeButton;
							this.buyField.focused = false;
						} else if (this.pendingMode == 2 && GameCanvas.isPointerIn(this.buyField.x, this.buyField.y - (this.buyField.height >> 1), this.buyField.width, this.buyField.height)) {
							this.buyField.focused = true;
							this.middleKey = this.buyField.command;
							this.leftKey = this.closeButton;
							this.inputField.focused = false;
							this.tabIndex = 2;
						} else if (GameCanvas.isPointerIn(Screen.centerX - 20, Screen.centerY - 10, 90, 20)) {
							this.buyField.focused = false;
							this.inputField.focused = false;
							this.tabIndex = 1;
							this.leftKey = null;
							this.middleKey = this.closeButton;
						}
					}

					// Up and Down cycle rows 0..pendingMode. Each move first unfocuses every field
					// and resets the keys, then focuses the field of the new row. Example: with
					// pendingMode 2, Down from row 2 wraps to row 0.
					if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						--this.tabIndex;
						if (this.tabIndex < 0) {
							this.tabIndex = this.pendingMode;
						}

						this.leftKey = null;
						this.middleKey = this.closeButton;
						this.inputField.focused = false;
						if (this.pendingMode == 2) {
							this.buyField.focused = false;
						}

						if (this.tabIndex == 0) {
							this.inputField.focused = true;
							this.middleKey = this.inputField.command;
							this.leftKey = this.closeButton;
						} else if (this.tabIndex == 2) {
							this.buyField.focused = true;
							this.middleKey = this.buyField.command;
							this.leftKey = this.closeButton;
							this.inputField.focused = false;
						}
					}

					if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						++this.tabIndex;
						if (this.tabIndex > this.pendingMode) {
							this.tabIndex = 0;
						}

						this.leftKey = null;
						this.middleKey = this.closeButton;
						this.inputField.focused = false;
						if (this.pendingMode == 2) {
							this.buyField.focused = false;
						}

						if (this.tabIndex == 0) {
							this.inputField.focused = true;
							this.middleKey = this.inputField.command;
							this.leftKey = this.closeButton;
						} else if (this.tabIndex == 2) {
							this.buyField.focused = true;
							this.middleKey = this.buyField.command;
							this.leftKey = this.closeButton;
							this.inputField.focused = false;
						}
					}

					// On the selector row, the 40×30 boxes left of the centre and right of the
					// input field inject Left and Right, which cycle choice through 0..2.
					if (this.tabIndex == 1) {
						if (GameCanvas.pointerClicked) {
							if (GameCanvas.isPointerIn(Screen.centerX - 60, Screen.centerY - 15, 40, 30)) {
								GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
							}

							if (GameCanvas.isPointerIn(Screen.centerX - 20 + this.inputField.width, Screen.centerY - 15, 40, 30)) {
								GameCanvas.keyPressed[GameCanvas.keyRight] = true;
							}
						}

						if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							--this.choice;
							if (this.choice < 0) {
								this.choice = 2;
							}
						}

						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							++this.choice;
							if (this.choice > 2) {
								this.choice = 0;
							}
						}
					}

					// Only the focused text field receives input; the buy field only when it is
					// part of the form.
					if (this.inputField.focused) {
						this.inputField.update();
					} else if (this.pendingMode == 2 && this.buyField.focused) {
						this.buyField.update();
					}
				} else {
					boolean touched = false;
					if (GameCanvas.pointerClicked) {
						int count = this.shopItems.length;
						for (int i = 0; i < count; ++i) {
							// The ten shop slots use the same tap behaviour as the other shops:
							// the first tap selects and a second tap runs the right key.
							if (GameCanvas.isPointerIn(this.shopItems[i].x, this.shopItems[i].y, 24, 24)) {
								touched = true;
								this.focusSide = 0;
								if (this.selected != i) {
									this.selected = i;
								} else {
									MenuItem.perform(this.rightKey);
								}
								break;
							}
						}

						int bagSize = Player.getInstance().bag.length;
						for (int i = 0; i < bagSize; ++i) {
							if (GameCanvas.isPointerIn(Player.getInstance().bag[i].x, Player.getInstance().bag[i].y, 24, 24)) {
								touched = true;
								this.focusSide = 1;
								this.selected = i;
								break;
							}
						}
					}

					if (this.selected == -1) {
						if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							++this.tabIndex;
							if (this.tabIndex >= this.pageCount) {
								this.tabIndex = 0;
							}

							if (this.pageCount > 1) {
								GameCanvas.showWaiting(Resources.waitingText);
								// Here the page index itself is sent as the second request
								// argument, with the remaining filters at -1.
								ActionSender.getInstance().requestFilteredPage(5, this.tabIndex, -1, -1, -1);
							}
						}

						if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							--this.tabIndex;
							if (this.tabIndex < 0) {
								this.tabIndex = this.pageCount - 1;
							}

							if (this.pageCount > 1) {
								GameCanvas.showWaiting(Resources.waitingText);
								ActionSender.getInstance().requestFilteredPage(5, this.tabIndex, -1, -1, -1);
							}
						}

						if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							this.selected = 0;
							this.focusSide = 0;
						}
					} else {
						if (this.focusSide == 0) {
							if (GameCanvas.keyPressed[GameCanvas.keyRight] || GameCanvas.keyPressed[GameCanvas.keyLeft]) {
								GameCanvas.keyPressed[GameCanvas.keyRight] = false;
								GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
								touched = true;
								// the ten slots form two rows of five
								if (this.selected < 5) {
									this.selected += 5;
								} else {
									this.selected -= 5;
								}
							} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
								touched = true;
								GameCanvas.keyPressed[GameCanvas.keyUp] = false;
								--this.selected;
								if (this.selected == -1) {
									this.selected = 4;
								} else if (this.selected == 4) {
									this.selected = 9;
								}
							} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
								touched = true;
								GameCanvas.keyPressed[GameCanvas.keyDown] = false;
								++this.selected;
								if (this.selected == 5 || this.selected == 10) {
									this.focusSide = 1;
									this.selected = (this.selected - 5) / 5;
								}
							}
							// Key moves set touched too, so the soft keys are rebuilt after either
							// a tap or a key move. In the bag, close always shows and place only
							// with an item; shop slots holding an item get remove and info, empty
							// ones only close.
							if (this.selected != -1 && touched) {
								if (this.focusSide == 1) {
									this.leftKey = this.closeSlotButton;
									this.rightKey = null;
									if (Player.getInstance().bag[this.selected].itemId != -1) {
										this.rightKey = this.placeItemButton;
									}
								} else if (this.focusSide == 0) {
									if (this.shopItems[this.selected].itemId != -1) {
										this.rightKey = this.removeSlotButton;
										this.leftKey = this.slotInfoButton;
									} else {
										this.leftKey = this.closeSlotButton;
										this.rightKey = null;
									}
								}
							}
						} else {
							// Soft keys are rebuilt only when handleNavigation reports that it
							// moved the focus.
							boolean navigated = this.handleNavigation(touched);
							if (navigated) {
								if (this.focusSide == 1) {
									this.leftKey = this.closeSlotButton;
									this.rightKey = null;
									if (Player.getInstance().bag[this.selected].itemId != -1) {
										this.rightKey = this.placeItemButton;
									}
								} else if (this.focusSide == 0) {
									if (this.shopItems[this.selected].itemId != -1) {
										this.rightKey = this.removeSlotButton;
										this.leftKey = this.slotInfoButton;
									} else {
										this.leftKey = this.closeSlotButton;
										this.rightKey = null;
									}
								}
							}
						}
					}
				}
				break;
			case 25:
				// Two-row form: row 0 is the input field and row 1 the choice selector; tapping
				// either focuses it.
				if (GameCanvas.pointerClicked) {
					if (GameCanvas.isPointerIn(this.inputField.x, this.inputField.y - (this.inputField.height >> 1), this.inputField.width, this.inputField.height)) {
						this.tabIndex = 0;
						this.inputField.focused = true;
						this.middleKey = this.inputField.command;
						this.leftKey = this.closeButton;
					} else if (GameCanvas.isPointerIn(Screen.centerX - 20, Screen.centerY - 10, 90, 20)) {
						this.inputField.focused = false;
						this.tabIndex = 1;
						this.leftKey = null;
						this.middleKey = this.closeButton;
					}
				}

				// Up and Down toggle between the two rows. A fresh MenuItem(2, 203, -1) becomes
				// the middle key on the selector row and the left key on the input row.
				if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
					GameCanvas.keyPressed[GameCanvas.keyUp] = false;
					--this.tabIndex;
					if (this.tabIndex < 0) {
						this.tabIndex = 1;
					}

					this.inputField.focused = false;
					this.middleKey = new MenuItem(2, 203, -1);
					this.leftKey = null;
					if (this.tabIndex == 0) {
						this.inputField.focused = true;
						this.middleKey = this.inputField.command;
						this.leftKey = new MenuItem(2, 203, -1);
					}
				}

				if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
					GameCanvas.keyPressed[GameCanvas.keyDown] = false;
					++this.tabIndex;
					if (this.tabIndex > 1) {
						this.tabIndex = 0;
					}

					this.inputField.focused = false;
					this.middleKey = new MenuItem(2, 203, -1);
					this.leftKey = null;
					if (this.tabIndex == 0) {
						this.inputField.focused = true;
						this.middleKey = this.inputField.command;
						this.leftKey = new MenuItem(2, 203, -1);
					}
				}
				// The selector here cycles choice through 0..3, with the same tap boxes as mode
				// 24.
				if (this.tabIndex == 1) {
					if (GameCanvas.pointerClicked) {
						if (GameCanvas.isPointerIn(Screen.centerX - 60, Screen.centerY - 15, 40, 30)) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
						}

						if (GameCanvas.isPointerIn(Screen.centerX - 20 + this.inputField.width, Screen.centerY - 15, 40, 30)) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = true;
						}
					}
					if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						--this.choice;
						if (this.choice < 0) {
							this.choice = 3;
						}
					}

					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						++this.choice;
						if (this.choice > 3) {
							this.choice = 0;
						}
					}
				}

				if (this.inputField.focused) {
					this.inputField.update();
				}
				break;
			case 22: {
				// A tap on a bag slot selects it and shows two freshly built soft keys.
				if (GameCanvas.pointerClicked) {
					int count = this.bagSlots.length;
					for (int i = 0; i < count; ++i) {
						if (GameCanvas.isPointerIn(this.bagSlots[i].x, this.bagSlots[i].y, 24, 24)) {
							this.selected = i;
							this.leftKey = new MenuItem("Chi tiết", 169, -1);
							this.rightKey = new MenuItem("Chọn", 192, -1);
							break;
						}
					}
				}

				// Same grouped bag navigation as the bag page, except that Up stops at 0 instead
				// of leaving for a header. bagSlots[selected] is indexed unguarded, so selected
				// must hold a valid slot while this mode is open.
				byte group;
				if ((group = (byte) getInstance().bagSlots[this.selected].category) == 3) {
					group = 2;
				}
				if (group == -1) {
					group = 0;
				}

				int limit = 0;
				if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
					GameCanvas.keyPressed[GameCanvas.keyDown] = false;
					for (byte index = 0; index <= group; ++index) {
						limit += Item.categoryCounts[index];
					}
					if (this.selected < limit - 1) {
						++this.selected;
					}
					Item.detailIndex = -1;
				}
				if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
					GameCanvas.keyPressed[GameCanvas.keyUp] = false;
					if (this.selected > 0) {
						--this.selected;
					}

					Item.detailIndex = -1;
				}
				if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
					GameCanvas.keyPressed[GameCanvas.keyRight] = false;
					if (group != 2) {
						for (byte index = 0; index <= group + 1; ++index) {
							limit += Item.categoryCounts[index];
						}
						if (group == 0 && Item.categoryCounts[1] == 0 && Item.categoryCounts[2] != 0) {
							limit += Item.categoryCounts[2];
						}
						if (this.selected + Item.categoryCounts[group] < limit) {
							this.selected += Item.categoryCounts[group];
						} else {
							this.selected = limit - 1;
						}
					}
					Item.detailIndex = -1;
				}
				if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
					GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
					if (group != 0) {
						for (byte index = 0; index <= group - 1; ++index) {
							limit += Item.categoryCounts[index];
						}
						if (this.selected - Item.categoryCounts[group - 1] < limit) {
							this.selected -= Item.categoryCounts[group - 1];
						} else {
							this.selected = limit - 1;
						}
					}
					Item.detailIndex = -1;
				}
				break;
			}
			case 3: {
				// Held keys move the map cursor 5 px per frame, one direction at a time in the
				// order up, down, left, right, and only while it is inside the map bounds.
				if (GameCanvas.keyHeld[GameCanvas.keyUp]) {
					if (this.cursorY > this.mapY) {
						this.cursorY -= 5;
					}
				} else if (GameCanvas.keyHeld[GameCanvas.keyDown]) {
					if (this.cursorY < this.mapY + this.mapPixelHeight) {
						this.cursorY += 5;
					}
				} else if (GameCanvas.keyHeld[GameCanvas.keyLeft]) {
					if (this.cursorX > this.mapX) {
						this.cursorX -= 5;
					}
				} else if (GameCanvas.keyHeld[GameCanvas.keyRight]) {
					if (this.cursorX < this.mapX + this.mapPixelWidth) {
						this.cursorX += 5;
					}
				}
				this.hoverIndex = -1;
				// A tap within 10 px of a hotspot centre snaps the cursor onto it; the first match
				// in array order wins.
				if (GameCanvas.pointerClicked) {
					int count = this.hotspots.length;
					for (int i = 0; i < count; ++i) {
						int spotX = this.mapX + this.hotspots[i][0] + 8;
						int spotY = this.mapY + this.hotspots[i][1];
						if (GameCanvas.isPointerIn(spotX - 10, spotY - 10, 20, 20)) {
							this.cursorX = spotX;
							this.cursorY = spotY;
							break;
						}
					}
				}
				// hoverIndex is the first hotspot whose centre is within 10 px of the cursor on
				// both axes; the move command is offered only while there is one.
				int count = this.hotspots.length;
				for (int i = 0; i < count; ++i) {
					int spotX = this.mapX + this.hotspots[i][0] + 8;
					int spotY = this.mapY + this.hotspots[i][1];
					if (this.cursorX >= spotX - 10 && this.cursorX <= spotX + 10 && this.cursorY >= spotY - 10 && this.cursorY <= spotY + 10) {
						this.hoverIndex = i;
						break;
					}
				}
				this.rightKey = null;
				if (this.hoverIndex != -1) {
					this.rightKey = this.menuMove;
				}
				break;
			}
			case 4: {
				if (GameCanvas.pointerClicked) {
					// Two header tabs each (panelWidth-3)/2 wide; tapping the other tab points the
					// shared ScrollState at its list.
					int tabWidth = (panelWidth - 3) / 2;
					for (byte tab = 0; tab < 2; ++tab) {
						if (GameCanvas.isPointerIn(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15) && this.tabIndex != tab) {
							this.tabIndex = tab;
							ScrollState.getInstance().setItems(this.friendLists[this.tabIndex], ScrollState.rowHeight, panelHeight - 45);
						}
					}
					// A tapped row's index is its visible row plus the rows scrolled past.
					// Example: offset 60 with item height 20 and visible row 2 gives entry 5.
					byte rowHeight = ScrollState.rowHeight;
					int size = this.friendLists[this.tabIndex].size();
					for (int row = 0; row < size; ++row) {
						if (GameCanvas.isPointerIn(panelX + 1, panelY + 40 + (rowHeight >> 1) + row * rowHeight - (rowHeight - 2 >> 1), panelWidth - 3, rowHeight - 2)) {
							this.selected = ScrollState.getInstance().offset / ScrollState.getInstance().itemHeight + row;
							ScrollState.getInstance().scrollBy(this.selected);
							break;
						}
					}
				}
				// Left and Right flip between the two lists and reset the scroll list.
				if (GameCanvas.keyPressed[GameCanvas.keyLeft] || GameCanvas.keyPressed[GameCanvas.keyRight]) {
					GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
					GameCanvas.keyPressed[GameCanvas.keyRight] = false;
					this.tabIndex = this.tabIndex == 0 ? 1 : 0;
					ScrollState.getInstance().setItems(this.friendLists[this.tabIndex], ScrollState.rowHeight, panelHeight - 45);
				}
				// Both soft keys are cleared every frame and set only when the current list has
				// entries; removal is offered only on the first tab.
				this.leftKey = null;
				this.rightKey = null;
				if (this.friendLists[this.tabIndex].size() > 0) {
					// Up and Down wrap over the list and scroll the focused entry into view.
					if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						--this.selected;
						if (this.selected < 0) {
							this.selected = this.friendLists[this.tabIndex].size() - 1;
						}
						ScrollState.getInstance().scrollBy(this.selected);
					} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						++this.selected;
						if (this.selected >= this.friendLists[this.tabIndex].size()) {
							this.selected = 0;
						}
						ScrollState.getInstance().scrollBy(this.selected);
					}
					if (this.tabIndex == 0) {
						this.leftKey = this.removeButton;
					}
					this.rightKey = this.chatButton;
				}
				break;
			}
			case 5:
				if (!this.fadeFlag) {
					if (GameCanvas.pointerClicked) {
						// Four header tabs each a quarter of the panel width; tapping a new one
						// resets the sub-tab to 0 and refreshes through updateTabs.
						int tabWidth = (panelWidth - 3) / 4;
						for (byte tab = 0; tab < 4; ++tab) {
							if (GameCanvas.isPointerIn(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15)) {
								this.focusSide = 0;
								if (this.tabIndex != tab) {
									this.tabIndex = tab;
									this.category = 0;
									this.updateTabs();
									break;
								}
							}
						}
						// Only the first two tabs have sub-tabs: width (panelWidth-3)/2 on tab 0
						// and /3 on tab 1, one per title in socialSubTabTitles for that tab.
						if (this.tabIndex < 2) {
							int subTabWidth = (panelWidth - 3) / (2 + this.tabIndex);
							for (byte subTab = 0; subTab < Resources.socialSubTabTitles[this.tabIndex].length; ++subTab) {
								if (GameCanvas.isPointerIn(panelX + 1 + subTab * subTabWidth, panelY + 37, subTabWidth + 1, 16)) {
									this.focusSide = 1;
									if (this.category != subTab) {
										this.category = subTab;
										break;
									}
								}
							}
						}
					}
					// focusSide 0 is the tab row and 1 the list below it.
					switch (this.focusSide) {
					case 0:
						// Left and Right cycle the tabs over socialTabTitles, resetting the
						// sub-tab.
						if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							--this.tabIndex;
							if (this.tabIndex < 0) {
								this.tabIndex = Resources.socialTabTitles.length - 1;
							}
							this.category = 0;
							this.updateTabs();
						} else if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
							GameCanvas.keyPressed[GameCanvas.keyRight] = false;
							++this.tabIndex;
							if (this.tabIndex >= Resources.socialTabTitles.length) {
								this.tabIndex = 0;
							}
							this.category = 0;
							this.updateTabs();
						} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
							GameCanvas.keyPressed[GameCanvas.keyDown] = false;
							this.focusSide = 1;
							this.selected = 0;
							this.leftKey = null;
							this.rightKey = null;
							switch (this.tabIndex) {
							case 0:
								if (cameraRef != null) {
									this.leftKey = this.buttons[this.category];
									if (this.category == 0) {
										if (matchesTarget(Player.getInstance().id, Player.getInstance().name, 0)) {
											this.rightKey = null;
											this.leftKey = null;
										} else {
											this.rightKey = this.chatButton;
										}
									} else {
										this.rightKey = null;
									}
								}
								break;
							case 1:
							case 2:
								if (animList.size() > 0) {
									if (cameraRef == null || cameraRef.id != ((Guild) animList.firstElement()).id) {
										this.rightKey = this.menuOpen;
									}
									this.leftKey = this.cancelButton;
								}
								break;
							default:
								break;
							}
						}
						break;
					case 1:
						// On the first two tabs Left and Right cycle the sub-tab through
						// 0..tabIndex+1 and, on tab 0 with a guild loaded, recompute the soft keys
						// for the focused member before updateTabs refreshes.
						if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
							GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
							if (this.tabIndex < 2) {
								--this.category;
								if (this.category < 0) {
									this.category = this.tabIndex + 1;
								}

								if (this.tabIndex == 0 && cameraRef != null) {
									this.leftKey = this.buttons[this.category];
									if (this.category != 0) {
										this.rightKey = null;
									} else {
										if (matchesTarget(Player.getInstance().id, Player.getInstance().name, this.selected)) {
											this.rightKey = null;
											this.leftKey = null;
										} else {
											this.rightKey = this.chatButton;
										}
									}
								}

								this.updateTabs();
							}
						} else {
							if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
								GameCanvas.keyPressed[GameCanvas.keyRight] = false;
								if (this.tabIndex < 2) {
									++this.category;
									if (this.category > this.tabIndex + 1) {
										this.category = 0;
									}

									if (this.tabIndex == 0 && cameraRef != null) {
										this.leftKey = this.buttons[this.category];
										if (this.category != 0) {
											this.rightKey = null;
										} else {
											if (matchesTarget(Player.getInstance().id, Player.getInstance().name, this.selected)) {
												this.rightKey = null;
												this.leftKey = null;
											} else {
												this.rightKey = this.chatButton;
											}
										}
									}
									this.updateTabs();
								}
							} else {
								switch (this.tabIndex) {
								case 0:
									// On tab 0 Down wraps over cameraRef.members, but only while a
									// guild is loaded; the chat key is dropped for an entry that
									// matchesTarget pairs with the player.
									if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
										GameCanvas.keyPressed[GameCanvas.keyDown] = false;
										if (cameraRef != null) {
											this.leftKey = this.buttons[this.category];
											if (this.category == 0) {
												++this.selected;
												if (this.selected >= cameraRef.members.length) {
													this.selected = 0;
												}

												if (matchesTarget(Player.getInstance().id, Player.getInstance().name, this.selected)) {
													this.rightKey = null;
													this.leftKey = null;
												} else {
													this.rightKey = this.chatButton;
												}
											} else {
												this.rightKey = null;
											}
										}

										ScrollState.getInstance().scrollBy(this.selected);
									}

									// Up from entry 0 returns to the tab row and clears both soft
									// keys.
									if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
										GameCanvas.keyPressed[GameCanvas.keyUp] = false;
										--this.selected;
										if (this.selected < 0) {
											this.selected = 0;
											this.focusSide = 0;
											this.leftKey = null;
											this.rightKey = null;
										} else {
											if (cameraRef != null) {
												this.leftKey = this.buttons[this.category];
												if (this.category != 0) {
													this.rightKey = null;
												} else {
													if (matchesTarget(Player.getInstance().id, Player.getInstance().name, this.selected)) {
														this.rightKey = null;
														this.leftKey = null;
													} else {
														this.rightKey = this.chatButton;
													}
												}
											}
										}

										ScrollState.getInstance().scrollBy(this.selected);
									}
									break;
								case 1:
									// On tabs 1 and 2 the open key is withheld on the entry whose
									// guild id equals cameraRef's; Up from entry 0 hands focus
									// back to the tab row.
									if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
										GameCanvas.keyPressed[GameCanvas.keyDown] = false;
										++this.selected;
										if (this.selected >= animList.size()) {
											this.selected = 0;
										}

										if (cameraRef != null && cameraRef.id == ((Guild) animList.elementAt(this.selected)).id) {
											this.rightKey = null;
										} else {
											this.rightKey = this.menuOpen;
										}
									} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
										GameCanvas.keyPressed[GameCanvas.keyUp] = false;
										--this.selected;
										if (cameraRef != null && (this.selected == -1 || cameraRef.id == ((Guild) animList.elementAt(this.selected)).id)) {
											this.rightKey = null;
										} else {
											this.rightKey = this.menuOpen;
										}

										if (this.selected < 0) {
											this.selected = 0;
											this.focusSide = 0;
											this.leftKey = null;
											this.rightKey = null;
										}
									}
									break;
								case 2:
									if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
										GameCanvas.keyPressed[GameCanvas.keyDown] = false;
										++this.selected;
										if (this.selected >= animList.size()) {
											this.selected = 0;
										}

										if (cameraRef != null && cameraRef.id == ((Guild) animList.elementAt(this.selected)).id) {
											this.rightKey = null;
										} else {
											this.rightKey = this.menuOpen;
										}
										ScrollState.getInstance().scrollBy(this.selected);
									} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
										GameCanvas.keyPressed[GameCanvas.keyUp] = false;
										--this.selected;
										if (cameraRef == null || this.selected != -1 && cameraRef.id != ((Guild) animList.elementAt(this.selected)).id) {
											this.rightKey = this.menuOpen;
										}

										if (this.selected < 0) {
											this.selected = 0;
											this.focusSide = 0;
											this.leftKey = null;
											this.rightKey = null;
										}
										ScrollState.getInstance().scrollBy(this.selected);
									}
									break;
								case 3:
									// The last tab scrolls with held keys: Up clamps at 0 while
									// Down wraps to 0 after the last entry.
									if (GameCanvas.keyHeld[GameCanvas.keyUp]) {
										--this.selected;
										if (this.selected < 0) {
											this.selected = 0;
										}
										ScrollState.getInstance().scrollBy(this.selected);
									} else {
										if (GameCanvas.keyHeld[GameCanvas.keyDown]) {
											++this.selected;
											if (this.selected >= ScrollState.getInstance().items.size()) {
												this.selected = 0;
											}

											ScrollState.getInstance().scrollBy(this.selected);
										}
									}
									break;
								default:
									break;
								}
							}
						}
						break;
					default:
						break;
					}
				}
				break;
			case 12:
				this.updateCursor();
				break;
			case 18:
				this.updateCursor();
				break;
			case 100: {
				// Shop grid of 40 like mode 23; page requests use category+2 as the request type
				// and the selected party member's entity id.
				if (this.flagShown) {
					this.handleQuantity();
					break;
				}
				boolean touched = false;
				if (GameCanvas.pointerClicked) {
					int arrowWidth = Resources.arrowImage.getWidth();
					int arrowHeight = Resources.arrowImage.getHeight();
					if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) - 50 - arrowWidth, panelY + 10 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
						this.selected = -1;
						GameCanvas.keyPressed[GameCanvas.keyLeft] = true;
					}

					if (GameCanvas.isPointerIn(panelX + (panelWidth >> 1) + 50, panelY + 10 - (arrowHeight >> 1), arrowWidth, arrowHeight)) {
						this.selected = -1;
						GameCanvas.keyPressed[GameCanvas.keyRight] = true;
					}

					int count = this.shopItems.length;
					for (int i = 0; i < count; ++i) {
						if (GameCanvas.isPointerIn(this.shopItems[i].x, this.shopItems[i].y, 24, 24)) {
							touched = true;
							this.focusSide = 0;
							if (this.selected != i) {
								this.selected = i;
							} else {
								MenuItem.perform(this.rightKey);
							}
							break;
						}
					}

					int bagSize = Player.getInstance().bag.length;
					for (int i = 0; i < bagSize; ++i) {
						if (GameCanvas.isPointerIn(Player.getInstance().bag[i].x, Player.getInstance().bag[i].y, 24, 24)) {
							touched = true;
							this.focusSide = 1;
							this.selected = i;
							break;
						}
					}
				}
				if (this.selected == -1) {
					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						++this.tabIndex;
						if (this.tabIndex >= this.pageCount) {
							this.tabIndex = 0;
						}

						if (this.pageCount > 1) {
							GameCanvas.showWaiting(Resources.waitingText);
							ActionSender.getInstance().requestPage(this.category + 2, Camera.getInstance().entities[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedIndex)).entityIndex].id, this.tabIndex);
						}
					}

					if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						--this.tabIndex;
						if (this.tabIndex < 0) {
							this.tabIndex = this.pageCount - 1;
						}

						if (this.pageCount > 1) {
							GameCanvas.showWaiting(Resources.waitingText);
							ActionSender.getInstance().requestPage(this.category + 2, Camera.getInstance().entities[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedIndex)).entityIndex].id, this.tabIndex);
						}
					}

					if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						this.selected = 0;
						this.focusSide = 0;
					}
					break;
				}
				if (this.focusSide == 0) {
					if (GameCanvas.keyPressed[GameCanvas.keyRight]) {
						GameCanvas.keyPressed[GameCanvas.keyRight] = false;
						++this.selected;
						if (this.selected > 39) {
							this.focusSide = 1;
							this.selected = 0;
						}
					} else if (GameCanvas.keyPressed[GameCanvas.keyLeft]) {
						GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
						--this.selected;
						if (this.selected < 0) {
							this.selected = -1;
						}
					} else if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
						GameCanvas.keyPressed[GameCanvas.keyUp] = false;
						if (this.selected > 7) {
							this.selected -= 8;
						} else {
							this.selected = -1;
						}
					} else if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
						GameCanvas.keyPressed[GameCanvas.keyDown] = false;
						if (this.selected < 32) {
							this.selected += 8;
						} else {
							this.focusSide = 1;
							this.selected -= 32;
						}
					}
					// Soft keys after a grid move: a filled bag slot gets a move key (menuMoveAlt
					// when category is 4) and menuBack or info as in storage. A filled shop slot
					// gets cancel and retry when category is 4, the locked key when both prices
					// are 0, and the action key otherwise.
					this.leftKey = null;
					this.rightKey = null;
					if (this.selected != -1) {
						if (this.focusSide == 1 && Player.getInstance().bag[this.selected].itemId != -1) {
							if (this.category == 4) {
								this.rightKey = this.menuMoveAlt;
							} else {
								this.rightKey = this.menuSecond;
							}

							if (Player.getInstance().bag[this.selected].type == 8 && Player.getInstance().bag[this.selected].state == 0) {
								this.leftKey = this.menuBack;
								break;
							}
							this.leftKey = this.infoButton;
							break;
						}
						if (this.focusSide == 0 && this.shopItems[this.selected].itemId != -1) {
							if (this.category == 4) {
								this.leftKey = this.menuCancelTrade;
								this.rightKey = this.menuRetry;
								break;
							}
							if (this.shopItems[this.selected].prices[0] == 0 && this.shopItems[this.selected].prices[1] == 0) {
								this.rightKey = this.lockedButton;
								break;
							}
							this.rightKey = this.actionButton;
						}
					}
					break;
				}
				// After bag-side navigation the keys are rebuilt the same way, except that shop
				// slots are not checked for zero prices.
				this.handleNavigation(touched);
				this.rightKey = null;
				this.leftKey = null;
				if (this.focusSide == 1 && Player.getInstance().bag[this.selected].itemId != -1) {
					if (this.category == 4) {
						this.rightKey = this.menuMoveAlt;
					} else {
						this.rightKey = this.menuSecond;
					}

					if (Player.getInstance().bag[this.selected].type == 8 && Player.getInstance().bag[this.selected].state == 0) {
						this.leftKey = this.menuBack;
						break;
					}
					this.leftKey = this.infoButton;
					break;
				}
				if (this.focusSide == 0 && this.shopItems[this.selected].itemId != -1) {
					if (this.category == 4) {
						this.leftKey = this.menuCancelTrade;
						this.rightKey = this.menuRetry;
						break;
					}
					this.rightKey = this.actionButton;
				}
				break;
			}
			case 7:
				this.updateCursor();
				break;
			case 8:
				// Up or Down toggles focus between the two bars and points the middle key at the
				// focused bar's command.
				if (GameCanvas.keyPressed[GameCanvas.keyUp] || GameCanvas.keyPressed[GameCanvas.keyDown]) {
					GameCanvas.keyPressed[GameCanvas.keyUp] = false;
					GameCanvas.keyPressed[GameCanvas.keyDown] = false;
					if (this.bar2.focused) {
						this.bar2.focused = false;
						this.bar1.focused = true;
						this.middleKey = this.bar1.command;
					} else {
						this.bar2.focused = true;
						this.bar1.focused = false;
						this.middleKey = this.bar2.command;
					}
				}
				break;
			case 9:
				if (GameCanvas.pointerClicked) {
					// A tap on either header tab resets the focus to 0. Tab 0 and an empty tab 1
					// leave only back as the middle key; a filled tab 1 gets back, no and guild.
					int tabWidth = (panelWidth - 3) / 2;
					for (byte tab = 0; tab < this.tabLists.length; ++tab) {
						if (GameCanvas.isPointerIn(panelX + 1 + tab * tabWidth, panelY + 19, tabWidth + 1, 16)) {
							this.tabIndex = tab;
							this.selected = 0;
							if (this.tabIndex == 0) {
								this.leftKey = null;
								this.rightKey = null;
								this.middleKey = this.backButton;
							} else if (this.tabLists[this.tabIndex].size() > 0) {
								this.leftKey = this.backButton;
								this.middleKey = this.menuNo;
								this.rightKey = this.guildButton;
							} else {
								this.leftKey = null;
								this.rightKey = null;
								this.middleKey = this.backButton;
							}
							break;
						}
					}

					// Row hit boxes are lines*13+6 px tall while rows advance lines*15 px.
					// Example: a two-line row is tested over 32 px and the next row starts 30 px
					// lower.
					int top = 0;

					for (int i = 0; i < this.tabLists[this.tabIndex].size(); ++i) {
						String[] lines;
						if (this.tabIndex == 0) {
							lines = (String[]) this.tabLists[this.tabIndex].elementAt(i);
						} else {
							lines = (String[]) ((ChatTab) this.tabLists[this.tabIndex].elementAt(i)).items.firstElement();
						}
						if (GameCanvas.isPointerIn(panelX, panelY + 47 + top, panelWidth, lines.length * 13 + 6)) {
							this.selected = i;
							ScrollState.getInstance().scrollBy(this.selected);
							break;
						}

						top += lines.length * 15;
					}
				}

				// Left and Right flip between the two lists, reset the keys the same way as a tap,
				// and point ScrollState at the new list with 40 px rows.
				if (GameCanvas.keyPressed[GameCanvas.keyLeft] || GameCanvas.keyPressed[GameCanvas.keyRight]) {
					GameCanvas.keyPressed[GameCanvas.keyLeft] = false;
					GameCanvas.keyPressed[GameCanvas.keyRight] = false;
					this.tabIndex = this.tabIndex == 0 ? 1 : 0;
					this.selected = 0;
					if (this.tabIndex != 0 && this.tabLists[this.tabIndex].size() > 0) {
						this.leftKey = this.backButton;
						this.middleKey = this.menuNo;
						this.rightKey = this.guildButton;
					} else {
						this.leftKey = null;
						this.rightKey = null;
						this.middleKey = this.backButton;
					}
					ScrollState.getInstance().setItems(this.tabLists[this.tabIndex], 40, panelHeight - 50);
				}

				// Up and Down wrap over the current list and scroll the focused entry into view.
				if (GameCanvas.keyPressed[GameCanvas.keyUp]) {
					GameCanvas.keyPressed[GameCanvas.keyUp] = false;
					--this.selected;
					if (this.selected < 0) {
						this.selected = this.tabLists[this.tabIndex].size() - 1;
					}
					ScrollState.getInstance().scrollBy(this.selected);
				}

				if (GameCanvas.keyPressed[GameCanvas.keyDown]) {
					GameCanvas.keyPressed[GameCanvas.keyDown] = false;
					++this.selected;
					if (this.selected >= this.tabLists[this.tabIndex].size()) {
						this.selected = 0;
					}
					ScrollState.getInstance().scrollBy(this.selected);
				}
				break;
			case 10:
				// Held keys scroll one entry per frame, clamped to the ScrollState list, and
				// selected takes the index scrollBy returns.
				if (GameCanvas.keyHeld[GameCanvas.keyUp]) {
					--this.selected;
					if (this.selected < 0) {
						this.selected = 0;
					}
					this.selected = ScrollState.getInstance().scrollBy(this.selected);
				}
				if (GameCanvas.keyHeld[GameCanvas.keyDown]) {
					++this.selected;
					if (this.selected >= ScrollState.getInstance().items.size()) {
						this.selected = ScrollState.getInstance().items.size() - 1;
					}
					this.selected = ScrollState.getInstance().scrollBy(this.selected);
				}
				break;
			case 17:
				// Key slot 7 leaves the map view: view mode 1, the default menu restored on keypad
				// devices, no panel open, and the view placed at the player's position divided by
				// 8. Example: player x 800 gives viewX 100.
				if (GameCanvas.keyPressed[7]) {
					GameCanvas.keyPressed[7] = false;
					Camera.viewMode = 1;
					if (!GameCanvas.touchScreen) {
						this.leftKey = this.defaultMenu;
					}
					this.mode = -1;
					Camera.viewX = Player.getInstance().x >> 3;
					Camera.viewY = Player.getInstance().y >> 3;
				}
				// The cursor moves 5 px per frame until it comes within 5 px of the view edge;
				// there the view and cursor scroll together while the view is still inside the
				// map, whose extent is rows*4 or columns*4 px minus the screen size.
				if (GameCanvas.keyHeld[GameCanvas.keyUp]) {
					if (Camera.getInstance().cursorY > Camera.viewY + 5) {
						Camera.getInstance().cursorY -= 5;
					} else if (Camera.viewY > 0) {
						Camera.scrollY -= 5;
						Camera.getInstance().cursorY -= 5;
					}
				}
				if (GameCanvas.keyHeld[GameCanvas.keyDown]) {
					if (Camera.getInstance().cursorY < Camera.viewY + Camera.miniMap.getHeight() - 5) {
						Camera.getInstance().cursorY += 5;
					} else if (Camera.viewY < (Camera.getInstance().rows << 2) - Screen.screenHeight) {
						Camera.scrollY += 5;
						Camera.getInstance().cursorY += 5;
					}
				}
				if (GameCanvas.keyHeld[GameCanvas.keyLeft]) {
					if (Camera.getInstance().cursorX > Camera.viewX + 5) {
						Camera.getInstance().cursorX -= 5;
					} else if (Camera.viewX > 0) {
						Camera.getInstance().cursorX -= 5;
						Camera.scrollX -= 5;
					}
				}
				if (GameCanvas.keyHeld[GameCanvas.keyRight]) {
					if (Camera.getInstance().cursorX < Camera.viewX + Screen.screenWidth - 5) {
						Camera.getInstance().cursorX += 5;
					} else if (Camera.viewX < (Camera.getInstance().columns << 2) - Screen.screenWidth) {
						Camera.scrollX += 5;
						Camera.getInstance().cursorX += 5;
					}
				}
				break;
			case 20:
				// The amount is re-parsed every frame: trimmed text such as "12 " gives 12, while
				// non-numeric text or a number outside the int range shows an alert and resets
				// both the field and quantity to 1.
				this.inputField.update();
				if (this.inputField.getText().trim().length() != 0) {
					try {
						this.quantity = Integer.parseInt(this.inputField.getText().trim());
					} catch (Exception ex) {
						GameCanvas.showAlert("Bạn phải nhập số");
						this.inputField.setText("1");
						this.quantity = 1;
					}
				}

				// A blank field means a quantity of 0.
				if (this.inputField.getText().trim().length() == 0) {
					this.quantity = 0;
				}
				break;
			case 19:
				this.drawPanel();
				break;
			default:
				break;
			}
		} else if (activeTool != 2) {
			if (GameCanvas.touchScreen) {
				listStoreE.update();
				bgLeft.update();
				bgRight.update();
				bgCenter.update();
				iconFrame.update();
				chatButton2.update();
				closeButton2.update();
				confirmButton2.update();
				int count = listStores.length;
				for (int i = 0; i < count; ++i) {
					listStores[i].update();
				}
			}
			updateInput();
		}
		// Runs at the end of every frame that passed the early checks, whichever mode handled
		// input.
		super.update();
	}
}
