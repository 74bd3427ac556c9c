/*
 * Date input field built from the bundle's DATE_FIELD_MASK; on focus it moves the caret to the
 * first SPACE_CHAR character in the text, if there is one.
 */
package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.FocusEvent;

/**
 * A Date input field with an Input Mask
 *
 */
public class DateField  extends CycloneFormattedTextField
{
   static final String dateMask = Toolbox.getResourceBundle().getString("DATE_FIELD_MASK");

   public DateField() {
      super(dateMask, dateMask.length());
   }
   
   public void focusGained(FocusEvent e) {
      // The bundle must hold SPACE_CHAR as a Character, or this cast throws.
      int carAt = getText().indexOf(((Character)Toolbox.getResourceBundle().getObject("SPACE_CHAR")).charValue());
      if(carAt!=-1){
         setCaretPosition(carAt);
      }
   }
   
}
