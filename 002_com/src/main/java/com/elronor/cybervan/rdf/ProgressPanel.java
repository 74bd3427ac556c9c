/*
 * Shows the progress page: a read-only log, a list of operations, a percent bar, a remaining-time
 * field and a Cancel button. Every public setter only posts a Runnable with
 * SwingUtilities.invokeLater, so worker threads can call them, and the updates run in posting
 * order on the event thread. The Runnable and listener classes reach the private fields through
 * the static get and set accessors at the bottom. The first paint that finds a complete handler
 * runs it once, so the caller learns that the page is on screen.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ToggleItem;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class ProgressPanel extends JPanel {

  /**
   * The bundle is read when the field is initialized, so it is available to the buildLayout and
   * buildButtons calls in the constructor.
   */
  private ResourceBundle resources = Toolbox.getResourceBundle();

  private LogArea logArea = new LogArea(10, 40);
  private StatusView statusView = new StatusView();
  private JProgressBar progressBar = new JProgressBar();
  private ChangeTrackingTextField remainingField = new ChangeTrackingTextField(3);

  /**
   * The finish handler is only stored here and read through getFinishHandler, while the complete
   * handler is run by paint.
   */
  private NullCallback finishAction;
  private NullCallback completeAction;
  
  /**
   * The timer stays null until setTimer assigns one.
   */
  private Timer timer;
  /**
   * This flag makes the complete handler fire at most once for the whole life of the panel.
   */
  private boolean painted = false;
  private JButton cancelButton;

  public ProgressPanel() {
    setLayout(new BorderLayout());
    buildLayout();
    buildButtons();
  }
  
  public void paint(Graphics graphics) {
    super.paint(graphics);
    // Every repaint makes Cancel the frame's default button again. This takes the Enter key back
    // from the registration page's Next button once this card is showing.
    CardFrame.getInstance().setDefaultButton2(cancelButton);

    // If no handler is set at the first paint, the flag stays false, so a handler set later still
    // fires on a later paint.
    if (!painted && completeAction != null) {
      completeAction.onEvent();
      painted = true;
    }
  }

  private void buildLayout() {
    Container statusLayout = new JPanel(new GridBagLayout());
    // One constraints object is reused for every add, so each field keeps its last value. Each
    // cell must reset whatever it changes, as gridwidth and gridheight are reset below.
    GridBagConstraints constraints = new GridBagConstraints();

    // Activity
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    // A weight of 0 leaves extra space unused, so the grid stays at its preferred size inside the
    // WEST region.
    constraints.weightx = 0;    constraints.weighty = 0;
    constraints.insets = new Insets(6, 6, 6, 6);
    constraints.fill = GridBagConstraints.BOTH;    constraints.anchor = GridBagConstraints.NORTHWEST;
    statusLayout.add(new ValueLabel(resources.getString("RDF_STATUS_LABEL")), constraints);

    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = 2;
    // gridwidth 2 lets the log span columns 0 and 1 on row 1, above the label-and-value pairs.
    statusLayout.add(new ThemedScrollPane(logArea), constraints);
    logArea.setEditable(false);

    // Progress
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    statusLayout.add(new ValueLabel(resources.getString("RDF_OPERATIONS_LABEL")), constraints);

    constraints.gridy = 1;
    // The operations list in column 2 spans rows 1 to 3, beside the log, percent and remaining
    // rows. The height is set back to 1 before the next add.
    constraints.gridheight = 3;
    constraints.fill = GridBagConstraints.BOTH;
    statusLayout.add(new ThemedScrollPane(statusView), constraints);

    // Percent Complete
    constraints.fill = GridBagConstraints.NONE;    
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridheight = 1;
    statusLayout.add(new JLabel(resources.getString("RDF_COMPLETE_LABEL")), constraints);

    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 1;
    statusLayout.add(progressBar, constraints);
    // With string painting on, the bar shows its percentage text.
    progressBar.setStringPainted(true);
    
    // Time Remaining
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = 3;    
    statusLayout.add(new JLabel(resources.getString("RDF_REMAINING_LABEL")), constraints);

    constraints.gridx = 1;
    statusLayout.add(remainingField, constraints);
    remainingField.setEditable(false);

    // The grid sits in WEST, so the panel does not stretch it horizontally.
    add(statusLayout, BorderLayout.WEST);
  }
  
  protected void buildButtons() {
    ButtonBar bb = new ButtonBar();
    // The button is kept in a field so that paint can make it the default button.
    cancelButton = bb.addButton(resources.getString("CANCEL_BUTTON"));
    cancelButton.addActionListener(new SubmitListener(this));
    add(bb, BorderLayout.SOUTH);
  }
  
  public void setStatus(String status) {
    SwingUtilities.invokeLater(new AppendTextRunnable(this, status));
  }
  
  /**
   * The clearing work runs on the event thread, after any updates that were queued earlier.
   */
  public void resetProgress() {
    SwingUtilities.invokeLater(new ClearTextRunnable(this));
  }
  
  /**
   * Builds a new Vector of ToggleItem wrappers before handing it to the event thread. Every
   * entry must be a String or the cast fails. A null Vector throws here.
   */
  public void setOperations(Vector operations) {
    Vector selectables = new Vector();
    for (int i = 0; i < operations.size(); i++) {
      selectables.addElement(new ToggleItem((String)operations.elementAt(i)));
    }
    SwingUtilities.invokeLater(new SetListDataRunnable(this, selectables));
  }
  
  /**
   * The index is passed through unchanged to the Runnable on the event thread.
   */
  public void setProgress(int index) {
    SwingUtilities.invokeLater(new SelectIndexRunnable(this, index));
  }
  
  /**
   * The number of seconds goes to SetProgressRunnable, which runs on the event thread.
   */
  public void setRemaining(int seconds) {
    SwingUtilities.invokeLater(new SetProgressRunnable(this, seconds));
  }
  
  public void setDetail(String text) {
    SwingUtilities.invokeLater(new SetLabelRunnable(this, text));
  }
  
  /**
   * The value goes to CountdownStartRunnable, which runs on the event thread.
   */
  public void setPercent(int value) {
    SwingUtilities.invokeLater(new CountdownStartRunnable(this, value));
  }

  void setCompleteHandler(NullCallback handler) {
    completeAction = handler;
  }

  void setFinishHandler(NullCallback handler) {
    finishAction = handler;
  }

  static NullCallback getFinishHandler(ProgressPanel progressPanel) {
    return progressPanel.finishAction;
  }

  static LogArea getLogArea(ProgressPanel progressPanel) {
    return progressPanel.logArea;
  }

  static StatusView getStatusView(ProgressPanel progressPanel) {
    return progressPanel.statusView;
  }

  static JProgressBar getProgressBar(ProgressPanel progressPanel) {
    return progressPanel.progressBar;
  }

  static JButton getCancelButton(ProgressPanel progressPanel) {
    return progressPanel.cancelButton;
  }

  static Timer getTimer(ProgressPanel progressPanel) {
    return progressPanel.timer;
  }

  /**
   * This returns the value just assigned, so a call can set and use the timer in one expression.
   */
  static Timer setTimer(ProgressPanel progressPanel, Timer timer) {
    return progressPanel.timer = timer;
  }

  static ChangeTrackingTextField getRemainingField(ProgressPanel progressPanel) {
    return progressPanel.remainingField;
  }
}
