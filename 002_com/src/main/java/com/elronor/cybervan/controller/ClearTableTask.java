package com.elronor.cybervan.controller;

import java.util.Vector;

/**
 * Clears the status table and its keyed entries.
 */
class ClearTableTask implements Runnable {

    /** Holds the DisplayEventDialog (the owner of the table). */
    private final DisplayEventDialog owner;

    /**
     * Constructs a ClearTableTask.
     * @param parent the DisplayEventDialog this class is connected to.
     */
    ClearTableTask(DisplayEventDialog parent) {
        this.owner = parent;
    }

    /**
     * Clears the table.
     */
   public void run() {
        // The rows and all three key vectors are cleared together, so the parallel vectors stay
        // aligned with the empty table.
        owner.statusTableModel.clearRows();

        DisplayEventDialog.setFirstKeys(owner, new Vector());
        DisplayEventDialog.setSecondKeys(owner, new Vector());
        DisplayEventDialog.setStatuses(owner, new Vector());
    }

}
