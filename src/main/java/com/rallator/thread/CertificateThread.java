/*
 * Checks a signing certificate once and shows the results as rows in an SWT table. run() creates
 * three ActiveX controls through GetCertificate and reads a card serial from one of them. It opens
 * a bundled PDF in a second control, then takes one certificate from the collection control. From
 * that certificate it reads the name, serial, validity, algorithm and issuer, and checks that an
 * encrypt-then-decrypt round trip returns the original text. The eight results become two-column
 * label rows, and the validity row is coloured by comparing its end date with today. Callers read
 * getIsInsert(), getCANumber() and getTable() afterwards.
 */
package com.rallator.thread;

import com.lanlevik.GetCertificate;
import com.lanlevik.Utils;
import com.rallator.message.Messages;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class CertificateThread implements Runnable {
	private Process process = null;// 定义进程变量
	private Composite composite;
	private OleAutomation oaPdf; // PDF控件
	private OleAutomation oaCertificateCollection;
	private OleAutomation oaChen; // CA插件
	private Table table;
	private CLabel lblNOCertificate;
	private OleFrame framePdf;
	private OleClientSite clientSitePdf;
	private OleFrame frameChen;
	private OleClientSite clientSiteChen;
	private OleFrame frameCertificate;
	private OleClientSite clientSiteCertificate;

	/**
	 * Set true only on the last line of run(), so every early return (no card, no certificate,
	 * cancelled selection, failed decrypt) leaves it false.
	 */
	private boolean isInsert = false;
	/**
	 * Holds the serial read from the card control, or the localized abnormal text when that
	 * control is null; stays null if run() has not reached that step or returned at the empty-card
	 * check.
	 */
	private String CANumber = null;
	private Link link;

	public CertificateThread(Composite composite, Table table, CLabel lblNOCertificate,Link link) {
		this.composite = composite;
		this.table = table;
		this.lblNOCertificate = lblNOCertificate;
		this.link = link;
	}

	// 停止线程操作
	public void stop() {
		// Destroys the held process, if any, and clears the reference under the instance lock, so
		// a second call finds null and does nothing.
		synchronized (this) {
			if (process != null) {
				process.destroy();
				process = null;
			}
		}
	}

	@Override
	public void run() {
		// Each getActiveX call returns null when its control could not be created; every null case
		// is handled separately below instead of aborting run().
		GetCertificate getCertificate = new GetCertificate();
		oaPdf = getCertificate.getActiveX(composite, framePdf, clientSitePdf, "{358327D8-B2C5-402F-B1F5-DD89FAA68E1B}");
		oaChen = getCertificate.getActiveX(composite, frameChen, clientSiteChen, "{172D96D5-E22E-4029-81FB-B9294A899AFA}");
		oaCertificateCollection = getCertificate.getActiveX(composite, frameCertificate, clientSiteCertificate, "{68210AC9-5DD1-45E1-AAC8-631FCB554570}");

		Variant variantCANumber;

		// Without the card control the serial row shows the abnormal text, and the flow still
		// continues to the PDF and certificate steps.
		if (oaChen == null) {
			CANumber = Messages.getString("CertificateThread.abnormal");
			table.setVisible(true);
		} else {
			// 读取CA卡号
			int[] rgdispidChen = oaChen.getIDsOfNames(new String[] { "ReadSerial" });
			// The first DISPID returned for ReadSerial is used, and the property is read with a
			// single argument of 0.
			int dispIdMemberChen = rgdispidChen[0];
			Variant[] rgvargChen = new Variant[1];
			rgvargChen[0] = new Variant(0);
			variantCANumber = oaChen.getProperty(dispIdMemberChen, rgvargChen);

			// 判断CA是否插入
			String caNumberString = variantCANumber.toString();
			System.out.println("CANumber1:" + caNumberString);
			// VT_EMPTY means no card answered: the no-certificate label and link are shown and
			// run() ends before any table row exists.
			if (caNumberString.equals("VT_EMPTY")) {
				lblNOCertificate.setVisible(true);
				link.setVisible(true);
				return;// 未插入证书，直接返回
			} else {
				CANumber = variantCANumber.getString();
			}
		}

		// The PDF steps run only when that control exists; whether they run or not has no effect
		// on the certificate rows.
		if (null != oaPdf) {
			// PDF控件授权
			int[] rgdispidLicense = oaPdf.getIDsOfNames(new String[] { "FX_SignPDF_AddAboutLicense" });
			int dispIdMemberLicense = rgdispidLicense[0];
			Variant[] rgvargLicense = new Variant[1];
			rgvargLicense[0] = new Variant(Utils.LICENSE);
			oaPdf.invoke(dispIdMemberLicense, rgvargLicense);

			// An empty File resolves to the working directory, so the PDF path below depends on
			// where the program was started.
			String file = new File("").getAbsolutePath();
			System.out.println(file + "/bat/示例平台介绍");

			// 使用PDF控件打开指定PDF文档
			int[] rgdispidOpenFile = oaPdf.getIDsOfNames(new String[] { "XSOpenFile" });
			int dispIdMemberOpenFile = rgdispidOpenFile[0];
			Variant[] rgvargOpenFile = new Variant[2];
			rgvargOpenFile[0] = new Variant(file + "/bat/youzhicai.pdf");
			rgvargOpenFile[1] = new Variant("");
			oaPdf.invoke(dispIdMemberOpenFile, rgvargOpenFile);
		}

		// 需要显示的字段
		String FriendlyName;
		String SerialNumber;
		String Signature;
		String certificateSystemTime;
		String Algorithm;
		String Issuer;
		String EncryptionDecryption;

		OleAutomation oaCertificate = null;
		// Without the collection control every certificate field takes the abnormal text, so all
		// eight rows are still built and those rows are later drawn red.
		if (null == oaCertificateCollection) {
			FriendlyName = Messages.getString("CertificateThread.abnormal");
			SerialNumber = Messages.getString("CertificateThread.abnormal");
			Signature = Messages.getString("CertificateThread.abnormal");
			certificateSystemTime = Messages.getString("CertificateThread.abnormal");
			Algorithm = Messages.getString("CertificateThread.abnormal");
			Issuer = Messages.getString("CertificateThread.abnormal");
			EncryptionDecryption = Messages.getString("CertificateThread.abnormal");
			table.setVisible(true);
		} else {
			Variant variantCertificate = null;
			// 获取证书数量
			int oaCertificateCount = getCertificate.getCertificateCount(oaCertificateCollection);
			// A count of zero or less hides the table and ends run(), leaving isInsert false.
			if (oaCertificateCount <= 0) {
				lblNOCertificate.setVisible(true);
				table.setVisible(false);
				return;
			}

			// 多个证书时，需选择证书
			if (oaCertificateCount == 1) {
				int[] rgdispidGetAt = oaCertificateCollection.getIDsOfNames(new String[] { "GetAt" });
				int dispIdMemberGetAt = rgdispidGetAt[0];
				Variant[] rgvargGetAt = new Variant[1];
				rgvargGetAt[0] = new Variant(0);
				variantCertificate = oaCertificateCollection.invoke(dispIdMemberGetAt, rgvargGetAt);
				table.setVisible(true);
				lblNOCertificate.setVisible(false);
			} else {
				int[] rgdispidSelectCertificateDialog = oaCertificateCollection.getIDsOfNames(new String[] { "SelectCertificateDialog" });
				int dispIdMemberSelectCertificateDialog = rgdispidSelectCertificateDialog[0];
				variantCertificate = oaCertificateCollection.invoke(dispIdMemberSelectCertificateDialog);
				table.setVisible(true);
				lblNOCertificate.setVisible(false);
			}

			// 取消选择或调用失败时不显示证书
			if (variantCertificate == null || variantCertificate.toString().equals("VT_EMPTY")) {
				table.setVisible(false);
				return;
			}
			oaCertificate = variantCertificate.getAutomation();

			// 证书友好名称
			int[] rgdispidFriendlyName = oaCertificate.getIDsOfNames(new String[] { "FriendlyName" });
			int dispIdMemberFriendlyName = rgdispidFriendlyName[0];
			Variant variantFriendlyName = oaCertificate.getProperty(dispIdMemberFriendlyName);
			FriendlyName = variantFriendlyName.getString();

			// 证书序列号
			int[] rgdispidSerialNumber = oaCertificate.getIDsOfNames(new String[] { "SerialNumber" });
			int dispIdMemberSerialNumber = rgdispidSerialNumber[0];
			Variant variantSerialNumber = oaCertificate.getProperty(dispIdMemberSerialNumber);
			SerialNumber = variantSerialNumber.getString();

			// 是否已签名
			Signature = Messages.getString("CertificateThread.sign");

			// 证书有效期始
			int[] rgdispidNotBeforeSystemTime = oaCertificate.getIDsOfNames(new String[] { "NotBeforeSystemTime" });
			int dispIdMemberNotBeforeSystemTime = rgdispidNotBeforeSystemTime[0];
			Variant variantNotBeforeSystemTime = oaCertificate.getProperty(dispIdMemberNotBeforeSystemTime);
			String NotBeforeSystemTime = variantNotBeforeSystemTime.getString();
			// Only the text before the first space is kept, which drops any time part; the expiry
			// check below expects what remains to be year/month/day joined by '/'.
			String[] notBeforeParts = NotBeforeSystemTime.split(" ");
			NotBeforeSystemTime = notBeforeParts[0];

			// 证书有效期止
			int[] rgdispidNotAfterSystemTime = oaCertificate.getIDsOfNames(new String[] { "NotAfterSystemTime" });
			int dispIdMemberNotAfterSystemTime = rgdispidNotAfterSystemTime[0];
			Variant variantNotAfterSystemTime = oaCertificate.getProperty(dispIdMemberNotAfterSystemTime);
			String NotAfterSystemTime = variantNotAfterSystemTime.getString();
			String[] notAfterParts = NotAfterSystemTime.split(" ");
			NotAfterSystemTime = notAfterParts[0];
			// Values of the form yyyy/MM/dd for start and end give "start-end"; row 4 later splits
			// this on '-' and takes the second piece as the end date.
			certificateSystemTime = NotBeforeSystemTime + "-" + NotAfterSystemTime;

			// 算法
			int[] rgdispidAlgorithm = oaCertificate.getIDsOfNames(new String[] { "Algorithm" });
			int dispIdMemberAlgorithm = rgdispidAlgorithm[0];
			Variant variantAlgorithm = oaCertificate.getProperty(dispIdMemberAlgorithm);
			Algorithm = variantAlgorithm.getString();

			// 颁发者
			int[] rgdispidIssuer = oaCertificate.getIDsOfNames(new String[] { "Issuer" });
			int dispIdMemberIssuer = rgdispidIssuer[0];
			Variant variantIssuer = oaCertificate.getProperty(dispIdMemberIssuer);
			Issuer = variantIssuer.getString();

			// 加解密是否正常
			int[] rgdispidPublicEncrypt = oaCertificate.getIDsOfNames(new String[] { "PublicEncrypt" });
			int dispIdMemberPublicEncrypt = rgdispidPublicEncrypt[0];
			Variant[] rgvargPublicEncrypt = new Variant[1];
			// A fixed plaintext is encrypted with the public key, and the returned string is
			// passed unchanged into PrivateDecrypt.
			rgvargPublicEncrypt[0] = new Variant("123456");
			Variant variantPublicEncrypt = oaCertificate.invoke(dispIdMemberPublicEncrypt, rgvargPublicEncrypt);
			String PublicEncrypt = variantPublicEncrypt.getString();

			int[] rgdispidPrivateDecrypt = oaCertificate.getIDsOfNames(new String[] { "PrivateDecrypt" });
			int dispIdMemberPrivateDecrypt = rgdispidPrivateDecrypt[0];
			Variant[] rgvargPrivateDecrypt = new Variant[1];
			rgvargPrivateDecrypt[0] = new Variant(PublicEncrypt);
			Variant variantPrivateDecrypt = oaCertificate.invoke(dispIdMemberPrivateDecrypt, rgvargPrivateDecrypt);
			// A VT_EMPTY decrypt result shows an error dialog and ends run() before any row is
			// built.
			if (variantPrivateDecrypt.toString().equals("VT_EMPTY")) {
				MessageDialog.openError(composite.getShell(), Messages.getString("CertificateThread.Error"), Messages.getString("CertificateThread.ErrorContent"));
				return;
			}

			String PrivateDecrypt = variantPrivateDecrypt.getString();
			System.out.println("PrivateDecrypt11解密: "+PrivateDecrypt);
			// The decrypt result is treated as Base64, decoded to bytes and turned into a string
			// with the platform default charset before the comparison.
			byte[] decryptedBytes = DatatypeConverter.parseBase64Binary(PrivateDecrypt);
			PrivateDecrypt = new String(decryptedBytes);
			System.out.println("PrivateDecrypt解密: "+PrivateDecrypt);			
			
			// Only an exact match with the original plaintext counts as a working key pair.
			if (PrivateDecrypt.equals("123456")) {
				EncryptionDecryption = Messages.getString("CertificateThread.normal");
			} else {
				EncryptionDecryption = Messages.getString("CertificateThread.abnormal");
			}
		}

		// The row order matters: index 4 must stay the validity row, because the date check below
		// picks it by index. Each entry is a localized label joined to its value, split later at
		// ':'.
		String[] strings = { Messages.getString("CertificateThread.FriendlyName") + FriendlyName, Messages.getString("CertificateThread.CANumber") + CANumber,
		Messages.getString("CertificateThread.SerialNumber") + SerialNumber, Messages.getString("CertificateThread.Signature") + Signature,
		Messages.getString("CertificateThread.CertificateSystemTime") + certificateSystemTime, Messages.getString("CertificateThread.Algorithm") + Algorithm,
		Messages.getString("CertificateThread.Issuer") + Issuer, Messages.getString("CertificateThread.EncryptionDecryption") + EncryptionDecryption };

		String[] tableHeader = { "", "" };

		// Column 0 shows the label text set on each item; column 1 hosts the CLabel editors that
		// carry the values and icons.
		for (int i = 0; i < tableHeader.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(tableHeader[i]);
			if (i == 1) {
				tableColumn.setWidth(900);
			} else {
				tableColumn.setWidth(150);
			}
		}

		// Both arrays are sized 8 to match the eight entries in strings, so adding a row means
		// changing these sizes too.
		TableEditor[] editor = new TableEditor[8];
		CLabel[] cLabels = new CLabel[8];
		for (int i = 0; i < strings.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			// Every label message must contain ":", or parts[1] throws. Anything after a second
			// ":" in a value is dropped; an empty value gives an empty parts[1].
			String[] parts = strings[i].split(":", -1);
			item.setText(parts[0] + ":");

			// ✔打勾给第一列
			editor[i] = new TableEditor(table);
			cLabels[i] = new CLabel(table, SWT.NONE);
			cLabels[i].setText(parts[1]);
			cLabels[i].setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.BOLD));
			cLabels[i].setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

			editor[i].grabHorizontal = true;
			// The CLabel is laid over column 1 of this item and stretched to the column width.
			editor[i].setEditor(cLabels[i], item, 1);

			if (i == 4 && !parts[1].contains(Messages.getString("CertificateThread.abnormal"))) {// 证书有效期；期限为异常时按异常显示
				System.out.println("期限：" + parts[1]);
				// A value of the form yyyy/MM/dd-yyyy/MM/dd splits into start and end; the end's
				// three '/' parts are concatenated into a yyyyMMdd string and parsed as an int.
				String[] timeArray = parts[1].split("-");
				String certificateTime = timeArray[1];// 证书过期日期
				String[] certificateTimeArray = certificateTime.split("/");
				int certificateDate = Integer.parseInt(certificateTimeArray[0] + certificateTimeArray[1] + certificateTimeArray[2]);

				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				System.out.println(formatter.format(calendar.getTime()));
				String[] nowTimeArray = formatter.format(calendar.getTime()).split("-");
				// Today is formatted and joined the same way, so comparing the two ints orders the
				// dates correctly when both use four-digit years and two-digit months and days.
				int nowDate = Integer.parseInt(nowTimeArray[0] + nowTimeArray[1] + nowTimeArray[2]);

				if (certificateDate < nowDate) {
					System.out.println(certificateDate + "已过期");
					// An expired end date rewrites the label as the start text, '-', the numeric
					// end date and an expiry suffix, in red with the no icon.
					cLabels[i].setText(timeArray[0] + "-" + certificateDate + " 锁已过期");
					cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
					cLabels[i].setImage(SWTResourceManager.getImage("icons/no.png"));
				} else {
					System.out.println(certificateDate + "未过期");
					cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
					cLabels[i].setImage(SWTResourceManager.getImage("icons/yes.png"));
				}
			} else {
				// Any other row, the validity row included, whose value contains the abnormal text
				// is marked with the red colour and the "no" icon.
				if (parts[1].contains(Messages.getString("CertificateThread.abnormal"))) {
					cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
					cLabels[i].setImage(SWTResourceManager.getImage("icons/no.png"));
				} else {
					cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
					cLabels[i].setImage(SWTResourceManager.getImage("icons/yes.png"));
				}
			}
			// Redraws the table after each row so the rows appear one by one.
			table.update();
		}
		isInsert = true;
	}

	public boolean getIsInsert() {
		return isInsert;
	}

	/**
	 * Null until run() reads a serial, and still null if run() returned at the empty-card check.
	 */
	public String getCANumber() {
		return CANumber;
	}

	public Table getTable() {
		return table;
	}

}
