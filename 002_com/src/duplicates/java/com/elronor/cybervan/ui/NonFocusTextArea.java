package com.elronor.cybervan.ui;

import javax.swing.JTextArea;

/**
 * Text area that focus traversal skips.
 */
class NonFocusTextArea extends JTextArea
{
   private final PostRequestDialog owner;

   /**
    * Construct a new text area.
    */
   NonFocusTextArea(PostRequestDialog owner, String text, int rows, int columns)
   {
      super(text, rows, columns);
      this.owner = owner;
   }

   /**
    * Does not let the focus in this Component.
    */
   public boolean isFocusTraversable()
   {
      // Returning false keeps Tab traversal from stopping here.
      return false;
   }
}
