/*
 * Sets up the inbound polling agent for the file-system source as source type 9, so connect and
 * authenticate get null for every argument.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class FileSystemInboundAgent extends InboundPollingAgent {
    FileSystemInboundAgent(Company profile) {
        super(profile);
    }

    /**
     * Called from the base constructor, so it must not depend on any field of this class.
     */
    int getSourceType() {
        return 9;
    }

    String getSourceName() {
        return EventConstants.SOURCE_FILESYSTEM;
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
