/*
 * Supplies the shared polling loop with source type 2 and the profile's FTP host, port, user and
 * password, so each poll connects to and authenticates against that server.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

class FtpInboundAgent extends InboundPollingAgent {
    FtpInboundAgent(Company profile) {
        super(profile);
    }

    int getSourceType() {
        return 2;
    }

    String getSourceName() {
        return EventConstants.SOURCE_FTP;
    }

    String getHost() {
        return profile.getFtpHost();
    }

    String getPort() {
        return profile.getFtpPort();
    }

    String getUser() {
        return profile.getFtpUser();
    }

    String getPassword() {
        return profile.getFtpPassword();
    }
}
