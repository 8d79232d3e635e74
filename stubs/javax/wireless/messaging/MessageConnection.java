/*
 * Stand-in for the Wireless Messaging API (JSR 120) of the phone, which no package registry
 * serves: only the members that the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that makes and sends messages, opened for an "sms://number" URL. */
public interface MessageConnection extends Connection {
	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public void send(Message message) throws IOException;
}
