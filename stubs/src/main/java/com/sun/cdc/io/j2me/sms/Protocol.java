/*
 * Stand-in for a phone's SMS sender (JSR-120), opened by Connector.open("sms://<number>") under
 * MicroEmulator. Sending prints "SMS to <address>: <text>" on standard output so a try can see it.
 */
package com.sun.cdc.io.j2me.sms;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.sun.cdc.io.ConnectionBaseInterface;

public class Protocol implements ConnectionBaseInterface, MessageConnection {
	private String address;
	private boolean closed;

	public Connection openPrim(String name, int mode, boolean timeouts) {
		address = "sms:" + name;
		return this;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("unsupported message type " + type);
		}
		return new Text(address);
	}

	public int numberOfSegments(Message message) {
		int length = ((Text) message).text.length();
		return length <= 160 ? 1 : (length + 152) / 153;
	}

	public void send(Message message) throws IOException {
		if (closed) {
			throw new IOException("connection closed");
		}
		Text sms = (Text) message;
		// Nothing is sent: the message is only printed, unlike a phone's JSR-120 send.
		System.out.println("SMS to " + sms.address + ": " + sms.text);
	}

	public void close() {
		closed = true;
	}

	private static final class Text implements TextMessage {
		String address;
		String text = "";

		Text(String address) {
			this.address = address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.text = text == null ? "" : text;
		}
	}
}
