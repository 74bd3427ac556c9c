/*
 * Binds the key-size combo box to the document cell at metaRow and metaCol. Loading refills the
 * combo with three localized size labels and selects the stored string; saving stores the selected
 * label text unchanged.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

class KeySizeBinder implements ControlBinding
{
  private static ResourceBundle messages = Toolbox.getResourceBundle();

  /**
  * Handles the key size combo box for self-signed certs.
  */
  public void bind(
    boolean direction, RecordAccessor doc,
    MetaStore metadata, int metaRow, FocusableComponent control)
  {
    bind( direction, doc, metadata, metaRow, 0, control );
  }
  
  public void bind(
    boolean direction, RecordAccessor doc,
    MetaStore metadata, int metaRow, int metaCol, FocusableComponent control)
  {
    // Controls that are not a ValueComboBox are ignored.
    if (! (control instanceof ValueComboBox) )
      return;
    
    JComboBox ComboButton = (ValueComboBox) control ;

    if (direction)
    {
      // putting data out
      ComboButton.removeAllItems();
      ComboButton.addItem(messages.getString("DLG_CERT_NEW_512"));
      ComboButton.addItem(messages.getString("DLG_CERT_NEW_1024"));
      ComboButton.addItem(messages.getString("DLG_CERT_NEW_2048"));
      
      // The stored value is matched against the label texts, so it selects a size only when it
      // equals one of them, as values written by save do.
      String f = doc.getStringAt(metaRow, metaCol);
      ComboButton.setSelectedItem(f);
    }
    else
    {
      // getting data in

      String sel = (String) ComboButton.getSelectedItem();
      doc.setString(metaRow, metaCol, sel);
    }
  }
}
