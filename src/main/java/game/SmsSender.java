/*
 * Runnable that sends one text message to the stored number and reports the outcome with a notice;
 * on success it also resets input and closes the open dialog.
 */
package game;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;

public final class SmsSender implements Runnable {
  private final String phone;
  private final String text;

  SmsSender(String phone, String text) {
    this.phone = phone;
    this.text = text;
  }

  public final void run() {
    MessageConnection connection = null;
    try {
      TextMessage message = (TextMessage) (connection = (MessageConnection) Connector.open(new StringBuffer("sms://").append(this.phone).toString())).newMessage("text");
      message.setAddress(new StringBuffer("sms://").append(this.phone).toString());
      message.setPayloadText(this.text);
      connection.send(message);
      DialogManager.resetInput();
      DialogManager.closeDialog();
      DialogManager.showNotice("Gửi tin nhắn thành công");
    } catch (Exception e) {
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
