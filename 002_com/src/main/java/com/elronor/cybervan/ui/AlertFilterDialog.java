/*
 * Edits an AlertsFilterSettings object. The constructor stores it and builds the form, and
 * loadFilter copies its dates, partner, contact, email and record limit into the controls.
 * applyFilter validates the controls, writes them back and then calls save. The title names the
 * archive or the runtime table, depending on ServerStats.isToggled. resetFields restores blank
 * values, and the static runApply and runReset let the button listener classes reach those private
 * methods.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MaxRecordsValidator;
import com.elronor.cybervan.meta.MetaStore;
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

public class AlertFilterDialog extends BaseDialog implements Persistable
{
    /**
     * Sentinel first entry of the partner combo, meaning no partner restriction; when it is
     * selected, this string itself becomes the filter's partner id.
     */
    public static final String ALL_FILTER = bundle.getString("DLG_ALERTS_FILTER_ALL");
    private DateField startField;
    private DateField endField;
    private ChangeTrackingTextField contactField;
    private ChangeTrackingTextField emailField;
    private ChangeTrackingTextField maxRecordsField;
    private ValueComboBox partnerCombo;
    private AlertsFilterSettings filter;

    public AlertFilterDialog(JFrame f, AlertsFilterSettings s)
    {
        super(f, "");

        // The single argument for the {0} placeholder of the title pattern.
        Object[] tableType = { ServerStats.isToggled() ? bundle.getString("FRM_LOG_ARCHIVE_TABLE") : bundle.getString("FRM_LOG_RUNTIME_TABLE") };

        setTitle(MessageFormat.format(bundle.getString("DLG_ALERTS_FILTER_TITLE"), tableType));

        filter = s;
        // The filter must be assigned before buildLayout, because loadFilter reads it at the end
        // of building the layout.
        buildLayout();
    }

    protected void buildLayout()
    {
        getContentPane().add(createFilterPanel());
        loadFilter();
    }

    protected Component createFilterPanel()
    {
        IndentedRowPanel descriptionPanel = new IndentedRowPanel();
        String text = bundle.getString("DLG_ALERTS_FILTER_DESCRIPTION");
        descriptionPanel.add(new WrappedTextArea(text, 1, 50), 2);
        NorthwestPanel result = new NorthwestPanel();
        result.setIndent(0);
        IndentedForm range = new IndentedForm();
        // Each field is assigned inline as it is added to the form, so loadFilter, resetFields and
        // applyFilter can reach it later.
        range.addRow(new ValueLabel(bundle.getString("DLG_ALERTS_FILTER_START")), startField = new DateField(), 2);

        range.addRow(new ValueLabel(bundle.getString("DLG_ALERTS_FILTER_END")), endField = new DateField(), 2);

        range.addRow(new ValueLabel(bundle.getString("DLG_ALERTS_FILTER_PARTNER")), partnerCombo = new ValueComboBox(), 2);
        result.add(range);
        IndentedForm form = new IndentedForm();
        form.addRow(new ValueLabel(bundle.getString("DLG_ALERTS_FILTER_CONTACT")), contactField = new ChangeTrackingTextField(14), 2);

        form.addRow(new ValueLabel(bundle.getString("DLG_ALERTS_FILTER_EMAIL")), emailField = new ChangeTrackingTextField(14), 2);

        form.addRow(new ValueLabel(bundle.getString("DLG_ALERTS_FILTER_MAX_RECORDS")), maxRecordsField = new ChangeTrackingTextField(14), 2);

        result.add(form, 2);
        FormPanel buttons = new FormPanel();
        ValueButton ok = new ValueButton(bundle.getString("OK_BUTTON"));
        buttons.add(ok);
        // OK becomes the root pane's default button, so pressing Enter triggers it.
        getRootPane().setDefaultButton(ok);
        ok.addActionListener(new ConfirmActionListener(this));
        AbstractButton cancel = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        buttons.add(cancel);
        cancel.addActionListener(new ResetActionListener(this));
        AbstractButton reset = new ValueButton(bundle.getString("RESET_BUTTON"));
        buttons.add(reset);
        reset.addActionListener(new ApplyActionListener(this));
        IndentedRowPanel inner = new PaddedRowPanel();
        inner.add(descriptionPanel, 2);
        inner.add(result, 1);
        inner.add(buttons, 2);
        return inner;
    }

    private void populatePartners()
    {
        // Items are appended without clearing the combo, so this relies on running once; in this
        // class it is reached only from the constructor, through loadFilter.
        partnerCombo.addItem(ALL_FILTER);
        for (Enumeration partners = filter.getPartnerList().elements(); partners.hasMoreElements();) {
            partnerCombo.addItem(partners.nextElement());
        }
    }

    private void loadFilter()
    {
        Calendar startDate = filter.getStartDate();
        // A null date leaves the DateField at its initial content instead of writing text into it.
        if (startDate != null) {
            startField.setText(DateUtil.formatDate(startDate));
        }
        Calendar endDate = filter.getEndDate();
        if (endDate != null) {
            endField.setText(DateUtil.formatDate(endDate));
        }
        populatePartners();
        String id = filter.getPartnerId();
        boolean existsAsCode = ProductDbLookup.existsAsCode(id);
        boolean hasRecordFor = DbQueries.hasRecordFor(id);
        // Falls back to ALL_FILTER when the stored id collates equal to it or when neither lookup
        // knows it. Otherwise the product lookup's display value wins over DbQueries; for example,
        // an id known to both is shown with ProductDbLookup.lookupValue.
        if ((Collator.getInstance().equals(id, ALL_FILTER)) || ((!existsAsCode) && (!hasRecordFor))) {
            partnerCombo.setSelectedItem(ALL_FILTER);
        } else

        if (existsAsCode)
            partnerCombo.setSelectedItem(new PartnerOption(ProductDbLookup.lookupValue(id), id));
        else
            partnerCombo.setSelectedItem(new PartnerOption(DbQueries.getValueByName(id), id));
        contactField.setText(filter.getContact());
        emailField.setText(filter.getEmail());
        int maxRecords = filter.getMode();
        // A mode of -1 is shown as an empty field.
        maxRecordsField.setText(maxRecords == -1 ? "" : String.valueOf(filter.getMode()));
        pack();
    }

    private void resetFields()
    {
        startField.reset();
        endField.reset();
        partnerCombo.setSelectedItem(ALL_FILTER);
        contactField.setText("");
        emailField.setText("");
        // The record limit resets to 100 under the same ServerStats toggle that selects the
        // archive title, and to empty otherwise.
        maxRecordsField.setText(ServerStats.isToggled() ? "100" : "");
    }

    private boolean applyFilter()
    {
        // Text that begins with two spaces counts as no date, so the setting is cleared instead of
        // validated.
        if (!startField.getText().startsWith("  ")) {
            DateValidator startValidator = new DateValidator(bundle.getString("DLG_ALERTS_FILTER_START"));
            if (startValidator.validate(startField.getText())) {
                filter.setStartDate(DateUtil.parseDate(startField.getText()));
            } else {
                MessageDialogs.showMessage(this, startValidator.getErrorMessage(), 0);
                // The error is shown, and nothing after this point is written to the filter or
                // saved.
                return false;
            }
        } else {
            filter.setStartDate((Calendar)null);
        }
        if (!endField.getText().startsWith("  ")) {
            DateValidator endValidator = new DateValidator(bundle.getString("DLG_ALERTS_FILTER_END"));
            if (endValidator.validate(endField.getText())) {
                filter.setEndDate(DateUtil.parseDate(endField.getText()));
            } else {
                MessageDialogs.showMessage(this, endValidator.getErrorMessage(), 0);
                // When the end date fails, the start date has already been written to the filter,
                // but save is never reached.
                return false;
            }
        } else {
            filter.setEndDate((Calendar)null);
        }
        Object thisPartner = partnerCombo.getSelectedItem();
        // The combo holds either PartnerOption entries, whose id is stored, or the ALL_FILTER
        // string, which is stored as it is.
        if (thisPartner instanceof PartnerOption) {
            PartnerOption partner = (PartnerOption)thisPartner;
            filter.setPartnerId(partner.getValue());
        } else {
            filter.setPartnerId((String)thisPartner);
        }
        filter.setContact(contactField.getText());
        filter.setEmail(emailField.getText());
        MaxRecordsValidator max = new MaxRecordsValidator(bundle.getString("DLG_ALERTS_FILTER_MAX_RECORDS"));
        // filter.save runs only once every check has passed. An invalid limit shows the
        // validator's message and returns false, after the other values have already been set on
        // the filter.
        if (max.validate(maxRecordsField.getText())) {
            filter.setMaxRecordsText(maxRecordsField.getText());
            filter.save();
            return true;
        }
        MessageDialogs.showMessage(this, max.getErrorMessage(), 0);
        return false;
    }

    protected MetaStore createMeta()
    {
        return null;
    }

    /**
     * Static bridge that lets helper listener classes in this package trigger the private apply
     * step and see whether it succeeded.
     */
    static boolean runApply(AlertFilterDialog a)
    {
        return a.applyFilter();
    }

    static void runReset(AlertFilterDialog a)
    {
        a.resetFields();
    }
}
