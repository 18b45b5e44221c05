/*
 * Stand-in for a certificate object of the certificate collection control: its fields, and a
 * real RSA round trip with the certificate's public key and the key entry's private key.
 */
package activex;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;

import org.eclipse.swt.ole.win32.Variant;

public class Certificate {
	private final String alias;
	private final X509Certificate certificate;
	private final PrivateKey privateKey;

	Certificate(String alias, X509Certificate certificate, PrivateKey privateKey) {
		this.alias = alias;
		this.certificate = certificate;
		this.privateKey = privateKey;
	}

	public Variant FriendlyName() {
		return new Variant(alias);
	}

	public Variant SerialNumber() {
		return new Variant(certificate.getSerialNumber().toString(16).toUpperCase());
	}

	public Variant NotBeforeSystemTime() {
		return systemTime(certificate.getNotBefore());
	}

	public Variant NotAfterSystemTime() {
		return systemTime(certificate.getNotAfter());
	}

	private static Variant systemTime(Date date) {
		return new Variant(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
	}

	public Variant Algorithm() {
		return new Variant(certificate.getPublicKey().getAlgorithm());
	}

	public Variant Issuer() {
		return new Variant(certificate.getIssuerX500Principal().getName());
	}

	/** Base64 of the text encrypted with the certificate's public key. */
	public Variant PublicEncrypt(Variant text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
		return new Variant(Base64.getEncoder().encodeToString(cipher.doFinal(text.getString().getBytes("UTF-8"))));
	}

	/** Base64 of the text decrypted with the private key; empty when decryption fails. */
	public Variant PrivateDecrypt(Variant base64) {
		try {
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new Variant(Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(base64.getString()))));
		} catch (Exception e) {
			return new Variant();
		}
	}
}
