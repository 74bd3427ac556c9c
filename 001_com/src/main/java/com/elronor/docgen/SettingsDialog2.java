/*
 * Swing dialog for editing the XML generator's settings and for starting, stopping and saving a
 * run. Its text fields are pre-filled from a DocGenProperties read in XML mode when the dialog is
 * built. Listeners created in the constructor reach the private actions through the static trigger
 * methods: saveSettings hands the field values to the controller as XmlParams, while applyAndClose
 * stops any run, writes the values to the defaults file and disposes the dialog. setFieldsEnabled
 * and setStatus switch the form between edit and run states and show messages.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.ui.ButtonPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingsDialog2 extends JDialog implements SettingsView
{

	private JFileChooser fileChooser = new JFileChooser( com.elronor.ui.FileSystemViewFactory.getPlatformView() );
	/**
	 * Must stay declared above the text fields, since field initializers run in order and those
	 * fields read its values; a null value gives an empty field.
	 */
	private DocGenProperties defaults = new DocGenProperties( "XML" );
	private SettingsController2 theController;
	private JLabel senderLabel = new JLabel( ORMLib.getText( "cyc_id_7_26" ) );

	private JTextField senderField = new JTextField( defaults.sender, 25 );
	private JLabel receiverLabel = new JLabel( ORMLib.getText( "cyc_id_7_25" ) );

	private JTextField receiverField = new JTextField( defaults.receiver, 25 );
	private JLabel outputDirLabel = new JLabel( ORMLib.getText( "cyc_id_7_23" ) );

	private JTextField outputDirField = new JTextField( defaults.outputDir, 25 );
	private JButton browseButton = new JButton( ORMLib.getText( "cyc_id_7_22" ) );

	private JLabel docsPerIntervalLabel = new JLabel( ORMLib.getText( "cyc_id_7_21" ) );

	private JTextField docsPerIntervalField = new JTextField( defaults.docsPerInterval, 4 );
	private JLabel docSizeLabel = new JLabel( ORMLib.getText( "cyc_id_7_20" ) );

	private JTextField docSizeField = new JTextField( defaults.docSize, 4 );
	private JLabel intervalLabel = new JLabel( ORMLib.getText( "cyc_id_7_19" ) );

	private JTextField intervalField = new JTextField( defaults.interval, 4 );
	private JButton startButton = new JButton( ORMLib.getText( "cyc_id_7_40" ) );

	private JButton stopButton = new JButton( ORMLib.getText( "cyc_id_7_41" ) );
	private JButton saveButton = new JButton( ORMLib.getText( "cyc_id_7_39" ) );
	private JLabel statusLabel = new JLabel( " " );
	/**
	 * Static, so it is shared by every dialog instance and remembers where the previous one
	 * opened.
	 */
	private static Rectangle lastBounds = null;

	public SettingsDialog2( JFrame frame, UiGeneratorBase controller )
	{
		super( frame );
		this.setTitle( ORMLib.getText( "cyc_id_7_42" ) );
		setResizable( false );
		// Comes right after super(frame) because positionWindow reads the parent's bounds.
		positionWindow();

		JPanel panel = new JPanel( new GridBagLayout() );

		GridBagConstraints c, c1;

		c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 8, 8, 4, 4 );
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add( this.senderLabel, c );
		c.gridx = 1;

		panel.add( this.senderField, c );
		c.gridx = 0;
		c.gridy++;

		panel.add( this.receiverLabel, c );
		c.gridx = 1;

		panel.add( this.receiverField, c );
		c.gridx = 0;
		c.gridy++;

		panel.add( this.outputDirLabel, c );
		c.gridx = 1;
		// The output directory field spans columns 1 and 2 so the browse button sits in column 3.
		c.gridwidth = 2;

		panel.add( this.outputDirField, c );
		c.gridx = 3;
		c.gridwidth = 1;

		panel.add( this.browseButton, c );
		// Numeric fields keep their 4-column preferred width instead of stretching across the
		// cell.
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy++;

		panel.add( this.docsPerIntervalLabel, c );
		c.gridx = 1;

		panel.add( this.docsPerIntervalField, c );
		c.gridx = 0;
		c.gridy++;

		panel.add( this.docSizeLabel, c );
		c.gridx = 1;

		panel.add( this.docSizeField, c );
		c.gridx = 0;
		c.gridy++;

		panel.add( this.intervalLabel, c );
		c.gridx = 1;

		panel.add( this.intervalField, c );
		c.gridx = 0;
		c.gridy++;

		c.fill = GridBagConstraints.HORIZONTAL;
		// Status line and the button row below it span all four columns.
		c.gridwidth = 4;

		panel.add( this.statusLabel, c );

		ButtonPanel panel2 = new ButtonPanel();

		panel2.add( this.startButton );
		panel2.add( this.stopButton );
		panel2.add( this.saveButton );
		// Nothing runs yet, so only Start is usable; setFieldsEnabled keeps Start and Stop in
		// opposite states afterwards.
		this.stopButton.setEnabled( false );
		c.gridy++;

		panel.add( panel2, c );
		c1 = new GridBagConstraints();
		c1.insets = new Insets( 12, 12, 11, 11 );
		c1.anchor = GridBagConstraints.CENTER;
		getContentPane().setLayout( new GridBagLayout() );
		getContentPane().add( panel, c1 );
		this.pack();
		this.addWindowListener( new SettingsWindowListener( this, controller ) );
		this.startButton.addActionListener( new StartAction( this ) );
		this.stopButton.addActionListener( new StopAction( this ) );
		this.saveButton.addActionListener( new OptionsApplyListener( this ) );
		this.browseButton.addActionListener( new OptionsCancelListener( this ) );
		// The controller must be a SettingsController2, or this cast throws after the listeners
		// are already attached.
		this.theController = (SettingsController2)controller;
		this.fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
	}

	/**
	 * Puts the first dialog's top-left corner at the parent's centre, then shifts each later one
	 * 25 pixels right and down, e.g. parent x=100 width 800 gives x=500, then 525, 550. getBounds
	 * returns a copy, so editing lastBounds does not move the parent.
	 */
	private void positionWindow()
	{
		if(lastBounds == null)
		{
			lastBounds = getParent().getBounds();
			lastBounds.x = lastBounds.x + ( lastBounds.width / 2 );
			lastBounds.y = lastBounds.y + ( lastBounds.height / 2 );
		}
		else
		{
			lastBounds.x = lastBounds.x + 25;
			lastBounds.y = lastBounds.y + 25;
		}

		this.setLocation( lastBounds.x, lastBounds.y );
	}

	/**
	 * Passes the current values to the controller without writing the defaults file; only
	 * applyAndClose persists them.
	 */
	private void saveSettings()
	{
		XmlParams params = new XmlParams();
		params.sender = this.senderField.getText();
		params.receiver = this.receiverField.getText();
		params.outputDir = this.outputDirField.getText();
		params.interval = this.intervalField.getText();
		params.size = this.docSizeField.getText();
		params.numDocs = this.docsPerIntervalField.getText();
		this.theController.apply( params );
	}

	private void stopGeneration()
	{
		this.theController.stop();
	}

	private void applyAndClose()
	{
		// An enabled Stop button means setFieldsEnabled(false) locked the form for a run, so that
		// run is stopped before the window goes away.
		if( this.stopButton.isEnabled() )
		{
			stopGeneration();
		}

		// Persisted before dispose so the next dialog's DocGenProperties reads these values back.
		defaults.saveXmlSettings( 	this.senderField.getText(),
		                       		this.receiverField.getText(),
		                       		this.outputDirField.getText(),
		                       		this.intervalField.getText(),
		                       		this.docSizeField.getText(),
		                       		this.docsPerIntervalField.getText() );
		this.dispose();
	}

	private void browseForFile()
	{

		String dir = getUserDirectory();
		// Each browse starts from the working directory, not from the path already in the field.
		this.fileChooser.setCurrentDirectory( new File( dir ) );

		// show dialog and populate field if a file was chosen
		if( this.fileChooser.showDialog( this, null ) == JFileChooser.APPROVE_OPTION )
		{
			if( this.fileChooser.getSelectedFile() != null )
			{
				String filePath = this.fileChooser.getSelectedFile().getAbsolutePath();
				this.outputDirField.setText( filePath );
			}
		}
	}

	/**
	 * True means editing: labels, fields, Browse and Start follow the flag while Stop gets the
	 * opposite, so Stop is usable only while the form is locked.
	 */
	public void setFieldsEnabled( boolean enable )
	{
		this.senderLabel.setEnabled( enable );
		this.senderField.setEnabled( enable );
		this.receiverLabel.setEnabled( enable );
		this.receiverField.setEnabled( enable );
		this.outputDirLabel.setEnabled( enable );
		this.outputDirField.setEnabled( enable );
		this.docsPerIntervalLabel.setEnabled( enable );
		this.docsPerIntervalField.setEnabled( enable );
		this.intervalLabel.setEnabled( enable );
		this.intervalField.setEnabled( enable );
		this.docSizeLabel.setEnabled( enable );
		this.docSizeField.setEnabled( enable );
		this.browseButton.setEnabled( enable );
		this.startButton.setEnabled( enable );
		this.stopButton.setEnabled( !enable );
	}

	public void setStatus( String message )
	{
		this.statusLabel.setText( message );
	}

	public void showDialog()
	{
		this.setVisible( true );
	}

	private String getUserDirectory()
	{
		return System.getProperties().getProperty( "user.dir" );
	}

	/**
	 * Package-level static accessors let the listener classes, given the dialog, reach its private
	 * button and actions.
	 */
	static JButton getSaveButton( SettingsDialog2 dialog )
	{
		return dialog.saveButton;
	}

	static void triggerSaveSettings( SettingsDialog2 dialog )
	{
		dialog.saveSettings();
	}

	static void triggerStopGeneration( SettingsDialog2 dialog )
	{
		dialog.stopGeneration();
	}

	static void triggerApplyAndClose( SettingsDialog2 dialog )
	{
		dialog.applyAndClose();
	}

	static void triggerBrowseForFile( SettingsDialog2 dialog )
	{
		dialog.browseForFile();
	}
}
