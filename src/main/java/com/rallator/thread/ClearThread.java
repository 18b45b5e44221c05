/*
 * Builds a two-row table of cleanup actions, one for certificates and one for browser data. Each
 * row has a status label and a clickable Repair label. run() only creates the widgets and wires
 * the listeners; the work happens later, on mouse-down. A click animates the shared progress bar
 * through 100 steps. At step 80 it runs a batch file under ./bat through Utils.callCmd, but only
 * if that file exists, and then marks its own row as done.
 */
package com.rallator.thread;

import com.lanlevik.Utils;
import com.rallator.message.Messages;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ClearThread implements Runnable {
	private Process process = null;// 定义进程变量
	private ProgressBar progressBar;
	private Table table;

	public ClearThread(Table table, ProgressBar progressBar) {
		this.table = table;
		this.progressBar = progressBar;
	}

	// 停止线程操作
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
		// Three columns: 0 for the row label at 150 px, 1 for the status CLabel at 600 px, 2 for
		// the Repair label at 50 px.
		String[] tableHeader = { "", "", "" };

		for (int i = 0; i < tableHeader.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(tableHeader[i]);
			if (i == 1)
				tableColumn.setWidth(600);
			else if (i == 0)
				tableColumn.setWidth(150);
			else {
				tableColumn.setWidth(50);
			}
		}

		// Each message must contain ':'. The text before it becomes the row label and the text
		// after it the status, so a message without ':' makes parts[1] throw.
		String[] strings = { Messages.getString("ClearThread.Certificate"), Messages.getString("ClearThread.Broswer") };

		// ✔打勾给第一列
		TableEditor[] editor = new TableEditor[2];
		CLabel[] cLabels = new CLabel[2];

		TableEditor[] editorRepair = new TableEditor[2];
		CLabel[] cLabelRepair = new CLabel[2];

		for (int i = 0; i < strings.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);

			String[] parts = strings[i].split(":");
			item.setText(parts[0] + ":");

			// 设置第一列
			editor[i] = new TableEditor(table);
			cLabels[i] = new CLabel(table, SWT.NONE);
			cLabels[i].setText(parts[1]);
			cLabels[i].setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.BOLD));
			cLabels[i].setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

			editor[i].grabHorizontal = true;
			editor[i].setEditor(cLabels[i], item, 1);

			// 设置第二列
			editorRepair[i] = new TableEditor(table);
			cLabelRepair[i] = new CLabel(table, SWT.CENTER);
			cLabelRepair[i].setText(Messages.getString("ClearThread.Repair"));
			cLabelRepair[i].setBackground(SWTResourceManager.getColor(65, 105, 225));
			cLabelRepair[i].setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.NORMAL));
			cLabelRepair[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

			editorRepair[i].grabHorizontal = true;
			editorRepair[i].setEditor(cLabelRepair[i], item, 2);

			// Row 0 runs CertificateDel.bat and row 1 runs IEClear.bat; each listener writes only
			// to its own index of the captured cLabels array.
			if (i == 0) {// 第一行是清除证书
				cLabelRepair[0].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {

						progressBar.setVisible(true);
						// The loop runs inside the handler, so 100 steps with a 20 ms sleep each
						// take about 2 seconds before the handler returns.
						for (int i = 0; i < 100; i++) {
							// Stops early if the bar has been disposed, for example when its
							// window closed during the loop.
							if (progressBar.isDisposed()) {
								return;
							}
							progressBar.setSelection(i);
							// The batch runs once, at step 80, and the remaining steps continue
							// afterwards whether or not it ran.
							if (i == 80) {
								Utils utils = new Utils();
								String batPath = "./bat/CertificateDel.bat";
								File batFile = new File(batPath);
								boolean batFileExist = batFile.exists();
								// The path is relative to the working directory. The status label
								// is updated only when the file exists and has been run.
								if (batFileExist) {
									utils.callCmd(batPath);
									cLabels[0].setText(Messages.getString("ClearThread.CertificateDelete"));
									cLabels[0].setImage(SWTResourceManager.getImage("icons/yes.png"));
									cLabels[0].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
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
			} else {// 第二行是清除浏览器
				cLabelRepair[1].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {
						progressBar.setVisible(true);
						for (int i = 0; i < 100; i++) {
							if (progressBar.isDisposed()) {
								return;
							}
							progressBar.setSelection(i);

							// Same flow as row 0, with a different batch file and a different done
							// message.
							if (i == 80) {
								Utils utils = new Utils();
								String batPath = "./bat/IEClear.bat";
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

			// Sets the initial colour and icon from the status text; a later click replaces them
			// only for the row it belongs to.
			if (parts[1].contains(Messages.getString("ClearThread.abnormal"))) {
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
