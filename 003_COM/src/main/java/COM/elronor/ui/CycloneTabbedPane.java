package com.elronor.ui;

import javax.swing.JTabbedPane;

/**
 *
 * The purpose of this object is to do some state
 * tracking for panels within the tabbed pane.
 *
 *
 */
public class CycloneTabbedPane extends JTabbedPane implements FocusableComponent
{

  /**
   * Returns the selected panel object.
   *
   * @return the component associated with the selected tab.
   */
  public Object getValue() {
    // Returns null when no tab is selected.
    return getSelectedComponent();
  }


  /**
   * @see com.elronor.ui.Toggleable#isModified()
   */
  public boolean isModified()
  {
    return modified;
  }

  /**
   * @see com.elronor.ui.Toggleable#setModified(boolean)
   */
  public void setModified(boolean modified)
  {
    this.modified = modified;
  }

  /**
   * Only stored here; changing tabs never sets or clears this flag.
   */
  private boolean modified = false;
 }
