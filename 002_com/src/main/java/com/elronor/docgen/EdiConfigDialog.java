/*
 * Swing dialog that collects the settings for EDI document generation, fills them in from a
 * DefaultsStore, and hands them to an EdiUiGenerator. All four buttons share one
 * EdiDialogActionListener built with this dialog. The package-private on* methods pass the raw
 * field texts to the generator as strings in the order sender, receiver, output directory,
 * interval, size, count, control id. The generator drives the dialog back through the
 * GeneratorView methods: disableControls locks the inputs during a run, showStatus fills the
 * bottom label, and enableControls undoes the lock. Saving first stops an active run, then writes
 * the same texts back to the store and disposes the dialog.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EdiConfigDialog extends JDialog implements GeneratorView {
   EdiUiGenerator generator;
   JFileChooser fileChooser = new JFileChooser(FileSystemViewFactory.getPlatformView());
   JFrame parentFrame;
   /**
    * Supplies the initial text of every input field and receives the edited values in
    * onSaveAndClose.
    */
   DefaultsStore settings = new DefaultsStore("EDI");
   JLabel senderLabel = new JLabel(ORMLib.getText("cyc_id_7_26"));
   JTextField senderField;
   JLabel receiverLabel;
   JTextField receiverField;
   JLabel controlIdLabel;
   JTextField controlIdField;
   JLabel outputDirLabel;
   JTextField outputDirField;
   JButton browseButton;
   JLabel countLabel;
   JTextField countField;
   JLabel sizeLabel;
   JTextField sizeField;
   JLabel intervalLabel;
   JTextField intervalField;
   JButton startButton;
   JButton stopButton;
   JButton okButton;
   JLabel statusLabel;
   /**
    * One constraints object is reused as a moving cursor for every row; each field set on it
    * carries over to later rows until it is reset.
    */
   GridBagConstraints constraints;
   /**
    * Gives the inner panel a 15-pixel margin inside the content pane.
    */
   GridBagConstraints outerConstraints;
   /**
    * Set once addNotify has padded the size by the insets, so a recreated peer does not add the
    * padding twice.
    */
   boolean sizeAdjusted;

   public EdiConfigDialog(JFrame parentFrame, UiGeneratorBase controller) {
      super(parentFrame);
      this.senderField = new JTextField(this.settings.sender, 25);
      this.receiverLabel = new JLabel(ORMLib.getText("cyc_id_7_25"));
      this.receiverField = new JTextField(this.settings.receiver, 25);
      this.controlIdLabel = new JLabel(ORMLib.getText("cyc_id_7_24"));
      this.controlIdField = new JTextField(this.settings.controlId, 10);
      this.outputDirLabel = new JLabel(ORMLib.getText("cyc_id_7_23"));
      this.outputDirField = new JTextField(this.settings.outputDir, 25);
      this.browseButton = new JButton(ORMLib.getText("cyc_id_7_22"));
      this.countLabel = new JLabel(ORMLib.getText("cyc_id_7_21"));
      this.countField = new JTextField(this.settings.docsPerInterval, 4);
      this.sizeLabel = new JLabel(ORMLib.getText("cyc_id_7_20"));
      this.sizeField = new JTextField(this.settings.docSize, 4);
      this.intervalLabel = new JLabel(ORMLib.getText("cyc_id_7_19"));
      this.intervalField = new JTextField(this.settings.interval, 4);
      this.startButton = new JButton(ORMLib.getText("cyc_id_7_17"));
      this.stopButton = new JButton(ORMLib.getText("cyc_id_7_16"));
      this.okButton = new JButton(ORMLib.getText("cyc_id_7_18"));
      // A single space rather than empty text gives the label a non-zero height, so its row is
      // reserved before any status arrives.
      this.statusLabel = new JLabel(" ");
      this.constraints = new GridBagConstraints();
      this.outerConstraints = new GridBagConstraints();
      this.sizeAdjusted = false;
      this.setTitle(ORMLib.getText("cyc_id_7_15"));
      this.getContentPane().setLayout(new GridBagLayout());
      this.setVisible(false);
      this.setResizable(true);
      Container panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = this.constraints;
      // Rows 0 to 6 are sender, receiver, control id, output directory, count, size and interval,
      // each with the label in column 0 and the input in column 1.
      c.gridy = 0;
      c.gridx = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 0, 5, 5);
      panel.add(this.senderLabel, c);
      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.senderField, c);
      c.gridx = 0;
      ++c.gridy;
      panel.add(this.receiverLabel, c);
      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.receiverField, c);
      c.gridx = 0;
      ++c.gridy;
      // With fill reset to NONE, the 10-column control id field and the later short fields keep
      // their own width instead of stretching.
      c.fill = GridBagConstraints.NONE;
      panel.add(this.controlIdLabel, c);
      c.gridx = 1;
      panel.add(this.controlIdField, c);
      c.gridx = 0;
      ++c.gridy;
      panel.add(this.outputDirLabel, c);
      c.gridx = 1;
      // The output directory field spans columns 1 and 2 so that the browse button sits in column
      // 3 on the same row.
      c.gridwidth = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.outputDirField, c);
      c.gridx = 3;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      panel.add(this.browseButton, c);
      // Width and fill go back to single-cell, no-fill here; without this reset the count, size
      // and interval rows would inherit the span.
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      ++c.gridy;
      panel.add(this.countLabel, c);
      c.gridx = 1;
      panel.add(this.countField, c);
      c.gridx = 0;
      ++c.gridy;
      panel.add(this.sizeLabel, c);
      c.gridx = 1;
      panel.add(this.sizeField, c);
      c.gridx = 0;
      ++c.gridy;
      panel.add(this.intervalLabel, c);
      c.gridx = 1;
      panel.add(this.intervalField, c);
      Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
      // Row 7 holds the button panel and row 8 the status label. Both stay in column 1 because
      // gridx was last set to 1.
      ++c.gridy;
      c.fill = GridBagConstraints.HORIZONTAL;
      buttonPanel.add(this.startButton);
      // Stop is only enabled while a run is active; disableControls turns it on.
      this.stopButton.setEnabled(false);
      buttonPanel.add(this.stopButton);
      buttonPanel.add(this.okButton);
      ((FlowLayout)buttonPanel.getLayout()).setHgap(10);
      panel.add(buttonPanel, c);
      ++c.gridy;
      c.insets = new Insets(0, 0, 0, 0);
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.statusLabel, c);
      this.outerConstraints.insets = new Insets(15, 15, 15, 15);
      this.outerConstraints.anchor = GridBagConstraints.CENTER;
      this.getContentPane().add(panel, this.outerConstraints);
      this.pack();
      this.addWindowListener(new ViewCloseAdapter(this));
      EdiDialogActionListener actionListener = new EdiDialogActionListener(this);
      this.startButton.addActionListener(actionListener);
      this.stopButton.addActionListener(actionListener);
      this.okButton.addActionListener(actionListener);
      this.browseButton.addActionListener(actionListener);
      this.parentFrame = parentFrame;
      // The controller must be an EdiUiGenerator. Any other UiGeneratorBase subtype fails this
      // cast with a ClassCastException.
      this.generator = (EdiUiGenerator)controller;
      // Only folders can be chosen.
      this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
   }

   /**
    * Same as the base constructor, but with modality set afterwards.
    */
   public EdiConfigDialog(JFrame parentFrame, boolean modal, UiGeneratorBase controller) {
      this(parentFrame, controller);
      this.setModal(modal);
   }

   /**
    * Reads the size before the peer exists. Once the insets are known, it grows the window by them
    * and shifts each child by the left and top insets. Example: a 300x200 size with insets of 8,
    * 30, 8, 8 (left, top, right, bottom) becomes 316x238.
    */
   public void addNotify() {
      Dimension d = this.getSize();
      super.addNotify();
      if(!this.sizeAdjusted) {
         Insets insets = this.getInsets();
         this.setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
         Component[] components = this.getComponents();

         for(int i = 0; i < components.length; ++i) {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
         }

         this.sizeAdjusted = true;
      }
   }

   /**
    * The given title replaces the localized title set by the base constructor.
    */
   public EdiConfigDialog(JFrame parentFrame, String inTitle, boolean modal, UiGeneratorBase controller) {
      this(parentFrame, modal, controller);
      this.setTitle(inTitle);
   }

   /**
    * Example: a parent at (100, 50) that is 800 pixels high puts the dialog's top-left corner at
    * (100, 850).
    */
   public void setVisible(boolean visible) {
      if(visible) {
         // place the dialog directly below its parent
         Rectangle rect = this.getParent().getBounds();
         this.setLocation(rect.x, rect.y + rect.height);
      }

      super.setVisible(visible);
   }

   /**
    * Closing the window clicks OK programmatically, so the close box gets the same handling as the
    * OK button's listener.
    */
   void onWindowClosing(WindowEvent windowEvent) {
      this.okButton.doClick();
   }

   /**
    * No parsing happens here; validation of every text is left to the generator.
    */
   void onStart(ActionEvent actionEvent) {
      this.generator.generate(this.senderField.getText(), this.receiverField.getText(), this.outputDirField.getText(), this.intervalField.getText(), this.sizeField.getText(), this.countField.getText(), this.controlIdField.getText());
   }

   void onStop(ActionEvent actionEvent) {
      this.generator.stopGeneration();
   }

   /**
    * An enabled Stop button means a run is active, so it is stopped before the settings are saved
    * and the window goes away.
    */
   void onSaveAndClose(ActionEvent actionEvent) {
      if(this.stopButton.isEnabled()) {
         this.onStop(actionEvent);
      }

      this.settings.saveEdiSettings(this.senderField.getText(), this.receiverField.getText(), this.outputDirField.getText(), this.intervalField.getText(), this.sizeField.getText(), this.countField.getText(), this.controlIdField.getText());
      this.dispose();
   }

   void onBrowse(ActionEvent actionEvent) {
      // The chooser opens at the local path each time, not at the folder last chosen or the one
      // already in the field.
      String localPath = Toolbox.getLocalPath();
      this.fileChooser.setCurrentDirectory(new File(localPath));
      int fileChooserResult = this.fileChooser.showDialog(this.parentFrame, null);
      // Cancelling leaves the field unchanged.
      if(fileChooserResult == JFileChooser.APPROVE_OPTION && this.fileChooser.getSelectedFile() != null) {
         String absDir = this.fileChooser.getSelectedFile().getAbsolutePath();
         this.outputDirField.setText(absDir);
      }

   }

   /**
    * Locks every label, field and Start/Browse, and enables only Stop. OK stays enabled, so the
    * user can still save and close during a run.
    */
   public void disableControls() {
      this.senderLabel.setEnabled(false);
      this.senderField.setEnabled(false);
      this.receiverLabel.setEnabled(false);
      this.receiverField.setEnabled(false);
      this.controlIdLabel.setEnabled(false);
      this.controlIdField.setEnabled(false);
      this.outputDirLabel.setEnabled(false);
      this.outputDirField.setEnabled(false);
      this.countLabel.setEnabled(false);
      this.countField.setEnabled(false);
      this.sizeLabel.setEnabled(false);
      this.intervalField.setEnabled(false);
      this.startButton.setEnabled(false);
      this.sizeField.setEnabled(false);
      this.intervalLabel.setEnabled(false);
      this.browseButton.setEnabled(false);
      this.stopButton.setEnabled(true);
   }

   /**
    * Exact inverse of disableControls, ending with Stop disabled again.
    */
   public void enableControls() {
      this.senderLabel.setEnabled(true);
      this.senderField.setEnabled(true);
      this.receiverLabel.setEnabled(true);
      this.receiverField.setEnabled(true);
      this.controlIdLabel.setEnabled(true);
      this.controlIdField.setEnabled(true);
      this.outputDirLabel.setEnabled(true);
      this.outputDirField.setEnabled(true);
      this.countLabel.setEnabled(true);
      this.countField.setEnabled(true);
      this.sizeLabel.setEnabled(true);
      this.intervalField.setEnabled(true);
      this.startButton.setEnabled(true);
      this.sizeField.setEnabled(true);
      this.intervalLabel.setEnabled(true);
      this.browseButton.setEnabled(true);
      this.stopButton.setEnabled(false);
   }

   public void showStatus(String statusMessage) {
      this.statusLabel.setText(statusMessage);
   }

   /**
    * Lets the generator show the current control id in the field.
    */
   public void setControlIdText(String newText) {
      this.controlIdField.setText(newText);
   }

   public void showView() {
      this.setVisible(true);
   }
}
