/*
 * Configures the poller for protocolType 5 and the secure HTTP source. The manager's mailbox name
 * is passed as connect()'s port argument, with a null host and credentials. configure() then reads
 * timing, batch and unpackager limits for protocol 5.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Secure HTTP inbound handling for the profile.
 */
public class HttpsInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public HttpsInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 5;
        sourceType = EventConstants.SOURCE_HTTPS;
        serverAddress = null;
        serverPort = ProcessingThreadManager.getMailboxName(context);
        userName = null;
        userPassword = null;
        configure();
    }
}
