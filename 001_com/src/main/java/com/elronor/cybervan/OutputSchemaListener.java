package com.elronor.cybervan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes OutputSchema button events by source identity; all three option buttons only refresh the
 * option state, and other sources are ignored.
 */
class OutputSchemaListener implements ActionListener {

    private final OutputSchema schema;

    OutputSchemaListener(OutputSchema schema) {
        this.schema = schema;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if ( source==schema.okButton ) {
            schema.okButtonPressed(e);
        } else if ( source==schema.cancelButton ) {
            schema.cancelButtonPressed(e);
        } else if ( source==schema.helpButton ) {
            schema.helpButtonPressed(e);
        } else if ( source==schema.firstOptionButton || source==schema.secondOptionButton || source==schema.thirdOptionButton ) {
            schema.updateOptionState();
        }
    }
}
