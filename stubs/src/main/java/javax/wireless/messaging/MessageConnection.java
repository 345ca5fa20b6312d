// Stand-in for JSR-120 javax.wireless.messaging.MessageConnection; "sms://" opens com.sun.cdc.io.j2me.sms.Protocol.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	int numberOfSegments(Message message);

	void send(Message message) throws IOException;
}
