/*
 * Edits a partner document in a six-tab dialog with OK and Cancel buttons. The title is built by
 * formatting the DLG_PART_TITLE pattern with the document's string at key 6401. loadPart lets one
 * dialog be reused for another partner by resetting the target, state, validation and tab
 * selection. show applies any tab chosen through setSelectedTab, and pack enforces a minimum size
 * of 600 by 400.
 */
package com.elronor.cybervan.ui;

import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.FormPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.ValueButton;

/**
 * Dialog used for editing a partner.
 */
public class PartDialog extends PartnerBaseDialog
{
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_ADVANCED = 2;
  private TrackedTabbedPane tabbedPane;
  /**
   * -1 means no tab is requested, so show leaves the current selection alone.
   */
  public int selectedTab = -1;

  public void setSelectedTab(int selectedTab)
  {
	this.selectedTab = selectedTab;
  }

  /**
   * PartDialog constructor
   * @param owner The owning frame
   */
  public PartDialog(JFrame owner, DocumentBase target)
  {
	// An empty title is passed to the base class and then replaced below once the partner's string
	// at key 6401 is known.
	super(owner, "", target, MODE_ADD);
	Object[] s = new Object[1];
	s[0] = target.getString(6401);
	setTitle(MessageFormat.format(bundle.getString("DLG_PART_TITLE"), s));
	buildLayout();
  }

  public void show()
  {
	// Applied on each show, so a tab set through setSelectedTab wins over the reset to tab 0 that
	// loadPart makes.
	if (selectedTab != -1)
	  tabbedPane.setSelectedIndex(selectedTab);
	super.show();
  }

  public void pack()
  {
	super.pack();
	Dimension dim = getSize();
	// Only grows the packed size. For example, a packed size of 520x450 becomes 600x450, while
	// 700x380 becomes 700x400.
	if (dim.width < 600)
	  dim.width = 600;
	if (dim.height < 400)
	  dim.height = 400;
	setSize(dim);
  }

  protected void buildLayout()
  {
	// Set up tabbedPane
	tabbedPane = new TrackedTabbedPane(); 
	tabbedPane.addTab(bundle.getString("DLG_PART_IDENTITY_TAB"), createIdentityPanel());
	tabbedPane.addTab(bundle.getString("DLG_PART_PREFERENCES_TAB"), createPreferencesPanel());
	tabbedPane.addTab(bundle.getString("DLG_PART_TRANSPORTS_TAB"), createTransportPanel());
	tabbedPane.addTab(bundle.getString("DLG_PART_FIREWALL_TAB"), createFirewallPanel());
	tabbedPane.addTab(bundle.getString("DLG_PART_SECURITY_TAB"), createSecurityPanel());
	tabbedPane.addTab(bundle.getString("DLG_PART_BINARY_DIRS_TAB"), createBinPanel());
	// Runs after all six tabs are built, so the refresh can reach their widgets.
	refreshState(true);
	
	// Set up buttonPanel
	FormPanel buttonPanel = new FormPanel(false);
	ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
	buttonPanel.add(okButton);
	getRootPane().setDefaultButton(okButton);
	okButton.addActionListener(new ConfirmApplyListener(this));
	AbstractButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
	buttonPanel.add(cancelButton);
	cancelButton.addActionListener(new ContentRefreshListener(this));

	IndentedRowPanel topPanel = new PaddedRowPanel();
	topPanel.add(tabbedPane, 1);
	topPanel.add(buttonPanel, 2);
	getContentPane().add(topPanel);
  }	

  public void loadPart(DocumentBase target)
  {
	// The cast to Object selects the setTarget overload that takes an Object.
	setTarget((Object) target);
	refreshState(false);
	clearValidationState();
	// Marks every bound field clean, so values loaded from the new partner do not count as user
	// edits.
	validator.setAllDirty(false);
	tabbedPane.setSelectedIndex(0);
	Object[] s = new Object[1];
	s[0] = target.getString(6401);
	setTitle(MessageFormat.format(bundle.getString("DLG_PART_TITLE"), s));
  }

}
