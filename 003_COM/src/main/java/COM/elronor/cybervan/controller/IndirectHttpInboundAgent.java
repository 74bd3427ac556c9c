/*
 * Configures the poller for protocolType 4 and the indirect HTTP source, with no credentials. The
 * profile's host and file become connect()'s two arguments. Because they are read from profile, a
 * reload picks them up again before configure() runs.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Indirect HTTP inbound handling for the profile.
 */
public class IndirectHttpInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public IndirectHttpInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 4;
        sourceType = EventConstants.SOURCE_INDIRECT_HTTP;
        serverAddress = profile.getIndirectHttpHost();
        serverPort = profile.getIndirectHttpFile();
        userName = null;
        userPassword = null;
        configure();
    }
}
