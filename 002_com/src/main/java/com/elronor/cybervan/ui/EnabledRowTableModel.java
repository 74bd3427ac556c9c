/*
 * Table model over a vector of rows. The column 0 cells can be edited only while that cell's
 * CertificateState is selected, and every other cell is read-only.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class EnabledRowTableModel extends DefaultTableModel
{
   private final TrustedRootDialog owner;

   EnabledRowTableModel(TrustedRootDialog owner, Vector vector, int length)
   {
      super(vector, length);
      this.owner = owner;
   }

   public Class getColumnClass(int columnIndex)
   {
      // Class of the first row's value in that column.
      return dataVector.elementAt(0).elementAt(columnIndex).getClass();
   }

   public boolean isCellEditable(int row, int col)
   {
      if (col == 0) {
         // Each row's first cell must be a CertificateState for this cast to succeed.
         return ((CertificateState) dataVector.elementAt(row).elementAt(0)).isSelected();
      }

      return false;
   }
}
