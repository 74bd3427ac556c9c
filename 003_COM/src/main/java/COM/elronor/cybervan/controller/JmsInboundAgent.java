package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * JMS inbound handling for the profile.
 */
public class JmsInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context8;
    /**
     * profile must be assigned before super.initialize(), which reads its name and id. Then the
     * override sets the transport fields.
     */
    public JmsInboundAgent(ProcessingThreadManager context8, Company profile2) {
        super(context8);
        this.context8 = context8;
        profile = profile2;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        // All connection settings stay null here, so connect() and authenticate() receive nulls.
        protocolType = 10;
        sourceType = EventConstants.SOURCE_JMS;
        serverAddress = null;
        serverPort = null;
        userName = null;
        userPassword = null;
        configure();
    }
}
