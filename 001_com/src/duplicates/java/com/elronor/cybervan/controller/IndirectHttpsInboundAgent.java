/*
 * Configures polling for source type 6: the profile's HTTPS host goes in the host argument and its
 * HTTPS path in the port argument, and no credentials are supplied.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class IndirectHttpsInboundAgent extends InboundPollingAgent {
    IndirectHttpsInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 6;
    }

    String getSourceName() {
        return EventConstants.SOURCE_INDIRECT_HTTPS;
    }

    String getHost() {
        return profile.getHttpsHost();
    }

    String getPort() {
        return profile.getHttpsPath();
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
