/*
 * Combo box whose minimum and preferred sizes are both at least 250 pixels wide.
 */
package com.elronor.cybervan.ui;

import java.awt.Dimension;

class WideMinimumSizePanel extends com.elronor.ui.ValueComboBox {
    private final PartnerDialogBase owner;

    WideMinimumSizePanel(final PartnerDialogBase p1) {
        this.owner = p1;
    }

    @Override
    public Dimension getMinimumSize() {
        final Dimension minimumSize = super.getMinimumSize();
        // Raises only the width: a base minimum of 180 by 24 becomes 250 by 24, while a width of
        // 300 is left as it is.
        if (minimumSize.width < 250) {
            minimumSize.width = 250;
        }
        return minimumSize;
    }

    @Override
    public Dimension getPreferredSize() {
        // The preferred size is the widened minimum, so the height also comes from the base
        // minimum.
        return this.getMinimumSize();
    }
}
