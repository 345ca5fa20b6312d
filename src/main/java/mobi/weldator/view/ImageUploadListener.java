/*
 * Forwards every event to FormImageUpload.submit for the form given at construction; the event
 * itself is not read.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class ImageUploadListener implements AdVisitor {
    private final FormImageUpload form;

    ImageUploadListener(FormImageUpload formImageUpload) {
        this.form = formImageUpload;
    }

    public final void visit(AdEvent event) {           
        FormImageUpload.submit(form);
    } 
}
