package com.elronor.cybervan.ui;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Side pane without a border and with a fixed minimum width.
 */
class FixedWidthPanel extends com.elronor.ui.ScrollPane
{
    FixedWidthPanel(GridContainer a, Component b)
    {
        super (b);
        this.owner = a;
        
        setBorder(null);
    }
    
    /**
     * Return the minimum size of the panel.
     */
    public Dimension getMinimumSize()
    {
        // Ignores the content's minimum size. Height 0 lets a layout shrink the pane vertically,
        // but never below width 100.
        return new Dimension(100, 0);
    }
    
    private final GridContainer owner;
}
