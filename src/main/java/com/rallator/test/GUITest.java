/*
 * Simulates a batch of tasks on a worker thread and reports to a GUITest01 window. Each task
 * sleeps half a second, logs its start, sleeps again, logs its end and advances the progress bar.
 * Every widget access is handed to the SWT UI thread through Display, because start runs off it.
 * The stop flag is checked only at the top of each iteration, so the current task always finishes
 * first. When the loop ends the window's buttons are switched back.
 */
package com.rallator.test;

import org.eclipse.swt.widgets.Display;

public class GUITest {
    private GUITest01 guitest;
    private boolean stopFlag;

    public GUITest(GUITest01 taskgui) {
        guitest = taskgui;
    }

    public void stop() {
        stopFlag = true;
    }

    public void start(final int taskCount) {
        stopFlag = false;
        insertConsoleText("------后台线程开始执行任务------\n");
        for (int i = 0; i < taskCount; i++) {
            if (stopFlag) {
                break;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            insertConsoleText("开始处理第" + (i + 1) + "个任务...\n");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            insertConsoleText("任务" + (i + 1) + "处理完毕\n");

            // Passes the zero-based index, so the last task, i = taskCount - 1, lands on the
            // maximum the window set; with 20 tasks that is 19.
            moveProgressBar(i);
        }
        insertConsoleText("------后台线程结束执行任务------\n");
        setTaskGUIButtonState(true);
    }

    private void setTaskGUIButtonState(final boolean bFlag){
        // asyncExec queues the change without waiting, so start returns right after the final log
        // line.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                guitest.setButtonState(bFlag);
            }
        });
    }

    private void moveProgressBar(final int progress) {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                guitest.getProgressBar().setSelection(progress);
            }
        });
    }

    private void insertConsoleText(final String text) {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                guitest.getConsoleText().insert(text);
            }
        });
    }
}
