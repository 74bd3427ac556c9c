package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;
import java.util.Vector;

/**
 * Reloads the server pane's two queries in compute() and rebuilds the table from them in
 * done().
 */
class LoadTask extends ModalBackgroundTask {

	private final com.elronor.cybervan.meta.ServerMeta certFile;
	private final ServerPane pane;

	LoadTask(ServerPane pane,
		com.elronor.cybervan.meta.ServerMeta certFile,
		Component parent)
	{
		super(parent);
		this.pane = pane;
		this.certFile = certFile;
	}

	public Object compute() {
		// Both queries are stored on the pane, because done() and other pane code read them
		// back from there.
		ServerPane.setCertQuery(pane, new DbQuery(Toolbox.getDbConnection(),
			11520));
		ServerPane.getCertQuery(pane).execute();
		ServerPane.setRecordQuery(pane, new DbQuery(Toolbox.getDbConnection(),
			11264));
		// The record query's sort column and order are set before execute() runs it.
		ServerPane.getRecordQuery(pane).setOrderBy(2);
		ServerPane.getRecordQuery(pane).setSortOrder(1);
		ServerPane.getRecordQuery(pane).execute();
		return null;
	}

	public void done() {
		// Add all of the store entries to the table.
		ServerPane.getServerTable(pane).clearRows();
		com.elronor.cybervan.db.Row row =
			ServerPane.getRecordQuery(pane).firstRow();
		// savedKey and savedId carry a match found in the loop to the prompt after it, and savedId
		// stays 0 when nothing matched. i is the table index of the pending selection, or -1 when
		// there is none.
		String savedKey = "";
		int savedId = 0;
		int i = -1;
		Vector rowData = null;
		for (int j = 0; row != null; j++) {
			String id = row.getString(11264);
			com.elronor.cybervan.db.Row certRow =
				ServerPane.getCertQuery(pane).findRow(11520, id);

			// Add to the records table.
			rowData = new Vector();
			// Six slots are reserved, but only slots 0 to 3 are filled, so the rest stay null.
			rowData.setSize(6);
			
			// Remember a record that matches the currently selected one,
			// so the user can be prompted about the new certificate.
			if (ServerPane.getSelectedRow(pane) != null && certRow != null) {
				String fp = ServerPane.getSelectedRow(pane).getValue(11265);
				String x = row.getString(11265);
				// When several rows match, the last match becomes savedKey.
				if (ServerPane.getCollator(pane).equals(x, fp)) {
					savedId = 1;
					savedKey = id;
				}
			}
			if (certRow != null) {
				rowData.setElementAt(certFile.getDisplayValueByColumn(11521,
					(Object) certRow.getString(11521)),
					0);
			}
			rowData.setElementAt(row.getString(11265),
				1);
			rowData.setElementAt(com.elronor.cybervan.helper.QualifierUtils.identity(id),
				2);
			if (certRow != null) {
				String status = ServerPane.formatStatus(pane, certRow, id);
				rowData.setElementAt(status, 3);
			}
			ServerPane.getServerTable(pane).addRow2(rowData);

			// Check to see if we should change selection.
			if (i == -1 && ServerPane.getPendingSelection(pane) != null) {
				if (ServerPane.getCollator(pane).equals(ServerPane.getPendingSelection(pane), id)) {
					i = ServerPane.getServerTable(pane).getRowCount() - 1;
				}
			}

			row = ServerPane.getRecordQuery(pane).nextRow();
		}

		// Make sure the working document is reset.
		pane.setActive(false);
		ServerPane.setCurrentDocument(pane, (com.elronor.cybervan.document.DocumentBase) null);

		// Offer to select the new certificate.
		if (savedId == 1) {
			int response = MessageDialogs.showConfirmDialog(ServerPane.getFrame(pane),
				AdminMenuPanel.resources.getString("PANE_SERVER_NEW_CERT_PROMPT"),
				AdminMenuPanel.resources.getString("PANE_SERVER_NEW_CERT_TITLE"));
			if (response == 0) {
				com.elronor.cybervan.binding.ListBinding.setPendingSelection(savedKey);
				ServerPane.getFrame(pane).createCertificateForCompany(savedKey);
			}
		}

		ServerPane.getServerTable(pane).setSortState(1,
			com.elronor.ui.SortableTable.SORT_ASCENDING);
		// With rows present, the pending row is selected, or the first row when there is none. An
		// empty table clears the selection and refreshes the actions directly.
		if (ServerPane.getServerTable(pane).getRowCount() > 0) {
			if (i == -1) {
				ServerPane.getServerTable(pane).setRowSelectionInterval(0, 0);
			} else {
				ServerPane.getServerTable(pane).setRowSelectionInterval(i, i);
			}
		} else {
			ServerPane.getServerTable(pane).clearSelection();
			pane.saveState();
		}
		ServerPane.showRecordCount(pane);
		// A pending selection is used for one load and then cleared.
		ServerPane.setPendingSelection(pane, (String) null);
	}
}
