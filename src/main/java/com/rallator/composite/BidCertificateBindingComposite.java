/*
 * Builds a white form with an account field, a password field, a remember-password check box, and
 * two centered text labels. Every widget is placed by a pixel offset from the panel's top-left
 * corner through FormAttachment(0, n), so nothing stretches or moves when the panel is resized.
 * All captions are looked up in Messages by key. No listeners are attached, so the labels and the
 * check box only display and react to nothing.
 */
package com.rallator.composite;

import com.rallator.message.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class BidCertificateBindingComposite extends Composite {
	/**
	 * Entry fields are the only widgets kept as fields; the labels and the check box exist only as
	 * constructor locals.
	 */
	private Text textUser;
	private Text textPasswd;

	public BidCertificateBindingComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		// Top 49 matches textUser's top, so the caption sits on the same row as its field;
		// lblPasswd and textPasswd share top 113 in the same way.
		CLabel lblUser = new CLabel(this, SWT.NONE);
		lblUser.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblUser = new FormData();
		fd_lblUser.top = new FormAttachment(0, 49);
		fd_lblUser.left = new FormAttachment(0, 88);
		lblUser.setLayoutData(fd_lblUser);
		lblUser.setText(Messages.getString("BidCertificateBinding.yzcuser"));
		
		CLabel lblPasswd = new CLabel(this, SWT.NONE);
		lblPasswd.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblPasswd = new FormData();
		fd_lblPasswd.top = new FormAttachment(0, 113);
		fd_lblPasswd.left = new FormAttachment(0, 136);
		lblPasswd.setLayoutData(fd_lblPasswd);
		lblPasswd.setText(Messages.getString("BidCertificateBinding.yzcpasswd"));
		
		// Only left, right and top are set, so the width is fixed at 380 - 210 = 170 px and the
		// height comes from the control's preferred size.
		textUser = new Text(this, SWT.BORDER);
		FormData fd_textUser = new FormData();
		fd_textUser.right = new FormAttachment(0, 380);
		fd_textUser.top = new FormAttachment(0, 49);
		fd_textUser.left = new FormAttachment(0, 210);
		textUser.setLayoutData(fd_textUser);
		
		// Uses the same 210..380 span as textUser, so the two fields line up in one column of
		// equal width.
		textPasswd = new Text(this, SWT.BORDER);
		FormData fd_textPasswd = new FormData();
		fd_textPasswd.right = new FormAttachment(0, 380);
		fd_textPasswd.top = new FormAttachment(0, 113);
		fd_textPasswd.left = new FormAttachment(0, 210);
		textPasswd.setLayoutData(fd_textPasswd);
		
		// Register (207..276) and sign-in (325..380) share top 185, below the check box at 148.
		// The sign-in right edge of 380 lines up with the fields' right edge.
		CLabel lblRegister = new CLabel(this, SWT.CENTER);
		lblRegister.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblRegister = new FormData();
		fd_lblRegister.right = new FormAttachment(0, 276);
		fd_lblRegister.top = new FormAttachment(0, 185);
		fd_lblRegister.left = new FormAttachment(0, 207);
		lblRegister.setLayoutData(fd_lblRegister);
		lblRegister.setText(Messages.getString("BidCertificateBinding.register"));
		
		CLabel lblSign = new CLabel(this, SWT.CENTER);
		lblSign.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblSign = new FormData();
		fd_lblSign.right = new FormAttachment(0, 380);
		fd_lblSign.top = new FormAttachment(0, 185);
		fd_lblSign.left = new FormAttachment(0, 325);
		lblSign.setLayoutData(fd_lblSign);
		lblSign.setText(Messages.getString("BidCertificateBinding.signin"));
		
		// Left 210 aligns the check box with the fields, and top 148 places it between the
		// password row (113) and the label row (185).
		Button btnCheckRememberPasswd = new Button(this, SWT.CHECK);
		FormData fd_btnCheckRememberPasswd = new FormData();
		fd_btnCheckRememberPasswd.top = new FormAttachment(0, 148);
		fd_btnCheckRememberPasswd.left = new FormAttachment(0, 210);
		btnCheckRememberPasswd.setLayoutData(fd_btnCheckRememberPasswd);
		btnCheckRememberPasswd.setText(Messages.getString("BidCertificateBinding.rememberpasswd"));
		
		
	}
}
