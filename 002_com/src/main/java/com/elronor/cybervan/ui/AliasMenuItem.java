/*
 * Server-dialog row that opens an HttpTransportOkDialog on the owner's transport document. It is
 * enabled only when validating the owner's document against the reserved-transport rules returns
 * no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class AliasMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	AliasMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	public void execute() {
		HttpTransportOkDialog dialog = new HttpTransportOkDialog(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	/**
	 * A new validator runs on every call, so the result follows the document's current contents.
	 */
	public boolean isEnabled() {
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateReservedTransport();
		return message.isEmpty();
	}

	/**
	 * Static accessor that gives other classes in the package the owning dialog.
	 */
	static ServerDialog getOwner(AliasMenuItem item) {
		return item.owner;
	}
}
