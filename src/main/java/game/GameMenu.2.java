/*
 * Holds the in-game menu state and builds the popup menus for it. addChatMessage files private
 * chat lines into per-sender conversations under tab 3. initGameScreen sets the panel geometry and
 * loads the map grid, hotspots and saved settings. resetGameState empties the session collections
 * before a new game. Two slot-layout methods give shop or storage items screen positions in one of
 * two grids. The menu builders add MenuItems with numeric action codes to a Vector and pass it to
 * DialogManager.popup.show, which appears to match those codes to the actions.
 */
package game;

import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameMenu extends Screen {
    /**
     * Set to true whenever a private message arrives while mode is not 2, marking a chat the
     * player has not yet seen.
     */
    private boolean chatPending;
    public int tabIndex;
    public int selectedRow;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int barY;

    /**
     * Slot 3 is the private-chat tab; its entries are themselves ChatTab conversations, each keyed
     * by sender id and holding text lines.
     */
    public ChatTab[] tabs = {
        new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab()
    };

    public static int activeTab;
    private int pageCount = 1;
    public static int hoverIndex2;
    public static long lastTime;

    /**
     * Positioned by layoutSlotsWide or layoutSlotsCompact; confirmDropItem indexes it with
     * selectedRow for the storage case.
     */
    public ItemInfo[] shopItems;

    private Image mapImage;
    /**
     * One value per map cell, mapCols * mapRows of them (14 * 19 = 266), read byte by byte from
     * the "/map" resource.
     */
    private int[] mapCells;
    private int mapCols;
    private int mapRows;
    private int mapPixelWidth;
    private int mapPixelHeight;
    private int mapX;
    private int mapY;

    /**
     * Ten rows of {x, y, id}, where x and y are the pixel centres of grid cells of size rowCount.
     */
    public int[][] hotspots;

    public short flags = 0;
    public static int damage;
    public static byte[][] flagsGrid;
    /**
     * addChatMessage only lets a conversation arrive already read when mode is 2; in every other
     * mode it flags the chat as pending and unread.
     */
    public int mode = -1;
    public Vector members = new Vector();

    /**
     * showMainMenu offers the message entry when either of these lists is non-empty.
     */
    public Vector[] tabLists = {new Vector(), new Vector()};
    public Vector[] friendLists = {new Vector(), new Vector()};
    public int rowCount2;
    public int offsetY;

    public static Vector animations;
    public static Vector animList;
    public static Vector avatars;
    public static Vector effects;
    public static Vector effectList;
    public static String message;
    public static Vector players;
    public static int[][] guildMembers;
    public static Guild cameraRef;
    private static GameMenu instance;
    public int rowCount;
    public int frameCount;
    public int listOffset;
    private int barLevel;
    private static int bossIndex;

    public static Sprite[][] frameGrid;
    public static Sprite[] characters;
    public static boolean gameReady;

    public static Enemy[] bosses;
    public static Animation[] animations2;

    public MenuItem menu;

    /**
     * Wraps the text to the panel width less 20, then scans tab 3 for a conversation whose id
     * matches senderId. On a match it appends the lines, trims the conversation to 40 lines and
     * updates the unread flags. With no match it opens a new conversation at the end. It always
     * relays out the conversation list afterwards.
     */
    public final void addChatMessage(String text, int senderId, String senderName) {
        int index = 0;
        int count;
        String[] lines;
        if (text != null) {
            // A null text still finds or creates the conversation and updates the unread flags; it
            // just adds no lines.
            lines = TextUtil.wrapText(text, panelWidth - 20);
        } else {
            lines = null;
        }

        // A break on a match leaves index below count, while a full scan ends with index == count.
        // With no conversations, count is 0 and index stays 0, so the new-conversation branch
        // runs.
        if ((count = this.tabs[3].entries.size()) > 0) {
            for (index = 0; index < count; ++index) {
                ChatTab conversation;
                if ((conversation = (ChatTab) this.tabs[3].entries.elementAt(index)).id == senderId) {
                    if (lines != null) {
                        for (int line = 0; line < lines.length; ++line) {
                            conversation.entries.addElement(lines[line]);
                        }

                        // keep at most 40 lines per conversation
                        if (conversation.entries.size() > 40) {
                            // Oldest lines go first: 38 stored lines plus 5 new makes 43, so the
                            // first 3 are removed.
                            while (conversation.entries.size() > 40) {
                                conversation.entries.removeElementAt(0);
                            }
                        }
                    }

                    if (this.mode == 2) {
                        // The message counts as read only when tab 3 is showing and this
                        // conversation is the selected row.
                        if (this.tabIndex == 3 && index == this.selectedRow) {
                            conversation.unread = 0;
                        } else {
                            conversation.unread = 1;
                        }
                    } else {
                        this.chatPending = true;
                        conversation.unread = 1;
                        this.tabs[3].unread = 1;
                    }
                    break;
                }
            }
        }

        // no conversation with this sender yet: open a new one
        if (this.tabs[3] == null || index == count) {
            // Reached only when no existing conversation matched senderId, so each sender has at
            // most one conversation created here.
            this.tabs[3].entries.addElement(new ChatTab(senderId, senderName));
            if (this.mode == 2) {
                // A new conversation arrives read only if it is the sole entry and tab 3 is
                // showing; selectedRow is reset to 0 below, so it becomes the selected row.
                if (this.tabIndex == 3 && this.tabs[3].entries.size() == 1) {
                    ((ChatTab) this.tabs[3].entries.lastElement()).unread = 0;
                } else {
                    ((ChatTab) this.tabs[3].entries.lastElement()).unread = 1;
                }
            } else {
                this.chatPending = true;
                ((ChatTab) this.tabs[3].entries.lastElement()).unread = 1;
                this.tabs[3].unread = 1;
            }

            if (lines != null) {
                for (int line = 0; line < lines.length; ++line) {
                    ((ChatTab) this.tabs[3].entries.lastElement()).entries.addElement(lines[line]);
                }
            }

            this.selectedRow = 0;
        }

        // Runs on every call so that column positions follow new or grown conversations.
        layoutColumns(this.tabs[3].entries);
    }

    /**
     * For each row, applies the difference between column 1 and column 0 through applyStatBonus,
     * then copies column 1 into column 0. A row {10, 13} applies +3 and becomes {13, 13}, so a
     * second call applies 0.
     */
    public final void saveScrollState() {
        int length = getInstance().matrix.length;
        for (int row = 0; row < length; ++row) {
            applyStatBonus(row, getInstance().matrix[row][1] - getInstance().matrix[row][0]);
            getInstance().matrix[row][0] = getInstance().matrix[row][1];
        }
        getInstance().attackValues[0] = getInstance().attackValues[1];
    }

    /**
     * Source 0 drops from the bag using action 137; any other value drops from storage (shopItems)
     * using action 138. selectedRow must be a valid index into whichever array is chosen.
     */
    public final void confirmDropItem(int source) {
        String prompt;
        if (source == 0) {
            prompt = new StringBuffer().append(Player.getInstance().bagItems[this.selectedRow].name).append(" sẽ được vứt bỏ ra khỏi hành trang của bạn. Bạn có đồng ý không?").toString();
            DialogManager.showConfirm(prompt, new MenuItem(0, 137, -1));
        } else {
            prompt = new StringBuffer().append(this.shopItems[this.selectedRow].name).append(" sẽ được vứt bỏ ra khỏi Kho của bạn. Bạn có đồng ý không?").toString();
            DialogManager.showConfirm(prompt, new MenuItem(0, 138, -1));
        }
    }

    /**
     * Hotkeys become -1 and the item arrays become null. animList, avatars, members and the tab
     * and friend lists are replaced with new objects, so any reference held elsewhere keeps the
     * old contents. animations, effectList and players are cleared directly and must already
     * exist; only effects is null-checked.
     */
    public static void resetGameState() {
        damage = -1;

        for (int slot = 0; slot < Player.getInstance().hotkeys.length; ++slot) {
            Player.getInstance().hotkeys[slot] = -1;
        }

        gameReady = false;
        barY = 0;
        lastTime = 0L;
        getInstance().activeEffects.removeAllElements();
        getInstance().shopItems = null;
        getInstance().inventory = null;
        Player.getInstance().equipped = null;
        Player.getInstance().bagItems = null;
        animList = new Vector();
        avatars = new Vector();
        getInstance().members = new Vector();
        getInstance().tabLists = new Vector[]{new Vector(), new Vector()};
        getInstance().friendLists = new Vector[]{new Vector(), new Vector()};
        guildMembers = new int[3][];
        frameGrid = null;
        characters = null;
        Overlay.shown = false;
        DialogManager.popup.visible = false;
        animations.removeAllElements();
        effectList.removeAllElements();
        Player.getInstance().effectQueue.removeAllElements();
        Player.getInstance().effectActive = false;
        players.removeAllElements();
        bosses = null;
        if (effects != null) {
            effects.removeAllElements();
        }

        animations2 = null;
        Cache.entries.removeAllElements();
    }

    /**
     * The 210x260 panel is centred and raised 5 pixels. bossIndex uses the screen width with a
     * floor of 176: at 240, 240*78/176 = 106, then 106-73 = 33, then 33/5 = 6; at 176 it is 1.
     */
    public static void initGameScreen() {
        panelWidth = 210;
        panelHeight = 260;
        panelX = Screen.centerX - (panelWidth >> 1);
        panelY = Screen.centerY - (panelHeight >> 1) - 5;
        bossIndex = ((Screen.screenWidth < 176 ? 176 : Screen.screenWidth) * 78 / 176 - 73) / 5;
        Sprite.initTexts();
        instance = getInstance();

        // Any exception in hotspot or map loading only prints a message and abandons the rest of
        // this block; the settings and camera points below are still set.
        try {
            instance.hotspots = new int[10][3];
            // Each hotspot coordinate is n*rowCount + rowCount/2, the centre of cell n: with
            // rowCount 16, cell 7 gives 112 + 8 = 120. rowCount must be set before this call.
            instance.hotspots[0][0] = 7 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[0][1] = 16 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[0][2] = 0;
            instance.hotspots[1][0] = 5 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[1][1] = 17 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[1][2] = 1;
            instance.hotspots[2][0] = 10 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[2][1] = 11 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[2][2] = 2;
            instance.hotspots[3][0] = 2 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[3][1] = 15 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[3][2] = 3;
            instance.hotspots[4][0] = 5 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[4][1] = 14 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[4][2] = 4;
            instance.hotspots[5][0] = 8 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[5][1] = 13 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[5][2] = 5;
            instance.hotspots[6][0] = 10 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[6][1] = 14 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[6][2] = 6;
            instance.hotspots[7][0] = 12 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[7][1] = 15 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[7][2] = 7;
            instance.hotspots[8][0] = 2 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[8][1] = 12 * instance.rowCount + (instance.rowCount >> 1);
            // The ids in the third column run 0 to 7 and then 11 and 12.
            instance.hotspots[8][2] = 11;
            instance.hotspots[9][0] = 5 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[9][1] = 10 * instance.rowCount + (instance.rowCount >> 1);
            instance.hotspots[9][2] = 12;
            instance.mapImage = Utils.loadImage("/Image/map.png");
            instance.mapCols = 14;
            instance.mapRows = 19;
            instance.mapPixelWidth = instance.mapCols * instance.rowCount;
            instance.mapPixelHeight = instance.mapRows * instance.rowCount;
            instance.mapX = Screen.centerX - (instance.mapPixelWidth >> 1);
            instance.mapY = Screen.centerY - (instance.mapPixelHeight >> 1);
            instance.mapCells = new int[instance.mapCols * instance.mapRows];
            // If the resource is missing, the stream is null and the first read throws; the catch
            // above handles it. A short stream fills the remaining cells with -1, the
            // end-of-stream value of read().
            InputStream mapStream = "".getClass().getResourceAsStream("/map");

            for (int cell = 0; cell < instance.mapCells.length; ++cell) {
                instance.mapCells[cell] = mapStream.read();
            }
        } catch (Exception e) {
            System.out.println("loadMap_error");
        }

        // the saved settings fill the last two columns of both rows
        byte[] settings;
        // This block sits outside the try, so flagsGrid must exist and a stored record must hold
        // at least two bytes.
        if ((settings = Utils.readRecord("caidat")) != null) {
            int source = 0;

            // The start column is the row length minus 2; for a length of 10, columns 8 and 9 get
            // settings[0] and settings[1].
            for (int column = (byte) (flagsGrid[0].length - 2); column < flagsGrid[0].length; ++column) {
                flagsGrid[1][column] = flagsGrid[0][column] = settings[source++];
            }

            System.out.println("GameScr_loadFirst");
        }

        // Three anchor points are fixed relative to the screen centre and anchorX.
        Camera.pointX = new int[3];
        Camera.pointY = new int[3];
        Camera.pointX[0] = Screen.centerX + 30;
        Camera.pointY[0] = Screen.centerY - 80;
        Camera.pointX[1] = Screen.anchorX;
        Camera.pointY[1] = Screen.centerY - 50;
        Camera.pointX[2] = Screen.centerX;
        Camera.pointY[2] = Screen.centerY - 100;
    }

    /**
     * Fills two columns of five slots, column-major, so at most 10 items get positions. Index 7
     * lands in column 1, row 2, at panelX+35, panelY+91. Items past the tenth keep their old
     * positions.
     */
    public final void layoutSlotsWide() {
        if (this.shopItems == null) {
            return;
        }

        int index = 0;

        for (byte column = 0; column < 2; column++) {
            for (byte row = 0; row < 5 && index != this.shopItems.length; row++) {
                this.shopItems[index].posX = panelX + 6 + column * 29;
                this.shopItems[index].posY = panelY + 41 + row * 25;
                this.shopItems[index].buildLines(true);
                // slotIndex takes the value before the increment, so it equals the array position.
                this.shopItems[index].slotIndex = index++;
            }
        }
    }

    /**
     * Fills rows of 8 cells across 5 rows, 40 slots a page. All pages share the same 40 screen
     * positions, so item 41 sits where item 1 does.
     */
    private void layoutSlotsCompact() {
        if (this.shopItems == null) {
            return;
        }

        int index = 0;

        for (byte row = 0; row < 5; row++) {
            for (byte column = 0; column < 8 && index != this.shopItems.length; column++) {
                this.shopItems[index].posX = panelX + 6 + column * 25;
                this.shopItems[index].posY = panelY + 41 + row * 25;
                this.shopItems[index].buildLines(false);
                this.shopItems[index].slotIndex = index++;
                // every 40 slots start again at the first cell of the grid
                if (index % 40 == 0) {
                    // Column is set to -1 so the inner loop's increment brings it to 0: the item
                    // at index 40 goes back to row 0, column 0.
                    row = 0;
                    column = -1;
                }
            }
        }

        if (this.pageCount == 0) {
            return;
        }
    }

    /**
     * A partyState above 9 marks a pending invite, stored as 10 plus the base state. Only the
     * first such player is cleared: 12 becomes 2.
     */
    public static void clearFirstPendingInvite() {
        for (int index = 0; index < players.size(); ++index) {
            Player player;
            if ((player = (Player) players.elementAt(index)).partyState > 9) {
                player.partyState -= 10;
                break;
            }
        }
    }

    /**
     * On map 101 the menu holds only the exit entry. Elsewhere, equipped must be non-null. The
     * combat toggle offers action 187 when combatMode is 0 and 188 otherwise, and only away from
     * maps 0 and 2 at level 5 or above.
     */
    public final void showMainMenu() {
        Vector items = new Vector();
        if (Camera.mapId != 101) {
            if (this.tabLists[0].size() > 0 || this.tabLists[1].size() > 0) {
                items.addElement(new MenuItem("Tin nhắn", 166, -1));
            }

            items.addElement(new MenuItem("Nhân vật", 139, -1));
            if (this.members.size() > 0) {
                items.addElement(new MenuItem("Party", 140, -1));
            }

            if (Player.getInstance().equipped[7].templateId != -1 && Camera.mapId != 0 && Camera.mapId != 2 && Player.getInstance().level >= 5) {
                if (Player.getInstance().combatMode == 0) {
                    items.addElement(new MenuItem("Chiến đấu", 187, -1));
                } else {
                    items.addElement(new MenuItem("Yên bình", 188, -1));
                }
            }
            items.addElement(new MenuItem("Chat", 145, -1));

            items.addElement(new MenuItem("Bản đồ", 146, -1));
            items.addElement(new MenuItem("Nạp Tiền", 162, -1));
            items.addElement(new MenuItem("Ngũ Trân Các", 147, -1));
            items.addElement(new MenuItem("Khác", 148, -1));
        }

        items.addElement(new MenuItem("Thoát", 149, -1));
        DialogManager.popup.show(items, 0);
    }

    /**
     * Both the id and the party state must match the same member.
     */
    private boolean isPartyMember(int charId, int partyState) {
        for (byte i = 0; i < this.members.size(); i++) {
            PartyMember member = (PartyMember) this.members.elementAt(i);

            if (member.memberId == charId && member.memberState == partyState) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks for an entry in cameraRef's roster with the same id and the exact same name; with no
     * cameraRef it finds none.
     */
    private static boolean isFriend(int cat, String nick) {
        if (cameraRef == null) {
            return false;
        }

        int length = cameraRef.roster.length;

        for (int index = 0; index < length; ++index) {
            ChatTab entry = cameraRef.roster[index];
            if (cat == entry.id && nick.compareTo(entry.name) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rejects only when the index is in range and the entry there differs in id or name. A missing
     * roster, an index of -1 or an index past the end all count as a match.
     */
    private static boolean matchesTarget(int cat, String nick, int index) {
        if (cameraRef == null) {
            return true;
        }

        if (index == -1 || index >= cameraRef.roster.length) {
            return true;
        }

        if (cat == cameraRef.roster[index].id && nick.compareTo(cameraRef.roster[index].name) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Only list 0 is searched, by id alone.
     */
    private boolean hasFriendRequest(int cat) {
        if (this.friendLists == null || this.friendLists[0] == null || this.friendLists[0].size() == 0) {
            return false;
        }

        for (int index = 0; index < this.friendLists[0].size(); index++) {
            ChatTab fr = (ChatTab) getInstance().friendLists[0].elementAt(index);
            if (fr.id == cat) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing unless focusIndex points to a non-null nearby player; each item carries the
     * target's charId. Party invites are offered when the player has no party, or when the
     * player's partyState is above 9 and the target is not already in the party. A join request
     * needs no current party and a target whose partyState is above 9. The guild invite appears
     * only when guildRank is non-zero and isFriend finds no roster entry for the target.
     */
    private void showPlayerMenu() {
        if (PartyMember.focusIndex < 0 || PartyMember.focusIndex >= PartyMember.nearby.size()) {
            return;
        }

        Player target;
        if ((target = (Player) PartyMember.nearby.elementAt(PartyMember.focusIndex)) == null) {
            return;
        }

        Vector items = new Vector();
        if (Player.getInstance().equipped[7].templateId != -1 && target.combatMode == 0 && Camera.mapId != 0 && Camera.mapId != 2 && Player.getInstance().level >= 5 && target.level >= 5) {
            items.addElement(new MenuItem("Đồ sát", 178, target.charId));
        }

        if (Player.getInstance().combatMode != 1 && target.combatMode != 1) {
            if (this.members.size() == 0 || this.members.size() > 0 && Player.getInstance().partyState > 9 && !this.isPartyMember(target.charId, target.partyState)) {
                items.addElement(new MenuItem("Mời party", 151, target.charId));
            }

            if (this.members.size() == 0 && target.partyState > 9) {
                items.addElement(new MenuItem("Xin gia nhập Party", 152, target.charId));
            }
        }

        if (Player.getInstance().guildRank != 0 && !isFriend(target.charId, target.charName)) {
            items.addElement(new MenuItem("Mời gia nhập Đoàn", 153, target.charId));
        }

        items.addElement(new MenuItem("Giao dịch", 180, target.charId));
        items.addElement(new MenuItem("Truyền âm", 154, target.charId));
        if (!this.hasFriendRequest(target.charId)) {
            items.addElement(new MenuItem("Kết giao", 155, target.charId));
        }

        items.addElement(new MenuItem("Xem thông tin", 156, target.charId));
        DialogManager.popup.show(items, 2);
    }
}
