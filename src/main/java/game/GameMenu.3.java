/*
 * Turns numbered menu commands into actions for the in-game overlay. handleCommand switches on a
 * command code and does one of three things: sends a request through the NetworkClient singleton,
 * opens a follow-up menu, confirm or input popup via DialogManager, or switches the overlay to
 * another mode and rebinds its soft keys. Many flows take two steps: one case shows a popup whose
 * MenuItem carries the code of a later case, and that later case reads the popup text or the
 * shared selection to act. The cases share state through this instance's mode, index, tabIndex,
 * choice and pendingMode fields and through static fields of the collaborating singletons.
 */
package game;
import java.util.Vector;

/**
 * Full-screen menu overlay controlling the in-game menus.
 *
 * <p>Menu types handled here include:
 * <ul>
 *   <li>Party menu - invite/kick/leave</li>
 *   <li>Guild menu - invite/kick/leave/disband</li>
 *   <li>Trade menu - trade with players</li>
 *   <li>Market menu - list/cancel/update items for sale</li>
 *   <li>Chat menu - area/party/guild/private/world chat</li>
 *   <li>Map navigation</li>
 * </ul>
 */
public final class GameMenu extends Screen {
    public static int activeTab;
    public static int barY;
    public short flags = 0;
    public static long lastUpdateTime;
    public static String message;
    /** Wrapped lines of the chat-switching hint. */
    public static String[] hintLines;
    /**
     * Set to 1 the first time the private-chat hint is wrapped; together with the null check on
     * hintLines it stops the hint from being rebuilt on later channel switches.
     */
    public static int hintShown;
    /**
     * Reset to 0 whenever the hint text is freshly wrapped, so the hint starts from its first
     * line.
     */
    public static int hintLine;
    public static Vector players;
    /**
     * Cached mail entries; the mailbox case builds its scroll list from these when non-empty and
     * asks the server for them otherwise.
     */
    public static Vector entries2;
    public int row;
    public int column;
    public int frame;
    private int cursorX;
    private int cursorY;
    public boolean active;
    public boolean listExpanded;
    public boolean detailShown;
    public MenuItem confirmButton;
    public MenuItem declineButton;

    /** Current menu mode ID. */
    public int mode = -1;

    /** Currently active tab index. */
    public int tabIndex;
    /**
     * Row selected in the current list; it indexes cameraRef.slots, the player's guild array,
     * shopItems, animations2 and menuAnimations depending on the active mode.
     */
    public int index;
    public int selectedTab;
    public int guildPage;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public Game bottomBar;
    /**
     * Quantity input used when buying a stackable market item; the buy case prefills it with "1"
     * and gives it focus.
     */
    public Game helpBox;
    /**
     * Shared text input, reused for the exchange quantity, the listing price and the price edit;
     * each of those cases repositions, resizes and re-modes it before use.
     */
    public Game inputField;
    public ItemInfo[] shopItems;
    public ItemInfo[] inventory;
    public static Guild cameraRef;
    public static Animation[] animations2;
    private MenuItem[] buttons = new MenuItem[2];
    private MenuItem chatLeftKey;
    public MenuItem actionButton;
    public MenuItem backButton;
    private MenuItem friendLeftKey;
    public MenuItem friendRightKey;
    private MenuItem itemRightKey;
    public MenuItem mailRightKey;
    private MenuItem inboxRightKey;
    private MenuItem inboxFocus;
    /**
     * Four party-related items shown together as one popup menu by the member-menu case.
     */
    public MenuItem[] memberButtons = new MenuItem[4];
    public MenuItem confirmButtonAlt;
    public MenuItem cancelAltButton;
    private MenuItem menuUpdate;
    private MenuItem cancelLabel;
    private MenuItem sellCancelButton;

    /**
     * PartyMember entries; the party list dialog is built in this order, so Dialog.selected maps
     * straight back to an element here for the kick cases.
     */
    public Vector members = new Vector<>();

    /** Tab data containers. */
    public Vector[] tabLists = {new Vector<>(), new Vector<>()};

    /** Friends list tab data. */
    public Vector[] friendLists = {new Vector<>(), new Vector<>()};
    public Vector entries;
    public Animation[] menuAnimations;
    /**
     * Amount input for listing a stack; created anew each time an item is listed and configured
     * only for stackable items.
     */
    public Game buyField;
    /** Current quantity being entered. */
    public int quantity = 1;
    /**
     * Step marker for the market and shop flows: set to 1 when opening the shop or the listing
     * form, 2 when the listing form also shows the amount field, and 0 when a form is closed or a
     * filter is applied.
     */
    public int pendingMode;
    /** Dialog box position */
    private int boxX = Screen.centerX - (boxWidth >> 1);
    private int boxY = Screen.centerY - (boxHeight >> 1);
    /**
     * Extra argument for market requests: -1 for an unfiltered list, 0 or 1 for the two filter
     * options, the entered level for a level filter, 0 for a new listing and 3 for a price edit.
     */
    public int choice;
    public boolean flagShown;
    private int mapWidth;
    private int mapHeight;
    /** Map panning offset. */
    private int mapX;
    private int mapY;

    /**
     * Hotspot coordinates for map navigation.
     * [i][0] = X position, [i][1] = Y position.
     */
    public int[][] hotspots;

    /** Selected hotspot index for cursor display. */
    private int selectedHotspot;
    /**
     * Cleared when chat input is dismissed, which also restores the chat left key.
     */
    private boolean typing;
    /**
     * Paired with bar2; the credentials case sends both texts only when neither is empty.
     */
    private Game bar1;
    private Game bar2;

    /**
     * Dispatches menu command codes to their corresponding actions.
     *
     * <p>Handles guild (127-138), party (139-144, 151), chat (145, 154, 157-161, 170),
     * map navigation (146), system menus (147-150, 162-168, 182-183),
     * trade (180) and market commands (193-216).
     *
     * @param commandId the command code from the dialog button
     * @param targetId  the target entity ID (player id, item id, etc.)
     */
    public final void handleCommand(int commandId, int targetId) {
        // Most cases return right after acting; only the selection toggle with index -1, the
        // cancel-all-listings case and unknown codes fall out of the switch.
        switch (commandId) {
            case 127:
                // The guild slot at the selected index supplies the player id for the info
                // request, the guild action and the kick.
                NetworkClient.getInstance().requestPlayerInfo(cameraRef.slots[index].id);
                return;
            case 128:
                NetworkClient.getInstance().sendGuildAction(3, cameraRef.slots[index].id, -1);
                return;
            case 129:
                // The popup's item carries code 132, so the number typed here is read back by that
                // case.
                DialogManager.showConfirm("Bạn có chắc muốn trục xuất thành viên này ra khỏi đoàn không?", new MenuItem(0, 130, -1));
                return;
            case 130:
                NetworkClient.getInstance().sendItemAction(7, cameraRef.slots[index].id, cameraRef.slots[index].rank);
                return;
            case 131:
                DialogManager.inputPopup.show("Nhập số", new MenuItem(0, 132, -1), 1);
                DialogManager.activePopup = DialogManager.inputPopup;
                return;
            case 132:
                try {
                    // Input popup's text is parsed as an integer; non-numeric text shows an error
                    // and sends nothing, but the soft keys are reset to the back-focused layout
                    // either way.
                    NetworkClient.getInstance().sendDirectedAction(3, Integer.parseInt(DialogManager.inputPopup.panel.getText()));
                } catch (NumberFormatException e1) {
                    DialogManager.showError("Xin vui lòng chỉ nhập số");
                }
                focus = backButton;
                rightKey = null;
                leftKey = buttons[1];
                return;
            case 133:
                // Same two-step input as the previous pair, but the parsed number goes out with
                // directed action 10 instead of 3.
                DialogManager.inputPopup.show("Nhập số", new MenuItem(0, 134, -1), 1);
                DialogManager.activePopup = DialogManager.inputPopup;
                return;
            case 134:
                try {
                    NetworkClient.getInstance().sendDirectedAction(10, Integer.parseInt(DialogManager.inputPopup.panel.getText()));
                } catch (NumberFormatException e1) {
                    DialogManager.showError("Xin vui lòng chỉ nhập số");
                }
                focus = backButton;
                rightKey = null;
                leftKey = buttons[1];
                return;
            case 135:
                // A guildStatus of 2 selects the disband prompt; any other value selects the leave
                // prompt. Both confirm through the same follow-up code.
                DialogManager.showConfirm((PlayerGetter.getInstance().guildStatus == 2) ? "Bạn có chắc muốn giải tán đoàn chứ?" : "Bạn có chắc muốn rời đoàn chứ?", new MenuItem(0, 136, -1));
                return;
            case 136:
                NetworkClient.getInstance().sendDirectedAction(5, -1);
                DialogManager.close();
                return;
            case 137:
                // The local guild slot is cleared right after the request is sent, without waiting
                // for a reply.
                NetworkClient.getInstance().requestSlot(0, index);
                PlayerGetter.getInstance().guild[index].clear();
                DialogManager.close();
                return;
            case 138:
                NetworkClient.getInstance().requestSlot(6, index);
                DialogManager.close();
                return;
            case 139:
            {
                // The four prebuilt member items are taken from the singleton instance rather than
                // from this object.
                GameMenu menu = getInstance();
                Vector vector;
                (vector = new Vector()).addElement(menu.memberButtons[0]);
                vector.addElement(menu.memberButtons[1]);
                vector.addElement(menu.memberButtons[2]);
                vector.addElement(menu.memberButtons[3]);
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 140:
            {
                Vector vector = new Vector();
                // Party submenu: the first item opens the member list, the second leaves the
                // party.
                vector.addElement(new MenuItem("D.sách Party", 141, -1));
                vector.addElement(new MenuItem("Rời Party", 144, -1));
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 141:
            {
                MenuItem kickItem = new MenuItem("Kích", 142, -1);
                Vector vector = new Vector();
                // Member names are added in list order so that the dialog's selected row matches
                // the same position in members.
                for (byte i = 0; i < members.size(); i++) {
                    PartyMember member = (PartyMember) members.elementAt(i);
                    vector.addElement(new ItemInfo(member.name));
                }
                // Only level 10+ players get the kick button
                Dialog.show("D.sách Party", null, (PlayerGetter.getInstance().level >= 10) ? kickItem : null, backButton, vector);
                return;
            }
            case 142:
            {
                // The confirm item carries code 143, which re-reads the same Dialog.selected row
                // to send the kick.
                PartyMember member = (PartyMember) members.elementAt(Dialog.selected);
                DialogManager.showConfirm(new StringBuffer("Bạn có chắc muốn kick ").append(member.name).append(" ra khỏi Party").toString(), new MenuItem(0, 143, -1));
                return;
            }
            case 143:
            {
                PartyMember member = (PartyMember) members.elementAt(Dialog.selected);
                // The kick is addressed by the member's map id and position id rather than by
                // player id.
                NetworkClient.getInstance().sendKick(1, member.mapId, member.posId);
                return;
            }
            case 144:
                // Leaving the party sends the player's own id with party action 3.
                NetworkClient.getInstance().sendPartyAction(3, PlayerGetter.getInstance().id);
                DialogManager.close();
                return;
            case 145: // chat channel menu
            {
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem("Khu vực", 157, -1));
                vector.addElement(new MenuItem("Party", 158, -1));
                vector.addElement(new MenuItem("Đoàn hội", 159, -1));
                vector.addElement(new MenuItem("Truyền âm", 160, -1));
                vector.addElement(new MenuItem("Thế giới", 161, -1));
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 146: // map navigation: pick the hotspot for the current map
            {
                GameMenu view = this;
                // Maps 0 to 7 use their own id as the hotspot index, maps 11 and 12 use id minus 3
                // (map 12 gives hotspot 9), and maps 8 to 10 and all other ids have no hotspot.
                switch (Camera.mapId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        view.selectedHotspot = Camera.mapId;
                        break;
                    case 8:
                    case 9:
                    case 10:
                        view.selectedHotspot = -1;
                        break;
                    case 11:
                    case 12:
                        view.selectedHotspot = Camera.mapId - 3;
                        break;
                    default:
                        view.selectedHotspot = -1;
                        break;
                }
                if (view.selectedHotspot == -1) {
                    DialogManager.showNotice("Địa điểm không xác định", view.backButton);
                } else {
                    // Scroll the map so the selected hotspot stays inside the screen
                    if (view.hotspots[view.selectedHotspot][0] < 16) {
                        view.mapX = -view.hotspots[view.selectedHotspot][0] + 16;
                    }
                    if (view.hotspots[view.selectedHotspot][0] > Screen.width - 16) {
                        view.mapX = Screen.width - 16 - view.mapWidth;
                    }
                    if (view.hotspots[view.selectedHotspot][1] < 16) {
                        view.mapY = -view.hotspots[view.selectedHotspot][1] + 16;
                    }
                    // The lower bound adds mapHeight to the hotspot y and keeps 21 pixels clear at
                    // the bottom; when this check fires it overrides any mapY set by the
                    // top-margin check.
                    if (view.hotspots[view.selectedHotspot][1] + view.mapHeight > Screen.height - 21) {
                        view.mapY = Screen.height - 21 - view.mapHeight;
                    }
                    // The cursor is drawn 8 pixels right of the hotspot, in screen coordinates
                    // after the map offset is applied.
                    view.cursorX = view.mapX + view.hotspots[view.selectedHotspot][0] + 8;
                    view.cursorY = view.mapY + view.hotspots[view.selectedHotspot][1];
                }
                // Map mode is entered in both branches, including when the location is unknown.
                enterMode(3, 0);
                leftKey = null;
                return;
            }
            case 147:
            {
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem("Đổi Ngũ Kỳ Bối", 184, -1));
                vector.addElement(new MenuItem("Mua đồ", 163, -1));
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 148:
            {
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem("Bạn bè", 164, -1));
                vector.addElement(new MenuItem("Đoàn hội", 165, -1));
                vector.addElement(new MenuItem("Bảng top", 182, -1));
                vector.addElement(new MenuItem("Cài đặt", 167, -1));
                vector.addElement(new MenuItem("Hướng dẫn", 168, -1));
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 149:
                // The confirm item carries code 150, which quits the game and closes the dialog.
                DialogManager.showConfirm("Bạn có chắc muốn thoát khỏi game không?", new MenuItem(0, 150, -1));
                return;
            case 150:
                Main.quit();
                DialogManager.close();
                return;
            case 151:
            {
                PartyMember member;
                // Nothing is sent when the target is not found; on success the invite goes out
                // with party action 0 and a message naming the player is shown.
                if ((member = findPlayer(targetId)) == null) {
                    return;
                }
                NetworkClient.getInstance().sendPartyAction(0, targetId);
                DialogManager.showError(new StringBuffer("Đã gửi lời mời party đến ").append(member.name).toString());
                return;
            }
            case 152:
                NetworkClient.getInstance().sendPartyAction(2, targetId);
                return;
            case 153:
                NetworkClient.getInstance().sendDirectedAction(4, targetId);
                return;
            case 154:
            {
                PlayerGetter player;
                // Opens a private chat with the found player on channel 3 and clears the bottom
                // bar's text.
                if ((player = findPlayer(targetId)) == null) {
                    return;
                }
                setChatChannel(3);
                openChat(null, player.id, player.name);
                bottomBar.setText("");
                return;
            }
            case 155:
                NetworkClient.getInstance().sendGuildAction(3, targetId, -1);
                return;
            case 156:
                NetworkClient.getInstance().requestPlayerInfo(targetId);
                return;
            case 157:
                setChatChannel(0);
                return;
            case 158:
                setChatChannel(1);
                return;
            case 159:
                setChatChannel(2);
                return;
            case 160:
                // Show the chat-switching hint once
                if (hintShown == 0 && hintLines == null) {
                    int width = Screen.width;
                    Camera.getInstance();
                    hintLines = TextUtil.wrap("Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải",
                            width - Camera.sideWidth);
                    hintLine = 0;
                    hintShown = 1;
                }
                setChatChannel(3);
                return;
            case 161:
                setChatChannel(4);
                return;
            case 162:
                // Mailbox mode 14 starts with both soft keys cleared; they are rebound only when
                // cached mail exists.
                enterMode(14, 0);
                leftKey = null;
                rightKey = null;
                if (entries2 != null && entries2.size() != 0) {
                    // The scroll list gets one row per cached mail, 30 pixels per row, in a view
                    // of panelHeight - 40.
                    ScrollList.getInstance().init(entries2.size(), 30, panelHeight - 40, false);
                    rightKey = mailRightKey;
                    return;
                }
                // With no cached mail the list is requested from the server and the soft keys stay
                // cleared.
                NetworkClient.getInstance().sendSimpleRequest(-46);
                return;
            case 163:
                // Opening the shop requests the player's own list only when it is null or empty,
                // and the inventory only when none is held, then enters mode 13.
                pendingMode = 1;
                if (PlayerGetter.getInstance().guild == null || PlayerGetter.getInstance().guild.length == 0) {
                    NetworkClient.getInstance().requestList(0, -1, -1);
                }
                if (inventory == null) {
                    NetworkClient.getInstance().requestList(7, -1, 0);
                }
                enterMode(13, 0);
                leftKey = null;
                rightKey = null;
                return;
            case 164:
                enterMode(4, 0);
                // The cached friends list is shown at once when present, and a fresh list is
                // requested on every visit either way.
                if (friendLists[0].size() > 0) {
                    rightKey = friendRightKey;
                    leftKey = friendLeftKey;
                    ScrollList.getInstance().init(friendLists[0], ScrollList.defaultItemHeight, panelHeight - 45);
                }
                NetworkClient.getInstance().requestFriendList();
                return;
            case 165:
                // Guild mode 5 is entered right after requesting the guild data, with the page
                // reset to the first.
                NetworkClient.getInstance().sendDirectedAction(0, -1);
                enterMode(5, 0);
                leftKey = null;
                rightKey = null;
                guildPage = 0;
                return;
            case 166:
                enterMode(9, 0);
                index = 0;
                detailShown = false;
                listExpanded = false;
                leftKey = null;
                focus = backButton;
                // Tab 0 is preferred and also triggers an inbox request; tab 1 is used only when
                // tab 0 is empty. The scroll list is built from tab 0 in every branch.
                if (tabLists[0].size() > 0) {
                    tabIndex = 0;
                    NetworkClient.getInstance().requestInbox(2, -1);
                    leftKey = null;
                    rightKey = null;
                    focus = backButton;
                } else if (tabLists[1].size() > 0) {
                    tabIndex = 1;
                    focus = inboxFocus;
                    rightKey = inboxRightKey;
                    leftKey = backButton;
                }
                ScrollList.getInstance().init(tabLists[0], 40, panelHeight - 50);
                return;
            case 167:
                // Settings are requested from the server and a wait notice is shown until the
                // reply arrives.
                NetworkClient.getInstance().requestSettings(0);
                DialogManager.showInfo("Xin chờ");
                return;
            case 168: // help screen
            {
                enterMode(10, 0);
                leftKey = null;
                rightKey = null;
                int lineCount = 0;
                int length = Resources.helpPages.length;
                // Each page adds its lines plus one separator; pages of 3 and 4 lines give 3 + 1 +
                // 4 + 1 = 9, and the scroll list is built with 9 - 2 = 7 rows.
                for (int page = 0; page < length; page++) {
                    int pageLength = Resources.helpPages[page].length;
                    for (int line = 0; line < pageLength; line++) {
                        lineCount++;
                    }
                    lineCount++;
                }
                // The view height is rounded down to a multiple of 10 before 40 is taken off:
                // height 320 and footer 25 give 255 / 10 * 10 = 250, then 210.
                ScrollList.getInstance().init(lineCount - 2, 15, (Screen.height - 40 - Screen.footerHeight) / 10 * 10 - 40, false);
                return;
            }
            case 169:
                // Toggle the selection of the current entry
                if (index != -1) {
                    // Toggles the shared Animation.selection between the current index and -1;
                    // nothing happens when no row is selected.
                    if (Animation.selection == -1) {
                        Animation.selection = (byte) index;
                        return;
                    }
                    Animation.selection = -1;
                    return;
                }
                break;
            case 170: // send chat message
                // Empty or whitespace-only input is ignored; otherwise the same "name: text" line
                // is added locally and sent on channel 0.
                if (DialogManager.inputPopup.panel.getText().trim().length() == 0) {
                    return;
                }
                getInstance().addChatMessage(0, new StringBuffer(String.valueOf(PlayerGetter.getInstance().name)).append(": ").append(DialogManager.inputPopup.panel.getText()).toString());
                NetworkClient.getInstance().sendChat(0, -1, new StringBuffer(String.valueOf(PlayerGetter.getInstance().name)).append(": ").append(DialogManager.inputPopup.panel.getText()).toString());
                // The bubble shows only the raw input text, without the name prefix, and the input
                // is cleared after it.
                ChatBubble.show(PlayerGetter.getInstance().id, DialogManager.inputPopup.panel.getText());
                DialogManager.inputPopup.panel.setText("");
                return;
            case 171:
                DialogManager.close();
                mode = -1;
                DialogManager.clear();
                return;
            case 172:
                getInstance().active = true;
                // The selected dialog item's id is checked with canEnterMap first; the launch
                // request and busy notice go out only when it passes.
                if (!canEnterMap(((ItemInfo) Dialog.items.elementAt(Dialog.selected)).id)) {
                    return;
                }
                DialogManager.showInfo(Resources.busyText);
                NetworkClient.getInstance().sendLaunch(((ItemInfo) Dialog.items.elementAt(Dialog.selected)).id);
                return;
            case 173:
                // Hides the dialog and marks this menu inactive, leaving mode unchanged.
                Dialog.visible = false;
                active = false;
                return;
            case 174:
                // Leaving chat input restores the chat left key and back focus before clearing the
                // dialogs.
                typing = false;
                leftKey = chatLeftKey;
                focus = backButton;
                DialogManager.clear();
                return;
            case 175:
                // Sends rank request 4 for the selected entry; with more than one entry the
                // selection returns to the first, with exactly one the right key is removed.
                NetworkClient.getInstance().sendRankRequest(4, animations2[getInstance().index].id);
                if (animations2.length > 1) {
                    getInstance().index = 0;
                    return;
                }
                getInstance().rightKey = null;
                return;
            case 176:
                // Both fields must be non-empty before the credentials are sent; otherwise an
                // error asks for the missing input.
                if (!"".equals(bar1.getText()) && !"".equals(bar2.getText())) {
                    NetworkClient.getInstance().sendCredentials(bar1.getText(), bar2.getText());
                    return;
                }
                DialogManager.showError("Xin vui lòng nhập đủ thông tin");
                return;
            case 177:
                // The player's lists are requested only when missing, and mode 18 is entered on
                // the first tab and row with the item right key bound.
                if (PlayerGetter.getInstance().guild == null || PlayerGetter.getInstance().guild.length == 0) {
                    NetworkClient.getInstance().requestList(0, -1, -1);
                }
                if (PlayerGetter.getInstance().equipment == null || PlayerGetter.getInstance().equipment.length == 0) {
                    NetworkClient.getInstance().requestList(1, -1, 0);
                }
                getInstance().enterMode(18, 0);
                getInstance().tabIndex = 0;
                getInstance().selectedTab = 0;
                getInstance().leftKey = null;
                getInstance().index = 0;
                getInstance().rightKey = getInstance().itemRightKey;
                return;
            case 178:
                // Friend action 2 is sent for the given target id.
                NetworkClient.getInstance().sendFriendAction(2, targetId);
                return;
            case 179:
                NetworkClient.getInstance().requestRefresh();
                return;
            case 180: // trade invite
            {
                PartyMember member;
                if ((member = findPlayer(targetId)) == null) {
                    return;
                }
                NetworkClient.getInstance().sendTradeInvite(targetId);
                DialogManager.showError(new StringBuffer("Đã gửi lời mời giao dịch đến ").append(member.name).toString());
                return;
            }
            case 181:
            {
                int npcIndex;
                if ((npcIndex = Npc.indexOf(targetId)) == -1) {
                    return;
                }
                if (Camera.getInstance().npcs[npcIndex].dialog != null) {
                    return;
                }
                DialogManager.showInfo(Resources.busyText);
                NetworkClient.getInstance().requestNpcDialog(targetId);
                return;
            }
            case 182:
                DialogManager.showInfo(Resources.busyText);
                // Top lists 0 and 1 are both requested from the server behind a busy notice.
                NetworkClient.getInstance().requestTopList(0);
                return;
            case 183:
                DialogManager.showInfo(Resources.busyText);
                NetworkClient.getInstance().requestTopList(1);
                return;
            case 184: // exchange: ask for the quantity
                leftKey = backButton;
                // Exchange mode 20 puts the input field in input mode 5 inside the dialog box,
                // prefilled with "1" and matching quantity; the right key carries code 185.
                mode = 20;
                rightKey = new MenuItem(0, 185, -1);
                inputField.setInputMode(5);
                inputField.posX = boxX + 65;
                inputField.posY = boxY + 37;
                inputField.setText("1");
                quantity = 1;
                focus = inputField.menu;
                inputField.active = true;
                return;
            case 185:
                // A zero quantity skips the request; the back item is invoked in every case to
                // leave the prompt.
                if (quantity != 0) {
                    NetworkClient.getInstance().sendExchange(quantity);
                }
                MenuItem.invoke(backButton);
                return;
            case 186:
                // The left key's data holds the row index into entries; out-of-range values send
                // nothing.
                if (leftKey.data >= 0 && leftKey.data < entries.size()) {
                    GuildMember guildMember = (GuildMember) entries.elementAt(leftKey.data);
                    NetworkClient.getInstance().sendGuildAction(3, guildMember.id, guildMember.rank);
                    return;
                }
                return;
            case 187:
                // Friend actions 1 and 0 are sent with no target.
                NetworkClient.getInstance().sendFriendAction(1, -1);
                return;
            case 188:
                NetworkClient.getInstance().sendFriendAction(0, -1);
                return;
            case 189:
                // The active popup is dropped before sending the assign request.
                DialogManager.activePopup = null;
                NetworkClient.getInstance().sendAssign(13, -1, -1);
                return;
            case 190:
            {
                // Counts the requests sent for missing data; the shop in mode 8 opens only when
                // nothing had to be requested, otherwise a busy notice is shown.
                int pendingRequests = 0;
                if (PlayerGetter.getInstance().guild == null || PlayerGetter.getInstance().guild.length == 0) {
                    NetworkClient.getInstance().requestList(0, -1, -1);
                    pendingRequests++;
                }
                if (getInstance().shopItems == null) {
                    NetworkClient.getInstance().requestList(8, targetId, 0);
                    pendingRequests++;
                }
                if (pendingRequests > 0) {
                    DialogManager.showInfo(Resources.busyText);
                    return;
                }
                getInstance().open(8);
                return;
            }
            case 191:
                NetworkClient.getInstance().sendSimpleRequest(-60);
                DialogManager.showInfo(Resources.busyText);
                return;
            case 192:
                // The right key's data and the selected animation id are sent together, then the
                // back item leaves the menu.
                NetworkClient.getInstance().sendMenuChoice(rightKey.data, menuAnimations[index].id);
                MenuItem.invoke(backButton);
                return;
            case 193:
                // Market mode 23 opens unfiltered (choice -1) for the template of the currently
                // selected npc.
                enterMode(23, 0);
                DialogManager.showInfo(Resources.busyText);
                choice = -1;
                NetworkClient.getInstance().sendTradeAction(5, ((Npc) PartyMember.list.elementAt(PartyMember.selected)).templateId, -1, 0, -1);
                return;
            case 194:
                DialogManager.showInfo(Resources.busyText);
                // Trade action 0 is sent behind a busy notice.
                NetworkClient.getInstance().sendTradeAction(0, -1, -1, -1, -1);
                return;
            case 195:
                return;
            case 196:
                // The confirm item carries code 215, which cancels only the listing at the
                // selected index.
                DialogManager.showConfirm("Bạn có chắc muốn hủy bán món đồ này không?", new MenuItem(0, 215, -1));
                return;
            case 197:
            {
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem("Hủy bán", 196, -1));
                // Action menu for a listed item: cancel the sale, or the prebuilt update item.
                vector.addElement(menuUpdate);
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 198: // edit the price of a listed item
                // Price-edit mode 25 with choice 3: the input is prefilled with the item's first
                // price; the left key returns to mode 24, the right key sends the update.
                mode = 25;
                choice = 3;
                tabIndex = 0;
                inputField.posX = Screen.centerX - 20;
                inputField.posY = Screen.centerY - 30;
                focus = inputField.menu;
                inputField.height = 20;
                inputField.width = 90;
                inputField.setInputMode(9);
                inputField.setText(new StringBuffer(String.valueOf(shopItems[index].prices[0])).toString());
                inputField.setMaxLength(1);
                inputField.active = true;
                focus = inputField.menu;
                leftKey = new MenuItem(2, 203, -1);
                rightKey = new MenuItem("Cập nhật", 204, -1);
                return;
            case 199: // list an inventory item for sale
                flagShown = true;
                rightKey = new MenuItem("Treo bán", 201, -1);
                leftKey = sellCancelButton;
                pendingMode = 1;
                buyField = new Game();
                // The amount field is set up only for type 8 items with more than one unit,
                // prefilled with the full count and marked by pendingMode 2.
                if (PlayerGetter.getInstance().guild[index].type == 8 && PlayerGetter.getInstance().guild[index].duration > 1) {
                    buyField.posX = Screen.centerX - 20;
                    buyField.posY = Screen.centerY + 30;
                    buyField.height = 20;
                    buyField.width = 90;
                    buyField.setInputMode(3);
                    buyField.setText(new StringBuffer(String.valueOf(PlayerGetter.getInstance().guild[index].duration)).toString());
                    buyField.setMaxLength(1);
                    pendingMode = 2;
                }
                choice = 0;
                tabIndex = 0;
                inputField.posX = Screen.centerX - 20;
                inputField.posY = Screen.centerY - 30;
                focus = inputField.menu;
                inputField.height = 20;
                inputField.width = 90;
                inputField.setInputMode(9);
                // The price field starts at "0" and takes focus first, with tabIndex 0.
                inputField.setText("0");
                inputField.setMaxLength(1);
                inputField.active = true;
                return;
            case 200:
                DialogManager.showConfirm("Bạn có chắc muốn hủy tất cả đồ đang treo bán này không?", new MenuItem(0, 216, -1));
                return;
            case 201: // validate price and amount, then list the item
            {
                try {
                    // A non-numeric price resets the price field to "0", gives it focus and sends
                    // nothing.
                    Integer.parseInt(inputField.getText());
                } catch (Exception e1) {
                    DialogManager.showError("Vui lòng chỉ nhập số");
                    inputField.setText("0");
                    inputField.active = true;
                    buyField.active = false;
                    tabIndex = 0;
                    return;
                }
                int amount = -1;
                // The amount stays -1 unless the item is a stack; a stack amount above the held
                // count, or one that is not a number, resets the amount field to the full count
                // and moves focus to it with tabIndex 2.
                if (PlayerGetter.getInstance().guild[index].type == 8 && PlayerGetter.getInstance().guild[index].duration > 1) {
                    try {
                        if ((amount = Integer.parseInt(buyField.getText())) > PlayerGetter.getInstance().guild[index].duration) {
                            DialogManager.showError("Số lượng bạn nhập lớn hơn số lượng hiện có");
                            buyField.setText(new StringBuffer(String.valueOf(PlayerGetter.getInstance().guild[index].duration)).toString());
                            buyField.active = true;
                            tabIndex = 2;
                            inputField.active = false;
                            return;
                        }
                    } catch (Exception e1) {
                        DialogManager.showError("Vui lòng chỉ nhập số");
                        buyField.setText(new StringBuffer(String.valueOf(PlayerGetter.getInstance().guild[index].duration)).toString());
                        buyField.active = true;
                        tabIndex = 2;
                        inputField.active = false;
                        return;
                    }
                }
                // The listing is sent with the slot index, parsed price, choice and amount; the
                // right key then shows cancel only if the slot's mode is not -1.
                NetworkClient.getInstance().sendTradeAction(1, index, Integer.parseInt(inputField.getText()), choice, amount);
                flagShown = false;
                focus = backButton;
                if (PlayerGetter.getInstance().guild[index].mode != -1) {
                    rightKey = cancelLabel;
                } else {
                    rightKey = null;
                }
                leftKey = menuUpdate;
                DialogManager.showInfo(Resources.busyText);
                return;
            }
            case 202:
                // Closes the listing form without sending, restoring the same keys as after a
                // listing, and returns to mode 24.
                flagShown = false;
                focus = backButton;
                if (PlayerGetter.getInstance().guild[index].mode != -1) {
                    rightKey = cancelLabel;
                } else {
                    rightKey = null;
                }
                leftKey = menuUpdate;
                mode = 24;
                pendingMode = 0;
                return;
            case 203:
                // Leaves the price edit for mode 24 and restores the alternate confirm and cancel
                // keys.
                mode = 24;
                rightKey = getInstance().confirmButtonAlt;
                leftKey = getInstance().cancelAltButton;
                focus = backButton;
                return;
            case 204:
                try {
                    // A non-numeric price shows an error and reactivates the field; otherwise the
                    // item is flagged as pending before the update request goes out.
                    Integer.parseInt(inputField.getText());
                } catch (NumberFormatException e1) {
                    DialogManager.showError("Vui lòng chỉ nhập số");
                    inputField.active = true;
                    return;
                }
                shopItems[index].pendingUpdate = true;
                NetworkClient.getInstance().sendTradeAction(4, index, Integer.parseInt(inputField.getText()), choice, -1);
                DialogManager.showInfo(Resources.busyText);
                return;
            case 205: // buy: stackable items ask for a quantity first
                // Type 8 stacks with more than one unit first ask for a quantity, whose right key
                // carries code 209; any other item is bought at once with quantity -1.
                if (shopItems[index].type == 8 && shopItems[index].quantity > 1) {
                    getInstance().pendingMode = 0;
                    getInstance().flagShown = true;
                    getInstance().choice = 1;
                    getInstance().helpBox.active = true;
                    getInstance().helpBox.setText("1");
                    getInstance().rightKey = new MenuItem(0, 209, -1);
                    getInstance().leftKey = getInstance().confirmButton;
                    getInstance().focus = getInstance().helpBox.menu;
                    return;
                }
                DialogManager.showInfo(Resources.busyText);
                NetworkClient.getInstance().sendTradeAction(6, -1, shopItems[index].id, -1, -1);
                return;
            case 206:
            {
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem("Tất cả", 207, -1));
                vector.addElement(new MenuItem("Theo level", 208, -1));
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 207:
                DialogManager.showInfo(Resources.busyText);
                tabIndex = 0;
                choice = -1;
                // The market is re-requested using the npc whose index is the selected entry's
                // mapId, with no filter.
                NetworkClient.getInstance().sendTradeAction(5, Camera.getInstance().npcs[((PartyMember) PartyMember.list.elementAt(PartyMember.selected)).mapId].type, -1, tabIndex, choice);
                return;
            case 208:
                DialogManager.inputPopup.show("Nhập level", new MenuItem(0, 210, -1), 1);
                DialogManager.inputPopup.panel.setInputMode(7);
                DialogManager.activePopup = DialogManager.inputPopup;
                return;
            case 209:
                DialogManager.showInfo(Resources.busyText);
                // A quantity above the item's stock shows an error and nothing is sent.
                if (quantity > shopItems[index].quantity) {
                    DialogManager.showError("Số lượng bạn nhập lớn hơn số lượng hiện có");
                    return;
                }
                NetworkClient.getInstance().sendTradeAction(6, -1, shopItems[index].id, quantity, -1);
                return;
            case 210: // filter by the entered level
                DialogManager.showInfo(Resources.busyText);
                try {
                    // The entered level becomes choice; non-numeric input reopens the same level
                    // prompt instead of sending.
                    choice = Integer.parseInt(DialogManager.inputPopup.panel.getText());
                } catch (Exception e1) {
                    DialogManager.showError("Xin vui lòng chỉ nhập số");
                    DialogManager.inputPopup.show("Nhập level", new MenuItem(0, 210, -1), 1);
                    DialogManager.inputPopup.panel.setInputMode(7);
                    DialogManager.activePopup = DialogManager.inputPopup;
                    return;
                }
                tabIndex = 0;
                NetworkClient.getInstance().sendTradeAction(5, ((Npc) PartyMember.list.elementAt(PartyMember.selected)).templateId, -1, tabIndex, choice);
                pendingMode = 0;
                return;
            case 211:
                pendingMode = 0;
                // Clears the pending step and rebinds the menu keys for the current tab and row.
                setMenuLinks(selectedTab, index);
                return;
            case 212:
            {
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem("Tất cả", 207, -1));
                vector.addElement(new MenuItem("Chưa lai", 213, -1));
                vector.addElement(new MenuItem("Đã lai", 214, -1));
                DialogManager.menu.show(vector, 0);
                return;
            }
            case 213:
                DialogManager.showInfo(Resources.busyText);
                tabIndex = 0;
                choice = 0;
                NetworkClient.getInstance().sendTradeAction(5, Camera.getInstance().npcs[((PartyMember) PartyMember.list.elementAt(PartyMember.selected)).mapId].type, -1, tabIndex, choice);
                return;
            case 214:
                DialogManager.showInfo(Resources.busyText);
                tabIndex = 0;
                choice = 1;
                NetworkClient.getInstance().sendTradeAction(5, Camera.getInstance().npcs[((PartyMember) PartyMember.list.elementAt(PartyMember.selected)).mapId].type, -1, tabIndex, choice);
                return;
            case 215:
                DialogManager.showInfo(Resources.busyText);
                // Trade action 2 cancels the listing at the selected index; action 3 cancels every
                // listing.
                NetworkClient.getInstance().sendTradeAction(2, index, -1, -1, -1);
                return;
            case 216:
                DialogManager.showInfo(Resources.busyText);
                NetworkClient.getInstance().sendTradeAction(3, -1, -1, -1, -1);
                break;
            default:
                break;
        }
    }
}
