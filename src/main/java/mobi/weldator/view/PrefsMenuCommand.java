/*
 * On first show, hides the preferences form's intro label and then binds that label as this
 * command's panel.
 */
package mobi.weldator.view;

import unnamed.PageCommand;

final class PrefsMenuCommand extends PageCommand
{
	private final FormPrefs prefs;

	PrefsMenuCommand(FormPrefs prefs)
	{
		this.prefs = prefs;
	}

	protected final void onFirstShow()
	{
		prefs.introLabel.setVisible(false);
		bindPanel(prefs.introLabel);
	}
}
