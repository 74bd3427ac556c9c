package com.elronor.cybervan.controller;

import java.util.Vector;

/**
 * Updates the status of the row keyed by both keys, or appends a new row.
 */
class KeyedEntryUpdateTask implements Runnable {

    private final ControllerDisplayWindow owner;

    private final String keyOne;
    private final String keyTwo;
    private final String statusValue;

    /**
     * Constructs a KeyedEntryUpdateTask
     * @param parent     The ControllerDisplayWindow this class is connected to.
     * @param key1       The first key of the entry.
     * @param key2       The second key of the entry.
     * @param statusItem The new status of the entry.
     */
    KeyedEntryUpdateTask(ControllerDisplayWindow parent, String key1, String key2, String statusItem) {

        this.owner = parent;
        this.keyOne = key1;
        this.keyTwo = key2;
        this.statusValue = statusItem;

    }

    /**
     * Updates the keyed entry, or adds it unless its status is disconnected.
     */
    public void run() {

        // An entry with a null key is ignored, so stored keys are never null and the equals calls
        // below are safe.
        if (keyOne == null || keyTwo == null) return;

        // The first keys, second keys and statuses are parallel vectors. Index i in each belongs
        // to the same row, so all three grow together below.
        int size = owner.getRowIds().size();
        for (int i = 0; i < size; i++) {

            String aKey = (String)owner.getRowIds().elementAt(i);
            String aKey2 = (String)owner.getRowNames().elementAt(i);
            if (aKey.equals(keyOne) && aKey2.equals(keyTwo)) {
                owner.updateAgentRowOf(i, keyOne, keyTwo, statusValue);
                return;
            }
        }

        // A disconnect for an unknown entry adds no row; a known entry was already updated above.
        if (statusValue.equals(ControllerDisplayWindow.STOPPED_LABEL)) return;

        Vector v = new Vector();
        v.addElement(keyOne);
        v.addElement(keyTwo);
        v.addElement(statusValue);

	    owner.getRowIds().addElement(keyOne);
	    owner.getRowNames().addElement(keyTwo);
	    owner.getRowStates().addElement(statusValue);

        owner.agentTable.addRow2(v);

    }

}
