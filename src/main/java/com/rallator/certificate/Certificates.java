/*
 * Fills an SWT table with details of a certificate read through three embedded ActiveX controls.
 * CertificatesInformation creates the controls via GetCertificate, reads a registration code from
 * one, opens a PDF in another, then loads the certificate collection. It picks a certificate
 * (directly when there is one, through a selection dialog when there are several) and reads its
 * subject, serial number, validity range, algorithm and issuer. An encrypt/decrypt round trip of a
 * fixed string sets the encryption status. Each value is joined to a localized label and shown as
 * a bold label with a red or link-coloured status icon, and the validity row is also compared with
 * today's date. Several early returns leave the table unfilled and show the no-certificate label
 * and link instead.
 */
package com.rallator.certificate;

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

/**
 * 证书信息
 */
public class Certificates {

	private Composite composite;
	/**
	 * Automation objects for the three controls, set by CertificatesInformation; each is null when
	 * its control could not be created.
	 */
	private OleAutomation oaPdf;
	private OleAutomation oaCertificateCollection;
	private OleAutomation oaChen;
	private Table table;
	private CLabel lblNOCertificate;

	private OleFrame framePdf;
	private OleClientSite clientSitePdf;
	private OleFrame frameChen;
	private OleClientSite clientSiteChen;
	private OleFrame frameCertificate;
	private OleClientSite clientSiteCertificate;

	/**
	 * Registration code read from the serial control, or the localized abnormal text when that
	 * control is missing; it fills the second table row.
	 */
	private String CANumber = null;

	/**
	 * Shown together with lblNOCertificate whenever no certificate or code is found.
	 */
	private Link link;

	/**
	 * Only stores the widgets; no control is created until CertificatesInformation runs.
	 */
	public Certificates(Composite composite, Table table, CLabel lblNOCertificate, Link link) {

		this.composite = composite;
		this.table = table;
		this.lblNOCertificate = lblNOCertificate;
		this.link = link;
	}

	/**
	 * 获取证书信息
	 */
	public void CertificatesInformation() {
		
		// 获取证书
		GetCertificate getCertificate = new GetCertificate();
		// The three results are independent, and each may be null; each one is checked separately
		// below.
		oaPdf = getCertificate.getActiveX(composite, framePdf, clientSitePdf, "{358327D8-B2C5-402F-B1F5-DD89FAA68E1B}");
		oaChen = getCertificate.getActiveX(composite, frameChen, clientSiteChen, "{172D96D5-E22E-4029-81FB-B9294A899AFA}");
		oaCertificateCollection = getCertificate.getActiveX(composite, frameCertificate, clientSiteCertificate, "{68210AC9-5DD1-45E1-AAC8-631FCB554570}");

		/**
		 * 获取注册代码
		 */
		if (oaChen == null) {
			CANumber = Messages.getString("CertificateThread.abnormal");
			// The table is shown so the abnormal text can appear in its rows later.
			table.setVisible(true);
		} else {
			// ReadSerial is read as an indexed property with the single argument 0.
			int[] rgdispidChen = oaChen.getIDsOfNames(new String[] { "ReadSerial" });
			int dispIdMemberChen = rgdispidChen[0];
			Variant[] rgvargChen = new Variant[1];
			rgvargChen[0] = new Variant(0);
			Variant variantCANumber = oaChen.getProperty(dispIdMemberChen,rgvargChen); 
			String caNumberString = variantCANumber.toString();
			// An empty variant means no code was read; the method stops here, before the PDF and
			// certificate steps, with the no-certificate prompt shown.
			if (caNumberString.equals("VT_EMPTY")) {
				lblNOCertificate.setVisible(true);
				link.setVisible(true);
				return;
			} else {
				CANumber = variantCANumber.getString();
			}
		}
		
		/**
		 * 显示PDF
		 */
		if (oaPdf != null) {
			// The license string from Utils is passed to the PDF control before any file is
			// opened.
			int[] rgdispidLicense = oaPdf.getIDsOfNames(new String[]{"FX_SignPDF_AddAboutLicense" });
			int dispIdMemberLicense = rgdispidLicense[0];
			Variant[] rgvargLicense = new Variant[1];
			rgvargLicense[0] = new Variant(Utils.LICENSE);

			oaPdf.invoke(dispIdMemberLicense, rgvargLicense);
			// An empty-path File resolves to the working directory, so the PDF is looked up under
			// bat there.
			String file = new File("").getAbsolutePath();
			System.out.println(file+"/bat/优质采介绍");
			// 显示文件
			int[] rgdispidOpenFile = oaPdf.getIDsOfNames(new String[]{"XSOpenFile" });
			int dispIdMemberOpenFile = rgdispidOpenFile[0];
			Variant[] rgvargOpenFile = new Variant[2];
			rgvargOpenFile[0] = new Variant(file+"/bat/youzhicai.pdf");
			rgvargOpenFile[1] = new Variant("");

			oaPdf.invoke(dispIdMemberOpenFile, rgvargOpenFile);
		}

		/**
		 * 获取证书信息
		 */
	
		String FriendlyName;// 主题
		String SerialNumber;// 证书序列号SerialNumber
		String Signature;// 证书算法
		String certificateSystemTime;// 证书期限CertificateSystemTime
		String Algorithm;// 公钥算法
		String Issuer;// 发行者
		String EncryptionDecryption;// 加密解密
		// Without the collection control every field gets the abnormal text, so each of those rows
		// is later painted red with the no icon.
		if (oaCertificateCollection == null) {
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
			// getCertificateCount configures and loads the collection; a count of zero or less
			// ends the method with the no-certificate prompt and a hidden table.
			int oaCertificateCount = getCertificate.getCertificateCount(oaCertificateCollection);
			if (oaCertificateCount <= 0) {
				lblNOCertificate.setVisible(true);
				link.setVisible(true);
				table.setVisible(false);
				return;
			} else {
				// With exactly one certificate GetAt(0) takes it directly; with more, the
				// control's own selection dialog lets the user choose one.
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
			}
			
			// 取消选择或调用失败时不显示证书
			if (variantCertificate == null || variantCertificate.toString().equals("VT_EMPTY")) {
				table.setVisible(false);
				return;
			}
			// The variant carries a dispatch interface for the chosen certificate, which
			// getAutomation wraps for the property reads below.
			OleAutomation oaCertificate = variantCertificate.getAutomation();

			// 主题
			int[] rgdispidFriendlyName = oaCertificate.getIDsOfNames(new String[] { "FriendlyName" });
			int dispIdMemberFriendlyName = rgdispidFriendlyName[0];
			Variant variantFriendlyName = oaCertificate.getProperty(dispIdMemberFriendlyName);
			FriendlyName = variantFriendlyName.getString();
			
			// 证书序列号
			int[] rgdispidSerialNumber = oaCertificate.getIDsOfNames(new String[] { "SerialNumber" });
			int dispIdMemberSerialNumber = rgdispidSerialNumber[0];
			Variant variantSerialNumber = oaCertificate.getProperty(dispIdMemberSerialNumber);
			SerialNumber = variantSerialNumber.getString();
			
			// 证书算法
			Signature = Messages.getString("CertificateThread.sign");

			// 证书期限
			int[] rgdispidNotBeforeSystemTime = oaCertificate.getIDsOfNames(new String[] { "NotBeforeSystemTime" });
			int dispIdMemberNotBeforeSystemTime = rgdispidNotBeforeSystemTime[0];
			Variant variantNotBeforeSystemTime = oaCertificate.getProperty(dispIdMemberNotBeforeSystemTime);
			String NotBeforeSystemTime = variantNotBeforeSystemTime.getString();	
			// Only the text before the first space is kept, so a value shaped like "date time"
			// keeps just "date".
			String[] NotBeforeSystemTimeSplit = NotBeforeSystemTime.split(" ");
			NotBeforeSystemTime = NotBeforeSystemTimeSplit[0];

			int[] rgdispidNotAfterSystemTime = oaCertificate.getIDsOfNames(new String[] { "NotAfterSystemTime" });
			int dispIdMemberNotAfterSystemTime = rgdispidNotAfterSystemTime[0];
			Variant variantNotAfterSystemTime = oaCertificate.getProperty(dispIdMemberNotAfterSystemTime);
			String NotAfterSystemTime = variantNotAfterSystemTime.getString();	
			String[] NotAfterSystemTimeSplit = NotAfterSystemTime.split(" ");
			NotAfterSystemTime = NotAfterSystemTimeSplit[0];
			
			// The two dates are joined with '-', which the expiry check splits on again, so the
			// dates themselves must not contain '-'.
			certificateSystemTime = NotBeforeSystemTime + "-" + NotAfterSystemTime;

			// 公钥算法
			int[] rgdispidAlgorithm = oaCertificate.getIDsOfNames(new String[] { "Algorithm" });
			int dispIdMemberAlgorithm = rgdispidAlgorithm[0];
			Variant variantAlgorithm = oaCertificate.getProperty(dispIdMemberAlgorithm);
			Algorithm = variantAlgorithm.getString();
			
			// 发行者
			int[] rgdispidIssuer = oaCertificate.getIDsOfNames(new String[] { "Issuer" });
			int dispIdMemberIssuer = rgdispidIssuer[0];
			Variant variantIssuer = oaCertificate.getProperty(dispIdMemberIssuer);
			Issuer = variantIssuer.getString();

			// 加密
			int[] rgdispidPublicEncrypt = oaCertificate.getIDsOfNames(new String[] { "PublicEncrypt" });
			int dispIdMemberPublicEncrypt = rgdispidPublicEncrypt[0];
			Variant[] rgvargPublicEncrypt = new Variant[1];
			rgvargPublicEncrypt[0] = new Variant("123456");
			Variant variantPublicEncrypt = oaCertificate.invoke(dispIdMemberPublicEncrypt, rgvargPublicEncrypt);
			String PublicEncrypt = variantPublicEncrypt.getString();
		
			// 解密
			int[] rgdispidPrivateDecrypt = oaCertificate.getIDsOfNames(new String[] { "PrivateDecrypt" });
			int dispIdMemberPrivateDecrypt = rgdispidPrivateDecrypt[0];
			Variant[] rgvargPrivateDecrypt = new Variant[1];
			rgvargPrivateDecrypt[0] = new Variant(PublicEncrypt);
			Variant variantPrivateDecrypt = oaCertificate.invoke(dispIdMemberPrivateDecrypt, rgvargPrivateDecrypt);
			// An empty decryption result shows an error dialog and stops before the table is
			// filled.
			if (variantPrivateDecrypt.toString().equals("VT_EMPTY")) {
				MessageDialog.openError(composite.getShell(),Messages.getString("CertificateThread.Error"),Messages.getString("CertificateThread.ErrorContent"));
				return;
			}
			String PrivateDecrypt = variantPrivateDecrypt.getString();
			System.out.println("PrivateDecrypt11解密: "+PrivateDecrypt);
			
			// 解密后转String, 从base64形式转换成 string
			byte[] decryptedBytes = DatatypeConverter.parseBase64Binary(PrivateDecrypt);
			PrivateDecrypt = new String(decryptedBytes);
			System.out.println("PrivateDecrypt解密: " + PrivateDecrypt);
			
			// Only an exact match with the original plaintext counts as normal.
			if (PrivateDecrypt.equals("123456")) {
				EncryptionDecryption = Messages.getString("CertificateThread.normal");
			} else {
				EncryptionDecryption = Messages.getString("CertificateThread.abnormal");
			}

		}
		// 添加证书信息
		String[] strings = {
				Messages.getString("CertificateThread.FriendlyName") + FriendlyName,
				Messages.getString("CertificateThread.CANumber") + CANumber,
				Messages.getString("CertificateThread.SerialNumber") + SerialNumber,
				Messages.getString("CertificateThread.Signature") + Signature,
				Messages.getString("CertificateThread.CertificateSystemTime") + certificateSystemTime,
				Messages.getString("CertificateThread.Algorithm") + Algorithm,
				Messages.getString("CertificateThread.Issuer") + Issuer,
				Messages.getString("CertificateThread.EncryptionDecryption") + EncryptionDecryption};

		// 设置列表头
		String[] tableHeader = { "", "" };
		// Column 0 (150 px) holds the label text, and column 1 (900 px) is covered by a CLabel
		// editor.
		for (int i = 0; i < tableHeader.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(tableHeader[i]);
			if (i == 1) {
				tableColumn.setWidth(900);
			} else {
				tableColumn.setWidth(150);
			}
		}

		// 设置列表内容
		TableEditor[] editor = new TableEditor[8]; // 用于显示证书详情
		CLabel[] cLabels = new CLabel[8];
		for (int i = 0; i < strings.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			// Each localized label must contain ':'. data[1] is only the text up to the next
			// colon, so a value containing ':' is cut short; an empty value gives an empty data[1].
			String data[] = strings[i].split(":", -1);
			item.setText(data[0] + ":");
			editor[i] = new TableEditor(table);
			cLabels[i] = new CLabel(table, SWT.NONE);
			cLabels[i].setText(data[1]);
			cLabels[i].setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.BOLD));
			cLabels[i].setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			// grabHorizontal stretches the label to the cell width, and setEditor places it over
			// the item's column 1.
			editor[i].grabHorizontal = true;
			editor[i].setEditor(cLabels[i], item, 1);
			
			// 设置状态图标；期限为异常时按异常显示
			if (i == 4 && !data[1].contains(Messages.getString("CertificateThread.abnormal"))) {
				System.out.println("期限："+data[1]);
				// For "start-end", timeArray[1] is the end date, split on '/' into year, month and
				// day and concatenated into one integer.
				String[] timeArray = data[1].split("-");
				String certificateTime = timeArray[1];
				String[] certificateTimeArray = certificateTime.split("/");
				int certificateDate = Integer.parseInt(certificateTimeArray[0] + certificateTimeArray[1] + certificateTimeArray[2]);
				// 获取今天日期
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				System.out.println(formatter.format(calendar.getTime()));
				String[] nowTimeArray = formatter.format(calendar.getTime()).split("-");
				// Today is built the same way from yyyy-MM-dd, so integer order matches date order
				// when the end date also has a four-digit year and two-digit month and day.
				int nowDate = Integer.parseInt(nowTimeArray[0] + nowTimeArray[1] + nowTimeArray[2]);
				if (certificateDate < nowDate) {
					System.out.println(certificateDate + "锁已过期");
					// The expired text shows the start date and the end date in its concatenated
					// number form, followed by the expired note.
					cLabels[i].setText(timeArray[0] + "-" + certificateDate + " 锁已过期");
					cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
					cLabels[i].setImage(SWTResourceManager.getImage("icons/no.png"));
				} else {
					System.out.println(certificateDate + "锁未过期");
					cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
					cLabels[i].setImage(SWTResourceManager.getImage("icons/yes.png"));
				}

			} else if (data[1].contains(Messages.getString("CertificateThread.abnormal"))) {
				cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
				cLabels[i].setImage(SWTResourceManager.getImage("icons/no.png"));
			} else {
				cLabels[i].setForeground(SWTResourceManager.getColor(SWT.COLOR_LINK_FOREGROUND));
				cLabels[i].setImage(SWTResourceManager.getImage("icons/yes.png"));
			}
			// Repaints pending areas so each row appears as it is added.
			table.update();
		}

	}
}
