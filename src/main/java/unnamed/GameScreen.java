package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import java.io.DataInputStream;

public final class GameScreen extends Screen {
   public static String statusText;
   public static String[] chatLines;
   public static int chatScroll;
   public static int chatLineIndex;
   public static int chatLineCount;
   public static Vector playerList;
   public static Vector activeEffects2;
   public static Vector deposits;
   public static Vector itemList;
   public int listOffset;
   public int listCount;
   private int viewTop;
   private int viewBottom;
   private int viewLeft;
   private int viewRight;
   public int cursorX;
   public int cursorY;
   private int dragStartX;
   private int dragStartY;
   public int scrollY;
   public int scrollMax;
   public int scrollStep;
   public int itemTotal;
   private int touchX;
   private int touchY;
   private int lastTouchX;
   private int lastTouchY;
   private int touchTimer;
   private boolean hasUnreadChat;
   public boolean showInfo;
   public boolean showTrade;
   public boolean showShop;
   public MenuItem back;
   public MenuItem bagBackCommand;
   public MenuItem shortcutCommand;
   private MenuItem statusBack;
   private static GameScreen instance;
   public int screenId = -1;
   public int tabIndex;
   public int pageIndex;
   public int rowOffset;
   public int columnOffset;
   public static int panelWidth;
   public static int panelHeight;
   public static int panelX;
   public static int panelY;
   private static int panelRight;
   public PlayerState hero = new PlayerState();
   public int pendingAction = -1;
   public int[] slotBindings = {-1, -1, -1, -1, -1, -1};
   public Vector buffs = new Vector();
   public boolean buffsChanged;
   public boolean fullScreen;
   public ItemSlot2[] bagCells;
   public ItemSlot2[][] cells = new ItemSlot2[2][17];
   public ItemSlot2[] equipCells;
   public static FloatText[][] entryGrid;
   public static FloatText[] entries;
   private MenuItem joinCommand;
   private MenuItem detailCommand;
   public MenuItem deleteCommand;
   public MenuItem selectCommand;
   public MenuItem backToListCommand;
   public MenuItem buyCommand;
   private MenuItem exchangeCommand;
   private MenuItem sellCommand;
   public MenuItem dropCommand;
   private MenuItem dropEquippedCommand;
   public MenuItem transferCommand;
   public MenuItem transferBackCommand;
   private MenuItem unequipCommand;
   public MenuItem useCommand;
   private MenuItem repairCommand;
   public MenuItem repairAllCommand;
   private MenuItem chatCommand;
   public MenuItem duelCommand;
   private MenuItem playerBack;
   public MenuItem talkCommand;
   public MenuItem confirmCommand;
   public MenuItem infoCommand;
   public MenuItem closeCommand;
   private MenuItem raiseAgainCommand;
   private MenuItem upgradeCommand;
   private MenuItem transferItem;
   public MenuItem upgradeConfirmCommand;
   public MenuItem chooseCommand;
   public MenuItem tradeCommand;
   public MenuItem cancelTradeCommand;
   private MenuItem agreeCommand;
   private MenuItem declineCommand;
   public MenuItem updateCommand;
   public MenuItem menuCommand;
   public MenuItem cancelAllCommand;
   private MenuItem consignCommand;
   private MenuItem marketBackCommand;
   private MenuItem marketBuyCommand;
   private MenuItem stallMenuCommand;
   public ClanMember[] tabs = {new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember()};
   public Vector[] tabLists = {new Vector(), new Vector()};
   public Vector[] guildLists = {new Vector(), new Vector()};
   public Vector guildList;
   private int effectTimer;
   private int effectIndex;
   public static boolean needsRefresh;
   public static boolean marketLoaded;
   public BagItem[] tradeInfos;
   public int[] statScales = new int[6];
   public int[] tradeMoney = new int[2];
   public int[][] skillPositions = new int[5][2];
   public Widget consignField;
   public Widget cardField;
   public static boolean autoMode;
   private int selectedSlot = 0;
   private int pageCount = 1;
   public int currentPage = 1;
   private int dialogWidth = 160;
   private int dialogHeight = 70;
   public int dialogValue;
   /**
    * This runs at field initialisation, so dialogWidth and dialogHeight must stay declared above
    * it; with 160 by 70 the box starts 80 px left of and 35 px above the screen centre.
    */
   private int dialogX = Screen.centerX - (dialogWidth >> 1);
   private int dialogY = Screen.centerY - (dialogHeight >> 1);
   public int consignPrice;
   public boolean consigning;
   /**
    * Four duration labels, matched index for index by durationPrices.
    */
   private String[] durations = {"5 ngày", "10 ngày", "15 ngày", "0 ngày"};
   public int[] durationPrices = new int[4];
   private int[] highlightColors;
   public static int lastTargetId;
   private Image mapImage;
   private int[] mapPixels;
   private int mapWidth;
   private int mapHeight;
   public int[][] mapPoints;
   private int mapPointIndex;
   public int selectedMap;
   private boolean mapLoaded;
   private CharacterData viewedClan;
   private Widget chatInput;
   private Widget searchInput;

   static {
      Static.regClass(16);
      cinitclone();
   }

   /**
    * Sets every static field to its starting value. The static initialiser calls it, and calling
    * it again resets shared screen state.
    */
   public static void cinitclone() {
      shakeOffsetsX = new int[]{-1, 2, 1, -2};
      shakeOffsetsY = new int[]{-3, 2, -1, 1};
      shakeStep = -1;
      countdownDuration = 0;
      countdownStartTime = 0L;
      chatScroll = 0;
      chatLineIndex = 0;
      playerList = new Vector();
      activeEffects2 = new Vector();
      activeEffects = new Vector();
      panelWidth = 170;
      panelHeight = 210;
      coinAmount = 0;
      lastTargetId = -1;
      flagGrid = new byte[][]{new byte[8], new byte[8]};
      chatLog = new Vector();
      effects = new Vector();
      mapCells = new int[3][];
      pendingSlot = -1;
      marketLoaded = false;
      activeItems = new Vector();
      cycleIndex = -1;
      bossLimit = -1;
      bagCounts = new byte[3];
      skillEffects = new SkillEffect[0];
   }

   /**
    * Lazily creates the single shared screen; later calls return the same object.
    */
   public static GameScreen getInstance() {
      if (instance == null)
         instance = new GameScreen();
      return instance;
   }

   public GameScreen() {
      (new int[2])[0] = 270582;
      int[] colors = new int[3];
      colors[1] = 13633302;
      colors[2] = 1464005;
      highlightColors = colors;
      tileSize = 16;
      selectedMap = -1;
      nodeLabels = new String[]{"Làng Đông", "Làng Tây", "Văn Lang", "Chu Diên",
              "Phúc Lộc", "Lục Hải", "Bình Văn", "Vũ Định",
              "Khu an toàn", "Đấu team", "Khu an toàn", "Văn Chấn",
              "Thủy Long động"};
      int padX = 49;
      if (DialogManager.hintsDisabled) {
         int buttonSize = Resources.buttonImage.getWidth();
         effectImages = new ImageCache(padX, Screen.height - 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, 8);
         hudPanel = new ImageCache(padX, Screen.height - 66 - buttonSize, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyUp);
         hudImages = new ImageCache(padX, Screen.height - 66 + buttonSize, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyDown);
         bottomFrame = new ImageCache(padX - buttonSize, Screen.height - 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyLeft);
         bossImages = new ImageCache(buttonSize + padX, Screen.height - 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyRight);
         // The extra pad button sits 70 px above the left arrow.
         buttonImages = new ImageCache(bottomFrame.x, bottomFrame.y - 70, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyTarget);
         panels = new ImageCache[6];
         panels[5] = new ImageCache(Screen.width - (Resources.largeButtonImage.getWidth() >> 1), Screen.height - Colors.rowHeight - (Resources.largeButtonImage.getHeight() >> 1), Resources.largeButtonImage, Resources.largeButtonPressedImage, 0, 3, 6);

         // Buttons 4 down to 0 stack upwards above the large button bosses[5]. Button 4 is half a
         // large button plus half a small button higher, and each lower index is one more button
         // height up, so bosses[0] is four button heights above bosses[4]. Their key codes run 1
         // to 5, and the large button uses 6.
         for (byte index = 4; index >= 0; index--)
            panels[index] = new ImageCache(
                    panels[5].x,
                    panels[5].y - (Resources.largeButtonImage.getHeight() >> 1) - (buttonSize >> 1) - buttonSize * (4 - index),
                    Resources.buttonImage,
                    Resources.buttonPressedImage,
                    0,
                    3,
                    index + 1
            );

         iconImages = new ImageCache(panels[5].x - Resources.largeButtonImage.getWidth() - 10, panels[5].y, Resources.lockImage, null, 0, 3, 0);
         // The pet button is placed 30 px left of the lock button.
         hpFrame = new ImageCache(iconImages.x - 30, panels[5].y, Resources.petImage, null, 0, 10, 100);
      }

      byte cellIndex = 0;

      // Rows 0 to 3 fill four columns each (indices 0 to 15), and row 4 adds one cell (index 16)
      // and stops, giving exactly the 17 cells that each row of cells holds.
      for (byte row = 0; row < 5; row++) {
         if (row == 4) {
            cells[0][cellIndex] = new ItemSlot2();
            cells[1][cellIndex] = new ItemSlot2();
            // Cell positions come from panelX and panelY as they are when the constructor runs, so
            // a later change to the panel origin does not move these cells.
            cells[0][cellIndex].posX = panelX + 3;
            cells[0][cellIndex].posY = panelY + 56 - 18 + row * 25 - 3;
            cells[0][cellIndex].iconIndex = cellIndex;
            cells[1][cellIndex].posX = panelX + 8 + 100;
            cells[1][cellIndex].posY = panelY + 56 - 18 + row * 25 - 3;
            cells[1][cellIndex].iconIndex = cellIndex;
            break;
         }

         for (byte column = 0; column < 4; column++) {
            cells[0][cellIndex] = new ItemSlot2();
            cells[1][cellIndex] = new ItemSlot2();
            cells[0][cellIndex].posX = panelX + 3 + column * 25;
            // For row r the cell top is panelY + 35 + 25 × r, so row 4 sits at panelY + 135.
            cells[0][cellIndex].posY = panelY + 56 - 18 + row * 25 - 3;
            cells[0][cellIndex].iconIndex = cellIndex;
            // The right grid starts at panelX + 108 (8 + 4 × 25), 5 px further than a plain
            // continuation of the left grid.
            cells[1][cellIndex].posX = panelX + 8 + (column + 4) * 25;
            cells[1][cellIndex].posY = panelY + 56 - 18 + row * 25 - 3;
            cells[1][cellIndex].iconIndex = cellIndex;
            cellIndex++;
         }
      }

      back = new MenuItem(3, 66, -1);
      // With touch input the on-screen pad is used instead, so back is bound to the primary soft
      // key only when touch is disabled.
      if (!DialogManager.hintsDisabled)
         leftCommand = back;

      bottomBar = new Widget();
      bottomBar.selected = true;
      bottomBar.x = panelX + 2;
      bottomBar.y = panelY + panelHeight - 11;
      bottomBar.width = panelWidth - 5;
      bottomBar.height = 16;

      confirmMenu2 = new Widget();
      confirmMenu2.x = dialogX + 65;
      confirmMenu2.y = dialogY + 27 + 6;
      confirmMenu2.width = 60;
      confirmMenu2.height = 16;
      confirmMenu2.inputMode = 1;
      // Numeric input limited to three digits.
      confirmMenu2.setMaxLength(3);

      amountInput = new Widget();
      amountInput.width = 60;
      amountInput.height = 16;
      amountInput.inputMode = 1;

      transferItem = new MenuItem("Chuyển", 67, -1);
      backToListCommand = new MenuItem(2, 68, -1);
      buyCommand = new MenuItem("Mua", 69, -1);
      exchangeCommand = new MenuItem("Đổi", 71, -1);
      bagBackCommand = new MenuItem(2, 72, -1);
      sellCommand = new MenuItem("Bán", 73, -1);
      dropCommand = new MenuItem("Vứt bỏ", 77, -1);
      dropEquippedCommand = new MenuItem("Vứt bỏ", 78, -1);
      unequipCommand = new MenuItem("Cởi bỏ", 79, -1);
      transferCommand = new MenuItem("Chuyển", 80, -1);
      transferBackCommand = new MenuItem("Chuyển", 82, -1);
      useCommand = new MenuItem("Sử dụng", 84, -1);
      repairCommand = new MenuItem("Sửa đồ", 85, -1);
      repairAllCommand = new MenuItem("Sửa tất cả", 86, -1);
      chooseCommand = new MenuItem("Chọn", 87, -1);
      cancelCommand = new MenuItem("Hủy", 89, -1);
      tradeCommand = new MenuItem("Giao dịch", 90, -1);
      cancelTradeCommand = new MenuItem("Hủy giao dịch", 91, -1);
      chatCommand = new MenuItem("Chat", 92, -1);
      duelCommand = new MenuItem("Thách đấu", 93, -1);
      playerBack = new MenuItem(3, 94, -1);
      backMenu2 = new MenuItem("Gửi", 95, -1);
      talkCommand = new MenuItem("Tán gẫu", 98, -1);
      joinCommand = new MenuItem("Gia nhập", 99, -1);
      detailCommand = new MenuItem("Chi tiết", 100, -1);
      subMenus[0] = new MenuItem(3, 101, -1);
      subMenus[1] = new MenuItem(3, 102, -1);
      agreeCommand = new MenuItem("Đồng ý", 103, -1);
      declineCommand = new MenuItem("Không", 104, -1);
      selectCommand = new MenuItem("Chọn", 105, -1);
      deleteCommand = new MenuItem("Xóa", 106, -1);
      confirmCommand = new MenuItem(0, 107, -1);
      raiseAgainCommand = new MenuItem("Tăng lại", 108, -1);
      infoCommand = new MenuItem("Thông tin", 109, -1);
      closeCommand = new MenuItem("Đóng", 110, -1);
      mainMenuItems[0] = new MenuItem("Hành trang", 111, -1);
      mainMenuItems[1] = new MenuItem("Tiềm năng", 112, -1);
      statusBack = new MenuItem(3, 113, -1);
      shortcutCommand = new MenuItem("Phím tắt", 114, -1);
      mainMenuItems[2] = new MenuItem("Chiêu thức", 116, -1);
      mainMenuItems[3] = new MenuItem("Nhiệm vụ", 118, -1);
      autoCommand = new MenuItem("Auto", 119, -1);
      cancelAutoCommand = new MenuItem("Hủy Auto", 120, -1);
      upgradeCommand = new MenuItem("Cường hóa", 121, -1);
      upgradeConfirmCommand = new MenuItem(0, 122, -1);
      cancelAllCommand = new MenuItem("Hủy tất cả", 200, -1);
      menuCommand = new MenuItem("Menu", 197, -1);
      updateCommand = new MenuItem("Cập nhật", 198, -1);
      consignCommand = new MenuItem("Treo bán", 199, -1);
      marketBackCommand = new MenuItem(2, 202, -1);
      marketMenuCommand = new MenuItem("Menu", 206, -1);
      marketBuyCommand = new MenuItem("Mua", 205, -1);
      stallMenuCommand = new MenuItem("Menu", 212, -1);
   }

   public final void selectDeposit() {
      // Deposits read lines[2] and, outside the card case, lines[1], so each entry needs at least
      // three lines.
      if (deposits == null || deposits.size() == 0 || selectedIndex < 0 || selectedIndex >= deposits.size())
         return;
      ChatBubble deposit = (ChatBubble)deposits.elementAt(selectedIndex);
      // A card deposit opens two input fields for entry, with the first one focused. Any other
      // deposit starts a background task at once and shows a waiting message.
      if (deposit.lines[2].compareTo("card") == 0) {
         consignField = new Widget();
         consignField.x = Screen.centerX - 40;
         consignField.y = Screen.centerY - 5;
         consignField.width = 120;
         consignField.height = 20;
         consignField.layout();
         cardField = new Widget();
         cardField.x = Screen.centerX - 40;
         cardField.y = Screen.centerY + 25;
         cardField.width = 120;
         cardField.height = 20;
         cardField.layout();
         consignField.selected = true;
         rightCommand = consignField.menu;
         consigning = true;
         centerCommand = new MenuItem(0, 123, -1);
         leftCommand = new MenuItem(2, 124, -1);
      } else {
         DialogManager.showWaiting(Resources.waitText);
         Util.startBackgroundTask(deposit.lines[1], deposit.lines[2]);
      }
   }

   /**
    * The checks run in this order, so a player under level 9 sees the level message even when
    * other rules also fail. Every rejection clears changingMap so the move is not left pending.
    */
   private boolean canEnterMap(int mapId) {
      if (PlayerState.getInstance().level < 9 && mapId >= 2) {
         ended = false;
         DialogManager.showNotice("Bạn phải đạt level 9 trở lên mới có thể qua map này.");
         return false;
      }
      if (mapId == TileMap.mapId) {
         ended = false;
         DialogManager.showNotice("Bạn đang ở map này. Bạn không cần phải chuyển");
         return false;
      }
      // Maps 0 and 2 are refused while combatMode is 1 or 4.
      if ((mapId == 0 || mapId == 2) && (PlayerState.getInstance().pkMode == 1 || PlayerState.getInstance().pkMode == 4)) {
         ended = false;
         DialogManager.showNotice("Bạn chỉ có thể chuyển sang map này khi ở trạng thái 'yên bình'");
         return false;
      }
      return true;
   }

   public final void enterMap(int destMap) {
      if (!canEnterMap(destMap))
         return;
      centerCommand = null;
      NetworkClient.getInstance().changeMap(0, destMap);
   }

   public final void showWait() {
      DialogManager.showWaiting("Xin chờ");
      NetworkClient camera = NetworkClient.getInstance();
      // Sub-tab 0 shifts the page by 50; for example, selection 3 requests page 53, while other
      // sub-tabs request 3.
      int page = focus == 0 ? 50 + selectedIndex : selectedIndex;
      camera.requestShop(page);
   }

   public final void resetState(byte screen) {
      // Bag and equipment are requested only when they are missing or empty. The inventory refresh
      // is requested every time.
      if (GameScreen.getInstance().bagItems == null || GameScreen.getInstance().bagItems.length == 0)
         NetworkClient.getInstance().requestItemList(0, -1, -1);

      if (PlayerState.getInstance().equipment == null || PlayerState.getInstance().equipment.length == 0)
         NetworkClient.getInstance().requestItemList(1, -1, 0);

      NetworkClient.getInstance().refreshInventory();
      DialogManager.closeDialog();
      openScreen(screen, 0);
      leftCommand = null;
      centerCommand = null;
      selectedIndex = 0;
      // Unequip is offered only when the first equipment slot holds an item (templateId other than
      // -1). An equipment list still missing or empty, which is requested above, offers none.
      if (PlayerState.getInstance().equipment != null && PlayerState.getInstance().equipment.length > 0
          && PlayerState.getInstance().equipment[0].itemId != -1)
         centerCommand = unequipCommand;
   }

   public final void sendMapRequest(boolean first, boolean second) {
      // A first request sends -1 for both values. Otherwise the flag is 1 only on sub-tab 0, and
      // the current selection is sent with it.
      if (first)
         NetworkClient.getInstance().sendNpcItemRequest(TileMap.getInstance().npcs[((PartyMember)PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction, -1, -1, first, second);
      else
         NetworkClient.getInstance().sendNpcItemRequest(TileMap.getInstance().npcs[((PartyMember)PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction, focus == 0 ? 1 : 0, selectedIndex, first, second);
   }

   public final void leaveTrade() {
      NetworkClient.getInstance().sendQuestCommand(3, ((Topic)activeEffects2.elementAt(selectedIndex)).id);
      // Entries with status 2 get no delete command after command 3 is sent.
      if (((Topic)activeEffects2.elementAt(selectedIndex)).status != 2) {
         leftCommand = deleteCommand;
      } else {
         leftCommand = null;
      }

      centerCommand = null;
      countdownElapsed = 0;
      countdownDuration = 0;
      countdownStartTime = 0L;
   }

   public static void confirmDeleteMission() {
      DialogManager.showConfirm("Bạn có chắc muốn xóa nhiệm vụ này chứ?", new MenuItem(0, 125, -1));
   }

   /**
    * The member command is sent before the row is removed, so the id is read while the selection
    * still points at it.
    */
   public final void removeEntry(int command) {
      if (selectedIndex < 0 || selectedIndex >= tabLists[1].size()) {
         leftCommand = null;
         centerCommand = null;
         rightCommand = backToListCommand;
         return;
      }

      NetworkClient.getInstance().sendMailCommand(command, ((ClanMember)tabLists[1].elementAt(selectedIndex)).id);
      if (selectedIndex != -1)
         tabLists[1].removeElementAt(selectedIndex);

      // keep the selection inside the shortened list
      if (selectedIndex == tabLists[1].size() && selectedIndex > 0)
         selectedIndex--;

      // With nothing left to act on, only the return-to-list command stays available.
      if (tabLists[1].size() == 0) {
         leftCommand = null;
         centerCommand = null;
         rightCommand = backToListCommand;
      }
   }

   public final void requestJoinGroup() {
      CharacterData clan;
      if (tabIndex == 1) {
         // On tab 1 the selection indexes the current page, and mapCells maps it to a position in
         // chatLog. The other tab indexes chatLog directly.
         clan = (CharacterData)chatLog.elementAt(mapCells[pageIndex][selectedIndex]);
      } else {
         clan = (CharacterData)chatLog.elementAt(selectedIndex);
      }
      NetworkClient.getInstance().sendGuildCommand(11, clan.id);
   }

   public static void confirmJoinGroup() {
      DialogManager.showConfirm("Bạn muốn gia nhập đoàn này chứ?", new MenuItem(0, 126, -1));
   }

   public static void showPartyMenu() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem("Chi tiết", 127, -1));
      menu.addElement(new MenuItem("Kết giao", 128, -1));
      // The expel option appears only for a member whose clanRole is not 0.
      if (PlayerState.getInstance().clanRank != 0) {
         menu.addElement(new MenuItem("Trục xuất", 129, -1));
      }

      DialogManager.menuView.show(menu, 0);
   }

   public static void showPartyOptions() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem("Đóng góp tiền", 131, -1));
      menu.addElement(new MenuItem("Đóng góp điểm", 133, -1));
      // clanRole 2 is offered disbanding in place of leaving.
      menu.addElement(new MenuItem(PlayerState.getInstance().clanRank == 2 ? "Giải tán đoàn" : "Rời đoàn", 135, -1));
      DialogManager.menuView.show(menu, 0);
   }

   public final void requestMemberInfo(ClanMember member) {
      hero.id = member.id;
      hero.name = member.name;
      hero.level = 0;
      NetworkClient.getInstance().requestPlayerInfo(member.id);
   }

   /**
    * Both tab indices are reset first, so case 4 always reads guildLists[0]. A found member gets a
    * chat conversation opened on tab 3 with an empty input. An out-of-range or unmatched selection
    * does nothing.
    */
   public final void openEntry() {
      focus = 0;
      tabIndex = 0;
      ClanMember member = null;
      switch (screenId) {
         case 4:
            member = (ClanMember)guildLists[tabIndex].elementAt(selectedIndex);
            break;
         case 5:
            member = clan.members[selectedIndex];
            break;
         case 19:
         case 21:
            if (guildList != null && selectedIndex >= 0 && selectedIndex < guildList.size())
               member = (ClanMember)guildList.elementAt(selectedIndex);
            break;
         default:
            break;
      }

      if (member == null)
         return;

      openChatTab(3);
      addMessage(null, member.id, member.name);
      bottomBar.setText("");
   }

   public final void addChatLine(int tab, String text) {
      String[] lines = TextRenderer.wrap(text, panelWidth - 20);

      for (byte i = 0; i < lines.length; i++)
         tabs[tab].lines.addElement(lines[i]);

      // Each chat tab keeps its newest 40 lines, and older lines are dropped.
      if (tabs[tab].lines.size() > 40)
         while (tabs[tab].lines.size() > 40)
            tabs[tab].lines.removeElementAt(0);

      // On chat screen 2 only tabs other than the open one are marked unread. On other screens
      // every tab except 4 raises the unread indicator.
      if (screenId == 2) {
         if (tabIndex == tab) {
            tabs[tab].unread = 0;
         } else {
            tabs[tab].unread = 1;
         }
      } else if (tab != 4) {
         hasUnreadChat = true;
         tabs[tab].unread = 1;
      }
   }

   /**
    * Only the first entry with the given id is removed.
    */
   public static void removeFriend(int friendId) {
      for (int i = 0; i < activeEffects2.size(); i++) {
         Topic friend;
         if ((friend = (Topic)activeEffects2.elementAt(i)).id == friendId) {
            activeEffects2.removeElementAt(i);
            return;
         }
      }
   }

   /**
    * Only the matching friend is highlighted and has its text wrapped again, to panelWidth − 30
    * (140 px at the default width of 170). All other friends lose their highlight.
    */
   public static void updateFriendName(int friendId, int kind, String text) {
      for (int i = 0; i < activeEffects2.size(); i++) {
         Topic friend;
         if ((friend = (Topic)activeEffects2.elementAt(i)).id == friendId) {
            friend.expanded = true;
            String lineText = text;
            int lineKind = kind;
            Topic target = friend;
            friend.lines = TextRenderer.wrap(lineText, panelWidth - 30);
         } else {
            friend.expanded = false;
         }
      }
   }

   /**
    * tabs[3].lines holds one ClanMember per conversation, not text. A message for a known id is
    * appended to that conversation, with at most 40 lines kept and the oldest dropped. An unknown
    * id adds a new conversation and moves the selection to 0. Null text only makes sure the
    * conversation exists.
    */
   public final void addMessage(String text, int id, String name) {
      int index = 0;
      String[] lines = null;
      if (text != null) {
         lines = TextRenderer.wrap(text, panelWidth - 20);
      }

      int count = tabs[3].lines.size();
      if (tabs[3].lines.size() > 0) {

         for (index = 0; index < count; index++) {
            ClanMember conversation;
            if ((conversation = (ClanMember)tabs[3].lines.elementAt(index)).id == id) {
               if (lines != null) {
                  for (byte i = 0; i < lines.length; i++) {
                     conversation.lines.addElement(lines[i]);
                  }

                  if (conversation.lines.size() > 40)
                     while (conversation.lines.size() > 40) {
                        conversation.lines.removeElementAt(0);
                     }
               }

               if (screenId == 2) {
                  if (tabIndex == 3 && index == selectedIndex) {
                     conversation.unread = 0;
                  } else {
                     conversation.unread = 1;
                  }
               } else {
                  hasUnreadChat = true;
                  conversation.unread = 1;
                  tabs[3].unread = 1;
               }
               break;
            }
         }
      }

      // Once the search loop finishes without a break, index equals count, which means no
      // conversation matched.
      if (tabs[3] == null || index == count) {
         tabs[3].lines.addElement(new ClanMember(id, name));
         if (screenId == 2) {
            if (tabIndex == 3 && tabs[3].lines.size() == 1) {
               ((ClanMember)tabs[3].lines.lastElement()).unread = 0;
            } else {
               ((ClanMember)tabs[3].lines.lastElement()).unread = 1;
            }
         } else {
            hasUnreadChat = true;
            ((ClanMember)tabs[3].lines.lastElement()).unread = 1;
            tabs[3].unread = 1;
         }

         if (lines != null) {
            int length = lines.length;

            for (byte i = 0; i < length; i++) {
               ((ClanMember)tabs[3].lines.lastElement()).lines.addElement(lines[i]);
            }
         }

         selectedIndex = 0;
      }

      // Columns are laid out again after every change, including when only the unread flags
      // changed.
      layoutColumns(tabs[3].lines);
   }

   /*
 * Most of this screen's state is static and shared, and reset() puts it back to empty. Instance
 * fields are reached through getInstance(), even from instance methods.
 */

	public static int statusCode;
	public static int bossTimer;
	public static Vector messages2;
	public int selectedTab;
	public int scrollTop;
	public int itemCount;
	public int selectedIndex;
	private static int barCount;
	public static byte[][] flagGrid;
	public static Vector activeEffects;
	public static Vector chatLog;
	public static Vector effects;
	public static int[][] mapCells;
	public static FloatText[][] sprites;
	public static FloatText[] monsters;
	public MenuItem pendingCommand;
	public Vector messages = new Vector();
	public static boolean needsRepair;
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
	 * becomes 13. counters is moved up without applying anything.
	 */
	public final void updateHistory() {
		int index = 0;

		for (int count = getInstance().itemStacks.length; index < count; ++index) {
			applyStatChange((byte) index,
					getInstance().itemStacks[index][1] - getInstance().itemStacks[index][0]);
			(getInstance()).itemStacks[index][0] = (getInstance()).itemStacks[index][1];
		}

		(getInstance()).counters[0] = (getInstance()).counters[1];
	}

	/**
	 * Source 0 names a bag item and every other value names a storage slot. The command ids 137
	 * and 138 tell the two confirmations apart. selectedIndex must be valid for the chosen array.
	 */
	public final void confirmDiscard(int source) {
		if (source == 0) {
			DialogManager.showConfirm(new StringBuffer().append(PlayerState.getInstance().bag[this.selectedIndex].name)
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
		for (int i = 0; i < PlayerState.getInstance().quickSlots.length; ++i) {
			PlayerState.getInstance().quickSlots[i] = -1;
		}

		needsRepair = false;
		countdownDuration = 0;
		countdownStartTime = 0L;
		getInstance().buffs.removeAllElements();
		(getInstance()).slots = null;
		(getInstance()).inventorySlots = null;
		PlayerState.getInstance().equipment = null;
		GameScreen.getInstance().bagItems = null;
		chatLog = new Vector();
		activeEffects2 = new Vector();
		(getInstance()).messages = new Vector();
		(getInstance()).tabLists = new Vector[] { new Vector(), new Vector() };
		(getInstance()).guildLists = new Vector[] { new Vector(), new Vector() };
		// This gives three rows that are all null until filled.
		mapCells = new int[3][];
		sprites = null;
		monsters = null;
		Config.visible = false;
		DialogManager.menuView.visible = false;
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
		int width = Screen.width < 176 ? 176 : Screen.width;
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
		TileMap.cloudX[1] = Screen.twoThirdsWidth;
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
			if ((player = (PlayerState) playerList.elementAt(i)).partyFlag > 9) {
				player.partyFlag -= 10;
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
			if (PlayerState.getInstance().equipment[7].itemId != -1 && TileMap.mapId != 0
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
		DialogManager.menuView.show(menuItems, 0);
	}

	/**
	 * A match needs both the id and the partyState to agree.
	 */
	private boolean isPartyMember(int playerId, int partyState) {
		byte i = 0;

		while (i < this.messages.size()) {
			PartyMember member;
			if ((member = (PartyMember) this.messages.elementAt(i)).id == playerId) {
				if (member.kind == partyState) {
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
		if (PartyMember.selected >= 0 && PartyMember.selected < PartyMember.members.size()) {
			PlayerState player;
			if ((player = (PlayerState) PartyMember.members.elementAt(PartyMember.selected)) == null) {
				return;
			} else {
				Vector menuItems = new Vector();
				// Both players must be level 5 or more, and the target must have pkMode 0.
				if (PlayerState.getInstance().equipment[7].itemId != -1 && player.pkMode == 0
						&& TileMap.mapId != 0 && TileMap.mapId != 2
						&& PlayerState.getInstance().level >= 5 && player.level >= 5) {
					menuItems.addElement(new MenuItem("Đồ sát", 178, player.id));
				}

				if (PlayerState.getInstance().pkMode != 1 && player.pkMode != 1) {
					// An invite is offered when there is no party, or when this player's
					// partyState is above 9 and the target is not already listed.
					if (this.messages.size() == 0 || this.messages.size() > 0
							&& PlayerState.getInstance().partyFlag > 9
							&& !this.isPartyMember(player.id, player.partyFlag)) {
						menuItems.addElement(new MenuItem("Mời party", 151, player.id));
					}

					// Asking to join is offered only when this player has no party entries.
					if (this.messages.size() == 0 && player.partyFlag > 9) {
						menuItems.addElement(new MenuItem("Xin gia nhập Party", 152, player.id));
					}
				}

				if (PlayerState.getInstance().clanRank != 0
						&& !hasRelation(player.id, player.name)) {
					menuItems.addElement(new MenuItem("Mời gia nhập Đoàn", 153, player.id));
				}

				menuItems.addElement(new MenuItem("Giao dịch", 180, player.id));
				menuItems.addElement(new MenuItem("Truyền âm", 154, player.id));
				if (!this.isFriend(player.id)) {
					menuItems.addElement(new MenuItem("Kết giao", 155, player.id));
				}

				menuItems.addElement(new MenuItem("Xem thông tin", 156, player.id));
				DialogManager.menuView.show(menuItems, 2);
			}
		}
	}

  public static int subMode;
  public short flags = 0;
  public static long lastUpdate;
  public static Vector messageQueue;
  public int posX;
  public int posY;
  public int step;
  public boolean ended;
  public boolean detailShown;
  public boolean replyShown;
  public MenuItem cancelCommand;
  public MenuItem okCommand;
  public static int listTop;
  public static int listWidth;
  private MenuItem chatMenuCommand;
  public MenuItem mainCommand;
  private MenuItem friendMenuCommand;
  public MenuItem noticeCommand;
  public MenuItem autoCommand;
  public MenuItem cancelAutoCommand;
  public MenuItem[] mainMenuItems = new MenuItem[4];
  public MenuItem marketMenuCommand;
  public int quantity = 1;
  // Top-left corner of the panel centred on the screen
  private int selectedNode;
  private boolean chatOpen;

  public final void handleMenu(MenuItem item) {
    int target = item.param;
    switch (item.id) {
    case 1:
      NetworkClient.getInstance().sendDialogOk(target);
      DialogManager.closeDialog();
      break;
    case 2:
      sendMapRequest(target == -1, true);
      DialogManager.closeDialog();
      break;
    case 3:
      DialogManager.close();
      if (this.screenId == 16) {
        this.screenId = -1;
      }
      break;
    case 4:
    case 5:
      NetworkClient.getInstance().sendTradeAnswer(target, item.id == 4);
      DialogManager.closeDialog();
      break;
    case 6:
      NetworkClient.getInstance().openTab(3);
      DialogManager.closeDialog();
      break;
    case 7:
      NetworkClient.getInstance().openTab(4);
      MenuItem.execute(this.closeCommand);
      break;
    case 8:
      if (target == -1) {
        DialogManager.input.show("Nhập tiền", new MenuItem(0, 8, 0), 1);
        DialogManager.current = DialogManager.input;
        break;
      }
      try {
        this.tradeMoney[0] = Integer.parseInt(DialogManager.input.textField.getText());
      } catch (Exception e) {
        DialogManager.showNotice("Vui lòng chỉ nhập số");
        break;
      }
      NetworkClient.getInstance().sendTradeMoney(this.tradeMoney[0]);
      break;
    case 9:
      Widget.deleteEditing();
      break;
    case 10:
    case 11:
      NetworkClient.getInstance().sendGuildAnswer(target, item.id == 10);
      DialogManager.closeDialog();
      break;
    case 12:
      NetworkClient.getInstance().sendChoice(target, Config.selectedIndex);
      Config.visible = false;
      break;
    case 13:
    case 14:
      NetworkClient.getInstance().sendAnswer(target, item.id == 13);
      DialogManager.closeDialog();
      break;
    case 15: {
      int count = flagGrid[0].length - 2;
      byte[] values = new byte[count];
      for (int k = 0; k < count + 2; k++) {
        flagGrid[1][k] = flagGrid[0][k];
      }
      System.arraycopy(flagGrid[0], 0, values, 0, count);
      NetworkClient.getInstance().sendSettings(values);
      Resources.saveSettings();
      MenuItem.execute(this.closeCommand);
      break;
    }
    case 16:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().changeMap(1, this.gridCells[this.hoverIndex][2]);
      break;
    case 17:
      DialogManager.closeDialog();
      if (NetworkHandler.notice != null && NetworkHandler.notice.length() > 0) {
        DialogManager.showNotice(NetworkHandler.notice);
      }
      break;
    case 18:
      DialogManager.closeDialog();
      NetworkHandler.handleResponse(target, item.param1, item.param2);
      break;
    case 19:
      MenuItem.execute(this.closeCommand);
      break;
    case 20:
      GuildService.logout();
      break;
    case 21:
    case 22:
      NetworkClient.getInstance().revive(item.id - 21);
      DialogManager.closeDialog();
      break;
    case 23:
    case 24:
      NetworkClient.getInstance().sendQuestCommand(item.id - 23, target);
      break;
    case 25:
    case 27:
    case 29:
    case 30:
    case 31:
      if (PlayerState.getInstance().bag == null || PlayerState.getInstance().bag.length == 0) {
        NetworkClient.getInstance().requestItemList(0, -1, -1);
      }
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().requestItemList(item.id == 25 ? 2 : item.id == 27 ? 3 : item.id - 25, target, 0);
      break;
    case 26:
    case 28:
      resetState((byte) 12);
      this.leftCommand = this.repairCommand;
      this.centerCommand = this.repairAllCommand;
      break;
    case 32:
      openGuildRegister();
      break;
    case 33:
      NetworkClient.getInstance().sendRewardCommand(3, target);
      break;
    case 34:
    case 35:
      NetworkClient.getInstance().sendAnswer(target, item.id == 34);
      MenuItem.execute(this.closeCommand);
      break;
    case 36:
      if (messages2 != null && messages2.size() > 0) {
        messages2.removeElementAt(0);
      }
      if (messages2 == null || messages2.size() == 0) {
        messages2 = null;
        MenuItem.execute(this.closeCommand);
      }
      break;
    case 37:
    case 38:
    case 39:
    case 40:
    case 41:
    case 42:
    case 43:
    case 44:
      GuildService.getInstance().handleCommand(item.id);
      break;
    case 65:
      DialogManager.current = null;
      NetworkClient.getInstance().sendInput(target, DialogManager.input.textField.getText());
      break;
    case 66:
      buildMainMenu();
      break;
    case 67:
      NetworkClient.getInstance().sendTradeItem(this.selectedIndex, PlayerState.getInstance().bag[this.selectedIndex].duration);
      break;
    case 68:
      if (this.screenId != 9) {
        MenuItem.execute(this.closeCommand);
        break;
      }
      handleCommand(166, -1);
      break;
    case 71:
    case 69:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendItemCommand(this.screenId == 13 ? 4 : 3, this.selectedIndex, this.consigning ? this.quantity : 1);
      this.consigning = false;
      this.rightCommand = this.bagBackCommand;
      break;
    case 73:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendItemCommand(2, this.selectedIndex, PlayerState.getInstance().bag[this.selectedIndex].duration);
      break;
    case 77:
    case 78:
      confirmDiscard(item.id - 77);
      break;
    case 79:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendItemCommand(1, this.selectedIndex, -1);
      break;
    case 80:
      if (this.screenId == 3) {
        enterMap(this.gridCells[this.hoverIndex][2]);
        break;
      }
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().moveItem(0, -1, this.selectedIndex, PlayerState.getInstance().bag[this.selectedIndex].duration);
      break;
    case 82:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().moveItem(6, -1, this.tabIndex * 40 + this.selectedIndex, this.slots[this.selectedIndex].duration);
      break;
    case 84: {
      int bagIndex = this.selectedIndex;
      int itemId = PlayerState.getInstance().bag[bagIndex].itemId;
      if (itemId == 139 || itemId == 140) {
        openScreen(22, 0);
        this.leftCommand = new MenuItem("Chi tiết", 169, -1);
        this.centerCommand = new MenuItem("Chọn", 192, bagIndex);
        break;
      }
      NetworkClient.getInstance().sendItemChoice(this.selectedIndex, -1);
      break;
    }
    case 85:
    case 86:
      DialogManager.showWaiting(Resources.waitText);
      sendMapRequest(item.id == 86, false);
      break;
    case 89:
      this.consigning = false;
      this.mode = 0;
      this.centerCommand = this.menuCommand;
      this.leftCommand = this.cancelAllCommand;
      this.rightCommand = this.closeCommand;
      break;
    case 90:
      NetworkClient.getInstance().openTab(5);
      break;
    case 91:
      NetworkClient.getInstance().openTab(4);
      MenuItem.execute(this.closeCommand);
      break;
    case 92:
      openChatTab(3);
      addMessage(null, this.hero.id, this.hero.name);
      this.bottomBar.setText("");
      break;
    case 94: {
      Vector menu = new Vector();
      menu.addElement(this.chatCommand);
      menu.addElement(this.duelCommand);
      DialogManager.menuView.show(menu, 0);
      break;
    }
    case 95: {
      String text = this.bottomBar.getText();
      if (text.trim().length() == 0 || this.tabIndex == 3 && this.tabs[3].lines.size() == 0) {
        break;
      }
      int to = this.tabIndex == 3 ? ((ClanMember) this.tabs[3].lines.elementAt(this.selectedIndex)).id : -1;
      String line = new StringBuffer(PlayerState.getInstance().name).append(": ").append(text).toString();
      NetworkClient.getInstance().sendChat(this.tabIndex, to, this.tabIndex == 4 ? text : line);
      if (this.tabIndex == 3) {
        addMessage(line, to, null);
      } else if (this.tabIndex != 4) {
        addChatLine(this.tabIndex, line);
      }
      this.bottomBar.setText("");
      break;
    }
    case 98:
      openEntry();
      break;
    case 99:
      confirmJoinGroup();
      break;
    case 100:
      if (this.screenId == 0) {
        leaveTrade();
      } else if (this.screenId == 4) {
        requestMemberInfo((ClanMember) this.guildLists[0].elementAt(this.selectedIndex));
      }
      break;
    case 101:
      showPartyMenu();
      break;
    case 102:
      showPartyOptions();
      break;
    case 103:
    case 104:
      removeEntry(item.id - 103);
      break;
    case 105:
      if (this.screenId == 0 && this.focus == 1) {
        Vector menu = new Vector();
        menu.addElement(this.dropCommand);
        menu.addElement(this.shortcutCommand);
        DialogManager.menuView.show(menu, 0);
      } else if (this.screenId == 100 || this.screenId == 13) {
        this.consigning = true;
        this.quantity = 1;
        this.confirmMenu2.setText("1");
        this.priceIndex = 0;
        this.centerCommand = this.buyCommand;
        this.rightCommand = this.bagBackCommand;
      }
      break;
    case 106:
      if (this.screenId == 0) {
        confirmDeleteMission();
      } else {
        removeEntry(3);
      }
      break;
    case 107: {
      int[] points = new int[this.itemStacks.length];
      for (int k = 0; k < points.length; k++) {
        points[k] = this.itemStacks[k][0] - this.itemStacks[k][1];
        this.itemStacks[k][1] = this.itemStacks[k][0];
      }
      NetworkClient.getInstance().sendStats(points);
      break;
    }
    case 108:
      for (int k = 0; k < this.itemStacks.length; k++) {
        this.counters[0] += this.itemStacks[k][0] - this.itemStacks[k][1];
        applyStatChange(k, this.itemStacks[k][1] - this.itemStacks[k][0]);
        this.itemStacks[k][0] = this.itemStacks[k][1];
      }
      break;
    case 109:
      this.ready = true;
      break;
    case 72:
      if (this.screenId == 6) {
        NetworkClient.getInstance().openTab(4);
      }
    case 110:
      if (this.screenId == 100 || this.screenId == 23 || this.screenId == 24) {
        this.slots = null;
      }
      Config.visible = false;
      DialogManager.current = null;
      DialogManager.menuView.visible = false;
      this.screenId = -1;
      this.consigning = false;
      this.leftCommand = DialogManager.hintsDisabled ? null : this.back;
      this.centerCommand = null;
      this.rightCommand = null;
      break;
    case 111:
      resetState((byte) 0);
      break;
    case 112:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendStats(null);
      break;
    case 113: {
      Vector menu = new Vector();
      for (int k = 0; k < this.mainMenuItems.length; k++) {
        menu.addElement(this.mainMenuItems[k]);
      }
      DialogManager.menuView.show(menu, 0);
      break;
    }
    case 114:
      if (target == -1) {
        Vector menu = new Vector();
        for (int k = 0; k < this.slotBindings.length; k++) {
          menu.addElement(new MenuItem(new StringBuffer("Phím ").append(k + 1).toString(), 114, k));
        }
        DialogManager.menuView.show(menu, 0);
        break;
      }
      assignSlot(target);
      for (int k = 0; k < this.slotBindings.length; k++) {
        NetworkClient.getInstance().setSlot(k, this.slotBindings[k]);
      }
      break;
    case 116:
      openScreen(0, 2);
      this.selectedIndex = -1;
      this.leftCommand = null;
      this.centerCommand = null;
      break;
    case 118:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendQuestCommand(2, -1);
      break;
    case 119:
    case 120:
      inputMode = item.id == 119 ? 0 : 2;
      pendingSlot = -1;
      break;
    case 121:
      showWait();
      break;
    case 122:
      selectDeposit();
      break;
    case 123:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendCard(this.consignField.getText(), this.cardField.getText());
      this.consigning = false;
      handleCommand(162, -1);
      break;
    case 124:
      this.consigning = false;
      handleCommand(162, -1);
      break;
    case 125:
      NetworkClient.getInstance().sendQuestCommand(5, ((Topic)activeEffects2.elementAt(this.selectedIndex)).id);
      DialogManager.closeDialog();
      break;
    case 126:
      requestJoinGroup();
      DialogManager.closeDialog();
      break;
    default:
      break;
    }
  }

  // Runs the menu command with the given id; target is the id of the player or NPC it applies to.
  public final void handleCommand(int command, int target) {
    switch (command) {
    case 127:
      // this.selected indexes clan.members for the info, friend and expel commands.
      requestMemberInfo(clan.members[this.selectedIndex]);
      break;
    case 128:
      NetworkClient.getInstance().sendFriendCommand(3, clan.members[this.selectedIndex].id, -1);
      break;
    case 129:
      DialogManager.showConfirm("Bạn có chắc muốn trục xuất thành viên này ra khỏi đoàn không?", new MenuItem(0, 130, -1));
      break;
    case 130:
      NetworkClient.getInstance().sendGuildMemberCommand(7, clan.members[this.selectedIndex].id, clan.members[this.selectedIndex].kind);
      break;
    case 131:
      // The prompt's confirm item runs 132, which parses the typed text and sends guild command 3.
      // The prompt opened by 133 works the same way, through 134 and command 10.
      DialogManager.input.show("Nhập số", new MenuItem(0, 132, -1), 1);
      DialogManager.current = DialogManager.input;
      break;
    case 132:
      try {
        NetworkClient.getInstance().sendGuildCommand(3, Integer.parseInt(DialogManager.input.textField.getText()));
      } catch (Exception e) {
        DialogManager.showNotice("Vui lòng chỉ nhập số");
        break;
      }
      this.rightCommand = this.closeCommand;
      this.centerCommand = null;
      this.leftCommand = this.subMenus[1];
      break;
    case 133:
      DialogManager.input.show("Nhập số", new MenuItem(0, 134, -1), 1);
      DialogManager.current = DialogManager.input;
      break;
    case 134:
      try {
        NetworkClient.getInstance().sendGuildCommand(10, Integer.parseInt(DialogManager.input.textField.getText()));
      } catch (Exception e) {
        DialogManager.showNotice("Vui lòng chỉ nhập số");
        break;
      }
      this.rightCommand = this.closeCommand;
      this.centerCommand = null;
      this.leftCommand = this.subMenus[1];
      break;
    case 135:
      // Role 2 gets the disband wording and every other role the leave wording. Both confirm into
      // 136, which sends the same command 5.
      DialogManager.showConfirm(PlayerState.getInstance().clanRank == 2 ? "Bạn có chắc muốn giải tán đoàn chứ?"
          : "Bạn có chắc muốn rời đoàn chứ?", new MenuItem(0, 136, -1));
      break;
    case 136:
      NetworkClient.getInstance().sendGuildCommand(5, -1);
      DialogManager.close();
      break;
    case 137:
      NetworkClient.getInstance().sendUseItem(0, this.selectedIndex);
      // The bag item is consumed locally right after the request is sent, without waiting for a
      // reply.
      PlayerState.getInstance().bag[this.selectedIndex].reset();
      DialogManager.close();
      break;
    case 138:
      NetworkClient.getInstance().sendUseItem(6, this.selectedIndex);
      DialogManager.close();
      break;
    case 139: {
      GameScreen screen = getInstance();
      Vector menuItems = new Vector();
      menuItems.addElement(screen.mainMenuItems[0]);
      menuItems.addElement(screen.mainMenuItems[1]);
      menuItems.addElement(screen.mainMenuItems[2]);
      menuItems.addElement(screen.mainMenuItems[3]);
      menuItems.addElement(inputMode == 2 ? screen.autoCommand : screen.cancelAutoCommand);
      DialogManager.menuView.show(menuItems, 0);
      break;
    }
    case 140: {
      Vector menuItems = new Vector();
      menuItems.addElement(new MenuItem("D.sách Party", 141, -1));
      menuItems.addElement(new MenuItem("Rời Party", 144, -1));
      DialogManager.menuView.show(menuItems, 0);
      break;
    }
    case 141: {
      MenuItem kickItem = new MenuItem("Kích", 142, -1);
      Vector menuItems = new Vector();
      // Rows are added in party order, so Config.selectedIndex indexes partyMembers in the kick
      // cases.
      for (byte index = 0; index < this.messages.size(); index++) {
        PartyMember member = (PartyMember)this.messages.elementAt(index);
        menuItems.addElement(new ItemSlot2(member.name));
      }
      // The kick command is offered only at partyRank 10 or above.
      Config.show("D.sách Party", null, PlayerState.getInstance().partyFlag >= 10 ? kickItem : null, this.closeCommand, menuItems);
      break;
    }
    case 142: {
      PartyMember member = (PartyMember)this.messages.elementAt(Config.selectedIndex);
      DialogManager.showConfirm(new StringBuffer().append("Bạn có chắc muốn kick ").append(member.name)
          .append(" ra khỏi Party").toString(), new MenuItem(0, 143, -1));
      break;
    }
    case 143: {
      PartyMember member = (PartyMember)this.messages.elementAt(Config.selectedIndex);
      NetworkClient.getInstance().sendPartyMemberCommand(1, member.id, member.kind);
      break;
    }
    case 144:
      NetworkClient.getInstance().sendPartyCommand(3, PlayerState.getInstance().id);
      DialogManager.close();
      break;
    case 145: {
      Vector menuItems = new Vector();
      menuItems.addElement(new MenuItem("Khu vực", 157, -1));
      menuItems.addElement(new MenuItem("Party", 158, -1));
      menuItems.addElement(new MenuItem("Đoàn hội", 159, -1));
      menuItems.addElement(new MenuItem("Truyền âm", 160, -1));
      menuItems.addElement(new MenuItem("Thế giới", 161, -1));
      DialogManager.menuView.show(menuItems, 0);
      break;
    }
    case 146:
      // Maps 0 to 7 use their own id as the node index, and maps 11 and 12 use nodes 8 and 9. Maps
      // 8 to 10 and any other map have no node and get the alert.
      switch (TileMap.mapId) {
      case 8:
      case 9:
      case 10:
        this.selectedNode = -1;
        break;
      case 11:
        this.selectedNode = 8;
        break;
      case 12:
        this.selectedNode = 9;
        break;
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        this.selectedNode = TileMap.mapId;
        break;
      default:
        this.selectedNode = -1;
      }
      if (this.selectedNode == -1) {
        DialogManager.showNotice("Địa điểm không xác định", this.closeCommand);
      } else {
        // Scroll the map so the current location stays on screen, then place the marker on it
        if (this.gridCells[this.selectedNode][0] < 16) {
          // Example: a node at x = 4 gives contentX = 12, so it is drawn 16 pixels in from the
          // left edge. When none of the four tests holds, the previous offsets are kept.
          this.contentX = (-this.gridCells[this.selectedNode][0] + 16);
        }if (this.gridCells[this.selectedNode][0] > Screen.width - 16) {
          // Past the right margin, the far side of the content is aligned 16 pixels inside the
          // screen instead of the node itself.
          this.contentX = (Screen.width - 16 - this.contentWidth);
        }if (this.gridCells[this.selectedNode][1] < 16) {
          this.contentY = (-this.gridCells[this.selectedNode][1] + 16);
        }if (this.gridCells[this.selectedNode][1] + this.contentExtent > Screen.height - 21) {
          this.contentY = (Screen.height - 21 - this.contentExtent);
        }

        // The marker sits 8 pixels right of the node's stored x, after the scroll offset is added.
        this.cursorX = (this.contentX + this.gridCells[this.selectedNode][0] + 8);

        this.cursorY = (this.contentY + this.gridCells[this.selectedNode][1]);
      }

      // The map screen opens even when the location is unknown, behind the alert.
      openScreen(3, 0);

      this.leftCommand = null;
      break;
    case 147:
      // This declaration is visible in the later cases of the switch, and the other menu cases
      // assign menuItems without declaring it. Wrapping this case in braces would break them.
      Vector menuItems = new Vector();

      menuItems.addElement(new MenuItem("Đổi Ngũ Kỳ Bối", 184, -1));
      menuItems.addElement(new MenuItem("Mua đồ", 163, -1));
      DialogManager.menuView.show(menuItems, 0);
      break;
    case 148:
      menuItems = new Vector();

      menuItems.addElement(new MenuItem("Bạn bè", 164, -1));
      menuItems.addElement(new MenuItem("Đoàn hội", 165, -1));
      menuItems.addElement(new MenuItem("Bảng top", 182, -1));

      menuItems.addElement(new MenuItem("Cài đặt", 167, -1));
      menuItems.addElement(new MenuItem("Hướng dẫn", 168, -1));
      DialogManager.menuView.show(menuItems, 0);
      break;
    case 149:
      DialogManager.showConfirm("Bạn có chắc muốn thoát khỏi game không?", new MenuItem(0, 150, -1));

      break;
    case 150:
      GuildService.quit();
      DialogManager.close();
      break;
    case 151:
      // member is declared here and reused by the trade-invite case further down, so this case
      // must stay unbraced.
      PartyMember member = findPlayerById(target);
      // An unknown target id does nothing and sends no invite.
      if (member == null) {
        return;
      }
      NetworkClient.getInstance().sendPartyCommand(0, target);
      DialogManager.showNotice(new StringBuffer().append("Đã gửi lời mời party đến ").append(member.name).toString());
      break;
    case 152:
      NetworkClient.getInstance().sendPartyCommand(2, target);
      break;
    case 153:
      NetworkClient.getInstance().sendGuildCommand(4, target);
      break;
    case 154:
      PlayerState player = findPlayerById(target);
      if (player == null) {
        return;
      }
      openChatTab(3);

      addMessage(null, player.id, player.name);
      this.bottomBar.setText("");
      break;
    case 155:
      NetworkClient.getInstance().sendFriendCommand(3, target, -1);
      break;
    case 156:
      player = findPlayerById(target);
      this.hero.id = target;
      this.hero.name = player.name;
      this.hero.level = player.level;
      NetworkClient.getInstance().requestPlayerInfo(target);
      break;
    case 157:
      openChatTab(0);
      break;
    case 158:
      openChatTab(1);
      break;
    case 159:
      openChatTab(2);
      break;
    case 160:
      // The hint is wrapped only once. Later openings of tab 3 reuse the wrapped lines.
      if ((bossTimer == 0) && (chatLines == null)) {
        int width = Screen.width;
        TileMap.getInstance();
        chatLines = TextRenderer.wrap("Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải", width - TileMap.viewTileWidth);

        chatLineIndex = 0;

        bossTimer = 1;
      }

      openChatTab(3);
      break;
    case 161:
      openChatTab(4);
      break;
    case 162:
      openScreen(14, 0);
      this.leftCommand = null;
      this.centerCommand = null;

      // With no cached notices, only a request is sent and no select command is set. Otherwise the
      // scroller uses 30-pixel rows.
      if ((deposits == null) || (deposits.size() == 0)) {
        NetworkClient.getInstance().sendRequest(-46);
      } else {
        ListScroller.getInstance().setItemCount(deposits.size(), 30, panelHeight - 40, false);

        this.centerCommand = this.upgradeConfirmCommand;
      }
      break;
    case 163:
      this.mode = 1;

      if ((PlayerState.getInstance().bag == null) || (PlayerState.getInstance().bag.length == 0)) {
        NetworkClient.getInstance().requestItemList(0, -1, -1);
      }

      if (this.inventorySlots == null) {
        NetworkClient.getInstance().requestItemList(7, -1, 0);
      }

      // The shop screen opens at once, even while the bag or the shop list is still being
      // requested.
      openScreen(13, 0);
      this.leftCommand = null;
      this.centerCommand = null;
      break;
    case 164:
      openScreen(4, 0);

      // Cached friends are shown immediately if there are any. The list is requested from the
      // server every time.
      if (this.guildLists[0].size() > 0) {
        this.centerCommand = this.talkCommand;

        this.leftCommand = this.friendMenuCommand;

        ListScroller.getInstance().setItems(this.guildLists[0], ListScroller.defaultSpeed, panelHeight - 45);
      }

      NetworkClient.getInstance().requestFriendList();
      break;
    case 165:
      NetworkClient.getInstance().sendGuildCommand(0, -1);
      openScreen(5, 0);
      this.leftCommand = null;
      this.centerCommand = null;
      this.pageIndex = 0;
      break;
    case 166:
      openScreen(9, 0);
      this.selectedIndex = 0;
      this.replyShown = false;
      this.detailShown = false;

      this.leftCommand = null;
      this.rightCommand = this.closeCommand;

      // The first mail list takes priority. The second tab is chosen only when the first list is
      // empty.
      if (this.tabLists[0].size() > 0) {
        this.tabIndex = 0;
        NetworkClient.getInstance().sendMailCommand(2, -1);
        this.leftCommand = null;
        this.centerCommand = null;
        this.rightCommand = this.closeCommand;
      } else if (this.tabLists[1].size() > 0) {
        this.tabIndex = 1;
        this.rightCommand = this.declineCommand;
        this.centerCommand = this.agreeCommand;
        this.leftCommand = this.closeCommand;
      }

      // The scroller is always loaded with the first mail list, even when tab 1 is selected.
      ListScroller.getInstance().setItems(this.tabLists[0], 40, panelHeight - 50);
      break;
    case 167:
      DialogManager.showWaiting("Xin chờ");
      NetworkClient.getInstance().requestSettings(0);
      break;
    case 168: {
      openScreen(10, 0);
      this.leftCommand = null;
      this.centerCommand = null;
      // Count every help line plus one separator per page
      int lineCount = 0;
      int length = Resources.guideLines.length;
      for (int pageIndex = 0; pageIndex < length; pageIndex++) {
        int pageLength = Resources.guideLines[pageIndex].length;
        for (int line = 0; line < pageLength; line++) {
          lineCount++;
        }
        lineCount++;
      }
      // The visible height is rounded down to a multiple of 10 before 40 is taken off. Example:
      // height 320 with bottomHeight 40 gives 240, then 200.
      ListScroller.getInstance().setItemCount(lineCount - 2, 15, (Screen.height - 40 - Screen.bottomBarHeight) / 10 * 10 - 40, false);
      break;
    }
    case 169:
      // Toggles the bag selection between this.selected and -1. The value is stored as a byte.
      if (this.selectedIndex != -1) {
        if (BagItem.selected == -1)
          BagItem.selected = (byte)this.selectedIndex;
        else {
          BagItem.selected = -1;
        }
      }
      break;
    case 170:
      // Whitespace-only input is ignored, but the text that is sent is not trimmed.
      if (DialogManager.input.textField.getText().trim().length() == 0) {
        return;
      }
      getInstance().addChatLine(0, new StringBuffer().append(PlayerState.getInstance().name).append(": ").append(DialogManager.input.textField.getText()).toString());

      NetworkClient.getInstance().sendChat(0, -1, new StringBuffer().append(PlayerState.getInstance().name).append(": ").append(DialogManager.input.textField.getText()).toString());

      ChatBubble.show(PlayerState.getInstance().id, DialogManager.input.textField.getText());

      // Cleared last, because the echo, the send and the bubble each read the field.
      DialogManager.input.textField.setText("");
      break;
    case 171:
      DialogManager.close();
      this.screenId = -1;
      DialogManager.closeDialog();
      break;
    case 172:
      // ended is set before the map check and stays true when entry is refused. Command 173 clears
      // it.
      getInstance().ended = true;

      if (!canEnterMap(((ItemSlot2)Config.entries.elementAt(Config.selectedIndex)).itemId)) {
        return;
      }DialogManager.showWaiting(Resources.waitText);

      NetworkClient.getInstance().sendTeleport(((ItemSlot2)Config.entries.elementAt(Config.selectedIndex)).itemId);
      break;
    case 173:
      Config.visible = false;
      this.ended = false;
      break;
    case 174:
      this.chatOpen = false;
      this.leftCommand = this.chatMenuCommand;
      this.rightCommand = this.closeCommand;

      DialogManager.closeDialog();
      break;
    case 175:
      NetworkClient.getInstance().sendRewardCommand(4, bagSlots[getInstance().selectedIndex].itemId);

      // After a claim, the selection returns to the first reward. When only one reward was held,
      // the select command is removed instead. rewardItems itself is not changed here.
      if (bagSlots.length > 1)
        getInstance().selectedIndex = 0;
      else
        getInstance().centerCommand = null;
      break;
    case 176:
      // Both fields must be non-empty, or nothing is sent.
      if ((!"".equals(this.guildNameField.getText())) && (!"".equals(this.filterInput.getText()))) {
        NetworkClient.getInstance().sendFormFields(this.guildNameField.getText(), this.filterInput.getText());
      }
      else
        DialogManager.showNotice("Xin vui lòng nhập đủ thông tin");
      break;
    case 177:
      if ((PlayerState.getInstance().bag == null) || (PlayerState.getInstance().bag.length == 0)) {
        NetworkClient.getInstance().requestItemList(0, -1, -1);
      }

      if ((PlayerState.getInstance().equipment == null) || (PlayerState.getInstance().equipment.length == 0)) {
        NetworkClient.getInstance().requestItemList(1, -1, 0);
      }

      getInstance().openScreen(18, 0);

      getInstance().tabIndex = 0;

      getInstance().focus = 0;

      getInstance().leftCommand = null;
      getInstance().selectedIndex = 0;
      getInstance().centerCommand = getInstance().upgradeCommand;
      break;
    case 178:
      NetworkClient.getInstance().sendActionCommand(2, target);
      break;
    case 179:
      NetworkClient.getInstance().sendConfirm();
      break;
    case 180:
      member = findPlayerById(target);
      if (member == null) {
        return;
      }
      NetworkClient.getInstance().sendTradeInvite(target);
      DialogManager.showNotice(new StringBuffer().append("Đã gửi lời mời giao dịch đến ").append(member.name).toString());
      break;
    case 181:
      int k = Npc.indexOfNpc(target);
      if (k == -1)
        return;
      // No talk request goes out for an id missing from the map's NPC list, or while that NPC
      // already shows a bubble.
      if (TileMap.getInstance().npcs[k].bubble != null) {
        return;
      }
      DialogManager.showWaiting(Resources.waitText);

      NetworkClient.getInstance().requestNpcTalk(target);
      break;
    case 182:
      DialogManager.showWaiting(Resources.waitText);

      NetworkClient.getInstance().requestTopList(0);
      break;
    case 183:
      DialogManager.showWaiting(Resources.waitText);

      NetworkClient.getInstance().requestTopList(1);
      break;
    case 184:
      this.leftCommand = this.closeCommand;
      this.screenId = 20;
      this.centerCommand = new MenuItem(0, 185, -1);
      // Takes up to 5 digits, starts at 1 with quantity reset to match, and is placed relative to
      // the centred panel.
      this.amountInput.setMaxLength(5);
      this.amountInput.x = this.panelX2 + 65;
      this.amountInput.y = this.panelY2 + 37;
      this.amountInput.setText("1");
      this.quantity = 1;
      this.rightCommand = this.amountInput.menu;
      this.amountInput.selected = true;
      break;
    case 185:
      // A zero quantity sends nothing, but the panel closes either way.
      if (this.quantity != 0) {
        NetworkClient.getInstance().sendExchange(this.quantity);
      }
      MenuItem.execute(this.closeCommand);
      break;
    case 186:
      // leftCommand.param is the guild member index. Out-of-range values do nothing.
      if ((this.leftCommand.param >= 0) && (this.leftCommand.param < this.guildList.size())) {
        ClanMember guildMember = (ClanMember)this.guildList.elementAt(this.leftCommand.param);
        NetworkClient.getInstance().sendFriendCommand(3, guildMember.id, guildMember.kind);
      }
      break;
    case 187:
      NetworkClient.getInstance().sendActionCommand(1, -1);
      break;
    case 188:
      NetworkClient.getInstance().sendActionCommand(0, -1);
      break;
    case 189:
      DialogManager.current = null;
      NetworkClient.getInstance().sendActionRequest(13, -1, -1);
      break;
    case 190: {
      int requests = 0;
      if ((PlayerState.getInstance().bag == null) || (PlayerState.getInstance().bag.length == 0)) {
        NetworkClient.getInstance().requestItemList(0, -1, -1);
        requests++;
      }
      if (getInstance().slots == null) {
        NetworkClient.getInstance().requestItemList(8, target, 0);
        requests++;
      }
      // Panel 8 opens only when both the bag and the market data are already held. Otherwise the
      // requests go out and only the waiting dialog shows.
      if (requests > 0) {
        DialogManager.showWaiting(Resources.waitText);
        return;
      }
      getInstance().openMenu(8);
      break;
    }
    case 191:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendRequest(-60);
      break;
    case 192:
      // centerCommand.param carries the id sent along with the chosen item.
      NetworkClient.getInstance().sendItemChoice(this.centerCommand.param, this.bagItems[this.selectedIndex].itemId);
      MenuItem.execute(this.closeCommand);
      break;
    case 193:
      openScreen(23, 0);
      DialogManager.showWaiting(Resources.waitText);
      this.priceIndex = -1;
      NetworkClient.getInstance().sendMarketCommand(5, ((Npc)PartyMember.members.elementAt(PartyMember.selected)).faction, -1, 0, -1);
      break;
    case 194:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(0, -1, -1, -1, -1);
      break;
    case 195:
      // Deliberately does nothing.
      return;
    case 196:
      DialogManager.showConfirm("Bạn có chắc muốn hủy bán món đồ này không?", new MenuItem(0, 215, -1));
      break;
    case 197:
      menuItems = new Vector();
      menuItems.addElement(new MenuItem("Hủy bán", 196, -1));
      menuItems.addElement(this.updateCommand);
      DialogManager.menuView.show(menuItems, 0);
      break;
    case 198:
      this.screenId = 25;
      this.priceIndex = 3;
      this.tabIndex = 0;
      this.amountInput.x = Screen.centerX - 20;
      this.amountInput.y = Screen.centerY - 30;
      this.rightCommand = this.amountInput.menu;
      this.amountInput.height = 20;
      this.amountInput.width = 90;
      this.amountInput.setMaxLength(9);
      // Prefilled with the current listed price. The left command (203) returns to the market list
      // and the centre command (204) sends the update.
      this.amountInput.setText(new StringBuffer().append(this.slots[this.selectedIndex].bonusPair[0]).toString());
      this.amountInput.setInputMode(1);
      this.amountInput.selected = true;
      this.rightCommand = this.amountInput.menu;
      this.leftCommand = new MenuItem(2, 203, -1);
      this.centerCommand = new MenuItem("Cập nhật", 204, -1);
      break;
    case 199:
      this.consigning = true;
      this.centerCommand = new MenuItem("Treo bán", 201, -1);
      this.leftCommand = this.marketBackCommand;
      this.mode = 1;
      this.consignField = new Widget();
      // Only type 8 items held more than once get an amount field. It is prefilled with the whole
      // stack, and inputStep becomes 2 instead of 1.
      if ((PlayerState.getInstance().bag[this.selectedIndex].kind == 8) && (PlayerState.getInstance().bag[this.selectedIndex].duration > 1)) {
        this.consignField.x = Screen.centerX - 20;
        this.consignField.y = Screen.centerY + 30;
        this.consignField.height = 20;
        this.consignField.width = 90;
        this.consignField.setMaxLength(3);
        this.consignField.setText(new StringBuffer().append(PlayerState.getInstance().bag[this.selectedIndex].duration).toString());
        this.consignField.setInputMode(1);
        this.mode = 2;
      }
      this.priceIndex = 0;
      this.tabIndex = 0;
      this.amountInput.x = Screen.centerX - 20;
      this.amountInput.y = Screen.centerY - 30;
      this.rightCommand = this.amountInput.menu;
      this.amountInput.height = 20;
      this.amountInput.width = 90;
      // Nine digits keep the price below the int limit (999,999,999 < 2,147,483,647), so the later
      // parseInt cannot overflow.
      this.amountInput.setMaxLength(9);
      this.amountInput.setText("0");
      this.amountInput.setInputMode(1);
      this.amountInput.selected = true;
      break;
    case 200:
      DialogManager.showConfirm("Bạn có chắc muốn hủy tất cả đồ đang treo bán này không?", new MenuItem(0, 216, -1));
      break;
    case 201: {
      int count = 0;
      // This only checks that the price parses. The value is parsed again when the command is
      // sent.
      try {
        Integer.parseInt(this.amountInput.getText());
      } catch (Exception e) {
        DialogManager.showNotice("Vui lòng chỉ nhập số");
        this.amountInput.setText("0");
        this.amountInput.selected = true;
        this.consignField.selected = false;
        this.tabIndex = 0;
        return;
      }
      // Stays -1, meaning no amount, for items without an amount field.
      int amount = -1;
      if ((PlayerState.getInstance().bag[this.selectedIndex].kind == 8) && (PlayerState.getInstance().bag[this.selectedIndex].duration > 1)) {
        try {
          // An amount above the held quantity is refused and the field is reset to the full stack.
          // tab 2 marks the amount field as active and tab 0 the price field.
          if ((amount = Integer.parseInt(this.consignField.getText())) > PlayerState.getInstance().bag[this.selectedIndex].duration) {
            DialogManager.showNotice("Số lượng bạn nhập lớn hơn số lượng hiện có");
            this.consignField.setText(new StringBuffer().append(PlayerState.getInstance().bag[this.selectedIndex].duration).toString());
            this.consignField.selected = true;
            this.tabIndex = 2;
            this.amountInput.selected = false;
            return;
          }
        } catch (Exception e) {
          DialogManager.showNotice("Vui lòng chỉ nhập số");
          this.consignField.setText(new StringBuffer().append(PlayerState.getInstance().bag[this.selectedIndex].duration).toString());
          this.consignField.selected = true;
          this.tabIndex = 2;
          this.amountInput.selected = false;
          return;
        }
      }
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(1, this.selectedIndex, Integer.parseInt(this.amountInput.getText()), this.priceIndex, amount);
      this.consigning = false;
      this.mode = 0;
      this.rightCommand = this.closeCommand;
      // After listing, the option command is offered only if the bag item already carries a
      // listing id.
      if (PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
        this.centerCommand = this.consignCommand;
      } else {
        this.centerCommand = null;
      }
      this.leftCommand = this.updateCommand;
      break;
    }
    case 202:
      this.consigning = false;
      this.rightCommand = this.closeCommand;
      if (PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
        this.centerCommand = this.consignCommand;
      } else {
        this.centerCommand = null;
      }
      this.leftCommand = this.updateCommand;
      this.screenId = 24;
      this.mode = 0;
      break;
    case 203:
      this.screenId = 24;
      this.centerCommand = getInstance().menuCommand;
      this.leftCommand = getInstance().cancelAllCommand;
      this.rightCommand = this.closeCommand;
      break;
    case 204: {
      int price;
      try {
        price = Integer.parseInt(this.amountInput.getText());
      } catch (Exception e) {
        DialogManager.showNotice("Vui lòng chỉ nhập số");
        break;
      }
      this.slots[this.selectedIndex].hidden = true;
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(4, this.selectedIndex, price, this.priceIndex, -1);
      break;
    }
    case 205:
      // Stacks of more than one type 8 item ask for a quantity first and buy through 209. Other
      // items are bought whole, with -1 as the quantity.
      if ((this.slots[this.selectedIndex].kind == 8) && (this.slots[this.selectedIndex].duration > 1)) {
        getInstance().mode = 0;
        getInstance().consigning = true;
        getInstance().priceIndex = 1;
        getInstance().confirmMenu2.selected = true;
        getInstance().confirmMenu2.setText("1");
        getInstance().centerCommand = new MenuItem(0, 209, -1);
        getInstance().leftCommand = getInstance().cancelCommand;
        getInstance().rightCommand = getInstance().confirmMenu2.menu;
        return;
      }
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(6, -1, this.slots[this.selectedIndex].itemId, -1, -1);
      break;
    case 206:
      menuItems = new Vector();
      menuItems.addElement(new MenuItem("Tất cả", 207, -1));
      menuItems.addElement(new MenuItem("Theo level", 208, -1));
      DialogManager.menuView.show(menuItems, 0);
      break;
    case 207:
      DialogManager.showWaiting(Resources.waitText);
      this.tabIndex = 0;
      // -1 lists everything. The two alternative filters send 0 and 1.
      this.priceIndex = -1;
      NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember)PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction, -1, this.tabIndex, this.priceIndex);
      break;
    case 208:
      DialogManager.input.show("Nhập level", new MenuItem(0, 210, -1), 1);
      DialogManager.input.textField.setMaxLength(7);
      DialogManager.current = DialogManager.input;
      break;
    case 209:
      DialogManager.showWaiting(Resources.waitText);
      // The waiting dialog is already up when this check fails.
      if (this.quantity > this.slots[this.selectedIndex].duration) {
        DialogManager.showNotice("Số lượng bạn nhập lớn hơn số lượng hiện có");
        return;
      }
      NetworkClient.getInstance().sendMarketCommand(6, -1, this.slots[this.selectedIndex].itemId, this.quantity, -1);
      break;
    case 210:
      DialogManager.showWaiting(Resources.waitText);
      // The waiting dialog is shown before parsing. Non-numeric input reopens the same level
      // prompt with the same 7-character limit.
      try {
        this.priceIndex = Integer.parseInt(DialogManager.input.textField.getText());
      } catch (Exception e) {
        DialogManager.showNotice("Xin vui lòng chỉ nhập số");
        DialogManager.input.show("Nhập level", new MenuItem(0, 210, -1), 1);
        DialogManager.input.textField.setMaxLength(7);
        DialogManager.current = DialogManager.input;
        return;
      }
      this.tabIndex = 0;
      NetworkClient.getInstance().sendMarketCommand(5, ((Npc)PartyMember.members.elementAt(PartyMember.selected)).faction, -1, this.tabIndex, this.priceIndex);
      this.mode = 0;
      break;
    case 211:
      this.mode = 0;
      selectMenuTarget(this.focus, this.selectedIndex);
      break;
    case 212:
      menuItems = new Vector();
      menuItems.addElement(new MenuItem("Tất cả", 207, -1));
      menuItems.addElement(new MenuItem("Chưa lai", 213, -1));
      menuItems.addElement(new MenuItem("Đã lai", 214, -1));
      DialogManager.menuView.show(menuItems, 0);
      break;
    case 213:
      DialogManager.showWaiting(Resources.waitText);
      this.tabIndex = 0;
      this.priceIndex = 0;
      NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember)PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction, -1, this.tabIndex, this.priceIndex);
      break;
    case 214:
      DialogManager.showWaiting(Resources.waitText);
      this.tabIndex = 0;
      this.priceIndex = 1;
      NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember)PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction, -1, this.tabIndex, this.priceIndex);
      break;
    case 215:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(2, this.selectedIndex, -1, -1, -1);
      break;
    case 216:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(3, -1, -1, -1, -1);
      break;
    default:
      break;
    }
  }

    public final void selectMenuTarget(int s, int index)
    {
        leftCommand = null;
        centerCommand = null;
        rightCommand = bagBackCommand;
        // Only source 0 with index 0..39 gets item commands, so slots needs at least 40 entries.
        // The right command is always back.
        if(s == 0 && slots != null && index >= 0 && index < 40)
        {
            // The select command is offered only for a non-empty slot.
            if(slots[index].itemId != -1)
            {
                centerCommand = marketBuyCommand;
            }
            switch(pageIndex)
            {
            case 0:
            case 1:
                leftCommand = mainMenu;
                return;

            case 2:
                leftCommand = null;
                return;

            case 3:
                leftCommand = tradeMenu;
                break;

            default:
                break;
            }
            return;
        }
    }

    public final void resetWorld()
    {
        // World reset runs inside one begin/end update so the dialog manager sees it as a single
        // change.
        DialogManager.beginUpdate();
        tradeMoney[0] = tradeMoney[1] = 0;
        for(int r = 0; r < cells.length; r++)
        {
            for(int c = 0; c < cells[r].length; c++)
            {
                cells[r][c].reset();
            }

        }

        leftCommand = null;
        openScreen(6, 0);
        centerCommand = tradeCommand;
        DialogManager.endUpdate();
        redrawFlagA = 1;
        equipIndex = 1;
    }

    public final void assignSlot(int page)
    {
        if(selectedIndex == -1)
        {
            return;
        }
        int unit = selectedIndex;
        if(tabIndex == 0)
        {
            // Tab-0 entries are offset by 50 so they share quickSlots with other tabs without
            // colliding.
            unit = selectedIndex + 50;
        }
        pendingSlot = -1;
        slotBindings[page] = unit;
        // A unit may sit in only one quick slot; any other slot holding it is cleared.
        for(byte index = 0; index < slotBindings.length; index++)
        {
            if(index != page && slotBindings[index] == unit)
            {
                slotBindings[index] = -1;
            }
        }

    }

    public final void openScreen(int id, int tabIndex)
    {
        // Camera mode 2 falls back to 1 whenever a screen opens. The selection resets to the first
        // row.
        if(TileMap.cameraMode == 2)
        {
            TileMap.cameraMode = 1;
        }
        screenId = id;
        this.tabIndex = tabIndex;
        selectedIndex = 0;
        focus = 0;
        rightCommand = bagBackCommand;
        // History is refreshed only for screen 0 tab 1, and only when the two chat entries differ.
        if(id == 0 && tabIndex == 1 && getInstance().counters[0] != getInstance().counters[1])
        {
            updateHistory();
        }
    }

    private void openChatTab(int i)
    {
        openScreen(2, i);
        // In a chat tab, the right key takes the input bar's command, and the tab's unread count
        // resets.
        rightCommand = bottomBar.menu;
        leftCommand = bagBackCommand;
        centerCommand = backMenu2;
        bottomBar.setText("");
        inputFocused = false;
        tabs[i].unread = 0;
        // The hint is set up only on tab 4, only when no hint is running and none has been split
        // yet. It is wrapped to the screen width minus one view tile.
        if(i == 4 && bossTimer == 0 && chatLines == null)
        {
            chatLines = TextRenderer.wrap("M\u1ed7i l\u1ea7n chat th\u1ebf gi\u1edbi b\u1ea1n s\u1ebd t\u1ed1n ph\u00ed 5NKB", width - TileMap.viewTileWidth);
            chatLineIndex = 0;
            bossTimer = 1;
        }
        drawItemList();
    }

    private void drawItemList()
    {
        Vector container = null;
        if(tabIndex == 3)
        {
            // Tab 3 holds members rather than messages, so the list shows the selected member's
            // own messages. It stays null when there are no members.
            if(tabs[tabIndex].lines.size() > 0)
            {
                container = ((ClanMember)tabs[tabIndex].lines.elementAt(selectedIndex)).lines;
            }
        }
        // Rows are 14 px high. Tab 3 leaves 11 px less list height than the other tabs.
        ListScroller.getInstance().setItems(tabIndex == 3 ? container : tabs[tabIndex].lines, 14, tabIndex == 3 ? panelHeight - 84 : panelHeight - 73);
    }

    public final void clearView()
    {
        super.clearView();
    }

    public final void startMap()
    {
        transitionFinished = false;
        clearView();
    }

    public final void updateViewport()
    {
        // Bar height is a sixth of the screen, never less than 48. 320 px gives 53, but 240 px
        // gives 40, which is raised to 48.
        barHeight = height / 6;
        if(barHeight < 48)
        {
            barHeight = 48;
        }
        centerX = width >> 1;
        centerY = height >> 1;
        twoThirdsWidth = 2 * width / 3;
        twoThirdsHeight = 2 * height / 3;
        threeQuarterHeight = 3 * height / 4;
        unit = width / 6;
        // One extra tile on each side covers partly visible tiles, plus one more when the width is
        // not a multiple of 32. A 240 px screen gives 7 + 2 + 1 = 10 tiles.
        tileCountX = width / 32 + 2;
        tileCountY = height / 32 + 2;
        if(width % 32 != 0)
        {
            tileCountX++;
        }
        // Map size in pixels minus the screen size (tiles are 32 px). A 50-tile-wide map on a 240
        // px screen gives 1600 - 240 = 1360.
        maxViewX = (TileMap.getInstance().mapWidth << 5) - width;
        maxViewY = (TileMap.getInstance().mapHeight << 5) - height;
        // Centres the player horizontally and places them three quarters of the way down, then
        // clamps to the map.
        viewX = targetViewX = PlayerState.getInstance().posX - centerX;
        viewY = targetViewY = PlayerState.getInstance().posY - threeQuarterHeight;
        if(viewX < 0)
        {
            viewX = 0;
        }
        if(viewX > maxViewX)
        {
            viewX = maxViewX;
        }
        if(viewY < 0)
        {
            viewY = 0;
        }
        if(viewY > maxViewY)
        {
            viewY = maxViewY;
        }
        startTileX = viewX / 32;
        endTileX = startTileX + tileCountX;
        if(startTileX < 0)
        {
            startTileX = 0;
        }
        if(endTileX > TileMap.getInstance().mapWidth)
        {
            endTileX = TileMap.getInstance().mapWidth;
        }
        startTileY = viewY / 32;
        endTileY = startTileY + tileCountY;
        if(startTileY < 0)
        {
            startTileY = 0;
        }
        if(endTileY > TileMap.getInstance().mapHeight)
        {
            endTileY = TileMap.getInstance().mapHeight;
        }
    }

    public final void scrollCamera()
    {
        if(viewX != targetViewX || viewY != targetViewY)
        {
            // move towards the target in 1/16 fixed-point steps, keeping the remainder
            scrollStepX = (targetViewX - viewX) * 4;
            // Each frame adds a quarter of the remaining distance, in sixteenths of a pixel. For
            // 100 px left, step is 400 and the view moves 25 px. The arithmetic shift floors and
            // the mask keeps 0..15, so negative steps also carry correctly: a step of -12 from
            // remainder 0 moves -1 px and leaves 4.
            scrollStepY = (targetViewY - viewY) * 4;
            scrollRemainderX += scrollStepX;
            viewX += scrollRemainderX >> 4;
            scrollRemainderX &= 0xf;
            scrollRemainderY += scrollStepY;
            viewY += scrollRemainderY >> 4;
            scrollRemainderY &= 0xf;
            // Clamp to 0 first, then to maxViewX. When the map is narrower than the screen,
            // maxViewX is negative and the second clamp wins, so viewX can end below zero.
            if(viewX < 0)
            {
                viewX = 0;
            }
            if(viewX > maxViewX)
            {
                viewX = maxViewX;
            }
            if(viewY < 0)
            {
                viewY = 0;
            }
            if(viewY > maxViewY)
            {
                viewY = maxViewY;
            }
        }
        // screen shake, four steps
        if(shakeStep >= 0)
        {
            // shakeStep runs 0..3 and then returns to -1, so both offset arrays need at least four
            // entries.
            viewX += shakeOffsetsX[shakeStep];
            viewY += shakeOffsetsY[shakeStep];
            shakeStep++;
            if(shakeStep == 4)
            {
                shakeStep = -1;
            }
            if(viewX < 0)
            {
                viewX = 0;
            }
            if(viewX > maxViewX)
            {
                viewX = maxViewX;
            }
            if(viewY < 0)
            {
                viewY = 0;
            }
            if(viewY > maxViewY)
            {
                viewY = maxViewY;
            }
        }
        startTileX = viewX / 32;
        endTileX = startTileX + tileCountX;
        if(startTileX < 0)
        {
            // Needed because viewX can be negative when the map is smaller than the screen.
            startTileX = 0;
        }
        if(endTileX > TileMap.getInstance().mapWidth)
        {
            endTileX = TileMap.getInstance().mapWidth;
        }
        startTileY = viewY / 32;
        endTileY = startTileY + tileCountY;
        if(startTileY < 0)
        {
            startTileY = 0;
        }
        if(endTileY > TileMap.getInstance().mapHeight)
        {
            endTileY = TileMap.getInstance().mapHeight;
        }
    }

    public final void updateGame()
    {
        TileMap.updateClouds();
        if(finished && !transitionFinished)
        {
            // selectedIndex serves as transition progress here: 3 px per frame until half the
            // screen height. At 320 px that takes 54 frames, after which readiness is sent once.
            selectedIndex += 3;
            if(selectedIndex >= centerY)
            {
                selectedIndex = 0;
                transitionFinished = true;
                NetworkClient.getInstance().sendReady(1);
            }
        }
        // Everything else in the frame, including the base-class update, runs only with no fade
        // active and no finished transition.
        if(ConfigScreen.fadeTimer == 0 && !transitionFinished)
        {
            if(countdownDuration > 0)
            {
                if(countdownElapsed >= countdownDuration)
                {
                    countdownElapsed = 0;
                    countdownDuration = 0;
                    countdownStartTime = 0L;
                    NetworkClient.getInstance().sendActionRequest(8, -1, -1);
                } else
                {
                    // Elapsed time in whole seconds since the countdown started. When it reaches
                    // the duration, all three fields reset and command 8 is sent once.
                    countdownElapsed = (short)(int)((System.currentTimeMillis() - countdownStartTime) / 1000L);
                }
            }
            // With no countdown, a start value from 10 upward counts one per frame and drops to 0
            // on reaching 20. A value of 0 is left alone.
            if(countdownDuration == 0 && countdownStartTime >= 10L)
            {
                countdownStartTime++;
                if(countdownStartTime == 20L)
                {
                    countdownStartTime = 0L;
                }
            }
            if(statusText != null)
            {
                if(chatScroll > 0)
                {
                    // Room left beside the area-and-zone label. Text wider than that scrolls 3 px
                    // per frame across its estimated length plus the screen width. Narrower text
                    // slides at 6 px per frame up to the room available.
                    int i = width - 10 - TextRenderer.font.getWidth(TileMap.getInstance().areaName + ": kv" + DialogManager.zoneId);
                    boolean flag = TextRenderer.font.getWidth(statusText) > i;
                    chatScroll += flag ? 3 : 6;
                    if(chatScroll >= (flag ? statusText.length() * 5 + width : i))
                    {
                        // Wide text restarts at 0, which clears it on the next frame. Narrow text
                        // goes to -50 and holds for 50 frames before being cleared.
                        chatScroll = flag ? 0 : -50;
                    }
                } else
                if(chatScroll < 0)
                {
                    chatScroll++;
                } else
                {
                    statusText = null;
                }
            }
            if(bossTimer != 0)
            {
                if(bossTimer > 0)
                {
                    // Each hint line scrolls 10 px per frame across the screen, then pauses about
                    // 50 frames before the next line. Zero means no hint is running.
                    bossTimer += 10;
                    if(bossTimer >= width)
                    {
                        bossTimer = -50;
                    }
                } else
                if(bossTimer < 0)
                {
                    bossTimer++;
                    if(bossTimer >= -1)
                    {
                        // hintLines must be non-null whenever hintScroll is non-zero; openChatTab
                        // sets both together.
                        if(chatLineIndex < chatLines.length - 1)
                        {
                            chatLineIndex++;
                            bossTimer = 1;
                        } else
                        {
                            bossTimer = 0;
                        }
                    }
                }
            }
            ListScroller.getInstance().animate();
            // Recovery switches off once both HP and MP are full.
            if(active && PlayerState.getInstance().hp >= PlayerState.getInstance().maxHp && PlayerState.getInstance().mp >= PlayerState.getInstance().maxMp)
            {
                setActive(false);
            }
            TileMap.smoothCamera();
            scrollCamera();
            if(Cache.entries != null)
            {
                for(short index = 0; index < Cache.entries.size(); index++)
                {
                    ((Cache)Cache.entries.elementAt(index)).update();
                }

            }
            PlayerState.getInstance().update();
            for(short index = 0; index < activeEffects.size(); index++)
            {
                ((FloatText)activeEffects.elementAt(index)).update();
            }

            for(short index = 0; index < effects.size(); index++)
            {
                ((Enemy)effects.elementAt(index)).update();
            }

            if(sprites != null)
            {
                int rows = sprites.length;
                for(byte row = 0; row < rows; row++)
                {
                    int columns = sprites[row].length;
                    for(byte column = 0; column < columns; column++)
                    {
                        sprites[row][column].update();
                    }

                }

            }
            if(monsters != null)
            {
                int count = monsters.length;
                for(byte index = 0; index < count; index++)
                {
                    monsters[index].update();
                }

            }
            for(byte index = 0; index < monsters2.length; index++)
            {
                if(monsters2[index].variant != -1)
                {
                    monsters2[index].update();
                }
            }
            for(short index = 0; index < playerList.size(); index++)
            {
                PlayerState player = (PlayerState)playerList.elementAt(index);
                // Players farther than a screen plus one tile from the local player are not
                // updated. They lose their target, and any queued moves are dropped and movement
                // stopped.
                int rangeX = width + 32;
                int rangeY = height + 32;
                if(player.posX > PlayerState.getInstance().posX - rangeX && player.posX < PlayerState.getInstance().posX + rangeX && player.posY > PlayerState.getInstance().posY - rangeY && player.posY < PlayerState.getInstance().posY + rangeY)
                {
                    player.update();
                } else
                {
                    player.target = null;
                    if(player.path.size() > 0)
                    {
                        player.moving = false;
                        player.path.removeAllElements();
                    }
                }
            }

            if(TileMap.getInstance().npcs != null)
            {
                int count = TileMap.getInstance().npcs.length;
                for(byte index = 0; index < count; index++)
                {
                    TileMap.getInstance().npcs[index].update();
                }

            }
            TileMap.updateAnimations();
            int effectCount = skillEffects.length;
            for(int index = 0; index < effectCount; index++)
            {
                if(skillEffects[index].id != -1)
                {
                    skillEffects[index].update();
                }
            }

            if((TileMap.getInstance().mapWidth << 2 >= TileMap.viewTileWidth || TileMap.getInstance().mapHeight << 2 >= TileMap.viewTileHeight) && System.currentTimeMillis() / 100L > 20L)
            {
                TileMap.updateCamera();
            }
            if(screenId == 2)
            {
                bottomBar.update();
                if(DialogManager.hintsDisabled && bottomBar.selected)
                {
                    focus = 0;
                    rightCommand = bottomBar.menu;
                    leftCommand = bagBackCommand;
                }
            }
            if(screenId == 8)
            {
                if(guildNameField.selected)
                {
                    guildNameField.update();
                } else
                if(filterInput.selected)
                {
                    filterInput.update();
                }
            }
            if(popupFieldVisible && popupField.selected)
            {
                popupField.update();
            }
            FloatText.updateTexts();
            int itemCount = getInstance().bagItems.length;
            for(byte index = 0; index < itemCount; index++)
            {
                if(getInstance().bagItems[index].startTime > 0L && getInstance().bagItems[index].duration != 0)
                {
                    // Elapsed is in milliseconds and duration in seconds. A zero startTime marks
                    // the item as ready again.
                    getInstance().bagItems[index].elapsed = (int)(System.currentTimeMillis() - getInstance().bagItems[index].startTime);
                    if(getInstance().bagItems[index].elapsed >= getInstance().bagItems[index].duration * 1000)
                    {
                        getInstance().bagItems[index].startTime = 0L;
                        getInstance().bagItems[index].elapsed = 0;
                    }
                }
            }

            if(PlayerState.getInstance().bag != null)
            {
                int actionCount = PlayerState.getInstance().bag.length;
                for(byte index = 0; index < actionCount; index++)
                {
                    if(PlayerState.getInstance().bag[index].kind == 8 && PlayerState.getInstance().bag[index].repairPrice == 0 && PlayerState.getInstance().bag[index].power != 0L)
                    {
                        PlayerState.getInstance().bag[index].elapsed = (int)(System.currentTimeMillis() - PlayerState.getInstance().bag[index].power);
                        if(PlayerState.getInstance().bag[index].elapsed >= PlayerState.getInstance().bag[index].timeLeft * 1000)
                        {
                            PlayerState.getInstance().bag[index].elapsed = 0;
                            PlayerState.getInstance().bag[index].power = 0L;
                        }
                    }
                }

            }
            // fire a queued quick slot once its item is off cooldown
            if(pendingSlot != -1 && getInstance().bagItems[slotBindings[pendingSlot]].startTime == 0L && PlayerState.getInstance().state == 0)
            {
                if(inputMode == 2)
                {
                    pendingSlot = -1;
                } else
                {
                    // Quick slots 0..5 map to key indices 1..6.
                    DialogManager.keysPressed[pendingSlot + 1] = true;
                    if(transitionFinished || Config.visible || DialogManager.menuView.visible || screenId != -1)
                    {
                        updatePlayer();
                    }
                }
            }
            super.updateGame();
            return;
        }
    }

    /**
     * Returns the amount of the first buff of this type, or -1 if there is none. Removal returns
     * at once, so the index shift after removeElementAt does not matter.
     */
    public final int consumeItem(int type, boolean remove)
    {
        for(byte index = 0; index < buffs.size(); index++)
        {
            BagItem effect = (BagItem)buffs.elementAt(index);
            if(effect.type == type)
            {
                int amount = effect.amount;
                if(remove)
                {
                    buffs.removeElementAt(index);
                    Enemy.removeByType(amount, PlayerState.getInstance().id);
                    // Types 90 to 94 are tied to a bag item whose cooldown is cleared on removal.
                    // findUnitIndex must return a valid index for them.
                    if(type == 90 || type == 91 || type == 92 || type == 93 || type == 94)
                    {
                        bagItems[findUnitIndex(type)].startTime = 0L;
                    }
                } else
                if(effect.duration == 0)
                {
                    NetworkClient.getInstance().sendEffectRequest(effect.type);
                }
                return amount;
            }
        }

        return -1;
    }

    private void handleKeys()
    {
        if(DialogManager.keysPressed[DialogManager.keyLeft])
        {
            DialogManager.keysPressed[DialogManager.keyLeft] = false;
            // Left and right wrap around the four tabs 0..3, consume the key and clear the
            // selection and commands.
            tabIndex--;
            if(tabIndex < 0)
            {
                tabIndex = 3;
            }
            MenuItem.execute(mainMenuItems[tabIndex]);
            leftCommand = null;
            centerCommand = null;
            selectedIndex = -1;
        } else
        if(DialogManager.keysPressed[DialogManager.keyRight])
        {
            DialogManager.keysPressed[DialogManager.keyRight] = false;
            tabIndex++;
            if(tabIndex > 3)
            {
                tabIndex = 0;
            }
            MenuItem.execute(mainMenuItems[tabIndex]);
            selectedIndex = -1;
            leftCommand = null;
            centerCommand = null;
        } else
        if(DialogManager.keysPressed[DialogManager.keyFire])
        {
            DialogManager.keysPressed[DialogManager.keyFire] = false;
            selectedIndex = 0;
            if(screenId == 0)
            {
                switch(tabIndex)
                {
                case 1:
                    centerCommand = infoCommand;
                    leftCommand = null;
                    return;

                case 2:
                    leftCommand = shortcutCommand;
                    centerCommand = new MenuItem(-1, 169, -1);
                    return;

                case 3:
                    // With no groups, elementAt(0) would throw, so nothing is offered.
                    if(activeEffects2.size() == 0)
                    {
                        return;
                    }
                    // Groups with status 2 get no center action, and already joined groups get no
                    // left action.
                    if(((Topic)activeEffects2.elementAt(selectedIndex)).status != 2)
                    {
                        leftCommand = deleteCommand;
                    }
                    if(!((Topic)activeEffects2.elementAt(selectedIndex)).expanded)
                    {
                        centerCommand = detailCommand;
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    private static int shakeOffsetsX[];
    private static int shakeOffsetsY[];
    public static int shakeStep;
    public static int countdownDuration;
    public short countdownElapsed = 0;
    public static long countdownStartTime;
    public static Vector storedEntries;
    public int viewX;
    public int viewY;
    private int scrollRemainderX;
    private int scrollRemainderY;
    private int scrollStepX;
    private int scrollStepY;
    public int targetViewX;
    public int targetViewY;
    private int maxViewX;
    private int maxViewY;
    public int startTileX;
    public int startTileY;
    public int endTileX;
    public int endTileY;
    private int tileCountX;
    private int tileCountY;
    private int barHeight;
    public boolean transitionFinished;
    private boolean inputFocused;
    public MenuItem optionMenu;
    public int focus;
    public int redrawFlagA;
    public int equipIndex;
    public Widget bottomBar;
    public Widget popupField;
    private MenuItem backMenu2;
    private MenuItem tradeMenu;
    private MenuItem mainMenu;
    public static SkillEffect skillEffects[];
    public boolean popupFieldVisible;
    public static int inputMode;
    private Widget guildNameField;
    private Widget filterInput;

   /*
 * This screen handles input for every sub-screen, chosen by screenId, and for the plain HUD.
 */
	public static int pageIndex2;
	public int pageIndex3, rowCount, scrollOffset, iconIndex;
	public boolean hasMore, canScrollRight, finished;
	public MenuItem auxCommand;
	private MenuItem detailButton;
	private Widget amountInput;
	public boolean ready;
	public ItemSlot2[] slots;
	/**
	 * Each row holds a 16-cell grid plus the wide field at index 16.
	 */
	public ItemSlot2[] inventorySlots;
	public static CharacterData clan;
	public static BagItem[] bagSlots;
	private MenuItem[] subMenus = new MenuItem[2];
	private MenuItem equipWarnButton;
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
	private static ImageCache hudPanel, hudImages, bottomFrame, bossImages, effectImages, iconImages, hpFrame, buttonImages;
	public int mode, priceIndex;
	public static int bossLimit;
	public int hoverIndex;
	private boolean isLoaded;

	private static byte[] bagCounts;

	// Handles key and pointer input for the screen that is currently open.
	public final void handleInput() {
		// While ended or paused, nothing is handled, not even the base handling.
		if (this.ended || Config.visible)
			return;
		// A visible popup takes all input and blocks this screen's handling too.
		if ((DialogManager.menuView.visible))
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
					this.centerCommand = this.confirmCommand;
					this.leftCommand = this.raiseAgainCommand;
					this.ready = false;
				}
				if (DialogManager.keysPressed[DialogManager.keyUp]) {
					DialogManager.keysPressed[DialogManager.keyUp] = false;
					this.leftCommand = null;
					// Up from 0..4 leaves the row and clears the commands.
					if (this.selectedIndex > 4) {
						this.selectedIndex -= 5;
						this.centerCommand = this.infoCommand;
					} else {
						this.centerCommand = null;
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
						if (DialogManager.pointerIn(this.bagItems[i].x, this.bagItems[i].y, 24, 24)) {
							this.selectedIndex = i;
							this.leftCommand = this.shortcutCommand;
							this.centerCommand = new MenuItem(0, 169, -1);
							break;
						}
					}
				}
				if (this.selectedIndex == -1) {
					handleKeys();
				} else {
					byte group;
					// Group 3 is treated as section 2 and group -1 as section 0. This keeps every
					// index into BagItem.sectionSizes within 0..2.
					if ((group = (byte) getInstance().bagItems[this.selectedIndex].type) == 3) {
						group = 2;
					}
					if (group == -1) {
						group = 0;
					}
					// Down, Right and Left each add onto this one n. Their sums are only separate
					// when a single direction is pressed in a frame.
					int n = 0;
					if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						// Down adds up the section sizes through the current section to get its
						// exclusive end, so Down stops on the section's last item. With sizes
						// {6,4,3}, index 9 in section 1 gives an end of 10 and stays at 9.
						for (byte section = 0; section <= group; section++) {
							n += BagItem.sectionSizes[section];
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
							this.centerCommand = null;
							this.leftCommand = null;
						}
						BagItem.selected = -1;
					}
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						if (group != 2) {
							// Right jumps by the current section's size to the same offset in the
							// next section, and clamps to that section's last item when it is
							// shorter. With sizes {6,4,3}, index 2 goes to 8, while index 5 gives
							// 11, which is at least the end of 10, so it clamps to 9.
							for (byte section = 0; section <= group + 1; section++) {
								n += BagItem.sectionSizes[section];
							}
							// When section 1 is empty, Right from section 0 counts section 2 as
							// well, so the jump can reach it.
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
					if (!DialogManager.keysPressed[DialogManager.keyLeft]) {
						break;
					}
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					if (group != 0) {
						// Here n is the start of the current section. Left jumps back by the
						// previous section's size, and otherwise clamps to the item just before
						// this section. With sizes {6,4,3}, index 8 goes to 2.
						for (byte section = 0; section <= group - 1; section++) {
							n += BagItem.sectionSizes[section];
						}
						if (this.selectedIndex - BagItem.sectionSizes[group - 1] < n) {
							this.selectedIndex -= BagItem.sectionSizes[group - 1];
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
				// 2 get no left command, and topics that are already expanded get no centre
				// command.
				if (changed) {
					this.leftCommand = null;
					this.centerCommand = null;
					if (this.selectedIndex != -1) {
						if (((Topic) activeEffects2.elementAt(this.selectedIndex)).kind != 2) {
							this.leftCommand = this.deleteCommand;
						}
						if (!((Topic) activeEffects2.elementAt(this.selectedIndex)).expanded) {
							this.centerCommand = this.detailCommand;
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
				if (this.tabIndex == 3 && DialogManager.keysHeld[DialogManager.keyFire] && this.tabs[3].lines.size() > 0) {
					this.selectedIndex++;
					if (this.selectedIndex >= this.tabs[3].lines.size()) {
						this.selectedIndex = 0;
					}
					((ClanMember) this.tabs[3].lines.elementAt(this.selectedIndex)).unread = 0;
					layoutColumns(this.tabs[3].lines);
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
								Screen.width - TileMap.viewTileWidth);
						chatLineIndex = 0;
						bossTimer = 1;
					} else if (this.tabIndex == 4 && bossTimer == 0 && chatLines == null) {
						chatLines = TextRenderer.wrap("Mỗi lần chat thế giới bạn sẽ tốn phí 5NKB", Screen.width - TileMap.viewTileWidth);
						chatLineIndex = 0;
						bossTimer = 1;
					} else {
						chatLines = null;
						bossTimer = 0;
					}
					// Entering a tab resets its flag from 1 to 0.
					if (this.tabs[this.tabIndex].unread == 1) {
						this.tabs[this.tabIndex].unread = 0;
					}
					drawItemList();
				}
			} else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				if (this.tabIndex == 3 && DialogManager.keysHeld[DialogManager.keyFire] && this.tabs[3].lines.size() > 0) {
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.tabs[3].lines.size() - 1;
					}
					((ClanMember) this.tabs[3].lines.elementAt(this.selectedIndex)).unread = 0;
					layoutColumns(this.tabs[3].lines);
				} else {
					this.tabIndex--;
					if (this.tabIndex < 0) {
						this.tabIndex = Resources.tabTitles.length - 1;
					}
					if (this.tabIndex == 3 && !DialogManager.hintsDisabled && bossTimer == 0
							&& chatLines == null) {
						chatLines = TextRenderer.wrap(
								"Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải",
								Screen.width - TileMap.viewTileWidth);
						chatLineIndex = 0;
						bossTimer = 1;
					} else if (this.tabIndex == 4 && bossTimer == 0 && chatLines == null) {
						chatLines = TextRenderer.wrap("Mỗi lần chat thế giới bạn sẽ tốn phí 5NKB", Screen.width - TileMap.viewTileWidth);
						chatLineIndex = 1;
						bossTimer = 1;
					} else {
						chatLines = null;
						bossTimer = 0;
					}
					if (this.tabs[this.tabIndex].unread == 1) {
						this.tabs[this.tabIndex].unread = 0;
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
				int dragged = DialogManager.pointerY - DialogManager.dragStartY;
				ListScroller.getInstance().targetOffset = ListScroller.getInstance().offset + dragged;
			}
			if (DialogManager.pointerPressed) {
				// The five tab hit boxes are each 41 px wide, starting at panelX+2.
				for (byte tab = 0; tab < 5; tab++) {
					if (DialogManager.pointerIn(panelX + 2 + tab * 41, panelY + 20 + 1, 41, 15)) {
						this.focus = -1;
						this.tabIndex = tab;
						this.bottomBar.selected = false;
						this.rightCommand = this.bagBackCommand;
						drawItemList();
					}
				}
				if (this.tabIndex == 3) {
					int columnX = 0;
					// Partner columns have varying widths. The x position adds up the widths of
					// the visible entries from firstVisible to lastVisible.
					for (int i = this.firstVisible; i < this.lastVisible; i++) {
						ClanMember clanMember = (ClanMember) this.tabs[this.tabIndex].lines.elementAt(i);
						if (DialogManager.pointerIn(panelX + 1 + columnX, panelY + 38, clanMember.width - 1, 16)) {
							this.selectedIndex = i;
							((ClanMember) this.tabs[3].lines.elementAt(this.selectedIndex)).unread = 0;
							layoutColumns(this.tabs[3].lines);
							break;
						}
						columnX += clanMember.width;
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
			this.centerCommand = null;
			if (this.hoverIndex != -1) {
				this.centerCommand = this.transferCommand;
			}
			break;
		case 4:
			if (DialogManager.pointerPressed) {
				int tabWidth = (panelWidth - 3) / 2;
				for (byte tab = 0; tab < 2; tab++) {
					if (DialogManager.pointerIn(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15) && this.tabIndex != tab) {
						this.tabIndex = tab;
						ListScroller.getInstance().setItems(this.guildLists[this.tabIndex], ListScroller.defaultSpeed, panelHeight - 45);
					}
				}
				byte lineHeight = ListScroller.defaultSpeed;
				int size = this.guildLists[this.tabIndex].size();
				for (int i = 0; i < size; i++) {
					if (DialogManager.pointerIn(panelX + 1, panelY + 40 + (lineHeight >> 1) + i * lineHeight - (lineHeight - 2 >> 1),
							panelWidth - 3, lineHeight - 2)) {
						// The tapped row index counts from the first visible row. With an offset
						// of 60, an itemHeight of 20 and the third visible row tapped (i = 2), the
						// selection becomes 5.
						this.selectedIndex = ListScroller.getInstance().offset / ListScroller.getInstance().itemSize + i;
						ListScroller.getInstance().scrollBy(this.selectedIndex);
						break;
					}
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				DialogManager.keysPressed[DialogManager.keyRight] = false;
				this.tabIndex = this.tabIndex == 0 ? 1 : 0;
				ListScroller.getInstance().setItems(this.guildLists[this.tabIndex], ListScroller.defaultSpeed, panelHeight - 45);
			}
			// Commands are cleared every frame and set again only while the current list has
			// entries. Only tab 0 gets the info command.
			this.leftCommand = null;
			this.centerCommand = null;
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
					this.leftCommand = this.detailCommand;
				}
				this.centerCommand = this.talkCommand;
			}
			break;
		case 5:
			// Input here is handled only while isLoaded is false.
			if (!this.isLoaded) {
				if (DialogManager.pointerPressed) {
					int tabWidth = (panelWidth - 3) / 4;
					for (byte tab = 0; tab < 4; tab++) {
						if (DialogManager.pointerIn(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15)) {
							this.focus = 0;
							if (this.tabIndex != tab) {
								this.tabIndex = tab;
								this.pageIndex = 0;
								drawTabContent();
								break;
							}
						}
					}
					if (this.tabIndex < 2) {
						// Tab 0 has two section columns and tab 1 has three, so pageIndex runs
						// over 0..tabIndex+1.
						int width = (panelWidth - 3) / (2 + this.tabIndex);
						for (byte column = 0; column < Resources.guildSubTabLabels[this.tabIndex].length; column++) {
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
						drawTabContent();
						break;
					}
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.tabIndex++;
						if (this.tabIndex >= Resources.subTabTitles.length) {
							this.tabIndex = 0;
						}
						this.pageIndex = 0;
						drawTabContent();
						break;
					}
					if (DialogManager.keysPressed[DialogManager.keyDown]) {
						DialogManager.keysPressed[DialogManager.keyDown] = false;
						this.focus = 1;
						this.selectedIndex = 0;
						this.leftCommand = null;
						this.centerCommand = null;

						switch (this.tabIndex) {
						case 0:
							if (clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									// When matchesEntry is true for the player's own id and name
									// at the selected row, both commands are removed.
									if (matchesEntry(PlayerState.getInstance().id, PlayerState.getInstance().name, 0)) {
										this.centerCommand = null;
										this.leftCommand = null;
									} else {
										this.centerCommand = this.talkCommand;
									}
								} else {
									this.centerCommand = null;
								}
							}
							break;
						case 1:
						case 2:
							if (chatLog.size() > 0) {
								// The hint command is hidden when the first entry's id equals the
								// clan's id.
								if (clan == null || clan.id != ((CharacterData) chatLog.firstElement()).id) {
									this.centerCommand = this.joinCommand;
								}
								this.leftCommand = this.detailCommand;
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
									if (matchesEntry(PlayerState.getInstance().id, PlayerState.getInstance().name,
											this.selectedIndex)) {
										this.centerCommand = null;
										this.leftCommand = null;
									} else {
										this.centerCommand = this.talkCommand;
									}
								} else {
									this.centerCommand = null;
								}
							}
							drawTabContent();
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
									if (matchesEntry(PlayerState.getInstance().id, PlayerState.getInstance().name,
											this.selectedIndex)) {
										this.centerCommand = null;
										this.leftCommand = null;
									} else {
										this.centerCommand = this.talkCommand;
									}
								} else {
									this.centerCommand = null;
								}
							}
							drawTabContent();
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
									if (this.selectedIndex >= clan.members.length) {
										this.selectedIndex = 0;
									}
									if (matchesEntry(PlayerState.getInstance().id, PlayerState.getInstance().name,
											this.selectedIndex)) {
										this.centerCommand = null;
										this.leftCommand = null;
									} else {
										this.centerCommand = this.talkCommand;
									}
								} else {
									this.centerCommand = null;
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
								this.centerCommand = null;
							} else if (clan != null) {
								this.leftCommand = this.subMenus[this.pageIndex];
								if (this.pageIndex == 0) {
									if (matchesEntry(PlayerState.getInstance().id,
											PlayerState.getInstance().name, this.selectedIndex)) {
										this.centerCommand = null;
										this.leftCommand = null;
									} else {
										this.centerCommand = this.talkCommand;
									}
								} else {
									this.centerCommand = null;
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
								this.centerCommand = null;
							} else {
								this.centerCommand = this.joinCommand;
							}
							break;
						}
						if (DialogManager.keysPressed[DialogManager.keyUp]) {
							DialogManager.keysPressed[DialogManager.keyUp] = false;
							this.selectedIndex--;
							if (clan != null && (this.selectedIndex == -1 || clan.id == ((CharacterData) chatLog.elementAt(this.selectedIndex)).id)) {
								this.centerCommand = null;
							} else {
								this.centerCommand = this.joinCommand;
							}
							if (this.selectedIndex < 0) {
								this.selectedIndex = 0;
								this.focus = 0;
								this.leftCommand = null;
								this.centerCommand = null;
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
								this.centerCommand = null;
							} else {
								this.centerCommand = this.joinCommand;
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
								this.centerCommand = this.joinCommand;
							}
							if (this.selectedIndex < 0) {
								this.selectedIndex = 0;
								this.focus = 0;
								this.leftCommand = null;
								this.centerCommand = null;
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
					if (!DialogManager.pointerIn(this.cells[0][16].posX, this.cells[0][16].posY, 99, 24)) {
						for (int i = 0; i < this.cells[0].length; i++) {
							if (DialogManager.pointerIn(this.cells[0][i].posX, this.cells[0][i].posY, 24, 24)) {
								this.focus = 0;
								this.selectedIndex = i;
								break;
							}
						}
					} else {
						this.focus = 0;
						this.selectedIndex = 16;
					}
					if (DialogManager.pointerIn(this.cells[1][16].posX, this.cells[1][16].posY, 99, 24)) {
						this.focus = -1;
						this.selectedIndex = 16;
					}
					for (int i = 0; i < this.cells[1].length; i++) {
						if (DialogManager.pointerIn(this.cells[1][i].posX, this.cells[1][i].posY, 24, 24)) {
							this.focus = -1;
							this.selectedIndex = i;
							break;
						}
					}
					for (int i = 0; i < PlayerState.getInstance().bag.length; i++) {
						if (DialogManager.pointerIn(PlayerState.getInstance().bag[i].posX,
								PlayerState.getInstance().bag[i].posY, 24, 24)) {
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
						this.centerCommand = new MenuItem("Nhập tiền", 8, -1);
						break;
					}
					if (this.redrawFlagA == 2) {
						this.centerCommand = this.cancelTradeCommand;
						break;
					}
					this.centerCommand = this.tradeCommand;
					break;
				case 1:
					if (DialogManager.keysPressed[DialogManager.keyRight]) {
						DialogManager.keysPressed[DialogManager.keyRight] = false;
						this.selectedIndex++;
						if (this.selectedIndex >= PlayerState.getInstance().bag.length) {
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
					if (this.redrawFlagA != 2 && PlayerState.getInstance().bag != null && PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
						this.leftCommand = this.transferItem;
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
			// Up and Down swap the focus between the two fields, and the right command follows
			// the selected field.
			if (this.guildNameField.selected) {
				this.guildNameField.selected = false;
				this.filterInput.selected = true;
				this.rightCommand = this.filterInput.menu;
				break;
			}
			this.guildNameField.selected = true;
			this.filterInput.selected = false;
			this.rightCommand = this.guildNameField.menu;
			break;
		case 9:
			if (DialogManager.pointerPressed) {
				int tabWidth = (panelWidth - 3) / 2;
				for (byte tab = 0; tab < this.tabLists.length; tab++) {
					if (DialogManager.pointerIn(panelX + 1 + tab * tabWidth, panelY + 19, tabWidth + 1, 16)) {
						this.tabIndex = tab;
						this.selectedIndex = 0;
						if (this.tabIndex == 0) {
							this.leftCommand = null;
							this.centerCommand = null;
							this.rightCommand = this.bagBackCommand;
						} else if (this.tabLists[this.tabIndex].size() > 0) {
							this.leftCommand = this.bagBackCommand;
							this.rightCommand = this.declineCommand;
							this.centerCommand = this.agreeCommand;
						} else {
							this.leftCommand = null;
							this.centerCommand = null;
							this.rightCommand = this.bagBackCommand;
						}
						break;
					}
				}
				int offsetY = 0;
				for (int i = 0; i < this.tabLists[this.tabIndex].size(); i++) {
					String[] array;
					// Tab 0 entries are String arrays, while tab 1 entries are ClanMember objects
					// whose first entry is a String array.
					if (this.tabIndex == 0) {
						array = (String[]) this.tabLists[this.tabIndex].elementAt(i);
					} else {
						array = (String[]) ((ClanMember) this.tabLists[this.tabIndex].elementAt(i)).lines
								.firstElement();
					}
					if (DialogManager.pointerIn(panelX, panelY + 47 + offsetY, panelWidth, array.length * 13 + 6)) {
						this.selectedIndex = i;
						ListScroller.getInstance().scrollBy(this.selectedIndex);
						break;
					}
					// Row hit boxes are lines*13+6 tall but rows advance lines*15.
					offsetY += array.length * 15;
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight]) {
				DialogManager.keysPressed[DialogManager.keyLeft] = false;
				DialogManager.keysPressed[DialogManager.keyRight] = false;
				this.tabIndex = this.tabIndex == 0 ? 1 : 0;
				this.selectedIndex = 0;
				if (this.tabIndex != 0 && this.tabLists[this.tabIndex].size() > 0) {
					this.leftCommand = this.bagBackCommand;
					this.rightCommand = this.declineCommand;
					this.centerCommand = this.agreeCommand;
				} else {
					this.leftCommand = null;
					this.centerCommand = null;
					this.rightCommand = this.bagBackCommand;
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
				int dialogX = Screen.centerX - 95;
				int dialogY = Screen.centerY - (dialogHeight >> 1);
				for (byte row = 0; row < flagGrid[0].length; row++) {
					// Rows are 22 px apart. The toggle arrows are 16x16 boxes on either side of
					// the selected row.
					if (DialogManager.pointerIn(dialogX + 100, dialogY + 25 + row * 22, 70, 16)) {
						this.selectedIndex = row;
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
						if (DialogManager.pointerIn(this.inventorySlots[i].posX, this.inventorySlots[i].posY, 24, 24)) {
							pointerHit = true;
							this.focus = 0;
							this.selectedIndex = i;
							break;
						}
					}
					for (int i = 0; i < PlayerState.getInstance().bag.length; i++) {
						if (DialogManager.pointerIn(
								PlayerState.getInstance().bag[i].posX, PlayerState.getInstance().bag[i].posY, 24, 24)) {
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
							DialogManager.showWaiting(Resources.waitText);
							NetworkClient.getInstance().requestItemList(7, -1, this.tabIndex);
						}
					}
					if (DialogManager.keysPressed[DialogManager.keyLeft]) {
						DialogManager.keysPressed[DialogManager.keyLeft] = false;
						this.tabIndex--;
						if (this.tabIndex < 0) {
							this.tabIndex = this.pageCount - 1;
						}
						if (this.pageCount > 1) {
							DialogManager.showWaiting(Resources.waitText);
							NetworkClient.getInstance().requestItemList(7, -1, this.tabIndex);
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
					this.centerCommand = null;
					if (this.focus == 1 && PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
						// An item of category 8 with option 0 gets the detail command instead of
						// equip.
						if (PlayerState.getInstance().bag[this.selectedIndex].kind == 8 && PlayerState.getInstance().bag[this.selectedIndex].repairPrice == 0) {
							this.leftCommand = this.detailButton;
							break;
						}
						this.leftCommand = this.dropCommand;
						break;
					}
					// Slot commands appear only when the slot holds an item.
					if (this.focus == 0 && this.inventorySlots[this.selectedIndex].itemId != -1) {
						this.centerCommand = this.selectCommand;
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
							this.rightCommand = this.cardField.menu;
						} else {
							this.consignField.selected = true;
							this.cardField.selected = false;
							this.rightCommand = this.consignField.menu;
						}
					}
					if (DialogManager.pointerPressed) {
						if (DialogManager.pointerIn(this.consignField.x, this.consignField.y - (this.consignField.height >> 1),
								this.consignField.width, this.consignField.height)) {
							this.consignField.selected = true;
							this.cardField.selected = false;
							this.rightCommand = this.consignField.menu;
						} else if (DialogManager.pointerIn(this.cardField.x, this.cardField.y - (this.cardField.height >> 1),
								this.cardField.width, this.cardField.height)) {
							this.cardField.selected = true;
							this.consignField.selected = false;
							this.rightCommand = this.cardField.menu;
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
					// centre command instead of reselecting it.
					for (byte row = 0; row < deposits.size(); row++) {
						if (DialogManager.pointerIn(panelX + 1, panelY + 31 + row * 30, panelWidth - 2, 25)) {
							if (row != this.selectedIndex) {
								this.selectedIndex = row;
								ListScroller.getInstance().scrollBy(this.selectedIndex);
								break;
							}
							MenuItem.execute(this.centerCommand);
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
						if (DialogManager.pointerIn(bagSlots[i].x, bagSlots[i].y, 24, 24)) {
							this.selectedIndex = i;
							break;
						}
					}
				}
				// This screen uses bagCounts rather than BagItem.sectionSizes, and it does not
				// remap group -1. Up here only decrements and never leaves the grid at a section
				// start.
				byte group;
				if ((group = (byte) bagSlots[this.selectedIndex].type) == 3) {
					group = 2;
				}
				int n = 0;
				if (DialogManager.keysPressed[DialogManager.keyDown]) {
					DialogManager.keysPressed[DialogManager.keyDown] = false;
					for (byte section = 0; section <= group; section++) {
						n += bagCounts[section];
					}
					if (this.selectedIndex < n - 1) {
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
					if (group != 2) {
						for (byte section = 0; section <= group + 1; section++) {
							n += bagCounts[section];
						}
						if (group == 0 && bagCounts[1] == 0 && bagCounts[2] != 0) {
							n += bagCounts[2];
						}
						if (this.selectedIndex + bagCounts[group] < n) {
							this.selectedIndex += bagCounts[group];
						} else {
							this.selectedIndex = n - 1;
						}
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					if (group != 0) {
						for (byte section = 0; section <= group - 1; section++) {
							n += bagCounts[section];
						}
						if (this.selectedIndex - bagCounts[group - 1] < n) {
							this.selectedIndex -= bagCounts[group - 1];
						} else {
							this.selectedIndex = n - 1;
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
					this.leftCommand = this.back;
				}
				this.screenId = -1;
				// Leaving the map view recentres the scroll on the player's position shifted right
				// by 3.
				TileMap.scrollX = PlayerState.getInstance().posX >> 3;
				TileMap.scrollY = PlayerState.getInstance().posY >> 3;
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
				} else if (TileMap.scrollY < (TileMap.getInstance().mapHeight << 2) - Screen.height) {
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
				if (TileMap.getInstance().focusX < TileMap.scrollX + Screen.width - 5) {
					TileMap.getInstance().focusX += 5;
					break;
				}
				if (TileMap.scrollX < (TileMap.getInstance().mapWidth << 2) - Screen.width) {
					TileMap.cameraX += 5;
					TileMap.getInstance().focusX += 5;
				}
			}
			break;
		case 18:
			updateSelection();
			break;
		case 19:
			updateTabSelection();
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
			updateTabSelection();
			break;
		case 22: {
			if (DialogManager.pointerPressed) {
				for (int i = 0; i < this.bagItems.length; i++) {
					if (DialogManager.pointerIn(this.bagItems[i].x, this.bagItems[i].y, 24, 24)) {
						this.selectedIndex = i;
						this.leftCommand = new MenuItem("Chi tiết", 169, -1);
						this.centerCommand = new MenuItem("Chọn", 192, -1);
						break;
					}
				}
			}
			byte group;
			// The group mapping matches the bag tab: group 3 becomes section 2 and group -1
			// becomes section 0.
			if ((group = (byte) getInstance().bagItems[this.selectedIndex].type) == 3) {
				group = 2;
			}
			if (group == -1) {
				group = 0;
			}
			int n = 0;
			if (DialogManager.keysPressed[DialogManager.keyDown]) {
				DialogManager.keysPressed[DialogManager.keyDown] = false;
				for (byte section = 0; section <= group; section++) {
					n += BagItem.sectionSizes[section];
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
					for (byte section = 0; section <= group + 1; section++) {
						n += BagItem.sectionSizes[section];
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
					for (byte section = 0; section <= group - 1; section++) {
						n += BagItem.sectionSizes[section];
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
					if (DialogManager.pointerIn(this.slots[i].posX, this.slots[i].posY, 24, 24)) {
						pointerHit = true;
						this.focus = 0;
						// Tapping the slot that is already selected triggers the centre command.
						if (this.selectedIndex != i) {
							this.selectedIndex = i;
						} else {
							MenuItem.execute(this.centerCommand);
						}
						break;
					}
				}
				for (int i = 0; i < PlayerState.getInstance().bag.length; i++) {
					if (DialogManager.pointerIn(
							PlayerState.getInstance().bag[i].posX, PlayerState.getInstance().bag[i].posY, 24, 24)) {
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
						DialogManager.showWaiting(Resources.waitText);
						// Paging requires a selected party member, whose npc's faction is sent
						// along with the page and priceIndex.
						NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction,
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
						DialogManager.showWaiting(Resources.waitText);
						NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction,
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
				this.centerCommand = null;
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
						this.rightCommand = this.amountInput.menu;
						this.leftCommand = this.marketBackCommand;
						this.consignField.selected = false;
					} else if (this.mode == 2 && DialogManager.pointerIn(this.consignField.x, this.consignField.y - (this.consignField.height >> 1),
							this.consignField.width, this.consignField.height)) {
						this.consignField.selected = true;
						this.rightCommand = this.consignField.menu;
						this.leftCommand = this.marketBackCommand;
						this.amountInput.selected = false;
						this.tabIndex = 2;
					} else if (DialogManager.pointerIn(Screen.centerX - 20, Screen.centerY - 10, 90, 20)) {
						this.consignField.selected = false;
						this.amountInput.selected = false;
						this.tabIndex = 1;
						this.leftCommand = null;
						this.rightCommand = this.marketBackCommand;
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
					this.rightCommand = this.marketBackCommand;
					this.amountInput.selected = false;
					if (this.mode == 2) {
						this.consignField.selected = false;
					}
					if (this.tabIndex == 0) {
						this.amountInput.selected = true;
						this.rightCommand = this.amountInput.menu;
						this.leftCommand = this.marketBackCommand;
					} else if (this.tabIndex == 2) {
						this.consignField.selected = true;
						this.rightCommand = this.consignField.menu;
						this.leftCommand = this.marketBackCommand;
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
					this.rightCommand = this.marketBackCommand;
					this.amountInput.selected = false;
					if (this.mode == 2) {
						this.consignField.selected = false;
					}
					if (this.tabIndex == 0) {
						this.amountInput.selected = true;
						this.rightCommand = this.amountInput.menu;
						this.leftCommand = this.marketBackCommand;
					} else if (this.tabIndex == 2) {
						this.consignField.selected = true;
						this.rightCommand = this.consignField.menu;
						this.leftCommand = this.marketBackCommand;
						this.amountInput.selected = false;
					}
				}
				if (this.tabIndex == 1) {
					if (DialogManager.pointerPressed) {
						if (DialogManager.pointerIn(Screen.centerX - 60, Screen.centerY - 15, 40, 30)) {
							DialogManager.keysPressed[DialogManager.keyLeft] = true;
						}
						if (DialogManager.pointerIn(Screen.centerX - 20 + this.amountInput.width, Screen.centerY - 15, 40, 30)) {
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
					if (DialogManager.pointerIn(this.slots[i].posX, this.slots[i].posY, 24, 24)) {
						pointerHit = true;
						this.focus = 0;
						if (this.selectedIndex != i) {
							this.selectedIndex = i;
						} else {
							MenuItem.execute(this.centerCommand);
						}
						break;
					}
				}
				for (int i = 0; i < PlayerState.getInstance().bag.length; i++) {
					if (DialogManager.pointerIn(
							PlayerState.getInstance().bag[i].posX, PlayerState.getInstance().bag[i].posY, 24, 24)) {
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
						DialogManager.showWaiting(Resources.waitText);
						NetworkClient.getInstance().sendMarketCommand(5, this.tabIndex, -1, -1, -1);
					}
				}
				if (DialogManager.keysPressed[DialogManager.keyLeft]) {
					DialogManager.keysPressed[DialogManager.keyLeft] = false;
					this.tabIndex--;
					if (this.tabIndex < 0) {
						this.tabIndex = this.pageCount - 1;
					}
					if (this.pageCount > 1) {
						DialogManager.showWaiting(Resources.waitText);
						NetworkClient.getInstance().sendMarketCommand(5, this.tabIndex, -1, -1, -1);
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
						this.leftCommand = this.closeCommand;
						this.centerCommand = null;
						if (PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
							this.centerCommand = this.consignCommand;
						}
						break;
					}
					if (this.focus == 0) {
						if (this.slots[this.selectedIndex].itemId != -1) {
							this.centerCommand = this.menuCommand;
							this.leftCommand = this.cancelAllCommand;
							break;
						}
						this.leftCommand = this.closeCommand;
						this.centerCommand = null;
					}
				}
				break;
			}
			if (updateListNavigation(pointerHit)) {
				if (this.focus == 1) {
					this.leftCommand = this.closeCommand;
					this.centerCommand = null;
					if (PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
						this.centerCommand = this.consignCommand;
					}
					break;
				}
				if (this.focus == 0) {
					if (this.slots[this.selectedIndex].itemId != -1) {
						this.centerCommand = this.menuCommand;
						this.leftCommand = this.cancelAllCommand;
						break;
					}
					this.leftCommand = this.closeCommand;
					this.centerCommand = null;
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
					this.rightCommand = this.amountInput.menu;
					this.leftCommand = this.marketBackCommand;
				} else if (DialogManager.pointerIn(Screen.centerX - 20, Screen.centerY - 10, 90, 20)) {
					this.amountInput.selected = false;
					this.tabIndex = 1;
					this.leftCommand = null;
					this.rightCommand = this.marketBackCommand;
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyUp]) {
				DialogManager.keysPressed[DialogManager.keyUp] = false;
				this.tabIndex--;
				if (this.tabIndex < 0) {
					this.tabIndex = 1;
				}
				this.amountInput.selected = false;
				this.rightCommand = new MenuItem(2, 203, -1);
				this.leftCommand = null;
				if (this.tabIndex == 0) {
					this.amountInput.selected = true;
					this.rightCommand = this.amountInput.menu;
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
				this.rightCommand = new MenuItem(2, 203, -1);
				this.leftCommand = null;
				if (this.tabIndex == 0) {
					this.amountInput.selected = true;
					this.rightCommand = this.amountInput.menu;
					this.leftCommand = new MenuItem(2, 203, -1);
				}
			}
			if (this.tabIndex == 1) {
				if (DialogManager.pointerPressed) {
					if (DialogManager.pointerIn(Screen.centerX - 60, Screen.centerY - 15, 40, 30)) {
						DialogManager.keysPressed[DialogManager.keyLeft] = true;
					}
					if (DialogManager.pointerIn(Screen.centerX - 20 + this.amountInput.width, Screen.centerY - 15, 40, 30)) {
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
					if (DialogManager.pointerIn(this.slots[i].posX, this.slots[i].posY, 24, 24)) {
						pointerHit = true;
						this.focus = 0;
						if (this.selectedIndex != i) {
							this.selectedIndex = i;
						} else {
							MenuItem.execute(this.centerCommand);
						}
						break;
					}
				}
				for (int i = 0; i < PlayerState.getInstance().bag.length; i++) {
					if (DialogManager.pointerIn(
							PlayerState.getInstance().bag[i].posX, PlayerState.getInstance().bag[i].posY, 24, 24)) {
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
						DialogManager.showWaiting(Resources.waitText);
						// The request code is pageIndex + 2, sent with the selected party member's
						// npc faction.
						NetworkClient.getInstance().requestItemList(this.pageIndex + 2, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction,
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
						DialogManager.showWaiting(Resources.waitText);
						NetworkClient.getInstance().requestItemList(this.pageIndex + 2, TileMap.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction,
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
				this.centerCommand = null;
				if (this.selectedIndex != -1) {
					if (this.focus == 1 && PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
						// Page 4 swaps in the drop command for the player's items and the sell and
						// buy commands for slots.
						if (this.pageIndex == 4) {
							this.centerCommand = this.transferCommand;
						} else {
							this.centerCommand = this.sellCommand;
						}
						if (PlayerState.getInstance().bag[this.selectedIndex].kind == 8 && PlayerState.getInstance().bag[this.selectedIndex].repairPrice == 0) {
							this.leftCommand = this.detailButton;
							break;
						}
						this.leftCommand = this.dropCommand;
						break;
					}
					if (this.focus == 0 && this.slots[this.selectedIndex].itemId != -1) {
						if (this.pageIndex == 4) {
							this.leftCommand = this.dropEquippedCommand;
							this.centerCommand = this.transferBackCommand;
							break;
						}
						// A slot whose first two values are both 0 gets the craft command. This
						// check runs only on the keyboard path of the slot grid.
						if (this.slots[this.selectedIndex].bonusPair[0] == 0 && this.slots[this.selectedIndex].bonusPair[1] == 0) {
							this.centerCommand = this.exchangeCommand;
							break;
						}
						this.centerCommand = this.selectCommand;
					}
				}
				break;
			}
			updateListNavigation(pointerHit);
			this.centerCommand = null;
			this.leftCommand = null;
			if (this.focus == 1 && PlayerState.getInstance().bag[this.selectedIndex].itemId != -1) {
				if (this.pageIndex == 4) {
					this.centerCommand = this.transferCommand;
				} else {
					this.centerCommand = this.sellCommand;
				}
				if (PlayerState.getInstance().bag[this.selectedIndex].kind == 8
						&& PlayerState.getInstance().bag[this.selectedIndex].repairPrice == 0) {
					this.leftCommand = this.detailButton;
					break;
				}
				this.leftCommand = this.dropCommand;
				break;
			}
			if (this.focus == 0 && this.slots[this.selectedIndex].itemId != -1) {
				if (this.pageIndex == 4) {
					this.leftCommand = this.dropEquippedCommand;
					this.centerCommand = this.transferBackCommand;
					break;
				}
				this.centerCommand = this.selectCommand;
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

    public boolean canScrollLeft2;
    public MenuItem backButton;
    public Widget confirmMenu2;
    public static int pendingSlot;
    public static Creature[] monsters2;

    /**
     * Each screen id routes keys to whichever input widget is active. Every case ends in break so
     * super.handleKey still runs, except screen 24 when not consigning.
     */
    public final void onEvent(int keyCode) {
        switch (screenId) {
            case 2:
                if (bottomBar.selected) {
                    bottomBar.handleKey(keyCode);
                    break;
                }
                break;
            case 8:
                // guildNameField takes priority. filterInput only gets the key when the name field
                // is inactive.
                if (guildNameField.selected) {
                    guildNameField.handleKey(keyCode);
                } else if (filterInput.selected) {
                    filterInput.handleKey(keyCode);
                    break;
                }
                break;
            case 13:
            case 100:
                if (consigning && confirmMenu2.selected) {
                    confirmMenu2.handleKey(keyCode);
                    if (confirmMenu2.getText().trim().length() != 0) {
                        try {
                            // Empty text leaves quantity unchanged. Text that does not parse
                            // resets both the field and quantity to 1, so quantity never keeps a
                            // value from unreadable input.
                            quantity = Integer.parseInt(confirmMenu2.getText().trim());
                            break;
                        } catch (Exception e) {
                            DialogManager.showNotice("B\u1ea1n ph\u1ea3i nh\u1eadp s\u1ed1");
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
                if (amountInput.selected) {
                    amountInput.handleKey(keyCode);
                } else if (consignField != null) {
                    if (consignField.selected) {
                        consignField.handleKey(keyCode);
                    }
                }
                break;
            case 25:
                if (amountInput.selected) {
                    amountInput.handleKey(keyCode);
                    break;
                }
                break;
            case 14:
                if (consigning) {
                    if (consignField.selected) {
                        consignField.handleKey(keyCode);
                    } else if (cardField.selected) {
                        cardField.handleKey(keyCode);
                    }
                }
                break;
            case 23:
                if (consigning && confirmMenu2.selected) {
                    confirmMenu2.handleKey(keyCode);
                    if (confirmMenu2.getText().trim().length() != 0) {
                        try {
                            quantity = Integer.parseInt(confirmMenu2.getText().trim());
                            break;
                        } catch (Exception e) {
                            DialogManager.showNotice("B\u1ea1n ph\u1ea3i nh\u1eadp s\u1ed1");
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
                        DialogManager.showNotice("B\u1ea1n ph\u1ea3i nh\u1eadp s\u1ed1");
                        amountInput.setText("1");
                        quantity = 1;
                    }
                }
                break;
        }
        super.onEvent(keyCode);
    }

    private void updateTabSelection() {
        if (DialogManager.pointerPressed) {
            // Two tabs share the panel width less a 3 px border. For example, panelWidth 100 gives
            // 48 px tabs starting at panelX+2 and panelX+50, 15 px tall at panelY+19.
            int tabWidth = (panelWidth - 3) / 2;
            for (byte i = 0; i < 2; i++) {
                if (DialogManager.pointerIn(panelX + 2 + i * tabWidth, panelY + 19, tabWidth, 15)) {
                    if (tabIndex != i) {
                        tabIndex = i;
                        DialogManager.showWaiting(Resources.waitText);
                        NetworkClient.getInstance().requestTopList(tabIndex);
                        // Clearing guildList on a tab change makes the list section below return
                        // early until a new list is assigned.
                        guildList = null;
                    }
                }
            }
        }
        if (DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight]) {
            // Keys are consumed once handled so later handlers in the same frame do not act on
            // them again. Left and right both toggle, because there are only tabs 0 and 1.
            DialogManager.keysPressed[DialogManager.keyLeft] = false;
            DialogManager.keysPressed[DialogManager.keyRight] = false;
            tabIndex = tabIndex == 0 ? 1 : 0;
            DialogManager.showWaiting(Resources.waitText);
            NetworkClient.getInstance().requestTopList(tabIndex);
            guildList = null;
        }
        // Soft keys are cleared on every call and only restored when a listed entry that is not
        // the local player is selected.
        leftCommand = null;
        centerCommand = null;
        if (guildList == null) {
            return;
        }
        if (guildList.size() > 0) {
            if (DialogManager.pointerPressed) {
                byte rowHeight = ListScroller.defaultSpeed;
                int count = guildList.size();
                for (int i = 0; i < count; i++) {

                    // Shift binds looser than minus, so this is (rowHeight-2)>>1. With rowHeight
                    // 18, row i is hit-tested from panelY+41+18*i, 16 px tall, inset 1 px from the
                    // row edges.
                    if (DialogManager.pointerIn(panelX + 1, panelY + 40 + (rowHeight >> 1) + i * rowHeight - (rowHeight - 2 >> 1), panelWidth - 3, rowHeight - 2)) {
                        selectedIndex = i;
                        ListScroller.getInstance().scrollBy(selectedIndex);
                    }
                }
            }
            if (DialogManager.keysPressed[DialogManager.keyUp]) {
                DialogManager.keysPressed[DialogManager.keyUp] = false;
                // Up and down wrap around the list ends.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = guildList.size() - 1;
                }
                ListScroller.getInstance().scrollBy(selectedIndex);
            } else {
                if (DialogManager.keysPressed[DialogManager.keyDown]) {
                    DialogManager.keysPressed[DialogManager.keyDown] = false;
                    selectedIndex++;
                    if (selectedIndex >= guildList.size()) {
                        selectedIndex = 0;
                    }
                    ListScroller.getInstance().scrollBy(selectedIndex);
                }
            }
            if (((ClanMember) guildList.elementAt(selectedIndex)).id != PlayerState.getInstance().id) {
                leftCommand = new MenuItem("K\u1ebft giao", 186, selectedIndex);
                centerCommand = talkCommand;
            }
        }
    }

    private void drawTabContent() {
        switch (tabIndex) {
            case 0:
                if (pageIndex == 0 && clan != null) {
                    // Only page 0 of tab 0 scrolls the member list (18 px rows). Other pages reset
                    // the scroller. Tab values outside 0..3 leave it as it was.
                    ListScroller.getInstance().setItemCount(clan.members.length, 18, panelHeight - 60, false);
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
                    ListScroller.getInstance().setItems(clan.notices, 15, panelHeight - 45);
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
            if (DialogManager.keysPressed[DialogManager.keyLeft]) {
                DialogManager.keysPressed[DialogManager.keyLeft] = false;
                if ((mode == 0) && (slots[selectedIndex].bonusPair[1] > 0)) {
                    mode = 1;
                } else if ((mode == 1) && (slots[selectedIndex].bonusPair[0] > 0)) {
                    mode = 0;
                }
            }
            if (DialogManager.keysPressed[DialogManager.keyRight]) {
                DialogManager.keysPressed[DialogManager.keyRight] = false;
                if ((mode == 0) && (slots[selectedIndex].bonusPair[1] > 0)) {
                    mode = 1;
                } else if ((mode == 1) && (slots[selectedIndex].bonusPair[0] > 0)) {
                    mode = 0;
                }
            }
            if (DialogManager.keysPressed[DialogManager.keyDown]) {
                DialogManager.keysPressed[DialogManager.keyDown] = false;
                // Moving down activates confirmMenu2 seeded with the current quantity and moves
                // the right soft key to its menu.
                priceIndex = 1;
                confirmMenu2.selected = true;
                confirmMenu2.setText(new StringBuffer().append(quantity).toString());
                rightCommand = confirmMenu2.menu;
                leftCommand = bagBackCommand;
                return;
            }
        } else {
            if (DialogManager.keysPressed[DialogManager.keyUp]) {
                DialogManager.keysPressed[DialogManager.keyUp] = false;
                // On screen 13 the quantity row cannot be left with up.
                if (screenId != 13) {
                    priceIndex = 0;
                    confirmMenu2.selected = false;
                    rightCommand = bagBackCommand;
                    leftCommand = null;
                }
            }

            if (DialogManager.keysPressed[DialogManager.keyLeft]) {
                DialogManager.keysPressed[DialogManager.keyLeft] = false;
                // Quantity never drops below 1 by key. The text is rewritten even when the value
                // is unchanged.
                if (quantity > 1) {
                    quantity--;
                }
                confirmMenu2.setText(new StringBuffer().append(quantity).toString());
            }

            if (DialogManager.keysPressed[DialogManager.keyRight]) {
                DialogManager.keysPressed[DialogManager.keyRight] = false;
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

        if (DialogManager.keysPressed[DialogManager.keyRight]) {
            DialogManager.keysPressed[DialogManager.keyRight] = false;
            changed = true;
            if (selectedIndex < 23) {
                selectedIndex++;
            }
        }
        if (DialogManager.keysPressed[DialogManager.keyLeft]) {
            DialogManager.keysPressed[DialogManager.keyLeft] = false;
            changed = true;
            // Left from cell 0 leaves the bag for equipment slot 13.
            if (--selectedIndex == -1) {
                focus = 0;
                selectedIndex = 13;
            }
            centerCommand = null;
        }
        if (DialogManager.keysPressed[DialogManager.keyDown]) {
            DialogManager.keysPressed[DialogManager.keyDown] = false;
            changed = true;
            if (selectedIndex < 16) {
                selectedIndex += 8;
            }
        }
        if (DialogManager.keysPressed[DialogManager.keyUp]) {
            DialogManager.keysPressed[DialogManager.keyUp] = false;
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
            centerCommand = null;
            switch (screenId) {
                case 12:
                    if (canUseItem()) {
                        centerCommand = repairCommand;
                    }
                    break;
                case 18:
                    if ((PlayerState.getInstance().bag[selectedIndex].kind == 4) || (PlayerState.getInstance().bag[selectedIndex].kind == 2) || (PlayerState.getInstance().bag[selectedIndex].kind == 1) || (PlayerState.getInstance().bag[selectedIndex].kind == 0) || (PlayerState.getInstance().bag[selectedIndex].kind == 5) || (PlayerState.getInstance().bag[selectedIndex].kind == 3)) {
                        centerCommand = upgradeCommand;
                    }
                    break;
                case 13:
                    leftCommand = null;
                    centerCommand = null;
                    if ((focus == 1) && (PlayerState.getInstance().bag[selectedIndex].itemId != -1)) {
                        // A kind 8 bag item with count 0 gets equipButton instead of menuEquip.
                        if ((PlayerState.getInstance().bag[selectedIndex].kind == 8) && (PlayerState.getInstance().bag[selectedIndex].repairPrice == 0)) {
                            leftCommand = dropCommand;
                        } else {
                            leftCommand = selectCommand;
                        }
                    } else if ((focus == 0) && (inventorySlots[selectedIndex].itemId != -1)) {
                        centerCommand = buyCommand;
                    }
                    break;
                case 23:
                    rightCommand = backToListCommand;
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
                if (DialogManager.pointerIn(PlayerState.getInstance().equipment[i].posX, PlayerState.getInstance().equipment[i].posY, 24, 24)) {
                    moved = true;
                    focus = 0;
                    selectedIndex = i;
                    break;
                }
            }

            j = PlayerState.getInstance().bag.length;
            for (int i = 0; i < j; i++) {
                if (DialogManager.pointerIn(PlayerState.getInstance().bag[i].posX, PlayerState.getInstance().bag[i].posY, 24, 24)) {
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
            if (DialogManager.keysPressed[DialogManager.keyUp]) {
                DialogManager.keysPressed[DialogManager.keyUp] = false;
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
            } else if (DialogManager.keysPressed[DialogManager.keyDown]) {
                DialogManager.keysPressed[DialogManager.keyDown] = false;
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
            } else if (DialogManager.keysPressed[DialogManager.keyRight]) {
                DialogManager.keysPressed[DialogManager.keyRight] = false;
                moved = true;
                // Right moves from the first column to the second, or along the lower row until
                // slot 13.
                if (selectedIndex < 4) {
                    selectedIndex += 4;
                } else if ((selectedIndex > 7) && (selectedIndex < 13)) {
                    selectedIndex++;
                }
            } else if (DialogManager.keysPressed[DialogManager.keyLeft]) {
                DialogManager.keysPressed[DialogManager.keyLeft] = false;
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
                    centerCommand = null;
                    switch (screenId) {
                        case 12:
                            if (canUseItem()) {
                                centerCommand = repairCommand;
                                return;
                            }
                            break;
                        case 18:
                            if ((PlayerState.getInstance().equipment[selectedIndex].kind == 4) || (PlayerState.getInstance().equipment[selectedIndex].kind == 2) || (PlayerState.getInstance().equipment[selectedIndex].kind == 1) || (PlayerState.getInstance().equipment[selectedIndex].kind == 0) || (PlayerState.getInstance().equipment[selectedIndex].kind == 5) || (PlayerState.getInstance().equipment[selectedIndex].kind == 3)) {
                                centerCommand = upgradeCommand;
                                return;
                            }
                            break;
                    }
                }
                return;
            } else {
                leftCommand = null;
                if ((screenId != 7) && (selectedIndex != -1)) {
                    if (focus == 0) {
                        // Slot 4 never gets equipmentMenu.
                        if ((selectedIndex == 4) || (PlayerState.getInstance().equipment[selectedIndex].itemId == -1)) {
                            return;
                        }
                        centerCommand = unequipCommand;
                        return;
                    } else if (PlayerState.getInstance().bag[selectedIndex].itemId != -1) {
                        if ((PlayerState.getInstance().bag[selectedIndex].kind == 8) && (PlayerState.getInstance().bag[selectedIndex].repairPrice == 0)) {
                            leftCommand = dropCommand;
                        } else {
                            leftCommand = selectCommand;
                        }
                        // A kind 8 bag item with count -1 gets no centre soft key.
                        if ((PlayerState.getInstance().bag[selectedIndex].repairPrice == -1) && (PlayerState.getInstance().bag[selectedIndex].kind == 8)) {
                            centerCommand = null;
                            return;
                        }
                        centerCommand = useCommand;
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
        rightCommand = backToListCommand;
        centerCommand = null;
        leftCommand = null;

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
            DialogManager.keysPressed[pendingAction + 1] = false;
            int bagIndex = slotBindings[pendingAction] - 50;
            // useTime 0 marks the item as not in use. It is stamped before sending so a repeated
            // press does not send again.
            if ((PlayerState.getInstance().bag[bagIndex].itemId != -1) && (PlayerState.getInstance().bag[bagIndex].power == 0L)) {
                if ((PlayerState.getInstance().bag[bagIndex].itemId != 139) && (PlayerState.getInstance().bag[bagIndex].itemId != 140)) {
                    PlayerState.getInstance().bag[bagIndex].power = System.currentTimeMillis();
                    NetworkClient.getInstance().sendItemChoice(bagIndex, -1);
                    return;
                }
                // Items 139 and 140 open screen 22 rather than being used directly. The bag index
                // travels in the centre soft item.
                getInstance().openScreen(22, 0);
                if (getInstance().bagItems.length > 0) {
                    getInstance().leftCommand = new MenuItem("Chi ti\u1ebft", 169, -1);
                    getInstance().centerCommand = new MenuItem("Ch\u1ecdn", 192, bagIndex);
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
        PlayerState.getInstance().castSkill = -1;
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
                if (PlayerState.getInstance().pkMode == 0) {
                    if (showMenu) {
                        openPlayerMenu();
                    }
                    // Any exception in this party check is swallowed, and activation continues
                    // with the general checks below.
                    try {
                        target = player.id;
                        int length = PlayerState.getInstance().quickSlots.length;
                        byte slotIndex = 0;
                        int found = 0;
                        // partyIds is scanned up to the first -1. If the target is not a party
                        // member, kinds below 2 stop here.
                        while (slotIndex < length) {
                            if (PlayerState.getInstance().quickSlots[slotIndex] == -1) {
                                found = 0;
                                break;
                            } else if (PlayerState.getInstance().quickSlots[slotIndex] == target) {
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
                } else if ((PlayerState.getInstance().pkMode == 1) || (PlayerState.getInstance().pkMode == 4)) {
                    // In stage 1 or 4, a stage 0 player other than lastTargetId only gets the
                    // player menu, not the action.
                    if ((player.pkMode == 0) && (lastTargetId != player.id)) {
                        if (showMenu) {
                            openPlayerMenu();
                        }
                        return;
                    }
                    if ((PlayerState.getInstance().equipment[7].imageId == player.aura)
                            && (player.pkMode == 1)) {
                        return;
                    }
                }
            } else if ((member.kind == 2) && (showMenu)) {
                TileMap.getInstance().npcs[member.entityIndex].showMenu();
                return;
            }
        }
        if (needsRepair) {
            // pendingSlot is cleared on every blocking failure so no queued repeat fires
            // afterwards.
            pendingSlot = -1;
            DialogManager.showNotice(new StringBuffer().append("\u0110\u1ed9 b\u1ec1n c\u1ee7a ").append(PlayerState.getInstance().equipment[4].name).append(" \u0111\u00e3 h\u1ebft. B\u1ea1n h\u00e3y \u0111i s\u1eeda v\u0169 kh\u00ed ho\u1eb7c mua v\u0169 kh\u00ed m\u1edbi t\u1ea1i Thi\u1ebft \u0111i\u1ebfm.").toString());
            return;
        }
        // Activation needs a bound, in-range, non-empty item. It is refused while it has both a
        // cooldown and remaining charges.
        if ((pendingAction == -1) || (pendingAction >= slotBindings.length) || (slotBindings[pendingAction] == -1) || (slotBindings[pendingAction] >= getInstance().bagItems.length) || (getInstance().bagItems[slotBindings[pendingAction]].itemId == -1) || ((bagItems[slotBindings[pendingAction]].startTime > 0L) && (bagItems[slotBindings[pendingAction]].duration > 0))) {
            return;
        }
        if (PlayerState.getInstance().mp < bagItems[slotBindings[pendingAction]].mpCost) {
            // The floating text is drawn 15 px left of the player, at head height.
            FloatText.addText("Kh\u00f4ng \u0111\u1ee7 MP", 270582, -1, PlayerState.getInstance().posX - 15, PlayerState.getInstance().posY - PlayerState.getInstance().height,
                    0, -2);
            pendingSlot = -1;
            return;
        } else if (bagItems[slotBindings[pendingAction]].kind >= 2) {
            if ((bagItems[slotBindings[pendingAction]].kind == 3) && (member != null) && (member.kind == 0)) {
                PlayerState.getInstance().skillTarget = player.id;
                PlayerState.getInstance().castSkill = bagItems[slotBindings[pendingAction]].itemId;
                PlayerState.getInstance().state = 10;
                PlayerState player2 = PlayerState.getInstance();
                // animTick copies animFrame, so both start at 0.
                player2.frame = 0;
                player2.animTick = player2.frame;
                PlayerState.getInstance().skillType = bagItems[slotBindings[pendingAction]].kind;
                NetworkClient.getInstance().sendSkillTarget(bagItems[slotBindings[pendingAction]].itemId, PlayerState.getInstance().skillTarget);
            } else {
                if (consumeItem(bagItems[slotBindings[pendingAction]].itemId, false) != -1) {
                    return;
                }
                // -1000 marks a target-less cast.
                PlayerState.getInstance().skillTarget = -1000;
                PlayerState.getInstance().castSkill = bagItems[slotBindings[pendingAction]].itemId;
                PlayerState.getInstance().skillType = bagItems[slotBindings[pendingAction]].kind;
                PlayerState.getInstance().state = 10;
                PlayerState player2 = PlayerState.getInstance();
                player2.frame = 0;
                player2.animTick = player2.frame;
                if (bagItems[slotBindings[pendingAction]].kind == 2) {
                    PlayerState.getInstance().frame = 21;
                }
            }
        } else if ((member == null) || (member.kind != 2) || (showMenu)) {
            // Kinds below 2 need a selected target and a bossLimit other than 1 or 2. Targets in
            // state or phase 6 are skipped.
            if ((bossLimit != 1) && (bossLimit != 2) && (member != null)) {
                if ((member.kind == 0) && (player.state == 6)) {
                    return;
                }
                if ((member.kind == 1) && (monsters2[member.entityIndex].phase == 6)) {
                    return;
                }
                // Player targets are stored as positive ids and others as -refIndex. Because of
                // that, refIndex 0 still counts as non-player in the <= 0 test.
                PlayerState.getInstance().skillTarget = member.kind == 0 ? player.id : -member.entityIndex;
                target = 0;
                if (PlayerState.getInstance().skillTarget <= 0) {
                    // Range is compared on x only, against maxRange.
                    if (Util.abs(PlayerState.getInstance().posX - monsters2[member.entityIndex].posX) <= getInstance().bagItems[slotBindings[pendingAction]].maxRange) {
                        target = 1;
                    }
                } else if (Util.abs(PlayerState.getInstance().posX - player.posX) <= getInstance().bagItems[slotBindings[pendingAction]].maxRange) {
                    target = 1;
                }
                PlayerState.getInstance().castSkill = getInstance().bagItems[slotBindings[pendingAction]].itemId;
                // Outside maxRange the player enters actionState 8 and restores resumeState.
                // Inside it, startMoveToTarget takes over.
                if (target == 0) {
                    PlayerState.getInstance().state = 8;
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
                NetworkClient.getInstance().sendSkillUse(getInstance().bagItems[slotBindings[pendingAction]].itemId, PlayerState
                        .getInstance().skillTarget);
                PlayerState.getInstance().setRange(getInstance().bagItems[slotBindings[pendingAction]].castRange);
                PlayerState.getInstance().skillType = getInstance().bagItems[slotBindings[pendingAction]].kind;
                // Facing defaults to -1 and becomes 1 only when the member is to the right.
                PlayerState.getInstance().direction = -1;
                if (member.posX > PlayerState.getInstance().posX) {
                    PlayerState.getInstance().direction = 1;
                }
                PlayerState.getInstance().state = 5;
                if ((member.kind == 1) && (getInstance().bagItems[slotBindings[pendingAction]].kind == 1)) {
                    pendingSlot = pendingAction;
                } else {
                    pendingSlot = -1;
                }
                // Animation and step counters restart so the move begins from its first step.
                PlayerState.getInstance().animTick = 0;
                PlayerState.getInstance().frame = 0;
                PlayerState.getInstance().stepIndex = 0;
            } else {
                PlayerState.getInstance().state = 0;
            }
        } else {
            PlayerState.getInstance().state = 0;
        }
    }

	private static final byte	TOLERANCE_TIME							= 15;

	private int holdTimer = 0;
	public boolean active;

	private static Vector activeItems;

	/**
	 * Runs once per frame. Any hold timer in progress advances even while a dialog or message list
	 * is open, because the early return comes after the count.
	 */
	private void updatePlayer()
	{
		if (holdTimer > 0)
		{
			holdTimer++;
		}
		// The hold timer runs from 1 up to 100 and then stops at 0 until the next fire press
		// starts it again.
		if (holdTimer == 100)
		{
			holdTimer = 0;
		}
		if (DialogManager.current != null || messages2 != null)
		{
			return;
		}

		// The state blocks below are separate ifs, not else-ifs, so a state changed in one block
		// is handled again by a later block in the same frame. For example, a jump from state 0
		// sets state 2, and the state 2 block then also reads left and right.
		if (PlayerState.getInstance().state == 0)
		{
			if (DialogManager.keysPressed[7])
			{
				DialogManager.keysPressed[7] = false;
				if (TileMap.cameraMode == 1)
				{
					TileMap.cameraMode = 2;
					screenId = 17;
					leftCommand = null;
					centerCommand = null;
					rightCommand = null;
					// Camera coordinates are the player position shifted right by 3, so a posX of
					// 100 gives cameraX 12.
					TileMap.cameraX = PlayerState.getInstance().posX >> 3;
					TileMap.cameraY = PlayerState.getInstance().posY >> 3;
					// A camera above the top limit snaps to row 0 instead of stopping at the
					// limit.
					if (TileMap.cameraY < centerY)
					{
						TileMap.cameraY = 0;
					}
				}
				else
				{
					TileMap.cameraMode = 1;
				}
			}
			else if (DialogManager.keysPressed[0])
			{
				DialogManager.keysPressed[0] = false;
				// Screen 16 marks the menu as open, so pressing again while it is shown does not
				// rebuild it.
				if (screenId != 16)
				{
					DialogManager.input.show(null, new MenuItem(0, 170, -1), 3);
					DialogManager.input.rightCommand = new MenuItem(2, 171, -1);

					Widget.needsRedraw = true;
					DialogManager.current = DialogManager.input;
					screenId = 16;

					DialogManager.input.textField.setMaxLength(40);
				}
			}
			else if (DialogManager.keysPressed[9])
			{
				DialogManager.keysPressed[9] = false;
				selectNearestTarget(-1);
			}
			else if (DialogManager.keysHeld[DialogManager.keyLeft])
			{
				// The first press toward the other side only turns the player around. Movement
				// starts on a later frame once the direction already matches.
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				// Any walk or jump input ends resting.
				setActive(false);
			}
			else if (DialogManager.keysHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				setActive(false);
			}
			else if (DialogManager.keysHeld[DialogManager.keyUp])
			{
				if (PlayerState.getInstance().jumpSpeed == 0)
				{
					PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
					PlayerState.getInstance().jumpTick = 0;
					PlayerState.getInstance().state = 2;
					NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				setActive(false);
			}

			// a second fire press within the tolerance time counts as a double tap
			if (DialogManager.keysPressed[DialogManager.keyFire])
			{
				DialogManager.keysPressed[DialogManager.keyFire] = false;
				// With a tolerance of 15, a second press while the timer reads 2 to 15 counts as a
				// double tap. A press at 16 or later restarts the timer at 1.
				if (holdTimer == 0 || holdTimer > TOLERANCE_TIME)
				{
					holdTimer = 1;
				}
				else if (holdTimer <= TOLERANCE_TIME)
				{
					PlayerState.getInstance().onDoubleTap();
					setActive(false);

					holdTimer = 0;
				}
			}
			else if (DialogManager.keysPressed[1])
			{
				DialogManager.clearKeys();
				pendingAction = 0;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keysPressed[2])
			{
				DialogManager.clearKeys();
				pendingAction = 1;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keysPressed[3])
			{
				pendingAction = 2;
				activateSlot(false);
				setActive(false);
				DialogManager.clearKeys();
			}
			else if (DialogManager.keysPressed[4])
			{
				DialogManager.clearKeys();
				pendingAction = 3;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keysPressed[5])
			{
				DialogManager.clearKeys();
				pendingAction = 4;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keysPressed[6])
			{
				DialogManager.clearKeys();
				pendingAction = 5;

				setActive(false);
				if (DialogManager.hintsDisabled)
				{
					// A flag value of at least 2000000 on the tile just below the player means
					// travel takes priority over the slot action.
					if (TileMap.getTileFlags(PlayerState.getInstance().posX, PlayerState.getInstance().posY + 1) >= 2000000)
					{
						travelToMap(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
					}
					else
					{
						activateSlot(true);
					}
				}
				else
				{
					activateSlot(false);
				}
			}
			else if (DialogManager.keysPressed[DialogManager.keyTarget])
			{
				DialogManager.keysPressed[DialogManager.keyTarget] = false;
				// A selection of -1, or an index past the end of the member list, falls back to
				// picking a target.
				if (PartyMember.selected == -1 || PartyMember.selected >= PartyMember.members.size())
				{
					selectNearestTarget(2);
					return;
				}
				PartyMember member = (PartyMember)PartyMember.members.elementAt(PartyMember.selected);
				// the selected member must be within reach in front of the player
				if (activeItems.size() != 0 && member.posX <= PlayerState.getInstance().posX + viewRangeX + unit * PlayerState.getInstance().direction && member.posX >= PlayerState.getInstance().posX - viewRangeX + unit * PlayerState.getInstance().direction && member.posY >= PlayerState.getInstance().posY - viewRangeY && member.posY < PlayerState.getInstance().posY + 32)
				{
					selectNearestTarget(1);
				}
				else
				{
					selectNearestTarget(2);
				}
			}
			else if (DialogManager.keysPressed[8])
			{
				DialogManager.keysPressed[8] = false;
				if (!active)
				{
					// Resting starts only when it is allowed and either hp or mp is below its
					// maximum. A second press always tries to end it.
					if (PlayerState.getInstance().canRest && (PlayerState.getInstance().hp < (PlayerState.getInstance().maxHp) || PlayerState.getInstance().mp < (PlayerState.getInstance().maxMp)))
					{
						setActive(true);
					}
				}
				else
				{
					setActive(false);
				}
			}
			else if (DialogManager.keysPressed[DialogManager.keyInteract])
			{
				pendingAction = -1;
				DialogManager.keysPressed[DialogManager.keyInteract] = false;
				setActive(false);
				if (TileMap.getTileFlags(PlayerState.getInstance().posX, PlayerState.getInstance().posY + 1) >= 2000000)
				{
					travelToMap(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				else
				{
					activateSlot(true);
				}
			}
		}

		if (PlayerState.getInstance().state == 1)
		{
			if (DialogManager.keysHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
				}
			}
			else if (DialogManager.keysHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
				}
			}
			if (DialogManager.keysHeld[DialogManager.keyUp] && PlayerState.getInstance().jumpSpeed == 0)
			{
				PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
				PlayerState.getInstance().jumpTick = 0;
				PlayerState.getInstance().state = 2;
				NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
			}
		}

		if (PlayerState.getInstance().state == 11) {
			if (DialogManager.keysHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 11;
				}
			}
			else if (DialogManager.keysHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 11;
				}
			}
			if (DialogManager.keysHeld[DialogManager.keyUp] && PlayerState.getInstance().jumpSpeed == 0)
			{
				PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
				PlayerState.getInstance().jumpTick = 0;
				PlayerState.getInstance().state = 2;
				NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
			}
		}

		if (PlayerState.getInstance().state == 3)
		{
			if (DialogManager.keysHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
				}
			}
			else if (DialogManager.keysHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
				}
			}
		}

		if (PlayerState.getInstance().state == 2)
		{
			if (DialogManager.keysHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
				}
			}
			else if (DialogManager.keysHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
				}
			}
		}

		if (PlayerState.getInstance().state == 4)
		{
			if (DialogManager.keysHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				setActive(false);
			}
			else if (DialogManager.keysHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
			}
			else if (DialogManager.keysPressed[DialogManager.keyUp])
			{
				DialogManager.keysPressed[DialogManager.keyUp] = false;
				// In state 4 a jump needs a fresh press rather than a held key, plus tile flag 8
				// under the player.
				if (PlayerState.getInstance().jumpSpeed == 0)
				{
					if (TileMap.hasTileFlag(PlayerState.getInstance().posX, PlayerState.getInstance().posY + 1, 8))
					{
						PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
						PlayerState.getInstance().jumpTick = 0;
						PlayerState.getInstance().state = 2;
						NetworkClient.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
					}
				}
			}
			if (DialogManager.keysPressed[DialogManager.keyFire])
			{
				DialogManager.keysPressed[DialogManager.keyFire] = false;
				if (holdTimer == 0 || holdTimer > TOLERANCE_TIME)
				{
					holdTimer = 1;
					return;
				}
				if (holdTimer <= TOLERANCE_TIME)
				{
					PlayerState.getInstance().onDoubleTap();
					setActive(false);
					holdTimer = 0;
				}
			}
		}
	}

	/**
	 * This does nothing when the value is unchanged or when resting is not allowed. In that case
	 * even switching off is refused.
	 */
	public final void setActive(boolean b)
	{
		if (b == active)
		{
			return;
		}
		if (!PlayerState.getInstance().canRest)
		{
			return;
		}
		active = b;
		NetworkClient.getInstance().reset();
		if (active)
		{
			// The effect is tagged with the negated player id. Switching off removes type 60
			// effects by the plain id.
			effects.addElement(new Enemy(60, PlayerState.getInstance().posX, PlayerState.getInstance().posY, -PlayerState.getInstance().id));
			return;
		}
		Enemy.removeByType(60, PlayerState.getInstance().id);
	}

  public int selectedOption;
  public static int coinAmount;
  public static int stateIcon;
  public static boolean skillReady;
  public PlayerState targetPlayer = new PlayerState();
  public boolean loading;
  public int[] stock = new int[4];

  public final void paint(Graphics graphics) {
    // The clip and the fill go one pixel past each edge so no stale pixels remain at the borders.
    graphics.setClip(-1, -1, Screen.width + 2, Screen.height + 2);

    graphics.setColor(0);
    graphics.fillRect(0, -1, Screen.width, Screen.height + 2);

    // While fading or after the screen has ended, only the black fill is shown.
    if (ConfigScreen.fadeTimer != 0 || this.ended)
        return;
    TileMap.drawBackgroundLayers(graphics);

    // From here on everything is drawn in world coordinates; HUD code further down adds offX/offY
    // (the negated translation) to get back to screen coordinates. For example, with cameraX 100
    // the translate X is -100, so offX + 44 lands at screen x 44.
    graphics.translate(-this.viewX, -this.viewY);
    if (sprites != null) {
        // Only row 1 of sprites is painted here, so row 1 must exist whenever sprites is set.
        int count = sprites[1].length;

        for (byte k = 0; k < count; k++) {
        	sprites[1][k].paint(graphics);
        }
    }
    TileMap.drawUnderLayer(graphics);

    int count = TileMap.getInstance().npcs.length; int k;
    for (k = 0; k < count; k++) {
      TileMap.getInstance().npcs[k].paint(graphics);
    }

    // monsters2, playerList, activeEffects and effects are read without null checks and must be
    // set before paint runs.
    int creatureCount = monsters2.length;
    for (int idx = 0; idx < creatureCount; idx++) {
      Creature creature = monsters2[idx];
      Graphics canvas = graphics;
      Creature cr = creature;
      // skip hidden creatures and those outside the visible area around the player
      if ((creature.variant == -1) || 
        (cr.phase == 6) || 
        (cr.posX > PlayerState.getInstance().posX + Screen.viewRangeX) || 
        (cr.posX < PlayerState.getInstance().posX - Screen.viewRangeX) || 
        (cr.posY > PlayerState.getInstance().posY + Screen.viewRangeY) || 
        (cr.posY < PlayerState.getInstance().posY - Screen.viewRangeY)) {
        continue;
      }
      if (cr.target == -1)
      {
        // mirror is the MIDP transform (0 none, 2 mirrored). alpha is the anchor handed on, and
        // the anchored edge is swapped when mirrored, as drawRegion below shows with 36 and 40.
        int mirror = cr.dir == 1 ? 0 : 2;
        int alpha = cr.dir == 1 ? 36 : 40;
        int dimAlpha = cr.dir == 1 ? 0 : 24;
        // dir multiplies every horizontal offset, so -1 mirrors the offsets around x. For example,
        // x 100 and frameWidth 24 give baseX 88 when facing right and 112 otherwise.
        int baseX = cr.posX - (cr.frameWidth >> 1) * cr.dir;
        Frame[] frameSet;
        int frameIdx; if (cr.lastX != -1) {
          frameSet = Frame.frames; frameIdx = cr.lastX; } else {
          frameSet = Frame.frames; frameIdx = cr.group == 0 ? 20 : 21;
        }
        Painter.drawImage(canvas, frameSet[frameIdx].imageIds[cr.sprite], baseX + Frame.baseOffsetX[cr.sprite] * cr.dir, cr.posY + Frame.baseOffsetY[cr.sprite], mirror, alpha);
        if ((cr.timer != -1) && (cr.sprite != 7)) {
          Frame partFrame = Frame.partFrames[cr.timer];
          Painter.drawImage(canvas, partFrame.imageIds[cr.sprite], baseX + partFrame.offsetX[cr.sprite] * cr.dir, cr.posY + partFrame.offsetY[cr.sprite], mirror, alpha);

          // An overlay is drawn only in phase 5 when both table lookups are set. Layers up to 4, 5
          // to 10, 11 to 12 and 13 and up each anchor against the part frame differently.
          byte layer; if ((cr.phase == 5) && ((layer = PlayerState.slotTable[1][cr.counter]) != -1) && (PlayerState.effectTable[cr.spriteIndex][layer] != -1)) {
            if (layer <= 4)
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir, cr.posY + partFrame.offsetY[cr.sprite] - (Painter.frameTable[partFrame.imageIds[cr.sprite]][4] >> 1) + Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][4], mirror, alpha);
            else if (layer <= 10)
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir + Painter.frameTable[partFrame.imageIds[cr.sprite]][3] * cr.dir - Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][3] * cr.dir + 3 * cr.dir, cr.posY + partFrame.offsetY[cr.sprite] + Painter.frameTable[partFrame.imageIds[cr.sprite]][4] - Painter.frameTable[partFrame.imageIds[cr.sprite]][4] - 5, mirror, alpha);
            else if (layer >= 13)
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir + 1 * cr.dir, cr.posY - 4 + partFrame.offsetY[cr.sprite] - Painter.frameTable[partFrame.imageIds[cr.sprite]][4] + Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][4], mirror, alpha);
            else
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir + Painter.frameTable[partFrame.imageIds[cr.sprite]][3] * cr.dir - Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][3] * cr.dir, cr.posY + 2 + partFrame.offsetY[cr.sprite] + Painter.frameTable[partFrame.imageIds[cr.sprite]][4] - Painter.frameTable[partFrame.imageIds[cr.sprite]][4], mirror, alpha);
          }
        }
        Frame[] weaponFrames; int weaponIdx; if (cr.width != -1) {
          weaponFrames = Frame.weaponFrames; weaponIdx = cr.width; } else {
          weaponFrames = Frame.weaponFrames; weaponIdx = cr.group == 0 ? 20 : 21;
        }
        Frame partFrame = weaponFrames[weaponIdx];
        Painter.drawImage(canvas, partFrame.imageIds[cr.sprite], baseX + partFrame.offsetX[cr.sprite] * cr.dir, cr.posY + partFrame.offsetY[cr.sprite], mirror, alpha);
        if (PlayerState.bodyFrame != -1) {
          Painter.drawImage(canvas, PlayerState.bodyFrame, baseX + PlayerState.partOffsets[cr.sprite][0] * cr.dir, cr.posY + PlayerState.partOffsets[cr.sprite][1], mirror, alpha);
        }
        if (PlayerState.hatFrames[cr.group] != -1) {
          // The hat and the mount use dimAlpha rather than alpha, so they anchor differently from
          // the body parts.
          Painter.drawImage(canvas, PlayerState.hatFrames[cr.group], baseX + PlayerState.partOffsets[cr.sprite][0] * cr.dir + PlayerState.hatOffsetX * cr.dir, cr.posY + PlayerState.partOffsets[cr.sprite][1] + PlayerState.hatOffsetY, mirror, dimAlpha);
        }
        if (cr.accessoryIndex != -1)
          Painter.drawImage(canvas, PlayerState.mountFrames[cr.accessoryIndex][0], baseX + PlayerState.partOffsets[cr.sprite][0] * cr.dir + PlayerState.mountFrames[cr.accessoryIndex][1] * cr.dir, cr.posY + PlayerState.partOffsets[cr.sprite][1] + PlayerState.mountFrames[cr.accessoryIndex][2], mirror, dimAlpha);
      }
      else
      {
        int mirror = cr.dir == 1 ? 0 : 2;
        int alpha = cr.dir == 1 ? 36 : 40;
        int width = cr.images[cr.sprite].getWidth();
        int height = cr.images[cr.sprite].getHeight();
        canvas.drawRegion(cr.images[cr.sprite], 0, 0, width, height, mirror, cr.posX - cr.dir * (width >> 1), cr.posY, alpha);

        if (cr.iconId != -1) {
          canvas.drawImage(Resources.plateImage, cr.posX, cr.posY - cr.labelOffset - 15, 33);
          Painter.drawImage(canvas, cr.iconId, cr.posX, cr.posY - cr.labelOffset - 17, 0, 33);
        }
      }
      // Only the creature whose index equals the last array slot gets its name label.
      if (cr.entityIndex == monsters2.length - 1)
      {
        Colors.drawTag(canvas, cr.name, cr.posX - (TextRenderer.font.getWidth(cr.name) >> 1), cr.posY - cr.labelOffset - 30, 0, 16777215, 14032132);
      }
    }

    for (short index = 0; index < playerList.size(); index++)
    {
      PlayerState player;
      if (((player = (PlayerState)playerList.elementAt(index)).posX < PlayerState.getInstance().posX - Screen.width) || 
        (player.posX > PlayerState.getInstance().posX + Screen.width) || 
        (player.posY < PlayerState.getInstance().posY - Screen.viewRangeY) || 
        (player.posY > PlayerState.getInstance().posY + Screen.viewRangeY))
      {
        continue;
      }
      player.paint(graphics);
    }

    PlayerState.getInstance().paint(graphics);
    if (Cache.entries != null) {
      for (short index = 0; index < Cache.entries.size(); index++) {
        ((Cache)Cache.entries.elementAt(index)).paint(graphics);
      }
    }
    for (short index = 0; index < activeEffects.size(); index++) {
      ((FloatText)activeEffects.elementAt(index)).paint(graphics);
    }
    for (short index = 0; index < effects.size(); index++) {
      ((Enemy)effects.elementAt(index)).draw(graphics);
    }
    TileMap.drawOverLayer(graphics);

    FloatText.paintFocus(graphics);
    FloatText.paintTexts(graphics);

    Graphics canvas = graphics;
    GameScreen gameScreen = this;
    if ((Resources.hudImage != null) && (PlayerState.getInstance().maxMp != 0) && (PlayerState.getInstance().maxHp != 0)) {
      int offX = -canvas.getTranslateX();
      int offY = -canvas.getTranslateY();

      canvas.setColor(0);
      canvas.fillRect(offX + 44, offY + 21, 19 + barCount * 5, 8);

      canvas.setColor(15078925);
      // Multiplying before dividing keeps integer precision. For example, barCount 2, hp 50 and
      // maxHp 200 give 29 * 50 / 200 = 7 pixels. The maxHp and maxMp checks above keep this and
      // the MP bar from dividing by zero.
      canvas.fillRect(offX + 44, offY + 21, (19 + barCount * 5) * PlayerState.getInstance().hp / PlayerState.getInstance().maxHp, 3);

      canvas.setColor(25087);
      canvas.fillRect(offX + 47, offY + 26, (11 + barCount * 5) * PlayerState.getInstance().mp / PlayerState.getInstance().maxMp, 3);

      // The frame is drawn after the bars so it overlaps their ends. The 5-pixel middle piece
      // repeats barCount times, and the 25-pixel cap follows at 56 + barCount * 5.
      canvas.drawRegion(Resources.hudImage, 0, 0, 48, 31, 0, offX + 8, offY + 15, 0);

      canvas.drawImage(Resources.iconImage, offX + 0, offY + 29, 0);
      TextRenderer.drawText(canvas, new StringBuffer().append(PlayerState.getInstance().level).toString(), offX + 13, offY + 40, 7866914, 3);

      for (k = 0; k < barCount; k++) {
        canvas.drawRegion(Resources.hudImage, 48, 0, 5, 31, 0, 56 + k * 5 + offX, offY + 15, 0);
      }
      canvas.drawRegion(Resources.hudImage, 53, 0, 25, 31, 0, 56 + barCount * 5 + offX, offY + 15, 0);

      if (coinAmount > 0) {
        canvas.drawImage(Resources.goldImage, 82 + barCount * 5 + offX, offY + 25, 6);
        TextRenderer.drawText(canvas, new StringBuffer().append(coinAmount).toString(), 96 + barCount * 5 + offX, offY + 25, 14948342, 6);
      }

      if (PlayerState.bodyFrame != -1) {
        Painter.drawImage(canvas, PlayerState.bodyFrame, offX + 26, offY + 26, 0, 0);
      }
      if (PlayerState.hatFrames[PlayerState.getInstance().gender] != -1)
        Painter.drawImage(canvas, PlayerState.hatFrames[PlayerState.getInstance().gender], 26 + PlayerState.hatOffsetX + offX, 40 + PlayerState.hatOffsetY + offY, 0, 0);
      if (PlayerState.getInstance().headLook != -1) {
        Painter.drawImage(canvas, PlayerState.mountFrames[PlayerState.getInstance().headLook][0], 26 + PlayerState.mountFrames[PlayerState.getInstance().headLook][1] + offX, 40 + PlayerState.mountFrames[PlayerState.getInstance().headLook][2] + offY, 0, 0);
      }

      for (k = 0; k < gameScreen.buffs.size(); k++) {
        canvas.drawImage(Resources.plateImage, 46 + k * 17 + offX, offY + 34, 0);
        Painter.drawImage(canvas, ((BagItem)gameScreen.buffs.elementAt(k)).optionId, 48 + k * 17 + offX, offY + 36, 0, 0);
      }

      if (PlayerState.getInstance().accessoryId != -1) {
        canvas.drawImage(Resources.plateImage, 48 + gameScreen.buffs.size() * 17 + offX, offY + 36, 0);
        Painter.drawImage(canvas, PlayerState.getInstance().accessoryId, 50 + gameScreen.buffs.size() * 17 + offX, offY + 38, 0, 0);
      }

      if (gameScreen.canScrollRight) {
        Resources.scrollBar.drawFrame(0, Screen.width - TileMap.viewTileWidth - 5 + offX - (gameScreen.hasMore ? 15 : 0), offY + 2, 0, 24, canvas);
      }
      if (gameScreen.hasMore) {
        Resources.scrollBar.drawFrame(1, Screen.width - TileMap.viewTileWidth - 5 + offX, offY + 2, 0, 24, canvas);
      }
      // The icon is visible on 9 of every 16 ticks, which makes it blink. The next icon is visible
      // on 6 of every 10.
      if ((gameScreen.counters[0] > 0) && (DialogManager.tick % 16 >= 7)) {
        Resources.flashBar.drawFrame(18, Screen.width - TileMap.viewTileWidth - 5 + offX, offY + 18, 0, 24, canvas);
      }
      if (gameScreen.hasUnreadChat && (DialogManager.tick % 10 >= 4)) {
        Resources.flashBar.drawFrame(17, Screen.width - TileMap.viewTileWidth - 5 + offX, offY + 34, 0, 24, canvas);
      }

      if ((chatLines != null) && (bossTimer != 0) && (chatLineIndex >= 0) && (chatLineIndex < chatLines.length)) {
        canvas.setColor(15920570);
        canvas.fillRect(offX, offY, Screen.width, 15);
        canvas.setColor(Colors.barColor);
        canvas.fillRect(offX, offY + 15, Screen.width, 1);
        // A tickerOffset of 0 hides the ticker and a negative value pins the text to the left
        // edge. Otherwise the text starts tickerOffset pixels in from the right edge, for example
        // x 200 with a width of 240 and an offset of 40.
        int textX = Screen.width - bossTimer + offX;
        TextRenderer.drawLabel(canvas, chatLines[chatLineIndex], bossTimer < 0 ? offX : textX, offY + 7, 0, 6);
      }

      if ((gameScreen.messages != null) && (gameScreen.messages.size() != 0)) {
        for (k = 0; k < gameScreen.messages.size(); k++) { PlayerState player;
          // A member with no matching player is skipped, but k still advances, so that 18-pixel
          // row stays empty.
          if ((player = findPlayerById(((PartyMember)gameScreen.messages.elementAt(k)).id)) == null)
            continue;
          if (PlayerState.bodyFrame != -1)
            Painter.drawImage(canvas, PlayerState.bodyFrame, offX + 3, 53 + k * 18 + offY, 0, 0);
          if (PlayerState.hatFrames[player.gender] != -1)
            Painter.drawImage(canvas, PlayerState.hatFrames[player.gender], 3 + PlayerState.hatOffsetX + offX, 67 + PlayerState.hatOffsetY + k * 18 + offY, 0, 0);
          if (player.headLook != -1) {
            Painter.drawImage(canvas, PlayerState.mountFrames[player.headLook][0], 3 + PlayerState.mountFrames[player.headLook][1] + offX, 67 + PlayerState.mountFrames[player.headLook][2] + k * 18 + offY, 0, 0);
          }

          Colors.drawTag(canvas, player.name, offX + 21, 53 + k * 18 + offY, 0, player.partyFlag > 9 ? Colors.priceColors[1] : Colors.priceColors[0], Colors.rarityColors[player.classId]);
        }

      }

    }

    count = TileMap.getInstance().npcs.length;
    for (k = 0; k < count; k++) {
      if (TileMap.getInstance().npcs[k].bubble != null) {
        TileMap.getInstance().npcs[k].bubble.paint(graphics);
      }
    }
    // Speech bubbles get a second pass, with the same culling, so they sit above every body drawn
    // earlier.
    for (short index = 0; index < playerList.size(); index++)
    {
      PlayerState player;
      if (((player = (PlayerState)playerList.elementAt(index)).posX < PlayerState.getInstance().posX - Screen.width) || 
        (player.posX > PlayerState.getInstance().posX + Screen.width) || 
        (player.posY < PlayerState.getInstance().posY - Screen.viewRangeY) || 
        (player.posY > PlayerState.getInstance().posY + Screen.viewRangeY) || 
        (player.bubble == null))
      {
        continue;
      }
      player.bubble.paint(graphics);
    }

    if (PlayerState.getInstance().bubble != null) {
      PlayerState.getInstance().bubble.paint(graphics);
    }
    if ((screenId == 101) && (messages2 != null) && (messages2.size() > 0)) {
      ((ChatBubble)messages2.firstElement()).paint(graphics);
    }

    if (countdownDuration > 0)
    {
    	// The number shown is countdownDuration minus countdownElapsed.
    	Colors.drawTag(graphics, new StringBuffer().append(Integer.toString(countdownDuration - gameScreen.countdownElapsed)).toString(), PlayerState.getInstance().posX, PlayerState.getInstance().posY - PlayerState.getInstance().height - 20, 17, 12060650, 16777215);
    }
    else if (countdownStartTime >= 10L)
    {
      Colors.drawTag(graphics, "Hoàn Thành", PlayerState.getInstance().posX - 5, PlayerState.getInstance().posY - PlayerState.getInstance().height - 20, 0, 12060650, 16777215);
    }

    if (finished) {
      graphics.setColor(0);
      // The letterbox bands cover selectedIndex pixels at the top and run from screenHeight -
      // selectedIndex down at the bottom.
      graphics.fillRect(-graphics.getTranslateX(), -graphics.getTranslateY(), Screen.width, selectedIndex);
      graphics.fillRect(-graphics.getTranslateX(), Screen.height - selectedIndex - graphics.getTranslateY(), Screen.width, Screen.height - selectedIndex);
    } else {
      // A panel screen replaces the HUD. The HUD and minimap appear only when Config is disabled
      // and messages2 is null, and super.paint always draws last, on top.
      if (screenId > -1)
        gameScreen.drawScreen(graphics);
      else if ((!Config.visible) && (messages2 == null)) {
    	  gameScreen.drawHud(graphics);
          TileMap.drawMinimap(graphics);
      }
      super.paint(graphics);
    }
  }

  private static void travelToMap(int x, int y) { int flags;
    // clear flag bits 8 and 64 to get the unit index
    int tileFlags = flags = TileMap.getTileFlags(x, y);
    tileFlags &= -9;
    if (TileMap.hasTileFlag(x, y, 64)) {
      tileFlags &= -65;
    }
    // The tile flag value carries the unit index offset by 2000000. For example, flags 2000011
    // with value 8 cleared gives 2000003, which selects unit 3.
    int unitIndex = tileFlags - 2000000;
    java.util.Vector vector = new Vector();

    int count = TileMap.getInstance().units[unitIndex].destinations.length;
    // Each destination becomes one menu entry, with the area name looked up from its id.
    for (byte k = 0; k < count; k++) {
      ItemSlot2 item;
      (item = new ItemSlot2()).itemId = TileMap.getInstance().units[unitIndex].destinations[k];
      item.name = TileMap.getAreaName(item.itemId);
      vector.addElement(item);
    }
    Config.show("Chuyển đến...", null, new MenuItem(0, 172, -1), new MenuItem(2, 173, -1), vector);
  }

  private void drawInventory(Graphics graphics)
  {
    // For example, a panelHeight of 200 gives bottomY 139, so the list starts 33 below panelY and
    // is 103 tall.
    int bottomY = panelHeight - 10 - 51;

    DialogManager.painter.drawFrame(graphics, panelX, panelY, panelWidth, panelHeight);
    DialogManager.painter.drawPlate(graphics, panelX, panelY, panelWidth, panelHeight);
    DialogManager.painter.drawList(graphics, panelX, panelY + 33, panelWidth, bottomY - 36);

    if ((slots != null) && (slots != null) && (slots.length > 0)) {
      int count = slots.length;
      for (int k = 0; k < count; k++) {
        if (k < slots.length) {
          slots[k].drawIcon(graphics, focus == 0 ? selectedIndex : -1, false);
        }
      }
    }
    // tabIndex is zero-based and shown plus one. The title style switches when no slot is selected
    // (selectedIndex -1).
    DialogManager.painter.drawTitle(graphics, new StringBuffer().append(Resources.labels[pageIndex]).append(": ").append(tabIndex + 1).append("/").append(pageCount).toString(), panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);

    if (pageCount > 1) {
      // The page arrows appear only when there is more than one page and move 2 pixels on 5 of
      // every 10 ticks.
      graphics.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 50 + (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 10, 10);
      graphics.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + (panelWidth >> 1) + 50 - (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 10, 6);
    }

    PlayerState.getInstance().drawWindow(graphics, panelX, panelY, panelWidth, panelHeight, 20);

    if (focus == 0) {
      // A selection outside slots throws here and is swallowed, so no box is drawn.
      try {
        slots[selectedIndex].drawBox(graphics, true);
      }
      catch (Exception e) {
      }
    }
    paintPriceBox(graphics);
  }

  private void drawSellPanel(Graphics graphics)
  {
    int bottomY = panelHeight - 10 - 51;

    DialogManager.painter.drawFrame(graphics, panelX, panelY, panelWidth, panelHeight);
    DialogManager.painter.drawPlate(graphics, panelX, panelY, panelWidth, panelHeight);
    DialogManager.painter.drawList(graphics, panelX, panelY + 33, panelWidth, bottomY - 36);

    if ((slots != null) && (slots != null) && (slots.length > 0)) {
      int count = slots.length;
      for (int k = 0; k < count; k++) {
        slots[k].drawIcon(graphics, focus == 0 ? selectedIndex : -1, false);
      }
    }
    DialogManager.painter.drawTitle(graphics, "Treo bán", panelX + (panelWidth >> 1), panelY + 2, -1);

    PlayerState.getInstance().drawWindow(graphics, panelX, panelY, panelWidth, panelHeight, 20);

    if (focus == 0) {
      try {
        slots[selectedIndex].drawBox(graphics, true);
      }
      catch (Exception e) {
      }
    }
    if (consigning) {
      boolean alt = false;
      // selectedIndex indexes the player's items here and must be valid whenever consigning is
      // set. Kind 8 with a duration over 1 makes the quantity editable instead of a fixed 1.
      if ((PlayerState.getInstance().bag[selectedIndex].kind == 8) && (PlayerState.getInstance().bag[selectedIndex].duration > 1))
      {
        alt = true;
      }
      drawPricePanel(graphics, alt);
    }
  }

  private void drawPricePanel(Graphics graphics, boolean alt)
  {
    int width = panelWidth;
    // The price panel is 100 tall, centered horizontally and starting 50 above centerY.
    int x = Screen.centerX - width / 2;
    int y = Screen.centerY - 50;

    DialogManager.painter.drawFrame(graphics, x, y, width, 100);

    TextRenderer.drawLabel(graphics, "Giá bán", x + 5, y + 20, 0, 6);
    TextRenderer.drawLabel(graphics, "/1", amountInput.x + amountInput.width + 2, y + 20, 0, 6);
    TextRenderer.drawLabel(graphics, screenId == 25 ? "Tăng thêm" : "Thời gian", x + 5, y + 50, 0, 6);
    TextRenderer.drawLabel(graphics, "Số lượng", x + 5, y + 80, 0, 6);

    DialogManager.painter.drawSlot(graphics, Screen.centerX - 20, y + 40, 90, 20);
    // The arrows and border mark the duration selector only when tabIndex is 1.
    if (tabIndex == 1) {
      DialogManager.painter.drawBorder(graphics, Screen.centerX - 20, y + 40, 90, 20);
      graphics.drawImage(Resources.arrowImage, Screen.centerX - 25 + (DialogManager.tick % 10 > 4 ? 2 : 0), y + 50, 10);
      graphics.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, Screen.centerX - 20 + amountInput.width + 5 - (DialogManager.tick % 10 > 4 ? 2 : 0), y + 50, 6);
    }
    // priceIndex picks from both durations and stock, so it must stay within 0 to 3.
    TextRenderer.drawLabel(graphics, new StringBuffer().append(durations[priceIndex]).append("/").append(stock[priceIndex]).append(" NKB").toString(), amountInput.x + amountInput.width / 2, y + 50, 0, 3);
    if (!alt)
      TextRenderer.drawLabel(graphics, "1", amountInput.x + 6, y + 80, 0, 6);
    else
      consignField.paint(graphics);
    // The price box is painted last so it sits over the labels, and priceBox must be set before
    // this panel is drawn.
    amountInput.paint(graphics);
  }

    public static int screenState;
    public static int subState;
    public short transitionPhase = 0;
    public static long stateChangedTime;
    public static String topicTitle;
    public static int visibleCount;
    public static Vector serverList;
    public static CharacterData selectedCharacter;
    private int boxWidth = 160;
    private int boxHeight = 70;
    private int panelX2 = Screen.centerX - (boxWidth >> 1);
    private int panelY2 = Screen.centerY - (boxHeight >> 1);

    private void paintPager(Graphics g) {
        // Example: panelHeight 200 gives bodyHeight 139, so the body is drawn 103 tall starting 33
        // below the top.
        int bodyHeight = panelHeight - 10 - 51;
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBody(g, panelX, panelY + 33, panelWidth, bodyHeight - 36);
        if (slots != null && slots != null && slots.length > 0) {
            int length = slots.length;
            for (int i = 0; i < length; ++i) {
                if (i < slots.length) {
                    slots[i].drawIcon(g, focus == 0 ? selectedIndex : -1, false);
                }
            }
        }

        // Style 1 marks the title as focused, which happens while selectedIndex is -1.
        DialogManager.painter.drawTitle(g, String.valueOf(tabIndex + 1) + "/" + pageCount, panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
        if (pageCount > 1) {
            // Both arrows move 2 px toward the centre for 5 of every 10 ticks. Anchor 10 is
            // RIGHT|VCENTER, and the right arrow is the same image mirrored with transform 2 and
            // anchor 6, LEFT|VCENTER.
            g.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 50 + (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 10, 10);
            g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + (panelWidth >> 1) + 50 - (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 10, 6);
        }

        PlayerState.getInstance().drawWindow(g, panelX, panelY, panelWidth, panelHeight, 20);
        if (focus == 0) {
            // selectedIndex can be -1 when the title is selected. Any exception from the lookup is
            // dropped, so no box is drawn.
            try {
                slots[selectedIndex].drawBox(g, true);
            } catch (Exception e) {
            }
        }

        if (consigning) {
            paintPriceBox(g);
        }
    }

    private void paintTitledList(Graphics g) {
        int bodyHeight = panelHeight - 10 - 51;
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBody(g, panelX, panelY + 33, panelWidth, bodyHeight - 36);
        DialogManager.painter.drawTitle(g, "Ngũ Trân Các", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
        if (pageCount > 1) {
            g.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 55 + (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 10, 10);
            g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + (panelWidth >> 1) + 55 - (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 10, 6);
        }

        if (inventorySlots != null && inventorySlots.length > 0) {
            int length = inventorySlots.length;
            for (int i = 0; i < length; ++i) {
                if (i < inventorySlots.length) {
                    inventorySlots[i].drawIcon(g, focus == 0 ? selectedIndex : -1, false);
                }
            }

            PlayerState.getInstance().drawWindow(g, panelX, panelY, panelWidth, panelHeight, 20);
            if (focus == 0 && selectedIndex >= 0) {
                inventorySlots[selectedIndex].drawBox(g, true);
            }
        }

        // paintPriceBox returns at once unless consigning is set.
        paintPriceBox(g);
    }

    private void paintDeposit(Graphics g) {
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawTitle(g, "Nạp tiền", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
        DialogManager.painter.drawBody(g, panelX, panelY + 20, panelWidth, panelHeight - 20);
        if (deposits == null || deposits.size() == 0) {
            return;
        }

        // Rows are 30 px apart with a 25 px highlight, and scrolling is applied by translating
        // against the scroller offset.
        g.setClip(panelX, panelY + 25, panelWidth, panelHeight - 30);
        g.translate(0, -ListScroller.getInstance().offset);
        int size = deposits.size();
        for (byte i = 0; i < size; ++i) {
            if (i == selectedIndex) {
                DialogManager.painter.drawHighlight(g, panelX + 1, panelY + 31 + i * 30, panelWidth - 2, 25);
            }
            TextRenderer.drawText(g, ((ChatBubble) deposits.elementAt(i)).lines[0], panelX + 5, panelY + 37 + i * 30, 0, 0);
        }

        // card entry box for the selected deposit option
        if (consigning) {
            // The box is placed on the screen, so the list's scroll translation and clip go first.
            Util.resetClip(g);
            int boxY = Screen.centerY - 50;
            DialogManager.painter.drawPanel(g, Screen.centerX - 85, boxY, 170, 100);
            // While consigning, selectedIndex must point at an existing deposit entry.
            TextRenderer.drawText(g, ((ChatBubble) deposits.elementAt(selectedIndex)).lines[0], Screen.centerX, boxY + 10, 0, 17);
            TextRenderer.drawText(g, "Seri", Screen.centerX - 80, consignField.y, 0, 6);
            TextRenderer.drawText(g, "Mã thẻ", Screen.centerX - 80, cardField.y, 0, 6);
            consignField.paint(g);
            cardField.paint(g);
        }
    }

    private static void paintGuide(Graphics g) {
        int lineY = 50;
        // The height is rounded down to a multiple of 10. Example: screenHeight 320 and
        // bottomBarHeight 25 give 255, which becomes 250.
        int height = (Screen.height - 40 - Screen.bottomBarHeight) / 10;
        height *= 10;
        DialogManager.painter.drawPanel(g, Screen.centerX - 110, 20, 220, height);
        TextRenderer.drawText(g, "Hướng dẫn", Screen.centerX, 35, 0, 3);
        g.setClip(Screen.centerX - 110, 45, 220, height - 36);
        g.translate(0, -ListScroller.getInstance().offset);
        int sectionCount = Resources.guideLines.length;
        for (int section = 0; section < sectionCount; ++section) {
            int lineCount = Resources.guideLines[section].length;
            for (int line = 0; line < lineCount; ++line) {
                TextRenderer.drawText(g, Resources.guideLines[section][line], Screen.centerX - 100, lineY, 0, 0);
                // Lines are 15 px apart, and each section adds another 5 px after its last line.
                lineY += 15;
            }

            lineY += 5;
        }

    }

    private void paintSettings(Graphics g) {
        // panel height rounded up to a multiple of 10
        int height = 220 - Colors.listHeight;
        if (height % 10 != 0) {
            // Example: contentOffset 5 gives 215, which becomes 210 + 10 = 220.
            height = ((220 - Colors.listHeight) / 10 * 10) + 10;
        } else {
            height = 220 - Colors.listHeight;
        }

        int left = Screen.centerX - 95;
        int top = Screen.centerY - (height >> 1);
        DialogManager.painter.drawPanel(g, left, top, 190, height);
        TextRenderer.drawText(g, "Cài đặt", Screen.centerX, top + 12, 0, 3);
        // Rows come from flagGrid[0], so settingLabels and settingValues need at least that many
        // entries. flagGrid[0][i] picks which value text is shown.
        int count = flagGrid[0].length;
        for (byte i = 0; i < count; ++i) {
            TextRenderer.drawText(g, Resources.settingLabels[i], left + 10, top + 26 + i * 22, 0, 0);
            g.setColor(Colors.border);
            g.drawRect(left + 100, top + 25 + i * 22, 70, 16);
            if (selectedIndex == i) {
                DialogManager.painter.drawFrame(g, left + 100, top + 25 + i * 22, 70, 16);
                g.drawImage(Resources.arrowImage, left + 97, top + 33 + i * 22, 10);
                g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, left + 174, top + 33 + i * 22, 6);
            }
            TextRenderer.drawText(g, Resources.settingValues[i][flagGrid[0][i]], left + 135, top + 33 + i * 22, 0, 3);
        }
    }

    private void paintTrade(Graphics g) {
        if (redrawFlagA == 0) {
            return;
        }

        int bodyHeight = panelHeight - 10 - 51;
        // Earlier painters leave a scroll translation on the Graphics; subtracting the current
        // translation puts drawing back at the screen origin before the trade panel is laid out.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBody(g, panelX, panelY + 18, panelWidth, bodyHeight - 20);
        g.setColor(Colors.border);
        g.drawRect(panelX + 1, panelY + 33, panelWidth / 2 - 2, bodyHeight - 10);
        for (byte side = 0; side < 2; ++side) {
            int last = cells[side].length - 1;
            for (int i = 0; i < last; ++i) {
                // -focus equal to side maps focus 0 to the left grid and focus -1 to the right
                // grid, so only the focused side passes selectedIndex for highlighting.
                cells[side][i].drawIcon(g, -focus == side ? selectedIndex : -1, false);
            }

            g.setColor(Colors.fill);
            g.fillRect(cells[side][last].posX, cells[side][last].posY, 99, 20);
        }

        // Cell 16 on either side is the amount box, not an item, so it gets a 100x21 frame here
        // instead of an icon box. Focus 1 is excluded because -focus would then index cells[-1].
        if (selectedIndex == 16 && focus != 1) {
            DialogManager.painter.drawFrame(g, cells[-focus][selectedIndex].posX - 1, cells[-focus][selectedIndex].posY - 1, 100, 21);
        }

        TextRenderer.drawText(g, new StringBuffer(String.valueOf(tradeMoney[0])).toString(), cells[0][16].posX + 50, cells[0][16].posY + 10, 14408732, 3);
        TextRenderer.drawText(g, new StringBuffer(String.valueOf(tradeMoney[1])).toString(), cells[1][16].posX + 50, cells[1][16].posY + 10, 14408732, 3);
        DialogManager.painter.drawTitle(g, "Giao dịch", panelX + (panelWidth >> 1), panelY + 2, -1);
        // A value of 2 marks a side as done; redrawFlagA is used for the left side and equipIndex
        // for the right.
        TextRenderer.drawText(g, redrawFlagA == 2 ? "Xong" : "Chưa xong", panelX + 48, cells[1][16].posY + 27, 0, 3);
        TextRenderer.drawText(g, equipIndex == 2 ? "Xong" : "Chưa xong", panelX + panelWidth - 48, cells[1][16].posY + 27, 0, 3);
        PlayerState.getInstance().drawWindow(g, panelX, panelY, panelWidth, panelHeight, 19);
        if (selectedIndex != -1) {
            // Kind -1 is an empty cell, which has no detail box.
            if (focus == 0 && cells[0][selectedIndex].kind != -1) {
                cells[0][selectedIndex].drawBox(g, false);
            }

            if (focus == -1 && cells[1][selectedIndex].kind != -1) {
                cells[1][selectedIndex].drawBox(g, false);
            }

        }
    }

    private void paintPriceBox(Graphics g) {
        if (!consigning) {
            return;
        }

        DialogManager.painter.drawPanel(g, panelX2, panelY2, boxWidth, boxHeight);
        DialogManager.painter.drawTitle(g, mode == 0 ? "Vàng" : "Ngũ Kỳ Bối", Screen.centerX, panelY2 + 5, priceIndex == 0 ? 1 : -1);
        TextRenderer.drawText(g, "Số lượng: ", panelX2 + 10, panelY2 + 27, 0, 0);
        int price;
        // Screen 13 takes its prices from inventorySlots, the list drawn by paintTitledList. Other
        // screens use slots, and either way selectedIndex must be a valid slot.
        if (screenId == 13) {
            // The unit price for the chosen currency is multiplied by quantity. Example:
            // bonusPair[mode] 50 and quantity 3 shows 150.
            price = inventorySlots[selectedIndex].bonusPair[mode] * quantity;
        } else {
            price = slots[selectedIndex].bonusPair[mode] * quantity;
        }

        TextRenderer.drawText(g, "Giá: ", panelX2 + 10, panelY2 + 45, 0, 0);
        TextRenderer.drawText(g, new StringBuffer().append(price).toString(), panelX2 + 95, panelY2 + 45, 0, 5);
        confirmMenu2.paint(g);
    }

    private void paintTabs(Graphics g, int x, int y, int width, int height) {
        g.setColor(10768911);
        // The shift binds looser than subtraction, so this is (width - 70) / 2. Example: width 176
        // gives 53.
        g.drawRect(x + 17 + 9, y + 32, width - 34 - 36 >> 1, 0);
        g.drawRect(x + (width >> 1) + 9, y + 32, width - 34 - 36 >> 1, 0);
        g.drawRect(x + 17 + 9, y + 32, 0, 15);
        g.drawRect(x + (width >> 1), y + 42, 0, 5);
        g.drawRect(x + width - 17 - 9, y + 32, 0, 15);
        // Map index 5 has no icon, and other maps use frame 22 + mapIndex.
        if (PlayerState.getInstance().classId != 5) {
            Resources.mapIcons.drawFrame(22 + PlayerState.getInstance().classId, x + (width >> 1) - 7, y + 25, 0, 0, g);
        }

        if (getInstance().bagItems == null) {
            return;
        }

        int itemCount = bagItems.length;
        for (byte i = 0; i < itemCount; ++i) {
            g.setColor(0);
            g.fillRect(getInstance().bagItems[i].x, getInstance().bagItems[i].y, 17, 13);
            getInstance().bagItems[i].paint(g);
        }

        // shortcut numbers over the bound items
        int bindingCount = slotBindings.length;
        for (byte i = 0; i < bindingCount; ++i) {
            // Bindings pointing past the current bag are skipped. Shortcut numbers are shown as 1
            // to 6.
            if (slotBindings[i] != -1 && slotBindings[i] < bagItems.length) {
                TextRenderer.drawText(g, new StringBuffer(String.valueOf(i + 1)).toString(), getInstance().bagItems[slotBindings[i]].x - 2, getInstance().bagItems[slotBindings[i]].y + 12, 0, 10);
            }
        }

        DialogManager.painter.drawTitle(g, new StringBuffer(String.valueOf(PlayerState.getInstance().currency[0])).toString(), x + (width >> 1), y + height - 25, -1);
        if (selectedIndex != -1) {
            DialogManager.painter.drawFrame(g, getInstance().bagItems[selectedIndex].x, getInstance().bagItems[selectedIndex].y, 24, 24);
        }

        // A focusIndex of -1 means no bag item has focus.
        if (BagItem.selected != -1) {
            getInstance().bagItems[BagItem.selected].paintFocus(g);
        }

    }

    private void paintItemList(Graphics g, int x, int y, int width, int height) {
        DialogManager.painter.drawBody(g, x, y + 36, width, height - 36);
        g.setClip(x + 5, y + 43, width - 10, height - 52);
        g.translate(0, -ListScroller.getInstance().offset);
        int rowY = y + 50;
        for (int i = 0; i < activeEffects2.size(); ++i) {
            Topic topic = (Topic) activeEffects2.elementAt(i);
            g.setColor(topic.expanded ? 622371 : Colors.border);
            g.drawRect(x + 5, rowY, 10, 10);
            g.fillRect(x + 7, rowY + 2, 7, 7);
            TextRenderer.drawText(g, topic.title, x + 23, rowY + 5, highlightColors[topic.status / 2], 6);
            if (selectedIndex == i) {
                g.drawImage(Resources.selector, x + 10, rowY + 7, 36);
            }

            if (topic.expanded && topic.lines != null) {
                rowY += 13;
                int entryCount = topic.lines.length;
                for (int j = 0; j < entryCount; ++j) {
                    TextRenderer.drawText(g, topic.lines[j], x + 23, rowY + 5, highlightColors[topic.status >> 1], 6);
                    rowY += 13;
                }

                // The entry loop advances one row too far, so this step pulls rowY back onto the
                // last entry. Example: an expanded topic with 2 entries starting at r ends at
                // r+26, its separator at r+43 and the next topic at r+51. A collapsed topic takes
                // 25.
                rowY -= 13;
            }

            g.setColor(Colors.border);
            g.drawRect(x + 5, rowY + 17, width, 0);
            rowY += 25;
        }

    }

    private void paintKillList(Graphics g) {
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);

        // Five tabs, each 41 px wide. Tabs with active 1 are filled over the grey, and the current
        // tab gets neither the grey fill nor a border.
        for (byte i = 0; i < 5; ++i) {
            if (i != tabIndex) {
                g.setColor(13812886);
                g.fillRect(panelX + 2 + i * 41, panelY + 21, 41, 15);
            }

            g.setColor(14408732);
            if (tabs[i].unread == 1) {
                g.fillRect(panelX + 2 + i * 41, panelY + 21, 41, 15);
            }

            Resources.tabIcons.drawFrame(i + 4, panelX + 22 + i * 41, panelY + 28, 0, 3, g);
            if (i != tabIndex) {
                g.setColor(Colors.border);
                g.drawRect(panelX + 2 + i * 41, panelY + 21, 41, 15);
            }
        }

        DialogManager.painter.drawTitle(g, Resources.tabTitles[tabIndex], panelX + (panelWidth >> 1), panelY + 3, focus == -1 ? 1 : -1);
        if (tabIndex == 4) {
            // The icon is placed left of the right-aligned balance by measuring the text width
            // first.
            Resources.currencyIcons.drawFrame(0, panelX + panelWidth - 12 - TextRenderer.font.getWidth(new StringBuffer(String.valueOf(PlayerState.getInstance().currency[1])).toString()), panelY + 10, 0, 10, g);
            TextRenderer.drawText(g, new StringBuffer(String.valueOf(PlayerState.getInstance().currency[1])).toString(), panelX + panelWidth - 10, panelY + 10, 0, 10);
        }

        g.setColor(Colors.border);
        g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, panelHeight - 38);
        g.drawRect(panelX + 1, panelY + panelHeight - 20, panelWidth - 3, 18);
        bottomBar.paint(g);
        // Tab 3 shows a column header and starts 13 px lower to make room for it. All other tabs
        // are plain text lines.
        switch (tabIndex) {
            case 0:
            case 1:
            case 2:
            case 4:
                paintTextLines(g, panelX + 10, panelY + 45, panelWidth - 20, panelHeight - 73);
                return;
            case 3:
                paintColumns(g, panelX + 10, panelY + 58, panelWidth - 20, panelHeight - 84);
                break;
            default:
                break;
        }

    }

    private void paintTextLines(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.translate(0, -ListScroller.getInstance().offset);
        // An empty tab returns with the clip and translation already set.
        if (tabs[tabIndex].lines.size() <= 0) {
            return;
        }

        for (int i = 0; i < tabs[tabIndex].lines.size(); ++i) {
            TextRenderer.drawText(g, tabs[tabIndex].lines.elementAt(i).toString(), x, y + i * 14, 0, 0);
        }

    }

    // Picks the visible range of at most five columns and splits the panel width among them.
    private void layoutColumns(Vector columns) {
        int size = columns.size();
        firstVisible = selectedIndex;
        // The visible window is five columns starting at the selection, pulled back when it would
        // run past the end. Example: 7 columns with selectedIndex 4 gives 2..7.
        lastVisible = firstVisible + 5;
        if (lastVisible > size) {
            lastVisible = size;
            firstVisible = lastVisible - 5;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }

        int count;
        // With fewer than four columns the width is split evenly and the leftover goes to the last
        // column. Example: panelWidth 211 and 3 columns gives 69, 69, 70.
        if ((count = columns.size()) < 4) {
            for (byte i = 0; i < count; ++i) {
                ((ClanMember) columns.elementAt(i)).width = (panelWidth - 3) / count;
            }

            ((ClanMember) columns.lastElement()).width += (panelWidth - 3) % count;
        } else {
            ((ClanMember) columns.elementAt(selectedIndex)).width = 52;
            // The selected column is fixed at 52 and the others share what is left after 52 plus 3
            // border pixels. Example: panelWidth 210 gives (155 >> 2) = 38 with remainder 3.
            int narrowWidth = (panelWidth - 55) >> 2;

            for (int index = firstVisible; index < lastVisible; ++index) {
                if (index != selectedIndex) {
                    ((ClanMember) columns.elementAt(index)).width = narrowWidth;
                }
            }

            int remainder = (panelWidth - 55) % 4;

            // Remainder pixels go to the first visible columns one each, and this can include the
            // selected column.
            for (byte i = 0; i < remainder; ++i) {
                ((ClanMember) columns.elementAt(i + firstVisible)).width++;
            }

        }
    }

    private void paintColumns(Graphics g, int x, int y, int width, int height) {
        // The clip is widened to the full screen so the header row above the list area is not cut
        // off by a clip left from an earlier draw.
        g.setClip(0, 0, Screen.width, Screen.height);
        if (tabs[tabIndex].lines.size() > 0) {
            g.setColor(Colors.border);
            g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, 16);
        }

        int offsetX = 0;
        for (int index = firstVisible; index < lastVisible; ++index) {
            ClanMember column = (ClanMember) tabs[tabIndex].lines.elementAt(index);
            if (index != selectedIndex) {
                g.setColor((column.unread == 1) ? 14408732 : 13812886);
                g.fillRect(panelX + 1 + offsetX, panelY + 38, column.width - 1, 16);
                g.setColor(Colors.border);
                g.drawRect(panelX + 1 + offsetX, panelY + 38, column.width - 1, 16);
            } else if (focus == 1) {
                DialogManager.painter.drawFrame(g, panelX + 2 + offsetX, panelY + 39, column.width - 3, 14);
            }

            // Columns narrower than the selected width of 52 show only the first two characters
            // plus "..", so any label drawn narrow needs at least two characters.
            TextRenderer.drawText(g, (column.width < 52) ? (new StringBuffer(String.valueOf(column.name.substring(0, 2))).append("..").toString()) : column.name, panelX + 2 + offsetX + (column.width >> 1), panelY + 47, 0, 3);
            offsetX += column.width;
        }

        g.setClip(x, y, width, height);
        g.translate(0, -ListScroller.getInstance().offset);
        // Entries of the selected column are drawn only while selectedIndex is inside the column
        // list.
        if (selectedIndex < tabs[tabIndex].lines.size()) {
            ClanMember selected = (ClanMember) tabs[tabIndex].lines.elementAt(selectedIndex);
            for (int i = 0; i < selected.lines.size(); ++i) {
                TextRenderer.drawText(g, selected.lines.elementAt(i).toString(), x, y + i * 14, 0, 0);
            }
        }

    }

   /*
 * Game HUD and item-list screen. The static fields are shared by every instance, and instance
 * fields are reached through getInstance() from static code.
 */

	public static int menuIndex;
	public static int menuCount;
	public int offsetY;
	/**
	 * One entry per quick slot. -1 means empty, 0 to 49 is an index into bagItems, and 50 or more
	 * is 50 plus an index into the player's buffs.
	 */
	private static ImageCache[] panels;
	private static int cycleIndex = 0;
	public String[] nodeLabels;

	/**
	 * Draws the quick-slot bar, the HP bar and the bottom status line. Nothing is drawn while a
	 * transition runs or an overlay is open. The translate is reset first so all coordinates are
	 * absolute screen positions.
	 */
	private void drawHud(Graphics graphics) {
		if (!DialogManager.menuView.visible && DialogManager.current == null) {
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			if (DialogManager.hintsDisabled) {
				Graphics hudGraphics = graphics;
				GameScreen screen = this;

				int atlasWidth = Resources.arrowImage.getWidth();
				int atlasHeight = Resources.arrowImage.getHeight();
				effectImages.draw(hudGraphics);
				hudGraphics.drawImage(Resources.headerImage, effectImages.x, effectImages.y, 3);

				hudPanel.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.arrowImage, 0, 0, atlasWidth, atlasHeight, 6, hudPanel.x, hudPanel.y, 3);

				hudImages.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.arrowImage, 0, 0, atlasWidth, atlasHeight, 5, hudImages.x, hudImages.y, 3);

				bottomFrame.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.arrowImage, 0, 0, atlasWidth, atlasHeight, 2, bottomFrame.x, bottomFrame.y, 3);

				bossImages.draw(hudGraphics);
				hudGraphics.drawImage(Resources.arrowImage, bossImages.x, bossImages.y, 3);

				iconImages.draw(hudGraphics);

				hpFrame.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.arrowImage, 0, 0, atlasWidth, atlasHeight, 2, buttonImages.x, buttonImages.y, 3);

				hudGraphics.drawImage(Resources.arrowImage, buttonImages.x, buttonImages.y, 3);
				buttonImages.draw(hudGraphics);
				int panelCount = panels.length;

				// Assumes panels has no more entries than slotBindings (six).
				for (int slot = 0; slot < panelCount; ++slot) {
					panels[slot].draw(hudGraphics);
					if (screen.slotBindings[slot] != -1) {
						// bindings below 50 point into the bag, the rest into the buff list
						if (screen.slotBindings[slot] < 50) {
							// A binding whose bag index is out of range or whose item id is -1 is
							// cleared to -1 here, so stale bindings drop off during drawing.
							if (screen.slotBindings[slot] < getInstance().bagItems.length && getInstance().bagItems[screen.slotBindings[slot]].itemId != -1) {
								Painter.drawImage(hudGraphics, getInstance().bagItems[screen.slotBindings[slot]].optionId, panels[slot].x, panels[slot].y, 0, 3);
								if (getInstance().bagItems[screen.slotBindings[slot]].startTime > 0L) {
									int tickCount = 12;
									if (getInstance().bagItems[screen.slotBindings[slot]].duration > 0) {
										// The cooldown is drawn as up to 12 ticks, and remaining
										// is compared against maxSeconds in milliseconds. For
										// example, maxSeconds 60 and remaining 30000 gives 12 - 6
										// = 6 ticks. A bag item with maxSeconds of 0 or less shows
										// all 12.
										tickCount = 12 - getInstance().bagItems[screen.slotBindings[slot]].elapsed * 12 / (getInstance().bagItems[screen.slotBindings[slot]].duration * 1000);
									}

									for (byte tick = 0; tick < tickCount; ++tick) {
										hudGraphics.drawImage(Resources.tickImage, panels[slot].x - 6, panels[slot].y + 5 - tick, 0);
									}
								}
							} else {
								screen.slotBindings[slot] = -1;
							}
						} else if (PlayerState.getInstance().bag != null) {
							// Buff bindings are only checked while a buff array exists. If buffs
							// is null, the binding is kept and nothing is drawn.
							if (screen.slotBindings[slot] - 50 < PlayerState.getInstance().bag.length && PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].itemId != -1) {
								Painter.drawImage(hudGraphics, PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].imageId, panels[slot].x, panels[slot].y, 0, 3);
								if (PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].duration > 1) {
									TextRenderer.drawText(hudGraphics, (new StringBuffer()).append("").append(PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].duration).toString(), panels[slot].x + 10, panels[slot].y + 10, 16119814, 0, 40);
								}

								// Buffs need maxSeconds above zero before the tick count is
								// computed, so this division never sees a zero divisor.
								if (PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].power > 0L && PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].timeLeft > 0) {
									int tickCount = 12 - PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].elapsed * 12 / (PlayerState.getInstance().bag[screen.slotBindings[slot] - 50].timeLeft * 1000);

									for (byte tick = 0; tick < tickCount; ++tick) {
										hudGraphics.drawImage(Resources.tickImage, panels[slot].x - 6, panels[slot].y + 5 - tick, 0);
									}
								}
							} else {
								screen.slotBindings[slot] = -1;
							}
						}
					}
				}
			} else {
				// Compact layout: six frames 17 pixels apart, starting at centerX - 51, with end
				// caps drawn at both edges.
				Resources.slotFrame.drawFrame(2, Screen.centerX - 51, Screen.height - 3 - Colors.rowHeight, 0, 40, graphics);
				Resources.slotFrame.drawFrame(1, Screen.centerX + 51, Screen.height - 3 - Colors.rowHeight, 0, 36, graphics);
				graphics.setColor(14408732);

				for (byte slot = 0; slot < 6; ++slot) {
					Resources.slotFrame.drawFrame(0, Screen.centerX - 51 + slot * 17, Screen.height - 3 - Colors.rowHeight, 0, 36, graphics);
					TextRenderer.boldFont.drawString(graphics, (new StringBuffer()).append("").append(slot + 1).toString(), Screen.centerX - 51 + slot * 17 + 6, Screen.height + 2 - Resources.slotFrame.height - Colors.rowHeight, 3);
					if (slotBindings[slot] != -1) {
						if (slotBindings[slot] < 50) {
							if (slotBindings[slot] < getInstance().bagItems.length && getInstance().bagItems[slotBindings[slot]].itemId != -1) {
								Painter.drawImage(graphics, getInstance().bagItems[slotBindings[slot]].optionId, Screen.centerX - 49 + slot * 17, Screen.height - 6 - Colors.rowHeight, 0, 36);
								if (getInstance().bagItems[slotBindings[slot]].startTime > 0L) {
									int tickCount = 12;
									if (getInstance().bagItems[slotBindings[slot]].duration > 0) {
										tickCount = 12 - getInstance().bagItems[slotBindings[slot]].elapsed * 12 / (getInstance().bagItems[slotBindings[slot]].duration * 1000);
									}

									for (byte tick = 0; tick < tickCount; ++tick) {
										graphics.drawImage(Resources.tickImage, Screen.centerX - 49 + slot * 17, Screen.height - 8 - tick - Colors.rowHeight, 0);
									}
								}
							} else {
								slotBindings[slot] = -1;
							}
						} else if (PlayerState.getInstance().bag != null) {
							if (slotBindings[slot] - 50 < PlayerState.getInstance().bag.length && PlayerState.getInstance().bag[slotBindings[slot] - 50].itemId != -1) {
								Painter.drawImage(graphics, PlayerState.getInstance().bag[slotBindings[slot] - 50].imageId, Screen.centerX - 49 + slot * 17, Screen.height - 6 - Colors.rowHeight, 0, 36);
								if (PlayerState.getInstance().bag[slotBindings[slot] - 50].duration > 1) {
									TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(PlayerState.getInstance().bag[slotBindings[slot] - 50].duration).toString(), Screen.centerX - 49 + slot * 17 + 13, Screen.height - 6 - Colors.rowHeight, 16119814, 0, 40);
								}

								if (PlayerState.getInstance().bag[slotBindings[slot] - 50].power > 0L && PlayerState.getInstance().bag[slotBindings[slot] - 50].timeLeft > 0) {
									int tickCount = 12 - PlayerState.getInstance().bag[slotBindings[slot] - 50].elapsed * 12 / (PlayerState.getInstance().bag[slotBindings[slot] - 50].timeLeft * 1000);

									for (byte tick = 0; tick < tickCount; ++tick) {
										graphics.drawImage(Resources.tickImage, Screen.centerX - 49 + slot * 17, Screen.height - 8 - tick - Colors.rowHeight, 0);
									}
								}
							} else {
								slotBindings[slot] = -1;
							}
						}
					}
				}
			}

			// For example, a slotFrame.count of 17 gives a bar 98 pixels wide.
			int barWidth = Resources.slotFrame.count * 6 - 4;
			int barY = Screen.height - 4 - Colors.rowHeight;
			graphics.setColor(0);
			graphics.drawRect(Screen.centerX - 50, barY - 1, barWidth + 1, 3);
			graphics.setColor(3947610);
			graphics.fillRect(Screen.centerX - 49, barY, barWidth, 2);
			graphics.setColor(14408732);
			// The filled width is proportional to hp/maxHp, so maxHp must be nonzero.
			graphics.fillRect(Screen.centerX - 49, barY, PlayerState.getInstance().hp * barWidth / PlayerState.getInstance().maxHp, 2);
			graphics.setColor(15920570);
			graphics.fillRect(0, Screen.height - Colors.rowHeight, Screen.width, Colors.rowHeight + 5);
			graphics.setColor(Colors.lineColor);
			graphics.fillRect(0, Screen.height - Colors.rowHeight, Screen.width, 1);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(TileMap.getInstance().areaName).append(": kv").append(DialogManager.zoneId).toString(), 5, Screen.height - (Colors.rowHeight >> 1), 0, 6);
			if (statusText != null) {
				// The status text is clipped to the space right of the area label plus a 10-pixel
				// gap, so it never overwrites the label.
				int clipX = 10 + TextRenderer.font.getWidth((new StringBuffer()).append(TileMap.getInstance().areaName).append(": kv").append(DialogManager.zoneId).toString());
				graphics.setClip(clipX, Screen.height - Colors.rowHeight, Screen.width - clipX, Colors.rowHeight);

				// A positive chatScroll slides the text in from the right edge. A negative one
				// pins it at the clip start, and zero draws nothing.
				if (chatScroll > 0) {
					TextRenderer.drawText(graphics, statusText, Screen.width - 5 - chatScroll, Screen.height - (Colors.rowHeight >> 1), 0, 6);
					return;
				}

				if (chatScroll < 0) {
					TextRenderer.drawText(graphics, statusText, clipX, Screen.height - (Colors.rowHeight >> 1), 0, 6);
				}
			}
		}
	}

	/**
	 * Chooses the target stored in PartyMember.selected. Mode -1 clears it, mode 0 picks the
	 * nearest, and mode 2 rebuilds the candidate list and steps through it. Mode 1 advances in the
	 * list without rescanning, so it expects a non-empty list left by an earlier mode 2 call.
	 */
	public static void selectNearestTarget(int mode) {
		if (DialogManager.currentScreen == instance && !DialogManager.menuView.visible) {
			// While a slot action is pending and a target is already chosen, the selection is left
			// alone.
			if (pendingSlot != -1 && PartyMember.selected != -1) {
				return;
			}

			if (mode == -1) {
				PartyMember.selected = -1;
				FloatText.active = true;
				FloatText.setFocus(-1, -1);
				return;
			}

			FloatText.active = false;
			if (mode == 0) {
				activeItems.removeAllElements();
			}

			int nearestDistance = 100000;
			if (mode == 2) {
				activeItems.removeAllElements();
				// Before the rescan, cycleIndex briefly holds the previous target's member index,
				// not a list position.
				cycleIndex = PartyMember.selected;
			}

			PartyMember.selected = -1;
			if (mode != 1) {
				for (int index = 0; index < PartyMember.members.size(); ++index) {

					PartyMember member = (PartyMember) PartyMember.members.elementAt(index);
					// On team 1, entries of kind 1 and the player's own entry are never targeted.
					if (PlayerState.getInstance().pkMode == 1) {
						if (member.kind == 1) {
							continue;
						}

						if (member.kind == 0) {
							PlayerState player = (PlayerState) PartyMember.members.elementAt(index);
							if (PlayerState.getInstance().id == player.id && player.pkMode == 1) {
								continue;
							}
						}
					}

					// Candidates must be within half a screen width of the player horizontally
					// (the window is shifted by unit * zoom) and within 32 pixels vertically.
					if (member.posX > PlayerState.getInstance().posX - Screen.centerX + Screen.unit * PlayerState.getInstance().direction && member.posX < PlayerState.getInstance().posX + Screen.centerX + Screen.unit * PlayerState.getInstance().direction && member.posY <= PlayerState.getInstance().posY + 32 && member.posY >= PlayerState.getInstance().posY - 32) {
						// Monsters in phase 6 or with variant -1 are skipped.
						boolean ignored = member.kind == 1 && (monsters2[member.entityIndex].phase == 6 || monsters2[member.entityIndex].variant == -1);
						if (!ignored) {
							// The distance is half the Manhattan distance. For example, dx 40 and
							// dy 20 give 30.
							int distance = Util.abs(member.posX - PlayerState.getInstance().posX) + Util.abs(member.posY - PlayerState.getInstance().posY) >> 1;
							if (mode == 2) {
								// Candidates are stored as decimal strings of their member index
								// and parsed back when selected.
								activeItems.addElement((new StringBuffer()).append("").append(index).toString());
							}

							if (distance < nearestDistance) {
								nearestDistance = distance;
								PartyMember.selected = index;
							}
						}
					}
				}
			} else {
				++cycleIndex;
				if (cycleIndex >= activeItems.size()) {
					cycleIndex = 0;
				}

				PartyMember.selected = Integer.parseInt(activeItems.elementAt(cycleIndex).toString());
			}

			if (mode == 2 && activeItems.size() > 0) {
				if (PartyMember.selected != -1) {
					// If the nearest target is the one selected before, the step moves to the next
					// list entry. Repeated mode 2 calls therefore walk through all visible
					// candidates, wrapping to 0.
					if (cycleIndex != PartyMember.selected) {
						cycleIndex = activeItems.indexOf((new StringBuffer()).append("").append(PartyMember.selected).toString());
					} else {
						cycleIndex = 1 + activeItems.indexOf((new StringBuffer()).append("").append(PartyMember.selected).toString());
					}
				} else {
					cycleIndex = 0;
				}

				if (cycleIndex >= activeItems.size()) {
					cycleIndex = 0;
				}

				PartyMember.selected = Integer.parseInt(activeItems.elementAt(cycleIndex).toString());
			}

			if (PartyMember.selected != -1) {
				FloatText.active = true;
				FloatText.setFocus(0, -1);
			}
		}
	}

	/**
	 * Draws the map tiles, the fixed link lines between nodes and the player at selectedNode. Each
	 * gridCells row holds {x, y, label index}, and the links need at least ten cells.
	 */
	private void drawSkillTree(Graphics graphics) {
		if (selectedNode >= gridCells.length) {
			return;
		}
		for (short col = 0; col < mapCols; ++col) {
			for (short row = 0; row < mapRows; ++row) {
				int tile;
				// Tiles are stored row-major, and 0 means empty. Tile n comes from a vertical
				// strip at y = (n - 1) * tileSize.
				if ((tile = mapTiles[row * mapCols + col] - 1) != -1) {
					graphics.drawRegion(mapImage, 0, tile * tileSize, tileSize, tileSize, 0, contentX + col * tileSize, contentY + row * tileSize, 0);
				}
			}
		}

		graphics.setColor(14569794);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[3][0], contentY + gridCells[3][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[4][0], contentY + gridCells[4][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[5][0], contentY + gridCells[5][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[6][0], contentY + gridCells[6][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[7][0], contentY + gridCells[7][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[3][0], contentY + gridCells[3][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[4][0], contentY + gridCells[4][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[5][0], contentY + gridCells[5][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[6][0], contentY + gridCells[6][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[7][0], contentY + gridCells[7][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[0][0], contentY + gridCells[0][1]);
		graphics.drawLine(contentX + gridCells[1][0], contentY + gridCells[1][1], contentX + gridCells[0][0], contentY + gridCells[0][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[8][0], contentY + gridCells[8][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[9][0], contentY + gridCells[9][1]);
		if (TileMap.mapId != -1) {
			if (selectedNode >= 0 && PlayerState.bodyFrame != -1) {
				// The figure is anchored 5 pixels left of and 20 pixels above the node. The body
				// and weapon sit 14 pixels lower, plus their own offsets.
				Painter.drawImage(graphics, PlayerState.bodyFrame, contentX + -5 + gridCells[selectedNode][0], contentY + -20 + gridCells[selectedNode][1], 0, 0);
			}

			if (selectedNode >= 0 && PlayerState.hatFrames[PlayerState.getInstance().gender] != -1) {
				Painter.drawImage(graphics, PlayerState.hatFrames[PlayerState.getInstance().gender], contentX + -5 + gridCells[selectedNode][0] + PlayerState.hatOffsetX, contentY + -20 + gridCells[selectedNode][1] + 14 + PlayerState.hatOffsetY, 0, 0);
			}

			if (selectedNode >= 0 && PlayerState.getInstance().headLook != -1) {
				Painter.drawImage(graphics, PlayerState.mountFrames[PlayerState.getInstance().headLook][0], contentX + -5 + gridCells[selectedNode][0] + PlayerState.mountFrames[PlayerState.getInstance().headLook][1], contentY + -20 + gridCells[selectedNode][1] + 14 + PlayerState.mountFrames[PlayerState.getInstance().headLook][2], 0, 0);
			}

			graphics.drawImage(Resources.cursorImage, cursorX, cursorY, 33);
			if (hoverIndex != -1) {
				Colors.drawTag(graphics, nodeLabels[gridCells[hoverIndex][2]], contentX + gridCells[hoverIndex][0] + 8, cursorY + 2, 17, 0, 16777215);
			}

		}
	}

	/**
	 * Stat 1 scales by statScales[2] and stat 2 by statScales[1]. Stat 4 raises both vitality and
	 * spirit, and other codes change nothing.
	 */
	private static void applyStatChange(int stat, int amount) {

		switch (stat) {
			case 0:
				PlayerState.getInstance().strength += amount * getInstance().statScales[0];
				break;
			case 1:
				PlayerState.getInstance().defense += amount * getInstance().statScales[2];
				break;
			case 2:
				PlayerState.getInstance().agility += amount * getInstance().statScales[1];
				break;
			case 3:
				PlayerState.getInstance().intellect += amount * getInstance().statScales[3];
				break;
			case 4:
				PlayerState.getInstance().vitality += amount * getInstance().statScales[4];
				PlayerState.getInstance().spirit += amount * getInstance().statScales[5];
				break;
			default:
				break;
		}

	}

	/**
	 * Each record starts with a type byte that selects the field layout, with a 4-byte item id.
	 * When the loaded category is not -1, a description string and a short follow. More than 40
	 * records, or any read error, ends up in the catch: the slots stay partly filled and
	 * arrangeInventory and close are skipped.
	 */
	public final void loadEquipment(DataInputStream stream) {
		try {
			pageCount = stream.readByte();
			this.slots = new ItemSlot2[40];

			for (byte i = 0; i < this.slots.length; ++i) {
				this.slots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				switch (stream.readByte()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 5:
					case 7:
						this.slots[index].loadExtended(stream.readInt(), stream.readUTF(), stream.readShort(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), 0, (byte) 0, (byte) 0, stream.readByte(), stream.readShort(), stream.readByte());
						break;
					case 4:
						this.slots[index].loadFull(stream.readInt(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readByte(), stream.readInt(), 0, (byte) 0, (byte) 0, stream.readByte());
						break;
					case 6:
						this.slots[index].loadSimple(stream.readInt(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readByte(), stream.readInt(), 0, stream.readByte());
						break;
					case 8:
						this.slots[index].loadBasic(stream.readInt(), stream.readUTF(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), 0, stream.readByte(), stream.readByte());
						break;
					// An unknown type reads no fields but still uses up a slot.
					default:
						break;
				}

				if (this.slots[index].category != -1) {
					this.slots[index].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}

				++index;
			}

			this.arrangeInventory();
			stream.close();
		} catch (Exception e) {
			System.out.println("GameScr_onLoadItemGianHang: ERROR");
		}
	}

	/**
	 * Same type-byte records as loadEquipment, but the id is a short and two ints are read. The
	 * slot index moves forward inside each load call.
	 */
	public final void loadInventory(DataInputStream stream) {
		try {
			pageCount = stream.readByte();
			this.inventorySlots = new ItemSlot2[40];

			for (byte i = 0; i < this.inventorySlots.length; ++i) {
				this.inventorySlots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				switch (stream.readByte()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 5:
					case 7:
						this.inventorySlots[index++].loadExtended(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), (short) 0, stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), (byte) 0);
						break;
					case 4:
						this.inventorySlots[index++].loadFull(stream.readShort(), stream.readUTF(), (byte) 0, stream.readShort(), stream.readShort(), stream.readShort(), (short) 0, stream.readShort(), stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(), stream.readByte());
						break;
					case 6:
						this.inventorySlots[index++].loadSimple(stream.readShort(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), (byte) 0);
						break;
					case 8:
						this.inventorySlots[index++].loadBasic(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), (byte) 1, stream.readByte());
						break;
					default:
						break;
				}

				if (this.inventorySlots[index - 1].category != -1) {
					this.inventorySlots[index - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}
			}

			GameScreen screen = this;
			if (inventorySlots != null) {
				int slot = 0;

				for (byte row = 0; row < 5; ++row) {
					for (byte col = 0; col < 8 && slot != screen.inventorySlots.length; ++col) {
						// Laid out as 5 rows of 8 at a 25-pixel pitch. For example, slot 9 is row
						// 1, col 1, at panelX + 31, panelY + 66. With exactly 40 slots, the length
						// check ends the loop after the reset.
						screen.inventorySlots[slot].posX = panelX + 6 + col * 25;
						screen.inventorySlots[slot].posY = panelY + 41 + row * 25;
						screen.inventorySlots[slot].buildLines(false);
						screen.inventorySlots[slot].iconIndex = slot++;
						// restart the grid after every 40 slots
						if (slot % 40 == 0) {
							row = 0;
							col = -1;
						}
					}
				}

				if (screen.pageCount == 0) {
				}
			}
			stream.close();
		} catch (Exception e) {
			System.out.println("GameScr_onLoadItemNguTranCac: ERROR");
		}
	}

	/**
	 * Pet records carry no type byte, and every record uses the loadSimple layout.
	 */
	public final void loadPets(DataInputStream stream) {
		try {
			pageCount = stream.readByte();
			this.slots = new ItemSlot2[40];

			for (byte i = 0; i < this.slots.length; ++i) {
				this.slots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				this.slots[index++].loadSimple(stream.readShort(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), (byte) 0);

				if (this.slots[index - 1].category != -1) {
					this.slots[index - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}
			}

			this.arrangeInventory();
			stream.close();
		} catch (Exception e) {
			System.out.println("GlobalMessageHandle_onLoadItem_Pet: ERROR");
		}
	}

	/**
	 * Item records carry no type byte, and every record uses the loadBasic layout with the
	 * constant flag 1.
	 */
	public final void loadItemList(DataInputStream stream) {
		try {
			pageCount = stream.readByte();
			this.slots = new ItemSlot2[40];

			for (byte i = 0; i < this.slots.length; ++i) {
				this.slots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				this.slots[index++].loadBasic(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), (byte) 1, stream.readByte());

				if (this.slots[index - 1].category != -1) {
					this.slots[index - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}
			}

			this.arrangeInventory();
			stream.close();
		} catch (Exception e) {
			System.out.println("GlobalMessageHandle_onLoadItem_Item: ERROR");
		}
	}

    public static int counter;
    public static String title;
    public int totalPages;
    // One list per tab of the friends / killers panel.

    private void paintTwoTabs(Graphics graphics) {
        DialogManager.painter.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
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
                graphics.setColor(Colors.border);
                graphics.drawRect(panelX + 2 + i * tabWidth, panelY + 19, tabWidth, 15);
            }
        }

        DialogManager.painter.drawTitle(graphics, (tabIndex == 0 ? "Hảo hữu" : "Sát nhân"),
                panelX + (panelWidth >> 1), panelY + 2, -1);
        graphics.setColor(Colors.border);
        graphics.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
        graphics.setClip(panelX + 5, panelY + 40, panelWidth - 10, panelHeight - 40);
        byte rowHeight = ListScroller.defaultSpeed;
        // The translation and clip set here stay in effect after return. Later painting on this
        // Graphics must reset them.
        graphics.translate(0, -ListScroller.getInstance().offset);
        int count = guildLists[tabIndex].size();

        for (int rowIndex = 0; rowIndex < count; ++rowIndex) {
            ClanMember member = (ClanMember) guildLists[tabIndex].elementAt(rowIndex);
            if (selectedIndex == rowIndex) {
                // Subtraction binds tighter than the shift, so this is (rowHeight - 2) >> 1. With
                // rowHeight 20, row 0 is centred at panelY + 50 and the highlight spans panelY +
                // 41 to panelY + 59, 18 px high.
                DialogManager.painter.drawHighlight(graphics, panelX + 1, panelY + 40 + (rowHeight >> 1) + rowIndex * rowHeight - (rowHeight - 2 >> 1),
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
                slots[slotIndex++].loadFull(stream.readShort(), stream.readUTF(), (byte) 0, stream.readShort(), stream.readShort(),
                        stream.readShort(), (short) 0, stream.readShort(), stream.readShort(), stream.readByte(),
                        stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(), stream.readByte());
                // Sets durability[0] of the slot just filled from its durability[1].
                slots[slotIndex - 1].durability[0] = slots[slotIndex - 1].durability[1];

                // The category set by the init call decides whether a trailing UTF string and
                // short follow. So the length of each record depends on its own contents.
                if (slots[slotIndex - 1].category != -1) {
                    slots[slotIndex - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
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
                slots[slotIndex++].loadExtended(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readByte(),
                        stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), (short) 0,
                        stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(),
                        stream.readByte(), stream.readShort(), (byte) 0);
                slots[slotIndex - 1].durability[0] = slots[slotIndex - 1].durability[1];

                if (slots[slotIndex - 1].category != -1) {
                    slots[slotIndex - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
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
                    case 0: case 1: case 2: case 3: case 5: case 7:
                            {
                                // Unlike loadClothes, storage records carry the ninth and the last
                                // argument on the wire instead of fixed zeros, so this read
                                // sequence is two fields longer.
                                slots[slotIndex].loadExtended(stream.readShort(), stream.readUTF(), stream.readShort(),
                                        stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(),
                                        stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(),
                                        stream.readByte(), stream.readByte(), stream.readShort(), stream.readByte());
                                // Clothing and weapon records in storage end with one extra byte
                                // after the init fields. Compact and stat items (6 and 8) have no
                                // such byte.
                                slots[slotIndex++].repairPrice = stream.readByte();
                            break; }
                    case 4:
                            {
                                // Unlike loadWeapons, the third and seventh arguments are read
                                // from the stream here rather than passed as 0.
                                slots[slotIndex].loadFull(stream.readShort(), stream.readUTF(), stream.readByte(),
                                        stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(),
                                        stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), stream.readByte(),
                                        stream.readByte(), stream.readByte());
                                slots[slotIndex++].repairPrice = stream.readByte();
                            break; }
                    case 6:
                            slots[slotIndex++].loadSimple(stream.readShort(), stream.readUTF(), stream.readByte(),
                                    stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), stream.readByte()); break;
                    case 8:
                            slots[slotIndex++].loadBasic(stream.readShort(), stream.readUTF(), stream.readShort(),
                                    stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(),
                                    stream.readByte());
                }

                // slotIndex has already been advanced, so slotIndex - 1 is the slot just filled.
                if (slots[slotIndex - 1].category != -1) {
                    slots[slotIndex - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
                }
            }

            arrangeInventory();
            stream.close();
        } catch (Exception e) {
            System.out.println("GameScr_onLoadItemKho: ERROR");
        }
    }

    private void paintRankings(Graphics graphics) {
        DialogManager.painter.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        int tabWidth = (panelWidth - 3) / 2;

        for (byte tab = 0; tab < 2; ++tab) {
            if (tab != tabIndex) {
                graphics.setColor(13812886);
                graphics.fillRect(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15);
            }
            TextRenderer.drawText(graphics, tab == 0 ? "Cao thủ" : "Đại gia",
                    panelX + 2 + tab * tabWidth + (tabWidth >> 1), panelY + 19 + 7, 0, 3);
            if (tab != tabIndex) {
                graphics.setColor(Colors.border);
                graphics.drawRect(panelX + 2 + tab * tabWidth, panelY + 19, tabWidth, 15);
            }
        }
        DialogManager.painter.drawTitle(graphics, "Bảng top", panelX + (panelWidth >> 1), panelY + 2, -1);
        graphics.setColor(Colors.border);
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

            if (selectedIndex == entryIndex) {
                DialogManager.painter.drawHighlight(graphics, panelX + 1, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight - (rowHeight - 2 >> 1),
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

    private void paintKillerList(Graphics graphics) {
        DialogManager.painter.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);
        TextRenderer.drawText(graphics, "Tên", panelX + 10, panelY + 19 + 7, 0, 6);
        TextRenderer.drawText(graphics, "Sl.nạn nhân", panelX + panelWidth - 10, panelY + 19 + 7, 0, 10);
        DialogManager.painter.drawTitle(graphics, "Danh sách sát nhân", panelX + (panelWidth >> 1), panelY + 2, -1);
        graphics.setColor(Colors.border);
        graphics.drawRect(panelX + 1, panelY + 37, panelWidth - 3, panelHeight - 39);
        graphics.setClip(panelX + 5, panelY + 42, panelWidth - 10, panelHeight - 45);
        if (guildList == null) return;

        graphics.translate(0, -ListScroller.getInstance().offset);
        byte rowHeight = ListScroller.defaultSpeed;
        int count = guildList.size();

        for (int entryIndex = 0; entryIndex < count; ++entryIndex) {
            ClanMember entry = (ClanMember) guildList.elementAt(entryIndex);

            if (selectedIndex == entryIndex) {
                DialogManager.painter.drawHighlight(graphics, panelX + 1, panelY + 40 + (rowHeight >> 1) + entryIndex * rowHeight - (rowHeight - 2 >> 1),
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
        leftCommand = null;
        centerCommand = joinCommand;
        rightCommand = new MenuItem(2, 174, -1);

        if (tabIndex == 2) {
            // On tab 2 the row indexes chatLog directly. Otherwise it goes through mapCells for
            // the current page.
            selectedEntry = (CharacterData) chatLog.elementAt(selectedIndex);
        } else {
            selectedEntry = (CharacterData) chatLog.elementAt(mapCells[pageIndex][selectedIndex]);
        }

        selectedEntry.members[0] = new ClanMember();
        selectedEntry.members[0].name = title;
        // Wraps to the panel width minus 10 px margins on each side, matching the x + 10 text
        // indent used in the popup.
        selectedEntry.descriptionLines = TextRenderer.wrap(message, panelWidth - 20);
    }

    private void paintGuildPanel(Graphics graphics) {
        DialogManager.painter.fillBackground(graphics, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(graphics, panelX, panelY, panelWidth, panelHeight);

        byte tab;
        // Four guild tabs of a fixed 52 px each, 208 px in all, independent of panelWidth.
        for (tab = 0; tab < 4; ++tab) {
            if (tab != tabIndex) {
                graphics.setColor(13812886);
                graphics.fillRect(panelX + 2 + tab * 52, panelY + 18 + 1, 52, 15);
            }

            Resources.tabIcons.drawFrame(tab + 9, panelX + 2 + tab * 52 + 26, panelY + 6 + 20, 0, 3, graphics);
            if (tab != tabIndex) {
                graphics.setColor(Colors.border);
                graphics.drawRect(panelX + 2 + tab * 52, panelY + 19, 52, 15);
            }
        }

        DialogManager.painter.drawTitle(graphics, Resources.subTabTitles[tabIndex], panelX + (panelWidth >> 1), panelY + 2, focus == 0 ? 1 : -1);
        graphics.setColor(Colors.border);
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
                        graphics.setColor(Colors.border);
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
                            if (focus == 1 && selectedIndex == characterIndex) {
                                // Member rows are 18 px apart. The 16 px highlight starts 8 px
                                // above the row centre.
                                DialogManager.painter.drawHighlight(graphics, panelX + 1, panelY + 58 + 9 + characterIndex * 18 - 8, panelWidth - 3, 16);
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
                            TextRenderer.drawText(graphics, clan.noteLines[line], panelX + 10, panelY + 170 + line * 11, Colors.border, 0);
                        }

                        TextRenderer.drawText(graphics, new StringBuffer("1 điểm Đoàn=").append(clan.goldPerPoint).append(" vàng").toString(),
                                panelX + 10, panelY + 192, Colors.border, 0);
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
                        graphics.setColor(Colors.border);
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

                        if (focus == 1 && entryIndex == selectedIndex) {
                            DialogManager.painter.drawHighlight(graphics, panelX, panelY + 59 + entryIndex * 53, panelWidth, 53);
                        }

                        TextRenderer.drawLabel(graphics, characterData.name, panelX + 10, panelY + 66 + entryIndex * 53, 0, 0);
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

                    if (focus == 1 && length == selectedIndex) {
                        DialogManager.painter.drawHighlight(graphics, panelX, panelY + 43 + length * 53, panelWidth, 53);
                    }

                    TextRenderer.drawLabel(graphics, entry.name, panelX + 10, panelY + 50 + length * 53, 0, 0);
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
                    pageWidth = clan.notices.size();

                    // Log lines are 15 px apart. Nothing is drawn while clan is null.
                    for (entryIndex = 0; entryIndex < pageWidth; ++entryIndex) {
                        TextRenderer.drawText(graphics, clan.notices.elementAt(entryIndex).toString(), panelX + 10, panelY + 40 + entryIndex * 15, 0, 0);
                    }
                }
        }
        if (isLoaded) {
            // The clip is widened to the whole screen so the popup can extend past the list area.
            // Any translation set by the cases above still applies.
            graphics.setClip(0, 0, Screen.width, Screen.height);
            // The box is anchored on the screen centre, while its text lines below are placed from
            // panelY.
            DialogManager.painter.drawPopupBox(graphics, panelX, Screen.centerY - 69, panelWidth, 174);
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

    public short status = 0;

    private int frameIndex;

    public int scrollIndex;

    public int scrollLimit;

    public int[] cursor = new int[2];


    private void drawScreen(Graphics g) {
        // The clip is reset first because the message list (screen 9) narrows it and returns
        // without restoring it, so the next frame would otherwise be clipped to that list.
        Util.resetClip(g);
        switch (screenId) {
            case 0:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                // The title gets 1 while nothing is selected (selectedIndex == -1) and -1
                // otherwise; every titled panel here follows the same rule.
                DialogManager.painter.drawTitle(g, Resources.titles[tabIndex], panelX + (panelWidth >> 1), panelY + 5, selectedIndex == -1 ? 1 : -1);

                // The arrows move 2 px toward the title for 5 frames out of every 10. Anchor 10 is
                // RIGHT|VCENTER, and the right arrow is the same image drawn with transform 2
                // (mirror) and anchored LEFT|VCENTER.
                g.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 50 + (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 13, 10);
                g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + (panelWidth >> 1) + 50 - (DialogManager.tick % 10 > 4 ? 2 : 0), panelY + 13, 6);

                switch (tabIndex) {
                    case 0:
                        PlayerState.getInstance().drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                        return;
                    case 1: {
                        int x = panelX;
                        int y = panelY - 10;
                        int width = panelWidth;
                        int height = panelHeight;
                        // Example: with a panel height of 200, listTop is 128, and the slot box
                        // starts at y + 100.
                        int listTop = height - 10 - 62;
                        g.setColor(Colors.border);
                        g.drawRect(x + 1, y + 36, width - 3, 125);
                        g.setColor(Colors.fill);
                        // There are four rows of stat icons 23 px apart: frames 8 to 11 on the
                        // left and 13 to 16 in the right column. The text below uses the same 45 +
                        // k * 23 + 6 offsets, so icons and values stay in line.
                        for (byte row = 0; row < 4; row++) {
                            Resources.icons.drawFrame(row + 8, x + 10, y + 45 + row * 23, 0, 0, g);
                            Resources.icons.drawFrame(row + 13, x + 10 + (width - 20 >> 1), y + 45 + row * 23, 0, 0, g);
                        }
                        // This fifth row sits at 45 + 4 * 23 = 137, which continues the grid
                        // above.
                        Resources.icons.drawFrame(12, x + 10, y + 137, 0, 0, g);
                        Resources.icons.drawFrame(29, x + 10 + (width - 20 >> 1), y + 137, 0, 0, g);

                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().level).toString(), x + 28, y + 45 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().attack).append(" ").toString(), x + 28, y + 45 + 23 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().defense).append(" ").toString(), x + 28, y + 45 + 46 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().hp).append("/").append(PlayerState.getInstance().maxHp).toString(), x + 28, y + 45 + 69 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().mp).append("/").append(PlayerState.getInstance().maxMp).toString(), x + 28, y + 45 + 92 + 6, 0, 6);

                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().points).toString(), x + 28 + (width - 20 >> 1), y + 45 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().accuracy).toString(), x + 28 + (width - 20 >> 1), y + 45 + 23 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().evasion).toString(), x + 28 + (width - 20 >> 1), y + 45 + 46 + 6, 0, 6);
                        TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().critical).toString(), x + 28 + (width - 20 >> 1), y + 45 + 69 + 6, 0, 6);

                        // experience shown as a percentage with one decimal place
                        int percent = PlayerState.getInstance().exp * 100 / PlayerState.getInstance().maxExp;
                        // The remainder is divided by maxExp / 100 rounded to the nearest unit.
                        // Example: exp 1234 and maxExp 5000 give percent 24, a remainder of 1234 -
                        // 1200 = 34, and 340 / 50 = 6, shown as "24.6%". With maxExp 250 the
                        // divisor is 2 + 1 = 3.
                        int decimal = (PlayerState.getInstance().exp - percent * PlayerState.getInstance().maxExp / 100) * 10
                                / (PlayerState.getInstance().maxExp / 100 + (PlayerState.getInstance().maxExp % 100 >= 50 ? 1 : 0));
                        TextRenderer.drawText(g, new StringBuffer().append(percent).append(".").append(Util.formatDigit(decimal)).append("%").toString(), x + 28 + (width - 20 >> 1), y + 45 + 92 + 6, 0, 6);

                        // Shift binds looser than minus, so this is (width - 44) / 4. Five slots
                        // at offsets 0 to 4 * slotWidth span the inner width. Example: width 220
                        // gives 44.
                        int slotWidth = width - 20 - 24 >> 2;
                        DialogManager.painter.drawBox(g, x, y + listTop - 28, width, 108);
                        Resources.icons.drawFrame(8, x + 24, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(9, x + 24 + slotWidth * 1, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(12, x + 24 + slotWidth * 2, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(11, x + 24 + slotWidth * 3, y + listTop - 25 + 22, 0, 3, g);
                        Resources.icons.drawFrame(21, x + 24 + slotWidth * 4, y + listTop - 25 + 22, 0, 3, g);
                        for (byte slot = 0; slot < 5; slot++) {
                            g.setColor(Colors.border);
                            g.drawRect(x + 14 + slot * slotWidth, y + listTop + 24 - 5, 20, 20);
                            // Only the box whose index equals selectedIndex - 5 is drawn in the
                            // other colour.
                            TextRenderer.drawText(g, new StringBuffer().append(getInstance().itemStacks[slot][0]).toString(),
                                    x + 12 + slot * slotWidth + 12, y + listTop + 24 + 5 - 12 + 12,
                                    selectedIndex - 5 == slot ? 2334210 : Colors.text, 3);
                        }
                        // selectedIndex 0 to 4 marks an icon in the upper row, and 5 to 9 marks
                        // the count box selectedIndex - 5 with arrows on both sides.
                        if (selectedIndex >= 0) {
                            if (selectedIndex < 5) {
                                DialogManager.painter.drawSelection(g, x + 18 + selectedIndex * slotWidth, y + listTop - 10, 14, 14);
                            } else {
                                DialogManager.painter.drawSelection(g, x + 14 + (selectedIndex - 5) * slotWidth, y + listTop + 24 - 5, 21, 21);
                                g.drawImage(Resources.arrowImage, x + 15 + (selectedIndex - 5) * slotWidth - 2, y + listTop + 24 - 5 + 12, 10);
                                g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2,
                                        x + 14 + (selectedIndex - 5) * slotWidth + 20 + 2, y + listTop + 24 - 5 + 12, 6);
                            }
                        }
                        DialogManager.painter.drawTitle(g, new StringBuffer().append(counters[0]).toString(), x + (width >> 1), y + height - 15, 2334210);
                        if (ready) {
                            // The tooltip sits above the list and is centred on the selected
                            // column. The last clamp runs after the left one, so the right screen
                            // edge wins when both apply.
                            int tipWidth = TextRenderer.font.getWidth(Resources.tooltipLines[selectedIndex][0]) + 10;
                            int tipHeight = Resources.tooltipLines[selectedIndex].length * 15 + 35;
                            int tipY = y + listTop - tipHeight;
                            int tipX = x + 9 + selectedIndex * slotWidth - (tipWidth >> 1);
                            if (tipX < 0) {
                                tipX = 0;
                            }
                            if (tipX + tipWidth > Screen.width) {
                                tipX = Screen.width - tipWidth;
                            }
                            DialogManager.painter.drawTooltip(g, tipX, tipY, tipWidth, tipHeight, Resources.tooltipTitles[selectedIndex], Resources.tooltipLines[selectedIndex]);
                        }
                        return;
                    }
                    case 2:
                        paintTabs(g, panelX, panelY, panelWidth, panelHeight);
                        return;
                    case 3:
                        paintItemList(g, panelX, panelY, panelWidth, panelHeight);
                        return;
                }
                return;
            case 1:
                return;
            case 2:
                paintKillList(g);
                return;
            case 3:
                drawSkillTree(g);
                return;
            case 4:
                paintTwoTabs(g);
                return;
            case 5:
                paintGuildPanel(g);
                return;
            case 6:
                paintTrade(g);
                return;
            case 7:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);

                DialogManager.painter.drawTitle(g, Resources.titles[tabIndex], panelX + (panelWidth >> 1), panelY + 5, selectedIndex == -1 ? 1 : -1);

                hero.drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 8:
                DialogManager.painter.drawBox(g, centerX - 80, centerY - 50, 160, 80);
                TextRenderer.drawLabel(g, "Đăng ký thành lập đoàn", centerX, centerY - 50 + 10, 0, 17);

                TextRenderer.drawText(g, "Tên đoàn: ", centerX - 70, guildNameField.y, 0, 6);
                TextRenderer.drawText(g, "Slogan: ", centerX - 70, filterInput.y, 0, 6);

                guildNameField.paint(g);
                filterInput.paint(g);
                return;
            case 9:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, "Tin nhắn", panelX + (panelWidth >> 1), panelY + 3, -1);
                g.setColor(Colors.border);
                g.drawRect(panelX + 1, panelY + 38, panelWidth - 3, panelHeight - 40);

                int i;
                int tabWidth = (panelWidth - 3) / 2;
                for (i = 0; i < tabLists.length; i++) {
                    if (i != tabIndex) {
                        g.setColor(13812886);
                        g.fillRect(panelX + 1 + i * tabWidth, panelY + 19, tabWidth + 1, 16);
                        g.setColor(Colors.border);
                        g.drawRect(panelX + 1 + i * tabWidth, panelY + 19, tabWidth + 1, 16);

                    }
                    // Both tab labels are drawn. Only the tab that is not selected gets the shaded
                    // fill and outline, which leaves the current tab open.
                    TextRenderer.drawText(g, Resources.messageTabNames[i], panelX + 1 + i * tabWidth + (tabWidth >> 1), panelY + 19 + 8, 0, 3);
                }
                int offsetY = 0;
                // The clip keeps long lists inside the frame. drawScreen resets it at the start of
                // the next frame.
                g.setClip(panelX + 5, panelY + 43, panelWidth - 10, panelHeight - 50);
                for (i = 0; i < tabLists[tabIndex].size(); i++) {
                    // Tab 0 holds String[] entries directly. Tab 1 holds ClanMember entries whose
                    // first members element is the String[] to show.
                    String[] lines;

                    if (tabIndex == 0) {
                        lines = (String[]) tabLists[tabIndex].elementAt(i);
                    } else {
                        lines = (String[]) ((ClanMember) tabLists[tabIndex].elementAt(i)).lines.firstElement();
                    }
                    if (selectedIndex == i) {
                        // The highlight and the text use 13 px per line, but the list advances 15
                        // px per line.
                        DialogManager.painter.drawHighlight(g, panelX, panelY + 47 + offsetY, panelWidth, lines.length * 13 + 6);
                    }
                    for (int j = 0; j < lines.length; j++) {
                        TextRenderer.drawText(g, lines[j], panelX + 10, panelY + 50 + offsetY + j * 13, 0, 0);
                    }
                    offsetY += lines.length * 15;
                }
                return;
            case 10:
                paintGuide(g);
                return;
            case 11:
                paintSettings(g);
                return;
            case 12:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, Resources.titles[0], panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);
                PlayerState.getInstance().drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 13:
                paintTitledList(g);
                return;
            case 14:
                paintDeposit(g);
                return;
            case 15:
                drawSkillScreen(g);
                return;
            case 17:
                TileMap.drawMinimap(g);
                return;
            case 18:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, screenId == 18 ? "Lựa chọn vũ khí cường hóa" : "Lựa chọn y trang cường hóa", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);

                PlayerState.getInstance().drawInfo(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 19:
                paintRankings(g);
                return;
            case 20:
                DialogManager.painter.drawPanel(g, panelX2, panelY2 - 20, boxWidth, boxHeight + 40);
                DialogManager.painter.drawTitle(g, "Đổi Ngũ Kỳ Bối", centerX, panelY2 - 10, -1);

                // The coin's right edge is placed 4 px left of where the centred amount begins, so
                // the icon moves with the number's width.
                Resources.currencyIcons.drawFrame(0, centerX - (TextRenderer.font.getWidth(new StringBuffer().append(PlayerState.getInstance().currency[1]).toString()) >> 1) - 4, panelY2 + 15, 0, 10, g);

                TextRenderer.drawText(g, new StringBuffer().append(PlayerState.getInstance().currency[1]).toString(), centerX, panelY2 + 15, 0, 3);

                TextRenderer.drawText(g, "Số lượng: ", panelX2 + 10, panelY2 + 30, 0, 0);
                TextRenderer.drawText(g, "Vàng: ", panelX2 + 10, panelY2 + 55, 0, 0);

                // The gold shown is always 25 per unit of quantity.
                TextRenderer.drawText(g, new StringBuffer().append(quantity * 25).toString(), panelX2 + 95, panelY2 + 55, 0, 5);

                amountInput.paint(g);
                return;
            case 21:
                paintKillerList(g);
                return;
            case 22:
                DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
                DialogManager.painter.drawTitle(g, "Chọn chiêu thức", panelX + (panelWidth >> 1), panelY + 5, selectedIndex == -1 ? 1 : -1);
                paintTabs(g, panelX, panelY, panelWidth, panelHeight);
                return;
            case 23:
                paintPager(g);
                return;
            case 24:
                drawSellPanel(g);
                return;
            case 25:
                // Screen 25 is screen 24 with the popup painted over it, so the popup must come
                // second.
                drawSellPanel(g);
                drawPricePanel(g, false);
                return;
            case 100:
                drawInventory(g);
                return;
        }
    }

    public final void openLearnMenu() {
        // Screen 15 is painted by drawSkillScreen.
        openScreen(15, 0);

        leftCommand = null;
        rightCommand = bagBackCommand;
        centerCommand = new MenuItem("Học", 175, -1);
    }

    private void drawSkillScreen(Graphics g) {
        DialogManager.painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawBorder(g, panelX, panelY, panelWidth, panelHeight);
        DialogManager.painter.drawTitle(g, "Chiêu thức", panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);

        DialogManager.painter.drawBox(g, panelX, panelY + 22, panelWidth, panelHeight - 22);
        g.setColor(10768911);
        g.drawRect(panelX + 17 + 9, panelY + 31 + 7, panelWidth - 34 - 36 >> 1, 0);
        g.drawRect(panelX + (panelWidth >> 1) + 9, panelY + 31 + 7, panelWidth - 34 - 36 >> 1, 0);
        g.drawRect(panelX + 17 + 9, panelY + 31 + 7, 0, 15);
        g.drawRect(panelX + (panelWidth >> 1), panelY + 41 + 7, 0, 5);
        g.drawRect(panelX + panelWidth - 17 - 9, panelY + 31 + 7, 0, 15);

        // Class 5 has no class icon. Other classes use frame 22 + classId.
        if (PlayerState.getInstance().classId != 5) {
            Resources.icons.drawFrame(22 + PlayerState.getInstance().classId, panelX + (panelWidth >> 1) - 7, panelY + 31, 0, 0, g);
        }
        if (bagSlots == null || bagSlots.length == 0) {
            return;
        }
        int length = bagSlots.length;
        int i;
        for (i = 0; i < length; i++) {
            if (bagSlots[i] != null) {
                bagSlots[i].paint(g);
            }
        }
        // -1 means nothing is selected. Any other value is read as an index into bagSlots.
        if (selectedIndex != -1 && bagSlots[selectedIndex] != null) {
            DialogManager.painter.drawSelection(g, bagSlots[selectedIndex].x, bagSlots[selectedIndex].y, 24, 24);

            bagSlots[selectedIndex].paintInfo(g);
        }
    }

    public final void openGuildRegister() {
        guildNameField = new Widget();
        guildNameField.width = 90;
        guildNameField.height = 16;
        guildNameField.x = centerX - 20;
        guildNameField.y = centerY - 10;
        filterInput = new Widget();
        filterInput.width = 90;
        filterInput.height = 16;
        filterInput.x = centerX - 20;
        filterInput.y = centerY + 8;

        // Typing starts in the name field. The right soft key is bound to that field's own
        // command.
        guildNameField.selected = true;

        // Case 8 of drawScreen reads both fields' y positions, so both widgets are created before
        // the screen id is set.
        screenId = 8;
        rightCommand = guildNameField.menu;
        leftCommand = bagBackCommand;
        centerCommand = new MenuItem(0, 176, -1);
    }

    // Lays the bag items out in three columns by type (type 3 shares the last column),
    // remaps the quick slot bindings and sorts the items column by column.
    public static void arrangeArmy() {
        if (getInstance().bagItems == null) {
            return;
        }
        // Columns are indexed by type, with type 3 folded into column 2. Each column counts its
        // own rows.
        byte[] columnCounts = new byte[3];
        int length = getInstance().bagItems.length;
        for (int i = 0; i < length; i++) {
            getInstance().bagItems[i].row = columnCounts[getInstance().bagItems[i].type == 3 ? 2 : getInstance().bagItems[i].type]++;

            // Example: the third type-1 item gets row 2, x = panelX + 94 and y = panelY + 102.
            getInstance().bagItems[i].x = panelX + 15 + (getInstance().bagItems[i].type == 3 ? 2 : getInstance().bagItems[i].type) * 78 + 1;

            getInstance().bagItems[i].y = panelY + 48 + 27 * getInstance().bagItems[i].row;

            getInstance().bagItems[i].layout();
        }
        // The counts are stored before remapping because the binding offsets below read them.
        for (byte column = 0; column < 3; column++) {
            BagItem.sectionSizes[column] = columnCounts[column];
        }
        // Each binding still holds an old index into bagItems. It becomes the item's index after
        // the sort: its row plus the counts of the earlier columns. Example: counts {3, 2, 4} and
        // a column-2 item in row 1 give 1 + 3 + 2 = 6. This must run before the sort, while old
        // indices still point at the right items. Out-of-range bindings such as -1 are left as
        // they are and are not sent.
        for (int slot = 0; slot < getInstance().slotBindings.length; slot++) {
            if (getInstance().slotBindings[slot] >= 0 && getInstance().slotBindings[slot] < getInstance().bagItems.length) {
                int column;
                if ((column = getInstance().bagItems[getInstance().slotBindings[slot]].type) == 3) {
                    column = 2;
                }
                switch (column) {
                    case 0:
                        getInstance().slotBindings[slot] = getInstance().bagItems[getInstance().slotBindings[slot]].row;
                        break;
                    case 1:
                        getInstance().slotBindings[slot] = getInstance().bagItems[getInstance().slotBindings[slot]].row + BagItem.sectionSizes[0];
                        break;
                    case 2:
                        getInstance().slotBindings[slot] = getInstance().bagItems[getInstance().slotBindings[slot]].row + BagItem.sectionSizes[0] + BagItem.sectionSizes[1];
                        break;
                }
                NetworkClient.getInstance().setSlot(slot, getInstance().slotBindings[slot]);
            }
        }
        // Three passes take type <= 0, then 1, then >= 2. Every type falls into one pass, so
        // sorted is filled completely. Order within a column is kept, which makes each new index
        // equal row plus column offset, as the remap assumed. x and y are set explicitly after
        // each copy.
        BagItem[] sorted = new BagItem[length];
        int count = 0;
        int index;
        for (index = 0; index < length; index++) {
            if (getInstance().bagItems[index].type <= 0) {
                sorted[count] = getInstance().bagItems[index].copy();
                sorted[count].x = getInstance().bagItems[index].x;
                sorted[count++].y = getInstance().bagItems[index].y;
            }
        }
        for (index = 0; index < length; index++) {
            if (getInstance().bagItems[index].type == 1) {
                sorted[count] = getInstance().bagItems[index].copy();
                sorted[count].x = getInstance().bagItems[index].x;
                sorted[count++].y = getInstance().bagItems[index].y;
            }
        }
        for (index = 0; index < length; index++) {
            if (getInstance().bagItems[index].type >= 2) {
                sorted[count] = getInstance().bagItems[index].copy();

                sorted[count].x = getInstance().bagItems[index].x;
                sorted[count++].y = getInstance().bagItems[index].y;
            }
        }
        // The items are copied back and laid out again with their new positions.
        for (index = 0; index < length; index++) {
            getInstance().bagItems[index] = sorted[index].copy();
            getInstance().bagItems[index].x = sorted[index].x;
            getInstance().bagItems[index].y = sorted[index].y;

            getInstance().bagItems[index].layout();
        }
    }

    public static void arrangeUnits() {
        if (bagSlots == null) {
            return;
        }
        // This uses the same column layout as arrangeArmy but stores the counts in bagCounts.
        // There is no sort and no binding update.
        byte[] columnCounts = new byte[3];
        int length = bagSlots.length;
        for (int i = 0; i < length; i++) {
            bagSlots[i].row = columnCounts[bagSlots[i].type == 3 ? 2 : bagSlots[i].type]++;

            bagSlots[i].x = panelX + 15 + (bagSlots[i].type == 3 ? 2 : bagSlots[i].type) * 78 + 1;

            bagSlots[i].y = panelY + 48 + 27 * bagSlots[i].row;

            bagSlots[i].layout();
        }
        for (byte column = 0; column < 3; column++) {
            bagCounts[column] = columnCounts[column];
        }
    }

    // Closes the first gap among the quick slots by moving the following slots one place forward.
    public static void compactSlots() {
        if (PlayerState.getInstance().quickSlots == null) {
            return;
        }
        int length = PlayerState.getInstance().quickSlots.length;
        byte gap;
        // The loop stops at the first -1 that is followed directly by a used slot. It reaching the
        // last index means there is no such gap, and nothing changes. Example: [4, -1, -1, 7]
        // stops at 2 and becomes [4, -1, 7, -1]. Only one step happens per call, so full packing
        // can take several calls.
        for (gap = 0; gap < length && (PlayerState.getInstance().quickSlots[gap] != -1 || gap + 1 >= length || PlayerState.getInstance().quickSlots[gap + 1] == -1); gap++) {
            if (gap == length - 1) {
                return;
            }
        }
        for (int i = gap + 1; i < length; i++) {
            PlayerState.getInstance().quickSlots[i - 1] = PlayerState.getInstance().quickSlots[i];
        }
        PlayerState.getInstance().quickSlots[length - 1] = -1;
    }

    public static PlayerState findPlayerById(int id) {
        // Negative ids never match anyone.
        if (id < 0) {
            return null;
        }
        // The local player is checked before playerList. null means no match.
        if (id == PlayerState.getInstance().id) {
            return PlayerState.getInstance();
        }
        for (int i = 0; i < playerList.size(); i++) {
            if (((PlayerState) playerList.elementAt(i)).id == id) {
                return (PlayerState) playerList.elementAt(i);
            }
        }
        return null;
    }

    /**
     * The result is an index into bagItems. It is -1 when there are no items, the id is negative
     * or nothing matches.
     */
    public static int findUnitIndex(int id) {
        if (getInstance().bagItems == null) {
            return -1;
        }
        int length;
        if ((length = getInstance().bagItems.length) == 0 || id < 0) {
            return -1;
        }
        for (byte index = 0; index < length; index++) {
            if (id == getInstance().bagItems[index].itemId) {
                return index;
            }
        }
        return -1;
    }

   /*
 * Screen that owns the in-game state as statics: boss slots in monsters2, HUD images, chat and bag
 * data. Everything here is shared, so clears() must be called to drop it between sessions.
 */
    public static boolean isPaused;
    public static boolean isGameOver;

    /**
     * Puts a boss slot back to phase 6 and its spawn cell. Unlike the spawn paths, x gets no +16.
     * For example, tile 3 gives x = 96 here but 112 on spawn.
     */
    public static void resetBoss(final int index) {
        monsters2[index].phase = 6;
        // Even slots face 1 and odd slots face -1, so neighbouring bosses start facing opposite
        // ways.
        monsters2[index].dir = (index % 2 == 0) ? 1 : -1;
        monsters2[index].posX = monsters2[index].tileX << 5;
        // + binds tighter than <<, so this is (timer + 1) * 32. For example, timer 2 gives y = 96.
        monsters2[index].posY = monsters2[index].tileY + 1 << 5;
        monsters2[index].hp = monsters2[index].maxHp;
        // Takes speed from the first player entry with the same variant. If none matches, speed
        // keeps its old value.
        for (int i = 0; i < NetworkHandler.getInstance().players.length; ++i) {
            if (NetworkHandler.getInstance().players[i].variant == monsters2[index].variant) {
                monsters2[index].speed = NetworkHandler.getInstance().players[i].speed;
                break;
            }
        }
    }

    /**
     * Fills only the last monsters2 slot from the stream. The read order below must match the
     * sender field for field. Version 2 carries target, frame lists and embedded images; any other
     * version carries a fixed layout and uses a 36x45 image size.
     */
    public static void readBossData(DataInputStream dis, boolean remove, int version) {
        final int slot = monsters2.length - 1;
        try {
            // Removal sets variant to -1 and phase to 6 and drops the arrays. It does not take the
            // slot out of PartyMember.entities.
            if (remove) {
                monsters2[slot].variant = -1;
                monsters2[slot].phase = 6;
                monsters2[slot].images = null;
                monsters2[slot].walkPath = null;
                monsters2[slot].walkFrames = null;
                return;
            }
            monsters2[slot].tileX = dis.readByte();
            monsters2[slot].tileY = dis.readByte();
            // Cell to pixel is multiplied by 32, plus 16 on x. For example, tile 3 gives x = 112.
            monsters2[slot].posX = (monsters2[slot].tileX << 5) + 16;
            monsters2[slot].posY = monsters2[slot].tileY + 1 << 5;
            monsters2[slot].variant = dis.readByte();
            monsters2[slot].name = dis.readUTF();
            monsters2[slot].startY = dis.readByte();
            monsters2[slot].maxHp = dis.readInt();
            monsters2[slot].speed = dis.readByte();
            if (version == 2) {
                monsters2[slot].target = dis.readByte(); }
            else {
                monsters2[slot].target = -1;
            }
            monsters2[slot].stunTimer = dis.readByte();
            monsters2[slot].cooldown = dis.readByte();
            if (version == 2) {
                // Counts are signed bytes. A negative count throws in the array constructor, and
                // the catch below absorbs it.
                monsters2[slot].walkFrames = new int[dis.readByte()];
                for (byte j = 0; j < monsters2[slot].walkFrames.length; ++j) {
                    monsters2[slot].walkFrames[j] = dis.readByte();
                }
                monsters2[slot].lastX = dis.readByte();
                monsters2[slot].width = dis.readByte();
                monsters2[slot].walkPath = new int[dis.readByte()];
                for (byte j = 0; j < monsters2[slot].walkPath.length; ++j) {
                    monsters2[slot].walkPath[j] = dis.readByte();
                }
                monsters2[slot].images = new Image[dis.readByte()];
                for (int i = 0; i < monsters2[slot].images.length; ++i) {
                    final byte[] array = new byte[dis.readShort()];
                    dis.read(array);
                    monsters2[slot].images[i] = Image.createImage(array, 0, array.length);
                }
                // Needs at least one image. An empty image list throws here, so the slot stays
                // half filled and is never added to entities.
                monsters2[slot].imageWidth = monsters2[slot].images[0].getWidth();
                monsters2[slot].height = monsters2[slot].images[0].getHeight();
            }
            else {
                monsters2[slot].lastX = dis.readByte();
                monsters2[slot].width = dis.readByte();
                // The mount and part indices follow here. x and y were already derived from the first
                // values and are not recomputed.
                monsters2[slot].accessoryIndex = dis.readByte();
                monsters2[slot].timer = dis.readByte();
                monsters2[slot].group = dis.readByte();
                monsters2[slot].spriteIndex = dis.readByte();
                monsters2[slot].walkPath = new int[2];
                monsters2[slot].walkPath[0] = dis.readByte();
                monsters2[slot].walkPath[1] = dis.readByte();
                monsters2[slot].imageWidth = 36;
                monsters2[slot].height = 45;
            }
            monsters2[slot].kind = 1;
            monsters2[slot].entityIndex = slot;
            // Each successful read adds the slot again. Vector keeps duplicates.
            PartyMember.members.addElement(monsters2[slot]);
            monsters2[slot].phase = 0;
            monsters2[slot].stage = Util.randomRange(0, 20);
            monsters2[slot].dir = (slot % 2 == 0) ? 1 : -1;
            monsters2[slot].hp = monsters2[slot].maxHp;
            // The patrol range is startY cells either side of x. For example, x = 112 and startY =
            // 2 give a range of 48 to 176.
            monsters2[slot].minX = monsters2[slot].posX - (monsters2[slot].startY << 5);
            monsters2[slot].maxX = monsters2[slot].posX + (monsters2[slot].startY << 5);
        }
        catch (Exception ex) {
            System.out.println("setDataBoss:ERROR");
        }
    }

    /**
     * type is used as the monsters2 slot and idx as the variant to match. Only the first matching
     * player entry is copied. With no match, nothing changes.
     */
    public static void spawnBoss(final int type, final int idx) {
		for (int i = 0; i < NetworkHandler.getInstance().players.length; ++i) {
            if (NetworkHandler.getInstance().players[i].variant == idx) {
                monsters2[type].posX = (monsters2[type].tileX << 5) + 16;
                monsters2[type].posY = monsters2[type].tileY + 1 << 5;
                monsters2[type].images = new Image[NetworkHandler.getInstance().players[i].images.length];
                for (int j = 0; j < monsters2[type].images.length; ++j) {
                    // Each image is rebuilt through Image.createImage rather than sharing the
                    // player's array.
                    monsters2[type].images[j] = Image.createImage(NetworkHandler.getInstance().players[i].images[j]);
                }
                monsters2[type].imageWidth = monsters2[type].images[0].getWidth();
                monsters2[type].height = monsters2[type].images[0].getHeight();
                monsters2[type].kind = 1;
                monsters2[type].entityIndex = type;
                PartyMember.members.addElement(monsters2[type]);
                monsters2[type].phase = 0;
                monsters2[type].stage = Util.randomRange(0, 20);
                monsters2[type].dir = (type % 2 == 0) ? 1 : -1;
                monsters2[type].target = NetworkHandler.getInstance().players[i].target;
                monsters2[type].maxHp = NetworkHandler.getInstance().players[i].maxHp;
                monsters2[type].hp = NetworkHandler.getInstance().players[i].maxHp;
                monsters2[type].speed = NetworkHandler.getInstance().players[i].speed;
                monsters2[type].name = NetworkHandler.getInstance().players[i].name;
                monsters2[type].stunTimer = NetworkHandler.getInstance().players[i].stunTimer;
                monsters2[type].cooldown = NetworkHandler.getInstance().players[i].cooldown;
                monsters2[type].lastX = NetworkHandler.getInstance().players[i].lastX;
                monsters2[type].width = NetworkHandler.getInstance().players[i].width;
                monsters2[type].startY = NetworkHandler.getInstance().players[i].startY;
                monsters2[type].minX = monsters2[type].posX - (monsters2[type].startY << 5);
                monsters2[type].maxX = monsters2[type].posX + (monsters2[type].startY << 5);
                // walkPath and walkFrames are copied element by element, so the boss's arrays are
                // separate from the player's.
                monsters2[type].walkPath = new int[NetworkHandler.getInstance().players[i].walkPath.length];
                for (int j = 0; j < monsters2[type].walkPath.length; ++j) {
                    monsters2[type].walkPath[j] = NetworkHandler.getInstance().players[i].walkPath[j];
                }
                monsters2[type].walkFrames = new int[NetworkHandler.getInstance().players[i].walkFrames.length];
                for (int j = 0; j < monsters2[type].walkFrames.length; ++j) {
                    monsters2[type].walkFrames[j] = NetworkHandler.getInstance().players[i].walkFrames[j];
                }
                break;
            }
        }
    }

    /**
     * Inclusive box of viewRangeX by viewRangeY around the player's current position.
     */
    public static boolean isInBossRange(final int x, final int y) {
        return x >= PlayerState.getInstance().posX - Screen.viewRangeX && x <= PlayerState.getInstance().posX + Screen.viewRangeX && y >= PlayerState.getInstance().posY - Screen.viewRangeY && y <= PlayerState.getInstance().posY + Screen.viewRangeY;
    }
    /**
     * Resets every static to its default. After this, monsters2 is null and the boss methods throw
     * until it is assigned again.
     */
    public static void clears() {
        GameScreen.shakeOffsetsX = null;
        GameScreen.shakeOffsetsY = null;
        GameScreen.pageIndex2 = 0;
        GameScreen.countdownDuration = 0;
        GameScreen.countdownStartTime = 0L;
        GameScreen.statusText = null;
        GameScreen.chatLines = null;
        GameScreen.chatScroll = 0;
        GameScreen.bossTimer = 0;
        GameScreen.chatLineIndex = 0;
        GameScreen.playerList = null;
        GameScreen.activeEffects2 = null;
        GameScreen.deposits = null;
        GameScreen.messages2 = null;
        GameScreen.instance = null;
        GameScreen.panelWidth = 0;
        GameScreen.panelHeight = 0;
        GameScreen.panelX = 0;
        GameScreen.panelY = 0;
        GameScreen.barCount = 0;
        GameScreen.coinAmount = 0;
        GameScreen.lastTargetId = 0;
        GameScreen.flagGrid = null;
        GameScreen.activeEffects = null;
        GameScreen.chatLog = null;
        GameScreen.effects = null;
        GameScreen.mapCells = null;
        GameScreen.pendingSlot = 0;
        GameScreen.clan = null;
        GameScreen.sprites = null;
        GameScreen.monsters = null;
        GameScreen.bagSlots = null;
        GameScreen.isPaused = false;
        GameScreen.isGameOver = false;
        GameScreen.needsRepair = false;
        GameScreen.monsters2 = null;
        GameScreen.hudPanel = null;
        GameScreen.hudImages = null;
        GameScreen.bottomFrame = null;
        GameScreen.bossImages = null;
        GameScreen.effectImages = null;
        GameScreen.panels = null;
        GameScreen.iconImages = null;
        GameScreen.hpFrame = null;
        GameScreen.buttonImages = null;
        GameScreen.activeItems = null;
        GameScreen.cycleIndex = 0;
        GameScreen.bossLimit = 0;
        GameScreen.bagCounts = null;
    }
}
