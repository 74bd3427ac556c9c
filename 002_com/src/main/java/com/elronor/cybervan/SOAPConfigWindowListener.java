/*
 * Routes the window-close control of the SOAPConfig dialog to SOAPConfig.closeFrame, the same path
 * as its cancel button.
 */
package com.elronor.cybervan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* package */ class SOAPConfigWindowListener extends WindowAdapter
{
    private final SOAPConfig soapConfig;

    /* package */ SOAPConfigWindowListener(SOAPConfig soapConfig)
    {
        this.soapConfig = soapConfig;
    }

    public void windowClosing(WindowEvent e)
    {
        SOAPConfig.closeFrame(soapConfig);
    }
}
