/*
 * Ends the application by shutting down the owner's frame, cast to FrameAdmin, when there is one,
 * and then exiting the JVM with status 0.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReentryCancelListener implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        if(owner.getFrame() != null)
            ((FrameAdmin)owner.getFrame()).shutdown();
        System.exit(0);
    }

    private ReentryCancelListener(SerialReentryDialog serialreentrydialog)
    {
        owner = serialreentrydialog;
    }

    /**
     * Callers in the package pass a ReentryAccessTag to reach the private constructor.
     */
    ReentryCancelListener(SerialReentryDialog serialreentrydialog, ReentryAccessTag reentryaccesstag)
    {
        this(serialreentrydialog);
    }

    private final SerialReentryDialog owner;
}
