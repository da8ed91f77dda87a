/*
 * Decodes messages from the game server and applies them to the client's shared state.
 * handleMessage switches on msg.type, usually reads a sub-type byte next, then reads the rest of
 * msg.payload() field by field, writing into singletons such as PlayerState, GameScreen, TileMap,
 * TextPanel, ListScroller and GuildService before it opens screens or dialogs through
 * DialogManager. Some types are handed to the private helpers updateCharacter, addCharacter and
 * updatePoints; handleResponse runs a deferred menu action, and resetGame reloads the map at the
 * end of a map-entry message. Every branch reads the stream in a fixed order, so one read too many
 * or too few moves every later field. Exceptions are caught and logged, and any state written
 * before the failure stays in place.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A single shared handler reached through getInstance. Per-instance fields hold the choice list
 * and the creature templates from a map entry; the character list and the pending notice text are
 * static, so other classes read them without the instance.
 */
public final class NetworkHandler {
    /**
     * Created on first use by getInstance. cinitclone and clears set it back to null, so the next
     * getInstance call builds a new handler with empty instance fields.
     */
    private static NetworkHandler instance;
    /**
     * Filled by type -1 with one PlayerState per character, in server order. Type -5 sub-types 2
     * and 3 index into it with a byte. Type -8 and clears set it to null, so those index lookups
     * need a fresh -1 message first.
     */
    public static Vector characters;
    /**
     * Rebuilt by type -37 as ItemSlot2 labels for the choice dialog. Type -5 sub-type 0 also uses
     * it as scratch space and sets it back to null when done.
     */
    private Vector choices;
    /**
     * Holds the second string of a type -51 message while the first string is on screen.
     * cinitclone and clears reset it to null.
     */
    public static String notice;
    /**
     * Creature templates read by type -8. The whole array is replaced on every map entry, and its
     * length is the count byte in that message.
     */
    public Creature[] players;

    static {
        // Registers the class with Static.regClass(0), then resets the static fields through
        // cinitclone.
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Resets notice and instance only. Unlike clears it leaves characters as it is.
     */
    public static void cinitclone() {
        notice = null;
        instance = null;
    }

    /**
     * Creates the handler the first time it is called, and again after cinitclone or clears has
     * set instance to null.
     */
    public static NetworkHandler getInstance() {
        if (instance == null) {
            instance = new NetworkHandler();
        }
        return instance;
    }

    /** Dispatches one server message by its type. */
    public final void handleMessage(Message msg) {
        try {
            switch (msg.type) {
                // Sub-type 0 reads a shop type byte and gives the stream to readBossData with
                // false, so that method reads the rest. Sub-type 1 reads one byte, passes a null
                // stream with true, then selects the nearest target again. Any other sub-type does
                // nothing.
                case -72: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            byte shopType = msg.payload().readByte();
                            GameScreen.readBossData(msg.payload(), false, shopType);
                            return;
                        }
                        case 1:
                            GameScreen.readBossData(null, true, msg.payload().readByte());
                            GameScreen.selectNearestTarget(0);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Store-slot messages. The open dialog is closed before the sub-type byte is read,
                // so it closes even when the sub-type is unknown.
                case -71: {
                    DialogManager.closeDialog();
                    switch (msg.payload().readByte()) {
                        case 0: {
                            // Sub-type 0 rebuilds the whole slot panel. It reads three unsigned
                            // stock bytes, then replaces slots with ten new empty ItemSlot2
                            // objects.
                            for (byte k = 0; k < 3; k++) {
                                GameScreen.getInstance().stock[k] = msg.payload().readUnsignedByte();
                            }
                            // The panel always has ten positions. A list with an eleventh entry
                            // fails on the array index and goes to the outer catch, so
                            // arrangeSlots and openScreen never run for that message.
                            GameScreen.getInstance().slots = new ItemSlot2[10];
                            for (short s = 0; s < GameScreen.getInstance().slots.length; s++) {
                                GameScreen.getInstance().slots[s] = new ItemSlot2();
                            }
                            int slot = 0;
                            // Entries are read until the stream is empty. Each entry starts with a
                            // kind byte. A kind of -1 is an empty position: nothing more is read,
                            // but slot still moves on, so positions stay in server order. For
                            // example, kinds 4, -1, 8 fill slots 0 and 2 and leave slot 1 empty.
                            while (msg.payload().available() > 0) {
                                byte kind;
                                if ((kind = msg.payload().readByte()) != -1) {
                                    // The kind byte chooses the field layout. Kinds 0, 1, 2, 3, 5
                                    // and 7 use loadExtended, 4 uses loadFull, 6 uses loadSimple
                                    // and 8 uses loadBasic. Where trade and single-item messages
                                    // read an extra int and two bytes, this branch passes fixed
                                    // zeros instead. Any other kind loads nothing but still reads
                                    // the common trailer.
                                    switch (kind) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 5:
                                        case 7:
                                            GameScreen.getInstance().slots[slot].loadExtended(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), 0, (byte) 0, (byte) 0, msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte());
                                            break;
                                        case 4:
                                            GameScreen.getInstance().slots[slot].loadFull(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), 0, (byte) 0, (byte) 0, msg.payload().readByte());
                                            break;
                                        case 6:
                                            GameScreen.getInstance().slots[slot].loadSimple(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), 0, msg.payload().readByte());
                                            break;
                                        case 8:
                                            GameScreen.getInstance().slots[slot].loadBasic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), 0, msg.payload().readByte(), msg.payload().readByte());
                                            break;
                                        default:
                                            break;
                                    }
                                    // Trailer shared by every kind: a state byte, then an expiry
                                    // string stored after a fixed prefix. A description string and
                                    // a short follow only when the freshly loaded category is not
                                    // -1, so the loader has to set category before this check.
                                    GameScreen.getInstance().slots[slot].state = msg.payload().readByte();
                                    GameScreen.getInstance().slots[slot].extraText = new StringBuffer("H\u1ebft h\u1ea1n: ").append(msg.payload().readUTF()).toString();
                                    if (GameScreen.getInstance().slots[slot].category != -1) {
                                        GameScreen.getInstance().slots[slot].setDescriptionAndTime(msg.payload().readUTF(), msg.payload().readShort());
                                    }
                                }
                                slot++;
                            }
                            // Once the list is in, slots are arranged and screen 24 is opened. The
                            // center and left commands depend only on whether slot 0 holds an item
                            // after arranging, so an empty list leaves neither command.
                            GameScreen.getInstance().arrangeSlots();
                            GameScreen.getInstance().openScreen(24, 0);
                            if (GameScreen.getInstance().slots[0].itemId != -1) {
                                GameScreen.getInstance().centerCommand = GameScreen.getInstance().menuCommand;
                                GameScreen.getInstance().leftCommand = GameScreen.getInstance().cancelAllCommand;
                                return;
                            }
                            GameScreen.getInstance().centerCommand = null;
                            GameScreen.getInstance().leftCommand = null;
                            return;
                        }
                        // Sub-type 1 moves a bag item into a store slot: the item is copied, then
                        // a price int, an expiry string and an unsigned byte to take off
                        // currency[1] are read. An optional amount byte handles stacks. If the bag
                        // entry's duration is above 1 it drops by that amount and the slot records
                        // the amount (bag 5, amount 2 leaves the bag at 3 and the slot at 2).
                        // Otherwise, or with no amount byte, the bag entry is cleared.
                        case 1: {
                            byte bagIndex = msg.payload().readByte();
                            byte slotIndex = msg.payload().readByte();
                            GameScreen.getInstance().slots[slotIndex].copyFrom(PlayerState.getInstance().bag[bagIndex]);
                            GameScreen.getInstance().slots[slotIndex].bonusPair[0] = msg.payload().readInt();
                            GameScreen.getInstance().slots[slotIndex].extraText = new StringBuffer("H\u1ebft h\u1ea1n: ").append(msg.payload().readUTF()).toString();
                            PlayerState.getInstance().currency[1] -= msg.payload().readUnsignedByte();
                            if (msg.payload().available() > 0) {
                                byte amount = msg.payload().readByte();
                                if (PlayerState.getInstance().bag[bagIndex].duration > 1) {
                                    PlayerState.getInstance().bag[bagIndex].duration -= amount;
                                    if (PlayerState.getInstance().bag[bagIndex].duration == 0) {
                                        PlayerState.getInstance().bag[bagIndex].reset();
                                    }
                                    GameScreen.getInstance().slots[slotIndex].duration = amount;
                                } else {
                                    PlayerState.getInstance().bag[bagIndex].reset();
                                }
                            } else {
                                PlayerState.getInstance().bag[bagIndex].reset();
                            }
                            // Removes the center command when the source bag position is now
                            // empty, so no action is offered on a cleared entry.
                            if (PlayerState.getInstance().bag[bagIndex].itemId == -1) {
                                GameScreen.getInstance().centerCommand = null;
                            }
                            GameScreen.getInstance().slots[slotIndex].state = 1;
                            GameScreen.getInstance().slots[slotIndex].buildLines(true);
                            GameScreen.getInstance().selectedIndex = 0;
                            return;
                        }
                        // Sub-type 2 clears one slot, chosen by the byte that follows. Sub-type 3
                        // clears all of them. Both remove the center command.
                        case 2:
                            GameScreen.getInstance().slots[msg.payload().readByte()].reset();
                            GameScreen.getInstance().centerCommand = null;
                            return;
                        case 3:
                            for (int k = 0; k < GameScreen.getInstance().slots.length; k++) {
                                GameScreen.getInstance().slots[k].reset();
                            }
                            GameScreen.getInstance().centerCommand = null;
                            return;
                        // Sub-type 4 updates an existing slot's price, text and state, takes a
                        // byte off currency[1], then reopens screen 24 in mode 0 with the menu,
                        // cancel-all and close commands.
                        case 4: {
                            byte slotIndex = msg.payload().readByte();
                            GameScreen.getInstance().slots[slotIndex].bonusPair[0] = msg.payload().readInt();
                            GameScreen.getInstance().slots[slotIndex].extraText = msg.payload().readUTF();
                            GameScreen.getInstance().slots[slotIndex].state = msg.payload().readByte();
                            PlayerState.getInstance().currency[1] -= msg.payload().readByte();
                            GameScreen.getInstance().slots[slotIndex].buildLines(false);
                            GameScreen.getInstance().slots[slotIndex].hidden = false;
                            GameScreen.getInstance().openScreen(24, 0);
                            GameScreen.getInstance().mode = 0;
                            GameScreen.getInstance().centerCommand = GameScreen.getInstance().menuCommand;
                            GameScreen.getInstance().leftCommand = GameScreen.getInstance().cancelAllCommand;
                            GameScreen.getInstance().rightCommand = GameScreen.getInstance().closeCommand;
                            DialogManager.closeDialog();
                            return;
                        }
                        // Sub-type 5 lets loadEquipment read the rest of the stream, then opens
                        // screen 23 on the current tabIndex with the first menu target selected.
                        case 5:
                            GameScreen.getInstance().loadEquipment(msg.payload());
                            DialogManager.closeDialog();
                            GameScreen.getInstance().openScreen(23, GameScreen.getInstance().tabIndex);
                            GameScreen.getInstance().selectMenuTarget(0, 0);
                            return;
                        // Sub-type 6 is a purchase matched by itemId, and only the first matching
                        // slot is changed. currency[0] drops by amount times the slot's
                        // bonusPair[0]: 3 units at 100 cost 300. A kind 8 slot with duration above
                        // 1 loses amount and is cleared at 0 or below; any other slot is cleared.
                        // With no match, only the loading flag and the dialog are reset.
                        case 6: {
                            int itemId = msg.payload().readInt();
                            byte amount = msg.payload().readByte();
                            int length = GameScreen.getInstance().slots.length;
                            for (int k = 0; k < length; k++) {
                                if (GameScreen.getInstance().slots[k].itemId != itemId) {
                                    continue;
                                }
                                PlayerState.getInstance().currency[0] -= amount * GameScreen.getInstance().slots[k].bonusPair[0];
                                if (GameScreen.getInstance().slots[k].kind == 8 && GameScreen.getInstance().slots[k].duration > 1) {
                                    GameScreen.getInstance().slots[k].duration -= amount;
                                    if (GameScreen.getInstance().slots[k].duration <= 0) {
                                        GameScreen.getInstance().slots[k].reset();
                                    }
                                } else {
                                    GameScreen.getInstance().slots[k].reset();
                                }
                                break;
                            }
                            GameScreen.getInstance().loading = false;
                            DialogManager.closeDialog();
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Sets the repair flag. Type -23 and an equip into a kind 4 slot under type -18
                // clear it again.
                case -58:
                    GameScreen.needsRepair = true;
                    return;
                // Replaces the guild list. One type byte comes first, then entries until the
                // stream ends. Each entry reads an int, a byte, a string and a boolean mapped to 0
                // when true and 1 when false. The last field is a byte when the list type is 0 and
                // an int otherwise.
                case -56: {
                    DialogManager.closeDialog();
                    byte listType = msg.payload().readByte();
                    GameScreen.getInstance().guildList = new Vector();
                    while (msg.payload().available() > 0) {
                        GameScreen.getInstance().guildList.addElement(new ClanMember(msg.payload().readInt(), msg.payload().readByte(), msg.payload().readUTF(), msg.payload().readBoolean() ? 0 : 1, listType == 0 ? (int) msg.payload().readByte() : msg.payload().readInt()));
                    }
                    GameScreen.getInstance().openScreen(19, 0);
                    GameScreen.getInstance().tabIndex = listType;
                    GameScreen.getInstance().leftCommand = null;
                    // With an empty list the break skips the talk command and the scroller setup.
                    // Screen 19 is still open and the left command is still cleared.
                    if (GameScreen.getInstance().guildList.size() == 0) {
                        break;
                    }
                    GameScreen.getInstance().centerCommand = GameScreen.getInstance().talkCommand;
                    ListScroller scroller = ListScroller.getInstance();
                    Vector list = GameScreen.getInstance().guildList;
                    byte rowHeight = ListScroller.defaultSpeed;
                    GameScreen.getInstance();
                    // The scroller's visible height is panelHeight minus 60, and the row height
                    // comes from ListScroller.defaultSpeed.
                    scroller.setItems(list, rowHeight, GameScreen.panelHeight - 60);
                    return;
                }
                // Text-panel messages. In sub-type 0 a count byte gives the number of pages, and
                // each page string is wrapped to width 140.
                case -55: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            DialogManager.closeDialog();
                            TextPanel.getInstance().lines = new String[msg.payload().readByte()][];
                            int length = TextPanel.getInstance().lines.length;
                            for (int k = 0; k < length; k++) {
                                TextPanel.getInstance().lines[k] = TextRenderer.wrap(msg.payload().readUTF(), 140);
                            }
                            // The panel height follows the first page only: wrapped rows times 15
                            // plus 6, so 4 rows give 66. A page count of 0 fails on lines[0] and
                            // goes to the outer catch before relayout.
                            TextPanel.getInstance().height = TextPanel.getInstance().lines[0].length * 15 + 6;
                            TextPanel.getInstance().relayout();
                            return;
                        }
                        // Sub-type 1 replaces the class and the four look bytes. On map 100, while
                        // the finished flag is false, it also shows a speech bubble over the
                        // player and sets the status text with chat scrolling on.
                        case 1:
                            PlayerState.getInstance().classId = msg.payload().readByte();
                            PlayerState.getInstance().bodyLook = msg.payload().readByte();
                            PlayerState.getInstance().weaponLook = msg.payload().readByte();
                            PlayerState.getInstance().headLook = msg.payload().readByte();
                            PlayerState.getInstance().legLook = msg.payload().readByte();
                            if (!GameScreen.getInstance().finished) {
                                TileMap.getInstance();
                                if (TileMap.mapId == 100) {
                                    ChatBubble.show(PlayerState.getInstance().id, "Th\u00ec ra hang \u1ed5 c\u1ee7a b\u1ecdn ch\u00fang l\u00e0 \u1edf \u0111\u00e2y...");
                                    GameScreen.statusText = "Nhi\u1ec7m v\u1ee5: Ti\u00eau di\u1ec7t b\u00e1o \u0111en";
                                    GameScreen.chatScroll = 1;
                                    return;
                                }
                            }
                            return;
                        // Sub-type 2 sets the finished flag, sends action request (0, -1, -1),
                        // clears every Cache entry and puts the panel in mode 2 at page 0. It then
                        // loads pages with the same layout as sub-type 0.
                        case 2: {
                            GameScreen.getInstance().finished = true;
                            DialogManager.closeDialog();
                            NetworkClient.getInstance().sendActionRequest(0, -1, -1);
                            Cache.entries.removeAllElements();
                            TextPanel.getInstance().mode = 2;
                            TextPanel.getInstance().index = 0;
                            TextPanel.getInstance().lines = new String[msg.payload().readByte()][];
                            int length = TextPanel.getInstance().lines.length;
                            for (int k = 0; k < length; k++) {
                                TextPanel.getInstance().lines[k] = TextRenderer.wrap(msg.payload().readUTF(), 140);
                            }
                            TextPanel.getInstance().height = TextPanel.getInstance().lines[0].length * 15 + 6;
                            TextPanel.getInstance().relayout();
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Reads five shorts and stores each one in both columns of itemStacks, so column 1
                // starts equal to column 0; updatePoints sub-type -11 later copies column 0 back
                // into column 1. Eight stat shorts follow, then screen 0 opens on tab 1 with a
                // confirm command.
                case -54:
                    for (byte k = 0; k < 5; k++) {
                        GameScreen.getInstance().itemStacks[k][0] = msg.payload().readShort();
                        GameScreen.getInstance().itemStacks[k][1] = GameScreen.getInstance().itemStacks[k][0];
                    }
                    PlayerState.getInstance().attack = msg.payload().readShort();
                    PlayerState.getInstance().defense = msg.payload().readShort();
                    PlayerState.getInstance().critical = msg.payload().readShort();
                    PlayerState.getInstance().evasion = msg.payload().readShort();
                    PlayerState.getInstance().accuracy = msg.payload().readShort();
                    PlayerState.getInstance().points = msg.payload().readShort();
                    PlayerState.getInstance().maxHp = msg.payload().readShort();
                    PlayerState.getInstance().maxMp = msg.payload().readShort();
                    DialogManager.closeDialog();
                    GameScreen.getInstance().openScreen(0, 1);
                    GameScreen.getInstance().centerCommand = GameScreen.getInstance().confirmCommand;
                    GameScreen.getInstance().leftCommand = null;
                    return;
                // The two bytes for showHit are read only when the player id is known. For an
                // unknown id they stay unread, which does no harm because the message ends there.
                case -52: {
                    PlayerState player;
                    if ((player = GameScreen.findPlayerById(msg.payload().readInt())) != null) {
                        player.showHit(msg.payload().readByte(), msg.payload().readByte(), -1);
                        return;
                    }
                    return;
                }
                // The first string is shown now with a menu item of action 17. The second string
                // is kept in notice for whatever that action does next.
                case -51: {
                    String text = msg.payload().readUTF();
                    notice = msg.payload().readUTF();
                    DialogManager.showNotice(text, new MenuItem(0, 17, -1));
                    return;
                }
                // Wraps a banner to the screen width minus TileMap.viewTileWidth, then restarts
                // its display with bossTimer set to 1 and the line index at 0. Chat sub-type 4
                // under type -29 does the same.
                case -50:
                    GameScreen.chatLines = TextRenderer.wrap(msg.payload().readUTF(), Screen.width - TileMap.viewTileWidth);
                    GameScreen.bossTimer = 1;
                    GameScreen.chatLineIndex = 0;
                    return;
                // Four shorts in fixed order: hp, maxHp, mp, maxMp.
                case -47:
                    PlayerState.getInstance().hp = msg.payload().readShort();
                    PlayerState.getInstance().maxHp = msg.payload().readShort();
                    PlayerState.getInstance().mp = msg.payload().readShort();
                    PlayerState.getInstance().maxMp = msg.payload().readShort();
                    return;
                // Rebuilds deposits from groups of three strings until the stream ends. The
                // scroller (row 25, height panelHeight minus 30) and the confirm command are set
                // only when at least one entry arrived.
                case -46:
                    GameScreen.deposits = new Vector();
                    while (msg.payload().available() > 0) {
                        GameScreen.deposits.addElement(new ChatBubble(msg.payload().readUTF(), msg.payload().readUTF(), msg.payload().readUTF()));
                    }
                    if (GameScreen.deposits.size() > 0) {
                        ListScroller.getInstance().setItemCount(GameScreen.deposits.size(), 25, GameScreen.panelHeight - 30, false);
                        GameScreen.getInstance().centerCommand = GameScreen.getInstance().upgradeConfirmCommand;
                        return;
                    }
                    return;
                // Passes two strings, in the order read, to Util.startBackgroundTask.
                case -45:
                    Util.startBackgroundTask(msg.payload().readUTF(), msg.payload().readUTF());
                    return;
                // Builds a confirmation that names the node under the current hover cell:
                // gridCells[hoverIndex][2] indexes nodeLabels. The int cost read from the message
                // goes into the text, and the dialog carries action 16.
                case -44:
                    DialogManager.showNotice(new StringBuffer("Chuy\u1ec3n \u0111\u1ebfn ").append(GameScreen.getInstance().nodeLabels[GameScreen.getInstance().gridCells[GameScreen.getInstance().hoverIndex][2]]).append(" b\u1ea1n s\u1ebd t\u1ed1n ").append(msg.payload().readInt()).append(" v\u00e0ng. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng").toString(), new MenuItem(0, 16, -1));
                    return;
                // A slot byte of 50 or more points into equipment at slot minus 50; a lower value
                // is a bag index. So 52 means equipment[2] and 7 means bag[7]. The new power is
                // read, enhanceLevel goes up by one on the client, and the item's lines are
                // rebuilt before the success notice.
                case -42: {
                    DialogManager.closeDialog();
                    byte slot;
                    if ((slot = msg.payload().readByte()) >= 50) {
                        PlayerState.getInstance().equipment[slot - 50].power = msg.payload().readShort();
                        PlayerState.getInstance().equipment[slot - 50].enhanceLevel++;
                        PlayerState.getInstance().equipment[slot - 50].buildLines(false);
                    } else {
                        PlayerState.getInstance().bag[slot].power = msg.payload().readShort();
                        PlayerState.getInstance().bag[slot].enhanceLevel++;
                        PlayerState.getInstance().bag[slot].buildLines(false);
                    }
                    DialogManager.showNotice("B\u1ea1n \u0111\u00e3 c\u01b0\u1eddng h\u00f3a th\u00e0nh c\u00f4ng");
                    return;
                }
                // Only sub-type 0 acts. One byte per column is stored into both rows of flagGrid,
                // leaving out the last two columns: with a row length of 7, five bytes are read.
                case -41: {
                    if (msg.payload().readByte() == 0) {
                        DialogManager.closeDialog();
                        for (int k = 0; k < GameScreen.flagGrid[0].length - 2; k++) {
                            GameScreen.flagGrid[0][k] = GameScreen.flagGrid[1][k] = msg.payload().readByte();
                        }
                        GameScreen.getInstance().openScreen(11, 0);
                        GameScreen.getInstance().leftCommand = null;
                        GameScreen.getInstance().rightCommand = null;
                        GameScreen.getInstance().centerCommand = new MenuItem(0, 15, -1);
                        return;
                    }
                    return;
                }
                // Replaces the status text and turns on chat scrolling, as map-100 handling in
                // type -55 does.
                case -40:
                    GameScreen.statusText = msg.payload().readUTF();
                    GameScreen.chatScroll = 1;
                    return;
                // Reads a choice id and a prompt. If any bytes remain (they are never read, only
                // detected), the prompt goes into the NPC conversation: a bubble is inserted at
                // the top of messages2 for the NPC behind the selected PartyMember entry, accept
                // and decline become left and right commands with actions 34 and 35, and screenId
                // becomes 101. Otherwise a modal dialog with actions 13 and 14 is shown.
                case -39: {
                    byte choiceId = msg.payload().readByte();
                    String text = msg.payload().readUTF();
                    if (msg.payload().available() > 0) {
                        int npcId = ((Npc) PartyMember.members.elementAt(PartyMember.selected)).entityIndex;
                        GameScreen.messages2.insertElementAt(new ChatBubble(0, npcId, text), 0);
                        GameScreen.getInstance().centerCommand = null;
                        GameScreen.getInstance().leftCommand = new MenuItem("\u0110\u1ed3ng \u00fd", 34, choiceId);
                        GameScreen.getInstance().rightCommand = new MenuItem("T\u1eeb ch\u1ed1i", 35, choiceId);
                        GameScreen.getInstance().screenId = 101;
                        return;
                    }
                    DialogManager.show(text, new MenuItem("\u0110\u1ed3ng \u00fd", 13, choiceId), new MenuItem("T\u1eeb ch\u1ed1i", 14, choiceId));
                    return;
                }
                // Reads three bytes. If a text follows, the notice's menu item (action 18) stores
                // the action, index and param so they can be applied after the notice. With no
                // text, handleResponse applies them at once.
                case -38: {
                    byte action = msg.payload().readByte();
                    byte index = msg.payload().readByte();
                    byte param = msg.payload().readByte();
                    if (msg.payload().available() > 0) {
                        MenuItem item = new MenuItem(0, 18, action);
                        item.param1 = index;
                        item.param2 = param;
                        DialogManager.showNotice(msg.payload().readUTF(), item);
                        return;
                    }
                    handleResponse(action, index, param);
                    return;
                }
                // Fills choices with one label per remaining string and shows it through
                // Config.show with action 12, tagged with the choice id.
                case -37: {
                    DialogManager.closeDialog();
                    byte choiceId = msg.payload().readByte();
                    choices = new Vector();
                    while (msg.payload().available() > 0) {
                        choices.addElement(new ItemSlot2(msg.payload().readUTF()));
                    }
                    Config.show("Ch\u1ecdn", null, new MenuItem(0, 12, choiceId), null, choices);
                    return;
                }
                // Shows the input dialog with the prompt and a length limit from the message, and
                // makes it DialogManager.current so the dialog receives input.
                case -36: {
                    byte inputId = msg.payload().readByte();
                    String text = msg.payload().readUTF();
                    byte limit = msg.payload().readByte();
                    DialogManager.input.show(text, new MenuItem(0, 65, inputId), limit);
                    DialogManager.current = DialogManager.input;
                    return;
                }
                // In sub-type 2 each topic starts with a boolean: true reads a short, string, two
                // bytes and string; false reads only a short, string and byte. The list is shown
                // on screen 0, tab 3, with no selection, row height 25 and view height panelHeight
                // minus 52.
                case -35: {
                    switch (msg.payload().readByte()) {
                        case 2:
                            GameScreen.activeEffects2.removeAllElements();
                            while (msg.payload().available() > 0) {
                                if (msg.payload().readBoolean()) {
                                    GameScreen.activeEffects2.addElement(new Topic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readUTF()));
                                    continue;
                                }
                                GameScreen.activeEffects2.addElement(new Topic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte()));
                            }
                            DialogManager.closeDialog();
                            GameScreen.getInstance().openScreen(0, 3);
                            GameScreen.getInstance().leftCommand = null;
                            GameScreen.getInstance().centerCommand = null;
                            GameScreen.getInstance().selectedIndex = -1;
                            ListScroller.getInstance().setItems(GameScreen.activeEffects2, 25, GameScreen.panelHeight - 52);
                            return;
                        // Sub-type 3 passes a short, a byte and a string to updateFriendName, in
                        // that order.
                        case 3: {
                            GameScreen.getInstance();
                            GameScreen.updateFriendName(msg.payload().readShort(), msg.payload().readByte(), msg.payload().readUTF());
                            return;
                        }
                        // Sub-type 4 finds the NPC's position with Npc.indexOfNpc and gives that
                        // NPC a new speech bubble.
                        case 4: {
                            DialogManager.closeDialog();
                            int index = Npc.indexOfNpc(msg.payload().readByte());
                            TileMap.getInstance().npcs[index].bubble = new ChatBubble(0, index, msg.payload().readUTF());
                            return;
                        }
                        // Sub-type 5 removes a friend by a short id. Sub-type 7 is accepted and
                        // ignored.
                        case 5: {
                            GameScreen.getInstance();
                            GameScreen.removeFriend(msg.payload().readShort());
                            return;
                        }
                        case 7:
                            return;
                        // Sub-type 8 restarts a countdown. A minutes byte is multiplied by 60, so
                        // 5 gives 300. A result of 0 stores the constant 10L as the start time
                        // rather than the current clock.
                        case 8:
                            GameScreen.getInstance().countdownElapsed = 0;
                            if ((GameScreen.countdownDuration = msg.payload().readByte() * 60) == 0) {
                                GameScreen.countdownStartTime = 10L;
                                return;
                            }
                            GameScreen.countdownStartTime = System.currentTimeMillis();
                            return;
                        // Sub-type 10 replaces the conversation lines. Entries are read only when
                        // PartyMember.selected is a valid index; each is a byte and a text tied to
                        // the selected NPC. With an invalid selection messages2 stays empty and
                        // the menu is not reset.
                        case 10:
                            DialogManager.closeDialog();
                            GameScreen.messages2 = new Vector();
                            if (PartyMember.selected >= 0 && PartyMember.selected < PartyMember.members.size()) {
                                int npcId = ((Npc) PartyMember.members.elementAt(PartyMember.selected)).entityIndex;
                                while (msg.payload().available() > 0) {
                                    GameScreen.messages2.addElement(new ChatBubble(msg.payload().readByte(), npcId, msg.payload().readUTF()));
                                }
                                ChatBubble.resetMenu();
                                return;
                            }
                            return;
                        // Sub-type 12 only resets the menu. Sub-type 13 empties messages2, sets it
                        // to null and runs the close command. The null matters: trade sub-type 0
                        // under type -26 checks messages2 for null.
                        case 12:
                            ChatBubble.resetMenu();
                            return;
                        case 13:
                            GameScreen.messages2.removeAllElements();
                            GameScreen.messages2 = null;
                            MenuItem.perform(GameScreen.getInstance().closeCommand.id, -1);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Passes two bytes to Npc.setBadge.
                case -34:
                    Npc.setBadge(msg.payload().readByte(), msg.payload().readByte());
                    return;
                // Sub-type 3 appends, and does not replace. A count byte of wrapped strings goes
                // to tabLists[0], then pairs of an int id and a wrapped string go to tabLists[1]
                // until the stream ends. Screen 9 opens afterwards.
                case -33: {
                    switch (msg.payload().readByte()) {
                        case 3: {
                            byte count = msg.payload().readByte();
                            for (byte k = 0; k < count; k++) {
                                GameScreen.getInstance().tabLists[0].addElement(TextRenderer.wrap(msg.payload().readUTF(), GameScreen.panelWidth - 20));
                            }
                            while (msg.payload().available() > 0) {
                                ClanMember entry = new ClanMember();
                                entry.id = msg.payload().readInt();
                                entry.lines.addElement(TextRenderer.wrap(msg.payload().readUTF(), GameScreen.panelWidth - 20));
                                GameScreen.getInstance().tabLists[1].addElement(entry);
                            }
                            GameScreen.getInstance().openScreen(9, 0);
                            return;
                        }
                        // Sub-type 4 adds a single entry. Kind 0 appends text to tabLists[0],
                        // first opening screen 9 if no screen is open, the player state is not 5
                        // and both lists are empty. Any other kind appends an id and text entry to
                        // tabLists[1].
                        case 4: {
                            byte kind;
                            if ((kind = msg.payload().readByte()) == 0) {
                                if (GameScreen.getInstance().screenId == -1 && PlayerState.getInstance().state != 5 && GameScreen.getInstance().tabLists[0].size() == 0 && GameScreen.getInstance().tabLists[1].size() == 0) {
                                    GameScreen.getInstance().openScreen(9, 0);
                                }
                                GameScreen.getInstance().tabLists[0].addElement(TextRenderer.wrap(msg.payload().readUTF(), GameScreen.panelWidth - 20));
                            } else {
                                ClanMember entry = new ClanMember();
                                entry.id = msg.payload().readInt();
                                entry.lines.addElement(TextRenderer.wrap(msg.payload().readUTF(), GameScreen.panelWidth - 20));
                                GameScreen.getInstance().tabLists[1].addElement(entry);
                            }
                            // If screen 9 is not showing, kinds 4 and 5 set canScrollRight and all
                            // other kinds set hasMore.
                            if (GameScreen.getInstance().screenId != 9) {
                                if (kind != 4 && kind != 5) {
                                    GameScreen.getInstance().hasMore = true;
                                    break;
                                }
                                GameScreen.getInstance().canScrollRight = true;
                                return;
                            }
                            return;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Clan messages. Sub-type 0 builds GameScreen.clan from nine header fields, then
                // reads one member for each element of the members array it got.
                case -32: {
                    switch (msg.payload().readByte()) {
                        case 0:
                            GameScreen.clan = new CharacterData(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort());
                            for (int k = 0; k < GameScreen.clan.members.length; k++) {
                                // The member layout depends on the player's own clanRank. Rank 0
                                // reads int, string, byte, byte. Any other rank reads int, byte,
                                // string, byte, byte and uses the longer constructor.
                                if (PlayerState.getInstance().clanRank == 0) {
                                    GameScreen.clan.members[k] = new ClanMember(msg.payload().readInt(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readByte());
                                } else {
                                    GameScreen.clan.members[k] = new ClanMember(msg.payload().readInt(), msg.payload().readByte(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readByte());
                                }
                            }
                            // The notices are replaced with every remaining string. The scroller
                            // is then sized to the member count with row height 18 and view height
                            // panelHeight minus 60.
                            GameScreen.clan.notices.removeAllElements();
                            while (msg.payload().available() > 0) {
                                GameScreen.clan.notices.addElement(msg.payload().readUTF());
                            }
                            ListScroller.getInstance().setItemCount(GameScreen.clan.members.length, 18, GameScreen.panelHeight - 60, false);
                            return;
                        // Sub-type 1 confirms that the clan was founded. It shows the notice, runs
                        // the close command and sets clanRank to 2.
                        case 1:
                            DialogManager.showNotice("B\u1ea1n \u0111\u00e3 th\u00e0nh l\u1eadp \u0111o\u00e0n th\u00e0nh c\u00f4ng");
                            MenuItem.perform(GameScreen.getInstance().closeCommand.id, -1);
                            PlayerState.getInstance().clanRank = 2;
                            return;
                        // Sub-type 4 ignores unknown player ids. If a boolean follows, it is the
                        // answer to an invitation the player sent, and the matching notice is
                        // shown. With nothing after the id, it is an incoming invitation: a dialog
                        // offers actions 10 and 11, both carrying the inviter's id.
                        case 4: {
                            int playerId;
                            PlayerState player;
                            if ((player = GameScreen.findPlayerById(playerId = msg.payload().readInt())) == null) {
                                return;
                            }
                            if (msg.payload().available() > 0) {
                                if (msg.payload().readBoolean()) {
                                    DialogManager.showNotice(new StringBuffer(String.valueOf(player.name)).append(" \u0111\u00e3 \u0111\u1ed3ng \u00fd gia nh\u1eadp \u0111o\u00e0n c\u1ee7a b\u1ea1n.").toString());
                                    return;
                                }
                                DialogManager.showNotice(new StringBuffer(String.valueOf(player.name)).append(" \u0111\u00e3 t\u1eeb ch\u1ed1i gia nh\u1eadp \u0111o\u00e0n c\u1ee7a b\u1ea1n.").toString());
                                return;
                            }
                            DialogManager.show(new StringBuffer(String.valueOf(player.name)).append(" mu\u1ed1n m\u1eddi b\u1ea1n gia nh\u1eadp \u0111o\u00e0n. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng?").toString(), new MenuItem(0, 10, playerId), new MenuItem(2, 11, playerId));
                            return;
                        }
                        // Sub-type 5 removes the player from the clan by resetting clanRank to 0
                        // and dropping the clan object. Sub-type 6 is ignored.
                        case 5:
                            PlayerState.getInstance().clanRank = 0;
                            GameScreen.clan = null;
                            return;
                        case 6:
                            return;
                        // Sub-type 7 removes the member whose id and kind both match, copying all
                        // others into an array that is always one shorter. The message must name
                        // an existing member. With no match the last copy runs past the end and
                        // the outer catch fires before members is replaced, so the clan stays as
                        // it was.
                        case 7: {
                            int memberId = msg.payload().readInt();
                            byte kind = msg.payload().readByte();
                            ClanMember[] remaining = new ClanMember[GameScreen.clan.members.length - 1];
                            int count = 0;
                            for (int k = 0; k < GameScreen.clan.members.length; k++) {
                                if (memberId != GameScreen.clan.members[k].id || kind != GameScreen.clan.members[k].kind) {
                                    remaining[count++] = new ClanMember(GameScreen.clan.members[k].id, GameScreen.clan.members[k].kind, GameScreen.clan.members[k].name, GameScreen.clan.members[k].iconId, GameScreen.clan.members[k].value);
                                }
                            }
                            // The survivors are copied again into a new members array, and
                            // memberCount is set to their number. The first chatLog summary with
                            // the same clan id also has its member count lowered by one.
                            GameScreen.clan.memberCount = remaining.length;
                            GameScreen.clan.members = new ClanMember[remaining.length];
                            for (int k = 0; k < remaining.length; k++) {
                                GameScreen.clan.members[k] = new ClanMember(remaining[k].id, remaining[k].kind, remaining[k].name, remaining[k].iconId, remaining[k].value);
                            }
                            for (int k = 0; k < GameScreen.chatLog.size(); k++) {
                                if (GameScreen.clan.id == ((CharacterData) GameScreen.chatLog.elementAt(k)).id) {
                                    ((CharacterData) GameScreen.chatLog.elementAt(k)).memberCount--;
                                    break;
                                }
                            }
                            DialogManager.showNotice("B\u1ea1n \u0111\u00e3 tr\u1ee5c xu\u1ea5t th\u00e0nh c\u00f4ng");
                            return;
                        }
                        // Sub-type 8 replaces chatLog with clan summaries. Each reads seven
                        // fields; the notice text is null and the last two values are 0.
                        case 8:
                            GameScreen.chatLog.removeAllElements();
                            while (msg.payload().available() > 0) {
                                GameScreen.chatLog.addElement(new CharacterData(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), null, 0, 0));
                            }
                            return;
                        // Sub-type 9 reads a count byte and then three rows of that many shorts
                        // into mapCells. A count of 4 reads 12 shorts.
                        case 9: {
                            byte count = msg.payload().readByte();
                            for (int k = 0; k < 3; k++) {
                                GameScreen.mapCells[k] = new int[count];
                                for (int m = 0; m < count; m++) {
                                    GameScreen.mapCells[k][m] = msg.payload().readShort();
                                }
                            }
                            return;
                        }
                        // Sub-type 11 passes two strings to showEntryPopup.
                        case 11:
                            GameScreen.getInstance().showEntryPopup(msg.payload().readUTF(), msg.payload().readUTF());
                            return;
                        default:
                            return;
                    }
                }
                // Sub-types 0 and 2 append to guildLists[0] until the stream ends. Here the kind
                // byte comes first and is passed as the fourth constructor argument. A trailing
                // byte is read only for kind 0; other kinds store -1.
                case -31: {
                    switch (msg.payload().readByte()) {
                        case 0:
                        case 2:
                            while (msg.payload().available() > 0) {
                                byte kind = msg.payload().readByte();
                                GameScreen.getInstance().guildLists[0].addElement(new ClanMember(msg.payload().readInt(), msg.payload().readByte(), msg.payload().readUTF(), kind, kind == 0 ? (int) msg.payload().readByte() : -1));
                            }
                            return;
                        // Sub-type 1 removes only the first entry whose id and kind both match.
                        case 1: {
                            int memberId = msg.payload().readInt();
                            byte kind = msg.payload().readByte();
                            for (int k = 0; k < GameScreen.getInstance().guildLists[0].size(); k++) {
                                ClanMember member;
                                if ((member = (ClanMember) GameScreen.getInstance().guildLists[0].elementAt(k)).id == memberId && member.kind == kind) {
                                    GameScreen.getInstance().guildLists[0].removeElementAt(k);
                                    return;
                                }
                            }
                            return;
                        }
                        // Sub-type 3 is the answer to a friend request: the boolean picks the
                        // accepted or the declined notice for the given name.
                        case 3: {
                            String name = msg.payload().readUTF();
                            if (msg.payload().readBoolean()) {
                                DialogManager.showNotice(new StringBuffer(String.valueOf(name)).append(" \u0111\u00e3 \u0111\u1ed3ng \u00fd k\u1ebft b\u1ea1n v\u1edbi b\u1ea1n.").toString());
                                return;
                            }
                            DialogManager.showNotice(new StringBuffer(String.valueOf(name)).append(" \u0111\u00e3 t\u1eeb ch\u1ed1i y\u00eau c\u1ea7u k\u1ebft b\u1ea1n c\u1ee7a b\u1ea1n.").toString());
                            return;
                        }
                        // Sub-type 4 appends entries to guildLists[1] as an id, name and byte,
                        // with fixed kind -1 and icon 0.
                        case 4:
                            while (msg.payload().available() > 0) {
                                GameScreen.getInstance().guildLists[1].addElement(new ClanMember(msg.payload().readInt(), -1, msg.payload().readUTF(), 0, msg.payload().readByte()));
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Party messages. partyFlag uses an offset of 10 as a marker: adding 10 sets it,
                // subtracting 10 clears it, and the lower part is kept. Sub-type 0 moves the
                // marker from the named player to this player: 12 becomes 2 for them, and 3
                // becomes 13 here.
                case -30: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            PlayerState player;
                            if ((player = GameScreen.findPlayerById(msg.payload().readInt())) == null) {
                                return;
                            }
                            if (player.partyFlag >= 10) {
                                player.partyFlag -= 10;
                            }
                            if (PlayerState.getInstance().partyFlag < 10) {
                                PlayerState.getInstance().partyFlag += 10;
                                return;
                            }
                            return;
                        }
                        // Sub-type 1 is a kick. If it names this player with a flag equal to this
                        // player's partyFlag, the party list is cleared, consumeCharge runs and a
                        // notice is shown. For anyone else, the first member matching both id and
                        // kind is removed and named in a notice.
                        case 1: {
                            int playerId = msg.payload().readInt();
                            byte flag = msg.payload().readByte();
                            if (playerId == PlayerState.getInstance().id) {
                                if (flag == PlayerState.getInstance().partyFlag) {
                                    GameScreen.getInstance().messages.removeAllElements();
                                    GameScreen.getInstance();
                                    GameScreen.consumeCharge();
                                    DialogManager.showNotice("B\u1ea1n \u0111\u00e3 b\u1ecb kick kh\u1ecfi Party");
                                }
                                return;
                            }
                            for (byte k = 0; k < GameScreen.getInstance().messages.size(); k++) {
                                PartyMember member;
                                if ((member = (PartyMember) GameScreen.getInstance().messages.elementAt(k)).id == playerId && member.kind == flag) {
                                    GameScreen.getInstance().messages.removeElementAt(k);
                                    DialogManager.showNotice(new StringBuffer(String.valueOf(member.name)).append(" \u0111\u00e3 b\u1ecb kick kh\u1ecfi Party").toString());
                                    break;
                                }
                            }
                            // When the party list becomes empty, the Config view is hidden. Then
                            // either this player's marker is removed or, if there was none,
                            // consumeCharge runs.
                            if (GameScreen.getInstance().messages.size() == 0) {
                                if (Config.visible) {
                                    Config.visible = false;
                                }
                                if (PlayerState.getInstance().partyFlag > 9) {
                                    PlayerState.getInstance().partyFlag -= 10;
                                    return;
                                }
                                GameScreen.getInstance();
                                GameScreen.consumeCharge();
                                return;
                            }
                            return;
                        }
                        // Sub-type 3 is a member leaving. If it is this player, the list is
                        // cleared, a notice is shown, and either the marker is removed or
                        // consumeCharge runs.
                        case 3: {
                            int playerId;
                            if ((playerId = msg.payload().readInt()) == PlayerState.getInstance().id) {
                                GameScreen.getInstance().messages.removeAllElements();
                                DialogManager.showNotice("B\u1ea1n \u0111\u00e3 r\u1eddi kh\u1ecfi Party");
                                if (PlayerState.getInstance().partyFlag >= 10) {
                                    PlayerState.getInstance().partyFlag -= 10;
                                    return;
                                }
                                GameScreen.getInstance();
                                GameScreen.consumeCharge();
                                return;
                            }
                            PartyMember member = null;
                            // The empty-bodied loop stops at the first member with the given id
                            // and leaves it in member.
                            for (int k = 0; k < GameScreen.getInstance().messages.size() && (member = (PartyMember) GameScreen.getInstance().messages.elementAt(k)).id != playerId; k++) {
                            }
                            if (member != null) {
                                // A leaving member with kind above 9 carries the marker, so the
                                // whole list is cleared and consumeCharge runs. Otherwise only
                                // that member is removed, and an empty list is handled as for this
                                // player leaving.
                                if (member.kind > 9) {
                                    GameScreen.getInstance().messages.removeAllElements();
                                    GameScreen.getInstance();
                                    GameScreen.consumeCharge();
                                    return;
                                }
                                GameScreen.getInstance().messages.removeElement(member);
                                if (GameScreen.getInstance().messages.size() == 0) {
                                    if (PlayerState.getInstance().partyFlag >= 10) {
                                        PlayerState.getInstance().partyFlag -= 10;
                                        return;
                                    }
                                    GameScreen.getInstance();
                                    GameScreen.consumeCharge();
                                    return;
                                }
                            }
                            return;
                        }
                        // Sub-types 4 and 5 append members (id, name, kind) until the stream ends.
                        // For a player who is visible, partyFlag is set from kind and loses 10
                        // when both this player and that player carry the marker. posX and posY on
                        // the entry receive that player's gender and weaponLook.
                        case 4:
                        case 5:
                            while (msg.payload().available() > 0) {
                                PartyMember member = new PartyMember();
                                member.id = msg.payload().readInt();
                                member.name = msg.payload().readUTF();
                                member.kind = msg.payload().readByte();
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(member.id)) != null) {
                                    player.partyFlag = member.kind;
                                    if (PlayerState.getInstance().partyFlag >= 10 && player.partyFlag >= 10) {
                                        player.partyFlag -= 10;
                                    }
                                    member.posX = player.gender;
                                    member.posY = player.weaponLook;
                                }
                                GameScreen.getInstance().messages.addElement(member);
                            }
                            return;
                        // Sub-type 6 replaces the partyFlag of one visible player. Unknown ids are
                        // ignored.
                        case 6: {
                            PlayerState player;
                            if ((player = GameScreen.findPlayerById(msg.payload().readInt())) == null) {
                                return;
                            }
                            player.partyFlag = msg.payload().readByte();
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Chat messages. Sub-type 0 counts characters up to and including the first colon,
                // then cuts the bubble text one character after it. For "An: hi", offset is 3 and
                // substring(4) gives "hi". A text with no colon sets offset to its length, and the
                // cut goes past the end into the outer catch after the line was already logged.
                case -29: {
                    byte sub;
                    switch (sub = msg.payload().readByte()) {
                        case 0: {
                            int senderId = msg.payload().readInt();
                            String text = msg.payload().readUTF();
                            int offset = 0;
                            for (short s = 0; s < text.length(); s++) {
                                offset++;
                                if (text.charAt(s) == ':') {
                                    break;
                                }
                            }
                            GameScreen.getInstance().addChatLine(sub, text);
                            // The line is always logged, but the bubble appears only when no
                            // screen is open (screenId -1) or screen 16 is showing.
                            if (GameScreen.getInstance().screenId != -1 && GameScreen.getInstance().screenId != 16) {
                                return;
                            }
                            ChatBubble.show(senderId, text.substring(offset + 1));
                            return;
                        }
                        // Sub-types 1, 2 and 4 only log the line. Sub-type 4 also shows it as the
                        // banner, as type -50 does.
                        case 1:
                        case 2:
                        case 4: {
                            String text = msg.payload().readUTF();
                            GameScreen.getInstance().addChatLine(sub, text);
                            if (sub == 4) {
                                GameScreen.chatLines = TextRenderer.wrap(text, Screen.width - TileMap.viewTileWidth);
                                GameScreen.chatLineIndex = 0;
                                GameScreen.bossTimer = 1;
                                return;
                            }
                            return;
                        }
                        // Sub-type 3 passes a string, an int and a string to addMessage, in that
                        // order.
                        case 3:
                            GameScreen.getInstance().addMessage(msg.payload().readUTF(), msg.payload().readInt(), msg.payload().readUTF());
                            break;
                        // Sub-type 5 shows a bubble with the same colon cutting as sub-type 0, but
                        // does not log the line.
                        case 5: {
                            int senderId = msg.payload().readInt();
                            String text = msg.payload().readUTF();
                            int offset = 0;
                            for (short s = 0; s < text.length(); s++) {
                                offset++;
                                if (text.charAt(s) == ':') {
                                    break;
                                }
                            }
                            ChatBubble.show(senderId, text.substring(offset + 1));
                            return;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Loads another character for viewing into hero: four look bytes in head, body,
                // weapon, leg order, two currency ints, then equipment and bag through hero's own
                // readers. Screen 7 opens with no left or center command.
                case -28:
                    GameScreen.getInstance().hero.headLook = msg.payload().readByte();
                    GameScreen.getInstance().hero.bodyLook = msg.payload().readByte();
                    GameScreen.getInstance().hero.weaponLook = msg.payload().readByte();
                    GameScreen.getInstance().hero.legLook = msg.payload().readByte();
                    GameScreen.getInstance().hero.currency[0] = msg.payload().readInt();
                    GameScreen.getInstance().hero.currency[1] = msg.payload().readInt();
                    GameScreen.getInstance().hero.readEquip(msg.payload());
                    GameScreen.getInstance().hero.readBag(msg.payload());
                    GameScreen.getInstance().leftCommand = null;
                    GameScreen.getInstance().centerCommand = null;
                    GameScreen.getInstance().openScreen(7, 0);
                    return;
                // Trade messages. Sub-type 0 ignores unknown player ids. Bytes after the id mean
                // an answer: in state 6 the client opens tab 4 without reading the boolean;
                // otherwise true resets the world and false shows a declined notice.
                case -26: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            int playerId;
                            PlayerState player;
                            if ((player = GameScreen.findPlayerById(playerId = msg.payload().readInt())) == null) {
                                return;
                            }
                            if (msg.payload().available() > 0) {
                                if (PlayerState.getInstance().state == 6) {
                                    NetworkClient.getInstance().openTab(4);
                                    return;
                                }
                                if (msg.payload().readBoolean()) {
                                    GameScreen.getInstance().resetWorld();
                                    return;
                                }
                                DialogManager.showNotice(new StringBuffer(String.valueOf(player.name)).append(" \u0111\u00e3 t\u1eeb ch\u1ed1i giao d\u1ecbch v\u1edbi b\u1ea1n.").toString());
                                return;
                            }
                            // With nothing after the id it is a request. The accept/decline dialog
                            // (actions 4 and 5) appears only when no conversation is open and the
                            // player is not in state 6. Otherwise action 5, the number given to
                            // the second dialog item, is performed at once for that player.
                            if (GameScreen.messages2 == null && PlayerState.getInstance().state != 6) {
                                DialogManager.show(new StringBuffer(String.valueOf(player.name)).append(" mu\u1ed1n giao d\u1ecbch v\u1edbi b\u1ea1n. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng?").toString(), new MenuItem(0, 4, playerId), new MenuItem(2, 5, playerId));
                                return;
                            }
                            MenuItem.perform(5, playerId);
                            return;
                        }
                        // Sub-type 1 adds an item to the offer. A cell below cells[0].length is on
                        // this player's side and is copied from the bag. For kind 8 with an amount
                        // of 1 or more, the cell holds amount and the bag stack drops by it: bag
                        // 5, amount 2 leaves 3; amount 5 clears the bag entry.
                        case 1: {
                            byte cell;
                            if ((cell = msg.payload().readByte()) < GameScreen.getInstance().cells[0].length) {
                                byte bagIndex = msg.payload().readByte();
                                byte amount = msg.payload().readByte();
                                GameScreen.getInstance().cells[0][cell].copyFrom(PlayerState.getInstance().bag[bagIndex]);
                                if (PlayerState.getInstance().bag[bagIndex].kind == 8 && amount >= 1) {
                                    GameScreen.getInstance().cells[0][cell].duration = amount;
                                    if (PlayerState.getInstance().bag[bagIndex].duration == amount) {
                                        PlayerState.getInstance().bag[bagIndex].reset();
                                    } else {
                                        PlayerState.getInstance().bag[bagIndex].duration -= amount;
                                    }
                                }
                                GameScreen.getInstance().cells[0][cell].buildLines(false);
                                // Bag entries that are not kind 8 are cleared once copied, because
                                // the whole item moves into the offer.
                                if (PlayerState.getInstance().bag[bagIndex].kind != 8) {
                                    PlayerState.getInstance().bag[bagIndex].reset();
                                }
                                PlayerState.getInstance().bag[bagIndex].hidden = false;
                                return;
                            }
                            // A cell at or beyond cells[0].length is on the other side: index is
                            // cell minus that length, so 12 with 10 own cells gives 1. An amount
                            // byte and a kind byte come next, then the full item layout, including
                            // the extra int and two bytes that the store panel leaves out.
                            byte amount = msg.payload().readByte();
                            int index = cell - GameScreen.getInstance().cells[0].length;
                            switch (msg.payload().readByte()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7:
                                    GameScreen.getInstance().cells[1][index].loadExtended(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte());
                                    GameScreen.getInstance().cells[1][index].state = msg.payload().readByte();
                                    break;
                                case 4:
                                    GameScreen.getInstance().cells[1][index].loadFull(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte());
                                    GameScreen.getInstance().cells[1][index].state = msg.payload().readByte();
                                    break;
                                case 6:
                                    GameScreen.getInstance().cells[1][index].loadSimple(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte());
                                    break;
                                case 8:
                                    GameScreen.getInstance().cells[1][index].loadBasic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte());
                                    GameScreen.getInstance().cells[1][index].duration = amount;
                                    break;
                                default:
                                    break;
                            }
                            // The description and time are read only when the loaded category is
                            // not -1, as in every other item layout.
                            if (GameScreen.getInstance().cells[1][index].category != -1) {
                                GameScreen.getInstance().cells[1][index].setDescriptionAndTime(msg.payload().readUTF(), msg.payload().readShort());
                            }
                            GameScreen.getInstance().cells[1][index].buildLines(false);
                            return;
                        }
                        // Sub-type 2 takes an item back out of the offer. For this player's side,
                        // the bag position gets the offered item, and if that position held an
                        // item its old stack count is added: bag 3 plus an offered 2 gives 5. For
                        // the other side, the cell is simply cleared.
                        case 2: {
                            byte cell;
                            if ((cell = msg.payload().readByte()) < GameScreen.getInstance().cells[0].length) {
                                byte bagIndex = msg.payload().readByte();
                                int count = 0;
                                if (PlayerState.getInstance().bag[bagIndex].itemId != -1) {
                                    count = PlayerState.getInstance().bag[bagIndex].duration;
                                }
                                PlayerState.getInstance().bag[bagIndex].copyFrom(GameScreen.getInstance().cells[0][cell]);
                                PlayerState.getInstance().bag[bagIndex].duration += count;
                                GameScreen.getInstance().cells[0][cell].reset();
                                return;
                            }
                            int index = cell - GameScreen.getInstance().cells[0].length;
                            GameScreen.getInstance().cells[1][index].reset();
                            return;
                        }
                        // Sub-types 3 and 5 follow the same pattern with different values. True
                        // sets a center command and redrawFlagA (2 here, 1 in sub-type 5); false
                        // only sets equipIndex to the same number.
                        case 3: {
                            if (msg.payload().readBoolean()) {
                                GameScreen.getInstance().centerCommand = GameScreen.getInstance().cancelTradeCommand;
                                GameScreen.getInstance().redrawFlagA = 2;
                                return;
                            }
                            GameScreen.getInstance().equipIndex = 2;
                            return;
                        }
                        // Sub-type 4 is a cancel by the other side. The name is shown in a notice
                        // and the close command runs.
                        case 4:
                            DialogManager.showNotice(new StringBuffer(String.valueOf(msg.payload().readUTF())).append(" \u0111\u00e3 h\u1ee7y b\u1ecf giao d\u1ecbch v\u1edbi b\u1ea1n.").toString());
                            MenuItem.perform(GameScreen.getInstance().closeCommand.id, -1);
                            return;
                        case 5: {
                            if (msg.payload().readBoolean()) {
                                GameScreen.getInstance().centerCommand = GameScreen.getInstance().tradeCommand;
                                GameScreen.getInstance().redrawFlagA = 1;
                                return;
                            }
                            GameScreen.getInstance().equipIndex = 1;
                            return;
                        }
                        // Sub-type 6 completes the trade. currency[0] gains tradeMoney[1], the
                        // other side's amount last set by sub-type 8, and the close command runs.
                        case 6:
                            DialogManager.showNotice("Giao d\u1ecbch th\u00e0nh c\u00f4ng");
                            PlayerState.getInstance().currency[0] += GameScreen.getInstance().tradeMoney[1];
                            MenuItem.perform(GameScreen.getInstance().closeCommand.id, -1);
                            return;
                        // Sub-type 7 asks for a final confirmation with actions 6 and 7. Sub-type
                        // 8 records the other side's money.
                        case 7:
                            DialogManager.show("Ki\u1ec3m tra v\u1eadt ph\u1ea9m v\u00e0 x\u00e1c nh\u1eadn giao d\u1ecbch", new MenuItem("\u0110\u1ed3ng \u00fd", 6, -1), new MenuItem("H\u1ee7y b\u1ecf", 7, -1));
                            return;
                        case 8:
                            GameScreen.getInstance().tradeMoney[1] = msg.payload().readInt();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Changes one part of another player's look, chosen by a byte: 0 weapon, 1 body, 2
                // head, 4 legs, 6 an effect pair, 7 an aura short. Unknown players and unknown
                // parts read nothing more.
                case -25: {
                    PlayerState player;
                    if ((player = GameScreen.findPlayerById(msg.payload().readInt())) == null) {
                        return;
                    }
                    switch (msg.payload().readByte()) {
                        case 0:
                            player.weaponLook = msg.payload().readByte();
                            return;
                        case 1:
                            player.bodyLook = msg.payload().readByte();
                            return;
                        case 2:
                            player.headLook = msg.payload().readByte();
                            return;
                        case 4:
                            player.legLook = msg.payload().readByte();
                            return;
                        case 6:
                            player.setEffect(msg.payload().readByte(), msg.payload().readByte());
                            break;
                        case 7:
                            player.aura = msg.payload().readShort();
                            return;
                        default:
                            break;
                    }
                    return;
                }
                // Sub-types 0, 1 and 4 store the sub-type number itself as the named player's
                // pkMode.
                case -24: {
                    byte sub;
                    switch (sub = msg.payload().readByte()) {
                        case 0:
                        case 1:
                        case 4: {
                            PlayerState player;
                            if ((player = GameScreen.findPlayerById(msg.payload().readInt())) == null) {
                                return;
                            }
                            player.pkMode = sub;
                            return;
                        }
                        // Sub-type 2 with a positive value sets this player's pkMode to 1 and
                        // records the value as lastTargetId. A value of zero or less is negated
                        // and stored in the first quick slot holding -1, so -7 stores 7. If no
                        // slot is free, nothing is stored.
                        case 2: {
                            int value;
                            if ((value = msg.payload().readInt()) > 0) {
                                PlayerState.getInstance().pkMode = 1;
                                GameScreen.lastTargetId = value;
                                return;
                            }
                            for (byte k = 0; k < PlayerState.getInstance().quickSlots.length; k++) {
                                if (PlayerState.getInstance().quickSlots[k] == -1) {
                                    PlayerState.getInstance().quickSlots[k] = -value;
                                    return;
                                }
                            }
                            return;
                        }
                        // Sub-type 3 undoes sub-type 2. A positive value clears lastTargetId.
                        // Otherwise the quick slots are scanned until the first -1, and a slot
                        // holding the negated value is freed before compactSlots closes the gap.
                        case 3: {
                            int value;
                            if ((value = msg.payload().readInt()) > 0) {
                                GameScreen.lastTargetId = -1;
                                return;
                            }
                            for (byte k = 0; k < PlayerState.getInstance().quickSlots.length; k++) {
                                if (PlayerState.getInstance().quickSlots[k] == -1) {
                                    return;
                                }
                                if (PlayerState.getInstance().quickSlots[k] == -value) {
                                    PlayerState.getInstance().quickSlots[k] = -1;
                                    GameScreen.compactSlots();
                                    return;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Repair messages. When the boolean is true it is a quote: the price and slot go
                // into a dialog with actions 2 and 3, and the repair waits for the answer.
                case -23: {
                    if (msg.payload().readBoolean()) {
                        int price = msg.payload().readInt();
                        byte slot = msg.payload().readByte();
                        DialogManager.show(new StringBuffer("\u0110\u1ed3 s\u1ebd \u0111\u01b0\u1ee3c s\u1eeda v\u1edbi gi\u00e1 l\u00e0 ").append(price).append(" v\u00e0ng. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng?").toString(), new MenuItem(0, 2, slot), new MenuItem(2, 3, -1));
                        return;
                    }
                    // With no further bytes everything was repaired. Every bag and equipment entry
                    // of kinds 0 to 5 has its current durability set to its maximum, and the
                    // repair flag is cleared.
                    if (msg.payload().available() <= 0) {
                        for (int k = 0; k < PlayerState.getInstance().bag.length; k++) {
                            if (PlayerState.getInstance().bag[k].kind == 1 || PlayerState.getInstance().bag[k].kind == 5 || PlayerState.getInstance().bag[k].kind == 3 || PlayerState.getInstance().bag[k].kind == 0 || PlayerState.getInstance().bag[k].kind == 2 || PlayerState.getInstance().bag[k].kind == 4) {
                                PlayerState.getInstance().bag[k].durability[0] = PlayerState.getInstance().bag[k].durability[1];
                            }
                        }
                        for (int k = 0; k < PlayerState.getInstance().equipment.length; k++) {
                            if (PlayerState.getInstance().equipment[k].kind == 1 || PlayerState.getInstance().equipment[k].kind == 5 || PlayerState.getInstance().equipment[k].kind == 3 || PlayerState.getInstance().equipment[k].kind == 0 || PlayerState.getInstance().equipment[k].kind == 2 || PlayerState.getInstance().equipment[k].kind == 4) {
                                PlayerState.getInstance().equipment[k].durability[0] = PlayerState.getInstance().equipment[k].durability[1];
                            }
                        }
                        GameScreen.needsRepair = false;
                    } else {
                        // Otherwise a location byte (0 for bag, anything else for equipment) and a
                        // slot name one item. Only equipment slot 4 clears the repair flag.
                        byte where = msg.payload().readByte();
                        byte slot = msg.payload().readByte();
                        if (where == 0) {
                            PlayerState.getInstance().bag[slot].durability[0] = PlayerState.getInstance().bag[slot].durability[1];
                        } else {
                            PlayerState.getInstance().equipment[slot].durability[0] = PlayerState.getInstance().equipment[slot].durability[1];
                            if (slot == 4) {
                                GameScreen.needsRepair = false;
                            }
                        }
                    }
                    DialogManager.showNotice("B\u1ea1n \u0111\u00e3 s\u1eeda \u0111\u1ed3 th\u00e0nh c\u00f4ng");
                    return;
                }
                // Skill list messages. Sub-type 0 reads one progress int for each existing entry,
                // in array order. It does nothing when the list was never loaded.
                case -22: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            if (GameScreen.getInstance().bagItems == null) {
                                return;
                            }
                            int length = GameScreen.getInstance().bagItems.length;
                            for (int k = 0; k < length; k++) {
                                GameScreen.getInstance().bagItems[k].progress = msg.payload().readInt();
                            }
                            return;
                        }
                        // Sub-type 1 appends one entry by copying into an array one longer. A
                        // description is read only when optionId is not -1, otherwise it is set to
                        // null and -1. arrangeArmy runs, then an optional trailing boolean updates
                        // hasBuff.
                        case 1:
                            if (GameScreen.getInstance().bagItems != null) {
                                BagItem[] items = new BagItem[GameScreen.getInstance().bagItems.length + 1];
                                for (byte k = 0; k < GameScreen.getInstance().bagItems.length; k++) {
                                    items[k] = GameScreen.getInstance().bagItems[k];
                                }
                                items[items.length - 1] = new BagItem(msg.payload().readUnsignedByte(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readUnsignedByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readUnsignedByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte());
                                if (items[items.length - 1].optionId != -1) {
                                    items[items.length - 1].setDescription(msg.payload().readUTF(), msg.payload().readShort());
                                } else {
                                    items[items.length - 1].setDescription(null, -1);
                                }
                                GameScreen.getInstance().bagItems = new BagItem[items.length];
                                for (byte k = 0; k < items.length; k++) {
                                    GameScreen.getInstance().bagItems[k] = items[k];
                                }
                                GameScreen.arrangeArmy();
                                if (msg.payload().available() > 0) {
                                    PlayerState.getInstance().hasBuff = msg.payload().readBoolean();
                                    return;
                                }
                                return;
                            }
                            return;
                        // Sub-type 2 raises one entry's level. The new requirement is stored,
                        // progress goes back to 0, level goes up by one and the value short is
                        // replaced.
                        case 2: {
                            byte index = msg.payload().readByte();
                            GameScreen.getInstance().bagItems[index].requirement = msg.payload().readInt();
                            GameScreen.getInstance().bagItems[index].progress = 0;
                            GameScreen.getInstance().bagItems[index].level++;
                            GameScreen.getInstance().bagItems[index].value = msg.payload().readShort();
                            return;
                        }
                        // Sub-type 3 replaces bagSlots with the learnable list. A count of 0
                        // returns at once and keeps the previous list. Compared with the skill
                        // list, this layout reads a signed byte in the sixth position and no price
                        // ints, passing 0 and 0 in their place.
                        case 3: {
                            byte count;
                            if ((count = msg.payload().readByte()) == 0) {
                                return;
                            }
                            GameScreen.bagSlots = new BagItem[count];
                            for (int k = 0; k < GameScreen.bagSlots.length; k++) {
                                GameScreen.bagSlots[k] = new BagItem(msg.payload().readUnsignedByte(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), 0, 0, msg.payload().readUnsignedByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte());
                                if (GameScreen.bagSlots[k].optionId != -1) {
                                    GameScreen.bagSlots[k].setDescription(msg.payload().readUTF(), msg.payload().readShort());
                                } else {
                                    GameScreen.bagSlots[k].setDescription(null, -1);
                                }
                            }
                            GameScreen.arrangeUnits();
                            if (GameScreen.bagSlots != null && GameScreen.bagSlots.length > 0) {
                                GameScreen.getInstance().openLearnMenu();
                                return;
                            }
                            return;
                        }
                        // Sub-type 4 removes the entry whose itemId matches into an array that is
                        // always one shorter, then copies it back and rearranges. Like clan
                        // removal, the id must match exactly one entry, or the copy runs past the
                        // end.
                        case 4: {
                            int skillId = msg.payload().readUnsignedByte();
                            BagItem[] remaining = new BagItem[GameScreen.bagSlots.length - 1];
                            int count = 0;
                            for (int k = 0; k < GameScreen.bagSlots.length; k++) {
                                if (skillId != GameScreen.bagSlots[k].itemId) {
                                    remaining[count++] = GameScreen.bagSlots[k].copy();
                                }
                            }
                            GameScreen.bagSlots = new BagItem[remaining.length];
                            for (int k = 0; k < remaining.length; k++) {
                                GameScreen.bagSlots[k] = remaining[k].copy();
                            }
                            GameScreen.arrangeUnits();
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Reads the current durability of the first seven equipment positions, then pairs
                // of bag slot and durability until the stream ends.
                case -21:
                    for (byte k = 0; k < 7; k++) {
                        PlayerState.getInstance().equipment[k].durability[0] = msg.payload().readShort();
                    }
                    while (msg.payload().available() > 0) {
                        byte slot = msg.payload().readByte();
                        PlayerState.getInstance().bag[slot].durability[0] = msg.payload().readShort();
                    }
                    return;
                // Updates one cached entry found by a short id; unknown ids are ignored. The
                // number of remaining bytes chooses the path: more than one means a text follows,
                // exactly one sets state 0 without reading it, and none sets timer to 0 and ticks
                // the entry.
                case -20: {
                    int index;
                    if ((index = Cache.indexOf(msg.payload().readShort())) == -1) {
                        return;
                    }
                    Cache entry = (Cache) Cache.entries.elementAt(index);
                    String text = null;
                    if (msg.payload().available() > 1) {
                        text = msg.payload().readUTF();
                    } else if (msg.payload().available() > 0) {
                        entry.state = 0;
                        return;
                    }
                    // With text, the entry moves to state 2 and the text floats 10 pixels above
                    // the entry's position.
                    if (text != null) {
                        entry.state = 2;
                        FloatText.addText(text, 16777215, 0, entry.posX, entry.posY - 10, 0, -1);
                        return;
                    }
                    entry.timer = 0;
                    entry.tick();
                    return;
                }
                // Shows a text notice whose menu item has action 1 and carries the dialog id.
                case -19: {
                    byte dialogId = msg.payload().readByte();
                    DialogManager.showNotice(msg.payload().readUTF(), new MenuItem(0, 1, dialogId));
                    return;
                }
                // Inventory moves. In sub-type 0 (equip), a negative equipment index means nothing
                // is saved from that position; it is then made positive, so -3 becomes 3.
                case -18: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            int equipIndex = msg.payload().readByte();
                            byte bagIndex = msg.payload().readByte();
                            ItemSlot2 previous = new ItemSlot2();
                            if (equipIndex >= 0) {
                                previous.copyFrom(PlayerState.getInstance().equipment[equipIndex]);
                            }
                            if (equipIndex < 0) {
                                equipIndex = -equipIndex;
                            }
                            // The bag item is copied into equipment with duration 0. Only
                            // positions 8 and up keep a bag stack above 1, lowering it by one;
                            // every other case clears the bag position. The saved previous item,
                            // if any, then goes into that bag position, which is why it was copied
                            // first.
                            PlayerState.getInstance().equipment[equipIndex].copyFrom(PlayerState.getInstance().bag[bagIndex]);
                            PlayerState.getInstance().equipment[equipIndex].duration = 0;
                            PlayerState.getInstance().equipment[equipIndex].buildLines(false);
                            if (equipIndex >= 8 && PlayerState.getInstance().bag[bagIndex].duration > 1) {
                                PlayerState.getInstance().bag[bagIndex].duration--;
                            } else {
                                PlayerState.getInstance().bag[bagIndex].reset();
                            }
                            if (previous.itemId != -1) {
                                PlayerState.getInstance().bag[bagIndex].copyFrom(previous);
                                PlayerState.getInstance().bag[bagIndex].buildLines(false);
                                // If the bag position that received the old item is the selected
                                // one and the bag has focus, the use command is offered again.
                                if (GameScreen.getInstance().selectedIndex == bagIndex && GameScreen.getInstance().focus == 1) {
                                    GameScreen.getInstance().centerCommand = GameScreen.getInstance().useCommand;
                                }
                            }
                            // The equipped item's kind decides what changes on the player: kinds
                            // 0, 1, 2 and 4 set the weapon, body, head or leg look from
                            // skillIndex; kind 6 sets the effect from itemId and enhanceLevel;
                            // kind 7 sets the aura from imageId. A kind 4 item with durability
                            // above 0 also clears the repair flag.
                            switch (PlayerState.getInstance().equipment[equipIndex].kind) {
                                case 0: {
                                    GameScreen.getInstance();
                                    PlayerState.getInstance().weaponLook = PlayerState.getInstance().equipment[equipIndex].skillIndex;
                                    break;
                                }
                                case 1: {
                                    GameScreen.getInstance();
                                    PlayerState.getInstance().bodyLook = PlayerState.getInstance().equipment[equipIndex].skillIndex;
                                    break;
                                }
                                case 2: {
                                    GameScreen.getInstance();
                                    PlayerState.getInstance().headLook = PlayerState.getInstance().equipment[equipIndex].skillIndex;
                                    break;
                                }
                                case 4: {
                                    GameScreen.getInstance();
                                    PlayerState.getInstance().legLook = PlayerState.getInstance().equipment[equipIndex].skillIndex;
                                    if (GameScreen.needsRepair && PlayerState.getInstance().equipment[equipIndex].durability[0] > 0) {
                                        GameScreen.needsRepair = false;
                                    }
                                    break;
                                }
                                case 6:
                                    PlayerState.getInstance().setEffect(PlayerState.getInstance().equipment[equipIndex].itemId, PlayerState.getInstance().equipment[equipIndex].enhanceLevel);
                                    break;
                                case 7:
                                    PlayerState.getInstance().aura = PlayerState.getInstance().equipment[equipIndex].imageId;
                                    break;
                                default:
                                    break;
                            }
                            PlayerState.getInstance().bag[bagIndex].hidden = false;
                            PlayerState.getInstance().equipment[equipIndex].hidden = false;
                            break;
                        }
                        // Sub-type 1 (unequip). If the bag position already holds a kind 8 item,
                        // its duration goes up by one before copyFrom overwrites it with the
                        // equipped item.
                        case 1: {
                            byte bagIndex = msg.payload().readByte();
                            byte equipIndex = msg.payload().readByte();
                            if (PlayerState.getInstance().bag[bagIndex].itemId != -1 && PlayerState.getInstance().bag[bagIndex].kind == 8) {
                                PlayerState.getInstance().bag[bagIndex].duration++;
                            }
                            PlayerState.getInstance().bag[bagIndex].copyFrom(PlayerState.getInstance().equipment[equipIndex]);
                            // The kind test runs before reset, while the equipment position still
                            // holds the removed item, so a removed weapon sets the weapon look to
                            // -1.
                            if (PlayerState.getInstance().equipment[equipIndex].kind == 0) {
                                PlayerState self = PlayerState.getInstance();
                                GameScreen.getInstance();
                                self.weaponLook = -1;
                            }
                            PlayerState.getInstance().bag[bagIndex].buildLines(false);
                            PlayerState.getInstance().equipment[equipIndex].reset();
                            // Emptying position 7 clears the aura, and emptying position 6 turns
                            // the effect off. This matches kinds 7 and 6 on equip.
                            if (equipIndex == 7) {
                                PlayerState.getInstance().aura = -1;
                            } else if (equipIndex == 6) {
                                PlayerState.getInstance().setEffect(-1, 0);
                            }
                            if (GameScreen.getInstance().selectedIndex == equipIndex && GameScreen.getInstance().focus == 0 && PlayerState.getInstance().equipment[equipIndex].itemId == -1) {
                                GameScreen.getInstance().centerCommand = null;
                            }
                            PlayerState.getInstance().bag[bagIndex].hidden = false;
                            PlayerState.getInstance().equipment[equipIndex].hidden = false;
                            break;
                        }
                        // Sub-type 2 (sell) adds the int to currency[0]. A kind 8 item takes a new
                        // remaining count and is cleared at 0; any other item is cleared.
                        case 2: {
                            byte bagIndex = msg.payload().readByte();
                            PlayerState.getInstance().currency[0] += msg.payload().readInt();
                            if (PlayerState.getInstance().bag[bagIndex].kind == 8) {
                                PlayerState.getInstance().bag[bagIndex].duration = msg.payload().readByte();
                                if (PlayerState.getInstance().bag[bagIndex].duration == 0) {
                                    PlayerState.getInstance().bag[bagIndex].reset();
                                }
                                break;
                            }
                            PlayerState.getInstance().bag[bagIndex].reset();
                            break;
                        }
                        // Sub-types 3 and 4 copy the same source item into every bag index listed
                        // until the stream ends. Sub-type 3 copies from a store slot and sub-type
                        // 4 from inventorySlots. A kind 8 copy also reads its own count.
                        case 3: {
                            byte slot = msg.payload().readByte();
                            while (msg.payload().available() > 0) {
                                byte bagIndex = msg.payload().readByte();
                                PlayerState.getInstance().bag[bagIndex].copyFrom(GameScreen.getInstance().slots[slot]);
                                if (PlayerState.getInstance().bag[bagIndex].kind == 8) {
                                    PlayerState.getInstance().bag[bagIndex].duration = msg.payload().readByte();
                                }
                                PlayerState.getInstance().bag[bagIndex].buildLines(false);
                            }
                            break;
                        }
                        case 4: {
                            byte slot = msg.payload().readByte();
                            while (msg.payload().available() > 0) {
                                byte bagIndex = msg.payload().readByte();
                                PlayerState.getInstance().bag[bagIndex].copyFrom(GameScreen.getInstance().inventorySlots[slot]);
                                if (PlayerState.getInstance().bag[bagIndex].kind == 8) {
                                    PlayerState.getInstance().bag[bagIndex].duration = msg.payload().readByte();
                                }
                                PlayerState.getInstance().bag[bagIndex].buildLines(false);
                            }
                            break;
                        }
                        // Sub-type 5 moves items between bag and storage. Direction 6 moves
                        // storage into the bag; any other value moves the bag into storage. The
                        // optional amount byte defaults to 0, meaning the whole stack.
                        case 5: {
                            DialogManager.closeDialog();
                            byte direction = msg.payload().readByte();
                            int from = msg.payload().readUnsignedByte();
                            int to = msg.payload().readUnsignedByte();
                            byte amount = 0;
                            if (msg.payload().available() > 0) {
                                amount = msg.payload().readByte();
                            }
                            if (direction == 6) {
                                // Storage positions count across tabs of 40, so the local slot is
                                // the position minus tabIndex times 40: tab 1, position 45 gives
                                // slot 5.
                                int index = to - GameScreen.getInstance().tabIndex * 40;
                                int count = PlayerState.getInstance().bag[from].duration;
                                PlayerState.getInstance().bag[from].copyFrom(GameScreen.getInstance().slots[index]);
                                PlayerState.getInstance().bag[from].buildLines(false);
                                // A partial move lowers the source and sets the destination to
                                // amount plus the destination's old count. Moving 2 of 10 into a
                                // bag position that held 3 leaves storage at 8 and the bag at 5. A
                                // source that reaches 0, or a move with amount 0, clears the
                                // source.
                                if (amount != 0) {
                                    GameScreen.getInstance().slots[index].duration -= amount;
                                    PlayerState.getInstance().bag[from].duration = amount + count;
                                    if (GameScreen.getInstance().slots[index].duration == 0) {
                                        GameScreen.getInstance().slots[index].reset();
                                    }
                                } else {
                                    GameScreen.getInstance().slots[index].reset();
                                }
                                PlayerState.getInstance().bag[from].hidden = false;
                                GameScreen.getInstance().slots[index].hidden = false;
                                break;
                            }
                            int index = from - GameScreen.getInstance().tabIndex * 40;
                            int count = GameScreen.getInstance().slots[index].duration;
                            GameScreen.getInstance().slots[index].copyFrom(PlayerState.getInstance().bag[to]);
                            GameScreen.getInstance().slots[index].buildLines(false);
                            if (amount != 0) {
                                PlayerState.getInstance().bag[to].duration -= amount;
                                GameScreen.getInstance().slots[index].duration = amount + count;
                                if (PlayerState.getInstance().bag[to].duration == 0) {
                                    PlayerState.getInstance().bag[to].reset();
                                }
                            } else {
                                PlayerState.getInstance().bag[to].reset();
                            }
                            // Only the bag-to-storage path clears the Cache before the hidden
                            // flags are reset.
                            Cache.clear();
                            PlayerState.getInstance().bag[to].hidden = false;
                            GameScreen.getInstance().slots[index].hidden = false;
                            break;
                        }
                        default:
                            break;
                    }
                    // Every sub-type of this message ends by closing both the confirmation dialog
                    // and the current dialog.
                    DialogManager.closeDialog();
                    DialogManager.close();
                    return;
                }
                // An item was used up or destroyed. The location byte chooses storage (6),
                // equipment (1) or bag (0), and the slot byte indexes it. A kind 8 item reads its
                // remaining count and is cleared at 0; any other kind is cleared at once.
                case -17: {
                    byte slot = msg.payload().readByte();
                    byte where;
                    if ((where = msg.payload().readByte()) == 6) {
                        if (GameScreen.getInstance().slots[slot].kind == 8) {
                            GameScreen.getInstance().slots[slot].duration = msg.payload().readByte();
                            if (GameScreen.getInstance().slots[slot].duration == 0) {
                                GameScreen.getInstance().slots[slot].reset();
                            }
                        } else {
                            GameScreen.getInstance().slots[slot].reset();
                        }
                    } else if (where == 1) {
                        if (PlayerState.getInstance().equipment[slot].kind == 8) {
                            PlayerState.getInstance().equipment[slot].duration = msg.payload().readByte();
                            if (PlayerState.getInstance().equipment[slot].duration == 0) {
                                PlayerState.getInstance().equipment[slot].reset();
                            }
                        } else {
                            PlayerState.getInstance().equipment[slot].reset();
                        }
                        if (PlayerState.getInstance().equipment[slot].kind == 6) {
                            PlayerState.getInstance().setEffect(-1, 0);
                        }
                    } else if (where == 0) {
                        // When a bag stack runs out, the first quick binding holding slot plus 50
                        // (bag slot 3 is bound as 53) is set to -1 locally and the server is told
                        // through setSlot.
                        if (PlayerState.getInstance().bag[slot].kind == 8) {
                            PlayerState.getInstance().bag[slot].duration = msg.payload().readByte();
                            if (PlayerState.getInstance().bag[slot].duration == 0) {
                                PlayerState.getInstance().bag[slot].reset();
                                int length = GameScreen.getInstance().slotBindings.length;
                                for (int k = 0; k < length; k++) {
                                    if (GameScreen.getInstance().slotBindings[k] == slot + 50) {
                                        GameScreen.getInstance().slotBindings[k] = -1;
                                        NetworkClient.getInstance().setSlot(k, -1);
                                        break;
                                    }
                                }
                            }
                        } else {
                            PlayerState.getInstance().bag[slot].reset();
                        }
                        // If the bag position is now empty, the center command is removed so it
                        // cannot act on nothing.
                        if (PlayerState.getInstance().bag[slot].itemId == -1) {
                            GameScreen.getInstance().centerCommand = null;
                        }
                    }
                    DialogManager.closeDialog();
                    return;
                }
                // Reloads one item at a location (0 bag, 6 storage, 1 equipment) and index, with a
                // kind byte choosing the layout. These layouts read the extra int and two bytes.
                // The inner catch discards any error here without printing anything.
                case -16: {
                    byte location = msg.payload().readByte();
                    byte index = msg.payload().readByte();
                    byte kind = msg.payload().readByte();
                    try {
                        if (location == 0) {
                            switch (kind) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7:
                                    PlayerState.getInstance().bag[index].loadExtended(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte());
                                    PlayerState.getInstance().bag[index].state = msg.payload().readByte();
                                    break;
                                case 4:
                                    PlayerState.getInstance().bag[index].loadFull(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte());
                                    PlayerState.getInstance().bag[index].state = msg.payload().readByte();
                                    break;
                                case 6:
                                    PlayerState.getInstance().bag[index].loadSimple(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte());
                                    break;
                                case 8:
                                    PlayerState.getInstance().bag[index].loadBasic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte());
                                    break;
                                default:
                                    break;
                            }
                            if (PlayerState.getInstance().bag[index].category != -1) {
                                PlayerState.getInstance().bag[index].setDescriptionAndTime(msg.payload().readUTF(), msg.payload().readShort());
                            }
                            PlayerState.getInstance().bag[index].buildLines(false);
                            PlayerState.getInstance().bag[index].hidden = false;
                            return;
                        }
                        // In the storage and equipment basic layouts the fifth field is read as a
                        // byte, while the bag layout reads a short there. The sender has to match
                        // each one.
                        if (location == 6) {
                            switch (kind) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7:
                                    GameScreen.getInstance().slots[index].loadExtended(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte());
                                    GameScreen.getInstance().slots[index].state = msg.payload().readByte();
                                    break;
                                case 4:
                                    GameScreen.getInstance().slots[index].loadFull(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte());
                                    GameScreen.getInstance().slots[index].state = msg.payload().readByte();
                                    break;
                                case 6:
                                    GameScreen.getInstance().slots[index].loadSimple(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte());
                                    break;
                                case 8:
                                    GameScreen.getInstance().slots[index].loadBasic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte());
                                    break;
                                default:
                                    break;
                            }
                            if (GameScreen.getInstance().slots[index].category != -1) {
                                GameScreen.getInstance().slots[index].setDescriptionAndTime(msg.payload().readUTF(), msg.payload().readShort());
                            }
                            GameScreen.getInstance().slots[index].buildLines(false);
                            GameScreen.getInstance().slots[index].hidden = false;
                            return;
                        }
                        if (location == 1) {
                            switch (kind) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7:
                                    PlayerState.getInstance().equipment[index].loadExtended(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte());
                                    // For equipment, kinds 0, 1 and 2 also refresh the weapon,
                                    // body or head look from skillIndex, and a full-layout kind 4
                                    // item refreshes the leg look. These are the same look rules
                                    // as equipping under type -18.
                                    switch (PlayerState.getInstance().equipment[index].kind) {
                                        case 0: {
                                            GameScreen.getInstance();
                                            PlayerState.getInstance().weaponLook = PlayerState.getInstance().equipment[index].skillIndex;
                                            break;
                                        }
                                        case 1: {
                                            GameScreen.getInstance();
                                            PlayerState.getInstance().bodyLook = PlayerState.getInstance().equipment[index].skillIndex;
                                            break;
                                        }
                                        case 2: {
                                            GameScreen.getInstance();
                                            PlayerState.getInstance().headLook = PlayerState.getInstance().equipment[index].skillIndex;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    PlayerState.getInstance().equipment[index].state = msg.payload().readByte();
                                    break;
                                case 4: {
                                    PlayerState.getInstance().equipment[index].loadFull(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte(), msg.payload().readByte());
                                    GameScreen.getInstance();
                                    PlayerState.getInstance().legLook = PlayerState.getInstance().equipment[index].skillIndex;
                                    PlayerState.getInstance().equipment[index].state = msg.payload().readByte();
                                    break;
                                }
                                case 6:
                                    PlayerState.getInstance().equipment[index].loadSimple(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte());
                                    break;
                                case 8:
                                    PlayerState.getInstance().equipment[index].loadBasic(msg.payload().readShort(), msg.payload().readUTF(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(), msg.payload().readInt(), msg.payload().readInt(), msg.payload().readByte(), msg.payload().readByte());
                                    break;
                                default:
                                    break;
                            }
                            if (PlayerState.getInstance().equipment[index].category != -1) {
                                PlayerState.getInstance().equipment[index].setDescriptionAndTime(msg.payload().readUTF(), msg.payload().readShort());
                            }
                            PlayerState.getInstance().equipment[index].buildLines(false);
                            PlayerState.getInstance().equipment[index].hidden = false;
                            return;
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // Bulk inventory loads chosen by sub-type. Bag and equipment go to PlayerState's
                // readers. The shop-style lists (2 and 4 weapons, 3 clothes, 5 items, 6 storage, 8
                // pets) open the matching menu, passing the sub-type. Sub-type 7 loads without
                // opening a menu.
                case -15: {
                    byte sub;
                    switch (sub = msg.payload().readByte()) {
                        case 0:
                            PlayerState.getInstance().readBag(msg.payload());
                            return;
                        case 1:
                            PlayerState.getInstance().readEquip(msg.payload());
                            return;
                        case 2:
                        case 4:
                            GameScreen.getInstance().loadWeapons(msg.payload());
                            GameScreen.getInstance().openMenu(sub);
                            DialogManager.closeDialog();
                            return;
                        case 3:
                            GameScreen.getInstance().loadClothes(msg.payload());
                            GameScreen.getInstance().openMenu(sub);
                            DialogManager.closeDialog();
                            return;
                        case 5:
                            GameScreen.getInstance().loadItemList(msg.payload());
                            GameScreen.getInstance().openMenu(sub);
                            DialogManager.closeDialog();
                            return;
                        case 6:
                            GameScreen.getInstance().loadStorage(msg.payload());
                            GameScreen.getInstance().openMenu(sub);
                            DialogManager.closeDialog();
                            return;
                        case 7:
                            GameScreen.getInstance().loadInventory(msg.payload());
                            DialogManager.closeDialog();
                            return;
                        case 8:
                            GameScreen.getInstance().loadPets(msg.payload());
                            GameScreen.getInstance().openMenu(sub);
                            DialogManager.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // One byte per quick binding. The array's existing length decides how many bytes
                // are read.
                case -14:
                    for (byte k = 0; k < GameScreen.getInstance().slotBindings.length; k++) {
                        GameScreen.getInstance().slotBindings[k] = msg.payload().readByte();
                    }
                    return;
                // Turns a player's buff on or off. When on, a type 60 effect is added at the
                // player's position with the negated player id; when off, type 60 effects for that
                // id are removed.
                case -13: {
                    int playerId;
                    PlayerState player;
                    if ((player = GameScreen.findPlayerById(playerId = msg.payload().readInt())) == null) {
                        return;
                    }
                    player.hasBuff = msg.payload().readBoolean();
                    if (player.hasBuff) {
                        GameScreen.effects.addElement(new Enemy(60, player.posX, player.posY, -playerId));
                        return;
                    }
                    Enemy.removeByType(60, playerId);
                    return;
                }
                // Type -11 goes to updatePoints. For -10, beginLoad runs before updateCharacter,
                // which calls endLoad right after reading the id, even when the id is not this
                // player's.
                case -11:
                    updatePoints(msg);
                    return;
                case -10:
                    GuildService.beginLoad();
                    updateCharacter(msg);
                    return;
                // Monster messages. The index is an unsigned byte, 0 to 255, and is ignored unless
                // it is below monsters2.length.
                case -9: {
                    byte action = msg.payload().readByte();
                    int index;
                    if ((index = msg.payload().readUnsignedByte()) >= 0 && index < GameScreen.monsters2.length) {
                        int visible = 1;
                        // A monster counts as visible only within one screen width and one screen
                        // height of the player on each axis. Visibility only decides whether
                        // floating text and effects are drawn; state updates always happen.
                        if (GameScreen.monsters2[index].posX < PlayerState.getInstance().posX - Screen.width
                                || GameScreen.monsters2[index].posX > PlayerState.getInstance().posX + Screen.width
                                || GameScreen.monsters2[index].posY < PlayerState.getInstance().posY - Screen.height
                                || GameScreen.monsters2[index].posY > PlayerState.getInstance().posY + Screen.height) {
                            visible = 0;
                        }
                        switch (action) {
                            // Action 2 sets phase 1 and frame 0 and clears the link. Direction
                            // depends on index parity: even indexes face 1 and odd ones face -1.
                            case 2:
                                GameScreen.monsters2[index].phase = 1;
                                GameScreen.monsters2[index].dir = index % 2 == 0 ? 1 : -1;
                                GameScreen.monsters2[index].frame = 0;
                                GameScreen.monsters2[index].linkedId = -1;
                                return;
                            // Action 3 links the monster to a target id and moves it to phase 7,
                            // unless it is already in phase 4.
                            case 3:
                                GameScreen.monsters2[index].linkedId = msg.payload().readInt();
                                if (GameScreen.monsters2[index].phase != 4) {
                                    GameScreen.monsters2[index].phase = 7;
                                }
                                GameScreen.monsters2[index].frame = 0;
                                return;
                            // Action 4 takes damage as the old hp minus the new hp: 120 down to 95
                            // shows "-25", and no change shows "miss". Unless the index equals the
                            // negated skill target, the monster enters phase 4 and snaps to
                            // lastTarget when that value is not 0. An optional emote runs for 400.
                            case 4: {
                                int hp = msg.payload().readInt();
                                int damage = GameScreen.monsters2[index].hp - hp;
                                if (visible != 0) {
                                    if (damage == 0) {
                                        FloatText.addText("miss", Colors.missColors[0], Colors.missColors[1], GameScreen.monsters2[index].posX, GameScreen.monsters2[index].posY - GameScreen.monsters2[index].height, 0, -2);
                                    } else {
                                        FloatText.addText(new StringBuffer("-").append(damage).toString(), Colors.hitColors[0], Colors.hitColors[1], GameScreen.monsters2[index].posX, GameScreen.monsters2[index].posY - GameScreen.monsters2[index].height, 0, -2);
                                    }
                                }
                                GameScreen.monsters2[index].hp = hp;
                                if (index != -PlayerState.getInstance().skillTarget) {
                                    GameScreen.monsters2[index].phase = 4;
                                    if (GameScreen.monsters2[index].lastTarget != 0) {
                                        GameScreen.monsters2[index].posX = GameScreen.monsters2[index].lastTarget;
                                    }
                                }
                                GameScreen.monsters2[index].frame = 0;
                                if (msg.payload().available() > 0) {
                                    GameScreen.monsters2[index].emoteId = msg.payload().readShort();
                                    GameScreen.monsters2[index].emoteTimer = 400;
                                    return;
                                }
                                return;
                            }
                            // Action 5 is a death. A pending slot aimed at this monster is
                            // cleared, and each drop is read as three shorts, placed at the
                            // monster's y and tagged with its index. A name string follows only
                            // when the drop's itemId is not -1. The monster is then reset and the
                            // nearest target chosen again.
                            case 5:
                                if (-PlayerState.getInstance().skillTarget == index) {
                                    GameScreen.pendingSlot = -1;
                                }
                                GameScreen.monsters2[index].emoteId = -1;
                                if (visible != 0) {
                                    GameScreen.activeEffects.addElement(new FloatText(GameScreen.monsters2[index].posX, GameScreen.monsters2[index].posY, 1, 0));
                                }
                                while (msg.payload().available() > 0) {
                                    Cache.entries.addElement(new Cache(msg.payload().readShort(), msg.payload().readShort(), GameScreen.monsters2[index].posY, index, msg.payload().readShort()));
                                    if (((Cache) Cache.entries.lastElement()).itemId != -1) {
                                        ((Cache) Cache.entries.lastElement()).name = msg.payload().readUTF();
                                    }
                                }
                                GameScreen.resetBoss(index);
                                GameScreen.selectNearestTarget(0);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    return;
                }
                // Map entry. The steps must run in this order: transient lists are cleared first,
                // then the spawn position is read and stored, the party marker is removed, the
                // player enters state 3, and playerList and members are emptied or created before
                // addCharacter, which takes its index from playerList.size().
                case -8: {
                    Config.visible = false;
                    characters = null;
                    GameScreen.getInstance().finished = false;
                    // Effects, drops and open menus are cleared only while the current screen is
                    // the GameScreen.
                    if (DialogManager.currentScreen instanceof GameScreen) {
                        Cache.entries.removeAllElements();
                        GameScreen.activeEffects.removeAllElements();
                        GameScreen.effects.removeAllElements();
                        PartyMember.selected = -1;
                        FloatText.active = false;
                        MenuItem.perform(GameScreen.getInstance().closeCommand.id, -1);
                    }
                    PartyMember.members.removeAllElements();
                    characters = null;
                    PlayerState.getInstance().posX = msg.payload().readShort();
                    PlayerState.getInstance().posY = msg.payload().readShort();
                    PlayerState.spawnX = PlayerState.getInstance().posX;
                    PlayerState.spawnY = PlayerState.getInstance().posY;
                    if (PlayerState.getInstance().partyFlag >= 10) {
                        PlayerState.getInstance().partyFlag -= 10;
                    }
                    PlayerState.getInstance().state = 3;
                    PlayerState.getInstance().justSpawned = true;
                    if (GameScreen.playerList == null) {
                        GameScreen.playerList = new Vector();
                    } else {
                        GameScreen.playerList.removeAllElements();
                    }
                    if (PartyMember.members == null) {
                        PartyMember.members = new Vector();
                    } else {
                        PartyMember.members.removeAllElements();
                    }
                    PartyMember.selected = -1;
                    // A short gives the number of characters, each read by addCharacter. Then a
                    // byte gives the number of creature templates.
                    short characterCount = msg.payload().readShort();
                    for (int k = 0; k < characterCount; k++) {
                        addCharacter(msg);
                    }
                    byte creatureCount = msg.payload().readByte();
                    this.players = new Creature[creatureCount];
                    for (byte k = 0; k < creatureCount; k++) {
                        this.players[k] = new Creature();
                        this.players[k].variant = msg.payload().readByte();
                        this.players[k].name = msg.payload().readUTF();
                        this.players[k].startY = msg.payload().readByte();
                        this.players[k].maxHp = msg.payload().readInt();
                        this.players[k].speed = msg.payload().readByte();
                        this.players[k].target = msg.payload().readByte();
                        this.players[k].stunTimer = msg.payload().readByte();
                        this.players[k].cooldown = msg.payload().readByte();
                        // Each template holds two length-prefixed byte arrays and a list of
                        // images. Every image is a short byte count followed by that many bytes,
                        // decoded with Image.createImage.
                        this.players[k].walkFrames = new int[msg.payload().readByte()];
                        for (byte m = 0; m < this.players[k].walkFrames.length; m++) {
                            this.players[k].walkFrames[m] = msg.payload().readByte();
                        }
                        this.players[k].lastX = msg.payload().readByte();
                        this.players[k].width = msg.payload().readByte();
                        this.players[k].walkPath = new int[msg.payload().readByte()];
                        for (byte m = 0; m < this.players[k].walkPath.length; m++) {
                            this.players[k].walkPath[m] = msg.payload().readByte();
                        }
                        this.players[k].images = new Image[msg.payload().readByte()];
                        for (int m = 0; m < this.players[k].images.length; m++) {
                            short size = msg.payload().readShort();
                            byte[] data = new byte[size];
                            msg.payload().read(data);
                            this.players[k].images[m] = Image.createImage(data, 0, data.length);
                        }
                    }
                    // The map id is the last field. resetGame then loads the map, and startMap
                    // starts play with the end and scroll-right flags cleared.
                    TileMap.mapId = msg.payload().readByte();
                    resetGame();
                    GameScreen.getInstance().startMap();
                    GameScreen.getInstance().ended = false;
                    GameScreen.getInstance().canScrollRight = false;
                    return;
                }
                // Player-event messages. This inner catch prints a fixed text instead of the
                // message type.
                case -7: {
                    try {
                        byte sub;
                        switch (sub = msg.payload().readByte()) {
                            case 0:
                                addCharacter(msg);
                                return;
                            // Sub-type 1 removes a player from both the members list and
                            // playerList, clears the selection and chooses the nearest target
                            // again.
                            case 1: {
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(msg.payload().readInt())) == null && player != PlayerState.getInstance()) {
                                    return;
                                }
                                PartyMember.selected = -1;
                                PartyMember.members.removeElement(player);
                                GameScreen.playerList.removeElement(player);
                                GameScreen.selectNearestTarget(0);
                                return;
                            }
                            // Sub-types 2 and 13 are this player's death. hp and mp drop to 0, the
                            // state becomes 6, the player's class effects (types classId plus 45
                            // and plus 50) are removed and menus close. On map 101 the finished
                            // flag is set with no dialog; sub-type 13 shows a loss notice;
                            // otherwise a revive choice offers actions 21 and 22.
                            case 2:
                            case 13: {
                                PlayerState self = PlayerState.getInstance();
                                PlayerState.getInstance().mp = 0;
                                self.hp = 0;
                                DialogManager.closeDialog();
                                GameScreen.pendingSlot = -1;
                                PlayerState.getInstance().state = 6;
                                Enemy.removeByType(PlayerState.getInstance().classId + 45, PlayerState.getInstance().id);
                                Enemy.removeByType(PlayerState.getInstance().classId + 50, PlayerState.getInstance().id);
                                MenuItem.perform(GameScreen.getInstance().closeCommand.id, -1);
                                if (GameScreen.getInstance().active) {
                                    GameScreen.getInstance().setActive(false);
                                }
                                if (TileMap.mapId == 101) {
                                    GameScreen.getInstance().selectedIndex = 0;
                                    GameScreen.getInstance().finished = true;
                                    return;
                                }
                                if (sub == 13) {
                                    DialogManager.showNotice("B\u1ea1n \u0111\u00e3 thua", new MenuItem(0, 189, -1));
                                    return;
                                }
                                DialogManager.show("B\u1ea1n mu\u1ed1n h\u1ed3i sinh?            (B\u00ecnh th\u01b0\u1eddng: -2% epx, M\u1ea5t ph\u00ed: -5NKB)", new MenuItem("B\u00ecnh th\u01b0\u1eddng", 21, -1), new MenuItem("M\u1ea5t ph\u00ed", 22, -1));
                                return;
                            }
                            // Sub-type 3 is this player being hit. The damage shown is the old hp
                            // minus the new hp, as for monsters. Unless the state is 5, the player
                            // enters state 4 and class effects are removed. An optional emote
                            // lasts 500, and an active GameScreen is deactivated.
                            case 3: {
                                short hp = msg.payload().readShort();
                                int damage;
                                if ((damage = PlayerState.getInstance().hp - hp) == 0) {
                                    FloatText.addText("miss", 1309697, Colors.missColors[1], PlayerState.getInstance().posX, PlayerState.getInstance().posY - PlayerState.getInstance().height, -2, -1);
                                } else {
                                    FloatText.addText(new StringBuffer("-").append(damage).toString(), Colors.hitColors[0], Colors.hitColors[1], PlayerState.getInstance().posX, PlayerState.getInstance().posY - PlayerState.getInstance().height, -2, -1);
                                }
                                PlayerState.getInstance().hp = hp;
                                if (PlayerState.getInstance().state != 5) {
                                    PlayerState.getInstance().state = 4;
                                    PlayerState.getInstance().frame = 0;
                                    Enemy.removeByType(PlayerState.getInstance().classId + 45, PlayerState.getInstance().id);
                                    Enemy.removeByType(PlayerState.getInstance().classId + 50, PlayerState.getInstance().id);
                                }
                                if (msg.payload().available() > 0) {
                                    PlayerState.getInstance().emoteId = msg.payload().readShort();
                                    PlayerState.getInstance().emoteTimer = 500;
                                }
                                if (GameScreen.getInstance().active) {
                                    GameScreen.getInstance().setActive(false);
                                    return;
                                }
                                break;
                            }
                            // Sub-type 4 is another player being hit. Here the message carries the
                            // damage itself, which is subtracted from hp. Text is drawn only
                            // inside isInBossRange, and a non-zero hit also removes that player's
                            // type 60 effect.
                            case 4: {
                                int playerId = msg.payload().readInt();
                                short damage = msg.payload().readShort();
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(playerId)) == null) {
                                    return;
                                }
                                if (GameScreen.isInBossRange(player.posX, player.posY)) {
                                    if (damage == 0) {
                                        FloatText.addText("miss", Colors.hitColors[0], Colors.hitColors[1], player.posX, player.posY - player.height, -1, -1);
                                    } else {
                                        FloatText.addText(new StringBuffer("-").append(damage).toString(), Colors.hitColors[0], Colors.hitColors[1], player.posX, player.posY - player.height, -1, -1);
                                        Enemy.removeByType(60, player.id);
                                    }
                                }
                                if (player.state != 5) {
                                    player.frame = 0;
                                }
                                player.hp -= damage;
                                player.showHit(-1, -1, 4);
                                if (msg.payload().available() > 0) {
                                    player.emoteId = msg.payload().readShort();
                                    player.emoteTimer = 400;
                                    return;
                                }
                                break;
                            }
                            case 5: {
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(msg.payload().readInt())) != null) {
                                    player.showHit(-1, -1, 6);
                                    return;
                                }
                                break;
                            }
                            // Sub-type 6 revives another player: state 7, new hp, mp and exp, with
                            // reviveTime set to now. Sub-type 7 revives this player in state 3,
                            // including maximums, and closes the dialog.
                            case 6: {
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(msg.payload().readInt())) != null) {
                                    player.state = 7;
                                    player.needsRefresh = true;
                                    player.hp = msg.payload().readShort();
                                    player.mp = msg.payload().readShort();
                                    player.exp = msg.payload().readInt();
                                    player.reviveTime = System.currentTimeMillis();
                                    return;
                                }
                                break;
                            }
                            case 7:
                                PlayerState.getInstance().state = 3;
                                PlayerState.getInstance().needsRefresh = true;
                                PlayerState.getInstance().hp = msg.payload().readShort();
                                PlayerState.getInstance().maxHp = msg.payload().readShort();
                                PlayerState.getInstance().mp = msg.payload().readShort();
                                PlayerState.getInstance().maxMp = msg.payload().readShort();
                                PlayerState.getInstance().exp = msg.payload().readInt();
                                PlayerState.getInstance().reviveTime = System.currentTimeMillis();
                                DialogManager.close();
                                return;
                            // Sub-type 8 confirms this player's skill. The unsigned byte is mapped
                            // to a list index, and the message stops there if it is not found. An
                            // optional exp gain floats on the facing side. The skill's cooldown
                            // starts, and its mpCost is taken off and shown on the opposite side.
                            case 8: {
                                GameScreen.skillReady = msg.payload().readBoolean();
                                int skillIndex;
                                if ((skillIndex = GameScreen.findUnitIndex(msg.payload().readUnsignedByte())) == -1) {
                                    return;
                                }
                                if (msg.payload().available() > 0) {
                                    short gained = msg.payload().readShort();
                                    PlayerState.getInstance().exp += gained;
                                    FloatText.addText(new StringBuffer("+").append(gained).toString(), 16316569, 0, PlayerState.getInstance().posX + PlayerState.getInstance().direction * 5, PlayerState.getInstance().posY - PlayerState.getInstance().height, 1, -1);
                                }
                                GameScreen.getInstance().bagItems[skillIndex].startTime = System.currentTimeMillis();
                                PlayerState.getInstance().mp -= GameScreen.getInstance().bagItems[skillIndex].mpCost;
                                FloatText.addText(new StringBuffer("-").append(GameScreen.getInstance().bagItems[skillIndex].mpCost).toString(), 270582, 16777215, PlayerState.getInstance().posX - PlayerState.getInstance().direction * 5, PlayerState.getInstance().posY - PlayerState.getInstance().height, -1, -1);
                                return;
                            }
                            case 9: {
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(msg.payload().readInt())) != null) {
                                    player.applyHit(msg.payload().readByte(), msg.payload().readUnsignedByte(), msg.payload().readInt(), msg.payload().readByte());
                                    return;
                                }
                                break;
                            }
                            // Sub-type 10 applies only when pendingAction is a valid binding index
                            // whose binding is not -1 and points inside bagItems. The bound
                            // skill's cooldown starts and its mp cost is taken off.
                            case 10:
                                if (GameScreen.getInstance().pendingAction >= 0 && GameScreen.getInstance().pendingAction < GameScreen.getInstance().slotBindings.length
                                        && GameScreen.getInstance().slotBindings[GameScreen.getInstance().pendingAction] != -1 && GameScreen.getInstance().slotBindings[GameScreen.getInstance().pendingAction] < GameScreen.getInstance().bagItems.length) {
                                    GameScreen.getInstance().bagItems[GameScreen.getInstance().slotBindings[GameScreen.getInstance().pendingAction]].startTime = System.currentTimeMillis();
                                    PlayerState.getInstance().mp -= GameScreen.getInstance().bagItems[GameScreen.getInstance().slotBindings[GameScreen.getInstance().pendingAction]].mpCost;
                                    FloatText.addText(new StringBuffer("-").append(GameScreen.getInstance().bagItems[GameScreen.getInstance().slotBindings[GameScreen.getInstance().pendingAction]].mpCost).toString(), 270582, 16777215, PlayerState.getInstance().posX - PlayerState.getInstance().direction * 5, PlayerState.getInstance().posY - PlayerState.getInstance().height, -1, -1);
                                    // A trailing target id makes it a targeted cast: if the target
                                    // is known, skillTarget and castSkill are recorded and an
                                    // effect is spawned from this player toward it. Without a
                                    // target, the last buff's timer restarts and skillTarget
                                    // becomes -1000, marking a cast with no target.
                                    if (msg.payload().available() > 0) {
                                        int targetId;
                                        if (GameScreen.findPlayerById(targetId = msg.payload().readInt()) == null) {
                                            return;
                                        }
                                        PlayerState.getInstance().skillTarget = targetId;
                                        PlayerState.getInstance().castSkill = msg.payload().readUnsignedByte();
                                        Enemy.spawn(PlayerState.getInstance().castSkill, Enemy.getLabelPosition(PlayerState.getInstance().id), Enemy.getPosition(targetId), targetId, -1);
                                        return;
                                    }
                                    if (GameScreen.getInstance().buffs.size() > 0) {
                                        ((BagItem) GameScreen.getInstance().buffs.lastElement()).startTime = System.currentTimeMillis();
                                    }
                                    PlayerState.getInstance().skillTarget = -1000;
                                    PlayerState.getInstance().castSkill = GameScreen.getInstance().bagItems[GameScreen.getInstance().slotBindings[GameScreen.getInstance().pendingAction]].itemId;
                                }
                                return;
                            // Sub-type 11 applies a skill effect to another player. When the
                            // trailing int is missing, -1000 is passed in its place.
                            case 11: {
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(msg.payload().readInt())) == null) {
                                    return;
                                }
                                byte skill = msg.payload().readByte();
                                byte effect = msg.payload().readByte();
                                if (msg.payload().available() > 0) {
                                    player.applyHit(-1, skill, msg.payload().readInt(), effect);
                                    return;
                                }
                                player.applyHit(-1, skill, -1000, effect);
                                return;
                            }
                            // Sub-type 12 moves a player. This player is placed directly and the
                            // ended flag cleared. Another player with an empty path is placed
                            // directly too; with a queued path, only the last path point changes,
                            // so the walk still ends at the new spot.
                            case 12: {
                                int playerId;
                                if ((playerId = msg.payload().readInt()) == PlayerState.getInstance().id) {
                                    GameScreen.getInstance().ended = false;
                                    PlayerState.getInstance().posX = msg.payload().readShort();
                                    PlayerState.getInstance().posY = msg.payload().readShort();
                                    return;
                                }
                                PlayerState player;
                                if ((player = GameScreen.findPlayerById(playerId)) == null) {
                                    return;
                                }
                                if (player.path.size() == 0) {
                                    player.posX = msg.payload().readShort();
                                    player.posY = msg.payload().readShort();
                                } else {
                                    ((PathPoint) player.path.lastElement()).x = msg.payload().readShort();
                                    ((PathPoint) player.path.lastElement()).y = msg.payload().readShort();
                                }
                                player.needsRefresh = true;
                                return;
                            }
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        System.out.println("GlobalMessageHandler_loadUser: ERROR=");
                    }
                    return;
                }
                // Character-select messages. Sub-type 0 reads entries (a byte id, a name, a
                // category byte) until the stream ends, then orders them by category.
                case -5: {
                    switch (msg.payload().readByte()) {
                        case 0: {
                            choices = new Vector();
                            while (msg.payload().available() > 0) {
                                ItemSlot2 entry = new ItemSlot2();
                                entry.itemId = msg.payload().readByte();
                                entry.name = msg.payload().readUTF();
                                entry.category = msg.payload().readByte();
                                choices.addElement(entry);
                            }
                            Vector sorted = new Vector();
                            ItemSlot2 temp = new ItemSlot2();
                            // For each position k the inner loop swaps fields whenever a later
                            // entry has a smaller category, so position k ends up with the
                            // smallest remaining category before it is appended. Categories 3, 1,
                            // 2 come out as 1, 2, 3. The last entry is appended after the loop; an
                            // empty list fails on lastElement.
                            for (int k = 0; k < choices.size() - 1; k++) {
                                ItemSlot2 first = (ItemSlot2) choices.elementAt(k);
                                for (int m = k + 1; m < choices.size(); m++) {
                                    ItemSlot2 second = (ItemSlot2) choices.elementAt(m);
                                    if (first.category > second.category) {
                                        temp.category = first.category;
                                        temp.name = first.name;
                                        temp.itemId = first.itemId;
                                        first.category = second.category;
                                        first.name = second.name;
                                        first.itemId = second.itemId;
                                        second.category = temp.category;
                                        second.name = temp.name;
                                        second.itemId = temp.itemId;
                                    }
                                }
                                sorted.addElement(first);
                            }
                            sorted.addElement((ItemSlot2) choices.lastElement());
                            GuildService.getInstance().setEntries(sorted);
                            choices = null;
                            return;
                        }
                        case 1:
                            return;
                        // Sub-types 2 and 3 mark the character at the given index as selected or
                        // not, then swap GuildService's commands to match. They need characters
                        // from a type -1 message.
                        case 2: {
                            byte index = msg.payload().readByte();
                            ((PlayerState) characters.elementAt(index)).selected = true;
                            GuildService.getInstance().rightCommand = GuildService.getInstance().selectMenu;
                            return;
                        }
                        case 3: {
                            byte index = msg.payload().readByte();
                            ((PlayerState) characters.elementAt(index)).selected = false;
                            GuildService.getInstance().rightCommand = GuildService.getInstance().unselectMenu;
                            GuildService.getInstance().leftCommand = GuildService.getInstance().confirmMenu;
                            return;
                        }
                        // Sub-type 4 reads two pairs, each with flags[1][k] before flags[0][k],
                        // then indexA[1] before indexA[0], then five indexB bytes, and rebuilds.
                        // Fresh arrays are created first, so older values never remain.
                        case 4:
                            GuildService.flags = new int[2][2];
                            GuildService.indexA = new int[2];
                            GuildService.indexB = new int[5];
                            for (byte k = 0; k < 2; k++) {
                                GuildService.flags[1][k] = msg.payload().readByte();
                                GuildService.flags[0][k] = msg.payload().readByte();
                            }
                            GuildService.indexA[1] = msg.payload().readByte();
                            GuildService.indexA[0] = msg.payload().readByte();
                            for (byte k = 0; k < 5; k++) {
                                GuildService.indexB[k] = msg.payload().readByte();
                            }
                            GuildService.getInstance().rebuild();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Rebuilds the NPC list. Each NPC's id is its position in the list, followed by
                // two bytes and a name from the message.
                case -4:
                    Npc.npcs.removeAllElements();
                    while (msg.payload().available() > 0) {
                        int size = Npc.npcs.size();
                        Npc.npcs.addElement(new Npc((byte) size, msg.payload().readByte(), msg.payload().readByte(), msg.payload().readUTF()));
                    }
                    return;
                // Shows a plain text notice.
                case -3:
                    DialogManager.showNotice(msg.payload().readUTF());
                    return;
                // Login result. It stores this player's id and builds the character list from a
                // count byte. Each entry has a name, gender, level, four look bytes, a selected
                // flag and a class, and faces direction 1. GuildService then enters state 2 and
                // opens the character view.
                case -1: {
                    try {
                        characters = new Vector();
                        PlayerState.getInstance().id = msg.payload().readInt();
                        byte count = msg.payload().readByte();
                        for (byte k = 0; k < count; k++) {
                            PlayerState player = new PlayerState();
                            player.name = msg.payload().readUTF();
                            player.gender = msg.payload().readByte();
                            player.level = msg.payload().readUnsignedByte();
                            player.weaponLook = msg.payload().readByte();
                            player.bodyLook = msg.payload().readByte();
                            player.headLook = msg.payload().readByte();
                            player.legLook = msg.payload().readByte();
                            player.selected = msg.payload().readBoolean();
                            player.classId = msg.payload().readByte();
                            player.direction = 1;
                            characters.addElement(player);
                        }
                        GuildService.getInstance().state = 2;
                        DialogManager.closeDialog();
                        GuildService.getInstance().openView(GuildService.getInstance().characterView);
                        return;
                    } catch (Exception e) {
                        System.out.println("onMsg_login: ERROR");
                        return;
                    }
                }
                default:
                    return;
            }
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer("onMessage ERROR=").append(msg.type).toString());
            return;
        }
    }

    /**
     * Runs a deferred response. Action 0 performs the main menu item at index with that item's own
     * param, then installs a right command (action 19) that carries the action and param.
     */
    public static void handleResponse(int action, int index, int param) {
        switch (action) {
            case 0:
                MenuItem.perform(GameScreen.getInstance().mainMenuItems[index].id, GameScreen.getInstance().mainMenuItems[index].param);
                GameScreen.getInstance().rightCommand = new MenuItem(2, 19, action);
                GameScreen.getInstance().rightCommand.param1 = param;
                return;
            // Action 10 opens screen 10 and counts guide rows: one per line plus one after each
            // group. Groups of 3 and 2 lines give 7 rows, and 5 are passed on. The view height is
            // rounded down to a multiple of 10 before 40 is taken off: height 320 with a bar of 20
            // gives 260, then 220.
            case 10: {
                GameScreen.getInstance().openScreen(10, 0);
                GameScreen.getInstance().leftCommand = null;
                GameScreen.getInstance().centerCommand = null;
                int rows = 0;
                for (int k = 0; k < Resources.guideLines.length; k++) {
                    for (int m = 0; m < Resources.guideLines[k].length; m++) {
                        rows++;
                    }
                    rows++;
                }
                ListScroller.getInstance().setItemCount(rows - 2, 15, (Screen.height - 40 - Screen.bottomBarHeight) / 10 * 10 - 40, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Refreshes this player's full status. The id is checked first; for any other player the rest
     * of the payload is left unread.
     */
    private static void updateCharacter(Message msg) throws IOException {
        int playerId = msg.payload().readInt();
        GuildService.endLoad();
        if (playerId != PlayerState.getInstance().id) {
            return;
        }
        PlayerState.getInstance().needsRefresh = true;
        PlayerState.getInstance().statPoints = msg.payload().readByte();
        PlayerState.getInstance().hp = msg.payload().readShort();
        PlayerState.getInstance().maxHp = msg.payload().readShort();
        PlayerState.getInstance().mp = msg.payload().readShort();
        PlayerState.getInstance().maxMp = msg.payload().readShort();
        PlayerState.getInstance().power = msg.payload().readByte();
        PlayerState.getInstance().armor = msg.payload().readByte();
        PlayerState.getInstance().exp = msg.payload().readInt();
        PlayerState.getInstance().maxExp = msg.payload().readInt();
        PlayerState.getInstance().level = msg.payload().readUnsignedByte();
        PlayerState.getInstance().currency[0] = msg.payload().readInt();
        PlayerState.getInstance().currency[1] = msg.payload().readInt();
        PlayerState.getInstance().clanRank = msg.payload().readByte();
        PlayerState.getInstance().pkMode = msg.payload().readByte();
        PlayerState.getInstance().setEffect(msg.payload().readByte(), msg.payload().readByte());
        // counters[0] and counters[1] are set together, and one byte is read for each statScales
        // element.
        GameScreen.getInstance().counters[0] = GameScreen.getInstance().counters[1] = msg.payload().readShort();
        for (byte k = 0; k < GameScreen.getInstance().statScales.length; k++) {
            GameScreen.getInstance().statScales[k] = msg.payload().readByte();
        }
        // The skill list is rebuilt from a count byte with the same entry layout as the append
        // message; a description is read only when optionId is not -1.
        byte count = msg.payload().readByte();
        GameScreen.getInstance().bagItems = new BagItem[count];
        for (int k = 0; k < GameScreen.getInstance().bagItems.length; k++) {
            GameScreen.getInstance().bagItems[k] = new BagItem(msg.payload().readUnsignedByte(), msg.payload().readUTF(), msg.payload().readByte(), msg.payload().readByte(),
                    msg.payload().readShort(), msg.payload().readUnsignedByte(), msg.payload().readInt(), msg.payload().readInt(),
                    msg.payload().readUnsignedByte(), msg.payload().readShort(), msg.payload().readShort(), msg.payload().readByte(),
                    msg.payload().readByte(), msg.payload().readByte());
            if (GameScreen.getInstance().bagItems[k].optionId != -1) {
                GameScreen.getInstance().bagItems[k].setDescription(msg.payload().readUTF(), msg.payload().readShort());
            } else {
                GameScreen.getInstance().bagItems[k].setDescription(null, -1);
            }
        }
        GameScreen.arrangeArmy();
        PlayerState.getInstance().hasBuff = msg.payload().readBoolean();
        // When exactly one skill exists, it is bound to quick slot 4 and the server is told
        // through setSlot(4, 0).
        if (GameScreen.getInstance().bagItems.length == 1) {
            GameScreen.getInstance().selectedIndex = 0;
            GameScreen.getInstance().tabIndex = 2;
            GameScreen.getInstance().assignSlot(4);
            NetworkClient.getInstance().setSlot(4, 0);
        }
    }

    /**
     * Shows the connection-failure notice, with no follow-up action.
     */
    public final void onConnectFailed() {
        DialogManager.showNotice("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i, ki\u1ec3m tra \u0111\u01b0\u1eddng truy\u1ec1n");
    }

    /**
     * Shows the connection-lost notice with action 20.
     */
    public final void onConnectionLost() {
        DialogManager.showNotice("M\u1ea5t k\u1ebft n\u1ed1i", new MenuItem(0, 20, -1));
    }

    /**
     * Loads the map, updates the viewport to it, closes the dialog and resets DialogManager.tick.
     */
    public static void resetGame() {
        TileMap.getInstance().loadMap();
        GameScreen.getInstance().updateViewport();
        DialogManager.closeDialog();
        DialogManager.tick = 0;
    }

    /**
     * Reads one visible character. The player joins PartyMember.members right after its position
     * is read, and joins playerList only at the end. entityIndex is playerList's size before that
     * insertion, so it matches the player's index there. If a read fails midway, the player stays
     * in members only.
     */
    private static void addCharacter(Message msg) {
        try {
            PlayerState player = new PlayerState();
            player.posX = msg.payload().readShort();
            player.posY = msg.payload().readShort();
            // Size is fixed at 36 by 40, and every new character starts in state 7 with an empty
            // path and facing direction 1.
            player.width = 36;
            player.height = 40;
            player.kind = 0;
            player.entityIndex = GameScreen.playerList.size();
            PartyMember.members.addElement(player);
            player.id = msg.payload().readInt();
            player.partyFlag = msg.payload().readByte();
            player.hp = msg.payload().readShort();
            player.name = msg.payload().readUTF();
            player.classId = msg.payload().readByte();
            player.statPoints = msg.payload().readByte();
            player.gender = msg.payload().readByte();
            player.level = msg.payload().readByte();
            player.weaponLook = msg.payload().readByte();
            player.bodyLook = msg.payload().readByte();
            player.headLook = msg.payload().readByte();
            player.legLook = msg.payload().readByte();
            player.power = msg.payload().readByte();
            player.armor = msg.payload().readByte();
            player.aura = msg.payload().readShort();
            player.clanRank = msg.payload().readByte();
            player.pkMode = msg.payload().readByte();
            player.setEffect(msg.payload().readByte(), msg.payload().readByte());
            player.direction = 1;
            player.state = 7;
            player.path = new Vector();
            GameScreen.playerList.addElement(player);
            return;
        } catch (Exception e) {
            System.out.println("addNewChar Error");
            return;
        }
    }

    /**
     * Status updates chosen by a sub-type byte. Negative sub-types change this player. For the
     * others, a target id of 0 or less means the monster at the negated index, and a positive id
     * means a player. The catch prints the sub-type.
     */
    private static void updatePoints(Message msg) {
        byte sub = -1;
        try {
            switch (sub = msg.payload().readByte()) {
                // Sub-type -14 shows a cooldown notice and stores a timestamp in power: now minus
                // (timeLeft minus remaining) times 1000. With timeLeft 60 and 20 remaining, the
                // item counts as used 40 seconds ago.
                case -14: {
                    byte slot = msg.payload().readByte();
                    int remaining = msg.payload().readInt();
                    DialogManager.showNotice(new StringBuffer("B\u1ea1n ch\u1ec9 c\u00f3 th\u1ec3 \u0103n sau ").append(remaining).append(" s n\u1eefa").toString());
                    PlayerState.getInstance().bag[slot].power = System.currentTimeMillis() - (PlayerState.getInstance().bag[slot].timeLeft - remaining) * 1000;
                    return;
                }
                // Sub-type -13 sets both counters and fills hp and mp to new maximums.
                case -13:
                    GameScreen.getInstance().counters[0] = GameScreen.getInstance().counters[1] = msg.payload().readShort();
                    PlayerState.getInstance().hp = PlayerState.getInstance().maxHp = msg.payload().readShort();
                    PlayerState.getInstance().mp = PlayerState.getInstance().maxMp = msg.payload().readShort();
                    return;
                // Sub-type -11 copies the first column of itemStacks into the second, and
                // counters[0] into counters[1], undoing pending changes.
                case -11:
                    for (byte k = 0; k < GameScreen.getInstance().itemStacks.length; k++) {
                        GameScreen.getInstance().itemStacks[k][1] = GameScreen.getInstance().itemStacks[k][0];
                    }
                    GameScreen.getInstance().counters[1] = GameScreen.getInstance().counters[0];
                    return;
                case -10:
                    GameScreen.getInstance().counters[0] = GameScreen.getInstance().counters[1] = msg.payload().readShort();
                    return;
                case -9:
                    PlayerState.getInstance().classId = msg.payload().readByte();
                    return;
                case -8:
                    PlayerState.getInstance().statPoints = msg.payload().readByte();
                    for (byte k = 0; k < GameScreen.getInstance().statScales.length; k++) {
                        GameScreen.getInstance().statScales[k] = msg.payload().readByte();
                    }
                    return;
                // Sub-type -7 stores coinAmount. Above 10, pkMode becomes 4; at 10 or below, a
                // pkMode of 4 goes back to 1. So 12 sets 4 and a later 8 sets 1.
                case -7:
                    if ((GameScreen.coinAmount = msg.payload().readByte()) > 10) {
                        PlayerState.getInstance().pkMode = 4;
                    }
                    if (GameScreen.coinAmount <= 10 && PlayerState.getInstance().pkMode == 4) {
                        PlayerState.getInstance().pkMode = 1;
                        return;
                    }
                    return;
                // Sub-type -6 consumes the effect for this player and removes effects of that type
                // for anyone else.
                case -6: {
                    int playerId = msg.payload().readInt();
                    int effect = msg.payload().readUnsignedByte();
                    if (playerId == PlayerState.getInstance().id) {
                        GameScreen.getInstance().consumeItem(effect, true);
                        return;
                    }
                    Enemy.removeByType(effect, playerId);
                    return;
                }
                case -5:
                    return;
                case -4: {
                    short gained = msg.payload().readShort();
                    PlayerState.getInstance().exp += gained;
                    FloatText.addText(new StringBuffer("+").append(gained).toString(), 13603843, 0, PlayerState.getInstance().posX + PlayerState.getInstance().direction * 5,
                            PlayerState.getInstance().posY - PlayerState.getInstance().height, 1, -1);
                    return;
                }
                // Sub-type -3 adds to currency[1], and its text has no plus sign for 0. Sub-type
                // -2 adds to currency[0] and uses a greater-or-equal test, so 0 shows "+0".
                case -3: {
                    int amount = msg.payload().readInt();
                    PlayerState.getInstance().currency[1] += amount;
                    FloatText.addText(new StringBuffer(String.valueOf(amount > 0 ? "+" : "")).append(amount).toString(),
                            1047299, 0, PlayerState.getInstance().posX + PlayerState.getInstance().direction * 5, PlayerState.getInstance().posY - PlayerState.getInstance().height, 2, -2);
                    return;
                }
                case -2: {
                    int amount = msg.payload().readInt();
                    PlayerState.getInstance().currency[0] += amount;
                    FloatText.addText(new StringBuffer(String.valueOf(amount >= 0 ? "+" : "")).append(amount).toString(),
                            16578818, 11752752, PlayerState.getInstance().posX + PlayerState.getInstance().direction * 5, PlayerState.getInstance().posY - PlayerState.getInstance().height, 1, -2);
                    return;
                }
                // Sub-type -1 is a level-up. The notice is built before the increment and so adds
                // 1 to show the new level: level 9 shows 10. New maximums follow, exp goes to 0,
                // and hp and mp are filled.
                case -1:
                    DialogManager.showNotice(new StringBuffer("Ch\u00fac m\u1eebng b\u1ea1n \u0111\u00e3 l\u00ean c\u1ea5p ")
                            .append(PlayerState.getInstance().level + 1)
                            .append(". H\u00e3y nh\u1ea5n ph\u00edm tr\u00e1i \u0111\u1ec3 m\u1edf menu->Nh\u00e2n v\u1eadt->Ti\u1ec1m n\u0103ng \u0111\u1ec3 c\u1ed9ng \u0111i\u1ec3m ti\u1ec1m n\u0103ng")
                            .toString());
                    GameScreen.getInstance().counters[0] = GameScreen.getInstance().counters[1] = msg.payload().readShort();
                    PlayerState.getInstance().maxHp = msg.payload().readShort();
                    PlayerState.getInstance().maxMp = msg.payload().readShort();
                    PlayerState.getInstance().maxExp = msg.payload().readInt();
                    PlayerState.getInstance().exp = 0;
                    PlayerState.getInstance().level++;
                    PlayerState.getInstance().hp = PlayerState.getInstance().maxHp;
                    PlayerState.getInstance().mp = PlayerState.getInstance().maxMp;
                    return;
                // Sub-type 0 changes hp. For a monster only the upper index bound is checked
                // before the amount is added, and the number is shown within isInBossRange. This
                // player is kept between 0 and maxHp, and the text drifts in the direction chosen
                // by the sign. Other players are only kept from going below 0.
                case 0: {
                    int targetId;
                    if ((targetId = msg.payload().readInt()) <= 0) {
                        if (-targetId >= GameScreen.monsters2.length) {
                            return;
                        }
                        short amount = msg.payload().readShort();
                        if (GameScreen.isInBossRange(GameScreen.monsters2[-targetId].posX, GameScreen.monsters2[-targetId].posY)) {
                            FloatText.addText(new StringBuffer(String.valueOf(amount)).toString(), Colors.hitColors[0], Colors.hitColors[1],
                                    GameScreen.monsters2[-targetId].posX, GameScreen.monsters2[-targetId].posY - GameScreen.monsters2[-targetId].height, 0, -1);
                        }
                        GameScreen.monsters2[-targetId].hp += amount;
                        return;
                    }
                    if (targetId == PlayerState.getInstance().id) {
                        short amount = msg.payload().readShort();
                        FloatText.addText(new StringBuffer(String.valueOf(amount > 0 ? "+" : "")).append(amount).toString(),
                                Colors.hitColors[0], Colors.hitColors[1], PlayerState.getInstance().posX, PlayerState.getInstance().posY - PlayerState.getInstance().height, amount > 0 ? -2 : 2, -1);
                        PlayerState.getInstance().hp += amount;
                        if (PlayerState.getInstance().hp > PlayerState.getInstance().maxHp) {
                            PlayerState.getInstance().hp = PlayerState.getInstance().maxHp;
                        }
                        if (PlayerState.getInstance().hp < 0) {
                            PlayerState.getInstance().hp = 0;
                            return;
                        }
                        return;
                    }
                    PlayerState player;
                    if ((player = GameScreen.findPlayerById(targetId)) == null) {
                        return;
                    }
                    short amount = msg.payload().readShort();
                    player.hp += amount;
                    if (player.hp < 0) {
                        player.hp = 0;
                        return;
                    }
                    return;
                }
                // Sub-type 2 adds a byte to power: powerBonus on monsters and other players, power
                // itself on this player.
                case 2: {
                    int targetId;
                    if ((targetId = msg.payload().readInt()) <= 0) {
                        byte amount = msg.payload().readByte();
                        GameScreen.monsters2[-targetId].powerBonus += amount;
                        return;
                    }
                    if (targetId == PlayerState.getInstance().id) {
                        PlayerState.getInstance().power += msg.payload().readByte();
                        return;
                    }
                    PlayerState player;
                    if ((player = GameScreen.findPlayerById(targetId)) != null) {
                        player.powerBonus += msg.payload().readByte();
                        return;
                    }
                    return;
                }
                // Sub-type 3 toggles stun. A value of 0 or less clears it; on a monster it also
                // sets the stunned flag. stateIcon is set to 2 for a monster and 1 for a player,
                // whichever player is named.
                case 3: {
                    int targetId = msg.payload().readInt();
                    byte value = msg.payload().readByte();
                    if (targetId <= 0) {
                        if (value <= 0) {
                            GameScreen.stateIcon = -1;
                            GameScreen.monsters2[-targetId].stunned = false;
                            return;
                        }
                        GameScreen.stateIcon = 2;
                        GameScreen.monsters2[-targetId].stunned = true;
                        break;
                    }
                    if (value <= 0) {
                        GameScreen.stateIcon = -1;
                        return;
                    }
                    GameScreen.stateIcon = 1;
                    return;
                }
                // Sub-type 4 sets or clears both the slowed and stunned flags on a monster
                // together. For this player it sets stateIcon to 2 or -1; other players are
                // ignored.
                case 4: {
                    int targetId = msg.payload().readInt();
                    byte value = msg.payload().readByte();
                    if (targetId <= 0) {
                        if (value <= 0) {
                            GameScreen.monsters2[-targetId].slowed = false;
                            GameScreen.monsters2[-targetId].stunned = false;
                            return;
                        }
                        GameScreen.monsters2[-targetId].slowed = true;
                        GameScreen.monsters2[-targetId].stunned = true;
                        return;
                    }
                    if (PlayerState.getInstance().id == targetId) {
                        if (value <= 0) {
                            GameScreen.stateIcon = -1;
                            return;
                        }
                        GameScreen.stateIcon = 2;
                        return;
                    }
                    return;
                }
                // Sub-types 7 and 8 add to maxHp or maxMp, then lower the current value if it is
                // now above the maximum.
                case 7:
                    PlayerState.getInstance().maxHp += msg.payload().readShort();
                    if (PlayerState.getInstance().hp > PlayerState.getInstance().maxHp) {
                        PlayerState.getInstance().hp = PlayerState.getInstance().maxHp;
                        return;
                    }
                    return;
                case 8:
                    PlayerState.getInstance().maxMp += msg.payload().readShort();
                    if (PlayerState.getInstance().mp > PlayerState.getInstance().maxMp) {
                        PlayerState.getInstance().mp = PlayerState.getInstance().maxMp;
                        return;
                    }
                    return;
                // Sub-type 16 changes mp and keeps it at or below the maximum only; nothing stops
                // it from going negative. Only this player gets floating text.
                case 16: {
                    int targetId;
                    if ((targetId = msg.payload().readInt()) == PlayerState.getInstance().id) {
                        short amount = msg.payload().readShort();
                        FloatText.addText(new StringBuffer(String.valueOf(amount > 0 ? "+" : "")).append(amount).toString(),
                                270582, 16777215, PlayerState.getInstance().posX, PlayerState.getInstance().posY - PlayerState.getInstance().height, amount > 0 ? -1 : 1, -1);
                        PlayerState.getInstance().mp += amount;
                        if (PlayerState.getInstance().mp > PlayerState.getInstance().maxMp) {
                            PlayerState.getInstance().mp = PlayerState.getInstance().maxMp;
                            return;
                        }
                        return;
                    }
                    PlayerState player;
                    if ((player = GameScreen.findPlayerById(targetId)) == null) {
                        return;
                    }
                    short amount = msg.payload().readShort();
                    player.mp += amount;
                    if (player.mp > player.maxMp) {
                        player.mp = player.maxMp;
                        return;
                    }
                    return;
                }
                // Sub-type 29 toggles only the slowed flag on a monster. For this player it sets
                // stateIcon to 0 or -1.
                case 29: {
                    int targetId = msg.payload().readInt();
                    byte value = msg.payload().readByte();
                    if (targetId <= 0) {
                        if (value <= 0) {
                            GameScreen.monsters2[-targetId].slowed = false;
                            return;
                        }
                        GameScreen.monsters2[-targetId].slowed = true;
                        return;
                    }
                    if (PlayerState.getInstance().id == targetId) {
                        if (value <= 0) {
                            GameScreen.stateIcon = -1;
                            return;
                        }
                        GameScreen.stateIcon = 0;
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer("onMsg_updatePoint: ERROR===>sub=").append(sub).toString());
            return;
        }
    }

    /**
     * Clears characters, notice and instance, so the next getInstance call builds a new handler
     * with no creature templates or choice list.
     */
    public static void clears() {
        characters = null;
        notice = null;
        instance = null;
    }

}
