package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog box used for viewing/editing a {@link DocumentBase} to configure settings
 * for one of the transports that use a directory of the file system.
 */
public abstract class FileSystemTransportDialog extends BundledTransportDialog
{
    /**
     * Assigned in buildLayout. Subclasses bind it in bindControls, so that call has to follow
     * buildLayout.
     */
    protected ChangeTrackingTextField directoryField;



    /**
     * Sets only the title. Each subclass copies its document into workingDocument and then calls
     * buildLayout and bindControls itself.
     */
    public FileSystemTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, AdminMenuPanel.resources.getString("DLG_FILESYS_TRANS_TITLE"), doc);
    }


    protected void buildLayout()
    {
        Component[] components = new Component[]
        {
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FILESYS_TRANS_DIRECTORY")),
            directoryField = new ChangeTrackingTextField(new FileNameDocument(), 25),
        };

        IndentedFormPanel formPanel = new IndentedFormPanel();

        // Steps over label/field pairs; components must have an even length.
        for (int i = 0; i < components.length; i += 2)
        {
            formPanel.addPair(components[i], components[i + 1], 2);
        }

        AbstractButton button = new ValueButton(AdminMenuPanel.resources.getString("BROWSE_BUTTON"));
        formPanel.addCellAlign(button, 2, 0);
        // Browsing is only possible on the local file system.
        if (Toolbox.isRemoteServer())
        {
            button.setEnabled(false);
        }

        // The listener is attached even on a remote server, where the disabled button cannot fire
        // it.
        button.addActionListener(new BrowseButtonListener(this));

        StackPanel vcomponents = new PaddedPanel();

        vcomponents.add(formPanel, 1);

        vcomponents.add(createButtonPanel(), 2);

        getContentPane().add(vcomponents);
    }

    /**
     * Package-level access to the shared message bundle.
     */
    static ResourceBundle getBundle()
    {
        return AdminMenuPanel.resources;
    }
}
