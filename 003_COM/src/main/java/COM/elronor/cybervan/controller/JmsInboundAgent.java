/*
 * Configures the poller for protocolType 10 and the JMS source with host, port, user name and
 * password all null. Only configure() reads profile settings here: the interval, batch size and
 * unpackager count for protocol 10.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * JMS inbound handling for the profile.
 */
public class JmsInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public JmsInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 10;
        sourceType = EventConstants.SOURCE_JMS;
        serverAddress = null;
        serverPort = null;
        userName = null;
        userPassword = null;
        configure();
    }
}
