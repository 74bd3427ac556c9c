package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * HTTP inbound handling for the profile.
 */
public class HttpInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context4;
    /**
     * profile and the context field must be set before the initialize() calls, which read both.
     */
    public HttpInboundAgent(ProcessingThreadManager context4, Company profile2) {
        super(context4);
        this.context4 = context4;
        profile = profile2;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 3;
        sourceType = EventConstants.SOURCE_HTTP;
        serverAddress = null;
        // Only the port is filled, with the key store name; connect() gets a null address.
        serverPort = ProcessingThreadManager.getKeyStoreName(context4);
        userName = null;
        userPassword = null;
        configure();
    }
}
