package com.rallator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** Helpers for driving the SWT windows, making USB-key files and serving files over HTTP. */
public class SwtTestSupport {
	public static final String PIN = "123456";

	/** Runs the event loop until the condition holds, failing after the timeout. */
	public static void pumpUntil(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Runs the action on the first visible shell titled title, from inside whatever loop is running then. */
	public static void whenOpen(String title, Consumer<Shell> action) {
		whenOpen(title, shell -> true, action);
	}

	/** As above, once ready holds for that shell: the condition is polled, never waited for inside a loop. */
	public static void whenOpen(String title, Predicate<Shell> ready, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible() && ready.test(shell)) {
						action.accept(shell);
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/** The texts of the labels and buttons under the control. */
	public static List<String> texts(Control control) {
		List<String> texts = new ArrayList<>();
		for (Control c : find(control, Control.class)) {
			if (c instanceof Label) {
				texts.add(((Label) c).getText());
			} else if (c instanceof CLabel) {
				texts.add(((CLabel) c).getText());
			} else if (c instanceof Button) {
				texts.add(((Button) c).getText());
			}
		}
		return texts;
	}

	/** The control and its descendants of the type, in creation order. */
	public static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	public static CLabel labelWithText(Control control, String text) {
		return find(control, CLabel.class).stream().filter(l -> text.equals(l.getText())).findFirst().get();
	}

	public static void send(Widget widget, int eventType) {
		Event event = new Event();
		event.button = 1;
		widget.notifyListeners(eventType, event);
	}

	public static void click(Widget widget) {
		send(widget, widget instanceof CLabel ? SWT.MouseDown : SWT.Selection);
	}

	/** A USB-key file made with keytool: one RSA key entry per alias. */
	public static File makeKey(File dir, String name, String[] aliases, String... keytoolOptions) throws Exception {
		File file = new File(dir, name + ".p12");
		for (String alias : aliases) {
			List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test " + alias + ", O=Test Org",
					"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PIN));
			command.addAll(List.of(keytoolOptions.length > 0 ? keytoolOptions : new String[] { "-validity", "3650" }));
			if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		return file;
	}

	/** A key file whose entry holds the certificate of one key and the private key of another. */
	public static File makeMismatchedKey(File dir) throws Exception {
		KeyStore first = load(makeKey(dir, "first", new String[] { "test" }));
		KeyStore second = load(makeKey(dir, "second", new String[] { "test" }));
		first.setKeyEntry("test", second.getKey("test", PIN.toCharArray()), PIN.toCharArray(), first.getCertificateChain("test"));
		File file = new File(dir, "mismatched.p12");
		try (OutputStream out = new FileOutputStream(file)) {
			first.store(out, PIN.toCharArray());
		}
		return file;
	}

	private static KeyStore load(File file) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, PIN.toCharArray());
		}
		return keyStore;
	}

	/** Inserts the key file, or with null removes it. */
	public static void insertKey(File file) {
		if (file == null) {
			System.clearProperty("ukey");
		} else {
			System.setProperty("ukey", file.getPath());
			System.setProperty("ukey.pin", PIN);
		}
	}

	/**
	 * An HTTPS server on loopback with the stand-in update server's certificate, serving the given
	 * paths, 404 for others. A proxy that tunnels to it is this JVM's HTTPS proxy, so the code's
	 * own addresses reach it; plain HTTP reaches nothing.
	 */
	public static HttpServer serve(Map<String, byte[]> files) throws Exception {
		Map<String, byte[]> served = new HashMap<>(files);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(load(new File("stubs/update-server.p12")), PIN.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("javax.net.ssl.trustStore", "stubs/update-server.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", PIN);
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!proxy.isClosed()) {
				Socket client = proxy.accept();
				daemon(() -> tunnel(client, server.getAddress().getPort()));
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		return server;
	}

	/** Answers the CONNECT request that the client sends first, then joins it to the port. */
	private static void tunnel(Socket client, int port) throws IOException {
		try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), port)) {
			InputStream in = client.getInputStream();
			String request = "";
			while (!request.endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0) {
					return;
				}
				request += (char) c;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			daemon(() -> in.transferTo(target.getOutputStream()));
			target.getInputStream().transferTo(client.getOutputStream());
		}
	}

	private interface Work {
		void run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// the connection has ended
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public static byte[] updateXml(String version) {
		return ("<update><version>" + version + "</version></update>").getBytes();
	}
}
