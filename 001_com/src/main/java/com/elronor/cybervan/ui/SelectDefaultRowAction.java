/*
 * compute calls printTable on the owning PartnerProfilesPane's table with
 * PartnerProfilesPane.TITLE as the title.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class SelectDefaultRowAction extends ModalBackgroundTask{
    private final PartnerProfilesPane owner;

    SelectDefaultRowAction(PartnerProfilesPane owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public Object compute(){
        owner.table.printTable(PartnerProfilesPane.TITLE);
        return null;
    }
}
