/*
 * Sends channel commands and decodes channel replies from the server, keeping DataManager's own
 * and other channel lists and the local "chn" store in step. Results are then forwarded to the
 * view through ScreenNavigator. Each read method expects its fields in a fixed order through
 * Codec.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ChannelPackets {
   /**
    * Filled on first use by loadClass and then reused.
    */
   private static Class channelClass;

   /**
    * Queues command -18 with the flag and starts the request.
    */
   public static void sendMineStatus(boolean mine) {
      ServerRequest request;
      (request = ServerRequest.getInstance()).enqueue((new Command2(-18)).putBoolean("mine", mine));
      request.start();
   }

   /**
    * Stream order: mine flag, selected id, count, then the channels. Each channel is merged with
    * its stored copy, matched by id, and only own channels are saved back.
    */
   public static void readChannelList(DataInputStream stream) throws IOException {
      boolean mine = Codec.readBoolean(stream);
      int selectedId = Codec.readInt(stream);
      int count = Codec.readInt(stream);
      if (count < 0) {
         throw new IOException("Invalid channel count " + count);
      }

      SelectableList list = new SelectableList(count);

      for(int i = 0; i < count; ++i) {
         Channel channel;
         (channel = new Channel()).read(false, stream);
         channel.copyFrom(Database.getInstance().load("chn", channelClass == null ? (channelClass = loadClass("unnamed.Channel")) : channelClass, Channel.createFilter(channel.getChannelId())));
         list.addItem(channel);
         if (mine) {
            channel.save();
         }
      }

      if (mine) {
         DataManager.getInstance().channels = list;
      } else {
         DataManager.getInstance().otherChannels = list;
      }

      ScreenNavigator.getInstance().forwardToView((new Command2(-18)).putBoolean("mine", mine).put("LST", list));
      // A positive id sends a second command, -17, after the list so the view can select that
      // channel.
      if (selectedId > 0) {
         ScreenNavigator.getInstance().forwardToView((new Command2(-17)).putInt("ID", selectedId));
      }

   }

   /**
    * Stream order: id, type, count, then the entries.
    */
   public static void readChannelTypeList(DataInputStream stream) throws IOException {
      int id = Codec.readInt(stream);
      int type = Codec.readInt(stream);
      int count = Codec.readInt(stream);
      if (count < 0) {
         throw new IOException("Invalid entry count " + count);
      }

      SelectableList list = new SelectableList(count);

      for(int i = 0; i < count; ++i) {
         ChannelEntry entry;
         (entry = new ChannelEntry()).read(false, stream);
         list.addItem(entry);
      }

      ScreenNavigator.getInstance().forwardToView((new Command2(22)).put("LST", list).putInt("TYPE", type).putInt("ID", id));
   }

   public static void sendSubscription(boolean subscribe, int channelId) {
      ScreenNavigator.dispatchCommand((new Command2(-6)).putBoolean("sub", subscribe).putInt("ID", channelId));
   }

   /**
    * On subscribe, the channel must already be in memory; it gets role 1, moves to the own list
    * and is saved. On unsubscribe, it is loaded from the store by id, gets role 0, moves to the
    * other list and is deleted. Any failure is rethrown unchanged.
    */
   public static void readChannelUpdate(DataInputStream stream) {
      try {
         int channelId = Codec.readInt(stream);
         boolean subscribed = Codec.readBoolean(stream);
         Channel channel;
         if (subscribed) {
            if ((channel = DataManager.getInstance().getChannel(channelId)) == null) {
               throw new Exception("Couldn't find channel");
            }

            channel.myRole = 1;
            moveChannel(channel, DataManager.getInstance().otherChannels, DataManager.getInstance().channels);
            channel.save();
         } else {
            channel = new Channel();
            Database.getInstance().fill(channel, Channel.createFilter(channelId));
            if (channel.getChannelId() <= 0) {
               throw new Exception("Couldn't find channel with ID " + channelId + " channel: " + channel);
            }

            channel.myRole = 0;
            moveChannel(channel, DataManager.getInstance().channels, DataManager.getInstance().otherChannels);
            channel.delete();
         }

         ScreenNavigator.getInstance().forwardToView((new Command2(-6)).put("chan", channel));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }


   }

   private static void moveChannel(Channel channel, SelectableList from, SelectableList to) {
      if (from != null) {
         from.removeElement(channel);
      }

      if (to != null) {
         Object first;
         // A single non-channel entry is a placeholder and is dropped before adding
         if (to.size() == 1 && !((first = to.getItem(0)) instanceof Channel)) {
            to.removeAt(0);
         }

         to.addItem(channel);
         // The target list is re-sorted after each insert.
         to.sortItems();
      }

   }

   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // A missing class surfaces as an Error rather than a checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
