/*
 * Builds a certificate check-and-repair panel: a header with a check time, check and repair
 * buttons drawn as labels, a hidden certificate table, a suggestion table and a hidden progress
 * bar. Construction runs ClearThread2 once against the suggestion table. The check button animates
 * the progress bar, clears the certificate table at step 20 and hands the table, the
 * no-certificate label and the link to CertificateThread at step 90. The repair button reads the
 * table's CLabel children to choose between running InstallExeThread and rebuilding the table
 * through Certificates, or only animating. The link kills a set of processes, starts a bundled
 * installer and exits the JVM.
 */
package com.rallator.composite;

import com.rallator.certificate.Certificates;
import com.rallator.message.Messages;
import com.rallator.thread.CertificateThread;
import com.rallator.thread.ClearThread2;
import com.rallator.thread.InstallExeThread;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.wb.swt.SWTResourceManager;

public class CheckComposite extends Composite {
	private Table table;
	private Table tableSuggest;
	private CLabel lblNOCertificate;
	private CLabel lblNormal;
	private Link link;

	/**
	 * Create the composite.
	 */
	public CheckComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FormLayout());
		
		// The check time is taken at construction and again at each check.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		
		CLabel lblCheckImage = new CLabel(this, SWT.NONE);
		lblCheckImage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblCheckImage = new FormData();
		fd_lblCheckImage.top = new FormAttachment(0, 20);
		fd_lblCheckImage.left = new FormAttachment(0, 40);
		lblCheckImage.setLayoutData(fd_lblCheckImage);
		lblCheckImage.setImage(SWTResourceManager.getImage("icons/CheckSub.png"));
		
		CLabel lblCheckText = new CLabel(this, SWT.NONE);
		lblCheckText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCheckText.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 12, SWT.NORMAL));
		FormData fd_lblCheckText = new FormData();
		fd_lblCheckText.top = new FormAttachment(0, 25);
		fd_lblCheckText.left = new FormAttachment(lblCheckImage, 20);
		lblCheckText.setLayoutData(fd_lblCheckText);
		lblCheckText.setText(Messages.getString("CheckComposite.Text"));
		CLabel lblCheckTime = new CLabel(this, SWT.NONE);
		lblCheckTime.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblCheckTime = new FormData();
		fd_lblCheckTime.top = new FormAttachment(lblCheckText, 9);
		fd_lblCheckTime.left = new FormAttachment(lblCheckImage, 25);
		lblCheckTime.setLayoutData(fd_lblCheckTime);
		lblCheckTime.setText( Messages.getString("CheckComposite.Time")+formatter.format(calendar.getTime()));
		
		CLabel lblCheck = new CLabel(this, SWT.NONE);
		lblCheck.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 10, SWT.NORMAL));
		lblCheck.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Both buttons rest at RGB (65, 105, 225) and hover at (72, 61, 139). Changing the rest
		// colour here also means changing it in the mouseExit handlers below.
		lblCheck.setBackground(SWTResourceManager.getColor(65, 105, 225));
		FormData fd_lblCheck = new FormData();
		fd_lblCheck.top = new FormAttachment(0, 40);
		fd_lblCheck.left = new FormAttachment(lblCheckText, 30);
		lblCheck.setLayoutData(fd_lblCheck);
		lblCheck.setText(Messages.getString("CheckComposite.check"));
		
		CLabel lblModify = new CLabel(this, SWT.NONE);
		lblModify.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 10, SWT.NORMAL));
		lblModify.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblModify.setBackground(SWTResourceManager.getColor(65, 105, 225));
		FormData fd_lblModify = new FormData();
		fd_lblModify.top = new FormAttachment(0, 40);
		fd_lblModify.left = new FormAttachment(lblCheck, 14);
		lblModify.setLayoutData(fd_lblModify);
		lblModify.setText(Messages.getString("CheckComposite.repair"));
		
		 lblNormal = new CLabel(this, SWT.NONE);
		lblNormal.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNormal.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		FormData fd_lblNormal = new FormData();
		fd_lblNormal.top = new FormAttachment(lblCheckTime, 23);
		fd_lblNormal.left = new FormAttachment(0, 51);
		lblNormal.setLayoutData(fd_lblNormal);
		lblNormal.setText(Messages.getString("CheckComposite.certificateChecking"));
		
		// The table starts hidden. It shares its top anchor, 3 pixels below lblNormal at left 51,
		// with lblNOCertificate, so the two overlap at the same spot.
		table = new Table(this, 65537);
		table.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(lblNormal, 3);
		fd_table.left = new FormAttachment(0, 51);
		// With default alignment, a bottom attachment binds to lblNormal's top edge, so the table
		// ends 245 pixels below the top of lblNormal, not below its bottom.
		fd_table.bottom = new FormAttachment(lblNormal, 245);
		fd_table.right = new FormAttachment(100);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setVisible(false);
		
		
		CLabel lblCertificateIe = new CLabel(this, SWT.NONE);
		lblCertificateIe.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblCertificateIe.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 13, SWT.BOLD));
		FormData fd_lblCertificateIe = new FormData();
		fd_lblCertificateIe.top = new FormAttachment(table, 10);
		fd_lblCertificateIe.left = new FormAttachment(lblNormal, 0, SWT.LEFT);
		lblCertificateIe.setLayoutData(fd_lblCertificateIe);
		lblCertificateIe.setText(Messages.getString("CheckComposite.suggestRepair"));
		
		tableSuggest = new Table(this, 65537);
		FormData fd_tableSuggest = new FormData();
		fd_tableSuggest.top = new FormAttachment(lblCertificateIe, 3);
		// The same rule puts the bottom 96 pixels below the heading's top, so the table's height
		// is fixed rather than filling the panel.
		fd_tableSuggest.bottom = new FormAttachment(lblCertificateIe, 96);
		fd_tableSuggest.left = new FormAttachment(0, 51);
		fd_tableSuggest.right = new FormAttachment(100);
		tableSuggest.setLayoutData(fd_tableSuggest);
		tableSuggest.setLinesVisible(true);
		
		final ProgressBar progressBar = new ProgressBar(this, SWT.NONE);
		FormData fd_progressBar = new FormData();
		// The bar fills the gap between the check-time label and lblNormal with a 6-pixel margin
		// on each side. Its right edge is lblCheckImage's left side plus 530, i.e. x = 40 + 530 =
		// 570.
		fd_progressBar.bottom = new FormAttachment(lblNormal, -6);
		fd_progressBar.top = new FormAttachment(lblCheckTime, 6);
		fd_progressBar.right = new FormAttachment(lblCheckImage, 530);
		fd_progressBar.left = new FormAttachment(lblCheckText, 0, SWT.LEFT);
		progressBar.setLayoutData(fd_progressBar);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setVisible(false);
		
		lblNOCertificate = new CLabel(this, SWT.NONE);
		FormData fd_lblNOCertificate = new FormData();
		fd_lblNOCertificate.top = new FormAttachment(lblNormal, 3);
		fd_lblNOCertificate.left = new FormAttachment(0, 51);
		lblNOCertificate.setLayoutData(fd_lblNOCertificate);
		lblNOCertificate.setImage(SWTResourceManager.getImage("icons/Certificate.png"));
		lblNOCertificate.setVisible(false);
		
	 // Nothing in this class makes the link visible again; it is handed to CertificateThread and
	 // Certificates and exposed by getLink.
	 link = new Link(this, SWT.NONE);
		link.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		link.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		link.setLayoutData(new FormData());
		link.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 10, SWT.BOLD));
		FormData fd_link = new FormData();
		fd_link.top = new FormAttachment(lblNormal, 10);
		fd_link.left = new FormAttachment(lblNOCertificate, 20);
		link.setLayoutData(fd_link);
		link.setText(Messages.getString("CheckComposite.link.text"));
		link.setVisible(false);
		
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing happens unless the user confirms; the dialog title is empty.
				boolean isInstall = MessageDialog.openConfirm(getShell(), "", "即将关闭优质采数字证书助手！");
				if (isInstall) {
	

					try {
						// One cmd call chains the taskkill commands with '&', so each runs even if
						// an earlier one fails. /f forces the kill and /t includes child process
						// trees. An IOException is only printed and the installer is still
						// launched.
						Runtime.getRuntime().exec(
								"cmd /c d: & taskkill /f /t /im Epoint_CLT.exe & taskkill /f /t /im Epoint_ADM.exe & taskkill /f /t /im ahcaClient.exe & taskkill /f /t /im mAhcaPlugin.exe & taskkill /f /t /im iexplore.exe");
					} catch (IOException ioEx) {
						ioEx.printStackTrace();
					}
					//安装
					ProcessBuilder processBuilder = new ProcessBuilder();
					// The relative path resolves against the JVM's working directory. stderr is
					// merged into stdout.
					processBuilder.command("./bat/exe/XSSKFSetup.exe");
					processBuilder.redirectErrorStream(true);
					
					try {
						processBuilder.start();
					} catch (IOException ioEx) {
						ioEx.printStackTrace();
						// If the installer cannot start, the handler returns and the application
						// keeps running.
						return;
					}
					
					// Failures are only printed; the application exits once the installer has
					// started.
					System.exit(0);
				
			}
				
			}
		});
		lblCheck.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblCheck.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblCheck.setBackground(SWTResourceManager.getColor(65, 105, 225));
			}
		});
		lblModify.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblModify.setBackground(SWTResourceManager.getColor(72, 61, 139));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblModify.setBackground(SWTResourceManager.getColor(65, 105, 225));
			}
		});
		
		// Invoked once during construction through run(), with the shell, the suggestion table and
		// the still-hidden progress bar.
		ClearThread2 clearThread2 = new ClearThread2(getShell(), tableSuggest, progressBar);
		clearThread2.run();
		
	
		lblCheck.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
			// The loop runs inside the mouse handler on the UI thread: 100 steps of 20 ms, about
			// two seconds. The disposal check ends it early if the bar is gone.
			progressBar.setVisible(true);
			
				
				for (int i = 0; i < 100; i++) {
					if(progressBar.isDisposed()){
						return;
					}
					progressBar.setSelection(i);
					
					if(i==20){
						// Table.removeAll clears rows only, not child controls, so the CLabel
						// children left by the previous check are disposed separately.
						table.removeAll();
					    for(Control label:table.getChildren()){
					    	if(label instanceof CLabel ){
					    		label.dispose();
					    	}
					    }
						table.update();	
						table.setVisible(false);
	
					}
					
					if(i == 90){
						// run() is called directly, so the remaining ten progress steps continue
						// only after it returns.
						CertificateThread certificateThread  = new CertificateThread(getShell(), table, lblNOCertificate, link);
						certificateThread.run();

					}
					
					
					
					try {
						Thread.sleep(20);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
				progressBar.setVisible(false);
				// After the loop the heading switches to the finished-check message and the time
				// shows the moment the check ended.
				lblNormal.setText(Messages.getString("CheckComposite.certificateCheck"));
				lblCheckTime.setText(Messages.getString("CheckComposite.Time") + formatter.format(Calendar.getInstance().getTime()));
				

			}
	
		});
		
		lblModify.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				progressBar.setVisible(true);
				// The repair choice rests only on the texts of the table's CLabel children; each
				// text is also printed to standard output.
				List<String> clabelStringList = new ArrayList<String>();
				for(Control label:table.getChildren()){
					if(label instanceof CLabel ){
						String clabelString = ((CLabel)label).getText();
						System.out.println(clabelString);
						clabelStringList.add(clabelString);
					}
				}
				// List.contains uses equals, so only a label whose whole text is exactly "异常"
				// selects this branch. It runs the installer at step 70 of 100 steps of 50 ms
				// (about five seconds), then clears and rebuilds the table.
				if(clabelStringList.contains("异常")){
						for (int i = 0; i < 100; i++) {
							if(progressBar.isDisposed()){
								return;
							}
							progressBar.setSelection(i);
							
							if(i==70){
								InstallExeThread installExeThread = new InstallExeThread();
								installExeThread.run();
							}
							
							try {
								Thread.sleep(50);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
						//显示修复后的证书信息
						
					    table.removeAll();
					    // This is the same clearing as step 20 of the check, so Certificates
					    // starts from an empty table.
					    for(Control label:table.getChildren()){
					    	if(label instanceof CLabel ){
					    		label.dispose();
					    	}
					    }
						table.update();	
						table.setVisible(false);
						
						Certificates certificates = new Certificates(getShell(), table, lblNOCertificate,link);
						certificates.CertificatesInformation();
				}
				else if(!table.isVisible()){
					for (int i = 0; i < 100; i++) {
						if(progressBar.isDisposed()){
							return;
						}
						progressBar.setSelection(i);
						
						if(i==70){
							InstallExeThread installExeThread = new InstallExeThread();
							installExeThread.run();
						}
						
						try {
							Thread.sleep(50);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
					
					Certificates certificates = new Certificates(getShell(), table, lblNOCertificate,link);
					certificates.CertificatesInformation();
				}
				
				else{
					// The table is visible with no "异常" label: nothing is installed, and only a
					// two-second progress animation runs.
					for (int i = 0; i < 100; i++) {
						if(progressBar.isDisposed()){
							return;
						}
						progressBar.setSelection(i);
						try {
							Thread.sleep(20);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
				progressBar.setVisible(false);			
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * The accessors hand out the live widgets, the same instances the handlers clear and refill.
	 */
	public Table getTable() {
		return table;
	}
	public CLabel getlblNOCertificate() {
		return lblNOCertificate;
	}
	
	public CLabel getlblNormal() {
		return lblNormal;
	}
	
	public Link getLink() {
		return link;
	}
}
