/*
 * Checks the validity period typed into the new certificate dialog against the unit chosen in its
 * period combo before moving on. Years must be 1 to 50, months 1 to 600, and any other unit 1 to
 * 999. An out-of-range value shows that unit's error message over the given dialog and stays on
 * the card. A valid value refreshes validation and period, then advances the navigator.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.elronor.cybervan.helper.MessageDialogs;

public class ValidatePeriodListener implements ActionListener {
    private JDialog dialog;
    private final NewCertificateDialog panel;

    ValidatePeriodListener(NewCertificateDialog p, JDialog d) {
        panel = p;
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        int period = 0;

        try {
            // Non-numeric or empty text leaves period at 0, which then fails every range check
            // below.
            period = Integer.parseInt(NewCertificateDialog.validityField.getText());
        } catch (NumberFormatException nfe) {}

        String cType = (String) panel.getPeriodCombo().getSelectedItem();

        // Compared with the default locale's Collator against the localized unit names, so a match
        // follows that locale's collation rules instead of exact string equality.
        if (Collator.getInstance().equals(cType, BaseDialog.bundle.getString("DLG_CERT_NEW_YEARS"))) {
            if ((period < 1) || (period > 50)) {
                MessageDialogs.showMessage(dialog, BaseDialog.bundle.getString("DLG_CERT_NEW_INVALID_YEARS_MSG"),
                                           JOptionPane.ERROR_MESSAGE);

                return;
            }
        } else
            if (Collator.getInstance().equals(cType, BaseDialog.bundle.getString("DLG_CERT_NEW_MONTHS"))) {
                if ((period < 1) || (period > 600)) {
                    MessageDialogs.showMessage(dialog, BaseDialog.bundle.getString("DLG_CERT_NEW_INVALID_MONTHS_MSG"),
                                               JOptionPane.ERROR_MESSAGE);

                    return;
                }
            } else {
                // Any unit other than years or months is checked as days; for example, 365 passes
                // and 1000 fails.
                if ((period < 1) || (period > 999)) {
                    MessageDialogs.showMessage(dialog, BaseDialog.bundle.getString("DLG_CERT_NEW_INVALID_DAYS_MSG"),
                                               JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

        // Reached only with an in-range period, so the period is updated and the card changes only
        // after validation passes.
        panel.showValidation();
        panel.updatePeriod();
        panel.getNavigator().nextCard();
    }
}
