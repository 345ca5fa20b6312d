/*
 * Screen with one button that opens the camera. The constructor wraps the given command as command
 * 72, with INT set to the form id of the view that is current when this form is built;
 * CameraCanvas later adds the captured photo to it. openCamera picks a snapshot encoding from the
 * device's advertised list, shows a CameraCanvas using it and starts the player. Any failure goes
 * to the navigator's error handler.
 */
package mobi.weldator.view;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import mobi.weldator.App;

import unnamed.Command2;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.Spacer;
import unnamed.StyledButton;
import unnamed.Utils;

public class FormImageCapture extends FormScreen {

    /**
     * Encodings wider than this many pixels are dropped in openCamera.
     */
    private int maxWidth = 640;
    private StyledButton captureButton;
	private Command2 callback;

    public FormImageCapture(Command2 pCommandListener) {
        super(Language.translate("contrib.img.title"));
		// The current view is read at construction time, so INT holds the form id of that view
		// rather than 73.
		callback = new Command2(pCommandListener, 72).putInt("INT", ScreenNavigator.getInstance().getCurrentView().getFormId());
        add(new Spacer(2));
        addComponent(new ScreenWidthBox(20));
        String caption = Language.translate("img.capture.take");
        captureButton = new StyledButton(caption, 4);
        captureButton.setListener(new FormImageCaptureAction(this));
        add(captureButton);
    }

	protected final void handleFormException(final FormException t) {
	}

	protected final void onShow() {
	}

	protected final String getHelpKey() {
		return "contribute";
	}

	public final int getFormId() {
		return 73;
	}

	static void openCamera(FormImageCapture pForm) {
		try {
			final SelectableList CaptureEncodings = new SelectableList();
			//check for supported capture resolutions
			String encodings = System.getProperty("video.snapshot.encodings");
			if (encodings != null) {
				String encoding;
				// Entries are separated by spaces, each one a full encoding string.
				final SelectableList enc = Utils.split(encodings, " ");
				for (int i = 0; i < enc.size(); i++) {
					encoding = (String)enc.getItem(i);
					String description = encoding;
					String command = encoding;
					// now parse the commandstring to extract encoding and resolution
					//	the commandstring looks something like this:
					//	encoding=jpeg&width=640&height=480
					final SelectableList vals = Utils.split(command, "&");
					final Hashtable ht = new Hashtable(vals.size());
					for (int ai = 0; ai < vals.size(); ai++) {
						String val = (String)vals.getItem(ai);
						SelectableList keyValues = Utils.split(val,"=");
						// Parts without exactly one "=" are ignored.
						if(keyValues.size() == 2) {
							ht.put(keyValues.getItem(0), keyValues.getItem(1));
						}
					}
					// convert command to a nicer format for display
					if(ht.containsKey("width") && ht.containsKey("height")) {
						// skip this encoding if it is wider than allowed
						final int val1 = Integer.parseInt((String)ht.get("width"));
						if(val1 > pForm.maxWidth)
							continue;
						// For example, "encoding=jpeg&width=640&height=480" is shown as "640x480
						// (jpeg)". Entries lacking width or height keep the raw string as their
						// description and are never filtered.
						description = ht.get("width") + "x" + ht.get("height");
						if(ht.containsKey("encoding")) {
							description += " (" + ht.get("encoding") + ")";
						}
					}
					// use both, the command and the description
					CaptureEncodings.addItem(new KeyValue(description, command));
				}
			}
			// use the last listed encoding
			final String CaptureCommand = CaptureEncodings.size() > 0 ? ((KeyValue)CaptureEncodings.getItem(CaptureEncodings.size() -1)).getKey() : "encoding=jpeg&width=640&height=480";
			final CameraCanvas Canvas1 = new CameraCanvas(CaptureCommand,pForm.callback);
			Display.getDisplay(App.get()).setCurrent(Canvas1);
			// Started only after setCurrent, so the video is drawn on the canvas that is already
			// displayed.
			Canvas1.player.start();
		}catch(final Exception e) {
			ScreenNavigator.getInstance().handleError(e);
		}
	}
}
