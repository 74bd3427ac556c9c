/*
 * Runs a small launcher window whose four buttons each start one helper program on its own thread,
 * inside a thread group named after the button. main turns on a debug flag if asked, then builds
 * the single frame and stores it in the static instance that isRunning checks. The thread fields
 * are static and act as "already started" markers: a button press starts a thread only while its
 * field is null, and the matching shutdown method clears the field again. Closing the frame clears
 * the Admin, Tracker and App Agent markers, disconnects the shared database connections held by
 * Toolbox, and exits the JVM.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.ui.PackFrame;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class does not have any confirmation when it shuts down.
 */
public class StartTaskbar
    extends PackFrame
    implements ActionListener, WindowListener
{
    private JButton appAgentButton;
    private JButton trackerButton;
    private JButton adminButton;
    private JButton docGenButton;

    // startup thread stuff
    private static final String APP_AGENT_LABEL = "App Agent";
    /**
     * The padding is significant: each label is also the button's action command, because a
     * JButton uses its text as its command by default, and actionPerformed matches the command
     * against these same constants.
     */
    private static final String TRACKER_LABEL = " Tracker ";
    private static final String ADMIN_LABEL = "  Admin  ";
    private static final String DOC_GEN_LABEL = " Doc Gen ";

    private static ThreadGroup appAgentGroup;
    private static ThreadGroup trackerGroup;
    private static ThreadGroup adminGroup;
    private static ThreadGroup docGenGroup;

    private static AppAgentThread appAgentThread;
    private static LoggingThread trackerThread;
    private static AdminThread adminThread;
    private static DocGenLauncherThread docGenThread;

    // command line arguments
    private String[] arguments;

    /**
     * Assigned only after the constructor returns, so isRunning is still false while the frame is
     * being built and first shown.
     */
    private static StartTaskbar instance = null;

    public static StartTaskbar getInstance() { return instance; }

    public static boolean isRunning() { return (getInstance() != null); }

    /**
     * Startup of the Taskbar
     */
    public static void main(String[] args) {
        Toolbox.displayStartupInfo();

        if (args.length > 0) {
            // Every argument is checked, and matching ignores case, so "-ALLOWLAF" also sets flag
            // 64; any other argument is ignored here.
            for (int i=0; i < args.length; i++) {
                if ("-allowLAF".equalsIgnoreCase(args[i])) {
                    DebugFlags.enableFlag(64);
                }
            }
        }

        instance = new StartTaskbar(args);
    }

    /** constructor */
    private StartTaskbar(String[] args) {
        ResourceBundle bundle = Toolbox.getResourceBundle();

        // save arguments
        arguments = args;

        try{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this.getRootPane());
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        // Lets the launched programs end alone (Toolbox.isTaskbar) and reach this taskbar.
        Toolbox.setTaskbar(this);
        Container contentPane = getContentPane();

        // Each group name is "Taskbar " plus the padded label, for example "Taskbar  Tracker " for
        // the tracker.
        appAgentGroup = new ThreadGroup("Taskbar " + APP_AGENT_LABEL);
        trackerGroup = new ThreadGroup("Taskbar " + TRACKER_LABEL);
        adminGroup = new ThreadGroup("Taskbar " + ADMIN_LABEL);
        docGenGroup = new ThreadGroup("Taskbar " + DOC_GEN_LABEL);

        // Assign FlowLayout to the content pane.
        FlowLayout flowLayout=new FlowLayout(FlowLayout.CENTER, 10,2);
        contentPane.setLayout(flowLayout);

        this.setTitle("Taskbar - Running");

        // add buttons
        appAgentButton = new JButton(APP_AGENT_LABEL, Toolbox.getImage(bundle.getString("CONTROLLER_GIF")));
        appAgentButton.addActionListener(this);
        styleButton(appAgentButton);
        contentPane.add(appAgentButton);

        trackerButton = new JButton(TRACKER_LABEL, Toolbox.getImage(bundle.getString("FRAME_ICON_LOG_GIF")));
        trackerButton.addActionListener(this);
        styleButton(trackerButton);
        contentPane.add(trackerButton);

        adminButton = new JButton(ADMIN_LABEL, Toolbox.getImage(bundle.getString("FRAME_ICON_ADMIN_GIF")));
        adminButton.addActionListener(this);
        styleButton(adminButton);
        contentPane.add(adminButton);

        docGenButton = new JButton(DOC_GEN_LABEL, Toolbox.getImage(bundle.getString("DOCGEN_GIF")));
        docGenButton.addActionListener(this);
        styleButton(docGenButton);
        contentPane.add(docGenButton);

        this.addWindowListener(this);
        this.pack();
        this.setVisible(true);
    } // end constructor

    /**
     * Places the icon above the label, with both centred, so all four buttons share one layout.
     */
    private void styleButton(JButton button) {
        button.setVerticalAlignment(SwingConstants.TOP);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
    }//end styleButton Method.

    /** WindowListener implementation
     * The Taskbar does not confirm shutdown.
     */
    public void windowClosing(WindowEvent e) {
        // check to see if we are closing this window or not
        if (e.getWindow().equals(this)) {
            // run the members destroy method
            releaseResources();
            // shutdown the components
            shutdownAdmin();
            // Each shutdown call only clears the static thread reference and prints a line; it
            // does not interrupt or join the thread.
            shutdownTracker();
            // release db connections
            DBConnect dbconn = Toolbox.getDbConnection();
            DBConnect dbconnLog = Toolbox.getDbConnectionLogging();
            if (dbconn != null) {
                dbconn.Disconnect();
                Toolbox.setDbConnection(null);
            }
            // The logging connection can be the very same object as the main one, so the identity
            // check stops it from being disconnected twice. If the two are distinct, each is
            // closed and cleared in Toolbox.
            if (dbconnLog != dbconn && dbconnLog != null) {
                dbconnLog.Disconnect();
                Toolbox.setDbConnectionLogging(null);
                dbconnLog = null;
            }
            shutdownAppAgent();
            // dispose of this thing
            dispose();
            // Ends the JVM, which also ends any threads the buttons started.
            System.exit(0);
        }
    } // end windowClosing(WindowEvent) method

    public void windowActivated(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowDeactivated(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}


    /** ActionListener implementation */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // which button was pressed?
        if (command.equals(APP_AGENT_LABEL)) {
            // Gives one thread per program. A second press only prints a message until
            // shutdownAppAgent sets the field back to null; after that, the next press creates and
            // starts a new thread.
            if (appAgentThread == null) {
                System.out.println("Starting new thread: " + APP_AGENT_LABEL);
                appAgentThread = new AppAgentThread(this, appAgentGroup, APP_AGENT_LABEL);
                appAgentThread.start();
            } else {
                System.out.println(APP_AGENT_LABEL + " already running.");
            }
        } else if (command.equals(TRACKER_LABEL)) {
            if (trackerThread == null) {
                System.out.println("Starting new thread: " + TRACKER_LABEL);
                trackerThread = new LoggingThread(this, trackerGroup, TRACKER_LABEL);
                trackerThread.start();
            } else {
                System.out.println(TRACKER_LABEL + " already running.");
            }
        } else if (command.equals(ADMIN_LABEL)) {
            if (adminThread == null) {
                System.out.println("Starting new thread: " + ADMIN_LABEL);
                adminThread = new AdminThread(this, adminGroup, ADMIN_LABEL);
                adminThread.start();
            } else {
                System.out.println(ADMIN_LABEL + " already running.");
            }
        } else if (command.equals(DOC_GEN_LABEL)) {
            if (docGenThread == null) {
                System.out.println("Starting new thread: " + DOC_GEN_LABEL);
                docGenThread = new DocGenLauncherThread(this, docGenGroup, DOC_GEN_LABEL);
                docGenThread.start();
            } else {
                System.out.println(DOC_GEN_LABEL + " already running.");
            }
        }
    }

    /** Close hook called when the Taskbar window closes; currently does nothing. */
    public static void releaseResources() {
    }

    /**
     * Safe to call repeatedly: when the field is already null, nothing is printed.
     */
    public static void shutdownAppAgent() {
        if (appAgentThread != null) {
            appAgentThread = null;
            System.out.println("Shutdown: " + APP_AGENT_LABEL);
        }
    }

    public static void shutdownAdmin() {
        if (adminThread != null) {
            adminThread = null;
            System.out.println("Shutdown: " + ADMIN_LABEL);
        }
    }

    public static void shutdownTracker() {
        if (trackerThread != null) {
            trackerThread = null;
            System.out.println("Shutdown: " + TRACKER_LABEL);
        }
    }

    public static void shutdownDocGen() {
        if (docGenThread != null) {
            docGenThread = null;
            System.out.println("Shutdown: " + DOC_GEN_LABEL);
        }
    }

    /**
     * Returns the array passed to main as the field holds it, so changes made by the caller are
     * seen by the taskbar.
     */
    static String[] getArguments(StartTaskbar sw) { return sw.arguments; }

}
