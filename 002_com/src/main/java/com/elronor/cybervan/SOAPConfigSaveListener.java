/*
 * Handles the SOAPConfig save button. It acts only when checkPasswordsMatch succeeds, then passes
 * the trust-store path and password and the key-store path and password, in that order, to
 * saveSettings. On success it closes the dialog; on failure it keeps the dialog open and shows an
 * error message.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.MessageDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/* package */ class SOAPConfigSaveListener implements ActionListener
{
    private final SOAPConfig soapConfig;

    /* package */ SOAPConfigSaveListener(SOAPConfig soapConfig)
    {
        this.soapConfig = soapConfig;
    }

    public void actionPerformed(ActionEvent evt)
    {
          if (SOAPConfig.checkPasswordsMatch(soapConfig))
          {
             // The argument order must match saveSettings: trust-store path, trust-store password,
             // key-store path, key-store password.
             if(!SOAPConfig.saveSettings( soapConfig,
                                           SOAPConfig.getTrustStoreField(soapConfig).getText(),
                                           SOAPConfig.getTrustStorePwdField(soapConfig).getPasswordText(),
                                           SOAPConfig.getKeyStoreField(soapConfig).getText(),
                                           SOAPConfig.getKeyStorePwdField(soapConfig).getPasswordText() ))
             {
                // A false result from saveSettings reuses the DBLOGIN_IO_ERROR message text, and
                // the dialog stays open so the entries can be corrected and saved again.
                MessageDialogs.showMessage( SOAPConfig.getFrame(soapConfig),
                SOAPConfig.getMessages().getString("DBLOGIN_IO_ERROR"),
                JOptionPane.ERROR_MESSAGE);
             }
             else
             {
                SOAPConfig.closeFrame(soapConfig);
             }
          }
       }
}
