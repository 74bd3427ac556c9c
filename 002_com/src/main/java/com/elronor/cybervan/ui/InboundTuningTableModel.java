package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.LicenseEdition;

import javax.swing.table.DefaultTableModel;

/** Called via InboundTuningTable.
 */

class InboundTuningTableModel extends DefaultTableModel
{

   /**
    * Column 4 is checked first, so in advanced edition B it falls through to the general rule
    * below.
    */
   public boolean isCellEditable(int row, int column)
   {
      if (column == 4 && !LicenseEdition.isAdvancedEditionB())
         return false;

      // A Sync Indicator column editor is editable only for Enterprise and Advanced edition
      // and if the transport is capable of supporting synch document.
      if (column == 1)  {
         // Outside enterprise or advanced editions the mode is never editable.
         if (LicenseEdition.isEnterpriseOrAdvanced()) {
            NamedIndexEntry ie = (NamedIndexEntry) getValueAt(row, 0);
            // Does not have an Id, then doesn't support Synch.
            return ie.hasId();
         }
         else return false;
      }
      else {
         // Compares with the literal "Sync", not with InboundTuningTable.syncLabel.
         NamedIndexEntry ieToc = (NamedIndexEntry) getValueAt(row, 0);
         // If the transport supports synch, the other columns are editable only when not in Sync mode.
         if (ieToc.hasId()) return !(((String) getValueAt(row, 1)).equals("Sync"));

         return true;
      }
   }
}
