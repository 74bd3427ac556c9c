/*
 * Shows a schedule's dates as a list and lets the user add and delete them. refreshDateList
 * rebuilds the list from the schedule document's records, and dateRecordIndices maps each list
 * entry back to the record it came from. addDate asks EditDateDialog for a date and two times,
 * rejects a date that is already used, writes a new row into the document and rebuilds the list.
 * deleteDate uses that mapping to find and remove the record behind the selected entry. After an
 * add, hasNewDate keeps isDocumentModified reporting true.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.ValueButton;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.RowPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ScheduleCalendarDialog extends ScheduleDialog
{
	private AutoSelectList dateList;
	private DefaultListModel dateListModel;
	/** Record index behind each list entry, in list order. */
	private Vector dateRecordIndices = new Vector();
	private ValueButton newButton, deleteButton;
	/**
	 * Set by a successful addDate; once true, isDocumentModified returns true without asking the
	 * base class.
	 */
	private boolean hasNewDate = false;

	public ScheduleCalendarDialog( JFrame ownerFrame, DocumentSchedule ownerDocument )
	{
		super(ownerFrame, resourceBundle.getString("DLG_SCHED_CAL_TITLE"), ownerDocument);
	}

	protected JComponent createTimePanel()
	{
		StackPanel detailPanel = new StackPanel();
		detailPanel.setMargins(0,4);
		detailPanel.add( new CheckableLabel(resourceBundle.getString("DLG_SCHED_CAL_DATES")) );
		dateListModel = new DefaultListModel();
		dateListModel.addListDataListener( new ListContentsListener(this) );

		dateList = new AutoSelectList( dateListModel );
		dateList.setVisibleRowCount(8);
		detailPanel.add( new ScrollPane(dateList), 1 );
		dateList.addListSelectionListener( new ListSelectionEnabler(this) );

		StackPanel buttonPanel = new StackPanel();
		buttonPanel.addSpacer();
		buttonPanel.setMargins(0,4);
		newButton = new ValueButton(resourceBundle.getString("NEW_BUTTON") );
		buttonPanel.add(newButton, 1);
		deleteButton = new ValueButton(resourceBundle.getString("DELETE_BUTTON") );
		buttonPanel.add(deleteButton, 1);
		// Starts disabled; addDate enables it after adding a date.
		deleteButton.setEnabled(false);

		newButton.addActionListener( new ListAddActionListener(this) );
		deleteButton.addActionListener( new PreviousItemActionListener(this) );

		RowPanel rowPanel = new RowPanel();
		rowPanel.add( detailPanel, 1 );
		rowPanel.add(buttonPanel);
		return rowPanel;
	}

	protected void updateOkButton()
	{
		// Only a non-empty name is required, so a schedule with no dates can still be confirmed.
		okButton.setEnabled( nameField.getText().length() != 0 );
	}

	protected boolean isValidationSkipped() { return false; }

	private boolean isDateFree( Calendar newDateToCheck )
	{
		// Without a document or a record list, every date counts as taken, so addDate then shows
		// the duplicate-date message.
		if (getScheduleDocument() == null)
			return false;
		Vector dateRecords = getScheduleDocument().getRecords();
		if( dateRecords == null)
			return false;
		for(int i = 0; i < dateRecords.size(); i++ )
		{
			DbRecord record = (DbRecord)dateRecords.elementAt(i);
			// Only exact equality of milliseconds counts as a clash; the stored column 9985 text
			// is parsed as a long to compare.
			if(record != null 
				&& DateUtil.getMillis(newDateToCheck) == new Long(record.getValue(9985)).longValue() )
				{ return false; }
		}
		return true;
	}
	protected void refreshDateList()
	{
		if (getScheduleDocument() == null)
			return;		
		Vector dateRecords = getScheduleDocument().getRecords();
		if( dateRecords == null)
			return;
		// Both collections are cleared together so that position n in the model always pairs with
		// position n in dateRecordIndices.
		dateListModel.removeAllElements();
		dateRecordIndices.removeAllElements();

		for(int i = 0; i < dateRecords.size(); i++ )
		{
			DbRecord record = (DbRecord)dateRecords.elementAt(i);
			if(record == null)
				continue;
			try
			{
				// If toCalendar throws, neither the index nor the entry is added, which keeps the
				// two collections aligned. For example, records [A, null, B] give list entries 0
				// and 1, mapped to record indices 0 and 2.
				Calendar tmpDate = DateUtil.toCalendar( new Long(record.getValue(9985)) );
				// The format arguments are the formatted date and the raw text of columns 9986 and
				// 9987.
				Object[] args = { DateUtil.formatDate(tmpDate), record.getValue(9986),  record.getValue(9987) };
				dateRecordIndices.addElement( new Integer(i) );
				dateListModel.addElement( MessageFormat.format(resourceBundle.getString("DLG_SCHED_CAL_RANGE_FMT"),args) );
			}
			catch(NumberFormatException e){}  // records with a malformed date are skipped
		}
	}

	protected void clearValidation()
	{
		super.clearValidation();
		// Rebuilding here makes the list match the document's current records after the base
		// reset.
		refreshDateList();
	}
	protected void showValidation()
	{
		super.showValidation();
	}

	/**
	*	override to add a date list modification
	*/
	public boolean isDocumentModified()
	{
		if(hasNewDate)
			return hasNewDate;
		return super.isDocumentModified();
	}

	protected void addDate()
	{
		// Adding continues only when DocumentSchedule.isSuspended returns true for the security
		// document.
		if (!DocumentSchedule.isSuspended(Toolbox.getSecurityDocument())) return;
		if (getScheduleDocument() == null)
			return;
		//create new record here
		Row newRecord = getScheduleDocument().newRecord();
		EditDateDialog dateDialog = new EditDateDialog(getFrame(), 
				this, resourceBundle.getString("DLG_NEW_DATE_TITLE"), true);
		if( dateDialog.showDialog() != JOptionPane.OK_OPTION )
			return;
		if(newRecord == null)
			return;

		Calendar newDate = dateDialog.getDate();
		String startTimeStr = dateDialog.getStartTime();
		String endTimeStr = dateDialog.getEndTime();
		// A date whose milliseconds match any existing record is refused before the new row is
		// filled.
		if( !isDateFree(newDate) )
		{
			Dialogs.showMessage(this, resourceBundle.getString("DLG_SCHED_CAL_DUP_DATE_MSG"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The date is stored as a millisecond string, which is the form isDateFree and
		// refreshDateList parse back with new Long.
		newRecord.setValue(9985, DateUtil.toMillisString(newDate));
		newRecord.setValue(9986, startTimeStr);
		newRecord.setValue(9987, endTimeStr);

		//correct the "modified" value here.
		newRecord.clearModified();		
		//add this record into document
		if (getScheduleDocument() != null)
			getScheduleDocument().addRecord( newRecord );
		//refresh the list GUI
		refreshDateList();
		//set the auto selection
		dateList.setSelectedIndex(0);
		deleteButton.setEnabled(true);
		hasNewDate = true;
	}

	/**
	 * The selected list index is mapped to the index of the record its entry was built from.
	 */
	protected void deleteDate()
	{
		// Deleting uses the same isSuspended condition as addDate.
		if (!DocumentSchedule.isSuspended(Toolbox.getSecurityDocument())) return;
		if( dateList == null || getScheduleDocument() == null || getScheduleDocument().getRecords() == null)
			return;
		int index = dateList.getSelectedIndex();
		if(index == -1)
			return;
		DbRecord delRecord = null;
		try 
		{ // the index may lie beyond the end of the record list
			// Turns the list position into a record position. With records [A, null, B], selecting
			// entry 1 gives record index 2, so B is removed.
			index = ((Integer)dateRecordIndices.elementAt(index)).intValue();
			delRecord = (DbRecord)getScheduleDocument().getRecords().elementAt(index);
		}
		catch (ArrayIndexOutOfBoundsException e){}
		if(delRecord != null)
		{
			// The record's flags are cleared before removeRecord; the list is then rebuilt so its
			// mapping matches the shortened record list.
			delRecord.clearModified();
			getScheduleDocument().removeRecord(index);
			refreshDateList();
		}
	}

	// Accessors for the listeners of this dialog.
	static AutoSelectList getDateList(ScheduleCalendarDialog dialog)
	{
		return dialog.dateList;
	}

	static DefaultListModel getDateListModel(ScheduleCalendarDialog dialog)
	{
		return dialog.dateListModel;
	}

	static ValueButton getDeleteButton(ScheduleCalendarDialog dialog)
	{
		return dialog.deleteButton;
	}
}
