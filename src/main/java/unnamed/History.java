/*
 * Keeps a bounded back-stack of screens in a SelectableList, with the oldest screen at index 0 and
 * the current one last. push trims the stack to 15 entries and replaces the top when the same
 * screen id arrives again, except for three ids. pop, seek and getAt go back by removing the
 * entries above their target.
 */
package unnamed;

final class History {

    SelectableList stack;

    public History(){
        stack = new SelectableList(History.MAX_SIZE);
    }

    private final static int MAX_SIZE = 15;

    public final void push(Screen screen, boolean force){
        boolean sameScreenSeen = false;
        // Oldest entries are dropped until there is room, so the stack holds at most 15 screens
        // after the add below.
        while(stack.size() >= MAX_SIZE){
            stack.removeAt(0);
        }
        if(stack.size() > 0){
            Screen prev = (Screen) stack.lastElement();
            if(!force && (prev.getId() == screen.getId())){
                sameScreenSeen = true;
                // these screens may be stacked on top of themselves
                int id = screen.getId();
                if(98 == id || 64 == id || 62 == id){
                    sameScreenSeen = false;
                }
            }
            if(!sameScreenSeen){
                stack.addItem(screen);
            } else {
                // When the same screen id is on top, the old entry is replaced instead of stacked.
                // This keeps repeated visits from filling the history.
                stack.removeAt(stack.size() - 1);
                stack.addItem(screen);
            }
        } else {
            stack.addItem(screen);
        }
    }

    public final Screen pop(){
        Screen screen;
        // Returns the entry below the top and removes the top. With 3 entries, index 1 is returned
        // and index 2 is removed. With one entry, index 0 is returned and nothing is removed.
        int index = stack.size() - 2;
        if(index < 0){
            index = 0;
        }
        screen = (Screen) stack.getItem(index);
        if(index < stack.size() - 1){
            stack.removeElementAt(index + 1);
        }
        return screen;
    }

    public final boolean contains(int screenId){
        Screen screen;
        for(int i = 0; i < stack.size(); ++i){
            screen = (Screen) stack.getItem(i);
            if(screen.getId() == screenId){
                return true;
            }
        }
        return false;
    }

    public final Screen seek(int screenId){
        Screen screen;
        for(int i = stack.size() - 1; i >= 0; --i){
            screen = (Screen) stack.getItem(i);
            // A non-positive id matches the top entry at once, and nothing is removed.
            if(screenId <= 0){
                return screen;
            }
            if(screen.getId() == screenId){
                while(stack.size() > i + 1){
                    stack.removeAt(i + 1);
                }
                return screen;
            }
        }
        return null;
    }

    public final Screen getAt(int index){
        // Truncates the stack so that the entry at index becomes the top, then returns it, or null
        // if the stack was shorter.
        while(stack.size() > index + 1){
            stack.removeAt(index + 1);
        }
        if(stack.size() > index){
            return (Screen) stack.getItem(index);
        } else return null;
    }

    public final int getCurrentIndex(){
        // The index that pop would return: the entry below the top, or 0 when there are fewer than
        // two entries.
        return (stack.size() <= 1) ? 0 : (stack.size() - 2);
    }

    public final String toString(){
        return "History: " + stack.toString();
    }

}
