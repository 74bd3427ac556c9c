/*
 * Text field whose mask and length both come from the TIME_FIELD_MASK resource string.
 */
package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

public class CycloneTimeField
  extends CycloneFormattedTextField
{
  public CycloneTimeField() {
    super(mask, mask.length());
  }
  
  
  private static final String mask = Toolbox.getResourceBundle().getString("TIME_FIELD_MASK");
}
