/*
 * When activated, takes the KeyValue selected in the form's details choice and, if its key is not
 * empty, adds that key to the form as a venue entry.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.KeyValue;
import unnamed.Utils;

final class VenueNameAction
    implements AdVisitor
{

    private final FormVenueAdd form;

    VenueNameAction(FormVenueAdd formvenueadd)
    {
        form = formvenueadd;
    }

    public final void visit(AdEvent adevent)
    {
        KeyValue keyvalue = (KeyValue)form.detailsChoice.getSelectedItem();
        if (!Utils.isEmpty(keyvalue.getKey()))
            FormVenueAdd.addVenueEntry(form, keyvalue.getKey());
    }
}
