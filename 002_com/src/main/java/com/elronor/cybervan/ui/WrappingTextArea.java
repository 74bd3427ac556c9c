package com.elronor.cybervan.ui;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Adapts a TextArea with appropriate attributes for any component which needs
 * a word-wrapping text area.
 */
public class WrappingTextArea extends JTextArea
{

   // This constructor does not include any initial string
   public WrappingTextArea()
   {
      // Empty text, with a preferred size of 11 rows by 40 columns.
      super("", 11, 40);
      setFont(new Font("SansSerif", Font.PLAIN, 12));
      setRequestFocusEnabled(false);
      setEditable(false);
      // Wraps at word boundaries. It is read-only and takes no focus, so it only displays text.
      setLineWrap(true);
      setWrapStyleWord(true);
   }

   /**
    * Do not let focus go to this container.
    */
   public boolean isFocusTraversable()
   {
      return false;
   }

}
