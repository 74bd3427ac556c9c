/*
 * Certificate pane built on the partner profiles table, with a toolbar, menus and popups that
 * depend on the licence. The S/MIME capability, read once from License, decides whether the Clone
 * action appears in the toolbar, the edit menu and the row popup. The popup is chosen from the
 * selected partner key: a full row menu when a key is present, otherwise a short Import/New menu.
 * Multi-select, deletion, export and read-only checks all return fixed false values.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;
import com.elronor.ui.ValueComboBox;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * All user interaction with certificates is defined here.  The view panel
 * and table is maintained here as well.
 */
public class CertificatePaneExtended extends PartnerProfilesPane {
	/**
	 * Fetched once when the class loads; every builder below asks isSmimeEnabled each time it
	 * runs, so Clone shows only while that returns true.
	 */
	private static final License capabilities = License.getInstance();
    
    
    /**
     * Constructs a configuration pane for certificate management.
     * @param frame Frame containing this pane
     */
    public CertificatePaneExtended(FrameAdmin frame)
    {
        super(frame);

        
    }
    
    /**
     * Add the buttons to the toolbar.
     */
    protected void buildToolBar() {
        // The order here is the button order: New, Open, optional Clone, Delete, then Refresh and
        // Help, each after a separator.
        toolBar.addAction(actions.getItem("New"));
        toolBar.addAction(actions.getItem("Open"));
        if (capabilities.isSmimeEnabled()) {
            toolBar.addAction(actions.getItem("Clone"));
        }
        toolBar.addAction(actions.getItem("Delete"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(actions.getItem("Refresh"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
    }
    
    /**
     * Create the file menu.
     * @return the file menu
     */
    protected JMenu buildFileMenu()
    {
        MenuRegistry registry = AdminMenuManager.getInstance();
        JMenu file = new JMenu(getResourceString("FILE_MENU"));
        file.setMnemonic(getMnemonic("FILE_MENU_NM"));
        // The menu is added to the menu bar here, before its items are filled in, and is also
        // returned to the caller.
        menuBar.add(file);
        JMenuItem menuItem;
        MnemonicAction action;
        
        menuItem = file.add(action = actions.getItem("New"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        menuItem = file.add(action = actions.getItem("Open"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        
        // Separator
        file.addSeparator();
        file.add(action = actions.getItem("Import")).setMnemonic(action.getMnemonic());
        file.add(action = registry.getItem("ExportConfig")).setMnemonic(action.getMnemonic());
        
        // Separator
        file.addSeparator();
        // Print gets Ctrl+P, while Import and ExportConfig above have mnemonics only and no
        // accelerator.
        menuItem = file.add(action = actions.getItem("Print"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        
        // Separator
        file.addSeparator();
        
        menuItem = file.add(action = registry.getItem("Exit"));
        menuItem.setMnemonic(action.getMnemonic());
        
        return file;
    }
    
    /** 
	 * Create the edit menu.
	 * @return the edit menu
	 */
	protected JMenu buildEditMenu() {
		JMenu edit = new JMenu(this.getResourceString("EDIT_MENU"));
		edit.setMnemonic(this.getMnemonic("EDIT_MENU_NM"));
        menuBar.add(edit);
		JMenuItem menuItem;
		MnemonicAction action;
		Object selected = null;
		
		if (capabilities.isSmimeEnabled())
		{
			menuItem = edit.add(action = this.actions.getItem("Clone"));
			menuItem.setMnemonic(action.getMnemonic());
			// Clone takes Ctrl+C, so when S/MIME is enabled this shortcut belongs to Clone in this
			// menu.
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		}
		
		menuItem = edit.add(action = this.actions.getItem("Delete"));
		menuItem.setMnemonic(action.getMnemonic());
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

		// ChangeStatus gets a mnemonic but no accelerator.
		edit.add(action = this.actions.getItem("ChangeStatus")).setMnemonic(action.getMnemonic());

		edit.addSeparator();
		
		menuItem = edit.add(action = this.actions.getItem("SelectAll"));
		menuItem.setMnemonic(action.getMnemonic());
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		
		return edit;
	}
    
    // Popup menus
    
    /**
     * PopupMenuProvider implementation.  Calculates a popup based on the
     * current selection.
     * @return the popup menu
     */
    public JPopupMenu getPopupMenu()
    {
        JPopupMenu menu = null;
        // The selected partner key decides the menu: with a key, the row menu is built for the
        // table's selected row; createRowContextMenu returns a menu whenever the key is non-null,
        // so the fallback below runs only when no key is selected.
        String key = selectedPartnerKey(); 
        
        if (key!= null)
        {
            int row = table.getSelectedRow();
            menu = createRowContextMenu(table.getRow(row), key);
        }
        
        if (null == menu) 
        {
            // Without a selection, only the actions that need none are offered: Import and New.
            menu = new JPopupMenu();
            
            menu.add(actions.getItem("Import"));
            menu.addSeparator();
            menu.add(actions.getItem("New"));
            
        }
        return menu;
    }
    /**
     * Creates the context menu for a selected row.
     * @return the menu, or null if no key is given
     */
    private JPopupMenu createRowContextMenu(Object selected, String key)
    {
    	JPopupMenu menu = null;
    	
		if (key != null)
		{
			// Row menu order is ChangeStatus, optional Clone, Delete, Import, then New and Open,
			// with separators between the groups.
			menu = new JPopupMenu();
			menu.add(actions.getItem("ChangeStatus"));
	        menu.addSeparator();
			
	        if (capabilities.isSmimeEnabled()){
	            menu.add(actions.getItem("Clone"));
	        }
            menu.add(actions.getItem("Delete"));
            menu.addSeparator();
            menu.add(actions.getItem("Import"));
            menu.addSeparator();
            menu.add(actions.getItem("New"));
            menu.add(actions.getItem("Open"));
		}
		
		return menu;
    }
    
     protected void buildCommunityRow()
    {
        // A new combo replaces communityCombo before reloadCommunities is called.
        communityCombo = new ValueComboBox();
        reloadCommunities();
    }
     
     protected boolean allowsMultiSelect()
    {
        // These answers are fixed: selection is single only, no row is deletable or exportable
        // whatever key is passed, and the pane is never read-only.
        return false;
    }
     
    protected boolean isDeletable(String selectedKey)
    {
        return false;
    }
    protected boolean isExportable(String selectedKey)
    {
        return false;
    }
    
    protected boolean isReadOnly()
    {
        return false;
    }
    
}
