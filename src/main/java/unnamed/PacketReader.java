/*
 * Static handlers that decode count-prefixed lists from a stream. Selected user ids are stored in
 * Config2 and saved. Mates are merged with locally known mates, saved to the database, and shown
 * through a -40 view command. News messages are collected and passed to a -38 view under the key
 * "LST".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PacketReader
{
   public static void readSelectedIds(final DataInputStream stream)
   {
      final int count = Codec.readInt(stream);
      final Config2 config = Config2.getInstance();
      // A negative count reads no ids and stores an empty array.
      final int length = Math.max(count, 0);
      // The first allocation is capped at 64, so a large count read from the stream does not
      // reserve its full size before any ids arrive.
      int[] ids = new int[Math.min(length, 64)];
      for (int i = 0; i < length; ++i)
      {
         if (i == ids.length)
         {
            // Capacity grows by doubling plus one, capped at the count; for a count of 200 that is
            // 64, then 129, then 200.
            final int[] grown = new int[(int) Math.min((long) length, (long) ids.length * 2 + 1)];
            System.arraycopy(ids, 0, grown, 0, ids.length);
            ids = grown;
         }
         ids[i] = Codec.readInt(stream);
      }
      if (ids.length != length)
      {
         final int[] exact = new int[length];
         System.arraycopy(ids, 0, exact, 0, length);
         ids = exact;
      }
      // The ids are stored through a static setter, and then the instance is saved.
      Config2.setUserIds(ids);
      config.save();
   }

   public static void readMates(final DataInputStream stream) throws IOException
   {
      final int count = Codec.readInt(stream);
      final SelectableList knownMates = DataManager.getInstance().getMates(false);
      final SelectableList mates = new SelectableList();
      for (int i = 0; i < count; ++i)
      {
         final Mate mate = new Mate();
         mate.read(false, stream);
         // A linear search by mate id; the first known mate with the same id is passed to copyFrom
         // on the new one.
         for (int j = 0; j < knownMates.size(); ++j)
         {
            final Mate known = (Mate)knownMates.getItem(j);
            if (known.getMateId() == mate.getMateId())
            {
               mate.copyFrom(known);
               break;
            }
         }
         // Each mate is saved as soon as it has been merged, before the next one is read.
         Database.getInstance().save(mate);
         mates.addItem(mate);
      }
      // Caches are cleared and the refresh flag is reset only after every mate has been saved.
      DataManager.getInstance().clearCache();
      DataManager.getInstance().clearMates();
      DataManager.getInstance().needsRefresh = false;
      // Exactly one mate opens view -40 with that mate under "mate". Any other count, zero
      // included, opens the same view without one.
      if (mates.size() == 1)
      {
         ScreenNavigator.getInstance().forwardToView(new Command2(-40).put("mate", mates.getItem(0)));
      }
      else
      {
         // Ids are seeded from the received mates only when no user ids are stored yet, so an
         // existing selection is kept.
         if (Config2.getUserIdsOrNull() == null)
         {
            final int[] ids = new int[mates.size()];
            for (int i = 0; i < mates.size(); ++i)
            {
               ids[i] = ((Mate)mates.getItem(i)).getMateId();
            }
            Config2.setUserIds(ids);
         }
         ScreenNavigator.getInstance().forwardToView(new Command2(-40));
      }
   }

   public static void readNewsMessages(final DataInputStream stream) throws IOException
   {
      final int count = Codec.readInt(stream);
      final SelectableList messages = new SelectableList();
      for (int i = 0; i < count; ++i)
      {
         final NewsMessage message = new NewsMessage();
         message.read(false, stream);
         messages.addItem(message);
      }
      ScreenNavigator.getInstance().forwardToView(new Command2(-38).put("LST", messages));
   }
}
