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
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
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
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <para>
 * AlertsFilterDialog is the dialog window that
 * configures the filter settings of the alerts log.
 * </para>
 *
 * <para>
 * The supported filters are date range, maximum records,
 * partner, contact, and e-mail.
 * </para>
 */
public class AlertsFilterDialog extends BaseDialog
{
	private FilterPanel dateRange;
	/**
	 * Resolved once when the class loads. The same string is the first combo entry, is what gets
	 * written to the filter when that entry is chosen, and is matched again in loadSettings.
	 */
	public static final String ALL_LABEL = BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_ALL"); 
	private ChangeTrackingTextField contactField;
	private ChangeTrackingTextField emailField;
	private ChangeTrackingTextField maxRecordsField;
	private ValueComboBox partnerCombo;
	private AlertFilter settings;

	/**
	 * Constructs an alerts filter dialog.
	 *
	 * @param parent The parent frame of this dialog.
	 * @param ldSettings The configuration settings of this dialog.
	 */
	public AlertsFilterDialog(JFrame parent, AlertFilter ldSettings)
	{
		super(parent, "");
		// This trace flag picks the table named in the title; resetFields reads it again to choose
		// the default record limit.
		boolean isTraceLoggingEnabled = Statistics.isTraceEnabled();
		String tableName = isTraceLoggingEnabled
				? BaseDialog.resourceBundle.getString("FRM_LOG_ARCHIVE_TABLE")
				: BaseDialog.resourceBundle.getString("FRM_LOG_RUNTIME_TABLE");
		setTitle(MessageFormat.format(BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_TITLE"), new Object[] {tableName}));
		settings = ldSettings;
		// Must run after settings is assigned, because both the panel and loadSettings read it.
		initLayout();
	}

	/**
	 * Constructs the form layout.
	 */
	protected void initLayout()
	{
		Container cp = getContentPane();
		cp.add(createFilterPanel());
		// Runs after the panel is added, because it fills the combo and fields created there.
		loadSettings();
	}

	/**
	 * Create the panel for specifying the filter properties.
	 * This includes the date range, maximum records, partner,
	 * contact, and e-mail.
	 */
	protected Component createFilterPanel()
	{
		dateRange = new FilterPanel(settings);
		StackPanel left = new StackPanel();
		String txt = BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_DESCRIPTION"); 
		left.add(new WrappingTextArea(txt, 1, 50), 2);

		RowPanel layout = new RowPanel();
		layout.setMargins(0);
		IndentedFormPanel guts = new IndentedFormPanel();
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_MAX_RECORDS")), 
				maxRecordsField = new ChangeTrackingTextField(new NumericDocument(), 14), 2);
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_PARTNER")), 
				partnerCombo = new ValueComboBox(), 2);
		layout.add(guts);

		guts = new IndentedFormPanel();
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_CONTACT")), 
				contactField = new ChangeTrackingTextField(14), 2);
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_EMAIL")), 
				emailField = new ChangeTrackingTextField(14), 2);
		layout.add(guts, 2);

		FormPanel buttonbar = createButtonPanel();
		AbstractButton button = null;
		buttonbar.add(button = new ValueButton(BaseDialog.resourceBundle.getString("RESET_BUTTON")));
		button.addActionListener(new PaneActionListener(this));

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
	 * Populate the partner selector dropdown box with
	 * the "all" entry and the partners of the filter settings.
	 */
	private void populatePartners()
	{
		// The "all" entry is always first. Partners follow in Hashtable enumeration order, which
		// is unsorted.
		partnerCombo.addItem(ALL_LABEL);
		Vector cur = settings.getOptions();
		Enumeration enumeration = cur.elements();
		while (enumeration.hasMoreElements()) {
			partnerCombo.addItem(enumeration.nextElement());
		}
	}

	/**
	 * Loads the existing filter settings.
	 */
	private void loadSettings()
	{
		populatePartners();
		String alertType = settings.getAlertType();
		// The alert type is looked up in both sources. When both hold it, SettingsStore supplies
		// the displayed name.
		boolean partnerInList = SettingsStore.hasKey(alertType);
		boolean messageInList = DbHelper.exists(alertType);
		
		// Selects "all" when the type matches the label under the default locale's collator, or
		// when neither source knows the type.
		if (Collator.getInstance().equals(alertType, ALL_LABEL) || !partnerInList && !messageInList)
		{
			partnerCombo.setSelectedItem(ALL_LABEL);
		} else if (partnerInList) {
			partnerCombo.setSelectedItem(new ProfileEntry(SettingsStore.lookupValue(alertType), alertType));
		} else {
			partnerCombo.setSelectedItem(new ProfileEntry(DbHelper.lookupValue(alertType), alertType));
		}
		
		contactField.setText(settings.getAlertStatus());
		emailField.setText(settings.getAlertSeverity());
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
		partnerCombo.setSelectedItem(ALL_LABEL);
		contactField.setText("");
		emailField.setText("");
		// With trace enabled the default limit is 100; otherwise the field is left empty.
		maxRecordsField.setText(Statistics.isTraceEnabled() ? "100" : "");
	}

	/**
	 * Stores the entered values in the filter settings.
	 * Returns false if the input is invalid.
	 */
	private boolean saveFilter()
	{
		// A failed date range stops here with nothing written. Values stored before a later check
		// fails stay in settings, and refresh runs only when every check passes.
		if (!dateRange.applyFilter()) return false;
		Object alertProfile = partnerCombo.getSelectedItem();
		// A partner entry stores its key. The "all" entry is a plain String, so the label itself
		// is stored.
		if (alertProfile instanceof ProfileEntry) settings.setAlertType(((ProfileEntry) alertProfile).getKey());
		else settings.setAlertType((String) alertProfile);
		settings.setAlertStatus(contactField.getText());
		settings.setAlertSeverity(emailField.getText());
		MaxRecordsValidator validator = new MaxRecordsValidator(BaseDialog.resourceBundle.getString("DLG_ALERTS_FILTER_MAX_RECORDS")); 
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
	static void reset(AlertsFilterDialog dialog)
	{
		// Static entry point because resetFields is private.
		dialog.resetFields();
	}
}
// END AlertsFilterDialog.java
