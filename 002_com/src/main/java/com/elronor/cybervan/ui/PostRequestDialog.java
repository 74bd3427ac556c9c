package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Dialog that shows status text, a progress bar and Cancel/Close buttons while an activation
 * request is posted on a separate thread. Only one ConnectThread at a time is tracked in worker.
 */
class PostRequestDialog extends com.elronor.cybervan.ui.BaseDialog {
	/**
	 * Worker thread that posts the request.
	 */
	private com.elronor.cybervan.ui.ConnectThread worker;
	/**
	 * Client used to post the request.
	 */
	private com.elronor.cybervan.pmapi.OrganizationActivator client;
	/**
	 * Status label.
	 */
	private com.elronor.ui.ValueLabel statusLabel;
	/**
	 * Display area for status and error messages.
	 */
	private javax.swing.JTextArea messageArea;
	/**
	 * Button which fires the cancellation of the post in progress.
	 */
	private com.elronor.ui.ValueButton cancelButton;
	/**
	 * Button which closes the dialog.
	 */
	private com.elronor.ui.ValueButton closeButton;
	/**
	 * Progress indicator for the request.
	 */
	private javax.swing.JProgressBar progressBar;
	/**
	 * Cached class object of java.awt.event.WindowListener.
	 */
	static Class windowListenerClass;
	/**
	 * Activator dialog which invoked this dialog.
	 */
	final private com.elronor.cybervan.ui.ActivatorDialog host;
/**
 * Creates the dialog and replaces its window listeners so that closing the window does nothing by default.
 */
PostRequestDialog(com.elronor.cybervan.ui.ActivatorDialog vanDialog, JFrame parent, BaseDialog aFrame) {
    super(parent, aFrame, (Toolbox.getResourceBundle()).getString("DLG_ACTIVATOR_POST_REQUEST_TITLE"));
    this.host=vanDialog;
    worker = null;
    client = null;
    buildLayout();
    // Closing from the window frame must not end the post. Every window listener already
    // registered, including any added by BaseDialog, is removed first, and only then is the no-op
    // listener added; reversing the order would remove that listener too.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // The Class object is looked up once and cached in windowListenerClass. getListeners returns
    // an array of that listener type, so the cast holds.
    java.awt.event.WindowListener[] listeners=(java.awt.event.WindowListener[])this.getListeners(windowListenerClass == null ? (windowListenerClass = com.elronor.cybervan.ui.PostRequestDialog.loadClass("java.awt.event.WindowListener")) : windowListenerClass);
    for(int i=0;i<listeners.length;i++) {
        removeWindowListener(listeners[i]);
    }
    addWindowListener(new com.elronor.cybervan.ui.NoOpCloseListener(this));
}
/**
 * Assembles the layout of the dialog.
 */
private void buildLayout() {
	ResourceBundle bundle = Toolbox.getResourceBundle();

	com.elronor.ui.IndentedRowPanel panel = new com.elronor.ui.IndentedRowPanel();
	panel.add(new com.elronor.ui.ValueLabel(bundle.getString("DLG_ACTIVATOR_STATUS")));
	messageArea = new com.elronor.cybervan.ui.NonFocusTextArea("", 15, 60);
	messageArea.setEditable(false);
	panel.add(new com.elronor.ui.ThemedScrollPane(messageArea), 1);
	
	progressBar = new javax.swing.JProgressBar();
	progressBar.setStringPainted(true);
	panel.add(progressBar, 2);
	cancelButton = new com.elronor.ui.ValueButton(bundle.getString("CANCEL_BUTTON"));
	// Cancel starts enabled and Close disabled; the static accessors at the end expose both
	// buttons so other classes in this package can switch them.
	cancelButton.setEnabled(true);
	cancelButton.addActionListener(new NullableActionListener(this));
	closeButton = new com.elronor.ui.ValueButton(bundle.getString("CLOSE_BUTTON"));
	closeButton.setEnabled(false);

	com.elronor.ui.FormPanel buttonBox = new com.elronor.ui.FormPanel();
	buttonBox.add(cancelButton);
	buttonBox.add(closeButton);

	// Enter fires the default button only while it is enabled, so it has no effect until Close is
	// turned on.
	getRootPane().setDefaultButton(closeButton);
	closeButton.addActionListener(new RefreshActionListener2(this));

	com.elronor.ui.IndentedRowPanel container = new com.elronor.ui.PaddedRowPanel();
	container.add(panel, 1);
	container.add(buttonBox, 2);
	getContentPane().add(container);
}
/**
 * Required usage of BaseDialog
 */
protected com.elronor.cybervan.meta.MetaStore createMeta() {
	return null; // no meta for this dialog
}
/**
 * Starts posting the activation request in a worker thread.
 * Does nothing while a previous worker is still running.
 */
protected void startPost(URL host, String profileId, com.elronor.crossworks.x509.CrossworksCertificate trustedServerCert)
{
    if ((worker != null) && worker.isAlive()) return; // no op if already running
    // Each start builds a fresh client on a database connection and replaces the previous one, so
    // getClient returns the latest.
    client = new com.elronor.cybervan.pmapi.OrganizationActivator(com.elronor.cybervan.helper.Toolbox.getDbConnection());
    client.setCompletionListener(new InvokeLaterCallback(this));
    client.setProgressListener(new StatusProgressListener(this));
    // Same as startPostWithoutClose except for the last ConnectThread argument.
    worker = new ConnectThread(this, client, host, profileId, trustedServerCert, true);
    worker.start();
}
/**
 * Posts the activation request in a new background thread.
 */
protected void startPostInBackground(
    URL host, 
    String profileId, 
    com.elronor.crossworks.x509.CrossworksCertificate trustedServerCert, 
    String token,
    String email,
    com.elronor.cybervan.pmapi.CommunityEntry entry)
{
    client = new com.elronor.cybervan.pmapi.OrganizationActivator(com.elronor.cybervan.helper.Toolbox.getDbConnection());
    client.setCompletionListener(new InvokeLaterCallback(this));
    client.setProgressListener(new StatusProgressListener(this));

    // This thread is not stored in worker, so the isAlive checks in startPost and
    // startPostWithoutClose do not account for it.
    ActivationRequestTask task = new ActivationRequestTask(this, host, profileId, trustedServerCert, token, email, entry);
    new Thread(task).start();
}
/**
 * Starts posting the activation request in a worker thread, with the worker's flag off.
 * Does nothing while a previous worker is still running.
 */
protected void startPostWithoutClose(URL host, String profileId, com.elronor.crossworks.x509.CrossworksCertificate trustedServerCert)
{
    if ((worker!=null) && worker.isAlive()) return; // no op if already running
    
    client = new com.elronor.cybervan.pmapi.OrganizationActivator(com.elronor.cybervan.helper.Toolbox.getDbConnection());
    client.setCompletionListener(new InvokeLaterCallback(this));
    client.setProgressListener(new StatusProgressListener(this));
    worker = new ConnectThread(this, client, host, profileId, trustedServerCert, false);
    worker.start();
}
/**
 * The Close button: closes the dialog (the post has ended by then).
 */
void confirm() {
    hideOrDispose();
}
/**
 * Loads a class by name.
 */
static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch(ClassNotFoundException ex) {
        // Turns the checked exception into an error, so the constructor's field lookup needs no
        // try block.
        throw new NoClassDefFoundError(ex.getMessage());
    }
}
static com.elronor.cybervan.pmapi.OrganizationActivator getClient(com.elronor.cybervan.ui.PostRequestDialog dialog) {
   return dialog.client;
}
static com.elronor.cybervan.ui.ActivatorDialog getHost(com.elronor.cybervan.ui.PostRequestDialog dialog) {
   return dialog.host;
}
static com.elronor.ui.ValueButton getCancelButton(com.elronor.cybervan.ui.PostRequestDialog dialog) {
   return dialog.cancelButton;
}
static com.elronor.ui.ValueButton getCloseButton(com.elronor.cybervan.ui.PostRequestDialog dialog) {
   return dialog.closeButton;
}
static javax.swing.JTextArea getMessageArea(com.elronor.cybervan.ui.PostRequestDialog dialog) {
   return dialog.messageArea;
}
static javax.swing.JProgressBar getProgressBar(com.elronor.cybervan.ui.PostRequestDialog dialog) {
   return dialog.progressBar;
}
}
