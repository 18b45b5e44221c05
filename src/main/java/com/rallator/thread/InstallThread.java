/*
 * Runs ./bat/Install.bat, relative to the working directory, through Utils.callCmd when that file
 * exists.
 */
package com.rallator.thread;

import com.lanlevik.Utils;

import java.io.File;

import org.eclipse.swt.widgets.Display;

public class InstallThread implements Runnable {

	private Process process = null;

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
		// Display.getCurrent() is non-null only on a UI thread, so run() must be called from one.
		Display.getCurrent().syncExec(new Runnable() {
			@Override
			public void run() {
				Utils utils = new Utils();
				String batPath = "./bat/Install.bat";
				File batFile = new File(batPath);
				boolean batFileExist = batFile.exists();
				if (batFileExist) {
					utils.callCmd(batPath);
				}
			}
		});

	}
}
