/*
 * Swing pane that lists the trading partners of the community chosen in a combo box and runs the
 * admin frame's partner and community actions against the selected table rows. The constructor
 * builds the title row (label, community combo, group toolbar) and a six-column sortable table
 * with selection and mouse listeners, then fills the combo from the community query. Each
 * displayed row Vector is mapped to its partner id in rowKeys, and the selection helpers turn
 * selected rows into ids for the permission checks and the actions. Two maps translate between
 * combo text and community ids, and the hasPartners flag gates viewing and deleting a community.
 * Loading, deleting, importing, viewing and printing are handed to task objects, and edits go
 * through dialogs whose callbacks receive this pane.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentException2;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentSettings2;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.GenericProperties;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.SortableTable;
import com.elronor.ui.TabbedCardPanel;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;
import com.elronor.util.URLex;

import java.awt.event.ItemListener;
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
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 *  This class displays the partners pane for the FrameAdmin.
 *
 */
public class PartnerPane
    extends DefaultCertActionPane
    implements Persistable
{

    /**
     * Property name the constructor listens for on the community combo with a
     * PropertyChangeRefreshListener.
     */
    public static final String NEW_GROUP_PROPERTY = "NewGroup";

    //
    // label constants
    //
    private static final String noneLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_NONE" );

    /**
     * Transport labels returned by getTransportLabel; the direct and indirect HTTP and HTTPS
     * labels are used as MessageFormat patterns and receive one argument each.
     */
    private static final String regularEmailLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_REGULAR_EMAIL" );

    private static final String directEmailLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_DIRECT_EMAIL" );

    private static final String ftpLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_FTP" );

    private static final String directHttpLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_DIRECT_HTTP" );

    private static final String directHttpsLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_DIRECT_HTTPS" );

    private static final String indirectHttpLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_INDIRECT_HTTP" );

    private static final String indirectHttpsLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_INDIRECT_HTTPS" );

    private static final String mqSeriesLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_MQSERIES" );

    private static final String jmsLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_JMS" );

    private static final String fileSystemLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_FILESYSTEM" );

    /**
     * Argument set passed with the first security label appended, so that label gets an empty
     * string for its first placeholder.
     */
    private static final Object[] emptyArgs = {""};

    /**
     * Argument set passed with every later security label, so the separator text is filled into
     * that label's first placeholder.
     */
    private static final Object[] separatorArgs = {
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_SEPARATOR" )
    };

    /**
     * Security labels used as MessageFormat patterns by describeSecurityFlags, one per flag it
     * checks.
     */
    private static final String signLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_SIGN" );

    private static final String encryptLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_ENCRYPT" );

    private static final String ackLabel =
        AbstractCertActionPane.resources.getString( "PANE_PART_ADMIN_ACK" );

    /**
     * Allows several rows to be selected; the single-partner checks such as canRemoveCertificate
     * and canCopyCertificate return false once more than one row is selected.
     */
    public static final int MULTI_SELECTION_MODE = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    //
    // instance data
    //
    private FrameAdmin adminFrame;

    /**
     * Holds the displayed rows; each row is a Vector of cell values in the column order set up by
     * the constructor.
     */
    private SortableTable partnerTable;

    /**
     * Static, so every instance shares one combo; each call to buildCommunityRow replaces it with
     * a new combo.
     */
    public static ValueComboBox communityCombo;

    /**
     * Card panel of the admin frame; buildCommunityRow adds the title components to it, so it must
     * be set first.
     */
    private TabbedCardPanel layoutHelper;

    private JToolBar toolBar;

    private ValueLabel communityLabel;
    
    /**
     * Maps each row Vector of the table to its partner id. Because a Vector's hash code depends on
     * its contents, an entry must be removed before the row is edited and put back afterwards, as
     * refreshRow does.
     */
    private Hashtable rowKeys;
    /**
     * Only its size is read here, by canReplace.
     */
    private Vector rowList;
    /**
     * Community display name to community id; filled together with idToName in reloadCommunities
     * and pruned together with it in deleteCommunity.
     */
    private Hashtable nameToId;
    private Hashtable idToName;

    /**
     * Set by updateHasPartners; canDeleteCommunity and deleteCommunity require it to be false,
     * while viewPartners and canOpenPartner require it to be true.
     */
    private boolean hasPartners = false;

    //
    // table column indices
    //
    private static final int STATUS_COLUMN = 0;
    /**
     * Column indices match the order in which the constructor adds the headers, and the same
     * positions are written in refreshRow.
     */
    private static final int NAME_COLUMN = 1;
    private static final int QUALIFIER_COLUMN = 2;
    private static final int TRANSPORT_COLUMN = 3;
    private static final int SECURITY_COLUMN = 4;
    private static final int CONTACT_COLUMN = 5;

    /**
     * Reopened by selectPartner, closing any previous cursor first; isPartnerLimitReached counts
     * its rows and refreshRow looks partners up in it by key.
     */
    private DbQuery partnerCursor;   /// cursor for the partner table
    /**
     * Read by updatePartnerRecord, which expects it to have been opened already.
     */
    private DbQuery settingsCursor;  /// cursor for the settings table

    //
    // profile dialog for a new profile
    //
    private static PartDialog dialog;

    /**
     * Preference key under which the column widths are loaded in the constructor and saved in
     * onClose.
     */
    private static final String columnsKey = "PartnerPaneColumns";

    /**
     * Kept in a field so reloadCommunities can detach it while refilling the combo and reattach it
     * afterwards.
     */
    private ItemListener communityListener;

    private String selectedKey;

    /**
     * Receives the profile id of the last partner whose import was committed in finishImport.
     */
    private String lastCertKey;

    /**
     * Locale-sensitive comparison used to match community ids, partner names and the default
     * community name.
     */
    private final Collator collator = Collator.getInstance();

    /**
     * Shared by all instances; associate starts its file chooser here and updates it only after a
     * file was approved.
     */
    static String lastImportDir = Toolbox.getProfilesPath();    //last directory an import was done in


    /**
     *  Constructor.  Establish icons for table cells, sizes for columns.
     *  @param admin the FrameAdmin object
     *
     */
    public PartnerPane( FrameAdmin admin )
    {
        // Must be set before buildCommunityRow, which reads the card panel and toolbar actions
        // from the frame.
        adminFrame = admin;
        
        // Title components are added to this panel, so it must be fetched before buildCommunityRow
        // runs.
        layoutHelper = adminFrame.getCardPanel();
        // Creates the static communityCombo, which the listener registration below depends on.
        buildCommunityRow();

        //
        // disable the pane so any refresh() calls don't do anything
        //
        setPaneState( 0 );

        // Created after the pane is disabled, so nothing reads these maps before they exist.
        rowKeys = new Hashtable();
        rowList = new Vector();
        idToName = new Hashtable();
        nameToId = new Hashtable();

        // Six headers in column-index order: status, name, qualifier, transport, security,
        // contact.
        Vector columns = new Vector();
        columns.add( resources.getString( "PANE_PART_ADMIN_STATUS" ) );
        columns.add( resources.getString( "PANE_PART_ADMIN_NAME" ) );
        columns.add( QualifierUtils.getQualifierLiteral() );
        columns.add( resources.getString( "PANE_PART_ADMIN_TRANSPORT" ) );
        columns.add( resources.getString( "PANE_PART_ADMIN_SECURITY" ) );
        columns.add( resources.getString( "PANE_PART_ADMIN_CONTACT" ) );

        partnerTable = new SortableTable( columns );
        partnerTable.setSelectionMode( MULTI_SELECTION_MODE );
        // Column 0 is STATUS_COLUMN, drawn with status icons instead of plain text.
        partnerTable.setColumnRenderer( new StatusIconRenderer(), 0 );

        // Six default widths, one per column, used when nothing was stored under columnsKey.
        int[] widths = loadIntArray( columnsKey, "80,115,80,80,80,80" );
        partnerTable.setColumnWidths( widths );
        // Selection changes are reported through a listener object that receives this pane.
        partnerTable.getSelectionModel().addListSelectionListener( new SelectionUpdateListener( this ) );
        partnerTable.addMouseListener( new ServerDialogOpener( this, partnerTable ) );
        partnerTable.addMouseListener( new StatusPopup( this, partnerTable ) );
        // The pane itself also gets a status popup, so clicks outside the table rows reach one as
        // well.
        this.addMouseListener( new StatusPopup( this, partnerTable ) );

        // The listener is attached before reloadCommunities, which detaches it while it refills
        // the combo and attaches it again at the end.
        communityCombo.addItemListener( communityListener = new ItemStateUpdateListener( this ) );
        // Added at index 1 of this container.
        add( new ThemedScrollPane( partnerTable ), 1 );

        reloadCommunities();

        // Registered after the first fill, so the refill in reloadCommunities does not go through
        // this listener.
        communityCombo.addPropertyChangeListener( NEW_GROUP_PROPERTY, new PropertyChangeRefreshListener( this ) );
    }

    /**
     * Asks the product lookup whether any entry exists for the given community and keeps the
     * answer in hasPartners.
     */
    private void updateHasPartners( String comunityId )
    {
        hasPartners = ProductDbLookup.hasEntryInRange( comunityId );
    }

    /**
     * Builds the title row left to right: community label, 6-pixel gap, the new combo, another
     * gap, then the group toolbar. The label is linked to the combo and takes its mnemonic from
     * the first character of a resource string, so that string must not be empty.
     */
    private void buildCommunityRow()
    {
        layoutHelper.addTitleComponent( communityLabel = new ValueLabel(
            resources.getString( "PANE_PART_ADMIN_COMMUNITY" ) ), this );
        layoutHelper.addTitleComponent( Box.createHorizontalStrut( 6 ), this );

        communityCombo = new ValueComboBox();
        communityLabel.setLabelFor( communityCombo );
        communityLabel.setDisplayedMnemonic( resources.getString("PANE_PART_ADMIN_COMMUNITY_NM").charAt(0) );
        layoutHelper.addTitleComponent( communityCombo, this );
        layoutHelper.addTitleComponent( Box.createHorizontalStrut( 6 ), this );
        layoutHelper.addTitleComponent( buildToolBar(), this );
    }

    /**
     * Non-floating, borderless toolbar holding the frame's new, edit and delete group actions; the
     * result is also kept in the toolBar field.
     */
    private JToolBar buildToolBar()
    {
        toolBar = new JToolBar();
        toolBar.setFloatable( false );
        toolBar.setBorderPainted( false );

        adminFrame.addToolBarAction( toolBar, adminFrame.getNewGroupAction(), false );
        adminFrame.addToolBarAction( toolBar, adminFrame.getEditGroupAction(), false );
        adminFrame.addToolBarAction( toolBar, adminFrame.getDeleteGroupAction(), false );

        return toolBar;
    }

    /**
     *  Shows the find partner dialog.
     */
    public void replace()
    {
        // Despite the method name, this opens the find-partner dialog; that dialog can call
        // selectPartner with the partner that was found.
        FindPartnerDialog dialog = new FindPartnerDialog( adminFrame, this );
        dialog.show();
    }

    /**
     * Select a partner who was searched (called from FindPartnerDialog
     * selection).
     * @param name name of the partner
     * @param community the partner id to look up
     */
    public void selectPartner( String name, String community )
    {
        //get our partner list
        if( partnerCursor != null )
        {
            // Any earlier partner cursor is closed before a new one replaces it.
            partnerCursor.close();
        }
        // Cursor flag 2 is set and ordering by column 1 is chosen before the first row is read.
        partnerCursor = new DbQuery( Toolbox.getDbConnection(), 6400 );
        partnerCursor.setFlags( 2 );
        partnerCursor.open();
        partnerCursor.setOrderBy( 1 );

        //get our settings list
        if( settingsCursor != null )
        {
            settingsCursor.close();
        }
        // Settings cursor is reopened here as well, so updatePartnerRecord can use it later.
        settingsCursor = new DbQuery( Toolbox.getDbConnection(), 6656 );
        settingsCursor.open();

        //find the matching partner and select its community
        Row row = partnerCursor.first();

        // Walks the partner rows in order and stops at the first whose field 6400 equals the given
        // community under the collator; if none matches, nothing is selected, but both cursors
        // stay reopened.
        while( row != null )
        {
            String groupId = row.getString( 6400 );
            String partnerName = row.getString( 6447 );

            if( collator.equals( groupId, community ) )
            {
                // The combo item is chosen from idToName using the value read from field 6447, and
                // the row is then selected by the searched name.
                communityCombo.setSelectedItem( idToName.get( partnerName ) );
                selectRowByName( name );
                return;
            }

            row = partnerCursor.next();
        }
    }

    /**
     * Linear scan of column 1, the name column; only the first row whose name equals the given one
     * under the collator is selected. Rows are read by view index, and no selection change happens
     * when nothing matches.
     */
    private void selectRowByName( String name )
    {
        for( int i = 0; i < partnerTable.getRowCount(); i++ )
        {
            Vector next = partnerTable.getRow( i );

            if( collator.equals( (String) next.elementAt( 1 ), name ) )
            {
                partnerTable.setRowSelectionInterval( i, i );
                return;
            }
        }
    }

    /***
     * Reload the community names and ids from the database into the
     * combo box and the name/id maps.
     *    
     */
    public void reloadCommunities()
    {
        // Detached so that clearing and refilling the combo does not fire the item listener once
        // per change.
        communityCombo.removeItemListener( communityListener );

        // Read before removeAllItems, which would otherwise lose the current choice.
        String selectedItem = (String) communityCombo.getSelectedItem();    //save previously selected item

        //get our communities
        communityCombo.removeAllItems();
        nameToId.clear();
        idToName.clear();

        // Communities are read from query 3072 with flag 2, ordered by column 1; column 3073 gives
        // the display name and column 3072 the id.
        TradingSettings settings = new TradingSettings();
        DbQuery communityCursor = new DbQuery( Toolbox.getDbConnection(), 3072 );
        communityCursor.setFlags( 2 );
        communityCursor.setOrderBy( 1 );

        communityCursor.open();
        Row row = communityCursor.first();

        while( row != null )
        {
            String lastName = row.getString( 3073 );
            String communityId = row.getString( 3072 );

            // The root community is always shown under the default community name, so both maps
            // store that name for the root id.
            if( settings.isRootCommunity( communityId ) )
            {
                lastName = settings.getDefaultCommunityName();
            }

            communityCombo.addItem( lastName );
            nameToId.put( lastName, communityId );
            idToName.put( communityId, lastName );
            row = communityCursor.next();
        }

        communityCursor.close();

        // A previous choice is restored by name. On the first fill there is none, so the stored
        // CommunityName property is used, falling back to the default community name; refresh
        // writes that same property.
        if( selectedItem != null )
        {
            communityCombo.setSelectedItem( selectedItem );
        }
        else
        {
            GenericProperties props = GenericProperties.getInstance();
            String defaultComm = props.getProperty( "CommunityName", settings.getDefaultCommunityName() );

            communityCombo.setSelectedItem( defaultComm );
        }

        communityCombo.addItemListener( communityListener );
    }

    /**
     * Marks the pane ready before refreshing, because refresh does nothing beyond the status text
     * while the pane is not ready.
     */
    private void refreshAll()
    {
        setReady( true );
        refresh();
    }

    /**
     *  Refresh the list of partners and display the partner table.
     *
     */
    public void refresh()
    {
        //
        // if the pane is not ready to show yet, don't do anything
        //
        if( !isReady() )
        {
            // While not ready, only the status bar count is updated, taken from the rows already
            // in the table.
            adminFrame.setStatusRecordCount( this, getRecordCountText() );
            return;
        }

        // Nothing loads when the combo is empty, which is the case before any community has been
        // added.
        String lastName = (String) communityCombo.getSelectedItem();

        if( lastName == null )
        {
            return;
        }

        GenericProperties props = GenericProperties.getInstance();
        // Remembers the shown community, which reloadCommunities uses as its default on the next
        // first fill.
        props.setProperty( "CommunityName", lastName );

        //so we want partners in this community
        PartMetaRegistry reg = PartMetaRegistry.getInstance();

        // A loading message is shown in the status bar first; the task receives the community
        // name, the registry and the frame and does the actual load.
        adminFrame.setStatusRecordCount( this, resources.getString( "PANE_PART_ADMIN_LOADING" ) );

        PartnersRefreshTask prt = new PartnersRefreshTask( this, lastName, reg, adminFrame );
        prt.startTask();
    }


    /**
     * Returns the record count text.
     *
     */
    protected String getRecordCountText()
    {
         // The pattern receives the table's current row count; for 12 rows, 12 is filled into the
         // first placeholder.
         return MessageFormat.format( resources.getString( "PANE_PART_ADMIN_RECORD_COUNT" ),
            new Integer( partnerTable.getRowCount() ) );
    }


    /**
     *  Format a connection type.
     *  @param partner Row object for the partner
     *  @param id the partner's id
     *  @return The connection type string.
     */
    private String getTransportLabel( Row partner, String id )
    {
        // The field ids are checked in a fixed order and the label for the first set one is
        // returned. For example, with both 6428 and 6429 set, the regular email label wins. The
        // two direct HTTP variants take fields 6426 and 6427 as their argument, the indirect
        // variants take a port read from another table, and noneLabel is the result when no field
        // is set.
        if( partner.isSet( 6428 ) )
        {
            return regularEmailLabel;
        }
        else if( partner.isSet( 6457 ) )
        {
            return directEmailLabel;
        }
        else if( partner.isSet( 6429 ) )
        {
            return ftpLabel;
        }
        else if( partner.isSet( 6430 ) )
        {
            Object[] args = { partner.getString( 6426 ) };

            return MessageFormat.format( directHttpLabel, args );
        }
        else if( partner.isSet( 6431 ) )
        {
            Object[] args = { partner.getString( 6427 ) };

            return MessageFormat.format( directHttpsLabel, args );
        }
        else if( partner.isSet( 6469 ) )
        {
            String text = getIndirectHttpPort( id );
            Object[] args = { text };

            return MessageFormat.format( indirectHttpLabel, args );
        }
        else if( partner.isSet( 6470 ) )
        {
            String text = getIndirectHttpsPort( id );
            Object[] args = { text };

            return MessageFormat.format( indirectHttpsLabel, args );
        }
        else if( partner.isSet( 6448 ) )
        {
            return mqSeriesLabel;
        }
        else if( partner.isSet( 6471 ) )
        {
            return jmsLabel;
        }
        else if( partner.isSet( 6467 ) )
        {
            return fileSystemLabel;
        }

        return  noneLabel;
    }
    
    
    
    /**
     * Looks up the row for the partner in query 17920 and returns the port of the URL stored in
     * field 17921. It returns an empty string when no row exists or when the URL cannot be parsed.
     */
    private String getIndirectHttpPort( String partnerId )
    {
        Row row = DbQuery.findRow( 17920, 17920, partnerId );

        String portText = "";

        if( row != null )
        {
            try
            {
                portText = String.valueOf( new URLex( row.getString( 17921 ) ).getPort() );
            }
            catch( MalformedURLException ignored ) {}
        }

        return portText;
    }

    /**
     * Same as getIndirectHttpPort, but reads query 18176 and the URL in field 18177.
     */
    private String getIndirectHttpsPort( String partnerId )
    {
        Row row = DbQuery.findRow( 18176, 18176, partnerId );

        String portText = "";

        if( row != null )
        {
            try
            {
                portText = String.valueOf( new URLex( row.getString( 18177 ) ).getPort() );
            }
            catch( MalformedURLException ignored ) {}
        }

        return portText;
    }

    /*
     * Returns the partner record with the given id
     */
    private Row findPartnerRecord( String id )
    {
        // Looks up the partner row by id in query 6400; getTransportLabel receives the result when
        // a row is refreshed.
        return DbQuery.findRow( 6400, 6400, id );
    }


    /**
     *  Format a security description.
     *  @param partner the partner's settings as a row
     *  @return The security description string.
     */
    private String describeSecurityFlags( Row partner )
    {
        // Each of fields 6662, 6663 and 6665 that holds "1" appends its label. The first appended
        // label gets emptyArgs and later ones get separatorArgs; for example, with sign and ack
        // set, sign is formatted with "" and ack with the separator text. A null row yields an
        // empty string.
        StringBuffer sb = new StringBuffer();

        if( partner != null )
        {
            if( partner.getString( 6662 ).equals( "1" ) )
            {
                if( sb.length() == 0 )
                {
                    sb.append( MessageFormat.format( signLabel, emptyArgs ) );
                }
                else
                {
                    sb.append( MessageFormat.format( signLabel, separatorArgs ) );
                }
            }

            if( partner.getString( 6663 ).equals( "1" ) )
            {
                if( sb.length() == 0 )
                {
                    sb.append( MessageFormat.format( encryptLabel, emptyArgs ) );
                }
                else
                {
                    sb.append( MessageFormat.format( encryptLabel, separatorArgs ) );
                }
            }

            if( partner.getString( 6665 ).equals( "1" ) )
            {
                if( sb.length() == 0 )
                {
                    sb.append( MessageFormat.format( ackLabel, emptyArgs ) );
                }
                else
                {
                    sb.append( MessageFormat.format( ackLabel, separatorArgs ) );
                }
            }
        } //if row

        return sb.toString();
    }

    private void updateMenuState()
    {
        // Lets the frame recompute its menu state from this pane's can... methods.
        adminFrame.setMenuState( this );
    }


    /***
     * This method checks the license limit on partners
     *
     * @return boolean indicating if the max number of partners for the
     * license has been reached
     *
     */
    protected boolean isPartnerLimitReached()
    {
        // Compares the row count of the partner cursor with the licensed maximum. With a maximum
        // of 10, a count of 9 returns false and a count of 10 returns true. The cursor must have
        // been opened by selectPartner first.
        if( partnerCursor.getCount() < Toolbox.getMaxPartners() )
        {
            return false;
        }

        return true;
    }

    //////////////////////////////////////////////////////////////////////
    // pop-up selected partner dialog
    //////////////////////////////////////////////////////////////////////


    /**
     *  Create the Profile Dialog for a new profile.
     *
     */
    public void showProfileDialog( JFrame parent )
    {
        // Stores a new partner dialog in the static field and makes it editable, but does not show
        // it.
        dialog = new PartDialog( parent, new DocumentPartner( Toolbox.getDbConnection() ) );
        dialog.setEditable( true );
    }

    protected void showEditDialog( DocumentBase profile, boolean isClone )
    {
        // The callback gets this pane and the isClone flag, so the dialog reports its result back
        // here.
        PartDialog dialog = new PartDialog( adminFrame, profile );

        dialog.setListener( new CertImportCallback( this, isClone ) );
        dialog.show();
    }

    public void view()
    {
        // A new partner needs read permission and a free licence slot, in that order; each failing
        // check shows its own message.
        if( canImportProfile() )
        {
            if( !isPartnerLimitReached() )
            {
                DocumentPartner profile =
                    new DocumentPartner( Toolbox.getDbConnection() );

                if( profile != null )
                {
                	// Fields 6662 and 6663 of the new partner's MQ settings start as "0".
                	profile.getMqSettings().setStringValue( 6662, "0" );
                	profile.getMqSettings().setStringValue( 6663, "0" );
                	
                    // PartnerIdDialog keeps this flag statically, so each caller sets it before
                    // creating the dialog; clearSelection sets it to false.
                    PartnerIdDialog.setSuppressPrompt( true );

                    BaseDialog dialog = new PartnerIdDialog( adminFrame,
                        resources.getString( "DLG_PART_ID_NEW_TITLE" ), profile );

                    dialog.setListener( new CertFileCallback( this ) );
                    dialog.show();
                }
                else
                {
                    MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_CANT_CREATE_MSG" ), JOptionPane.ERROR_MESSAGE );
                }
            }
            else
            {
                MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_MAX_PARTNERS_MSG" ), JOptionPane.ERROR_MESSAGE );
            }
        }
        else
        {
            MessageDialogs.showNoOptionAccessMessage( adminFrame );
        }
    }

    public void openDetails()
    {
        // Works on the single selected row; with no row selected a message is shown and nothing
        // opens.
        String id = getSelectedKey();

        if( id == null )
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_NO_SELECTION_MSG" ), JOptionPane.ERROR_MESSAGE );

            return;
        }

        // Edit permission is checked first, and the partner must still exist as a code in the
        // product lookup.
        if( canRemoveCertificate( id ) )
        {
            if( ProductDbLookup.existsAsCode( id ) )
            {
                DocumentBase profile = new DocumentPartner( Toolbox.getDbConnection(), id );

                if( profile != null )
                {
                    int[] flags = new int[1];

                    // When the locked load returns false, the document is locked explicitly. When
                    // it returns true and the flag slot holds 2, no dialog opens; any other flag
                    // value still opens the editor.
                    if( !profile.loadRecordLocked( true, flags ) )
                    {
                        profile.lockDocument();
                    }
                    else if( flags[0] == 2 )
                    {
                        return;
                    }
                    showEditDialog( profile, true );
                }
                else
                {
                    MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_UNAVAILABLE_MSG" ), JOptionPane.ERROR_MESSAGE );
                }
            }
            else
            {
                MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_UNAVAILABLE_MSG" ), JOptionPane.ERROR_MESSAGE );
            }
        }
        else
        {
            MessageDialogs.showNoCommunityAccessMessage( adminFrame );
        }
    }


    /**
     *  Edit the selected partner.
     *  @param partnerID the id of the partner to edit
     */
    public void editPartner( String partnerID )
    {
        // Same flow as openDetails, but for a given id; a null id does nothing and shows no
        // message.
        if( partnerID == null )
        {
            return;
        }

        if( canRemoveCertificate( partnerID ) )
        {
            if( ProductDbLookup.existsAsCode( partnerID ) )
            {
                DocumentBase profile =
                    new DocumentPartner( Toolbox.getDbConnection(), partnerID );

                if( profile != null )
                {
                    int[] flags = new int[1];
                    // Same lock handling as openDetails: false locks the document, while true with
                    // flag 2 returns without a dialog.
                    boolean result = profile.loadRecordLocked( true, flags );

                    if( !result )
                    {
                        profile.lockDocument();
                    }
                    else if( flags[0] == 2 )
                    {
                        return;
                    }

                    showEditDialog( profile, true );
                }
                else
                {
                    MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_UNAVAILABLE_MSG" ), JOptionPane.ERROR_MESSAGE );
                }
            }
            else
            {
                // Shown without an explicit message type, unlike the other unavailable messages.
                MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_UNAVAILABLE_MSG" ) );
            }
        }
        else
        {
            MessageDialogs.showNoCommunityAccessMessage( adminFrame );
        }
    }


    public void newCommunity()
    {
        // Creating a community needs the same read permission as creating a partner; the dialog
        // reports back through a CertSelectCallback.
        if( canImportProfile() )
        {
            DocumentPartner profile = new DocumentPartner( Toolbox.getDbConnection() );

            if( profile != null )
            {
                BaseDialog dialog = new NewCommunityDialog( adminFrame, profile );

                dialog.setListener( new CertSelectCallback( this ) );
                dialog.show();
            }
            else
            {
                MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_CANT_CREATE_MSG" ) );
            }
        }
        else
        {
            MessageDialogs.showNoOptionAccessMessage( adminFrame );
        }
    }


    public void viewPartners()
    {
        // The community id comes from the combo text through nameToId; it is null when the combo
        // is empty.
        String commName = (String) communityCombo.getSelectedItem();
        String commId = (String) nameToId.get( commName );

        // The hasPartners check comes before the permission check, so an empty community always
        // gets the no-partners message.
        if( !hasPartners )
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_NO_PARTNERS_MSG" ), JOptionPane.ERROR_MESSAGE );
        }
        else if( canOpenPartner( commId ) )
        {
            ViewPartnersTask vpt = new ViewPartnersTask( this, commId, adminFrame );
            vpt.startTask();
        }
        else
        {
            MessageDialogs.showNoOptionAccessMessage( adminFrame );
        }
    }

    /**
     * Toggles the status flag of each selected partner, saves it and
     * refreshes its row in the table.
     */
    public void reset()
    {
        // Ids and view rows are collected in the same order, so partnerIDs[i] belongs to
        // selectedRows[i] in the loop below.
        String[] partnerIDs = getSelectedKeys();
        int[] selectedRows = partnerTable.getSelectedRows();

        if( canAddCertificates( partnerIDs ) )
        {
            // Processes the selection from last to first. If one partner is incomplete, the method
            // returns and the partners before it in the selection are left unchanged, while the
            // later ones were already saved.
            for( int i = partnerIDs.length - 1; i >= 0; i-- )
            {
                /*
                 * Finding the partner doc
                 */
                DocumentPartner profile =
                    new DocumentPartner( Toolbox.getDbConnection(),
                    partnerIDs[i] );

                if( profile != null )
                {
                    // Only the false result of loadRecord leads on to the toggle; on true this
                    // partner is skipped silently.
                    if( !profile.loadRecord( true ) )
                    {
                        // Field 6409 can only be switched from false to true on a complete
                        // profile; switching it back to false needs no check.
                        if( !profile.getBoolean( 6409 ) &&
                            !isProfileComplete( profile ) )
                        {
                            MessageDialogs.showMessage( adminFrame,
                                resources.getString( "PANE_PART_ADMIN_PROFILE_NOT_COMPLETE_MSG" ) );

                            return;
                        }

                        // After the toggle, a true value triggers a notice if certificates of type
                        // 0 exist for the partner id in field 6400.
                        profile.toggleFlag( 6409 );

                        if( profile.getBoolean( 6409 ) )
                        {
                            if( CertificateValidator.existsTyped(
                                Toolbox.getDbConnection(),
                                profile.getString3( 6400 ),
                                0 ) )
                            {
                                MessageDialogs.showMessage( adminFrame,
                                    resources.getString( "PANE_PART_ADMIN_PENDING_CERTS_MSG" ) );
                            }
                        }

                        // Saved before refreshRow so the row is rebuilt from the stored values.
                        profile.saveDocument();

                        refreshRow( profile, partnerIDs[i], selectedRows[i] );
                    }
                }
                else
                {
                    MessageDialogs.showMessage( adminFrame,
                        resources.getString( "PANE_PART_ADMIN_UNAVAILABLE_MSG" ) );
                }
            }
        }
        else
        {
            MessageDialogs.showNoCommunityAccessMessage( adminFrame );
        }
    }


    private boolean isProfileComplete( DocumentPartner profile )
    {
        // Complete means the document validates with no error list and its PartBaseDocument
        // validation returns an empty result list.
        boolean ok = profile.validate( (Vector) null );

        if( ok )
        {
            ok = new PartBaseDocument( profile ).
                validate().
                isEmpty();
        }

        return ok;
    }


    /**
     * The row Vector is removed from rowKeys before its cells change, since its hash code changes
     * with them, and it is put back under the same id afterwards. Cells 0, 1, 3, 4 and 5 are
     * rewritten from the profile and the database, while cell 2, the qualifier, keeps its value.
     */
    private void refreshRow( DocumentPartner profile, String id, int row )
    {
        Vector rowData = partnerTable.getRow( row );

        rowKeys.remove( rowData );
        partnerCursor.findByKey( 6400, id );

        PartMetaRegistry reg = PartMetaRegistry.getInstance();

        rowData.setElementAt( reg.getDisplayText( 6409,(Object) profile.getString3( 6409 ) ), 0 );
        rowData.setElementAt( profile.getString3( 6401 ), 1 );
        rowData.setElementAt( getTransportLabel( findPartnerRecord( id ), id ), 3 );
        // updatePartnerRecord copies the profile's three security fields into the settings row, so
        // the security text reflects the values just saved.
        rowData.setElementAt( describeSecurityFlags(
        updatePartnerRecord( profile, id ) ),
        4 );
        rowData.setElementAt( profile.getString3( 6410 ), 5 );
        rowKeys.put( rowData, id );
        partnerTable.refresh();

        // The index passed in is run through convertToViewRow before it is reselected.
        row = partnerTable.convertToViewRow( row );
        partnerTable.setRowSelectionInterval( row, row );
    }

    /**
     * Finds the settings row by id in the already opened settings cursor and overwrites fields
     * 6662, 6663 and 6665 with the profile's values. These are the fields describeSecurityFlags
     * reads.
     */
    private Row updatePartnerRecord( DocumentPartner profile, String id )
    {
        Row row = settingsCursor.findByKey( 6656, id );

        row.setString( 6662, profile.getString3( 6662 ) );
        row.setString( 6663, profile.getString3( 6663 ) );
        row.setString( 6665, profile.getString3( 6665 ) );

        return row;
    }


    /**
     *  Duplicate the selected partner.
     */
    public void clearSelection()
    {
        // Despite the method name, this duplicates the selected partner. The checks run in order:
        // a selection, a free licence slot, general copy permission (null id), then copy
        // permission for this partner.
        String partnerId = getSelectedKey();

        if( partnerId == null )
        {
            MessageDialogs.showMessage( adminFrame,
                resources.getString( "PANE_PART_ADMIN_NO_SELECTION_MSG" ) );

            return;
        }
        else if( isPartnerLimitReached() )
        {
            MessageDialogs.showMessage( adminFrame,
                resources.getString( "PANE_PART_ADMIN_MAX_PARTNERS_MSG" ) );

            return;
        }
        else if( !canCopyCertificate( (String) null ) )
        {
            MessageDialogs.showNoOptionAccessMessage( adminFrame );

            return;
        }

        if( canCopyCertificate( partnerId ) )
        {
            // createPair builds the copy from the selected id; a null result shows the
            // cannot-duplicate message.
            DocumentPartner profile = DocumentPartner.createPair(
                Toolbox.getDbConnection(), partnerId );

            if( profile != null )
            {
                // Unlike view, the id prompt is not suppressed for a duplicate.
                PartnerIdDialog.setSuppressPrompt( false );
                BaseDialog dialog = new PartnerIdDialog( adminFrame,
                    resources.getString( "DLG_PART_ID_CLONE_TITLE" ), profile );

                dialog.setListener( new CertFileCallback( this ) );
                dialog.show();
            }
            else
            {
                MessageDialogs.showMessage( adminFrame,
                    resources.getString( "PANE_PART_ADMIN_CANT_DUPLICATE_MSG" ) );
            }
        }
        else
        {
            MessageDialogs.showNoCommunityAccessMessage( adminFrame );
        }
    }


    /**
     *  Move a selected partner to a different community.
     */
    public void showPartnerSummary()
    {
        // Despite the name, this opens the move dialog for the selected ids starting from the
        // current community. refreshAll runs after show returns and marks the pane ready.
        MovePartnerDialog dialog = new MovePartnerDialog( adminFrame,
            (String) communityCombo.getSelectedItem(), getSelectedKeys() );

        dialog.show();

        refreshAll();
    }


    /**
     *  Delete the current partner community.
     */
    public void deleteCommunity()
    {

        // Checks run in order: a chosen community, not the default one, delete permission, no
        // partners, then user confirmation.
        String commName = (String) communityCombo.getSelectedItem();
        TradingSettings settings = new TradingSettings();

        if( commName == null )
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_NO_SELECTION_MSG" ) );

            return;
        }
        else if( collator.equals( settings.getDefaultCommunityName(), commName ) )
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_CANT_DELETE_DEFAULT_MSG" ), JOptionPane.ERROR_MESSAGE );

            return;
        }

        String commId = (String) nameToId.get( commName );

        if( !canDeleteCommunity( commId ) )
        {
            MessageDialogs.showNoCommunityAccessMessage( adminFrame );

            return;
        }

        if( hasPartners )
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_CANT_DELETE_EMPTY_MSG" ), JOptionPane.ERROR_MESSAGE );

            return;
        }

        int result = MessageDialogs.showConfirmDialog( adminFrame, resources.getString(
            "PANE_PART_ADMIN_CONFIRM_DELETE_MSG" ), resources.getString(
            "PANE_PART_ADMIN_CONFIRM_DELETE_TITLE" ) );

        if( result == JOptionPane.YES_OPTION )
        {
            // First removes the community row whose column 3073 equals the display name.
            DbQuery delete = new DbQuery( Toolbox.getDbConnection(), 3072 );
            WhereClause where = new WhereClause();

            where.addColumnCondition( delete.getColumnIndex( 3073 ), WhereClause.EQUALS, commName );
            delete.setWhere( where );
            delete.execute();
            delete.close();

            // Then removes rows of query 7424 for this community id in column 7425, combined with
            // a condition on column 7424 built from field 8192 of the security document.
            delete = new DbQuery( Toolbox.getDbConnection(), 7424 );
            where = new WhereClause();

            where.addOrColumnCondition( delete.getColumnIndex( 7424 ), 200,
                Toolbox.getSecurityDocument().getString3( 8192 ) );

            where.addLogical( WhereClause.AND );
            where.addColumnCondition( delete.getColumnIndex( 7425 ), WhereClause.EQUALS, commId );
            delete.setWhere( where );
            delete.execute();
            delete.close();

            // The maps and the combo are pruned without a reload, and index 0 is chosen next.
            nameToId.remove( commName );
            idToName.remove( commId );

            communityCombo.removeItem( commName );

            communityCombo.setSelectedIndex( 0 );
            // Marks the certificates pane dirty so the frame knows its contents need reloading.
            adminFrame.setCertsPaneDirty(true);
        }
    }


    /**
     * Delete the selected partners.
     *
     */
    public void delete()
    {
        // canDelete checks the current selection; the ids are then read again for the second check
        // and for the task.
        if( !canDelete() )
        {
            MessageDialogs.showNoOptionAccessMessage( adminFrame );

            return;
        }

        String[] partnerIDs = getSelectedKeys();
        // The returned row indices are not kept.
        partnerTable.getSelectedRows();

        if( canRemoveCertificates( partnerIDs ) )
        {
            int result = MessageDialogs.showConfirmDialog( adminFrame, resources.getString(
                "PANE_PART_ADMIN_CONFIRM_DELETE_ITEM_MSG" ), resources.getString(
                "PANE_PART_ADMIN_CONFIRM_DELETE_TITLE" ) );

            if( result == JOptionPane.YES_OPTION )
            {
                // Deletion runs as a task that gets this pane, the ids and the frame.
                DeleteCertificatesTask dct = new DeleteCertificatesTask( this,
                    partnerIDs, adminFrame );

                dct.startTask();
            }
        }
        else
        {
            MessageDialogs.showNoCommunityAccessMessage( adminFrame );
        }
    }

    public void associate()
    {
        // Import is refused once the licence limit is reached; the chooser offers only .xml and
        // .pfl files and opens in the last import directory.
        if( !isPartnerLimitReached() )
        {
            JFileChooser chooser =
                new JFileChooser( FileSystemViewFactory.getPlatformView() );

            chooser.setDialogTitle(
                resources.getString( "PANE_PART_ADMIN_IMPORT_TITLE" ) );

            chooser.setDialogType( JFileChooser.OPEN_DIALOG );

            chooser.setCurrentDirectory( new File( lastImportDir ) );

            ExtensionFileFilter filter = new ExtensionFileFilter(
                new String[]{"xml","pfl"}, resources.getString( "PROFILE_FILE" ) );

            chooser.addChoosableFileFilter( filter );
            chooser.setFileFilter( filter );

            int resultStatus = chooser.showOpenDialog( adminFrame );

            if( resultStatus == JFileChooser.APPROVE_OPTION &&
                chooser.getSelectedFile() != null )
            {
            	// The directory is remembered before the task starts, so the next import opens
            	// there even if this import fails.
            	lastImportDir = chooser.getCurrentDirectory().getPath();

                // The task gets the whole chooser and reads the chosen file from it.
                ImportCertificateTask task = new ImportCertificateTask( this,
                     chooser, adminFrame );

                 task.startTask(); //actual call to import
            }
        }
        else
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_MAX_PARTNERS_MSG" ), JOptionPane.ERROR_MESSAGE );
        }
   }


    /***
     * This method completes the import process. It validates the imported
     * document, attaches it to the given community and reports any errors.
     * If the import is incomplete the partner dialog is shown, otherwise
     * the settings are committed and the pane is refreshed.
     *
     * @param document the PartnerDocument to validate
     * @param group the associated community for the document
     *
     */
    private void finishImport( PartnerDocument document, String group )
    {
        // Validates the base document and drops the warnings that checkTransNone reports. Any
        // other remaining result counts as an error and forces validation on the partner document
        // (setSkipValidation(false)) before it is validated.
        DocumentSettings2 profile = document.getPartner();

        PartBaseDocument baseDocument = new PartBaseDocument( profile );
        Vector results = baseDocument.validate();

        //transport warnings are not reported
        results.removeAll(
            baseDocument.checkTransNone() );

        boolean hasErrors = !results.isEmpty();
        boolean hasImportFailure = false;

        try
        {
            if( hasErrors )
            {
                profile.setSkipValidation( false );
            }

            // A false validation result shows the failure message and stops, so nothing is
            // attached to the community.
            boolean result = document.validate();

            if( !result )
            {
                String message = resources.getString( "PANE_PART_ADMIN_IMPORT_FAILED_MSG" );
                MessageDialogs.showMessage( adminFrame, message,
                    resources.getString( "PANE_PART_ADMIN_IMPORT_TITLE" ), JOptionPane.ERROR_MESSAGE );

                return;
            }

            // With a group given, the partner id is first stored in the product lookup and then
            // set as the profile's community id.
            if( group != null )
            {
                //
                // attach this partner to the given community
                //
                ProductDbLookup.storeEntry( profile.getProfileId(), group );

                profile.setCommunityId( group );
            }
        }
        catch( DocumentException2 e )
        {
            Toolbox.printStackTraceIfDebugMode( e );

            String message = e.getMessage();

            if( message == null )
            {
                message = resources.getString( "PANE_PART_ADMIN_IMPORT_CERT_FAILURE" );
            }

            MessageDialogs.showMessage( adminFrame, message,
                resources.getString( "PANE_PART_ADMIN_IMPORT_TITLE" ), JOptionPane.WARNING_MESSAGE );
        }
        catch( Exception e )
        {
            Toolbox.printStackTraceIfDebugMode( e );

            String message = e.getMessage();

            if( message == null )
            {
                message = resources.getString( "PANE_PART_ADMIN_IMPORT_FAILED_MSG" );
            }

            MessageDialogs.showMessage( adminFrame, message,
                resources.getString( "PANE_PART_ADMIN_IMPORT_TITLE" ), JOptionPane.ERROR_MESSAGE );

            return;
        }

        if( document.hasInvalidCertificate() )
        {
            MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_IMPORT_CERT_INVALID_MSG" ),
                resources.getString( "PANE_PART_ADMIN_IMPORT_TITLE" ), JOptionPane.WARNING_MESSAGE );
        }

        // tab stays 0 when validation errors are shown. It becomes 2 when the profile is not a
        // passthrough with a valid host, and the partner dialog then opens on that tab.
        int tab = 0;

        if( hasErrors )
        {
            hasImportFailure = true;
            showImportErrors( results );
        }
        else
        {
            if( profile.isPassthrough() && profile.isHostValid() )
            {
                MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_IMPORT_SUCCEEDED_MSG1" ), JOptionPane.INFORMATION_MESSAGE );
            }
            else
            {
                tab = 2;
                hasImportFailure = true;
                MessageDialogs.showMessage( adminFrame, resources.getString( "PANE_PART_ADMIN_IMPORT_SUCCEEDED_MSG2" ), JOptionPane.INFORMATION_MESSAGE );
            }
        }

        // Any error or missing host discards the profile and reopens it in the partner dialog with
        // a revoke callback. Otherwise the settings are committed, the id is remembered in
        // lastCertKey, the certificates pane is marked dirty and the table is reloaded.
        if( hasImportFailure )
        {
            profile.discard();

            PartDialog dialog = new PartDialog( adminFrame, profile );

            dialog.setSelectedTab( tab );
            dialog.setListener( new CertRevokeCallback( this, profile ) );
            dialog.show();
        }
        else
        {
            profile.commitSettings();

            lastCertKey = profile.getProfileId();
            adminFrame.setCertsPaneDirty( true );

            refreshAll();
        }
    }

    /**
     * Shows the error strings in a list dialog titled with the program name.
     */
    private void showImportErrors( Vector errors )
    {
        String title = Toolbox.getProgramName();
        String start = resources.getString( "PANE_PART_ADMIN_IMPORT_ERRORS_MSG" );
        String msg = resources.getString( "PANE_PART_ADMIN_IMPORT_ERRORS" );

        MessageDialogs.showListDialog( adminFrame, start, title,
                                    JOptionPane.INFORMATION_MESSAGE, msg, errors );

    }

    /**
     * Maps the exception type to a message: invalid format, instantiation and I/O each have their
     * own resource text, and any other exception uses its own message, or the generic invalid text
     * when that is null.
     */
    private String getImportErrorMessage( Exception e )
    {
        if( e instanceof InvalidFormatException )
        {
            return resources.getString( "PANE_PART_ADMIN_IMPORT_INVALID_XML_MSG" );
        }
        else if( e instanceof InstantiationException )
        {
            return resources.getString( "PANE_PART_ADMIN_IMPORT_INVALID_MSG" );
        }
        else if( e instanceof IOException )
        {
            return resources.getString( "PANE_PART_ADMIN_IMPORT_INVALID_FILE" );
        }
        else
        {
            String message = e.getMessage();

            if( null == message )
            {
                message = resources.getString( "PANE_PART_ADMIN_IMPORT_INVALID_MSG" );
            }

            return message;
        }
    }

    /**
     * Selects all partners in the table.
     *
     */
    public void trust()
    {
        // Despite the name, this selects every row from 0 to the last, and only when canTrust
        // allows it and the table has rows.
        if( canTrust() && partnerTable.getRowCount() > 0 )
        {
            partnerTable.setRowSelectionInterval( 0, partnerTable.getRowCount() - 1 );
        }
    }


    /**
     * This method wraps the permission check for importing a profile.
     *
     * @return a boolean controlling the importing permission
     *
     */
    public boolean canImportProfile()
    {
        // Read permission with no community argument; view and newCommunity both depend on it.
        return DocumentPartner.canRead( Toolbox.getSecurityDocument(), null );
    }


    /**
     * Determines if the Replace menu item should be enabled.
     *
     * @return A boolean on whether the Replace menu item should be enabled
     */
    public boolean canReplace()
    {
        // True when rowList holds at least one entry.
        return rowList.size() != 0 ;
    }


    /**
     * Determines if the selected community can be opened.
     *
     * @return A boolean on whether the selected community can be opened
     */
    public boolean canOpenSelected()
    {
        return canOpenPartner( (String) null );
    }


    /**
     * Determines if the partners of a community can be opened.
     *
     * @return A boolean controlling the access to the community
     */
    public boolean canOpenPartner( String community )
    {
        // Requires a non-solo licence edition and a logged-in administrator. A null community
        // falls back to the combo's choice, and hasPartners must be true before submit permission
        // is checked.
        if( LicenseEdition.isNotSolo() && Toolbox.isAdministratorLoggedIn() )
        {
            if( community == null )
            {
                String commName = (String) communityCombo.getSelectedItem();

                if( commName != null )
                {
                    community = (String) nameToId.get( commName );
                }
            }

            if( community != null && hasPartners )
            {
                return DocumentPartner.canSubmit( Toolbox.getSecurityDocument(), community );
            }
        }

        return false;
    }


    /**
     * Determines if the current community can be removed.
     *
     * @return A boolean on whether the current community can be removed
     */
    public boolean canDeleteSelectedCommunity()
    {
        return canDeleteCommunity( (String) null );
    }


    public boolean canDeleteCommunity( String community )
    {
        // A null community is resolved from the combo text. Only a community with no partners can
        // be deleted, and then publish permission decides.
        if( community == null )
        {
            String commName = (String) communityCombo.getSelectedItem();

            if( commName != null )
            {
                community = (String) nameToId.get( commName );
            }
        }

        if( community != null && !hasPartners )
        {
            return DocumentPartner.canPublish( Toolbox.getSecurityDocument(), community );
        }

        return false;
    }


    /**
     * Determines if the details of the selected partner can be opened.
     *
     * @return A boolean on whether the details option can be opened
     */
    public boolean canOpenDetails()
    {
        // Details use the same rule as editing: a single selected partner with submit permission.
        return canRemoveCertificate( (String) null );
    }


    /**
     * Determines if a partner can be edited.
     *
     * @return A boolean controlling the access to the Edit menu item
     */
    public boolean canRemoveCertificate( String partnerId )
    {
        // Returns false when more than one row is selected. A null id falls back to the selected
        // row, and with no selection the result is false.
        if( hasMultipleSelection() )
        {
            return false;
        }

        if( partnerId == null )
        {
            partnerId = getSelectedKey();
        }

        if( partnerId == null )
        {
            return false;
        }

        return DocumentPartner.canSubmit( Toolbox.getSecurityDocument(), partnerId );
    }


    /**
     * Determines if the selected partner can be copied.
     *
     * @return A boolean indicating whether the selected partner can be copied
     */
    public boolean canShowDetails()
    {
        // Copying uses canCopyCertificate with the selected partner.
        return canCopyCertificate( (String) null );
    }


    /**
     * Determines if a partner can be copied.
     *
     * @param partnerId the partner id, or null for the selected partner
     * @return A boolean controlling the access to the Copy menu item
     */
    public boolean canCopyCertificate( String partnerId )
    {
        // Same single-selection and null rules as canRemoveCertificate, but it checks manage
        // permission.
        if( hasMultipleSelection() )
        {
            return false;
        }

        if( partnerId == null )
        {
            partnerId = getSelectedKey();
        }

        if( partnerId == null )
        {
            return false;
        }

        return DocumentPartner.canManage( Toolbox.getSecurityDocument(), partnerId );
    }


    public boolean canDelete()
    {
        // An empty array makes canRemoveCertificates check the current selection.
        return canRemoveCertificates( new String[0] );
    }


    /**
     * Determines if the given partners can be removed. An empty array
     * checks the selected partners.
     *
     * @return A boolean controlling the access to the Delete menu item
     */
    public boolean canRemoveCertificates( String[] certs )
    {
        // An empty array is replaced by the selected ids; when that is empty too, the result is
        // false. Every id must pass publish permission, and one failure makes the result false.
        if( certs.length == 0 )
        {
            certs = getSelectedKeys();
        }

        if( certs.length == 0 )
        {
            return false;
        }

        for( int i = 0; i < certs.length; i++ )
        {
            if( !DocumentPartner.canPublish( Toolbox.getSecurityDocument(), certs[i] ) )
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Determines if the selected partners can be moved from one community
     * to another.
     *
     * @return A boolean controlling the access to the Move menu item
     */
    public boolean canMoveSelected()
    {
        // An empty array makes canMovePartners check the current selection.
        return canMovePartners( new String[0] );
    }


    /**
     * A move needs at least two known communities: with only one entry in idToName the result is
     * false. Every id must also pass submit permission.
     */
    private boolean canMovePartners( String[] ids )
    {
        if( ids.length == 0 )
        {
            ids = getSelectedKeys();
        }

        if( ids.length == 0 || idToName.size() <= 1 )
        {
            return false;
        }

        for( int i = 0; i < ids.length; i++ )
        {
            if( !DocumentPartner.canSubmit( Toolbox.getSecurityDocument(), ids[i] ) )
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Determines if the selected partners are suitable to "Reset".
     *
     * @return A boolean controlling the access to the Reset menu item
     */
    public boolean canEditCertificate()
    {
        // An empty array makes canAddCertificates check the current selection.
        return canAddCertificates( new String[0] );
    }


    /**
     * Determines if the given partners are suitable to "Reset". An empty
     * array checks the selected partners.
     *
     * @return A boolean controlling the access to the Reset menu item
     */
    public boolean canAddCertificates( String[] ids )
    {
        // An empty array is replaced by the selected ids; each id must pass submit permission,
        // which is the check reset relies on.
        if( ids.length == 0 )
        {
            ids = getSelectedKeys();
        }

        if( ids.length == 0 )
        {
            return false;
        }

        for( int i = 0; i < ids.length; i++ )
        {
            if( !DocumentPartner.canSubmit( Toolbox.getSecurityDocument(), ids[i] ) )
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Determines if a user can import partners.
     *
     * @return A boolean controlling the access to the Import menu item
     */
    public boolean canImport()
    {
        // Write permission with no community argument.
        return DocumentPartner.canWrite( Toolbox.getSecurityDocument(), null );
    }


    public boolean hasMultipleSelection()
    {
        // True for two or more selected rows; zero or one selected row gives false.
        return ( partnerTable.getSelectedRowCount() > 1 );
    }

    //////////////////////////////////////////////////////////////////////
    // helper methods
    //////////////////////////////////////////////////////////////////////

    private String getSelectedKey()
    {
        // Returns the id of the lead selected row through rowKeys, or null when nothing is
        // selected.
        int index = partnerTable.getSelectedRow();
        String partnerName = null;

        if( index != -1 )
        {
            partnerName = (String) rowKeys.get( partnerTable.getRow( index ) );
        }

        return partnerName;
    }


    /**
     * Returns the ids of all selected rows in the order of getSelectedRows, or an empty array,
     * never null, when nothing is selected.
     */
    private String[] getSelectedKeys()
    {
        int[] indices = partnerTable.getSelectedRows();

        String[] tradingNames = null;

        if( indices.length > 0 )
        {
            tradingNames = new String[indices.length];

            for( int i = 0; i < indices.length; i++ )
            {
                tradingNames[i] = (String) rowKeys.get( partnerTable.getRow( indices[i] ) );
            }
        }
        else
        {
            tradingNames = new String[0];
        }

        return tradingNames;
    }


    public void updateUI()
    {
        super.updateUI();

        // The background follows the table colour of the current look and feel, so it is set again
        // on each UI change.
        setBackground( UIManager.getColor( "Table.background" ) );
    }

    public void onClose()
    {
        // Stores the current column widths under the same key the constructor loads them from.
        saveIntArray( columnsKey, partnerTable );
    }


    /**
     * Prints all partner profiles after a confirmation.
     */
    public void revoke()
    {
        // The warning pattern receives a prefix and a suffix resource string as its two arguments.
        Object[] args =
        {
            resources.getString( "PRINTING_WARNING_PREFIX" ),
            resources.getString( "PRINTING_WARNING_SUFFIX" )
        };

        String message = resources.getString( "PANE_PART_ADMIN_PRINT_WARNING" );
        String warning = MessageFormat.format( message, args );
        String title = resources.getString( "PRINT_TITLE" );
        int result = MessageDialogs.showConfirmDialog( adminFrame, warning, title );

        // Printing starts only after the user confirms with Yes.
        if( result == JOptionPane.YES_OPTION )
        {
            ( new PartnerProfilesAction( this, adminFrame ) ).startTask();
        }
    }
}
