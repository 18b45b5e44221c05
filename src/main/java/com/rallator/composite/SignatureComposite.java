/*
 * Embeds a Windows ActiveX control, identified by the class ID given to OleClientSite, so that it
 * fills the composite, then drives it through OLE automation. It first registers a license string,
 * then opens a PDF from the bat folder. If embedding throws, the error is printed and the
 * constructor returns before either call.
 */
package com.rallator.composite;

import com.lanlevik.Utils;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * 供应商-电子签章组件
 *
 */
public class SignatureComposite extends Composite {

	private OleFrame frame;
	private OleClientSite clientSite;
	/**
	 * This field is null when embedding failed. The dispose listener that releases it is
	 * registered only after it is created.
	 */
	private OleAutomation oa;
	
	public SignatureComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		try {
			frame = new OleFrame (this, SWT.NONE);
			FormData fd_frame = new FormData();
			fd_frame.bottom = new FormAttachment(100);
			fd_frame.right = new FormAttachment(100);
			fd_frame.top = new FormAttachment(0);
			fd_frame.left = new FormAttachment(0);
			frame.setLayoutData(fd_frame);
			frame.setLayout(new FormLayout());
			clientSite = new OleClientSite(frame, SWT.NONE, "{358327D8-B2C5-402F-B1F5-DD89FAA68E1B}");
			FormData fd_clientSite = new FormData();
			fd_clientSite.left = new FormAttachment(0);
			fd_clientSite.right = new FormAttachment(100);
			fd_clientSite.bottom = new FormAttachment(100);
			fd_clientSite.top = new FormAttachment(0);
			clientSite.setLayoutData(fd_clientSite);
			clientSite.setLayout(new FormLayout());
			clientSite.doVerb (OLE.OLEIVERB_SHOW);
			oa = new OleAutomation(clientSite);
			addDisposeListener(e -> oa.dispose());
		} catch(Exception e) {
			e.printStackTrace();
			oa = null;
			return;
		}
		//OLE注册
		int[] rgdispid = oa.getIDsOfNames(new String[]{"FX_SignPDF_AddAboutLicense"});
		int dispIdMember = rgdispid[0];
		Variant[] rgvarg = new Variant[1];
		rgvarg[0] = new Variant(Utils.LICENSE);
		oa.invoke(dispIdMember, rgvarg);
		//OLE打开PDF文档
		String file = new File("").getAbsolutePath();
		System.out.println(file + "/bat/\u661f\u6cb3\u4ecb\u7ecd");
		
		int[] rgdispidOpenFile = oa.getIDsOfNames(new String[]{"XSOpenFile"});
		int dispIdMemberOpenFile = rgdispidOpenFile[0];
		// Arguments are positional: index 0 is the PDF path and index 1 an empty string.
		Variant[] rgvargOpenFile = new Variant[2];
		rgvargOpenFile[0] = new Variant(file + "/bat/youzhicai.pdf");
		rgvargOpenFile[1] = new Variant("");
		oa.invoke(dispIdMemberOpenFile, rgvargOpenFile);
		
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
