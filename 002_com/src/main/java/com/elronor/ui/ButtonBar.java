package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A button container laid out horizontally and positionable in a layout container.
 *
 */

public class ButtonBar extends GridBagPanel {
    /** Center alignment flag. */
    public static final int ALIGN_CENTER = GridBagConstraints.CENTER;
    /** Right alignment flag. */
    public static final int ALIGN_RIGHT = GridBagConstraints.EAST;
    /** Left alignment flag. */
    public static final int ALIGN_LEFT = GridBagConstraints.WEST;

    private JPanel buttons = new JPanel();
    /**
     * Alignment code; must be set before layoutButtons runs.
     */
    private int alignment = ALIGN_CENTER;

    /**
     * Class constructor using the ALIGN_CENTER alignment code.
     */
    public ButtonBar() {
        super();
        layoutButtons();
    }

    /**
     * Class constructor that accepts an alignment code.
     *
     * @param alignmentCode The button placement of the button bar: ALIGN_CENTER, ALIGN_RIGHT, ALIGN_LEFT.
     */
    public ButtonBar(int alignmentCode) {
        super();
        alignment = alignmentCode;
        layoutButtons();
    }
  
    private void layoutButtons() {
        setAnchor(GridBagConstraints.WEST);
        Insets in = getMargins();
        // Gaps are the averages of opposite margins; with left 8 and right 4 the buttons are 6
        // pixels apart.
        int hgap = (in.right + in.left) / 2;
        int vgap = (in.bottom + in.top) / 2;
        // One row with 0 columns: GridLayout adds a column per button and gives all buttons the
        // same size.
        buttons.setLayout(new GridLayout(1, 0, hgap, vgap));
        if (alignment == ALIGN_LEFT) {
            addFiller2();
        }
        // With ALIGN_CENTER no filler is added, so the zero-weight grid is centered in the bar.
        super.addComponent(buttons, -1, 0, 1, 1, FILL_NONE, getAnchor(), 0, 0);
        if (alignment == ALIGN_RIGHT) {
            addFiller2();
        }
    }

    /**
     * Weights 1 and 1 give the filler all spare space.
     */
    private void addFiller2() {
        super.addComponent(new ValueLabel(), -1, 0, 1, 1,
            GridBagPanel.FILL_BOTH, getAnchor(), 1, 1);
    }	


    /**
     * Adds a button to the button row.
     *
     * @param component The component to add to the button row.
     * @return The component that was added.
     */
    public Component add(Component component) {
        // Buttons go into the inner GridLayout panel, not onto the bag grid.
        return buttons.add(component);
    }

    /**
     * Sets the space around the perimeter of this panel and lays out the buttons again.
     *
     * @param left The left margin of space around the perimeter of this panel.
     * @param right The right margin of space around the perimeter of this panel.
     * @param top The top margin of space around the perimeter of this panel.
     * @param bottom The bottom margin of space around the perimeter of this panel.
     */
    public void setMargins(int left, int right, int top, int bottom) {
        // Every setMargins overload reaches here; the bar is rebuilt so new gaps apply, re-adding
        // the same buttons panel with its buttons.
        super.setMargins(left, right, top, bottom);
        removeAll();
        layoutButtons();
    }
}
