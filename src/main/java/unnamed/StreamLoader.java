package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StreamLoader {
   private static Class cachedClass;

   /**
    * Reads a header name, a counted list of configs, then a counted list of events, and dispatches
    * command 57 carrying the header. Field order must match the writer.
    */
   public static void load(DataInputStream stream) throws IOException {
      ScriptData data;
      (data = new ScriptData()).header = Codec.readDate(stream);
      int configCount = Codec.readInt(stream);
      data.entries = new EventConfig[configCount];

      for(int i = 0; i < configCount; ++i) {
         data.entries[i] = new EventConfig();
         data.entries[i].read(false, stream);
      }

      // The day is saved only after every config entry is read, before any event is read.
      data.save();
      int eventCount = Codec.readInt(stream);

      for(int i = 0; i < eventCount; ++i) {
         EventEntry entry;
         (entry = new EventEntry()).read(false, stream);
         EventEntry stored;
         // When an event with the same id is already stored, its data is merged into the fresh
         // entry before it is saved.
         if ((stored = (EventEntry)Database.getInstance().load("evt", cachedClass == null ? (cachedClass = classForName("unnamed.EventEntry")) : cachedClass, EventEntry.createFilter(entry.getId()))) != null) {
            entry.copyFrom(stored);
         }

         entry.save();
      }

      ScreenNavigator.dispatchCommand((new Command2(57)).put("DAT", data.header));
   }

   /**
    * Wraps the checked lookup so it can be used inline in an expression.
    */
   private static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
