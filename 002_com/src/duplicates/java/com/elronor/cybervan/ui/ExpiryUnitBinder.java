/*
 * Binds the certificate expiry unit combo box to the static expiry fields of CertificateDialog,
 * not to the document. Loading refills the combo with the localized day, month and year labels,
 * selects years, zeroes all three expiry counts and puts 2 in the period field. Saving zeroes the
 * counts again, then sets only the count that matches the selected label, parsed from the period
 * field.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import java.text.Collator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

class ExpiryUnitBinder implements ControlBinding
{
  /**
   * Supplies the labels both for filling the combo and for recognising the selection on save, so
   * both sides compare the same localized text.
   */
  private static ResourceBundle messages = Toolbox.getResourceBundle();

  CertificateDialog panel;
  
  public ExpiryUnitBinder(CertificateDialog panel)
  {
    this.panel = panel;
  }

  /**
  * Handles the expiry period unit for self-signed certs.
  *
  * <p><bold>Side effects:</bold> moves data in or out of the public integers
  * CertificateDialog.expiryDays, CertificateDialog.expiryMonths and
  * CertificateDialog.expiryYears depending on direction of accessor used.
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
    // Any control that is not a ValueComboBox is left alone, and no static field changes.
    if (! (control instanceof ValueComboBox) )
      return;
    
    JComboBox ComboButton = (ValueComboBox) control ;

    if (direction)
    {
      // putting data out
      ComboButton.removeAllItems();
      ComboButton.addItem(messages.getString("DLG_CERT_NEW_DAYS"));
      ComboButton.addItem(messages.getString("DLG_CERT_NEW_MONTHS"));
      ComboButton.addItem(messages.getString("DLG_CERT_NEW_YEARS"));
      // With the period field set to 2 below, a dialog saved without edits gives expiryYears 2 and
      // zero days and months.
      ComboButton.setSelectedItem(messages.getString("DLG_CERT_NEW_YEARS"));

      // reset corresponding values

      CertificateDialog.expiryDays = 0;
      CertificateDialog.expiryMonths = 0;
      CertificateDialog.expiryYears = 0;

      CertificateDialog.expiryPeriodField.setText( "2" );
    }
    else
    {
      // getting data in

      String days = (String) ComboButton.getSelectedItem();

      // Clearing all three first keeps at most one count nonzero; if the selection matches no
      // label, all three stay 0.
      CertificateDialog.expiryDays = 0;
      CertificateDialog.expiryMonths = 0;
      CertificateDialog.expiryYears = 0;

      // Collator.equals compares using the default locale's collation rules rather than
      // String.equals.
      if (Collator.getInstance().equals(days, messages.getString("DLG_CERT_NEW_DAYS")))
      {
        try
        {
          CertificateDialog.expiryDays = new Integer(CertificateDialog.expiryPeriodField.getText());
        }
        catch (NumberFormatException floatEx)
        {
          // Text that does not parse as an int, such as empty text or 2.5, falls back to one unit.
          CertificateDialog.expiryDays = 1;
        }
      }
      else if (Collator.getInstance().equals(days, messages.getString("DLG_CERT_NEW_MONTHS")))
      {
        try
        {
          CertificateDialog.expiryMonths = new Integer(CertificateDialog.expiryPeriodField.getText());
        }
        catch (NumberFormatException floatEx)
        {
          CertificateDialog.expiryMonths = 1;
        }
      }
      else if (Collator.getInstance().equals(days, messages.getString("DLG_CERT_NEW_YEARS")))
      {
        try
        {
          CertificateDialog.expiryYears = new Integer(CertificateDialog.expiryPeriodField.getText());
        }
        catch (NumberFormatException floatEx)
        {
          CertificateDialog.expiryYears = 1;
        }
      }

    }
  }
}
