/*
 * Main window with two side-by-side buttons in a one-row GridLayout and a menu bar; the buttons
 * and menu items all share one OptionsDialogActionListener. The on... methods ask the
 * DocGenController for the "EDI" or "XML" generator, while onWindowClosing, onOpen and close all
 * end in the controller's shutdown. The frame reports a fixed preferred size, moves to (200, 200)
 * whenever it is shown, and on its first addNotify grows once by its insets.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * User Interface
 *
 */
public class MainFrame extends JFrame {
	DocGenController controller;
	boolean sized = false;
	
    JButton ediButton = new JButton( ORMLib.getText("cyc_id_7_27")),
        xmlButton = new JButton( ORMLib.getText("cyc_id_7_28"));
    JMenuBar menuBar = new JMenuBar();
	JMenu fileMenu = new JMenu( ORMLib.getText("cyc_id_7_29")),
		exportMenu = new JMenu( ORMLib.getText("cyc_id_7_31"));
	JMenuItem ediMenuItem = new JMenuItem( ORMLib.getText("cyc_id_7_30")),
		closeMenuItem = new JMenuItem(ORMLib.getText("cyc_id_3_76")),
		xmlMenuItem = new JMenuItem("XML");

    public MainFrame(DocGenController controller) {
        super();
        this.controller = controller;
		getContentPane().setLayout(new GridLayout(1, 2, 1, 1));
        setTitle( ORMLib.getText("cyc_id_7_43"));

        getContentPane().add( ediButton);
        getContentPane().add( xmlButton);
  
		
		// menu bar
		fileMenu.add(ediMenuItem);
		
		menuBar.add(fileMenu); 
		// The close item and the XML item both go in the second menu; the first menu holds only
		// the EDI item.
		exportMenu.add(closeMenuItem);
		exportMenu.add(xmlMenuItem);
		menuBar.add(exportMenu);
		setJMenuBar(menuBar);


		
		// pack takes its size from the getPreferredSize override below, 300 by 125.
		pack();
		
		
        // add window listeners
		addWindowListener( new SourceCheckCloseAdapter( this));    
       OptionsDialogActionListener listener = new OptionsDialogActionListener( this);
        ediMenuItem.addActionListener( listener);
        closeMenuItem.addActionListener( listener);
        xmlMenuItem.addActionListener( listener);
        ediButton.addActionListener( listener);
        xmlButton.addActionListener( listener);
		
		// set correct icon
		try {
			// The icon is loaded through the system class loader and awaited with MediaTracker so
			// it is complete before it is set. An interrupted wait still sets the image; any other
			// exception skips setIconImage and leaves the default icon.
			Image im = Toolkit.getDefaultToolkit().getImage(
					ClassLoader.getSystemResource("DocGen16.gif"));
			MediaTracker tr = new MediaTracker(this);
			tr.addImage(im, 1);
			try {
				tr.waitForID(1);
			} catch (InterruptedException ie) {
			}
			setIconImage(im);
		} catch (Exception e) { // ignore all exceptions
		}
    }

    /**
     * The application object that owns the frame.
     */
    static DocGenController getApp(MainFrame mainFrame)
    {
        return mainFrame.controller;
    }

    public MainFrame(String frameTitle, DocGenController c)
    {
		setTitle(frameTitle);
    }
        /**
     * Override preferred size
     */
    public Dimension getPreferredSize()
    {
        // Fixed regardless of content, so pack and the window manager see 300 by 125 rather than a
        // size computed from the buttons.
        return new Dimension(300, 125);
    }

	public void setVisible(boolean visible)
	{
		if (visible)
			setLocation(200, 200);
		super.setVisible(visible);
	}
	/**
	 * 
	 * @see java.awt.Window#addNotify()
	 */   
	public void addNotify()
	{
    	// Same one-time inset growth as in GeneratorOptionsDialog: the size captured before the
    	// peer exists is enlarged by the insets, the children are shifted by the left and top
    	// insets, and sized stops any repeat.
    	Dimension size = getSize();
	    super.addNotify();
	    if (sized)
	        return;
	    
		Insets insets = getInsets();
		setSize(	insets.left + insets.right + size.width,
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

  
    void onWindowClosing( WindowEvent e)
    {
        close();
    }

    void onOpen( ActionEvent e)
    {
        controller.shutdown();
    }
    /**
     * The menu and button handlers for one format behave identically; each passes a fixed format
     * name to the controller.
     */
    void onEdiMenu (ActionEvent e) {
    	controller.requestGenerator( "EDI");
 
    } 
    void onEdiButton (ActionEvent e) {
    	controller.requestGenerator( "EDI");
 
    } 
    void onXmlMenu (ActionEvent e) {
    	controller.requestGenerator( "XML");
    }
    void onXmlButton (ActionEvent e) {
    	controller.requestGenerator( "XML");

    }
    void close() {
        controller.shutdown();
  }

    
   
}
