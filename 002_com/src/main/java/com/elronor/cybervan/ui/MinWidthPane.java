/*
 * Combo box with the same 250-pixel floor: a smaller superclass minimum width is raised to 250,
 * and the preferred size equals that minimum.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.Dimension;

class MinWidthPane extends ValueComboBox
{
    private final PartnerBaseDialog owner;

    MinWidthPane(PartnerBaseDialog d)
    {
        owner = d;
    }

    public Dimension getMinimumSize()
    {
        Dimension size = super.getMinimumSize();
        if (size.width < 250) {
            size.width = 250;
        }
        return size;
    }

    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
}
