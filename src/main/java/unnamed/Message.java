/*
 * Wraps one protocol message in one of two modes. The byte-array constructor gives a reader over
 * received data, and the int constructor gives a writer whose bytes getData returns for sending.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Message {
    public byte type;
    private DataInputStream reader;
    private ByteArrayOutputStream buffer;
    private DataOutputStream writer;

    public Message(byte type, byte[] data) {
        this.type = type;
        this.reader = new DataInputStream(new ByteArrayInputStream(data));
    }

    public Message(int type) {
        // Only the low 8 bits of the type are kept, so 200 becomes -56.
        this.type = (byte) type;
        this.buffer = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.buffer);
    }

    public final DataInputStream payload() {
        return this.reader;
    }

    public final DataOutputStream writer() {
        return this.writer;
    }

    public final byte[] getData() {
        // Only valid on messages built with the int constructor, since a received message has no
        // buffer.
        return this.buffer.toByteArray();
    }
}
