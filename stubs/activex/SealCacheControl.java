/*
 * Stand-in for the seal-cache ActiveX control (Windows only): ClearSealCacheEx deletes the files
 * in the folder that the system property sealcache names and gives back how many.
 */
package activex;

import java.io.File;

import org.eclipse.swt.ole.win32.Variant;

public class SealCacheControl {
	public Variant ClearSealCacheEx(Variant flag) {
		long deleted = 0;
		String folder = System.getProperty("sealcache");
		File[] files = folder == null ? null : new File(folder).listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isFile() && file.delete()) {
				deleted++;
			}
		}
		return new Variant(deleted);
	}
}
