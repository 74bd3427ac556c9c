/*
 * Builds and saves the inbound tuning grid of a server dialog, with one row per transport enabled
 * in the owner's document. Each row holds a NamedIndexEntry, a sync or async mode label and three
 * numeric settings kept as strings. The constructor sets headers, renderers and the mode editor,
 * then adds rows from the document's enable flags, and addRow3 keeps those rows in collator order
 * of name. The select methods remove a transport's row by its type value. save validates the
 * numeric columns, then writes every row back under the same keys addRow3 read.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Dimension;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

class InboundTuningTable extends BaseRecordTable implements Persistable, TransportType
{
   private static final ResourceBundle bundle = Toolbox.getResourceBundle();
   /**
    * Model column indexes. The fifth column, index 4, has no constant and appears as a literal in
    * the constructor and in save.
    */
   private static final int COL_TYPE = 0;
   private static final int COL_MODE = 1;
   private static final int COL_POLL_RATE = 2;
   private static final int COL_DOCS_PER_CYCLE = 3;

   // Disables cells of rows whose mode in column 1 is not async.
   private EnabledStateRenderer renderer = new EnabledStateRenderer(this);
   /**
    * Mode labels shared by the column 1 editor, addRow3 and isAsyncLabel. A cell's mode is stored
    * as one of these strings, not as a boolean.
    */
   static final String asyncLabel = bundle.getString("DLG_SERVER_TUNING_ASYNC");
   static final String syncLabel  = bundle.getString("DLG_SERVER_TUNING_SYNC");

   public InboundTuningTable(ServerDialog owner)
   {
      super(owner, new InboundTuningTableModel());

      // Five headers, matching the five values addRow3 puts in each row and the five widths set
      // below.
      Vector v = new Vector();
      ResourceBundle b = Toolbox.getResourceBundle();
      v.addElement(b.getString("DLG_SERVER_TUNING_XPORT_TYPE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_MODE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_POLL_RATE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_DOCS_PER_CYCLE"));
      v.addElement(b.getString("DLG_SERVER_TUNING_IN_THREADS"));

      DefaultTableModel tm = (DefaultTableModel) this.getModel();
      tm.setColumnIdentifiers(v);

      setColumnRenderer(new TypeComboRenderer(), COL_MODE);
      setColumnRenderer(renderer, COL_POLL_RATE);
      setColumnRenderer(renderer, COL_DOCS_PER_CYCLE);
      setColumnRenderer(renderer, 4);

      // Choosing an item writes the label string into the cell, and save later tests it with
      // isAsyncLabel.
      JComboBox inboundModes = new JComboBox(new Object[] {asyncLabel, syncLabel});

      this.getColumnModel().getColumn(COL_MODE).setCellEditor(new DefaultCellEditor(inboundModes));

      setColumnWidths(new int[] {100, 60, 120, 100, 100});
      // The viewport shows twelve rows; for example, a row height of 16 gives 16 * 12 = 192
      // pixels.
      this.setPreferredScrollableViewportSize(new Dimension(400, 12 * this.getRowHeight()));

      setupRowHeader();
      // Rows are added last, after the renderers, editor and widths are in place.
      addTransportRows();
   }


   /** Method adds row to table for every enabled transport.*/
   private void addTransportRows()
   {
      // Each key is one transport's enable flag. The call order here does not fix the row order,
      // since addRow3 inserts rows by name.
      DocumentBase doc = owner.getDocument12();

      if (doc.getBoolean(11599))
         addPopRow();
      if (doc.getBoolean(11577))
         addSmtpRow();
      if (doc.getBoolean(11579))
         addMqRow();
      if (doc.getBoolean(11544))
         addFtpRow();
      if (doc.getBoolean(11607))
         addJmsRow();

      if (doc.getBoolean(11545))
         addHttpRow();
      if (doc.getBoolean(11546))
         addHttpsRow();
      if (doc.getBoolean(11605))
         addIndirectHttpRow();
       if (doc.getBoolean(11606))
         addIndirectHttpsRow();
      if (doc.getBoolean(11603))
         addFileRow();
   }

   public void addPopRow()
   {
      // The second argument is the type value that keys the numeric settings and that
      // findRowOfType matches. Only SMTP, HTTP and HTTPS pass a third argument, the document flag
      // that holds their mode.
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_POP"), 1));
   }


   public void addSmtpRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_SMTP"),
                                           7, 11610));
   }

   public void addFtpRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_FTP"),
                                                                                2));
   }

   /** This method adds row to the table for Indirect HTTP Inbound. */
   public void addIndirectHttpRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_INDIRECT_HTTP"), 4));
   }

   /** This method adds row to the table for Indirect HTTPS Inbound. */
   public void addIndirectHttpsRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_INDIRECT_HTTPS"), 6));
   }

   /** This method adds row to the table for HTTP Inbound. */
   public void addHttpRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_HTTP"),
                                     3, 11611));
   }

   /** This method adds row to the table for HTTPS Inbound. */
   public void addHttpsRow()
   {
     addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_HTTPS"),
                                         5, 11612));
   }


   public void addJmsRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_JMS"), 10));
   }

   public void addMqRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_MQ"), 8));
   }

   public void addFileRow()
   {
      addRow3(new NamedIndexEntry(bundle.getString("DLG_SERVER_TUNING_XPORT_TYPE_FILE"), 9));
   }

   public void selectJmsRow()
   {
      // Removes the JMS row when it is present and changes nothing when it is not. The other
      // select methods do the same for their own type value.
      int jms = findRowOfType(10);
      if (jms != -1)
         removeRow2(jms);
   }

   public void selectMqRow()
   {
      int mq = findRowOfType(8);
      if (mq != -1)
         removeRow2(mq);
   }

   public void selectFileRow()
   {
      int file = findRowOfType(9);
      if (file != -1)
         removeRow2(file);
   }

   public void selectPopRow()
   {
      int pop = findRowOfType(1);
      if (pop != -1)
         removeRow2(pop);
   }

   public void selectSmtpRow()
   {
      int smtp = findRowOfType(7);
      if (smtp != -1)
         removeRow2(smtp);
   }

   public void selectFtpRow()
   {
      int ftp = findRowOfType(2);
      if (ftp != -1)
         removeRow2(ftp);
   }

   public void selectIndirectHttpRow()
   {
      int indirectHttp = findRowOfType(4);
      if (indirectHttp != -1)
         removeRow2(indirectHttp);
   }

   public void selectIndirectHttpsRow()
   {
      int indirectHttps = findRowOfType(6);
      if (indirectHttps != -1)
         removeRow2(indirectHttps);
   }

   public void selectHttpRow()
   {
      int http = findRowOfType(3);
      if (http != -1)
         removeRow2(http);
   }

   public void selectHttpsRow()
   {
      int https = findRowOfType(5);
      if (https != -1)
         removeRow2(https);
   }

   /**
    * Finds the row containing the given type in table.
    * @param type Type of the row in search.
    * @return index of row in search, or -1 if there is none.
    */
   private int findRowOfType(int type)
   {
      TableModel tm = getModel();
      for (int i = 0; i < getRowCount(); i++) {
         // Every row's column 0 must be a NamedIndexEntry, and the first row with a matching value
         // wins.
         NamedIndexEntry ie = (NamedIndexEntry) tm.getValueAt(i, COL_TYPE);
         if (ie.getValue() == type) return i;
      }
      return -1;
   }

   // Inserts the transport's row in alphabetical order of the names.
   private void addRow3(NamedIndexEntry ie)
   {
      PartnerStore bm = owner.getDocument12();

      Vector v = new Vector();
      v.addElement(ie);

      // A true flag means sync. Rows without a flag always start async, and save never writes
      // their mode back.
      if (ie.hasId())
         v.addElement(bm.getBoolean(ie.getId())?syncLabel:asyncLabel);
      else
         v.addElement(asyncLabel);

      // Poll rate, docs per cycle and the fifth column, each read by its key and the transport's
      // type value. save parses these strings back using the same pairing of key to column.
      v.addElement(bm.getString2(16899, ie.getValue()));
      v.addElement(bm.getString2(16898, ie.getValue()));
      v.addElement(bm.getString2(16900, ie.getValue()));

      TableModel tm = getModel();

      Collator coll = Collator.getInstance();

      int i;
      // Stops at the first row whose name sorts after the new one, so equal names go after
      // existing ones and an empty table gives 0. For example, with rows FTP and SMTP and a new
      // HTTP row, HTTP does not sort before FTP but does sort before SMTP, so i = 1. Since every
      // insertion starts from a sorted table, the rows stay sorted.
      for (i=0; i<getRowCount(); i++) {
         NamedIndexEntry ie2 = (NamedIndexEntry) tm.getValueAt(i, COL_TYPE);
         if (coll.compare(ie.getName(), ie2.getName()) < 0) {
            break;
         }
      }

      insertRow2(i, v);
   }


   public boolean save()
   {
      // Nothing is written to the document unless every check passes.
      if (!validateInbound()) return false;

      PartnerStore bm = owner.getDocument12();
      TableModel tm = getModel();

      for (int i=0; i<getRowCount(); i++) {
         NamedIndexEntry ie = (NamedIndexEntry) getModel().getValueAt(i, COL_TYPE);

         // Cells hold strings, so each one is parsed back to an int before it is stored under its
         // key and the row's type value.
         bm.setIntValue(16898,
            ie.getValue(), Integer.parseInt((String) tm.getValueAt(i, COL_DOCS_PER_CYCLE)));
         bm.setIntValue(16899,
            ie.getValue(), Integer.parseInt((String) tm.getValueAt(i, COL_POLL_RATE)));
         bm.setIntValue(16900,
            ie.getValue(), Integer.parseInt((String) tm.getValueAt(i, 4)));

         if (ie.hasId())
            bm.setBoolean(ie.getId(), !InboundTuningTable.isAsyncLabel((String) tm.getValueAt(i, COL_MODE)) );
      }

      return true;
   }


   private boolean validateInbound()
   {
      // All three columns must first pass isColumnValid, and any failure shows one general data
      // error.
      if (! (isColumnValid(1) && isColumnValid(2) &&
         isColumnValid(3))) {

         MessageDialogs.showMessage(owner,
            bundle.getString("DLG_SERVER_TUNING_INBOUND_DATA_ERROR"),
            0);

         return false;
      }

      // Ranges are then checked in order: column 3, then column 1, then column 2. The first
      // failure shows its own message, with the same bounds passed here, and stops the checks.
      if (!isColumnValidRange(3, 1, 99)) {

         MessageDialogs.showMessage(owner,
            MessageFormat.format(bundle.getString("DLG_SERVER_TUNING_INBOUND_THREADS_ERROR"),
            new Object[] {new Integer(1), new Integer(99)}),
            0);

         return false;
      }

      if (!isColumnValidRange(1, 1, 32782)) {
         MessageDialogs.showMessage(owner,
            MessageFormat.format(bundle.getString("DLG_SERVER_TUNING_INBOUND_POLLING_ERROR"),
            new Object[] {new Integer(1), new Integer(32782)}),
            0);

         return false;
      }

      if (!isColumnValidRange(2, 0, 999)) {
         MessageDialogs.showMessage(owner,
            MessageFormat.format(bundle.getString("DLG_SERVER_TUNING_INBOUND_DOCS_PER_CYCLE_ERROR"),
            new Object[] {new Integer(0), new Integer(999)}),
            0);

         return false;
      }

      return true;
   }

   public static boolean isAsyncLabel(String label)
   {
      // Compares with the default locale's collator rather than String.equals, the same kind of
      // comparison used to sort the rows.
      return Collator.getInstance().equals(label, asyncLabel);
   }
}
