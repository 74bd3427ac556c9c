/*
 * Supplies the management layer's command-server settings, mostly by forwarding to the company
 * registry, with fixed values for the log locations and the heartbeat interval. The application
 * name is built once from several text and version sources and then reused for the life of the
 * object.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.ui.ListPanel;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.management.interchange.ICommandServerConfig;

import java.util.Date;

public class CommandServerConfig implements ICommandServerConfig {

	/**
	 * Created together with this object from the shared database connection; only
	 * getApplicationName reads from it.
	 */
	private SocketTimeoutConfiguration documentStore = new SocketTimeoutConfiguration(Toolbox.getDbConnection());

	// Cache where we save the application name string
	private StringBuffer applicationNameCache;

	/**
	 * Enabled exactly when the commander URL is non-null and non-empty; the command server URL
	 * plays no part here.
	 */
	public boolean isEnabled() {
		String cmdUrl = getCommanderUrl();
		if (cmdUrl == null || cmdUrl.length() == 0)
			return false;
		return true;
	}

	public String[] getOrganizationNames() {
		String company[] = new String[0];

		// Hold the list's monitor so it can't change in the middle of this call
		synchronized (CompanyRegistry.companies) {
			int k = CompanyRegistry.companies.size();
			// Sized inside the lock, so the count and the indexed reads below see the same list
			// contents.
			company = new String[k];
			for (int i = 0; i < k; i++) {
				Company c = (Company) CompanyRegistry.companies.elementAt(i);
				company[i] = c.getName();
			}
		}
		return company;
	}

	public String getApplicationName() {
		// Built on the first call only, so later changes to the product name or version sources
		// are not reflected. The four parts appear in order (text, product name, version, build
		// number), separated by single spaces.
		if (applicationNameCache == null) {
			applicationNameCache = new StringBuffer();
			applicationNameCache.append(documentStore.getText(6173));
			applicationNameCache.append(" ");
			applicationNameCache.append(LicenseEdition.getProductName());
			applicationNameCache.append(" ");
			applicationNameCache.append(ListPanel.getVersionProperty("Version", ServerStats.getVersion()));
			applicationNameCache.append(" ");
			applicationNameCache.append(ListPanel.getVersionProperty("BuildNumber", ORMLib.getText("cyc_id_1_378")));
		}

		return applicationNameCache.toString();
	}

	public String getCommandServerUrl() {
		return CompanyRegistry.getCommandServerUrl();
	}

	public String getCommanderUrl() {
		return CompanyRegistry.getCommanderUrl();
	}

	public String getCommandProxyUrl() {
		String s = CompanyRegistry.getCommandProxyUrl();
		// An empty proxy URL is reported as null, so callers only need to test for null.
		if (s.length() == 0)
			s = null;
		return s;
	}

	public int getCommandProxyPollingInterval() {
		return CompanyRegistry.getCommandProxyPollingInterval();
	}

	public Date getAliveSince() {
		// The start time is read as milliseconds since the epoch and wrapped in a new Date on
		// every call.
		return new Date(Toolbox.getTimeStarted());
	}

	public String getLogDirectory() {
		// This relative path, like the properties file name below, resolves against the process
		// working directory.
		return "./logs";
	}

	/**
	 * @see ICommandServerConfig#getHeartBeatPushInterval()
	 */
	public int getHeartBeatPushInterval() {
		return 1;
	}

	/**
	 * @see ICommandServerConfig#getLogPropertiesFileName()
	 */
	public String getLogPropertiesFileName() {
		return "./etc/management.logging.properties";
	}
}
