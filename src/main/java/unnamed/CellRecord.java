/*
 * Serializable record with class id "cell" that holds two caller values plus four strings taken
 * from Device slots 3, 2, 1 and 0 at construction. writeFields and readFields move all six strings
 * in one fixed order, so a record built with the no-argument constructor can be filled from a
 * stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CellRecord extends Codec
{
   private String deviceText3;
   private String deviceText2;
   private String deviceText1;
   private String deviceText0;
   private String primaryValue;
   private String secondaryValue;

   public CellRecord()
   {
   }

   public CellRecord(final String primaryValue, final String secondaryValue)
   {
      this.primaryValue = primaryValue;
      this.secondaryValue = secondaryValue;
      // The reset runs before the four slot reads, so the captured texts are read after it.
      Device.reset();
      deviceText3 = Device.getValueAt(3);
      deviceText2 = Device.getValueAt(2);
      deviceText1 = Device.getValueAt(1);
      deviceText0 = Device.getValueAt(0);
   }

   protected final void setRecordId(final int id)
   {
   }

   public final String getClassId()
   {
      return "cell";
   }

   public final int getId()
   {
      return 0;
   }

   protected final void writeFields(final DataOutputStream stream) throws IOException
   {
      // The order must match readFields, which reads the same six strings back in this sequence;
      // swapping two lines here shifts every later value on read.
      writeString(deviceText3, stream);
      writeString(deviceText2, stream);
      writeString(deviceText1, stream);
      writeString(deviceText0, stream);
      writeString(primaryValue, stream);
      writeString(secondaryValue, stream);
   }

   protected final void readFields(final DataInputStream stream)
   {
      deviceText3 = readString(stream);
      deviceText2 = readString(stream);
      deviceText1 = readString(stream);
      deviceText0 = readString(stream);
      primaryValue = readString(stream);
      secondaryValue = readString(stream);
   }
}
