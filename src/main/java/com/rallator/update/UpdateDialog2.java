/*
 * Downloads an update installer over HTTP into the update folder, naming it from the version
 * string in update.xml under the working directory. open builds the widgets, sizes a local file to
 * the server's reported length, and hands the transfer to DownloadThread. DownloadThread sends
 * progress and completion back to the UI thread with syncExec. When the download completes, the
 * install button appears; pressing it stops several processes, starts the installer and exits the
 * JVM.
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

public class UpdateDialog2 extends Dialog{
	
	protected Object result;
	protected Shell shell;
	private CLabel lblStatus;
	private String localUrl;
	private Display display;
	private ProgressBar progressBar;
	private Button btnInstall;
	private DownloadThread downloadThread;
	private boolean stopFlag;

	public UpdateDialog2(Shell parent, int style) {
		super(parent, style);
		setText("软件更新");
	}

	/**
	 * Must run on the SWT UI thread because it creates widgets and then runs a nested event loop
	 * that blocks until the shell is disposed. createContents has to come first, because it sets
	 * localUrl, which every path below is built from.
	 */
	public Object open() throws IOException {
		
		createContents();
		shell.open();
		shell.setLocation(Display.getCurrent().getClientArea().width/2-shell.getShell().getSize().x/2,
				Display.getCurrent().getClientArea().height/2-shell.getSize().y/2);
	
		Utils utils = new Utils();
		String newVersion = utils.readXml(localUrl+"/update.xml"); // 更新版本号
		// For example, a version of 2.1 yields DigitalCertificate2.1.exe, saved as
		// localUrl/update/DigitalCertificate2.1.exe.
		String downExeNameString = "DigitalCertificate" + newVersion + ".exe"; // 下载文件名
		
		final String fileName = localUrl +"/update/" +downExeNameString;		
		String path = "https://downloads.example/DigitalCertificate/" + downExeNameString; // 下载的地址
		System.out.println("开始下载path:"+path);
		URL url = new URL(path);		
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setConnectTimeout(5000);
	    conn.setRequestMethod("GET");
	    int fileLength = conn.getContentLength();
	    progressBar.setMinimum(0);
        // The maximum is a byte count, so DownloadThread can set the selection straight to its
        // running byte total.
        progressBar.setMaximum(fileLength);
	    RandomAccessFile file = new RandomAccessFile(fileName,"rw");
	    file.setLength(fileLength);
	    file.close();
	    conn.disconnect();
	    //在本地创建一个与服务器一样大小的文件
	    
	    int threadNum = 1;    //多线程下载来完成任务    
	    // threadNum is 1, so the single thread starts at offset 0 (0 * fileLength) and covers the
	    // whole file.
	    int threadLength = fileLength-0;     //计算每个线程应该下载的数据长度
	    for(int i=0;i<threadNum;i++){   
	        int startPosition = i * threadLength ; //线程开始下载的位置
	        RandomAccessFile threadFile = new RandomAccessFile(fileName,"rw");  //每个线程使用一个RandomAccessFile进行下载
	        threadFile.seek(startPosition); //设置本线程开始下载文件的位置
	        downloadThread = new DownloadThread(i,path, startPosition, threadFile,threadLength,progressBar);
	        downloadThread.start();
	    }
        // The button was created hidden and is shown only in DownloadThread's completion step, so
        // this handler can only fire after the download has finished.
        btnInstall.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {				
				try {
					// Force-kills several named processes and their child trees through cmd. A
					// failure here is only printed, and installation continues.
					Runtime.getRuntime().exec("cmd /c d: & taskkill /f /t /im Epoint_CLT.exe & taskkill /f /t /im ahcaClient.exe & taskkill /f /t /im mAhcaPlugin.exe & taskkill /f /t /im iexplore.exe");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				File file = new File(localUrl + "/update.xml");
				file.delete();
				ProcessBuilder processBuilder = new ProcessBuilder();
			    processBuilder.command(fileName);
			    processBuilder.redirectErrorStream(true);
			    try {
					// The installer is not waited for; System.exit below ends this application
					// right after, whether or not start succeeded.
					processBuilder.start();
				} catch (IOException e2) {
					e2.printStackTrace();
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

	private void createContents() {
		shell = new Shell(SWT.MIN);
		shell.setSize(369, 191);
		shell.setText("软件更新");		
		shell.setImage(SWTResourceManager.getImage("icons/yzc.ico"));
		
		// An empty-path File resolves to the JVM's working directory, so all update paths are
		// relative to where the program was launched.
		localUrl = new File("").getAbsolutePath();
		System.out.println("localUrl: "+localUrl);
		
		progressBar = new ProgressBar(shell, SWT.NONE);
		progressBar.setBounds(10, 22, 327, 9);		
		
		lblStatus = new CLabel(shell, SWT.NONE);
		lblStatus.setAlignment(SWT.CENTER);
		lblStatus.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 11, SWT.NORMAL));
		lblStatus.setBounds(68, 49, 195, 27);	
		lblStatus.setText("下载更新中......");
		
		btnInstall = new Button(shell, SWT.NONE);
		btnInstall.setBounds(82, 94, 166, 27);
		btnInstall.setText("开始安装");

        btnInstall.setVisible(false);
		
		
	}

	/**
	 * Writes the bytes from startPosition onward into a RandomAccessFile that is already
	 * positioned there. It stops after threadLength bytes or when the stream ends.
	 */
	class DownloadThread extends Thread {
		private int id;
	    private int startPosition;
	    private RandomAccessFile file;
	    private int threadLength ;
	    private String path;
	    private ProgressBar progressBar;
	 
	    public DownloadThread(int id, String path, int startPosition, RandomAccessFile file, int threadLength, ProgressBar progressBar) {
	    	this.id=id;
	    	this.path=path;
	        this.startPosition = startPosition;
	        this.file = file;
	        this.threadLength = threadLength;
	        this.progressBar=progressBar;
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
	            // The open-ended range asks for everything from startPosition onward; the loop
	            // condition, not the range, limits how much is kept.
	            conn.setRequestProperty("Range", "bytes="+ startPosition + "-");
	 
	            is = conn.getInputStream();
	            byte[] buffer = new byte[1024 * 10];
	            int len = -1;
	            int length = 0;
	            while (length< threadLength && (len = is.read(buffer)) != -1) {
	                file.write(buffer, 0, len);  
	                length += len;             //将长度在这里面累加
	                final int selectInt = length;
                    // syncExec is needed because this thread may not touch widgets. selectInt is a
                    // final copy because the runnable cannot capture the changing length.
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
	            // Reached only when the loop ends without an exception: hides the bar and reveals
	            // the install button.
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
						// Any exception, such as a failed connection or write, ends here; the
						// install button stays hidden.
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
	 * Streams url into saveDir/fileName on the calling thread and shows progress only as dots on
	 * lblStatus. It must therefore run on the UI thread after createContents. totalWork is only
	 * printed.
	 */
	public void download(String url, String saveDir, String fileName){

		BufferedOutputStream bos = null;
		InputStream is = null;
		
		try {
			byte buff[] = new byte[1024];
			is = new URL(url).openStream();
			int totalWork = is.available();
			System.out.println("totalWork: "+totalWork);
			
			File file = new File(saveDir, fileName);
			file.getParentFile().mkdirs();  
			bos = new BufferedOutputStream(new FileOutputStream(file));
			int count = 0;
			int flag = 0;
			int flag2 =0;
			lblStatus.setVisible(true);
			
			while (( count = is.read(buff) ) != -1) {
							
				bos.write(buff, 0, count);		
				// The first dot appears on the 100th read. flag2 then restarts at 1, so later dots
				// come every 98 reads (198, 296, ...).
				if( flag2 == 99 ) {
					flag2 = 0;
					
					lblStatus.setText(lblStatus.getText()+".");
					
					lblStatus.update();
					System.out.println("process:"+lblStatus);
				}
				lblStatus.update();
				flag2++;
				// The label is cleared after every 4951 reads, which bounds how long the row of
				// dots can grow.
				if( ++flag > 4950 ) {
					flag = 0;
					lblStatus.setText("");
				}
			}
			lblStatus.setText("更新完成");

			System.out.println("下载完成.");
		} catch (IOException e) {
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
