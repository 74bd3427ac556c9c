package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.ProductSettings;

public class PanelFactory {
    /**
     * Premium builds get CertificatePaneExtended; all others get the plain PartnerProfilesPane.
     */
    public static PartnerProfilesPane create(FrameAdmin admin) {
        return ProductSettings.getInstance().isPremiumEnabled() ? new CertificatePaneExtended(admin) : new PartnerProfilesPane(admin);
    }
}
