package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A panel for positioning components in a two-column layout with "tab-stop"-like indentations
 * available.
 *
 */
public class IndentedForm extends GridBagPanel {
    /**
     * Indent in pixels, added to the left margin of the left-column cell only while a row is being
     * added.
     */
    private int indentAmount = 0;
    private static final int INDENT_STEP = 20;

    /**
     * Constructs an empty IndentedForm.
     */
    public IndentedForm() {
        super();
        setAnchor(GridBagConstraints.WEST);
        // 8 pixels left and right, 4 top and bottom.
        setMargins(8, 4);
    }

    /**
     * Row -1 is GridBagConstraints.RELATIVE, so the cell goes below whatever was last placed in
     * its columns.
     */
    private Component addCell(Component component, int col, int fill, int indentState) {
            return placeCell(component, col, -1, fill, indentState);
    }

    /**
     * The fourth argument is used as the grid width in columns and the last as the fill mode,
     * which also picks the weights. A null component adds nothing and returns null.
     */
    private Component placeCell(Component component, int col, int row, int fill, int indentState) {
        if (component == null) {
            return null;
        }

        double xWeight = 0;
        double yWeight = 0;

        // Weights follow the fill: both gives 1 and 1, horizontal only x, vertical only y, and
        // FILL_NONE keeps both at 0 so the cell takes no spare space.
        switch(indentState) {
            case FILL_BOTH:
                xWeight = 1;
                yWeight = 1;
                break;
            case FILL_HORIZONTAL:
                xWeight = 1;
                break;
            case FILL_VERTICAL:
                yWeight = 1;
        }

        return super.addComponent(component, col, row, fill, 1, indentState, getAnchor(), xWeight, yWeight);
    }

    /**
     * Adds a row to the panel with components in the first and second columns.
     * If one of the two components is missing, the other one spans both columns.
     *
     * @param left The left-most component in the added row.
     * @param right The component to place in the right-most column in the form.
     * @param fill What filling to apply to the component that spans both columns
     * or sits in the right-most column.
     * @return The component that was placed in the last column.
     */
    public Component addRow(Component left, Component right, int fill) {
        if (left == null && right == null) {
            return null;
        }

        // A lone right component spans both columns from column 0 and never gets the indent.
        if (left == null) {
            return addCell(right, 0, 2, fill);
        }
            
        // The indent widens the left margin only for the left cell and is taken off before the
        // right cell; with margin 8 and one indent the left cell gets 28, everything else 8.
        if (indentAmount != 0) {
            Insets margin = getMargins();
            margin.left += indentAmount;
            setMargins(margin);
            if (right == null) {
                // Alone, the left component spans both columns with the given fill; beside a right
                // component it never fills.
                addCell(left, 0, 2, fill);
            } else {
                addCell(left, 0, 1, FILL_NONE);
            }
            margin.left -= indentAmount;
            setMargins(margin);
        } else {
            if (right == null) {
                addCell(left, 0, 2, fill);
            } else {
                addCell(left, 0, 1, FILL_NONE);
            }
        }

        if (right == null) {
            return left;
        } else {
            return addCell(right, 1, 1, fill);
        }
    }

    /**
     * Adds a row to the panel with components in the first and second columns.
     * Each component gets its own filling behavior.
     *
     * @param left The left-most component in the added row.
     * @param leftJustification Filling behavior of the left-most component in its column.
     * @param right The component to place in the right-most column in the form.
     * @param rightJustification Filling behavior of the right-most component in its column.
     * @return The component that was placed in the last column.
     */
    public Component addRowAligned(Component left, int leftJustification, Component right, int rightJustification) {
        if (left == null && right == null) {
            return null;
        }

        if (left == null) {
            return addCell(right, 0, 2, rightJustification);
        }
            
        if (indentAmount != 0) {
            Insets margin = getMargins();
            margin.left += indentAmount;
            setMargins(margin);
            if (right == null) {
                addCell(left, 0, 2, leftJustification);
            } else {
                addCell(left, 0, 1, leftJustification);
            }
            margin.left -= indentAmount;
            setMargins(margin);
        } else {
            if (right == null) {
                addCell(left, 0, 2, leftJustification);
            } else {
                addCell(left, 0, 1, leftJustification);
            }
        }

        if (right == null) {
            return left;
        } else {
            return addCell(right, 1, 1, rightJustification);
        }
    }

    /**
     * Adds a row to the panel with labels in the first and second columns.
     *
     * @param left The component to place in the left-most column in the form.
     * @param right The component to place in the right-most column in the form.
     * @return The component that was placed in the last column.
     */
    public Component addRowDefault(Component left, Component right) {
        return addRow(left, right, FILL_NONE);
    }



    /**
     * Adds a row to the panel just like it was added with addRowDefault().
     *
     * @see #addRowDefault
     * @param comp The component that goes in the left-most column of the added row.
     * @return The component that was added.
     */
    public Component add(Component comp) {
        // Any plain add on this form becomes a full-width row; GridBagPanel calls JPanel's add
        // itself, so this does not recurse.
        return addRow(comp, null, FILL_NONE);
    }
    
    /**
     * Adds a row to the panel just like it was added with addRowDefault().
     * The filling behavior of this component in the column can be
     * specified.
     *
     * @see #addRowDefault
     * @param comp The component that goes in the left-most column of the added row.
     * @param fill Filling behavior of the given component in the desired column.
     * @return The component that was added.
     */
    public Component add(Component comp, int fill) {
        return addRow(comp, null, fill);
    }

    /**
     * Adds a component to a desired cell in the panel at the specified column index
     * (starting at zero) and row index, with the given filling behavior.
     *
     * @param component The component to add to the panel.
     * @param col Column index in which to place the component in this panel.
     * @param row Row index in which to place the component in this panel.
     * @param fill Filling behavior of the given component in the desired cell.
     * @return The component that was added.
     */
    public Component addFilledCell(Component component, int col, int row, int fill) {
        return placeCell(component, col, row, 1, fill);
    }

    /**
     * Adds a component to a desired cell in the panel at the specified column index
     * (starting at zero) and row index, without filling.
     *
     * @param component The component to add to the panel.
     * @param col Column index in which to place the component in this panel.
     * @param row Row index in which to place the component in this panel.
     * @return The component that was added.
     */
    public Component addUnfilledCellRow(Component component, int col, int row) {
        return addFilledCell(component, col, row, FILL_NONE);
    }

    /**
     * This method creates an empty row in the panel layout. This is used
     * to "space things out"
     */
    public void addBlankRow() {
        // A label holding one space spans both columns; zero weights keep the row at one text line
        // plus margins.
        addComponent(new ValueLabel(" "), 0, -1, 2, 1, FILL_BOTH,
            GridBagConstraints.WEST, 0, 0);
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
        // Clamped at zero, so extra outdents cannot give a negative indent; there is no upper
        // bound.
        if (indentAmount < 0) {
            indentAmount = 0;
        }
    }
}
