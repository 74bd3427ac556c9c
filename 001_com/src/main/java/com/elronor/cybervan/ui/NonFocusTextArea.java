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
     * Starts with the given text and size (moved over from the 002 copy, used by
     * PostRequestDialog); not word-wrapped and editable unless the caller says otherwise.
     */
    public NonFocusTextArea(String text, int rows, int columns)
    {
        super(text, rows, columns);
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
