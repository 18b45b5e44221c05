/*
 * Holds an UpdateDialogTest and a stop flag that stop sets and start clears; moveProgressBar
 * writes a value into that dialog's progress bar.
 */
package com.rallator.test;

import org.eclipse.swt.widgets.Display;

public class DownTest {
    private UpdateDialogTest updateDialogTest;
    private boolean stopFlag;

    public DownTest(UpdateDialogTest updatetest) {
        updateDialogTest = updatetest;
    }

    public void stop() {
        stopFlag = true;
    }

    public void start(final int taskCount) {
        stopFlag = false;
    }

    private void moveProgressBar(final int progress) {
        // syncExec makes the calling thread wait until the UI thread has applied the value.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                updateDialogTest.getProgressBar().setSelection(progress);
            }
        });
    }
}
