/*
 * Shows the field's stored value, passed through the MetaSettings display mapping, in a
 * CheckableLabel. The binding is one-way, so a false flag changes nothing in the store.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.Toggleable;

import javax.swing.JLabel;

public final class LabelBinder
	implements Binder
{
	private static LabelBinder instance = null;

	public LabelBinder()
	{
	}

	public static LabelBinder getInstance()
	{
		if(instance == null)
			instance = new LabelBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget)
	{
		// Other widget types are ignored.
		if(widget instanceof CheckableLabel)
		{
			JLabel tf = (CheckableLabel)widget;
			// The qualifier picks which stored value of the field is shown; the shorter overload
			// passes 0.
			if(flag)
				tf.setText(meta.getDisplayValueByColumn(field, (Object)store.getValueAt(field, qualifier)));
		}
	}
}
