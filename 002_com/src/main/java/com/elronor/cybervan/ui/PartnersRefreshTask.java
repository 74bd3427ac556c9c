/*
 * Reloads a PartnerPane's partner table. construct closes any previous partner and settings
 * queries, then opens and executes new ones; finished rebuilds the pane's table, row-key map and
 * row list from the partner query. Only rows whose id matches the pane's selected partner id
 * (compared with the pane's collator) become six-cell table rows. All state lives in the pane and
 * is reached through its static accessors, so finished depends on the cursors that construct left
 * there.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ComponentTask;
import com.elronor.ui.SortableTable;

import java.awt.Component;
import java.util.Vector;

class PartnersRefreshTask extends ComponentTask {
    private final String partnerName;
    private final PartMetaRegistry meta;
    private final PartnerPane pane;

    PartnersRefreshTask(PartnerPane pane, String partnerName, PartMetaRegistry meta, Component context) {
        super(context);
        this.pane = pane;
        this.partnerName = partnerName;
        this.meta = meta;
    }

    public Object construct() {
        // Each old cursor is closed before it is replaced; on a first load the pane holds none,
        // hence the null checks.
        if (PartnerPane.getPartnerCursor(pane) != null) {
            PartnerPane.getPartnerCursor(pane).close();
        }
        PartnerPane.setPartnerCursor(pane, new DbQuery(Toolbox.getDbConnection(), 6400));
        PartnerPane.getPartnerCursor(pane).setSortColumn(2);
        PartnerPane.getPartnerCursor(pane).setSortDirection(1);
        PartnerPane.getPartnerCursor(pane).execute();
        if (PartnerPane.getSettingsCursor(pane) != null) {
            PartnerPane.getSettingsCursor(pane).close();
        }
        PartnerPane.setSettingsCursor(pane, new DbQuery(Toolbox.getDbConnection(), 6656));
        PartnerPane.getSettingsCursor(pane).execute();
        return null;
    }

    public void finished() {
        // The three row stores are cleared before refilling so a reload does not append to the
        // previous result.
        PartnerPane.getPartnerTable(pane).clearRows();
        PartnerPane.getRowKeys(pane).clear();
        PartnerPane.getRowList(pane).removeAllElements();
        Row partnerRow = PartnerPane.getPartnerCursor(pane).first();
        PartnerPane.setSelectedKey(pane, (String)PartnerPane.getNameToId(pane).get(partnerName));
        PartnerPane.updateHasPartnersOf(pane, PartnerPane.getSelectedPartnerId(pane));
        // -1 means no row has matched the last cert key yet, and the loop's guard keeps only the
        // first match.
        int lastCertIndex = -1;
        while (partnerRow != null) {
            String partId = partnerRow.getString(6447);
            // Every cursor row's id goes into the row list, including rows not shown in the table.
            PartnerPane.getRowList(pane).addElement(partId);
            String certProfileId;
            Vector vector;
            if (PartnerPane.getCollator(pane).equals(partId, PartnerPane.getSelectedPartnerId(pane))) {
                certProfileId = partnerRow.getString(6400);
                vector = new Vector();
                // setSize(6) creates six null slots so that setElementAt can place each column by
                // index.
                vector.setSize(6);
                vector.setElementAt(meta.getDisplayValue(6409, (Object) partnerRow.getString(6409)), 0);
                vector.setElementAt(partnerRow.getString(6401), 1);
                vector.setElementAt(QualifierUtils.identity(certProfileId), 2);
                vector.setElementAt(PartnerPane.getTransportLabelOf(pane, partnerRow, certProfileId), 3);
                Row settingsRow = PartnerPane.getSettingsCursor(pane).findRow(6656, certProfileId);
                vector.setElementAt(PartnerPane.getSecurityFlagsOf(pane, settingsRow), 4);
                vector.setElementAt(partnerRow.getString(6410), 5);
                PartnerPane.getPartnerTable(pane).addRow(vector);
                // The cell vector itself is the key that maps a displayed row back to its cert
                // profile id.
                PartnerPane.getRowKeys(pane).put(vector, certProfileId);
                if ((lastCertIndex == -1) && (PartnerPane.getLastCertKey(pane) != null) && PartnerPane.getCollator(pane).equals(PartnerPane.getLastCertKey(pane), certProfileId)) {
                    // Index of the row just added, e.g. 0 after the first addRow.
                    lastCertIndex = PartnerPane.getPartnerTable(pane).getRowCount() - 1;
                }
            }
            partnerRow = PartnerPane.getPartnerCursor(pane).next();
        }
        pane.setLoading(false);
        PartnerPane.getPartnerTable(pane).sortBy(1, SortableTable.SORT_ASCENDING);
        // Selects the recorded index, or row 0 when no row matched the last cert key.
        if (PartnerPane.getPartnerTable(pane).getRowCount() > 0) {
            if (lastCertIndex == -1) {
                PartnerPane.getPartnerTable(pane).setRowSelectionInterval(0, 0);
            } else {
                PartnerPane.getPartnerTable(pane).setRowSelectionInterval(lastCertIndex, lastCertIndex);
            }
        } else {
            PartnerPane.getPartnerTable(pane).clearSelection();
            // With no row to select, the menu state is refreshed directly.
            PartnerPane.refreshMenuState(pane);
        }
        PartnerPane.getAdminFrame(pane).setStatusRecordCount(pane, pane.getRecordCountText());
        // Cleared so that a later reload does not reuse this key.
        PartnerPane.setLastCertKey(pane, null);
    }
}
