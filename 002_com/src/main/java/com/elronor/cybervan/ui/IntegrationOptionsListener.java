/*
 * Opens the settings dialog that matches the name of the clicked ValueButton. Each dialog gets the
 * owning ServerDialog's frame, the parent dialog, the document, the listener's mode, the document
 * value under key 11264, and the selected partner, which is set only in BINARY mode.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.elronor.ui.ValueButton;

class IntegrationOptionsListener implements ActionListener
{

    IntegrationOptionsListener(ServerDialog serverdialog, JDialog jdialog, String s)
    {
        owner = serverdialog;
        parent = jdialog;
        mode = s;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        String s = ServerDialog.getDocument11(owner).getString(11264);
        String s1 = null;
        // In any mode other than BINARY the partner passed on stays null.
        if(mode.equals("BINARY"))
            s1 = ServerDialog.getSelectedPartner(owner);
        // Events from sources that are not a ValueButton are ignored.
        if(obj instanceof ValueButton)
        {
            String s2 = ((ValueButton)obj).getName();
            // Button names are compared with the owner's collator rather than String.equals.
            if(ServerDialog.getCollator(owner).equals(s2, "MQ"))
                (new MqConnectionDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
            else
            if(ServerDialog.getCollator(owner).equals(s2, "FTP"))
                (new FtpSettingsDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
            // JMS and post-processing names are checked here; post-processing opens
            // PostProcessDialog in EDI mode and XmlPostProcDialog in any other mode.
            if(ServerDialog.getCollator(owner).equals(s2, "JMS"))
                (new JmsSettingsDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
            else
            if(ServerDialog.getCollator(owner).equals(s2, "POST_PROC_INTEGRATION"))
                if(mode.equals("EDI"))
                    (new PostProcessDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
                else
                    (new XmlPostProcDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
        }
    }

    private final ServerDialog owner;
    private JDialog parent;
    private String mode;
}
