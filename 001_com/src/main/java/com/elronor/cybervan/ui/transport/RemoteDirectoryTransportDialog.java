/*
 * Edits one directory setting, field 6468, of a partner document through a working copy, using the
 * form built by FileSystemTransportDialog. In view mode the constructor strips asterisks from the
 * dialog and clears the dirty state once binding is done. Validation uses a DocumentChecker and,
 * when it finds nothing, copies the field back only if the copy's main settings record marks it
 * modified.
 */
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
import com.elronor.cybervan.ui.PartnerDialogBase;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog box used for viewing/editing a {@link DocumentPartner} to configure settings
 * for the remote directory transport.
 */
public class RemoteDirectoryTransportDialog extends FileSystemTransportDialog
{

    private final int[] fieldIds = {
        6468,
    };


    public RemoteDirectoryTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, doc);

        // Edit a copy of the document.
        workingDocument = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner) doc).copyTo((DocumentPartner) workingDocument);

        resetFields(fieldIds);

        // Set only on the copy; 6467 is not in fieldIds, so it is never written back.
        workingDocument.setBoolean(6467, true);

        buildLayout();
        bindControls();
        // Runs only after the layout is built and the control is registered, so it acts on the
        // finished dialog.
        if (PartnerDialogBase.isViewMode())
        {
            BatchPartWizard.stripAsterisks(this);
            validator.setAllDirty(false);
        }
    }


    protected void bindControls()
    {
        validator.register(directoryField, 6468, workingDocument, TextFieldBinder.getInstance());
    }


    protected Vector getValidationErrors()
    {
        // The checker is told to apply its flag only outside view mode.
        DocumentChecker checker = new DocumentChecker((DocumentPartner) workingDocument,
            !PartnerDialogBase.isViewMode());

        Vector errors = checker.validateFileSystem();

        if (errors.isEmpty())
        {
            saveDefaults();
        }

        return errors;
    }


    private void saveDefaults()
    {
        DbRecord basicDb = ((DocumentPartner) workingDocument).getMainSettings();

        DocumentBase doc = getPartnerDocument();
        // Field ids are masked to their low byte for the modified check: 6468 & 0xff is 68, so
        // isModified(68) decides whether 6468 is written back; if it is not modified, the original
        // document keeps its value.
        for (int i = 0; i < fieldIds.length; i++)
        {
            // Only copy back the fields that were modified.
            if (basicDb.isModified(fieldIds[i] & 0xff))
            {
                doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
            }
        }
    }


    protected MetaSettings createMeta()
    {
        return PartMetaRegistry.getInstance();
    }


    protected DocumentPartner getPartnerDocument()
    {
        return (DocumentPartner) getDocument();
    }
}
