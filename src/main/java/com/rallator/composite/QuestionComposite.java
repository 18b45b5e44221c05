/*
 * Builds a white help panel with FormLayout: a left column of four identical question icons and,
 * beside them, four hyperlinks, each opening a fixed web address when clicked. Everything is
 * created in the constructor, with no fields or later state. Icons and links are positioned by two
 * separate chains, with icons 55 px apart and links 60 px apart. Rows therefore line up only while
 * the icon and link heights offset that 5 px difference.
 */
package com.rallator.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 
 * 供应商-问题和帮助组件
 *
 */
public class QuestionComposite extends Composite {
	public QuestionComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		CLabel lblDownload = new CLabel(this, SWT.NONE);
		lblDownload.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblDownload.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		FormData fd_lbldownload = new FormData();
		// This icon anchors both columns. It is fixed 35 px down and 38 px in; every other icon
		// aligns its left edge to it, and every link starts 5 px right of it.
		fd_lbldownload.top = new FormAttachment(0, 35);
		fd_lbldownload.left = new FormAttachment(0, 38);
		lblDownload.setLayoutData(fd_lbldownload);
		lblDownload.setImage(SWTResourceManager.getImage("icons/question1.png"));
		
		CLabel lblGuide = new CLabel(this, SWT.NONE);
		lblGuide.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblGuide.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		FormData fd_lblguide = new FormData();
		// Each icon's top is the previous icon's bottom plus 55 px. SWT.LEFT with offset 0 copies
		// the previous icon's left edge, which resolves to 38 px.
		fd_lblguide.top = new FormAttachment(lblDownload, 55);
		fd_lblguide.left = new FormAttachment(lblDownload, 0, SWT.LEFT);
		lblGuide.setLayoutData(fd_lblguide);
		lblGuide.setImage(SWTResourceManager.getImage("icons/question1.png"));
		
		CLabel lblQuestion = new CLabel(this, SWT.NONE);
		lblQuestion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblQuestion.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		FormData fd_lblquestion = new FormData();
		fd_lblquestion.top = new FormAttachment(lblGuide, 55);
		fd_lblquestion.left = new FormAttachment(lblGuide, 0, SWT.LEFT);
		lblQuestion.setLayoutData(fd_lblquestion);
		lblQuestion.setImage(SWTResourceManager.getImage("icons/question1.png"));
		
		CLabel lblNone = new CLabel(this, SWT.NONE);
		lblNone.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNone.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		FormData fd_lblnone = new FormData();
		fd_lblnone.top = new FormAttachment(lblQuestion, 55);
		// This icon is aligned to the first icon rather than the one above it. The result is the
		// same 38 px because all icons share that edge.
		fd_lblnone.left = new FormAttachment(lblDownload, 0, SWT.LEFT);
		lblNone.setLayoutData(fd_lblnone);
		lblNone.setImage(SWTResourceManager.getImage("icons/question1.png"));
		
		Link link = new Link(this, SWT.NONE);
		link.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		link.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_link = new FormData();
		// The first link is fixed at 38 px, 3 px lower than the first icon's 35 px, and does not
		// follow the icon vertically.
		fd_link.top = new FormAttachment(0, 38);
		fd_link.left = new FormAttachment(lblDownload, 5);
		link.setLayoutData(fd_link);
		link.setText("<a href=\"https://file.xinghe.example/Files/CA%E9%A9%B1%E5%8A%A8.zip\">\u661f\u6cb3\u6570\u5b57\u8bc1\u4e66\u4e0b\u8f7d\u5730\u5740</a>"); //$NON-NLS-1$
		
		Link link_1 = new Link(this, SWT.NONE);
		link_1.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		link_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_link_1 = new FormData();
		// Each later link sits 60 px below the previous link's bottom, regardless of where the
		// matching icon lands.
		fd_link_1.top = new FormAttachment(link, 60);
		fd_link_1.left = new FormAttachment(lblDownload, 5);
		link_1.setLayoutData(fd_link_1);
		link_1.setText("<a href=\"https://www.xinghe.example/ActivityTopic/AdviceDetail/8f80a7ec-911f-4c4d-a123-f8849880f045\">\u6570\u5b57\u8bc1\u4e66\u529e\u7406\u987b\u77e5</a>"); //$NON-NLS-1$
		
		Link link_2 = new Link(this, SWT.NONE);
		link_2.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		link_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_link_2 = new FormData();
		fd_link_2.top = new FormAttachment(link_1, 60);
		fd_link_2.left = new FormAttachment(lblDownload, 5);
		link_2.setLayoutData(fd_link_2);
		link_2.setText("<a href=\"https://file.xinghe.example/files/BidderTools.rar\">\u6295\u6807\u6587\u4ef6\u5236\u4f5c\u5de5\u5177</a>"); //$NON-NLS-1$
		
		Link link_3 = new Link(this, SWT.NONE);
		link_3.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		link_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_link_3 = new FormData();
		fd_link_3.top = new FormAttachment(link_2, 60);
		fd_link_3.left = new FormAttachment(lblDownload, 5);
		link_3.setLayoutData(fd_link_3);
		link_3.setText("<a href=\"https://www.xinghe.example/HelpCenter/HelpCenterIndex\">\u661f\u6cb3\u5e2e\u52a9\u4e2d\u5fc3</a>"); //$NON-NLS-1$
		
		/**
		 * 添加监听事件
		 * 跳转到指定网页
		 */
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Program.launch hands the string to the operating system, which opens it with the
				// associated program, usually the default browser for a web address.
				Program.launch("https://toolcdn.xinghe.example/ca.zip");
			}
		});
		
		link_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Program.launch("https://www.xinghe.example/ActivityTopic/AdviceDetail/8f80a7ec-911f-4c4d-a123-f8849880f045");
			}
		});
		
		link_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Program.launch("https://toolcdn.xinghe.example/tools/BidderTools.zip");
			}
		});
		
		link_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Program.launch("https://www.xinghe.example/HelpCenter/HelpCenterIndex");
			}
		});

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
