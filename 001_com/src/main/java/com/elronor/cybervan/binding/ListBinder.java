/*
 * Fills an AutoSelectList with saved entries from DbHelper and profiles from SettingsStore, then
 * picks the row to select. On write-back it splits the chosen row's prefixed key into a name, a
 * key and a saved flag. Write-back reads the displayToKey map built during the fill, so it depends
 * on a preceding fill by the same instance.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.Toggleable;

import java.text.Collator;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public final class ListBinder
	implements Binder, DataListener
{
	/**
	 * The FILTER_ and SOURCE_ constants share the values 0, 1 and 2; bind compares filter against
	 * the SOURCE_ names.
	 */
	public static final int FILTER_PROFILE = 0;
	public static final int FILTER_SAVED   = 1;
	public static final int FILTER_BOTH    = 2;
	/**
	 * Maps each shown display string to its prefixed key; when two rows share a display string,
	 * only the later key is kept.
	 */
	private java.util.Hashtable displayToKey = new java.util.Hashtable();
	public static final int SOURCE_PROFILE = 0;
	public static final int SOURCE_SAVED   = 1;
	public static final int SOURCE_BOTH    = 2;
	/**
	 * Static, so it is shared by all instances and cleared by whichever fill first finds a
	 * matching saved entry.
	 */
	private static String pendingSelection = null;
	private int filter = 2;

	public ListBinder()
	{
	}

	/**
	 * Values outside 0 to 2 are ignored, and the default of showing both sources is kept.
	 */
	public ListBinder(int filter)
	{
		if(filter >= 0 && filter <= 2)
			this.filter = filter;
	}

	public static void setPendingSelection(String profileName)
	{
		pendingSelection = profileName;
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int column, Toggleable widget)
	{
		bind(flag, store, meta, column, 0, widget);
	}

	public void bind(boolean flag, AttributeStore store, MetaSettings meta, int column, int qualifier, Toggleable widget)
	{
		if(widget instanceof AutoSelectList)
		{
			JList list = (AutoSelectList)widget;
			DefaultListModel listModel = (DefaultListModel)list.getModel();
			int index = -1;
			int index2 = -1;
			if(flag)
			{
				listModel.removeAllElements();
				displayToKey.clear();
				// Read with getValue(column) and compared against raw names and keys, not against
				// display strings.
				String selected = store.getValue(column);
				// keys are stored with an 'S' prefix for saved entries and a 'P' prefix for profiles
				if(filter == SOURCE_BOTH || filter == SOURCE_SAVED)
				{
					java.util.Vector savedNames = new java.util.Vector();
					java.util.Hashtable titles = new java.util.Hashtable();
					DbHelper.loadNamesInto(savedNames, titles);
					for(int i = 0; i < savedNames.size(); i++)
					{
						String column_name = (String)savedNames.elementAt(i);
						String title = (String)titles.get(column_name);
						String item = column_name;
						String display_string = Toolbox.getProfileNameForDisplay(title, column_name);
						if(Collator.getInstance().equals(selected, column_name))
							index = listModel.getSize();
						column_name = "S" + column_name;
						listModel.addElement(display_string);
						displayToKey.put(display_string, column_name);

						if(pendingSelection != null && Collator.getInstance().equals(pendingSelection, item))
						{
							index2 = listModel.getSize()-1;
							pendingSelection = null;
						}
						// Until a pending match is found, index2 falls back to the first saved
						// entry for which DocumentCertificate.exists returns false. A later
						// pending match still overrides it.
						if(index2 == -1)
						{
							if(!DocumentCertificate.exists(Toolbox.getDbConnection(), item,
									1))
								index2 = listModel.getSize()-1;
						}
					}

				}
				if(filter == SOURCE_BOTH || filter == SOURCE_PROFILE)
				{
					java.util.Vector profiles = SettingsStore.getAllRows();
					for(int i = 0; i < profiles.size(); i++)
					{
						String row[] = (String[])profiles.elementAt(i);
						String config_name = row[0];
						String key = row[1];
						String display_string = Toolbox.getProfileNameForDisplay(config_name, key);
						if(Collator.getInstance().equals(selected, key))
							index = listModel.getSize();
						key = "P" + key;
						listModel.addElement(display_string);
						displayToKey.put(display_string, key);
					}
				}
				// The stored value's row takes priority, then index2, then the first row. For an
				// empty list, JList ignores index 0.
				if(index != -1)
				{
					list.setSelectedIndex(index);
					list.ensureIndexIsVisible(index);
				} else 
				if(index2 != -1)
				{
					list.setSelectedIndex(index2);
					list.ensureIndexIsVisible(index2);
				} else
				{
					list.setSelectedIndex(0);
				}
			} else
			{
				Object selection = list.getSelectedValue();
				if(selection == null)
					selection = "";
				Object key = displayToKey.get(selection);
				if(key == null)
					key = "";
				boolean saved = false;
				try
				{
					// For example, key "SAlpha" gives saved true and key "Alpha", while "PBeta"
					// gives false and "Beta". An empty key throws at charAt and stays empty.
					if(key.toString().charAt(0) == 'S')
						saved = true;
					key = key.toString().substring(1);
				} catch(StringIndexOutOfBoundsException ex) {}
				// Results always go to fixed columns 0, 1 and 2, whatever the column argument is.
				store.setValue(0, selection.toString());
				store.setValue(1, key.toString());
				store.setValue(2, 0, saved);
			}
		}
	}
}
