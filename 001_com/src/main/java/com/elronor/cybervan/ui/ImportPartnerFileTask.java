/*
 * Imports a partner from the file picked in the chooser. The file is read into a PartnerDocument
 * and its primary id is validated, and any failure is shown and ends the task. A document that
 * isValid reports false is imported into a chosen community and locked. For any other document,
 * the user confirms an overwrite before it is imported. In that case, with an active-partner limit
 * in force, the active flag may be cleared first.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JFileChooser;

class ImportPartnerFileTask extends ModalBackgroundTask {
	
	private final PartnerProfilesPane pane;
	private final JFileChooser          chooser;
	
	// The Constructor.
	
	ImportPartnerFileTask(PartnerProfilesPane pane, JFileChooser chooser, Component target) {
		
		super(target);
		
		this.pane    = pane;
		this.chooser = chooser;
	}
	
	// ModalBackgroundTask Implementation.
	
	public Object compute() {
		
		PartnerDocument   doc     = null;
		ServerProfile      docDoc  = null;
		Vector           results = null;
		CodedMessage    message = null;
		String           message2 = null;
		
		String           partner = null;
		Vector           ids     = null;
		
		// Read and check the selected file.
		
		try {
			
			// Any exception while reading or checking, including getPath on a null selected file,
			// is caught below and shown through describeError.
			doc     = new PartnerDocument(Toolbox.getDbConnection(), chooser.getSelectedFile().getPath());
			docDoc  = doc.getDocument();
			results = new DocumentChecker(Toolbox.getDbConnection(), docDoc).validatePrimaryId();
			
			// Only the first problem returned by validatePrimaryId is shown, and a non-empty list
			// ends the import.
			if (! results.isEmpty()) {
				
				message = (CodedMessage) results.firstElement();
				Dialogs.showMessage(pane.frame, message.getMessage(), AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"), 0);
				return null;
			}
		}
		catch (Exception ioe) {
			
			Toolbox.printStackTraceIfDebugMode(ioe);
			message2 = PartnerProfilesPane.describeError(pane, ioe);
			Dialogs.showMessage(pane.frame, message2, AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"), 0);
			return null;
		}
		
		// Determine if this is a new or existing partner. If it is new,
		// determine if this user is allowed to import it.
		
		if (doc.isValid() == false) {
			
			ids     = new Vector();
			SettingsStore.loadPrimaryNames(ids);
			partner = null;
			
			// A non-administrator always gets the default community; an administrator with exactly
			// one name gets it after a read check; zero or several names, for example an empty
			// ids, send the choice to ImportPartnerDialog.
			if (! (Toolbox.isAdministratorLoggedIn())) 
				partner = new TradingSettings().getDefaultCommunityName();
			
			else if (ids.size() == 1) {
				
				partner = (String) ids.elementAt(0);
				
				if (! DocumentPartner.canRead(Toolbox.getSecurityDocument(), partner)) {
					
					Dialogs.showNoAccessToCommunityMessage(pane.frame);
					return null;
				}
			}
			else {
				
				ImportPartnerDialog dialog = new ImportPartnerDialog(pane, pane.frame);
				// Any dialog result other than 0 ends the import after deleting the partner with the
				// document's name.
				if (dialog.showDialog() != 0) {
					
					new DocumentPartner(Toolbox.getDbConnection(), docDoc.getRoutingId()).commitDocument();
					return null;
				}
				partner = dialog.getSelectedCommunity();
			}
			PartnerProfilesPane.importDocument(pane, doc, partner);
			docDoc.lockDocument();
		}
		else {
			
			// If this is an existing partner, check to see if this user has access to edit it.
			
			if (docDoc.loadRecord(true)) return null;
			
			docDoc.lockDocument();
			
			// Only choice 1 cancels, releasing the lock just taken; any other value goes on to
			// overwrite.
			int choice = Dialogs.showConfirmDialog(pane.frame, AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_OVERWRITE_MSG"), AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_OVERWRITE_TITLE"));
			
			if (choice == 1) {
				
				docDoc.unlockDocument();
				return null;
			}
			
			if (PartnerProfilesPane.hasActiveLimit(pane) == true) {
				
				// With a limit in force and field 6409 set, a partner that canActivate rejects is
				// imported with 6409 set to "0" after the max-active message.
				if (docDoc.getBoolean(6409)) {
					
					if (doc.isValid() == false || PartnerProfilesPane.canActivate(pane, docDoc) == false) {
						
						Dialogs.showMessage(pane, AdminMenuPanel.resources.getString("PANE_PART_ADMIN_IMPORT_MAX_ACTIVE_PARTNERS_MSG"));
						
						docDoc.setValue(6409, "0");
					}
				}
			}
			PartnerProfilesPane.importDocument(pane, doc, partner);
		}
		return null;
	}
}
