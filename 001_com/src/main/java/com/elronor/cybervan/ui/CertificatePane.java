package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SelectionTree;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * All user interaction with certificates is defined here.  The certificate
 * tree is maintained here as well.
 */
public class CertificatePane extends AdminPage implements DataListener, PopupMenuProvider {
    
    public final static String certificatesTitle = resources.getString("CERTIFICATES");
    
    protected SelectionTree certTree;
    
    /**
     * A map with key = tree leaf nodes (Certificate Names) and
     * value = certificate key in database
     */
    protected Hashtable certIds;
    
    /**
     * A map with key = tree leaf nodes (profile names) and
     * value = profile key in database
     */
    protected Hashtable profileIds;
    
    /**
     * A map with key = tree leaf nodes (partner names) and
     * value = partner key in database
     */
    protected Hashtable partnerIds;
    
    protected Hashtable entries;
    
    protected DbTable dbHandler;
    
    /**
     * This is read once when the class loads, so later changes to the path are not seen here.
     */
    static String certsPath = Toolbox.getCertsPath();
    
    protected final static String activeStatus = resources.getString("ACTIVE");
    
    protected final static String validStatus = resources.getString("VALID");
    
    protected final static String pendingStatus = resources.getString("PENDING");
    
    protected final static String retiredStatus = resources.getString("RETIRED");
    
    protected final static String unknownStatus = resources.getString("UNKNOWN");
    
    protected final static String signatureCertLabel = resources.getString("PANE_CERT_SIGNATURE");
    
    protected final static String encryptionCertLabel = resources.getString("PANE_CERT_ENCRYPTION");
    
    protected final static String bothCertLabel = resources.getString("PANE_CERT_BOTH");
    
    protected final static String unknownLabel = resources.getString("UNKNOWN");
    
    /**
     * The view menu index in the menu bar.
     */
    protected int viewMenuIndex = -1;
    
    /**
     * The view retired certificates item.
     */
    protected JCheckBoxMenuItem viewRetiredItem;
    
    /**
     * Constructs a configuration pane for certificate management.
     * @param frame Frame containing this pane
     */
    public CertificatePane(FrameAdmin frame) {
        super(frame);
        actions = new TableActionMenu(this);
        // Actions are registered before the toolbar and menus are built, because both look actions
        // up by name. certTree is only created at the end of the constructor, so nothing run
        // before initTree may touch it.
        registerActions();
        currentAction = new MenuAction(frame, certificatesTitle, getMnemonic("CERTIFICATES_NM"), Toolbox.getImage(resources.getString("CERTIFICATE_GIF")));
        frame.addPage(this);
        setTitleText(getName());
        
        // This is an overridable call made from the constructor, so a subclass version runs before
        // that subclass's own fields are initialised.
        addToolbarButtons();
        addMenus();
        
        initStatusBar();
        initToolbar();
        initTree();
        
    }
    
    		/**
     * Initialize the tree.
     */
    private void initTree() {
        certTree = new SelectionTree();
        certTree.setCellRenderer(new ProfileTreeCellRenderer());
        certTree.setRootVisible(false);
        ScrollPane pane = new ScrollPane(certTree);
        pane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
        add(pane, 1);
        certTree.addTreeSelectionListener(new TreeSelectionHandler(this));
        certTree.addMouseListener(new ProfileClickListener(this, certTree));
        certTree.addMouseListener(new PopupMouseListener(this, certTree));
        // The popup listener is also on the scroll pane, so clicking the empty area below the tree
        // opens the popup too. With no node selected, getPopupMenu then offers only the items that
        // need no selection.
        pane.addMouseListener(new PopupMouseListener(this, certTree));
    }
    
    		/**
     * Add the buttons to the toolbar.
     */
    protected void addToolbarButtons() {
        toolBar.addAction(actions.getItem("New"));
        toolBar.addAction(actions.getItem("Open"));
        toolBar.addAction(actions.getItem("Delete"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(actions.getItem("Refresh"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
    }
    
    /**
     * Add the menus to the menu bar.
     */
    protected void addMenus() {
        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        menuBar.add(createViewMenu());
        // This must be read right after the view menu is added and before the tools and window
        // menus, so that it holds the view menu's position. rebuildViewMenu finds the menu by this
        // index and does nothing while it is still -1.
        viewMenuIndex = menuBar.getMenuCount() - 1;
        
        menuBar.add(createToolsMenu());
        menuBar.add(createHelpMenu());
    }
    
    /**
     * Create the file menu.
     * @return the file menu
     */
    protected JMenu createFileMenu() {
        MenuRegistry registry = AdminMenuManager.getInstance();
        JMenu file = new JMenu(getResourceString("FILE_MENU"));
        file.setMnemonic(getMnemonic("FILE_MENU_NM"));
        
        JMenuItem menuItem;
        MnemonicAction action;
        
        menuItem = file.add(action = actions.getItem("New"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        
        menuItem = file.add(action = actions.getItem("Open"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        
        file.addSeparator();
        
        file.add(action = actions.getItem("Export")).setMnemonic(action.getMnemonic());
        file.add(action = actions.getItem("Import")).setMnemonic(action.getMnemonic());
        file.add(action = registry.getItem("ExportConfig")).setMnemonic(action.getMnemonic());
        
        file.addSeparator();
        
        file.add(action = registry.getItem("Exit")).setMnemonic(action.getMnemonic());
        return file;
    }
    
    /**
     * Create the edit menu.
     * @return the edit menu
     */
    protected JMenu createEditMenu() {
        JMenu edit = new JMenu(getResourceString("EDIT_MENU"));
        edit.setMnemonic(getMnemonic("EDIT_MENU_NM"));
        
        JMenuItem menuItem;
        MnemonicAction action;
        
        menuItem = edit.add(action = actions.getItem("Delete"));
        menuItem.setMnemonic(action.getMnemonic());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        
        return edit;
    }
    
    /**
     * Create the view menu.
     * @return the view menu
     */
    protected JMenu createViewMenu() {
        JMenu view = new JMenu(getResourceString("VIEW_MENU"));
        view.setMnemonic(getMnemonic("VIEW_MENU_NM"));
        
        return view;
    }
    
    		/**
     * Registers the actions for this pane.
     */
    private void registerActions() {
        
        actions.putItem("New", createNewAction());
        actions.putItem("Open", createOpenAction());
        actions.putItem("Delete", createDeleteAction());
        actions.putItem("Refresh", createRefreshAction());
        actions.putItem("Export", createExportAction());
        actions.putItem("Import", createImportAction());
        actions.putItem("ViewRetired", createViewRetiredAction());
    }
    
    /**
     * Create the 'new' action.
     * @return the new action
     */
    private MnemonicAction createNewAction() {
        return new CompareAction(this, getResourceString("NEW_MENU_ITEM"), getMnemonic("NEW_MENU_ITEM_NM"), Toolbox.getImage(resources.getString("TOOLBAR_NEW_GIF")));
    }
    
    /**
     * Create the 'open' action.
     * @return the open action
     */
    private MnemonicAction createOpenAction() {
        return new ExportAction(this, getResourceString("OPEN_MENU_ITEM"), getMnemonic("OPEN_MENU_ITEM_NM"), Toolbox.getImage(resources.getString("TOOLBAR_OPEN_GIF")));
    }
    
    /**
     * Create the 'delete' action.
     * @return the delete action
     */
    private MnemonicAction createDeleteAction() {
        return new PrintAction(this, getResourceString("DELETE_MENU_ITEM"), getMnemonic("DELETE_MENU_ITEM_NM"), Toolbox.getImage(resources.getString("TOOLBAR_DELETE_GIF")));
    }
    
    /**
     * Create the 'import' action.
     * @return the import action
     */
    private MnemonicAction createImportAction() {
        return new LogViewAction(this, getResourceString("IMPORT_MENU_ITEM"), getMnemonic("IMPORT_MENU_ITEM_NM"), null);
    }
    
    /**
     * Create the 'export' action.
     * @return the export action
     */
    private MnemonicAction createExportAction() {
        return new FilterAction(this, getResourceString("EXPORT_MENU_ITEM"), getMnemonic("EXPORT_MENU_ITEM_NM"), null);
    }
    
    /**
     * Create the 'refresh' action.
     * @return the refresh action
     */
    private MnemonicAction createRefreshAction() {
        return new SortAction(this, getResourceString("REFRESH_MENU_ITEM"), getMnemonic("REFRESH_MENU_ITEM_NM"), Toolbox.getImage(resources.getString("REFRESH_GIF")));
    }
    
    /**
     * Create the 'view retired certificates' action.
     * @return the view retired certificates action
     */
    private MnemonicAction createViewRetiredAction() {
        return new SelectionToggleAction(this, getResourceString("VIEW_RETIRED_CERTS_MENU_ITEM"), getMnemonic("VIEW_RETIRED_CERTS_MENU_ITEM_NM"), null);
    }
    
    /**
     * PopupMenuProvider implementation.  Calculates a popup based on the
     * current selection.
     * @return the popup menu
     */
    public JPopupMenu getPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        Object node = certTree.getSelectedNode();
        // Delete, Export and Open appear only when a node is selected. Import, the root list, CRL
        // and New entries are always present.
        if (node != null) {
            menu.add(actions.getItem("Delete"));
            menu.addSeparator();
            menu.add(actions.getItem("Export"));
        }
        menu.add(actions.getItem("Import"));
        menu.addSeparator();
        MenuRegistry reg = AdminMenuManager.getInstance();
        menu.add(reg.getItem("EditRootList"));
        menu.add(reg.getItem("EditCRLs"));
        menu.addSeparator();
        menu.add(actions.getItem("New"));
        if (node != null)
            menu.add(actions.getItem("Open"));
        return menu;
    }
    
    		/**
     * Refresh the certificate pane view.
     */
    private void refreshView() {
        setActive(true);
        initialize();
    }
    
    /**
     * Initializes the data for this pane.
     */
    public void initialize() {
        // When inactive, this only shows the count of the certificates already held and does not
        // reload. refreshView sets the pane active first, so a refresh always starts a load.
        if (!isActive()) {
            setStatusMessage(recordCountMessage());
            return;
        }
        
        setStatusMessage(resources.getString("PANE_CERT_LOADING"));
        // The tree is filled by the started task, so this returns before loading finishes. The
        // loading message stays until the status is set again.
        setLoading(true);
        new LoadCertificateTreeTask(this, frame).start();
    }
    
    		/**
     * Should we show retired certificates.
     * @return true if showing retired certificates
     */
    private boolean isViewRetiredSelected() {
        // viewRetiredItem stays null until getViewRetiredItem has run, so this may only be called
        // after the view menu has been rebuilt.
        return viewRetiredItem.isSelected();
    }
    
    /**
     * Return a String describing the number of records in the data store.
     * @return the string with the record count
     */
    protected String recordCountMessage() {
        // Only certificate leaves are counted; profile and partner nodes are not in certIds. An
        // empty tree reports 0.
        return MessageFormat.format(resources.getString("PANE_CERT_RECORD_COUNT"), new Integer(certIds.size()));
    }
    
    		/**
     * Shows the certificate dialog for the given certificate without
     * refreshing the view afterwards.
     * @param hexCert hex-encoded certificate
     */
    public void viewCertificate(String hexCert) {
        // Viewing passes false as verifyCaFlag, so the tree is not reloaded after the dialog. It
        // passes true as verifyChainFlag.
        importFromFile(hexCert, false, true);
    }
    
    /**
     * Opens the certificate dialog for the selected profile and refreshes
     * the view if successful.
     */
    private void editSelectedCertificate() {
        openCertificateEditor(true);
    }
    
    		/**
     * Open the NewCertificateDialog and then refresh the view if successful.
     * @param hexCert hex-encoded certificate
     * @param verifyCaFlag whether to refresh the view after a successful dialog
     * @param verifyChainFlag flag handed to the dialog
     */
    void importFromFile(String hexCert, boolean verifyCaFlag, boolean verifyChainFlag) {
        // Only a null hexCert is refused here; any non-null string goes on to the rights check.
        if (canImport(hexCert)) {
            String issuerDisplay = DbHelper.lookupValue(hexCert);
            NewCertificateDialog ncDlg = new NewCertificateDialog(frame, issuerDisplay, hexCert, verifyChainFlag);
            // A showDialog result of 0 counts as success. Any other result leaves the tree as it
            // is.
            if (ncDlg.showDialog() == 0) {
                if (verifyCaFlag)
                    refreshView();
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    		/**
     * Opens the certificate dialog for the selected profile.
     * @param verifyFlag whether to refresh the view after a successful dialog
     * @see #importFromFile
     * @see #editSelectedCertificate
     */
    private void openCertificateEditor(boolean verifyFlag) {
        if (canEditSelected()) {
            // Make sure the user selected a profile node
            Object object = certTree.getSelectedNode();
            Object id = null;
            if (object != null) {
                // Only profile nodes have an entry in profileIds, so certificate and partner nodes
                // fall through to the no-selection message.
                id = profileIds.get(object);
            }
            if (object == null || id == null) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_SELECTION_MSG"));
                return;
            }
            // profileIds values are cast to String, so anything else stored there throws
            // ClassCastException.
            String certKey = (String) id;
            String issuerDisplay = DbHelper.lookupValue(certKey);
            NewCertificateDialog ncDlg = new NewCertificateDialog(frame, issuerDisplay, certKey);
            if (ncDlg.showDialog() == 0) {
                if (verifyFlag)
                    refreshView();
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Opens the certificate dialog for a selected certificate, or the
     * certificate list dialog for a selected profile or partner; the view is
     * refreshed when the list dialog succeeds.
     * @see #canViewSelected
     * @see CertificateViewDialog
     */
    private void viewSelectedCertificate() {
        // Make sure the user has the ability to do so
        if (!canViewSelected()) {
            Dialogs.showNoAccessToOptionMessage(frame);
            return;
        }
        // Make sure the user selected a node
        Object object = certTree.getSelectedNode();
        if (object == null) {
            Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_SELECTION_MSG"));
            return;
        }
        DocumentBase doc = null;
        // The maps are tried in a fixed order: certificates, then profiles, then partners. The
        // first map that holds the node decides which dialog opens.
        Object key = certIds.get(object);
        if (key != null) {
            doc = DocumentCertificate.load(Toolbox.getDbConnection(), key.toString());
            if (doc != null) {
                // The certificate object is looked up by the issuer and serial values stored in
                // the loaded document.
                CrossworksCertificate cyberCert = SecurityHelper.getCertificateByIssuerSerial(doc.getValue(2566), doc.getValue(2567));
                CertificateViewDialog certViewDlg = new CertificateViewDialog(frame, cyberCert);
                certViewDlg.showDialog();
            } else {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_CERT_NOT_AVAILABLE_MSG"));
                return;
            }
            return;
        }
        key = profileIds.get(object);
        
        if (key != null) {
            Vector vCerts = DocumentCertificate.listServerCertificates(key.toString());
            if (vCerts.size() > 0) {
                // 1 is passed for a profile's certificate list and 2 for a partner's. The tree is
                // reloaded only when that dialog returns 0.
                CertProfileDialog owner = new CertProfileDialog(frame, vCerts, key.toString(), 1);
                if(owner.showDialog() == 0)
                    refreshView();
            } else 
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_PROFILE_NOT_AVAILABLE_MSG"));
            return;
        }
        key = partnerIds.get(object);
        if (key != null) {
            Vector vCerts = DocumentCertificate.listPartnerCertificates(key.toString());
            if (vCerts.size() > 0) {
                CertProfileDialog owner = new CertProfileDialog(frame, vCerts, key.toString(), 2);
                if(owner.showDialog() == 0)
                    refreshView();
            } else 
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_PROFILE_NOT_AVAILABLE_MSG"));
            return;
        }
        // This is reached only when the node is in none of the three maps.
        Dialogs.showMessage(frame, resources.getString("PANE_CERT_BAD_SELECTION_MSG"));
    }
    
    private void initToolbar() {
        setTitleComponent(createToolbar());
    }
    
    /**
     * Create the custom toolbar.
     * @return the tool bar
     */
    private JToolBar createToolbar() {
        ButtonToolBar toolbar = new ButtonToolBar();
        MenuRegistry registry = AdminMenuManager.getInstance();
        
        toolbar.addAction(registry.getItem("EditRootList"));
        toolbar.addAction(registry.getItem("EditCRLs"));
        
        return toolbar;
    }
    
    /**
     * Delete the selected certificate.  Asks for confirmation.
     */
    private void deleteSelectedCertificate() {
        if (canDelete()) {
            Object object = certTree.getSelectedNode();
            if (object == null) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_CERT_SELECTED_MSG"), resources.getString("PANE_CERT_DELETE_TITLE"), 0);
                return;
            }
            // Only certificate leaves can be deleted; profile and partner nodes get the same
            // no-certificate message as an empty selection.
            Object certKey = certIds.get(object);
            if (certKey == null) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_CERT_SELECTED_MSG"), resources.getString("PANE_CERT_DELETE_TITLE"), 0);
                return;
            }
            if (JOptionPane.YES_OPTION == Dialogs.showConfirmDialog(frame, resources.getString("PANE_CERT_CONFIRM_DELETE_MSG"), resources.getString("PANE_CERT_CONFIRM_DELETE_TITLE"))) {
                DocumentCertificate doc = null;
                if (certKey != null) {
                    doc = DocumentCertificate.load(Toolbox.getDbConnection(), certKey.toString());
                }
                if (doc != null) {
                    // Mark the certificate state as deleted
                    doc.setValue(2565, "0");
                    // The record is kept and saved with the changed value rather than removed. The
                    // reload that follows takes it out of, or updates it in, the tree.
                    doc.saveDocument();
                    refreshView();
                } else 
                    Dialogs.showMessage(frame, resources.getString("PANE_CERT_CERT_NOT_AVAILABLE_MSG"));
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Show the export dialog for the selected certificate.
     * @see CertificateExportDialog
     */
    private void exportSelectedCertificate() {
        if (canExport()) {
            // Make sure the user selected a certificate node
            Object object = certTree.getSelectedNode();
            if (object == null) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_CERT_SELECTED_MSG"), resources.getString("PANE_CERT_EXPORT_TITLE"), 0);
                return;
            }
            Object certKey = certIds.get(object);
            if (certKey == null) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_CERT_SELECTED_MSG"), resources.getString("PANE_CERT_EXPORT_TITLE"), 0);
                return;
            }
            
            // certIds values are cast to String here, so they must be Strings.
            CertExportDialog dlg = new CertExportDialog(frame, (String) certKey);
            dlg.showDialog();
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Show the AssociatePartnerDialog for the selected partner and refresh the view
     * if successful.
     * @see AssociatePartnerDialog
     */
    private void associatePartner() {
        if (canAssociate()) {
            // Make sure the user selected a partner node and there are partners to associate
            Object object = certTree.getSelectedNode();
            Object id = null;
            if (object != null) {
                id = partnerIds.get(object);
            }
            if (object == null || id == null) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_SELECTION_MSG"));
                return;
            }
            // The selection is checked before the store, so a missing selection is reported ahead
            // of an empty store.
            if (!com.elronor.cybervan.helper.SettingsStore.hasEntries()) {
                Dialogs.showMessage(frame, resources.getString("PANE_CERT_NO_PARTNERS_TO_ASSOCIATE_MSG"), 0);
                return;
            }
            String certKey = (String) id;
            String identityDisplay = null; 
            identityDisplay = SettingsStore.lookupValue(certKey);
            CertImportDialog dlg = new CertImportDialog(frame, identityDisplay, certKey);
            if (dlg.showDialog() == 0)
                refreshView();
        } else {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    /**
     * Rebuilds the view menu before the bars are attached.
     */
    public void attachBars() {
        // The view menu is rebuilt before the superclass attaches the bars, so the refilled menu
        // is the one that gets shown.
        rebuildViewMenu();
        super.attachBars();
    }
    
    /**
     * Returns the view retired certificates menu item, creating it on first use.
     * @see #viewMenuIndex
     * @return the view retired certificates menu item
     */
    private JCheckBoxMenuItem getViewRetiredItem() {
        // The item is created only once, with its initial checked state taken from the certificate
        // view settings. Later rebuilds reuse the same instance, so the user's choice survives
        // them.
        if (viewRetiredItem == null) {
            boolean viewRetired = AdminConfig.getInstance().getCertificateView().isDisplayRetiredCerts();
            viewRetiredItem = new JCheckBoxMenuItem(getResourceString("VIEW_RETIRED_CERTS_MENU_ITEM"), viewRetired);
            viewRetiredItem.setMnemonic(getMnemonic("VIEW_RETIRED_CERTS_MENU_ITEM_NM"));
            viewRetiredItem.addActionListener(actions.getItem("ViewRetired"));
        }
        return viewRetiredItem;
    }
    
    /**
     * Rebuilds the view menu with the common entries, the retired certificates
     * item and the refresh item.
     * @see #viewMenuIndex
     */
    private void rebuildViewMenu() {
        if (viewMenuIndex != -1) {
            JMenu view = menuBar.getMenu(viewMenuIndex);
            // The menu is emptied first; without this, every attach would append another copy of
            // each entry.
            view.removeAll();
            populateViewMenu(view);
            view.add(getViewRetiredItem());
            
            view.addSeparator();
            JMenuItem menuItem;
            MnemonicAction action;
            menuItem = view.add(action = actions.getItem("Refresh"));
            menuItem.setMnemonic(action.getMnemonic());
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }
    }
    
    /**
     * Policy control for this pane.  The action is always allowed.
     * @return always true
     */
    private boolean isAlwaysAllowed() {
        return true;
    }
    
    /**
     * Determines if the current selection allows editing.  Only profile nodes
     * can be edited, and only with the matching security right.
     * @return true if the user can edit the current selection
     */
    private boolean canEditSelected() {
        Object node = certTree.getSelectedNode();
        if (node == null)
            return false;
        if (profileIds.get(node) == null) {
            return false;
        }
        return DocumentCertificate.canVerify(Toolbox.getSecurityDocument());
    }
    
    /**
     * Determines if the current selection allows viewing.  This may depend on the user's
     * current security settings or the selection.
     * @return true if the user can view the current selection
     */
    private boolean canViewSelected() {
        Object node = certTree.getSelectedNode();
        if (node == null)
            return false;
        // A node in none of the maps, for example a grouping node, can never be viewed.
        if (profileIds.get(node) == null && partnerIds.get(node) == null && certIds.get(node) == null) {
            return false;
        }
        Object key = profileIds.get(node);
        // A profile or partner node also needs at least one listed certificate, so an owner
        // without certificates never opens an empty list. Certificate nodes skip this check.
        if (key != null) {
            Vector certs = DocumentCertificate.listServerCertificates(key.toString());
            if (certs.size() == 0)
                return false;
        } else {
            key = partnerIds.get(node);
            if (key != null) {
                Vector certs = DocumentCertificate.listPartnerCertificates(key.toString());
                if (certs.size() == 0)
                    return false;
            }
        }
        
        return DocumentCertificate.canRenew(Toolbox.getSecurityDocument());
    }
    
    /**
     * Determines if the current selection allows deletion.  Only certificate
     * nodes can be deleted, and only with the matching security right.
     * @return true if the user can delete the current selection
     */
    private boolean canDelete() {
        Object node = certTree.getSelectedNode();
        if (node == null)
            return false;
        if (certIds.get(node) == null) {
            return false;
        }
        return DocumentCertificate.canExport(Toolbox.getSecurityDocument());
    }
    
    /**
     * Determines if the current selection allows association.  Only partner
     * nodes can be associated, and only with the matching security right.
     * @return true if the user can associate the current selection
     */
    private boolean canAssociate() {
        Object node = certTree.getSelectedNode();
        if (node == null)
            return false;
        if (partnerIds.get(node) != null) {
            return DocumentCertificate.canVerify(Toolbox.getSecurityDocument());
        }
        return false;
    }
    
    /**
     * Determines if the current selection allows exporting.  Only certificate
     * nodes can be exported, and only with the matching security right.
     * @return true if the user can export the current selection
     */
    private boolean canExport() {
        Object node = certTree.getSelectedNode();
        if (node == null)
            return false;
        if (certIds.get(node) == null) {
            return false;
        }
        return DocumentCertificate.canCheckStatus(Toolbox.getSecurityDocument());
    }
    
    		/**
     * Determines if the given certificate may be imported.  Requires a
     * certificate and the matching security right.
     * @return true if the user can import the certificate
     */
    private boolean canImport(String identityKey) {
        if (identityKey != null) {
            return DocumentCertificate.canVerify(Toolbox.getSecurityDocument());
        }
        return false;
    }

    /**
     * While the tree is loading, selection changes leave the actions alone.
     */
    void setLoading(boolean state) {
        loading = state;
    }

    Object getSelectedNode() {
        return certTree.getSelectedNode();
    }

    /**
     * Selects the given node (none for null) and updates the actions for it.
     */
    void selectNode(Object node) {
        if (node != null)
            certTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
        treeSelectionChanged();
    }

    /**
     * Enables each action by what the current selection allows.
     */
    void treeSelectionChanged() {
        if (!loading)
            actions.refreshEnabled();
    }

    private boolean loading;

    static SelectionTree getTree(CertificatePane pane) { return pane.certTree; }
    static boolean isViewRetiredSelectedFor(CertificatePane pane) { return pane.isViewRetiredSelected(); }
    static void refreshViewFor(CertificatePane pane) { pane.refreshView(); }
    static void editSelectedFor(CertificatePane pane) { pane.editSelectedCertificate(); }
    static boolean isAlwaysAllowedFor(CertificatePane pane) { return pane.isAlwaysAllowed(); }
    static boolean canEditSelectedFor(CertificatePane pane) { return pane.canEditSelected(); }
    static boolean canViewSelectedFor(CertificatePane pane) { return pane.canViewSelected(); }
    static boolean canDeleteFor(CertificatePane pane) { return pane.canDelete(); }
    static boolean canAssociateFor(CertificatePane pane) { return pane.canAssociate(); }
    static boolean canExportFor(CertificatePane pane) { return pane.canExport(); }
    static void viewSelectedFor(CertificatePane pane) { pane.viewSelectedCertificate(); }
    static void deleteSelectedFor(CertificatePane pane) { pane.deleteSelectedCertificate(); }
    static void exportSelectedFor(CertificatePane pane) { pane.exportSelectedCertificate(); }
    static void associatePartnerFor(CertificatePane pane) { pane.associatePartner(); }
}
