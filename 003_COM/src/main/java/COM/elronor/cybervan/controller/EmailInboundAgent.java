/*
 * Configures the poller for protocolType 1 and the email source with no host. The manager's
 * inbound, outbound and archive directories become the port, user name and password passed to
 * connect() and authenticate(). profile is assigned first because both initialize() calls read it.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Email inbound handling for the profile.
 */
public class EmailInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public EmailInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 1;
        sourceType = EventConstants.SOURCE_EMAIL;
        serverAddress = null;
        serverPort = ProcessingThreadManager.getInboundDirectory(context);
        userName = ProcessingThreadManager.getOutboundDirectory(context);
        userPassword = ProcessingThreadManager.getArchiveDirectory(context);
        configure();
    }
}
