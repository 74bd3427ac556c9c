package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.remote.RMIFix;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Standalone window that imports a configuration file and a log file. As a TaskListener it also
 * receives busy, progress, status and result callbacks from the import task.
 */
public class StartImport implements Persistable, TaskListener {
    
    /** Creates new StartImport */
    public StartImport() {
        // Set first, so the reference is already in place when initControls creates the listeners
        // that are handed this object.
        nThis = this;		// Save an easy reference
        importFrame.setTitle(resBundle.getString("DLG_IMPORT_UTIL_TITLE"));
		importFrame.setIconImage(Toolbox.getImage(resBundle.getString("FRAME_ICON_ADMIN_GIF")).getImage());
        importFrame.addWindowListener(new CloseWindowListener());
        initControls();
        // The glass pane needs a mouse listener to absorb clicks. Without one, clicks pass through
        // even while disableBtns shows it.
        glassPane = importFrame.getGlassPane();
		glassPane.addMouseListener(new ImportGlassPaneListener(this));
        // Pack before reading the size so the window is centred on its final size. For example, a
        // 400x300 frame on a 1024x768 screen goes to (312, 234).
        importFrame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = importFrame.getSize();
        importFrame.setLocation(screenSize.width / 2 - frameSize.width / 2, screenSize.height / 2 - frameSize.height / 2);
        importFrame.setResizable(false);
        importFrame.setVisible(true);
        Toolbox.initSecurity();
    }

    public static void main(String[] args) {
		
        try {
            // The look and feel must be set before any component is created. If it fails, the
            // default one is kept.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        
        RMIFix.init(args);    
        DebugFlags.parseArgs(args);
        
        try {
            String fileSep = System.getProperty("file.separator");
            // Output goes to logs/import.log under the working directory. If that folder is
            // missing, the stream cannot be opened and output stays on the console.
            PrintStream ps = new PrintStream(new FileOutputStream(new StringBuffer(".").append(fileSep).append("logs").append(fileSep).append("import.log").toString()));
            System.setOut(ps);
            System.setErr(ps);
        }
        
        catch(Exception e) {
            e.printStackTrace();
        }
        
        StartImport startImport = new StartImport();
        
        // main never returns. It sleeps 10 seconds at a time and ignores interrupts.
        while (true) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
        }
    }	
    
    /**
     * Builds two sections, configuration and logs. Each has a checkbox, a file field with a
     * default name, a browse button and a password field.
     */
    private void initControls() {
        
        IndentedRowPanel indentedPane = new IndentedRowPanel();
        indentedPane.add(new ValueLabel(new StringBuffer().append(resBundle.getString("DLG_IMPORT_DESCRIPTION")).append(ServerStats.getVersion()).toString()));
        //Configuration
        indentedPane.add(checkConfig = new ValueCheckBox(resBundle.getString("DLG_UPGRADE_CONFIG")));
        // Both sections start selected, so the Import button starts enabled.
        checkConfig.setSelected(true);
        indentedPane.indent();
        IndentedForm pane = new IndentedForm();
        pane.addRow(labelFile2 = new ValueLabel(resBundle.getString("DLG_UPGRADE_FILE")), txtConfig = new ChangeTrackingTextField("Administrator.dat", 30), 2);
        pane.addUnfilledCellRow(btnConfig = new ValueButton(resBundle.getString("BROWSE_BUTTON")), 2, 0);
        pane.addRow(labelConfigPassword = new ValueLabel(resBundle.getString("DLG_UPGRADE_PASSWORD")), txtConfigPassword = new TrackedPasswordField(16), 2);
        indentedPane.add(pane, 2);
        indentedPane.outdent();
        //Logs
        indentedPane.add(checkLogs = new ValueCheckBox(resBundle.getString("DLG_IMPORT_LOGS")));
        checkLogs.setSelected(true);
        indentedPane.indent();
        IndentedForm pane2 = new IndentedForm();
        pane2.addRow(labelFile1 = new ValueLabel(resBundle.getString("DLG_IMPORT_FILE")), txtLogs = new ChangeTrackingTextField("Tracker.dat", 30), 2);
        pane2.addRow(labelLogPassword = new ValueLabel(resBundle.getString("DLG_IMPORT_PASSWORD")), txtLogPassword = new TrackedPasswordField(16), 2);
        pane2.addUnfilledCellRow(btnLogs = new ValueButton(resBundle.getString("BROWSE_BUTTON")), 2, 0);
        indentedPane.add(pane2, 2);
        indentedPane.outdent();
        //Status output
        indentedPane.addBlankRow();
        indentedPane.add(new ValueLabel(resBundle.getString("DLG_UPGRADE_STATUS")),2);
        JPanel statusPanel = new JPanel();
        statusPanel.add(labelStatusString = new ValueLabel(resBundle.getString("DLG_IMPORT_READY")));
        statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        indentedPane.add(statusPanel,2);
        // The range of 0 to 100 matches the percentages passed to notifyProgressChanged.
        indentedPane.add(progressBar = new JProgressBar(0, 100), 2);
        progressBar.setStringPainted(true);
        //Buttons
        FormPanel buttonPane = new FormPanel();
        buttonPane.add(btnImport = new ValueButton(resBundle.getString("DLG_IMPORT_IMPORT_BUTTON")));
        buttonPane.add(btnClose = new ValueButton(resBundle.getString("CLOSE_BUTTON")));
        IndentedRowPanel topPane = new PaddedRowPanel();
        topPane.add(indentedPane);
        topPane.add(buttonPane, 2);
        // One listener serves all four buttons and must tell them apart itself.
        ImportActionListener buttListener = new ImportActionListener(this);
        btnLogs.addActionListener(buttListener);
        btnConfig.addActionListener(buttListener);
        btnImport.addActionListener(buttListener);
        btnClose.addActionListener(buttListener);
        // Both checkboxes share one item listener.
        ImportCheckListener checkListener = new ImportCheckListener(this);
        checkLogs.addItemListener(checkListener);
        checkConfig.addItemListener(checkListener);
        importFrame.getContentPane().add(topPane);
    }

    
  /**
   * Import stays enabled as long as at least one of the two sections is selected.
   */
  public void checkBtns() {
    if (!checkConfig.isSelected() && !checkLogs.isSelected()) //if neither config nor logs is checked, can't be done at all.
      btnImport.setEnabled(false);
    else
      btnImport.setEnabled(true);
  }
  
  /**
   * Implementation of TaskListener interface method. Notifies this object to
   * disable / enable user interaction with any controls. TaskListener
   * implementors should carry out this request.
   * @param busy Whether to disable control(s)
   */
  public void notifyBusy(boolean busy) {
    if (busy) {
      disableBtns();
    } else {
      enableBtns();
    }
  }

  /**
   * Disables window objects during performing of import, so that user
   * interactivity during execution does not impact operation status.
   */
  protected void disableBtns() {
    // The visible glass pane covers the whole frame, shows the wait cursor and blocks mouse input
    // to the controls.
    glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    glassPane.setVisible(true);
  }

  /**
   * Enables window objects after performing of import.
   */
  protected void enableBtns() {
    // The cursor stays set on the glass pane but is not seen while the pane is hidden.
    glassPane.setVisible(false);
  }

  
  /**
   * Implementation of TaskListener interface method. Notifies this object of
   * operation completion. TaskListener implementors should carry out this
   * request.
   */
  public void notifyComplete() {
    // Shows the last status text as the result. Message type 1 is JOptionPane.INFORMATION_MESSAGE.
    JOptionPane.showMessageDialog(importFrame, labelStatusString.getText(),
      resBundle.getString("DLG_IMPORT_UTIL_TITLE"),1);
  }

  /**
   * Implementation of TaskListener interface method. Notifies this object of
   * operation error. TaskListener implementors should carry out this
   * request.
   *
   * @param errorText A string describing the error that occurred.
   */
  public void notifyError(String errorText) {
    String text = errorText;
    // Errors are shown with the error message type and icon.
    JOptionPane.showMessageDialog(importFrame, text,
      resBundle.getString("DLG_IMPORT_UTIL_TITLE"),JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Implementation of TaskListener interface method. Notifies this object of
   * progress status to display to the user. TaskListener implementors should
   * carry out this request.
   *
   * @param progress An integer from 0 to 100, giving a percentage of completion.
   */
  public void notifyProgressChanged(int progress) {
    try {
      // This blocks the calling task thread until the EDT has applied the update. It must not be
      // called on the EDT, where invokeAndWait throws an Error that this catch does not handle.
      SwingUtilities.invokeAndWait(new ProgressUpdater2(nThis, progress));
    }
    catch (Exception e) {
    }
  }

  /**
   * Implementation of TaskListener interface method. Notifies this object that
   * the text describing the operation status has changed. TaskListener
   * implementors should carry out this request.
   *
   * @param value The new status string.
   */
  public void notifyStatusChanged(String value) {
    try {
      // Same rule as for progress: it blocks until the label is updated and must be called off the
      // EDT.
      SwingUtilities.invokeAndWait(new StatusUpdater2(nThis, value));
    }
    catch (Exception e) {
    }
  }

  /**
   * The frame is created when the field is initialised, before the constructor body runs.
   */
  JFrame importFrame = new JFrame();
  Component glassPane;
  
    //Import panel
    ValueCheckBox checkLogs;
    ValueLabel labelFile1;
    ChangeTrackingTextField txtLogs;
    ValueButton btnLogs;
    ValueLabel labelLogPassword;
    TrackedPasswordField txtLogPassword;
    ValueCheckBox checkConfig;
    ChangeTrackingTextField txtConfig;
    ValueLabel labelFile2;
    ValueButton btnConfig;
    ValueLabel labelConfigPassword;
    TrackedPasswordField txtConfigPassword;
    JProgressBar progressBar;
    ValueLabel labelStatusString;
    ValueButton btnImport;
    ValueButton btnClose;
    
  /**
   * Loaded once when the class is initialised and shared by every instance.
   */
  private static final ResourceBundle resBundle = Toolbox.getResourceBundle();
  private StartImport nThis;

  /** Gives the helper classes access to the resource bundle. */
  static ResourceBundle getResBundle() {
    return resBundle;
  }

  /** Gives the helper classes access to the saved reference of the given window. */
  static StartImport getStartImport(StartImport theImport) {
    // After construction this is the same object as theImport.
    return theImport.nThis;
  }
    
}
