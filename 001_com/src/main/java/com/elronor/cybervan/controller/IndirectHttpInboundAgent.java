package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Reports source type 4. The HTTP host is the host, and the HTTP path goes in the port argument.
 */
class IndirectHttpInboundAgent extends InboundPollingAgent {
    IndirectHttpInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 4;
    }

    String getSourceName() {
        return EventConstants.SOURCE_INDIRECT_HTTP;
    }

    String getHost() {
        return profile.getHttpHost();
    }

    String getPort() {
        return profile.getHttpPath();
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
