package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * The IndentedRowPanel is a layout container that shows rows of
 * components up to the full width of the panel.
 *
 */
public class IndentedRowPanel extends GridBagPanel {
    private int indentAmount = 0;
    private static final int INDENT_STEP = 20;

    /**
     * Constructs an empty IndentedRowPanel.
     */
    public IndentedRowPanel() {
        super();
        // 8 pixels left and right, 4 top and bottom.
        setMargins(8, 4);
    }

    /**
     * Adds a row to the panel containing a component in the first column.
     *
     * @param component The component to place in the column in the panel row.
     * @return The component that was added.
     */
    public Component add(Component component) {
        return add(component, FILL_NONE);
    }

    /**
     * Adds a row to the panel containing a component in the first column.
     *
     * @param component The component to place in the column in the panel row.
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

        // getMargins returns a copy, so the indent is applied by setting it and undone after the
        // add; later rows keep the base margin.
        Insets margin = getMargins();
        if (indentAmount != 0) {
            margin.left += indentAmount;
            setMargins(margin);
        }

        // Column 0 and relative row: every call starts a new row. The anchor is always NORTHWEST,
        // whatever setAnchor was given.
        addComponent(component, 0, -1, 1, 1, fill, GridBagConstraints.NORTHWEST, xWeight, yWeight);

        if (indentAmount != 0) {
            margin.left -= indentAmount;
            setMargins(margin);
        }

        return component;
    }

    /**
     * This method creates an empty row in the panel layout. This is used
     * to "space things out"
     */
    public void addBlankRow() {
        // Zero weights: the blank row only takes a text line's height plus margins.
        addComponent(new ValueLabel(" "), 0, -1, 2, 1, FILL_BOTH,
            GridBagConstraints.WEST, 0, 0);
    }

    /**
     * This method creates an empty row that stretches in both directions.
     * This is used to "space things out"
     */
    public void addBlankCell() {
        // FILL_BOTH gives weights 1 and 1, so this row takes all spare height and keeps earlier
        // rows at the top.
        add(new ValueLabel(" "), FILL_BOTH);
    }

    /**
     * Indents the panel one "tab stop."
     */
    public void indent() {
        indentAmount += INDENT_STEP;
    }

    /**
     * Outdents the panel one "tab stop."
     */
    public void outdent() {
        indentAmount -= INDENT_STEP;
        if (indentAmount < 0) {
            indentAmount = 0;
        }
    }
}
