/*
 * Sets up the inbound polling agent for SMTP as source type 7. Host, port, user and password are
 * all null when connecting and authenticating.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class SmtpInboundAgent extends InboundPollingAgent {
    SmtpInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 7;
    }

    String getSourceName() {
        return EventConstants.SOURCE_SMTP;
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
