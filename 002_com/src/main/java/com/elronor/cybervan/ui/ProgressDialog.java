package com.elronor.cybervan.ui;

import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Dialog with a message label and a progress bar. Showing it starts a worker thread
 * and waits for that thread to finish.
 */
abstract public class ProgressDialog extends BaseDialog implements com.elronor.cybervan.helper.TaskListener {
private JLabel messageLabel;
private JProgressBar progressBar;


/**
 * Constructs the progress dialog.
 *
 * @param parent the owner frame
 * @param title the title of the dialog
 */
public ProgressDialog(JFrame parent, String title) {
	super(parent, title);
	buildLayout();
	
	// install a mouse listener on the glass pane that suppresses clicks
	// also, use the wait cursor on the glass pane
	java.awt.Component glassPane = getGlassPane();
	// The glass pane intercepts mouse input and shows its cursor only while visible, so
	// setVisible(true) is what blocks the dialog; nothing here hides it again.
	glassPane.addMouseListener(new ClickHandler(this));
	glassPane.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
	glassPane.setVisible(true);	
}

/**
 * Creates the layout for and adds the usual components that make up the progress dialog.
 * The progress bar is defaulted with the min and max values of 0 and 100 inclusive respectively.
 */
protected void buildLayout() {
	IndentedRowPanel labelPane = new IndentedRowPanel();

	messageLabel = new JLabel();
	// With the range 0 to 100 the value passed to notifyProgressChanged reads as a percentage;
	// values outside the range are clamped by the bar's model.
	progressBar = new JProgressBar(0, 100);

	labelPane.add(messageLabel, 2);
	labelPane.add(progressBar, 2);

	IndentedRowPanel container = new PaddedRowPanel();
        container.add(labelPane, 3);
	getContentPane().add(container);
}

/**
 * Returns the preferred size of this component, at least 300 by 150.
 * @return   An Object of type Dimension with the preferred width and height specified.
 * @see      #getSize
 * @see      #setSize
 */
@Override
public Dimension getPreferredSize() {
	// Based on the current size, so before the dialog is sized this yields 300 by 150, and a 250
	// by 400 window gives 300 by 400.
	Dimension d = getSize();
	int w = Math.max(d.width, 300);
	int h = Math.max(d.height, 150);
	return new Dimension(w, h);
}

/**
 * Sets the text of the message label.
 * @param s the label we want to set
 */
protected void setMessage(String s) {
	messageLabel.setText(s);
}

/**
 * Each subclass of ProgressDialog must implement this method.
 */
abstract public void runTask();

/**
 * Updates the progress bar as the task progresses.
 * @param percent the number of unit done so far (discrete values)
 */
public void notifyProgressChanged(int percent) {
	progressBar.setValue(percent);
}

public void notifyBusy(boolean busy) {}

/**
 * Not used.
 *
 * @param newStatus the new status text
 */
public void notifyStatusChanged(String newStatus) {}

public void notifyError(String text) {}

/**
 * Not used.
 */
public void notifyComplete() {
	// no op
}

/**
 * Required usage of BaseDialog
 */
protected com.elronor.cybervan.meta.MetaStore createMeta() {
	return null; // no meta for this dialog
}

/**
 * Starts the worker thread, shows the dialog and waits for the worker thread to finish.
 */
public void show() {
    // start the worker thread
    DisposeTask t = new DisposeTask(this);
    Thread worker=new Thread(t);
    worker.start();
    // The worker is started before super.show() because a modal show blocks this thread until the
    // dialog closes. An interrupt while joining is swallowed, so show() may then return before the
    // worker ends.
    super.show();
    try {
        worker.join(); // wait for the worker thread to finish
    } catch(InterruptedException ex) {
       // ignore
    }
}

}
