/*
 * Shows the user list: every user record is loaded through a DbTable into a SortableTable, and
 * New, Open, Clone, Delete, status change, print, select-all, refresh and column actions are
 * offered from the toolbar, the menus and a popup menu. Actions are built once, stored in the
 * actions registry under string keys, and looked up by those keys wherever a menu or the toolbar
 * needs them. Each operation first asks a permission method, which combines the License instance
 * with flags read from Toolbox's security document, and edits go through DocumentSecurity and
 * UserDialog. After a confirmed edit the page reloads and reselects the edited user by id. The
 * package-level static methods at the end let other classes reach the private operations and
 * state.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.ui.PopupMenuConsumer;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 *  This class defines the Users view.
 *
 */
public class ServerDialogOwner extends AdminPage
		implements DataListener, PopupMenuProvider, PopupMenuConsumer {
		
	private static final String usersTitle =
			AdminMenuPanel.resources.getString( "USERS" );

    /** Point to the Access Checker */
    private static final License sAC = License.getInstance();

	/**
	 * Created in buildTable, which the constructor runs last, so no earlier constructor step may
	 * touch it.
	 */
	private SortableTable table;  // displays query results
	/**
	 * Indexes into columnTitles, columnWidths and each row vector.
	 */
	private static final int STATUS_COLUMN = 0,
                NAME_COLUMN = 1,
                ID_COLUMN = 2;

	/**
	 * One more slot than the three titled columns; initialize sizes each row to this and leaves
	 * the fourth slot null.
	 */
	public static final int COLUMN_COUNT = 4;

	private static final String[] columnTitles = {
			AdminMenuPanel.resources.getString( "PANE_USER_STATUS" ),
			AdminMenuPanel.resources.getString( "PANE_USER_NAME" ),
			AdminMenuPanel.resources.getString( "PANE_USER_ID" ) };

	/**
	 * Default widths in status, name, id order; getDefaultColumnWidth indexes this array directly
	 * by column.
	 */
	private static final int[] columnWidths = { 80, 250, 110 };

	/**
	 * Saved column layout for the user view; it is applied in buildTable and written back in
	 * onDispose.
	 */
	private ColumnConfigList viewConfig =
			AdminConfig.getInstance().getUserView().getTableInfo();

	/**
	 * Set to the edited user's id in openDocument, read by the next loading initialize to pick the
	 * row to select, then cleared.
	 */
	private String selectedUserKey;  // previous selection

	/**
	 * Locale-sensitive equality used for every id comparison on this page instead of
	 * String.equals.
	 */
	private final Collator collator = Collator.getInstance();

	/**
	 * Replaced on each loading initialize; selectedUserId and selectedUserIds read ids from its
	 * rows.
	 */
	private DbTable userQuery;

	
	/**
	 * Stays -1 until createMenuBar records where the View menu sits; updateViewMenu does nothing
	 * while it is -1.
	 */
	private int viewMenuIndex = -1;

	public ServerDialogOwner( FrameAdmin frame ) {
		super( frame );
		// The actions must be registered before createToolbar and createMenuBar run, because both
		// fetch them by key.
		actions = new PrintableTableMenu( this, null );
		registerActions();
		currentAction = new MenuAction( frame, usersTitle,
				getMnemonic( "USERS_NM" ),
				Toolbox.getImage( AdminMenuPanel.resources.getString( "USER_GIF" ) ) );
		frame.addPage( this );
		setTitleText( getName() );
		createToolbar();
		createMenuBar();
		initStatusBar();
		buildTable();
	}

	private void buildTable() {
		table = new SortableTable( columnHeaders(), this );
		table.enableColumnStates(true);
		table.setColumnState(1, true);
		table.setColumnRenderer(new StatusCellRenderer(), STATUS_COLUMN);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		applyColumnConfig(viewConfig, table);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionRefreshHandlerB(this));
		table.addMouseListener( new ServerClickListener(this, table) );
		table.addMouseListener( new PopupMouseListener(this, table) );
		Component component = new ScrollPane( table );
		add( component, 1 );
		component.addMouseListener( new PopupMouseListener(this, table) );
	}

	/**
	 * The header order must match the column constants: status, name, id.
	 */
	private Vector columnHeaders() {
		Vector list = new Vector();
		list.add(columnTitle(STATUS_COLUMN));
		list.add(columnTitle(NAME_COLUMN));
		list.add(columnTitle(ID_COLUMN));
		return list;
	}

	private String columnTitle(int column) {
		return columnTitles[column];
	}

    protected int getDefaultColumnWidth( int column ) {
		return columnWidths[column];
	}

	protected void createToolbar() {
		toolBar.addAction( actions.getItem( "New" ) );
		toolBar.addAction( actions.getItem( "Open" ) );
		toolBar.addAction( actions.getItem( "Clone" ) );
		toolBar.addAction( actions.getItem( "Delete" ) );
		toolBar.addSeparator();
		toolBar.addAction( actions.getItem( "Refresh" ) );
		toolBar.addSeparator();
        // Help comes from the shared AdminMenuManager registry, not from this page's actions.
        toolBar.addAction( AdminMenuManager.getInstance().getItem( "Help" ) );
	}

	protected void createMenuBar() {
		menuBar.add( createFileMenu() );
		menuBar.add( createEditMenu() );
		menuBar.add( createViewMenu() );
		// Read right after View is added, so the count minus one is its index: with File, Edit and
		// View added the count is 3 and the index 2.
		viewMenuIndex = menuBar.getMenuCount() - 1;
		menuBar.add( createToolsMenu() );
		menuBar.add( createHelpMenu() );
	}

	private JMenu createFileMenu() {
		MenuRegistry registry = AdminMenuManager.getInstance();
		JMenu menu = new JMenu(getResourceString("FILE_MENU"));
		menu.setMnemonic( getMnemonic("FILE_MENU_NM"));

		MnemonicAction action = null;
		JMenuItem menuItem = null;
		menuItem = menu.add( action = actions.getItem("New"));
		menuItem.setMnemonic( action.getMnemonic());
		menuItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK ) );
		menuItem = menu.add( action = actions.getItem("Open"));
		menuItem.setMnemonic( action.getMnemonic());
		menuItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK ) );

		menu.addSeparator();
		// ExportConfig and Exit come from the shared registry and get mnemonics but no
		// accelerators.
		menu.add( action = registry.getItem("ExportConfig")).setMnemonic( action.getMnemonic());

		menu.addSeparator();
		menuItem = menu.add( action = actions.getItem("Print"));
		menuItem.setMnemonic( action.getMnemonic());
		menuItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK ) );

		menu.addSeparator();
		menu.add( action = registry.getItem("Exit")).setMnemonic( action.getMnemonic());
		return menu;
	}

	private JMenu createEditMenu() {
		JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
		menu.setMnemonic( getMnemonic("EDIT_MENU_NM"));
		MnemonicAction action= null;
		JMenuItem menuItem = null;

		menuItem = menu.add( action = actions.getItem("Clone") );	
		menuItem.setMnemonic( action.getMnemonic());
		menuItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK ) );
		menuItem = menu.add( action = actions.getItem("Delete"));
		menuItem.setMnemonic(action.getMnemonic());
		// Delete is bound to the plain Delete key with no modifier.
		menuItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0) );

		// Change Status gets a mnemonic only, with no accelerator.
		menu.add(action = actions.getItem("ChangeStatus")).setMnemonic(action.getMnemonic());

		menu.addSeparator();
		menuItem = menu.add( action = actions.getItem("SelectAll"));
		menuItem.setMnemonic(action.getMnemonic());
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK ) );
		return menu;
	}

	private JMenu createViewMenu() {
		JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
		menu.setMnemonic( getMnemonic("VIEW_MENU_NM"));
		// Left empty here; updateViewMenu fills it each time attachBars runs.
		return menu;
	}

	/**
	 * Every actions.getItem call on this page uses one of these keys, so a renamed key has to
	 * change at each lookup too.
	 */
	private void registerActions() {
		actions.putItem( "New", createNewAction() );
		actions.putItem( "Open", createOpenAction() );
		actions.putItem( "Clone", createCloneAction() );
		actions.putItem( "Delete", createDeleteAction() );
		actions.putItem("ChangeStatus", createChangeStatusAction());
		actions.putItem( "Print", createPrintAction() );
		actions.putItem( "SelectAll", createSelectAllAction() );
		actions.putItem( "Refresh", createRefreshAction() );
		actions.putItem( "Columns", createColumnsAction() );
	}

	private MnemonicAction createNewAction() {
		return new CheckAction( this, getResourceString("NEW_MENU_ITEM"),
				getMnemonic("NEW_MENU_ITEM_NM"),
				Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_NEW_GIF")));
	}

	private MnemonicAction createOpenAction() {
		return new VerifyAction( this, getResourceString("OPEN_MENU_ITEM"),
				getMnemonic("OPEN_MENU_ITEM_NM"),
				Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_OPEN_GIF")));
	}

	private MnemonicAction createCloneAction() {
		return new ScheduleAction(this,
				getResourceString("CLONE_MENU_ITEM"),
				getMnemonic("CLONE_MENU_ITEM_NM"), 
				Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF")));
	}

	private MnemonicAction createDeleteAction() {
		return new OpenLogAction(this, getResourceString("DELETE_MENU_ITEM"),
				getMnemonic("DELETE_MENU_ITEM_NM"),
				Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF")));
	}

	/**
	 * Passes a null icon, as Select All and Columns do, so these three have no image.
	 */
	private MnemonicAction createChangeStatusAction() {
		return new OpenConfigAction(this, getResourceString("CHANGE_STATUS_MENU_ITEM"),
				getMnemonic("CHANGE_STATUS_MENU_ITEM_NM"), null);
	}

	private MnemonicAction createPrintAction() {
		return new OpenReportAction(this, getResourceString("PRINT_MENU_ITEM"),
				getMnemonic("PRINT_MENU_ITEM_NM"),
				Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF")));
	}

	private MnemonicAction createSelectAllAction() {
		return new RemoveAction(this, getResourceString("SELECT_ALL_MENU_ITEM"),
				getMnemonic("SELECT_ALL_MENU_ITEM_NM"), null);
	}

	private MnemonicAction createRefreshAction() {
		return new ViewLogAction( this, getResourceString("REFRESH_MENU_ITEM"),
				getMnemonic("REFRESH_MENU_ITEM_NM"),
				Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF")));
	}

	private MnemonicAction createColumnsAction() {
		return new ShowSummaryAction(this, getResourceString("TABLE_COLUMNS_MENU_ITEM"),
				getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), null);
	}

	/**************************************************************************
	 * PopupMenuProvider interface
	 *************************************************************************/

	public void showMenu( JPopupMenu menu ) {
		// Appends to a menu built elsewhere rather than building one: a separator, then the
		// Columns action.
		menu.addSeparator();
		menu.add( actions.getItem( "Columns" ) );
	}

	/**************************************************************************
	 * PopupMenuConsumer interface
	 *************************************************************************/

	public JPopupMenu getPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		// With a selected row the full set of user actions is offered; with none, only New.
		if ( selectedUserId() != null ) {
			menu.add( actions.getItem( "ChangeStatus" ) );
			menu.addSeparator();
			menu.add( actions.getItem( "Clone" ) );
			menu.add( actions.getItem( "Delete" ) );
			menu.addSeparator();
			menu.add( actions.getItem( "New" ) );
			menu.add( actions.getItem( "Open" ) );
		} else { 
			menu.add( actions.getItem( "New" ) );
		}
		return menu;
	}

	public void initialize() {
		// An inactive page only refreshes the record-count text from rows already in the table;
		// reloadAfterSelect sets the page active before calling this so the data is fetched again.
		if ( !isActive() ) {
			setStatusMessage( recordCountText() );
			return;
		}

		setStatusMessage( AdminMenuPanel.resources.getString( "PANE_USER_LOADING" ) );
		table.clearRows();

		userQuery = new DbTable( Toolbox.getDbConnection(), 8192 );
		userQuery.setOrderBy( 4 );
		userQuery.setSortOrder( 1 );
		userQuery.selectAll();

		int selectedRow = -1;
		for ( DbRecord record = userQuery.firstRow(); record != null; record = userQuery.nextRow() ) {
			// Get data from the query
			Vector row = new Vector();
			row.setSize( COLUMN_COUNT );
			// The value under 8194 goes through statusLabel, so the status column shows localized
			// text rather than the raw value.
			row.setElementAt( statusLabel(record.getValue(8194)), STATUS_COLUMN );
			row.setElementAt( record.getValue(8195), NAME_COLUMN );
			String userId = record.getValue( 8192 );
			row.setElementAt( userId, ID_COLUMN );
			table.addRow2( row );
			// Only the first row whose id collator-equals the remembered key is kept; its index is
			// the row count minus one right after that row is added.
			if ( selectedRow == -1 && selectedUserKey != null &&
					collator.equals(selectedUserKey, userId) ) {
				selectedRow = table.getRowCount() - 1;
			}
		}
		// Later initialize calls now skip the reload and only update the status text until
		// setActive(true) is called again.
		setActive(false);

		table.setSortState( NAME_COLUMN, SortableTable.SORT_ASCENDING );

		// set previous selection
		if ( table.getRowCount() > 0 ) {
			// No match, or no remembered key, selects the first row; an empty table clears the
			// selection and calls saveState instead.
			if ( selectedRow == -1 )
				table.setRowSelectionInterval( 0, 0 );
			else
				table.setRowSelectionInterval( selectedRow, selectedRow );
		} else {
			table.clearSelection();
			saveState();
		}
		setStatusMessage( recordCountText() );
		// Cleared so that a later reload without an edit falls back to the first row.
		selectedUserKey = null;
	}

	private String recordCountText() {
		// Formats the table's current row count into the PANE_USER_RECORD_COUNT pattern, so the
		// text reflects the rows shown in the table.
		return MessageFormat.format( AdminMenuPanel.resources.getString(
				"PANE_USER_RECORD_COUNT" ), new Integer(table.getRowCount() ) );
	}

	private String statusLabel(String status) {
		// Only the exact string "1" maps to the active label; every other value gives the inactive
		// one.
		if ( status.equals("1")) {
			return AdminMenuPanel.resources.getString( "ACTIVE" );   // 1 == Active
		}
		return AdminMenuPanel.resources.getString( "INACTIVE" );
	}

	private void reloadAfterSelect() {
		setActive( true );
		initialize();
	}

	private void openDocument( DocumentSecurity userDoc ) {
		// A dialog result of 0 is treated as confirmation; any other result leaves the list as it
		// is.
		UserDialog dlg = new UserDialog( frame, userDoc );
		if ( dlg.showDialog() == 0 ) {
			// A modified document adds an information message before the reload.
			if ( dlg.isDocumentModified() ) {
				Dialogs.showMessage(
						frame,
						AdminMenuPanel.resources.getString( "PANE_USER_ACCESS_WARNING_MSG" ),
						1 );
			}
			// Remembering the id lets initialize reselect this user once the list has been
			// rebuilt.
			selectedUserKey = userDoc.getValue( 8192 );
			reloadAfterSelect();
		}
	}

	private void newUser() {
		if ( canCreateUser() ) {
			// DocumentSecurity.openDocument takes no user id here; a null result shows the
			// cannot-create message instead of the dialog.
			DocumentSecurity userDoc = DocumentSecurity.openDocument( Toolbox.getDbConnection() );
			if ( userDoc != null ) {
				openDocument( userDoc );
			} else {
				Dialogs.showMessage( frame,
						AdminMenuPanel.resources.getString( "PANE_USER_CANT_CREATE_MSG" ) );
			}
		} else {
		    Dialogs.showNoAccessToOptionMessage( frame );
        }
	}

	private void openUser() {
		String userId = selectedUserId();
		if ( userId == null ) {
			Dialogs.showMessage(
					frame,
					AdminMenuPanel.resources.getString( "PANE_USER_NO_SELECTION_MSG" ),
					0 );
			return;
		}
		if ( canOpenUser() ) {
			DocumentSecurity userDoc = DocumentSecurity.createDocument( Toolbox.getDbConnection(), userId );
			if ( userDoc != null ) {
				// When loadRecord(true) returns false the document is locked first; the dialog is
				// opened in both cases.
				if ( !userDoc.loadRecord( true ) ) {
					userDoc.lockDocument();
				}
				openDocument( userDoc );
			} else {
				Dialogs.showMessage(
						frame,
						AdminMenuPanel.resources.getString( "PANE_USER_UNAVAILABLE_MSG" ),
						0 );
			}
		} else {
		    Dialogs.showNoAccessToOptionMessage( frame );
        }
	}

	private void toggleUserStatus() {
		// Ids and row indexes come from the same selection, so userIds[i] and rows[i] describe the
		// same row.
		String[] userIds = selectedUserIds();
		int[] rows = table.getSelectedRows();
		if ( canChangeStatusOf(userIds) ) {
			// Walks the selection from the last selected row to the first.
			for ( int i = userIds.length-1; i >= 0; i-- ) {
				DocumentSecurity userDoc = DocumentSecurity.createDocument( Toolbox.getDbConnection(), userIds[i] );
				if ( userDoc != null ) {
					if ( userDoc.getBoolean( 8194 )) {
                        DbTable query = new DbTable( Toolbox.getDbConnection(), 8192 );
						WhereClauseBuilder clause = new WhereClauseBuilder( query );
						clause.whereEquals( 8194, 1 );
						query.setFilter( clause );
                        // Counts records whose 8194 value equals 1 before this user's change is
                        // saved. With two active users both selected, the later one is switched
                        // off first; if that save shows up in the next count, the earlier one
                        // finds a single match, the message appears and the loop ends.
                        int nActiveSecurityDocs = query.selectAll();
						//----- this is to make sure there always be an active user
                        if( nActiveSecurityDocs == 1 ) {
                            Dialogs.showMessage( frame, AdminMenuPanel.resources.getString( "PANE_USER_1_USER_MSG" ),
                                                0 );
							// Returning leaves the whole method, so rows not yet visited stay
							// unchanged while those already saved keep their new status.
							return;
						}
						userDoc.setBoolean( 8194, false );
						// Switching off clears 8200 and stamps 8201 with the current time;
						// switching on below does the reverse.
						userDoc.setValue( 8200, "" );
						userDoc.setValue( 8201, DateUtil.getCurrentMillisString() );
					} else {
						userDoc.setBoolean( 8194, true );
						userDoc.setValue( 8201, "" );
						userDoc.setValue( 8200, DateUtil.getCurrentMillisString() );
					}
					userDoc.saveDocument();
					// Each row is updated in place after its save rather than reloading the whole
					// list.
					refreshRow( userDoc, rows[i] );
				} else {
					Dialogs.showMessage(
							frame,
							AdminMenuPanel.resources.getString( "PANE_USER_UNAVAILABLE_MSG" ),
							0 );
				}
			}
		} else {
		    Dialogs.showNoAccessToOptionMessage( frame );
        }
	}

	private void refreshRow( DocumentSecurity userDoc, int row ) {
		// Only the status cell is rewritten, from the saved document's 8194 value.
		table.getRow( row ).setElementAt( statusLabel(userDoc.getValue(8194)), STATUS_COLUMN );
		table.refresh();
		// The row index is converted with toModelRow before it is selected.
		row = table.toModelRow( row );
		table.setRowSelectionInterval( row, row );
	}

	private void cloneUser() {
		String userId = selectedUserId();
		if ( userId == null ) {
			Dialogs.showMessage(frame,
					AdminMenuPanel.resources.getString( "PANE_USER_NO_SELECTION_MSG" ),
					0);
			return;
		}
		if ( canCloneUser() ) {
			// createLinkedPair builds the copy from the selected user's id; null gives the
			// cannot-duplicate message.
			DocumentSecurity userDoc = DocumentSecurity.createLinkedPair( Toolbox.getDbConnection(), userId );
			if ( userDoc != null ) {
				openDocument( userDoc );
			} else {
				Dialogs.showMessage( frame,
						AdminMenuPanel.resources.getString( "PANE_USER_CANT_DUPLICATE_MSG" ),
						0);
			}
		} else {
		    Dialogs.showNoAccessToOptionMessage( frame );
        }
	}

	private void deleteUsers() {
		String[] userIds = selectedUserIds();
		// Ids and rows are captured before the confirm dialog, so DeleteUsersTask gets the
		// selection as it stood when the action ran.
		int[] rows = table.getSelectedRows();

		if ( canDeleteUsers(userIds) ) {
			if ( Dialogs.showConfirmDialog(frame,
					AdminMenuPanel.resources.getString( "PANE_USER_CONFIRM_DELETE_MSG" ),
					AdminMenuPanel.resources.getString( "PANE_USER_CONFIRM_DELETE_TITLE" ) )
					== 0) {
				// The task starts only when the confirm dialog returns 0.
				new DeleteUsersTask( this, userIds, rows, frame ).start();
			}
		} else {
		    Dialogs.showNoAccessToOptionMessage( frame );
        }
	}

	private void selectAllRows() {
		if ( isSelectAllEnabled() ) {
			// Guarded because an empty table would give a selection interval ending at -1.
			if ( table.getRowCount() > 0 ) {
				table.setRowSelectionInterval( 0, table.getRowCount()-1 );
			}
		}
	}

	private boolean hasMultipleSelection() {
		if ( table.getSelectedRowCount() > 1 ) {
			return true;
		}
		return false;
	}

	private String selectedUserId() {
		// getSelectedRow returns -1 when nothing is selected, which makes this return null.
		int row = table.getSelectedRow();
		if ( row >= 0 ) {
			// Reads the id from the query record at that index, so it relies on userQuery being
			// from the latest load.
			return userQuery.rowAt(row).getValue( 8192 );
		}
		return null;
	}

	private String[] selectedUserIds() {
		int[] rows = table.getSelectedRows();
		if ( rows.length > 0 ) {
			String[] names = new String[ rows.length ];
			for ( int i = 0; i < rows.length; i++ ) {
				names[i] = userQuery.rowAt(rows[i]).getValue( 8192 );
			}
			return names;
		}
		// An empty array, never null, when nothing is selected; the permission checks treat an
		// empty array as a request to use the current selection.
		return new String[ 0 ];
	}

	public void updateUI() {
		super.updateUI();
		// After a look-and-feel change the page background follows the Table.background colour
		// from UIManager.
		setBackground( UIManager.getColor("Table.background") );
	}

	public void attachBars() {
		// The View menu is rebuilt before super.attachBars, so the bar being attached already
		// holds the current items.
		updateViewMenu();
		super.attachBars();
	}

	private void updateViewMenu() {
		if ( viewMenuIndex != -1 ) {
			JMenu menu = menuBar.getMenu( viewMenuIndex );
			// Everything is removed first so repeated calls don't pile up items; populateViewMenu
			// adds the inherited entries, then Columns and Refresh (F5) follow.
			menu.removeAll();

			populateViewMenu( menu );
			menu.addSeparator();

			MnemonicAction action = null;
			menu.add( action = actions.getItem( "Columns" ) ).setMnemonic( action.getMnemonic() );

			menu.addSeparator();
			JMenuItem menuItem = menu.add( action = actions.getItem( "Refresh" ));
			menuItem.setMnemonic(action.getMnemonic());
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
	}

	public void onDispose() {
		// Writes the table's column layout back into the viewConfig read when the page was
		// created.
		table.saveColumnConfig(viewConfig);
	}

	private void printUsers() {
		// The print warning text is inserted as argument {0} of the PRINTING_WARNING pattern;
		// UsersAction starts only when the confirm dialog returns 0.
		Object[] messageArguments = new Object[1];
		messageArguments[0] = AdminMenuPanel.resources.getString( "PANE_USER_PRINT_WARNING" );
		if (Dialogs.showConfirmDialog(frame,
				MessageFormat.format( AdminMenuPanel.resources.getString(
				"PRINTING_WARNING" ),messageArguments),
				AdminMenuPanel.resources.getString( "PRINT_TITLE" )) == 0) {
			new UsersAction( this, frame ).start();
		}
	}

	/* Action security functions */

	private boolean isPrintEnabled() {
		// Print, select-all and refresh have no permission condition.
		return true;
	}

	private boolean isSelectAllEnabled() {
		return true;
	}

	private boolean canRefresh() {
		return true;
	}

	private boolean canCreateUser() {
        // Creating needs both isCidxEnabled and the revision flag on Toolbox's security document.
        if ( sAC.isCidxEnabled() ) {
			return DocumentSecurity.hasRevisionFlag( Toolbox.getSecurityDocument() );
		}
		return false;
	}

	private boolean canOpenUser() {
		return canOpenUserId((String) null );
	}

	private boolean canOpenUserId( String name ) {
		// Decided by the current selection: exactly one selected row is required, then the seal
		// flag.
		if( hasMultipleSelection() )
			return false;
		if( null == selectedUserId() )
			return false;

		return DocumentSecurity.hasSealFlag( Toolbox.getSecurityDocument() );
	}

	private boolean canCloneUser() {
		return canCloneUserId((String) null );
	}

	private boolean canCloneUserId( String id ) {
		if( hasMultipleSelection() ) {
			return false;
        }
        if ( !sAC.isCidxEnabled() ) {
			return false;
		}

		// With no id given, the selected user's id is used; with no selection the answer is false.
		if ( id == null ) {
			id = selectedUserId();
		}
		if ( null != id ) {
			// au is the id held in Toolbox's security document, compared through the collator.
			String au = Toolbox.getSecurityDocument().getValue( 8192 );
			// only user 68562 itself may clone user 68562
			if ( !collator.equals(au, "68562") &&
					collator.equals(id, "68562") ) {
				return false;
			}
			// Past the id rule, cloning depends on the legacy revision flag.
			return DocumentSecurity.hasLegacyRevisionFlag(Toolbox.getSecurityDocument());
		}
		return false;
	}

	private boolean canDeleteSelected() {
		return canDeleteUsers( new String[0] );
	}

	private boolean canDeleteUsers( String[] userIds ) {
        if ( !sAC.isCidxEnabled() ) {
			return false;
		}
        // An empty array means check the current selection; if that is empty too, deletion is
        // refused.
        if ( userIds.length == 0 ) {
            userIds = selectedUserIds();
        }
		if ( userIds.length == 0 ) {
			return false;
		}
		// user 68562 can never be deleted
		for ( int i = 0; i < userIds.length; i++ ) {
			// One protected id anywhere in the batch refuses the whole delete.
			if ( collator.equals(userIds[i], "68562") ) {
				return false;
			}
		}
		// All other deletes depend on the hold flag.
		return DocumentSecurity.hasHoldFlag(Toolbox.getSecurityDocument());
	}

	/**
	 *  Can the 'Change Status...' menu item be selected?
	 *  <p>- If cidx is not enabled, access denied.
	 *  <p>- Otherwise, if there is no current selection, access denied.
	 *  <p>- Otherwise, if the edit access to the selected document is
	 *     denied, then access denied.  Else, access is granted.
	 */
	private boolean canChangeStatusSelected() {
		return canChangeStatusOf( new String[0] );
	}

	private boolean canChangeStatusOf( String[] ids ) {
        if ( !sAC.isCidxEnabled() ) {
			return false;
		}
        // The same empty-array rule as canDeleteUsers applies; after that a status change needs
        // the seal flag, as opening does.
        if ( ids.length == 0 ) {
            ids = selectedUserIds();
        }
		if( ids.length == 0 ) {
			return false;
		}

		return DocumentSecurity.hasSealFlag( Toolbox.getSecurityDocument() );
	}

	// Accessors for the actions and tasks of this page.
	static boolean canCreateUserFor( ServerDialogOwner owner ) {
		return owner.canCreateUser();
	}

	static boolean canOpenUserFor( ServerDialogOwner owner ) {
		return owner.canOpenUser();
	}

	static boolean canCloneUserFor( ServerDialogOwner owner ) {
		return owner.canCloneUser();
	}

	static boolean canDeleteFor( ServerDialogOwner owner ) {
		return owner.canDeleteSelected();
	}

	static boolean canChangeStatusFor( ServerDialogOwner owner ) {
		return owner.canChangeStatusSelected();
	}

	static boolean canRefreshFor( ServerDialogOwner owner ) {
		return owner.canRefresh();
	}

	static boolean isPrintEnabledFor( ServerDialogOwner owner ) {
		return owner.isPrintEnabled();
	}

	static boolean isSelectAllEnabledFor( ServerDialogOwner owner ) {
		return owner.isSelectAllEnabled();
	}

	static void selectAllRowsFor( ServerDialogOwner owner ) {
		owner.selectAllRows();
	}

	/**
	 * Hands out this page's own table object; getUserQuery does the same for the current query.
	 */
	static SortableTable getTableFor( ServerDialogOwner owner ) {
		return owner.table;
	}

	/**
	 * The same License instance the permission checks consult.
	 */
	static License getAccessChecker() {
		return sAC;
	}

	static void invokeNewUser( ServerDialogOwner owner ) {
		owner.newUser();
	}

	static void invokeOpenUser( ServerDialogOwner owner ) {
		owner.openUser();
	}

	static void invokeCloneUser( ServerDialogOwner owner ) {
		owner.cloneUser();
	}

	static void invokeDeleteUsers( ServerDialogOwner owner ) {
		owner.deleteUsers();
	}

	static void invokeToggleStatus( ServerDialogOwner owner ) {
		owner.toggleUserStatus();
	}

	static void invokePrintUsers( ServerDialogOwner owner ) {
		owner.printUsers();
	}

	static void invokeReload( ServerDialogOwner owner ) {
		owner.reloadAfterSelect();
	}

	static DbTable getUserQuery( ServerDialogOwner owner ) {
		return owner.userQuery;
	}

	static Collator getCollator( ServerDialogOwner owner ) {
		return owner.collator;
	}

	static FrameAdmin getFrame( ServerDialogOwner owner ) {
		return owner.frame;
	}
}
