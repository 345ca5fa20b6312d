package unnamed;

/**
 * A view the navigator shows and keeps in its history; swipe screens also show other views'
 * pages inside themselves through the members below show().
 */
public interface Screen {
	int getFormId();

	int getId();

	void setTransition(PanelPair transition);

	void show();

	void onCommand(Command2 command);

	void hide();

	Panel getDefaultPage();

	Item getHeading();

	Callback getContent();

	SelectableList getCommands();

	boolean consumesKey(int keyCode);

	boolean handles(Command2 command);
}
