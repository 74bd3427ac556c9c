/*
 * Shows a small always-running window with four buttons, each of which launches one application on
 * its own launcher thread inside a dedicated ThreadGroup. Each button's label doubles as its
 * action command, so actionPerformed matches clicks by label text. The launcher fields act as
 * "running" markers: a non-null field blocks a second launch, and the stop methods clear them. The
 * taskbar registers itself with Toolbox, so StartupBase.requestExit clears the matching slot
 * instead of exiting the process. Closing the window disconnects the shared database connections
 * and exits the JVM.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.GenericProperties;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Taskbar window with buttons that start each application in its own thread. */
public class StartTaskbar extends JFrame implements ActionListener, WindowListener
{
   /**
    * These labels are both the button texts and the action commands compared in actionPerformed,
    * so their padding spaces are significant and must stay identical in both places.
    */
   String        appAgentLabel = "App Agent",
                 trackerLabel  = " Tracker ",
                 adminLabel    = "  Admin  ",
                 docGenLabel   = " Doc Gen ";

   JButton         appAgentButton,
                   trackerButton,
                   adminButton,
                   docGenButton;

   /**
    * Each application gets its own ThreadGroup, named "Taskbar " plus its label, so threads it
    * creates are grouped apart from the other applications.
    */
   ThreadGroup     appAgentGroup,
                   trackerGroup,
                   adminGroup,
                   docGenGroup;

   /**
    * A null field means that application is not running; actionPerformed sets it on launch and the
    * matching stop method resets it to null.
    */
   AppAgentLauncherThread appAgentThread = null;
   LoggingLauncherThread  trackerThread  = null;
   AdminLauncherThread    adminThread    = null;
   DocGenLauncherThread   docGenThread   = null;

   String[] startArgs;

   /**
    * Prints startup info, scans the arguments for -allowLAF in any letter case, then builds the
    * taskbar, whose constructor shows the window.
    */
   public static void main( String[] args )
   {
      Toolbox.displayStartupInfo();
      if (args.length > 0) {
         for (int i=0; i<args.length; i++) {
            if ("-allowLAF".equalsIgnoreCase(args[i])){
               DebugFlags.isDebugEnabled(64);
            }
         }
      }

      StartTaskbar taskbar = new StartTaskbar( args );
   }

   /** Constructor */
   public StartTaskbar( String[] args )
   {
      ResourceBundle rbundle = Toolbox.getResourceBundle();
      startArgs = args;

      try {
         // With debug flag 64, the look and feel comes from the LookAndFeel property, falling back
         // to the system one. Otherwise the system look and feel is used. Any failure is printed
         // and the default stays in effect.
         if (DebugFlags.isDebugEnabled(64))
         {
            GenericProperties props = GenericProperties.getInstance();
            UIManager.setLookAndFeel(props.getProperty("LookAndFeel", UIManager.getSystemLookAndFeelClassName()));
         }
         else
         {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }

         // The root pane already exists, because JFrame creates it in its constructor, so it must
         // be refreshed to pick up the look and feel set just above.
         SwingUtilities.updateComponentTreeUI(this.getRootPane());
      } catch (Exception e) {
         System.out.println(e.toString());
      }
      // Registering here makes Toolbox.isTaskbar true, which changes StartupBase.requestExit from
      // exiting the JVM to only clearing this taskbar's admin or tracker slot.
      Toolbox.setTaskbar(this);

      // Create the container
      Container pane = getContentPane();

      appAgentGroup = new ThreadGroup("Taskbar " + appAgentLabel);
      trackerGroup  = new ThreadGroup("Taskbar " + trackerLabel);
      adminGroup    = new ThreadGroup("Taskbar " + adminLabel);
      docGenGroup   = new ThreadGroup("Taskbar " + docGenLabel);

      // Buttons are centred in a single row, with a 10-pixel horizontal gap and a 2-pixel vertical
      // gap.
      pane.setLayout( new FlowLayout( FlowLayout.CENTER, 10, 2 ) );
      setTitle( "Taskbar - Running" );

      appAgentButton = new JButton( appAgentLabel, Toolbox.getImage(rbundle.getString("CONTROLLER_GIF")));
      appAgentButton.addActionListener( this );
      styleButton( appAgentButton );
      pane.add( appAgentButton );

      trackerButton = new JButton( trackerLabel, Toolbox.getImage(rbundle.getString("FRAME_ICON_LOG_GIF")));
      trackerButton.addActionListener( this );
      styleButton( trackerButton );
      pane.add( trackerButton );

      adminButton = new JButton( adminLabel,   Toolbox.getImage(rbundle.getString("FRAME_ICON_ADMIN_GIF")));
      adminButton.addActionListener( this );
      styleButton( adminButton );
      pane.add( adminButton );

      docGenButton = new JButton( docGenLabel,   Toolbox.getImage(rbundle.getString("DOCGEN_GIF")));
      docGenButton.addActionListener( this );
      styleButton( docGenButton );
      pane.add( docGenButton );

      addWindowListener(this);
      pack();
      setVisible( true );
   }

   // utility method
   private void styleButton( JButton button )
   {
      // Places the text centred below the icon and keeps the icon-and-text block at the top of the
      // button.
      button.setVerticalAlignment( SwingConstants.TOP );
      button.setHorizontalAlignment( SwingConstants.CENTER );
      button.setVerticalTextPosition( SwingConstants.BOTTOM );
      button.setHorizontalTextPosition( SwingConstants.CENTER );
   }


   // for WindowListener
   public void windowActivated( WindowEvent e )   {}
   public void windowClosed( WindowEvent e )      {}
   public void windowDeactivated( WindowEvent e ) {}
   public void windowDeiconified( WindowEvent e ) {}
   public void windowIconified( WindowEvent e )   {}
   public void windowOpened( WindowEvent e )      {}


   /**
    * The shutdown order is fixed. First the onShutdown hook runs, then the admin and tracker slots
    * are cleared, then the admin connection is closed. The logging connection is closed only when
    * it is a different object, so a shared connection is not disconnected twice. Finally the app
    * agent slot is cleared, and the window is disposed before exit status 0.
    */
   public void windowClosing( WindowEvent e )
   {
      // on close, release the launcher threads and database connections, then exit
      if ( e.getWindow().equals( this ) )
      {

         onShutdown();

         stopAdmin();
         stopTracker();

         DBConnect connAdmin = Toolbox.getDbConnection();
         DBConnect connLogging = Toolbox.getDbConnectionLogging();
         if ( connAdmin != null )
         {
            connAdmin.Disconnect();
            Toolbox.setDbConnection(null);
         }
         // When admin and logging share one DBConnect, the comparison is false and the
         // already-closed connection is skipped; only the Toolbox logging reference is left
         // untouched in that case.
         if ( connLogging != connAdmin && connLogging != null )
         {
            connLogging.Disconnect();
            connLogging = null;
            Toolbox.setDbConnectionLogging(null);
         }

         stopAppAgent();

         dispose();
         System.exit(0);
      }
   }

   /**
    * Each branch launches its application at most once while its field is non-null. For example, a
    * second click on "  Admin  " before stopAdmin runs only prints "already running". Commands
    * that match no label are ignored.
    */
   public void actionPerformed( ActionEvent e )
   {
      String cmd = e.getActionCommand();
      if ( cmd.equals( appAgentLabel ) )
      {
         if ( appAgentThread == null )
         {
            System.out.println( "Starting new thread: " + appAgentLabel );
            appAgentThread = new AppAgentLauncherThread(this, appAgentGroup, appAgentLabel);
            appAgentThread.start();
         }
         else
         {
            System.out.println( appAgentLabel + " already running." );
         }
      }
      else if ( cmd.equals( trackerLabel ) )
      {
         if ( trackerThread == null )
         {
            System.out.println( "Starting new thread: " + trackerLabel );
            trackerThread = new LoggingLauncherThread(this, trackerGroup, trackerLabel);
            trackerThread.start();
         }
         else
         {
            System.out.println( trackerLabel + " already running." );
         }
      }
      else if ( cmd.equals( adminLabel ) )
      {
         if ( adminThread == null )
         {
            System.out.println( "Starting new thread: " + adminLabel );
            adminThread = new AdminLauncherThread(this, adminGroup, adminLabel);
            adminThread.start();
         }
         else
         {
            System.out.println( adminLabel + " already running." );
         }
      }
      else if ( cmd.equals( this.docGenLabel ) )
      {
         if ( docGenThread == null )
         {
            System.out.println( "Starting new thread: " + docGenLabel );
            docGenThread = new DocGenLauncherThread(this, docGenGroup, docGenLabel);
            docGenThread.start();
         }
         else
         {
            System.out.println( docGenLabel + " already running." );
         }
      }
   }

   /**
    * Does nothing here; windowClosing calls it before any other shutdown step.
    */
   public void onShutdown()
   {
      ;
   }

   /**
    * Only clears the reference and logs; the thread is not interrupted or joined, so a later click
    * can start a new launcher while the old thread is still running.
    */
   public void stopAppAgent()
   {
      if ( appAgentThread != null )
      {
         appAgentThread = null;
         System.out.println( "Shutdown: "+appAgentLabel );
      }
   }

   public void stopAdmin()
   {
      if ( adminThread != null )
      {
         adminThread = null;
         System.out.println( "Shutdown: "+adminLabel );
      }
   }

   public void stopTracker()
   {
      if ( trackerThread != null )
      {
         trackerThread = null;
         System.out.println( "Shutdown: "+trackerLabel );
      }
   }


   public void stopDocGen()
   {
      if ( docGenThread != null )
      {
         docGenThread = null;
         System.out.println( "Shutdown: "+docGenLabel );
      }
   }
}
