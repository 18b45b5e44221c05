/*
 * Builds a two-pane view: a 150-pixel sidebar of five icon-and-text labels stacked down the left
 * edge, and a content area to its right that holds four panels laid exactly over one another. Each
 * label restyles itself on hover through a MouseTrackAdapter. Four of the labels switch the
 * content area on mouse press by showing one panel and hiding the other three. The only shared
 * state is the effectively final locals captured by the anonymous listeners. For that reason, the
 * labels and panels are all created before the click listeners that refer to them.
 */
package com.rallator.composite;

import com.rallator.message.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class BidComposite extends Composite {

	
	public BidComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		Composite composite = new Composite(this, SWT.NONE);
		// The widget background is also each label's resting background, so labels that are not
		// hovered blend into the sidebar.
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		composite.setLayout(new FormLayout());
		// Attached to the parent's left, top and bottom edges with the right edge at 150 px, the
		// sidebar has a fixed width and always spans the full height.
		FormData fd_composite = new FormData();
		fd_composite.left = new FormAttachment(0);
		fd_composite.top = new FormAttachment(0);
		fd_composite.bottom = new FormAttachment(100, 0);
		fd_composite.right = new FormAttachment(0,150);
		composite.setLayoutData(fd_composite);
		
		CLabel lblBid = new CLabel(composite, SWT.CENTER);
		// The listeners capture lblBid, so it must stay effectively final. Hover swaps in the 01
		// icon, blue text and a white background. Exit puts back black text and the widget
		// background, the values set below.
		lblBid.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblBid.setImage(SWTResourceManager.getImage("icons/投标大厅01.png"));
				lblBid.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
				lblBid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				// The font is reapplied unchanged in both enter and exit, so the text metrics stay
				// the same and only the image and colors change while hovering.
				lblBid.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblBid.setImage(SWTResourceManager.getImage("icons/投标大厅.png"));
				lblBid.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
				lblBid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
				lblBid.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
		});
		// Of the five labels, only lblBid gets an explicit black foreground here. The other four
		// keep the default foreground until their first mouseExit sets black.
		lblBid.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		lblBid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		lblBid.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		// lblBid spans 17..50 (33 px tall) and stretches from 0 to 100 percent of the sidebar
		// width. Every label below it is chained from this one, so changing these offsets moves
		// the whole column.
		FormData fd_lblBid = new FormData();
		fd_lblBid.top = new FormAttachment(0, 17);
		fd_lblBid.left = new FormAttachment(0);
		fd_lblBid.right = new FormAttachment(100);
		fd_lblBid.bottom = new FormAttachment(0, 50);
		lblBid.setLayoutData(fd_lblBid);
		lblBid.setText(Messages.getString("BidComposite.bid"));
		lblBid.setImage(SWTResourceManager.getImage("icons/投标大厅.png"));
		
		CLabel lblDownload = new CLabel(composite, SWT.CENTER);
		// Same hover pattern as lblBid, swapping between the download icon pair.
		lblDownload.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblDownload.setImage(SWTResourceManager.getImage("icons/下载01.png"));
				lblDownload.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
				lblDownload.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				lblDownload.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblDownload.setImage(SWTResourceManager.getImage("icons/下载.png"));
				lblDownload.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
				lblDownload.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
				lblDownload.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			
		});
		lblDownload.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		lblDownload.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		// Each following label copies the previous label's left and right edges. Its top is the
		// previous label's bottom, and its bottom is that same bottom plus 33. Traced from lblBid
		// at 17..50, this gives download 50..83, certificate management 83..116, password 116..149
		// and binding 149..182.
		FormData fd_lblDownload = new FormData();
		fd_lblDownload.right = new FormAttachment(lblBid, 0, SWT.RIGHT);
		fd_lblDownload.left = new FormAttachment(lblBid, 0, SWT.LEFT);
		fd_lblDownload.top = new FormAttachment(lblBid, 0);
		fd_lblDownload.bottom = new FormAttachment(lblBid, 33, SWT.BOTTOM);
		lblDownload.setLayoutData(fd_lblDownload);
		lblDownload.setText(Messages.getString("BidComposite.donwload"));
		lblDownload.setImage(SWTResourceManager.getImage("icons/下载.png"));
		
		CLabel lblCertificateManagement = new CLabel(composite, SWT.CENTER);
		// Same hover pattern, swapping between the certificate-management icon pair.
		lblCertificateManagement.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCertificateManagement.setImage(SWTResourceManager.getImage("icons/证书办理01.png"));
				lblCertificateManagement.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
				lblCertificateManagement.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				lblCertificateManagement.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblCertificateManagement.setImage(SWTResourceManager.getImage("icons/证书办理.png"));
				lblCertificateManagement.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
				lblCertificateManagement.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
				lblCertificateManagement.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
		});
		lblCertificateManagement.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		lblCertificateManagement.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		FormData fd_lblCertificateManagement = new FormData();
		// Chained under lblDownload, so this label spans 83..116.
		fd_lblCertificateManagement.right = new FormAttachment(lblDownload, 0, SWT.RIGHT);
		fd_lblCertificateManagement.left = new FormAttachment(lblDownload, 0, SWT.LEFT);
		fd_lblCertificateManagement.top = new FormAttachment(lblDownload, 0);
		fd_lblCertificateManagement.bottom = new FormAttachment(lblDownload, 33, SWT.BOTTOM);
		lblCertificateManagement.setLayoutData(fd_lblCertificateManagement);
		lblCertificateManagement.setText(Messages.getString("BidComposite.CertificateManagement"));
		lblCertificateManagement.setImage(SWTResourceManager.getImage("icons/证书办理.png"));
		
		CLabel lblPasswd = new CLabel(composite, SWT.CENTER);
		// Same hover pattern, swapping between the password icon pair.
		lblPasswd.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblPasswd.setImage(SWTResourceManager.getImage("icons/修改密码01.png"));
				lblPasswd.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
				lblPasswd.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				lblPasswd.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
				
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblPasswd.setImage(SWTResourceManager.getImage("icons/修改密码.png"));
				lblPasswd.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
				lblPasswd.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
				lblPasswd.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			
		});
		lblPasswd.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		lblPasswd.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		FormData fd_lblPasswd = new FormData();
		// Chained under lblCertificateManagement, so this label spans 116..149.
		fd_lblPasswd.right = new FormAttachment(lblCertificateManagement, 0, SWT.RIGHT);
		fd_lblPasswd.left = new FormAttachment(lblCertificateManagement, 0, SWT.LEFT);
		fd_lblPasswd.top = new FormAttachment(lblCertificateManagement, 0);
		fd_lblPasswd.bottom = new FormAttachment(lblCertificateManagement, 33, SWT.BOTTOM);
		lblPasswd.setLayoutData(fd_lblPasswd);
		lblPasswd.setText(Messages.getString("BidComposite.passwd"));
		lblPasswd.setImage(SWTResourceManager.getImage("icons/修改密码.png"));
		
		CLabel lblCertificateBinding = new CLabel(composite, SWT.CENTER);
		// Same hover pattern, swapping between the certificate-binding icon pair.
		lblCertificateBinding.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCertificateBinding.setImage(SWTResourceManager.getImage("icons/证书绑定01.png"));
				lblCertificateBinding.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
				lblCertificateBinding.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				lblCertificateBinding.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblCertificateBinding.setImage(SWTResourceManager.getImage("icons/证书绑定.png"));
				lblCertificateBinding.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
				lblCertificateBinding.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
				lblCertificateBinding.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
			}
			
		});
		lblCertificateBinding.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		lblCertificateBinding.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.NORMAL));
		FormData fd_lblCertificateBinding = new FormData();
		// Chained under lblPasswd, so this label spans 149..182 and is the last one in the column.
		fd_lblCertificateBinding.top = new FormAttachment(lblPasswd, 0);
		fd_lblCertificateBinding.bottom = new FormAttachment(lblPasswd, 33, SWT.BOTTOM);
		fd_lblCertificateBinding.right = new FormAttachment(lblPasswd, 0, SWT.RIGHT);
		fd_lblCertificateBinding.left = new FormAttachment(lblPasswd, 0, SWT.LEFT);
		lblCertificateBinding.setLayoutData(fd_lblCertificateBinding);
		lblCertificateBinding.setText(Messages.getString("BidComposite.CertificateBinding"));
		lblCertificateBinding.setImage(SWTResourceManager.getImage("icons/证书绑定.png"));
		
		Composite subComposite = new Composite(this, SWT.NONE);
		subComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
		subComposite.setLayout(new FormLayout());
		// The left edge attaches to the sidebar's right edge with offset 0, and the other sides
		// attach to the parent's edges. The content area therefore fills everything right of x =
		// 150 and grows with the window.
		FormData fd_subComposite = new FormData();
		fd_subComposite.top = new FormAttachment(0);
		fd_subComposite.right = new FormAttachment(100);
		fd_subComposite.left = new FormAttachment(composite, 0);
		fd_subComposite.bottom = new FormAttachment(100, 0);
		subComposite.setLayoutData(fd_subComposite);
		
		// All four panels attach to all four edges of subComposite, so they occupy exactly the
		// same rectangle. None is hidden here, which means all four are visible and overlapping
		// until the first label press hides three of them.
		BidDownloadComposite bidDownloadComposite = new BidDownloadComposite(subComposite, SWT.NONE);
		FormData fd_bidDownloadComposite = new FormData();
		fd_bidDownloadComposite.right = new FormAttachment(100);
		fd_bidDownloadComposite.bottom = new FormAttachment(100);
		fd_bidDownloadComposite.top = new FormAttachment(0);
		fd_bidDownloadComposite.left = new FormAttachment(0);
		bidDownloadComposite.setLayoutData(fd_bidDownloadComposite);
		
		BidCertificateManagementComposite bidCertificateManagementComposite = new BidCertificateManagementComposite(subComposite, SWT.NONE);
		FormData fd_bidCertificateManagementComposite = new FormData();
		fd_bidCertificateManagementComposite.bottom = new FormAttachment(100);
		fd_bidCertificateManagementComposite.left = new FormAttachment(0);
		fd_bidCertificateManagementComposite.top = new FormAttachment(0);
		fd_bidCertificateManagementComposite.right = new FormAttachment(100);
		bidCertificateManagementComposite.setLayoutData(fd_bidCertificateManagementComposite);
		
		BidPasswdComposite bidPasswdComposite = new BidPasswdComposite(subComposite, SWT.NONE);
		FormData fd_bidPasswdComposite = new FormData();
		fd_bidPasswdComposite.bottom = new FormAttachment(100);
		fd_bidPasswdComposite.left = new FormAttachment(0);
		fd_bidPasswdComposite.top = new FormAttachment(0);
		fd_bidPasswdComposite.right = new FormAttachment(100);
		bidPasswdComposite.setLayoutData(fd_bidPasswdComposite);
		
		BidCertificateBindingComposite bidCertificateBindingComposite = new BidCertificateBindingComposite(subComposite, SWT.NONE );
		FormData fd_bidCertificateBindingComposite = new FormData();
		fd_bidCertificateBindingComposite.bottom = new FormAttachment(100);
		fd_bidCertificateBindingComposite.left = new FormAttachment(0);
		fd_bidCertificateBindingComposite.top = new FormAttachment(0);
		fd_bidCertificateBindingComposite.right = new FormAttachment(100);
		bidCertificateBindingComposite.setLayoutData(fd_bidCertificateBindingComposite);
		
		// Fires on press, not release. Each of the four handlers sets the visibility of all four
		// panels, so exactly one panel is visible after any press. Adding a panel means updating
		// every handler. lblBid has no mouse listener, so pressing it leaves the content area
		// unchanged.
		lblDownload.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bidDownloadComposite.setVisible(true);
				bidCertificateManagementComposite.setVisible(false);
				bidPasswdComposite.setVisible(false);
				bidCertificateBindingComposite.setVisible(false);
			}
		});
		
		// Shows only the certificate-management panel.
		lblCertificateManagement.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bidDownloadComposite.setVisible(false);
				bidCertificateManagementComposite.setVisible(true);
				bidPasswdComposite.setVisible(false);
				bidCertificateBindingComposite.setVisible(false);
			}
		});
		
		// Shows only the password panel.
		lblPasswd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bidDownloadComposite.setVisible(false);
				bidCertificateManagementComposite.setVisible(false);
				bidPasswdComposite.setVisible(true);
				bidCertificateBindingComposite.setVisible(false);
			}
		});
		
		// Shows only the certificate-binding panel.
		lblCertificateBinding.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bidDownloadComposite.setVisible(false);
				bidCertificateManagementComposite.setVisible(false);
				bidPasswdComposite.setVisible(false);
				bidCertificateBindingComposite.setVisible(true);
			}
		});
		
		
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
