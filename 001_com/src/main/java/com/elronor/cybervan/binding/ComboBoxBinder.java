/*
 * Fills a ValueComboBox with the field's value list from MetaSettings and selects the entry that
 * equals the display form of the stored value. Writing back maps the selected display text to its
 * stored form through the same meta.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

import java.text.Collator;

import javax.swing.JComboBox;

public final class ComboBoxBinder
	implements Binder
{
	private static ComboBoxBinder instance = null;

	public ComboBoxBinder()
	{
	}

	public static ComboBoxBinder getInstance()
	{
		if(instance == null)
			instance = new ComboBoxBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget)
	{
		if(widget instanceof ValueComboBox)
		{
			JComboBox cb = (ValueComboBox)widget;
			if(flag)
			{
				// Clearing first keeps repeated binds from piling up duplicate entries.
				cb.removeAllItems();
				String value = meta.getDisplayValueByColumn(field, (Object)store.getValueAt(field, qualifier));
				String match = null;
				StringList options = meta.getValueListByColumn(field);
				for(int j = 0; j < options.size(); j++)
				{
					String option = options.getStringAt(j);
					cb.addItem(option);
					// If several options compare equal, the last one becomes the match.
					if(Collator.getInstance().equals(value, option))
						match = option;
				}

				if(match != null)
				{
					cb.setSelectedItem(match);
				} else
				{
					// With no match, a blank entry is appended and selected, so the box never
					// shows an unrelated option as current.
					cb.addItem(" ");
					cb.setSelectedItem(" ");
				}
			} else
			{
				store.setValue(field, qualifier, meta.getMappedValueByColumn(field, (String)cb.getSelectedItem()));
			}
		}
	}
}
