/*
 * Passes a batch script path to Utils.callCmd, doing nothing when that file is absent under the
 * working directory.
 */
package com.rallator.test;

import com.lanlevik.Utils;

import java.io.File;

public class InstallOne {
    public void InstallOneOne(){
        Utils utils = new Utils();
        String batPath = "./bat/Install.bat";
        File batFile = new File(batPath);
        boolean batFileExist = batFile.exists();
        if (batFileExist){
            utils.callCmd(batPath);
        }
    }
}
