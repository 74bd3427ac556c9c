/*
 * Builds the administration page that lists partner profiles for one partner group and carries out
 * the actions on them. The group is picked in a combo box shared by every instance of the page;
 * the picked group name is saved in the admin config and then handed to a PartnerListLoader. The
 * rows that come back map to partner keys through rowKeys, and most actions start from the
 * selected rows and that map. Adding, editing, cloning, activating, deleting, exporting and
 * importing partners all go through permission checks on the security document and limits from the
 * License. Other classes in the package reach the private members through the static accessors at
 * the end of the class.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.StartAdmin;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.cybervan.ui.transport.ProtocolLabels;
import com.elronor.cybervan.util.ProfileImportExport;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.SortedComboBoxModel;
import com.elronor.ui.ConfirmingFileChooser;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.PopupMenuConsumer;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;
import com.elronor.util.BitField;
import com.elronor.util.URLex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Acts as a DataListener, supplies its own right-click menu (PopupMenuProvider), and adds a
 * Columns entry to the table's header menu (PopupMenuConsumer).
 */
public class PartnerProfilesPane extends AdminPage
        implements DataListener, PopupMenuProvider, PopupMenuConsumer {
    /**
     * Used as the text of this page's MenuAction, which the constructor builds.
     */
    public static final String TITLE = AdminMenuPanel.resources.getString("PARTNER_PROFILES");
    
    /**
     * Name of the property change fired on the shared communityCombo by fireNewGroupChanged; every
     * pane that still has a newGroupListener registered under this name is told.
     */
    public static final String NEW_GROUP_PROPERTY = "NewGroup";
    
    /** Text shown when no security options are set. */
    private static final String NONE_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NONE");
    
    /** This string is used to separate servers in the display. */
    private static final String SERVER_SEPARATOR
            = AdminMenuPanel.resources.getString("PANE_SERVER_SEPARATOR");
    
    /** Format used to display servers in the transport column. */
    private static final String TRANSPORT_FMT1
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_TRANSPORT_FMT1");
    
    /** Format used to display servers in the transport column. */
    private static final String TRANSPORT_FMT2
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_TRANSPORT_FMT2");
    
    /**
     * Passed to a security label's MessageFormat when that label comes first, so its separator
     * slot is filled with "".
     */
    private static final Object[] EMPTY_ARGS = { "" };
    
    /**
     * Passed to a security label's MessageFormat for every label after the first, so that label
     * starts with the separator text.
     */
    private static final Object[] SEPARATOR_ARGS = {
        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_SEPARATOR")
    };
    
    /** Text used to indicate that participant is signing. */
    private static final String SIGN_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_SIGN");
    
    /** Text used to indicate that participant is encrypting. */
    private static final String ENCRYPT_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_ENCRYPT");
    
    /** Text used to indicate that participant is only doing async acks. */
    private static final String ACK_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_ACK");
    
    /** Text used to indicate that participant is doing signed async acks. */
    private static final String SIGNED_ACK_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_SIGNED_ACK");
    
    /** Text used to indicate that participant is only doing sync acks. */
    private static final String SYNC_ACK_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_SYNC_ACK");
    
    /** Text used to indicate that participant is doing signed sync acks. */
    private static final String SIGNED_SYNC_ACK_TEXT
            = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_SIGNED_AND_SYNC_ACK");
    
    /**
     * The single License instance. It sets the limits checked in isPartnerLimitReached and
     * isActiveLimitReached, and it decides which menu entries appear.
     */
    private static final License license = License.getInstance();
    
    /** Determines if multiple selections are allowed. */
    public static final int SELECTION_MODE = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    
    /**
     * Column layout saved for the partner view. buildTable applies it to the table, and onDispose
     * writes the table's current layout back into it.
     */
    private ColumnConfigList profileConfig = AdminConfig.getInstance().getPartnerView().getTableInfo();
    
    /** This table displays information about existing partner profiles. */
    protected SortableTable table;
    
    /** This combo box shows the list of available groups. */
    protected static ValueComboBox communityCombo
            = new ValueComboBox(new SortedComboBoxModel());
    
    /** Label used to prompt users for the group selection. */
    private CheckableLabel communityLabel;
    
    /**
     * Maps each table row's data Vector to its partner key. A Vector's hash is computed from its
     * contents, so an entry must be removed before its row is changed and put back afterwards, as
     * refreshRow does.
     */
    private Hashtable rowKeys = new Hashtable();
    
    /**
     * Read only by hasPartners and the rowNames accessor; an empty list disables whatever checks
     * canReload.
     */
    private Vector rowList = new Vector();
    
    /** Maps group names to group IDs. */
    private Hashtable nameToId = new Hashtable();
    
    /** Maps group IDs to group names. */
    private Hashtable idToName = new Hashtable();
    
    /** Determines whether there are profiles in the current community. */
    private boolean isEmpty = false;
    
    /**
     * The COL_ constants index columnNames, columnWidths and each row Vector, so all three must
     * keep the same order.
     */
    private static final int COL_STATUS = 0;
    private static final int COL_NAME = 1;
    private static final int COL_ID = 2;
    private static final int COL_TRANSPORT = 3;
    private static final int COL_SECURITY = 4;
    private static final int COL_CONTACT = 5;
    
    /**
     * Column headers, indexed by the COL_ constants; createColumnNames copies them into the table
     * in that order.
     */
    private static final String[] columnNames = {
            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_STATUS"),
            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NAME"),
            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_ID"),
            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_TRANSPORT"),
            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_SECURITY"),
            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CONTACT")
    };
    
    /**
     * Default width for each column, by COL_ index; for example, getDefaultColumnWidth(COL_NAME)
     * returns 115.
     */
    private static final int[] columnWidths = { 80, 115, 80, 80, 80, 80 };
    
    /**
     * Holds the rows read from table 6400. It is reloaded by selectCommunityAndPartner or set
     * through setPartnerTable, and it must be set before isPartnerLimitReached runs.
     */
    private DbTable partnerRows;
    
    /**
     * Holds the rows read from table 6656. buildDetailRecord finds a partner's row here and
     * overwrites it with freshly edited values, so it must be loaded before refreshRow runs.
     */
    private DbTable partnerDetailRows;
    
    /**
     * Shared by all panes. openPartnerDialog sets it to a dialog that hides on close instead of
     * being disposed.
     */
    private static PartPropertiesDialog partPropertiesDialog;
    
    /** Handles group selection events. */
    protected ItemListener itemListener;
    
    /** Handles new group notifications from the shared combo. */
    private PropertyChangeListener newGroupListener;
    
    /**
     * Written by both setSelectedKey and setCurrentKey, so the later call wins; read back through
     * currentKey.
     */
    private String selectedName;
    
    /**
     * Key of the partner most recently saved through an editor or an import. The selectedKey and
     * setPendingProfile accessors also read and write it.
     */
    private String selectedKey;
    
    /**
     * Every name and key comparison in the pane goes through this Collator for the default locale,
     * not through String.equals.
     */
    private final Collator collator = Collator.getInstance();
    
    /**
     * Static, so the last directory picked for an export or an import becomes the starting
     * directory for the next file dialog in every pane.
     */
    static String profilesPath = Toolbox.getProfilesPath();
    
    private static final String XML_EXTENSION = ".xml";
    
    /**
     * Position of the View menu in menuBar, set by buildMenuBar; while it is still -1,
     * refreshViewMenu does nothing.
     */
    protected int menuIndex = -1;

    
    /**
     * The order matters here. Actions are registered first, because the toolbar, the menus and the
     * group toolbar all fetch them by name. The table is built last, after the community row has
     * filled the combo.
     */
    public PartnerProfilesPane(FrameAdmin frame) {
        super(frame);
        
        // The PartnerTableMenu must exist before registerActions fills it.
        actions = new PartnerTableMenu(this);
        registerActions();
        
        // The MenuAction that carries this page's title, mnemonic and icon.
        currentAction = new MenuAction(frame, TITLE,
                getMnemonic("PARTNER_PROFILES_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("PARTNER_GIF")));
        
        // The page is added to the frame before any of its bars or its table are built.
        frame.addPage(this);
        
        setTitleText(getName());
        buildToolBar();
        buildMenuBar();
        initStatusBar();
        buildCommunityRow();
        buildTable();
    }
    
    /**
     * Creates the sortable table with the six columns and renders the status column with
     * StatusCellRenderer. It also attaches the selection, double-click and popup listeners.
     */
    private void buildTable() {
        table = new SortableTable(createColumnNames(), this);
        table.enableColumnStates(true);
        // Marks the name column with state true.
        table.setColumnState(COL_NAME, true);
        table.setColumnRenderer(new StatusCellRenderer(), COL_STATUS);
        table.setSelectionMode(SELECTION_MODE);
        
        // The saved layout is applied after the columns and renderer are set, so it changes the
        // finished table.
        applyColumnConfig(profileConfig, table);
        
        table.getSelectionModel().
                addListSelectionListener(new ListSelectionRefreshHandler(this));
        table.addMouseListener(new ClickListener(this, table));
        table.addMouseListener(new PopupMouseListener(this, table));
        
        // Index 1 places the scroll pane after the component that is already at index 0 in this
        // page.
        Component table_scrollPane = new ScrollPane(table);
        add(table_scrollPane, 1);
        // The popup listener is also put on the scroll pane, so a click below the last row still
        // opens a menu. With no row selected, getPopupMenu returns the general menu.
        table_scrollPane.addMouseListener(
                new PopupMouseListener(this, table));
    }
    
    /**
     * Builds the header Vector in COL_ order; the table's model columns then match the indexes
     * used in row Vectors.
     */
    private Vector createColumnNames() {
        Vector v = new Vector();
        v.add(columnName(COL_STATUS));
        v.add(columnName(COL_NAME));
        v.add(columnName(COL_ID));
        v.add(columnName(COL_TRANSPORT));
        v.add(columnName(COL_SECURITY));
        v.add(columnName(COL_CONTACT));
        return v;
    }
    
    private String columnName(int column) {
        return columnNames[column];
    }
    
    /**
     * Gives the default width for a model column index from columnWidths; an index outside 0 to 5
     * would go past the end of the array.
     */
    protected int getDefaultColumnWidth(int column) {
        return columnWidths[column];
    }
    
    /**
     * Fills the toolbar with actions looked up by name. Help comes from the shared
     * AdminMenuManager, not from this page's actions.
     */
    protected void buildToolBar() {
        toolBar.addAction(actions.getItem("New"));
        toolBar.addAction(actions.getItem("Open"));
        toolBar.addAction(actions.getItem("Clone"));
        toolBar.addAction(actions.getItem("Delete"));
        toolBar.addSeparator();
        toolBar.addAction(actions.getItem("Find"));
        toolBar.addSeparator();
        toolBar.addAction(actions.getItem("Refresh"));
        toolBar.addSeparator();
        toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
    }

    /**
     * Adds File, Edit and View, then Tools and Help. The View menu is left empty here and is
     * filled by refreshViewMenu each time attachBars runs.
     */
    protected void buildMenuBar() {
        menuBar.add(buildFileMenu());
        menuBar.add(buildEditMenu());
        menuBar.add(buildViewMenu());
        
        // Records the View menu's position, since at this point it is the last menu added.
        menuIndex = menuBar.getMenuCount() - 1;
        
        menuBar.add(createToolsMenu());
        menuBar.add(createHelpMenu());
    }
    
    /**
     * Builds the File menu: New and Open with Ctrl shortcuts, a Group submenu, export and import
     * entries, Print and Exit. ExportConfig and Exit come from the shared registry.
     */
    protected JMenu buildFileMenu() {
        MenuRegistry registry = AdminMenuManager.getInstance();
        JMenu menu = new JMenu(getResourceString("FILE_MENU"));
        menu.setMnemonic(getMnemonic("FILE_MENU_NM"));
        menuBar.add(menu);
        
        MnemonicAction action;
        JMenuItem menuItem;
        
        menuItem = menu.add(action = actions.getItem("New"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        
        menuItem = menu.add(action = actions.getItem("Open"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));        
        menu.addSeparator();
        
        JMenu groupMenu = new JMenu(getResourceString("FRM_ADMIN_GROUP_MENU_ITEM"));
        groupMenu.setMnemonic(getMnemonic("FRM_ADMIN_GROUP_MENU_ITEM_NM"));
        menu.add(groupMenu);
        
        groupMenu.add(action = actions.getItem("NewGroup")).setMnemonic(action.getMnemonic());
        groupMenu.add(action = actions.getItem("DeleteGroup")).setMnemonic(action.getMnemonic());
        groupMenu.add(action = actions.getItem("EditGroup")).setMnemonic(action.getMnemonic());
        groupMenu.addSeparator();
        groupMenu.add(action = actions.getItem("MovePartner")).setMnemonic(action.getMnemonic());
        menu.addSeparator();
        
        // The Export entry appears only when StartAdmin allows partner export, the same check that
        // canExportSingle applies.
        if (StartAdmin.isPartnerExportAllowed()) {
            menu.add(action = actions.getItem("Export")).setMnemonic(action.getMnemonic());
        }
        menu.add(action = actions.getItem("Import")).setMnemonic(action.getMnemonic());
        menu.add(action = registry.getItem("ExportConfig")).setMnemonic(action.getMnemonic());
        
        menu.addSeparator();
        
        menuItem = menu.add(action = actions.getItem("Print"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        
        menu.addSeparator();
        
        menu.add(action = registry.getItem("Exit")).setMnemonic(action.getMnemonic());
        return menu;
    }
    
    /**
     * Builds the Edit menu. Clone is added only when license.isSmimeEnabled() is true; Delete is
     * bound to the plain Delete key, with no modifier.
     */
    protected JMenu buildEditMenu() {
        JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
        menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));
        menuBar.add(menu);
        
        MnemonicAction action;
        JMenuItem menuItem = null;
        
        if (license.isSmimeEnabled()) {
            menuItem = menu.add(action = actions.getItem("Clone"));
            menuItem.setMnemonic(action.getMnemonic());
            menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        }
        
        menuItem = menu.add(action = actions.getItem("Delete"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        
        menu.add(action = actions.getItem("ChangeStatus")).setMnemonic(action.getMnemonic());
        
        menu.addSeparator();
        
        menuItem = menu.add(action = actions.getItem("Find"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
        
        menu.addSeparator();
        
        menuItem = menu.add(action = actions.getItem("SelectAll"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        return menu;
    }
    
    /**
     * Returns an empty menu; its entries are added later by refreshViewMenu.
     */
    protected JMenu buildViewMenu() {
        JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
        menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
        menuBar.add(menu);
        return menu;
    }
   
    /**
     * Binds each command name to an action object. The names are the keys later passed to
     * actions.getItem by the toolbars, the menus and the popups, so a name changed here must be
     * changed there too.
     */
    private void registerActions() {
        actions.putItem("New", newAction());
        actions.putItem("Open", openAction());
        actions.putItem("Clone", cloneAction());
        actions.putItem("Delete", deleteAction());
        actions.putItem("ChangeStatus", changeStatusAction());
        actions.putItem("Print", printAction());
        actions.putItem("SelectAll", selectAllAction());
        actions.putItem("Export", exportAction());
        actions.putItem("Import", importAction());
        actions.putItem("Refresh", refreshAction());
        actions.putItem("NewGroup", newGroupAction());
        actions.putItem("DeleteGroup", deleteGroupAction());
        actions.putItem("EditGroup", editGroupAction());
        actions.putItem("MovePartner", movePartnerAction());
        actions.putItem("Find", findAction());
        actions.putItem("Columns", columnsAction());
    }
        
    /**
     * Each factory below builds an action with its label, its mnemonic and, where there is one, a
     * toolbar icon, and passes this pane to the action. The action class used for each name is
     * kept as written.
     */
    private MnemonicAction newAction() {
        return new LockAction(this, getResourceString("NEW_MENU_ITEM"),
                getMnemonic("NEW_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_NEW_GIF")));
    }
    
    private MnemonicAction openAction() {
        return new CopyAction(this, getResourceString("OPEN_MENU_ITEM"),
                getMnemonic("OPEN_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_OPEN_GIF")));
    }
    
    private MnemonicAction cloneAction() {
        return new ProjectFileAction(this, getResourceString("CLONE_MENU_ITEM"),
                getMnemonic("CLONE_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF")));
    }
    
    private MnemonicAction deleteAction() {
        return new GroupAction(this, getResourceString("DELETE_MENU_ITEM"),
                getMnemonic("DELETE_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF")));
    }
    
    /**
     * No icon is passed, so this action has no toolbar image; it is used only in menus.
     */
    private MnemonicAction changeStatusAction() {
        return new HoldAction(this, getResourceString("CHANGE_STATUS_MENU_ITEM"),
                getMnemonic("CHANGE_STATUS_MENU_ITEM_NM"), null);
    }
    
    private MnemonicAction printAction() {
        return new ConfigAction(this, getResourceString("PRINT_MENU_ITEM"),
                getMnemonic("PRINT_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF")));
    }
    
    private MnemonicAction selectAllAction() {
        return new ResetAction(this, getResourceString("SELECT_ALL_MENU_ITEM"),
                getMnemonic("SELECT_ALL_MENU_ITEM_NM"), null);
    }
    
    private MnemonicAction exportAction() {
        return new ImportAction(this, getResourceString("EXPORT_MENU_ITEM"),
                getMnemonic("EXPORT_MENU_ITEM_NM"), null);
    }
    
    private MnemonicAction importAction() {
        return new ZoomAction(this, getResourceString("IMPORT_MENU_ITEM"),
                getMnemonic("IMPORT_MENU_ITEM_NM"), null);
    }
    
    private MnemonicAction refreshAction() {
        return new PreviewAction(this, getResourceString("REFRESH_MENU_ITEM"),
                getMnemonic("REFRESH_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF")));
    }
    
    private MnemonicAction newGroupAction() {
        return new ToggleAction(this, getResourceString("FRM_ADMIN_NEW_GROUP"),
                getMnemonic("FRM_ADMIN_NEW_GROUP_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_NEW_GIF")));
    }
    
    private MnemonicAction editGroupAction() {
        return new ValidateAction(this, getResourceString("FRM_ADMIN_EDIT_GROUP"),
                getMnemonic("FRM_ADMIN_EDIT_GROUP_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_OPEN_GIF")));
    }
    
    private MnemonicAction deleteGroupAction() {
        return new RefreshAction(this, getResourceString("FRM_ADMIN_DELETE_GROUP_MENU_ITEM"),
                getMnemonic("FRM_ADMIN_DELETE_GROUP_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF")));
    }
    
    private MnemonicAction movePartnerAction() {
        return new ArchiveAction(this, getResourceString("FRM_ADMIN_MOVE_GROUP_MENU_ITEM"),
                getMnemonic("FRM_ADMIN_MOVE_GROUP_MENU_ITEM_NM"), null);
    }
    
    private MnemonicAction findAction() {
        return new ReloadAction(this, getResourceString("FIND_MENU_ITEM"),
                getMnemonic("FIND_MENU_ITEM_NM"),
                Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FIND_GIF")));
    }
    
    private MnemonicAction columnsAction() {
        return new ServerSelectAction(this, getResourceString("TABLE_COLUMNS_MENU_ITEM"),
                getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), null);
    }
    
    /**
     * Sets isEmpty to whether SettingsStore holds the given key. canEdit, canDelete, deleteGroup
     * and confirmDeleteCommunityPartners all branch on this value.
     */
    void updateEmptyState(String key) {
        isEmpty = SettingsStore.containsKey(key);
    }
        
    /**
     * Adds a separator and the Columns action to a popup menu that the table builds.
     */
    public void showMenu(JPopupMenu tablePopupMenu) {
        tablePopupMenu.addSeparator();
        tablePopupMenu.add(actions.getItem("Columns"));
    }
    
    /**
     * With a selected row that maps to a key, returns the full partner menu. Otherwise it returns
     * a short menu with Import, New and NewGroup.
     */
    public JPopupMenu getPopupMenu() {
        JPopupMenu popupMenu = null;
        String key = selectedPartnerKey();
        if (key != null) {
            popupMenu = buildPartnerMenu(key);
        }
        if (null == popupMenu) {
            popupMenu = new JPopupMenu();
            popupMenu.add(actions.getItem("Import"));
            popupMenu.addSeparator();
            popupMenu.add(actions.getItem("New"));
            popupMenu.add(actions.getItem("NewGroup"));
        }
        return popupMenu;
    }
    
    /**
     * Builds the menu for a selected partner, with Clone and Export under the same license and
     * export checks as the main menus. It returns null for a null key, and getPopupMenu then falls
     * back to the short menu.
     */
    private JPopupMenu buildPartnerMenu(String key) {
        if (key != null) {
            JPopupMenu popupMenu = new JPopupMenu();
            popupMenu.add(actions.getItem("ChangeStatus"));
            popupMenu.addSeparator();
            if (license.isSmimeEnabled()) {
                popupMenu.add(actions.getItem("Clone"));
            }
            popupMenu.add(actions.getItem("Delete"));
            popupMenu.addSeparator();
            
            if (StartAdmin.isPartnerExportAllowed()) {
                popupMenu.add(actions.getItem("Export"));
            }
            popupMenu.add(actions.getItem("Import"));
            popupMenu.addSeparator();
            popupMenu.add(actions.getItem("New"));
            popupMenu.add(actions.getItem("NewGroup"));
            popupMenu.add(actions.getItem("Open"));
            popupMenu.addSeparator();
            popupMenu.add(actions.getItem("MovePartner"));
            
            return popupMenu;
        }
        return null;
    }
    
    /**
     * Lays out the group label, the shared combo and the group toolbar in the title row.
     * itemListener is created before reloadCommunities so the reload can attach it at its end.
     */
    protected void buildCommunityRow() {
        setTitleComponent(communityLabel = new CheckableLabel(
                AdminMenuPanel.resources.getString("PANE_PART_ADMIN_COMMUNITY")));        
        setTitleComponent(Box.createHorizontalStrut(6));
        communityLabel.setLabelFor(communityCombo);
        // Uses the first character of the mnemonic resource, so that resource must not be empty.
        communityLabel.setDisplayedMnemonic(
                AdminMenuPanel.resources.getString("PANE_PART_ADMIN_COMMUNITY_NM").charAt(0));
        setTitleComponent(communityCombo);
        setTitleComponent(Box.createHorizontalStrut(6));
        setTitleComponent(buildGroupToolBar());
        itemListener = new ItemStateChangeHandler(this);
        reloadCommunities();
        // Listens for NEW_GROUP_PROPERTY on the shared combo, so other panes can signal that
        // groups have changed.
        newGroupListener = new PropertyChangeHandler(this);
        communityCombo.addPropertyChangeListener(NEW_GROUP_PROPERTY,
                newGroupListener);
    }
    
    /**
     * EditGroup is added only when license.isLogEnabled() is true; NewGroup and DeleteGroup are
     * always added.
     */
    private JToolBar buildGroupToolBar() {
        ButtonToolBar toolBar = new ButtonToolBar();
        toolBar.addAction(actions.getItem("NewGroup"));
        if (license.isLogEnabled()) {
            toolBar.addAction(actions.getItem("EditGroup"));
        }
        toolBar.addAction(actions.getItem("DeleteGroup"));
        return toolBar;
    }
    
    private void showFindDialog() {
        new FindPartnerDialog(frame, this).showDialog();
    }
    
    /**
     * Reloads both DbTables from the database, then scans partnerRows for a row whose column 6400
     * matches key. For the first match, it selects that row's group in the combo through idToName
     * and then selects the table row named name. With no match, both tables are still replaced but
     * the selection stays as it was.
     */
    public void selectCommunityAndPartner(String name, String key) {
        partnerRows = new DbTable(Toolbox.getDbConnection(), 6400);
        partnerRows.setOrderBy(2);
        partnerRows.setSortOrder(1);
        partnerRows.selectAll();
        partnerDetailRows = new DbTable(Toolbox.getDbConnection(), 6656);
        partnerDetailRows.selectAll();
        for (DbRecord partnerRow = partnerRows.firstRow();
            partnerRow != null;
            partnerRow = partnerRows.nextRow()) {
            String k = partnerRow.getValue(6400);
            String communityId = partnerRow.getValue(6447);
            // The match uses the collator, so two keys that the locale counts as equal are treated
            // as the same key.
            if (collator.equals(k, key)) {
                communityCombo.setSelectedItem(idToName.get(communityId));
                selectRowByName(name);
                return;
            }
        }
    }
    
    /**
     * Selects the first row whose name cell equals name under the collator; if none matches, the
     * selection is left alone.
     */
    private void selectRowByName(String name) {
        for (int i = 0; i < table.getRowCount(); i++) {
            Vector rowData = table.getRow(i);
            if (collator.equals((String) rowData.elementAt(COL_NAME), name)) {
                table.setRowSelectionInterval(i, i);
                return;
            }
        }
    }
    
    /**
     * Rebuilds the combo and both name and id maps from table 3072, then restores a selection. The
     * previous combo item is used if there was one; otherwise the group name saved in the admin
     * config is used.
     */
    protected void reloadCommunities() {
        // The item listener is detached while items are removed and added, so that rebuilding does
        // not fire group changes; it is attached again at the end.
        if (itemListener != null) {
            communityCombo.removeItemListener(itemListener);
        }
        
        // Read before removeAllItems clears it.
        String oldItem = (String) communityCombo.getSelectedItem();
        communityCombo.removeAllItems();
        nameToId.clear();
        idToName.clear();
        
        TradingSettings defaults = new TradingSettings();
        DbTable table = new DbTable(Toolbox.getDbConnection(), 3072);
        table.selectAll();
        
        for (DbRecord row = table.firstRow(); row != null; row = table.nextRow()) {
            String name = row.getValue(3073);
            String id = row.getValue(3072);
            
            // Display something different for the default group.
            if (defaults.isRootCommunity(id)) {
                name = defaults.getDefaultCommunityName();
            }
            
            communityCombo.addItem(name);
            // If two rows end up with the same display name, the later row's id replaces the
            // earlier one in nameToId, and the combo then shows that name twice.
            nameToId.put(name, id);
            idToName.put(id, name);
        }
        // Selecting a name the combo does not contain leaves the combo's selection as Swing
        // decides; the maps are not checked here.
        if (oldItem != null) {
            communityCombo.setSelectedItem(oldItem);
        } else {
            communityCombo.setSelectedItem(AdminConfig.getInstance().getPartnerView().getSelectedGroupName());
        }
        if (itemListener != null) {
            communityCombo.addItemListener(itemListener);
        }
    }
    
    /**
     * Marks the page active so that initialize does a full reload instead of only updating the
     * count.
     */
    private void refreshPartners() {
        setActive(true);
        initialize();
    }
    
    /**
     * When the page is inactive, only the record count in the status bar is updated. Otherwise the
     * selected group name is saved to the config, "loading" is shown, and a PartnerListLoader is
     * started for that group.
     */
    public void initialize() {
        if (!isActive()) {
            setStatusMessage(recordCountText());
            return;
        }
        
        String configName = (String) communityCombo.getSelectedItem();
        // With no group selected, nothing is loaded and the status message stays as it was.
        if (configName == null) {
            return;
        }
        
        setConfigName(configName);
        
        PartMetaRegistry registry = PartMetaRegistry.getInstance();
        
        setStatusMessage(AdminMenuPanel.resources.getString("PANE_PART_ADMIN_LOADING"));
        
        new PartnerListLoader(this, configName,
                registry,
                frame).start();
    }
    
    /**
     * Formats the record-count resource with the table's current row count; for example, 12 rows
     * gives the pattern filled with 12.
     */
    private String recordCountText() {
       return MessageFormat.format(AdminMenuPanel.resources.getString("PANE_PART_ADMIN_RECORD_COUNT"),
               new Integer(table.getRowCount()));
    }
    
    /**
     * Builds the Transport cell. Each check needs both a boolean column of the partner row and a
     * bit in the flag word from column 6473, and labels are added in the order of the checks. For
     * example, with only the first and third checks true, the result is the SMTP label formatted
     * by TRANSPORT_FMT1 with "", followed by the HTTP label and the value of column 6426 formatted
     * by TRANSPORT_FMT2 with SERVER_SEPARATOR. If no check passes, the result is the NONE
     * resource.
     */
    private String describeTransports(DbRecord row, String key) {
        StringBuffer buffer = new StringBuffer();
        // One integer read from the row gives every flag bit tested below.
        BitField flags
                = new BitField(row.getInt(6473));
        
        // The same boolean column is checked with different flag bits in each group of four; only
        // the argument passed to the label method changes between groups.
        if (row.isTrue(6457) && 
                flags.isBitSet(DocumentPartner.FLAG_BIT_1)) {
            appendLabel(buffer, 
                ProtocolLabels.getSmtpLabel(4));
        }
        if (row.isTrue(6428) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_2)) {
            appendLabel(buffer,
                ProtocolLabels.getPopLabel(4));
        }
        if (row.isTrue(6430) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_4)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getHttpLabel(4),
                row.getValue(6426));
        }
        if (row.isTrue(6431) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_8)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getHttpsLabel(4),
                row.getValue(6427));
        }
        if (row.isTrue(6457) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_16)) {
            appendLabel(buffer,
                ProtocolLabels.getSmtpLabel(1));
        }
        if (row.isTrue(6428) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_32)) {
            appendLabel(buffer,
                ProtocolLabels.getPopLabel(1));
        }
        if (row.isTrue(6430) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_64)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getHttpLabel(2),
                row.getValue(6426));
        }
        if (row.isTrue(6431) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_128)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getHttpsLabel(2),
                row.getValue(6427));
        }
        if (row.isTrue(6457) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_256)) {
            appendLabel(buffer,
                ProtocolLabels.getSmtpLabel(3));
        }
        if (row.isTrue(6428) &&
                flags.isBitSet(DocumentPartner.FLAG_BIT_512)) {
            appendLabel(buffer,
                ProtocolLabels.getPopLabel(3));
        }
        if (row.isTrue(6430) &&
                flags.isBitSet(DocumentPartner.ATTR_11)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getHttpLabel(3),
                row.getValue(6426));
        }
        if (row.isTrue(6431) &&
                flags.isBitSet(DocumentPartner.ATTR_12)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getHttpsLabel(3),
                row.getValue(6427));
        }
        
        if (row.isTrue(6467) &&
                flags.isBitSet(DocumentPartner.ATTR_13)) {
            appendLabel(buffer, 
                ProtocolLabels.getSecureFilesystemLabel(7));
        }
        if (row.isTrue(6429) &&
                flags.isBitSet(DocumentPartner.ATTR_14)) {
            appendLabel(buffer,
                ProtocolLabels.getSecureFtpLabel(5));
        }
        if (row.isTrue(6471) &&
                flags.isBitSet(DocumentPartner.ATTR_15)) {
            appendLabel(buffer,
                ProtocolLabels.getSecureJmsLabel(6));
        }
        if (row.isTrue(6448) &&
                flags.isBitSet(DocumentPartner.ATTR_16)) {
            appendLabel(buffer,
                ProtocolLabels.getMqSeriesLabel(6));
        }
        // The two web mailbox entries take their port from a separate table, through getHttpPort
        // or getHttpsPort, instead of from a column of this row.
        if (row.isTrue(6469) &&
                flags.isBitSet(DocumentPartner.ATTR_17)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getSecureWebMailboxHttpLabel(8),
                getHttpPort(key));
        }
        if (row.isTrue(6470) &&
                flags.isBitSet(DocumentPartner.ATTR_18)) {
            appendLabelWithValue(buffer,
                ProtocolLabels.getSecureWebMailboxHttpsLabel(8),
                getHttpsPort(key));
        }
        
        return (buffer.length() != 0) ?
            buffer.toString() : AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NONE");
    }
    
    /**
     * Formats a label with TRANSPORT_FMT1. The first argument is "" when the buffer is empty and
     * SERVER_SEPARATOR otherwise, so only labels after the first get the separator.
     */
    private void appendLabel(StringBuffer buffer, String label) {
        buffer.append(MessageFormat.format(TRANSPORT_FMT1,
                new Object[] {
                    (buffer.length() == 0) ? "" : SERVER_SEPARATOR,
                    label }));
    }

    /**
     * Like appendLabel, but formats with TRANSPORT_FMT2 and passes value as a third argument,
     * which is shown next to the label.
     */
    private void appendLabelWithValue(StringBuffer buffer, String label, String value) {
        buffer.append(MessageFormat.format(TRANSPORT_FMT2,
                new Object[] {
                    (buffer.length() == 0) ? "" : SERVER_SEPARATOR,
                    label,
                    value }));
    }
    
    /**
     * Loads the row of table 17920 keyed by the partner key and returns the port of the URL held
     * in column 17921, as a string. With no row, or a URL that URLex rejects, it returns "".
     */
    private String getHttpPort(String partnerKey) {
        DbRecord record
                = DbTable.loadRowByColumn(17920,
                17920, partnerKey);
        
        // Starts as "", so a missing row or a malformed URL leaves the port part of the label
        // blank.
        String port = "";
        if (record != null) {
            try {
                port = String.valueOf(new URLex(record.getValue(
                        17921)).getPort());
            } catch (MalformedURLException ignore) { }
        }
        return port;
    }
    
    /**
     * Same as getHttpPort, but reads table 18176 and its URL column 18177.
     */
    private String getHttpsPort(String partnerKey) {
        DbRecord record
                = DbTable.loadRowByColumn(18176,
                18176, partnerKey);
        
        String port = "";
        if (record != null) {
            try {
                port = String.valueOf(new URLex(record.getValue(
                        18177)).getPort());
            } catch (MalformedURLException ignore) { }
        }
        return port;
    }
    
    /**
     * Reads the partner's row straight from the database, so describeTransports sees the saved
     * values, not the cached partnerRows.
     */
    private DbRecord findPartnerRecord(String key) {
        return DbTable.loadRowByColumn(6400,
                6400, key);
    }

    /**
     * Builds the Security cell from five boolean columns. Columns 6662 and 6663 each add their own
     * label. Column 6665 adds one of four acknowledgement labels, picked by 6664 and 6678; for
     * example, 6665 true, 6664 false and 6678 true give SYNC_ACK_TEXT. A null row, or a row with
     * none of these set, gives NONE_TEXT.
     */
    private String describeSecurity(DbRecord row) {
        StringBuffer buffer = new StringBuffer();
        if (row != null) {
            if (row.isTrue(6662)) {
                appendSecurityLabel(buffer, SIGN_TEXT);
            }

            if (row.isTrue(6663)) {
                appendSecurityLabel(buffer, ENCRYPT_TEXT);
            }
            
            if (row.isTrue(6665)) {
                if (row.isTrue(6664)) {
                    if (row.isTrue(6678)) {
                        appendSecurityLabel(buffer, SIGNED_SYNC_ACK_TEXT);
                    } else {
                        appendSecurityLabel(buffer, SIGNED_ACK_TEXT);
                    }
                } else {
                    if (row.isTrue(6678)) {
                        appendSecurityLabel(buffer, SYNC_ACK_TEXT);
                    } else {
                        appendSecurityLabel(buffer, ACK_TEXT);
                    }
                }
            }
        }
        // Reached with a null row as well, so a missing detail record still gets NONE_TEXT.
        if (buffer.length() == 0) {
            buffer.append(NONE_TEXT);
        }
        return buffer.toString();
    }
    
    /**
     * Each label is itself a MessageFormat pattern. The first one is filled with "" and later ones
     * with the separator, so "sign" then "encrypt" becomes SIGN_TEXT followed by ENCRYPT_TEXT with
     * the separator inserted.
     */
    private void appendSecurityLabel(StringBuffer buffer, String label) {
        if (buffer.length() == 0) {
            buffer.append(MessageFormat.format(label, EMPTY_ARGS));
        } else {
            buffer.append(MessageFormat.format(label, SEPARATOR_ARGS));
        }
    }
    
    /**
     * True once the number of rows in partnerRows is at least license.getMaxSessions(). For
     * example, 50 rows against a maximum of 50 blocks new and cloned partners.
     */
    protected boolean isPartnerLimitReached() {
        if (partnerRows.count() < license.getMaxSessions()) {
            return false;
        } else {
            return true;
        }
    }
  
    /**
     * Replaces the shared dialog with one for a new DocumentPartner; because it hides on close,
     * the same dialog can be shown again.
     */
    public void openPartnerDialog(JFrame frame) {
        DocumentPartner doc
                = new DocumentPartner(Toolbox.getDbConnection());
        partPropertiesDialog = new PartPropertiesDialog(frame, doc);
        partPropertiesDialog.setHideOnClose(true);
    }
    
    /**
     * Shows the properties dialog for doc. On a return of 0 it records the saved key, then either
     * reloads the whole list (modifyTable false) or updates only the selected row in place
     * (modifyTable true). Any other return leaves the table unchanged.
     */
    protected void showPartnerEditor(DocumentBase doc, boolean modifyTable) {
        PartPropertiesDialog dialog = new PartPropertiesDialog(frame, doc);
        
        if (dialog.showDialog() == 0) {
            selectedKey = doc.getValue(6400);
            
            if (!modifyTable) {
                // Signal other panes that there may have been changes.
                frame.setCertificatesPaneDirty(true);
                
                refreshPartners();
                
            } else {
                // The in-place path needs doc to be a DocumentPartner and the table's selected row
                // to be the one being edited.
                refreshRow((DocumentPartner) doc,
                        selectedKey, table.getSelectedRow());
            }
        }
    }

    /**
     * Checks access and then the partner limit, in that order. It creates a document with columns
     * 6662 and 6663 set to "0", asks for its ID, and then opens the full editor. The editor runs
     * with modifyTable false, because a new row is not yet in the table.
     */
    private void addPartner() {
        if (hasAccess()) {
            if (!isPartnerLimitReached()) {
                DocumentPartner doc
                        = new DocumentPartner(Toolbox.getDbConnection());

                if (doc != null) {                
                    // Disable sign and encrypt.
                    doc.getMqSettings().setValue(6662, "0");
                    doc.getMqSettings().setValue(6663, "0");
                
                    PartIdProfileDialog dialog
                            = new PartIdProfileDialog(frame,
                            AdminMenuPanel.resources.getString("DLG_PART_ID_NEW_TITLE"),
                            doc);
                        
                    // If the ID dialog returns anything but 0, the new document is dropped without
                    // opening the editor.
                    if (dialog.showDialog() == 0) {
                        showPartnerEditor(doc, false);
                    }
                } else {
                    Dialogs.showMessage(frame,
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CANT_CREATE_MSG"), 
                            0);                   
                }
            } else {
                Dialogs.showMessage(frame,
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG"), 
                        0);                
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Opens the single selected partner for editing. It needs edit rights and a key that
     * SettingsStore still has. It then tries a locked load: if loadRecordLocked returns false, the
     * document is locked explicitly. If it returns true with state 2, nothing is opened. Any other
     * state still opens the editor.
     */
    private void editPartner() {
        String key = selectedPartnerKey();
        
        if (key == null) {
            Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NO_SELECTION_MSG"), 0);
            return;
        }
        
        if (canOpen(key)) {
            if (SettingsStore.hasKey(key)) {
                DocumentBase doc = new DocumentPartner(Toolbox.getDbConnection(), key);
                if (doc != null) {
                    int[] state = new int[1];
                    
                    if (!doc.loadRecordLocked(true, state)) {
                        doc.lockDocument();
                    } else if (state[0] == 2) {
                        return;
                    }
                    
                    // Edits update only the selected row, through refreshRow.
                    showPartnerEditor(doc, true);
                } else {
                    Dialogs.showMessage(frame,
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_UNAVAILABLE_MSG"),
                            0);                
                }
            } else {
                Dialogs.showMessage(frame,
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_UNAVAILABLE_MSG"),
                        0);                
            }
        } else {
            Dialogs.showNoAccessToCommunityMessage(frame);
        }
    }
    
    /**
     * Shows the new-group dialog. On a return of 0 it rebuilds the combo, selects the name that
     * was entered and marks the certificates pane dirty.
     */
    private void addCommunity() {
        if (hasAccess()) {
            DocumentPartner doc = new DocumentPartner(Toolbox.getDbConnection());
            
            if (doc != null) {
                NewCommunityDialog dialog = new NewCommunityDialog(frame, doc);
                if (dialog.showDialog() == 0) {
                    // Refresh the group list.
                    reloadCommunities();
                    
                    // Select the newly saved group.
                    communityCombo.setSelectedItem(dialog.getEnteredName());
                    
                    // Signal other panes that groups may have changed.
                    frame.setCertificatesPaneDirty(true);
                }
            } else {
                Dialogs.showMessage(frame, 
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CANT_CREATE_MSG"));                
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Resolves the selected group's id through nameToId, shows the no-partners message when
     * isEmpty is false, and otherwise starts a ConfirmPartnerDeleteTask if canEdit allows it.
     */
    private void confirmDeleteCommunityPartners() {
        String communityName = (String) communityCombo.getSelectedItem();
        String communityId = (String) nameToId.get(communityName);
        
        if (!isEmpty) {
            Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NO_PARTNERS_MSG"), 0);
            return;
        }
        if (canEdit(communityId)) {
            new ConfirmPartnerDeleteTask(this, communityId, frame).start();
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Flips column 6409 for each selected partner, going from the last selected row to the first.
     * keys and rows come from the same getSelectedRows order, so keys[index] belongs to
     * rows[index]. The first validation failure or limit hit returns at once; partners handled
     * earlier in the loop stay saved.
     */
    private void activatePartners() {
        String[] keys = selectedKeys();
        int[] rows = table.getSelectedRows();
        
        if (allEditable(keys)) {
            for (int index = keys.length - 1; index >= 0; index--) {
                DocumentPartner doc
                        = new DocumentPartner(Toolbox.getDbConnection(), keys[index]);
                
                if (doc != null) {
                    // Work for a partner goes on only when loadRecord returns false; when it
                    // returns true, that partner is skipped without a message.
                    if (!doc.loadRecord(true)) {
                        boolean wasActive = doc.isSet(6409);
                        if (!wasActive) {
                            Vector go = new Vector();
                            // Checks run only when the partner is being switched on; a partner
                            // that is already on skips straight to the flip.
                            if (!doc.validate(go)) {
                                String title = Toolbox.getProgramName();
                                String msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_STATUS_ERRORS_MSG");
                                String groupTitle = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_ERRORS");
                                Dialogs.showListDialog(frame,
                                        msg, title, 0, groupTitle, go);
                                return;
                            } else {
                                // The flag is flipped only so that DocumentChecker validates the
                                // partner in its new state. It is flipped back before any return
                                // or save, so the flip at 1046 is the one that counts.
                                doc.toggleFlag(6409);
                                
                                Vector permProblems
                                        = new DocumentChecker(doc).validate();
                                
                                doc.toggleFlag(6409);
                                
                                if (!permProblems.isEmpty()) {
                                    String title = Toolbox.getProgramName();
                                    String msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_STATUS_ERRORS_MSG");
                                    String groupTitle = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_ERRORS");
                                    Dialogs.showListDialog(frame,
                                            msg, title, 0, groupTitle, permProblems);
                                    return;
                                }
                            }
                        }

                        // Query if there's room to activate another.
                        if (!wasActive && isActiveLimitReached()) {                            
                            Dialogs.showMessage(frame,
                                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_MAX_ACTIVE_PARTNERS_MSG"));
                            return;
                        }
                        
                        // After this flip, a true value means the partner is now on, which is when
                        // the certificate check below runs.
                        doc.toggleFlag(6409);

                        // Warn if activating a partner with unapproved certs.
                        if (doc.isSet(6409)) {
                            if (DocumentCertificate.hasRevoked(
                                    Toolbox.getDbConnection(),
                                    doc.getValue(6400),
                                    0)) {
                                Dialogs.showMessage(frame,
                                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_PENDING_CERTS_MSG"));
                            }
                        }

                        // Saves before the row is redrawn, so refreshRow and describeTransports
                        // read the saved values.
                        doc.saveDocument();
                            
                        refreshRow(doc, keys[index], rows[index]);
                    }
                } else {
                    Dialogs.showMessage(frame,
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_UNAVAILABLE_MSG"));                    
                }
            }
        } else {
            Dialogs.showNoAccessToCommunityMessage(frame);
        }
    }
    
    /**
     * True once SettingsStore.countActive() reaches license.getMaxConnections(); for example, 10
     * active against a maximum of 10 blocks another activation.
     */
    private boolean isActiveLimitReached() {
        return SettingsStore.countActive()
                >= license.getMaxConnections();
    }
    
    /**
     * Rewrites one row Vector in place from doc and the database, then keeps rowKeys consistent
     * and reselects the row. The key must be removed before the cells change, because the Vector's
     * hash changes with its contents, and put back afterwards.
     */
    private void refreshRow(DocumentPartner doc, String key, int row) {        
        // Update the GUI.
        Vector rowData = table.getRow(row);
        
        // Clear the old key.
        rowKeys.remove(rowData);
        
        // Update the new values.
        rowData.setElementAt(PartMetaRegistry.getInstance()
                .getDisplayValueByColumn(6409,
                (Object) doc.getValue(6409)), COL_STATUS);
        rowData.setElementAt(doc.getValue(6401), COL_NAME);
        // Transports are read from the database row, while status, name and contact come from doc.
        DbRecord partnerRecord = findPartnerRecord(key);
        String transports = describeTransports(partnerRecord, key);
        rowData.setElementAt(transports, COL_TRANSPORT);
        
        // Security is built from the cached detail row after it has been updated with doc's
        // values.
        DbRecord detailRecord = buildDetailRecord(doc, key);
        String security = describeSecurity(detailRecord);
        rowData.setElementAt(security, COL_SECURITY);
        rowData.setElementAt(doc.getValue(6410), COL_CONTACT);
        
        // Store the key with the new data.
        rowKeys.put(rowData, key);
        
        // Refreshes the table so the changed Vector is redrawn and the sort is applied again.
        table.refresh();
        
        //Make sure the correct row is highlighted.
        int newRow = table.toModelRow(row);
        // Converts the index with toModelRow before reselecting, because the refresh may have
        // moved rows.
        table.setRowSelectionInterval(newRow, newRow);
    }
    
    /**
     * Finds the partner's cached row in partnerDetailRows and copies the five security columns
     * from doc into it, so describeSecurity shows the edit without a reload. The row must exist,
     * since setValue is called on it directly.
     */
    private DbRecord buildDetailRecord(DocumentPartner doc, String key) {
        
        DbRecord detailRecord = partnerDetailRows.findRow(6656, key);
        
        detailRecord.setValue(6662, doc.getValue(6662));
        detailRecord.setValue(6663, doc.getValue(6663));
        detailRecord.setValue(6665, doc.getValue(6665));
        detailRecord.setValue(6664, doc.getValue(6664));
        detailRecord.setValue(6678, doc.getValue(6678));
                
        return detailRecord;
    }
    
    /**
     * Needs exactly one selected partner, room under the partner limit, and canCreate to pass both
     * with no key and with the selected key. It builds a copy with DocumentPartner.createPair,
     * asks for the new ID, and then opens the editor with a full reload.
     */
    private void clonePartner() {
        String partnerKey = selectedPartnerKey();
        
        if (partnerKey == null) {
            Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NO_SELECTION_MSG"));
            return;
        } else if (isPartnerLimitReached()) {
            Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG"));
            return;
        }
        // Both calls resolve to the selected key; the first fails on a multiple selection or an
        // empty one.
        if (canCreate(null)) {
            if (canCreate(partnerKey)) {
                DocumentPartner doc
                        = DocumentPartner.createPair(Toolbox.getDbConnection(), partnerKey);
                
                if (doc != null) {
                    PartIdProfileDialog dialog
                            = new PartIdProfileDialog(frame,
                            AdminMenuPanel.resources.getString("DLG_PART_ID_CLONE_TITLE"),
                            doc);

                    if (dialog.showDialog() == 0) {
                        // Display the clone.
                        showPartnerEditor(doc, false);
                    }
                } else {
                    Dialogs.showMessage(frame, 
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CANT_DUPLICATE_MSG"));
                }
            } else {
                Dialogs.showNoAccessToCommunityMessage(frame);
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Opens MovePartnerDialog for the current group and the selected keys, then reloads the list
     * whatever the dialog returned.
     */
    private void editGroups() {
            String item = (String) communityCombo.getSelectedItem();
            new MovePartnerDialog(frame, item,
                    selectedKeys()).showDialog();
            refreshPartners();
    }
    
    /**
     * Removes the selected group. It refuses a null selection and the default group, which is
     * matched by display name through the collator. It needs canDelete, isEmpty false and a
     * confirmation before the row of table 3072 is deleted.
     */
    private void deleteGroup() {
        String name = (String) communityCombo.getSelectedItem();
        TradingSettings defaults = new TradingSettings();
        
        if (name == null) {
            Dialogs.showMessage(frame, 
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_NO_SELECTION_MSG"));
            return;
        }
        
        if (collator.equals(defaults.getDefaultCommunityName(), name)) {
            Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CANT_DELETE_DEFAULT_MSG"), 0);
        } else {
            // The id comes from nameToId, so the maps must match the combo's contents, as
            // reloadCommunities leaves them.
            String communityId = (String) nameToId.get(name);
            if (canDelete(communityId)) {
                if (!isEmpty) {
                    if (Dialogs.showConfirmDialog(frame,
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CONFIRM_DELETE_MSG"),
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CONFIRM_DELETE_TITLE")) ==
                                    0) {
                        DbTable table
                                = new DbTable(Toolbox.getDbConnection(), 3072);
                        // The group row whose id belongs to the selected name is deleted
                        // and committed. After that the settings entry, both maps and the combo
                        // item are removed, in that order.
                        WhereClauseBuilder where = new
                                WhereClauseBuilder(table);
                        where.whereEquals(3072, communityId);
                        table.setFilter(where);
                        table.deleteWhereFilter();
                        table.commit();
                        SettingsStore.deleteEntry(communityId);
                        nameToId.remove(name);
                        idToName.remove(communityId);
                        communityCombo.removeItem(name);
                        
                        // Signal other panes that may have groups added or removed.
                        frame.setCertificatesPaneDirty(true);
                    }
                } else {
                    Dialogs.showMessage(frame,
                            AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CANT_DELETE_EMPTY_MSG"), 0);
                }
            } else {
                Dialogs.showNoAccessToCommunityMessage(frame);
            }
        }
    }
    
    /**
     * Needs delete rights on every selected partner, checked twice: once through canRunSelection
     * and once with the same keys. It then asks for confirmation and starts a DeletePartnersTask
     * with those keys.
     */
    private void deletePartners() {
        if (canRunSelection()) {
            String[] keys = selectedKeys();
            if (allRunnable(keys)) {
                if (Dialogs.showConfirmDialog(frame,
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CONFIRM_DELETE_ITEM_MSG"),
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CONFIRM_DELETE_TITLE"))
                            == 0) {
                    new DeletePartnersTask(this, keys, frame).start();
                }
            } else {
                Dialogs.showNoAccessToCommunityMessage(frame);
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Exports the single selected partner to an XML file. The default file name is the value
     * SettingsStore holds for the key, trimmed of underscores, with ".xml" added. The directory
     * picked becomes the shared profilesPath.
     */
    private void exportPartner() {
        if (canExportSelection()) {
            ConfirmingFileChooser fileChooser
                    = new ConfirmingFileChooser(FileSystemViewFactory.getPlatformView());
            fileChooser.setDialogTitle(AdminMenuPanel.resources.getString("PANE_PART_EXPORT_TITLE"));
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            fileChooser.setCurrentDirectory(new File(profilesPath));
                
            String extension = XML_EXTENSION;
                
            String partnerKey = selectedPartnerKey();
            String fileName    = SettingsStore.lookupValue(partnerKey);
            fileName = FilenameValidator.trimUnderscores(fileName).concat(extension);
            fileChooser.setSelectedFile(new File(fileName));
            // substring(1) drops the dot, so the filter is given "xml".
            fileChooser.addChoosableFileFilter(
                    new ExtensionFileFilter(extension.substring(1),
                    AdminMenuPanel.resources.getString("PROFILE_FILE")));

            // Both an approved dialog and a non-null file are needed before anything is written.
            if (fileChooser.showSaveDialog(this) ==
                            JFileChooser.APPROVE_OPTION) {
                if (fileChooser.getSelectedFile() != null) {
                    profilesPath = fileChooser.getCurrentDirectory().getPath();
                    ProfileImportExport.exportPartnerAsPartner(partnerKey,
                            fileChooser.getSelectedFile().getAbsolutePath());
                }
            }            
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Refuses when the partner limit is reached. Otherwise it lets the user pick a .xml or .pfl
     * profile, remembers the directory and starts an ImportPartnerFileTask, which is given the
     * file chooser itself.
     */
    private void importPartner() {
        if (isPartnerLimitReached()) {
            Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG"), 0);
        } else {
            JFileChooser fileChooser
                    = new JFileChooser(FileSystemViewFactory.getPlatformView());

            fileChooser.setDialogTitle(AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"));
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            fileChooser.setCurrentDirectory(new File(profilesPath));    
            fileChooser.addChoosableFileFilter(
                    new ExtensionFileFilter(new String[] { "xml", "pfl" },
                    AdminMenuPanel.resources.getString("PROFILE_FILE")));

            if (fileChooser.showOpenDialog(frame) ==
                            JFileChooser.APPROVE_OPTION) {
                if (fileChooser.getSelectedFile() != null) {
                    profilesPath = fileChooser.getCurrentDirectory().getPath();
                    new ImportPartnerFileTask(this, fileChooser, frame).start();
                }
            }
        }
    }
    
    
    /**
     * Looks up the profile's routing id in SettingsStore and returns column 6409 of that row; an
     * id with no row gives false.
     */
    private boolean isEnabledInStore(ServerProfile doc) {
        DbRecord row = SettingsStore.findRow(doc.getRoutingId());
        if (row != null) {
            return row.isTrue(6409);
        }
        return false;
    }
    
    /**
     * Completes the import process after a partner profile file has been
     * successfully parsed.
     */
    private void completeImport(PartnerDocument importDocument, String community) {
        // Errors that validateTransportType reports are removed from the full validation result,
        // so they alone do not make the import invalid.
        ServerProfile document = importDocument.getDocument();
        DocumentChecker checker
                = new DocumentChecker(document);
        Vector error = checker.validate();
        
        error.removeAll(checker.validateTransportType());
        
        // An empty error list means valid; an invalid profile gets SSL switched off before it is
        // saved, then opens in the editor.
        boolean valid = error.isEmpty() ? true : false;
        
        boolean modal = false;
        boolean certInvalid = false;
        
        try {
            if (!valid) {
                document.setSslEnabled(false);
            }
            
            if (importDocument.save()) {
                // The group entry is written only after a successful save, and only when a group
                // name was passed in.
                if (community != null) {
                    SettingsStore.insertEntry(
                            document.getRoutingId(), community);
                    document.setGroupCommunity(community);
                }
                // certInvalid stays false unless the save succeeded and checkCertificates reported
                // true.
                certInvalid = importDocument.checkCertificates();
            } else {
                String msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_FAILED_MSG");
                Dialogs.showMessage(frame,
                        msg, AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"),
                        0);
                return;
            }
        } catch (CertificateCreationException ex) {
            // A certificate failure shows its message with type 2 but does not return, so the
            // import goes on to the dialogs below with certInvalid still false.
            Toolbox.printStackTraceIfDebugMode(ex);
            String msg = ex.getMessage();
            if (msg == null) {
                msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_CERT_FAILURE");
            }
            Dialogs.showMessage(frame, msg,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"),
                    2);
        } catch (Exception e) {
            // Any other exception ends the import, and the list is not refreshed.
            Toolbox.printStackTraceIfDebugMode(e);
            String msg = e.getMessage();
            if (msg == null) {
                msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_FAILED_MSG");
            }
            Dialogs.showMessage(frame, msg,
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"),
                    0);
            return;
        }
        
        if (certInvalid) {
            Dialogs.showMessage(frame, 
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_CERT_INVALID_MSG"),
                    AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"),
                    2);
        }
        
        // Tab 0 opens by default; 2 is used when a valid profile fails hasAutomation or
        // isValidHost.
        int tab = 0;
        if (valid == false) {
            // Display the profile dialog.
            modal = true;
            
            // Display the errors.
            showImportErrors(error);
        } else {
            // For example, a valid profile whose host check fails shows the MSG2 notice, then
            // opens the editor on tab 2; a profile that passes both shows MSG1 and opens no
            // dialog.
            if (!document.hasAutomation() || !document.isValidHost()) {
                // Display the profile dialog.
                modal = true;
                
                // Warn about missing certs.
                tab = 2;
                Dialogs.showMessage(frame,
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_SUCCEEDED_MSG2"),
                        1);
            } else {
                // Display a confirmation.
                Dialogs.showMessage(frame,
                        AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_SUCCEEDED_MSG1"),
                        1);
            }
        }
        
        // Without the editor, the document is unlocked and its routing id becomes selectedKey.
        if (modal == false) {
            document.unlockDocument();
            
            selectedKey = document.getRoutingId();
            
            // Signal other panes that there may have been changes.
            frame.setCertificatesPaneDirty(true);
        } else {
            // The document is locked for the whole time the editor is open.
            document.lockDocument();

            PartPropertiesDialog dialog
                    = new PartPropertiesDialog(frame, document);
            dialog.setSelectedTab(tab);

            if (dialog.showDialog() == 0) {
                selectedKey = document.getValue(6400);
                
                // Signal other panes that there may have been changes.
                frame.setCertificatesPaneDirty(true);
            } else {
                // If the editor is cancelled, column 6409 is set to "0" and saved, so an imported
                // profile the user did not confirm stays switched off.
                document.setValue(6409, "0");
                document.saveDocument();
            }
        }
        
        // Reached on every path except the save failure and the general exception, which return
        // earlier.
        refreshPartners();
    }
    
    /**
     * Lists the validation errors in a dialog of type 1, under the import-errors title and group
     * heading.
     */
    private void showImportErrors(Vector error) {
        String title = Toolbox.getProgramName();
        String msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_ERRORS_MSG");
        String groupTitle = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_ERRORS");
        
        Dialogs.showListDialog(frame, msg, title, 
                1, groupTitle, error);
    }

    /**
     * InstantiationException and IOException get fixed resource messages; any other exception uses
     * its own message, or the invalid-profile text when that message is null.
     */
    private String importErrorMessage(Exception e) {
        if (e instanceof InstantiationException) {
            return AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_INVALID_MSG");
        }
        if (e instanceof IOException) {
            return AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_INVALID_FILE");
        }
        String msg = e.getMessage();
        if (null == msg) {
            msg = AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_INVALID_MSG");
        }
        return msg;
    }

    /**
     * Selects every row; an empty table skips the call, since there is no row 0 to select.
     */
    private void selectAllRows() {
        if (isAlwaysAllowed()) {
            int rc = table.getRowCount();
            if (rc > 0) {
                table.setRowSelectionInterval(0, rc - 1);
            }
        }
    }
    
    /**
     * Decides whether canOpen and canCreate refuse to act.
     */
    private boolean multipleRowsSelected() {
        return table.getSelectedRowCount() > 1;
    }

    /**
     * Gets the currently selected partner key.
     * @return the key, or <code>null</code> if the key cannot be found.
     */
    protected String selectedPartnerKey() {
        // Uses only the lead selected row; a row whose Vector is not in rowKeys gives null.
        int row = table.getSelectedRow();
        return (row != -1)
                ? (String) rowKeys.get(table.getRow(row)) : null;
    }

    /**
     * Gets an array of keys representing the current selection.
     * @return the keys, or an empty array if no rows have been selected.
     */
    private String[] selectedKeys() {
        // Keys come back in the order of getSelectedRows, which activatePartners relies on to pair
        // keys with row indexes. A row missing from rowKeys leaves a null in the array.
        int[] rows = table.getSelectedRows();
        if (rows.length > 0) {
            String[] keys = new String[rows.length];
        
            for (int i = 0; i < rows.length; i++) {
                keys[i] = (String) rowKeys.get(table.getRow(rows[i]));
            }
            return keys;
        } else {
            return new String[0];
        }
    }
    
    /**
     * The background is set after super.updateUI, so it follows the current look and feel's table
     * background.
     */
    public void updateUI() {
        super.updateUI();
        setBackground(UIManager.getColor("Table.background"));
    }
    
    /**
     * The View menu is rebuilt before the bars are attached, so it is current each time the page
     * is shown.
     */
    public void attachBars() {
        refreshViewMenu();
        super.attachBars();
    }
    
    /**
     * Clears the View menu and fills it through populateViewMenu, then adds Columns and Refresh;
     * Refresh is bound to F5.
     */
    private void refreshViewMenu() {
        if (menuIndex != -1) {
            JMenu viewMenu = menuBar.getMenu(menuIndex);
            viewMenu.removeAll();

            populateViewMenu(viewMenu);
            
            viewMenu.addSeparator();
            MnemonicAction action;
            viewMenu.add(action = actions.getItem("Columns")).setMnemonic(action.getMnemonic());
            viewMenu.addSeparator();
            JMenuItem menuItem;
            menuItem = viewMenu.add(action = actions.getItem("Refresh"));
            menuItem.setMnemonic(action.getMnemonic());
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }
    }

    /**
     * Saves the column layout and detaches both listeners from the static combo, so a disposed
     * pane no longer reacts to group changes made in other panes.
     */
    public void onDispose() {
        table.saveColumnConfig(profileConfig);
        if (itemListener != null) {
            communityCombo.removeItemListener(itemListener);
            itemListener = null;
        }
        if (newGroupListener != null) {
            communityCombo.removePropertyChangeListener(NEW_GROUP_PROPERTY, newGroupListener);
            newGroupListener = null;
        }
    }
    
    /**
     * The saved name is what reloadCommunities selects when the combo had no previous item.
     */
    private void setConfigName(String name) {
        AdminConfig.getInstance().getPartnerView().setSelectedGroupName(name);
    }
    
    /**
     * Starts printing only after the user confirms the formatted printing warning.
     */
    private void printPartners() {
        Object[] args = { AdminMenuPanel.resources.getString("PANE_PART_ADMIN_PRINT_WARNING") };
        if (Dialogs.showConfirmDialog(frame,
                MessageFormat.format(AdminMenuPanel.resources.getString("PRINTING_WARNING"), args),
                AdminMenuPanel.resources.getString("PRINT_TITLE"))
                == 0) {
            new SelectDefaultRowAction(this, frame).start();
        }
    }
    
    private boolean isAlwaysEnabled() {
        return true;
    }
    
    private boolean isAlwaysAllowed() {
        return true;
    }
    
    /**
     * Read rights on the security document, with no specific key, decide whether adding a partner
     * or group is allowed.
     */
    private boolean hasAccess() {
        return DocumentPartner.canRead(
                Toolbox.getSecurityDocument(), null);
    }
    
    /**
     * True when rowList has any entries.
     */
    protected boolean hasPartners() {
        return rowList.size() != 0;
    }
    
    protected boolean canEditSelected() {
        return canEdit((String) null);
    }
    
    /**
     * Returns true only when logging is licensed, an administrator is logged in, a group id can be
     * resolved (from the argument or the selected combo name), isEmpty is true, and canSubmit
     * allows that id. Any missing piece returns false.
     */
    protected boolean canEdit(String communityId) {
        // Determine if the current user has permissions to edit the group.
        if (license.isLogEnabled() && Toolbox.isAdministratorLoggedIn()) {
            // Use the selected group by default
            if (communityId == null) {
                String communityName = (String) communityCombo.getSelectedItem();
                if (communityName != null) {
                    communityId = (String) nameToId.get(communityName);
                }
            }
            if (communityId != null && isEmpty) {
                return DocumentPartner.canSubmit(
                        Toolbox.getSecurityDocument(), communityId);
            }
        }
        return false;
    }
    
    protected boolean canDeleteSelected() {
        return canDelete((String) null);
    }
    
    /**
     * Resolves the group id the same way as canEdit, but needs isEmpty false and canPublish; it
     * has no license or administrator check.
     */
    protected boolean canDelete(String communityId) {
        if (communityId == null) {
            String communityName = (String) communityCombo.getSelectedItem();
            if (communityName != null) {
                communityId = (String) nameToId.get(communityName);
            }
        }
        if (communityId != null && !isEmpty) {
            return DocumentPartner.canPublish(
                    Toolbox.getSecurityDocument(), communityId);
        }
        return false;
    }
   
    private boolean canOpenSelected() {
        return canOpen((String) null);
    }
    
    /**
     * Fails on a multiple selection or when no key can be found; a null argument falls back to the
     * selected row's key.
     */
    private boolean canOpen(String key) {
        if (multipleRowsSelected()) {
            return false;
        } else if (key == null) {
            key = selectedPartnerKey();
        }

        if (key == null) {
            return false;
        }

        // Determine if the current user has edit rights to partner.
        return DocumentPartner.canSubmit(
                Toolbox.getSecurityDocument(), key);
    }
    
    protected boolean canCreateSelected() {
        return canCreate((String) null);
    }
    
    /**
     * Same selection rules as canOpen, but the final test is canManage.
     */
    protected boolean canCreate(String key) {
        if (multipleRowsSelected()) {
            return false;
        }
        if (key == null) {
            key = selectedPartnerKey();
        }
        if (key == null) {
            return false;
        }
        return DocumentPartner.canManage(
                Toolbox.getSecurityDocument(), key);
    }
    
    /**
     * An empty array tells allRunnable to use the current selection.
     */
    private boolean canRunSelection() {
        return allRunnable(new String[0]);
    }
    
    /**
     * Returns true only when at least one key is present and canPublish allows every key; one
     * refusal or an empty selection returns false.
     */
    private boolean allRunnable(String[] keys) {
        if (keys.length == 0) {
            keys = selectedKeys();
        }
        if (keys.length != 0) {
            for (int index = 0; index < keys.length; index++) {
                if (!DocumentPartner.canPublish(
                        Toolbox.getSecurityDocument(), keys[index])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    protected boolean canEditMultiple() {
        return allEditableMultiple(new String[0]);
    }
    
    /**
     * Also needs more than one known group, since with one group there is nowhere to move partners
     * to; then every key must pass canSubmit.
     */
    protected boolean allEditableMultiple(String[] keys) {
        if (keys.length == 0) {
            keys = selectedKeys();
        }
        if (keys.length == 0 || idToName.size() <= 1) {
            return false;
        }
        for (int index = 0; index < keys.length; index++) {
            if (!DocumentPartner.canSubmit(
                    Toolbox.getSecurityDocument(), keys[index])) {
                return false;
            }
        }
        return true;
    }
    
    private boolean canEditSelection() {
        return allEditable(new String[0]);
    }
    
    /**
     * Returns true only when the selection is not empty and canSubmit allows every key.
     */
    private boolean allEditable(String[] keys) {
        if (keys.length == 0) {
            keys = selectedKeys();
        }
        if (keys.length == 0) {
            return false;
        }
        for (int index = 0; index < keys.length; index++) {
            if (!DocumentPartner.canSubmit(
                    Toolbox.getSecurityDocument(), keys[index])) {
                return false;
            }
        }
        return true;
    }
    
    private boolean canExportSelection() {
        return canExportSingle(new String[0]);
    }
    
    /**
     * Needs export to be allowed and exactly one key; for example, two selected rows return false.
     */
    private boolean canExportSingle(String[] keys) {
        if (StartAdmin.isPartnerExportAllowed()) {
            if (keys.length == 0) {
                keys = selectedKeys();
            }
            return keys.length == 1;
        }
        return false;
    }
    
    /**
     * Write rights with no specific key.
     */
    private boolean canView() {
        return DocumentPartner.canWrite(
                Toolbox.getSecurityDocument(), null);
    }
    
    private boolean isAlwaysAvailable() {
        return true;
    }
    
    /**
     * Fires with old value true and new value false, so the values differ and listeners are
     * notified.
     */
    public static void fireNewGroupChanged() {
        communityCombo.firePropertyChange(NEW_GROUP_PROPERTY, true, false);
    }

    /**
     * Static accessors let the actions, tasks and listeners of this package reach the pane's
     * private members.
     */
    static boolean canLock(PartnerProfilesPane pane) { return pane.hasAccess(); }

    /**
     * Each static method below simply forwards to the private method it names, so the action, task
     * and listener classes can use them.
     */
    static boolean canCopy(PartnerProfilesPane pane) { return pane.canOpenSelected(); }

    static boolean canGroup(PartnerProfilesPane pane) { return pane.canRunSelection(); }

    static boolean canHold(PartnerProfilesPane pane) { return pane.canEditSelection(); }

    static boolean canConfigure(PartnerProfilesPane pane) { return pane.canView(); }

    static boolean canReset(PartnerProfilesPane pane) { return pane.isAlwaysEnabled(); }

    static boolean canImport(PartnerProfilesPane pane) { return pane.canExportSelection(); }

    static boolean canZoom(PartnerProfilesPane pane) { return pane.isAlwaysAvailable(); }

    static boolean canPreview(PartnerProfilesPane pane) { return pane.isAlwaysAllowed(); }

    /**
     * These are instance methods, so callers need a reference to the pane.
     */
    boolean canValidate() { return canEditSelected(); }

    boolean canRefresh() { return canDeleteSelected(); }

    boolean canArchive() { return canEditMultiple(); }

    boolean canReload() { return hasPartners(); }

    /**
     * Each show, reset, toggle, validate, refresh, archive, reload and apply method runs exactly
     * one private command, as written.
     */
    static void showTransportPane(PartnerProfilesPane pane) { pane.addPartner(); }

    static void showServicePane(PartnerProfilesPane pane) { pane.editPartner(); }

    static void showExportPane(PartnerProfilesPane pane) { pane.clonePartner(); }

    static void showGroupPane(PartnerProfilesPane pane) { pane.deletePartners(); }

    static void showHoldPane(PartnerProfilesPane pane) { pane.activatePartners(); }

    static void showConfigPane(PartnerProfilesPane pane) { pane.printPartners(); }

    static void showImportPane(PartnerProfilesPane pane) { pane.exportPartner(); }

    static void showZoomPane(PartnerProfilesPane pane) { pane.importPartner(); }

    static void reset(PartnerProfilesPane pane) { pane.selectAllRows(); }

    static void toggle(PartnerProfilesPane pane) { pane.addCommunity(); }

    static void validate(PartnerProfilesPane pane) { pane.confirmDeleteCommunityPartners(); }

    static void refresh(PartnerProfilesPane pane) { pane.deleteGroup(); }

    static void archive(PartnerProfilesPane pane) { pane.editGroups(); }

    static void reload(PartnerProfilesPane pane) { pane.showFindDialog(); }

    static void applySelection(PartnerProfilesPane pane) { pane.refreshPartners(); }

    static void refreshPartnerList(PartnerProfilesPane pane) { pane.refreshPartners(); }

    static License getLicense() { return license; }

    static License getLicenseHelper() { return license; }

    /**
     * These setters replace the cached DbTables that isPartnerLimitReached and buildDetailRecord
     * read.
     */
    static void setPartnerTable(PartnerProfilesPane pane, DbTable table) { pane.partnerRows = table; }

    static DbTable partnerTable(PartnerProfilesPane pane) { return pane.partnerRows; }

    static void setProfileTable(PartnerProfilesPane pane, DbTable table) { pane.partnerDetailRows = table; }

    static DbTable profileTable(PartnerProfilesPane pane) { return pane.partnerDetailRows; }

    /**
     * Hands out the live map, not a copy, so callers must follow the same remove-before-change
     * rule for row Vectors.
     */
    static Hashtable rowKeys(PartnerProfilesPane pane) { return pane.rowKeys; }

    static Vector rowNames(PartnerProfilesPane pane) { return pane.rowList; }

    static Hashtable profileIdMap(PartnerProfilesPane pane) { return pane.nameToId; }

    /**
     * The group shown holds its id in selectedName; the loader keeps only rows of that group.
     */
    static void setSelectedKey(PartnerProfilesPane pane, String communityId) { pane.selectedName = communityId; }

    /**
     * Writes the same field as setSelectedKey.
     */
    static void setCurrentKey(PartnerProfilesPane pane, String communityId) { pane.selectedName = communityId; }

    static String currentKey(PartnerProfilesPane pane) { return pane.selectedName; }

    static String selectedKey(PartnerProfilesPane pane) { return pane.selectedKey; }

    /**
     * Sets the key of the partner most recently saved.
     */
    static void setPendingProfile(PartnerProfilesPane pane, String partnerKey) { pane.selectedKey = partnerKey; }

    static Collator collator(PartnerProfilesPane pane) { return pane.collator; }

    static String describeError(PartnerProfilesPane pane, Exception e) { return pane.importErrorMessage(e); }

    /**
     * Runs the whole completeImport flow for a parsed document, including its dialogs.
     */
    static void importDocument(PartnerProfilesPane pane, PartnerDocument document, String community) { pane.completeImport(document, community); }

    static boolean hasActiveLimit(PartnerProfilesPane pane) { return pane.isActiveLimitReached(); }

    /**
     * Despite its name, it returns column 6409 of the profile's SettingsStore row.
     */
    static boolean canActivate(PartnerProfilesPane pane, ServerProfile doc) { return pane.isEnabledInStore(doc); }

    /**
     * The key is needed only for the two web mailbox ports; every other part of the summary comes
     * from the row.
     */
    static String buildProfileSummary(PartnerProfilesPane pane, DbRecord row, String key) { return pane.describeTransports(row, key); }

    static String buildCertificateSummary(PartnerProfilesPane pane, DbRecord row) { return pane.describeSecurity(row); }
}
