package com.elronor.cybervan.ui;

import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.TimeFormatValidator;
import com.elronor.ui.CycloneTimeField;
import com.elronor.ui.DateField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A dialog to allow the user to create or edit a date.
 *
 * @see BaseDialog
 * @see DateField
 */
public class EditDateDialog
	extends BaseDialog {

	/** A text field for the user to enter a date. */
	private DateField			dateField;
	
	/** An optional field for the user to enter the start time. */
	private CycloneTimeField	startTimeField;

	/** An optional field for the user to enter the end time. */
	private CycloneTimeField	endTimeField;
	
	/** Label for the start time. */
	private ValueLabel			startLabel;
	
	/** Label for the end time. */
	private ValueLabel			endLabel;

	/** The form holding the date and time controls. */
	private IndentedForm		timePanel;

	/** Whether the times are shown or not. */
	private boolean				timesShown;


	/**
	 * Creates a modal dialog box for entering a date.
	 *
	 * @param frame Frame for the dialog, or null to use the default Frame.
	 * @param ownerFrame Dialog that owns this dialog. Use null if this dialog
	 *          should not be owned.
	 * @param title The title of the newly created dialog box.
	 */
	public EditDateDialog(JFrame frame, JDialog ownerFrame, String title) {

		// Delegates with the time fields hidden.
		this(frame, ownerFrame, title, false);

	} // EditDateDialog

	
	/**
	 * Creates a modal dialog box for entering a date and optional times.
	 *
	 * @param frame Frame for the dialog, or null to use the default Frame.
	 * @param ownerFrame Dialog that owns this dialog. Use null if this dialog
	 *          should not be owned.
	 * @param title The title of the newly created dialog box.
	 * @param timesShown If true, times shown.
	 */
	public EditDateDialog(JFrame frame, JDialog ownerFrame, String title, boolean timesShown) {

		super(frame, ownerFrame, title);

		//-- Build the user interface.
		this.layoutComponents();
		
	
		//-- Hide times if not needed.
		if ((timesShown == false) && (this.timePanel != null)) {
			// Only the time rows are removed from the form. The fields themselves still exist, so
			// getStartTime and getEndTime keep returning the defaults set in layoutComponents.
			this.timePanel.remove(startLabel);
			this.timePanel.remove(startTimeField);
			this.timePanel.remove(endLabel);
			this.timePanel.remove(endTimeField);
			// Lays out and packs again so the window shrinks to the remaining date row.
			doLayout();
			pack();
		}
	
	} // EditDateDialog


	/**
	 * 	
	 * Override for BaseDialog
	 * 
	 * Always returns true.
	 */
	public boolean isDocumentModified() {
		
		// This always reports modified; there is no bound document to compare against.
		return true;
		
	} // isDocumentModified
	
		
	/**
	 * Sets the date shown in the edit box.
	 *
	 * @param value The new date to show in the edit box, or null to reset
	 *          the text to default.
	 */
	public void setDate(Calendar value) {

		//-- Use current date if none specified.
		if (null == value)
			value = DateUtil.getCurrentCalendar();

		//-- Format the date for the field.
		DateFormat dateFormat = new SimpleDateFormat(bundle.getString("DATE_FORMAT"), ORMUtil.getLocale());
		// The date is shown in the default time zone, whatever zone the passed Calendar carries.
		dateFormat.setTimeZone(TimeZone.getDefault());
		this.dateField.setText(dateFormat.format(value.getTime()));

	} // setDate

	
	/**
	 * Gets the currently edited date.
	 *
	 * @return The date, or null if the string entered in the edit box could not
	 *          be parsed into a date.
	 */
	public Calendar getDate() {

		return DateUtil.parseDate(dateField.getText());

	} // getDate

	
	/**
	 * Sets the start time shown in the edit box.
	 *
	 * @param time The new time to show in the edit box.
	 */
	public void setStartTime(String time) {

		//-- Set the text if the field exists.
		if (startTimeField != null) {
			startTimeField.setText(time);
		}

	} // setStartTime

	
	/**
	 * Gets the currently edited start time.
	 *
	 * @return The time as a string.
	 */
	public String getStartTime() {

		if (startTimeField == null) {
			// The empty-string branch applies only if a field was never created. layoutComponents
			// in this class always creates both.
			return new String("");
		}
		else {
			return startTimeField.getText();
		}

	} // getStartTime

	
	/**
	 * Sets the end time shown in the edit box.
	 *
	 * @param time The new time to show in the edit box.
	 */
	public void setEndTime(String time) {

		//-- Set the text if the field exists.
		if (endTimeField != null) {
			endTimeField.setText(time);
		}

	} // setEndTime

	
	/**
	 * Gets the currently edited end time.
	 *
	 * @return The time as a string.
	 */
	public String getEndTime() {

		if (endTimeField == null) {
			return new String("");
		}
		else {
			return endTimeField.getText();
		}

	} // getEndTime

	
	/**
	 * Creates and lays out the components inside the dialog box window.
	 */
	protected void layoutComponents() {
	
		//-- Create controls.
		this.dateField = new DateField();
		// The field starts with the current date, and the time fields start with the bundle's
		// default start and end times.
		this.setDate(null);
		
		this.startTimeField = new CycloneTimeField();
		this.setStartTime(bundle.getString("DLG_EDIT_DATE_12AM"));

		this.endTimeField = new CycloneTimeField();
		this.setEndTime(bundle.getString("DLG_EDIT_DATE_12PM"));
	
		//-- Create form to hold the controls.
		this.timePanel = new IndentedForm();
		this.timePanel.addRow(new ValueLabel(bundle.getString("DLG_EDIT_DATE_EVENT_DATE")), this.dateField, 2);
		this.timePanel.addRowDefault(this.startLabel = new ValueLabel(bundle.getString("DLG_EDIT_DATE_START")), this.startTimeField);
		this.timePanel.addRowDefault(this.endLabel = new ValueLabel(bundle.getString("DLG_EDIT_DATE_END")), this.endTimeField);

		//-- Create a row for the document.
		IndentedRowPanel docRow = new PaddedRowPanel();

		docRow.add(this.timePanel, 1);
		docRow.add(this.createButtonPanel(), 2);

		//-- Add document row to content pane.
		this.getContentPane().add(docRow);

	} // layoutComponents

	
	/**
	 * Nothing to load for this dialog.
	 */
	protected void clearValidation() {

		//-- Do nothing.

	} // clearValidation


    /**
     * Nothing to save for this dialog.
     */
    protected void showValidation() {

		//-- Do nothing.

	} // showValidation

	
	/**
	 * Returns true, if the input is valid and can be saved.
	 * @return Validation status.
	 */
	protected boolean validateInput() {

		//-- Create validator for the date field.
		DateValidator dateValidator = new DateValidator(bundle.getString("DLG_EDIT_DATE_EVENT_DATE"),  true);

		//-- Make sure user has entered a date.
		if (false == dateValidator.isValid(this.dateField.getText())) {
			// Validation stops at the first invalid field, so later fields are not checked until
			// it is corrected.
			MessageDialogs.showMessage(this, dateValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		//-- If times shown, make sure times are valid.
		if (this.timePanel.isVisible()) {

			//-- Create validators for the time field.
			TimeFormatValidator startTimeValidator = new TimeFormatValidator(bundle.getString("DLG_EDIT_DATE_START"),  true);
			// Both time validators are built with the same required flag as the date validator.
			TimeFormatValidator endTimeValidator = new TimeFormatValidator(bundle.getString("DLG_EDIT_DATE_END"),  true);

			//-- Make sure user has entered a time
			if (false == startTimeValidator.validate(this.startTimeField.getText())) {
				MessageDialogs.showMessage(this, startTimeValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			//-- Make sure user has entered a time
			if (false == endTimeValidator.validate(this.endTimeField.getText())) {
				MessageDialogs.showMessage(this, endTimeValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		//-- Verify the validation for the parent dialog
		return (super.validateInput());

	} // validateInput

	
	protected MetaStore createMeta()
	{
		// No meta store is used by this dialog.
		return (null);
	}


} // EditDateDialog
