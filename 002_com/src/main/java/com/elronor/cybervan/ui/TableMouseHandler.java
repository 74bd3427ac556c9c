/*
 * Mouse adapter that holds a CertificateWaitDialog but overrides no events, so every callback
 * stays empty.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;

class TableMouseHandler extends MouseAdapter {

	private final CertificateWaitDialog owner;

	TableMouseHandler(CertificateWaitDialog owner) {
		this.owner = owner;
	}
}
