/*
 * A search page with an input box and a go button across the top, and one centre panel that shows
 * a hint, a spinner or the results. Without an initial STR argument it starts with the blurb; with
 * one, it fills the box and shows a spinner. Go (id 20) puts non-blank box text into STR. The
 * command is then either dispatched directly when CNN is set, or run in the background behind a
 * spinner. Results come back as command 22, and showResults turns them into an AutoWidthField
 * wired to the box and the button.
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.AutoWidthField;
import unnamed.Command2;
import unnamed.ScreenNavigator;
import unnamed.Spinner;
import unnamed.StyledButton;

public class PageSearch extends unnamed.Page {
    
    SearchInputField searchBox;
    private StyledButton goButton;
    private AutoWidthField resultList;	
    private unnamed.SelectableList firstResults;
    private unnamed.Command2 searchArgs;

    public PageSearch(unnamed.Command2 args) {
    	// A TYPE of -1 gives the bare title; any other value appends that category's name.
    	super(unnamed.Language.translate("loc.search") + titleSuffix(args.getInt("TYPE")), false, false);
    	this.searchArgs = args;
        setLayout(new unnamed.SearchLayout());
        searchBox = new SearchInputField(this);
        
        // Built from the launch arguments; handleCommand later adds the typed text under STR.
        unnamed.Command2 goCommand = new Command2(this.searchArgs, unnamed.Language.translate("general.go"), 20);
        this.goButton = new StyledButton(goCommand);
        this.goButton.setListener(new SearchSubmitListener(this));
        if (unnamed.Utils.isEmpty(this.searchArgs.getString("STR"))) {
        	//Show first results
        	firstResults = new unnamed.SelectableList();
            if (unnamed.DataManager.getInstance().getSyncCount() > 0) {
            	showResults(null, unnamed.Language.translate("search.blurb"));
            } else {
            	showResults(null, unnamed.Language.translate("search.blurb"));
            }
        } else {
        	searchBox.setText(this.searchArgs.getString("STR"));
            showPanel(Spinner.create(20, unnamed.Language.translate("spin.loading")));
        }
        unnamed.Callback panel = new unnamed.Callback(new unnamed.SearchLayout());
        // An optional note is shown above the box.
        if (this.searchArgs.containsKey("note")) {
        	unnamed.Label label = new unnamed.Label(this.searchArgs.getString("note"));
        	label.setAlignment(4);
        	panel.add("North", label);        	
        }        
        panel.add("Center", this.searchBox);
        panel.add("East", this.goButton);        
        add("North", panel);
        setScrollable(false);
        // Box and button are linked to each other so either can trigger or feed the search.
        searchBox.setAction(goButton);
        goButton.setInput(searchBox);
        if (resultList != null) {
            searchBox.setResults(resultList);
            goButton.setResults(resultList);
        }
    }
    
    public final void handleKey(int keyCode) {
        //Auto-focus
    	if (keyCode > 0 && (getFocusedItem() == null || getFocusedItem() != searchBox)) {
            focus(searchBox);
    	} else {
    		super.handleKey(keyCode);
    	}
    }
    
    protected final String getHelpKey() { return null; }
    
    private void handleSearchCommand(Command2 cmd) {
    	if (cmd.getCommandId() == 20) {
    		// With CNN set the command is dispatched as is, without a spinner.
    		if (cmd.getBoolean("CNN")) {
    			//Default command result handlers for CNN progress. Dispatching normally.
    			ScreenNavigator.dispatchCommand(cmd);
    		} else {
    			showPanel(Spinner.create(20, unnamed.Language.translate("spin.loading")));
    			ScreenNavigator.runInBackground(cmd);
    		}
        }
    }

    protected final boolean handleCommand(Command2 cmd) {
    	String search;
        if (cmd.getCommandId() == 20
        			&& (search = this.searchBox.getText()).trim().length() > 0) {
        	  cmd.put("STR", search);        	
            handleSearchCommand(cmd);
            return true;
        }
        return false;
    }
    
    public final void onCommand(Command2 cmd) {
    	if (cmd.getCommandId() == 22) {
            // Results arrive as command 22, with the list under LST.
            unnamed.SelectableList list = (unnamed.SelectableList) cmd.get("LST");
            showResults(list, null);
            refreshView();
    	} else {
    		super.onCommand(cmd);
    	}
    }   

    private void showPanel(unnamed.Item panel) {
        // The containsItem check keeps the same panel from being added twice.
        if (!containsItem(panel)) {
            add("Center", panel);
        }
        setBounds(0, 0, App.getWidth(), App.getHeight());
    }
    
    private void showResults(unnamed.SelectableList list, 
    								String startupNote) {
    	// A null list shows the startup note, or a small spinner if there is no note, and leaves
    	// the existing results untouched.
    	if (list == null) {
    		if (startupNote == null) {
                showPanel(Spinner.create(5, null));
    		} else {
    			showPanel(new unnamed.TextBlock(startupNote));
    		}
    		return;
    	}
    	this.firstResults = new unnamed.SelectableList();

        firstResults.appendList(list);

        // An empty result shows an error dialog and leaves the empty-result text in the panel.
        if (list.size() == 0) {
            String title = unnamed.Language.translate("search.empty.head");
            String body = unnamed.Language.translate("search.empty.text");
            unnamed.Dialog.showError(title, body, null, null);
            
            String text = unnamed.Language.translate("search.empty.text");
            showPanel(new unnamed.TextBlock(text));
            return;
        }

        // The result list widget is built once and reused across searches.
        if (resultList == null) {
        	resultList = new AutoWidthField();
			resultList.setRenderer(new SearchRowLayout(this, false, true));
			resultList.setAutoSize(true);
			resultList.setItemGap(0);
        }
        // Each result set gets its own open listener, with the results but without Command2 rows.
        unnamed.SelectableList results = new unnamed.SelectableList(firstResults.size());
        for (int i = 0; i < firstResults.size(); i++) {
            Object item;
				if (!((item = firstResults.getItem(i)) instanceof unnamed.Command2)) {
                results.addItem(item);
            }
        }
        
        resultList.setActionListener(new SearchResultOpenListener(this, results));
        resultList.setItems(firstResults);
        searchBox.setResults(resultList);
        goButton.setResults(resultList);
        resultList.setItemAbove(searchBox);
        showPanel(resultList);
        resultList.refresh();
    }

    /** Opens the search dialog. */
    private void showSearchDialog() {
        SearchDialog dialog = new SearchDialog();
        SearchDialog.setItemListener(new SearchDialogListener(this, dialog));
        dialog.show();
    }

    public final int getFormId() { return 98; }

    static AutoWidthField getResultList(PageSearch page) { return page.resultList; }

    static void openSearchDialog(PageSearch page) { page.showSearchDialog(); }

    static void handleSearchCommandFrom(PageSearch page, Command2 cmd) { page.handleSearchCommand(cmd); }

    public String toString() {
        return super.toString() + " first item: " + firstResults;
    }
    
    private static String titleSuffix(int filterTypeId) {
    	return filterTypeId == -1 ? "" :
        	": " + unnamed.TypeIds.getCategoryName(filterTypeId);
    }
    
}
