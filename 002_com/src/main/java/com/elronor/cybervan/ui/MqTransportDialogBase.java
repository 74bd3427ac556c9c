package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueLabel;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Shared layout for the MQ transport dialogs. The field references stay null until layoutMqFields
 * runs, so subclasses call it before binding.
 */
public abstract class MqTransportDialogBase
	extends ValidatedDialog
{
	protected ChangeTrackingTextField hostField;
	protected ChangeTrackingTextField portField;
	protected ChangeTrackingTextField queueManagerField;
	protected ChangeTrackingTextField queueField;
	protected ChangeTrackingTextField channelField;
	protected ChangeTrackingTextField userField;
	protected TrackedPasswordField passwordField;
	protected TrackedPasswordField confirmPasswordField;

	public MqTransportDialogBase(
		JFrame owner,
		DocumentBase document)
	{
		super(
			owner,
			BaseDialog.bundle.getString("DLG_MQ_TRANS_TITLE"),
			document);
	}

	/**
	 * Binds the MQ fields to the document; each transport dialog binds its own columns.
	 */
	protected abstract void bindControls();

	/**
	 * Layout the MQ fields.
	 */
	protected void layoutMqFields()
	{
		// The array alternates a label and its field, so its length must stay even. The port field
		// is five columns wide and filtered by NumericDocument.
		Component children[] =
		{
			// host field
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_HOST")),
				this.hostField = new ChangeTrackingTextField(25),

			// port field
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_PORT")),
				this.portField = new ChangeTrackingTextField(new NumericDocument(), 5),

			// queue manager field
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_Q_MGR")),
				this.queueManagerField = new ChangeTrackingTextField(25),

			// queue field
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_QUEUE")),
				this.queueField = new ChangeTrackingTextField(25),

			// channel field
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_CHANNEL")),
				this.channelField = new ChangeTrackingTextField(25),

			// user field
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_USER")),
				this.userField = new ChangeTrackingTextField(25),

			// password fields
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_PWD")),
				this.passwordField = new TrackedPasswordField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_MQ_TRANS_CONFIRM_PWD")),
				this.confirmPasswordField = new TrackedPasswordField(25)
		};

		// Add UI components to the form.
		IndentedForm form = new IndentedForm();
		// Steps by two, so children[index + 1] is always the field for the label at
		// children[index].
		for (int index = 0; index < children.length; index += 2)
		{
			form.addRow(children[index], children[index + 1],
				2);
		}

		// Add form and buttons to right side panel.
		IndentedRowPanel rightPanel = new PaddedRowPanel();
		rightPanel.add(form, 1);
		rightPanel.add(createButtonPanel(), 2);

		// Add right panel to content pane.
		getContentPane().add(rightPanel);
	}
}
