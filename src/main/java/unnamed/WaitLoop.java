package unnamed;

/**
 * Loops until signalled, waking at least every 50 ms to recheck the done flag.
 */
final class WaitLoop implements Runnable {
   private boolean done;
   private final Waiter owner;

   WaitLoop(Waiter owner) {
      this.owner = owner;
   }

   public final void run() {
      while(!this.done) {
         synchronized(Waiter.lock()) {
            try {
               Waiter.lock().wait(50L);
            } catch (InterruptedException e) {
               InterruptedException error = e;
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * The flag is set before notify so the woken loop sees it and exits.
    */
   public final void signal(boolean done) {
      this.done = done;
      synchronized(Waiter.lock()) {
         Waiter.lock().notify();
      }
   }
}
