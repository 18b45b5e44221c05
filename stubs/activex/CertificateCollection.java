/*
 * Stand-in for the certificate collection ActiveX control (Windows only), reading the
 * certificates with a private key from the USB key stand-in.
 */
package activex;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CertificateCollection {
	public Variant CF_KeyUsage;
	public Variant CryptoInterface;
	public Variant ProviderModuleName;
	private final List<Certificate> certificates = new ArrayList<>();

	public Variant Load() {
		certificates.clear();
		if (UsbKey.file() != null) {
			try {
				KeyStore keyStore = UsbKey.open();
				for (String alias : Collections.list(keyStore.aliases())) {
					if (keyStore.isKeyEntry(alias)) {
						certificates.add(new Certificate(alias, (X509Certificate) keyStore.getCertificate(alias),
								(PrivateKey) keyStore.getKey(alias, UsbKey.pin())));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new Variant(certificates.size());
	}

	public Variant GetAt(Variant index) {
		return new Variant(new OleAutomation(certificates.get(index.getInt())));
	}

	/** A modal list of the certificates by FriendlyName; gives back the one picked, or empty when closed without 确定. */
	public Variant SelectCertificateDialog() {
		Shell shell = new Shell(Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("选择证书");
		shell.setLayout(new GridLayout());
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.SINGLE | SWT.BORDER);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (Certificate certificate : certificates) {
			list.add(certificate.FriendlyName().getString());
		}
		list.select(0);
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("确定");
		int[] picked = { -1 };
		ok.addListener(SWT.Selection, e -> {
			picked[0] = list.getSelectionIndex();
			shell.dispose();
		});
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		return picked[0] < 0 ? new Variant() : new Variant(new OleAutomation(certificates.get(picked[0])));
	}
}
