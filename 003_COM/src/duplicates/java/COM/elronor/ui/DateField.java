package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.FocusEvent;

public class DateField
  extends CycloneFormattedTextField
{
  public DateField() {
    super(mask, mask.length());
  }


  /**
   * Called when focus moves into this object. Puts the caret at the first
   * space character of the text, if there is one.
   */
  public void focusGained( FocusEvent fe )
  {
    // The SPACE_CHAR resource must be a Character object. It is looked up on every focus gain.
    int space = getText().indexOf(((Character) Toolbox.getResourceBundle().getObject("SPACE_CHAR")).charValue() );
    // With no space in the text, the caret stays where it was.
    if (space != -1)
      setCaretPosition(space);
  }


  static final String mask = Toolbox.getResourceBundle().getString("DATE_FIELD_MASK");
}
