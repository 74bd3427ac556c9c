package com.elronor.cybervan.ui;

import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentCatalogImpl;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.ProfileDefaults;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.pmapi.ActivatorErrors;
import com.elronor.cybervan.pmapi.CommunityDescriptor;
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.cybervan.pmapi.OrganizationService;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.Button;
import com.elronor.ui.CheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChoiceBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.RadioButton;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for getting and setting profiles on a profile server.
 */
public class ActivatorDialog 
	extends BaseDialog
	implements DataListener, ControllerConstants2 
{
	/**
	 * Although the names end in _KEY, these constants hold the resolved label text from the
	 * bundle, not bundle keys.
	 */
	private static ResourceBundle bundle = Toolbox.getResourceBundle();
	public static final String SERVER_LABEL_KEY = bundle.getString( "DLG_ACTIVATOR_SERVER" );
    public static final String POLL_RATE_LABEL_KEY = bundle.getString("DLG_ACTIVATOR_LABEL_POLL_RATE");
	
	
	/**
	 * Set to this partway through initComponents. The item handler and the NamedEntry objects
	 * built in loadGroups receive it, so it must be assigned before either runs.
	 */
	ActivatorDialog self;
	
	DocumentCatalogImpl document5;
	CyberCertificate certificate;
	MetaSettings metadata;
	private CheckableLabel serverLabel;
	private ChangeTrackingTextField urlField;
	private CheckableLabel companyLabel;
	private ChoiceBox companyBox;
	private CheckableLabel pollRateLabel;
	private CheckableLabel communityLabel;
	private ChoiceBox communityBox;
	private CheckableLabel groupLabel;
	private ChoiceBox groupBox;
	private RadioButton getProfileCheckBox;
	private RadioButton setProfileCheckBox;
	private Button downloadButton;
	private Button uploadButton;
	private RadioButton partnerProfilesCheckBox;
	private CheckBox pollServerCheckBox;
	private ChangeTrackingTextField pollRateField;
	private ChoiceBox pollRateUnitBox;
	private Button refreshButton;
	private Button newButton;
	private ChangeTrackingTextField extraField;


	
	/** Creates dialog */
    public ActivatorDialog(JFrame parent)
    {
	   	super( parent, bundle.getString( "DLG_ACTIVATOR_TITLE" ), null );
	   	
	   	// Everything is built here, after the base dialog is constructed, so the bundle and base
	   	// class are ready.
	   	initComponents();
    }
    
    /** Initializes the UI components */
    protected void initComponents() {
		// Init poll rate panel
	 	StackPanel stackPanel = new StackPanel();
		stackPanel.add( pollServerCheckBox = new CheckBox( bundle.getString("DLG_ACTIVATOR_POLL_SERVER") ), 2 );
	 	stackPanel.indentMore();
	 	RowPanel rowPanel = new RowPanel();
	 	rowPanel.setAnchor( 17 );
        rowPanel.add( pollRateLabel = new CheckableLabel( POLL_RATE_LABEL_KEY ) );
        // The poll rate field is five columns wide and uses a NumericDocument.
        rowPanel.add( pollRateField = new ChangeTrackingTextField( new NumericDocument(3), 5 ) );
        rowPanel.add( pollRateUnitBox = new ChoiceBox() );
        stackPanel.add(rowPanel);
        
        // Init upper-right panel
        IndentedFormPanel formPanel = new IndentedFormPanel();
        formPanel.addPair(serverLabel = new CheckableLabel( SERVER_LABEL_KEY ),
        		 urlField = new DocumentUpdateListener2( this,  35), 2 ); 
    	// The URL field also commits its value when it loses focus.
    	urlField.addFocusListener( new FocusLostCommitListener( this ) );
        formPanel.addPair( companyLabel = new CheckableLabel( bundle.getString( "DLG_ACTIVATOR_COMPANY" ) ),
        		companyBox = new ChoiceBox(), 2 );
        
        // Init mid panel with multiple radio buttons
        JPanel profilePanel = createProfilePanel();        
    	
        // Must come before the ItemStateHandler below and before loadGroups. Both pass self, and
        // moving this later would hand them null.
        self = this;
        
        // Add listeners
        	// setup a listener
        ItemStateHandler itemStateHandler = new ItemStateHandler( self );
        	// add ditto to all controls that can alter state of this dialog
        companyBox.addItemListener( itemStateHandler );
        // communityBox and groupBox are created inside createProfilePanel. That call must
        // therefore stay above these listener registrations, or they throw a NullPointerException.
        communityBox.addItemListener( itemStateHandler );
        groupBox.addItemListener( itemStateHandler );
        getProfileCheckBox.addItemListener( itemStateHandler );
        setProfileCheckBox.addItemListener( itemStateHandler );
        partnerProfilesCheckBox.addItemListener( itemStateHandler );
        pollServerCheckBox.addItemListener( itemStateHandler );
        
        // Pack all in a stack vertically
        PaddedPanel panel = new PaddedPanel();
        	// upper
        panel.add( formPanel, 2 );
    	panel.setInsets( new Insets( 0, 20, 11, 20 ) );
        	// mid
        panel.add( profilePanel, 2 );
        panel.setInsets( new Insets( 0, 12, 11, 11 ) );
        	// poll settings
        panel.add( stackPanel, 2 );
        // The upload and download buttons exist only from here on, so nothing may touch them
        // before this point.
        uploadButton = new Button( bundle.getString( "DLG_ACTIVATOR_UPLOAD_BTN" ) );
    	uploadButton.addActionListener( new ToolbarActionListener( self ) );
    	downloadButton = new Button( bundle.getString( "DLG_ACTIVATOR_DOWNLOAD_BTN" ) );
    	downloadButton.addActionListener( new MenuActionListener( self ) );
        // button panel
        ButtonPanel buttonPanel = createDefaultButtonBar();

        // Indexes 0 and 1 place Download and Upload ahead of the default buttons.
        buttonPanel.add( downloadButton, 0 );
        buttonPanel.add( uploadButton, 1 );
                
        panel.add( buttonPanel, 2 );        
        
    	getContentPane().add( panel );

    	
      	// Bind controls to DB
      	buttons.bind( urlField, 14337, getDocument5(), TextFieldBinder.getInstance() );
      	// Every bind goes through getDocument5, so all bound controls share the one catalog opened
      	// on first use.
      	buttons.bind( pollRateField, 14343, getDocument5(), TextFieldBinder.getInstance() );
      	buttons.bind( pollServerCheckBox, 14341, getDocument5(), CheckBoxBinder.getInstance() );
      	buttons.bind( pollRateUnitBox, 14342, getDocument5(), ComboBoxBinder.getInstance() );
      	// getCompanyId maps the displayed company name back through the same column id, 14339.
      	// Keep the binding and the lookup in step.
      	buttons.bind( companyBox, 14339, getDocument5(), ComboBoxBinder.getInstance() );
      	// bind an additional text field that is not shown
        extraField = new ChangeTrackingTextField();
      	// extraField is never added to a panel. It exists only to carry this bound value.
      	buttons.bind( extraField, 14346, getDocument5(), TextFieldBinder.getInstance() );
       	
        // Load the group list
      	loadGroups();

      	// Initial enable/disable based on current contents
      	updateRefreshButton();

    }


	/**
	 * Creates all three radio buttons and the community and group controls, plus the Refresh and
	 * New buttons. initComponents relies on these fields being non-null once this returns.
	 */
	private JPanel createProfilePanel() {
		// add radio panel with each radio button as a panel
        ButtonGroup buttonGroup = new ButtonGroup();
        StackPanel stackPanel = new StackPanel();
        stackPanel.setMargins(8, 0);
        
        // All three radios share one ButtonGroup, so exactly one is selected. Partner profiles
        // starts out selected.
        stackPanel.add(getProfileCheckBox = new RadioButton( bundle.getString( "DLG_ACTIVATOR_GET_PROFILE" ), false ), 2 );
        buttonGroup.add( getProfileCheckBox );

        stackPanel.add( setProfileCheckBox = new RadioButton( bundle.getString( "DLG_ACTIVATOR_SET_PROFILE" ), false ), 2 );
        buttonGroup.add( setProfileCheckBox );

        // radio button for getting partner profiles
        stackPanel.add( partnerProfilesCheckBox = 
            new RadioButton( bundle.getString( "DLG_ACTIVATOR_GET_PARTNER_PROFILES" ), true ), 2 );
        buttonGroup.add( partnerProfilesCheckBox );
       	
        // add community and group lookups inside a sub-panel
        communityLabel = new CheckableLabel( bundle.getString( "DLG_ACTIVATOR_COMMUNITY" ) );
        communityBox = new ChoiceBox();

        // Refresh button
        refreshButton = new Button( bundle.getString("REFRESH_MENU_ITEM") );
        refreshButton.addActionListener(new OpenDialogActionListener( this ) );
        groupLabel = new CheckableLabel( bundle.getString( "DLG_ACTIVATOR_GROUP" ) );
        groupBox = new ChoiceBox();
        newButton = new Button( bundle.getString( "NEW_BUTTON" ) );

        stackPanel.indentMore();
        IndentedFormPanel panel = new IndentedFormPanel();
        panel.setMargins( 4, 4 );
        panel.addPair( communityLabel, communityBox, 2 );
        // the form panel uses GridBagLayout; give the button a small horizontal weight
        panel.addInColumn( refreshButton, 2, 0, 2 );
        // GridBagLayout.getConstraints returns a copy, so the changed weight only takes effect
        // through the setConstraints call that follows.
        GridBagConstraints constraints = ((GridBagLayout)panel.getLayout()).getConstraints(refreshButton);
        constraints.weightx = 0.1;
        ((GridBagLayout)panel.getLayout()).setConstraints(refreshButton, constraints);
        
        // Without group support, the group label, box and New button are still created but never
        // added, and New gets no listener. setControlsEnabled still touches them.
        if( License.getInstance().isGroupSupportEnabled() ) {
	        panel.addPair( groupLabel, groupBox, 2 );
	        newButton.addActionListener( new CreateAdminActionListener( this ) );
	        panel.addInColumn( newButton, 2, 1, 2 );
	        constraints = ((GridBagLayout)panel.getLayout()).getConstraints(newButton);
	        constraints.weightx = 0.1;
	        ((GridBagLayout)panel.getLayout()).setConstraints(newButton, constraints);
	    }
	    
        stackPanel.add( panel, 2 );

        // partner profiles depend on the license
        if( License.getInstance().getMaxSessions() <= 2 ) {
        	partnerProfilesCheckBox.setEnabled( false );
        }
                

    	// The titled border is given an empty title.
    	return( new TitledPanel( stackPanel, "" ) );
	}

    
   /**
    * Handle radio button selection and field changes to turn on/off Refresh button   
    */ 
   private void updateRefreshButton() {
   		// Despite the variable name, this reads the company box. A null selection, as with an
   		// empty box, counts as blank.
   		String communityname = (String)companyBox.getSelectedItem();
	  	// Refresh is enabled only with a non-empty URL, a non-blank company and partner profiles
	  	// selected.
	  	boolean bEnabled =
	  			urlField.getText().length() != 0 &&
	  			(communityname != null && communityname.trim().length() != 0) &&
	  			partnerProfilesCheckBox.isSelected();
	   	
	   	refreshButton.setEnabled( bEnabled );
   }


    /**
     * Handle radio button selection and field changes 
     */
    private void updateButtons()
    {
    	// Require a profile server URL and a company name
    	boolean bEnabled = true;
    	// a company is required when getting or setting a profile
    	if (urlField.getText().length() == 0)
    		bEnabled = false;
    	else if (companyBox.getItemCount() == 0 && (getProfileCheckBox.isSelected() || setProfileCheckBox.isSelected()))
    		bEnabled = false;
    	// see if we have community list (if needed)
    	else if (communityBox.getItemCount() == 0 && partnerProfilesCheckBox.isSelected())
    		bEnabled = false;


    	// enable the upload or the download button depending on the selected radio button
    	if (setProfileCheckBox.isSelected()) {
    		// Never both enabled. Set profile enables only Upload; any other selection enables
    		// only Download. An empty URL always disables both. An empty company list disables
    		// them for get or set, and an empty community list disables them for partner profiles.
    		uploadButton.setEnabled( bEnabled );
    		downloadButton.setEnabled( false );
    	} else {
    		downloadButton.setEnabled( bEnabled );
    		uploadButton.setEnabled( false );
    	}
    	
    }


    /**
     * Get document
     *
     * @return com.elronor.cybervan.document.DocumentCatalogImpl document;
     */
	protected DocumentCatalogImpl getDocument5() {
		// Opened once with a connection from Toolbox and registered as user data. Later calls
		// return the same instance.
		if (document5 == null){
			// Open
			document5 = new DocumentCatalogImpl(Toolbox.getDbConnection());
			// Wire listener
			this.setUserData(document5);
		}
		
		return document5;
	}


	/*
	 * (non-Javadoc)
	 * @see com.elronor.cybervan.ui.BaseDialog#getMetaData()
	 */
	protected MetaSettings getMetaData() 
	{
		// Also caches the settings in metadata. getCompanyId reads that field directly, so this
		// must have run first.
		return metadata = getDocument5().getMetaSettings();
	}
	
	/**
	 * @return whether the security document grants access
	 */
	public boolean hasSecurityDocument() 
	{
		return DocumentPartner.hasAccess( Toolbox.getSecurityDocument(), null );
	}
	
   /**
    * Return Profile server URL
    */
   protected URL getUrl() throws MalformedURLException {
      //   Get url as a string
      String serverUrlString = urlField.getText( ); 
      // An empty or protocol-less URL text throws MalformedURLException here.
      return( new URL( serverUrlString ) );
   }
    
   /**
    * Get company id of the selected company name
    * @return String company id
    */
   protected String getCompanyId() {
   		String companyName = (String)companyBox.getSelectedItem();
		// Maps the displayed company name to its id through the company column.
		String companyId = metadata.getMappedValueByColumn( 14339, companyName );
		if (companyId != null && companyId.length() != 0)
			return companyId;
			
		// Null when there is no mapping or the mapped id is empty.
		return null;
   }
   
   /**
    * Get certificate of the selected company
    * 
    * @return CyberCertificate or null, if none is compatible
    */
   protected CyberCertificate getCertificate() {
   	
		// Only a non-null result is cached. Once found, it is reused even if the company selection
		// later changes, while a null result is looked up again on the next call.
		if (certificate == null) {
			String companyId = getCompanyId(); 
			String[] signerId = new String[] { new String() };
			certificate = SecurityHelper.getProfileCertificate( companyId, 2, 1, signerId );
		}

		return certificate;
   }
   

   /**
    * Get Group name of selected item
    * @return Profiled organization name
    */
   protected String getSelectedGroupKey() {
      // Null when the box has no selection.
      NamedEntry ne = (NamedEntry)groupBox.getSelectedItem();
      if( ne == null ) return( null );
      
      return( ne.getKey() );
   }
   public void loadGroups() {
   	   // A selection made before the reload is reapplied afterwards. Only when there was none does
   	   // the group named like the partner view become the default.
   	   NamedEntry firstSelectableGroup = (NamedEntry)groupBox.getSelectedItem();
   	   ProfileDefaults profileDefaults = new ProfileDefaults();
   	   
   	   // This is compared with display names, after built-in groups have been renamed below.
   	   String partnerViewName = AdminConfig.getInstance().getPartnerView().getName();
   	   
   	   groupBox.removeAllItems();
   	   // Fetch group list from group table
   	   DbTable groupTable = new DbTable(  Toolbox.getDbConnection(), 3072 );
   	   groupTable.setOrderBy( 2 );
   	   groupTable.setSortOrder( 1 );
   	   groupTable.selectAll();
   	   DbRecord aGroup = groupTable.firstRow();
   	   while( aGroup != null ) {
   	   		// get name
            String groupName = aGroup.getValue( 3073 );
            // get the key
            String key = aGroup.getValue( 3072 );
            // if this is a built-in group name, use resource name
            if(profileDefaults.find(key)) {
            	// Built-in groups show the display name from ProfileDefaults instead of the stored
            	// name.
            	groupName = profileDefaults.getDisplayName();
            }
            // create NamedEntry & add to list 
            NamedEntry ne = new NamedEntry( self, key, groupName );
            // The first group whose name matches the partner view wins; later matches are ignored.
            if( firstSelectableGroup == null ) {
	            if (partnerViewName.equals( groupName ) ) {
					firstSelectableGroup = ne;
				}
	        }
	        
	        // add this group to the list
   	   		groupBox.addItem( ne );
   	   	
         	// move to the next record
         	aGroup = groupTable.nextRow();	
   	   	
   	   }
   	   // set selection
   	   if( firstSelectableGroup != null ) {
   	   	   	// make a selection displaying desired partner view
   			groupBox.setSelectedItem( firstSelectableGroup );
   	   }
   	   
   }
   
   /**
    * Load available communities for the selected company
    */
    protected void loadCommunities() {
       	// Clear existing
   	   communityBox.removeAllItems();
   	   // Load selectable options
       List communities = DbHelper.loadPartnerMappings(getCompanyId(), urlField.getText() );
       // A null list leaves the community box empty.
       if (communities != null) {
       	   Iterator it = communities.iterator();
       	   while( it.hasNext() ) {
               // Place on list
	      	   communityBox.addItem( it.next() );
   		   }
   	   	   return;
       }
   }

	
    /**
    * Load the communities of the selected company from the profile server
    */
    protected void loadProfiles()
    {
    	// Clear prior selection
        communityBox.removeAllItems();
    
        // The box was already cleared, so every early return below leaves it empty. With partner
        // profiles selected, that keeps Download disabled.
        URL serverUrl = null;
        try {
        	serverUrl = getUrl();
        } catch( MalformedURLException mue ) {
        	showUrlError(mue);
            return;	
        }
    	// Both the company id and a certificate are required. getCertificate itself looks up the
    	// company id.
    	String companyId = getCompanyId();

    	CyberCertificate certificate = getCertificate();
    		
    	if( companyId == null || certificate == null )
		{
			Dialogs.showMessage(
				this, 
				bundle.getString( "DLG_ACTIVATOR_NO_CERT" ),
				getTitle(),
				JOptionPane.ERROR_MESSAGE );
				
			return;
		}	
    				
    	// Get the user name of the company from the server
    		
        String userName = null;
        try {
        	userName = OrganizationService.getUserName( Toolbox.getDbConnection(), companyId, serverUrl, certificate );
        } catch( Exception e ) {
        		showError( e );
            return;	
        }	
        	
        // A null user name ends the load without any message.
        if( userName == null )
			return;

        List subs;
	    // Get this list from the server
        try {
        	// A null subscription list leaves the box empty.
        	subs = CommunityManagementClient.findSubscriptions( serverUrl, userName, certificate, Toolbox.getDbConnection() );
        } catch( Exception e ) {
        		showError( e );
            return;	
        }	
        // Traverse the list, filling the selection box
		if (subs != null)
		{
		    Iterator it = subs.iterator();
		    while( it.hasNext() ) {
	            // Place on list
		      	communityBox.addItem( it.next() );
	   		}
		}
    }    
    
    
    /**
	 * Show the error message for an exception
	 * 
	 * @param e the exception
	 */
    protected void showError(Exception e) {
		// Authentication and server exceptions get specific messages. Anything else shows its
		// toString text.
		if (e instanceof AuthenticationException) {
			showAuthError( (AuthenticationException) e );
		} else if (e instanceof ServerException) {
        	showServerError( (ServerException) e );
		} else {
        	Dialogs.showMessage(
            	this, 
                e.toString(),
                getTitle(),
				JOptionPane.ERROR_MESSAGE );
		}
    	
	}

	/**
     	* Dialog denoting bad format of Profile URL
    	*/
    	protected void showUrlError( MalformedURLException e ) {
		String body = bundle.getString( "URLENCODED_FORMAT_VALIDATION_ERROR_MSG" );		

		// The server label text fills the message's first placeholder.
		Object[] args = new Object[] {
			serverLabel.getText() };


        	Dialogs.showMessage(
            	this,
            	MessageFormat.format( body, args ),
            	getTitle(),
            	JOptionPane.ERROR_MESSAGE );

    	}
    
	/**
	* Dialog showing failure of Profile ACTION
	* 
	* @param e the authentication exception
    	*/
    	protected void showAuthError( AuthenticationException e ) {

        ActivatorErrors error = ActivatorErrors.fromReasonCode( e.getReasonCode() );
        	
        	String message = null;
        	// An unknown reason code gives a generic connect message. A known code is appended to
        	// the remote-error prefix.
        	if ( error == null ) 
        	{
            	// Unknown reason code
            	message = bundle.getString( "DLG_ACTIVATOR_UNABLE_TO_CONNECT" );
        	}
        	else 
        	{
            	String base = bundle.getString( "DLG_ACTIVATOR_REMOTE_ERROR" );
            	message = base + error.getMessage();
            	// With the debug flag set, the raw reason code is also printed to standard output.
            	if (DebugFlags.isEnabled( 1024 )) {
            		System.out.println("[debugactivator] AuthenticationException.reasonCode = " + e.getReasonCode());
            	}
        	}

        	Dialogs.showMessage(
            	this,
				message,
				getTitle(),
            	JOptionPane.ERROR_MESSAGE );

    	}
     	/**
     	* Dialog showing unsuccessful run of Profile ACTION
    	* @param e the server exception
    	*/
    	
    	protected void showServerError( ServerException e ) {
		String base = bundle.getString( "DLG_ACTIVATOR_REMOTE_ERROR" );
		// The server exception message follows the remote-error prefix.
		base += e.getMessage();

    		Dialogs.showMessage(
	            this,
        	    base,
            	getTitle(),
            	JOptionPane.ERROR_MESSAGE );
            	
		// The stack trace is printed only after Dialogs.showMessage returns.
		Toolbox.printStackTraceIfDebugMode( e );

    	}
    	
    	/**
     	* Perform profile Get or Set request. 
     	* Depending on values of
     	*    UrlField
     	*   getProfileCheckBox
     	*   partnerProfilesCheckBox
     	*   CompanyBox
     	*   CommunityBox
     	*   GroupBox
     	*/
   	protected void registerOrSync() {
       	try {
        	// The URL is parsed first; a bad URL reaches the MalformedURLException handler below
        	// before any lookup.
        	URL aUrl = getUrl();   // may throw MalformedURLException
        	CyberCertificate certificate = getCertificate();
        	// Unlike loadProfiles, only the certificate is checked here, not the company id.
        	if( certificate == null )
			{
				Dialogs.showMessage(
					this, 
					bundle.getString( "DLG_ACTIVATOR_NO_CERT" ),
					getTitle(),
					JOptionPane.ERROR_MESSAGE );
				
				return;
			}

        	String orgName = getCompanyId();
            String userName = OrganizationService.getUserName( Toolbox.getDbConnection(), orgName, aUrl, certificate );
            // A null user name ends the request with no message.
            if( userName != null )
            {
                StatusDialog statusDialog = new StatusDialog( self, getOwnerFrame(), this );
                // The task is started before the status dialog is shown.
                new InstallCertificateTask( this, statusDialog, aUrl, userName, certificate, statusDialog ).execute();
                statusDialog.showDialog();
            }
 
  
		} catch( MalformedURLException mue ) {
			showUrlError( mue );
		} catch (AuthenticationException ex) {
            // NOT_REGISTERED while setting a profile leads to the registration offer instead of an
            // error. Calling equals on the constant means a null reason code just falls through to
            // showAuthError.
            if (ActivatorErrors.NOT_REGISTERED.equals(ex.getReasonCode()) &&
                    setProfileCheckBox.isSelected()) {
                // This is ok.  Create a new account
                registerNewAccount();
            } else {
                showAuthError(ex);
            }
        }
        catch (Exception ex) {
        	showError( ex );
    	}
   	}

 	protected void registerNewAccount() {
       	
       	// Any answer other than OK abandons registration.
       	if (Dialogs.showConfirmDialog( this, bundle.getString( "DLG_ACTIVATOR_MUST_REGISTER" ), getTitle() ) != JOptionPane.OK_OPTION) {
           	return;
       	}
       	   
        try {
        	URL url = getUrl();
            RegisterOrganizationDialog registrar = new RegisterOrganizationDialog( this, url );
        	registrar.showDialog();
            // A cancelled registration dialog submits nothing.
            if ( !registrar.isCancelled() ) {
                CyberCertificate certificate = getCertificate();
                String orgName = getCompanyId();
                String userId = registrar.getUserId();
                String password = registrar.getPassword();
                CommunityDescriptor aMap = registrar.getOrganization();
                StatusDialog statusDialog = new StatusDialog( this, getOwnerFrame(), this );
                new SubmitRequestTask( this, statusDialog, url, orgName, certificate, userId, password, aMap, statusDialog ).execute();
                statusDialog.showDialog();
            }
   		} catch( MalformedURLException mue ) {
			// Only these three exception types are caught here.
			showUrlError( mue );
		} catch( AuthenticationException ae ) {
			showAuthError( ae );
		} catch( ServerException se ) {
			showServerError( se );
		}
   	}
    
    /**
     * Enables or disables the community and group controls.
     */
    private void setControlsEnabled(boolean bEnabled) {
	  	// Also toggles the group controls and New button, even when they are not shown.
	  	communityLabel.setEnabled( bEnabled );
	  	communityBox.setEnabled( bEnabled );
       	refreshButton.setEnabled( bEnabled );
	  	groupLabel.setEnabled( bEnabled );
       	groupBox.setEnabled( bEnabled );
       	newButton.setEnabled( bEnabled );
    }



}
