package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class FindPartActionListener implements ActionListener {

  private final FindPartnerDialog owner;

  /**
   * Construct a listener to handle partner selection in the search results
   * panel. Listener is anonymous but it is owned by a
   * {@link com.elronor.cybervan.ui.FindPartnerDialog FindPartnerDialog}.
   *
   * @param owner the dialog context
   */
  FindPartActionListener(FindPartnerDialog owner) {
    this.owner = owner;
  }


  /**
   * Close the dialog and load the selected partner.
   *
   * @param e (ignored)
   */
  public void actionPerformed(ActionEvent e) {
    int row = FindPartnerDialog.getResultsTable(owner).getSelectedRow();
    // getSelectedRow returns -1 when no row is selected, so the user gets a message and nothing is
    // loaded.
    if (row == -1) {
      MessageDialogs.showMessage(
        owner,
        BaseDialog.bundle.getString("DLG_FIND_PART_NO_SELECTION_MSG"));
    } else {
      Vector choice = (FindPartnerDialog.getResultsTable(owner)).getRow(row);
      // The dialog is closed first. The partner name and id are then read from the row by column
      // index and handed to the dialog's owner.
      owner.onClose();
      FindPartnerDialog.getPartnerPane(owner).selectCommunityAndPartner(
          (String) choice.elementAt(FindPartnerDialog.getNameColumn()),
          (String) choice.elementAt(FindPartnerDialog.getIdColumn()));
    }
  }
}
