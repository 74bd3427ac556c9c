package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * FTP inbound handling for the profile.
 */
public class FtpInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context3;
    /**
     * The context field and profile are assigned before either initialize(), because the
     * overriding one reads the context's paths.
     */
    public FtpInboundAgent(ProcessingThreadManager context3, Company profile2) {
        super(context3);
        this.context3 = context3;
        profile = profile2;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 2;
        sourceType = EventConstants.SOURCE_FTP;
        // The inbox, outbox, error and temp paths fill the host, receive directory, user and password
        // passed to connect() and authenticate().
        serverAddress = ProcessingThreadManager.getInboxPath(context3);
        serverPort = ProcessingThreadManager.getOutboxPath(context3);
        userName = ProcessingThreadManager.getErrorPath(context3);
        userPassword = ProcessingThreadManager.getTempPath(context3);
        configure();
    }
}
