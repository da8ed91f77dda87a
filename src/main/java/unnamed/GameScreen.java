package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen {
   private static int[] bossTypeIds;
   private static int[] bossTypeCounts;
   public static int activeId;
   public static int countdown;
   public short state = 0;
   public static long completeTimer;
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
   public boolean changingMap;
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
   public int[] selectedSlots = new int[2];
   public int tabIndex;
   public int selected;
   public int subTabIndex;
   public int pageIndex;
   public int rowOffset;
   public int columnOffset;
   public static int panelWidth;
   public static int panelHeight;
   public static int panelX;
   public static int panelY;
   private static int panelRight;
   public static int tradeState;
   public static int tradeTargetId;
   public static byte[][] tradeSlots;
   public Widget inputBox;
   public Widget inputBox2;
   private Widget inputBox3;
   public PlayerState hero = new PlayerState();
   public int pendingAction = -1;
   public int[] slotBindings = {-1, -1, -1, -1, -1, -1};
   public Vector buffs = new Vector();
   public boolean buffsChanged;
   public boolean fullScreen;
   public ItemSlot2[] bagCells;
   public ItemSlot2[][] cells = new ItemSlot2[2][17];
   public ItemSlot2[] equipCells;
   public static Vector shopList;
   public static Vector clanList;
   public static Vector clanMembers;
   public static int[][] clanPages;
   public static int selectedClanId;
   public static ClanInfoBox myClan;
   public static PanelEntry[][] entryGrid;
   public static PanelEntry[] entries;
   public static SlotInfo[] slotInfos;
   private MenuItem joinCommand;
   private MenuItem[] clanBack = new MenuItem[2];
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
   private MenuItem confirmCommand;
   public MenuItem infoCommand;
   public MenuItem closeCommand;
   private MenuItem raiseAgainCommand;
   private MenuItem upgradeCommand;
   private MenuItem transferItem;
   public MenuItem upgradeConfirmCommand;
   public MenuItem chooseCommand;
   private MenuItem cancelCommand;
   public MenuItem tradeCommand;
   public MenuItem cancelTradeCommand;
   private MenuItem agreeCommand;
   private MenuItem declineCommand;
   public MenuItem[] startActionArray = new MenuItem[4];
   public MenuItem updateCommand;
   public MenuItem menuCommand;
   private MenuItem cancelAllCommand;
   private MenuItem consignCommand;
   private MenuItem marketBackCommand;
   private MenuItem marketBuyCommand;
   private MenuItem stallMenuCommand;
   private MenuItem marketMenuCommand;
   public ClanMember[] tabs = {new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember()};
   public Vector activeEffects = new Vector();
   public Vector[] tabLists = {new Vector(), new Vector()};
   public Vector[] guildLists = {new Vector(), new Vector()};
   public Vector guildList;
   private int effectTimer;
   private int effectIndex;
   public static boolean needsRefresh;
   public static boolean marketLoaded;
   public SlotInfo[] tradeInfos;
   public int[] statPoints = new int[6];
   public int[] tradeMoney = new int[2];
   private int quantity = 1;
   public int[][] skillPositions = new int[5][2];
   public Widget consignField;
   public Widget cardField;
   public static boolean autoMode;
   public static IconSet[] iconSets;
   private static ImageCache padUp;
   private static ImageCache padDown;
   private static ImageCache padLeft;
   private static ImageCache padRight;
   private static ImageCache padCenter;
   private static ImageCache[] bosses;
   private static ImageCache lockCard;
   private static ImageCache summonPet;
   private static ImageCache padExtra;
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
   private int dialogX = Screen.halfWidth - (dialogWidth >> 1);
   private int dialogY = Screen.halfHeight - (dialogHeight >> 1);
   public int consignPrice;
   public boolean consigning;
   /**
    * Four duration labels, matched index for index by durationPrices.
    */
   private String[] durations = {"5 ngày", "10 ngày", "15 ngày", "0 ngày"};
   public int[] durationPrices = new int[4];
   private int[] highlightColors;
   private static Vector pendingMessages;
   private static int pendingIndex;
   public static int lastTargetId;
   private Image mapImage;
   private int[] mapPixels;
   private int mapWidth;
   private int mapHeight;
   private int mapOffsetX;
   private int mapOffsetY;
   private int markerX;
   private int markerY;
   public int mapCellSize;
   public int[][] mapPoints;
   private int mapPointIndex;
   public int selectedMap;
   public String[] mapNames;
   private boolean mapLoaded;
   private ClanInfoBox viewedClan;
   private Widget chatInput;
   private Widget searchInput;
   private static byte[] clanIconColors;

   static {
      Static.regClass(16);
      cinitclone();
   }

   /**
    * Sets every static field to its starting value. The static initialiser calls it, and calling
    * it again resets shared screen state.
    */
   public static void cinitclone() {
      bossTypeIds = new int[]{-1, 2, 1, -2};
      bossTypeCounts = new int[]{-3, 2, -1, 1};
      activeId = -1;
      countdown = 0;
      completeTimer = 0L;
      chatScroll = 0;
      chatLineIndex = 0;
      playerList = new Vector();
      activeEffects2 = new Vector();
      panelWidth = 170;
      panelHeight = 210;
      tradeState = 0;
      tradeTargetId = -1;
      // Two trade rows of 8 slots each.
      tradeSlots = new byte[][]{new byte[8], new byte[8]};
      shopList = new Vector();
      clanList = new Vector();
      clanMembers = new Vector();
      clanPages = new int[3][];
      selectedClanId = -1;
      marketLoaded = false;
      pendingMessages = new Vector();
      pendingIndex = -1;
      lastTargetId = -1;
      clanIconColors = new byte[3];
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
      mapCellSize = 16;
      selectedMap = -1;
      mapNames = new String[]{"Làng Đông", "Làng Tây", "Văn Lang", "Chu Diên",
              "Phúc Lộc", "Lục Hải", "Bình Văn", "Vũ Định",
              "Khu an toàn", "Đấu team", "Khu an toàn", "Văn Chấn",
              "Thủy Long động"};
      int padX = 49;
      if (DialogManager.touchEnabled) {
         int buttonSize = Resources.buttonImage.getWidth();
         padCenter = new ImageCache(padX, Screen.screenHeight - 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, 8);
         padUp = new ImageCache(padX, Screen.screenHeight - 66 - buttonSize, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyUp);
         padDown = new ImageCache(padX, Screen.screenHeight - 66 + buttonSize, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyDown);
         padLeft = new ImageCache(padX - buttonSize, Screen.screenHeight - 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyLeft);
         padRight = new ImageCache(buttonSize + padX, Screen.screenHeight - 66, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keyRight);
         // The extra pad button sits 70 px above the left arrow.
         padExtra = new ImageCache(padLeft.x, padLeft.y - 70, Resources.buttonImage, Resources.buttonPressedImage, 0, 3, DialogManager.keySpecial);
         bosses = new ImageCache[6];
         bosses[5] = new ImageCache(Screen.screenWidth - (Resources.largeButtonImage.getWidth() >> 1), Screen.screenHeight - Colors.bottomBarHeight - (Resources.largeButtonImage.getHeight() >> 1), Resources.largeButtonImage, Resources.largeButtonPressedImage, 0, 3, 6);

         // Buttons 4 down to 0 stack upwards above the large button bosses[5]. Button 4 is half a
         // large button plus half a small button higher, and each lower index is one more button
         // height up, so bosses[0] is four button heights above bosses[4]. Their key codes run 1
         // to 5, and the large button uses 6.
         for (byte index = 4; index >= 0; index--)
            bosses[index] = new ImageCache(
                    bosses[5].x,
                    bosses[5].y - (Resources.largeButtonImage.getHeight() >> 1) - (buttonSize >> 1) - buttonSize * (4 - index),
                    Resources.buttonImage,
                    Resources.buttonPressedImage,
                    0,
                    3,
                    index + 1
            );

         lockCard = new ImageCache(bosses[5].x - Resources.largeButtonImage.getWidth() - 10, bosses[5].y, Resources.lockImage, null, 0, 3, 0);
         // The pet button is placed 30 px left of the lock button.
         summonPet = new ImageCache(lockCard.x - 30, bosses[5].y, Resources.petImage, null, 0, 10, 100);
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
      if (!DialogManager.touchEnabled)
         primaryMenu = back;

      inputBox = new Widget();
      inputBox.focused = true;
      inputBox.x = panelX + 2;
      inputBox.y = panelY + panelHeight - 11;
      inputBox.width = panelWidth - 5;
      inputBox.height = 16;

      inputBox2 = new Widget();
      inputBox2.x = dialogX + 65;
      inputBox2.y = dialogY + 27 + 6;
      inputBox2.width = 60;
      inputBox2.height = 16;
      inputBox2.inputMode = 1;
      // Numeric input limited to three digits.
      inputBox2.setMaxLength(3);

      inputBox3 = new Widget();
      inputBox3.width = 60;
      inputBox3.height = 16;
      inputBox3.inputMode = 1;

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
      talkCommand = new MenuItem("Tán gẫu", 98, -1);
      joinCommand = new MenuItem("Gia nhập", 99, -1);
      detailCommand = new MenuItem("Chi tiết", 100, -1);
      clanBack[0] = new MenuItem(3, 101, -1);
      clanBack[1] = new MenuItem(3, 102, -1);
      agreeCommand = new MenuItem("Đồng ý", 103, -1);
      declineCommand = new MenuItem("Không", 104, -1);
      selectCommand = new MenuItem("Chọn", 105, -1);
      deleteCommand = new MenuItem("Xóa", 106, -1);
      confirmCommand = new MenuItem(0, 107, -1);
      raiseAgainCommand = new MenuItem("Tăng lại", 108, -1);
      infoCommand = new MenuItem("Thông tin", 109, -1);
      closeCommand = new MenuItem("Đóng", 110, -1);
      startActionArray[0] = new MenuItem("Hành trang", 111, -1);
      startActionArray[1] = new MenuItem("Tiềm năng", 112, -1);
      statusBack = new MenuItem(3, 113, -1);
      shortcutCommand = new MenuItem("Phím tắt", 114, -1);
      startActionArray[2] = new MenuItem("Chiêu thức", 116, -1);
      startActionArray[3] = new MenuItem("Nhiệm vụ", 118, -1);
      new MenuItem("Auto", 119, -1);
      new MenuItem("Hủy Auto", 120, -1);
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
      if (deposits == null || deposits.size() == 0 || selected < 0 || selected >= deposits.size())
         return;
      ChatBubble deposit = (ChatBubble)deposits.elementAt(selected);
      // A card deposit opens two input fields for entry, with the first one focused. Any other
      // deposit starts a background task at once and shows a waiting message.
      if (deposit.lines[2].compareTo("card") == 0) {
         consignField = new Widget();
         consignField.x = Screen.halfWidth - 40;
         consignField.y = Screen.halfHeight - 5;
         consignField.width = 120;
         consignField.height = 20;
         consignField.layout();
         cardField = new Widget();
         cardField.x = Screen.halfWidth - 40;
         cardField.y = Screen.halfHeight + 25;
         cardField.width = 120;
         cardField.height = 20;
         cardField.layout();
         consignField.focused = true;
         currentMenu = consignField.commandItem;
         consigning = true;
         secondaryMenu = new MenuItem(0, 123, -1);
         primaryMenu = new MenuItem(2, 124, -1);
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
         changingMap = false;
         DialogManager.showMessage("Bạn phải đạt level 9 trở lên mới có thể qua map này.");
         return false;
      }
      if (mapId == TileMap.mapId) {
         changingMap = false;
         DialogManager.showMessage("Bạn đang ở map này. Bạn không cần phải chuyển");
         return false;
      }
      // Maps 0 and 2 are refused while combatMode is 1 or 4.
      if ((mapId == 0 || mapId == 2) && (PlayerState.getInstance().combatMode == 1 || PlayerState.getInstance().combatMode == 4)) {
         changingMap = false;
         DialogManager.showMessage("Bạn chỉ có thể chuyển sang map này khi ở trạng thái 'yên bình'");
         return false;
      }
      return true;
   }

   public final void enterMap(int destMap) {
      if (!canEnterMap(destMap))
         return;
      secondaryMenu = null;
      Camera.getInstance().changeMap(0, destMap);
   }

   public final void showWait() {
      DialogManager.showWaiting("Xin chờ");
      Camera camera = Camera.getInstance();
      // Sub-tab 0 shifts the page by 50; for example, selection 3 requests page 53, while other
      // sub-tabs request 3.
      int page = subTabIndex == 0 ? 50 + selected : selected;
      camera.requestShop(page);
   }

   public final void resetState(byte screen) {
      // Bag and equipment are requested only when they are missing or empty. The inventory refresh
      // is requested every time.
      if (PlayerState.getInstance().bagItems == null || PlayerState.getInstance().bagItems.length == 0)
         Camera.getInstance().requestItems(0, -1, -1);

      if (PlayerState.getInstance().equipment == null || PlayerState.getInstance().equipment.length == 0)
         Camera.getInstance().requestItems(1, -1, 0);

      Camera.getInstance().refreshInventory();
      byte targetScreen = screen;
      GameScreen target = this;
      DialogManager.hideDialog();
      PlayerState.getInstance();
      PlayerState.getInstance();
      PlayerState.getInstance();
      PlayerState.getInstance();
      target.openScreen(targetScreen, 0);
      target.primaryMenu = null;
      target.secondaryMenu = null;
      target.selected = 0;
      // Unequip is offered only when the first equipment slot holds an item (templateId other than
      // -1).
      if (PlayerState.getInstance().equipment[0].templateId != -1)
         target.secondaryMenu = target.unequipCommand;
   }

   public final void sendMapRequest(boolean first, boolean second) {
      // A first request sends -1 for both values. Otherwise the flag is 1 only on sub-tab 0, and
      // the current selection is sent with it.
      if (first)
         Camera.getInstance().sendNpcItemRequest(TileMap.getInstance().npcs[((PartyMember)PartyMember.list.elementAt(PartyMember.selectedIndex)).npcIndex].id, -1, -1, first, second);
      else
         Camera.getInstance().sendNpcItemRequest(TileMap.getInstance().npcs[((PartyMember)PartyMember.list.elementAt(PartyMember.selectedIndex)).npcIndex].id, subTabIndex == 0 ? 1 : 0, selected, first, second);
   }

   public final void leaveTrade() {
      Camera.getInstance().sendFriendCommand(3, ((Topic)activeEffects2.elementAt(selected)).id);
      // Entries with status 2 get no delete command after command 3 is sent.
      if (((Topic)activeEffects2.elementAt(selected)).status != 2) {
         primaryMenu = deleteCommand;
      } else {
         primaryMenu = null;
      }

      secondaryMenu = null;
      state = 0;
      countdown = 0;
      completeTimer = 0L;
   }

   public static void confirmDeleteMission() {
      DialogManager.showConfirm("Bạn có chắc muốn xóa nhiệm vụ này chứ?", new MenuItem(0, 125, -1));
   }

   /**
    * The member command is sent before the row is removed, so the id is read while the selection
    * still points at it.
    */
   public final void removeEntry(int command) {
      if (selected < 0 || selected >= tabLists[1].size()) {
         primaryMenu = null;
         secondaryMenu = null;
         currentMenu = backToListCommand;
         return;
      }

      Camera.getInstance().sendMemberCommand(command, ((ClanMember)tabLists[1].elementAt(selected)).id);
      if (selected != -1)
         tabLists[1].removeElementAt(selected);

      // keep the selection inside the shortened list
      if (selected == tabLists[1].size() && selected > 0)
         selected--;

      // With nothing left to act on, only the return-to-list command stays available.
      if (tabLists[1].size() == 0) {
         primaryMenu = null;
         secondaryMenu = null;
         currentMenu = backToListCommand;
      }
   }

   public final void requestJoinGroup() {
      ClanInfoBox clan;
      if (tabIndex == 1) {
         Camera camera = Camera.getInstance();
         // On tab 1 the selection indexes the current page, and clanPages maps it to a position in
         // clanList. The other tab indexes clanList directly.
         clan = (ClanInfoBox)clanList.elementAt(clanPages[pageIndex][selected]);
         byte command = 11;
         int clanId = clan.id;
         camera.sendClanCommand(command, clanId);
      } else {
         Camera camera = Camera.getInstance();
         clan = (ClanInfoBox)clanList.elementAt(selected);
         byte command = 11;
         int clanId = clan.id;
         camera.sendClanCommand(command, clanId);
      }
   }

   public static void confirmJoinGroup() {
      DialogManager.showConfirm("Bạn muốn gia nhập đoàn này chứ?", new MenuItem(0, 126, -1));
   }

   public static void showPartyMenu() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem("Chi tiết", 127, -1));
      menu.addElement(new MenuItem("Kết giao", 128, -1));
      // The expel option appears only for a member whose clanRole is not 0.
      if (PlayerState.getInstance().clanRole != 0) {
         menu.addElement(new MenuItem("Trục xuất", 129, -1));
      }

      DialogManager.popupMenu.show(menu, 0);
   }

   public static void showPartyOptions() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem("Đóng góp tiền", 131, -1));
      menu.addElement(new MenuItem("Đóng góp điểm", 133, -1));
      // clanRole 2 is offered disbanding in place of leaving.
      menu.addElement(new MenuItem(PlayerState.getInstance().clanRole == 2 ? "Giải tán đoàn" : "Rời đoàn", 135, -1));
      DialogManager.popupMenu.show(menu, 0);
   }

   public final void requestMemberInfo() {
      Camera.getInstance().requestPlayerInfo(((ClanMember)guildLists[0].elementAt(selected)).id);
   }

   /**
    * Both tab indices are reset first, so case 4 always reads guildLists[0]. A found member gets a
    * chat conversation opened on tab 3 with an empty input. An out-of-range or unmatched selection
    * does nothing.
    */
   public final void openEntry() {
      subTabIndex = 0;
      tabIndex = 0;
      ClanMember member = null;
      switch (screenId) {
         case 4:
            member = (ClanMember)guildLists[tabIndex].elementAt(selected);
            break;
         case 5:
            member = ClanMember.list[selected];
            break;
         case 19:
         case 21:
            if (guildList != null && selected >= 0 && selected < guildList.size())
               member = (ClanMember)guildList.elementAt(selected);
            break;
         default:
            break;
      }

      if (member == null)
         return;

      openChatTab(3);
      addMessage(null, member.id, member.name);
      inputBox.setText("");
   }

   public final void addChatLine(int tab, String text) {
      String[] lines = TextRenderer.wrapText(text, panelWidth - 20);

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
            friend.highlighted = true;
            String lineText = text;
            int lineKind = kind;
            Topic target = friend;
            friend.lines = TextRenderer.wrapText(lineText, panelWidth - 30);
         } else {
            friend.highlighted = false;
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
         lines = TextRenderer.wrapText(text, panelWidth - 20);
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
                  if (tabIndex == 3 && index == selected) {
                     ((ClanMember)tabs[3].lines.lastElement()).unread = 0;
                  } else {
                     ((ClanMember)tabs[3].lines.lastElement()).unread = 1;
                  }
               } else {
                  hasUnreadChat = true;
                  ((ClanMember)tabs[3].lines.lastElement()).unread = 1;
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

         selected = 0;
      }

      // Columns are laid out again after every change, including when only the unread flags
      // changed.
      layoutColumns(tabs[3].lines);
   }

}
