package com.elronor.cybervan.helper;

import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.management.interchange.ICommandServerConfig;

import java.util.Date;

public class CommandServerConfig implements ICommandServerConfig{

	private StringBuffer applicationName;

	public boolean isEnabled(){
		String commanderUrl = getCommanderUrl();
		if (commanderUrl == null || commanderUrl.length() == 0) return false;
		return true;
	} // end isEnabled

	public String[] getOrganizationNames(){
    synchronized(CompanyRegistry.companies){
      String[] names = new String[0];
      int maxCompanies = CompanyRegistry.companies.size();
      names = new String[maxCompanies];
      for (int count = 0; count < maxCompanies; count++){
        names[count] = ((Company)CompanyRegistry.companies.elementAt(count)).getName();
      }
      return names;
		}
	} // end getOrganizationNames
	
	public String getApplicationName(){
		if(applicationName==null){
			applicationName = new StringBuffer();
			applicationName.append(SystemSettings.getInstance().getSetting6173());
			applicationName.append(" ");
			applicationName.append(License.getInstance().getProductVersion());
			applicationName.append(" ");
			applicationName.append(VersionInfo.getInstance().getVersion());
			applicationName.append(" ");
			applicationName.append(VersionInfo.getInstance().getDefaultBuildNumber());
		}	
		return applicationName.toString();
	} 
	
	public String getCommandServerUrl(){
		return CompanyRegistry.getLastSource();
	} // end getCommandServerUrl

	public String getCommanderUrl(){
		return CompanyRegistry.getLastError();
	} // end getCommanderUrl
	
	public String getCommandProxyUrl(){
		String proxyUrl = CompanyRegistry.getLastMessage();
		if (proxyUrl.length() == 0) proxyUrl = null;
		return proxyUrl;
	} // end getCommandProxyUrl
	
	public int getCommandProxyPollingInterval(){
		return CompanyRegistry.getLastStatus();
	} // end getCommandProxyPollingInterval
	
	public Date getAliveSince(){
		return new Date(Toolbox.getTimeStarted());
	} // end getAliveSince
	
	public String getLogDirectory(){
    return "./logs";
	} // end getLogDirectory
	
	public int getHeartBeatPushInterval(){
    return 1;
	} // end getHeartBeatPushInterval
	
	public String getLogPropertiesFileName(){
    return "./etc/management.logging.properties";
	} // end getLogPropertiesFileName

} // end CommandServerConfig
