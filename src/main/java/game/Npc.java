/*
 * Non-player characters placed on a 32-pixel tile map. Templates built with the four-argument
 * constructor live in the static all vector, indexed by kind, and the tile constructor copies
 * name, sprite and type from that entry. updateAction maps the type to an actionIndex, which
 * interact uses to pick a menu; questState adds quest entries to that menu and, in paint, replaces
 * the role label with a quest icon. load fills the sprite tables that paint reads through
 * spriteIndex, and tick drives a frame bob only while the NPC is within the player's view range.
 */
package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Npc extends PartyMember {
  private static int[] spriteIds;
  /**
   * Per sprite index, these hold the overlay sprite id followed by its x and y offsets from the
   * NPC position, as read by load.
   */
  public static int[][] spriteOffsets;
  private int frame;
  private int idleTicks;
  public int spriteIndex;
  /**
   * -1 means no quest; other values choose the quest menu entries and the icon drawn in paint.
   */
  public int questState = -1;
  public byte kind;
  public byte type;
  public ChatBubble bubble;
  public String[] lines;
  /**
   * Set by updateAction; -1 sends interact down the server request path.
   */
  private int actionIndex = -1;
  public static Vector all;

  static {
    Static.regClass(26);
    cinitclone();
  }

  public static void cinitclone() {
    Npc.all = new Vector();
  }

  public Npc(byte kind, byte type, byte spriteIndex, String name) {
    this.kind = kind;
    this.type = type;
    this.spriteIndex = spriteIndex;
    this.name = name;
  }

  public Npc(int tileX, int tileY, byte kind) {
    this.x = tileX;
    this.y = tileY;
    this.kind = kind;
    // The tile coordinates stored above are overwritten here: x becomes the tile's horizontal
    // centre and y its bottom edge, so tile (3, 2) gives (112, 96).
    this.x = (tileX << 5) + 16;
    this.y = (tileY << 5) + 32;

    // kind must index an existing template in all, otherwise elementAt throws.
    Npc template = (Npc) all.elementAt(kind);

    this.spriteIndex = template.spriteIndex;
    this.width = 28;
    this.height = 44;
    this.name = template.name;
    this.lines = TextUtil.wrapText(this.name, 40);
    this.type = template.type;
    // Runs after type is copied while questState is still -1, so types without a fixed action
    // start at -1.
    this.updateAction();
    this.state = 2;
    this.idleTicks = 0;
    this.frame = Utils.randomInt(0, 2);
  }

  /**
   * Matches on kind and returns the first matching position in the camera's NPC array, or -1 when
   * none matches.
   */
  public static int indexOfType(int type) {
    int length = Camera.getInstance().npcs.length;

    for (int i = 0; i < length; ++i) {
      if (Camera.getInstance().npcs[i].kind == type) {
        return i;
      }
    }

    return -1;
  }

  public static void setState(int type, int state) {
    // The pair (-1, -1) clears the quest state on every NPC; any other call updates only the first
    // NPC of that kind. updateAction is run again because the fallback action depends on
    // questState.
    if (type == -1 && state == -1) {
      for (int i = 0; i < Camera.getInstance().npcs.length; ++i) {
        Camera.getInstance().npcs[i].questState = state;
        Camera.getInstance().npcs[i].updateAction();
      }

      return;
    }

    for (int i = 0; i < Camera.getInstance().npcs.length; ++i) {
      if (Camera.getInstance().npcs[i].kind == type) {
        Camera.getInstance().npcs[i].questState = state;
        Camera.getInstance().npcs[i].updateAction();

        return;
      }
    }
  }

  /**
   * States 0, 2 and 4 add the accept entry (action 23), states 1 and 3 the hand-in entry (action
   * 24), and other states nothing. No entry is added while GameMenu.effects is non-null. The
   * entry's state field carries the quest state.
   */
  private void addQuestItems(Vector vector, int state) {
    switch (state) {
      default:
        return;

      case 0:
      case 2:
      case 4:
        if (GameMenu.effects != null) {
          return;
        }

        MenuItem menuItem;

        (menuItem = new MenuItem("Nhận nhiệm vụ", 23, this.kind)).state = state;
        vector.addElement(menuItem);
        return;

      case 1:
      case 3:
        if (GameMenu.effects != null) {
          return;
        }

        (menuItem = new MenuItem("Trả nhiệm vụ", 24, this.kind)).state = state;

        vector.addElement(menuItem);

        break;
    }
  }

  private void updateAction() {
    // Fixed roles: types 2 to 8 map to 0 to 6, types 9 to 13 share 7, 16 maps to 9, 17 to 11, 18
    // to 10, 19 to 12 and 20 to 13. Any other type, including 14 and 15, falls through to the
    // quest check below.
    switch (this.type) {
      case 2:
        this.actionIndex = 0;

        return;

      case 3:
        this.actionIndex = 1;

        return;

      case 4:
        this.actionIndex = 2;

        return;

      case 5:
        this.actionIndex = 3;

        return;

      case 6:
        this.actionIndex = 4;

        return;

      case 7:
        this.actionIndex = 5;

        return;

      case 8:
        this.actionIndex = 6;

        return;

      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
        this.actionIndex = 7;

        return;

      case 16:
        this.actionIndex = 9;

        return;

      case 17:
        this.actionIndex = 11;

        return;

      case 18:
        this.actionIndex = 10;

        return;

      case 19:
        this.actionIndex = 12;

        return;

      case 20:
        this.actionIndex = 13;

        return;
    }

    if (this.questState == -1) {
      this.actionIndex = -1;

      return;
    }

    // With a quest state set, such an NPC gets action 8. For example, type 15 with questState 1
    // gets the hand-in entry plus a chat entry relabelled for that type.
    this.actionIndex = 8;
  }

  public final void tick() {
    // The bubble ages on every call, even when the NPC is out of view and its animation is paused.
    if (this.bubble != null) {
      this.bubble.tick();
    }

    if (this.x < Player.getInstance().x - Screen.viewRangeX || this.x > Player.getInstance().x + Screen.viewRangeX
        || this.y < Player.getInstance().y - Screen.viewRangeY || this.y > Player.getInstance().y + Screen.viewRangeY) {
      return;
    }

    ++this.idleTicks;

    // The counter wraps at 1000 so it stays bounded; the frame advances on every seventh call and
    // wraps back to 0 once it reaches 2.
    if (this.idleTicks == 1000) {
      this.idleTicks = 0;
    }

    if (this.idleTicks % 7 == 0) {
      ++this.frame;

      if (this.frame >= 2) {
        this.frame = 0;
      }
    }
  }

  public final void paint(Graphics graphics) {
    if (this.x < Player.getInstance().x - Screen.viewRangeX || this.x > Player.getInstance().x + Screen.viewRangeX
        || this.y < Player.getInstance().y - Screen.viewRangeY || this.y > Player.getInstance().y + Screen.viewRangeY) {
      return;
    }

    // The body sprite goes at the NPC position. The overlay is shifted by the table offsets and
    // pushed down by frame pixels, which makes the bob.
    ItemRenderer.drawSprite(graphics, spriteIds[this.spriteIndex], this.x, this.y, 0, 33);
    ItemRenderer.drawSprite(graphics, spriteOffsets[this.spriteIndex][0], this.x + spriteOffsets[this.spriteIndex][1],
        this.y + spriteOffsets[this.spriteIndex][2] + this.frame, 0, 36);

    if (this.questState != -1) {
      // Quest states above 3 reuse the low icons, so state 4 draws icon 0. The icon rises 2 pixels
      // for 4 of every 8 frame ticks. Returning here means an NPC with a quest state shows no role
      // label.
      Resources.icons.drawIcon(this.questState > 3 ? this.questState - 4 : this.questState, this.x,
          this.y - this.height - 15 - (DialogManager.frameTick % 8 < 4 ? 2 : 0), 0, 33, graphics);

      return;
    }

    // Types without a case here, such as 7, 8 and 16, draw no label.
    switch (this.type) {
      case 2:
        ScreenLayout.drawLabel(graphics, "Thiết điếm", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 3:
        ScreenLayout.drawLabel(graphics, "Y trang", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 4:
        ScreenLayout.drawLabel(graphics, "Tửu điếm", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 5:
        ScreenLayout.drawLabel(graphics, "Dược điếm", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 6:
        ScreenLayout.drawLabel(graphics, "Thủ kho", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 15:
        ScreenLayout.drawLabel(graphics, "Chức năng", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
        ScreenLayout.drawLabel(graphics, "Võ sư", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 17:
        ScreenLayout.drawLabel(graphics, "Gian hàng y trang", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 18:
        ScreenLayout.drawLabel(graphics, "Gian hàng vũ khí", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 19:
        ScreenLayout.drawLabel(graphics, "Gian hàng Item", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;

      case 20:
        ScreenLayout.drawLabel(graphics, "Gian hàng thú cưỡi", this.x, this.y - this.height - 28, 17, 15196898, 2428920);

        return;
    }
  }

  /**
   * The stream holds a signed byte count, then for each entry two values read through
   * Utils.readShort2 and two signed bytes for the overlay offsets. Any exception is caught and
   * only logged, which can leave the tables partly filled.
   */
  public static void load(DataInputStream stream) {
    try {
      byte count;

      Npc.spriteIds = new int[count = stream.readByte()];
      Npc.spriteOffsets = new int[count][3];

      for (byte index = 0; index < count; ++index) {
        Npc.spriteIds[index] = Utils.readShort2(stream);
        Npc.spriteOffsets[index][0] = Utils.readShort2(stream);
        Npc.spriteOffsets[index][1] = stream.readByte();
        Npc.spriteOffsets[index][2] = stream.readByte();
      }
    } catch (Exception exception) {
      System.out.println("readNPC: Error");
    }
  }

  public final void interact() {
    // With no role and no quest, a dialog opens and the server is sent the kind of the NPC at the
    // current party member's npcIndex.
    switch (this.actionIndex) {
      case -1:
        DialogManager.showDialog(Resources.bundle);
        ActionSender.getInstance().sendNpcInteract(
            Camera.getInstance().npcs[((PartyMember) PartyMember.members.elementAt(PartyMember.currentIndex)).npcIndex].kind);

        return;

      case 0:
        // Each role menu lists the quest entries first, then the role's own entries, then the chat
        // entry (action 181).
        Vector menuVector = new Vector();

        this.addQuestItems(menuVector, this.questState);

        menuVector.addElement(new MenuItem("Giao dịch", 25, this.kind));
        menuVector.addElement(new MenuItem("Sửa đồ", 26, -1));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 1:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Giao dịch", 27, this.kind));
        menuVector.addElement(new MenuItem("Sửa đồ", 28, -1));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 2:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Giao dịch", 29, this.kind));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 3:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Giao dịch", 30, this.kind));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 4:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Giao dịch", 31, this.kind));
        menuVector.addElement(new MenuItem("Mở rộng kho", 191, this.kind));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 5:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Đăng ký thành lập Đoàn", 32, -1));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 6:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Cường hóa", 177, -1));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 7:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Học võ", 33, this.kind));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 8:
        // Quest-only NPCs open nothing while GameMenu.effects is set, and only quest states 0 to 4
        // build a menu.
        if (GameMenu.effects != null) {
          return;
        }

        switch (this.questState) {
          case 1:
          case 3:
            menuVector = new Vector();
            this.addQuestItems(menuVector, this.questState);
            menuVector.addElement(
                new MenuItem(
                    this.type == 15 ? "Chức năng" : "Trò chuyện", 181,
                    this.kind));

            DialogManager.menu.showMenu(menuVector, 2);

            return;

          case 0:
          case 2:
          case 4:
            menuVector = new Vector();
            this.addQuestItems(menuVector, this.questState);
            menuVector.addElement(
                new MenuItem(
                    this.type == 15 ? "Chức năng" : "Trò chuyện", 181,
                    this.kind));
            DialogManager.menu.showMenu(menuVector, 2);
            return;
        }
        return;

      case 9:
        menuVector = new Vector();
        this.addQuestItems(menuVector, this.questState);
        menuVector.addElement(new MenuItem("Giao dịch", 190, this.kind));
        menuVector.addElement(new MenuItem("Lai thú", 179, this.kind));
        menuVector.addElement(new MenuItem("Trò chuyện", 181, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);

        return;

      case 10:
      case 11:
      case 12:
      case 13:
        menuVector = new Vector();
        // Market stalls get no quest entries. The category is actionIndex minus 10, so type 18
        // (action 10) selects category 0 and type 20 (action 13) selects category 3.
        GameMenu.getInstance().category = this.actionIndex - 10;
        menuVector.addElement(new MenuItem("Mua hàng", 193, this.kind));
        menuVector.addElement(new MenuItem("Treo bán", 194, this.kind));
        DialogManager.menu.showMenu(menuVector, 2);
        return;
    }
  }

  /**
   * After this, the tile constructor and paint fail until all and the sprite tables are set again.
   */
  public static void clears() {
    Npc.spriteIds = (int[]) (int[]) null;
    Npc.spriteOffsets = (int[][]) (int[][]) null;
    Npc.all = (Vector) null;
  }
}
