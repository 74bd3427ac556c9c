package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Email inbound handling for the profile.
 */
public class EmailInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context10;
    /**
     * The context field and profile are set before the initialize() calls, which read them.
     */
    public EmailInboundAgent(ProcessingThreadManager context10, Company profile2) {
        super(context10);
        this.context10 = context10;
        profile = profile2;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 1;
        sourceType = EventConstants.SOURCE_EMAIL;
        serverAddress = null;
        // The inbound, outbound and archive directories fill port, user and password. The address
        // stays null.
        serverPort = ProcessingThreadManager.getInboundDirectory(context10);
        userName = ProcessingThreadManager.getOutboundDirectory(context10);
        userPassword = ProcessingThreadManager.getArchiveDirectory(context10);
        configure();
    }
}
