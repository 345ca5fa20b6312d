/*
 * On an event, reads the KeyValue selected in the form's action choice, stores its key hash as the
 * form's action and calls onActionChanged; every key hash is applied, including zero or negative
 * ones.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.KeyValue;

final class VenueDataListener implements AdVisitor {
    private final FormVenueEdit form;

    VenueDataListener(FormVenueEdit formVenueEdit) {
        this.form = formVenueEdit;
    }

    public final void visit(AdEvent event) {           
        KeyValue entry = (KeyValue) FormVenueEdit.getActionChoice(form).getSelectedItem();        
        FormVenueEdit.setAction(form, entry.getKeyHash());
        FormVenueEdit.onActionChanged(form);        
    } 
}
