package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

/**
 *  CycloneTimeField provides a formatted text field whose mask
 *  is read from the TIME_FIELD_MASK resource.
 */
public class CycloneTimeField extends CycloneFormattedTextField
{
// ---------- Sensitive Class Data ----------
	private static final String mask = 
		Toolbox.getResourceBundle().getString("TIME_FIELD_MASK");

// ---------- Constructors ----------	
/**
 * Constructor
 *
 */	
	public CycloneTimeField()
	{
		// The field width equals the resource mask's length, one column per mask position.
		super(mask, mask.length());
	}

} //end of class CycloneTimeField
