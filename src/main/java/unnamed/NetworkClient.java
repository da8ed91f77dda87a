/*
 * Builds each client request as a Message with a type code and a payload written in order through
 * a DataOutputStream, then hands it to the NetConnection singleton. All writes are big-endian.
 * writeByte keeps the low 8 bits, writeShort keeps the low 16, and each UTF string takes 2 length
 * bytes plus its bytes. IOExceptions are swallowed, so a failed build sends nothing, and
 * sendMessage drops everything while disconnected.
 */
package unnamed;

import java.io.IOException;

public final class NetworkClient {
    /**
     * Stays null until the first getInstance. cinitclone and clears both reset it, so the next
     * call creates a fresh object.
     */
    private static NetworkClient instance;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public final void login(String user, String pass) {
        try {
            Message msg = new Message(-1);
            // For user "ab" and pass "xyz" the payload is 2+2+2+3 = 9 bytes. A string whose
            // encoding exceeds 65535 bytes throws, so nothing is sent.
            msg.writer().writeUTF(user);
            msg.writer().writeUTF(pass);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void selectCharacter(int index) {
        try {
            Message msg = new Message(-10);
            // Index 256 is sent as 0, because only the low byte is kept.
            msg.writer().writeByte(index);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void createCharacter(String name, int gender, int classId, int look0, int look1, int look2, int look3) {
        try {
            Message msg = new Message(-5);
            // The first byte is fixed at 1, in the same position sendCharacterCommand fills with
            // sub. A name "Al" gives 1+4+6 = 11 bytes.
            msg.writer().writeByte(1);
            msg.writer().writeUTF(name);
            msg.writer().writeByte(gender);
            msg.writer().writeByte(classId);
            msg.writer().writeByte(look0);
            msg.writer().writeByte(look1);
            msg.writer().writeByte(look2);
            msg.writer().writeByte(look3);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendCharacterCommand(int sub, int index) {
        try {
            Message msg = new Message(-5);
            // Two single bytes, sub and then index.
            msg.writer().writeByte(sub);
            msg.writer().writeByte(index);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void follow(int x, int y) {
        try {
            Message msg = new Message(-2);
            // Two shorts, 4 bytes in all. A coordinate of 70000 is sent as 4464.
            msg.writer().writeShort(x);
            msg.writer().writeShort(y);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendEffectRequest(int type) {
        try {
            Message msg = new Message(-6);
            // One byte only.
            msg.writer().writeByte(type);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void revive(int paid) {
        try {
            Message msg = new Message(-7);
            // One byte only.
            msg.writer().writeByte(paid);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendReady(int ready) {
        try {
            Message msg = new Message(-8);
            // One byte only.
            msg.writer().writeByte(ready);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendSkillUse(int skillId, int target) {
        try {
            Message msg = new Message(-9);
            // 5-byte payload: one byte for the skill and a 4-byte int for the target.
            msg.writer().writeByte(skillId);
            msg.writer().writeInt(target);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendItemChoice(int bagIndex, int param) {
        try {
            Message msg = new Message(-12);
            // Same 5-byte layout as sendSkillUse, under type -12.
            msg.writer().writeByte(bagIndex);
            msg.writer().writeInt(param);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void reset() {
        // Empty payload, so the frame is only the header: type, 0, 0.
        NetConnection.getInstance().sendMessage(new Message(-13));
    }

    public final void setSlot(int slot, int binding) {
        try {
            Message msg = new Message(-14);
            // Two bytes, slot and binding.
            msg.writer().writeByte(slot);
            msg.writer().writeByte(binding);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestItemList(int kind, int npcId, int page) {
        try {
            Message msg = new Message(-15);
            // 6 bytes: a byte, a 4-byte npcId, a byte.
            msg.writer().writeByte(kind);
            msg.writer().writeInt(npcId);
            msg.writer().writeByte(page);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendUseItem(int where, int slot) {
        try {
            Message msg = new Message(-17);
            // Two bytes, where and slot.
            msg.writer().writeByte(where);
            msg.writer().writeByte(slot);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendItemCommand(int sub, int first, int second) {
        try {
            Message msg = new Message(-18);
            msg.writer().writeByte(sub);
            msg.writer().writeByte(first);
            // Sub 1 sends 2 bytes, and every other sub appends second for 3 bytes.
            if (sub != 1) {
                msg.writer().writeByte(second);
            }
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void moveItem(int dir, int from, int to, int amount) {
        try {
            Message msg = new Message(-18);
            // Shares type -18 with sendItemCommand using a fixed sub of 5. An amount of 300 wraps
            // to 44.
            msg.writer().writeByte(5);
            msg.writer().writeByte(dir);
            msg.writer().writeByte(from);
            msg.writer().writeByte(to);
            msg.writer().writeByte(amount);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendDialogOk(int dialogId) {
        try {
            Message msg = new Message(-19);
            // One byte only.
            msg.writer().writeByte(dialogId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void pickUp(int dropId) {
        try {
            Message msg = new Message(-20);
            // dropId is sent as a 2-byte short.
            msg.writer().writeShort(dropId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void refreshInventory() {
        // Empty payload.
        NetConnection.getInstance().sendMessage(new Message(-21));
    }

    public final void sendRewardCommand(int sub, int id) {
        try {
            Message msg = new Message(-22);
            // Two bytes, sub and id.
            msg.writer().writeByte(sub);
            msg.writer().writeByte(id);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendNpcItemRequest(int npcId, int where, int slot, boolean all, boolean confirmed) {
        try {
            Message msg = new Message(-23);
            // 8 bytes: a 4-byte int, two bytes, and two booleans written as 0 or 1.
            msg.writer().writeInt(npcId);
            msg.writer().writeByte(where);
            msg.writer().writeByte(slot);
            msg.writer().writeBoolean(all);
            msg.writer().writeBoolean(confirmed);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendActionCommand(int sub, int target) {
        try {
            Message msg = new Message(-24);
            // 5 bytes, a sub byte and a 4-byte int.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(target);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendTradeInvite(int target) {
        try {
            Message msg = new Message(-26);
            // Sub 0 plus an int gives 5 bytes. sendTradeAnswer uses the same sub and differs only
            // by its trailing boolean.
            msg.writer().writeByte(0);
            msg.writer().writeInt(target);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendTradeAnswer(int inviter, boolean yes) {
        try {
            Message msg = new Message(-26);
            msg.writer().writeByte(0);
            msg.writer().writeInt(inviter);
            // Appending the boolean makes this a 6-byte payload.
            msg.writer().writeBoolean(yes);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendTradeItem(int bagIndex, int amount) {
        try {
            Message msg = new Message(-26);
            // Fixed sub 1, then bag index and amount, for 3 bytes.
            msg.writer().writeByte(1);
            msg.writer().writeByte(bagIndex);
            msg.writer().writeByte(amount);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void openTab(int sub) {
        try {
            Message msg = new Message(-26);
            // Only the sub byte, under the same type -26 as the trade methods.
            msg.writer().writeByte(sub);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendTradeMoney(int money) {
        try {
            Message msg = new Message(-26);
            // Fixed sub 8 and a 4-byte amount.
            msg.writer().writeByte(8);
            msg.writer().writeInt(money);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestPlayerInfo(int playerId) {
        try {
            Message msg = new Message(-28);
            // 4-byte int only.
            msg.writer().writeInt(playerId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendChat(int tab, int target, String text) {
        try {
            Message msg = new Message(-29);
            // For text "hi": 1+4+2+2 = 9 bytes.
            msg.writer().writeByte(tab);
            msg.writer().writeInt(target);
            msg.writer().writeUTF(text);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendPartyCommand(int sub, int id) {
        try {
            Message msg = new Message(-30);
            // Byte plus int, 5 bytes.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(id);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendPartyMemberCommand(int sub, int id, int flag) {
        try {
            Message msg = new Message(-30);
            // Byte, int, byte: 6 bytes, so a flag above 255 wraps.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(id);
            msg.writer().writeByte(flag);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestFriendList() {
        try {
            Message msg = new Message(-31);
            // Only a single byte of 0. sendFriendCommand with sub 0 would add 5 more bytes.
            msg.writer().writeByte(0);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendFriendCommand(int sub, int id, int index) {
        try {
            Message msg = new Message(-31);
            // 6 bytes: sub, a 4-byte id, index.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(id);
            msg.writer().writeByte(index);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendGuildCommand(int sub, int value) {
        try {
            Message msg = new Message(-32);
            // Byte plus int, 5 bytes.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(value);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendGuildAnswer(int inviter, boolean yes) {
        try {
            Message msg = new Message(-32);
            // Fixed sub 4, inviter int and boolean: 6 bytes.
            msg.writer().writeByte(4);
            msg.writer().writeInt(inviter);
            msg.writer().writeBoolean(yes);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendGuildMemberCommand(int sub, int id, int kind) {
        try {
            Message msg = new Message(-32);
            // 6 bytes: sub, a 4-byte id, kind.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(id);
            msg.writer().writeByte(kind);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendFormFields(String name, String slogan) {
        try {
            Message msg = new Message(-32);
            // Fixed sub 1 followed by two UTF strings.
            msg.writer().writeByte(1);
            msg.writer().writeUTF(name);
            msg.writer().writeUTF(slogan);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendMailCommand(int sub, int id) {
        try {
            Message msg = new Message(-33);
            // Byte plus int, 5 bytes.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(id);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestNpcTalk(int npcId) {
        try {
            Message msg = new Message(-35);
            // Fixed sub 4. npcId goes as one byte here, so ids above 255 wrap.
            msg.writer().writeByte(4);
            msg.writer().writeByte(npcId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestMap(int npcId) {
        try {
            Message msg = new Message(-35);
            // Fixed sub 10, with npcId as one byte.
            msg.writer().writeByte(10);
            msg.writer().writeByte(npcId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendQuestCommand(int sub, int id) {
        try {
            Message msg = new Message(-35);
            msg.writer().writeByte(sub);
            // Sub 0 or 1 sends id as a byte, sub 2 sends no id, and any other sub sends a short.
            // Sub 3 with id 300 gives 0x03 0x01 0x2C.
            if (sub == 0 || sub == 1) {
                msg.writer().writeByte(id);
            } else if (sub != 2) {
                msg.writer().writeShort(id);
            }
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendInput(int inputId, String text) {
        try {
            Message msg = new Message(-36);
            // Byte plus a UTF string.
            msg.writer().writeByte(inputId);
            msg.writer().writeUTF(text);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendChoice(int choiceId, int index) {
        try {
            Message msg = new Message(-37);
            // Two bytes.
            msg.writer().writeByte(choiceId);
            msg.writer().writeByte(index);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendAnswer(int choiceId, boolean yes) {
        try {
            Message msg = new Message(-39);
            // One byte plus a 0-or-1 boolean byte.
            msg.writer().writeByte(choiceId);
            msg.writer().writeBoolean(yes);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestSettings(int sub) {
        try {
            Message msg = new Message(-41);
            // Only the sub byte, under type -41.
            msg.writer().writeByte(sub);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendSettings(byte[] values) {
        try {
            Message msg = new Message(-41);
            // Fixed sub 1, then one byte per value. An empty array sends just the 1, and a null
            // array throws NullPointerException, which is not caught here.
            msg.writer().writeByte(1);
            for (int i = 0; i < values.length; i++) {
                msg.writer().writeByte(values[i]);
            }
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestShop(int slotCode) {
        try {
            Message msg = new Message(-42);
            // One byte only.
            msg.writer().writeByte(slotCode);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendConfirm() {
        // Empty payload.
        NetConnection.getInstance().sendMessage(new Message(-43));
    }

    public final void changeMap(int sub, int mapId) {
        try {
            Message msg = new Message(-44);
            // Two bytes, sub and mapId.
            msg.writer().writeByte(sub);
            msg.writer().writeByte(mapId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendTeleport(int mapId) {
        // Same as changeMap with sub 2.
        changeMap(2, mapId);
    }

    public final void sendRequest(int type) {
        // Any type with an empty payload. Message keeps only the low byte of type.
        NetConnection.getInstance().sendMessage(new Message(type));
    }

    public final void sendSkillTarget(int skillId, int playerId) {
        try {
            Message msg = new Message(-48);
            // Byte plus int, like sendSkillUse but under type -48.
            msg.writer().writeByte(skillId);
            msg.writer().writeInt(playerId);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendCard(String serial, String pin) {
        try {
            Message msg = new Message(-45);
            // Two UTF strings, serial then pin.
            msg.writer().writeUTF(serial);
            msg.writer().writeUTF(pin);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendExchange(int quantity) {
        try {
            Message msg = new Message(-53);
            // 4-byte int only.
            msg.writer().writeInt(quantity);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendStats(int[] points) {
        try {
            Message msg = new Message(-54);
            // One short per point. A null or empty array sends an empty payload, and {5,10} gives
            // 4 bytes.
            for (int i = 0; points != null && i < points.length; i++) {
                msg.writer().writeShort(points[i]);
            }
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void requestTopList(int type) {
        try {
            Message msg = new Message(-56);
            // One byte only.
            msg.writer().writeByte(type);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendActionRequest(int sub, int first, int second) {
        try {
            Message msg = new Message(-57);
            // 9 bytes: sub and two 4-byte ints.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(first);
            msg.writer().writeInt(second);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }

    public final void sendMarketCommand(int sub, int a, int b, int c, int d) {
        try {
            Message msg = new Message(-71);
            // 17 bytes: sub and four 4-byte ints.
            msg.writer().writeByte(sub);
            msg.writer().writeInt(a);
            msg.writer().writeInt(b);
            msg.writer().writeInt(c);
            msg.writer().writeInt(d);
            NetConnection.getInstance().sendMessage(msg);
        } catch (IOException e) {
        }
    }
}
