/*
 * Loads one venue and shows it. The record is imported from the store unless its id is flagged;
 * then a Command2 built with 29, holding the store's list for that id and recs when a type 6 name
 * list exists, is forwarded to the view. Exceptions are logged.
 */
package unnamed;

final class VenueLoader implements Runnable {

    final private DataManager searcher;

    int venueId;
    boolean running;

    VenueLoader(DataManager ldr, int id){
        searcher = ldr;
        venueId = id;
        running = false;
    }

    public final void run() {
        // running stays true from entry until after the try block, including when an exception was
        // caught and logged.
        running = true;
        try {
            if(!searcher.store.isFlagged(venueId)){
                searcher.store.loadAndImport("ven" + venueId, Venue.class, venueId, false);
            }
            Command2 venueDetails = new Command2(29).put("LST", searcher.store.loadList(venueId));
            if(DataManager.getInstance().getNameList(6, venueId) != null){
                venueDetails.putInt("recs", 1);
            }
            ScreenNavigator.getInstance().forwardToView(venueDetails);
            
        } catch (Exception e) {
            Log.error(e);
        }
        running = false;
    }

}
