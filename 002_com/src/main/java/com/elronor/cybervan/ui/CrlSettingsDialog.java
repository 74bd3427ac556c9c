package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.CertUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.FormPortFilter;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Dialog box for certificate revocation list (CRL) settings.
 *
 * @see BaseDialog
 */
public class CrlSettingsDialog extends BaseDialog implements Persistable {

	/** Table of CRL entries. */
	private PrintableTable	crlTable;

	/** host label */
	private ValueLabel	hostLabel;

	/** host text box */
	private ChangeTrackingTextField	hostField;

	/** port label */
	private ValueLabel	portLabel;

	/** port text box */
	private ChangeTrackingTextField	portField;

	/** label for the text box where the user can enter the CRL Distribution Point */
	private ValueLabel	distributionLabel;

	/** text box where the user can enter the CRL Distribution Point */
	private ChangeTrackingTextField	distributionField;

	/** Button to add CRLs into the table. */
	private ValueButton			addButton;

	/** Button to remove CRLs from the table. */
	private ValueButton			deleteButton;

	/** checkbox enabling Use CRLs option */
	private ValueCheckBox		useCheckBox;

	/** label for protocol drop-down control */
	private ValueLabel			protocolLabel;

	/** drop-down choice of HTTP or LDAP for distribution point protocol */
	private ValueComboBox		protocolBox;

	/** Indicates a table column which holds an Enabled status. */
	private static final int	COL_ENABLED = 0;

	/** Indicates a table column which holds the distribution point name. */
	private static final int	COL_DISTRIBUTION = 1;

	/** Indicates a table column which holds the host. */
	private static final int	COL_HOST = 2;

	/** Indicates a table column which holds the port. */
	private static final int	COL_PORT = 3;
	
	/** Indicates a table column which holds the protocol. */
	private static final int	COL_PROTOCOL = 4;

	/** Indicates a hidden table column which holds the stored CRL URL. */
	private static final int	COL_URL = 5;

	/** Stack of CRL URLs to clear from the CertStore. */
	private Vector				removedUrls;

	/**
	 * Creates a dialog box for CRL settings.
	 *
	 * @param parent The parent frame of the dialog box.
	 */
	public CrlSettingsDialog(JFrame parent) {

		// No document is passed. The table and checkbox are loaded from and saved to the database
		// directly by clearValidation and showValidation.
		super(parent, bundle.getString("DLG_CRL_TITLE"),
			null);

		//-- Build the user interface.
		this.layoutComponents();

		//-- Create the removed entries stack.
		this.removedUrls = new Vector();

	} // CrlSettingsDialog


	/**
	 * Creates and lays out the components inside the dialog box window.
	 */
	protected void layoutComponents() {

		//-- Create form we'll add all components to.
		IndentedForm form = new IndentedForm();

		//-- Enable Use CRLs option.
		form.add(this.useCheckBox = new ValueCheckBox(bundle.getString("DLG_CRL_USE")));
		useCheckBox.addItemListener(new ComboChangeListener(this));

		//-- Add a blank line.
		form.addBlankLine();

		//-- Distribution point name label and text box.
		form.addRow(
			this.distributionLabel = new ValueLabel(bundle.getString("DLG_CRL_DISTRIBUTION")),
			this.distributionField = new ChangeTrackingTextField(25), 2);
		
		//-- Host label and text box.
		form.addRow(
			this.hostLabel = new ValueLabel(bundle.getString("DLG_CRL_HOST")),
			this.hostField = new ChangeTrackingTextField(25), 2);

		//-- Port label and text box.
		form.addRowDefault(
			this.portLabel = new ValueLabel(bundle.getString("DLG_CRL_PORT")),
			this.portField = new ChangeTrackingTextField(new FormPortFilter(), 5));

		//-- protocol choice
		form.addRowDefault(
			this.protocolLabel = new ValueLabel(bundle.getString("DLG_CRL_PROTOCOL")),
			this.protocolBox = new ValueComboBox());
			
		// Index 0, the HTTP entry, is the default. addEntry stores the selected display text
		// itself as the protocol value.
		this.protocolBox.addItem(bundle.getString("DLG_CRL_HTTP"));
		this.protocolBox.addItem(bundle.getString("DLG_CRL_LDAP"));
		this.protocolBox.setSelectedIndex(0);

		//-- Set up monitoring for changes to text fields.
		hostField.addChangeListener(
			new RefreshOnChangeListener(this));
			
		portField.addChangeListener(
			new RefreshOnChangeListener(this));
			
		distributionField.addChangeListener(
			new RefreshOnChangeListener(this));

		//-- Create +/- button row
		FormPanel addRemoveRow = new FormPanel(0, 0, false);

		//-- Add button.
		addRemoveRow.add(this.addButton = new ValueButton(bundle.getString("ADD_BUTTON")));
		addButton.addActionListener(new PortValidationAction(this));

		//-- Delete button.
		addRemoveRow.add(this.deleteButton = new ValueButton(bundle.getString("DELETE_BUTTON")));
		deleteButton.addActionListener(new RefreshCrlAction(this));

		//-- Create row for table.
		IndentedRowPanel tablePanel = new IndentedRowPanel();

		//-- Build model for table.
		Vector columnNames = new Vector();

		// Each insertElementAt index must not exceed the vector's current size, so the COL_
		// constants must stay consecutive from 0 and be inserted in ascending order. addEntry and
		// clearValidation append row values in this same order.
		columnNames.insertElementAt(bundle.getString("DLG_CRL_ENABLED_COL"), COL_ENABLED);
		columnNames.insertElementAt(bundle.getString("DLG_CRL_DISTRIBUTION_COL"), COL_DISTRIBUTION);
		columnNames.insertElementAt(bundle.getString("DLG_CRL_HOST_COL"), COL_HOST);
		columnNames.insertElementAt(bundle.getString("DLG_CRL_PORT_COL"), COL_PORT);
		columnNames.insertElementAt(bundle.getString("DLG_CRL_PROTOCOL_COL"), COL_PROTOCOL);
		columnNames.insertElementAt("", COL_URL);

		TwoColumnEditableModel crlTableModel = new TwoColumnEditableModel(this, columnNames, 0);

		//-- Actual CRL table.
		this.crlTable = new CheckGatedTable(this, crlTableModel);
		// Reordering is disabled so the on-screen columns stay in COL_ order.
		crlTable.getTableHeader().setReorderingAllowed(false);

		//-- Setup table size and selection model.
		crlTable.setColumnWidths(new int [] { 50, 170, 100, 65, 65, 0 });
		
		javax.swing.ListSelectionModel rowSM = crlTable.getSelectionModel();
		rowSM.addListSelectionListener(new SelectionChangeListener(this));
		// Together with the 0 width set above, this hides the URL column while its value stays in
		// each row for saving.
		crlTable.setColumnMaxWidth(COL_URL, 0);
		crlTable.setPreferredScrollableViewportSize(new Dimension(450, 140));


		tablePanel.add(new ThemedScrollPane(crlTable).wrapInPanel(), 2);

		//-- Create button row
		FormPanel okCancelRow = new FormPanel();

		//-- OK button
		ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
		okButton.addActionListener(new ApplyPanelAction(this));

		okCancelRow.add(okButton);

		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		//-- Cancel button.
		AbstractButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
		cancelButton.addActionListener(new ReloadPanelAction(this));

		okCancelRow.add(cancelButton);

		//-- Create a row for the entire window.
		PaddedRowPanel rootPanel = new PaddedRowPanel();

		rootPanel.add(form);
		rootPanel.setMargins(new Insets(0, 12, 11, 11));
		rootPanel.add(addRemoveRow, 2);
		rootPanel.add(tablePanel, 1);
		rootPanel.add(okCancelRow, 2);

		//-- Add root to content pane.
		this.getContentPane().add(rootPanel);

		//-- Set correct button state.
		this.updateButtonStates();

	} // layoutComponents


	/**
	 * Updates the enabled/disabled state of all editable controls
	 * based on whether or not the Use CRLs checkbox is selected.
	 */
	private void updateEnabledState() {

		//-- Enable CRL controls based on the enable CRL selection state.
		boolean useCrl = this.useCheckBox.isSelected();
		this.crlTable.setEnabled(useCrl);
		this.crlTable.setRowSelectionAllowed(useCrl);
		this.crlTable.setCellSelectionEnabled(useCrl);
		this.hostLabel.setEnabled(useCrl);
		this.hostField.setEnabled(useCrl);
		this.portLabel.setEnabled(useCrl);
		this.portField.setEnabled(useCrl);
		this.distributionLabel.setEnabled(useCrl);
		this.distributionField.setEnabled(useCrl);
		
		//-- Protocol label and drop-down.
		this.protocolLabel.setEnabled(useCrl);
		this.protocolBox.setEnabled(useCrl);

		//-- Update add/delete buttons.
		if (useCrl) {
			// When CRLs are on, the buttons are not simply enabled. Add still needs all three
			// fields filled, and Delete needs a selected row.
			this.updateButtonStates();
		}
		else {
			this.addButton.setEnabled(false);
			this.deleteButton.setEnabled(false);
		}

	} // updateEnabledState


	/**
	 * Adds an entry for the currently entered host/port to the table.
	 */
	private void addEntry() {
		//-- Model vector for the row of data for the new entry.
		Vector modelRow = new Vector();

		//-- Fill in Enabled column.
		modelRow.addElement(new Boolean(true));

		// String with name of user given CRL Distibution Point
		String distPointName = this.distributionField.getText();
		
		//-- Fill in name column.
		modelRow.addElement(distPointName);
		
		
		//-- Fill in host column.
		modelRow.addElement(this.hostField.getText());

		//-- Fill in port column.
		modelRow.addElement(this.portField.getText());
		
		//-- Fill in protocol column
		modelRow.addElement((String)this.protocolBox.getSelectedItem());

		//-- Fill in empty URL column.
		modelRow.addElement("");

		/* Check to see whether the CRL dist. point is already in the table.  If so then say so and quit. */
		for (int i=0; i < this.crlTable.getRowCount(); i++) {
			// See if this row is the same as the one we're passed
			Vector tableRow = this.crlTable.getRow(i);
			// Only distribution point names are compared. Identical host/port/protocol rows under
			// different names are allowed. Equality uses the default locale's Collator, not
			// String.equals. A duplicate shows an error before addDataRow, so the table is left
			// unchanged.
			String tableDistString = (String)tableRow.elementAt(COL_DISTRIBUTION);
			if (Collator.getInstance().equals(tableDistString, distPointName)) {
				// Use the dist. point's name for this particular message.
				Object [] argArray = { distPointName };	
				String msg = MessageFormat.format(bundle.getString("DLG_CRL_DUP_MSG"), argArray);
				MessageDialogs.showMessage(this, msg , JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		//-- Add row to table.
		this.crlTable.addDataRow(modelRow);

		//-- Select new row.
		int rowCount = crlTable.getRowCount() - 1;
		// Selects the last row, which is where the new entry is expected to be appended.
		this.crlTable.setRowSelectionInterval(rowCount, rowCount);

		//-- Update delete button.
		this.updateDeleteButton();

	} // addEntry


	/**
	 * Removes the selected entry from the CRL table.
	 */
	private void removeEntry() {

		//-- Get the selection for the current action.
		int entryToRemove = this.crlTable.getSelectedRow();

		//-- Add selection to the dirty table.
		if (-1 != entryToRemove) {
			// The row's stored URL is queued so that showValidation can remove that CRL from the
			// cert store on save. Rows added in this session carry "", which is queued but never
			// removed.
			Vector row = this.crlTable.getRow(entryToRemove);
			String url = (String) row.elementAt(COL_URL);

			//-- Add the entry to the removed table.
			this.removedUrls.add(url);

			//-- Remove the selected row.
			this.crlTable.removeDataRow(entryToRemove);
		}

		//-- Set new selection.
		if (0 != crlTable.getRowCount())
			this.crlTable.setRowSelectionInterval(0, 0);

		//-- Set enable state for buttons.
		this.updateDeleteButton();

	} // removeEntry


	/**
	 * Loads the CRL entries and the Use CRLs setting from the database.
	 */
	protected void clearValidation() {

		// The bundle entry must hold a Character object, or this cast fails.
		Character colonChar = (Character) bundle.getObject("COLON_CHAR");

		//-- Drop rows and queued removals from any earlier load.
		while (0 != this.crlTable.getRowCount())
			this.crlTable.removeDataRow(0);
		this.removedUrls.clear();

		//-- Ask for all the CRL entries.
		DbQuery dbq = new DbQuery(Toolbox.getDbConnection(), 15360);

		dbq.execute();
		Row license = dbq.first();

		while (null != license) {
			//-- Model vector for a CRL row.
			Vector modelRow = new Vector();

			String host = "";
			String port = "";

			//-- Fill in Enabled column.
			String enabledString = license.getString(15360);
			// Only "1" counts as enabled; any other value loads as unchecked.
			if (enabledString.equals("1"))
				modelRow.addElement(new Boolean(true));
			else
				modelRow.addElement(new Boolean(false));

			//-- Parse out the host/port.
			String hostPort = (String) license.getString(15362);

			// The value is split at the first separator, so later separators stay in the port. An
			// index of -1 (no separator) or 0 (leading separator) keeps the whole value as the
			// host and leaves the port empty. For example, "hostA:80" gives "hostA" and "80",
			// while ":80" gives host ":80".
			int colonIdx = hostPort.indexOf(colonChar.charValue());

			if (0 < colonIdx) {
				host = hostPort.substring(0, colonIdx);

				port = hostPort.substring(colonIdx + 1);
			}
			else {
				host = hostPort;
			}

			//-- Fill in the distribution column.
			modelRow.addElement(license.getString(15363));
			
			//-- Fill in host column.
			modelRow.addElement(host);

			//-- Fill in port column.
			modelRow.addElement(port);
			
			//-- Fill in the protocol column.
			modelRow.addElement(license.getString(15361));

			//-- Fill in URL column.
			modelRow.addElement(license.getString(15365));

			//-- Add the row we built to the table.
			this.crlTable.addDataRow(modelRow);

			//-- Advance to next row.
			license = dbq.next();
		}
		
		// Now query for the settings setting (whether or not use CRLs checkbox is checked)

		DbQuery dbq2 = new DbQuery(Toolbox.getDbConnection(), 6144);
		dbq2.execute();

		// This expects at least one settings row; first() must not return null here. Only the
		// value "1" selects the checkbox.
		String crlSetting = dbq2.first().getString(6171);
		if (crlSetting.equals("1")) {
			this.useCheckBox.setSelected(true);
		}
		else {
			this.useCheckBox.setSelected(false);
		}
		
	} // clearValidation


	/**
	 * Removes deleted CRLs and writes the CRL entries and the Use CRLs
	 * setting back to the database.
	 */
	protected void showValidation() {

		//-- Ask for all hidden host/port combinations we've removed.
		for (Iterator it = this.removedUrls.iterator (); it.hasNext ();) {
			// Every queued URL is removed from the cert store, and the store is saved after each
			// one. Null and empty URLs are skipped; these come from rows added in this session. A
			// CertStoreException is ignored, so one failure does not stop the other removals or
			// the database rewrite below.
			String hidden = (String) it.next();

			//-- Remove CRL from the system.
			if ((null != hidden) && (0 < hidden.length())) {
				try {
					CertUtil.removeCrl(hidden);
					CertUtil.saveStore();
				}
				catch (CertStoreException csx) {
					//-- Do nothing.
				}
			}
		}

		this.removedUrls.clear();

		//-- Rewrite all the CRL entries.
		DbQuery dbq = new DbQuery(Toolbox.getDbConnection(), 15360);

		// The stored CRL entries are replaced as a whole: cleared here, then every table row is
		// inserted, and the result is committed once after the loop.
		dbq.clear();

		for (int i = 0; i < this.crlTable.getRowCount(); i++) {
			//-- Get the next row of data from the table.
			Vector dbRow = this.crlTable.getRow(i);
			Row lic = dbq.newRow();

			//-- Fill in enabled column.
			Boolean enableBool = (Boolean) dbRow.elementAt(COL_ENABLED);

			lic.setBoolean(15360, enableBool.booleanValue());
			
			// Fill in distribution column.
			String distributionString = (String) dbRow.elementAt(COL_DISTRIBUTION);
			
			lic.setString(15363, distributionString);

			//-- Fill in host/port columns.
			Object hostString = dbRow.elementAt(COL_HOST);

			Object portString = dbRow.elementAt(COL_PORT);

			Object [] argArray = { hostString, portString };
			// Host and port are joined with a format from the bundle. clearValidation splits the
			// stored value at the first COLON_CHAR, so this format must put that character between
			// the host and port for the values to load back into separate columns.
			String urlString = MessageFormat.format(bundle.getString("DLG_CRL_HOST_PORT_FMT"), argArray);

			lic.setString(15362, urlString);

			//-- Fill in protocol column.
			String protocolString = (String) dbRow.elementAt(COL_PROTOCOL);

			lic.setString(15361, protocolString);
			
			//-- Fill in hidden URL column.
			String hiddenString = (String) dbRow.elementAt(COL_URL);

			// Loaded rows write back the URL they were read with. New rows write "".
			lic.setString(15365, hiddenString);

			//-- Write record back to database.
			dbq.insert(lic);
		}

		//-- Insert the changes.
		dbq.commit();

		// Now query for the settings setting (whether or not use CRLs checkbox is checked)
		DbQuery dbq2 = new DbQuery(Toolbox.getDbConnection(), 6144);

		dbq2.execute();
		// Only the first settings row is updated, and only the Use CRLs flag is set on the
		// replacement row.
		Row theRow = dbq2.first();
		Row newRow = dbq2.newRow();
		
		newRow.setBoolean(6171, this.useCheckBox.isSelected());
		
		dbq2.update(theRow, newRow);
		dbq2.commit();

	} // showValidation


	/**
	 * Updates the button state (enabled, disabled) of the Add and Delete button
	 */
	private void updateButtonStates() {

		//-- Enable/disable Add/Delete buttons as appropriate.
		this.updateAddButton();
		this.updateDeleteButton();

	} // updateButtonStates


	/**
	 * Updates the button state of the add button based on whether or not
	 * a distribution point, hostname & port have been entered.
	 */
	private void updateAddButton() {

		//-- Enable/disable Add button as appropriate.

		if (this.useCheckBox.isSelected()) {

			// All three fields must be non-empty. Whitespace counts as content.
			boolean theStateIs = (0 != this.hostField.getText().length() && 0 != this.portField.getText().length() && 0 != this.distributionField.getText().length());

			this.addButton.setEnabled(theStateIs);
		}
		else {
			this.addButton.setEnabled(false);
		}

	} // updateAddButton


	/**
	 * Updates the button state of the remove button based on whether or not
	 * an entry is selected in the table.
	 */
	private void updateDeleteButton() {

		//-- Enable/disable Delete button as appropriate.

		if (this.useCheckBox.isSelected()) {

			int selectedRow = this.crlTable.getSelectedRow();

			// getSelectedRow returns -1 when no row is selected.
			boolean theStateIs = (-1 != selectedRow);

			this.deleteButton.setEnabled(theStateIs);
		}
		else {
			this.deleteButton.setEnabled(false);
		}

	} // updateDeleteButton


	protected MetaStore createMeta()
	{
		return (new MetaStore());
	}


} // CrlSettingsDialog
