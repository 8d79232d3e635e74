/*
 * Stand-in for the phone's SMS service, which bills the player and is not rebuilt here. The
 * emulator's Connector opens this class for "sms://" URLs. It answers unpaid: every send fails,
 * unless a test's own call has set deliverInTests; then the message is kept in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public final class Connection implements ConnectionImplementation, MessageConnection {
	/** Only tests set this. */
	public static boolean deliverInTests = false;
	/** What was delivered, as "number:text". */
	public static final Vector sent = new Vector();

	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		Connection connection = new Connection();
		connection.number = name.substring(name.indexOf("//") + 2);
		return connection;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) throws IOException {
		if (!deliverInTests) {
			throw new IOException("The message was not sent: no SMS service is paid for here");
		}
		sent.addElement(number + ":" + ((Text) message).text);
	}

	/**
	 * Empty, so sends still work after close, unlike the Generic Connection Framework, where I/O
	 * on a closed connection throws IOException.
	 */
	public void close() {
	}

	private static final class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
