/*
 * Builds the Check page on a bare shell, fills its table by calling CertificateThread.run directly
 * on the UI thread, then clicks the check, repair and suggested-repair labels and asserts rows and
 * side effects. The inserted key, the ole.registry and sealcache properties and the bat folder in
 * the working directory are process-wide, so each test sets what it needs and close resets them.
 * Scripts the page runs are written under bat/, and each leaves a marker file when run.
 */
package com.rallator.composite;

import static com.rallator.SwtTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rallator.message.Messages;
import com.rallator.thread.CertificateThread;

/** The check, repair and suggested-repair labels of the Check page. */
public class CheckCompositeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final File bat = new File("bat");
	private Shell shell;
	private CheckComposite check;

	@Before
	public void openCheckPage() {
		// The test refuses to start if bat/ exists, because close deletes that folder and its
		// files.
		assertFalse("a bat/ folder is already there", bat.exists());
		shell = new Shell(Display.getDefault(), SWT.NONE);
		shell.setLayout(new FillLayout());
		check = new CheckComposite(shell, SWT.NONE);
		shell.open();
	}

	@After
	public void close() throws Exception {
		shell.dispose();
		insertKey(null);
		System.clearProperty("ole.registry");
		System.clearProperty("sealcache");
		// listFiles gives null when no test created bat/, hence the empty array.
		for (File file : bat.listFiles() == null ? new File[0] : bat.listFiles()) {
			file.delete();
		}
		bat.delete();
	}

	private List<String> rows() {
		return texts(check.getTable());
	}

	/** A script under bat/ that leaves the file done behind it, and runs the extra line. */
	private File script(String name, String line) throws Exception {
		bat.mkdir();
		// Creating and then deleting the file reserves a unique path in the temporary folder, so
		// its later existence proves the script ran.
		File done = folder.newFile(name + ".done");
		done.delete();
		File script = new File(bat, name);
		// The shebang line lets the file run as a shell script despite its .bat name, once it is
		// made executable.
		Files.writeString(script.toPath(), "#!/bin/sh\ntouch '" + done + "'\n" + line + "\n");
		script.setExecutable(true);
		return done;
	}

	@Test
	public void checkLabelClearsTheOldRowsAndChecksAgain() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0001", new String[] { "holder" }));
		new CertificateThread(shell, check.getTable(), check.getlblNOCertificate(), check.getLink()).run();
		assertEquals(8, rows().size());
		insertKey(null);
		// The key was removed after the first check, so clicking check must clear the eight rows
		// and show the no-certificate label.
		click(labelWithText(check, Messages.getString("CheckComposite.check")));
		assertEquals(0, rows().size());
		assertEquals(0, check.getTable().getItemCount());
		assertTrue(check.getlblNOCertificate().getVisible());
		assertEquals(Messages.getString("CheckComposite.certificateCheck"), check.getlblNormal().getText());
	}

	@Test
	public void repairWithControlsNotInstalledRunsTheInstallerAndRebuildsTheRows() throws Exception {
		// a certificate without a name: its row is empty
		insertKey(makeKey(folder.getRoot(), "CA0001", new String[] { "" }));
		File registry = folder.newFile("registry.properties");
		System.setProperty("ole.registry", registry.getPath());
		// With an empty registry file the controls count as not installed, so the rows read 异常.
		new CertificateThread(shell, check.getTable(), check.getlblNOCertificate(), check.getLink()).run();
		assertTrue(rows().contains("异常"));
		// the installer registers the controls
		File installed = script("InstallExe.bat", "cp stubs/ole-registry.properties '" + registry + "'");
		// Repair must run bat/InstallExe.bat and then check again, now reading the copied
		// registry, so the key's eight rows appear with the unnamed first row empty.
		click(labelWithText(check, Messages.getString("CheckComposite.repair")));
		assertTrue(installed.exists());
		assertEquals(8, rows().size());
		assertEquals("", rows().get(0));
		assertFalse(rows().contains("异常"));
	}

	@Test
	public void cancelledPickShowsNoRowsAndRepairAsksAgain() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0003", new String[] { "first", "second" }));
		List<String> asked = new ArrayList<>();
		// Two aliases open the pick dialog; the first callback closes it during the check and arms
		// a second callback for the pick that repair opens, so asked records both in order.
		whenOpen("选择证书", dialog -> {
			asked.add("check");
			dialog.close();
			whenOpen("选择证书", again -> {
				asked.add("repair");
				again.close();
			});
		});
		new CertificateThread(shell, check.getTable(), check.getlblNOCertificate(), check.getLink()).run();
		// A cancelled pick leaves the table hidden instead of showing empty rows.
		assertFalse(check.getTable().getVisible());
		click(labelWithText(check, Messages.getString("CheckComposite.repair")));
		assertEquals(List.of("check", "repair"), asked);
		assertEquals(0, rows().size());
		assertFalse(check.getTable().getVisible());
	}

	@Test
	public void repairWithRowsInOrderOnlyMovesTheBar() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0001", new String[] { "holder" }));
		new CertificateThread(shell, check.getTable(), check.getlblNOCertificate(), check.getLink()).run();
		File installed = script("InstallExe.bat", "");
		click(labelWithText(check, Messages.getString("CheckComposite.repair")));
		// With the rows already in order, repair does not run the installer, so its marker never
		// appears.
		assertFalse(installed.exists());
		assertEquals(8, rows().size());
	}

	@Test
	public void suggestedRepairsClearTheSealCacheAndRunTheBrowserScript() throws Exception {
		File cache = folder.newFolder("sealcache");
		new File(cache, "seal1.dat").createNewFile();
		new File(cache, "seal2.dat").createNewFile();
		System.setProperty("sealcache", cache.getPath());
		File cleared = script("IEClear.bat", "");
		// The second table holds the suggested repairs; its repair labels come in creation order,
		// the seal cache first and the browser script second.
		Table suggest = find(check, Table.class).get(1);
		List<CLabel> repairs = find(suggest, CLabel.class).stream()
				.filter(l -> Messages.getString("ClearThread.Repair").equals(l.getText())).toList();

		click(repairs.get(0));
		// The first repair empties the folder named by sealcache and shows the certificate-deleted
		// text.
		assertEquals(0, cache.list().length);
		assertTrue(texts(suggest).contains(Messages.getString("ClearThread.CertificateDelete")));

		click(repairs.get(1));
		assertTrue(cleared.exists());
		assertTrue(texts(suggest).contains(Messages.getString("ClearThread.IEDelete")));
	}
}
