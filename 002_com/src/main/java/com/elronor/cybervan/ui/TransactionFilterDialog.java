/*
 * Edits a TransactionsFilter through a form with a date range, a single partner choice, free-text
 * control id, status and source fields, and a record cap, then writes the values back and saves
 * the filter. The constructor sets a title naming the archive or runtime table, stores the filter,
 * and only then calls initDialog, which builds the widgets and fills them from the filter. The OK,
 * Cancel and Reset buttons pass the dialog to listener objects, which call the private applyFilter
 * and resetFields through static hooks. applyFilter checks the two dates and the cap, and it saves
 * the filter only when all of them pass.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.IntegerValidator;
import com.elronor.cybervan.meta.MetaStore;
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

public class TransactionFilterDialog extends BaseDialog implements Persistable {

   /**
    * This is the first item of the partner combo. When it is selected, the text itself is stored
    * as the partner id, and loadFilter maps it back with a locale-aware comparison.
    */
   public static final String allLabel = bundle.getString("DLG_ALERTS_FILTER_ALL");
   private DateField startDateField;
   private DateField endDateField;
   private ChangeTrackingTextField controlIdField;
   private ChangeTrackingTextField sourceField;
   private ChangeTrackingTextField statusField;
   private ChangeTrackingTextField maxRecordsField;
   private ValueComboBox partnerCombo;
   /**
    * The filter being edited: loadFilter reads it and applyFilter writes it.
    */
   private TransactionsFilter filter;

   public TransactionFilterDialog(JFrame frame, TransactionsFilter filter) {
      super(frame, "");
      Object titleArgs[] = new Object[1];
      titleArgs[0] = com.elronor.cybervan.util.ServerStats.isToggled()?bundle.getString("FRM_LOG_ARCHIVE_TABLE"):bundle.getString("FRM_LOG_RUNTIME_TABLE");
      // The bundle pattern gets one argument, the archive or runtime table name chosen by the
      // server toggle.
      this.setTitle(MessageFormat.format(bundle.getString("DLG_TRANSACTIONS_FILTER_TITLE"), titleArgs));
      this.filter = filter;
      // This call must follow the filter assignment, because loadFilter reads the filter.
      this.initDialog();
   }

   protected void initDialog() {
      this.getContentPane().add(this.createContent());
      this.loadFilter();
   }

   /**
    * Builds the description, a two-column form and the button row. The input fields are assigned
    * inside the addRow calls, and OK becomes the default button, so Enter fires it.
    */
   protected Component createContent() {
      IndentedRowPanel descriptionPanel = new IndentedRowPanel();
      String description = bundle.getString("DLG_TRANSACTIONS_FILTER_DESCRIPTION");
      WrappedTextArea descriptionArea = new WrappedTextArea(description, 1, 50);
      descriptionPanel.add(descriptionArea, 2);
      NorthwestPanel panel = new NorthwestPanel();
      panel.setMargins(0);
      IndentedForm leftForm = new IndentedForm();
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_START")), this.startDateField = new DateField(), 2);
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_END")), this.endDateField = new DateField(), 2);
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_PARTNER")), this.partnerCombo = new ValueComboBox(), 2);
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_CONTROL_ID")), this.controlIdField = new ChangeTrackingTextField(14), 2);
      panel.add(leftForm);
      IndentedForm rightForm = new IndentedForm();
      rightForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_STATUS")), this.statusField = new ChangeTrackingTextField(14), 2);
      rightForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_SOURCE")), this.sourceField = new ChangeTrackingTextField(14), 2);
      rightForm.addRow(new ValueLabel(bundle.getString("DLG_TRANSACTIONS_FILTER_MAX_RECORDS")), this.maxRecordsField = new ChangeTrackingTextField(14), 2);
      panel.add(rightForm, 2);
      FormPanel btnPanel = new FormPanel();
      ValueButton okBtn = new ValueButton(bundle.getString("OK_BUTTON"));
      btnPanel.add(okBtn);
      this.getRootPane().setDefaultButton(okBtn);
      okBtn.addActionListener(new TransactionFilterOkListener(this));
      AbstractButton cancelBtn = new ValueButton(bundle.getString("CANCEL_BUTTON"));
      btnPanel.add(cancelBtn);
      cancelBtn.addActionListener(new TransactionFilterCancelListener(this));
      AbstractButton resetBtn = new ValueButton(bundle.getString("RESET_BUTTON"));
      btnPanel.add(resetBtn);
      resetBtn.addActionListener(new TransactionFilterResetListener(this));
      IndentedRowPanel contentPanel = new PaddedRowPanel();
      contentPanel.add(descriptionPanel, 2);
      contentPanel.add(panel, 1);
      contentPanel.add(btnPanel, 2);
      return contentPanel;
   }

   /**
    * Items are appended without clearing, so a second call would list every partner twice.
    * loadFilter calls it once.
    */
   private void populatePartners() {
      this.partnerCombo.addItem(allLabel);
      Enumeration options = this.filter.getPartnerOptions().elements();

      while(options.hasMoreElements()) {
         this.partnerCombo.addItem(options.nextElement());
      }

   }

   /**
    * Copies the filter into the widgets. A null date leaves its field at its initial content.
    */
   private void loadFilter() {
      Calendar startCal = this.filter.getStartDate();
      if(startCal != null) {
         this.startDateField.setText(DateUtil.formatDate(startCal));
      }

      Calendar endCal = this.filter.getEndDate();
      if(endCal != null) {
         this.endDateField.setText(DateUtil.formatDate(endCal));
      }

      this.populatePartners();
      String partnerId = this.filter.getPartnerId();
      boolean partnerIsCode = ProductDbLookup.existsAsCode(partnerId);
      boolean partnerInDb = DbQueries.hasRecordFor(partnerId);
      // All is selected when the id equals allLabel or neither lookup knows it. Both lookups run
      // even when the id is the All text.
      if(Collator.getInstance().equals(partnerId, allLabel) || !partnerIsCode && !partnerInDb) {
         this.partnerCombo.setSelectedItem(allLabel);
      } else if(partnerIsCode) {
         this.partnerCombo.setSelectedItem(new LabeledValue(ProductDbLookup.lookupValue(partnerId), partnerId));
      } else {
         this.partnerCombo.setSelectedItem(new LabeledValue(DbQueries.getValueByName(partnerId), partnerId));
      }

      this.controlIdField.setText(this.filter.getControlId());
      this.statusField.setText(this.filter.getStatus());
      this.sourceField.setText(this.filter.getSource());
      int maxRecords = this.filter.getMaxRecords();
      // A cap of -1 means no cap and is shown as empty; for example, 250 is shown as "250".
      this.maxRecordsField.setText(maxRecords == -1?"":String.valueOf(this.filter.getMaxRecords()));
      // The dialog is sized after the partner list has been filled.
      this.pack();
   }

   /**
    * Resets only the widgets; the filter changes only when OK runs applyFilter. The cap defaults
    * to 100 when the server toggle is on and to empty otherwise.
    */
   private void resetFields() {
      this.startDateField.reset();
      this.endDateField.reset();
      this.controlIdField.setText("");
      this.partnerCombo.setSelectedItem(allLabel);
      this.statusField.setText("");
      this.sourceField.setText("");
      this.maxRecordsField.setText(com.elronor.cybervan.util.ServerStats.isToggled()?"100":"");
   }

   /**
    * On the first failed check, shows a message and returns false, leaving the dialog open. A bad
    * end date is caught after the start date is already stored in the filter. A bad cap is caught
    * after partner, control id, status and source are stored, but save still runs only on full
    * success.
    */
   private boolean applyFilter() {
      // a date field whose text still starts with blanks counts as empty
      if(!this.startDateField.getText().startsWith("  ")) {
         DateValidator startValidator = new DateValidator(bundle.getString("DLG_ALERTS_FILTER_START"));
         if(!startValidator.validate(this.startDateField.getText())) {
            MessageDialogs.showMessage(this, startValidator.getErrorMessage(), 0);
            return false;
         }

         this.filter.setStartDate(DateUtil.parseDate(this.startDateField.getText()));
      } else {
         // A blank field clears the start bound instead of keeping the earlier one.
         this.filter.setStartDate((Calendar)null);
      }

      if(!this.endDateField.getText().startsWith("  ")) {
         DateValidator endValidator = new DateValidator(bundle.getString("DLG_ALERTS_FILTER_END"));
         if(!endValidator.validate(this.endDateField.getText())) {
            MessageDialogs.showMessage(this, endValidator.getErrorMessage(), 0);
            return false;
         }

         this.filter.setEndDate(DateUtil.parseDate(this.endDateField.getText()));
      } else {
         this.filter.setEndDate((Calendar)null);
      }

      Object selected = this.partnerCombo.getSelectedItem();
      // A LabeledValue yields its code. Any other item, such as the All text, is stored as its
      // string.
      if(selected instanceof LabeledValue) {
         this.filter.setPartnerId(((LabeledValue)selected).getCode());
      } else {
         this.filter.setPartnerId((String)selected);
      }

      this.filter.setControlId(this.controlIdField.getText());
      this.filter.setStatus(this.statusField.getText());
      this.filter.setSource(this.sourceField.getText());
      // The cap is validated last and handed over as raw text for setMaxRecordsText to interpret.
      IntegerValidator maxRecordsValidator = new IntegerValidator(bundle.getString("DLG_TRANSACTIONS_FILTER_MAX_RECORDS"));
      if(!maxRecordsValidator.validate(this.maxRecordsField.getText())) {
         MessageDialogs.showMessage(this, maxRecordsValidator.getErrorMessage(), 0);
         return false;
      } else {
         this.filter.setMaxRecordsText(this.maxRecordsField.getText());
         // The filter is persisted only after every check has passed.
         this.filter.save();
         return true;
      }
   }

   /**
    * No MetaStore is built here; the checks live in applyFilter.
    */
   protected MetaStore createMeta() {
      return null;
   }

   /**
    * These static hooks let listener classes in this package reach the private applyFilter and
    * resetFields.
    */
   static boolean applyFilterOf(TransactionFilterDialog dialog) {
      return dialog.applyFilter();
   }

   static void resetFieldsOf(TransactionFilterDialog dialog) {
      dialog.resetFields();
   }

}
