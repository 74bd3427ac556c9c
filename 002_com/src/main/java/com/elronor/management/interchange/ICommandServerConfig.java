/*
 * Configuration that CommandServer.init reads once. Both intervals are in minutes, and a null
 * proxy URL means the server works without a command proxy.
 */
package com.elronor.management.interchange;

import java.util.Date;

public interface ICommandServerConfig
{
	public boolean isEnabled();

	public String[] getOrganizationNames();

	public String getApplicationName();

	public String getCommandServerUrl();

	public String getCommanderUrl();

	public String getCommandProxyUrl();

	public int getCommandProxyPollingInterval();

	public int getHeartBeatPushInterval();

	public Date getAliveSince();

	public String getLogPropertiesFileName();
}
