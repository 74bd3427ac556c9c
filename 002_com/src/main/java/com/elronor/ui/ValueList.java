package com.elronor.ui;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a list that renders its items as check boxes and keeps track of whether
 * its selection has been modified.
 *
 */
public class ValueList extends JList implements FocusableComponent, ListSelectionListener
{
	private boolean		modified = false;
	
	/**
	 * Constructs a value list with no items.
	 */
	public ValueList()
	{
		super();
		// Runs after super, so initial items do not mark the list modified. The renderer it
		// installs casts every item to ToggleItem, so the list may hold only those.
		installHandlers();
	}
	
	/**
	 * Constructs a value list with items from a vector.
	 *
	 * @param items The items to display in the list.
	 */
	public ValueList(Vector items)
	{
		super(items);
		installHandlers();
	}
		
	/**
	 * Constructs a value list with a list model made up of objects.
	 *
	 * @param model The items to display in the list.
	 */
	public ValueList(ListModel model)
	{
		super(model);
		installHandlers();
	}
	
	/**
	 * Constructs a value list with a list made up of objects from an array.
	 *
	 * @param items The items to display in the list.
	 */
	public ValueList(Object[] items)
	{
		super(items);
		installHandlers();
	}
	
	/**
	 * Sets up the check box cell renderer and the selection, mouse and key listeners.
	 */
	private void installHandlers()
	{		
		// Setup the cell renderer.
		setCellRenderer(new CheckListCellRenderer());
		
		// Add the listeners.
		addListSelectionListener(this);
		// One handler instance receives both mouse and key input.
		ListInputHandler	listHandler = new ListInputHandler(this);
		addMouseListener(listHandler);
		addKeyListener(listHandler);
	}

	/**
	 *Gets the selected items in the list.
	 */
	public Object getValue()
	{
		// An Object array, empty rather than null when nothing is selected.
		return getSelectedValues();
	}
	
	/**
	 * Gets if the value of this list has been modifed.
	 */
	public boolean isModified()
	{
		return modified;	
	}
	
	/**
	 * Sets if the value of this list has been modified.
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;	
	}
	
	/**
	 * Sets the modifed value if the value from the selection changed event.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Skipping adjusting events makes a drag count once, when it ends.
		if(!e.getValueIsAdjusting())
		setModified(true);
	}
}
