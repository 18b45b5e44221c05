/*
 * Passes a batch script path to Utils.callCmd on its own thread, but only when the file exists;
 * exceptions are printed rather than ending the thread loudly.
 */
package com.rallator.test;

import com.lanlevik.Utils;

import java.io.File;

public class DemoThread extends Thread {

    public void run() {
        super.run();
        try{
            Utils utils = new Utils();
            // Relative path, resolved against the process working directory.
            String batPath = "./bat/InstallExe.bat";
            File batFile = new File(batPath);
            boolean batFileExist = batFile.exists();
            if (batFileExist){
                utils.callCmd(batPath);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
