/*
 * Runnable queued after the text box closes. It finishes the text target's form only if that form
 * is still the current display, so a form replaced in the meantime is left alone.
 */
package unnamed;

final class TextBoxCloseTask implements Runnable
{
   private final TextBoxListener listener;

   TextBoxCloseTask(final TextBoxListener listener)
   {
      this.listener = listener;
   }

   public final void run()
   {
      if (TextBoxListener.getHost(listener).getTextTarget().getForm() == Platform.getInstance().getCurrent())
      {
         TextBoxListener.getHost(listener).getTextTarget().getForm().finish();
      }
   }
}
