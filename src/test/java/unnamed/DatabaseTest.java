package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class DatabaseTest {

    static void clear(String[] stores) throws Exception {
        AppRunner.start();
        Database.reset();
        for (int i = 0; i < stores.length; i++) {
            try {
                RecordStore.deleteRecordStore(stores[i]);
            } catch (Exception notThere) {
            }
        }
    }

    @Before
    public void emptyStores() throws Exception {
        clear(new String[] {"ven2", "vnl", "fav"});
    }

    @Test
    public void venueSavedAndLoadedBackIsEqual() throws Exception {
        Venue v = new Venue();
        v.venueNumber = 42;
        v.name = "Blue Bar";
        v.types = new int[] {2};
        v.latitude = "52.5";
        v.channels = new SelectableList();
        v.setAttribute(Venue.STREET, "Main St 1");
        Review r = new Review();
        r.text = "good";
        v.addReview(0, r);
        Database.getInstance().save(v);
        SelectableList all = Database.getInstance().list("ven2", Venue.class);
        assertEquals(1, all.size());
        Venue back = (Venue) all.getItem(0);
        assertEquals(v.describe(), back.describe());
        assertEquals(v.getStoreId(), back.getStoreId());
        back.name = "Red Bar";
        Database.getInstance().save(back);
        assertEquals("Red Bar", ((Venue) Database.getInstance().list("ven2", Venue.class).getItem(0)).name);
    }

    @Test
    public void queryFindsOnlyMatchingRecords() {
        Database.getInstance().save(VenueNameList.create(1, 2));
        Database.getInstance().save(VenueNameList.create(1, 3));
        Database.getInstance().save(VenueNameList.create(0, 2));
        SelectableList found = Database.getInstance().list("vnl", VenueNameList.class, VenueNameList.createFilter(0, 2));
        assertEquals(1, found.size());
        VenueNameList vnl = (VenueNameList) found.getItem(0);
        assertEquals(0, vnl.type);
        assertEquals(2, vnl.valueType);
    }

    @Test
    public void pendingHoldsOnlyUnsyncedRecords() {
        Favorite mine = new Favorite();
        mine.venueId = 7;
        Favorite fromServer = new Favorite();
        fromServer.venueId = 8;
        fromServer.synced = true;
        Database.getInstance().save(mine);
        Database.getInstance().save(fromServer);
        SelectableList pending = Database.getInstance().load("fav", Favorite.class);
        assertEquals(1, pending.size());
        Favorite f = (Favorite) pending.getItem(0);
        assertEquals(7, f.venueId);
        assertFalse(f.synced);
    }
}
