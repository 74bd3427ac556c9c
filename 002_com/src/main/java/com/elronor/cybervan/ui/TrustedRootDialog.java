/*
 * Manages the list of self-signed root certificates. buildLayout resets SecurityHelper's root
 * store and builds a two-column table (check box, name) with import and view buttons.
 * clearValidation refills that table from SecurityHelper's certificates, and showValidation
 * applies each row's CertificateState that the user changed. Importing reads a certificate or
 * PKCS#7 bundle file, stores every certificate, registers the self-signed ones and refills the
 * table. The static trustedOnly flag, set from remote mode on each refill, decides which test sets
 * a row's check box.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.pkcs.pkcs7.PKCS7Message;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableVector;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class TrustedRootDialog extends BaseDialog
    implements Persistable
{

	public TrustedRootDialog(JFrame frame)
	{
		super(frame, bundle.getString("DLG_EDIT_ROOT_TITLE"), null);
		buildLayout();
	}

	protected void buildLayout()
	{
		// The root store is reset before the table exists, and the table starts empty; rows are
		// added only in clearValidation.
		SecurityHelper.resetRootStore();
		FormPanel formpanel = new FormPanel(1, 3);
		formpanel.add(importButton = new ValueButton(bundle.getString("IMPORT_BUTTON")));
		importButton.addActionListener(new UpdateRowAction(this));
		formpanel.add(viewButton = new ValueButton(bundle.getString("VIEW_BUTTON")));
		viewButton.addActionListener(new RefreshRowAction(this));
		IndentedForm indentedform = new IndentedForm();
		indentedform.setMargins(18);
		indentedform.add(new ValueLabel(bundle.getString("DLG_EDIT_ROOT_TRUSTED_LIST")));
		Vector vector = new Vector();
		vector.addElement(bundle.getString("DLG_EDIT_ROOT_TRUST_COL"));
		vector.addElement(bundle.getString("DLG_EDIT_ROOT_NAME_COL"));
		EnabledRowTableModel enabledrowtablemodel = new EnabledRowTableModel(this, vector, 0);
		trustTable = new EditableTable(this, enabledrowtablemodel);
		trustTable.getTableHeader().setReorderingAllowed(false);
		trustTable.getSelectionModel().addListSelectionListener(new RowSelectionListener3(this));
		trustTable.addMouseListener(new ColumnClickListener(this, trustTable));
		// The widths of 60 and 400 fit the check box column and the name column inside the
		// 480-wide viewport.
		int ai[] = new int[2];
		ai[0] = 60;
		ai[1] = 400;
		trustTable.setColumnWidths(ai);
		trustTable.setPreferredScrollableViewportSize(new Dimension(480, 250));
		// Column 0 holds each row's CertificateState and is drawn by TrustCellRenderer.
		trustTable.setColumnRenderer(new TrustCellRenderer(), 0);
		// the trust column is edited with a centered check box
		JCheckBox jcheckbox = new JCheckBox();
		jcheckbox.setHorizontalAlignment(JCheckBox.CENTER);
		CheckBoxCellEditor checkboxcelleditor = new CheckBoxCellEditor(jcheckbox);
		trustTable.setColumnEditor(checkboxcelleditor, 0);
		MinSize480x250Panel minsize480x250panel = new MinSize480x250Panel(this, trustTable);
		indentedform.addRowAligned(minsize480x250panel, 1, formpanel, 2);
		FormPanel formpanel1 = new FormPanel();
		ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
		okButton.addActionListener(new FocusFirstFieldListener(this));
		formpanel1.add(okButton);
		getRootPane().setDefaultButton(okButton);
		ValueButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
		cancelButton.addActionListener(new ReloadActionListener(this));
		formpanel1.add(cancelButton);
		IndentedRowPanel indentedrowpanel = new PaddedRowPanel();
		indentedrowpanel.add(indentedform, 1);
		indentedrowpanel.add(formpanel1, 2);
		getContentPane().add(indentedrowpanel);
		// Called once here so that View starts disabled while no row is selected.
		updateButtons();
	}

	/**
	 * Opens in Toolbox.getCertsPath() with one filter for the three extensions. Only an approved,
	 * non-null choice reaches loadCertFile, so cancelling does nothing.
	 */
	private void importCertificate()
	{
		File file = null;
		JFileChooser jfilechooser = new JFileChooser(FileSystemViewFactory.getPlatformView());
		jfilechooser.setDialogTitle(bundle.getString("DLG_EDIT_ROOT_IMPORT_TITLE"));
		jfilechooser.setDialogType(JFileChooser.OPEN_DIALOG);
		String s = Toolbox.getCertsPath();
		jfilechooser.setCurrentDirectory(new File(s));
		String as[] = new String[3];
		as[0] = bundle.getString("CERT_FILE_EXT");
		as[1] = bundle.getString("P7C_FILE_EXT");
		as[2] = bundle.getString("P7B_FILE_EXT");
		ExtensionFileFilter extensionfilefilter = new ExtensionFileFilter(as, bundle.getString("CERT_FILE"));
		jfilechooser.addChoosableFileFilter(extensionfilefilter);
		if(jfilechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			file = jfilechooser.getSelectedFile();
			if(file != null)
				loadCertFile(file);
		}
	}

	/**
	 * Each step that fails shows a message and returns. The steps are: read the bytes, parse as
	 * PKCS#7 or as a single certificate by file ending, refuse a lone end-entity certificate, then
	 * store every certificate and register the self-signed ones.
	 */
	private void loadCertFile(File file)
	{
		byte abyte0[] = null;
		FileInputStream fileinputstream = null;
		Object obj = null;
		boolean flag = false;
		String s = null;
		try
		{
			s = file.getName();
			// The file name's ending, matched against the P7C and P7B bundle strings, is the only
			// thing that chooses the parser.
			if(s.endsWith(bundle.getString("P7C_FILE_EXT")) || s.endsWith(bundle.getString("P7B_FILE_EXT")))
				flag = true;
			fileinputstream = new FileInputStream(file);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			int i = -1;
			// Copies the file into memory byte by byte. Any exception during the read sets the
			// buffer to null, which leads to the read-error message.
			do
			{
				i = fileinputstream.read();
				if(i == -1)
					break;
				bytearrayoutputstream.write(i);
			} while(true);
			abyte0 = bytearrayoutputstream.toByteArray();
			bytearrayoutputstream.close();
			fileinputstream.close();
		}
		catch(Exception exception1)
		{
			abyte0 = null;
		}
		if(abyte0 == null)
		{
			Object aobj[] = new Object[1];
			aobj[0] = file.getName();
			MessageDialogs.showMessage(this, MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_READ_ERR_MSG"), aobj), 0);
			return;
		}
		CrossworksCertificate acrossworkscertificate[];
		if(flag)
			try
			{
				PKCS7Message pkcs7message = new PKCS7Message(abyte0);
				// If the content is not SignedData, the cast throws ClassCastException, which is
				// caught below and reported as a PKCS#7 parse error.
				SignedData signeddata = (SignedData)pkcs7message.getContent();
				acrossworkscertificate = signeddata.getCertificates();
			}
			catch(Exception exception)
			{
				Object aobj1[] = new Object[1];
				aobj1[0] = s;
				MessageDialogs.showMessage(this, MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_P7_PARSE_ERR_MSG"), aobj1), 0);
				return;
			}
		else
			try
			{
				acrossworkscertificate = new CrossworksCertificate[1];
				acrossworkscertificate[0] = new CrossworksCertificate(abyte0);
			}
			catch(Exception exception2)
			{
				Object aobj2[] = new Object[1];
				aobj2[0] = file.getName();
				MessageDialogs.showMessage(this, MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), aobj2), 0);
				return;
			}
		// A null certificate array from getCertificates is reported as a parse error.
		if(acrossworkscertificate == null)
		{
			MessageDialogs.showMessage(this, MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), s), 0);
			return;
		}
		// A single certificate that is neither self-issued nor a CA is refused. Arrays of any
		// other length skip this check, so an empty bundle stores nothing and still reports
		// success.
		if(acrossworkscertificate.length == 1 && !acrossworkscertificate[0].isSelfIssued() && !acrossworkscertificate[0].isCertificateAuthority())
		{
			String s1 = bundle.getString("DLG_CERT_IMPORT_USER_CERT_ERROR1");
			MessageDialogs.showMessage(this, s1, 1);
			return;
		}
		boolean trustFailed = false;
		// Every certificate is stored, but only self-signed ones are registered, and the table is
		// refilled after each of those. A registration failure shows the exception text, and the
		// loop continues with the rest.
		for(int j = 0; j < acrossworkscertificate.length; j++)
		{
			SecurityHelper.storeCertificate(acrossworkscertificate[j]);
			if(SecurityHelper.isSelfSigned(acrossworkscertificate[j]))
			{
				try
				{
					SecurityHelper.addTrustedCertificate(acrossworkscertificate[j]);
				}
				catch(Exception exception1)
				{
					trustFailed = true;
					MessageDialogs.showMessage(this, exception1.toString(), 0);
				}
				clearValidation();
			}
		}

		// Any registration failure suppresses the success message.
		if(trustFailed)
			return;
		MessageDialogs.showMessage(this, MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_SUCCESS_MSG"), (Object[])null), 1);
	}

	/**
	 * Starts an EditRootAction, passing this dialog as both arguments.
	 */
	protected void viewSelected()
	{
		EditRootAction editrootaction = new EditRootAction(this, this);
		editrootaction.start();
	}

	/**
	 * Unlike the other dialogs here, this one returns a fresh MetaStore instead of null.
	 */
	protected com.elronor.cybervan.meta.MetaStore createMeta()
	{
		return new com.elronor.cybervan.meta.MetaStore();
	}

	/**
	 * Rebuilds the table. It clears all rows, keeps only certificates that are self-signed and not
	 * marked active, builds a [CertificateState, label] row for each, inserts the rows through
	 * BinarySort.addElementAsString, and adds them to the table in the vector's resulting order.
	 */
	protected void clearValidation()
	{
		Enumeration enumeration = SecurityHelper.enumerateCertificates2();
		BinarySort binarysort = new BinarySort();
		Vector vector = new Vector();
		Hashtable hashtable = new Hashtable();
		trustTable.clearRows();
		trustedOnly = SecurityHelper.isRemoteMode();
		Object obj = null;
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			CrossworksCertificate crossworkscertificate = (CrossworksCertificate)enumeration.nextElement();
			if(SecurityHelper.isSelfSigned(crossworkscertificate) && !SecurityHelper.isMarkedActive(crossworkscertificate))
			{
				String s = SecurityHelper.getCertificateLabel(crossworkscertificate);
				SortableVector sortablevector = new SortableVector(1);
				boolean flag = false;
				// In remote mode the box is set when isCertificateEntry2 holds; otherwise it is
				// set when the certificate is locally stored. For example, with trustedOnly false,
				// a locally stored certificate starts checked.
				if(trustedOnly && SecurityHelper.isCertificateEntry2(crossworkscertificate) || !trustedOnly && SecurityHelper.isLocallyStored(crossworkscertificate))
					flag = true;
				sortablevector.addElement(new CertificateState(crossworkscertificate, flag, true));
				sortablevector.addElement(s);
				binarysort.addElementAsString(vector, sortablevector);
			}
		} while(true);
		int i = vector.size();
		for(int j = 0; j < i; j++)
		{
			Vector vector1 = (Vector)vector.elementAt(j);
			String s1 = (String)vector1.elementAt(1);
			trustTable.addRow2(vector1);
		}

	}

	/**
	 * Walks the rows from last to first and applies only the states that report isModified,
	 * leaving unchanged rows alone.
	 */
	protected void showValidation()
	{
		for(int i = trustTable.getRowCount() - 1; i >= 0; i--)
		{
			Vector vector = trustTable.getRow(i);
			CertificateState certificatestate = (CertificateState)vector.elementAt(0);
			if(certificatestate.isModified())
				certificatestate.apply();
		}

	}

	/**
	 * getSelectedRow returns -1 when nothing is selected, so View is enabled only while a row is
	 * selected.
	 */
	private void updateButtons()
	{
		viewButton.setEnabled(-1 != trustTable.getSelectedRow());
	}

	// accessors used by the listener classes
	static void accessImportCertificate(TrustedRootDialog trustedrootdialog)
	{
		trustedrootdialog.importCertificate();
	}

	static void accessUpdateButtons(TrustedRootDialog trustedrootdialog)
	{
		trustedrootdialog.updateButtons();
	}

	/**
	 * Gives listener classes direct access to the private table.
	 */
	static com.elronor.ui.PrintableTable accessTrustTable(TrustedRootDialog trustedrootdialog)
	{
		return trustedrootdialog.trustTable;
	}

	private com.elronor.ui.PrintableTable trustTable;
	private com.elronor.ui.ValueButton importButton;
	private com.elronor.ui.ValueButton viewButton;
	/**
	 * Shared by every instance and rewritten from SecurityHelper.isRemoteMode() on each refill.
	 */
	protected static boolean trustedOnly = false;

}
