/*
 * Combo box whose minimum and preferred width never drops below 250 pixels; larger superclass
 * sizes pass through unchanged.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.Dimension;

class MinWidthBox extends ValueComboBox
{
    private final PartnerBaseDialog owner;

    MinWidthBox(PartnerBaseDialog d)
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
