package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.ServerConfigValidator;

class TrustedCaMenuItem extends AbstractRowItem {

	private final ServerDialog owner;

	TrustedCaMenuItem(ServerDialog owner, String caption, RecordAccessor accessor, int id) {
		super(caption, accessor, id);
		this.owner = owner;
	}

	/**
	 * Opens the JMS dialog for the selected partner.
	 */
	public void execute() {
		JmsTransportDialogHandler dialog = new JmsTransportDialogHandler(this, owner.getSelectedPartner(), ServerDialog.getTransportDocument(owner));
		dialog.show();
	}

	/**
	 * Enabled only when validateJms returns an empty message; a new validator is built on every
	 * call.
	 */
	public boolean isEnabled() {
		ServerConfigValidator validator = new ServerConfigValidator(owner.getConfigDocument());
		String message = validator.validateJms();
		return message.isEmpty();
	}
}
