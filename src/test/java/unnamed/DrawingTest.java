/*
 * Drives the game client through Phone in a fixed order. The BeforeAll step starts the client,
 * enters the map as "painter" and paints once. The first test walks to the gate and travels to map
 * 1, where a bot joins and the hero walks among the monsters. The second test opens and closes
 * every screen of the main menu. Both tests paint at each step so drawing runs over every state.
 * State carries between the tests: the second starts on map 1 where the first left the hero, and
 * the bot stays connected in a static field.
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

/** The next map loaded through the gate, and every screen drawn on the placeholder art. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DrawingTest {
    /**
     * Static so the visitor bot stays connected after the gate test ends; nothing in this class
     * closes it.
     */
    static Bot other;

    @BeforeAll
    static void enter() throws Exception {
        Phone.start();
        Phone.enterMap("painter");
        Phone.paint();
    }

    @Test
    @Order(2)
    void throughTheGateTheNextMapLoadsAndOthersAndMonstersDraw() throws Exception {
        // The right key is held through the display rather than tapped, so the hero keeps walking.
        // Up to three waits give the walk toward x 900 more time before the key is released.
        Phone.display().keyPressed(Phone.RIGHT);
        for (int k = 0; k < 3 && Phone.x() < 900; k++) {
            Phone.waitFor(() -> Phone.x() >= 900);
        }
        Phone.display().keyReleased(Phone.RIGHT);
        Thread.sleep(300);
        // The gate list is opened once and cancelled with the right soft key to test that path,
        // then opened again with '#' and confirmed with fire.
        Phone.key('#');
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "the gate lists where it leads");
        Phone.paint();
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> !(Boolean) Phone.get("Config", "visible")), "right cancels the list");
        Phone.key('#');
        Phone.key(Phone.FIRE);
        // Arrival needs both map id 1 and the hero's x at 112, so the wait ends only once the new
        // map has placed the hero.
        assertTrue(Phone.waitFor(() -> Phone.is("TileMap", "mapId", 1) && Phone.x() == 112), "fire on the list travels");
        Object map = Phone.call("TileMap", "getInstance");
        // Map 1 must bring two NPCs and four monster records.
        assertEquals(2, ((Object[]) Phone.get(map, "npcs")).length);
        Object[] monsters = (Object[]) Phone.get("GameScreen", "monsters2");
        assertEquals(4, monsters.length, "three creature records and the closing one");
        other = new Bot("visitor");
        // After the bot sends -44 with bytes 2 and 1, the client must list exactly one other
        // player.
        other.send(-44, o -> { o.writeByte(2); o.writeByte(1); });
        assertTrue(Phone.waitFor(() -> ((Vector<?>) Phone.get("GameScreen", "playerList")).size() == 1), "the other player shows");
        // Walks right in half-second holds, at most ten of them, until x reaches 300. The first
        // monster's kind is read only after this walk.
        for (int k = 0; k < 10 && Phone.x() < 300; k++) {
            Phone.hold(Phone.RIGHT, 500);
        }
        assertEquals(1, Phone.get(monsters[0], "kind"), "the first monster is spawned from its template");
        Phone.paint();
    }

    @Test
    @Order(3)
    void everyScreenOfTheMainMenuDraws() throws Exception {
        // Each row lists the labels chosen in turn after the left soft key opens the main menu.
        // screens holds, at the same index, the screenId the client must then reach; for example
        // the fifth row, Chat then Khu vực, must end on screen 2.
        String[][] paths = {{"Nhân vật", "Hành trang"}, {"Nhân vật", "Tiềm năng"}, {"Nhân vật", "Chiêu thức"},
            {"Nhân vật", "Nhiệm vụ"}, {"Chat", "Khu vực"}, {"Nạp Tiền"}, {"Ngũ Trân Các", "Đổi Ngũ Kỳ Bối"},
            {"Khác", "Bạn bè"}, {"Khác", "Đoàn hội"}, {"Khác", "Bảng top"}, {"Khác", "Cài đặt"},
            {"Khác", "Hướng dẫn"}, {"Bản đồ"}, {"Ngũ Trân Các", "Mua đồ"}};
        int[] screens = {0, 0, 0, 0, 2, 14, 20, 4, 5, 19, 11, 10, 3, 13};
        for (int i = 0; i < paths.length; i++) {
            Phone.key(Phone.SOFT_LEFT);
            for (String label : paths[i]) {
                Phone.paint();
                Phone.choose(label);
            }
            int screen = screens[i];
            // The wait also requires that no notice is shown, so a screen still behind a notice
            // does not pass. The failure message is the row's last label.
            assertTrue(Phone.waitFor(() -> screen() == screen && !Phone.noticeShown()), paths[i][paths[i].length - 1]);
            Phone.paint();
            if (screen != 13) { // the cash shop, last, has no close key once its list came
                // The close key differs from screen to screen, so closeKey looks up which soft key
                // holds the close command.
                Phone.key(closeKey());
                assertTrue(Phone.waitFor(() -> screen() == -1), "closed");
            }
        }
    }

    /** The soft key that holds the open screen's close command (72, 110, or 15 that saves and closes). */
    static int closeKey() throws Exception {
        // Scans the left, center and right command slots in that order and returns the key of the
        // first slot whose command id is 72, 110 or 15. An empty slot reads as id -1 and is
        // skipped; if no slot matches, the test fails with the screen id.
        Object game = Phone.call("GameScreen", "getInstance");
        String[] slots = {"leftCommand", "centerCommand", "rightCommand"};
        int[] keys = {Phone.SOFT_LEFT, Phone.FIRE, Phone.SOFT_RIGHT};
        for (int i = 0; i < 3; i++) {
            Object command = Phone.get(game, slots[i]);
            int id = command == null ? -1 : (Integer) Phone.get(command, "id");
            if (id == 72 || id == 110 || id == 15) {
                return keys[i];
            }
        }
        throw new AssertionError("screen " + screen() + " cannot be closed");
    }

    /**
     * Reads screenId from the GameScreen instance and widens it with Number.intValue. The tests
     * treat -1 as "no screen open" when waiting for a close.
     */
    static int screen() throws Exception {
        return ((Number) Phone.get(Phone.call("GameScreen", "getInstance"), "screenId")).intValue();
    }
}
