/*
 * Stand-in for the porting layer's connector wrapper, which no registry serves. "sms://" opens the
 * SMS device stand-in below, which sends nothing and records each message it is asked to send in
 * `sent` ("address|text"); every other address hands on to MIDP's own Connector.
 */
package lib;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class Connector implements MessageConnection {
    public static final Vector sent = new Vector();

    public static Object open(String name) throws IOException {
        if (name.startsWith("sms://")) {
            return new Connector();
        }
        return javax.microedition.io.Connector.open(name);
    }

    /**
     * The type argument is ignored, so a text message comes back even for a binary type, where a
     * MessageConnection makes a BinaryMessage.
     */
    public Message newMessage(String type) {
        return new Sms();
    }

    public Message newMessage(String type, String address) {
        Sms sms = new Sms();
        sms.setAddress(address);
        return sms;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    /**
     * Always fails, unlike MessageConnection.receive, which blocks until a message arrives.
     */
    public Message receive() throws IOException {
        throw new IOException("receive");
    }

    public void send(Message message) {
        Sms sms = (Sms) message;
        sent.addElement(new StringBuffer(sms.address).append('|').append(sms.text).toString());
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    static final class Sms implements TextMessage {
        String address;
        String text;

        public String getAddress() {
            return address;
        }

        public Date getTimestamp() {
            return null;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
