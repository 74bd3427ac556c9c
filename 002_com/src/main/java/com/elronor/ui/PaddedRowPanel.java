package com.elronor.ui;

import java.awt.Insets;

/**
 * Layout container for a single column of rows, with wider margins
 * than an IndentedRowPanel.
 *
 */
public class PaddedRowPanel extends IndentedRowPanel {
    /**
     * Class constructor.
     */
    public PaddedRowPanel() {
        super();

        // Insets order gives top 12, left 12, bottom 11, right 11.
        setMargins(new Insets(12, 12, 11, 11));
    }
}
