package com.elronor.cybervan.helper;

import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.management.interchange.ICommandServerConfig;

import java.util.Date;
import java.util.Properties;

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
	
	// The status monitor settings of the system record (6203 to 6206), which
	// SystemParameters loads into ControllerState.
	public String getCommandServerUrl(){
		return ControllerState.getClientId();
	} // end getCommandServerUrl

	public String getCommanderUrl(){
		return ControllerState.getUserName();
	} // end getCommanderUrl
	
	// A command proxy that management.util.ProxyConfigTool added to commandserver.properties
	// (on the class path) comes before the one of the settings.
	public String getCommandProxyUrl(){
		String proxyUrl = ControllerState.getTopic();
		try{
			Properties props = new Properties();
			props.load(ClassLoader.getSystemResourceAsStream("commandserver.properties"));
			proxyUrl = props.getProperty("commandProxyURL", proxyUrl);
		}catch(Exception noFile){
		}
		if (proxyUrl.length() == 0) proxyUrl = null;
		return proxyUrl;
	} // end getCommandProxyUrl
	
	public int getCommandProxyPollingInterval(){
		return ControllerState.getSubscription();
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
