/*
 * Stand-in for the USB key (a device): a PKCS#12 file that the system property ukey names,
 * opened with the PIN in ukey.pin. No property, or no such file, means no key is inserted.
 */
package activex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

class UsbKey {
	/** The inserted key's file, or null. */
	static File file() {
		String path = System.getProperty("ukey");
		return path != null && new File(path).isFile() ? new File(path) : null;
	}

	static char[] pin() {
		return System.getProperty("ukey.pin", "").toCharArray();
	}

	static KeyStore open() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file())) {
			keyStore.load(in, pin());
		}
		return keyStore;
	}
}
