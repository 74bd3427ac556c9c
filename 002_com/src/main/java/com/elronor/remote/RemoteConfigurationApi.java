/*
 * Checks the license, logs, and forwards each configuration operation to one shared service. Every
 * public method first calls ensureLicenseAllows, then logs the request XML when API debugging is
 * on. It then hands the request to the matching ConfigApiService method, logs the response Element
 * and returns it unchanged. An unlicensed installation stops each call before anything is logged
 * or sent to the service. setCompanyProfiles is the only method that catches throwables from the
 * service.
 */
package com.elronor.remote;

import com.elronor.cybervan.api.ConfigurationApi;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.configapi.ConfigApiService;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.xml.jdomutils.XmlUtils;

import org.w3c.dom.Element;

/**
 * This object handles all the RPCs for the configuration API.
 */
public class RemoteConfigurationApi implements ConfigurationApi
{
	/**
	 * The one handler built by the constructor and used by every call on this object. Each
	 * operation maps to one of its methods, for example findCompanies to queryProfiles and
	 * getCompanyProfiles to getCompanyData.
	 */
	private ConfigApiService requestHandler;

	public RemoteConfigurationApi()
		{this.requestHandler=new ConfigApiService();}

	public Element findCompanies(Element xml)
		throws AuthenticationException, InvalidQueryException, ServerException
	{
		// The license check comes first, so an unlicensed call throws ServerException before the
		// request is logged.
		ensureLicenseAllows("findCompanies");
		String name="RemoteConfigurationApi.findCompanies";
		log(name+" request",xml);
		// The work is done by queryProfiles, but the log lines still carry the findCompanies name.
		Element out=requestHandler.queryProfiles(xml);
		log(name+" response",out);
		return out;
	}

	public Element findPartners(Element xml)
		throws AuthenticationException, InvalidQueryException, ServerException
	{
		ensureLicenseAllows("findPartners");
		String name="RemoteConfigurationApi.findPartners";
		log(name+" request",xml);
		Element out=requestHandler.queryPartners(xml);
		log(name+" response",out);
		return out;
	}

	public Element getCompanyProfiles(Element xml, String id)
		throws AuthenticationException, InvalidFormatException, ServerException
	{
		ensureLicenseAllows("getCompanyProfiles");
		String name="RemoteConfigurationApi.getCompanyProfiles";
		log(name+" request",xml);
		// The id string goes to the service beside the request XML without being checked here.
		Element out=requestHandler.getCompanyData(xml,id);
		log(name+" response",out);
		return out;
	}

	public Element getPartnerProfiles(Element xml, String id)
		throws AuthenticationException, InvalidFormatException, ServerException
	{
		ensureLicenseAllows("getPartnerProfiles");
		String name="RemoteConfigurationApi.getPartnerProfiles";
		log(name+" request",xml);
		Element out=requestHandler.getPartnerData(xml,id);
		log(name+" response",out);
		return out;
	}

	public Element removeCompanies(Element xml)
		throws AuthenticationException, InvalidFormatException, ServerException
	{
		ensureLicenseAllows("removeCompanies");
		String name="RemoteConfigurationApi.removeCompanies";
		log(name+" request",xml);
		Element out=requestHandler.removeCompanies(xml);
		log(name+" response",out);
		return out;
	}

	public Element removePartners(Element xml)
		throws AuthenticationException, InvalidFormatException, ServerException
	{
		ensureLicenseAllows("removePartners");
		String name="RemoteConfigurationApi.removePartners";
		log(name+" request",xml);
		Element out=requestHandler.removePartners(xml);
		log(name+" response",out);
		return out;
	}

	public Element setCompanyProfiles(Element xml)
		throws AuthenticationException, InvalidFormatException, ServerException
	{
		// Only the declared exceptions are passed on; anything else is printed and null returned.
		ensureLicenseAllows("setCompanyProfiles");
		String name="RemoteConfigurationApi.setCompanyProfiles";
		log(name+" request",xml);
		try {
			Element out=requestHandler.setCompanyData(xml);
			log(name+" response",out);
			return out;
		}
		catch (Throwable t) {
			t.printStackTrace();
			// The catch takes Throwable, so instanceof picks out the declared types and the casts
			// let the compiler accept the rethrow.
			if (t instanceof com.elronor.idk.authentication.AuthenticationException)
				throw (AuthenticationException) t;
			else if (t instanceof InvalidFormatException)
				throw (InvalidFormatException) t;
			else if (t instanceof ServerException)
				throw (ServerException) t;
			return null;
		}
	}

	public Element setPartnerProfiles(Element xml)
		throws AuthenticationException, InvalidFormatException, ServerException
	{
		ensureLicenseAllows("setPartnerProfiles");
		String name="RemoteConfigurationApi.setPartnerProfiles";
		log(name+" request",xml);
		Element out=requestHandler.setPartnerData(xml);
		log(name+" response",out);
		return out;
	}

	/**
	 * Does nothing when License reports encrypted. Otherwise it logs an unlicensed event with code
	 * 4004 under the given operation name, then throws the same ServerException it passed to the
	 * logger.
	 */
	private void ensureLicenseAllows(String operation) throws ServerException
	{
		if (!License.getInstance().isEncrypted()) {
			String message=EventConstants.EVENT_PMAPI_UNLICENSED;
			ServerException se=new ServerException(message);
			EventLogger.logEvent(null,null,EventConstants.SOURCE_PMAPI,"RemoteConfigurationApi",operation,message,
				4004,"Obtain a new license from your vendor.",null,se,true);
			throw se;
		}
	}

	/**
	 * Prints nothing unless DEBUG_API is enabled. The name is printed before and after the element
	 * dump so the XML stands between two marker lines. A failure while printing is only traced, so
	 * logging cannot make the API call fail.
	 */
	private void log(String name, Element xml)
	{
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_API)) {
			System.out.println("[debugapi] "+name+"\n");
			try {
				XmlUtils.printDomElement(xml);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("\n[debugapi] "+name);
		}
	}
}
