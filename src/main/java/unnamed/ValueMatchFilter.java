/*
 * Query filter that matches a record when the next int read from its stream equals the value given
 * to the constructor.
 */
package unnamed;

import java.io.DataInputStream;

final class ValueMatchFilter extends UserQuery {
   protected ValueMatchFilter(int value) {
      super(-1, -1, -1, value);
   }

   protected final boolean matches(DataInputStream stream) {
      return Codec.readInt(stream) == super.value;
   }
}
