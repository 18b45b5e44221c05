/*
 * Downloads a file from url to saveDir/fileName on a background thread, then compares versions
 * read from update/update.xml and update.xml under the working directory. If the network check
 * succeeds and the two differ, it asks the user on the UI thread. On OK it opens UpdateDialog2. A
 * failed download ends the thread before any version check.
 */
package com.rallator.update;

import com.lanlevik.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class VersionCheckThread extends Thread {
	
	private String url;
	private String saveDir;
	private String fileName;
	private Composite composite;
	private String newVersion;
	
	public VersionCheckThread(Composite composite, String url, String saveDir, String fileName) {
		this.composite = composite;
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;		
	}
	
	@Override
	public void run() {
		super.run();
		BufferedOutputStream bos = null;
		InputStream is = null;
		try {
			byte buff[] = new byte[8192];
			is = new URL(url).openStream();
			File file = new File(saveDir, fileName);
			file.getParentFile().mkdirs();  
			bos = new BufferedOutputStream(new FileOutputStream(file));
			int count = 0;
			while (( count = is.read(buff) ) != -1) {
				bos.write(buff, 0, count);
			}

			System.out.println("下载完成.");
		} catch (Exception e) {
			System.err.println("网络异常.");
			// The finally block still runs after this return, so both streams are closed.
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		
		String localUrl = new File("").getAbsolutePath();
		Utils utils = new Utils();
		boolean netStatus = utils.netStatus(); // 获取网络状态
		
		if (netStatus) { // 有网
			String oldVersion = utils.readXml(localUrl + "/update/update.xml");			
			System.out.println("oldVersion: " + oldVersion); // 旧版本号

			newVersion = utils.readXml(localUrl + "/update.xml"); // 更新版本号
			System.out.println("newVersion: " + newVersion); 
			
			// The comparison is exact string equality, so for example 2.1 and 2.10 count as
			// different versions.
			if (oldVersion.equals(newVersion)) {
				System.out.println("网络和本地版本文件一致，不更新");
				return ;
			} 
			else { 
				
				// syncExec keeps this thread waiting until the dialogs are closed, including the
				// whole nested event loop inside UpdateDialog2.open.
				Display.getDefault().syncExec(new Runnable() {			
					@Override
					public void run() {
						JfaceDialog jfaceDialog = new JfaceDialog(composite.getShell());
						int isUpdate = jfaceDialog.open();
						System.out.println("isUpdate: "+isUpdate);
						if(isUpdate == Window.OK) {
							System.out.println("开始更新 , 更新中...........，请稍后");							
							//下载.exe文件
							UpdateDialog2 updateDialog2 = new UpdateDialog2(composite.getShell(), SWT.MIN);
							try {
								updateDialog2.open();
							} catch (IOException e) {
								e.printStackTrace();
								// createContents runs before any I/O in open, so the shell exists
								// when open throws. It is disposed here.
								updateDialog2.shell.dispose();
								MessageDialog.openError(composite.getShell(), "错误", "更新异常");
							}
				    	} 
						else {
							System.out.println("不更新");
						}
					}
				});	         
				
			}
		} 
		else { // 无网
			System.out.println("无网络，不更新");
		}
		
	}
	
	/**
	 * Returns null until run has read update.xml. It stays null if the download failed or no
	 * network was reported.
	 */
	public String getNewVersion() {
		return newVersion;
	}
}
