package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * MQSeries inbound handling for the profile.
 */
public class MqSeriesInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context9;
    /**
     * The context field is assigned before initialize(), because the override reads the notify and
     * contact addresses from it.
     */
    public MqSeriesInboundAgent(ProcessingThreadManager context9, Company profile2) {
        super(context9);
        this.context9 = context9;
        profile = profile2;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 8;
        sourceType = EventConstants.SOURCE_MQSERIES;
        // The notify and contact addresses become the host and channel passed to connect().
        serverAddress = ProcessingThreadManager.getNotifyAddress(context9);
        serverPort = ProcessingThreadManager.getContactAddress(context9);
        userName = null;
        userPassword = null;
        configure();
    }
}
