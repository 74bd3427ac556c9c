/*
 * Server-dialog row that opens an HttpsTransportOkDialog on the owner's transport document. It is
 * enabled only when bundled-HTTPS validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class PolicyMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	PolicyMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		HttpsTransportOkDialog dialog = new HttpsTransportOkDialog(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// A fresh validator runs on every call, so enablement follows the document's current
		// contents.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateBundledHttps();
		return message.isEmpty();
	}

	static ServerDialog getOwner(PolicyMenuItem item) {
		return item.owner;
	}
}
