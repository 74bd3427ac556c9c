package com.elronor.docgen;

import com.elronor.cybervan.StartTaskbar;

import javax.swing.UIManager;

public class DocGenMain extends DocGenController
{
	// private member variables
	private MainFrame mainFrame;

	/**
	* DocGenMain Constructor
	*/
	public DocGenMain()
	{
		// Construction immediately builds and shows the main frame.
		this.createAndShowFrame( this );
	}

	/**
	* Sets the native look and feel and shows the main frame
	*/
	public void createAndShowFrame( DocGenMain app )
	{
		/** Set native look and feel */
		try
		{
			// Must run before MainFrame is built, so its components use the system look and feel.
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName() );
		}
		catch( Exception exp )
		{
			System.out.println( exp
				.toString() );
		}
		/** Build and display the main frame */
		this.mainFrame = new MainFrame( app );
		this.mainFrame.setVisible( true );
	}

	public MainFrame getMainFrame()
	{
		return this.mainFrame;
	}

	/**
	* Perform all operations necessary for closure of object
	*/
	public void exitApplication()
	{
		// Release all window objects prior to system exit
		UiGeneratorBase temp;
		// Closes every registered window before the main frame is disposed.
		for( int i = 0; i<vWindows.size(); i++ )
		{
			temp = (UiGeneratorBase) vWindows.elementAt( i );

			temp.dialogClosed();
		}
		this.mainFrame.dispose();

		/** Shut down through the taskbar when it is running, else exit */
		if( StartTaskbar.isRunning() )
		{
			StartTaskbar.shutdownDocGen();
			theApp = null;
		}
		else
		{
			System.exit( 0 );
		}
	}
}
