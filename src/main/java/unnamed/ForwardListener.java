/*
 * On any ad event, the selected item of the screen's list is cast to Command2 and dispatched
 * through ScreenNavigator.
 */
package unnamed;

final class ForwardListener implements AdVisitor{

    private final ListScreen screen;

    ForwardListener(ListScreen screen){
        this.screen = screen;
    }
    public final void visit(AdEvent event){
        Command2 command = ((Command2) screen.list.getSelectedItem());
        ScreenNavigator.dispatchCommand(command);
    }

}
