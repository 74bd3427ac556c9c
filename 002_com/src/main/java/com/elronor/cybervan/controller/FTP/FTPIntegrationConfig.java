/*
 * Holds one FTP integration's settings. An identity fixed at construction (name, document type,
 * partner id) is followed by two mutable groups: send settings for the site documents are uploaded
 * to, and receive settings for the site that is polled. FTPTransport2 reads the ports, passive
 * flags, transfer modes and timeouts only in its constructor, but reads hosts, directories, users
 * and passwords at each connect. Changes to the first kind therefore need a new transport. Unset
 * fields keep Java defaults: null strings, zero ints and false booleans.
 */
package com.elronor.cybervan.controller.FTP;

import com.elronor.cybervan.api.DocumentType;

public class FTPIntegrationConfig {

    /**
     * FTPClient uses this to look up the company in the registry.
     */
    private String name;
    /**
     * Its type string selects the out directory and which arriving documents are uploaded;
     * FTPClient tests it against "EDI", "XML" and "BINARY".
     */
    private DocumentType documentType;
    /**
     * Matters only for BINARY: it picks the binary out directory and must equal the sender id of
     * arriving documents.
     */
    private String partnerId;
    
    /**
     * A non-empty value turns on the upload path in FTPClient.documentArriving; null or empty
     * turns it off.
     */
    private String sendHost;
    private String sendUser;
    private String sendPassword;
    /**
     * Also set as the directory of each arriving document before it is packaged.
     */
    private String sendDirectory;
    private int sendPort;
    private int sendDataPort;
    private boolean sendPassive;
    /**
     * Passed unchanged to the FTP object's setTransferMode; no range is checked here.
     */
    private int sendTransferMode;
    private int sendTimeout;
    
    /**
     * A non-empty value turns on polling in FTPClient; null or empty turns it off.
     */
    private String receiveHost;
    private String receiveUser;
    private String receivePassword;
    private String receiveDirectory;
    private int receivePort;
    private int receiveDataPort;
    private boolean receivePassive;
    private int receiveTransferMode;
    private int receiveTimeout;

    /**
     * These three values have no setters and stay as given. documentType must not be null, because
     * toString and FTPClient dereference it.
     */
    public FTPIntegrationConfig(String name, DocumentType documentType, String partnerId) {

        this.name = name;
        this.documentType = documentType;
        this.partnerId = partnerId;

    }

    public String getName() {
        return name;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public String getPartnerId() {
        return partnerId;
    }
    
    /**
     * Produces nineteen lines with no trailing newline. The send group is labelled Inbound and the
     * receive group Outbound, and both passwords are left out. Null strings print as "null".
     */
    public String toString() {
        return new StringBuffer()
                ///- first line
                .append("FTPIntegrationCfg ").append(name).append(" ").append(documentType.getType()).append(" ").append(partnerId).append("\n")
                ///- second line
                .append("Inbound Settings ").append("\n")
                ///- third line
                .append("\tSite ").append(sendHost).append("\n")
                ///- fourth line
                .append("\tUserName ").append(sendUser).append("\n")
                ///- fifth line
                .append("\tDirectory ").append(sendDirectory).append("\n")
                ///- sixth line
                .append("\tControl Port ").append(sendPort).append("\n")
                ///- seventh line
                .append("\tData Port ").append(sendDataPort).append("\n")
                ///- eighth line
                .append("\tEnable PASV ").append(sendPassive).append("\n")
                ///- ninth line
                .append("\tMode ").append(sendTransferMode).append("\n")
                ///- tenth line
                .append("\tTimeout ").append(sendTimeout).append("\n")
                ///- eleventh line
                .append("Outbound Settings ").append("\n")
                ///- twelfth line
                .append("\tSite ").append(receiveHost).append("\n")
                ///- thirteenth line
                .append("\tUsername ").append(receiveUser).append("\n")
                ///- fourteenth line
                .append("\tDirectory ").append(receiveDirectory).append("\n")
                ///- fifteenth line
                .append("\tControl Port ").append(receivePort).append("\n")
                ///- sixteenth line
                .append("\tData Port ").append(receiveDataPort).append("\n")
                ///- seventeenth line
                .append("\tEnable PASV ").append(receivePassive).append("\n")
                ///- eighteenth line
                .append("\tMode ").append(receiveTransferMode).append("\n")
                ///- nineteenth line
                .append("\tTimeout ").append(receiveTimeout)
                
                .toString();
    }

    /**
     * This setter and the rest below store values as given, with no validation.
     */
    public void setSendHost(String newSendHost) {
        sendHost = newSendHost;
    }

    public String getSendHost() {
        return sendHost;
    }

    public void setSendUser(String newSendUser) {
        sendUser = newSendUser;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendPassword(String newSendPassword) {
        sendPassword = newSendPassword;
    }

    public String getSendPassword() {
        return sendPassword;
    }

    public void setSendDirectory(String newSendDirectory) {
        sendDirectory = newSendDirectory;
    }

    public String getSendDirectory() {
        return sendDirectory;
    }

    public void setSendPort(int newSendPort) {
        sendPort = newSendPort;
    }

    public int getSendPort() {
        return sendPort;
    }

    public void setSendDataPort(int newSendDataPort) {
        sendDataPort = newSendDataPort;
    }

    public int getSendDataPort() {
        return sendDataPort;
    }

    public void setSendPassive(boolean newSendPassive) {
        sendPassive = newSendPassive;
    }

    public boolean getSendPassive() {
        return sendPassive;
    }

    public void setSendTransferMode(int newSendTransferMode) {
        sendTransferMode = newSendTransferMode;
    }

    public int getSendTransferMode() {
        return sendTransferMode;
    }

    public void setSendTimeout(int newSendTimeout) {
        sendTimeout = newSendTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setReceiveHost(String newReceiveHost) {
        receiveHost = newReceiveHost;
    }

    public String getReceiveHost() {
        return receiveHost;
    }

    public void setReceiveUser(String newReceiveUser) {
        receiveUser = newReceiveUser;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceivePassword(String newReceivePassword) {
        receivePassword = newReceivePassword;
    }

    public String getReceivePassword() {
        return receivePassword;
    }

    public void setReceiveDirectory(String newReceiveDirectory) {
        receiveDirectory = newReceiveDirectory;
    }

    public String getReceiveDirectory() {
        return receiveDirectory;
    }

    public void setReceivePort(int newReceivePort) {
        receivePort = newReceivePort;
    }

    public int getReceivePort() {
        return receivePort;
    }

    public void setReceiveDataPort(int newReceiveDataPort) {
        receiveDataPort = newReceiveDataPort;
    }

    public int getReceiveDataPort() {
        return receiveDataPort;
    }

    public void setReceivePassive(boolean newReceivePassive) {
        receivePassive = newReceivePassive;
    }

    public boolean getReceivePassive() {
        return receivePassive;
    }

    public void setReceiveTransferMode(int newReceiveTransferMode) {
        receiveTransferMode = newReceiveTransferMode;
    }

    public int getReceiveTransferMode() {
        return receiveTransferMode;
    }

    public void setReceiveTimeout(int newReceiveTimeout) {
        receiveTimeout = newReceiveTimeout;
    }

    public int getReceiveTimeout() {
        return receiveTimeout;
    }
}
