/*
 * Shows a small dialog whose toolbar offers three schedule-type actions (daily, weekly and
 * calendar/list) above a single cancel button. The constructor builds the UI at once, and buildUi
 * creates the actions before adding any toolbar buttons. loadDocument is separate: it loads a
 * schedule document by id, stamps two columns of its primary record and marks every value
 * modified. Callers read the loaded document back through getScheduleDocument.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.ScheduleDocument;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.Insets;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class ScheduleTypeDialog extends BaseDialog implements DataListener
{
	private ScheduleDocument document;
	private JToolBar toolBar;
	/**
	 * Filled by createActions; addToolButton passes each one to toolBar.add and reads its NAME for
	 * the button label.
	 */
	private Action dailyAction, weeklyAction, calendarAction;
	
	public ScheduleTypeDialog( JFrame ownerFrame )
	{
		super(ownerFrame, resourceBundle.getString("DLG_SCHED_TYPE_TITLEe") );
		buildUi();
	}

	/**
	 * createActions must run first, and toolBar must be assigned before the three addToolButton
	 * calls, because addToolButton adds straight to that field.
	 */
	protected void buildUi()
	{
		createActions();

		toolBar = new JToolBar();
		toolBar.setBorderPainted(false);

		addToolButton( dailyAction, true );
		addToolButton( weeklyAction, true );
		addToolButton( calendarAction, true );

		ButtonPanel buttonRow = new ButtonPanel();
		AbstractButton cancelButton = new Button( resourceBundle.getString("CANCEL_BUTTON") );
		cancelButton.addActionListener( new ReloadActionListener2(this) );
		buttonRow.add(cancelButton);

		StackPanel myPanel = new PaddedPanel();
		myPanel.add( toolBar, 1 );
		myPanel.add( buttonRow, 1 );
		getContentPane().add(myPanel);

	}

	private void createActions()
	{
		// Mapping is daily to ModeTwoAction, weekly to ModeThreeAction, and calendar to
		// ModeOneAction, whose label comes from the LIST button key.
		dailyAction = new ModeTwoAction(this, resourceBundle.getString("DLG_SCHED_TYPE_DAILY_BUTTON"), Toolbox.getImage(resourceBundle.getString("SCHEDULE_DAILY_GIF")));
		weeklyAction = new ModeThreeAction(this, resourceBundle.getString("DLG_SCHED_TYPE_WEEKLY_BUTTON"), Toolbox.getImage(resourceBundle.getString("SCHEDULE_WEEKLY_GIF")));
		calendarAction = new ModeOneAction(this, resourceBundle.getString("DLG_SCHED_TYPE_LIST_BUTTON"), Toolbox.getImage(resourceBundle.getString("SCHEDULE_CALENDAR_GIF")));
	}

	/**
	 * Column 10499 is set to "1" and column 10501 to the current time as a millisecond string.
	 * setAllModified(true) then flags every value of the record as changed, including the values
	 * this method did not set.
	 */
	protected void loadDocument(int queryDocumentId)
	{
		document = ScheduleDocument.load(Toolbox.getDbConnection(), queryDocumentId );
		DbRecord mainRecord = document.getPrimaryRecord();
		Calendar today = DateUtil.getCurrentCalendar();
		mainRecord.setValue(10499, "1");
		mainRecord.setValue(10501, DateUtil.toMillisString(today) );
		mainRecord.setAllModified(true);
	}

	/**
	 * No meta settings are supplied; callers get null.
	 */
	protected MetaSettings getMetaData()
	{
		return null;
	}

	public ScheduleDocument getScheduleDocument()
	{
		return document;
	}

	/**
	 * The button gets a hover highlighter, a 1/4 pixel margin, and no painted border or focus
	 * ring. With showText false its label is blank, so only the action's icon shows.
	 */
	private JButton addToolButton( Action toolAction, boolean showText )
	{
		JButton toolButton = toolBar.add( toolAction );
		toolButton.addMouseListener( new ButtonBorderHighlighter(this,toolButton) );
		toolButton.setMargin( new Insets(1,4,1,4) );
		toolButton.setBorderPainted(false);
		toolButton.setFocusPainted(false);
		// If we're showing our text, get the text from the action.
		toolButton.setText( showText ? (String)toolAction.getValue(toolAction.NAME) : "" );
		return toolButton;
	}

}
