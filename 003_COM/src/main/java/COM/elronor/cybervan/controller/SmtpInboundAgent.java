/*
 * Configures the poller for protocolType 7 and the SMTP source with host, port, user name and
 * password all null. configure() then takes the interval, batch size and unpackager count from the
 * profile for protocol 7.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * SMTP inbound handling for the profile.
 */
public class SmtpInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public SmtpInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 7;
        sourceType = EventConstants.SOURCE_SMTP;
        serverAddress = null;
        serverPort = null;
        userName = null;
        userPassword = null;
        configure();
    }
}
