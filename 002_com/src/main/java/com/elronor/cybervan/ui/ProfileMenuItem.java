/*
 * Server-dialog row that opens a FileSysTransHandler on the owner's transport document. It is
 * enabled only when bundled-SMTP validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class ProfileMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	ProfileMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {

		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		FileSysTransHandler dialog = new FileSysTransHandler(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// The validator is built anew on each call, so the result tracks the current document.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateBundledSmtp();
		return message.isEmpty();
	}

	static ServerDialog getOwner(ProfileMenuItem item) {
		return item.owner;
	}
}
