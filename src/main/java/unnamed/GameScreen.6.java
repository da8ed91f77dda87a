package unnamed;
import java.util.Vector;

public final class GameScreen extends Screen {
    public static int pageIndex2;
    public static int pageCount;
    public short state = 0;
    public static Vector playerList;
    public int rowCount;
    public int iconIndex;
    public boolean ended;
    public boolean hasMore;
    public boolean canScrollLeft2;
    public boolean canScrollRight;
    public MenuItem backButton;
    public MenuItem leftMenu;
    private MenuItem equipButton;
    public int screenId = -1;
    public int tabIndex;
    public int selectedIndex;
    public int focus;
    public int pageIndex;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int lastTargetId;
    public Widget bottomBar;
    public Widget confirmMenu2;
    private Widget amountInput;
    public int pendingAction = -1;
    public int[] slotBindings = new int[]{
            -1,
            -1,
            -1,
            -1,
            -1,
            -1
    };
    public ItemSlot2[] slots;
    public ItemSlot2[] inventorySlots;
    public static Vector chatLog;
    public static int pendingSlot;
    public static CharacterData clan;
    public MenuItem actionButton1;
    public MenuItem menuUse;
    public MenuItem slotMenu;
    public MenuItem menuEquip;
    private MenuItem equipmentMenu;
    public MenuItem menuAction;
    private MenuItem menuConfirm;
    public MenuItem menuBack;
    private MenuItem menuSell;
    public Vector guildList;
    public BagItem[] bagItems;
    public Widget consignField;
    public Widget cardField;
    public static boolean durabilityBroken;
    public static Creature[] monsters2;
    public int quantity = 1;
    public int mode;
    public int priceIndex;
    public boolean consigning;
    public static int bossLimit;
    private Widget guildNameField;
    private Widget filterInput;

    /**
     * Each screen id routes keys to whichever input widget is active. Every case ends in break so
     * super.handleKey still runs, except screen 24 when not consigning.
     */
    public final void handleKey(int keyCode) {
        switch (screenId) {
            case 2:
                if (bottomBar.active) {
                    bottomBar.handleKey(keyCode);
                    break;
                }
                break;
            case 8:
                // guildNameField takes priority. filterInput only gets the key when the name field
                // is inactive.
                if (guildNameField.active) {
                    guildNameField.handleKey(keyCode);
                } else if (filterInput.active) {
                    filterInput.handleKey(keyCode);
                    break;
                }
                break;
            case 13:
            case 100:
                if (consigning && confirmMenu2.active) {
                    confirmMenu2.handleKey(keyCode);
                    if (confirmMenu2.getText().trim().length() != 0) {
                        try {
                            // Empty text leaves quantity unchanged. Text that does not parse
                            // resets both the field and quantity to 1, so quantity never keeps a
                            // value from unreadable input.
                            quantity = Integer.parseInt(confirmMenu2.getText().trim());
                            break;
                        } catch (Exception e) {
                            DialogManager.showMessage("B\u1ea1n ph\u1ea3i nh\u1eadp s\u1ed1");
                            confirmMenu2.setText("1");
                            quantity = 1;
                        }
                    }
                }
                break;
            case 24:
                if (!consigning) {
                    // This returns rather than breaks, so super.handleKey is skipped as well while
                    // not consigning on screen 24.
                    return;
                }
                if (amountInput.active) {
                    amountInput.handleKey(keyCode);
                } else if (consignField != null) {
                    if (consignField.active) {
                        consignField.handleKey(keyCode);
                    }
                }
                break;
            case 25:
                if (amountInput.active) {
                    amountInput.handleKey(keyCode);
                    break;
                }
                break;
            case 14:
                if (consigning) {
                    if (consignField.active) {
                        consignField.handleKey(keyCode);
                    } else if (cardField.active) {
                        cardField.handleKey(keyCode);
                    }
                }
                break;
            case 23:
                if (consigning && confirmMenu2.active) {
                    confirmMenu2.handleKey(keyCode);
                    if (confirmMenu2.getText().trim().length() != 0) {
                        try {
                            quantity = Integer.parseInt(confirmMenu2.getText().trim());
                            break;
                        } catch (Exception e) {
                            DialogManager.showMessage("B\u1ea1n ph\u1ea3i nh\u1eadp s\u1ed1");
                            confirmMenu2.setText("1");
                            quantity = 1;
                        }
                    }
                } else if (mode == -100) {
                    amountInput.handleKey(keyCode);
                }
                break;
            case 20:
                // Screen 20 always feeds amountInput without checking active, then reparses
                // quantity from its text.
                amountInput.handleKey(keyCode);
                if (amountInput.getText().trim().length() != 0) {
                    try {
                        quantity = Integer.parseInt(amountInput.getText().trim());
                        break;
                    } catch (Exception e) {
                        DialogManager.showMessage("B\u1ea1n ph\u1ea3i nh\u1eadp s\u1ed1");
                        amountInput.setText("1");
                        quantity = 1;
                    }
                }
                break;
        }
        super.handleKey(keyCode);
    }

    private void updateTabSelection() {
        if (DialogManager.pointerPressed) {
            // Two tabs share the panel width less a 3 px border. For example, panelWidth 100 gives
            // 48 px tabs starting at panelX+2 and panelX+50, 15 px tall at panelY+19.
            int tabWidth = (panelWidth - 3) / 2;
            for (byte i = 0; i < 2; i++) {
                if (DialogManager.isInside(panelX + 2 + i * tabWidth, panelY + 19, tabWidth, 15)) {
                    if (tabIndex != i) {
                        tabIndex = i;
                        DialogManager.playSound(Resources.selectSound);
                        Camera.getInstance().setTab(tabIndex);
                        // Clearing guildList on a tab change makes the list section below return
                        // early until a new list is assigned.
                        guildList = null;
                    }
                }
            }
        }
        if (DialogManager.keyPressed[DialogManager.keyLeft] || DialogManager.keyPressed[DialogManager.keyRight]) {
            // Keys are consumed once handled so later handlers in the same frame do not act on
            // them again. Left and right both toggle, because there are only tabs 0 and 1.
            DialogManager.keyPressed[DialogManager.keyLeft] = false;
            DialogManager.keyPressed[DialogManager.keyRight] = false;
            tabIndex = tabIndex == 0 ? 1 : 0;
            DialogManager.playSound(Resources.selectSound);
            Camera.getInstance().setTab(tabIndex);
            guildList = null;
        }
        // Soft keys are cleared on every call and only restored when a listed entry that is not
        // the local player is selected.
        leftSoftItem = null;
        rightSoftItem = null;
        if (guildList == null) {
            return;
        }
        if (guildList.size() > 0) {
            if (DialogManager.pointerPressed) {
                byte rowHeight = ListScroller.rowHeight;
                int count = guildList.size();
                for (int i = 0; i < count; i++) {

                    // Shift binds looser than minus, so this is (rowHeight-2)>>1. With rowHeight
                    // 18, row i is hit-tested from panelY+41+18*i, 16 px tall, inset 1 px from the
                    // row edges.
                    if (DialogManager.isInside(panelX + 1, panelY + 40 + (rowHeight >> 1) + i * rowHeight - (rowHeight - 2 >> 1), panelWidth - 3, rowHeight - 2)) {
                        selectedIndex = i;
                        ListScroller.getInstance().scrollBy(selectedIndex);
                    }
                }
            }
            if (DialogManager.keyPressed[DialogManager.keyUp]) {
                DialogManager.keyPressed[DialogManager.keyUp] = false;
                // Up and down wrap around the list ends.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = guildList.size() - 1;
                }
                ListScroller.getInstance().scrollBy(selectedIndex);
            } else {
                if (DialogManager.keyPressed[DialogManager.keyDown]) {
                    DialogManager.keyPressed[DialogManager.keyDown] = false;
                    selectedIndex++;
                    if (selectedIndex >= guildList.size()) {
                        selectedIndex = 0;
                    }
                    ListScroller.getInstance().scrollBy(selectedIndex);
                }
            }
            if (((ClanMember) guildList.elementAt(selectedIndex)).playerId != PlayerState.getInstance().playerId) {
                leftSoftItem = new MenuItem("K\u1ebft giao", 186, selectedIndex);
                rightSoftItem = menuBack;
            }
        }
    }

    private void drawTabContent() {
        switch (tabIndex) {
            case 0:
                if (pageIndex == 0 && clan != null) {
                    // Only page 0 of tab 0 scrolls the member list (18 px rows). Other pages reset
                    // the scroller. Tab values outside 0..3 leave it as it was.
                    ListScroller.getInstance().setItemCount(clan.memberList.length, 18, panelHeight - 60, false);
                } else {
                    ListScroller.getInstance().reset();
                }
                break;
            case 1:
                ListScroller.getInstance().reset();
                break;
            case 2:
                ListScroller.getInstance().setItems(chatLog, 53, panelHeight - 45);
                break;
            case 3:
                if (clan != null) {
                    ListScroller.getInstance().setItems(clan.entries, 15, panelHeight - 45);
                }
                break;
        }
    }

    /**
     * This is true only on screen 12, for a selected, in-range, non-empty slot (itemId != -1)
     * whose kind is neither 7 nor 8. focus 0 reads equipment and any other focus reads the bag.
     */
    private boolean canUseItem() {
        if (screenId != 12) {
            return false;
        } else if (focus == 0) {
            if (selectedIndex == -1) {
                return false;
            } else if (selectedIndex >= PlayerState.getInstance().equipment.length) {
                return false;
            } else if (PlayerState.getInstance().equipment[selectedIndex].itemId == -1) {
                return false;
            } else if (PlayerState.getInstance().equipment[selectedIndex].kind == 8) {
                return false;
            } else return PlayerState.getInstance().equipment[selectedIndex].kind != 7;
        } else if (selectedIndex == -1) {
            return false;
        } else if (selectedIndex >= PlayerState.getInstance().bag.length) {
            return false;
        } else if (PlayerState.getInstance().bag[selectedIndex].itemId == -1) {
            return false;
        } else if (PlayerState.getInstance().bag[selectedIndex].kind == 8) {
            return false;
        } else return PlayerState.getInstance().bag[selectedIndex].kind != 7;
    }

    private void updateQuantityInput() {
        // priceIndex 0 is the mode row and 1 is the quantity row. On the mode row, left and right
        // both toggle between mode 0 and 1, and only when the other bonusPair entry is positive.
        if (priceIndex == 0) {
            if (DialogManager.keyPressed[DialogManager.keyLeft]) {
                DialogManager.keyPressed[DialogManager.keyLeft] = false;
                if ((mode == 0) && (slots[selectedIndex].bonusPair[1] > 0)) {
                    mode = 1;
                } else if ((mode == 1) && (slots[selectedIndex].bonusPair[0] > 0)) {
                    mode = 0;
                }
            }
            if (DialogManager.keyPressed[DialogManager.keyRight]) {
                DialogManager.keyPressed[DialogManager.keyRight] = false;
                if ((mode == 0) && (slots[selectedIndex].bonusPair[1] > 0)) {
                    mode = 1;
                } else if ((mode == 1) && (slots[selectedIndex].bonusPair[0] > 0)) {
                    mode = 0;
                }
            }
            if (DialogManager.keyPressed[DialogManager.keyDown]) {
                DialogManager.keyPressed[DialogManager.keyDown] = false;
                // Moving down activates confirmMenu2 seeded with the current quantity and moves
                // the centre soft key to its menu.
                priceIndex = 1;
                confirmMenu2.active = true;
                confirmMenu2.setText(new StringBuffer().append(quantity).toString());
                centerSoftItem = confirmMenu2.menu;
                leftSoftItem = leftMenu;
                return;
            }
        } else {
            if (DialogManager.keyPressed[DialogManager.keyUp]) {
                DialogManager.keyPressed[DialogManager.keyUp] = false;
                // On screen 13 the quantity row cannot be left with up.
                if (screenId != 13) {
                    priceIndex = 0;
                    confirmMenu2.active = false;
                    centerSoftItem = leftMenu;
                    leftSoftItem = null;
                }
            }

            if (DialogManager.keyPressed[DialogManager.keyLeft]) {
                DialogManager.keyPressed[DialogManager.keyLeft] = false;
                // Quantity never drops below 1 by key. The text is rewritten even when the value
                // is unchanged.
                if (quantity > 1) {
                    quantity--;
                }
                confirmMenu2.setText(new StringBuffer().append(quantity).toString());
            }

            if (DialogManager.keyPressed[DialogManager.keyRight]) {
                DialogManager.keyPressed[DialogManager.keyRight] = false;
                // Screen 13 reads inventorySlots and the other screens read slots. Only kind 8
                // items can be increased: up to the slot duration on screen 23, otherwise up to
                // 120.
                ItemSlot2 curSlot = (screenId == 13) ? inventorySlots[selectedIndex] : slots[selectedIndex];
                if (curSlot.kind == 8) {
                    if (screenId == 23) {
                        if (quantity < slots[selectedIndex].duration) {
                            quantity++;
                        }
                    } else {
                        if (quantity < 120) {
                            quantity++;
                        }
                    }
                }
                confirmMenu2.setText(new StringBuffer().append(quantity).toString());
            }

        }
    }

    /**
     * This handles the bag grid of 8 columns by 3 rows (indices 0..23). Right stops at 23 and down
     * adds one row only from the first two rows.
     */
    private boolean updateListNavigation(boolean moved) {
        boolean changed = moved;

        if (DialogManager.keyPressed[DialogManager.keyRight]) {
            DialogManager.keyPressed[DialogManager.keyRight] = false;
            changed = true;
            if (selectedIndex < 23) {
                selectedIndex++;
            }
        }
        if (DialogManager.keyPressed[DialogManager.keyLeft]) {
            DialogManager.keyPressed[DialogManager.keyLeft] = false;
            changed = true;
            // Left from cell 0 leaves the bag for equipment slot 13.
            if (--selectedIndex == -1) {
                focus = 0;
                selectedIndex = 13;
            }
            rightSoftItem = null;
        }
        if (DialogManager.keyPressed[DialogManager.keyDown]) {
            DialogManager.keyPressed[DialogManager.keyDown] = false;
            changed = true;
            if (selectedIndex < 16) {
                selectedIndex += 8;
            }
        }
        if (DialogManager.keyPressed[DialogManager.keyUp]) {
            DialogManager.keyPressed[DialogManager.keyUp] = false;
            changed = true;
            if (selectedIndex >= 8) {
                selectedIndex -= 8;
            } else {
                focus = 0;
                if (screenId == 24) {
                    if (selectedIndex > 0) {
                        selectedIndex = 9;
                    } else {
                        selectedIndex = 4;
                    }
                } else if ((screenId == 12) || (screenId == 7) || (screenId == 18) || ((screenId == 0) && (tabIndex == 0))) {
                    switch (selectedIndex) {
                        case 0:
                        case 1:
                            selectedIndex = 8;
                            break;
                        case 6:
                        case 7:
                            selectedIndex = 13;
                            break;
                        default:
                            selectedIndex += 7;
                    }
                } else {
                    selectedIndex += 32;
                }
            }
        }
        // Soft keys are rebuilt only after a move. Screen 18 offers selling for kinds 0 to 5 only.
        if (changed) {
            rightSoftItem = null;
            switch (screenId) {
                case 12:
                    if (canUseItem()) {
                        rightSoftItem = menuConfirm;
                    }
                    break;
                case 18:
                    if ((PlayerState.getInstance().bag[selectedIndex].kind == 4) || (PlayerState.getInstance().bag[selectedIndex].kind == 2) || (PlayerState.getInstance().bag[selectedIndex].kind == 1) || (PlayerState.getInstance().bag[selectedIndex].kind == 0) || (PlayerState.getInstance().bag[selectedIndex].kind == 5) || (PlayerState.getInstance().bag[selectedIndex].kind == 3)) {
                        rightSoftItem = menuSell;
                    }
                    break;
                case 13:
                    leftSoftItem = null;
                    rightSoftItem = null;
                    if ((focus == 1) && (PlayerState.getInstance().bag[selectedIndex].itemId != -1)) {
                        // A kind 8 bag item with count 0 gets equipButton instead of menuEquip.
                        if ((PlayerState.getInstance().bag[selectedIndex].kind == 8) && (PlayerState.getInstance().bag[selectedIndex].count == 0)) {
                            leftSoftItem = equipButton;
                        } else {
                            leftSoftItem = menuEquip;
                        }
                    } else if ((focus == 0) && (inventorySlots[selectedIndex].itemId != -1)) {
                        rightSoftItem = slotMenu;
                    }
                    break;
                case 23:
                    centerSoftItem = menuUse;
                    break;
            }
        }
        return changed;
    }

    /**
     * Equipment hit-testing runs before the bag. The bag loop always runs afterwards, so if a tap
     * hits both, the bag cell wins.
     */
    private void updateSelection() {
        boolean moved = false;

        if (DialogManager.pointerPressed) {

            int j = PlayerState.getInstance().equipment.length;
            for (int i = 0; i < j; i++) {
                if (DialogManager.isInside(PlayerState.getInstance().equipment[i].x, PlayerState.getInstance().equipment[i].y, 24, 24)) {
                    moved = true;
                    focus = 0;
                    selectedIndex = i;
                    break;
                }
            }

            j = PlayerState.getInstance().bag.length;
            for (int i = 0; i < j; i++) {
                if (DialogManager.isInside(PlayerState.getInstance().bag[i].x, PlayerState.getInstance().bag[i].y, 24, 24)) {
                    moved = true;
                    focus = 1;
                    selectedIndex = i;
                    break;
                }
            }
        }

        // -1 means nothing in the grids is selected, so keys go to handleKeys instead.
        if (selectedIndex == -1) {
            handleKeys();
            return;
        }
        if (focus == 0) {
            if (DialogManager.keyPressed[DialogManager.keyUp]) {
                DialogManager.keyPressed[DialogManager.keyUp] = false;
                moved = true;
                // Equipment layout: 0-3 is the first column, 4-7 the second and 8-13 a row below.
                // Up from 0 or 4 leaves the grids only on screen 0. Slots 9-12 have nothing above
                // them.
                switch (selectedIndex) {
                    case 0:
                    case 4:
                        if (screenId == 0) {
                            selectedIndex = -1;
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        selectedIndex--;
                        break;
                    case 8:
                        selectedIndex = 3;
                        break;
                    case 13:
                        selectedIndex = 7;
                        break;
                }
            } else if (DialogManager.keyPressed[DialogManager.keyDown]) {
                DialogManager.keyPressed[DialogManager.keyDown] = false;
                moved = true;
                // This is true for index 3 or index 7 and above. 3 goes to 8, 7 goes to 13, and
                // 8..13 drop into bag cells 1..6 (index-7) with focus moved to the bag.
                if ((selectedIndex >= 3) && ((selectedIndex <= 3) || (selectedIndex >= 7))) {
                    if (selectedIndex == 3) {
                        selectedIndex = 8;
                    } else if (selectedIndex == 7) {
                        selectedIndex = 13;
                    } else {
                        selectedIndex -= 7;
                        focus = 1;

                    }
                } else {
                    selectedIndex++;
                }
            } else if (DialogManager.keyPressed[DialogManager.keyRight]) {
                DialogManager.keyPressed[DialogManager.keyRight] = false;
                moved = true;
                // Right moves from the first column to the second, or along the lower row until
                // slot 13.
                if (selectedIndex < 4) {
                    selectedIndex += 4;
                } else if ((selectedIndex > 7) && (selectedIndex < 13)) {
                    selectedIndex++;
                }
            } else if (DialogManager.keyPressed[DialogManager.keyLeft]) {
                DialogManager.keyPressed[DialogManager.keyLeft] = false;
                moved = true;
                if ((selectedIndex > 3) && (selectedIndex < 8)) {
                    selectedIndex -= 4;
                } else if (selectedIndex > 8) {
                    selectedIndex--;
                }
            }
        } else {

            moved = updateListNavigation(moved);
        }

        if (!moved) {
            return;
        } else {

            // Screens 12 and 18 only rebuild soft keys here for equipment. Bag soft keys are set
            // in updateListNavigation.
            if ((screenId == 12) || (screenId == 18)) {
                if (focus == 0) {
                    rightSoftItem = null;
                    switch (screenId) {
                        case 12:
                            if (canUseItem()) {
                                rightSoftItem = menuConfirm;
                                return;
                            }
                            break;
                        case 18:
                            if ((PlayerState.getInstance().equipment[selectedIndex].kind == 4) || (PlayerState.getInstance().equipment[selectedIndex].kind == 2) || (PlayerState.getInstance().equipment[selectedIndex].kind == 1) || (PlayerState.getInstance().equipment[selectedIndex].kind == 0) || (PlayerState.getInstance().equipment[selectedIndex].kind == 5) || (PlayerState.getInstance().equipment[selectedIndex].kind == 3)) {
                                rightSoftItem = menuSell;
                                return;
                            }
                            break;
                    }
                }
                return;
            } else {
                leftSoftItem = null;
                if ((screenId != 7) && (selectedIndex != -1)) {
                    if (focus == 0) {
                        // Slot 4 never gets equipmentMenu.
                        if ((selectedIndex == 4) || (PlayerState.getInstance().equipment[selectedIndex].itemId == -1)) {
                            return;
                        }
                        rightSoftItem = equipmentMenu;
                        return;
                    } else if (PlayerState.getInstance().bag[selectedIndex].itemId != -1) {
                        if ((PlayerState.getInstance().bag[selectedIndex].kind == 8) && (PlayerState.getInstance().bag[selectedIndex].count == 0)) {
                            leftSoftItem = equipButton;
                        } else {
                            leftSoftItem = menuEquip;
                        }
                        // A kind 8 bag item with count -1 gets no right soft key.
                        if ((PlayerState.getInstance().bag[selectedIndex].count == -1) && (PlayerState.getInstance().bag[selectedIndex].kind == 8)) {
                            rightSoftItem = null;
                            return;
                        }
                        rightSoftItem = menuAction;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }


    public final void openMenu(int id) {
        // Pending keys are cleared so the press that opened the menu does not also act inside it.
        DialogManager.clearKeys();
        centerSoftItem = menuUse;
        rightSoftItem = null;
        leftSoftItem = null;

        consigning = false;
        if (id != 8) {
            // Ids map to pages by id-2 (id 3 gives page 1), except id 8, which goes to page 5.
            pageIndex = id - 2;
        } else {
            pageIndex = 5;
        }
        // tabIndex is kept when reopening while already on screen 100.
        if (screenId != 100) {
            tabIndex = 0;
        }
        selectedIndex = 0;
        focus = 0;
        screenId = 100;
    }


    private void activateSlot(boolean showMenu) {
        int target;
        // bindings from 50 up point into the bag
        if ((pendingAction != -1) && (slotBindings[pendingAction] >= 50)) {
            DialogManager.keyPressed[pendingAction + 1] = false;
            int bagIndex = slotBindings[pendingAction] - 50;
            // useTime 0 marks the item as not in use. It is stamped before sending so a repeated
            // press does not send again.
            if ((PlayerState.getInstance().bag[bagIndex].itemId != -1) && (PlayerState.getInstance().bag[bagIndex].useTime == 0L)) {
                if ((PlayerState.getInstance().bag[bagIndex].itemId != 139) && (PlayerState.getInstance().bag[bagIndex].itemId != 140)) {
                    PlayerState.getInstance().bag[bagIndex].useTime = System.currentTimeMillis();
                    Camera.getInstance().sendUseItem(bagIndex, -1);
                    return;
                }
                // Items 139 and 140 open screen 22 rather than being used directly. The bag index
                // travels in the right soft item.
                getInstance().openScreen(22, 0);
                if (getInstance().bagItems.length > 0) {
                    getInstance().leftSoftItem = new MenuItem("Chi ti\u1ebft", 169, -1);
                    getInstance().rightSoftItem = new MenuItem("Ch\u1ecdn", 192, bagIndex);
                }
                return;
            }
            return;
        }
        // Nothing below runs while waitUntil is set.
        if (PlayerState.getInstance().waitUntil > 0L) {
            return;
        }
        // targetId is reset before target resolution so an early return leaves no stale target.
        PlayerState.getInstance().targetId = -1;
        PartyMember member = null;
        PlayerState player = null;
        if ((PartyMember.selected != -1) && (PartyMember.selected < PartyMember.members.size())) {
            member = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
        }
        if ((member != null) && (member.kind == 0)) {
            if (playerList.size() > 0) {
                player = (PlayerState) playerList.elementAt(playerList.indexOf(member));
                if (player == null) {
                    return;
                }
            }
        }
        if (member != null) {
            if (member.kind == 0) {
                if (PlayerState.getInstance().stage == 0) {
                    if (showMenu) {
                        openPlayerMenu();
                    }
                    // Any exception in this party check is swallowed, and activation continues
                    // with the general checks below.
                    try {
                        target = player.playerId;
                        int length = PlayerState.getInstance().partyIds.length;
                        byte slotIndex = 0;
                        int found = 0;
                        // partyIds is scanned up to the first -1. If the target is not a party
                        // member, kinds below 2 stop here.
                        while (slotIndex < length) {
                            if (PlayerState.getInstance().partyIds[slotIndex] == -1) {
                                found = 0;
                                break;
                            } else if (PlayerState.getInstance().partyIds[slotIndex] == target) {
                                found = 1;
                                break;
                            }
                            ++slotIndex;
                        }
                        if ((found == 0) && (bagItems[slotBindings[pendingAction]].kind < 2)) {
                            return;
                        }
                    } catch (Exception exception) {
                    }
                } else if ((PlayerState.getInstance().stage == 1) || (PlayerState.getInstance().stage == 4)) {
                    // In stage 1 or 4, a stage 0 player other than lastTargetId only gets the
                    // player menu, not the action.
                    if ((player.stage == 0) && (lastTargetId != player.playerId)) {
                        if (showMenu) {
                            openPlayerMenu();
                        }
                        return;
                    }
                    if ((PlayerState.getInstance().equipment[7].imageId == player.appearanceId)
                            && (player.stage == 1)) {
                        return;
                    }
                }
            } else if ((member.kind == 2) && (showMenu)) {
                TileMap.getInstance().npcs[member.refIndex].showMenu();
                return;
            }
        }
        if (durabilityBroken) {
            // pendingSlot is cleared on every blocking failure so no queued repeat fires
            // afterwards.
            pendingSlot = -1;
            DialogManager.showMessage(new StringBuffer().append("\u0110\u1ed9 b\u1ec1n c\u1ee7a ").append(PlayerState.getInstance().equipment[4].name).append(" \u0111\u00e3 h\u1ebft. B\u1ea1n h\u00e3y \u0111i s\u1eeda v\u0169 kh\u00ed ho\u1eb7c mua v\u0169 kh\u00ed m\u1edbi t\u1ea1i Thi\u1ebft \u0111i\u1ebfm.").toString());
            return;
        }
        // Activation needs a bound, in-range, non-empty item. It is refused while it has both a
        // cooldown and remaining charges.
        if ((pendingAction == -1) || (pendingAction >= slotBindings.length) || (slotBindings[pendingAction] == -1) || (slotBindings[pendingAction] >= getInstance().bagItems.length) || (getInstance().bagItems[slotBindings[pendingAction]].itemId == -1) || ((bagItems[slotBindings[pendingAction]].cooldownMs > 0L) && (bagItems[slotBindings[pendingAction]].charges > 0))) {
            return;
        }
        if (PlayerState.getInstance().mp < bagItems[slotBindings[pendingAction]].mpCost) {
            // The floating text is drawn 15 px left of the player, at head height.
            FloatText.addText("Kh\u00f4ng \u0111\u1ee7 MP", 270582, -1, PlayerState.getInstance().worldX - 15, PlayerState.getInstance().worldY - PlayerState.getInstance().heightOffset,
                    0, -2);
            pendingSlot = -1;
            return;
        } else if (bagItems[slotBindings[pendingAction]].kind >= 2) {
            if ((bagItems[slotBindings[pendingAction]].kind == 3) && (member != null) && (member.kind == 0)) {
                PlayerState.getInstance().skillTarget = player.playerId;
                PlayerState.getInstance().targetId = bagItems[slotBindings[pendingAction]].itemId;
                PlayerState.getInstance().actionState = 10;
                PlayerState player2 = PlayerState.getInstance();
                // animTick copies animFrame, so both start at 0.
                player2.animFrame = 0;
                player2.animTick = player2.animFrame;
                PlayerState.getInstance().skillType = bagItems[slotBindings[pendingAction]].kind;
                Camera.getInstance().sendSkillTarget(bagItems[slotBindings[pendingAction]].itemId, PlayerState.getInstance().skillTarget);
            } else {
                if (consumeItem(bagItems[slotBindings[pendingAction]].itemId, false) != -1) {
                    return;
                }
                // -1000 marks a target-less cast.
                PlayerState.getInstance().skillTarget = -1000;
                PlayerState.getInstance().targetId = bagItems[slotBindings[pendingAction]].itemId;
                PlayerState.getInstance().skillType = bagItems[slotBindings[pendingAction]].kind;
                PlayerState.getInstance().actionState = 10;
                PlayerState player2 = PlayerState.getInstance();
                player2.animFrame = 0;
                player2.animTick = player2.animFrame;
                if (bagItems[slotBindings[pendingAction]].kind == 2) {
                    PlayerState.getInstance().animFrame = 21;
                }
            }
        } else if ((member == null) || (member.kind != 2) || (showMenu)) {
            // Kinds below 2 need a selected target and a bossLimit other than 1 or 2. Targets in
            // state or phase 6 are skipped.
            if ((bossLimit != 1) && (bossLimit != 2) && (member != null)) {
                if ((member.kind == 0) && (player.actionState == 6)) {
                    return;
                }
                if ((member.kind == 1) && (monsters2[member.refIndex].phase == 6)) {
                    return;
                }
                // Player targets are stored as positive ids and others as -refIndex. Because of
                // that, refIndex 0 still counts as non-player in the <= 0 test.
                PlayerState.getInstance().skillTarget = member.kind == 0 ? player.playerId : -member.refIndex;
                target = 0;
                if (PlayerState.getInstance().skillTarget <= 0) {
                    // Range is compared on x only, against maxRange.
                    if (Util.abs(PlayerState.getInstance().worldX - monsters2[member.refIndex].x) <= getInstance().bagItems[slotBindings[pendingAction]].maxRange) {
                        target = 1;
                    }
                } else if (Util.abs(PlayerState.getInstance().worldX - player.worldX) <= getInstance().bagItems[slotBindings[pendingAction]].maxRange) {
                    target = 1;
                }
                PlayerState.getInstance().targetId = getInstance().bagItems[slotBindings[pendingAction]].itemId;
                // Outside maxRange the player enters actionState 8 and restores resumeState.
                // Inside it, startMoveToTarget takes over.
                if (target == 0) {
                    PlayerState.getInstance().actionState = 8;
                    PlayerState.getInstance().animTick = 0;
                    PlayerState.getInstance().resumeState = PlayerState.getInstance().resumeValue;
                    // Only kind 1 used on a kind 1 target keeps pendingSlot.
                    if ((member.kind == 1) && (getInstance().bagItems[slotBindings[pendingAction]].kind == 1)) {
                        pendingSlot = pendingAction;
                    } else {
                        pendingSlot = -1;
                    }
                } else {
                    startMoveToTarget();
                }
            }
        }
    }

    /**
     * This sends the skill use and starts actionState 5 toward the selected member. It falls back
     * to actionState 0 when the selection or binding is not valid.
     */
    public final void startMoveToTarget() {
        if ((PartyMember.selected != -1) && (PartyMember.selected < PartyMember.members.size())) {
            if ((pendingAction >= 0) && (pendingAction < slotBindings.length) && (slotBindings[pendingAction] != -1) && (slotBindings[pendingAction] < bagItems.length)) {
                PartyMember member = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
                Camera.getInstance().sendSkillUse(getInstance().bagItems[slotBindings[pendingAction]].itemId, PlayerState
                        .getInstance().skillTarget);
                PlayerState.getInstance().setRange(getInstance().bagItems[slotBindings[pendingAction]].castRange);
                PlayerState.getInstance().skillType = getInstance().bagItems[slotBindings[pendingAction]].kind;
                // Facing defaults to -1 and becomes 1 only when the member is to the right.
                PlayerState.getInstance().facing = -1;
                if (member.x > PlayerState.getInstance().worldX) {
                    PlayerState.getInstance().facing = 1;
                }
                PlayerState.getInstance().actionState = 5;
                if ((member.kind == 1) && (getInstance().bagItems[slotBindings[pendingAction]].kind == 1)) {
                    pendingSlot = pendingAction;
                } else {
                    pendingSlot = -1;
                }
                // Animation and step counters restart so the move begins from its first step.
                PlayerState.getInstance().animTick = 0;
                PlayerState.getInstance().animFrame = 0;
                PlayerState.getInstance().stepIndex = 0;
            } else {
                PlayerState.getInstance().actionState = 0;
            }
        } else {
            PlayerState.getInstance().actionState = 0;
        }
    }
}
