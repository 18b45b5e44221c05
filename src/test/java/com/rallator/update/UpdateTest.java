/*
 * Runs VersionCheckThread against a local HTTPS server reached through the proxy that
 * SwtTestSupport.serve installs, and answers its dialogs with whenOpen callbacks polled while
 * pumpUntil runs the event loop. Callbacks are registered before runCheck because the dialogs open
 * while it pumps. Tests check the saved update.xml, the installer under update/ and which shells
 * remain; cleanUp stops the server, disposes every shell and deletes both files.
 */
package com.rallator.update;

import static com.rallator.SwtTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The update check and download, against a server on loopback that stands in for the update servers. */
public class UpdateTest {
	/**
	 * Only the path matters, because the proxy set by serve sends every HTTPS connection to the
	 * local server.
	 */
	private static final String UPDATE_XML = "/DigitalCertificate/update.xml";
	private final File downloaded = new File("update.xml");
	private final File installer = new File("update/DigitalCertificate9.9.9.9.exe");
	private Shell shell;
	private HttpServer server;

	@Before
	public void openWindow() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void cleanUp() {
		server.stop(0);
		for (Shell left : Display.getDefault().getShells()) {
			left.dispose();
		}
		downloaded.delete();
		installer.delete();
	}

	/** Runs the check as Main starts it, until its thread ends. */
	private void runCheck() {
		// The last two arguments save the fetched file as update.xml in the working directory,
		// where downloaded points.
		VersionCheckThread check = new VersionCheckThread(shell, "https://updates.example" + UPDATE_XML, new File("").getAbsolutePath() + "/", "update.xml");
		check.start();
		// Pumping keeps the UI thread handling the dialogs the check thread opens; after 20
		// seconds the test fails.
		pumpUntil(() -> !check.isAlive(), 20000);
	}

	/** Answers the update question with 确认更新 once it opens. */
	private static void answerYes() {
		whenOpen("更新", UpdateTest::clickYes);
	}

	private static void clickYes(Shell question) {
		click(find(question, Button.class).stream().filter(b -> b.getText().equals("确认更新")).findFirst().get());
	}

	/**
	 * Closes the download window ten seconds after it opens, so that a download that never ends
	 * fails the test instead of hanging it. GTK runs timers while Shell.open maps the window,
	 * before the download starts, so the tests poll rather than wait inside that window.
	 */
	private static void closeDownloadWindowInTime() {
		whenOpen("软件更新", update -> update.getDisplay().timerExec(10000, update::dispose));
	}

	@Test
	public void sameVersionIsSavedAndNothingIsAsked() throws Exception {
		server = serve(Map.of(UPDATE_XML, updateXml("1.3.0.0")));
		runCheck();
		assertArrayEquals(updateXml("1.3.0.0"), Files.readAllBytes(downloaded.toPath()));
		assertEquals(1, Display.getDefault().getShells().length);
	}

	@Test
	public void newerVersionDownloadsTheInstallerAndShowsTheInstallButton() throws Exception {
		byte[] exe = new byte[100000];
		// Seed 1 makes the 100000 installer bytes the same on every run.
		new java.util.Random(1).nextBytes(exe);
		server = serve(Map.of(UPDATE_XML, updateXml("9.9.9.9"), "/DigitalCertificate/DigitalCertificate9.9.9.9.exe", exe));
		answerYes();
		closeDownloadWindowInTime();
		List<String> shown = new ArrayList<>();
		// This callback waits until the first button, the install button, is visible, which
		// happens only once the download ends.
		whenOpen("软件更新", update -> find(update, Button.class).get(0).getVisible(), update -> {
			shown.addAll(texts(update));
			update.dispose();
		});
		runCheck();
		assertTrue(shown.toString(), shown.contains("下载完成"));
		assertArrayEquals(exe, Files.readAllBytes(installer.toPath()));
	}

	@Test
	public void failedDownloadShowsTheErrorDialog() throws Exception {
		server = serve(Map.of(UPDATE_XML, updateXml("9.9.9.9")));
		answerYes();
		closeDownloadWindowInTime();
		List<String> error = new ArrayList<>();
		whenOpen("错误", dialog -> {
			error.addAll(texts(dialog));
			dialog.close();
			// The server has no installer path and answers 404, so the download fails; once the
			// error closes, the download window is disposed.
			whenOpen("软件更新", Shell::dispose);
		});
		runCheck();
		assertTrue(error.toString(), error.contains("更新异常"));
	}

	@Test
	public void unreachableDownloadServerShowsTheErrorDialogAndClosesTheDownloadWindow() throws Exception {
		server = serve(Map.of(UPDATE_XML, updateXml("9.9.9.9")));
		whenOpen("更新", question -> {
			// Stopping the server before answering yes makes the download fail to connect, and the
			// download window must close itself, leaving only the test shell.
			server.stop(0);
			clickYes(question);
		});
		List<String> error = new ArrayList<>();
		whenOpen("错误", dialog -> {
			error.addAll(texts(dialog));
			dialog.close();
		});
		runCheck();
		assertTrue(error.toString(), error.contains("更新异常"));
		assertEquals(1, Display.getDefault().getShells().length);
	}

	@Test
	public void updateDialogHidesTheInstallButtonUntilTheDownloadEnds() throws Exception {
		server = serve(Map.of());
		Files.write(downloaded.toPath(), updateXml("9.9.9.9"));
		List<Boolean> installShown = new ArrayList<>();
		whenOpen("错误", dialog -> {
			dialog.close();
			whenOpen("软件更新", update -> {
				installShown.add(find(update, Button.class).get(0).getVisible());
				update.dispose();
			});
		});
		new UpdateDialog(shell, SWT.NONE).open();
		assertEquals(List.of(false), installShown);
	}
}
