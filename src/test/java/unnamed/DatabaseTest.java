package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class DatabaseTest {

    /**
     * Boots the runner and resets the Database before deleting stores, so no open handle survives
     * from an earlier test.
     */
    static void clear(String[] stores) throws Exception {
        AppRunner.start();
        Database.reset();
        for (int i = 0; i < stores.length; i++) {
            try {
                // Deleting a store that does not exist throws; that is ignored, since only an
                // empty start matters.
                RecordStore.deleteRecordStore(stores[i]);
            } catch (Exception notThere) {
            }
        }
    }

    @Before
    public void emptyStores() throws Exception {
        // Runs before every test, so each starts with none of the stores these tests write.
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
        // describe() covers the whole content, and the equal store id shows the loaded copy is
        // tied to the same record.
        assertEquals(v.describe(), back.describe());
        assertEquals(v.getStoreId(), back.getStoreId());
        // Saving the loaded copy must overwrite its record, so item 0 then carries the new name.
        back.name = "Red Bar";
        Database.getInstance().save(back);
        assertEquals("Red Bar", ((Venue) Database.getInstance().list("ven2", Venue.class).getItem(0)).name);
    }

    @Test
    public void venueKeepsAttributesBeyondTheListedOnes() {
        Venue v = new Venue();
        v.venueNumber = 43;
        v.types = new int[] {2};
        v.setAttribute(Venue.FAX, "030 1234");
        v.setAttribute(Venue.STREET, "Main St 1");
        Review r = new Review();
        r.text = "good";
        v.addReview(0, r);
        Database.getInstance().save(v);
        Venue back = (Venue) Database.getInstance().list("ven2", Venue.class).getItem(0);
        // FAX is set alongside STREET and must survive the round trip, as must the single review.
        assertEquals("030 1234", back.getAttribute(Venue.FAX));
        assertEquals(1, back.reviews.size());
    }

    @Test
    public void recordsWithoutOptionalPartsStillShow() {
        Venue v = new Venue();
        // A bare venue has no attributes, keeps the class id "ven" with no types, and falls back
        // to the review text for its name.
        assertEquals(0, v.getAttributeList().size());
        v.types = new int[0];
        assertEquals("ven", v.getClassId());
        Review r = new Review();
        r.text = "Fine food, friendly staff and a quiet back garden.";
        v.addReview(0, r);
        assertEquals(r.text, v.getDisplayName());
        assertEquals("0b", new Photo2().getImageSizeText());
    }

    @Test
    public void datesKeepTheirYearAndHashByDay() {
        // Equality and hash ignore the time of day, and 23:05 on the last day must not roll the
        // year over.
        CalendarDate evening = new CalendarDate("1999-12-31 23:05:00");
        assertEquals(1999, evening.getYear());
        CalendarDate day = new CalendarDate(1999, 12, 31);
        assertEquals(day, evening);
        assertEquals(day.hashCode(), evening.hashCode());
    }

    @Test
    public void queryFindsOnlyMatchingRecords() {
        Database.getInstance().save(VenueNameList.create(1, 2));
        Database.getInstance().save(VenueNameList.create(1, 3));
        Database.getInstance().save(VenueNameList.create(0, 2));
        // The first record shares only valueType with the filter and the second shares nothing, so
        // both fields must match.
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
        // Records already marked synced must stay out of the pending list.
        fromServer.synced = true;
        Database.getInstance().save(mine);
        Database.getInstance().save(fromServer);
        SelectableList pending = Database.getInstance().listPending("fav", Favorite.class);
        assertEquals(1, pending.size());
        Favorite f = (Favorite) pending.getItem(0);
        assertEquals(7, f.venueId);
        assertFalse(f.synced);
    }

    /** A text banner (slot 1) and an image splash (slot 2), both for screen 93. */
    @Test
    public void adsFollowTheRequestedSlotAndRemoval() throws Exception {
        AdItem[] items = new AdItem[2];
        for (int slot = 1; slot <= 2; slot++) {
            AdItem ad = items[slot - 1] = new AdItem();
            ad.adId = 900 + slot;
            ad.kind = slot == 1 ? AdItem.TYPE_TEXT : AdItem.TYPE_IMAGE;
            ad.slot = slot;
            ad.screens = new int[] {93};
            ad.title = ad.text = "Ad " + slot;
        }
        AdManager ads = load(items);
        assertNotNull(ads.nextImageAd());
        // Asking for screen 93 yields the slot-1 text ad and leaves the image ad available, as the
        // next assert shows.
        assertEquals(1, ads.nextAd(93, true).tracker.slot);
        assertNotNull(ads.nextImageAd());
        // Only removal makes the image ad unavailable.
        ads.removeImageAds();
        assertNull(ads.nextImageAd());
    }

    @Test
    public void expiredAdsAllGoBackAsShown() throws Exception {
        AdItem[] items = new AdItem[2];
        for (int i = 1; i <= 2; i++) {
            AdItem ad = items[i - 1] = new AdItem();
            ad.adId = 910 + i;
            // Views already at maxViews, so both ads count as shown.
            ad.maxViews = 1;
            ad.views = 1;
        }
        AdManager ads = load(items);
        assertTrue(ads.hasShownAds());
        // saveAds returns one entry per shown ad, so both come back.
        assertEquals(2, ads.saveAds(new DataOutputStream(new ByteArrayOutputStream())).length);
    }

    /** Hands the ads to the AdManager as the server sends them. */
    private static AdManager load(AdItem... items) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Count first, then each ad, in the order loadAds reads them.
        Codec.writeInt(items.length, out);
        for (AdItem ad : items)
            ad.write(false, out);
        AdManager ads = AdManager.getInstance();
        ads.loadAds(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
        return ads;
    }
}
