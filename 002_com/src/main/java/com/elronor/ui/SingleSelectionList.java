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
 * This is a list that allows selection of only single items. It handles the
 * initial focus gained condition.
 * 
 */
public class SingleSelectionList extends JList implements FocusableComponent, ListSelectionListener, FocusListener
{
	private boolean		modified = false;
	
	/**
	 * Constructs an SingleSelectionList that is empty.
	 */
	public SingleSelectionList()
	{
		// A DefaultListModel so items can be added later through getModel; the Vector and array
		// constructors give a model that cannot change.
		super(new DefaultListModel());
		configureList();
	}
	/**
	 * Constructs an SingleSelectionList that has all the items of a vector.
	 * @param items
	 */
	public SingleSelectionList(Vector items)
	{
		super(items);
		configureList();
	}
	public SingleSelectionList(ListModel model)
	{
		super(model);
		configureList();
	}
	public SingleSelectionList(Object[] items)
	{
		super(items);
		configureList();
	}
	
	/**
	 * Sets up the list to only allow singleton selection and add the listeners.
	 */
	private void configureList()
	{
    	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addListSelectionListener(this);
		addFocusListener(this);
	}

	/**
	 * Gets the selected values of the list.
	 */
	public Object getValue()
	{
		// An Object array of at most one element, since only single selection is allowed.
		return getSelectedValues();
	}
	
	public boolean isModified()
	{
		return modified;	
	}
	
	public void setModified(boolean modified)
	{
		this.modified = modified;	
	}
	
	/**
	 * Sets the modifed flag when the object changes.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if(!e.getValueIsAdjusting())
		{
			setModified(true);
		}
	}
	
	/**
	 * Changes the selection to the "first" selection if no selection is
	 * currently selected during focus gain.
	 */
	public void focusGained(FocusEvent e)
	{
		// If there are no selections, default to the first
		int	index = getSelectedIndex();
		
		// Selecting here fires valueChanged, so merely focusing a non-empty list with no selection
		// marks it modified. An empty list is left alone.
		if(index == -1 && getModel().getSize() > 0)
		{
			setSelectedIndex(0);
		}
	}
	
	public void focusLost(FocusEvent e)
	{
	}	
}
