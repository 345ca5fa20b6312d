package unnamed;

import java.util.Vector;

/**
 * Fans each notification out to every registered listener. Each notify method casts every listener
 * to its own listener type. A list must therefore hold only listeners that fit the notifications
 * fired on this instance, or the copy step throws ClassCastException.
 */
public final class Task {

  /**
   * Created on the first add. Null means no listener was ever added.
   */
  private Vector listeners;


  public final synchronized void addListener(final Object listener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    // Duplicates are kept, so a listener added twice is notified twice per event.
    listeners.addElement(listener);
  }


  public final synchronized void removeListener(final Object listener) {
    if (listeners != null) {
      // Only the first matching entry is removed. A listener that was never added is ignored.
      listeners.removeElement(listener);
    }
  }


  public final void notifyLocation(final int w, final int h) {
    // With no list, or an empty one, nothing is copied or queued.
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    SizeListener[] array;
    // The snapshot is taken under the lock so that adds or removes during delivery do not affect
    // this round. Listener callbacks then run without holding this monitor.
    synchronized (this) {
      //copy into an array to avoid any nested synchronisations
      array = new SizeListener[listeners.size()];
      for (int i = 0; i < array.length; i++) {
        array[i] = (SizeListener) listeners.elementAt(i);
      }
    }
    // On the main thread listeners are called synchronously, before this method returns.
    if (Platform.getInstance().isEventThread()) {
      //if event are generated from main thread, no need to dispatch them
      deliverLocation(array, h, w);
    }
    else {
      // From other threads, the snapshot and its arguments are stored in a fresh Task of their own
      // and its dispatchTask is queued, so a later notification cannot overwrite them.
      final Task queued = new Task();
      queued.pending = array;
      // Stored height first, like the direct call, so listeners always get (h, w).
      queued.pendingArg = new int[] {
          h, w};
      Platform.getInstance().runLater(queued.dispatchTask);
    }
  }



  public final void notifyMessage(final String key, final LayoutMetrics val) {
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    // Every listener on this instance must be a NamedValueListener here.
    NamedValueListener[] array;
    synchronized (this) {
      //copy into an array to avoid any nested synchronisations
      array = new NamedValueListener[listeners.size()];
      for (int i = 0; i < array.length; i++) {
        array[i] = (NamedValueListener) listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      //if event are generated from main thread, no need to dispatch them
      deliverMessage(array, key, val);
    }
    else {
      final Task queued = new Task();
      queued.pending = array;
      queued.pendingArg = new Object[] {
          key, val};
      Platform.getInstance().runLater(queued.dispatchTask);
    }
  }


  /**
   * Queued for a deferred notification held by this instance. It reaches this dispatcher's state
   * only through the package accessors.
   */
  private final Runnable dispatchTask = new ArrayDispatcher(this);


  /**
   * Set only on a queued Task. Its element type shows which notify filled it.
   */
  private Object[] pending;


  /**
   * Holds an int pair, a key and value pair, the event, or the component, depending on the notify
   * that queued it.
   */
  private Object pendingArg;


  private static void deliverLocation(final SizeListener[] array,
                                      final int args, final int arg0) {
    // Listeners run in snapshot order, and an exception from one skips the rest.
    for (int i = 0; i < array.length; i++) {
      array[i].dataChanged(args, arg0);
    }
  }

  private static void deliverMessage(final NamedValueListener[] array,
                                     final String args, final LayoutMetrics arg0) {
    for (int i = 0; i < array.length; i++) {
      array[i].onValueChanged(args, arg0);
    }
  }

  private static void deliverGesture(final SelectionListener[] array,
                                     final int args, final int arg0) {
    for (int i = 0; i < array.length; i++) {
      array[i].selectionChanged(args, arg0);
    }
  }

  public final void notifyEvent(final AdEvent event) {
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    AdVisitor[] array;
    synchronized (this) {
      //copy into an array to avoid any nested synchronisations
      array = new AdVisitor[listeners.size()];
      for (int i = 0; i < array.length; i++) {
        array[i] = (AdVisitor) listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      //if event are generated from main thread, no need to dispatch them
      deliverEvent(array, event);
    }
    else {
      final Task queued = new Task();
      queued.pending = array;
      // The same event object reaches every listener.
      queued.pendingArg = event;
      Platform.getInstance().runLater(queued.dispatchTask);
    }
  }



  public final void notifyGesture(final int val, final int key) {
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    SelectionListener[] array;
    synchronized (this) {
      //copy into an array to avoid any nested synchronisations
      array = new SelectionListener[listeners.size()];
      for (int i = 0; i < array.length; i++) {
        array[i] = (SelectionListener) listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      //if event are generated from main thread, no need to dispatch them
      deliverGesture(array, val, key);
    }
    else {
      final Task queued = new Task();
      queued.pending = array;
      // The pair is stored as (val, key), the same order as the direct call.
      queued.pendingArg = new int[] {
          val, key};
      Platform.getInstance().runLater(queued.dispatchTask);
    }
  }



  private static void deliverEvent(final AdVisitor[] array,
                                   final AdEvent event) {
    for (int i = 0; i < array.length; i++) {
      array[i].visit(event);
    }
  }


  public final void notifyComponent(final Item component) {
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    LabelRegistry[] array;
    synchronized (this) {
      //copy into an array to avoid any nested synchronisations
      array = new LabelRegistry[listeners.size()];
      for (int i = 0; i < array.length; i++) {
        array[i] = (LabelRegistry) listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      //if event are generated from main thread, no need to dispatch them
      deliverComponent(array, component);
    }
    else {
      final Task queued = new Task();
      queued.pending = array;
      queued.pendingArg = component;
      Platform.getInstance().runLater(queued.dispatchTask);
    }
  }


  private static void deliverComponent(final LabelRegistry[] array,
                                       final Item component) {
    // Show or hide is chosen from isFocused() when delivery runs. For a queued notification that is
    // when the task executes, not when notify was called.
    if (component.isFocused()) {
      for (int i = 0; i < array.length; i++) {
        array[i].show(component);
      }
    }
    else {
      for (int i = 0; i < array.length; i++) {
        array[i].hide(component);
      }
    }
  }

  // package accessors for the deferred dispatch task

  static Object[] getTarget(final Task dispatcher) {
    // Package-level bridges let ArrayDispatcher read the deferred state and reach the private
    // delivery loops.
    return dispatcher.pending;
  }

  static Object getArgument(final Task dispatcher) {
    return dispatcher.pendingArg;
  }

  static void visitAll(final Task dispatcher,
                           final AdVisitor[] array, final AdEvent event) {
    deliverEvent(array, event);
  }

  static void visitItems(final Task dispatcher,
                               final LabelRegistry[] array,
                               final Item component) {
    deliverComponent(array, component);
  }

  static void resizeAll(final Task dispatcher,
                              final SizeListener[] array,
                              final int args, final int arg0) {
    deliverLocation(array, args, arg0);
  }

  static void selectAll(final Task dispatcher,
                             final SelectionListener[] array,
                             final int args, final int arg0) {
    deliverGesture(array, args, arg0);
  }

  static void setAllInfo(final Task dispatcher,
                             final NamedValueListener[] array,
                             final String args, final LayoutMetrics arg0) {
    deliverMessage(array, args, arg0);
  }
}
