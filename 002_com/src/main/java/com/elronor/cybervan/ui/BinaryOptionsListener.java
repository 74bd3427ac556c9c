/*
 * Opens a settings dialog for the selected row of the server dialog's partner table. The dialog is
 * chosen by comparing column 1 of that row with ServerDialog's key strings through its collator.
 * Each dialog receives the owner's frame, the parent JDialog, the shared document, the mode, the
 * document string at 11264 and, in BINARY mode only, the selected partner.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;

class BinaryOptionsListener implements ActionListener
{

    BinaryOptionsListener(ServerDialog serverdialog, JDialog jdialog, String s)
    {
        owner = serverdialog;
        parent = jdialog;
        mode = s;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = ServerDialog.getPartnerTable(owner).getSelectedRow();
        // With no row selected, getSelectedRow returns -1 and nothing opens.
        if(-1 != i)
        {
            Vector vector = ServerDialog.getPartnerTable(owner).getRow(i);
            String s = ServerDialog.getDocument11(owner).getString(11264);
            String s1 = null;
            // mode must be non-null because equals is called on it; in any mode other than BINARY,
            // s1 is passed on as null.
            if(mode.equals("BINARY"))
                s1 = ServerDialog.getSelectedPartner(owner);
            String s2 = (String)vector.elementAt(1);
            if(ServerDialog.getCollator(owner).equals(s2, ServerDialog.mqSeriesKey))
                (new MqConnectionDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
            if(ServerDialog.getCollator(owner).equals(s2, ServerDialog.jmsKey))
                (new JmsSettingsDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
            else
            if(ServerDialog.getCollator(owner).equals(s2, ServerDialog.ftpIntegrationKey))
                (new FtpSettingsDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
            else
            if(ServerDialog.getCollator(owner).equals(s2, ServerDialog.postProcessingKey))
                (new BinPostProcDialog(owner.getFrame(), parent, ServerDialog.getDocument11(owner), mode, s, s1)).show();
        }
    }

    private final ServerDialog owner;
    private JDialog parent;
    private String mode;
}
