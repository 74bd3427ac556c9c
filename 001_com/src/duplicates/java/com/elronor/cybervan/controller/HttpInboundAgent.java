/*
 * Sets up the inbound polling agent for HTTP as source type 3: the profile's HTTP URI goes in the
 * port argument, and host, user and password are null.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class HttpInboundAgent extends InboundPollingAgent {
    HttpInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 3;
    }

    String getSourceName() {
        return EventConstants.SOURCE_HTTP;
    }

    String getHost() {
        return null;
    }

    String getPort() {
        return profile.getHttpUri();
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
