package com.elronor.cybervan.ui.tracker;

import com.elronor.ui.ValueComboBox;

import java.awt.Dimension;

// ***
// *** ChoiceBox whose maximum size is its preferred size, so that it does not stretch.
// ***

class NonStretchingList extends ValueComboBox
{
  private final ClearMenuAction tracker;

  NonStretchingList(ClearMenuAction tracker, Object[] items)
  {
    super(items);

    this.tracker = tracker;
  }

  /**
   * Capping the maximum at the preferred size stops layouts that honour maximum size from widening
   * the list.
   */
  public Dimension getMaximumSize()
  {
    return super.getPreferredSize();
  }
}
