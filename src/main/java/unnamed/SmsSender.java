/*
 * Sends one text message as a Runnable. It opens an sms connection to the stored number through
 * lib.Connector, builds a text message addressed to the same URL and sends it, then reports
 * success or failure through DialogManager notices. The connection is closed in finally whatever
 * the outcome, with close errors ignored.
 */
package unnamed;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;

public final class SmsSender implements Runnable {
    private final String phoneNumber;
    private final String message;

    SmsSender(String phoneNumber, String message) {
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    public final void run() {
        MessageConnection connection = null;
        try {
            Object o = null;
            TextMessage textMessage;
            ((Message)(textMessage = (TextMessage)(connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(this.phoneNumber).toString())).newMessage("text"))).setAddress(new StringBuffer("sms://").append(this.phoneNumber).toString());
            textMessage.setPayloadText(this.message);
            connection.send(textMessage);
            // Keys are cleared and the open dialog closed before the success notice, and only
            // after a send that did not throw.
            DialogManager.clearKeys();
            DialogManager.closeDialog();
            DialogManager.showNotice("Gửi tin nhắn thành công");
        } catch (Exception e) {
            // Any exception, from opening through sending, ends in the failure notice, and the
            // dialog is left open.
            DialogManager.showNotice("Không thể gửi tin nhắn");
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }

    }
}
