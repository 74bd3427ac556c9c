package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.Dialogs;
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
 * AuditFilterDialog is the dialog window that
 * configures the filter settings of the audit log.
 * </para>
 *
 * <para>
 * The supported filters are date range, maximum records,
 * user, type, and action.
 * </para>
 */
public class AuditFilterDialog extends BaseDialog
{
	private FilterPanel        dateRange;
	/**
	 * Resolved once when the class loads. It is the first entry of every combo and is the value
	 * stored when that entry is chosen.
	 */
	public static final String ALL_LABEL = BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_ALL"); 
	private ChangeTrackingTextField maxRecordsField;
	private ValueComboBox userField;
	private ValueComboBox typeField;
	private ValueComboBox actionField;
	private AuditFilter settings;

	/**
	 * Constructs an audit filter dialog.
	 *
	 * @param   parent          The parent frame of this dialog.
	 * @param   ldSettings      The configuration settings of this dialog.
	 */
	public AuditFilterDialog(JFrame parent, AuditFilter ldSettings)
	{
		super(parent, "");
		// This trace flag picks the table named in the title; resetFields reads it again to choose
		// the default record limit.
		boolean isTraceLoggingEnabled = Statistics.isTraceEnabled();
		String tableName = isTraceLoggingEnabled
				? BaseDialog.resourceBundle.getString("FRM_LOG_ARCHIVE_TABLE")
				: BaseDialog.resourceBundle.getString("FRM_LOG_RUNTIME_TABLE");
		setTitle(MessageFormat.format(BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_TITLE"), new Object[] {tableName})); 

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
		loadSettings();
	}

	/**
	 * Create the panel for specifying the filter properties.
	 * This includes the date range, maximum records, user,
	 * type, and action.
	 */
	protected Component createFilterPanel()
	{
		dateRange = new FilterPanel(settings);
		StackPanel left = new StackPanel();
		String txt = BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_DESCRIPTION");
		left.add(new WrappingTextArea(txt, 1, 50), 2);

		RowPanel layout = new RowPanel();
		layout.setMargins(0);
		IndentedFormPanel guts = new IndentedFormPanel();
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_MAX_RECORDS")), 
				maxRecordsField = new ChangeTrackingTextField(new NumericDocument(), 14), 2);
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_USER")), 
				userField = new ValueComboBox(), 2);
		layout.add(guts);

		guts = new IndentedFormPanel();
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_TYPE")), 
			typeField = new ValueComboBox(), 2);
		guts.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_ACTION")), 
			actionField = new ValueComboBox(), 2);
		layout.add(guts, 2);

		FormPanel buttonbar = createButtonPanel();
		AbstractButton button = null;
		buttonbar.add(button = new ValueButton(BaseDialog.resourceBundle.getString("RESET_BUTTON")));
		button.addActionListener(new PaneActionListenerTwo(this));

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
	 * Populate the user selector dropdown box with
	 * the "all" entry and all known users.
	 */
	private void populateUsers()
	{
		// The "all" entry is always first. Users follow in the order listDocumentRecords returns them.
		userField.addItem(ALL_LABEL);
		Vector cur = DocumentSecurity.listDocumentRecords();
		Enumeration enumeration = cur.elements();
		while (enumeration.hasMoreElements())
		{
			DbRecord r = (DbRecord) enumeration.nextElement();
			String role = r.getValue(8195);
			String user = r.getValue(8192);
			// The role comes first and the user second, the same order loadSettings uses when it
			// rebuilds the saved selection.
			userField.addItem(new ProfileEntry(role, user));
		}
	}
	
	/**
	 * Populate the type selector dropdown box with
	 * the "all" entry and the pane names of the filter settings.
	 */
	private void populateTypes()
	{
		typeField.addItem(ALL_LABEL);
		Vector cur = settings.getPaneNames();
		Enumeration enumeration = cur.elements();
		while (enumeration.hasMoreElements())
		{
			typeField.addItem(enumeration.nextElement());
		}
	}
	
	/**
	 * Populate the action selector dropdown box with
	 * the "all" entry and the event names of the filter settings.
	 */
	private void populateActions()
	{
		actionField.addItem(ALL_LABEL);
		Vector cur = settings.getEventNames();
		Enumeration enumeration = cur.elements();
		while (enumeration.hasMoreElements())
		{
			actionField.addItem(enumeration.nextElement());
		}
	}
	
	/**
	 * Loads the existing filter settings.
	 */
	private void loadSettings()
	{
		populateUsers();
		String userName = settings.getCategory();
		// Only the user combo holds ProfileEntry entries, so only it needs this check. Type and
		// action are selected by their String directly.
		if (Collator.getInstance().equals(userName, ALL_LABEL))
		{
			userField.setSelectedItem(ALL_LABEL);
		} else {
			userField.setSelectedItem(new ProfileEntry(DocumentSecurity.findNameByKey(userName), userName));
		}
		
		// Each combo is filled just before its saved value is selected, because selecting requires
		// the entries to be present.
		populateTypes();
		String type = settings.getPane();
		typeField.setSelectedItem(type);
		
		populateActions();
		String action = settings.getEvent();
		actionField.setSelectedItem(action);
		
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
		userField.setSelectedItem(ALL_LABEL);
		typeField.setSelectedItem(ALL_LABEL);
		actionField.setSelectedItem(ALL_LABEL);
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

		Object user = userField.getSelectedItem();
		// A user entry stores its key. The "all" entry is a plain String, so the label itself is
		// stored.
		if (user instanceof ProfileEntry)
		{
			settings.setCategory(((ProfileEntry) user).getKey());
		} else {
			settings.setCategory((String) user);
		}
		
		Object type = typeField.getSelectedItem();
		// Pane and event names must be Strings. Any other entry type makes these casts throw
		// ClassCastException.
		settings.setPane((String) type);
		
		Object action = actionField.getSelectedItem();
		settings.setEvent((String) action);

		MaxRecordsValidator validator = new MaxRecordsValidator(BaseDialog.resourceBundle.getString("DLG_AUDIT_FILTER_MAX_RECORDS")); 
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
	static void reset(AuditFilterDialog dialog)
	{
		// Static entry point because resetFields is private.
		dialog.resetFields();
	}
}
// END AuditFilterDialog.java
