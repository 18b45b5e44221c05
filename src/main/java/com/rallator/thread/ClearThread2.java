/*
 * Builds a three-column status table with one row per check message, and puts a clickable repair
 * label in the last cell of each row. run() first adds the columns. For each message it then
 * splits the text at the colon and shows the label part in column 0, and a bold status label in
 * column 1 and the repair label in column 2, each held by a TableEditor. Clicking a repair label
 * drives the shared progress bar through 100 steps and does the repair at step 80. Row 0 clears a
 * seal cache through an ActiveX control; row 1 runs a batch file and then shows its success text
 * and icon.
 */
package com.rallator.thread;

import com.lanlevik.GetCertificate;
import com.lanlevik.Utils;
import com.rallator.message.Messages;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ClearThread2 implements Runnable {

	private Process process = null;
	private ProgressBar progressBar;
	private Table table;
	private Composite composite;
	/**
	 * Set on each certificate repair click and disposed within that same click.
	 */
	private OleAutomation oaCache;
	private OleFrame frameCache;
	private OleClientSite clientSiteCache;

	public ClearThread2(Composite composite, Table table, ProgressBar progressBar) {
		this.composite = composite;
		this.table = table;
		this.progressBar = progressBar;
	}

	/**
	 * Destroys any held process and clears the field under this object's lock, so a second call
	 * finds null and does nothing.
	 */
	public void stop() {
		synchronized (this) {
			if (process != null) {
				process.destroy();
				process = null;
			}
		}
	}

	@Override
	public void run() {
		// 表头
		String[] tableHeaders = { "", "", "" };
		// Headers are blank; widths are 150 for the label column, 600 for the status column and 50
		// for the repair column.
		for (int i = 0; i < tableHeaders.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(tableHeaders[i]);
			if (i == 1) {
				tableColumn.setWidth(600);
			} else if (i == 0) {
				tableColumn.setWidth(150);
			} else {
				tableColumn.setWidth(50);
			}
		}
		// Each message must contain ':'. Without one, strArray[1] below throws.
		String[] allMessages = { Messages.getString("ClearThread.Certificate"), Messages.getString("ClearThread.Broswer") };

		// Kept in arrays so the mouse handlers, which outlive this loop, can still reach the
		// status label of their row.
		final TableEditor[] editor = new TableEditor[allMessages.length];
		final CLabel[] cLabels = new CLabel[allMessages.length];

		final TableEditor[] editorRepair = new TableEditor[allMessages.length];
		final CLabel[] cLabelRepair = new CLabel[allMessages.length];
		// 循环填充表格
		for (int i = 0; i < allMessages.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);

			// For example "A:B" shows "A:" in column 0 and "B" as the status; with "A:B:C" only
			// "B" is shown.
			String[] strArray = allMessages[i].split(":");

			item.setText(strArray[0] + ":");

			// 列表内容
			editor[i] = new TableEditor(table);
			cLabels[i] = new CLabel(table, SWT.NONE);
			cLabels[i].setText(strArray[1]);
			cLabels[i].setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.BOLD));
			cLabels[i].setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			editor[i].grabHorizontal = true;
			editor[i].setEditor(cLabels[i], item, 1);

			editorRepair[i] = new TableEditor(table);
			cLabelRepair[i] = new CLabel(table, SWT.CENTER);
			cLabelRepair[i].setText(Messages.getString("ClearThread.Repair"));
			cLabelRepair[i].setBackground(SWTResourceManager.getColor(65, 105, 225));
			cLabelRepair[i].setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.NONE));
			cLabelRepair[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			editorRepair[i].grabHorizontal = true;
			editorRepair[i].setEditor(cLabelRepair[i], item, 2);

			// The row index picks the action: row 0 gets the seal cache repair and row 1 the
			// batch-file repair.
			if (i == 0) {
				cLabelRepair[0].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {
						progressBar.setVisible(true);
						// 100 steps with a 20 ms sleep each take about 2 s, and the repair runs at
						// step 80, about 1.6 s in; if the bar is disposed mid-loop the handler
						// returns at once.
						for (int j = 0; j < 100; j++) {
							if (progressBar.isDisposed())
								return;
							progressBar.setSelection(j);
							if (j == 80) {
								// 通过ActiveX控件清除签章缓存
								GetCertificate getCertificate = new GetCertificate();
								// A new control is created per click. It must expose
								// ClearSealCacheEx, whose dispatch ID is the first element
								// returned, and it is invoked with the single integer argument 1.
								oaCache = getCertificate.getActiveX(composite, frameCache, clientSiteCache,
										"{DDCB51DF-0FE0-4D89-A140-D032BFC04E36}");
								int[] ids = oaCache.getIDsOfNames(new String[] { "ClearSealCacheEx" });
								int dispIdMember = ids[0];
								// The returned long is only printed; row 0 is marked as repaired
								// whatever its value.
								Variant pVarResult = oaCache.invoke(dispIdMember, new Variant[] { new Variant(1) });
								Long deleteCache = pVarResult.getLong();
								System.out.println("deleteCache: " + deleteCache);
								pVarResult.dispose();
								oaCache.dispose();

								cLabels[0].setText(Messages.getString("ClearThread.CertificateDelete"));
								cLabels[0].setImage(SWTResourceManager.getImage("icons/yes.png"));
								cLabels[0].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
							}
							try {
								Thread.sleep(20);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						progressBar.setVisible(false);
					}
				});
			} else {
				cLabelRepair[1].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {
						progressBar.setVisible(true);
						for (int j = 0; j < 100; j++) {
							if (progressBar.isDisposed())
								return;
							progressBar.setSelection(j);
							if (j == 80) {
								Utils utils = new Utils();
								String batPath = "./bat/IEClear.bat";
								// The path is relative to the working directory. When the file is
								// absent nothing runs and row 1 keeps its status.
								File batFile = new File(batPath);
								boolean batFileExist = batFile.exists();
								if (batFileExist) {
									utils.callCmd(batPath);
									cLabels[1].setText(Messages.getString("ClearThread.IEDelete"));
									cLabels[1].setImage(SWTResourceManager.getImage("icons/yes.png"));
									cLabels[1].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
								}
							}
							try {
								Thread.sleep(20);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						progressBar.setVisible(false);
					}
				});
			}
			// Sets the initial style: a status containing the localized abnormal marker is red
			// with the no icon, and any other status is link-coloured with the yes icon.
			if (strArray[1].contains(Messages.getString("ClearThread.abnormal"))) {
				cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
				cLabels[i].setImage(SWTResourceManager.getImage("icons/no.png"));
			} else {
				cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
				cLabels[i].setImage(SWTResourceManager.getImage("icons/yes.png"));
			}
			table.update();
		}
	}
}
