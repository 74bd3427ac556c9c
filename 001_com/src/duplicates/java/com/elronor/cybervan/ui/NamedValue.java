package com.elronor.cybervan.ui;

import com.elronor.crossworks.LabelValue;

/**
 * Helper class to associate a display label with a <code>String</code>
 * value for the purpose of display in a selection list or
 * other component where only one value from a set of values must be
 * selected.
 */
final class NamedValue 
{
  private String label;
  private String value;

  /**
   * Constructor
   *
   * @param pair   the label and value to hold
   */
  public NamedValue (LabelValue pair)
  {
  	// Both fields are copied from the pair once, when this object is built.
  	label = pair.label;
  	value = pair.value;
  }


  public String getValue ()
  {
    return value;
  }

  public String toString ()
  {
    // Returns the label so list components display it, while getValue yields the stored value.
    return label;
  }
}
