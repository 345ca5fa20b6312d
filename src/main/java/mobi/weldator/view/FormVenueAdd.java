package mobi.weldator.view;

import java.util.Hashtable;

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
    private int[] typeCodes = { 5, 8, 3, 4, 9 };

    /**
     * Maps an attribute code (as its decimal string) to the input constraint passed to the entry
     * form; built lazily on first use.
     */
    private Hashtable typeByLabel;

    /**
     * Holds one VenueAddForm per added attribute; submit reads typeCode and text from each child
     * in order.
     */
    private Callback entryList;

    public FormVenueAdd(Command2 args) {
        super(Language.translate("contrib.venAdd.title"));

        setLayout(new BoxLayout(2));
        add(new ScreenWidthBox());

        /*
         * Create form for the location name.
         */
        nameField = new VenueAddForm(this, Language.translate("venueAdd.name") + "*", 11,
                1048576);

        /*
         * Create main category choice box and select the type given in the command.
         */
        SelectableList categories = TypeIds.buildCategoryList();
        // Placeholder at index 0 with key -1, so submit can reject it by checking for a negative
        // key.
        categories.insertItem(0, new KeyValue(Language.translate("general.choose"), -1));
        // Preselects the category whose key equals the TYPE value in the command; the text is
        // empty because only the key is compared.
        categories.selectItem(new KeyValue("", args.getInt("TYPE")));
        categoryChoice = new ChoiceBox();
        categoryChoice.setItems(categories);

        /*
         * Create form for the street address.
         */
        addressField = new VenueAddForm(this, Language.translate("venueAdd.addr") + "*", 1,
                2097152);

        /*
         * Create form for the tag line.
         */
        tagsField = new VenueAddForm(this, Language.translate("general.tags"), 6, 0);

        /*
         * Create extended details for the location.
         */
        detailsChoice = new ChoiceBox();
        // Capacity is typeCodes.length, one less than the items added, because of the leading
        // placeholder.
        SelectableList attributes = new SelectableList(typeCodes.length);
        // Placeholder row at index 0; addVenueEntry resets the choice to this row after each
        // addition.
        attributes.addItem(new KeyValue(Language.translate("general.choose"), ""));
        for(int i = 0; i < typeCodes.length; i++) {
            int code = typeCodes[i];
            attributes.addItem(new KeyValue(Venue.getAttributeLabel(code), code));
        }
        detailsChoice.setItems(attributes);
        // Picking an attribute here leads to addVenueEntry, which appends a matching input form to
        // entryList.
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
        // entryList sits above the details choice, so new attribute fields appear between the tags
        // field and the picker.
        add(entryList);
        addLabeledField(Language.translate("venueAdd.details"), detailsChoice);
        addButton(saveButton, 3);
        add(new ScreenWidthBox(10));
    }

    private void addLabeledField(String label, ChoiceBox choice) {
        Label comp = new Label(label);
        comp.getStyle().setPadding(0, 5);
        add(comp);
        add(choice);
    }

    /**
     * Takes the attribute code as a decimal string and returns its form constraint, e.g. "5" gives
     * 3 and "9" gives 1048576.
     */
    private int typeForLabel(String label) {
        if(typeByLabel == null) {
            typeByLabel = new Hashtable(typeCodes.length);
            typeByLabel.put(new Integer(3), new Integer(1));
            typeByLabel.put(new Integer(4), new Integer(1048576));
            typeByLabel.put(new Integer(5), new Integer(3));
            typeByLabel.put(new Integer(8), new Integer(4));
            typeByLabel.put(new Integer(9), new Integer(1048576));
        }

        try {
            // A non-numeric label throws NumberFormatException and an unmapped code gives a null
            // unboxing error; both fall through to the catch.
            return ((Integer)typeByLabel.get(Integer.valueOf(label))).intValue();
        }
        catch(Exception ex) {
            Log.warn("couldn't get label " + label + " from " + Utils.hashtableToString(typeByLabel));
            Log.error(ex);
            // 0 is the same constraint the optional tags field uses, so an unknown code still
            // yields a usable field.
            return 0;
        }
    }

    /**
     * Drops entry forms whose text is blank after trimming, keeping the remaining ones in their
     * original order.
     */
    private void removeBlankEntries() {
        for(int i = 0; i < entryList.size(); i++) {
            VenueAddForm form = (VenueAddForm)entryList.get(i);

            /*
             * Remove location attributes with empty text field. These are entries that
             * were added to the interface but then abandoned.
             */
            if(form.addressField.getText().trim().equals("")) {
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
     * Called with the selected attribute code as a string; blank entries are pruned first so
     * abandoned fields do not pile up.
     */
    static void addVenueEntry(FormVenueAdd formVenueAdd, String s) {
        formVenueAdd.removeBlankEntries();
        // Throws NumberFormatException if s is not a decimal integer, such as the empty key of the
        // placeholder row.
        int type = Integer.parseInt(s);
        final VenueAddForm form = new VenueAddForm(formVenueAdd, Venue.getAttributeLabel(type),
                type, formVenueAdd.typeForLabel(s));
        formVenueAdd.entryList.add(form);
        formVenueAdd.requestFocus(form.addressField);
        final int index = formVenueAdd.entryList.indexOfComponent(form);
        // Links the previous entry to the new one, and the new one to the details choice, so
        // fields chain in the order they were added.
        if(index >= 1) {
            ((VenueAddForm) formVenueAdd.entryList.get(index - 1)).attach(form);
        }
        form.attach(formVenueAdd.detailsChoice);
        // Resets to the placeholder so the same attribute can be picked again and fire the
        // listener.
        formVenueAdd.detailsChoice.setSelectedIndex(0);
        formVenueAdd.refreshLayout();
    }

    static void submitVenue(FormVenueAdd formVenueAdd) {
        try {
            // Checks run in screen order (name, category, address), so only the first missing
            // field is reported and focused.
            if(Utils.isEmpty(formVenueAdd.nameField.addressField.getText())) {
                formVenueAdd.nameField.setLocked(true);
                formVenueAdd.requestFocus(formVenueAdd.nameField);
                throw new Exception(Language.translate("error.req", Language.translate("venueAdd.name")));
            }
            // A negative key means the "choose" placeholder at index 0 is still selected.
            if(((KeyValue)formVenueAdd.categoryChoice.getSelectedItem()).getKeyHash() < 0) {
                throw new Exception(Language.translate("error.req", Language.translate("venueAdd.category")));
            }
            if(Utils.isEmpty(formVenueAdd.addressField.addressField.getText())) {
                formVenueAdd.addressField.setLocked(true);
                formVenueAdd.requestFocus(formVenueAdd.addressField);
                throw new Exception(Language.translate("error.req", Language.translate("venueAdd.addr")));
            }

            final Venue venue = new Venue();
            venue.name = formVenueAdd.nameField.addressField.getText();
            venue.types = new int[] { ((KeyValue)formVenueAdd.categoryChoice.getSelectedItem())
                    .getKeyHash() };
            // The street address is always stored under attribute 1; an added entry with typeCode
            // 1 would overwrite it in the loop below.
            venue.setAttribute(1, formVenueAdd.addressField.addressField.getText());
            venue.displayName = formVenueAdd.tagsField.addressField.getText();
            venue.cityId = Config2.getCityId();

            // Pruned again here because fields may have been cleared after they were added.
            formVenueAdd.removeBlankEntries();

            final int n = formVenueAdd.entryList.size();
            for(int i = 0; i < n; i++) {
                final VenueAddForm form = (VenueAddForm)formVenueAdd.entryList.get(i);
                venue.setAttribute(form.typeCode, form.addressField.getText());
            }

            venue.save();
            // Command 52 carries the finished venue under the key "VEN".
            ScreenNavigator.dispatchCommand(new Command2(52).put("VEN", venue));
        }
        catch(Exception e) {
            ScreenNavigator.getInstance().handleError(e);
        }
    }
}
