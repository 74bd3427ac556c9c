/*
 * Asks the user to re-enter the serial number, pre-filled with the one Toolbox currently holds; no
 * document stands behind the dialog. showValidation stores the edited text through Toolbox and has
 * the parent frame reset its title. Closing the window shuts the frame down and ends the program.
 * The parent is cast to FrameAdmin in both places, so it must be one.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

public class SerialReentryDialog extends BaseDialog implements Persistable {

	private ChangeTrackingTextField serialField;
	private String notes;

	public SerialReentryDialog(JFrame parent) {
		super(parent, bundle.getString("DLG_REG_TITLE"), null);
		buildLayout();
	}

	public void windowClosing(WindowEvent e) {
		// The exit runs even with no parent frame; System.exit(0) ends the JVM, so nothing after
		// the dialog runs.
		if (getFrame() != null) {
			((FrameAdmin) getFrame()).shutdown();
		}
		System.exit(0);
	}

	// overrides
	protected void buildLayout() {

		// create button panel
		FormPanel buttonPanel = new FormPanel();
		String label = bundle.getString("OK_BUTTON");
		ValueButton okButton = new ValueButton(label);
		okButton.addActionListener(new ReentryOkListener(this, null));
		buttonPanel.add(okButton);
		getRootPane().setDefaultButton(okButton);

		label = bundle.getString("CANCEL_BUTTON");
		AbstractButton cancelButton = new ValueButton(label);
		cancelButton.addActionListener(new ReentryCancelListener(this, null));
		buttonPanel.add(cancelButton);

		// create label
		PaddedRowPanel rowPanel = new PaddedRowPanel();
		String text = bundle.getString("DLG_REG_REENTER_MSG");
		rowPanel.add(new ValueLabel(text));
		serialField = new ChangeTrackingTextField(Toolbox.getSerialNumber());
		rowPanel.add(serialField, 1);

		// assemble layout
		rowPanel.add(buttonPanel, 2);
		getContentPane().add(rowPanel);
	}

	// overrides

	protected void showValidation() {
		// Stores the field text as typed, without trimming.
		Toolbox.setSerialNumber(serialField.getText());
		((FrameAdmin) getFrame()).resetTitle();
	}

	protected MetaStore createMeta() {
		return new MetaStore();
	}

}
