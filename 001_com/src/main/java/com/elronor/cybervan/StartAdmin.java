/*
 * Starts the Admin application. The constructor prepares the environment, parses the arguments
 * (including the partner-export switch) and logs in through StartupBase.launch with 6159, which
 * launch treats as the non-Tracker run. It creates the admin frame only if login did not begin
 * closing. Errors thrown during startup are printed and end the process with status -1.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.FrameAdminFactory;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RMIFix;

public class StartAdmin extends StartupBase {

    /**
     * Static so any code can read it through isPartnerExportAllowed. Only checkPartnerExportArg
     * sets it, and nothing here resets it to false.
     */
    private static boolean partnerExportAllowed = false;

    public static void main(String args[]) {
        try {
            StartAdmin sa = new StartAdmin(args);
        } catch (Error e) {
            System.err.println(e.getMessage());
            System.exit(-1);
        }
    }

    public StartAdmin(String[] args) {
        Toolbox.initIdkProperties();
        Toolbox.initJsse();

        processArguments(args);
        RMIFix.init(args);
        DebugFlags.parseArgs(args);

        checkPartnerExportArg(args);

        XmlConfig config = AdminConfig.getInstance();

        setLookAndFeel(config.getLookAndFeel());
        super.launch(Toolbox.getImage(Toolbox.getResourceBundle().getString("FRAME_ICON_ADMIN_GIF")),
                6159,
                config.getLoginUserName());
        config.setLoginUserName(super.getUserName());

        // When authentication or the license check fails, launch calls closeApplication, which
        // sets adminClosing. If the taskbar is running, the process does not exit, so this check
        // keeps the frame from opening.
        if (!isAdminClosing()) Toolbox.setAdminFrame(FrameAdminFactory.create(this));

        if (Toolbox.getSplashWindow() != null) {
            Toolbox.getSplashWindow().close();
            Toolbox.setSplashWindow(null);
        }
    }

    private void checkPartnerExportArg(String[] args) {
        if (args == null || args.length <= 0) return;
        for (int i = 0; i < args.length; i++) {
            if ("-allowpartnerexport".equalsIgnoreCase(args[i]))
                partnerExportAllowed = true;
        }
    }

    public static boolean isPartnerExportAllowed() {
        return partnerExportAllowed;
    }
}
