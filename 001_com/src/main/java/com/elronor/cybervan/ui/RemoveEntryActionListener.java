/*
 * Removes the secondary ID selected in the owner's list, forces a document update and then
 * refreshes the shown list.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

class RemoveEntryActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  RemoveEntryActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Expects a selection and a DefaultListModel holding strings; with nothing selected the index
    // is -1, and the model lookup throws an exception for that index.
    String selectedId = (String) ((DefaultListModel) PartnerDialogBase.getSecondaryIdList(owner).getModel()).getElementAt(PartnerDialogBase.getSecondaryIdList(owner).getSelectedIndex());
    PartnerDialogBase.removeSecondaryId(owner, selectedId);
    owner.getDocument().setForceUpdate(true);
    PartnerDialogBase.refreshSecondaryIds(owner);
  }
}
