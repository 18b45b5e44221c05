/*
 * Starts the whole application through Main.main, which runs its own event loop, and inspects the
 * main window from a timer callback inside that loop. The key file and an HTTPS server serving
 * update.xml are set up first; the callback polls until Main exposes its certificate thread, then
 * runs the checks, stores any failure in a field and disposes the shell whatever happens. The
 * stored failure is rethrown on the test thread once main has returned and the server is stopped.
 */
package com.rallator.main;

import static com.rallator.SwtTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rallator.composite.BidComposite;
import com.rallator.composite.CheckComposite;
import com.rallator.composite.CustomerComposite;
import com.rallator.composite.QuestionComposite;
import com.rallator.composite.SignatureComposite;
import com.rallator.message.Messages;
import com.sun.net.httpserver.HttpServer;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The version check saves the fetched update.xml here, and its being non-empty shows the check
	 * has finished.
	 */
	private final File downloaded = new File("update.xml");
	private Throwable failure;

	@After
	public void cleanUp() {
		downloaded.delete();
		insertKey(null);
	}

	@Test
	public void startChecksTheKeyAndTheLabelsSwitchPagesAndTellTheVersion() throws Exception {
		insertKey(makeKey(folder.getRoot(), "CA0001", new String[] { "test" }));
		HttpServer server = serve(Map.of("/DigitalCertificate/update.xml", updateXml("1.3.0.0")));
		Display.getDefault().timerExec(100, new Runnable() {
			@Override
			public void run() {
				// Until Main has a certificate thread, the timer re-arms itself every 100 ms.
				if (Main.getCertificateThread() == null) {
					Display.getCurrent().timerExec(100, this);
				} else {
					checkWindow(Main.getCertificateThread().getTable().getShell());
				}
			}
		});
		try {
			Main.main(new String[0]);
		} finally {
			server.stop(0);
		}
		if (failure != null) {
			throw new AssertionError(failure);
		}
	}

	private void checkWindow(Shell shell) {
		try {
			// Waits up to ten seconds for the version check to save update.xml before looking at
			// the window.
			pumpUntil(() -> downloaded.length() > 0, 10000);
			assertTrue(shell.isVisible());
			assertEquals(1000, shell.getSize().x);
			CheckComposite check = find(shell, CheckComposite.class).get(0);
			assertTrue(check.isVisible());
			assertEquals(8, check.getTable().getItemCount());
			assertEquals(Messages.getString("CheckComposite.certificateCheck"), check.getlblNormal().getText());

			Composite[] pages = { check, find(shell, SignatureComposite.class).get(0),
					find(shell, CustomerComposite.class).get(0), find(shell, QuestionComposite.class).get(0) };
			String[] icons = { "icons/Check.png", "icons/Signature.png", "icons/Customer.png", "icons/Question.png" };
			// Clicking icons last to first makes every click change the page, ending back on
			// Check; after each click only the matching page may be visible.
			for (int i = icons.length - 1; i >= 0; i--) {
				click(labelWithImage(shell, icons[i]));
				for (int j = 0; j < pages.length; j++) {
					assertEquals(icons[i] + " shows page " + j, i == j, pages[j].isVisible());
				}
			}
			BidComposite bid = find(shell, BidComposite.class).get(0);
			for (Composite page : List.of(pages[0], pages[2], pages[3], bid)) {
				// Every page except the signature page fills its parent's client area exactly.
				assertEquals(page.getParent().getClientArea(), page.getBounds());
			}
			Composite bidPageArea = (Composite) bid.getChildren()[1];
			// The bid page's second child must reach the right edge, so its x plus its width
			// equals the bid page width.
			assertEquals(bid.getSize().x, bidPageArea.getBounds().x + bidPageArea.getSize().x);
			assertEquals(1, find(pages[1], OleClientSite.class).size());
			assertFalse(labelWithImage(shell, "icons/Bid.png").isVisible());

			List<String> versionDialog = new ArrayList<>();
			whenOpen("版本信息", dialog -> {
				versionDialog.addAll(texts(dialog));
				dialog.close();
			});
			click(labelWithImage(shell, "icons/version.png"));
			assertTrue(versionDialog.toString(), versionDialog.contains("已是最新版本"));

			click(labelWithImage(shell, "icons/Min.png"));
			assertTrue(shell.getMinimized());
		} catch (Throwable t) {
			failure = t;
		} finally {
			shell.dispose();
		}
	}

	private static CLabel labelWithImage(Shell shell, String icon) {
		// Compares by identity, relying on SWTResourceManager returning one cached Image per path.
		return find(shell, CLabel.class).stream().filter(l -> l.getImage() == SWTResourceManager.getImage(icon)).findFirst().get();
	}
}
