package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.JFrame;

/**
 * Edit-mode properties dialog for one partner document. Tabs are added in a fixed order, so
 * TAB_IDENTITY (0) selects the identity tab.
 */
public class PartPropertiesDialog
  extends PartnerDialogBase
{

  // public data members
  public static final int TAB_IDENTITY            = 0;
  public static final int TAB_SECURITY            = 4;
  
  /**
   * A value of -1 means no tab was requested, and showDialog keeps the tab pane's default
   * selection.
   */
  public int              m_selectedTab           = -1;

  public void setSelectedTab(int index)
  {
    m_selectedTab = index;
  }
  
  public PartPropertiesDialog(JFrame owner, DocumentBase doc)
  {
    super(owner, "", doc, PartnerDialogBase.MODE_EDIT);
    // The title is formatted with the value of field 6401. loadPart repeats this when another
    // document is loaded.
    String[] tokens = { doc.getValue(6401) };
    setTitle(MessageFormat.format(BaseDialog.bundle.getString("DLG_PART_TITLE"),tokens));
    addTabs();
  }

  public int showDialog()
  {
    // The tab is applied here rather than in setSelectedTab, so a caller can pick the tab any time
    // before the dialog is shown.
    if (m_selectedTab != -1)
    {
      getTabPane().setSelectedIndex(m_selectedTab);
    }
    
    return super.showDialog();
  }
  
  public void pack()
  {
    super.pack();
    
    Dimension d = getSize();
    // The packed size is raised to at least 600x400. Larger packed sizes are kept.
    if (d.width < 600)
    {
      d.width = 600;
    }
    if (d.height < 400)
    {
      d.height = 400;
    }
    
    setSize(d);
  }
  
  protected void addTabs()
  {
    addTab(BaseDialog.bundle.getString("DLG_PART_IDENTITY_TAB"),
           buildIdTabs());
    addTab(BaseDialog.bundle.getString("DLG_PART_PREFERENCES_TAB"),
           buildPreferencesTab());
    addTab(BaseDialog.bundle.getString("DLG_PART_TRANSPORTS_TAB"),
           buildTransportTab());
    addTab(BaseDialog.bundle.getString("DLG_PART_FIREWALL_TAB"),
           buildFireTab());
    addTab(BaseDialog.bundle.getString("DLG_PART_SECURITY_TAB"),
           buildSecurityTab());
    addTab(BaseDialog.bundle.getString("DLG_PART_BINARY_DIRS_TAB"),
           buildBinTab());
    
    loadValues(true);
  
    StackPanel mainPanel = new PaddedPanel();
    mainPanel.add(getTabPane(), 1);
    mainPanel.add(createDefaultButtonBar(), 2);
  
    getContentPane().add(mainPanel);
  }
  
  // saveAndClose is the base class's: the partner cache this dialog cleared first (PartnerCache)
  // stands in no root, and the 002 twin PartDialog saves without such a step.
  
  public void loadPart(DocumentBase doc)
  {
    // set the user data
    setTarget(doc);
    
    // load the values into the dialog
    loadValues(false);
    
    clearValidationState();
    
    // disable the default button
    validator.setAllDirty(false);
    
    // set the selected tab to the identity tab
    getTabPane().setSelectedIndex(TAB_IDENTITY);
  
    // set the title
    String[] tokens = { doc.getValue(6401) };
    setTitle(MessageFormat.format(BaseDialog.bundle.getString("DLG_PART_TITLE"),tokens));
  }
}
