/*
 * Builds a multi-page wizard that reuses the parent dialog's settings panels to edit one template
 * partner document, then copies the edited fields onto every partner checked in the summary list.
 * The constructor calls initPages, which adds the pages in order: intro, preferences, transport,
 * firewall, security, binary directory and summary. Each settings page wraps the parent's panel
 * with Back, Next and Cancel buttons and binds Next as the card's default button. Building the
 * summary page fills the partner list from the database, filtered by the static community filter.
 * On Finish, saveAndClose gathers the template's modified field ids, validates them, and writes
 * them into each selected partner's document before saving it.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ToggleItem;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.ValueList;
import com.elronor.ui.WrappedTextArea;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;

/**
 *  Provides a wizard-style interface for setting partner property values on
 *  several partners at once.
 */
public class BatchPartnerWizard extends PartnerBaseDialog {
	/**
	 * The bundle stores this mark as a Character, so it is cast and turned into a String before
	 * removeRequiredMarks uses it with endsWith and length.
	 */
	private static String requiredMark = ((Character) bundle.getObject("ASTERISK_CHAR")).toString();
	private ValueList partnerList;
	private DefaultListModel partnerListModel;
	/**
	 * Maps each ToggleItem in the list to its partner id from field 6400; saveAndClose uses it to
	 * find which partner record to load. It is replaced on every loadPartners call.
	 */
	private Hashtable partnerIds;
	/**
	 * Field initialisers run after the superclass constructor returns and before initPages, so
	 * this holds the document the parent dialog reports at that point.
	 */
	private DocumentPartner partnerDoc = getPartnerDocument();
	
	/**
	 * Static, so it is shared by every wizard instance; it must be set before construction because
	 * the list is filled while the constructor runs. Null means no filtering.
	 */
	private static String communityFilter;
	private CardPanel cardPanel = new CardPanel(this);
	
	/** 
	 *  Create the dialog as a child of the given owner.
	 */
	public BatchPartnerWizard(JFrame owner) {
		// The template document is opened in view mode with a false flag; the values typed into
		// the pages are written to it rather than to any stored partner.
		super(owner, BaseDialog.bundle.getString("DLG_PART_BATCH_TITLE"),
			new DocumentPartner(Toolbox.getDbConnection(), false),
			PartnerBaseDialog.MODE_VIEW);
		initPages();
	}
	
	/** 
	 *  Restricts the partner list to the given community.
	 */
	public static void setCommunityFilter(String community) {
		communityFilter = community;
	}

	/** 
	 *  Build up the pages of the dialog.
	 */
	protected void initPages() {
		// The model and list must exist before createSummaryPage runs, because loadPartners fills
		// this model.
		partnerListModel = new DefaultListModel();
		partnerList = new ValueList(partnerListModel);
		validator.setEnabled(false);
		// Cards are added in the order the wizard shows them.
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_INTRO"), createIntroPage());
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_PART_SETTINGS"), createPreferencesPanel());
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_TRANSPORT_SETTINGS"), createTransportPanel());
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_FIREWALL_SETTINGS"), createFirewallPanel());
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_DOC_SETTINGS"), createSecurityPanel());
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_BINARY_DIR_SETTINGS"), createBinPanel());
		cardPanel.addCard(bundle.getString("DLG_PART_BATCH_SUMMARY"), createSummaryPage());
		updateControls(true, false);
		noRetryRadio.setSelected(true);		
		noFilenameRadio.setSelected(true);
		// Runs after every page exists so the recursive walk reaches the labels of all pages and
		// no field is shown as required.
		removeRequiredMarks(this);
		// Called only once all cards are added, so a default button is bound for the first page.
		cardPanel.updateDefaultButton();
	}
	
	/**
	 *  Strips the trailing required-field mark from every label in the container tree.
	 */
	public static void removeRequiredMarks(Container con) {
		// Walks the component tree depth first; a ValueLabel is also checked as a Container, so
		// any children it has are visited too.
		Component []c = con.getComponents();
		for (int i = 0; i<c.length; i++) {
			if (c[i] != null) {				
				if (c[i] instanceof ValueLabel) {
					ValueLabel label = (ValueLabel) c[i];
					String str = label.getText();
					if (str != null) {
						if (str.endsWith(requiredMark)) {
							// Only one trailing mark is removed: with a mark of "*", the text
							// "Name*" becomes "Name" and "Name**" becomes "Name*". Labels with
							// null text are left alone.
							label.setText(new String(str.substring(0, str.length() - requiredMark.length())));
						}
					}					
				}
				if (c[i] instanceof Container) {
					Container newcon = (Container) c[i];
					removeRequiredMarks(newcon);				
				}
			}
		}
	}
		
	/** 
	 *  Build and return the intro panel.
	 */
	protected Component createIntroPage() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		// Back stays disabled on the intro page because it is the first card.
		backButton.setEnabled(false);
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		NorthwestPanel introPanel = new NorthwestPanel();
		ValueLabel imageLabel = new ValueLabel(Toolbox.getImage(BaseDialog.bundle.getString("WIZARD_GIF")));
		IndentedRowPanel textPanel = new IndentedRowPanel();
		textPanel.add(new WrappedTextArea(BaseDialog.bundle.getString("DLG_PART_BATCH_WIZARD_INTRO_MSG")), 1);
		textPanel.addBlankCell();
		introPanel.add(imageLabel, 3);
		introPanel.add(textPanel, 1);
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(introPanel, 1);
		page.add(buttonPanel, 2);
		// Binding Next as the default button for this card means Enter moves forward from the
		// intro page.
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}
	
	/** 
	 *  Build and return the identity panel.
	 */
	protected Component createIdentityPanel() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		// This and the other settings pages share one layout: Back uses RunActionListener4, Next
		// uses ExecuteActionListener, and Cancel uses CancelActionListener.
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		// The parent's panel supplies the fields; this override only adds the navigation row below
		// it.
		page.add(super.createIdentityPanel(), 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}
	
	/** 
	 *  Build and return the preferences panel.
	 */
	protected Component createPreferencesPanel() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		// Edits made on this wrapped panel go to the template document, and saveAndClose later
		// finds them through the rows' modified flags.
		page.add(super.createPreferencesPanel(), 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}
	
	/** 
	 *  Build and return the transport panel.
	 */
	protected Component createTransportPanel() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(super.createTransportPanel(), 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}

	/** 
	 *  Build and return the firewall panel.
	 */
	protected Component createFirewallPanel() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(super.createFirewallPanel(), 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}
	
	/** 
	 *  Build and return the security panel.
	 */
	protected Component createSecurityPanel() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(super.createSecurityPanel(), 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}
	
	/** 
	 *  Build and return the binary directory panel.
	 */
	protected Component createBinPanel() {
		ValueButton nextButton = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ExecuteActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(super.createBinPanel(), 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, nextButton);
		return page;
	}
	/**
	 *  Build and return the summary page, where the partners to modify are chosen.
	 */
	protected Component createSummaryPage() {
		ValueButton finishButton = new ValueButton(BaseDialog.bundle.getString("FINISH_BUTTON"));
		// The list is filled only once, while the pages are built, so a filter set after
		// construction does not change this wizard's list.
		loadPartners();
		IndentedRowPanel listPanel = new IndentedRowPanel();
		listPanel.add(new ValueLabel(BaseDialog.bundle.getString("DLG_PART_BATCH_WHICH_PARTNER_MSG")));
		listPanel.add(new ThemedScrollPane(partnerList), 1);
		FormPanel buttonPanel = new FormPanel();
		AbstractButton backButton;
		buttonPanel.add(backButton = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON")));
		backButton.addActionListener(new RunActionListener4(this));
		buttonPanel.add(finishButton);
		// Finish, not Next, is the default button on the last card, so Enter here starts the batch
		// update.
		finishButton.addActionListener(new FocusComponentActionListener(this));
		AbstractButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelActionListener(this));
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(listPanel, 1);
		page.add(buttonPanel, 2);
		cardPanel.bindDefaultButton(page, finishButton);
		return page;
	}
	/** 
	 *  Fill the partner list, limited to the community filter if one is set.
	 */
	protected void loadPartners() {
		partnerListModel.clear();
		partnerIds = new Hashtable();
		Vector rows = ProductDbLookup.listAllRecords();
		int size = rows.size();
		for (int i=0; i<size; i++) {
			Row row = (Row) rows.elementAt(i);
			// When the filter is null the check short-circuits and every record is listed.
			// Otherwise field 6447 must match the filter under the default-locale Collator.
			if (communityFilter == null || Collator.getInstance().equals(communityFilter, row.getString(6447))) {
				String name = row.getString(6401);
				String id = row.getString(6400);
				// The shown text combines the name from 6401 and the id from 6400; the id itself
				// is kept in partnerIds keyed by this item.
				ToggleItem item = new ToggleItem(Toolbox.getProfileNameForDisplay(name, id));
				partnerListModel.addElement(item);
				partnerIds.put(item, id);
				if (communityFilter != null) {
					// With a community filter every listed partner starts checked, and the user
					// unchecks the ones to skip. Without one, all start unchecked.
					item.setSelected(true);
				}
			}
		}
	}
	
	/** 
	 *  Clear the effects of any previous validation action.
	 */
	protected void clearValidation() {
		// Only the main and MQ rows have their modified flags reset here; the audit, security and
		// EDI rows keep theirs.
		clearValidationState();
		showValidationState();
		partnerDoc.getMainSettings().setAllModified(false);
		partnerDoc.getMqSettings().setAllModified(false);
	}
	
	/**
	 *  Save modifications and close the dialog.
	 */
	protected boolean saveAndClose() {
		showValidationState();
		Vector selected = new Vector();
		Enumeration elements = partnerListModel.elements();
		while (elements.hasMoreElements()) {
			ToggleItem sel = (ToggleItem) elements.nextElement();
			if (sel.isSelected()) {
				selected.addElement(sel);
			}
		}
		ToggleItem[] items = new ToggleItem[selected.size()];
		selected.copyInto(items);
		// If no partner is checked, a message is shown and false is returned, so the dialog stays
		// open.
		if (items.length==0) {
			MessageDialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BATCH_NO_SELECTION_MSG"), 0);
			return false;
		}
		Hashtable table = new Hashtable();
		// If nothing was edited and the transport combo still shows the placeholder item, the
		// dialog closes without touching any partner.
		if (!partnerDoc.hasChanges() &&
			((AbstractFlagMenuItem) transportComboModel.getSelectedItem()).equals(placeholderItem)) {
			closeDialog(false);
			return true;
		}
		// Collect the modified fields of each settings row, keyed by field id and row type.
		Row row = partnerDoc.getMainSettings();
		int size = row.getSize();
		// Runs before the modified-field scans so the transport flags it sets are already in the
		// template document.
		applyActiveTransports();
		for (int i=0; i<size; i++) {
			if (row.isModified(i)) {
				// Each key is the row index ORed with the row's id base. For example, index 73 of
				// the main row gives 0x1949, which is 6473, the flags field merged below.
				table.put(new Integer(i | 0x1900), row.getString(i));
			}
		}
		row = partnerDoc.getMqSettings();
		size = row.getSize();
		for (int i=0; i<size; i++) {
			if (row.isModified(i)) {
				table.put(new Integer(i | 0x1a00), row.getString(i));
			}
		}
		row = partnerDoc.getAuditSettings();
		size = row.getSize();
		for (int i=0; i<size; i++) {
			if (row.isModified(i)) {
				table.put(new Integer(i | 0x4a00), row.getString(i));
			}
		}
		row = partnerDoc.getSecuritySettings();
		size = row.getSize();
		for (int i=0; i<size; i++) {
			if (row.isModified(i)) {
				table.put(new Integer(i | 0x4600), row.getString(i));
			}
		}
		row = partnerDoc.getEdiSettings();
		size = row.getSize();
		for (int i=0; i<size; i++) {
			if (row.isModified(i)) {
				table.put(new Integer(i | 0x4700), row.getString(i));
			}
		}		
		// Validation runs after collecting the changes; on failure false is returned and nothing
		// has been written to any partner.
		boolean valid = validateInput();
		if (!valid) {
			return false;
		}
		super.showValidation();
		boolean madeUpdates = false;
		// Loop through the selected partners
		List routeIds = partnerDoc.getRouteList();
		for (int i=0; i<items.length; i++) {
			// Get the partner identity.
			if (items[i] != null) {
				Object obj = partnerIds.get(items[i]);
				if (obj != null) {
					String id = obj.toString();
					DocumentPartner pdoc = new DocumentPartner(Toolbox.getDbConnection(), id);
					if (pdoc == null) {
						if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
							System.out.println("Partner not found: "+id); //NOI18N
						}
					} else {
						// Load the partner document.
						boolean load = pdoc.loadRecord(true);
						if (!load) {
							// Apply the modifications.
							Enumeration keyEnum;
							for (keyEnum = table.keys(); keyEnum.hasMoreElements();) {
								Integer fieldId = (Integer)keyEnum.nextElement();
								// The loop is driven by the collected keys, and each value is read
								// again from the template by field id.
								String newVal = partnerDoc.getString(fieldId.intValue());
								int fid = fieldId.intValue();
								// Flag fields are merged into the existing flags.
								if (fid == 6473) {
									// Flags are ORed in, so bits set in the template are added and
									// existing bits are never cleared. For example, old 0b0101
									// with new 0b0010 gives 0b0111. A non-numeric value throws
									// NumberFormatException.
									Integer oldFlags = new Integer(pdoc.getInt(6473));
									Integer newFlags = new Integer(newVal);
									pdoc.setInt(6473, (oldFlags | newFlags.intValue()));
								}
								else pdoc.setStringValue(fid, newVal);
							}
							String partnerProfile = pdoc.getString(6400);
							// Existing routes are dropped, and the template's routes replace them,
							// except the one equal to this partner's own profile id.
							pdoc.clearRoutes();
							// Copy the routes, skipping the partner itself.
							for (String next : (List<String>) routeIds) {
								if(!Collator.getInstance().equals(next, partnerProfile)) {					
									pdoc.addRoute(next);
								}
							}						
							// Make sure everything is still valid.
							if (!pdoc.validate((Vector) null)) {
								// Tell the user and set the partner inactive.
								Object [] messageArgs = { pdoc.getString(6401), pdoc.getString(6400) };
								// Each partner that fails validation gets its own message naming
								// it by name and id. It is still saved below, but with field 6409
								// set false.
								MessageDialogs.showMessage(this,
									MessageFormat.format(BaseDialog.bundle.getString("DLG_PART_BATCH_SET_INACTIVE_MSG"),
									messageArgs),
									0);
								pdoc.setBoolean(6409, false);									
							}
							// Save the modified partner document without notifications.
							DocumentBase.setNotifyEnabled(false);
							// Notifications are switched off only around each save, and
							// controllers are told once after the loop instead.
							pdoc.saveDocument();
							madeUpdates = true;
							DocumentBase.setNotifyEnabled(true);
						}
					}
				}
			}
		}
		// Controllers and the listener are notified only if at least one partner was saved; the
		// dialog closes either way.
		if (madeUpdates) {
			// Notify controllers we've made a database change, so they can update.
			ControllerHelper.setAutoNotify(true);
			ControllerHelper.notifyChange();
			// Notify listeners we've made a database change, so they can refresh.
			if (getListener() != null) {
				getListener().receiveOK(this);
			}
		}
		
		closeDialog(false);
		return true;
	}
	
	/**
	 *  Applies the active transport selections to the wizard's document. For each
	 *  selected transport, the other transports are set inactive and flagged.
	 */
	protected void applyActiveTransports() {
		// Every entry's bit is set to match its selected state. For a selected entry, each listed
		// transport field other than the entry's own index is set false and flagged. For example,
		// a selected entry with index 6429 clears the other nine ids. If the index is not in the
		// list, all ten are cleared.
		for (int i=0; i < activeTransportModel.size(); i++) {
			AbstractFlagMenuItem flagNode = (AbstractFlagMenuItem) activeTransportModel.getElementAt(i);
			boolean selectedState = isSelectedTransport(flagNode);
			flagNode.setBit(selectedState, true);
			if (selectedState) {
				// Transport field ids
				int[] testFlags = {
					6428, 
					6457,
					6429,
					6430,
					6431,
					6469, 
					6470, 
					6448,
					6471,
					6467
				};
				for(int k=0; k<testFlags.length; k++) {
					if (testFlags[k] != flagNode.getIndex()) {
						partnerDoc.setBoolean(testFlags[k], false);
						partnerDoc.setFlagAll(testFlags[k], true); 
					}
				}
			}
		}
	}

	/**
	 * Static, package-visible accessor that gives other classes in this package a wizard's card
	 * panel.
	 */
	static CardPanel getCardPanel(BatchPartnerWizard wizard) {
		return wizard.cardPanel;
	}
}
