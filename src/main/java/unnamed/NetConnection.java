/*
 * Keeps a single socket connection to the address in the Server-Address property and sends framed
 * messages over it. connect opens the streams, sends a type -27 message, starts a PacketReader and
 * then blocks until the link becomes encrypted or drops. sendMessage and decrypt share a key array
 * with separate read and write positions, so both sides must handle the bytes in the same order.
 * cleanup closes everything and resets the cipher state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetConnection {
    private static NetConnection instance;
    private SocketConnection socket;
    public DataInputStream input;
    private DataOutputStream output;
    public NetworkHandler handler;
    public boolean connected;
    public long connectTime;
    public boolean encrypted;
    public byte[] keys;
    /**
     * Positions in keys for the incoming and outgoing byte streams. They advance one per byte and
     * wrap around at keys.length.
     */
    private int readIndex;
    private int writeIndex;
    public int bytesReceived;
    public int bytesSent;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    public static NetConnection getInstance() {
        if (instance == null) {
            instance = new NetConnection();
        }
        return instance;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void connect() {
        handler = NetworkHandler.getInstance();
        try {
            socket = (SocketConnection) Connector.open(new StringBuffer("socket://").append(GameMidlet.instance.getAppProperty("Server-Address")).toString());
            input = socket.openDataInputStream();
            output = socket.openDataOutputStream();
        } catch (Exception e) {
            // Clears the partial connection before telling the handler, so a later connect starts
            // from nulls.
            cleanup(this);
            handler.onConnectFailed();
            return;
        }
        connected = true;
        connectTime = System.currentTimeMillis();
        sendMessage(new Message(-27));
        new Thread(new PacketReader(this)).start();
        // Nothing in this loop changes connected or encrypted, so it ends only when another thread
        // sets one of them.
        while (connected && !encrypted) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Synchronized so that whole frames and the writeIndex sequence cannot interleave between
     * threads. The message is dropped while disconnected, and write errors are swallowed.
     */
    public final synchronized void sendMessage(Message msg) {
        if (!connected) {
            return;
        }
        byte[] data = msg.getData();
        byte[] frame = new byte[data.length + 3];
        frame[0] = msg.type;
        // Stores the length as a big-endian 16-bit value after the type byte. For example, 300
        // payload bytes give 0x01 0x2C, and any length above 65535 loses its high bits.
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        if (encrypted) {
            // XORs every frame byte, header included, with the next write key.
            for (int i = 0; i < frame.length; i++) {
                frame[i] = encrypt(this, frame[i]);
            }
        }
        try {
            output.write(frame);
            output.flush();
            bytesSent += data.length + 5;
        } catch (IOException e) {
        }
    }

    public static byte decrypt(NetConnection owner, byte b) {
        byte result = (byte) (b ^ owner.keys[owner.readIndex]);
        // keys must be non-empty, or the modulo divides by zero.
        owner.readIndex = (owner.readIndex + 1) % owner.keys.length;
        return result;
    }

    public static byte encrypt(NetConnection owner, byte b) {
        byte result = (byte) (b ^ owner.keys[owner.writeIndex]);
        owner.writeIndex = (owner.writeIndex + 1) % owner.keys.length;
        return result;
    }

    public static SocketConnection getSocket(NetConnection owner) {
        return owner.socket;
    }

    public static void cleanup(NetConnection owner) {
        owner.connected = false;
        try {
            if (owner.input != null) {
                owner.input.close();
            }
            if (owner.output != null) {
                owner.output.close();
            }
            if (owner.socket != null) {
                owner.socket.close();
            }
        } catch (IOException e) {
        }
        owner.input = null;
        owner.output = null;
        owner.socket = null;
        // Drops the keys and rewinds both positions so that a new session starts unencrypted at
        // key 0.
        owner.encrypted = false;
        owner.keys = null;
        owner.readIndex = 0;
        owner.writeIndex = 0;
    }
}
