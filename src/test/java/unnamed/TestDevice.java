package unnamed;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Installs a MicroEmulator device without a window, so lcdui images and fonts work in tests.
 */
final class TestDevice {
	static synchronized void install() {
		// Installs once per JVM: a later call keeps the first device.
		if (DeviceFactory.getDevice() != null) {
			return;
		}
		// The display needs the context and the context returns the display, so the array lets the
		// context hand out a display made after it.
		final DeviceDisplay[] display = new DeviceDisplay[1];
		final FontManager fonts = new J2SEFontManager();
		final InputMethod input = new J2SEInputMethod();
		EmulatorContext context = new EmulatorContext() {
			public DisplayComponent getDisplayComponent() {
				return new NoUiDisplayComponent();
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display[0];
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return TestDevice.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		// Made before device.init, so getDeviceDisplay no longer returns null by then.
		display[0] = new J2SEDeviceDisplay(context);
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		DeviceFactory.setDevice(device);
	}
}
