/*
 * Builds a white password-change form with three masked text fields, their captions from the
 * message bundle, and centred modify and cancel labels, all placed with FormLayout. The fields sit
 * at fixed pixel offsets. The captions are positioned relative to each other and to the fields.
 * Nothing here reads the fields, and only the modify label reacts to the mouse, by changing colour
 * on hover.
 */
package com.rallator.composite;

import com.rallator.message.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class BidPasswdComposite extends Composite {
	private Text textOldPasswd;
	private Text textNewPasswd;
	private Text textNewPasswdConform;

	/**
	 * Create the composite.
	 */
	public BidPasswdComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		CLabel lblOldPasswd = new CLabel(this, SWT.NONE);
		lblOldPasswd.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblOldPasswd = new FormData();
		lblOldPasswd.setLayoutData(fd_lblOldPasswd);
		lblOldPasswd.setText(Messages.getString("BidPasswd.old"));
		
		CLabel lblNewPasswd = new CLabel(this, SWT.NONE);
		// The old-password caption's right edge follows the new-password caption, which follows
		// the confirm caption. So all three captions right-align on the confirm caption, the only
		// one given an absolute position (top 151, left 59).
		fd_lblOldPasswd.right = new FormAttachment(lblNewPasswd, 0, SWT.RIGHT);
		lblNewPasswd.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblNewPasswd = new FormData();
		lblNewPasswd.setLayoutData(fd_lblNewPasswd);
		lblNewPasswd.setText(Messages.getString("BidPasswd.new"));
		
		CLabel lblNewPasswdConform = new CLabel(this, SWT.NONE);
		fd_lblNewPasswd.right = new FormAttachment(lblNewPasswdConform, 0, SWT.RIGHT);
		lblNewPasswdConform.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblNewPasswdConform = new FormData();
		fd_lblNewPasswdConform.top = new FormAttachment(0, 151);
		fd_lblNewPasswdConform.left = new FormAttachment(0, 59);
		lblNewPasswdConform.setLayoutData(fd_lblNewPasswdConform);
		lblNewPasswdConform.setText(Messages.getString("BidPasswd.newconform"));
		textOldPasswd = new Text(this, SWT.PASSWORD | SWT.BORDER);
		// This caption's bottom tracks its field's bottom, while the new-password caption tracks
		// its field's top instead.
		fd_lblOldPasswd.bottom = new FormAttachment(textOldPasswd, 0, SWT.BOTTOM);
		FormData fd_textOldPasswd = new FormData();
		// Every field spans x = 161 to 378, 217 pixels wide; only the top offsets differ (50, 103,
		// 157).
		fd_textOldPasswd.right = new FormAttachment(0, 378);
		fd_textOldPasswd.top = new FormAttachment(0, 50);
		fd_textOldPasswd.left = new FormAttachment(0, 161);
		textOldPasswd.setLayoutData(fd_textOldPasswd);
		textNewPasswd = new Text(this, SWT.PASSWORD | SWT.BORDER);
		fd_lblNewPasswd.top = new FormAttachment(textNewPasswd, 0, SWT.TOP);
		FormData fd_textNewPasswd = new FormData();
		fd_textNewPasswd.right = new FormAttachment(0, 378);
		fd_textNewPasswd.top = new FormAttachment(0, 103);
		fd_textNewPasswd.left = new FormAttachment(0, 161);
		textNewPasswd.setLayoutData(fd_textNewPasswd);
		textNewPasswdConform = new Text(this, SWT.PASSWORD | SWT.BORDER);
		FormData fd_textNewPasswdConform = new FormData();
		fd_textNewPasswdConform.right = new FormAttachment(0, 378);
		fd_textNewPasswdConform.top = new FormAttachment(0, 157);
		fd_textNewPasswdConform.left = new FormAttachment(0, 161);
		textNewPasswdConform.setLayoutData(fd_textNewPasswdConform);
		
		CLabel lblPasswdModify = new CLabel(this, SWT.CENTER);
		// Hover swaps between the link-foreground and widget-background system colours; the cancel
		// label has no such listener.
		lblPasswdModify.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblPasswdModify.setBackground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblPasswdModify.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
			}
		});
		FormData fd_lblPasswdModify = new FormData();
		// With no alignment given, a right attachment binds to the control's near (left) side, so
		// this label spans from 161 to 161 + 57 = 218. Its top sits 42 pixels below the confirm
		// field.
		fd_lblPasswdModify.right = new FormAttachment(textOldPasswd, 57);
		fd_lblPasswdModify.top = new FormAttachment(textNewPasswdConform, 42);
		fd_lblPasswdModify.left = new FormAttachment(textOldPasswd, 0, SWT.LEFT);
		lblPasswdModify.setLayoutData(fd_lblPasswdModify);
		lblPasswdModify.setText(Messages.getString("BidPasswd.modify"));
		
		CLabel lblCancel = new CLabel(this, SWT.CENTER);
		FormData fd_lblCancel = new FormData();
		// This mirrors the modify label: a left attachment with default alignment binds to the
		// field's right edge, so the label spans 378 - 57 = 321 to 378, at the same height.
		fd_lblCancel.left = new FormAttachment(textOldPasswd, -57);
		fd_lblCancel.top = new FormAttachment(textNewPasswdConform, 42);
		fd_lblCancel.right = new FormAttachment(textOldPasswd, 0, SWT.RIGHT);
		lblCancel.setLayoutData(fd_lblCancel);
		lblCancel.setText(Messages.getString("BidPasswd.cancel"));
	
	}
}
