/*
 * Maps a stored text value onto a TriStateRadioButton's three states and writes the chosen state
 * back; the shorter bind overload uses qualifier 0.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.Toggleable;

import java.text.Collator;

public final class ChoiceBinder
	implements Binder
{
	private static ChoiceBinder instance = null;

	public ChoiceBinder()
	{
	}

	public static ChoiceBinder getInstance()
	{
		if(instance == null)
			instance = new ChoiceBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget)
	{
		if(widget instanceof TriStateRadioButton)
		{
			TriStateRadioButton cb = (TriStateRadioButton)widget;
			if(flag)
			{
				// "0" and "1" map to choices 0 and 1, anything else to the third state
				int value = -1;
				String text = store.getValueAt(field, qualifier);
				// Collator equality follows the default locale's collation rules, so stored "1"
				// sets state 1, while an empty value or "5" gives state 2.
				if(Collator.getInstance().equals(text, "0"))
					value = 0;
				else
				if(Collator.getInstance().equals(text, "1"))
					value = 1;
				else
					value = 2;
				cb.setState(value);
			} else
			{
				// Only the state number is passed back; the text that produced state 2 is not kept
				// here.
				store.setValue(field, qualifier, cb.getState());
			}
		}
	}
}
