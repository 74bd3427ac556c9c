/*
 * Server-dialog row that opens an HttpsIndirectOkDialog on the owner's transport document. It is
 * enabled only when HTTPS validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class KeyStoreMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	KeyStoreMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		HttpsIndirectOkDialog dialog = new HttpsIndirectOkDialog(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// A fresh validator runs on every call, so enablement follows the document's current
		// contents.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateHttps();
		return message.isEmpty();
	}

	static ServerDialog getOwner(KeyStoreMenuItem item) {
		return item.owner;
	}
}
