/*
 * Binder between a key-size combo box and a document cell. With save true it refills the list with
 * three size labels from the resource bundle and selects the value stored in the document at the
 * given column and row. With save false it writes the chosen label back to that cell.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

import java.util.ResourceBundle;

/**
 * An internal binder that populates the key size list.
 *
 * @see Binder
 */
class KeySizeUpdater implements Binder
{
  private static ResourceBundle bundle = Toolbox.getResourceBundle();

  public void bind (boolean save, AttributeStore doc, MetaSettings meta,
                    int colId, Toggleable tg)
  {
    // Uses row 0 when no row is given.
    this.bind(save, doc, meta, colId, 0, tg);
  }

  public void bind (boolean save, AttributeStore doc, MetaSettings meta,
                    int colId, int colIndex, Toggleable tg)
  {
    if (tg instanceof ValueComboBox)
    {
      ValueComboBox cb = (ValueComboBox)tg;
      if (save) {
        cb.removeAllItems();
        cb.addItem(bundle.getString("DLG_CERT_NEW_512"));
        cb.addItem(bundle.getString("DLG_CERT_NEW_1024"));
        cb.addItem(bundle.getString("DLG_CERT_NEW_2048"));
        cb.setSelectedItem(doc.getValueAt(colId, colIndex));
      } else {
        doc.setValue(colId, colIndex, (String)cb.getSelectedItem());
      }
    }
  }

}
