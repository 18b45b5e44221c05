/*
 * Downloads a new installer and lets the user start it. open() reads the new version from
 * update.xml in the working directory and asks the server for the installer's size. It then
 * preallocates update/DigitalCertificate<version>.exe and starts a DownloadThread that streams
 * into that file and moves the bar through syncExec. On success the thread shows the install
 * button; clicking it ends several processes, deletes update.xml, launches the installer and exits
 * the JVM. download() is a separate blocking download that shows progress as dots.
 */
package com.rallator.update;

import com.lanlevik.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

public class UpdateDialog extends Dialog {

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
	 * 
	 * @param parent
	 * @param style
	 */
	public UpdateDialog(Shell parent, int style) {
		super(parent, style);
		setText("软件更新");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 * @throws IOException
	 */
	public Object open() throws IOException {
		createContents();
		shell.open();
		// Centres the shell; for a 1920-wide client area and the 369-wide shell, x is 960 - 184 =
		// 776.
		shell.setLocation(Display.getCurrent().getClientArea().width / 2 - shell.getShell().getSize().x / 2,
				Display.getCurrent().getClientArea().height / 2 - shell.getSize().y / 2);
		Utils utils = new Utils();
		// localUrl is the working directory set in createContents, which must run first.
		String newVersion = utils.readXml(this.localUrl + "/update.xml");
		String downExeNameString = "DigitalCertificate" + newVersion + ".exe";
		String fileName = this.localUrl + "/update/" + downExeNameString;
		// 下载路径
		String path = "https://downloads.example/DigitalCertificate/" + downExeNameString;
		System.out.println("开始下载path:" + path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		// This connection is used only to read the content length, which is -1 when the server
		// sends none. That value is both the bar maximum and the preallocated file size.
		conn.setRequestMethod("GET");
		// 获取要下载的文件大小
		int fileLength = conn.getContentLength();
		// 设置进度条最小位置，默认是0
		this.progressBar.setMinimum(0);
		// 设置进度条最大位置，即文件大小
		this.progressBar.setMaximum(fileLength);
		// randomFile是基于随机访问文件的类，可以访问文件的任意位置
		RandomAccessFile file = new RandomAccessFile(fileName, "rw");
		// 设置本地文件的大小，所需的空间
		file.setLength(fileLength);
		file.close();
		// 所有资源访问完毕后一定要关闭
		conn.disconnect();

		// With threadNum 1, i is 0, so the single thread starts at offset 0 and covers the whole
		// file.
		int threadNum = 1;
		// 每个线程下载的数量
		int threadLength = fileLength;
		// 创建threadNum个线程
		for (int i = 0; i < threadNum; i++) {
			int startPosition = i * threadLength;
			// 设置可以在不同线程之间文件的共享
			RandomAccessFile currentPart = new RandomAccessFile(fileName, "rw");
			// Each thread writes sequentially from its own start offset through its own handle,
			// which the thread closes.
			currentPart.seek(startPosition);
			// 启动该线程，进行下载
			downloadThread = new DownloadThread(i, path, startPosition, currentPart, threadLength, progressBar);
			downloadThread.start();
		}
		// The button becomes visible only in DownloadThread's success path.
		btnInstall.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Force-ends several named processes, with their child trees, before the installer
				// starts.
				try {
					// 结束数字证书客户端和IE进程
					Runtime.getRuntime().exec(
							"cmd /c d: & taskkill /f /t /im Epoint_CLT.exe & taskkill /f /t /im ahcaClient.exe & taskkill /f /t /im mAhcaPlugin.exe & taskkill /f /t /im iexplore.exe");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// 删除update.xml
				File update = new File(UpdateDialog.this.localUrl + "/update.xml");
				update.delete();
				// Launches the installer and exits without waiting for it; a launch failure is
				// only printed, and the exit still happens.
				ProcessBuilder processBuilder = new ProcessBuilder();
				processBuilder.command(fileName);
				processBuilder.redirectErrorStream(true);
				try {
					processBuilder.start();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				System.exit(0);
			}
		});
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		System.out.println(result);
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Builds a top-level shell with fixed bounds, and records the working directory as
		// localUrl.
		shell = new Shell(SWT.SHELL_TRIM);
		shell.setSize(369, 142);
		shell.setText("软件更新");
		shell.setImage(SWTResourceManager.getImage("icons/yzc.ico"));
		localUrl = new File("").getAbsolutePath();
		System.out.println("localUrl: " + localUrl);
		progressBar = new ProgressBar(shell, SWT.NONE);
		progressBar.setBounds(10, 22, 327, 9);
		lblStatus = new CLabel(shell, SWT.NONE);
		lblStatus.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 11, SWT.NONE));
		lblStatus.setBounds(90, 39, 178, 27);
		lblStatus.setText("下载更新中，请稍后......");

		btnInstall = new Button(shell, SWT.NONE);
		btnInstall.setBounds(102, 72, 166, 27);
		btnInstall.setText("开始安装");
		btnInstall.setVisible(false);
	}

	/**
	 * 下载线程类
	 */
	class DownloadThread extends Thread {
		private int id;
		private int startPosition;
		private RandomAccessFile file;
		private int threadLength;
		private String path;
		private ProgressBar progressBar;

		public DownloadThread(int id, String path, int startPosition, RandomAccessFile file, int threadLength,
				ProgressBar progressBar) {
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
				// 通过网络访问连接
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 超时时间设置为5s
				conn.setConnectTimeout(5 * 1000);
				// The Range header asks for bytes from startPosition to the end; at offset 0 that
				// is the whole file.
				conn.setRequestMethod("GET");
				// 告诉服务器请求的数据范围，
				// 否则总是读到最开始的某部分数据
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
				is = conn.getInputStream();
				// Reads 10 KB chunks until end of stream or until threadLength bytes are written;
				// each write advances the handle's position.
				byte[] buffer = new byte[1024 * 10];
				int len = -1;
				int length = 0;
				// 完成一个线程的时候就终止
				while (length < threadLength && (len = is.read(buffer)) != -1) {
					// 写入到指定文件的指定位置
					file.write(buffer, 0, len);
					length += len;
					// The Runnable needs an effectively final copy of the running total, and
					// syncExec holds the download until the UI thread has updated the bar.
					final int downloaded = length;
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							DownloadThread.this.progressBar.setSelection(downloaded);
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
						DownloadThread.this.progressBar.setVisible(false);
						btnInstall.setVisible(true);
					}
				});
			} catch (Exception e) {
				// Any connect, read or write failure opens an error dialog on the UI thread, and
				// the install button stays hidden.
				System.out.println("Thread" + (id + 1) + " 下载失败");
				// 对话框必须在UI线程中打开
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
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

	/**
	 * Streams url into saveDir/fileName on the calling thread, creating missing parent
	 * directories. It touches lblStatus directly, so it must run on the UI thread after
	 * createContents.
	 */
	public void download(String url, String saveDir, String fileName) {
		BufferedOutputStream bos = null;
		InputStream is = null;
		try {
			byte[] buff = new byte[1024];
			int count = 0;
			// 打开资源输入流
			is = new URL(url).openStream();
			int totalWork = is.available();
			System.out.println("totalWork: " + totalWork);
			// 定义文件输出流
			File file = new File(saveDir, fileName);
			file.getParentFile().mkdirs();
			bos = new BufferedOutputStream(new FileOutputStream(file));

			// 计数器，记录已读取的块数
			int charCnt = 0;
			int process = 0;
			lblStatus.setVisible(true);
			while ((count = is.read(buff)) != -1) {
				/*
				 * 考虑到SWT事件机制的刷新问题，这里手动调用update()刷新标签；
				 */
				bos.write(buff, 0, count);
				// Counts reads, not bytes: a dot is appended on read 100 and then every 99 reads.
				if (process == 99) {
					process = 0;
					lblStatus.setText(lblStatus.getText() + ".");
					lblStatus.update();
					System.out.println("process:" + lblStatus);
				}
				lblStatus.update();
				process++;
				charCnt++;
				// On read 4951, after about 50 dots, the label is cleared and the counting
				// restarts.
				if (charCnt > 4950) {
					charCnt = 0;
					lblStatus.setText("");
				}
			}
			lblStatus.setText("更新完成");
			System.out.println("下载完成.");

		} catch (IOException io) {
			System.out.println("网络异常.");
			lblStatus.setText("更新异常");
		} finally {
			if (is != null) {
				try {
					is.close();
					System.out.println("is关闭");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
					System.out.println("bos关闭");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
