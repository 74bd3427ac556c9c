/*
 * Server-dialog row that opens an HttpIndirectOkDialog on the owner's transport document. It is
 * enabled only when HTTP validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class OcspMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	OcspMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		HttpIndirectOkDialog dialog = new HttpIndirectOkDialog(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// The validator is rebuilt on each call, so the result tracks the current document.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateHttp();
		return message.isEmpty();
	}

	static ServerDialog getOwner(OcspMenuItem item) {
		return item.owner;
	}
}
