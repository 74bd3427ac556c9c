package com.elronor.cybervan.ui;

class CloseWindowTask implements Runnable
{
    private final ProgressDialog owner;

    CloseWindowTask(ProgressDialog parent) {
        owner = parent;
    }
    
    public void run() {
        // The dialog is disposed only if runTask returns; if runTask throws, the dialog stays open.
        owner.runTask();
        owner.dispose();
    }
}
