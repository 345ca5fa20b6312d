/*
 * Action that submits the venue-add form by handing it to FormVenueAdd.submitVenue; the event
 * argument is not used.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class FormVenueAddSaveAction
    implements AdVisitor
{

    private final FormVenueAdd form;

    FormVenueAddSaveAction(FormVenueAdd formvenueadd)
    {
        form = formvenueadd;
    }

    public final void visit(AdEvent adevent)
    {
        FormVenueAdd.submitVenue(form);
    }
}
