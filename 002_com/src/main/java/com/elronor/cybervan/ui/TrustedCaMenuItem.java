/*
 * Server-dialog row that opens a JmsTransportDialogHandler on the owner's transport document. It
 * is enabled only when JMS validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class TrustedCaMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	TrustedCaMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		JmsTransportDialogHandler dialog = new JmsTransportDialogHandler(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// A fresh validator runs on every call, so enablement follows the document's current
		// contents.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateJms();
		return message.isEmpty();
	}

	static ServerDialog getOwner(TrustedCaMenuItem item) {
		return item.owner;
	}
}
