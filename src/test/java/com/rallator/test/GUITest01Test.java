/*
 * Drives the thread demo from a timer that fires inside demo.open's event loop: an empty count
 * leaves run enabled, a count of 5 starts the tasks, and stop must re-enable run before task 4
 * finishes. Failures are kept in a field and rethrown after open returns, and the shell is
 * disposed in all cases.
 */
package com.rallator.test;

import static com.rallator.SwtTestSupport.*;
import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The thread demo: the run button starts the tasks in the background, the stop button stops them. */
public class GUITest01Test {
	private Throwable failure;

	@Test
	public void runsTasksInTheBackgroundUntilStopped() {
		GUITest01 demo = new GUITest01();
		Display.getDefault().timerExec(100, () -> {
			try {
				Button run = find(demo.getShell(), Button.class).get(0);
				Button stop = find(demo.getShell(), Button.class).get(1);
				Text console = demo.getConsoleText();
				find(demo.getShell(), Text.class).get(0).setText("");
				click(run);
				assertTrue(run.getEnabled());
				find(demo.getShell(), Text.class).get(0).setText("5");
				click(run);
				assertFalse(run.getEnabled());
				// A count of 5 gives a bar maximum of 4, and the first step of progress comes with
				// task 2's message.
				assertEquals(4, demo.getProgressBar().getMaximum());
				pumpUntil(() -> demo.getProgressBar().getSelection() == 1, 10000);
				assertTrue(console.getText().contains("任务2处理完毕"));
				click(stop);
				pumpUntil(run::getEnabled, 10000);
				assertFalse(stop.getEnabled());
				assertTrue(console.getText().endsWith("------后台线程结束执行任务------\n"));
				assertFalse(console.getText().contains("任务4处理完毕"));
			} catch (Throwable t) {
				failure = t;
			} finally {
				demo.getShell().dispose();
			}
		});
		demo.open();
		if (failure != null) {
			throw new AssertionError(failure);
		}
	}
}
