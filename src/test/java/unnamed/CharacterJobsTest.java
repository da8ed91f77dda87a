/*
 * Plays one character through the phone client against the test server, pressing keys and reading
 * fields on both sides by reflection through Phone. The tests share one session, started once in
 * enter, and run in their declared order, each relying on what earlier ones left behind. For
 * example, skillItem expects the single book that quickSlots left in bag cell 10. The helpers at
 * the end read the server's character record (bag, eq, quick, settings) and the phone's GameScreen
 * and PlayerState, returning -1 or 0 for empty slots.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs on the character: panel and points, inventory, quick slots, the skill item, help, settings. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CharacterJobsTest {
    @BeforeAll
    static void enter() throws Exception {
        Phone.start();
        Phone.enterMap("chars");
    }

    /** Potential points: two go on the first stat and are committed; a point below the committed value cannot be taken back. */
    @Test
    @Order(1)
    void characterPanelAndPoints() throws Exception {
        Phone.mainMenu("Nhân vật", "Tiềm năng");
        assertTrue(Phone.waitFor(() -> screen() == 0 && tab() == 1), "the stats tab opens");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        // counters[0] holds the points still unplaced: five less the two just added gives 3.
        assertEquals(3, ((int[]) Phone.get(game(), "counters"))[0], "two of five points placed");
        Phone.key(Phone.FIRE);
        // Fire commits the points; the server then shows 3 points left and 2 in stats[0].
        assertTrue(Phone.waitFor(() -> serverInt("points") == 3 && ((int[]) Phone.get(server(), "stats"))[0] == 2), "the server took them");
        Phone.key(Phone.DOWN);
        // LEFT would take a point back, but the value cannot drop below what was committed.
        Phone.key(Phone.LEFT);
        assertEquals(2, stat(0), "a committed point stays");
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> tab() == 2), "right goes on to the skills tab");
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> tab() == 3 && !Phone.noticeShown()), "and to the quests tab, loaded from the server");
        // Closes the panel so the next test starts from the map.
        Phone.key(Phone.SOFT_RIGHT);
    }

    /** Bag: equip the shirt with fire, take it off again, drink a potion, throw the rest away; a level-5 sword is refused. */
    @Test
    @Order(2)
    void inventory() throws Exception {
        openBag(8);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> tpl(eq(), 1) == 20 && itemId("equipment", 1) == 20), "the shirt is worn");
        // Moves focus up to the equipment row, so that fire takes the shirt off.
        for (int k = 0; k < 5; k++) Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> tpl(eq(), 1) == -1 && tpl(bag(), 1) == 20 && itemId("bag", 1) == 20), "and taken off");
        moveTo(9);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(Phone::noticeShown), "the level-5 sword is refused");
        assertEquals(10, tpl(eq(), 4), "the wooden sword stays");
        // Dismisses the refusal notice before moving on.
        Phone.key(Phone.FIRE);
        moveTo(0);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> qty(0) == 4), "one potion drunk");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(Phone::noticeShown), "throwing away asks first");
        // Confirms the throw; afterwards both the server and the phone show cell 0 empty.
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> tpl(bag(), 0) == -1 && itemId("bag", 0) == -1), "the potions are gone");
        Phone.key(Phone.SOFT_RIGHT);
    }

    /** Quick slots: the skill moves from key 1 to key 3, the skill book goes on key 2, and key 2 then opens the book's skill choice. */
    @Test
    @Order(3)
    void quickSlots() throws Exception {
        Phone.mainMenu("Nhân vật", "Chiêu thức");
        assertTrue(Phone.waitFor(() -> screen() == 0 && tab() == 2), "the skills tab opens");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Phím 3");
        // quick is indexed from key 1, so key 3 is index 2, and its value 0 is skill 0.
        assertTrue(Phone.waitFor(() -> ((int[]) Phone.get(server(), "quick"))[2] == 0), "skill 0 is on key 3");
        assertEquals(-1, ((int[]) Phone.get(server(), "quick"))[0], "and no longer on key 1");
        Phone.key(Phone.SOFT_RIGHT);
        openBag(10);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Phím tắt");
        Phone.choose("Phím 2");
        // The server's quick entry for key 2 (index 1) changes to 60 once the item is assigned.
        assertTrue(Phone.waitFor(() -> ((int[]) Phone.get(server(), "quick"))[1] == 60), "bag slot 10 is on key 2");
        Phone.key(Phone.SOFT_RIGHT);
        // A digit key code triggers the quick slot directly.
        Phone.key('2');
        assertTrue(Phone.waitFor(() -> screen() == 22), "key 2 opened the skill choice");
        Phone.key(Phone.FIRE);
        // Cell 10 drops to one book and skill 0's progress becomes 1; skillItem spends that last
        // book.
        assertTrue(Phone.waitFor(() -> qty(10) == 1 && Phone.noticeShown() && ((Number) Phone.get(skill0(), "progress")).intValue() == 1), "one book was spent on the skill: progress 1");
        Phone.key(Phone.FIRE);
    }

    /** Item 139 from the bag: it asks for a skill and is spent on it. */
    @Test
    @Order(4)
    void skillItem() throws Exception {
        openBag(10);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> screen() == 22), "the skill choice opens");
        Phone.key(Phone.FIRE);
        // Depends on quickSlots leaving exactly one book in cell 10, so spending it empties the
        // cell.
        assertTrue(Phone.waitFor(() -> tpl(bag(), 10) == -1 && Phone.noticeShown()), "the last book was spent on the skill");
        // The second point of progress raises the skill to level 2, with a requirement of 4.
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(skill0(), "level")).intValue() == 2 && ((Number) Phone.get(skill0(), "requirement")).intValue() == 4), "its progress reached 2: level 2");
        Phone.key(Phone.FIRE);
    }

    /** Help pages down through the text. */
    @Test
    @Order(5)
    void help() throws Exception {
        Phone.mainMenu("Khác", "Hướng dẫn");
        assertTrue(Phone.waitFor(() -> screen() == 10), "the help opens");
        // Holding DOWN repeats the key long enough to move the scroller's offset past 0.
        Phone.hold(Phone.DOWN, 1500);
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(Phone.get("ListScroller", "instance"), "offset")).intValue() > 0), "the text scrolled");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> screen() == -1), "and closes");
    }

    /** Settings: invitations, requests, messages, world chat and the minimap are switched off and saved; invitations and requests are refused, chat is not delivered; all hold when the game loads again. */
    @Test
    @Order(6)
    void settings() throws Exception {
        Phone.mainMenu("Khác", "Cài đặt");
        assertTrue(Phone.waitFor(() -> screen() == 11), "the settings open");
        byte[][] flags = (byte[][]) Phone.get("GameScreen", "flagGrid");
        // Rows 0 to 6 are switched in turn: RIGHT is pressed until that row's entry in flags[0]
        // reads 1, then DOWN until the next row is selected.
        for (int row = 0; row <= 6; row++) {
            int r = row;
            assertTrue(Phone.waitFor(() -> selected() == r), "down to row " + r);
            assertTrue(Phone.pressUntil(Phone.RIGHT, () -> flags[0][r] == 1), "row " + r + " off");
            if (row < 6) Phone.pressUntil(Phone.DOWN, () -> selected() == r + 1);
        }
        Phone.key(Phone.FIRE);
        // Only six values reach the server; row 6, the minimap, stays on the phone.
        assertTrue(Phone.waitFor(() -> java.util.Arrays.equals(new int[] {1, 1, 1, 1, 1, 1}, (int[]) Phone.get(server(), "settings"))), "the server keeps its part");
        try (Bot bot = new Bot("mate")) {
            int id = ((Number) Phone.get(Phone.hero(), "id")).intValue();
            Phone.setServer("mate", "nkb", 5);
            // Two chat lines, then five invitation or request messages addressed to the hero's id;
            // the assertion below expects four -3 refusals back.
            bot.send(-29, w -> { w.writeByte(3); w.writeInt(id); w.writeUTF("mate: psst"); });
            bot.send(-29, w -> { w.writeByte(4); w.writeInt(-1); w.writeUTF("all"); });
            bot.send(-32, w -> { w.writeByte(1); w.writeUTF("Bầy"); w.writeUTF("x"); });
            bot.send(-32, w -> { w.writeByte(4); w.writeInt(id); });
            bot.send(-31, w -> { w.writeByte(3); w.writeInt(id); });
            bot.send(-30, w -> { w.writeByte(0); w.writeInt(id); });
            bot.send(-26, w -> { w.writeByte(0); w.writeInt(id); });
            assertTrue(Phone.waitFor(() -> bot.count(-3) == 4), "guild, friend, party and trade invitations are refused with a notice to the inviter");
            // tabs[3] and tabs[4] must stay empty, which shows that neither chat line reached the
            // phone.
            Object[] tabs = (Object[]) Phone.get(game(), "tabs");
            assertTrue(!Phone.noticeShown() && ((java.util.Vector<?>) Phone.get(tabs[3], "lines")).isEmpty() && ((java.util.Vector<?>) Phone.get(tabs[4], "lines")).isEmpty(),
                    "and never reach the phone, nor do the whisper and the world line");
        }
        // Clears three phone flags, then reloads; flags is the array read earlier, so the check
        // below relies on loadGameData refilling that same array.
        flags[0][0] = flags[0][6] = flags[1][6] = 0;
        Phone.call("GameScreen", "loadGameData");
        assertEquals(1, flags[0][6], "the minimap choice comes back from the caidat record");
        Phone.mainMenu("Khác", "Cài đặt");
        // flags[0][0] comes back only when the settings reopen, from the server's copy.
        assertTrue(Phone.waitFor(() -> screen() == 11 && flags[0][0] == 1), "the server's part comes back");
    }

    /* ---- helpers: what a thumb does, and what the phone and the server hold */

    static Object game() throws Exception {
        return Phone.get("GameScreen", "instance");
    }

    static Object server() throws Exception {
        return Phone.serverCharacter("chars");
    }

    static int serverInt(String field) throws Exception {
        return ((Number) Phone.get(server(), field)).intValue();
    }

    static Object[] bag() throws Exception {
        return (Object[]) Phone.get(server(), "bag");
    }

    static Object[] eq() throws Exception {
        return (Object[]) Phone.get(server(), "eq");
    }

    /**
     * -1 marks an empty slot, the same value itemId reads for an empty phone slot.
     */
    static int tpl(Object[] items, int i) throws Exception {
        return items[i] == null ? -1 : ((Number) Phone.get(items[i], "tpl")).intValue();
    }

    /**
     * Reads bag() twice; an empty cell counts as quantity 0.
     */
    static int qty(int i) throws Exception {
        return bag()[i] == null ? 0 : ((Number) Phone.get(bag()[i], "qty")).intValue();
    }

    static int itemId(String list, int i) throws Exception {
        // Reads the phone side: the PlayerState list named by list, bag or equipment, rather than
        // the server record.
        return ((Number) Phone.get(((Object[]) Phone.get(Phone.get("PlayerState", "instance"), list))[i], "itemId")).intValue();
    }

    static int screen() throws Exception {
        return ((Number) Phone.get(game(), "screenId")).intValue();
    }

    static int selected() throws Exception {
        return ((Number) Phone.get(game(), "selectedIndex")).intValue();
    }

    /**
     * Returns the first entry of GameScreen's bagItems, whose progress, level and requirement the
     * skill tests check.
     */
    static Object skill0() throws Exception {
        return ((Object[]) Phone.get(game(), "bagItems"))[0];
    }

    static int tab() throws Exception {
        return ((Number) Phone.get(game(), "tabIndex")).intValue();
    }

    static int stat(int k) throws Exception {
        return ((int[][]) Phone.get(game(), "itemStacks"))[k][0];
    }

    /** Opens the bag from the main menu and walks to this bag cell. */
    static void openBag(int cell) throws Exception {
        Phone.mainMenu("Nhân vật", "Hành trang");
        assertTrue(Phone.waitFor(() -> screen() == 0 && tab() == 0), "the bag opens");
        moveTo(cell);
    }

    /** From an equipment slot down into the bag, then along it to this cell. */
    static void moveTo(int cell) throws Exception {
        // Presses DOWN at most six times while focus is 0, then steps RIGHT or LEFT until
        // selectedIndex equals cell.
        for (int k = 0; k < 6 && ((Number) Phone.get(game(), "focus")).intValue() == 0; k++) Phone.key(Phone.DOWN);
        while (selected() < cell) Phone.key(Phone.RIGHT);
        while (selected() > cell) Phone.key(Phone.LEFT);
    }
}
