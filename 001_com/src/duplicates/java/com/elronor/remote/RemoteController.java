package com.elronor.remote;

import com.elronor.cybervan.controller.CyberVanController;

import java.util.Vector;

/**
 * Adapter for Controller component to allow remote SOAP access through Remote Router
 * 
 */
public class RemoteController {
    /**
     * Creates a new instance of RemoteController
     */
    public RemoteController() {
    	super();
    }

	/**
	 * Ping the HttpSOAPRouter for connectivity.
	 * 
	 * @return	Always returns <code>true</code>
	 */
	public boolean ping() { return true; }

	public String getVersion() {
		return CyberVanController.instance().getVersion();
	}

	public String getBuildNumber() {
		return CyberVanController.instance().getBuildNumber();
	}

	public void notifyChange() {
		CyberVanController.instance().notifyChange();
	}

	public void runArchiver() {
		CyberVanController.instance().runArchiver();
	}

	public void clearAlerts() {
		CyberVanController.instance().clearAlerts();
	}

	public void updatePartners(String covalentId, String[] companyIds, int cmd, boolean refreshHost) {
		int len = companyIds.length;
		Vector venderIds = new Vector(len);
		
		for (int i=0; i < len; i++) {
			venderIds.addElement(companyIds[i]);
		}
		
		CyberVanController.instance().updatePartners(covalentId, venderIds, cmd, refreshHost);
	}
}
