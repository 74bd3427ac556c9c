/*
 * A dialog for choosing one date, with optional start and end time fields. buildUi creates all
 * three fields and fills them with the current date and two time strings from the resource bundle.
 * When the time flag is off, the constructor then takes the time rows out of the form. Callers
 * seed the dialog through the setters and read the field text back through the getters.
 * validateForm checks the date and, while the form panel is visible, both times, before handing
 * off to the base class.
 */
package com.elronor.cybervan.ui;

import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.TimeValidator;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.CycloneTimeField;
import com.elronor.ui.DateTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.GridBagConstraints;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class EditDateDialog extends BaseDialog {

    private DateTextField dateField;
    private CycloneTimeField startTimeField;
    private CycloneTimeField endTimeField;
    private CheckableLabel startLabel;
    private CheckableLabel endLabel;
	private IndentedFormPanel panel;

    public EditDateDialog(JFrame parent, JDialog parentDialog, String title) {
        this(parent, parentDialog, title, false);
    }

    public EditDateDialog(JFrame parent, JDialog parentDialog, String title, boolean showTimeFlag) {
        super(parent, parentDialog, title);
        buildUi();
        // The time fields are built before this point and are only detached from the panel, so
        // getStartTime and getEndTime still return their default text when the times are hidden.
        if (!showTimeFlag && null != panel) {
			panel.remove ( startLabel) ;
			panel.remove ( startTimeField ) ;
			panel.remove ( endLabel ) ;
			panel.remove ( endTimeField ) ;
			
	        // Removing components does not resize the window, so the layout is redone and pack
	        // shrinks the dialog to the remaining date row.
	        doLayout() ;
	        pack() ;
        }
    }

    public boolean isDocumentModified() {
        return true;
    }

    public void setDate(Calendar date) {
        if (null == date)
            date = DateUtil.getCurrentCalendar();

        // The text is produced with the bundle's DATE_FORMAT pattern in the ORMUtil locale and the
        // default time zone, so the field shows the date as it falls in local time.
        DateFormat df = new SimpleDateFormat(resourceBundle.getString("DATE_FORMAT"), ORMUtil.getLocale());
        df.setTimeZone(TimeZone.getDefault());
        dateField.setText(df.format(date.getTime()));
    }

    public Calendar getDate() {
        // This parses whatever text is currently in the field, so the result reflects the user's
        // edits and not the Calendar last passed to setDate.
        return DateUtil.parseDate(dateField.getText());
    }

    public void setStartTime(String start) {
        if (null != startTimeField)
            startTimeField.setText(start);
    }

    public String getStartTime() {
        // The null checks only matter before buildUi has assigned the field; in that case an empty
        // string stands in for the time.
        if (null == startTimeField)
            return new String("");
        else
            return startTimeField.getText();
    }

    public void setEndTime(String end) {
        if (null != endTimeField)
            endTimeField.setText(end);
    }

    public String getEndTime() {
        if (null == endTimeField)
            return new String("");
        else
            return endTimeField.getText();
    }

    protected void buildUi() {

        // set up all components
        dateField = new DateTextField();
        // The date field must exist before this call, because setDate writes straight into it
        // without a null check.
        setDate(DateUtil.getCurrentCalendar());
        startTimeField = new CycloneTimeField();
        setStartTime(resourceBundle.getString("DLG_EDIT_DATE_12AM"));
        endTimeField = new CycloneTimeField();
        setEndTime(resourceBundle.getString("DLG_EDIT_DATE_12PM"));

        // Indented form panel for internal components
        panel = new IndentedFormPanel();
        // The date row is added with an extra argument of 2 that the two time rows do not get.
        panel.addPair(new CheckableLabel(resourceBundle.getString("DLG_EDIT_DATE_EVENT_DATE")), dateField, 2);
        panel.addPair(startLabel = new CheckableLabel(resourceBundle.getString("DLG_EDIT_DATE_START")), startTimeField);
        panel.addPair(endLabel = new CheckableLabel(resourceBundle.getString("DLG_EDIT_DATE_END")), endTimeField);

        StackPanel stackPanel = new PaddedPanel();
        stackPanel.add(panel, GridBagConstraints.BOTH);
        stackPanel.add(createDefaultButtonBar(), GridBagConstraints.HORIZONTAL);
        getContentPane().add(stackPanel);
    }

    protected void beginBusy() { }

    protected void endBusy() { }

    protected boolean validateForm() {
        DateValidator dv = new DateValidator(resourceBundle.getString("DLG_EDIT_DATE_EVENT_DATE"), true);
        // Checks run in a fixed order: date, then start, then end. The first invalid value shows
        // its validator's message and stops validation, so the user sees only one error at a time.
        if (!dv.isValid(dateField.getText())) {
            Dialogs.showMessage(this, dv.getErrorMessage(), 0);
            return false;
        }

		// The time validators are only built and run when the form panel reports that it is
		// visible.
		if ( true == panel.isVisible()) {
	        TimeValidator tvs = new TimeValidator(resourceBundle.getString("DLG_EDIT_DATE_START"), true);
	        TimeValidator tve = new TimeValidator(resourceBundle.getString("DLG_EDIT_DATE_END"), true);
	        if (!tvs.isValid(startTimeField.getText())) {
	            Dialogs.showMessage(this, tvs.getErrorMessage(), 0);
	            return false;
	        }
	        if (!tve.isValid(endTimeField.getText())) {
	            Dialogs.showMessage(this, tve.getErrorMessage(), 0);
	            return false;
	        }
		}
        return super.validateForm();
    }

    protected MetaSettings getMetaData() {
        return null;
    }
}
