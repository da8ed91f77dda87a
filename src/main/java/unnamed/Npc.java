/*
 * NPC entities on the map, built from per-faction templates held in npcs and from image tables
 * filled by load. updateMenuState turns each NPC's npcKind, and for generic NPCs its quest badge,
 * into a menuState; showMenu uses it to build the interaction menu. addTasks adds a quest accept
 * or return entry depending on the badge. update advances a two-frame idle bob only while the NPC
 * is near the local player. paint draws the body, the bobbing overlay, and either the badge icon
 * or a role label above the head.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Npc extends PartyMember {
    /**
     * Body image id per type, filled by load.
     */
    private static int[] npcIds;
    /**
     * Per type: overlay image id and its x and y offsets from the NPC's position.
     */
    public static int[][] npcData;
    /**
     * Alternates between 0 and 1 and is added to the overlay's y, giving a one-pixel bob.
     */
    private int frame;
    private int frameCounter;
    public int type;
    /**
     * Quest marker: -1 for none, while 0 to 4 select both the task entry and the icon.
     */
    public int badge = -1;
    public byte faction;
    public byte npcKind;
    public ChatBubble bubble;
    public String[] nameLines;
    /**
     * Chosen by updateMenuState from npcKind and badge; the values -1 and 8 depend on the badge.
     */
    private int menuState = -1;
    /**
     * Templates indexed by faction. The tile constructor copies type, name and kind from here, so
     * a faction's template must exist before an NPC of it is placed.
     */
    public static Vector npcs;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        npcs = new Vector();
    }

    /**
     * Builds a template only, with no position or size.
     */
    public Npc(byte faction, byte npcKind, byte type, String npcName) {
        this.faction = faction;
        this.npcKind = npcKind;
        this.type = type;
        this.name = npcName;
    }

    /**
     * Converts tile coordinates to pixels, placing the position at the bottom centre of a 32-pixel
     * tile, so tile (3, 5) gives (112, 192). The first two position assignments are overwritten.
     */
    public Npc(int tileX, int tileY, byte faction) {
        this.posX = tileX;
        this.posY = tileY;
        this.faction = faction;
        this.kind = 2;
        this.posX = (tileX << 5) + 16;
        this.posY = (tileY << 5) + 32;
        Npc template = (Npc)npcs.elementAt(faction);
        this.type = template.type;
        this.width = 28;
        this.height = 44;
        this.name = template.name;
        // The name is wrapped at 40 pixels for drawing over the head.
        this.nameLines = TextRenderer.wrap(this.name, 40);
        this.npcKind = template.npcKind;
        this.updateMenuState();
        this.direction = 2;
        this.frameCounter = 0;
        // Starts the bob at a random phase so neighbouring NPCs do not move in step.
        this.frame = Util.randomRange(0, 2);
    }

    /**
     * Linear search of the current map's NPCs that returns the first index with that faction, or
     * -1.
     */
    public static int indexOfNpc(int faction) {
        int length = TileMap.getInstance().npcs.length;

        for(int index = 0; index < length; ++index) {
            if(TileMap.getInstance().npcs[index].faction == faction) {
                return index;
            }
        }

        return -1;
    }

    public static void setBadge(int faction, int badge) {
        // Passing -1 for both clears every NPC's badge; otherwise only the first NPC of that
        // faction changes. Either way the menu state is recomputed, since generic NPCs switch
        // between -1 and 8 on the badge.
        if(faction == -1 && badge == -1) {
            for(int index = 0; index < TileMap.getInstance().npcs.length; ++index) {
                TileMap.getInstance().npcs[index].badge = badge;
                TileMap.getInstance().npcs[index].updateMenuState();
            }

        } else {
            for(int index = 0; index < TileMap.getInstance().npcs.length; ++index) {
                if(TileMap.getInstance().npcs[index].faction == faction) {
                    TileMap.getInstance().npcs[index].badge = badge;
                    TileMap.getInstance().npcs[index].updateMenuState();
                    break;
                }
            }

        }
    }

    /**
     * mode is the badge: 0, 2 or 4 adds an accept-task entry, 1 or 3 adds a return-task entry, and
     * any other value, including -1, adds nothing. Nothing is added while messages2 is set. The
     * entry records the badge as its taskIndex.
     */
    private void addTasks(Vector vector, int mode) {
        int taskIndex = mode;
        switch(mode) {
            default:
                break;
            case 0:
            case 2:
            case 4:
                if(GameScreen.messages2 != null) {
                    return;
                }

                MenuItem menuItem;
                (menuItem = new MenuItem("Nhận nhiệm vụ", 23, this.faction)).taskIndex = taskIndex;
                vector.addElement(menuItem);
                break;
            case 1:
            case 3:
                if(GameScreen.messages2 != null) {
                    return;
                }

                (menuItem = new MenuItem("Trả nhiệm vụ", 24, this.faction)).taskIndex = taskIndex;
                vector.addElement(menuItem);
        }

    }

    /**
     * Maps npcKind to menuState, with kinds 9 to 13 sharing state 7. Kinds not listed, such as 14
     * and 15, fall back to the badge: -1 without one and 8 with one.
     */
    private void updateMenuState() {
        switch(this.npcKind) {
            default:
                if(this.badge == -1) {
                    this.menuState = -1;
                } else {
                    this.menuState = 8;
                }
                break;
            case 2:
                this.menuState = 0;
                break;
            case 3:
                this.menuState = 1;
                break;
            case 4:
                this.menuState = 2;
                break;
            case 5:
                this.menuState = 3;
                break;
            case 6:
                this.menuState = 4;
                break;
            case 7:
                this.menuState = 5;
                break;
            case 8:
                this.menuState = 6;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                this.menuState = 7;
                break;
            case 16:
                this.menuState = 9;
                break;
            case 17:
                this.menuState = 11;
                break;
            case 18:
                this.menuState = 10;
                break;
            case 19:
                this.menuState = 12;
                break;
            case 20:
                this.menuState = 13;
        }

    }

    public final void update() {
        if(this.bubble != null) {
            this.bubble.update();
        }

        // Animation advances only within view range of the local player, so distant NPCs cost just
        // this check.
        if(this.posX >= PlayerState.getInstance().posX - Screen.viewRangeX && this.posX <= PlayerState.getInstance().posX + Screen.viewRangeX && this.posY >= PlayerState.getInstance().posY - Screen.viewRangeY && this.posY <= PlayerState.getInstance().posY + Screen.viewRangeY) {
            ++this.frameCounter;
            // Wrapping at 1000 keeps the counter small, and the frame flips every 7 counted
            // updates.
            if(this.frameCounter == 1000) {
                this.frameCounter = 0;
            }

            if(this.frameCounter % 7 == 0) {
                ++this.frame;
                if(this.frame >= 2) {
                    this.frame = 0;
                }
            }
        }

    }

    public final void paint(Graphics graphics) {
        // Same view-range test as update; NPCs outside it draw nothing.
        if(this.posX < PlayerState.getInstance().posX - Screen.viewRangeX || this.posX > PlayerState.getInstance().posX + Screen.viewRangeX || this.posY < PlayerState.getInstance().posY - Screen.viewRangeY || this.posY > PlayerState.getInstance().posY + Screen.viewRangeY) {
            return;
        }

        // Anchor 33 is bottom-centre in lcdui, so the body stands on posX, posY. The overlay uses
        // 36, bottom-left, at its table offsets.
        Painter.drawImage(graphics, npcIds[this.type], this.posX, this.posY, 0, 33);
        Painter.drawImage(graphics, npcData[this.type][0], this.posX + npcData[this.type][1], this.posY + npcData[this.type][2] + this.frame, 0, 36);
        if(this.badge != -1) {
            // Badges above 3 reuse icon frames from 0, so badge 4 shares frame 0. The icon sits 15
            // pixels above the head and lifts 2 pixels for 4 of every 8 ticks.
            Resources.icons.drawFrame(this.badge > 3 ? this.badge - 4 : this.badge, this.posX, this.posY - this.height - 15 - (DialogManager.tick % 8 < 4 ? 2 : 0), 0, 33, graphics);
        } else {
            // Without a badge, the listed kinds get a label 28 pixels above the head, and other
            // kinds show none.
            switch(this.npcKind) {
                default:
                    break;
                case 2:
                    Colors.drawTag(graphics, "Thiết điểm", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 3:
                    Colors.drawTag(graphics, "Y trang", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 4:
                    Colors.drawTag(graphics, "Tửu điểm", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 5:
                    Colors.drawTag(graphics, "Dược điểm", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 6:
                    Colors.drawTag(graphics, "Thủ kho", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    Colors.drawTag(graphics, "Võ sư", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 15:
                    Colors.drawTag(graphics, "Chức năng", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 17:
                    Colors.drawTag(graphics, "Gian hàng y trang", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 18:
                    Colors.drawTag(graphics, "Gian hàng vũ khí", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 19:
                    Colors.drawTag(graphics, "Gian hàng Item", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
                    break;
                case 20:
                    Colors.drawTag(graphics, "Gian hàng thú cưỡi", this.posX, this.posY - this.height - 28, 17, 15196898, 2428920);
            }
        }

    }

    /**
     * Reads a byte count, then for each type a body id, an overlay id and two signed byte offsets.
     * A read error prints a message and may leave the arrays partly filled.
     */
    public static void load(DataInputStream stream) {
        try {
            byte count;
            npcIds = new int[count = stream.readByte()];
            npcData = new int[count][3];

            for(byte index = 0; index < count; ++index) {
                npcIds[index] = Util.readShort3(stream);
                npcData[index][0] = Util.readShort3(stream);
                npcData[index][1] = (int)stream.readByte();
                npcData[index][2] = (int)stream.readByte();
            }

        } catch (Exception e) {
            System.out.println("readNPC: Error");
        }

    }

    /**
     * Builds a menu from menuState and shows it through menuView, with any quest entry first, then
     * the role actions, then the shared 181 entry.
     */
    public final void showMenu() {
        Vector vector;
        switch(this.menuState) {
            case -1:
                // With no menu, shows the default notice and requests a map for the faction of the
                // NPC referenced by the selected party member's entityIndex.
                DialogManager.showNotice(Resources.defaultText);
                NetworkClient.getInstance().requestMap(TileMap.getInstance().npcs[((PartyMember)PartyMember.members.elementAt(PartyMember.selected)).entityIndex].faction);
                break;
            case 0:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Giao dịch", 25, this.faction));
                vector.addElement(new MenuItem("Sửa đồ", 26, -1));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 1:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Giao dịch", 27, this.faction));
                vector.addElement(new MenuItem("Sửa đồ", 28, -1));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 2:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Giao dịch", 29, this.faction));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 3:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Giao dịch", 30, this.faction));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 4:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Giao dịch", 31, this.faction));
                vector.addElement(new MenuItem("Mở rộng kho", 191, this.faction));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 5:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Đăng ký thành lập Đoàn", 32, -1));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 6:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Cường hóa", 177, -1));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 7:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Học võ", 33, this.faction));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 8:
                // Generic NPCs with a badge open nothing while messages2 is set, and badges
                // outside 0 to 4 open nothing.
                if(GameScreen.messages2 != null) break;

                switch(this.badge) {
                case 0:
                case 2:
                case 4:
                    vector = new Vector();
                    this.addTasks(vector, this.badge);
                    // Kind 15 uses the alternative label for the same 181 command.
                    vector.addElement(new MenuItem(this.npcKind == 15 ? "Chức năng" : "Trò chuyện", 181, this.faction));
                    DialogManager.menuView.show(vector, 2);
                    break;
                case 1:
                case 3:
                    vector = new Vector();
                    this.addTasks(vector, this.badge);
                    vector.addElement(new MenuItem(this.npcKind == 15 ? "Chức năng" : "Trò chuyện", 181, this.faction));
                    DialogManager.menuView.show(vector, 2);
                }
                break;
            case 9:
                vector = new Vector();
                this.addTasks(vector, this.badge);
                vector.addElement(new MenuItem("Giao dịch", 190, this.faction));
                vector.addElement(new MenuItem("Lai thú", 179, this.faction));
                vector.addElement(new MenuItem("Trò chuyện", 181, this.faction));
                DialogManager.menuView.show(vector, 2);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                vector = new Vector();
                // States 10 to 13 set page 0 to 3 on the game screen before offering two shop
                // entries, and no quest entry is added.
                GameScreen.getInstance().pageIndex = this.menuState - 10;
                vector.addElement(new MenuItem("Mua hàng", 193, this.faction));
                vector.addElement(new MenuItem("Treo bán", 194, this.faction));
                DialogManager.menuView.show(vector, 2);
        }

    }

    /**
     * After this, cinitclone must run again to recreate the template list before NPCs are built
     * from tiles.
     */
    public static void clears() {
        npcIds = null;
        npcData = null;
        npcs = null;
    }
}
