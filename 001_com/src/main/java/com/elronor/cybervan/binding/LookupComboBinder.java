/*
 * Fills a combo box from the rows of a lookup table and writes the chosen row's key back into an
 * attribute store. With flag true it rebuilds the items, records each label's key in itemKeys,
 * skips one key, and appends one fixed entry after the rows. It then selects the label whose
 * display value matches the store's current value, or else an added empty item. With flag false it
 * maps the selected label back to its key and stores it, so a read needs an earlier fill on the
 * same instance.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ScheduleMeta;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

import java.text.Collator;

import javax.swing.JComboBox;

public final class LookupComboBinder
	implements Binder
{
	/**
	 * Maps each shown label to its row key; two rows with the same label keep only the later key.
	 */
	java.util.Hashtable itemKeys;

	public LookupComboBinder()
	{
		itemKeys = new java.util.Hashtable();
	}

	/**
	 * Delegates with qualifier 0.
	 */
	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col, int qualifier, Toggleable widget)
	{
		if(widget instanceof ValueComboBox)
		{
			JComboBox cb = (ValueComboBox)widget;
			if(flag)
			{
				cb.removeAllItems();
				// Cleared along with the items so that no stale label maps to an old key.
				itemKeys.clear();
				DbTable table = new DbTable(Toolbox.getDbConnection(), 10496);
				table.selectAll();
				DbRecord record = table.firstRow();
				MetaSettings lookupRealMeta = ScheduleMeta.getInstance();
				// The store's current value in display form; each row is compared against it under
				// the same column.
				String key = lookupRealMeta.getDisplayValueByColumn(col, (Object)store.getValueAt(col,																			qualifier));
				String work_dir = "";
				String schedule = null;
				Object tmpyr = null;
				for(; record != null; record = table.nextRow())
				{
					work_dir = record.getValue(10496);
					work_dir = lookupRealMeta.getDisplayValueByColumn(10496, 
							(Object)work_dir);
					// without a display value for the key, fall back to the name column
					if(Collator.getInstance().equals(work_dir, record.getValue(10496)))
						work_dir = lookupRealMeta.getDisplayValueByColumn(10497, 
								(Object)record.getValue(10497));
					// Rows with this one key are never listed.
					if(!record.getValue(10496).equals(String.valueOf(
							174671)))
					{
						cb.addItem(work_dir);
						itemKeys.put(work_dir, record.getValue(10496));
						if(Collator.getInstance().equals(lookupRealMeta.getDisplayValueByColumn(col, 
								(Object)record.getValue(10496)), key))
							schedule = work_dir;
					}
				}

				// This entry is appended after the rows on every fill, even when the table has no
				// such row.
				work_dir = lookupRealMeta.getDisplayValueByColumn(10496, 
						(Object)String.valueOf(174672));
				String trailingKey = String.valueOf(174672);
				cb.addItem(work_dir);
				itemKeys.put(work_dir, trailingKey);
				if(Collator.getInstance().equals(lookupRealMeta.getDisplayValueByColumn(col, 
						(Object)trailingKey), key))
					schedule = work_dir;
				// When nothing matched, an empty item is added and selected, so a later read
				// stores "".
				if(schedule != null)
				{
					cb.setSelectedItem(schedule);
				} else
				{
					cb.addItem("");
					cb.setSelectedItem("");
				}
			} else
			{
				String selectedItem = (String)cb.getSelectedItem();
				if(!selectedItem.equals(""))
					selectedItem = itemKeys.get(cb.getSelectedItem()).toString();
				store.setValue(col, qualifier, selectedItem);
			}
		}
	}
}
