/*
 * On an event, copies the caption, the tags and the selected visibility index from the form's
 * fields into the form's shared command, then dispatches that command, so the values sent are the
 * ones present at event time.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.ScreenNavigator;

final class ImageSubmitListener implements AdVisitor {
    private final FormImageUpload form;
    
    ImageSubmitListener(FormImageUpload formImageUpload) {
        this.form = formImageUpload;
    }

    public final void visit(AdEvent event) {           
        form.venueCommand.put("caption", form.captionField.getText());
        form.venueCommand.put("tags", form.tagsField.getText());
        form.venueCommand.putInt("visibility", form.visibilityField.getSelectedIndex());
        ScreenNavigator.dispatchCommand(form.venueCommand);
    } 
}
