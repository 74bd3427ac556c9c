/*
 * Builds a dialog that searches logged document records by date range, control ID, partner,
 * direction and status, lists them in a sortable multi-select table and resends the selected ones.
 * buildPanel creates the filter controls and the table and attaches listeners, searchRecords
 * validates the dates and has RecoveryReport fill the table, and reprocessSelected turns selected
 * rows into RecoveryRecord objects, checks delete access, sends them through
 * ControllerHelper.recoveryRequest and reports each outcome. updateReprocessEnabled decides
 * whether the reprocess button is usable and runs again after each reprocess. The package-level
 * static helpers at the end give other classes in this package access to the private table,
 * engine, button refresh and close logic.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentValidator2;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MdnLogStrings;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.recovery.RecoveryReport;
import com.elronor.cybervan.recovery.RecoveryRecord;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DateTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RowPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;
import com.elronor.ui.StackPanel;
import com.elronor.ui.WrappingTextArea;

import java.awt.Component;
import java.awt.Dimension;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

/**
 * Panel which allows for resending rejected documents.
 */
public class RecoveryDialog
	extends BaseDialog
{
	private static final int SELECTION_NONE = 0;
	private static final int SELECTION_CHECKED = 4;
	private static final int SELECTION_ALL = 5;
	private static final int SELECTION_PARTIAL = 6;

	public static final String BOTH_DIRECTION_LABEL = resourceBundle.getString("DLG_REC_BOTH");
	public static final String INBOUND_DIRECTION_LABEL = resourceBundle.getString("DLG_REC_INBOUND");
	public static final String OUTBOUND_DIRECTION_LABEL = resourceBundle.getString("DLG_REC_OUTBOUND");
	/**
	 * DLG_REC_ALL backs both this label and ALL_STATUSES_LABEL, so the two constants hold the same
	 * text.
	 */
	public static final String ALL_DIRECTIONS_LABEL = resourceBundle.getString("DLG_REC_ALL");
	public static final String ALL_STATUSES_LABEL = resourceBundle.getString("DLG_REC_ALL");
	public static final String ACKNOWLEDGED_LABEL = resourceBundle.getString("DLG_REC_ACKNOWLEDGED");
	public static final String ACK_NOT_REQUESTED_LABEL = resourceBundle.getString("DLG_REC_ACK_NOT_REQUESTED");
	public static final String NOT_ACKNOWLEDGED_LABEL = resourceBundle.getString("DLG_REC_NOT_ACKNOWLEDGED");
	public static final String REJECTED_LABEL = resourceBundle.getString("DLG_REC_REJECTED");
	public static final String REJECTED_OR_NOT_ACK_LABEL = resourceBundle.getString("DLG_REC_REJ_OR_NOT_ACK");

	private ValueButton reprocessButton;
	private DateTextField startDateField;
	private DateTextField endDateField;
	private ChangeTrackingTextField controlIdField;
	private ValueComboBox partnerCombo;
	private ValueComboBox directionCombo;
	private ValueComboBox statusCombo;
	/**
	 * Runs parallel to partnerCombo: entry i holds the settings key for combo item i, and entry 0
	 * is the "all" label, so searchRecords can map the selected index back to a key.
	 */
	private Vector partnerKeys;
	private SortableTable recordsTable;
	private RecoveryReport recoveryEngine;

	public RecoveryDialog(JFrame parent)
	{
		super(parent, resourceBundle.getString("DLG_REC_TITLE"), null);
		initialize();
	}

	protected void initialize()
	{
		recoveryEngine = new RecoveryReport();
		// Must exist before buildPanel runs, because populatePartners fills it while the panel is
		// being built.
		partnerKeys = new Vector();
		getContentPane().add(buildPanel());
	}

	protected Component buildPanel()
	{
		StackPanel header = new StackPanel();

		String description = resourceBundle.getString("DLG_REC_DESCRIPTION");
		header.add(new WrappingTextArea(description, 2, 40), 2);

		RowPanel row = new RowPanel();
		row.setMargins(0);

		IndentedFormPanel form = new IndentedFormPanel();
		form.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REC_START")), startDateField = new DateTextField(), 2);
		form.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REC_END")), endDateField = new DateTextField(), 2);
		form.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REC_CTRL_ID")), controlIdField = new ChangeTrackingTextField(14), 2);
		row.add(form);

		form = new IndentedFormPanel();
		form.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REC_PARTNER")), partnerCombo = new ValueComboBox(), 2);
		// Needs partnerCombo assigned on the line above and partnerKeys created in initialize.
		populatePartners();

		form.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REC_DOC_DIRECTION")), directionCombo = new ValueComboBox(), 2);
		directionCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_BOTH"));
		directionCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_INBOUND"));
		directionCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_OUTBOUND"));

		form.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REC_DOC_STATUS")), statusCombo = new ValueComboBox(), 2);
		statusCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_ALL"));
		statusCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_ACKNOWLEDGED"));
		statusCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_ACK_NOT_REQUESTED"));
		statusCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_NOT_ACKNOWLEDGED"));
		statusCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_REJECTED"));
		statusCombo.addItem(BaseDialog.resourceBundle.getString("DLG_REC_REJ_OR_NOT_ACK"));
		// A new dialog starts filtered to records that were rejected or not acknowledged.
		statusCombo.setSelectedItem(BaseDialog.resourceBundle.getString("DLG_REC_REJ_OR_NOT_ACK"));

		row.add(form, 2);

		IndentedFormPanel buttonForm = new IndentedFormPanel();
		ValueButton button = new ValueButton(resourceBundle.getString("FIND_BUTTON"));
		getRootPane().setDefaultButton(button);
		button.addActionListener(new OpenDialogActionListener(this));
		buttonForm.addPair(button, reprocessButton = new ValueButton(resourceBundle.getString("DLG_REC_REPROCESS_BUTTON")));
		reprocessButton.addActionListener(new ApplyFilterListener(this));

		Vector headers = new Vector();
		headers.addElement(resourceBundle.getString("DLG_REC_DATE"));
		headers.addElement(resourceBundle.getString("DLG_REC_CONTROL_ID"));
		headers.addElement(resourceBundle.getString("DLG_REC_SENDER"));
		headers.addElement(resourceBundle.getString("DLG_REC_RECEIVER"));
		headers.addElement(resourceBundle.getString("DLG_REC_DIRECTION"));
		headers.addElement(resourceBundle.getString("DLG_REC_TYPE"));
		headers.addElement(resourceBundle.getString("DLG_REC_ACK"));
		headers.addElement(resourceBundle.getString("DLG_REC_REJECTED"));
		headers.addElement(resourceBundle.getString("DLG_REC_TRANSPORT"));
		headers.addElement(resourceBundle.getString("DLG_REC_FILE"));
		headers.addElement(resourceBundle.getString("DLG_REC_PATH"));
		recordsTable = new SortableTable(headers);
		// Eleven widths, one for each of the eleven headers added above, in the same order.
		recordsTable.setColumnWidths(new int[] { 125, 75, 75, 75, 75, 75, 100, 75, 100, 100, 100 });
		// Multiple intervals can be selected, so reprocessSelected and updateReprocessEnabled must
		// handle any number of rows.
		recordsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		recordsTable.setPreferredScrollableViewportSize(new Dimension(450, 200));
		recordsTable.addMouseListener(new RecordReasonListener(this, recordsTable));
		recordsTable.getSelectionModel().addListSelectionListener(new FilterSelectionListener(this));

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(button = new ValueButton(resourceBundle.getString("CLOSE_BUTTON")));
		button.addActionListener(new ResetFilterListener(this));

		StackPanel root = new PaddedPanel();
		root.add(header, 2);
		root.add(row, 2);
		root.add(buttonForm);
		root.add(new ScrollPane(recordsTable).wrapInPanel(), 1);
		root.add(buttonPanel, 2);
		getContentPane().add(root);

		// No row is selected yet, so this leaves the reprocess button disabled.
		updateReprocessEnabled();

		return root;
	}

	private void populatePartners()
	{
		// hook into the settings
		partnerCombo.removeAllItems();
		// The combo item and the key list both get the same first entry, which keeps their indexes
		// aligned.
		partnerCombo.addItem(ALL_DIRECTIONS_LABEL);
		partnerKeys.removeAllElements();
		partnerKeys.addElement(ALL_DIRECTIONS_LABEL);
		Vector keys = new Vector();
		Hashtable values = new Hashtable();
		// Fills keys with the profile keys and values with a key-to-value map; each combo item is
		// a display name built from a key and its value.
		SettingsStore.loadKeysInto(keys, values);

		String key;
		for (int i = 0; i < keys.size(); i++)
		{
			key = (String) keys.elementAt(i);
			partnerKeys.addElement(key);
			partnerCombo.addItem(Toolbox.getProfileNameForDisplay((String) values.get(key), key));
		}
	}

	/**
	 * Gives one verdict for the whole selection: any selected row that is outbound with the
	 * not-received log text, inbound with the pending log text, or of a type starting with the MDN
	 * log prefix disables the button. Columns 4, 5 and 6 hold direction, type and ack text,
	 * matching the header order in buildPanel.
	 */
	private void updateReprocessEnabled()
	{
		// The button is disabled when trace is enabled, when nothing is selected, or when the
		// security document fails DocumentValidator2.
		if (Statistics.isTraceEnabled() || recordsTable.getSelectedRowCount() == 0
				|| DocumentValidator2.hasAnyAccess(Toolbox.getSecurityDocument()) == false)
		{
			reprocessButton.setEnabled(false);
		}
		else
		{
			reprocessButton.setEnabled(recordsTable.getSelectedRowCount() != 0);

			int[] selectedRows = recordsTable.getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++)
			{
				Vector record = recordsTable.getRow(selectedRows[i]);
				String logDesc = (String) record.elementAt(6); // should be a
				// constant
				String direction = (String) record.elementAt(4);
				// Collator.equals compares by locale collation rules rather than by exact
				// characters as String.equals does.
				Collator comparator = Collator.getInstance();
				if (comparator.equals(direction, OUTBOUND_DIRECTION_LABEL)
						&& comparator.equals(logDesc, MdnLogStrings.logNotReceived))
				{
					reprocessButton.setEnabled(false);
					return;
				}
				else if (comparator.equals(direction, INBOUND_DIRECTION_LABEL)
						&& comparator.equals(logDesc, MdnLogStrings.logPending))
				{
					reprocessButton.setEnabled(false);
					return;
				}
				// don't allow for security documents
				if (isSecurityDocumentPrefix((String) record.elementAt(5)))
				{
					reprocessButton.setEnabled(false);
					return;
				}
			}
			// Reached only when no selected row hit one of the returns above.
			reprocessButton.setEnabled(true);
		}
	}

	/**
	 * Reads the filter controls, validates any dates that were entered and reloads the table
	 * through the recovery engine. An invalid date shows its error and stops before anything is
	 * loaded.
	 */
	protected void searchRecords()
	{
		Calendar start = null;
		Calendar end = null;

		// Validate start date
		if (!startDateField.getText().startsWith("  "))
		{
			// A date field whose text starts with two spaces counts as left empty, and its bound
			// stays null, which leaves that end of the range open.
			DateValidator val = new DateValidator(BaseDialog.resourceBundle.getString("DLG_REC_START"));
			if (val.isValid(startDateField.getText()))
				start = DateUtil.parseDate(startDateField.getText());
			else
			{
				Dialogs.showMessage(this, val.getErrorMessage(), 0);
				return;
			}
		}

		// Validate end date
		if (!endDateField.getText().startsWith("  "))
		{
			DateValidator val = new DateValidator(BaseDialog.resourceBundle.getString("DLG_REC_END"));

			if (val.isValid(endDateField.getText()) == true)
				end = DateUtil.parseDate(endDateField.getText());
			else
			{
				Dialogs.showMessage(this, val.getErrorMessage(), 0);
				return;
			}
		}

		String groupId = controlIdField.getText();
		// Looks up the key by combo index: index 0 yields the "all" label and index 3 yields the
		// third profile key.
		String sender = (String) partnerKeys.elementAt(partnerCombo.getSelectedIndex());
		String direction = (String) directionCombo.getSelectedItem();
		String logDesc = (String) statusCombo.getSelectedItem();

		// load data
		int recordCount = recoveryEngine.loadRecords(recordsTable, start, end, direction, sender, groupId, logDesc);

		// sort by the date column
		recordsTable.setSortState(0, SortableTable.SORT_DESCENDING);
		// The sort is applied first, so it is in place even when nothing was found and the message
		// is shown.
		if (recordCount == 0)
		{
			Dialogs.showMessage(this, resourceBundle.getString("DLG_REC_NO_DOCS_FOUND_MSG"), 0);
			return;
		}
	}

	/**
	 * Resends every selected record, or none of them if any record fails the access check. Each
	 * outcome goes into one summary message, and rows for successful records are dropped from the
	 * table unless their direction and type keep them.
	 */
	protected void reprocessSelected()
	{
		int selectedRows[] = recordsTable.getSelectedRows();
		if (selectedRows == null)
		{
			Dialogs.showMessage(this, resourceBundle.getString("DLG_REC_NO_SELECTION_MSG"),
					resourceBundle.getString("DLG_REC_REPROCESS_TITLE"), 0);

			return;
		}
		Vector data = new Vector();
		// Maps each selected row, keyed by its table index as text, to its row vector so that
		// successful rows can later be released by their original index.
		Hashtable selectedRecords = new Hashtable(); //<String, Vector>
		for (int i = 0; i < selectedRows.length; i++)
		{
			Vector row = recordsTable.getRow(selectedRows[i]);
			data.addElement(row);
			selectedRecords.put(String.valueOf(selectedRows[i]), row);
		}

		// This turns the row vectors into RecoveryRecord objects, which the loops below cast to.
		data = recoveryEngine.createRows(data);
		RecoveryRecord current = null;

		// check permissions
		for (int i = 0; i < data.size(); i++)
		{
			current = (RecoveryRecord) data.elementAt(i);
			// A single record whose sender lacks delete access, or whose destination cannot be
			// deleted, aborts the whole batch before any request is sent.
			if (PartnerStore.hasDeleteAccess(Toolbox.getSecurityDocument(), current.getSender()) == false
					|| DocumentServer.canDelete(Toolbox.getSecurityDocument(), current.getDestination()) == false)
			{
				Dialogs.showNoAccessToOptionMessage(this);
				return;
			}
		}

		StringBuffer summary = new StringBuffer(255);

		// verify if online or offline
		try
		{
			// If the request throws, the summary starts with the offline text and data keeps the
			// records built by createRows.
			data = ControllerHelper.recoveryRequest(data);
			summary.append(resourceBundle.getString("DLG_REC_ONLINE"));
		}
		catch (Exception ex)
		{
			summary.append(resourceBundle.getString("DLG_REC_OFFLINE"));
		}

		String message;
		String note;
		int rowIndex;

		// Walks from the last record to the first, so that when records come back in selection
		// order the higher table rows are removed before the lower ones and the remaining
		// selectedRows indexes still point at the intended rows.
		for (int i = (data.size() - 1); i >= 0; i--)
		{
			current = (RecoveryRecord) data.elementAt(i);
			// Position 0 marks a failed record, and its note is added to the summary on its own
			// line.
			if (current.getPosition() == 0)
			{
				message = resourceBundle.getString("DLG_REC_FAILED_FMT");
				note = current.getNote() + "\n";
			}
			else
			{
				message = resourceBundle.getString("DLG_REC_SUCCESS_FMT");
				note = "";
				// getIndex is used as an index into selectedRows, which gives the record's table
				// row.
				rowIndex = current.getIndex();
				// A record with direction 1, or with direction 0 and type 1, stays in the table.
				// Any other successful record is released by the engine and its row removed.
				if (current.getDirection() == 1 || (current.getDirection() == 0 && current.getType() == 1))
				{
					// the record stays in the table
				}
				else
				{
					recoveryEngine.releaseRecord((Vector) selectedRecords.get(String.valueOf(selectedRows[rowIndex])));
					recordsTable.removeRow2(selectedRows[rowIndex]);
				}

			}
			// The chosen pattern receives the start time as {0} and the subject as {1}.
			summary.append(MessageFormat.format(message, current.getStartTime(), current.getSubject())).append(note);
		}
		Dialogs.showMessage(this, summary.toString(), BaseDialog.resourceBundle.getString("DLG_REC_REPROCESS_TITLE"), 1);
		// Removing rows changes the selection, so the button state is worked out again.
		updateReprocessEnabled();
	}

	private boolean isSecurityDocumentPrefix(String type)
	{
		// Matches any type text that begins with the MDN log prefix, so longer type names carrying
		// that prefix also count.
		if (type.startsWith(MdnLogStrings.logMdn))
			return true;
		return false;
	}

	protected MetaSettings createMeta()
	{
		return null;
	}

	static void refreshReprocessButton(RecoveryDialog dialog)
	{
		dialog.updateReprocessEnabled();
	}

	static SortableTable getRecordsTable(RecoveryDialog dialog)
	{
		return dialog.recordsTable;
	}

	static RecoveryReport getRecoveryEngine(RecoveryDialog dialog)
	{
		return dialog.recoveryEngine;
	}

	static ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	/**
	 * Closes through BaseDialog's cancelAndClose for callers in this package.
	 */
	static void cancel(RecoveryDialog dialog)
	{
		dialog.superCancelDialog();
	}

	private void superCancelDialog()
	{
		// This calls BaseDialog's cancelAndClose directly, bypassing any override in this class.
		super.cancelAndClose();
	}
}
