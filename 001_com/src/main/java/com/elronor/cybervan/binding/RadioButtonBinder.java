/*
 * Keeps one RadioButton in step with a field: the button is selected exactly when its text equals
 * the display form of the stored value. Only a selected button writes the mapped value of its text
 * back.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.RadioButton;
import com.elronor.ui.Toggleable;

import java.text.Collator;

import javax.swing.AbstractButton;

public final class RadioButtonBinder
	implements Binder
{
	private static RadioButtonBinder instance = null;

	public RadioButtonBinder()
	{
	}

	public static RadioButtonBinder getInstance()
	{
		if(instance == null)
			instance = new RadioButtonBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget)
	{
		if(widget instanceof RadioButton)
		{
			AbstractButton rb = (RadioButton)widget;
			// Unselected buttons write nothing, so when several buttons share a field, only the
			// selected one sets the stored value.
			if(flag)
			{
				String value = meta.getDisplayValueByColumn(field, (Object)store.getValueAt(field, qualifier));
				if(Collator.getInstance().equals(rb.getText(), value))
					rb.setSelected(true);
				else
					rb.setSelected(false);
			} else
			if(rb.isSelected())
				store.setValue(field, qualifier, meta.getMappedValueByColumn(field, rb.getText()));
		}
	}
}
