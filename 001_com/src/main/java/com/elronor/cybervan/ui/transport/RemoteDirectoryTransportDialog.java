package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.BatchPartWizard;
import com.elronor.cybervan.ui.WizardDialogSupport;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog box used for viewing/editing a {@link DocumentPartner} to configure settings
 * for the remote directory transport.
 */
public class RemoteDirectoryTransportDialog extends FileSystemTransportDialog
{

    /**
     * Each id's low byte is what saveDefaults checks for changes: 6468 & 0xff = 68.
     */
    private final int[] fieldIds = {
        6468,
    };


    /**
     * Unlike the directory transport dialog, doc must be a DocumentPartner, or the cast throws.
     */
    public RemoteDirectoryTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, doc);

        // Edit a copy of the document.
        document12 = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner) doc).copyTo((DocumentPartner) document12);

        resetFields(fieldIds);

        document12.setValue(6467, true);

        buildLayout();
        bindControls();
        // Runs after layout and binding, since both steps act on the finished controls. In wizard
        // mode, asterisks are stripped and buttons is disabled.
        if (BatchPartWizard.isWizardMode())
        {
            WizardDialogSupport.stripAsterisks(this);
            buttons.setEnabled(false);
        }
    }


    protected void bindControls()
    {
        buttons.bind(directoryField, 6468, document12, TextFieldBinder.getInstance());
    }


    protected Vector getValidationErrors()
    {
        // The second argument is false in wizard mode and true otherwise.
        DocumentChecker checker = new DocumentChecker((DocumentPartner) document12,
            !BatchPartWizard.isWizardMode());

        Vector errors = checker.validateFileSystem();

        if (errors.isEmpty())
        {
            saveDefaults();
        }

        return errors;
    }


    private void saveDefaults()
    {
        DbRecord basicDb = ((DocumentPartner) document12).getBasicDb();

        // Only the low byte reaches isModified, so ids sharing those eight bits would share one
        // flag. Unmodified fields keep the original document's value.
        DocumentBase doc = getPartnerDocument();
        for (int i = 0; i < fieldIds.length; i++)
        {
            // Only copy back the fields that were modified.
            if (basicDb.isModified(fieldIds[i] & 0xff))
            {
                doc.setValue(fieldIds[i], document12.getValue(fieldIds[i]));
            }
        }
    }


    protected MetaSettings getMetaData()
    {
        return PartMetaRegistry.getInstance();
    }


    protected DocumentPartner getPartnerDocument()
    {
        return (DocumentPartner) getDocument();
    }
}
