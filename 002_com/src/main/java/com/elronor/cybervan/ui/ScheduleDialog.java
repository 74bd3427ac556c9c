/*
 * Abstract dialog for editing a schedule document: a name row, a time panel supplied by each
 * subclass, an active/inactive status group and the base button panel. The constructor builds
 * everything at once and binds fields of the document's primary record to widgets through the
 * inherited validator. The document must therefore already be loaded, and subclasses see
 * createTimePanel called before their own field initializers run. The radio buttons keep the
 * read-only activation date in step. Modification checks go through isDocumentModified so
 * subclasses can replace them.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.DateTextBinding;
import com.elronor.cybervan.binding.RadioBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ScheduleFlags;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Base class for creating schedule dialogs.
 */
public abstract class ScheduleDialog extends BaseDialog implements ItemListener, Persistable {

	public static final String LABEL_NAME =
		bundle.getString("DLG_SCHED_NAME");

	public static final String LABEL_ACTIVE_AS_OF =
		bundle.getString("DLG_SCHED_ACTIVE_AS_OF");

	public static final String LABEL_INACTIVE =
		bundle.getString("DLG_SCHED_INACTIVE");

	protected ChangeTrackingTextField nameField;
	protected ValueButton okButton;
	private ChangeTrackingTextField activeDateField;
	private TrackedRadioButton activeRadio;
	private TrackedRadioButton inactiveRadio;

	/**
	 * Constructs dialog.
	 */
	public ScheduleDialog(JFrame parent, String title, DocumentBase ta) {
		super(parent, title, ta);
		buildLayout();
	}

	protected void buildLayout() {

		// current schedule values
		Row my = getScheduleDocument().getPrimaryRecord();

		// create name panel
		IndentedForm namePanel = new IndentedForm();
		nameField = new ChangeTrackingTextField(14);
		namePanel.addRow(new ValueLabel(LABEL_NAME), nameField, 2);

		// schedule types 174670 and 174671 get a fixed default name
		if (my.getInt(10496)
			== 174670) {
			nameField.setText(
				bundle.getString("DEFAULT_SCHEDULE_NAME"));
		} else if (my.getInt(10496)
			== 174671) {
			nameField.setText(
				bundle.getString("DEFAULT_ARCHIVE_SCHEDULE_NAME"));
		} else {
			// Only other schedule types bind the name field to record field 10497; the two
			// fixed-name types leave it unbound.
			validator.register(
				nameField,
				10497,
				my,
				TextBinding.getInstance());
		}

		// create status panel

		IndentedForm statusPanel = new IndentedForm();
		statusPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_SCHED_STATUS")));

		// add active radio button
		ButtonGroup bg = new ButtonGroup();
		activeRadio = new TrackedRadioButton(LABEL_ACTIVE_AS_OF, true);
		activeDateField = new ChangeTrackingTextField(10);

		statusPanel.addRowDefault(activeRadio, activeDateField);
		bg.add(activeRadio);

		// The date is never typed. itemStateChanged fills or clears it, and the date binding on
		// field 10501 carries it to and from the record.
		activeDateField.setEditable(false);
		validator.register(
			activeRadio,
			10499,
			my,
			RadioBinding.getInstance());
		validator.register(
			activeDateField,
			10501,
			my,
			DateTextBinding.getInstance());

		// add inactive radio button
		inactiveRadio = new TrackedRadioButton(LABEL_INACTIVE, false);
		statusPanel.addRow(inactiveRadio, new ValueLabel(), 2);
		bg.add(inactiveRadio);
		// Both radios are bound to the same field 10499 through RadioBinding, and the ButtonGroup
		// keeps only one selected.
		validator.register(
			inactiveRadio,
			10499,
			my,
			RadioBinding.getInstance());
		activeRadio.addItemListener(this);
		inactiveRadio.addItemListener(this);

		PaddedRowPanel rowPanel = new PaddedRowPanel();
		rowPanel.setMargins(new Insets(12, 10, 11, 9));
		rowPanel.add(namePanel, 2);
		rowPanel.setMargins(new Insets(0, 12, 11, 11));
		// createTimePanel runs here, inside the superclass constructor, before the subclass's own
		// field initializers.
		rowPanel.add(createTimePanel(), 1);
		rowPanel.setMargins(new Insets(0, 16, 11, 15));
		rowPanel.add(statusPanel, 2);
		FormPanel buttons = createButtonPanel();
		// okButton is looked up by its label in the base button panel, so the lookup depends on
		// the OK_BUTTON text.
		okButton = buttons.findButton(bundle.getString("OK_BUTTON"));
		nameField.addModificationListener(new ChangeRefreshListener(this));
		rowPanel.add(buttons, 2);
		getContentPane().add(rowPanel);
	}

	/**
	 * Only SELECTED events act: choosing active stamps today's date from DateUtil and choosing
	 * inactive blanks it. The deselection event of the other button is ignored.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {

			ItemSelectable source = e.getItemSelectable();

			if (source == activeRadio) {
				activeDateField.setText(DateUtil.getCurrentDate());
			}

			if (source == inactiveRadio) {
				activeDateField.setText("");
			}
		}
	}

	// abstract methods

	/**
	 * Abstract method that returns panel that allows entry of a time. All
	 * subclasses are responsible for UI validation of the time.
	 */
	protected abstract JComponent createTimePanel();

	/**
	 * OK is enabled while the schedule has a name; subclasses add the checks of their time panel.
	 * (okButton, updateOkButton and isNameValid are moved over from the 001 copy.)
	 */
	protected void updateOkButton() {
		okButton.setEnabled(isNameValid());
	}

	protected boolean isNameValid() {
		return nameField.getText().length() != 0;
	}

	// overrides

	protected void clearValidation() {
		// Runs after the base class has loaded the bound values, so an inactive schedule shows an
		// empty date whatever the record held.
		super.clearValidation();
		if(inactiveRadio.isSelected())
		{
			activeDateField.setText("");		//clear date field if inactive is set 
		}
	}
	
	/**
	 * Routes the base modification check to isDocumentModified, which subclasses may override.
	 */
	protected boolean isModified() {
		return isDocumentModified();
	}

	protected boolean isDocumentModified() {
		return super.isDocumentModified();
	}

	protected boolean saveDocument() {
		return super.saveDocument();
	}

	protected DocumentSchedule getScheduleDocument() {
		return (DocumentSchedule) getDocument();
	}

	/**
	 * Uses the shared ScheduleFlags instance as this dialog's metadata.
	 */
	protected MetaStore createMeta() {
		return ScheduleFlags.getInstance();
	}

}
