/*
 * Carries out one document or certificate change on its own thread. The constructor picks the
 * update manager, DocumentQueue's instance in server mode or a RemoteServerUpdateManagerStub
 * otherwise, and wraps the document. run dispatches on the action code to the matching add, update
 * or delete call. Failures never reach the caller: run prints them only when debug flag 1 and
 * ControllerHelper.debug2 are both set.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.DocumentManager;
import com.elronor.cybervan.controller.DocumentQueue;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RemoteServerUpdateManagerStub;

import java.util.Vector;

/**
 * Thread that passes a document or certificate change to the
 * server update manager, locally in server mode or remotely otherwise.
 */

public class ServerUpdateManagerThread extends Thread {
    private final ControllerHelper owner;
    private DocumentManager updater;
    DocumentObject doc;
    int action;
    Object genericExtraParam;

    public ServerUpdateManagerThread(ControllerHelper owner, DocumentBase doc, int action) {
        super();
        this.owner = owner;
        try {
            if (Toolbox.isServerMode()) {
                // If obtaining the manager throws, the trace is printed and construction continues
                // without a manager.
                updater = DocumentQueue.getInstance();
            }
            else {
                updater = new RemoteServerUpdateManagerStub();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Wraps the document in a new DocumentObject; for a DocumentServer, copyRecordsTo also
        // transfers its records.
        this.doc = new DocumentObject(doc);
        this.action = action;
        if (doc instanceof DocumentServer) ((DocumentServer) doc).copyRecordsTo(this.doc);
    }

    public ServerUpdateManagerThread(ControllerHelper owner, DocumentBase doc, int action, Object genericParam) {
        this(owner, doc, action);

        // Read only by action 103, and only when it is a Vector.
        genericExtraParam = genericParam; // may be null
    }

    public void run() {
        try {
            switch (action) {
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
                case 103: {
                    String[] recipientIds = null;

                    // instanceof already rules out null; a Vector holding "a" and "b" gives {"a",
                    // "b"}, while any other parameter passes null recipients to addCertificate.
                    if ((genericExtraParam != null) && (genericExtraParam instanceof Vector)) {
                        Vector recipientIdsVec = (Vector)genericExtraParam; // elements are Strings
                        int numRecipients = (recipientIdsVec == null) ? 0 : recipientIdsVec.size();

                        recipientIds = new String[numRecipients];

                        for (int n=0; n<numRecipients; n++) {
                            recipientIds[n] = (String)recipientIdsVec.elementAt(n);
                        }
                    }

                    updater.addCertificate(doc, recipientIds);

                    displayDebugInfo("cyc_id_3_163");
                    break;
                }

                case 104:
                    updater.deleteCertificate(doc);
                    displayDebugInfo("cyc_id_3_164");
                    break;
                case 105:
                // Codes 105 to 107 all lead to the same updateCertificate call.
                case 106:
                case 107:
                    updater.updateCertificate(doc);
                    displayDebugInfo("cyc_id_3_165");
                    break;

                default:
                    // An unknown code changes nothing and only logs a debug message.
                    displayDebugInfo("cyc_id_3_166");
                    break;
            }
        }
        catch (Exception e) {
            // debug2 is cleared on the first report, so only one failure is printed until the
            // shared flag is set again, across all threads.
            if (DebugFlags.isEnabled(1) && ControllerHelper.debug2) {
               ControllerHelper.debug2 = false;
               System.out.println("[debugtemp] " + Toolbox.getControllerRmiUrl());
               System.out.println("[debugtemp] " + e.toString());
            }
        }
    }

    private void displayDebugInfo(String msg) {
        // Prints only when debug flag 1 is on; the message key is resolved through ORMLib.
        if (DebugFlags.isEnabled(1))
            System.out.println("[debugtemp] " + ORMLib.getText(msg));
    }
}
