package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.ui.transport.BaseTransport;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog to add a new protocol connection.
 */
public class AddTransportDialog extends BaseDialog
{
  /** Combo box with protocol names */
  private com.elronor.ui.ValueComboBox transportCombo;
  /** Combo box with the transports of the selected protocol */
  private com.elronor.ui.ValueComboBox typeCombo;
  /** Reference to OK button */
  private com.elronor.ui.ValueButton okButton;

  /** Transports to use for combo box */
  private Vector transports;

  private TransportNameItem selectedChoice;

  /** Empty transport entry */
  private TransportNameItem noneChoice = new TransportNameItem(new EmptyTransportEntry(this));

  /**
   * Creates a dialog to add a new protocol connection.
   * 
   * @param owner
   *          frame that the dialog belongs to
   * @param component
   *          parent dialog
   * @param protocols
   *          list of transports to display
   */
  public AddTransportDialog(JFrame owner, JDialog component, Vector protocols)
  {
    // The super constructor runs before transports is assigned. transports must be set before
    // buildUi(), which reads it in every combo helper.
    super(owner, component, resourceBundle.getString("DLG_ADD_TRANS_TITLE"));

    transports = protocols;

    // build client-side gadgets
    buildUi();
  }

  /**
   * Builds components of the dialog.
   */
  private void buildUi()
  {
    // stack panel for labels
    com.elronor.ui.StackPanel sPanel = new com.elronor.ui.StackPanel();

    // protocol instructions
    sPanel.add(new com.elronor.ui.WrappingTextArea(resourceBundle.getString("DLG_ADD_TRANS_MESSAGE"), 3, 30),
        2);

    // combo box label
    sPanel.add(new com.elronor.ui.CheckableLabel(resourceBundle.getString("DLG_ADD_TRANS_PROTOCOL_TYPE")));

    // combo box of protocol names
    sPanel.add(transportCombo = createTransportCombo(), 2);
    transportCombo.setRenderer(new ListItemRenderer());
    // The listener is added after the combo is populated and its default selected, so that initial
    // selection does not reach it.
    transportCombo.addItemListener(new LicenseSelectionListener(this));

    sPanel.addSpacer();

    // label for type
    sPanel.add(new com.elronor.ui.CheckableLabel(resourceBundle.getString("DLG_ADD_TRANS_TYPE")));

    // combo of specific transports
    sPanel.add(typeCombo = createTypeCombo(), 2);

    // fill type combo based on first selection
    refreshTypes();

    // The contact message is shown only when the license does not enable everything.
    if (!License.getInstance().isAllEnabled())
    {
      sPanel.addSpacer();

      // contact instructions
      sPanel.add(new com.elronor.ui.WrappingTextArea(resourceBundle.getString("DLG_ADD_TRANS_CONTACT_MSG"), 2, 30));
    }

    com.elronor.ui.StackPanel paddedPanel = new com.elronor.ui.PaddedPanel();
    paddedPanel.add(sPanel, 2);

    // create button panel with ok and cancel buttons
    com.elronor.ui.ButtonPanel bPanel = createDefaultButtonBar();
    // This finds the OK button by its label. It depends on createButtonBar() using the same
    // OK_BUTTON string.
    okButton = bPanel.findButton(resourceBundle.getString("OK_BUTTON"));
    // Must run after okButton is assigned. The None entry, if present, is already selected at this
    // point.
    updateOkEnabled();

    // add to stack panel
    paddedPanel.add(bPanel, 2);

    // add stack panel to dialog
    getContentPane().add(paddedPanel);
  }

  /**
   * Checks if the OK button should be enabled.
   * 
   * OK is disabled when the "None" entry is selected.
   */
  private void updateOkEnabled()
  {
    okButton.setEnabled(!noneChoice.equals(transportCombo.getSelectedItem()));
  }

  /**
   * Creates a combo box with protocol names.
   * 
   * @return ChoiceBox with transport protocol names
   */
  private com.elronor.ui.ValueComboBox createTransportCombo()
  {
    com.elronor.ui.ValueComboBox combo = new com.elronor.ui.ValueComboBox(new com.elronor.ui.SortedComboBoxModel());
    populateTransports(combo);

    return combo;
  }

  /**
   * Populates the combo with all transports.
   */
  private void populateTransports(com.elronor.ui.ValueComboBox combo)
  {
    com.elronor.ui.SortedComboBoxModel model = (com.elronor.ui.SortedComboBoxModel) combo.getModel();

    TransportNameItem target = null;
    BaseTransport t;

    for (int i = 0; i < transports.size(); i++)
    {
      t = (BaseTransport) transports.elementAt(i);

      TransportNameItem item = new TransportNameItem(t);
      // Transports whose items compare equal are added once, so the combo holds each distinct name
      // a single time.
      if (model.getIndexOf(item) == -1)
      {
        model.addElement(item);
      }
    }

    selectDefaultTransport(combo);

    // if there was nothing to select then add the "None" entry and select it; disables OK
    if (combo.getSelectedIndex() == -1)
    {
      combo.addItem(noneChoice);
      combo.setSelectedItem(noneChoice);
    }
  }

  /**
   * Selects default combo item.
   * 
   * The first entry whose transport is enabled is selected; if none is enabled nothing is selected.
   */
  private void selectDefaultTransport(com.elronor.ui.ValueComboBox combo)
  {
    // Clearing the selection first means that, after the loop, -1 reliably signals that nothing
    // was enabled.
    combo.setSelectedIndex(-1);

    for (int i = 0; i < combo.getItemCount(); i++)
    {
      final TransportNameItem item = (TransportNameItem) combo.getItemAt(i);

      if (item.getTransport().isEnabled())
      {
        combo.setSelectedIndex(i);
        break;
      }
    }
  }

  /**
   * Creates a combo box with entries for all transports.
   * 
   * @return ChoiceBox with all transports
   */
  private com.elronor.ui.ValueComboBox createTypeCombo()
  {
    // The entries added here are replaced by refreshTypes() right after the combo is built.
    com.elronor.ui.ValueComboBox combo = new com.elronor.ui.ValueComboBox(new com.elronor.ui.SortedComboBoxModel());

    TransportEntry entry;
    for (int i = 0; i < transports.size(); i++)
    {
      entry = new TransportEntry(this, (BaseTransport) transports.elementAt(i));

      com.elronor.ui.SortedComboBoxModel model = (com.elronor.ui.SortedComboBoxModel) combo.getModel();
      if (model.getIndexOf(entry) == -1)
      {
        model.addElement(entry);
      }
    }

    return combo;
  }

  /**
   * Refreshes the second combo box based on selected protocol name.
   * 
   * Only matching transports are placed in combo box.
   */
  private void refreshTypes()
  {
    com.elronor.ui.SortedComboBoxModel model = (com.elronor.ui.SortedComboBoxModel) typeCombo.getModel();
    // The type list is rebuilt from scratch on every call, so entries from a previous protocol
    // never linger.
    model.removeAllElements();

    TransportNameItem item = (TransportNameItem) transportCombo.getSelectedItem();
    // Protocol names are matched with the default locale's Collator rather than String.equals.
    Collator compare = Collator.getInstance();
    BaseTransport t;

    for (int i = 0; i < transports.size(); i++)
    {
      t = (BaseTransport) transports.elementAt(i);
      if (compare.equals(t.getProtocolName(), item.getName()))
      {
        TransportEntry entry = new TransportEntry(this, t);
        if (model.getIndexOf(entry) == -1)
        {
          model.addElement(entry);
        }
      }
    }
  }

  /**
   * Returns the selected transport.
   * 
   * @return BaseTransport selected by the user
   */
  public BaseTransport getSelectedTransport()
  {
    // Assumes the type combo has a selection. If no transport matches the chosen name,
    // getSelectedItem() returns null.
    return ((TransportEntry) typeCombo.getSelectedItem()).getTransport();
  }

  /** {@inheritDoc} */
  protected MetaSettings createMeta()
  {
    return null;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Always returns true.
   */
  protected boolean isDocumentModified()
  {
    // Reporting a change means OK never takes the cancel path. With no DocumentBase, saveDocument()
    // succeeds, so OK closes the dialog and notifies the listener of a save.
    return true;
  }

  /**
   * Lets the protocol combo's listener refill the type combo and the OK state.
   */
  static void refreshTypesOf(AddTransportDialog dialog)
  {
    dialog.refreshTypes();
    dialog.updateOkEnabled();
  }
}
