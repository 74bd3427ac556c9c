package com.elronor.cybervan.helper;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Handles the event for the user to run the archiver.
 */	
	class ArchiveNowAction extends com.elronor.ui.ModalBackgroundTask {
			
		private final JFrame parentFrame;
		
		ArchiveNowAction(JFrame myFrame, Component compToDisable) {
			super(compToDisable);
			parentFrame = myFrame;
		}
		
		public void done() {
			boolean archiveSucceeded = false;
			try {
				Toolbox.getServerController().runArchiver();
				archiveSucceeded = true;
			} catch (Exception ex) {
				Toolbox.printStackTraceIfDebugMode(ex);
			}
	
			if (archiveSucceeded) {
				Dialogs.showMessage(parentFrame, Toolbox.getResourceBundle().getString("ARCHIVE_NOW_SUCCESS_MSG"), 1);
			} else {
				Dialogs.showMessage(parentFrame, Toolbox.getResourceBundle().getString("ARCHIVE_NOW_FAILED_MSG"), 0);
			}
		}
		
	} // end ArchiveNowAction
