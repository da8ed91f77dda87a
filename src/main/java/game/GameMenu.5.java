/*
 * Routes input for one game screen across several numbered modes: typed keys go to whichever text
 * field the mode has focused, and taps and arrow keys move a selection through a two-tab list or
 * through an equipment and bag grid. Each helper reads DialogManager's pressed flag, rectangle hit
 * tests and key array, clears every key it consumes, and then sets leftMenu, midMenu and rightMenu
 * to the actions that fit the current mode, focusSide and selectedIndex. activateSelection turns a
 * quick slot into an item, skill or attack use. It checks cooldown, target, MP and range, then
 * either starts a walk, sends a request, or calls applySelection to send the use and set the
 * player's action state. Much of the shared state is static (players, bosses, lockedSlot,
 * weaponBroken, activeTool), so it is visible to other code without an instance.
 */
package game;
import java.util.Vector;

public final class GameMenu extends Screen {

    public static int activeTab;
    public short flags = 0;
    /**
     * Holds Player objects; activateSelection finds the target player by calling indexOf with the
     * selected PartyMember.
     */
    public static Vector players;
    public int rowCount2;
    public int heightBottom;
    public boolean active;
    public boolean closing;
    public boolean dirty;
    public boolean exiting;
    public MenuItem defaultMenu;
    public MenuItem cursor;
    /**
     * Left soft key offered instead of infoButton when the selected bag item has type 8 and
     * repairPrice 0.
     */
    private MenuItem menuBack;

    /**
     * Starts at -1; open sets 100, and handleKey, handleQuantity, handleNavigation and
     * updateCursor all branch on this value.
     */
    public int mode = -1;
    /**
     * updateTabs only toggles between 0 and 1, while drawPanel also reacts to 2 and 3.
     */
    public int tabIndex;
    /**
     * Indexes entries, equipment, bag, shopItems or inventory, depending on mode and focusSide; -1
     * means no grid cell is selected, and updateCursor then hands input to handleMenuInput.
     */
    public int selectedIndex;
    /**
     * 0 selects the equipment side of the grid and 1 the bag side.
     */
    public int focusSide;
    /**
     * Set by open to type - 2, except that type 8 maps to 5; drawPanel shows the ids list only
     * when this is 0.
     */
    public int category;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    /**
     * Static id compared with the target player's id in activateSelection when the local player is
     * in mode 1 or 4.
     */
    public static int damage;
    /**
     * When this is 1 or 2, a slot of kind below 2 does nothing in activateSelection.
     */
    public static int activeTool;
    public Game bottomBar;
    public Game helpBox;
    private Game inputField;
    private Game bar1;
    private Game bar2;

    /**
     * Index into slotIds, with -1 for none; activateSelection also clears
     * DialogManager.keys[action + 1] for bag-backed slots.
     */
    public int action = -1;
    /**
     * Six quick slots. -1 marks an empty slot, and values below 50 index bagSlots.
     */
    public int[] slotIds = new int[]{-1, -1, -1, -1, -1, -1};
    public ItemInfo[] shopItems;
    public ItemInfo[] inventory;
    public static Vector animList;
    /**
     * Set to the action index when a kind 1 slot is used on a kind 1 target; set to -1 on most
     * other outcomes of an activation.
     */
    public static int lockedSlot;
    /**
     * Used by drawPanel for its ids length on tab 0 and its items on tab 3; both uses are skipped
     * while it is null.
     */
    public static Guild cameraRef;

    public MenuItem menu;
    public MenuItem backButton;
    public MenuItem detailButton;
    public MenuItem infoButton;
    private MenuItem useButton;
    public MenuItem equipPanel;
    private MenuItem buyPanel;
    public MenuItem chatButton;
    private MenuItem enhancePanel;

    public Vector entries;
    /**
     * Quick-slot definitions indexed by slotIds values; activateSelection reads their id, kind,
     * cost, readyAt, charges, range and effectId.
     */
    public Animation[] bagSlots;
    public Game buyField;
    public Game cardField;
    /**
     * While true, activateSelection only shows an alert naming equipment[4] and clears lockedSlot.
     */
    public static boolean weaponBroken;
    /**
     * Indexed by PartyMember.index when the selected target has kind 1.
     */
    public static Enemy[] bosses;

    /**
     * Starts at 1 and is replaced by whatever number is parsed from a text field; arrow keys in
     * handleQuantity keep it at 1 or more.
     */
    public int quantity = 1;
    /**
     * In handleQuantity, 0 or 1 selects which shop stat option is active; in mode 23, the value
     * -100 lets inputField take typed keys.
     */
    public int pendingMode;
    /**
     * 0 means the option row of the quantity dialog has focus, and 1 means the helpBox quantity
     * field does.
     */
    public int choice;
    /**
     * Gates the text fields of modes 13, 14, 23, 24 and 100; open resets it to false.
     */
    public boolean flagShown;

    /**
     * Sends each key to at most one text field, chosen by mode and field focus. Fields that hold a
     * number are re-parsed after every key: typing "12" sets quantity to 12, while "1a" shows an
     * alert, resets the field to "1" and sets quantity to 1. An empty field leaves quantity
     * unchanged.
     */
    public final void handleKey(int keyCode) {
        switch (mode) {
            case 2:
                if (bottomBar.focused) {
                    bottomBar.handleInput(keyCode);
                    break;
                }
                break;
            case 8:
                if (bar1.focused) {
                    bar1.handleInput(keyCode);
                    break;
                }
                if (bar2.focused) bar2.handleInput(keyCode);
                break;
            case 13:
            case 100:
                // Modes 13 and 100 accept typing only while the dialog is shown and helpBox has
                // focus.
                if (flagShown && helpBox.focused) {
                    helpBox.handleInput(keyCode);
                    if (helpBox.getText().trim().length() != 0) {
                        try {
                            quantity = Integer.parseInt(helpBox.getText().trim());
                        } catch (Exception e) {
                            DialogManager.showAlert("Bạn phải nhập số");
                            helpBox.setText("1");
                            quantity = 1;
                        }
                    }
                }
                break;
            case 14:
                if (flagShown) {
                    if (buyField.focused) {
                        buyField.handleInput(keyCode);
                        break;
                    }
                    if (cardField.focused) cardField.handleInput(keyCode);
                }
                break;
            case 20:
                inputField.handleInput(keyCode);
                if (inputField.getText().trim().length() != 0) {
                    try {
                        quantity = Integer.parseInt(inputField.getText().trim());
                    } catch (Exception e) {
                        DialogManager.showAlert("Bạn phải nhập số");
                        inputField.setText("1");
                        quantity = 1;
                    }
                }
                break;
            case 23:
                if (flagShown && helpBox.focused) {
                    helpBox.handleInput(keyCode);
                    if (helpBox.getText().trim().length() != 0) {
                        try {
                            quantity = Integer.parseInt(helpBox.getText().trim());
                        } catch (Exception e) {
                            DialogManager.showAlert("Bạn phải nhập số");
                            helpBox.setText("1");
                            quantity = 1;
                        }
                    }
                    break;
                }
                // With helpBox not taking the key, inputField receives it only while pendingMode
                // is -100, and its text is not parsed into quantity.
                if (pendingMode == -100) {
                    inputField.handleInput(keyCode);
                }
                break;
            case 24:
                // This return also skips super.handleKey, so in mode 24 the base screen sees no
                // key until flagShown is set.
                if (!flagShown) return;
                if (inputField.focused) {
                    inputField.handleInput(keyCode);
                    break;
                }
                if (buyField != null && buyField.focused) buyField.handleInput(keyCode);
                break;
            case 25:
                // In mode 25 the field's text is not turned into a number.
                if (inputField.focused) inputField.handleInput(keyCode);
                break;
        }
        // Reached after field handling in every mode except the early return in mode 24.
        super.handleKey(keyCode);
    }

    /**
     * Switches between the two tabs by tap or by either horizontal arrow. Each switch plays the
     * click sound, sends the new tab to the server and sets entries to null, so the list is empty
     * until it is filled again. When the list is filled, it moves the selection with taps or up
     * and down arrows (wrapping at both ends). It offers the "Kết giao" action (186) plus
     * chatButton, but only for an entry whose id is not the local player's.
     */
    private void updateTabs() {
        if (DialogManager.pressed) {
            // Two tabs share the panel width.
            int tabWidth = (panelWidth - 3) / 2;
            int tab = 0;
            while (tab < 2) {
                if (DialogManager.inRect(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15) && this.tabIndex != tab) {
                    this.tabIndex = tab;
                    DialogManager.playSound(Resources.clickSound);
                    ActionSender.getInstance().sendTab(this.tabIndex);
                    // Clearing entries makes the code below return early until a new list is
                    // assigned.
                    this.entries = null;
                }
                ++tab;
            }
        }
        // With only two tabs, either arrow flips to the other; clearing both keys stops them from
        // being handled again this frame.
        if (DialogManager.keys[DialogManager.keyLeft] || DialogManager.keys[DialogManager.keyRight]) {
            DialogManager.keys[DialogManager.keyLeft] = false;
            DialogManager.keys[DialogManager.keyRight] = false;
            this.tabIndex = this.tabIndex == 0 ? 1 : 0;
            DialogManager.playSound(Resources.clickSound);
            ActionSender.getInstance().sendTab(this.tabIndex);
            this.entries = null;
        }
        // Soft keys are cleared on every call and rebuilt only when a selectable entry exists.
        this.leftMenu = null;
        this.midMenu = null;
        if (this.entries == null) {
            return;
        }
        if (this.entries.size() > 0) {
            if (DialogManager.pressed) {
                // Row r is hit between the top panelY + 40 + h/2 + r*h - (h-2)/2 and a height of
                // h-2. For h = 18, row 0 starts at panelY + 41 and row 1 at panelY + 59, each 16
                // high, so rows never overlap.
                byte rowHeight = ScrollState.defaultValue;
                int size = this.entries.size();
                int row = 0;
                while (row < size) {
                    if (DialogManager.inRect(panelX + 1, panelY + 40 + (rowHeight >> 1) + row * rowHeight - (rowHeight - 2 >> 1), panelWidth - 3, rowHeight - 2)) {
                        this.selectedIndex = row;
                        ScrollState.getInstance().scrollBy(this.selectedIndex);
                    }
                    ++row;
                }
            }
            if (DialogManager.keys[DialogManager.keyUp]) {
                DialogManager.keys[DialogManager.keyUp] = false;
                // Moving up from row 0 wraps to the last row.
                this.selectedIndex = --this.selectedIndex < 0 ? this.entries.size() - 1 : this.selectedIndex;
                ScrollState.getInstance().scrollBy(this.selectedIndex);
            } else if (DialogManager.keys[DialogManager.keyDown]) {
                DialogManager.keys[DialogManager.keyDown] = false;
                ++this.selectedIndex;
                // Moving down from the last row wraps to row 0.
                this.selectedIndex = this.selectedIndex >= this.entries.size() ? 0 : this.selectedIndex;
                ScrollState.getInstance().scrollBy(this.selectedIndex);
            }
            // Assumes selectedIndex is within entries and every element is a ChatTab; no actions
            // are offered for the local player's own entry.
            if (((ChatTab) this.entries.elementAt(this.selectedIndex)).id == Player.getInstance().id) return;
            this.leftMenu = new MenuItem("Kết giao", 186, this.selectedIndex);
            this.midMenu = this.chatButton;
        }
    }

    /**
     * Sets ScrollState up for the active tab. Tab 0 counts cameraRef's ids only in category 0, tab
     * 2 scrolls animList and tab 3 scrolls cameraRef's items, each with its own fixed constant and
     * the panel height less a margin. Tab 1 and the other tab 0 case reset it. Tab 3 without
     * cameraRef, and any tab outside 0-3, leave it unchanged.
     */
    private void drawPanel() {
        switch (this.tabIndex) {
            case 0:
                if (this.category == 0 && cameraRef != null) {
                    ScrollState.getInstance().setCount(cameraRef.ids.length, 18, panelHeight - 60, false);
                    return;
                }
                ScrollState.getInstance().reset();
                return;
            case 1:
                ScrollState.getInstance().reset();
                return;
            case 2:
                ScrollState.getInstance().setItems(animList, 53, panelHeight - 45);
                return;
            case 3:
                if (cameraRef == null) return;
                ScrollState.getInstance().setItems(cameraRef.items, 15, panelHeight - 45);
                return;
        }
    }

    /**
     * True only in mode 12, when selectedIndex is within the array for the current side, that slot
     * holds an item (itemId not -1), and its type is neither 7 nor 8; -1 or an out-of-range index
     * gives false.
     */
    private boolean isItemSelectable() {
        if (this.mode != 12) {
            return false;
        }
        if (this.focusSide == 0) {
            if (this.selectedIndex == -1 || this.selectedIndex >= Player.getInstance().equipment.length) {
                return false;
            }
            if (Player.getInstance().equipment[this.selectedIndex].itemId == -1 || Player.getInstance().equipment[this.selectedIndex].type == 8 || Player.getInstance().equipment[this.selectedIndex].type == 7) {
                return false;
            }
        } else {
            if (this.selectedIndex == -1 || this.selectedIndex >= Player.getInstance().bag.length) {
                return false;
            }
            if (Player.getInstance().bag[this.selectedIndex].itemId == -1 || Player.getInstance().bag[this.selectedIndex].type == 8 || Player.getInstance().bag[this.selectedIndex].type == 7) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a two-row dialog. On the option row (choice 0), left and right both flip pendingMode,
     * but only to an option whose stat is positive: 1 needs stats[1] > 0 and 0 needs stats[0] > 0.
     * Down moves to the quantity row and focuses helpBox. On the quantity row, up goes back except
     * in mode 13, left lowers quantity to no less than 1, and right raises it only for type 8
     * items. The cap is the shop item's duration in mode 23 and 120 otherwise; at 120 in mode 12,
     * right leaves it at 120.
     */
    private void handleQuantity() {
        if (this.choice == 0) {
            if (DialogManager.keys[DialogManager.keyLeft]) {
                DialogManager.keys[DialogManager.keyLeft] = false;
                if (this.pendingMode == 0 && this.shopItems[this.selectedIndex].stats[1] > 0) {
                    this.pendingMode = 1;
                } else if (this.pendingMode == 1 && this.shopItems[this.selectedIndex].stats[0] > 0) {
                    this.pendingMode = 0;
                }
            }
            if (DialogManager.keys[DialogManager.keyRight]) {
                DialogManager.keys[DialogManager.keyRight] = false;
                if (this.pendingMode == 0 && this.shopItems[this.selectedIndex].stats[1] > 0) {
                    this.pendingMode = 1;
                } else if (this.pendingMode == 1 && this.shopItems[this.selectedIndex].stats[0] > 0) {
                    this.pendingMode = 0;
                }
            }
            if (DialogManager.keys[DialogManager.keyDown]) {
                DialogManager.keys[DialogManager.keyDown] = false;
                this.choice = 1;
                this.helpBox.focused = true;
                this.helpBox.setText(new StringBuffer(String.valueOf(this.quantity)).toString());
                // While the quantity field is focused, the right soft key becomes the field's own
                // menu and the left becomes cursor.
                this.rightMenu = this.helpBox.menu;
                this.leftMenu = this.cursor;
            }
        } else {
            if (DialogManager.keys[DialogManager.keyUp]) {
                DialogManager.keys[DialogManager.keyUp] = false;
                if (this.mode != 13) {
                    this.choice = 0;
                    this.helpBox.focused = false;
                    this.rightMenu = this.cursor;
                    this.leftMenu = null;
                }
            }
            if (DialogManager.keys[DialogManager.keyLeft]) {
                DialogManager.keys[DialogManager.keyLeft] = false;
                if (this.quantity > 1) --this.quantity;
                this.helpBox.setText(new StringBuffer(String.valueOf(this.quantity)).toString());
            }
            if (DialogManager.keys[DialogManager.keyRight]) {
                DialogManager.keys[DialogManager.keyRight] = false;
                // Mode 13 reads the selected item from inventory; every other mode reads it from
                // shopItems.
                ItemInfo info = this.mode == 13 ? this.inventory[this.selectedIndex] : this.shopItems[this.selectedIndex];
                if (info.type == 8) {
                    if (this.mode == 23) {
                        if (this.quantity < this.shopItems[this.selectedIndex].duration) ++this.quantity;
                    } else if (this.quantity < 120) ++this.quantity;
                }
                this.helpBox.setText(new StringBuffer(String.valueOf(this.quantity)).toString());
            }
        }
    }

    /**
     * Moves through the bag grid by index arithmetic: 8 cells per row, indices 0-23. Right stops
     * at 23, down adds 8 only below index 16, up subtracts 8, and left from index 0 jumps to
     * equipment cell 13. The moved argument carries a hit from an earlier tap, so a tap alone also
     * rebuilds the soft keys. Returns whether anything changed.
     */
    private boolean handleNavigation(boolean moved) {
        boolean changed = moved;
        if (DialogManager.keys[DialogManager.keyRight]) {
            DialogManager.keys[DialogManager.keyRight] = false;
            changed = true;
            if (this.selectedIndex < 23) ++this.selectedIndex;
        }
        if (DialogManager.keys[DialogManager.keyLeft]) {
            DialogManager.keys[DialogManager.keyLeft] = false;
            changed = true;
            // Pre-decrement: only index 0 reaches -1 and leaves the bag.
            if (--this.selectedIndex == -1) {
                this.focusSide = 0;
                this.selectedIndex = 13;
            }
            this.midMenu = null;
        }
        if (DialogManager.keys[DialogManager.keyDown]) {
            DialogManager.keys[DialogManager.keyDown] = false;
            changed = true;
            if (this.selectedIndex < 16) this.selectedIndex += 8;
        }
        if (DialogManager.keys[DialogManager.keyUp]) {
            DialogManager.keys[DialogManager.keyUp] = false;
            changed = true;
            if (this.selectedIndex >= 8) {
                this.selectedIndex -= 8;
            } else {
                // Leaving the bag's top row moves the focus back to the equipment side.
                this.focusSide = 0;
                // Mode 24 sends bag cell 0 to equipment 4 and every other top-row cell to 9.
                if (this.mode == 24) {
                    if (this.selectedIndex > 0) this.selectedIndex = 9;
                    else this.selectedIndex = 4;
                } else if (this.mode == 12 || this.mode == 7 || this.mode == 18 ||
                        (this.mode == 0 && this.tabIndex == 0)) {
                    switch (this.selectedIndex) {
                        case 0:
                        case 1:
                            this.selectedIndex = 8;
                            break;
                        case 6:
                        case 7:
                            this.selectedIndex = 13;
                            break;
                        default:
                            this.selectedIndex += 7;
                            break;
                    }
                } else this.selectedIndex += 32;
            }
        }
        // Soft keys are rebuilt only after a change, so idle frames keep whatever the previous
        // move set.
        if (changed) {
            this.midMenu = null;
            switch (this.mode) {
                case 12:
                    if (this.isItemSelectable()) this.midMenu = this.buyPanel;
                    break;
                case 13:
                    this.leftMenu = null;
                    this.midMenu = null;
                    // On the equipment side, mode 13 checks inventory rather than the player's
                    // equipment array.
                    if (this.focusSide == 1 && Player.getInstance().bag[this.selectedIndex].itemId != -1) {
                        if (Player.getInstance().bag[this.selectedIndex].type == 8 &&
                                Player.getInstance().bag[this.selectedIndex].repairPrice == 0) this.leftMenu = this.menuBack;
                        else this.leftMenu = this.infoButton;
                    } else if (this.focusSide == 0 && this.inventory[this.selectedIndex].itemId != -1) this.midMenu = this.detailButton;
                    break;
                case 18:
                    // Only bag items of types 0 to 5 offer enhancePanel in mode 18.
                    if (Player.getInstance().bag[this.selectedIndex].type == 4 || Player.getInstance().bag[this.selectedIndex].type == 2 ||
                            Player.getInstance().bag[this.selectedIndex].type == 1 || Player.getInstance().bag[this.selectedIndex].type == 0 ||
                            Player.getInstance().bag[this.selectedIndex].type == 5 || Player.getInstance().bag[this.selectedIndex].type == 3)
                        this.midMenu = this.enhancePanel;
                    break;
                case 23:
                    this.rightMenu = this.backButton;
                    break;
            }
        }
        return changed;
    }

    /**
     * Handles the selection on the equipment side and routes bag-side input to handleNavigation. A
     * tap tests each equipment cell and then each bag cell as a 24x24 square at its posX/posY; a
     * bag hit overrides an equipment hit. On the equipment side, indices 0-3 and 4-7 form two runs
     * stepped by up and down. Down from 3 goes to 8, down from 7 goes to 13, and down from 8-13
     * drops into bag cell index minus 7 (8 gives 1, 13 gives 6). Right moves 0-3 across by 4 and
     * steps along 8-12; left does the reverse.
     */
    private void updateCursor() {
        boolean changed = false;
        if (DialogManager.pressed) {
            int equipmentCount = Player.getInstance().equipment.length;
            int i = 0;
            while (i < equipmentCount) {
                if (DialogManager.inRect(Player.getInstance().equipment[i].posX, Player.getInstance().equipment[i].posY, 24, 24)) {
                    changed = true;
                    this.focusSide = 0;
                    this.selectedIndex = i;
                    break;
                }
                ++i;
            }
            int bagCount = Player.getInstance().bag.length;
            int j = 0;
            while (j < bagCount) {
                if (DialogManager.inRect(Player.getInstance().bag[j].posX, Player.getInstance().bag[j].posY, 24, 24)) {
                    changed = true;
                    this.focusSide = 1;
                    this.selectedIndex = j;
                    break;
                }
                ++j;
            }
        }
        // With no cell selected, input is handed to handleMenuInput and nothing below runs.
        if (this.selectedIndex == -1) {
            this.handleMenuInput();
            return;
        }
        if (this.focusSide == 0) {
            if (DialogManager.keys[DialogManager.keyUp]) {
                DialogManager.keys[DialogManager.keyUp] = false;
                changed = true;
                switch (this.selectedIndex) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        --this.selectedIndex;
                        break;
                    case 13:
                        this.selectedIndex = 7;
                        break;
                    case 8:
                        this.selectedIndex = 3;
                        break;
                    case 0:
                    case 4:
                        // Only mode 0 lets up from cells 0 or 4 leave the grid; other modes stay
                        // put but still count as a change.
                        if (this.mode == 0) this.selectedIndex = -1;
                        break;
                }
            } else if (DialogManager.keys[DialogManager.keyDown]) {
                DialogManager.keys[DialogManager.keyDown] = false;
                changed = true;
                if (this.selectedIndex < 3 || (this.selectedIndex > 3 && this.selectedIndex < 7)) ++this.selectedIndex;
                else if (this.selectedIndex == 3) this.selectedIndex = 8;
                else if (this.selectedIndex == 7) this.selectedIndex = 13;
                else {
                    this.selectedIndex -= 7;
                    this.focusSide = 1;
                }
            } else if (DialogManager.keys[DialogManager.keyRight]) {
                DialogManager.keys[DialogManager.keyRight] = false;
                changed = true;
                if (this.selectedIndex < 4) this.selectedIndex += 4;
                else if (this.selectedIndex > 7 && this.selectedIndex < 13) ++this.selectedIndex;
            } else if (DialogManager.keys[DialogManager.keyLeft]) {
                DialogManager.keys[DialogManager.keyLeft] = false;
                changed = true;
                if (this.selectedIndex > 3 && this.selectedIndex < 8) this.selectedIndex -= 4;
                else if (this.selectedIndex > 8) --this.selectedIndex;
            }
        } else changed = this.handleNavigation(changed);

        if (!changed) return;

        // Modes 12 and 18 rebuild the equipment-side keys here; their bag-side keys were already
        // set inside handleNavigation.
        if (this.mode == 12 || this.mode == 18) {
            if (this.focusSide == 0) {
                this.midMenu = null;
                switch (this.mode) {
                    case 12:
                        if (this.isItemSelectable()) this.midMenu = this.buyPanel;
                        break;
                    case 18:
                        if (Player.getInstance().equipment[this.selectedIndex].type == 4 ||
                                Player.getInstance().equipment[this.selectedIndex].type == 2 ||
                                Player.getInstance().equipment[this.selectedIndex].type == 1 ||
                                Player.getInstance().equipment[this.selectedIndex].type == 0 ||
                                Player.getInstance().equipment[this.selectedIndex].type == 5 ||
                                Player.getInstance().equipment[this.selectedIndex].type == 3) this.midMenu = this.enhancePanel;
                        break;
                }
            }
        } else {
            this.leftMenu = null;
            // Mode 7 offers no actions here, and equipment cell 4 never offers useButton.
            if (this.mode != 7 && this.selectedIndex != -1) {
                if (this.focusSide == 0) {
                    if (this.selectedIndex != 4 && Player.getInstance().equipment[this.selectedIndex].itemId != -1)
                        this.midMenu = this.useButton;
                } else if (Player.getInstance().bag[this.selectedIndex].itemId != -1) {
                    if (Player.getInstance().bag[this.selectedIndex].type == 8 &&
                            Player.getInstance().bag[this.selectedIndex].repairPrice == 0) this.leftMenu = this.menuBack;
                    else this.leftMenu = this.infoButton;
                    // A type 8 bag item with repairPrice -1 gets no middle action; every other
                    // filled bag cell gets equipPanel.
                    if (Player.getInstance().bag[this.selectedIndex].repairPrice == -1 && Player.getInstance().bag[this.selectedIndex].type == 8) this.midMenu = null;
                    else this.midMenu = this.equipPanel;
                }
            }
        }
    }

    /**
     * Enters mode 100 with the back button as the only soft key and the selection at equipment
     * cell 0. For example, open(3) sets category 1 and open(8) sets 5. The tab is reset to 0 only
     * when the screen was not already in mode 100, so reopening keeps the current tab.
     */
    public final void open(int type) {
        DialogManager.clearInput();
        this.rightMenu = this.backButton;
        this.midMenu = null;
        this.leftMenu = null;
        this.flagShown = false;
        if (type != 8) this.category = type - 2;
        else this.category = 5;
        if (this.mode != 100) {
            this.tabIndex = 0;
        }
        this.selectedIndex = 0;
        this.focusSide = 0;
        this.mode = 100;
    }

    /**
     * Activates the quick slot at action; confirmed is true when the activation is meant to finish
     * an interaction rather than just aim.
     */
    private void activateSelection(boolean confirmed) {
        // Slot ids from 50 up point into the bag.
        if (this.action != -1 && this.slotIds[this.action] >= 50) {
            DialogManager.keys[this.action + 1] = false;
            // A bag item is used only while its price is 0. Stamping it with the current time
            // makes a repeat activation do nothing while the stamp remains.
            if (Player.getInstance().bag[this.slotIds[this.action] - 50].itemId != -1 &&
                    Player.getInstance().bag[this.slotIds[this.action] - 50].price == 0L) {
                // Items 139 and 140 open mode 22 with a detail and a choose action for that bag
                // index, instead of being sent directly.
                if (Player.getInstance().bag[this.slotIds[this.action] - 50].itemId == 139 ||
                        Player.getInstance().bag[this.slotIds[this.action] - 50].itemId == 140) {
                    GameMenu.getInstance().enterMode(22, 0);
                    if (GameMenu.getInstance().bagSlots.length > 0) {
                        GameMenu.getInstance().leftMenu = new MenuItem("Chi tiết", 169, -1);
                        GameMenu.getInstance().midMenu = new MenuItem("Chọn", 192, this.slotIds[this.action] - 50);
                    }
                } else {
                    Player.getInstance().bag[this.slotIds[this.action] - 50].price = System.currentTimeMillis();
                    ActionSender.getInstance().sendSlotAction(this.slotIds[this.action] - 50, -1);
                }
            }
            return;
        }
        // Nothing happens while the player's cooldown is positive.
        if (Player.getInstance().cooldown > 0L) return;
        Player.getInstance().skillId = -1;
        PartyMember partyMember = null;
        Player player = null;
        if (PartyMember.selected != -1 && PartyMember.selected < PartyMember.members.size()) {
            partyMember = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
        }
        // A kind 0 target is a player, looked up in players; kind 1 indexes bosses and kind 2
        // indexes Camera's npcs.
        if (partyMember != null && partyMember.kind == 0 && GameMenu.players.size() > 0) {
            player = (Player) GameMenu.players.elementAt(GameMenu.players.indexOf(partyMember));
            if (player == null) return;
        }
        if (partyMember != null) {
            if (partyMember.kind == 0) {
                if (Player.getInstance().mode == 0) {
                    if (confirmed) this.clearSelection();
                    try {
                        int targetId = player.id;
                        int slotCount = Player.getInstance().skillSlots.length;
                        byte i = 0;
                        boolean known = false;
                        // skillSlots is read up to the first -1; if the target's id is not listed,
                        // a slot of kind below 2 stops here. Any exception inside this block is
                        // ignored, and processing continues.
                        while (i < slotCount) {
                            if (Player.getInstance().skillSlots[i] == -1) break;
                            if (Player.getInstance().skillSlots[i] == targetId) {
                                known = true;
                                break;
                            }
                            ++i;
                        }
                        if (!known) {
                            if (this.bagSlots[this.slotIds[this.action]].kind < 2) return;
                        }
                    }
                    catch (Exception ignored) { }
                } else if (Player.getInstance().mode == 1 || Player.getInstance().mode == 4) {
                    // In modes 1 and 4, a target in mode 0 is refused unless its id equals damage;
                    // a target in mode 1 whose job matches equipment[7]'s iconId is also refused.
                    if (player.mode == 0 && damage != player.id) {
                        if (confirmed) this.clearSelection();
                        return;
                    }
                    if (Player.getInstance().equipment[7].iconId == player.job && player.mode == 1) return;
                }
            } else if (partyMember.kind == 2 && confirmed) {
                Camera.getInstance().npcs[partyMember.index].interact();
                return;
            }
        }
        if (GameMenu.weaponBroken) {
            lockedSlot = -1;
            DialogManager.showAlert(new StringBuffer("Độ bền của ").append(Player.getInstance().equipment[4].name).append(" đã hết. Bạn hãy đi sửa vũ khí hoặc mua vũ khí mới tại Thiết điếm.").toString());
        }
        else if (this.action != -1 && this.action < this.slotIds.length && this.slotIds[this.action] != -1 && this.slotIds[this.action] < getInstance().bagSlots.length && getInstance().bagSlots[this.slotIds[this.action]].id != -1 && (bagSlots[this.slotIds[this.action]].readyAt <= 0L || bagSlots[this.slotIds[this.action]].charges <= 0)) {
            if (Player.getInstance().mp < bagSlots[this.slotIds[this.action]].cost) {
                // Shows floating text above the player instead of using the slot when MP is below
                // the slot's cost.
                Sprite.addText("Không đủ MP", 270582, -1, Player.getInstance().posX - 15, Player.getInstance().posY - Player.getInstance().originY, 0, -2);
                lockedSlot = -1;
            } else {
                if (bagSlots[this.slotIds[this.action]].kind >= 2) {
                    // A kind 3 slot aimed at a player starts action state 10 on that target and
                    // sends the target to the server at once.
                    if (bagSlots[this.slotIds[this.action]].kind == 3 && partyMember != null && partyMember.kind == 0) {
                        Player.getInstance().targetId = player.id;
                        Player.getInstance().skillId = bagSlots[this.slotIds[this.action]].id;
                        Player.getInstance().actionState = 10;
                        Player self = Player.getInstance();
                        Player.getInstance().actionParam = 0;
                        self.actionStep = 0;
                        Player.getInstance().skillType = bagSlots[this.slotIds[this.action]].kind;
                        ActionSender.getInstance().sendTarget(bagSlots[this.slotIds[this.action]].id, Player.getInstance().targetId);
                        return;
                    }
                    // When takeItem returns anything other than -1, the self-targeted use below is
                    // skipped.
                    if (takeItem(bagSlots[this.slotIds[this.action]].id, false) != -1) return;
                    // Self-targeted use: targetId -1000 with action state 10, and kind 2 slots
                    // also set actionParam 21.
                    Player.getInstance().targetId = -1000;
                    Player.getInstance().skillId = bagSlots[this.slotIds[this.action]].id;
                    Player.getInstance().skillType = bagSlots[this.slotIds[this.action]].kind;
                    Player.getInstance().actionState = 10;
                    Player self = Player.getInstance();
                    Player.getInstance().actionParam = 0;
                    self.actionStep = 0;
                    if (bagSlots[this.slotIds[this.action]].kind == 2) Player.getInstance().actionParam = 21;
                } else {
                    if (partyMember != null && partyMember.kind == 2 && !confirmed) return;
                    // Slots of kind below 2 need a target, except that activeTool 1 or 2 makes
                    // them do nothing at all.
                    if (GameMenu.activeTool != 1 && GameMenu.activeTool != 2) {
                        if (partyMember == null) return;
                        boolean inRange = false;
                        if (partyMember.kind == 0 && player.actionState == 6) return;
                        if (partyMember.kind == 1 && bosses[partyMember.index].state == 6) return;
                        // Bosses get the negated index, so boss 0 gives 0, which the test below
                        // still treats as a boss.
                        Player.getInstance().targetId = partyMember.kind == 0 ? player.id : -partyMember.index;
                        if (Player.getInstance().targetId <= 0) {
                            // Range is horizontal only: player posX 100, boss posX 160 and range
                            // 50 give a distance of 60, so the player walks instead of using the
                            // slot.
                            if (Utils.abs(Player.getInstance().posX - bosses[partyMember.index].posX) <= getInstance().bagSlots[this.slotIds[this.action]].range) inRange = true;
                        } else if (Utils.abs(Player.getInstance().posX - player.posX) <= getInstance().bagSlots[this.slotIds[this.action]].range) inRange = true;
                        Player.getInstance().skillId = getInstance().bagSlots[this.slotIds[this.action]].id;
                        if (!inRange) {
                            // Out of range: walk towards the target first.
                            Player.getInstance().actionState = 8;
                            Player.getInstance().actionStep = 0;
                            Player.getInstance().moveTarget = Player.getInstance().homeX;
                            if (partyMember.kind == 1 && getInstance().bagSlots[this.slotIds[this.action]].kind == 1) {
                                // Keeps the slot locked for a kind 1 slot on a boss so the same
                                // action stays selected after the walk.
                                lockedSlot = this.action;
                                return;
                            }
                            lockedSlot = -1;
                            return;
                        }
                        this.applySelection();
                    }
                }
            }
        }
    }

    /**
     * Re-checks the target and slot before use, because it is public and may run after a walk has
     * finished. When the checks pass, it sends the use for the slot's id and targetId, sets the
     * effect and skill type, and faces the target: target posX 200 against the player's 150 gives
     * facing 1, and equal or smaller gives -1. It then sets action state 5 and resets step, param
     * and timer. When any check fails, it only drops the player to action state 0.
     */
    public final void applySelection() {
        if (PartyMember.selected != -1 && PartyMember.selected < PartyMember.members.size() && this.action >= 0 && this.action < this.slotIds.length && this.slotIds[this.action] != -1 && this.slotIds[this.action] < this.bagSlots.length) {
            PartyMember partyMember = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
            ActionSender.getInstance().sendUse(getInstance().bagSlots[this.slotIds[this.action]].id, Player.getInstance().targetId);
            Player.getInstance().setSkillEffect(getInstance().bagSlots[this.slotIds[this.action]].effectId);
            Player.getInstance().skillType = getInstance().bagSlots[this.slotIds[this.action]].kind;
            Player.getInstance().facing = -1;
            if (partyMember.posX > Player.getInstance().posX) {
                Player.getInstance().facing = 1;
            }
            Player.getInstance().actionState = 5;
            if (partyMember.kind == 1 && getInstance().bagSlots[this.slotIds[this.action]].kind == 1) {
                lockedSlot = this.action;
            } else {
                lockedSlot = -1;
            }
            Player.getInstance().actionStep = 0;
            Player.getInstance().actionParam = 0;
            Player.getInstance().actionTimer = 0;
            return;
        }
        Player.getInstance().actionState = 0;
    }
}
