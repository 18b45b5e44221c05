/*
 * Clears a seal cache through an ActiveX control, the same steps as the first repair action of the
 * clear table but with no UI feedback. run() creates the control on the given composite through
 * GetCertificate, invokes its ClearSealCacheEx member with the integer 1, prints the returned long
 * and disposes everything.
 */
package com.rallator.thread;

import com.lanlevik.GetCertificate;

import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class SignatureCacheThread implements Runnable {

	private Process process = null;
	private Composite composite;
	private OleAutomation oaCache;
	private OleFrame frameCache;
	private OleClientSite clientSiteCache;

	public SignatureCacheThread(Composite composite) {
		this.composite = composite;
	}

	public void stop() {
		synchronized (this) {
			if (process != null) {
				process.destroy();
				process = null;
			}
		}
	}

	@Override
	public void run() {
		// Must be called on a UI thread, because Display.getCurrent() is null anywhere else.
		Display.getCurrent().syncExec(new Runnable() {
			@Override
			public void run() {
				// 通过ActiveX控件清除签章缓存
				GetCertificate getCertificate = new GetCertificate();
				oaCache = getCertificate.getActiveX(composite, frameCache, clientSiteCache,
						"{DDCB51DF-0FE0-4D89-A140-D032BFC04E36}");
				// The control must expose a member by this name; the first returned ID is that
				// member's dispatch ID.
				int[] ids = oaCache.getIDsOfNames(new String[] { "ClearSealCacheEx" });
				int dispIdMember = ids[0];
				Variant pVarResult = oaCache.invoke(dispIdMember, new Variant[] { new Variant(1) });
				Long deleteCache = pVarResult.getLong();
				System.out.println("deleteCache: " + deleteCache);
				// Both objects are disposed on every run, so each run builds a fresh control.
				pVarResult.dispose();
				oaCache.dispose();
			}
		});

	}
}
