/*
 * Configures the poller for protocolType 6 and the indirect secure HTTP source, with no
 * credentials. The profile's host and file become connect()'s two arguments. A reload re-reads
 * both from profile, and the earlier null assignment is then replaced.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Indirect Secure HTTP inbound handling for the profile.
 */
public class IndirectHttpsInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public IndirectHttpsInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 6;
        sourceType = EventConstants.SOURCE_INDIRECT_HTTPS;
        serverAddress = null;
        serverAddress = profile.getIndirectHttpsHost();
        serverPort = profile.getIndirectHttpsFile();
        userName = null;
        userPassword = null;
        configure();
    }
}
