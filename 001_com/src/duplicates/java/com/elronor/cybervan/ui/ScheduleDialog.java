/*
 * Base dialog for editing a schedule document: a name row, a detail panel supplied by the
 * subclass, an active or inactive status group and the default button bar. Controls are tied to
 * the document's record through FieldBinder by record field number. The constructor runs
 * initComponents, which calls the abstract createDetailPanel, so subclasses build their panel
 * before their own constructor bodies and field initializers run. Choosing Active fills the as-of
 * field from DateUtil.formatCurrent and choosing Inactive clears it. Subclasses decide when OK is
 * enabled through updateOkButton and when the dialog is dirty through isDocumentModified.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.binding.DateFieldBinder;
import com.elronor.cybervan.binding.RadioButtonBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.document.ScheduleDocument;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ScheduleMeta;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RadioButton;
import com.elronor.ui.TitledPanel;

import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;

public abstract class ScheduleDialog
  extends BaseDialog
  implements ItemListener, DataListener
{
  public static final String schedNameLabel =
    resourceBundle.getString("DLG_SCHED_NAME");

  public static final String activeAsOfLabel =
    resourceBundle.getString("DLG_SCHED_ACTIVE_AS_OF");

  public static final String inactiveLabel =
    resourceBundle.getString("DLG_SCHED_INACTIVE");

  /**
   * Protected so subclasses can read or lock the name; ArchiveScheduleDialog disables it.
   */
  protected ChangeTrackingTextField nameField;
  /**
   * Looked up by its label in the default button bar, before createDetailPanel runs.
   */
  protected Button okButton;
  private ChangeTrackingTextField activeAsOfField;
  private RadioButton activeRadio;
  private RadioButton inactiveRadio;


  public ScheduleDialog(JFrame parent,
                        String title,
                        Document2 doc)
  {
    super(parent, title, doc);
    initComponents();
  }


  /**
   * Reads the document's record first, so a schedule document must already be available when the
   * constructor runs this.
   */
  protected void initComponents()
  {
    DbRecord record = getScheduleDocument().getValues();
    //
    // Name
    //
    IndentedFormPanel nameRow = new IndentedFormPanel();
    nameRow.addPair(new CheckableLabel(schedNameLabel),
                    nameField = new ChangeTrackingTextField(14),
                    2);
    // built-in schedules get a fixed name instead of the stored one
    if (record.getInt(10496) == 174670)
    {
      nameField.setText(resourceBundle.getString("DEFAULT_SCHEDULE_NAME"));
    }
    else if (record.getInt(10496) == 174671)
    {
      nameField.setText(resourceBundle.getString("DEFAULT_ARCHIVE_SCHEDULE_NAME"));
    }
    else
    {
      // Only schedules other than the two fixed ids get a binder on the name field; for those two
      // the name is plain text.
      FieldBinder.bind(nameField,
        10497,
        record,
        TextFieldBinder.getInstance());
    }
    //
    // Status
    //
    IndentedFormPanel statusPanel = new IndentedFormPanel();
    ButtonGroup group = new ButtonGroup();
    statusPanel.setGaps(6, 2);
    statusPanel.addPair(activeRadio =
                        new RadioButton(activeAsOfLabel, true),
                        activeAsOfField =
                          new ChangeTrackingTextField(10));
    group.add(activeRadio);
    // Read-only; within this class only itemStateChanged and beginBusy change its text.
    activeAsOfField.setEditable(false);
    // Both radios bind to the same record field 10499, each through RadioButtonBinder.
    FieldBinder.bind(activeRadio,
      10499,
      record,
      RadioButtonBinder.getInstance());
    FieldBinder.bind(activeAsOfField,
      10501,
      record,
      DateFieldBinder.getInstance());

    statusPanel.addPair(
      inactiveRadio = new RadioButton(inactiveLabel, false),
      new CheckableLabel(),
      2);
    group.add(inactiveRadio);
    FieldBinder.bind(inactiveRadio,
      10499,
      record,
      RadioButtonBinder.getInstance());

    activeRadio.addItemListener(this);
    inactiveRadio.addItemListener(this);
    //
    // Buttons
    //
    PaddedPanel paddedPanel = new PaddedPanel();
    ButtonPanel buttons = createDefaultButtonBar();
    okButton = buttons.findButton(BaseDialog.resourceBundle.getString("OK_BUTTON"));
    // The name row is added only when premium is not enabled, so with premium the name field still
    // exists but is not shown.
    if (!License.getInstance().isPremiumEnabled())
    {
      paddedPanel.setPadding(new Insets(12, 10, 11, 9));
      paddedPanel.add(nameRow, 2);
    }
    paddedPanel.setPadding(new Insets(0, 12, 11, 11));
    // createDetailPanel runs here, after nameField and okButton are assigned.
    paddedPanel.add(createDetailPanel(), 1);
    paddedPanel.setPadding(new Insets(0, 16, 11, 15));
    paddedPanel.add(new TitledPanel(statusPanel, resourceBundle.getString("DLG_SCHED_STATUS")),
      2);
    nameField.addModificationListener(new ChangeRefreshListener(this));
    paddedPanel.add(buttons, 2);
    getContentPane().add(paddedPanel);
  }


  protected abstract void updateOkButton();


  protected boolean isNameValid()
  {
    return nameField.getText().length() != 0;
  }


  /**
   * The ButtonGroup fires DESELECTED for the radio being left and SELECTED for the new one, and
   * only the SELECTED event acts. Clicking Inactive therefore clears the date once and is not
   * overwritten by Active's deselection.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() != ItemEvent.SELECTED)
    {
      return;
    }

    ItemSelectable source = e.getItemSelectable();
    if (source == activeRadio)
    {
     activeAsOfField.setText(DateUtil.formatCurrent());
    }
    if (source == inactiveRadio)
    {
     activeAsOfField.setText("");
    }
  }


  protected abstract JComponent createDetailPanel();


  /**
   * The cast throws ClassCastException if getDocument9 returns anything other than a
   * ScheduleDocument or null.
   */
  protected ScheduleDocument getScheduleDocument()
  {
    return (ScheduleDocument) getDocument9();
  }


  /**
   * An inactive schedule shows no as-of date, whatever the bound field loaded.
   */
  protected void beginBusy()
  {
    super.beginBusy();
    if (inactiveRadio.isSelected())
    {
     activeAsOfField.setText("");
    }
  }


  /**
   * Delegates to isDocumentModified, which ArchiveScheduleDialog overrides to compare its row
   * snapshots.
   */
  protected boolean isDirty()
  {
    return isDocumentModified();
  }


  protected MetaSettings getMetaData()
  {
    return ScheduleMeta.getInstance();
  }


  protected boolean saveDocument()
  {
    return super.saveDocument();
  }
}
