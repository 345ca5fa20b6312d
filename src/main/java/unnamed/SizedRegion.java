/*
 * Region whose preferred width and height are read from a FormPanel delegate on every call. The
 * package constructor places it at 0, 0 with the flag true.
 */
package unnamed;

public final class SizedRegion extends BaseRegion
{
   private final FormPanel delegate;

   private SizedRegion(final FormPanel delegate, final int x, final int y, final boolean flag, final byte unused)
   {
      super(x, y, flag);
      this.delegate = delegate;
   }

   public final int getPreferredWidth()
   {
      // Not cached, so changes to the delegate show up at once.
      return delegate.getPreferredWidth();
   }

   public final int getHeight()
   {
      return delegate.getHeight();
   }

   SizedRegion(final FormPanel delegate, final int x, final int y, final boolean flag)
   {
      this(delegate, 0, 0, true, (byte) 0);
   }
}
