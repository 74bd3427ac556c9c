package com.elronor.cybervan.ui;

import javax.swing.JFrame;

/**
 * <code>ConfigExportProgress</code> shows the progress of the configuration export.
 */
class ConfigExportProgress extends com.elronor.cybervan.ui.ConfigExportProgressDialog
{
    /**
     * Parent dialog object.
     */
    final private com.elronor.cybervan.ui.ImportExportDialog owner;
    
    /**
	 * Constructor for this class.
	 * @param aFrame owner frame of the dialog
	 */	
	ConfigExportProgress(com.elronor.cybervan.ui.ImportExportDialog owner, JFrame aFrame) {
		super(aFrame);
        this.owner=owner;
	}
    
    /**
     * Runs the task through the parent dialog.
     */
    public void runTask() {
        // All the work is done by ImportExportDialog.performImportOrExport for the owner given at
        // construction; this class only supplies the export caption and message.
        com.elronor.cybervan.ui.ImportExportDialog.performImportOrExport(owner);
    }
 }
