/*
 * Dialog that edits a TransactionFilter. It covers a range via FilterPanel, plus max records,
 * partner, control id, status and source fields. The constructor titles the dialog with the
 * archive or runtime table name, depending on the trace flag, then builds the layout and copies
 * the filter's values into the fields. On save, applyFilter validates the input, writes it back
 * into the same filter object and calls refresh. The Reset button reaches the private field
 * clearing through the static reset. The fields map onto the filter as follows: control id to host
 * filter, status to method filter, source to path filter, and max records to status/count.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.meta.MaxRecordsValidator;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.ui.ProfileEntry;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.FormPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.WrappingTextArea;

import java.awt.Component;
import java.awt.Insets;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PartnerPanel extends BaseDialog
{
	/**
	 * First entry of the partner box and the value stored in the filter when no single partner is
	 * chosen.
	 */
	public static final String ALL_LABEL =
			resourceBundle.getString("DLG_ALERTS_FILTER_ALL");

	private FilterPanel filterPanel;

	private ChangeTrackingTextField controlIdField;

	private ChangeTrackingTextField sourceField;

	private ChangeTrackingTextField statusField;

	private ChangeTrackingTextField maxRecordsField;

	private ValueComboBox partnerBox;

	private TransactionFilter filter;


	public PartnerPanel(final JFrame parent, final TransactionFilter filter)
	{
		super(parent, "");
		final String tableName = Statistics.isTraceEnabled() ?
			resourceBundle.getString("FRM_LOG_ARCHIVE_TABLE") :
			resourceBundle.getString("FRM_LOG_RUNTIME_TABLE");
		final Object[] arguments = {tableName};
		setTitle(MessageFormat.format(
			resourceBundle.getString("DLG_TRANSACTIONS_FILTER_TITLE"),
			arguments));
		this.filter = filter;
		layoutDialog();
	}

	/**
	 * Called from the constructor after the filter field is assigned, which populate needs.
	 */
	protected void layoutDialog ()
	{
		getContentPane().add(createContentPanel());
		populate(); // Fill the fields from the current filter
	}

	protected Component createContentPanel()
	{
		// Description
		this.filterPanel = new FilterPanel(this.filter);
		StackPanel descriptionPanel = new StackPanel();
		String description = resourceBundle.getString(
			"DLG_TRANSACTIONS_FILTER_DESCRIPTION");
		descriptionPanel.add(new WrappingTextArea(description, 1, 50), 2);

		// The form
		RowPanel rowPanel = new RowPanel();
		rowPanel.setMargins(0);
		IndentedFormPanel topForm = new IndentedFormPanel();
		topForm.addPair(
			new CheckableLabel(resourceBundle.getString(
				"DLG_TRANSACTIONS_FILTER_MAX_RECORDS")),
			this.maxRecordsField = new ChangeTrackingTextField(
				new NumericDocument(), 14),
			2);
		topForm.addPair(
			new CheckableLabel(resourceBundle.getString(
				"DLG_TRANSACTIONS_FILTER_PARTNER")),
			this.partnerBox = new ValueComboBox(), 2);
		topForm.addPair(
			new CheckableLabel(resourceBundle.getString(
				"DLG_TRANSACTIONS_FILTER_CONTROL_ID")),
			this.controlIdField = new ChangeTrackingTextField(14),
			2);
		rowPanel.add(topForm);
		IndentedFormPanel bottomForm = new IndentedFormPanel();
		bottomForm.addPair(
			new CheckableLabel(resourceBundle.getString(
				"DLG_TRANSACTIONS_FILTER_STATUS")),
			this.statusField = new ChangeTrackingTextField(14),
			2);
		bottomForm.addPair(
			new CheckableLabel(resourceBundle.getString(
				"DLG_TRANSACTIONS_FILTER_SOURCE")),
			this.sourceField = new ChangeTrackingTextField(14),
			2);
		rowPanel.add(bottomForm, 2);

		// The buttons
		FormPanel buttonPanel = createButtonPanel();
		final AbstractButton button;
		buttonPanel.add(button = new ValueButton(resourceBundle.getString(
			"RESET_BUTTON")));
		// The listener receives this dialog so it can call the static reset.
		button.addActionListener(new PartnerActionListener(this));

		PaddedPanel p = new PaddedPanel();
		p.add(descriptionPanel, 2);
		p.setMargins(12, 4);
		p.add(new TitledPanel(filterPanel,
			resourceBundle.getString("DLG_FILTER_RANGE")), 2);
		p.setMargins(new Insets(12, 12, 11, 11));
		p.add(rowPanel, 1);
		p.add(buttonPanel, 2);
		return p;
	}

	/**
	 * Returns false and keeps the dialog open when applyFilter rejects the input; listeners are
	 * notified only on success.
	 */
	protected boolean saveAndClose ()
	{
		if (applyFilter())
		{
			notifyListenerSaved();
			hideOrDispose();
			return true;
		}
		return false;
	}


	/**
	 * ALL_LABEL always comes first, followed by the filter's options in enumeration order. The box
	 * is filled only here, so populate must run once.
	 */
	private void fillPartnerBox()
	{
		this.partnerBox.addItem(ALL_LABEL);
		Enumeration e = this.filter.getOptions().elements();
		while (e.hasMoreElements())
		{
			this.partnerBox.addItem(e.nextElement());
		}
	}

	private void populate()
	{
		fillPartnerBox();

		// The stored name resolves in one of three ways. It shows as ALL_LABEL when it collates
		// equal to that label, or when neither SettingsStore nor DbHelper knows it. Otherwise it
		// is wrapped in a ProfileEntry whose display text comes from SettingsStore when present,
		// else from DbHelper.lookupValue.
		String selected = this.filter.getNameFilter();
		boolean found = SettingsStore.hasKey(selected);
		boolean exists = DbHelper.exists(selected);
		if (Collator.getInstance().equals(selected, ALL_LABEL) || (!found &&
			!exists))
		{
			this.partnerBox.setSelectedItem(ALL_LABEL);
		}
		else
		{
			if (found)
			{
				this.partnerBox.setSelectedItem(new ProfileEntry(
					SettingsStore.getDisplayName(selected), selected));
			}
			else
			{
				this.partnerBox.setSelectedItem(new ProfileEntry(
					DbHelper.lookupValue(selected), selected));
			}
		}

		this.controlIdField.setText(this.filter.getHostFilter());
		this.statusField.setText(this.filter.getMethodFilter());
		this.sourceField.setText(this.filter.getPathFilter());

		// The filter's status holds the record limit; -1 means no limit and shows as an empty
		// field, while 250 shows as "250".
		int maxRecords = this.filter.getStatus();
		this.maxRecordsField.setText((maxRecords == -1 ? "" : String.valueOf(
			this.filter.getStatus())));
		// Packed after the texts are set so the dialog fits the filled fields.
		pack();
	}

	/**
	 * The default limit after reset depends on tracing: "100" when trace is enabled, empty
	 * otherwise.
	 */
	private void resetFields()
	{
		this.filterPanel.reset();
		this.controlIdField.setText("");
		this.partnerBox.setSelectedItem(ALL_LABEL);
		this.statusField.setText("");
		this.sourceField.setText("");
		this.maxRecordsField.setText(
			Statistics.isTraceEnabled() ? "100" : "");
	}

	/**
	 * The range is checked first. Partner, host, method and path are then written into the filter
	 * before the max-records check, so a rejected limit leaves those values already changed but
	 * without a refresh.
	 */
	private boolean applyFilter()
	{
		if (!this.filterPanel.applyFilter())
		{
			return false;
		}

		Object selectedItem = this.partnerBox.getSelectedItem();
		// A ProfileEntry contributes its underlying name; otherwise the item is the ALL_LABEL
		// string.
		if (selectedItem instanceof ProfileEntry)
		{
			this.filter.setNameFilter(
				((ProfileEntry)selectedItem).getName());
		}
		else
		{
			this.filter.setNameFilter((String)selectedItem);
		}

		this.filter.setHostFilter(this.controlIdField.getText());
		this.filter.setMethodFilter(this.statusField.getText());
		this.filter.setPathFilter(this.sourceField.getText());

		final MaxRecordsValidator validator = new MaxRecordsValidator(
			resourceBundle.getString("DLG_TRANSACTIONS_FILTER_MAX_RECORDS"));
		if (!validator.isValid(this.maxRecordsField.getText()))
		{
			Dialogs.showMessage(this, validator.getErrorMessage(),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// The raw text is stored only after the validator accepts it; refresh then applies the
		// updated filter.
		this.filter.setCount(this.maxRecordsField.getText());

		this.filter.refresh();
		return true;
	}
	
	protected MetaSettings createMeta()
	{
		return null;
	}

	/**
	 * Gives other classes in the package access to the private resetFields.
	 */
	static void reset(PartnerPanel panel)
	{
		panel.resetFields();
	}
}
