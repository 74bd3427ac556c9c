/*
 * Server-dialog row that opens a FileSysTransBaOkDialog on the owner's transport document. It is
 * enabled only when file-system validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class CrlMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	CrlMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {

		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {

		FileSysTransBaOkDialog dialog = new FileSysTransBaOkDialog(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// The validator is built anew on each call, so enablement tracks the current document.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateFileSystem();
		return message.isEmpty();
	}

	static ServerDialog getOwner(CrlMenuItem item) {
		return item.owner;
	}
}
