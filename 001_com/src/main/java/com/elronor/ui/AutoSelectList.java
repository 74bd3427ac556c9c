package com.elronor.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An AutoSelectList is a special JList that automatically selects the first
 * element in the list when it gains focus.
 * 
 * The list itself implements Toggleable.
 */
public class AutoSelectList extends JList implements FocusableComponent, ListSelectionListener, FocusListener {
	/** Keeps track of whether the user has selected this item. */
	private boolean selected = false;

	/**
	 * Constructs a AutoSelectList initially empty.
	 */
	public AutoSelectList() {
		// The no-arg constructor uses a DefaultListModel, so items can be added later through the
		// model.
		super(new DefaultListModel());
		init();
	}

	/**
	 * Constructs an AutoSelectList with the elements of the specified vector.
	 */
	public AutoSelectList(Vector list) {
		super(list);
		init();
	}

	/**
	 * Constructs an AutoSelectList that displays the elements in the specified model.
	 */
	public AutoSelectList(ListModel list) {
		super(list);
		init();
	}

	/**
	 * Constructs an AutoSelectList that displays the elements in the specified array.
	 */
	public AutoSelectList(final Object[] list) {
		super(list);
		init();
	}

	/**
	 * Sets single selection and registers this list as its own selection and
	 * focus listener.
	 */
	private void init() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addListSelectionListener(this);
		addFocusListener(this);
	}

	//
	// Toggleable implementation
	//

	/**
	 * Get the value of this component that will be stored when the item is selected by the user.
	 */
	public Object getValue() {
		return getSelectedValues();
	}

	/**
	 * Returns true if the toggle item has been selected by the user.
	 */
	public boolean isModified() {
		return selected;
	}

	/**
	 * Indicate whether the user has "selected" the toggle item.
	 */
	public void setModified(boolean value) {
		selected = value;
	}

	//
	// ListSelectionListener implementation
	//

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			setModified(true);
		}
	}

	//
	// FocusListener implementation
	//

	public void focusGained(FocusEvent e) {
		// The first row is selected only when nothing is selected and the list is not empty.
		// Selecting fires valueChanged(), which marks this list selected.
		if (getSelectedIndex() == -1 && getModel().getSize() > 0) {
			setSelectedIndex(0);
		}
	}

	public void focusLost(FocusEvent e) {
		;
	}
}
