package com.elronor.cybervan.ui;

import javax.swing.JFrame;

/**
 * <code>LogExportProgressDialog</code> shows the progress of the log export.
 */
abstract public class LogExportProgressDialog extends com.elronor.cybervan.ui.ProgressDialog
{
    /**
	 * Constructor for this class.
	 * @param aFrame owner frame of the dialog
	 */	
	public LogExportProgressDialog(JFrame aFrame) {
		super(aFrame, bundle.getString ("DLG_LOG_EXPORT_PROGRESS_CAPTION"));
        // The superclass constructor builds the label first, so setMessage can set the description
        // here.
        setMessage(bundle.getString ("DLG_LOG_EXPORT_PROGRESS_DESCRIPTION"));
	}
}
