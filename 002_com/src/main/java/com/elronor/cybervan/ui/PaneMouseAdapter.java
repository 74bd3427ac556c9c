/*
 * A MouseAdapter subclass that holds the CertificateWaitDialog it is created for.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;

class PaneMouseAdapter extends MouseAdapter {
    private final CertificateWaitDialog dialog;

    PaneMouseAdapter(CertificateWaitDialog dialog) {
        this.dialog = dialog;
    }
}
