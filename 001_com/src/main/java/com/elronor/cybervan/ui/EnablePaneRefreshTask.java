package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it reloads the server list on the owning ServerPane.
 */
class EnablePaneRefreshTask extends ModalBackgroundTask{
    private final SkipAction owner;

    EnablePaneRefreshTask(SkipAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeRefreshList(SkipAction.getOwner(owner));
    }
}
