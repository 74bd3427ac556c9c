package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * The CenteredPanel is a layout container that shows a panel in
 * the center of the container.
 *
 */
public class CenteredPanel extends GridBagPanel {
    /**
     * Class constructor.
     */    
    public CenteredPanel() {
        super();
        setAnchor(GridBagConstraints.CENTER);
    }

    /**
     * Adds the panel you want centered.
     *
     * @param component The component to add.
     * @return The component that was added.
     */

    public Component add(Component component) {
        // Fills the width, but with weighty 0 the spare height splits above and below, centering
        // it vertically; each add takes the next column.
        return addComponent(component, -1, 0, 1, 1, FILL_BOTH,
            getAnchor(), 1, 0);
    }
}
