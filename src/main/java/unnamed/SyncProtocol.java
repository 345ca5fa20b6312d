/*
 * Writes every pending store record to a sync stream, and applies one server acknowledgement per
 * call by matching it to a pending record. The matched record leaves the pending list, is marked
 * synced and takes the server data, then is handled by its class id: most kinds are deleted
 * locally, while venue-related kinds also update the venue and move the screen navigation.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SyncProtocol
{
	public static void writeAll(DataOutputStream out) throws IOException
	{
		SelectableList list = DataManager.getInstance().getStoreList();
		
		// A count precedes the records so the reader knows how many follow.
		Codec.writeInt(list.size(), out);
		
		for (int i = 0; i < list.size(); i++)
		{
			Codec r = (Codec) list.getItem(i);
			
			r.serialize(false, out);
		}
		
	
	}

	public static void readAndApply(DataInputStream readIn) throws IOException
	{
		SyncConfig conf = new SyncConfig();
		
		conf.read(false, readIn);

		SelectableList list = DataManager.getInstance().getStoreList();
		
		// An unmatched acknowledgement only logs the pending list; nothing is removed or changed.
		int x = list.indexOf(conf);

		if (x == -1)
		{

			Log.info("couldn't find this sync object: " + conf.describe() + " in this list: ");
			
			for (int i = 0; i < list.size(); i++)
			{
				Codec dc = (Codec) list.getItem(i);
				Log.info("unsynced[" + i + "]: " + dc.describe());
			}
		}
		
		else
		{
			// Removing first means each pending record is applied at most once, even when its
			// class id is unknown.
			Codec rec = (Codec) list.removeAt(x);

			rec.synced = true;

			rec.applySync(conf);
			
Command2 c;

			if (rec.getClassId().equals("rev"))
			{
				c = new Command2(-62);

				Review thisReview = (Review)rec;

				Venue thisVenue = DataManager.getInstance().getVenue(thisReview.venueId);

				if (thisVenue == null)
					Log.warn("couldn't find this venue: " + thisReview.venueId);

				else
				{
					// The review is inserted at the front of the venue's list and the venue saved
					// before navigating.
					thisVenue.addReview(0, thisReview);

					thisVenue.save();

					c.put("VEN", thisVenue);

					ScreenNavigator.getInstance().forwardToView(c);
					
					ScreenNavigator.getInstance().removeView(52);
					
				}

				// The review record is deleted whether or not its venue was found.
				rec.delete();
			}
			
			else if (rec.getClassId().startsWith("ven"))
			{
				rec.delete();

				c = new Command2(-62);

				Venue v = DataManager.getInstance().getVenue(rec.getId());
				
				FavoriteLoader.setVenueVisited(v, 1);
				
				c.put("VEN", v);
			
				ScreenNavigator.getInstance().forwardToView(c);

				ScreenNavigator.getInstance().removeView(52);
				ScreenNavigator.getInstance().removeView(53);

			}
			
			else if (rec.getClassId().equals("fav"))
			{
				rec.delete();
			}
			
			else if (rec.getClassId().equals("corr"))
			{
				CorrelationStore corr = (CorrelationStore)rec;

				rec.delete();

				Venue v = DataManager.getInstance().getVenue(corr.venueNumber);
				
				if (v != null)
				{
					corr.applyTo(v);
					
					v.save();

					c = new Command2(-62);
					c.put("VEN", v);
					
					ScreenNavigator.getInstance().forwardToView(c);
				}

				// This view is removed even when the venue is missing.
				ScreenNavigator.getInstance().removeView(65);
			}
			
			else if (rec.getClassId().equals("img"))
			{
				rec.delete();
				ScreenNavigator.getInstance().forwardToView(new Command2(73));
			}
			
			else if (rec.getClassId().equals("log"))
			{
				rec.delete();
			}

			else if (rec.getClassId().equals("msg"))
			{
				// Message records are not deleted here; navigation happens only when
				// checkDelivered returns true.
				if (MessageHelper.checkDelivered((Message2)rec))
					ScreenNavigator.getInstance().forwardToView(new Command2(-62));
			}
			
			else if (rec.getClassId().equals("msr") || rec.getClassId().equals("nfd") || rec.getClassId().equals("che"))
			{
				rec.delete();
			}
		
			else if (rec.getClassId().equals("msd"))
			{
				MessageHelper.removeFromInbox((MessageRecord) rec);
			}
			
			else
			{
				// Unknown kinds are saved again rather than deleted, although they are already out
				// of the pending list.
				Log.info("couldn't find this class id: " + rec.describe());
				rec.save();
			}
		}
	}
}
