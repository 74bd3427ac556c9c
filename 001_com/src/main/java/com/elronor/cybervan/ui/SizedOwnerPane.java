/*
 * Puts a target component inside the shared ScrollPane and keeps the CertProfileDialog it was
 * built for; the preferred size is a constant rather than taken from the content.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ScrollPane;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Scroll pane with a fixed preferred size.
 */
class SizedOwnerPane extends ScrollPane
{
    private final CertProfileDialog owner;

    SizedOwnerPane(final CertProfileDialog owner, final Component target)
    {
        super( target );
        this.owner = owner;
    }


    //-----------------------------------------------------------------------
    // Component.
    //-----------------------------------------------------------------------

    public Dimension getPreferredSize()
    {
        // Always 450 wide by 200 high, whatever the wrapped component asks for.
        return new Dimension(450, 200 );
    }


}
