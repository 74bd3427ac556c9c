/*
 * Binds a PasswordField to a field: reading shows the display form via setText, and writing stores
 * the mapped form of getPasswordText.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.PasswordField;
import com.elronor.ui.Toggleable;

public final class SelectorBinder
	implements Binder
{
	private static SelectorBinder instance = null;

	public SelectorBinder()
	{
	}

	public static SelectorBinder getInstance()
	{
		if(instance == null)
			instance = new SelectorBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col, Toggleable widget)
	{
		bind(flag, store, meta, col, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col, int qualifier, 
																Toggleable widget)
	{
		// Any other widget type is ignored. The qualifier selects which stored value of the field
		// is used, and the shorter overload passes 0.
		if(widget instanceof PasswordField)
		{
			PasswordField tf = (PasswordField)widget;
			if(flag)
				tf.setText(meta.getDisplayValueByColumn(col, (Object)store.getValueAt(col, qualifier)));
			else
				store.setValue(col, qualifier, meta.getMappedValueByColumn(col, tf.getPasswordText()));
		}
	}
}
