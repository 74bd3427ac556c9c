/*
 * Lets the user pick a community for a partner import and checks read access before accepting the
 * choice. The combo is filled with the names loaded by SettingsStore.loadSecondaryNames. When
 * validateInput runs, it looks the chosen name up in a DbTable, resolves the community name
 * (falling back to the default community), and checks it with DocumentPartner.canRead against the
 * security document. Callers read the result through getSelectedCommunity.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Allows user to select a Community for a partner's import
 */
public class ImportPartnerDialog extends BaseDialog {

	/**
	 * Package-private and holds the names from loadSecondaryNames. Its selected item is the input
	 * that validateCommunity checks.
	 */
	ValueComboBox communityCombo;
	private String selectedCommunity;
	private final PartnerProfilesPane owner;

	public ImportPartnerDialog(PartnerProfilesPane parent, JFrame frame) {
		super(frame, AdminMenuPanel.resources
				.getString("PANE_PART_ADMIN_IMPORT_PARTNER_TITLE"));

		owner = parent;
		// Stays null until validateCommunity succeeds with a row that matches the chosen name.
		selectedCommunity = null;
		buildLayout();
	}

	public String getSelectedCommunity() {
		return selectedCommunity;
	}

	protected void buildLayout() {
		StackPanel page = new StackPanel();

		Vector companies = new Vector();
		SettingsStore.loadSecondaryNames(companies);

		CheckableLabel label = new CheckableLabel(
				AdminMenuPanel.resources
						.getString("PANE_PART_ADMIN_CHOOSE_COMMUNITY"));
		page.add(label, 2);

		ValueComboBox box = new ValueComboBox(companies);
		communityCombo = box;
		page.add(box, 2);

		PaddedPanel wrapper = new PaddedPanel();
		wrapper.add(page, 2);
		wrapper.addSpacer();
		wrapper.add(createDefaultButtonBar(), 1);
		getContentPane().add(wrapper);
	}

	/**
	 * This dialog has no meta settings and returns null.
	 */
	protected MetaSettings createMeta() {
		return null;
	}

	protected boolean validateInput() {

		if (!validateCommunity()) {
			// When access is denied, the message is parented to the owning pane's frame and false
			// is returned.
			Dialogs.showNoAccessToCommunityMessage(owner.frame);
			return false;
		}
		return true;
	}

	protected boolean isDocumentModified() {
		return true;
	}

	private boolean validateCommunity() {
		String entry = (String) communityCombo.getSelectedItem();
		// A new table object is built and all of its rows are loaded on every validation, so
		// findRow searches the current contents.
		DbTable table = new DbTable(Toolbox.getDbConnection(), 3072);
		table.selectAll();
		DbRecord record = table.findRow(3073, entry);
		TradingSettings defaults = new TradingSettings();
		String name;
		// If no row has the chosen entry under 3073, the read check uses the default community
		// name instead. In that case selectedCommunity is set to null even though the check
		// passed.
		if (record != null) {
			name = record.getValue(3072);
		} else {
			name = defaults.getDefaultCommunityName();
		}
		// Returns before selectedCommunity is assigned, so a failed check leaves any earlier value
		// in place.
		if (!DocumentPartner.canRead(Toolbox.getSecurityDocument(), name)) {
			return false;
		}
		if (record != null) {
			selectedCommunity = name;
		} else {
			selectedCommunity = null;
		}
		return true;
	}
}
