/*
 * Wraps two FTP objects from the transport library: one for the receive site and one for the send
 * site, each configured from the same settings. Callers must connect before receiving, deleting or
 * sending, and disconnect afterwards. FTPClient follows the sequence connectReceiver,
 * receiveDocuments, deleteDocument, disconnectReceiver when polling, and connectSender,
 * sendDocument, disconnectSender for each upload.
 */
package com.elronor.cybervan.controller.FTP;

import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.FTP;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDeleteException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.transport.UnableToReceiveException;
import com.elronor.transport.UnableToSendException;

import java.util.Vector;

public class FTPTransport2 {

    FTPIntegrationConfig config;
    FTP sender,
            receiver;

    /**
     * Port, PASV, transfer mode and timeout are applied once here; host, directory and credentials
     * are supplied later by the connect methods.
     */
    public FTPTransport2(FTPIntegrationConfig cfg) {
        config = cfg;

        //- setup receiver
        receiver = new FTP();
        receiver.setUseForIntegration(true);
        receiver.setPort(config.getReceivePort());
        receiver.enablePASVMode(config.getReceivePassive());
        receiver.setTransferMode(config.getReceiveTransferMode());
        receiver.setTimeout(config.getReceiveTimeout());

        //- setup sender
        sender = new FTP();
        sender.setUseForIntegration(true);
        sender.setPort(config.getSendPort());
        sender.enablePASVMode(config.getSendPassive());
        sender.setTransferMode(config.getSendTransferMode());
        sender.setTimeout(config.getSendTimeout());
    }

    public String getTypeName() {
        return config.getDocumentType().getType();
    }

    public FTPIntegrationConfig getConfig() {
        return config;
    }

    /**
     * Passes only a count, so the FTP object decides which files are removed; FTPClient passes the
     * size of the batch it just saved.
     */
    public void deleteDocument(int count) throws UnableToDeleteException {
        receiver.delete(count);
    }

    /**
     * Connects to the receive host and directory, then authenticates; an exception from either
     * stops the call before receiving.
     */
    public void connectReceiver() throws UnableToConnectException, UnableToAuthenticateException {
        receiver.connect(config.getReceiveHost(), config.getReceiveDirectory());
        receiver.authenticate(config.getReceiveUser(), config.getReceivePassword(), 0);
    }

    public void sendDocument(PackagingDocument doc) throws UnableToConnectException, UnableToAuthenticateException, UnableToSendException, UnableToDisconnectException {
        sender.send(doc);
    }

    public void disconnectReceiver() throws UnableToDisconnectException {
        receiver.disconnect();
    }
    
    /**
     * Same connect-then-authenticate order for the send host; both must succeed before
     * sendDocument.
     */
    public void connectSender() throws UnableToConnectException, UnableToAuthenticateException {
        sender.connect(config.getSendHost(), config.getSendDirectory());
        sender.authenticate(config.getSendUser(), config.getSendPassword(), 0);
    }

    /**
     * Returns the FTP object's Vector unchanged; FTPClient treats null and empty the same way.
     */
    public Vector receiveDocuments(int count) throws UnableToReceiveException {
        return receiver.receive(false, count);
    }
    
    public void disconnectSender() throws UnableToDisconnectException {
        sender.disconnect();
    }
}
