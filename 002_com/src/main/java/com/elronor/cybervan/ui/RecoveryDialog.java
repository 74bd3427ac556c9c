package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.ui.tracker.LoggingFrame;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DateField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <code>RecoveryDialog</code> implements the reprocess failed or unacknowledged 
     document dialog.
 */
public class RecoveryDialog extends BaseDialog implements Persistable {
/**
 * Column index of the document date.
 */
private static final int DATE_COLUMN = 0;
/**
 * Column index of the document direction.
 */
private static final int DIRECTION_COLUMN = 4;
/**
 * Column index of the acknowledgement status.
 */
private static final int ACK_COLUMN = 5;
	/**
	 * Reprocess button.
	 */
	private com.elronor.ui.ValueButton reprocessButton;
	/**
	 * Date field for the start date filter.
	 */
	private com.elronor.ui.DateField startDateField;
	/**
	 * Date field for the end date filter.
	 */
	private com.elronor.ui.DateField endDateField;
	/**
	 * Text field for the control id filter.
	 */
	private com.elronor.ui.ChangeTrackingTextField controlIdField;
	/**
	 * Combo-box for partner filter selection.
	 */
	private com.elronor.ui.ValueComboBox partnerCombo;
	/**
	 * Combo-box for document direction selection.
	 */
	private com.elronor.ui.ValueComboBox directionCombo;
	/**
	 * Combo-box for ack state selection.
	 */
	private com.elronor.ui.ValueComboBox statusCombo;
	/**
	 * Vector of partner keys for the partner combo-box.
	 */
	private Vector partnerKeys;
	/**
	 * The main frame of this dialog.
	 */
	private LoggingFrame parentFrame;
	/**
	 * The table to display document logging records.
	 */
	private com.elronor.ui.SortableTable recordTable;
	/**
	 * The recovery manager used to process reprocess requests.
	 */
	private com.elronor.cybervan.recovery.RecoveryReportBuilder recoveryManager;
	//Localized string for the direction filter both label
	public static final String BOTH_DIRECTION_LABEL = bundle.getString ("DLG_REC_BOTH");
	//Localized string for the direction filter inbound label
	public static final String INBOUND_LABEL = bundle.getString ("DLG_REC_INBOUND");
	//Localized string for the direction filter outbound label
	public static final String OUTBOUND_LABEL = bundle.getString ("DLG_REC_OUTBOUND");
	//Localized string for the partner filter all label
	public static final String ALL_LABEL = bundle.getString ("DLG_REC_ALL");
	//Localized string for the doc status filter all label
	public static final String ALL_STATUS_LABEL = bundle.getString ("DLG_REC_ALL");
	//Localized string for the doc status: ack label
	public static final String ACKNOWLEDGED_LABEL = bundle.getString ("DLG_REC_ACKNOWLEDGED");
	//Localized string for the doc status: ack not requested label
	public static final String ACK_NOT_REQUESTED_LABEL = bundle.getString ("DLG_REC_ACK_NOT_REQUESTED");
	//Localized string for the doc status: not ack label
	public static final String NOT_ACKNOWLEDGED_LABEL = bundle.getString ("DLG_REC_NOT_ACKNOWLEDGED");
	//Localized string for the filter: rejected doc label
	public static final String REJECTED_LABEL = bundle.getString ("DLG_REC_REJECTED");
	//Localized string for the filter: rejected or not ack doc label
	public static final String REJECTED_OR_NOT_ACK_LABEL = bundle.getString ("DLG_REC_REJ_OR_NOT_ACK");

	/**
	 * Constructor for this class.
	 */
	public  RecoveryDialog(JFrame parent)
	{
		super(parent, bundle.getString("DLG_REC_TITLE"), null);
		// The parent must be a LoggingFrame; any other JFrame makes this cast throw
		// ClassCastException.
		this.parentFrame=( LoggingFrame )parent;
		buildLayout();
	}

	/**
	 * Creates the layout for this dialog.
	 */
	protected void buildLayout()
	{
		// Both fields must exist before buildContent runs, since loadPartners fills partnerKeys
		// while the partner combo is built.
		recoveryManager =  new com.elronor.cybervan.recovery.RecoveryReportBuilder();
		partnerKeys  =  new Vector();
		getContentPane().add(buildContent());
	}

	/**
	 * Method used by the buildLayout()
	 * @return A container that holds all the graphic components for the dialog
	 */
	protected java.awt.Component buildContent()
	{
		IndentedRowPanel container  =  new IndentedRowPanel();
		String desc  =  bundle.getString("DLG_REC_DESCRIPTION");
		container.add(new  WrappedTextArea(desc, 2, 40), 2);
		NorthwestPanel flowPanel =  new NorthwestPanel();
		flowPanel.setMargins(0);
		IndentedForm form =  new IndentedForm();
		form.addRow(new ValueLabel(bundle.getString("DLG_REC_START")),
				startDateField = new DateField(), 2);
		form.addRow(new ValueLabel(bundle.getString("DLG_REC_END")),
				endDateField = new DateField(), 2);
		form.addRow(new ValueLabel(bundle.getString("DLG_REC_CTRL_ID")),
				controlIdField = new ChangeTrackingTextField(14), 2);
		flowPanel.add(form);
		form = new IndentedForm();
		form.addRow(new ValueLabel(bundle.getString("DLG_REC_PARTNER")),
				partnerCombo = new ValueComboBox(), 2);
		// Called only after partnerCombo has been created by the addRow above.
		loadPartners();
		form.addRow(new ValueLabel(bundle.getString("DLG_REC_DOC_DIRECTION")),
				directionCombo = new ValueComboBox(), 2);
		directionCombo.addItem(bundle.getString("DLG_REC_BOTH"));
		directionCombo.addItem(bundle.getString("DLG_REC_INBOUND"));
		directionCombo.addItem(bundle.getString ("DLG_REC_OUTBOUND"));
		form.addRow(new ValueLabel(bundle.getString ("DLG_REC_DOC_STATUS")),
				statusCombo = new ValueComboBox(), 2);
		statusCombo.addItem(bundle.getString ("DLG_REC_ALL"));
		statusCombo.addItem(bundle.getString ("DLG_REC_ACKNOWLEDGED"));
		statusCombo.addItem(bundle.getString ("DLG_REC_ACK_NOT_REQUESTED"));
		statusCombo.addItem(bundle.getString ("DLG_REC_NOT_ACKNOWLEDGED"));
		statusCombo.addItem(bundle.getString ("DLG_REC_REJECTED"));
		statusCombo.addItem(bundle.getString ("DLG_REC_REJ_OR_NOT_ACK"));
		// The default status filter is rejected or not acknowledged; the selection matches because
		// the same bundle key supplied the item.
		statusCombo.setSelectedItem(bundle.getString ("DLG_REC_REJ_OR_NOT_ACK"));
		flowPanel.add(form, 2);
		form =  new IndentedForm();
		ValueButton button =  new ValueButton(bundle.getString("FIND_BUTTON"));
		getRootPane().setDefaultButton(button);
		button.addActionListener(new OpenListActionListener(this));
		form.addRowDefault(button, reprocessButton =
				new ValueButton(bundle.getString("DLG_REC_REPROCESS_BUTTON")));
		reprocessButton.addActionListener(new OpenSecondListActionListener(this));
		java.util.Vector colList =  new java.util.Vector();
		colList.addElement(bundle.getString("DLG_REC_DATE"));
		colList.addElement(bundle.getString("DLG_REC_CONTROL_ID"));
		colList.addElement(bundle.getString("DLG_REC_SENDER"));
		colList.addElement(bundle.getString("DLG_REC_RECEIVER"));
		// DIRECTION_COLUMN (4) and ACK_COLUMN (5) refer to these positions, as DATE_COLUMN (0)
		// does to the date; reordering columns means updating those constants.
		colList.addElement(bundle.getString("DLG_REC_DIRECTION"));
		colList.addElement(bundle.getString("DLG_REC_ACK"));
		colList.addElement(bundle.getString("DLG_REC_REJECTED"));
		colList.addElement(bundle.getString("DLG_REC_TRANSPORT"));
		colList.addElement(bundle.getString("DLG_REC_FILE"));
		colList.addElement(bundle.getString("DLG_REC_PATH"));
		recordTable  =  new SortableTable(colList);
	    // One width per column, in the order of colList; the date column gets 125.
	    int[] width  =  {125, 75, 75, 75, 75, 100, 75, 100, 100, 100};
		recordTable.setColumnWidths(width);
		recordTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    recordTable.setPreferredScrollableViewportSize(new java.awt.Dimension(450, 200));
		recordTable.addMouseListener(new  RecordReasonClickListener(this, recordTable));
		recordTable.getSelectionModel().addListSelectionListener(new  ListSelectionHandler(this));
		FormPanel buttonPanel =  new FormPanel();
		buttonPanel.add(button = new ValueButton(bundle.getString("CLOSE_BUTTON")));
		button.addActionListener(new CancelListActionListener(this));
		IndentedRowPanel content =  new PaddedRowPanel();
		content.add(container, 2);
		content.add(flowPanel, 2);
		content.add(form);
		content.add(new  ThemedScrollPane(recordTable).wrapInPanel(), 1);
		content.add(buttonPanel, 2);
		getContentPane().add(content);
		// Nothing is selected yet, so this leaves Reprocess disabled.
		updateReprocessState();
		return content;
	}

	/**
	 * Fills the partner combo-box and the matching list of partner keys.
	 */
	private void loadPartners(){
		partnerCombo.removeAllItems();
		// Index 0 is the all entry in both the combo and partnerKeys, so a combo index is also an
		// index into partnerKeys; the all key is the localized label itself.
		partnerCombo.addItem(ALL_LABEL);
		partnerKeys.removeAllElements();
		partnerKeys.addElement(ALL_LABEL);
		Vector tmpPartnerKeys  =  new Vector();
		Hashtable tmpPartnerNames =  new Hashtable();
		com.elronor.cybervan.helper.ProductDbLookup.collectKeysInto(tmpPartnerKeys, tmpPartnerNames);
		for (int i  =  0; i < tmpPartnerKeys.size(); i++) {
			String key =( String )tmpPartnerKeys.elementAt(i);
			// Key and display name are added together to keep the two lists aligned.
			partnerKeys.addElement(key);
			partnerCombo.addItem(Toolbox.getProfileNameForDisplay((String )tmpPartnerNames.get(key), key));
		}
	}

	/**
	 * Enable or disable reprocess choice
	 */
	private void updateReprocessState(){
		// Reprocess is possible only when ServerStats.isToggled() is false, at least one row is
		// selected, and the security document passes DocumentValidator2.
		if ((!com.elronor.cybervan.util.ServerStats.isToggled()) && (recordTable.getSelectedRowCount() != 0) 
				&& com.elronor.cybervan.document.DocumentValidator2.hasAnyAccess(Toolbox.getSecurityDocument())) {
		    reprocessButton.setEnabled(recordTable.getSelectedRowCount() != 0);
			int[] indices = recordTable.getSelectedRows();
			for (int i = 0; i < indices.length; i++) {
				Vector row = recordTable.getRow(indices[i]);
				String status =( String )row.elementAt(ACK_COLUMN);
				String direction =( String )row.elementAt(DIRECTION_COLUMN);
			    java.text.Collator collator= java.text.Collator.getInstance();
				// Any selected outbound row whose acknowledgement reads as not received, or
				// inbound row reading as pending, disables Reprocess for the whole selection. Text
				// is compared with the default locale's Collator against the localized labels.
				if (collator.equals(direction, OUTBOUND_LABEL) && collator.equals(status, com.elronor.cybervan.meta.MetaLogMessages.notReceivedLabel)) {
					reprocessButton.setEnabled(false);
				    break;
				} else if (collator.equals(direction, INBOUND_LABEL) && collator.equals(status, com.elronor.cybervan.meta.MetaLogMessages.pendingLabel)) {
					reprocessButton.setEnabled(false);
				    break;
			    } else {
				    reprocessButton.setEnabled(true);
			    }
			}
		} else {
			reprocessButton.setEnabled(false);
		}
	}

	/**
	 * Gets the document list for given criteria.
	 */
	protected void search()
	{
		Calendar start =  null;
		Calendar end =  null;
		// A date field whose text begins with two spaces counts as blank and leaves that end of
		// the range open (null).
		if (!startDateField.getText().startsWith("  ")) {
			DateValidator validator =  new DateValidator(bundle.getString("DLG_REC_START"));
			if (!validator.isValid(startDateField.getText())) {
				// An invalid date shows the validator's message and cancels the search.
				MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
				return;
			}
			start = DateUtil.parseDate(startDateField.getText());
		}
		if (!endDateField.getText().startsWith("  ")) {
			DateValidator validator =  new DateValidator(bundle.getString("DLG_REC_END"));
			if (!validator.isValid(endDateField.getText())) {
				MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
				return;
			}
			end = DateUtil.parseDate(endDateField.getText());
		}
		String controlDocId = controlIdField.getText();
		// The combo index picks the key from partnerKeys, relying on the two lists being aligned
		// by loadPartners.
		String selectedPartner =( String )partnerKeys.elementAt(partnerCombo.getSelectedIndex());
		String selectedDoc =( String )directionCombo.getSelectedItem();
		String selectedStatus =( String )statusCombo.getSelectedItem();
		int numRows = recoveryManager.loadRecoveryRows(recordTable, start, end, selectedDoc, selectedPartner, controlDocId, selectedStatus);
	    // Results are always shown newest first after a load.
	    recordTable.setSortState(DATE_COLUMN, SortableTable.SORT_DESCENDING);
		if (numRows == 0)
			MessageDialogs.showMessage(this, bundle.getString("DLG_REC_NO_DOCS_FOUND_MSG"), 0);
	}

	/**
	 * Reprocess table selection
	 */
	protected void reprocess()
	{
		int[] selectedRows= recordTable.getSelectedRows();
		if (selectedRows == null) {
			MessageDialogs.showMessage(this, bundle.getString("DLG_REC_NO_SELECTION_MSG"), bundle.getString("DLG_REC_REPROCESS_TITLE"), 0);
			return;
		}
		Vector rowList =  new Vector();
		Hashtable table =  new Hashtable();
		// Rows are also kept by their table index, as a string, so the matching row can be
		// discarded after a successful reprocess.
		for (int i = 0; i < selectedRows.length; i++) {
			Vector row = recordTable.getRow(selectedRows[i]);
			rowList.addElement(row);
			table.put(String.valueOf(selectedRows[i]), row);
		}
		Vector recordVector = recoveryManager.buildRecords(rowList);
		com.elronor.cybervan.recovery.RecoveryRecord record = null;
		// Permissions are checked for every record before anything is sent; one record whose
		// sender cannot be approved or whose destination lacks delete access aborts the whole
		// batch.
		for (int i = 0; i < recordVector.size(); i++) {
			record =( com.elronor.cybervan.recovery.RecoveryRecord )recordVector.elementAt(i);
			if ( (!com.elronor.cybervan.document.DocumentPartner.canApprove(Toolbox.getSecurityDocument(), record.getSender())) 
					|| (!com.elronor.cybervan.document.PartnerStore.hasDeleteAccess(Toolbox.getSecurityDocument(), 
							record.getDestination()))){
				MessageDialogs.showNoOptionAccessMessage(this);
				return;
			}
		}
		StringBuffer total =  new StringBuffer(255);
		// If the request throws, the offline note is reported and the loop below still runs over
		// the records as built.
		try{
			recordVector = ControllerHelper.recoveryRequest(recordVector);
			total.append(bundle.getString ("DLG_REC_ONLINE"));
		}
		catch (Exception e){
			total.append(bundle.getString ("DLG_REC_OFFLINE"));
		}
		for (int i = recordVector.size() - 1; i >= 0; i--) {
			record =( com.elronor.cybervan.recovery.RecoveryRecord )recordVector.elementAt(i);
			String message;
			// Position 0 marks a failed record, reported with its note; any other position counts
			// as a success.
			if (record.getPosition() == 0) {
			    message = bundle.getString("DLG_REC_FAILED_FMT") + "{2}\n";
			} else {
				message = bundle.getString ("DLG_REC_SUCCESS_FMT");
			    int row=record.getIndex();
				// Successful records with direction 1, or with direction 0 and type 1, stay in the
				// table and are only reported.
				if (record.getDirection() == 1 || 
						(record.getDirection() == 0 && 
								record.getType() == 1)) {
				} else {
					// any other record is dropped from the report and from the table
					recoveryManager.discardRow((Vector )table.get(String.valueOf(selectedRows[row])));
			        recordTable.removeRow2(selectedRows[row]);
				}
			}
			// Each message is a MessageFormat pattern filled with the start time as {0} and the
			// subject as {1}. A failure note is passed as the argument {2}, so its text is inserted
			// as is.
			total.append(MessageFormat.format(message, record.getStartTime(), record.getSubject(), record.getNote()));
		}
		MessageDialogs.showMessage(this, total.toString(), bundle.getString("DLG_REC_REPROCESS_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		// Rows may have been removed, so the button state is recomputed.
		updateReprocessState();
	}

	/**
	 * Required by BaseDialog; this dialog has no meta.
	 */
	protected MetaStore createMeta() {
		return  null;
	}

	/**
	 * Static accessors let other classes in this package reach the dialog's private state.
	 */
	static void refreshReprocessState(RecoveryDialog dialog) {
		dialog.updateReprocessState();
	}

	static com.elronor.ui.SortableTable getRecordTable(RecoveryDialog dialog) {
		return dialog.recordTable;
	}

	static com.elronor.cybervan.recovery.RecoveryReportBuilder getRecoveryManager(RecoveryDialog dialog) {
		return dialog.recoveryManager;
	}
}
