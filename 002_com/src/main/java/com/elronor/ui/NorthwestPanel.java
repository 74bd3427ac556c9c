package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * A layout container that allows components to be lined up in
 * one row at the upper left of the container.  Components in this
 * panel will "pile up" side-by-side along the left side of this panel.
 *
 */
public class NorthwestPanel extends GridBagPanel {
    /**
     * Class constructor.
     */

    public NorthwestPanel() {
        super();

        // The anchor applies inside each cell; the grid as a whole stays at the left only when
        // some cell has weight, as addStretch gives.
        setAnchor(GridBagConstraints.NORTHWEST);
    }

    /**
     * Adds a component to the right of the components already in the row.
     *
     * @param component The component to place in the panel row.
     * @return The component that was added.
     */
    public Component add(Component component) {
        return add(component, FILL_NONE);
    }

    /**
     * Adds a component to the right of the components already in the row.
     *
     * @param component The component to place in the panel row.
     * @param fill Filling behavior of the given component in the desired column.
     * @return The component that was added.
     */
    public Component add(Component component, int fill) {
        double xWeight = 0;
        double yWeight = 0;

        switch (fill) {
            case FILL_BOTH:
                xWeight = 1;
                yWeight = 1;
                break;
            case FILL_HORIZONTAL:
                xWeight = 1;
                break;
            case FILL_VERTICAL:
                yWeight = 1;
                break;
        }

        // A gridx of -1 puts each component in the next column of row 0, right of the last one.
        return addComponent(component, -1, 0, 1, 1, fill, getAnchor(), xWeight, yWeight);
    }

    /**
     * This method adds an empty, stretching cell to the row. This is used
     * to "space things out"
     */
    public void addStretch() {
        // Weights 1 and 1 give this cell all spare space, pushing earlier components to the upper
        // left.
        super.addComponent(new ValueLabel(), -1, 0, 1, 1, FILL_BOTH,
            getAnchor(), 1, 1);
    }
}
