/*
 * Shows a stored millisecond count as formatted date text in a ChangeTrackingTextField, and parses
 * edited text back into milliseconds; both directions go through DateUtil.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.Toggleable;

import java.util.Calendar;

public final class DateFieldBinder
	implements Binder
{
	private static DateFieldBinder instance = null;

	public DateFieldBinder()
	{
	}

	public static DateFieldBinder getInstance()
	{
		if(instance == null)
			instance = new DateFieldBinder();
		return instance;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget)
	{
		bind(flag, store, meta, field, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget)
	{
		if(widget instanceof ChangeTrackingTextField)
		{
			ChangeTrackingTextField tf = (ChangeTrackingTextField)widget;
			if(flag)
			{
				String text = store.getValueAt(field, qualifier);
				// Blank or whitespace-only values skip conversion and are shown unchanged.
				if(text.trim().length() != 0)
				{
					long m = Long.parseLong(text);
					
					Calendar cal = null;
					Object localObject = null;
					try
					{
						// If DateUtil rejects the count with IllegalArgumentException, the field
						// is cleared instead of showing the raw number.
						cal = DateUtil.toCalendar(m);
					} catch(IllegalArgumentException ex)
					{
						cal = null;
					}
					if(cal == null)
						text = "";
					else
						text = DateUtil.formatDate(cal);
				}
				
				tf.setText(text);
			} else
			{
				Calendar cal = DateUtil.parseDate(tf.getText());
				// When parseDate returns null, "0" is stored rather than the typed text or an
				// empty value.
				String millis = "0";
				if(cal != null)
					millis = DateUtil.toMillisString(cal);
					
				store.setValue(field, qualifier, millis);
			}
		}
	}
}
