/*
 * Runs CertificateThread.run on a fresh Check page and inspects the CLabels it places in the
 * table, one per row. Each test sets the key file or the ole.registry property that the check
 * reads, and answers any dialog the check opens through whenOpen callbacks polled during the run.
 * close disposes the shell and clears both settings, so no test leaks into the next.
 */
package com.rallator.thread;

import static com.rallator.SwtTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rallator.composite.CheckComposite;

/** The certificate check, run on the Check page as Main runs it at start. */
public class CertificateThreadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Shell shell;
	private CheckComposite check;

	@Before
	public void openCheckPage() {
		shell = new Shell(Display.getDefault(), SWT.NONE);
		check = new CheckComposite(shell, SWT.NONE);
	}

	@After
	public void close() {
		shell.dispose();
		insertKey(null);
		System.clearProperty("ole.registry");
	}

	private List<CLabel> runCheck() {
		// run is called directly, not started, so the check and its dialogs happen on this thread
		// before the labels are collected.
		new CertificateThread(shell, check.getTable(), check.getlblNOCertificate(), check.getLink()).run();
		return find(check.getTable(), CLabel.class);
	}

	@Test
	public void validKeyFillsEightRowsMarkedYes() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0001", new String[] { "holder" }));
		List<CLabel> rows = runCheck();
		assertEquals(8, rows.size());
		// Row 0 shows the alias, row 1 the key file's name without .p12, and row 7 the status.
		assertEquals("holder", rows.get(0).getText());
		assertEquals("CA0001", rows.get(1).getText());
		assertEquals("正常", rows.get(7).getText());
		for (CLabel row : rows) {
			assertSame(row.getText(), SWTResourceManager.getImage("icons/yes.png"), row.getImage());
		}
		assertTrue(check.getTable().getVisible());
		assertFalse(check.getLink().getVisible());
	}

	@Test
	public void expiredCertificateShowsTheExpiredText() throws Exception {
		// Starting two years back with 365 days of validity gives a certificate that ended a year
		// ago; row 4 shows the validity.
		insertKey(makeKey(folder.getRoot(), "CA0002", new String[] { "holder" }, "-startdate", "-2y", "-validity", "365"));
		CLabel validity = runCheck().get(4);
		assertTrue(validity.getText(), validity.getText().endsWith("锁已过期"));
		assertSame(SWTResourceManager.getImage("icons/no.png"), validity.getImage());
	}

	@Test
	public void twoCertificatesLetTheUserPick() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0003", new String[] { "first", "second" }));
		whenOpen("选择证书", dialog -> {
			org.eclipse.swt.widgets.List list = find(dialog, org.eclipse.swt.widgets.List.class).get(0);
			// Selecting second and sending Selection before pressing the first button makes the
			// check use that entry.
			list.setSelection(list.indexOf("second"));
			send(list, SWT.Selection);
			click(find(dialog, org.eclipse.swt.widgets.Button.class).get(0));
		});
		assertEquals("second", runCheck().get(0).getText());
	}

	@Test
	public void emptyFieldGivesAnEmptyRow() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0004", new String[] { "" }));
		List<CLabel> rows = runCheck();
		assertEquals(8, rows.size());
		assertEquals("", rows.get(0).getText());
	}

	@Test
	public void noKeyShowsTheNoCertificateIconAndTheDriverLink() {
		assertEquals(0, runCheck().size());
		assertTrue(check.getlblNOCertificate().getVisible());
		assertTrue(check.getLink().getVisible());
	}

	@Test
	public void keyWhosePrivateKeyDoesNotMatchFailsTheRoundTrip() throws Exception {
		// The certificate and private key come from different key pairs, so the round trip fails:
		// the check shows the error dialog and no rows.
		insertKey(makeMismatchedKey(folder.getRoot()));
		List<String> dialog = new ArrayList<>();
		whenOpen("错误", error -> {
			dialog.addAll(texts(error));
			error.close();
		});
		assertEquals(0, runCheck().size());
		assertTrue(dialog.toString(), dialog.contains("证书加解密失败，请检查证书和驱动"));
	}

	@Test
	public void controlsNotInstalledGiveEightAbnormalRows() throws Exception {
		// An empty registry file lists no controls, which turns all eight rows into 异常 with the no
		// icon even though no key is inserted.
		System.setProperty("ole.registry", folder.newFile("empty.properties").getPath());
		List<CLabel> rows = runCheck();
		assertEquals(8, rows.size());
		for (CLabel row : rows) {
			assertEquals("异常", row.getText());
			assertSame(SWTResourceManager.getImage("icons/no.png"), row.getImage());
		}
	}
}
