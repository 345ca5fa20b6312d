/*
 * Delivers one Task's argument to its array of listeners on the platform event thread, choosing
 * the Task helper by the runtime type of the target array.
 */
package unnamed;

final class ArrayDispatcher implements Runnable {
   private final Task task;

   ArrayDispatcher(Task task) {
      this.task = task;
   }

   /**
    * The first matching array type wins, and a target of any other type does nothing. In the int[]
    * branches the argument holds two values at [0] and [1]; in the last branch it holds a String
    * and a LayoutMetrics.
    */
   public final void run() {
      if (!Platform.getInstance().isEventThread()) {
         throw new IllegalStateException("This method should not be invoked by external code!");
      } else if (Task.getTarget(this.task) instanceof AdVisitor[]) {
         Task.visitAll(this.task, (AdVisitor[])Task.getTarget(this.task), (AdEvent)Task.getArgument(this.task));
      } else if (Task.getTarget(this.task) instanceof LabelRegistry[]) {
         Task.visitItems(this.task, (LabelRegistry[])Task.getTarget(this.task), (Item)Task.getArgument(this.task));
      } else if (Task.getTarget(this.task) instanceof SizeListener[]) {
         Task.resizeAll(this.task, (SizeListener[])Task.getTarget(this.task), ((int[])Task.getArgument(this.task))[0], ((int[])Task.getArgument(this.task))[1]);
      } else if (Task.getTarget(this.task) instanceof SelectionListener[]) {
         Task.selectAll(this.task, (SelectionListener[])Task.getTarget(this.task), ((int[])Task.getArgument(this.task))[0], ((int[])Task.getArgument(this.task))[1]);
      } else if (Task.getTarget(this.task) instanceof NamedValueListener[]) {
         Object[] args = (Object[])Task.getArgument(this.task);
         Task.setAllInfo(this.task, (NamedValueListener[])Task.getTarget(this.task), (String)args[0], (LayoutMetrics)args[1]);
      }
   }
}
