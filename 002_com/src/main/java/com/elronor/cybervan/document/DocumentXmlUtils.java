/*
 * Static helpers that read organization profile XML through JDOM and push certificate states into
 * the database. findBrokerId and findRoutingId search an organization element for a community's
 * broker id and for a preferred routing id. loadCertificate builds a CrossworksCertificate from an
 * OrganizationCertificate. importCertificates walks the organization's certificate state entries
 * and hands each one to updateCertificateState, which maps the state text to a number and writes
 * it to matching certificate rows.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.OrganizationCertificate;
import com.elronor.xml.jdomutils.XmlUtils;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class DocumentXmlUtils {

	
	//prevent instantiation.
	private DocumentXmlUtils(){}
	
	/**
	 * Searches the direct children of the first COMMUNITIES descendant and stops at the first one
	 * whose COMMUNITY_ID attribute equals communityIdValue. That match decides the result, so it
	 * returns null when the match has no BROKER_ID child. communityIdValue is dereferenced, so it
	 * must not be null.
	 */
	public static String findBrokerId( Element organization, String communityIdValue )
	{
		Element communitiesElement = XmlUtils.findDescendant(organization, COPConstant.COMMUNITIES.getValue());
		if( communitiesElement == null )
			return null;
		Namespace namespace = communitiesElement.getNamespace();
		for( Iterator iter = communitiesElement.getChildren().iterator(); iter.hasNext(); )
		{
			Element community = (Element) iter.next();
			Attribute communityIdAttribute = community.getAttribute(COPConstant.COMMUNITY_ID.getValue());
			if( communityIdAttribute != null && communityIdValue.equals(communityIdAttribute.getValue()) )
			{
				Element brokerIdElement = community.getChild(COPConstant.BROKER_ID.getValue(), namespace);
				if( brokerIdElement != null )
					return brokerIdElement.getText();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Keeps the first text of each type among the ROUTING_ID children, then prefers EDI, then
	 * EDIFACT, then DUNS; children with no TYPE attribute are skipped. For children DUNS "d1",
	 * EDIFACT "e1", EDIFACT "e2" the result is "e1".
	 */
	public static String findRoutingId( Element organization, Namespace namespace )
	{
		// A null namespace falls back to the organization's own, so the ROUTING_IDS search and the
		// child lookup share one namespace.
		if( namespace == null )
			namespace = organization.getNamespace();
			
		Element routingIds = XmlUtils.findDescendantInNamespace(organization, COPConstant.ROUTING_IDS.getValue(), namespace);
		if( routingIds == null )
			return null;
		String routingEdi = null;
		String routingEdifact = null;
		String routingDuns = null;
		for( Iterator iter = routingIds.getChildren(COPConstant.ROUTING_ID.getValue(), namespace).iterator(); iter.hasNext(); )
		{
			Element routingId = (Element) iter.next();
			Attribute typeAttr = routingId.getAttribute(COPConstant.TYPE.getValue());
			if( typeAttr != null )
			{
				String type = typeAttr.getValue();
				if( COPConstant.EDI.equals(type) && routingEdi == null )
					routingEdi = routingId.getText();
				if( COPConstant.EDIFACT.equals(type) && routingEdifact == null )
					routingEdifact = routingId.getText();
				else if( COPConstant.DUNS.equals(type) && routingDuns == null )
					routingDuns = routingId.getText();
			}
		}
		//return the first non-null value in order(edi, edifact, duns)
		if( routingEdi != null )
			return routingEdi;
		else if( routingEdifact != null )
			return routingEdifact;
		else if( routingDuns != null )
			return routingDuns;
		else
			return null;
	}
	

	/**
	 * Embedded certificate bytes win. Only without them is the certificate looked up by issuer and
	 * serial, with the serial passed as its decimal string. Returns null when there are no bytes
	 * and the issuer is empty or the serial is null.
	 */
	public static CrossworksCertificate loadCertificate( OrganizationCertificate orgCert ) throws Asn1Exception
	{
		CrossworksCertificate cert = null;
		byte[] buffer = orgCert.getX509Certificate();
		if( buffer != null )
		{
			cert = new CrossworksCertificate( buffer );
		}
		else
		{
			String issuerName = orgCert.getIssuerName();
			BigInteger serialNumber = orgCert.getSerialNumber();
			if( issuerName != null && issuerName.length() > 0 && serialNumber != null )
				cert = SecurityHelper.getCertificateByIssuerSerial(issuerName, serialNumber.toString());
		}
		return cert;
	}

	/**
	 * Does nothing when no certificateStates element exists. All lookups use the organization's
	 * namespace.
	 */
	public static void importCertificates( DBConnect connect, Element organization, int profileType, String profileName )
	{
		Namespace copNamespace = organization.getNamespace();
		Element certificateStates = XmlUtils.findDescendantInNamespace(organization, CertificateConstant.certificateStatesTag.getValue(), copNamespace);
		if( certificateStates == null )
			return;

		String issuerName;
		String serialNumber;
		String state;
		Element certificateState = null;
		List elementList = new LinkedList();
		List certificateStateList = certificateStates.getChildren(CertificateConstant.certificateStateTag.getValue(), copNamespace);
		for( Iterator iter = certificateStateList.iterator(); iter.hasNext(); )
		{
			certificateState = (Element) iter.next();
			issuerName = null;
			serialNumber = null;
			state = null;
			issuerName = certificateState.getAttribute(CertificateConstant.issuerNameTag.getValue()).getValue();
			serialNumber = certificateState.getAttribute(CertificateConstant.serialNumberTag.getValue()).getValue();
			state = certificateState.getAttribute(CertificateConstant.stateTag.getValue()).getValue();
			if( issuerName != null && serialNumber != null && state != null )
			{
				// A failure on one entry is only printed in debug mode, and the loop goes on with
				// the next entry.
				try
				{
					updateCertificateState( connect, profileType, profileName, issuerName, serialNumber, state );
				}
				catch( Exception ex )
				{
					Toolbox.printStackTraceIfDebugMode(ex);
				}
			}
		}
	}

	private static void updateCertificateState(
		DBConnect connect,
		int profileType,
		String profileName,
		String issuerName,
		String serialNumber,
		String state)
		throws Exception
	{
		// The issuer is compared in its Base64 DN form, so stored rows must use that same encoding
		// to match.
		DistinguishedName dn = DistinguishedName.parse(issuerName);

		String tempVar = new String(dn.toBase64());
		// Any state other than the active, valid or retired values maps to 3. Active gives 2,
		// valid 1 and retired 0.
		int stateInt = 3;
		if( CertificateConstant.activeValue.equals(state) )
			stateInt = 2;
		else if( CertificateConstant.validValue.equals(state) )
			stateInt = 1;
		else if( CertificateConstant.retiredValue.equals(state) )
			stateInt = 0;
	
		// A row of table 2560 must match profile name, profile type, issuer and serial all at
		// once. The profile type goes in as a raw condition built from its decimal string.
		DbQuery query = new DbQuery(connect, 2560);
		WhereClause where = new WhereClause();
		where.addColumnCondition(2561, WhereClause.EQUALS, profileName);
		where.addLogical(WhereClause.AND);
		where.addRawColumnCondition(2563, WhereClause.EQUALS,
				Integer.toString(profileType));
		where.addLogical(WhereClause.AND);
		where.addColumnCondition(2566, WhereClause.EQUALS,
				tempVar);
		where.addLogical(WhereClause.AND);
		where.addColumnCondition(2567, WhereClause.EQUALS,
				serialNumber);
		query.setWhere(where);
		query.execute();

		for ( Row certificateRow = query.firstRow(); certificateRow != null;
				certificateRow = query.nextRow() )
		{
			CertificateValidator cert = new CertificateValidator( connect, certificateRow );
			int current = cert.getInt(2565);
			// A row is saved only when column 2565 differs, so re-importing the same state writes
			// nothing.
			if( current != stateInt )
			{
				cert.setInt(2565, stateInt);
				cert.saveDocument();
			}
		}
	}
}
