/*
 * Copies the given check box's current selected state into FindPartnerDialog's case-sensitivity
 * setting whenever an item event arrives.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxStateListener implements ItemListener {
  private final FindPartnerDialog owner;
  private final com.elronor.ui.CheckBox checkBox;

  CheckBoxStateListener(FindPartnerDialog owner, com.elronor.ui.CheckBox checkBox) {
    this.owner = owner;
    this.checkBox = checkBox;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    FindPartnerDialog.setCaseSensitive(checkBox.isSelected());
  }
}
