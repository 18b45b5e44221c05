/*
 * Builds an SWT window where the user enters a task count, runs GUITest's loop on a new thread and
 * can ask it to stop. The open and stop buttons are kept opposite to each other through
 * setButtonState, and GUITest reaches the progress bar and console through the getters. open runs
 * the event loop itself and disposes the display when the shell closes, so main returns only after
 * the window is gone.
 */
package com.rallator.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GUITest01 {
	private Display display = Display.getDefault();
	private Shell shell = new Shell();
	/**
	 * GUITest keeps this window to reach its widgets, which are created only later in open, so
	 * task must not run before open.
	 */
	private GUITest task = new GUITest(this) ;
	private Text taskText;
	private Button openButton;
	private Button stopButton;
	private ProgressBar progressBar;
	private Text consoleText;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			GUITest01 window = new GUITest01();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		shell.setSize(330, 330);
		shell.setLayout(new GridLayout());
		shell.setText("SWT线程示例");
		Group group = new Group(shell, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(4, false));
		Label label = new Label(group, SWT.NONE);
		label.setText("任务数：");
		taskText = new Text(group, SWT.BORDER);
		taskText.setText("20");
		taskText.setLayoutData(new GridData(100,-1));

		taskText.addVerifyListener(new VerifyListener(){   //  键盘监听器
			@Override
			public void verifyText(VerifyEvent e){
				//只能输入数字
				e.doit = e.text.matches("[0-9]*");
			}
		});

		openButton = new Button(group, SWT.PUSH);
		openButton.setText("执行");
		openButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//点击执行按钮后，执行按钮不能点击，停止按钮能点击
				setButtonState(false);
				//文本框获得字符串
				String str = taskText.getText();
				//将文本转含的字符串转换成数字
				final int taskCount;
				try {
					// An empty box, or digits beyond int range such as 99999999999, throws here
					// and just re-enables the open button.
					taskCount = new Integer(str);
				} catch (NumberFormatException ex) {
					setButtonState(true);
					return;
				}
				// The bar spans 0 to taskCount - 1 to match the zero-based index GUITest sends;
				// with a count of 0 the worker loop runs no iterations.
				progressBar.setMaximum(taskCount - 1);
				consoleText.insert("后台处理线程开始启动......\n");

				//Thread.start()方法启动新的线程，并使非线程安全的类对象的run()方法异步执行，即run()方法的执行速度与主线程不一致
				new Thread(){
					public void run(){
						task.start(taskCount);
					}
				}.start();

				// Printed right after the thread starts, so it normally appears before the
				// worker's first message, which waits half a second.
				consoleText.insert("后台处理线程启动结束。\n");
			}
		});

		stopButton = new Button(group, SWT.PUSH);
		stopButton.setText("停止");
		//setEnabled()：只接收SWT UI线程产生的事件或内容，一般需要跨线程进行界面的操作，要使用asyncExec和syncExec方法来进行处理。
		stopButton.setEnabled(false);
		stopButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only sets a flag; the worker sees it at its next iteration.
				task.stop();
			}
		});

		progressBar = new ProgressBar(shell, SWT.NONE);
		progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		consoleText = new Text(shell, SWT.MULTI | SWT.BORDER
				| SWT.V_SCROLL);
		consoleText.setLayoutData(new GridData(GridData.FILL_BOTH));
		shell.layout();
		shell.open();

		// Dispatches events until the shell closes, sleeping whenever the queue is empty.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		display.dispose();
	}

	/*
	 * 根据后台线程是否还在运行，设置执行按钮与停止按钮的可用性。
	 */
	public void setButtonState(boolean bFlag){
		openButton.setEnabled(bFlag);
		stopButton.setEnabled(!bFlag);
	}


	public Shell getShell() {
		return shell;
	}

	public Text getConsoleText() {
		return consoleText;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
