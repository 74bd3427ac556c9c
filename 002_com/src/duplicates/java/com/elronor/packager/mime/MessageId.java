package com.elronor.packager.mime;

import com.elronor.packager.mime.util.MimeUtility;

import javax.mail.internet.ParseException;

/**
 * The MessageId object contains the data parts of an RFC 822 message id
 * header: primary id, control id, unique id, joined by the separator (#)
 * char.
 */
public class MessageId implements MimeConstants
{
	/**
	 * A message ID has three parts, indexed 0 to 2 by the constants below.
	 */
	protected static final int PART_COUNT = 3;

	protected static final int PRIMARY_ID = 0;

	protected static final int CONTROL_ID = 1;

	protected static final int UNIQUE_ID = 2;

	/**
	 * Parts are joined with '#', e.g. primary "a", control "b", unique "c" gives "a#b#c".
	 */
	protected static final char SEPARATOR = '#';

	protected CompositeStringWithNullParts composite;

	/**
	 * Constructs an empty MessageId object.
	 */
	public MessageId()
	{
		composite = new CompositeStringWithNullParts(PART_COUNT,
																																SEPARATOR, true);
	}

	/**
	 * Constructs a MessageId object from a message id string.
	 * 
	 * @param messageId
	 *           RFC 822 encoded string
	 */
	public MessageId(String messageId) throws ParseException,
			IllegalArgumentException
	{
		this();
		setMessageId(messageId);
	}

	/**
	 * Constructs a MessageId object from parts.
	 * 
	 * @param primaryId
	 *           primary 822 message id part
	 * @param controlId
	 *           control 822 message id part
	 * @param uniqueId
	 *           unique 822 message id part
	 */
	public MessageId(String primaryId, String controlId, String uniqueId)
			throws IllegalArgumentException
	{
		this();
		// A null part is skipped and keeps the state of the empty composite.
		if (primaryId != null)
			setPrimaryId(primaryId);
		if (controlId != null)
			setControlId(controlId);
		if (uniqueId != null)
			setUniqueId(uniqueId);
	}

	/**
	 * Returns the control portion of this object.
	 * 
	 * @return string containing the control id
	 */
	public String getControlId()
	{
		return composite.getPart(CONTROL_ID);
	}

	/**
	 * Returns the primary portion of this object.
	 * 
	 * @return string containing the primary id
	 */
	public String getPrimaryId()
	{
		return composite.getPart(PRIMARY_ID);
	}

	/**
	 * Returns the unique portion of this object.
	 * 
	 * @return string containing the unique id
	 */
	public String getUniqueId()
	{
		return composite.getPart(UNIQUE_ID);
	}

	/**
	 * Sets the control portion of this object.
	 * 
	 * @param theControlId
	 *           associated with this object
	 */
	public void setControlId(String theControlId) throws IllegalArgumentException
	{
		composite.setPart(CONTROL_ID, theControlId);
	}

	/**
	 * Sets this object to represent the supplied string.
	 * 
	 * @param messageId
	 *           a valid and properly RFC 822 encoded string
	 */
	public void setMessageId(String messageId) throws ParseException
	{
		// Angle brackets are stripped before unquoting, so both "<...>" and bare IDs are accepted.
		// Splitting into parts happens last.
		composite.setComposite(MimeUtility.unquoteHeaderValue(MimeUtility.stripEnclosingAngleBrackets(messageId)));
	}

	/**
	 * Sets the primary portion of this object.
	 * 
	 * @param thePrimaryId
	 *           associated with this object
	 */
	public void setPrimaryId(String thePrimaryId) throws IllegalArgumentException
	{
		composite.setPart(PRIMARY_ID, thePrimaryId);
	}

	/**
	 * Sets the unique portion of this object.
	 * 
	 * @param theUniqueId
	 *           associated with this object
	 */
	public void setUniqueId(String theUniqueId) throws IllegalArgumentException
	{
		composite.setPart(UNIQUE_ID, theUniqueId);
	}

	/**
	 * Returns the composite message id string.
	 */
	public String toString()
	{
		return composite.toString();
	}
}
