package com.elronor.ui;

import java.awt.Component;

import javax.swing.BorderFactory;

/**
 * A panel containing a content component inside a titled border.
 *
 */
public class TitledPanel extends IndentedForm {
    /**
     * Constructs a new TitledPanel.
     * @param component Component for inside the panel.
     * @param title Title of the panel border.
     */
    public TitledPanel(Component component, String title) {
        super();
        // Zero margins let the content sit right against the border; a null title leaves the panel
        // without one.
        setMargins(0);

        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }

        // Spans both columns and stretches horizontally.
        addRowAligned(component, FILL_HORIZONTAL, null, FILL_NONE);
    }
}
