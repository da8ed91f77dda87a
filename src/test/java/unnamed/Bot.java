/*
 * Drives a second client for the tests over a raw socket. The constructor reads the server's
 * handshake key, starts a daemon reader that decodes every incoming frame into got, and logs in.
 * The query methods then search got, while send encodes outgoing frames with its own rolling index
 * into the same key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A second player speaking the framing over a plain socket: logs in, creates a character named like the account, enters map 0. */
final class Bot implements AutoCloseable {
    final Socket sock;
    final DataInputStream in;
    final OutputStream out;
    final byte[] key;
    /**
     * Copy-on-write, so the reader thread can append while test threads iterate; r and w are the
     * read and write positions in key, and id is the bot's own character id.
     */
    final List<byte[]> got = new CopyOnWriteArrayList<>();
    int r, w, id;

    interface Body {
        void write(DataOutputStream out) throws Exception;
    }

    Bot(String name) throws Exception {
        sock = new Socket("127.0.0.1", (Integer) Phone.get(Phone.server, "port"));
        in = new DataInputStream(sock.getInputStream());
        out = sock.getOutputStream();
        in.readByte();
        in.readUnsignedShort();
        key = new byte[in.readByte()];
        in.readFully(key);
        // Each key byte is XORed with the previous, already changed byte: {1, 2, 4} becomes {1, 3,
        // 7}.
        for (int i = 0; i + 1 < key.length; i++) {
            key[i + 1] ^= key[i];
        }
        // Sent unencoded, before any keyed frame, so it does not move the write index w.
        out.write(new byte[] {-27, 0, 0});
        Thread t = new Thread(this::readLoop);
        // A daemon thread, so a blocked read never keeps the JVM alive after the tests finish.
        t.setDaemon(true);
        t.start();
        send(-1, o -> { o.writeUTF(name); o.writeUTF("1"); });
        send(-5, o -> { o.writeByte(1); o.writeUTF(name); o.write(new byte[6]); });
        send(-10, o -> o.writeByte(0));
        waitFor(-8);
        // Only -8 is waited for; the id is read from whatever -10 message had arrived by then.
        id = payload(-10).readInt();
    }

    void readLoop() {
        try {
            while (true) {
                byte cmd = dec(in.readByte());
                // Frame layout: type byte, big-endian two-byte length, then the payload, all
                // decoded. Length bytes 0x01 0x02 give 258 payload bytes in a 259-byte array, with
                // the type at index 0.
                byte[] f = new byte[((dec(in.readByte()) & 0xff) << 8 | dec(in.readByte()) & 0xff) + 1];
                f[0] = cmd;
                for (int i = 1; i < f.length; i++) {
                    f[i] = dec(in.readByte());
                }
                got.add(f);
            }
        } catch (IOException e) {
            // closed
        }
    }

    /**
     * Only the reader thread calls this, so r needs no lock.
     */
    byte dec(byte b) {
        b ^= key[r];
        r = (r + 1) % key.length;
        return b;
    }

    /**
     * Synchronized so that frames from several threads never interleave and w stays in step with
     * the bytes written. The header is encoded too, and the payload must stay below 65536 bytes
     * because only two bytes carry its length.
     */
    synchronized void send(int cmd, Body body) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bo));
        byte[] p = bo.toByteArray();
        byte[] f = new byte[p.length + 3];
        f[0] = (byte) cmd;
        f[1] = (byte) (p.length >> 8);
        f[2] = (byte) p.length;
        System.arraycopy(p, 0, f, 3, p.length);
        for (int i = 0; i < f.length; i++) {
            f[i] ^= key[w];
            w = (w + 1) % key.length;
        }
        out.write(f);
        out.flush();
    }

    /** The last message of this type, its type byte first. */
    byte[] last(int cmd) {
        byte[] found = null;
        for (byte[] f : got) {
            if (f[0] == cmd) {
                found = f;
            }
        }
        return found;
    }

    int count(int cmd) {
        return (int) got.stream().filter(f -> f[0] == cmd).count();
    }

    /** The payload of the last message of this type (and sub-type, its first byte, when given). */
    DataInputStream payload(int cmd, int... sub) {
        for (int i = got.size() - 1; i >= 0; i--) {
            byte[] f = got.get(i);
            if (f[0] == cmd && (sub.length == 0 || f.length > 1 && f[1] == sub[0])) {
                return new DataInputStream(new ByteArrayInputStream(f, 1, f.length - 1));
            }
        }
        return null;
    }

    /** Whether a message cmd/sub came whose payload goes on with int id and short value. */
    boolean saw(int cmd, int sub, int id, int value) throws IOException {
        for (byte[] f : got) {
            // The payload starts at index 2, after the type and sub-type bytes.
            if (f[0] == cmd && f[1] == sub) {
                DataInputStream d = new DataInputStream(new ByteArrayInputStream(f, 2, f.length - 2));
                if (d.readInt() == id && d.readShort() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    void waitFor(int cmd, int... sub) throws Exception {
        if (!Phone.waitFor(() -> payload(cmd, sub) != null)) {
            throw new AssertionError("the bot got no " + cmd);
        }
    }

    /** Walks to x and waits until the phone shows the bot there. */
    void moveTo(int x) throws Exception {
        send(-2, o -> { o.writeShort(x); o.writeShort(256); });
        boolean there = Phone.waitFor(() -> {
            for (Object p : (java.util.Vector<?>) Phone.get("GameScreen", "playerList")) {
                if (((Number) Phone.get(p, "id")).intValue() == id) {
                    return ((Number) Phone.get(p, "posX")).intValue() == x;
                }
            }
            return false;
        });
        if (!there) {
            throw new AssertionError("the bot walked over");
        }
    }

    void clear() {
        got.clear();
    }

    @Override
    public void close() throws IOException {
        // Closing the socket makes the reader's blocked read throw, which ends readLoop.
        sock.close();
    }
}
