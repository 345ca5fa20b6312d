/*
 * Stored record under class id "evd", holding a date and an array of EventConfig. It is written as
 * date, count, then each entry, and readFields reads back in that same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScriptData extends Codec {
   public CalendarDate header;
   public EventConfig[] entries;

   protected final void writeFields(DataOutputStream stream) throws IOException {
      writeDate(this.header, stream);
      // A null array is written as count 0, so it reads back as an empty array.
      if (this.entries == null) {
         writeInt(0, stream);
      } else {
         writeInt(this.entries.length, stream);

         for(int i = 0; i < this.entries.length; ++i) {
            EventConfig entry;
            (entry = this.entries[i]).writeFields(stream);
         }

      }
   }

   protected final void readFields(DataInputStream stream) {
      this.header = readDate(stream);
      int count = readInt(stream);
      this.entries = new EventConfig[count];

      for(int i = 0; i < count; ++i) {
         this.entries[i] = new EventConfig();
         this.entries[i].readFields(stream);
      }

   }

   /**
    * Builds a filter that finds records by date.
    */
   public static UserQuery createFilter(CalendarDate date) {
      return new MatchingFilter(date);
   }

   public final String getClassId() {
      return "evd";
   }

   public final int getId() {
      return 0;
   }
}
