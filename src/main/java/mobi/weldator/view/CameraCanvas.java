/*
 * Full-screen camera viewfinder. The constructor opens a capture player, attaches its video
 * control to this canvas and adds snap and cancel commands. A snap command or key starts a
 * SnapshotThread, which is given this canvas. onImageCaptured wraps the returned bytes in a Photo2
 * with their dimensions, stores it under "IMG" in the listener command, dispatches that command
 * and releases the player. The caller must start the player after it shows the canvas.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import unnamed.AdOptions;
import unnamed.Command2;
import unnamed.Keys;
import unnamed.Language;
import unnamed.Log;
import unnamed.Photo2;
import unnamed.ScreenNavigator;

public class CameraCanvas extends Canvas implements CommandListener {
    /**
     * Package-visible so that FormImageCapture can start the player once the canvas is current.
     */
    Player player;
    VideoControl videoControl;
    String encoding;
	private Command2 listener;

    public CameraCanvas(String inEncoding, Command2 commandListener) throws Exception {
		this.listener = commandListener;
		String locator = null;
		try {
            encoding = inEncoding;
            boolean cameraFound = false;
            String platform = System.getProperty("microedition.platform");
            if (platform == null || platform.indexOf("Nokia") != -1) {
                try {
                    locator = "capture://image";
                    player = Manager.createPlayer(locator);
                    cameraFound = true;
                } catch (Exception e) {
                    Log.error(e);
                }
            }
            if (!cameraFound) {
                locator = "capture://video";
                player = Manager.createPlayer(locator);
            }
            player.realize();
            videoControl = (VideoControl) player.getControl("VideoControl");
            // Direct video draws the viewfinder onto this canvas; paint only fills the black
            // background behind it.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
			try {
				videoControl.setDisplayFullScreen(true);
			} catch (MediaException e) {
				Log.error(e);
			}
			videoControl.setVisible(true);
            addCommand(new Command(Language.translate("img.capture.snap"), Command.OK, 1));
            addCommand(new Command(Language.translate("cancel"), Command.BACK, 1));
            setCommandListener(this);
        } catch (Exception e) {
            final String msg = e.getMessage() + "\n" + "capture(" + locator + ") " + "encoding(" + encoding +
                    ") " + "supports.video.capture(" + System.getProperty("supports.video.capture") + ") " +
                    "video.snapshot.encodings(" + System.getProperty("video.snapshot.encodings") + ") ";
            releasePlayer();
            throw new Exception(msg);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000); // Use black as the background color
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected void keyPressed(int keyCode) {
        int gameAction = -1; //getGameAction() can throw an IllegalArgumentException if the argument is invalid on the target platform.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e){
            Log.warn("Unable to get game action for key " + keyCode + e);
        }
        if (gameAction == FIRE || keyCode == Keys.getSnapKey()) {
            startCaptureThread();
		} else if (keyCode == Keys.getBackKey()){
			ScreenNavigator.getInstance().goBack();
		} else {
            // Unrecognised keys also trigger a capture, so every key other than the back key takes
            // a photo.
            Log.info("CameraCanvas: Keycode not recognised: " + keyCode);
            startCaptureThread();
        }
        repaint();
    }

    public void commandAction(Command c, Displayable s) {
        if (c.getCommandType() == Command.OK) {
            startCaptureThread();
        } else if (c.getCommandType() == Command.BACK) {
			ScreenNavigator.getInstance().goBack();
        }
    }

    /**
     * Each call starts a separate thread, so repeated presses can start several captures.
     */
    private void startCaptureThread() {
        SnapshotThread ss = new SnapshotThread(this);
        ss.start();
    }

    public final void onImageCaptured(byte[] imageData) {
    	final Photo2 photo2 = new Photo2();
    	photo2.setImageData(imageData);
		// The decoded buffer supplies the photo's width and height, which are stored on the photo
		// before it is handed on.
		final AdOptions img1 = photo2.getImageBuffer();
		photo2.width = img1.getWidth();
		photo2.height = img1.getHeight();
		listener.put("IMG", photo2);
		ScreenNavigator.dispatchCommand(listener);
		// The player is released only after the command has been dispatched.
		releasePlayer();
    }

	private void releasePlayer() {
        if(player != null) {
            player.deallocate();
            player.close();
            player = null;
        }
        videoControl = null;
    }

	// Releases the camera of the given canvas.
	static void release(CameraCanvas canvas) {
		canvas.releasePlayer();
	}
}
