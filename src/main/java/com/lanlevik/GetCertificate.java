/*
 * Embeds ActiveX controls in hidden SWT OLE frames and drives one of them through COM automation
 * to load and count certificates. getActiveX creates a frame and client site for a given CLSID,
 * activates the control so an automation interface can be taken from the site, then hides both; an
 * exception leaves it returning null. getCertificateCount expects an automation object from
 * getActiveX, sets three properties by name, one of them a provider module path, and returns the
 * integer result of invoking Load.
 */
package com.lanlevik;

import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

/**
 * 获取证书接口
 */
public class GetCertificate {
	
	/**
	 * 获取证书控件
	 * @param composite
	 * @param frame
	 * @param clientSite
	 * @param activeX 控件的 CLSID
	 * @return 控件的 OleAutomation，创建失败时为 null
	 */
	public OleAutomation getActiveX(Composite composite, OleFrame frame, OleClientSite clientSite, String activeX) {
		OleAutomation oa = null;
		// Each call adds a new frame under composite, so every control gets its own frame.
		frame = new OleFrame(composite, SWT.NONE);
		try {
			clientSite = new OleClientSite(frame, SWT.NONE, activeX);
			// The show verb activates the control before OleAutomation is built from the site;
			// hiding comes only after that.
			clientSite.doVerb(OLE.OLEIVERB_SHOW);
			oa = new OleAutomation(clientSite);
			clientSite.setVisible(false);
			frame.setVisible(false);
			return oa;
		} catch (Exception e) {
			// Any failure while creating the site or the automation leaves oa null, so callers
			// must check for null.
			frame.setVisible(false);
		}
		return oa;
	}
	
	/**
	 * 获取证书数量
	 * @param oa
	 * @return 证书数量
	 */
	public int getCertificateCount(OleAutomation oa){
		// Each member is resolved by name to a dispatch ID before it is set or invoked.
		int[] rgdispidKeyUsage = oa.getIDsOfNames(new String[] { "CF_KeyUsage" });
		int dispIdMemberKeyUsage = rgdispidKeyUsage[0];
		Variant[] rgvargKeyUsage = new Variant[1];
		rgvargKeyUsage[0] = new Variant(16);
		oa.setProperty(dispIdMemberKeyUsage, rgvargKeyUsage);
		
		int[] rgdispidCryptoInterface = oa.getIDsOfNames(new String[] { "CryptoInterface" });
		int dispIdMemberCryptoInterface = rgdispidCryptoInterface[0];
		Variant[] rgvargCryptoInterface = new Variant[1];
		rgvargCryptoInterface[0] = new Variant(3);
		oa.setProperty(dispIdMemberCryptoInterface, rgvargCryptoInterface);
		
		int[] rgdispidProviderModuleName = oa.getIDsOfNames(new String[] { "ProviderModuleName" });
		int dispIdMemberProviderModuleName = rgdispidProviderModuleName[0];
		Variant[] rgvargProviderModuleName = new Variant[1];
		// This relative path resolves against the process working directory, so the DLL must sit
		// under ./dll there.
		rgvargProviderModuleName[0] = new Variant("./dll/SKF_USBKey_XS.dll");
		oa.setProperty(dispIdMemberProviderModuleName, rgvargProviderModuleName);
		
		int[] rgdispidLoad = oa.getIDsOfNames(new String[] { "Load" });
		int dispIdMemberLoad = rgdispidLoad[0];
		oa.invoke(dispIdMemberLoad);
		
		// The count is the Variant returned by Load, read as an int.
		return oa.invoke(dispIdMemberLoad).getInt();
	}
	
	
}
