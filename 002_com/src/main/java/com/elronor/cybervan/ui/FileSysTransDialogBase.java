package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * Common base class for both File Sys Transport dialogs, encompassing the common
 * directory field.
 */
public abstract class FileSysTransDialogBase extends ValidatedDialog implements Persistable {

	/**
	 * Base class constructor.
	 *
	 * @param owningWindow the owning frame
	 * @param doc the document the dialog is to edit
	 */
	public FileSysTransDialogBase(JFrame owningWindow, DocumentBase doc) {

		// The title comes from the shared resource bundle; subclasses create and fill the working
		// copy only after this returns.
		super(owningWindow, BaseDialog.bundle.getString("DLG_FILESYS_TRANS_TITLE"),
			doc);
	}

	/**
	 * Builds the common layout with a single directory name field.
	 */
	protected void buildDirectoryLayout() {

		// Label/field pairs; directoryField is assigned here, so subclasses must call this before
		// bindControls or the binding gets a null field.
		Component[] fields = {
			new ValueLabel(BaseDialog.bundle.getString("DLG_FILESYS_TRANS_DIRECTORY")),
			directoryField = new ChangeTrackingTextField(new FileNameDocument(),
				25)
		};

		IndentedForm form = new IndentedForm();
		// Steps by two, so the array length must stay even.
		for (int i=0; i<fields.length; i+=2) {
			form.addRow(fields[i], fields[i+1], GridBagConstraints.HORIZONTAL);
		}

		AbstractButton browseButton = new ValueButton(
			BaseDialog.bundle.getString("BROWSE_BUTTON"));
		form.addUnfilledCellRow(browseButton,
			GridBagConstraints.HORIZONTAL, 0);

		// Disable browsing when connected to a remote server.
		if (Toolbox.isRemoteServer())
			browseButton.setEnabled(false);

		// add listener
		browseButton.addActionListener(new BrowseLocalPathListener(this));

		// The form stretches in both directions; the button row stretches only horizontally.
		IndentedRowPanel buttonPanel = new PaddedRowPanel();
		buttonPanel.add(form, GridBagConstraints.BOTH);
		buttonPanel.add(createButtonPanel(), GridBagConstraints.HORIZONTAL);

		getContentPane().add(buttonPanel);
	}

	protected ChangeTrackingTextField directoryField;
}
