/*
 * Stand-in for SWT's Windows-only OLE package (org.eclipse.swt.ole.win32), so the project
 * builds and runs on Linux. Only the members the project calls.
 */
package org.eclipse.swt.ole.win32;

public class OLE {
	public static final int OLEIVERB_SHOW = -1;
}
