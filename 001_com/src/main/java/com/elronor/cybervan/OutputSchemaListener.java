/*
 * Routes action events from the OutputSchema dialog's controls by comparing the event source, by
 * identity, against its fields. Each of the three buttons calls its own handler, and the three
 * table-option boxes only refresh button state. Events from any other source are ignored.
 */
package com.elronor.cybervan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutputSchemaListener implements ActionListener {

    private final OutputSchema schema;

    OutputSchemaListener(OutputSchema schema) {
        this.schema = schema;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if ( source==schema.outputToFileButton ) {
            schema.onOutputToFile(e);
        } else if ( source==schema.convertButton ) {
            schema.onConvert(e);
        } else if ( source==schema.closeButton ) {
            schema.onClose(e);
        } else if ( source==schema.dropTablesBox || source==schema.createTablesBox || source==schema.insertDataBox ) {
            schema.updateButtons();
        }
    }
}
