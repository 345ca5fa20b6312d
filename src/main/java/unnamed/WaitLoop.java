/*
 * Polls Platform.lock in 50-millisecond waits until signal sets done to true. signal also notifies
 * the lock, so the loop rechecks done at once instead of after the timeout; an interrupt is
 * printed and the loop continues.
 */
package unnamed;

final class WaitLoop implements Runnable {
   private boolean done;
   private final Platform owner;

   WaitLoop(Platform owner) {
      this.owner = owner;
   }

   public final void run() {
      while(!this.done) {
         synchronized(Platform.lock) {
            try {
               Platform.lock.wait(50L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

   }

   public final void signal(boolean done) {
      this.done = done;
      synchronized(Platform.lock) {
         Platform.lock.notify();
      }
   }
}
