/*
 * Runs the server controller's archiver inside done() and shows a localized success or failure
 * message over the frame given at construction. The component is passed to the superclass.
 */
package com.elronor.cybervan.helper;

import javax.swing.JOptionPane;

import com.elronor.ui.ModalBackgroundTask;

class ArchiveNowWorker extends ModalBackgroundTask
{
    private final javax.swing.JFrame frame;

    ArchiveNowWorker( javax.swing.JFrame frame, java.awt.Component component )
    {
        super( component );
        this.frame = frame;
    }

    public void done()
    {
        // Becomes true only if runArchiver returns without throwing. Any Exception is traced only
        // in debug mode and leads to the error message instead.
        boolean success = false;
        try
        {
            Toolbox.getServerController().runArchiver();
            success = true;
        }
        catch( Exception e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }
        if( success )
            MessageDialogs.showMessage(frame, Toolbox.getResourceBundle().getString( "ARCHIVE_NOW_SUCCESS_MSG" ), JOptionPane.INFORMATION_MESSAGE);
        else
            MessageDialogs.showMessage(frame, Toolbox.getResourceBundle().getString( "ARCHIVE_NOW_FAILED_MSG" ), JOptionPane.ERROR_MESSAGE);
    }

}
