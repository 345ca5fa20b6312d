package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import mobi.weldator.App;

import org.junit.Test;

public class Config2Test {

    @Test
    public void valuesSurviveSaveAndReload() throws Exception {
        // Starts from an empty config store, so nothing saved by an earlier run can satisfy the
        // asserts.
        DatabaseTest.clear(new String[] {"config"});
        App app = new App();
        app.pauseApp();
        app.startApp();
        Config2.set("Lang", "de");
        Config2.setDate("LastConn", new CalendarDate(2024, 5, 6));
        Config2.getInstance().save();
        // Nulling the private singleton drops the in-memory copy, so the reads below must come
        // from what save() stored.
        Field instance = Config2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("de", Config2.getString("Lang"));
        assertEquals(new CalendarDate(2024, 5, 6), Config2.getDate("LastConn"));
        // DaysSync is never set here, so "14" can only come from a default.
        assertEquals("14", Config2.getString("DaysSync"));
    }
}
