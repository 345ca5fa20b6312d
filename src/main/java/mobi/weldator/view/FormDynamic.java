/*
 * Builds a form from a RecordBlock, turning each SettingsRecord into a control chosen by its code.
 * Codes 9, 3 and 8 become text inputs, 1 a checkbox, 2 heading text, 6 a dropdown, 5 an option
 * group, and 7 and 4 a button or link. The controls table maps item titles to their controls.
 * submit reads the values back into the records, checks required items and queues a -60 server
 * request carrying the whole spec. Commands with id -3 show their MSG text as an error.
 */
package mobi.weldator.view;

import java.util.Hashtable;

import javax.microedition.lcdui.TextField;

import unnamed.Callback;
import unnamed.CheckBox;
import unnamed.Command2;
import unnamed.DropDown;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.ItemSelector;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.Log;
import unnamed.RecordBlock;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.SelectOption;
import unnamed.ServerRequest;
import unnamed.SettingsRecord;
import unnamed.Skin;
import unnamed.Spacer;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.TextInput;
import unnamed.Utils;

public class FormDynamic extends FormScreen {

	private RecordBlock spec;
	private Hashtable controls;
	/**
	 * Second margin value applied to every control and action.
	 */
	private int gap = 3;

	public FormDynamic(final RecordBlock pSpec) {
		super(pSpec.label);
		spec = pSpec;
		add(new Spacer(2));
		addComponent(new ScreenWidthBox(1));
		// Controls are keyed by item title, and each choice option maps to its option key.
		controls = new Hashtable(pSpec.items.length);
		for (int i = 0; i < pSpec.items.length; i++) {
			final SettingsRecord item = pSpec.items[i];
			// A fresh container per item groups its owner note, label and control.
			final Callback Container = createContainer();
			addControl(Container,item);
		}
	}

	protected final void handleFormException(final FormException t) {
	}

	protected final String getHelpKey() {
		return "locations";
	}

	public final int getFormId() {
		return 64;
	}

	private void addControl(final Callback pContainer, final SettingsRecord pItem) {
		// A non-null owner adds a red note above the item and, for text inputs, locks the field.
		if(pItem.owner != null) {
			final TextBlock Owner = new TextBlock(pItem.owner);
			Owner.getStyle().setColor(Skin.getColorRed());
			pContainer.addComponent(Owner);
		}
		// Codes 7 and 4 become actions whose listener receives this form and the item. The early
		// return keeps them out of the controls table, since they carry no value for submit to
		// read.
		if(pItem.code == 7 || pItem.code == 4) {
			final StyledButton Action;
			if(pItem.code == 7) {
				Action = new StyledButton(new Command2(pItem.description, -1));
			} else {
				Action = new LinkItem(new Command2(pItem.description, -1));
			}
			Action.setListener(new DynamicFormCommandListener(this,pItem));
			Action.getStyle().setMargin(2, gap);
			int Alignment;
			// Level 1 gives alignment 1, level 2 gives alignment 4, and any other level gives
			// alignment 3.
			switch(pItem.level) {
				case 1:
					Alignment = 1;
					break;
				case 2:
					Alignment = 4;
					break;
				default:
					Alignment = 3;
			}
			addButton(Action, Alignment, pContainer);
			return;
		}
		if(pItem.code == 9 || pItem.code == 3 || pItem.code == 8) {
			final TextInput Text = new TextInput(pItem.description,pItem.location,TextField.INITIAL_CAPS_WORD);
			if(pItem.code == 3) {
				Text.setInputType(TextField.EMAILADDR);
			} else {
				if(pItem.code == 8) {
					Text.setInputType(TextField.PHONENUMBER);
				}
			}
			if(pItem.owner != null) {
				Text.setLocked(true);
			}
			pContainer.addComponent(new Label(Text.getCaption()));
			Text.getStyle().setMargin(2, gap);
			pContainer.addComponent(Text);
			// Keyed by title, so a later item with the same title replaces this entry, and submit
			// reads only that later control.
			controls.put(pItem.title,Text);
		} else if(pItem.code == 1) {
			final CheckBox Bool = new CheckBox(pItem.description);
			Bool.getStyle().setMargin(2, gap);
			pContainer.addComponent(Bool);
			controls.put(pItem.title,Bool);
		} else if(pItem.code == 2) {
			if(!Utils.isEmpty(pItem.description)) {
				final Label Group = new Label(pItem.description);
				Group.getStyle().setMargin(2, gap);
				pContainer.addComponent(Group);
			}
			if(!Utils.isEmpty(pItem.location)) {
				final TextBlock Link = new TextBlock(pItem.location);
				Link.getStyle().setMargin(2, gap);
				pContainer.addComponent(Link);
			}
		} else if(pItem.code == 6) {
			final DropDown Select = new DropDown();
			final ParamPair Options[] = toOptions(pItem.tags);
			final SelectableList Values = new SelectableList(Options.length);
			// Index stays -1 when no option key equals the stored location, so the dropdown keeps
			// its default selection.
			int Index = -1;
			for (int i = 0; i < Options.length; i++) {
				final ParamPair Option = Options[i];
				if(Option.key.equals(pItem.location)) {
					Index = i;
				}
				Values.addItem(new KeyValue(Option.value,Option.key));
			}
			Select.setItems(Values);
			if(Index > -1) {
				Select.setSelectedIndex(Index);
			}
			pContainer.addComponent(new Label(pItem.description));
			Select.getStyle().setMargin(2, gap);
			pContainer.addComponent(Select);
			controls.put(pItem.title,Select);
		} else if(pItem.code == 5) {
			final ItemSelector Checks = new ItemSelector();
			final ParamPair Options[] = toOptions(pItem.tags);
			final Callback Choices = new Callback();
			for (int i = 0; i < Options.length; i++) {
				final ParamPair Option = Options[i];
				final SelectOption Check = new SelectOption(Option.value);
				Checks.add(Check);
				Choices.addComponent(Check);
				// Each SelectOption is itself a key in controls, mapped to its option key, so
				// submit can turn the selected option back into a key. These entries share the
				// table with the title entries.
				controls.put(Check,Option.key);
			}
			if(!Utils.isEmpty(pItem.description)) {
				pContainer.addComponent(new Label(pItem.description));
			}
			pContainer.addComponent(Choices);
			controls.put(pItem.title,Checks);
		} else if(pItem.code != 10) {
			Log.warn("didn't understand this input: " + pItem);
		}
	}

	/**
	 * Turns each tag into one ParamPair holding a key and a display value, in tag order.
	 */
	private ParamPair[] toOptions(final String[] pTags) {
		final ParamPair[] Options = new ParamPair[pTags.length];
		for (int i = 0; i < pTags.length; i++) {
			final String Tag = pTags[i];
			Options[i] = new ParamPair(this, Tag); 
		}
		return Options;
	}

	public final void onCommand(final Command2 pCommand) {
		if(pCommand.getId() == -3) {
			ScreenNavigator.getInstance().showError(pCommand.getString("MSG"));
			return;
		}
		super.onCommand(pCommand);
	}

	static void submit(final FormDynamic pForm, final SettingsRecord pItem) {
		try {
			// The triggering action item's title and location are copied into the spec before the
			// other items are read.
			pForm.spec.region = pItem.title;
			pForm.spec.code = pItem.location;
			for (int i = 0; i < pForm.spec.items.length; i++) {
				final SettingsRecord Item = pForm.spec.items[i];
				switch(Item.code) {
					case 3 :
					case 8 :
					case 9 :
						final TextInput Text = (TextInput)pForm.controls.get(Item.title);
						// enabled marks an item as required. An empty value throws FormException
						// 64, which stops the loop before any request is made. Records processed
						// earlier keep their new values.
						if(Item.enabled && Utils.isEmpty(Text.getText())) {
							throw new FormException(Language.translate("error.req",Item.description), 64);
						}
						Item.location = Text.getText();
						break;
					case 1 :
						final CheckBox Bool = (CheckBox)pForm.controls.get(Item.title);
						// Checkbox state is stored as the strings "true" or "false".
						Item.location = Bool.isSelected() ? "true" : "false";
						break;
					case 6 :
						final DropDown Select = (DropDown)pForm.controls.get(Item.title);
						// The dropdown shows each option's label and returns its option key.
						final String Key = (String)Select.getSelectedValue();
						if(Key != null) {
							Item.location = Key;
						} else if(Item.enabled) {
							throw new FormException(Language.translate("error.req",Item.description), 64);
						}
						break;
					case 5 :
						final ItemSelector Check = (ItemSelector)pForm.controls.get(Item.title);
						// The selected option is looked up in controls to recover its option key.
						final SelectOption Option = (SelectOption) Check.getItem(Check.getSelectedIndex());
						if(Option != null) {
							Item.location = (String)pForm.controls.get(Option);
						} else if(Item.enabled) {
							throw new FormException(Language.translate("error.req",Item.description), 64);
						}
						break;
				}
			}
			// The request is queued only after every item has passed its check.
			final Command2 Action = new Command2(-60).put("form",pForm.spec);
			final ServerRequest Request = ServerRequest.getInstance();
			Request.enqueue(Action);
			Request.start();
		} catch(final FormException e) {
			pForm.onError(e);
		}
	}
}
