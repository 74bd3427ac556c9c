package com.elronor.cybervan.ui;

class CloseWindowTask implements Runnable
{
    private final ProgressDialog owner;

    CloseWindowTask(ProgressDialog parent) {
        owner = parent;
    }
    
    public void run() {
        // The dialog is disposed only if doWork returns; if doWork throws, the dialog stays open.
        owner.doWork();
        owner.dispose();
    }
}
