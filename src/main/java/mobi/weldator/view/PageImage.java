/*
 * Shows one photo, either handed in ready under "IMG" or fetched from the server by "ID". To
 * fetch, it shows a spinner and queues command -32 with the id and a target width. The reply
 * reaches onCommand, which replaces the content with the image view, caption and tags. centerImage
 * applies the imageX and imageY scroll offsets, both on show and after a load.
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.AdOptions;
import unnamed.BaseScreen;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Dimension;
import unnamed.Language;
import unnamed.Layout;
import unnamed.MenuItem;
import unnamed.Photo2;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.ServerRequest;
import unnamed.Spinner;
import unnamed.TextBlock;

public class PageImage extends BaseScreen {
	private AdOptions  image;
	private int margin = 4;
	private int imageX, imageY;
	
	public PageImage(Command2 params) {
		super(null, params.containsKey("IMG"), true);
		setLayout(new Layout(2));

    // See if the loaded image can be passed in to be displayed immediately
		AdOptions imageData = (AdOptions)params.get("IMG");
		
		if (imageData == null) {
      int imageId = params.getInt("ID");
      
      // An id of zero or below shows an error instead of sending a request.
      if ( imageId > 0 ) {
        addChild(Spinner.create(20, Language.translate("spin.loading")));
      
      	// The request width is the screen width minus the larger of twice the margin (8) and
      	// App.getWidthScrolled(); for example, 240 wide with a scroll width of 6 gives 232.
      	final int availableWidth = this.getWidth()-Math.max(2*margin,App.getWidthScrolled());
      	final ServerRequest server=ServerRequest.getInstance();
      	final Command2 loadPhoto = new Command2(-32);
      	loadPhoto.putInt("ID", imageId);
      	loadPhoto.put("DIM", new Dimension(availableWidth,-1));
      	server.enqueue(loadPhoto);
      	server.start();
      } else {
        ScreenNavigator.getInstance().showError("Image ID invalid: "+imageId);
      }

		} else {
			this.image = imageData;
			// These offsets put the image's centre at the screen's centre: a 400x300 image on a
			// 240x320 screen gives imageX 80 and imageY -10.
			imageX = image.getWidth() / 2 - getWidth() / 2;
			imageY = image.getHeight() / 2 - getHeight() / 2;
			addChild(new ImagePageView(this, image));
		}


	}

	@Override
	protected final String getHelpKey() {
		return null;
	}

	@Override
	public final void onCommand(Command2 command) {
		if (command.getId() == -32) {
			// Clears the spinner before adding either the result or the error.
			getRootView().clear();
      
      Photo2 img = (Photo2)command.get("IMG");
			if (img == null) {
        ScreenNavigator.getInstance().showError(Language.translate("imgs.empty"));
			} else {
        
  			this.image =img.getImageBuffer(); 
        getContainer().addChild(new ImagePageView(this, this.image));
        if (img.caption != null)  {
          getContainer().addChild(new TextBlock(img.caption));
        }
        
        if (img.tags != null)  {
          getContainer().addChild(new TextBlock(img.tags));
        }
        
  			centerImage();
      }
      
      refreshLayout();
		} else {
			super.onCommand(command);
		}
	}

	protected final void onShow() {
		centerImage();
		super.onShow();
	}
	
	private void centerImage() {
		getRootView().setScrollX(imageX);
		getRootView().setScrollY(imageY);
		getRootView().updateLayout();
	}
  
  /**
   * Builds its own menu rather than extending super's. Command 73 (camera) comes first if
   * supported, or else a blank entry with id -1, so back is always the second item.
   */
  public final SelectableList buildMenu() {
      SelectableList commands = new SelectableList();

      if(Config2.supportsCamera()) {
          commands.addItem(new Command2(Language.translate("img.capture.take"), 73));
      } else {
          commands.addItem(new Command2("", -1));
      }

      commands.addItem(new Command2(Language.translate("back"), 3));
      return commands;
  }

	public final int getFormId() {
		return 70;
	}
	
	protected final MenuItem createDefaultItem() {
	  return null;
	}
}
