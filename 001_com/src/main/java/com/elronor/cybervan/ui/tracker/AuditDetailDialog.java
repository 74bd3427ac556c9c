package com.elronor.cybervan.ui.tracker;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.ui.CertificateViewDialog;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * AuditDetailDialog is the dialog window that displays
 * the changed fields of a single audit entry, or the
 * certificate the entry refers to.
 */
public class AuditDetailDialog extends BaseDialog
{
	protected DbTable auditQuery;
	protected DbRecord detailRecord;
	private String recordKey;
	private String recordValue;
	private String certificateData;
	private String messageType;
	private PrintableTable fieldTable;
	private boolean detailFound;
	
	/**
	 * Constructs a detail dialog.
	 *
	 * @param   level           Shown in the dialog title.
	 * @param   service         The first key of the detail rows.
	 * @param   channel         The kind of the audited item; shown in the dialog title.
	 * @param   status          Shown in the dialog title.
	 * @param   type            Shown in the dialog title.
	 * @param   key             The id of a certificate to show instead of the detail rows.
	 * @param   value           The second key of the detail rows.
	 */
	public AuditDetailDialog(String level, String service,
			String channel, String status,
			String type, String key, String value)
	{
		// All work happens during construction. The dialog may show a certificate or a message and
		// cancel itself before returning, so callers check hasDetail before showing it.
		super(Toolbox.getLoggingFrame(), "", Toolbox.getLoggingFrame());

		// Fills placeholders {0} to {3} in the order level, channel, status, type.
		setTitle(MessageFormat.format(BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_TITLE"), new Object[]
				{level, channel, status, type}));
		recordKey = service;
		recordValue = value;
		certificateData = key;
		messageType = channel;
		buildDetails();
	}
	
	/**
	 * Returns whether the detail table was shown.
	 */
	public boolean hasDetail()
	{
		return detailFound;
	}

	/**
	 * Construct the user interface.
	 */
	protected void buildDetails()
	{
		// channel is read only when key is non-empty, and in that case it must not be null. Only
		// channel is lowercased, so the resource text must itself be lower case to match.
		if (certificateData != null && certificateData.length() > 0 && messageType.toLowerCase().startsWith(BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_CERT")))
		{
			CrossworksCertificate certificate = SecurityHelper.getCertificateById(certificateData);
			// An unknown certificate id falls through to the detail rows.
			if (certificate != null)
			{
				new CertificateViewDialog(Toolbox.getLoggingFrame(), certificate).showDialog();
				detailFound = false;
				cancelAndClose();
				return;
			}
		}
		
		setResizable(true);
		DbTable ldb = new DbTable(Toolbox.getDbConnection(), 2048);
		WhereClauseBuilder clause = new WhereClauseBuilder(ldb);
		clause.whereEquals(2048, recordKey);
		clause.and();
		// Both keys must match; rows that share the first key but have another second key are left
		// out.
		clause.whereEquals(2049, recordValue);
		ldb.setFilter(clause);
		ldb.selectAll();

		// show detail if any
		DbRecord dr = ldb.firstRow();

		StackPanel guts = new StackPanel();
		
		// With no rows the user is told, and the dialog cancels itself with hasDetail false.
		if (dr == null)
		{
			Dialogs.showMessage(this, BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_NO_DETAIL_MSG"),
					JOptionPane.INFORMATION_MESSAGE);
			detailFound = false;
			cancelAndClose();
			return;
		}

		detailFound = true;
		Vector headers = new Vector();
		headers.addElement(BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_FIELD")); 
		headers.addElement(BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_OLD")); 
		headers.addElement(BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_NEW")); 

		fieldTable = new PrintableTable(headers);
		// 600 pixels leaves room beyond the three 180-pixel columns, which total 540.
		fieldTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
		fieldTable.setColumnWidth(0, 180);
		fieldTable.setColumnWidth(1, 180);
		fieldTable.setColumnWidth(2, 180);
		
		while (dr != null)
		{
			Vector row = new Vector();
			try
			{
				// Any failure here, whether a non-numeric id or a failed lookup, shows the unknown
				// label instead. One bad row does not stop the table, and its old and new values
				// are still shown.
				int intValue = Integer.parseInt(dr.getValue(2050));
				row.addElement(DbTable.lookupColumnName(Toolbox.getDbConnection(), intValue));
			}
			catch (Exception ex)
			{
				row.addElement(BaseDialog.resourceBundle.getString("DLG_AUDIT_MSG_UNKNOWN")); 
			}

			row.addElement(dr.getValue(2051));
			row.addElement(dr.getValue(2052));
			fieldTable.addRow2(row);
			dr = ldb.nextRow();
		}
		guts.add(new ScrollPane(fieldTable).wrapInPanel(), 1);
		StackPanel mainwp = new PaddedPanel();
		mainwp.add(guts, 1);
		mainwp.add(createButtonPanel(), 2);
		getContentPane().add(mainwp);
	}

	/**
	 * This dialog has no meta data settings.
	 */
	protected MetaSettings createMeta()
	{
		return null;
	};
}
// END AuditDetailDialog.java
