/*
 * Cell renderer that greys out a cell when column 1 of the owner table's model is not the async
 * label, then lets DefaultTableCellRenderer draw it.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class EnabledStateRenderer extends DefaultTableCellRenderer
{
   private final InboundTuningTable owner;

   EnabledStateRenderer(InboundTuningTable owner)
   {
      this.owner = owner;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isS, boolean hasF, int row, int column)
   {
      // Mark field as disabled if it's not async.
      setEnabled(InboundTuningTable.isAsyncLabel((String) owner.getModel().getValueAt(row, 1)));
      // setEnabled runs before super on every call, because one shared component draws every cell
      // and would otherwise keep the last row's state.
      return super.getTableCellRendererComponent(table, value, isS, hasF, row, column);
   }
}
