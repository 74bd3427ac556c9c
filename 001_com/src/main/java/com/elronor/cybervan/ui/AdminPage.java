/*
 * Binds an admin page to its FrameAdmin host: attachBars installs the page's toolbar, status bar
 * and menu bar on that frame. The Tools, Help and View menus are built from actions looked up by
 * key in the shared AdminMenuManager registry. License checks decide which items appear: premium
 * adds the ChangePassword item and the schedule submenu, and log enabling adds BatchEdit.
 * initStatusBar must run before setStatusMessage, since it creates the status label. saveState
 * refreshes the enabled state of both this page's actions and the shared registry.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public abstract class AdminPage extends AdminMenuPanel
{
	public AdminPage(FrameAdmin hostFrame)
	{
		frame = hostFrame;
		// The toolbar's text setting comes from the saved main frame settings when the page is built.
		toolBar.setTextVisible(com.elronor.cybervan.ui.config.AdminConfig.getInstance().getMainFrame().isDisplayText());
   }
	
	public void saveState()
	{
		// Page actions are refreshed first, then the registry shared by all pages.
		actions.refreshEnabled();
		AdminMenuManager.getInstance().refreshEnabled();
	}

	public void attachBars()
	{
		super.attachBars();
		frame.setToolBar(toolBar);
		frame.setStatusBar(statusBar);
		toolBar.setTextVisible(toolBar.isTextVisible());
		frame.setMenuBar(menuBar);
	}

	protected void initStatusBar()
	{
		// The logged-in user name fills the first placeholder of the FRM_ADMIN_STATUS_MSG pattern.
		Object[] msgArgs = { Toolbox.getLoggedInUserName() };
		statusBar.setStatus(MessageFormat.format(resources.getString("FRM_ADMIN_STATUS_MSG"), msgArgs));
		// A single space gives the extra status slot its starting text; setStatusMessage replaces
		// it later.
		statusLabel = new MinWidthLabel(this, " ");
		statusBar.addStatusComponent(statusLabel);
	}
	
	protected void setStatusMessage(String status)
	{
		statusLabel.setText(status);
		// paintImmediately repaints the label right away, so the message appears before the
		// current event handler returns.
		statusLabel.paintImmediately(statusLabel.getVisibleRect());		
	}

	protected JMenu createToolsMenu()
	{
		MenuRegistry manager = AdminMenuManager.getInstance();
		JMenu toolsMenu = new JMenu(getResourceString("TOOLS_MENU"));
		toolsMenu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));
		JMenu apiMenu = new JMenu(getResourceString("API_MENU_ITEM"));
		apiMenu.setMnemonic(getMnemonic("API_MENU_ITEM_NM"));
		toolsMenu.add(apiMenu);
		MnemonicAction apiServer;
		// JMenu.add(Action) returns the created item, and the assignment inside the call keeps the
		// action so its mnemonic can be copied onto that item; every entry below follows the same
		// pattern.
		apiMenu.add(apiServer = manager.getItem("APIIntegration")).setMnemonic(apiServer.getMnemonic());
		MnemonicAction jmsServer;
		apiMenu.add(jmsServer = manager.getItem("JMSIntegration")).setMnemonic(jmsServer.getMnemonic());
		JMenu certificateMenu = new JMenu(getResourceString("FRM_ADMIN_CERTS_MENU_ITEM"));
		certificateMenu.setMnemonic(getMnemonic("FRM_ADMIN_CERTS_MENU_ITEM_NM"));
		toolsMenu.add(certificateMenu);
		MnemonicAction editRootCAList;
		certificateMenu.add(editRootCAList = manager.getItem("EditRootList")).setMnemonic(editRootCAList.getMnemonic());
		MnemonicAction editSelfSignedList;
		certificateMenu.add(editSelfSignedList = manager.getItem("EditCRLs")).setMnemonic(editSelfSignedList.getMnemonic());
		// The license is read once; its flags decide which of the following items are added.
		License license = License.getInstance();
		if (license.isPremiumEnabled())
		{
			MnemonicAction changeKeys;
			toolsMenu.add(changeKeys = manager.getItem("ChangePassword")).setMnemonic(changeKeys.getMnemonic());
		}
		if (license.isPremiumEnabled())
		{
			JMenu configSchedMenu = new JMenu(getResourceString("CONFIG_SCHED_MENU_ITEM"));
			configSchedMenu.setMnemonic(getMnemonic("CONFIG_SCHED_MENU_ITEM_NM"));
			toolsMenu.add(configSchedMenu);
			MnemonicAction archive;
			configSchedMenu.add(archive = manager.getItem("ConfigureArchiveSchedule")).setMnemonic(archive.getMnemonic());
			MnemonicAction send;
			configSchedMenu.add(send = manager.getItem("ConfigureSendSchedule")).setMnemonic(send.getMnemonic());
		}
		// BatchEdit is offered only when logging is licensed.
		if (license.isLogEnabled())
		{
			MnemonicAction multipleTxns;
			toolsMenu.add(multipleTxns = manager.getItem("BatchEdit")).setMnemonic(multipleTxns.getMnemonic());
		}
		MnemonicAction profiles;
		toolsMenu.add(profiles = manager.getItem("ProfileManagement")).setMnemonic(profiles.getMnemonic());
		MnemonicAction unclaim;
		toolsMenu.add(unclaim = manager.getItem("RemoveLocks")).setMnemonic(unclaim.getMnemonic());
		// Separators split the remaining items into groups: profile and lock tools, server
		// monitoring, and preferences.
		toolsMenu.addSeparator();
		MnemonicAction serverSnapshot;
		toolsMenu.add(serverSnapshot = manager.getItem("MonitorServer")).setMnemonic(serverSnapshot.getMnemonic());
		toolsMenu.addSeparator();
		MnemonicAction prefsDialog;
		toolsMenu.add(prefsDialog = manager.getItem("Preferences")).setMnemonic(prefsDialog.getMnemonic());
		return toolsMenu;
	}

	protected JMenu createHelpMenu()
	{
		MenuRegistry manager = AdminMenuManager.getInstance();
		JMenu helpMenu = new JMenu(getResourceString("HELP_MENU"));
		helpMenu.setMnemonic(getMnemonic("HELP_MENU_NM"));
		MnemonicAction helpTopics;
		JMenuItem miTopics = helpMenu.add(helpTopics = manager.getItem("Help"));
                miTopics.setMnemonic(helpTopics.getMnemonic());
                // F1 triggers Help topics without opening the menu.
                miTopics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		helpMenu.addSeparator();
		MnemonicAction versionInfo;
                helpMenu.add(versionInfo = manager.getItem("VersionInfo")).setMnemonic(versionInfo.getMnemonic());
		MnemonicAction aboutDialog;
		helpMenu.add(aboutDialog = manager.getItem("About")).setMnemonic(aboutDialog.getMnemonic());
		return helpMenu;
	}

	protected void activate()
	{
		frame.clearPages();
	}

	protected void populateViewMenu(JMenu viewMenu)
	{
		// create the view radio menu items
		ButtonGroup viewTypeGroup = new ButtonGroup();
		// The cast below assumes every header from the frame is a MenuAction.
		Iterator viewActions = frame.headerIterator();
		while( viewActions.hasNext() )
		{
			MenuAction viewAction = (MenuAction)viewActions.next();
			JRadioButtonMenuItem viewTypeMenuItem;
			// Only the item for the page's current action starts selected, and the shared
			// ButtonGroup keeps at most one selected afterwards.
			viewMenu.add(viewTypeMenuItem = new JRadioButtonMenuItem(viewAction.getName(), 
                                viewAction.equals(currentAction)));
			viewTypeMenuItem.addActionListener(viewAction);
			viewAction.bindMenuItem(viewTypeMenuItem);
			viewTypeGroup.add(viewTypeMenuItem);
		}
		// The look-and-feel submenu comes after the view items and is added only when its debug
		// flag is on.
		addLookAndFeelMenu(viewMenu);

		// create the show/hide text menu item
		viewMenu.addSeparator();
		JCheckBoxMenuItem showTextOnToolbar;
		// The checkbox starts in the toolbar's current text-visibility state, so it matches what
		// is on screen.
		viewMenu.add(showTextOnToolbar = new JCheckBoxMenuItem(
		getResourceString("TB_TEXT_MENU_ITEM"), toolBar.isTextVisible()));
		showTextOnToolbar.setMnemonic(getMnemonic("TB_TEXT_MENU_ITEM_NM"));
		showTextOnToolbar.addActionListener(new CheckMenuListener(this, showTextOnToolbar));
	}
	
	/**
	 * Null until initStatusBar creates it.
	 */
	private com.elronor.ui.CheckableLabel statusLabel;
	/**
	 * Set once by the constructor; used to attach bars, list views and clear pages.
	 */
	protected FrameAdmin frame;
}
