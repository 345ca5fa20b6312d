package mobi.weldator.view;

import unnamed.ChoiceField;
import unnamed.Command2;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.MultiLineInput;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.Venue;

/**
 * Form for adding a review to a venue.
 *
 */
public class FormReview extends FormScreen {

    /**
     * Text-label describing what form is for.
     */
    private TextBlock textLabel;

    /**
     * Multi-line text input-field.
     */
    MultiLineInput reviewText;

    /**
     * Drop-down box with no ratings and possible ratings from 1-5.
     */
    ChoiceField ratingList;

    /**
     * Drop-down box with the visibility of the review.
     */
    ChoiceField visibilityList;

    /**
     * Submit button for saving a review.
     */
    private StyledButton submitButton;

    /**
     * Venue for this review
     */
    private Venue venue;

    /**
     * Creates a form for adding reviews to venues.
     *
     * @param venue the venue to add a review for.
     */
    public FormReview(Venue venue) {
        super(Language.translate("review.head", venue.name));
        this.venue = venue;
        textLabel = new TextBlock(Language.translate("review.text"));
        reviewText = new MultiLineInput("");
        SelectableList starRatings = new SelectableList();
        starRatings.addItem(new KeyValue(Language.translate("review.rating"), -1));
        // The entries run from 5 down to 1, with the key doubled: 5 becomes 10 and 1 becomes 2.
        // The "no rating" entry has key -1.
        for (int index = 5; index > 0; index--) {
            starRatings.addItem(new KeyValue(Language.translate("review.r" + index), index << 1));
        }
        ratingList = new ChoiceField();
        ratingList.setItems(starRatings);
        SelectableList visibility = new SelectableList();
        visibility.addItem(new KeyValue(Language.translate("vis.all"), 1));
        visibility.addItem(new KeyValue(Language.translate("vis.tribe"), 2));
        visibilityList = new ChoiceField();
        visibilityList.setItems(visibility);
        submitButton = new StyledButton(new Command2(Language.translate("review.submit"), -62));
        submitButton.setListener(new SaveReviewAction(this, venue));
        addItem(new ScreenWidthBox(2));
        addItem(textLabel);
        addItem(reviewText);
        addItem(ratingList);
        addItem(visibilityList);
        addButton(submitButton, 3);
        // The menu is left empty here, so buildMenu decides what appears.
        setMenu(null);
    }

    public final SelectableList buildMenu() {
        // A missing or non-reviewable venue offers only Back and Skip. Skip uses -62, the same id
        // as a successful submit, so it leads to the same thank-you screen.
        if (venue == null || !venue.isReviewable()) {
            SelectableList commands = new SelectableList(2);
            commands.addItem(new Command2(Language.translate("back"), 3));
            commands.addItem(new Command2(Language.translate("review.skip"), -62));
            return commands;
        }
        return super.buildMenu();
    }

    public final void onCommand(Command2 cmd) {
        if (cmd.getId() == -62) {
            // The command is rewrapped with id 101 and the thank-you message before it is
            // dispatched.
            cmd = new Command2(cmd, 101);
            cmd.put("MSG", Language.translate("review.thanks"));
            ScreenNavigator.dispatchCommand(cmd);
            return;
        }
        super.onCommand(cmd);
    }

    protected final void handleFormException(FormException errors) {
    }

    protected final boolean handleCommand(Command2 cmd) {
        return false;
    }

    public final int getFormId() {
        return 52;
    }

    protected final String getHelpKey() {
        return "contribute";
    }
}
