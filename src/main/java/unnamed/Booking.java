/*
 * Holds a location entry: a name, latitude and longitude kept as text, venue and city ids, and a
 * time. Codec's writeFields and readFields hooks store and restore it in a fixed field order. The
 * GeoPoint methods expose the coordinate strings and the name. isValid checks that both
 * coordinates parse as floats. isStale compares the stored time with a threshold built from the
 * current clock.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Booking extends Codec implements GeoPoint {
	/**
	 * Kept as text; only isValid parses them, so any string can be stored and serialized.
	 */
	public String latitude;
	public String longitude;
	public String name;
	public int cityId;
	public int venueId;
	public CalendarDate time;

	public final String getName() {
		return this.name;
	}

	public Booking() {
	}

	public Booking(String name, String latitude, String longitude, CalendarDate time) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// A null argument is replaced by a new CalendarDate, so this constructor never leaves time
		// null.
		if (this.time == null) {
			this.time = new CalendarDate();
		}
	}

	public final boolean isValid() {
		if (latitude != null && longitude != null) {
			try {
				float lat = Float.parseFloat(this.latitude);
				float lon = Float.parseFloat(this.longitude);
				// Parsed pairs (0, 0) and (-1, -1) count as invalid; for example "0" and "0" gives
				// false, while "12.5" and "0" gives true because only one coordinate is zero.
				if (lat == 0.0F && lon == 0.0F || lat == -1.0F && lon == -1.0F) {
					return false;
				}
				return true;
			} catch (NumberFormatException e) {
				// Text that does not parse as a float makes the location invalid instead of
				// throwing.
				return false;
			}
		}
		return false;
	}

	public final String getClassId() {
		return "loc";
	}

	public final int getId() {
		// Every Booking reports id 0, whatever its contents.
		return 0;
	}

	public final String getLabel() {
		return this.name;
	}

	public final String toString() {
		return this.name;
	}

	public final String getLatitude() {
		return this.latitude;
	}

	public final String getLongitude() {
		return this.longitude;
	}

	/**
	 * The write order (name, latitude, longitude, venueId, cityId, time) must match readFields
	 * exactly, or fields are read into the wrong slots.
	 */
	protected final void writeFields(DataOutputStream dataOutputStream)
			throws IOException {
		writeValue(this.name, dataOutputStream);
		writeValue(this.latitude, dataOutputStream);
		writeValue(this.longitude, dataOutputStream);
		writeValue(this.venueId, dataOutputStream);
		writeValue(this.cityId, dataOutputStream);
		writeDateMillis(this.time, dataOutputStream);
	}

	protected final void readFields(DataInputStream dataInputStream) {
		this.name = readString(dataInputStream);
		this.latitude = readString(dataInputStream);
		this.longitude = readString(dataInputStream);
		this.venueId = readInt(dataInputStream);
		this.cityId = readInt(dataInputStream);
		this.time = readDateMillis(dataInputStream);
	}

	public final String describe() {
		return new StringBuffer().append("Location: lat(").append(latitude)
				.append(") lon(").append(longitude).append(") name(").append(
						name).append(") venueId(").append(venueId).append(
						") cityId(").append(cityId).append(") time(").append(
						time).append(")").toString();
	}

	/**
	 * A null time counts as stale. A time equal to the threshold is not before it, so it is not
	 * stale.
	 */
	public final boolean isStale() {
		// Compares the stored time against the current time minus three hours.
		CalendarDate threshold;
		(threshold = new CalendarDate()).setMillis(threshold.getMillis() - 10800000L);
		if (time != null && !time.isBefore(threshold)) {
			return false;
		}
		return true;
	}
}
