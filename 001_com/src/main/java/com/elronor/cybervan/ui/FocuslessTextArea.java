/*
 * JTextArea built from text, rows and columns that reports itself as not focus-traversable, so
 * focus traversal skips it.
 */
package com.elronor.cybervan.ui;

import javax.swing.JTextArea;

class FocuslessTextArea 
    extends JTextArea
{
    FocuslessTextArea(StatusDialog a, String b, int c, int d)
    {
        super (b, c, d);
        owner = a;
    }
    
    public boolean isFocusTraversable()
    {
        return false;
    }

    private final StatusDialog owner;
}
