/*
 * On an event, takes the command currently selected in the dialog, closes the dialog, stores that
 * command's TYPE as the state of the action's venue, then tells the action's parent that the venue
 * was saved.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.FavoriteLoader;

final class FavSaveListener implements AdVisitor {
    private final FavoriteAction action;
    private final FavDialog dialog;

    FavSaveListener(FavoriteAction favoriteAction, FavDialog favDialog) {
        this.action = favoriteAction;
        this.dialog = favDialog;
    }

    public final void visit(AdEvent event) {
        Command2 command = FavDialog.getSelectedItem();
        dialog.dismiss();
        FavoriteLoader.setVenueState(FavoriteAction.getVenue(action), command.getInt("TYPE"));    
        FavoriteAction.getParent(action).onSaved(FavoriteAction.getVenue(action));
    } 
}
