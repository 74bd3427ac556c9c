package com.elronor.crossworks.pkix;

import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;

import java.math.BigInteger;
import java.util.Vector;

/**
 * PKIPublicationInfo ::= SEQUENCE {
 *    action     INTEGER { dontPublish (0), pleasePublish (1) },
 *    pubInfos   SEQUENCE SIZE (1..MAX) OF SinglePubInfo OPTIONAL }
 * SinglePubInfo ::= SEQUENCE {
 *    pubMethod    INTEGER { dontCare (0), x500 (1), web (2), ldap (3) },
 *    pubLocation  GeneralName OPTIONAL }
 * <p>
 * As a registration control it is sent under id-regCtrl-pkiPublicationInfo.
 * A new object asks for no publication.
 */
public class PkiPublicationInfo implements AttributeType
{
	public static final int DONT_PUBLISH = 0;
	public static final int PLEASE_PUBLISH = 1;

	private int action;

	/** Publication methods (Integer) and locations (GeneralName or null), index by index. */
	private Vector pubMethods = new Vector();
	private Vector pubLocations = new Vector();

	public PkiPublicationInfo()
	{
		this(DONT_PUBLISH);
	}

	public PkiPublicationInfo(int action)
	{
		this.action = action;
	}

	public PkiPublicationInfo(Asn1Object asn) throws Asn1Exception
	{
		decode(asn);
	}

	public ObjectID getObjectId()
	{
		return ObjectID.id_regCtrl_pkiPublicationInfo;
	}

	public void decode(Asn1Object asn) throws Asn1Exception
	{
		this.action = ((BigInteger) asn.getComponentAt(0).getValue()).intValue();
		this.pubMethods = new Vector();
		this.pubLocations = new Vector();
		if (asn.countComponents() > 1)
		{
			Asn1Object infos = asn.getComponentAt(1);
			for (int i = 0; i < infos.countComponents(); i++)
			{
				Asn1Object info = infos.getComponentAt(i);
				this.pubMethods.addElement(new Integer(((BigInteger) info.getComponentAt(0).getValue()).intValue()));
				this.pubLocations.addElement(info.countComponents() > 1 ? new GeneralName(info.getComponentAt(1)) : null);
			}
		}
	}

	public Asn1Object toASN1Object() throws Asn1Exception
	{
		Asn1Collection seq = new Asn1Sequence();
		seq.addElement(new IntegerType(this.action));
		if (this.pubMethods.size() > 0)
		{
			Asn1Collection infos = new Asn1Sequence();
			for (int i = 0; i < this.pubMethods.size(); i++)
			{
				Asn1Collection info = new Asn1Sequence();
				info.addElement(new IntegerType(((Integer) this.pubMethods.elementAt(i)).intValue()));
				if (this.pubLocations.elementAt(i) != null)
				{
					info.addElement(((GeneralName) this.pubLocations.elementAt(i)).toASN1Object());
				}
				infos.addElement(info);
			}
			seq.addElement(infos);
		}
		return seq;
	}

	public int getAction()
	{
		return this.action;
	}

	public void setAction(int action)
	{
		this.action = action;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("PKIPublicationInfo: action ");
		buff.append(this.action == PLEASE_PUBLISH ? "pleasePublish" : "dontPublish");
		for (int i = 0; i < this.pubMethods.size(); i++)
		{
			buff.append(", method ").append(this.pubMethods.elementAt(i));
			if (this.pubLocations.elementAt(i) != null)
			{
				buff.append(" at ").append(this.pubLocations.elementAt(i));
			}
		}
		return buff.toString();
	}
}
