package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Reports source type 4. The host of the indirect HTTP address is the host, and its path goes in the port argument.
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
        return profile.getIndirectHttpHost();
    }

    String getPort() {
        return profile.getIndirectHttpPath();
    }

    String getUser() {
        return null;
    }

    String getPassword() {
        return null;
    }
}
