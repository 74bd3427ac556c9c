package com.elronor.ui;

/**
 * Interface that can be used by any object that can be toggled.
 * @see ToggleItem
 */
public interface Toggleable{

  /** @return True if the item has been modified. */
  boolean isModified();

  /** 
   * Sets the modified state of the item.
   * @param modified The new modified state. 
   */
  void setModified( boolean modified );

  /** @return The value of this object. */
  Object getValue();
}
