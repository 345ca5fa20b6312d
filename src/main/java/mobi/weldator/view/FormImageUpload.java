/*
 * Builds the screen where a user adds a caption, tags, a venue and a visibility choice to a photo
 * carried in by the request command, and later writes those values onto that photo. The
 * constructor reads "IMG", "caption", "tags", "VEN" and "visibility" from the request to prefill
 * the screen, and construction fails at once if there is no image. The static, package-visible
 * submit takes the form, copies the field values and venueId onto the photo, saves it and
 * dispatches command -62. onCommand shows a thank-you dialog for id 73 before handing the command
 * on.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import mobi.weldator.App;

import unnamed.Callback;
import unnamed.ChoiceField;
import unnamed.ColumnLayout;
import unnamed.Command2;
import unnamed.Dialog;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.Photo2;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.StyledButton;
import unnamed.TextInput;
import unnamed.Venue;

/**
 * Form to add metadata to an uploaded image.
 */
public class FormImageUpload extends FormScreen {

    /** Text-field with an image caption. */
    TextInput captionField;

    /** Text-field with tags related to the image. */
    TextInput tagsField;

    /** Drop-down selection list of who an image should be visible to. */
    ChoiceField visibilityField;

    /** Command for selecting a venue that the image should be connected to. */
    Command2 venueCommand;

    /**
     * Stays -1 unless the request carries a "VEN" venue; submit copies it onto the photo
     * unchanged, so a photo without a venue gets -1.
     */
    private int venueId = -1;

    /** Photo being uploaded. */
    private Photo2 image;

    /** Request command that opened this form. */
    private Command2 request;

    private LinkItem venueButton;

    private Label imageLabel;

    /**
     * @param request command carrying the image and any prefilled fields
     */
    public FormImageUpload(Command2 request) {
        super(Language.translate("contrib.img.title"));
        this.request = request;
        image = (Photo2) request.get("IMG");
        // Every later step reads the photo, so a missing "IMG" entry stops construction here.
        if (image == null) throw new RuntimeException("No image!");
        Callback images = new Callback();
        // The preview is scaled to a quarter of the screen width; a 240-pixel-wide screen gives a
        // 60-pixel-wide thumbnail.
        imageLabel = new Label(image.getImageBuffer().scaleToWidth(App.getWidth() / 4));
        images.addItem(imageLabel);
        // Shows the dimensions and size text, e.g. a 640 by 480 photo reads "640x480 - " followed
        // by getImageSizeText().
        images.addItem(new Label(new StringBuffer().append(image.width).append(
                "x").append(image.height).toString() + " - " + image.getImageSizeText()));
        addItem(images);

        captionField = new TextInput(Language.translate("img.caption"), request.getString("caption"), TextField.INITIAL_CAPS_WORD);
        tagsField = new TextInput(Language.translate("general.tags"), request.getString("tags"), TextField.INITIAL_CAPS_WORD);
        Callback text = new Callback(new ColumnLayout());
        text.addItem(new Label(captionField.getLabelText()));
        text.addItem(captionField);
        text.addItem(new Label(tagsField.getLabelText()));
        text.addItem(tagsField);
        addItem(text);

        String s;
        // Only the button label depends on a prefilled venue; both branches use id 72, the same
        // value getFormId returns.
        if (request.containsKey("VEN")) {
            Venue venue = (Venue) request.get("VEN");
            venueId = venue.getVenueNumber();
            s = Language.translate("img.ven.chosen", venue.name);
            venueCommand = new Command2(s, 72);
        } else {
            s = Language.translate("img.ven.choose");
            venueCommand = new Command2(s, 72);
        }

        // venue selection carries this image along as argument
        venueCommand.put("IMG", image);
        venueCommand.persistent = true;
        venueButton = new LinkItem(venueCommand);
        venueButton.setListener(new ImageSubmitListener(this));
        setTitledContent(Language.translate("general.venue"), venueButton);

        SelectableList items = new SelectableList();
        // Keys are 1, 2 and 5, not 0 to 2; submit stores getKeyHash() of the selected entry in the
        // photo's extraInt.
        items.addItem(new KeyValue(Language.translate("vis.all"), 1));
        items.addItem(new KeyValue(Language.translate("vis.tribe"), 2));
        items.addItem(new KeyValue(Language.translate("vis.chan"), 5));

        visibilityField = new ChoiceField();
        visibilityField.setItems(items);
        // The "visibility" value is used as a list index, not a key: 2 selects the third entry
        // (key 5), and -1 skips the call and keeps the ChoiceField's default.
        int selected = request.getInt("visibility");
        if (selected != -1) visibilityField.setSelectedIndex(selected);
        addItem(visibilityField);

        StyledButton upload = new StyledButton(Language.translate("img.upload"), 4);
        upload.setListener(new ImageUploadListener(this));
        addButton(upload);
    }

    protected final String getHelpKey() {
        return "contribute";
    }

    public final void onCommand(Command2 cmd) {
        // The OK command (id 3) carries the request's "INT" value under "ID"; the dialog's reply
        // is dispatched only when not null, and the command still goes to super afterwards.
        if (cmd.getId() == 73) {
            Command2 reply = (Command2) Dialog.show(null, Language.translate("img.thanks"),
                new Command2(Language.translate("general.ok"), 3).putInt("ID", request.getInt("INT")), null);
            if (reply != null) ScreenNavigator.dispatchCommand(reply);
        }
        super.onCommand(cmd);
    }

    /**
     * Empty, so form errors mark no field on this screen.
     */
    protected final void handleFormException(FormException err) {}

    public final int getFormId() {
        return 72;
    }

    static void submit(FormImageUpload ui) {
        ui.image.caption = ui.captionField.getText();
        ui.image.tags = ui.tagsField.getText();
        ui.image.extraInt = ((KeyValue) ui.visibilityField.getSelectedItem()).getKeyHash();
        ui.image.venueId = ui.venueId;
        ui.image.save();
        // The photo is saved before -62 is dispatched, so the new caption, tags, visibility and
        // venue are already stored when other screens react.
        ScreenNavigator.dispatchCommand(new Command2(-62));
    }
}
