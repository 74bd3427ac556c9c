/*
 * Loads the partner list for the pane's current key. compute stores a sorted full read of table
 * 6400 and a full read of table 6656 in the pane. done clears and refills the pane's table,
 * rowKeys and rowNames from those tables, so it relies on compute having run first. Rows whose
 * field 6447 matches the current key become six-column table rows, each mapped in rowKeys to its
 * field 6400 id. The row for selectedName is then selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ModalBackgroundTask;
import com.elronor.ui.SortableTable;

import java.awt.Component;
import java.util.Vector;

class PartnerListLoader extends ModalBackgroundTask {
	
	private final PartnerProfilesPane pane;
	private final String               selectedName;
	private final PartMetaRegistry     profile;
	
	// The Constructor.
	
	PartnerListLoader(PartnerProfilesPane pane, String selectedName, PartMetaRegistry profile, Component target) {
		
		super(target);
		
		this.pane = pane;
		this.selectedName = selectedName;
		this.profile = profile;
	}
	
	// ModalBackgroundTask Implementation.
	
	public Object compute() {
		
        // Load the partner table from the database.
        
		PartnerProfilesPane.setPartnerTable(pane, new DbTable(Toolbox.getDbConnection(), 6400));
                                                  PartnerProfilesPane.partnerTable(pane).setOrderBy(2);
                                                  PartnerProfilesPane.partnerTable(pane).setSortOrder(1);
                                                  PartnerProfilesPane.partnerTable(pane).selectAll();

        // Load what we can from the profile table.
        
		PartnerProfilesPane.setProfileTable (pane, new DbTable(Toolbox.getDbConnection(), 6656));
                                                  PartnerProfilesPane.profileTable(pane).selectAll();

        return null;
    }
	public void done() {
        
		pane.table.clearRows();
		PartnerProfilesPane.rowKeys(pane).clear();
		PartnerProfilesPane.rowNames(pane).removeAllElements();

		DbRecord partnerRow = PartnerProfilesPane.partnerTable(pane).firstRow();
		         // selectedName becomes a key through profileIdMap; a name missing from the map
		         // gives a null key, which the selection test below never matches.
		         PartnerProfilesPane.setSelectedKey(pane, (String) PartnerProfilesPane.profileIdMap(pane).get(selectedName));
		         PartnerProfilesPane.setCurrentKey (pane, PartnerProfilesPane.currentKey(pane));

		int      selectRow = -1;
		Vector   row       = null;
		String   key       = null;
		
		while (partnerRow != null) {
			
			// Every row's 6447 value goes into rowNames, but only rows whose value equals the
			// current key under the pane's collator become table rows.
			key = partnerRow.getValue(6447);
			PartnerProfilesPane.rowNames(pane).addElement(key);
			
			if (PartnerProfilesPane.collator(pane).equals(key, PartnerProfilesPane.currentKey(pane))) {
				
				String id = partnerRow.getValue(6400);

				// Build what we can from this row.

				row = new Vector();
				// setSize(6) creates the six slots, so setElementAt can fill them by column index
				// without an index exception.
				row.setSize(6);
				
				row.setElementAt(profile.getDisplayValueByColumn(6409, (Object) partnerRow.getValue(6409)), 0);
				row.setElementAt(partnerRow.getValue(6401), 1);
				row.setElementAt(id, 2);
				row.setElementAt(PartnerProfilesPane.buildProfileSummary(pane, partnerRow, id), 3);
				
				// Build some more if we can.

				DbRecord causerRow = PartnerProfilesPane.profileTable(pane).findRow(6656, id);
				
				row.setElementAt(PartnerProfilesPane.buildCertificateSummary(pane, causerRow), 4);
				row.setElementAt(partnerRow.getValue(6410), 5);
				
				pane.table.addRow2(row);
				PartnerProfilesPane.rowKeys(pane).put(row, id);

				// Find the row to select.
				
				if (selectRow == -1 && PartnerProfilesPane.selectedKey(pane) != null && PartnerProfilesPane.collator(pane).equals(PartnerProfilesPane.selectedKey(pane), id))
					selectRow = pane.table.getRowCount()-1;
			}
			partnerRow = PartnerProfilesPane.partnerTable(pane).nextRow();
		}
		pane.setActive(false);
		pane.table.setSortState(1, SortableTable.SORT_ASCENDING);
		if (pane.table.getRowCount() > 0) {
			
			// With rows but no match the first row is selected; with no rows the pane shows its
			// empty state for the current key.
			if (selectRow == -1) pane.table.setRowSelectionInterval(0,0);
			else                 pane.table.setRowSelectionInterval(selectRow,selectRow);
		}
		else {
			
			pane.table.clearSelection();
			pane.updateEmptyState(PartnerProfilesPane.currentKey(pane));
		}
		// The pending profile was selected above; it is cleared so it applies only once.
		PartnerProfilesPane.setPendingProfile ( pane, null );
	}
}
