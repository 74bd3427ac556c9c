package com.elronor.cybervan.ui;

import javax.swing.JFrame;

/**
 * <code>LogExportProgress</code> shows the progress of the log export.
 */
class LogExportProgress extends com.elronor.cybervan.ui.LogExportProgressDialog
{
	final private com.elronor.cybervan.ui.ImportExportDialog owner;
    
    /**
	 * Constructor for this class.
	 * @param aFrame owner frame of the dialog
	 */	
	LogExportProgress(com.elronor.cybervan.ui.ImportExportDialog owner, JFrame aFrame) {
		super(aFrame);
		this.owner=owner;
	}

	/**
	 * Runs the task through the parent dialog.
	 */
	public void runTask() {
		// Delegates to ImportExportDialog.performImportOrExport for the owner given at construction, as
		// ConfigExportProgress does; only caption and message differ.
		com.elronor.cybervan.ui.ImportExportDialog.performImportOrExport(owner);
	}
}
