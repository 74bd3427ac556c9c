/*
 * Sends a recovery request for one log row to the controller and reports the result in a dialog.
 * The message starts with an online or offline status, depending on whether the request threw. It
 * then adds the first returned record's start time and subject as a success (position 1), or as a
 * failure with its note. On success the row at the stored sequence is removed from the log table,
 * except for runbase ids 1 and 2, and the log pane is reloaded.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.recovery.RecoveryRecord;
import com.elronor.cybervan.recovery.RecoveryReportBuilder;
import com.elronor.ui.ComponentTask;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;

class RunbaseRecoveryTask extends ComponentTask {
    private int sequence;
    private Row row;
    private final int runbaseId;
    private final LogPane owner;
    
    RunbaseRecoveryTask(LogPane owner, int runbaseId, Component context, Row row, int sequence) {
        super(context);
        this.owner = owner;
        this.runbaseId = runbaseId;
        this.sequence = sequence;
        this.row = row;
    }

    public void finished() {
        Vector cmds = new RecoveryReportBuilder().createRecord(row, runbaseId);
        StringBuffer buf = new StringBuffer(255);
        RecoveryRecord lastCommand = null;
        int messageType;
        Object[] formatArgs = new Object[1];
        try {
            // If the request throws, cmds keeps the locally built records, so the code below reads
            // those instead of a server answer.
            cmds = ControllerHelper.recoveryRequest(cmds);
            formatArgs[0] = AbstractCertActionPane.resources.getString("PANE_RUNBASE_ONLINE");
        } catch (Exception ex) {
            formatArgs[0] = AbstractCertActionPane.resources.getString("PANE_RUNBASE_OFFLINE");
        }
        buf.append(MessageFormat.format(AbstractCertActionPane.resources.getString("PANE_RUNBASE_STATUS_MSG"), formatArgs));
        // Error is the default type; only a first record with position 1 switches it to
        // information.
        messageType = JOptionPane.ERROR_MESSAGE;
        if (cmds != null && cmds.size() > 0) {
            try {
                // Only the first element is read; an element that is not a RecoveryRecord leads to
                // the incompatible-response text.
                lastCommand = (RecoveryRecord) cmds.elementAt(0);
                Object[] recordArgs = { lastCommand.getStartTime(), lastCommand.getSubject() };
                messageType = JOptionPane.INFORMATION_MESSAGE;
                if (lastCommand.getPosition() == 1) {
                    buf.append(MessageFormat.format(AbstractCertActionPane.resources.getString("PANE_RUNBASE_SUCCESS"), recordArgs));
                } else {
                    buf.append(MessageFormat.format(AbstractCertActionPane.resources.getString("PANE_RUNBASE_FAILED"), recordArgs));
                    buf.append("   ");
                    buf.append(lastCommand.getNote());
                    messageType = JOptionPane.ERROR_MESSAGE;
                }
            } catch (Exception ex) {
                buf.append("Server returned an incompatible response vector");
            }
        } else {
            buf.append("Server returned an empty response vector");
        }
        MessageDialogs.showMessage(LogPane.getLoggingFrame(this.owner), buf.toString(), AbstractCertActionPane.resources.getString("PANE_RUNBASE_REPROCESS_TITLE"), messageType);
        if (lastCommand != null && lastCommand.getPosition() == 1) {
            // Row removal is skipped for runbase ids 1 and 2, but the reload still happens.
            if (this.runbaseId != 1 && this.runbaseId != 2) {
                this.owner.table.removeRow(this.sequence);
            }
            this.owner.reloadAll();
        }
    }
}
