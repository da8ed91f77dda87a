/*
 * Plays one character, NAME, through ordered key-driven scenarios against the in-process
 * GameServer: world-map and gate travel, top-up, pushed server prompts, reconnection after a drop,
 * and exit. All tests share the session opened once in enter() and the gold kept on the server.
 * @Order is therefore required: the 900 left after the world-map trip is checked again by later
 * tests, and exitsTheGame must come last because it ends the MIDlet. Pushed payloads and expected
 * replies are built with DataOutputStream and compared byte for byte.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

import server.GameServer;

/** Travel, top-up, server prompts, lost connection and exit, played with keys from the start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TravelJobsTest {
    /**
     * Used to enter the map, to find the server-side character, and to address pushed and recorded
     * commands.
     */
    static final String NAME = "trav";

    @BeforeAll
    static void enter() throws Exception {
        // Runs once for the class; every test continues in this one session.
        Phone.start();
        Phone.enterMap(NAME);
    }

    @Test
    @Order(1)
    void travelsOnTheWorldMapAndPays() throws Exception {
        Phone.mainMenu("Bản đồ");
        assertTrue(Phone.waitFor(() -> num(screen(), "screenId") == 3), "the world map is open");
        assertTrue(Phone.waitFor(() -> Phone.painted().contains("Làng Đông@")), "the cursor starts on the own town: its name shows");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> num(screen(), "screenId") == -1), "the world map closes");
        Phone.mainMenu("Bản đồ");
        // Node 0 is the map the hero already stands on, so choosing it must be refused.
        cursorTo(0);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeText().startsWith("Bạn đang ở map này")), "the own map is refused");
        Phone.key(Phone.FIRE);
        cursorTo(1);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeText().startsWith("Chuyển đến Làng Tây bạn sẽ tốn 100 vàng")), "the cost is asked");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> num("TileMap", "mapId") == 1), "the hero is on Làng Tây");
        // Gold is read from the server's record: 900 means 1000 less the 100 quoted.
        assertEquals(900, num(Phone.serverCharacter(NAME), "gold"), "the server took 100 gold");
    }

    @Test
    @Order(2)
    void travelsThroughAGate() throws Exception {
        // walkTo(48) places the hero where '#' brings up the gate's destination list in Config.
        Phone.walkTo(48);
        Phone.key('#');
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "the gate offers its destinations");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> num("TileMap", "mapId") == 0), "the hero is back on Làng Đông");
        // Still 900 from the world-map test, which is why this one must run after it.
        assertEquals(900, num(Phone.serverCharacter(NAME), "gold"), "a gate is free");
    }

    @Test
    @Order(3)
    void topsUpBySmsAndByCard() throws Exception {
        Phone.mainMenu("Nạp Tiền");
        assertTrue(Phone.waitFor(() -> ((Vector<?>) Phone.get("GameScreen", "deposits")).size() == 2), "the top-up options came");
        // FIRE takes the first of the two deposit options, which sends an SMS; the recorded
        // message must hold the number and text that came from the server.
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Gửi tin nhắn thành công")), "the SMS was sent");
        assertTrue(sentSms().contains("sms://8785|NAP " + NAME), "to the number with the text from the server");
        Phone.key(Phone.FIRE);
        // After the notice is dismissed, DOWN then FIRE takes the second option and opens the card
        // form; DOWN moves between its two fields.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get(screen(), "consigning")), "the card form is open");
        Phone.type("ab");
        Phone.key(Phone.DOWN);
        Phone.type("cd");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeText().startsWith("Giao dịch chưa được thanh toán")), "the server answers unpaid");
        // Expected bytes are "ab" then "cd" as writeUTF writes them, matched against the last
        // payload the server recorded under -45 for this character.
        assertArrayEquals(payload(out -> { out.writeUTF("ab"); out.writeUTF("cd"); }), GameServer.last(NAME, -45), "the card went out");
        assertEquals(900, num(Phone.serverCharacter(NAME), "gold"), "nothing was credited");
        // 122 is the centerCommand id the test expects once the options list is back; the last
        // FIRE leaves it.
        assertEquals(122, num(Phone.get(screen(), "centerCommand"), "id"), "the options are back");
        Phone.key(Phone.FIRE);
    }

    @Test
    @Order(4)
    void answersTheServersPrompts() throws Exception {
        // Each reply checked below starts with the same leading byte its push carried (5, 3, 4,
        // 6), followed by nothing for OK, the typed text, index 1 after one DOWN, or false for
        // SOFT_RIGHT.
        push(-3, out -> out.writeUTF("Chào mừng"));
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Chào mừng")), "notice -3");
        Phone.key(Phone.FIRE);
        push(-19, out -> { out.writeByte(5); out.writeUTF("Đã nhận quà"); });
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Đã nhận quà")), "dialog -19");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> answered(-19, out -> out.writeByte(5))), "OK went back");
        push(-36, out -> { out.writeByte(3); out.writeUTF("Nhập mã"); out.writeByte(0); });
        assertTrue(Phone.waitFor(() -> Phone.get("DialogManager", "current") != null), "input -36");
        Phone.type("ab");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> answered(-36, out -> { out.writeByte(3); out.writeUTF("ab"); })), "the text went back");
        push(-37, out -> { out.writeByte(4); out.writeUTF("Một"); out.writeUTF("Hai"); });
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "choice -37");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> answered(-37, out -> { out.writeByte(4); out.writeByte(1); })), "the choice went back");
        push(-39, out -> { out.writeByte(6); out.writeUTF("Đồng ý không?"); });
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Đồng ý không?")), "yes/no -39");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> answered(-39, out -> { out.writeByte(6); out.writeBoolean(false); })), "no went back");
        push(-51, out -> { out.writeUTF("Thư mới"); out.writeUTF("Nội dung thư"); });
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Thư mới")), "text -51");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Nội dung thư")), "OK shows the text");
        Phone.key(Phone.FIRE);
        push(-38, out -> { out.writeByte(10); out.writeByte(0); out.writeByte(0); out.writeUTF("Xem hướng dẫn"); });
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Xem hướng dẫn")), "action -38");
        Phone.key(Phone.FIRE);
        // FIRE on the -38 notice is expected to switch screenId to 10.
        assertTrue(Phone.waitFor(() -> num(screen(), "screenId") == 10), "the action opened the help");
        push(-50, out -> out.writeUTF("Máy chủ bảo trì lúc 12h"));
        // chatLines are joined with spaces, so the check passes whether the ticker text sits on
        // one line or is spread over several.
        assertTrue(Phone.waitFor(() -> String.join(" ", (String[]) Phone.get("GameScreen", "chatLines")).equals("Máy chủ bảo trì lúc 12h")),
                "ticker -50");
    }

    @Test
    @Order(5)
    void reconnectsAfterTheLineIsLost() throws Exception {
        // Cuts this character's connection from the server side. The client must show the loss,
        // return to GuildService, list the single character and re-enter with SOFT_LEFT.
        GameServer.drop(NAME);
        assertTrue(Phone.waitFor(() -> Phone.noticeText().equals("Mất kết nối")), "the loss is shown");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.current("GuildService")), "back on the login screen");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.characters() == 1), "the character list is back");
        Phone.key(Phone.SOFT_LEFT);
        // Both the client screen and a server-side character are required, so the login must have
        // finished at both ends.
        assertTrue(Phone.waitFor(() -> Phone.current("GameScreen") && Phone.serverCharacter(NAME) != null), "on the map again");
        assertEquals(NAME, Phone.get(Phone.hero(), "name"));
    }

    @Test
    @Order(6)
    void exitsTheGame() throws Exception {
        Phone.mainMenu("Thoát");
        assertTrue(Phone.waitFor(() -> Phone.noticeText().startsWith("Bạn có chắc muốn thoát")), "exit asks first");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> !Phone.noticeShown()) && Phone.current("GameScreen"), "no keeps the game");
        Phone.mainMenu("Thoát");
        Phone.key(Phone.FIRE);
        // The MIDlet counts as ended once MIDletBridge reports a current MIDlet whose class is no
        // longer GameMidlet.
        assertTrue(Phone.waitFor(() -> !"unnamed.GameMidlet".equals(MIDletBridge.getCurrentMIDlet().getClass().getName())), "the MIDlet ended");
        assertTrue(Phone.waitFor(() -> Phone.serverCharacter(NAME) == null), "the connection is closed");
    }

    /* ---- helpers: what a thumb does */

    static void push(int cmd, Writer w) throws Exception {
        GameServer.push(NAME, cmd, payload(w));
    }

    static boolean answered(int cmd, Writer w) throws Exception {
        // Rebuilds the expected bytes on every poll and compares them with the latest payload the
        // server recorded for NAME under cmd; inside waitFor it only has to match eventually.
        return java.util.Arrays.equals(payload(w), GameServer.last(NAME, cmd));
    }

    /** Holds the arrows until the world map's cursor stands on the node. */
    static void cursorTo(int node) throws Exception {
        assertTrue(Phone.waitFor(() -> num(screen(), "screenId") == 3), "the world map is open");
        // gridCells[node] is the node's offset in the content area. Adding contentX and contentY
        // gives the screen point to aim for, with x shifted by 8.
        int[] cell = ((int[][]) Phone.get(screen(), "gridCells"))[node];
        steer("cursorX", num(screen(), "contentX") + cell[0] + 8, Phone.LEFT, Phone.RIGHT);
        steer("cursorY", num(screen(), "contentY") + cell[1], Phone.UP, Phone.DOWN);
        assertTrue(Phone.waitFor(() -> num(screen(), "hoverIndex") == node), "the cursor is on node " + node);
    }

    /** Holds the key until the cursor reaches or passes the target, and comes back if it went more than 8 px past. */
    static void steer(String field, int target, int less, int more) throws Exception {
        // At most five passes, stopping once the cursor is within 8 px. Example: cursor 20, target
        // 100: RIGHT is held until 96 or more. If it coasts to 115, the gap of 15 starts a pass
        // holding LEFT until 104 or less.
        for (int tries = 0; tries < 5 && Math.abs(num(screen(), field) - target) > 8; tries++) {
            boolean forward = num(screen(), field) < target;
            Phone.display().keyPressed(forward ? more : less);
            // The result is ignored, so the key is released and the loop retries even if the
            // threshold was never reached.
            Phone.waitFor(() -> forward ? num(screen(), field) >= target - 4 : num(screen(), field) <= target + 4);
            Phone.display().keyReleased(forward ? more : less);
            // The distance for the next pass is read only after this pause following the release.
            Thread.sleep(200);
        }
    }

    static Object screen() throws Exception {
        return Phone.get("GameScreen", "instance");
    }

    static int num(Object o, String field) throws Exception {
        return ((Number) Phone.get(o, field)).intValue();
    }

    static int num(String cls, String field) throws Exception {
        return ((Number) Phone.get(cls, field)).intValue();
    }

    static Vector<?> sentSms() throws Exception {
        // Reads the static sent field of lib.Connector as loaded by the running MIDlet's class
        // loader, which can differ from the test's own loader.
        return (Vector<?>) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("lib.Connector")
                .getField("sent").get(null);
    }

    interface Writer {
        /**
         * Lets each call site describe a payload as a lambda over the stream that may throw.
         */
        void write(DataOutputStream out) throws Exception;
    }

    static byte[] payload(Writer w) throws Exception {
        // The stream is never flushed or closed; DataOutputStream writes straight through to the
        // byte array, so toByteArray already holds every byte.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        w.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }
}
