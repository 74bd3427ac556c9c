package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.pmapi.CommunityDescriptor;
import com.elronor.cybervan.pmapi.OrganizationActivator;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Dialog showing the status of an activator request.
 */
class StatusDialog
	extends BaseDialog
{
	
	/**
	 * The activator dialog that created this status dialog, exposed through getOwner.
	 */
	private final ActivatorDialog owner;
  	private ConnectThread worker;
	
	private OrganizationActivator client;
	
	private JTextArea statusArea;
	private Button cancelButton;
	private Button closeButton;
	private JProgressBar progressBar;
	
	
	// Created by ActivatorDialog
    StatusDialog( ActivatorDialog owner, JFrame owner2, BaseDialog owner3 )
    {
       	// owner2 and owner3 go to the base dialog. owner is kept separately for getOwner.
       	super( owner2, owner3,
       		Toolbox.getResourceBundle().getString( "DLG_ACTIVATOR_STATUS_TITLE" ) );
       	this.owner = owner;
        
      	worker = null;
      	client = null;

      	initComponents();
      	
    	// Together with the listener removal below, this makes the window's close box do nothing,
    	// so only the buttons can end the dialog.
    	setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		
		// windowListenerClass is resolved once and cached in the static field. getListeners
		// returns an array of the listener type, so the cast holds.
		WindowListener[] list = (WindowListener[]) getListeners(
			windowListenerClass == null ? ( windowListenerClass = classForName("java.awt.event.WindowListener") ) : windowListenerClass);
		
		// Strips every window listener already installed, including any from BaseDialog. The no-op
		// adapter is added afterwards so it is not removed as well.
		for (int index = 0; index < list.length; index++)
		{
			WindowListener listener = (WindowListener) list[index];
			removeWindowListener(listener);
		}
		
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {}
		});

    }

    /** Initializes all the components */
    private void initComponents()
    {
       	ResourceBundle res = Toolbox.getResourceBundle();

		// Text area
		StackPanel panel = new StackPanel();
		panel.add( new CheckableLabel( res.getString( "DLG_ACTIVATOR_STATUS" ) ) );
		
		// A read-only area of 15 rows by 60 columns.
		statusArea = new FocuslessTextArea( this, "", 15, 60 );
		statusArea.setEditable( false );
		panel.add( new ScrollPane( statusArea ), 1 );
		
		// Add progressbar
		progressBar = new JProgressBar();
		progressBar.setStringPainted( true );
		panel.add( progressBar, 2 );
		
		// Button bar
		// Only the cancel button is enabled until the work is done
		cancelButton = new Button( res.getString( "CANCEL_BUTTON" ) );
		cancelButton.setEnabled( true );
        cancelButton.addActionListener( new NullSafeActionListener( this ) );
		closeButton = new Button( res.getString( "CLOSE_BUTTON" ) );
		closeButton.setEnabled( false );
        ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add( cancelButton );
		buttonPanel.add( closeButton );
		
        // Set close to be the default button (Enter)
        getRootPane().setDefaultButton(closeButton);
	    // Close is the default button but starts disabled, so Enter closes the dialog only once it
	    // is enabled.
	    closeButton.addActionListener( new CloseActionListener( this ) );
	    

		// Add padding around the components
		StackPanel pane = new PaddedPanel();
		pane.add( panel, 1 );
		pane.add( buttonPanel, 2 );
		
		getContentPane().add( pane );
    }
    

	
	/*
	 * (non-Javadoc)
	 * @see com.elronor.cybervan.ui.BaseDialog#getMetaData()
	 */
	protected MetaSettings getMetaData() 
	{
		// This dialog binds no metadata.
		return null;
	}


/**
 * Starts the worker thread unless it is already running.
 * @param url location of remote activator
 * @param orgName name passed to the worker
 * @param certificate certificate used for the connection
 * @param bDownload flag passed to the worker
 */
	protected void startWorker( URL url, String orgName, CyberCertificate certificate, boolean bDownload)
	{
		// already running?
		if (worker != null && worker.isAlive())
			return;

		// A new client is created on each start. It is replaced only when no worker is alive.
		client = new OrganizationActivator( Toolbox.getDbConnection() );
		 //  Setup an object to issue status callbacks
		client.addListener( new ThreeArgDispatcher( this ) );
		client.addListener( new StringIntDispatcher( this ) );

		// Init the worker thread
		worker = new ConnectThread( this, client, url, orgName, certificate, bDownload );			

		// Fire away
		worker.start();
	}

	/**
	 * Unlike startWorker, this does not check for a running worker. It replaces client and starts
	 * a thread that is not kept in worker.
	 */
	protected void startRegistration( URL url, String orgName, CyberCertificate certificate, String userId, String password, CommunityDescriptor aMap ) {
				
		client = new OrganizationActivator( Toolbox.getDbConnection() );
		 //  Setup an object to issue status callbacks
		client.addListener( new ThreeArgDispatcher( this ) );
		client.addListener( new StringIntDispatcher( this ) );
		
		// Setup the request task
		ActivationRequestTask row = new ActivationRequestTask( this, url, orgName, certificate, userId, password, aMap );
		
		// Create worker
		Thread subWorker = new Thread( row );		
			// Now let it do its thing
		subWorker.start(); 
	}
	
	
    /**
     * Lazily filled by the constructor through classForName.
     */
    static Class windowListenerClass;

    // Loads a class by name
    static Class classForName(String className)
    {
	try
	{
	    // A missing class is rethrown as NoClassDefFoundError, keeping the original message.
	    return Class.forName(className);
	}

	catch (ClassNotFoundException e)
	{
	    throw new NoClassDefFoundError( e.getMessage() );
	}
    }

    /**
     * These static accessors read private fields for code that holds a StatusDialog reference.
     */
    static OrganizationActivator getClient(StatusDialog dialog)
    {
	return dialog.client;
    }

    static ActivatorDialog getOwner(StatusDialog dialog)
    {
	return dialog.owner;
    }

    static Button getCancelButton(StatusDialog dialog)
    {
	return dialog.cancelButton;
    }

    static Button getCloseButton(StatusDialog dialog)
    {
	return dialog.closeButton;
    }

    static JTextArea getStatusArea(StatusDialog dialog)
    {
	return dialog.statusArea;
    }

    static JProgressBar getProgressBar(StatusDialog dialog)
    {
	return dialog.progressBar;
    }
}
