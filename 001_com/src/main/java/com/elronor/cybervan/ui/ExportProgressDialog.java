package com.elronor.cybervan.ui;

import javax.swing.JFrame;

/**
 * An export task with a progress dialog
 */
public abstract class ExportProgressDialog
	extends ProgressDialog
{
	/**
	 * Sets the export caption and description. Subclasses still supply runTask.
	 */
	public ExportProgressDialog( JFrame owner )
	{
		super( owner, resourceBundle.getString( "DLG_CONFIG_EXPORT_PROGRESS_CAPTION" ) );
		setMessage( resourceBundle.getString( "DLG_CONFIG_EXPORT_PROGRESS_DESCRIPTION" ) );
	}
}
