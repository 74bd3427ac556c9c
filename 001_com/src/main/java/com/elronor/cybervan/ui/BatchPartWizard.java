/*
 * Runs a multi-page wizard that edits one scratch partner document and then copies its changed
 * fields onto every partner the user checks. buildPages wraps each tab from the base class in a
 * page with its own button row and adds the pages in order to a CardNavigator. populatePartners
 * fills the checklist on the summary page and records which partner id belongs to each item in
 * partIdsByItem. On finish, saveAndClose reads that map and gathers the modified columns of five
 * settings records under combined keys. It then loads each checked partner, applies those values
 * and its route list, validates the partner and saves it.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.transport.FlaggedTransport;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckList;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RowPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;
import com.elronor.ui.ToggleItem;
import com.elronor.ui.WrappingTextArea;
import com.elronor.util.BitField;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class BatchPartWizard
  extends PartnerDialogBase
{
  
  // private data members
  private static final String asterisk = ((Character) BaseDialog.bundle.getObject("ASTERISK_CHAR")).toString();
  
  /**
   * Checklist component shown on the summary page; it is backed by checkListModel.
   */
  private CheckList listModel;
  /**
   * Holds one ToggleItem per listed partner; populatePartners clears and rebuilds it.
   */
  private DefaultListModel checkListModel;
  /**
   * Maps each ToggleItem object to its partner id, so the item instances in checkListModel must be
   * the same objects used as keys here.
   */
  private Hashtable partIdsByItem;
  /**
   * The dialog's scratch document, cached from getDocument; partners are never edited through it,
   * only read for modified values.
   */
  private DocumentPartner document;
  /**
   * When null, every row is listed; otherwise only matching rows are listed, and they start
   * checked.
   */
  private String partnerFilter;
  private CardNavigator wizard;

  /**
   * Both constructors build an unsaved DocumentPartner in view mode as the scratch target for the
   * batch values.
   */
  public BatchPartWizard(JFrame frame)
  {
    super(frame, BaseDialog.bundle.getString("DLG_PART_BATCH_TITLE"), new DocumentPartner(Toolbox.getDbConnection(), false), PartnerDialogBase.MODE_VIEW);
    initialize();
  }

  public BatchPartWizard(JFrame frame, String filter)
  {
    super(frame, BaseDialog.bundle.getString("DLG_PART_BATCH_TITLE"), new DocumentPartner(Toolbox.getDbConnection(), false), PartnerDialogBase.MODE_VIEW);
    // Must be set before initialize, because buildPages reaches populatePartners through
    // createSummaryPage and reads the filter there.
    partnerFilter = filter;
    initialize();
  }

  private void initialize()
  {
    document = getDocument();
    // Created before buildPages, since every page builder registers its default button with it.
    wizard = new CardNavigator(this);
    buildPages();
  }

  protected void buildPages()
  {
    checkListModel = new DefaultListModel();
    listModel = new CheckList(checkListModel);

    // Lets fields left empty pass validation.
    validator.setValidateEmpty(false);
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_INTRO"), createIntroPage());
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_PART_SETTINGS"), createPreferencesPage());
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_TRANSPORT_SETTINGS"), createTransportPage());
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_FIREWALL_SETTINGS"), buildFireTab());
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_DOC_SETTINGS"), buildSecurityTab());
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_BINARY_DIR_SETTINGS"), buildBinTab());
    wizard.addCard(BaseDialog.bundle.getString("DLG_PART_BATCH_SUMMARY"), createSummaryPage());
    // Runs only after all cards exist, so the loaded values reach every tab's controls.
    applyValues(true, false);
    // Set after applyValues, so the wizard starts with these radio choices whatever was loaded.
    retryNoneRadio.setSelected(true);
    noPreserveRadio.setSelected(true);
    // Called last, after every page is built, so it reaches the labels on all pages.
    stripAsterisks(this);
    wizard.refreshDefaultButton();
  }

  /**
   * Walks the component tree depth first and removes one trailing marker from each CheckableLabel.
   * For example, "Name*" becomes "Name". Text that does not end with the marker, and null text,
   * are left unchanged.
   */
  public static void stripAsterisks(Container container)
  {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      Component component = children[i];

      if (component != null)
      {
        // strip the asterisk off of the label text
        if (component instanceof CheckableLabel)
        {

          JLabel label = (CheckableLabel) component;
          String text = label.getText();

          if (text != null)
          {
            if (text.endsWith(asterisk))
            {
              text = text.substring(0, text.length() - asterisk.length());
              label.setText(new String(text));
            }
          }
        }

        // Recurses into every container, labels included, so nested panels are covered at any
        // depth.
        if (component instanceof Container)
        {
          stripAsterisks((Container) component);
        }
      }
    }
  }

  /**
   * First card: its Back button is disabled, and its Next button is both wired to
   * ApplyPanelActionListener and registered as the page's default button.
   */
  protected Component createIntroPage()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.setEnabled(false);
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    RowPanel content = new RowPanel();
    CheckableLabel l = new CheckableLabel(Toolbox.getImage(BaseDialog.bundle.getString("WIZARD_GIF")));
    StackPanel messages = new StackPanel();
    messages.add(new WrappingTextArea(BaseDialog.bundle.getString("DLG_PART_BATCH_WIZARD_INTRO_MSG")), 1);
    messages.addBlankLine();
    content.add(l, 3);
    content.add(messages, 1);

    StackPanel panel = new PaddedPanel();
    panel.add(content, 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  protected Component createIdentityPage()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(super.buildIdTabs(), 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  /**
   * Each page builder below follows the same pattern: Back, Next and Cancel buttons around the
   * matching base-class tab, with Next registered as the default button for that page.
   */
  protected Component createPreferencesPage()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(super.buildPreferencesTab(), 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  protected Component createTransportPage()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(super.buildTransportTab(), 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  protected Component buildFireTab()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(super.buildFireTab(), 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  protected Component buildSecurityTab()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(super.buildSecurityTab(), 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  protected Component buildBinTab()
  {
    ValueButton next = new ValueButton(BaseDialog.bundle.getString("NEXT_BUTTON"));
    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(next);
    next.addActionListener(new ApplyPanelActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(super.buildBinTab(), 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, next);

    return panel;
  }

  /**
   * Last card: Finish replaces Next and is wired to FocusNextActionListener. The partner list is
   * filled once here, while the page is built, so it shows the rows present when the wizard
   * opened.
   */
  protected Component createSummaryPage()
  {
    ValueButton finish = new ValueButton(BaseDialog.bundle.getString("FINISH_BUTTON"));

    populatePartners();
    StackPanel content = new StackPanel();
    CheckableLabel label = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BATCH_WHICH_PARTNER_MSG"));
    content.add(label);
    ScrollPane scroller = new ScrollPane(listModel);
    content.add(scroller, 1);

    ButtonPanel buttons = new ButtonPanel();
    ValueButton button = new ValueButton(BaseDialog.bundle.getString("BACK_BUTTON"));
    buttons.add(button);
    button.addActionListener(new SavePanelActionListener(this));
    buttons.add(finish);
    finish.addActionListener(new FocusNextActionListener(this));
    button = new ValueButton(BaseDialog.bundle.getString("CANCEL_BUTTON"));
    buttons.add(button);
    button.addActionListener(new ShowPanelActionListener(this));

    StackPanel panel = new PaddedPanel();
    panel.add(content, 1);
    panel.add(buttons, 2);
    wizard.registerDefaultButton(panel, finish);

    return panel;
  }

  /**
   * Rebuilds the list from SettingsStore.getAllRows. Matching uses Collator equality in the
   * default locale, not String.equals. Each item's label comes from getProfileNameForDisplay
   * applied to columns 6401 and 6400. The value of column 6400 is the id stored in partIdsByItem.
   */
  protected void populatePartners()
  {
    checkListModel.clear();
    // A new map is created on every call, so ids from an earlier fill never survive.
    partIdsByItem = new Hashtable();
    Vector partners = SettingsStore.getAllRows();
    int numPartners = partners.size();

    for (int i = 0; i < numPartners; i++)
    {
      DbRecord aRow = (DbRecord) partners.elementAt(i);
      if (partnerFilter == null || Collator.getInstance().equals(partnerFilter, aRow.getValue(6447)))
      {
        String aItem = aRow.getValue(6401);
        String aId = aRow.getValue(6400);
        ToggleItem item = new ToggleItem(Toolbox.getProfileNameForDisplay(aItem, aId));
        checkListModel.addElement(item);
        partIdsByItem.put(item, aId);
        if (partnerFilter != null)
        {
          item.setSelected(true);
        }
      }
    }
  }

  /**
   * Resets the modified flags on the main and mq records. saveAndClose copies only columns still
   * flagged modified, so changes made before this call are not copied to the partners.
   */
  protected void clearValidation()
  {
    clearValidationState();

    showValidationState();

    // clear the set modified flags for the document databases
    document.getMainSettings().setAllModified(false);
    document.getMqSettings().setAllModified(false);
  }

  protected boolean saveAndClose()
  {
    showValidationState();

    // Get the list of selected partners
    Vector selectedPartners = new Vector();
    // Collects the checked items in list order and copies them into an array for the later passes.
    for (Enumeration partners = checkListModel.elements(); partners.hasMoreElements();)
    {
      ToggleItem aPartner = (ToggleItem) partners.nextElement();
      if (aPartner.isSelected())
        selectedPartners.addElement(aPartner);
    }
    int count = selectedPartners.size();
    ToggleItem[] partners = new ToggleItem[count];
    selectedPartners.copyInto(partners);

    // If nothing is selected, bail out
    if (partners.length == 0)
    {
      Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BATCH_NO_SELECTION_MSG"), 0);
      return false;
    }

    // mark the checked partners
    selectPartners(partners);

    // Build a list of modified values. We will read the values
    // out of this list when editing the profiles.
    Hashtable modifiedValues = new Hashtable();

    // nothing changed and the default transport is selected, so just close
    if (!document.hasChanges() && ((FlaggedTransport) transportCombo.getSelectedItem()).equals(defaultTransport))
    {
      cancelAndClose();
      return true;
    }

    // basic dlg fields
    {
      // Each block below maps a column index to a key by ORing it with a base that differs per
      // record. For example, main column 0x49 gives 0x1949, which is 6473. The key stays distinct
      // only while column indices are below 0x100.
      DbRecord record = document.getMainSettings();
      int num = record.getColumnCount();
      // Runs before the isModified loop below, so any flags it changes on document are already set
      // when the loop reads them.
      updateTransports();
      for (int i = 0; i < num; i++)
      {
        if (record.isModified(i) == true)
        {
          modifiedValues.put(new Integer(i | 0x1900), record.getValue(i));
        }
      }
    }

    // dir dlg fields
    {
      DbRecord record = document.getMqSettings();
      int num = record.getColumnCount();
      for (int i = 0; i < num; i++)
      {
        if (record.isModified(i) == true)
        {
          modifiedValues.put(new Integer(i | 0x1a00), record.getValue(i));
        }
      }
    }

    // email address data
    {
      DbRecord record = document.getAuditSettings();
      int num = record.getColumnCount();
      for (int i = 0; i < num; i++)
      {
        if (record.isModified(i) == true)
        {
          modifiedValues.put(new Integer(i | 0x4a00), record.getValue(i));
        }
      }
    }

    // security data
    {
      DbRecord record = document.getSecuritySettings();
      int num = record.getColumnCount();
      for (int i = 0; i < num; i++)
      {
        if (record.isModified(i) == true)
        {
          modifiedValues.put(new Integer(i | 0x4600), record.getValue(i));
        }
      }
    }

    // encryption prefs data
    {
      DbRecord record = document.getEdiSettings();
      int num = record.getColumnCount();
      for (int i = 0; i < num; i++)
      {
        if (record.isModified(i) == true)
        {
          modifiedValues.put(new Integer(i | 0x4700), record.getValue(i));
        }
      }
    }

    // make sure the dialog is valid
    if (validateInput() == false)
    {
      // the dialog is not in a valid state
      return false;
    }

    // end the busy wait
    super.showValidation();

    // loop through the selected partners and edit them to reflect the
    // current form data
    boolean savePartner = false;
    List schedules = document.getRouteList();
    for (int i = 0; i < partners.length; i++)
    {
      if (partners[i] != null)
      {
        // Items not found in partIdsByItem are skipped silently.
        Object id = partIdsByItem.get(partners[i]);
        if (id != null)
        {
          String partId = id.toString();
          DocumentPartner partner = new DocumentPartner(Toolbox.getDbConnection(), partId);
          if (partner == null)
          {
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL))
            {
              System.out.println("Partner not found: " + partId);
            }
          }
          else
          {
            // Is the partner locked for editing?
            if (partner.loadRecord(true))
            {
              // partner is locked
            }
            else
            {
              // edit the partner
              Enumeration fields = modifiedValues.keys();
              for (; fields.hasMoreElements();)
              {
                Integer key = (Integer) fields.nextElement();

                // The value is read back from document by the combined key, not taken from
                // modifiedValues, which is used only for its key set.
                String value = document.getValue(key.intValue());

                switch (key.intValue())
                {
                case 6473:
                {
                  // Integer.valueOf throws NumberFormatException on non-numeric text. A parsed 0
                  // leaves the partner's value as it was; for example "30" sets 30 and "0" sets
                  // nothing.
                  int newValue = Integer.valueOf(value);
                  if (newValue != 0)
                  {
                    partner.setInt(6473, newValue);
                  }
                  break;
                }
                case 6474:
                {
                  // Starts from the partner's current value and applies bitSet to it, instead of
                  // overwriting the field with the document's value.
                  BitField fields2 = new BitField(partner.getInt(6474));
                  fields2.bitSet(Integer.valueOf(value));
                  partner.setInt(6474, fields2.intValue());
                  break;
                }

                default:
                {
                  // Any other key is copied straight onto the partner.
                  partner.setValue(key.intValue(), value);
                  break;
                }
                }
              }
              
              // update the schedules
              String partnerId = partner.getValue(6400);
              Iterator scheduleItr = schedules.iterator();
              // Existing routes are cleared only when the batch list has entries; an empty list
              // keeps each partner's current routes.
              if (scheduleItr.hasNext())
              {
                // blow away any existing schedules
                partner.clearRoutes();
              }
              for (; scheduleItr.hasNext();)
              {
                String scheduleId = (String)scheduleItr.next();
                
                // don't set a schedule to itself
                if (Collator.getInstance().equals(scheduleId, partnerId) ==
                    false)
                {
                  partner.addRoute(scheduleId);
                }
              }

              // make sure the partner is valid
              if (partner.validate((Vector) null) == false)
              {
                // The message is filled with the partner's columns 6401 and 6400. The partner is
                // still saved afterwards, with column 6409 set to false.
                Object[] tokens = { partner.getValue(6401), partner.getValue(6400) };
                String msgText = MessageFormat.format(BaseDialog.bundle.getString("DLG_PART_BATCH_SET_INACTIVE_MSG"), tokens);
                Dialogs.showMessage(this, msgText, 0);

                // not valid, so disable the partner
                partner.setBoolean(6409, false);
              }

              // disable notify while saving
              DocumentBase.setNotifyEnabled(false);

              // all good, so save
              partner.saveDocument();
              // Becomes true once any single partner is saved, and then enables the controller
              // notification below.
              savePartner = true;
              
              // re-enable notify
              DocumentBase.setNotifyEnabled(true);
            }
          }
        }
      }
    }

    // The controller is notified and the listener called only if at least one partner was saved.
    // Even when none were, for example because all were locked, the dialog still closes and
    // returns true.
    if (savePartner)
    {
      // make sure auto-notify is enabled
      ControllerHelper.setAutoNotify(true);

      // notify the controller
      ControllerHelper.notifyChange();
      result = RESULT_OK;

      if (getListener() != null)
      {
        getListener().receiveOK(this);
      }
    }

    // cancel the dialog for cleanup
    cancelAndClose();

    return true;
  }

  /**
   * Calls saveMdnRedirectFor for the id behind each checked item, skipping null items and unknown items.
   */
  private void selectPartners(ToggleItem[] items)
  {
    for (int i = 0; i < items.length; i++)
    {
      if (items[i] != null)
      {
        Object id = partIdsByItem.get(items[i]);
        if (id != null)
        {
          String partId = id.toString();
          saveMdnRedirectFor(partId);
        }
      }
    }
  }

  /**
   * For each transport in selectedTransports, it passes isSelectedTransport's answer to setFlags.
   * For each transport that is selected, it sets every one of the ten indicators except the
   * transport's own flag index to false and calls setFlagAll on it. For example, a transport whose
   * flag index is 6429 leaves 6429 untouched and clears the other nine. A flag index outside the
   * list clears all ten.
   */
  protected void updateTransports()
  {
    for (int i = 0; i < selectedTransports.size(); i++)
    {
      FlaggedTransport transport = (FlaggedTransport) selectedTransports.getElementAt(i);
      boolean setIt = isSelectedTransport(transport);
      transport.setFlags(setIt, true);

      if (setIt)
      {
        int[] setIndicators = new int[10];
        setIndicators[0] = 6428;
        setIndicators[1] = 6457;
        setIndicators[2] = 6429;
        setIndicators[3] = 6430;
        setIndicators[4] = 6431;
        setIndicators[5] = 6469;
        setIndicators[6] = 6470;
        setIndicators[7] = 6448;
        setIndicators[8] = 6471;
        setIndicators[9] = 6467;

        for (int index = 0; index < setIndicators.length; index++)
        {
          // every indicator except the transport's own is cleared and marked modified
          if (setIndicators[index] != transport.getFlagIndex())
          {
            document.setBoolean(setIndicators[index], false);
            document.setFlagAll(setIndicators[index], true);
          }
        }
      }
    }
  }

  /**
   * Static package-private accessor for the navigator of a given dialog, usable by other classes
   * in this package.
   */
  static CardNavigator getWizard(BatchPartWizard dialog)
  {
    return dialog.wizard;
  }
}
