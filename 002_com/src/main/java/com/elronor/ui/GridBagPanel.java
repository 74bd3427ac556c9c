package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The GridBagPanel class is a GridBag-enabled JPanel that provides
 * methods to alter GridBag layout constraints when adding components.
 * 
 */
public class GridBagPanel extends JPanel {
    /** Fill none flag. */
    public static final int FILL_NONE = GridBagConstraints.NONE;
    /** Fill horizontal flag. */
    public static final int FILL_HORIZONTAL = GridBagConstraints.HORIZONTAL;
    /** Fill vertical flag. */
    public static final int FILL_VERTICAL = GridBagConstraints.VERTICAL;
    /** Fill both flag. */
    public static final int FILL_BOTH = GridBagConstraints.BOTH;

    /**
     * Default gap of 6 pixels per side; the shorter addComponent applies these margins as insets
     * to each component it adds.
     */
    private int marginTop = 6;
    private int marginBottom = 6;
    private int marginLeft = 6;
    private int marginRight = 6;
    /**
     * addComponent takes its anchor as an argument; this value is only what getAnchor hands to
     * subclasses, which pass it on.
     */
    private int anchor = GridBagConstraints.CENTER;
    private GridBagLayout layout = new GridBagLayout();

    /**
     * Class constructor.
     *
     */
    public GridBagPanel() {
        super();
        setLayout(layout);

    }

    /**
     * Adds a component to the panel with constraints.
     *
     * @param component Component to add.
     * @param gridx Column for component placement.
     * @param gridy Row for component placement.
     * @param gridwidth Component's width in columns.
     * @param gridheight Component's height in rows.
     * @param fill Definition whether the component is stretched horizontally (x direction) and/or vertically (y direction).
     * @param anchor Definition of where the component is positioned when it does not fill
     *               the allocated space.
     * @param weightx Size proportion to the right of other components.
     * @param weighty Size proportion towards bottom other components.
     * @param top Pixels of space at the top of the component.
     * @param left Pixels of space at the left of the component.
     * @param bottom Pixels of space at the bottom of the component.
     * @param right Pixels of space at the right of the component.
     * @return The Component added to the panel.
     */
    public Component addComponent(Component component, int gridx, int gridy, int gridwidth, int gridheight,
        int fill, int anchor, double weightx, double weighty,
        int top, int left, int bottom, int right) {

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        // Insets are set only when the four values sum above zero, otherwise the zero default
        // stays; so 0,0,0,0 and -2,0,0,1 both add no margin.
        if (top + bottom + left + right > 0) {
            gbc.insets = new Insets(top, left, bottom, right);
        }
        // Constraints are registered before the add, so the plain add below needs none of its own.
        if (layout != null) {
            layout.setConstraints(component, gbc);
        }
        // Calls JPanel's add directly, because subclasses override add(Component) to route into
        // this method and would loop otherwise.
        return super.add(component);
    }

    /**
     * Adds a component to the panel with constraints. The component
     * is added with the margins previously set for this panel.
     *
     * @param component Component to add.
     * @param gridx Column for component placement.
     * @param gridy Row for component placement.
     * @param gridwidth Component's width in columns.
     * @param gridheight Component's height in rows.
     * @param fill Definition whether the component is stretched horizontally (x direction) and/or vertically (y direction).
     * @param anchor Definition of where the component is positioned when it does not fill
     *               the allocated space.
     * @param weightx Size proportion to the right of other components.
     * @param weighty Size proportion towards bottom other components.
     * @return The Component added to the panel.
     */
    public Component addComponent(Component component, int gridx, int gridy, int gridwidth, int gridheight,
        int fill, int anchor, double weightx, double weighty) {

        // Margins are passed in Insets order: top, left, bottom, right.
        return addComponent(component, gridx, gridy, gridwidth, gridheight, fill, anchor,
            weightx, weighty, marginTop, marginLeft, marginBottom, marginRight);
    }

    /**
     * Sets the space around the perimeter of this panel.
     *
     * @param size Padding expressed in pixels around all four sides of the panel.
     */
    public void setMargins(int size) {
        setMargins(size, size, size, size);
    }

    /**
     * Sets the space around the perimeter of this panel.
     *
     * @param sideGap The left and right margins of space around the perimeter of this panel.
     * @param topBottomGap The top and bottom margins of space around the perimeter of this panel.
     */
    public void setMargins(int sideGap, int topBottomGap) {
        // sideGap sets left and right, topBottomGap sets top and bottom; an override of the
        // four-argument form is reached through here too.
        setMargins(sideGap, sideGap, topBottomGap, topBottomGap);
    }

    /**
     * Sets the space around the perimeter of this panel.
     *
     * @param leftGap The left margin of space around the perimeter of this panel.
     * @param rightGap The right margin of space around the perimeter of this panel.
     * @param topGap The top margin of space around the perimeter of this panel.
     * @param bottomGap The bottom margin of space around the perimeter of this panel.
     */
    public void setMargins(int leftGap, int rightGap, int topGap, int bottomGap) {
        // A negative value leaves that side unchanged, so -1 keeps a side. New margins apply only
        // to components added afterwards.
        if (leftGap >= 0) {
            marginLeft = leftGap;
        }

        if (rightGap >= 0) {
            marginRight = rightGap;
        }

        if (topGap >= 0) {
            marginTop = topGap;
        }

        if (bottomGap >= 0) {
            marginBottom = bottomGap;
        }
    }

    /**
     * Sets the space around the perimeter of this panel.
     *
     * @param margins The margins of space around the perimeter of this panel.
     */

    public void setMargins(Insets margins) {
        setMargins(margins.left, margins.right, margins.top, margins.bottom);
    }

    /**
     * Gets the margins of space around the perimeter of this panel.
     *
     * @return The margins of space around the perimeter of this panel.
     */
    public Insets getMargins() {
        // A new Insets each call, so callers may change it freely; the panel only sees the change
        // when it is passed back to setMargins.
        return new Insets(marginTop, marginLeft, marginBottom, marginRight);
    }

    /**
     * Adds an empty, elastic, horizontal spacer to this panel at the current row
     * and column. It will ensure that the next component added will be
     * placed in the row below.
     */
    public void addFiller() {
        // A gridy of -1 is GridBagConstraints.RELATIVE: the spacer goes below the last component
        // in column 0, taking all spare width with no margin.
        addComponent(new EtchedSpacerPanel(), 0, -1, 1, 1, FILL_HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
    }

    /**
     * Adds a vertical separator to this panel at the current row and column.
     */
    public void addSeparator() {
        // A gridx of -1 puts the separator in the next free column of row 0; weighty 1.0 gives it
        // the full height.
        addComponent(new EtchedPanel(), -1, 0, 1, 1, FILL_VERTICAL, GridBagConstraints.NORTH, 0.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Gets the current constraint anchor for this panel.
     *
     * @return The current constraint anchor for this panel.
     */
    protected int getAnchor() {
        return anchor;
    }

    /**
     * Sets the current constraint anchor for this panel.
     *
     * @param anch New constraint anchor for this panel.
     */
    public void setAnchor(int anch) {
        anchor = anch;
    }
}
