/*
 * Static handlers for sync traffic. Readers parse server data from a stream, update the data
 * store, Config2 settings or Database, and may forward a command to the current view. sendRequest
 * queues a location request and starts the sender. A static sawRecords flag is set by
 * readVenueList when it saves a list of type 6, reported as "recs" in the command readLocations
 * forwards, and cleared by reset.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SyncHandler {

	private static boolean	sawRecords;
	
	public static void reset() {
		sawRecords = false;
	}
	
	/**
	 * Each listed id is marked loaded and given a sync timestamp. The unsaved venues of the store are
	 * saved in the background after the config is saved.
	 */
	public static void readLocations(final DataInputStream in) {
		// Stream layout: a count followed by that many int ids.
		final int count = Codec.readInt(in);
		for (int i = 0; i < count; i++) {
			final int id = Codec.readInt(in);
			DataManager.getInstance().store.setFlag(id,
					true);
			Config2.setDate("SyncVenueLoc" + id,
					new CalendarDate());
		}
		Config2.getInstance().save();
		DataManager.getInstance().store.saveInBackground();
		final Command2 m = new Command2(-44);
		// "recs" is added only when a type 6 venue list was seen since the last reset.
		if (sawRecords)
			m.putInt("recs", 1);
		ScreenNavigator.getInstance().forwardToView(m);
	}

	public static void readTotals(final DataInputStream in) {
		// Layout: a count, then pairs of int id and int total. The totals are set in Config2 but
		// not saved here.
		final int count = Codec.readInt(in);
		for (int i = 0; i < count; i++) {
			final int id = Codec.readInt(in);
			final int total = Codec.readInt(in);
			Config2.getInstance().setInt(
					"SyncVenTotSrv" + id, total);
		}
	}

	public static void writeId(final Command2 m, final DataOutputStream out) throws IOException {
		// Writes the command's ID followed by the device info.
		Codec.writeInt(m.getInt("ID"), out);
		Config.writeDeviceInfo(out);
	}

	public static void sendRequest(final int locId, final Command2 previous) {
		// A zero or negative id sends nothing.
		if (locId <= 0)
			return;
		final ServerRequest request = ServerRequest.getInstance();
		final Command2 args = new Command2(-42);
		args.putInt("ID", locId);
		request.enqueue(args);
		// When previous is given, it is sent after the new request is queued and before the
		// request is started.
		if (previous != null)
			request.send(previous);
		request.start();
	}

	public static void readSearchResults(final DataInputStream in) throws IOException {
		final String term = Codec.readString(in);
		final int type = Codec.readInt(in);
		final int offset = Codec.readInt(in);
		final int page = Codec.readInt(in);
		final int total = Codec.readInt(in);
		// Layout: term, type, offset, page count and total, then that many messages in short form.
		final SelectableList lResults = new SelectableList(page);
		for (int i = 0; i < page; i++) {
			final Message item = new Message();
			item.read(false, in);
			lResults.addItem(item);
		}
		// add a link to the next page when more results exist
		if (total > offset + page) {
			// The next-page link uses a fixed step of 20. Offset 0, page 20 and total 55 give 21
			// to 40 and a next offset of 20; offset 20 gives 41 to 55.
			final int start = offset + 20 + 1;
			final int end = Math.min(offset + 40, total);
			final String label = Language.translate("search.more", new String[] {""+start, ""+end, ""+total, term});
			final Command2 link = new Command2(label,
					20);
			link.putInt("INT", offset + 20);
			link.put("STR", term);
			link.put("CNN", true);
			link.putInt("HST", 3);
			lResults.addItem(link);
		}
		final Command2 m = new Command2(22);
		m.put("LST", lResults);
		m.put("CNN", true);
		m.putInt("TYPE", type);
		ScreenNavigator.getInstance().forwardToView(m);
	}

	public static void readVenueList(final DataInputStream in) throws IOException {
		final VenueNameList list = new VenueNameList();
		list.read(false, in);
		final Database reg = Database.getInstance();
		// Before saving, the read list is merged with the stored list that has the same type and
		// value type.
		list.copyFrom(reg.load("vnl", VenueNameList.class,
				VenueNameList.createFilter(list.type, list.valueType)));
		list.save();
		if (list.type == 6)
			sawRecords = true;
	}

}
