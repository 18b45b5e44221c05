/*
 * Stand-in for SWT's OLE client site (Windows only). Instead of the Windows COM registry it
 * reads a registry file of CLSID = stand-in control class: ole-registry.properties in stubs/,
 * or the file that the system property ole.registry names. A CLSID the registry lacks throws
 * SWTException, as OLE does for a control that is not installed.
 */
package org.eclipse.swt.ole.win32;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;

public class OleClientSite extends Composite {
	final Object control;

	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
		Properties registry = new Properties();
		String file = System.getProperty("ole.registry");
		try (InputStream in = file != null ? new FileInputStream(file) : OleClientSite.class.getResourceAsStream("/ole-registry.properties")) {
			registry.load(in);
			control = Class.forName(registry.getProperty(progId).trim()).getConstructor().newInstance();
		} catch (IOException | ReflectiveOperationException | RuntimeException e) {
			dispose();
			throw new SWTException("Class ID not found in registry: " + progId);
		}
	}

	public int doVerb(int verb) {
		setVisible(verb == OLE.OLEIVERB_SHOW);
		return 0;
	}
}
