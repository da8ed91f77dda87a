/*
 * Tests the client's social features against bots. alice is the emulated phone; bobby is a Bot
 * made once for the whole class; carol is a Bot opened inside single tests and closed at the end
 * of her block. Tests run in @Order and build on each other: each step (party, friends, chat,
 * trade, guild, stall, ranking, combat, mailbox) starts from the screens, bag, gold and relations
 * the previous test left. Client state is read by reflection through Phone on the cached
 * GameScreen and hero. Server state is read through GameServer's static fields, and bobby acts by
 * sending messages with bot.send and awaiting the client's with bot.waitFor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs with another player: the other player is a plain socket client (Bot) on the same map. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialJobsTest {
    static Bot bot;
    /** The MIDlet's GameScreen and hero, fetched once: repeated reflective calls into its class loader break. */
    static Object game, hero;

    /**
     * Runs once for the class. The server and emulator start, alice enters the map, and the
     * GameScreen instance and hero are fetched a single time. bobby then connects and must appear
     * in alice's player list before any test runs.
     */
    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        Phone.enterMap("alice");
        game = Phone.call("GameScreen", "getInstance");
        hero = Phone.hero();
        bot = new Bot("bobby");
        assertTrue(Phone.waitFor(() -> players().size() > 0), "the other player shows up");
    }

    @Test
    @Order(1)
    void viewsAnotherPlayersInfo() throws Exception {
        playerMenu("Xem thông tin");
        assertTrue(Phone.waitFor(() -> screen() == 7), "the player info screen is open");
        // GameScreen's hero field holds the character whose info is shown, which is bobby here,
        // not the cached alice hero.
        assertEquals("bobby", Phone.get(Phone.get(game, "hero"), "name"), "it is bobby's");
        back();
    }

    @Test
    @Order(2)
    void joinsLeavesInvitesAndKicksFromAParty() throws Exception {
        // bobby's message carries alice's id from aliceId(). The check expects it to reach her as
        // an invitation, which FIRE then accepts.
        bot.send(-30, w -> { w.writeByte(0); w.writeInt(aliceId()); });
        assertTrue(Phone.waitFor(Phone::noticeShown), "the invitation is shown");
        Phone.key(Phone.FIRE);
        // party() lists only the other members: with bobby alone its size is 1, and with carol as
        // well it is 2.
        assertTrue(Phone.waitFor(() -> party().size() == 1), "alice joined bobby's party");
        // carol exists only inside this block. Closing her Bot at the block's end is what the
        // later player-count check expects to take her off the map.
        try (Bot carol = new Bot("carol")) {
            joinBobby(carol);
            assertTrue(Phone.waitFor(() -> "carol".equals(Phone.get(party().lastElement(), "name"))), "carol joined too");
            assertEquals(2, party().size(), "alice's list got the newcomer only");
            // bobby's message names his own id, and afterwards alice's side must hold no party at
            // all.
            bot.send(-30, w -> { w.writeByte(3); w.writeInt(bot.id); });
            assertTrue(Phone.waitFor(() -> party().isEmpty() && ((Number) Phone.get(hero, "partyFlag")).intValue() == -1), "the leader left: no party");
            assertTrue(!Phone.noticeShown(), "alice is not told that she left");
            // carol is put back in bobby's party, so that alice, asking from outside, joins a
            // party of bobby and carol.
            joinBobby(carol);
            playerMenu("Xin gia nhập Party");
            bot.waitFor(-39, 9);
            bot.send(-39, w -> { w.writeByte(9); w.writeBoolean(true); });
            assertTrue(Phone.waitFor(() -> party().size() == 2), "alice, from outside, asked to join bobby's party");
            Phone.mainMenu("Party");
            Phone.choose("Rời Party");
            assertTrue(Phone.waitFor(() -> party().isEmpty()), "alice left the party");
            // FIRE closes what leaving the party showed.
            Phone.key(Phone.FIRE);
            bot.clear();
            // A second request is sent and awaited on bobby's side only; he never answers it.
            playerMenu("Xin gia nhập Party");
            bot.waitFor(-39, 9);
        }
        assertTrue(Phone.waitFor(() -> players().size() == 1), "carol left the map");
        bot.clear();
        // With carol gone, alice invites bobby, and his acceptance leaves her list holding him
        // alone.
        playerMenu("Mời party");
        bot.waitFor(-39, 7);
        bot.send(-39, w -> { w.writeByte(7); w.writeBoolean(true); });
        assertTrue(Phone.waitFor(() -> party().size() == 1), "bobby joined alice's party");
        Phone.key(Phone.FIRE);
        Phone.mainMenu("Party");
        Phone.choose("D.sách Party");
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "the party list is shown");
        // SOFT_LEFT on the party list asks to kick, and the second SOFT_LEFT answers that
        // question.
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(Phone::noticeShown), "kicking asks first");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> party().isEmpty()), "bobby was kicked");
        Phone.key(Phone.FIRE);
        bot.clear();
        // After the kick no party is left on alice's side, so bobby's new invitation is shown.
        // SOFT_RIGHT turns it down, and bobby then waits for a -3 message.
        bot.send(-30, w -> { w.writeByte(0); w.writeInt(aliceId()); });
        assertTrue(Phone.waitFor(Phone::noticeShown), "no party of one is left: alice can be invited again");
        Phone.key(Phone.SOFT_RIGHT);
        bot.waitFor(-3);
    }

    @Test
    @Order(3)
    void befriendsAndChatsFromTheFriendList() throws Exception {
        bot.clear();
        playerMenu("Kết giao");
        // bobby waits for alice's friend request, then answers it with her id.
        bot.waitFor(-33, 4);
        bot.send(-33, w -> { w.writeByte(0); w.writeInt(aliceId()); });
        assertTrue(Phone.waitFor(Phone::noticeShown), "bobby agreed");
        Phone.key(Phone.FIRE);
        Phone.mainMenu("Khác");
        Phone.choose("Bạn bè");
        assertTrue(Phone.waitFor(() -> screen() == 4 && friends().size() == 1), "the friend list shows bobby");
        // FIRE on the only friend opens a chat with him, and SOFT_LEFT closes it again.
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> screen() == 2 && whisper() != null), "Tán gẫu opens a chat with bobby");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> screen() == -1), "the chat closes");
        Phone.mainMenu("Khác");
        Phone.choose("Bạn bè");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SOFT_LEFT);
        // painted() records lines as "text@x,y", so "\n0 - bobby@" matches a drawn text that is
        // exactly "0 - bobby" and is not the first line recorded.
        assertTrue(Phone.waitFor(() -> screen() == 7 && Phone.painted().contains("\n0 - bobby@")), "Chi tiết shows bobby's info under the list entry's name");
        back();
    }

    @Test
    @Order(4)
    void chatsInTheAreaInTabsAndInWhispers() throws Exception {
        bot.clear();
        Phone.key('0');
        Phone.key(Phone.FIRE);
        Phone.type("hi");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT);
        bot.waitFor(-29, 0);
        // bobby must count exactly one -29 message: the empty line submitted on the way never goes
        // out, and only "hi" does.
        assertEquals(1, bot.count(-29), "the empty line was not sent");
        // In this message the text follows 5 bytes, which said() skips.
        assertEquals("alice: hi", said(bot.payload(-29, 0), 5));
        Phone.mainMenu("Chat");
        Phone.choose("Khu vực");
        Phone.type("yo");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> "alice: yo".equals(said(bot.payload(-29, 0), 5))), "the area tab sends");
        Phone.key(Phone.SOFT_LEFT);
        Phone.mainMenu("Chat");
        Phone.choose("Thế giới");
        Phone.type("all");
        Phone.key(Phone.FIRE);
        // alice holds less than the 5 that the world tab costs, so the first try is refused. Her
        // server record is then set to 5, and the client's own count is read as the base for the
        // check below.
        assertTrue(Phone.waitFor(Phone::noticeShown), "the world tab costs 5 Ngũ Kỳ Bối, which alice lacks");
        Phone.key(Phone.FIRE);
        Phone.setServer("alice", "nkb", 5);
        int nkb = ((int[]) Phone.get(hero, "currency"))[1];
        Phone.type("all");
        Phone.key(Phone.FIRE);
        bot.waitFor(-29, 4);
        // The count must end 5 below the base read before sending.
        assertTrue(Phone.waitFor(() -> ((int[]) Phone.get(hero, "currency"))[1] == nkb - 5), "the world line cost 5");
        Phone.key(Phone.SOFT_LEFT);
        playerMenu("Truyền âm");
        assertTrue(Phone.waitFor(() -> screen() == 2), "the whisper tab opens");
        Phone.type("psst");
        Phone.key(Phone.FIRE);
        bot.waitFor(-29, 3);
        // In whisper messages the text follows 1 byte.
        assertEquals("alice: psst", said(bot.payload(-29, 3), 1));
        bot.send(-29, w -> { w.writeByte(3); w.writeInt(aliceId()); w.writeUTF("bobby: ok"); });
        assertTrue(Phone.waitFor(() -> whisper().contains("bobby: ok")), "bobby's answer is in the whisper tab");
        Phone.key(Phone.SOFT_LEFT);
        try (Bot carol = new Bot("carol")) {
            carol.send(-29, w -> { w.writeByte(3); w.writeInt(aliceId()); w.writeUTF("carol: hey"); });
            assertTrue(Phone.waitFor(() -> conversations().size() == 2), "carol's whisper opens a second conversation");
            bot.send(-29, w -> { w.writeByte(3); w.writeInt(aliceId()); w.writeUTF("bobby: bye "); });
            // Vector.contains matches whole elements with equals, so this passes only if a stored
            // line is exactly "bobby: bye", without the trailing space that was sent.
            assertTrue(Phone.waitFor(() -> whisper().contains("bobby: bye")), "a line ending in a space is kept");
            // bobby's conversation stays at index 0 while carol's is the newer one, and it is
            // bobby's that must show an unread count of 1.
            assertEquals(1, Phone.get(conversations().get(0), "unread"), "bobby's conversation, not the last one, is marked unread");
        }
        assertTrue(Phone.waitFor(() -> players().size() == 1), "carol left the map");
    }

    @Test
    @Order(5)
    void tradesItemsAndMoney() throws Exception {
        // Round 0 opens the trade and backs out of it, after which bobby waits for the client's
        // -26 message with 4. Round 1 opens the trade again and keeps it open for the rest of the
        // test.
        for (int round = 0; round < 2; round++) {
            bot.clear();
            playerMenu("Giao dịch");
            Phone.key(Phone.FIRE);
            bot.waitFor(-26, 0);
            bot.send(-26, w -> { w.writeByte(0); w.writeInt(aliceId()); w.writeBoolean(true); });
            assertTrue(Phone.waitFor(() -> screen() == 6), "the trade screen opens");
            if (round == 0) {
                back();
                bot.waitFor(-26, 4);
            }
        }
        // Up to 8 DOWN presses bring the focus to 1, where the selection runs over bag cells. LEFT
        // then walks the selection down to cell 0.
        for (int i = 0; i < 8 && focus() != 1; i++) {
            Phone.key(Phone.DOWN);
        }
        while (selected() > 0) {
            Phone.key(Phone.LEFT);
        }
        assertTrue(Phone.waitFor(() -> Phone.inBagRow(0)), "the bag is drawn in the trade panel");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> bagItem(0) == -1), "the potions moved from the bag to the offer");
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        // Two FIRE presses with nothing typed must be refused with a notice, and the next FIRE
        // closes it.
        assertTrue(Phone.waitFor(Phone::noticeShown), "an empty amount is refused");
        Phone.key(Phone.FIRE);
        Phone.type("100");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_LEFT);
        bot.waitFor(-26, 8);
        // bobby answers alice's 100 with 50 of his own.
        bot.send(-26, w -> { w.writeByte(8); w.writeInt(50); });
        assertTrue(Phone.waitFor(() -> Phone.painted().contains("\n100@") && Phone.painted().contains("\n50@")), "the money boxes show alice's 100 and bobby's 50");
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        // alice has locked her side, and bobby's message with 5 is expected to lock his. The
        // question that appears is then confirmed with SOFT_LEFT.
        bot.send(-26, w -> w.writeByte(5));
        assertTrue(Phone.waitFor(Phone::noticeShown), "both locked: confirm?");
        Phone.key(Phone.SOFT_LEFT);
        bot.send(-26, w -> w.writeByte(3));
        // 950 is 1000 less the 100 paid plus the 50 received, so alice must have held 1000 before
        // the trade.
        assertTrue(Phone.waitFor(() -> gold() == 950 && Phone.noticeShown() && screen() == -1), "alice paid 100 and got 50, and is told so");
        int potions = 0;
        // Adds up qty over bobby's server bag cells whose tpl is 1, skipping null cells.
        for (Object item : (Object[]) Phone.get(Phone.serverCharacter("bobby"), "bag")) {
            potions += item != null && (Integer) Phone.get(item, "tpl") == 1 ? (Integer) Phone.get(item, "qty") : 0;
        }
        assertEquals(10, potions, "bobby got alice's 5 potions");
        Phone.key(Phone.FIRE);
    }

    @Test
    @Order(6)
    void foundsAGuildInvitesExpelsDonatesAndDisbands() throws Exception {
        // Founding starts from 5000 gold on alice's server record, whatever the earlier tests left
        // there.
        Phone.setServer("alice", "gold", 5000);
        Phone.visit(11);
        Phone.choose("Đăng ký thành lập Đoàn");
        assertTrue(Phone.waitFor(() -> screen() == 8), "the guild form opens");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(Phone::noticeShown), "an empty form is refused");
        Phone.key(Phone.FIRE);
        // "ab" goes in the name field and "hi" in the next one. UP later returns to the name,
        // where "c" turns it into "abc".
        Phone.type("ab");
        Phone.key(Phone.DOWN);
        Phone.type("hi");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(Phone::noticeShown), "a two-letter name is refused");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.UP);
        Phone.type("c");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> rank() == 2 && Phone.noticeShown() && screen() == -1), "alice founded abc, the form closes and the notice stays");
        Phone.key(Phone.FIRE);
        bot.clear();
        bot.moveTo(((Number) Phone.get(hero, "posX")).intValue());
        playerMenu("Mời gia nhập Đoàn");
        bot.waitFor(-32, 4);
        bot.send(-32, w -> { w.writeByte(4); w.writeInt(aliceId()); w.writeBoolean(true); });
        assertTrue(Phone.waitFor(Phone::noticeShown), "bobby agreed");
        Phone.key(Phone.FIRE);
        Phone.mainMenu("Khác");
        Phone.choose("Đoàn hội");
        assertTrue(Phone.waitFor(() -> screen() == 5 && ((Object[]) Phone.get(clan(), "members")).length == 2), "the guild shows both");
        Object[] members = (Object[]) Phone.get(clan(), "members");
        // members[0] is alice with value 0 and members[1] is bobby with value 4. An iconId of 0
        // goes with his being online.
        assertEquals(0, Phone.get(members[0], "value"), "alice is Đoàn chủ");
        assertEquals(4, Phone.get(members[1], "value"), "bobby is Thành viên");
        assertEquals(0, Phone.get(members[1], "iconId"), "bobby is online");
        // Two DOWN presses reach bobby's row. SOFT_LEFT opens the member menu, and the SOFT_LEFT
        // after the choice confirms the expulsion.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Trục xuất");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> ((Object[]) Phone.get(clan(), "members")).length == 1), "bobby was expelled");
        Phone.key(Phone.FIRE);
        // RIGHT moves to the next tab, whose menu offers the donation.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Đóng góp tiền");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("chỉ nhập số")), "an empty amount is refused");
        Phone.key(Phone.FIRE);
        Phone.type("200");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(clan(), "treasury")).intValue() == 200), "200 gold donated");
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Giải tán đoàn");
        Phone.key(Phone.SOFT_LEFT);
        // Disbanding must leave no clan and rank 0; founding had set the rank to 2.
        assertTrue(Phone.waitFor(() -> clan() == null && rank() == 0), "the guild is disbanded");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screen() == -1), "the guild screen closes");
    }

    @Test
    @Order(7)
    void refusesAGuildInvitationAndJoinsFromTheList() throws Exception {
        // bobby founds "Hổ đoàn" himself first, so the guild list later holds an entry that alice
        // can join.
        bot.send(-32, w -> { w.writeByte(1); w.writeUTF("Hổ đoàn"); w.writeUTF("gầm"); });
        bot.waitFor(-32, 1);
        bot.clear();
        bot.send(-32, w -> { w.writeByte(4); w.writeInt(aliceId()); });
        assertTrue(Phone.waitFor(Phone::noticeShown), "the invitation is shown");
        // SOFT_RIGHT refuses the invitation, and bobby waits for the client's answer.
        Phone.key(Phone.SOFT_RIGHT);
        bot.waitFor(-32, 4);
        Phone.mainMenu("Khác");
        Phone.choose("Đoàn hội");
        // GameScreen's static chatLog holds the guild list here. Its size is 1 because alice's
        // guild is gone.
        assertTrue(Phone.waitFor(() -> screen() == 5 && ((Vector<?>) Phone.get("GameScreen", "chatLog")).size() == 1), "the guilds are listed");
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> clan() != null), "alice joined Hổ đoàn");
        Phone.key(Phone.SOFT_RIGHT);
    }

    @Test
    @Order(8)
    void buysFromAStallListsOneAndReadsTheSaleMessage() throws Exception {
        // bobby's message here is what later fills the stall that alice buys from at tile 21 (x
        // 688).
        bot.send(-71, w -> { w.writeByte(1); w.writeInt(0); w.writeInt(10); w.writeInt(0); w.writeInt(2); });
        bot.waitFor(-71, 1);
        // goldBefore is read before the purchase, so both gold checks below count from it.
        int goldBefore = gold();
        Phone.visit(21);
        Phone.choose("Mua hàng");
        assertTrue(Phone.waitFor(() -> screen() == 23 && !Phone.noticeShown()), "the stall goods are listed");
        assertEquals(1, ((Number) Phone.get(game, "pageCount")).intValue(), "on one page (1/1)");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        // Cell 0, emptied by the trade, must now hold item 1, and gold must have fallen by 10.
        assertTrue(Phone.waitFor(() -> bagItem(0) == 1 && gold() == goldBefore - 10), "alice bought a potion for 10");
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.visit(21);
        Phone.choose("Treo bán");
        assertTrue(Phone.waitFor(() -> screen() == 24 && !Phone.noticeShown()), "alice's stall opens");
        // Five DOWN presses reach alice's bag, which inBagRow then checks for the selected cell.
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.DOWN);
        }
        assertTrue(Phone.waitFor(() -> Phone.inBagRow(selected())), "the bag is drawn in the stall panel");
        Phone.key(Phone.FIRE);
        // Finds the recorded "Số lượng" text and cuts its y from between the comma after it and
        // the end of that line. The y must be less than Screen.height minus 10: "Số lượng@20,300"
        // gives 300, which passes on a screen 320 high.
        assertTrue(Phone.waitFor(() -> {
            String seen = Phone.painted();
            int row = seen.indexOf("Số lượng@");
            return row >= 0 && Integer.parseInt(seen.substring(seen.indexOf(',', row) + 1, seen.indexOf('\n', row))) < (Integer) Phone.get("Screen", "height") - 10;
        }), "the price panel's last row is on the screen");
        Phone.type("30");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> stallOf(aliceId()) != null), "the potion is on sale");
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.UP);
        }
        Phone.key(Phone.FIRE);
        Phone.choose("Cập nhật");
        // Each SOFT_RIGHT removes one character from the price input: pressing until 30 becomes 3,
        // then until the input is empty, with each step retried up to three times.
        Phone.pressUntil(Phone.SOFT_RIGHT, () -> "3".equals(Phone.get(Phone.get(game, "amountInput"), "text")));
        Phone.pressUntil(Phone.SOFT_RIGHT, () -> "".equals(Phone.get(Phone.get(game, "amountInput"), "text")));
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("chỉ nhập số")), "an empty price is refused");
        // Refusing an empty price must not hide the listing in slot 0.
        assertEquals(false, Phone.get(((Object[]) Phone.get(game, "slots"))[0], "hidden"), "the listing stays shown");
        Phone.key(Phone.FIRE);
        Phone.type("300");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> (Integer) Phone.get(stallOf(aliceId()), "price") == 300), "repriced to 300");
        int id = (Integer) Phone.get(stallOf(aliceId()), "id");
        Phone.setServer("bobby", "gold", 1000);
        bot.send(-71, w -> { w.writeByte(6); w.writeInt(0); w.writeInt(id); w.writeInt(1); w.writeInt(0); });
        // +290 is the 300 from the sale less the 10 alice paid for the potion earlier, both
        // counted from goldBefore.
        assertTrue(Phone.waitFor(() -> gold() == goldBefore + 290), "the sale paid 300");
        assertTrue(Phone.waitFor(() -> screen() == 24 && ((Number) Phone.get(((Object[]) Phone.get(game, "slots"))[0], "itemId")).intValue() == -1), "the sold potion left alice's open stall");
        Phone.key(Phone.SOFT_RIGHT);
        Phone.mainMenu("Tin nhắn");
        assertTrue(Phone.waitFor(() -> screen() == 9 && mail().size() == 1), "the sale message is in the inbox");
        Phone.key(Phone.SOFT_RIGHT);
    }

    @Test
    @Order(9)
    void cancelsOneStallListingAndThenAll() throws Exception {
        Phone.visit(21);
        Phone.choose("Treo bán");
        assertTrue(Phone.waitFor(() -> screen() == 24 && !Phone.noticeShown()), "alice's stall opens");
        // The number of bag cells in use before anything more is listed; it serves as the base for
        // the checks below.
        int held = held();
        // Lists bag cells 9 and 10 at 30 each: DOWN until the focus is 1, then RIGHT until the
        // selection is that cell.
        for (int slot = 9; slot <= 10; slot++) {
            for (int i = 0; i < 12 && focus() != 1; i++) {
                Phone.key(Phone.DOWN);
            }
            for (int i = 0; i < 40 && selected() != slot; i++) {
                Phone.key(Phone.RIGHT);
            }
            Phone.key(Phone.FIRE);
            Phone.type("30");
            Phone.key(Phone.FIRE);
            // gone copies slot because the lambda needs an effectively final variable.
            int gone = slot;
            assertTrue(Phone.waitFor(() -> bagItem(gone) == -1), "bag item " + slot + " is on sale");
        }
        Phone.key(Phone.SOFT_LEFT);
        // Right after cell 10 is listed, SOFT_LEFT must leave Cập nhật as the centre command. The
        // next SOFT_LEFT and SOFT_RIGHT then close the stall.
        assertTrue(Phone.waitFor(() -> "Cập nhật".equals(Phone.get(Phone.get(game, "centerCommand"), "label"))), "Cập nhật right after listing bag item 10");
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screen() == -1), "Đóng closes the stall");
        Phone.visit(21);
        Phone.choose("Treo bán");
        assertTrue(Phone.waitFor(() -> "Menu".equals(Phone.get(Phone.get(game, "centerCommand"), "label"))), "the stall reopens on its first listing");
        Phone.key(Phone.FIRE);
        Phone.choose("Hủy bán");
        Phone.key(Phone.SOFT_LEFT);
        // With n cells in use at the start, listing two leaves n - 2, and cancelling one brings
        // the count back to n - 1.
        assertTrue(Phone.waitFor(() -> held() == held - 1), "one listing is back in the bag");
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.SOFT_LEFT);
        // Cancelling the rest brings the count back to n and leaves alice with no stall on the
        // server.
        assertTrue(Phone.waitFor(() -> held() == held && stallOf(aliceId()) == null), "all listings are back in the bag");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> screen() == -1), "the stall closes");
    }

    @Test
    @Order(10)
    void showsTheRankings() throws Exception {
        Phone.mainMenu("Khác");
        Phone.choose("Bảng top");
        // The level ranking has to hold three rows, one for each character this class has used.
        assertTrue(Phone.waitFor(() -> screen() == 19 && ranked().size() == 3), "the level ranking lists all three");
        Phone.key(Phone.RIGHT);
        // RIGHT switches to tab 1, which must also list three rows.
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(game, "tabIndex")).intValue() == 1 && ranked() != null && ranked().size() == 3), "the gold ranking");
        back();
    }

    @Test
    @Order(11)
    void fightsAndSlaughtersOnLangTay() throws Exception {
        bot.send(-44, w -> { w.writeByte(2); w.writeByte(1); });
        // bobby is brought to level 4 first; he reaches 5 only after alice does.
        bobbyFightsTo(4);
        // Tile 5 is x 176, where the clothes shop stands.
        Phone.visit(5);
        Phone.choose("Giao dịch");
        assertTrue(Phone.waitFor(() -> screen() == 100), "the clothes shop opens");
        // Three RIGHT presses reach the item bought below. Recorded texts end in "@x,y", so "Giá:
        // @" matches any drawn text that ends in "Giá: ".
        for (int i = 0; i < 3; i++) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.painted().contains("Giá: @")), "after a stack was listed in the stall, the shop's price box is drawn");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.bagIndex(30) != -1), "alice bought the aura");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screen() == -1), "the shop closes");
        Phone.mainMenu("Nhân vật", "Hành trang");
        assertTrue(Phone.waitFor(() -> screen() == 0), "the bag opens");
        // DOWN moves the focus off 0 and into the bag, then RIGHT moves until the selection
        // reaches the aura's cell.
        for (int i = 0; i < 6 && focus() == 0; i++) {
            Phone.key(Phone.DOWN);
        }
        while (selected() < Phone.bagIndex(30)) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(((Object[]) Phone.get(hero, "equipment"))[7], "itemId")).intValue() == 30), "and wears it (slot 7)");
        Phone.key(Phone.SOFT_RIGHT);
        // At x 912, '#' opens the gate's menu.
        Phone.walkTo(912);
        Phone.key('#');
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "the gate offers Làng Tây");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.is("TileMap", "mapId", 1) && players().size() == 1), "both are on Làng Tây");
        assertTrue(!menuOffers("Chiến đấu"), "no combat below level 5");
        // Runs for up to three minutes, one round every 900 ms. Each round dismisses any notice,
        // picks a living monster, stands 40 pixels left of it, and presses 9, * and 1.
        for (long end = System.currentTimeMillis() + 180000; level(hero) < 5 && System.currentTimeMillis() < end; Thread.sleep(900)) {
            if (Phone.noticeShown()) {
                Phone.key(Phone.FIRE);
            }
            Object[] monsters = (Object[]) Phone.get("GameScreen", "monsters2");
            Object monster = monsters[0];
            // Scanning from the end keeps the lowest index whose hp is above 0. With hp 0, 5, 7 it
            // picks index 1; with none alive, monsters[0] stays.
            for (int i = monsters.length - 1; i >= 0; i--) {
                monster = ((Number) Phone.get(monsters[i], "hp")).intValue() > 0 ? monsters[i] : monster;
            }
            Phone.walkTo(((Number) Phone.get(monster, "posX")).intValue() - 40);
            Phone.key('9');
            Phone.key('*');
            Phone.key('1');
        }
        assertEquals(5, level(hero), "alice fought her way to level 5");
        if (Phone.noticeShown()) {
            Phone.key(Phone.FIRE);
        }
        bobbyFightsTo(5);
        // bobby moves to alice's x before she targets him for Đồ sát.
        bot.moveTo(Phone.x());
        Phone.mainMenu("Chiến đấu");
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(hero, "pkMode")).intValue() == 1), "alice fights");
        playerMenu("Đồ sát");
        assertTrue(Phone.waitFor(() -> Phone.is("GameScreen", "lastTargetId", bot.id)), "bobby is alice's prey");
        // Read at once rather than polled, so the panel must already show bobby's level 5.
        assertTrue(Phone.painted().contains("Cấp: 5"), "the target panel shows bobby's new level");
        Phone.mainMenu("Yên bình");
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(hero, "pkMode")).intValue() == 0), "alice is at peace again");
    }

    @Test
    @Order(12)
    void refusesAndAgreesToFriendRequestsInTheMailbox() throws Exception {
        bot.clear();
        bot.send(-31, w -> { w.writeByte(1); w.writeInt(aliceId()); });
        bot.send(-31, w -> { w.writeByte(3); w.writeInt(aliceId()); });
        // Of bobby's two messages, exactly one request must end up waiting in tab 1.
        assertTrue(Phone.waitFor(() -> requests().size() == 1), "bobby's request waits in the mailbox");
        Phone.mainMenu("Tin nhắn");
        toRequests();
        Phone.key(Phone.SOFT_RIGHT);
        bot.waitFor(-31, 3);
        // bobby reads alice's answer: her name after 1 byte, then false for the refusal.
        DataInputStream answer = bot.payload(-31, 3);
        assertEquals("alice", said(answer, 1));
        assertTrue(!answer.readBoolean() && requests().isEmpty(), "refused");
        bot.clear();
        bot.send(-31, w -> { w.writeByte(3); w.writeInt(aliceId()); });
        assertTrue(Phone.waitFor(() -> requests().size() == 1), "bobby asks again");
        toRequests();
        Phone.key(Phone.FIRE);
        // aliceId() is boxed to an Integer, so the server's friends list has to hold equal
        // Integers for contains to match.
        assertTrue(Phone.waitFor(() -> ((List<?>) Phone.get(Phone.serverCharacter("bobby"), "friends")).contains(aliceId())), "agreed: friends again");
        bot.waitFor(-31, 3);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.SOFT_RIGHT);
    }

    /* ---- helpers: what a thumb does */

    /** bobby invites the other bot into his party and it agrees. */
    static void joinBobby(Bot other) throws Exception {
        // Puts the other bot into bobby's party: bobby invites it by its id, and it answers true
        // once its prompt has arrived.
        other.clear();
        bot.send(-30, w -> { w.writeByte(0); w.writeInt(other.id); });
        other.waitFor(-39, 7);
        other.send(-39, w -> { w.writeByte(7); w.writeBoolean(true); });
    }

    /** bobby strikes the first monsters of his map until the stand-in has him at this level. */
    static void bobbyFightsTo(int goal) throws Exception {
        // Makes up to 600 tries 300 ms apart, about three minutes. k % 3 cycles through 0, 1, 2
        // and is sent negated, so k = 4 sends -1; monster copies the value for the lambda.
        for (int k = 0; k < 600 && level(Phone.serverCharacter("bobby")) < goal; k++) {
            int monster = k % 3;
            bot.send(-9, w -> { w.writeByte(1); w.writeInt(-monster); });
            Thread.sleep(300);
        }
        assertEquals(goal, level(Phone.serverCharacter("bobby")), "bobby fought his way to level " + goal);
    }

    /**
     * Reads level from either a client character or a server character.
     */
    static int level(Object character) throws Exception {
        return ((Number) Phone.get(character, "level")).intValue();
    }

    static int held() throws Exception {
        // Counts the bag cells whose itemId is not -1. Every cell has to be a non-null object.
        int n = 0;
        for (Object item : (Object[]) Phone.get(hero, "bag")) {
            n += ((Number) Phone.get(item, "itemId")).intValue() != -1 ? 1 : 0;
        }
        return n;
    }

    static Vector<?> requests() throws Exception {
        // The second list of tabLists; mail() reads the first one.
        return (Vector<?>) ((Object[]) Phone.get(game, "tabLists"))[1];
    }

    /** Switches the open mailbox to its second tab with the left/right key, which sets Đồng ý on fire and Không on the right key. */
    static void toRequests() throws Exception {
        // From tab 1, LEFT comes first so that the RIGHT below is a real switch: the tab goes to 0
        // and back to 1.
        if (((Number) Phone.get(game, "tabIndex")).intValue() == 1) {
            Phone.key(Phone.LEFT);
        }
        Phone.key(Phone.RIGHT);
    }

    static boolean targetIsBot() throws Exception {
        int selected = ((Number) Phone.get("PartyMember", "selected")).intValue();
        Vector<?> members = (Vector<?>) Phone.get("PartyMember", "members");
        // The selected index has to lie inside members, and that member must have bobby's id and
        // kind 0.
        return selected >= 0 && selected < members.size()
                && ((Number) Phone.get(members.get(selected), "id")).intValue() == bot.id
                && ((Number) Phone.get(members.get(selected), "kind")).intValue() == 0;
    }

    static String said(DataInputStream d, int skip) throws IOException {
        // skip covers the bytes before the text; readUTF then reads a two-byte length followed by
        // the string.
        d.skipBytes(skip);
        return d.readUTF();
    }

    /** The lines of the open whisper conversation. */
    static Vector<?> conversations() throws Exception {
        // Returns the lines Vector of tabs[3]. Its elements are conversations, each with its own
        // lines and unread count, and whisper() reads element 0.
        return (Vector<?>) Phone.get(((Object[]) Phone.get(game, "tabs"))[3], "lines");
    }

    static Vector<?> whisper() throws Exception {
        return (Vector<?>) Phone.get(conversations().get(0), "lines");
    }

    static int focus() throws Exception {
        return ((Number) Phone.get(game, "focus")).intValue();
    }

    static int selected() throws Exception {
        // The highlighted index on the open screen, used for both bag cells and stall slots.
        return ((Number) Phone.get(game, "selectedIndex")).intValue();
    }

    static int bagItem(int slot) throws Exception {
        // -1 marks an empty cell.
        return ((Number) Phone.get(((Object[]) Phone.get(hero, "bag"))[slot], "itemId")).intValue();
    }

    static int gold() throws Exception {
        // currency[0] is the gold; currency[1] is the count that the world chat takes.
        return ((int[]) Phone.get(hero, "currency"))[0];
    }

    static Object clan() throws Exception {
        return Phone.get("GameScreen", "clan");
    }

    static int rank() throws Exception {
        return ((Number) Phone.get(hero, "clanRank")).intValue();
    }

    static Object stallOf(int seller) throws Exception {
        // Reads GameServer's private static market and iterates it under the list's own monitor.
        // Returns the first stall with this seller id, or null.
        java.lang.reflect.Field f = server.GameServer.class.getDeclaredField("market");
        f.setAccessible(true);
        synchronized (f.get(null)) {
            for (Object stall : (List<?>) f.get(null)) {
                if ((Integer) Phone.get(stall, "seller") == seller) {
                    return stall;
                }
            }
        }
        return null;
    }

    static Vector<?> mail() throws Exception {
        return (Vector<?>) ((Object[]) Phone.get(game, "tabLists"))[0];
    }

    static Object cmd(String slot) throws Exception {
        Object c = Phone.get(game, slot);
        return c == null ? null : Phone.get(c, "id");
    }

    /** Opens the main menu, reads whether it offers the entry, and closes it again. */
    static boolean menuOffers(String label) throws Exception {
        // Opens the menu, reads every entry without choosing any, and closes it with SOFT_RIGHT.
        // Both steps assert, so a menu that fails to open or close ends the test.
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get(menu(), "visible")), "the main menu opens");
        boolean found = false;
        for (Object item : (Vector<?>) Phone.get(menu(), "items")) {
            found |= label.equals(Phone.get(item, "label"));
        }
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> !(Boolean) Phone.get(menu(), "visible")), "and closes");
        return found;
    }

    static Vector<?> ranked() throws Exception {
        return (Vector<?>) Phone.get(game, "guildList");
    }

    static int aliceId() throws Exception {
        return ((Number) Phone.get(hero, "id")).intValue();
    }

    static Vector<?> party() throws Exception {
        // GameScreen's messages field holds the party list.
        return (Vector<?>) Phone.get(game, "messages");
    }

    static Vector<?> friends() throws Exception {
        return (Vector<?>) ((Object[]) Phone.get(game, "guildLists"))[0];
    }

    static Vector<?> players() throws Exception {
        return (Vector<?>) Phone.get("GameScreen", "playerList");
    }

    static int screen() throws Exception {
        // The checks above read -1 as no screen open.
        return ((Number) Phone.get(game, "screenId")).intValue();
    }

    /** Drops the old target with '9', targets the other player with '*', opens its menu with '#' and picks an entry. */
    static void playerMenu(String label) throws Exception {
        // '9' drops the target only when it is not already bobby. Then up to 12 '*' presses cycle
        // the target until it is him.
        if (!targetIsBot()) {
            Phone.key('9');
        }
        for (int i = 0; i < 12 && !targetIsBot(); i++) {
            Phone.key('*');
        }
        Phone.key('#');
        Phone.choose(label);
    }

    static Object menu() throws Exception {
        return Phone.get("DialogManager", "menuView");
    }

    static void back() throws Exception {
        Phone.key(Phone.SOFT_RIGHT);
    }
}
