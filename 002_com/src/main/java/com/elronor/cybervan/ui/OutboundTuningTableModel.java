/*
 * Locks column 3 unless LicenseEdition.isAdvancedEditionB() holds; every other cell is always
 * editable.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.LicenseEdition;

import javax.swing.table.DefaultTableModel;

class OutboundTuningTableModel extends DefaultTableModel
{
   public boolean isCellEditable(int row, int column)
   {
      if (!LicenseEdition.isAdvancedEditionB()) {
         if (column == 3)
            return false;
         else
            return true;
      }
      else
         return true;
   }
}
