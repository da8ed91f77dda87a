package unnamed;
import java.util.Vector;

public final class GameScreen extends Screen
{
  public static int mode;
  public static int subMode;
  public short flags = 0;
  public static long lastUpdate;
  public static String statusText;
  public static String[] chatHintLines;
  public static int chatHintShown;
  public static int chatHintLine;
  public static Vector messageQueue;
  public static Vector noticeList;
  public int posX;
  public int posY;
  public int step;
  private int markerX;
  private int markerY;
  public boolean ended;
  public boolean detailShown;
  public boolean replyShown;
  public MenuItem cancelCommand;
  public MenuItem okCommand;
  /**
   * -1 means no sub-screen is open. Command 171 resets it to this value.
   */
  public int subScreen = -1;
  public int tab;
  public int selected;
  public int selectedCategory;
  public int page;
  public static int listTop;
  public static int listHeight;
  public static int listWidth;
  public Widget chatField;
  public Widget quantityField;
  private Widget numberField;
  public ItemSlot2[] marketItems;
  public ItemSlot2[] shopItems;
  public static Guild guild;
  public static BagItem[] rewardItems;
  private MenuItem[] softCommands = new MenuItem[2];
  private MenuItem chatMenuCommand;
  public MenuItem mainCommand;
  public MenuItem closeCommand;
  private MenuItem friendMenuCommand;
  public MenuItem friendSelectCommand;
  private MenuItem equipCommand;
  public MenuItem noticeCommand;
  private MenuItem mailSelectCommand;
  private MenuItem mailOptionsCommand;
  public MenuItem[] mainMenuItems = new MenuItem[4];
  public MenuItem marketSelectCommand;
  public MenuItem marketMenuCommand;
  private MenuItem sellMenuCommand;
  private MenuItem sellOptionCommand;
  private MenuItem sellCancelCommand;
  public Vector partyMembers = new Vector();
  /**
   * One list per mail tab. tab selects which of the two is active.
   */
  public Vector[] mailLists = { new Vector(), new Vector() };
  public Vector[] friendLists = { new Vector(), new Vector() };
  public Vector guildMembers;
  public BagItem[] choiceItems;
  public Widget amountField;
  public int quantity = 1;
  public int inputStep;
  // Top-left corner of the panel centred on the screen
  private int panelX = Screen.halfWidth - (panelWidth >> 1);
  private int panelY = Screen.halfHeight - (panelHeight >> 1);
  public int filterValue;
  public boolean inputOpen;
  private int contentWidth;
  private int contentExtent;
  private int mapOffsetX;
  private int mapOffsetY;
  public int[][] gridCells;
  private int selectedNode;
  private boolean chatOpen;
  private Widget firstField;
  private Widget secondField;

  // Runs the menu command with the given id; target is the id of the player or NPC it applies to.
  public final void handleCommand(int command, int target) {
    switch (command) {
    case 127:
      // this.selected indexes guild.members for the info, friend and expel commands.
      NetworkClient.getInstance().requestPlayerInfo(guild.members[this.selected].id);
      break;
    case 128:
      NetworkClient.getInstance().sendFriendCommand(3, guild.members[this.selected].id, -1);
      break;
    case 129:
      DialogManager.showConfirm("Bạn có chắc muốn trục xuất thành viên này ra khỏi đoàn không?", new MenuItem(0, 130, -1));
      break;
    case 130:
      NetworkClient.getInstance().sendGuildMemberCommand(7, guild.members[this.selected].id, guild.members[this.selected].index);
      break;
    case 131:
      // The prompt's confirm item runs 132, which parses the typed text and sends guild command 3.
      // The prompt opened by 133 works the same way, through 134 and command 10.
      DialogManager.input.show("Nhập số", new MenuItem(0, 132, -1), 1);
      DialogManager.current = DialogManager.input;
      break;
    case 132:
      NetworkClient.getInstance().sendGuildCommand(3, Integer.parseInt(DialogManager.input.textField.getText()));
      this.rightCommand = this.closeCommand;
      this.centerCommand = null;
      this.leftCommand = this.softCommands[1];
      break;
    case 133:
      DialogManager.input.show("Nhập số", new MenuItem(0, 134, -1), 1);
      DialogManager.current = DialogManager.input;
      break;
    case 134:
      NetworkClient.getInstance().sendGuildCommand(10, Integer.parseInt(DialogManager.input.textField.getText()));
      this.rightCommand = this.closeCommand;
      this.centerCommand = null;
      this.leftCommand = this.softCommands[1];
      break;
    case 135:
      // Role 2 gets the disband wording and every other role the leave wording. Both confirm into
      // 136, which sends the same command 5.
      DialogManager.showConfirm(PlayerState.getInstance().guildRole == 2 ? "Bạn có chắc muốn giải tán đoàn chứ?"
          : "Bạn có chắc muốn rời đoàn chứ?", new MenuItem(0, 136, -1));
      break;
    case 136:
      NetworkClient.getInstance().sendGuildCommand(5, -1);
      DialogManager.close();
      break;
    case 137:
      NetworkClient.getInstance().sendUseItem(0, this.selected);
      // The bag item is consumed locally right after the request is sent, without waiting for a
      // reply.
      PlayerState.getInstance().bag[this.selected].consume();
      DialogManager.close();
      break;
    case 138:
      NetworkClient.getInstance().sendUseItem(6, this.selected);
      DialogManager.close();
      break;
    case 139: {
      GameScreen screen = getInstance();
      Vector localVector = new Vector();
      localVector.addElement(screen.mainMenuItems[0]);
      localVector.addElement(screen.mainMenuItems[1]);
      localVector.addElement(screen.mainMenuItems[2]);
      localVector.addElement(screen.mainMenuItems[3]);
      DialogManager.menu.show(localVector, 0);
      break;
    }
    case 140: {
      Vector localVector = new Vector();
      localVector.addElement(new MenuItem("D.sách Party", 141, -1));
      localVector.addElement(new MenuItem("Rời Party", 144, -1));
      DialogManager.menu.show(localVector, 0);
      break;
    }
    case 141: {
      MenuItem kickItem = new MenuItem("Kích", 142, -1);
      Vector localVector = new Vector();
      // Rows are added in party order, so Config.selectedIndex indexes partyMembers in the kick
      // cases.
      for (byte index = 0; index < this.partyMembers.size(); index++) {
        PartyMember member = (PartyMember)this.partyMembers.elementAt(index);
        localVector.addElement(new ItemSlot2(member.name));
      }
      // The kick command is offered only at partyRank 10 or above.
      Config.show("D.sách Party", null, PlayerState.getInstance().partyRank >= 10 ? kickItem : null, this.closeCommand, localVector);
      break;
    }
    case 142: {
      PartyMember member = (PartyMember)this.partyMembers.elementAt(Config.selectedIndex);
      DialogManager.showConfirm(new StringBuffer().append("Bạn có chắc muốn kick ").append(member.name)
          .append(" ra khỏi Party").toString(), new MenuItem(0, 143, -1));
      break;
    }
    case 143: {
      PartyMember member = (PartyMember)this.partyMembers.elementAt(Config.selectedIndex);
      NetworkClient.getInstance().sendPartyMemberCommand(1, member.slot, member.code);
      break;
    }
    case 144:
      NetworkClient.getInstance().sendPartyCommand(3, PlayerState.getInstance().playerId);
      DialogManager.close();
      break;
    case 145: {
      Vector localVector = new Vector();
      localVector.addElement(new MenuItem("Khu vực", 157, -1));
      localVector.addElement(new MenuItem("Party", 158, -1));
      localVector.addElement(new MenuItem("Đoàn hội", 159, -1));
      localVector.addElement(new MenuItem("Truyền âm", 160, -1));
      localVector.addElement(new MenuItem("Thế giới", 161, -1));
      DialogManager.menu.show(localVector, 0);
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
        DialogManager.showAlert("Địa điểm không xác định", this.closeCommand);
      } else {
        // Scroll the map so the current location stays on screen, then place the marker on it
        if (this.gridCells[this.selectedNode][0] < 16) {
          // Example: a node at x = 4 gives mapOffsetX = 12, so it is drawn 16 pixels in from the
          // left edge. When none of the four tests holds, the previous offsets are kept.
          this.mapOffsetX = (-this.gridCells[this.selectedNode][0] + 16);
        }if (this.gridCells[this.selectedNode][0] > Screen.width - 16) {
          // Past the right margin, the far side of the content is aligned 16 pixels inside the
          // screen instead of the node itself.
          this.mapOffsetX = (Screen.width - 16 - this.contentWidth);
        }if (this.gridCells[this.selectedNode][1] < 16) {
          this.mapOffsetY = (-this.gridCells[this.selectedNode][1] + 16);
        }if (this.gridCells[this.selectedNode][1] + this.contentExtent > Screen.height - 21) {
          this.mapOffsetY = (Screen.height - 21 - this.contentExtent);
        }

        // The marker sits 8 pixels right of the node's stored x, after the scroll offset is added.
        this.markerX = (this.mapOffsetX + this.gridCells[this.selectedNode][0] + 8);

        this.markerY = (this.mapOffsetY + this.gridCells[this.selectedNode][1]);
      }

      // The map screen opens even when the location is unknown, behind the alert.
      openScreen(3, 0);

      this.leftCommand = null;
      break;
    case 147:
      // This declaration is visible in the later cases of the switch, and the other menu cases
      // assign localVector without declaring it. Wrapping this case in braces would break them.
      Vector localVector = new Vector();

      localVector.addElement(new MenuItem("Đổi Ngũ Kỳ Bối", 184, -1));
      localVector.addElement(new MenuItem("Mua đồ", 163, -1));
      DialogManager.menu.show(localVector, 0);
      break;
    case 148:
      localVector = new Vector();

      localVector.addElement(new MenuItem("Bạn bè", 164, -1));
      localVector.addElement(new MenuItem("Đoàn hội", 165, -1));
      localVector.addElement(new MenuItem("Bảng top", 182, -1));

      localVector.addElement(new MenuItem("Cài đặt", 167, -1));
      localVector.addElement(new MenuItem("Hướng dẫn", 168, -1));
      DialogManager.menu.show(localVector, 0);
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
      DialogManager.showInfo(new StringBuffer().append("Đã gửi lời mời party đến ").append(member.name).toString());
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

      addMessage(null, player.playerId, player.name);
      this.chatField.setText("");
      break;
    case 155:
      NetworkClient.getInstance().sendFriendCommand(3, target, -1);
      break;
    case 156:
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
      if ((chatHintShown == 0) && (chatHintLines == null)) {
        int width = Screen.width;
        TileMap.getInstance();
        chatHintLines = TextRenderer.wrap("Để chuyển qua lại giữa bạn chat nhấn đồng thời phím * và phím trái/phải", width - TileMap.margin);

        chatHintLine = 0;

        chatHintShown = 1;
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
      if ((noticeList == null) || (noticeList.size() == 0)) {
        NetworkClient.getInstance().sendRequest(-46);
      } else {
        ListScroller.getInstance().setItemCount(noticeList.size(), 30, listHeight - 40, false);

        this.centerCommand = this.noticeCommand;
      }
      break;
    case 163:
      this.inputStep = 1;

      if ((PlayerState.getInstance().bag == null) || (PlayerState.getInstance().bag.length == 0)) {
        NetworkClient.getInstance().requestItemList(0, -1, -1);
      }

      if (this.shopItems == null) {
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
      if (this.friendLists[0].size() > 0) {
        this.centerCommand = this.friendSelectCommand;

        this.leftCommand = this.friendMenuCommand;

        ListScroller.getInstance().setItems(this.friendLists[0], ListScroller.defaultSpeed, listHeight - 45);
      }

      NetworkClient.getInstance().requestFriendList();
      break;
    case 165:
      NetworkClient.getInstance().sendGuildCommand(0, -1);
      openScreen(5, 0);
      this.leftCommand = null;
      this.centerCommand = null;
      this.page = 0;
      break;
    case 166:
      openScreen(9, 0);
      this.selected = 0;
      this.replyShown = false;
      this.detailShown = false;

      this.leftCommand = null;
      this.rightCommand = this.closeCommand;

      // The first mail list takes priority. The second tab is chosen only when the first list is
      // empty.
      if (this.mailLists[0].size() > 0) {
        this.tab = 0;
        NetworkClient.getInstance().sendMailCommand(2, -1);
        this.leftCommand = null;
        this.centerCommand = null;
        this.rightCommand = this.closeCommand;
      } else if (this.mailLists[1].size() > 0) {
        this.tab = 1;
        this.rightCommand = this.mailOptionsCommand;
        this.centerCommand = this.mailSelectCommand;
        this.leftCommand = this.closeCommand;
      }

      // The scroller is always loaded with the first mail list, even when tab 1 is selected.
      ListScroller.getInstance().setItems(this.mailLists[0], 40, listHeight - 50);
      break;
    case 167:
      NetworkClient.getInstance().requestSettings(0);
      DialogManager.showWaiting("Xin chờ");
      break;
    case 168: {
      openScreen(10, 0);
      this.leftCommand = null;
      this.centerCommand = null;
      // Count every help line plus one separator per page
      int lineCount = 0;
      int length = Resources.helpPages.length;
      for (int pageIndex = 0; pageIndex < length; pageIndex++) {
        int pageLength = Resources.helpPages[pageIndex].length;
        for (int line = 0; line < pageLength; line++) {
          lineCount++;
        }
        lineCount++;
      }
      // The visible height is rounded down to a multiple of 10 before 40 is taken off. Example:
      // height 320 with bottomHeight 40 gives 240, then 200.
      ListScroller.getInstance().setItemCount(lineCount - 2, 15, (Screen.height - 40 - Screen.bottomHeight) / 10 * 10 - 40, false);
      break;
    }
    case 169:
      // Toggles the bag selection between this.selected and -1. The value is stored as a byte.
      if (this.selected != -1) {
        if (BagItem.selected == -1)
          BagItem.selected = (byte)this.selected;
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

      ChatBubble.show(PlayerState.getInstance().playerId, DialogManager.input.textField.getText());

      // Cleared last, because the echo, the send and the bubble each read the field.
      DialogManager.input.textField.setText("");
      break;
    case 171:
      DialogManager.close();
      this.subScreen = -1;
      DialogManager.resume();
      break;
    case 172:
      // ended is set before the map check and stays true when entry is refused. Command 173 clears
      // it.
      getInstance().ended = true;

      if (!canEnterMap(((ItemSlot2)Config.entries.elementAt(Config.selectedIndex)).id)) {
        return;
      }DialogManager.showWaiting(Resources.waitText);

      NetworkClient.getInstance().sendTeleport(((ItemSlot2)Config.entries.elementAt(Config.selectedIndex)).id);
      break;
    case 173:
      Config.visible = false;
      this.ended = false;
      break;
    case 174:
      this.chatOpen = false;
      this.leftCommand = this.chatMenuCommand;
      this.rightCommand = this.closeCommand;

      DialogManager.resume();
      break;
    case 175:
      NetworkClient.getInstance().sendRewardCommand(4, rewardItems[getInstance().selected].id);

      // After a claim, the selection returns to the first reward. When only one reward was held,
      // the select command is removed instead. rewardItems itself is not changed here.
      if (rewardItems.length > 1)
        getInstance().selected = 0;
      else
        getInstance().centerCommand = null;
      break;
    case 176:
      // Both fields must be non-empty, or nothing is sent.
      if ((!"".equals(this.firstField.getText())) && (!"".equals(this.secondField.getText()))) {
        NetworkClient.getInstance().sendFormFields(this.firstField.getText(), this.secondField.getText());
      }
      else
        DialogManager.showInfo("Xin vui lòng nhập đủ thông tin");
      break;
    case 177:
      if ((PlayerState.getInstance().bag == null) || (PlayerState.getInstance().bag.length == 0)) {
        NetworkClient.getInstance().requestItemList(0, -1, -1);
      }

      if ((PlayerState.getInstance().equipment == null) || (PlayerState.getInstance().equipment.length == 0)) {
        NetworkClient.getInstance().requestItemList(1, -1, 0);
      }

      getInstance().openScreen(18, 0);

      getInstance().tab = 0;

      getInstance().selectedCategory = 0;

      getInstance().leftCommand = null;
      getInstance().selected = 0;
      getInstance().centerCommand = getInstance().equipCommand;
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
      DialogManager.showInfo(new StringBuffer().append("Đã gửi lời mời giao dịch đến ").append(member.name).toString());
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
      this.subScreen = 20;
      this.centerCommand = new MenuItem(0, 185, -1);
      // Takes up to 5 digits, starts at 1 with quantity reset to match, and is placed relative to
      // the centred panel.
      this.numberField.setMaxLength(5);
      this.numberField.x = this.panelX + 65;
      this.numberField.y = this.panelY + 37;
      this.numberField.setText("1");
      this.quantity = 1;
      this.rightCommand = this.numberField.clearCommand;
      this.numberField.focused = true;
      break;
    case 185:
      // A zero quantity sends nothing, but the panel closes either way.
      if (this.quantity != 0) {
        NetworkClient.getInstance().sendExchange(this.quantity);
      }
      MenuItem.perform(this.closeCommand);
      break;
    case 186:
      // leftCommand.param is the guild member index. Out-of-range values do nothing.
      if ((this.leftCommand.param >= 0) && (this.leftCommand.param < this.guildMembers.size())) {
        GuildMember guildMember = (GuildMember)this.guildMembers.elementAt(this.leftCommand.param);
        NetworkClient.getInstance().sendFriendCommand(3, guildMember.id, guildMember.index);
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
      if (getInstance().marketItems == null) {
        NetworkClient.getInstance().requestItemList(8, target, 0);
        requests++;
      }
      // Panel 8 opens only when both the bag and the market data are already held. Otherwise the
      // requests go out and only the waiting dialog shows.
      if (requests > 0) {
        DialogManager.showWaiting(Resources.waitText);
        return;
      }
      getInstance().openPanel(8);
      break;
    }
    case 191:
      NetworkClient.getInstance().sendRequest(-60);
      DialogManager.showWaiting(Resources.waitText);
      break;
    case 192:
      // centerCommand.param carries the id sent along with the chosen item.
      NetworkClient.getInstance().sendItemChoice(this.centerCommand.param, this.choiceItems[this.selected].id);
      MenuItem.perform(this.closeCommand);
      break;
    case 193:
      openScreen(23, 0);
      DialogManager.showWaiting(Resources.waitText);
      this.filterValue = -1;
      NetworkClient.getInstance().sendMarketCommand(5, ((Npc)PartyMember.nearbyList.elementAt(PartyMember.nearbyIndex)).typeId, -1, 0, -1);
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
      localVector = new Vector();
      localVector.addElement(new MenuItem("Hủy bán", 196, -1));
      localVector.addElement(this.sellMenuCommand);
      DialogManager.menu.show(localVector, 0);
      break;
    case 198:
      this.subScreen = 25;
      this.filterValue = 3;
      this.tab = 0;
      this.numberField.x = Screen.halfWidth - 20;
      this.numberField.y = Screen.halfHeight - 30;
      this.rightCommand = this.numberField.clearCommand;
      this.numberField.height = 20;
      this.numberField.width = 90;
      this.numberField.setMaxLength(9);
      // Prefilled with the current listed price. The left command (203) returns to the market list
      // and the centre command (204) sends the update.
      this.numberField.setText(new StringBuffer().append(this.marketItems[this.selected].prices[0]).toString());
      this.numberField.setInputMode(1);
      this.numberField.focused = true;
      this.rightCommand = this.numberField.clearCommand;
      this.leftCommand = new MenuItem(2, 203, -1);
      this.centerCommand = new MenuItem("Cập nhật", 204, -1);
      break;
    case 199:
      this.inputOpen = true;
      this.centerCommand = new MenuItem("Treo bán", 201, -1);
      this.leftCommand = this.sellCancelCommand;
      this.inputStep = 1;
      this.amountField = new Widget();
      // Only type 8 items held more than once get an amount field. It is prefilled with the whole
      // stack, and inputStep becomes 2 instead of 1.
      if ((PlayerState.getInstance().bag[this.selected].type == 8) && (PlayerState.getInstance().bag[this.selected].quantity > 1)) {
        this.amountField.x = Screen.halfWidth - 20;
        this.amountField.y = Screen.halfHeight + 30;
        this.amountField.height = 20;
        this.amountField.width = 90;
        this.amountField.setMaxLength(3);
        this.amountField.setText(new StringBuffer().append(PlayerState.getInstance().bag[this.selected].quantity).toString());
        this.amountField.setInputMode(1);
        this.inputStep = 2;
      }
      this.filterValue = 0;
      this.tab = 0;
      this.numberField.x = Screen.halfWidth - 20;
      this.numberField.y = Screen.halfHeight - 30;
      this.rightCommand = this.numberField.clearCommand;
      this.numberField.height = 20;
      this.numberField.width = 90;
      // Nine digits keep the price below the int limit (999,999,999 < 2,147,483,647), so the later
      // parseInt cannot overflow.
      this.numberField.setMaxLength(9);
      this.numberField.setText("0");
      this.numberField.setInputMode(1);
      this.numberField.focused = true;
      break;
    case 200:
      DialogManager.showConfirm("Bạn có chắc muốn hủy tất cả đồ đang treo bán này không?", new MenuItem(0, 216, -1));
      break;
    case 201: {
      int count = 0;
      // This only checks that the price parses. The value is parsed again when the command is
      // sent.
      try {
        Integer.parseInt(this.numberField.getText());
      } catch (Exception e) {
        DialogManager.showInfo("Vui lòng chỉ nhập số");
        this.numberField.setText("0");
        this.numberField.focused = true;
        this.amountField.focused = false;
        this.tab = 0;
        return;
      }
      // Stays -1, meaning no amount, for items without an amount field.
      int amount = -1;
      if ((PlayerState.getInstance().bag[this.selected].type == 8) && (PlayerState.getInstance().bag[this.selected].quantity > 1)) {
        try {
          // An amount above the held quantity is refused and the field is reset to the full stack.
          // tab 2 marks the amount field as active and tab 0 the price field.
          if ((amount = Integer.parseInt(this.amountField.getText())) > PlayerState.getInstance().bag[this.selected].quantity) {
            DialogManager.showInfo("Số lượng bạn nhập lớn hơn số lượng hiện có");
            this.amountField.setText(new StringBuffer().append(PlayerState.getInstance().bag[this.selected].quantity).toString());
            this.amountField.focused = true;
            this.tab = 2;
            this.numberField.focused = false;
            return;
          }
        } catch (Exception e) {
          DialogManager.showInfo("Vui lòng chỉ nhập số");
          this.amountField.setText(new StringBuffer().append(PlayerState.getInstance().bag[this.selected].quantity).toString());
          this.amountField.focused = true;
          this.tab = 2;
          this.numberField.focused = false;
          return;
        }
      }
      NetworkClient.getInstance().sendMarketCommand(1, this.selected, Integer.parseInt(this.numberField.getText()), this.filterValue, amount);
      this.inputOpen = false;
      this.rightCommand = this.closeCommand;
      // After listing, the option command is offered only if the bag item already carries a
      // listing id.
      if (PlayerState.getInstance().bag[this.selected].listedId != -1) {
        this.centerCommand = this.sellOptionCommand;
      } else {
        this.centerCommand = null;
      }
      this.leftCommand = this.sellMenuCommand;
      DialogManager.showWaiting(Resources.waitText);
      break;
    }
    case 202:
      this.inputOpen = false;
      this.rightCommand = this.closeCommand;
      if (PlayerState.getInstance().bag[this.selected].listedId != -1) {
        this.centerCommand = this.sellOptionCommand;
      } else {
        this.centerCommand = null;
      }
      this.leftCommand = this.sellMenuCommand;
      this.subScreen = 24;
      this.inputStep = 0;
      break;
    case 203:
      this.subScreen = 24;
      this.centerCommand = getInstance().marketSelectCommand;
      this.leftCommand = getInstance().marketMenuCommand;
      this.rightCommand = this.closeCommand;
      break;
    case 204:
      this.marketItems[this.selected].updated = true;
      NetworkClient.getInstance().sendMarketCommand(4, this.selected, Integer.parseInt(this.numberField.getText()), this.filterValue, -1);
      DialogManager.showWaiting(Resources.waitText);
      break;
    case 205:
      // Stacks of more than one type 8 item ask for a quantity first and buy through 209. Other
      // items are bought whole, with -1 as the quantity.
      if ((this.marketItems[this.selected].type == 8) && (this.marketItems[this.selected].quantity > 1)) {
        getInstance().inputStep = 0;
        getInstance().inputOpen = true;
        getInstance().filterValue = 1;
        getInstance().quantityField.focused = true;
        getInstance().quantityField.setText("1");
        getInstance().centerCommand = new MenuItem(0, 209, -1);
        getInstance().leftCommand = getInstance().cancelCommand;
        getInstance().rightCommand = getInstance().quantityField.clearCommand;
        return;
      }
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(6, -1, this.marketItems[this.selected].id, -1, -1);
      break;
    case 206:
      localVector = new Vector();
      localVector.addElement(new MenuItem("Tất cả", 207, -1));
      localVector.addElement(new MenuItem("Theo level", 208, -1));
      DialogManager.menu.show(localVector, 0);
      break;
    case 207:
      DialogManager.showWaiting(Resources.waitText);
      this.tab = 0;
      // -1 lists everything. The two alternative filters send 0 and 1.
      this.filterValue = -1;
      NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember)PartyMember.nearbyList.elementAt(PartyMember.nearbyIndex)).slot].typeId, -1, this.tab, this.filterValue);
      break;
    case 208:
      DialogManager.input.show("Nhập level", new MenuItem(0, 210, -1), 1);
      DialogManager.input.textField.setMaxLength(7);
      DialogManager.current = DialogManager.input;
      break;
    case 209:
      DialogManager.showWaiting(Resources.waitText);
      // The waiting dialog is already up when this check fails.
      if (this.quantity > this.marketItems[this.selected].quantity) {
        DialogManager.showInfo("Số lượng bạn nhập lớn hơn số lượng hiện có");
        return;
      }
      NetworkClient.getInstance().sendMarketCommand(6, -1, this.marketItems[this.selected].id, this.quantity, -1);
      break;
    case 210:
      DialogManager.showWaiting(Resources.waitText);
      // The waiting dialog is shown before parsing. Non-numeric input reopens the same level
      // prompt with the same 7-character limit.
      try {
        this.filterValue = Integer.parseInt(DialogManager.input.textField.getText());
      } catch (Exception e) {
        DialogManager.showInfo("Xin vui lòng chỉ nhập số");
        DialogManager.input.show("Nhập level", new MenuItem(0, 210, -1), 1);
        DialogManager.input.textField.setMaxLength(7);
        DialogManager.current = DialogManager.input;
        return;
      }
      this.tab = 0;
      NetworkClient.getInstance().sendMarketCommand(5, ((Npc)PartyMember.nearbyList.elementAt(PartyMember.nearbyIndex)).typeId, -1, this.tab, this.filterValue);
      this.inputStep = 0;
      break;
    case 211:
      this.inputStep = 0;
      selectItem(this.selectedCategory, this.selected);
      break;
    case 212:
      localVector = new Vector();
      localVector.addElement(new MenuItem("Tất cả", 207, -1));
      localVector.addElement(new MenuItem("Chưa lai", 213, -1));
      localVector.addElement(new MenuItem("Đã lai", 214, -1));
      DialogManager.menu.show(localVector, 0);
      break;
    case 213:
      DialogManager.showWaiting(Resources.waitText);
      this.tab = 0;
      this.filterValue = 0;
      NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember)PartyMember.nearbyList.elementAt(PartyMember.nearbyIndex)).slot].typeId, -1, this.tab, this.filterValue);
      break;
    case 214:
      DialogManager.showWaiting(Resources.waitText);
      this.tab = 0;
      this.filterValue = 1;
      NetworkClient.getInstance().sendMarketCommand(5, TileMap.getInstance().npcs[((PartyMember)PartyMember.nearbyList.elementAt(PartyMember.nearbyIndex)).slot].typeId, -1, this.tab, this.filterValue);
      break;
    case 215:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(2, this.selected, -1, -1, -1);
      break;
    case 216:
      DialogManager.showWaiting(Resources.waitText);
      NetworkClient.getInstance().sendMarketCommand(3, -1, -1, -1, -1);
      break;
    default:
      break;
    }
  }
}
