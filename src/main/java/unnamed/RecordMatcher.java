/*
 * Tests a stored record by skipping its leading date and matching when the int that follows equals
 * the expected value.
 */
package unnamed;

import java.io.DataInputStream;

final class RecordMatcher extends UserQuery {
   RecordMatcher(int expected) {
      super(expected);
   }

   protected final boolean matches(DataInputStream stream) {
      Codec.readDate(stream);
      int value = Codec.readInt(stream);
      if (this.expected == value) {
         return true;
      }
      return false;
   }
}
