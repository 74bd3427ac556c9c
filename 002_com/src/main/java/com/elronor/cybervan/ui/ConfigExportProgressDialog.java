package com.elronor.cybervan.ui;

import javax.swing.JFrame;

/**
 * <code>ConfigExportProgressDialog</code> shows the progress of the configuration export.
 */
abstract public class ConfigExportProgressDialog extends com.elronor.cybervan.ui.ProgressDialog
{
    /**
	 * Constructor for this class.
	 * @param aFrame owner frame of the dialog
	 */	
	public ConfigExportProgressDialog(JFrame aFrame) {
		super(aFrame, bundle.getString ("DLG_CONFIG_EXPORT_PROGRESS_CAPTION"));
        // setMessage can be called here because the ProgressDialog constructor has already created
        // the message label.
        setMessage(bundle.getString ("DLG_CONFIG_EXPORT_PROGRESS_DESCRIPTION"));
	}
}
