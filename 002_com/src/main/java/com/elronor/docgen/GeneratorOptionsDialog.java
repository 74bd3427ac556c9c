/*
 * Dialog that collects six text settings, prefilled from a DefaultsStore created with "XML", and
 * passes them to a UiGeneratorBase controller to start, stop or end a generation run. The
 * constructor lays out one label and field per row in a GridBagLayout panel, then adds a centered
 * button row and a status line. All four buttons share one XmlDialogActionListener. The public
 * GeneratorView methods switch the dialog between an editing state and a running state; in the
 * running state only the cancel button is enabled. onSave checks that state to stop a run before
 * it saves the field text and disposes of the dialog.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * User Interface
 *
 */
public class GeneratorOptionsDialog extends
		JDialog implements GeneratorView
{
	UiGeneratorBase controller;
	JFileChooser fileChooser = new JFileChooser(	FileSystemViewFactory.getPlatformView());
	JFrame owner;
	
	/**
	 * Supplies the initial text for all six fields, and onSave writes the current field text back
	 * through it.
	 */
	DefaultsStore settings = new DefaultsStore( "XML");
			
	JLabel dirLabel = new JLabel( ORMLib.getText("cyc_id_7_26")),
	    	nameLabel = new JLabel( ORMLib.getText("cyc_id_7_25")),
	    	extLabel = new JLabel( ORMLib.getText("cyc_id_7_23")),
	    	prefixLabel = new JLabel( ORMLib.getText("cyc_id_7_21")),
	    	suffixLabel = new JLabel( ORMLib.getText("cyc_id_7_20")),
	    	codeLabel = new JLabel( ORMLib.getText("cyc_id_7_19")),
	    	statusLabel = new JLabel(" ");
	
	/**
	 * Each field is prefilled from the DefaultsStore member it names here; the first three fields
	 * are 25 columns wide and the last three are 4.
	 */
	JTextField  
	    	dirField = new JTextField( settings.sender, 25),
			nameField = new JTextField( settings.receiver, 25),
			extField = new JTextField( settings.outputDir, 25),
			prefixField = new JTextField( settings.docsPerInterval, 4),
	    	suffixField = new JTextField( settings.docSize, 4),
	    	codeField = new JTextField( settings.interval, 4);
	    	
 	JButton browseButton = new JButton( ORMLib.getText("cyc_id_7_22")),
 		generateButton = new JButton( ORMLib.getText("cyc_id_7_40")),
 		cancelButton = new JButton( ORMLib.getText("cyc_id_7_41")),
		closeButton = new JButton( ORMLib.getText("cyc_id_7_39"));
	

      
   	/**
   	 * gridConstraints is reused and changed for every cell of the content panel, so each row must
   	 * reset any gridx, gridwidth or fill it depends on; panelConstraints only places that panel in
   	 * the content pane.
   	 */
   	GridBagConstraints gridConstraints = new GridBagConstraints(),
    	panelConstraints = new GridBagConstraints();
    /**
     * Set at the end of the first addNotify so the inset adjustment runs only once.
     */
    boolean sized = false;
    
 
    
    
    public GeneratorOptionsDialog( JFrame owner, UiGeneratorBase controller)
    {
        super( owner);
        setTitle( ORMLib.getText("cyc_id_7_42"));
        getContentPane().setLayout( new GridBagLayout() );
        setVisible(false);
        setResizable(true);
        
        Container p;

        // create content panel
        p = new JPanel(new GridBagLayout());

        // add controls to content panel
        gridConstraints.gridy = 0;

	    // dir field row
        gridConstraints.gridx = 0;
        gridConstraints.anchor = GridBagConstraints.WEST;
        // This WEST anchor and these insets stay in effect for every later cell until the status
        // row resets the insets to zero.
        gridConstraints.insets = new Insets(0, 0, 5, 5);
        p.add( dirLabel, gridConstraints);
        gridConstraints.gridx = 1;
	    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        p.add( dirField, gridConstraints);
    
	    // name field row
        gridConstraints.gridx = 0;
        gridConstraints.gridy += 1;
        p.add( nameLabel , gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        p.add( nameField, gridConstraints);
        
        // ext field row
        gridConstraints.gridx = 0;
        gridConstraints.gridy += 1;
        p.add( extLabel, gridConstraints);
        gridConstraints.gridx = 1;
	    // The third-row field spans columns 1 and 2, which puts the browse button in column 3;
	    // width and fill are reset right after so later rows use single cells.
	    gridConstraints.gridwidth = 2;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        p.add( extField, gridConstraints);
       gridConstraints.gridx = 3;
	    gridConstraints.gridwidth = 1;
	    gridConstraints.fill = GridBagConstraints.NONE;
        p.add( browseButton, gridConstraints);
        gridConstraints.gridwidth = 1;
	    gridConstraints.fill = GridBagConstraints.NONE;

	
	    // prefix field row
	    gridConstraints.gridx = 0;
	    gridConstraints.gridy += 1;
        p.add( prefixLabel, gridConstraints);
        gridConstraints.gridx = 1;
	    p.add( prefixField, gridConstraints);
 	
	    gridConstraints.gridx = 0;
	    gridConstraints.gridy += 1;
	    p.add( suffixLabel, gridConstraints);
        gridConstraints.gridx = 1;
	    p.add( suffixField, gridConstraints);
	    
	    gridConstraints.gridx = 0;
	    gridConstraints.gridy += 1;
	    p.add( codeLabel, gridConstraints);
        gridConstraints.gridx = 1;
	    p.add( codeField, gridConstraints);
	    	
		// add generate, cancel and close buttons
        Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));

	
	    
	    // gridx is still 1 from the previous row, so the button panel and the status label below
	    // it both sit in column 1.
	    gridConstraints.gridy += 1;
	    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	    buttonPanel.add(generateButton);
	    // Cancel starts disabled, and only disableControls enables it; onSave treats an enabled
	    // cancel button as a run in progress.
	    cancelButton.setEnabled( false);
	    buttonPanel.add(cancelButton);
	    buttonPanel.add( closeButton);
	    ((FlowLayout) buttonPanel.getLayout()).setHgap(10);
		p.add(buttonPanel, gridConstraints);
		
		// create status bar;
		gridConstraints.gridy += 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		p.add( statusLabel, gridConstraints);

        // pack panel inside dialog
        panelConstraints.insets = new Insets(15, 15, 15, 15);
        panelConstraints.anchor = GridBagConstraints.CENTER;
        getContentPane().add(p, panelConstraints);
        pack();

        // add action listeners
        addWindowListener( new WindowCloseAdapter( this));
	
         XmlDialogActionListener listener = new XmlDialogActionListener( this);
        generateButton.addActionListener( listener);
        cancelButton.addActionListener( listener);
        closeButton.addActionListener( listener);
        browseButton.addActionListener( listener);
        
        this.owner = owner;
        this.controller = controller;
        // Replaces the chooser created at field initialisation with a default one that only
        // returns directories; onBrowse uses this chooser.
        fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
       
    }

    public GeneratorOptionsDialog(JFrame owner, boolean modal, UiGeneratorBase controller)
    {
            this(owner, controller);
            setModal(modal);
    }
	/* (non-Javadoc)
	 * @see java.awt.Window#addNotify()
	 */
	public void addNotify()
	{
    	// The size is read before the native peer exists. On the first call only, it is grown by
    	// the window insets and every child is shifted right by the left inset and down by the top
    	// inset. For example, 300 by 200 with a top inset of 24 and 4 on the other sides becomes
    	// 308 by 228, and each child moves by (4, 24).
    	Dimension size = getSize();
	    super.addNotify();
	    if (sized)
	        return;
		
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width,
		        insets.top + insets.bottom + size.height);
		
		Component[] components = getComponents();
		Point currentPos;
		for (int i = 0; i < components.length; i++)
		{
		    currentPos = components[i].getLocation();
		    currentPos.translate(insets.left, insets.top);
            components[i].setLocation(currentPos);
		}
	    sized = true;
	}

    /**
     * Builds through the modal constructor, then replaces the title set by the base constructor.
     */
    public GeneratorOptionsDialog(JFrame owner, String title, boolean modal, UiGeneratorBase controller)
    {
            this(owner, modal, controller);
            setTitle(title);
    }
    
	public void setVisible(boolean visible)
	{
		if (visible)
		{
	        // Each time the dialog is shown, its top-left corner goes to the parent's bottom-left
	        // corner. Hiding skips this, so the setVisible(false) in the constructor never reads
	        // the parent bounds.
	        Rectangle bounds = getParent().getBounds();
	        setLocation(bounds.x, bounds.y + bounds.height);
		}
		super.setVisible(visible);
	}

    void onWindowClosing( WindowEvent e)
    {
        // doClick fires the close button's action listener as if the button were pressed; the
        // controller hears of the close only after that listener has run.
        closeButton.doClick(); 
        controller.dialogClosed();
    }
    /* generate docs
     * 
     */
    void onGenerate(ActionEvent e)
    {
     	// The values go in the order dir, name, ext, code, suffix, prefix, so the last three are
     	// reversed from their on-screen order; the receiving method must expect that order.
     	controller.generate( dirField.getText(), nameField.getText(),
				extField.getText(), codeField.getText(), 
				suffixField.getText(), prefixField.getText());
    }

    void onCancel(ActionEvent e)
    {
      controller.stopGeneration();   
    }

    void onSave(ActionEvent e)
    {
        // An enabled cancel button means disableControls was the last toggle, so the run is
        // stopped before the settings are saved.
        if ( cancelButton.isEnabled()) {
     	    onCancel(e);
        }        
    	// Saves in the same order generate receives. After dispose, the sized flag keeps a later
    	// addNotify from growing the dialog again.
    	settings.saveXmlSettings( dirField.getText(), nameField.getText(),
				extField.getText(), codeField.getText(), 
				suffixField.getText(), prefixField.getText());
       	dispose();
    }

    void onBrowse(ActionEvent e) {
        // The chooser opens in Toolbox's local path every time. Only an approved, non-null
        // selection replaces extField's text, so cancelling keeps the old value.
        String fileDirectoryPath = Toolbox.getLocalPath();
		fileChooser.setCurrentDirectory(new File(fileDirectoryPath));

		int rc = fileChooser.showDialog( owner ,null);
			
		if (rc == JFileChooser.APPROVE_OPTION) {
			if ( fileChooser.getSelectedFile() != null) {
				String fileName = fileChooser.getSelectedFile().getAbsolutePath();
			 	extField.setText( fileName);
			}
		}
    } 
    
     void onReset(ActionEvent e)
     {
 
     }
       
    /**
     * Disables every label and field plus the browse and generate buttons, and enables only
     * cancel; the close button is not touched here or in enableControls.
     */
    public void disableControls() {
    	dirLabel.setEnabled( false);
	    dirField.setEnabled( false);
     	nameLabel.setEnabled( false);
	    nameField.setEnabled( false);
	    extLabel.setEnabled( false);
	    extField.setEnabled( false);
	    prefixLabel.setEnabled( false);
	    prefixField.setEnabled( false);
	    suffixLabel.setEnabled( false);
	    codeField.setEnabled( false);
	    suffixField.setEnabled( false);
	    codeLabel.setEnabled( false);
	    browseButton.setEnabled( false);
	    generateButton.setEnabled( false);
	    cancelButton.setEnabled( true);
    }
    /**
     * Exact inverse of disableControls: everything is re-enabled and cancel goes back to disabled.
     */
    public void enableControls() {
    	dirLabel.setEnabled( true);
	    dirField.setEnabled( true);
     	nameLabel.setEnabled( true);
	    nameField.setEnabled( true);
	    extLabel.setEnabled( true);
	    extField.setEnabled( true);
	    prefixLabel.setEnabled( true);
	    prefixField.setEnabled( true);
	    suffixLabel.setEnabled( true);
	    codeField.setEnabled( true);
	    suffixField.setEnabled( true);
	    codeLabel.setEnabled( true);
	    browseButton.setEnabled( true);
	    generateButton.setEnabled( true);
	    cancelButton.setEnabled( false);
    }
    public void showStatus( String status) {
    	statusLabel.setText( status);
    }
   public void showView() {
    	setVisible( true);
    }
    
   

 }
