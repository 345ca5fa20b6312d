// Stand-in for JSR-179 javax.microedition.location.Criteria; the stand-in provider is free, so it meets any.
package javax.microedition.location;

public class Criteria {
	public void setCostAllowed(boolean costAllowed) {
	}
}
