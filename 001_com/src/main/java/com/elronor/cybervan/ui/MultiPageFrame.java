package com.elronor.cybervan.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A base class for administrative screens that use a navigation 
 * panel and admin pages.
 */
public abstract class MultiPageFrame
	extends com.elronor.ui.ToolbarFrame {

	private NavigationPanel pageList = new NavigationPanel();
	/**
	 * All three collections are keyed by the action name. Adding a page with a repeated name
	 * replaces the map entries, but headers and pageList still get another entry.
	 */
	private HashMap headerByName = new HashMap();
	/**
	 * headers keeps insertion order. The HashMap-based loops (release, enable, activate) visit
	 * pages in no fixed order.
	 */
	private ArrayList headers = new ArrayList();
	private HashMap pagesByName = new HashMap();

	/** 
	 * Constructor. 
	 */
	public MultiPageFrame() {
		super();
	}

	/** 
	 * Constructor. 
	 */
	public MultiPageFrame(String strTitle) {
		super(strTitle);
	}

	/**
	 * Adds a page to the frame.
	 * 
	 * @param panel The page to add.
	 */
	public void addPage(com.elronor.cybervan.ui.AdminMenuPanel panel) {
		MnemonicAction action = panel.getAction();
		String name = action.getName();
		pagesByName.put(name, panel);
		headerByName.put(name, action);
		headers.add(action);
		pageList.addPage(panel);
	}

	/**
	 * Constructs the frame's layout.
	 */
	protected void layoutComponents() {
		super.layoutComponents();
		com.elronor.ui.StackPanel stackPanel =
			new com.elronor.ui.StackPanel();
		stackPanel.setMargins(0);
		stackPanel.add(new com.elronor.ui.EtchedSpacerPanel(),
		               2);
		stackPanel.add(pageList, 1);
		stackPanel.setMargins(0,
		               2);
		stackPanel.add(new com.elronor.ui.EtchedSpacerPanel(),
		               2);
		getContentPane().add(stackPanel, BorderLayout.CENTER);
	}

	/** 
	 * Releases resources associated with pages. 
	 */
	protected void releasePages() {
		for (Iterator it = pagesByName.values().iterator(); it.hasNext(); ) {
			AdminMenuPanel page = (AdminMenuPanel)it.next();
			page.onDispose();
		}
	}

	/**
	 * Sets page panel enabled state.
	 * 
	 * @param bEnabled Enabled state.
	 */
	public void setPagesEnabled(boolean bEnabled) {
		for (Iterator it = pagesByName.values().iterator(); it.hasNext(); ) {
			AdminMenuPanel page = (AdminMenuPanel)it.next();
			page.setActive(bEnabled);
		}
	}

	/**
	 * Returns the current visible page.
	 * 
	 * @return The current page.
	 */
	protected AdminMenuPanel getCurrentPage() {
		return getPageList().getCurrentPage();
	}

	/**
	 * Returns an iterator for the page collection.
	 * 
	 * @return The page collection iterator.
	 */
	protected Iterator pageIterator() {
		return pagesByName.values().iterator();
	}

	/**
	 * Returns the navigation panel.
	 * 
	 * @return The navigation panel.
	 */
	public NavigationPanel getPageList() {
		return pageList;
	}

	/**
	 * Selects the first page as the current page.
	 */
	protected void selectFirstPage() {
		// Needs at least one added page, because headers.get(0) throws on an empty list. The old
		// page is deactivated before showPage and bars are attached after it, since getCurrentPage
		// changes in between.
		getCurrentPage().onDeactivate();
		pageList.showPage(
			((MenuAction)headers.get(0)).getName());
		getCurrentPage().attachBars();
	}

	/**
	 * Selects the specified page as the current page.
	 * 
	 * @param strPageName The name of the page to select.
	 */
	protected void selectPage(String strPageName) {
		getCurrentPage().onDeactivate();
		pageList.showPage(strPageName);
		getCurrentPage().attachBars();
	}

	/**
	 * Returns the page object with the specified name.
	 * 
	 * @param strName The name of the page to get.
	 * @return The page, or null if no page with the given name
	 * exists.
	 */
	protected AdminMenuPanel getPage(String strName) {
		return (AdminMenuPanel)pagesByName.get(strName);
	}

	/**
	 * Returns an MnemonicAction iterator.
	 * 
	 * @return The iterator.
	 */
	public Iterator headerIterator() {
		return headers.iterator();
	}

	/**
	 * Enables or disables a page.
	 * 
	 * @param strPageName The name of the page.
	 * @param bEnabled The new enabled state for the page.
	 */
	protected void setPageEnabled(String strPageName, boolean bEnabled) {
		// getPage returns null for an unknown name, so this throws NullPointerException.
		getPage(strPageName).setActive(bEnabled);
	}

	/**
	 * Activates all of the administrative pages.
	 */
	public void activateAll() {
		for (Iterator it = pagesByName.values().iterator(); it.hasNext(); ) {
			AdminMenuPanel page = (AdminMenuPanel)it.next();
			// A page is made active before it is initialized.
			page.setActive(true);
			page.initialize();
		}
	}

	/**
	 * Saves the state of the current page.
	 */
	public void navigateBack() {
		getCurrentPage().saveState();
	}

	/**
	 * Initializes the current page.
	 */
	protected void navigateForward() {
		getCurrentPage().initialize();
	}

	/**
	 * Applies colors to the navigation panel.
	 */
	public void clearPages() {
		pageList.applyColors();
	}

	/**
	 * Called when shutting down the frame.
	 */
	protected void shutdown() {
		// Pages are released before the frame is hidden.
		releasePages();
		setVisible(false);
	}

	/**
	 * The windowClosing method of the WindowListener interface.
	 */
	public void windowClosing(WindowEvent e) {
		shutdown();
	}

}
