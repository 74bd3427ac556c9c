/*
 * Launches the admin application: it sets up properties, JSSE, argument handling, RMI and debug
 * logging, runs the inherited startup and login sequence, then creates the admin frame. The splash
 * window is closed only after the frame has been created.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.FrameAdmin;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.remote.RMIFix;

import javax.swing.ImageIcon;

public class StartAdmin extends AdminStartup
{

    /**
     * The <code>main</code> method.
     * @param args command-line arguments
     */
    public static void main(String[] args) 
    {
        try
        {
            // Only Errors are caught; their message is printed and the process exits with status
            // -1.
            new StartAdmin(args);
        }
        catch (Error er)
        {
            System.err.println(er.getMessage());
            System.exit(-1);
        }
    }
    
    public static String startupPath = null;  
    public static String startupName = null;
    
    public StartAdmin(String args[])
    {

        ImageIcon icon = null;
        
        Toolbox.initIdkProperties();
                    
        Toolbox.initJsse();
        
        processArguments(args);

        RMIFix.init(args);

        DebugLog.init(args);
        
        // Any value other than 6160 makes startApplication run as the main admin program rather
        // than the login-only one.
        super.startApplication(Toolbox.getImage(Toolbox.getResourceBundle().getString("FRAME_ICON_ADMIN_GIF")), 6159);

        // Runs only after startApplication has returned.
        Toolbox.setAdminFrame( new FrameAdmin(this));
        
        // Closes the splash window and clears it, so later code finds no splash window.
        if ( Toolbox.getSplashWindow()!=null)
        {    	    
            Toolbox.getSplashWindow().close();
            Toolbox.setSplashWindow(null);
        }
        
    } // StartAdmin
}
