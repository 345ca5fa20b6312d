package unnamed;

/**
 * A place that can be shown on a map; coordinates are decimal degrees as text.
 */
public interface GeoPoint {
	/**
	 * Decimal degrees as text; southern latitudes are negative.
	 */
	String getLatitude();

	String getLongitude();

	boolean isValid();

	String getLabel();
}
