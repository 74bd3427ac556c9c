package com.elronor.rosettanet.packager;

import java.io.Serializable;

/**
 * This class is used to record security info for a packager.
 */
public class SecurityInfo implements Serializable
{
    
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    /**
     * No initializer, so security stays disabled until setEnabled(true) is called.
     */
    private boolean enabled;
    public static String SECURITY_INFO_TAG = "ROSETTANET_SECURITY_INFO";
}
