package com.elronor.cybervan.ui;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Read-only, word-wrapping text area that is skipped in focus traversal.
 */
public class NonFocusTextArea 
    extends JTextArea 
{
    public NonFocusTextArea() 
    {
        // Starts empty, 11 rows by 40 columns.
        super ("", 11, 40);

        setFont(new Font("SansSerif", Font.PLAIN, 12));
        setRequestFocusEnabled(false);
        setEditable(false);

        // Word wrap text in this text area
        setLineWrap  (true);
        setWrapStyleWord (true);
    }
    
    /**
     * Together with setRequestFocusEnabled(false), this keeps the area out of keyboard focus
     * traversal.
     */
    public boolean isFocusTraversable()
    {
        return (false);
    }
}

// EOF
