/*
 * Same check-then-call step as InstallOne but for a different batch script; an absent file means
 * nothing happens.
 */
package com.rallator.test;

import com.lanlevik.Utils;

import java.io.File;

public class InstallTwo {
    public void InstallTwoTwo(){
        Utils utils = new Utils();
        String batPath = "./bat/InstallExe.bat";
        File batFile = new File(batPath);
        boolean batFileExist = batFile.exists();
        if (batFileExist){
            utils.callCmd(batPath);
        }
    }
}
