/*
 * Abstract base for admin panels that sit in a stack panel under a header/footer title bar. It
 * holds shared menu bar, tool bar and status bar fields, and a current MenuAction whose "Name"
 * value gives the panel's name. Strings come from one shared resource bundle. Subclasses implement
 * saveState, initialize and activate, and the title and status setters all write to the one title
 * bar built in the constructor. The table helpers apply a saved column configuration in a fixed
 * order: widths first, then column order, then the remaining settings.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Color;
import java.awt.Component;
import java.text.Collator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public abstract class AdminMenuPanel extends com.elronor.ui.StackPanel
{
	/**
	 * Read once when the class loads; UIManager.getColor yields null if the current look and feel
	 * has no Color under that key.
	 */
	public static Color inactiveCaptionColor = UIManager.getColor("inactiveCaption");
	public static Color inactiveCaptionTextColor = UIManager.getColor("inactiveCaptionText");
		
	public AdminMenuPanel()
	{
		setMargins(0);
		titleBar = new HeaderFooterPanel(inactiveCaptionTextColor, inactiveCaptionColor);
		add(titleBar, 2);
	}

	abstract public void saveState();
	
	abstract public void initialize();

	abstract protected void activate();
	
	protected boolean isActive()
	{
		return isActive;
	}
	
	public void setActive(boolean activeVal)
	{
		isActive = activeVal;
	}

	public void attachBars()
	{}

	public MenuAction getAction()
	{
		return currentAction;
	}

	public String getName()
	{
		// Throws NullPointerException until a subclass sets currentAction, and ClassCastException
		// if its Name value is not a String.
		return (String)currentAction.getValue("Name");
	}
	
	public void onDeactivate()
	{}

	public void onDispose()
	{}
	
	protected void setTitleText(String text)
	{
		titleBar.setHeaderText(text);
	}
	
	protected void setStatusText(String text)
	{
		titleBar.setFooterText(text);
	}
	
	protected void setTitleIcon(Icon icon)
	{
		titleBar.setHeaderIcon(icon);
	}
	
	protected void setTitleComponent(Component comp)
	{
		titleBar.addHeaderComponent(comp);
	}

	protected void addLookAndFeelMenu(JMenu viewMenu)
	{
		// The look-and-feel submenu is built only when the DEBUG_LAF flag is on; otherwise
		// viewMenu is left untouched.
		if (!com.elronor.cybervan.util.DebugFlags.isEnabled(com.elronor.cybervan.util.DebugFlags.DEBUG_LAF))
			return;
		viewMenu.addSeparator();
		ButtonGroup lafGroup = new ButtonGroup();
		JMenu lookAndFeelMenu = new JMenu(getResourceString("LAF_MENU_ITEM"));
		viewMenu.add(lookAndFeelMenu);

		UIManager.LookAndFeelInfo installedLandFs[] = UIManager.getInstalledLookAndFeels();
		LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		for (int i = 0; i < installedLandFs.length; i++)
		{
			JRadioButtonMenuItem lfMenuItem = new JRadioButtonMenuItem(installedLandFs[i].getName());
			lookAndFeelMenu.add(lfMenuItem);
			lafGroup.add(lfMenuItem);
			// Each item gets its own listener holding this panel and that look and feel's class
			// name; the ButtonGroup keeps at most one item checked.
			lfMenuItem.addActionListener(new LookAndFeelListener(this, installedLandFs[i].getClassName()));
			// The item whose name matches the active look and feel, compared with the default
			// locale's Collator, starts checked.
			if (Collator.getInstance().equals(installedLandFs[i].getName(), lookAndFeel.getName()))
				lfMenuItem.setSelected(true);
		}
	}

	protected String getResourceString(String id)
	{
		return resources.getString(id);
	}

	protected char getMnemonic(String id)
	{
		// Takes the first character of the resource string, so an empty value throws
		// StringIndexOutOfBoundsException and a missing key throws MissingResourceException.
		return resources.getString(id).charAt(0);
	}
	
	protected JMenuBar menuBar = new JMenuBar();
	protected com.elronor.ui.ActionToolBar toolBar = new com.elronor.ui.ActionToolBar();
	protected com.elronor.ui.StatusBar statusBar = new com.elronor.ui.StatusBar();
	protected MenuRegistry actions;
	protected MenuAction currentAction;

	private HeaderFooterPanel titleBar;

	private boolean isActive = true;

	protected void applyColumnConfig(com.elronor.cybervan.ui.config.ColumnConfigList config, com.elronor.ui.PrintableTable table)
	{
		table.setColumnWidths(getColumnWidths(config, table));
		table.reorderColumns(config);
		table.restoreColumnConfig(config);
	}

	protected int getDefaultColumnWidth(int index)
	{
		return 75;
	}

 	protected int[] getColumnWidths(com.elronor.cybervan.ui.config.ColumnConfigList config, com.elronor.ui.PrintableTable table)
	{
		// One width per table column: a column with a saved ColumnConfig keeps its width, and any
		// other gets getDefaultColumnWidth. For example, with three columns and a config only for
		// index 0 of width 120, the default gives {120, 75, 75}.
		int[] widths = new int[table.getColumnCount()];
		for (int i = 0; i < widths.length; i++)
		{
			com.elronor.cybervan.ui.config.ColumnConfig colConfig = config.getColumn(i);
			if (colConfig != null)
				widths[i] = colConfig.getWidth();
			else
				widths[i] = getDefaultColumnWidth(i);
		}

		return widths;
	}

	public static final ResourceBundle resources = Toolbox.getResourceBundle();
}
