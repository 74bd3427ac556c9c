/*
 * Configures the poller for protocolType 3 and the HTTP source. The manager's key store name is
 * passed as connect()'s port argument, with no host or credentials. profile is set first because
 * both initialize() calls read it.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * HTTP inbound handling for the profile.
 */
public class HttpInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public HttpInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 3;
        sourceType = EventConstants.SOURCE_HTTP;
        serverAddress = null;
        serverPort = ProcessingThreadManager.getKeyStoreName(context);
        userName = null;
        userPassword = null;
        configure();
    }
}
