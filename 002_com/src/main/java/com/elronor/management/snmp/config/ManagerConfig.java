/*
 * Wraps the SNMP configuration document (the inherited document field) with operations on the
 * Manager children of the root's ManagerList, each holding hostIPAddress and hostPort texts. A
 * manager is found by exact string equality on hostIPAddress, walking the list in order, so every
 * Manager element needs a hostIPAddress child. toXmlString adds or refreshes an
 * encodedHostIPAddress child on each manager before serializing. The two ...ManagerXml methods
 * build standalone one-manager documents for the servlet's add and edit forms.
 */
package com.elronor.management.snmp.config;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import com.elronor.management.ManagementException;
import com.elronor.management.mpe.config.ConfigurationDocument;

/**
 * SNMP configuration document with access to its list of managers.
 */
public class ManagerConfig extends ConfigurationDocument {

	public ManagerConfig(String configPath)	throws ManagementException {
		super(configPath);
	}
	
	/**
	 * Returns the first matching manager's hostPort text, or null when no manager has this IP.
	 */
	public String getManagerPort (String hostIp) {
		Iterator iter		= document.getRootElement().getChild("ManagerList").getChildren().iterator();
		Element ele			= null;
		while (iter.hasNext()) {
			ele	= (Element) iter.next(); 
			if (ele.getChildText("hostIPAddress").equals(hostIp)) {
				return ele.getChildText("hostPort");
			}
		}
		
		return null;
	}
	
	/**
	 * Changes every entry whose IP matches, not just the first; adds nothing when none match, and
	 * needs a hostPort child on each match.
	 */
	public void updateManagerPort(String ip, String port) {

		Element managerList = document.getRootElement().getChild("ManagerList");
		Iterator managersXmlIter = managerList.getChildren().iterator();
		Element manager		= null;
		while (managersXmlIter.hasNext()) {
			manager = (Element) managersXmlIter.next();
			if (manager.getChildText("hostIPAddress").equals(ip)) {
				manager.getChild("hostPort").setText(port);
			}
		}	
	}
	
	/**
	 * Template for a new manager: empty IP and port 162, the standard SNMP trap port; null if
	 * serialization fails.
	 */
	public String getAddManagerXml () {
		Element manager = new Element ("Manager");
		manager.setAttribute("action","add");
		Element hostIPEle = new Element("hostIPAddress");
		Element hostPortEle = new Element ("hostPort");
		manager.addContent(hostIPEle);
		hostPortEle.setText("162");
		manager.addContent(hostPortEle);
		Document manDoc = new Document (manager);
		try {
			StringWriter msgStr = new StringWriter();
			XMLOutputter xmlOutputter = new XMLOutputter();
			xmlOutputter.output (manDoc, msgStr); 
			return msgStr.toString();
		}
		catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Insert-or-update keyed by IP: an existing IP only has its port replaced, so no duplicate
	 * entry is created this way.
	 */
	public void saveManager (String hostIPAddress, String port) {
		if (hasManager(hostIPAddress)) {
			updateManagerPort(hostIPAddress, port);
		}
		else {
			Element manager = new Element ("Manager");
			Element hostIPEle = new Element ("hostIPAddress");
			Element hostPortEle = new Element ("hostPort");
			hostIPEle.setText(hostIPAddress);
			hostPortEle.setText(port);
			manager.addContent(hostIPEle);
			manager.addContent(hostPortEle);
			document.getRootElement().getChild("ManagerList").addContent(manager);
		}
		
	}
	
	/**
	 * Stops at the first match.
	 */
	public boolean hasManager (String hostIp) {
		Iterator iter = document.getRootElement().getChild("ManagerList").getChildren().iterator();
		boolean success = false;
		Element ele = null; 
		while (iter.hasNext() && !success) {
			ele = (Element) iter.next();
			if (ele.getChildText("hostIPAddress").equals(hostIp)) {
				success = true;
			}
		}
		return success;		
	}
	
	/**
	 * Removing through the iterator edits the live JDOM child list, so all entries with this IP
	 * go, duplicates included.
	 */
	public void removeManager (String hostIp) {
		Element managerList	= document.getRootElement().getChild("ManagerList");
		List managersXml	= managerList.getChildren();

		Iterator iter	= managersXml.iterator();
		Element ele		= null;

		while (iter.hasNext()) {
			ele	= (Element) iter.next(); 
			if (ele.getChildText("hostIPAddress").equals(hostIp)) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Rewritten on every call so the encoded value follows any edits to hostIPAddress; the
	 * one-argument URLEncoder.encode uses the platform default charset.
	 */
	private void encodeHostIPAddresses() {
		Element managerList	= document.getRootElement().getChild("ManagerList");
		List managersXml	= managerList.getChildren();
		Element ele			= null;
		Element encodedEle = null;

		Iterator ii = managersXml.iterator();

		while (ii.hasNext()) {
			ele	= (Element) ii.next(); 
			encodedEle	= ele.getChild ("encodedHostIPAddress");
			if (encodedEle == null) {
				encodedEle = new Element ("encodedHostIPAddress");
				encodedEle.setText  (URLEncoder.encode(ele.getChildText("hostIPAddress")));
				ele.addContent(encodedEle);
				
			}
			else {
				encodedEle.setText  (URLEncoder.encode(ele.getChildText("hostIPAddress")));
			}
		}
	}
	
	/**
	 * Mutates the document before serializing, and is synchronized so the encoding pass and the
	 * output happen as one step; null on failure.
	 */
	public synchronized String toXmlString() {
		encodeHostIPAddresses();
		try {
			return super.toXmlString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Edit-form document with the IP, its URL-encoded form and the port currently stored for that
	 * IP.
	 */
	public String getEditManagerXml (String ip) {
		Element manager = new Element ("Manager");
		manager.setAttribute("action","edit");
		Document manDoc = new Document (manager);
		String port		= getManagerPort(ip);
		Element hostIPEle = new Element ("hostIPAddress");
		hostIPEle.setText(ip);
		Element encodeEle = new Element ("encodedHostIPAddress");
		encodeEle.setText(URLEncoder.encode(ip));
		Element hostPortEle = new Element ("hostPort");
		hostPortEle.setText(port);
		manager.addContent(hostIPEle);
		manager.addContent(encodeEle);
		manager.addContent(hostPortEle);
		
		try {
			StringWriter msgStr = new StringWriter();
			XMLOutputter xmlOutputter = new XMLOutputter();
			xmlOutputter.output (manDoc, msgStr); 
			return msgStr.toString();
		}
		catch (Exception e) {
			return null;
		}		
	}
}
