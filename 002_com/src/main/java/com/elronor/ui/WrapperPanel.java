package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * A layout container that uses {@link com.elronor.ui.IndentedRowPanel}
 * internally to show a single column of stretchy components. <br>
 * This panel is used to make a single component fill a horizontal or vertical space.
 *
 */
public class WrapperPanel extends GridBagPanel {
    protected final int columns = 3;
    protected final int firstColumn = 0;
    protected final int rows = 2;
    protected final int firstRow = 0;
    /**
     * Every row goes into this inner panel, not onto the wrapper's own grid.
     */
    private IndentedRowPanel inner = new IndentedRowPanel();

    /**
     * Class constructor.
     */
    public WrapperPanel() {
        super();
        // Inner margins are zero; the wrapper puts insets of top 2, left 3, bottom 0, right 0
        // around it.
        inner.setMargins(0);
        // BOTH with weights 1 and 1 so the inner panel fills the whole wrapper.
        addComponent(inner, 0, 0, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1, 1, 2, 3, 0, 0);
    }

    /**
     * Adds a row to the panel containing a component in the first column.
     *
     * @param component The component to place in the column in the panel row.
     * @return The component that was added.
     */
    public Component add(Component component) {
        return inner.add(component);
    }

    /**
     * Adds a row to the panel containing a component in the first column.
     *
     * @param component The component to place in the column in the panel row.
     * @param fill Filling behavior of the given component in the desired column.
     * @return The component that was added.
     */
    public Component add(Component component, int fill) {
        return inner.add(component, fill);
    }

    /**
     * This method creates an empty row in the panel layout. This is used
     * to "space things out"
     */
    public void addBlankCell() { 
        inner.addBlankCell();
    }
}
