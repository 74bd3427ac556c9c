package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.MaxRecordsValidator;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.FormPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.WrappingTextArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <para>
 * EventsFilterDialog is the dialog window that
 * configures the filter settings of the events log.
 * </para>
 *
 * <para>
 * The supported filters are date range, maximum records,
 * level, and service.
 * </para>
 */
public class EventsFilterDialog extends BaseDialog
{
	private FilterPanel dateRange;
	private ChangeTrackingTextField levelField;
	private ChangeTrackingTextField serviceField;
	private ChangeTrackingTextField maxRecordsField;
	private PartnerFilter settings;

	/**
	 * Constructs an events filter dialog.
	 *
	 * @param   parent          The parent frame of this dialog.
	 * @param   ldSettings      The configuration settings of this dialog.
	 */
	public EventsFilterDialog(JFrame parent, PartnerFilter ldSettings)
	{
		super(parent, "");
		// This trace flag picks the table named in the title; resetFields reads it again to choose
		// the default record limit.
		boolean isTraceLoggingEnabled = Statistics.isTraceEnabled();
		String tableName = isTraceLoggingEnabled
				? BaseDialog.resourceBundle.getString("FRM_LOG_ARCHIVE_TABLE")
				: BaseDialog.resourceBundle.getString("FRM_LOG_RUNTIME_TABLE");
		setTitle(MessageFormat.format(BaseDialog.resourceBundle.getString("DLG_EVENTS_FILTER_TITLE"), new Object[] {tableName})); 
		settings = ldSettings;
		// Must run after settings is assigned, because the panel and loadSettings both read it.
		initLayout();
	}

	/**
	 * Constructs the form layout.
	 */
	protected void initLayout()
	{
		Container cp = getContentPane();
		cp.add(createFilterPanel());
		// Runs after the panel is added, because it fills fields created there.
		loadSettings();
	}

	/**
	 * Create the panel for specifying the filter properties.
	 * This includes the date range, maximum records, level,
	 * and service.
	 */
	protected Component createFilterPanel()
	{
		dateRange = new FilterPanel(settings);
		StackPanel left = new StackPanel();
		String txt = BaseDialog.resourceBundle.getString("DLG_EVENTS_FILTER_DESCRIPTION");
		left.add(new WrappingTextArea(txt, 1, 50), 2);

		RowPanel layout = new RowPanel();
		layout.setMargins(0);
		IndentedFormPanel guts = new IndentedFormPanel();
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_EVENTS_FILTER_MAX_RECORDS")), 
				maxRecordsField = new ChangeTrackingTextField(new NumericDocument(), 14), 2);
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_EVENTS_FILTER_LEVEL")), 
				levelField = new ChangeTrackingTextField(new NumericDocument(), 14), 2);
		layout.add(guts);

		guts = new IndentedFormPanel();
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_EVENTS_FILTER_SERVICE")), 
				serviceField = new ChangeTrackingTextField(14), 2);
		layout.add(guts, 2);

		FormPanel buttonbar = createButtonPanel();
		AbstractButton button = null;
		buttonbar.add(button = new ValueButton(BaseDialog.resourceBundle.getString("RESET_BUTTON")));
		button.addActionListener(new PaneActionListenerThree(this));

		PaddedPanel mainwp = new PaddedPanel();
		mainwp.add(left, 2);
		mainwp.setMargins(12, 4);
		mainwp.add(new TitledPanel(dateRange, BaseDialog.resourceBundle.getString("DLG_FILTER_RANGE")), 2); 
		mainwp.setMargins(new Insets(12, 12, 11, 11));
		mainwp.add(layout, 1);
		mainwp.add(buttonbar, 2);
		return mainwp;
	}

	/**
	 * Saves the filter and closes the dialog if the input is valid.
	 */
	protected boolean saveAndClose()
	{
		// Listeners hear only about a filter that was saved. On invalid input the dialog stays
		// open and false is returned.
		if (saveFilter())
		{
			notifyListenerSaved();
			hideOrDispose();
			return true;
		}
		return false;
	}

	/**
	 * This dialog has no meta data settings.
	 */
	protected MetaSettings createMeta()
	{
		return null;
	};

	/**
	 * Loads the existing filter settings.
	 */
	private void loadSettings()
	{
		// These are plain text fields, so nothing has to be populated before the stored values are
		// set.
		levelField.setText(settings.getPartnerType());
		serviceField.setText(settings.getPartnerName());
		int recordsToFetch = settings.getStatus();
		// -1 means no limit and shows as an empty field; a stored 250 shows as "250".
		maxRecordsField.setText(recordsToFetch == -1 ? "" : String.valueOf(settings.getStatus())); 
		pack();
	}

	/**
	 * Resets the dialog to its default state.
	 */
	private void resetFields()
	{
		dateRange.reset();
		levelField.setText("");
		serviceField.setText("");
		// With trace enabled the default limit is 100; otherwise the field is left empty.
		maxRecordsField.setText(Statistics.isTraceEnabled() ? "100" : "");
	}

	/**
	 * Stores the entered values in the filter settings.
	 * Returns false if the input is invalid.
	 */
	private boolean saveFilter()
	{
		// A failed date range stops here with nothing written. Level and service are stored before
		// the record limit is checked and stay in settings if it fails. refresh runs only when
		// every check passes.
		if (!dateRange.applyFilter()) return false;
		settings.setPartnerType(levelField.getText());
		settings.setPartnerName(serviceField.getText());
		MaxRecordsValidator validator = new MaxRecordsValidator(BaseDialog.resourceBundle.getString("DLG_EVENTS_FILTER_MAX_RECORDS")); 
		if (!validator.isValid(maxRecordsField.getText()))
		{
			Dialogs.showMessage(this, validator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		settings.setCount(maxRecordsField.getText());
		settings.refresh();
		return true;
	}

	/**
	 * Lets the reset button's listener reset the given dialog.
	 */
	static void reset(EventsFilterDialog dialog)
	{
		// Static entry point because resetFields is private.
		dialog.resetFields();
	}
}
// END EventsFilterDialog.java
