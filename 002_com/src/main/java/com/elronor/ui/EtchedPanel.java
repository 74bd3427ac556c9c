package com.elronor.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The EtchedPanel class provides an etched border for panels that
 * need a visual separation.
 * 
 */
public class EtchedPanel extends JPanel {
    /**
     * Class constructor.
     *
     */
    public EtchedPanel() {
        super();
        setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Gets the preferred size of the panel.
     *
     * @return  The preferred size of the panel.
     */

    public Dimension getPreferredSize() {
        // Preferred size is the same 2 by 2 minimum, so the panel shows as a thin etched line
        // unless the layout stretches it.
        return getMinimumSize();
    }

    /**
     * Gets the minimum size of the panel.
     * 
     * @return The minimum size of the panel.
     */
    public Dimension getMinimumSize() {
        return new Dimension(2, 2);
    }
}
