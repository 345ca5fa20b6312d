/*
 * Builds a screen for proposing a change to an existing venue. It has an action chooser (keys 2, 3
 * and 1, labelled add, edit and closed, plus a -1 prompt), an area that is rebuilt for each
 * action, and a submit button. The static setters record the chosen action and attribute;
 * onActionChanged and onAttributeChanged then read those fields, so each setter has to run before
 * its handler. submit packs the state into a CorrelationStore and applies it to the venue and
 * saves it unless the action is 1. It then stores the correction and shows a confirmation dialog.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.BoxLayout;
import unnamed.Callback;
import unnamed.ChoiceBox;
import unnamed.Command2;
import unnamed.Database;
import unnamed.Dialog;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.Log;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.TextInput;
import unnamed.Utils;
import unnamed.Venue;
import unnamed.CorrelationStore;

public class FormVenueEdit extends FormScreen {

    private Venue venue;

    private ChoiceBox actionChoice;

    private ChoiceBox attributeChoice;

    /**
     * Stays null until an attribute is picked and is reset to null on every action change; submit
     * reads it only when it is non-null, so the closed action carries no text.
     */
    private TextInput editField;

    private Callback itemList;

    private StyledButton submitButton;

    /**
     * The attribute index from 1 to Venue.attributeCount, or -1 for the prompt; onAttributeChanged
     * reads its current value.
     */
    private int selectedAttribute;

    /**
     * One of the menu keys 2, 3 or 1, or -1 for the prompt; onActionChanged branches on it and
     * submit copies it into the store.
     */
    private int action;

    /**
     * Constructor.
     * 
     * @param v
     *            Venue object.
     */
    public FormVenueEdit(final Venue v) {
        super(Language.translate("contrib.venEdt.title"));
        this.setLayout(new BoxLayout(2));
        this.venue = v;

        final TextBlock caption = new TextBlock(Language.translate("contrib.venEdt.title") + ":\n"
                + v.name);
        final SelectableList menu = new SelectableList(3);
        menu.addItem(new KeyValue(Language.translate("venueEdt.select"), -1));
        menu.addItem(new KeyValue(Language.translate("venueEdt.add"), 2));
        menu.addItem(new KeyValue(Language.translate("venueEdt.edt"), 3));
        menu.addItem(new KeyValue(Language.translate("venueEdt.closed"), 1));

        this.actionChoice = new ChoiceBox();
        this.actionChoice.setItems(menu);
        this.actionChoice.setListener(new VenueDataListener(this));

        this.attributeChoice = new ChoiceBox();
        this.attributeChoice.setListener(new VenueCountListener(this));

        this.itemList = new Callback(new BoxLayout(2));
        this.submitButton = new StyledButton(Language.translate("venueEdt.submit"), 3);
        this.submitButton.setListener(new VenueEditSaveListener(this));
        // Submit stays disabled until onActionChanged or onAttributeChanged enables it.
        this.submitButton.setEnabled(false);

        add(new ScreenWidthBox(getScreenHeight(), 1));
        add(caption);
        add(this.actionChoice);
        add(this.itemList);
        addButton(this.submitButton, 3);
    }

    /**
     * With available true, lists the indexes 1 to attributeCount that have no value; with false,
     * those that have one, each labelled with its current value. Both lists start with a -1
     * prompt. Example: attributeCount is 3 and only attribute 2 is set to "x". Then true gives
     * prompt, 1, 3, and false gives prompt, then 2 labelled with "x".
     */
    private SelectableList buildAttributeChoices(final boolean available) {
        final SelectableList item = new SelectableList(Venue.attributeCount);
        item.addItem(new KeyValue(Language.translate("general.choose"), -1));
        for(int i = 1; i <= Venue.attributeCount; i++) {
            final String attribute = this.venue.getAttribute(i);

            if(attribute == null && available) {
                item.addItem(new KeyValue(Venue.getAttributeLabel(i), i));
            }
            else if((attribute != null) && (!available)) {
                item.addItem(new KeyValue(Venue.getAttributeLabel(i) + " " + attribute, i));
            }
        }
        return item;
    }

    /**
     * {@inheritDoc}
     */
    protected final void handleFormException(final FormException e) {
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean handleCommand(final Command2 c) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 65;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return "contribute";
    }

    /**
     * {@inheritDoc}
     */
    public final void onCommand(final Command2 c) {
        // -62 is the send choice of the confirmation dialog built in submit. It is re-dispatched
        // as a 101 command built from it, the same number the dialog's wait choice uses.
        if(c.getId() == -62) {
            ScreenNavigator
                    .dispatchCommand(new Command2(c, 101));
        }
        else {
            super.onCommand(c);
        }
    }

    static ChoiceBox getActionChoice(final FormVenueEdit edit) {
        return edit.actionChoice;
    }

    static int setAction(final FormVenueEdit edit, final int action) {
        edit.action = action;
        return action;
    }

    /**
     * Each action starts from an empty area with no text input. Add and edit show the attribute
     * chooser and keep submit disabled until an attribute is picked; closed shows a note and
     * enables submit at once. The prompt disables submit.
     */
    static void onActionChanged(final FormVenueEdit edit) {
        edit.itemList.clear();
        edit.editField = null;

        if(edit.action == 2) {
            edit.attributeChoice.setItems(edit.buildAttributeChoices(true));
            edit.itemList.add(edit.attributeChoice);
            edit.requestFocus(edit.attributeChoice);
            edit.submitButton.setEnabled(false);
        }
        else if(edit.action == 3) {
            edit.attributeChoice.setItems(edit.buildAttributeChoices(false));
            edit.itemList.add(edit.attributeChoice);
            edit.requestFocus(edit.attributeChoice);
            edit.submitButton.setEnabled(false);
        }
        else if(edit.action == 1) {
            edit.itemList.add(new TextBlock(Language
                    .translate("venueEdt.closed.click")));
            edit.submitButton.setEnabled(true);
            edit.requestFocus(edit.submitButton);
        }
        else {
            edit.submitButton.setEnabled(false);
        }
        edit.repaint();
    }

    static ChoiceBox getAttributeChoice(final FormVenueEdit edit) {
        return edit.attributeChoice;
    }

    static int setSelectedAttribute(final FormVenueEdit edit, final int attribute) {
        edit.selectedAttribute = attribute;
        return attribute;
    }

    /**
     * The first pick creates the input, prefilled with the attribute's current value, which is
     * null when adding. Later picks reuse it, and toSafeString is used because that value can be
     * null.
     */
    static void onAttributeChanged(final FormVenueEdit edit) {
        final String value = edit.venue.getAttribute(edit.selectedAttribute);

        if(edit.editField == null) {
            edit.editField = new TextInput(Language
                    .translate("venueEdt.edt.new"), value, TextField.ANY);
            edit.itemList.add(edit.editField);
        }
        else {
            edit.editField.setText(Utils.toSafeString(value));
        }
        edit.submitButton.setEnabled(true);
        edit.repaint();
    }

    /**
     * An empty input locks and focuses the field and raises a FormException with form id 65.
     */
    static void submit(final FormVenueEdit edit) {
        try {
            final CorrelationStore ed = new CorrelationStore();

            if(edit.editField != null) {
                if(Utils.isEmpty(edit.editField.getText())) {
                    edit.editField.setLocked(true);
                    edit.requestFocus(edit.editField);
                    throw new FormException(Language
                            .translate("venueEdt.error.empty"), 65);
                }
                ed.text = edit.editField.getText();
            }
            ed.selectedIndex = edit.selectedAttribute;
            ed.action = edit.action;
            ed.venueNumber = edit.venue.getVenueNumber();

            // A closed report leaves the local venue untouched and only stores the correction.
            if(ed.action != 1) {
                ed.applyTo(edit.venue);
                Database.getInstance().save(edit.venue);
            }
            ed.save();
            ScreenNavigator
                    .dispatchCommand((Command2) Dialog
                            .show(
                                    Language.translate("venueEdt.conf.head"),
                                    Language.translate("venueEdt.conf.text"),
                                    new Command2(Language.translate("venueEdt.conf.send"), -62),
                                    new Command2(Language.translate("venueEdt.conf.wait"), 101)
                                            .put("VEN", edit.venue)));
        }
        catch(final FormException fe) {
            // Only validation errors reach the user; any other exception is logged and the screen
            // stays as it is.
            ScreenNavigator.getInstance().handleError(fe);
        }
        catch(final Exception ex) {
            Log.error(ex);
        }
    }
}
