/*
 * Shows an introductory text above a PrefsMenuCommand option list built with this form, and moves
 * focus to that list's panel each time the screen is shown.
 */
package mobi.weldator.view;

import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.Language;
import unnamed.PrefsList;
import unnamed.ScreenWidthBox;
import unnamed.TextBlock;

/**
 * Form for displaying a list of options.
 */
public class FormPrefs extends FormScreen {
    /**
     * List of options.
     */
    private PrefsList prefsList;

    /**
     * Label showing the instructions on the top.
     */
    TextBlock introLabel;

    public FormPrefs() {
        super(Language.translate("mmu.opts"));

        addItem(new ScreenWidthBox(5));
        introLabel = new TextBlock(Language.translate("prefs.text"));
        addItem(introLabel);

        prefsList = new PrefsMenuCommand(this);
        addItem(prefsList);
    }

    protected final void onShow() {
        super.onShow();
        // Runs after super.onShow; the null check keeps focus untouched if the list was never
        // created.
        if (prefsList != null) focus(prefsList.getPanel());
    }

    protected final void handleFormException(FormException errors) {}


    public final int getFormId() {
        return 90;
    }

    protected final String getHelpKey() {
        return "prefs";
    }
}
