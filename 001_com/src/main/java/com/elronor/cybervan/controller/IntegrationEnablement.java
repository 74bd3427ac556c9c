package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.meta.ServerMeta;

import java.util.Vector;

/**
 * This class will provide a description of what types of data have been configured for the current
 * profile.
 */
class IntegrationEnablement {
	/**
	 * A null enabledTypes means the component is disabled; isEnabled tests for null, not for
	 * emptiness.
	 */
	private Vector enabledTypes;
	/**
	 * Filled only for components other than "1" and "2". For those two it stays null, so accepts
	 * must get a blank direction there.
	 */
	private Vector binaryTypes;
	private final IntegrationConfigLoader owner;

	/** 
	 * Initiated the IntegrationEnabledClass. This class describes the type of integration(FTP, MQ
	 * Series etc) that are enabled for this profile as well as what documents and formats are
	 * enabled.
	 */
	public IntegrationEnablement(IntegrationConfigLoader ownerRef, String component) {
		owner = ownerRef;
		try {
			// Components "1" and "2" need only a configuration row, and then list the single entry
			// "ALL".
			if (component.equals("1") || component.equals("2")) {
				if (hasConfiguration(component)) {
					enabledTypes = new Vector();
					enabledTypes.addElement("ALL");
				}
			} else {
				// Other components first need the system-wide active row, then one row per enabled
				// type for this partner and component.
				if (isSystemEnabled()) {
					DbRecord row =
						DbTable.loadRowByTwoColumns(
							15104,
							15104,
							IntegrationConfigLoader.getProfile(owner).getPartnerId(),
							15107,
							component);
					DbTable table = null;
					String myType = null;
					if (row != null) {
						enabledTypes = new Vector();
						binaryTypes = new Vector();
						table = row.getTable();
					}

					while (row != null) {
						myType = row.getValue(15105);
						enabledTypes.addElement(myType);
						// Only BINARY rows add a direction, and directions are pooled regardless
						// of type.
						if (myType.equals("BINARY")) {
							binaryTypes.addElement(row.getValue(15106));
						}
						row = table.nextRow();
					}
				}
			}
		} catch (Exception except) {
			// A failure keeps whatever was built. If it happens before any row is read, the
			// component reads as disabled.
			EventLogger.logEvent(
				IntegrationConfigLoader.getProfile(owner),
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationEnabled",
				"IntegrationEnabled",
				EventConstants.EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION,
				7030,
				null,
				null,
				except,
				true);
		}
	}

	/**
	 * This method is used to determine if a profile has been configured for this integration. The
	 * current partner id and the given component are looked up together.
	 */
	public boolean hasConfiguration(String component) {
		return (
			DbTable
				.loadRowByTwoColumns(
					11264,
					11264,
					IntegrationConfigLoader.getProfile(owner).getPartnerId(),
					11284,
					component) != null);
	}

	/**
	 * This method is used to determine if a system is enabled. If the system is enabled then all the
	 * components can be enabled.
	 */
	public boolean isSystemEnabled() {
		return (
			DbTable
				.loadRowByTwoColumns(
					11264,
					11264,
					IntegrationConfigLoader.getProfile(owner).getPartnerId(),
					11284,
					ServerMeta.DEFAULT_ACTIVE_VALUE)
				!= null);
	}

	/**
	 * Determines whether any types were loaded for this component.
	 */
	public boolean isEnabled() {
		boolean rc = false;
		if (null != enabledTypes) {
			rc = true;
		}
		return rc;
	}

	/**
	 *  Determine if a specific type is enabled.
	 */
	public boolean isTypeListed(String type) {
		boolean rc = false;
		if (null != enabledTypes) {
			rc = enabledTypes.contains(type);
		}
		return rc;
	}

	/**
	 *  Determine if a type is enabled and its direction, when given, is one of the binary directions.
	 */
	public boolean accepts(String type, String direction) {
		boolean rc = false;
		if (isTypeListed(type)) {
			// A null or blank direction accepts any listed type. Otherwise the direction must be
			// one recorded for a BINARY row, whatever the requested type.
			if (null == direction || direction.trim().equals("")) {
				rc = true;
			} 
			else if (binaryTypes.contains(direction)) {
				rc = true;
			}
		}
		return rc;
	}

	/**
	 * This method is used to return the list of enabled types for this system.
	 */
	public Vector getEnabledTypes() {
		return enabledTypes;
	}

	/**
	 * This method is used to return the list of directions enabled for binary types.
	 */
	public Vector getBinaryTypes() {
		return binaryTypes;
	}
}
