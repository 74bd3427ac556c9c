package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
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
 * Standalone window that upgrades a configuration file and a log file. As a TaskListener it also
 * receives busy, progress, status and result callbacks from the upgrade task.
 */
public class StartUpgrade implements Persistable, TaskListener {
    
    /** Creates new StartUpgrade */
    public StartUpgrade() {
        // Set first, so the reference is already in place when initControls creates the listeners
        // that are handed this object.
        nThis = this;		// Save an easy reference
        upgradeFrame.setTitle(resBundle.getString("DLG_UPGRADE_UTIL_TITLE"));
		upgradeFrame.setIconImage(Toolbox.getImage(resBundle.getString("FRAME_ICON_ADMIN_GIF")).getImage());
        upgradeFrame.addWindowListener(new CloseWindowListener());
        initControls();
        glassPane = upgradeFrame.getGlassPane();
		// The glass pane needs a mouse listener to absorb clicks. Without one, clicks pass through
		// even while disableBtns shows it.
		glassPane.addMouseListener(new UpgradeGlassPaneListener(this));
        // Pack before reading the size so the window is centred on its final size. For example, a
        // 400x300 frame on a 1024x768 screen goes to (312, 234).
        upgradeFrame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = upgradeFrame.getSize();
        upgradeFrame.setLocation(screenSize.width / 2 - frameSize.width / 2, screenSize.height / 2 - frameSize.height / 2);
        upgradeFrame.setResizable(false);
        upgradeFrame.setVisible(true);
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
            // Output goes to logs/upgrade.log under the working directory. If that folder is
            // missing, the stream cannot be opened and output stays on the console.
            PrintStream ps = new PrintStream(new FileOutputStream(new StringBuffer(".").append(fileSep).append("logs").append(fileSep).append("upgrade.log").toString()));
            System.setOut(ps);
            System.setErr(ps);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        StartUpgrade startUpgrade = new StartUpgrade();
        
        // main never returns. It sleeps 10 seconds at a time and ignores interrupts.
        while (true) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
        }
    }	
    
    /**
     * Builds the configuration and log sections. Both use the same file and password labels.
     */
    private void initControls() {
        
        IndentedRowPanel indentedPane = new IndentedRowPanel();
        indentedPane.add(new ValueLabel(resBundle.getString("DLG_UPGRADE_DESCRIPTION")));
        //Configuration
        indentedPane.add(checkConfig = new ValueCheckBox(resBundle.getString("DLG_UPGRADE_CONFIG")));
        // Both sections start selected, so the Upgrade button starts enabled.
        checkConfig.setSelected(true);
        indentedPane.indent();
        IndentedForm pane = new IndentedForm();
        pane.addRow(labelFile2 = new ValueLabel(resBundle.getString("DLG_UPGRADE_FILE")), txtConfig = new ChangeTrackingTextField("Administrator.dat", 30), 2);
        pane.addUnfilledCellRow(btnConfig = new ValueButton(resBundle.getString("BROWSE_BUTTON")), 2, 0);
        pane.addRow(labelConfigPassword = new ValueLabel(resBundle.getString("DLG_UPGRADE_PASSWORD")), txtConfigPassword = new TrackedPasswordField(16), 2);
        indentedPane.add(pane, 2);
        indentedPane.outdent();
        //Logs
        indentedPane.add(checkLogs = new ValueCheckBox(resBundle.getString("DLG_UPGRADE_LOGS")));
        checkLogs.setSelected(true);
        indentedPane.indent();
        IndentedForm pane2 = new IndentedForm();
        pane2.addRow(labelFile1 = new ValueLabel(resBundle.getString("DLG_UPGRADE_FILE")), txtLogs = new ChangeTrackingTextField("Tracker.dat", 30), 2);
        pane2.addRow(labelLogPassword = new ValueLabel(resBundle.getString("DLG_UPGRADE_PASSWORD")), txtLogPassword = new TrackedPasswordField(16), 2);
        pane2.addUnfilledCellRow(btnLogs = new ValueButton(resBundle.getString("BROWSE_BUTTON")), 2, 0);
        indentedPane.add(pane2, 2);
        indentedPane.outdent();
        //Status output
        indentedPane.addBlankRow();
        indentedPane.add(new ValueLabel(resBundle.getString("DLG_UPGRADE_STATUS")),2);
        JPanel statusPanel = new JPanel();
        statusPanel.add(labelStatusString = new ValueLabel(resBundle.getString("DLG_UPGRADE_READY")));
        statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        indentedPane.add(statusPanel,2);
        // The range of 0 to 100 matches the percentages passed to notifyProgressChanged.
        indentedPane.add(progressBar = new JProgressBar(0, 100), 2);
        progressBar.setStringPainted(true);
        //Buttons
        FormPanel buttonPane = new FormPanel();
        buttonPane.add(btnUpgrade = new ValueButton(resBundle.getString("DLG_UPGRADE_UPGRADE_BUTTON")));
        buttonPane.add(btnClose = new ValueButton(resBundle.getString("CLOSE_BUTTON")));
        IndentedRowPanel topPane = new PaddedRowPanel();
        topPane.add(indentedPane);
        topPane.add(buttonPane, 2);
        // One listener serves all four buttons and must tell them apart itself.
        UpgradeActionListener buttListener = new UpgradeActionListener(this);
        btnLogs.addActionListener(buttListener);
        btnConfig.addActionListener(buttListener);
        btnUpgrade.addActionListener(buttListener);
        btnClose.addActionListener(buttListener);
        UpgradeCheckListener checkListener = new UpgradeCheckListener(this);
        checkLogs.addItemListener(checkListener);
        checkConfig.addItemListener(checkListener);
        upgradeFrame.getContentPane().add(topPane);
    }

  /**
   * Upgrade stays enabled as long as at least one of the two sections is selected.
   */
  public void checkBtns() {
    if (!checkConfig.isSelected() && !checkLogs.isSelected()) //if neither config nor logs is checked, can't be done at all.
      btnUpgrade.setEnabled(false);
    else
      btnUpgrade.setEnabled(true);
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
   * Disables window objects during performing of upgrade, so that user
   * interactivity during execution does not impact operation status.
   */
  protected void disableBtns() {
    // The visible glass pane covers the whole frame, shows the wait cursor and blocks mouse input.
    glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    glassPane.setVisible(true);
  }

  /**
   * Enables window objects after performing of upgrade.
   */
  protected void enableBtns() {
    glassPane.setVisible(false);
  }

  
  /**
   * Implementation of TaskListener interface method. Notifies this object of
   * operation completion. TaskListener implementors should carry out this
   * request.
   */
  public void notifyComplete() {
    // Shows the last status text as the result. Message type 1 is JOptionPane.INFORMATION_MESSAGE.
    JOptionPane.showMessageDialog(upgradeFrame, labelStatusString.getText(),
      resBundle.getString("DLG_UPGRADE_UTIL_TITLE"),1);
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
    JOptionPane.showMessageDialog(upgradeFrame, text,
      resBundle.getString("DLG_UPGRADE_UTIL_TITLE"),JOptionPane.ERROR_MESSAGE);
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
      // This blocks the task thread until the EDT has applied the update. It must not be called on
      // the EDT, where invokeAndWait throws an uncaught Error.
      SwingUtilities.invokeAndWait(new ProgressUpdater(nThis, progress));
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
      SwingUtilities.invokeAndWait(new StatusUpdater(nThis, value));
    }
    catch (Exception e) {
    }
  }

  JFrame upgradeFrame = new JFrame();
  Component glassPane;
  
    //Upgrade panel
    ValueCheckBox checkLogs;
    ValueLabel labelFile1;
    ChangeTrackingTextField txtLogs;
    ValueLabel labelLogPassword;
    TrackedPasswordField txtLogPassword;
    ValueButton btnLogs;
    ValueCheckBox checkConfig;
    ChangeTrackingTextField txtConfig;
    ValueLabel labelConfigPassword;
    TrackedPasswordField txtConfigPassword;
    ValueLabel labelFile2;
    ValueButton btnConfig;
    JProgressBar progressBar;
    ValueLabel labelStatusString;
    ValueButton btnUpgrade;
    ValueButton btnClose;
    
  /**
   * Loaded once when the class is initialised and shared by every instance.
   */
  private static final ResourceBundle resBundle = Toolbox.getResourceBundle();
  private StartUpgrade nThis;

  /** Gives the helper classes access to the resource bundle. */
  static ResourceBundle getResBundle() {
    return resBundle;
  }

  /** Gives the helper classes access to the saved reference of the given window. */
  static StartUpgrade getStartUpgrade(StartUpgrade theUpgrade) {
    // After construction this is the same object as theUpgrade.
    return theUpgrade.nThis;
  }
    
}
