/*
 * Builds a white contact panel laid out with FormLayout: three rows, each a phone icon, a 13-point
 * caption and a 14-point bold number, stacked down the left side, plus a scanning image near the
 * top right. All visible text comes from Messages by key, so changing wording means editing the
 * message bundle rather than this class. Every widget is created and positioned once in the
 * constructor, and nothing is kept in fields or updated later.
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

/**
 * 
 * 供应商-客服组件
 *
 */
public class CustomerComposite extends Composite {
	

	/**
	 * Positions are chained. Each icon hangs 30 px below the previous icon, while each caption
	 * hangs 30 px below the previous row's number, so the icon column and the text column move
	 * independently. If a caption plus its number grows taller than an icon, later rows drift out
	 * of line with their icons.
	 */
	public CustomerComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		CLabel lblyzcImage = new CLabel(this, SWT.NONE);
		lblyzcImage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblyzcImage = new FormData();
		// The first row sits a fixed 50 px from the top and 31 px from the left, and every later
		// icon shares the 31 px left edge.
		fd_lblyzcImage.top = new FormAttachment(0, 50);
		fd_lblyzcImage.left = new FormAttachment(0, 31);
		lblyzcImage.setLayoutData(fd_lblyzcImage);
		lblyzcImage.setImage(SWTResourceManager.getImage("icons/Phone.png"));
		
		CLabel lblyzcText = new CLabel(this, SWT.NONE);
		lblyzcText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblyzcText.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		FormData fd_lblyzcText = new FormData();
		fd_lblyzcText.top = new FormAttachment(0, 50);
		// Attaching to the icon places the caption 20 px right of the icon's right edge, so a
		// wider image shifts the text as well.
		fd_lblyzcText.left = new FormAttachment(lblyzcImage, 20);
		lblyzcText.setLayoutData(fd_lblyzcText);
		lblyzcText.setText(Messages.getString("Customer.yzc")); //$NON-NLS-1$
		
		CLabel lblyzcPhoneNumber = new CLabel(this, SWT.NONE);
		lblyzcPhoneNumber.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblyzcPhoneNumber.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 14, SWT.BOLD));
		FormData fd_lblyzcPhoneNumber = new FormData();
		// Offset 0 from the caption's bottom stacks the number directly under it, with the same
		// left edge 20 px past the icon.
		fd_lblyzcPhoneNumber.top = new FormAttachment(lblyzcText, 0);
		fd_lblyzcPhoneNumber.left = new FormAttachment(lblyzcImage, 20);
		lblyzcPhoneNumber.setLayoutData(fd_lblyzcPhoneNumber);
		lblyzcPhoneNumber.setText(Messages.getString("Customer.yzcnumber")); //$NON-NLS-1$
		
		CLabel lblcfcaImage = new CLabel(this, SWT.NONE);
		lblcfcaImage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcfcaImage = new FormData();
		// This is the icon chain: the top is the first icon's bottom plus 30 px. For example, an
		// icon 32 px tall gives 50 + 32 + 30 = 112.
		fd_lblcfcaImage.top = new FormAttachment(lblyzcImage, 30);
		fd_lblcfcaImage.left = new FormAttachment(0, 31);
		lblcfcaImage.setLayoutData(fd_lblcfcaImage);
		lblcfcaImage.setImage(SWTResourceManager.getImage("icons/Phone.png"));
		
		CLabel lblcfcaText = new CLabel(this, SWT.NONE);
		lblcfcaText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcfcaText = new FormData();
		// This is the text chain, anchored 30 px below the first row's number rather than to this
		// row's own icon.
		fd_lblcfcaText.top = new FormAttachment(lblyzcPhoneNumber, 30);
		fd_lblcfcaText.left = new FormAttachment(lblcfcaImage, 20);
		lblcfcaText.setLayoutData(fd_lblcfcaText);
		lblcfcaText.setText(Messages.getString("Customer.cfca")); //$NON-NLS-1$
		lblcfcaText.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		
		CLabel lblcfcaPhoneNumber = new CLabel(this, SWT.NONE);
		lblcfcaPhoneNumber.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcfcaPhoneNumber = new FormData();
		fd_lblcfcaPhoneNumber.top = new FormAttachment(lblcfcaText, 0);
		fd_lblcfcaPhoneNumber.left = new FormAttachment(lblcfcaImage, 20);
		lblcfcaPhoneNumber.setLayoutData(fd_lblcfcaPhoneNumber);
		lblcfcaPhoneNumber.setText(Messages.getString("Customer.cfcanumber")); //$NON-NLS-1$
		lblcfcaPhoneNumber.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 14, SWT.BOLD));
		
		CLabel lblcaImage = new CLabel(this, SWT.NONE);
		lblcaImage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcaImage = new FormData();
		// The third row repeats the second row's pattern, chained off the second row's icon and
		// number.
		fd_lblcaImage.top = new FormAttachment(lblcfcaImage, 30);
		fd_lblcaImage.left = new FormAttachment(0, 31);
		lblcaImage.setLayoutData(fd_lblcaImage);
		lblcaImage.setImage(SWTResourceManager.getImage("icons/Phone.png"));
		
		CLabel lblcaText = new CLabel(this, SWT.NONE);
		lblcaText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcaText = new FormData();
		fd_lblcaText.top = new FormAttachment(lblcfcaPhoneNumber, 30);
		fd_lblcaText.left = new FormAttachment(lblcaImage, 20);
		lblcaText.setLayoutData(fd_lblcaText);
		lblcaText.setText(Messages.getString("Customer.ca")); //$NON-NLS-1$
		lblcaText.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		
		CLabel lblcaPhoneNumber = new CLabel(this, SWT.NONE);
		lblcaPhoneNumber.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcaPhoneNumber = new FormData();
		fd_lblcaPhoneNumber.top = new FormAttachment(lblcaText, 0);
		fd_lblcaPhoneNumber.left = new FormAttachment(lblcaImage, 20);
		lblcaPhoneNumber.setLayoutData(fd_lblcaPhoneNumber);
		lblcaPhoneNumber.setText(Messages.getString("Customer.canumber")); //$NON-NLS-1$
		lblcaPhoneNumber.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 14, SWT.BOLD));
		
		CLabel lblcode = new CLabel(this, SWT.NONE);
		lblcode.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblcode = new FormData();
		// The horizontal position depends on the first caption's width: the image starts 100 px
		// past that label's right edge, so a longer Customer.yzc text pushes it right. Its top at
		// 30 px puts it 20 px above the first row.
		fd_lblcode.left = new FormAttachment(lblyzcText, 100);
		fd_lblcode.top = new FormAttachment(0, 30);
		lblcode.setLayoutData(fd_lblcode);
		lblcode.setImage(SWTResourceManager.getImage("icons/Scanning.png"));

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
