/*
 * Server-dialog row that opens a PopTransOkHandler on the owner's transport document. It is
 * enabled only when POP validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class ConnectionMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	ConnectionMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		PopTransOkHandler dialog = new PopTransOkHandler(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// A fresh validator runs on every call, so the result follows the document's current
		// contents.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validatePop();
		return message.isEmpty();
	}

	static ServerDialog getOwner(ConnectionMenuItem item) {
		return item.owner;
	}
}
