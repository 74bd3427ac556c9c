package com.elronor.ui;

/**
 * Interface that can be used by any object that can be toggled.
 * @see ToggleItem
 */
public interface Toggleable{

  /** @return True if the item is selected. */
  boolean isSelected2();

  /** 
   * Sets the selected state of the item.
   * @param selected The new selected state. 
   */
  void setSelected( boolean selected );

  /** @return The value of this object. */
  Object getValue();
}
