package unnamed;
import java.util.Vector;

/**
 * This screen handles input for every sub-screen, chosen by screenId, and for the plain HUD.
 */
public final class GameScreen extends Screen {
	public static int pageIndex2, countdown;
	public short state = 0;
	public static long completeTimer;
	public static String statusText;
	public static String[] chatLines;
	public static int bossTimer, chatLineIndex;
	public static Vector playerList, activeEffects2, deposits, messages2;
	public int cameraY, pageIndex3, rowCount, scrollOffset, iconIndex;
	private int cursorX, cursorY;
	public boolean ended, hasMore, canScrollRight, finished;
	public MenuItem mapCommand, auxCommand, bagCommand;
	private MenuItem detailButton;
	public int screenId = -1;
	public int tabIndex, selectedIndex, focus, pageIndex, redrawFlagA;
	public static int panelWidth, panelHeight, panelX, panelY;
	public static byte[][] flagGrid;
	public Widget bottomBar;
	private Widget amountInput;
	public boolean ready;
	public ItemSlot2[] slots;
	/**
	 * Each row holds a 16-cell grid plus the wide field at index 16.
	 */
	public ItemSlot2[][] cells = new ItemSlot2[2][17];
	public ItemSlot2[] inventorySlots;
	public static Vector chatLog;
	public static CharacterData clan;
	public static FloatText[] monsters;
	public static BagItem[] bagSlots;
	private MenuItem hintButton;
	private MenuItem[] subMenus = new MenuItem[2];
	private MenuItem equipAction;
	public MenuItem actionButton1, actionButton2, backMenu, menuEquip;
	private MenuItem craftButton, upgradeButton;
	public MenuItem equipButton;
	private MenuItem sellButton;
	public MenuItem buyButton, dropButton;
	private MenuItem infoButton;
	public MenuItem menuBack;
	private MenuItem cancelButton;
	public MenuItem skillMenu;
	private MenuItem itemButton, moveButton;
	public MenuItem chooseButton;
	private MenuItem equipWarnButton;
	public MenuItem homeMenu, rentButton;
	private MenuItem partyMenu, applyButton;
	public MenuItem confirmMenu, cancelMenu;
	private MenuItem closeButton, relistMenu, consignMenu;
	public ClanMember[] tabs = { new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember() };
	public Vector[] tabLists = { new Vector(), new Vector() }, guildLists = { new Vector(), new Vector() };
	private int firstVisible, lastVisible;
	public BagItem[] bagItems;
	/**
	 * counters[0] holds the points not yet placed.
	 */
	public int[] counters = new int[2];
	/**
	 * Each row holds the current value in [row][0] and its floor in [row][1].
	 */
	public int[][] itemStacks = new int[5][2];
	public Widget consignField, cardField;
	private static ImageCache hudPanel, hudImages, bottomFrame, bossImages, effectImages, panels[], iconImages, hpFrame, buttonImages;
	private int pageCount = 1;
	public int quantity = 1, mode, priceIndex;
	public boolean consigning;
	public static int bossLimit;

	private int contentWidth, contentExtent, contentX, contentY;
	public int tileSize;
	public int[][] gridCells;
	public int hoverIndex;
	private boolean isLoaded;
	private Widget confirmField, guildNameField;

	private static byte[] bagCounts;

	// Handles key and pointer input for the screen that is currently open.
	public final void handleInput() {
		// While ended or paused, nothing is handled, not even the base handling.
		if (this.ended || Config.paused)
			return;
		// A visible popup takes all input and blocks this screen's handling too.
		if ((DialogManager.popup.visible))
			return;
		if (this.finished) {
			return;
		}
		// A screenId of -1 means no sub-screen is open.
		if (this.screenId > -1) {
		switch (this.screenId) {
		case 0:
			if (DialogManager.pointerPressed) {
				int width = Resources.arrowImage.getWidth();
				int height = Resources.arrowImage.getHeight();

				// Taps on the header arrows are turned into Left and Right presses, so the same
				// key code switches the tab. Clearing the selection first hands focus back to the
				// header.
				if (DialogManager.pointerIn(panelX + (panelWidth >> 1) - 50 - width, panelY + 13 - (height >> 1), width, height)) {
					this.selectedIndex = -1;
					DialogManager.keysPressed[DialogManager.keyLeft] = true;
				}
				if (DialogManager.pointerIn(panelX + (panelWidth >> 1) + 50, panelY + 13 - (height >> 1), width, height)) {
					this.selectedIndex = -1;
					DialogManager.keysPressed[DialogManager.keyRight] = true;
				}
			}
			switch (this.tabIndex) {
			case 0:
				updateSelection();
				break;
			case 1:
				if (DialogManager.pointerPressed) {
					for (byte b = 0; b < 5; b++) {
						// A tap on an upper-row cell selects index b + 5 and then fakes Up, which
						// moves the selection to b and shows skillMenu. A tap on the lower-row
						// cell b selects b and fakes Down, which moves it to b + 5 and shows
						// cancel and item. For example, tapping the upper cell in column 2 gives
						// 7, which Up turns into 2.
						if (DialogManager.pointerIn(panelX + 18 + b * 41, panelY - 10 + 198 - 20, 14, 14)) {
							this.selectedIndex = b + 5;
							DialogManager.keysPressed[DialogManager.keyUp] = true;
							break;
						}
						if (DialogManager.pointerIn(panelX + 14 + b * 41, panelY - 10 + 198 + 24 - 15, 21, 21)) {
							this.selectedIndex = b;
							DialogManager.keysPressed[DialogManager.keyDown] = true;
							break;
						}
						// The arrows beside the selected lower-row cell only exist while the
						// selection is in 5..9. A tap on them fakes Left or Right, which removes
						// or adds a point. These checks sit inside the column loop, so they are
						// tested on every pass until a break.
						if (this.selectedIndex >= 5) {
							int width = Resources.arrowImage.getWidth();
							int height = Resources.arrowImage.getHeight();
							if (DialogManager.pointerIn(panelX + 15 + (this.selectedIndex - 5) * 41 - 2 - width,
									panelY - 10 + 198 + 24 - 15 + 12 - (height >> 1), width, height)) {
								DialogManager.keysPressed[DialogManager.keyLeft] = true;
								break;
							}
							if (DialogManager.pointerIn(panelX + 14 + (this.selectedIndex - 5) * 41 + 22,
									panelY - 10 + 198 + 24 - 15 + 12 - (height >> 1), width, height)) {
								DialogManager.keysPressed[DialogManager.keyRight] = true;
								break;
							}
						}
					}
				}
				// With no selection, the keys go to handleKeys.
				if (this.selectedIndex == -1) {
					handleKeys();
					break;
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					// Down from 0..4 moves to 5..9, while Down within 5..9 stays put.
					if (this.selectedIndex + 5 < 10) {
						this.selectedIndex += 5;
					}
					this.rightCommand = this.cancelButton;
					this.leftCommand = this.itemButton;
					this.ready = false;
				}
				if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					this.leftCommand = null;
					// Up from 0..4 leaves the row and clears the commands.
					if (this.selectedIndex > 4) {
						this.selectedIndex -= 5;
						this.rightCommand = this.skillMenu;
					} else {
						this.rightCommand = null;
						this.selectedIndex = -1;
						this.ready = false;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					// On 0..4, Left and Right wrap the selection within the row.
					if (this.selectedIndex < 5) {
						this.selectedIndex++;
						if (this.selectedIndex == 5)
							this.selectedIndex = 0;
					} else if (getInstance().counters[0] > 0) {
						getInstance().itemStacks[this.selectedIndex - 5][0]++;
						getInstance().counters[0]--;
						applyStatChange(this.selectedIndex - 5, 1);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					if (this.selectedIndex < 5) {
						this.selectedIndex--;
						if (this.selectedIndex < 0)
							this.selectedIndex = 4;
					} else if (getInstance().itemStacks[this.selectedIndex - 5][0] > getInstance().itemStacks[this.selectedIndex - 5][1]) {
						getInstance().itemStacks[this.selectedIndex - 5][0]--;
						getInstance().counters[0]++;
						applyStatChange(this.selectedIndex - 5, -1);
					}
				}
				break;
			case 2:
				if (DialogManager.pointerPressed) {
					for (int i = 0; i < this.bagItems.length; i++) {
						if (DialogManager.pointerIn(this.bagItems[i].slotX, this.bagItems[i].slotY, 24, 24)) {
							this.selectedIndex = i;
							this.leftCommand = this.bagCommand;
							this.rightCommand = new MenuItem(0, 169, -1);
							break;
						}
					}
				}
				if (this.selectedIndex == -1) {
					handleKeys();
				} else {
					byte b2;
					// Group 3 is treated as section 2 and group -1 as section 0. This keeps every
					// index into BagItem.sectionSizes within 0..2.
					if ((b2 = (byte) getInstance().bagItems[this.selectedIndex].group) == 3) {
						b2 = 2;
					}
					if (b2 == -1) {
						b2 = 0;
					}
					// Down, Right and Left each add onto this one n. Their sums are only separate
					// when a single direction is pressed in a frame.
					int n = 0;
					if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						// Down adds up the section sizes through the current section to get its
						// exclusive end, so Down stops on the section's last item. With sizes
						// {6,4,3}, index 9 in section 1 gives an end of 10 and stays at 9.
						for (byte b3 = 0; b3 <= b2; b3++) {
							n += BagItem.sectionSizes[b3];
						}
						if (this.selectedIndex < n - 1) {
							this.selectedIndex++;
						}
						BagItem.selected = -1;
					}
					if (DialogManager.keysPressed[DialogManager.keyUp]) {
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						// Up at the first slot of any section leaves the grid and clears both
						// commands, instead of stepping into the previous section. With sizes
						// {6,4,3}, those first slots are 0, 6 and 10.
						if (this.selectedIndex != 0 && this.selectedIndex != BagItem.sectionSizes[0] && this.selectedIndex != BagItem.sectionSizes[0] + BagItem.sectionSizes[1]) {
							this.selectedIndex--;
						} else {
							this.selectedIndex = -1;
							this.rightCommand = null;
							this.leftCommand = null;
						}
						BagItem.selected = -1;
					}
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						if (b2 != 2) {
							// Right jumps by the current section's size to the same offset in the
							// next section, and clamps to that section's last item when it is
							// shorter. With sizes {6,4,3}, index 2 goes to 8, while index 5 gives
							// 11, which is at least the end of 10, so it clamps to 9.
							for (byte b3 = 0; b3 <= b2 + 1; b3++) {
								n += BagItem.sectionSizes[b3];
							}
							// When section 1 is empty, Right from section 0 counts section 2 as
							// well, so the jump can reach it.
							if (b2 == 0 && BagItem.sectionSizes[1] == 0 && BagItem.sectionSizes[2] != 0) {
								n += BagItem.sectionSizes[2];
							}
							if (this.selectedIndex + BagItem.sectionSizes[b2] < n) {
								this.selectedIndex += BagItem.sectionSizes[b2];
							} else {
								this.selectedIndex = n - 1;
							}
						}
						BagItem.selected = -1;
					}
					if (!DialogManager.keysPressed[DialogManager.keyLeft]) {
						break;
					}
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					if (b2 != 0) {
						// Here n is the start of the current section. Left jumps back by the
						// previous section's size, and otherwise clamps to the item just before
						// this section. With sizes {6,4,3}, index 8 goes to 2.
						for (byte b3 = 0; b3 <= b2 - 1; b3++) {
							n += BagItem.sectionSizes[b3];
						}
						if (this.selectedIndex - BagItem.sectionSizes[b2 - 1] < n) {
							this.selectedIndex -= BagItem.sectionSizes[b2 - 1];
						} else {
							this.selectedIndex = n - 1;
						}
					}
				}
				// On this tab the bag's own selection is cleared on every frame.
				BagItem.selected = -1;
				break;
			case 3: {
				boolean changed = false;
				if (DialogManager.pointerPressed) {
					int y = panelY + 35;
					int size = activeEffects2.size();
					for (int i = 0; i < size; i++) {
						Topic topic = (Topic) activeEffects2.elementAt(i);
						// Each topic's hit box starts 8 px above its row and is 25 px tall, plus
						// 13 px for each wrapped line when it is expanded. For example, a
						// collapsed first topic spans panelY+27 to panelY+52. With 3 lines
						// expanded, the box is 64 px tall.
						int top = y - 8;
						if (topic.expanded && topic.lines != null) {
							y += topic.lines.length * 13;
						}
						y += 25;
						if (DialogManager.pointerIn(panelX, top, panelWidth, y - top - 8)) {
							this.selectedIndex = i;
							ListScroller.getInstance().scrollBy(this.selectedIndex);
							changed = true;
							break;
						}
					}
				}
				if (this.selectedIndex == -1) {
					handleKeys();
					break;
				}
				// An empty list drops the selection before any elementAt call on it.
				if (activeEffects2.size() == 0) {
					this.selectedIndex = -1;
					break;
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					changed = true;
					this.selectedIndex++;
					if (this.selectedIndex >= activeEffects2.size()) {
						this.selectedIndex = 0;
					}
					ListScroller.getInstance().scrollBy(this.selectedIndex);
				} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
					changed = true;
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					this.selectedIndex--;
					ListScroller.getInstance().scrollBy(this.selectedIndex);
				}
				// Commands are rebuilt only on a frame where the selection changed. Topics of kind
				// 2 get no left command, and topics that are already expanded get no right
				// command.
				if (changed) {
					this.leftCommand = null;
					this.rightCommand = null;
					if (this.selectedIndex != -1) {
						if (((Topic) activeEffects2.elementAt(this.selectedIndex)).kind != 2) {
							this.leftCommand = this.actionButton1;
						}
						if (!((Topic) activeEffects2.elementAt(this.selectedIndex)).expanded) {
							this.rightCommand = this.actionButton2;
						}
					}
				}
				break;
			}
			default:
				break;
			}
			break;
		case 2:
			if (DialogManager.keysPressed[DialogManager.keyRight]) {
				DialogManager.keysPressed[DialogManager.keyRight] = false;
				// Holding fire on tab 3 turns Left and Right into a cycle through the chat
				// partners. The tab itself does not change.
				if (this.tabIndex == 3 && DialogManager.keysHeld[DialogManager.keyFire] && this.tabs[3].entries.size() > 0) {
					this.selectedIndex++;
					if (this.selectedIndex >= this.tabs[3].entries.size()) {
						this.selectedIndex = 0;
					}
					((ClanMember) this.tabs[3].entries.elementAt(this.selectedIndex)).flag = 0;
					layoutColumns(this.tabs[3].entries);
				} else {
					this.tabIndex++;
					if (this.tabIndex >= Resources.tabTitles.length) {
						this.tabIndex = 0;
					}
					// A hint is wrapped and shown only when none is already showing, which means
					// bossTimer is 0 and chatLines is null. The tab 3 hint respects hintsDisabled,
					// but the tab 4 hint does not. Any other tab clears the hint.
					if (this.tabIndex == 3 && !DialogManager.hintsDisabled && bossTimer == 0
							&& chatLines == null) {
						chatLines = TextRenderer.wrap(
								"Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải",
								Screen.screenWidth - TileMap.viewTileWidth);
						chatLineIndex = 0;
						bossTimer = 1;
					} else if (this.tabIndex == 4 && bossTimer == 0 && chatLines == null) {
						chatLines = TextRenderer.wrap("Mỗi lần chat thế giới bạn sẽ tốn phí 5NKB", Screen.screenWidth - TileMap.viewTileWidth);
						chatLineIndex = 0;
						bossTimer = 1;
					} else {
						chatLines = null;
						bossTimer = 0;
					}
					// Entering a tab resets its flag from 1 to 0.
					if (this.tabs[this.tabIndex].flag == 1) {
						this.tabs[this.tabIndex].flag = 0;
					}
					drawItemList();
				}
			} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				if (this.tabIndex == 3 && DialogManager.keysHeld[DialogManager.keyFire] && this.tabs[3].entries.size() > 0) {
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.tabs[3].entries.size() - 1;
					}
					((ClanMember) this.tabs[3].entries.elementAt(this.selectedIndex)).flag = 0;
					layoutColumns(this.tabs[3].entries);
				} else {
					this.tabIndex--;
					if (this.tabIndex < 0) {
						this.tabIndex = Resources.tabTitles.length - 1;
					}
					if (this.tabIndex == 3 && !DialogManager.hintsDisabled && bossTimer == 0
							&& chatLines == null) {
						chatLines = TextRenderer.wrap(
								"Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải",
								Screen.screenWidth - TileMap.viewTileWidth);
						chatLineIndex = 0;
						bossTimer = 1;
					} else if (this.tabIndex == 4 && bossTimer == 0 && chatLines == null) {
						chatLines = TextRenderer.wrap("Mỗi lần chat thế giới bạn sẽ tốn phí 5NKB", Screen.screenWidth - TileMap.viewTileWidth);
						chatLineIndex = 1;
						bossTimer = 1;
					} else {
						chatLines = null;
						bossTimer = 0;
					}
					if (this.tabs[this.tabIndex].flag == 1) {
						this.tabs[this.tabIndex].flag = 0;
					}
					drawItemList();
				}
			}
			// Held keys scroll on every frame and clamp at both ends rather than wrapping. The
			// index that scrollBy returns becomes the selection.
			if (DialogManager.keysHeld[DialogManager.keyUp]) {
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				this.selectedIndex = ListScroller.getInstance().scrollBy(this.selectedIndex);
			} else if (DialogManager.keysHeld[DialogManager.keyDown]) {
				this.selectedIndex++;
				if (this.selectedIndex >= ListScroller.getInstance().items.size()) {
					this.selectedIndex = ListScroller.getInstance().items.size() - 1;
				}
				this.selectedIndex = ListScroller.getInstance().scrollBy(this.selectedIndex);
			}
			if (DialogManager.pointerDown && DialogManager.pointerIn(panelX + 10, panelY + 45, panelWidth - 20, panelHeight - 73)) {
				// Dragging sets the target scroll to the current offset plus the pointer's
				// movement since the drag began.
				int n7 = DialogManager.pointerY - DialogManager.dragStartY;
				ListScroller.getInstance().targetOffset = ListScroller.getInstance().offset + n7;
			}
			if (DialogManager.pointerPressed) {
				// The five tab hit boxes are each 41 px wide, starting at panelX+2.
				for (byte b4 = 0; b4 < 5; b4++) {
					if (DialogManager.pointerIn(panelX + 2 + b4 * 41, panelY + 20 + 1, 41, 15)) {
						this.focus = -1;
						this.tabIndex = b4;
						this.bottomBar.selected = false;
						this.centerCommand = this.backMenu;
						drawItemList();
					}
				}
				if (this.tabIndex == 3) {
					int n8 = 0;
					// Partner columns have varying widths. The x position adds up the widths of
					// the visible entries from firstVisible to lastVisible.
					for (int i = this.firstVisible; i < this.lastVisible; i++) {
						ClanMember clanMember = (ClanMember) this.tabs[this.tabIndex].entries.elementAt(i);
						if (DialogManager.pointerIn(panelX + 1 + n8, panelY + 38, clanMember.width - 1, 16)) {
							this.selectedIndex = i;
							((ClanMember) this.tabs[3].entries.elementAt(this.selectedIndex)).flag = 0;
							layoutColumns(this.tabs[3].entries);
							break;
						}
						n8 += clanMember.width;
					}
				}
			}
			break;
		case 3:
			if (DialogManager.keysHeld[DialogManager.keyUp]) {
				// The bounds are tested before the 5 px step, so the cursor can go up to 4 px past
				// the content edge. For example, at contentY+1 an Up moves it to contentY-4.
				if (this.cursorY > this.contentY) {
					this.cursorY -= 5;
				}
			} else if (DialogManager.keysHeld[DialogManager.keyDown]) {
				if (this.cursorY < this.contentY + this.contentExtent) {
					this.cursorY += 5;
				}
			} else if (DialogManager.keysHeld[DialogManager.keyLeft]) {
				if (this.cursorX > this.contentX) {
					this.cursorX -= 5;
				}
			} else if (DialogManager.keysHeld[DialogManager.keyRight] && this.cursorX < this.contentX + this.contentWidth) {
				this.cursorX += 5;
			}
			this.hoverIndex = -1;
			if (DialogManager.pointerPressed) {
				for (int i = 0; i < this.gridCells.length; i++) {
					// A cell's centre is 8 px to the right of its stored x. Both the tap and the
					// hover test use a 10 px radius around that centre.
					int x = this.contentX + this.gridCells[i][0] + 8;
					int y = this.contentY + this.gridCells[i][1];
					if (DialogManager.pointerIn(x - 10, y - 10, 20, 20)) {
						this.cursorX = x;
						this.cursorY = y;
						break;
					}
				}
			}
			for (int i = 0; i < this.gridCells.length; i++) {
				int x = this.contentX + this.gridCells[i][0] + 8;
				int y = this.contentY + this.gridCells[i][1];
				if (this.cursorX >= x - 10 && this.cursorX <= x + 10 && this.cursorY >= y - 10
						&& this.cursorY <= y + 10) {
					this.hoverIndex = i;
					break;
				}
			}
			// The move command is shown only while the cursor is over a cell.
			this.rightCommand = null;
			if (this.hoverIndex != -1) {
				this.rightCommand = this.moveButton;
			}
			break;
		case 4:
			if (DialogManager.pointerPressed) {
				int tabWidth = (panelWidth - 3) / 2;
				for (byte tab = 0; tab < 2; tab++) {
					if (DialogManager.pointerIn(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15) && this.tabIndex != tab) {
						this.tabIndex = tab;
						ListScroller.getInstance().setItems(this.guildLists[this.tabIndex], ListScroller.lineHeight, panelHeight - 45);
					}
				}
				byte lineHeight = ListScroller.lineHeight;
				int size = this.guildLists[this.tabIndex].size();
				for (int i = 0; i < size; i++) {
					if (DialogManager.pointerIn(panelX + 1, panelY + 40 + (lineHeight >> 1) + i * lineHeight - (lineHeight - 2 >> 1),
							panelWidth - 3, lineHeight - 2)) {
						// The tapped row index counts from the first visible row. With an offset
						// of 60, an itemHeight of 20 and the third visible row tapped (i = 2), the
						// selection becomes 5.
						this.selectedIndex = ListScroller.getInstance().offset / ListScroller.getInstance().itemHeight + i;
						ListScroller.getInstance().scrollBy(this.selectedIndex);
						break;
					}
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				DialogManager.keysPressed[DialogManager.keyRight] = false;
				this.tabIndex = this.tabIndex == 0 ? 1 : 0;
				ListScroller.getInstance().setItems(this.guildLists[this.tabIndex], ListScroller.lineHeight, panelHeight - 45);
			}
			// Commands are cleared every frame and set again only while the current list has
			// entries. Only tab 0 gets the info command.
			this.leftCommand = null;
			this.rightCommand = null;
			if (this.guildLists[this.tabIndex].size() > 0) {
				if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.guildLists[this.tabIndex].size() - 1;
					}
					ListScroller.getInstance().scrollBy(this.selectedIndex);
				} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					this.selectedIndex++;
					if (this.selectedIndex >= this.guildLists[this.tabIndex].size()) {
						this.selectedIndex = 0;
					}
					ListScroller.getInstance().scrollBy(this.selectedIndex);
				}
				if (this.tabIndex == 0) {
					this.leftCommand = this.infoButton;
				}
				this.rightCommand = this.menuBack;
			}
			break;
		case 5:
			// Input here is handled only while isLoaded is false.
			if (!this.isLoaded) {
				if (DialogManager.pointerPressed) {
					int tabWidth = (panelWidth - 3) / 4;
					for (byte b6 = 0; b6 < 4; b6++) {
						if (DialogManager.pointerIn(panelX + 2 + b6 * tabWidth, panelY + 19, tabWidth, 15)) {
							this.focus = 0;
							if (this.tabIndex != b6) {
								this.tabIndex = b6;
								this.pageIndex = 0;
								updateTabSelection();
								break;
							}
						}
					}
					if (this.tabIndex < 2) {
						// Tab 0 has two section columns and tab 1 has three, so pageIndex runs
						// over 0..tabIndex+1.
						int width = (panelWidth - 3) / (2 + this.tabIndex);
						for (byte column = 0; column < Resources.sectionTitles[this.tabIndex].length; column++) {
							if (DialogManager.pointerIn(panelX + 1 + column * width, panelY + 37, width + 1, 16)) {
								this.focus = 1;
								if (this.pageIndex != column) {
									this.pageIndex = column;
									break;
								}
							}
						}
					}
				}
				// A focus of 0 means the tab row and a focus of 1 means the content below it.
				switch (this.focus) {
				case 0:
					if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						this.tabIndex--;
						if (this.tabIndex < 0) {
							this.tabIndex = Resources.subTabTitles.length - 1;
						}
						this.pageIndex = 0;
						updateTabSelection();
						break;
					}
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.tabIndex++;
						if (this.tabIndex >= Resources.subTabTitles.length) {
							this.tabIndex = 0;
						}
						this.pageIndex = 0;
						updateTabSelection();
						break;
					}
					if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						this.focus = 1;
						this.selectedIndex = 0;
						this.leftCommand = null;
						this.rightCommand = null;

						switch (this.tabIndex) {
						case 0:
							if (clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									// When matchesEntry is true for the player's own id and name
									// at the selected row, both commands are removed.
									if (matchesEntry(PlayerState.getInstance().playerId, PlayerState.getInstance().playerName, 0)) {
										this.rightCommand = null;
										this.leftCommand = null;
									} else {
										this.rightCommand = this.menuBack;
									}
								} else {
									this.rightCommand = null;
								}
							}
							break;
						case 1:
						case 2:
							if (chatLog.size() > 0) {
								// The hint command is hidden when the first entry's id equals the
								// clan's id.
								if (clan == null || clan.id != ((CharacterData) chatLog.firstElement()).id) {
									this.rightCommand = this.hintButton;
								}
								this.leftCommand = this.equipAction;
							}
							break;
						default:
							break;
						}
					}
					break;
				case 1:
					if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						if (this.tabIndex < 2) {
							this.pageIndex--;
							if (this.pageIndex < 0) {
								this.pageIndex = this.tabIndex + 1;
							}
							if (this.tabIndex == 0 && clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									if (matchesEntry(PlayerState.getInstance().playerId, PlayerState.getInstance().playerName,
											this.selectedIndex)) {
										this.rightCommand = null;
										this.leftCommand = null;
									} else {
										this.rightCommand = this.menuBack;
									}
								} else {
									this.rightCommand = null;
								}
							}
							updateTabSelection();
						}
						break;
					}
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						if (this.tabIndex < 2) {
							this.pageIndex++;
							if (this.pageIndex > this.tabIndex + 1) {
								this.pageIndex = 0;
							}
							if (this.tabIndex == 0 && clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									if (matchesEntry(PlayerState.getInstance().playerId, PlayerState.getInstance().playerName,
											this.selectedIndex)) {
										this.rightCommand = null;
										this.leftCommand = null;
									} else {
										this.rightCommand = this.menuBack;
									}
								} else {
									this.rightCommand = null;
								}
							}
							updateTabSelection();
						}
						break;
					}
					switch (this.tabIndex) {
					case 0:
						if (DialogManager.keysPressed[DialogManager.keyDown]) {
							DialogManager.keysPressed[DialogManager.keyDown] = false;
							if (clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									this.selectedIndex++;
									// Down wraps the selection within clan.options. Up from the
									// top returns focus to the tab row.
									if (this.selectedIndex >= clan.options.length) {
										this.selectedIndex = 0;
									}
									if (matchesEntry(PlayerState.getInstance().playerId, PlayerState.getInstance().playerName,
											this.selectedIndex)) {
										this.rightCommand = null;
										this.leftCommand = null;
									} else {
										this.rightCommand = this.menuBack;
									}
								} else {
									this.rightCommand = null;
								}
							}
							ListScroller.getInstance().scrollBy(this.selectedIndex);
						}
						if (DialogManager.keysPressed[DialogManager.keyUp]) {
							DialogManager.keysPressed[DialogManager.keyUp] = false;
							this.selectedIndex--;
							if (this.selectedIndex < 0) {
								this.selectedIndex = 0;
								this.focus = 0;
								this.leftCommand = null;
								this.rightCommand = null;
							} else if (clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									if (matchesEntry(PlayerState.getInstance().playerId,
											PlayerState.getInstance().playerName, this.selectedIndex)) {
										this.rightCommand = null;
										this.leftCommand = null;
									} else {
										this.rightCommand = this.menuBack;
									}
								} else {
									this.rightCommand = null;
								}
							}
							ListScroller.getInstance().scrollBy(this.selectedIndex);
						}
						break;
					case 1:
						if (DialogManager.keysPressed[DialogManager.keyDown]) {
							DialogManager.keysPressed[DialogManager.keyDown] = false;
							this.selectedIndex++;
							if (this.selectedIndex >= chatLog.size()) {
								this.selectedIndex = 0;
							}
							if (clan != null && clan.id == ((CharacterData) chatLog.elementAt(this.selectedIndex)).id) {
								this.rightCommand = null;
							} else {
								this.rightCommand = this.hintButton;
							}
							break;
						}
						if (DialogManager.keysPressed[DialogManager.keyUp]) {
							DialogManager.keysPressed[DialogManager.keyUp] = false;
							this.selectedIndex--;
							if (clan != null && (this.selectedIndex == -1 || clan.id == ((CharacterData) chatLog.elementAt(this.selectedIndex)).id)) {
								this.rightCommand = null;
							} else {
								this.rightCommand = this.hintButton;
							}
							if (this.selectedIndex < 0) {
								this.selectedIndex = 0;
								this.focus = 0;
								this.leftCommand = null;
								this.rightCommand = null;
							}
						}
						break;
					case 2:
						if (DialogManager.keysPressed[DialogManager.keyDown]) {
							DialogManager.keysPressed[DialogManager.keyDown] = false;
							this.selectedIndex++;
							if (this.selectedIndex >= chatLog.size()) {
								this.selectedIndex = 0;
							}
							if (clan != null && clan.id == ((CharacterData) chatLog.elementAt(this.selectedIndex)).id) {
								this.rightCommand = null;
							} else {
								this.rightCommand = this.hintButton;
							}
							ListScroller.getInstance().scrollBy(this.selectedIndex);
							break;
						}
						if (DialogManager.keysPressed[DialogManager.keyUp]) {
							DialogManager.keysPressed[DialogManager.keyUp] = false;
							this.selectedIndex--;
							// On this tab Up only ever sets the hint command. Unlike tab 1, it
							// never clears it.
							if (clan == null || this.selectedIndex != -1 && clan.id != ((CharacterData) chatLog.elementAt(this.selectedIndex)).id) {
								this.rightCommand = this.hintButton;
							}
							if (this.selectedIndex < 0) {
								this.selectedIndex = 0;
								this.focus = 0;
								this.leftCommand = null;
								this.rightCommand = null;
							}
							ListScroller.getInstance().scrollBy(this.selectedIndex);
						}
						break;
					case 3:
						if (DialogManager.keysHeld[DialogManager.keyUp]) {
							this.selectedIndex--;
							if (this.selectedIndex < 0) {
								this.selectedIndex = 0;
							}
							ListScroller.getInstance().scrollBy(this.selectedIndex);
							break;
						}
						if (DialogManager.keysHeld[DialogManager.keyDown]) {
							this.selectedIndex++;
							if (this.selectedIndex >= ListScroller.getInstance().items.size()) {
								this.selectedIndex = 0;
							}
							ListScroller.getInstance().scrollBy(this.selectedIndex);
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			break;
		case 6:
			if (this.redrawFlagA > 0) {
				if (DialogManager.pointerPressed) {
					// Index 16 of each cells row is a 99 px-wide field below its 4x4 grid, which
					// is why each row holds 17 entries. The player's item loop runs last, so a hit
					// there takes precedence.
					if (!DialogManager.pointerInSlot(this.cells[0][16].x, this.cells[0][16].y, 99, 24)) {
						for (int i = 0; i < this.cells[0].length; i++) {
							if (DialogManager.pointerInSlot(this.cells[0][i].x, this.cells[0][i].y, 24, 24)) {
								this.focus = 0;
								this.selectedIndex = i;
								break;
							}
						}
					} else {
						this.focus = 0;
						this.selectedIndex = 16;
					}
					if (DialogManager.pointerInSlot(this.cells[1][16].x, this.cells[1][16].y, 99, 24)) {
						this.focus = -1;
						this.selectedIndex = 16;
					}
					for (int i = 0; i < this.cells[1].length; i++) {
						if (DialogManager.pointerInSlot(this.cells[1][i].x, this.cells[1][i].y, 24, 24)) {
							this.focus = -1;
							this.selectedIndex = i;
							break;
						}
					}
					for (int i = 0; i < PlayerState.getInstance().items.length; i++) {
						if (DialogManager.pointerInSlot(PlayerState.getInstance().items[i].x,
								PlayerState.getInstance().items[i].y, 24, 24)) {
							this.focus = 1;
							this.selectedIndex = i;
							break;
						}
					}
				}
				this.leftCommand = null;
				switch (this.focus) {
				// Focus -1 is cells[1], focus 0 is cells[0] and focus 1 is the player's items.
				// Leaving the left edge of cells[1] lands on the right column of cells[0], and
				// leaving the right edge of cells[0] lands on the left column of cells[1].
				case -1:
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						if (this.selectedIndex == 16) {
							this.focus = 0;
						} else if ((this.selectedIndex - 3) % 4 == 0) {
							this.selectedIndex -= 3;
						} else {
							this.selectedIndex++;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						if (this.selectedIndex == 16) {
							this.focus = 0;
						} else if ((this.selectedIndex % 4) == 0) {
							this.selectedIndex += 3;
							this.focus = 0;
						} else {
							this.selectedIndex--;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						// Down from the bottom row goes to the wide field. Down from the field
						// goes into the player's items, at 4 from cells[1] and at 0 from cells[0].
						if (this.selectedIndex == 12 || this.selectedIndex == 13 || this.selectedIndex == 14
								|| this.selectedIndex == 15) {
							this.selectedIndex = 16;
						} else if (this.selectedIndex < 12) {
							this.selectedIndex += 4;
						} else {
							this.focus = 1;
							this.selectedIndex = 4;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						if (this.selectedIndex > 3) {
							this.selectedIndex -= 4;
						}
					}
					break;
				case 0:
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						if (this.selectedIndex == 16) {
							this.focus = -1;
						} else if ((this.selectedIndex - 3) % 4 == 0) {
							this.selectedIndex -= 3;
							this.focus = -1;
						} else {
							this.selectedIndex++;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						if (this.selectedIndex == 16) {
							this.focus = -1;
						} else if (this.selectedIndex % 4 == 0) {
							this.selectedIndex += 3;
						} else {
							this.selectedIndex--;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						if (this.selectedIndex == 12 || this.selectedIndex == 13 || this.selectedIndex == 14
								|| this.selectedIndex == 15) {
							this.selectedIndex = 16;
						} else if (this.selectedIndex < 12) {
							this.selectedIndex += 4;
						} else {
							this.focus = 1;
							this.selectedIndex = 0;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						if (this.selectedIndex > 3) {
							this.selectedIndex -= 4;
						}
					}
					// The equip warning is shown only when redrawFlagA is not 2 and the selected
					// cell holds an item (itemId not -1).
					if (this.redrawFlagA != 2 && this.cells != null && this.cells[0][this.selectedIndex].itemId != -1) {
						this.leftCommand = this.equipWarnButton;
					}
					if (this.focus == 0 && this.selectedIndex == 16) {
						this.rightCommand = new MenuItem("Nhập tiền", 8, -1);
						break;
					}
					if (this.redrawFlagA == 2) {
						this.rightCommand = this.rentButton;
						break;
					}
					this.rightCommand = this.homeMenu;
					break;
				case 1:
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.selectedIndex++;
						if (this.selectedIndex >= PlayerState.getInstance().items.length) {
							this.selectedIndex = 0;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						this.selectedIndex--;
						if (this.selectedIndex < 0) {
							this.selectedIndex = this.cells[0].length - 1;
							this.focus = 0;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						// Player items run 8 per row. Up from the top row goes to the wide field
						// of cells[0] for columns 0..3 and of cells[1] for columns 4..7. Left from
						// 0 moves to cells[0]'s field.
						if (this.selectedIndex < 16) {
							this.selectedIndex += 8;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						if (this.selectedIndex > 7) {
							this.selectedIndex -= 8;
						} else if (this.selectedIndex <= 3) {
							this.focus = 0;
							this.selectedIndex = 16;
						} else {
							this.selectedIndex = 16;
							this.focus = -1;
						}
					}
					if (this.redrawFlagA != 2 && PlayerState.getInstance().items != null && PlayerState.getInstance().items[this.selectedIndex].itemId != -1) {
						this.leftCommand = this.chooseButton;
					}
					break;
				default:
					break;
				}
			}
			break;
		case 7:
			updateSelection();
			break;
		case 8:
			if (!DialogManager.keysPressed[DialogManager.keyUp] && !DialogManager.keysPressed[DialogManager.keyDown]) {
				break;
			}
			DialogManager.keysPressed[DialogManager.keyUp] = false;
			DialogManager.keysPressed[DialogManager.keyDown] = false;
			// Up and Down swap the focus between the two fields, and the centre command follows
			// the selected field.
			if (this.guildNameField.selected) {
				this.guildNameField.selected = false;
				this.confirmField.selected = true;
				this.centerCommand = this.confirmField.menu;
				break;
			}
			this.guildNameField.selected = true;
			this.confirmField.selected = false;
			this.centerCommand = this.guildNameField.menu;
			break;
		case 9:
			if (DialogManager.pointerPressed) {
				int tabWidth = (panelWidth - 3) / 2;
				for (byte b10 = 0; b10 < this.tabLists.length; b10++) {
					if (DialogManager.pointerIn(panelX + 1 + b10 * tabWidth, panelY + 19, tabWidth + 1, 16)) {
						this.tabIndex = b10;
						this.selectedIndex = 0;
						if (this.tabIndex == 0) {
							this.leftCommand = null;
							this.rightCommand = null;
							this.centerCommand = this.backMenu;
						} else if (this.tabLists[this.tabIndex].size() > 0) {
							this.leftCommand = this.backMenu;
							this.centerCommand = this.applyButton;
							this.rightCommand = this.partyMenu;
						} else {
							this.leftCommand = null;
							this.rightCommand = null;
							this.centerCommand = this.backMenu;
						}
						break;
					}
				}
				int n22 = 0;
				for (int i = 0; i < this.tabLists[this.tabIndex].size(); i++) {
					String[] array;
					// Tab 0 entries are String arrays, while tab 1 entries are ClanMember objects
					// whose first entry is a String array.
					if (this.tabIndex == 0) {
						array = (String[]) this.tabLists[this.tabIndex].elementAt(i);
					} else {
						array = (String[]) ((ClanMember) this.tabLists[this.tabIndex].elementAt(i)).entries
								.firstElement();
					}
					if (DialogManager.pointerIn(panelX, panelY + 47 + n22, panelWidth, array.length * 13 + 6)) {
						this.selectedIndex = i;
						ListScroller.getInstance().scrollBy(this.selectedIndex);
						break;
					}
					// Row hit boxes are lines*13+6 tall but rows advance lines*15.
					n22 += array.length * 15;
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				DialogManager.keysPressed[DialogManager.keyRight] = false;
				this.tabIndex = this.tabIndex == 0 ? 1 : 0;
				this.selectedIndex = 0;
				if (this.tabIndex != 0 && this.tabLists[this.tabIndex].size() > 0) {
					this.leftCommand = this.backMenu;
					this.centerCommand = this.applyButton;
					this.rightCommand = this.partyMenu;
				} else {
					this.leftCommand = null;
					this.rightCommand = null;
					this.centerCommand = this.backMenu;
				}
				// Switching tab resets the selection and reloads the scroller with 40 px rows.
				ListScroller.getInstance().setItems(this.tabLists[this.tabIndex], 40, panelHeight - 50);
			}
			if (DialogManager.keysPressed[DialogManager.keyUp]) {
				DialogManager.keysPressed[DialogManager.keyUp] = false;
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.tabLists[this.tabIndex].size() - 1;
				}
				ListScroller.getInstance().scrollBy(this.selectedIndex);
			}
			if (DialogManager.keysPressed[DialogManager.keyDown]) {
				DialogManager.keysPressed[DialogManager.keyDown] = false;
				this.selectedIndex++;
				if (this.selectedIndex >= this.tabLists[this.tabIndex].size()) {
					this.selectedIndex = 0;
				}
				ListScroller.getInstance().scrollBy(this.selectedIndex);
			}
			break;
		case 10:
			if (DialogManager.keysHeld[DialogManager.keyUp]) {
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				this.selectedIndex = ListScroller.getInstance().scrollBy(this.selectedIndex);
			}
			if (DialogManager.keysHeld[DialogManager.keyDown]) {
				this.selectedIndex++;
				if (this.selectedIndex >= ListScroller.getInstance().items.size()) {
					this.selectedIndex = ListScroller.getInstance().items.size() - 1;
				}
				this.selectedIndex = ListScroller.getInstance().scrollBy(this.selectedIndex);
			}
			break;
		case 11:
			if (DialogManager.pointerPressed) {
				// The dialog height is 220 - listHeight rounded up to a multiple of 10. For
				// example, a listHeight of 45 gives 175, which becomes 180.
				int dialogHeight = (220 - Colors.listHeight) % 10 == 0 ? 220 - Colors.listHeight : (220 - Colors.listHeight) / 10 * 10 + 10;
				int dialogX = Screen.midX - 95;
				int dialogY = Screen.midY - (dialogHeight >> 1);
				for (byte b12 = 0; b12 < this.tileSize; b12++) {
					// Rows are 22 px apart. The toggle arrows are 16x16 boxes on either side of
					// the selected row.
					if (DialogManager.pointerIn(dialogX + 100, dialogY + 25 + b12 * 22, 70, 16)) {
						this.selectedIndex = b12;
						break;
					}
				}
				Resources.arrowImage.getWidth();
				if (DialogManager.pointerIn(dialogX + 97 - 16, dialogY + 25 + this.selectedIndex * 22 - 8, 16, 16)) {
					DialogManager.keysPressed[DialogManager.keyLeft] = true;
				}
				if (DialogManager.pointerIn(dialogX + 174, dialogY + 25 + this.selectedIndex * 22 - 8, 16, 16)) {
					DialogManager.keysPressed[DialogManager.keyRight] = true;
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyDown]) {
				DialogManager.keysPressed[DialogManager.keyDown] = false;
				this.selectedIndex++;
				// Up and Down wrap over the length of flagGrid's first row.
				if (this.selectedIndex >= flagGrid[0].length) {
					this.selectedIndex = 0;
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyUp]) {
				DialogManager.keysPressed[DialogManager.keyUp] = false;
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = flagGrid[0].length - 1;
				}
			}
			if (!DialogManager.keysPressed[DialogManager.keyLeft] && !DialogManager.keysPressed[DialogManager.keyRight]) {
				break;
			}
			DialogManager.keysPressed[DialogManager.keyLeft] = false;
			DialogManager.keysPressed[DialogManager.keyRight] = false;
			// Left and Right both flip the flag. Any value other than 0 becomes 0.
			flagGrid[0][this.selectedIndex] = flagGrid[0][this.selectedIndex] == 0 ? (byte) 1 : (byte) 0;
			break;
		case 12:
			updateSelection();
			break;
		case 13:
			if (this.inventorySlots != null) {
				// While consigning, only the quantity input is updated.
				if (this.consigning) {
					updateQuantityInput();
					break;
				}
				boolean pointerHit = false;
				if (DialogManager.pointerPressed) {
					int width = Resources.arrowImage.getWidth();
					int height = Resources.arrowImage.getHeight();

					if (DialogManager.pointerIn(panelX + (panelWidth >> 1) - 55 - width, panelY + 10 - (height >> 1),
							width, height)) {
						this.selectedIndex = -1;
						DialogManager.keysPressed[DialogManager.keyLeft] = true;
					}
					if (DialogManager.pointerIn(panelX + (panelWidth >> 1) + 55, panelY + 10 - (height >> 1), width,
							height)) {
						this.selectedIndex = -1;
					}
					for (int i = 0; i < this.inventorySlots.length; i++) {
						if (DialogManager.pointerIn(this.inventorySlots[i].x, this.inventorySlots[i].y, 24, 24)) {
							pointerHit = true;
							this.focus = 0;
							this.selectedIndex = i;
							break;
						}
					}
					for (int i = 0; i < PlayerState.getInstance().items.length; i++) {
						if (DialogManager.pointerIn(
								PlayerState.getInstance().items[i].x, PlayerState.getInstance().items[i].y, 24, 24)) {
							pointerHit = true;
							this.focus = 1;
							this.selectedIndex = i;
							break;
						}
					}
				}
				if (this.selectedIndex == -1) {
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.tabIndex++;
						if (this.tabIndex >= this.pageCount) {
							this.tabIndex = 0;
						}
						// Changing page plays a sound and sends a request only when there is more
						// than one page.
						if (this.pageCount > 1) {
							DialogManager.playSound(Resources.clickSound);
							Camera.getInstance().sendCommand(7, -1, this.tabIndex);
						}
					}
					if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						this.tabIndex--;
						if (this.tabIndex < 0) {
							this.tabIndex = this.pageCount - 1;
						}
						if (this.pageCount > 1) {
							DialogManager.playSound(Resources.clickSound);
							Camera.getInstance().sendCommand(7, -1, this.tabIndex);
						}
					}
					if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						// Each page holds 40 slots in rows of 8, and indices run from tabIndex*40
						// to tabIndex*40+39. Down from the header selects the page's first slot.
						this.selectedIndex = this.tabIndex * 40;
						this.focus = 0;
					}
					break;
				}
				if (this.focus == 0) {
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.selectedIndex++;
						if (this.selectedIndex > 39 + this.tabIndex * 40) {
							this.focus = 1;
							this.selectedIndex = 0;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						this.selectedIndex--;
						if (this.selectedIndex < this.tabIndex * 40) {
							this.selectedIndex = -1;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						if (this.selectedIndex > this.tabIndex * 40 + 7) {
							this.selectedIndex -= 8;
						} else {
							this.selectedIndex = -1;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						if (this.selectedIndex < (this.tabIndex + 1) * 40 - 8) {
							this.selectedIndex += 8;
						} else {
							this.focus = 1;
							// Down from the last row moves to the same column of the player's
							// items. For example, on page 1, index 75 becomes 75 - 32 - 40 = 3.
							this.selectedIndex -= 32 + this.tabIndex * 40;
						}
					}
				} else {
					updateListNavigation(pointerHit);
				}
				if (this.selectedIndex != -1) {
					this.leftCommand = null;
					this.rightCommand = null;
					if (this.focus == 1 && PlayerState.getInstance().items[this.selectedIndex].itemId != -1) {
						// An item of category 8 with option 0 gets the detail command instead of
						// equip.
						if (PlayerState.getInstance().items[this.selectedIndex].category == 8 && PlayerState.getInstance().items[this.selectedIndex].option == 0) {
							this.leftCommand = this.detailButton;
							break;
						}
						this.leftCommand = this.equipButton;
						break;
					}
					// Slot commands appear only when the slot holds an item.
					if (this.focus == 0 && this.inventorySlots[this.selectedIndex].itemId != -1) {
						this.rightCommand = this.menuEquip;
					}
				}
			}
			break;
		case 14:
			if (deposits != null && deposits.size() != 0) {
				if (this.consigning) {
					if (DialogManager.keysPressed[DialogManager.keyUp] || DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						if (this.consignField.selected) {
							this.consignField.selected = false;
							this.cardField.selected = true;
							this.centerCommand = this.cardField.menu;
						} else {
							this.consignField.selected = true;
							this.cardField.selected = false;
							this.centerCommand = this.consignField.menu;
						}
					}
					if (DialogManager.pointerPressed) {
						if (DialogManager.pointerIn(this.consignField.x, this.consignField.y - (this.consignField.height >> 1),
								this.consignField.width, this.consignField.height)) {
							this.consignField.selected = true;
							this.cardField.selected = false;
							this.centerCommand = this.consignField.menu;
						} else if (DialogManager.pointerIn(this.cardField.x, this.cardField.y - (this.cardField.height >> 1),
								this.cardField.width, this.cardField.height)) {
							this.cardField.selected = true;
							this.consignField.selected = false;
							this.centerCommand = this.cardField.menu;
						}
					}
					if (this.consignField.selected) {
						this.consignField.update();
						break;
					}
					if (this.cardField.selected) {
						this.cardField.update();
					}
					break;
				}
				if (DialogManager.pointerPressed) {
					// Rows are 30 px apart. Tapping the row that is already selected triggers the
					// right command instead of reselecting it.
					for (byte row = 0; row < deposits.size(); row++) {
						if (DialogManager.pointerIn(panelX + 1, panelY + 31 + row * 30, panelWidth - 2, 25)) {
							if (row != this.selectedIndex) {
								this.selectedIndex = row;
								ListScroller.getInstance().scrollBy(this.selectedIndex);
								break;
							}
							MenuItem.activate(this.rightCommand);
							break;
						}
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = deposits.size() - 1;
					}
					ListScroller.getInstance().scrollBy(this.selectedIndex);
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					this.selectedIndex++;
					if (this.selectedIndex >= deposits.size()) {
						this.selectedIndex = 0;
					}
					ListScroller.getInstance().scrollBy(this.selectedIndex);
				}
			}
			break;
		case 15:
			if (bagSlots != null && bagSlots.length != 0) {
				if (DialogManager.pointerPressed) {
					for (int i = 0; i < bagSlots.length; i++) {
						if (DialogManager.pointerIn(bagSlots[i].slotX, bagSlots[i].slotY, 24, 24)) {
							this.selectedIndex = i;
							break;
						}
					}
				}
				// This screen uses bagCounts rather than BagItem.sectionSizes, and it does not
				// remap group -1. Up here only decrements and never leaves the grid at a section
				// start.
				byte b47;
				if ((b47 = (byte) bagSlots[this.selectedIndex].group) == 3) {
					b47 = 2;
				}
				int n22 = 0;
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					for (byte b48 = 0; b48 <= b47; b48++) {
						n22 += bagCounts[b48];
					}
					if (this.selectedIndex < n22 - 1) {
						this.selectedIndex++;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					if (this.selectedIndex > 0) {
						this.selectedIndex--;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					if (b47 != 2) {
						for (byte b49 = 0; b49 <= b47 + 1; b49++) {
							n22 += bagCounts[b49];
						}
						if (b47 == 0 && bagCounts[1] == 0 && bagCounts[2] != 0) {
							n22 += bagCounts[2];
						}
						if (this.selectedIndex + bagCounts[b47] < n22) {
							this.selectedIndex += bagCounts[b47];
						} else {
							this.selectedIndex = n22 - 1;
						}
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					if (b47 != 0) {
						for (byte b50 = 0; b50 <= b47 - 1; b50++) {
							n22 += bagCounts[b50];
						}
						if (this.selectedIndex - bagCounts[b47 - 1] < n22) {
							this.selectedIndex -= bagCounts[b47 - 1];
						} else {
							this.selectedIndex = n22 - 1;
						}
					}
				}
			}
			break;
		case 17:
			if (DialogManager.keysPressed[7]) {
				DialogManager.keysPressed[7] = false;
				TileMap.cameraMode = 1;
				if (!DialogManager.hintsDisabled) {
					this.leftCommand = this.mapCommand;
				}
				this.screenId = -1;
				// Leaving the map view recentres the scroll on the player's position shifted right
				// by 3.
				TileMap.scrollX = PlayerState.getInstance().playerX >> 3;
				TileMap.scrollY = PlayerState.getInstance().playerY >> 3;
			}
			if (DialogManager.keysHeld[DialogManager.keyUp]) {
				// The focus point moves freely while it is more than 5 px from the view edge. At
				// the edge the camera scrolls with it instead, bounded by 0 and the map's width or
				// height times 4 minus the screen size.
				if (TileMap.getInstance().focusY > TileMap.scrollY + 5) {
					TileMap.getInstance().focusY -= 5;
				} else if (TileMap.scrollY > 0) {
					TileMap.cameraY -= 5;
					TileMap.getInstance().focusY -= 5;
				}
			}
			if (DialogManager.keysHeld[DialogManager.keyDown]) {
				if (TileMap.getInstance().focusY < TileMap.scrollY + TileMap.mapImage.getHeight() - 5) {
					TileMap.getInstance().focusY += 5;
				} else if (TileMap.scrollY < (TileMap.getInstance().mapHeight << 2) - Screen.screenHeight) {
					TileMap.cameraY += 5;
					TileMap.getInstance().focusY += 5;
				}
			}
			if (DialogManager.keysHeld[DialogManager.keyLeft]) {
				if (TileMap.getInstance().focusX > TileMap.scrollX + 5) {
					TileMap.getInstance().focusX -= 5;
				} else if (TileMap.scrollX > 0) {
					TileMap.getInstance().focusX -= 5;
					TileMap.cameraX -= 5;
				}
			}
			if (DialogManager.keysHeld[DialogManager.keyRight]) {
				if (TileMap.getInstance().focusX < TileMap.scrollX + Screen.screenWidth - 5) {
					TileMap.getInstance().focusX += 5;
					break;
				}
				if (TileMap.scrollX < (TileMap.getInstance().mapWidth << 2) - Screen.screenWidth) {
					TileMap.cameraX += 5;
					TileMap.getInstance().focusX += 5;
				}
			}
			break;
		case 18:
			updateSelection();
			break;
		case 19:
			updateDialog();
			break;
		case 20:
			this.amountInput.update();
			// Empty text sets the quantity to 0. Text that does not parse, including a number too
			// large for an int, shows a notice and resets the field and the quantity to 1.
			if (this.amountInput.getText().trim().length() != 0) {
				try {
					this.quantity = Integer.parseInt(this.amountInput.getText().trim());
				} catch (Exception obj) {
					DialogManager.showNotice("Bạn phải nhập số");
					this.amountInput.setText("1");
					this.quantity = 1;
				}
			}
			if (this.amountInput.getText().trim().length() == 0) {
				this.quantity = 0;
			}
			break;
		case 21:
			updateDialog();
			break;
		case 22: {
			if (DialogManager.pointerPressed) {
				for (int i = 0; i < this.bagItems.length; i++) {
					if (DialogManager.pointerIn(this.bagItems[i].slotX, this.bagItems[i].slotY, 24, 24)) {
						this.selectedIndex = i;
						this.leftCommand = new MenuItem("Chi tiết", 169, -1);
						this.rightCommand = new MenuItem("Chọn", 192, -1);
						break;
					}
				}
			}
			byte group;
			// The group mapping matches the bag tab: group 3 becomes section 2 and group -1
			// becomes section 0.
			if ((group = (byte) getInstance().bagItems[this.selectedIndex].group) == 3) {
				group = 2;
			}
			if (group == -1) {
				group = 0;
			}
			int n = 0;
			if (DialogManager.keysPressed[DialogManager.keyDown]) {
				DialogManager.keysPressed[DialogManager.keyDown] = false;
				for (byte b3 = 0; b3 <= group; b3++) {
					n += BagItem.sectionSizes[b3];
				}
				if (this.selectedIndex < n - 1) {
					this.selectedIndex++;
				}
				BagItem.selected = -1;
			}
			if (DialogManager.keysPressed[DialogManager.keyUp]) {
				DialogManager.keysPressed[DialogManager.keyUp] = false;
				if (this.selectedIndex > 0) {
					this.selectedIndex--;
				}
				BagItem.selected = -1;
			}
			if (DialogManager.keysPressed[DialogManager.keyRight]) {
				DialogManager.keysPressed[DialogManager.keyRight] = false;
				if (group != 2) {
					for (byte b3 = 0; b3 <= group + 1; b3++) {
						n += BagItem.sectionSizes[b3];
					}
					if (group == 0 && BagItem.sectionSizes[1] == 0 && BagItem.sectionSizes[2] != 0) {
						n += BagItem.sectionSizes[2];
					}
					if (this.selectedIndex + BagItem.sectionSizes[group] < n) {
						this.selectedIndex += BagItem.sectionSizes[group];
					} else {
						this.selectedIndex = n - 1;
					}
				}
				BagItem.selected = -1;
			}
			if (DialogManager.keysPressed[DialogManager.keyLeft]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				if (group != 0) {
					for (byte b3 = 0; b3 <= group - 1; b3++) {
						n += BagItem.sectionSizes[b3];
					}
					if (this.selectedIndex - BagItem.sectionSizes[group - 1] < n) {
						this.selectedIndex -= BagItem.sectionSizes[group - 1];
					} else {
						this.selectedIndex = n - 1;
					}
				}
				BagItem.selected = -1;
			}
			break;
		}
		case 23: {
			if (this.consigning) {
				updateQuantityInput();
				break;
			}
			boolean pointerHit = false;
			if (DialogManager.pointerPressed) {
				int width = Resources.arrowImage.getWidth();
				int height = Resources.arrowImage.getHeight();

				if (DialogManager.pointerIn(panelX + (panelWidth >> 1) - 50 - width, panelY + 10 - (height >> 1),
						width, height)) {
					this.selectedIndex = -1;
					DialogManager.keysPressed[DialogManager.keyLeft] = true;
				}
				if (DialogManager.pointerIn(panelX + (panelWidth >> 1) + 50, panelY + 10 - (height >> 1), width,
						height)) {
					this.selectedIndex = -1;
					DialogManager.keysPressed[DialogManager.keyRight] = true;
				}
				for (int i = 0; i < this.slots.length; i++) {
					if (DialogManager.pointerIn(this.slots[i].x, this.slots[i].y, 24, 24)) {
						pointerHit = true;
						this.focus = 0;
						// Tapping the slot that is already selected triggers the right command.
						if (this.selectedIndex != i) {
							this.selectedIndex = i;
						} else {
							MenuItem.activate(this.rightCommand);
						}
						break;
					}
				}
				for (int i = 0; i < PlayerState.getInstance().items.length; i++) {
					if (DialogManager.pointerIn(
							PlayerState.getInstance().items[i].x, PlayerState.getInstance().items[i].y, 24, 24)) {
						pointerHit = true;
						this.focus = 1;
						this.selectedIndex = i;
						break;
					}
				}
			}
			if (this.selectedIndex == -1) {
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					this.tabIndex++;
					if (this.tabIndex >= this.pageCount) {
						this.tabIndex = 0;
					}
					if (this.pageCount > 1) {
						DialogManager.playSound(Resources.clickSound);
						// Paging requires a selected party member, whose npc's faction is sent
						// along with the page and priceIndex.
						Camera.getInstance().sendCommandFull(5, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedMember)).npcIndex].faction,
								-1, this.tabIndex, this.priceIndex);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.tabIndex--;
					if (this.tabIndex < 0) {
						this.tabIndex = this.pageCount - 1;
					}
					if (this.pageCount > 1) {
						DialogManager.playSound(Resources.clickSound);
						Camera.getInstance().sendCommandFull(5, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedMember)).npcIndex].faction,
								-1, this.tabIndex, this.priceIndex);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					this.selectedIndex = 0;
					this.focus = 0;
				}
				break;
			}
			if (this.focus == 0) {
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					this.selectedIndex++;
					// This screen has a single page of 40 slots, so no page offset is applied to
					// the index.
					if (this.selectedIndex > 39) {
						this.focus = 1;
						this.selectedIndex = 0;
					}
				} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = -1;
					}
				} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					if (this.selectedIndex > 7) {
						this.selectedIndex -= 8;
					} else {
						this.selectedIndex = -1;
					}
				} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					if (this.selectedIndex < 32) {
						this.selectedIndex += 8;
					} else {
						this.focus = 1;
						this.selectedIndex -= 32;
					}
				}
				this.rightCommand = null;
				if (this.selectedIndex != -1) {
					selectMenuTarget(this.focus, this.selectedIndex);
				}
				break;
			}
			updateListNavigation(pointerHit);
			selectMenuTarget(this.focus, this.selectedIndex);
			break;
		}
		case 24: {
			if (this.consigning) {
				if (DialogManager.pointerPressed) {
					if (DialogManager.pointerIn(this.amountInput.x, this.amountInput.y - (this.amountInput.height >> 1),
							this.amountInput.width, this.amountInput.height)) {
						this.tabIndex = 0;
						this.amountInput.selected = true;
						this.centerCommand = this.amountInput.menu;
						this.leftCommand = this.consignMenu;
						this.consignField.selected = false;
					} else if (this.mode == 2 && DialogManager.pointerIn(this.consignField.x, this.consignField.y - (this.consignField.height >> 1),
							this.consignField.width, this.consignField.height)) {
						this.consignField.selected = true;
						this.centerCommand = this.consignField.menu;
						this.leftCommand = this.consignMenu;
						this.amountInput.selected = false;
						this.tabIndex = 2;
					} else if (DialogManager.pointerIn(Screen.midX - 20, Screen.midY - 10, 90, 20)) {
						this.consignField.selected = false;
						this.amountInput.selected = false;
						this.tabIndex = 1;
						this.leftCommand = null;
						this.centerCommand = this.consignMenu;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					this.tabIndex--;
					if (this.tabIndex < 0) {
						// The form rows are 0 for the amount, 1 for the price selector and 2 for
						// consignField. Up and Down wrap over 0..mode, so row 2 is reachable only
						// when mode is 2.
						this.tabIndex = this.mode;
					}
					this.leftCommand = null;
					this.centerCommand = this.consignMenu;
					this.amountInput.selected = false;
					if (this.mode == 2) {
						this.consignField.selected = false;
					}
					if (this.tabIndex == 0) {
						this.amountInput.selected = true;
						this.centerCommand = this.amountInput.menu;
						this.leftCommand = this.consignMenu;
					} else if (this.tabIndex == 2) {
						this.consignField.selected = true;
						this.centerCommand = this.consignField.menu;
						this.leftCommand = this.consignMenu;
						this.amountInput.selected = false;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					this.tabIndex++;
					if (this.tabIndex > this.mode) {
						this.tabIndex = 0;
					}
					this.leftCommand = null;
					this.centerCommand = this.consignMenu;
					this.amountInput.selected = false;
					if (this.mode == 2) {
						this.consignField.selected = false;
					}
					if (this.tabIndex == 0) {
						this.amountInput.selected = true;
						this.centerCommand = this.amountInput.menu;
						this.leftCommand = this.consignMenu;
					} else if (this.tabIndex == 2) {
						this.consignField.selected = true;
						this.centerCommand = this.consignField.menu;
						this.leftCommand = this.consignMenu;
						this.amountInput.selected = false;
					}
				}
				if (this.tabIndex == 1) {
					if (DialogManager.pointerPressed) {
						if (DialogManager.pointerIn(Screen.midX - 60, Screen.midY - 15, 40, 30)) {
							DialogManager.keysPressed[DialogManager.keyLeft] = true;
						}
						if (DialogManager.pointerIn(Screen.midX - 20 + this.amountInput.width, Screen.midY - 15, 40, 30)) {
							DialogManager.keysPressed[DialogManager.keyRight] = true;
						}
					}
					if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						// On this screen priceIndex cycles through 0..2.
						this.priceIndex--;
						if (this.priceIndex < 0) {
							this.priceIndex = 2;
						}
					}
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.priceIndex++;
						if (this.priceIndex > 2) {
							this.priceIndex = 0;
						}
					}
				}
				if (this.amountInput.selected) {
					this.amountInput.update();
					break;
				}
				if (this.mode == 2 && this.consignField.selected) {
					this.consignField.update();
				}
				break;
			}
			boolean pointerHit = false;
			if (DialogManager.pointerPressed) {
				for (int i = 0; i < this.slots.length; i++) {
					if (DialogManager.pointerIn(this.slots[i].x, this.slots[i].y, 24, 24)) {
						pointerHit = true;
						this.focus = 0;
						if (this.selectedIndex != i) {
							this.selectedIndex = i;
						} else {
							MenuItem.activate(this.rightCommand);
						}
						break;
					}
				}
				for (int i = 0; i < PlayerState.getInstance().items.length; i++) {
					if (DialogManager.pointerIn(
							PlayerState.getInstance().items[i].x, PlayerState.getInstance().items[i].y, 24, 24)) {
						pointerHit = true;
						this.focus = 1;
						this.selectedIndex = i;
						break;
					}
				}
			}
			if (this.selectedIndex == -1) {
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					this.tabIndex++;
					if (this.tabIndex >= this.pageCount) {
						this.tabIndex = 0;
					}
					if (this.pageCount > 1) {
						DialogManager.playSound(Resources.clickSound);
						Camera.getInstance().sendCommandFull(5, this.tabIndex, -1, -1, -1);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.tabIndex--;
					if (this.tabIndex < 0) {
						this.tabIndex = this.pageCount - 1;
					}
					if (this.pageCount > 1) {
						DialogManager.playSound(Resources.clickSound);
						Camera.getInstance().sendCommandFull(5, this.tabIndex, -1, -1, -1);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					this.selectedIndex = 0;
					this.focus = 0;
				}
				break;
			}
			if (this.focus == 0) {
				if (!DialogManager.keysPressed[DialogManager.keyRight] && !DialogManager.keysPressed[DialogManager.keyLeft]) {
					if (DialogManager.keysPressed[DialogManager.keyUp]) {
						// Here pointerHit also marks a keyboard move, so that the commands below
						// are refreshed.
						pointerHit = true;
						DialogManager.keysPressed[DialogManager.keyUp] = false;
						this.selectedIndex--;
						// The ten slots form two columns of five, 0..4 and 5..9. Up from 5 wraps
						// to 9 and from 0 wraps to 4. Down past either column's end moves to
						// player item 0 or 1.
						if (this.selectedIndex == -1) {
							this.selectedIndex = 4;
						} else if (this.selectedIndex == 4) {
							this.selectedIndex = 9;
						}
					} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
						pointerHit = true;
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						this.selectedIndex++;
						if (this.selectedIndex == 5 || this.selectedIndex == 10) {
							this.focus = 1;
							this.selectedIndex = (this.selectedIndex - 5) / 5;
						}
					}
				} else {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					pointerHit = true;
					if (this.selectedIndex < 5) {
						this.selectedIndex += 5;
					} else {
						this.selectedIndex -= 5;
					}
				}
				if (this.selectedIndex != -1 && pointerHit) {
					if (this.focus == 1) {
						this.leftCommand = this.closeButton;
						this.rightCommand = null;
						if (PlayerState.getInstance().items[this.selectedIndex].itemId != -1) {
							this.rightCommand = this.relistMenu;
						}
						break;
					}
					if (this.focus == 0) {
						if (this.slots[this.selectedIndex].itemId != -1) {
							this.rightCommand = this.confirmMenu;
							this.leftCommand = this.cancelMenu;
							break;
						}
						this.leftCommand = this.closeButton;
						this.rightCommand = null;
					}
				}
				break;
			}
			if (updateListNavigation(pointerHit)) {
				if (this.focus == 1) {
					this.leftCommand = this.closeButton;
					this.rightCommand = null;
					if (PlayerState.getInstance().items[this.selectedIndex].itemId != -1) {
						this.rightCommand = this.relistMenu;
					}
					break;
				}
				if (this.focus == 0) {
					if (this.slots[this.selectedIndex].itemId != -1) {
						this.rightCommand = this.confirmMenu;
						this.leftCommand = this.cancelMenu;
						break;
					}
					this.leftCommand = this.closeButton;
					this.rightCommand = null;
				}
			}
			break;
		}
		case 25:
			if (DialogManager.pointerPressed) {
				if (DialogManager.pointerIn(this.amountInput.x, this.amountInput.y - (this.amountInput.height >> 1),
						this.amountInput.width, this.amountInput.height)) {
					this.tabIndex = 0;
					this.amountInput.selected = true;
					this.centerCommand = this.amountInput.menu;
					this.leftCommand = this.consignMenu;
				} else if (DialogManager.pointerIn(Screen.midX - 20, Screen.midY - 10, 90, 20)) {
					this.amountInput.selected = false;
					this.tabIndex = 1;
					this.leftCommand = null;
					this.centerCommand = this.consignMenu;
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyUp]) {
				DialogManager.keysPressed[DialogManager.keyUp] = false;
				this.tabIndex--;
				if (this.tabIndex < 0) {
					this.tabIndex = 1;
				}
				this.amountInput.selected = false;
				this.centerCommand = new MenuItem(2, 203, -1);
				this.leftCommand = null;
				if (this.tabIndex == 0) {
					this.amountInput.selected = true;
					this.centerCommand = this.amountInput.menu;
					this.leftCommand = new MenuItem(2, 203, -1);
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyDown]) {
				DialogManager.keysPressed[DialogManager.keyDown] = false;
				this.tabIndex++;
				if (this.tabIndex > 1) {
					this.tabIndex = 0;
				}
				this.amountInput.selected = false;
				this.centerCommand = new MenuItem(2, 203, -1);
				this.leftCommand = null;
				if (this.tabIndex == 0) {
					this.amountInput.selected = true;
					this.centerCommand = this.amountInput.menu;
					this.leftCommand = new MenuItem(2, 203, -1);
				}
			}
			if (this.tabIndex == 1) {
				if (DialogManager.pointerPressed) {
					if (DialogManager.pointerIn(Screen.midX - 60, Screen.midY - 15, 40, 30)) {
						DialogManager.keysPressed[DialogManager.keyLeft] = true;
					}
					if (DialogManager.pointerIn(Screen.midX - 20 + this.amountInput.width, Screen.midY - 15, 40, 30)) {
						DialogManager.keysPressed[DialogManager.keyRight] = true;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.priceIndex--;
					if (this.priceIndex < 0) {
						// On this screen priceIndex cycles through 0..3.
						this.priceIndex = 3;
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					this.priceIndex++;
					if (this.priceIndex > 3) {
						this.priceIndex = 0;
					}
				}
			}
			if (this.amountInput.selected) {
				this.amountInput.update();
			}
			break;
		case 100: {
			if (this.consigning) {
				updateQuantityInput();
				break;
			}
			boolean pointerHit = false;
			if (DialogManager.pointerPressed) {
				int width = Resources.arrowImage.getWidth();
				int height = Resources.arrowImage.getHeight();

				if (DialogManager.pointerIn(panelX + (panelWidth >> 1) - 50 - width, panelY + 10 - (height >> 1),
						width, height)) {
					this.selectedIndex = -1;
					DialogManager.keysPressed[DialogManager.keyLeft] = true;
				}
				if (DialogManager.pointerIn(panelX + (panelWidth >> 1) + 50, panelY + 10 - (height >> 1), width,
						height)) {
					this.selectedIndex = -1;
					DialogManager.keysPressed[DialogManager.keyRight] = true;
				}
				for (int i = 0; i < this.slots.length; i++) {
					if (DialogManager.pointerIn(this.slots[i].x, this.slots[i].y, 24, 24)) {
						pointerHit = true;
						this.focus = 0;
						if (this.selectedIndex != i) {
							this.selectedIndex = i;
						} else {
							MenuItem.activate(this.rightCommand);
						}
						break;
					}
				}
				for (int i = 0; i < PlayerState.getInstance().items.length; i++) {
					if (DialogManager.pointerIn(
							PlayerState.getInstance().items[i].x, PlayerState.getInstance().items[i].y, 24, 24)) {
						pointerHit = true;
						this.focus = 1;
						this.selectedIndex = i;
						break;
					}
				}
			}
			if (this.selectedIndex == -1) {
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					this.tabIndex++;
					if (this.tabIndex >= this.pageCount) {
						this.tabIndex = 0;
					}
					if (this.pageCount > 1) {
						DialogManager.playSound(Resources.clickSound);
						// The request code is pageIndex + 2, sent with the selected party member's
						// npc faction.
						Camera.getInstance().sendCommand(this.pageIndex + 2, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedMember)).npcIndex].faction,
								this.tabIndex);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.tabIndex--;
					if (this.tabIndex < 0) {
						this.tabIndex = this.pageCount - 1;
					}
					if (this.pageCount > 1) {
						DialogManager.playSound(Resources.clickSound);
						Camera.getInstance().sendCommand(this.pageIndex + 2, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selectedMember)).npcIndex].faction,
								this.tabIndex);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					this.selectedIndex = 0;
					this.focus = 0;
				}
				break;
			}
			if (this.focus == 0) {
				if (DialogManager.keysPressed[DialogManager.keyRight]) {
					DialogManager.keysPressed[DialogManager.keyRight] = false;
					this.selectedIndex++;
					if (this.selectedIndex > 39) {
						this.focus = 1;
						this.selectedIndex = 0;
					}
				} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = -1;
					}
				} else if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					if (this.selectedIndex > 7) {
						this.selectedIndex -= 8;
					} else {
						this.selectedIndex = -1;
					}
				} else if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					if (this.selectedIndex < 32) {
						this.selectedIndex += 8;
					} else {
						this.focus = 1;
						this.selectedIndex -= 32;
					}
				}
				this.leftCommand = null;
				this.rightCommand = null;
				if (this.selectedIndex != -1) {
					if (this.focus == 1 && PlayerState.getInstance().items[this.selectedIndex].itemId != -1) {
						// Page 4 swaps in the drop command for the player's items and the sell and
						// buy commands for slots.
						if (this.pageIndex == 4) {
							this.rightCommand = this.dropButton;
						} else {
							this.rightCommand = this.upgradeButton;
						}
						if (PlayerState.getInstance().items[this.selectedIndex].category == 8 && PlayerState.getInstance().items[this.selectedIndex].option == 0) {
							this.leftCommand = this.detailButton;
							break;
						}
						this.leftCommand = this.equipButton;
						break;
					}
					if (this.focus == 0 && this.slots[this.selectedIndex].itemId != -1) {
						if (this.pageIndex == 4) {
							this.leftCommand = this.sellButton;
							this.rightCommand = this.buyButton;
							break;
						}
						// A slot whose first two values are both 0 gets the craft command. This
						// check runs only on the keyboard path of the slot grid.
						if (this.slots[this.selectedIndex].values[0] == 0 && this.slots[this.selectedIndex].values[1] == 0) {
							this.rightCommand = this.craftButton;
							break;
						}
						this.rightCommand = this.menuEquip;
					}
				}
				break;
			}
			updateListNavigation(pointerHit);
			this.rightCommand = null;
			this.leftCommand = null;
			if (this.focus == 1 && PlayerState.getInstance().items[this.selectedIndex].itemId != -1) {
				if (this.pageIndex == 4) {
					this.rightCommand = this.dropButton;
				} else {
					this.rightCommand = this.upgradeButton;
				}
				if (PlayerState.getInstance().items[this.selectedIndex].category == 8
						&& PlayerState.getInstance().items[this.selectedIndex].option == 0) {
					this.leftCommand = this.detailButton;
					break;
				}
				this.leftCommand = this.equipButton;
				break;
			}
			if (this.focus == 0 && this.slots[this.selectedIndex].itemId != -1) {
				if (this.pageIndex == 4) {
					this.leftCommand = this.sellButton;
					this.rightCommand = this.buyButton;
					break;
				}
				this.rightCommand = this.menuEquip;
			}
			break;
		}
		default:
			break;
		}
		} else if (bossLimit != 2) {
			if (DialogManager.hintsDisabled) {
				effectImages.reset();
				hudPanel.reset();
				hudImages.reset();
				bottomFrame.reset();
				bossImages.reset();
				iconImages.reset();
				hpFrame.reset();
				buttonImages.reset();
				for (int i = 0; i < panels.length; i++) {
					panels[i].reset();
				}
			}
			updatePlayer();
		}
		// Base handling runs for every screen unless one of the early returns fired.
		super.handleInput();
	}

}
