/*
 * Binds one part of a delimited time value to a text field. Each instance owns a column and a
 * token position, ignores the col argument, and reads or replaces only that token.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.Toggleable;

import java.util.StringTokenizer;

public class TimeFieldBinder implements Binder
{
	private int column;
	private int tokenIndex = 0;

	public TimeFieldBinder(int column, int tokenIndex)
	{
		this.column = column;
		this.tokenIndex = tokenIndex;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col, Toggleable widget)
	{
		bind(flag, store, meta, col, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int col,
			int qualifier, Toggleable widget)
	{
		if(widget instanceof ChangeTrackingTextField)
		{
			ChangeTrackingTextField tf = (ChangeTrackingTextField)widget;
			// Tokens are split on the COLON_CHAR resource but rejoined below with the
			// TIME_DELIMITER resource.
			Character tdc = (Character)Toolbox.getResourceBundle().getObject("COLON_CHAR");
			if(flag)
			{
				StringTokenizer st = new StringTokenizer(store.getValueAt(this.column, qualifier), 
					tdc.toString());
				String value = null;
				int tokenCounter = 0;
				while (st.hasMoreTokens())
				{
					String tmp_str = st.nextToken();
					if (tokenCounter == this.tokenIndex)
					{
						value = tmp_str;
						break;
					}
					tokenCounter++;
				}
				// A missing position reads as "0". StringTokenizer skips empty tokens, so
				// consecutive delimiters do not count as a position.
				if(value == null)
					value = "0";
				tf.setText(value);
			} else
			{
				StringTokenizer st = new StringTokenizer(store.getValueAt(this.column, qualifier), 
					tdc.toString());
				String value = "";
				int tokenCounter = 0;
				String tmp_str = null;
				// rebuild the whole value, replacing only the token at tokenIndex
				while ((st.hasMoreTokens()) || (tokenCounter <= this.tokenIndex))
				{
					if (value.length() != 0)
						value = value + ((Character)
							Toolbox.getResourceBundle().getObject("TIME_DELIMITER")).toString();
					// For example, if both resources are colons, stored "08" with tokenIndex 2 and
					// text "15" pads position 1 with "0" and gives "08:0:15". The old token at
					// tokenIndex is read but dropped.
					tmp_str = "0";
					if (st.hasMoreTokens())
						tmp_str = st.nextToken();
					if (tokenCounter == this.tokenIndex)
						value = value + tf.getText();
					else
						value = value + tmp_str;
					tokenCounter++;
				}

				// The rebuilt string replaces the whole stored value of this.column.
				store.setValue(this.column, qualifier, value);
			}
		}
	}

}
