package mobi.weldator.view;

import javax.microedition.media.control.VideoControl;

import unnamed.Log;
import unnamed.ScreenNavigator;

/**
 * Takes one snapshot of the canvas's camera in the canvas's encoding and hands the bytes to
 * onImageCaptured; a failure frees the camera and goes to the error handler.
 */
final class SnapshotThread extends Thread {
	private final CameraCanvas canvas;

	SnapshotThread(CameraCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		VideoControl control = canvas.videoControl;
		// An earlier press may already have taken the picture and freed the camera.
		if (control == null) {
			return;
		}
		try {
			// Runs on its own thread because getSnapshot blocks until the picture is taken.
			canvas.onImageCaptured(control.getSnapshot(canvas.encoding));
		} catch (Exception e) {
			Log.error(e);
			// The camera is freed before the error handler runs.
			CameraCanvas.release(canvas);
			ScreenNavigator.getInstance().handleError(e);
		}
	}
}
