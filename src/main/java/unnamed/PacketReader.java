/*
 * Runs on its own thread and reads framed messages from the owner's input until the connection
 * ends. Each frame is a one-byte command id, a two-byte big-endian length and that many payload
 * bytes. Once encryption is on, every byte goes through NetConnection.decrypt in arrival order.
 * The key-table message (type -27) switches encryption on; every other message is handed to the
 * owner's handler. When the loop exits, the handler is told whether the connection failed or was
 * lost.
 */
package unnamed;

import java.io.IOException;

public final class PacketReader implements Runnable {
	private NetConnection owner;

	PacketReader(NetConnection connection) {
		this.owner = connection;
	}

	public final void run() {
		try {
			
			while (owner.isConnected()) {
				// read
				byte cmdID = owner.input.readByte();
				
				//decrypt cmd id
				if (owner.encrypted)
				{
					// Bytes are decrypted in the order they are read: id, length high byte, length
					// low byte, then the payload.
					cmdID = NetConnection.decrypt(owner, cmdID);
				}
				
				int dataLength;
				//decrypt data length
				if (owner.encrypted)
				{
					byte high = owner.input.readByte();
					byte low = owner.input.readByte();
					// The length is rebuilt big-endian; bytes 0x01 and 0x2C give 300.
					dataLength = (NetConnection.decrypt(owner, high) & 0xff) << 8
						| NetConnection.decrypt(owner, low) & 0xff;
				}
				else
				{
					dataLength = owner.input.readUnsignedShort();
				}
				
				byte[] data = new byte[dataLength];
				
				for (int i = 0; i < dataLength; i++) {
					data[i] = (byte) owner.input.readByte();
				}
				// Adds the payload length plus 5 to the received-byte count.
				owner.bytesReceived += (dataLength + 5);
				int tot = NetConnection.getInstance().bytesReceived + NetConnection.getInstance().bytesSent;
				StringBuffer stringbuffer = new StringBuffer(String.valueOf(tot / 1024));
				stringbuffer.append(".").append((tot % 1024) / 1024).append("Kb");
				if (owner.encrypted) {
					for (int i = 0, len = data.length; i < len; i++) {
						data[i] = NetConnection.decrypt(owner, data[i]);
					}
				}

				Message msg = new Message(cmdID, data);
				System.out.println("read " + cmdID);
				
				// xu ly
				try
				{
					// Exceptions from handling one message are caught here, so a bad message does
					// not stop the loop.
					if (msg.type == (byte)-27)
					{
						readKeyTable(msg);
					}
					else
					{
						owner.handler.handleMessage(msg);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception ex) {
			// the loop ends when the connection stream fails
		}
		// The else pairs with the inner time test: within 500 ms of connectTime this counts as a
		// failed connect, otherwise as a lost connection. The socket is then cleaned up.
		if (owner.connected) {
			if (owner.handler != null)
				if (System.currentTimeMillis() - owner.connectTime > 500L)
					owner.handler.onConnectionLost();
					
				else
					owner.handler.onConnectFailed();
			if (NetConnection.getSocket(owner) != null)
				NetConnection.cleanup(owner);
				
		}
	}

	/**
	 * Reads a length byte (signed, so at most 127 entries) and that many key bytes. It then chains
	 * them so each entry XORs in the one before; for example, 3, 5, 6 becomes 3, 6, 0. After that,
	 * decryption applies to all later bytes.
	 */
	private void readKeyTable(Message msg) throws IOException {
	            byte lengthKeyTable = msg.payload().readByte();
	            
	            owner.keys = new byte[lengthKeyTable];
	            //copy table key
	            for (int i = 0; i < lengthKeyTable; ++i)
	            {
	                owner.keys[i] = msg.payload().readByte(); 
	            }

	            //build keys
	            int len = owner.keys.length - 1;
	            for (int i = 0; i < len; ++i)
	            {
	                owner.keys[i + 1] ^= owner.keys[i]; 
	            }
	            owner.encrypted = true;
	}
}
