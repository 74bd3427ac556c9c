/*
 * Edits a TrafficFilter object in place through a dialog. The constructor stores the filter,
 * buildPanel creates the controls, and loadFilterValues copies the filter's values into them and
 * shows the direction and status controls only when the filter supports them. saveAndClose
 * validates the input, writes every value back through applyFilterValues, calls refresh on the
 * filter and notifies listeners. resetFilters restores the default selections in the controls
 * only, and they reach the filter only on a later save.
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
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ChangeTrackingTextField;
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
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

public class TrafficFilterDialog
	extends BaseDialog
{
	public static final String FILTER_BOTH_LABEL = resourceBundle.getString("DLG_TRAFFIC_FILTER_BOTH");
	public static final String FILTER_INBOUND_LABEL = resourceBundle.getString("DLG_TRAFFIC_FILTER_INBOUND");
	public static final String FILTER_OUTBOUND_LABEL = resourceBundle.getString("DLG_TRAFFIC_FILTER_OUTBOUND");
	public static final String FILTER_ALL_LABEL = resourceBundle.getString("DLG_TRAFFIC_FILTER_ALL");
	/**
	 * Uses the same resource key as FILTER_ALL_LABEL, so the "all" item in the sender, receiver
	 * and doc-type combos has the same text.
	 */
	public static final String FILTER_ALL_STATUS_LABEL = resourceBundle.getString("DLG_TRAFFIC_FILTER_ALL");
	public static final String FILTER_NON_MDNS_LABEL = resourceBundle.getString("DLG_TRAFFIC_FILTER_NON_MDNS");

	/**
	 * Built on the same filter object, and its applyFilter must succeed before this dialog writes
	 * its own fields.
	 */
	private FilterPanel filterPanel;

	// Settings
	private ChangeTrackingTextField controlIdField;
	private ChangeTrackingTextField maxRecordsField;
	private ValueComboBox senderCombo;
	private ValueComboBox receiverCombo;
	private ValueComboBox directionCombo;
	private CheckableLabel directionLabel;
	private ValueComboBox statusCombo;
	private CheckableLabel statusLabel;
	private ValueComboBox docTypeCombo;

	/**
	 * The caller's filter object; applyFilterValues changes it in place instead of building a new
	 * one.
	 */
	private TrafficFilter filterSettings;

	public TrafficFilterDialog(JFrame parent, TrafficFilter filter, String title)
	{
		super(parent, "");
		// The title argument is a MessageFormat pattern, and {0} is filled with the archive table
		// name when trace is enabled or the runtime table name otherwise.
		setTitle(MessageFormat.format(title, new Object[] {
			Statistics.isTraceEnabled() ? resourceBundle.getString("FRM_LOG_ARCHIVE_TABLE") 
				: resourceBundle.getString("FRM_LOG_RUNTIME_TABLE")}));
		filterSettings = filter;
		initialize();
	}

	protected void initialize()
	{
		getContentPane().add(buildPanel());
		// Has to run after buildPanel because it fills and selects items in the combos created
		// there.
		loadFilterValues();
	}

	protected Component buildPanel()
	{
		filterPanel = new FilterPanel(filterSettings);

		StackPanel header = new StackPanel();
		header.add(new WrappingTextArea(resourceBundle.getString("DLG_TRAFFIC_FILTER_DESCRIPTION"), 1, 50),
			2);
		RowPanel row = new RowPanel();
		row.setMargins(0);
		IndentedFormPanel form = new IndentedFormPanel();
		form.addPair(new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_MAX_RECORDS")), maxRecordsField = new ChangeTrackingTextField(
			new NumericDocument(), 14), 2);
		form.addPair(new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_CTRL_ID")), controlIdField = new ChangeTrackingTextField(14), 2);
		form.addPair(new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_DOC_TYPE")), docTypeCombo = new ValueComboBox(), 2);
		row.add(form);

		form = new IndentedFormPanel();
		form.addPair(new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_SENDER")), senderCombo = new ValueComboBox(), 2);
		form.addPair(new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_RECEIVER")), receiverCombo = new ValueComboBox(), 2);
		form.addPair(directionLabel = new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_DOC_DIRECTION")), directionCombo = new ValueComboBox(), 2);
		form.addPair(statusLabel = new CheckableLabel(resourceBundle.getString("DLG_TRAFFIC_FILTER_DOC_STATUS")), statusCombo = new ValueComboBox(), 2);
		row.add(form, 2);

		FormPanel buttonPanel = createButtonPanel();
		AbstractButton resetButton;
		buttonPanel.add(resetButton = new ValueButton(resourceBundle.getString("RESET_BUTTON")));
		resetButton.addActionListener(new TrafficActionListener(this));

		// Top-level layout
		PaddedPanel root = new PaddedPanel();
		root.add(header, 2);
		root.setMargins(12, 4);
		root.add(new TitledPanel(filterPanel, resourceBundle.getString("DLG_FILTER_RANGE")), 2);

		root.setMargins(new Insets(12, 12, 11, 11));
		root.add(row, 1);

		root.add(buttonPanel, 2);
		return root;
	}

	/**
	 * Returns false and leaves the dialog open when validation or the filter panel rejects the
	 * input. Listeners are notified only after the values have been written.
	 */
	protected boolean saveAndClose()
	{
		if (applyFilterValues())
		{
			notifyListenerSaved();
			hideOrDispose();
			return true;
		}
		return false;
	}

	private void populateSenders()
	{
		senderCombo.addItem(FILTER_ALL_LABEL);
		// Sender choices come from getAckOptions and follow the "all" item.
		Enumeration options = filterSettings.getAckOptions().elements();
		while (options.hasMoreElements())
			senderCombo.addItem(options.nextElement());
	}

	private void populateReceivers()
	{
		receiverCombo.addItem(FILTER_ALL_LABEL);
		// Receiver choices come from getDirectionOptions and follow the "all" item.
		Enumeration options = filterSettings.getDirectionOptions().elements();
		while (options.hasMoreElements())
			receiverCombo.addItem(options.nextElement());
	}

	private void loadFilterValues()
	{
		// Load control ID
		controlIdField.setText(filterSettings.getSourceName());

		// Load sender
		populateSenders();
		// The sender is stored under getSourceDirection and may be a settings key, a database name
		// or the "all" label.
		String value = filterSettings.getSourceDirection();
		boolean isKey = SettingsStore.hasKey(value);
		boolean isName = DbHelper.exists(value);
		// The "all" label, or a value found in neither store, selects "all". A settings key is
		// checked before the database, so a value found in both is looked up through
		// SettingsStore.
		if (Collator.getInstance().equals(value, FILTER_ALL_LABEL)
				|| (!isKey && !isName))
			senderCombo.setSelectedItem(FILTER_ALL_LABEL);
		else if (isKey)
			senderCombo.setSelectedItem(new ProfileEntry(SettingsStore.lookupValue(value), value));
		else
			senderCombo.setSelectedItem(new ProfileEntry(DbHelper.lookupValue(value), value));

		// Load receiver
		populateReceivers();
		value = filterSettings.getDestinationName();
		isKey = SettingsStore.hasKey(value);
		isName = DbHelper.exists(value);
		// Same rules as for the sender, applied to getDestinationName.
		if (Collator.getInstance().equals(value, FILTER_ALL_LABEL)
				|| (!isKey && !isName))
			receiverCombo.setSelectedItem(FILTER_ALL_LABEL);
		else if (isKey)
			receiverCombo.setSelectedItem(new ProfileEntry(SettingsStore.lookupValue(value), value));
		else
			receiverCombo.setSelectedItem(new ProfileEntry(DbHelper.lookupValue(value), value));

		// Set up and load filter components
		setupDirections();
		setupDocTypes();
		setupStatuses();

		// -1 means no limit is set
		int maxRecords = filterSettings.getStatus();
		// A stored value of -1 means no limit and leaves the field empty; 250 appears as "250".
		maxRecordsField.setText(maxRecords == -1 ? "" : String.valueOf(filterSettings.getStatus()));

		// Packing after the setup calls sizes the dialog for whichever direction and status
		// controls are still visible.
		pack();
	}

	private void resetFilters()
	{
		filterPanel.reset();
		controlIdField.setText("");
		senderCombo.setSelectedItem(FILTER_ALL_LABEL);
		receiverCombo.setSelectedItem(FILTER_ALL_LABEL);
		directionCombo.setSelectedItem(FILTER_BOTH_LABEL);
		docTypeCombo.setSelectedItem(FILTER_ALL_STATUS_LABEL);
		statusCombo.setSelectedItem(TrafficFilter.ALL_TRAFFIC_LABEL);
		// The default limit is 100 when trace is enabled and empty, meaning no limit, otherwise.
		maxRecordsField.setText(Statistics.isTraceEnabled() ? "100" : "");
	}

	private void setupDirections()
	{
		// applyFilterValues makes the same check, so a hidden direction combo is never written
		// back.
		if (filterSettings.supportsCustomRange() == true)
		{
			directionCombo.addItem(FILTER_BOTH_LABEL);
			directionCombo.addItem(FILTER_INBOUND_LABEL);
			directionCombo.addItem(FILTER_OUTBOUND_LABEL);
			directionCombo.setSelectedItem(filterSettings.getReliabilityFilter());
		}
		else
		{
			directionLabel.setVisible(false);
			directionCombo.setVisible(false);
		}
	}

	private void setupDocTypes()
	{
		docTypeCombo.addItem(FILTER_ALL_STATUS_LABEL);
		docTypeCombo.addItem(FILTER_NON_MDNS_LABEL);
		docTypeCombo.addItem("EDI");
		docTypeCombo.addItem("BINARY");
		docTypeCombo.addItem("X12");
		docTypeCombo.addItem("EDIFACT");
		docTypeCombo.addItem("MDN");
		docTypeCombo.addItem("PROFILE");
		docTypeCombo.addItem("CERTIFICATE");
		docTypeCombo.addItem("XML");
		// Selects the stored document type; the list mixes the two localized labels with fixed
		// type names.
		docTypeCombo.setSelectedItem(filterSettings.getSentFilter());
	}

	private void setupStatuses()
	{
		// Status choices come from the filter's getSourceOptions and appear only when
		// supportsAllRows is true, the same check that guards the write-back.
		if (filterSettings.supportsAllRows())
		{
			Vector xferStatus = filterSettings.getSourceOptions();
			for (int i = 0; i < xferStatus.size(); i++)
				statusCombo.addItem(xferStatus.elementAt(i));

			statusCombo.setSelectedItem(filterSettings.getAckFilter());
		}
		else
		{
			statusLabel.setVisible(false);
			statusCombo.setVisible(false);
		}
	}

	/**
	 * Validates the max-records text first and then the filter panel; a failure at either step
	 * returns false before this method writes any field. It then copies each control's value back,
	 * sets the optional direction and status only when supported, and calls refresh.
	 */
	private boolean applyFilterValues()
	{
		MaxRecordsValidator validator = new MaxRecordsValidator(resourceBundle.getString("DLG_TRAFFIC_FILTER_MAX_RECORDS"));
		if (!validator.isValid(maxRecordsField.getText()))
		{
			Dialogs.showMessage(this, validator.getErrorMessage(), 0);
			return false;
		}

		if (filterPanel.applyFilter() == false)
			return false;

		filterSettings.setSourceName(controlIdField.getText());

		Object selectedObj = senderCombo.getSelectedItem();
		// A ProfileEntry stores its key. The plain "all" label string is stored as it is, which
		// loadFilterValues later recognizes.
		if (selectedObj instanceof ProfileEntry)
			filterSettings.setSourceDirection(((ProfileEntry) selectedObj).getKey());
		else
			filterSettings.setSourceDirection((String) selectedObj);

		selectedObj = receiverCombo.getSelectedItem();
		if (selectedObj instanceof ProfileEntry)
			filterSettings.setDestinationName(((ProfileEntry) selectedObj).getKey());
		else
			filterSettings.setDestinationName((String) selectedObj);

		filterSettings.setSentFilter((String) docTypeCombo.getSelectedItem());
		if (filterSettings.supportsCustomRange() == true)
			filterSettings.setReliabilityFilter((String) directionCombo.getSelectedItem());
		if (filterSettings.supportsAllRows())
			filterSettings.setAckFilter((String) statusCombo.getSelectedItem());

		// Passes the raw field text, which is empty when no limit was entered.
		filterSettings.setCount(maxRecordsField.getText());

		filterSettings.refresh();
		return true;
	}

	protected MetaSettings createMeta()
	{
		return null;
	}

	static void reset(TrafficFilterDialog dialog)
	{
		dialog.resetFilters();
	}
}
