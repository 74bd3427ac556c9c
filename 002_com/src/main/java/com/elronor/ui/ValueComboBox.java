package com.elronor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * This is a combo box that keeps track of whether its value has been modified.
 *
 */
public class ValueComboBox extends JComboBox implements ItemListener, FocusableComponent
{
	private boolean modified = false;
	
	/** 
	 * Constructs a combobox with no items.
	 */
	public ValueComboBox()
	{
		super();
		installListener();
	}
	
	/** 
	 * Constructs a combobox with specific items from a Vector.
	 *
	 * @param items The items in the vector to display.
	 */
	public ValueComboBox(Vector items)
	{
		// The listener is added after super, so the initial selection does not mark the box
		// modified.
		super(items);
		installListener();
	}
	
	/**
	 * Constructs a combobox with specific items from a ComboBoxModel.
	 *
	 * @param model The items to display in the list.
	 */
	public ValueComboBox(ComboBoxModel model)
	{
		super(model);
		installListener();
	}
	
	/** 
	 * Constructs a combobox with specific items from an array of objects.
	 *
	 * @param items The items in the array to display
	 */
	public ValueComboBox(Object[] items)
	{
		super(items);
		installListener();
	}
	
	/**
	 * Installs a listener to receive an itemStateChanged event.
	 */
	protected void	installListener()
	{
		// Called from the constructors, so an override runs before the subclass's own fields are
		// initialized.
		addItemListener(this);
	}
	
	/**
	 * Gets the user selection value of the combobox.
	 *
	 * @return the selected item in the combobox.
	 */
	public Object getValue()
	{
		// May be null when nothing is selected.
		return getSelectedItem();
	}
	
	/**
	 * Handles the itemStateChanged event.
	 *
	 * @param e Describes the item selected.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// A selection change fires twice, deselect then select, and programmatic changes fire too;
		// the flag only ever goes true here.
		setModified(true);
	}
	
	/**
	 * Gets if the value of this combobox has been modified.
	 *
	 * @return the value
	 */
	public boolean isModified()
	{
		return modified;	
	}
	
	/**
	 * Sets if the value of this combobox has been modified.
	 *
	 * @param modified the new value
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;	
	}
}
