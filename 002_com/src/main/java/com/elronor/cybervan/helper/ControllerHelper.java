package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.CyberVanController;
import com.elronor.cybervan.controller.DocumentQueueManager;
import com.elronor.cybervan.controller.DocumentManager;
import com.elronor.cybervan.controller.ServerInterface;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.recovery.RecoveryRecord;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RemoteControllerStub;
import com.elronor.remote.RemoteRecoveryRequestHandlerStub;
import com.elronor.remote.RemoteServerUpdateManagerStub;

import java.util.Vector;

/**
 * This class provides methods that allow Interchange applets
 * to communicate with the server.  Applets are able to notify the
 * server of database changes, and obtain the Interchange version
 * number.
 */
public final class ControllerHelper
{
    // singleton instance
    private static ControllerHelper instance = null;

    // Server Interface
    private static ServerInterface serverInterface;

    // Is auto notify on
    private static boolean bAutoNotify = false;

    // Is a server update pending
    private static boolean bNotifyPending = false;


    /**
     * Set the auto notify flag
     * @param b flag value
     */
    public static synchronized void setAutoNotify(boolean b)
    {
        // Read by notifyChange() to decide whether a change is sent at once or only marked
        // pending.
        bAutoNotify = b;
    }


    /**
     * Return the value of the auto notify flag
     * @return auto notify flag value
     */
    public static boolean getAutoNotify()
    {
        return bAutoNotify;
    }


    /**
     * Return value of notify pending flag
     * @return notify pending flag value
     */
    public static boolean getNotifyPending()
    {
        // Stays true from notifyChange() until runNotify() clears it just before contacting the
        // server, or a caller clears it through setNotifyPending().
        return bNotifyPending;
    }


    /**
     * Did the notify work?
     */
    private static boolean bNotifySuccessful = false;


    /**
     * Set the notification successful flag
     * Defaults to false
     * @param bSuccess true if notification was successful
     */
    private static synchronized void setNotifySuccessful(boolean bSuccess)
    {
        // Only doNotification(boolean) and runNotify() change this, so it stays false until the
        // first notification attempt.
        bNotifySuccessful = bSuccess;
    }


    /**
     * Get the notification successful flag
     * @return true if notification was successful
     */
    public static boolean getNotifySuccessful()
    {
        return bNotifySuccessful;
    }


    /**
     * Set notify pending to a value
     * @return none
     */
    public static synchronized void setNotifyPending(boolean b)
    {
        // Public so callers can force or drop a pending notification without sending anything.
        bNotifyPending = b;
    }


    /**
     * Constructor
     * empty constructor since we are using a singleton pattern
     */
    protected ControllerHelper()
    {
    }
    

    /**
     * This method notifies the RMI server that an update
     * is being made to a documentObject in the DB.
     * Depending upon the action send a new record to be added to the
     * db, an existing record to be modified in the db, or a record to
     * be deleted from the db.
     *
     * @param  doc        a DocumentBase instance
     * @param  actionCode integer code for the action
     * @return none
     */
    public void notifyChange(DocumentBase doc, int actionCode)
    {
        // Start a thread that will send the data to the RMI server
        new ServerUpdateManagerThread(this, doc,
                actionCode).start();
    }


    /**
    * This method notifies the RMI server that an update
    * is being made to a documentObject in the DB.
    * Depending upon the action send a new record to be added to the
    * db, an existing record to be modified in the db, or a record to
    * be deleted from the db.
    *
    * @param  doc               a DocumentBase instance
    * @param  actionCode        integer code for the action
    * @param  genericExtraParam any generic object
    * @return none
    */
    public void notifyChange(DocumentBase doc, int actionCode, Object
                                genericExtraParam)
    {
        // Start a thread that will send the data to the RMI server
        new ServerUpdateManagerThread(this, doc,
                                  actionCode, genericExtraParam).start();
    }

    static public boolean debug1 = true;

    /**
     * One-shot latch: the first failed update in ServerUpdateManagerThread prints its diagnostics
     * and clears this, so later failures stay quiet.
     */
    static public boolean debug2 = true;


    /**
     * Return the singleton instance, creating it on first use
     * @return the shared ControllerHelper instance
     */
    public static ControllerHelper getNotifyChangeInstance()
    {
        // Created on the first call; later calls return the same object.
        if (instance == null)
        {
            instance = new ControllerHelper();
        }
        return instance;
    }   


    /**
     * This programmatic trigger causes a notification to the server
     * if autonotification is enabled.
     * @return none
     */
    public static void notifyChange()
    {
        // set a flag to indicate that at least on change has been made
        setNotifyPending(true);

        // With auto notify off the change stays pending until someone calls doNotification().
        if (bAutoNotify)
        {
            // run the notification process
            doNotification();
            // Pending ends up false even when the send failed; only getNotifySuccessful() tells
            // the outcome.
            setNotifyPending(false);
        } // end if
    } // end method


    /**
     * This method calls the doNotification() method w/ a false value.
     * Avoids multiple interfaces to this public method.
     * @return none
     */
    public static void doNotification()
    {
        // The flag passed here has no effect on doNotification(boolean).
        doNotification(false);
    }


    /**
     * Sends a notification to the server if one is pending; otherwise
     * the notification is marked successful.
     * @param bForce currently not used
     * @return none
     */
    public static void doNotification(boolean bForce)
    {
        // Nothing pending counts as success, so callers can check getNotifySuccessful() after
        // every call.
        if (!bNotifyPending)
        {
            setNotifySuccessful(true);
        } // end if
        else
        {
            runNotify();
        } // end else
    } // end method


    /**
     * This method is called from the doNotification() method.
     * <P>
     * Getting the handle to the controller is time intensive.
     * We don't do it unless we have to
     * @return none
     */
    private static void runNotify()
    {
        // the first time through we get a handle
        if (serverInterface == null)
        {
            // Server mode uses the in-process controller, otherwise an RMI stub. The handle is
            // cached, so only the first call here picks it, unless getVersion() or
            // getBuildNumber() replace it later.
            if (Toolbox.isServerMode())
            {
                serverInterface = CyberVanController.instance();
            } // end if
            else
            {
                serverInterface = new RemoteControllerStub();
            } // end else
        }

        // Call the method on the interface.
        // Now responsibility of checking the connection
        // is the responsibility of the Exception handler
        try
        {
            // reset the pending flag
            setNotifyPending(false);
            // Pending was cleared before this call, so a failure here is not retried by the next
            // doNotification(); only the success flag records it.
            serverInterface.notifyChange();
            // Reached only when the server call returned without an exception.
            System.out.println(ORMLib.getText("cyc_id_3_159"));
            setNotifySuccessful(true);
        } // end try
        catch (Exception e)
        {
            // Set the notification not successful flag.
            setNotifySuccessful(false);

            // Only the first failure is printed, and only while debug level 1 is enabled.
            if (DebugFlags.isEnabled(1))
            {
                // only do this once
                if (debug3)
                {
                    debug3 = false;
                    System.out.println("[debugtemp]"+
                        e.toString());
                } // end if
            } // end if
        } // end catch
    } // end method


    /**
     * One-shot latch for the failure message in runNotify(); once cleared it is never set again
     * here.
     */
    static public boolean debug3 = true;


    /**
     * This method returns the server version number.
     * @return long version string corresponding to the server version number
     * @exception Exception if can't connect to the server
     */
    public static String getVersion() throws Exception
    {
        // Replaces the cached serverInterface on every call, so later runNotify() calls use this
        // handle too.
        if (Toolbox.isServerMode())
        {
            serverInterface = CyberVanController.instance();
        } // end if
        else
        {
            serverInterface = new RemoteControllerStub();
        } // end else

        // Call the method on the interface.
        return serverInterface.getVersion();
    } // end method


    /**
     * This method returns the server build number.
     * @return String build build number
     * @exception Exception if can't connect to the server
     */
    public static String getBuildNumber() throws Exception
    {
        // Same handle selection as getVersion(), also replacing the cached handle.
        if (Toolbox.isServerMode())
        {
            serverInterface = CyberVanController.instance();
        } // end if
        else
        {
            serverInterface = new RemoteControllerStub();
        } // end else

        // Call the method on the interface.
        return serverInterface.getBuildNumber();
    } // end method


    /**
     * Requests the RecoveryRequestHandler to process a list of
     * recovery requests.  The Vector consists of RecoveryRecord objects.
     * @param    requests Vector of recovery requests
     * @return   Vector of processed RecoveryRecord objects
     * @exception Exception if anything fails
     */
    public static Vector recoveryRequest(Vector requests) throws Exception
    {
        // create the interface stub
        RemoteRecoveryRequestHandlerStub remoteRequestHandler =
            new RemoteRecoveryRequestHandlerStub();

        // prepare the data
        int len = requests.size();
        // One serialized record per request, in Vector order. An element that is not a
        // RecoveryRecord throws ClassCastException before anything is sent. An empty Vector sends
        // a zero-length array.
        byte[][] requestBytes = new byte[len][];
        for (int i=0; i<len; i++)
        {
            requestBytes[i] = ((RecoveryRecord)requests.elementAt(i)).toBytes();
        } // end for
        
        // call the method
        byte[][] respBytes = remoteRequestHandler.recoveryRequest(requestBytes);

        // prepare the response
        Vector responses = new Vector();
        // Responses are read by request index, so the handler must return at least len entries in
        // request order; a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i=0; i<len; i++)
        {
            responses.addElement(RecoveryRecord.fromBytes(respBytes[i]));
        } // end for

        // return the result
        return responses;
    } // end method


    /**
     * This thread class is used to access the remote method to
     * the DocumentController
     */
    public static class ServerUpdateManagerThread extends Thread
    {
        // an updater handle
        private DocumentManager updater;


        // a data object for the document
        DocumentObject doc;


        // the action that is to be performed on the document
        int action;

        // an additional parameter that can be parsed out
        Object genericExtraParam;


        /**
         * Constructor
         * @param doc      a DocumentBase instance
         * @param actionCode an integer code for the action
         */
        public ServerUpdateManagerThread
            (ControllerHelper parentRef,
             DocumentBase doc, int actionCode)
        {
            // allow update to be executed
            controllerHelper = parentRef;

            // A failure here is only printed. updater then stays null, and run() fails with an
            // exception that its own catch swallows.
            try
                {
                    if (Toolbox.isServerMode())
                    {
                        updater = DocumentQueueManager.getInstance();
                    } // end if
                    else
                    {
                        updater = new RemoteServerUpdateManagerStub();

                    } // end else
                } // end try
                    catch (Exception e)
                        {
                            e.printStackTrace();
                        } // end catch

            // The DocumentObject and any partner records are built here on the caller's thread,
            // not in run().
            this.doc = new DocumentObject(doc);
            this.action = actionCode;

            // instance of PartnerStore get the records.
            if (doc instanceof PartnerStore)
            {
                ((PartnerStore)doc).addRecordsTo(this.doc);
            } // end if
        } // end method


        /**
         * Constructor
         * @param doc               a DocumentBase instance
         * @param actionCode        an integer code for the action
         * @param genericExtraParam a generic object
         */
        public ServerUpdateManagerThread
            (ControllerHelper parentRef,
             DocumentBase     doc,
             int              actionCode,
             Object           genericExtraParam)
        {
            // The extra parameter is only read for action 103.
            this(parentRef, doc, actionCode);

            // store the additional parameter
            this.genericExtraParam = genericExtraParam;
        } // end method


        // a reference to the instance of ControllerHelper.
        private final ControllerHelper controllerHelper;


        /**
         * Execute the run method.
         */
        public void run()
        {
            // Act on the action
            // Call the remote actions on updater
            // by using the exception handling
            try
            {
                // try sending the data to the RMI server
                switch (action)
                {
                    // Action codes 100 to 107 map to updater calls. Results and failures never
                    // reach the caller of notifyChange().
                    case 100:
                        updater.addDocument(doc);
                        displayDebugInfo("cyc_id_3_160");
                        break;

                    case 101:
                        updater.updateDocument(doc);
                        displayDebugInfo("cyc_id_3_161");
                        break;
                    case 102:
                        updater.deleteDocument(doc);
                        displayDebugInfo("cyc_id_3_162");
                        break;
                    // If the extra parameter is missing or not a Vector, s stays null and
                    // addCertificate() receives null. Every element must be a String, or the cast
                    // throws and the catch below swallows it.
                    case 103:
                        // get a handle to a vector
                        {
                            Vector params = null;
                            String s[] = null;

                            // Pull out the extra parameters
                            if (genericExtraParam != null &&
                                genericExtraParam instanceof Vector)
                            {
                                // cast the extra parameter to a vector
                                params = (Vector) genericExtraParam;

                                // move each element from the Vector to the array
                                int size = (params == null) ? 0 : params.size();
                                s = new String[size];

                                for( int k=0 ; k < size ; ++k )
                                {
                                    // load strings into the array
                                    s[k] = (String) params.elementAt(k);
                                } // end for
                            } // end if
                            updater.addCertificate(doc, s);
                            displayDebugInfo("cyc_id_3_163");
                            break;
                        } // end case
                    case 104:
                        updater.deleteCertificate(doc);
                        displayDebugInfo("cyc_id_3_164");
                        break;
                    case 105:
                    // Codes 105, 106 and 107 all lead to the same updateCertificate() call.
                    case 106:
                    case 107:
                        updater.updateCertificate(doc);
                        displayDebugInfo("cyc_id_3_165");
                        break;
                    default:
                        // An unknown code sends nothing; it is only reported when debugging is on.
                        displayDebugInfo("cyc_id_3_166");
                        break;
                } // end switch
            } // end try
            catch (Exception e)
            {
                // Every failure, including a null updater, ends here and is printed at most once.
                if (DebugFlags.isEnabled(1))
                {
                    // only do this once
                    if (controllerHelper.debug2)
                    {
                        // debug2 is static, so clearing it silences this message for every thread,
                        // not just this one.
                        controllerHelper.debug2 = false;
                            System.out.println("[debugtemp] "+
                                Toolbox.getControllerRmiUrl());
                            System.out.println("[debugtemp] "+
                                e.toString());
                    } // end if
                } // end if
            } // end catch
        } // end method


        /**
         * This method displays debugging information if appropriate
         */
        private void displayDebugInfo( String msg )
        {
            // Success messages use the same level-1 debug switch as the failure output.
            if (DebugFlags.isEnabled(1))
            {
                System.out.println("[debugtemp] "+ ORMLib.getText(msg));
            } // end if
        } // end method
    } // end class
} // end class
