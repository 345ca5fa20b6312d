/*
 * Builds a read-only view of one message: a form panel of labelled rows, the quoted body and, for
 * type 1 messages, accept and decline links. Showing the page records a measurement once per
 * message object. The menu adds a reply command aimed at the sender.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.KeyValue;
import unnamed.LinkItem;

public class PageMessage extends unnamed.Page {
	
	private unnamed.Message2 message;
	
	/**
	 * Creates message view page for specified message. 
	 * @param message Message to display.
	 */
	public PageMessage(unnamed.Message2 message) {
		super(unnamed.Language.translate("message.head"));		
		setStyle(new unnamed.ScreenStyle(2));
		this.message = message;
		unnamed.Callback staticTextPanel = 
			new unnamed.Callback(new unnamed.FormLayout());
		
		staticTextPanel.add(new PageMessageTextField(this,unnamed.Language.translate("message.from")));
		staticTextPanel.add(new unnamed.Label(message.subject));
	  	staticTextPanel.add(new PageMessageTextField(this, unnamed.Language.translate("message.sent")));
		staticTextPanel.add(new unnamed.TextBlock(message.timestamp.describeRelative(true, true)));
		
		// The third labelled row appears only when altText is not empty.
		if (!unnamed.Utils.isEmpty(message.altText)) {
			staticTextPanel.add(new PageMessageTextField(this, unnamed.Language.translate("message.subj")));
  			staticTextPanel.add(new unnamed.TextBlock(message.altText));
		}
		add(staticTextPanel);
		
		add(new unnamed.TextBlock("\"" + message.body + "\""));
		
		if (message.typeId == 1) {
			// Both links send -64 with the associated id under STR; INT is 1 to accept and 0 to
			// decline.
			Command2 yesCommand = new Command2(unnamed.Language.translate("message.link.accept"), -64);
			yesCommand.put("STR", message.assocId);
			yesCommand.putInt("INT", 1);
			LinkItem yes = new LinkItem(yesCommand);
			yes.setListener(new unnamed.ResponseHandler());
			
			Command2 noCommand = new Command2(unnamed.Language.translate("message.link.decline"), -64);
			noCommand.put("STR", message.assocId);
			noCommand.putInt("INT", 0);
			LinkItem no = new LinkItem(noCommand);
			no.setListener(new unnamed.ResponseHandler());
			
			add(yes);
			add(no);
		}
		
		setMenu(null);
	}
	
	protected final void onShow() {		
        // Setting the flag before saving means only the first show with urgent false saves a
        // measurement for this message object.
        if (!message.urgent) {
            message.urgent = true;
            new unnamed.Measurement(this.message.messageId).save();
        }
	}
	
	protected final String getHelpKey() { return "msgs"; }
	
	public final unnamed.SelectableList buildMenu() {
		unnamed.SelectableList menu = super.buildMenu();
		if (message != null) {
			// The reply command carries the subject and sender id together as one KeyValue under
			// r.
			menu.addItem(new unnamed.Command2(
					unnamed.Language.translate("message.rply"),
					84).put("r", 
						new KeyValue(message.subject, message.senderId)));
		}
		return menu;
	}
	
	public final int getFormId() { return 83; }	
	
}
