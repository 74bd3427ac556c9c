/*
 * Abstract base for the JMS transport dialogs that owns the ten input fields and builds their
 * layout: a titled JNDI group and a titled JMS group of label and field rows, followed by the
 * dialog's button panel. Subclasses such as JmsTransportDialog create their working document, call
 * layoutJmsFields and only then register bindings, since the fields stay null until layout runs.
 * Each password field has a confirm partner that the subclasses bind to the same column and
 * compare during validation.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.ValueLabel;

import java.awt.Component;

import javax.swing.JFrame;

public abstract class JmsTransportDialogBase
	extends ValidatedDialog
	implements Persistable
{
	/**
	 * JNDI group fields, created and assigned inside layoutJmsFields rather than in the
	 * constructor.
	 */
	protected ChangeTrackingTextField urlField;
	protected ChangeTrackingTextField factoryField;
	protected ChangeTrackingTextField usernameField;
	protected TrackedPasswordField passwordField;
	protected TrackedPasswordField confirmPasswordField;

	/**
	 * JMS group fields, whose user and paired password fields mirror those of the JNDI group.
	 */
	protected ChangeTrackingTextField queueFactoryField;
	protected ChangeTrackingTextField queueField;
	protected ChangeTrackingTextField jmsUserField;
	protected TrackedPasswordField jmsPasswordField;
	protected TrackedPasswordField jmsConfirmPasswordField;

	public JmsTransportDialogBase(
		JFrame owner,
		DocumentBase document)
	{
		// Only the shared title is set here, so no field exists until a subclass calls
		// layoutJmsFields.
		super(
			owner,
			BaseDialog.bundle.getString("DLG_JMS_TRANS_TITLE"),
			document);
	}

	/**
	 * Layout the JMS fields.
	 */
	protected void layoutJmsFields()
	{
		// Labels and fields alternate, so the length must stay even; each assignment inside the
		// initializer also stores the field in its protected member.
		Component jndiChildren[] =
		{
			// URL field
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_URL")),
				urlField = new ChangeTrackingTextField(new UrlDocument(), 25),

			// Factory field
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_FACTORY")),
				factoryField = new ChangeTrackingTextField(25),

			// Username field
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_USER")),
				usernameField = new ChangeTrackingTextField(25),

			// Password fields.
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_PASSWORD")),
				passwordField = new TrackedPasswordField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_CONFIRM_PASSWORD")),
				confirmPasswordField = new TrackedPasswordField(25)
		};

		Component jmsChildren[] =
		{
			// Queue Factory field.
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_QUEUE_FACTORY")),
				queueFactoryField = new ChangeTrackingTextField(25),

			// Queue field.
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_QUEUE")),
				queueField = new ChangeTrackingTextField(25),

			// User field.
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_USER")),
				jmsUserField = new ChangeTrackingTextField(25),

			// Password fields.
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_PASSWORD")),
				jmsPasswordField = new TrackedPasswordField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_CONFIRM_PASSWORD")),
				jmsConfirmPasswordField = new TrackedPasswordField(25)
		};

		// Create jndi UI.
		IndentedForm jndiForm = new IndentedForm();
		jndiForm.setMargins(8, 1);
		TitledPanel jndiPanel =
			new TitledPanel(jndiForm,
				BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_BOX_TITLE"));
		// The index advances twice per pass, label then field: ten components give five rows
		// starting at 0, 2, 4, 6 and 8, while an odd length would throw
		// ArrayIndexOutOfBoundsException on the final pass.
		for (int index = 0; index < jndiChildren.length; )
		{
			jndiForm.addRow(
				jndiChildren[index++],
				jndiChildren[index++],
				2);
		}

		// Create jms UI.
		IndentedForm jmsForm = new IndentedForm();
		jmsForm.setMargins(8, 1);
		TitledPanel jmsPanel =
			new TitledPanel(jmsForm,
				BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_BOX_TITLE"));
		// The same pairing loop is used here, so jmsChildren must also have an even length.
		for (int index = 0; index < jmsChildren.length; )
		{
			jmsForm.addRow(
				jmsChildren[index++],
				jmsChildren[index++],
				2);
		}

		// Create panel to hold the two titled panels.
		IndentedRowPanel centerPanel = new IndentedRowPanel();
		centerPanel.setMargins(0);
		// Both titled groups share one panel, so together they take a single slot in the outer
		// panel.
		centerPanel.add(jndiPanel, 2);
		centerPanel.add(jmsPanel, 2);

		// Put the centerPanel and the buttons in the padded panel.
		IndentedRowPanel rightPanel = new PaddedRowPanel();
		rightPanel.add(centerPanel, 1);
		// The button panel comes from createButtonPanel in the parent and is added after the
		// groups.
		rightPanel.add(createButtonPanel(), 2);

		// Add right panel to content pane.
		getContentPane().add(rightPanel);
	}
}
