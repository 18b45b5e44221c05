/*
 * Stand-in for the PDF signing ActiveX control (Windows only; a renderer, not rebuilt): it renders
 * nothing, refuses every license, and says whether the file it is asked to open exists.
 */
package activex;

import java.io.File;

import org.eclipse.swt.ole.win32.Variant;

public class PdfSignControl {
	public Variant FX_SignPDF_AddAboutLicense(Variant license) {
		return new Variant(false);
	}

	public Variant XSOpenFile(Variant path, Variant password) {
		System.out.println("XSOpenFile: " + path.getString());
		return new Variant(new File(path.getString()).isFile());
	}
}
