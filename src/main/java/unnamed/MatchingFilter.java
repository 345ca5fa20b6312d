/*
 * Query filter that reads one date from the record stream and accepts the record only when it
 * equals the date given at construction.
 */
package unnamed;

import java.io.DataInputStream;

final class MatchingFilter extends UserQuery
{
   private CalendarDate expected;

   MatchingFilter(final CalendarDate expected)
   {
      this.expected = expected;
   }

   protected final boolean matches(final DataInputStream stream)
   {
      final CalendarDate date = Codec.readDate(stream);
      return date.equals(expected);
   }
}
