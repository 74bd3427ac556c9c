package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * FTP inbound handling for the profile.
 */
public class FtpInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    /**
     * The context field and profile are assigned before either initialize(), because the
     * overriding one reads the context's paths.
     */
    public FtpInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 2;
        sourceType = EventConstants.SOURCE_FTP;
        // The inbox, outbox, error and temp paths fill the host, receive directory, user and password
        // passed to connect() and authenticate().
        serverAddress = ProcessingThreadManager.getInboxPath(context);
        serverPort = ProcessingThreadManager.getOutboxPath(context);
        userName = ProcessingThreadManager.getErrorPath(context);
        userPassword = ProcessingThreadManager.getTempPath(context);
        configure();
    }
}
