/*
 * Shows a dialog that asks how partner data is exported (complete profile or certificate only) and
 * which partners get it: every stored partner except the own one, or a chosen set from one
 * community. The document constructor builds a card wizard whose second card, holding the partner
 * choice, is added only when the license enables audit. The constructor without a document builds
 * a single page holding only the partner choice. Listener objects get the dialog and reach its
 * state through the static accessors at the end, and callers read isAccepted, getExportMode and
 * getSelectedPartners.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RadioButton;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

public class UpdatePartnersDialog extends BaseDialog implements DataListener {
	private CardNavigator wizard;
	private RadioButton completeProfileButton;
	private RadioButton certOnlyButton;
	private RadioButton allPartnersButton;
	private RadioButton specificPartnersButton;
	private AutoSelectList partnerList;
	/**
	 * Maps each community item shown in the combo to the display name used to look up that
	 * community's partner keys; loadCommunities fills it and loadCommunityPartners reads it.
	 */
	private Hashtable communityPartnersMap = new Hashtable();
	private CheckableLabel communityLabel;
	private ValueComboBox communityCombo;
	/**
	 * Compared with stored keys through Collator equality, so the own partner is left out of both
	 * kinds of partner result.
	 */
	private String ownPartnerName;

	/**
	 * Starts true, so the dialog reports accepted unless setAccepted is called with false.
	 */
	private boolean accepted = true; // mark whether dialog has been aborted

	public UpdatePartnersDialog(JFrame parent, DocumentBase doc) {
		super(parent, resourceBundle.getString("DLG_UPDATE_PARTNERS_TITLE"),
				doc);
		// Set before initPages, because building the partner panel can already select a community,
		// and loading its partners compares keys against this name.
		ownPartnerName = doc.getString(11264);
		initPages();
	}

	public UpdatePartnersDialog(JFrame parent, JDialog otherModal,
			String ownName,
			com.elronor.cybervan.document.DocumentCertificate[] certificates) {
		super(parent, otherModal, resourceBundle
				.getString("DLG_UPDATE_PARTNERS_TITLE"), null);
		ownPartnerName = ownName;
		initData();
	}

	/**
	 * Keeps the dialog at least 400 wide and leaves the height alone: a preferred 320x200 becomes
	 * 400x200, while 520x200 is returned unchanged.
	 */
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension((size.width > 400) ? size.width : 400, size.height);
	}

	/**
	 * The wizard must exist before the pages are built, since each page registers its default
	 * button with it. refreshDefaultButton runs only after all cards are added.
	 */
	protected void initPages() {
		wizard = new CardNavigator(this);
		wizard.addCard("1", createExportPage());
		if (License.getInstance().isAuditEnabled()) {
			wizard.addCard("2", createFinishPage());
		}
		wizard.refreshDefaultButton();
	}

	protected void initData() {
		createSinglePage();
	}

	private Component createExportPage() {
		StackPanel form = new StackPanel();
		form.add(new CheckableLabel(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_EXPORT_PROMPT")));
		ButtonGroup group = new ButtonGroup();
		completeProfileButton = new RadioButton(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_COMPLETE_PROFILE"), true);
		form.add(completeProfileButton, 2);
		group.add(completeProfileButton);
		certOnlyButton = new RadioButton(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_CERT_ONLY"), false);
		form.add(certOnlyButton);
		group.add(certOnlyButton);

		ButtonPanel buttons = new ButtonPanel();
		// Returns the button that moves the page forward, Next or OK, so it can be registered as
		// the page's default button.
		ValueButton finishButton = createButtonBar(buttons);

		PaddedPanel page = new PaddedPanel();
		wizard.registerDefaultButton(page, finishButton);

		page.add(form, 2);
		page.addBlankLine();
		page.add(buttons, 2);
		return page;
	}

	/**
	 * With audit the first page offers Next and a Back button that is always disabled, since no
	 * card comes before it. Without audit, OK ends the dialog from this page. Cancel is added in
	 * both cases.
	 */
	private ValueButton createButtonBar(ButtonPanel buttons) {
		ValueButton finishButton;
		if (License.getInstance().isAuditEnabled()) {
			finishButton = new ValueButton(resourceBundle.getString("NEXT_BUTTON"));
			finishButton.addActionListener(new FilterSearchListener(this));
			AbstractButton backButton = new ValueButton(resourceBundle
					.getString("BACK_BUTTON"));
			backButton.setEnabled(false);
			buttons.add(backButton);
			buttons.add(finishButton);
		} else {
			finishButton = new ValueButton(resourceBundle.getString("OK_BUTTON"));
			finishButton.addActionListener(new ConfirmEnableListener(this));
			buttons.add(finishButton);
		}
		AbstractButton cancelButton = new ValueButton(resourceBundle
				.getString("CANCEL_BUTTON"));
		cancelButton.addActionListener(new ConfirmDisableListener(this));
		buttons.add(cancelButton);
		return finishButton;
	}

	private Component createFinishPage() {
		ValueButton finishButton = new ValueButton(resourceBundle
				.getString("FINISH_BUTTON"));
		ButtonPanel buttons = new ButtonPanel();
		AbstractButton backButton = new ValueButton(resourceBundle
				.getString("BACK_BUTTON"));
		// Back on the last card goes to the first card, and Finish ends the dialog the same way OK
		// does on the other layouts.
		backButton.addActionListener(new FilterClearListener(this));
		buttons.add(backButton);
		buttons.add(finishButton);
		finishButton.addActionListener(new ConfirmEnableListener(this));
		AbstractButton cancelButton = new ValueButton(resourceBundle
				.getString("CANCEL_BUTTON"));
		cancelButton.addActionListener(new ConfirmDisableListener(this));
		buttons.add(cancelButton);

		PaddedPanel page = new PaddedPanel();
		wizard.registerDefaultButton(page, finishButton);

		page.add(createPartnerSelectionPanel(), 1);
		page.add(buttons, 2);

		// Must follow createPartnerSelectionPanel, which creates the fields this reads. Because
		// "all partners" starts selected, the combo, label and list start disabled.
		updateEnabledState();

		return page;
	}

	private Component createSinglePage() {
		ValueButton okButton = new ValueButton(resourceBundle.getString("OK_BUTTON"));
		ButtonPanel buttons = new ButtonPanel();
		buttons.add(okButton);
		okButton.addActionListener(new ConfirmEnableListener(this));
		AbstractButton cancelButton = new ValueButton(resourceBundle
				.getString("CANCEL_BUTTON"));
		buttons.add(cancelButton);
		cancelButton.addActionListener(new ConfirmDisableListener(this));

		PaddedPanel page = new PaddedPanel();
		page.add(createPartnerSelectionPanel(), 1);
		page.add(buttons, 2);

		updateEnabledState();

		getContentPane().add(page);
		// Enter triggers OK here, because no card wizard manages the default button in this
		// layout.
		getRootPane().setDefaultButton(okButton);
		return page;
	}

	/**
	 * The combo is created before loadCommunities fills it, and all three controls that
	 * updateEnabledState touches are assigned before this panel is returned.
	 */
	private Component createPartnerSelectionPanel() {
		IndentedFormPanel form = new IndentedFormPanel();
		form.add(new CheckableLabel(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_WHICH_PROMPT")));
		ButtonGroup group = new ButtonGroup();
		allPartnersButton = createAllPartnersButton();
		group.add(allPartnersButton);
		form.add(allPartnersButton, 2);
		specificPartnersButton = createSpecificPartnersButton();
		group.add(specificPartnersButton);
		form.add(specificPartnersButton, 2);
		form.indentMore();
		partnerList = createPartnerList();
		communityCombo = createCommunityCombo();
		loadCommunities();
		CheckableLabel label = new CheckableLabel(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_COMMUNITY"));
		communityLabel = label;
		form.addPair(label, communityCombo);
		form.add(new ScrollPane(partnerList), 1);

		return form;
	}

	private ValueComboBox createCommunityCombo() {
		ValueComboBox combo = new ValueComboBox();
		combo.addItemListener(new EnableOptionListener(this));
		return combo;
	}

	private AutoSelectList createPartnerList() {
		AutoSelectList list = new AutoSelectList();
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		return list;
	}

	private RadioButton createAllPartnersButton() {
		RadioButton button = new RadioButton(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_ALL_PARTNERS"), true);
		button.addItemListener(new DisplayModeAltListener(this));
		return button;
	}

	private RadioButton createSpecificPartnersButton() {
		RadioButton button = new RadioButton(resourceBundle
				.getString("DLG_UPDATE_PARTNERS_SPECIFIC_PARTNERS"), false);
		button.addItemListener(new DisplayModeListener(this));
		return button;
	}

	private void updateEnabledState() {
		// The community combo and partner list are only usable while "specific partners" is
		// chosen, and both radio buttons' listeners can lead back here.
		boolean enabled = specificPartnersButton.isSelected();
		communityLabel.setEnabled(enabled);
		communityCombo.setEnabled(enabled);
		partnerList.setEnabled(enabled);
	}

	/**
	 * Reports success without writing anything, since the selection is read through the getters
	 * instead of being stored in a document.
	 */
	protected boolean saveDocument() {
		return true;
	}

	protected void revertDocument() {
	}

	protected MetaSettings createMeta() {
		return ServerMeta.getInstance();
	}

	protected DocumentServer getServerDocument() {
		return (DocumentServer) getDocument();
	}

	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Returns 1 for complete profile and 2 for certificate only.
	 */
	public int getExportMode() {
		return completeProfileButton.isSelected() ? 1 : 2;
	}

	public Vector getSelectedPartners() {

		// The license is checked first: in the wizard without audit the partner panel is never
		// built, so specificPartnersButton stays null and the short-circuit keeps it from being
		// read.
		if (License.getInstance().isAuditEnabled()
				&& specificPartnersButton.isSelected()) {
			return getSelectedCommunityPartners();
		}
		return getAllPartnersExceptOwn();
	}

	/**
	 * Turns each selected list index into the key of its ProfileEntry, in index order; with
	 * nothing selected the result is empty.
	 */
	private Vector getSelectedCommunityPartners() {
		Vector partners = new Vector();
		int[] selected = partnerList.getSelectedIndices();
		for (int i = 0; i < selected.length; i++) {
			partners.addElement(((ProfileEntry) partnerList.getModel()
					.getElementAt(selected[i])).getKey());
		}
		return partners;
	}

	/**
	 * Loads every stored key and removes the first one that the Collator treats as equal to the
	 * own name. For example [A, Own, B] becomes [A, B]. The loop stops after one removal, since
	 * removing shifts the later indices.
	 */
	private Vector getAllPartnersExceptOwn() {
		Vector result = new Vector();
		SettingsStore.loadKeys(result);
		Collator comp = Collator.getInstance();

		for (int i = 0; i < result.size(); i++) {
			String key = (String) result.elementAt(i);
			if (comp.equals(key, ownPartnerName)) {
				// leave out own partner
				result.removeElement(key);
				break;
			}
		}
		return result;
	}

	/**
	 * Does nothing when the combo has no selection, so the list keeps its earlier content.
	 * Otherwise it rebuilds the list from the keys under the community's display name, keeps only
	 * keys whose record has field 6409 set, and drops the own partner.
	 */
	private void loadCommunityPartners() {
		Collator comp = Collator.getInstance();
		Object selected = communityCombo.getSelectedItem();
		if (selected != null) {
			String displayName = (String) communityPartnersMap.get(selected);
			Vector keys = SettingsStore.findKeysByDisplayName(displayName);
			Vector entries = new Vector();
			for (int i = 0; i < keys.size(); i++) {
				String key = (String) keys.elementAt(i);
				String name = SettingsStore.lookupValue(key);
				DbRecord record = SettingsStore.findRow(key);
				if (record.isTrue(6409)) {
					if (!comp.equals(key, ownPartnerName)) {
						entries.addElement(new ProfileEntry(name, key));
					}
				}
			}
			partnerList.setListData(entries);
		}
	}

	private void loadCommunities() {
		// Clears both the combo and the map before refilling them, so communities from an earlier
		// load do not stay.
		communityCombo.removeAllItems();
		communityPartnersMap.clear();
		Vector entries = new Vector();
		SettingsStore.loadSecondaryNamesInto(entries, communityPartnersMap);
		for (int i = 0; i < entries.size(); i++) {
			Object entry = entries.elementAt(i);
			communityCombo.addItem(entry);
		}
		// Selects the first entry after a reload, when there is one, so the partner list follows
		// the first community.
		if (entries.size() > 0) {
			communityCombo.setSelectedIndex(0);
		}
	}

	// accessors used by the button and item listeners
	static CardNavigator getWizard(UpdatePartnersDialog dialog) {
		return dialog.wizard;
	}

	static void refreshPartnerList(UpdatePartnersDialog dialog) {
		dialog.loadCommunityPartners();
	}

	static void refreshEnabledState(UpdatePartnersDialog dialog) {
		dialog.updateEnabledState();
	}

	/**
	 * Returns the value it was given, so a listener can store it and use it in one expression.
	 */
	static boolean setAccepted(UpdatePartnersDialog dialog, boolean accepted) {
		dialog.accepted = accepted;
		return accepted;
	}

}
