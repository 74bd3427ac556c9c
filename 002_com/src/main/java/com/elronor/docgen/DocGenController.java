package com.elronor.docgen;

import com.elronor.cybervan.StartTaskbar;
import com.elronor.cybervan.helper.Toolbox;

import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 * The application object of DocGen: sets the system look and feel and
 * shows the main window.
 */
public class DocGenController extends DocGenApp {

	/** 
 	 * the main GUI window
 	 **/   
    	public MainFrame mainWindow;

    	/**
     	* The constructor called by DocGenApp.getInstance() to generate the 
     	* main window.
     	*/
    	public DocGenController() {
		// The main window is already visible by the time getInstance returns.
		startMainWindow(this);
    	}

   	public void startMainWindow(DocGenController myDocGenController) {
     	   try {
               		// Must come before MainFrame is built so its components pick up the look and
               		// feel. On failure the default look and feel stays.
               		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            	}
            catch (Exception e) {
                System.out.println(e.toString());
            	}
            
            mainWindow = new MainFrame(myDocGenController);
            mainWindow.setVisible(true);
	}

	
	public MainFrame getMainWindow() {
		return mainWindow ;
	}

  /**
   * Shuts down this application.  With a taskbar the windows are stopped
   * and hidden, otherwise the application exits.
   */
  public void shutdown() {
  	boolean isTaskbar = Toolbox.isTaskbar();
  	// With a taskbar the process keeps running. Generators are stopped and hidden, not disposed.
  	if (isTaskbar) {
    	StartTaskbar.shutdownDocGen();
    	mainWindow.setVisible(false);
    	// Every registered entry must be a UiGeneratorBase whose view is a JDialog, or the casts
    	// below throw.
    	for (int i=0;i<vWindows.size();i++) {
      	((UiGeneratorBase)vWindows.elementAt(i)).stop();
      	((JDialog)((UiGeneratorBase)vWindows.elementAt(i)).getView()).hide();
			}
  	} else {
    	mainWindow.setVisible(false);
    	System.exit(0);
  	}
	}


}
