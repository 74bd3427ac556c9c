/*
 * Closes the SOAPConfig dialog when its cancel button is pressed, by passing the shared instance
 * to SOAPConfig.closeFrame.
 */
package com.elronor.cybervan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* package */ class SOAPConfigCancelListener implements ActionListener
{
    private final SOAPConfig soapConfig;

    /* package */ SOAPConfigCancelListener(SOAPConfig soapConfig)
    {
        this.soapConfig = soapConfig;
    }

    public void actionPerformed(ActionEvent evt)
    {
        SOAPConfig.closeFrame(soapConfig);
    }
}
