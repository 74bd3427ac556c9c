package com.elronor.cybervan.controller;

import java.util.Vector;

/**
 * Clears the status table and its keyed entries.
 */
class ClearTableTask implements Runnable {

    /** Holds the ControllerDisplayWindow (the owner of the table). */
    private final ControllerDisplayWindow owner;

    /**
     * Constructs a ClearTableTask.
     * @param parent the ControllerDisplayWindow this class is connected to.
     */
    ClearTableTask(ControllerDisplayWindow parent) {
        this.owner = parent;
    }

    /**
     * Clears the table.
     */
   public void run() {
        // The rows and all three key vectors are cleared together, so the parallel vectors stay
        // aligned with the empty table.
        owner.agentTable.clearRows();

        owner.setRowIds(new Vector());
        owner.setRowNames(new Vector());
        owner.setRowStates(new Vector());
    }

}
