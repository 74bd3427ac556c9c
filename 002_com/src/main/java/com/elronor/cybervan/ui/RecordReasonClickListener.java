/*
 * Responds to a double click in the recovery dialog's record table. It looks up the row at the
 * click point through the dialog's recovery manager and shows that row's string at key 9477. The
 * string is formatted into DLG_REC_REASON_MSG and shown as an error message.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

class RecordReasonClickListener extends TableMouseHandler {
	private final RecoveryDialog owner;

/**
 * RecordReasonClickListener constructor
 */
RecordReasonClickListener(RecoveryDialog owner, PrintableTable table) {
	super(table);

	this.owner = owner;
}

// Shows the reason stored for the clicked record
public void onDoubleClick(MouseEvent mouseEvent) {
	// The table's view index is used directly as the index into the recovery manager.
	int dataRow = RecoveryDialog.getRecordTable(owner).rowAtPoint(mouseEvent.getPoint());
	Row row = RecoveryDialog.getRecoveryManager(owner).rowAt(dataRow);

	// No message is shown when the manager returns no row for that index.
	if (row != null) {
		Object[] s = {row.getString(9477)};
		MessageDialogs.showMessage(
			owner,
			MessageFormat.format(BaseDialog.bundle.getString("DLG_REC_REASON_MSG"), s),
			JOptionPane.ERROR_MESSAGE);
	}
}
}
