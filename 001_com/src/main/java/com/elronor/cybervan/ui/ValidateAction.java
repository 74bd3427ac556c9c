/*
 * Partner profiles action that is enabled only when the License singleton reports premium enabled
 * and the pane's canValidate agrees. When run, it delegates to the static
 * PartnerProfilesPane.validate.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

import javax.swing.Icon;

class ValidateAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ValidateAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        PartnerProfilesPane.getLicense();
        // Premium status is read from License.getInstance, not from the value returned by
        // getLicense on the line above.
        return (License.getInstance().isPremiumEnabled())
                && (this.panel.canValidate());
    }

    public void execute() {
        PartnerProfilesPane.validate(this.panel);
    }
}
