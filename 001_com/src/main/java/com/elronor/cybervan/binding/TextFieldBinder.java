/*
 * Binds a ChangeTrackingTextField to a field: it shows the stored value through the MetaSettings
 * display mapping and stores the typed text through the reverse mapping.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.Toggleable;

public final class TextFieldBinder
	implements Binder
{
	private static TextFieldBinder instance = null;

	public TextFieldBinder()
	{
	}

	public static TextFieldBinder getInstance()
	{
		if(instance == null)
			instance = new TextFieldBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col, Toggleable widget)
	{
		bind(flag, store, meta, col, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col, int qualifier, 
																Toggleable widget)
	{
		// Widgets of other types are skipped in both directions.
		if(widget instanceof ChangeTrackingTextField)
		{
			ChangeTrackingTextField tf = (ChangeTrackingTextField)widget;
			// The qualifier chooses among stored values of the same column; the shorter overload
			// always passes 0.
			if(flag)
				tf.setText(meta.getDisplayValueByColumn(col, (Object)store.getValueAt(col, qualifier)));
			else
				store.setValue(col, qualifier, meta.getMappedValueByColumn(col, tf.getText()));
		}
	}
}
