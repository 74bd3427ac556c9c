/*
 * Defines a fixed set of shared disposition-detail values, each built from its text name through
 * the protected constructor and passed up to DispositionDetail. getDispositionDetail maps an
 * incoming string back to one of these shared instances. It compares the string case-insensitively
 * against each name in turn and falls back to UNKNOWN when nothing matches.
 */
package com.elronor.businessprotocol.ebxml.msh;

import com.elronor.packager.framework.DispositionDetail;

/**
 * The EbxmlDispositionDetail class represents the possible values used in the
 * DispositionDetail field.
 */
public class EbxmlDispositionDetail extends DispositionDetail
{
	public static final EbxmlDispositionDetail DELIVERY_FAILURE = new EbxmlDispositionDetail("DeliveryFailure");
	public static final EbxmlDispositionDetail INCONSISTENT = new EbxmlDispositionDetail("Inconsistent");
	public static final EbxmlDispositionDetail NOT_SUPPORTED = new EbxmlDispositionDetail("NotSupported");
	public static final EbxmlDispositionDetail OTHER_XML = new EbxmlDispositionDetail("OtherXml");
	public static final EbxmlDispositionDetail SECURITY_FAILURE = new EbxmlDispositionDetail("SecurityFailure");
	public static final EbxmlDispositionDetail TIME_TO_LIVE_EXPIRED = new EbxmlDispositionDetail("TimeToLiveExpired");
	public static final EbxmlDispositionDetail VALUE_NOT_RECOGNIZED = new EbxmlDispositionDetail("ValueNotRecognized");
	public static final EbxmlDispositionDetail MIME_PROBLEM = new EbxmlDispositionDetail("MimeProblem");
	/**
	 * The text for SOAP_FAULT is "Fault", not its field name, and getDispositionDetail matches on
	 * that text.
	 */
	public static final EbxmlDispositionDetail SOAP_FAULT = new EbxmlDispositionDetail("Fault");
	/**
	 * UNKNOWN has no branch of its own in getDispositionDetail; input "Unknown" reaches it only
	 * through the default.
	 */
	public static final EbxmlDispositionDetail UNKNOWN = new EbxmlDispositionDetail("Unknown");

	/**
	 * Protected constructor.
	 *
	 * @param	disposition	String representation of the DispositionDetail.
	 */
	protected EbxmlDispositionDetail(String disposition)
	{
		// Protected, so only this class, subclasses and same-package code can add values.
		super(disposition);
	}

	/**
	 * Returns an EbxmlDispositionDetail object based on the passed String.
	 *
	 * @param	disposition	String representation of the DispositionDetail.
	 * @return	EbxmlDispositionDetail based on the String.
	 */
	public static EbxmlDispositionDetail getDispositionDetail(String disposition)
	{
		// This is the default for any unmatched text. For example, "deliveryfailure" yields
		// DELIVERY_FAILURE, but "Delivery Failure" with a space yields UNKNOWN.
		EbxmlDispositionDetail tempDetail = EbxmlDispositionDetail.UNKNOWN;

		// A null argument throws NullPointerException here, because equalsIgnoreCase is called on
		// it.
		if (disposition.equalsIgnoreCase("DeliveryFailure"))
		{
			tempDetail = EbxmlDispositionDetail.DELIVERY_FAILURE;
		}
		else if (disposition.equalsIgnoreCase("Inconsistent"))
		{
			tempDetail = EbxmlDispositionDetail.INCONSISTENT;
		}
		else if (disposition.equalsIgnoreCase("NotSupported"))
		{
			tempDetail = EbxmlDispositionDetail.NOT_SUPPORTED;
		}
		else if (disposition.equalsIgnoreCase("OtherXml"))
		{
			tempDetail = EbxmlDispositionDetail.OTHER_XML;
		}
		else if (disposition.equalsIgnoreCase("SecurityFailure"))
		{
			tempDetail = EbxmlDispositionDetail.SECURITY_FAILURE;
		}
		else if (disposition.equalsIgnoreCase("TimeToLiveExpired"))
		{
			tempDetail = EbxmlDispositionDetail.TIME_TO_LIVE_EXPIRED;
		}
		else if (disposition.equalsIgnoreCase("ValueNotRecognized"))
		{
			tempDetail = EbxmlDispositionDetail.VALUE_NOT_RECOGNIZED;
		}
		else if (disposition.equalsIgnoreCase("MimeProblem"))
		{
			tempDetail = EbxmlDispositionDetail.MIME_PROBLEM;
		}
		else if (disposition.equalsIgnoreCase("Fault"))
		{
			tempDetail = EbxmlDispositionDetail.SOAP_FAULT;
		}

		// The result is always one of the static constants above, never a newly created object.
		return tempDetail;
	}
}
