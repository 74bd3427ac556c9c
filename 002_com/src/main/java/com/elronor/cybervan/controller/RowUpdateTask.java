package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

/**
 * Appends one row of four strings to the owner's event table.
 */
class RowUpdateTask implements Runnable {

    /** Holds the ControllerDisplayWindow whose event table is updated. */
    private final ControllerDisplayWindow owner;

    private final String firstValue;
    private final String secondValue;
    private final String thirdValue;
    private final String fourthValue;

    /**
     * Constructs a RowUpdateTask
     * @param parent   The ControllerDisplayWindow this class is connected to.
     * @param item1    The value of the new row's first column.
     * @param item2    The value of the new row's second column.
     * @param item3    The value of the new row's third column.
     * @param item4    The value of the new row's fourth column.
     */
    RowUpdateTask(ControllerDisplayWindow parent, String item1, String item2, String item3, String item4) {

        this.owner = parent;
        this.firstValue = item1;
        this.secondValue = item2;
        this.thirdValue = item3;
        this.fourthValue = item4;

    }

    /**
     * Adds the row, dropping the oldest one once the table holds 15 rows.
     */
    public void run() {
        try {

            Vector v = new Vector();
            v.addElement(firstValue);
            v.addElement(secondValue);
            v.addElement(thirdValue);
            v.addElement(fourthValue);

            // Caps the table at 15 rows. When it is full, row 0 (the oldest) is deleted before the
            // append, so adding a 16th row drops the first.
            if(owner.transactionTable.getRowCount() >= 15) owner.transactionTable.removeRow2(0);
            owner.transactionTable.addRow2(v);

        }
        catch(Exception e) {
            // A failure is only printed in debug mode, and the row is not added.
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

}
