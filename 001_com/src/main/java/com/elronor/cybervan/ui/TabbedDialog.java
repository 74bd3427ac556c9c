/*
 * Abstract base for dialogs whose fields are spread over the tabs of a single TabbedPane.
 * Subclasses add pages with addTab or getTabPane. When saving fails, or when a field must be
 * shown, the dialog selects the first tab whose component tree contains that field. Finding that
 * tab means a depth-first search through each tab's components.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.elronor.ui.ButtonPanel;
import com.elronor.ui.TabbedPane;
import com.elronor.ui.Toggleable;

/**
 * Base class for dialogs that have multiple Tabs.
 */
public abstract class TabbedDialog extends BaseDialog {
	private TabbedPane tabPane = new TabbedPane();

	public TabbedDialog(JFrame frame, String title) {
		super(frame, title);
	}

	public TabbedDialog(JFrame frame, String title, Object doc) {
		super(frame, title, doc);
	}

	public TabbedDialog(JFrame frame, JDialog parent, String title) {
		super(frame, parent, title);
	}

	public TabbedDialog(JFrame frame, JDialog parent, String title, Object doc) {
		super(frame, parent, title, doc);
	}

	protected TabbedPane getTabPane() {
		return tabPane;
	}

	public Component addTab(String title, Component component) {
		return tabPane.add(title, component);
	}

	protected ButtonPanel createDefaultButtonBar() {
		return createButtonBar(false);
	}

	/**
	 * If the inherited save fails, the tab holding the validator's current control is brought to
	 * the front so the user can see the offending field.
	 */
	protected boolean saveAndClose() {
		if (!super.saveAndClose()) {
			selectTabContaining(validator.getCurrentControl());
			return false;
		}
		return true;
	}

	protected void showField(Toggleable field) {
		((JComponent) field).requestFocus();
		selectTabContaining(field);
	}

	/**
	 * A null field does nothing. Tabs are scanned in order and the first match wins. If no tab
	 * contains the field, the selection is left unchanged.
	 */
	private void selectTabContaining(Toggleable field) {
		if (field != null) {
			for (int i = 0; i < tabPane.getTabCount(); i++) {
				if (containsField(tabPane.getComponentAt(i), field)) {
					tabPane.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * Searches children depth-first before testing the node itself with equals, so a field nested
	 * at any depth inside a tab's component counts as contained.
	 */
	private boolean containsField(Component container, Toggleable field) {
		if (container instanceof Container) {
			Container containerComponent = (Container) container;
			for (int i = 0; i < containerComponent.getComponentCount(); i++) {
				if (containsField(containerComponent.getComponent(i), field)) {
					return true;
				}
			}
		}
		return container.equals(field);
	}

	/**
	 * The tab is found by its component, so the argument should be a component that was added with
	 * addTab.
	 */
	protected void setTabEnabled(Component component, boolean enable) {
		tabPane.setEnabledAt(tabPane.indexOfComponent(component), enable);
	}
}
