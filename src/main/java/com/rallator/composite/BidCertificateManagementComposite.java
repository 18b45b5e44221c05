/*
 * Fills a white panel with two equally sized colored rectangles stacked vertically at fixed pixel
 * offsets, with no content or listeners inside them.
 */
package com.rallator.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class BidCertificateManagementComposite extends Composite {

	public BidCertificateManagementComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		Composite composite = new Composite(this, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(0, 170);
		fd_composite.top = new FormAttachment(0, 40);
		fd_composite.left = new FormAttachment(0, 150);
		fd_composite.right = new FormAttachment(0, 450);
		composite.setLayoutData(fd_composite);
		
		Composite composite_1 = new Composite(this, SWT.NONE);
		composite_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
		FormData fd_composite_1 = new FormData();
		// The second box is positioned from the first. The first box spans 40..170, so the
		// second's top is 170 + 20 = 190 and its bottom is 170 + 150 = 320. That makes it also 130
		// px tall, over the same 150..450 columns.
		fd_composite_1.bottom = new FormAttachment(composite, 150, SWT.BOTTOM);
		fd_composite_1.right = new FormAttachment(0, 450);
		fd_composite_1.left = new FormAttachment(0, 150);
		fd_composite_1.top = new FormAttachment(composite, 20);
		composite_1.setLayoutData(fd_composite_1);
	}
}
