/*
 * Picks the partner profiles pane by license: the extended certificate pane when premium is
 * enabled, the plain pane otherwise.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

public class PanelFactory {
    public static PartnerProfilesPane create(FrameAdmin admin) {
        return License.getInstance().isPremiumEnabled() ? new CertificatePaneExtended(admin) : new PartnerProfilesPane(admin);
    }
}
