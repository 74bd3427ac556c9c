/*
 * Shows three fixed rows, for document types 1, 8 and 2, with labels taken from resources. Each
 * row holds three integer settings read from the owner's document under keys 17155, 17154 and
 * 17156. The row positions are remembered in ediRow, xmlRow and binaryRow so that save can address
 * each row directly. save calls validateOutbound first and writes nothing unless every check
 * passes.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class OutboundTuningTable extends BaseRecordTable implements Persistable
{
   private static final int COL_LABEL = 0;
   private static final int COL_POLL_RATE = 1;
   private static final int COL_DOCS_PER_CYCLE = 2;

   /**
    * These row indexes are set by addDocTypeRows and stay correct only while the rows keep the
    * order in which they were added.
    */
   private int ediRow;
   private int xmlRow;
   private int binaryRow;

   public OutboundTuningTable(ServerDialog owner)
   {
      super(owner, new OutboundTuningTableModel());

      Vector v = new Vector();
      ResourceBundle b = Toolbox.getResourceBundle();
      v.addElement(b.getString("DLG_SERVER_TUNING_DOC_TYPE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_POLL_RATE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_DOCS_PER_CYCLE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_OUT_THREADS"));

      DefaultTableModel tm = (DefaultTableModel) this.getModel();
      tm.setColumnIdentifiers(v);

      setColumnWidths(new int[] {125, 125, 125, 135});
      this.setPreferredScrollableViewportSize(new Dimension(400, 5 * this.getRowHeight()));

      setupRowHeader();
      addDocTypeRows();
   }


   private void addDocTypeRows()
   {
      PartnerStore bm = owner.getDocument12();

      // i counts rows as they are added, so an empty table gives the rows indexes 0, 1 and 2; this
      // assumes no rows were present before.
      int i = 0;
      Vector v;

      v = new Vector();
      v.addElement(resources.getString("DLG_SERVER_TUNING_DOC_EDI"));
      // The second argument selects the document type: 1 for this row, 8 for the next and 2 for
      // the last.
      v.addElement(bm.getString2(17155, 1));
      v.addElement(bm.getString2(17154, 1));
      v.addElement(bm.getString2(17156, 1));
      addRow2(v);
      ediRow = i++;

      v = new Vector();
      v.addElement(resources.getString("DLG_SERVER_TUNING_DOC_XML"));
      v.addElement(bm.getString2(17155, 8));
      v.addElement(bm.getString2(17154, 8));
      v.addElement(bm.getString2(17156, 8));
      addRow2(v);
      xmlRow = i++;


      v = new Vector();
      v.addElement(resources.getString("DLG_SERVER_TUNING_DOC_BINARY"));
      v.addElement(bm.getString2(17155, 2));
      v.addElement(bm.getString2(17154, 2));
      v.addElement(bm.getString2(17156, 2));
      addRow2(v);
      binaryRow = i++;
   }


   public boolean save()
   {
      // A failed validation returns false before any parseInt, so invalid text never reaches the
      // document.
      if (!validateOutbound()) return false;

      PartnerStore bm = owner.getDocument12();
      // There are nine writes in all: three keys for each of the sub-keys 1, 8 and 2, each value
      // parsed from a cell string of the matching row.
      bm.setIntValue(17155,
         1,  Integer.parseInt((String) getValueAt(ediRow, COL_LABEL)));
      bm.setIntValue(17154,
         1, Integer.parseInt((String) getValueAt(ediRow, COL_POLL_RATE)));
      bm.setIntValue(17156,
         1, Integer.parseInt((String) getValueAt(ediRow, COL_DOCS_PER_CYCLE)));

      bm.setIntValue(17155,
         8, Integer.parseInt((String) getValueAt(xmlRow, COL_LABEL)));
      bm.setIntValue(17154,
         8, Integer.parseInt((String) getValueAt(xmlRow, COL_POLL_RATE)));
      bm.setIntValue(17156,
         8, Integer.parseInt((String) getValueAt(xmlRow, COL_DOCS_PER_CYCLE)));

      bm.setIntValue(17155,
         2, Integer.parseInt((String) getValueAt(binaryRow, COL_LABEL)));
      bm.setIntValue(17154,
         2, Integer.parseInt((String) getValueAt(binaryRow, COL_POLL_RATE)));
      bm.setIntValue(17156,
         2, Integer.parseInt((String) getValueAt(binaryRow, COL_DOCS_PER_CYCLE)));

      return true;
   }


   private boolean validateOutbound()
   {
      // Each check shows its own message and returns at the first failure, so the user sees one
      // problem at a time.
      if (! (isColumnValid(COL_LABEL) && isColumnValid(COL_POLL_RATE) && isColumnValid(COL_DOCS_PER_CYCLE))) {
         MessageDialogs.showMessage(owner,
            resources.getString("DLG_SERVER_TUNING_OUTBOUND_DATA_ERROR"),
            0);
         return false;
      }

      if (!isColumnValidRange(COL_DOCS_PER_CYCLE, 1, 99)) {
         // The bounds passed to MessageFormat, 1 and 99, are the same numbers the check uses,
         // given as the first and second format arguments.
         MessageDialogs.showMessage(owner,
            MessageFormat.format(resources.getString("DLG_SERVER_TUNING_OUTBOUND_THREADS_ERROR"),
            new Object[] {new Integer(1), new Integer(99)}),
            0);
         return false;
      }

      if (!isColumnValidRange(COL_LABEL, 1, 32782)) {
         MessageDialogs.showMessage(owner,
            MessageFormat.format(resources.getString("DLG_SERVER_TUNING_OUTBOUND_POLLING_ERROR"),
            new Object[] {new Integer(1), new Integer(32782)}),
            0);
         return false;
      }

      if (!isColumnValidRange(COL_POLL_RATE, 0, 999)) {
         MessageDialogs.showMessage(owner,
            MessageFormat.format(resources.getString("DLG_SERVER_TUNING_OUTBOUND_DOCS_PER_CYCLE_ERROR"),
            new Object[] {new Integer(0), new Integer(999)}),
            0);
         return false;
      }

      return true;
   }
}
