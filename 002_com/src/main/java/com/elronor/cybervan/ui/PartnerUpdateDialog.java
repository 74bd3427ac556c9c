/*
 * Two-step wizard, or a single OK/Cancel form, in which the user picks what to export (complete
 * profile or certificate only) and which trading partners to send it to. The constructor taking a
 * DocumentBase builds the wizard: card "1" holds the export choice and card "2" holds partner
 * selection. The constructor taking a partner name builds only the partner-selection form with
 * OK/Cancel. Both forms share buildPartnerSelection, which fills the community combo and the
 * partner list. Callers read the result through getExportType and getSelectedPartners, and in both
 * cases the partner named by partnerName is left out of the result.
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

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.SingleSelectionList;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

public class PartnerUpdateDialog extends BaseDialog implements Persistable {
	/**
	 * Set only by buildLayout, so it stays null when the simple constructor is used;
	 * buildOkCancelPanel never touches it.
	 */
	private CardPanel wizard;

	private TrackedRadioButton completeProfileButton;

	private TrackedRadioButton certOnlyButton;

	private TrackedRadioButton allPartnersButton;

	private TrackedRadioButton specificPartnersButton;

	private SingleSelectionList partnerList;

	/**
	 * Maps each community shown in communityCombo to the string that updatePartnerList passes to
	 * ProductDbLookup.listKeysByName; loadCommunities clears and refills it.
	 */
	private Hashtable communityPartners = new Hashtable();

	private ValueLabel communityLabel;

	private ValueComboBox communityCombo;

	/**
	 * Name of the partner that does the exporting; it is compared with a Collator in
	 * getOtherPartners and updatePartnerList to keep that partner out of the results.
	 */
	private String partnerName;

	private boolean partnersUpdated = false;

	private CertificateValidator[] partners;

	/**
	 * Constructs a new PartnerUpdateDialog.
	 * 
	 * @param owner the owning frame
	 * @param partner the profile for which to export
	 */
	public PartnerUpdateDialog(JFrame owner, DocumentBase partner) {
		super(owner, bundle.getString("DLG_UPDATE_PARTNERS_TITLE"), partner);
		partnerName = partner.getString3(11264);
		buildLayout();
	}

	/**
	 * Constructs a new PartnerUpdateDialog.
	 * 
	 * @param owner the owning frame
	 * @param parentDialog the parent dialog
	 * @param partnerName the name of the partner to exclude
	 */
	public PartnerUpdateDialog(JFrame owner, JDialog parentDialog, String partnerName, CertificateValidator[] partners) {
		// The null passed as the document means this form works only from the name and the array
		// given here.
		super(owner, parentDialog, bundle.getString("DLG_UPDATE_PARTNERS_TITLE"), null);
		this.partnerName = partnerName;
		this.partners = partners;
		buildSimpleLayout();
	}

	/**
	 * Keeps the dialog at least 400 pixels wide and leaves the height unchanged: a preferred width
	 * of 350 becomes 400, while 520 stays 520.
	 */
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(size.width > 400 ? size.width
				: 400, size.height);
	}

	/**
	 * Override this method if you need more specialized layouts.
	 */
	protected void buildLayout() {
		// The cards are built in order, so card "1" (the export choice) is the first page and card
		// "2" (partner selection) is the second.
		wizard = new CardPanel(this);
		wizard.addCard("1", buildExportPanel());
		wizard.addCard("2", buildFinishPanel());
		wizard.updateDefaultButton();
	}

	protected void buildSimpleLayout() {
		buildOkCancelPanel();
	}

	/**
	 * Builds the layout components of the first panel
	 */
	private Component buildExportPanel() {

		// Panel for export choices
		IndentedRowPanel panel2 = new IndentedRowPanel();
		panel2.add(new ValueLabel(bundle.getString("DLG_UPDATE_PARTNERS_EXPORT_PROMPT")));
		// Both radio buttons share one group, so exactly one stays selected; completeProfileButton
		// starts selected, which makes getExportType return 1 by default.
		ButtonGroup group = new ButtonGroup();
		panel2.add(completeProfileButton = new TrackedRadioButton(bundle.getString("DLG_UPDATE_PARTNERS_COMPLETE_PROFILE"),
				true),
				2);
		group.add(completeProfileButton);
		panel2.add(certOnlyButton = new TrackedRadioButton(bundle.getString("DLG_UPDATE_PARTNERS_CERT_ONLY"),
				false));
		group.add(certOnlyButton);

		// Buttons
		ValueButton nextButton = new ValueButton(bundle.getString("NEXT_BUTTON"));
		FormPanel panel3 = new FormPanel();
		AbstractButton backButton;
		panel3.add(backButton = new ValueButton(bundle.getString("BACK_BUTTON")));
		// Back stays disabled here because this is the first page of the wizard.
		backButton.setEnabled(false);
		panel3.add(nextButton);
		nextButton.addActionListener(new FilterSearchListener(this));
		AbstractButton cancelButton;
		panel3.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new FilterCancelListener(this));

		// Complete panel
		IndentedRowPanel panel1 = new PaddedRowPanel();
		// Binds Next as the default button of this card, so Enter on the first page goes to
		// nextButton.
		wizard.bindDefaultButton(panel1, nextButton);
		panel1.add(panel2, 2);
		panel1.addBlankCell();
		panel1.add(panel3, 2);
		return panel1;
	}

	/**
	 * Builds the layout components of the second panel
	 */
	private Component buildFinishPanel() {

		// Buttons
		ValueButton okButton = new ValueButton(bundle.getString("FINISH_BUTTON"));
		FormPanel panel2 = new FormPanel();
		AbstractButton backButton;
		panel2.add(backButton = new ValueButton(bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new FilterClearListener(this));
		panel2.add(okButton);
		okButton.addActionListener(new FilterOkListener(this));
		AbstractButton cancelButton;
		panel2.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new FilterCancelListener(this));

		// Complete panel
		IndentedRowPanel panel1 = new PaddedRowPanel();
		wizard.bindDefaultButton(panel1, okButton);
		panel1.add(buildPartnerSelection(), 1);
		panel1.add(panel2, 2);
		// Must run after buildPartnerSelection, because it reads the radio button, label, combo
		// and list that this call creates; all partners starts selected, so the community controls
		// begin disabled.
		updateCommunityEnabled();
		return panel1;
	}

	private Component buildOkCancelPanel() {

		// Buttons
		ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
		FormPanel panel2 = new FormPanel();
		panel2.add(okButton);
		okButton.addActionListener(new FilterOkListener(this));
		AbstractButton cancelButton;
		panel2.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new FilterCancelListener(this));

		// Complete panel
		IndentedRowPanel panel1 = new PaddedRowPanel();
		panel1.add(buildPartnerSelection(), 1);
		panel1.add(panel2, 2);
		updateCommunityEnabled();
		// Unlike the wizard path, this form adds itself straight to the content pane and sets OK
		// as the root pane's default button.
		getContentPane().add(panel1);
		getRootPane().setDefaultButton(okButton);
		return panel1;
	}

	private Component buildPartnerSelection() {
		// Partner selection
		IndentedForm panel2 = new IndentedForm();
		IndentedForm panel3 = new IndentedForm();
		panel2.add(new ValueLabel(bundle.getString("DLG_UPDATE_PARTNERS_WHICH_PROMPT")));
		ButtonGroup group = new ButtonGroup();
		// The two buttons share a group, so exactly one is selected. The all-partners button
		// starts selected and the specific-partners button starts unselected.
		allPartnersButton = createAllPartnersButton();
		group.add(allPartnersButton);
		panel2.add(allPartnersButton, 2);
		specificPartnersButton = createSpecificPartnersButton();
		group.add(specificPartnersButton);
		panel2.add(specificPartnersButton, 2);
		panel2.indent();
		partnerList = createPartnerList();
		// The combo is created before loadCommunities fills it, and communityLabel is assigned
		// only in the next statement, after loading.
		communityCombo = createCommunityCombo();
		loadCommunities();
		panel2.addRowDefault(communityLabel = new ValueLabel(bundle.getString("DLG_UPDATE_PARTNERS_COMMUNITY")),
				communityCombo);
		panel2.add(new ThemedScrollPane(partnerList), 2);
		return panel2;
	}

	private ValueComboBox createCommunityCombo() {
		ValueComboBox cb = new ValueComboBox();
		cb.addItemListener(new FilterToggleListener(this));
		return cb;
	}

	private SingleSelectionList createPartnerList() {
		SingleSelectionList list = new SingleSelectionList();
		// Multiple intervals are allowed despite the class name, so getSelectedPartnerList may
		// return several partners.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		return list;
	}

	private TrackedRadioButton createAllPartnersButton() {
		TrackedRadioButton button = new TrackedRadioButton(bundle.getString("DLG_UPDATE_PARTNERS_ALL_PARTNERS"),
				true);
		button.addItemListener(new FilterEnableListener(this));
		return button;
	}

	private TrackedRadioButton createSpecificPartnersButton() {
		TrackedRadioButton button = new TrackedRadioButton(bundle.getString("DLG_UPDATE_PARTNERS_SPECIFIC_PARTNERS"),
				false);
		button.addItemListener(new FilterRefreshListener(this));
		return button;
	}

	private void updateCommunityEnabled() {
		// The label, combo and list are usable only while the specific-partners choice is
		// selected.
		boolean specific = specificPartnersButton.isSelected();
		communityLabel.setEnabled(specific);
		communityCombo.setEnabled(specific);
		partnerList.setEnabled(specific);
	}

	protected boolean validateFields() {
		return true;
	}

	protected void applyChanges() {}

	protected MetaStore getMetaStore() {
		return ServerMeta2.getInstance();
	}

	protected PartnerStore getDocument() {
		return (PartnerStore) getCurrentDocument();
	}

	public boolean isPartnersUpdated() {
		return partnersUpdated;
	}

	public int getExportType() {
		// Returns 1 for the complete profile and 2 for certificate only.
		return completeProfileButton.isSelected() ? 1
				: 2;
	}

	public Vector getSelectedPartners() {
		// With specific partners chosen, only the highlighted list entries are returned (possibly
		// none); otherwise every known partner key except the exporting one is returned.
		return specificPartnersButton.isSelected() ? getSelectedPartnerList()
				: getOtherPartners();
	}

	/**
	 * Returns a list of trading partners selected by the user, used when
	 * specificPartnersButton is selected.
	 */
	private Vector getSelectedPartnerList() {
		Vector v = new Vector();
		int[] selectedIndices = partnerList.getSelectedIndices();
		for (int i = 0; i < selectedIndices.length; ++i) {
			// Each list entry is a LabeledValue built in updatePartnerList, so getValue yields the
			// stored partner key rather than the displayed text.
			v.addElement(((LabeledValue) partnerList.getModel().getElementAt(selectedIndices[i])).getValue());
		}
		return v;
	}

	/**
	 * Returns a list of other trading partners, ignoring the exporting partner,
	 * used when allPartnersButton is selected.
	 */
	private Vector getOtherPartners() {
		Vector partnerKeys = new Vector();
		ProductDbLookup.collectKeys(partnerKeys);
		// The Collator follows the default locale, so the match against partnerName follows that
		// locale's collation rules rather than plain String equality.
		Collator collator = Collator.getInstance();
		for (int i = 0; i < partnerKeys.size(); i++) {
			String key = (String) partnerKeys.elementAt(i);
			// Stops at the first collated match: that key is removed from the vector and the list
			// is returned at once, so at most one entry is dropped.
			if (collator.equals(key,
					partnerName)) {
				partnerKeys.removeElement(key);
				return partnerKeys;
			}
		}
		return partnerKeys;
	}

	private void updatePartnerList() {
		Collator collator = Collator.getInstance();
		int loop;
		Object community = communityCombo.getSelectedItem();
		// With no community selected, for example when loadCommunities found no codes, the list
		// keeps whatever data it had before.
		if (community != null) {
			Vector partners = ProductDbLookup.listKeysByName((String) communityPartners.get(community));
			Vector partnerDisplays = new Vector();
			for (loop = 0; loop < partners.size(); loop++) {
				String partner = (String) partners.elementAt(loop);
				String display = ProductDbLookup.lookupValue(partner);
				// A partner is left out when its record's boolean field 6409 is false, or when it
				// collates equal to partnerName.
				if (!ProductDbLookup.findRecord(partner).getBoolean(6409) ||
				// can't be same as current partner
						collator.equals(partner,
								partnerName)) {
					continue;
				}
				partnerDisplays.addElement(new LabeledValue(display,
						partner));
			}
			partnerList.setListData(partnerDisplays);
		}
	}

	private void loadCommunities() {
		// Clears both the combo and the map first, so a repeated call does not leave duplicate or
		// stale communities.
		communityCombo.removeAllItems();
		communityPartners.clear();
		TradingSettings app = new TradingSettings();
		Vector codes = new Vector();
		ProductDbLookup.collectCodesInto(codes,
				communityPartners);
		for (int i = 0; i < codes.size(); i++) {
			Object code = codes.elementAt(i);
			communityCombo.addItem(code);
		}
		// Selects the first community when there is one, so the combo does not start empty when
		// data exists.
		if (codes.size() > 0) {
			communityCombo.setSelectedIndex(0);
		}
	}
}
