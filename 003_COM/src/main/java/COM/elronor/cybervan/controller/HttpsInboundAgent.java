/*
 * Sets up an inbound poller for the secure HTTP source through AbstractInboundAgent's loop. Only
 * the port slot is filled, with the manager's mailbox name, and the address and credentials are
 * null.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Secure HTTP inbound handling for the profile.
 */
public class HttpsInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context6;
    public HttpsInboundAgent(ProcessingThreadManager context6, Company profile2) {
        super(context6);
        this.context6 = context6;
        profile = profile2;
        // Creates the poll timer and display fields before this class's override runs configure.
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 5;
        sourceType = EventConstants.SOURCE_HTTPS;
        serverAddress = null;
        serverPort = ProcessingThreadManager.getMailboxName(context6);
        userName = null;
        userPassword = null;
        configure();
    }
}
