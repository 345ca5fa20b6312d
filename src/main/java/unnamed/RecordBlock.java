/*
 * Serializes a block under class id "dyf" as four strings (label, note, region, code), then an
 * item count and that many SettingsRecord entries, each in its own field format. readFields
 * consumes exactly this order and rebuilds the array from the stored count, so the two methods
 * must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordBlock extends Codec {
   public String label;
   private String note;
   public String region;
   public String code;
   public SettingsRecord[] items;

   public final String getClassId() {
      return "dyf";
   }

   public final int getId() {
      return 0;
   }

   public final void writeFields(DataOutputStream stream) throws IOException {
      writeString(this.label, stream);
      writeString(this.note, stream);
      writeString(this.region, stream);
      writeString(this.code, stream);
      // items has to be non-null here; the length written is what readFields later uses to size
      // the array.
      writeInt(this.items.length, stream);

      for(int i = 0; i < this.items.length; ++i) {
         SettingsRecord item;
         (item = this.items[i]).writeFields(stream);
      }

   }

   public final void readFields(DataInputStream stream) {
      this.label = readString(stream);
      this.note = readString(stream);
      this.region = readString(stream);
      this.code = readString(stream);
      int count = readInt(stream);
      // A stored count of zero yields an empty array rather than null.
      this.items = new SettingsRecord[count];

      for(int i = 0; i < count; ++i) {
         SettingsRecord item;
         (item = new SettingsRecord()).readFields(stream);
         this.items[i] = item;
      }

   }
}
