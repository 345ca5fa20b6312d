package unnamed;

/**
 * The languages to choose from at the first start; the one chosen is asked of the server (-5),
 * whose reply loads it.
 */
public class LanguageChooser extends ChoiceList {
	public LanguageChooser() {
		SelectableList langs = new SelectableList();
		langs.addItem(new KeyValue("English", "en"));
		langs.addItem(new KeyValue("Deutsch", "de"));
		langs.addItem(new KeyValue("Fran\u00e7ais", "fr"));
		langs.addItem(new KeyValue("Espa\u00f1ol", "es"));
		setOptions(langs);
		// Preselects the first entry so a value exists before any choice.
		setSelectedIndex(0);
	}

	protected void onSelectAction() {
		// Sends the language code, not its display name.
		ScreenNavigator.dispatchCommand(new Command2(-5).put("STR", getSelectedValue()));
	}
}
