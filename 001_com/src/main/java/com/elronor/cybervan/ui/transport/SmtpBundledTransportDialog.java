/*
 * Edits the bundled SMTP transport's email address, field 11522, of a server document through a
 * working copy. The constructor copies the document, prepares the field, sets field 11577, then
 * builds a one-row form and binds the text field. getValidationErrors runs the server settings
 * validator and, on an empty result, writes the address back to the original document.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog box used for viewing/editing a {@link DocumentServer} to configure settings for the
 * SMTP bundled transport.
 */
public class SmtpBundledTransportDialog extends BundledTransportDialog
{
    /**
     * Created in buildLayout and registered in bindControls, so it is null until buildLayout runs.
     */
    private ChangeTrackingTextField emailAddressField;
    private final int[] fieldIds = {
        11522
    };


    /**
     * doc must be a DocumentServer or the cast throws ClassCastException. The dialog edits
     * workingDocument, a separate copy, and writes to the original only in saveDefaults.
     */
    public SmtpBundledTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, AdminMenuPanel.resources.getString("DLG_BUNDLED_SMTP_TRANS_TITLE"), doc);

        // Edit a copy of the document.
        workingDocument = new DocumentServer(Toolbox.getDbConnection());
        ((DocumentServer) doc).copyTo((DocumentServer) workingDocument);
        
        resetFields(fieldIds);
        
        // Set only on the copy; 11577 is not in fieldIds, so saveDefaults does not copy it back.
        workingDocument.setBoolean(11577, true);

        // buildLayout creates emailAddressField, which bindControls then registers; swapping the
        // calls would pass null to register.
        buildLayout();
        bindControls();
    }


    protected void buildLayout()
    {
        IndentedFormPanel cbeFormPanel = new IndentedFormPanel();
        Component[] components = new Component[]
        {
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_BUNDLED_SMTP_TRANS)EMAIL_ADDR")),
            emailAddressField = new ChangeTrackingTextField(25),
        };

        // Components are taken as label/control pairs; here there is one pair, so the loop runs
        // once with i = 0.
        for (int i = 0; i < components.length; i += 2)
        {
            cbeFormPanel.addPair(components[i], components[i + 1], 2);
        }

        StackPanel vcomponents = new PaddedPanel();

        vcomponents.add(cbeFormPanel, 1);

        vcomponents.add(createButtonPanel(), 2);

        getContentPane().add(vcomponents);
    }


    protected void bindControls()
    {
        validator.register(emailAddressField, 11522, workingDocument, TextFieldBinder.getInstance());
    }


    protected Vector getValidationErrors()
    {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer) workingDocument);
        // Any error skips saveDefaults and leaves the original document untouched by this method.
        Vector errors = checker.validateBundledSmtpTransport();

        if (errors.isEmpty())
        {
            saveDefaults();
        }

        return errors;
    }


    private void saveDefaults()
    {
        DocumentBase doc = getServerDocument();
        // Copies 11522 whether or not it changed.
        for (int i = 0; i < fieldIds.length; i++)
        {
            doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
        }
    }

    protected MetaSettings createMeta()
    {
        return ServerMeta.getInstance();
    }


    /**
     * The cast throws ClassCastException if the inherited document is not a DocumentServer.
     */
    protected DocumentServer getServerDocument()
    {
        return (DocumentServer) getDocument();
    }
}
