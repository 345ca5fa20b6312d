/*
 * Base for layout managers: subclasses must size and place a container's children. The optional
 * hooks do nothing or return null by default, and adding with constraints throws unless a subclass
 * overrides it.
 */
package unnamed;

public abstract class SubtypeHandler {
    public abstract Dimension preferredLayoutSize(Callback f);
    
    public abstract void layoutContainer(Callback f);

    public void addLayoutComponent(Object func, Item c, Callback f) {
        throw new IllegalStateException("Layout doesn't support adding with arguments: " + getClass().getName());
    }
    
    public Object getConstraints(Item c) {
        return null;
    }
    
    public void onComponentAdded(Item c) {        
    }

    public void removeLayoutComponent(Item c) {
    }

    public Object getLayoutConstraint(Item c) {
        return null;
    }
}
