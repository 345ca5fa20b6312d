package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.KeyValue;

final class VenueCountListener implements AdVisitor {
    private final FormVenueEdit form;

    VenueCountListener(FormVenueEdit form) {
        this.form = form;
    }
    
    public final void visit(AdEvent event) {           
        KeyValue entry = (KeyValue) FormVenueEdit.getAttributeChoice(form).getSelectedItem();        
        // Only entries with a positive key hash pick an attribute and open the editor; zero or
        // negative ones do nothing.
        if(entry.getKeyHash() > 0) {
           FormVenueEdit.setSelectedAttribute(form, entry.getKeyHash());
           FormVenueEdit.onAttributeChanged(form);
        }
    } 
}
