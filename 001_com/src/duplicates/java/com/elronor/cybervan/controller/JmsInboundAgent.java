/*
 * Sets up the inbound polling agent for JMS as source type 10. Host, port, user and password are
 * all null when connecting and authenticating.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class JmsInboundAgent extends InboundPollingAgent {
    JmsInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 10;
    }

    String getSourceName() {
        return EventConstants.SOURCE_JMS;
    }

    String getHost() {
        return null;
    }

    String getPort() {
        return null;
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
