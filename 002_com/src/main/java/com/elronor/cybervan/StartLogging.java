package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.tracker.LoggingFrame;
import com.elronor.cybervan.ui.tracker.ViewFactory;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RMIFix;

import javax.swing.ImageIcon;

/**
 * Main class for logging. Init properties, do other misc. initialization.
 * Start logging frame.
 *
 */
public class StartLogging extends StartupBase
{
   /**
    * As at admin startup, only an Error is caught; it is printed and ends the process with status
    * -1.
    */
   public static void main( String args[] )
   {
      try
      {
         StartLogging start = new StartLogging( args );
      }
      catch ( Error e )
      {
         System.err.println( e.getMessage() );
         System.exit( -1 );
      }
      return;
   }

   public StartLogging( String[] args )
   {
      Toolbox.initIdkProperties();
      Toolbox.initJsse();

      processArguments( args );

      RMIFix.init(args);
      DebugFlags.parseArgs(args);

      ImageIcon image = Toolbox.getImage(Toolbox.getResourceBundle().getString("FRAME_ICON_LOG_GIF"));
      // launch treats 6160 as logging mode, and loadConfig reads the program name with this same
      // value.
      launch( image, 6160, null);
      LoggingFrame l = isLoggingClosing() ? null : ViewFactory.create( this );
      Toolbox.setLoggingFrame(l);
      if (Toolbox.getSplashWindow() != null) {
         Toolbox.getSplashWindow().close();
         Toolbox.setSplashWindow(null);
      }
   }
}
