/*
 * Configures polling for source type 8, using the profile's MQ host and port for the connection
 * and supplying null user and password if authentication is requested.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class MqSeriesInboundAgent extends InboundPollingAgent {
    MqSeriesInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 8;
    }

    String getSourceName() {
        return EventConstants.SOURCE_MQSERIES;
    }

    String getHost() {
        return profile.getMqHost();
    }

    String getPort() {
        return profile.getMqPort();
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
