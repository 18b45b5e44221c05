/*
 * Shows three caption labels on a white panel in one column 52 px from the left edge, with the
 * text looked up in Messages by key. The first two labels have fixed tops at 22 and 80, and the
 * third is placed relative to the second. No listeners are attached.
 */
package com.rallator.composite;

import com.rallator.message.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class BidDownloadComposite extends Composite {

	public BidDownloadComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		// No background is set on these labels, so they keep their default background against the
		// white panel.
		CLabel lblBidTool = new CLabel(this, SWT.NONE);
		FormData fd_lblBidTool = new FormData();
		fd_lblBidTool.top = new FormAttachment(0, 22);
		fd_lblBidTool.left = new FormAttachment(0, 52);
		lblBidTool.setLayoutData(fd_lblBidTool);
		lblBidTool.setText(Messages.getString("BidDownload.yzctool"));
		
		CLabel lblHealthy = new CLabel(this, SWT.NONE);
		FormData fd_lblHealthy = new FormData();
		fd_lblHealthy.top = new FormAttachment(0, 80);
		fd_lblHealthy.left = new FormAttachment(0, 52);
		lblHealthy.setLayoutData(fd_lblHealthy);
		lblHealthy.setText(Messages.getString("BidDownload.yzchealthy"));
		
		CLabel lblVedio = new CLabel(this, SWT.NONE);
		FormData fd_lblVedio = new FormData();
		// The top is the bottom of lblHealthy plus 38 px, so this label moves down if the caption
		// above grows taller. Its left edge follows lblBidTool's left edge, which stays at 52.
		fd_lblVedio.top = new FormAttachment(lblHealthy, 38);
		fd_lblVedio.left = new FormAttachment(lblBidTool, 0, SWT.LEFT);
		lblVedio.setLayoutData(fd_lblVedio);
		lblVedio.setText(Messages.getString("BidDownload.yzcvedio"));
	}

}
