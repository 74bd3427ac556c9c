/*
 * Shows and edits an AuditFilter: date range, user, type, action and maximum record count for
 * audit log listings. The constructor stores the filter and builds the panel. loadFilter then
 * fills the combo boxes and copies the filter's current values into the fields. applyFilter
 * validates the fields in order, writes each value back to the filter and calls its apply method.
 * resetFilter clears only the fields and leaves the filter unchanged.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.NumberValidator;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DateField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.awt.Component;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

public class AuditFilterDialog extends BaseDialog implements Persistable {
    public static final String allLabel = bundle.getString("DLG_AUDIT_FILTER_ALL");
    private DateField startDateField;
    private DateField endDateField;
    private ChangeTrackingTextField maxRecordsField;
    private ValueComboBox userCombo;
    private ValueComboBox typeCombo;
    private ValueComboBox actionCombo;
    private AuditFilter filter;

    public AuditFilterDialog(JFrame jframe, AuditFilter auditfilter)
    {
        // The title starts empty and is set below, because it depends on whether ServerStats
        // reports the archive table or the runtime table.
        super(jframe, "");
        Object aobj[] = new Object[1];
        aobj[0] = ServerStats.isToggled() ? bundle.getString("FRM_LOG_ARCHIVE_TABLE") : bundle.getString("FRM_LOG_RUNTIME_TABLE");
        setTitle(MessageFormat.format(bundle.getString("DLG_AUDIT_FILTER_TITLE"), aobj));
        // The filter must be stored before buildUi, because loadFilter reads it while the panel is
        // built.
        filter = auditfilter;
        buildUi();
    }

    protected void buildUi()
    {
        getContentPane().add(buildFilterPanel());
        // Fields are filled only after the panel exists, since loadFilter writes into them and
        // finally packs the dialog.
        loadFilter();
    }

    protected Component buildFilterPanel()
    {
        IndentedRowPanel indentedrowpanel = new IndentedRowPanel();
        String s = bundle.getString("DLG_AUDIT_FILTER_DESCRIPTION");
        indentedrowpanel.add(new WrappedTextArea(s, 1, 50), 2);
        NorthwestPanel northwestpanel = new NorthwestPanel();
        northwestpanel.setGap(0);
        IndentedForm indentedform = new IndentedForm();
        indentedform.addRow(new ValueLabel(bundle.getString("DLG_AUDIT_FILTER_START")), startDateField = new DateField(), 2);
        indentedform.addRow(new ValueLabel(bundle.getString("DLG_AUDIT_FILTER_END")), endDateField = new DateField(), 2);
        indentedform.addRow(new ValueLabel(bundle.getString("DLG_AUDIT_FILTER_USER")), userCombo = new ValueComboBox(), 2);
        northwestpanel.add(indentedform);
        IndentedForm indentedform1 = new IndentedForm();
        indentedform1.addRow(new ValueLabel(bundle.getString("DLG_AUDIT_FILTER_TYPE")), typeCombo = new ValueComboBox(), 2);
        indentedform1.addRow(new ValueLabel(bundle.getString("DLG_AUDIT_FILTER_ACTION")), actionCombo = new ValueComboBox(), 2);
        indentedform1.addRow(new ValueLabel(bundle.getString("DLG_AUDIT_FILTER_MAX_RECORDS")), maxRecordsField = new ChangeTrackingTextField(14), 2);
        northwestpanel.add(indentedform1, 2);
        FormPanel formpanel = new FormPanel();
        ValueButton valuebutton;
        formpanel.add(valuebutton = new ValueButton(bundle.getString("OK_BUTTON")));
        // OK is the default button, so pressing Enter in the dialog triggers it.
        getRootPane().setDefaultButton(valuebutton);
        valuebutton.addActionListener(new ConfirmPanelActionListener(this));
        AbstractButton abstractbutton;
        formpanel.add(abstractbutton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
        abstractbutton.addActionListener(new ResetPanelActionListener(this));
        AbstractButton abstractbutton1;
        formpanel.add(abstractbutton1 = new ValueButton(bundle.getString("RESET_BUTTON")));
        abstractbutton1.addActionListener(new ApplyPanelActionListener(this));
        IndentedRowPanel paddedrowpanel = new PaddedRowPanel();
        paddedrowpanel.add(indentedrowpanel, 2);
        paddedrowpanel.add(northwestpanel, 1);
        paddedrowpanel.add(formpanel, 2);
        return paddedrowpanel;
    }

    private void populateUsers()
    {
        // The all entry goes first as a plain String; applyFilter stores that string as the user
        // id whenever no KeyedItem is selected.
        userCombo.addItem(allLabel);
        Enumeration enumeration = DocumentSecurity.listDocumentRecords().elements();
        do
        {
            // The loop ends when the enumeration is exhausted; an empty record list leaves only
            // the all entry.
            if(!enumeration.hasMoreElements())
                break;
            Row row = (Row)enumeration.nextElement();
            String s = row.getString(8195);
            String s1 = row.getString(8192);
            // Column 8195 gives the first argument and 8192 the second. loadFilter builds the same
            // pairing from a looked-up name and the filter's user id, and applyFilter reads
            // getKey, so the second value is what reaches the filter.
            userCombo.addItem(new KeyedItem(s, s1));
        } while(true);
    }

    private void populateTypes()
    {
        // Types and actions follow the same pattern: the all label first, then each label the
        // filter supplies, added as is.
        typeCombo.addItem(allLabel);
        Enumeration enumeration = filter.getPaneLabels().elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            typeCombo.addItem(enumeration.nextElement());
        } while(true);
    }

    private void populateActions()
    {
        actionCombo.addItem(allLabel);
        Enumeration enumeration = filter.getEventLabels().elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            actionCombo.addItem(enumeration.nextElement());
        } while(true);
    }

    private void loadFilter()
    {
        Calendar calendar = filter.getStartDate();
        // A null date leaves the field untouched rather than clearing it.
        if(calendar != null)
            startDateField.setText(DateUtil.formatDate(calendar));
        calendar = filter.getEndDate();
        if(calendar != null)
            endDateField.setText(DateUtil.formatDate(calendar));
        populateUsers();
        String s = filter.getUserId();
        // A user id equal to the all label selects the all entry. Otherwise the name is looked up
        // by key, and a KeyedItem built from that name and key is passed as the selection.
        if(Collator.getInstance().equals(s, allLabel))
        {
            userCombo.setSelectedItem(allLabel);
        } else
        {
            String s1 = DocumentSecurity.findNameByKey(s);
            userCombo.setSelectedItem(new KeyedItem(s1, s));
        }
        // Each combo is filled before its selection is set, so the value to select is already in
        // the list.
        populateTypes();
        String s2 = filter.getType();
        typeCombo.setSelectedItem(s2);
        populateActions();
        String s3 = filter.getAction();
        actionCombo.setSelectedItem(s3);
        int i = filter.getMaxRecords();
        // A maximum of -1 is shown as an empty field; any other value, for example 250, is shown
        // as its digits.
        maxRecordsField.setText(i == -1 ? "" : String.valueOf(filter.getMaxRecords()));
        // Packing comes last so the dialog is sized to the filled combos.
        pack();
    }

    private void resetFilter()
    {
        // The filter's own values are not touched here; they change only when applyFilter runs.
        startDateField.reset();
        endDateField.reset();
        userCombo.setSelectedItem(allLabel);
        typeCombo.setSelectedItem(allLabel);
        actionCombo.setSelectedItem(allLabel);
        // With ServerStats toggled the record field defaults to 100; otherwise it is left empty.
        maxRecordsField.setText(ServerStats.isToggled() ? "100" : "");
    }

    private boolean applyFilter()
    {
        DateValidator datevalidator;
        NumberValidator numbervalidator;
        // Date text that starts with two spaces counts as empty and clears that date on the
        // filter. Any other text must pass DateValidator before it is parsed.
        if(!startDateField.getText().startsWith("  "))
        {
            datevalidator = new DateValidator(bundle.getString("DLG_AUDIT_FILTER_START"));
            if(!datevalidator.isValid(startDateField.getText()))
            {
                MessageDialogs.showMessage(this, datevalidator.getMessage(), 0);
                // Validation stops at the first bad field, but setters already called stay in
                // effect. For example, a valid start date with a bad end date leaves the new start
                // date on the filter without apply being called.
                return false;
            }
            filter.setStartDate(DateUtil.parseDate(startDateField.getText()));
        } else
        {
            filter.setStartDate((Calendar)null);
        }
        if(!endDateField.getText().startsWith("  "))
        {
            datevalidator = new DateValidator(bundle.getString("DLG_AUDIT_FILTER_END"));
            if(!datevalidator.isValid(endDateField.getText()))
            {
                MessageDialogs.showMessage(this, datevalidator.getMessage(), 0);
                return false;
            }
            filter.setEndDate(DateUtil.parseDate(endDateField.getText()));
        } else
        {
            filter.setEndDate((Calendar)null);
        }
        Object obj = userCombo.getSelectedItem();
        // A KeyedItem contributes its key; the only other item in this combo is the all label
        // string, which is stored as is.
        if(obj instanceof KeyedItem)
            filter.setUserId(((KeyedItem)obj).getKey());
        else
            filter.setUserId((String)obj);
        obj = typeCombo.getSelectedItem();
        // Type and action are stored as their selected label text, including the all label.
        filter.setType((String)obj);
        obj = actionCombo.getSelectedItem();
        filter.setAction((String)obj);
        numbervalidator = new NumberValidator(bundle.getString("DLG_AUDIT_FILTER_MAX_RECORDS"));
        // Max records is checked last. On success the raw text goes to setMaxRecords and apply
        // runs, so apply is reached only after every field has passed.
        if(!numbervalidator.isValid(maxRecordsField.getText()))
        {
            MessageDialogs.showMessage(this, numbervalidator.getMessage(), 0);
            return false;
        } else
        {
            filter.setMaxRecords(maxRecordsField.getText());
            filter.apply();
            return true;
        }
    }

    protected MetaStore createMeta()
    {
        // No meta store is used; this dialog checks its fields with the explicit validators in
        // applyFilter.
        return null;
    }

    // Called from the OK button listener.
    static boolean doApplyFilter(AuditFilterDialog dialog)
    {
        return dialog.applyFilter();
    }

    // Called from the reset button listener.
    static void doResetFilter(AuditFilterDialog dialog)
    {
        dialog.resetFilter();
    }
}
