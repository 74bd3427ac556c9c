/*
 * Manages a sortable table of server documents inside an admin frame. The constructor registers
 * named actions, builds the toolbar, menus, status bar and table, and initialize starts a LoadTask
 * that fills the table in the background. User commands reach the private command methods through
 * the package-level static accessors at the end of the class, and each command is gated by a
 * permission check. Longer work, such as saving a new profile, deleting, printing and loading,
 * runs in task objects. These tasks share the pane's state through the same accessors: both query
 * results, the pending profile, the pending selection id and the add-pending flag.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.cybervan.ui.transport.ProtocolLabels;
import com.elronor.ui.PopupMenuConsumer;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.util.BitField;
import com.elronor.util.URLex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Serves as a data listener and popup provider for its table. getPopupMenu builds the context menu
 * for the current selection, and showMenu appends the column chooser to a menu built elsewhere.
 */
public class ServerPane extends AdminPage implements DataListener, PopupMenuProvider, PopupMenuConsumer {

	/**
	 * Used both as the text of currentAction and, through the page, as the pane's name.
	 */
	public static final String companyProfilesTitle = AdminMenuPanel.resources.getString("COMPANY_PROFILES");

	/**
	 * A separator placed between transport labels, and two MessageFormat patterns. appendPart
	 * formats the first with {separator, label}, and appendPartWithArg formats the second with
	 * {separator, label, extra value}.
	 */
	private static final String serverSeparator = AdminMenuPanel.resources.getString("PANE_SERVER_SEPARATOR");
	private static final String transportFormatOne = AdminMenuPanel.resources.getString("PANE_SERVER_TRANSPORT_FMT1");
	private static final String transportFormatTwo = AdminMenuPanel.resources.getString("PANE_SERVER_TRANSPORT_FMT2");

	/**
	 * A single license instance shared by every pane. isSmimeEnabled decides whether Clone is
	 * offered, and its limits cap profile counts and active profiles.
	 */
	private static final com.elronor.cybervan.helper.License licenseManager = com.elronor.cybervan.helper.License.getInstance();

	/**
	 * Passed to the table so that users can select several disjoint row ranges at once.
	 */
	public static final int SELECTION_MULTI = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

	/**
	 * These column indices must agree with the order of columnNames, columnWidths and
	 * buildColumnHeaders, because all three are indexed by them.
	 */
	private com.elronor.ui.SortableTable serverTable;
	private static final int STATUS_COLUMN = 0;
	private static final int NAME_COLUMN = 1;
	private static final int ID_COLUMN = 2;
	private static final int TRANSPORTS_COLUMN = 3;

	/**
	 * Localized headers, indexed by the column constants above.
	 */
	private static final String[] columnNames = new String[] {
		// 0 = STATUS_COLUMN
		AdminMenuPanel.resources.getString("PANE_SERVER_STATUS")
		// 1 = NAME_COLUMN
		, AdminMenuPanel.resources.getString("PANE_SERVER_NAME")
		// 2 = ID_COLUMN 
		, AdminMenuPanel.resources.getString("PANE_SERVER_ID")
		// 3 = TRANSPORTS_COLUMN
		, AdminMenuPanel.resources.getString("PANE_SERVER_TRANSPORTS")};

	/**
	 * Default widths in pixels, one for each of the four columns. getDefaultColumnWidth indexes
	 * this directly, so a column index of 4 or more throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] columnWidths = new int[] {
		80, 115, 100, 225};

	/**
	 * The layout is read once here, applied to the table in initTable and written back in
	 * onDispose.
	 */
	private ColumnConfigList paneConfig = AdminConfig.getInstance().getCompanyView().getTableInfo();

	/**
	 * Only its count is used, in isCompanyLimitReached. It is null until a task stores it through
	 * setCertQuery.
	 */
	private DbQuery companyRecords;
	/**
	 * Backs the table. Selection helpers read ids from it by selected row index, so it must line
	 * up row for row with the table. It is set through setRecordQuery.
	 */
	private DbQuery serverRecords;

	/**
	 * Static, so the last dialog created by showDialog is shared by every ServerPane instance.
	 */
	private static ServerConfigDialog activeDialog;

	/**
	 * Written by editProfile, createCompany and several accessors that all set this one field.
	 */
	private String selectedServerId;

	/**
	 * A collator for the default locale, handed to tasks through getCollator.
	 */
	private Collator collator = Collator.getInstance();

	/**
	 * Holds the document made by add or clone while the qualifier dialog and SaveCertTask handle
	 * it. deleteServers clears it.
	 */
	private DocumentBase pendingProfile;
	/**
	 * Set by beginAdd and reset only through setBusy. While true, cancelling editProfile deletes
	 * the stored document.
	 */
	private boolean addPending = false;
	/**
	 * Stays -1 until buildMenuBar records where the View menu sits. rebuildViewMenu does nothing
	 * while it is -1.
	 */
	private int viewMenuIndex = -1;

	/**
	 * The order matters here. registerActions must run before buildToolbar and buildMenuBar,
	 * because both look actions up by name. initTable runs last and inserts the scroll pane at
	 * index 1.
	 */
	public ServerPane(FrameAdmin frame) {
		super(frame);
		actions = new UpdatePartnersTableMenu(this);
		registerActions();
		currentAction = new MenuAction(frame, companyProfilesTitle, getMnemonic("COMPANY_PROFILES_NM"), com.elronor.cybervan.helper.Toolbox
				.getImage(AdminMenuPanel.resources.getString("SERVER_GIF")));
		frame.addPage(this);
		setTitleText(getName());
		buildToolbar();
		buildMenuBar();
		initStatusBar();
		initTable();
	}

	/**
	 * The name column is marked through setColumnState, and the status column gets a custom
	 * renderer. The popup listener is registered on the table and also on the scroll pane, so
	 * clicks in the viewport area outside the rows also reach getPopupMenu.
	 */
	private void initTable() {
		serverTable = new com.elronor.ui.SortableTable(buildColumnHeaders(), this);
		serverTable.enableColumnStates(true);
		serverTable.setColumnState(NAME_COLUMN, true);
		serverTable.setColumnRenderer(new StatusCellRenderer(), STATUS_COLUMN);
		serverTable.setSelectionMode(SELECTION_MULTI);
		applyColumnConfig(paneConfig, serverTable);
		serverTable.getSelectionModel().addListSelectionListener(new ListSelectionRefreshHandlerA(this));
		serverTable.addMouseListener(new OpenOnClickAdapter(this, serverTable));
		serverTable.addMouseListener(new com.elronor.ui.PopupMouseListener(this, serverTable));
		Component jsp = new com.elronor.ui.ScrollPane(serverTable);
		add(jsp, 1);
		jsp.addMouseListener(new com.elronor.ui.PopupMouseListener(this, serverTable));
	}

	/**
	 * Builds the header vector in column-constant order. SortableTable takes these as its column
	 * identifiers.
	 */
	private Vector buildColumnHeaders() {
		Vector columnHeaders = new Vector();
		columnHeaders.add(columnName(STATUS_COLUMN));
		columnHeaders.add(columnName(NAME_COLUMN));
		columnHeaders.add(columnName(ID_COLUMN));
		columnHeaders.add(columnName(TRANSPORTS_COLUMN));
		return columnHeaders;
	}

	private String columnName(int column) {
		return columnNames[column];
	}

	/**
	 * Supplies the fallback width for a column index, for example 225 pixels for
	 * TRANSPORTS_COLUMN.
	 */
	protected int getDefaultColumnWidth(int column) {
		return columnWidths[column];
	}

	/**
	 * Clone appears only when the license reports S/MIME enabled. Help is taken from the global
	 * AdminMenuManager rather than from this pane's actions.
	 */
	protected void buildToolbar() {
		toolBar.addAction(actions.getItem("New"));
		toolBar.addAction(actions.getItem("Open"));
		if (licenseManager.isSmimeEnabled()) {
			toolBar.addAction(actions.getItem("Clone"));
		}
		toolBar.addAction(actions.getItem("Delete"));

		toolBar.addSeparator();
		toolBar.addAction(actions.getItem("Refresh"));

		toolBar.addSeparator();
		toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
	}

	/**
	 * The View menu is left empty here, and its position is recorded so that attachBars can fill
	 * it each time the pane's bars are attached.
	 */
	protected void buildMenuBar() {
		menuBar.add(buildFileMenu());
		menuBar.add(buildEditMenu());
		menuBar.add(buildViewMenu());
		viewMenuIndex = menuBar.getMenuCount() - 1;
		menuBar.add(createToolsMenu());
		menuBar.add(createHelpMenu());
	}

	/**
	 * Ctrl+N, Ctrl+O and Ctrl+P are bound to New, Open and Print. ExportConfig and Exit come from
	 * the shared menu registry, and the other items come from this pane's actions.
	 */
	protected JMenu buildFileMenu() {
		MenuRegistry mr = AdminMenuManager.getInstance();
		JMenu fileMenu = new JMenu(getResourceString("FILE_MENU"));
		fileMenu.setMnemonic(getMnemonic("FILE_MENU_NM"));
		menuBar.add(fileMenu);
		MnemonicAction menuItem;
		JMenuItem jmi;
		jmi = fileMenu.add(menuItem = actions.getItem("New"));
		jmi.setMnemonic(menuItem.getMnemonic());
		jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		jmi = fileMenu.add(menuItem = actions.getItem("Open"));
		jmi.setMnemonic(menuItem.getMnemonic());
		jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fileMenu.addSeparator();
		fileMenu.add(menuItem = actions.getItem("Export")).setMnemonic(menuItem.getMnemonic());
		fileMenu.add(menuItem = actions.getItem("Import")).setMnemonic(menuItem.getMnemonic());
		fileMenu.add(menuItem = mr.getItem("ExportConfig")).setMnemonic(menuItem.getMnemonic());
		fileMenu.addSeparator();
		fileMenu.add(menuItem = actions.getItem("UpdatePartners")).setMnemonic(menuItem.getMnemonic());
		fileMenu.addSeparator();
		jmi = fileMenu.add(menuItem = actions.getItem("Print"));
		jmi.setMnemonic(menuItem.getMnemonic());
		jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		fileMenu.addSeparator();
		fileMenu.add(menuItem = mr.getItem("Exit")).setMnemonic(menuItem.getMnemonic());
		return fileMenu;
	}

	/**
	 * Clone, with Ctrl+C, is added only under the S/MIME license. Delete uses the bare Delete key
	 * with no modifier.
	 */
	protected JMenu buildEditMenu() {
		JMenu editMenu = new JMenu(AdminMenuPanel.resources.getString("EDIT_MENU"));
		editMenu.setMnemonic(AdminMenuPanel.resources.getString("EDIT_MENU_NM").charAt(0));
		menuBar.add(editMenu);
		JMenuItem jmi = null;
		MnemonicAction menuItem;
		if (licenseManager.isSmimeEnabled()) {
			jmi = editMenu.add(menuItem = actions.getItem("Clone"));
			jmi.setMnemonic(menuItem.getMnemonic());
			jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		}
		jmi = editMenu.add(menuItem = actions.getItem("Delete"));
		jmi.setMnemonic(menuItem.getMnemonic());
		jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		editMenu.add(menuItem = actions.getItem("ChangeStatus")).setMnemonic(menuItem.getMnemonic());
		editMenu.addSeparator();
		jmi = editMenu.add(menuItem = actions.getItem("SelectAll"));
		jmi.setMnemonic(menuItem.getMnemonic());
		jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		return editMenu;
	}

	/**
	 * Returns an empty menu; rebuildViewMenu fills it later.
	 */
	private JMenu buildViewMenu() {
		JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
		menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
		menuBar.add(menu);
		return menu;
	}

	/**
	 * These names are the keys that the toolbar, menus and popup use to look actions up. For
	 * example, "New" resolves to the SendAction built by newAction.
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
		actions.putItem("UpdatePartners", updatePartnersAction());
		actions.putItem("Columns", columnsAction());
	}
	/**
	 * Each factory passes the pane, a localized label, a mnemonic and an icon. The ChangeStatus,
	 * SelectAll, Import, Export, UpdatePartners and Columns actions get a null icon.
	 */
	private MnemonicAction newAction() {
		return new SendAction(
				this, getResourceString("NEW_MENU_ITEM"),
				getMnemonic("NEW_MENU_ITEM_NM"),
				Toolbox
						.getImage(AdminMenuPanel.resources
								.getString("TOOLBAR_NEW_GIF")));
	}

	private MnemonicAction openAction() {
		return new ReceiveAction(
				this, getResourceString("OPEN_MENU_ITEM"),
				getMnemonic("OPEN_MENU_ITEM_NM"),
				Toolbox
						.getImage(AdminMenuPanel.resources
								.getString("TOOLBAR_OPEN_GIF")));
	}

	private MnemonicAction cloneAction() {
		return new ForwardAction(
				this, getResourceString("CLONE_MENU_ITEM"),
				getMnemonic("CLONE_MENU_ITEM_NM"),
				Toolbox
						.getImage(AdminMenuPanel.resources
								.getString("TOOLBAR_CLONE_GIF")));
	}

	private MnemonicAction deleteAction() {
		return new ConnectAction(
				this, getResourceString("DELETE_MENU_ITEM"),
				getMnemonic("DELETE_MENU_ITEM_NM"),
				Toolbox
						.getImage(AdminMenuPanel.resources
								.getString("TOOLBAR_DELETE_GIF")));
	}

	private MnemonicAction changeStatusAction() {
		return new DisconnectAction(
				this, getResourceString("CHANGE_STATUS_MENU_ITEM"),
				getMnemonic("CHANGE_STATUS_MENU_ITEM_NM"),
				null);
	}

	private MnemonicAction printAction() {
		return new RetryAction(
				this, getResourceString("PRINT_MENU_ITEM"),
				getMnemonic("PRINT_MENU_ITEM_NM"),
				Toolbox
						.getImage(AdminMenuPanel.resources
								.getString("TOOLBAR_PRINT_GIF")));
	}

	private MnemonicAction selectAllAction() {
		return new PauseAction(
				this, getResourceString("SELECT_ALL_MENU_ITEM"),
				getMnemonic("SELECT_ALL_MENU_ITEM_NM"),
				null);
	}

	private MnemonicAction importAction() {
		return new StartAction(
				this, getResourceString("IMPORT_MENU_ITEM"),
				getMnemonic("IMPORT_MENU_ITEM_NM"),
				null);
	}

	private MnemonicAction exportAction() {
		return new StopAction(
				this, getResourceString("EXPORT_MENU_ITEM"),
				getMnemonic("EXPORT_MENU_ITEM_NM"),
				null);
	}

	private MnemonicAction refreshAction() {
		return new SkipAction(
				this, getResourceString("REFRESH_MENU_ITEM"),
				getMnemonic("REFRESH_MENU_ITEM_NM"),
				Toolbox
						.getImage(AdminMenuPanel.resources
								.getString("REFRESH_GIF")));
	}

	private MnemonicAction updatePartnersAction() {
		return new ClearAction(
				this, getResourceString("FRM_ADMIN_UPDATE_MENU_ITEM"),
				getMnemonic("FRM_ADMIN_UPDATE_MENU_ITEM_NM"),
				null);
	}

	private MnemonicAction columnsAction() {
		return new ShowDetailsAction(
				this, getResourceString("TABLE_COLUMNS_MENU_ITEM"),
				getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"),
				null);
	}

	/**
	 * Called with a menu that another component has already filled. It adds only the column
	 * chooser.
	 */
	public void showMenu(JPopupMenu menu) {
		menu.addSeparator();
		menu.add(actions.getItem("Columns"));
	}

	/**
	 * With a lead row selected, the menu offers the full command set. With nothing selected, it
	 * offers only Import and New.
	 */
	public JPopupMenu getPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		if (getSelectedId() != null) {
			menu.add(actions.getItem("ChangeStatus"));
			menu.addSeparator();
			if (licenseManager.isSmimeEnabled()) {
				menu.add(actions.getItem("Clone"));
			}
			menu.add(actions.getItem("Delete"));
			menu.addSeparator();
			menu.add(actions.getItem("Export"));
			menu.add(actions.getItem("Import"));
			menu.add(actions.getItem("UpdatePartners"));
			menu.addSeparator();
			menu.add(actions.getItem("New"));
			menu.add(actions.getItem("Open"));
		} else {
			menu.add(actions.getItem("Import"));
			menu.addSeparator();
			menu.add(actions.getItem("New"));
		}
		return menu;
	}

	/**
	 * Marks the pane active first, so that initialize starts a reload instead of just reporting
	 * the row count.
	 */
	private void refreshList() {
		setActive(true);
		initialize();
	}

	/**
	 * An inactive pane only shows the count of rows already in the table. An active pane shows a
	 * loading message and leaves the table contents to the background LoadTask.
	 */
	public void initialize() {
		if (!isActive()) {
			setStatusMessage(recordCountText());
			return;
		}
		ServerMeta meta = ServerMeta.getInstance();
		setStatusMessage(AdminMenuPanel.resources.getString("PANE_SERVER_LOADING"));
		new LoadTask(this, meta, frame).start();
	}

	/**
	 * For example, 12 table rows format the pattern with Integer 12.
	 */
	private String recordCountText() {
		return MessageFormat.format(AdminMenuPanel.resources.getString("PANE_SERVER_RECORD_COUNT"), new Integer(serverTable
						.getRowCount()));
	}

	/**
	 * Builds the transports cell. A label is added only when the record's per-protocol flag is
	 * true and the matching bit is set in the BitField read from int column 11613. Labels follow
	 * the fixed order of the checks below. For example, with only 11577 true and bits fieldCodeC
	 * and fieldCodeG set, the result is the SMTP label for 4, then the separator, then the SMTP
	 * label for 1. When nothing matches, the localized "none" text is returned.
	 */
	private String buildTransportSummary(
			com.elronor.cybervan.db.DbRecord rec,
			String serverId) {
		StringBuffer sb = new StringBuffer();
		BitField flags = new BitField(rec.getInt(11613));
		if (rec.isTrue(11577)
				&& flags.isBitSet(DocumentServer.fieldCodeC)) {
			appendPart(sb, ProtocolLabels
					.getSmtpLabel(4));
		}
		if (rec.isTrue(11599)
				&& flags.isBitSet(DocumentServer.fieldCodeD)) {
			appendPart(sb, ProtocolLabels
					.getPopLabel(4));
		}
		if (rec.isTrue(11545)
				&& flags.isBitSet(DocumentServer.fieldCodeE)) {
			appendPart(sb, ProtocolLabels
					.getHttpLabel(4));
		}
		// The HTTPS entries also pass the record's 11547 value as the third format argument.
		if (rec.isTrue(11546)
				&& flags.isBitSet(DocumentServer.fieldCodeF)) {
			appendPartWithArg(sb, ProtocolLabels.getHttpsLabel(4), rec
					.getValue(11547));
		}
		if (rec.isTrue(11577)
				&& flags.isBitSet(DocumentServer.fieldCodeG)) {
			appendPart(sb, ProtocolLabels.getSmtpLabel(1));
		}
		if (rec.isTrue(11599)
				&& flags.isBitSet(DocumentServer.fieldCodeH)) {
			appendPart(sb, ProtocolLabels.getPopLabel(1));
		}
		if (rec.isTrue(11545)
				&& flags.isBitSet(DocumentServer.fieldCodeI)) {
			appendPart(sb, ProtocolLabels.getHttpLabel(2));
		}
		if (rec.isTrue(11546)
				&& flags.isBitSet(DocumentServer.fieldCodeJ)) {
			appendPartWithArg(sb, ProtocolLabels
					.getHttpsLabel(2), rec
					.getValue(11547));
		}
		if (rec.isTrue(11577)
				&& flags.isBitSet(DocumentServer.fieldCodeK)) {
			appendPart(sb, ProtocolLabels.getSmtpLabel(3));
		}
		if (rec.isTrue(11599)
				&& flags.isBitSet(DocumentServer.fieldCodeL)) {
			appendPart(sb, ProtocolLabels.getPopLabel(3));
		}
		if (rec.isTrue(11545)
				&& flags.isBitSet(DocumentServer.fieldCodeM)) {
			appendPart(sb, ProtocolLabels.getHttpLabel(3));
		}
		if (rec.isTrue(11546)
				&& flags.isBitSet(DocumentServer.fieldCodeN)) {
			appendPartWithArg(sb, ProtocolLabels
					.getHttpsLabel(3), rec
					.getValue(11547));
		}
		if (rec.isTrue(11603)
				&& flags.isBitSet(DocumentServer.fieldCodeO)) {
			appendPart(sb, ProtocolLabels.getSecureFilesystemLabel(7));
		}
		if (rec.isTrue(11544)
				&& flags.isBitSet(DocumentServer.fieldCodeP)) {
			appendPart(sb, ProtocolLabels.getSecureFtpLabel(5));
		}
		if (rec.isTrue(11607)
				&& flags.isBitSet(DocumentServer.fieldCodeQ)) {
			appendPart(sb, ProtocolLabels.getSecureJmsLabel(6));
		}
		if (rec.isTrue(11579)
				&& flags.isBitSet(DocumentServer.fieldCodeR)) {
			appendPart(sb, ProtocolLabels.getMqSeriesLabel(6));
		}
		if (rec.isTrue(11605)
				&& flags.isBitSet(DocumentServer.fieldCodeS)) {
			// The two web mailbox entries take their extra value from a port looked up in a
			// separate table, not from this record.
			appendPartWithArg(sb, ProtocolLabels.getSecureWebMailboxHttpLabel(8), getPrimaryPort(serverId));
		}
		if (rec.isTrue(11606)
				&& flags.isBitSet(DocumentServer.fieldCodeT)) {
			appendPartWithArg(sb, ProtocolLabels.getSecureWebMailboxHttpsLabel(8), getAlternatePort(serverId));
		}
		if (sb.length() != 0) {
			return sb.toString();
		} else {
			return AdminMenuPanel.resources.getString("PANE_SERVER_NONE");
		}
	}

	/**
	 * The first part gets an empty separator, so the summary never begins with the separator.
	 */
	private void appendPart(StringBuffer target, String token) {
		Object[] args = new Object[2];
		args[0] = (target.length() == 0) ? "" : serverSeparator;
		args[1] = token;
		target.append(MessageFormat.format(transportFormatOne, args));
	}

	/**
	 * The same as appendPart, but with the extra value placed in slot 2 of transportFormatTwo.
	 */
	private void appendPartWithArg(StringBuffer target, String token, String arg) {
		Object[] args = {(target.length() == 0) ? "" : serverSeparator, token, arg};
		target.append(MessageFormat.format(transportFormatTwo, args));
	}

	/**
	 * Loads the row whose 17408 column equals the id and parses its 17409 value as a URLex. It
	 * returns the port as text, or the empty string when no row is found or the URL is malformed.
	 */
	private String getPrimaryPort(String id) {
		com.elronor.cybervan.db.DbRecord rec = DbTable.loadRowByColumn(
				17408,
				17408,
				id);
		String port = "";
		if (rec != null) {
			try {
				URLex url = new URLex(rec.getValue(17409));
				port = String.valueOf(url.getPort());
			} catch (MalformedURLException e) {
			}
		}
		return port;
	}

	/**
	 * The same lookup as getPrimaryPort, against columns 17664 and 17665.
	 */
	private String getAlternatePort(String id) {
		com.elronor.cybervan.db.DbRecord rec = DbTable.loadRowByColumn(
				17664,
				17664,
				id);
		String port = "";
		if (rec != null) {
			try {
				URLex url = new URLex(rec.getValue(17665));
				port = String.valueOf(url.getPort());
			} catch (MalformedURLException e) {
			}
		}
		return port;
	}

	/**
	 * Creates a dialog for a freshly created server document and keeps it in the static field. It
	 * only sets hide-on-close and does not display the dialog here.
	 */
	public void showDialog(JFrame frame) {
		activeDialog = new ServerConfigDialog(
				frame,
				DocumentServer.create(Toolbox.getDbConnection()));
		activeDialog.setHideOnClose(true);
	}
	/**
	 * On OK, the document's 11264 value becomes the pending selection. A new profile (refreshOnly
	 * false) marks the certificates pane dirty and reloads the whole list, while an edit rewrites
	 * only the selected row. On cancel, a document created by add or clone is removed again, but
	 * addPending itself is not cleared here.
	 */
	private void editProfile(DocumentBase profile, boolean refreshOnly) {
		int result = new ServerConfigDialog(frame, profile).showDialog();
		if (result == JOptionPane.OK_OPTION) {
			selectedServerId = profile.getValue(11264);
			if (!refreshOnly) {
				frame.setCertificatesPaneDirty(true);
				refreshList();
			} else {
				updateRow((DocumentServer) profile, selectedServerId, serverTable.getSelectedRow());
			}
		} else {
			if (addPending) {
				DbHelper.removeDocument(profile.getValue(11264));
			}
		}

	}

	/**
	 * Sets the add flag before the task starts, so that a later cancel in editProfile knows to
	 * delete the new document.
	 */
	private void beginAdd(DocumentBase profile) {
		addPending = true;
		new SaveCertTask(this, profile, frame).start();
	}

	/**
	 * The checks run in order: create permission, then the profile limit, then document creation.
	 * The new document is stored in pendingProfile so that tasks can reach it through the
	 * accessors. SaveCertTask runs only if the qualifier dialog returns OK.
	 */
	private void addNewServer() {
		if (!canCreateServer()) {
			Dialogs.showNoAccessToOptionMessage(frame);
			return;
		}
		if (isCompanyLimitReached() == false) {
			DocumentServer server = DocumentServer.create(Toolbox.getDbConnection());
			if (server != null) {
				pendingProfile = server;
				if (new ServerQualIdDialog(
						frame,
						AdminMenuPanel.resources.getString("DLG_SERVER_QUALID_NEW_TITLE"),

						server).showDialog() == JOptionPane.OK_OPTION) {
					beginAdd(pendingProfile);
				}
			} else {
				Dialogs.showMessage(
						frame,
						AdminMenuPanel.resources.getString("PANE_SERVER_CANT_CREATE_MSG"),
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString("PANE_SERVER_MAX_COMPANIES_MSG"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Resolves the lead selected row through serverRecords and opens that server. It returns null
	 * when no row is selected.
	 */
	private DocumentServer selectedServer() {
		int tableRow = serverTable.getSelectedRow();
		if (tableRow < 0) {
			return null;
		}
		com.elronor.cybervan.db.DbRecord dbRow = serverRecords.rowAt(tableRow);
		String serverId = dbRow.getValue(11264);
		return loadProfile(serverId);
	}

	private DocumentServer loadProfile(String serverId) {
		return DocumentServer.openLegacyServer(Toolbox.getDbConnection(), serverId);
	}

	/**
	 * A record that loadRecordLocked reports as unlocked (false) is locked and then edited. If it
	 * returns true with status 2, editing is abandoned, and any other status still proceeds to the
	 * dialog.
	 */
	private void editServer() {
		String serverId = getSelectedId();
		if (serverId == null) {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString("PANE_SERVER_NO_SELECTION_MSG"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!canEdit(serverId)) {
			Dialogs.showNoAccessToOptionMessage(frame);
		} else {
			DocumentBase profile = loadProfile(serverId);

			if (profile != null) {
				int[] statusArray = new int[1];
				if (!profile.loadRecordLocked(true, statusArray)) {
					profile.lockDocument();
				} else if (statusArray[0] == 2) {
					return;
				}
				editProfile(profile, true);
			} else {
				Dialogs.showMessage(
						frame,
						AdminMenuPanel.resources.getString("PANE_SERVER_PROFILE_UNAVAILABLE_MSG"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Toggles the 11521 flag of each selected server, walking from the last selected index to the
	 * first; rows[i] stays parallel to serverIds[i]. A validation or limit failure returns at
	 * once. For example, if index 1 of three fails, index 2 is already saved and index 0 is never
	 * touched. Servers whose loadRecord(true) returns true are skipped silently.
	 */
	private void setSelectedEnabled() {
		String[] serverIds = getSelectedIds();
		int[] rows = serverTable.getSelectedRows();
		if (!canToggle(serverIds)) {
			Dialogs.showNoAccessToOptionMessage(frame);
			return;
		}
		for (int i = serverIds.length - 1; i >= 0; i--) {
			DocumentServer server = loadProfile(serverIds[i]);
			if (server != null) {
				if (!server.loadRecord(true)) {
					boolean wasEnabled = server.getBoolean(11521);
					if (!wasEnabled) {
						// The flag is set and then restored around validate, so the validator
						// checks the enabled state without anything being saved.
						server.toggleFlag(11521);
						ServerSettingsValidator validator = new ServerSettingsValidator(server);
						Vector errors = validator.validate();
						server.toggleFlag(11521);
						if (!errors.isEmpty()) {
							String ptitle = Toolbox.getProgramName();
							String msg = AdminMenuPanel.resources.getString("PANE_SERVER_STATUS_ERRORS_MSG");
							String title = AdminMenuPanel.resources.getString("PANE_SERVER_ERRORS");
							Dialogs.showListDialog(
									frame,
									msg,
									ptitle,
									JOptionPane.ERROR_MESSAGE,
									title,
									errors);
							return;
						}
					}
					if (!wasEnabled) {
						// This is checked only when enabling; disabling is never blocked by the
						// cap.
						if (maxActiveReached()) {
							Dialogs.showMessage(
									frame,
									AdminMenuPanel.resources.getString("PANE_SERVER_MAX_ACTIVE_COMPANY_MSG"));
							return;
						}
					}
					server.toggleFlag(11521);
					server.saveDocument();
					updateRow(server, serverIds[i], rows[i]);
				}
			} else {
				Dialogs.showMessage(
						frame,
						AdminMenuPanel.resources.getString("PANE_SERVER_PROFILE_UNAVAILABLE_MSG"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * For example, with getMaxThreads at 5 and 5 active records this returns true, which blocks
	 * enabling another server.
	 */
	private boolean maxActiveReached() {
		int activeCount = DbHelper.countActive();
		return activeCount >= licenseManager.getMaxThreads();
	}

	/**
	 * Rewrites the status, name and transport cells of the row vector in place; the id cell is
	 * left unchanged. The transport summary uses the record found by DbHelper.findRecordByName.
	 * After the refresh, the row is passed through toModelRow before it is reselected.
	 */
	private void updateRow(DocumentServer server, String serverId, int row) {
		Vector rowData = serverTable.getRow(row);
		ServerMeta meta = ServerMeta.getInstance();
		rowData.setElementAt(meta.getDisplayValueByColumn(
				11521,
				(Object) server.getValue(11521)), STATUS_COLUMN);
		rowData.setElementAt(server.getValue(11265), NAME_COLUMN);
		com.elronor.cybervan.db.DbRecord rec = DbHelper.findRecordByName(serverId);
		rowData.setElementAt(buildTransportSummary(rec, serverId), TRANSPORTS_COLUMN);
		serverTable.refresh();
		int index = serverTable.toModelRow(row);
		serverTable.setRowSelectionInterval(index, index);
	}

	/**
	 * Checks, in order, for a selection, the profile limit and clone permission before copying. It
	 * then follows the same qualifier dialog and beginAdd path as addNewServer.
	 */
	private void cloneServer() {
		String serverId = getSelectedId();
		if (serverId == null) {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString("PANE_SERVER_NO_SELECTION_MSG"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (isCompanyLimitReached()) {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString("PANE_SERVER_MAX_COMPANIES_MSG"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!canClone(serverId)) {
			Dialogs.showNoAccessToOptionMessage(frame);
			return;
		}
		DocumentServer server = DocumentServer.createCopy(Toolbox
				.getDbConnection(), serverId);
		if (server != null) {
			pendingProfile = server;
			if (new ServerQualIdDialog(
					frame, AdminMenuPanel.resources.getString("DLG_SERVER_QUALID_CLONE_TITLE"),

					server).showDialog() == JOptionPane.OK_OPTION) {
				beginAdd(pendingProfile);
			}
		} else {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString("PANE_SERVER_CANT_DUPLICATE_MSG"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * With no selection, getSelectedIds returns an empty array, canDelete falls back to the
	 * selection again and returns false, so the user sees the no-access message. The deletion
	 * itself runs in DeleteCertsTask after confirmation.
	 */
	private void deleteServers() {
		pendingProfile = null;
		String[] serverIds = getSelectedIds();
		if (!canDelete(serverIds)) {
			Dialogs.showNoAccessToOptionMessage(frame);
			return;
		}
		if (Dialogs.showConfirmDialog(
				frame,
				AdminMenuPanel.resources.getString("PANE_SERVER_CONFIRM_DELETE_MSG"),
				AdminMenuPanel.resources.getString("PANE_SERVER_CONFIRM_DELETE_TITLE")) == JOptionPane.OK_OPTION) {
			new DeleteCertsTask(this, serverIds, frame).start();
		}
	}

	/**
	 * On OK, the imported file name is stored as the pending selection and added through
	 * DbHelper.addDocument before the list reloads.
	 */
	private void createCompany() {
		if (isCompanyLimitReached()) {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString("PANE_SERVER_MAX_COMPANIES_MSG"),
					JOptionPane.ERROR_MESSAGE);
		} else {

			ImportCompanyDialog icd = new ImportCompanyDialog(frame);
			if (icd.showDialog() == JOptionPane.OK_OPTION) {
				selectedServerId = icd.getFileName();
				DbHelper.addDocument(selectedServerId);
				frame.setCertificatesPaneDirty(true);
				refreshList();
			}
		}
	}

	/**
	 * Names are read from serverRecords at the same row indices as the ids. Because canExport
	 * passes only for exactly one id, the dialog always receives single-element arrays.
	 */
	private void exportSelected() {
		String[] serverIds = getSelectedIds();
		int[] rows = serverTable.getSelectedRows();
		if (!canExport(serverIds)) {
			Dialogs.showNoAccessToOptionMessage(frame);
		} else {
			String[] serverNames = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				com.elronor.cybervan.db.DbRecord rec = serverRecords.rowAt(rows[i]);
				serverNames[i] = rec.getValue(11265);
			}
			new ExportProfileDialog(frame, serverIds, serverNames).showDialog();
		}
	}

	/**
	 * Selects rows 0 through rowCount-1; on an empty table nothing happens.
	 */
	private void selectAllRows() {
		if (isSelectAllAllowed() && (serverTable.getRowCount() > 0)) {
			serverTable.setRowSelectionInterval(0, serverTable.getRowCount() - 1);
		}
	}

	/**
	 * For example, with getMaxRetries at 10 and 10 records in companyRecords, the limit counts as
	 * reached. companyRecords must already be set.
	 */
	private boolean isCompanyLimitReached() {
		int count = companyRecords.count();
		if (count < licenseManager.getMaxRetries()) {
			return false;
		}
		return true;
	}

	/**
	 * Zero settings entries gives false. Two or more gives true. With exactly one entry, the
	 * result is true only when that entry does not belong to the given id.
	 */
	private boolean isPartnerUpdatable(String id) {
		int count = SettingsStore.countEntries();
		if (count == 0) {
			return false;
		} else if (count == 1) {
			return SettingsStore.findRow(id) == null;
		} else {
			return true;
		}
	}

	/**
	 * Acts on the lead selected server only. When CertificateValidator.exists(connection, id, 1)
	 * is false, the user must confirm before the partner dialog opens. Success or failure of
	 * Toolbox.updatePartners is reported in a message parented to this pane.
	 */
	private void updatePartners() {
		DocumentBase profile = selectedServer();

		if (profile != null) {
			String id = profile.getValue(11264);
			if (isPartnerUpdatable(id)) {
				if (!CertificateValidator.exists(
						Toolbox.getDbConnection(),
						id,
						1)) {
					if (Dialogs.showConfirmDialog(
							frame,
							AdminMenuPanel.resources.getString("DLG_UPDATE_PARTNERS_PROMPT"),
							AdminMenuPanel.resources.getString("DLG_UPDATE_PARTNERS_TITLE")) != JOptionPane.OK_OPTION) {
						return; // cancelled
					}
				}
				UpdatePartnersDialog dlg = new UpdatePartnersDialog(frame, profile);
				dlg.showDialog();
				if (dlg.isAccepted()) {
					boolean ok = Toolbox.updatePartners(
							profile.getValue(11264),
							dlg.getSelectedPartners(),
							dlg.getExportMode(),
							false);
					if (ok) {
						Dialogs.showMessage(
								this,
								AdminMenuPanel.resources.getString("DLG_UPDATE_PARTNERS_SUCCESS_MSG"),
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						Dialogs.showMessage(
								this,
								AdminMenuPanel.resources.getString("DLG_UPDATE_PARTNERS_FAILED_MSG"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	private boolean hasMultipleSelection() {
		return (serverTable.getSelectedRowCount() > 1);
	}

	/**
	 * Uses the lead selected row. Returns null when no row is selected, which is how callers tell
	 * that there is no selection.
	 */
	protected String getSelectedId() {
		int tableRow = serverTable.getSelectedRow();
		if (tableRow >= 0) {
			com.elronor.cybervan.db.DbRecord dbRow = serverRecords.rowAt(tableRow);
			return dbRow.getValue(11264);
		}
		return null;
	}

	/**
	 * Returns an empty array rather than null, because the permission helpers treat an empty array
	 * as "use the current selection".
	 */
	private String[] getSelectedIds() {
		int[] rows = serverTable.getSelectedRows();
		if (rows.length > 0) {
			String[] serverIds = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				com.elronor.cybervan.db.DbRecord dbRow = serverRecords.rowAt(rows[i]);
				serverIds[i] = dbRow.getValue(11264);
			}
			return serverIds;
		} else {
			return new String[0];
		}
	}

	/**
	 * Reapplies the table background after each look-and-feel update, so the pane blends with its
	 * table.
	 */
	public void updateUI() {
		super.updateUI();
		setBackground(UIManager.getColor("Table.background"));
	}

	/**
	 * The View menu is rebuilt before the bars are attached, so it reflects the current state each
	 * time.
	 */
	public void attachBars() {
		rebuildViewMenu();
		super.attachBars();
	}

	/**
	 * Clears the View menu and refills it with the inherited entries, then Columns, then Refresh
	 * bound to F5.
	 */
	private void rebuildViewMenu() {
		if (viewMenuIndex != -1) {
			JMenu menu = menuBar.getMenu(viewMenuIndex);
			menu.removeAll();
			populateViewMenu(menu);
			menu.addSeparator();
			MnemonicAction menuItem;
			menu.add(menuItem = actions.getItem("Columns")).setMnemonic(menuItem.getMnemonic());
			menu.addSeparator();
			JMenuItem jmi = menu.add(menuItem = actions.getItem("Refresh"));
			jmi.setMnemonic(menuItem.getMnemonic());
			jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
	}

	/**
	 * Persists the current column layout into the same config object that initTable applied.
	 */
	public void onDispose() {
		serverTable.saveColumnConfig(paneConfig);
	}

	/**
	 * The print warning text is formatted into the PRINTING_WARNING pattern, and printing starts
	 * only on OK.
	 */
	private void printServers() {
		Object[] nameObject = {AdminMenuPanel.resources.getString("PANE_SERVER_PRINT_WARNING")};

		int option = Dialogs.showConfirmDialog(
				frame,
				MessageFormat.format(
						AdminMenuPanel.resources.getString("PRINTING_WARNING"),
						nameObject),
				AdminMenuPanel.resources.getString("PRINT_TITLE"));

		if (option == JOptionPane.OK_OPTION) { // YES option
			new CompanyProfilesAction(this, frame).start();
		}
	}

	/**
	 * Always true. It serves actions that never depend on selection.
	 */
	private boolean isAlwaysEnabled() {
		return true;
	}

	private boolean isSelectAllAllowed() {
		return true;
	}

	/**
	 * Checks read permission with a null id, so the result does not depend on which row is
	 * selected.
	 */
	private boolean canCreateServer() {
		return DocumentServer.canRead(
				Toolbox.getSecurityDocument(),
				null);
	}

	private boolean canEditSelection() {
		return canEdit((String) null);
	}

	/**
	 * Fails for a multiple selection. A null id falls back to the lead selected row and then needs
	 * write permission.
	 */
	private boolean canEdit(String id) {
		if (hasMultipleSelection()) {
			return false;
		}
		if (id == null) {
			id = getSelectedId();
		}
		if (id == null) {
			return false;
		} else {
			return DocumentServer.canWrite(
					Toolbox.getSecurityDocument(),
					id);
		}
	}

	private boolean canCloneSelection() {
		return canClone((String) null);
	}

	/**
	 * The same selection rules as canEdit, but it checks browse permission.
	 */
	private boolean canClone(String id) {
		if (hasMultipleSelection()) {
			return false;
		}
		if (id == null) {
			id = getSelectedId();
		}
		if (null != id) {
			return DocumentServer.canBrowse(
					Toolbox.getSecurityDocument(),
					id);
		}
		return false;
	}

	private boolean canDeleteSelection() {
		return canDelete(new String[0]);
	}

	/**
	 * An empty array means "use the current selection". Every id must pass canCreate, and an empty
	 * selection yields false.
	 */
	private boolean canDelete(String[] ids) {
		if (ids.length == 0) {
			ids = getSelectedIds();
		}
		if (ids.length != 0) {
			for (int i = 0; i < ids.length; i++) {
				if (!DocumentServer.canCreate(
						Toolbox.getSecurityDocument(),
						ids[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private boolean canToggleSelection() {
		return canToggle(new String[0]);
	}

	/**
	 * An empty array falls back to the selection. Every id needs write permission, and no ids
	 * means false.
	 */
	private boolean canToggle(String[] ids) {
		if (ids.length == 0) {
			ids = getSelectedIds();
		}
		if (ids.length == 0) {
			return false;
		}
		for (int i = 0; i < ids.length; i++) {
			if (!DocumentServer.canWrite(
					Toolbox.getSecurityDocument(),
					ids[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks view permission with a null id, independent of the selection.
	 */
	private boolean canPrintSelection() {
		return DocumentServer.canView(
				Toolbox.getSecurityDocument(),
				null);
	}

	private boolean canExportSelection() {
		return canExport(new String[0]);
	}

	/**
	 * Passes only when exactly one id is supplied or selected and that id has admin permission.
	 * Two or more ids always yield false.
	 */
	private boolean canExport(String[] ids) {
		if (ids.length == 0) {
			ids = getSelectedIds();
		}
		if (ids.length == 1) {
			for (int i = 0; i < ids.length; i++) {
				if (!DocumentServer.canAdmin(
						Toolbox.getSecurityDocument(),
						ids[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The length check comes before ids[0], so the short-circuit avoids an index error when
	 * nothing is selected.
	 */
	private boolean canUpdatePartnersSelected() {
		String[] ids = getSelectedIds();
		return (licenseManager.isReportEnabled())
				&& (ids.length == 1)
				&& isPartnerUpdatable(ids[0]);
	}

	private boolean canRefresh() {
		return true;
	}

	/**
	 * Static accessors let the actions, tasks and listeners of this package reach the pane's
	 * private members.
	 */
	static boolean invokeCanCreate(ServerPane pane) {
		// Each invokeCan accessor delegates to the matching selection-based check, so actions can
		// enable or disable themselves.
		return pane.canCreateServer();
	}

	static boolean invokeCanEditSelection(ServerPane pane) {
		return pane.canEditSelection();
	}

	static boolean invokeCanClone(ServerPane pane) {
		return pane.canCloneSelection();
	}

	static boolean invokeCanDelete(ServerPane pane) {
		return pane.canDeleteSelection();
	}

	static boolean invokeCanToggle(ServerPane pane) {
		return pane.canToggleSelection();
	}

	static boolean invokeCanPrint(ServerPane pane) {
		return pane.canPrintSelection();
	}

	static boolean invokeCanSelectAll(ServerPane pane) {
		return pane.isSelectAllAllowed();
	}

	static boolean invokeCanExport(ServerPane pane) {
		return pane.canExportSelection();
	}

	static boolean invokeCanRefresh(ServerPane pane) {
		return pane.canRefresh();
	}

	static boolean invokeCanAlwaysEnabled(ServerPane pane) {
		return pane.isAlwaysEnabled();
	}

	static boolean invokeCanUpdatePartners(ServerPane pane) {
		return pane.canUpdatePartnersSelected();
	}

	static void invokeAddServer(ServerPane pane) {
		pane.addNewServer();
	}

	static void invokeEditServer(ServerPane pane) {
		pane.editServer();
	}

	static void invokeCloneServer(ServerPane pane) {
		pane.cloneServer();
	}

	static void invokeDeleteServers(ServerPane pane) {
		pane.deleteServers();
	}

	static void invokeToggleSelected(ServerPane pane) {
		pane.setSelectedEnabled();
	}

	static void invokePrint(ServerPane pane) {
		pane.printServers();
	}

	static void invokeSelectAll(ServerPane pane) {
		pane.selectAllRows();
	}

	static void invokeCreateCompany(ServerPane pane) {
		pane.createCompany();
	}

	static void invokeExportSelected(ServerPane pane) {
		pane.exportSelected();
	}

	static void invokeRefreshList(ServerPane pane) {
		pane.refreshList();
	}

	/**
	 * Performs the same reload as invokeRefreshList.
	 */
	static void refreshRows(ServerPane pane) {
		pane.refreshList();
	}

	static void invokeUpdatePartners(ServerPane pane) {
		pane.updatePartners();
	}

	/**
	 * Passes false, so accepting the dialog marks the certificates pane dirty and reloads the
	 * whole list.
	 */
	static void editNewProfile(ServerPane pane, DocumentBase profile) {
		pane.editProfile(profile, false);
	}

	static void showRecordCount(ServerPane pane) {
		pane.setStatusMessage(pane.recordCountText());
	}

	static com.elronor.ui.SortableTable getServerTable(ServerPane pane) {
		return pane.serverTable;
	}

	static com.elronor.cybervan.helper.License getLicenseManager() {
		return licenseManager;
	}

	static FrameAdmin getFrame(ServerPane pane) {
		return pane.frame;
	}

	static Collator getCollator(ServerPane pane) {
		return pane.collator;
	}

	/**
	 * Sets companyRecords, whose count drives isCompanyLimitReached.
	 */
	static void setCertQuery(ServerPane pane, DbQuery query) {
		pane.companyRecords = query;
	}

	static DbQuery getCertQuery(ServerPane pane) {
		return pane.companyRecords;
	}

	/**
	 * Sets serverRecords; the stored query must match the table rows index for index.
	 */
	static void setRecordQuery(ServerPane pane, DbQuery query) {
		pane.serverRecords = query;
	}

	static DbQuery getRecordQuery(ServerPane pane) {
		return pane.serverRecords;
	}

	/**
	 * Returns pendingProfile, not a table row.
	 */
	static DocumentBase getSelectedRow(ServerPane pane) {
		return pane.pendingProfile;
	}

	static void setCurrentDocument(ServerPane pane, DocumentBase document) {
		pane.pendingProfile = document;
	}

	static String getPendingSelection(ServerPane pane) {
		return pane.selectedServerId;
	}

	static void setPendingSelection(ServerPane pane, String serverId) {
		pane.selectedServerId = serverId;
	}

	/**
	 * Returns the transports summary built by buildTransportSummary.
	 */
	static String formatStatus(ServerPane pane, com.elronor.cybervan.db.DbRecord rec, String serverId) {
		return pane.buildTransportSummary(rec, serverId);
	}

	/**
	 * Writes addPending, the flag that makes a cancelled editProfile remove the document.
	 */
	static void setBusy(ServerPane pane, boolean adding) {
		pane.addPending = adding;
	}

	static boolean isEditing(ServerPane pane) {
		return pane.addPending;
	}

	static String getSelectedKey(ServerPane pane) {
		return pane.getSelectedId();
	}

	static MnemonicAction getAction(ServerPane pane, String name) {
		return pane.actions.getItem(name);
	}

	/**
	 * setFileNameOf, setPartnerName and setPendingSelection all write the same selectedServerId
	 * field, which getKeyOf, getSelectedName and getPendingSelection read back.
	 */
	static void setFileNameOf(ServerPane pane, String serverId) {
		pane.selectedServerId = serverId;
	}

	static String getKeyOf(ServerPane pane) {
		return pane.selectedServerId;
	}

	static void setPartnerName(ServerPane pane, String serverId) {
		pane.selectedServerId = serverId;
	}

	static String getSelectedName(ServerPane pane) {
		return pane.selectedServerId;
	}

	/**
	 * Lets tasks refresh one row in place after saving a server.
	 */
	static void updateRowOf(ServerPane pane, DocumentServer server, String serverId, int row) {
		pane.updateRow(server, serverId, row);
	}
}
