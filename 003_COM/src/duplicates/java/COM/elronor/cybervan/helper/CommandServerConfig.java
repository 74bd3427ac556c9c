/*
 * Supplies the management settings defined by ICommandServerConfig. Most values are read live from
 * ControllerState on each call, and a few are fixed constants. The application name is built once,
 * from document text, product info, version and build number, and then reused. The constructor
 * opens a DocParameters over the Toolbox database connection, which only getApplicationName reads.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.CompanyController;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.document.DocParameters;
import com.elronor.cybervan.ui.FieldFormatter;
import com.elronor.cybervan.util.DbStats;
import com.elronor.management.interchange.ICommandServerConfig;

import java.util.Date;

public class CommandServerConfig implements ICommandServerConfig {

    /**
     * Created in the constructor and read only to fetch the text that starts the application name.
     */
    private DocParameters documentManager;

    public CommandServerConfig() {
        documentManager = new DocParameters(Toolbox.getDbConnection());
    }

    /**
     * Enabled when a commander URL is configured.
     */
    public boolean isEnabled() {
        String url = getCommanderUrl();
        // Null and the empty string both count as disabled, so a URL of "" turns the feature off.
        boolean enabled = (url != null && url.length() != 0);
        return enabled;
    }

    /**
     * Returns the organization names of all companies.
     * @return organization names
     */
    public String[] getOrganizationNames() {
        String[] str = new String[0];
        // Locks the shared companies list so its size and elements stay consistent while they are
        // copied; with no companies the result is an empty array.
        synchronized(ControllerState.companies) {
            int size = ControllerState.companies.size();
            String[] orgName = new String[size];
            for(int i=0;i<size;i++) {
                CompanyController cont = (CompanyController)ControllerState.companies.elementAt(i);
                orgName[i] = cont.getOrganizationName();
            }
            return orgName;
        }
    }

    /**
     * Null until the first getApplicationName call; later calls return the cached text, so version
     * or product name changes after that call are not picked up.
     */
    private StringBuffer applicationNameBuffer;

    /**
     * Builds the application name once and caches it.
     */
    public String getApplicationName() {
        if (applicationNameBuffer == null) {
            applicationNameBuffer = new StringBuffer();
            // Parts are joined with single spaces in this order: document string, product name,
            // formatted version, formatted build number.
            applicationNameBuffer.append(documentManager.getString(6173));
            applicationNameBuffer.append(" ");
            applicationNameBuffer.append(ProductInfo.getProductName());
            applicationNameBuffer.append(" ");
            applicationNameBuffer.append(FieldFormatter.format("Version", DbStats.getVersion()));
            applicationNameBuffer.append(" ");
            applicationNameBuffer.append(FieldFormatter.format("BuildNumber", ORMLib.getText("cyc_id_1_378")));
        }
        return applicationNameBuffer.toString();
    }

    public String getCommandServerUrl() {
        return ControllerState.getCommandServerUrl();
    }

    public String getCommanderUrl() {
        return ControllerState.getCommanderUrl();
    }

    /**
     * @return the command proxy URL, or null when it is empty
     */
    public String getCommandProxyUrl() {
        String value = ControllerState.getCommandProxyUrl();
        // An empty proxy URL becomes null, so callers need only one check for "no proxy".
        if (value.length() == 0) {
            value = null;
        }
        return value;
    }

    public int getCommandProxyPollingInterval() {
        return ControllerState.getCommandProxyPollingInterval();
    }

    public Date getAliveSince() {
        // Builds a new Date on each call from the Toolbox start time, read as milliseconds since
        // the epoch.
        return new Date(Toolbox.getTimeStarted());
    }

    // fixed configuration values
    public String getLogDirectory(){
        // Relative path, resolved against the process working directory.
        return "./logs";
    }

    public int getHeartBeatPushInterval(){
        return 1;
    }

    public String getLogPropertiesFileName(){
        return "./etc/management.logging.properties";

    }
}
