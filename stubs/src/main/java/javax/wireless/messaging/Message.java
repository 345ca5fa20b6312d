// Stand-in for JSR-120 javax.wireless.messaging.Message (MicroEmulator has no messaging API).
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}
