/*
 * Keeps a ValueCheckBox in step with a boolean attribute: a true flag sets the box from
 * store.isTrueAt, and a false flag writes the box's selected state back.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.Toggleable;

import javax.swing.AbstractButton;

public final class CheckBoxBinder
	implements Binder
{
	private static CheckBoxBinder instance = null;

	public CheckBoxBinder()
	{
	}

	/**
	 * Creates one shared instance on the first call and returns that same instance afterwards.
	 */
	public static CheckBoxBinder getInstance()
	{
		if(instance == null)
			instance = new CheckBoxBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget)
	{
		AbstractButton sb;
		// Widgets of any other type are left untouched in both directions.
		if(widget instanceof ValueCheckBox)
		{
			sb = (ValueCheckBox)widget;
			if(flag)
				sb.setSelected(store.isTrueAt(field, qualifier));
			else
				store.setValue(field, qualifier, sb.isSelected());
		}
	}
}
