/*
 * Lets the user view and edit a TrafficFilter that the caller passes in. The constructor builds
 * the form and then copies the filter's dates, control id, sender, receiver, direction, status and
 * record limit into the widgets. The OK, Cancel and Reset buttons are wired to separate listener
 * classes, which reach the private apply and reset logic through the static helpers at the end.
 * Applying validates the input, writes each value back into that same TrafficFilter object and
 * calls its save method. The direction and status rows appear only when the filter reports that it
 * supports them.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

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

/**
 * Keeps a reference to the caller's TrafficFilter rather than a copy, so values written by
 * applyFilter are seen by the caller directly instead of being returned.
 */
public class TrafficFilterDialog extends BaseDialog implements Persistable {

   /**
    * These labels double as combo entries, so the selected item itself is the string stored in the
    * filter's direction, and bothLabel is the value that resetFields restores.
    */
   public static final String bothLabel = bundle.getString("DLG_TRAFFIC_FILTER_BOTH");
   public static final String inboundLabel = bundle.getString("DLG_TRAFFIC_FILTER_INBOUND");
   public static final String outboundLabel = bundle.getString("DLG_TRAFFIC_FILTER_OUTBOUND");
   /**
    * Placed first in the sender and receiver lists as the no-restriction entry; it is stored as
    * the id when chosen and is recognised again in loadFilter.
    */
   public static final String allLabel = bundle.getString("DLG_TRAFFIC_FILTER_ALL");

   private DateField startDateField;
   private DateField endDateField;
   private ChangeTrackingTextField controlIdField;
   private ChangeTrackingTextField maxRecordsField;
   private ValueComboBox senderCombo;
   private ValueComboBox receiverCombo;
   private ValueComboBox docDirectionCombo;
   private ValueLabel docDirectionLabel;
   private ValueComboBox docStatusCombo;
   private ValueLabel docStatusLabel;
   private TrafficFilter filter;

   /**
    * titleFormat is a MessageFormat pattern whose {0} receives the archive or runtime table name,
    * picked by ServerStats.isToggled(); for example, "Filter {0}" becomes "Filter " followed by
    * that name. The super call passes an empty title because the real one is set just after.
    */
   public TrafficFilterDialog(JFrame frame, TrafficFilter filter, String titleFormat) {
      super(frame, "");
      Object titleArgs[] = new Object[1];
      titleArgs[0] = com.elronor.cybervan.util.ServerStats.isToggled()?bundle.getString("FRM_LOG_ARCHIVE_TABLE"):bundle.getString("FRM_LOG_RUNTIME_TABLE");
      this.setTitle(MessageFormat.format(titleFormat, titleArgs));
      this.filter = filter;
      // Must run after the filter is assigned, because loadFilter reads from it.
      this.initDialog();
   }

   /**
    * Widgets must exist before loadFilter fills them, so creation comes first.
    */
   protected void initDialog() {
      this.getContentPane().add(this.createContent());
      this.loadFilter();
   }

   protected Component createContent() {
      IndentedRowPanel descriptionPanel = new IndentedRowPanel();
      String description = bundle.getString("DLG_TRAFFIC_FILTER_DESCRIPTION");
      WrappedTextArea descriptionArea = new WrappedTextArea(description, 1, 50);
      descriptionPanel.add(descriptionArea, 2);
      NorthwestPanel panel = new NorthwestPanel();
      panel.setMargins(0);
      IndentedForm leftForm = new IndentedForm();
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_START")), startDateField = new DateField(), 2);
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_END")), endDateField = new DateField(), 2);
      leftForm.addRow(new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_CTRL_ID")), controlIdField = new ChangeTrackingTextField(14), 2);
      panel.add(leftForm);
      IndentedForm rightForm = new IndentedForm();
      rightForm.addRow(new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_SENDER")), senderCombo = new ValueComboBox(), 2);
      rightForm.addRow(new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_RECEIVER")), receiverCombo = new ValueComboBox(), 2);
      // The label is kept in a field so that setupDocDirection can hide it together with its
      // combo.
      rightForm.addRow(docDirectionLabel = new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_DOC_DIRECTION")), docDirectionCombo = new ValueComboBox(), 2);
      rightForm.addRow(docStatusLabel = new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_DOC_STATUS")), docStatusCombo = new ValueComboBox(), 2);
      rightForm.addRow(new ValueLabel(bundle.getString("DLG_TRAFFIC_FILTER_MAX_RECORDS")), maxRecordsField = new ChangeTrackingTextField(14), 2);
      panel.add(rightForm, 2);
      FormPanel btnPanel = new FormPanel();
      ValueButton okBtn = new ValueButton(bundle.getString("OK_BUTTON"));
      btnPanel.add(okBtn);
      // Making OK the default button lets Enter run the same apply path as a click.
      this.getRootPane().setDefaultButton(okBtn);
      okBtn.addActionListener(new TrafficFilterOkListener(this));
      AbstractButton cancelBtn = new ValueButton(bundle.getString("CANCEL_BUTTON"));
      btnPanel.add(cancelBtn);
      cancelBtn.addActionListener(new TrafficFilterCancelListener(this));
      AbstractButton resetBtn = new ValueButton(bundle.getString("RESET_BUTTON"));
      btnPanel.add(resetBtn);
      resetBtn.addActionListener(new TrafficFilterResetListener(this));
      IndentedRowPanel contentPanel = new PaddedRowPanel();
      contentPanel.add(descriptionPanel, 2);
      contentPanel.add(panel, 1);
      contentPanel.add(btnPanel, 2);
      return contentPanel;
   }

   /**
    * allLabel is added before the filter's control options, which follow in their Vector order, so
    * the first entry always means no restriction.
    */
   private void populateSenders() {
      this.senderCombo.addItem(allLabel);
      Enumeration options = this.filter.getControlOptions().elements();

      while(options.hasMoreElements()) {
         this.senderCombo.addItem(options.nextElement());
      }

   }

   /**
    * Receivers come from the partner options, unlike senders, which use the control options.
    */
   private void populateReceivers() {
      this.receiverCombo.addItem(allLabel);
      Enumeration options = this.filter.getPartnerOptions().elements();

      while(options.hasMoreElements()) {
         this.receiverCombo.addItem(options.nextElement());
      }

   }

   /**
    * Meant to run once: the populate and setup methods append items, so a second call would
    * duplicate the list entries.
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

      this.controlIdField.setText(this.filter.getControlId());
      this.populateSenders();
      String senderId = this.filter.getSenderId();
      boolean senderIsCode = ProductDbLookup.existsAsCode(senderId);
      boolean senderInDb = DbQueries.hasRecordFor(senderId);
      // The stored id selects allLabel when it matches that label under the default-locale
      // Collator, or when neither lookup knows it. Otherwise a product code wins over a database
      // record, and a new LabeledValue is built from the looked-up display value and the id.
      if(Collator.getInstance().equals(senderId, allLabel) || !senderIsCode && !senderInDb) {
         this.senderCombo.setSelectedItem(allLabel);
      } else if(senderIsCode) {
         this.senderCombo.setSelectedItem(new LabeledValue(ProductDbLookup.lookupValue(senderId), senderId));
      } else {
         this.senderCombo.setSelectedItem(new LabeledValue(DbQueries.getValueByName(senderId), senderId));
      }

      // Receivers follow the same three-way choice as senders.
      this.populateReceivers();
      String receiverId = this.filter.getReceiverId();
      boolean receiverIsCode = ProductDbLookup.existsAsCode(receiverId);
      boolean receiverInDb = DbQueries.hasRecordFor(receiverId);
      if(Collator.getInstance().equals(receiverId, allLabel) || !receiverIsCode && !receiverInDb) {
         this.receiverCombo.setSelectedItem(allLabel);
      } else if(receiverIsCode) {
         this.receiverCombo.setSelectedItem(new LabeledValue(ProductDbLookup.lookupValue(receiverId), receiverId));
      } else {
         this.receiverCombo.setSelectedItem(new LabeledValue(DbQueries.getValueByName(receiverId), receiverId));
      }

      this.setupDocDirection();
      this.setupDocStatus();
      // A stored limit of -1 is shown as an empty field; any other value appears as its decimal
      // text.
      int maxRecords = this.filter.getMaxRecords();
      this.maxRecordsField.setText(maxRecords == -1?"":String.valueOf(this.filter.getMaxRecords()));
      // Packing comes last so the size reflects any direction or status rows hidden above.
      this.pack();
   }

   /**
    * Only the widgets change; the filter stays untouched until OK applies them. The record limit
    * defaults to "100" when ServerStats is toggled, and to empty otherwise.
    */
   private void resetFields() {
      this.startDateField.reset();
      this.endDateField.reset();
      this.controlIdField.setText("");
      this.senderCombo.setSelectedItem(allLabel);
      this.receiverCombo.setSelectedItem(allLabel);
      this.docDirectionCombo.setSelectedItem(bothLabel);
      // Status uses TrafficFilter's own allLabel, not the constant declared in this class.
      this.docStatusCombo.setSelectedItem(TrafficFilter.allLabel);
      this.maxRecordsField.setText(com.elronor.cybervan.util.ServerStats.isToggled()?"100":"");
   }

   /**
    * When direction is unsupported, the combo stays empty and hidden, and applyFilter skips
    * writing a direction.
    */
   private void setupDocDirection() {
      if(this.filter.supportsDirection()) {
         this.docDirectionCombo.addItem(bothLabel);
         this.docDirectionCombo.addItem(inboundLabel);
         this.docDirectionCombo.addItem(outboundLabel);
         this.docDirectionCombo.setSelectedItem(this.filter.getDirection());
      } else {
         this.docDirectionLabel.setVisible(false);
         this.docDirectionCombo.setVisible(false);
      }

   }

   /**
    * Unlike direction, the status is written in applyFilter even when it is unsupported, taken
    * from the hidden, unfilled combo.
    */
   private void setupDocStatus() {
      if(this.filter.supportsStatus()) {
         Vector statusOptions = this.filter.getStatusOptions();

         for(int i = 0; i < statusOptions.size(); ++i) {
            this.docStatusCombo.addItem(statusOptions.elementAt(i));
         }

         this.docStatusCombo.setSelectedItem(this.filter.getStatus());
      } else {
         this.docStatusLabel.setVisible(false);
         this.docStatusCombo.setVisible(false);
      }

   }

   /**
    * Returns true only after every check passes and the filter is saved. Dates are checked first
    * and return before anything is written. The record limit is checked last, so a bad limit
    * returns false after the dates, ids, direction and status are already set on the filter but
    * before save runs.
    */
   private boolean applyFilter() {
      // a date field whose text still starts with blanks counts as empty
      if(!this.startDateField.getText().startsWith("  ")) {
         // The validator gets the field's label so that its error message can name the field.
         DateValidator startValidator = new DateValidator(bundle.getString("DLG_TRAFFIC_FILTER_START"));
         if(!startValidator.validate(this.startDateField.getText())) {
            MessageDialogs.showMessage(this, startValidator.getErrorMessage(), 0);
            return false;
         }

         // Parsing happens only after validation, so parseDate always receives text the validator
         // accepted.
         this.filter.setStartDate(DateUtil.parseDate(this.startDateField.getText()));
      } else {
         this.filter.setStartDate((Calendar)null);
      }

      if(!this.endDateField.getText().startsWith("  ")) {
         DateValidator endValidator = new DateValidator(bundle.getString("DLG_TRAFFIC_FILTER_END"));
         if(!endValidator.validate(this.endDateField.getText())) {
            MessageDialogs.showMessage(this, endValidator.getErrorMessage(), 0);
            return false;
         }

         this.filter.setEndDate(DateUtil.parseDate(this.endDateField.getText()));
      } else {
         this.filter.setEndDate((Calendar)null);
      }

      this.filter.setControlId(this.controlIdField.getText());
      Object selected = this.senderCombo.getSelectedItem();
      // A selection is either a LabeledValue, whose code is stored, or the plain allLabel string,
      // which is stored as it is.
      if(selected instanceof LabeledValue) {
         this.filter.setSenderId(((LabeledValue)selected).getCode());
      } else {
         this.filter.setSenderId((String)selected);
      }

      selected = this.receiverCombo.getSelectedItem();
      if(selected instanceof LabeledValue) {
         this.filter.setReceiverId(((LabeledValue)selected).getCode());
      } else {
         this.filter.setReceiverId((String)selected);
      }

      if(this.filter.supportsDirection()) {
         this.filter.setDirection((String)this.docDirectionCombo.getSelectedItem());
      }

      this.filter.setStatus((String)this.docStatusCombo.getSelectedItem());
      // The raw text is validated here and then handed over unchanged; setMaxRecordsText does any
      // conversion to a number.
      IntegerValidator maxRecordsValidator = new IntegerValidator(bundle.getString("DLG_TRAFFIC_FILTER_MAX_RECORDS"));
      if(!maxRecordsValidator.validate(this.maxRecordsField.getText())) {
         MessageDialogs.showMessage(this, maxRecordsValidator.getErrorMessage(), 0);
         return false;
      } else {
         this.filter.setMaxRecordsText(this.maxRecordsField.getText());
         this.filter.save();
         return true;
      }
   }

   /**
    * No MetaStore is supplied for this dialog.
    */
   protected MetaStore createMeta() {
      return null;
   }

   /**
    * These static helpers are package-visible, so the listener classes can run the private apply
    * and reset methods.
    */
   static boolean applyFilterOf(TrafficFilterDialog dialog) {
      return dialog.applyFilter();
   }

   static void resetFieldsOf(TrafficFilterDialog dialog) {
      dialog.resetFields();
   }

}
