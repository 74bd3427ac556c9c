/*
 * Binder that drives the validity-unit combo box of a certificate dialog and turns the dialog's
 * period text into one of three static counters on NewCertificateDialog. With save true it resets
 * the list, the counters and the text to a default of two years. With save false it reads the
 * chosen unit and parses the text into the matching counter only.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

import java.text.Collator;
import java.util.ResourceBundle;

/**
 * An internal binder used with NewCertificateDialog to manage the units in which
 * a certificate period is measured.
 *
 * @see Binder
 * @see NewCertificateDialog
 */
class ExpiryUnitUpdater implements Binder
{
  private static ResourceBundle bundle = Toolbox.getResourceBundle();
  NewCertificateDialog pane;

  public ExpiryUnitUpdater (NewCertificateDialog pane)
  {
    this.pane = pane;
  }


  /**
   * Delegates to the six-argument form with row index 0.
   */
  public void bind (boolean save, AttributeStore doc, MetaSettings meta,
                    int colId, Toggleable tg)
  {
    this.bind(save, doc, meta, colId, 0, tg);
  }


  public void bind (boolean save, AttributeStore doc, MetaSettings meta,
                    int colId, int colIndex, Toggleable tg)
  {
    // Any other Toggleable is ignored.
    if (tg instanceof ValueComboBox)
    {
      ValueComboBox cb = (ValueComboBox)tg;
      if (save) {
        cb.removeAllItems();
        cb.addItem(bundle.getString("DLG_CERT_NEW_DAYS"));
        cb.addItem(bundle.getString("DLG_CERT_NEW_MONTHS"));
        cb.addItem(bundle.getString("DLG_CERT_NEW_YEARS"));
        cb.setSelectedItem(bundle.getString("DLG_CERT_NEW_YEARS"));
        NewCertificateDialog.validityDays = 0;
        NewCertificateDialog.validityMonths = 0;
        NewCertificateDialog.validityYears = 0;
        NewCertificateDialog.validityField.setText("2");
      } else {
        String sel = (String)cb.getSelectedItem();
        // All three counters are cleared first, so at most one is nonzero afterwards; if the
        // selection matches no unit label, all three stay 0.
        NewCertificateDialog.validityDays = 0;
        NewCertificateDialog.validityMonths = 0;
        NewCertificateDialog.validityYears = 0;
        // Collator equality compares by the default locale's collation rules, not character by
        // character.
        if (Collator.getInstance().equals(sel, bundle.getString("DLG_CERT_NEW_DAYS"))) {
          try
          {
            // Example: with months selected, text "3" gives validityMonths 3; text "abc" or " 3"
            // fails Integer parsing and falls back to 1.
            NewCertificateDialog.validityDays = new Integer(NewCertificateDialog.validityField.getText()).intValue();
          } catch (NumberFormatException e) { NewCertificateDialog.validityDays = 1; }
        } else if (Collator.getInstance().equals(sel, bundle.getString("DLG_CERT_NEW_MONTHS"))) {
          try
          {
            NewCertificateDialog.validityMonths = new Integer(NewCertificateDialog.validityField.getText()).intValue();
          } catch (NumberFormatException e) { NewCertificateDialog.validityMonths = 1; }
        } else if (Collator.getInstance().equals(sel, bundle.getString("DLG_CERT_NEW_YEARS"))) {
          try
          {
            NewCertificateDialog.validityYears = new Integer(NewCertificateDialog.validityField.getText()).intValue();
          } catch (NumberFormatException e) { NewCertificateDialog.validityYears = 1; }
        }
      }
    }
  }



}
