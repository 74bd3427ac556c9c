package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Deletes the users in names. levels[i] must be the user-query row index for names[i], so both
 * arrays need the same length.
 */
class DeleteUsersTask extends ModalBackgroundTask {

	private final String[] names;
	private final int[] levels;
        private final ServerDialogOwner pane;

        DeleteUsersTask(ServerDialogOwner pane, String[] names, int[] levels,
		Component parent)
	{
		super(parent);
                this.pane = pane;
		this.names = names;
		this.levels = levels;
	}

	public Object compute() {
		// Start at the last row so we don't modify the positions of
		// unchanged rows.
		for (int i = names.length - 1; i >= 0; i--) {
			String uid = names[i];
			// secId is read from the user-query row so that it can be stored in the deleted-user
			// record.
			String secId = ServerDialogOwner.getUserQuery(pane).rowAt(levels[i]).getValue(8195);

			// Make sure it's not the Administrator.
			if (ServerDialogOwner.getCollator(pane).equals(uid,
				"68562"))
			{
				MessageDialogs.showMessage(ServerDialogOwner.getFrame(pane),
					AdminMenuPanel.resources.getString("PANE_USER_CANT_DELETE_ADMIN_MSG"),
					0);
				// Returning here abandons the remaining names. Users at higher indexes have
				// already been handled and stay that way.
				return null;
			}

			// See if the user is enabled and if he is, make sure he is not
			// the only enabled user.
			DocumentBase commDoc = new DocumentSecurity(
				Toolbox.getDbConnection(), uid);
			if (commDoc.getBoolean(8194)) {
				DbQuery enabledQuery = new DbQuery(
					Toolbox.getDbConnection(), 8192);
				WhereClause where = new WhereClause();
				String column2 = enabledQuery.getColumn(8194);
				where.addRawCondition(column2, WhereClause.EQUALS, "1");
				enabledQuery.setWhere(where);
				if (enabledQuery.execute() == 1) {
					MessageDialogs.showMessage(ServerDialogOwner.getFrame(pane),
						AdminMenuPanel.resources.getString("PANE_USER_1_USER_MSG"),
						0);
					return null;
				}
			}

			// Stop when the document cannot be taken for deletion.
			if (commDoc.loadRecord(true)) {
				return null;
			}

			// Lock the document and remove the security record.
			commDoc.lockDocument();
			if (!DocumentSecurity.verifyDocument(
				Toolbox.getDbConnection(), uid))
			{
				MessageDialogs.showMessage(ServerDialogOwner.getFrame(pane),
					AdminMenuPanel.resources.getString("PANE_USER_CANT_DELETE_MSG"),
					0);
			} else {
				// Record the deleted user.
				DbQuery userQuery = new DbQuery(Toolbox.getDbConnection(),
					2304);
				Row row = userQuery.newRow();
				row.setString(2304,
					uid);
				row.setString(2305,
					secId);
				// The insert is committed only when it succeeds. A failed insert is left
				// uncommitted and shows no message.
				boolean insertSuccessful = userQuery.insertRow(row);
				if (insertSuccessful) {
					userQuery.commit();
				}
			}

			// Unlock the document whether or not it deleted properly.
			commDoc.unlockDocument();
		}
		return null;
	}

	public void done() {
		// The pane reloads even after an early return from compute().
		ServerDialogOwner.invokeReload(pane);
	}
}
