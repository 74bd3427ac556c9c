/*
 * Builds the application's fixed-size main window, whose File menu and two side buttons share the
 * same run and config actions; the exit action appears only in the menu. The owning DocGenMain is
 * kept so package classes can reach it through getApp, and window closing is handled by a
 * MainCloseListener given this frame.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.ui.PackFrame;
import com.elronor.ui.WrappingTextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class MainFrame extends PackFrame
{
	private DocGenMain app;
	private AbstractAction runAction;
	private AbstractAction configAction;
	private AbstractAction exitAction;

	public MainFrame( DocGenMain app )
	{
		this.app = app;
		this.setTitle( ORMLib.getText( "cyc_id_7_43" ) );
		this.setLocation( 100, 100 );
		this.setResizable( false );

		// Actions must exist before buildMenuBar runs, because the menu adds these fields and
		// would otherwise receive null.
		createActions();
		buildMenuBar();

		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c;

		c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 8, 18, 8, 18 );
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;

		// The empty label fills row 0, so the text area starts one row down, level with the first
		// button.
		panel.add( new JLabel( "" ), c );
		c.gridy++;
		// The text area spans rows 1 to 3 of column 0, while the two buttons sit beside it in rows
		// 1 and 2 of column 1.
		c.gridheight = 3;

		WrappingTextArea text = new WrappingTextArea( ORMLib.getText( "cyc_id_7_31" ), 12, 30 );
		text.setOpaque( false );
		text.setEditable( false );
		text.setWrapStyleWord( true );
		text.setLineWrap( true );
		panel.add( text, c );
		c.gridheight = 1;
		c.gridx = 1;
		c.gridy = 1;

		panel.add( new JButton( runAction ), c );
		c.gridy++;

		panel.add( new JButton( configAction ), c );
		this.getContentPane().add( panel, BorderLayout.CENTER );
		this.pack();
		this.addWindowListener( new MainCloseListener( this ) );

		// Loads the window icon from the classpath and waits on the MediaTracker so the image is
		// complete before it is set. An interrupted wait still sets the image; any other exception
		// leaves the frame without an icon but fully built.
		try
		{
			Image iconImage = Toolkit.getDefaultToolkit().getImage( ClassLoader.getSystemResource( "DocGen16.gif" ) );
			MediaTracker tracker = new MediaTracker( this );

			tracker.addImage( iconImage, 1 );

			try
			{
				tracker.waitForID( 1 );
			}
			catch( InterruptedException exp ) {}
			this.setIconImage( iconImage );
		}
		catch( Exception e ) {}
	}

	private void buildMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu( ORMLib.getText( "cyc_id_7_29" ) );

		fileMenu.add( this.runAction );
		fileMenu.add( this.configAction );
		fileMenu.addSeparator();
		fileMenu.add( this.exitAction );
		menuBar.add( fileMenu );
		this.setJMenuBar( menuBar );
	}

	private void createActions()
	{
		runAction = new EdiGenerateAction( this, ORMLib.getText( "cyc_id_7_27" ) );
		configAction = new XmlGenerateAction( this, ORMLib.getText( "cyc_id_7_28" ) );
		exitAction = new ExitAction( this, ORMLib.getText( "cyc_id_7_30" ) );
	}

	/**
	 * Static accessor so package classes that hold only the frame can reach the application
	 * object.
	 */
	static DocGenMain getApp( MainFrame mainFrame )
	{
		return mainFrame.app;
	}
}
