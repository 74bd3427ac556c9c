package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * MQSeries inbound handling for the profile.
 */
public class MqSeriesInboundAgent extends AbstractInboundAgent {
    private final ProcessingThreadManager context;
    /**
     * The context field is assigned before initialize(), because the override reads the notify and
     * contact addresses from it.
     */
    public MqSeriesInboundAgent(ProcessingThreadManager context, Company profile) {
        super(context);
        this.context = context;
        this.profile = profile;
        super.initialize();
        initialize();
    }

    @Override
    protected void initialize() {
        protocolType = 8;
        sourceType = EventConstants.SOURCE_MQSERIES;
        // The notify and contact addresses become the host and channel passed to connect().
        serverAddress = ProcessingThreadManager.getNotifyAddress(context);
        serverPort = ProcessingThreadManager.getContactAddress(context);
        userName = null;
        userPassword = null;
        configure();
    }
}
