/*
 * Builds and runs the application's main window. main reads a license file, decodes it into
 * Utils.LICENSE and then calls open. open builds the widgets, centers the shell, runs the
 * certificate check, starts a version check and enters the SWT event loop. createContents lays out
 * a header row of image labels above one content area that stacks five panels, and clicking a
 * header label shows one panel and hides the rest. The panels and localUrl are fields so the click
 * handlers and open can reach them, and open depends on createContents having run first.
 */
package com.rallator.main;

import com.lanlevik.Utils;
import com.rallator.composite.BidComposite;
import com.rallator.composite.CheckComposite;
import com.rallator.composite.CustomerComposite;
import com.rallator.composite.QuestionComposite;
import com.rallator.composite.SignatureComposite;
import com.rallator.message.Messages;
import com.rallator.thread.CertificateThread;
import com.rallator.update.VersionCheckThread;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class Main {

	/**
	 * Top-level window without title-bar style bits; the loop in open runs until it is disposed.
	 */
	protected Shell shell;
	
	/**
	 * Inner area below the 100-pixel header row; parent of all five panels, which fill it entirely
	 * and overlap.
	 */
	private Composite composite;
	/**
	 * The only panel visible at start; open also hands its table and labels to the certificate
	 * thread.
	 */
	private CheckComposite checkComposite;
	private CustomerComposite customerComposite;
	private QuestionComposite questionComposite;
	private SignatureComposite signatureComposite;
	private BidComposite bidComposite;
	
	/**
	 * Set by open and read through getCertificateThread; null until open has run.
	 */
	public static CertificateThread certificateThread;
	
	/**
	 * Absolute path of the working directory, set in createContents; base path for the update
	 * folder and both version files.
	 */
	private String localUrl;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		// new File("") resolves against the working directory, so the license path depends on
		// where the program is started from.
		String localUrl = new File("").getAbsolutePath();
		String license = Utils.readFileContent(localUrl + "/bat/license.txt");
		System.out.println(license);
		// The decoded text goes into the static Utils.LICENSE before any window exists, so code
		// reached from open can read it; both raw and decoded text are printed to standard output.
		String normalLicense = Utils.decode(license);
		System.out.println(normalLicense);
		Utils.LICENSE = normalLicense;
		// Only failures while building or running the window are caught and printed; an exception
		// from the license steps above propagates out of main.
		try {
			Main window = new Main();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		// createContents must run before the lines below, because shell, checkComposite and
		// localUrl are null until it does.
		createContents();
		shell.open();
		shell.layout();
		// Centers the shell on the display's client area. With a 1920×1080 area and the 1000×600
		// size set in createContents, the location is (960−500, 540−300) = (460, 240).
		shell.setLocation(Display.getCurrent().getClientArea().width / 2 - shell.getShell().getSize().x / 2,
				Display.getCurrent().getClientArea().height / 2 - shell.getSize().y / 2);
		// run() is called directly rather than start(), so the certificate check executes on this
		// UI thread and completes before the next line, which lets its results be inspected right
		// away.
		certificateThread = new CertificateThread(shell, checkComposite.getTable(), checkComposite.getlblNOCertificate(), checkComposite.getLink());
		certificateThread.run();
		// If the check left the table shown, gave it rows, or showed the no-certificate label, the
		// status label gets new text; update() forces the repaint now because the event loop has
		// not started yet.
		if (checkComposite.getTable().getVisible() || checkComposite.getTable().getItemCount() > 0 || checkComposite.getlblNOCertificate().getVisible()) {
			checkComposite.getlblNormal().setText(Messages.getString("CheckComposite.certificateCheck"));
			checkComposite.getlblNormal().update();
		}
		// This version check is started on its own thread, so the event loop below begins without
		// waiting for it; it receives the shell, a remote file location, the working directory
		// with a trailing slash and a file name.
		VersionCheckThread versionCheckThread = new VersionCheckThread(shell, "https://updates.example/DigitalCertificate/update.xml", localUrl + "/", "update.xml");
		versionCheckThread.start();
		System.out.println("continue");
		// readAndDispatch handles one pending event and returns false when none is queued, so
		// sleep blocks until the next one; the loop ends once the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	private void createContents() {
		// SWT.NONE sets no title-bar style bits, so dragging, closing and minimizing are supplied
		// by the listener and labels below.
		shell = new Shell(SWT.NONE);
		shell.setBackground(SWTResourceManager.getColor(67, 64, 200));
		// This fixed size is what open uses to center the window.
		shell.setSize(1000, 600);
		shell.setText(Messages.getString("YZC.title"));
		shell.setImage(SWTResourceManager.getImage("icons/yzc.ico"));
		shell.setLayout(new FormLayout());
		
		// Stored in the field because open reads it after createContents returns and the version
		// handler reads it on each click.
		localUrl = new File("").getAbsolutePath();
		
		//移动窗口
		Listener listener = new Listener() {
			// Pointer offset inside the shell at the moment button 1 went down; kept across events
			// because one listener instance serves both event types.
			int startX, startY;

			public void handleEvent(Event e) {
				if (e.type == SWT.MouseDown && e.button == 1) {
					startX = e.x;
					startY = e.y;
				}
				// While button 1 is held, the pointer is converted to display coordinates and the
				// saved offset subtracted, so the grabbed point stays under the pointer. Example:
				// pressed at (40, 10), pointer now at display (540, 310), the shell moves to (500,
				// 300).
				if (e.type == SWT.MouseMove && (e.stateMask & SWT.BUTTON1) != 0) {
					Point p = shell.toDisplay(e.x, e.y);
					p.x = p.x - startX;
					p.y = p.y - startY;
					shell.setLocation(p);
				}
			}
		};
		// Registering the same listener for both types lets the offset saved on MouseDown reach
		// MouseMove; only presses on the shell's own surface start a drag, since child widgets
		// receive their own mouse events.
		shell.addListener(SWT.MouseDown, listener);
		shell.addListener(SWT.MouseMove, listener);
		
		composite = new Composite(shell, SWT.NONE);
		composite.setLayout(new FormLayout());
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100);
		fd_composite.left = new FormAttachment(0);
		fd_composite.right = new FormAttachment(100);
		// The 100-pixel top offset matches the logo's 100-pixel height, so the content area starts
		// right under the header row.
		fd_composite.top = new FormAttachment(0, 100);
		composite.setLayoutData(fd_composite);
		
		final CLabel lblClose = new CLabel(shell, SWT.NONE);
		lblClose.setToolTipText(Messages.getString("Main.lblClose.toolTipText"));
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Ends the JVM at once instead of disposing the shell, so the event loop in open
				// never returns normally.
				System.exit(0);
			}
		});
		FormData fd_lblClose = new FormData();
		fd_lblClose.top = new FormAttachment(0);
		fd_lblClose.right = new FormAttachment(100);
		lblClose.setLayoutData(fd_lblClose);
		lblClose.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblClose.setImage(SWTResourceManager.getImage("icons/Close.png"));
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			// Hover swaps in a darker background and exit restores the header color; every header
			// label uses this same pair of colors.
			public void mouseEnter(MouseEvent e) {
				lblClose.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblClose.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});

		final CLabel lblMin = new CLabel(shell, SWT.NONE);
		lblMin.setToolTipText(Messages.getString("Main.lblMin.toolTipText"));
		lblMin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				shell.setMinimized(true);
			}
		});
		FormData fd_lblMin = new FormData();
		fd_lblMin.top = new FormAttachment(0);
		// Placed 7 pixels left of the close label; the version label chains another 7 pixels left
		// of this one.
		fd_lblMin.right = new FormAttachment(lblClose, -7);
		lblMin.setLayoutData(fd_lblMin);
		lblMin.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblMin.setImage(SWTResourceManager.getImage("icons/Min.png"));
		lblMin.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblMin.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblMin.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		// One Utils instance shared by the version click handler for reading both XML files.
		final Utils utils = new Utils();
		final CLabel lblVersion = new CLabel(shell, SWT.NONE);
		lblVersion.setToolTipText(Messages.getString("Main.lblMin1.toolTipText"));
		lblVersion.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				//本地版本信息
				String oldVersion = utils.readXml(localUrl + "/update/update.xml");
				System.out.println("oldVersion: " + oldVersion);
				//网络版本信息
				String newVersion = utils.readXml(localUrl + "/update.xml");
				System.out.println("newVersion: " + newVersion);
				// If the two version strings match, an information dialog is shown; otherwise a
				// new version check thread is started the same way open does at startup.
				if (oldVersion.equals(newVersion)) {
					System.out.println("网络和本地版本文件一致，不更新");
					MessageDialog.openInformation(shell, "版本信息", "已是最新版本");
				} else {
					VersionCheckThread versionCheckThread = new VersionCheckThread(shell, "https://updates.example/DigitalCertificate/update.xml", localUrl + "/", "update.xml");
					versionCheckThread.start();
				}
			}
		});
		FormData fd_lblVersion = new FormData();
		fd_lblVersion.top = new FormAttachment(0);
		fd_lblVersion.right = new FormAttachment(lblMin, -7);
		lblVersion.setLayoutData(fd_lblVersion);
		lblVersion.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblVersion.setImage(SWTResourceManager.getImage("icons/version.png"));
		lblVersion.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblVersion.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblVersion.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		// Pinned to the top-left with its bottom at 100 pixels; Bid and Customer reuse that bottom
		// edge.
		CLabel lblYZCLogo = new CLabel(shell, SWT.CENTER);
		FormData fd_lblYZCLogo = new FormData();
		fd_lblYZCLogo.top = new FormAttachment(0);
		fd_lblYZCLogo.bottom = new FormAttachment(0, 100);
		fd_lblYZCLogo.left = new FormAttachment(0);
		lblYZCLogo.setLayoutData(fd_lblYZCLogo);
		lblYZCLogo.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblYZCLogo.setImage(SWTResourceManager.getImage("icons/Logo.png"));
		
		final CLabel lblCheck = new CLabel(shell, SWT.CENTER);
		FormData fd_lblCheck = new FormData();
		// Tabs chain left to right: Check spans from 30 to 120 pixels past the logo's right edge,
		// 90 pixels wide, and each later tab is 90 pixels wide starting at the previous tab's
		// right edge.
		fd_lblCheck.right = new FormAttachment(lblYZCLogo, 120, SWT.RIGHT);
		fd_lblCheck.left = new FormAttachment(lblYZCLogo, 30);
		fd_lblCheck.top = new FormAttachment(0);
		fd_lblCheck.bottom = new FormAttachment(composite);
		lblCheck.setLayoutData(fd_lblCheck);
		lblCheck.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblCheck.setImage(SWTResourceManager.getImage("icons/Check.png"));
		
		final CLabel lblSign = new CLabel(shell, SWT.CENTER);
		FormData fd_lblSign = new FormData();
		fd_lblSign.right = new FormAttachment(lblCheck, 90, SWT.RIGHT);
		fd_lblSign.bottom = new FormAttachment(composite);
		fd_lblSign.top = new FormAttachment(0);
		fd_lblSign.left = new FormAttachment(lblCheck, 0);
		lblSign.setLayoutData(fd_lblSign);
		lblSign.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblSign.setImage(SWTResourceManager.getImage("icons/Signature.png"));
		
		// Bid and Customer get the same slot next to Sign; Bid is hidden, so Customer occupies it
		// and Question attaches to Customer.
		final CLabel lblBid = new CLabel(shell, SWT.CENTER);
		FormData fd_lblBid = new FormData();
		fd_lblBid.right = new FormAttachment(lblSign, 90, SWT.RIGHT);
		fd_lblBid.bottom = new FormAttachment(lblYZCLogo, 0, SWT.BOTTOM);
		fd_lblBid.top = new FormAttachment(0);
		fd_lblBid.left = new FormAttachment(lblSign, 0);
		lblBid.setLayoutData(fd_lblBid);
		lblBid.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblBid.setImage(SWTResourceManager.getImage("icons/Bid.png"));
		lblBid.setVisible(false);

		final CLabel lblCustomer = new CLabel(shell, SWT.CENTER);
		FormData fd_lblCustomer = new FormData();
		fd_lblCustomer.right = new FormAttachment(lblSign, 90, SWT.RIGHT);
		fd_lblCustomer.bottom = new FormAttachment(lblYZCLogo, 0, SWT.BOTTOM);
		fd_lblCustomer.top = new FormAttachment(0);
		fd_lblCustomer.left = new FormAttachment(lblSign, 0);
		lblCustomer.setLayoutData(fd_lblCustomer);
		lblCustomer.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblCustomer.setImage(SWTResourceManager.getImage("icons/Customer.png"));
		
		final CLabel lblQuestion = new CLabel(shell, SWT.CENTER);
		FormData fd_lblQuestion = new FormData();
		fd_lblQuestion.right = new FormAttachment(lblCustomer, 90, SWT.RIGHT);
		fd_lblQuestion.bottom = new FormAttachment(composite);
		fd_lblQuestion.top = new FormAttachment(0);
		fd_lblQuestion.left = new FormAttachment(lblCustomer, 0);
		lblQuestion.setLayoutData(fd_lblQuestion);
		lblQuestion.setBackground(SWTResourceManager.getColor(67, 64, 200));
		lblQuestion.setImage(SWTResourceManager.getImage("icons/Question.png"));
		
		lblCheck.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblCheck.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblCheck.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		lblSign.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblSign.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblSign.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		lblBid.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblBid.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblBid.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		lblCustomer.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblCustomer.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblCustomer.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		lblQuestion.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				lblQuestion.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}

			public void mouseExit(MouseEvent e) {
				lblQuestion.setBackground(SWTResourceManager.getColor(67, 64, 200));
			}
		});
		
		// All five panels attach to every edge of composite and so overlap exactly; visibility
		// alone decides which one shows, and only this one starts visible.
		checkComposite = new CheckComposite(composite, SWT.NONE);
		FormData fd_checkComposite = new FormData();
		fd_checkComposite.bottom = new FormAttachment(100);
		fd_checkComposite.top = new FormAttachment(0);
		fd_checkComposite.left = new FormAttachment(0);
		fd_checkComposite.right = new FormAttachment(100);
		checkComposite.setLayoutData(fd_checkComposite);
		
		signatureComposite = new SignatureComposite(composite, SWT.NONE);
		FormData fd_signatureComposite = new FormData();
		fd_signatureComposite.bottom = new FormAttachment(100);
		fd_signatureComposite.top = new FormAttachment(0);
		fd_signatureComposite.left = new FormAttachment(0);
		fd_signatureComposite.right = new FormAttachment(100);
		signatureComposite.setLayoutData(fd_signatureComposite);
		signatureComposite.setLayout(new FormLayout());
		signatureComposite.setVisible(false);
		
		bidComposite = new BidComposite(composite, SWT.NONE);
		FormData fd_bidComposite = new FormData();
		fd_bidComposite.bottom = new FormAttachment(100);
		fd_bidComposite.top = new FormAttachment(0);
		fd_bidComposite.left = new FormAttachment(0);
		fd_bidComposite.right = new FormAttachment(100);
		bidComposite.setLayoutData(fd_bidComposite);
		bidComposite.setVisible(false);
		
		customerComposite = new CustomerComposite(composite, SWT.NONE);
		FormData fd_customerComposite = new FormData();
		fd_customerComposite.bottom = new FormAttachment(100);
		fd_customerComposite.top = new FormAttachment(0);
		fd_customerComposite.left = new FormAttachment(0);
		fd_customerComposite.right = new FormAttachment(100);
		customerComposite.setLayoutData(fd_customerComposite);
		customerComposite.setVisible(false);
		
		questionComposite = new QuestionComposite(composite, SWT.NONE);
		FormData fd_questionComposite = new FormData();
		fd_questionComposite.bottom = new FormAttachment(100);
		fd_questionComposite.top = new FormAttachment(0);
		fd_questionComposite.left = new FormAttachment(0);
		fd_questionComposite.right = new FormAttachment(100);
		questionComposite.setLayoutData(fd_questionComposite);
		questionComposite.setVisible(false);
		
		// Each tab handler shows its own panel and hides the other four, keeping exactly one panel
		// visible; a new panel needs a line in every handler.
		lblCheck.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				checkComposite.setVisible(true);
				signatureComposite.setVisible(false);
				bidComposite.setVisible(false);
				customerComposite.setVisible(false);
				questionComposite.setVisible(false);
			}
		});
		
		lblSign.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				checkComposite.setVisible(false);
				signatureComposite.setVisible(true);
				bidComposite.setVisible(false);
				customerComposite.setVisible(false);
				questionComposite.setVisible(false);
				// Sign also applies the hover color on click; its mouseExit handler restores the
				// header color when the pointer leaves.
				lblSign.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}
		});
		
		lblBid.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				checkComposite.setVisible(false);
				signatureComposite.setVisible(false);
				bidComposite.setVisible(true);
				customerComposite.setVisible(false);
				questionComposite.setVisible(false);
			}
		});
		
		lblCustomer.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				checkComposite.setVisible(false);
				signatureComposite.setVisible(false);
				bidComposite.setVisible(false);
				customerComposite.setVisible(true);
				questionComposite.setVisible(false);
			}
		});
		
		lblQuestion.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				checkComposite.setVisible(false);
				signatureComposite.setVisible(false);
				bidComposite.setVisible(false);
				customerComposite.setVisible(false);
				questionComposite.setVisible(true);
			}
		});
	}
	
	/**
	 * @return the certificateThread
	 */
	public static CertificateThread getCertificateThread() {
		// Returns null until open has created the thread.
		return certificateThread;
	}
	
	public Shell getShell() {
		return shell;
	}
	
}
