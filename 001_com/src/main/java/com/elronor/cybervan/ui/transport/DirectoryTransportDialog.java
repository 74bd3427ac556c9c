package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog box used for viewing/editing a {@link DocumentServer} to configure settings
 * for the directory transport.
 */
public class DirectoryTransportDialog extends FileSystemTransportDialog
{
    /**
     * Must include 11604, the id bound to directoryField, or saveDefaults would not copy the
     * directory back.
     */
    private final int[] fieldIds = {
        11604,
    };


    /**
     * doc must be a DocumentServer. The copy is made before buildLayout and bindControls, so both
     * the field and workingDocument exist when they are bound.
     */
    public DirectoryTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, doc);

        // Edit a copy of the document.
        workingDocument = new DocumentServer(Toolbox.getDbConnection());
        ((DocumentServer) doc).copyTo((DocumentServer) workingDocument);

        resetFields(fieldIds);

        workingDocument.setBoolean(11603, true);

        buildLayout();
        bindControls();
    }


    protected void bindControls()
    {
        validator.register(directoryField, 11604, workingDocument, TextFieldBinder.getInstance());
    }


    protected Vector getValidationErrors()
    {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer) workingDocument);
        Vector errors = checker.validateFilesysTransport();

        // The copy is written back only after validateFileSystemTransport reports no errors.
        if (errors.isEmpty())
        {
            saveDefaults();
        }

        return errors;
    }


    private void saveDefaults()
    {
        DocumentBase doc = getServerDocument();
        for (int i = 0; i < fieldIds.length; i++)
        {
            doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
        }
    }

    protected MetaSettings createMeta()
    {
        return ServerMeta.getInstance();
    }


    protected DocumentServer getServerDocument()
    {
        return (DocumentServer) getDocument();
    }

}
