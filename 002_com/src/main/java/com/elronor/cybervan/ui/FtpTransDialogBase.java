package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JFrame;

/**
 * Shared layout for the FTP transport dialogs; subclasses supply the fields and their bindings.
 */
public abstract class FtpTransDialogBase extends ValidatedDialog {

	/**
	 * Base class constructor.
	 *
	 * @param owningWindow the owning frame
	 * @param doc the document the dialog is to edit
	 */
	public FtpTransDialogBase(JFrame owningWindow, DocumentBase doc) {

		super(owningWindow, BaseDialog.bundle.getString("DLG_FTP_TRANS_TITLE"), doc);

	}

	/**
	 * Create and layout the fields specific to subclasses.
	 *
	 * @return the components as label/field pairs.
	 */
	protected abstract Component[] createFields();

	/**
	 * Lays out the subclass fields two per row above the button panel.
	 */
	protected void buildFormLayout() {

		// createFields must return an even count; an odd one throws ArrayIndexOutOfBoundsException
		// at fields[i + 1].
		Component[] fields = createFields();

		IndentedForm form = new IndentedForm();
		for (int i = 0; i < fields.length; i += 2) {
			form.addRow(fields[i], fields[i + 1],
				GridBagConstraints.HORIZONTAL);
		}

		// The form stretches both ways; the button panel stretches only horizontally.
		IndentedRowPanel buttonPanel = new PaddedRowPanel();
		buttonPanel.add(form, GridBagConstraints.BOTH);
		buttonPanel.add(createButtonPanel(), GridBagConstraints.HORIZONTAL);

		getContentPane().add(buttonPanel);
	}

	/**
	 * These stay null until createFields runs, so subclasses call buildFormLayout before binding
	 * them.
	 */
	protected ChangeTrackingTextField serverField;
	protected ChangeTrackingTextField usernameField;
	protected TrackedPasswordField passwordField;
	protected TrackedPasswordField confirmPasswordField;
	protected ChangeTrackingTextField inboxField;
	protected ChangeTrackingTextField pickupField;
	protected ChangeTrackingTextField ctrlPortField;

	protected ValueComboBox modeField;
	protected ValueComboBox xferTypeField;
	protected ValueCheckBox sslField;

}
