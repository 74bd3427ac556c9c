package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Lists users with their status, name and id. Most actions apply to the selected rows. Each action
 * is checked against the paid edition and the flags on the session's security document.
 */
public class UserPane extends DefaultCertActionPane implements Persistable {

	private SortableTable table;

	// Column indexes of the table
	private static final int COL_STATUS    = 0;
	private static final int COL_NAME      = 1;
	private static final int COL_ID        = 2;
	// Preferences key for the column widths of the table.
	private static final String COLUMNS_KEY    = "UserPaneColumns";

	// The parent frame.
	private FrameAdmin frame;

	/**
	 * If non-null, the id of the user to select after the next refresh.
	 * Otherwise, the first row is selected.
	 */
	private String pendingSelectUserId;

	/**
	 * Ids are compared with this collator using the default locale's collation rules, not with
	 * String.equals.
	 */
	private final Collator collator = Collator.getInstance();

	// Reference to the main query
	private DbQuery userQuery;


	public UserPane(FrameAdmin parent) {
		// Save the typed parent value.
		this.frame = parent;

		initPane(0);

		// Build the table.
		Vector v = new Vector();
		v.add(resources.getString("PANE_USER_STATUS"));
		v.add(resources.getString("PANE_USER_NAME"));
		v.add(resources.getString("PANE_USER_ID"));

		table = new SortableTable(v);
		// Multiple selection is needed because reset() and delete() act on every selected row.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Set up the renderer for the status column
		table.setColumnRenderer(new StatusIconRenderer(), COL_STATUS);

		// Set column widths to last saved value
		int[] widths = loadIntArray(COLUMNS_KEY, "80,250,110");
		// The fallback widths are in column order: status, name, id.
		table.setColumnWidths(widths);

		table.getSelectionModel().addListSelectionListener(new SelectionRefreshListener2(this));


		// Add mouse listeners for the details and the status popup
		table.addMouseListener(new DetailClickListener(this, table));
		table.addMouseListener(new ChangeStatusPopup(this, table));
		// Registering the popup on the pane as well lets clicks outside the table rows open it.
		addMouseListener(new ChangeStatusPopup(this, table));

		// Add the scroll pane to this panel.
		add(new ThemedScrollPane(table), 1);
	}
	private void refreshMenu()
	{
		frame.setMenuState(this);
	}

	/**
	 * Mark the pane for reload and refresh it.
	 */
	private void reload() {
		this.setDirty(true);
		refresh();
	}

	/**
	 * Reload the user rows from the database and restore the selection.
	 */
	public void refresh() {
		// A clean pane keeps its rows and only resyncs the count shown on the frame.
		if (!this.isDirty()) {
			// Update the count on the frame in case it is out of sync.
			frame.setStatusRecordCount(this, recordCountText());

			return;
		}

		// Give user visual feedback
		frame.setStatusRecordCount(this, resources.getString("PANE_USER_LOADING"));
		table.clearRows();

		// Create a DbQuery to read in the data file.
		userQuery = new DbQuery(Toolbox.getDbConnection(), 8192);

		// Execute the query and ignore the return value.
		userQuery.execute();
		Row row = userQuery.first();
		int selectedRow = -1;
		int ix = 0;

		while (row != null) {
			Vector iconRow = new Vector();
			// Sized to 4 so that setElementAt can fill the row by column index. The fourth slot is
			// left null.
			iconRow.setSize(4);
			// Field 8194 holds the status, 8195 the name and 8192 the id.
			iconRow.setElementAt(statusLabel(row.getString(8194)), COL_STATUS);
			iconRow.setElementAt(row.getString(8195), COL_NAME);
			String userId = row.getString(8192);
			iconRow.setElementAt(userId, COL_ID);
			table.addRow2(iconRow);

			// Determine if this is the user to re-select after a save
			if (selectedRow == -1 && pendingSelectUserId != null) {
				// Only the first matching row is taken. Its index is the row just added.
				if (collator.equals(pendingSelectUserId, userId)) {
					selectedRow = table.getRowCount()-1;
				}
			}

			// Move to the next row.
			row = userQuery.next();
			ix++;
		}

		this.setDirty(false);

		if (table.getRowCount() > 0) {
			// Select the first row.
			if (selectedRow == -1) {
				// If the pending id was not found, or none was set, the first row is selected.
				table.setRowSelectionInterval(0, 0);
			} else {
				// Keep previous selection
				table.setRowSelectionInterval(selectedRow, selectedRow);
			}

		} else {
			// Clear out the selection since there are no rows
			table.clearSelection();

			// Refresh the menu since the selection will have cleared
			refreshMenu();
		}

		// Update the count on the frame
		frame.setStatusRecordCount(this, recordCountText());

		// The pending id is consumed even when no row matched, so the next refresh falls back to
		// the first row.
		pendingSelectUserId = null;
	}

	protected String recordCountText() {

		Integer recCount = new Integer(table.getRowCount());
		MessageFormat formatter = new MessageFormat(resources.getString("PANE_USER_RECORD_COUNT"));
		String label = formatter.format(new Object[] {recCount});
		return label;

	}


	/**
	 * Return the display text for a status value.
	 * @param status The status to return text for.
	 * @return a String for inserting into the UI table.
	 */
	private String statusLabel(String status) {
		final String STATUS_ACTIVE = "1";

		// Only "1" counts as active. Anything else, including an empty string, shows as inactive.
		// A null status must not reach this call.
		if (status.equals(STATUS_ACTIVE)) {
			return resources.getString("ACTIVE");
		} else {
			return resources.getString("INACTIVE");
		}
	}
	/**
	 * Open a new window that displays a UserDialog for this Document
	 */
	private void showUserDialog(DocumentBase document) {
		UserDialog dialog = new UserDialog(frame, document);
		dialog.setTarget(new UserAccessCallback(this, dialog));
		dialog.show();
	}

	/**
	 * Open the user dialog for a new user.
	 */
	public void view() {
		// Creating a user needs both the paid edition and the revision flag.
		if (!canImportProfile()) {
			MessageDialogs.showNoOptionAccessMessage(frame);
			return;
		}

		// Create a document object.
		DocumentSecurity document = DocumentSecurity.createDocument(Toolbox.getDbConnection());

		if (document != null) {
			// Most of the documents will have a detail dialog.
			showUserDialog(document);
		} else {
			// Display a warning message.
			MessageDialogs.showMessage(frame, resources.getString("PANE_USER_CANT_CREATE_MSG"));
		}
	}
	/**
	 * View details of the selected  user
	 */
	public void openDetails() {

		String userId = selectedUserId();
		if (null == userId) {
			MessageDialogs.showMessage(frame, resources.getString("PANE_USER_NO_SELECTION_MSG"), 0);
			return;
		}

		if (!canOpenDetails()) {
			MessageDialogs.showNoOptionAccessMessage(frame);
			return;
		}
		DocumentBase document = null;
		document = DocumentSecurity.openDocument(Toolbox.getDbConnection(), userId);
		if (document != null) {
			// If loading the record fails, the document is locked before the dialog opens.
			if (!document.loadRecord(true)) {
				document.lockDocument();
			}
			// Most of the documents will have a detail dialog.
			showUserDialog(document);
		} else {
			// Display a warning message.
			MessageDialogs.showMessage(
					frame,
					resources.getString("PANE_USER_UNAVAILABLE_MSG"),
					0);
		}
	}

	/**
	 * Toggle the active status of the selected users.
	 */
	public void reset() {
		// Get the ids of the selected users.
		String [] userIds = selectedUserIds();
		// Remember to store the selected rows since we will be reprocessing them and the index may change
		int [] selectedRows = table.getSelectedRows();

		// Is the user allowed to turn off the flag
		if (!canAddCertificates(userIds)) {
			MessageDialogs.showNoOptionAccessMessage(frame);
			return;
		}

		// Process the records backwards since refreshRowStatus() calls the SortableTable refresh and the order may change.
		for (int i = userIds.length-1; i>=0; i--) {
			// Create a document object to access.
			DocumentSecurity document = DocumentSecurity.openDocument(Toolbox.getDbConnection(), userIds[i]);

			if (document != null) {
				// Turning off an active user first counts the active users. The last active one
				// may not be deactivated.
				if (document.getBoolean(8194)) {
					DbQuery query = new DbQuery(Toolbox.getDbConnection(), 8192);
					WhereClause where = new WhereClause();
					where.addColumnFilter(query.columnIndex(8194), 200, "1");
					query.setWhere(where);
					int ct = query.execute();

					// Returning here stops the whole loop. Rows with higher indexes have already
					// been toggled and saved, and they stay that way.
					if (ct == 1) {
						// Only one active user remains, so it cannot be deactivated
						MessageDialogs.showMessage(frame, resources.getString("PANE_USER_1_USER_MSG"), 0);
						// Stop processing and return
						return;
					}
				}
				// Toggle the flag on the User record.
				document.toggleFlag(8194);
				// The document is saved before the row refresh, so the label reflects the stored
				// flag.
				document.saveDocument();
				// userIds and selectedRows are parallel arrays, both taken from the selection
				// before any change.
				refreshRowStatus(document, userIds[i], selectedRows[i]);
			} else {
				// Display a warning message.
				MessageDialogs.showMessage(frame, resources.getString("PANE_USER_UNAVAILABLE_MSG"), 0);
			}
		}
	}


	/**
	 * Refresh the user's status column.
	 *
	 * @param document The user document reference.
	 *
	 */
	private void refreshRowStatus(DocumentSecurity document, String userId, int row) {

		// Replace the current status text.
		table.getRowData(row).setElementAt(statusLabel(document.getString(8194)), COL_STATUS);
		// The table may re-sort here, so the view index is recomputed after the refresh.
		table.refresh();
		int rowSort = table.convertToViewRow(row);
		// Each call replaces the selection. After a multi-row toggle, only the row processed last
		// (the lowest index) stays selected.
		table.setRowSelectionInterval(rowSort, rowSort);
	}

	/**
	 * Duplicate the selected user.
	 */
	public void clearSelection() {
		// Get the selected index and use it to get the userdetails.
		String userId = selectedUserId();
		if (null == userId) {
			MessageDialogs.showMessage(frame, resources.getString("PANE_USER_NO_SELECTION_MSG"), 0);
			return;
		}

		if (!canShowDetails()) {
			MessageDialogs.showNoOptionAccessMessage(frame);
			return;
		}

		DocumentBase document = null;
		// A new linked document is created from the selected user and then edited in the dialog.
		document = DocumentSecurity.createLinkedPair(Toolbox.getDbConnection(), userId);
		if (document != null) {
			// Most of the documents will have a detail dialog.
			showUserDialog(document);
		} else {
			// Display a warning message.
			MessageDialogs.showMessage(frame, resources.getString("PANE_USER_CANT_DUPLICATE_MSG"), 0);
		}
	}


	/**
	 * Delete the selected users.
	 */
	public void delete() {
		String [] userIds = selectedUserIds();
		int [] selectedRows = table.getSelectedRows();

		if (!canRemoveCertificates(userIds)) {
			MessageDialogs.showNoOptionAccessMessage(frame);
			return;
		}

		// A result of 0 is the confirming choice. The ids and row indexes are captured before the
		// dialog is shown.
		if (MessageDialogs.showConfirmDialog(frame, resources.getString("PANE_USER_CONFIRM_DELETE_MSG"), resources.getString("PANE_USER_CONFIRM_DELETE_TITLE")) == 0) {
			new DeleteUsersTask(this, userIds, selectedRows, frame).execute();
		}
	}


	public void trust() {
		// Select all rows
		if (canTrust() && table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		}
	}

	public boolean canImportProfile() {
		// If this is a free edition, then no.
		if (!LicenseEdition.isPaidEdition()) {
			return false;
		}

		return DocumentSecurity.hasRevisionFlag(Toolbox.getSecurityDocument());
	}


	public boolean canOpenDetails() {
		// The id argument is ignored. Only the current selection is checked.
		return canRemoveCertificate(null);
	}
	/**
	 * Return true if exactly one user is selected and the security document allows it.
	 * @param id not used
	 */
	public boolean canRemoveCertificate(String id) {
		// Only one user may be selected.
		if (hasMultipleSelection()) {
			return(false);
		}

		// A user must be selected.
		String userId = selectedUserId();
		if (null == userId) {
			return false;
		}
		return DocumentSecurity.hasSealFlag(Toolbox.getSecurityDocument());
	}
	public boolean canShowDetails() {
		return canCopyCertificate(null);
	}
	public boolean canCopyCertificate(String id) {
		// Only one user may be selected.
		if (hasMultipleSelection()) {
			return(false);
		}

		// If this is a free edition, then no.
		if (!LicenseEdition.isPaidEdition()) {
			return false;
		}

		// Use the selected user if no id is given
		if (null == id) {
			id = selectedUserId();
		}

		if (null != id) {
			String x = Toolbox.getSecurityDocument().getString(8192);
			// If this is the admin cert and our id is not the admin cert then don't allow modifications to it
			if (!collator.equals(x, "68562") && collator.equals(id, "68562")) {
				return false;
			}
			return DocumentSecurity.hasLegacyRevisionFlag(Toolbox.getSecurityDocument());
		}
		// Reached when nothing is selected and no id was given.
		return false;
	}
	/**
	 * Return true if the selected users may be deleted.
	 */
	public boolean canDelete() {
		// An empty array means "use the current selection".
		return canRemoveCertificates(new String[0]);
	}


	public boolean canRemoveCertificates(String [] ids) {
		// If this is a free edition, then no.
		if (!LicenseEdition.isPaidEdition()) {
			return false;
		}

		if (ids.length == 0) {
			ids = selectedUserIds();
		}

		if (ids.length == 0) {
			return false;
		} else {
			// Cannot delete the admin user
			for (int i=0; i<ids.length;i++) {
				// A selection that includes this id cannot be deleted, even together with other
				// users.
				if (collator.equals(ids[i], "68562")) {
					return false;
				}
			}

			// Must have hold access.
			return DocumentSecurity.hasHoldFlag(Toolbox.getSecurityDocument());
		}
	}

	public boolean canEditCertificate() {
		return canAddCertificates(new String[0]);
	}


	/**
	 * Return true if the user has access to change the selected users.
	 * @param ids of all the selected users.
	 */
	public boolean canAddCertificates(String [] ids) {
		// If this is a free edition, then no.
		if (!LicenseEdition.isPaidEdition()) {
			return false;
		}

		if (ids.length == 0) {
			ids = selectedUserIds();
		}

		if (ids.length == 0) {
			return false;
		} else {
			// Unlike deletion, this check has no special case for id "68562".
			return DocumentSecurity.hasSealFlag(Toolbox.getSecurityDocument());
		}

	}
	/**
	 * Check to see if the list has a multiple selection.
	 * @return true if more than one item is selected.
	 */
	public boolean hasMultipleSelection() {
		return table.getSelectedRowCount() > 1;
	}

	/**
	 * Extract the user id for the current list selection.
	 * @return String The user id of the selected row (null if none)
	 */
	private String selectedUserId() {
		// Get the selected row.
		int row = table.getSelectedRow();

		// If there was a row selected then.
		if (row >= 0) {
			// Read the user id from the query row.
			Row aRow = userQuery.rowAt(row);
			String value = aRow.getString(8192);
			return value;
		}
		return null;
	}

	/**
	 * Extract the user ids for the current multi-select list selection.
	 * @return String[] Array of the user ids of all the selected rows (empty array if none)
	 */
	private String [] selectedUserIds() {
		// Get all the selected rows.
		int [] rows = table.getSelectedRows();
		// Get the value for each row
		final int LEN = rows.length;
		if (LEN > 0) {
			String [] values = new String [LEN];

			for (int i=0; i<LEN; i++) {
				// Read the user id from the query row.
				Row aRow = userQuery.rowAt(rows[i]);
				values[i] = aRow.getString(8192);
			}

			return values;
		}
		// Never returns null. The result is parallel to table.getSelectedRows().
		return new String [0];
	}

	/**
	 * Cause the component to update its UI using the defaults for the current Look&Feel.
	 * <BR>Automatically invoked when the UI manager's look and feel changes.
	 */
	public void updateUI() {
		super.updateUI();
		setBackground(UIManager.getColor("Table.background"));
	}


	/**
	 * Invoked when the window closes
	 */
	public void onClose() {
		// Save column widths from table
		saveIntArray(COLUMNS_KEY, table);
	}
	public void revoke() {
		Object[] namedParts = {
				resources.getString("PRINTING_WARNING_PREFIX"),
				resources.getString("PRINTING_WARNING_SUFFIX")
		};
		int options = MessageDialogs.showConfirmDialog(frame,
				MessageFormat.format(resources.getString("PANE_USER_PRINT_WARNING"), namedParts),
				resources.getString("PRINT_TITLE"));
		// Printing runs in a worker only after the warning is confirmed.
		if (options == 0) {
			UsersAction worker = new UsersAction(this, frame);
			worker.execute();
		}
	}

	// Accessors for the helper classes of this pane.
	static void runRefreshMenu(UserPane pane) {
		pane.refreshMenu();
	}

	static FrameAdmin frameOf(UserPane pane) {
		return pane.frame;
	}

	static String selectedUserIdOf(UserPane pane) {
		return pane.selectedUserId();
	}

	/**
	 * Returns the id so the call can be used inline.
	 */
	static String setPendingSelectUserId(UserPane pane, String userId) {
		pane.pendingSelectUserId = userId;
		return userId;
	}

	static void runReload(UserPane pane) {
		pane.reload();
	}

	static DbQuery userQueryOf(UserPane pane) {
		return pane.userQuery;
	}

	static Collator collatorOf(UserPane pane) {
		return pane.collator;
	}

	static SortableTable tableOf(UserPane pane) {
		return pane.table;
	}
}
