/*
 * Sets up the inbound polling agent for email as source type 1. The profile's POP user and
 * password are used when the connection needs authentication to receive.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class EmailInboundAgent extends InboundPollingAgent {
    EmailInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 1;
    }

    String getSourceName() {
        return EventConstants.SOURCE_EMAIL;
    }

    String getHost() {
        return null;
    }

    /**
     * The profile's POP host is passed as the port argument of connect, and the host argument
     * stays null.
     */
    String getPort() {
        return profile.getPopHost();
    }

    String getUser() {
        return profile.getPopUser();
    }

    String getPassword() {
        return profile.getPopPassword();
    }
}
