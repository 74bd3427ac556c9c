package com.elronor.cybervan.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import com.elronor.cybervan.helper.ProgressListener2;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

/**
 * Dialog showing progress while a subclass performs a time-consuming
 * operation in doWork(). The glass pane blocks mouse input and shows a
 * wait cursor.
 */
public abstract class ProgressDialog
	extends BaseDialog
	implements ProgressListener2
{
	private JLabel messageLabel;
	private JProgressBar progressBar;


	/** Creates dialog */
    public ProgressDialog( JFrame owner, String title )
    {
    	super( owner, title );
    	
    	initComponents();
    	
    	// Turn on the glass pane to block user input and show busy cursor
    	Component gp = getGlassPane();
    	// The visible glass pane, with a mouse listener, takes mouse events before the content. It
    	// stays visible for the dialog's lifetime.
    	gp.addMouseListener( new SnapshotMouseListener( this ) );
		gp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    	gp.setVisible( true );
    }

    /** Initializes the UI components */
    protected void initComponents()
    {
		StackPanel panel = new StackPanel();
		messageLabel = new JLabel( " " );
		// The range is 0 to 100, so onProgressChanged expects a percentage. The model clamps
		// values outside that range.
		progressBar = new JProgressBar( 0, 100 );
		progressBar.setStringPainted( true );
		panel.add( messageLabel, 2 );
		panel.add( progressBar, 2 );

		// Add padding around the components
		StackPanel pane = new PaddedPanel();
		pane.add( panel, 1 );
		
		getContentPane().add( pane );
    }

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		// At least 350 by 150, growing with the current size. For example, a 200 by 400 size gives
		// 350 by 400.
		Dimension sz = getSize();
		int width = Math.max( sz.width, 350 );
		int heigth = Math.max( sz.height, 150 );
		
	    return new Dimension( width, heigth );
	}

    /** Sets the message shown above the progress bar */
    protected void setMessage( String msg ) { messageLabel.setText( msg ); }

    /** Implemented to allow subclass to perform the actual task */
    public abstract void doWork();
    
    
    // ProgressListener2 implementation
	/* (non-Javadoc)
	 * @see com.elronor.cybervan.helper.ProgressListener2#onProgressChanged(int)
	 */
	public void onProgressChanged( int percentage )
	{
		progressBar.setValue( percentage );
	}

	/* (non-Javadoc)
	 * @see com.elronor.cybervan.helper.ProgressListener2#onBusyChanged(boolean)
	 */
	public void onBusyChanged( boolean busy ) {}

	/* (non-Javadoc)
	 * @see com.elronor.cybervan.helper.ProgressListener2#onStatusChanged(java.lang.String)
	 */
	public void onStatusChanged( String status ) {}
	
	/* (non-Javadoc)
	 * @see com.elronor.cybervan.helper.ProgressListener2#notifyError(java.lang.String)
	 */
	public void notifyError( String failure ) {}
	
	/* (non-Javadoc)
	 * @see com.elronor.cybervan.helper.ProgressListener2#notifyComplete()
	 */
	public void notifyComplete() {}

	/*
	 * (non-Javadoc)
	 * @see com.elronor.cybervan.ui.BaseDialog#getMetaData()
	 */
	protected MetaSettings getMetaData() 
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elronor.cybervan.ui.BaseDialog#showDialog()
	 */
	public int showDialog()
	{
		// Initialize the result
		result = JOptionPane.OK_OPTION;

	  	// result starts as OK and is returned as it stands when the call ends.
	  	CloseWindowTask row = new CloseWindowTask( this );
	  	
	  	Thread worker = new Thread( row );

		// The worker starts before super.showDialog, so it runs while the dialog is up.
		worker.start();

	    super.showDialog();

		try
		{
			// The join makes sure the worker has finished before result is returned. An interrupt
			// cuts the wait short.
			worker.join();
		}
		catch ( InterruptedException e ) {}
		
		return result;
	}
}
