/*
 * Provides the shared Swing window for upgrade tools. It has a config section and a log section,
 * each with a checkbox, file field, browse button and password field, plus a status label, a
 * percentage progress bar, and Start and Close buttons. Subclasses supply the start action and the
 * completion and error callbacks. A worker reports back through the ProgressListener2 methods,
 * which move progress and status updates onto the event dispatch thread. While work runs, the
 * glass pane is shown with a wait cursor so clicks on the form are absorbed. Checking or clearing
 * a box enables or disables its section and then recomputes whether Start may be pressed.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.ProgressListener2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RMIFix;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.ui.ToolbarFrame;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A concrete subclass must implement actionButtonClicked, notifyComplete and notifyError.
 */
public abstract class UpgradeFrame
    extends ToolbarFrame
    implements
        ProgressListener2
{

    //
    // Protected fields
    //

    protected static final ResourceBundle messages = Toolbox.getResourceBundle();

    //
    // Private fields
    //
    private Component glassPane;

    //
    // Form components
    //
    protected ValueCheckBox logsCheckBox;
    protected CheckableLabel logFileLabel;
    protected ChangeTrackingTextField logFileField;
    protected CheckableLabel logPasswordLabel;
    protected PasswordField logPasswordField;
    protected ValueButton logBrowseButton;
    protected ValueCheckBox configCheckBox;
    protected CheckableLabel configFileLabel;
    protected ChangeTrackingTextField configFileField;
    protected CheckableLabel configPasswordLabel;
    protected PasswordField configPasswordField;
    protected ValueButton configBrowseButton;
    protected JProgressBar progressBar;
    protected CheckableLabel statusLabel;
    protected ValueButton startButton;
    protected ValueButton closeButton;


    //
    // Public constructor and methods
    //

    public UpgradeFrame(String title, String logsCheckBoxString, String startButtonString) {
        super(title);
        setIconImage(Toolbox.getImage(messages.getString("FRAME_ICON_ADMIN_GIF")).getImage());

        addWindowListener(new DialogCloseListener(this));

        // The layout is built before pack so the window is sized to its components; security
        // initialization runs only after the window is already visible.
        buildLayout(logsCheckBoxString, startButtonString);
        // The glass pane gets a mouse listener because Swing passes mouse events through a glass
        // pane that has none. With the listener in place, showBusy can block input to the form.
        glassPane = this.getGlassPane();
        glassPane.addMouseListener(new DialogMouseListener(this));
        pack();
        show();

        Toolbox.initSecurity();
    }

    /**
     * Called when the worker's run ends; subclasses decide how to present the outcome.
     */
    public abstract void notifyComplete();
    public abstract void notifyError( String errorText );

    //
    // Private methods
    //

    private void exitApplication() {
        // Database connections are closed before the window goes away and the JVM exits, so no
        // connection is left open when System.exit runs.
        DBConnect.disconnectAll();
        setVisible( false );
        dispose();
        System.exit(0);
    }


    private void buildLayout(String logsCheckBoxString, String startButtonString)
    {

    //
    // Create the panels

        // This panel holds the selector checkboxes, the file forms and the status area
        StackPanel rootPanel = new StackPanel();

        // Used first for the config form and then replaced with a fresh panel for the log form.
        IndentedFormPanel form = null;

    //
    // Create the upper frame components section

    // create the text label for the top of the frame
    rootPanel.add(new CheckableLabel(logsCheckBoxString));

    // create the configuration database checkbox
    configCheckBox = new ValueCheckBox( messages.getString( "DLG_UPGRADE_CONFIG" ) );
    rootPanel.add(configCheckBox);
    // Both sections start selected, so Start begins enabled; updateStartEnabled disables it only
    // once both boxes are cleared.
    configCheckBox.setSelected(true);
    // indentMore nests the following form under its checkbox, and the matching indentLess restores
    // the level for the next section.
    rootPanel.indentMore();
    configCheckBox.addActionListener(new ProcessActionListener(this));
    form = new IndentedFormPanel();
    configFileLabel =
        new CheckableLabel( messages.getString( "DLG_UPGRADE_FILE" ) );
    configFileField =
        new ChangeTrackingTextField( "Administrator.dat", 30 );
    form.addPair(configFileLabel, configFileField, 2);
    configBrowseButton =
        new ValueButton( messages.getString( "BROWSE_BUTTON" ) );
    form.addCellAlign(configBrowseButton, 2, 0);
    configBrowseButton.addActionListener(new BrowseFirstListener(this));
    configPasswordLabel =
        new CheckableLabel( messages.getString( "DLG_UPGRADE_PASSWORD" ) );
    configPasswordField =
        new PasswordField(16);
    form.addPair(configPasswordLabel, configPasswordField, 2);
    rootPanel.add(form, 2);
    rootPanel.indentLess();

    // create the logs database checkbox
    logsCheckBox =
        new ValueCheckBox( messages.getString( "DLG_UPGRADE_LOGS" ) );
    rootPanel.add(logsCheckBox);
    logsCheckBox.setSelected(true);
    rootPanel.indentMore();
    logsCheckBox.addActionListener(new SecondActionListener(this));
    form = new IndentedFormPanel();
    logFileLabel =
        new CheckableLabel( messages.getString( "DLG_UPGRADE_FILE" ) );
    logFileField =
        new ChangeTrackingTextField( "Tracker.dat", 30 );
    form.addPair(logFileLabel, logFileField, 2);
    logPasswordLabel =
        new CheckableLabel( messages.getString( "DLG_UPGRADE_PASSWORD" ) );
    logPasswordField =
        new PasswordField(16);
    form.addPair(logPasswordLabel, logPasswordField, 2);
    logBrowseButton =
        new ValueButton( messages.getString( "BROWSE_BUTTON" ) );
    form.addCellAlign(logBrowseButton, 2, 0);
    logBrowseButton.addActionListener(new BrowseSecondListener(this));
    rootPanel.add(form, 2);
    rootPanel.indentLess();
    rootPanel.addSpacer();


    rootPanel.add( new CheckableLabel( messages.getString( "DLG_UPGRADE_STATUS") ), 2);

    JPanel statusPanel = new JPanel();
    statusPanel.add(statusLabel = new CheckableLabel( messages.getString("DLG_UPGRADE_READY" )));
    statusPanel.setBorder(BorderFactory.createBevelBorder(1));
    rootPanel.add(statusPanel,2);
    // The 0 to 100 range matches the whole-number percentages passed to onProgressChanged;
    // setStringPainted shows that percentage as text on the bar.
    rootPanel.add( progressBar = new JProgressBar( 0, 100 ), 2 );
    progressBar.setStringPainted( true );

        // This panel will hold the button bar
        ButtonPanel buttonBarPanel = new ButtonPanel();

        startButton =
            new ValueButton( startButtonString );
        buttonBarPanel.add(startButton);

        // create the close button
        closeButton =
            new ValueButton( messages.getString( "CLOSE_BUTTON" ) );
        buttonBarPanel.add(closeButton);

        // add the root panel and the button bar panel to the outer panel
        StackPanel lowerPanel = new PaddedPanel();
        // The form stack goes above the button bar in the padded outer panel.
        lowerPanel.add(rootPanel);
        lowerPanel.add(buttonBarPanel, 2);

        // Listeners are attached only after both buttons exist, and each listener receives this
        // frame.
        startButton.addActionListener(new ActionButtonListener(this));
        closeButton.addActionListener(new CloseDialogListener(this));

    //
    // finally add the components to the content pane
        this.getContentPane().add(lowerPanel);
    }

    /**
     * Opens a modal chooser at Toolbox.getLocalPath() with a .dat filter. Returns the chosen path,
     * or null when the user cancels or the chooser reports no selected file.
     */
    private String browseForFile() {
        String filename = null;
        JFileChooser fileChooser;

        fileChooser = new JFileChooser(FileSystemViewFactory.getPlatformView());

        fileChooser.setDialogTitle(messages.getString("BROWSE_DIALOG_TITLE"));
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

        // set default directory
        String defaultLoc = Toolbox.getLocalPath();
        fileChooser.setCurrentDirectory(new File(defaultLoc));

        // set filter
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"dat"}, messages.getString("CFG_DATA_FILE")));

        // check for OK or Cancel
        if (fileChooser.showOpenDialog(UpgradeFrame.this) == JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile() == null) {
                return null;
            } else {
                filename = fileChooser.getSelectedFile().getPath();
            }
        }

        return filename;
    }

    //
    // Abstract Functions
    //
    protected abstract void actionButtonClicked();

    /**
     * Empty hook; the layout is built in buildLayout, which the constructor calls.
     */
    protected void layoutComponents() {
    }


    //
    // This function takes the status of the configCheckBox and updates the 
    // enabled attributes of all the fields etc. associated with the 
    // configCheckBox
    //
    void updateConfigEnabled() {
        // Enables or disables all five config components together. Start is then re-evaluated,
        // because clearing this box may leave no section selected.
        if (!configCheckBox.isSelected()) {
            configFileField.setEnabled(false);
            configFileLabel.setEnabled(false);
            configBrowseButton.setEnabled(false);
            configPasswordField.setEnabled(false);
            configPasswordLabel.setEnabled(false);
        } else {
            configFileField.setEnabled(true);
            configFileLabel.setEnabled(true);
            configBrowseButton.setEnabled(true);
            configPasswordField.setEnabled(true);
            configPasswordLabel.setEnabled(true);
        }

        this.updateStartEnabled();
    }

    //
    // This function takes the status of the logsCheckBox and updates the 
    // enabled attributes of all the fields etc. associated with the
    // logsCheckBox
    //
    void updateLogEnabled() {
        // Mirrors updateConfigEnabled for the five log components.
        if (!logsCheckBox.isSelected()) {
            logFileField.setEnabled(false);
            logFileLabel.setEnabled(false);
            logBrowseButton.setEnabled(false);
            logPasswordField.setEnabled(false);
            logPasswordLabel.setEnabled(false);
        } else {
            logFileField.setEnabled(true);
            logFileLabel.setEnabled(true);
            logBrowseButton.setEnabled(true);
            logPasswordField.setEnabled(true);
            logPasswordLabel.setEnabled(true);
        }

        this.updateStartEnabled();
    }

    //
    // This function checks the state of the config:logs checkboxes
    // and updates the state of the startButton accordingly
    //
    public void updateStartEnabled() {
        // Start is disabled only when both boxes are cleared; for example, config off with logs on
        // keeps it enabled.
        if ( !configCheckBox.isSelected() && !logsCheckBox.isSelected() ) {
            startButton.setEnabled( false );
        } else {
            startButton.setEnabled( true );
        }
    }



    //
    // Used by internal thread to notify listeners of UI-related things
    //
    public void onBusyChanged( boolean busy ) {
        // Shows or hides the glass pane directly on the calling thread, without the event dispatch
        // hand-off that the progress and status callbacks use.
        if ( busy )
            showBusy();
        else
            hideBusy();
    }
    
    protected void showBusy() {
        // The cursor is set on the glass pane because the pane covers the form while visible, so
        // its cursor is the one shown.
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.setVisible(true);
    }

    protected void hideBusy() {
        glassPane.setVisible(false);
    }


    public void onProgressChanged( int percentFinished ) {
        final int percent = percentFinished;
        try {
            // invokeAndWait blocks the caller until the bar has been updated. Called on the event
            // dispatch thread, it throws an Error that the catch for Exception does not absorb, so
            // this method must be called from a worker thread. Interruption and similar exceptions
            // are swallowed, and the update may then be skipped.
            SwingUtilities.invokeAndWait( new ProgressValueUpdater(this, percent) );
        } catch (Exception e) {
        }
     }


    public void onStatusChanged( String status ) {
        final String message = status;
        try {
            // Same hand-off as onProgressChanged: the status text is set on the event dispatch
            // thread while the worker waits.
            SwingUtilities.invokeAndWait( new StatusTextUpdater( this, message ) );
        } catch (Exception e) {
        }
    }

    /**
     * Package-level bridges that let the listener classes reach the private exitApplication and
     * browseForFile.
     */
    static void exitFrame(UpgradeFrame frame) {
        frame.exitApplication();
    }

    static String chooseFile(UpgradeFrame frame) {
        return frame.browseForFile();
    }

    //
    // Initialize the application
    //
    protected static void initApp(String[] args) {
        try {

            // A failure to load the system look and feel is ignored and the default one stays. The
            // choice only affects components created after this call.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        // The same arguments go first to RMIFix and then to DebugFlags.
        RMIFix.init(args);
        DebugFlags.parseArgs(args);

        //
        // redirect err and out streams
        try {

           String fs = System.getProperty("file.separator");
           // Output and errors go to ./logs/upgrade.log, which FileOutputStream truncates on each
           // run. If the logs directory does not exist, the open fails, the trace goes to the
           // original error stream, and neither stream is redirected.
           PrintStream p = new PrintStream(new FileOutputStream("." + fs +  "logs" + fs + "upgrade.log"));
           System.setOut(p);
           System.setErr(p);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
