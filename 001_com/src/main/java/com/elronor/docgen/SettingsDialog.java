package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.FileSystemViewFactory;
import javax.swing.JDialog;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal window with all generator parameter settings needed to manifest
 * documents.
 */
public class SettingsDialog extends JDialog implements SettingsView
{
	/**
	 * Save switch syncing up setting storage functionality with the view
	 */
	private SettingsController controller;

	/** Choose Output Directory **/
	private JFileChooser outputChooser = new JFileChooser(FileSystemViewFactory.getPlatformView());
	/** Choose input file **/
	private JFileChooser secondaryChooser = new JFileChooser(FileSystemViewFactory.getPlatformView());

	/**
	 * Local storage for user defaults entered in the settings window
	 */
	private DocGenProperties settings = new DocGenProperties("EDI");

	/**
	 * Graphical components for the various user inputs and indicators
	 * of status info contained in the settings window
	 */
	private JLabel senderLabel = new JLabel(ORMLib.getText("cyc_id_7_26"));
	/**
	 * These initializers read settings, so the settings field must stay declared above them;
	 * otherwise it is still null here.
	 */
	private JTextField senderField = new JTextField(settings.sender,25);
	private JLabel receiverLabel = new JLabel(ORMLib.getText("cyc_id_7_25"));
	private JTextField receiverField = new JTextField(settings.receiver,25);
	private JLabel sizeLabel = new JLabel(ORMLib.getText("cyc_id_7_24"));
	private JTextField sizeField = new JTextField(settings.controlId,10);
	private JLabel outputDirLabel = new JLabel(ORMLib.getText("cyc_id_7_23"));
	private JTextField outputDirField = new JTextField(settings.outputDir,25);
	private JLabel intervalLabel = new JLabel(ORMLib.getText("cyc_id_7_52"));
	private JTextField intervalField = new JTextField(settings.inputTemplate,25);
	private JButton browseOutputButton = new JButton(ORMLib.getText("cyc_id_7_22"));
	private JButton browseSecondaryButton = new JButton(ORMLib.getText("cyc_id_7_22"));
	private JLabel countLabel = new JLabel(ORMLib.getText("cyc_id_7_21"));
	private JTextField countField = new JTextField(settings.docsPerInterval,4);
	private JLabel startLabel = new JLabel(ORMLib.getText("cyc_id_7_20"));
	private JTextField startField = new JTextField(settings.docSize, 4);
	private JLabel endLabel = new JLabel(ORMLib.getText("cyc_id_7_19"));
	private JTextField endField = new JTextField(settings.interval, 4);
	private JButton saveButton = new JButton(ORMLib.getText("cyc_id_7_17"));
	private JButton generateButton = new JButton(ORMLib.getText("cyc_id_7_16"));
	private JButton okButton = new JButton(ORMLib.getText("cyc_id_7_18"));
	/**
	 * A single space, not empty text, so the status row keeps its height before any message is
	 * set.
	 */
	private JLabel statusLabel = new JLabel(" ");

	/**
	 * To allow multiple windows
	 */
	private static Rectangle lastLocation = null;


	/**
	 * Sole constructor. Performs all graphical intialization.
	 * 
	 * 
	 */
	public SettingsDialog(JFrame parent, UiGeneratorBase gen)
	{
		// gen must also implement SettingsController; it is cast to one below.
		super(parent);
		setTitle(ORMLib.getText("cyc_id_7_15"));
		setResizable(false);

		// Called before the layout is built, since it only needs the parent's bounds.
		positionWindow();

		JPanel insidePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		/* add DUNS label and text field */
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(8,8,4,4);
		c.fill = GridBagConstraints.HORIZONTAL;
		insidePanel.add(senderLabel, c);
		c.gridx = 1;
		insidePanel.add(senderField, c);

		/* add receiver label and text field */
		c.gridx = 0;
		++c.gridy;
		insidePanel.add(receiverLabel, c);
		c.gridx = 1;
		insidePanel.add(receiverField, c);

		/* add Control Id label and text field */
		c.gridx = 0;
		++c.gridy;
		insidePanel.add(sizeLabel, c);
		c.gridx = 1;
		insidePanel.add(sizeField, c);

		/* add output directory label and text field */
		c.gridx = 0;
		++c.gridy;
		insidePanel.add(outputDirLabel, c);
		c.gridx = 1;
		// The text field spans columns 1 and 2, leaving column 3 for the browse button.
		c.gridwidth = 2;
		insidePanel.add(outputDirField, c);
		c.gridx = 3;
		c.gridwidth = 1;
		insidePanel.add(browseOutputButton, c);

		/* add interval directory label and text field */
		c.gridx = 0;
		c.gridwidth = 1;
		++c.gridy;
		insidePanel.add(intervalLabel, c);
		c.gridx = 1;
		c.gridwidth = 2;
		insidePanel.add(intervalField, c);
		c.gridx = 3;
		c.gridwidth = 1;
		insidePanel.add(browseSecondaryButton, c);
		// Rows below keep their fields at preferred width instead of stretching.
		c.fill = GridBagConstraints.NONE;

		/* add docs per interval label and text field */
		c.gridx = 0;
		++c.gridy;
		insidePanel.add(countLabel, c);
		c.gridx = 1;
		insidePanel.add(countField, c);

		/* add starting doc number label and text field */
		c.gridx = 0;
		++c.gridy;
		insidePanel.add(startLabel, c);
		c.gridx = 1;
		insidePanel.add(startField, c);

		/* add ending doc number label and text field */
		c.gridx = 0;
		++c.gridy;
		insidePanel.add(endLabel, c);
		c.gridx = 1;
		insidePanel.add(endField, c);

		/* add the status indicator label */
		c.gridx = 0;
		++c.gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Spans all four columns. It is not reset, so the button row below spans them too.
		c.gridwidth = 4;
		insidePanel.add(statusLabel, c);

		/* add the controls at the bottom of the view */
		ButtonPanel controlPanel = new ButtonPanel();
		controlPanel.add(saveButton);
		controlPanel.add(generateButton);
		controlPanel.add(okButton);
		// Stays disabled until setInputsEnabled(false), which enables it as the inputs lock.
		generateButton.setEnabled(false);
		++c.gridy;
		insidePanel.add(controlPanel, c);

		/*  create and add panel to the dialog proper */
		GridBagConstraints c2 = new GridBagConstraints();
		c2.insets = new Insets(12, 12, 11, 11);
		c2.anchor = GridBagConstraints.CENTER;
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(insidePanel, c2);
		pack();

		/* listen for a ever so polite window close request */
		addWindowListener(new SettingsCloseListener(this, gen));

		/* listen for button presses and edits of the interval field */
		saveButton.addActionListener(new SaveButtonListener(this));
		generateButton.addActionListener(new GenerateButtonListener(this));
		okButton.addActionListener(new OkButtonListener(this));
		browseOutputButton.addActionListener(new BrowseOutputListener(this));
		browseSecondaryButton.addActionListener(new BrowseSecondaryListener(this));
		intervalField.getDocument().addDocumentListener(new IntervalFieldListener(this));

		/* the generator receives the settings and generation requests */
		controller = (SettingsController)gen;
		outputChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    	secondaryChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	// Sets the start field's state from the text the interval field opened with.
    	updateButtonState();
	}


	/**
	 * Set location relative to (and not on top of) the parent and
	 * any other opened dialogs.
	 */
	private void positionWindow()
	{
		// The first dialog puts its top-left corner at the parent's centre; later ones cascade 25
		// px. For a parent at (100,100) sized 800x600, dialogs open at (500,400), then (525,425).
		// The static is shared and never reset.
		if(lastLocation == null)
		{
			/* Find center of mass of parent window and put top-left
			corner of this window's center of mass on that location */
			lastLocation = getParent().getBounds();
			lastLocation.x = lastLocation.x + (lastLocation.width / 2);
			lastLocation.y = lastLocation.y + (lastLocation.height / 2);
		}
		else
		{ 
			/* Diagonally offset this window from the previous and update the 
			location pair for the next call */
			lastLocation.x = lastLocation.x + 25;
			lastLocation.y = lastLocation.y + 25;
		}

		setLocation(lastLocation.x, lastLocation.y);
	}

	
	/**
	 * Passes the current settings to the controller
	 */
	private void submitSettings()
	{
		// This local shadows the settings field; only the controller sees these values, and
		// nothing is saved here.
		DocumentSettings settings = new DocumentSettings();
		settings.sender  = senderField.getText();
		settings.receiver  = receiverField.getText();
		settings.outputDir = outputDirField.getText();
		settings.inputTemplate = intervalField.getText();
		settings.controlId = sizeField.getText();
		settings.docsPerInterval = countField.getText();
		settings.docSize = startField.getText();
		settings.interval = endField.getText();
		controller.applySettings(settings); 
	}

	
	/** 
	 * Forwards the generation request to the controller
	 */
	private void startGeneration()
	{
		controller.startGeneration();
	}

	
	/**
	 * Stores the entered settings and closes the dialog
	 */
	private void saveAndClose()
	{
		// Generation starts only when the generate button is enabled, i.e. after the inputs were
		// locked.
		if (generateButton.isEnabled())
		{
			startGeneration();
		}
		// Saved after any generation request, then the dialog is disposed.
		settings.saveEdiSettings(
			senderField.getText(),
			receiverField.getText(),
			outputDirField.getText(),
			intervalField.getText(),
			endField.getText(),
			startField.getText(),
			countField.getText(),
			sizeField.getText());
		dispose();
	}


	/*
     * Browse file system to find the output directory
     */
	private void browseOutputDir()
	{
		// The chooser always starts in the working directory, not at the last pick.
		String currentDir = userDirectory();
    	outputChooser.setCurrentDirectory(new File(currentDir));
    
    	// show the dialog
    	int choice = outputChooser.showDialog(this, null);
    
    	// get the choice and value
    	if (choice == JFileChooser.APPROVE_OPTION && outputChooser.getSelectedFile() != null)
    	{
    	  String newDir  = outputChooser.getSelectedFile().getAbsolutePath();
    	  outputDirField.setText(newDir);
    	}
	}

	
	/*
     * Browse file system to find a file for the interval field
     */ 
	private void browseSecondaryDir()
	{
		String currentDir = userDirectory();
    	secondaryChooser.setCurrentDirectory(new File(currentDir));
    
    	// show the dialog
    	int choice = secondaryChooser.showDialog(this, null);
    
    	// get the choice and value
    	if (choice == JFileChooser.APPROVE_OPTION && secondaryChooser.getSelectedFile() != null)
    	{
    	  String newFile  = secondaryChooser.getSelectedFile().getAbsolutePath();
    	  // The picked file path goes into the interval field, which fires that field's document
    	  // listener.
    	  intervalField.setText(newFile);
    	}
		
	}

	
	private void updateButtonState() 
	{
    	int size = intervalField.getText().length();
    	// True only when the interval field is empty; any text there disables the start label and
    	// field.
    	boolean enabled= !(size!=0);
    
    	startLabel.setEnabled(enabled);
    	startField.setEnabled(enabled);
	}
	
	
	/**
	 * Part of the SettingsView interface
	 * 
	 * 
	 */
	public void setInputsEnabled(boolean enabled) 
	{
		senderLabel.setEnabled(enabled);
		senderField.setEnabled(enabled);
		receiverLabel.setEnabled(enabled);
		receiverField.setEnabled(enabled);
		sizeLabel.setEnabled(enabled);
		sizeField.setEnabled(enabled);
		outputDirLabel.setEnabled(enabled);
		outputDirField.setEnabled(enabled);
		intervalLabel.setEnabled(enabled);
		intervalField.setEnabled(enabled);
		countLabel.setEnabled(enabled);
		countField.setEnabled(enabled);
		endLabel.setEnabled(enabled);
		endField.setEnabled(enabled);
		saveButton.setEnabled(enabled);
		startLabel.setEnabled(enabled);
		startField.setEnabled(enabled);
		browseSecondaryButton.setEnabled(enabled);
		browseOutputButton.setEnabled(enabled);
		// The generate button is always the inverse of the inputs, usable only while they are
		// locked.
		generateButton.setEnabled(!enabled);
	}


	/**
 	* @param statusText message shown in the status line
 	* 
 	*/
	public void setStatus(String statusText)
	{
		statusLabel.setText(statusText);
	}
	
	
	/**
	 * Set value in settings window size textfield
	 * 
	 * 
	 */
	public void setSize(String size)
	{
		sizeField.setText(size);
	}

	
	/**
	 * Displays the Dialog
	 * 
	 * 
	 */
	public void display()
	{
		setVisible(true);
	}


	/**
	 * @return the absolute path to the user's working directory
	 * 
	 */
	private String userDirectory() 
	{
		Properties sysProps = System.getProperties();
    	// The JVM's working directory at startup.
    	return sysProps.getProperty("user.dir");
	}

	
	/**
	 * Static package-level accessors let the separate listener classes reach this dialog's private
	 * members and actions.
	 */
	static JButton getOkButton(SettingsDialog x)
	{
		return x.okButton;
	}

	
	static void doSubmit(SettingsDialog x)
	{
		x.submitSettings();
	}
	
	
	static void doStartGeneration(SettingsDialog x)
	{
		x.startGeneration();
	}
	
	
	static void doSaveAndClose(SettingsDialog x)
	{
		x.saveAndClose();
	}
	
	
	static void doBrowseOutputDir(SettingsDialog x)
	{
		x.browseOutputDir();
	}

	
	static void doBrowseSecondaryDir(SettingsDialog x)
	{
		x.browseSecondaryDir();
	}
	
	
	static void doUpdateButtonState(SettingsDialog x)
	{
		x.updateButtonState();
	}

}
