package com.elronor.cybervan.ui;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Scroll pane that never reports less than 480 by 250. Its preferred size is the same clamped
 * minimum, so the content's own preferred size is never reported.
 */
class MinSizeComponent extends com.elronor.ui.ScrollPane
{
    MinSizeComponent(RootCertDialog a, Component b)
    {
        super (b);
        this.owner = a;	
    }
    
    /**
     * Return the minimum size of the panel.
     */
    public Dimension getMinimumSize()
    {
        Dimension a = super.getMinimumSize();
            
        if (a.width < MIN_WIDTH)
        {
            a.width = MIN_WIDTH;
        }
        
        if (a.height < MIN_HEIGHT)
        {
            a.height = MIN_HEIGHT;
        }
            
        return a;
    }
    
    /**
     * Return the preferred size of the panel, which is its minimum size.
     */
    public Dimension getPreferredSize()
    {
        // Growing MIN_WIDTH or MIN_HEIGHT also grows the preferred size.
        return getMinimumSize();
    }
    
// constants --------------------------------------------------------------
    
    private static final int MIN_WIDTH = 480;
    private static final int MIN_HEIGHT = 250;

    private final RootCertDialog owner;
}
