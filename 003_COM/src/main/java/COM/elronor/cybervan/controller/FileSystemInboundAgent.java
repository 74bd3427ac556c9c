/*
 * Configures the poller for protocolType 9 and the file-system source with all four connection
 * strings null. connect() therefore gets a null host and port, and authenticate(), if required,
 * gets null credentials. A reload reruns this and configure().
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * File system inbound handling for the profile.
 */
public class FileSystemInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    public FileSystemInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 9;
        sourceType = EventConstants.SOURCE_FILESYSTEM;
        serverAddress = null;
        serverPort = null;
        userName = null;
        userPassword = null;
        configure();
    }
}
