/*
 * Exposes the configuration operations (find, get, set and remove for companies and partners) as
 * an adapter over a single shared ConfigApiDispatcher. Each operation follows the same order. It
 * checks the license, logs the request, delegates to one dispatcher method, logs the response and
 * returns the dispatcher's element unchanged. The overloads without an organization id forward
 * null for it. When the license check fails, a ServerException is thrown before any logging or
 * dispatch happens.
 */
package com.elronor.remote;

import com.elronor.cybervan.api.ConfigurationApi;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.configapi.ConfigApiDispatcher;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.xml.jdomutils.XmlUtils;

import org.w3c.dom.Element;

/**
 * Soap Adapter for ConfigurationApi
 * 
 */
public class RemoteConfigurationApi implements ConfigurationApi {
	/**
	 * Created along with the adapter, so every call on one instance goes through the same
	 * dispatcher object.
	 */
	private ConfigApiDispatcher requestHandler = new ConfigApiDispatcher();
	
    /**
     * Creates a new instance of RemoteConfigurationApi
     */
    public RemoteConfigurationApi() {
    	super();
    }

    public Element findCompanies(Element parameters) throws AuthenticationException, InvalidQueryException, ServerException {
		// The operation name is used only as a label on the event logged when the license check
		// fails.
		ensureLicenseAllows("findCompanies");

		String clsname = "RemoteConfigurationApi.findCompanies";
		log(clsname + " request", parameters);
		// The request and response log lines bracket this call, so debug output shows both the
		// input and the output of each operation.
		Element response = requestHandler.processCommunityQuery(parameters);
		log(clsname + " response", response);

		return response;
	}
	
	public Element findPartners(Element parameters) throws AuthenticationException, InvalidQueryException, ServerException {
		ensureLicenseAllows("findPartners");
		
		String clsname = "RemoteConfigurationApi.findPartners";
		log(clsname + " request", parameters);
		Element response = requestHandler.listPartnerGroups(parameters);
		log(clsname + " response", response);
		
		return response;
	}

	public Element getCompanyProfiles(Element parameters, String orgId) throws AuthenticationException, InvalidFormatException, ServerException {
		// Passes a null home organization id. The license check and logging happen in the
		// three-argument overload, so they run once per call.
		return getCompanyProfiles(parameters, orgId, null);
	}
	
	public Element getCompanyProfiles(Element parameters, String orgId, String homeOrgId) throws AuthenticationException, InvalidFormatException, ServerException {
		ensureLicenseAllows("getCompanyProfiles");
		
		String clsname = "RemoteConfigurationApi.getCompanyProfiles";
		log(clsname + " request", parameters);
		Element response = requestHandler.getOrganizationsByIds(parameters, orgId, homeOrgId);
		log(clsname + " response", response);
		
		return response;
	}

	public Element getPartnerProfiles(Element parameters, String homeOrgId) throws AuthenticationException, InvalidFormatException, ServerException {
		ensureLicenseAllows("getPartnerProfiles");
		
		String clsname = "RemoteConfigurationApi.getPartnerProfiles";
		log(clsname + " request", parameters);
		Element response = requestHandler.getOrganizationData(parameters, homeOrgId);
		log(clsname + " response", response);
		
		return response;
	}

	public Element removeCompanies(Element parameters) throws AuthenticationException, InvalidFormatException, ServerException {
		ensureLicenseAllows("removeCompanies");
		
		String clsname = "RemoteConfigurationApi.removeCompanies";
		log(clsname + " request", parameters);
		Element response = requestHandler.removeCompanyOrganizations(parameters);
		log(clsname + " response", response);
		
		return response;
	}

	public Element removePartners(Element parameters) throws AuthenticationException, InvalidFormatException, ServerException {
		ensureLicenseAllows("removePartners");
		
		String clsname = "RemoteConfigurationApi.removePartners";
		log(clsname + " request", parameters);
		Element response = requestHandler.removeOrganizations(parameters);
		log(clsname + " response", response);
		
		return response;
	}

	public Element setCompanyProfiles(Element parameters) throws AuthenticationException, InvalidFormatException, ServerException {
		// Passes a null organization id. The license check happens in the two-argument overload.
		return setCompanyProfiles(parameters, null);
	}
	
	public Element setCompanyProfiles(Element parameters, String orgId) throws AuthenticationException, InvalidFormatException, ServerException {
		ensureLicenseAllows("setCompanyProfiles");
		
		String clsname = "RemoteConfigurationApi.setCompanyProfiles";
		log(clsname + " request", parameters);

		// Any Throwable from the dispatcher is printed. AuthenticationException,
		// InvalidFormatException and ServerException are rethrown unchanged. Any other Throwable,
		// such as a RuntimeException or Error, makes this method return null instead of
		// propagating, so callers can receive a null response.
		try {
			Element response = requestHandler.setOrganizationsData(parameters, orgId);
			log(clsname + " response", response);
			
			return response;
		} catch (Throwable t) {
			t.printStackTrace();

			if (t instanceof AuthenticationException) {
				throw (AuthenticationException) t;
			} else if (t instanceof InvalidFormatException) {
				throw (InvalidFormatException) t;
			} else if (t instanceof ServerException) {
				throw (ServerException) t;
			} else {
				return null;
			}
		} 
	}
	
	public Element setPartnerProfiles(Element parameters) throws AuthenticationException, InvalidFormatException, ServerException {
		ensureLicenseAllows("setPartnerProfiles");

		String clsname = "RemoteConfigurationApi.setPartnerProfiles";
		log(clsname + " request", parameters);
		Element response = requestHandler.setOrganizationData(parameters);
		log(clsname + " response", response);

		return response;
	}

	private void ensureLicenseAllows(String operation) throws ServerException {
		// The license counts as allowing the operation only when License reports it as encrypted.
		// Otherwise an event with code 4004 and a renewal hint is logged with the exception
		// attached, and that same exception is thrown.
		if (!License.getInstance().isEncrypted()) {
			String message = EventConstants.EVENT_PMAPI_UNLICENSED;
			ServerException se = new ServerException(message);
			EventLogger.logEvent(null, null, 
					EventConstants.SOURCE_PMAPI, "RemoteConfigurationApi", operation, message, 
					4004, "Obtain a new license from your vendor.", 
					null, se, true);
			throw se;
		}
	}
	
	private void log(String msg, Element parameters) {
		// Nothing is printed unless debug flag 131072 is enabled, so with the flag off this method
		// has no effect.
		if (DebugFlags.isEnabled(131072)) {
			System.out.println("[debugapi] " + msg + "\n");
			// A failure while converting the element is printed and swallowed, so debug logging
			// never interrupts the API call that requested it.
			try {
				XmlUtils.fromDom4j(parameters);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			System.out.println("\n[debugapi] " + msg);
		}
	}
}
