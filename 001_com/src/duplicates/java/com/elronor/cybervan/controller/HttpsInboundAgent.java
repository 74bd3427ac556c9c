/*
 * Configures polling for source type 5, passing no host and the profile's HTTPS URI in the port
 * argument, with null user and password for authentication.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class HttpsInboundAgent extends InboundPollingAgent {
    HttpsInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 5;
    }

    String getSourceName() {
        return EventConstants.SOURCE_HTTPS;
    }

    String getHost() {
        return null;
    }

    String getPort() {
        return profile.getHttpsUri();
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
