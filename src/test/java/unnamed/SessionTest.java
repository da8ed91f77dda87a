/*
 * Two ordered tests share one emulator and one server. The first starts both, logs in as
 * "session", then checks a long pushed message and a ranking request over the ciphered link. The
 * second relies on that login: it drops the connection, closes the server and starts a new one on
 * the same port, then expects the client to report the failure and to connect again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import server.GameServer;

/** The session (NetConnection, PacketReader) against the stand-in, with the XOR on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SessionTest {
    @Test
    @Order(1)
    void aLongFrameThenARequestAndItsAnswerCrossTheCipheredSession() throws Exception {
        Phone.start();
        Phone.enterMap("session");
        assertTrue((Boolean) Phone.get(Phone.call("NetConnection", "getInstance"), "encrypted"), "the key table came");
        // Sixty copies of "long" joined by spaces make 299 characters. writeUTF adds a two-byte
        // length, which gives the 301-byte payload named in the check below.
        String text = String.join(" ", Collections.nCopies(60, "long"));
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        new DataOutputStream(payload).writeUTF(text);
        GameServer.push("session", -3, payload.toByteArray());
        // Spaces are stripped on both sides because noticeText joins wrapped lines with a space,
        // and those joins need not fall where the original spaces were.
        assertTrue(Phone.waitFor(() -> Phone.noticeText().replace(" ", "").equals(text.replace(" ", ""))), "a frame of 301 bytes arrives whole");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Khác");
        Phone.choose("Bảng top");
        assertTrue(Phone.waitFor(() -> GameServer.last("session", -56) != null), "the request arrived");
        // Only the single byte 0 may have been sent with the request.
        assertArrayEquals(new byte[] {0}, GameServer.last("session", -56), "ranked by level");
        assertTrue(Phone.waitFor(() -> !Phone.noticeShown() && hero() != null), "the answer closed the wait and lists the hero");
        assertEquals(1, Phone.get(hero(), "value"), "at level 1");
    }

    @Test
    @Order(2)
    void aServerThatIsNotThereIsReportedAndTheNextTryConnects() throws Exception {
        GameServer.drop("session");
        assertTrue(Phone.waitFor(Phone::noticeShown), "the loss is shown");
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.current("GuildService")), "back on the login screen");
        // The old port is reused because the JAD written by Phone.start names it in
        // Server-Address.
        int port = (Integer) Phone.get(Phone.server, "port");
        Phone.server.close();
        Phone.key(Phone.FIRE);
        // The restarted attempt finds no server, so the client must show exactly this text.
        assertTrue(Phone.waitFor(() -> "Không thể kết nối, kiểm tra đường truyền".equals(Phone.noticeText())), "no server");
        Phone.key(Phone.FIRE);
        Phone.server = new GameServer(port);
        Phone.server.start();
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.get(Phone.get("GuildService", "screenState"), "state").equals(2)
                && Phone.characters() == 1), "a new session with its own key lists the character");
    }

    /** The hero's row in the ranking the screen shows. */
    static Object hero() throws Exception {
        // Searches the ranking rows held by the GameScreen instance for the one named session. It
        // returns null until the answer has filled them.
        for (Object row : (Vector<?>) Phone.get(Phone.call("GameScreen", "getInstance"), "guildList")) {
            if ("session".equals(Phone.get(row, "name"))) {
                return row;
            }
        }
        return null;
    }
}
