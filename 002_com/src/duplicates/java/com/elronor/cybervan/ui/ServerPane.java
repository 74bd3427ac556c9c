/*
 * Lists stored profiles in a sortable table and runs the pane's actions against the selected rows.
 * A LoadTask started by refresh fills the table and hands its record query back through
 * setRecordQuery. getSelectedKey and getSelectedKeys then read key field 11264 from that query at
 * the selected row indexes. Each action first calls one of the can… checks, which take explicit
 * keys or, when given null or an empty array, fall back to the current selection, and then test
 * PartnerStore access against the security document. Column widths are read under COLUMNS_KEY in
 * the constructor and written back in onClose.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class ServerPane extends DefaultCertActionPane implements com.elronor.cybervan.db.Persistable
{
	/**
	 * Arguments for the first entry of a summary, whose leading {0} placeholder gets the empty
	 * string.
	 */
	private static final Object[] EMPTY_ARGS = {""};
	/**
	 * Arguments for every later entry of a summary, where {0} becomes the separator text so that
	 * entries are joined without a leading separator.
	 */
	private static final Object[] PREFIX_ARGS = {AbstractCertActionPane.resources.getString("PANE_SERVER_SEPARATOR")};
	private static final String FORMAT_FTP =                AbstractCertActionPane.resources.getString("PANE_SERVER_FTP");
	private static final String FORMAT_DIRECT_HTTP =        AbstractCertActionPane.resources.getString("PANE_SERVER_DIRECT_HTTP");
	private static final String FORMAT_DIRECT_HTTPS =      AbstractCertActionPane.resources.getString("PANE_SERVER_DIRECT_HTTPS");
	private static final String FORMAT_INDIRECT_HTTP =    AbstractCertActionPane.resources.getString("PANE_SERVER_INDIRECT_HTTP");
	private static final String FORMAT_INDIRECT_HTTPS =  AbstractCertActionPane.resources.getString("PANE_SERVER_INDIRECT_HTTPS");
	private static final String FORMAT_SMTP =              AbstractCertActionPane.resources.getString("PANE_SERVER_SMTP");
	private static final String FORMAT_POP =               AbstractCertActionPane.resources.getString("PANE_SERVER_POP");
	private static final String FORMAT_MQSERIES =         AbstractCertActionPane.resources.getString("PANE_SERVER_MQSERIES");
	private static final String FORMAT_JMS =                AbstractCertActionPane.resources.getString("PANE_SERVER_JMS");
	private static final String FORMAT_FILESYSTEM =   AbstractCertActionPane.resources.getString("PANE_SERVER_FILESYSTEM");


	/**
	 * Passed to SortableTable.setSelectionMode, and lets several rows be selected at once; the
	 * multi-key actions rely on this.
	 */
	public static final int MULTIPLE_SELECTION = 2;


	private com.elronor.ui.SortableTable table;
	/**
	 * These indexes must match the order in which the constructor adds the headers.
	 */
	private static final int STATUS_COLUMN = 0;
	private static final int NAME_COLUMN   = 1;
	private static final int TYPE_COLUMN   = 2;
	private final int TRANSPORTS_COLUMN = 3;
	/**
	 * Preference key under which column widths are stored; it is shared by the constructor and
	 * onClose.
	 */
	private static final String COLUMNS_KEY = "ServerPaneColumns";


	private com.elronor.cybervan.db.DbQuery profileTable;
	private com.elronor.cybervan.db.DbQuery recordSet;




	/**
	 * Static, so one dialog instance is shared by every ServerPane; showProfileDialog replaces it
	 * on each call.
	 */
	private static ServerDialog profileDialog;
	private String pendingKey;


	private Collator collator = Collator.getInstance();
	private FrameAdmin frame;
	/**
	 * The store handed to the last qualifier dialog through DocumentLoadCallback; delete resets it
	 * to null.
	 */
	private com.elronor.cybervan.document.DocumentBase selectedDocument;
	private boolean loading = false;



public ServerPane(FrameAdmin frame)
{
    this.frame = frame;

    // Sets up the base pane before the table is built; the table is added afterwards at child
    // index 1.
    initPane(0);

    Vector headers = new Vector();

    headers.add(resources.getString("PANE_SERVER_STATUS"));
    headers.add(resources.getString("PANE_SERVER_NAME"));
    // The third header comes from QualifierUtils, not from the resources, but it still fills
    // TYPE_COLUMN.
    headers.add(QualifierUtils.getQualifierLiteral());
    headers.add(resources.getString("PANE_SERVER_TRANSPORTS"));

    table = new SortableTable(headers);

    table.setSelectionMode(MULTIPLE_SELECTION);
    table.setColumnRenderer( new StatusIconRenderer(), STATUS_COLUMN);

    // Uses the saved widths when present, otherwise the default of four values, one per column in
    // header order.
    int widths[] = loadIntArray(COLUMNS_KEY, "80,115,100,225");
    table.setColumnWidths( widths );

    table.getSelectionModel().addListSelectionListener(new SelectionRefreshListener(this));

    table.addMouseListener(new ProfileDialogOpener(this, table));
    // The popup listener is attached to the pane as well, so clicks on the empty area below the
    // rows also reach it.
    table.addMouseListener(new PartnerPopup(this, table));
    addMouseListener(new PartnerPopup(this, table));

    add(new ThemedScrollPane(table), 1);
}


private void updateMenuState()
{
	frame.setMenuState(this);
}

/**
 * Forces a full reload even when the current data is still marked valid.
 */
private void reload()
{
	setReloadNeeded(true);
	refresh();
}

/**
 * When no reload is needed, only the status bar count is refreshed from the rows already in the
 * table. Otherwise the status shows a loading text until LoadTask finishes its work in the
 * background.
 */
public void refresh()
{
	if (isReloadNeeded() == false)
	{
		frame.setStatusRecordCount(this, formatRecordCount());
		return;
	}

	com.elronor.cybervan.meta.FieldMetadata properties =
		com.elronor.cybervan.meta.FieldMetadata.getInstance();

	frame.setStatusRecordCount(this, resources.getString("PANE_SERVER_LOADING"));
	new LoadTask(this, properties, frame).start();
}

protected String formatRecordCount() {
	// The row count becomes argument {0}; for example 12 rows fill the record-count pattern with
	// 12.
	Object args[] = {new Integer(table.getRowCount())};
	return MessageFormat.format(resources.getString("PANE_SERVER_RECORD_COUNT"), args);
}

/**
 * Builds the transports column text. Each listed field that holds exactly "1" appends its format
 * string. The first appended entry gets the empty prefix and later ones get the separator, so with
 * only the first two flags set the result is the first format with "" followed by the second with
 * the separator. Any value other than "1", including "0" or an empty string, adds nothing.
 */
private String buildTransportSummary( com.elronor.cybervan.db.Row row, String partnerKey )
{
	StringBuffer buffer = new StringBuffer();
	if( row.getString( 11544 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_FTP, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	if( row.getString( 11545 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_DIRECT_HTTP, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	// This format takes a second argument, field 11547 from the same row, in addition to the
	// prefix.
	if( row.getString( 11546 ).equals("1") )
		if( buffer.length() == 0 )
			buffer.append( MessageFormat.format( FORMAT_DIRECT_HTTPS, new Object[]{EMPTY_ARGS[0],
													row.getString( 11547 )} ));
		else
			buffer.append( MessageFormat.format( FORMAT_DIRECT_HTTPS, new Object[]{PREFIX_ARGS[0],
													row.getString( 11547 )} ));
	if( row.getString( 11605 ).equals("1") )
	{
		// The port comes from a separate lookup by partner key, not from this row, and is an empty
		// string when that lookup fails.
		String port = getIndirectHttpPort( partnerKey );
		if( buffer.length() == 0 )
			buffer.append( MessageFormat.format( FORMAT_INDIRECT_HTTP, new Object[]{EMPTY_ARGS[0], port} ));
		else
			buffer.append( MessageFormat.format( FORMAT_INDIRECT_HTTP, new Object[]{PREFIX_ARGS[0], port} ));
	}
	if( row.getString( 11606 ).equals("1") )
	{
		String port = getIndirectHttpsPort( partnerKey );
		if( buffer.length() == 0 )
			buffer.append( MessageFormat.format( FORMAT_INDIRECT_HTTPS, new Object[]{EMPTY_ARGS[0], port} ));
		else
			buffer.append( MessageFormat.format( FORMAT_INDIRECT_HTTPS, new Object[]{PREFIX_ARGS[0], port} ));
	}
	if( row.getString( 11577 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_SMTP, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	if( row.getString( 11599 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_POP, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	if( row.getString( 11579 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_MQSERIES, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	if( row.getString( 11607 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_JMS, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	if( row.getString( 11603 ).equals("1") )
		buffer.append( MessageFormat.format( FORMAT_FILESYSTEM, (buffer.length()==0)?EMPTY_ARGS:PREFIX_ARGS ));
	return buffer.toString();
}

/**
 * Finds the row for the partner in table 17408 and returns the port parsed from its field 17409.
 * It returns "" when no row exists or the URL cannot be parsed, so the summary then shows an empty
 * port.
 */
private String getIndirectHttpPort( String partnerKey )
{
	com.elronor.cybervan.db.Row row = com.elronor.cybervan.db.DbQuery.findRow( 17408, 17408, partnerKey );
	String port = "";
	try
	{
	  if( row != null )
		port = String.valueOf( new URLex(row.getString(17409)).getPort() );
	}
	catch( MalformedURLException e )
	{
	}

	return port;
}

/**
 * Works the same way as getIndirectHttpPort, but reads table 17664 and field 17665.
 */
private String getIndirectHttpsPort( String partnerKey )
{
	com.elronor.cybervan.db.Row row = com.elronor.cybervan.db.DbQuery.findRow( 17664, 17664, partnerKey );
	String port = "";
	try
	{
	  if( row != null )
		port = String.valueOf( new URLex(row.getString(17665)).getPort() );
	}
	catch( MalformedURLException e )
	{
	}

	return port;
}

public int getRecordCount() {
	return table.getRowCount();
}


/*********************************************************
 * Action methods
 *********************************************************/

public void showProfileDialog(JFrame frame)
{
	// A new partner store is created each time this is called, and the dialog is only hidden on
	// close rather than disposed.
	profileDialog = new ServerDialog(frame, com.elronor.cybervan.document.PartnerStore.newPartnerStore( Toolbox.getDbConnection()) );
	profileDialog.setHideOnClose(true);
}

protected void openDocumentDialog(com.elronor.cybervan.document.DocumentBase document, boolean readOnly)
{
	ServerDialog dialog = new ServerDialog( frame, document );

	// The callback takes the readOnly flag given by the caller.
	dialog.setListener(new CertificateSaveCallback(this, readOnly));
	dialog.show();
}

/**
 * Adds one row to table 7168 holding the key, the qualifier and a true flag in field 7170, then
 * calls PartnerStore.initSecurityGroup.
 */
private void createRecord(String key, String qualifier) {
	com.elronor.cybervan.db.DbQuery query = new com.elronor.cybervan.db.DbQuery(Toolbox.getDbConnection(), 7168);
	com.elronor.cybervan.db.Row row = query.addRow();
	row.setString(7168, key);
	row.setString(7169, qualifier);
	row.setBoolean(7170, true);
	row.canRead(2);
	row.isEnabled();

	com.elronor.cybervan.document.PartnerStore.initSecurityGroup();
}

/**
 * Selects the rows of table 7168 that match both key and qualifier (two conditions joined by
 * logical 100), marks them deleted and commits. When nothing matches, no commit is made.
 */
private void updateRecord(String key, String qualifier) {
	com.elronor.cybervan.db.DbQuery query = new com.elronor.cybervan.db.DbQuery(Toolbox.getDbConnection(), 7168);

	com.elronor.cybervan.db.WhereClause wc = new com.elronor.cybervan.db.WhereClause();
	wc.addRawCondition(query.getColumnName(7168), 200, key);
	wc.addLogical(100);
	wc.addCondition(query.getColumnName(7169), 200, qualifier);
	query.setWhereClause(wc);

	if (query.getRowCount() > 0) {
		query.markDeleted();
		query.commitChanges();
	}
}

/**
 * Needs read access first, then a free company slot. It then opens the qualifier dialog on a newly
 * created store. Each failed check shows its own message and stops.
 */
public void view() {
	if (canImportProfile()) {
		if (isAtMaxCompanies() == false) {
			com.elronor.cybervan.document.PartnerStore selectedDocument = com.elronor.cybervan.document.PartnerStore.newPartnerStore( Toolbox.getDbConnection() );
			if (selectedDocument != null) {
				this.selectedDocument = selectedDocument;
				BaseDialog dialog = new ServerQualifierDialog( frame, resources.getString("DLG_SERVER_QUALID_NEW_TITLE"), selectedDocument );
				dialog.setListener( new DocumentLoadCallback( this, this.selectedDocument ) );
				dialog.show();
			} else {
				MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_CANT_CREATE_MSG"), 0);
			}
		}
		else
		{
			MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_MAX_COMPANIES_MSG"), 0);
		}
	} else {
		MessageDialogs.showNoOptionAccessMessage(frame);
	}
}

/**
 * Uses the selected view row as the record set index and opens the store for its key field 11264.
 * It returns null when nothing is selected.
 */
private com.elronor.cybervan.document.PartnerStore getSelectedDocument() {
	int row = table.getSelectedRow();
	if (row < 0) {
		return null;
	}
	com.elronor.cybervan.db.Row record = recordSet.getRow(row);
	String key = record.getString(11264);
	return loadDocument(key);
}

private com.elronor.cybervan.document.PartnerStore loadDocument(String key) {
	return com.elronor.cybervan.document.PartnerStore.openPartnerStore(Toolbox.getDbConnection(), key);
}

/**
 * Needs a single selection with write access to the key. loadRecordLocked reports through rc[0].
 * When it returns false the document is locked before display. When it returns true and rc[0] is
 * 2, no dialog opens. In every other case the dialog opens with the readOnly argument set to true.
 */
public void openDetails() {
	String key = getSelectedKey();
	if (key == null) {
		MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_NO_SELECTION_MSG"), 0);
	} else if (canRemoveCertificate(key)) {
		com.elronor.cybervan.document.DocumentBase document = loadDocument(key);
		if (document != null) {
			int[] rc = new int[1];
			boolean unsaved = document.loadRecordLocked(true, rc);
			if (!unsaved) {
				document.lockDocument();
			} else if (rc[0] == 2) {
				return;
			}
			openDocumentDialog( document, true );
		} else {
			MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_PROFILE_UNAVAILABLE_MSG"), 0);
		}
	} else {
		MessageDialogs.showNoOptionAccessMessage(frame);
	}
}

/**
 * Toggles flag 11521 on each selected store, walking the selection from last to first. keys and
 * rows both come from the same getSelectedRows order, so keys[i] pairs with rows[i].
 */
public void reset()
{
	String[] keys = getSelectedKeys();
	int rows[] = table.getSelectedRows();

	if( canAddCertificates(keys) == true )
	{
		for (int i=keys.length-1; i>=0; i--)
		{
			com.elronor.cybervan.document.PartnerStore store = loadDocument(keys[i]);
			if (store != null)
			{
				// The flag is changed only when loadRecord(true) returns false; otherwise the key
				// is skipped without a message.
				if (!store.loadRecord(true))
				{
					// The completeness check applies only when the flag is currently false, so
					// turning it off is always allowed. An incomplete store shows a message and
					// ends the loop, so keys earlier in the selection are left untouched.
					if (!store.getBoolean(11521) && !isComplete(store))
					{
						//not complete
						MessageDialogs.showMessage( frame, resources.getString("PANE_SERVER_PROFILE_NOT_COMPLETE_MSG"));
						break;
					}
					store.toggleFlag( 11521 );

					store.saveDocument();
					refreshRow( store, keys[i], rows[i] );
				}
			}
			else
			{
				MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_PROFILE_UNAVAILABLE_MSG"), 0);
			}
		}
	}
	else
	{
		MessageDialogs.showNoOptionAccessMessage(frame);
	}
}

private boolean isComplete( com.elronor.cybervan.document.PartnerStore store )
{
  Vector messages = new com.elronor.cybervan.document.ServerConfigValidator( store ).validate();
  return( messages.isEmpty() );
}

/**
 * Rewrites the status, name and transports cells of table row index from the saved store and from
 * DbQueries.findRecord. It then selects that row again after converting it to its view position.
 */
private void refreshRow( com.elronor.cybervan.document.PartnerStore store, String key, int index )
{
  java.util.Vector vector = table.getRow( index );
  vector.setElementAt( com.elronor.cybervan.meta.FieldMetadata.getInstance().getDisplayText( 11521, (Object) store.getString3( 11521 )), STATUS_COLUMN );
  vector.setElementAt( store.getString3( 11265 ), NAME_COLUMN );

  com.elronor.cybervan.db.Row row = com.elronor.cybervan.helper.DbQueries.findRecord( key );
  vector.setElementAt( buildTransportSummary( row, key ), TRANSPORTS_COLUMN );
  // The cells are edited in place, so the table must be refreshed before its view index is
  // converted.
  table.refresh();

  index = table.convertToViewRow( index );
  table.setRowSelectionInterval( index, index );
}

/**
 * Despite its name, this creates a new store from the selected key with createPartnerStore and
 * opens the qualifier dialog under the clone title. It needs a single selection, a free company
 * slot and access to the key, checked in that order.
 */
public void clearSelection()
{
	String key = getSelectedKey();
	if (key == null)
	{
		MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_NO_SELECTION_MSG"), 0);
	}
	else if (isAtMaxCompanies())
	{
		MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_MAX_COMPANIES_MSG"), 0);
	}
	else if (canCopyCertificate(key))
	{
		com.elronor.cybervan.document.PartnerStore store = com.elronor.cybervan.document.PartnerStore.createPartnerStore( Toolbox.getDbConnection(), key );
		if (store != null)
		{
			this.selectedDocument = store;
			BaseDialog dialog = new ServerQualifierDialog( frame, resources.getString("DLG_SERVER_QUALID_CLONE_TITLE"), store );
			dialog.setListener( new DocumentLoadCallback( this, this.selectedDocument) );
			dialog.show();

		}
		else
		{
			MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_CANT_DUPLICATE_MSG"), 0);
		}
	}
	else
	{
		MessageDialogs.showNoOptionAccessMessage(frame);
	}
}

/**
 * Every selected key needs list access. The removal runs in DeleteCertsTask only when the confirm
 * dialog returns 0.
 */
public void delete() {

	selectedDocument = null;
	String[] keys = getSelectedKeys();
	table.getSelectedRows();


	if (canRemoveCertificates(keys)) {
		int rc = MessageDialogs.showConfirmDialog(
			frame,
			resources.getString("PANE_SERVER_CONFIRM_DELETE_MSG"),
			resources.getString("PANE_SERVER_CONFIRM_DELETE_TITLE")
		);
		if (rc == 0)
		{
			new DeleteCertsTask(this, keys, frame).start();
		}
	}
	else
	{
	  MessageDialogs.showNoOptionAccessMessage(frame);
	}
}

/**
 * The only check here is the company limit; the dialog's outcome is handled by
 * VaultUpdateCallback.
 */
public void associate() {
	if (isAtMaxCompanies()) {
		MessageDialogs.showMessage(frame, resources.getString("PANE_SERVER_MAX_COMPANIES_MSG"), 0);
	} else {
		ImportCompanyDialog dialog = new ImportCompanyDialog( frame );
		dialog.setListener( new VaultUpdateCallback( this, dialog ) );
		dialog.show();
	}
}

/**
 * canCopyCertificates passes only for exactly one selected key with admin access, so names always
 * holds one entry, read from field 11265 of that row.
 */
public void export() {
	String[] keys = getSelectedKeys();
	int[] rows = table.getSelectedRows();

	if (canCopyCertificates(keys)) {
		String[] names = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			com.elronor.cybervan.db.Row record = recordSet.getRow(rows[i]);
			names[i] = record.getString(11265);
		}

		new ExportProfileDialog(frame, keys, names).show();
	} else {
		MessageDialogs.showNoOptionAccessMessage(frame);
	}
}

/**
 * When the check passes and rows exist, selects every row, from 0 to rowCount - 1.
 */
public void trust()
{
  if( canTrust() == true && table.getRowCount() > 0 )
	  table.setRowSelectionInterval( 0, table.getRowCount() - 1 );

}

/**
 * True once the profile count reaches or exceeds the limit; for example, a limit of 5 with 5
 * profiles gives true.
 */
protected boolean isAtMaxCompanies() {
	if (profileTable.getCount() < Toolbox.getMaxCompanies())
	{
		return false;
	}

	return true;
}

public boolean canImportProfile()
{
	return com.elronor.cybervan.document.PartnerStore.hasReadAccess(Toolbox.getSecurityDocument(), null);
}

/**
 * Passing null makes canRemoveCertificate use the current selection.
 */
public boolean canOpenDetails()
{
	return canRemoveCertificate((String) null);
}


/**
 * False for a selection of more than one row, and for a null key with nothing selected. Otherwise
 * the result is whether the key has write access.
 */
public boolean canRemoveCertificate(String key)
{
	if (hasMultipleSelection()) {
		return false;
	}

	if (key == null)
	{
		key = getSelectedKey();
	}

	if (key == null)
	{
		return false;
	}

	return com.elronor.cybervan.document.PartnerStore.hasWriteAccess(Toolbox.getSecurityDocument(), key);
}

public boolean canShowDetails() {
	return canCopyCertificate((String) null);
}


/**
 * Has the same selection rules as canRemoveCertificate, but checks PartnerStore.hasAccess instead.
 */
public boolean canCopyCertificate(String key) {
	if (hasMultipleSelection()) {
		return false;
	}
	if (key == null) {
		key = getSelectedKey();
	}
	if (null != key) {
		return com.elronor.cybervan.document.PartnerStore.hasAccess(Toolbox.getSecurityDocument(), key);
	}
	return false;
}

public boolean canDelete() {
	return canRemoveCertificates(new String[0]);
}

/**
 * An empty array means "use the selection". If that is empty too, the result is false. Otherwise
 * every key must have list access, and the first key that fails ends the check.
 */
public boolean canRemoveCertificates(String[] keys) {
	if (keys.length == 0) {
		keys = getSelectedKeys();
	}

	if (keys.length == 0) {
		return false;
	}

	for (int i = 0; i < keys.length; i++) {
		if (!com.elronor.cybervan.document.PartnerStore.hasListAccess(Toolbox.getSecurityDocument(), keys[i])) {
			return false;
		}
	}

	return true;
}

public boolean canEditCertificate()
{
	return canAddCertificates(new String[0]);
}

/**
 * Has the same fallback as canRemoveCertificates, but requires write access for every key.
 */
public boolean canAddCertificates(String[] keys) {

	if (keys.length == 0)
	{
		keys = getSelectedKeys();
	}

	if (keys.length == 0)
	{
		return false;
	}

	for (int i = 0; i < keys.length; i++)
	{
		if (!com.elronor.cybervan.document.PartnerStore.hasWriteAccess(Toolbox.getSecurityDocument(), keys[i]))
		{
			return false;
		}
	}

	return true;
}

public boolean canRegenerate() {
	return com.elronor.cybervan.document.PartnerStore.hasManageAccess(Toolbox.getSecurityDocument(), null);
}


public boolean canExport() {
	return canCopyCertificates(new String[0]);
}

/**
 * Gives true only for exactly one key with admin access. An empty selection and any selection of
 * two or more keys both give false, because the loop is reached only when the length is 1.
 */
public boolean canCopyCertificates(String[] keys) {

	if (keys.length == 0)
	{
		keys = getSelectedKeys();
	}

	if (keys.length == 1)
	{
		for (int i = 0; i < keys.length; i++)
		{
			if (!com.elronor.cybervan.document.PartnerStore.hasAdminAccess(Toolbox.getSecurityDocument(), keys[i]))
			{
				return false;
			}
		}

		return true;
	}

	return false;
}




/**
 * Needs exactly one selected key, and isNameUnique must accept it.
 */
public boolean canImportFile()
{
  String[] keys = getSelectedKeys();
  return( keys.length == 1 && isNameUnique( keys[0]) == true );
}


/**
 * Gives false only when the collected keys number exactly one and that one equals key under the
 * default Collator. For example, collected ["A"] with key "A" gives false, while two collected
 * keys always give true.
 */
private boolean isNameUnique( String key )
{
  Vector keys = new Vector();
  com.elronor.cybervan.helper.ProductDbLookup.collectKeys( keys );

  boolean nameExists = false;
  if( keys.size() == 1 )
	  if( Collator.getInstance().equals((String)keys.elementAt(0), key ))
		nameExists = true;

  return( !nameExists );
}


/**
 * The update runs when the validator finds an existing entry for the key, or when the user
 * confirms. Because of ||, the prompt is shown only when no entry exists.
 */
public void importFile()
{
  com.elronor.cybervan.document.DocumentBase document = getSelectedDocument();
  if( document != null && isNameUnique( document.getString3( 11264 )) ==true )
  {
	// without an existing entry, ask before updating the partners
	if( com.elronor.cybervan.document.CertificateValidator.exists( Toolbox.getDbConnection(), document.getString3( 11264 ), 1 )
	|| MessageDialogs.showConfirmDialog( frame, resources.getString("DLG_UPDATE_PARTNERS_PROMPT"), resources.getString("DLG_UPDATE_PARTNERS_TITLE")) == 0 )
	{
		PartnerUpdateDialog pud = new PartnerUpdateDialog( frame, document );
		pud.show();

		// Partners are updated only when the dialog reports a change. The outcome of
		// Toolbox.updatePartners picks the success message (type 1) or the failure message (type
		// 0).
		if( pud.isPartnersUpdated() == true )
		{
			if( Toolbox.updatePartners( document.getString3( 11264 ), pud.getSelectedPartners(), pud.getExportType(), false ))
				MessageDialogs.showMessage(this, resources.getString("DLG_UPDATE_PARTNERS_SUCCESS_MSG"), 1 );
			else
				MessageDialogs.showMessage(this, resources.getString("DLG_UPDATE_PARTNERS_FAILED_MSG"), 0 );
		}
	}
  }
}

/*****************************************************
******************************************************
		Helper methods
******************************************************
*****************************************************/

public boolean hasMultipleSelection() {
	return table.getSelectedRowCount() > 1;
}

/**
 * Uses the selected row index directly as the record set index. It returns null when the index is
 * negative, meaning nothing is selected.
 */
private String getSelectedKey()
{
	int row = table.getSelectedRow();
	if (row >= 0)
	{
		com.elronor.cybervan.db.Row record = recordSet.getRow(row);
		return record.getString(11264);
	}

	return null;
}

/**
 * Returns an empty array, never null, when nothing is selected, so callers can test its length.
 */
private String[] getSelectedKeys() {

	int[] rows = table.getSelectedRows();
	int len = rows.length;
	if (len > 0) {
		String[] keys = new String[len];
		for (int i = 0; i < len; i++) {
			com.elronor.cybervan.db.Row record = recordSet.getRow(rows[i]);
			keys[i] = record.getString(11264);
		}
		return keys;
	}

	return new String[0];
}


public void updateUI()
{
	super.updateUI();
	// Matches the pane background to the table background after each look-and-feel change.
	setBackground(UIManager.getColor("Table.background"));
}


public void onClose()
{
	// Stores the current widths under the key that the constructor reads, so they are restored the
	// next time the pane is built.
	saveIntArray( COLUMNS_KEY, table );
}


/*******************************************************************************
*  Warns before printing, then starts the print task.
*
*******************************************************************************/
public void revoke()
{
	// Display warning dialog
	Object msgParams[] = { resources.getString("PRINTING_WARNING_PREFIX"), resources.getString("PRINTING_WARNING_SUFFIX") };
	// The two resource strings fill {0} and {1} of the warning pattern. Printing starts only when
	// the dialog returns 0.
	if( com.elronor.cybervan.helper.MessageDialogs.showConfirmDialog( frame, MessageFormat.format( resources.getString("PANE_SERVER_PRINT_WARNING"), msgParams ), resources.getString("PRINT_TITLE") ) == 0  )
	{
		new CompanyProfilesAction( this, frame ).start();
	}
}

// LoadTask stores the record query here when it loads the table.
static void setRecordQuery(ServerPane pane, com.elronor.cybervan.db.DbQuery query) {
	pane.recordSet = query;
}

/**
 * Gives the background tasks access to the query that setRecordQuery stored.
 */
static com.elronor.cybervan.db.DbQuery getRecordQuery(ServerPane pane) {
	return pane.recordSet;
}


}
