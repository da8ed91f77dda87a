/*
 * Runs the NPC features of map 0, and one trip to map 1, on one client entered as "npcs". Each
 * test visits an NPC by number, picks a menu label, and checks the client fields together with the
 * server's character record from Phone.serverCharacter. Gold, bag, storage and Ngũ Kỳ Bối carry
 * from test to test, so a test's expected values build on earlier tests. For example, the exchange
 * test starts with the 5 Ngũ Kỳ Bối the cash shop left, and questReturn reuses the quest accepted
 * and deleted earlier. Gold checks are relative to a value read inside each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The jobs done at the NPCs of map 0: talk, quests, shops, repair, upgrade, storage, cash shop, pets, learning. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NpcJobsTest {
    @BeforeAll
    static void enter() throws Exception {
        Phone.start();
        Phone.enterMap("npcs");
    }

    static Vector<?> menu() throws Exception {
        // Returns the dialog menu's items only while its view is visible, and null when it is
        // hidden.
        Object view = Phone.get("DialogManager", "menuView");
        return (Boolean) Phone.get(view, "visible") ? (Vector<?>) Phone.get(view, "items") : null;
    }

    static Object npc(int faction) throws Exception {
        // First NPC on the current map with the given faction, or null. Faction is not the visit
        // number: visiting 3 reaches faction 0, 17 reaches 7, and on map 1, 5 reaches 11.
        for (Object n : (Object[]) Phone.get(Phone.get("TileMap", "instance"), "npcs")) {
            if (((Number) Phone.get(n, "faction")).intValue() == faction) return n;
        }
        return null;
    }

    static Object screen() throws Exception {
        return Phone.get("GameScreen", "instance");
    }

    static int screenId() throws Exception {
        return ((Number) Phone.get(screen(), "screenId")).intValue();
    }

    /** The shop screen's title, as drawInventory draws it before ": page/pages". */
    static String title() throws Exception {
        // Indexes Resources.labels by the screen's pageIndex; the pet market at pageIndex 5 must
        // read "Thú cưng".
        return ((String[]) Phone.get("Resources", "labels"))[((Number) Phone.get(screen(), "pageIndex")).intValue()];
    }

    static int gold() throws Exception {
        // Client-side gold from currency[0]; serverGold reads the same amount from the server
        // record.
        return ((int[]) Phone.get(Phone.hero(), "currency"))[0];
    }

    /** Talk: a shopkeeper answers in a bubble; the quest giver opens a dialog with a question, and "no" pages on to the end. */
    @Test
    @Order(1)
    void talk() throws Exception {
        Phone.visit(3);
        Phone.choose("Trò chuyện");
        // A shopkeeper's answer shows up only as the bubble field of its NPC object.
        assertTrue(Phone.waitFor(() -> Phone.get(npc(0), "bubble") != null), "the weapon seller answers in a bubble");
        Phone.visit(17);
        Phone.choose("Trò chuyện");
        // Screen 101 with a right command is the yes/no question. After SOFT_RIGHT the center
        // command must appear as the pages go on.
        assertTrue(Phone.waitFor(() -> screenId() == 101 && Phone.get(screen(), "rightCommand") != null), "the question with yes/no");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == 101 && Phone.get(screen(), "centerCommand") != null), "no: the dialog goes on");
        // At most three fires page through; messages2 turns null once the last page closes.
        for (int k = 0; k < 3 && Phone.get("GameScreen", "messages2") != null; k++) Phone.key(Phone.FIRE);
        assertTrue(Phone.get("GameScreen", "messages2") == null && screenId() == -1, "the pages end and the dialog closes");
    }

    static Object serverQuest() throws Exception {
        // Server progress of quest 1: null when not held, 0 just after acceptance, the kill count
        // up to 5 while it runs, and -1 once handed in, as questReturn checks.
        return ((java.util.Map<?, ?>) Phone.get(Phone.serverCharacter("npcs"), "quests")).get(1);
    }

    /** Quests: accept at the quest giver, see it in the character panel's quest tab, delete it there. */
    @Test
    @Order(2)
    void questAcceptListDelete() throws Exception {
        Phone.visit(17);
        Phone.choose("Nhận nhiệm vụ");
        // Integer.valueOf(0).equals is used because serverQuest is null before acceptance, where
        // unboxing would throw.
        assertTrue(Phone.waitFor(() -> Integer.valueOf(0).equals(serverQuest())), "the server gave the quest");
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(npc(7), "badge")).intValue() == -1), "the giver's badge is gone");
        Phone.mainMenu("Nhân vật", "Nhiệm vụ");
        // The live Vector is kept so the delete check sees it emptied in place.
        Vector<?> quests = (Vector<?>) Phone.get("GameScreen", "activeEffects2");
        assertTrue(Phone.waitFor(() -> screenId() == 0 && quests.size() == 1), "the quest tab lists it");
        Phone.key(Phone.FIRE);
        // cmds snapshots the screen and its three commands, so the state after FIRE can be
        // compared with the state after DOWN.
        String keys = cmds();
        Phone.key(Phone.DOWN);
        assertEquals(keys, cmds(), "Return and Down offer the same keys");
        Phone.key(Phone.FIRE);
        // The second FIRE opens Chi tiết; the first detail line must start with the quest's text.
        assertTrue(Phone.waitFor(() -> ((String[]) Phone.get(quests.elementAt(0), "lines"))[0].startsWith("Diệt 5 heo rừng")), "Chi tiết shows the quest's details");
        Phone.key(Phone.SOFT_LEFT);
        // The first SOFT_LEFT asks for confirmation and the second confirms. The delete must reach
        // both sides, and the giver's badge must return to 0.
        assertTrue(Phone.waitFor(Phone::noticeShown), "asks to confirm the delete");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> quests.isEmpty() && serverQuest() == null), "deleted on both sides");
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(npc(7), "badge")).intValue() == 0), "the giver offers it again");
        // Leaves the quest tab so the next test starts from the map.
        Phone.key(Phone.SOFT_RIGHT);
    }

    static String cmds() throws Exception {
        // Builds text such as "scr=0 leftCommand=label/id ... notice=false", with null for an
        // empty slot, used only to compare two states.
        StringBuilder b = new StringBuilder("scr=" + screenId());
        for (String f : new String[] {"leftCommand", "centerCommand", "rightCommand"}) {
            Object c = Phone.get(screen(), f);
            b.append(' ').append(f).append('=').append(c == null ? null : Phone.get(c, "label") + "/" + Phone.get(c, "id"));
        }
        return b.append(" notice=").append(Phone.noticeShown()).toString();
    }

    static String center() throws Exception {
        Object c = Phone.get(screen(), "centerCommand");
        return c == null ? null : (String) Phone.get(c, "label");
    }

    static int serverGold() throws Exception {
        return ((Number) Phone.get(Phone.serverCharacter("npcs"), "gold")).intValue();
    }

    static int serverBag(int tpl) throws Exception {
        // Sums qty over every server bag slot holding template tpl, so stacks in several slots
        // count together; null slots are skipped.
        int n = 0;
        for (Object it : (Object[]) Phone.get(Phone.serverCharacter("npcs"), "bag")) {
            if (it != null && ((Number) Phone.get(it, "tpl")).intValue() == tpl) n += ((Number) Phone.get(it, "qty")).intValue();
        }
        return n;
    }

    /** Pets: after another shop and the stall market, the pet market sells a foal for 500 gold; breeding needs a pet out (the foal used from the bag), then costs 200 gold and gives a foal. */
    @Test
    @Order(3)
    void pets() throws Exception {
        Phone.visit(3);
        Phone.choose("Giao dịch");
        // The weapon shop and the stall market are each opened and closed before the pet market.
        assertTrue(Phone.waitFor(() -> screenId() == 100), "the weapon shop opens first");
        Phone.key(Phone.SOFT_RIGHT);
        Phone.visit(21);
        Phone.choose("Mua hàng");
        assertTrue(Phone.waitFor(() -> screenId() == 23 && !Phone.noticeShown()), "then the stall market");
        Phone.key(Phone.SOFT_RIGHT);
        Phone.visit(15);
        Phone.choose("Giao dịch");
        // The pet market must open on pageIndex 5 with "Chọn" as the center command, which means
        // its first item is focused.
        assertTrue(Phone.waitFor(() -> screenId() == 100 && ((Number) Phone.get(screen(), "pageIndex")).intValue() == 5 && "Chọn".equals(center())), "the pet market opens");
        assertTrue("Thú cưng".equals(title()), "titled Thú cưng");
        int gold = gold();
        // The first FIRE chooses the foal and the second buys it. The wait checks 500 gold spent,
        // template 0 in the server bag and a client bag slot.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> gold() == gold - 500 && serverBag(0) == 1 && Phone.bagIndex(0) != -1), "a foal bought for 500 gold");
        Phone.key(Phone.SOFT_RIGHT);
        Phone.visit(15);
        Phone.choose("Lai thú");
        // Breeding with no pet out gives a notice, which FIRE then closes.
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("chưa có thú nuôi")), "no pet out: refused");
        Phone.key(Phone.FIRE);
        Phone.mainMenu("Nhân vật", "Hành trang");
        // Five DOWNs move the bag screen's selection, and the wait needs it to land on the foal's
        // bag index.
        for (int k = 0; k < 5; k++) Phone.key(Phone.DOWN);
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(screen(), "selectedIndex")).intValue() == Phone.bagIndex(0)), "the foal in the bag is chosen");
        Phone.key(Phone.FIRE);
        // Using the foal puts it in the hero's pet field and in server equipment slot 6.
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(Phone.get(Phone.hero(), "pet"), "itemId")).intValue() == 0 && serverItem("eq", 6) != null), "used: the foal is out at the hero");
        Phone.key(Phone.SOFT_RIGHT);
        Phone.visit(15);
        Phone.choose("Lai thú");
        // gold - 700 is 500 for the foal plus 200 for breeding. serverBag(0) back at 1 is the new
        // foal, since the first now sits in eq slot 6.
        assertTrue(Phone.waitFor(() -> gold() == gold - 700 && serverBag(0) == 1), "bred for 200 gold: a new foal in the bag");
    }

    /** NPC shop: buy two swords (two bag slots, gold down by twice the price), sell one back (gold up by half); buy a potion and swap the 6 potions for 3 pills. */
    @Test
    @Order(4)
    void shopBuySellExchange() throws Exception {
        Phone.visit(3);
        Phone.choose("Giao dịch");
        assertTrue(Phone.waitFor(() -> screenId() == 100 && "Chọn".equals(center())), "the weapon shop opens on its first item");
        // Every gold check in this test is relative to this value.
        int gold = gold();
        Phone.key(Phone.FIRE);
        // FIRE turns "Chọn" into "Mua". DOWN then moves to the quantity row, where the center
        // command must stay "Mua".
        assertTrue(Phone.waitFor(() -> "Mua".equals(center())), "chosen: buy");
        Phone.key(Phone.DOWN);
        assertTrue(Phone.waitFor(() -> "Mua".equals(center())), "Mua stays on the quantity row");
        Phone.key(-8); // the clear key empties the quantity field
        Phone.key('2');
        Phone.key(Phone.FIRE);
        // Two swords for 100 means 50 each. Client gold, server gold and server bag are all
        // checked, so the client must have applied the server's reply.
        assertTrue(Phone.waitFor(() -> gold() == gold - 100 && serverGold() == gold - 100 && serverBag(10) == 2), "two bought for 100 gold");
        // Five DOWNs move into the bag row; RIGHT then steps as many times as the sword's bag
        // index.
        for (int k = 0; k < 5; k++) Phone.key(Phone.DOWN);
        for (int k = Phone.bagIndex(10); k > 0; k--) Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> "Bán".equals(center()) && Phone.inBagRow(Phone.bagIndex(10))), "the sword in the bag can be sold, drawn in the shop's bag row");
        Phone.key(Phone.FIRE);
        // gold - 75 is 100 spent, then 25 back, half the 50 price.
        assertTrue(Phone.waitFor(() -> gold() == gold - 75 && serverBag(10) == 1), "one sold for half the price");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == -1), "the shop closes");
        Phone.visit(7);
        Phone.choose("Giao dịch");
        assertTrue(Phone.waitFor(() -> screenId() == 100 && "Chọn".equals(center())), "the potion shop opens");
        assertTrue("Vật phẩm".equals(title()), "titled Vật phẩm");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        // gold - 95 is the 75 net from the swords plus 20 for the potion; the server bag must then
        // total 6 potions.
        assertTrue(Phone.waitFor(() -> serverBag(1) == 6 && gold() == gold - 95), "a potion bought for 20 gold");
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        // Two RIGHTs move onto the pill, whose center command is "Đổi" rather than "Mua".
        assertTrue(Phone.waitFor(() -> "Đổi".equals(center())), "the pill is exchanged, not sold");
        Phone.key(Phone.FIRE);
        // Each exchange turns two potions into one pill with gold unchanged: potions go 6, 4, 2, 0
        // while pills go 1, 2, 3.
        assertTrue(Phone.waitFor(() -> serverBag(40) == 1 && serverBag(1) == 4 && gold() == gold - 95), "two potions became a pill, no gold spent");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> serverBag(40) == 2), "and two more");
        Phone.key(Phone.FIRE);
        // The last exchange empties the potion slot, so the client's bag index for template 1 must
        // become -1 while the pill stays.
        assertTrue(Phone.waitFor(() -> serverBag(1) == 0 && Phone.bagIndex(1) == -1 && Phone.bagIndex(40) != -1), "the last two: the emptied potion slot is cleared (-17 with its count)");
        Phone.key(Phone.SOFT_RIGHT);
    }

    static Object serverItem(String where, int slot) throws Exception {
        // Raw slot of a server array field such as "eq" or "store"; an empty slot reads as null.
        return ((Object[]) Phone.get(Phone.serverCharacter("npcs"), where))[slot];
    }

    /** Repair at the smith: "Sửa tất cả" asks the price of the worn sword, OK pays it and the sword is whole again; then "Sửa đồ" on the sword alone. */
    @Test
    @Order(5)
    void repairAll() throws Exception {
        Object sword = serverItem("eq", 4);
        // dur is written through reflection so the test sets the sword's wear itself: 90 here and
        // 80 later, with 100 as whole.
        java.lang.reflect.Field dur = sword.getClass().getDeclaredField("dur");
        dur.setAccessible(true);
        dur.setInt(sword, 90);
        Phone.visit(3);
        Phone.choose("Sửa đồ");
        assertTrue(Phone.waitFor(() -> screenId() == 12), "the bag opens for repair");
        int gold = gold();
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(Phone::noticeShown), "the price is asked");
        Phone.key(Phone.SOFT_LEFT);
        // 10 gold at dur 90 here and 20 at dur 80 below; dur must return to 100 both times.
        assertTrue(Phone.waitFor(() -> gold() == gold - 10 && dur.getInt(sword) == 100), "paid 10 gold, the sword is whole");
        // FIRE dismisses the result notice before the single-item repair.
        Phone.key(Phone.FIRE);
        dur.setInt(sword, 80);
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> "Sửa đồ".equals(Phone.get(Phone.get(screen(), "centerCommand"), "label"))), "the sword can be repaired alone");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("20 vàng")), "its price is asked");
        Phone.key(Phone.SOFT_LEFT);
        // gold - 30 counts both repairs from the gold read before the first.
        assertTrue(Phone.waitFor(() -> gold() == gold - 30 && dur.getInt(sword) == 100), "paid 20 gold, the sword is whole");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == -1), "the bag closes");
    }

    /** Upgrade at the smith: an empty slot is refused by the server; the sword (equipment slot 4) is upgraded for 100 gold. */
    @Test
    @Order(6)
    void upgrade() throws Exception {
        Phone.visit(13);
        Phone.choose("Cường hóa");
        assertTrue(Phone.waitFor(() -> screenId() == 18), "the upgrade picker opens");
        // The picker starts on an empty slot, which the server refuses. After the notice is
        // dismissed, four RIGHTs reach equipment slot 4, the sword.
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("không cường hóa")), "an empty slot is refused");
        Phone.key(Phone.FIRE);
        for (int k = 0; k < 4; k++) Phone.key(Phone.RIGHT);
        int gold = gold();
        Phone.key(Phone.FIRE);
        // The client's equipment object is read right after the press; the wait sees its
        // enhanceLevel change when the reply arrives.
        Object sword = ((Object[]) Phone.get(Phone.hero(), "equipment"))[4];
        assertTrue(Phone.waitFor(() -> gold() == gold - 100 && ((Number) Phone.get(sword, "enhanceLevel")).intValue() == 1
                && ((Number) Phone.get(serverItem("eq", 4), "enh")).intValue() == 1), "upgraded for 100 gold");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == -1), "the picker closes");
    }

    /** Storage: a pill goes into the storage and back; extending it is refused without Ngũ Kỳ Bối, then bought for 50. */
    @Test
    @Order(7)
    void storage() throws Exception {
        Phone.visit(9);
        Phone.choose("Giao dịch");
        assertTrue(Phone.waitFor(() -> screenId() == 100 && ((Number) Phone.get(screen(), "pageIndex")).intValue() == 4), "the storage opens");
        // Five DOWNs reach the bag row, and RIGHTs step as many times as the pill's bag index.
        for (int k = 0; k < 5; k++) Phone.key(Phone.DOWN);
        for (int k = Phone.bagIndex(40); k > 0; k--) Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> "Chuyển".equals(center()) && Phone.inBagRow(Phone.bagIndex(40))), "a pill in the bag can be moved, drawn in the storage's bag row");
        int pills = serverBag(40);
        Phone.key(Phone.FIRE);
        // The server store array is held directly so the waits see slot 0 fill and then empty.
        Object[] store = (Object[]) Phone.get(Phone.serverCharacter("npcs"), "store");
        assertTrue(Phone.waitFor(() -> serverBag(40) == 0 && store[0] != null && Phone.bagIndex(40) == -1), "moved into the storage");
        // Five UPs leave the bag row and LEFT runs until selectedIndex is 0. That leaves focus 0
        // on the first storage slot, where the pill went.
        for (int k = 0; k < 5; k++) Phone.key(Phone.UP);
        while (((Number) Phone.get(screen(), "selectedIndex")).intValue() > 0) Phone.key(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> "Chuyển".equals(center()) && ((Number) Phone.get(screen(), "focus")).intValue() == 0), "the stored pill can be moved back");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> serverBag(40) == pills && store[0] == null && Phone.bagIndex(40) != -1), "moved back into the bag");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == -1), "the storage closes");
        Phone.visit(9);
        Phone.choose("Mở rộng kho");
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("50 Ngũ Kỳ Bối")), "refused without Ngũ Kỳ Bối");
        Phone.key(Phone.FIRE);
        // Gives the server character exactly 50 Ngũ Kỳ Bối, the amount named in the refusal.
        Phone.setServer("npcs", "nkb", 50);
        Phone.visit(9);
        Phone.choose("Mở rộng kho");
        // Buying the extension reopens the storage, and pageCount 2 shows the added page.
        assertTrue(Phone.waitFor(() -> screenId() == 100 && ((Number) Phone.get(screen(), "pageCount")).intValue() == 2), "the storage has a second page");
        Phone.key(Phone.SOFT_RIGHT);
    }

    static int itemOnPage(int slot) throws Exception {
        // itemId of the slot-th entry in the open screen's inventorySlots.
        return ((Number) Phone.get(((Object[]) Phone.get(screen(), "inventorySlots"))[slot], "itemId")).intValue();
    }

    /** Cash shop (Ngũ Trân Các): one page, priced in Ngũ Kỳ Bối; buying without them is refused, with them the pill is bought. */
    @Test
    @Order(8)
    void cashShop() throws Exception {
        Phone.mainMenu("Ngũ Trân Các", "Mua đồ");
        assertTrue(Phone.waitFor(() -> screenId() == 13 && itemOnPage(0) == 11 && itemOnPage(1) == 0 && itemOnPage(2) == 40), "one page: the sword, the foal, the pill");
        // UP, RIGHT, DOWN and two RIGHTs run past the end of the only page; selection must stay on
        // the pill rather than turn a page.
        Phone.key(Phone.UP);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> "Chọn".equals(center())), "no second page to turn to: the pill is chosen");
        // bonusPair[1] of the pill's slot must be 5, the amount the server later deducts.
        assertTrue(((int[]) Phone.get(((Object[]) Phone.get(screen(), "inventorySlots"))[2], "bonusPair"))[1] == 5, "its price is in Ngũ Kỳ Bối");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> "Mua".equals(center())), "then bought");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("không đủ Ngũ Kỳ Bối")), "refused without Ngũ Kỳ Bối");
        Phone.key(Phone.FIRE);
        // 10 is set so paying the price of 5 leaves exactly 5, which the purchase check expects.
        Phone.setServer("npcs", "nkb", 10);
        int pills = serverBag(40);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> "Mua".equals(center())), "chosen again");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> serverBag(40) == pills + 1 && ((Number) Phone.get(Phone.serverCharacter("npcs"), "nkb")).intValue() == 5), "bought for 5 Ngũ Kỳ Bối");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == -1), "the cash shop closes");
    }

    static int serverNkb() throws Exception {
        return ((Number) Phone.get(Phone.serverCharacter("npcs"), "nkb")).intValue();
    }

    /** Exchange Ngũ Kỳ Bối for gold: one gives 25 gold; more than the player holds is refused. */
    @Test
    @Order(9)
    void exchangeForGold() throws Exception {
        // nkb here is the 5 that the cash shop test left.
        int gold = gold(), nkb = serverNkb();
        Phone.mainMenu("Ngũ Trân Các", "Đổi Ngũ Kỳ Bối");
        assertTrue(Phone.waitFor(() -> screenId() == 20), "the exchange panel opens");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> gold() == gold + 25 && serverNkb() == nkb - 1), "one Ngũ Kỳ Bối became 25 gold");
        Phone.mainMenu("Ngũ Trân Các", "Đổi Ngũ Kỳ Bối");
        // "9" is typed into the amount, which the message reads as 19, more than the 4 held after
        // the first exchange.
        Phone.type("9");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("không đủ Ngũ Kỳ Bối")), "19 are more than held: refused");
        Phone.key(Phone.FIRE);
    }

    /** Learn a skill at the master: the list opens, "Học" learns the first skill for its price. */
    @Test
    @Order(11)
    void learnSkill() throws Exception {
        // Counted before the visit so the learned skill shows up as one extra entry in the list.
        int skills = ((Object[]) Phone.get(screen(), "bagItems")).length;
        Phone.visit(23);
        Phone.choose("Học võ");
        assertTrue(Phone.waitFor(() -> screenId() == 15 && !Phone.noticeShown()), "the skills to learn are listed");
        int gold = gold();
        Phone.key(Phone.FIRE);
        // The server's skills list must contain 2 after the 100 gold is paid.
        assertTrue(Phone.waitFor(() -> gold() == gold - 100 && ((Object[]) Phone.get(screen(), "bagItems")).length == skills + 1
                && ((java.util.List<?>) Phone.get(Phone.serverCharacter("npcs"), "skills")).contains(2)), "learned for 100 gold");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screenId() == -1), "the list closes");
    }

    static void gate(int toMap) throws Exception {
        // Opens the gate with '#' and takes the offered destination with the left soft key.
        // Returns only after both the map id and hero state 0 are seen.
        Phone.key('#');
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "the gate offers its destination");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get("TileMap", "mapId")).intValue() == toMap && ((Number) Phone.get(Phone.hero(), "state")).intValue() == 0), "arrived on map " + toMap);
    }

    /** Quest return: accept, kill the 5 boars of Làng Tây, come back and hand it in for 100 gold. */
    @Test
    @Order(12)
    void questReturn() throws Exception {
        Phone.visit(17);
        Phone.choose("Nhận nhiệm vụ");
        assertTrue(Phone.waitFor(() -> Integer.valueOf(0).equals(serverQuest())), "accepted");
        // 912 is the gate on map 0 and 48 the gate on map 1; walkTo places the hero there before
        // each gate call.
        Phone.walkTo(912);
        gate(1);
        Phone.visit(5);
        Phone.choose("Trò chuyện");
        assertTrue(Phone.waitFor(() -> Phone.get(npc(11), "bubble") != null), "the mount seller of Làng Tây answers");
        Phone.visit(5);
        Phone.choose("Giao dịch");
        assertTrue(Phone.waitFor(() -> screenId() == 100 && "Thú cưỡi".equals(title())
                && ((Number) Phone.get(((Object[]) Phone.get(screen(), "slots"))[0], "itemId")).intValue() == 0), "its page, Thú cưỡi, sells the foal");
        Phone.key(Phone.SOFT_RIGHT);
        // Builds two server messages by hand: -35 made of two bytes and a UTF page text, and -39
        // made of a byte, a UTF question and a byte. Both are pushed to the "npcs" client.
        java.io.ByteArrayOutputStream page = new java.io.ByteArrayOutputStream(), ask = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(page);
        out.writeByte(10);
        out.writeByte(0);
        out.writeUTF("Rượu ngon đây.");
        out = new java.io.DataOutputStream(ask);
        out.writeByte(20);
        out.writeUTF("Ngươi có giúp ta không?");
        out.writeByte(11);
        server.GameServer.push("npcs", -35, page.toByteArray());
        server.GameServer.push("npcs", -39, ask.toByteArray());
        // Two pages must be queued, and the first one's anchorX must equal the mount seller's
        // posX, which ties the pushed dialog to that NPC.
        assertTrue(Phone.waitFor(() -> screenId() == 101 && ((Vector<?>) Phone.get("GameScreen", "messages2")).size() == 2
                && Phone.get(((Vector<?>) Phone.get("GameScreen", "messages2")).elementAt(0), "anchorX").equals(Phone.get(npc(11), "posX"))),
                "a quest NPC's pages and question stand at the mount seller, as the real server sends them");
        Phone.key(Phone.SOFT_RIGHT);
        for (int k = 0; k < 3 && Phone.get("GameScreen", "messages2") != null; k++) Phone.key(Phone.FIRE);
        assertTrue(Phone.get("GameScreen", "messages2") == null && screenId() == -1, "the pages end and the dialog closes");
        // -35 with bytes 8 and 1 must draw a countdown over the hero. 60, 59 or 58 are accepted to
        // allow for a second or two before the paint; -35 with 8 and 0 follows.
        server.GameServer.push("npcs", -35, new byte[] {8, 1});
        assertTrue(Phone.waitFor(() -> Phone.painted().matches("(?s)(.*\n)?(60|59|58)@.*")), "a one-minute quest countdown shows over the hero (-35/8)");
        server.GameServer.push("npcs", -35, new byte[] {8, 0});
        // The kill loop runs for at most two minutes. Each round dismisses any notice, picks
        // monster 0 if alive or else monster 1, walks 40 px short of it, presses '9', '*' and '1',
        // then sleeps 0.9 s.
        long end = System.currentTimeMillis() + 120000;
        while (((Number) serverQuest()).intValue() < 5 && System.currentTimeMillis() < end) {
            if (Phone.noticeShown()) Phone.key(Phone.FIRE);
            Object[] mons = (Object[]) Phone.get("GameScreen", "monsters2");
            Object mon = ((Number) Phone.get(mons[0], "hp")).intValue() > 0 ? mons[0] : mons[1];
            Phone.walkTo(((Number) Phone.get(mon, "posX")).intValue() - 40);
            Phone.key('9');
            Phone.key('*');
            Phone.key('1');
            Thread.sleep(900);
        }
        // Checked again after the loop so a timeout fails here instead of at the hand-in.
        assertTrue(((Number) serverQuest()).intValue() == 5, "5 boars killed");
        Phone.walkTo(48);
        gate(0);
        int gold = gold();
        Phone.visit(17);
        Phone.choose("Trả nhiệm vụ");
        // Hand-in must add 100 gold and set the server progress to -1.
        assertTrue(Phone.waitFor(() -> gold() == gold + 100 && Integer.valueOf(-1).equals(serverQuest())), "handed in for 100 gold");
    }
}
