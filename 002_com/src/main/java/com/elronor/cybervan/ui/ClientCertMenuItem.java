/*
 * Server-dialog row that opens an FtpTransBaOkDialog on the owner's transport document. It is
 * enabled only when FTP validation of the owner's document returns no messages.
 */
package com.elronor.cybervan.ui;

import java.util.Vector;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class ClientCertMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	ClientCertMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption,accessor, id);
		this.owner = owner;
	}

	public void execute() {
		FtpTransBaOkDialog dialog = new FtpTransBaOkDialog(this, owner.getFrame(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	public boolean isEnabled() {
		// The validator is rebuilt on each call, so enablement tracks the document as it is now.
		ServerConfigValidator validator = new ServerConfigValidator(owner.getDocument12());
		Vector message = validator.validateFtp();
		return message.isEmpty();
	}

	static ServerDialog getOwner(ClientCertMenuItem item) {
		return item.owner;
	}
}
