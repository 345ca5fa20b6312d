/*
 * Builds a screen for contributing a new venue, with name, category, street address and tag
 * inputs, a chooser of extra attribute types and a continue button. addVenueEntry first drops
 * blank entries, then appends a text entry for one attribute code to entryList, with an input
 * constraint taken from constraintForCode. submitVenue checks the three mandatory inputs in order
 * and copies them, plus every non-blank extra entry, into a new Venue. It then saves the venue and
 * dispatches a command carrying it, and any failure goes to the navigator's error handler. Both
 * static methods take the form as an argument and work on its fields directly.
 */
package mobi.weldator.view;

import java.util.Hashtable;

import javax.microedition.lcdui.TextField;

import unnamed.BoxLayout;
import unnamed.Callback;
import unnamed.ChoiceBox;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.Log;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.StyledButton;
import unnamed.TypeIds;
import unnamed.Utils;
import unnamed.Venue;

public class FormVenueAdd extends FormScreen {

    /**
     * Location name (mandatory).
     */
    private VenueAddForm nameField;

    /**
     * Location main category (mandatory).
     */
    private ChoiceBox categoryChoice;

    /**
     * Location street address (mandatory).
     */
    private VenueAddForm addressField;

    /**
     * Location tag line (optional).
     */
    private VenueAddForm tagsField;

    /**
     * List of possible attributes for the provided location.
     */
    ChoiceBox detailsChoice;

    /**
     * Available location attribute types to choose from.
     */
    private int[] typeCodes = { Venue.TEL, Venue.WEB, Venue.EMAIL, Venue.HOURS, Venue.ZIP };

    /**
     * Built lazily on the first constraintForCode call, keyed by boxed attribute code with a boxed
     * TextField constraint as value.
     */
    private Hashtable constraintByCode;

    /**
     * Holds only VenueAddForm entries, one per extra attribute, since removeBlankEntries and
     * submitVenue cast every child to VenueAddForm.
     */
    private Callback entryList;

    /**
     * args must carry an int under TYPE, used to preselect the category; the components are added
     * at the end in the order they appear on screen.
     */
    public FormVenueAdd(Command2 args) {
        super(Language.translate("contrib.venAdd.title"));

        setLayout(new BoxLayout(2));
        add(new ScreenWidthBox());

        /*
         * Create form for the location name.
         */
        nameField = new VenueAddForm(this, Language.translate("venueAdd.name") + "*", 11,
                TextField.INITIAL_CAPS_WORD);

        /*
         * Create main category choice box and select the type given in the command.
         */
        SelectableList categories = TypeIds.buildCategoryList();
        // The placeholder goes in at index 0 with key -1, so an unchosen category can be told
        // apart; submitVenue rejects any negative key.
        categories.insertItem(0, new KeyValue(Language.translate("general.choose"), -1));
        // The probe carries only the TYPE value, with an empty label.
        categories.selectItem(new KeyValue("", args.getInt("TYPE")));
        categoryChoice = new ChoiceBox();
        categoryChoice.setItems(categories);

        /*
         * Create form for the street address.
         */
        addressField = new VenueAddForm(this, Language.translate("venueAdd.addr") + "*", 1,
                TextField.INITIAL_CAPS_SENTENCE);

        /*
         * Create form for the tag line.
         */
        tagsField = new VenueAddForm(this, Language.translate("general.tags"), 6, TextField.ANY);

        /*
         * Create extended details for the location.
         */
        detailsChoice = new ChoiceBox();
        SelectableList attributes = new SelectableList(typeCodes.length);
        // This placeholder has an empty-string key, unlike the -1 key of the category placeholder.
        attributes.addItem(new KeyValue(Language.translate("general.choose"), ""));
        for(int i = 0; i < typeCodes.length; i++) {
            int code = typeCodes[i];
            attributes.addItem(new KeyValue(Venue.getAttributeLabel(code), code));
        }
        detailsChoice.setItems(attributes);
        detailsChoice.setListener(new VenueNameAction(this));

        /*
         * Create container for additional information.
         */
        entryList = new Callback(new BoxLayout(2));

        /*
         * Create button to submit the contribution.
         */
        StyledButton saveButton = new StyledButton(Language.translate("general.continue"), 3);
        saveButton.setListener(new FormVenueAddSaveAction(this));

        /*
         * Place components on the screen.
         */
        add(nameField);
        addLabeledField(Language.translate("venueAdd.category"), categoryChoice);
        add(addressField);
        add(tagsField);
        add(entryList);
        addLabeledField(Language.translate("venueAdd.details"), detailsChoice);
        addButton(saveButton, 3);
        add(new ScreenWidthBox(10));
    }

    /**
     * Adds a padded label and then its chooser, so the label sits directly above it in the box
     * layout.
     */
    private void addLabeledField(String label, ChoiceBox choice) {
        Label comp = new Label(label);
        comp.getStyle().setPadding(0, 5);
        add(comp);
        add(choice);
    }

    /**
     * Maps an attribute code given as a decimal string to a TextField constraint: EMAIL to
     * EMAILADDR, TEL to PHONENUMBER, WEB to URL, and HOURS and ZIP to INITIAL_CAPS_WORD. Every
     * failed lookup is logged and returns TextField.ANY, so the caller gets a constraint in every
     * case.
     */
    private int constraintForCode(String code) {
        if(constraintByCode == null) {
            constraintByCode = new Hashtable(typeCodes.length);
            constraintByCode.put(new Integer(Venue.EMAIL), new Integer(TextField.EMAILADDR));
            constraintByCode.put(new Integer(Venue.HOURS), new Integer(TextField.INITIAL_CAPS_WORD));
            constraintByCode.put(new Integer(Venue.TEL), new Integer(TextField.PHONENUMBER));
            constraintByCode.put(new Integer(Venue.WEB), new Integer(TextField.URL));
            constraintByCode.put(new Integer(Venue.ZIP), new Integer(TextField.INITIAL_CAPS_WORD));
        }

        try {
            // A non-numeric code throws NumberFormatException and an unmapped code gives a null
            // unboxing error; both fall through to the catch.
            return ((Integer)constraintByCode.get(Integer.valueOf(code))).intValue();
        }
        catch(Exception ex) {
            Log.warn("couldn't get label " + code + " from " + Utils.hashtableToString(constraintByCode));
            Log.error(ex);
            return TextField.ANY;
        }
    }

    /**
     * Removes entries whose text is empty after trimming. Example: the entries are TEL "123", WEB
     * " " and ZIP "". At i=0 TEL is kept; at i=1 WEB is removed and i steps back. At i=1 again ZIP
     * is removed, and the loop ends at size 1 with only TEL left.
     */
    private void removeBlankEntries() {
        for(int i = 0; i < entryList.size(); i++) {
            VenueAddForm form = (VenueAddForm)entryList.get(i);

            /*
             * Remove location attributes with empty text field. These are entries that
             * were added to the interface but then abandoned.
             */
            if(form.input.getText().trim().equals("")) {
                entryList.remove(form);

                /*
                 * Removing the form will move all entries one index lower, so we have
                 * to reduce the iterator.
                 */
                i -= 1;
            }
        }
    }

    protected final void handleFormException(FormException e) {
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean handleCommand(Command2 c) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 53;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return "contribute";
    }

    /**
     * s must be a decimal code, because parseInt throws on anything else before constraintForCode
     * is reached. Blank entries are cleared first, so an abandoned empty field isn't left behind
     * the new one.
     */
    static void addVenueEntry(FormVenueAdd formVenueAdd, String s) {
        formVenueAdd.removeBlankEntries();
        int type = Integer.parseInt(s);
        final VenueAddForm form = new VenueAddForm(formVenueAdd, Venue.getAttributeLabel(type),
                type, formVenueAdd.constraintForCode(s));
        formVenueAdd.entryList.add(form);
        formVenueAdd.requestFocus(form.input);
        final int index = formVenueAdd.entryList.indexOfComponent(form);
        // After the add, index is the new entry's position; when an earlier entry exists, that
        // entry's attach is called with the new form.
        if(index >= 1) {
            ((VenueAddForm) formVenueAdd.entryList.get(index - 1)).attach(form);
        }
        form.attach(formVenueAdd.detailsChoice);
        // Resets the chooser to its index-0 placeholder after each added entry.
        formVenueAdd.detailsChoice.setSelectedIndex(0);
        formVenueAdd.refreshLayout();
    }

    /**
     * The three checks run in order (name, category, address), so only the first missing value is
     * reported. For the name and address, the field is also locked and given focus before the
     * exception. Every thrown exception, including one from save, ends at handleError.
     */
    static void submitVenue(FormVenueAdd formVenueAdd) {
        try {
            if(Utils.isEmpty(formVenueAdd.nameField.input.getText())) {
                formVenueAdd.nameField.setLocked(true);
                formVenueAdd.requestFocus(formVenueAdd.nameField);
                throw new Exception(Language.translate("error.req", Language.translate("venueAdd.name")));
            }
            // The category check only throws; it neither locks nor focuses the chooser.
            if(((KeyValue)formVenueAdd.categoryChoice.getSelectedItem()).getKeyHash() < 0) {
                throw new Exception(Language.translate("error.req", Language.translate("venueAdd.category")));
            }
            if(Utils.isEmpty(formVenueAdd.addressField.input.getText())) {
                formVenueAdd.addressField.setLocked(true);
                formVenueAdd.requestFocus(formVenueAdd.addressField);
                throw new Exception(Language.translate("error.req", Language.translate("venueAdd.addr")));
            }

            final Venue venue = new Venue();
            venue.name = formVenueAdd.nameField.input.getText();
            venue.types = new int[] { ((KeyValue)formVenueAdd.categoryChoice.getSelectedItem())
                    .getKeyHash() };
            venue.setAttribute(Venue.STREET, formVenueAdd.addressField.input.getText());
            venue.displayName = formVenueAdd.tagsField.input.getText();
            venue.cityId = Config2.getCityId();

            // Runs again so that entries abandoned since the last addVenueEntry are not saved as
            // empty attributes.
            formVenueAdd.removeBlankEntries();

            final int n = formVenueAdd.entryList.size();
            for(int i = 0; i < n; i++) {
                final VenueAddForm form = (VenueAddForm)formVenueAdd.entryList.get(i);
                venue.setAttribute(form.typeCode, form.input.getText());
            }

            venue.save();
            // The saved venue travels to the next screen under the key VEN.
            ScreenNavigator.dispatchCommand(new Command2(52).put("VEN", venue));
        }
        catch(Exception e) {
            ScreenNavigator.getInstance().handleError(e);
        }
    }
}
