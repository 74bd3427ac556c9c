/*
 * Starts the admin application. The constructor sets up properties, JSSE, argument echoing, RMI
 * and debug flags. It then runs the shared login, configuration and temp-storage sequence from
 * StartupBase in admin (non-logging) mode, builds the admin frame, registers it with Toolbox and
 * closes any splash window.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.FrameAdmin;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RMIFix;

import javax.swing.ImageIcon;

/**
 * Main class. Init properties, do other misc. initialization. Start admin frame.
 *
 */
public class StartAdmin extends StartupBase
{
   public static void main( String args[] )
   {
      try
      {
         StartAdmin start = new StartAdmin( args );
      }
      catch ( Error e )
      {
         System.err.println( e.getMessage() );
         // An Error raised anywhere in the constructor, including from start2, is reported by its
         // message alone and ends the process with exit status -1.
         System.exit( -1 );
      }
      return;
   }

   public StartAdmin( String[] args )
   {
      Toolbox.initIdkProperties();

      Toolbox.initJsse();
      processArguments( args );

      RMIFix.init(args);
      DebugFlags.parseDebugArgs(args);

      ImageIcon image = Toolbox.getImage(Toolbox.getResourceBundle().getString("FRAME_ICON_ADMIN_GIF"));
      // 6159 is anything other than 6160, so start2 runs in admin mode; loadConfig also uses this
      // same value to pick the program-name column.
      start2( image, 6159);
      FrameAdmin a = new FrameAdmin( this );
      Toolbox.setAdminFrame(a);
      if (Toolbox.getSplashWindow() != null) {
         Toolbox.getSplashWindow().close();
         Toolbox.setSplashWindow(null);
      }
   }

   public static String lastError = null;
   public static String lastMessage = null;
}
