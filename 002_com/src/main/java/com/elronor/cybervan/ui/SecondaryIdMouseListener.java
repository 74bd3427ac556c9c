/*
 * Calls PartnerBaseDialog.onSecondaryIdClick for the owner on every mouse click; other mouse
 * events fall through to MouseAdapter's empty defaults.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondaryIdMouseListener extends MouseAdapter
{

    SecondaryIdMouseListener(PartnerBaseDialog partnerbasedialog)
    {
        owner = partnerbasedialog;
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
        PartnerBaseDialog.onSecondaryIdClick(owner);
    }

    private final PartnerBaseDialog owner;
}
