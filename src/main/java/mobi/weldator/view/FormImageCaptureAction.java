/*
 * Action that, when triggered, passes its form to FormImageCapture.openCamera; the event argument
 * is not used.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class FormImageCaptureAction
    implements AdVisitor
{

    private final FormImageCapture form;

    FormImageCaptureAction(FormImageCapture formimagecapture)
    {
        form = formimagecapture;
    }

    public final void visit(AdEvent adevent)
    {
        FormImageCapture.openCamera(form);
    }
}
