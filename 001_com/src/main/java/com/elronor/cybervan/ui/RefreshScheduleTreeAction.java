/*
 * compute calls printTable on the SchedulePane's table, passing the schedules label as the title;
 * no done override is given.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class RefreshScheduleTreeAction extends ModalBackgroundTask{
    private final SchedulePane owner;

    RefreshScheduleTreeAction(SchedulePane owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public Object compute(){
        SchedulePane.getTable(owner).printTable( SchedulePane.getSchedulesLabel() );
        return null;
    }
}
