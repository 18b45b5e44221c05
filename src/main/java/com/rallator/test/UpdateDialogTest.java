/*
 * Shows a small update dialog that downloads a versioned installer into the working directory's
 * update folder. open takes the version string from utils.readXml on update.xml, asks the server
 * for the file size, preallocates the local file to it, then starts DownloadThread instances that
 * each write their slice through their own RandomAccessFile. A finished thread swaps the progress
 * bar for the install button. Clicking it ends some running processes, deletes update.xml,
 * launches the downloaded installer and exits the JVM.
 */
package com.rallator.test;

import com.lanlevik.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class UpdateDialogTest extends Dialog {

	protected Object result;
	protected Shell shell;
	private CLabel lblStatus;
	private String localUrl;
	private Display display;

	private ProgressBar progressBar;
	private Button btnInstall;
	private DownloadThread downloadThread;
	private boolean stopFlag;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public UpdateDialogTest(Shell parent, int style) {
		super(parent, style);
		setText("软件更新");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 * @throws IOException
	 */
	public Object open() throws IOException {
		createContents();
		shell.open();

		//localUrl：下载路径 + localUrl + /update/DigitalCertificate + newVersion + .exe
		shell.setLocation(Display.getCurrent().getClientArea().width/2 - shell.getShell().getSize().x/2, Display.getCurrent().getClientArea().height/2 - shell.getSize().y/2);

		Utils utils = new Utils();
		// The returned string is used as the version directly, so a value of 1.3 names the
		// installer DigitalCertificate1.3.exe.
		String newVersion = utils.readXml(localUrl + "/update.xml");
		String downExeNameString="DigitalCertificate" + newVersion +".exe";

		final String fileName = localUrl + "/update/" + downExeNameString;
		final String path = "https://203.0.113.10:8000/toolsupdate/CertUpdate/"+ downExeNameString;

		System.out.println("开始下载path:"+path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		//获取要下载文件的大小
		int fileLength = conn.getContentLength();
		//设置进度条的最大进度为文件的大小
		progressBar.setMinimum(0);
		// The bar counts bytes, so DownloadThread can set its selection to the running byte total.
		progressBar.setMaximum(fileLength);
		//将下载的文件存在下载到本地电脑的存储空间开辟一个长度是fileLength字节的可读可写文件
		RandomAccessFile file = new RandomAccessFile(fileName, "rw");
		// Preallocation lets each thread seek to its own offset and write in place.
		file.setLength(fileLength);
		file.close();
		conn.disconnect();
		//按线程数平均分割文件
		int threadNum = 1;
		int threadLength = fileLength/threadNum;
		for (int i = 0; i < threadNum; i++) {
			int startPosition = i * threadLength;
			// Each thread gets its own handle so their seek positions stay separate; the thread
			// closes it when done.
			RandomAccessFile threadFile = new RandomAccessFile(fileName, "rw");
			//设置开始写文件的位置
			threadFile.seek(startPosition);
			downloadThread = new DownloadThread(i, path, startPosition, threadFile, threadLength, progressBar);
			downloadThread.start();
		}

		//调用终止脚本
		btnInstall.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				//根据进程名关闭
				try {

					// The button becomes visible only in the download thread's completion step, so
					// this runs after that step; /f forces the ending and /t includes child
					// processes.
					Runtime.getRuntime().exec("cmd /c d: & taskkill /f /t /im Epoint_CLT.exe & taskkill /f /t /im ahcaClient.exe & taskkill /f /t /im mAhcaPlugin.exe");

				} catch (IOException e1) {
					e1.printStackTrace();
				}


				//删除配置文件xml
				File file = new File(localUrl + "/update.xml");
				file.delete();

				ProcessBuilder processBuilder = new ProcessBuilder();
				processBuilder.command(fileName);
				processBuilder.redirectErrorStream(true);
				try {
					processBuilder.start();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				System.exit(0); // 启动安装程序后退出当前程序
			};
		});

		shell.layout();
		//事件循环
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// After the loop the shell is disposed, so closing the dialog by any means ends the JVM
		// here.
		while (shell.isDisposed()) {
			System.exit(0);
		}
		System.out.println(result);
		return result;
	}

	/**
	 * 创建窗口.
	 */
	private void createContents() {
		//SWT.TITLE：设置窗口标题。
		//SWT.CLOSE：设置窗口的关闭按钮。
		//SWT.MIN：设置窗口的最小化按钮。
		//SWT.MAX：设置窗口的最大化按钮。
		shell = new Shell(SWT.SHELL_TRIM);
		shell.setSize(369, 142);
		shell.setText("软件更新");
		shell.setImage(SWTResourceManager.getImage("icons/yzc.ico"));
		//当前路径
		localUrl = new File("").getAbsolutePath();
		System.out.println("localUrl: " + localUrl);

		progressBar = new ProgressBar(shell, SWT.NONE);
		progressBar.setBounds(10, 22, 327, 9);

		lblStatus = new CLabel(shell, SWT.NONE);
		lblStatus.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 11, SWT.NONE));
		lblStatus.setBounds(126, 39, 113, 27);
		lblStatus.setText("下载更新中，请稍后......");


		btnInstall = new Button(shell, SWT.NONE);
		btnInstall.setBounds(102, 72, 166, 27);
		btnInstall.setText("开始安装");
		// Hidden until DownloadThread reports completion.
		btnInstall.setVisible(false);


	}

	//继承，通过自定义DownloadThread类继承Thread类，重写run()方法，编写多线程执行代码; 下载更新线程
	class DownloadThread extends Thread {
		private int id;
		private int startPosition;
		private RandomAccessFile file;
		private int threadLength;
		private String path;
		private ProgressBar progressBar;
		/**
		 * run closes the given file on every path.
		 */
		public DownloadThread(int id, String path, int startPosition,
				RandomAccessFile file, int threadLength, ProgressBar progressBar) {
			this.id = id;
			this.path = path;
			this.startPosition = startPosition;
			this.file = file;
			this.threadLength = threadLength;
			this.progressBar = progressBar;
		}

		@Override
		public void run() {
			super.run();
			InputStream is = null;
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// The open-ended range starts at this thread's offset; the loop below decides when
				// to stop by counting bytes.
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
				is = conn.getInputStream();
				byte[] buffer = new byte[1024*10];
				int len = -1;
				int length = 0;
				// Stops once at least threadLength bytes have been written or the stream ends.
				while (length < threadLength && (len = is.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					length += len;
					final int selectInt = length;
					// The worker waits for each bar update; a 1 MB file read in full 10 KB chunks
					// makes about 103 such round trips.
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							progressBar.setSelection(selectInt);
						}
					});
				}
				file.close();
				is.close();
				System.out.println("Thread" + (id + 1) + " 已经下载完成");
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {

						lblStatus.setText("下载完成");
						progressBar.setVisible(false);
						btnInstall.setVisible(true);
					}
				});
			} catch (Exception e) {
				System.out.println("Thread" + (id + 1) + " 下载失败");
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread because this code is on the worker, with the
						// dialog's parent shell as owner.
						MessageDialog.openError(getParent(), "错误", "更新异常");
					}
				});
			} finally {
				try {
					file.close();
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Shell getShell() {
		return shell;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

}
