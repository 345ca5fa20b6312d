/*
 * Serializable record with class id "nfd" carrying an int count and a boolean flag. writeFields
 * and readFields handle the int first and then the boolean, and the two orders must stay the same.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NfdRecord extends Codec
{
   private int count;
   /**
    * Public and set by no constructor, so it is false until a caller or readFields sets it.
    */
   public boolean enabled;

   public NfdRecord()
   {
   }

   public NfdRecord(final int count)
   {
      this.count = count;
   }

   public final String getClassId()
   {
      return "nfd";
   }

   protected final void writeFields(final DataOutputStream stream) throws IOException
   {
      writeInt(count, stream);
      writeBoolean(enabled, stream);
   }

   protected final void readFields(final DataInputStream stream)
   {
      count = readInt(stream);
      enabled = readBoolean(stream);
   }

   public final int getId()
   {
      return 0;
   }

   protected final void setRecordId(final int id)
   {
   }
}
