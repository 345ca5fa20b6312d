package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocationHelperTest {

    @BeforeClass
    public static void boot() throws Exception {
        AppRunner.start();
    }

    /**
     * Clears the properties and Device state so a position or IMEI from one test cannot leak into
     * the next.
     */
    @After
    public void clearPosition() {
        System.clearProperty("device.location");
        System.clearProperty("phone.imei");
        Device.reset();
    }

    @Test
    public void configuredPositionBecomesBooking() throws Exception {
        // Latitude and longitude are joined with "x" in the name, and the fix also becomes the
        // last known position.
        System.setProperty("device.location", "51.5,-0.12");
        Booking gps = LocationHelper.getGpsPosition();
        assertEquals("51.5x-0.12", gps.getName());
        assertEquals("51.5", gps.getLatitude());
        assertEquals("-0.12", gps.getLongitude());
        assertEquals("51.5x-0.12", LocationHelper.getLastKnownPosition().getName());
    }

    @Test
    public void noPositionGivesNullOrUnavailable() throws Exception {
        // With no property set, the last known position is null and asking for a fix throws.
        assertNull(LocationHelper.getLastKnownPosition());
        try {
            LocationHelper.getGpsPosition();
            fail("no fix must throw");
        } catch (LocationUnavailableException expected) {
        }
    }

    @Test
    public void deviceEntryNamesThePropertyItsValueCameFrom() throws Exception {
        System.setProperty("phone.imei", "350000111122223");
        // Reset after setting the property so Device reads it afresh.
        Device.reset();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Device.writeAll(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Skips the leading int of the output.
        in.readInt();
        String label = null, name = null, value = null;
        // Each entry is three UTF strings: label, property name, value; reads until the "ime"
        // entry, and runs into end of stream if there is none.
        while (!"ime".equals(label)) {
            label = in.readUTF();
            name = in.readUTF();
            value = in.readUTF();
        }
        assertEquals("phone.imei", name);
        assertEquals("350000111122223", value);
    }
}
