/*
 * Stand-in for the CA ActiveX control (Windows only): ReadSerial gives the inserted key's serial,
 * the key file's name without its extension, and an empty Variant when no key is inserted.
 */
package activex;

import java.io.File;

import org.eclipse.swt.ole.win32.Variant;

public class CaControl {
	public Variant ReadSerial(Variant index) {
		File key = UsbKey.file();
		return key == null ? new Variant() : new Variant(key.getName().replaceFirst("\\.[^.]*$", ""));
	}
}
